/*
 * Runs a block by executing each child statement in order, starting at index 0.
 */
package app.script.interp;

public class BlockNode extends Node{

    public BlockNode(ScriptContext pContext, int pId) {
        super(pContext, pId);
    }

    public final void execute() {
        // iterate over blockStatements
        int lChildCount = childCount() ;
        for(int i = 0; i < lChildCount; i++){
            getChild(i).execute() ;
        }


    }

}
