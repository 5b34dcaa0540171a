/*
 * Holds chart data-label settings as ids into the owner document's font, color and line tables.
 * fromModel turns a chart3.DataLabel into those ids by adding each resource to the document and
 * registering it with the page, and toModel looks the ids up again to build a chart3.DataLabel.
 * The writers and fromElement carry the same fields to and from a Datalabel XML element.
 */
package R;

import org.jdom.Element;

import app.border.XmlEscaper;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class DataLabel extends ReportObject {
	private int type;
	private boolean visible;
	private String fontId;
	private String fontColorId;
	private String lineId;
	private String backgroundId;
	private boolean transparent;
	private String format;
	private String expression;
	private boolean leaderVisible;
	private String leaderLineId;
	private int labelPosition;
	private int labelRotation=0;
	private int hAlign;
	
	
	/**
	 * Defaults: type and position 0, hidden, not transparent; the id strings stay null until
	 * fromElement or fromModel fills them.
	 */
	DataLabel() {
		super("UbiDataLabel");
		this.labelPosition = 0;
		this.type = 0;
		this.leaderVisible = false;
		this.transparent = false;
		this.visible = false;
	}
	
	final boolean matches( ReportObject r_ ) { return false; }
	/**
	 * Writes one "Datalabel" child under the given element; every field becomes an attribute, the
	 * expression included, and the expression is also written as an <Expression> child.
	 */
	final void addToElement(Element r_) {
		Element e2=new Element("Datalabel");
		r_.addContent(e2);
		
		XmlAttributeUtil.setInt(e2, "type", type);
		XmlAttributeUtil.setBoolean(e2, "visible", visible);
		XmlAttributeUtil.setString(e2, "fontid", fontId);
		XmlAttributeUtil.setString(e2, "fontcolorid", fontColorId);
		XmlAttributeUtil.setString(e2, "lineid", lineId);
		XmlAttributeUtil.setString(e2, "backgroundid", backgroundId);
		XmlAttributeUtil.setBoolean(e2, "transparent", transparent);
		XmlAttributeUtil.setString(e2, "format", format);
		XmlAttributeUtil.setString(e2, "expression", expression);
		// fromElement restores the expression from this child text, not from the attribute above.
		e2.addContent(new Element("Expression").setText(expression));
		XmlAttributeUtil.setBoolean(e2, "leadervisible", leaderVisible);
		XmlAttributeUtil.setString(e2, "leaderlineid", leaderLineId);
		XmlAttributeUtil.setInt(e2, "labelposition", labelPosition);
		XmlAttributeUtil.setInt(e2, "labelrotation", labelRotation);
		XmlAttributeUtil.setInt(e2, "halign", hAlign);		
	}
	
	/**
	 * Here the expression goes out only as an escaped <Expression> child, and the
	 * other attributes are written without escaping.
	 */
	final void writeAttributes(Writer r_) throws IOException {
		r_.write("<Datalabel ");
		// Booleans are written as true or false through string concatenation.
		r_.write("type=\""		+ type									+ "\" "); 
		r_.write("visible=\""	+ visible								+ "\" "); 
		r_.write("fontid=\""	+ fontId								+ "\" "); 
		r_.write("fontcolorid=\"" + fontColorId							+ "\" "); 
		r_.write("lineid=\"" 	+ lineId								+ "\" "); 
		r_.write("backgroundid=\"" + backgroundId						+ "\" "); 
		r_.write("transparent=\"" + transparent							+ "\" "); 
		r_.write("format=\""	+ format								+ "\" "); 
 		r_.write("leadervisible=\"" + leaderVisible						+ "\" "); 
		r_.write("leaderlineid=\""	+ leaderLineId						+ "\" "); 
		r_.write("labelposition=\""	+ labelPosition						+ "\" ");
		r_.write("labelrotation=\""	+ labelRotation						+ "\" ");
		// halign is last and closes the start tag, so the Expression child follows it.
		r_.write("halign=\"" + hAlign									+ "\">");
		r_.write("<Expression>"+ XmlEscaper.escapeHtml(expression) + "</Expression>");		
		
		r_.write("</Datalabel>");	
	}
	
	/**
	 * Builds the whole element as one string and returns its UTF-8 length in bytes, not
	 * characters; a two-byte character such as é in the expression adds 2.
	 */
	final long writeAttributesToStream(OutputStream stream ) throws IOException {
		
		long	lWritten = 0;
		String	data	 = "";
				
		data += "<Datalabel ";
		data += "type=\""		+ type								+ "\" "; 
		data += "visible=\""	+ visible							+ "\" "; 
		data += "fontid=\""		+ fontId							+ "\" "; 
		data += "fontcolorid=\""+ fontColorId						+ "\" "; 
		data += "lineid=\"" 	+ lineId							+ "\" "; 
		data += "backgroundid=\""+ backgroundId						+ "\" "; 
		data += "transparent=\""+ transparent						+ "\" "; 
		data += "format=\""		+ format							+ "\" "; 
 		data += "leadervisible=\"" + leaderVisible					+ "\" "; 
		data += "leaderlineid=\""  + leaderLineId					+ "\" "; 
		data += "labelposition=\"" + labelPosition					+ "\" ";
		data += "labelrotation=\"" + labelRotation					+ "\" ";
		data += "halign=\"" + hAlign								+ "\">";
		data += "<Expression>"	+ XmlEscaper.escapeHtml(expression) + "</Expression>";		
		data += "</Datalabel>";		

		lWritten = data.getBytes( "UTF-8" ).length;
		byte[]	bytes	 = data.getBytes( "UTF-8" );
		
		stream.write( bytes );		
		return lWritten;	
	}
	
	
	/**
	 * Puts the number and an underscore in front of each reference id; for example, 3 and "f1"
	 * give "3_f1". Type, format and expression are left unchanged.
	 */
	final void prefixIds(int i_) {
		fontId = i_ + "_" + fontId;
		fontColorId = i_ + "_" + fontColorId;
		lineId = i_ + "_" + lineId;
		backgroundId = i_ + "_" + backgroundId;
		leaderLineId = i_ + "_" + leaderLineId;
	}
	
	/**
	 * Takes the parent element and reads its first Datalabel child; an Expression child is
	 * required, because getText is called on it directly.
	 */
	static final DataLabel fromElement(Element e_, UbiDocument2 doc_)  {
		Element e = e_.getChild("Datalabel");
		DataLabel d = new DataLabel();
	
		d.setOwner(doc_);
		 
		d.type = XmlAttributeUtil.getInt(e, "type");
		d.visible = XmlAttributeUtil.getBoolean(e, "visible");
		d.fontId = XmlAttributeUtil.getString(e, "fontid");
		d.fontColorId = XmlAttributeUtil.getString(e, "fontcolorid");
		d.lineId = XmlAttributeUtil.getString(e, "lineid");
		d.backgroundId = XmlAttributeUtil.getString(e, "backgroundid");
		d.transparent = XmlAttributeUtil.getBoolean(e, "transparent");
		d.format = XmlAttributeUtil.getString(e, "format");
		String expr = e.getChild("Expression").getText();
		// Argument substitution runs first and meta-column substitution runs on its result.
		d.expression = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(expr));
		d.leaderVisible = XmlAttributeUtil.getBoolean(e, "leadervisible");
		d.leaderLineId = XmlAttributeUtil.getString(e, "leaderlineid");
		d.labelPosition = XmlAttributeUtil.getInt(e, "labelposition");
		// Only these two reads pass 0 as a fallback value.
		d.labelRotation = XmlAttributeUtil.getInt(e, "labelrotation",0);
		d.hAlign = XmlAttributeUtil.getInt(e, "halign",0);
		
		return d;
	}
	
	/**
	 * Each resource is added to the document, which returns its id, and the id is then registered
	 * with the page. hAlign is not taken from the model and keeps its default of 0.
	 */
	static final DataLabel fromModel(UbiDocument2 doc, Page page, chart3.DataLabel label) {
		DataLabel dl = new DataLabel();
		
		dl.setOwner(doc);
		
		dl.type = label.getMode();
		dl.visible = label.isVisible();
		
		dl.fontId = doc.addFont(label.getFontName(), label.getFontStyle(), label.getFontSize());
		page.addFontId(dl.fontId);

		dl.fontColorId =  doc.addColor(label.getTextColor());
		page.addColorId(dl.fontColorId);
		
		// The border color is added first because addLine takes its id.
		String line = doc.addColor(label.getBorderColor());
		page.addColorId(line);
		
		dl.lineId =  doc.addLine(label.getBorderWidth(), label.getPadding(), line);
		page.addLineId(dl.lineId);
		
		dl.backgroundId = doc.addColor(label.getBackgroundColor());
		page.addColorId(dl.backgroundId);
		
		dl.transparent = label.isTransparent();
		dl.format = label.getNumberFormat();
		dl.expression = label.getFormatPattern();
		dl.leaderVisible = label.isCircular();
		
		String leaderline = doc.addColor(label.getLeaderColor());
		page.addColorId(leaderline);
		
		dl.leaderLineId = doc.addLine(label.getLeaderStyle(), label.getLeaderWidth(), leaderline);
		page.addLineId(dl.leaderLineId);
		
		dl.labelPosition = label.getAlignment();
		dl.labelRotation = label.getRotation();
		
		return dl;
	}
	
	/**
	 * Looks up every stored id in the owner's tables; the border and leader colors come from each
	 * line's own color id, and celement is passed through to the new label.
	 */
	final chart3.DataLabel toModel(chart3.ChartElement celement) {
		chart3.DataLabel l = null;
		
		FontObject fo = getOwner().getFont(fontId);
		
		String fontName  = fo.getName();
		int    fontStyle = fo.getStyle();
		int    fontSize  = fo.getSize();
		
		Color fontColor = getOwner().getColor(fontColorId).getColor();
		
		LineObject lo = getOwner().getLine(lineId);
		
		int    borderWidth = lo.getThickness();
		Color  borderColor = getOwner().getColor(lo.getColorId()).getColor();
		int    borderStyle = lo.getLineType();
		
		Color  backgroundColor = getOwner().getColor(backgroundId).getColor();
		
		LineObject llo = getOwner().getLine(leaderLineId);
		
		int nLeaderThickness = llo.getThickness();
		Color leaderColor = getOwner().getColor(llo.getColorId()).getColor();
		int	  leaderStyle = llo.getLineType();
		
		l = new chart3.DataLabel(type, visible,
				                     fontName, fontStyle, fontSize, fontColor,
				                     borderWidth, borderColor, borderStyle,
				                     backgroundColor, transparent, format,
				                     expression,
				                     leaderVisible, nLeaderThickness, leaderColor, leaderStyle,
				                     labelPosition, hAlign,labelRotation,celement);
		
	

		return l;
	}
}
