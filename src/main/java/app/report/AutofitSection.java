/*
 * Lays out a data-driven report section that lists dataset rows, optionally grouped and split into
 * several columns across the page. reset reads the rows and builds items, a flat list of row
 * vectors: "GH<n>" header markers, "DA" rows holding the band name and then one value per column,
 * padding rows, and "GF<n>" footer markers. drawContent then walks items from currentRow on each
 * page, drawing each band, growing autosize items and nested components through renderGroupRow and
 * layoutGroupRow, and ending the page or moving to the next column when space runs out. It also
 * records, per group level, the pages on which groups ended, and offsetOnPage and spanOf read
 * those records. prepare must run before drawing because it calls reset, and finish rewinds the
 * band layouts and repaint state for the next run.
 */
package app.report;

import app.expr.node.NamePair;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportPage;
import app.expr.node.ReportTemplate;

import app.border.ReportItemApplier;
import app.border.ValueUtil;
import app.border.XmlAttributes;

import app.expr.api.DebugLog;

import app.textlayout.HtmlTableLayout;

import org.jdom.Element;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.report.repository.item.CellItem;
import com.syroria.report.repository.item.ReportItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AutofitSection extends DataComponent {
    /**
     * Set when a nested cross-tab reports overflow during layoutGroupRow. drawContent clears it at
     * the start of each row and finish clears it too; while it is true the row is not advanced and
     * the MP page layout order is not stepped.
     */
    boolean autoFit;
    /**
     * Set when an autosize item's growth had to be capped at the row's height limit, so the row
     * was cut at the page or column bottom. The next row then skips loading fresh values, and the
     * loop ends the page or moves to the next column after drawing.
     */
    boolean bottomMarginHit;
    /**
     * One SortSpec per band whose name starts with "GH", in band order. Its size is the number of
     * group levels, and level n is expected to use the bands named "GH<n>" and "GF<n>".
     */
    private Vector groupHeaders;
    /**
     * Collects cell items handed to drawSectionMerged during one drawContent call. They are drawn
     * in a final pass when printing, after their font size has been fitted.
     */
    private Hashtable pendingCells;
    /**
     * One list of page numbers per group level, plus a last one for data rows. Each list holds
     * strings: "0", then the page before the first drawn page, then each page on which a footer of
     * that level or a data row was drawn.
     */
    private transient Vector[] autofitLists;
    /**
     * Number of value columns in the fetched rows. Every stored data row has columnCount + 1
     * entries because entry 0 holds the band name.
     */
    private int columnCount;
    /**
     * Current vertical drawing position inside the active column. It starts at ypos for each
     * drawContent call and for each new column.
     */
    private int lineY;
    private int lastPage;
    /**
     * Bottom reached by the last column that was left when moving to the next one. getRowCount
     * reports it when there are several columns and it is lower than lineY.
     */
    private int maxY;
    /**
     * Horizontal position of the first column for this draw. Tail cycling returns to it and
     * computes other column positions from it.
     */
    private int baseY;
    /**
     * Horizontal position of the column now being filled. It moves right by getWidth2() /
     * getDivisor() on each column change.
     */
    private int drawOffset;
    /**
     * Vertical offset added to lineY for every drawn item. It is computed at the start of
     * drawContent from the font argument plus getLayoutY().
     */
    private int elementOffset;
    /**
     * Rank index handed to renderGroupRow. layoutGroupRow skips cross-tabs still printing whose
     * rank lies below it when it redraws the nested components from a later rank.
     */
    private int autosizeStart;
    /**
     * currentRow at the start of the last non-pending draw. A pending redraw restores it so the
     * same rows are drawn again.
     */
    private int savedCurrentRow;
    /**
     * True when the last renderGroupRow call reported that the nested components did not all
     * finish. In that case the page's record in autofitLists is skipped.
     */
    boolean expandSpace;
    /**
     * When false, the next row is drawn without reloading column values or reapplying styles to
     * its fixed-size items. It is turned false after a margin hit, so a cut row continues with the
     * values it already had.
     */
    boolean edgeWidth;
    /**
     * Set at the first data row of a draw and handed to drawSectionMerged. After an expandable
     * band has been drawn, layoutGroupRow moves this state into fontSizeSeen.
     */
    boolean fontNameSeen;
    boolean fontSizeSeen;

    /**
     * Sets the same defaults as the data constructor. edgeWidth starts true so the first drawn row
     * loads its values, and pendingCells starts empty.
     */
    public AutofitSection() {
        pendingCells = new Hashtable();
        autoFit = false;
        columnCount = 0;
        lastPage = 0;
        autosizeStart = 0;
        bottomMarginHit = false;
        edgeWidth = true;
        expandSpace = false;
        fontNameSeen = false;
        fontSizeSeen = false;
    }

    /**
     * Stores the layout options through their setters. divisions sets the column count, beginRow
     * and endRow set the row limits used in reset, keeppage sets tail, and notakeup sets the
     * forward flag.
     */
    public AutofitSection(String type, String id, int left, int top, int width,
            int height, int layoutY, String queryName, Vector bands, int divisions, int beginRow,
            int endRow, boolean notakeup, boolean keeppage, boolean singlecolumn) {
        super(type, id, left, top, width, height, layoutY, queryName, bands);
        pendingCells = new Hashtable();
        autoFit = false;
        columnCount = 0;
        lastPage = 0;
        autosizeStart = 0;
        bottomMarginHit = false;
        edgeWidth = true;
        expandSpace = false;
        fontNameSeen = false;
        fontSizeSeen = false;
        setDivisor(divisions);
        setBeginRow(beginRow);
        setEndRow(endRow);
        setTail(keeppage);
        setColumnFlag(singlecolumn);
        setForward(notakeup);
    }

    /**
     * Walks the section depth first: its own field names, then for each band the band's components
     * and each sub-page's elements, always in index order. Names are appended to the caller's
     * vector with no check for duplicates.
     */
    public final void fillNames(Vector vector) {
        addFieldNameTo(vector);
        for (int counter = 0; counter < getBandCount(); counter++) {
            ReportGroup2 group = getBand(counter);
            for (int nameCounter = 0; nameCounter < group.getComponentCount(); nameCounter++)
            {
                group.getComponent(nameCounter).fillNames(vector);
            }

            for (int pageCounter = 0; pageCounter < group.getBandCount(); pageCounter++) {
                ReportPage page = group.getBand(pageCounter);
                for (int itemCounter = 0; itemCounter < page.getElementCount(); itemCounter++) {
                    page.getElement(itemCounter).fillNames(vector);
                }

            }

        }

    }

    /**
     * reset runs first so items and groupHeaders exist before any child prepares. For each band
     * the meta columns are resolved before its components prepare, and each sub-page is resolved
     * before its own elements prepare. Cancellation is checked between bands and between
     * components, but not inside the sub-page loop.
     */
    public final void prepare(ReportTemplate rt) {
        reset(rt);
        for (int counter = 0; counter < getBandCount(); counter++) {
            if (rt.cancelled) {
                return;
            }
            ReportGroup2 group = getBand(counter);
            resolveBandMetaColumns(rt, group);
            for (int nameCounter = 0; nameCounter < group.getComponentCount(); nameCounter++)
            {
                if (rt.cancelled) {
                    return;
                }
                group.getComponent(nameCounter).prepare(rt);
            }

            for (int pageCounter = 0; pageCounter < group.getBandCount(); pageCounter++) {
                ReportPage page = group.getBand(pageCounter);
                resolveSubBandMetaColumns(rt, page);
                for (int itemCounter = 0; itemCounter < page.getElementCount(); itemCounter++)
                {
                    page.getElement(itemCounter).prepare(rt);
                }

            }

        }

    }

    /**
     * autosizeStart and autoFit are cleared even when the run was cancelled. After the children
     * finish, each band's order is set back to 1, so the next run starts from the band's main
     * layout rather than a sub-page.
     */
    public final void finish(ReportTemplate rt) {
        autosizeStart = 0;
        autoFit = false;
        if (rt.cancelled) {
            return;
        }
        resetGroupState(rt);
        for (int counter = 0; counter < getBandCount(); counter++) {
            if (rt.cancelled) {
                return;
            }
            ReportGroup2 group = getBand(counter);
            for (int nameCounter = 0; nameCounter < group.getComponentCount(); nameCounter++)
            {
                if (rt.cancelled) {
                    return;
                }
                group.getComponent(nameCounter).finish(rt);
            }

            for (int pageCounter = 0; pageCounter < group.getBandCount(); pageCounter++) {
                ReportPage page = group.getBand(pageCounter);
                for (int itemCounter = 0; itemCounter < page.getElementCount(); itemCounter++)
                {
                    page.getElement(itemCounter).finish(rt);
                }

            }

            group.setOrder(1);
        }

    }

    /**
     * Rebuilds items for a new run. The result is an ordered list that drawContent consumes by
     * index: every entry is a Vector whose first element names the band to draw, and data rows
     * carry their column values after it.
     */
    public final void reset(ReportTemplate rt) {
        super.reset(rt);
        // Fresh vectors on every call, so rows and group levels from an earlier run cannot remain.
        groupHeaders = new Vector();
        items = new Vector();
        String keyname = getQueryName();
        // Without a query name, items stays empty. drawContent then only tries to draw headers
        // through addPendingHeader with limit 1.
        if (keyname != null && !keyname.equals("")) {
            for (int groupCounter = 0; groupCounter < getBandCount(); groupCounter++)
            {
                if (rt.cancelled) {
                    return;
                }
                ReportGroup2 group = getBand(groupCounter);
                // Any band whose name begins with "GH" becomes a group level. The order of the
                // bands decides the level numbers used for the markers below.
                if (group.getName().substring(0, 2).equals("GH")) {
                    if (rt.cancelled) {
                        return;
                    }
                    SortSpec sort = new SortSpec(this, group.getName());
                    groupHeaders.addElement(sort);
                }
            }

            // Builds the sort list from the "DA" band's sort columns. Each column name becomes a
            // column index paired with its sort value, and a second entry for an index already
            // present is dropped. Example: sort columns a, b, a give two entries, for a and b.
            Vector sortfields = new Vector();
            Vector sortlist = new Vector();
            for (int sortCounter = 0; sortCounter < getBandByName("DA").getSortColumns().size();
                    sortCounter++) {
                if (rt.cancelled) {
                    return;
                }
                NamePair pair = (NamePair)getBandByName("DA").getSortColumns()
                        .elementAt(sortCounter);
                int nameIndex = findColumnIndex(rt, pair.getKey());
                if (!sortlist.contains(new Integer(nameIndex))) {
                    String entry[] = new String[2];
                    entry[0] = nameIndex + "";
                    entry[1] = pair.getValue();
                    sortfields.addElement(entry);
                    sortlist.add(new Integer(nameIndex));
                }
            }

            // One page list per group level plus one for data rows, each starting as ["0"] as
            // resetGroupState makes them again, so a draw straight after prepare can record pages.
            autofitLists = new Vector[groupHeaders.size() + 1];
            for (int listCounter = 0; listCounter < autofitLists.length; listCounter++) {
                autofitLists[listCounter] = new Vector();
                autofitLists[listCounter].addElement("0");
            }
            try {
                DataFetcher df = new DataFetcher();
                // Returns the rows to lay out, each a String array of column values. A null result
                // or an empty array is handled as "no rows" below.
                String values[][] = df.filterDatasetRowsByKey(getId(), rt,
                        keyname, sortfields);
                // Every run opens with a header marker for each level in level order, so items
                // begins "GH1", "GH2", and so on.
                for (int headerCounter = 0; headerCounter < groupHeaders.size(); headerCounter++)
                {
                    if (rt.cancelled) {
                        return;
                    }
                    Vector addition = new Vector();
                    addition.addElement("GH" + (headerCounter + 1));
                    items.addElement(addition);
                }

                int total = 0;
                int perpage = 0;
                Vector datarow = new Vector();
                datarow.addElement("DA");
                // No rows: endRow padding rows are added, and then the footers from the innermost
                // level outward. Example: 2 levels, endRow 3 gives GH1, GH2, DA, DA, DA, GF2, GF1.
                // Here the shared padding row holds only "DA".
                if (values == null || values.length < 1) {
                    if (endRow > 0) {
                        for (int rowCounter = 0; rowCounter < endRow; rowCounter++)
                        {
                            items.addElement(datarow);
                        }

                    }
                    for (int rowCounter = groupHeaders.size(); rowCounter > 0; rowCounter--)
                    {
                        Vector addition = new Vector();
                        addition.addElement("GF" + rowCounter);
                        items.addElement(addition);
                    }

                    return;
                }
                // The first row fixes the column count. The shared padding row is filled with that
                // many empty strings, so padding rows have the same size as real data rows.
                columnCount = values[0].length;
                for (int columnCounter = 0; columnCounter < columnCount; columnCounter++)
                {
                    datarow.addElement("");
                }

                // total counts rows of the current group, including the row just read, and drives
                // endRow padding. perpage counts rows of the current group and drives the beginRow
                // limit.
                for (int rowCounter = 0; rowCounter < values.length; rowCounter++) {
                    if (rt.cancelled) {
                        return;
                    }
                    perpage++;
                    total++;
                    // Slot 0 stays empty, so one column index addresses the same value here and in
                    // a stored row vector, where slot 0 holds the band name.
                    String currentrow[] = new String[columnCount + 1];
                    for (int columnCounter = 0; columnCounter < columnCount; columnCounter++)
                    {
                        currentrow[columnCounter + 1] = ValueUtil.getString(values[rowCounter][columnCounter]);
                    }

                    // Break detection runs only when the last item is a data row of full size.
                    // After header markers the last item has size 1, so the first row of a new
                    // group never causes a break. The first level with any sort column that
                    // differs becomes groupIndex. Example: levels region and city, previous row
                    // (N, A), current (N, B): groupIndex is 1.
                    int groupIndex = -1;
                    if (items.size() > 0) {
                        Vector compareRow = (Vector)items.lastElement();
                        if (compareRow.size() == columnCount + 1) {
                            for (int groupCounter = 0; groupCounter < groupHeaders.size();
                                    groupCounter++) {
                                if (rt.cancelled) {
                                    return;
                                }
                                SortSpec sort = (SortSpec)groupHeaders.elementAt(groupCounter);
                                for (int sortCounter = 0; sortCounter < sort.size();
                                        sortCounter++) {
                                    NamePair pair = (NamePair)sort.getOrderedItems()
                                            .elementAt(sortCounter);
                                    String nextvalue = currentrow[findColumnIndex(rt,
                                            pair.getKey())];
                                    // Stored rows hold "" in place of null, so null is mapped the
                                    // same way before comparing.
                                    if (nextvalue == null) {
                                        nextvalue = "";
                                    }
                                    if (!nextvalue.equals(compareRow
                                            .elementAt(findColumnIndex(rt, pair.getKey())))) {
                                        groupIndex = groupCounter;
                                        break;
                                    }
                                }

                                if (groupIndex != -1) {
                                    break;
                                }
                            }

                        }
                    }
                    // A break closes the finished group, first padding it when endRow is set. The
                    // finished group holds total - 1 rows, and the loop adds adjustedrow - total +
                    // 1 rows. Example: endRow 5 and 3 rows, so total is 4: rows 4 and 5 are added,
                    // giving 5 rows.
                    if (groupIndex != -1) {
                        if (endRow > 0) {
                            int adjustedrow = endRow;
                            // With tail, padding fills up to the next multiple of endRow instead
                            // of to endRow. Example: endRow 5 and 7 rows: ceil(7/5) * 5 = 10, so 3
                            // rows are added. A group of exactly endRow rows gets no padding.
                            if (isTail()) {
                                if (total - 1 == adjustedrow) {
                                    adjustedrow = 0;
                                } else {
                                    adjustedrow = endRow * (int)Math
                                            .ceil((double)(total - 1) / (double)endRow);
                                }
                            }
                            for (int fillCounter = total; fillCounter <= adjustedrow; fillCounter++)
                            {
                                items.addElement(datarow);
                            }

                            // The row just read is the first row of the new group.
                            total = 1;
                        }
                        perpage = 1;
                        // Footers close the levels from the innermost down to groupIndex + 1, and
                        // headers then reopen the same levels outward-in. Example: 3 levels and
                        // groupIndex 1 give GF3, GF2, GH2, GH3.
                        for (int groupCounter = groupHeaders.size(); groupCounter > groupIndex;
                                groupCounter--) {
                            Vector addition = new Vector();
                            addition.addElement("GF" + groupCounter);
                            items.addElement(addition);
                        }

                        for (int groupCounter = groupIndex; groupCounter < groupHeaders.size();
                                groupCounter++) {
                            Vector addition = new Vector();
                            addition.addElement("GH" + (groupCounter + 1));
                            items.addElement(addition);
                        }

                    } else if (groupHeaders.size() > 0) {
                        // With groups, rows beyond beginRow within the same group are skipped, but
                        // reading continues so a later group can start. Setting total to beginRow
                        // keeps the end padding based on the rows that were kept. perpage is reset
                        // at every break.
                        if (beginRow > 0 && perpage > beginRow) {
                            total = beginRow;
                            continue;
                        }
                    } else if (beginRow > 0 && perpage > beginRow) {
                        total--;
                        break;
                    }
                    // Builds the stored row: "DA" followed by each column value, with null stored
                    // as "".
                    Vector addition = new Vector();
                    addition.addElement("DA");
                    for (int columnCounter = 0; columnCounter < columnCount; columnCounter++)
                    {
                        String colvalue = currentrow[columnCounter + 1];
                        if (colvalue == null) {
                            colvalue = "";
                        }
                        addition.addElement(colvalue);
                    }

                    if (columnCount > 0) {
                        items.addElement(addition);
                    }
                }

                // Final padding for the last group. Here the loop adds adjustedrow - total rows
                // because total no longer includes an extra row. Example: endRow 5 and total 3 add
                // 2 rows. With tail and total 12, it pads to 15.
                if (endRow > 0) {
                    int adjustedrow = endRow;
                    if (isTail()) {
                        if (total == adjustedrow) {
                            adjustedrow = 0;
                        } else {
                            adjustedrow = endRow * (int)Math.ceil((double)total / (double)
                                    endRow);
                        }
                    }
                    for (int rowCounter = total; rowCounter < adjustedrow; rowCounter++)
                    {
                        items.addElement(datarow);
                    }

                }
                // Closing footers for every level, innermost first.
                for (int groupCounter = groupHeaders.size(); groupCounter > 0; groupCounter--)
                {
                    Vector addition = new Vector();
                    addition.addElement("GF" + groupCounter);
                    items.addElement(addition);
                }

            } catch (Exception exception) {
                // An exception while fetching or building is only logged. items keeps whatever
                // entries were added before it.
                DebugLog.printLine("MasterDataComponent: " + exception.getMessage());
            }
        }
    }

    /**
     * Clears the per-run draw state: repaint flag, row cursor, column cycle and margin flags.
     * Every ReportBand child of every band and sub-page is made visible and enabled again. It
     * stops early if the run is cancelled.
     */
    private void resetGroupState(ReportTemplate rt) {
        setNeedsRepaint(false);
        currentRow = 0;
        cycleIndex = 0;
        bottomMarginHit = false;
        edgeWidth = true;
        for (int groupCounter = 0; groupCounter < getBandCount(); groupCounter++)
        {
            if (rt.cancelled) {
                return;
            }
            ReportGroup2 group = getBand(groupCounter);
            for (int componentCounter = 0; componentCounter < group.getComponentCount();
                    componentCounter++) {
                if (rt.cancelled) {
                    return;
                }
                ReportComponent comp = group.getComponent(componentCounter);
                if (comp instanceof ReportBand) {
                    comp.setHidden(false);
                    comp.setEnabled(true);
                }
            }

            for (int pageCounter = 0; pageCounter < group.getBandCount(); pageCounter++) {
                if (rt.cancelled) {
                    return;
                }
                ReportPage page = group.getBand(pageCounter);
                for (int elementCounter = 0; elementCounter < page.getElementCount();
                        elementCounter++) {
                    if (rt.cancelled) {
                        return;
                    }
                    ReportComponent comp = page.getElement(elementCounter);
                    if (comp instanceof ReportBand) {
                        comp.setHidden(false);
                        comp.setEnabled(true);
                    }
                }

            }

        }

        // The page records are rebuilt as ["0"] only for section index 0, the same index for which
        // drawContent appends pages. Other section indexes keep the lists as they are.
        if (rt.sectionIndex == 0 && autofitLists != null) {
            for (int listCounter = 0; listCounter < autofitLists.length;
                    listCounter++) {
                autofitLists[listCounter] = new Vector();
                autofitLists[listCounter].addElement("0");
            }

        }
    }

    /**
     * With several columns, the deeper of the current column and the last column left is reported.
     * Example: divisor 2, first column ended at 700 and the second at 300: 700 is returned.
     */
    public final int getRowCount() {
        if (getDivisor() > 1 && maxY > lineY) {
            return maxY;
        } else {
            return lineY;
        }
    }

    /**
     * Sets both positions so getRowCount returns this value whatever the divisor.
     */
    public final void setPage(int page) {
        lineY = page;
        maxY = page;
    }

    /**
     * Yields an empty string whatever it is given. The draw loop uses it when loading a column
     * value threw, so that item shows blank.
     */
    private String fallbackValue(String value) {
        return "";
    }

    /**
     * Reports the overflow state left by the last drawn row's nested cross-tabs.
     */
    public final boolean isAutoFit() {
        return autoFit;
    }

    /**
     * Draws rows from currentRow down from ypos until items run out, the page area is full, or a
     * row must move to the next page. It leaves currentRow at the first row not fully drawn, so
     * the next call continues there. The return value is the bottom reached, or maxY when several
     * columns are used and it is lower. It returns 0 when cancelled, or when there are no items
     * and the headers do not fit.
     */
    public final int drawContent(ReportTemplate rt, Graphics2D g2d, int font,
            boolean printing, double scalewidth, int scale, int ypos) {
        // The first draw after the lists were reset adds the page before the current one as each
        // list's start. Example: drawing begins on page 3, so every list becomes ["0", "2"]. Later
        // draws see more than one entry and add nothing.
        if (autofitLists != null) {
            for (int listCounter = 0; listCounter < autofitLists.length;
                    listCounter++) {
                Vector element = autofitLists[listCounter];
                if (element != null && element.size() == 1) {
                    element.addElement(Integer.toString(rt.currentPage - 1));
                }
            }

        }
        // The first column starts at ypos and at the section's left edge plus the scale argument.
        // Both maxY and the tail-cycle base follow from these values.
        lineY = ypos;
        maxY = lineY;
        elementOffset = font + getLayoutY();
        drawOffset = getLeft() + scale;
        baseY = drawOffset;
        cycleIndex = 0;
        // rows is a copy of items taken for this draw.
        rows = (Vector)items.clone();
        // rowIndex starts as the total height of the repeating footers. Rows must end at least
        // that far above getHeight2() so those footers still fit on the page.
        rowIndex = sumFooterHeights(rt);
        boolean printFlag = true;
        // With the forward flag set and items holding only header and footer markers, no row is
        // drawn. Example: 2 levels and no rows or padding give 4 markers. The section marks itself
        // done, and the MP page layout is stepped only when every AutofitSection and cross-tab on
        // its current layout is done and nothing is pending.
        if (isForward() && rows.size() == groupHeaders.size() * 2) {
            setNeedsRepaint(true);
            ReportGroup2 group = rt.getRootSection()
                    .getBandByName("MP");
            int order = group.getOrder();
            int count = 0;
            if (order > 1) {
                count = group.getBand(order - 2).getElementCount();
            } else {
                count = group.getComponentCount();
            }
            for (int counter = 0; counter < count; counter++)
            {
                ReportComponent element;
                if (order > 1) {
                    element = group.getBand(order - 2).getElement(counter);
                }
                else {
                    element = group.getComponent(counter);
                }
                if (element instanceof AutofitSection) {
                    DataComponent comp = (DataComponent)element;
                    if (printFlag == true && !comp.isNeedsRepaint()) {
                        printFlag = false;
                    }
                } else if ((element instanceof CrossTabComponent) && printFlag == true) {
                    CrossTabComponent cross = (CrossTabComponent)element;
                    if (!cross.isNeedsRepaint()) {
                        printFlag = false;
                    }
                }
            }

            if (rt.pending || autoFit) {
                printFlag = false;
            }
            if (printFlag) {
                group.setOrder(rt.getRootSection().getBandByName("MP").getOrder() + 1);
            }
            return lineY;
        }
        // A pending redraw rewinds to the row where the previous draw began, so the same rows are
        // laid out again. Otherwise the starting row is remembered for such a redraw.
        if (rt.pending) {
            currentRow = savedCurrentRow;
        } else {
            savedCurrentRow = currentRow;
        }
        boolean rowFlag = true;
        // With no items, limit 1 draws no group headers. The data header is drawn only when there
        // are no group levels. A header that does not fit makes the draw return 0.
        if (items.size() == 0 && !addPendingHeader(rt, g2d, 1, printing,
                scalewidth)) {
            return 0;
        }
        countValue = 0;
        boolean empty = false;
        // URF output gets the viewer attached before anything is drawn.
        if (g2d instanceof UrfGraphics2D) {
            ((UrfGraphics2D)g2d).attachViewer(viewer);
        }
        // Font flags and pending cells are per draw, so cells from an earlier page are not drawn
        // again.
        fontNameSeen = false;
        fontSizeSeen = false;
        pendingCells = new Hashtable();
        // Deepest bottom among the columns filled in the current tail cycle. A wrap to the first
        // column starts below it.
        int baseLy = 0;
        while (currentRow < items.size()) {
            // Snapshot of the template's values before this row. It is restored after footers are
            // drawn for a row that moves to the next page, so that row starts from the same values
            // there.
            Hashtable templatevalues = ReportItemApplier.copyHashtable(rt);
            if (rt.cancelled) {
                return 0;
            }
            // Cleared per row; only this row's nested cross-tabs can set it again.
            autoFit = false;
            String sectionName = (String)((Vector)items.elementAt(currentRow))
                    .elementAt(0);
            // Set at the first data row only while neither flag is set. layoutGroupRow later moves
            // it to fontSizeSeen after an expandable band.
            if (!fontNameSeen && !fontSizeSeen && sectionName.equals("DA")) {
                fontNameSeen = true;
            }

            // Defaults to one past the last level. A header row whose name matches a level's key
            // gets that level's 1-based number. That number decides which headers are repeated,
            // and whether the data header follows when it equals the level count.
            int groupIndex = groupHeaders.size() + 1;
            // The stored band is cloned, so row options can be applied to the copy. Only a
            // positive resulting height is written back to the stored band.
            ReportGroup2 grouprow = (ReportGroup2)getBandByName(sectionName).clone();
            int savepos = lineY;
            int maxHeight;
            // Iterated footers may use the full height. The space reserved for this footer level
            // and deeper levels is released from rowIndex. Example: footer heights [10, 20, 30]
            // reserve 60; a GF2 row subtracts 20 + 30, leaving 10.
            if (grouprow.isIteration() && grouprow.getName().length() > 2 &&
                    grouprow.getName().substring(0, 2).equals("GF")) {
                maxHeight = getHeight2();
                int footerLevel = (new Integer(grouprow.getName().substring(2)).intValue() -
                                   1);
                for (int iCnt = footerLevel; iCnt < indexes.length; iCnt++) {
                    rowIndex = rowIndex - indexes[iCnt];
                }
            } else {
                // Other rows must end above the space still reserved for the repeating footers.
                maxHeight = getHeight2() - rowIndex;
            }
            int localOrder = grouprow.getOrder();
            // A header row remembers the next item, normally the group's first data row, as the
            // current group values. When there is no next item, an empty vector is used.
            if (grouprow.getName().substring(0, 2).equals("GH")) {
                Vector addition = null;
                try {
                    addition = (Vector)items.elementAt(currentRow + 1);
                } catch (Exception exception) {
                    addition = new Vector();
                }
                hasGroupHeader = true;
                groupValues = (Vector)addition.clone();
            }
            for (int groupTestCounter = 0; groupTestCounter < groupHeaders.size();
                    groupTestCounter++) {
                if (sectionName.equals(((SortSpec)groupHeaders.elementAt(
                        groupTestCounter)).getKey())) {
                    groupIndex = groupTestCounter + 1;
                }
            }

            // The row options decide visibility. A positive height after options is used as the
            // row height. A row that had height but got 0 from its options is skipped by the
            // branch below without being drawn.
            int headerheight = 0;
            headerheight = grouprow.getHeight();
            ReportItemApplier.applyRowOptions(rt, this, grouprow);
            if (grouprow.getHeight() > 0) {
                int combine = grouprow.getHeight();
                grouprow = getBandByName(sectionName);
                grouprow.setHeight(combine);
            } else if (headerheight > 0) {
                if (sectionName.length() > 2 &&
                        sectionName.substring(0, 2).equals("GF")) {
                    if (currentRow < items.size() - 1) {
                        ReportGroup2 checkbreak = getBandByName("GH" +
                                sectionName.substring(2,
                                3));
                        // A skipped footer whose header has a page break ends the page, except for
                        // the listed export codes. Level 1 always breaks. Deeper levels break only
                        // when the next item is not another footer, so nested footers stay
                        // together.
                        if (checkbreak.isPageBreak() && rt.exportCode != 6 &&
                                rt.exportCode != 5 &&
                                rt.exportCode != 8 &&
                                rt.exportCode != 21) {
                            // Breaking steps the header to its next sub-page layout and leaves the
                            // loop. At the last layout the order wraps to 1 and the loop also
                            // steps past this footer.
                            if (Integer.parseInt(sectionName.substring(2, 3)) ==
                                    1) {
                                if (checkbreak.getOrder() - 1 <
                                        checkbreak.getBandCount()) {
                                    checkbreak
                                            .setOrder(checkbreak.getOrder() +
                                            1);
                                    break;
                                } else {
                                    checkbreak.setOrder(1);
                                    currentRow++;
                                    break;
                                }
                            }
                            String comparename = (String)((Vector)items
                                    .elementAt(currentRow + 1)).elementAt(0);
                            if (comparename.length() <= 2 ||
                                    !comparename.substring(0, 2).equals("GF")) {
                                if (checkbreak.getOrder() - 1 <
                                        checkbreak.getBandCount()) {
                                    checkbreak
                                            .setOrder(checkbreak.getOrder() +
                                            1);
                                    break;
                                } else {
                                    checkbreak.setOrder(1);
                                    currentRow++;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The skipped row is consumed.
                currentRow++;
                // When the skipped row was the innermost header, the data header must follow. If
                // the data header does not fit, the page ends with footers or the next column
                // starts; at order 1 it is drawn through addPendingHeader with -1.
                if (groupIndex == groupHeaders.size()) {
                    grouprow = getBandByName("DH");
                    if (rowFlag) {
                        if (lineY + grouprow.getHeight() > maxHeight) {
                            if (tail || !isInRange(drawOffset, scale)) {
                                if (lineY + rowIndex <= getHeight2()) {
                                    drawFooters(rt, g2d, printing, scalewidth);
                                }
                                break;
                            }
                            drawOffset += getWidth2() / getDivisor();
                            maxY = lineY;
                            lineY = ypos;
                            continue;
                        }
                        if (grouprow.getOrder() == 1) {
                            if (!addPendingHeader(rt, g2d, -1, printing,
                                    scalewidth)) {
                                break;
                            }
                        }
                    }
                }
                continue;
            }
            // Counts data rows drawn in this draw. The footer draw at a page end briefly steps it
            // back.
            if (sectionName.equals("DA")) {
                countValue++;
            }
            // At the top of the area, or at the very first item at order 1, the headers above this
            // row are drawn again. Example: 2 levels and a data row with groupIndex 3 repeat GH1,
            // GH2 and the data header.
            if (lineY == 0 || currentRow == 0 && grouprow.getOrder() == 1) {
                if (rowFlag) {
                    if (!addPendingHeader(rt, g2d, groupIndex, printing,
                            scalewidth)) {
                        break;
                    }
                }
            }
            // Keeps the row and item heights from before any growth, so they can be restored after
            // drawing or when the row does not fit.
            ReportGroup2 saveclone = (ReportGroup2)grouprow.clone();
            int location = grouprow.getHeight();
            int heightchange = 0;
            grouprow.getName();
            // Unless the previous row was cut at the margin, autosize column items get fresh
            // values and styles before they are measured. HTML items are marked so their layout is
            // rebuilt below.
            if (!bottomMarginHit) {
                int drawcount = 0;
                if (localOrder > 1) {
                    drawcount = grouprow.getBand(localOrder - 2)
                            .countReportItems();
                } else {
                    drawcount = grouprow.getItemCount();
                }
                for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                {
                    ReportItem drawitem;
                    if (localOrder > 1) {
                        drawitem = grouprow.getBand(localOrder - 2)
                                .getReportItem(pageCounter);
                    }
                    else {
                        drawitem = grouprow.getItem(pageCounter);
                    }
                    if (drawitem.getAutosize() &&
                            (drawitem.getType().equals("COLUMN") ||
                            drawitem.getType().equals("USERCOLUMN") ||
                            drawitem.getType().equals("IMAGECOLUMN"))) {
                        if (drawitem.getHtmlCodeProc()) {
                            drawitem.setLoad(true);
                        }
                        drawitem.setValue(getValue(rt,
                                                   drawitem.getColumnName()));
                        ReportItemApplier.applyItemStyle(rt, this, drawitem,
                                grouprow.getName());
                    }
                }

            }
            // After a cut row, edgeWidth turns false, so the rest of that row draws with the
            // values it already has.
            if (bottomMarginHit) {
                edgeWidth = false;
            } else {
                edgeWidth = true;
            }
            bottomMarginHit = false;
            // Measuring pass: currentMax becomes the lowest item bottom in the template, and
            // heightchange the largest extra space any autosize item asks for.
            int currentMax = 0;
            boolean expandflag = false;
            int drawcount = 0;
            if (localOrder > 1) {
                drawcount = grouprow.getBand(localOrder - 2)
                        .countReportItems();
            } else {
                drawcount = grouprow.getItemCount();
            }
            for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
            {
                ReportItem drawitem;
                if (localOrder > 1) {
                    drawitem = grouprow.getBand(localOrder - 2)
                            .getReportItem(pageCounter);
                }
                else {
                    drawitem = grouprow.getItem(pageCounter);
                }
                currentMax = Math
                        .max(drawitem.getStartYPos() +
                             drawitem.getHeight(),
                             currentMax);
                if (drawitem.getAutosize() && drawitem.getVisible()) {

                    // HTML content is laid out only when it was marked for loading. The layout
                    // returns the text, the table and the background color in that order.
                    if (drawitem.getLoad() && drawitem.getHtmlCodeProc()) {
                        drawitem.setLoad(false);
                        HtmlTableLayout layout = new HtmlTableLayout();
                        int top = drawitem.getLineThickness("T");
                        int bottom = drawitem.getLineThickness("B");
                        int left = drawitem.getLineThickness("L");
                        int right = drawitem.getLineThickness("R");
                        Vector layoutitems = layout.layout(g2d,
                                drawitem.getValue(),
                                drawitem.getStartPoint().x + drawOffset,
                                lineY,
                                drawitem.getWidth(),
                                drawitem.getHeight(),
                                top,
                                bottom,
                                left,
                                right,
                                drawitem.getTopMargin(),
                                drawitem.getBottomMargin(),
                                drawitem.getLeftMargin(),
                                drawitem.getRightMargin(),
                                scalewidth,
                                drawitem.getFontName(),
                                drawitem.getFontStyle(),
                                drawitem.getFontSize());
                        drawitem.setValueHtml((Vector)layoutitems
                                .elementAt(0));
                        drawitem.setValueTable((Vector)layoutitems
                                .elementAt(1));
                        drawitem.setBodybgcolor((Color)layoutitems
                                .elementAt(2));
                    }
                    expandflag = true;
                    int addheight = drawitem.getExpandspace(g2d);
                    if (addheight > heightchange) {
                        heightchange = addheight;
                        // Growth is capped so the row ends at maxHeight, and the cut is recorded.
                        // Example: lineY 900, row 50, maxHeight 1000 and 80 extra: heightchange
                        // becomes 50, ending at 1000. If the row already starts past the limit,
                        // the value turns negative.
                        if (lineY + location + heightchange > maxHeight) {
                            heightchange = maxHeight - lineY - location;
                            bottomMarginHit = true;
                        }
                    }
                    // Each autosize item grows by the running heightchange at that point in the
                    // loop.
                    if (heightchange > 0) {
                        drawitem.setHeight(drawitem.getHeight() +
                                           heightchange);
                    }
                }
            }

            // Only when an autosize item was seen is the row height set to the lowest item bottom
            // plus the growth.
            if (expandflag) {
                grouprow.setHeight(currentMax + heightchange);
            }
            // A single-row band with autofit font size that starts above the limit and crosses it
            // may still be drawn here, because its font shrinks. The try ignores a lone component
            // that is not a ReportBand.
            boolean autoflag = false;
            try {
                if (localOrder > 1) {
                    if (grouprow.getBand(localOrder - 2).getElementCount()
                            ==
                            1) {
                        ReportBand secondaryBand = (ReportBand)
                                grouprow.getBand(localOrder - 2).
                                getElement(0);
                        if (secondaryBand.isSingleRowSection() &&
                                secondaryBand.getAutofitFontSizeFlag() &&
                                lineY + grouprow.getHeight() > maxHeight &&
                                lineY < maxHeight) {
                            autoflag = true;
                        }
                    }
                } else if (grouprow.getComponentCount() == 1) {
                    ReportBand secondaryBand = (ReportBand)grouprow
                            .getComponent(0);
                    if (secondaryBand.isSingleRowSection() &&
                            secondaryBand.getAutofitFontSizeFlag() &&
                            lineY + grouprow.getHeight() > maxHeight &&
                            lineY < maxHeight) {
                        autoflag = true;
                    }
                }
            } catch (Exception exception) {}
            // A row that does not fit, or a negative growth, ends the column unless autoflag
            // allows it. empty bypasses this for the next layout of an expandable single-row
            // section.
            if ((lineY + grouprow.getHeight() > maxHeight && autoflag == false ||
                 heightchange < 0) && empty == false) {
                // Negative growth means the row already starts past the limit. The row and item
                // heights go back to their template values before the page ends.
                if (heightchange < 0) {
                    grouprow.setHeight(saveclone.getHeight());
                    int drawcountclone = 0;
                    if (localOrder > 1) {
                        drawcountclone = saveclone
                                .getBand(localOrder - 2).countReportItems();
                    } else {
                        drawcountclone = saveclone.getItemCount();
                    }
                    for (int pageCounter = 0; pageCounter < drawcountclone;
                            pageCounter++) {
                        ReportItem drawitemclone;
                        if (localOrder > 1) {
                            drawitemclone = saveclone
                                    .getBand(localOrder - 2).
                                    getReportItem(pageCounter);
                        }
                        else {
                            drawitemclone = saveclone.getItem(pageCounter);
                        }
                        if (localOrder > 1) {
                            grouprow.getBand(localOrder - 2).getReportItem(
                                    pageCounter).setHeight(drawitemclone.
                                    getHeight());
                        } else {
                            grouprow.getItem(pageCounter).setHeight(
                                    drawitemclone.
                                    getHeight());
                        }
                    }
                }
                if (autoflag == false) {
                    // With tail set, or when isInRange is false for the current x, the page ends.
                    // Otherwise the next column starts at ypos, one column width further right.
                    // Example: width 600 and divisor 3 give steps of 200.
                    if (tail || !isInRange(drawOffset, scale)) {
                        // Footers are drawn only if the reserved footer space still fits below
                        // lineY.
                        if (lineY + rowIndex <= getHeight2()) {
                            // currentRow and countValue are stepped back for the footer draw and
                            // restored afterwards, so the row that did not fit is drawn again on
                            // the next page.
                            currentRow--;
                            countValue--;
                            drawFooters(rt, g2d, printing, scalewidth);
                            countValue++;
                            currentRow++;
                            ReportItemApplier.replaceValues(rt,
                                    templatevalues);
                        }
                        break;
                    } else {
                        drawOffset += getWidth2() / getDivisor();
                        maxY = lineY;
                        lineY = ypos;
                        continue;
                    }
                }
            }
            // A fixed-position row is printed at its own top. lineY is moved back by the same
            // distance after drawing.
            if (printing) {
                if (grouprow.isFixedPosition()) {
                    lineY = grouprow.getTop();
                }
            }
            // Items are drawn here directly when printing, when the row was cut, or for header
            // rows. Otherwise only the nested components drawn by renderGroupRow appear.
            if (printing || bottomMarginHit ||
                    (grouprow.getName().length() > 2 &&
                     grouprow.getName().substring(0, 2).equals("GH"))) {
                Vector drawItems = new Vector();
                drawcount = 0;
                if (localOrder > 1) {
                    drawcount = grouprow.getBand(localOrder - 2)
                            .countReportItems();
                } else {
                    drawcount = grouprow.getItemCount();
                }
                for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                {
                    ReportItem drawitem;
                    if (localOrder > 1) {
                        drawitem = grouprow.getBand(localOrder - 2)
                                .getReportItem(pageCounter);
                    }
                    else {
                        drawitem = grouprow.getItem(pageCounter);
                    }
                    // When edgeWidth is true, fixed-size column items load their value first. A
                    // value that cannot be read shows as an empty string, and styles are applied
                    // except to static text, images and arguments.
                    if (edgeWidth) {
                        if (!drawitem.getAutosize()) {
                            if (drawitem.getType().equals("COLUMN")) {
                                try {
                                    drawitem.setValue(getValue(rt,
                                            drawitem.getColumnName()));
                                } catch (Exception exception3) {
                                    DebugLog.printLine(
                                            "MasterDataComponent: " +
                                            exception3.getMessage());
                                    drawitem.setValue(fallbackValue(drawitem
                                            .getColumnName()));
                                }
                            }
                            if (!drawitem.getType().equals("COMMONTEXT") &&
                                !drawitem.getType().equals("COMMONIMAGE") &&
                                !drawitem.getType().equals("ARGUMENT")) {
                                ReportItemApplier.applyItemStyle(rt, this,
                                        drawitem,
                                        grouprow.getName());
                            }
                        }
                    }
                    drawItems.add(drawitem);
                }

                // When printing data rows, each suppressed column name is looked up among this
                // layout's items. A match of type COLUMN or USERCOLUMN is handed to trackItem.
                if (sectionName.equals("DA") && grouprow.getItemCount() > 0)
                {
                    if (printing) {
                        Vector columnNames = grouprow.
                                getSuppressColumns();
                        for (int nameCounter = 0;
                                nameCounter < columnNames.size();
                                nameCounter++) {
                            ReportItem compitem = (ReportItem)drawItems
                                    .elementAt(0);
                            drawcount = 0;
                            if (localOrder > 1) {
                                drawcount = grouprow.getBand(localOrder - 2)
                                        .countReportItems();
                            } else {
                                drawcount = grouprow.getItemCount();
                            }
                            for (int compCounter = 0;
                                    compCounter < drawcount;
                                    compCounter++) {
                                if (localOrder > 1) {
                                    compitem = grouprow
                                               .getBand(localOrder - 2)
                                               .getReportItem(compCounter);
                                }
                                else {
                                    compitem = grouprow.getItem(
                                            compCounter);
                                }
                                if (compitem.
                                    getColumnName()
                                    .equals((String) columnNames
                                            .elementAt(nameCounter))) {
                                    break;
                                }
                            }
                            if (compitem.getType().equals("COLUMN") ||
                                compitem.getType().equals(
                                    "USERCOLUMN")) {
                                trackItem(compitem);
                            }
                        }
                    }
                }

                drawcount = 0;
                if (localOrder > 1) {
                    drawcount = grouprow.getBand(localOrder - 2)
                            .countReportItems();
                } else {
                    drawcount = grouprow.getItemCount();
                }
                for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                {
                    ReportItem drawitem;
                    if (localOrder > 1) {
                        drawitem = grouprow.getBand(localOrder - 2)
                                .getReportItem(pageCounter);
                    }
                    else {
                        drawitem = grouprow.getItem(pageCounter);
                    }
                    // Autosize items draw through the chained call at the current column and line.
                    // Fixed items are printed only when printing.
                    if (drawitem.getAutosize()) {
                        drawitem.drawAtPrintChained(g2d,
                                                    drawOffset,
                                                    elementOffset +
                                                    lineY, printing,
                                                    scalewidth);
                    } else if (printing) {
                        boolean variableset = false;
                        // Static text, images and arguments are cloned before styling, so the
                        // shared template item keeps its own style.
                        if (drawitem.getType().equals("COMMONTEXT") ||
                                drawitem.getType().equals("COMMONIMAGE") ||
                                drawitem.getType().equals("ARGUMENT")) {
                            variableset = true;
                            drawitem = (ReportItem)drawitem
                                       .clone();
                            ReportItemApplier.applyItemStyle(rt, this,
                                    drawitem,
                                    grouprow.getName());
                        }
                        // An autofont item gets a fitted font size on a clone. A clone is made
                        // only if one was not already taken for styling.
                        if (drawitem.getAutofont() > 0) {
                            if (variableset == false) {
                                drawitem = (ReportItem)drawitem
                                           .clone();
                            }
                            drawitem.setFontSize(drawitem.getAdjustFontSize(
                                    g2d,
                                    drawitem.
                                    getAutofont()));
                        }
                        drawitem.drawAtPrint(g2d, drawOffset,
                                             elementOffset + lineY,
                                             scalewidth);
                    }
                }

            }
            // renderGroupRow draws the nested components. A false result means they need more
            // space; an exception marks the section for repaint and stops the draw.
            try {
                expandSpace = !renderGroupRow(rt, g2d, grouprow, printing,
                                              scalewidth,
                                              drawOffset - getLeft(),
                                              0, 0);
                if (expandSpace) {
                    // Unfinished nested parts end the page or column. On the page-end path the
                    // row's height is added before the footers are drawn, and its height is
                    // restored.
                    if (tail || !isInRange(drawOffset, scale)) {
                        lineY += grouprow.getHeight();
                        grouprow.setHeight(saveclone.getHeight());
                        if (lineY + rowIndex <= getHeight2()) {
                            drawFooters(rt, g2d, printing, scalewidth);
                        }
                        break;
                    } else {
                        drawOffset += getWidth2() / getDivisor();
                        maxY = lineY;
                        lineY = ypos;
                        continue;
                    }
                } else {
                    // Everything finished, so the components' repaint flags are cleared for their
                    // next use.
                    clearRepaintFlags(grouprow);
                }
            } catch (Exception expandException) {
                setNeedsRepaint(true);
                break;
            }
            if (rt.sectionIndex == 0) {
                // Pages are recorded only for section index 0 and only when the nested parts
                // finished. A GF<n> row appends the current page to list n - 1. Example: GF1 drawn
                // on page 4 adds "4" to list 0.
                if (sectionName.length() > 2 &&
                        sectionName.substring(0, 2).equals("GF") && expandSpace == false) {
                    int iFlag = Integer.parseInt(sectionName.substring(2,
                            3));
                    autofitLists[iFlag - 1].addElement(Integer
                            .toString(rt.currentPage));
                } else if (sectionName.length() > 1 &&
                           sectionName.substring(0, 2).equals("DA") && expandSpace == false) {
                    // Data rows append the current page to the last list.
                    int idx = groupHeaders.size();
                    autofitLists[idx].addElement(Integer
                            .toString(rt.currentPage));
                }
            }
            // With tail set, rows are dealt across the columns in turn, as long as advanceCycle
            // returns true. Cycle 0 means the row wrapped back to the first column: lineY moves
            // down past the row and never above baseLy.
            if (tail && grouprow.getHeight() > 0 && advanceCycle()) {
                if (cycleIndex == 0) {
                    lineY = lineY + grouprow.getHeight();
                    drawOffset = baseY;
                    lineY = Math.max(lineY, baseLy);
                    baseLy = 0;
                } else {
                    // For other cycle positions, the row sits beside the previous one in column
                    // cycleIndex. Example: width 600 and divisor 3 put cycle 2 at baseY + 400.
                    maxY = lineY + grouprow.getHeight();
                    baseLy = Math.max(maxY, baseLy);
                    drawOffset = baseY + cycleIndex *
                                 (getWidth2() / getDivisor());
                }
            } else {
                lineY = lineY + grouprow.getHeight();
            }
            // The stored band and its items go back to template heights, so the next use of this
            // band starts unstretched.
            grouprow.setHeight(saveclone.getHeight());
            drawcount = 0;
            if (localOrder > 1) {
                drawcount = saveclone.getBand(localOrder - 2)
                        .countReportItems();
            } else {
                drawcount = saveclone.getItemCount();
            }
            for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
            {
                ReportItem drawitemclone;
                if (localOrder > 1) {
                    drawitemclone = saveclone.getBand(localOrder - 2)
                            .getReportItem(pageCounter);
                }
                else {
                    drawitemclone = saveclone.getItem(pageCounter);
                }
                if (localOrder > 1) {
                    grouprow.getBand(localOrder - 2).getReportItem(
                            pageCounter).setHeight(drawitemclone.
                            getHeight());
                } else {
                    grouprow.getItem(pageCounter).setHeight(drawitemclone.
                            getHeight());
                }
            }

            if (!bottomMarginHit) {
                boolean splitFlag = false;
                drawcount = 0;
                if (localOrder > 1) {
                    drawcount = grouprow.getBand(localOrder - 2)
                            .getElementCount();
                } else {
                    drawcount = grouprow.getComponentCount();
                }
                // A hidden component of this layout means part of the row was deferred. The page
                // or column ends without moving to the next row.
                for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                {
                    ReportComponent splitComponent;
                    if (localOrder > 1) {
                        splitComponent = grouprow.getBand(localOrder - 2)
                                .getElement(pageCounter);
                    }
                    else {
                        splitComponent = grouprow.getComponent(pageCounter);
                    }
                    if (splitComponent.isHidden()) {
                        splitFlag = true;
                        break;
                    }
                }

                if (splitFlag) {
                    if (tail || !isInRange(drawOffset, scale)) {
                        if (lineY + rowIndex <= getHeight2()) {
                            drawFooters(rt, g2d, printing, scalewidth);
                        }
                        break;
                    } else {
                        drawOffset += getWidth2() / getDivisor();
                        maxY = lineY;
                        lineY = ypos;
                        continue;
                    }
                } else if (groupIndex == groupHeaders.size()) {
                    // After the innermost header, the data header must fit, or the page or column
                    // ends. At order 1 it is drawn through addPendingHeader.
                    grouprow = getBandByName("DH");
                    if (rowFlag) {
                        if (lineY + grouprow.getHeight() > maxHeight) {
                            if (tail || !isInRange(drawOffset, scale)) {
                                if (lineY + rowIndex <=
                                        getHeight2()) {
                                    drawFooters(rt, g2d, printing,
                                            scalewidth);
                                }
                                break;
                            } else {
                                drawOffset += getWidth2() /
                                        getDivisor();
                                maxY = lineY;
                                lineY = ypos;
                                continue;
                            }
                        } else if (grouprow.getOrder() == 1) {
                            if (!addPendingHeader(rt, g2d, -1, printing,
                                    scalewidth)) {
                                break;
                            }
                        }
                    }
                }
                if (sectionName.length() > 2 &&
                        sectionName.substring(0, 2).equals("GF")) {
                    if (currentRow < items.size() - 1) {
                        grouprow = getBandByName("GH" +
                                             sectionName.substring(2,
                                3));

                        // A footer whose header has a page break ends the page, unless the export
                        // code is one of the listed ones. Level 1 always breaks; deeper levels
                        // break only when no further footer follows.
                        if (grouprow.isPageBreak() &&
                                rt.exportCode != 6 &&
                                rt.exportCode != 5 &&
                                rt.exportCode != 8 &&
                                rt.exportCode != 13 &&
                                rt.exportCode != 10 &&
                                rt.exportCode != 11 &&
                                rt.exportCode != 16 && rt.exportCode != 14 &&
                                rt.exportCode != 21) {
                            int level = Integer.parseInt(sectionName.substring(2,
                                    3));
                            // The header steps through its sub-page layouts one break at a time.
                            // It wraps to 1 and steps past the footer when the last layout is
                            // reached.
                            if (level == 1) {
                                if (grouprow.getOrder() - 1 <
                                        grouprow.getBandCount()) {
                                    grouprow
                                            .setOrder(grouprow.getOrder() +
                                            1);
                                    break;
                                } else {
                                    grouprow.setOrder(1);
                                    currentRow++;
                                    break;
                                }
                            } else {
                                String comparename = (String)((Vector)items
                                        .elementAt(currentRow + 1)).elementAt(0);
                                if (comparename.length() <= 2 ||
                                        !comparename.substring(0, 2).equals("GF")) {
                                    if (grouprow.getOrder() - 1 <
                                            grouprow.getBandCount()) {
                                        grouprow.setOrder(grouprow.
                                                getOrder() + 1);
                                        break;
                                    } else {
                                        grouprow.setOrder(1);
                                        currentRow++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Steps the row to its next sub-page layout. Orders run from 1 to getBandCount() +
                // 1, so a band with 2 sub-pages is drawn in three parts before currentRow moves
                // on. A cut or overflowing row keeps its place, and rowFlag false keeps headers
                // from being repeated for it.
                if (!bottomMarginHit && !autoFit) {
                    rowFlag = true;
                    grouprow = getBandByName(sectionName);
                    if (grouprow.getOrder() - 1 <
                            grouprow.getBandCount()) {
                        grouprow.setOrder(grouprow.getOrder() + 1);
                    } else {
                        grouprow.setOrder(1);
                        currentRow++;
                    }
                    empty = false;
                    // When the next layout is a single-row section of an expandable band, empty
                    // lets that part draw even if it does not fit.
                    if (localOrder < grouprow.getOrder()) {
                        try {
                            if (grouprow.getBand(grouprow.getOrder() - 2)
                                    .isSingleRowSection() &&
                                    grouprow.isExpandable()) {
                                empty = true;
                            }
                        } catch (Exception exception2) {}
                    }
                } else {
                    rowFlag = false;
                }
                // When this row is a footer and groupIndex equals the level count, the remembered
                // group values are cleared.
                if (grouprow.getName().substring(0, 2).equals("GF") &&
                    groupIndex == groupHeaders.size()) {
                    hasGroupHeader = false;
                    groupValues = null;
                }
                // Restores the flow position after a fixed-position print. Example: savepos 400,
                // top 100 and height 50 leave lineY at 450.
                if (printing) {
                    if (grouprow.isFixedPosition()) {
                        lineY = savepos + (lineY - grouprow.getTop());
                    }
                }
                continue;
            }
            // Reached after a cut row: the page ends, or the next column takes the rest of the
            // row, with currentRow unchanged.
            if (tail || !isInRange(drawOffset, scale)) {
                if (lineY + rowIndex <= getHeight2()) {
                    drawFooters(rt, g2d, printing, scalewidth);
                }
                break;
            }
            drawOffset += getWidth2() / getDivisor();
            maxY = lineY;
            lineY = ypos;
        }

        // Pending cells are drawn last, at page coordinates, and only when printing.
        if (printing) {
            if (pendingCells != null && pendingCells.size() > 0) {
                for (Enumeration en = pendingCells.elements();
                        en.hasMoreElements(); ) {
                    Object listitem = en.nextElement();
                    if (listitem != null) {
                        CellItem drawitem = (CellItem)listitem;
                        boolean sizeFlag = drawitem.getAutoFit();
                        // Autofont cells only get a fitted size. Autofit cells go through the
                        // shrink loop below.
                        if (drawitem.getAutofont() > 0 && !sizeFlag) {
                            drawitem.setFontSize(drawitem.getAdjustFontSize(g2d,
                                    drawitem
                                    .getAutofont()));
                        }
                        if (sizeFlag) {
                            int minsize = drawitem.getAutofitFontSize(g2d,
                                    drawitem
                                    .getFontSize());
                            drawitem.setFontSize(minsize);
                            int currentwidth = drawitem.getTextWidth();
                            int minwidth = drawitem.getMinTextWidth();
                            boolean isfit = false;
                            // shrink the text width first, then the font size, until the cell fits
                            while (!isfit) {
                                isfit = drawitem.getAutofit(g2d,
                                        drawitem.getWidth(),
                                        drawitem
                                        .getHeight(),
                                        minsize, true);
                                if (!isfit) {
                                    // Text width drops by 1 down to the minimum. The width then
                                    // resets to 100 and the font size drops by 1. Example: width
                                    // 103 and minimum 100 try 103, 102, 101 and 100 before the
                                    // font shrinks.
                                    if (currentwidth > minwidth) {
                                        currentwidth--;
                                        drawitem.setTextWidth(
                                                currentwidth);
                                    } else {
                                        currentwidth = 100;
                                        drawitem.setTextWidth(
                                                currentwidth);
                                        minsize--;
                                    }
                                }
                            }

                            drawitem.setFontSize(minsize);
                        }
                        // Cells are drawn in the table's enumeration order.
                        drawitem.drawAtPrint(g2d, 0, 0, scalewidth);
                    }
                }

            }
        }
        // Once all items are drawn, the section marks itself done. The MP page layout is stepped
        // only when every AutofitSection and cross-tab on its current layout is done, no spanning
        // items are pending, and no overflow is open.
        boolean repaintFlag = true;
        if (currentRow >= items.size() && isNeedsRepaint() == false) {
            setNeedsRepaint(true);
            ReportGroup2 group = rt.getRootSection()
                    .getBandByName("MP");
            int order = group.getOrder();
            int count2 = 0;
            if (order > 1) {
                count2 = group.getBand(order - 2).getElementCount();
            } else {
                count2 = group.getComponentCount();
            }
            for (int counter2 = 0; counter2 < count2; counter2++) {
                ReportComponent pageElement;
                if (order > 1) {
                    pageElement = group.getBand(order - 2).getElement(counter2);
                }
                else {
                    pageElement = group.getComponent(counter2);
                }
                if (pageElement instanceof AutofitSection) {
                    DataComponent comp2 = (DataComponent)pageElement;
                    if (repaintFlag == true && !comp2.isNeedsRepaint()) {
                        repaintFlag = false;
                    }
                } else if ((pageElement instanceof CrossTabComponent) && repaintFlag == true) {
                    CrossTabComponent cross1 = (CrossTabComponent)pageElement;
                    if (!cross1.isNeedsRepaint()) {
                        repaintFlag = false;
                    }
                }
            }

            // rt.pending is refreshed from the root section here. The next draw of any section
            // then redraws from its saved row.
            rt.pending = rt.getRootSection().hasSpanningItems();

            if (rt.pending || autoFit) {
                repaintFlag = false;
            }
            if (repaintFlag) {
                int num = rt.getRootSection().getBandByName("MP").getOrder();
                rt.getRootSection().getBandByName("MP").setOrder(num + 1);
            }
        }
        // Same choice as getRowCount, so the caller gets the deepest column bottom.
        if (getDivisor() > 1 && maxY > lineY) {
            return maxY;
        } else {
            return lineY;
        }
    }

    /**
     * Draws the headers GH1 to GH(limit - 1), then the data header when limit is -1 or one past
     * the last level. Non-iterated headers are skipped. Returns false as soon as a header would
     * cross getHeight2(). Otherwise it returns the result of the last renderGroupRow call,
     * which is true if nothing was rendered.
     */
    private boolean addPendingHeader(ReportTemplate rt, Graphics2D g2d, int limit,
            boolean printing, double scalewidth) {
        boolean flag = true;
        // limit is exclusive, so limit 1 draws no group header, and a row of level n repeats GH1
        // to GH(n - 1).
        for (int counter = 1; counter < limit; counter++) {
            ReportGroup2 grouprow = (ReportGroup2)getBandByName("GH" + counter)
                                    .clone();
            int headerheight = 0;
            headerheight = grouprow.getHeight();
            ReportItemApplier.applyRowOptions(rt, this, grouprow);
            if (grouprow.getHeight() > 0) {
                int combine = grouprow.getHeight();
                grouprow = getBandByName("GH" + counter);
                grouprow.setHeight(combine);
            } else if (headerheight > 0) {
                continue;
            }
            // Headers must fit in the full height because they are checked before the footer
            // reservation is used. Headers already drawn stay drawn when a later one fails.
            if (lineY + grouprow.getHeight() > getHeight2()) {
                return false;
            }
            int localOrder = grouprow.getOrder();
            // Non-iterated headers are not repeated and take no space.
            if (grouprow.isIteration()) {
                if (printing) {
                    int drawcount = 0;
                    if (localOrder > 1) {
                        drawcount = grouprow.getBand(localOrder - 2)
                                .countReportItems();
                    } else {
                        drawcount = grouprow.getItemCount();
                    }
                    for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                    {
                        ReportItem drawitem;
                        if (localOrder > 1) {
                            drawitem = grouprow.getBand(localOrder - 2)
                                    .getReportItem(pageCounter);
                        }
                        else {
                            drawitem = grouprow.getItem(pageCounter);
                        }
                        // Static items are cloned before styling so the shared template keeps its
                        // style. Autofont items get a fitted size before drawing.
                        if (drawitem.getType().equals("COMMONTEXT") ||
                            drawitem.getType().equals("COMMONIMAGE") ||
                            drawitem.getType().equals("ARGUMENT")) {
                            drawitem = (ReportItem)drawitem
                                       .clone();
                        }
                        ReportItemApplier.applyItemStyle(rt, this, drawitem,
                                grouprow.getName());
                        if (drawitem.getAutofont() > 0) {
                            drawitem.setFontSize(drawitem.getAdjustFontSize(
                                    g2d,
                                    drawitem.
                                    getAutofont()));
                        }
                        drawitem.drawAtPrint(g2d, drawOffset,
                                             elementOffset + lineY, scalewidth);
                    }

                }
                // Nested components are drawn only when printing or when the band is expandable.
                if (printing || grouprow.isExpandable()) {
                    flag = renderGroupRow(rt, g2d, grouprow, printing,
                                          scalewidth, drawOffset - getLeft(),
                                          0, 0);
                    if (flag) {
                        clearRepaintFlags(grouprow);
                    }
                }
                // Same column cycling as in drawContent, without the baseLy floor.
                if (tail && grouprow.getHeight() > 0 &&
                    advanceCycle()) {
                    if (cycleIndex == 0) {
                        lineY = lineY + grouprow.getHeight();
                        drawOffset = baseY;
                    } else {
                        maxY = lineY + grouprow.getHeight();
                        drawOffset = baseY + cycleIndex *
                                     (getWidth2() / getDivisor());
                    }
                } else {
                    lineY = lineY + grouprow.getHeight();
                }
            }
        }

        // The data header follows either when asked for directly with -1 or when the innermost
        // level's headers were all drawn.
        if (limit == -1 || limit == groupHeaders.size() + 1) {
            ReportGroup2 grouprow = (ReportGroup2)getBandByName("DH").clone();
            ReportItemApplier.applyRowOptions(rt, this, grouprow);
            if (grouprow.getHeight() > 0) {
                int combine = grouprow.getHeight();
                grouprow = getBandByName("DH");
                grouprow.setHeight(combine);
            }
            // The same full-height check applies; a data header that does not fit returns false
            // without drawing.
            if (lineY + grouprow.getHeight() > getHeight2()) {
                return false;
            }
            int localOrder = grouprow.getOrder();
            if (printing) {
                int drawcount = 0;
                if (localOrder > 1) {
                    drawcount = grouprow.getBand(localOrder - 2)
                            .countReportItems();
                } else {
                    drawcount = grouprow.getItemCount();
                }
                for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                {
                    ReportItem drawitem;
                    if (localOrder > 1) {
                        drawitem = grouprow.getBand(localOrder - 2)
                                .getReportItem(pageCounter);
                    }
                    else {
                        drawitem = grouprow.getItem(pageCounter);
                    }
                    if (drawitem.getType().equals("COMMONTEXT") ||
                        drawitem.getType().equals("COMMONIMAGE") ||
                        drawitem.getType().equals("ARGUMENT")) {
                        drawitem = (ReportItem)drawitem.clone();
                    }
                    ReportItemApplier.applyItemStyle(rt, this, drawitem,
                            grouprow.getName());
                    drawitem.drawAtPrint(g2d, drawOffset,
                                         elementOffset + lineY, scalewidth);
                }

            }
            if (printing || grouprow.isExpandable()) {
                flag = renderGroupRow(rt, g2d, grouprow, printing, scalewidth,
                                      drawOffset - getLeft(), 0, 0);
                if (flag) {
                    clearRepaintFlags(grouprow);
                }
            }
            if (tail && grouprow.getHeight() > 0 &&
                advanceCycle()) {
                if (cycleIndex == 0) {
                    lineY = lineY + grouprow.getHeight();
                    drawOffset = baseY;
                } else {
                    maxY = lineY + grouprow.getHeight();
                    drawOffset = baseY + cycleIndex *
                                 (getWidth2() / getDivisor());
                }
            } else {
                lineY = lineY + grouprow.getHeight();
            }
        }
        // Set after the header pass, whatever was drawn.
        pendingReset = true;
        return flag;
    }

    /**
     * Draws the iterated footers from the innermost level outward at the current position, with no
     * height check, because drawContent reserves their space through rowIndex. It returns the last
     * renderGroupRow result, or true when none ran.
     */
    private boolean drawFooters(ReportTemplate rt, Graphics2D g2d, boolean printing,
            double scalewidth) {
        boolean flag = true;
        for (int counter = groupHeaders.size(); counter > 0; counter--) {
            ReportGroup2 grouprow = (ReportGroup2)getBandByName("GF" + counter)
                                    .clone();
            int headerheight = 0;
            headerheight = grouprow.getHeight();
            ReportItemApplier.applyRowOptions(rt, this, grouprow);
            if (grouprow.getHeight() > 0) {
                int combine = grouprow.getHeight();
                grouprow = getBandByName("GF" + counter);
                grouprow.setHeight(combine);
            } else if (headerheight > 0) {
                continue;
            }
            int localOrder = grouprow.getOrder();
            if (grouprow.isIteration()) {
                if (printing) {
                    int drawcount = 0;
                    if (localOrder > 1) {
                        drawcount = grouprow.getBand(localOrder - 2)
                                .countReportItems();
                    } else {
                        drawcount = grouprow.getItemCount();
                    }
                    for (int pageCounter = 0; pageCounter < drawcount; pageCounter++)
                    {
                        ReportItem drawitem;
                        if (localOrder > 1) {
                            drawitem = grouprow.getBand(localOrder - 2)
                                    .getReportItem(pageCounter);
                        }
                        else {
                            drawitem = grouprow.getItem(pageCounter);
                        }
                        if (drawitem.getType().equals("COMMONTEXT") ||
                            drawitem.getType().equals("COMMONIMAGE") ||
                            drawitem.getType().equals("ARGUMENT")) {
                            drawitem = (ReportItem)drawitem
                                       .clone();
                        }
                        // Column items load their current value before styling, so the footer
                        // shows the values at the page end.
                        if (drawitem.getType().equals("COLUMN") ||
                            drawitem.getType().equals("USERCOLUMN") ||
                            drawitem.getType().equals("IMAGECOLUMN")) {
                            drawitem.setValue(getValue(rt,
                                                       drawitem.getColumnName()));
                        }
                        ReportItemApplier.applyItemStyle(rt, this, drawitem,
                                grouprow.getName());
                        if (drawitem.getAutofont() > 0) {
                            drawitem.setFontSize(drawitem.getAdjustFontSize(
                                    g2d,
                                    drawitem.
                                    getAutofont()));
                        }
                        drawitem.drawAtPrint(g2d, drawOffset,
                                             elementOffset + lineY, scalewidth);
                    }

                }
                if (printing || grouprow.isExpandable()) {
                    flag = renderGroupRow(rt, g2d, grouprow, printing,
                                          scalewidth,
                                          drawOffset - getLeft(), 0, 0);
                    if (flag) {
                        clearRepaintFlags(grouprow);
                    }
                }
                // Same column cycling as for the headers.
                if (tail && grouprow.getHeight() > 0 &&
                    advanceCycle()) {
                    if (cycleIndex == 0) {
                        lineY = lineY + grouprow.getHeight();
                        drawOffset = baseY;
                    } else {
                        maxY = lineY + grouprow.getHeight();
                        drawOffset = baseY + cycleIndex *
                                     (getWidth2() / getDivisor());
                    }
                } else {
                    lineY = lineY + grouprow.getHeight();
                }
            }
        }

        pendingReset = true;
        return flag;
    }

    /**
     * Records the rank from which layoutGroupRow restarts, then draws. layoutGroupRow calls back
     * here with a later rank when components on one line must be redrawn.
     */
    private boolean renderGroupRow(ReportTemplate rt, Graphics2D g2d,
                                   ReportGroup2 grouprow, boolean noclip,
                                   double scalewidth, int scaleOffset, int aLy,
                                   int start) {
        autosizeStart = start;
        return layoutGroupRow(rt, g2d, grouprow, noclip, scalewidth, scaleOffset,
                              aLy);
    }

    /**
     * Draws every component of the row's current layout. Expandable rows also track nested data
     * and cross-tab components through repeated passes. The result is true when the row can be
     * treated as finished. It is false when a nested component is still unfinished, or a
     * single-row autofit band is hidden.
     */
    private boolean layoutGroupRow(ReportTemplate rt, Graphics2D g2d,
                                   ReportGroup2 grouprow, boolean printing,
                                   double scalewidth, int scaleOffset, int lineNo) {
        // The same height limit as drawContent: full height for iterated footers, otherwise minus
        // the footer reservation.
        int maxHeight = 0;
        if (grouprow.isIteration() && grouprow.getName().length() > 2 &&
            grouprow.getName().substring(0, 2).equals("GF")) {
            maxHeight = getHeight2();
        } else {
            maxHeight = getHeight2() - this.rowIndex;
        }
        int expandwidth = 0;
        // Overflow flags of the cross-tabs are reset only when every cross-tab in this layout is
        // done. A partly printed table keeps its flag.
        boolean printFlag = true;
        int localOrder = grouprow.getOrder();
        int drawcount = 0;
        if (localOrder > 1) {
            drawcount = grouprow.getBand(localOrder - 2).getElementCount();
        } else {
            drawcount = grouprow.getComponentCount();
        }
        for (int componCounter = 0; componCounter < drawcount; componCounter++)
        {
            ReportComponent element;
            if (localOrder > 1) {
                element = grouprow.getBand(localOrder - 2)
                        .getElement(componCounter);
            }
            else {
                element = grouprow.getComponent(componCounter);
            }
            if (element instanceof CrossTabComponent) {
                CrossTabComponent cross = (CrossTabComponent)element;
                if (printFlag == true && !cross.isNeedsRepaint()) {
                    printFlag = false;
                }
            }
        }
        if (printFlag) {
            if (localOrder > 1) {
                drawcount = grouprow.getBand(localOrder - 2)
                        .getElementCount();
            } else {
                drawcount = grouprow.getComponentCount();
            }
            for (int componCounter = 0; componCounter < drawcount; componCounter++)
            {
                ReportComponent element;
                if (localOrder > 1) {
                    element = grouprow.getBand(localOrder - 2)
                            .getElement(componCounter);
                }
                else {
                    element = grouprow.getComponent(componCounter);
                }
                if (element instanceof CrossTabComponent) {
                    CrossTabComponent cross = (CrossTabComponent)element;
                    cross.setOverflow(false);
                }
            }

        }

        // First pass: charts, merged bands and other simple components are drawn at the current
        // line. Data and cross-tab components wait for the rank passes below.
        boolean normalFlag = true;
        drawcount = 0;
        if (localOrder > 1) {
            drawcount = grouprow.getBand(localOrder - 2)
                    .getElementCount();
        } else {
            drawcount = grouprow.getComponentCount();
        }
        for (int componCounter = 0; componCounter < drawcount; componCounter++) {
            ReportComponent element;
            if (localOrder > 1) {
                element = grouprow.getBand(localOrder - 2)
                        .getElement(componCounter);
            }
            else {
                element = grouprow.getComponent(componCounter);
            }
            // Charts with raw rows get the current values of their row keys. Other charts draw
            // without values.
            if (element instanceof ChartItem) {
                ChartItem chart = (ChartItem)element;
                if (chart.getRawRows().size() > 0) {
                    Vector dsFields = new Vector();
                    for (int keyCounter = 0;
                                    keyCounter < chart.getRows().size();
                                    keyCounter++) {
                        dsFields.addElement(getValue(rt,
                                (String) chart.getRows().elementAt(keyCounter)));
                    }
                    chart.drawItem(rt, g2d, elementOffset + lineY, printing,
                                   dsFields, scalewidth, scaleOffset, lineNo);
                } else {
                    chart.drawItem(rt, g2d, elementOffset + lineY, printing, null,
                                   scalewidth, scaleOffset, lineNo);
                }
            } else if (element instanceof ReportBand) {
                ReportBand bandComponent = (ReportBand)element;
                // Merged bands share this draw's font state and pending cell table. Their hidden
                // and enabled flags are copied back to the element.
                bandComponent.drawSectionMerged(rt, g2d,
                                         elementOffset + lineY, printing, this, scalewidth,
                                         scaleOffset, lineNo, fontNameSeen, pendingCells);
                element.setHidden(bandComponent.isHidden());
                element.setEnabled(bandComponent.isEnabled());
                if (fontNameSeen && bandComponent.isExpandable()) {
                    fontSizeSeen = true;
                    fontNameSeen = false;
                }
                // A single-row autofit band decides normalFlag. If it ended hidden, the row is
                // reported unfinished.
                if (bandComponent.isSingleRowSection() &&
                        bandComponent.getAutofitFontSizeFlag()) {
                    if (bandComponent.isHidden()) {
                        normalFlag = false;
                    } else {
                        normalFlag = true;
                    }
                }
            } else if (!(element instanceof SubDataComponent) &&
                       !(element instanceof CrossTabComponent)) {
                element.drawContent(rt, g2d, elementOffset + lineY, printing,
                                    scalewidth, 0, 0);
            }
        }
        // For expandable rows, nested data and cross-tab components are drawn in rank order. Their
        // row counts can grow the row height.
        if (grouprow.isExpandable()) {
            ReportComponent element = null;
            ReportComponent potentialCross = null;
            boolean crosstabFlag = false;
            int savePage = 0;
            drawcount = 0;
            if (localOrder > 1) {
                drawcount = grouprow.getBand(localOrder - 2)
                        .countGraphElements();
            } else {
                drawcount = grouprow.countCrosstabs();
            }
            // a new page starts the nested components from their first row again
            if (rt.pending == false && lastPage != rt.currentPage) {
                for (int componCounter = 0; componCounter < drawcount;
                                componCounter++) {
                    if (localOrder > 1) {
                        element = grouprow.getBand(localOrder - 2)
                                  .findElementByRank(componCounter);
                    }
                    else {
                        element = grouprow.getComponentAtRank(componCounter);
                    }
                    element.setPage(0);
                }
            }
            // Remembered so the page-start reset happens once per page. A pending redraw skips the
            // reset.
            lastPage = rt.currentPage;
            // Largest row count among components sharing the same top so far. It is passed as the
            // start line when that line is redrawn.
            int maxRow = 0;
            for (int componCounter = 0; componCounter < drawcount;
                    componCounter++) {
                if (localOrder > 1) {
                    element = grouprow.getBand(localOrder - 2)
                            .findElementByRank(componCounter);
                }
                else {
                    element = grouprow.getComponentAtRank(componCounter);
                }
                // Finished components, and cross-tabs still printing below autosizeStart, are not
                // drawn again. During a pending redraw their row count becomes lineNo.
                if (element.isNeedsRepaint()) {
                    if (rt.pending) {
                        lineNo = element.getRowCount();
                    }
                } else if (element instanceof CrossTabComponent &&
                           ((CrossTabComponent)element).isPrinting() &&
                           autosizeStart > componCounter) {
                    if (rt.pending) {
                        lineNo = element.getRowCount();
                    }
                } else {
                    if (!element.isNeedsRepaint() || rt.pending) {
                        // Rank order groups components by top. On reaching a new top, the pass
                        // stops. If every earlier component is still unfinished or is a cross-tab
                        // still printing, the rank is remembered so the line is redrawn from
                        // there.
                        if (potentialCross != null &&
                            element.getTop() != potentialCross.getTop()) {
                            boolean blockFlag = true;
                            for (int hidcount = 0; hidcount < componCounter;
                                            hidcount++) {
                                ReportComponent potentialBlock;
                                if (localOrder > 1) {
                                    potentialBlock = grouprow.getBand(localOrder -
                                            2).findElementByRank(hidcount);
                                }
                                else {
                                    potentialBlock = grouprow.getComponentAtRank(
                                            hidcount);
                                }
                                if (!potentialBlock.isNeedsRepaint() &&
                                    (!(potentialBlock instanceof CrossTabComponent) ||
                                     !((CrossTabComponent)potentialBlock).isPrinting())) {
                                    blockFlag = false;
                                }
                            }
                            if (blockFlag) {
                                crosstabFlag = true;
                                savePage = componCounter;
                            }
                            break;
                        }
                        // Components on the same top as the previous one keep the larger row
                        // count. A new top starts again at 0.
                        if (potentialCross != null &&
                            element.getTop() == potentialCross.getTop()) {
                            maxRow = maxRow <
                                     potentialCross.getRowCount() ?
                                     potentialCross.getRowCount() :
                                     maxRow;
                        } else {
                            maxRow = 0;
                        }
                    }
                    int count = 0;
                    if (localOrder > 1) {
                        count = grouprow.getBand(localOrder - 2)
                                .findElementByRank(0).getLayoutY();
                    } else {
                        count = grouprow.getComponentAtRank(0).getLayoutY();
                    }
                    // Every nested component is placed at the first-ranked component's layout
                    // position.
                    element.setLayoutY(count);
                    if (element instanceof SubDataComponent) {
                        SubDataComponent subComp = (SubDataComponent)element;
                        if (subComp.getAddElement().size() > 0) {
                            Vector dsFields = new Vector();
                            for (int keyCounter = 0;
                                            keyCounter <
                                            subComp.getAddContent().size();
                                            keyCounter++) {
                                dsFields.addElement(getValue(rt,
                                    (String) subComp.getAddContent().elementAt(
                                            keyCounter)));
                            }
                            expandwidth = subComp.drawSection(rt, g2d,
                                    elementOffset + lineY, printing, dsFields,
                                    scalewidth, scaleOffset, lineNo,
                                    grouprow.isExpandable(), maxHeight);
                        } else {
                            expandwidth = subComp.drawSection(rt, g2d,
                                    elementOffset + lineY, printing, null, scalewidth,
                                    scaleOffset, lineNo, grouprow.isExpandable(),
                                    maxHeight);
                        }
                    } else if (element instanceof CrossTabComponent) {
                        CrossTabComponent cross = (CrossTabComponent)element;
                        if (cross.getRowSortKeys().size() > 0) {
                            Vector dsFields = new Vector();
                            for (int keyCounter = 0;
                                            keyCounter <
                                            cross.getColumnSortKeys().size();
                                            keyCounter++) {
                                dsFields.addElement(getValue(rt,
                                        (String) cross.getColumnSortKeys().
                                        elementAt(keyCounter)));
                            }
                            expandwidth = cross.drawCrossTab(rt, g2d,
                                    elementOffset + lineY, printing, dsFields,
                                    scalewidth, scaleOffset, lineNo,
                                    grouprow.isExpandable(), maxHeight);
                        } else {
                            expandwidth = cross.drawCrossTab(rt, g2d,
                                    elementOffset + lineY, printing, null, scalewidth,
                                    scaleOffset, lineNo, grouprow.isExpandable(),
                                    maxHeight);
                        }
                        // A cross-tab that overflows keeps the row from advancing in drawContent.
                        autoFit = autoFit || cross.isOverflow();
                    }
                    if (localOrder > 1) {
                        potentialCross = grouprow.getBand(localOrder - 2)
                                .findElementByRank(componCounter);
                    }
                    else {
                        potentialCross = grouprow.getComponentAtRank(componCounter);
                    }
                }
            }

            // Redraws from the remembered rank, starting at the largest row count reached on the
            // previous line.
            if (crosstabFlag) {
                renderGroupRow(rt, g2d, grouprow, printing, scalewidth,
                               scaleOffset,
                               potentialCross.getRowCount() >
                               maxRow ? potentialCross.getRowCount() :
                               maxRow, savePage);
            }
            // Any nested component not done makes the row unfinished.
            for (int componentCounter = 0; componentCounter < drawcount;
                    componentCounter++) {
                if (localOrder > 1) {
                    element = grouprow.getBand(localOrder - 2)
                            .findElementByRank(componentCounter);
                }
                else {
                    element = grouprow.getComponentAtRank(componentCounter);
                }
                if (element.isNeedsRepaint() == false) {
                    normalFlag = false;
                    break;
                }
            }

            // Grows the row to the first component's position plus the last component's height or
            // row count plus any width the nested draw returned, but never shrinks it. Example:
            // position 10, size 200, width 0, height 150 give 210. Errors leave the height
            // unchanged.
            if (crosstabFlag == false) {
                try {
                    int savelast = 0;
                    int greatestleft = 0;
                    if (localOrder > 1) {
                        savelast = grouprow.getBand(localOrder - 2).
                                findElementByRank(0).getLayoutY();
                        greatestleft = grouprow.getBand(localOrder - 2).
                                findElementByRank(grouprow.getBand(localOrder - 2).
                                           countGraphElements() - 1).getHeight2();
                        try {
                            if (grouprow.getBand(localOrder - 1).
                                        isSingleRowSection()
                                        && grouprow.isExpandable()) {
                                greatestleft = grouprow.getBand(localOrder - 2).
                                        findElementByRank(grouprow.getBand(localOrder -
                                        2).countGraphElements() - 1).getRowCount();
                                expandwidth = 0;
                            }
                        } catch (Exception exception) {
                            if (grouprow.getBandCount() == localOrder - 1 &&
                                grouprow.getBand(localOrder - 2)
                                .isSingleRowSection() &&
                                grouprow.isExpandable()) {
                                greatestleft = grouprow.getBand(localOrder - 2).
                                        findElementByRank(grouprow.getBand(localOrder -
                                        2).countGraphElements() - 1).getRowCount();
                                expandwidth = 0;
                            }
                        }
                    } else {
                        savelast = grouprow.getComponentAtRank(0).getLayoutY();
                        greatestleft = grouprow.getComponentAtRank(grouprow
                                .countCrosstabs() - 1).getHeight2();
                        if (element != null) {
                            greatestleft = element.getRowCount();
                            expandwidth = 0;
                        }
                        try {
                            if (grouprow.getBand(localOrder - 1).
                                        isSingleRowSection()
                                        && grouprow.isExpandable()) {
                                greatestleft = grouprow.getComponentAtRank(
                                        grouprow.countCrosstabs() - 1).
                                        getRowCount();
                                expandwidth = 0;
                            }
                        } catch (Exception exception2) {}
                    }
                    if (grouprow.getHeight() >
                        savelast + greatestleft + expandwidth) {
                        grouprow.setHeight(grouprow.getHeight());
                        return normalFlag;
                    }
                    if (grouprow.getHeight() <
                               savelast + greatestleft + expandwidth) {
                        grouprow.setHeight(savelast + greatestleft +
                                           expandwidth);
                    }
                    return normalFlag;
                } catch (Exception sectionException) {
                    return normalFlag;
                }
            }
            return normalFlag;
        }
        // Non-expandable rows draw their nested components once, at the current line, without
        // tracking whether they finish.
        drawcount = 0;
        if (localOrder > 1) {
            drawcount = grouprow.getBand(localOrder - 2)
                    .countGraphElements();
        } else {
            drawcount = grouprow.countCrosstabs();
        }
        for (int componCounter = 0; componCounter < drawcount; componCounter++) {
            ReportComponent element;
            if (localOrder > 1) {
                element = grouprow.getBand(localOrder - 2)
                        .findElementByRank(componCounter);
            }
            else {
                element = grouprow.getComponentAtRank(componCounter);
            }
            if (element instanceof SubDataComponent) {
                SubDataComponent subComp = (SubDataComponent)element;
                if (subComp.getAddElement().size() > 0) {
                    Vector dsFields = new Vector();
                    for (int keyCounter = 0;
                                    keyCounter <
                                    subComp.getAddContent().size();
                                    keyCounter++) {
                        dsFields.addElement(getValue(rt,
                                (String) subComp.getAddContent()
                                .elementAt(keyCounter)));
                    }
                    subComp.drawSection(rt, g2d, elementOffset + lineY,
                                        printing, dsFields, scalewidth,
                                        scaleOffset, lineNo, grouprow.isExpandable(),
                                        maxHeight);
                } else {
                    subComp.drawSection(rt, g2d, elementOffset + lineY,
                                        printing, null, scalewidth, scaleOffset,
                                        lineNo, grouprow.isExpandable(),
                                        maxHeight);
                }
            } else if (element instanceof CrossTabComponent) {
                CrossTabComponent cross = (CrossTabComponent)element;
                if (cross.getRowSortKeys().size() > 0) {
                    Vector dsFields = new Vector();
                    for (int keyCounter = 0;
                                    keyCounter <
                                    cross.getColumnSortKeys().size();
                                    keyCounter++) {
                        dsFields.addElement(getValue(rt,
                                (String) cross.getColumnSortKeys().elementAt(
                                keyCounter)));
                    }
                    cross.drawCrossTab(rt, g2d, elementOffset + lineY,
                                       printing, dsFields, scalewidth,
                                       scaleOffset, lineNo, grouprow.isExpandable(),
                                       maxHeight);
                } else {
                    cross.drawCrossTab(rt, g2d, elementOffset + lineY,
                                       printing, null, scalewidth, scaleOffset,
                                       lineNo, grouprow.isExpandable(),
                                       maxHeight);
                }
                autoFit = autoFit || cross.isOverflow();
            }
        }
        return normalFlag;
    }

    /**
     * Vertical offset used for this draw's items, for callers placing related content.
     */
    public final int getElementOffset() {
        return elementOffset;
    }

    /**
     * Position of the current page inside the group at the named level. The name is a level number
     * or a code resolved by findRowByCode.
     */
    public final int getPageOffset(ReportTemplate rt, String pagename) {
        return offsetOnPage(rt, parsePageIndex(pagename));
    }

    /**
     * Number of pages the current group at the named level spans.
     */
    public final int getPageSpan(ReportTemplate rt, String pagename) {
        return spanOf(rt, parsePageIndex(pagename));
    }

    /**
     * A numeric name is used as the level index directly. Any other name is looked up by code.
     */
    public final int parsePageIndex(String pagename) {
        int pagenumber = 0;
        try {
            pagenumber = Integer.parseInt(pagename);
        } catch (Exception pagenameEx) {
            pagenumber = findRowByCode(pagename);
        }
        return pagenumber;
    }

    /**
     * Index 0 yields 0. Otherwise the first recorded page at or after the current page closes the
     * group, and the result is the distance from the entry before it. Example: list ["0", "2",
     * "5", "9"] on page 7 gives 7 - 5 = 2.
     */
    public final int offsetOnPage(ReportTemplate rt, int index) {
        int result = 0;
        if (index == 0) {
            return result;
        }
        Vector list = autofitLists[index - 1];
        for (int counter = 0; counter < list.size(); counter++) {
            int page = Integer.parseInt( (String) list.elementAt(counter));
            if (rt.currentPage <= page) {
                int prevpage = Integer.parseInt( (String) list.elementAt(counter -
                        1));
                result = rt.currentPage - prevpage;
                break;
            }
        }
        return result;
    }

    /**
     * Same lookup as offsetOnPage, returning the distance between the closing entry and the one
     * before it. Example: list ["0", "2", "5", "9"] on page 7 gives 9 - 5 = 4.
     */
    public final int spanOf(ReportTemplate rt, int index) {
        int result = 0;
        if (index == 0) {
            return result;
        }
        Vector list = autofitLists[index - 1];
        for (int counter = 0; counter < list.size(); counter++) {
            int page = Integer.parseInt( (String) list.elementAt(counter));
            if (rt.currentPage <= page) {
                int prevpage = Integer.parseInt( (String) list.elementAt(counter -
                        1));
                result = page - prevpage;
                break;
            }
        }

        return result;
    }

    /**
     * Fills indexes with each level's footer height after row options, and returns their sum as
     * the space rows must leave free. Non-iterated or hidden footers count 0. Example: heights 10,
     * hidden and 30 give [10, 0, 30] and 40.
     */
    public final int sumFooterHeights(ReportTemplate rt) {
        int result = 0;
        indexes = new int[groupHeaders.size()];
        for (int counter = 1; counter < groupHeaders.size() + 1; counter++) {
            ReportGroup2 grouprow = getBandByName("GF" + counter);
            // A positive height after options is also written back to the stored footer band.
            if (grouprow.isIteration()) {
                ReportGroup2 saveclone = (ReportGroup2)grouprow.clone();
                ReportItemApplier.applyRowOptions(rt, this, saveclone);
                if (saveclone.getHeight() > 0) {
                    int combine = saveclone.getHeight();
                    grouprow = getBandByName("GF" + counter);
                    grouprow.setHeight(combine);
                    indexes[counter - 1] = combine;
                    result = result + grouprow.getHeight();
                } else {
                    indexes[counter - 1] = 0;
                }
            } else {
                indexes[counter - 1] = 0;
            }
        }

        return result;
    }

    /**
     * Marks every component of the row's current layout as needing repaint again, so the next page
     * draws them afresh.
     */
    public final void clearRepaintFlags(ReportGroup2 grouprow) {
        int localOrder = grouprow.getOrder();
        int drawcount = 0;
        if (localOrder > 1) {
            drawcount = grouprow.getBand(localOrder - 2).getElementCount();
        } else {
            drawcount = grouprow.getComponentCount();
        }
        for (int componCounter = 0; componCounter < drawcount; componCounter++)
        {
            ReportComponent element;
            if (localOrder > 1) {
                element = grouprow.getBand(localOrder - 2)
                        .getElement(componCounter);
            }
            else {
                element = grouprow.getComponent(componCounter);
            }
            element.setNeedsRepaint(false);
        }

    }

    /**
     * Appends the x boundaries of each drawable item as pairs {x, x + width}, with a width of 0
     * counted as 1, then lets nested components append theirs. The array is replaced on every
     * addition, so callers must use the returned array. Circles are never included, and lines only
     * when viewer.excelExportLineItem is set. A rectangle with edge type 1 and a positive
     * edge width adds one pair. Other rectangles add four pairs offset by 0 and 1. Example: x 10,
     * width 0 gives 11, 12, 10, 11, 11, 11, 11, 12.
     */
    public final int[] computeBreaks(ReportTemplate rt, int x, int y,
                                     int[] arrayin) {
        int[] subLengths = arrayin;
        // scaleOffset is the vertical base for the first column. dropPos starts there for each
        // band and moves down for later columns.
        int scaleOffset = y + getLeft();

        for (int subSectionCounter = 0; subSectionCounter < getBandCount();
                subSectionCounter++) {
            int dropPos = scaleOffset;
            ReportGroup2 subSection = getBand(subSectionCounter);
            int subSectionCount = subSection.getBandCount();
            // With several columns the same items are scanned once per column. The y passed to
            // children moves down by getWidth2() / getDivisor() for each column.
            if (getDivisor() > 1) {
                for (int dropCounter = 0; dropCounter < getDivisor();
                                dropCounter++) {
                    if (dropCounter > 0) {
                        dropPos = dropPos + (getWidth2() / getDivisor());
                    }
                    // Pass 0 scans the band's own items and components, and passes 1 to
                    // getBandCount() scan each sub-page in turn.
                    for (int pageCounter = 0; pageCounter <=
                                    subSectionCount; pageCounter++) {
                        if (pageCounter == 0) {
                            for (int elementCounter = 0;
                                    elementCounter <
                                    subSection.getItemCount();
                                    elementCounter++) {
                                ReportItem searchItem = subSection.getItem(
                                        elementCounter);
                                // Circles are always skipped. Lines are skipped unless the viewer
                                // exports line items.
                                if (searchItem.getType().equals("CIRCLE") ==
                                    false &&
                                    (searchItem.getType().equals("LINE") &&
                                     !viewer.excelExportLineItem) == false) {
                                    if (searchItem.getType().equals(
                                            "RECTANGLE")) {
                                        if (searchItem.getEdgeType() == 1 &&
                                            searchItem.getEdgeWidth() > 0) {
                                            int[] previous = subLengths;
                                            subLengths = new int[previous.length + 2];
                                            System.arraycopy(previous, 0,
                                                    subLengths, 0,
                                                    previous.length);
                                            subLengths[previous.length] =
                                                    searchItem.getStartPoint().x;
                                            subLengths[previous.length + 1] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                        } else {
                                            int[] previous = subLengths;
                                            subLengths = new int[previous.length + 8];
                                            System.arraycopy(previous, 0,
                                                    subLengths, 0,
                                                    previous.length);
                                            subLengths[previous.length] =
                                                    searchItem.getStartPoint().x + 1;
                                            subLengths[previous.length + 1] =
                                                    searchItem.getStartPoint().x + 1 +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 2] =
                                                    searchItem.getStartPoint().x;
                                            subLengths[previous.length + 3] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 4] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 5] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 6] =
                                                    searchItem.getStartPoint().x + 1;
                                            subLengths[previous.length + 7] =
                                                    searchItem.getStartPoint().x + 1 +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                        }
                                    } else {
                                        int[] previous = subLengths;
                                        subLengths = new int[previous.length + 2];
                                        System.arraycopy(previous, 0, subLengths,
                                                0, previous.length);
                                        subLengths[previous.length] =
                                                searchItem.getStartPoint().x;
                                        subLengths[previous.length + 1] =
                                                searchItem.getStartPoint().x +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                    }
                                }
                            }

                            // Nested components append their own boundaries, offset for the
                            // current column.
                            for (int elementCounter = 0;
                                            elementCounter <
                                            subSection.getComponentCount();
                                            elementCounter++) {
                                subLengths = subSection.getComponent(elementCounter)
                                        .computeBreaks(rt, x,
                                        dropPos - getLeft(), subLengths);
                            }
                        } else {
                            ReportPage searchBand = subSection.getBand(
                                    pageCounter - 1);
                            for (int elementCounter = 0;
                                            elementCounter <
                                            searchBand.getReportItemCount();
                                            elementCounter++) {
                                ReportItem searchItem =
                                        searchBand.getReportItem(elementCounter);
                                if (searchItem.getType().equals("CIRCLE") ==
                                    false &&
                                    (searchItem.getType().equals("LINE") &&
                                     !viewer.excelExportLineItem) == false) {
                                    if (searchItem.getType().equals(
                                            "RECTANGLE")) {
                                        if (searchItem.getEdgeType() == 1 &&
                                            searchItem.getEdgeWidth() > 0) {
                                            int[] previous = subLengths;
                                            subLengths = new int[previous.length + 2];
                                            System.arraycopy(previous, 0,
                                                    subLengths, 0,
                                                    previous.length);
                                            subLengths[previous.length] =
                                                    searchItem.getStartPoint().x;
                                            subLengths[previous.length + 1] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                        } else {
                                            int[] previous = subLengths;
                                            subLengths = new int[previous.length + 8];
                                            System.arraycopy(previous, 0,
                                                    subLengths, 0,
                                                    previous.length);
                                            subLengths[previous.length] =
                                                    searchItem.getStartPoint().x + 1;
                                            subLengths[previous.length + 1] =
                                                    searchItem.getStartPoint().x + 1 +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 2] =
                                                    searchItem.getStartPoint().x;
                                            subLengths[previous.length + 3] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 4] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 5] =
                                                    searchItem.getStartPoint().x +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                            subLengths[previous.length + 6] =
                                                    searchItem.getStartPoint().x + 1;
                                            subLengths[previous.length + 7] =
                                                    searchItem.getStartPoint().x + 1 +
                                                    (searchItem.getWidth() == 0 ?
                                                     1 : searchItem.getWidth());
                                        }
                                    } else {
                                        int[] previous = subLengths;
                                        subLengths = new int[previous.length + 2];
                                        System.arraycopy(previous, 0, subLengths,
                                                0, previous.length);
                                        subLengths[previous.length] =
                                                searchItem.getStartPoint().x;
                                        subLengths[previous.length + 1] =
                                                searchItem.getStartPoint().x +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                    }
                                }
                            }

                            for (int elementCounter = 0;
                                            elementCounter <
                                            searchBand.getElementCount();
                                            elementCounter++) {
                                subLengths = searchBand.getElement(elementCounter)
                                        .computeBreaks(rt, x,
                                        dropPos - getLeft(), subLengths);
                            }

                        }
                    }
                }
            } else {
                // Single column: the same scan, with y handed to nested components unchanged.
                for (int pageCounter = 0; pageCounter <= subSectionCount;
                    pageCounter++) {
                    if (pageCounter == 0) {
                        for (int elementCounter = 0;
                                        elementCounter < subSection.getItemCount();
                                        elementCounter++) {
                            ReportItem searchItem = subSection.getItem(
                                    elementCounter);
                            if (searchItem.getType().equals("CIRCLE") == false &&
                                (searchItem.getType().equals("LINE") &&
                                 !viewer.excelExportLineItem) == false) {
                                if (searchItem.getType().equals("RECTANGLE")) {
                                    if (searchItem.getEdgeType() == 1 &&
                                            searchItem.getEdgeWidth() > 0) {
                                        int[] previous = subLengths;
                                        subLengths = new int[previous.length + 2];
                                        System.arraycopy(previous, 0, subLengths,
                                                0, previous.length);
                                        subLengths[previous.length] =
                                                searchItem.getStartPoint().x;
                                        subLengths[previous.length + 1] =
                                                searchItem.getStartPoint().x +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                    } else {
                                        int[] previous = subLengths;
                                        subLengths = new int[previous.length + 8];
                                        System.arraycopy(previous, 0, subLengths,
                                                0, previous.length);
                                        subLengths[previous.length] =
                                                searchItem.getStartPoint().x + 1;
                                        subLengths[previous.length + 1] =
                                                searchItem.getStartPoint().x + 1 +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                        subLengths[previous.length + 2] =
                                                searchItem.getStartPoint().x;
                                        subLengths[previous.length + 3] =
                                                searchItem.getStartPoint().x +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                        subLengths[previous.length + 4] =
                                                searchItem.getStartPoint().x +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                        subLengths[previous.length + 5] =
                                                searchItem.getStartPoint().x +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                        subLengths[previous.length + 6] =
                                                searchItem.getStartPoint().x + 1;
                                        subLengths[previous.length + 7] =
                                                searchItem.getStartPoint().x + 1 +
                                                (searchItem.getWidth() == 0 ?
                                                 1 : searchItem.getWidth());
                                    }
                                } else {
                                    int[] previous = subLengths;
                                    subLengths = new int[previous.length + 2];
                                    System.arraycopy(previous, 0, subLengths, 0,
                                            previous.length);
                                    subLengths[previous.length] =
                                            searchItem.getStartPoint().x;
                                    subLengths[previous.length + 1] =
                                            searchItem.getStartPoint().x +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                }
                            }
                        }

                        for (int elementCounter = 0;
                                        elementCounter <
                                        subSection.getComponentCount();
                                        elementCounter++) {
                            // Each nested component receives the array built so far and returns a
                            // longer one.
                            subLengths = subSection.getComponent(elementCounter)
                                    .computeBreaks(rt, x, y, subLengths);
                        }

                        continue;
                    }
                    ReportPage searchBand = subSection.getBand(pageCounter - 1);
                    for (int elementCounter = 0;
                                    elementCounter <
                                    searchBand.getReportItemCount();
                                    elementCounter++) {
                        ReportItem searchItem = searchBand.getReportItem(
                                elementCounter);
                        if (searchItem.getType().equals("CIRCLE") == false &&
                            (searchItem.getType().equals("LINE") &&
                             !viewer.excelExportLineItem) == false) {
                            if (searchItem.getType().equals("RECTANGLE")) {
                                if (searchItem.getEdgeType() == 1 &&
                                        searchItem.getEdgeWidth() > 0) {
                                    int[] previous = subLengths;
                                    subLengths = new int[previous.length + 2];
                                    System.arraycopy(previous, 0, subLengths, 0,
                                            previous.length);
                                    subLengths[previous.length] =
                                            searchItem.getStartPoint().x;
                                    subLengths[previous.length + 1] =
                                            searchItem.getStartPoint().x +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                } else {
                                    int[] previous = subLengths;
                                    subLengths = new int[previous.length + 8];
                                    System.arraycopy(previous, 0, subLengths, 0,
                                            previous.length);
                                    subLengths[previous.length] =
                                            searchItem.getStartPoint().x + 1;
                                    subLengths[previous.length + 1] =
                                            searchItem.getStartPoint().x + 1 +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                    subLengths[previous.length + 2] =
                                            searchItem.getStartPoint().x;
                                    subLengths[previous.length + 3] =
                                            searchItem.getStartPoint().x +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                    subLengths[previous.length + 4] =
                                            searchItem.getStartPoint().x +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                    subLengths[previous.length + 5] =
                                            searchItem.getStartPoint().x +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                    subLengths[previous.length + 6] =
                                            searchItem.getStartPoint().x + 1;
                                    subLengths[previous.length + 7] =
                                            searchItem.getStartPoint().x + 1 +
                                            (searchItem.getWidth() == 0 ? 1 :
                                             searchItem.getWidth());
                                }
                            } else {
                                int[] previous = subLengths;
                                subLengths = new int[previous.length + 2];
                                System.arraycopy(previous, 0, subLengths, 0,
                                        previous.length);
                                subLengths[previous.length] =
                                        searchItem.getStartPoint().x;
                                subLengths[previous.length + 1] =
                                        searchItem.getStartPoint().x +
                                        (searchItem.getWidth() == 0 ? 1 :
                                         searchItem.getWidth());
                            }
                        }
                    }

                    for (int elementCounter = 0;
                                    elementCounter < searchBand.getElementCount();
                                    elementCounter++) {
                        subLengths = searchBand.getElement(elementCounter)
                                .computeBreaks(rt, x, y, subLengths);
                    }

                }
            }
        }

        return subLengths;
    }

    /**
     * Adds this section's layout options to the XML element after the shared attributes. Attribute
     * names map as: nuplines for the divisor, maxrows for beginRow, dummy for endRow, dummypage
     * for tail, skipcomp for the forward flag and nupright for the column flag.
     */
    public final Element exportXml(Element rootNode, Element subTreePlace) {
        super.exportXml(rootNode, subTreePlace);
        try {
            // Each option is passed with its default value: 1 for the divisor, 0 for the row
            // limits and false for the flags. Errors are logged, and the element is still
            // returned.
            XmlAttributes.setIntIfChanged(subTreePlace, "nuplines", getDivisor(),
                                          1);
            XmlAttributes.setIntIfChanged(subTreePlace, "maxrows",
                                          getBeginRow(), 0);
            XmlAttributes.setIntIfChanged(subTreePlace, "dummy", getEndRow(), 0);
            XmlAttributes.setBooleanIfChanged(subTreePlace, "dummypage",
                                              isTail(), false);
            XmlAttributes.setBooleanIfChanged(subTreePlace, "skipcomp",
                                              isForward(), false);
            XmlAttributes.setBooleanIfChanged(subTreePlace, "nupright",
                                              isColumnFlag(), false);
        } catch (Exception exception) {
            DebugLog.printLine("Error(XML Make) : " + exception.getMessage());
            exception.printStackTrace();
        }
        return subTreePlace;
    }
}
