/*
 * Checks that ChartCanvas, driven through RtfGraphics2D, writes an HML file in which adjoining
 * text cells become tables, shapes become drawing objects, borders and fills become BORDERFILL
 * entries and styled text becomes separate runs. Each test parses the file with JDOM; elements
 * collects descendants by name, and text joins the CHAR text under an element. setVisible picks
 * buffered or unbuffered mode before drawing, g.reset clears item state before each item,
 * canvas.reset starts a page, and applyTitle is called before the file is parsed.
 */
package chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.expr.node.CellFormat;
import app.expr.node.FontStyle;
import app.expr.node.LineProperty;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartCanvasTest {

	@TempDir
	File dir;

	/** An A4 page with margins of 20, passed as HmlExporter passes them. */
	private ChartCanvas canvas(File file, boolean buffered) {
		// The last two arguments work out to -842 and -595, written as the exporter's expression
		// with margins of 20.
		ChartCanvas canvas = new ChartCanvas(file.getPath(), 20, 20, 842, 595, 20 - 20 - 842, 20 - 20 - 595);
		// The two tests compare the modes: buffered merges adjoining cells into one table, while
		// unbuffered writes each cell as a table of its own.
		canvas.setVisible(buffered);
		return canvas;
	}

	private static void cell(RtfGraphics2D g, double x, double y, double w, double h, String text) {
		// Resetting first stops the font, borders or background of the previous item from carrying
		// into this cell.
		g.reset();
		g.setFontInfo("Arial", 0, 10);
		g.drawText(x, y, w, h, text, "", 0, 1, 1, 1, 1, 0);
	}

	private static List elements(Document doc, String name) {
		List found = new ArrayList();
		for (Iterator it = doc.getDescendants(new ElementFilter(name)); it.hasNext();)
			found.add(it.next());
		return found;
	}

	private static String text(Element e) {
		StringBuilder s = new StringBuilder();
		for (Iterator it = e.getDescendants(new ElementFilter("CHAR")); it.hasNext();)
			s.append(((Element) it.next()).getText());
		return s.toString();
	}

	@Test
	void adjoiningCellsBecomeOneTableAndShapesDrawingObjects() throws Exception {
		File file = new File(dir, "out.hml");
		ChartCanvas canvas = canvas(file, true);
		RtfGraphics2D g = (RtfGraphics2D) canvas.createGraphics();
		canvas.reset();
		// Name and Qty sit side by side on the row at y 20, and Total spans x 20 to 220 directly
		// below, so a 2x2 table is expected with Total at ColSpan 2 and RowAddr 1.
		cell(g, 20, 20, 100, 20, "Name");
		cell(g, 120, 20, 100, 20, "Qty");
		Hashtable borders = new Hashtable();
		// Type 2 is expected back as a "Dash" top border. Colours are written as integers with red
		// in the low byte, so red is 255, yellow is 0x00FFFF and blue is 0xFF0000.
		borders.put("T", new LineProperty(2, 1, Color.red));
		g.reset();
		g.setBorders(borders);
		g.setBackground(Color.yellow);
		g.drawText(20, 40, 200, 20, "Total");
		// Footer lies far below the other cells, so it does not join them and is expected as the
		// second table.
		cell(g, 20, 300, 100, 20, "Footer");
		g.reset();
		// With line direction 1 the 50x30 box is expected to give StartY 3000 and EndY 0, a rising
		// line in hundredths (30 * 100).
		g.setLineDir(1);
		g.setLineType(0);
		g.setThickness(1);
		g.drawStyledTextCell(20, 100, 50, 30, "", "LINE", 0, 0, 0, 0, 0, 0);
		g.setForeground(Color.blue);
		// The CIRCLE kind becomes an ELLIPSE whose Width is 4000 (40 * 100) and whose HorzOffset
		// is 10000, the raw x of 100 times 100.
		g.drawText(100, 100, 40, 40, "", "CIRCLE", 0, 0, 0, 0, 0, 0);
		g.flush();
		canvas.applyTitle();

		Document doc = new SAXBuilder().build(file);
		Element pageDef = (Element) elements(doc, "PAGEDEF").get(0);
		// Page values are scaled by 100: width 595 gives 59500 and the bottom margin of 20 gives
		// 2000.
		assertEquals("59500", pageDef.getAttributeValue("Width"));
		assertEquals("2000", pageDef.getChild("PAGEMARGIN").getAttributeValue("Bottom"));

		List tables = elements(doc, "TABLE");
		assertEquals(2, tables.size());
		Element table = (Element) tables.get(0);
		assertEquals("2", table.getAttributeValue("RowCount"));
		assertEquals("2", table.getAttributeValue("ColCount"));
		List rows = table.getChildren("ROW");
		assertEquals(2, rows.size());
		List first = ((Element) rows.get(0)).getChildren("CELL");
		assertEquals("Name", text((Element) first.get(0)));
		assertEquals("Qty", text((Element) first.get(1)));
		assertEquals("1", ((Element) first.get(1)).getAttributeValue("ColAddr"));
		Element total = ((Element) rows.get(1)).getChild("CELL");
		assertEquals("Total", text(total));
		assertEquals("2", total.getAttributeValue("ColSpan"));
		assertEquals("1", total.getAttributeValue("RowAddr"));
		assertEquals("Footer", text((Element) tables.get(1)));

		// The total cell's border fill has its dashed red top and yellow fill.
		Element fill = null;
		// The total cell references its fill by id, so the matching BORDERFILL is found by
		// comparing its Id with the cell's BorderFill attribute.
		for (Iterator it = elements(doc, "BORDERFILL").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			if (e.getAttributeValue("Id").equals(total.getAttributeValue("BorderFill")))
				fill = e;
		}
		assertNotNull(fill);
		assertEquals("Dash", fill.getChild("TOPBORDER").getAttributeValue("Type"));
		assertEquals("255", fill.getChild("TOPBORDER").getAttributeValue("Color"));
		assertEquals("None", fill.getChild("LEFTBORDER").getAttributeValue("Type"));
		assertEquals(Integer.toString(0x00FFFF), fill.getChild("FILLBRUSH").getChild("WINDOWBRUSH").getAttributeValue("FaceColor"));

		Element line = (Element) elements(doc, "LINE").get(0);
		assertEquals("3000", line.getAttributeValue("StartY"));
		assertEquals("0", line.getAttributeValue("EndY"));
		Element ellipse = (Element) elements(doc, "ELLIPSE").get(0);
		assertEquals("4000", ellipse.getChild("SHAPEOBJECT").getChild("SIZE").getAttributeValue("Width"));
		assertEquals("10000", ellipse.getChild("SHAPEOBJECT").getChild("POSITION").getAttributeValue("HorzOffset"));
		assertEquals(Integer.toString(0xFF0000), ellipse.getChild("DRAWINGOBJECT").getChild("LINESHAPE").getAttributeValue("Color"));
	}

	@Test
	void unbufferedCellsAreTablesOfTheirOwnWithTheTextStyleRuns() throws Exception {
		File file = new File(dir, "runs.hml");
		ChartCanvas canvas = canvas(file, false);
		RtfGraphics2D g = (RtfGraphics2D) canvas.createGraphics();
		CellFormat format = new CellFormat();
		// The item from newItem(0, 3) with fontStyleCode 1 is expected to make "Bold" its own run,
		// leaving " text" as a second run.
		FontStyle bold = format.newItem(0, 3);
		bold.fontStyleCode = 1;
		format.addItem(bold);
		g.reset();
		g.setFontInfo("Arial", 0, 10);
		g.drawTextBlock(20, 20, 100, 20, "Bold text", format, "", 0, 0, 0, 0, 0, 0);
		cell(g, 120, 20, 100, 20, "Next");
		// The canvas reset between cells starts a new page, which is expected as a second P
		// element with PageBreak set to "true".
		canvas.reset();
		cell(g, 20, 20, 100, 20, "Page 2");
		canvas.applyTitle();

		Document doc = new SAXBuilder().build(file);
		// Unbuffered, each of the three cells (Bold text, Next, Page 2) is expected as a separate
		// table.
		assertEquals(3, elements(doc, "TABLE").size());
		Element p = (Element) elements(doc, "TABLE").get(0);
		// A detached clone of the first table is placed in a document of its own, so elements()
		// finds only that table's TEXT runs.
		List runs = elements(new Document((Element) ((Element) p.clone()).detach()), "TEXT");
		assertEquals(2, runs.size());
		assertEquals("Bold", text((Element) runs.get(0)));
		assertEquals(" text", text((Element) runs.get(1)));
		// The head lists the char shapes the cells' text uses; only the first run's is bold.
		String boldId = ((Element) runs.get(0)).getAttributeValue("CharShape");
		int bolds = 0;
		for (Iterator it = elements(doc, "CHARSHAPE").iterator(); it.hasNext();) {
			Element shape = (Element) it.next();
			if (shape.getChild("BOLD") != null) {
				assertEquals(boldId, shape.getAttributeValue("Id"));
				bolds++;
			}
		}
		assertEquals(1, bolds);
		List pages = ((Element) elements(doc, "SECTION").get(0)).getChildren("P");
		assertEquals(2, pages.size());
		assertEquals("true", ((Element) pages.get(1)).getAttributeValue("PageBreak"));
		assertEquals("Page 2", text((Element) pages.get(1)));
	}
}
