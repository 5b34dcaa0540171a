/*
 * Keeps a list of names and a list of values side by side in Vectors, and reads them by position.
 * The getters return "" instead of failing when an index is out of range, an element is null or an
 * element is not a String.
 */
package chart3;

import app.expr.api.DebugLog;

import java.util.Vector;

/**
 * Stores a list of names and a list of values.
 */
public class LabelList implements Cloneable {
    private Vector names;
    private Vector values;

    public LabelList() {
        names = new Vector();
        values = new Vector();
    }

    /**
     * Stores the caller's Vector itself, so changes the caller makes afterwards are visible here.
     */
    public final void setNames(Vector names) {
        this.names = names;
    }

    public final void setValues(Vector values) {
        this.values = values;
    }

    public final Vector getValues() {
        return values;
    }

    public final String getName(int i) {
        try {
            String name = (String) names.elementAt(i);
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public final String getValue(int i) {
        try {
            String vval = (String) values.elementAt(i);
            return vval != null ? vval : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The count starts from values.size(). getValue returns "" rather than null, so the loop does
     * not lower it.
     */
    public final int getSize() {
        int length = getValues().size();
        for (int i = 0; i < 10; i++) {
            String sValue = getValue(i);
            if (sValue == null)
                --length;
        }

        return length;
    }

    /**
     * Both Vectors are cloned shallowly, so adding or removing in the copy leaves this list
     * unchanged, but the element objects are shared.
     */
    public final Object clone() {
        LabelList c = null;
        try {
            c = (LabelList) super.clone();
            c.names = (Vector) names.clone();
            c.values = (Vector) values.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine("ColorInfo : " + e.getMessage());
        }
        return c;
    }

}
