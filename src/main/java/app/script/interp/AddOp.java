/*
 * Evaluates the left and right child, which each push one value, and replaces the pair on the
 * shared stack with their sum or concatenation. A String on either side gives concatenation, two
 * Integers give an Integer, and any other numeric mix gives a Double.
 */
package app.script.interp;

public class AddOp extends Node {

	public AddOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		this.getChild(0).execute();
		this.getChild(1).execute();

		// Lowers sp to the left operand and leaves the right one at sp+1. The result overwrites
		// the left slot, so net depth grows by one.
		context.sp--;

		if (context.stack[context.sp] instanceof String || context.stack[context.sp + 1] instanceof String) {
			String left = "";
			String right = "";

			if (context.stack[context.sp] instanceof String) {
				left = (String) context.stack[context.sp];
			} else if (context.stack[context.sp] instanceof Integer) {
				left = ((Integer) context.stack[context.sp]).toString();
			} else if (context.stack[context.sp] instanceof Double) {
				left = ((Double) context.stack[context.sp]).toString();
			}

			if (context.stack[context.sp + 1] instanceof String) {
				right = (String) context.stack[context.sp + 1];
			} else if (context.stack[context.sp + 1] instanceof Integer) {
				right = ((Integer) context.stack[context.sp + 1]).toString();
			} else if (context.stack[context.sp + 1] instanceof Double) {
				right = ((Double) context.stack[context.sp + 1]).toString();
			}

			// An operand that is neither String nor number adds empty text, so 7 and "x" give
			// "7x".
			context.stack[context.sp] = left + right;
		} else if (context.stack[context.sp] instanceof Integer && !(context.stack[context.sp + 1] instanceof Double)) {
			// Java int addition wraps on overflow.
			context.stack[context.sp] = new Integer(((Integer) context.stack[context.sp]).intValue() + ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double || context.stack[context.sp] instanceof Integer) {
			// Reached when either side is a Double, so 2 and 1.5 give 3.5. If the left operand is
			// not a number, nothing is written and it stays as the result.
			context.stack[context.sp] = new Double(((Number) context.stack[context.sp]).doubleValue() + ((Number) context.stack[context.sp + 1]).doubleValue());
		}
	}
}
