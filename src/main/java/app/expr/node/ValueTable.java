/*
 * Keeps three parallel vectors, where position i of names, labels and values describes one entry.
 * The index-based getters return "" for a null element or an out-of-range index. Name-based access
 * looks the name up with indexOf.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.util.Vector;

public class ValueTable
	implements Cloneable
{

	private Vector names;
	private Vector labels;
	private Vector values;
	/**
	 * dirty, spare and the three row vectors are only created here. clone leaves them shared with
	 * the original through super.clone.
	 */
	private boolean dirty;
	private Vector spare;
	private Vector rowKeys;
	private Vector rowValues;
	private Vector rowLabels;

	public ValueTable()
	{
		dirty = false;
		names = new Vector();
		labels = new Vector();
		values = new Vector();
		spare = new Vector();
		rowKeys = new Vector();
		rowValues = new Vector();
		rowLabels = new Vector();
	}

	public final void setNames(Vector vector)
	{
		names = vector;
	}

	public final Vector getNames()
	{
		return names;
	}

	public final void setLabels(Vector vector)
	{
		labels = vector;
	}

	public final void setValues(Vector vector)
	{
		values = vector;
	}

	public final Vector getValues()
	{
		return values;
	}

	public final String getName(int i)
	{
		try
		{
			String s = (String)names.elementAt(i);
			if(s == null)
				s = "";
			return s;
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	public final String getLabel(int i)
	{
		try
		{
			String s = (String)labels.elementAt(i);
			if(s == null)
				s = "";
			return s;
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	public final String getLabelByName(String s)
	{
		// An unknown name gives index -1, which getLabel turns into "".
		return getLabel(indexOfName(s));
	}

	public final String getValue(int i)
	{
		try
		{
			String s = (String)values.elementAt(i);
			if(s == null)
				s = "";
			return s;
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	public final String getValue(String s)
	{
		return getValue(indexOfName(s));
	}

	public final int indexOfName(String s)
	{
		// Matches with equals and returns the first match, or -1 when absent.
		return names.indexOf(s);
	}

	public final void setValue(String s, String s1)
	{
		int i = names.indexOf(s);
		// Unlike the getters, an unknown name reaches setElementAt with -1, and the
		// ArrayIndexOutOfBoundsException is not caught.
		values.setElementAt(s1, i);
	}

	public final Object clone()
	{
		ValueTable valuetable = null;
		try
		{
			valuetable = (ValueTable)super.clone();
			// Vector copies are shallow; the contained strings are shared.
			valuetable.names = (Vector)names.clone();
			valuetable.labels = (Vector)labels.clone();
			valuetable.values = (Vector)values.clone();
		}
		catch(CloneNotSupportedException clonenotsupportedexception)
		{
			DebugLog.printLine(clonenotsupportedexception);
		}
		return valuetable;
	}
}
