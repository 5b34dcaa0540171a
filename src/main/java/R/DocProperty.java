/*
 * Holds a report's page settings and copies them between fields and a "DocProperty" XML element:
 * width, height, four margins, page size, orientation and language. fromXml fills a new instance
 * from the element's attributes. addToElement builds the matching JDOM child. writeAttributes and
 * writeAttributesToStream emit the same attributes as raw text, and the stream variant returns the
 * UTF-8 byte count. Language falls back to "Korean" when the attribute is absent on read.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class DocProperty extends ReportObject
{
	private int width;
	private int height;
	private int marginTop;
	private int marginBottom;
	private int marginLeft;
	private int marginRight;
	private String pageSize;
	private String orientation;
	private String language;

	DocProperty()
	{
		super("UbiDocProperty");
	}

	/**
	 * Always reports no match, whatever object is passed, including null.
	 */
	final boolean matches(ReportObject object)
	{
		return false;
	}

	/**
	 * Adds a new DocProperty child to parent and sets one attribute per field; the attribute names
	 * are the lower-case keys that fromXml reads back.
	 */
	final void addToElement(Element parent)
	{
		Element self = new Element("DocProperty");
		parent.addContent(self);
		XmlAttributeUtil.setInt(self, "width", width);
		XmlAttributeUtil.setInt(self, "height", height);
		XmlAttributeUtil.setInt(self, "margintop", marginTop);
		XmlAttributeUtil.setInt(self, "marginbottom", marginBottom);
		XmlAttributeUtil.setInt(self, "marginleft", marginLeft);
		XmlAttributeUtil.setInt(self, "marginright", marginRight);
		XmlAttributeUtil.setString(self, "pagesize", pageSize);
		XmlAttributeUtil.setString(self, "orientation", orientation);
		// Language goes through setStringIfChanged with "Korean" as the compared value, which is
		// the same value fromXml fills in when the attribute is missing.
		XmlAttributeUtil.setStringIfChanged(self, "language", language, "Korean");
	}

	/**
	 * Writes the attributes as text straight to the Writer without escaping, so a null pageSize,
	 * orientation or language prints as the text null. Language is written unconditionally here.
	 */
	final void writeAttributes(Writer out) throws IOException
	{
		out.write("<DocProperty ");
		out.write("width=\"" + width + "\" ");
		out.write("height=\"" + height + "\" ");
		out.write("margintop=\"" + marginTop + "\" ");
		out.write("marginbottom=\"" + marginBottom + "\" ");
		out.write("marginleft=\"" + marginLeft + "\" ");
		out.write("marginright=\"" + marginRight + "\" ");
		out.write("pagesize=\"" + pageSize + "\" ");
		out.write("orientation=\"" + orientation + "\" ");
		out.write("language=\"" + language + "\" ");
		out.write("/>\n");
	}

	/**
	 * Builds the same text as writeAttributes into one string, encodes it as UTF-8 and writes it
	 * in a single call. The return value is the byte count, which exceeds the character count when
	 * a value holds non-ASCII text; each Hangul syllable, for example, takes three bytes.
	 */
	final long writeAttributesToStream(OutputStream stream) throws IOException
	{
		byte[] buf;
		String str = "";
		str += "<DocProperty ";
		str += "width=\"" + width + "\" ";
		str += "height=\"" + height + "\" ";
		str += "margintop=\"" + marginTop + "\" ";
		str += "marginbottom=\"" + marginBottom + "\" ";
		str += "marginleft=\"" + marginLeft + "\" ";
		str += "marginright=\"" + marginRight + "\" ";
		str += "pagesize=\"" + pageSize + "\" ";
		str += "orientation=\"" + orientation + "\" ";
		str += "language=\"" + language + "\" ";
		str += "/>\n";
		buf = str.getBytes("UTF-8");
		stream.write(buf);
		return buf.length;
	}

	static final DocProperty fromXml(Element parent, UbiDocument2 doc)
	{
		Element self = parent.getChild("DocProperty");
		DocProperty ret = new DocProperty();
		ret.width = XmlAttributeUtil.getInt(self, "width");
		ret.height = XmlAttributeUtil.getInt(self, "height");
		ret.marginTop = XmlAttributeUtil.getInt(self, "margintop");
		ret.marginBottom = XmlAttributeUtil.getInt(self, "marginbottom");
		ret.marginLeft = XmlAttributeUtil.getInt(self, "marginleft");
		ret.marginRight = XmlAttributeUtil.getInt(self, "marginright");
		ret.pageSize = XmlAttributeUtil.getString(self, "pagesize");
		ret.orientation = XmlAttributeUtil.getString(self, "orientation");
		// A missing attribute becomes "Korean"; a present attribute, even an empty one, is read
		// through getString instead.
		ret.language = self.getAttributeValue("language") == null ? "Korean" : XmlAttributeUtil.getString(self, "language");
		return ret;
	}

	/**
	 * The setters store values as given, with no range checks; width and height are not compared
	 * against the margins.
	 */
	final void setWidth(int width)
	{
		this.width = width;
	}

	final int getWidth()
	{
		return this.width;
	}

	final void setHeight(int height)
	{
		this.height = height;
	}

	final int getHeight()
	{
		return this.height;
	}

	final void setMarginTop(int marginTop)
	{
		this.marginTop = marginTop;
	}

	final int getMarginTop()
	{
		return this.marginTop;
	}

	final void setMarginBottom(int marginBottom)
	{
		this.marginBottom = marginBottom;
	}

	final int getMarginBottom()
	{
		return this.marginBottom;
	}

	final void setMarginLeft(int marginLeft)
	{
		this.marginLeft = marginLeft;
	}

	final int getMarginLeft()
	{
		return this.marginLeft;
	}

	final void setMarginRight(int marginRight)
	{
		this.marginRight = marginRight;
	}

	final int getMarginRight()
	{
		return this.marginRight;
	}

	final void setPageSize(String pageSize)
	{
		this.pageSize = pageSize;
	}

	final String getPageSize()
	{
		return this.pageSize;
	}

	final void setOrientation(String orientation)
	{
		this.orientation = orientation;
	}

	final String getOrientation()
	{
		return this.orientation;
	}

	final String getLanguage()
	{
		return this.language;
	}

	final void setLanguage(String language)
	{
		this.language = language;
	}

}
