/*
 * Evaluates a logical or on the Machine stack with short-circuiting, leaving one Boolean.
 */
package app.script.interp;

public class OrNode extends Node {

    public OrNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        getChild(0).execute() ;

        boolean lBool = ((Boolean) Machine.stack[Machine.sp]).booleanValue() ;
        // short circuit
        if (lBool) {
            Machine.stack[Machine.sp] = new Boolean(true);
            return;
        }
        getChild(1).execute() ;
        // Pops the right Boolean and writes the combined result over the left.
        Machine.sp--;
        boolean lBool2 = ((Boolean) Machine.stack[Machine.sp]).booleanValue() || ((Boolean) Machine.stack[Machine.sp+1]).booleanValue() ;

        Machine.stack[Machine.sp] = new Boolean(lBool2) ;
    }

}
