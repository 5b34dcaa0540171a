/*
 * Keeps a chart grid's vertical, horizontal and major-only flags plus one line id, and converts it
 * between a chart Grid, a JDOM Grid element and raw XML text. fromSource registers the grid's
 * color with the document, feeds that color id into a new line entry, and records both ids on the
 * page. toModel goes the other way, looking up the line and then its color through the owner to
 * rebuild width, color and style. Those entries must exist in the owner's tables by then.
 */
package R;

import chart3.ChartElement;
import chart3.Grid;
import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Grid settings for a chart, kept as ids that point into the owning UbiDocument2's shared line
 * table, not as a direct line style.
 */
public class GridElement extends ReportObject {

	private boolean horVisible;
	private boolean verVisible;
	/**
	 * Written under the attribute name "ismajos" in both XML forms and read back from that same
	 * name.
	 */
	private boolean majorOnly = false;
	private java.lang.String lineId;

	GridElement() {
		super("UbiGrid");
		horVisible = false;
		verVisible = false;
	}

	final boolean matches(ReportObject ro) {
		return false;
	}

	final void addToElement(Element parent)
	{
		Element grid = new Element("Grid");
		parent.addContent(grid);
		XmlAttributeUtil.setBoolean(grid, "vervisible", verVisible);
		XmlAttributeUtil.setBoolean(grid, "horvisible", horVisible);
		XmlAttributeUtil.setBoolean(grid, "ismajos", majorOnly);
		XmlAttributeUtil.setString(grid, "lineid", lineId);
	}

	final void writeAttributes(Writer out)
	throws IOException
	{
		out.write("<Grid ");
		out.write("vervisible=\"" + verVisible + "\" ");
		out.write("horvisible=\"" + horVisible + "\" ");
		out.write("ismajos=\"" + majorOnly + "\" ");
		out.write("lineid=\"" + lineId + "\"/>");
	}
	
	final long writeAttributesToStream(OutputStream out) throws IOException {
		int totalWritten = 0;
		String str = "";
		str += "<Grid ";
		str += "vervisible=\"" + verVisible + "\" ";
		str += "horvisible=\"" + horVisible + "\" ";
		str += "ismajos=\"" + majorOnly + "\" ";
		str += "lineid=\"" + lineId + "\"/>";	
		byte[] buf = str.getBytes("UTF-8");
		out.write(buf);
		totalWritten += buf.length;
		return totalWritten;
	}

	// prefixes the referenced line id with the given number
	final void prefixIds(int i)
	{
		// With i = 2 and lineId "7" the result is "2_7"; a null lineId becomes "2_null" by string
		// concatenation.
		lineId = i + "_" + lineId;
	}

	static final GridElement fromElement(Element parent, UbiDocument2 doc)
	{
		// Expects a Grid child under parent, unlike HorizontalLineElement, which reads its own
		// element directly.
		Element child = parent.getChild("Grid");
		GridElement g = new GridElement();
		g.setOwner(doc);
		g.verVisible = XmlAttributeUtil.getBoolean(child, "vervisible");
		g.horVisible = XmlAttributeUtil.getBoolean(child, "horvisible");
		g.majorOnly = XmlAttributeUtil.getBoolean(child, "ismajos");
		g.lineId = XmlAttributeUtil.getString(child, "lineid");
		return g;
	}

	static final GridElement fromSource(UbiDocument2 doc, Page p, Grid gr)
	{
		GridElement abjekt = new GridElement();
		abjekt.setOwner(doc);
		// verVisible, horVisible and majorOnly come from the source Grid's filled, hatched and
		// bordered state respectively.
		abjekt.verVisible = gr.getFilled();
		abjekt.horVisible = gr.isHatched();
		abjekt.majorOnly = gr.isBordered();
		// The color is registered first because addLine takes the color id it returns.
		String s = doc.addColor(gr.getColor());
		p.addColorId(s);
		abjekt.lineId = doc.addLine(gr.getLineStyle(), gr.getLineWidth(), s);
		p.addLineId(abjekt.lineId);
		return abjekt;
	}

	final Grid toModel(ChartElement chartelement)
	{
		// The line entry supplies thickness, type and its own color id, which is resolved in a
		// second lookup.
		LineObject lineobject = getOwner().getLine(lineId);
		int width = lineobject.getThickness();
		ColorObject colorobject = getOwner().getColor(lineobject.getColorId());
		Color c = colorobject.getColor();
		int style = lineobject.getLineType();
		return new Grid(verVisible, horVisible, majorOnly, width, c, style);
	}
}
