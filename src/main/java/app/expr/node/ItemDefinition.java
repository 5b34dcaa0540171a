/*
 * Holds one report item's definition: name, key, caption, format, note, several Vectors of
 * headers, rows, groups, sorts, footers, row keys and columns, and an x, y position. The full
 * constructor stores the given Vectors as they are, without copying them, and the getters hand
 * back those same live objects. Cloning copies the headers, rows, rowKeys, groups and columns
 * Vectors shallowly, so their elements are shared; sorts, footers and the extras table remain the
 * same objects in both copies.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.util.Hashtable;
import java.util.Vector;

public class ItemDefinition implements Cloneable {

	private String name, key, caption, format, note;
	private Vector headers, rows, groups, sorts, footers; 
	private Vector rowKeys, columns;
	private int x, y;
        private Hashtable extras = new Hashtable();
        
	public ItemDefinition() {
		
	}

	public ItemDefinition(String name, String caption, String key, String format, String note, 
			Vector headers, Vector rows, Vector groups, Vector sorts, Vector footers, 
			Vector rowKeys, Vector columns, int x, int y) {
		this.name = name;
		this.caption = caption;
		this.key = key;
		this.format = format;
		this.note = note;
		this.headers = headers;
		this.rows = rows;
		this.groups = groups;
		this.sorts = sorts;
		this.footers = footers;
		this.rowKeys = rowKeys;
		this.columns = columns;
		this.x = x;
		this.y = y;
	}

	public final String getName() {
		return name;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getFormat() {
		return format;
	}
	
	/**
	 * A missing caption comes back as an empty string rather than null.
	 */
	public final String getCaption() {
		return (caption == null ? "" : caption);
	}
	
	public final Vector getHeaders() {
		return headers;
	}
	
	public final Vector getRows() {
		return rows;
	}
	
	public final Vector getFooters() {
		return footers;
	}
	
	public final Vector getGroups() {
		return groups;
	}
	
	public final Vector getSorts() {
		return sorts;
	}
	
	public final Vector getColumns() {
		return columns;
	}
	
	public final int getX() {
		return x;
	}
	
	public final int getY() {
		return y;
	}
		
	/**
	 * Vector.clone copies only the list, so both definitions point to the same header, row, group
	 * and column elements.
	 */
	public final Object clone() {
		
		ItemDefinition object = null;
		
		try {
			object = (ItemDefinition) super.clone();
                        object.headers = (Vector) headers.clone();
                        object.rows = (Vector) rows.clone();
                        object.rowKeys = (Vector)rowKeys.clone();
                        object.groups = (Vector)groups.clone();
                        
                        object.columns = (Vector)columns.clone();
                        
		} catch (CloneNotSupportedException e) {
                    DebugLog.printLine(e) ;
		}
		
		return object;
	}
        
}
