/*
 * Increases a numeric variable by one and pushes the value it had before, so a variable holding 5
 * pushes 5 and stores 6.
 */
package app.script.interp;

public class IncrementOp extends Node {

    public IncrementOp(ScriptContext context, int opcode) {

        super(context, opcode);
    }

    public final void execute() {

        // The name comes from a MethodCallNode grandchild. A variable that is neither Integer nor
        // Double is not changed and nothing is pushed.
        MethodCallNode mc = (MethodCallNode) this.getChild(0).getChild(0);
        String varName = (String) mc.targetName;

        Object obj = context.variables.get(varName);

        if (obj instanceof Integer) {
            int var = ((Integer) obj).intValue();

            context.stack[++context.sp] = new Integer(var++);
            context.variables.put(varName, new Integer(var));
        } else if (obj instanceof Double) {
            double d = ((Double) obj).doubleValue();

            context.stack[++context.sp] = new Double(d++);
            context.variables.put(varName, new Double(d));
        }
    }
}
