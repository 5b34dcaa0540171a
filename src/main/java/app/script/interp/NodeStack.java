/*
 * Builds the tree bottom-up: finished nodes are pushed, and each open scope records the stack size
 * at which it began. Closing a scope pops the nodes above that mark, makes them children of the
 * new node and pushes that node, where it later becomes a child in turn. scopes saves each outer
 * mark, so every openNodeScope must be matched by one close or clearNodeScope call.
 */
package app.script.interp;

import java.util.Stack;

class NodeStack {
    private Stack nodes, scopes;
    private int size = 0, scopeMark = 0;
    private boolean scopeOpen;

    NodeStack() {
      nodes = new Stack();
      scopes = new Stack();
    }

    final Executable rootNode() { return (Executable) nodes.elementAt(0); }
    
    private final void pushNode(Executable n) {
      nodes.push(n);
      ++size;
    }

    final Executable popNode() {
      // Popping below the current mark means the scope that owned this node is finished, so the
      // outer mark is restored.
      if (--size < scopeMark) {
      scopeMark = ((Integer)scopes.pop()).intValue();
      }
      return (Executable)nodes.pop();
    }

    private final int nodeCount() {
    return size - scopeMark;
    }

    final void clearNodeScope(Executable n) {
      while (size > scopeMark) {
      popNode();
      }
      scopeMark = ((Integer)scopes.pop()).intValue();
    }

    final void openNodeScope(Executable n) {
      scopes.push(new Integer(scopeMark));
      scopeMark = size;
      n.jjtOpen();
    }

    final void closeNodeScope(Executable n, int num) {
      // The outer mark is restored before popping, so the num nodes are taken from the top of the
      // stack.
      scopeMark = ((Integer)scopes.pop()).intValue();
      while (num-- > 0) {
        Executable c = popNode();
        c.jjtSetParent(n);
        // Nodes come off top first but are indexed from num-1 down to 0, so the first one pushed
        // becomes child 0.
        n.jjtAddChild(c, num);
      }
      n.jjtClose();
      pushNode(n);
      scopeOpen = true;
    }

    final void closeNodeScope(Executable n, boolean condition) {
      if (condition) {
        // Takes every node pushed since the scope opened: mark 2 and size 5 gives three children.
        int a = nodeCount();
      scopeMark = ((Integer)scopes.pop()).intValue();
        while (a-- > 0) {
            Executable c = popNode();
            c.jjtSetParent(n);
            n.jjtAddChild(c, a);
        }
        n.jjtClose();
        pushNode(n);
        scopeOpen = true;
      } else {
      // A false condition only drops the scope; its nodes stay on the stack for the enclosing
      // scope.
      scopeMark = ((Integer)scopes.pop()).intValue();
        scopeOpen = false;
      }
    }
}
