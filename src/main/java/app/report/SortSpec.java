/*
 * Builds the ordered key list for one group band. The band's own sort columns come first with
 * their directions, then each remaining group column follows, sorted ascending. The constructor
 * reads the band's height, group columns and sort columns from the section.
 */
package app.report;

import app.expr.node.NamePair;

import java.util.Vector;

class SortSpec {

    private String key;
    private int height;
    private java.util.Vector keyNames;
    private java.util.Vector sortColumns;
    private java.util.Vector orderedItems;
    private final AutofitSection section;

    public SortSpec(AutofitSection section, String sortField) {

	this.section = section;
        this.key = sortField;
	this.height = (section.getBandByName(key)).getHeight();
	// Cloned so that removing already-sorted columns below leaves the band's own list intact.
	this.keyNames = (java.util.Vector) (section.getBandByName(key)).getGroupColumns().clone();
        this.sortColumns = (section.getBandByName(key)).getSortColumns();
        buildOrderedItems();
    }

    public final String getKey() {
        return key;
    }
  
    /**
     * Group columns that are already sort columns are dropped from keyNames before the rest are
     * appended. Example: sort columns [(b, DESC)] and group columns [a, b] give [(b, DESC), (a,
     * ASC)].
     */
    public final void buildOrderedItems() {

	orderedItems = new java.util.Vector();
	for (int i=0; i<sortColumns.size(); i++) {
	    NamePair currentPair = (NamePair) sortColumns.elementAt(i);
	    orderedItems.addElement(currentPair);
	    String temp = currentPair.getKey();
	    if (keyNames.contains(temp))
		keyNames.remove(temp);
	}
	for (int i=0; i<keyNames.size(); i++) {
	    String keyStr = (String) keyNames.elementAt(i);
	    NamePair newPair = new NamePair(keyStr, "ASC");
	    orderedItems.addElement(newPair);
	}
    }

    public final java.util.Vector getOrderedItems() {
	
	return orderedItems;
    }

    public final int size() {

	return orderedItems.size();
    }
    
}
