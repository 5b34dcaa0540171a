package app.script.interp;

public class EqualNode extends Node {

    public EqualNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        Node lNode ;

        lNode = getChild(0) ;
        lNode.execute() ;

        lNode = getChild(1) ;

        lNode.execute() ;

        // Pops the right operand and writes a Boolean over the left. The left operand's type picks
        // the comparison; an Integer and a Double compare as numbers, and otherwise the right must
        // have the left's type or the cast fails.
        Machine.sp-- ;
        if (Machine.stack[Machine.sp] instanceof Boolean) {
            Boolean lBool1 = (Boolean)Machine.stack[Machine.sp] ;
            Boolean lBool2 = (Boolean)Machine.stack[Machine.sp+1] ;
            Machine.stack[Machine.sp] = new Boolean(lBool1.booleanValue() == lBool2.booleanValue()) ;
        } else if (Machine.stack[Machine.sp] instanceof Integer && !(Machine.stack[Machine.sp+1] instanceof Double)) {
            Integer lInt1 = (Integer)Machine.stack[Machine.sp] ;
            Integer lInt2 = (Integer)Machine.stack[Machine.sp+1] ;
            Machine.stack[Machine.sp] = new Boolean(lInt1.intValue() == lInt2.intValue()) ;
        } else if (Machine.stack[Machine.sp] instanceof Double || Machine.stack[Machine.sp] instanceof Integer) {
            Number lDouble1 = (Number)Machine.stack[Machine.sp] ;
            Number lDouble2 = (Number)Machine.stack[Machine.sp+1] ;
            Machine.stack[Machine.sp] = new Boolean(lDouble1.doubleValue() == lDouble2.doubleValue()) ;
        } else if (Machine.stack[Machine.sp] instanceof String) {
            String lString1 = (String)Machine.stack[Machine.sp] ;
            String lString2 = (String)Machine.stack[Machine.sp+1] ;
            Machine.stack[Machine.sp] = new Boolean(lString1.equals(lString2)) ;
        }
    }

}
