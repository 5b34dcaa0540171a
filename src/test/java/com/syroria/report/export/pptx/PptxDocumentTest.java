/*
 * Draws report pages through PptxDocument and PptxGraphics2D, then reads the .pptx back with POI's
 * XMLSlideShow and as a zip. Each doc.render(g) followed by g.endPage makes one slide, and finish
 * writes the file, which is opened only afterwards. The first test places a styled text box, a
 * rectangle, an ellipse, an arrowed line and a picture, then checks their order, geometry and
 * styling. The second checks that only sides with a drawable border become connector lines.
 */
package com.syroria.report.export.pptx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.expr.node.LineProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.poi.sl.usermodel.LineDecoration.DecorationShape;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.StrokeStyle.LineDash;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFConnectorShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PptxDocumentTest {

	@TempDir
	File dir;

	private final File file() {
		return new File(dir, "r.pptx");
	}

	/** A 600x800 page with margins 30 (left) and 40 (top), in the order PptxExporter passes them. */
	private PptxDocument document() {
		// The 540x720 content area is 600 - 2*30 by 800 - 2*40.
		return new PptxDocument(file().getPath(), "A4", false, 600, 800, 540, 720, 30, 40);
	}

	private static String entry(ZipFile zip, String name) throws Exception {
		return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void eachPageIsASlideWithTheTextShapesLineAndPictureDrawnOnIt() throws Exception {
		PptxDocument doc = document();
		PptxGraphics2D g = (PptxGraphics2D) doc.createGraphics();

		doc.render(g);
		// The two appended values come back as two paragraphs, "Total" and "1,200", with no empty
		// paragraph left by the trailing newline.
		g.clearText();
		g.appendText("Total");
		g.appendText("1,200\n");
		g.setForeground(Color.red);
		g.setFontInfo("Serif", Font.BOLD, 12);
		g.setHorizontalAlign(2);
		g.setBackground(Color.yellow);
		g.setTransparent(false);
		// Drawn at 10,20, the box is expected at 40,60, which adds the left margin of 30 and the
		// top margin of 40.
		g.drawText(10, 20, 100, 30, g.getText(), "", 4, 2, 2, 1, 1);

		g.setColor(Color.blue);
		g.setBackground(Color.green);
		// Style 2 with width 3 is expected back as a DASH line of width 3.0. setColor gives the
		// blue outline, and the background gives the green fill.
		g.setLineStyle(2, 3);
		g.drawShape(0, 100, 50, 40, "");
		// Once transparency is set, the ellipse is expected to have no fill colour.
		g.setTransparent(true);
		g.drawEllipse(60, 100, 50, 40, 0, 1);
		g.drawArrowLine(0, 200, 80, 20, true, 0, 2, 0, 1);
		// The picture keeps its 16pt drawn width rather than the 4px image width, and it is stored
		// as PNG.
		g.drawImageCell(100, 200, 16, 8, new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), 0);
		g.endPage();

		doc.render(g);
		g.clearText();
		g.appendText("page 2");
		g.drawText(0, 0, 50, 10, g.getText(), "", 0, 0, 0, 0, 0);
		g.endPage();
		doc.finish();

		try (XMLSlideShow show = new XMLSlideShow(new FileInputStream(file()))) {
			assertEquals(2, show.getSlides().size());
			assertEquals(600, show.getPageSize().width);
			List<XSLFShape> shapes = show.getSlides().get(0).getShapes();
			// Shapes are expected in draw order: text, rectangle, ellipse, line and picture.
			assertEquals(5, shapes.size());

			XSLFTextBox text = (XSLFTextBox) shapes.get(0);
			assertEquals("Total\n1,200", text.getText().replace('\r', '\n'));
			assertEquals(40.0, text.getAnchor().getX());
			assertEquals(60.0, text.getAnchor().getY());
			assertEquals(Color.yellow, text.getFillColor());
			assertEquals(TextAlign.RIGHT, text.getTextParagraphs().get(1).getTextAlign());
			// The second paragraph is right-aligned with a space-before of -4.
			assertEquals(-4.0, text.getTextParagraphs().get(1).getSpaceBefore());
			XSLFTextRun run = text.getTextParagraphs().get(0).getTextRuns().get(0);
			assertEquals("Serif", run.getFontFamily());
			assertEquals(12.0, run.getFontSize());
			assertTrue(run.isBold() && !run.isItalic());

			XSLFAutoShape rect = (XSLFAutoShape) shapes.get(1);
			assertEquals(ShapeType.RECT, rect.getShapeType());
			assertEquals(Color.green, rect.getFillColor());
			assertEquals(Color.blue, rect.getLineColor());
			assertEquals(LineDash.DASH, rect.getLineDash());
			assertEquals(3.0, rect.getLineWidth());

			XSLFAutoShape ellipse = (XSLFAutoShape) shapes.get(2);
			assertEquals(ShapeType.ELLIPSE, ellipse.getShapeType());
			assertNull(ellipse.getFillColor());

			// orient: from bottom left to top right, filled arrow head at the end only
			XSLFConnectorShape line = (XSLFConnectorShape) shapes.get(3);
			assertTrue(line.getFlipVertical());
			assertEquals(DecorationShape.NONE, line.getLineHeadDecoration());
			assertEquals(DecorationShape.TRIANGLE, line.getLineTailDecoration());

			XSLFPictureShape picture = (XSLFPictureShape) shapes.get(4);
			assertEquals(16.0, picture.getAnchor().getWidth());
			assertEquals("image/png", picture.getPictureData().getContentType());

			assertEquals("page 2", ((XSLFTextBox) show.getSlides().get(1).getShapes().get(0)).getText());
		}
		try (ZipFile zip = new ZipFile(file())) {
			String xml = entry(zip, "ppt/slides/slide1.xml");
			assertTrue(xml.contains("<a:t>Total</a:t>") && xml.contains("prst=\"rect\"")
					&& xml.contains("prst=\"ellipse\"") && xml.contains("<p:cxnSp") && xml.contains("<p:pic"));
			assertTrue(entry(zip, "ppt/slides/slide2.xml").contains("<a:t>page 2</a:t>"));
		}
	}

	@Test
	void cellBordersAreLinesAlongTheSidesThatHaveOne() throws Exception {
		PptxDocument doc = document();
		PptxGraphics2D g = (PptxGraphics2D) doc.createGraphics();
		doc.render(g);
		Hashtable<String, LineProperty> borders = new Hashtable<String, LineProperty>();
		// Top is red at width 2, bottom is type 1 (expected as SYS_DOT), and the DD diagonal is
		// type 3 (expected as DASH_DOT). Left, at type -1, and right, at thickness 0, draw
		// nothing.
		borders.put("T", new LineProperty(0, 2, Color.red));
		borders.put("B", new LineProperty(1, 1, Color.black));
		borders.put("L", new LineProperty(-1, 1, Color.black));
		borders.put("R", new LineProperty(0, 0, Color.black));
		borders.put("DD", new LineProperty(3, 1, Color.black));
		g.setTransparent(true);
		g.setBorders(borders);
		g.drawText(0, 0, 100, 20, "");
		g.endPage();
		doc.finish();

		try (XMLSlideShow show = new XMLSlideShow(new FileInputStream(file()))) {
			List<XSLFShape> shapes = show.getSlides().get(0).getShapes();
			// the cell, then top, bottom and the diagonal; no left (type -1) or right (thickness 0)
			assertEquals(4, shapes.size());
			// The transparent cell is written without a fill.
			assertNull(((XSLFTextBox) shapes.get(0)).getFillColor());
			XSLFConnectorShape top = (XSLFConnectorShape) shapes.get(1);
			assertEquals(Color.red, top.getLineColor());
			assertEquals(2.0, top.getLineWidth());
			// The top border sits at y 40, the cell's y of 0 plus the top margin, and spans the
			// full 100 width.
			assertEquals(40.0, top.getAnchor().getY());
			assertEquals(100.0, top.getAnchor().getWidth());
			assertEquals(LineDash.SYS_DOT, ((XSLFConnectorShape) shapes.get(2)).getLineDash());
			XSLFConnectorShape diagonal = (XSLFConnectorShape) shapes.get(3);
			assertEquals(LineDash.DASH_DOT, diagonal.getLineDash());
			// The diagonal spans the cell's full 20 height.
			assertEquals(20.0, diagonal.getAnchor().getHeight());
		}
	}
}
