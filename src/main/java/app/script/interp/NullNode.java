/*
 * Pushes a null value onto the shared interpreter stack.
 */
package app.script.interp;

public class NullNode extends Node {
    public NullNode(ScriptContext xi, int i) {
        super(xi,i);
    }
    final public void execute() {
        Machine.stack[++Machine.sp] = null;
    }
}
