/*
 * Presents four barcode renderers (a linear BarCode, PDF417, DataMatrix and QRCode) as one report
 * item. The item's setters pass its code, colour, alignment and option values on to whichever
 * renderers accept them. barType chooses the renderer that draws: 17 or below uses BarCode, 18
 * uses PDF417, 19 uses DataMatrix and 20 uses QRCode. drawAtPrint branches on the concrete
 * Graphics2D type. Most export targets get an offscreen RGB bitmap that is painted, rotated and
 * handed to that target's image call. A UrfGraphics2D gets either such a bitmap or the raw
 * settings, and any other graphics is painted on directly. clone deep-copies the renderers, and
 * getItemXml serialises the barcode-specific attributes.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.ImageUtil;
import app.border.XmlAttributes;
import chart.RtfGraphics2D;
import expr.ExpressionEvaluator;
import app.grid.ImageExportGraphics2D;
import hwp.render.ReportGraphics;
import app.xls.render.SpreadsheetGraphics;

import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.barcode.BarCode;
import com.syroria.report.barcode.DataMatrix;
import com.syroria.report.barcode.PDF417;
import com.syroria.report.barcode.QRCode;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import org.jdom.Element;

public class BarCodeItem extends ReportItem implements
		ExpressionEvaluator {
	/**
	 * All four renderers exist from construction onward and receive value and colour changes, so
	 * changing barType later draws the same code without rebuilding anything.
	 */
	private BarCode barcode;
	private PDF417 pdf;
	private DataMatrix matrix;
	private QRCode qrcode;
	/**
	 * The drawing branches read this field directly: 17 or less means the linear BarCode, and 18,
	 * 19 and 20 mean PDF417, DataMatrix and QRCode. A value above 20 leaves only the background
	 * fill.
	 */
	private int barType;
	private String barSubType;
	private final int[] BARCODEFONTCOLOR = { 0, 0, 0 };
	/**
	 * Default for barRotate; zero is the only value that skips the swapped-size offscreen path in
	 * drawAtPrint.
	 */
	private final int BARROTATE = 0;
	/**
	 * Passed unchanged to ImageUtil.rotateImage. Any nonzero value makes drawAtPrint swap the
	 * offscreen bitmap's width and height before painting.
	 */
	private int barRotate = BARROTATE;
	/**
	 * Only the final fallback branch of drawAtPrint writes this field; the other branches declare
	 * a local of the same name that hides it.
	 */
	private Image rotateImg;
	/**
	 * Kept only for its getter and setter; nothing in this class reads it while drawing.
	 */
	private double baseObjectWidth = 10.0;
	private double widthScale = 1.0;
	/**
	 * Forwarded only to PDF417, while widthScale goes only to BarCode.
	 */
	private double heightScale = 1.0;
	private int barHeightOption = 0;
	/**
	 * These QR defaults are mirrored here for the getters and the URF flex export. They reach the
	 * QRCode renderer only when the matching setter is called.
	 */
	private String qrcodeErrorCorrection = "M";
	private int qrcodeCellSize = 2;
	private String qrcodeEncodeMode = "UTF-8";
	/**
	 * Stored as strings for the getters and export, while BarCode takes a single char. The setters
	 * and clone pass only the first character.
	 */
	private String CODABARStartChar = "A";
	private String CODABARStopChar = "B";
	private int CODABARCheckSum = 1;
	/**
	 * Forwarded to DataMatrix as its dot pixel size.
	 */
	private int dataMatrixCellSize = 3;

	/**
	 * Renderer size is the span between the two points, so start (10,20) and end (110,70) give 100
	 * by 50.
	 */
	public BarCodeItem(String id, Point startPoint, Point endPoint, Color foreground,
			Color background, Font font) {
		super("BARCODE", id, startPoint, endPoint, foreground, background, font);

		barcode = new BarCode(endPoint.x - startPoint.x, endPoint.y - startPoint.y, foreground, font);
		pdf = new PDF417((endPoint.x - startPoint.x), (endPoint.y - startPoint.y), foreground);
		matrix = new DataMatrix((endPoint.x - startPoint.x), (endPoint.y - startPoint.y), foreground);
		qrcode = new QRCode((endPoint.x - startPoint.x), (endPoint.y - startPoint.y), foreground);

		// Calls the parent setter so only the item's value takes BarCode's initial code; the other
		// three renderers keep what their constructors gave them.
		super.setValue(barcode.getCode());

		this.setType("BARCODE");
		// Non-transparent means drawAtPrint fills the item's background colour before painting the
		// bars.
		this.setTransparent(false);
	}

	/**
	 * Each renderer receives the same value, module sizes (wnarrow, hnarrow) and box size.
	 * Rotation, QR options and CODABAR settings stay at their field defaults until their setters
	 * run.
	 */
	public BarCodeItem(String id, Point startPoint, Point endPoint,
			Color foreground, boolean isPreview, Color background,
			boolean isPrint, Hashtable borderProps, boolean iseditable,
			String linkFileName, Hashtable linkArgs, String linkStyle,
			String value, Color fontColor, int barType, String barSubType,
			Font font, int wnarrow, int hnarrow, Hashtable expressions,
			boolean textVisible) {

		// wnarrow and hnarrow go into the parent's alignment slots, as getItemXml relies on when
		// it writes them back.
		super("BARCODE", id, startPoint, endPoint, foreground, isPreview, iseditable,
				linkFileName, linkArgs, linkStyle, background, isPrint,
				borderProps, value, font, wnarrow, hnarrow, expressions);
		this.setType("BARCODE");

		this.barType = barType;
		this.barSubType = barSubType;

		barcode = new BarCode(barType, barSubType, foreground,
				background, fontColor, font, wnarrow, hnarrow,
				(endPoint.x - startPoint.x), (endPoint.y - startPoint.y), value, textVisible);
		pdf = new PDF417(foreground, wnarrow, hnarrow, (endPoint.x - startPoint.x),
				(endPoint.y - startPoint.y), value);
		matrix = new DataMatrix(barSubType, foreground, wnarrow, hnarrow,
				(endPoint.x - startPoint.x), (endPoint.y - startPoint.y), value);
		qrcode = new QRCode(foreground, wnarrow, hnarrow,
				(endPoint.x - startPoint.x), (endPoint.y - startPoint.y), value);
	}

	/**
	 * Bar colour goes to all four renderers so any barType draws in the item's foreground.
	 */
	public final void setForeground(Color color) {
		super.setForeground(color);
		barcode.setBarColor(color);
		pdf.setBarColor(color);
		matrix.setBarColor(color);
		qrcode.setBarColor(color);
	}

	/**
	 * All four renderers get the new code, keeping the invariant that they hold the item's value.
	 */
	public final void setValue(String value) {
		super.setValue(value);
		barcode.setCode(value);
		pdf.setCode(value);
		matrix.setCode(value);
		qrcode.setCode(value);
	}

	/**
	 * Font settings here and in the three setters below reach only BarCode; the two-dimensional
	 * renderers receive none.
	 */
	public final void setFont(Font font) {
		super.setFont(font);
		barcode.setFont(font);
	}

	public final void setFontName(String font) {
		super.setFontName(font);
		barcode.setFontName(font);
	}

	public final void setFontSize(int size) {
		super.setFontSize(size);
		barcode.setFontSize(size);
	}

	public final void setFontStyle(int style) {
		super.setFontStyle(style);
		barcode.setFontStyle(style);
	}

	/**
	 * BarCode, PDF417 and DataMatrix take one combined index, vAlign * 3 + hAlign: vAlign 1 and
	 * hAlign 2 give 5. QRCode takes the horizontal value on its own.
	 */
	public final void setHAlign(int align) {
		super.setHAlign(align);
		barcode.setAlign(super.getVAlign() * 3 + align);
		pdf.setAlign(super.getVAlign() * 3 + align);
		matrix.setAlign(super.getVAlign() * 3 + align);
		qrcode.setHAlign(align);
	}

	/**
	 * Rebuilds the same combined index from the new vertical value and the stored horizontal one,
	 * so calling the two setters in either order ends in the same index.
	 */
	public final void setVAlign(int align) {
		super.setVAlign(align);
		barcode.setAlign(align * 3 + super.getHAlign());
		pdf.setAlign(align * 3 + super.getHAlign());
		matrix.setAlign(align * 3 + super.getHAlign());
		qrcode.setVAlign(align);
	}

	/**
	 * The font colour lives only inside BarCode; the item keeps no copy, and both getters read it
	 * back from there.
	 */
	public final void setFontColor(Color color) {
		barcode.setFontColor(color);
	}

	public final Color getFontColor() {
		return barcode.getFontColor();
	}

	public final int[] getFontColorInts() {
		return barcode.getFontColorInts();
	}

	/**
	 * The field drives drawing dispatch and BarCode receives it too; getBarType returns the field.
	 */
	public final void setBarType(int barType) {
		this.barType = barType;
		barcode.setBarType(barType);
	}

	public final boolean getTextVisible() {
		return barcode.getTextVisible();
	}

	public final void setTextVisible(boolean mode) {
		barcode.setTextVisible(mode);
	}

	public final int getBarType() {
		return barType;
	}

	/**
	 * The field feeds the URF flex export, while getBarSubType reads BarCode's copy, so both are
	 * updated together.
	 */
	public final void setBarSubType(String subtype) {
		this.barSubType = subtype;
		barcode.setSubType(subtype);
	}

	public final String getBarSubType() {
		return barcode.getSubType();
	}

	public final String getCODABARStartChar() {
		return CODABARStartChar;
	}

	/**
	 * Only the first character is passed on. An empty string makes charAt throw
	 * StringIndexOutOfBoundsException before BarCode is changed, though the field has already been
	 * assigned.
	 */
	public final void setCODABARStartChar(String startChar) {
		this.CODABARStartChar = startChar;
		barcode.setCODABARStartChar(startChar.charAt(0));
	}

	public final String getCODABARStopChar() {
		return CODABARStopChar;
	}

	/**
	 * Same rule as the start character: the first char is passed on, and an empty string throws
	 * after the field is set.
	 */
	public final void setCODABARStopChar(String stopChar) {
		this.CODABARStopChar = stopChar;
		barcode.setCODABARStopChar(stopChar.charAt(0));
	}

	public final int getCODABARCheckSum() {
		return CODABARCheckSum;
	}

	/**
	 * Writes BarCode's public field directly, since no setter is used for it.
	 */
	public final void setCODABARCheckSum(int tf) {
		this.CODABARCheckSum = tf;
		barcode.CODABARCheckSum = tf;

	}

	/**
	 * Only stored; rotation happens when drawAtPrint paints.
	 */
	public final void setBarRotate(int barRotate) {
		this.barRotate = barRotate;
	}

	public final int getBarRotate() {
		return barRotate;
	}

	/**
	 * Only BarCode receives the width scale.
	 */
	public final void setWidthScale(double widthScale) {
		this.widthScale = widthScale;
		barcode.setBarWidthScale(widthScale);
	}

	public final double getBaseObjectWidth() {
		return baseObjectWidth;
	}

	public final void setBaseObjectWidth(double baseInv) {
		baseObjectWidth = baseInv;
	}

	public final double getWidthScale() {
		return widthScale;
	}

	public final void setHeightScale(double heightScale) {
		this.heightScale = heightScale;
		pdf.setHeightScale(heightScale);
	}

	public final double getHeightScale() {
		return heightScale;
	}

	/**
	 * Forwarded to BarCode; the field copy feeds the getter used by the URF flex export.
	 */
	public final void setBarHeightOption(int barHeightOption) {
		this.barHeightOption = barHeightOption;
		barcode.setBarHeightOption(barHeightOption);
	}

	public final int getBarHeightOption() {
		return barHeightOption;
	}

	public final void setQrcodeErrorCorrection(String qrcodeErrorCorrection) {
		this.qrcodeErrorCorrection = qrcodeErrorCorrection;
		qrcode.setQrcodeErrorCorrect(qrcodeErrorCorrection);
	}

	public final String getQrcodeErrorCorrection() {
		return qrcodeErrorCorrection;
	}

	public final void setQrcodeCellSize(int qrcodeCellSize) {
		this.qrcodeCellSize = qrcodeCellSize;
		qrcode.setCellSize(qrcodeCellSize);
	}

	public final int getQrcodeCellSize() {
		return this.qrcodeCellSize;
	}

	public final void setQrcodeEncodeMode(String qrcodeEncodeMode) {
		this.qrcodeEncodeMode = qrcodeEncodeMode;
		qrcode.setQrcodeEncodeMode(qrcodeEncodeMode);
	}

	public final String getQrcodeEncodeMode() {
		return qrcodeEncodeMode;
	}

	public final int getDataMatrixCellSize() {
		return this.dataMatrixCellSize;
	}

	/**
	 * The item's cell size becomes DataMatrix's dot pixel size.
	 */
	public final void setDataMatrixCellSize(int dataMatrixCellSize) {
		this.dataMatrixCellSize = dataMatrixCellSize;
		matrix.setDotPixels(dataMatrixCellSize);
	}

	public final void drawAtDesign(ImageObserver observer, Graphics2D g2d,
			int offsetX, int offsetY, double scale) {

	}

	/**
	 * Picks an output path by the runtime type of g2d, checked in order, and returns at once when
	 * checkDrawing rejects the graphics. Every bitmap path paints at origin (0,0) and positions
	 * the result only when handing it to the target.
	 */
	public final void drawAtPrint(Graphics2D g2d, int offsetX, int offsetY,
			double scale) {
		if (!checkDrawing(g2d))
			return;

		// Plain-text output gets nothing from a barcode.
		if (g2d instanceof TextGraphics2D) {
			return;
		} else if (g2d instanceof XLSGraphics2D) {
			XLSGraphics2D xg2d;
			xg2d = (XLSGraphics2D) g2d;
			Image barImage;
			Image rotateImg;
			// Position and size are scaled to device units: start x 10, offsetX 5 and scale 2 give
			// x 30.
			int x = (int) ((getStartPoint().x + offsetX) * scale);
			int y = (int) ((getStartPoint().y + offsetY) * scale);
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;

			barImage = null;
			// When rotated, the bitmap is h by w and the renderer gets the unscaled height as its
			// width. With a 100 by 40 item at scale 2, the bitmap is 80 by 200 and is painted as
			// 40 by 100. After rotation it is 200 by 80, matching w by h.
			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}
			// TYPE_INT_RGB has no alpha channel, so the full bitmap is always filled: the
			// background colour when opaque, white when transparent.
			rotateImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
			Graphics ig = rotateImg.getGraphics();

			// The rect sits at the bitmap origin with the unrotated w by h, which matches the
			// image after rotation and is where the borders below are drawn.
			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				ig.setColor(super.getBackground());
				ig.fillRect(0, 0, w2, h2);
			} else {
				ig.setColor(Color.white);
				ig.fillRect(0, 0, w2, h2);
			}

			// Renderers receive unscaled sizes plus scale, so they draw at device size within the
			// bitmap.
			if (barType <= 17) {
				barcode.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 18) {
				pdf.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 19) {
				matrix.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 20) {
				qrcode.paint(ig, 0, 0, scale, w3, h3);
			}

			// Borders go onto the rotated image so they follow the cell's final orientation.
			rotateImg = ImageUtil.rotateImage(rotateImg, barRotate);
			Graphics2D ig2 = (Graphics2D) rotateImg.getGraphics();
			BorderPainter.drawCellBorders(ig2, rect, this.getBorderProps(),
					scale, true);

			// Clears font, colour, alignment and format state so the spreadsheet cell carries only
			// the image and its converted borders.
			xg2d.setForeground(null);
			xg2d.setFont(null);

			xg2d.setAlignment(0);
			xg2d.setVerticalAlignment(0);

			xg2d.setItemtype("Image");
			xg2d.setFormatstr(null);
			xg2d.setBorder(BorderPropsConverter.convert(this.getBorderProps()));

			xg2d.drawItem(x, y, w, h, rotateImg);
		} else if (g2d instanceof ReportGraphics) {
			ReportGraphics rg;
			rg = (ReportGraphics) g2d;

			Image barImage;
			int x = (int) ((getStartPoint().x + offsetX) * scale);
			int y = (int) ((getStartPoint().y + offsetY) * scale);
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;

			barImage = null;
			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}
			barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
			Graphics ig = barImage.getGraphics();

			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				ig.setColor(super.getBackground());
				ig.fillRect(0, 0, w2, h2);
			} else {
				ig.setColor(Color.white);
				ig.fillRect(0, 0, w2, h2);
			}

			if (barType <= 17) {
				barcode.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 18) {
				pdf.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 19) {
				matrix.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 20) {
				qrcode.paint(ig, 0, 0, scale, w3, h3);
			}

			barImage = ImageUtil.rotateImage(barImage, barRotate);

			rg.setFontInfo("", -1, -1);
			rg.setHorizontalAlign(0);
			rg.setColorIndex(0);
			rg.applyBorders(this.getBorderProps());
			rg.drawText(x, y, w, h, "");

			// Inset by one pixel: a cell at (30,40) sized 200 by 80 gets its image at (31,41)
			// sized 199 by 79.
			rg.drawImageCell(x + 1, y + 1, w - 1, h - 1, barImage, 0);
		} else if (g2d instanceof SpreadsheetGraphics) {
			SpreadsheetGraphics sg = (SpreadsheetGraphics) g2d;
			Image barImage;
			int x = (int) ((getStartPoint().x + offsetX) * scale);
			int y = (int) ((getStartPoint().y + offsetY) * scale);
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;

			barImage = null;
			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}
			barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
			Graphics ig = barImage.getGraphics();

			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				ig.setColor(super.getBackground());
				ig.fillRect(0, 0, w2, h2);
			} else {
				ig.setColor(Color.white);
				ig.fillRect(0, 0, w2, h2);
			}
			if (barType <= 17) {
				barcode.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 18) {
				pdf.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 19) {
				matrix.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 20) {
				qrcode.paint(ig, 0, 0, scale, w3, h3);
			}

			barImage = ImageUtil.rotateImage(barImage, barRotate);

			sg.setFontInfo("", -1, -1);
			sg.setColorIndex(0);
			sg.setFontIndex(0);
			sg.loadBorders(this.getBorderProps());

			sg.drawImageCell(x + 1, y + 1, w - 1, h - 1, barImage, 0,
					this.getIstableitem());
		} else if (g2d instanceof PptxGraphics2D) {
			PptxGraphics2D sg = (PptxGraphics2D) g2d;
			Image barImage;
			int x = (int) ((getStartPoint().x + offsetX) * scale);
			int y = (int) ((getStartPoint().y + offsetY) * scale);
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;

			barImage = null;
			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}
			barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
			Graphics ig = barImage.getGraphics();

			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				ig.setColor(super.getBackground());
				ig.fillRect(0, 0, w2, h2);
			} else {
				ig.setColor(Color.white);
				ig.fillRect(0, 0, w2, h2);
			}
			if (barType <= 17) {
				barcode.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 18) {
				pdf.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 19) {
				matrix.paint(ig, 0, 0, scale, w3, h3);
			} else if (barType == 20) {
				qrcode.paint(ig, 0, 0, scale, w3, h3);
			}

			barImage = ImageUtil.rotateImage(barImage, barRotate);

			sg.setFontInfo("", -1, -1);
			sg.setHorizontalAlign(0);
			sg.setColorIndex(0);
			sg.applyBorders(this.getBorderProps());
			sg.drawText(x, y, w, h, "");
			sg.drawImageCell(x + 1, y + 1, w - 1, h - 1, barImage, 0);
		} else if (g2d instanceof RtfGraphics2D) {
			RtfGraphics2D rf;

			rf = (RtfGraphics2D) g2d;

			int x = (int) ((getStartPoint().x + offsetX) * scale);
			int y = (int) ((getStartPoint().y + offsetY) * scale);
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;
			Image barImage = null;
			Image rotateImg = null;

			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}

			barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);

			Graphics g = barImage.getGraphics();
			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				g.setColor(super.getBackground());
				g.fillRect(0, 0, w2, h2);
			} else {
				g.setColor(Color.white);
				g.fillRect(0, 0, w2, h2);
			}

			if (barType <= 17) {
				barcode.paint(g, 0, 0, scale, w3, h3);
			} else if (barType == 18) {
				pdf.paint(g, 0, 0, scale, w3, h3);
			} else if (barType == 19) {
				matrix.paint(g, 0, 0, scale, w3, h3);
			} else if (barType == 20) {
				qrcode.paint(g, 0, 0, scale, w3, h3);
			}

			rotateImg = ImageUtil.rotateImage(barImage, barRotate);
			rf.drawImageCell(x, y, w, h, rotateImg);
		} else if (g2d instanceof ImageExportGraphics2D) {
			// The caller's scale is replaced by a fixed factor of 3, giving three bitmap pixels
			// per item unit. A 100 by 40 item becomes 300 by 120 pixels and is drawn back into 100
			// by 40 at the unscaled position.
			double scale2 = scale;
			scale = 3;
			ImageExportGraphics2D ieg2d;

			ieg2d = (ImageExportGraphics2D) g2d;

			int x = getStartPoint().x + offsetX;
			int y = getStartPoint().y + offsetY;
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;
			Image barImage = null;
			Image rotateImg = null;

			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}

			barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);

			Graphics g = barImage.getGraphics();
			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				g.setColor(super.getBackground());
				g.fillRect(0, 0, w2, h2);
			} else {
				g.setColor(Color.white);
				g.fillRect(0, 0, w2, h2);
			}

			if (barType <= 17) {
				barcode.paint(g, 0, 0, scale, w3, h3);
			} else if (barType == 18) {
				pdf.paint(g, 0, 0, scale, w3, h3);
			} else if (barType == 19) {
				matrix.paint(g, 0, 0, scale, w3, h3);
			} else if (barType == 20) {
				qrcode.paint(g, 0, 0, scale, w3, h3);
			}

			rotateImg = ImageUtil.rotateImage(barImage, barRotate);

			// Borders are drawn through the graphics of the bitmap that existed before rotation,
			// at the fixed factor of 3.
			Graphics2D g2 = (Graphics2D) g;

			BorderPainter.drawCellBorders(g2, rect, this.getBorderProps(),
					scale, true);

			ieg2d.setFontInfo("", -1, -1);
			ieg2d.setColorIndex(0);
			ieg2d.setFontIndex(0);
			ieg2d.applyBorders(this.getBorderProps());
			ieg2d.drawImage(x, y, this.getWidth(), this.getHeight(), rotateImg);
			scale = scale2;
		} else if (g2d instanceof UrfGraphics2D) {
			UrfGraphics2D ug2d;
			ug2d = (UrfGraphics2D) g2d;

			// output type 18 embeds the barcode as a pre-rendered image
			if (ubiviewer.currentReport.exportCode == 18){
				// Uses the same fixed factor of 3 as the image export branch. The embedded element
				// is still given the unscaled position and size.
				double scale2 = scale;
				scale = 3.0;
				int x = (int) ((getStartPoint().x + offsetX) * scale);
				int y = (int) ((getStartPoint().y + offsetY) * scale);
				int w = (int) (getWidth() * scale);
				int h = (int) (getHeight() * scale);
				int thickness = getThickness();
				int w2, h2;
				int w3, h3;
				Image barImage = null;
				Image rotateImg = null;

				if (barRotate == 0) {
					w2 = w;
					h2 = h;
					w3 = getWidth();
					h3 = getHeight();
				} else {
					w2 = h;
					h2 = w;
					w3 = getHeight();
					h3 = getWidth();
				}

				barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
				Graphics g = barImage.getGraphics();
				Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

				setRect(rect);

				if (!super.getTransparent()) {
					g.setColor(super.getBackground());
					g.fillRect(0, 0, w2, h2);
				} else {
					g.setColor(Color.white);
					g.fillRect(0, 0, w2, h2);
				}

				if (barType <= 17) {
					barcode.paint(g, 0, 0, scale, w3, h3);
				} else if (barType == 18) {
					pdf.paint(g, 0, 0, scale, w3, h3);
				} else if (barType == 19) {
					matrix.paint(g, 0, 0, scale, w3, h3);
				} else if (barType == 20) {
					qrcode.paint(g, 0, 0, scale, w3, h3);
				}

				rotateImg = ImageUtil.rotateImage(barImage, barRotate);

				// For a transparent item, the white fill painted above is passed to
				// ImageUtil.filterToColor along with the rotated image.
				if (getTransparent()) {
					rotateImg = ImageUtil.filterToColor(
							(BufferedImage) rotateImg, Color.white);
				}

				ug2d.addEmbeddedElement(getId(),
						getStartPoint().x + offsetX,
						getStartPoint().y + offsetY, getWidth(), getHeight(),
						getIsPreview(), getIsPrint(), getForeground(),
						getBackground(), getTransparent(), getIseditable(),
						rotateImg, getLinked(), getExportLinkFileName(),
						getExportLinkArgs(), getLinkStyle(), getValue(),
						barcode.getFontColor(), getFontName(), getFontStyle(),
						getFontSize(), getBorderProps());

				scale = scale2;
			} else {
				// Passes the raw settings instead of pixels. Subtype comes from this item's field
				// rather than BarCode's, which setBarSubType keeps equal.
				ug2d.addFlexElement(getId(),
						getStartPoint().x + offsetX,
						getStartPoint().y + offsetY, getWidth(), getHeight(),
						getIsPreview(), getIsPrint(), getForeground(),
						getBackground(), getTransparent(), getIseditable(),
						getLinked(), getExportLinkFileName(),
						getExportLinkArgs(), getLinkStyle(),
						barType, barSubType, getBarRotate(), getValue(), 
						barcode.getFontColor(), getFontName(), getFontStyle(), getFontSize(), 
						getHAlign(), getVAlign(), getTextVisible(), getBorderProps(),
						getWidthScale(), getHeightScale(), getBarHeightOption(), 
						getQrcodeErrorCorrection(), getQrcodeCellSize(), getCODABARStartChar(), 
						getCODABARStopChar(), getCODABARCheckSum(), getQrcodeEncodeMode(),
						getDataMatrixCellSize());
			}
		}
		else if (barType == 19 && g2d instanceof PdfGraphics2D) { 
			// DataMatrix on PDF output goes through a bitmap at a fixed factor of 3; other bar
			// types on PDF fall through to the final branch and paint straight onto the PDF
			// graphics.
			double scale2 = scale;
			scale = 3.0;

			PdfGraphics2D pg2d;

			pg2d = (PdfGraphics2D) g2d;
			// The PDF graphics' image setting is saved, set to the same factor as the bitmap and
			// restored after drawing, so later images keep the caller's setting.
			double imgDS = pg2d.getImageDS();
			pg2d.setImageDS(scale);
			int x = getStartPoint().x + offsetX;
			int y = getStartPoint().y + offsetY;
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			int w2, h2;
			int w3, h3;
			Image barImage = null;
			Image rotateImg = null;
			if (barRotate == 0) {
				w2 = w;
				h2 = h;
				w3 = getWidth();
				h3 = getHeight();
			} else {
				w2 = h;
				h2 = w;
				w3 = getHeight();
				h3 = getWidth();
			}
			barImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);

			Graphics g = barImage.getGraphics();
			Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, w, h);

			setRect(rect);

			if (!super.getTransparent()) {
				g.setColor(super.getBackground());
				g.fillRect(0, 0, w2, h2);
			} else {
				g.setColor(Color.white);
				g.fillRect(0, 0, w2, h2);
			}

			double scaleInMatrix = scale;

			// Only DataMatrix can reach this branch, so no barType dispatch is needed.
			matrix.paint(g, 0, 0, scaleInMatrix, w3, h3);

			rotateImg = ImageUtil.rotateImage(barImage, barRotate);

			if (getTransparent()) {
				rotateImg =
					ImageUtil.filterToColor((BufferedImage) rotateImg, Color.white);
			}

			if (rotateImg != null){
				pg2d.drawImage(
						rotateImg,
						x,
						y,
						null
						);
			}
			pg2d.setImageDS(imgDS);
			
            // Borders use the caller's scale, kept in scale2, not the bitmap factor; print type
            // "Data" skips them.
            if (!getPrintType().equals("Data")) {
                int x2 = (int) ((getStartPoint().x + offsetX) * scale2);
                int y2 = (int) ((getStartPoint().y + offsetY) * scale2);
                int w22 = (int) (getWidth() * scale2);
                int h22 = (int) (getHeight() * scale2);
                Rectangle2D.Double rect2 =
                    new Rectangle2D.Double(x2, y2, w22, h22);

                setRect(rect2);
                BorderPainter.drawCellBorders(pg2d, rect2,
                                              this.getBorderProps(),
                                              scale2, true);
            }
			
		} else {
			// Final path for any other graphics, PDF included: paints straight onto g2d at scaled
			// coordinates.
			int x = (int) ((getStartPoint().x + offsetX) * scale);
			int y = (int) ((getStartPoint().y + offsetY) * scale);
			int w = (int) (getWidth() * scale);
			int h = (int) (getHeight() * scale);
			Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);

			setRect(rect);

			if (barRotate == 0) {
				// A transparent item gets no fill here, so whatever is underneath shows through
				// between the bars.
				if (!super.getTransparent()) {
					g2d.setColor(super.getBackground());
					g2d.fillRect(x, y, w, h);
				}

				// Print type "Form" keeps the background and borders but leaves out the bars
				// themselves.
				if (!getPrintType().equals("Form")) {
					if (barType <= 17) {
						barcode.paint(g2d, x, y, scale, getWidth(), getHeight());
					} else if (barType == 18) {
						pdf.paint(g2d, x, y, scale, getWidth(), getHeight());
					} else if (barType == 19) {
						matrix.paint(g2d, x, y, scale, getWidth(), getHeight());
					} else if (barType == 20) {
						qrcode.paint(g2d, x, y, scale, getWidth(), getHeight());
					}
				}
			} else {

				// A rotated item still needs a bitmap: paint with swapped sizes, rotate, then copy
				// onto a w by h ARGB image over white before drawing it on g2d.
				int w2 = h;
				int h2 = w;
				int w3, h3;
				w3 = getHeight();
				h3 = getWidth();
				rotateImg = new BufferedImage(w2, h2,
						BufferedImage.TYPE_INT_RGB);

				Graphics ig = rotateImg.getGraphics();

				if (!super.getTransparent()) {
					ig.setColor(super.getBackground());
					ig.fillRect(0, 0, w2, h2);
				} else {
					ig.setColor(Color.white);
					ig.fillRect(0, 0, w2, h2);
				}

				if (barType <= 17) {
					barcode.paint(ig, 0, 0, scale, w3, h3);
				} else if (barType == 18) {
					pdf.paint(ig, 0, 0, scale, w3, h3);
				} else if (barType == 19) {
					matrix.paint(ig, 0, 0, scale, w3, h3);
				} else if (barType == 20) {
					qrcode.paint(ig, 0, 0, scale, w3, h3);
				}

				rotateImg = ImageUtil.rotateImage(rotateImg, barRotate);

				Image tempImg1;

				BufferedImage bufimg = new BufferedImage(w, h,
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D bufg2d = (Graphics2D) bufimg.getGraphics();

				tempImg1 = rotateImg;
				bufg2d.drawImage(tempImg1, 0, 0, Color.white, null);
				if (!getPrintType().equals("Form"))
					g2d.drawImage(bufimg, x, y, Color.white, null);
			}

			// Print type "Data" suppresses borders, the reverse of the "Form" rule for the bars.
			if (!getPrintType().equals("Data"))
				BorderPainter.drawCellBorders(g2d, rect, this.getBorderProps(),
					scale, true);

			// In interactive viewing, a linked item is recorded as a clone whose rect is moved by
			// the handler's offsets, so later changes to this item leave the recorded link area
			// unchanged.
			if (ubiviewer.interactive && this.getLinked()) {
                            ReportItem ri;
                            ri = (ReportItem)this.clone();
				Rectangle2D.Double rect3 = new Rectangle2D.Double(
					x + ubiviewer.handler.offsetX, y + ubiviewer.handler.offsetY, w,
					h);

				ri.setRect(rect3);
				ubiviewer.handler.linkItems.addElement(ri);
                            }
		}
	}
	
	/**
	 * Each renderer is cloned so the copy's setters and painting never touch the original's
	 * renderers.
	 */
	public final Object clone() {
		BarCodeItem bi = (BarCodeItem) super.clone();
		bi.barcode = (BarCode) this.barcode.clone();
		bi.pdf = (PDF417) this.pdf.clone();
		bi.matrix = (DataMatrix) this.matrix.clone();
		bi.qrcode = (QRCode) this.qrcode.clone();

		// The CODABAR settings are written again from this item's fields, so the copy's BarCode
		// matches them whatever BarCode.clone copies.
		bi.barcode.CODABARStartChar = CODABARStartChar.charAt(0);
		bi.barcode.CODABARStopChar = CODABARStopChar.charAt(0);
                bi.barcode.CODABARCheckSum = this.CODABARCheckSum;

		return bi;
	}

	/**
	 * The barcode's own attributes besides the common ones; its module sizes stand in the
	 * alignment places of the item (wnarrow, hnarrow).
	 */
	public Element getItemXml(Element root, Element item) {
		super.getItemXml(root, item);
		// Preview and print flags go through the IfChanged helper with true as the reference
		// value, unlike the plain setters below.
		XmlAttributes.setBooleanIfChanged(item, "preview", getIsPreview(), true);
		XmlAttributes.setBooleanIfChanged(item, "print", getIsPrint(), true);
		XmlAttributes.setString(item, "linkfilename", getLinkFileName());
		// The font colour is written as an int array taken from BarCode, the only place it is
		// held.
		XmlAttributes.setIntArray(item, "fontcolor", getFontColorInts());
		XmlAttributes.setInt(item, "bartype", getBarType());
		XmlAttributes.setString(item, "barsubtype", getBarSubType());
		XmlAttributes.setInt(item, "wnarrow", getHAlign());
		XmlAttributes.setInt(item, "hnarrow", getVAlign());
		XmlAttributes.setBooleanIfChanged(item, "textvisible", getTextVisible(), true);
		return item;
	}
}
