/*
 * Models one group of a report layout: its id, titles, position and height, the columns it groups,
 * sorts and suppresses on, and the items and components placed in its own area. It also holds
 * extra band pages, each with its own items and elements. moveBand treats the group's own area and
 * the bands as numbered positions and swaps or reorders their contents. clone deep-copies items,
 * the recognised components, sort columns and bands, and toXml writes the whole group, bands
 * included, into a JDOM element. Getters hand out the live vectors, so callers that change them
 * change the group.
 */
package app.expr.node;

import app.border.UnicodeCodec;
import app.border.XmlAttributes;
import app.expr.api.DebugLog;
import app.report.BandedComponent;
import app.report.ChartItem;
import app.report.CrossTabComponent;
import app.report.DataComponent;
import app.report.ReportBand;
import app.report.ReportComponent;

import org.jdom.Element;
import com.syroria.report.repository.item.ReportItem;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ReportGroup2 implements Cloneable {

    private String name;
    private String title;
    private String groupId;

    private int top;
    private int height;

    /**
     * groupColumns and suppressColumns hold column-name strings, as toXml casts them. sortColumns
     * holds NamePair entries: the key is the column and the value is written as the sort
     * direction.
     */
    private Vector groupColumns;
    private Vector sortColumns;
    private Vector suppressColumns;

    /**
     * components and items belong to the group's own area, position 1 in moveBand; each band page
     * keeps its own pair.
     */
    private Vector components;
    private Vector items;

    private Vector bands;
    /**
     * Written to XML only when it differs from 1, the value both constructors set.
     */
    private int curEditing;
    private int order;

    private boolean pageBreak = false;
    private boolean iteration = false;
    private boolean expandable = false;
    private boolean compPageBreak = false;

    private int keyCount;
    private final Color green = new Color(0, 150, 0);
    private final Color gray = new Color(150, 150, 150);
    private boolean verticalIteration;
    private boolean horizontalIteration;

    /**
     * Maps a property name to an expression string; each entry becomes one BandExpr element.
     */
    private Hashtable bandExprs;
    private Color bgColor = Color.white;
    private boolean fixedPosition;

    private String userTitle;

    /**
     * Starts with empty column lists, items, components, bands and band expressions; groupId stays
     * null and top stays 0 until set.
     */
    public ReportGroup2(String name, String title, int height) {
        fixedPosition = false;
        this.name = name;
        this.title = title;
        this.height = height;
        pageBreak = false;
        iteration = false;
        expandable = false;
        compPageBreak = false;
        groupColumns = new Vector();
        sortColumns = new Vector();
        suppressColumns = new Vector();
        items = new Vector();
        components = new Vector();
        verticalIteration = true;
        horizontalIteration = true;
        fixedPosition = false;
        bands = new Vector();
        curEditing = 1;
        bandExprs = new Hashtable();
    }

    /**
     * Keeps the passed vectors and hashtable themselves rather than copies, so later changes by
     * the caller show up in this group. Items, components and bands still start empty.
     */
    public ReportGroup2(String name, String title, String groupId, int top, int height, Vector groupColumns, Vector sortColumns, Vector suppressColumns,
            boolean pageBreak, boolean iteration, boolean expandable, boolean compPageBreak, Hashtable bandExprs) {
        fixedPosition = false;
        this.name = name;
        this.title = title;
        this.groupId = groupId;
        this.top = top;
        this.height = height;
        this.groupColumns = groupColumns;
        this.sortColumns = sortColumns;
        this.suppressColumns = suppressColumns;
        this.pageBreak = pageBreak;
        this.iteration = iteration;
        this.expandable = expandable;
        this.compPageBreak = compPageBreak;
        items = new Vector();
        components = new Vector();
        verticalIteration = true;
        horizontalIteration = true;
        bands = new Vector();
        curEditing = 1;
        this.bandExprs = bandExprs;
        fixedPosition = false;
    }

    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUserTitle() {
        return userTitle;
    }

    public final void setUserTitle(String s) {
        userTitle = s;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    public final int getTop() {
        return top;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Example: top 40 and height 25 give a bottom of 65.
     */
    public final int getBottom() {
        return getTop() + getHeight();
    }

    public final boolean isPageBreak() {
        return pageBreak;
    }

    public final boolean isIteration() {
        return iteration;
    }

    public final void setExpandable(boolean flag) {
        expandable = flag;
    }

    public final boolean isExpandable() {
        return expandable;
    }

    public final boolean isCompPageBreak() {
        return compPageBreak;
    }

    public final void setComponents(Vector vector) {
        components = vector;
    }

    public final Vector getComponents() {
        return components;
    }

    public final ReportComponent getComponent(int i) {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus 1.
        return (ReportComponent) components.elementAt(i);
    }

    public final int getComponentCount() {
        return components.size();
    }

    public final int indexOfComponent(ReportComponent reportcomponent) {
        return components.indexOf(reportcomponent);
    }

    public final void setItems(Vector vector) {
        items = vector;
    }

    public final Vector getItems() {
        return items;
    }

    public final ReportItem getItem(int i) {
        return (ReportItem) items.elementAt(i);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final int indexOfItem(ReportItem reportitem) {
        return items.indexOf(reportitem);
    }

    public final void addItem(ReportItem reportitem) {
        items.add(reportitem);
    }

    public final void addComponent(ReportComponent reportcomponent) {
        components.add(reportcomponent);
    }

    public final void removeComponent(int i) {
        components.remove(i);
    }

    public final void removeItem(int i) {
        items.remove(i);
    }

    public final void setBands(Vector vector) {
        bands = vector;
    }

    public final Vector getBands() {
        return bands;
    }

    public final void addBand(ReportPage band) {
        bands.add(band);
    }

    /**
     * pos may equal the current band count, which appends the band.
     */
    public final void insertBand(int pos, ReportPage band) {
        bands.add(pos, band);
    }

    public final void removeBand(int i) {
        bands.remove(i);
    }

    public final ReportPage getBand(int index) {
        return (ReportPage) bands.elementAt(index);
    }

    public final int getBandCount() {
        return bands.size();
    }

    public final void setCurEditing(int i) {
        curEditing = i;
    }

    public final int getCurEditing() {
        return curEditing;
    }

    public final void setOrder(int i) {
        order = i;
    }

    public final int getOrder() {
        return order;
    }

    public final Vector getGroupColumns() {
        return groupColumns;
    }

    public final Vector getSortColumns() {
        return sortColumns;
    }

    public final Vector getSuppressColumns() {
        return suppressColumns;
    }

    public final void setVerticalIteration(boolean flag) {
        verticalIteration = flag;
    }

    public final boolean isVerticalIteration() {
        return verticalIteration;
    }

    public final void setHorizontalIteration(boolean flag) {
        horizontalIteration = flag;
    }

    public final boolean isHorizontalIteration() {
        return horizontalIteration;
    }

    public final int getKeyCount() {
        return keyCount;
    }

    public final Hashtable getBandExprs() {
        return bandExprs;
    }

    public final int countCrosstabs() {
        // Counts DataComponent and CrossTabComponent instances only; this is the same filter
        // getComponentAtRank ranks over.
        int count = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            ReportComponent component = getComponent(i);
            if ((component instanceof DataComponent) || (component instanceof CrossTabComponent)) {
                count++;
            }
        }
        return count;
    }

    // Rank orders data and crosstab components by top, then by left.
    public final ReportComponent getComponentAtRank(int rank) {
        // A candidate's rank is the number of data or crosstab components above it, or at the same
        // top and further left. Example: C at top 0, A at top 10 left 5 and B at top 10 left 50
        // get ranks 0, 1 and 2. Two components with equal top and left share a rank, so the first
        // in vector order wins and the next rank matches nothing, giving null.
        int index = -1;
        for (int i = 0; i < getComponentCount(); i++) {
            ReportComponent component = getComponent(i);
            if ((component instanceof DataComponent) || (component instanceof CrossTabComponent)) {
                int rCount = 0;
                for (int j = 0; j < getComponentCount(); j++) {
                    ReportComponent rComp = getComponent(j);
                    if ((rComp instanceof DataComponent) || (rComp instanceof CrossTabComponent)) {
                        if (component.getTop() > rComp.getTop()) {
                            rCount++;
                        } else if ((component.getTop() == rComp.getTop()) && (component.getLeft() > rComp.getLeft())) {
                            rCount++;
                        }
                    }
                }
                // Breaking here keeps the lowest vector index among components with this rank.
                if (rCount == rank) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            return null;
        }
        return getComponent(index);
    }

    public final int getMaxItemY() {
        // Starts at 0, so an empty item list, or items that all end above y 0, give 0.
        int maxItemY = 0;
        for (int i = 0; i < getItemCount(); i++) {
            ReportItem item = getItem(i);
            if (maxItemY < item.getEndPoint().y) {
                maxItemY = item.getEndPoint().y;
            }
        }

        return maxItemY;
    }

    public final Object clone() {
        ReportGroup2 reportGroup = null;
        try {
            // super.clone copies the scalars, strings and color by reference; every vector and the
            // hashtable are then replaced so the copy doesn't share them with this group.
            reportGroup = (ReportGroup2) super.clone();
            // Shallow vector copies; the column-name strings inside are shared.
            reportGroup.groupColumns = (Vector) groupColumns.clone();
            reportGroup.suppressColumns = (Vector) suppressColumns.clone();

            reportGroup.items = new Vector();
            // Each item is cloned, so edits to the copy's items don't reach this group.
            for (int i = 0; i < items.size(); i++) {
                reportGroup.items.add(getItem(i).clone());
            }
            reportGroup.components = new Vector();
            // The checks run in this order, so a component matching more than one kind is cloned
            // as the first match. A component of none of these kinds, whose type isn't CROSSTAB,
            // is not added to the copy.
            for (int i = 0; i < components.size(); i++) {
                if (getComponent(i) instanceof BandedComponent) {
                    reportGroup.components.add((BandedComponent) ((BandedComponent) getComponent(i)).clone());
                } else if (getComponent(i) instanceof ChartItem) {
                    reportGroup.components.add((ChartItem) ((ChartItem) getComponent(i)).clone());
                } else if (getComponent(i) instanceof ReportBand) {
                    reportGroup.components.add((ReportBand) ((ReportBand) getComponent(i)).clone());
                } else if (getComponent(i).getType().equals("CROSSTAB")) {
                    reportGroup.components.addElement((CrossTabComponent) ((CrossTabComponent) getComponent(i)).clone());
                }
            }

            reportGroup.sortColumns = new Vector();
            for (int i = 0; i < sortColumns.size(); i++) {
                // Each NamePair is cloned rather than shared.
                reportGroup.sortColumns.add(((NamePair) sortColumns.elementAt(i)).clone());
            }

            reportGroup.bands = new Vector();
            for (int i = 0; i < bands.size(); i++) {
                reportGroup.bands.add(getBand(i).clone());
            }
            // Shallow copy: keys and expression strings are shared.
            reportGroup.bandExprs = (Hashtable) bandExprs.clone();
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the error is logged and whatever was built, possibly
            // null, is returned.
            DebugLog.printLine(e);
        }
        return reportGroup;
    }

    public final void reset() {
        // Swaps in new empty vectors instead of emptying the old ones, so anyone holding the
        // previous vectors keeps their contents; clearContents empties them in place instead.
        components = new Vector();
        items = new Vector();
    }

    // Position 1 is the group's own band; positions from 2 on refer to the extra bands.
    public final void moveBand(int from, int to) {
        // Valid positions run from 1 to bands.size() + 1; with 3 bands, size is 4. Out-of-range or
        // equal positions return without any change.
        int size = bands.size() + 1;

        if ((from < 1) || (to < 1)) {
            return;
        }
        if ((from > size) || (to > size)) {
            return;
        }

        if (from == to) {
            return;
        }

        try {
            // Moving to or from position 1 swaps contents instead of shifting them. The group's
            // height, items and components trade places with the band's index, report items and
            // elements, and the other bands stay where they are. Example: moveBand(3, 1) swaps the
            // group with the band at index 1.
            if (to == 1) {
                int tmpHeight = getHeight();
                Vector tmpItems = getItems();
                Vector tmpComps = getComponents();
                ReportPage b = getBand(from - 2);
                // The band's index value serves as its height, and the group's old height is
                // stored back as the band's index.
                setHeight(b.getIndex());
                setItems(b.getReportItems());
                setComponents(b.getElements());
                b.setIndex(tmpHeight);
                b.setReportItems(tmpItems);
                b.setElements(tmpComps);
            } else if (from == 1) {
                int tmpHeight = getHeight();
                Vector tmpItems = getItems();
                Vector tmpComps = getComponents();
                ReportPage b = getBand(to - 2);
                setHeight(b.getIndex());
                setItems(b.getReportItems());
                setComponents(b.getElements());
                b.setIndex(tmpHeight);
                b.setReportItems(tmpItems);
                b.setElements(tmpComps);
            } else {
                // Between two extra bands the band is removed, then reinserted. With bands [A, B,
                // C], moveBand(2, 4) removes A and inserts it at index 2, giving [B, C, A].
                ReportPage b = getBand(from - 2);
                removeBand(from - 2);
                insertBand(to - 2, b);
            }
        } catch (Exception e) {
            // Any exception from the band calls is logged and swallowed.
            DebugLog.printLine(e);
        }
    }

    public final void clearContents() {
        // Empties the existing vectors in place, so every holder of them sees them cleared. Each
        // band is then reset with the group's current height through setIndexAndClear.
        components.removeAllElements();
        items.removeAllElements();

        for (int i = 0; i < bands.size(); i++) {
            getBand(i).setIndexAndClear(height);
        }
    }

    public final void setBgColor(Color color) {
        bgColor = color;
    }

    public final Color getBgColor() {
        return bgColor;
    }

    public final int[] getBgColorComponents() {
        // A null color is reported as white, the same triple toXml passes as the bgcolor default.
        int[] res = {255, 255, 255};
        if (bgColor != null) {
            res[0] = bgColor.getRed();
            res[1] = bgColor.getGreen();
            res[2] = bgColor.getBlue();
        }
        return res;
    }

    public final boolean isFixedPosition() {
        return fixedPosition;
    }

    public final void setFixedPosition(boolean flag) {
        fixedPosition = flag;
    }

    /**
     * Fills g, the group's own element, and returns it; parent is only passed on to each item and
     * component export. Child elements are added in a fixed order: GroupColumn, SortColumn,
     * SuppColumn, BandExpr, Item, Comp, then one BandPage per band.
     */
    public Element toXml(Element parent, Element g) {
        try {
            XmlAttributes.setString(g, "id", this.getName());
            XmlAttributes.setString(g, "title", this.getTitle());
            // Text values, from the user title to column names and expressions, go through
            // UnicodeCodec.encode before being stored.
            XmlAttributes.setString(g, "usertitle", UnicodeCodec.encode(this.getUserTitle()));
            XmlAttributes.setString(g, "groupid", this.getGroupId());
            XmlAttributes.setInt(g, "top", this.getTop());
            XmlAttributes.setInt(g, "height", this.getHeight());

            // Each IfChanged call passes as its last argument the value the constructors set,
            // which is the baseline for these flags and for curediting.
            XmlAttributes.setBooleanIfChanged(g, "pagebreak", this.isPageBreak(), false);
            XmlAttributes.setBooleanIfChanged(g, "iteration", this.isIteration(), false);
            XmlAttributes.setBooleanIfChanged(g, "fixedposition", this.isFixedPosition(), false);
            XmlAttributes.setBooleanIfChanged(g, "expandable", this.isExpandable(), false);
            XmlAttributes.setBooleanIfChanged(g, "comppagebreak", this.isCompPageBreak(), false);
            XmlAttributes.setBooleanIfChanged(g, "viteration", this.isVerticalIteration(), true);
            XmlAttributes.setBooleanIfChanged(g, "hiteration", this.isHorizontalIteration(), true);
            XmlAttributes.setIntIfChanged(g, "curediting", this.getCurEditing(), 1);

            int[] colors = {255, 255, 255};
            XmlAttributes.setIntArrayIfChanged(g, "bgcolor", this.getBgColorComponents(), colors);

            for (int i = 0; i < groupColumns.size(); i++) {
                Element groupColE = new Element("GroupColumn");
                groupColE.addContent(UnicodeCodec.encode((String) groupColumns.elementAt(i)));
                g.addContent(groupColE);
            }

            for (int i = 0; i < sortColumns.size(); i++) {
                Element sortColE = new Element("SortColumn");
                NamePair namePair = (NamePair) sortColumns.elementAt(i);
                // The sort column name becomes the element text and the NamePair value becomes the
                // dir attribute.
                sortColE.addContent(UnicodeCodec.encode(namePair.getKey()));
                XmlAttributes.setString(sortColE, "dir", namePair.getValue());
                g.addContent(sortColE);
            }

            for (int i = 0; i < suppressColumns.size(); i++) {
                Element suppColE = new Element("SuppColumn");
                suppColE.addContent(UnicodeCodec.encode((String) suppressColumns.elementAt(i)));
                g.addContent(suppColE);
            }

            Hashtable bandExprs = this.getBandExprs();
            // Hashtable enumeration order is unspecified, so the BandExpr elements may come out in
            // any order.
            Enumeration keys = bandExprs.keys();
            String key = "";
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                Element bandExprE = new Element("BandExpr");
                XmlAttributes.setString(bandExprE, "prop", key);
                bandExprE.addContent(UnicodeCodec.encode((String) bandExprs.get(key)));
                g.addContent(bandExprE);
            }        // toXml each of items

            for (int i = 0; i < this.getItemCount(); i++) {
                // Items and components export into fresh Item and Comp elements, appended in
                // vector order.
                g.addContent(getItem(i).getItemXml(parent, new Element("Item")));
            }

            for (int i = 0; i < this.getComponentCount(); i++) {
                g.addContent(getComponent(i).exportXml(parent, new Element("Comp")));
            }

            for (int i = 0; i < this.getBandCount(); i++) {
                ReportPage band = this.getBand(i);
                Element bandE = new Element("BandPage");
                // A band's isVisible value is written as condrawing, and its title as usertitle
                // against an empty default, followed by its items and elements.
                XmlAttributes.setBooleanIfChanged(bandE, "condrawing", band.isVisible(), false);
                XmlAttributes.setStringIfChanged(bandE, "usertitle", UnicodeCodec.encode(band.getTitle()), "");
                for (int j = 0; j < band.countReportItems(); j++) {
                    bandE.addContent(band.getReportItem(j).getItemXml(parent, new Element("Item")));
                }
                for (int j = 0; j < band.getElementCount(); j++) {
                    bandE.addContent(band.getElement(j).exportXml(parent, new Element("Comp")));
                }
                g.addContent(bandE);
            }
        } catch (Exception e) {
            // Any exception stops the export and is logged with its stack trace; the partly filled
            // element is still returned.
            DebugLog.printLine("Error(XML Make) : " + e.getMessage());
            e.printStackTrace();
        }
        return g;
    }
}
