/*
 * Pushes Boolean true onto the shared stack, growing its depth by one.
 */
package app.script.interp;

public class PushTrue extends Node {

	public PushTrue(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		context.stack[++context.sp] = new Boolean(true);
	}
}
