package chart;

import app.expr.node.CellFormat;
import app.expr.node.FontStyle;

import com.syroria.util.PassThroughGraphics2D;
import com.syroria.xls.XLSSorter;

import hwp.CellRecord;
import hwp.CharShapeTable;
import hwp.GridLayout2;
import hwp.HwpCellInfo;
import hwp.HwpEllipse;
import hwp.HwpImage;
import hwp.HwpLine;
import hwp.LayoutObject;
import hwp.Paragraph;
import hwp.ParagraphWriter;
import hwp.RectangleShape;
import hwp.TableShape;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Drawing surface of the HML export. The report items set the style of their cell (font, colours,
 * alignment, borders, line) and draw it: text cells become the cells of tables, and "LINE",
 * "CIRCLE" and "RECTANGLE" cells and images become drawing objects on the current page of the
 * CharShapeTable. When buffered, the text cells of a page are kept until flush, which joins
 * adjoining cells into tables as the HWP surface (hwp.render.ReportGraphics) does; otherwise each
 * text cell is a table of its own. Every other Graphics2D call goes to the graphics of the image
 * given, so it leaves nothing in the document.
 */
public class RtfGraphics2D extends PassThroughGraphics2D {

	private final CharShapeTable document;

	private final boolean buffered;

	/** Text cells of the page, waiting for flush. */
	private ArrayList cells = new ArrayList();

	/** Tables built from the cells by flush. */
	private ArrayList tableModels = new ArrayList();

	private int[] colEdges = null;
	private int[] rowEdges = null;
	private HwpCellInfo[] cellGrid = null;
	/** Grid slots across (x) and down (y); cellGrid holds x * colCount + y. */
	private int rowCount = 0;
	private int colCount = 0;

	private String fontName = "";
	private int fontStyle = 0;
	private int fontSize = 10;
	private boolean underline;
	private boolean strike;

	private Color foreground;
	/** Fill of the next cell or shape; null leaves it transparent. */
	private Color background;

	private int horizontalAlign;
	private int verticalAlign;

	/** Cell borders by side: "T", "B", "L", "R". */
	private Hashtable borders;

	/** Outline of lines and shapes: line type -1 none, 0 solid, 1 dotted, 2 dashed, 3 dash-dot. */
	private int lineType;
	private int thickness = 1;
	/** 1 draws a line from the bottom left to the top right. */
	private int lineDir;
	/** Corner size of rectangles. */
	private int edgeWidth;

	/**
	 * buffered is the canvas's visible flag: set, the text cells of a page are joined into tables
	 * by flush.
	 */
	public RtfGraphics2D(CharShapeTable document, Image image, boolean buffered) {
		// The image's own Graphics backs the colour, font and metrics calls.
		super((Graphics2D) image.getGraphics());
		this.document = document;
		this.buffered = buffered;
	}

	/** Starts an item: no style of the item before carries over. */
	public final void reset() {
		fontName = "";
		fontStyle = 0;
		fontSize = 10;
		underline = false;
		strike = false;
		foreground = null;
		background = null;
		horizontalAlign = 0;
		verticalAlign = 0;
		borders = null;
		lineType = 0;
		thickness = 1;
		lineDir = 0;
		edgeWidth = 0;
	}

	public final void resetStyle() {
		reset();
	}

	public final void beginCell() {
		reset();
	}

	/** The items' text is drawn by the draw calls; there is none kept here. */
	public final void clearText() {
	}

	/** Font of the text drawn next, style as java.awt.Font; -1 leaves the default. */
	public final void setFontInfo(String name, int style, int size) {
		// null or -1 fall back to the defaults reset uses, so a partial call leaves the font as a
		// new item has it.
		this.fontName = name == null ? "" : name;
		this.fontStyle = style == -1 ? 0 : style;
		this.fontSize = size == -1 ? 10 : size;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final void setUnderlined(boolean underlined) {
		setUnderline(underlined);
	}

	public final void setStrike(boolean strike) {
		this.strike = strike;
	}

	public final void setStrikeThrough(boolean strike) {
		setStrike(strike);
	}

	/** Colour of the text, and of the outline of lines and shapes. */
	public final void setForeground(Color color) {
		this.foreground = color;
	}

	public final void setColor(Color color) {
		this.foreground = color;
		// The backing graphics also gets the colour, for the calls that go to it; null is not
		// passed on.
		if (color != null)
			graphics.setColor(color);
	}

	public final void setBackground(Color color) {
		this.background = color;
	}

	public final Color getBackground() {
		return background;
	}

	/** 0 left, 1 centre, 2 right. */
	public final void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public final void setHAlign(int horizontalAlign) {
		setHorizontalAlign(horizontalAlign);
	}

	/** 0 top, 1 middle, 2 bottom. */
	public final void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public final void setVAlign(int verticalAlign) {
		setVerticalAlign(verticalAlign);
	}

	/**
	 * The cell's vertical position, as in the HWP surface, whose colour index is the vertical
	 * alignment of the cell (TextItem hands it getVAlign()).
	 */
	public final void setColorIndex(int colorIndex) {
		setVerticalAlign(colorIndex);
	}

	/** The item's border lines (LineProperty by side), drawn around the next cell. */
	public final void applyBorders(Hashtable borders) {
		this.borders = borders;
	}

	public final void setBorders(Hashtable borders) {
		applyBorders(borders);
	}

	public final void setBorderProps(Hashtable borders) {
		applyBorders(borders);
	}

	public final void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public final void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public final void setLineDir(int lineDir) {
		this.lineDir = lineDir;
	}

	public final void setEdgeWidth(int edgeWidth) {
		this.edgeWidth = edgeWidth;
	}

	/** An empty cell, or a cell of one line of text, with no margins. */
	public final void drawText(double x, double y, double width, double height, String str) {
		drawCell(x, y, width, height, str, null, "", 0, 0, 0, 0, 0, 0);
	}

	/**
	 * A cell of kind "" (text), or a "LINE", "CIRCLE" or "RECTANGLE" drawing object, with the
	 * current style. The margins are in points; textDirection 1 writes vertically.
	 */
	public final void drawText(double x, double y, double width, double height, String str, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, null, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	public final void drawStyledText(double x, double y, double width, double height, String str, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, null, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	public final void drawStyledTextCell(double x, double y, double width, double height, String str, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, null, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	public final void drawShape(double x, double y, double width, double height, String str, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, null, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	/** A cell whose text has runs in their own fonts (the item's text style). */
	public final void drawText(double x, double y, double width, double height, String str, CellFormat format, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, format, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	public final void drawTextBlock(double x, double y, double width, double height, String str, CellFormat format, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, format, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	public final void drawTextWithStyle(double x, double y, double width, double height, String str, CellFormat format, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		drawCell(x, y, width, height, str, format, kind, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin, textDirection);
	}

	private void drawCell(double x, double y, double width, double height, String str, CellFormat format, String kind,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
		if (str == null)
			str = "";
		// Line type -1 draws no outline; otherwise an unset foreground outlines in black.
		Color lineColor = (lineType == -1) ? null : (foreground == null ? Color.black : foreground);
		LayoutObject shape = null;
		if ("LINE".equals(kind)) {
			shape = new HwpLine(lineDir == 1, lineStyleOf(lineType), thickness, lineColor);
		} else if ("CIRCLE".equals(kind)) {
			shape = new HwpEllipse(lineStyleOf(lineType), thickness, lineColor, background);
		} else if ("RECTANGLE".equals(kind)) {
			RectangleShape rectangle = new RectangleShape();
			rectangle.setBorderWidth(thickness);
			rectangle.setLineColor(lineColor);
			rectangle.setFillColor(background);
			// The corner size as a share of the shorter side, 50 giving half circles.
			int side = (int) Math.min(width, height);
			// Integer percent of the shorter side, capped at 50: edgeWidth 10 on a 100 by 40 box
			// gives 10 * 100 / 40 = 25, and edgeWidth 30 gives 75, so 50. A zero or negative side
			// gives 0 instead of dividing by zero.
			rectangle.setRatio(side <= 0 ? 0 : Math.min(50, edgeWidth * 100 / side));
			rectangle.setCaption(str);
			shape = rectangle;
		}
		if (shape != null) {
			addObject(shape, x, y, width, height);
		} else {
			// An alignment outside 0 to 2 is taken as the nearer end.
			ParagraphWriter text = new ParagraphWriter(document, runsOf(str, format), Math.max(0, Math.min(horizontalAlign, 2)));
			text.setContent(str);
			// Box values are truncated to whole units, so 10.7 becomes 10. Cell edges must match
			// exactly for cells to share grid slots.
			CellRecord cell = new CellRecord((int) x, (int) y, (int) width, (int) height, text,
					document.getBorderFillIndex(borders, background), verticalAlign, textDirection,
					leftMargin, rightMargin, topMargin, bottomMargin);
			cells.add(cell);
			// Unbuffered, each text cell is flushed at once, so its grid holds only itself and it
			// becomes a table of one cell.
			if (!buffered)
				flush();
		}
		// The fill applies only to the item it was set for.
		background = null;
	}

	/** The report's line types -1 to 3 as the outline codes of HwpShapeComponent. */
	private static int lineStyleOf(int lineType) {
		// Solid (0) and any unknown type map to 2.
		switch (lineType) {
			case -1:
				return 0;
			case 1:
				return 1;
			case 2:
				return 3;
			case 3:
				return 4;
			default:
				return 2;
		}
	}

	/**
	 * The runs of the text, as ParagraphWriter reads them from Paragraphs: start and end offsets
	 * as indent and line spacing, font name as size, style as space before, font size as space
	 * after. The format's runs (FontStyle: start and last index, their own font where set) split
	 * the text; the rest is in the current font.
	 */
	private Vector runsOf(String str, CellFormat format) {
		// Underline and strike go in bits 4 and 8, beside the java.awt.Font bits for bold (1) and
		// italic (2).
		int style = fontStyle | (underline ? 4 : 0) | (strike ? 8 : 0);
		Vector runs = new Vector();
		int pos = 0;
		if (format != null) {
			Vector items = format.getItems();
			for (int i = 0; i < items.size(); i++) {
				FontStyle fs = (FontStyle) items.get(i);
				// fontSize is the run's first index and fontSizeOrLevel its last, inclusive, hence
				// the + 1. Starts are raised to pos so no text goes into two runs, and ends are
				// cut at the text length. A run ending at or before pos is dropped. For "abcdef"
				// and a run 2 to 3: [0,2) current font, [2,4) the run's, [4,6) current font.
				int start = Math.max(fs.fontSize, pos);
				int end = Math.min(fs.fontSizeOrLevel + 1, str.length());
				if (start >= end)
					continue;
				if (start > pos)
					runs.add(run(pos, start, fontName, style, fontSize, foreground));
				int runStyle = fs.fontStyleCode == -1 ? fontStyle : fs.fontStyleCode;
				runs.add(run(start, end, fs.fontName.equals("") ? fontName : fs.fontName,
						runStyle | (underline ? 4 : 0) | (strike ? 8 : 0),
						fs.fontSizeValue == -1 ? fontSize : fs.fontSizeValue,
						fs.fontColor == null ? foreground : fs.fontColor));
				pos = end;
			}
		}
		// An empty text with no runs still gets the run [0,0), so a paragraph always has at least
		// one run.
		if (pos < str.length() || runs.size() == 0)
			runs.add(run(pos, str.length(), fontName, style, fontSize, foreground));
		return runs;
	}

	private static Paragraph run(int start, int end, String font, int style, int size, Color color) {
		Paragraph run = new Paragraph();
		run.setIndent(start);
		run.setLineSpacing(end);
		run.setSize(font);
		run.setSpaceBefore(style);
		run.setSpaceAfter(size);
		run.setColor(color);
		return run;
	}

	/** The object on the current page, placed at x, y from the page's top left corner. */
	private void addObject(LayoutObject object, double x, double y, double width, double height) {
		// Double to short goes through int, so fractions are cut and values past 32767 wrap.
		object.setExtraSpace((short) x);
		object.setOuterX((short) y);
		object.setWidth((short) width);
		object.setHeight((short) height);
		document.addObject(object);
	}

	public final void drawImage(double x, double y, double width, double height, Image im) {
		drawImageCell(x, y, width, height, im, 0);
	}

	public final void drawImageCell(double x, double y, double width, double height, Image im) {
		drawImageCell(x, y, width, height, im, 0);
	}

	/** The image as a PNG picture filling the box. */
	public final void drawImageCell(double x, double y, double width, double height, Image im, int itemType) {
		if (im == null)
			return;
		BufferedImage bufferedImage;
		if (im instanceof BufferedImage) {
			bufferedImage = (BufferedImage) im;
		} else {
			// The image must already be loaded, since getWidth(null) is -1 until its size is
			// known. Other image kinds are copied into an ARGB image of the same size.
			bufferedImage = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			bufferedImage.createGraphics().drawImage(im, 0, 0, null);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(bufferedImage, "PNG", out);
		} catch (IOException e) {
			// IOException is rethrown unchecked, so the draw calls need not declare it.
			throw new UncheckedIOException(e);
		}
		addObject(new HwpImage(out.toByteArray(), "png"), x, y, width, height);
	}

	/**
	 * Ends the page: the text cells drawn since the last flush become tables of the current page.
	 */
	public final void flush() {
		// The steps must run in this order: the grid gives the edges the index needs, and the
		// index gives the cellGrid that splitCells and writeTable read.
		if (cells.size() > 0) {
			buildGrid();
			buildCellIndex();
			splitCells();
			for (int i = 0; i < tableModels.size(); i++)
				writeTable((GridLayout2) tableModels.get(i));
		}
		// Fresh lists after each flush mean the next batch of cells starts an independent grid and
		// set of tables.
		cells = new ArrayList();
		tableModels = new ArrayList();
	}

	/** The sorted distinct left and right edges (colEdges) and top and bottom edges (rowEdges). */
	private void buildGrid() {
		int[] xs = new int[cells.size() * 2];
		int[] ys = new int[cells.size() * 2];
		for (int i = 0; i < cells.size(); i++) {
			CellRecord cell = (CellRecord) cells.get(i);
			xs[i * 2] = cell.getX();
			xs[i * 2 + 1] = cell.getX() + cell.getWidth();
			ys[i * 2] = cell.getY();
			ys[i * 2 + 1] = cell.getY() + cell.getHeight();
		}
		// Elements are read back by their text, so toInts takes whatever number type the list
		// holds.
		colEdges = toInts(XLSSorter.getArrayList(xs));
		rowEdges = toInts(XLSSorter.getArrayList(ys));
	}

	private static int[] toInts(ArrayList list) {
		int[] values = new int[list.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = Integer.parseInt(list.get(i).toString());
		return values;
	}

	private static int indexOfEdge(int[] edges, int value) {
		for (int i = 0; i < edges.length; i++)
			if (edges[i] == value)
				return i;
		return -1;
	}

	/**
	 * Puts each cell into every grid slot it covers; its row and column are those of its top left
	 * slot. A later cell over the same slots replaces an earlier one.
	 */
	private void buildCellIndex() {
		// rowCount counts x slots and colCount y slots, matching cellGrid[x * colCount + y]. The
		// edges came from these same cells, so indexOfEdge always finds them here. Cells
		// (0,0,50,20) and (50,0,30,20) give colEdges {0, 50, 80}, rowEdges {0, 20}, rowCount 2,
		// colCount 1, and the second cell in slot 1.
		rowCount = colEdges.length - 1;
		colCount = rowEdges.length - 1;
		cellGrid = new HwpCellInfo[rowCount * colCount];
		for (int i = 0; i < cells.size(); i++) {
			CellRecord cell = (CellRecord) cells.get(i);
			int xStart = indexOfEdge(colEdges, cell.getX());
			int xEnd = indexOfEdge(colEdges, cell.getX() + cell.getWidth());
			int yStart = indexOfEdge(rowEdges, cell.getY());
			int yEnd = indexOfEdge(rowEdges, cell.getY() + cell.getHeight());
			cell.setCol(xStart);
			cell.setRow(yStart);
			HwpCellInfo info = new HwpCellInfo(cell);
			for (int xi = xStart; xi < xEnd; xi++)
				for (int yi = yStart; yi < yEnd; yi++)
					cellGrid[xi * colCount + yi] = info;
		}
	}

	/**
	 * One TableShape from a laid out part of the grid, placed relative to the body (the page less
	 * its left and top margins), with its cells in row order.
	 */
	private void writeTable(GridLayout2 model) {
		model.computeSpans(cellGrid, rowCount, colCount, colEdges, rowEdges);
		TableShape table = new TableShape(document);
		ArrayList items = model.getItems();
		for (int i = 0; i < items.size(); i++) {
			HwpCellInfo info = (HwpCellInfo) items.get(i);
			CellRecord cell = info.getRecord();
			cell.setRowOffset(info.getLeft());
			cell.setColOffset(info.getRight());
			table.addCell(cell);
		}
		// Tables are placed from the body's top left, while drawing objects are placed from the
		// page's top left in addObject.
		table.setExtraSpace((short) (model.getX() - document.getLeft()));
		table.setOuterX((short) (model.getY() - document.getTop()));
		table.setWidth((short) model.getSpanWidth());
		table.setHeight((short) model.getSpanHeight());
		document.addObject(table);
	}

/**
* Split set of cells into cell rect
 */
	private void splitCells() {
		
		HwpCellInfo lastCell;
		HwpCellInfo curCell;
		GridLayout2 lastModel = null;
		
		boolean blocking = false;
		GridLayout2 curModel = null;
		ArrayList lastModels = new ArrayList();
		ArrayList curModels = new ArrayList();
		
		int curRowStart = 0, curColEnd = 0;
		int lastRowStart, lastRowEnd, lastColStart, lastColEnd;
		int curRowEnd;
		
		int r, i, j, k;
		
		// Columns are scanned left to right; models found in the previous column (lastModels) are
		// compared with those of the current column (curModels) to merge horizontally adjacent
		// blocks.
		for (int c = 0; c < colCount; c++) {
			
			int curColStart = c - 1;
			
			blocking = false;
			
			for (r = 0; r < rowCount; r++) {
				curCell = cellGrid[r * colCount + c];
				
				// A null slot ends the current vertical run, so the next non-null slot starts a
				// new model.
				if (curCell == null) {
					blocking = false;
					
				}else {
					if (!blocking) {
						curModel = new GridLayout2();
						curModels.add(curModel);
						curModel.setRange(r, c);
						blocking = true;
						
					}else {
						curModel.setRange(r, c);
						
					}
				}
			}
			
			// In the first column there is no previous column to join.
			if (lastModels.size() > 0) {
				
				//models split off below are not revisited in this column
				int lastSize = lastModels.size();
				for (i = 0; i < lastSize; i++) {
					
					lastModel = (GridLayout2)lastModels.get(i);
					
					lastRowStart = lastModel.getStartRow();
					lastRowEnd = lastModel.getEndRow();
					lastColStart = lastModel.getStartCol();
					lastColEnd = lastModel.getEndCol();
					
					for (j = 0; j < curModels.size(); j++) {
						
						curModel = (GridLayout2)curModels.get(j);
						
						curRowStart = curModel.getStartRow();
						curRowEnd = curModel.getEndRow();
						curColStart = curModel.getStartCol();
						curColEnd = curModel.getEndCol();
						
						// A previous block with exactly the same row span is extended into this
						// column, and the old one is flagged split so it is not emitted on its
						// own.
						if (lastRowStart == curRowStart && lastRowEnd == curRowEnd) {
							curModel.setStartCol(lastColStart);
							lastModel.setDirty(true);
							break;
							
						}else {
							// True only when the two row spans overlap.
							boolean rowIntersects = (lastRowStart <= curRowEnd) && (curRowStart <= lastRowEnd);
							
							if (rowIntersects) {
								int tIndex = curRowStart;
								// Goes from the first row both blocks share until past the last
								// row of the previous block.
								for (k = Math.max(curRowStart, lastRowStart); k >= lastRowStart && k <= lastRowEnd; k++){
									// The same HwpCellInfo in this column and the one to its left
									// marks a cell spanning both columns, which forces the blocks
									// to join at that row.
									if (cellGrid[k * colCount + c] == cellGrid[k * colCount + (c - 1)]) {
										lastModel.setDirty(true);
										curModel.setStartCol(lastColStart);
										
										// Rows of the previous block above the joining row are
										// split off into their own model so they stay separate.
										if (k > lastRowStart) {
											GridLayout2 newM = new GridLayout2();
											newM.setStartRow(lastRowStart);
											newM.setEndRow(k - 1);
											newM.setStartCol(lastColStart);
											newM.setEndCol(lastColEnd);
											
											lastModels.add(newM);
											
											lastModel.setStartRow(k);
											lastRowStart = lastModel.getStartRow();
										}
										
										// Rows of the current block above the joining row likewise
										// become a separate model.
										if (k > tIndex) {
											GridLayout2 subLastModel = new GridLayout2();
											subLastModel.setStartRow(tIndex);
											subLastModel.setEndRow(k - 1);
											subLastModel.setStartCol(curColStart);
											subLastModel.setEndCol(curColEnd);
											
											curModels.add(subLastModel);
											
											curModel.setStartRow(k);
										}
										// Advances k past every further row covered by the same
										// spanning cell.
										for (int z = k + 1; z <= lastRowEnd; z++)
											if (cellGrid[k * colCount + c] == cellGrid[z * colCount + c])
												k = z;
												
										// Rows of the previous block below the spanning cell
										// remain a model of their own, no longer split.
										if (k < lastRowEnd) {
											lastModel.setStartRow(k + 1);
											lastModel.setEndRow(lastRowEnd);
											lastModel.setStartCol(lastColStart);
											lastModel.setEndCol(lastColEnd);
											
											lastModel.setDirty(false);
											
											lastRowStart = lastModel.getStartRow();
											lastRowEnd = lastModel.getEndRow();
											lastColStart = lastModel.getStartCol();
											lastColEnd = lastModel.getEndCol();
										}
										
										// Rows of the current block below the spanning cell are
										// cut into a new model.
										if (k < curRowEnd) {
											curModel.setEndRow(k);
											
											GridLayout2 subLastModel = new GridLayout2();
											subLastModel.setStartRow(k + 1);
											subLastModel.setEndRow(curRowEnd);
											subLastModel.setStartCol(curColStart);
											subLastModel.setEndCol(curColEnd);
											
											curModels.add(subLastModel);
											
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Only previous-column models that were not merged into a current one are final
			// tables.
			for (j = 0; j < lastModels.size(); j++) {
				
				lastModel = (GridLayout2)lastModels.get(j);
				
				if (!lastModel.isDirty())
					tableModels.add(lastModel);
					
			}
			
			// The current column's models become the previous ones for the next column.
			lastModels = new ArrayList();
			
			for (r = 0; r < curModels.size(); r++)
				lastModels.add(curModels.get(r));
				
			curModels = new ArrayList();
		}
		
		// Models still open after the last column are emitted the same way.
		for (i = 0; i < lastModels.size(); i++) {
			
			lastModel = (GridLayout2)lastModels.get(i);
			
			if (!lastModel.isDirty())
				tableModels.add(lastModel);
		}
	}
}
