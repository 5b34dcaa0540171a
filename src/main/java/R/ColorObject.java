/*
 * Wraps a java.awt.Color as a document resource that is identified by the id held in the DocObject
 * base. It is written as a Colorobj element, either through JDOM or as text, and fromXml reads the
 * id and colour back.
 */
package R;

import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ColorObject extends DocObject {

	private Color color = null;

	ColorObject() {
		super("UbiColorObject");
	}

	ColorObject(Color color_) {
		super("UbiColorObject");
		color = color_;
	}

	/**
	 * other must be a ColorObject, or the cast fails. Equality follows Color.equals, which
	 * compares the packed ARGB value.
	 */
	final boolean matches(ReportObject other) {
		ColorObject otherColor = (ColorObject)other;
		if (color.equals(otherColor.getColor())) {
			return true;
		}
		else
			return false;
	}

	final void addToElement(Element parent) {
		Element colorElement = new Element("Colorobj");
		parent.addContent(colorElement);
		super.addToElement(colorElement);
		XmlAttributeUtil.setColor(colorElement,"color",color);
	}

	final void writeAttributes(Writer writer) throws IOException {
		writer.write("<Colorobj ");
		super.writeAttributes(writer);
		// getRGB packs alpha first, and substring(2) drops those two hex digits. Opaque red gives
		// 0xFFFF0000, which becomes "ffff0000" and then "ff0000".
		String hex = Integer.toHexString(color.getRGB()).substring(2);
		writer.write("color=\"" + hex + "\" ");
		writer.write("/>\n");
	}

	/**
	 * The total adds the opening bytes, the base attribute bytes reported by super, and the
	 * closing bytes.
	 */
	final long writeAttributesToStream(OutputStream ostream) throws IOException {
		long count = 0;
		String text = "";
		text += "<Colorobj ";
		byte[] barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		int len = (int)super.writeAttributesToStream(ostream);
		count += len;

		String hex = Integer.toHexString(color.getRGB()).substring(2);
		text = "";
		text += "color=\"" + hex + "\" ";
		text += "/>\n";
		barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		return count;
	}

	static final DocObject fromXml(Element element,UbiDocument2 document) {
		ColorObject colorObject = new ColorObject();
		colorObject.setId(XmlAttributeUtil.getString(element,"id"));
		colorObject.setColor(XmlAttributeUtil.getColor(element,"color"));
		return (DocObject)colorObject;
	}

	private final void setColor(Color color_) {
		color = color_;
	}

	public final Color getColor() {
		return color;
	}
}
