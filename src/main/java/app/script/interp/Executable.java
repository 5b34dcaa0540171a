/*
 * Contract for tree nodes: the open, close, parent and child hooks NodeStack calls while building,
 * child access, and execute.
 */
package app.script.interp;

public interface Executable {

    public void jjtOpen();

    public void jjtClose();

    public void jjtSetParent(Executable n);

    public void jjtAddChild(Executable n, int i);

    public Executable getChild(int i);

    public void execute();

}
