package dataProperties;

import app.expr.node.ReportTemplate;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the data sets a Nexacro client hands in as text: each one starts with "Dataset:" and its
 * id, records are split by \036 and fields by \037. The record after the id names the columns
 * (the first field is _RowType_), and every later record is a row whose first field is its row
 * type. Only the data sets the report asks for are kept, as rows of column values.
 */
public class Loader
{
	public final Hashtable getDatum(ReportTemplate template, Vector names, String data)
	{
		Hashtable result = new Hashtable();
		// Text before the first "Dataset:" is skipped because i starts at 1.
		String[] sets = data.split("Dataset:");
		for (int i = 1; i < sets.length; i++)
		{
			String[] records = sets[i].split("\036");
			String id = records[0].trim();
			// A set with no column record is skipped. A null names list keeps every set.
			if (records.length < 2 || (names != null && names.indexOf(id) == -1))
				continue;
			// One less than the header's field count, because the first field is _RowType_.
			int columns = records[1].split("\037").length - 1;
			Vector rows = new Vector();
			for (int r = 2; r < records.length; r++)
			{
				if (records[r].length() == 0)
					continue;
				// The -1 limit keeps trailing empty fields. Short rows are padded with "". With
				// header "_RowType_\037A\037B", record "N\037x" gives {"x", ""}.
				String[] fields = records[r].split("\037", -1);
				String[] row = new String[columns];
				for (int c = 0; c < columns; c++)
					row[c] = (c + 1 < fields.length) ? fields[c + 1] : "";
				rows.addElement(row);
			}
			String[][] table = new String[rows.size()][];
			rows.copyInto(table);
			// A later set with the same id replaces the earlier one.
			result.put(id, table);
		}
		return result;
	}
}
