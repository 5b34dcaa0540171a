package com.syroria.xls;

import app.expr.node.LineProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

import com.syroria.util.PassThroughGraphics2D;

/**
 * The Excel (.xls) drawing surface. The report items hand it their box, value and attributes; it
 * keeps them until the sheet is done, then cuts the sheet into the grid of all item edges
 * (XLSSorter sorts them) and puts each item into the cells its box covers, merged when there are
 * several: text and numbers as cell values, images as pictures and plain lines as line shapes
 * over those cells. addPage starts a new sheet, so the exporter writes one sheet a page or, by
 * calling it once, all pages on one sheet; close writes the workbook. Report units are points.
 * Plain Graphics2D calls go to a small image that is never written.
 */
public class XLSGraphics2D extends PassThroughGraphics2D {

	private final String fileName;
	private final HSSFWorkbook workbook = new HSSFWorkbook();
	/**
	 * Stays null until the first addPage. finishSheet drops items drawn before then.
	 */
	private HSSFSheet sheet = null;
	private int sheetCount = 0;
	private ArrayList items = new ArrayList();
	/**
	 * Styles are shared by attribute key, so equal items reuse one workbook style instead of each
	 * creating its own.
	 */
	private Hashtable styles = new Hashtable();
	private Hashtable fonts = new Hashtable();

	private Font font = null;
	private Color foreground = null;
	private Color background = null;
	private boolean underLine = false;
	private int alignment = 0;
	private int verticalAlignment = 0;
	private int textDirection = 0;
	private String itemtype = null;
	private String formatstr = null;
	private Hashtable border = null;

	/** One drawn item: its box in report units, its value and the style it was drawn with. */
	private static final class Item {
		int x1, y1, x2, y2;
		Object value;
		String itemtype;
		HSSFCellStyle style;
	}

	public XLSGraphics2D(String fileName) {
		// A 1x1 image gives plain calls and font metrics a real context. Nothing drawn on it is
		// written.
		super((Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		this.fileName = fileName;
	}

	/**
	 * Lays out the items of the sheet in progress and starts a new one, which is returned so
	 * that the exporter can set its print setup.
	 */
	public HSSFSheet addPage() throws IOException {
		// The pending items belong to the sheet in progress, so they are laid out before the next
		// sheet is created.
		finishSheet();
		sheetCount++;
		// Sheets are named Sheet1, Sheet2 and so on, in the order of addPage calls.
		sheet = workbook.createSheet("Sheet" + sheetCount);
		return sheet;
	}

	/** Lays out the last sheet and writes the workbook to the file. */
	public void close() throws IOException {
		// Items drawn after the last addPage go onto the last sheet here.
		finishSheet();
		OutputStream out = new FileOutputStream(fileName);
		try {
			workbook.write(out);
		} finally {
			out.close();
			// The workbook is closed even when the write fails.
			workbook.close();
		}
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	/** The fill of the next item only; a transparent item does not call it and gets no fill. */
	public void setBackground(Color c) {
		// addItem clears this after each item, so it must be set again before each filled item.
		background = c;
	}

	public Color getBackground() {
		return background;
	}

	public void setFont(Font f) {
		font = f;
		// setFont(null) keeps the image's font, and the cells get the workbook's default font.
		if (f != null) {
			graphics.setFont(f);
		}
	}

	public void setUnderLine(boolean underLine) {
		this.underLine = underLine;
	}

	/** 0 left, 1 centre, 2 right, 3 justified. */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/** 0 top, 1 middle, 2 bottom. */
	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	/** 1 turns the text up by 90 degrees. */
	public void setTextDirection(int textDirection) {
		this.textDirection = textDirection;
	}

	/** "Number" makes a numeric cell, "Image" a picture, "Line" a line shape; else text. */
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	/** The number format of "Number" items, in Excel's pattern syntax. */
	public void setFormatstr(String formatstr) {
		this.formatstr = formatstr;
	}

	/** Sides "T", "B", "L", "R" as LineProperty: width -1 none, 0 solid, 1 dotted, 2 dashed, 3 dash-dot; style the thickness. */
	public void setBorder(Hashtable border) {
		this.border = border;
	}

	public void drawItem(double x, double y, double width, double height, String value) {
		addItem(x, y, width, height, value);
	}

	public void drawItem(double x, double y, double width, double height, Image image) {
		addItem(x, y, width, height, image);
	}

	/** A chart or table drawn as one image. */
	public void drawComp(double x, double y, double width, double height, Image image) {
		addItem(x, y, width, height, image);
	}

	private void addItem(double x, double y, double width, double height, Object value) {
		Item item = new Item();
		// Edges are rounded to whole points. x 10.4 with width 20.4 gives x1 10 and x2 31. Edges
		// less than half a point apart share one grid line.
		item.x1 = (int) Math.round(x);
		item.y1 = (int) Math.round(y);
		item.x2 = (int) Math.round(x + width);
		item.y2 = (int) Math.round(y + height);
		item.value = value;
		item.itemtype = itemtype;
		// The style is taken from the attributes current at draw time, so they must be set before
		// drawItem.
		item.style = getCellStyle();
		items.add(item);
		background = null;
	}

	private void finishSheet() throws IOException {
		// With no sheet or no items, nothing is laid out and pending items are dropped.
		if (sheet == null || items.size() < 1) {
			items = new ArrayList();
			return;
		}
		// Each item adds two x edges and two y edges.
		int[] xs = new int[items.size() * 2];
		int[] ys = new int[items.size() * 2];
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			xs[2 * i] = item.x1;
			xs[2 * i + 1] = item.x2;
			ys[2 * i] = item.y1;
			ys[2 * i + 1] = item.y2;
		}
		// cols and rows are the sorted distinct edges. Column i runs from cols[i] to cols[i + 1].
		int[] cols = toInts(XLSSorter.getArrayList(xs).toArray());
		int[] rows = toInts(XLSSorter.getArrayList(ys).toArray());
		// points to pixels (4/3), pixels to 1/256 of a character of 7 pixels
		for (int i = 0; i < cols.length - 1; i++) {
			// 21 points is 28 pixels, which is 4 characters of 7 pixels, or 4 × 256 = 1024 units.
			// Integer division truncates. The cap is 255 characters, the widest column Excel
			// allows.
			sheet.setColumnWidth(i, Math.min(255 * 256, (cols[i + 1] - cols[i]) * 256 * 4 / 21));
		}
		for (int i = 0; i < rows.length - 1; i++) {
			// Row heights are in points already, so the edge gap is used as it is.
			getRow(i).setHeightInPoints(rows[i + 1] - rows[i]);
		}

		// addMergedRegionUnsafe skips POI's overlap check. This table keeps merged regions from
		// overlapping instead.
		boolean[][] merged = new boolean[rows.length][cols.length];
		HSSFPatriarch patriarch = null;
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			// Every edge is in the array, so binarySearch always finds the exact index. With cols
			// {0, 50, 100}, an item from 0 to 100 gets c1 0 and c2 1.
			int c1 = Arrays.binarySearch(cols, item.x1);
			int c2 = Arrays.binarySearch(cols, item.x2) - 1;
			int r1 = Arrays.binarySearch(rows, item.y1);
			int r2 = Arrays.binarySearch(rows, item.y2) - 1;
			// an item with no width or height covers no cell
			if (c2 < c1 || r2 < r1) {
				continue;
			}
			if ("Line".equals(item.itemtype) || "Image".equals(item.itemtype)) {
				if (patriarch == null) {
					// The drawing patriarch is created only once per sheet, and only when a line
					// or picture needs it.
					patriarch = sheet.createDrawingPatriarch();
				}
				if ("Line".equals(item.itemtype)) {
					// A Line value must be a BufferedImage. Lines get no cell style, value or
					// merge.
					drawLine(patriarch, (BufferedImage) item.value, c1, r1, c2, r2);
					continue;
				}
				// An Image item goes on below, so its cells are also styled and merged under the
				// picture.
				if (item.value != null) {
					drawPicture(patriarch, (Image) item.value, c1, r1, c2, r2);
				}
			}
			for (int r = r1; r <= r2; r++) {
				for (int c = c1; c <= c2; c++) {
					// A later item over the same cells replaces the style an earlier one set
					// there.
					getCell(r, c).setCellStyle(item.style);
				}
			}
			// Only String values become cell values, so picture cells stay empty.
			if (item.value instanceof String) {
				setValue(getCell(r1, c1), item);
			}
			// Only the first item to claim a cell is merged there. A later overlapping item keeps
			// its style and value but stays unmerged.
			if ((c2 > c1 || r2 > r1) && isFree(merged, r1, r2, c1, c2)) {
				sheet.addMergedRegionUnsafe(new CellRangeAddress(r1, r2, c1, c2));
				for (int r = r1; r <= r2; r++) {
					for (int c = c1; c <= c2; c++) {
						merged[r][c] = true;
					}
				}
			}
		}
		// The list is reset so the next sheet starts empty.
		items = new ArrayList();
	}

	private static int[] toInts(Object[] values) {
		int[] ints = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			ints[i] = Integer.parseInt(values[i].toString());
		}
		return ints;
	}

	private static boolean isFree(boolean[][] merged, int r1, int r2, int c1, int c2) {
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				if (merged[r][c]) {
					return false;
				}
			}
		}
		return true;
	}

	private HSSFRow getRow(int r) {
		HSSFRow row = sheet.getRow(r);
		return row != null ? row : sheet.createRow(r);
	}

	private HSSFCell getCell(int r, int c) {
		HSSFRow row = getRow(r);
		HSSFCell cell = row.getCell(c);
		return cell != null ? cell : row.createCell(c);
	}

	/** Numbers may come formatted with thousands separators; what does not parse stays text. */
	private static void setValue(HSSFCell cell, Item item) {
		String value = (String) item.value;
		// An empty value leaves the cell blank but styled.
		if (value.length() == 0) {
			return;
		}
		if ("Number".equals(item.itemtype)) {
			try {
				// Commas are removed before parsing, so "1,234.5" is written as 1234.5.
				cell.setCellValue(Double.parseDouble(value.replace(",", "").trim()));
				return;
			} catch (NumberFormatException e) {
				// written as text below
			}
		}
		cell.setCellValue(value);
	}

	private void drawPicture(HSSFPatriarch patriarch, Image image, int c1, int r1, int c2, int r2) throws IOException {
		// With a null observer, an image whose size is not yet known reports -1 and is skipped.
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0) {
			return;
		}
		BufferedImage picture;
		if (image instanceof BufferedImage) {
			picture = (BufferedImage) image;
		} else {
			// Other images are redrawn into ARGB so the PNG keeps their transparency.
			picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics g = picture.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		int index = workbook.addPicture(png.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
		// The anchor runs from the top-left of (c1, r1) to the top-left of (c2 + 1, r2 + 1), so
		// the picture is stretched over exactly the item's cells.
		patriarch.createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) c1, r1, (short) (c2 + 1), r2 + 1), index);
	}

	/**
	 * LineItem sends a plain line as an image of the line on white, as wide or as high as the
	 * line is thick; the shape takes its thickness and the colour of its first non-white pixel.
	 */
	private static void drawLine(HSSFPatriarch patriarch, BufferedImage image, int c1, int r1, int c2, int r2) {
		// A square image counts as horizontal.
		boolean horizontal = image.getWidth() >= image.getHeight();
		HSSFClientAnchor anchor;
		if (horizontal) {
			// A horizontal line runs along the top edge of row r1, and a vertical one along the
			// left edge of column c1.
			anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) c1, r1, (short) (c2 + 1), r1);
		} else {
			anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) c1, r1, (short) c1, r2 + 1);
		}
		HSSFSimpleShape line = patriarch.createSimpleShape(anchor);
		line.setShapeType(HSSFSimpleShape.OBJECT_TYPE_LINE);
		// The shorter side, in pixels, is taken as the thickness in points. A 100 x 2 image gives
		// a 2 pt line.
		line.setLineWidth(Math.min(image.getWidth(), image.getHeight()) * HSSFShape.LINEWIDTH_ONE_PT);
		// An all-white image leaves rgb 0, so the line is black.
		int rgb = 0;
		int length = horizontal ? image.getWidth() : image.getHeight();
		for (int i = 0; i < length; i++) {
			int pixel = horizontal ? image.getRGB(i, 0) : image.getRGB(0, i);
			// Alpha is masked off, so a transparent white pixel also counts as white.
			if ((pixel & 0xFFFFFF) != 0xFFFFFF) {
				rgb = pixel & 0xFFFFFF;
				break;
			}
		}
		line.setLineStyleColor(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
	}

	private HSSFCellStyle getCellStyle() {
		// A data format is set only for Number items with a non-empty formatstr.
		boolean number = "Number".equals(itemtype) && formatstr != null && formatstr.length() > 0;
		StringBuffer key = new StringBuffer();
		// The key must hold every attribute the style is built from. An attribute missing here
		// would let differing items share one style.
		key.append(alignment).append('|').append(verticalAlignment).append('|').append(textDirection);
		key.append('|').append(rgb(background)).append('|').append(number ? formatstr : "");
		String[] sides = {"T", "B", "L", "R"};
		for (int i = 0; i < sides.length; i++) {
			LineProperty line = border == null ? null : (LineProperty) border.get(sides[i]);
			if (line != null) {
				key.append('|').append(line.getWidth()).append(',').append(line.getStyle()).append(',').append(rgb(line.getColor()));
			} else {
				key.append("|-");
			}
		}
		HSSFFont cellFont = getCellFont();
		// The font index is part of the key, so items that differ only in font get separate
		// styles.
		key.append('|').append(cellFont.getIndex());

		HSSFCellStyle style = (HSSFCellStyle) styles.get(key.toString());
		if (style != null) {
			return style;
		}
		style = workbook.createCellStyle();
		style.setFont(cellFont);
		style.setWrapText(true);
		style.setAlignment(alignment == 1 ? HorizontalAlignment.CENTER : alignment == 2 ? HorizontalAlignment.RIGHT
				: alignment == 3 ? HorizontalAlignment.JUSTIFY : HorizontalAlignment.LEFT);
		style.setVerticalAlignment(verticalAlignment == 1 ? VerticalAlignment.CENTER
				: verticalAlignment == 2 ? VerticalAlignment.BOTTOM : VerticalAlignment.TOP);
		if (textDirection == 1) {
			style.setRotation((short) 90);
		}
		if (background != null) {
			style.setFillForegroundColor(colorIndex(background));
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		if (number) {
			style.setDataFormat(workbook.createDataFormat().getFormat(formatstr));
		}
		if (border != null) {
			LineProperty line = (LineProperty) border.get("T");
			if (line != null) {
				style.setBorderTop(borderStyle(line));
				style.setTopBorderColor(colorIndex(line.getColor()));
			}
			line = (LineProperty) border.get("B");
			if (line != null) {
				style.setBorderBottom(borderStyle(line));
				style.setBottomBorderColor(colorIndex(line.getColor()));
			}
			line = (LineProperty) border.get("L");
			if (line != null) {
				style.setBorderLeft(borderStyle(line));
				style.setLeftBorderColor(colorIndex(line.getColor()));
			}
			line = (LineProperty) border.get("R");
			if (line != null) {
				style.setBorderRight(borderStyle(line));
				style.setRightBorderColor(colorIndex(line.getColor()));
			}
		}
		styles.put(key.toString(), style);
		return style;
	}

	private HSSFFont getCellFont() {
		String key = (font == null ? "" : font.getName() + "|" + font.getStyle() + "|" + font.getSize2D())
				+ "|" + underLine + "|" + rgb(foreground);
		HSSFFont cellFont = (HSSFFont) fonts.get(key);
		if (cellFont != null) {
			return cellFont;
		}
		cellFont = workbook.createFont();
		if (font != null) {
			cellFont.setFontName(font.getName());
			// The size is rounded to whole points, so 10.5 becomes 11.
			cellFont.setFontHeightInPoints((short) Math.round(font.getSize2D()));
			cellFont.setBold(font.isBold());
			cellFont.setItalic(font.isItalic());
		}
		if (underLine) {
			cellFont.setUnderline(HSSFFont.U_SINGLE);
		}
		if (foreground != null) {
			cellFont.setColor(colorIndex(foreground));
		}
		fonts.put(key, cellFont);
		return cellFont;
	}

	private static BorderStyle borderStyle(LineProperty line) {
		// Per setBorder, LineProperty style is the thickness and width is the kind. A thickness of
		// 0 or less gives no border.
		int thick = line.getStyle();
		int kind = thick <= 0 ? -1 : line.getWidth();
		if (kind == 0) {
			// Thickness 1 is thin, 2 medium, and anything above is thick. Dotted borders ignore
			// thickness.
			return thick == 1 ? BorderStyle.THIN : thick == 2 ? BorderStyle.MEDIUM : BorderStyle.THICK;
		} else if (kind == 1) {
			return BorderStyle.DOTTED;
		} else if (kind == 2) {
			return thick == 1 ? BorderStyle.DASHED : BorderStyle.MEDIUM_DASHED;
		} else if (kind == 3) {
			return thick == 1 ? BorderStyle.DASH_DOT : BorderStyle.MEDIUM_DASH_DOT;
		} else if (kind > 3) {
			return thick == 1 ? BorderStyle.DASH_DOT_DOT : BorderStyle.MEDIUM_DASH_DOT_DOT;
		}
		return BorderStyle.NONE;
	}

	/** The nearest colour of the workbook's palette. */
	private short colorIndex(Color c) {
		if (c == null) {
			// A null colour gives the automatic colour.
			return HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex();
		}
		return workbook.getCustomPalette().findSimilarColor(c.getRed(), c.getGreen(), c.getBlue()).getIndex();
	}

	private static String rgb(Color c) {
		// "-" keeps a null colour apart from every real colour in the keys.
		return c == null ? "-" : Integer.toString(c.getRGB());
	}

	// The other Graphics2D calls draw on the unsaved image, which is never disposed.

	public void dispose() {
	}
}
