/*
 * Evaluates its child and discards the top value.
 */
package app.script.interp;

public class PopOp extends Node {

	public PopOp(ScriptContext context, int opcode) {

		super(context, opcode);

	}

	public final void execute() {

		this.getChild(0).execute();

		// When sp is 0 or less, it is left as it is.
		if (context.sp > 0) {
			context.sp--;
		}

	}
}
