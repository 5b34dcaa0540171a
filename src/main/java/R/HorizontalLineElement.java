/*
 * Represents a chart's horizontal reference line: a type index, visibility, a line id, font and
 * color ids into the owning document's shared tables, and four text expressions. fromSource pulls
 * these from a chart HorizontalLine, registering color, line and font with the document.
 * fromElement reads them back from the attributes of the element it is given. The three writers
 * emit the same nine attributes on an Hline tag. toModel resolves the ids through the owner to
 * build a new HorizontalLine for the given chart element, then sets its label and suffix.
 */
package R;

import chart3.ChartElement;
import chart3.HorizontalLine;
import org.jdom.Element;
import app.border.XmlEscaper;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class HorizontalLineElement extends ReportObject
{
	/**
	 * Holds the source line's index and becomes the first HorizontalLine constructor argument in
	 * toModel.
	 */
	private int type = 0;
	private boolean visible = false;
	private java.lang.String lineId;
	private java.lang.String valueExpr;
	private java.lang.String fontId;
	private java.lang.String colorId;
	/**
	 * Holds the source's text template, while valueExpr holds its displayed text.
	 */
	private java.lang.String expr;
	private java.lang.String startExpr;
	private java.lang.String endExpr;

	HorizontalLineElement() {
		super("UbiHorizontalLine");
	}

	final boolean matches(ReportObject ro) {
		return false;
	}

	/**
	 * Attribute names here must match those fromElement reads, so a written Hline reads back
	 * unchanged.
	 */
	final void addToElement(Element parent)
	{
		Element hline = new Element("Hline");
		parent.addContent(hline);
		XmlAttributeUtil.setInt(hline, "type", type);
		XmlAttributeUtil.setBoolean(hline, "visible", visible);
		XmlAttributeUtil.setString(hline, "lineid", lineId);
		XmlAttributeUtil.setString(hline, "valueexpr", valueExpr);
		XmlAttributeUtil.setString(hline, "fontid", fontId);
		XmlAttributeUtil.setString(hline, "colorid", colorId);
		XmlAttributeUtil.setString(hline, "expr", expr);
		XmlAttributeUtil.setString(hline, "startexpr", startExpr);
		XmlAttributeUtil.setString(hline, "endexpr", endExpr);
	}
	
	final void writeAttributes(Writer out)
	throws IOException
	{
		out.write("<Hline ");
		out.write("type=\"" + type + "\" ");
		out.write("visible=\"" + visible + "\" ");
		out.write("lineid=\"" + lineId + "\" ");
		// Only the four expression values go through escapeHtml; ids and primitives are written as
		// they are.
		out.write("valueexpr=\"" + XmlEscaper.escapeHtml(valueExpr) + "\" ");
		out.write("fontid=\"" + fontId + "\" ");
		out.write("colorid=\"" + colorId + "\" ");
		out.write("expr=\"" + XmlEscaper.escapeHtml(expr) + "\" ");
		out.write("startexpr=\"" + XmlEscaper.escapeHtml(startExpr) + "\" ");
		out.write("endexpr=\"" + XmlEscaper.escapeHtml(endExpr) + "\"/>");
	}
	
	/**
	 * The whole tag is built first and encoded once, so the returned count is the UTF-8 byte
	 * length of exactly what was written.
	 */
	final long writeAttributesToStream(OutputStream out) throws IOException {
		int totalWritten = 0;
		String str = ""; 
		
		str += "<Hline ";
		str += "type=\"" + type + "\" ";
		str += "visible=\"" + visible + "\" ";
		str += "lineid=\"" + lineId + "\" ";
		str += "valueexpr=\"" + XmlEscaper.escapeHtml(valueExpr) + "\" ";
		str += "fontid=\"" + fontId + "\" ";
		str += "colorid=\"" + colorId + "\" ";
		str += "expr=\"" + XmlEscaper.escapeHtml(expr) + "\" ";
		str += "startexpr=\"" + XmlEscaper.escapeHtml(startExpr) + "\" ";
		str += "endexpr=\"" + XmlEscaper.escapeHtml(endExpr) + "\"/>";
		
		byte[] buf = str.getBytes("UTF-8");
		out.write(buf);
		totalWritten += buf.length;
		return totalWritten;
	}

	// prefixes the referenced line, font and color ids with the given number
	final void prefixIds(int i)
	{
		// Example: i = 1 with ids "3", "4" and "5" yields "1_3", "1_4" and "1_5".
		lineId = i + "_" + lineId;
		fontId = i + "_" + fontId;
		colorId = i + "_" + colorId;
	}

	/**
	 * Reads attributes straight from parent rather than from a child, so the caller passes the
	 * Hline element itself, not its container.
	 */
	static final HorizontalLineElement fromElement(Element parent, UbiDocument2 doc)
	{
		HorizontalLineElement horizontallineelement = new HorizontalLineElement();
		horizontallineelement.setOwner(doc);
		horizontallineelement.type = XmlAttributeUtil.getInt(parent, "type");
		horizontallineelement.visible = XmlAttributeUtil.getBoolean(parent, "visible");
		horizontallineelement.lineId = XmlAttributeUtil.getString(parent, "lineid");
		// valueexpr and expr pass through applyArguments and then applyMetaColumns, while
		// startexpr and endexpr are stored as read.
		horizontallineelement.valueExpr = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(XmlAttributeUtil.getString(parent, "valueexpr")));
		horizontallineelement.fontId = XmlAttributeUtil.getString(parent, "fontid");
		horizontallineelement.colorId = XmlAttributeUtil.getString(parent, "colorid");
		horizontallineelement.expr = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(XmlAttributeUtil.getString(parent, "expr")));
		horizontallineelement.startExpr = XmlAttributeUtil.getString(parent, "startexpr");
		horizontallineelement.endExpr = XmlAttributeUtil.getString(parent, "endexpr");
		return horizontallineelement;
	}

	static final HorizontalLineElement fromSource(UbiDocument2 doc, Page p, HorizontalLine hr)
	{
		HorizontalLineElement abjekt = new HorizontalLineElement();
		abjekt.setOwner(doc);
		abjekt.type = hr.getIndex();
		abjekt.visible = hr.isVisible();
		// The line color is registered before addLine because the new line entry takes its id.
		String s = doc.addColor(hr.getColor());
		p.addColorId(s);
		// The first addLine argument comes back in toModel as the line type, used as strokeStyle,
		// and the second as the thickness, used as strokeWidth.
		abjekt.lineId = doc.addLine(hr.getTextWidth(), hr.getStrokeWidth(), s);
		p.addLineId(abjekt.lineId);
		abjekt.valueExpr = hr.getText();
		abjekt.fontId = doc.addFont(hr.getFontName(), hr.getFontStyle(), hr.getFontSize());
		p.addFontId(abjekt.fontId);
		abjekt.colorId = doc.addColor(hr.getTextColor());
		abjekt.expr = hr.getTextTemplate();
		// startExpr holds the label and endExpr the suffix; toModel restores them with setLabel
		// and setSuffix after construction.
		abjekt.startExpr = hr.getLabel();
		abjekt.endExpr = hr.getSuffix();
		return abjekt;
	}

	final HorizontalLine toModel(ChartElement chartelement)
	{
		// Stroke color comes from the line entry's own color id, while colorId gives the text
		// color; all three ids must resolve in the owner's tables.
		LineObject lineobject = getOwner().getLine(lineId);
		int strokeWidth = lineobject.getThickness();
		ColorObject color = getOwner().getColor(lineobject.getColorId());
		Color color1 = color.getColor();
		int strokeStyle = lineobject.getLineType();
		FontObject fontobject = getOwner().getFont(fontId);
		String fontName = fontobject.getName();
		int fontStyle = fontobject.getStyle();
		int fontSize = fontobject.getSize();
		ColorObject color2 = getOwner().getColor(colorId);
		Color color3 = color2.getColor();
		HorizontalLine horizontalline = new HorizontalLine(type, visible, strokeWidth, color1, strokeStyle, valueExpr, fontName, fontStyle, fontSize, color3, expr, chartelement);
		horizontalline.setLabel(startExpr);
		horizontalline.setSuffix(endExpr);
		return horizontalline;
	}
}
