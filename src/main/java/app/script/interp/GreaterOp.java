/*
 * Compares the two child values with > and replaces them on the shared stack with one Boolean. Two
 * Integers compare as ints; a mix with a Double compares as doubles.
 */
package app.script.interp;

public class GreaterOp extends Node {

	public GreaterOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		this.getChild(0).execute();
		this.getChild(1).execute();

		context.sp--;

		// If the left operand is not a number, it stays in place instead of a Boolean; for
		// example, 3 and 2.5 take the double branch and give true.
		if (context.stack[context.sp] instanceof Integer && !(context.stack[context.sp + 1] instanceof Double)) {
			context.stack[context.sp] = new Boolean(((Integer) context.stack[context.sp]).intValue() > ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double || context.stack[context.sp] instanceof Integer) {
			context.stack[context.sp] = new Boolean(((Number) context.stack[context.sp]).doubleValue() > ((Number) context.stack[context.sp + 1]).doubleValue());
		}
	}
}
