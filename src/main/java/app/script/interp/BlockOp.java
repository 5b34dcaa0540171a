/*
 * Runs every child in order and leaves whatever each one pushes on the shared stack.
 */
package app.script.interp;

public class BlockOp extends Node {

	public BlockOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		int size = this.childCount();

		for (int i = 0; i < size; i++) {
			this.getChild(i).execute();
		}
	}
}
