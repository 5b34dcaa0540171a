/*
 * Holds a chart legend's style settings and moves them between four forms: a JDOM element, XML
 * text written to a Writer, UTF-8 bytes written to a stream, and a chart3.Legend. Font, colours
 * and border are not stored inline but as IDs into the owning UbiDocument2's font, colour and line
 * tables. fromLegendData registers those styles with the owner and the page, and toLegendData
 * resolves the IDs back through getOwner(). Because of this, an item read by fromXml needs its
 * owner set before toLegendData is called, and the tables must hold every ID it refers to.
 */
package R;

import app.border.XmlEscaper;
import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LegendItem extends ReportObject {

	private int position;
	private String fontId;
	private String fontColorId;
	private boolean borderVisible;
	/**
	 * ID of a line object in the owner's table; the line is used only as a container, since
	 * toLegendData reads its thickness as the border corner radius, its line type as the border
	 * padding and its colour ID as the border colour.
	 */
	private String lineId;
	private String backgroundId;
	/**
	 * Filled from the chart legend's isInverted flag in fromLegendData, and passed back in the
	 * same constructor slot by toLegendData.
	 */
	private boolean transparent;
	private String format;
	private String expression;
	private int numPerRow;
	private int value;
	private int sort;

	/**
	 * The string fields stay null until fromXml or fromLegendData fills them.
	 */
	LegendItem() {
		super("UbiLegend");
		sort = 0;
		value = 0;
		numPerRow = 0;
		position = 0;
		borderVisible = false;
	}

	/**
	 * Always false, so a legend is never treated as equal to another object.
	 */
	final boolean matches(ReportObject obj) {
		return false;
	}

	/**
	 * Creates a Legend child under the given element. The expression goes into an Expression child
	 * element's text and every other field becomes an attribute, so the order of the attribute
	 * calls around it does not matter.
	 */
	final void addToElement(final Element xml) {
		Element legendXml = new Element("Legend");
		xml.addContent(legendXml);
		XmlAttributeUtil.setInt(legendXml, "position", position);
		XmlAttributeUtil.setString(legendXml, "fontid", fontId);
		XmlAttributeUtil.setString(legendXml, "fontcolorid", fontColorId);
		XmlAttributeUtil.setBoolean(legendXml, "bordervisible", borderVisible);
		XmlAttributeUtil.setString(legendXml, "lineid", lineId);
		XmlAttributeUtil.setString(legendXml, "backgroundid", backgroundId);
		XmlAttributeUtil.setBoolean(legendXml, "transparent", transparent);
		XmlAttributeUtil.setString(legendXml, "format", format);
		legendXml.addContent(new Element("Expression").setText(expression));
		XmlAttributeUtil.setInt(legendXml, "numperrow", numPerRow);
		XmlAttributeUtil.setInt(legendXml, "value", value);
		XmlAttributeUtil.setInt(legendXml, "sort", sort);
	}

	/**
	 * As in addToElement, expression is written as element text rather than an attribute; unlike it,
	 * booleans appear as true/false; fromXml reads the Expression child, so both forms must keep
	 * it there.
	 */
	final void writeAttributes(final Writer writer) throws IOException {
		writer.write("<Legend ");
		writer.write("position=\"" + position + "\" ");
		writer.write("fontid=\"" + fontId + "\" ");
		writer.write("fontcolorid=\"" + fontColorId + "\" ");
		writer.write("bordervisible=\"" + borderVisible + "\" ");
		writer.write("lineid=\"" + lineId + "\" ");
		writer.write("backgroundid=\"" + backgroundId + "\" ");
		writer.write("transparent=\"" + transparent + "\" ");
		writer.write("format=\"" + format + "\" ");
		writer.write("numperrow=\"" + numPerRow + "\" ");
		writer.write("value=\"" + value + "\" ");
		writer.write("sort=\"" + sort + "\">");
		writer.write("<Expression>");
		writer.write(XmlEscaper.escapeHtml(expression));
		writer.write("</Expression>");
		writer.write("</Legend>");
	}

	/**
	 * Builds the same markup as writeAttributes and returns its length in UTF-8 bytes rather than
	 * in characters. For example, "<Legend " adds 8, while a non-ASCII character in the expression
	 * adds two or more.
	 */
	final long writeAttributesToStream(final OutputStream writer) throws IOException {
		long totLen = 0;

		String xmlStr = "";

		xmlStr += "<Legend ";
		xmlStr += "position=\"" + position + "\" ";
		xmlStr += "fontid=\"" + fontId + "\" ";
		xmlStr += "fontcolorid=\"" + fontColorId + "\" ";
		xmlStr += "bordervisible=\"" + borderVisible + "\" ";
		xmlStr += "lineid=\"" + lineId + "\" ";
		xmlStr += "backgroundid=\"" + backgroundId + "\" ";
		xmlStr += "transparent=\"" + transparent + "\" ";
		xmlStr += "format=\"" + format + "\" ";
		xmlStr += "numperrow=\"" + numPerRow + "\" ";
		xmlStr += "value=\"" + value + "\" ";
		xmlStr += "sort=\"" + sort + "\">";
		xmlStr += "<Expression>";
		xmlStr += XmlEscaper.escapeHtml(expression);
		xmlStr += "</Expression>";
		xmlStr += "</Legend>";

		byte[] xmlBytes = xmlStr.getBytes("UTF-8");
		writer.write(xmlBytes);
		totLen += xmlBytes.length;

		return totLen;
	}

	/**
	 * Turns each style ID into "<prefix>_<id>": prefix 7 and fontId "F1" give "7_F1". Format and
	 * expression are untouched, and a second call prefixes again ("7_7_F1").
	 */
	final void prefixIds(int prefix) {
		fontId = prefix + "_" + fontId;
		fontColorId = prefix + "_" + fontColorId;
		lineId = prefix + "_" + lineId;
		backgroundId = prefix + "_" + backgroundId;
	}

	static final LegendItem fromXml(final Element xml, final UbiDocument2 owner) {
		// The parameter is the parent element, not the Legend element itself, mirroring
		// addToElement, which adds Legend as a child.
		Element legendXml = xml.getChild("Legend");
		LegendItem legend = new LegendItem();
		legend.setOwner(owner);
		legend.position = XmlAttributeUtil.getInt(legendXml, "position");
		legend.fontId = XmlAttributeUtil.getString(legendXml, "fontid");
		legend.fontColorId = XmlAttributeUtil.getString(legendXml, "fontcolorid");
		legend.borderVisible = XmlAttributeUtil.getBoolean(legendXml, "bordervisible");
		legend.lineId = XmlAttributeUtil.getString(legendXml, "lineid");
		legend.backgroundId = XmlAttributeUtil.getString(legendXml, "backgroundid");
		legend.transparent = XmlAttributeUtil.getBoolean(legendXml, "transparent");
		legend.format = XmlAttributeUtil.getString(legendXml, "format");
		// JDOM's getChild returns null when there is no Expression child, so getText then throws
		// NullPointerException. The stored text is the result after applyArguments and then
		// applyMetaColumns.
		legend.expression = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(legendXml.getChild("Expression").getText()));
		legend.numPerRow = XmlAttributeUtil.getInt(legendXml, "numperrow");
		legend.value = XmlAttributeUtil.getInt(legendXml, "value");
		legend.sort = XmlAttributeUtil.getInt(legendXml, "sort");
		return legend;
	}

	/**
	 * package
	 */
	static final LegendItem fromLegendData(final UbiDocument2 owner, final Page page, final chart3.Legend legend) {
		// Each style value is registered with the owner, which returns an ID. The item stores that
		// ID and also records it on the page.
		LegendItem item = new LegendItem();
		item.setOwner(owner);
		item.position = legend.getPosition();
		item.fontId = owner.addFont(legend.getFontName(), legend.getFontStyle(), legend.getFontSize());
		page.addFontId(item.fontId);
		item.fontColorId = owner.addColor(legend.getTextColor());
		page.addColorId(item.fontColorId);
		item.borderVisible = legend.isBordered();
		// The border colour is registered first because addLine takes its colour ID.
		String lineColorId = owner.addColor(legend.getBorderColor());
		page.addColorId(lineColorId);
		item.lineId = owner.addLine(legend.getCornerRadius(), legend.getPadding(), lineColorId);
		page.addLineId(item.lineId);
		item.backgroundId = owner.addColor(legend.getFillColor());
		page.addColorId(item.backgroundId);
		item.transparent = legend.isInverted();
		item.format = legend.getLegendFormat();
		item.expression = legend.getLegendFilter();
		item.numPerRow = legend.getMaxColumns();
		item.value = legend.getLabelMode();
		item.sort = legend.getSortMode();
		return item;
	}

	/**
	 * package
	 */
	final chart3.Legend toLegendData(final chart3.ChartElement context) {
		// Reverses fromLegendData by looking up each stored ID in the owner's tables and unpacking
		// the objects into the chart3.Legend constructor arguments.
		FontObject font = getOwner().getFont(fontId);
		String fontName = font.getName();
		int fontStyle = font.getStyle();
		int fontSize = font.getSize();
		Color fontColor = getOwner().getColor(fontColorId).getColor();
		LineObject line = getOwner().getLine(lineId);
		int borderCornerRadius = line.getThickness();
		Color borderColor = getOwner().getColor(line.getColorId()).getColor();
		int borderPadding = line.getLineType();
		Color backgroundColor = getOwner().getColor(backgroundId).getColor();
		return new chart3.Legend(position, fontName, fontStyle, fontSize, fontColor, borderVisible, borderCornerRadius, borderColor, borderPadding, backgroundColor, transparent, format, expression,
				numPerRow, value, sort, context);
	}
}
