/*
 * Executes each child in order from index 0; whatever they push stays on the Machine stack.
 */
package app.script.interp;

public class SequenceNode extends Node {

    public SequenceNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        int lChildCount = childCount() ;
        for (int i=0; i<lChildCount; i++) {
            getChild(i).execute() ;
        }
    }

}
