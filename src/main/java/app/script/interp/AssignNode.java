/*
 * Runs an assignment statement on the shared Machine stack. Child 2 is evaluated first, child 1 is
 * an OperatorNode whose operator field picks plain or compound assignment, and child 0 wraps the
 * target. For plain assignment a MethodCallNode target gets the top-of-stack value in
 * Machine.variables; if that throws, the value is written as text to the script context's
 * ValueTable under an EnvironmentVarNode's name. Compound forms read the variable, combine it with
 * the top of stack and store the result back. The stack pointer is never moved here, so the
 * right-hand value stays on the stack.
 */
package app.script.interp;

import app.expr.node.ValueTable;

public class AssignNode extends Node implements OpcodeAware{

    /**
     * Target variable name, overwritten by each execute that reaches a MethodCallNode target.
     */
    String name ;

    public AssignNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {

        // evaluate right-hand side of assignment
        getChild(2).execute();

        // Child 1 only carries the operator code; the branches below compare it against the
        // ASSIGN, STARASSIGN and related codes in scope here.
        int lAssign = ((OperatorNode)getChild(1)).operator ;
        if (lAssign == ASSIGN) { // =
                try {
                    // if everything worked out fine, assign the result to the variable
                    name = ((MethodCallNode)getChild(0).getChild(0)).targetName;
                    // The stack object is stored as is, whatever its type.
                    Machine.variables.put( name, Machine.stack[Machine.sp] );
                 } catch(Exception e){

                     // Reached on any exception in the try, such as child 0's child not being a
                     // MethodCallNode; it must then be an EnvironmentVarNode or this cast throws.
                     EnvironmentVarNode enVarNode = (EnvironmentVarNode)getChild(0).getChild(0);

                     ValueTable valueTable = (Machine.getScriptContext().getValueTable());
                     Object lTmp = Machine.stack[Machine.sp] ;
                     String value;
                     // The value is stored as text: Integer 7 becomes "7", Double 2.5 becomes
                     // "2.5", and any other object must already be a String or the cast throws.
                     if (lTmp instanceof Integer) {
                         value = ((Integer)lTmp).toString() ;
                     } else if (lTmp instanceof Double) {
                         value = ((Double)lTmp).toString() ;
                     } else {
                         value = (String) lTmp;
                     }

                     valueTable.setValue(enVarNode.name, value);

                 }

        } else if (lAssign == STARASSIGN) { // *=
            name = ((MethodCallNode)getChild(0).getChild(0)).targetName;
            Object lTmp = Machine.variables.get(name);
            // Only Integer and Double variables change, and the stack value must have the same
            // wrapper type or the cast throws; a missing variable or one of another type is left
            // as it was. Example: x is 7 and the stack holds 2, so x becomes 14.
            if (lTmp instanceof Integer)
                Machine.variables.put(name, new Integer(((Integer)lTmp).intValue() * ((Integer) Machine.stack[Machine.sp]).intValue()) );
            else if (lTmp instanceof Double)
                Machine.variables.put(name, new Double(((Double)lTmp).doubleValue() * ((Double) Machine.stack[Machine.sp]).doubleValue()) );
        } else if (lAssign == SLASHASSIGN) { // /=
            name = ((MethodCallNode)getChild(0).getChild(0)).targetName;
            Object lTmp = Machine.variables.get(name);
            // Integer division truncates, so 7 /= 2 stores 3, and an Integer divisor of 0 throws
            // ArithmeticException; Double division gives infinity or NaN instead.
            if (lTmp instanceof Integer)
                Machine.variables.put(name, new Integer(((Integer)lTmp).intValue() / ((Integer) Machine.stack[Machine.sp]).intValue())) ;
            else if (lTmp instanceof Double)
                Machine.variables.put(name, new Double(((Double)lTmp).doubleValue() / ((Double) Machine.stack[Machine.sp]).doubleValue())) ;
        } else if (lAssign == REMASSIGN) { // %=
            name = ((MethodCallNode)getChild(0).getChild(0)).targetName;
            Object lTmp = Machine.variables.get(name);
            // The remainder takes the sign of the variable: -7 %= 3 stores -1.
            if (lTmp instanceof Integer)
                Machine.variables.put(name, new Integer(((Integer)lTmp).intValue() % ((Integer) Machine.stack[Machine.sp]).intValue())) ;
            else if (lTmp instanceof Double)
                Machine.variables.put(name, new Double(((Double)lTmp).doubleValue() % ((Double) Machine.stack[Machine.sp]).doubleValue())) ;
        } else if (lAssign == PLUSASSIGN) { // +=
            name = ((MethodCallNode)getChild(0).getChild(0)).targetName;
            Object lTmp = Machine.variables.get(name);
            // If either side is a String the result is concatenation, with the other side turned
            // into text; a missing variable or a type other than String, Integer or Double
            // contributes "". Example: "n=" += 5 stores "n=5", and 1 += "a" stores "1a".
            if ((lTmp instanceof String) ||
                 (Machine.stack[Machine.sp] instanceof String)) {
                String lTmpString = "";
                String lStackString = "";
                if (lTmp instanceof String) {
                    lTmpString = (String) lTmp ;
                } else if (lTmp instanceof Integer) {
                    lTmpString = ((Integer)lTmp).toString();
                } else if (lTmp instanceof Double) {
                    lTmpString = ((Double)lTmp).toString() ;
                }
                if (Machine.stack[Machine.sp] instanceof String) {
                    lStackString = (String) Machine.stack[Machine.sp];
                } else if (Machine.stack[Machine.sp] instanceof Integer) {
                    lStackString = ((Integer)Machine.stack[Machine.sp]).toString();
                } else if (Machine.stack[Machine.sp] instanceof Double) {
                    lStackString = ((Double)Machine.stack[Machine.sp]).toString();
                }
                Machine.variables.put(name, lTmpString + lStackString);
            }
            else if (lTmp instanceof Integer)
                Machine.variables.put(name, new Integer(((Integer)lTmp).intValue() + ((Integer) Machine.stack[Machine.sp]).intValue())) ;
            else if (lTmp instanceof Double)
                Machine.variables.put(name, new Double(((Double)lTmp).doubleValue() + ((Double) Machine.stack[Machine.sp]).doubleValue())) ;
        } else if (lAssign == MINUSASSIGN) { // -=
           name = ((MethodCallNode)getChild(0).getChild(0)).targetName;
           Object lTmp = Machine.variables.get(name);
           // Same type rules as *=: 10 -= 4 stores 6.
           if (lTmp instanceof Integer)
               Machine.variables.put(name, new Integer(((Integer)lTmp).intValue() - ((Integer) Machine.stack[Machine.sp]).intValue())) ;
           else if (lTmp instanceof Double)
               Machine.variables.put(name, new Double(((Double)lTmp).doubleValue() - ((Double) Machine.stack[Machine.sp]).doubleValue())) ;
        }

    }

}
