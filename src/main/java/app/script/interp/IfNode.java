package app.script.interp;

public class IfNode extends Node {

    public IfNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        int lChildCount = childCount() ;
        Node lNode ;
        lNode = getChild(0) ;
        lNode.execute() ;
        // The condition is always popped; the else branch runs only when a third child exists.
        Boolean lBool = (Boolean)Machine.stack[Machine.sp--];
        if (lBool.booleanValue()) {
            getChild(1).execute() ;
        } else if (lChildCount == 3) {
            getChild(2).execute() ;
        }
    }

}
