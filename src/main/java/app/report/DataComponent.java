/*
 * Resolves field references and computes group aggregates over a banded report's query rows. Each
 * row is a Vector whose element 0 is a row code: "DA" for data, or "GH"/"GF" plus a level for a
 * group header or footer. Column values follow the code in query field order. Value lookups,
 * aggregates and header counts all start from currentRow, or from template.rowOverride when it is
 * not -1. Aggregates set rowOverride to each data row in turn and evaluate a formula through
 * ExprParser, so the formula's own lookups come back into getValue for that row. trackItem blanks
 * repeated values in suppressed columns and relies on the maps that reset creates, so reset must
 * run first.
 */
package app.report;

import com.syroria.report.repository.item.ReportItem;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.api.DebugLog;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods here share rows and currentRow. Most of them treat currentRow == rows.size() as one
 * past the end and step back to the last row before reading.
 */
public class DataComponent extends BandedComponent implements DataSource {
    protected int beginRow = 0, endRow = 0;
    protected boolean columnFlag = false;
    /**
     * Cell vectors keyed by a string, written by putGroupItems and read by getGroupItems.
     */
    protected Hashtable groupItems = new Hashtable();
    /**
     * When hasGroupHeader is set and the current row is a "GF" row, getValue reads from
     * groupValues at the column's index instead of from the row.
     */
    boolean hasGroupHeader = false;
    Vector groupValues = null;
    private String sortKey;
    /**
     * Advanced by advanceCycle through 0 to divisor - 1 and then back to 0.
     */
    public int cycleIndex = 0;
    public boolean forward = false;
    /**
     * Returned as decimal text by getDefaultText.
     */
    public int countValue = 0;
    public boolean tail = false;
    /**
     * rows holds the row vectors described above. Column index 0 is always the row code, which is
     * why findColumnIndex adds one.
     */
    protected Vector items, rows;
    /**
     * currentRow is the row being rendered. It may equal rows.size(), and readers then fall back
     * to the last row.
     */
    protected int currentRow, indexes[] = null;
    public int rowIndex;
    /**
     * The full constructor sets this to 1. Only values above 1 make isInRange and advanceCycle do
     * anything.
     */
    private int divisor;
    /**
     * changeFlags maps a suppressed column name to "T" when its value repeats the previous one and
     * "F" otherwise. lastValues holds the previous value seen for each column.
     */
    protected Hashtable changeFlags, lastValues;
    /**
     * When set, the next trackItem call on a suppressed column marks the first suppressed column
     * as changed, then clears the flag.
     */
    protected boolean pendingReset;

    /**
     * Leaves items and rows null and divisor 0, because only the full constructor calls
     * initFields.
     */
    public DataComponent() {
    }

    public DataComponent(String itemType, String itemId, int itemLeft, int itemTop, int itemWidth, int itemHeight, int itemLayoutY, String queryName, Vector bandList) {
        super(itemType, itemId, itemLeft, itemTop, itemWidth, itemHeight, itemLayoutY, queryName, bandList);
        divisor = 1;
        initFields();
    }

    /**
     * sortField and sortKey both start as "NONE".
     */
    private void initFields() {
        items = new Vector();
        rows = new Vector();
        sortField = "NONE";
        sortKey = "NONE";

    }

    public final void addBand(ReportGroup2 band) {
        super.addBand(band);
    }

    public final void setNeedsRepaint(boolean value) {
        needsRepaint = value;
    }

    public final boolean isNeedsRepaint() {
        return needsRepaint;
    }

    public final void setDivisor(int value) {
        divisor = value;
    }

    public final int getDivisor() {
        return divisor;
    }

    public final void setBeginRow(int aBeginRow) {
        beginRow = aBeginRow;
    }

    public final int getBeginRow() {
        return beginRow;
    }

    public final void setEndRow(int aEndRow) {
        endRow = aEndRow;
    }

    public final int getEndRow() {
        return endRow;
    }

    public final void setColumnFlag(boolean aColumnFlag) {
        columnFlag = aColumnFlag;
    }

    public final boolean isColumnFlag() {
        return columnFlag;
    }

    // Stacks the bands: each band starts where the previous one ends.
    public final void relayoutBands() {
        ReportGroup2 band;
        for (int i = 0; i < getBandCount(); ++i) {
            band = getBand(i);
            if (i == 0) {
                band.setTop(0);
                continue;
            }
            // Each band's top is the previous band's bottom. For example, if band 0 ends at 40,
            // band 1 starts at 40.
            band.setTop(getBand(i - 1).getBottom());
        }
    }

    public final Hashtable getChangeFlags() {
        return changeFlags;
    }

    public final Hashtable getLastValues() {
        return lastValues;
    }

    public final boolean isPending() {
        return pendingReset;
    }

    public final void setPending(boolean pending) {
        pendingReset = pending;
    }

    /**
     * Fresh maps drop every remembered value, so the first value seen for each suppressed column
     * afterwards counts as changed.
     */
    public void reset(ReportTemplate template) {
        changeFlags = new Hashtable();
        lastValues = new Hashtable();
        pendingReset = false;
    }

    /**
     * Adds one to the field position so the result indexes straight into a row vector past its
     * code. Any exception, such as a missing query, gives 0, which getValue treats as "not a
     * column of this query".
     */
    public final int findColumnIndex(ReportTemplate template, String columnName) {
        try {
            return template.getQueryByName(getQueryName()).indexOfField(columnName) + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads a column from the data row offset data rows away from the current one. An offset of 0
     * falls back to the plain lookup. While template.rowOverride is set, the offset is ignored and
     * the override row is read. Any failure gives "".
     */
    public final String getValue(ReportTemplate template, String columnName, int offset) {
        String attrs = "";
        try {
            int aRow;
            if (offset == 0) {
                return getValue(template, columnName);
            }
            // A rowOverride of -1 means no aggregate is walking the rows, so the current row is
            // the base.
            if (template.rowOverride == -1) {
                aRow = currentRow;
                if (aRow == rows.size()) {
                    aRow--;
                }
                // Walk offset data rows forward or backward from the current row.
                int i = 0;
                // Only "DA" rows count toward the offset; group header and footer rows are stepped
                // over. For example, offset = 1 from a DA row followed by GF1 and then DA lands
                // on that second DA. Stepping outside the rows yields "".
                while (i != offset) {
                    if (offset > 0) {
                        aRow++;
                    } else {
                        aRow--;
                    }
                    if (aRow >= rows.size() || aRow < 0) {
                        return "";
                    }
                    if (((String) ((Vector) rows.elementAt(aRow)).elementAt(0)).equals("DA")) {
                        if (offset > 0) {
                            ++i;
                            continue;
                        }
                        --i;
                    }
                }
                String aRowValue = (String) ((Vector) rows.elementAt(aRow)).elementAt(findColumnIndex(template, columnName));
            } else {
                aRow = template.rowOverride;
            }
            return (String) ((Vector) rows.elementAt(aRow)).elementAt(findColumnIndex(template, columnName));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Resolves a name in a fixed order: item reference, argument, common text, macro, then plain
     * column. An item reference names a report item in the text after its first three characters.
     * Any exception along the way gives "".
     */
    public final String getValue(ReportTemplate template, String columnName) {
        String attrs = "";
        try {
            if (isItemRef(columnName)) {
                ReportComponent owner = template.getItemEntry(columnName.substring(3));
                // An item owned by another component is resolved by that component. The
                // DataComponent test must come before the BandedComponent test, because this class
                // extends BandedComponent and would otherwise match the more general case.
                if (this != owner) {
                    if (owner instanceof DataComponent) {
                        String dataString = ((DataComponent) owner).getValue(template, columnName);
                        // Records this component as the template's last component after delegating
                        // to another DataComponent.
                        if (this != template.lastComponent) {
                            template.lastComponent = this;
                        }
                        return dataString;
                    }
                    if (owner instanceof DataComponent2) {
                        return ((DataComponent2) owner).getValue(template, columnName);
                    }
                    if (owner instanceof CrossTabComponent) {
                        return ((CrossTabComponent) owner).getValue(template, columnName);
                    }
                    if (owner instanceof ChartItem) {
                        return ((ChartItem) owner).getValue(template, columnName);
                    }
                    if (owner instanceof BandedComponent) {
                        return ((BandedComponent) owner).getValue(template, columnName);
                    }
                }
                // The item's display text is used as a column name only if this query has that
                // column.
                String displayedField = template.getItemDisplay(columnName.substring(3));
                // Otherwise, unless the name is an argument or common-text reference, the display
                // text is evaluated as an expression. If evaluation returns the text unchanged
                // (say "Total" evaluates to "Total"), the item's stored value is returned instead.
                if (findColumnIndex(template, displayedField) == 0 && !isArgumentRef(columnName) && !isCommonTextRef(columnName)) {
                    String itemValue = template.getItemValue(columnName.substring(3));
                    String evaluated = ChartExpressions.evaluateExpression(template, this, ExprParser.parse(displayedField));
                    return displayedField.equals(evaluated) ? itemValue : evaluated;
                }
                // The name now refers to this query's column and falls through to the row lookup
                // below.
                columnName = displayedField;
            }
            if (isArgumentRef(columnName)) {
                return template.getArguments().getValue(columnName.substring(3));
            }
            if (isCommonTextRef(columnName)) {
                return viewer.formProperties.getProperty(columnName.substring(4));
            }
            if (isMacroRef(columnName)) {
                // The macro key runs from the fourth character up to the first "]", and everything
                // after the "]" is passed as the column name.
                int keyEnd = columnName.indexOf("]");
                String macroKey = columnName.substring(3, keyEnd);
                ++keyEnd;
                return new DataFetcher().lookupColumnValue(template, macroKey, columnName.substring(keyEnd)).toString();
            }
            int i;
            if (template.rowOverride == -1) {
                i = currentRow;
                if (i == rows.size()) {
                    i--;
                }
                String rowCode = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                // Footer rows of a component with a group header read the saved group values
                // rather than a data row.
                if (hasGroupHeader && rowCode.substring(0, 2).equals("GF")) {
                    return (String) groupValues.elementAt(findColumnIndex(template, columnName));
                }
                // Moves from a non-data row to a nearby "DA" row. rowCode is not updated inside
                // the loop, so the direction is fixed by the starting row. A "GF" code longer than
                // two characters steps backward, and anything else steps forward. For example,
                // from GH1 it reaches the first following DA, and from GF1 the last DA before it.
                // Running off either end throws and the method returns "".
                while (!((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA")) {
                    if (rowCode.length() <= 2 || !rowCode.substring(0, 2).equals("GF")) {
                        i++;
                        continue;
                    }
                    --i;
                }
            } else {
                i = template.rowOverride;
            }
            return (String) ((Vector) rows.elementAt(i)).elementAt(findColumnIndex(template, columnName));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For example, a countValue of 12 gives "12".
     */
    public final String getDefaultText(ReportTemplate template) {
        try {
            int count = countValue;
            return new Integer(count).toString();
        } catch (Exception e) {
            return "0";
        }
    }

    // Counts the level-N group headers from the given row back to the enclosing level N-1 header.
    public final String countGroupRows(ReportTemplate template, int level, int startRow, boolean unusedFlag) {
        // The count is a double, so results read like "2.0".
        double count = 0;
        String unusedCount = "0";
        String headerCode = new StringBuffer().append("GH").append(level).toString();
        String parentHeaderCode = new StringBuffer().append("GH").append(level - 1).toString();
        try {
            // Scans from row startRow back toward row 0 and stops at the first level N-1 header.
            // The count is returned as a double string, for example "2.0".
            for (int i = startRow; i >= 0; i--) {
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(parentHeaderCode)) {
                    break;
                }
                // The row at startRow itself is counted if it is a level-N header. For example,
                // rows GH1, GH2, DA, GH2, DA with level 2 and startRow 4 count rows 3 and 1, stop
                // at GH1, and give "2.0". For level 1 the parent code is "GH0".
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(headerCode)) {
                    ++count;
                    continue;
                }
            }
            return new Double(count).toString();
        } catch (Exception e) {
            DebugLog.printLine("DataComponent[3] : " + e.getMessage());
            return "0";
        }
    }

    /**
     * Sums formula values over data rows, walking back from the current row or its group footer.
     * The walk stops at the first row whose countGroupRows result is "0.0", which normally means
     * the enclosing parent header, and returns the sum reached there. If that never happens before
     * row 0, the result is "". Blank values count as 0, and values BigDecimal cannot parse are
     * skipped.
     */
    public final String getRawValueByName(ReportTemplate template, String groupCode, ReportNode formula, int aOpType, boolean groupScope) {
        BigDecimal sum = new BigDecimal(0);
        String result = "";
        int unusedCode = -1;
        int row = currentRow;
        // Past the end means the last row.
        if (row == rows.size()) {
            row--;
        }
        String rowCode = (String) ((Vector) rows.elementAt(row)).elementAt(0);
        // A current key beginning with "GF" or "GH" forces group scope, whatever groupScope was passed
        // in.
        if (template.currentKey.length() > 2 && (template.currentKey.substring(0, 2).equals("GF") || template.currentKey.substring(0, 2).equals("GH"))) {
            groupScope = true;
        }
        if (groupScope) {
            // Move forward to the footer row of the current group.
            String footerCode = new StringBuffer().append("GF").append(template.currentKey.substring(2)).toString();
            // Already standing on the footer means no move is needed. If no footer follows, the
            // scan stops at the last row.
            if (rowCode.length() <= 2 || !rowCode.equals(footerCode)) {
                while (row < rows.size() - 1) {
                    String nextCode = (String) ((Vector) rows.elementAt(++row)).elementAt(0);
                    if (nextCode.length() > 2 && nextCode.equals(footerCode)) {
                        break;
                    }
                }
            }
        }
        // Turns the group code into the header level that countGroupRows compares against.
        int level = findRowByCode(groupCode);
        String unusedValue = "0";
        for (int i = row; i >= 0; i--) {
            String headerCount = countGroupRows(template, level, i, false);
            if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                // The formula reads row i through rowOverride with currentKey set to that row's
                // code. Both are restored afterwards so the caller's own lookups keep their row.
                int savedRowOverride = template.rowOverride;
                template.rowOverride = i;
                String savedKey = template.currentKey;
                template.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                String value = ExprParser.getValue(template, formula);
                template.currentKey = savedKey;
                template.rowOverride = savedRowOverride;
                try {
                    if (value.equals("")) {
                        value = "0";
                    }
                    sum = sum.add(new BigDecimal(value));
                } catch (Exception e) {
                }
            }
            if (headerCount.equals("0.0")) {
                result = sum.toString();
                break;
            }
        }
        return result;
    }

    /**
     * Computes a running total of the formula from row 0, capped at the current group's footer. On
     * a footer it sums the data rows before it. On a header it first moves to the matching footer.
     * On any code of two characters or fewer, such as "DA", it includes the current row. Only
     * aOpType 8 fills the result, and any other value returns "". For example, rows DA 5, DA 7,
     * GF1 summed from GF1 give "12".
     */
    public final String getRawValue(ReportTemplate template, ReportNode formula, int aOpType, boolean groupScope) {
        BigDecimal sum = new BigDecimal(0);
        String result = "";
        boolean isFirstRow = true;
        String unusedRowCode = "";
        String unusedText = "";
        try {
            int row = -1;
            row = currentRow;
            if (row == rows.size()) {
                row--;
            }
            String rowCode = (String) ((Vector) rows.elementAt(row)).elementAt(0);
            if (template.currentKey.length() > 2 && (template.currentKey.substring(0, 2).equals("GF") || template.currentKey.substring(0, 2).equals("GH"))) {
                groupScope = true;
            }
            if (groupScope) {
                String footerCode = new StringBuffer().append("GF").append(template.currentKey.substring(2)).toString();
                if (rowCode.length() <= 2 || !rowCode.equals(footerCode)) {
                    while (row < rows.size() - 1) {
                        // rowCode is reassigned here, so the branch below sees the footer code
                        // once the scan stops on it.
                        if (++row < rows.size()) {
                            if ((rowCode = (String) ((Vector) rows.elementAt(row)).elementAt(0)).length() > 2 && rowCode.equals(footerCode)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            if (rowCode.length() > 2) {
                if (rowCode.substring(0, 2).equals("GF")) {
                    for (int i = 0; i < row; i++) {
                        if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                            int savedRowOverride = template.rowOverride;
                            template.rowOverride = i;
                            String savedKey = template.currentKey;
                            template.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                            String value = ExprParser.getValue(template, formula);
                            template.currentKey = savedKey;
                            template.rowOverride = savedRowOverride;
                            if (isFirstRow) {
                                String firstValue = value;
                                isFirstRow = false;
                            }
                            String lastValue = value;
                            try {
                                if (value.equals("")) {
                                    value = "0";
                                }
                                sum = sum.add(new BigDecimal(value));
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    // A header such as "GH2" is paired with "GF2". This walk has no end check, so
                    // a missing footer throws and the method returns "".
                    String stopCode = new StringBuffer().append("GF").append(rowCode.substring(2)).toString();
                    row++;
                    while (!((String) ((Vector) rows.elementAt(row)).elementAt(0)).equals(stopCode)) {
                        row++;
                    }
                    for (int i = 0; i < row; i++) {
                        if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                            int savedRowOverride = template.rowOverride;
                            template.rowOverride = i;
                            String savedKey = template.currentKey;
                            template.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                            String value = ExprParser.getValue(template, formula);
                            template.currentKey = savedKey;
                            template.rowOverride = savedRowOverride;
                            if (isFirstRow) {
                                String firstValue = value;
                                isFirstRow = false;
                            }
                            String lastValue = value;
                            try {
                                if (value.equals("")) {
                                    value = "0";
                                }
                                sum = sum.add(new BigDecimal(value));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else {
                // With no group code, every data row from 0 up to and including the current one is
                // summed.
                String stopCode = "GH";
                for (int i = 0; i <= row; i++) {
                    if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                        int savedRowOverride = template.rowOverride;
                        template.rowOverride = i;
                        String savedKey = template.currentKey;
                        template.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                        String value = ExprParser.getValue(template, formula);
                        template.currentKey = savedKey;
                        template.rowOverride = savedRowOverride;
                        if (isFirstRow) {
                            String firstValue = value;
                            isFirstRow = false;
                        }
                        String lastValue = value;
                        try {
                            if (value.equals("")) {
                                value = "0";
                            }
                            sum = sum.add(new BigDecimal(value));
                        } catch (Exception e) {
                        }
                    }
                }
            }
            switch (aOpType) {
                case 8:
                    result = sum.toString();
                    break;
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Aggregates without forcing group scope, though a "GF" or "GH" currentKey still forces it
     * inside aggregateValue.
     */
    public final String computeSum(ReportTemplate template, ReportNode formula, int aMode) {
        return aggregateValue(template, formula, aMode, false);
    }

    /**
     * Aggregates the formula over the rows of one group. From a footer it walks back to the
     * matching header, from a header forward to the matching footer, and from a data row back to
     * the nearest row whose code starts with "GH" (or to row 0). The bounding rows are excluded,
     * and rows with only a code are skipped. Unlike getRawValue, currentKey is left as it is, and
     * the finally block sets rowOverride to -1 rather than restoring an earlier override.
     */
    public final String aggregateValue(ReportTemplate template, ReportNode formula, int aMode, boolean groupScope) {
        BigDecimal sum = new BigDecimal(0);
        double count = 0;
        double min = 0;
        double max = 0;
        BigDecimal unusedSum = new BigDecimal(0);
        boolean isFirstRow = true;
        String result = "";
        boolean seedMinMax = true;
        String topValue = "";
        String bottomValue = "";
        try {
            int row = currentRow;
            if (row == rows.size()) {
                row--;
            }
            // The row code decides which way the group is walked.
            String rowCode = (String) ((Vector) rows.elementAt(row)).elementAt(0);
            if (template.currentKey.length() > 2 && (template.currentKey.substring(0, 2).equals("GF") || template.currentKey.substring(0, 2).equals("GH"))) {
                groupScope = true;
            }
            if (groupScope) {
                String footerCode = new StringBuffer().append("GF").append(template.currentKey.substring(2)).toString();
                if (rowCode.length() <= 2 || !rowCode.equals(footerCode)) {
                    while (row < rows.size() - 1) {
                        if (++row < rows.size()) {
                            if ((rowCode = (String) ((Vector) rows.elementAt(row)).elementAt(0)).length() > 2 && rowCode.equals(footerCode)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            if (rowCode.length() > 2) {
                if (rowCode.substring(0, 2).equals("GF")) {
                    // For example, footer "GF2" walks back until header "GH2".
                    String stopCode = new StringBuffer().append("GH").append(rowCode.substring(2)).toString();
                    for (row--; !((String) ((Vector) rows.elementAt(row)).elementAt(0)).equals(stopCode); row--) {
                        if (((Vector) rows.elementAt(row)).size() > 1) {
                            template.rowOverride = row;
                            // The formula reads this row through rowOverride.
                            String value = ExprParser.getValue(template, formula);
                            if (isFirstRow) {
                                bottomValue = value;
                                isFirstRow = false;
                            }
                            // topValue and bottomValue keep the raw text, so a blank stays ""
                            // there even though it counts as 0 in the sum.
                            topValue = value;
                            try {
                                if (value.equals("")) {
                                    value = "0";
                                }
                                sum = sum.add(new BigDecimal(value));
                            } catch (Exception e) {
                            }
                            ++count;
                            // The first row seeds min and max. If its value does not parse, both
                            // stay 0 and seeding still ends.
                            if (seedMinMax) {
                                try {
                                    min = Double.parseDouble(value);
                                    max = Double.parseDouble(value);
                                } catch (Exception e) {
                                }
                                seedMinMax = false;
                            } else {
                                try {
                                    if (min > Double.parseDouble(value)) {
                                        min = Double.parseDouble(value);
                                    }
                                    if (max < Double.parseDouble(value)) {
                                        max = Double.parseDouble(value);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } else {
                    // For example, header "GH2" walks forward until footer "GF2".
                    String stopCode = new StringBuffer().append("GF").append(rowCode.substring(2)).toString();
                    for (row++; !((String) ((Vector) rows.elementAt(row)).elementAt(0)).equals(stopCode); row++) {
                        if (((Vector) rows.elementAt(row)).size() > 1) {
                            template.rowOverride = row;
                            String value = ExprParser.getValue(template, formula);
                            // This branch walks forward, so topValue keeps the top row and
                            // bottomValue the bottom row. The backward branches store them the
                            // other way round, so modes 6 and 7 always mean the top and bottom
                            // rows.
                            if (isFirstRow) {
                                topValue = value;
                                isFirstRow = false;
                            }
                            bottomValue = value;
                            try {
                                if (value.equals("")) {
                                    value = "0";
                                }
                                sum = sum.add(new BigDecimal(value));
                            } catch (Exception e) {
                            }
                            ++count;
                            if (seedMinMax) {
                                try {
                                    min = Double.parseDouble(value);
                                    max = Double.parseDouble(value);
                                } catch (Exception e) {
                                }
                                seedMinMax = false;
                            } else {
                                try {
                                    if (min > Double.parseDouble(value)) {
                                        min = Double.parseDouble(value);
                                    }
                                    if (max < Double.parseDouble(value)) {
                                        max = Double.parseDouble(value);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } else {
                String stopCode = "GH";
                // Codes are compared by their first two characters, so a header of any level ends
                // this backward walk.
                while (row >= 0 && !((String) ((Vector) rows.elementAt(row)).elementAt(0)).substring(0, 2).equals(stopCode)) {
                    if (((Vector) rows.elementAt(row)).size() > 1) {
                        template.rowOverride = row;
                        String value = ExprParser.getValue(template, formula);
                        if (isFirstRow) {
                            bottomValue = value;
                            isFirstRow = false;
                        }
                        topValue = value;
                        try {
                            if (value.equals("")) {
                                value = "0";
                            }
                            sum = sum.add(new BigDecimal(value));
                        } catch (Exception e) {
                        }
                        ++count;
                        if (seedMinMax) {
                            try {
                                min = Double.parseDouble(value);
                                max = Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                            seedMinMax = false;
                        } else {
                            try {
                                if (min > Double.parseDouble(value)) {
                                    min = Double.parseDouble(value);
                                }
                                if (max < Double.parseDouble(value)) {
                                    max = Double.parseDouble(value);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    --row;
                }
            }
            // 1 sum, 2 count, 3 maximum, 4 minimum, 5 average, 6 first value, 7 last value
            switch (aMode) {
                // For example, group values 3, "" and 5 give sum 8, count "3.0", max "5.0", min
                // "0.0" and average 2.6666666667, rounded half-up to 10 places. A count of 0 makes
                // the division throw, so average then returns "".
                case 1:
                    result = sum.toString();
                    break;
                case 2:
                    result = new Double(count).toString();
                    break;
                case 3:
                    result = new Double(max).toString();
                    break;
                case 4:
                    result = new Double(min).toString();
                    break;
                case 5:
                    result = sum.divide(new BigDecimal(count), 10, BigDecimal.ROUND_HALF_UP).toString();
                    break;
                case 6:
                    result = topValue;
                    break;
                case 7:
                    result = bottomValue;
                    break;
            }
        } catch (Exception e) {
            return "";
        } finally {
            template.rowOverride = -1;
        }
        return result;
    }

    /**
     * Maps the group code to a level and counts headers from the current row.
     */
    public final String computeCountFor(ReportTemplate template, String groupCode) {
        int level = findRowByCode(groupCode);
        return computeCount(template, level);
    }

    public final String computeCount(ReportTemplate template, int level) {
        return countHeadersBefore(template, level, false);
    }

    /**
     * Same as computeCountFor, but fromLastRow can start the count from the last row.
     */
    public final String getValueByName(ReportTemplate template, String groupCode, boolean fromLastRow) {
        int level = findRowByCode(groupCode);
        return countHeadersBefore(template, level, fromLastRow);
    }

    // Counts level-N group headers walking back from the current (or last) row to the enclosing level N-1 header.
    public final String countHeadersBefore(ReportTemplate template, int level, boolean fromLastRow) {
        double count = 0;
        String unusedCount = "0";
        String headerCode = new StringBuffer().append("GH").append(level).toString();
        String parentHeaderCode = new StringBuffer().append("GH").append(level - 1).toString();
        try {
            int i;
            if (fromLastRow) {
                // With fromLastRow set, counting starts from the last row instead of the current one.
                i = rows.size() - 1;
            } else {
                i = currentRow;
            }
            // currentRow may sit one past the end.
            if (i == rows.size()) {
                i--;
            }
            while (i >= 0) {
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(parentHeaderCode)) {
                    break;
                }
                // The starting row is counted if it is a level-N header. For example, rows GH1,
                // GH2, DA, GH2, DA with current row 4 and level 2 give "2.0". The finally block
                // clears rowOverride even on success.
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(headerCode)) {
                    ++count;
                    i--;
                    continue;
                }
                i--;
            }
            return new Double(count).toString();
        } catch (Exception e) {
            DebugLog.printLine("DataComponent[3] : " + e.getMessage());
            return "0";
        } finally {
            template.rowOverride = -1;
        }
    }

    /**
     * Maps the group code to a level and counts headers in the current group's scope.
     */
    public final String countByName(ReportTemplate template, String groupCode) {
        int level = findRowByCode(groupCode);
        return appendCount(template, level);
    }

    public final String appendCount(ReportTemplate template, int level) {
        return countHeadersInScope(template, level, false);
    }

    /**
     * Same as countByName, but fromLastRow scans as if from the last row.
     */
    public final String countRowsByNameWith(ReportTemplate template, String groupCode, boolean fromLastRow) {
        int level = findRowByCode(groupCode);
        return countHeadersInScope(template, level, fromLastRow);
    }

    // Counts level-N group headers within the group around the current row:
    // from a header it scans forward to its footer, otherwise backward to the matching header.
    public final String countHeadersInScope(ReportTemplate template, int level, boolean fromLastRow) {
        double count = 0;
        String unusedCount = "0";
        String headerCode = new StringBuffer().append("GH").append(level).toString();
        boolean backward = true;
        int rowKind = 0;
        // If the row code is neither header, footer nor "DA", the scan keeps these defaults:
        // backward, stopping at "GH1".
        String stopCode = "GH1";
        try {
            int i = currentRow;
            int aSize = rows.size();
            if (i == aSize) {
                i--;
            }
            // An empty row list with currentRow 0 lands here and gives "0".
            if (i < 0) {
                return "0";
            }
            String rowCode = (String) ((Vector) rows.elementAt(i)).elementAt(0);
            // With fromLastRow set, the scan behaves as if on a "DA" row at the last row, so it counts
            // back to "GH1".
            if (fromLastRow) {
                rowCode = "DA";
                i = aSize - 1;
            }
            // Codes are matched with indexOf, so any code containing "GH" counts as a header. For
            // example, starting on GH1 with level 2 over GH1, GH2, DA, GF2, GH2, DA, GF2, GF1, the
            // scan moves forward to GF1 and gives "2.0".
            if (rowCode.indexOf("GH") != -1) {
                rowKind = 1;
                String levelText = rowCode.substring(2);
                stopCode = new StringBuffer().append("GF").append(levelText).toString();
                backward = false;
            } else if (rowCode.indexOf("GF") != -1) {
                rowKind = 2;
                String levelText = rowCode.substring(2);
                stopCode = new StringBuffer().append("GH").append(levelText).toString();
            } else if (rowCode.equals("DA")) {
                rowKind = 0;
                stopCode = "GH1";
            }
            // backward set means a backward scan, cleared means forward. The row that ends the
            // scan is counted first if it matches.
            while ((backward && i >= 0) || (!backward && i < aSize)) {
                String code = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                if (code.equals(headerCode)) {
                    ++count;
                }
                if (code.equals(stopCode)) {
                    break;
                }
                if (backward) {
                    i--;
                    continue;
                }
                i++;
            }
            return new Double(count).toString();
        } catch (Exception e) {
            DebugLog.printLine("DataComponent[3] : " + e.getMessage());
            return "0";
        } finally {
            template.rowOverride = -1;
        }
    }

    // Blanks repeated values of suppressed columns while all preceding suppressed columns are unchanged.
    public final void trackItem(ReportItem item) {
        // The suppressed columns come from the band named "DA", and their order matters below.
        Vector suppressColumns = getBandByName("DA").getSuppressColumns();
        if (suppressColumns.contains(item.getColumnName())) {
            // The first value seen for a column after reset always counts as changed.
            if (lastValues.get(item.getColumnName()) != null) {
                if (((String) lastValues.get(item.getColumnName())).equals(item.getValue())) {
                    changeFlags.put(item.getColumnName(), "T");
                } else {
                    changeFlags.put(item.getColumnName(), "F");
                }
            } else {
                changeFlags.put(item.getColumnName(), "F");
            }
            // The value is remembered after the comparison, so the next row is compared with this
            // one.
            lastValues.put(item.getColumnName(), item.getValue());
            if (pendingReset) {
                // Marking the first suppressed column as changed makes the loop below stop there,
                // so no later column is blanked until that column is tracked again.
                if (suppressColumns.size() > 0) {
                    changeFlags.put(suppressColumns.elementAt(0), "F");
                }
                pendingReset = false;
            }
        }
        if (suppressColumns.contains(item.getColumnName())) {
            // A column is blanked only if it repeats and every suppressed column listed before it
            // also repeated. For example, with columns A then B, B is cleared when both flags are
            // "T" but kept when A is "F". Earlier columns must already have been tracked, since
            // their flags are read here.
            for (int i = 0; i < suppressColumns.size(); ++i) {
                if (((String) suppressColumns.elementAt(i)).equals(item.getColumnName())) {
                    if (((String) changeFlags.get(item.getColumnName())).equals("T")) {
                        item.setValue("");
                    }
                    return;
                }
                if (((String) changeFlags.get(suppressColumns.elementAt(i))).equals("F")) {
                    return;
                }
            }
        }
    }

    public int getLevelCount() {
        return 0;
    }

    /**
     * Hashtable returns null for a key never stored and rejects null keys or values in
     * putGroupItems.
     */
    public final Vector getGroupItems(String aKey) {
        return (Vector) groupItems.get(aKey);
    }

    public final void putGroupItems(String aKey, Vector aCells) {
        groupItems.put(aKey, aCells);
    }

    public int getRowCount() {
        return 0;
    }

    public void setPage(int page) {
    }

    // Returns the 1-based band number for a group code, or the code itself parsed as a number.
    public final int findRowByCode(String aGrpCode) {
        int level = 0;
        for (int i = 0; i < getBandCount(); i++) {
            ReportGroup2 band = getBand(i);
            String groupId = band.getGroupId();
            // Only a seven-character group id is matched, by its seventh character alone, so a
            // code longer than one character never matches here. An empty id matches "DA". The
            // first match in band order wins.
            if (groupId != null && groupId.length() == 7 && groupId.substring(6, 7).equals(aGrpCode)) {
                return i + 1;
            }
            if (groupId != null && groupId.length() == 0 && aGrpCode.equals("DA")) {
                return i + 1;
            }
        }
        // With no band match, a numeric code such as "3" is used as the level directly, and
        // anything else gives 0.
        try {
            level = Integer.parseInt(aGrpCode);
            return level;
        } catch (Exception e) {
            return 0;
        }
    }

    public final void setForward(boolean value) {
        forward = value;
    }

    public final boolean isForward() {
        return forward;
    }

    public final void setTail(boolean value) {
        tail = value;
    }

    public final boolean isTail() {
        return tail;
    }

    /**
     * True when divisor is above 1 and aIndex lies left of the last of the divisor equal slices.
     * For example, width 300, divisor 3, left 10 and offset 0 give a limit of 100 * 2 + 10 = 210,
     * so 200 is in range.
     */
    public final boolean isInRange(int aIndex, int offset) {
        if (getDivisor() > 1 && aIndex < ((getWidth2() / getDivisor()) * (getDivisor() - 1)) + getLeft() + offset) {
            return true;
        }
        return false;
    }

    /**
     * With divisor 3, cycleIndex goes 0, 1, 2, 0. With divisor 1 or less it is left alone and the
     * result is false.
     */
    public final boolean advanceCycle() {
        if (getDivisor() > 1) {
            if (cycleIndex >= getDivisor() - 1) {
                cycleIndex = 0;
            } else {
                ++cycleIndex;
            }
            return true;
        }
        return false;
    }
}
