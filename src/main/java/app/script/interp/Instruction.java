/*
 * Pushes value onto the Machine stack as an Integer, so value 5 pushes Integer 5.
 */
package app.script.interp;

public class Instruction extends Node {

    int value ;

    public Instruction(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        Object obj = new Integer(value);
        Machine.stack[++Machine.sp] = obj;
    }

}
