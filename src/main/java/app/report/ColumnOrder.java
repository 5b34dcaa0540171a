/*
 * Builds the column ordering for one band of a GroupedSection. The band's sort pairs come first,
 * in their given order. Then each remaining group column that no sort pair names is added, paired
 * with "ASC". The constructor reads both lists from the band and calls buildOrder, so getItems is
 * ready once construction returns.
 */
package app.report;

import app.expr.node.NamePair;

import java.util.Vector;

class ColumnOrder {
	public ColumnOrder(final GroupedSection subData, final String groupId) {
		super();
		owner = subData;
		name = groupId;
		height = owner.getBandByName(groupId).getHeight();
		// The clone keeps the removals done in buildOrder from reaching the band's own group
		// column list.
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
				columnNames.removeElement(columnName);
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
	private final GroupedSection owner;
}
