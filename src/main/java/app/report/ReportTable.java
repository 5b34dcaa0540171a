/*
 * Draws a chart for one report component and fills it with the rows of the current band. prepare
 * groups rawRows into groupedRows, and that must run before any draw because filterRows reads
 * them. drawTo and drawPrintTo pick the band's rows with filterRows, store them in currentRows and
 * turn them into records with buildRecords. They load those records into the ChartElement source,
 * then draw the chart and the overlaid items either straight onto the target or into an offscreen
 * image that is then placed. getValue resolves item, argument, text and macro references, and
 * reads data columns from currentRows, so it depends on a draw having set them.
 */
package app.report;

import app.border.ImageUtil;
import app.border.ReportItemApplier;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.node.ReportTemplate;
import app.grid.ImageExportGraphics2D;
import app.xls.render.SpreadsheetGraphics;
import chart.RtfGraphics2D;
import chart3.ChartElement;
import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.report.repository.item.ReportItem;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;
import hwp.render.ReportGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the chart settings, field names and link data as given to the constructor; the row and
 * record state changes on every draw.
 */
public class ReportTable extends ReportComponent {

    /**
     * Chart that receives the built records and does the actual drawing; drawTo gives it the
     * viewer and registers this component as its listener.
     */
    protected ChartElement source;
    /**
     * Report items drawn over the chart; drawTo rebuilds this vector from itemCopies before each
     * pass.
     */
    protected Vector items;
    private Vector rows;
    /**
     * Handed to the grouping step, and in filterRows its j-th element is used as the column name
     * compared with the j-th repeated key.
     */
    private Vector rawRows;
    /**
     * Column placed first in every record; loading data happens only when this and st are both
     * non-null.
     */
    protected String categoryField;
    /**
     * Key fields; their count chooses between the multi-column record layout and the fixed
     * five-slot layout in buildRecords.
     */
    protected String[] st;
    protected String xField;
    protected String secondaryField;
    /**
     * Headers passed with loadDataWithHeaders when there is more than one key field.
     */
    protected String[] te;

    /**
     * When non-blank, buildRecords moves the key value to the last slot and puts this column in
     * the third.
     */
    protected String compField;

    private boolean linked;
    private String linkUrl;
    private Hashtable linkParams;
    private String linkTarget;
    private boolean marked;
    private String auxField;
    private Hashtable idMap;
    private String auxValue;
    /**
     * Result of groupRows, a mix of BND band markers and data rows; filterRows fails with a null
     * pointer if prepare has not run.
     */
    private Vector groupedRows;
    /**
     * Rows of the band being drawn, set by drawTo and drawPrintTo and searched by getValue; while
     * null, the five-argument getValue returns an empty string for data columns.
     */
    private Vector currentRows;

    // pristine copies of the items, restored before each drawing
    public Vector itemCopies = new Vector();

    /**
     * Leaves every field except source at its default, so rows and items must be supplied another
     * way before drawing.
     */
    public ReportTable(ChartElement source) {
        this.source = source;
    }

    /**
     * Stores every argument by reference; compField, the grouped rows and the current rows stay
     * unset until setComp, prepare and a draw run.
     */
    public ReportTable(String type, String id, int left, int top, int width, int height,
                       int layoutY, String queryName,
                       Vector rows, Vector rawRows,
                       String categoryField, String xField, String secondaryField,
                       String[] st, String[] te, ChartElement source, Vector items,
                       boolean linked, String linkUrl, Hashtable linkParams, String linkTarget) {

        super(type, id, left, top, width, height, layoutY, queryName);

        this.rows = rows;
        this.rawRows = rawRows;
        this.categoryField = categoryField;
        this.xField = xField;
        this.secondaryField = secondaryField;
        this.st = st;
        this.te = te;
        this.source = source;
        this.items = items;

        this.linked = linked;
        this.linkUrl = linkUrl;
        this.linkParams = linkParams;
        this.linkTarget = linkTarget;
    }

    public final ChartElement getSource() {
        return source;
    }

    public final String getCategoryField() {
        return categoryField;
    }

    /**
     * Changes the record layout used by the next buildRecords call when st has at most one entry.
     */
    public final void setComp(String compField) {
        this.compField = compField;
    }

    public final String getComp() {
        return compField;
    }


    /**
     * Returns the st array itself, so changes to it affect later record building.
     */
    public final String[] getKeyFields() {
        return st;
    }

    public final String getXField() {
        return xField;
    }

    public final String getSecondaryField() {
        return secondaryField;
    }

    public final Vector getRows() {
        return rows;
    }

    public final Vector getRawRows() {
        return rawRows;
    }

    public final boolean isLinked() {
        return linked;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final Hashtable getLinkParams() {
        return linkParams;
    }

    public final String getLinkTarget() {
        return linkTarget;
    }

    public final String getAuxField() {
        return auxField;
    }

    public final Hashtable getIdMap() {
        return idMap;
    }

    public final String getAuxValue() {
        return auxValue;
    }

    /**
     * Replaces groupedRows with the grouped form of rawRows, built for this component's id and
     * query.
     */
    public final void groupRows(ReportTemplate template) {
        groupedRows = new DataFetcher().groupRowsBySortKey(this.getId(), template, this, this.getQueryName(), rawRows);
    }

    // collects the rows of the band whose key values match rep; a null rep returns all rows
    public final Vector filterRows(ReportTemplate template, Vector rep) {
        // A non-null but empty rep skips both branches and returns this empty vector.
        Vector downloadedRows = new Vector();
        boolean found = false;

        if (rep == null) {
            // Vector.clone is shallow: the caller gets a new list that holds the same row objects.
            downloadedRows = (Vector) groupedRows.clone();
        } else if (rep.size() != 0) {
            // Each BND row opens a band; once a band has matched, the next BND row ends the scan
            // and returns what was collected.
            for (int i = 0; i < groupedRows.size(); i++) {
                Vector data = (Vector) groupedRows.elementAt(i);
                if (((String) data.elementAt(0)).equals("BND")) {
                    if (found) {
                        return downloadedRows;
                    }

                    // The band's values are taken from the first row after the marker that holds
                    // more than just the type tag.
                    int breakIddx = i;

                    Vector xInfo = null;
                    try {
                        // skip rows without data columns
                        while (((Vector) groupedRows.elementAt(breakIddx)).size() <= 1) {
                            breakIddx++;
                        }
                        xInfo = (Vector) groupedRows.elementAt(breakIddx);
                    } catch (Exception ex) {
                        // Running past the end while looking for such a row returns the rows
                        // gathered so far, which is empty at this point.
                        return downloadedRows;
                    }

                    boolean same = true;
                    // Every repeated key must equal its column in the band row; for example rep
                    // ["East","A"] matches only when both columns named by rawRows[0] and
                    // rawRows[1] hold those values.
                    for (int j = 0; j < rep.size(); j++) {
                        String drill = (String) rep.elementAt(j);
                        String key = (String) rawRows.elementAt(j);
                        String value = (String) xInfo.elementAt(resolveColumnIndex(template, key));

                        if (!drill.equals(value)) {
                            same = false;
                        }
                    }

                    if (same) {
                        found = true;
                    }
                }
                // Adds every non-marker row after the matching band, so the BND row itself is
                // never returned.
                if (found && !((String) data.elementAt(0)).equals("BND")) {
                    downloadedRows.addElement(data);
                }
            }
        }
        return downloadedRows;
    }

    // turns every DA row into a record: category first, then the value columns
    public final Vector buildRecords(ReportTemplate template, Vector rowRanges) {
        Vector productGroups = new Vector();
        // Empty input returns an empty list before any column lookup happens.
        if (rowRanges.size() < 1) {
            return productGroups;
        }

        // Column indexes are resolved once here rather than for every row; a name the query lacks
        // resolves to 0, the type tag.
        int iddx = resolveColumnIndex(template, categoryField);
        int[] interval = new int[st.length];
        for (int i = 0; i < interval.length; i++) {
            interval[i] = resolveColumnIndex(template, st[i]);
        }
        // Optional fields stay at -1 when null or blank, which later fills their slots with "".
        int xIddx = -1;
        if (xField != null && !xField.equals("")) {
            xIddx = resolveColumnIndex(template, xField);
        }
        int stIddx = -1;
        if (secondaryField != null && !secondaryField.equals("")) {
            stIddx = resolveColumnIndex(template, secondaryField);
        }
        int teIddx = -1;
        if (compField != null && !compField.equals("")) {
            teIddx = resolveColumnIndex(template, compField);
        }

        // Only DA rows become records; band, group and other tagged rows are skipped.
        for (int i = 0; i < rowRanges.size(); i++) {
            Vector row = (Vector) rowRanges.elementAt(i);
            if (((String) row.elementAt(0)).equals("DA")) {
                // With several key fields the record is category then one value per key, e.g. st
                // {"Sales","Cost"} gives [category, Sales, Cost].
                if (interval.length > 1) {
                    int pos = 0;
                    String[] record = new String[interval.length + 1];
                    record[pos++] = (String) row.elementAt(iddx);
                    for (int y = 0; y < interval.length; y++) {
                        record[pos++] = (String) row.elementAt(interval[y]);
                    }
                    productGroups.addElement(record);
                } else {
                    // With neither an x field nor any key, the first DA row makes the whole result
                    // an empty list, dropping any records already built.
                    if (xIddx == -1 && interval.length == 0) {
                        return new Vector();
                    }

                    // Fixed layout: category, x value, key value, secondary value, then an empty
                    // fifth slot.
                    String[] record = new String[5];
                    int pos = 0;
                    if (teIddx == -1) { // without comp field
                        record[pos++] = (String) row.elementAt(iddx);
                        record[pos++] = xIddx == -1 ? "" : (String) row.elementAt(xIddx);
                        // only one key
                        record[pos++] = (String) row.elementAt(interval[0]);
                        record[pos++] = stIddx == -1 ? "" : (String) row.elementAt(stIddx);
                        record[pos++] = "";
                    } else { // with comp field, the key value moves to the last slot
                        record[pos++] = (String) row.elementAt(iddx);
                        record[pos++] = xIddx == -1 ? "" : (String) row.elementAt(xIddx);
                        record[pos++] = teIddx == -1 ? "" : (String) row.elementAt(teIddx);
                        record[pos++] = stIddx == -1 ? "" : (String) row.elementAt(stIddx);
                        record[pos++] = (String) row.elementAt(interval[0]);
                    }

                    productGroups.addElement(record);
                }
            }
        }
        return productGroups;
    }

    /**
     * Adds one because element 0 of every row holds the row type tag; a field at query position 2
     * is read from element 3.
     */
    public final int resolveColumnIndex(ReportTemplate template, String name) {
        try {
            int iddx = template.getQueryByName(getQueryName()).indexOfField(name);

            return iddx + 1;
        } catch (Exception ex) {
            // Any failure, such as no query under this component's query name, gives 0, which
            // callers treat as not a data column.
            return 0; // items not found
        }
    }

    /**
     * The three trailing strings are matched against the category, x and first key columns of
     * currentRows to pick the row whose elementId column is returned.
     */
    public final String getValue(ReportTemplate r, String elementId, String value11, String a, String b) {

        String output = "";
        try {
            if (isItemRef(elementId)) { // if it is redirected to another component
                // Drops the three-character reference prefix to get the referenced item id.
                String itemId = elementId.substring(3);

                ReportComponent item = r.getItemEntry(itemId);

                // Only a reference to a different component is delegated; a reference to this
                // table falls through to the local lookup.
                if (this != item) {
                    if (item instanceof DataComponent) {
                        return ((DataComponent) item).getValue(r, elementId);
                    }
                    if (item instanceof ReportBand) {
                        return ((ReportBand) item).getValue(r, elementId);
                    }
                    if (item instanceof CrossTabComponent) {
                        return ((CrossTabComponent) item).getValue(r, elementId);
                    }
                    if (item instanceof ChartItem) {
                        return ((ChartItem) item).getValue(r, elementId);
                    }
                    if (item instanceof BandedComponent) {
                        return ((BandedComponent) item).getValue(r, elementId);
                    }
                }

                String itemName = r.getItemDisplay(itemId);

                // not a data column: evaluate it as an expression
                if (resolveColumnIndex(r, itemName) == 0 && !isArgumentRef(elementId) && !isCommonTextRef(elementId)) {
                    String filler = r.getItemValue(itemId);
                    String temp = ChartExpressions.evaluateExpression(r, this, ExprParser.parse(itemName));
                    if (!itemName.equals(temp)) {
                        filler = temp;
                    }
                    return filler;
                }
                // From here the display name is resolved as an argument, text, macro or column
                // name.
                elementId = itemName;
            }

            if (isArgumentRef(elementId)) {
                output = r.getArguments().getValue(elementId.substring(3));
            } else if (isCommonTextRef(elementId)) {
                output = viewer.formProperties.getProperty(elementId.substring(4));
            } else if (isMacroRef(elementId)) {
                // The characters from index 3 up to the first ']' name the macro, and the rest is
                // passed as the column to look up.
                int iddx = elementId.indexOf("]");
                String macName = elementId.substring(3, iddx);
                output = new DataFetcher().lookupColumnValue(r, macName, elementId.substring(iddx + 1)).toString();
            } else if (currentRows != null) {
                String category = getCategoryField();
                String x = getXField();
                String key = getKeyFields()[0];
                int categoryIddx = resolveColumnIndex(r, category);
                int keyIddx = resolveColumnIndex(r, key);
                // Without an x field, several keys match on category alone, and a single key
                // matches on category plus the b value.
                if (x == null || x.equals("")) {
                    if (getKeyFields().length > 1) {
                        // The first row whose category equals value11 wins, and later rows with
                        // the same category are ignored.
                        for (int i = 0; i < currentRows.size(); i++) {
                            Vector row = (Vector) currentRows.elementAt(i);
                            if (value11.equals((String) row.elementAt(categoryIddx))) {
                                return (String) row.elementAt(resolveColumnIndex(r, elementId));
                            }
                        }
                        return output;
                    }
                    for (int i = 0; i < currentRows.size(); i++) {
                        Vector row = (Vector) currentRows.elementAt(i);
                        String categoryValue = (String) row.elementAt(categoryIddx);
                        String keyValue = (String) row.elementAt(keyIddx);
                        if (value11.equals(categoryValue) && b.equals(keyValue)) {
                            return (String) row.elementAt(resolveColumnIndex(r, elementId));
                        }
                    }
                    return output;
                }
                // With an x field a row must match category, x and key together; when none matches
                // the result stays empty.
                int xIddx = resolveColumnIndex(r, x);
                for (int i = 0; i < currentRows.size(); i++) {
                    Vector row = (Vector) currentRows.elementAt(i);
                    String categoryValue = (String) row.elementAt(categoryIddx);
                    String xValue = (String) row.elementAt(xIddx);
                    String keyValue = (String) row.elementAt(keyIddx);
                    if (value11.equals(categoryValue) && a.equals(xValue) && b.equals(keyValue)) {
                        return (String) row.elementAt(resolveColumnIndex(r, elementId));
                    }
                }
                return output;
            }
            return output;
        } catch (Exception ex) {
            // Any exception, including a missing column or a non-string cell, gives an empty
            // string.
            return "";
        }
    }

    /**
     * Two-argument form: it resolves references the same way but reads the value from the first DA
     * row of currentRows, with no category or key matching.
     */
    public final String getValue(ReportTemplate r, String name) {

        String value = "";
        try {
            if (isItemRef(name)) { // if it is redirected to another component
                String aux = name.substring(3);

                ReportComponent r2 = r.getItemEntry(aux);

                if (this != r2) {
                    if (r2 instanceof DataComponent) {
                        return ((DataComponent) r2).getValue(r, name);
                    } else if (r2 instanceof ReportBand) {
                        return ((ReportBand) r2).getValue(r, name);
                    }
                    else if (r2 instanceof CrossTabComponent) {
                        return ((CrossTabComponent) r2).getValue(r, name);
                    } else if (r2 instanceof ChartItem) {
                        return ((ChartItem) r2).getValue(r, name);
                    } else if (r2 instanceof BandedComponent) {
                        return ((BandedComponent) r2).getValue(r, name);
                    }
                }

                String display = r.getItemDisplay(aux); // map the value

                // not a data column: evaluate it as an expression
                if (resolveColumnIndex(r, display) == 0 &&
                		!isArgumentRef(name) && !isCommonTextRef(name)) {
                	String filler = r.getItemValue(aux);
                    String temp = ChartExpressions.evaluateExpression(r, this, ExprParser.parse(display));
                    if (!display.equals(temp)) {
                        filler = temp;
                    }
                    return filler;
                }
                // Continues with the mapped display name in the same way the five-argument form
                // does.
                name = display;
            }


            if (isArgumentRef(name)) {
                value = r.getArguments().getValue(name.substring(3));
            } else if (isCommonTextRef(name)) {
            	value = viewer.formProperties.getProperty(name.substring(4));
            } else if (isMacroRef(name)) {
                // macro name
                int iddx = name.indexOf("]");
                String macName = name.substring(3, iddx);
                value = new DataFetcher().lookupColumnValue(r, macName, name.substring(iddx + 1)).toString();
            } else {

                // The type is read once from the first row and sets the scan direction for the
                // whole loop; any index error, or currentRows being null, is caught below and
                // leaves value empty.
                int iddx = 0;
                String type = (String) ((Vector) currentRows.elementAt(iddx)).elementAt(0);

                while (!((String) ((Vector) currentRows.elementAt(iddx)).elementAt(0)).equals("DA")) {
                    if (type.length() > 2 && type.substring(0, 2).equals("GF")) {
                        iddx--;
                    } else {
                        iddx++;
                    }
                }

                value = (String) ((Vector) currentRows.elementAt(iddx))
                        .elementAt(resolveColumnIndex(r, name));


            }
        } catch (Exception ex) {
        }

        // Stays "" whenever a step above failed, because the catch block is empty.
        return value;
    }

    /**
     * Three parent container types shift the component right by their max level; any other parent
     * uses the plain left position.
     */
    public final int getAbsoluteLeft() {
        if (getParent() instanceof DataComponent) {
            return getLeft() + ((DataComponent) getParent()).getMaxLevel();
        }
        else if (getParent() instanceof DataComponent2) {
            return getLeft() + ((DataComponent2) getParent()).getMaxLevel();
        }
        else if (getParent() instanceof CrossTabComponent) {
            return getLeft() + ((CrossTabComponent) getParent()).getMaxLevel();
        }
        else {
            return getLeft();
        }
    }

    /**
     * Must be called before drawTo or drawPrintTo, since both read the grouped rows through
     * filterRows.
     */
    public final void prepare(ReportTemplate r) {
        groupRows(r);
    }

    // image based exports draw the chart and its items into an offscreen image first
    public final void drawTo(final ReportTemplate template, Graphics g, double scale, final int offsetX, final int offsetY,
            Vector repeatedKeys, boolean unused) {
        // oldScale keeps the caller's scale for placing the image; chartScale is how much larger
        // the offscreen raster is drawn.
        double chartScale = scale, oldScale = scale;

        if ((viewer.isExportChartImage && g instanceof PdfGraphics2D)
                || g instanceof ImageExportGraphics2D
                || g instanceof SpreadsheetGraphics) {
            chartScale = 3;
        }
        Image memoryImage = null;
        // Plain text output draws nothing for a chart.
        if (g instanceof TextGraphics2D) {
            return;
        } 
        else {
            if (source != null) {
                source.setViewer(this.viewer);
            }

            // Spreadsheet output, and URF with export code 18, draw at twice the size.
            if (g instanceof XLSGraphics2D || (template.exportCode == 18 && g instanceof UrfGraphics2D)) {
                if (g instanceof XLSGraphics2D) {
                    chartScale = 2;
                } else if (g instanceof UrfGraphics2D) {
                    chartScale = 2;
                } else {
                    chartScale = 3;
                }
                // The image is one unit larger than the component on each axis before scaling,
                // e.g. width 200 at scale 2 gives 402 pixels.
                memoryImage = new BufferedImage((int) ((getWidth() + 1) * chartScale),
                        (int) ((getHeight2() + 1) * chartScale), BufferedImage.TYPE_INT_RGB);
                Graphics mg = memoryImage.getGraphics();
                mg.setColor(Color.white);
                if (template.exportCode == 18 && g instanceof UrfGraphics2D) {
                    mg.fillRect(0, 0, (int) ((getWidth() + 1) * chartScale),
                            (int) ((getHeight2() + 1) * chartScale));
                } else {
                    // Here only width times scale is filled white, so the extra margin keeps the
                    // image's initial pixels.
                    mg.fillRect(0, 0, (int) (getWidth() * chartScale),
                            (int) (getHeight2() * chartScale));
                }
            } else if ((viewer.isExportChartImage && g instanceof PdfGraphics2D)
                    || g instanceof ReportGraphics
                    || g instanceof RtfGraphics2D
                    || g instanceof PptxGraphics2D
                    || g instanceof ImageExportGraphics2D
                    || g instanceof SpreadsheetGraphics
                    ) {


                // Passes the caller's scale to the PDF target before the chart is drawn as an
                // image.
                if (g instanceof PdfGraphics2D) {
                    ((PdfGraphics2D) g).setImageDS(oldScale);
                }

                memoryImage = new BufferedImage((int) ((getWidth() + 1) * chartScale),
                        (int) ((getHeight2() + 1) * chartScale), BufferedImage.TYPE_INT_RGB);
                Graphics mg = memoryImage.getGraphics();
                mg.setColor(Color.white);
                mg.fillRect(0, 0, (int) ((getWidth() + 1) * chartScale),
                        (int) ((getHeight2() + 1) * chartScale));
            }

            // restore items
            if (itemCopies.size() == 0) {
                // On the first draw the current items are cloned as the pristine set; later draws
                // rebuild items from fresh clones so earlier applyItem changes do not carry over.
                for (int i = 0; i < items.size(); i++) {
                    ReportItem r = (ReportItem) items.elementAt(i);
                    itemCopies.addElement((ReportItem) r.clone());
                }
            } else {
                items.removeAllElements();
                for (int i = 0; i < itemCopies.size(); i++) {
                    ReportItem r = (ReportItem) itemCopies.elementAt(i);
                    items.addElement((ReportItem) r.clone());
                }
            }

            // Applies the template's data to each item before it is drawn.
            for (int i = 0; i < items.size(); i++) {
                ReportItem ri = (ReportItem) items.elementAt(i);
                ReportItemApplier.applyItem(template, this, ri);
            }
        }

        // currentRows is set before loading so that getValue calls made while building the chart
        // see this band's rows.
        Vector rep = filterRows(template, repeatedKeys);
        this.currentRows = rep;
        Vector xs = buildRecords(template, rep);

        source.setListener((ChartItem) this);
        // Scaled target position, e.g. offsetX 10, absolute left 40 and scale 3 give 150.
        int newOffsetX = (int) ((offsetX + getAbsoluteLeft()) * chartScale);
        int newOffsetY = (int) ((offsetY + getLayoutY()) * chartScale);

        if (categoryField != null && st != null) {
            // The loader follows the record layout: headers for several keys, the simple loader
            // when a secondary field is set, and the plain loader otherwise.
            if (st.length > 1) {
                source.loadDataWithHeaders(xs, te);
            } else {
                if (secondaryField != null && !secondaryField.equals("")) {
                    source.loadDataSimple(xs);
                } else {
                    source.loadData(xs);
                }
            }

            // draw
            if (g instanceof XLSGraphics2D || (viewer.isExportChartImage && g instanceof PdfGraphics2D)
                    || g instanceof ReportGraphics
                    || g instanceof RtfGraphics2D
                    || g instanceof PptxGraphics2D
                    || g instanceof ImageExportGraphics2D
                    || g instanceof SpreadsheetGraphics
                    || (template.exportCode == 18 && g instanceof UrfGraphics2D)) 
            {
                Graphics mg = memoryImage.getGraphics();
                source.draw(mg, 0, 0, chartScale);
            }
            else if (g instanceof UrfGraphics2D) {
                // Other URF output gets no raster: a clone of the chart with its own data is added
                // as a form element at unscaled coordinates.
                UrfGraphics2D up5 = (UrfGraphics2D) g;


                ChartElement ce = (ChartElement) source.clone();
                if (st != null) {
                    if (st.length > 1) {
                        ce.loadDataWithHeaders(xs,
                                te);
                    } else {
                        ce.loadData(xs);
                    }
                }

                up5.addFormElement(getId(), offsetX + getAbsoluteLeft(),
                        offsetY + getLayoutY(), getWidth(), getHeight2(),
                        linked, linkUrl, "", linkTarget, ce);

            } else {
                source.draw(g, newOffsetX, newOffsetY, chartScale);
            }

            // In interactive mode, charts with an outline, flag or link register a copy of this
            // component and a hit rectangle sized from the chart box times the scale.
            if (viewer.interactive && (source.isOutlined() || source.isFlagged() || isLinked())) {
                viewer.handler.datasetList.addElement((ChartItem) this.clone());
                viewer.handler.rectangles.addElement(new Rectangle(newOffsetX + viewer.handler.offsetX, newOffsetY +
                        viewer.handler.offsetY, (int) (source.getBoxWidth() * chartScale), (int) (source.getBoxHeight() * chartScale)));
            }


        } else {
            // must reset before draw
            source.setTables(null, null, null, (String[][][]) null);

            source.draw(g, newOffsetX, newOffsetY, chartScale);
        }
        // Unscaled position, used for item drawing on direct targets and for placing the image.
        int newOff2 = offsetX + getAbsoluteLeft();
        int newOff3 = offsetY + getLayoutY();

        for (int i = 0; i < items.size(); i++) {
            ReportItem ri = (ReportItem) items.elementAt(i);

            // Items go into the same offscreen image at the origin when there is one, and
            // otherwise onto the target at the unscaled position with chartScale.
            if (g instanceof XLSGraphics2D || (viewer.isExportChartImage && g instanceof PdfGraphics2D)
                    || g instanceof ReportGraphics
                    || g instanceof RtfGraphics2D
                    || g instanceof PptxGraphics2D
                    || g instanceof ImageExportGraphics2D
                    || g instanceof SpreadsheetGraphics
                    || (template.exportCode == 18 && g instanceof UrfGraphics2D)) 
            {
                ri.drawAtPrint((Graphics2D) memoryImage.getGraphics(), 0, 0, chartScale);
            } else {
                ri.drawAtPrint((Graphics2D) g, newOff2, newOff3, chartScale);
            }
        }
        if (source.isHidden() && memoryImage != null) {
            // A hidden chart's image is filtered to white before it is placed.
            memoryImage = ImageUtil.filterToColor((BufferedImage) memoryImage, Color.white);
        }

        // Clears the cell styling so the chart is placed as a plain image cell of the component's
        // size.
        if (g instanceof XLSGraphics2D) {
            XLSGraphics2D g2 = (XLSGraphics2D) g;
            g2.setForeground(null);
            g2.setFont(null);
            g2.setAlignment(0);
            g2.setVerticalAlignment(0);

            g2.setItemtype("Image");

            g2.setFormatstr(null);
            g2.setBorder(null);

            g2.drawComp(newOff2, newOff3, getWidth(),
                        getHeight2(), memoryImage);
        }
        else if (g instanceof ReportGraphics) {
            ((ReportGraphics) g).drawImageCell(newOff2, newOff3,
                                               getWidth(),
                                               getHeight2(),
                                               memoryImage, 0);
        }
        else if (g instanceof RtfGraphics2D) {
            RtfGraphics2D rtf = ((RtfGraphics2D) g);
            rtf.drawImageCell(newOff2, newOff3,
                                            getWidth(),
                                            getHeight2(),
                                            memoryImage, 0);
        }
        else if (g instanceof PptxGraphics2D) {
            PptxGraphics2D rtf = ((PptxGraphics2D) g);
            rtf.drawImageCell(newOff2, newOff3,
                                            getWidth(),
                                            getHeight2(),
                                            memoryImage, 0);
        }
        else if (g instanceof SpreadsheetGraphics) {
            ((SpreadsheetGraphics) g).drawImageCell(newOff2, newOff3,
                                                    getWidth(),
                                                    getHeight2(),
                                                    memoryImage, 0, false);
        }
        else if (g instanceof ImageExportGraphics2D) {
            ImageExportGraphics2D eg = ((ImageExportGraphics2D) g);
            eg.drawImageCell(newOff2, newOff3, getWidth(), getHeight2(), memoryImage);
        }
        else if (viewer.isExportChartImage && g instanceof PdfGraphics2D) {
            PdfGraphics2D pdf = (PdfGraphics2D) g;
            // Scales by the caller's scale only around drawImage, then undoes it so later drawing
            // on the PDF is unchanged.
            pdf.scale(oldScale, oldScale);
            pdf.drawImage(memoryImage, newOff2, newOff3, getWidth(), getHeight2(), null, null);
            pdf.scale(1 / oldScale, 1 / oldScale);
        } 
        else if (g instanceof UrfGraphics2D) {
            UrfGraphics2D up5 = (UrfGraphics2D) g;

            // With export code 18 and no chart-image flag, the URF gets the chart, its image and
            // the items inside one container; with the flag set it gets only the image.
            if (template.exportCode == 18) {
                if (!viewer.isExportChartImage) { // embed the chart together with its image

                    ChartElement ce = (ChartElement) source.clone();
                    if (st != null) {
                        if (st.length > 1) {
                            ce.loadDataWithHeaders(xs,
                                    te);
                        } else {
                            ce.loadData(xs);
                        }
                    }
                    up5.addFormElementWithImage(getId(), offsetX + getAbsoluteLeft(),
                            offsetY + getLayoutY(), getWidth(), getHeight2(),
                            linked, linkUrl, "", linkTarget, ce, memoryImage);

                    up5.attachViewer(viewer);
                    for (int i = 0; i < items.size(); i++) {
                        ReportItem ri = (ReportItem) items.elementAt(i);

                        ri.drawAtPrint(up5, 0, 0, chartScale);
                    }

                    up5.endContainer();
                } else {
                    up5.addImageFormElement(getId(), offsetX + getAbsoluteLeft(),
                            offsetY + getLayoutY(), getWidth(), getHeight2(),
                            linked, linkUrl, "", linkTarget, memoryImage);
                }
            } else {
                ((UrfGraphics2D) g).endContainer();

            }
        } 
        scale = oldScale;
    }


    /**
     * Print variant: it uses the given scale throughout, with no offscreen image, item restore or
     * secondary-field loader.
     */
    public final void drawPrintTo(ReportTemplate r, Graphics g, double scale, int offsetX, int offsetY,
            Vector keyInfo, boolean unused) {
        Vector keyInfoValues = filterRows(r, keyInfo);
        this.currentRows = keyInfoValues;

        Vector rep = buildRecords(r, keyInfoValues);

        // The x position subtracts the layout Y and the width from offsetX, e.g. offsetX 500,
        // layout Y 100, width 200 and scale 1 give 200.
        int newOffsetX = (int) ((offsetX - getLayoutY() - getWidth()) * scale);
        int newOffsetY = (int) ((offsetY + getTop()) * scale);

        if (categoryField != null && st != null) {
            if (st.length > 1) {
                source.loadDataWithHeaders(rep, te);
            } else {
                source.loadData(rep);
            }
            source.draw(g, newOffsetX, newOffsetY, scale);
        }
        int newOff2 = offsetX - getLayoutY() - getWidth();
        int newOff3 = offsetY + getTop();

        for (int i = 0; i < items.size(); i++) {
            // Each item is cloned before applyItem and drawing, instead of being restored from
            // itemCopies.
            ReportItem ri = (ReportItem) ((ReportItem) items.elementAt(i)).clone();
            ReportItemApplier.applyItem(r, this, ri);

            ri.drawAtPrint((Graphics2D) g, newOff2, newOff3, scale);
        }

    }

    /**
     * Returns the first item whose id matches without regard to case, or null when none does.
     */
    public final ReportItem findItem(String id) {
        int size = items.size();
        ReportItem matched = null;
        for (int i = 0; i < size; i++) {
            ReportItem ri = (ReportItem) items.elementAt(i);
            if (ri.getId().equalsIgnoreCase(id)) {
                matched = ri;
                break;
            }
        }
        return matched;
    }

    public final void fillNames(Vector names) {
        addFieldNameTo(names);
    }

    /**
     * Returns the given break positions with this component's left and right edges appended, both
     * based on offsetY plus the absolute left; for example count {0,120}, offsetY 10, absolute
     * left 40 and width 200 give {0,120,50,250}.
     */
    public final int[] computeBreaks(ReportTemplate template, int offsetX, int offsetY, int[] count) {
        int newOffsetX = offsetY + getAbsoluteLeft();
        int[] d = new int[count.length + 2];
        System.arraycopy(count, 0, d, 0, count.length);
        d[count.length] = newOffsetX;
        d[count.length + 1] = newOffsetX + getWidth();

        return d;
    }
}
