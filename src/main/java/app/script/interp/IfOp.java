/*
 * Runs child 1 when child 0 pushes true; otherwise runs child 2 if it exists.
 */
package app.script.interp;

public class IfOp extends Node {

	public IfOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}


	public final void execute() {

		this.getChild(0).execute();

		// Pops the condition, which must be a Boolean or the cast throws.
		boolean test = ((Boolean) context.stack[context.sp--]).booleanValue();

		if (test) {
			this.getChild(1).execute();
		} else if (this.childCount() == 3) {
			this.getChild(2).execute();
		}
	}
}
