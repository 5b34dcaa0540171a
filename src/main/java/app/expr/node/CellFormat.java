/*
 * Holds one cell's display settings (text, spans, colour, bold and italic flags) plus an ordered
 * list of FontStyle items. Items are kept in a Vector that is appended to directly or filled in
 * ascending font-size order through insertItemSorted. Cloning gives the copy its own Vector of
 * cloned items, so the copy's list can be changed without touching this one.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.awt.Color;

public class CellFormat implements Cloneable{

	public String text = "";
	public int rowSpan = -1, colSpan = -1;
    public Color color = null;
    public boolean bold = false, italic = false;
    private java.util.Vector items = new java.util.Vector();
    
    public CellFormat() {
        
    }
        
    public final FontStyle newItem(int fontSize, int style) {
        return new FontStyle(this, fontSize, style);
    }
    
    public final void addItem(FontStyle item) {
        items.add(item);
    }

    // inserts before the first item with a larger font size
    public final void insertItemSorted(FontStyle item) {
        boolean isAdded = false;
        for (int I = 0; I < items.size(); I++) {
            FontStyle tempItem = (FontStyle) items.get(I);
            if (tempItem.fontSize > item.fontSize) {
                items.add(I, item);
                isAdded = true;
                break;
            }
        }
        if (!isAdded)
            items.add(item);
    }

    /**
     * Returns the live Vector, so changes made through it change this format's items.
     */
    public final java.util.Vector getItems() {
        return items;
    }
    
    public final int getItemCount() {
        return items.size();
    }
    
    /**
     * Returns null if super.clone throws, after logging the exception.
     */
    public final Object clone() {
        
        CellFormat object = null;
        try {
            object = (CellFormat) super.clone();
            object.items = new java.util.Vector();
            for (int I = 0; I < items.size(); I++) 
                object.items.add(((FontStyle) items.get(I)).clone());
            
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }
        return object;
    }

}
