/*
 * Builds the column ordering for one band of a SubDataComponent, the same way ColumnOrder does for
 * a GroupedSection. The band's sort pairs come first in their own order, then each group column
 * that no sort pair names, paired with "ASC". The constructor reads both lists and calls
 * buildOrder, so getItems is ready after construction.
 */
package app.report;

import app.expr.node.NamePair;

import java.util.Vector;

class FieldOrder {
		
	public FieldOrder(final SubDataComponent subData, final String groupId) {
		super();
	
		owner = subData;
		name = groupId;
		height = owner.getBandByName(groupId).getHeight();
		// Cloned so the removals in buildOrder leave the band's list untouched.
		columnNames = (Vector)owner.getBandByName(groupId).getGroupColumns().clone();
		sortColumns = owner.getBandByName(groupId).getSortColumns();
		buildOrder();
	}
		
	public final String getName() {
		return name;
	}
	public final void buildOrder() {

		orderedItems = new Vector();
		for(int i=0; i<sortColumns.size(); i++) {
			final NamePair sortItem = (NamePair)sortColumns.elementAt(i);
			orderedItems.addElement(sortItem);

			final String columnName = sortItem.getKey();
			if(columnNames.contains(columnName)) {
				columnNames.remove(columnName);
			}
		}			
		
		for(int j=0; j<columnNames.size(); j++) {
			final String columnName = (String)columnNames.elementAt(j);
			final NamePair sortItem = new NamePair(columnName, "ASC");
			orderedItems.addElement(sortItem);
		}
	}
	
	public final Vector getItems() {
		return orderedItems;
	}
	
	public final int getItemCount() {
		return orderedItems.size();
	}

	private String name;
	private int height;
	private Vector columnNames;
	private Vector sortColumns;
	private Vector orderedItems;
	private final SubDataComponent owner;
}
