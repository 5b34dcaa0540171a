/*
 * Pushes Boolean false onto the shared stack, growing its depth by one.
 */
package app.script.interp;

public class PushFalse extends Node {

	public PushFalse(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		context.stack[++context.sp] = new Boolean(false);
	}
}
