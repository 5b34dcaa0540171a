/*
 * Traversal position in a LinkedStack; LinkedStack.next reads node, then advances it, leaving null
 * at the end.
 */
package app.expr;

public class StackCursor {
    private final LinkedStack stack;
    StackNode node;
    
    StackCursor(LinkedStack stack, StackNode startNode) {
        this.stack = stack;
        this.node = startNode;
    }
}
