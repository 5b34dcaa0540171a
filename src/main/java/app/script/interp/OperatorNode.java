/*
 * Holds an operator code that AssignNode reads; executing it does nothing and pushes nothing.
 */
package app.script.interp;

public class OperatorNode extends Node{

    int operator ;

    public OperatorNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        //NOOP
     }

}
