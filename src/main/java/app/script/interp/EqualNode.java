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
        // the comparison, and the right must have that type or the cast fails.
        Machine.stackPointer-- ;
        if (Machine.stack[Machine.stackPointer] instanceof Boolean) {
            Boolean lBool1 = (Boolean)Machine.stack[Machine.stackPointer] ;
            Boolean lBool2 = (Boolean)Machine.stack[Machine.stackPointer+1] ;
            Machine.stack[Machine.stackPointer] = new Boolean(lBool1.booleanValue() == lBool2.booleanValue()) ;
        } else if (Machine.stack[Machine.stackPointer] instanceof Integer) {
            Integer lInt1 = (Integer)Machine.stack[Machine.stackPointer] ;
            Integer lInt2 = (Integer)Machine.stack[Machine.stackPointer+1] ;
            Machine.stack[Machine.stackPointer] = new Boolean(lInt1.intValue() == lInt2.intValue()) ;
        } else if (Machine.stack[Machine.stackPointer] instanceof Double) {
            Double lDouble1 = (Double)Machine.stack[Machine.stackPointer] ;
            Double lDouble2 = (Double)Machine.stack[Machine.stackPointer+1] ;
            Machine.stack[Machine.stackPointer] = new Boolean(lDouble1.doubleValue() == lDouble2.doubleValue()) ;
        } else if (Machine.stack[Machine.stackPointer] instanceof String) {
            String lString1 = (String)Machine.stack[Machine.stackPointer] ;
            String lString2 = (String)Machine.stack[Machine.stackPointer+1] ;
            Machine.stack[Machine.stackPointer] = new Boolean(lString1.equals(lString2)) ;
        }
    }

}
