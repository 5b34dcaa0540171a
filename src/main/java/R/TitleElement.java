/*
 * Holds a chart title's box position and size, visibility, alignment and text, plus font, font
 * color, border line and background ids in the owning UbiDocument2's shared tables. fromSource
 * copies these from a ChartTitle, registering each font, color and line with both the document and
 * the page. toModel resolves the ids back to build a new ChartTitle. Both XML forms put the text
 * in an Expression child of Title and everything else in attributes, and the text writers escape
 * only that expression. fromElement reads a Title child and runs its expression through argument
 * and meta-column substitution.
 */
package R;

import chart3.ChartElement;
import chart3.ChartTitle;
import org.jdom.Element;
import app.border.XmlEscaper;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class TitleElement extends ReportObject
{

	private int x;
	private int y;
	/**
	 * width and height are filled from the ChartTitle's position and margin in fromSource, and
	 * passed back to the ChartTitle constructor in those same slots by toModel.
	 */
	private int width;
	private int height;
	private boolean visible;
	private java.lang.String fontId;
	private java.lang.String fontColorId;
	/**
	 * Refers to a line entry whose color is the border color and whose type and thickness hold the
	 * border radius and border width.
	 */
	private java.lang.String lineId;
	private java.lang.String backgroundId;
	private boolean transparent;
	private java.lang.String expression;
	private int halign;

	TitleElement() {
		super("UbiTitle");
		halign = 0;
		height = 0;
		width = 0;
		y = 0;
		x = 0;
		transparent = false;
		visible = false;
		
	}

	final boolean matches(ReportObject ro) {
		return false;
	}

	final void addToElement(Element parent)
	{
		Element title = new Element("Title");
		parent.addContent(title);
		XmlAttributeUtil.setInt(title, "x", x);
		XmlAttributeUtil.setInt(title, "y", y);
		XmlAttributeUtil.setInt(title, "width", width);
		XmlAttributeUtil.setInt(title, "height", height);
		XmlAttributeUtil.setBoolean(title, "visible", visible);
		XmlAttributeUtil.setString(title, "fontid", fontId);
		XmlAttributeUtil.setString(title, "fontcolorid", fontColorId);
		XmlAttributeUtil.setString(title, "lineid", lineId);
		XmlAttributeUtil.setString(title, "backgroundid", backgroundId);
		XmlAttributeUtil.setBoolean(title, "transparent", transparent);
		// The expression is stored as Expression child text rather than as an attribute, and
		// fromElement reads it from there.
		title.addContent(new Element("Expression").setText(expression));
		XmlAttributeUtil.setInt(title, "halign", halign);
	}

	final void writeAttributes(Writer out)
	throws IOException
	{
		out.write("<Title ");
		out.write("x=\"" + x + "\" ");
		out.write("y=\"" + y + "\" ");
		out.write("width=\"" + width + "\" ");
		out.write("height=\"" + height + "\" ");
		out.write("visible=\"" + visible + "\" ");
		out.write("fontid=\"" + fontId + "\" ");
		out.write("fontcolorid=\"" + fontColorId + "\" ");
		out.write("lineid=\"" + lineId + "\" ");
		out.write("backgroundid=\"" + backgroundId + "\" ");
		out.write("transparent=\"" + transparent + "\" ");
		// halign ends the start tag with ">" rather than "/>", because Title carries an Expression
		// child here, unlike the self-closing tags of the other elements.
		out.write("halign=\"" + halign + "\">");
		out.write("<Expression>");
		out.write(XmlEscaper.escapeHtml(expression));
		out.write("</Expression>");
		out.write("</Title>");
	}
	
	/**
	 * Builds the same markup as writeAttributes and encodes it once, so the count is the UTF-8
	 * byte length of what was written.
	 */
	final long writeAttributesToStream(OutputStream out) throws IOException {
		int totalWritten = 0;
		String str = ""; 
		str += "<Title ";
		str += "x=\"" + x + "\" ";
		str += "y=\"" + y + "\" ";
		str += "width=\"" + width + "\" ";
		str += "height=\"" + height + "\" ";
		str += "visible=\"" + visible + "\" ";
		str += "fontid=\"" + fontId + "\" ";
		str += "fontcolorid=\"" + fontColorId + "\" ";
		str += "lineid=\"" + lineId + "\" ";
		str += "backgroundid=\"" + backgroundId + "\" ";
		str += "transparent=\"" + transparent + "\" ";
		str += "halign=\"" + halign + "\">";
		str += "<Expression>";
		str += XmlEscaper.escapeHtml(expression);
		str += "</Expression>";
		str += "</Title>";
		//write to output stream as UTF-8
		byte[] buf = str.getBytes("UTF-8");
		out.write(buf);
		totalWritten += buf.length;
		return totalWritten;
	}

	// prefixes the referenced font, color, line and background ids with the given number
	final void prefixIds(int i)
	{
		// Example: i = 3 with fontId "1" gives "3_1", and the other three ids change the same way.
		fontId = i + "_" + fontId;
		fontColorId = i + "_" + fontColorId;
		lineId = i + "_" + lineId;
		backgroundId = i + "_" + backgroundId;
	}

	static final TitleElement fromElement(Element parent, UbiDocument2 doc)
	{
		// Requires a Title child that contains an Expression child; if Expression is absent,
		// getChild returns null and the getText call throws a NullPointerException.
		Element t = parent.getChild("Title");
		TitleElement titleelement = new TitleElement();
		titleelement.setOwner(doc);
		titleelement.x = XmlAttributeUtil.getInt(t, "x");
		titleelement.y = XmlAttributeUtil.getInt(t, "y");
		titleelement.width = XmlAttributeUtil.getInt(t, "width");
		titleelement.height = XmlAttributeUtil.getInt(t, "height");
		titleelement.visible = XmlAttributeUtil.getBoolean(t, "visible");
		titleelement.fontId = XmlAttributeUtil.getString(t, "fontid");
		titleelement.fontColorId = XmlAttributeUtil.getString(t, "fontcolorid");
		titleelement.lineId = XmlAttributeUtil.getString(t, "lineid");
		titleelement.backgroundId = XmlAttributeUtil.getString(t, "backgroundid");
		titleelement.transparent = XmlAttributeUtil.getBoolean(t, "transparent");
		titleelement.expression = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(t.getChild("Expression").getText()));
		titleelement.halign = XmlAttributeUtil.getInt(t, "halign");
		return titleelement;
	}

	static final TitleElement fromSource(UbiDocument2 doc, Page p, ChartTitle ct)
	{
		TitleElement abjekt = new TitleElement();
		abjekt.setOwner(doc);
		abjekt.x = ct.getX();
		abjekt.y = ct.getY();
		abjekt.width = ct.getPosition();
		abjekt.height = ct.getMargin();
		abjekt.visible = ct.isVisible();
		abjekt.fontId = doc.addFont(ct.getFontName(), ct.getFontStyle(), ct.getFontSize());
		p.addFontId(abjekt.fontId);
		abjekt.fontColorId = doc.addColor(ct.getTextColor());
		p.addColorId(abjekt.fontColorId);
		// The border color is registered before addLine because the line entry takes its id. The
		// border radius goes into the first addLine slot and the width into the second, which
		// toModel reads back as line type and thickness.
		String s = doc.addColor(ct.getBorderColor());
		p.addColorId(s);
		abjekt.lineId = doc.addLine(ct.getBorderRadius(), ct.getBorderWidth(), s);
		p.addLineId(abjekt.lineId);
		// The background color gets its own color entry, apart from the line.
		abjekt.backgroundId = doc.addColor(ct.getBackgroundColor());
		p.addColorId(abjekt.backgroundId);
		abjekt.transparent = ct.isTransparent();
		abjekt.expression = ct.getText();
		abjekt.halign = ct.getAlignment();
		return abjekt;
	}

	final ChartTitle toModel(ChartElement chartelement)
	{
		FontObject fontobject = getOwner().getFont(fontId);
		String fontName = fontobject.getName();
		int fontStyle = fontobject.getStyle();
		int fontSize = fontobject.getSize();
		ColorObject color = getOwner().getColor(fontColorId);
		Color c = color.getColor();
		LineObject lineobject = getOwner().getLine(lineId);
		int borderWidth = lineobject.getThickness();
		ColorObject color1 = getOwner().getColor(lineobject.getColorId());
		Color c1 = color1.getColor();
		// The line type slot holds the border radius stored by fromSource, and it returns to the
		// ChartTitle as borderRadius.
		int borderRadius = lineobject.getLineType();
		ColorObject colorobject3 = getOwner().getColor(backgroundId);
		Color c2 = colorobject3.getColor();
		return new ChartTitle(x, y, width, height, visible, fontName, fontStyle, fontSize, c, borderWidth, c1, borderRadius, c2, transparent, expression, halign, chartelement);
	}
}
