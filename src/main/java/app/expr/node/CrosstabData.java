/*
 * Holds a crosstab's column, row and data specs as three vectors of SortSpec, plus flags for
 * column totals, row totals and enabled. Lookups by a kind string ("CRCOLUMN" or "CRROW") and a
 * position go through getEntry. getValue and getEntryCount build on getEntry and turn any failure
 * into "" or 0. clone copies every SortSpec, so a copy never shares specs with this object.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.util.Vector;

public class CrosstabData
	implements Cloneable
{

	private Vector columns;
	private Vector rows;
	private Vector data;
	private boolean columnTotals;
	private boolean rowTotals;
	private boolean enabled;

	public CrosstabData()
	{
		columnTotals = false;
		rowTotals = false;
		enabled = true;
		// Each vector starts with one SortSpec, named COLUMN1, ROW1 and DATA1 respectively.
		SortSpec sortspec = null;
		columns = new Vector();
		sortspec = new SortSpec("COLUMN1");
		columns.add(sortspec);
		rows = new Vector();
		sortspec = new SortSpec("ROW1");
		rows.add(sortspec);
		data = new Vector();
		sortspec = new SortSpec("DATA1");
		data.add(sortspec);
	}

	/**
	 * The given vector is stored as is, so the caller and this object share it.
	 */
	public final void setColumns(Vector vector)
	{
		columns = vector;
	}

	public final Vector getColumns()
	{
		return columns;
	}

	public final void setRows(Vector vector)
	{
		rows = vector;
	}

	public final Vector getRow()
	{
		return rows;
	}

	public final void setData(Vector vector)
	{
		data = vector;
	}

	public final Vector getData()
	{
		return data;
	}

	/**
	 * Returns "" when getEntry gives null or j is outside the spec's sorted values, because the
	 * exception is caught.
	 */
	public final String getValue(String s, int i, int j)
	{
		SortSpec sortspec = getEntry(s, i);
		try
		{
			return sortspec.getSortedValue(j);
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	public final SortSpec getEntry(String s, int i)
	{
		// Only "CRCOLUMN" and "CRROW" pick a vector; the data vector can't be reached here. Any
		// other kind leaves vector null, so the lookup throws and null is returned, as it is for
		// an out-of-range index.
		Vector vector = null;
		if(s.equals("CRCOLUMN"))
			vector = columns;
		else
		if(s.equals("CRROW"))
			vector = rows;
		try
		{
			return (SortSpec)vector.elementAt(i);
		}
		catch(Exception exception)
		{
			return null;
		}
	}

	public final int getEntryCount(String s, int i)
	{
		SortSpec sortspec = getEntry(s, i);
		try
		{
			// Counts the sorted values of the chosen spec; a null spec or a failing call yields 0.
			return sortspec.getSortedValues().size();
		}
		catch(Exception exception)
		{
			return 0;
		}
	}

	public final void setColumnTotals(boolean flag)
	{
		columnTotals = flag;
	}

	public final boolean isColumnTotals()
	{
		return columnTotals;
	}

	public final void setRowTotals(boolean flag)
	{
		rowTotals = flag;
	}

	public final boolean isRowTotals()
	{
		return rowTotals;
	}

	public final void setEnabled(boolean flag)
	{
		enabled = flag;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final Object clone()
	{
		CrosstabData crosstabdata = null;
		try
		{
			// super.clone copies the three flags; the vectors are rebuilt so each holds clones of
			// the original specs.
			crosstabdata = (CrosstabData)super.clone();
			crosstabdata.columns = new Vector();
			for(int i = 0; i < columns.size(); i++)
				crosstabdata.columns.addElement(((SortSpec)columns.elementAt(i)).clone());
			crosstabdata.rows = new Vector();
			for(int j = 0; j < rows.size(); j++)
				crosstabdata.rows.addElement(((SortSpec)rows.elementAt(j)).clone());
			crosstabdata.data = new Vector();
			for(int k = 0; k < data.size(); k++)
				crosstabdata.data.addElement(((SortSpec)data.elementAt(k)).clone());
		}
		catch(CloneNotSupportedException clonenotsupportedexception)
		{
			DebugLog.printLine(clonenotsupportedexception);
		}
		return crosstabdata;
	}
}
