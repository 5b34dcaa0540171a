package app.script.interp;

public class GreaterEqualOp extends Node {

	public GreaterEqualOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {
		
		this.getChild(0).execute();
		this.getChild(1).execute();

		// Compares the left operand at sp with the right at sp+1; a mismatched type pair fails on
		// the cast.
		context.sp--;

		if (context.stack[context.sp] instanceof Integer) {
			context.stack[context.sp] = new Boolean(((Integer) context.stack[context.sp]).intValue() >= ((Integer) context.stack[context.sp + 1]).intValue());
		} else if (context.stack[context.sp] instanceof Double) {
			context.stack[context.sp] = new Boolean(((Double) context.stack[context.sp]).doubleValue() >= ((Double) context.stack[context.sp + 1]).doubleValue());
		}
	}
}
