/*
 * Lays out and draws one band of a report: a strip holding three ordered lists of report items
 * (chained items drawn first, the main items, trailer items drawn last) that is painted onto a
 * Graphics2D once per data row or group. A draw with a data source first lets autosize items grow,
 * stretching them and pushing the items under them down. If the band then runs past the area
 * limit, it is cut: item values are saved in the data source under the band id, pendingBreak is
 * set, and the next draw continues from the saved values. Each such draw restores the designed
 * layout from a clone taken before it started. Helper methods answer geometric queries over the
 * main items, delete whole rows or columns of cells through autofit rules, and export the band as
 * XML.
 */
package app.report;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.api.DebugLog;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;
import app.expr.node.TableLineProperty;
import app.border.ReportItemApplier;
import app.border.XmlAttributes;
import app.textlayout.HtmlTableLayout;

import org.jdom.Element;
import com.syroria.report.repository.item.CellItem;
import com.syroria.report.repository.item.ReportItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Geometric queries, shifting, stretching and deleting work on the main list only. computeBreaks,
 * clone, prepare and exportXml also visit the chained and trailer lists.
 */
public class ReportBand extends ReportComponent {

    /**
     * Page number seen by the last drawSectionMerged call. It is reset to 0 when the draw flag
     * changes or on page 1, so the next draw counts as the first one on its page.
     */
    private int lastPageNo = 0;

    /**
     * True during a draw that is the first one of this band on the current page. fitsPage answers
     * true without measuring when this is false.
     */
    private boolean pageChanged = false;

    /**
     * The flag argument of the previous drawSectionMerged call. A change of flag resets the page
     * tracking in lastPageNo.
     */
    private boolean lastDrawFlag = false;

    /**
     * Set when the band was cut by a page break, so the next draw continues it instead of
     * starting the band over.
     */
    private boolean pendingBreak = false;

    /**
     * Stored by setExpandable and exported as "skiprow". When true, a single-row band that
     * overflows drops its lowest rows through computeShift instead of being clipped at the limit,
     * and adjustForPageEnd collapses straddling items whole.
     */
    private boolean expandable = false;

    private boolean addContentFlag = false;

    protected String elementTag = "";

    /**
     * Deep-copied item by item in clone.
     */
    protected java.util.Vector textStyleItems = new java.util.Vector();

    /**
     * Main items in index order. drawSectionMerged snapshots and restores positions by this index,
     * and the continuation path copies saved group values back by the same index.
     */
    private Vector items = new Vector();

    private boolean shiftFlag = false;
    private boolean stretchFlag = false;

    private boolean clearFlag = false;
    private boolean cloneFlag = false;

    /**
     * xOffset is set at the start of each draw and used as the horizontal origin for every
     * drawAtPrint call; yBase is added to the vertical origin.
     */
    private int xOffset, yBase;

    private boolean chainedFlag = false;

    /**
     * Set by every draw call. getValue falls back to the parent when it is null, but the render
     * methods and getDefaultText call it directly, so they need a prior draw with a non-null
     * source.
     */
    private DataSource dataSource;

    /**
     * Items already moved during the current shiftItem or trimLeftEdge pass. It is cleared at the
     * start of each pass, so an item reached through several edge items is moved only once.
     */
    private java.util.Vector mergedItems = new java.util.Vector();

    protected final String [] numberTypes = { "number" };

    protected final String [] dateTypes = { "date" };

    private int counter = 0 ;

    private int rowCounter = 0 ;

    private final int chainLimit = 3;

    public boolean autoFit = false;

    /**
     * TableLineProperty rules added through addRule. Each drawSectionMerged call applies all of
     * them before layout, and exportXml writes each one as a LineProperty element.
     */
    private Vector autoFitItems = new Vector();

    /**
     * Exported as "bandsizecontrol". Combined with isSingleRowSection, it selects the single-row
     * layout branch of drawSectionMerged.
     */
    private boolean autofitFontSizeFlag = false;

    /**
     * Items recorded by adjustForPageEnd and collectEndedBefore while a band is cut.
     * drawSectionMerged clears it only when no break is pending, so on the continuation page these
     * items are not expanded again and may be collapsed.
     */
    private Vector expandedItems = new Vector();

    private boolean autosizeFlag = false;

    /**
     * A dash of 10 with a gap of 0, so any line drawn with dashStroke appears solid.
     */
    private final float [] dashArray = { 10,0 };

    private final BasicStroke dashStroke =
        new BasicStroke(0.5f, BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND, 10, dashArray, 0);

    /**
     * Drawn before the main items. drawSectionMerged skips them while a break is pending, so they
     * appear only on the first part of a cut band.
     */
    private Vector chainedItems = new Vector();

    /**
     * Drawn after the main items and, like the chained items, skipped on a draw that ends in a
     * pending break.
     */
    private Vector trailerItems = new Vector();

    public ReportBand(String type, String id, int left, int top,
                    int width, int height, int layoutY) {
        super(type, id, left, top, width, height, layoutY);
    }

    /**
     * Appends to the end of the main list, which fixes the item's index for getItem, the layout
     * snapshot and the saved group values.
     */
    public final void bindItem(ReportItem item) {
        this.items.add(item);
    }

    public final void addChainedItem(ReportItem item) {
        this.chainedItems.add(item);
    }

    public final void addTrailerItem(ReportItem item) {
        this.trailerItems.add(item);
    }

    /**
     * Collects the main items whose actual rectangle overlaps the probe rectangle.
     * Rectangle2D.intersects needs an overlap with positive area, so an item that only touches an
     * edge of the probe is not returned.
     */
    public final Vector getItemsIntersecting(Rectangle2D.Double rect) {
        Vector v = new Vector();

        for (int i = 0; i < this.getItemCount(); i++) {
            ReportItem item = this.getItem(i);
            if (rect.intersects(item.getActualRect()))
                v.add(item);
        }

        // a one pixel wide or high probe yields its items in reading order
        if (rect.getWidth() == 1)
            v = sortItems(v, "V");
        else if (rect.getHeight() == 1)
            v = sortItems(v, "H");
        return v;
    }

    /**
     * Selection sort by start Y ("V") or start X ("H"). Each pass takes the smallest remaining
     * value, earliest index on ties, moves it from elements to the result, and appends the last
     * survivor after count-1 passes. Example: Y values 30, 10, 20 come out as 10, 20, 30. The
     * argument Vector is left holding only that last item. Any other type with two or more items
     * returns an empty Vector.
     */
    public final Vector sortItems(Vector elements, String type) {
        int x = 0;
        int y = 0;
        Vector v = new Vector();
        ReportItem item = null;
        final int count = elements.size();
        // With zero or one element the same Vector is returned, not a copy.
        if (count <= 1) return elements;

        if (type.equals("V")) {
            for (int i = 0; i < count - 1; i++) {
                for (int j = 0; j < elements.size(); j++) {
                    ReportItem comp = (ReportItem) elements.get(j);
                    if (j == 0) {
                        y = comp.getStartYPos();
                        item = comp;
                    } else {
                        if (y > comp.getStartYPos()) {
                            y = comp.getStartYPos();
                            item = comp;
                        }
                    }
                }
                v.add(item);
                elements.remove(item);
                // After the pass at count-2 exactly one element is left in elements, and it is the
                // largest.
                if (i == count - 2) v.add(elements.get(0));
            }
        } else if (type.equals("H")) {
            for (int i = 0; i < count - 1; i++) {
                for (int j = 0; j < elements.size(); j++) {
                    ReportItem comp = (ReportItem) elements.get(j);
                    if (j == 0) {
                        x = comp.getStartXPos();
                        item = comp;
                    } else {
                        if (x > comp.getStartXPos()) {
                            x = comp.getStartXPos();
                            item = comp;
                        }
                    }
                }
                v.add(item);
                elements.remove(item);
                if (i == count - 2) v.add(elements.get(0));
            }
        }
        return v;
    }

    /**
     * Builds a one-unit strip just outside the given side ("N", "S", "E" or "W") and returns the
     * other main items that overlap it. Example: an item at (10,20) of size 30x5 probes "S" with
     * the strip (10,25,30,1). Any other direction leaves rect null, so dir must be one of the
     * four.
     */
    public final Vector getNeighbors(ReportItem item, String dir) {
        Vector v = new Vector();

        final int x1 = item.getStartXPos();
        final int y1 = item.getStartYPos();
        final int width = item.getWidth();
        final int height = item.getHeight();
        final int wmargin = item.getThickness();

        Rectangle2D.Double rect = null;
        if (dir.equals("N"))
            rect = new Rectangle2D.Double(x1, y1 - 1, width, 1);
        else if (dir.equals("S"))
            rect = new Rectangle2D.Double(x1, y1 + height, width, 1);
        else if (dir.equals("E"))
            rect = new Rectangle2D.Double(x1 + width, y1, 1, height);
        else if (dir.equals("W"))
            rect = new Rectangle2D.Double(x1 - 1, y1, 1, height);

        for (int i = 0; i < getItemCount(); i++) {
            final ReportItem item2 = this.getItem(i);
            if ((item != item2) && rect.intersects(item2.getActualRect()))
                v.add(item2);
        }

        return v;
    }

    /**
     * Matches by exact coordinate equality over the whole band, not by adjacency: "N" finds items
     * with the same start Y, "S" the same bottom, "E" the same right edge and "W" the same start
     * X. The item itself always matches, so shiftItem changes it too.
     */
    public final Vector getItemsOnEdge(ReportItem item, String dir) {
        Vector v = new Vector();
        Line2D.Double line = null;
        Line2D.Double testLine = null;

        double x1 = item.getStartPoint().x;
        double y1 = item.getStartPoint().y;
        double width = item.getWidth();
        double height = item.getHeight();

        if (dir.equals("N")) {
            line = new Line2D.Double(0, y1, this.getWidth2(), y1);
            for (int i = 0; i < this.getItemCount(); i++) {
                ReportItem checkItem = this.getItem(i);
                if (y1 == checkItem.getStartYPos())
                    v.add(checkItem);
            }
        } else if (dir.equals("S")) {
            line = new Line2D.Double(0, y1 + height, this.getWidth2(), y1 + height);
            for (int i = 0; i < this.getItemCount(); i++) {
                ReportItem checkItem = this.getItem(i);
                if (y1 + height == checkItem.getEndYPos())
                    v.add(checkItem);
            }
        } else if (dir.equals("E")) {
            line = new Line2D.Double(x1 + width, 0, x1 + width, this.getHeight2());
            for (int i = 0; i < this.getItemCount(); i++) {
                ReportItem checkItem = this.getItem(i);
                if (x1 + width == checkItem.getEndXPos())
                    v.add(checkItem);
            }
        } else if (dir.equals("W")) {
            line = new Line2D.Double(x1, 0, x1, this.getHeight2());
            for (int i = 0; i < this.getItemCount(); i++) {
                ReportItem checkItem = this.getItem(i);
                if (x1 == checkItem.getStartXPos())
                    v.add(checkItem);
            }
        }
        return v;
    }

    /**
     * Selects every other item whose bottom lies below this item's bottom, including items beside
     * it that merely reach lower. Example: for an item spanning Y 10..30, an item spanning 0..40
     * is included.
     */
    public final Vector getItemsBelow(ReportItem item) {
        Vector v = new Vector();

        ReportItem checkItem = null;

        int x1 = item.getStartPoint().x;
        int y1 = item.getStartPoint().y;
        int width = item.getWidth();
        int height = item.getHeight();

        for (int i = 0; i < this.getItemCount(); i++) {
            checkItem = this.getItem(i);
            if ((item != checkItem) && (checkItem.getEndPoint().y > (y1 + height)))
                v.add(checkItem);
        }
        return v;
    }

    /**
     * x1 is the right edge, so x1 - width is the item's start X. The test keeps items that start
     * to its left. Example: for an item spanning X 50..80, any item starting before 50 is
     * returned. The item itself is excluded through equals, not identity.
     */
    public final Vector getItemsLeft(ReportItem item) {
        Vector v = new Vector();

        ReportItem checkItem = null;

        int x1 = item.getEndPoint().x;
        int y1 = item.getEndPoint().y;
        int width = item.getWidth();
        int height = item.getHeight();

        for (int i = 0; i < this.getItemCount(); i++) {
            checkItem = this.getItem(i);
            if (!item.equals(checkItem) && (checkItem.getStartPoint().x < (x1 - width)))
                v.add(checkItem);
        }
        return v;
    }

    // collapses the lowest item ending at the band bottom and returns the (negative) shift
    public final int computeShift(int shiftingV) {

        // Only items with positive height are returned, so h is never 0 after the first pass. The
        // smallest height wins, and the earliest one wins on ties. At least one item must end at
        // this line, or elementAt(0) throws.
        Vector v = getItemsEndingAt(shiftingV);

        int w = 0;
        int h = 0;
        for (int i = 0; i < v.size(); i++) {
            ReportItem nearestItem = (ReportItem) v.elementAt(i);

            if (i == 0 || h == 0) {
                w = i;
                h = nearestItem.getHeight();
            }
            if (h > nearestItem.getHeight()) {
                w = i;
                h = nearestItem.getHeight();
            }
        }
        ReportItem shiftItem = (ReportItem) v.elementAt(w);
        // Example: band height 100, shiftingV -10, items ending at 90 with heights 15 and 8. The
        // 8-high item and everything sharing its bottom shrink by 8, and -8 is returned for the
        // caller to add to lastExpand.
        this.shiftItem(shiftItem, -h);

        return -h;
    }

    public final Vector getItemsEndingAt(int shiftingV) {
        Vector v = new Vector();

        for (int i = 0; i < this.getItemCount(); i++) {
            ReportItem item = getItem(i);
            // The target line is the band's designed height plus the growth so far. Collapsed
            // items of height 0 are skipped, so repeated calls walk upward row by row.
            if ((item.getHeight() > 0) && item.getEndYPos() == (this.getHeight2() + shiftingV))
                v.addElement(item);
        }

        return v;
    }

    /**
     * A positive val grows and a negative val shrinks every item sharing this item's bottom edge,
     * and stretchItem moves the items beneath them. mergedItems is cleared once for the whole
     * pass, so an item below several edge items moves only once.
     */
    public final void shiftItem(ReportItem item, int val) {

        Vector v = getItemsOnEdge(item, "S");
        this.mergedItems.clear();

        for (int i = 0; i < v.size(); i++) {
            ReportItem itm = (ReportItem) v.get(i);
            // Items already collapsed are just moved by val and kept at height 0.
            if (itm.getHeight() == 0) {
                itm.setStartPoint(new Point(itm.getStartXPos(), itm.getStartYPos() + val));
                itm.setHeight(0);
            } else {
                stretchItem(itm, 0, val);
                // If shrinking pushes the bottom above the top, the item is moved up to where its
                // bottom now is and collapsed. Example: a start of 40 with height -5 becomes a
                // start of 35 with height 0.
                if (itm.getHeight() < 0) {
                    itm.setStartPoint(new Point(itm.getStartXPos(), itm.getStartYPos() + itm.getHeight()));
                    itm.setHeight(0);
                }
            }
        }
    }

    /**
     * Moves the item's end point by lengthVal in X and widthVal in Y, then moves every item from
     * getItemsBelow. The neighbor list is taken before the item changes, so it is based on the old
     * bottom y2. Example with widthVal 5 and an item spanning Y 10..30: the item becomes 10..35, a
     * neighbor at 30..50 moves to 35..55, and a neighbor at 0..40 keeps its top and stretches to
     * 0..45.
     */
    public final void stretchItem(ReportItem item, int lengthVal, int widthVal) {
        ReportItem value = null;
        Vector v = null;
        Point p1 = null;
        Point p2 = null;
        Point vector = null;
        if (item == null)
            return;
        v = getItemsBelow(item);
        final int count = v.size();
        final int x1 = item.getStartXPos();
        final int y1 = item.getStartYPos();
        final int wd = item.getWidth();
        final int hg = item.getHeight();
        final int x2 = x1 + wd;
        final int y2 = y1 + hg;

        p1 = new Point(x1, y1);
        p2 = new Point(x2 + lengthVal, y2 + widthVal);
        // An item already moved in this pass keeps its current geometry.
        if (!mergedItems.contains(item)) {
            this.mergedItems.add(item);
            item.setStartPoint(p1);
            item.setEndPoint(p2);
        }

        for (int i = 0; i < count; i++) {
            ReportItem neighbor = (ReportItem) v.get(i);
            if (mergedItems.contains(neighbor)) continue;
            this.mergedItems.add(neighbor);
            int x3 = neighbor.getStartPoint().x;
            int y3 = neighbor.getStartPoint().y;
            int w1 = neighbor.getWidth();
            int h1 = neighbor.getHeight();
            Point li2 = null;
            if (neighbor.getStartPoint().y >= y2) {
                li2 = new Point(x3, y3 + widthVal);
            } else
                li2 = new Point(x3, y3);

            Point ri2 = new Point(x3 + w1, y3 + widthVal + h1);

            neighbor.setStartPoint(li2);
            neighbor.setEndPoint(ri2);
        }
    }

    public final void trimLeftEdge(ReportItem item, int val) {

        // Negative amounts are ignored, so this only ever widens items to the left.
        if (val < 0) return;
        // All items sharing this item's left edge are widened by val, and adjustLeftItem moves
        // whatever lies to their left.
        Vector v = getItemsOnEdge(item, "W");

        this.mergedItems.clear();

        for (int i = 0; i < v.size(); i++) {
            ReportItem itm = (ReportItem) v.get(i);
            adjustLeftItem(itm, val, 0);
        }
    }

    /**
     * Moves the item's start X left by lengthVal and its bottom down by widthVal. Items starting
     * left of it move their start left by the same amount. Those ending left of the item's current
     * right edge move whole, and the others keep their end and widen. Example with lengthVal 10:
     * an item spanning X 50..80 becomes 40..80, a neighbor at 20..45 becomes 10..35, and a
     * neighbor at 0..90 becomes -10..90.
     */
    public final void adjustLeftItem(ReportItem item, int lengthVal, int widthVal) {
        ReportItem value = null;
        Vector v = null;
        Point p1 = null;
        Point p2 = null;
        Point vector = null;
        if (item == null)
            return;
        v = getItemsLeft(item);
        final int count = v.size();
        final int x1 = item.getStartXPos();
        final int y1 = item.getStartYPos();
        final int wd = item.getWidth();
        final int hg = item.getHeight();
        final int x2 = x1 + wd;
        final int y2 = y1 + hg;

        p1 = new Point(x1 - lengthVal, y1);
        p2 = new Point(x2, y2 + widthVal);
        if (!mergedItems.contains(item)) {
            this.mergedItems.add(item);
            item.setStartPoint(p1);
            item.setEndPoint(p2);
        }

        for (int i = 0; i < count; i++) {
            ReportItem neighbor = (ReportItem) v.get(i);
            if (mergedItems.contains(neighbor)) continue;
            this.mergedItems.add(neighbor);
            int w1 = neighbor.getWidth();
            int h1 = neighbor.getHeight();
            Point li2 = new Point(neighbor.getStartPoint().x - lengthVal, neighbor.getStartPoint().y);

            Point ri2 = null;
            if (neighbor.getEndPoint().x < item.getEndPoint().x) {
                ri2 = new Point(neighbor.getEndPoint().x - lengthVal, neighbor.getEndPoint().y);
            } else ri2 = neighbor.getEndPoint();

            neighbor.setStartPoint(li2);
            neighbor.setEndPoint(ri2);
        }
    }

    /**
     * Counts are null-safe, and the Vectors behind them are built at construction and in clone.
     */
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final ReportItem getItem(int i) {
        return (ReportItem) this.items.get(i);
    }

    public final int getChainedCount() {
        return chainedItems == null ? 0 : chainedItems.size();
    }

    public final ReportItem getChainedItem(int i) {
        return (ReportItem) this.chainedItems.get(i);
    }

    public final int getTrailerCount() {
        return trailerItems == null ? 0 : trailerItems.size();
    }

    public final ReportItem getTrailerItem(int i) {
        return (ReportItem) this.trailerItems.get(i);
    }

    public final String getValue(ReportTemplate template, String name) {
        return getValue(template, name, 0);
    }

    /**
     * Without a data source the parent, which must be a BandedComponent, resolves the name and idx
     * is ignored. With one, the value for row idx comes from the source.
     */
    public final String getValue(ReportTemplate template, String name, int idx) {
        String value = "";
        value = (this.dataSource == null) ?
                ((BandedComponent) getParent()).getValue(template, name) :
                this.dataSource.getValue(template, name, idx);
        return value;
    }

    /**
     * Like the render methods below, this uses the data source left by the last draw and has no
     * fallback to the parent.
     */
    public final String getDefaultText(ReportTemplate template) {
        String value = "";
        return this.dataSource.getDefaultText(template);
    }

    /**
     * Passes false as the version flag to renderExprFlag, which returns the data source's
     * aggregated value of the expression at row idx.
     */
    public final String renderExpr(ReportTemplate template, ReportNode root, int idx) {
        return renderExprFlag(template, root, idx, false);
    }

    public final String renderExprFlag(ReportTemplate template, ReportNode root, int idx, boolean version) {
        String value = "";
        return this.dataSource.aggregateValue(template, root, idx, version);
    }

    /**
     * Returns the source's raw value of the expression rather than the aggregate.
     */
    public final String renderExprRaw(ReportTemplate template, ReportNode root, int idx, boolean version) {
        String value = "";
        return this.dataSource.getRawValue(template, root, idx, version);
    }

    /**
     * func names the value to fetch, and it is passed with the expression to getRawValueByName.
     */
    public final String renderNamedExpr(ReportTemplate template, String func, ReportNode expr, int idx, boolean version) {
        String value = "";
        return dataSource.getRawValueByName(template, func, expr, idx, version);
    }

    public final String renderString(ReportTemplate template, String name) {
        return renderStringFlag(template, name, false);
    }

    /**
     * Resolves a named value through the data source, passing the version flag unchanged.
     */
    public final String renderStringFlag(ReportTemplate template, String name, boolean version) {
        String value = "";
        return dataSource.getValueByName(template, name, version);
    }

    public final String renderValue(ReportTemplate template, String name) {
        return renderValueFlag(template, name, false);
    }

    /**
     * Returns the result of countRowsByNameWith for the name, so the value is a row count computed
     * by the source, not a field value.
     */
    public final String renderValueFlag(ReportTemplate template, String name, boolean version) {
        String value = "";
        return dataSource.countRowsByNameWith(template, name, version);
    }

    /**
     * super.clone copies the band, then each of the five item and rule lists is rebuilt from
     * per-element clones. Changes made to the copy's items during a draw therefore do not reach
     * this band's items. If any step throws, the exception is logged and whatever was built is
     * returned, which is null when super.clone itself failed.
     */
    public final Object clone() {

        ReportBand me = null;
        try {

            me = (ReportBand) super.clone();

            me.items = new Vector();
            for (int i = 0; i < this.getItemCount(); i++) {
                final ReportItem item = this.getItem(i);
                me.items.add(item.clone());
            }

            me.chainedItems = new Vector();
            for (int i = 0; i < this.getChainedCount(); i++) {
                final ReportItem item = this.getChainedItem(i);
                me.chainedItems.add(item.clone());
            }

            me.trailerItems = new Vector();
            for (int i = 0; i < this.getTrailerCount(); i++) {
                final ReportItem item = this.getTrailerItem(i);
                me.trailerItems.add(item.clone());
            }

            me.textStyleItems = new Vector();
            for (int i = 0; i < this.textStyleItems.size(); i++) {
                ReportItem item = (ReportItem) this.textStyleItems.elementAt(i);
                me.textStyleItems.add(item.clone());
            }

            me.autoFitItems = new Vector();
            for (int i = 0; i < this.autoFitItems.size(); i++) {
                TableLineProperty item = (TableLineProperty) this.autoFitItems.elementAt(i);
                me.autoFitItems.addElement(item.clone());
            }

        } catch (Exception e) {
            DebugLog.printLine(e);
        }

        return me;
    }

    /**
     * With no merge table, items marked as merged are drawn as ordinary cells by
     * drawSectionMerged.
     */
    public final void drawSection(ReportTemplate template, Graphics2D g, int top, boolean flag, DataSource dataSource, double step, int hNo, int wNo, boolean flags) {
        drawSectionMerged(template, g, top, flag, dataSource, step, hNo, wNo, flags, null);
    }

    /**
     * Draws the band at vertical origin top. flag controls whether anything is painted: with
     * false, values and styles are still applied and page-break bookkeeping still runs. drawnItems
     * maps item ids to merged cells whose drawing is deferred. Apart from the static path, every
     * exit restores the items and size saved in templCopy.
     */
    public final void drawSectionMerged(ReportTemplate template, Graphics2D g, int top, boolean flag, DataSource dataSource,
                        double step, int hNo, int wNo, boolean flags, Hashtable drawnItems) {

        // A change of draw flag or a draw on page 1 forgets the last page, so the check below
        // treats this as a first draw.
        if ((this.lastDrawFlag != flag) || template.currentPage == 1) {
            this.lastDrawFlag = flag;
            this.lastPageNo = 0;
        }

        // remembers whether this is the first draw of the band on the current page
        if (this.lastPageNo != template.currentPage) {
            this.lastPageNo = template.currentPage;
            pageChanged = true;
        } else pageChanged = false;

        // flags2 marks a detail header or group header band. Such a band is forced to draw fresh,
        // and its earlier break state is put back at the end.
        boolean flags2 = false;
        int xflag = 0;
        int yflag = 1;

        this.dataSource = dataSource;
        // Horizontal origin: the band's left, plus the parent's nesting level space, plus hNo.
        this.xOffset = this.getExpandSpace() + hNo;
        int hNew = top + this.getLayoutY();
        boolean savedBreak = pendingBreak;
        boolean savedEnabled = enabled;

        // expandedItems survives only into the continuation of a cut band. A fresh draw starts it
        // empty.
        if (!savedBreak)
            this.expandedItems.removeAllElements();

        // Snapshot taken before autofit rules delete cells and before expansion moves items. Both
        // exits of the data path restore items, expandedItems, height and width from it.
        ReportBand templCopy = (ReportBand) this.clone();

        // Rules whose condition is true delete cell rows or columns from this band for the rest of
        // the draw.
        for (int i = 0; i < this.autoFitItems.size(); i++)
            applyAutofit(template, (TableLineProperty) this.autoFitItems.elementAt(i));

        int delta = templCopy.getHeight2() - this.getHeight2();

        // Without a data source the band is static: each list gets applyItem and, when flag is
        // set, is painted in the order chained, main, trailer. This path returns without restoring
        // from templCopy.
        if (this.dataSource == null) {
            ReportComponent parent = (ReportComponent) getParent();

            for (int i = 0; i < getChainedCount(); i++) {

                boolean clone = false;
                ReportItem item = this.getChainedItem(i);
                // Items of these three types are cloned before applyItem, so values set during the
                // draw stay off the stored item. For other items, a macro column reference gets
                // its value written into the stored item itself.
                if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                    clone = true;
                    item = (ReportItem) item.clone();
                } else if (isMacroRef(item.getColumnName())) {
                    item.setValue(getValue(template, item.getColumnName()));
                }
                ReportItemApplier.applyItem(template, this, item);

                if (flag) {
                    // Text style expressions are applied to a clone only, so the style holds for
                    // this draw alone.
                    if (item.getTextStyleExprInfo() != null) {
                        if (item.getTextStyleExprInfo().getSize() > 0) {
                            if (!clone) {
                                clone = true;
                                item = (ReportItem) item.clone();
                            }
                            item.addTextStyle(this);
                        }
                    }

                    boolean afit = item.getAutoFit();
                    // A font size fitted from the autofont setting is applied to a clone. Autofit
                    // and merged items are left to the autofit loop below.
                    if (item.getAutofont() > 0 && !afit && !item.getIsMerge()) {
                        if (!clone) {
                            clone = true;
                            item = (ReportItem) item.clone();
                        }
                        item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));
                    }
                    if (afit) {
                        if (!clone) {
                            clone = true;
                            item = (ReportItem) item.clone();
                        }

                        int fontSize = item.getAutofitFontSize(g, item.getFontSize());
                        item.setFontSize(fontSize);
                        int textWidth = item.getTextWidth();
                        int minWidth = item.getMinTextWidth();
                        boolean fit = false;
                        // narrow the text first, then step the font size down
                        while (!fit) {
                            // Each failed fit narrows the text width by one until it reaches the
                            // minimum, then resets it to 100 and lowers the font size by one.
                            // Example: start width 100 and minimum 97 give tries at 100, 99, 98
                            // and 97, then width 100 at the next smaller font. The loop ends only
                            // when getAutofit returns true.
                            fit = item.getAutofit(g, item.getWidth(), item.getHeight(), fontSize, true);

                            if (!fit) {
                                if (textWidth <= minWidth) {
                                    textWidth = 100;
                                    item.setTextWidth(textWidth);
                                    fontSize--;
                                } else {
                                    item.setTextWidth(--textWidth);
                                }
                            }
                        }
                        item.setFontSize(fontSize);
                    }

                    // Drawn at xOffset and yBase plus hNew.
                    item.drawAtPrint(g, xOffset, yBase + hNew, step);
                }
            }

            // Main items on the static path get only the autofont adjustment, with no text style
            // and no autofit.
            for (int i = 0; i < getItemCount(); i++) {

                boolean clone = false;
                ReportItem item = this.getItem(i);

                if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                    clone = true;
                    item = (ReportItem) item.clone();
                } else if (isMacroRef(item.getColumnName()))
                    item.setValue(getValue(template, item.getColumnName()));

                ReportItemApplier.applyItem(template, this, item);
                if (flag) {
                    if (item.getAutofont() > 0) {
                        if (!clone) {
                            clone = true;
                            item = (ReportItem) item.clone();
                        }

                        item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));
                    }
                    item.drawAtPrint(g, xOffset, yBase + hNew, step);
                }
            }

            for (int i = 0; i < getTrailerCount(); i++) {

                ReportItem item = this.getTrailerItem(i);
                boolean clone = false;
                if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                    clone = true;
                    item = (ReportItem) item.clone();
                } else if (isMacroRef(item.getColumnName()))
                    item.setValue(getValue(template, item.getColumnName()));

                ReportItemApplier.applyItem(template, this, item);

                if (flag) {
                    if (item.getAutofont() > 0) {
                        if (!clone) {
                            clone = true;
                            item = (ReportItem) item.clone();
                        }
                        item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));
                    }
                    item.drawAtPrint(g, xOffset, yBase + hNew, step);
                }
            }
            return;
        }

        // With a data source the group definition is looked up by this band's id. The code
        // that follows expects one to be found.
        ReportGroup2 e = null;
        // The group definition comes from DataComponent or DataComponent2 only, and it must exist
        // for this band id.
        if (dataSource instanceof DataComponent)
            e = ((DataComponent) dataSource).getBandOfElement(this.getId());
        else if (dataSource instanceof DataComponent2)
            e = ((DataComponent2) dataSource).getBandOfElement(this.getId());
        // A band named "DH", or named GH plus at least one character, is a header. Unless the band
        // is in single-row autofit mode, it is drawn as a fresh band with values enabled.
        if ((e.getName().equals("DH") || (e.getName().length() > 2) && e.getName().substring(0, 2).equals("GH"))
                && !(isSingleRowSection() && getAutofitFontSizeFlag())) {
            flags2 = true;
            pendingBreak = false;
            enabled = true;
        }

        int hgroup = e.getHeight();
        int cloneI = 0;
        // item count followed by x, y and height of every item, for restoring the layout
        int[] topPoint = new int[this.getItemCount() * 3 + 1];
        // Slot 0 holds the count, so item i's x, y and height sit at i*3+1, i*3+2 and i*3+3.
        topPoint[cloneI++] = this.getItemCount();

        // In single-row autofit mode the group height restarts at the band's designed bottom and
        // is set again after expansion.
        if (isSingleRowSection() && getAutofitFontSizeFlag()) {
            e.setHeight(this.getLayoutY() + this.getHeight2());
        }
        e.getHeight();

        int amount2 = 0;

        if (flag)
            flag = true;

        // On a fresh draw, autosize and runtime merged items get their column value and style now,
        // because expansion measures their content. Static types are skipped here.
        if (!pendingBreak) {

            for (int i = 0; i < getItemCount(); i++) {

                ReportItem item = this.getItem(i);

                if ((item.getAutosize() || viewer.isRuntimeReport && item.getIsMerge())
                        && !(item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT"))) {
                    if (item.getColumnName().length() > 0 && item.getFont() != null) {
                        String value = getValue(template, item.getColumnName());
                        item.setValue(value);
                    }
                    ReportItemApplier.applyItemStyle(template, this, item, e.getName());
                }
            }

            this.enabled = true;
        } else {
            // On a continuation draw, item i takes value, font, colours and HTML layout from the
            // i-th item saved when the band was cut. enabled is turned off so the drawing loops do
            // not fetch values again. The saved list must not be longer than the main list.
            Vector v = this.dataSource.getGroupItems(this.getId());
            for (int ti = 0; ti < v.size(); ti++) {
                ReportItem c = this.getItem(ti);
                ReportItem it = (ReportItem) v.get(ti);
                c.setValue(it.getValue());

                c.setFontName(it.getFontName());
                c.setFontStyle(it.getFontStyle());
                c.setFontSize(it.getFontSize());

                c.setForeground(it.getForeground());
                c.setBackground(it.getBackground());
                if (c.getHtmlCodeProc()) {
                    c.setLoad(it.getLoad());
                    c.setValueHtml(it.getValueHtml());
                    c.setValueTable(it.getValueTable());
                    c.setBodybgcolor(it.getBodybgcolor());
                    c.setHAlign(it.getHAlign());
                    c.setVAlign(it.getVAlign());
                }
                c.setChainedskipflag(it.isChainedskipflag());
                // An item flagged to skip its chained value shows nothing on this page.
                if (it.isChainedskipflag())
                    c.setValue("");
            }
            this.enabled = false;
        }

        // Cleared here so pendingBreak reports only whether this draw cuts the band.
        this.pendingBreak = false;

        // lastExpand is the band's total growth during this draw. rightLimit is the bottom limit
        // of the drawing area and minTopHeight its origin, both read from the data source
        // according to its type.
        int lastExpand = 0;
        int rightLimit = 0;
        int minTopHeight = 0;

        if (dataSource instanceof SubDataComponent) {
            rightLimit = ((SubDataComponent) dataSource).getExpandSpace();
            minTopHeight = ((SubDataComponent) dataSource).getContentHeight();
        } else if (dataSource instanceof AutofitSection) {
            rightLimit = ((DataComponent) dataSource).getHeight2();
            minTopHeight = ((DataComponent) dataSource).getTop();
        } else if (dataSource instanceof DataComponent2) {
            rightLimit = ((DataComponent2) dataSource).getHeight2();
            minTopHeight = ((DataComponent2) dataSource).getTop();
        }

        // Except for an iterating group footer (a name of three or more characters starting with
        // GF), a DataComponent's rowIndex is taken off the limit.
        if ((dataSource instanceof DataComponent) && (!e.isIteration() || e.getName().length() <= 2 || !e.getName().substring(0, 2).equals("GF")))
            rightLimit -= ((DataComponent) dataSource).rowIndex;

        // Single-row autofit mode: items grow freely, and an overflow is then trimmed back to the
        // page end.
        if (isSingleRowSection() && getAutofitFontSizeFlag()) {
            for (int i = 0; i < getItemCount(); i++) {
                ReportItem item = this.getItem(i);

                topPoint[cloneI++] = item.getStartPoint().x;
                topPoint[cloneI++] = item.getStartPoint().y;
                topPoint[cloneI++] = item.getHeight();

                if (item.getAutosize()) {

                    // HTML items are laid out once. The result holds the line Vector, the table
                    // Vector and the background colour. Clearing load makes later draws reuse the
                    // stored layout.
                    if (item.getLoad() && item.getHtmlCodeProc()) {
                        item.setLoad(false);
                        HtmlTableLayout table = new HtmlTableLayout();
                        int topm = item.getLineThickness("T");
                        int bottomm = item.getLineThickness("B");
                        int leftm = item.getLineThickness("L");
                        int rightm = item.getLineThickness("R");
                        Vector l = table.layout(g, item.getValue(), item.getStartPoint().x + xOffset, hNew, item.getWidth(), item.getHeight(), topm, bottomm, leftm, rightm, item.getTopMargin(), item.getBottomMargin(), item.getLeftMargin(), item.getRightMargin(), step, item.getFontName(), item.getFontStyle(), item.getFontSize());

                        item.setValueHtml((Vector) l.elementAt(0));
                        item.setValueTable((Vector) l.elementAt(1));
                        item.setBodybgcolor((Color) l.elementAt(2));
                    }
                    // Items recorded when the band was cut were already shown, so they are not
                    // expanded again on the continuation page.
                    boolean flg = isExpandedId(item.getId());
                    if (!flg) {
                        int itemSize = item.getExpandspace(g);
                        int shFactor = 0;
                        if (itemSize > 0) {
                            shFactor = itemSize;
                            shiftItem(item, itemSize);
                        }
                        lastExpand += shFactor;
                    }
                }
            }

            // Recorded items with at most one west and one east neighbor are collapsed on the
            // continuation page, and their height is taken off the growth.
            if (expandedItems.size() > 0) {
                for (int i = 0; i < expandedItems.size(); i++) {
                    ReportItem expItem = findById(((ReportItem) expandedItems.elementAt(i)).getId());
                    if (expItem.getHeight() != 0 && isUniqueNeighbor(expItem)) {
                        lastExpand -= expItem.getHeight();
                        shiftItem(expItem, -expItem.getHeight());
                    }
                }
            }

            // The band's bottom, measured from the area origin and including growth, is compared
            // with the limit. Example: top 500, minTopHeight 40, layoutY 0, height 60 and
            // lastExpand 30 give 550, so the band overflows when rightLimit is 540.
            if ((top - minTopHeight + this.getLayoutY() + this.getHeight2() + lastExpand) > rightLimit) {
                boolean enough = false;
                if (flags)
                    enough = false;
                else
                    enough = fitsPage(rightLimit - (top - minTopHeight + this.getLayoutY() + this.getHeight2() + lastExpand));
                // An expandable band records the items that still fit, then drops its lowest rows
                // until the bottom is inside the limit. Otherwise lastExpand is set so that the
                // band ends exactly at the limit; it can be negative.
                if (this.expandable && enough) {

                    // The argument simplifies to rightLimit - (top - minTopHeight + layoutY), the
                    // room left in band coordinates. With the numbers above it is 540 - 460 = 80,
                    // so items ending above Y 80 are recorded as shown.
                    collectEndedBefore(this.getHeight2() + rightLimit - (top - minTopHeight + this.getLayoutY() + this.getHeight2()));

                    while ((top - minTopHeight + this.getLayoutY() + this.getHeight2() + lastExpand) > rightLimit) {
                        lastExpand += computeShift(lastExpand);
                    }

                } else
                    lastExpand = rightLimit - (top - minTopHeight + this.getLayoutY() + this.getHeight2());
                // Items below the cut line collapse, straddling ones are cut, and the ones above
                // it are recorded in expandedItems.
                adjustForPageEnd(this.getHeight2() + lastExpand);
                pendingBreak = true;
            }
            // Both branches give the same result: the group height becomes the band bottom with
            // growth, which can also lower it.
            if ((this.getLayoutY() + this.getHeight2() + lastExpand) > e.getHeight()) {
                e.setHeight(this.getLayoutY() + this.getHeight2() + lastExpand);
            } else {
                e.setHeight(this.getLayoutY() + this.getHeight2() + lastExpand);
            }
        } else {
            for (int i = 0; i < getItemCount(); i++) {

                ReportItem item = this.getItem(i);

                topPoint[cloneI++] = item.getStartPoint().x;
                topPoint[cloneI++] = item.getStartPoint().y;
                topPoint[cloneI++] = item.getHeight();
                // General mode: only visible autosize items grow, each within the room left under
                // the limit.
                if (item.getAutosize() && item.getVisible()) {

                    if (item.getLoad() && item.getHtmlCodeProc()) {
                        item.setLoad(false);
                        HtmlTableLayout table = new HtmlTableLayout();
                        int topm = item.getLineThickness("T");
                        int bottomm = item.getLineThickness("B");
                        int leftm = item.getLineThickness("L");
                        int rightm = item.getLineThickness("R");
                        Vector l = table.layout(g, item.getValue(), item.getStartPoint().x + xOffset, hNew, item.getWidth(), item.getHeight(), topm, bottomm, leftm, rightm, item.getTopMargin(), item.getBottomMargin(), item.getLeftMargin(), item.getRightMargin(), step, item.getFontName(), item.getFontStyle(), item.getFontSize());

                        item.setValueHtml((Vector) l.elementAt(0));
                        item.setValueTable((Vector) l.elementAt(1));
                        item.setBodybgcolor((Color) l.elementAt(2));
                    }
                    // hNew - layoutY is the top argument, so the space passed is rightLimit - (top
                    // - levelCount) - (band bottom with growth).
                    int amount = item.getExpandspace(g, rightLimit - (hNew - this.getLayoutY() - this.dataSource.getLevelCount()) - (this.getLayoutY() + this.getHeight2() + lastExpand));
                    if (amount > 0) {
                        amount2 = amount;

                        // Growth that would pass the limit is clipped to the room left, and the
                        // band is marked as cut. Example: room 20 and amount 35 give amount2 20.
                        // The clipped value turns negative when the band is already past the
                        // limit.
                        if (hNew - this.getLayoutY() - this.dataSource.getLevelCount() + this.getLayoutY() + this.getHeight2() + lastExpand + amount2 > rightLimit) {
                            amount2 = rightLimit - (hNew - this.getLayoutY() - this.dataSource.getLevelCount()) - (this.getLayoutY() + this.getHeight2() + lastExpand);
                            pendingBreak = true;
                        }

                        shiftItem(item, amount2);

                        lastExpand += amount2;
                    }
                }
            }

            // In this mode the group height only grows.
            if ((this.getLayoutY() + this.getHeight2() + lastExpand) > e.getHeight())
                e.setHeight(this.getLayoutY() + this.getHeight2() + lastExpand);

            // If the group does not fit under the limit, or the clipped growth went negative,
            // nothing is drawn. The band saves its values for the next page and restores its
            // layout before returning.
            if ((hNew - this.getLayoutY() - this.dataSource.getLevelCount() + e.getHeight()) > rightLimit || amount2 < 0) {
                // Negative growth puts back the group height and each item's designed height.
                if (amount2 < 0) {
                    e.setHeight(hgroup);
                    for (int i = 0; i < topPoint[0]; i++) {
                        this.getItem(i).setHeight(topPoint[i * 3 + 3]);
                    }
                }

                // A header band gets back the break and enabled state it had before this draw.
                if (flags2) {
                    this.pendingBreak = savedBreak;
                    this.enabled = savedEnabled;
                }

                Vector v1 = new Vector();
                for (int i = 0; i < this.getItemCount(); i++) {
                    ReportItem item = this.getItem(i);
                    // Values are fetched and styled only for fixed-size items while enabled is on.
                    // Static types are styled on a clone, which is the object stored in v1.
                    if (enabled && !item.getAutosize()) {
                        if (item.getColumnName().length() > 0 && item.getColumnInfo().length() > 0) {
                            try {
                                String value = getValue(template, item.getColumnName());
                                item.setValue(value);
                            } catch (Exception ex) {
                                item.setValue("");
                            }
                        }
                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            item = (ReportItem) item.clone();
                        }
                        ReportItemApplier.applyItemStyle(template, this, item, e.getName());
                    }

                    v1.add(item);

                    // Called with the same Vector on each pass, so after the loop the entry under
                    // this band id holds every item.
                    if (pendingBreak)
                        this.dataSource.putGroupItems(this.getId(), v1);
                }

                // put the band back into its designed layout
                for (int i = 0; i < topPoint[0]; i++) {
                    this.getItem(i).setStartPoint(new Point(topPoint[i * 3 + 1], topPoint[i * 3 + 2]));
                    this.getItem(i).setHeight(topPoint[i * 3 + 3]);
                }
                // Fresh clones of the snapshot replace the items, undoing rule deletions, moves
                // and values written in this draw. expandedItems is rebuilt by id against the new
                // objects, and an id no longer present maps to null.
                if (templCopy != null && templCopy.items != null) {
                    int resetCount = 0;
                    this.items = new Vector();
                    for (int i = 0; i < templCopy.items.size(); i++) {
                        this.items.add(((ReportItem) templCopy.items.get(i)).clone());
                    }
                    ArrayList v2 = new ArrayList();
                    for (int i = 0; i < this.expandedItems.size(); i++) {
                        ReportItem field = (ReportItem) this.expandedItems.get(i);
                        v2.add(field.getId());
                    }

                    this.expandedItems = new Vector();
                    for (int i = 0; i < v2.size(); i++) {
                        this.expandedItems.add(findById(v2.get(i).toString()));
                    }
                }

                if (templCopy != null) {
                    // Restores the size that deleteRows and deleteColumns may have reduced.
                    setHeight2(templCopy.getHeight2());
                    setWidth2(templCopy.getWidth2());
                }
                return;
            }
        }

        // Drawing phase. It also runs without flag when the band is cut or is a group header, so
        // values and saved items are still updated.
        if (flag || pendingBreak || e.getName().length() > 2 && e.getName().substring(0, 2).equals("GH")) {
            Vector tmp = new Vector();
            for (int i = 0; i < this.getItemCount(); i++) {
                ReportItem item = this.getItem(i);
                // On a continuation draw enabled is off, so values restored from the saved items
                // are kept and not fetched again.
                if (enabled && !item.getAutosize()) {
                    if (item.getColumnName().length() > 0 && item.getColumnInfo().length() > 0) {
                        try {
                            String value = getValue(template, item.getColumnName());
                            item.setValue(value);
                        } catch (Exception ex) {
                            item.setValue("");
                        }
                    }
                    if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                        item = (ReportItem) item.clone();
                    }
                    ReportItemApplier.applyItemStyle(template, this, item, e.getName());
                }
                tmp.add(item);

                if (pendingBreak)
                    this.dataSource.putGroupItems(this.getId(), tmp);
            }

            // For a detail band ("DA"), each suppressed column name is matched to a cell in tmp,
            // falling back to the last cell when none matches. updateGroupValue then blanks the
            // cell if its value repeats.
            if (e.getName().equals("DA") && this.getItemCount() > 0 && flag) {
                Vector preIterated = e.getSuppressColumns();
                for (int vi = 0; vi < preIterated.size(); vi++) {
                    ReportItem comRepItem = (ReportItem) tmp.elementAt(0);
                    for (int i = 0; i < this.getItemCount(); i++) {
                        comRepItem = (ReportItem) tmp.elementAt(i);
                        if (comRepItem.getColumnName().equals((String) preIterated.elementAt(vi)))
                            break;
                    }
                    if ((comRepItem.getColumnName().length() > 0))
                        updateGroupValue(comRepItem, dataSource);
                }
            }

            ReportComponent parent = (ReportComponent) getParent();

            // Chained items are drawn only when this draw does not end in a cut.
            if (!pendingBreak) {
                for (int i = 0; i < chainedItems.size(); i++) {

                    ReportItem item = (ReportItem) this.chainedItems.elementAt(i);

                    if (flag) {
                        boolean clone = false;
                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            clone = true;
                            item = (ReportItem) item.clone();
                        } else if (isMacroRef(item.getColumnName())) {
                            item.setValue(getValue(template, item.getColumnName()));
                        }

                        ReportItemApplier.applyItemStyle(template, this, item, e.getName());

                        if (item.getAutofont() > 0) {
                            // The autofont size goes onto a fresh clone, so the stored chained
                            // item keeps its font.
                            item = (ReportItem) item.clone();
                            int fontSize = item.getAdjustFontSize(g, item.getAutofont());
                            item.setFontSize(fontSize);
                        }
                        item.drawAtPrint(g, xOffset, yBase + hNew, step);
                    }
                }
            }

            for (int i = 0; i < tmp.size(); i++) {

                ReportItem item = (ReportItem) tmp.elementAt(i);
                // Items collapsed to zero or negative height by a cut are neither drawn nor saved.
                if (item.getHeight() <= 0) continue;
                String previewChk = "";
                // yy keeps the value from before drawAtPrintChained. Afterwards, the saved group
                // item with the same id takes the item's current value and HTML layout, which is
                // what the continuation draw copies back.
                if (item.getAutosize()) {
                    String yy = item.getValue();

                    if (flag) {
                        item.drawAtPrintChained(g, xOffset, yBase + hNew, true, step);
                    } else {
                        item.drawAtPrintChained(g, xOffset, yBase + hNew, false, step);
                    }

                    Vector v = this.dataSource.getGroupItems(this.getId());
                    if (v != null) {
                        for (int j = 0; j < v.size(); j++) {
                            ReportItem savedItem = (ReportItem) v.get(j);
                            if (savedItem.getId().equals(item.getId())) {
                                savedItem.setValue(item.getValue());
                                // an unchanged chained value is skipped on the next page
                                if (item.getIsPageSkip() && yy.equals(item.getValue())) {
                                    savedItem.setChainedskipflag(true);
                                } else savedItem.setChainedskipflag(false);
                                if (item.getHtmlCodeProc()) {
                                    savedItem.setLoad(item.getLoad());
                                    savedItem.setValueHtml(item.getValueHtml());
                                    savedItem.setValueTable(item.getValueTable());
                                    savedItem.setBodybgcolor(item.getBodybgcolor());
                                    savedItem.setHAlign(item.getHAlign());
                                    savedItem.setVAlign(item.getVAlign());
                                }
                            }
                        }
                    }
                } else {
                    // A fixed-size item marked to skip on page change is flagged to be blanked
                    // when the band continues.
                    Vector v = this.dataSource.getGroupItems(this.getId());
                    if (v != null) {
                        for (int j = 0; j < v.size(); j++) {
                            ReportItem savedItem = (ReportItem) v.get(j);
                            if (savedItem.getId().equals(item.getId()) && item.getIsPageSkip()) {
                                savedItem.setChainedskipflag(true);
                            }
                        }
                    }
                }

                if (!item.getAutosize() && flag) {
                    if (!item.getIsMerge()) {
                        boolean autofitFlg = item.getAutoFit();
                        if (item.getAutofont() > 0 && !autofitFlg) {
                            // Autofont and autofit work on a clone, so the stored item's font size
                            // is unchanged.
                            item = (ReportItem) item.clone();
                            int fontSize = item.getAdjustFontSize(g, item.getAutofont());
                            item.setFontSize(fontSize);
                        }
                        if (autofitFlg) {
                            item = (ReportItem) item.clone();
                            int fontSize = item.getAutofitFontSize(g, item.getFontSize());
                            item.setFontSize(fontSize);
                            int textWidth = item.getTextWidth();
                            int minWidth = item.getMinTextWidth();
                            boolean fit = false;
                            while (!fit) {
                                fit = item.getAutofit(g, item.getWidth(), item.getHeight(), fontSize, true);
                                if (!fit) {
                                    if (textWidth <= minWidth) {
                                        textWidth = 100;
                                        item.setTextWidth(textWidth);
                                        fontSize--;
                                    } else {
                                        item.setTextWidth(--textWidth);
                                    }
                                }
                            }
                            item.setFontSize(fontSize);
                        }
                    }
                    if (item.getIsMerge() && drawnItems != null) {
                        // merged cells are drawn once their run of equal values ends
                        Object merge = drawnItems.get(item.getId());
                        if (merge != null) {
                            CellItem mergeItem = (CellItem) merge;
                            boolean condition = false;
                            if ((item.getInitMergeExpr() != null) && (item.getInitMergeExpr().length() > 0)) {
                                String res = ChartExpressions.evaluateExpression(template, this, ExprParser.parse(item.getInitMergeExpr()));
                                // An empty result means no forced split. Otherwise the text is
                                // parsed as a Boolean, where only "true" in any case counts.
                                condition = res.equals("") ? false : new Boolean(res).booleanValue();
                            }
                            // A run continues while the value is equal, the pending cell ends
                            // exactly where this row starts, and no split is forced. Example: a
                            // pending cell at 40..60 and a row starting at 60 with height 20 give
                            // a pending height of 40.
                            if ((item.getValue().equals(mergeItem.getValue())) &&
                                    (mergeItem.getEndYPos() == yBase + hNew) && !condition) {
                                int y1 = mergeItem.getHeight() + item.getHeight();
                                mergeItem.setHeight(y1);
                            } else {
                                boolean autofit = mergeItem.getAutoFit();
                                if (mergeItem.getAutofont() > 0 && !autofit) {
                                    int fontSize = mergeItem.getAdjustFontSize(g, mergeItem.getAutofont());
                                    mergeItem.setFontSize(fontSize);
                                }
                                if (autofit) {
                                    int fontSize = mergeItem.getAutofitFontSize(g, mergeItem.getFontSize());
                                    mergeItem.setFontSize(fontSize);
                                    int textWidth = mergeItem.getTextWidth();
                                    int minWidth = mergeItem.getMinTextWidth();
                                    boolean fit = false;
                                    while (!fit) {
                                        fit = mergeItem.getAutofit(g, mergeItem.getWidth(), mergeItem.getHeight(), fontSize, true);
                                        if (!fit) {
                                            if (textWidth <= minWidth) {
                                                textWidth = 100;
                                                mergeItem.setTextWidth(textWidth);
                                                fontSize--;
                                            } else {
                                                mergeItem.setTextWidth(--textWidth);
                                            }
                                        }
                                    }
                                    mergeItem.setFontSize(fontSize);
                                }
                                // The stored start point already contains xOffset and the row's Y,
                                // so the pending cell is drawn with zero offsets. The current row
                                // then starts a new run.
                                mergeItem.drawAtPrint(g, 0, 0, step);
                                CellItem cloneItem = (CellItem) item.clone();
                                cloneItem.setStartPoint(new Point(cloneItem.getStartXPos() + xOffset, yBase + hNew));
                                cloneItem.setWidth(item.getWidth());
                                cloneItem.setHeight(item.getHeight());
                                drawnItems.put(item.getId(), cloneItem);
                            }
                        } else {
                            // First row of a merge run: only recorded, not drawn.
                            CellItem mergeItem = (CellItem) item.clone();
                            mergeItem.setStartPoint(new Point(mergeItem.getStartXPos() + xOffset, yBase + hNew));
                            mergeItem.setWidth(item.getWidth());
                            mergeItem.setHeight(item.getHeight());
                            drawnItems.put(item.getId(), mergeItem);
                        }
                    } else item.drawAtPrint(g, xOffset, yBase + hNew, step);
                }
            }

            // Trailer items follow the same rules as the chained items above, and are drawn only
            // when the band is not cut.
            if (!pendingBreak)
                for (int i = 0; i < trailerItems.size(); i++) {
                    ReportItem item = (ReportItem) trailerItems.elementAt(i);

                    if (flag) {
                        boolean clone = false;
                        if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                            clone = true;
                            item = (ReportItem) item.clone();
                        } else if (isMacroRef(item.getColumnName())) {
                            item.setValue(getValue(template, item.getColumnName()));
                        }

                        ReportItemApplier.applyItemStyle(template, this, item, e.getName());

                        if (item.getAutofont() > 0) {
                            item = (ReportItem) item.clone();
                            int fontSize = item.getAdjustFontSize(g, item.getAutofont());
                            item.setFontSize(fontSize);
                        }

                        item.drawAtPrint(g, xOffset, yBase + hNew, step);
                    }
                }
            tmp = null;
        }

        // When a detail band is cut, a suppressed column that was blanked as a repeat and is not
        // already pending gets its last value back in the saved items, so the continuation page
        // shows it.
        if (pendingBreak) {
            Vector v1 = this.dataSource.getGroupItems(this.getId());
            if (e.getName().equals("DA") && v1.size() > 0 && flag) {
                Vector findItemID = e.getSuppressColumns();
                ReportItem comRepItem = null;
                for (int vi = 0; vi < findItemID.size(); vi++) {
                    comRepItem = (ReportItem) v1.elementAt(0);
                    for (int i = 0; i < v1.size(); i++) {
                        comRepItem = (ReportItem) v1.elementAt(i);
                        if (comRepItem.getColumnName().equals((String) findItemID.elementAt(vi)))
                            break;
                    }
                    if ((comRepItem.getColumnName().length() > 0) &&
                            (!this.dataSource.isPending()) &&
                            (this.dataSource.getChangeFlags().get(comRepItem.getColumnName()) != null) &&
                            (this.dataSource.getChangeFlags().get(comRepItem.getColumnName())).equals("T") &&
                            comRepItem.getValue().equals(""))

                        comRepItem.setValue((String) this.dataSource.getLastValues().get(comRepItem.getColumnName()));
                }
            }
            // Pending tells the next updateGroupValue call to treat its first suppressed column as
            // changed.
            this.dataSource.setPending(true);
        }

        if (flags2) {
            this.pendingBreak = savedBreak;
            this.enabled = savedEnabled;
        }

        // Puts positions and heights back from the snapshot, then replaces the items with clones
        // of templCopy as on the early exit.
        for (int i = 0; i < topPoint[0]; i++) {
            this.getItem(i).setStartPoint(new Point(topPoint[i * 3 + 1], topPoint[i * 3 + 2]));
            this.getItem(i).setHeight(topPoint[i * 3 + 3]);
        }
        if (templCopy != null && templCopy.items != null) {
            int resetCount = 0;
            this.items = new Vector();
            for (int i = 0; i < templCopy.items.size(); i++) {
                this.items.add(((ReportItem) templCopy.items.get(i)).clone());
            }
            ArrayList v2 = new ArrayList();
            for (int i = 0; i < this.expandedItems.size(); i++) {
                ReportItem field = (ReportItem) this.expandedItems.get(i);
                v2.add(field.getId());
            }
            this.expandedItems = new Vector();
            for (int i = 0; i < v2.size(); i++) {
                this.expandedItems.add(findById(v2.get(i).toString()));
            }
        }

        if (templCopy != null) {
            setHeight2(templCopy.getHeight2());
            setWidth2(templCopy.getWidth2());
        }
    }

    /**
     * Older variant in which autosize items grow to the left: getExpandspaceVertical gives the
     * growth, and trimLeftEdge moves left edges. Items are drawn at xOffset - hNew - getWidth2() -
     * 1 horizontally and at wNo2 plus the band top vertically. Only start points and widths are
     * restored afterwards.
     */
    public final void drawSectionPlainLegacy(ReportTemplate template, Graphics2D g, int wNo, boolean flag, DataSource dataSource, double step, int hNo, int wNo2) {

        boolean flags = false;
        int TCounts = 0;
        int YPaging = 1;

        this.dataSource = dataSource;
        int hNew = hNo;
        int wNew = wNo2 + this.getTop();
        // Here xOffset is wNo minus layoutY, the right edge that growth is measured from.
        this.xOffset = wNo - getLayoutY();
        boolean savedBreak = pendingBreak;
        boolean savedEnabled = enabled;

        // Static band: every item gets applyItem and is drawn when flag is set.
        if (this.dataSource == null) {

            for (int i = 0; i < getItemCount(); i++) {

                ReportItem item = this.getItem(i);

                if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                    item = (ReportItem) item.clone();
                }

                ReportItemApplier.applyItem(template, this, item);

                if (flag)
                    item.drawAtPrint(g, xOffset - hNew - getWidth2() - 1, wNew, step);
            }

            return;
        }

        ReportGroup2 e = null;
        if (dataSource instanceof DataComponent)
            e = ((DataComponent) dataSource).getBandOfElement(this.getId());
        else if (dataSource instanceof DataComponent2)
            e = ((DataComponent2) dataSource).getBandOfElement(this.getId());
        if (e.getName().equals("DH") || e.getName().length() > 2 && e.getName().substring(0, 2).equals("GH")) {
            flags = true;
            pendingBreak = false;
            enabled = true;
        }
        // The group copy restores the group height when the clipped growth turns negative.
        ReportGroup2 groupCopy = (ReportGroup2) e.clone();
        ReportBand templCopy = (ReportBand) this.clone();
        e.getHeight();
        int expand = 0;
        if (!pendingBreak) {
            for (int i = 0; i < getItemCount(); i++) {
                ReportItem item = this.getItem(i);
                if (item.getColumnName().length() > 0 && item.getFont() != null) {
                    item.setValue(getValue(template, item.getColumnName()));
                }
                if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                    item = (ReportItem) item.clone();
                }
                if (item.getAutosize()) {
                    ReportItemApplier.applyItemStyle(template, this, item, e.getName());
                }
            }
            this.enabled = true;
        } else {
            // On continuation, each of the first v.size() items is replaced by a clone of itself.
            // Saved values are not copied back in this variant.
            Vector v = this.dataSource.getGroupItems(this.getId());
            for (int i = 0; i < v.size(); i++) {
                ReportItem item = this.getItem(i);
                this.items.set(i, item.clone());
            }
            this.enabled = false;
        }
        this.pendingBreak = false;
        int lastExpand = 0;
        int limit = 0;
        // limit comes from a GroupedTable's maximum or a DataComponent2's left. leftLimit is the
        // leftmost X that growth may reach.
        if (dataSource instanceof GroupedTable) {
            limit = ((GroupedTable) dataSource).getMax();
        } else if (dataSource instanceof DataComponent2) {
            limit = wNo - getLayoutY() - ((DataComponent2) dataSource).getLeft();
        }
        int leftLimit = wNo - getLayoutY() - limit;
        for (int i = 0; i < getItemCount(); i++) {
            ReportItem item = this.getItem(i);
            if (item.getAutosize()) {
                if (item.getLoad() && item.getHtmlCodeProc()) {
                    item.setLoad(false);
                    HtmlTableLayout table = new HtmlTableLayout();
                    int topm = item.getLineThickness("T");
                    int bottomm = item.getLineThickness("B");
                    int leftm = item.getLineThickness("L");
                    int rightm = item.getLineThickness("R");
                    // The X position is divided by step before layout, unlike in
                    // drawSectionMerged.
                    Vector l = table.layout(g, item.getValue(), (item.getStartPoint().x + xOffset) / step, hNew, item.getWidth(), item.getHeight(), topm, bottomm, leftm, rightm, item.getTopMargin(), item.getBottomMargin(), item.getLeftMargin(), item.getRightMargin(), step, item.getFontName(), item.getFontStyle(), item.getFontSize());

                    item.setValueHtml((Vector) l.elementAt(0));
                    item.setValueTable((Vector) l.elementAt(1));
                    item.setBodybgcolor((Color) l.elementAt(2));
                }
                if (item.getExpandspaceVertical(g) > 0) {
                    expand = item.getExpandspaceVertical(g);
                    // Growth past leftLimit is clipped and marks a cut. Example: xOffset 500, hNew
                    // 0, band extent 100, leftLimit 100 and expand 350 give 500 - 0 - 100 - 350 =
                    // 50, which is below 100, so expand becomes 500 - 0 - 100 - 100 = 300.
                    if (xOffset - hNew - (getLayoutY() + getHeight2() + lastExpand) - expand < leftLimit) {
                        expand = xOffset - hNew - (getLayoutY() + getHeight2() + lastExpand) - leftLimit;
                        pendingBreak = true;
                    }
                    trimLeftEdge(item, expand);
                    lastExpand += expand;
                }
            }
        }
        if (getLayoutY() + getHeight2() + lastExpand > e.getHeight()) {
            e.setHeight(getLayoutY() + getHeight2() + lastExpand);
        }
        int groupHeight = e.getHeight();
        // If the group still fits right of the limit and growth is not negative, the band is
        // drawn; otherwise it is only saved for continuation.
        if (xOffset - hNew - groupHeight >= leftLimit && expand >= 0) {
            if (flag || pendingBreak || e.getName().length() > 2 && e.getName().substring(0, 2).equals("GH")) {
                Vector tmp = new Vector();
                for (int i = 0; i < getItemCount(); i++) {
                    ReportItem item = this.getItem(i);
                    if (enabled) {
                        if (item.getColumnName().length() > 0 && item.getColumnInfo().length() > 0) {
                            try {
                                item.setValue(getValue(template, item.getColumnName()));
                            } catch (Exception ex) {
                                item.setValue("");
                            }
                        }
                        if (!item.getAutosize()) {
                            if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
                                item = (ReportItem) item.clone();
                            }
                            if (item.getAutofont() > 0) {
                                item = (ReportItem) item.clone();
                                item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));
                            }
                            ReportItemApplier.applyItemStyle(template, this, item, e.getName());
                        }
                    }
                    tmp.add(item);
                    if (pendingBreak)
                        this.dataSource.putGroupItems(this.getId(), tmp);
                }
                if (e.getName().equals("DA") && getItemCount() > 0 && flag) {
                    Vector preIterated = e.getSuppressColumns();
                    for (int vi = 0; vi < preIterated.size(); vi++) {
                        ReportItem comRepItem = (ReportItem) tmp.elementAt(0);
                        for (int i = 0; i < getItemCount(); i++) {
                            comRepItem = (ReportItem) tmp.elementAt(i);
                            if (comRepItem.getColumnName().equals((String) preIterated.elementAt(vi)))
                                break;
                        }
                        if (comRepItem.getColumnName().length() > 0)
                            updateGroupValue(comRepItem, dataSource);
                    }
                }
                for (int i = 0; i < tmp.size(); i++) {
                    ReportItem item = (ReportItem) tmp.elementAt(i);
                    if (item.getAutosize()) {
                        if (flag) {
                            item.drawAtPrintChained(g, xOffset - hNew - getWidth2() - 1, wNew, true, step);
                        } else {
                            item.drawAtPrintChained(g, xOffset - hNew - getWidth2() - 1, wNew, false, step);
                        }
                    } else if (flag) {
                        item.drawAtPrint(g, xOffset - hNew - getWidth2() - 1, wNew, step);
                    }
                }
            }
            if (flags) {
                this.pendingBreak = savedBreak;
                this.enabled = savedEnabled;
            }
            // Only start points and widths come back from the snapshot. Heights stay as they are.
            for (int i = 0; i < templCopy.getItemCount(); i++) {
                ReportItem item = templCopy.getItem(i);
                this.getItem(i).setStartPoint(item.getStartPoint());
                this.getItem(i).setWidth(item.getWidth());
            }
            return;
        }
        // Negative growth restores the group height and the item geometry before the items are
        // saved.
        if (expand < 0) {
            e.setHeight(groupCopy.getHeight());
            for (int i = 0; i < templCopy.getItemCount(); i++) {
                ReportItem item = templCopy.getItem(i);
                this.getItem(i).setWidth(item.getWidth());
                this.getItem(i).setStartPoint(item.getStartPoint());
            }
        }
        if (flags) {
            this.pendingBreak = savedBreak;
            this.enabled = savedEnabled;
        }
        Vector v1 = new Vector();
        for (int i = 0; i < getItemCount(); i++) {
            ReportItem item = this.getItem(i);
            if (enabled) {
                if (item.getColumnName().length() > 0 && item.getColumnInfo().length() > 0) {
                    try {
                        item.setValue(getValue(template, item.getColumnName()));
                    } catch (Exception ex) {
                        item.setValue("");
                    }
                }
                if (!item.getAutosize()) {
                    ReportItemApplier.applyItemStyle(template, this, item, e.getName());
                }
            }
            v1.add(item);
            if (pendingBreak)
                this.dataSource.putGroupItems(this.getId(), v1);
        }
        for (int i = 0; i < templCopy.getItemCount(); i++) {
            ReportItem item = templCopy.getItem(i);
            this.getItem(i).setStartPoint(item.getStartPoint());
            this.getItem(i).setWidth(item.getWidth());
        }
    }

    /**
     * The band's left, plus the maximum nesting level of a DataComponent, DataComponent2 or
     * CrossTabComponent parent. Any other parent contributes nothing.
     */
    public final int getExpandSpace() {

        if (getParent() instanceof DataComponent) {
            return getLeft() + ((DataComponent) getParent()).getMaxLevel();
        } else if (getParent() instanceof DataComponent2) {
            return getLeft() + ((DataComponent2) getParent()).getMaxLevel();
        } else if (getParent() instanceof CrossTabComponent) {
            return getLeft() + ((CrossTabComponent) getParent()).getMaxLevel();
        }
        return getLeft();
    }

    /**
     * Before drawing, chained and trailer items of type METACOLUMN get their original value from a
     * column lookup by query id and column name. Main items are not touched.
     */
    public final void prepare(ReportTemplate template) {
        DataFetcher fetcher = new DataFetcher();
        for (int i = 0; i < getChainedCount(); i++) {

            ReportItem item = this.getChainedItem(i);
            if (item.getType().equals("METACOLUMN")) {
                item.setOrgValue(fetcher.lookupColumnValue(template, item.getSqlid(), item.getColumnName()).toString());
            }
        }

        for (int i = 0; i < getTrailerCount(); i++) {

            ReportItem item = getTrailerItem(i);
            if (item.getType().equals("METACOLUMN")) {
                item.setOrgValue(fetcher.lookupColumnValue(template, item.getSqlid(), item.getColumnName()).toString());
            }
        }
    }

    // blanks a suppressed column whose value repeats the previous row
    public final void updateGroupValue(ReportItem cell, DataSource dataSource) {

        // The suppressed column list comes from the source's "DA" group, which must exist.
        Vector findItemID = null;
        if (dataSource instanceof DataComponent)
            findItemID = ((DataComponent) dataSource).getBandByName("DA").getSuppressColumns();
        else if (dataSource instanceof DataComponent2)
            findItemID = ((DataComponent2) dataSource).getBandByName("DA").getSuppressColumns();

        // For a suppressed column, the flag becomes "T" when the value equals the previous row's
        // and "F" otherwise, including the first row. The current value is then remembered.
        if (findItemID.contains(cell.getColumnName())) {
            if (dataSource.getLastValues().get(cell.getColumnName()) != null)
                if (((String) dataSource.getLastValues().get(cell.getColumnName())).equals(cell.getValue()))
                    dataSource.getChangeFlags().put(cell.getColumnName(), "T");
                else dataSource.getChangeFlags().put(cell.getColumnName(), "F");
            else dataSource.getChangeFlags().put(cell.getColumnName(), "F");
            dataSource.getLastValues().put(cell.getColumnName(), cell.getValue());
            // Right after a cut the first suppressed column is forced to "F" and pending is
            // cleared. Because of the scan below, no column is blanked on the first row of the new
            // page.
            if (dataSource.isPending()) {
                if (findItemID.size() > 0)
                    dataSource.getChangeFlags().put(findItemID.elementAt(0), "F");
                dataSource.setPending(false);
            }
        }
        // Scans the suppressed columns in order up to this one. An earlier column that changed
        // stops the scan, so a cell is blanked only when it and every column before it repeat.
        // Example: with [region, city], city is blanked only when both repeat.
        if (findItemID.contains(cell.getColumnName()))
            for (int i = 0; i < findItemID.size(); i++) {
                if (((String) findItemID.elementAt(i)).equals(cell.getColumnName())) {
                    if (((String) dataSource.getChangeFlags().get(cell.getColumnName())).equals("T"))
                        cell.setValue("");
                    break;
                } else if (((String) dataSource.getChangeFlags().get(findItemID.elementAt(i))).equals("F"))
                    break;
            }
    }

    /**
     * First main item whose id matches ignoring case, or null. findById matches case exactly.
     */
    public final ReportItem findItem(String id) {
        ReportItem v = null;

        int size = 0;
        int i = 0;
        size = items.size();
        for (i = 0; i < size; i++) {
            ReportItem item = (ReportItem) items.elementAt(i);
            if (item.getId().equalsIgnoreCase(id)) {
                v = item;
                break;
            }
        }
        return v;
    }

    /**
     * Bounding box of the given items. The minimums start at the band size and the maximums at 0,
     * so an empty Vector gives a box at (width2, height2) with negative size. Any exception, for
     * example from a non-item element, yields null.
     */
    public final Rectangle2D.Double getActualRect(Vector v) {
        Rectangle2D.Double x = null;

        try {
            int minX = this.getWidth2();
            int minY = this.getHeight2();
            int maxX = 0;
            int maxY = 0;

            int x1 = 0, y1 = 0;
            int x2 = 0, y2 = 0;

            ReportItem item = null;

            for (int i = 0; i < v.size(); i++) {
                item = (ReportItem) v.elementAt(i);
                x1 = item.getStartXPos();
                y1 = item.getStartYPos();
                x2 = item.getEndXPos();
                y2 = item.getEndYPos();

                if (minX > x1) minX = x1;
                if (minY > y1) minY = y1;
                if (maxX < x2) maxX = x2;
                if (maxY < y2) maxY = y2;
            }

            x = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
        } catch (Exception e) {}
        return x;
    }

    /**
     * "ROWCOLUMN" if the box covers the whole band, "ROW" if it spans the full width, "COLUMN" if
     * it spans the full height, and "NONE" otherwise. Only a null rectangle can make the try fail,
     * and then "NONE" is returned.
     */
    public final String getExpandDirection(Vector v) {

        String d = "NONE";
        Rectangle2D.Double rect = null;
        int w = 0;
        int h = 0;
        try {

            rect = getActualRect(v);
            w = (int) rect.getWidth();
            h = (int) rect.getHeight();

            if (w == this.getWidth2() && h == this.getHeight2())
                return "ROWCOLUMN";

            else if (w == this.getWidth2()) {
                d = "ROW";
            } else if (h == this.getHeight2()) {
                d = "COLUMN";
            } else {
                return d;
            }

            // the items must fill the whole strip on their own
            Vector v1 = this.getItemsIntersecting(rect);
            if (v1.size() == v.size()) return d;
            else return "NONE";
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Removes a full-width strip: items starting at or below its bottom move up by its height, the
     * strip's items are removed, and the band shrinks. Example: a strip at Y 20..35 moves an item
     * at 40 to 25 and cuts a band height of 100 to 85.
     */
    public final void deleteRows(Vector v) {

        Rectangle2D.Double rect = getActualRect(v);
        Vector v1 = getItemsBelowRect(rect);
        int shift = (int) rect.height;
        for (int i = 0; i < v1.size(); i++) {
            ReportItem item = (ReportItem) v1.elementAt(i);
            int x = item.getStartPoint().x;
            int y = item.getStartPoint().y;
            Point nextStart = new Point(x, y - shift);
            Point nextEnd = new Point(x + item.getWidth(), y + item.getHeight() - shift);
            item.setStartPoint(nextStart);
            item.setEndPoint(nextEnd);
        }

        for (int i = 0; i < v.size(); i++) {
            ReportItem item = (ReportItem) v.elementAt(i);
            items.removeElement(item);
        }

        this.setHeight2(this.getHeight2() - shift);
    }

    /**
     * Column counterpart of deleteRows: items starting at or right of the strip's right edge move
     * left by its width, the strip's items are removed, and the band narrows.
     */
    public final void deleteColumns(Vector v) {

        ReportItem item;
        Rectangle2D.Double rect = getActualRect(v);
        int shift = (int) rect.width;

        Vector v1 = getItemsRightOfRect(rect);

        for (int i = 0; i < v1.size(); i++) {
            item = (ReportItem) v1.elementAt(i);

            int x = item.getStartPoint().x;
            int y = item.getStartPoint().y;
            Point nextStart = new Point(x - shift, y);
            Point nextEnd = new Point(x + item.getWidth() - shift, y + item.getHeight());
            item.setStartPoint(nextStart);
            item.setEndPoint(nextEnd);
        }

        ReportItem tt;
        for (int i = 0; i < v.size(); i++) {
            tt = (ReportItem) v.elementAt(i);
            items.remove(tt);
        }
        this.setWidth2(this.getWidth2() - shift);
    }

    /**
     * Items whose top is at or below the rectangle's bottom edge.
     */
    public final Vector getItemsBelowRect(Rectangle2D.Double rect) {
        Vector v = new Vector();
        for (int i = 0; i < this.getItemCount(); i++) {
            final ReportItem item = this.getItem(i);
            if (item.getStartPoint().y >= (rect.y + rect.height)) {
                v.add(item);
            }
        }
        return v;
    }

    /**
     * Items whose left edge is at or right of the rectangle's right edge.
     */
    public final Vector getItemsRightOfRect(Rectangle2D.Double rect) {
        Vector v = new Vector();
        for (int i = 0; i < this.getItemCount(); i++) {
            final ReportItem item = this.getItem(i);
            if (item.getStartPoint().x >= (rect.x + rect.width)) {
                v.add(item);
            }
        }
        return v;
    }

    /**
     * Membership uses TableLineProperty.matches, not equals.
     */
    public final boolean containsAutofit(TableLineProperty rule) {

        TableLineProperty Rule;

        for (int i = 0; i < this.autoFitItems.size(); i++) {
            Rule = (TableLineProperty) this.autoFitItems.elementAt(i);
            if (Rule.matches(rule)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every stored rule that names at least one of the same item ids as the given rule, so
     * one item belongs to at most one rule.
     */
    public final void removeOverlapping(TableLineProperty rule) {
        TableLineProperty Rule;
        String [] names = rule.splitValues();

        for (int i = 0; i < this.autoFitItems.size(); i++) {
            Rule = (TableLineProperty) this.autoFitItems.elementAt(i);
            String [] names1 = Rule.splitValues();

            boolean removeFlag = false;

            for (int k = 0; k < names1.length; k++) {
                String itemName1 = names1[k];

                for (int j = 0; j < names.length; j++) {
                    if (names[j].equals(itemName1)) {
                        removeFlag = true;
                        break;
                    }
                }

                if (removeFlag) {
                    removeAutofit(Rule);
                    break;
                }
            }
        }
    }

    /**
     * Checks matches first, but removeElement then removes the first element equal to the rule
     * under equals.
     */
    public final void removeAutofit(TableLineProperty rule) {
        if (this.autoFitItems != null) if (containsAutofit(rule))
            this.autoFitItems.removeElement(rule);
    }

    /**
     * A matching rule is not added again. Otherwise rules sharing items are dropped first, then
     * the new rule is appended.
     */
    public final void addRule(TableLineProperty rule) {
        if (this.autoFitItems != null) {
            if (!containsAutofit(rule)) {
                removeOverlapping(rule);
                this.autoFitItems.addElement(rule);
            }
        } else {
            this.autoFitItems = new Vector();
            this.autoFitItems.addElement(rule);
        }
    }

    /**
     * When the rule's expression evaluates to "true" in any case, its item ids must all exist and
     * form a full strip. "rowdelete" then needs ROW or ROWCOLUMN and "coldelete" needs COLUMN or
     * ROWCOLUMN. Any other rule name does nothing.
     */
    public final void applyAutofit(ReportTemplate template, TableLineProperty rule) {

        String type = rule.getName();
        ReportNode expr = rule.getFormat();

        String value = "";
        String [] names = rule.splitValues();
        Vector items = this.getItemsByNames(names);

        if (expr == null) return;

        if (ReportItemApplier.evaluateAlt(template, this, expr).equalsIgnoreCase("true")) {

            // getItemsByNames skips unknown ids, so one missing id stops the rule.
            if (items.size() != names.length) return;

            String direction = getExpandDirection(items);
            if (direction.equals("NONE")) return;

            if (type.equals("rowdelete")) {
                if (direction.equals("ROW") || direction.equals("ROWCOLUMN"))
                    deleteRows(items);
            } else if (type.equals("coldelete")) {
                if (direction.equals("COLUMN") || direction.equals("ROWCOLUMN"))
                    deleteColumns(items);
            }
        }
    }

    /**
     * Missing ids are skipped rather than stored as null, so the result can be shorter than names.
     */
    public final Vector getItemsByNames(String [] names) {
        Vector v = new Vector();
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                ReportItem item = findById(names[i]);

                if (item != null)
                    v.addElement(item);
            }
        }
        return v;
    }

    public final ReportItem findById(String id) {
        ReportItem item = null;
        for (int i = 0; i < getItemCount(); i++) {
            ReportItem aItem = this.getItem(i);
            if (aItem.getId().equals(id)) {
                item = aItem;
                break;
            }
        }
        return item;
    }

    /**
     * True only for a DataComponent parent whose group for this id has no items and at most
     * one component.
     */
    public final boolean isSingleRowSection() {
        boolean b = false;
        ReportComponent parent = (ReportComponent) getParent();

        if (parent instanceof DataComponent) {
            DataComponent component = (DataComponent) parent;
            ReportGroup2 group = null;
            group = component.getBandOfElement(this.getId());
            if (group.getItemCount() > 0) return b;
            if (group.getComponentCount() > 1) return b;
            b = true;
        }
        return b;
    }

    public final boolean getAutofitFontSizeFlag() {
        return this.autofitFontSizeFlag;
    }

    public final void setAutofitFontSizeFlag(boolean autofitFlag) {
        this.autofitFontSizeFlag = autofitFlag;
    }

    // whether the lowest item on the band top still fits into the remaining space
    public final boolean fitsPage(int space) {

        // Not on a fresh page, or with negative space, the band counts as fitting without
        // measuring.
        if (pageChanged == false) return true;
        if (space < 0) return true;
        int minHeight = 0;

        // The smallest positive height among items at the band top decides. Example: top items of
        // heights 12 and 20 with space 10 do not fit.
        for (int i = 0; i < this.getItemCount(); i++) {
            final ReportItem item = this.getItem(i);
            if (item.getHeight() > 0 && item.getStartYPos() == 0) {
                if (minHeight == 0) minHeight = item.getHeight();
                else if (minHeight > item.getHeight())
                    minHeight = item.getHeight();
            }
        }

        if (minHeight > space) return false;
        else return true;
    }

    public final boolean isExpandable() {
        return this.expandable;
    }

    public final void setExpandable(boolean isExpandable) {
        expandable = isExpandable;
    }

    /**
     * Walks items from the lowest bottom upward. Items starting at or below end collapse. Items
     * straddling end are cut to it, or in an expandable band collapse whole unless they start at
     * the top and are taller than end. Items that end above end, or end exactly there at their
     * designed size, are recorded as shown.
     */
    public final void adjustForPageEnd(int end) {
        ReportItem item = null;
        Vector sortedItems = getSortedByBottom();

        for (int i = 0; i < sortedItems.size(); i++) {
            item = (ReportItem) sortedItems.get(i);

            if (item.getStartYPos() >= end)
                shiftItem(item, -item.getHeight());

            else if (item.getStartYPos() < end && item.getEndYPos() > end) {

                if (expandable) {
                    if (item.getStartYPos() == 0 && item.getHeight() > end)
                        shiftItem(item, -(item.getEndYPos() - end));
                    else shiftItem(item, -item.getHeight());
                } else shiftItem(item, -(item.getEndYPos() - end));
            } else if (item.getEndYPos() < end || (
                    !item.getAutosize() && item.getHeight() == item.getOrgHeight() && item.getEndYPos() == end)
                    || ((item.getAutosize() && (item.getOrgHeight() + item.expandSpace) == item.getHeight()))) {
                // Recorded once per id, and collapsed items are never recorded.
                if (!isExpandedId(item.getId()) && item.getHeight() != 0)
                    expandedItems.addElement(item);
            }
        }
    }

    /**
     * Records every item ending above end that is not yet recorded. Unlike adjustForPageEnd,
     * nothing is moved.
     */
    public final void collectEndedBefore(int end) {
        ReportItem item = null;
        Vector sortedItems = getSortedByBottom();

        for (int i = 0; i < sortedItems.size(); i++) {
            item = (ReportItem) sortedItems.get(i);

            if (item.getEndYPos() < end && !isExpandedId(item.getId()))
                expandedItems.addElement(item);
        }
    }

    // items ordered by bottom edge, lowest first
    public final Vector getSortedByBottom() {
        Vector v = new Vector();
        ReportItem t = null;
        int h1 = 0;
        for (int i = 0; i < this.getItemCount(); i++) {
            ReportItem item = this.getItem(i);
            int size = v.size();
            if (size == 0)
                v.addElement(item);
            else {
                for (int k = 0; k < size; k++) {
                    t = (ReportItem) v.elementAt(k);
                    // Insertion sort: an item goes before the first entry with a higher bottom, or
                    // with an equal bottom and a greater height. Example: bottoms 30, 50 and 40
                    // come out as 50, 40, 30. On an equal bottom and equal height, a later item
                    // goes after the earlier one.
                    if ((item.getStartYPos() + item.getHeight() > t.getStartYPos() + t.getHeight())
                            ||
                            (item.getStartYPos() + item.getHeight() == t.getStartYPos() + t.getHeight() &&
                                    item.getHeight() < t.getHeight())) {
                        v.insertElementAt(item, k);
                        break;
                    } else if (k == v.size() - 1)
                        v.addElement(item);
                }
            }
        }
        return v;
    }

    /**
     * Compares by id, so it still works after the items have been replaced with clones.
     */
    public final boolean isExpandedId(String id) {
        boolean flag = false;
        for (int i = 0; i < this.expandedItems.size(); i++) {
            if (id.equals(((ReportItem) this.expandedItems.elementAt(i)).getId()))
                return true;
        }
        return flag;
    }

    /**
     * True when at most one item touches each of the west and east sides.
     */
    public final boolean isUniqueNeighbor(ReportItem item) {
        if (getNeighbors(item, "W").size() > 1) return false;
        if (getNeighbors(item, "E").size() > 1) return false;
        return true;
    }

    // appends the horizontal extent of every item as a pair of positions
    public final int [] computeBreaks(ReportTemplate template, int left, int extra, int [] breaks) {
        int intervalArray[] = null;

        // Every X is shifted by the band's expand space plus extra. Example: extra 0, expand space
        // 5 and an item at X 10 of width 30 append 15 and 45.
        int add = this.getExpandSpace() + extra;

        for (int i = 0; i < this.getChainedCount(); i++) {
            ReportItem item = this.getChainedItem(i);
            intervalArray = breaks;
            // The array is regrown by two slots for each item, in the order chained, main,
            // trailer.
            int[] newarray = new int[intervalArray.length + 2];
            System.arraycopy(intervalArray, 0, newarray, 0, intervalArray.length);
            breaks = newarray;
            breaks[intervalArray.length] = item.getStartPoint().x + add;
            breaks[intervalArray.length + 1] = item.getStartPoint().x + add + item.getWidth();
        }
        for (int i = 0; i < this.getItemCount(); i++) {
            ReportItem item = this.getItem(i);
            intervalArray = breaks;
            int[] newarray = new int[intervalArray.length + 2];
            System.arraycopy(intervalArray, 0, newarray, 0, intervalArray.length);
            breaks = newarray;
            breaks[intervalArray.length] = item.getStartPoint().x + add;
            breaks[intervalArray.length + 1] = item.getStartPoint().x + add + item.getWidth();
        }

        for (int i = 0; i < this.getTrailerCount(); i++) {
            ReportItem item = this.getTrailerItem(i);
            intervalArray = breaks;
            int[] newarray = new int[intervalArray.length + 2];
            System.arraycopy(intervalArray, 0, newarray, 0, intervalArray.length);
            breaks = newarray;
            breaks[intervalArray.length] = item.getStartPoint().x + add;
            breaks[intervalArray.length + 1] = item.getStartPoint().x + add + item.getWidth();
        }

        return breaks;
    }

    /**
     * Writes the band attributes into de, then one LineProperty per rule, then Item, BItem and
     * FItem children for the main, chained and trailer lists in that order. On an exception the
     * error is logged and de is returned as far as it was filled.
     */
    public final Element exportXml(Element originReport, Element de) {
        try {
            Element root = originReport;

            XmlAttributes.setString(de, "type", this.getType());
            XmlAttributes.setString(de, "id", this.getId());
            XmlAttributes.setString(de, "sqlid", this.getQueryName());
            XmlAttributes.setInt(de, "rx", this.getLeft());
            XmlAttributes.setInt(de, "ry", this.getTop());
            XmlAttributes.setInt(de, "rwidth", this.getWidth2());
            XmlAttributes.setInt(de, "rheight", this.getHeight2());
            XmlAttributes.setInt(de, "ly", this.getLayoutY());

            XmlAttributes.setBoolean(de, "bandsizecontrol", this.getAutofitFontSizeFlag());
            XmlAttributes.setBoolean(de, "skiprow", this.isExpandable());

            for (int j = 0; j < this.autoFitItems.size(); j++) {
                TableLineProperty r = (TableLineProperty) this.autoFitItems.elementAt(j);
                Element f = new Element("LineProperty");
                // The rule's type becomes the element text and its name the "type" attribute.
                f.addContent(r.getType());
                XmlAttributes.setString(f, "type", r.getName());
                XmlAttributes.setString(f, "itemids", r.getValuesText());
                de.addContent(f);
            }

            for (int i = 0; i < this.getItemCount(); i++) {
                de.addContent(this.getItem(i).getItemXml(root, new Element("Item")));
            }

            for (int i = 0; i < this.getChainedCount(); i++) {
                de.addContent(this.getChainedItem(i).getItemXml(root, new Element("BItem")));
            }

            for (int i = 0; i < this.getTrailerCount(); i++) {
                de.addContent(this.getTrailerItem(i).getItemXml(root, new Element("FItem")));
            }
            return de;
        } catch (Exception q) {
            DebugLog.printLine("Error(XML Make) : " + q.getMessage());
            q.printStackTrace();
            return de;
        }
    }

}
