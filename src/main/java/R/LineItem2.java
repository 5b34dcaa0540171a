/*
 * Represents a line drawing item on a report page. It adds direction and arrow settings to the
 * LineItem base and writes them to the Shape element next to the base line attributes. The same
 * markup is produced three ways: a JDOM tree (addToElement), text to a Writer (writeXml) and UTF-8
 * bytes to a stream (writeBytes, which also returns the byte count). fromXml reads it back through
 * ReportItem2.readAttributes and LineItem.readLineId.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LineItem2 extends LineItem {

	/**
	 * Stored as plain ints under the linedir, arrowstarttype, arrowendtype and arrowsize
	 * attributes of Shape.
	 */
	private int lineDir;
	private int arrowStartType;
	private int arrowEndType;
	private int arrowSize;

	public LineItem2() {
		super("UbiLineItem");
	}

	public LineItem2(String id, String compId, int x, int y, int width, int height, boolean transparent,

	boolean isEditable, String backColorId, String linkFileName, String linkArg, String linkStyle, int lineDir, int arrowStartType, int arrowEndType, int arrowSize, boolean linked) {

		// The class name is fixed to "UbiLineItem", which is the value ReportItem2.fromXml
		// dispatches back to this class.
		super("UbiLineItem", id, compId, x, y, width, height, "", true, transparent, isEditable, backColorId, linkFileName, linkArg, linkStyle, linked);

		this.lineDir = lineDir;
		this.arrowStartType = arrowStartType;
		this.arrowEndType = arrowEndType;
		this.arrowSize = arrowSize;

	}

	@Override
	final boolean matches(final ReportObject obj) {
		return false;
	}

	@Override
	final void addToElement(final Element xml) {
		Element itemXml = new Element("Item");
		xml.addContent(itemXml);
		Element shapeXml = new Element("Shape");
		itemXml.addContent(shapeXml);
		super.addToElement(shapeXml);
		XmlAttributeUtil.setInt(shapeXml, "linedir", lineDir);
		XmlAttributeUtil.setInt(shapeXml, "arrowstarttype", arrowStartType);
		XmlAttributeUtil.setInt(shapeXml, "arrowendtype", arrowEndType);
		XmlAttributeUtil.setInt(shapeXml, "arrowsize", arrowSize);
	}

	@Override
	final void writeXml(final Writer writer, final boolean writeChart) throws IOException {
		// writeChart selects the wrapper tag name, and the closing tag below tests the same flag,
		// so both must stay in step.
		if (writeChart) {
			writer.write("<ChartItem ");
		} else {
			writer.write("<Item ");
		}
		// Base attributes go on the wrapper tag, and the line attributes go inside a self-closing
		// Shape tag.
		super.writeBaseTo(writer);
		writer.write(">\n");
		writer.write("<Shape ");
		super.writeAttributes(writer);
		writer.write("linedir=\"" + lineDir + "\" \n");
		writer.write("arrowstarttype=\"" + arrowStartType + "\" ");
		writer.write("arrowendtype=\"" + arrowEndType + "\" ");
		writer.write("arrowsize=\"" + arrowSize + "\" ");
		writer.write("/>");
		if (writeChart) {
			writer.write("</ChartItem>\n");
		} else {
			writer.write("</Item>\n");
		}
	}

	/**
	 * Writes the same text as writeXml. The total adds this method's own UTF-8 chunk lengths to
	 * the counts returned by the two super calls.
	 */
	final long writeBytes(final OutputStream writer, final boolean writeChart) throws IOException {

		int totLen = 0;
		String xmlStr = "";

		if (writeChart) {
			xmlStr += "<ChartItem ";
		} else {
			xmlStr += "<Item ";
		}

		// The opening tag must be written before writeBaseToStream, because the base writes
		// straight to the stream; the markup order depends on it.
		byte[] xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);

		totLen += xmlBytes.length;

		xmlStr = "";
		totLen += super.writeBaseToStream(writer);

		xmlStr += ">\n";
		xmlStr += "<Shape ";

		xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);

		totLen += xmlBytes.length;
		xmlStr = "";

		totLen += super.writeAttributesToStream(writer);

		xmlStr += "linedir=\"" + lineDir + "\" \n";
		xmlStr += "arrowstarttype=\"" + arrowStartType + "\" ";
		xmlStr += "arrowendtype=\"" + arrowEndType + "\" ";
		xmlStr += "arrowsize=\"" + arrowSize + "\" ";
		xmlStr += "/>";

		if (writeChart) {
			xmlStr += "</ChartItem>\n";
		} else {
			xmlStr += "</Item>\n";
		}

		xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);

		totLen += xmlBytes.length;

		return totLen;
	}

	/**
	 * package
	 */
	static final ReportItem2 fromXml(final Element xml, final UbiDocument2 owner) {
		LineItem2 item = new LineItem2();

		item.setOwner(owner);
		ReportItem2.readAttributes(item, xml);
		// Common item attributes come from xml itself, while the line ID and arrow settings come
		// from its Shape child.
		Element shapeXml = xml.getChild("Shape");
		LineItem.readLineId(item, shapeXml);
		item.lineDir = XmlAttributeUtil.getInt(shapeXml, "linedir");
		item.arrowStartType = XmlAttributeUtil.getInt(shapeXml, "arrowstarttype");
		item.arrowEndType = XmlAttributeUtil.getInt(shapeXml, "arrowendtype");
		item.arrowSize = XmlAttributeUtil.getInt(shapeXml, "arrowsize");
		return item;
	}

	public final int getLineDir() {
		return lineDir;
	}

	public final int getArrowStartType() {
		return arrowStartType;
	}

	public final int getArrowEndType() {
		return arrowEndType;
	}

	public final int getArrowSize() {
		return arrowSize;
	}
}
