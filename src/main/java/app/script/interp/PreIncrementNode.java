/*
 * Pre-increment of a script variable: stores the value plus one and pushes that new value.
 */
package app.script.interp;

public class PreIncrementNode extends Node{

    public PreIncrementNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        MethodCallNode lNode = (MethodCallNode)getChild(0).getChild(0);
        String lName = lNode.targetName;
        Object lTmp = Machine.variables.get(lName) ;
        // x holding 5 stores 6 and pushes 6; a Double 1.5 stores and pushes 2.5. A missing
        // variable or another type pushes nothing and changes nothing.
        if (lTmp instanceof Integer) {
            int lInt = ((Integer)lTmp).intValue() ;
            Machine.variables.put( lName, new Integer(++lInt)) ;
            Machine.stack[++Machine.sp] = new Integer(lInt);
        } else if (lTmp instanceof Double) {
            double lDouble = ((Double)lTmp).doubleValue() ;
            Machine.variables.put( lName, new Double(++lDouble)) ;
            Machine.stack[++Machine.sp] = new Double(lDouble);
        }
    }

}
