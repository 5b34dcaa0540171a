/*
 * Pushes the negation of a number. The number is read directly from a variable when the child
 * chain names one.
 */
package app.script.interp;

public class NegateOp extends Node {

	public NegateOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}

	public final void execute() {

		Object var = null;

		try {
			MethodCallNode mc = (MethodCallNode) this.getChild(0).getChild(0);
			String varName = (String) mc.targetName;

			var = context.variables.get(varName);
		} catch (Exception e) {
			// When the child is not a variable reference, the child is evaluated instead and its
			// value is popped.
			this.getChild(0).execute();
			var = context.stack[context.sp--];
		}

		// A non-numeric value pushes nothing.
		if (var instanceof Integer) {
			context.stack[++context.sp] = new Integer(((Integer) var).intValue() * -1);
		} else if (var instanceof Double) {
			context.stack[++context.sp] = new Double(((Double) var).doubleValue() * -1);
		}
	}
}
