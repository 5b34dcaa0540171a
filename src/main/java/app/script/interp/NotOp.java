/*
 * Flips the Boolean that its child pushed.
 */
package app.script.interp;

public class NotOp extends Node {

	public NotOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		this.getChild(0).execute();

		// Works in place at sp, so the stack depth is unchanged. A non-Boolean value throws.
		context.stack[context.sp] = new Boolean(!(((Boolean) context.stack[context.sp]).booleanValue()));
	}
}
