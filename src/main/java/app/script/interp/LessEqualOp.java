/*
 * Compares the two child values with <= and leaves a single Boolean where they were on the shared
 * stack.
 */
package app.script.interp;

public class LessEqualOp extends Node {

	public LessEqualOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		this.getChild(0).execute();
		this.getChild(1).execute();

		// The Boolean result replaces the left operand; an Integer and a Double compare as
		// numbers.
		context.sp--;

		// For example, 2 and 2.5 take the double branch and give true. A non-numeric left operand
		// stays unchanged.
		if (context.stack[context.sp] instanceof Integer && !(context.stack[context.sp + 1] instanceof Double)) {
			context.stack[context.sp] = new Boolean(((Integer) context.stack[context.sp]).intValue() <= ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double || context.stack[context.sp] instanceof Integer) {
			context.stack[context.sp] = new Boolean(((Number) context.stack[context.sp]).doubleValue() <= ((Number) context.stack[context.sp + 1]).doubleValue());
		}
	}
}
