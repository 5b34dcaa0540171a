/*
 * Executes only its first child, so the group leaves whatever that child pushes.
 */
package app.script.interp;

public class GroupNode extends Node{

    public GroupNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        getChild(0).execute() ;
    }

}
