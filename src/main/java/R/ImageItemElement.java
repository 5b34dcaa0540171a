/*
 * Describes a report item that shows an image, adding an image id, horizontal and vertical
 * alignment and a border id to the common item data handled by ReportItem2. Each writer emits an
 * Item or ChartItem wrapper whose attributes come from the superclass, followed by a nested Image
 * tag. fromXml reverses this: ReportItem2.readAttributes fills the common fields before the Image
 * child is read. prefixIds rewrites the superclass ids first, then this class's image and border
 * ids.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ImageItemElement extends ReportItem2
{

	private java.lang.String imageId;
	private int halign;
	private int valign;
	private java.lang.String borderId;

	public ImageItemElement()
	{
		super("UbiImageItem");
	}

	public ImageItemElement(String newId, String newName, int newPlacementX, int newPlacementY, int newPlacementHeight, int newPlacementWidth, boolean newIsLinked, boolean newIsProtected, String newZoomDesc, String newZoomTarget, String newZoomDestId, String newImageId, int newHalign, int newValign, String newBorderId, boolean newIsTableItem)
	{
		// The fixed arguments "", "" and false fill superclass parameters that this constructor
		// does not expose to callers.
		super("UbiImageItem", newId, newName, newPlacementX, newPlacementY, newPlacementHeight, newPlacementWidth, "", "", false, newIsLinked, newIsProtected, newZoomDesc, newZoomTarget, newZoomDestId);
		setTableItem(newIsTableItem);
		imageId = newImageId;
		halign = newHalign;
		valign = newValign;
		borderId = newBorderId;
	}

	final boolean matches(ReportObject ro) {
		return false;
	}

	final void addToElement(Element parent)
	{
		Element item = new Element("Item");
		parent.addContent(item);
		// Superclass attributes go on the Item element before the Image child is attached beneath
		// it.
		super.addToElement(item);
	
		Element image = new Element("Image");
		item.addContent(image);
		XmlAttributeUtil.setString(image, "imageid", imageId);
		XmlAttributeUtil.setInt(image, "halign", halign);
		XmlAttributeUtil.setInt(image, "valign", valign);
		XmlAttributeUtil.setString(image, "borderid", borderId);
	}

	/**
	 * ischartitem only changes the wrapper tag name; the attributes and the Image content are the
	 * same either way.
	 */
	final void writeXml(Writer out, boolean ischartitem)
	throws IOException
	{
		if(ischartitem)
			out.write("<ChartItem ");
		else
			out.write("<Item ");
		super.writeAttributes(out);
		out.write(">\n");
		out.write("<Image ");
		out.write("imageid=\"" + imageId + "\" ");
		out.write("halign=\"" + halign + "\" ");
		out.write("valign=\"" + valign + "\" ");
		out.write("borderid=\"" + borderId + "\" />\n");
		if(ischartitem)
			out.write("</ChartItem>\n");
		else
			out.write("</Item>\n");
	}
	
	final long writeBytes(OutputStream out, boolean ischartitem) throws IOException {
		int totalWritten = 0;
		String str = "";
		if(ischartitem)
			str += "<ChartItem ";
		else
			str += "<Item ";
		// The opening tag is sent to the stream before calling writeAttributesToStream, because
		// the superclass writes its bytes straight to out; appending it to str instead would place
		// it after the attributes.
		byte[] buf = str.getBytes("UTF-8");
		out.write(buf);
		totalWritten += buf.length;
		buf = null;
		str = "";
		// The superclass's byte count is added so the total covers all three writes, measured in
		// UTF-8 bytes.
		totalWritten += super.writeAttributesToStream(out);
		str += ">\n";
		str += "<Image ";
		str += "imageid=\"" + imageId + "\" ";
		str += "halign=\"" + halign + "\" ";
		str += "valign=\"" + valign + "\" ";
		str += "borderid=\"" + borderId + "\" />\n";
		if(ischartitem)
			str += "</ChartItem>\n";
		else
			str += "</Item>\n";
		buf = str.getBytes("UTF-8");
		out.write(buf);
		totalWritten += buf.length;
		str = "";
		return totalWritten;
	}
	
	// prefixes the referenced image and border ids with the given number
	final void prefixIds(int i)
	{
		super.prefixIds(i);
		// Example: i = 4 with imageId "9" and borderId "2" gives "4_9" and "4_2".
		imageId = i + "_" + imageId;
		borderId = i + "_" + borderId;
	}

	static final ReportItem2 fromXml(Element parent, UbiDocument2 doc)
	{
		ImageItemElement imageitemelement = new ImageItemElement();
		imageitemelement.setOwner(doc);
		ReportItem2.readAttributes(imageitemelement, parent);
		// Expects an Image child under parent; the common item attributes were already read from
		// parent itself.
		Element child = parent.getChild("Image");
		imageitemelement.imageId = XmlAttributeUtil.getString(child, "imageid");
		imageitemelement.halign = XmlAttributeUtil.getInt(child, "halign");
		imageitemelement.valign = XmlAttributeUtil.getInt(child, "valign");
		imageitemelement.borderId = XmlAttributeUtil.getString(child, "borderid");
		return imageitemelement;
	}

	public final int getHalign() {
		return halign;
	}

	public final int getValign() {
		return valign;
	}

	public final String getBorderId() {
		return borderId;
	}

	public final String getImageId() {
		return imageId;
	}
}
