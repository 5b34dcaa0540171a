/*
 * Declares a script variable. The name comes from child 0 and the type code from the stack slot
 * under the name. The variable gets that type's default value or, when there is a second child,
 * that child's value.
 */
package app.script.interp;

public class DeclareOp extends Node implements OpcodeAware {

	String name;
	int typeCode;

	public DeclareOp(ScriptContext context, int opcode) {
		
		super(context, opcode);
	}

	public final void execute(){

		try {

			this.getChild(0).execute();
			name = (String) context.stack[context.sp--];

			try {
				// Reads the type code without popping, so it stays on the stack. A non-Integer
				// there gives -1, and the default is then a plain Object.
				typeCode = ((Integer) context.stack[context.sp]).intValue();
			} catch (Exception e) {
				typeCode = -1;
			}

			// default value by declared type code
			if (typeCode == BOOLEAN) {

				context.variables.put(name, new Boolean(false));

			} else if (typeCode == INT) {

				context.variables.put(name, new Integer(0));

			} else if (typeCode == FLOAT) {

				context.variables.put(name, new Double(0));

			} else if (typeCode == DOUBLE) {

				context.variables.put(name, new Double(0));

			} else if (typeCode == STRING) {
				context.variables.put(name, new String(""));

			} else {

				context.variables.put(name, new Object());
			}


			if (this.childCount() > 1) {

				this.getChild(1).execute();

				Object o = context.stack[context.sp--];

				// A null initializer is stored as "".
				if (o == null) {
					o = new String("");
				}

				context.variables.put(this.name, o);
			}
		} catch (Exception e) {

			// Any failure in the steps above, such as a name that is not a String, surfaces as
			// this Error.
			throw new Error(" No defined variable type!");
		}
	}
}
