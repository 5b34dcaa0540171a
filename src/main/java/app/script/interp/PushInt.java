/*
 * Pushes the value field as an Integer onto the shared stack, growing its depth by one.
 */
package app.script.interp;

public class PushInt extends Node {

	int value;

	public PushInt(ScriptContext context, int opcode) {

		super(context, opcode);
	}


	public final void execute() {

		context.stack[++context.sp] = new Integer(value);
	}

}
