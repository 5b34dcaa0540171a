/*
 * Holds a chart's conditional colors as two parallel lists, where index i of condColors pairs with
 * index i of exprs, and converts them between a chart LabelList, JDOM elements and raw XML text.
 * fromElement and fromSource fill both lists in lockstep, and the index-based loops in every
 * writer and in toModel depend on that pairing. Both readers set the owning document first.
 * fromElement also runs each expression through the document's argument and meta-column
 * substitution before storing it.
 */
package R;

import chart3.ChartElement;
import chart3.LabelList;
import org.jdom.Element;
import app.border.XmlEscaper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ColorInfoElement extends ReportObject
{
	/**
	 * Condition color names; each entry is cast to String when written, so only strings may be
	 * added here or to exprs.
	 */
	private ArrayList condColors;

private ArrayList exprs;

	ColorInfoElement() {
		super("UbiColorInfo");
		condColors = new ArrayList();
		exprs = new ArrayList();
	}

	/**
	 * Always false, so no ColorInfoElement is treated as matching another report object.
	 */
	final boolean matches(ReportObject ro) {
		return false;
	}
		
	final void addToElement(Element parent)
	{
		// Adds one Colorinfo child per pair; with empty lists the parent gets nothing.
		for(int i = 0; i < condColors.size(); i++) {
			Element colorinfo = new Element("Colorinfo");
			parent.addContent(colorinfo);
			XmlAttributeUtil.setString(colorinfo, "condcolor", (String)condColors.get(i));
			XmlAttributeUtil.setString(colorinfo, "expr", (String)exprs.get(i));
		}
	}

	final void writeAttributes(Writer out)
	throws IOException
	{
		// Emits one self-closing Colorinfo tag per pair with no separator between them; with empty
		// lists nothing is written.
		for(int i = 0; i < condColors.size(); i++) {
			out.write("<Colorinfo ");
			out.write("condcolor=\"" + (String)condColors.get(i) + "\" ");
			String valAtt = (String)exprs.get(i);
			out.write("expr=\"" + XmlEscaper.escapeHtml(valAtt) + "\" />");
		}
	}
	
	final long writeAttributesToStream(OutputStream out) throws IOException {
		int totalWritten = 0;
		String str = "";
		for(int i = 0; i < condColors.size(); i++) {
			str += "<Colorinfo ";
			str += "condcolor=\"" + (String)condColors.get(i) + "\" ";
			String valAtt = (String)exprs.get(i);
			str += "expr=\"" + XmlEscaper.escapeHtml(valAtt) + "\" />";
		}
		//write to output stream as UTF-8
		byte[] buf = str.getBytes("UTF-8");
		out.write(buf);
		totalWritten += buf.length;
		return totalWritten;
	}

	static final ColorInfoElement fromElement(Element parent, UbiDocument2 doc)
	{
		ColorInfoElement colorinfoelement = new ColorInfoElement();
		colorinfoelement.setOwner(doc);
		List children = parent.getChildren("Colorinfo");
		for(int i = 0; i < children.size(); i++) {
			Element child = (Element)children.get(i);
			colorinfoelement.condColors().add(XmlAttributeUtil.getString(child, "condcolor"));
			String val = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(XmlAttributeUtil.getString(child, "expr")));
			colorinfoelement.exprs().add(val);
		}

		return colorinfoelement;
	}

	static final ColorInfoElement fromSource(UbiDocument2 doc, Page p, LabelList ll)
	{
		ColorInfoElement element = new ColorInfoElement();
		element.setOwner(doc);
		int count = ll.getSize();
		for(int i = 0; i < count; i++) {
			element.condColors().add(ll.getName(i));
			element.exprs().add(ll.getValue(i));
		}

		return element;
	}

	final LabelList toModel(ChartElement chartelement)
	{
		LabelList labellist = new LabelList();
		// The chartelement argument is not read; names and values go into new Vectors, so later
		// changes to condColors or exprs do not alter these vectors.
		Vector vector = new Vector();
		Vector vector1 = new Vector();
		for(int i = 0; i < condColors.size(); i++) {
			vector.add(condColors.get(i));
			vector1.add(exprs.get(i));
		}

		labellist.setNames(vector);
		labellist.setValues(vector1);
		return labellist;
	}
	
	private final ArrayList condColors() {
		return condColors;
	}
	
	private final ArrayList exprs() {
		return exprs;
	}
}
