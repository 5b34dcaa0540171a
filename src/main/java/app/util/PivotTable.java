/*
 * Builds cross-tab grids from lists of string records and exposes the results through getters.
 * Each pivot method reads the records twice. The first pass gives every distinct row, column and
 * group key an index, optionally re-ranked by Sorter. The second pass writes each record's value
 * into a [group][column][row] string array, combining values that land in the same cell with the
 * chosen aggregate. Every call replaces the fields set by the previous call, except that an empty
 * data vector leaves them untouched.
 */
package app.util;

import app.border.Sorter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Records are String arrays read by position: in most methods index 0 is the row key, 1 the column
 * key, 2 the value and 3 the group key. Any shorter record throws ArrayIndexOutOfBoundsException.
 */
public class PivotTable {
    /**
     * Row labels indexed like the last dimension of values; null until a pivot or load method runs
     * on non-empty data.
     */
    private String[] rowKeys;
    /**
     * Column labels indexed like the middle dimension of values; pivotWithHeaders sets this to the
     * caller's headers array instead.
     */
    private String[] columnKeys;
    private String[] groupKeys;
    /**
     * Result grid laid out as [group][column][row]; a cell no record reached stays null.
     */
    private String[][][] values;
    /**
     * Second grid with the same layout as values; only loadElements fills it, so getElements
     * returns null or an older grid after any other call.
     */
    private String[][][] elements = null;

    /**
     * Operator codes chosen by parseAggregate and tested by the switch statements in the pivot
     * methods.
     */
    final int SUM = 0;
    final int AVG = 1;
    final int MIN = 2;
    final int MAX = 3;
    final int COUNT = 4;

    /**
     * Matches the name without regard to case, so "avg" and "AVG" both give AVG; an unrecognised
     * name falls back to SUM, and a null name throws NullPointerException from equalsIgnoreCase.
     */
    private int parseAggregate(String agg) {
        int operator = SUM;
        if (agg.equalsIgnoreCase("Sum"))
            operator = SUM;
        else if (agg.equalsIgnoreCase("Avg"))
            operator = AVG;
        else if (agg.equalsIgnoreCase("Min"))
            operator = MIN;
        else if (agg.equalsIgnoreCase("Max"))
            operator = MAX;
        else if (agg.equalsIgnoreCase("Count"))
            operator = COUNT;
        return operator;
    }

    /**
     * Same as pivotAggregate with the "Sum" operator.
     */
    public final void pivot(Vector data, int sortaxis, int sortvalues) {
        pivotAggregate(data, sortaxis, sortvalues, "Sum");
    }

    /**
     * All cells are written in group plane 0, so records that differ only in group key are merged
     * together. groupKeys is still filled, and the other planes of values stay null.
     */
    public final void pivotAggregate
            (Vector data, int sortaxis, int sortvalues, String agg) {
        int operator = parseAggregate(agg);

        Vector axisKeys = null;
        Vector keys = null;
        boolean isSortaxis = false;
        boolean isSortvalues = false;

        // 1 asks for ascending and 2 for descending order; any other value keeps keys in order of
        // first appearance.
        if (sortaxis == 1 || sortaxis == 2)
            isSortaxis = true;
        if (sortvalues == 1 || sortvalues == 2)
            isSortvalues = true;
        if (isSortaxis)
            axisKeys = new Vector();
        if (isSortvalues)
            keys = new Vector();

        // With no records nothing is rebuilt, so the getters keep returning the previous call's
        // arrays.
        if (data.size() > 0) {
            Hashtable htRowKeys = new Hashtable();
            Hashtable htColumnKeys = new Hashtable();
            Hashtable htGroupKeys = new Hashtable();
            String[] record = null;

            int rowKeyIndex = 0;
            int columnKeyIndex = 0;
            int groupKeyIndex = 0;

            // obtain keys
            for (int i = 0; i < data.size(); i++) {
                // Hashtable rejects null keys, so a null in field 0, 1 or 3 throws
                // NullPointerException here.
                record = (String[]) data.elementAt(i);

                // Indices are stored as strings and parsed back with Integer.parseInt in the load
                // pass. Rows first seen as B, A get B→0, A→1 unless sorting re-ranks them.
                if (!htRowKeys.containsKey(record[0])) {
                    htRowKeys.put(record[0], Integer.toString(rowKeyIndex));
                    if (isSortaxis)
                        axisKeys.add(record[0]);
                    rowKeyIndex++;
                }

                if (!htColumnKeys.containsKey(record[1])) {
                    htColumnKeys.put(record[1], Integer.toString(columnKeyIndex));
                    if (isSortvalues)
                        keys.add(record[1]);
                    columnKeyIndex++;
                }

                if (!htGroupKeys.containsKey(record[3])) {
                    htGroupKeys.put(record[3], Integer.toString(groupKeyIndex));
                    groupKeyIndex++;
                }
            }

            // The hash is rebuilt from the sorted list, so each key's index becomes its sorted
            // position; the loop reads rowKeyIndex entries, one per distinct key collected above.
            if (isSortaxis) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortaxis == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(axisKeys, sortType);
                htRowKeys.clear();
                for (int i = 0; i < rowKeyIndex; i++) {
                    htRowKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            if (isSortvalues) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortvalues == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(keys, sortType);
                htColumnKeys.clear();
                for (int i = 0; i < columnKeyIndex; i++) {
                    htColumnKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            // create arrays
            rowKeys = new String[rowKeyIndex];
            columnKeys = new String[columnKeyIndex];
            groupKeys = new String[groupKeyIndex];

            // tmp holds each cell's previous value and the next record combines with it; values
            // receives the result, and the two are kept equal at the end of each iteration.
            values = new String[groupKeyIndex][columnKeyIndex][rowKeyIndex];
            String[][][] tmp = new String[groupKeyIndex][columnKeyIndex][rowKeyIndex];
            String[][][] cnt = null;

            // Count per cell for the average, kept as a string like the values and updated through
            // the same DecimalMath.sum call.
            if (operator == AVG)
                cnt = new String[1][columnKeyIndex][rowKeyIndex];

            // load data
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                // Parses the index that the first pass, or the sort, stored for this key.
                int xRowKey = Integer.parseInt((String) htRowKeys.get(record[0]));
                int xColumnKey = Integer.parseInt((String) htColumnKeys.get(record[1]));
                int xGroupKey = Integer.parseInt((String) htGroupKeys.get(record[3]));

                rowKeys[xRowKey] = record[0];
                columnKeys[xColumnKey] = record[1];
                groupKeys[xGroupKey] = record[3];

                // A non-null tmp cell means an earlier record already reached this cell, so the
                // new value is combined with it rather than copied.
                if (tmp[0][xColumnKey][xRowKey] != null) {
                    try {
                        switch (operator) {
                            case SUM:
                                values[0][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        tmp[0][xColumnKey][xRowKey], record[2]));
                                break;
                            // The running sum is stored in values and divided by the count after
                            // the loop. For values "2" and "4", the sum becomes 6.0 and the count
                            // 2.0, and the later division gives 3.
                            case AVG:
                                values[0][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        tmp[0][xColumnKey][xRowKey], record[2]));
                                cnt[0][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        cnt[0][xColumnKey][xRowKey], "1"));
                                break;
                            case MIN:
                                values[0][xColumnKey][xRowKey] = Double.toString(DecimalMath.min(
                                        tmp[0][xColumnKey][xRowKey], record[2]));
                                break;
                            case MAX:
                                values[0][xColumnKey][xRowKey] = Double.toString(DecimalMath.max(
                                        tmp[0][xColumnKey][xRowKey], record[2]));
                                break;
                            // Ignores the record's value and adds one to the running count: the
                            // first record sets "1", the second gives 2.0, and so on.
                            case COUNT:
                                values[0][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        tmp[0][xColumnKey][xRowKey], "1"));
                                break;
                        }

                    } catch (Exception e) {
                        // When the arithmetic throws, the cell keeps its previous value and this
                        // record is left out. For AVG the count is not raised either, because the
                        // sum throws before the count line runs.
                        values[0][xColumnKey][xRowKey] = tmp[0][xColumnKey][xRowKey];

                    }

                } else {
                    // First record for a cell: COUNT starts at "1", and AVG stores the raw value
                    // with a count of "1"; the other operators store the raw value unchanged.
                    if (operator == COUNT)
                        values[0][xColumnKey][xRowKey] = "1";
                    else if (operator == AVG) {
                        values[0][xColumnKey][xRowKey] = record[2];
                        cnt[0][xColumnKey][xRowKey] = "1";

                    } else
                        values[0][xColumnKey][xRowKey] = record[2];
                }

                // Copies the new cell value into tmp so the next record for this cell combines
                // with it.
                tmp[0][xColumnKey][xRowKey] = values[0][xColumnKey][xRowKey];
            }

            // Turns each AVG sum into sum divided by count with scale 7 in group plane 0; cells no
            // record reached are skipped.
            if (operator == AVG) {
                for (int i = 0; i < htColumnKeys.size(); i++) {
                    for (int j = 0; j < htRowKeys.size(); j++) {
                        if (values[0][i][j] != null) {
                            values[0][i][j] = Double.toString(DecimalMath.divideWithScale(
                                    values[0][i][j], cnt[0][i][j], 7));
                        }
                    }
                }
            }

        }
    }

    /**
     * Places values without aggregating. A second record for an already filled cell goes into a
     * later spare row slot, so the rows in rowKeys can repeat.
     */
    public final void pivotStacked(Vector data, int sortaxis, int sortvalues) {
        Vector axisKeys = null;
        Vector keys = null;
        boolean isSortaxis = false;
        boolean isSortvalues = false;

        if (sortaxis == 1 || sortaxis == 2)
            isSortaxis = true;
        if (sortvalues == 1 || sortvalues == 2)
            isSortvalues = true;
        if (isSortaxis)
            axisKeys = new Vector();
        if (isSortvalues)
            keys = new Vector();

        if (data.size() > 0) {
            Hashtable htRowKeys = new Hashtable();
            Hashtable htColumnKeys = new Hashtable();
            Hashtable htGroupKeys = new Hashtable();
            int rowKeyIndex = 0;
            int columnKeyIndex = 0;
            int groupKeyIndex = 0;

            // obtain keys
            String[] record = null;
            // Only the first sight of a row key stores an index, but rowKeyIndex counts every
            // record, so rowKeys gets one slot per record. For rows A, A, B, A maps to 0, B maps
            // to 2, and slot 1 stays spare.
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                if (!htRowKeys.containsKey(record[0])) {
                    htRowKeys.put(record[0], Integer.toString(rowKeyIndex));
                    if (isSortaxis) axisKeys.add(record[0]);
                }
                rowKeyIndex++;

                if (!htColumnKeys.containsKey(record[1])) {
                    htColumnKeys.put(record[1], Integer.toString(columnKeyIndex));
                    if (isSortvalues) keys.add(record[1]);
                    columnKeyIndex++;
                }

                if (!htGroupKeys.containsKey(record[3])) {
                    htGroupKeys.put(record[3], Integer.toString(groupKeyIndex));
                    groupKeyIndex++;
                }
            }

            if (isSortaxis) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortaxis == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(axisKeys, sortType);
                htRowKeys.clear();
                // After sorting, row indices run 0 to the number of distinct keys minus one, so
                // the spare slots come after them.
                for (int i = 0; i < vtTemp.size(); i++) {
                    htRowKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            if (isSortvalues) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortvalues == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(keys, sortType);
                htColumnKeys.clear();
                for (int i = 0; i < columnKeyIndex; i++) {
                    htColumnKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            // create arrays
            rowKeys = new String[rowKeyIndex];
            columnKeys = new String[columnKeyIndex];
            groupKeys = new String[groupKeyIndex];

            // Only group plane 0 is written; the row dimension is the record count, not the
            // distinct row count.
            values = new String[groupKeyIndex][columnKeyIndex][rowKeyIndex];

            // load data
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                int xRowKey = Integer.parseInt((String) htRowKeys.get(record[0]));
                int xColumnKey = Integer.parseInt((String) htColumnKeys.get(record[1]));
                int xGroupKey = Integer.parseInt((String) htGroupKeys.get(record[3]));

                rowKeys[xRowKey] = record[0];
                columnKeys[xColumnKey] = record[1];
                groupKeys[xGroupKey] = record[3];

                if ((null != values[0][xColumnKey][xRowKey] && !values[0][xColumnKey][xRowKey].equals(""))) {
                    // cell already taken: move on to the next free row slot
                    while (rowKeys[xRowKey] != null)
                        xRowKey++;
                    // Traced with unsorted rows A, A, B in one column: the second A finds slot 0
                    // taken, scans to slot 1, and writes its label and value there; B then fills
                    // its own slot 2.
                    rowKeys[xRowKey] = record[0];
                    values[0][xColumnKey][xRowKey] = record[2];
                } else
                    values[0][xColumnKey][xRowKey] = record[2];
            }

        }
    }

    /**
     * Same two passes as pivotAggregate, but each record's group key picks the plane, so each
     * group is aggregated separately.
     */
    public final void pivotAggregate3D
            (Vector data, int sortaxis, int sortvalues, String agg) {
        int operator = parseAggregate(agg);

        Vector axisKeys = null;
        Vector keys = null;
        boolean isSortaxis = false;
        boolean isSortvalues = false;

        if (sortaxis == 1 || sortaxis == 2)
            isSortaxis = true;
        if (sortvalues == 1 || sortvalues == 2)
            isSortvalues = true;
        if (isSortaxis)
            axisKeys = new Vector();
        if (isSortvalues)
            keys = new Vector();

        if (data.size() > 0) {
            Hashtable htRowKeys = new Hashtable();
            Hashtable htColumnKeys = new Hashtable();
            Hashtable htGroupKeys = new Hashtable();
            String[] record = null;

            int rowKeyIndex = 0;
            int columnKeyIndex = 0;
            int groupKeyIndex = 0;

            // obtain keys
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                if (!htRowKeys.containsKey(record[0])) {
                    htRowKeys.put(record[0], Integer.toString(rowKeyIndex));
                    if (isSortaxis)
                        axisKeys.add(record[0]);
                    rowKeyIndex++;
                }

                if (!htColumnKeys.containsKey(record[1])) {
                    htColumnKeys.put(record[1], Integer.toString(columnKeyIndex));
                    if (isSortvalues)
                        keys.add(record[1]);
                    columnKeyIndex++;
                }

                if (!htGroupKeys.containsKey(record[3])) {
                    htGroupKeys.put(record[3], Integer.toString(groupKeyIndex));
                    groupKeyIndex++;
                }
            }

            if (isSortaxis) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortaxis == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(axisKeys, sortType);
                htRowKeys.clear();
                for (int i = 0; i < rowKeyIndex; i++) {
                    htRowKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            if (isSortvalues) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortvalues == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(keys, sortType);
                htColumnKeys.clear();
                for (int i = 0; i < columnKeyIndex; i++) {
                    htColumnKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            // create arrays
            rowKeys = new String[rowKeyIndex];
            columnKeys = new String[columnKeyIndex];
            groupKeys = new String[groupKeyIndex];

            values = new String[groupKeyIndex][columnKeyIndex][rowKeyIndex];
            String[][][] tmp = new String[groupKeyIndex][columnKeyIndex][rowKeyIndex];
            String[][][] cnt = null;

            // Unlike pivotAggregate, the count grid has a plane per group, matching values.
            if (operator == AVG)
                cnt = new String[groupKeyIndex][columnKeyIndex][rowKeyIndex];

            // load data
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                int xRowKey = Integer.parseInt((String) htRowKeys.get(record[0]));
                int xColumnKey = Integer.parseInt((String) htColumnKeys.get(record[1]));
                int xGroupKey = Integer.parseInt((String) htGroupKeys.get(record[3]));

                rowKeys[xRowKey] = record[0];
                columnKeys[xColumnKey] = record[1];
                groupKeys[xGroupKey] = record[3];

                // Both the previous value and the target cell are found through the record's group
                // index, so equal row and column keys in different groups stay apart.
                if (tmp[xGroupKey][xColumnKey][xRowKey] != null) {

                    try {
                        switch (operator) {
                            case SUM:
                                values[xGroupKey][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        tmp[xGroupKey][xColumnKey][xRowKey], record[2]));
                                break;
                            case AVG:
                                values[xGroupKey][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        tmp[xGroupKey][xColumnKey][xRowKey], record[2]));
                                cnt[xGroupKey][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        cnt[xGroupKey][xColumnKey][xRowKey], "1"));
                                break;
                            case MIN:
                                values[xGroupKey][xColumnKey][xRowKey] = Double.toString(DecimalMath.min(
                                        tmp[xGroupKey][xColumnKey][xRowKey], record[2]));
                                break;
                            case MAX:
                                values[xGroupKey][xColumnKey][xRowKey] = Double.toString(DecimalMath.max(
                                        tmp[xGroupKey][xColumnKey][xRowKey], record[2]));
                                break;
                            case COUNT:
                                values[xGroupKey][xColumnKey][xRowKey] = Double.toString(DecimalMath.sum(
                                        tmp[xGroupKey][xColumnKey][xRowKey], "1"));
                                break;
                        }

                    } catch (Exception e) {
                        values[xGroupKey][xColumnKey][xRowKey] = tmp[xGroupKey][xColumnKey][xRowKey];

                    }

                } else {
                    if (operator == COUNT)
                        values[xGroupKey][xColumnKey][xRowKey] = "1";
                    else if (operator == AVG) {
                        values[xGroupKey][xColumnKey][xRowKey] = record[2];
                        cnt[xGroupKey][xColumnKey][xRowKey] = "1";

                    } else
                        values[xGroupKey][xColumnKey][xRowKey] = record[2];
                }

                tmp[xGroupKey][xColumnKey][xRowKey] = values[xGroupKey][xColumnKey][xRowKey];
            }

            if (operator == AVG) {
                // Divides every filled cell of every group plane by its own count.
                for (int i = 0; i < htGroupKeys.size(); i++) {
                    for (int j = 0; j < htColumnKeys.size(); j++) {
                        for (int k = 0; k < htRowKeys.size(); k++) {
                            if (values[i][j][k] != null) {
                                values[i][j][k] = Double.toString(DecimalMath.divideWithScale(
                                        values[i][j][k], cnt[i][j][k], 7));
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Each record is one row key followed by its values, one per column, with no column or group
     * fields. Column j takes field 1+j, the column count is the first record's length minus one,
     * and there is always a single group.
     */
    public final void pivotWithHeaders(Vector data, String[] headers,
                                       int sortaxis, int sortvalues, String agg) {
        int operator = parseAggregate(agg);

        Vector axisKeys = null;
        boolean isSortaxis = false;

        if (sortaxis == 1 || sortaxis == 2)
            isSortaxis = true;
        if (isSortaxis)
            axisKeys = new Vector();

        if (data.size() > 0) {
            Hashtable htRowKeys = new Hashtable();
            int rowKeyIndex = 0;
            String[] record = null;

            // The column count comes from the first record only; each later record needs at least
            // that many fields, or record[1 + j] throws.
            int width = ((String[]) data.elementAt(0)).length;
            int xRowKey = 0;
            // For a first record {"r", "5", "7"}, width is 3, giving two value columns filled from
            // fields 1 and 2.
            int xColumnKey = width - 1;
            int xGroupKey = 1;

            // obtain keys
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                if (!htRowKeys.containsKey(record[0])) {
                    htRowKeys.put(record[0], Integer.toString(rowKeyIndex));
                    if (isSortaxis) axisKeys.add(record[0]);
                    rowKeyIndex++;
                }
            }

            if (isSortaxis) {
                String sortType = "ASC";
                Vector vtTemp = null;
                if (sortaxis == 2) sortType = "DESC";
                vtTemp = Sorter.distinctSorted(axisKeys, sortType);
                htRowKeys.clear();
                for (int i = 0; i < rowKeyIndex; i++) {
                    htRowKeys.put(vtTemp.get(i), Integer.toString(i));
                }
            }

            // create arrays
            rowKeys = new String[rowKeyIndex];
            columnKeys = new String[xColumnKey];

            values = new String[xGroupKey][xColumnKey][rowKeyIndex];

            columnKeys = headers;
            groupKeys = new String[xGroupKey];

            // tmp and cnt play the same parts as in pivotAggregate, with one plane and one column
            // per value field.
            String[][][] tmp = new String[xGroupKey][xColumnKey][rowKeyIndex];
            String[][][] cnt = null;

            if (operator == AVG)
                cnt = new String[xGroupKey][xColumnKey][rowKeyIndex];

            // load data
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                xRowKey = Integer.parseInt((String) htRowKeys.get(record[0]));
                rowKeys[xRowKey] = record[0];

                // Each value field of the record is combined into its own column cell on the
                // record's row.
                for (int j = 0; j < xColumnKey; j++) {
                    if (tmp[0][j][xRowKey] != null) {
                        try {
                            switch (operator) {
                                case SUM:
                                    values[0][j][xRowKey] = Double.toString(DecimalMath.sum(
                                            tmp[0][j][xRowKey], record[1 + j]));
                                    break;
                                case AVG:
                                    values[0][j][xRowKey] = Double.toString(DecimalMath.sum(
                                            tmp[0][j][xRowKey], record[1 + j]));
                                    cnt[0][j][xRowKey] = Double.toString(DecimalMath.sum(
                                            cnt[0][j][xRowKey], "1"));
                                    break;
                                case MIN:
                                    values[0][j][xRowKey] = Double.toString(DecimalMath.min(
                                            tmp[0][j][xRowKey], record[1 + j]));
                                    break;
                                case MAX:
                                    values[0][j][xRowKey] = Double.toString(DecimalMath.max(
                                            tmp[0][j][xRowKey], record[1 + j]));
                                    break;
                                case COUNT:
                                    values[0][j][xRowKey] = Double.toString(DecimalMath.sum(
                                            tmp[0][j][xRowKey], "1"));
                                    break;
                            }

                        } catch (NumberFormatException e) {
                            // Only NumberFormatException is caught here; any other exception from
                            // the arithmetic leaves this method.
                            values[0][j][xRowKey] = tmp[0][j][xRowKey];

                        }

                    } else {
                        if (operator == COUNT)
                            values[0][j][xRowKey] = "1";
                        else if (operator == AVG) {
                            values[0][j][xRowKey] = record[1 + j];
                            cnt[0][j][xRowKey] = "1";

                        } else
                            values[0][j][xRowKey] = record[1 + j];
                    }

                    tmp[0][j][xRowKey] = values[0][j][xRowKey];
                }
            }

            // The column bound is the field count, since there is no column hash in this method.
            if (operator == AVG) {
                for (int i = 0; i < xColumnKey; i++) {
                    for (int j = 0; j < htRowKeys.size(); j++) {
                        if (values[0][i][j] != null) {
                            values[0][i][j] = Double.toString(DecimalMath.divideWithScale(
                                    values[0][i][j], cnt[0][i][j], 7));
                        }
                    }
                }
            }

        }
    }

    /**
     * Copies each record into its own row with no aggregation: rowKeys holds field 0 of every
     * record in input order, and values[0][column][i] holds field 2 of record i.
     */
    public final void loadValues(Vector data) {
        if (data.size() > 0) {
            Hashtable htRowKeys = new Hashtable();
            Hashtable htColumnKeys = new Hashtable();
            int xRowKey = 0;
            int xColumnKey = 0;
            int xGroupKey = 0;
            String[] record = null;

            // One row slot per record, so duplicate row labels are kept.
            xRowKey = data.size();

            // obtain keys
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                // Despite the map's name, distinct field-1 values are numbered here as column
                // indices, and the other map numbers field-3 values as group indices.
                if (!htRowKeys.containsKey(record[1])) {
                    htRowKeys.put(record[1], Integer.toString(xColumnKey));
                    xColumnKey++;
                }

                if (!htColumnKeys.containsKey(record[3])) {
                    htColumnKeys.put(record[3], Integer.toString(xGroupKey));
                    xGroupKey++;
                }
            }

            // create arrays
            rowKeys = new String[xRowKey];
            columnKeys = new String[xColumnKey];
            groupKeys = new String[xGroupKey];

            values = new String[xGroupKey][xColumnKey][xRowKey];
            String[][][] tmp = new String[xGroupKey][xColumnKey][xRowKey];

            // load data
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                int rowKey = Integer.parseInt((String) htRowKeys.get(record[1]));
                int colKey = Integer.parseInt((String) htColumnKeys.get(record[3]));

                // Row labels go by record position i rather than by a hashed key.
                rowKeys[i] = record[0];
                columnKeys[rowKey] = record[1];
                groupKeys[colKey] = record[3];

                // Only group plane 0 is written, whatever the record's group field; each row has
                // one filled column, the one named by field 1.
                values[0][rowKey][i] = record[2];
                tmp[0][rowKey][i] = values[0][rowKey][i];
            }

        }
    }

    /**
     * Lays out rows exactly like loadValues, and also stores field 4 of each record in a parallel
     * elements grid, so every record needs five fields.
     */
    public final void loadElements(Vector data) {
        if (data.size() > 0) {
            Hashtable htRowKeys = new Hashtable();
            Hashtable htColumnKeys = new Hashtable();
            int xRowKey = 0;
            int xColumnKey = 0;
            int xGroupKey = 0;
            String[] record = null;

            xRowKey = data.size();

            // obtain keys
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                if (!htRowKeys.containsKey(record[1])) {
                    htRowKeys.put(record[1], Integer.toString(xColumnKey));
                    xColumnKey++;
                }

                if (!htColumnKeys.containsKey(record[3])) {
                    htColumnKeys.put(record[3], Integer.toString(xGroupKey));
                    xGroupKey++;
                }
            }

            // create arrays
            rowKeys = new String[xRowKey];
            columnKeys = new String[xColumnKey];
            groupKeys = new String[xGroupKey];

            values = new String[xGroupKey][xColumnKey][xRowKey];
            // Built with the same shape as values, so elements[0][c][i] pairs with
            // values[0][c][i].
            elements = new String[xGroupKey][xColumnKey][xRowKey];

            // load data
            for (int i = 0; i < data.size(); i++) {
                record = (String[]) data.elementAt(i);

                int rowKey = Integer.parseInt((String) htRowKeys.get(record[1]));
                int colKey = Integer.parseInt((String) htColumnKeys.get(record[3]));

                rowKeys[i] = record[0];
                columnKeys[rowKey] = record[1];
                groupKeys[colKey] = record[3];

                values[0][rowKey][i] = record[2];
                // Field 4 goes into the same cell position as field 2 went into values.
                elements[0][rowKey][i] = record[4];
            }

        }
    }

    /**
     * The getters return the internal arrays themselves, so changes a caller makes to them show up
     * in this object.
     */
    public final String[] getRowKeys() {
        return rowKeys;
    }

    public final String[] getColumnKeys() {
        return columnKeys;
    }

    public final String[] getGroupKeys() {
        return groupKeys;
    }

    /**
     * Cells are indexed [group][column][row], with positions matching getGroupKeys, getColumnKeys
     * and getRowKeys.
     */
    public final String[][][] getValues() {
        return values;
    }

    /**
     * Null unless loadElements has run on non-empty data.
     */
    public final String[][][] getElements() {
        return elements;
    }
}
