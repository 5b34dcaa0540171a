/*
 * Serializes a rectangle shape item, extending LineItem with an edge type and an edge width. The
 * outer Item element, or ChartItem when that is requested, carries the base item attributes. A
 * nested Shape element carries the line-item attributes plus edgetype and edgewidth. fromXml reads
 * that same two-level layout back.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class RectangleItem extends LineItem {

	private int edgeType;
	private int edgeWidth;

	public RectangleItem() {
		super("UbiRectangleItem");
	}

	public RectangleItem(
			String id_,
			String name_,
			int x_,
			int y_,
			int width_,
			int height_,
			String backColorId_,
			boolean linked_,
			boolean editable_,
			boolean preview_,
			String compId_,
			String linkFileName_,
			String linkArgument_,
			String linkStyle_,
			int edgeType_,
			int edgeWidth_,
			boolean transparent_) {
		super(
				"UbiRectangleItem",
				id_,
				name_,
				x_,
				y_,
				width_,
				height_,
				backColorId_,
				linked_,
				editable_,
				preview_,
				compId_,
				linkFileName_,
				linkArgument_,
				linkStyle_,
				transparent_);
		edgeType = edgeType_;
		edgeWidth = edgeWidth_;
	}

	final boolean matches(ReportObject other) {
		return false;
	}

	/**
	 * Always uses Item, with no ChartItem variant. The LineItem attributes go onto Shape, not onto
	 * the outer element.
	 */
	final void addToElement(Element parent) {
		Element item = new Element("Item");
		parent.addContent(item);
		Element shape = new Element("Shape");
		item.addContent(shape);
		super.addToElement(shape);
		XmlAttributeUtil.setInt(shape,"edgetype",edgeType);
		XmlAttributeUtil.setInt(shape,"edgewidth",edgeWidth);
	}

	/**
	 * Base attributes are written inside the opening tag, before ">" closes it. Line attributes
	 * are written inside Shape.
	 */
	final void writeXml(Writer writer, boolean isChartItem) throws IOException {

		if (isChartItem) {
			writer.write("<ChartItem ");
		}
		else {
			writer.write("<Item ");
		}
		super.writeBaseTo(writer);
		writer.write(">\n");

		writer.write("<Shape ");
		super.writeAttributes(writer);
		writer.write("edgetype=\"" + edgeType + "\" ");
		writer.write("edgewidth=\"" + edgeWidth + "\" />\n");

		if (isChartItem) {
			writer.write("</ChartItem>\n");
		}
		else {
			writer.write("</Item>\n");
		}

	}

	/**
	 * Writes the same layout as writeXml. The returned count sums the local UTF-8 bytes and the
	 * byte counts returned by both super writers.
	 */
	final long writeBytes(OutputStream ostream, boolean isChartItem) throws IOException {
		long count = 0;
		String text = "";
		if (isChartItem) {
			text += "<ChartItem ";
		}
		else {
			text += "<Item ";
		}
		byte[] barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		text = "";
		count += super.writeBaseToStream(ostream);

		text += ">\n";
		text += "<Shape ";
		barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		text = "";
		count += super.writeAttributesToStream(ostream);
		text += "edgetype=\"" + edgeType + "\" ";
		text += "edgewidth=\"" + edgeWidth + "\" />\n";
		if (isChartItem) {
			text += "</ChartItem>\n";
		}
		else {
			text += "</Item>\n";
		}
		barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		return count;

	}

	/**
	 * Base attributes come from element itself, while the line id and both edge values come from
	 * its Shape child.
	 */
	static final ReportItem2 fromXml(Element element,UbiDocument2 document) {
		RectangleItem item = new RectangleItem();

		item.setOwner(document);

		ReportItem2.readAttributes(item,element);

		Element shape = element.getChild("Shape");
		LineItem.readLineId(item,shape);
		item.edgeType = XmlAttributeUtil.getInt(shape,"edgetype");
		item.edgeWidth = XmlAttributeUtil.getInt(shape,"edgewidth");

		return (ReportItem2)item;
	}

	public final int getEdgeType() {
		return edgeType;
	}

	public final int getEdgeWidth() {
		return edgeWidth;
	}

}
