/*
 * Replaces the two child values on the shared stack with a Boolean that is true when they differ.
 */
package app.script.interp;

public class NotEqualOp extends Node {

	public NotEqualOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		this.getChild(0).execute();
		this.getChild(1).execute();

		context.sp--;

		// The branch is chosen by the left operand's type, checked in this order: Boolean, Integer
		// with a non-Double right side, any number, then String. A Boolean on the left needs a
		// Boolean on the right, or the cast throws.
		if (context.stack[context.sp] instanceof Boolean) {
			context.stack[context.sp] = new Boolean(((Boolean) context.stack[context.sp]).booleanValue() != ((Boolean) context.stack[context.sp + 1]).booleanValue());
		} else if (context.stack[context.sp] instanceof Integer && !(context.stack[context.sp + 1] instanceof Double)) {
			context.stack[context.sp] = new Boolean(((Integer) context.stack[context.sp]).intValue() != ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double || context.stack[context.sp] instanceof Integer) {
			// 2 and 2.0 compare as doubles and give false.
			context.stack[context.sp] = new Boolean(((Number) context.stack[context.sp]).doubleValue() != ((Number) context.stack[context.sp + 1]).doubleValue());
		} else if (context.stack[context.sp] instanceof String) {
			// Strings compare by content, not by identity.
			context.stack[context.sp] = new Boolean(!((String) context.stack[context.sp]).equals((String) context.stack[context.sp + 1]));
		}
	}
}
