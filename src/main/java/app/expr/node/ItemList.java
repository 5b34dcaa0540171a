/*
 * Wraps a Vector of NameValuePair objects. Clone builds a new Vector and fills it with a clone of
 * each entry, so every element must be a NameValuePair or the cast fails.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class ItemList implements Cloneable{
    
    private java.util.Vector items = new java.util.Vector();
    
    public ItemList() {
        
    }
    
    public final java.util.Vector getItems() {
        return items;        
    }
    
    public final int getSize() {
        return items.size();
    }
    
    public final Object clone() {
        
        ItemList object = null;
        
        try {
            // If super.clone throws, the exception is logged and null is returned.
            object = (ItemList) super.clone();
            
            object.items = new java.util.Vector();
            
            for (int I = 0; I < items.size(); I++) {
                object.items.add(((NameValuePair) items.get(I)).clone());
                
            }
            
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }
        return object;
    }
    
}
