/*
 * Builds the sort order for one band of a GroupedTable: the band's explicit sort columns first,
 * then its remaining group columns in ascending order.
 */
package app.report;

import app.expr.node.NamePair;

import java.util.Vector;

class SortOrder {
	
	private int height;
	private Vector sortColumns;
	private Vector orderedItems;
	private Vector remaining;
	private final GroupedTable table;
	private String sortField;
	
	public SortOrder(GroupedTable n, String field) {
		table = n;
		sortField  = field;
		height = n.getBandByName(field).getHeight();
		// A clone of the group column list, so removing sorted keys leaves the band's own list as
		// it was.
		remaining = (Vector)n.getBandByName(field).getGroupColumns().clone();
	    sortColumns = n.getBandByName(field).getSortColumns();
	    buildOrderedItems();
	}
	
	public final String getSortField() {
		return sortField;
	}
	
	/**
	 * Example: group columns [a,b,c] with sort columns [(b,DESC)] give [(b,DESC),(a,ASC),(c,ASC)].
	 */
	public final void  buildOrderedItems() {
		orderedItems = new Vector();
		for(int i = 0; i < sortColumns.size(); i++) {
			NamePair entry = (NamePair)sortColumns.elementAt(i);
			orderedItems.addElement(entry);
			String key = entry.getKey();
			if(remaining.contains(key)) {
				remaining.removeElement(key);
			}
		}
		for(int i = 0; i < remaining.size(); i++) {
			String key = (String)remaining.elementAt(i);
			NamePair entry = new NamePair(key, "ASC");
			orderedItems.addElement(entry);
		}
	}
	
	public final Vector getOrderedItems() {
		return orderedItems;
	}
	
	public final int getItemCount() {
		return orderedItems.size();
	}
}
