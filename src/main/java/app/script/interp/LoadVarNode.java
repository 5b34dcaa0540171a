/*
 * Pushes the current value of a named script variable onto the Machine stack.
 */
package app.script.interp;

public class LoadVarNode extends Node {

    public LoadVarNode(ScriptContext pContext, int pId) {
    super(pContext, pId);
    }

    public final void execute() {
        MethodCallNode lNode = (MethodCallNode)getChild(0).getChild(0);
        String lName = lNode.targetName ;
        Object lTmp = Machine.variables.get(lName) ;

        // Only Integer and Double values are pushed, as new wrappers; a missing name or another
        // type pushes nothing and leaves sp unchanged.
        if (lTmp instanceof Integer) {
            Machine.stack[++Machine.sp] = new Integer(((Integer) lTmp).intValue()) ;
        } else if (lTmp instanceof Double) {
            Machine.stack[++Machine.sp] = new Double(((Double) lTmp).doubleValue()) ;
        }
    }

}
