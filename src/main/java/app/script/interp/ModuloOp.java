/*
 * Replaces the two child values on the shared stack with their remainder.
 */
package app.script.interp;

public class ModuloOp extends Node {

	public ModuloOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute(){

		this.getChild(0).execute();
		this.getChild(1).execute();

		context.sp--;

		if (context.stack[context.sp] instanceof Integer && !(context.stack[context.sp + 1] instanceof Double)) {
			// The sign follows the left operand, so -7 and 3 give -1. An int divisor of 0 throws
			// ArithmeticException.
			context.stack[context.sp] = new Integer(((Integer) context.stack[context.sp]).intValue() % ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double || context.stack[context.sp] instanceof Integer) {
			// A Double on either side gives a double remainder, and a zero divisor there gives
			// NaN.
			context.stack[context.sp] = new Double(((Number) context.stack[context.sp]).doubleValue() % ((Number) context.stack[context.sp + 1]).doubleValue());
		}
	}
}
