/*
 * Post-decrement of a script variable: pushes the old value, then stores the value minus one.
 */
package app.script.interp;

public class PostDecrementNode extends Node {

    public PostDecrementNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        MethodCallNode lNode = (MethodCallNode)getChild(0).getChild(0);
        String lName = lNode.targetName;
        Object lTmp = Machine.variables.get(lName) ;
        // x holding 5 pushes 5 and stores 4; a Double 1.5 pushes 1.5 and stores 0.5. A missing
        // variable or another type pushes nothing and changes nothing.
        if (lTmp instanceof Integer) {
            int lTmpInt = ((Integer)lTmp).intValue() ;
            Machine.stack[++Machine.sp] = new Integer(lTmpInt);
            Machine.variables.put(lName, new Integer(--lTmpInt));
        } else if (lTmp instanceof Double) {
            double lDouble = ((Double)lTmp).doubleValue() ;
            Machine.stack[++Machine.sp] = new Double(lDouble);
            Machine.variables.put(lName, new Double(--lDouble));
        }
    }

}
