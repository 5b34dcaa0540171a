/*
 * Evaluates its single child and adds no stack effect of its own.
 */
package app.script.interp;

public class GroupOp extends Node {

	public GroupOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {
		this.getChild(0).execute();
	}
}
