/*
 * Provides an ordered, growable list of report objects backed by a raw ArrayList, which only
 * allows adding, reading by index, clearing, and exposing the list itself.
 */
package R;

import java.util.ArrayList;

public class ReportObjectList {
    private ArrayList objects;

    ReportObjectList() {
        objects = new ArrayList();
    }

    public final int count() {
        return objects.size();
    }

    final void clear() {
        objects.clear();
    }

    public final ReportObject getItem(int _index) {
        return (ReportObject) objects.get(_index);
    }

    /**
     * Returns the size after adding, so the first item added to an empty list returns 1.
     */
    final int addItem(ReportObject _item) {
        objects.add(_item);
        return count();
    }

    /**
     * Returns the live list, so changes made through it show up in count and getItem.
     */
    public final ArrayList getDatum() {
        return this.objects;
    }
}
