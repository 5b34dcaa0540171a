/*
 * Evaluates a script's logical AND on the shared machine stack, skipping the right operand when
 * the left is false and leaving one Boolean in its place.
 */
package app.script.interp;

public class LogicalAndNode extends Node {
    public LogicalAndNode(ScriptContext xi, int i) {
        super(xi,i);
    }
    final public void execute() {
        getChild(0).execute();
        if( ((Boolean)Machine.stack[Machine.sp]).booleanValue() == false ) {
            Machine.stack[Machine.sp] = new Boolean(false);
            return;
        }
        getChild(1).execute();
        // Drops the right value so both operands combine into the left operand's slot.
        --Machine.sp;
        Machine.stack[Machine.sp] = new Boolean(((Boolean)Machine.stack[Machine.sp]).booleanValue() && 
                                                ((Boolean)Machine.stack[Machine.sp+1]).booleanValue());
    }
}
