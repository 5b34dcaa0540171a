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

public class DataComponent extends BandedComponent implements DataSource {
    protected int beginRow = 0, endRow = 0;
    protected boolean columnFlag = false;
    protected Hashtable groupItems = new Hashtable();
    boolean hasGroupHeader = false;
    Vector groupValues = null;
    private String sortKey;
    public int cycleIndex = 0;
    public boolean forward = false;
    public int countValue = 0;
    public boolean tail = false;
    protected Vector items, rows;
    protected int currentRow, indexes[] = null;
    public int rowIndex;
    private int divisor;
    protected Hashtable changeFlags, lastValues;
    protected boolean pendingReset;

    public DataComponent() {
    }

    public DataComponent(String aCName1, String aCName2, int aCRight, int aCBottom, int aCLeft, int aCTop, int aCVisiableOrder, String aCName3, Vector aCGroup) {
        super(aCName1, aCName2, aCRight, aCBottom, aCLeft, aCTop, aCVisiableOrder, aCName3, aCGroup);
        divisor = 1;
        initFields();
    }

    private void initFields() {
        items = new Vector();
        rows = new Vector();
        sortField = "NONE";
        sortKey = "NONE";

    }

    public final void addBand(ReportGroup2 aRGroupTypeName) {
        super.addBand(aRGroupTypeName);
    }

    public final void setNeedsRepaint(boolean aBtem) {
        needsRepaint = aBtem;
    }

    public final boolean isNeedsRepaint() {
        return needsRepaint;
    }

    public final void setDivisor(int aPageAreaPageY1) {
        divisor = aPageAreaPageY1;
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

    public final void setPending(boolean aCname1) {
        pendingReset = aCname1;
    }

    public void reset(ReportTemplate aRTemplateSheetManagerInstance) {
        // Fresh tables are required before trackItem runs, because trackItem reads and writes both
        // tables without null checks.
        changeFlags = new Hashtable();
        lastValues = new Hashtable();
        pendingReset = false;
    }

    public final int findColumnIndex(ReportTemplate aRTemplateSheetManagerInstance, String aCName) {
        try {
            // Adds 1 because element 0 of every row holds the row code ("DA", "GHn", "GFn"), so
            // data columns start at 1. A result of 0 means the name was not found, and getValue
            // tests for that.
            return aRTemplateSheetManagerInstance.getCellItem(getFieldName()).indexOfField(aCName) + 1;
        } catch (Exception XbaseNodeIndexRaw) {
            return 0;
        }
    }

    public final String getValue(ReportTemplate aRTemplateSheetManagerInstance, String aCName, int aIndent) {
        String attrs = "";
        try {
            int aRow;
            if (aIndent == 0) {
                return getValue(aRTemplateSheetManagerInstance, aCName);
            }
            // A rowOverride of -1 means "use currentRow". The aggregation methods set rowOverride
            // to pin the row being evaluated.
            if (aRTemplateSheetManagerInstance.rowOverride == -1) {
                aRow = currentRow;
                // currentRow can equal rows.size() after the last row, so it is clamped to the
                // last row.
                if (aRow == rows.size()) {
                    aRow--;
                }
                // Walk aIndent data rows forward or backward from the current row.
                int i = 0;
                // Only "DA" rows count toward the offset; group header and footer rows are stepped
                // over. For example, aIndent = 1 from a DA row followed by GF1 and then DA lands
                // on that second DA. Stepping outside the rows yields "".
                while (i != aIndent) {
                    if (aIndent > 0) {
                        aRow++;
                    } else {
                        aRow--;
                    }
                    if (aRow >= rows.size() || aRow < 0) {
                        return "";
                    }
                    if (((String) ((Vector) rows.elementAt(aRow)).elementAt(0)).equals("DA")) {
                        if (aIndent > 0) {
                            ++i;
                            continue;
                        }
                        --i;
                    }
                }
                String aRowValue = (String) ((Vector) rows.elementAt(aRow)).elementAt(findColumnIndex(aRTemplateSheetManagerInstance, aCName));
            } else {
                aRow = aRTemplateSheetManagerInstance.rowOverride;
            }
            return (String) ((Vector) rows.elementAt(aRow)).elementAt(findColumnIndex(aRTemplateSheetManagerInstance, aCName));
        } catch (Exception _vsoHashMapLookup) {
            return "";
        }
    }

    public final String getValue(ReportTemplate aRTemplateSheetManagerInstance, String aCName) {
        String attrs = "";
        try {
            // Index references carry a 3-character prefix before the item name.
            if (isIndexRef(aCName)) {
                ReportComponent aRCompOuter = aRTemplateSheetManagerInstance.getItemEntry(aCName.substring(3));
                if (this != aRCompOuter) {
                    if (aRCompOuter instanceof DataComponent) {
                        String dataString = ((DataComponent) aRCompOuter).getValue(aRTemplateSheetManagerInstance, aCName);
                        if (this != aRTemplateSheetManagerInstance.lastComponent) {
                            aRTemplateSheetManagerInstance.lastComponent = this;
                        }
                        return dataString;
                    }
                    if (aRCompOuter instanceof DataComponent2) {
                        return ((DataComponent2) aRCompOuter).getValue(aRTemplateSheetManagerInstance, aCName);
                    }
                    if (aRCompOuter instanceof CrossTabComponent) {
                        return ((CrossTabComponent) aRCompOuter).getValue(aRTemplateSheetManagerInstance, aCName);
                    }
                    if (aRCompOuter instanceof ChartItem) {
                        return ((ChartItem) aRCompOuter).getValue(aRTemplateSheetManagerInstance, aCName);
                    }
                    if (aRCompOuter instanceof BandedComponent) {
                        return ((BandedComponent) aRCompOuter).getValue(aRTemplateSheetManagerInstance, aCName);
                    }
                }
                String aCField = aRTemplateSheetManagerInstance.getItemDisplay(aCName.substring(3));
                // When the displayed field is not a data column and not an aggregate, it is
                // evaluated as an expression. If evaluation returns the text unchanged, the stored
                // item value is returned instead.
                if (findColumnIndex(aRTemplateSheetManagerInstance, aCField) == 0 && !isAggregate(aCName) && !isCalcTotal(aCName)) {
                    String XbaseReportRegistry = aRTemplateSheetManagerInstance.getItemValue(aCName.substring(3));
                    String aRExpressionExprMgr = ChartExpressions.evaluateExpression(aRTemplateSheetManagerInstance, this, ExprParser.parse(aCField));
                    return aCField.equals(aRExpressionExprMgr) ? XbaseReportRegistry : aRExpressionExprMgr;
                }
                aCName = aCField;
            }
            if (isAggregate(aCName)) {
                // Aggregate names drop a 3-character prefix; calc-total names at the next step
                // drop a 4-character one.
                return aRTemplateSheetManagerInstance.getArguments().getValue(aCName.substring(3));
            }
            if (isCalcTotal(aCName)) {
                return viewer.formProperties.getProperty(aCName.substring(4));
            }
            if (isMacroRef(aCName)) {
                // Macro references have the form prefix(3) + key + "]" + column; the key ends at
                // the first "]".
                int aColumnX = aCName.indexOf("]");
                String XbaseColKey = aCName.substring(3, aColumnX);
                ++aColumnX;
                return new DataFetcher().lookupColumnValue(aRTemplateSheetManagerInstance, XbaseColKey, aCName.substring(aColumnX)).toString();
            }
            int i;
            if (aRTemplateSheetManagerInstance.rowOverride == -1) {
                i = currentRow;
                if (i == rows.size()) {
                    i--;
                }
                String XbaseText = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                // On a group footer row, when a group header exists, values come from groupValues
                // rather than from the row.
                if (hasGroupHeader && XbaseText.substring(0, 2).equals("GF")) {
                    return (String) groupValues.elementAt(findColumnIndex(aRTemplateSheetManagerInstance, aCName));
                }
                // Moves to the nearest "DA" row, since header and footer rows carry no detail
                // values.
                while (!((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA")) {
                    if (XbaseText.length() <= 2 || !XbaseText.substring(0, 2).equals("GF")) {
                        i++;
                        continue;
                    }
                    --i;
                }
            } else {
                i = aRTemplateSheetManagerInstance.rowOverride;
            }
            return (String) ((Vector) rows.elementAt(i)).elementAt(findColumnIndex(aRTemplateSheetManagerInstance, aCName));
        } catch (Exception _vsoHashMapLookup) {
            return "";
        }
    }

    public final String getDefaultText(ReportTemplate aRTemplateSheetManagerInstance) {
        try {
            // The default text is the running count value rendered as an integer string.
            int aCurStyles = countValue;
            return new Integer(aCurStyles).toString();
        } catch (Exception XbaseTextPool) {
            return "0";
        }
    }

    // Counts the level-N group headers from the given row back to the enclosing level N-1 header.
    public final String countGroupRows(ReportTemplate aRTemplateSheetManagerInstance, int aViewSatValueEngine, int aIndent, boolean aName2) {
        double aTargetIndex = 0;
        String aSheetIndex = "0";
        String aTargetName = new StringBuffer().append("GH").append(aViewSatValueEngine).toString();
        String aText = new StringBuffer().append("GH").append(aViewSatValueEngine - 1).toString();
        try {
            // Scans from row aIndent back toward row 0 and stops at the first level N-1 header.
            // The count is returned as a double string, for example "2.0".
            for (int i = aIndent; i >= 0; i--) {
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(aText)) {
                    break;
                }
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(aTargetName)) {
                    ++aTargetIndex;
                    continue;
                }
            }
            return new Double(aTargetIndex).toString();
        } catch (Exception _sameLines) {
            DebugLog.printLine("DataComponent[3] : " + _sameLines.getMessage());
            return "0";
        }
    }

    public final String getRawValueByName(ReportTemplate aRTemplateSheetManagerInstance, String aTargetCol, ReportNode aRFormulaNode, int aOpType, boolean aBtem) {
        BigDecimal aCNode = new BigDecimal(0);
        String aeXpResult = "";
        int aXTotValue = -1;
        int aXYValue = currentRow;
        if (aXYValue == rows.size()) {
            aXYValue--;
        }
        String aXTotString = (String) ((Vector) rows.elementAt(aXYValue)).elementAt(0);
        // A current key beginning with "GF" or "GH" forces group scope, whatever aBtem was passed
        // in.
        if (aRTemplateSheetManagerInstance.currentKey.length() > 2 && (aRTemplateSheetManagerInstance.currentKey.substring(0, 2).equals("GF") || aRTemplateSheetManagerInstance.currentKey.substring(0, 2).equals("GH"))) {
            aBtem = true;
        }
        if (aBtem) {
            // Move forward to the footer row of the current group.
            String aSummaryName = new StringBuffer().append("GF").append(aRTemplateSheetManagerInstance.currentKey.substring(2)).toString();
            if (aXTotString.length() <= 2 || !aXTotString.equals(aSummaryName)) {
                while (aXYValue < rows.size() - 1) {
                    String aNextString = (String) ((Vector) rows.elementAt(++aXYValue)).elementAt(0);
                    if (aNextString.length() > 2 && aNextString.equals(aSummaryName)) {
                        break;
                    }
                }
            }
        }
        int aSheetCount = findRowByCode(aTargetCol);
        String aViewScoreSatValue = "0";
        for (int i = aXYValue; i >= 0; i--) {
            // A result of "0.0" means no level-N header lies between row i and the enclosing level
            // N-1 header, so the sum collected so far is returned.
            String aViewSatValue = countGroupRows(aRTemplateSheetManagerInstance, aSheetCount, i, false);
            if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                // Saves rowOverride and currentKey, evaluates the formula at row i, then restores
                // both, so the caller's row context is left as it was.
                int aTargetCols = aRTemplateSheetManagerInstance.rowOverride;
                aRTemplateSheetManagerInstance.rowOverride = i;
                String aViewScoreValue = aRTemplateSheetManagerInstance.currentKey;
                aRTemplateSheetManagerInstance.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                aRTemplateSheetManagerInstance.currentKey = aViewScoreValue;
                aRTemplateSheetManagerInstance.rowOverride = aTargetCols;
                try {
                    if (aCName.equals("")) {
                        aCName = "0";
                    }
                    // An empty value counts as 0. A non-numeric value is skipped by the empty
                    // catch and leaves the sum unchanged.
                    aCNode = aCNode.add(new BigDecimal(aCName));
                } catch (Exception _sameLines) {
                }
            }
            if (aViewSatValue.equals("0.0")) {
                aeXpResult = aCNode.toString();
                break;
            }
        }
        return aeXpResult;
    }

    public final String getRawValue(ReportTemplate aRTemplateSheetManagerInstance, ReportNode aRFormulaNode, int aOpType, boolean aBtem) {
        BigDecimal aCNode = new BigDecimal(0);
        String aeXpResult = "";
        boolean aViewRow = true;
        String aXTotString = "";
        String aViewAreaString = "";
        try {
            int aXYValue = -1;
            aXYValue = currentRow;
            if (aXYValue == rows.size()) {
                aXYValue--;
            }
            String aXTotString1 = (String) ((Vector) rows.elementAt(aXYValue)).elementAt(0);
            if (aRTemplateSheetManagerInstance.currentKey.length() > 2 && (aRTemplateSheetManagerInstance.currentKey.substring(0, 2).equals("GF") || aRTemplateSheetManagerInstance.currentKey.substring(0, 2).equals("GH"))) {
                aBtem = true;
            }
            if (aBtem) {
                String aSummaryName = new StringBuffer().append("GF").append(aRTemplateSheetManagerInstance.currentKey.substring(2)).toString();
                if (aXTotString1.length() <= 2 || !aXTotString1.equals(aSummaryName)) {
                    while (aXYValue < rows.size() - 1) {
                        if (++aXYValue < rows.size()) {
                            if ((aXTotString1 = (String) ((Vector) rows.elementAt(aXYValue)).elementAt(0)).length() > 2 && aXTotString1.equals(aSummaryName)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // Row codes longer than 2 characters are group rows; anything else, "DA" included,
            // takes the final branch.
            if (aXTotString1.length() > 2) {
                if (aXTotString1.substring(0, 2).equals("GF")) {
                    // From a footer, sums every "DA" row before it, starting from the first row of
                    // the data, not only the rows of this group.
                    for (int i = 0; i < aXYValue; i++) {
                        if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                            int aTargetCols = aRTemplateSheetManagerInstance.rowOverride;
                            aRTemplateSheetManagerInstance.rowOverride = i;
                            String aViewScoreValue = aRTemplateSheetManagerInstance.currentKey;
                            aRTemplateSheetManagerInstance.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                            String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                            aRTemplateSheetManagerInstance.currentKey = aViewScoreValue;
                            aRTemplateSheetManagerInstance.rowOverride = aTargetCols;
                            if (aViewRow) {
                                String aViewScoreSatValue = aCName;
                                aViewRow = false;
                            }
                            String aViewScoreSatValue = aCName;
                            try {
                                if (aCName.equals("")) {
                                    aCName = "0";
                                }
                                aCNode = aCNode.add(new BigDecimal(aCName));
                            } catch (Exception _sameLines) {
                            }
                        }
                    }
                } else {
                    // From a header, first advances to the matching footer, then sums every "DA"
                    // row before that footer.
                    String aTargetName2 = new StringBuffer().append("GF").append(aXTotString1.substring(2)).toString();
                    aXYValue++;
                    while (!((String) ((Vector) rows.elementAt(aXYValue)).elementAt(0)).equals(aTargetName2)) {
                        aXYValue++;
                    }
                    for (int i = 0; i < aXYValue; i++) {
                        if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                            int aTargetCols = aRTemplateSheetManagerInstance.rowOverride;
                            aRTemplateSheetManagerInstance.rowOverride = i;
                            String aViewScoreValue = aRTemplateSheetManagerInstance.currentKey;
                            aRTemplateSheetManagerInstance.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                            String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                            aRTemplateSheetManagerInstance.currentKey = aViewScoreValue;
                            aRTemplateSheetManagerInstance.rowOverride = aTargetCols;
                            if (aViewRow) {
                                String aViewScoreSatValue = aCName;
                                aViewRow = false;
                            }
                            String aViewScoreSatValue = aCName;
                            try {
                                if (aCName.equals("")) {
                                    aCName = "0";
                                }
                                aCNode = aCNode.add(new BigDecimal(aCName));
                            } catch (Exception _sameLines) {
                            }
                        }
                    }
                }
            } else {
                String aTargetName2 = "GH";
                // Outside a group, sums the "DA" rows up to and including the current row.
                for (int i = 0; i <= aXYValue; i++) {
                    if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals("DA") && ((Vector) rows.elementAt(i)).size() > 1) {
                        int aTargetCols = aRTemplateSheetManagerInstance.rowOverride;
                        aRTemplateSheetManagerInstance.rowOverride = i;
                        String aViewScoreValue = aRTemplateSheetManagerInstance.currentKey;
                        aRTemplateSheetManagerInstance.currentKey = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                        String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                        aRTemplateSheetManagerInstance.currentKey = aViewScoreValue;
                        aRTemplateSheetManagerInstance.rowOverride = aTargetCols;
                        if (aViewRow) {
                            String aViewScoreSatValue = aCName;
                            aViewRow = false;
                        }
                        String aViewScoreSatValue = aCName;
                        try {
                            if (aCName.equals("")) {
                                aCName = "0";
                            }
                            aCNode = aCNode.add(new BigDecimal(aCName));
                        } catch (Exception _sameLines) {
                        }
                    }
                }
            }
            // Only operation 8 produces a result; any other value returns "".
            switch (aOpType) {
                case 8:
                    aeXpResult = aCNode.toString();
                    break;
            }
            return aeXpResult;
        } catch (Exception _vsoHashMapLookup) {
            return "";
        }
    }

    public final String computeSum(ReportTemplate aRTemplateSheetManagerInstance, ReportNode aRFormulaNode, int aMode) {
        return aggregateValue(aRTemplateSheetManagerInstance, aRFormulaNode, aMode, false);
    }

    public final String aggregateValue(ReportTemplate aRTemplateSheetManagerInstance, ReportNode aRFormulaNode, int aMode, boolean aBtem) {
        BigDecimal aCNode = new BigDecimal(0);
        double aXCol = 0;
        double aXColumn = 0;
        double aMaxColumn = 0;
        BigDecimal aCNode2 = new BigDecimal(0);
        boolean aViewRow = true;
        String aeXpResult = "";
        boolean aViewAreaFirstCol = true;
        String aMaxCol = "";
        String aXMaxString = "";
        try {
            int aXYValue = currentRow;
            if (aXYValue == rows.size()) {
                aXYValue--;
            }
            String aXTotString = (String) ((Vector) rows.elementAt(aXYValue)).elementAt(0);
            if (aRTemplateSheetManagerInstance.currentKey.length() > 2 && (aRTemplateSheetManagerInstance.currentKey.substring(0, 2).equals("GF") || aRTemplateSheetManagerInstance.currentKey.substring(0, 2).equals("GH"))) {
                aBtem = true;
            }
            if (aBtem) {
                String aSummaryName = new StringBuffer().append("GF").append(aRTemplateSheetManagerInstance.currentKey.substring(2)).toString();
                if (aXTotString.length() <= 2 || !aXTotString.equals(aSummaryName)) {
                    while (aXYValue < rows.size() - 1) {
                        if (++aXYValue < rows.size()) {
                            if ((aXTotString = (String) ((Vector) rows.elementAt(aXYValue)).elementAt(0)).length() > 2 && aXTotString.equals(aSummaryName)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            if (aXTotString.length() > 2) {
                if (aXTotString.substring(0, 2).equals("GF")) {
                    String aTargetName2 = new StringBuffer().append("GH").append(aXTotString.substring(2)).toString();
                    // From a footer, walks back to the matching header. Every row holding more
                    // than its code is included, not only "DA" rows.
                    for (aXYValue--; !((String) ((Vector) rows.elementAt(aXYValue)).elementAt(0)).equals(aTargetName2); aXYValue--) {
                        if (((Vector) rows.elementAt(aXYValue)).size() > 1) {
                            // rowOverride is left set while the loop runs; the finally block
                            // resets it to -1 for all paths.
                            aRTemplateSheetManagerInstance.rowOverride = aXYValue;
                            String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                            if (aViewRow) {
                                aXMaxString = aCName;
                                aViewRow = false;
                            }
                            aMaxCol = aCName;
                            try {
                                if (aCName.equals("")) {
                                    aCName = "0";
                                }
                                aCNode = aCNode.add(new BigDecimal(aCName));
                            } catch (Exception _sameLines) {
                            }
                            ++aXCol;
                            if (aViewAreaFirstCol) {
                                // Minimum and maximum are seeded from the first row. If that value
                                // is not numeric, both stay 0 and later rows are compared against
                                // 0.
                                try {
                                    aXColumn = Double.parseDouble(aCName);
                                    aMaxColumn = Double.parseDouble(aCName);
                                } catch (Exception _sameLines) {
                                }
                                aViewAreaFirstCol = false;
                            } else {
                                try {
                                    if (aXColumn > Double.parseDouble(aCName)) {
                                        aXColumn = Double.parseDouble(aCName);
                                    }
                                    if (aMaxColumn < Double.parseDouble(aCName)) {
                                        aMaxColumn = Double.parseDouble(aCName);
                                    }
                                } catch (Exception _sameLines) {
                                }
                            }
                        }
                    }
                } else {
                    String aTargetName2 = new StringBuffer().append("GF").append(aXTotString.substring(2)).toString();
                    // From a header, walks forward to the matching footer.
                    for (aXYValue++; !((String) ((Vector) rows.elementAt(aXYValue)).elementAt(0)).equals(aTargetName2); aXYValue++) {
                        if (((Vector) rows.elementAt(aXYValue)).size() > 1) {
                            aRTemplateSheetManagerInstance.rowOverride = aXYValue;
                            String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                            // This branch walks forward, so aMaxCol keeps the top row and
                            // aXMaxString the bottom row. The backward branches store them the
                            // other way round, so modes 6 and 7 always mean the top and bottom
                            // rows.
                            if (aViewRow) {
                                aMaxCol = aCName;
                                aViewRow = false;
                            }
                            aXMaxString = aCName;
                            try {
                                if (aCName.equals("")) {
                                    aCName = "0";
                                }
                                aCNode = aCNode.add(new BigDecimal(aCName));
                            } catch (Exception _sameLines) {
                            }
                            ++aXCol;
                            if (aViewAreaFirstCol) {
                                try {
                                    aXColumn = Double.parseDouble(aCName);
                                    aMaxColumn = Double.parseDouble(aCName);
                                } catch (Exception _sameLines) {
                                }
                                aViewAreaFirstCol = false;
                            } else {
                                try {
                                    if (aXColumn > Double.parseDouble(aCName)) {
                                        aXColumn = Double.parseDouble(aCName);
                                    }
                                    if (aMaxColumn < Double.parseDouble(aCName)) {
                                        aMaxColumn = Double.parseDouble(aCName);
                                    }
                                } catch (Exception _sameLines) {
                                }
                            }
                        }
                    }
                }
            } else {
                String aTargetName2 = "GH";
                // Outside a group, walks back to the nearest row whose code starts with "GH", or
                // to the start of the rows.
                while (aXYValue >= 0 && !((String) ((Vector) rows.elementAt(aXYValue)).elementAt(0)).substring(0, 2).equals(aTargetName2)) {
                    if (((Vector) rows.elementAt(aXYValue)).size() > 1) {
                        aRTemplateSheetManagerInstance.rowOverride = aXYValue;
                        String aCName = ExprParser.getValue(aRTemplateSheetManagerInstance, aRFormulaNode);
                        if (aViewRow) {
                            aXMaxString = aCName;
                            aViewRow = false;
                        }
                        aMaxCol = aCName;
                        try {
                            if (aCName.equals("")) {
                                aCName = "0";
                            }
                            aCNode = aCNode.add(new BigDecimal(aCName));
                        } catch (Exception _sameLines) {
                        }
                        ++aXCol;
                        if (aViewAreaFirstCol) {
                            try {
                                aXColumn = Double.parseDouble(aCName);
                                aMaxColumn = Double.parseDouble(aCName);
                            } catch (Exception _sameLines) {
                            }
                            aViewAreaFirstCol = false;
                        } else {
                            try {
                                if (aXColumn > Double.parseDouble(aCName)) {
                                    aXColumn = Double.parseDouble(aCName);
                                }
                                if (aMaxColumn < Double.parseDouble(aCName)) {
                                    aMaxColumn = Double.parseDouble(aCName);
                                }
                            } catch (Exception _sameLines) {
                            }
                        }
                    }
                    --aXYValue;
                }
            }
            // 1 sum, 2 count, 3 maximum, 4 minimum, 5 average, 6 first value, 7 last value
            switch (aMode) {
                case 1:
                    aeXpResult = aCNode.toString();
                    break;
                case 2:
                    aeXpResult = new Double(aXCol).toString();
                    break;
                case 3:
                    aeXpResult = new Double(aMaxColumn).toString();
                    break;
                case 4:
                    aeXpResult = new Double(aXColumn).toString();
                    break;
                case 5:
                    // Average uses 10 decimals with half-up rounding: a sum of 10 over 4 rows
                    // gives "2.5000000000". With zero rows the divide throws, and the method
                    // returns "".
                    aeXpResult = aCNode.divide(new BigDecimal(aXCol), 10, BigDecimal.ROUND_HALF_UP).toString();
                    break;
                case 6:
                    aeXpResult = aMaxCol;
                    break;
                case 7:
                    aeXpResult = aXMaxString;
                    break;
            }
        } catch (Exception _vsoHashMapLookup) {
            return "";
        } finally {
            // Runs on every path, including the early return, so a stale override never leaks into
            // later lookups.
            aRTemplateSheetManagerInstance.rowOverride = -1;
        }
        return aeXpResult;
    }

    public final String computeCountFor(ReportTemplate aRTemplateSheetManagerInstance, String aReportInstance) {
        int aSheetCount = findRowByCode(aReportInstance);
        return computeCount(aRTemplateSheetManagerInstance, aSheetCount);
    }

    public final String computeCount(ReportTemplate aRTemplateSheetManagerInstance, int aSheetCount) {
        return countHeadersBefore(aRTemplateSheetManagerInstance, aSheetCount, false);
    }

    public final String getValueByName(ReportTemplate aRTemplateSheetManagerInstance, String aViewValue4, boolean aBtem) {
        int aSheetCount = findRowByCode(aViewValue4);
        return countHeadersBefore(aRTemplateSheetManagerInstance, aSheetCount, aBtem);
    }

    // Counts level-N group headers walking back from the current (or last) row to the enclosing level N-1 header.
    public final String countHeadersBefore(ReportTemplate aRTemplateSheetManagerInstance, int aSheetCount, boolean aBtem) {
        double aTargetIndex = 0;
        String aSheetIndex = "0";
        String aTargetName = new StringBuffer().append("GH").append(aSheetCount).toString();
        String aText = new StringBuffer().append("GH").append(aSheetCount - 1).toString();
        try {
            int i;
            if (aBtem) {
                // With aBtem set, counting starts from the last row instead of the current one.
                i = rows.size() - 1;
            } else {
                i = currentRow;
            }
            if (i == rows.size()) {
                i--;
            }
            while (i >= 0) {
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(aText)) {
                    break;
                }
                if (((String) ((Vector) rows.elementAt(i)).elementAt(0)).equals(aTargetName)) {
                    ++aTargetIndex;
                    i--;
                    continue;
                }
                i--;
            }
            return new Double(aTargetIndex).toString();
        } catch (Exception _sameLines) {
            DebugLog.printLine("DataComponent[3] : " + _sameLines.getMessage());
            return "0";
        } finally {
            aRTemplateSheetManagerInstance.rowOverride = -1;
        }
    }

    public final String countByName(ReportTemplate aRTemplateSheetManagerInstance, String aReportInstance) {
        int aSheetCount = findRowByCode(aReportInstance);
        return appendCount(aRTemplateSheetManagerInstance, aSheetCount);
    }

    public final String appendCount(ReportTemplate aRTemplateSheetManagerInstance, int aSheetCount) {
        return countHeadersInScope(aRTemplateSheetManagerInstance, aSheetCount, false);
    }

    public final String countRowsByNameWith(ReportTemplate aRTemplateSheetManagerInstance, String aReportInstance, boolean aBtem) {
        int aSheetCount = findRowByCode(aReportInstance);
        return countHeadersInScope(aRTemplateSheetManagerInstance, aSheetCount, aBtem);
    }

    // Counts level-N group headers within the group around the current row:
    // from a header it scans forward to its footer, otherwise backward to the matching header.
    public final String countHeadersInScope(ReportTemplate aRTemplateSheetManagerInstance, int aSheetCount, boolean aBtem) {
        double aTargetIndex = 0;
        String aSheetIndex = "0";
        String aTargetName = new StringBuffer().append("GH").append(aSheetCount).toString();
        boolean aViewRow = true;
        int aXTotValue = 0;
        String aXTotString = "GH1";
        try {
            int i = currentRow;
            int aSize = rows.size();
            if (i == aSize) {
                i--;
            }
            if (i < 0) {
                return "0";
            }
            String aRTemplate = (String) ((Vector) rows.elementAt(i)).elementAt(0);
            // With aBtem set, the scan behaves as if on a "DA" row at the last row, so it counts
            // back to "GH1".
            if (aBtem) {
                aRTemplate = "DA";
                i = aSize - 1;
            }
            // Sets the scan direction. On a header the scan moves forward to its footer; on a
            // footer it moves backward to its header; on "DA" it moves backward to "GH1".
            if (aRTemplate.indexOf("GH") != -1) {
                aXTotValue = 1;
                String aRule = aRTemplate.substring(2);
                aXTotString = new StringBuffer().append("GF").append(aRule).toString();
                aViewRow = false;
            } else if (aRTemplate.indexOf("GF") != -1) {
                aXTotValue = 2;
                String aRule = aRTemplate.substring(2);
                aXTotString = new StringBuffer().append("GH").append(aRule).toString();
            } else if (aRTemplate.equals("DA")) {
                aXTotValue = 0;
                aXTotString = "GH1";
            }
            // aViewRow set means a backward scan, cleared means forward. The row that ends the
            // scan is counted first if it matches.
            while ((aViewRow && i >= 0) || (!aViewRow && i < aSize)) {
                String aTargetValue = (String) ((Vector) rows.elementAt(i)).elementAt(0);
                if (aTargetValue.equals(aTargetName)) {
                    ++aTargetIndex;
                }
                if (aTargetValue.equals(aXTotString)) {
                    break;
                }
                if (aViewRow) {
                    i--;
                    continue;
                }
                i++;
            }
            return new Double(aTargetIndex).toString();
        } catch (Exception _sameLines) {
            DebugLog.printLine("DataComponent[3] : " + _sameLines.getMessage());
            return "0";
        } finally {
            aRTemplateSheetManagerInstance.rowOverride = -1;
        }
    }

    // Blanks repeated values of suppressed columns while all preceding suppressed columns are unchanged.
    public final void trackItem(ReportItem aRItemInstance) {
        // Takes the suppress list from the "DA" band. Its order matters: a column is blanked only
        // while every suppressed column listed before it is unchanged.
        Vector aScope = getBandByName("DA").getSuppressColumns();
        if (aScope.contains(aRItemInstance.getColumnName())) {
            // A column seen for the first time is marked "F" (changed), so the first row always
            // shows its value.
            if (lastValues.get(aRItemInstance.getColumnName()) != null) {
                if (((String) lastValues.get(aRItemInstance.getColumnName())).equals(aRItemInstance.getValue())) {
                    changeFlags.put(aRItemInstance.getColumnName(), "T");
                } else {
                    changeFlags.put(aRItemInstance.getColumnName(), "F");
                }
            } else {
                changeFlags.put(aRItemInstance.getColumnName(), "F");
            }
            lastValues.put(aRItemInstance.getColumnName(), aRItemInstance.getValue());
            // A pending reset marks the first suppressed column as changed. The whole next row
            // then prints in full, and the flag is used up after one item.
            if (pendingReset) {
                if (aScope.size() > 0) {
                    changeFlags.put(aScope.elementAt(0), "F");
                }
                pendingReset = false;
            }
        }
        // Walks the suppressed columns in order. An earlier column flagged "F" stops the walk, so
        // this value stays visible. For example, with suppress list [A, B], B is blanked only when
        // both A and B repeat the previous row.
        if (aScope.contains(aRItemInstance.getColumnName())) {
            for (int i = 0; i < aScope.size(); ++i) {
                if (((String) aScope.elementAt(i)).equals(aRItemInstance.getColumnName())) {
                    // Reaching this item's own column blanks the value only if it repeats the
                    // previous one.
                    if (((String) changeFlags.get(aRItemInstance.getColumnName())).equals("T")) {
                        aRItemInstance.setValue("");
                    }
                    return;
                }
                if (((String) changeFlags.get(aScope.elementAt(i))).equals("F")) {
                    return;
                }
            }
        }
    }

    public int getLevelCount() {
        return 0;
    }

    public final Vector getGroupItems(String aKey) {
        return (Vector) groupItems.get(aKey);
    }

    public final void putGroupItems(String aKey, Vector aCells) {
        groupItems.put(aKey, aCells);
    }

    public int getRowCount() {
        return 0;
    }

    public void setPage(int aXPages) {
    }

    // Returns the 1-based band number for a group code, or the code itself parsed as a number.
    public final int findRowByCode(String aGrpCode) {
        int aTargetIndex = 0;
        for (int i = 0; i < getBandCount(); i++) {
            ReportGroup2 aRBand = getBand(i);
            String aBandTag = aRBand.getGroupId();
            // Matches group ids exactly 7 characters long whose last character equals the code. An
            // empty group id stands for the detail band "DA".
            if (aBandTag != null && aBandTag.length() == 7 && aBandTag.substring(6, 7).equals(aGrpCode)) {
                // Band numbers are 1-based, so a 0 result never names a band.
                return i + 1;
            }
            if (aBandTag != null && aBandTag.length() == 0 && aGrpCode.equals("DA")) {
                return i + 1;
            }
        }
        try {
            // If no band matches, the code itself is read as a level number; non-numeric codes
            // give 0.
            aTargetIndex = Integer.parseInt(aGrpCode);
            return aTargetIndex;
        } catch (Exception _sameLines) {
            return 0;
        }
    }

    public final void setForward(boolean aEmptyRecords) {
        forward = aEmptyRecords;
    }

    public final boolean isForward() {
        return forward;
    }

    public final void setTail(boolean aBackGroundColor) {
        tail = aBackGroundColor;
    }

    public final boolean isTail() {
        return tail;
    }

    public final boolean isInRange(int aIndex, int aViewAreaPageHeight) {
        // True only when the area is split (divisor > 1) and the index falls before the start of
        // the last slice. Integer division applies: area size 300, divisor 3, start 50 and height
        // 0 give a limit of 100 × 2 + 50 = 250.
        if (getDivisor() > 1 && aIndex < ((getWidth2() / getDivisor()) * (getDivisor() - 1)) + getLeft() + aViewAreaPageHeight) {
            return true;
        }
        return false;
    }

    public final boolean advanceCycle() {
        // Steps cycleIndex through 0 … divisor-1 and wraps; with divisor 3 the sequence is 0, 1,
        // 2, 0. With divisor ≤ 1 the index is left unchanged and false is returned.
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
