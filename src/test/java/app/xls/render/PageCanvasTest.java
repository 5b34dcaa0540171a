/*
 * Drives a PageCanvas and its SpreadsheetGraphics through the calls a report page makes, then
 * opens the resulting .docx both as a zip and through Apache POI to check what was written. export
 * builds one page: a two-by-two grid of text cells, a picture inside a cell, a free picture, a
 * rectangle, an oval and a line. It can add a second page, and it ends with canvas.clear(), after
 * which part reads single package entries as UTF-8 text. Call order matters: drawTo opens a page,
 * each item's state is set before its draw call, and flush follows each page's drawing.
 */
package app.xls.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.expr.node.LineProperty;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.zip.ZipFile;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageCanvasTest {

	@TempDir
	File dir;

	/** The calls a text item makes (CRSumItem), with a thin border all round. */
	private static void text(SpreadsheetGraphics g, double x, double y, double w, double h, String value, int style, boolean tableItem) {
		// Clearing first means only this value is handed back by readText in the draw call, not
		// text collected for an earlier item.
		g.clearText();
		g.appendText(value);
		g.setForeground(Color.blue);
		g.setFontInfo("Arial", style, 12);
		g.setUnderlined(tableItem);
		g.setStrike(false);
		g.setHorizontalAlign(1);
		g.setVerticalAlign(2);
		g.setBackground(Color.yellow);
		g.setTransparent(false);
		Hashtable border = new Hashtable();
		String[] keys = {"L", "R", "T", "B", "DU", "DD"};
		// i < 4 gives the four sides L, R, T and B line type 0, and gives the two diagonals DU and
		// DD type -1, all width 1 in black.
		for (int i = 0; i < keys.length; i++)
			border.put(keys[i], new LineProperty(i < 4 ? 0 : -1, 1, Color.black));
		g.setBorders(border);
		g.drawStyledTextCell(x, y, w, h, g.readText(), "", 0, 2, 0, 0, 0, 0);
	}

	private File export(boolean secondPage) throws Exception {
		File file = new File(dir, "report.docx");
		// The page is 595x842 with a 515x762 content area, which is 595 - 2*40 and 842 - 2*40 for
		// the two 40pt margins passed last.
		PageCanvas canvas = new PageCanvas(2007, file.getPath(), "A4", false, "Korean", 595, 842, 515, 762, 40, 40);
		SpreadsheetGraphics g = (SpreadsheetGraphics) canvas.createGraphics();
		canvas.drawTo(g);
		// These four cells form two rows at y 0 and 20 that share the column edge at x 100, and
		// the POI checks below read them back as one two-row table.
		text(g, 0, 0, 100, 20, "Name", 1, false);
		// The ampersand and angle brackets must come out escaped in document.xml and decode back
		// to the same string through POI.
		text(g, 100, 0, 60, 20, "Qty & <unit>", 0, false);
		text(g, 0, 20, 100, 20, "Apple", 0, false);
		text(g, 100, 20, 60, 20, "3", 0, false);
		// a picture inside the second row's first cell, drawn as a table item
		g.drawImageCell(10, 22, 16, 16, new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 0, true);
		// a free picture, a rectangle, an oval and a line, drawn with no text collected
		g.clearText();
		// The free items follow a clearText, so none of them carries cell text.
		g.drawImageCell(300, 300, 50, 40, new BufferedImage(5, 4, BufferedImage.TYPE_INT_ARGB), 0, false);
		g.setColor(Color.red);
		g.drawCharCellAlt(200, 100, 50, 50, 3, 4, false);
		g.drawCharCell(200, 200, 50, 50, -1, 4, false);
		g.drawBoolCell(0, 400, 100, 0, false, 2, 4, false);
		g.flush();
		if (secondPage) {
			canvas.drawTo(g);
			text(g, 0, 0, 80, 20, "Page two", 0, false);
			g.flush();
		}
		// Writing completes at clear(), so the package is opened only after export returns.
		canvas.clear();
		return file;
	}

	private static String part(File file, String name) throws Exception {
		try (ZipFile zip = new ZipFile(file)) {
			// The entry name is the failure message, so a missing part fails by name rather than
			// with a NullPointerException in getInputStream.
			assertNotNull(zip.getEntry(name), name);
			return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void textTableAndPicturesAreWrittenToTheDocxPackage() throws Exception {
		File file = export(false);
		String doc = part(file, "word/document.xml");
		assertTrue(doc.contains("<w:t>Qty &amp; &lt;unit&gt;</w:t>"), doc);
		// setFontInfo(name, style 1, size 12): bold, size in half-points
		assertTrue(doc.contains("<w:sz w:val=\"24\"/>"));
		assertTrue(doc.contains("<w:b/><w:bCs/><w:spacing"));
		// 40pt margin, at the table's page position
		assertTrue(doc.contains("w:tblpX=\"800\" w:tblpY=\"0\""));
		// The yellow background is expected as fill FFFF00, and the blue foreground as colour
		// 0000FF.
		assertTrue(doc.contains("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/>"));
		assertTrue(doc.contains("<w:color w:val=\"0000FF\"/>"));
		assertTrue(doc.contains("<v:rect ") && doc.contains("<v:oval ") && doc.contains("type=\"#_x0000_t32\""));
		assertTrue(doc.contains("strokecolor=\"#FF0000\""));
		// the table item sits in the "Apple" cell, 10pt and 2pt from its corner; the free one on the page
		int apple = doc.indexOf("<w:t>Apple</w:t>");
		int inCell = doc.indexOf("margin-left:10pt;margin-top:2pt;");
		// lastIndexOf from the Apple text finds the opening of the cell that holds it, and the
		// in-cell picture's margins must fall between that opening and the text.
		assertTrue(inCell > doc.lastIndexOf("<w:tc>", apple) && inCell < apple, doc);
		// The free picture drawn at 300,300 lands at 340pt, which adds the 40pt margin, and it is
		// written after the table closes.
		assertTrue(doc.indexOf("margin-left:340pt;margin-top:340pt;") > doc.indexOf("</w:tbl>"));
		assertTrue(part(file, "word/_rels/document.xml.rels").contains("Id=\"rIdImage1\""));
		// This call is made only for its entry-present assertion.
		part(file, "word/media/image2.png");

		try (XWPFDocument word = new XWPFDocument(new FileInputStream(file))) {
			// Reading back with POI confirms the structure independently of the raw string
			// matches, including the unescaped "Qty & <unit>".
			assertEquals(1, word.getTables().size());
			XWPFTable table = word.getTables().get(0);
			assertEquals(2, table.getNumberOfRows());
			assertEquals("Name", table.getRow(0).getCell(0).getText());
			assertEquals("Qty & <unit>", table.getRow(0).getCell(1).getText());
			assertEquals("3", table.getRow(1).getCell(1).getText());
			assertEquals(2, word.getAllPictures().size());
		}
	}

	@Test
	void eachDrawToAfterTheFirstStartsANewPage() throws Exception {
		String doc = part(export(true), "word/document.xml");
		int pageBreak = doc.indexOf("<w:br w:type=\"page\"/>");
		assertTrue(pageBreak > doc.indexOf("<w:t>Apple</w:t>"));
		assertTrue(doc.indexOf("<w:t>Page two</w:t>") > pageBreak);
		// The first and last page-break positions are equal, so exactly one break is written and
		// the first drawTo adds none.
		assertEquals(pageBreak, doc.lastIndexOf("<w:br w:type=\"page\"/>"));
	}
}
