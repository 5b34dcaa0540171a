package graphics;

import java.awt.Dimension;
import java.awt.Shape;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGSyntax;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Graphics2D that records a page as SVG (the drawing is done by Batik's SVGGraphics2D) and keeps
 * the hit areas the chart kinds register in drawDetailed: each shape is written over the drawing,
 * invisible but hit-testable, with its tooltip as title and its label as desc.
 */
public class ChartGraphics extends SVGGraphics2D {

	private double contentWidth;
	private double contentHeight;
	private int pageNumber;
	private int pageCount;
	private String daemonId;
	private String orientation;
	private final List<Element> hitAreas = new ArrayList<Element>();

	public ChartGraphics(int width, int height) {
		super(createDocument());
		setSVGCanvasSize(new Dimension(width, height));
	}

	private static Document createDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation()
					.createDocument(SVGSyntax.SVG_NAMESPACE_URI, SVGSyntax.SVG_SVG_TAG, null);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The streamed URF export passes the page's left and top margins here (ExportTask keeps them
	 * in pageWidth/pageHeight); the page is drawn from there on the page-sized canvas.
	 */
	public final void setPageSize(double left, double top) {
		translate(left, top);
	}

	public final void setContentSize(double width, double height) {
		this.contentWidth = width;
		this.contentHeight = height;
	}

	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final void setDaemonId(String daemonId) {
		this.daemonId = daemonId;
	}

	public final void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	// The chart kinds register their hit areas under these names (LineChart, PieChart, PieChart2:
	// drawShape; LineGraph: addShape; BarRenderer: drawCell; BarChart: drawLabel; DotPlot:
	// addHitBox; ColumnChart: addBounds).
	public final void drawShape(Shape shape, String tooltip, String label) {
		addHitArea(shape, tooltip, label);
	}

	public final void addShape(Shape shape, String tooltip, String label) {
		addHitArea(shape, tooltip, label);
	}

	public final void drawCell(Shape shape, String tooltip, String label) {
		addHitArea(shape, tooltip, label);
	}

	public final void drawLabel(Shape shape, String tooltip, String label) {
		addHitArea(shape, tooltip, label);
	}

	public final void addHitBox(Shape shape, String tooltip, String label) {
		addHitArea(shape, tooltip, label);
	}

	public final void addBounds(Shape shape, String tooltip, String label) {
		addHitArea(shape, tooltip, label);
	}

	private void addHitArea(Shape shape, String tooltip, String label) {
		Element area = getShapeConverter().toSVG(getTransform().createTransformedShape(shape));
		area.setAttributeNS(null, SVGSyntax.SVG_FILL_OPACITY_ATTRIBUTE, "0");
		addText(area, SVGSyntax.SVG_TITLE_TAG, tooltip);
		addText(area, SVGSyntax.SVG_DESC_TAG, label);
		hitAreas.add(area);
	}

	private void addText(Element area, String tag, String text) {
		if (text != null && text.length() > 0) {
			Element child = getDOMFactory().createElementNS(SVGSyntax.SVG_NAMESPACE_URI, tag);
			child.appendChild(getDOMFactory().createTextNode(text));
			area.appendChild(child);
		}
	}

	/** The page drawn so far as SVG text, with the hit areas on top and the page settings on the root. */
	public final String getSvg() throws IOException {
		Element root = getRoot();
		for (Element area : hitAreas) {
			root.appendChild(area);
		}
		if (contentWidth > 0 || contentHeight > 0) {
			root.setAttributeNS(null, "contentwidth", String.valueOf(contentWidth));
			root.setAttributeNS(null, "contentheight", String.valueOf(contentHeight));
		}
		if (pageNumber > 0)
			root.setAttributeNS(null, "pagenumber", String.valueOf(pageNumber));
		if (pageCount > 0)
			root.setAttributeNS(null, "pagecount", String.valueOf(pageCount));
		if (daemonId != null)
			root.setAttributeNS(null, "daemonid", daemonId);
		if (orientation != null)
			root.setAttributeNS(null, "orientation", orientation);
		StringWriter out = new StringWriter();
		stream(root, out, true, false);
		return out.toString();
	}

	/** getSvg as UTF-8 bytes, the form SvgStreamer.send puts on the socket. */
	public final byte[] getData() throws IOException {
		return getSvg().getBytes(StandardCharsets.UTF_8);
	}
}
