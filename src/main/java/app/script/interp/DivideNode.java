/*
 * Replaces the two operands on the Machine stack with the quotient of left divided by right.
 */
package app.script.interp;

public class DivideNode extends Node {

    public DivideNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        Node lNode ;
        lNode = getChild(0) ;
        lNode.execute() ;
        lNode = getChild(1) ;
        lNode.execute() ;
        // Pops the right operand: the left now sits at sp and the right at sp+1.
        Machine.sp-- ;
        // Two Integers divide with truncation, so 7 / 2 gives 3 and a zero divisor throws; if
        // either side is a Double both are widened, so 7 / 2.0 gives 3.5. A non-numeric left
        // operand is left in place unchanged.
        if (Machine.stack[Machine.sp] instanceof Integer && !(Machine.stack[Machine.sp+1] instanceof Double)) {
            Integer lInt1 = (Integer)Machine.stack[Machine.sp] ;
            Integer lInt2 = (Integer)Machine.stack[Machine.sp+1] ;
            Machine.stack[Machine.sp] = new Integer(lInt1.intValue() / lInt2.intValue()) ;
        } else if (Machine.stack[Machine.sp] instanceof Double || Machine.stack[Machine.sp] instanceof Integer) {
            Number lDouble1 = (Number)Machine.stack[Machine.sp] ;
            Number lDouble2 = (Number)Machine.stack[Machine.sp+1] ;
            Machine.stack[Machine.sp] = new Double(lDouble1.doubleValue() / lDouble2.doubleValue()) ;
        }
    }

}
