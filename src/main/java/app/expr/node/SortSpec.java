/*
 * Holds a sort key, three flags and an order string, and turns sourceValues into a list of
 * distinct values in sortedValues. setSourceValues must come before applySort, and applySort
 * before any getRank, indexOfSortedValue or getSortedValue call. With order "NONE" the first-seen
 * order is kept; any other order string is handed to Sorter.distinctSorted. getRank then maps a
 * source position to the 1-based position of its value in the sorted list.
 */
package app.expr.node;

import app.border.Sorter;
import app.expr.api.DebugLog;

import java.util.Vector;

public class SortSpec implements Cloneable {
    private String key;
    private boolean ascending;
    private boolean numeric;
    private boolean distinct;
    private String order;
    private Vector sourceValues;
    private Vector sortedValues;

    public SortSpec(String key) {
        // 它把本类的较复杂的构造方法又套了一层
        this(key, false, true, false, "ASC");
    }

    public SortSpec(String key, boolean ascending, boolean numeric, boolean distinct, String order) {
        this.key = key;
        this.ascending = ascending;
        this.numeric = numeric;
        this.distinct = distinct;
        this.order = order;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    public final boolean isAscending() {
        return this.ascending;
    }

    public final boolean isNumeric() {
        return this.numeric;
    }

    public final boolean isDistinct() {
        return this.distinct;
    }

    public final String getOrder() {
        return this.order;
    }

    public final void setSourceValues(Vector sourceValues) {
        this.sourceValues = sourceValues;
    }

    public final Vector getSourceValues() {
        return this.sourceValues;
    }

    public final void setSortedValues(Vector sortedValues) {
        this.sortedValues = sortedValues;
    }

    public final Vector getSortedValues() {
        return this.sortedValues;
    }

    public final void applySort() {
        // order must be non-null, and the match is case-sensitive, so "none" goes to the Sorter
        // branch.
        if (this.order.equals("NONE")) {
            Object value = null;
            int count = 0;
            // keep the original order, dropping repeated values
            this.sortedValues = new Vector();

            for(int i = 0; i < this.sourceValues.size(); ++i) {
                value = this.sourceValues.get(i);
                // indexOf compares with equals, so for example source [b, a, b] gives [b, a]; null
                // elements are matched too.
                if (this.sortedValues.indexOf(value) < 0) {
                    this.sortedValues.add(value);
                }
            }
        } else {
            this.sortedValues = Sorter.distinctSorted(this.sourceValues, this.order);
        }

    }

    public final String getSourceValue(int index) {
        // Elements must be Strings, or the cast throws ClassCastException.
        return (String)this.sourceValues.elementAt(index);
    }

    public final int indexOfSortedValue(String value) {
        return this.sortedValues.indexOf(value);
    }

    public final String getSortedValue(int index) {
        return (String)this.sortedValues.elementAt(index);
    }

    public final int getRank(int index) {
        // For example, source [b, a, b] under "NONE" sorts to [b, a], so getRank(1) is
        // indexOf("a") + 1 = 2. A value not in the sorted list gives 0.
        return this.indexOfSortedValue(this.getSourceValue(index)) + 1;
    }

    public final Object clone() {
        SortSpec sortSpec = null;

        try {
            sortSpec = (SortSpec)super.clone();
            // Both vectors are rebuilt with the same elements, so applySort on the clone replaces
            // only the clone's sortedValues; null vectors stay null.
            sortSpec.sourceValues = null;
            if (this.sourceValues != null) {
                sortSpec.sourceValues = new Vector();

                for(int i = 0; i < this.sourceValues.size(); ++i) {
                    sortSpec.sourceValues.addElement(this.sourceValues.elementAt(i));
                }
            }

            sortSpec.sortedValues = null;
            if (this.sortedValues != null) {
                sortSpec.sortedValues = new Vector();

                for(int i = 0; i < this.sortedValues.size(); ++i) {
                    sortSpec.sortedValues.addElement(this.sortedValues.elementAt(i));
                }
            }
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }

        return sortSpec;
    }
}
