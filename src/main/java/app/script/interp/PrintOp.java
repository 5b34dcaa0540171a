/*
 * Writes the value of the variable held in name to the debug log, first reporting to standard
 * error when that value is undefined or null. It does not touch the stack.
 */
package app.script.interp;

import app.expr.api.DebugLog;

public class PrintOp extends Node {

	String name;

	public PrintOp(ScriptContext context, int opcode) {

		super(context, opcode);
	}


	public final void execute() {

		byte[] contents = new byte[64];

		Object value = null;

		if ((value = context.variables.get(this.name)) == null) {
			System.err.println("Undefined variable : " + this.name);
		}

		DebugLog.debug("Value of " + this.name + " : " + context.variables.get(this.name));
	}
}
