/*
 * Tree node holding a label, depth, index, count and two flags, with its child nodes kept on a
 * LinkedStack. Children are added by push and read by walking a StackCursor with getChild until it
 * throws StackEmptyException. clone copies the public fields and clones the children recursively.
 */
package app.expr.node;

import app.expr.LinkedStack;
import app.expr.SafeStack;
import app.expr.StackCursor;
import app.expr.StackEmptyException;

public class ReportNode
	implements Cloneable
{

	private LinkedStack children;
	public String label;
	public int depth;
	public int index;
	public int count;
	public boolean enabled;
	public boolean marked;

	public ReportNode()
	{
		children = new LinkedStack();
		depth = 0;
		enabled = false;
	}

	public ReportNode(int i)
	{
		children = new LinkedStack();
		depth = i;
		enabled = false;
	}

	public final Object clone()
	{
		ReportNode reportnode = null;
		try
		{
			reportnode = (ReportNode)super.clone();
			reportnode.children = new LinkedStack();
			StackCursor iterator = getChildren();
			SafeStack stack = new SafeStack();
			try
			{
				// iterator never becomes null, so this loop ends only when getChild throws
				// StackEmptyException after the last child.
				for(; iterator != null; stack.push(getChild(iterator).clone()));
			}
			catch(StackEmptyException stackemptyexception) { }
			// Popping the temporary stack re-adds the child clones in the reverse of the order the
			// cursor gave them.
			for(; stack.size() > 0L; reportnode.addChild((ReportNode)stack.pop()));
		}
		catch(Exception exception) { }
		return reportnode;
	}

	public final void addChild(ReportNode reportnode)
	{
		children.push(reportnode);
	}

	public final boolean hasChildren()
	{
		return !children.isEmpty();
	}

	public final StackCursor getChildren()
	{
		return children.cursor();
	}

	public final ReportNode getChild(StackCursor iterator)
		throws StackEmptyException
	{
		return (ReportNode)children.next(iterator);
	}
}
