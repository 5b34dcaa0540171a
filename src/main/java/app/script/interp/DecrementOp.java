/*
 * Decreases a numeric variable by one and pushes the new value, so a variable holding 5 becomes 4
 * and 4 is pushed.
 */
package app.script.interp;

public class DecrementOp extends Node {

    public DecrementOp(ScriptContext context, int opcode) {

        super(context, opcode);
    }

    public final void execute() {

        // The variable name comes from the grandchild, which must be a MethodCallNode. A variable
        // that is neither Integer nor Double is left as it is and nothing is pushed.
        MethodCallNode mc = (MethodCallNode) this.getChild(0).getChild(0);
        String varName = (String) mc.targetName;

        Object obj = context.variables.get(varName);

        if (obj instanceof Integer) {
            int var = ((Integer) obj).intValue();

            var--;

            context.variables.put(varName, new Integer(var));
            context.stack[++context.sp] = new Integer(var);
        } else if (obj instanceof Double) {
            double d = ((Double) obj).doubleValue();

            d--;

            context.variables.put(varName, new Double(d));
            context.stack[++context.sp] = new Double(d);
        }
    }
}
