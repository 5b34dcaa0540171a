/*
 * A report item that carries three integers (drmType, hAlign, vAlign) besides the common item
 * attributes handled by ReportItem2. It serializes as an "Item" element whose attributes come from
 * the superclass and which holds a single "Drm" child with the three values. addToElement builds
 * this in JDOM, writeXml and writeBytes emit the same structure as text, and fromXml reads it back
 * into a fresh instance.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class DrmItem extends ReportItem2
{
	/**
	 * Stays -1 when the no-argument constructor is used, until fromXml overwrites it.
	 */
	private int drmType = -1;
	private int hAlign;
	private int vAlign;

	public DrmItem()
	{
		super("UbiDrmItem");
	}

	public DrmItem(String itemId, int drmType, int left, int top, int width, int height, int horizontalAlign, int verticalAlign)
	{
		// Passes itemId and the geometry to the superclass positionally and fills the remaining
		// item settings with empty strings and false.
		super("UbiDrmItem", "", itemId, left, top, width, height, "", "", false, false, false, "", "", "");
		this.drmType = drmType;
		this.hAlign = horizontalAlign;
		this.vAlign = verticalAlign;
	}

	final boolean matches(ReportObject obj)
	{
		return false;
	}

	final void addToElement(Element element)
	{
		Element dstElement = new Element("Item");
		element.addContent(dstElement);
		// The superclass writes its shared attributes onto the new Item element, which is already
		// attached to element at this point.
		super.addToElement(dstElement);

		Element drmElement = new Element("Drm");
		dstElement.addContent(drmElement);
		XmlAttributeUtil.setInt(drmElement, "drmtype", this.drmType);
		XmlAttributeUtil.setInt(drmElement, "halign", this.hAlign);
		XmlAttributeUtil.setInt(drmElement, "valign", this.vAlign);

	}

	/**
	 * The data flag is not used; the output is an opening Item tag with the superclass attributes,
	 * a self-closing Drm tag and the closing Item tag.
	 */
	final void writeXml(Writer out, boolean data) throws IOException
	{
		out.write("<Item ");
		super.writeAttributes(out);
		out.write(">\n");
		out.write("<Drm ");
		out.write("drmtype=\"" + drmType + "\" ");
		out.write("halign=\"" + hAlign + "\" ");
		out.write("valign=\"" + vAlign + "\" ");
		out.write(" />\n");
		out.write("</Item>\n");
	}

	/**
	 * Writes in three chunks and adds each chunk's UTF-8 length to ret, so the result equals the
	 * total bytes written. The opening "<Item " alone contributes 6 bytes, and the superclass's
	 * own count is added in between.
	 */
	final long writeBytes(OutputStream out, boolean data) throws IOException
	{
		byte[] buf;
		String str = "";
		long ret = 0;
		str += "<Item ";
		buf = str.getBytes("UTF-8");
		out.write(buf);
		ret += buf.length;
		// Clearing str keeps the already-written "<Item " prefix from being written a second time
		// with the next chunk.
		str = "";
		ret += super.writeAttributesToStream(out);
		str += ">\n";
		str += "<Drm ";
		str += "drmtype=\"" + drmType + "\" ";
		str += "halign=\"" + hAlign + "\" ";
		str += "valign=\"" + vAlign + "\" ";
		str += " />\n";
		buf = str.getBytes("UTF-8");
		out.write(buf);
		ret += buf.length;
		str = "";
		str += "</Item>\n";
		buf = str.getBytes("UTF-8");
		out.write(buf);
		ret += buf.length;
		return ret;
	}

	final void prefixIds(int n)
	{
		super.prefixIds(n);
	}

	/**
	 * parent is the Item element itself. The owner is set before the superclass reads the shared
	 * attributes, and a Drm child must be present for the three values to be read.
	 */
	static final ReportItem2 fromXml(Element parent, UbiDocument2 doc)
	{
		DrmItem ret = new DrmItem();
		ret.setOwner(doc);
		ReportItem2.readAttributes(ret, parent);
		Element drmElement = parent.getChild("Drm");
		ret.drmType = XmlAttributeUtil.getInt(drmElement, "drmtype");
		ret.hAlign = XmlAttributeUtil.getInt(drmElement, "halign");
		ret.vAlign = XmlAttributeUtil.getInt(drmElement, "valign");
		return ret;
	}

	public final int getDrmType()
	{
		return drmType;
	}

	public final int getHAlign()
	{
		return hAlign;
	}

	public final int getVAlign()
	{
		return vAlign;
	}
}
