/*
 * Base tree node for the interpreter. It stores a parent, a child array indexed by position, an
 * opcode and the shared ScriptContext whose stack and variables the subclasses' execute methods
 * use. Children are attached by index through jjtAddChild and read back through getChild and
 * childCount.
 */
package app.script.interp;

public class Node implements Executable {

	protected Executable parent;

	protected Executable [] children;
	protected int opcode;

	protected ScriptContext context;

	public Node(int opcode) {

		this.opcode = opcode;
	}

	public Node(ScriptContext context, int opcode) {

		this(opcode);

		this.context = context;
	}

	public final void jjtOpen() {
	}

	public final void jjtClose() {
	}

	/**
	 * jjtSetParent and the no-argument getChild set and read the parent, not a child.
	 */
	public final void jjtSetParent(Executable parent) {

		this.parent = parent;
	}

	public final Executable getChild() {

		return this.parent;
	}

	public final void jjtAddChild(Executable child, int index) {

		// The array grows to exactly index+1. Slots skipped over stay null but are still counted
		// by childCount.
		if (this.children == null) {
			this.children = new Executable[index+1];
		} else if (index >= this.children.length) {
			Executable [] newChildren = new Executable[index + 1];
			System.arraycopy(this.children, 0, newChildren, 0, this.children.length);
			this.children = newChildren;
		}

		this.children[index] = child;
	}

	public final Node getChild(int index) {

		// Each child must be a Node, or the cast throws.
		return (Node) this.children[index];
	}

	public final int childCount() {

		return this.children == null ? 0 : this.children.length;
	}

	public final String toString() {

		return NodeTypes.nodeTypeNames[this.opcode];
	}

	public void execute() {

		// Subclasses override this method; a node without an override throws when executed.
		throw new Error();
	}
}
