/*
 * Describes one line style (type, thickness and colour ID) kept as a shared document object that
 * other objects point to by ID. It can be compared field by field, serialized to a JDOM Lineobj
 * element, to text or to UTF-8 bytes, and rebuilt from an element.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LineObject extends DocObject {

	private int lineType;
	private int thickness;
	private String colorId;

	LineObject() {
		super("UbiLineObject");
		thickness = 0;
		lineType = 0;
	}

	LineObject(final int lineType, final int thickness, final String colorId) {
		super("UbiLineObject");
		this.lineType = lineType;
		this.thickness = thickness;
		this.colorId = colorId;
	}

	/**
	 * The argument must be a LineObject, or the cast throws ClassCastException. Two lines match
	 * when type, thickness and colour ID are all equal; the DocObject id is not compared.
	 */
	final boolean matches(final ReportObject obj) {
		LineObject line = (LineObject) obj;
		if (lineType == line.getLineType() && thickness == line.getThickness() && colorId.equals(line.getColorId())) {
			return true;
		}
		return false;
	}

	/**
	 * The base DocObject attributes go on the new Lineobj element before the line's own type,
	 * thickness and colorid.
	 */
	final void addToElement(final Element xml) {
		Element lineXml = new Element("Lineobj");
		xml.addContent(lineXml);
		super.addToElement(lineXml);
		XmlAttributeUtil.setInt(lineXml, "type", lineType);
		XmlAttributeUtil.setInt(lineXml, "thickness", thickness);
		XmlAttributeUtil.setString(lineXml, "colorid", colorId);
	}

	final void writeAttributes(final Writer writer) throws IOException {
		writer.write("<Lineobj ");
		super.writeAttributes(writer);
		writer.write("type=\"" + lineType + "\" ");
		writer.write("thickness=\"" + thickness + "\" ");
		writer.write("colorid=\"" + colorId + "\" ");
		writer.write("/>\n");
	}

	/**
	 * Returns the total UTF-8 byte count: the tag opening, plus what the base writes, plus the
	 * closing attribute text.
	 */
	final long writeAttributesToStream(final OutputStream writer) throws IOException {
		int totLen = 0;

		String xmlStr = "";

		xmlStr += "<Lineobj ";

		byte[] xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);


		totLen += xmlBytes.length;

		xmlStr = "";
		totLen += super.writeAttributesToStream(writer);

		xmlStr += "type=\"" + lineType + "\" ";
		xmlStr += "thickness=\"" + thickness + "\" ";
		xmlStr += "colorid=\"" + colorId + "\" ";
		xmlStr += "/>\n";

		xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);

		totLen += xmlBytes.length;

		return totLen;
	}

	/**
	 * Only the colour reference is prefixed; the line's own id is left as it is.
	 */
	final void prefixIds(int prefix) {
		colorId = prefix + "_" + colorId;
	}

	/**
	 * package
	 */
	static final DocObject fromXml(final Element xml) {
		// Unlike LegendItem.fromXml, this takes the Lineobj element itself. The id is read here
		// directly rather than through the base class.
		LineObject line = new LineObject();
		line.setId(XmlAttributeUtil.getString(xml, "id"));
		line.lineType = XmlAttributeUtil.getInt(xml, "type");
		line.thickness = XmlAttributeUtil.getInt(xml, "thickness");
		line.colorId = XmlAttributeUtil.getString(xml, "colorid");
		return line;
	}

	public final int getLineType() {
		return lineType;
	}

	public final int getThickness() {
		return thickness;
	}

	public final String getColorId() {
		return colorId;
	}
}
