/*
 * Turns a report renderer's drawing calls into records on a RecordWriter, or buffers them as table
 * cells, and gathers any text drawn through drawString into one string. Setters for font,
 * alignment, borders and colors change state that the next drawText, drawTextWithData or
 * drawImageCell call reads, and the two color indexes go back to 0 and 7 after each of those
 * calls. When buffering is on, drawText only stores CellData, and flush must run buildGrid,
 * buildCellIndex, splitCells and layoutTables in that order before it hands each TableModel to the
 * writer. Most Graphics2D operations do nothing, while color, font and font metrics go to the
 * Graphics2D of the wrapped image.
 */
package hwp.render;

import app.table.CellData;
import app.table.RecordWriter;
import app.table.TableModel;

import app.expr.node.LineProperty;

import app.border.ImageUtil;
import app.border.ImageEncoder2;

import com.syroria.xls.XLSSorter;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;

public class ReportGraphics extends Graphics2D{

	final int CONST_A0=0;
	final int CONST_A1=1;
	final int CONST_A2=2;
	
	final int CONST_B0=0;
	final int CONST_B1=1;
	final int CONST_B2=2;

	/**
	 * Indexes into borderStyles: applyBorders stores the left side at C0, the right at C1, the top
	 * at C2 and the bottom at C3.
	 */
	final byte CONST_C0=0;
	final byte CONST_C1=1;
	final byte CONST_C2=2;
	final byte CONST_C3=3;
	final byte CONST_C4=4;

	final int CONST_D0=0;
	final int CONST_D1=1;
	final int CONST_D2=2;
	final int CONST_D3=3;

	/**
	 * Values of borderType set by applyBorders: E1 when only the DD line is drawn, E2 when only DU
	 * is, E3 when both are and E0 when neither is.
	 */
	final byte CONST_E0=0;
	final byte CONST_E1=1;
	final byte CONST_E2=2;
	final byte CONST_E3=3;
	
	private RecordWriter writer;
	
	//font info
	private String fontName;
	/**
	 * Holds the code chosen by setFontInfo, plus bit 4 once a draw call finds underlined set.
	 */
	private int fontStyle;
	private int fontSize;
	
	private boolean underlined=false;
	
	//cell format info
	private int horizontalAlign;
	private int verticalAlign;
	/**
	 * One border code from 0 to 3 per side, indexed by the CONST_C values; the same array is
	 * passed to the writer in unbuffered mode.
	 */
	private byte[] borderStyles;
	private byte borderType;
	
	/**
	 * When true, text calls only collect CellData and flush builds tables from them; when false,
	 * each call writes a record at once and flush returns without doing anything.
	 */
	private boolean buffered;
	
	//buffered cells
	private ArrayList cells;
	//table models built from the buffered cells
	private ArrayList tableModels;
	
	//column edge position
	private int[] colEdges = null;
	//row edge position
	private int[] rowEdges = null;
	/**
	 * One slot per grid cell between adjacent edges, holding the CellData that covers it or null;
	 * a cell spanning several slots sits in each of them as the same reference, which splitCells
	 * compares with ==.
	 */
	private CellData[] cellGrid = null;

	private int gridSize;
	//number of row
	private int rowCount = 0;
	//number of column
	private int colCount = 0;
	
	//only text
	private String text = "";
	/**
	 * Baseline of the previous drawString call, used to decide whether new text joins the current
	 * line or starts a new one.
	 */
	private float lastY;
	
	//only image
	public Image image;
	/**
	 * Taken from image; color and font calls go to it, so getFontMetrics measures with the image's
	 * graphics.
	 */
	public Graphics2D graphics;
	
	//foreGroundColor
	private byte foregroundIndex;
	//backGroundColor
	private byte backgroundIndex;

   /**
    * Searched by colorIndexOf; index 0 is the default foreground and 7 the default background.
    */
   final Color[] palette = {
      new Color(0, 0, 0),		//Black rgb(0,0,0)
      new Color(0, 0, 255),		//Blue rgb(0,0,255)
      new Color(0, 255, 0),		//Green rgb(0,255,0)
      new Color(0, 255, 255),	//Cyan rgb(0,255,255)
      new Color(255, 0, 0),		//Red rgb(255,0,0)
      new Color(255, 0, 255),	//Magenta rgb(255,0,255)
      new Color(255, 255, 0),	//Yellow rgb(255,255,0)
      new Color(255, 255, 255)	//White rgb(255,255,255)
   };
	
/**
 * Constructor
 *
 * @param	writer		RecordWriter instance 
 * @param	image		Image instance
 * @param	cache		processing result cache flag
 *  
 * @throws None
 *
 */
	public ReportGraphics(RecordWriter writer,Image image, boolean cache) {
		this.image = image;
		// image must not be null, because its graphics are fetched here.
		this.graphics = (Graphics2D)this.image.getGraphics();
		this.buffered = cache;
		this.cells = new ArrayList();
		this.tableModels = new ArrayList();
		this.writer = writer;
		this.fontName = "";
		this.fontStyle = 0;
		this.fontSize = 0;
		this.horizontalAlign = 0;
		this.verticalAlign = 0;
		this.borderStyles = new byte[4];
		// Every side starts at border code 1 until applyBorders or applyBorderStyle changes it.
		for(int i = 0; i < 4; i++)
			this.borderStyles[i] = 1;
		this.foregroundIndex = 0;
		this.backgroundIndex = 7;
		this.borderType = 0;
	}

/**
 * Return content of Text
 *
 * @param   None	 
 * 
 * @return  text
 *   
 * @throws  None
 *
 */
	public final String getText() {
		// Each call removes at most one trailing newline and writes the shorter string back into
		// text, so for "a\n\n" the first call returns "a\n" and the next returns "a".
		if (text != null && text.length() > 0)
			if (text.charAt(text.length() - 1) == '\n')
				text = text.substring(0, text.length() - 1);
		return text;
	}

	/** Same as getText. */
	public final String readText() {
		return getText();
	}

/**
 * Set font info
 *  
 * @param	name		Font name
 * @param	style		Font style
 * @param	size		Font size
 *   
 * @throws  None
 *
 */
	public final void setFontInfo(String name, int style, int size) {
		//set font name
		this.fontName = name;
		//set font size
		this.fontSize = size;
		//set font style
		switch (style) {
			// Codes 1 and 2 swap, so 1 becomes 2 and 2 becomes 1; 3 stays 3, and 0 or any other
			// value becomes 0.
			case 0:
			default:
				this.fontStyle = 0;
				break;
			case 1:
				this.fontStyle = 2;
				break;
			case 2:
				this.fontStyle = 1;
				break;
			case 3:
				this.fontStyle = 3;
				break;
		}
	}

	/** Same as setFontInfo. */
	public final void setFont(String name, int style, int size) {
		setFontInfo(name, style, size);
	}

/**
 * Set underlined of fontStyle
 *  
 * @param	underlined
 *   
 * @throws  None
 *
 */
	public final void setOutlined(boolean underlined) {
		this.underlined = underlined;
	}

	/** Same as setOutlined: the style bit it sets is the HWP 3 underline. */
	public final void setUnderlined(boolean underlined) {
		setOutlined(underlined);
	}

/**
 * Set Horizontal align of cells 
 *
 * @param	horizontalAlign		align style	
 *  
 * @throws  None
 *
 */
	public final void setHorizontalAlign(int horizontalAlign) {
		// Maps 0 to 5, 1 to 3 and 2 to 2; any other input becomes 6.
		switch (horizontalAlign) {
			case 0:
				this.horizontalAlign = 5;
				break;
			case 1:
				this.horizontalAlign = 3;
				break;
			case 2:
				this.horizontalAlign = 2;
				break;
			default:
				this.horizontalAlign = 6;
				break;
		}
	}

/**
 * Set vertical alignment of cells 
 *  
 * @param	verticalAlign		vertical alignment of the cell
 *   
 * @throws  None
 *
 */
	public final void setColorIndex(int verticalAlign) {
		// Only 1 and 2 are kept; 0 and any other value become 0.
		switch (verticalAlign) {
			case 0:
			default:
				this.verticalAlign = 0; 
				break;
			case 1:
				this.verticalAlign = 1;
				break;
			case 2:
				this.verticalAlign = 2;
				break;
		}
	}

	/** Same as setColorIndex, which holds the vertical alignment of the cell (0 top, 1 middle, 2 bottom). */
	public final void setVerticalAlign(int verticalAlign) {
		setColorIndex(verticalAlign);
	}

/**
 * Apply borders
 * @param	borders		border info	
 *   
 * @throws  None
 *
 */
	public final void applyBorders(Hashtable borders) {
		// A null table leaves both borderStyles and borderType as they were.
		if (borders == null) return;

		boolean xldm = false;
		boolean xldd = false;
		String key = null;
		LineProperty line = null;

		int width = 0;
		int style = 0;
		int borderStyle = 0;
		
		Enumeration e = borders.keys();

		while (e.hasMoreElements()) {
			key = e.nextElement().toString();
			line = (LineProperty)borders.get(key);
			
			width = line.getWidth();
			style = line.getStyle();

			// --- calculate border style
			borderStyle = 1;
			if(width == -1 || style == 0)
				borderStyle = 0;
			else if(width == 0){
				if(style == 1)
					borderStyle = 1;
				else if(style >= 3)
					borderStyle = 2;
			}else if(width == 1)
				borderStyle = 3;
			else if(width == 2)
				borderStyle = 3;

			// Keys other than T, B, L, R, DD and DU are ignored, and a side whose key is missing
			// keeps its earlier code.
			if (key.equals("T"))
				borderStyles[CONST_C2] = (byte)borderStyle;
			else if (key.equals("B"))
				borderStyles[CONST_C3] = (byte)borderStyle;
			else if (key.equals("L"))
				borderStyles[CONST_C0] = (byte)borderStyle;
			else if (key.equals("R"))
				borderStyles[CONST_C1] = (byte)borderStyle;
			else if (key.equals("DD")) {
				if(width != -1 && style != 0){
					xldd = true;
				}
			} else if (key.equals("DU")) {
				if(width != -1 && style != 0){
					xldm = true;
				}
			}
		}
		// borderType is worked out again from this table alone, so diagonals set by an earlier
		// call are lost when they are absent here.
		if (xldd && xldm) borderType = CONST_E3;
		else if (xldd) borderType = CONST_E1;
		else if (xldm) borderType = CONST_E2;
		else borderType = CONST_E0;
	}

/**
 * Apply border style of cells 
 *  
 * @param	width	border info
 * @param	style	border style	
 *   
 * @throws  None
 *
 */
	public final void applyBorderStyle(int width, int style) {
		// Applies the same width and style rule as applyBorders, giving all four sides one code;
		// borderType is left unchanged.
		int borderStyle = 0;
		
		for(int i = 0; i < 4; i++){
			// --- calculate border style
			borderStyle = 1;
			if(width == -1 || style == 0)
				borderStyle = 0;
			else if(width == 0){
				if(style == 1)
					borderStyle = 1;
				else if(style >= 3)
					borderStyle = 2;
			}else if(width == 1)
				borderStyle = 3;
			else if(width == 2)
				borderStyle = 3;

			borderStyles[i] = (byte)borderStyle;
		}
	}

/**
 * Draw Image in Cell
 *  
 * @param	x		coordinate
 * @param	y		coordinate
 * @param	width	cell width
 * @param	height	cell height
 * @param	im		Image instance
 * @param	itemType	item type
 *   
 * @throws  None
 *
 */
	public final void drawImageCell(double x, double y, double width,
			double height, Image im, int itemType) {
		// The record count is read before encoding and used as the position of the image record.
		int writeCount = writer.getRecordCount();
		byte[] btImage = null;

		BufferedImage bufferedImage = null;

		if(im != null){
			if(im instanceof BufferedImage )
				bufferedImage = (BufferedImage)im;	
			else{
				// A non-BufferedImage is first copied into an ARGB image of its own size, so that
				// ImageIO can encode it.
				bufferedImage = new BufferedImage(im.getWidth(null),im.getHeight(null),BufferedImage.TYPE_INT_ARGB);
				bufferedImage.createGraphics().drawImage(im,null,null);
				ImageUtil.preloadImage(bufferedImage);
			}
		}

		// Encodes to PNG in memory; if writing fails, a warning is printed, btImage stays null and
		// no record is added.
		if (bufferedImage instanceof BufferedImage) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "PNG", out);

				btImage = out.toByteArray();
			} catch (Exception e) {
				System.out.println("Warning[HWP DrawItem] : " + e.toString());
			} finally {
				try {
					out.close();
				} catch (Exception f) {
				}
			}
		} else {
			ImageEncoder2 encoder = new ImageEncoder2(bufferedImage);
			btImage = encoder.encode(encoder.getImageData());
		}
		//add Image record
		if (btImage != null)
			writer.addFontData(writeCount, (int) x, (int) y, (int) width, (int) height, "PNG", btImage, btImage.length);

		// Reset so that a color set for one item does not carry over to the next.
		foregroundIndex = 0;
		backgroundIndex = 7;
	}

/**
 * Draw Text
 * 
 * @param	x		coordinate
 * @param	y		coordinate
 * @param	width	cell width
 * @param	height	cell height
 * @param	str		Text
 *   
 * @throws  None
 *
 */
	public final void drawText(double x, double y, double width, double height,
			String str) {
		// Position used for the record written now; in buffered mode it is read but not used.
		int currRow = writer.getRecordCount();

		//underlined
		if (underlined){
			// The underline flag is ORed into fontStyle and never cleared here, so it stays set for
			// later text until setFontInfo resets the style.
			fontStyle |= 4;
		}
		// The unbuffered record gets no color indexes; only buffered cells carry foregroundIndex
		// and backgroundIndex.
		if (!buffered) {
			//add text record
			writer.addFaceName(currRow, (int) x, (int) y, (int) width, (int) height, str, horizontalAlign, verticalAlign, borderStyles, borderType, fontName, fontStyle, fontSize);
		} else {
			// Buffered cells keep their own copy of the border array, so later border changes do
			// not show in cells already added.
			cells.add(new CellData((int)x, (int)y, (int)width, (int)height, str,horizontalAlign, verticalAlign, (byte[])borderStyles.clone(), borderType, fontName, fontStyle, fontSize, 0, "", 0,0,0,0, foregroundIndex, backgroundIndex));
		}
		// Color indexes go back to black and white after every cell, whichever path ran.
		foregroundIndex = 0;
		backgroundIndex = 7;
	}

/** 
 * Draw Text
 * 
 * @param	x		coordinate
 * @param	y		coordinate
 * @param	width	cell width
 * @param	height	cell height
 * @param	str		Text
 *   
 * @throws  None
 *
 */
	public final void drawTextWithData(double x, double y, double width, double height,
			String str, String bookmarkName, int lineSpace, int leftMargin, int rightMargin, int topMargin,int bottomMargin) {
		// Bookmark name, line spacing and margins are kept only in buffered mode; the unbuffered
		// record is the same as drawText's.
		int currRow = writer.getRecordCount();

		//underlined
		if (underlined){
			fontStyle |= 4;
		}
		if (!buffered) {
			//add text record
			writer.addFaceName(currRow, (int) x, (int) y, (int) width, (int) height, str, horizontalAlign, verticalAlign, borderStyles, borderType, fontName, fontStyle, fontSize);
		} else {
			cells.add(new CellData((int)x, (int)y, (int)width, (int)height, str,horizontalAlign, verticalAlign, (byte[])borderStyles.clone(), borderType, fontName, fontStyle, fontSize, lineSpace,bookmarkName, leftMargin,rightMargin, topMargin, bottomMargin, foregroundIndex, backgroundIndex));
		}
		foregroundIndex = 0;
		backgroundIndex = 7;
	}

/**
 * Draw checkBox field
 * 
 * @param	x		coordinate
 * @param	y		coordinate
 * @param	width	cell width
 * @param	height	cell height
 * @param	isSelected		checkBox state
 *   
 * @throws  None
 *
 */
	public final void drawBoolean(double x, double y, double width, double height,
			boolean isSelected, int checkedIndex, int mapType) {
		// Writes at once even in buffered mode, and reads or resets no font, border or color
		// state.
		int currRow = writer.getRecordCount();
		writer.addTypedData(currRow, (int) x, (int) y, (int) width, (int) height, isSelected, checkedIndex, mapType);
	}

/**
 * Flush to RecordWriter
 * 
 * @param     None
 *   
 * @throws  None
 *
 */
	public final void flush() {
		// In unbuffered mode records are already written, so flush does nothing and keeps any
		// collected text.
		if (!buffered) return;
		// Every table model from this flush is added at the same row count, taken before any of
		// them is written.
		int currRow = writer.getRecordCount();
		if (cells != null && cells.size() > 0) {
			// Each step reads what the one before it built: the edges size the grid, the grid
			// drives the splitting, and the splitting fills tableModels for layout.
			buildGrid();
			buildCellIndex();
			splitCells();
			layoutTables();
			boolean isDrawable = false;
			for (int i = 0; i < tableModels.size(); i++) {
				TableModel model = (TableModel)tableModels.get(i);
				writer.addFontsFromList(currRow, model);
			}
		}
		// Fresh lists make the next batch start empty; the edges and grid are rebuilt by the next
		// flush.
		cells = new ArrayList();
		tableModels = new ArrayList();
	}

/**
 * Collect the sorted edge positions of the buffered cells
 */
	public final void buildGrid() {
		// With no cells the edges are cleared, so buildCellIndex returns early.
		if (cells.size() < 1) {
			colEdges = null;
			rowEdges = null;
			return;
		}
		
		CellData drawItem = null;
		int[] xEdges = null;
		int xTmpLen = 0;
		int[] yEdges = null;
		int yTmpLen = 0;
		
		for (int i = 0; i < cells.size(); i++) {
			
			drawItem = (CellData)cells.get(i);
			
			// Both arrays grow by two entries for each cell, one for its start and one for its
			// end, copying the edges gathered so far.
			int xEdgeLen = xTmpLen + 2;
			int[] xTmp = new int[xEdgeLen];
			
			int yEdgeLen = yTmpLen + 2;
			int[] yTmp = new int[yEdgeLen];
			
			if (xEdges != null)
				System.arraycopy(xEdges, 0, xTmp, 0, xEdges.length);
				xTmp[xTmpLen] = drawItem.getX();
				xTmp[xTmpLen + 1] = drawItem.getX() + drawItem.getWidth();
				xEdges = xTmp;
				xTmpLen = xEdgeLen;
				
				if (yEdges != null)
					System.arraycopy(yEdges, 0, yTmp, 0, yEdges.length);
				yTmp[yTmpLen] = drawItem.getY();
				yTmp[yTmpLen + 1] = drawItem.getY() + drawItem.getHeight();
				yEdges = yTmp;
				yTmpLen = yEdgeLen;
		}
		
		// The edge values go through XLSSorter.getArrayList and are read back through toString and
		// parsed as int; cells at x=0 width 50 and x=50 width 30 feed it 0, 50, 50 and 80.
		Object[] record = (Object[])XLSSorter.getArrayList(xEdges).toArray();
		
		colEdges = new int[record.length];
		for (int i = 0; i < colEdges.length; i++)
			colEdges[i] = (new Integer(record[i].toString())).intValue();
			
		record = (Object[])XLSSorter.getArrayList(yEdges).toArray();
		
		rowEdges = new int[record.length];
		for (int i = 0; i < rowEdges.length; i++)
			rowEdges[i] = (new Integer(record[i].toString())).intValue();
	}

/**
 * Index of the value in the array, or -1
 */
	private int indexOfEdge(int[] array, int value){
		// Returns the first matching index, so a repeated edge value always resolves to its
		// earliest position; -1 when absent.
		int retVal = -1;
		
		for (int i = 0; i < array.length; i++)
			if (array[i] == value) {
				retVal = i; break;
			}
		
		return retVal;
	}

/**
 * Place every buffered cell into the grid slots it covers
 */
	public final void buildCellIndex() {
		// Returns early when buildGrid found no cells.
		if (colEdges == null || rowEdges == null) {
			return;
		}
		// An edge list of n entries gives n-1 slots; for example 4 entries in colEdges and 3 in
		// rowEdges give a grid of 3*2=6 slots.
		rowCount = colEdges.length - 1;
		colCount = rowEdges.length - 1;
		gridSize = colCount * rowCount;
		
		cellGrid = new CellData[gridSize];
		
		//initialization of grid
		int gridIndex = 0;
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < colCount; j++)
				cellGrid[i * colCount + j] = null;
				
		CellData drawItem = null;
		for (int i = 0; i < cells.size(); i++) {
			
			drawItem = (CellData)cells.get(i);
			
			// The cell's four sides are looked up in the edge arrays to get a slot range,
			// inclusive at the start and exclusive at the end.
			int left = drawItem.getX();
			int top = drawItem.getY();
			int right = (int) (left + (int) drawItem.getWidth());
			int bottom = (int) (top + (int) drawItem.getHeight());
			
			int colStart = indexOfEdge(colEdges, left);
			int colEnd = indexOfEdge(colEdges, right);
			int rowStart = indexOfEdge(rowEdges, top);
			int rowEnd = indexOfEdge(rowEdges, bottom);
			
			// Every slot in the range gets the same reference, and a later cell overlapping an
			// earlier one overwrites its slots.
			for (int col = colStart; col < colEnd; col++)
				for (int row = rowStart; row < rowEnd; row++)
					cellGrid[col * colCount + row] = drawItem;
		}
	}

/**
* Split set of cells into cell rect
 */
 	public final void splitCells() {
		
		// Scans the grid column by column: each run of non-null slots in a column becomes a
		// TableModel, which is then merged with or cut against the models of the column before it;
		// previous-column models that were not absorbed are final and go to tableModels.
		CellData lastCell;
		CellData curCell;
		TableModel lastModel = null;
		
		boolean blocking = false;
		TableModel curModel = null;
		ArrayList lastModels = new ArrayList();
		ArrayList curModels = new ArrayList();
		
		int curRowStart = 0, curColEnd = 0;
		int lastRowStart, lastRowEnd, lastColStart, lastColEnd;
		int curRowEnd;
		
		int r, i, j, k;
		
		// lastModels holds the models of column c-1 and curModels those being built for column c.
		for (int c = 0; c < colCount; c++) {
			
			int curColStart = c - 1;
			
			blocking = false;
			
			for (r = 0; r < rowCount; r++) {
				curCell = cellGrid[r * colCount + c];
				
				// A null slot ends the current run, so the next filled slot starts a new model.
				if (curCell == null) {
					blocking = false;
					
				}else {
					if (!blocking) {
						curModel = new TableModel();
						curModels.add(curModel);
						curModel.setRange(r, c);
						blocking = true;
						
					}else {
						curModel.setRange(r, c);
						
					}
				}
			}
			
			// Compares each model of the previous column with every model of this column.
			if (lastModels.size() > 0) {
				
				//models split off below are not revisited in this column
				int lastSize = lastModels.size();
				for (i = 0; i < lastSize; i++) {
					
					lastModel = (TableModel)lastModels.get(i);
					
					lastRowStart = lastModel.getRowStart();
					lastRowEnd = lastModel.getRowEnd();
					lastColStart = lastModel.getColStart();
					lastColEnd = lastModel.getColEnd();
					
					for (j = 0; j < curModels.size(); j++) {
						
						curModel = (TableModel)curModels.get(j);
						
						curRowStart = curModel.getRowStart();
						curRowEnd = curModel.getRowEnd();
						curColStart = curModel.getColStart();
						curColEnd = curModel.getColEnd();
						
						// Same row span: the current model takes over the previous model's start
						// column, the previous one is marked split so it is not emitted, and the
						// search for this previous model stops.
						if (lastRowStart == curRowStart && lastRowEnd == curRowEnd) {
							curModel.setColStart(lastColStart);
							lastModel.setSplit(true);
							break;
							
						}else {
							// Inclusive overlap test: rows 2 to 5 against rows 4 to 7 overlap, but
							// rows 2 to 3 against rows 4 to 7 do not.
							boolean rowIntersects = (lastRowStart <= curRowEnd) && (curRowStart <= lastRowEnd);
							
							if (rowIntersects) {
								int tIndex = curRowStart;
								// k walks down from the current model's start while it lies in the
								// previous span; equal slots in columns c-1 and c mean one cell
								// spans both.
								for (k = curRowStart; k >= lastRowStart && k <= lastRowEnd; k++){
									if (cellGrid[k * colCount + c] == cellGrid[k * colCount + (c - 1)]) {
										lastModel.setSplit(true);
										curModel.setColStart(lastColStart);
										
										// The part of the previous model above row k becomes its
										// own model in lastModels, and the previous model now
										// starts at k.
										if (k > lastRowStart) {
											TableModel newM = new TableModel();
											newM.setRowStart(lastRowStart);
											newM.setRowEnd(k - 1);
											newM.setColStart(lastColStart);
											newM.setColEnd(lastColEnd);
											
											lastModels.add(newM);
											
											lastModel.setRowStart(k);
											lastRowStart = lastModel.getRowStart();
										}
										
										// The part of the current model above row k becomes a
										// separate current model, and curModel now starts at k.
										if (k > tIndex) {
											TableModel subLastModel = new TableModel();
											subLastModel.setRowStart(tIndex);
											subLastModel.setRowEnd(k - 1);
											subLastModel.setColStart(curColStart);
											subLastModel.setColEnd(curColEnd);
											
											curModels.add(subLastModel);
											
											curModel.setRowStart(k);
										}
										// Moves k forward over later rows in the previous span
										// whose slot in this column holds the same cell as row k,
										// so a cell spanning rows is not cut.
										for (int z = k + 1; z <= lastRowEnd; z++)
											if (cellGrid[k * colCount + c] == cellGrid[z * colCount + c])
												k = z;
												
										// The previous model's rows below k stay a separate
										// candidate; clearing the split flag lets it still be
										// emitted if nothing else absorbs it.
										if (k < lastRowEnd) {
											lastModel.setRowStart(k + 1);
											lastModel.setRowEnd(lastRowEnd);
											lastModel.setColStart(lastColStart);
											lastModel.setColEnd(lastColEnd);
											
											lastModel.setSplit(false);
											
											lastRowStart = lastModel.getRowStart();
											lastRowEnd = lastModel.getRowEnd();
											lastColStart = lastModel.getColStart();
											lastColEnd = lastModel.getColEnd();
										}
										
										// Rows of the current model below k are cut into a new
										// current model, so curModel ends at the spanning cell.
										if (k < curRowEnd) {
											curModel.setRowEnd(k);
											
											TableModel subLastModel = new TableModel();
											subLastModel.setRowStart(k + 1);
											subLastModel.setRowEnd(curRowEnd);
											subLastModel.setColStart(curColStart);
											subLastModel.setColEnd(curColEnd);
											
											curModels.add(subLastModel);
											
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Previous-column models that nothing absorbed are complete tables.
			for (j = 0; j < lastModels.size(); j++) {
				
				lastModel = (TableModel)lastModels.get(j);
				
				if (!lastModel.isSplit())
					tableModels.add(lastModel);
					
			}
			
			// This column's models become the previous ones for the next column.
			lastModels = new ArrayList();
			
			for (r = 0; r < curModels.size(); r++)
				lastModels.add(curModels.get(r));
				
			curModels = new ArrayList();
		}
		
		// After the last column there is no next column to absorb these, so every unsplit one is
		// emitted.
		for (i = 0; i < lastModels.size(); i++) {
			
			lastModel = (TableModel)lastModels.get(i);
			
			if (!lastModel.isSplit())
				tableModels.add(lastModel);
		}
	}

/**
 * Layouts cells
 * 
 * @param     None
 *   
 * @throws  None
 *
 */
	public final void layoutTables() {
		// Each model lays itself out from the shared grid and edge positions computed by
		// buildCellIndex and buildGrid.
		for (int i = 0; i < tableModels.size(); i++)
			((TableModel)tableModels.get(i)).layout(cellGrid, colCount, colEdges, rowEdges);
	}

/////////////////////////////////////////////////
//Only text
	public final void clearText() {
		this.text = "";
	}

	public final void appendLine(String line) {
		// The first line is stored without a leading separator; later lines are joined with "\n".
		if (text == "")
			text = line;
		else
			text = text + "\n" + line;
	}
	
	/**
	 * Hint, clip, shape, transform and image operations are accepted and dropped, so no drawing
	 * reaches the image or the writer.
	 */
	public final void addRenderingHints(Map hints){}
	
	public final void clip(Shape s){}
	
	public final void draw(Shape s){}
	
	public final void drawGlyphVector(GlyphVector g, float x, float y){}
	
	public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs){return false;}
	
	public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y){}
	
	public final void drawRenderableImage(RenderableImage img, AffineTransform xform){}
	
	public final void drawRenderedImage(RenderedImage img, AffineTransform xform){}
	
	public final void drawString(String s, int x, int y){drawString(s, (float)x, (float)y);}
	
	// The layout draws the item's text a piece at a time: pieces on one baseline make a line.
	public final void drawString(String s, float x, float y){
		// A piece on the same baseline as the last one is joined to the current line; a new y
		// starts a new line, and so does the first piece when text is empty.
		if (y == lastY && text != "")
			text = text + s;
		else
			appendLine(s);
		lastY = y;
	}
	
	public final void drawString(AttributedCharacterIterator iterator, int x, int y){}
	
	public final void drawString(AttributedCharacterIterator iterator, float x, float y){}
	
	public final void fill(Shape s){}
	
	/**
	 * These getters return null, so callers get no background, composite, device, paint, stroke or
	 * transform.
	 */
	public final Color getBackground(){return null;}
	
	public final Composite getComposite(){return null;}
	
	public final GraphicsConfiguration getDeviceConfiguration(){return null;}
	
	public final FontRenderContext getFontRenderContext(){return null;}
	
	public final Paint getPaint(){return null;}
	
	public final Object  getRenderingHint(RenderingHints.Key hintKey){return null;}
	
	public final RenderingHints  getRenderingHints(){return null;}
	
	public final Stroke getStroke(){return null;}
	
	public final AffineTransform getTransform(){return null;}
	
	public final boolean hit(Rectangle rect, Shape s, boolean onStroke){return false;}
	
	public final void rotate(double theta){}
	
	public final void rotate(double theta, double x, double y){}
	
	public final void scale(double sx, double sy){}
	
	public final void setBackground(Color color){
		// An unmatched color sets index 7, the default, rather than keeping the previous value.
		backgroundIndex=colorIndexOf(color,7);
	}
	
	public final void setForeground(Color color){
		// An unmatched color sets index 0, the default black.
		foregroundIndex=colorIndexOf(color,0);
	}
	
	private byte colorIndexOf(Color c,int defaultColorIndex){
		// Compares getRGB values, which include alpha, so only exact opaque palette colors match;
		// new Color(255,0,0) gives 4, while new Color(128,128,128) gives the default.
		byte findIndex=(byte)defaultColorIndex;
		for(int index=0;index<this.palette.length;index++){
			if(c.getRGB()==this.palette[index].getRGB()){
				findIndex=(byte)index;break;
			}
		}
		return findIndex;
	}
	
	public final void setComposite(Composite comp){}
	
	public final void setPaint(Paint paint){}
	
	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue){}
	
	public final void setRenderingHints(Map hints){}
	
	public final void setStroke(Stroke s){}
	
	public final void setTransform(AffineTransform Tx){}
	
	public final void shear(double shx, double shy){}
	
	public final void transform(AffineTransform Tx){}
	public final void translate(int x, int y){}
	
	public final void translate(double tx, double ty){}

	public final void clearRect(int x, int y, int width, int height){}
	
	public final void clipRect(int x, int y, int width, int height){}
	
	public final void copyArea(int x, int y, int width, int height, int dx, int dy){}
	
	/**
	 * Returns null, so callers cannot derive a child graphics from this one.
	 */
	public final Graphics create(){return null;}
	
	public final void dispose(){}
	
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle){}
	
	public final boolean  drawImage(Image img, int x, int y, ImageObserver observer){return false;}

	public final boolean  drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer){return false;}

	public final boolean  drawImage(Image img, int x, int y, int width, int height, ImageObserver observer){return false;}

	public final boolean  drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer){return false;}

	public final boolean  drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer){return false;}

	public final boolean  drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer){return false;}
	
	public final void drawLine(int x1, int y1, int x2, int y2){}
	
	public final void drawOval(int x, int y, int width, int height){}
	
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints){}
	
	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints){}
	
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){}
	
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){}
	
	public final void fillOval(int x, int y, int width, int height){}
	
	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints){}
	
	public final void fillRect(int x, int y, int width, int height){}
	
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){}
	
	public final Shape getClip(){return null;}
	
	public final Rectangle getClipBounds(){return null;}
	
	/**
	 * Color and font calls are passed to the image's graphics rather than recorded, so a font set
	 * here does not change fontName or fontSize.
	 */
	public final Color getColor(){return graphics.getColor();}
	
	public final Font getFont(){return graphics.getFont();}
	
	public final FontMetrics getFontMetrics(Font f){return graphics.getFontMetrics(f);}
	
	public final void setClip(Shape clip){}
	
	public final void setClip(int x, int y, int width, int height){}
	
	public final void setColor(Color c){graphics.setColor(c);}
	
	public final void setFont(Font font){graphics.setFont(font);}
	
	public final void setPaintMode(){}
	
	public final void setXORMode(Color c1){}
}
