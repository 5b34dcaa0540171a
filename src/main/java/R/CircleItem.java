/*
 * Represents a circle shape as a line-based report item with its own type tag, and moves it
 * between memory and XML. The three writers wrap the inherited LineItem data in an Item or
 * ChartItem element with a Shape child. fromXml reverses this by reading the item attributes from
 * the outer element and the line id from the Shape child.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Holds information about a circle item.
 */

public class CircleItem extends LineItem {
    /**
     * Passes only the type tag to LineItem, leaving the fields for fromXml to fill.
     */
    public CircleItem() {
	super("UbiCircleItem");
    }

    public CircleItem(String id, String name, int left, int top, int right,
        int bottom, String documentName, boolean isEditing,
        boolean copyable, boolean visible, String dataField, String title,
        String helpText, String lineId, boolean printable) {
	super("UbiCircleItem", id, name, left, top, right, bottom,
	    documentName, isEditing, copyable, visible, dataField, title,
	    helpText, lineId, printable);
    }

    /**
     * Returns false for every argument.
     */
    final boolean matches(ReportObject other) {
	return false;
    }

    /**
     * All inherited line data goes onto the Shape child, not onto Item.
     */
    final void addToElement(Element aElement) {
        Element itemElement = new Element("Item");
        aElement.addContent(itemElement);
        Element shapeElement = new Element("Shape");
        itemElement.addContent(shapeElement);
        super.addToElement(shapeElement);
    }

    /**
     * Base data goes on the outer tag and the line attributes on a self-closed Shape tag.
     */
    final void writeXml(Writer out, boolean isChartItem) throws IOException {
	if (isChartItem) out.write("<ChartItem ");
	else out.write("<Item ");
        super.writeBaseTo(out);
	out.write(">\n");
	out.write("<Shape ");
	super.writeAttributes(out);
        out.write("/>\n");
	if (isChartItem) out.write("</ChartItem>\n");
	else out.write("</Item>\n");
    }

    /**
     * Returns the UTF-8 byte count of the tags written here plus the counts reported by the two
     * inherited stream writers.
     */
    final long writeBytes(OutputStream out, boolean isChartItem) throws IOException {
        String s = "";
        byte[] buf = null;
        int bufLen = 0;
	if (isChartItem) s += "<ChartItem ";
	else s += "<Item ";
        buf = s.getBytes("UTF-8");
        out.write(buf);
        bufLen += buf.length;
        s = "";
        bufLen += super.writeBaseToStream(out);
        s += ">\n";
        s += "<Shape ";
        buf = s.getBytes("UTF-8");
        out.write(buf);
        bufLen += buf.length;
        s = "";
        bufLen += super.writeAttributesToStream(out);
        s += " />";
        if (isChartItem) s += "</ChartItem>\n";
        else s += "</Item>\n";
        buf = s.getBytes("UTF-8");
        out.write(buf);
        bufLen += buf.length;
        return bufLen;
    }

    static final ReportItem2 fromXml(Element itemElement, UbiDocument2 document) {
	CircleItem c = new CircleItem();
	c.setOwner(document);
	ReportItem2.readAttributes(c, itemElement);
	// The line id is read from the Shape child, matching where the writers put it.
	Element lineElement = itemElement.getChild("Shape");
	readLineId(c, lineElement);
	return c;
    }
}
