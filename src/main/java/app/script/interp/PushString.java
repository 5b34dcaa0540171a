/*
 * Pushes the text field onto the shared stack as it is, without unescaping.
 */
package app.script.interp;

public class PushString extends Node {

	String text;


	public PushString(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		context.stack[++context.sp] = text;
	}
}
