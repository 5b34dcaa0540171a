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
        // Only with three children is the condition popped and a branch run; otherwise the
        // condition value stays on the stack.
        if (lChildCount == 3) {
            Boolean lBool = (Boolean)Machine.stack[Machine.sp--];
            if (lBool.booleanValue()) {
                getChild(1).execute() ;
            } else {
                getChild(2).execute() ;
            }
        }
    }

}
