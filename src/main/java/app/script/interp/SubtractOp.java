package app.script.interp;

public class SubtractOp extends Node {

	public SubtractOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	/**
	 * The result replaces the left operand at sp; an Integer and a Double give a Double.
	 */
	public final void execute(){

		this.getChild(0).execute();
		this.getChild(1).execute();

		context.sp--;

		if (context.stack[context.sp] instanceof Integer && !(context.stack[context.sp + 1] instanceof Double)) {
			// Integer subtraction wraps on overflow.
			context.stack[context.sp] = new Integer(((Integer) context.stack[context.sp]).intValue() - ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double || context.stack[context.sp] instanceof Integer) {
			context.stack[context.sp] = new Double(((Number) context.stack[context.sp]).doubleValue() - ((Number) context.stack[context.sp + 1]).doubleValue());
		}
	}
}
