/*
 * Runs child 0 once and then repeats: it evaluates child 1 and, while that gives true, runs child
 * 3 and then child 2, in the order of a for statement.
 */
package app.script.interp;

public class WhileOp extends Node {

	public WhileOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		this.getChild(0).execute();

		while (true) {

			this.getChild(1).execute();

			// The condition must be a Boolean and is popped on each pass.
			boolean test = ((Boolean) context.stack[context.sp--]).booleanValue();

			if (test) {
				this.getChild(3).execute();
				this.getChild(2).execute();
			} else {
				break;
			}
		}
	}
}
