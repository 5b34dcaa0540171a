/*
 * Describes a vertical marker line on a chart: a type, visibility, ids of line, font and colour
 * resources in the owning document, and four expressions. It serializes as one self-closing Vline
 * element, through JDOM or as text. createModel resolves the ids through getOwner() into a
 * chart3.VerticalLine, so the owner must be set and each id must exist.
 */
package R;

import app.border.XmlEscaper;
import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class VerticalLine extends ReportObject {

	private int type = 0;
	private boolean visible = false;
	private String lineId;
	private String valueExpr;
	private String fontId;
	private String colorId;
	private String expr;
	private String startExpr;
	private String endExpr;

	VerticalLine() {
		super("UbiVerticalLine");
	}

	/**
	 * Returns false for any argument.
	 */
	final boolean matches(ReportObject other) {
		return false;
	}

	final void addToElement(Element parent) {
		Element vline = new Element("Vline");
		parent.addContent(vline);
		XmlAttributeUtil.setInt(vline,"type",type);
		XmlAttributeUtil.setBoolean(vline,"visible",visible);
		XmlAttributeUtil.setString(vline,"lineid",lineId);
		XmlAttributeUtil.setString(vline,"valueexpr",valueExpr);
		XmlAttributeUtil.setString(vline,"fontid",fontId);
		XmlAttributeUtil.setString(vline,"colorid",colorId);
		XmlAttributeUtil.setString(vline,"expr",expr);
		XmlAttributeUtil.setString(vline,"startexpr",startExpr);
		XmlAttributeUtil.setString(vline,"endexpr",endExpr);
	}

	/**
	 * The four expression attributes go through XmlEscaper, while the ids are written as they are.
	 */
	final void writeAttributes(Writer writer) throws IOException {

		writer.write("<Vline ");

		writer.write("type=\"" + type + "\" ");
		writer.write("visible=\"" + visible + "\" ");
		writer.write("lineid=\"" + lineId + "\" ");
		writer.write("valueexpr=\"" + XmlEscaper.escapeHtml(valueExpr) + "\" ");
		writer.write("fontid=\"" + fontId + "\" ");
		writer.write("colorid=\"" + colorId + "\" ");
		writer.write("expr=\"" + XmlEscaper.escapeHtml(expr) + "\" ");
		writer.write("startexpr=\"" + XmlEscaper.escapeHtml(startExpr) + "\" ");
		writer.write("endexpr=\"" + XmlEscaper.escapeHtml(endExpr) + "\"/>");

	}

	/**
	 * Builds one string and writes it as UTF-8. The return value is its byte length, so a
	 * non-ASCII character counts more than one.
	 */
	final long writeAttributesToStream(OutputStream ostream) throws IOException {
		long count = 0;
		String text = "";
		text += "<Vline ";
		text += "type=\"" + type + "\" ";
		text += "visible=\"" + visible + "\" ";
		text += "lineid=\"" + lineId + "\" ";
		text += "valueexpr=\"" + XmlEscaper.escapeHtml(valueExpr) + "\" ";
		text += "fontid=\"" + fontId + "\" ";
		text += "colorid=\"" + colorId + "\" ";
		text += "expr=\"" + XmlEscaper.escapeHtml(expr) + "\" ";
		text += "startexpr=\"" + XmlEscaper.escapeHtml(startExpr) + "\" ";
		text += "endexpr=\"" + XmlEscaper.escapeHtml(endExpr) + "\"/>";
		byte[] barray = text.getBytes("UTF-8");
		ostream.write(barray);
		count += barray.length;
		return count;
	}

	/**
	 * Stroke thickness, colour and dash style come from the LineObject. Font name, style and size
	 * come from the FontObject, and the text colour comes from colorId.
	 */
	final chart3.VerticalLine createModel(
			chart3.ChartElement context) {
		LineObject line = getOwner().getLine(lineId);
		int thickness = line.getThickness();
		Color stroke = getOwner().getColor(line.getColorId()).getColor();
		int dashStyle = line.getLineType();
		FontObject font = getOwner().getFont(fontId);
		String name = font.getName();
		int fontStyle = font.getStyle();
		int size = font.getSize();
		Color fgcolor = getOwner().getColor(colorId).getColor();
		chart3.VerticalLine model =
			new chart3.VerticalLine(
					type,
					visible,
					thickness,
					stroke,
					dashStyle,
					valueExpr,
					name,
					fontStyle,
					size,
					fgcolor,
					expr,
					context);
		// startExpr and endExpr are not constructor arguments. They are set after construction as
		// the model's text and suffix.
		model.setText(startExpr);
		model.setSuffix(endExpr);
		return model;
	}
}
