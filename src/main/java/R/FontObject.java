/*
 * A font entry (name, style, size) with an id inherited from DocObject, serialized as a "Fontobj"
 * element. matches compares two fonts on all three values so that identical fonts can be
 * recognized. The two writers emit the attributes that addToElement sets. fromXml restores the id
 * and the three values from an element.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class FontObject extends DocObject
{
	private String name;
	private int style;
	private int size;

	FontObject()
	{
		super("UbiFontObject");
		// name is left null here; fromXml sets it.
		this.size = 0;
		this.style = 0;
	}

	FontObject(String name, int style, int size)
	{
		super("UbiFontObject");
		this.name = name;
		this.style = style;
		this.size = size;
	}

	/**
	 * Casts the argument, so any other ReportObject subtype throws ClassCastException. The id is
	 * not compared, so ("Serif", 1, 10) matches another ("Serif", 1, 10) even when their ids
	 * differ.
	 */
	final boolean matches(ReportObject object)
	{
		FontObject fo = (FontObject) object;
		if (this.name.equals(fo.getName()) && this.style == fo.getStyle() && this.size == fo.getSize())
		{
			return true;
		}
		return false;
	}

	final void addToElement(Element parent)
	{
		Element self = new Element("Fontobj");
		parent.addContent(self);
		super.addToElement(self);
		XmlAttributeUtil.setString(self, "name", this.name);
		XmlAttributeUtil.setInt(self, "style", this.style);
		XmlAttributeUtil.setInt(self, "size", this.size);
	}

	final void writeAttributes(Writer out) throws IOException
	{
		out.write("<Fontobj ");
		super.writeAttributes(out);
		out.write("name=\"" + name + "\" ");
		out.write("style=\"" + style + "\" ");
		out.write("size=\"" + size + "\" ");
		out.write("/>\n");
	}

	/**
	 * The returned count is the sum of three parts: the "<Fontobj " prefix, the superclass's byte
	 * count, and the name/style/size suffix.
	 */
	final long writeAttributesToStream(OutputStream stream) throws IOException
	{
		byte[] buf;
		String str = "";
		long ret = 0;
		str += "<Fontobj ";
		buf = str.getBytes("UTF-8");
		stream.write(buf);
		ret += buf.length;
		str = "";
		ret += super.writeAttributesToStream(stream);
		str += "name=\"" + name + "\" ";
		str += "style=\"" + style + "\" ";
		str += "size=\"" + size + "\" ";
		str += "/>\n";
		buf = str.getBytes("UTF-8");
		stream.write(buf);
		ret += buf.length;
		return ret;
	}

	/**
	 * parent is the Fontobj element itself. The id is copied with setId, and doc is not consulted.
	 */
	static final DocObject fromXml(Element parent, UbiDocument2 doc)
	{
		FontObject ret = new FontObject();
		ret.setId(XmlAttributeUtil.getString(parent, "id"));
		ret.name = XmlAttributeUtil.getString(parent, "name");
		ret.style = XmlAttributeUtil.getInt(parent, "style");
		ret.size = XmlAttributeUtil.getInt(parent, "size");
		return ret;
	}

	public final String getName()
	{
		return this.name;
	}

	public final int getStyle()
	{
		return this.style;
	}

	public final int getSize()
	{
		return this.size;
	}
}
