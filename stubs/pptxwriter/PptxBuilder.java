// Stands in for pptxwriter.PptxBuilder, the PowerPoint writer PptxDocument builds its slides on
// (an outside library no package registry serves). Apache POI's XSLF does the writing: the slides,
// their shapes, text and pictures, and the ZIP packaging of the .pptx. Only the members the report
// code calls are here: the constructor and save() for PptxDocument, the rest for PptxGraphics2D.
package pptxwriter;

import org.apache.poi.sl.usermodel.PictureData.PictureType;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFConnectorShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class PptxBuilder {

	private final XMLSlideShow show = new XMLSlideShow();

	private final String path;

	/** The page is drawn from the top left of its printable area: every shape is moved by the margins. */
	private final int offsetX;
	private final int offsetY;

	private XSLFSlide slide;

	/**
	 * Sizes in points, in the order PptxExporter hands them (the order of the export task's
	 * fields, as PdfExporter reads them): page width and height, the printable width and height,
	 * then the left and top margin. The page size comes already turned for landscape.
	 */
	public PptxBuilder(String path, String title, boolean landscape, int pageWidth, int pageHeight,
			int contentWidth, int contentHeight, int leftMargin, int topMargin) {
		this.path = path;
		this.offsetX = leftMargin;
		this.offsetY = topMargin;
		show.setPageSize(new Dimension(pageWidth, pageHeight));
		show.getProperties().getCoreProperties().setTitle(title);
	}

	/** Closes the current slide; the shapes added from now on go to a new one. */
	public void addSlide() {
		slide = show.createSlide();
	}

	public XSLFTextBox addTextBox(double x, double y, double width, double height) {
		XSLFTextBox box = slide.createTextBox();
		place(box, x, y, width, height);
		return box;
	}

	public XSLFAutoShape addShape(ShapeType type, double x, double y, double width, double height) {
		XSLFAutoShape shape = slide.createAutoShape();
		shape.setShapeType(type);
		place(shape, x, y, width, height);
		return shape;
	}

	/** A line from (x1, y1) to (x2, y2): its box, flipped where the line runs left or up. */
	public XSLFConnectorShape addLine(double x1, double y1, double x2, double y2) {
		XSLFConnectorShape line = slide.createConnector();
		place(line, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		line.setFlipHorizontal(x2 < x1);
		line.setFlipVertical(y2 < y1);
		return line;
	}

	public XSLFPictureShape addPicture(byte[] png, double x, double y, double width, double height) {
		XSLFPictureShape picture = slide.createPicture(show.addPicture(png, PictureType.PNG));
		place(picture, x, y, width, height);
		return picture;
	}

	private void place(XSLFSimpleShape shape, double x, double y, double width, double height) {
		shape.setAnchor(new Rectangle2D.Double(x + offsetX, y + offsetY, width, height));
	}

	/** Writes the presentation to the path given. */
	public void save() {
		try (OutputStream out = new FileOutputStream(path)) {
			show.write(out);
			show.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
