/*
 * Evaluates child 0 again before each pass and runs child 1 while it gives true, so the body may
 * run zero times.
 */
package app.script.interp;

public class LoopOp extends Node {

	public LoopOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		while (true) {

			this.getChild(0).execute();

			// The condition must be a Boolean. It is popped on each pass, so the stack does not
			// grow.
			boolean test = ((Boolean) context.stack[context.sp--]).booleanValue();

			if (test) {
				this.getChild(1).execute();
			} else {
				break;
			}
		}
	}
}
