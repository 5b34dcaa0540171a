/*
 * Pushes the value field as a Double onto the shared stack, growing its depth by one.
 */
package app.script.interp;

public class PushDouble extends Node {

	double value;


	public PushDouble(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		context.stack[++context.sp] = new Double(value);
	}
}
