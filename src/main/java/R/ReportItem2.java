/*
 * Base class for positioned report items. It holds an item's ID, bounds, colour IDs, flags and
 * link settings, and writes them in three forms: JDOM attributes, attribute text to a Writer, and
 * UTF-8 bytes to a stream. Subclasses wrap these attributes in their own tags, as LineItem2 does.
 * The static fromXml picks a subclass parser from the classname attribute. Each parser calls
 * readAttributes to fill these private fields, and readAttributes supplies the same defaults that
 * addToElement leaves out, so omitted attributes read back unchanged.
 */
package R;

import app.border.XmlEscaper;
import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class ReportItem2 extends ReportObject {

	private String id;
	private int x;
	private int y;
	private int width;
	private int height;
	private String foreColorId;
	private String backColorId;
	private boolean transparent;
	private boolean isEditable;
	private boolean linked;
	private String linkFileName;
	private String linkArg;
	private String linkStyle;
	/**
	 * Defaults to an empty string; getCompId also maps null to "".
	 */
	private String compId = "";
	public int reserved1 = 0;
	public int reserved2 = 0;
	public int reserved3 = 0;
	public int reserved4 = 0;
	public int reserved5 = 0;
	private boolean isTableItem = false;

	/**
	 * Both default to true, matching the defaults that addToElement omits and readAttributes
	 * assumes.
	 */
	private boolean isPreview = true;
	private boolean isPrint = true;
	// VoiceEye -------------
	private boolean isVoiceEye = false;
	private String voiceEyeTitle = "";

	ReportItem2() {
		super("UbiItem");
	}

	ReportItem2(final String className) {
		super(className);
	}

	/**
	 * Sets every common field at once; isPreview, isPrint, isTableItem and the VoiceEye fields
	 * keep their defaults.
	 */
	ReportItem2(final String className, final String compId, final String id, final int x, final int y, final int width, final int height, final String foreColorId,
			final String backColorId, final boolean transparent, final boolean isEditable, final boolean linked, final String linkFileName, final String linkArg, final String linkStyle) {
		super(className);
		this.compId = compId;
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.foreColorId = foreColorId;
		this.backColorId = backColorId;
		this.transparent = transparent;
		this.isEditable = isEditable;
		this.linked = linked;
		this.linkFileName = linkFileName;
		this.linkArg = linkArg;
		this.linkStyle = linkStyle;
	}

	/**
	 * Always false for the base item; LineItem2 keeps the same result.
	 */
	boolean matches(ReportObject obj) {
		return false;
	}

	/**
	 * Only the two colour IDs are prefixed. For example, prefix 2 and backColorId "c5" give
	 * "2_c5".
	 */
	void prefixIds(int prefix) {
		foreColorId = prefix + "_" + foreColorId;
		backColorId = prefix + "_" + backColorId;
	}

	/**
	 * The attributes up to transparent are always set. The rest are written only when they differ
	 * from the default shown: isPreview true, or a linkstyle of "REPORT", leaves the attribute out
	 * entirely.
	 */
	void addToElement(final Element xml) {
		super.addToElement(xml);
		XmlAttributeUtil.setString(xml, "id", id);
		XmlAttributeUtil.setInt(xml, "x", x);
		XmlAttributeUtil.setInt(xml, "y", y);
		XmlAttributeUtil.setInt(xml, "width", width);
		XmlAttributeUtil.setInt(xml, "height", height);
		XmlAttributeUtil.setString(xml, "compid", compId);
		XmlAttributeUtil.setString(xml, "forecolorid", foreColorId);
		XmlAttributeUtil.setString(xml, "backcolorid", backColorId);
		XmlAttributeUtil.setBoolean(xml, "transparent", transparent);
		XmlAttributeUtil.setBooleanIfChanged(xml, "iseditable", isEditable, false);
		XmlAttributeUtil.setBooleanIfChanged(xml, "ispreview", isPreview, true);
		XmlAttributeUtil.setBooleanIfChanged(xml, "isprint", isPrint, true);
		XmlAttributeUtil.setBooleanIfChanged(xml, "linked", linked, false);
		XmlAttributeUtil.setStringIfChanged(xml, "linkfilename", linkFileName, "");
		XmlAttributeUtil.setStringIfChanged(xml, "linkarg", linkArg, "");
		XmlAttributeUtil.setStringIfChanged(xml, "linkstyle", linkStyle, "REPORT");
		XmlAttributeUtil.setBooleanIfChanged(xml, "istableitem", isTableItem, false);
		XmlAttributeUtil.setBooleanIfChanged(xml, "isvoiceye", isVoiceEye, false); // VoiceEYe
		XmlAttributeUtil.setStringIfChanged(xml, "voiceyetitle", voiceEyeTitle, ""); // VoiceEYe
	}

	/**
	 * Every attribute is always written, with booleans as "1" or "0", and each is followed by a
	 * space so the subclass can append more attributes or close the tag.
	 */
	void writeAttributes(final Writer writer) throws IOException {
		super.writeAttributes(writer);
		writer.write("id=\"" + id + "\" ");
		writer.write("x=\"" + x + "\" ");
		writer.write("y=\"" + y + "\" ");
		writer.write("width=\"" + width + "\" ");
		writer.write("height=\"" + height + "\" ");
		writer.write("compid=\"" + compId + "\" ");
		writer.write("forecolorid=\"" + foreColorId + "\" ");
		writer.write("backcolorid=\"" + backColorId + "\" ");
		writer.write("transparent=\"" + (transparent ? "1" : "0") + "\" ");
		writer.write("iseditable=\"" + (isEditable ? "1" : "0") + "\" ");
		writer.write("ispreview=\"" + (isPreview ? "1" : "0") + "\" ");
		writer.write("isprint=\"" + (isPrint ? "1" : "0") + "\" ");
		writer.write("linked=\"" + (linked ? "1" : "0") + "\" ");
		// Double quotes in the link file name are turned into single quotes, also in the stored value
		if (this.linkFileName != null) {
			this.linkFileName = this.linkFileName.replaceAll("\"", "'");
			this.linkFileName = this.linkFileName.replaceAll("&quot;", "'");
		}
		// Null link strings come out as empty attributes. The file name, link argument and
		// VoiceEye title are escaped with escapeHtml, but the link style is not.
		writer.write("linkfilename=\"" + (linkFileName == null ? "" : XmlEscaper.escapeHtml(linkFileName)) + "\" ");
		writer.write("linkarg=\"" + (linkArg == null ? "" : XmlEscaper.escapeHtml(linkArg)) + "\" ");
		writer.write("linkstyle=\"" + (linkStyle == null ? "" : linkStyle) + "\" ");
		writer.write("istableitem=\"" + (isTableItem ? "1" : "0") + "\" ");
		writer.write("isvoiceye=\"" + (isVoiceEye ? "1" : "0") + "\" "); // VoiceEye
		writer.write("voiceyetitle=\"" + (voiceEyeTitle == null ? "" : XmlEscaper.escapeHtml(voiceEyeTitle)) + "\" "); // VoiceEYe
	}

	/**
	 * The base version ignores writeChart and writes only the attributes, with no enclosing tag.
	 */
	void writeXml(final Writer writer, final boolean writeChart) throws IOException {
		this.writeAttributes(writer);
	}

	/**
	 * Returns the byte count from the parent class plus the UTF-8 length of this part.
	 */
	long writeAttributesToStream(final OutputStream writer) throws IOException {
		long totLen = super.writeAttributesToStream(writer);

		String xmlStr = "";

		xmlStr += "id=\"" + id + "\" ";
		xmlStr += "x=\"" + x + "\" ";
		xmlStr += "y=\"" + y + "\" ";
		xmlStr += "width=\"" + width + "\" ";
		xmlStr += "height=\"" + height + "\" ";
		xmlStr += "compid=\"" + compId + "\" ";

		xmlStr += "forecolorid=\"" + foreColorId + "\" ";
		xmlStr += "backcolorid=\"" + backColorId + "\" ";

		xmlStr += "transparent=\"" + (transparent ? "1" : "0") + "\" ";
		xmlStr += "iseditable=\"" + (isEditable ? "1" : "0") + "\" ";
		xmlStr += "ispreview=\"" + (isPreview ? "1" : "0") + "\" ";
		xmlStr += "isprint=\"" + (isPrint ? "1" : "0") + "\" ";
		xmlStr += "linked=\"" + (linked ? "1" : "0") + "\" ";
		// Unlike writeAttributes, quotes in the link file name are not rewritten here, and the
		// stored field is left unchanged.
		xmlStr += "linkfilename=\"" + (linkFileName == null ? "" : XmlEscaper.escapeHtml(linkFileName)) + "\" ";
		xmlStr += "linkarg=\"" + (linkArg == null ? "" : XmlEscaper.escapeHtml(linkArg)) + "\" ";
		xmlStr += "linkstyle=\"" + (linkStyle == null ? "" : linkStyle) + "\" ";
		xmlStr += "istableitem=\"" + (isTableItem ? "1" : "0") + "\" ";
		xmlStr += "isvoiceye=\"" + (isVoiceEye ? "1" : "0") + "\" "; // VoiceEYe
		xmlStr += "voiceyetitle=\"" + (voiceEyeTitle == null ? "" : XmlEscaper.escapeHtml(voiceEyeTitle)) + "\" "; // VoiceEYe

		byte[] xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);
		totLen += xmlBytes.length;

		return totLen;
	}

	/**
	 * Delegates to writeAttributesToStream, so writeChart has no effect here.
	 */
	long writeBytes(final OutputStream writer, final boolean writeChart) throws IOException {
		return this.writeAttributesToStream(writer);
	}



	/**
	 * package
	 */
	static ReportItem2 fromXml(final Element xml, UbiDocument2 owner) {
		// Dispatches on the classname attribute to the matching subclass parser, and each parser
		// sets the owner itself.
		ReportItem2 item;
		String className = XmlAttributeUtil.getString(xml, "classname");
		if (className.equals("UbiTextItem")) {
			item = TextItem2.fromXml(xml, owner);
		} else if (className.equals("UbiCircleItem")) {
			item = CircleItem.fromXml(xml, owner);
		} else if (className.equals("UbiLineItem")) {
			item = LineItem2.fromXml(xml, owner);
		} else if (className.equals("UbiRectangleItem")) {
			item = RectangleItem.fromXml(xml, owner);
		} else if (className.equals("UbiBarcodeItem")) {
			item = BarcodeItem.fromXml(xml, owner);
		} else if (className.equals("UbiImageItem")) {
			item = ImageItemElement.fromXml(xml, owner);
		} else if (className.equals("UbiDrmItem")) {
			item = DrmItem.fromXml(xml, owner);
		} else {
			// An unknown class name yields null, so callers must check the result.
			return null;
		}
		return item;
	}

	/**
	 * Static and package-level so that subclass fromXml methods can fill these private fields on a
	 * freshly built item.
	 */
	static final void readAttributes(final ReportItem2 item, final Element xml) {
		item.id = XmlAttributeUtil.getString(xml, "id");
		item.x = XmlAttributeUtil.getInt(xml, "x");
		item.y = XmlAttributeUtil.getInt(xml, "y");
		item.width = XmlAttributeUtil.getInt(xml, "width");
		item.height = XmlAttributeUtil.getInt(xml, "height");
		item.compId = XmlAttributeUtil.getString(xml, "compid");
		item.foreColorId = XmlAttributeUtil.getString(xml, "forecolorid");
		item.backColorId = XmlAttributeUtil.getString(xml, "backcolorid");
		item.transparent = XmlAttributeUtil.getBoolean(xml, "transparent");
		item.isEditable = XmlAttributeUtil.getBoolean(xml, "iseditable");

		// A missing attribute reads as true, matching the default that addToElement omits.
		item.isPreview = XmlAttributeUtil.getBoolean(xml, "ispreview", true);

		item.isPrint = XmlAttributeUtil.getBoolean(xml, "isprint", true);

		item.linked = XmlAttributeUtil.getBoolean(xml, "linked");
		item.linkFileName = XmlAttributeUtil.getString(xml, "linkfilename");
		// A missing attribute falls back to "REPORT", the default that addToElement leaves out.
		item.linkStyle = xml.getAttributeValue("linkstyle") == null ? "REPORT" : XmlAttributeUtil.getString(xml, "linkstyle");
		item.linkArg = XmlAttributeUtil.getString(xml, "linkarg");
		item.isTableItem = XmlAttributeUtil.getBoolean(xml, "istableitem");

		item.isVoiceEye = XmlAttributeUtil.getBoolean(xml, "isvoiceye"); // VoiceEYe 읽기
		item.voiceEyeTitle = XmlAttributeUtil.getString(xml, "voiceyetitle"); // VoiceEYe 읽기
	}

	/**
	 * Never returns null, even if compId was set to null by the constructor or by readAttributes.
	 */
	public final String getCompId() {
		if (compId == null) {
			return "";
		}
		return compId;
	}

	public final String getId() {
		return id;
	}

	final void setX(final int x) {
		this.x = x;
	}

	public final int getX() {
		return x;
	}

	final void setY(final int y) {
		this.y = y;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final String getForeColorId() {
		return foreColorId;
	}

	public final String getBackColorId() {
		return backColorId;
	}

	public final boolean isTransparent() {
		return transparent;
	}
	
	public final void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}
	
	public final boolean isPrint() {
		return isPrint;
	}
	public final void setPrint(boolean isPrint) {
		this.isPrint =isPrint;
	}
	public final boolean isVoiceEye() {
		return isVoiceEye;
	}
	
	public final void setVoiceEye(boolean isVoiceEye) {
		this.isVoiceEye = isVoiceEye;
	}
	
	public final void setVoiceEyeTitle(String text) {
		this.voiceEyeTitle= text ;
	}
	
	public final String getVoiceEyeTitle() {
		return voiceEyeTitle;
	}
	
	public final boolean isLinked() {
		return linked;
	}

	public final String getLinkFileName() {
		return linkFileName;
	}

	public final String getLinkArg() {
		return linkArg;
	}

	public final String getLinkStyle() {
		return linkStyle;
	}

	public final boolean isTableItem() {
		return isTableItem;
	}

	public final void setTableItem(boolean tableItem) {
		this.isTableItem = tableItem;
	}

}
