/*
 * Pushes the value that the script context's ValueTable holds for name onto the Machine stack.
 */
package app.script.interp;

public class EnvironmentVarNode extends Node {

    /**
     * Key into the ValueTable; AssignNode also writes under it.
     */
    public String name ;

    public EnvironmentVarNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
           String tempValue = (Machine.getScriptContext().getValueTable()).getValue(name);
           Machine.stack[++Machine.sp] = tempValue;
    }

}
