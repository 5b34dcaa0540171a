/*
 * Holds the settings of a chart's category label: visibility, ids of font, colour, line and
 * background resources kept by the owning UbiDocument2, a transparency flag, a format and an
 * expression. The label moves between three forms: a JDOM element (addToElement, fromXml), literal
 * XML text written to a Writer or as UTF-8 bytes to a stream, and a chart3.CategoryLabel model
 * (fromModel, toModel). fromModel registers each resource with the document and the page, and
 * stores only the returned ids. toModel looks those ids up again through getOwner(), so the owner
 * must be set and every id must resolve.
 */
package R;

import app.border.XmlEscaper;
import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class CategoryLabel extends ReportObject {

	private boolean visible = false;
	private String fontId;
	private String fontColorId;
	private String lineId;
	private String backgroundId;
	private boolean transparent = false;
	private String format;
	private String expression;

	CategoryLabel() {
		super("UbiCategoryLabel");
	}

	/**
	 * Returns false for any argument.
	 */
	final boolean matches(ReportObject other) {
		return false;
	}

	final void addToElement(Element parent) {
		Element labelElement = new Element("Categorylabel");
		parent.addContent(labelElement);
		XmlAttributeUtil.setBoolean(labelElement,"visible",visible);
		XmlAttributeUtil.setString(labelElement,"fontid",fontId);
		XmlAttributeUtil.setString(labelElement,"fontcolorid",fontColorId);
		XmlAttributeUtil.setString(labelElement,"lineid",lineId);
		XmlAttributeUtil.setString(labelElement,"backgroundid",backgroundId);
		XmlAttributeUtil.setBoolean(labelElement,"transparent",transparent);
		XmlAttributeUtil.setString(labelElement,"format",format);
		Element expressionElement = new Element("Expression");
		expressionElement.setText(expression);
		labelElement.addContent(expressionElement);
	}

	/**
	 * Produces the same element as addToElement, but as literal text. Only the expression goes
	 * through XmlEscaper. The element closes inline, with no trailing newline.
	 */
	final void writeAttributes(Writer writer) throws IOException {
		writer.write("<Categorylabel ");
		writer.write("visible=\"" + visible + "\" ");
		writer.write("fontid=\"" + fontId + "\" ");
		writer.write("fontcolorid=\"" + fontColorId + "\" ");
		writer.write("lineid=\"" + lineId + "\" ");
		writer.write("backgroundid=\"" + backgroundId + "\" ");
		writer.write("transparent=\"" + transparent + "\" ");
		writer.write("format=\"" + format + "\">");

		writer.write("<Expression>");
		writer.write(XmlEscaper.escapeHtml(expression)); 
		writer.write("</Expression>");
		writer.write("</Categorylabel>");
	}

	/**
	 * Builds the whole element in one string before encoding it. The returned count is in UTF-8
	 * bytes, not characters: an expression holding "é" adds two bytes for that one character.
	 */
	final long writeAttributesToStream(OutputStream ostream) throws IOException {
		long count = 0;
		String text = "";
		text += "<Categorylabel ";
		text += "visible=\"" + visible + "\" ";
		text += "fontid=\"" + fontId + "\" ";
		text += "fontcolorid=\"" + fontColorId + "\" ";
		text += "lineid=\"" + lineId + "\" ";
		text += "backgroundid=\"" + backgroundId + "\" ";
		text += "transparent=\"" + transparent + "\" ";
		text += "format=\"" + format + "\">";
		text += "<Expression>";

		text += XmlEscaper.escapeHtml(expression);
		text += "</Expression>";

		text += "</Categorylabel>";
		byte[] barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		return count;
	}

	/**
	 * Rewrites only the four resource ids. With prefix 3, fontId "f1" becomes "3_f1"; calling it
	 * again gives "3_3_f1". Format and expression are left unchanged.
	 */
	final void prefixIds(int prefix) {
		fontId = prefix + "_" + fontId;
		fontColorId = prefix + "_" + fontColorId;
		lineId = prefix + "_" + lineId;
		backgroundId = prefix + "_" + backgroundId;
	}

	/**
	 * element is the parent, and its Categorylabel child with an Expression child must be present.
	 * The expression text goes through applyArguments first and then applyMetaColumns.
	 */
	static final CategoryLabel fromXml(Element element,UbiDocument2 document) {
		Element labelElement = element.getChild("Categorylabel");
		CategoryLabel label = new CategoryLabel();

		label.setOwner(document);

		label.visible = XmlAttributeUtil.getBoolean(labelElement,"visible");
		label.fontId = XmlAttributeUtil.getString(labelElement,"fontid");
		label.fontColorId = XmlAttributeUtil.getString(labelElement,"fontcolorid");
		label.lineId = XmlAttributeUtil.getString(labelElement,"lineid");
		label.backgroundId = XmlAttributeUtil.getString(labelElement,"backgroundid");
		label.transparent = XmlAttributeUtil.getBoolean(labelElement,"transparent");
		label.format = XmlAttributeUtil.getString(labelElement,"format");

		label.expression = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(labelElement.getChild("Expression").getText()));

		return label;
	}

	/**
	 * The model's outline colour becomes the font colour, and its fill colour becomes the colour
	 * of the label's line.
	 */
	static final CategoryLabel fromModel(UbiDocument2 document,Page page, chart3.CategoryLabel model) {
		CategoryLabel label = new CategoryLabel();

		label.setOwner(document);

		label.visible = model.isVisible();

		label.fontId = document.addFont(model.getFontName(),model.getFontStyle(),model.getFontSize());
		page.addFontId(label.fontId);

		label.fontColorId = document.addColor(model.getOutlineColor());
		page.addColorId(label.fontColorId);

		// the line's colour is registered before the line that refers to it
		String lineColorId = document.addColor(model.getFillColor());
		page.addColorId(lineColorId);

		// shift and offset define the line. toModel later reads the line's thickness back as the
		// model's shift.
		label.lineId = document.addLine(model.getShift(),model.getOffset(),lineColorId);
		page.addLineId(label.lineId);

		label.backgroundId = document.addColor(model.getBackgroundColor());
		page.addColorId(label.backgroundId);

		// The model's outlined flag is stored as transparent, and toModel hands it back in the
		// same constructor position.
		label.transparent = model.isOutlined();
		label.format = model.getFormat();
		label.expression = model.getPattern();

		return label;
	}

	/**
	 * The line colour comes from the LineObject's own colour id, not from a field of this label.
	 */
	final chart3.CategoryLabel toModel(
			chart3.ChartElement context)
	{
		FontObject fontObject = getOwner().getFont(fontId);
		String font = fontObject.getName();
		int fontStyle = fontObject.getStyle();
		int size = fontObject.getSize();
		Color fontOutlineColor =
			getOwner().getColor(fontColorId).getColor();

		LineObject line = getOwner().getLine(lineId);
		int shift = line.getThickness();
		Color outlineColor = getOwner().getColor(line.getColorId()).getColor();
		Color backgroundColor = getOwner().getColor(backgroundId).getColor();
		chart3.CategoryLabel labelModel = new chart3.CategoryLabel(
				visible,
				font,
				fontStyle,
				size,
				fontOutlineColor,
				shift,
				outlineColor,
				line.getLineType(),
				backgroundColor,
				transparent,
				format,
				expression,
				context);
		return labelModel;
	}
}
