/*
 * Turns drawing calls into spreadsheet content for a DocxDocument instead of painting pixels.
 * Images, ellipses, rectangles and lines go straight to the document's canvas, shifted by the
 * document's offsets. Text cells are queued with the current font, colour, alignment, flag and
 * border state that the setters hold. flush then builds a grid from the queued cells:
 * computeBounds gathers their edges, buildGrid maps each grid slot to the cell covering it,
 * collectLayouts groups runs of filled slots into layouts, and layoutAll lays out each one before
 * it is handed to the document. drawString separately gathers plain text, which readText returns.
 */
package app.xls.render;

import app.expr.node.LineProperty;

import com.syroria.xls.XLSSorter;

import docx.BorderSpec;
import docx.DocxDocument;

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
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/*
 * SpreadsheetGraphics is a Graphics2D that collects cells, shapes and images
 * and passes them on to a document
 */

public class SpreadsheetGraphics extends Graphics2D {

  /**
   * Holds the Cell objects made by drawStyledTextCell until flush. Only these cells enter the
   * grid; shapes and images drawn on the canvas do not.
   */
  private ArrayList cells; //list of rendered cells
  /**
   * Filled by collectLayouts and layoutAll during flush, then replaced with an empty list at the
   * end of flush.
   */
  private ArrayList layouts; //list of layout objects
  /**
   * Starts as the literal "", and clearText resets it to that literal; appendText and drawString
   * test for it with ==.
   */
  private String text = "";
  /**
   * Baseline of the previous drawString call. It starts at 0, so a first string at y 0 still goes
   * through appendText because text is empty.
   */
  private float lastY;
  private DocxDocument document;
  private String fontName;
  private int fontStyle;
  private int fontSize;
  private boolean underlined = false;
  private boolean strike = false;
  private int horizontalAlign;
  private int verticalAlign;
  Color foreground = new Color(0, 0, 0);
  Color background = new Color(255, 255, 255);
  private boolean transparent = true;
  private int length = 0;
  private boolean wordWrap = false;
  private boolean useFont;
  /**
   * Set by computeBounds from the XLSSorter result for every left and right edge, and null when no
   * cells are queued.
   */
  private int[] colBounds = null;
  /**
   * Built the same way as colBounds, from every top and bottom edge.
   */
  private int[] rowBounds = null;
  /**
   * Flat grid built by buildGrid. Slot j * gridCols + k covers colBounds interval j crossed with
   * rowBounds interval k.
   */
  private Cell[] cellGrid = null;
  private int cellCount;
  private int gridRows = 0;
  private int gridCols = 0;

  /**
   * After loadBorders this holds BorderSpec values under "L", "R", "T", "B", "DU" and "DD". The
   * same table object is handed to each new Cell.
   */
  Hashtable borders;

  public Image image;
  /**
   * getColor, getFont, getFontMetrics and setFont are delegated to this graphics.
   */
  public Graphics2D graphics;

  public SpreadsheetGraphics(DocxDocument document, Image image, boolean useFont) {
    borders = new Hashtable();
    this.image = image;
    // The cast expects the image's getGraphics to return a Graphics2D, as a BufferedImage does;
    // any other result throws ClassCastException here.
    this.graphics = (Graphics2D)this.image.getGraphics();
    this.useFont = useFont;
    this.document = document;
    // Gives cells and layouts empty lists so the draw calls and flush can use them at once.
    initLists();
    fontName = "";
    fontStyle = 0;
    fontSize = 0;
    horizontalAlign = 0;
    verticalAlign = 0;
  }

  public void initLists() {
    cells = new ArrayList();
    layouts = new ArrayList();
  }

  public String readText() {
    // Drops a single trailing newline only; "a\n" gives "a", and "a\n\n" gives "a\n".
    if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
      text = text.substring(0, text.length() - 1);
    }
    return text;
  }

  public void setWordWrap(boolean wordWrap) {
    this.wordWrap = wordWrap;
  }

  public void setCellSize( int cellWidth, int cellHeight ) {
  }

  public void drawImageCell(double x, double y, double width, double height, Image img, int imgPos, boolean isHidden) {
    // A zero-sized image returns before anything is added to the document, and it leaves
    // transparent unchanged.
    if ((width == 0) || (height == 0)) {
      return;
    }
    // The document returns an index for the stored image, and the canvas entry on the next line
    // refers to it.
    int imgIndex = document.addImage(img);
    // Each double is cut to int before the offset is added; for example x 10.7 with offset 5 gives
    // 15. formatCode("png") yields 1 here.
    document.getCanvas().addImage(imgIndex, (int) x + document.getOffsetX(), (int) y + document.getOffsetY(), (int) width, (int) height, formatCode("png"), -1, 0, Color.black, isHidden);
    transparent = true;
  }

  public void drawTextCell(double x, double y, double width, double height, String text) {
    // Passes an empty font and zero line spacing, margins and direction, so the cell uses only the
    // state held by the setters.
    drawStyledTextCell(x, y, width, height, text, "", 0, 0, 0, 0, 0, 0);
  }

  /**
   * The font table receives the fontName field, not the font parameter. The cell gets
   * fontStyle and fontSize from setFontInfo and the lineSpace argument.
   */
  public void drawStyledTextCell(double x, double y, double width, double height, String text, String font, int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int textDirection) {
    // The current font name is registered in the document's font table before the cell that uses
    // it is queued.
    document.getFontTable().addFont(fontName);
    // Coordinates are cut to int and shifted by the document offsets, the same way canvas shapes
    // are. The cell also records the current borders table.
    Cell c = new Cell((int)x + document.getOffsetX(), (int)y + document.getOffsetY(), (int)width, (int)height, text, horizontalAlign, verticalAlign, transparent, background, this.fontStyle, fontSize, fontName, foreground, lineSpace, wordWrap, underlined, strike, textDirection, borders);
    // Margins are set after construction because the Cell constructor takes no margin arguments.
    c.setTopMargin(topMargin);
    c.setBottomMargin(bottomMargin);
    c.setLeftMargin(leftMargin);
    c.setRightMargin(rightMargin);
    cells.add(c);
    // Every draw call sets transparent back to true. Only setBackground clears it, so a false
    // value reaches just the next cell drawn after a background change. wordWrap likewise
    // applies to one text cell only.
    transparent = true;
    wordWrap = false;
  }

  public void drawCharCell(double x, double y, double width, double height, int i, int isHidden, boolean isPicture) {
    // Ellipses go straight to the canvas and are never queued in cells, so they take no part in
    // the grid built by flush.
    document.getCanvas().addEllipse((int)x + document.getOffsetX(), (int)y + document.getOffsetY(), (int)width, (int)height, i, isHidden, foreground, transparent, background, isPicture);
    transparent = true;
  }

  public void drawCharCellAlt(double x, double y, double width, double height, int i, int isHidden, boolean isPicture) {
    // Same as drawCharCell but adds a rectangle. The foreground, background and transparent flag
    // current at the call are passed along.
    document.getCanvas().addRect((int)x + document.getOffsetX(), (int)y + document.getOffsetY(), (int)width, (int)height, i, isHidden, foreground, transparent, background, isPicture);
    transparent = true;
  }

  public void drawBoolCell(double x, double y, double width, double height, boolean b, int width2, int isHidden, boolean isPicture) {
    // Adds a line to the canvas; the boolean and width2 arguments are passed through unchanged.
    document.getCanvas().addLine((int)x + document.getOffsetX(), (int)y + document.getOffsetY(), (int)width, (int)height, b, width2, isHidden, foreground, isPicture);
    transparent = true;
  }

  public void flush() {
    // The document's current index is read once, and every layout from this flush is added under
    // it.
    int index = document.getCurrentIndex();
    // The order matters: buildGrid needs the bounds, collectLayouts scans the grid, and layoutAll
    // needs both the grid and the layouts.
    computeBounds();
    buildGrid();
    collectLayouts();
    layoutAll();

    int lastImgIndex = 0;
    // Layouts reach the document in the order collectLayouts produced them.
    for (int i = 0; i < layouts.size(); i++) {
      CellLayout c = (CellLayout) layouts.get(i);
      lastImgIndex = document.addLayout(index, c);
    }
    // Runs after all layouts of this flush have been added to the current page.
    document.getCanvas().getCurrentPage().placeInTables();
    // Both lists are replaced so the next flush does not add the same cells or layouts again.
    cells = new ArrayList();
    layouts = new ArrayList();
  }

  //computeBounds finds x, y boundaries for all cells
  public void computeBounds() {
    // With no cells both bound arrays are set to null and the grid is emptied. buildGrid then
    // returns at once and collectLayouts finds no slots.
    if (cells.size() < 1) {
      colBounds = null;
      rowBounds = null;
      cellGrid = null;
      cellCount = 0;
      gridRows = 0;
      gridCols = 0;
      return;
    }

    // colIndex and rowIndex count the edges gathered so far, two per cell.
    int colIndex = 0;
    int rowIndex = 0;
    int[] cols = null;
    int[] rows = null;
    Cell c;

    for (int i = 0; i < cells.size(); i++) {
      c = (Cell) cells.get(i);

      // The arrays grow by two slots per cell, copying the earlier edges. For cells (x 0, w 10)
      // and (x 10, w 10), cols becomes [0, 10, 10, 20], and both cells at y 0 with h 5 give rows
      // [0, 5, 0, 5].
      int[] newCols = new int[colIndex + 2];
      int[] newRows = new int[rowIndex + 2];

      if (cols != null) {
        System.arraycopy(cols, 0, newCols, 0, cols.length);
      }
      newCols[colIndex] = c.getX();
      newCols[colIndex + 1] = c.getX() + c.getWidth();
      colIndex += 2;
      cols = newCols;

      if (rows != null) {
        System.arraycopy(rows, 0, newRows, 0, rows.length);
      }
      newRows[rowIndex] = c.getY();
      newRows[rowIndex + 1] = c.getY() + c.getHeight();
      rowIndex += 2;
      rows = newRows;
    }

    // The bounds are whatever list XLSSorter.getArrayList returns for the gathered edges.
    Object[] colObj = XLSSorter.getArrayList(cols).toArray();
    Object[] rowObj = XLSSorter.getArrayList(rows).toArray();
    colBounds = new int[colObj.length];

    for (int i = 0; i < colObj.length; i++) {
      // Each element goes through toString and an Integer parse, so every entry must print as a
      // plain integer.
      colBounds[i] = new Integer(colObj[i].toString()).intValue();
    }

    rowBounds = new int[rowObj.length];

    for (int i = 0; i < rowObj.length; i++) {
      rowBounds[i] = new Integer(rowObj[i].toString()).intValue();
    }
  }

  /**
   * Linear search that returns the first position holding value, or -1 when there is none.
   */
  private int indexOf(int[] arrayOfInts, int value) {
    int theIndex = -1;
    for (int i = 0; i < arrayOfInts.length; i++) {
      if (arrayOfInts[i] == value) {
        theIndex = i;
        break;
      }
    }
    return theIndex;
  }

  //buildGrid creates cell array
  public void buildGrid() {
    if ((colBounds == null) || (rowBounds == null)) {
      return;
    }

    // The first grid dimension, gridRows, counts colBounds intervals, and the second, gridCols,
    // counts rowBounds intervals. If the bounds come back as [0, 10, 20] and [0, 5], then gridRows
    // is 2, gridCols is 1 and cellCount is 2.
    gridRows = colBounds.length - 1;
    gridCols = rowBounds.length - 1;
    cellCount = gridRows * gridCols;
    cellGrid = new Cell[cellCount];

    Cell c;
    int lastRowIndex = 0;
    int lastColIndex = 0;

    for (int i = 0; i < gridRows; i++) {
      for (int j = 0; j < gridCols; j++) {
        cellGrid[i * gridCols + j] = null;
      }
    }

    for (int i = 0; i < cells.size(); i++) {
      c = (Cell) cells.get(i);
      int xVal = c.getX();
      int yVal = c.getY();
      int wVal = c.getWidth();
      int hVal = c.getHeight();
      // Each cell's edges are turned into bound indexes. A cell spanning x 0 to 10 gets xIndex 0
      // and lastColIndex 1, so it fills only interval 0.
      int xIndex = indexOf(colBounds, xVal);            //transform x, y locations to grid indexes
      lastColIndex = indexOf(colBounds, xVal + wVal);
      int yIndex = indexOf(rowBounds, yVal);
      lastRowIndex = indexOf(rowBounds, yVal + hVal);

      // The end indexes are exclusive. Where two cells cover the same slot, the one later in cells
      // overwrites the earlier one.
      for (int j = xIndex; j < lastColIndex; j++) {
        for (int k = yIndex; k < lastRowIndex; k++) {
          cellGrid[j * gridCols + k] = c;             //fill in cells
        }
      }
    }//end for loop
  }

  //collectLayouts finds borders between contents
  public void collectLayouts() {
    // rowLayouts holds the layouts from the previous column pass, and lastRowLayouts gathers the
    // runs found in the current pass.
    ArrayList curRow = null;
    ArrayList nextRow = null;
    CellLayout recentRow = null;
    ArrayList rowLayouts = new ArrayList();
    ArrayList lastRowLayouts = new ArrayList();
    int flippedRows = 0;
    int lastSize = 0;
    // The outer loop walks the second grid dimension and the inner loop the first, reading slot
    // row * gridCols + col.
    for (int col = 0; col < gridCols; col++) {
      int prevCol = col - 1;
      int nextCol = col;
      boolean inCell = false;

      for (int row = 0; row < gridRows; row++) {
        // An empty slot ends the current run, so the next filled slot starts a new CellLayout.
        if (cellGrid[row * gridCols + col] == null) {
          inCell = false;
        }
        else if (!inCell) {
          // A new run gets a fresh layout in this pass's list, and setBounds is called for each
          // slot the run reaches.
          recentRow = new CellLayout();
          lastRowLayouts.add(recentRow);
          recentRow.setBounds(row, col);
          inCell = true;
        }
        else {
          recentRow.setBounds(row, col);
        }
      }

      // Skipped on the first pass, because rowLayouts starts empty, so col - 1 below is never
      // negative.
      if (rowLayouts.size() > 0) {
        // only the layouts present before this column's splits are checked
        int rowLayoutCount = rowLayouts.size();
        for (int j = 0; j < rowLayoutCount; j++) {

          recentRow = (CellLayout) rowLayouts.get(j);
          int recentRowSize = recentRow.getStartCol();
          int recentRowEndCol = recentRow.getEndCol();
          int recentRowStartRow = recentRow.getStartRow();
          int recentRowEndRow = recentRow.getEndRow();

          for (int k = 0; k < lastRowLayouts.size(); k++) {
            CellLayout lastRowLayout = (CellLayout) lastRowLayouts.get(k);
            int lastRowSize = lastRowLayout.getStartCol();
            int lastRowEndCol = lastRowLayout.getEndCol();
            int lastRowStartRow = lastRowLayout.getStartRow();
            int lastRowEndRow = lastRowLayout.getEndRow();

            // When the start and end reported by the two layouts' getters match, the current
            // layout takes the earlier start row and the previous one is flagged. Flagged layouts
            // are never emitted, so the span continues into this pass.
            if (recentRowSize == lastRowSize && recentRowEndCol == lastRowEndCol) {
              lastRowLayout.setStartRow(recentRowStartRow);
              recentRow.setFlipped(true);
              break;
            }

            // For overlapping ranges, the scan starts at the current layout's start and compares
            // each slot with its neighbour in the previous pass. Where both slots hold the same
            // Cell object, the range is split around it.
            if (recentRowSize <= lastRowEndCol && lastRowSize <= recentRowEndCol) {
              for (int n = lastRowSize; n >= recentRowSize && n <= recentRowEndCol; n++) {
                if (cellGrid[n * gridCols + col] == cellGrid[n * gridCols + (col - 1)]) {
                  recentRow.setFlipped(true);
                  lastRowLayout.setStartRow(recentRowStartRow);
                  // The part of the previous layout before n is split off into its own layout, and
                  // that layout goes back into rowLayouts.
                  if (n > recentRowSize) {
                    CellLayout newLL = new CellLayout();
                    newLL.setStartCol(recentRowSize);
                    newLL.setEndCol(n - 1);
                    newLL.setStartRow(recentRowStartRow);
                    newLL.setEndRow(recentRowEndRow);
                    rowLayouts.add(newLL);
                    recentRow.setStartCol(n);
                    recentRowSize = recentRow.getStartCol();
                  }
                  // Likewise, the current layout's part before n is split off into a new layout
                  // appended to lastRowLayouts, which the k loop then reaches too.
                  if (n > lastRowSize) {
                    CellLayout newLL = new CellLayout();
                    newLL.setStartCol(lastRowSize);
                    newLL.setEndCol(n - 1);
                    newLL.setStartRow(lastRowStartRow);
                    newLL.setEndRow(lastRowEndRow);
                    lastRowLayouts.add(newLL);
                    lastRowLayout.setStartCol(n);
                  }
                  // n moves forward to the last position up to recentRowEndCol whose slot holds
                  // the same Cell as slot n.
                  for (int m = n + 1; m <= recentRowEndCol; m++) {
                    if (cellGrid[n * gridCols + col] == cellGrid[m * gridCols + col]) {
                      n = m;
                    }
                  }
                  // The previous layout keeps the remainder after n as an unflagged layout, and
                  // its cached bounds are refreshed for later comparisons.
                  if (n < recentRowEndCol) {
                    recentRow.setStartCol(n + 1);
                    recentRow.setEndCol(recentRowEndCol);
                    recentRow.setStartRow(recentRowStartRow);
                    recentRow.setEndRow(recentRowEndRow);
                    recentRow.setFlipped(false);
                    recentRowSize = recentRow.getStartCol();
                    recentRowEndCol = recentRow.getEndCol();
                    recentRowStartRow = recentRow.getStartRow();
                    recentRowEndRow = recentRow.getEndRow();
                  }
                  // The current layout is cut at n, and the remainder up to its old end becomes
                  // another current-pass layout.
                  if (n < lastRowEndCol) {
                    lastRowLayout.setEndCol(n);
                    CellLayout splittingLayout = new CellLayout();
                    splittingLayout.setStartCol(n + 1);
                    splittingLayout.setEndCol(lastRowEndCol);
                    splittingLayout.setStartRow(lastRowStartRow);
                    splittingLayout.setEndRow(lastRowEndRow);
                    lastRowLayouts.add(splittingLayout);
                  }

                }//end if cellGrid[n*gridCols+col] == cellGrid[n*gridCols+prevCol]
              }//end for n
            }//end if
          }//end for define split in row

        }//end for j
      }

      flippedRows = 0;
      // Previous-pass layouts that were not flagged are finished and emitted.
      for (int m = 0; m < rowLayouts.size(); m++) {
        recentRow = (CellLayout) rowLayouts.get(m);
        if (!recentRow.isFlipped()) {
          layouts.add(recentRow);
        }
      }

      // This pass's layouts become the previous ones for the next pass, and a fresh list gathers
      // the next runs.
      rowLayouts = new ArrayList();
      for (int m = 0; m < lastRowLayouts.size(); m++) {
        rowLayouts.add(lastRowLayouts.get(m));
      }
      lastRowLayouts = new ArrayList();
    }//end for col

    // After the last pass, the remaining unflagged layouts are emitted as well.
    for (int i = 0; i < rowLayouts.size(); i++) {
      recentRow = (CellLayout) rowLayouts.get(i);
      if (!recentRow.isFlipped()) {
        layouts.add(recentRow);
      }
    }

  }

  public void layoutAll() {
    CellLayout l;
    // Each layout receives the whole grid, its dimensions and both bound arrays; it must run after
    // collectLayouts.
    for (int i = 0; i < layouts.size(); i++) {
      l = (CellLayout) layouts.get(i);
      l.layoutCells(cellGrid, gridRows, gridCols, colBounds, rowBounds);
    }
  }

  public void clearText() {
    text = "";
  }

  public void appendText(String str) {
    // == compares references, so only the "" literal set by the field or clearText counts as
    // empty. Appending "x" to "a" gives "a\nx".
    if (this.text == "") {
      this.text = str;
    } else {
      this.text += "\n" + str;
    }
  }

  /**
   * Most Graphics2D overrides from here on do nothing or return null or false. Content reaches the
   * document only through the draw...Cell methods and flush.
   */
  public void addRenderingHints(Map hints) {
  }

  public void clip(Shape s) {
  }

  public void draw(Shape s) {
  }

  public void drawGlyphVector(GlyphVector g, float x, float y) {
  }

  public boolean drawImage(Image img,
                           AffineTransform xform,
                           ImageObserver obs) {
    return false;
  }

  public void drawImage(BufferedImage img,
                        BufferedImageOp op,
                        int x,
                        int y) {
  }

  public void drawRenderableImage(RenderableImage img,
                                  AffineTransform xform) {
  }

  public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
  }

  public void drawString(String str, int x, int y) {
    // Integer coordinates are widened and handled by the float overload, so both share one
    // baseline rule.
    drawString(str, (float)x, (float)y);
  }

  // The layout draws the item's text a piece at a time: pieces on one baseline make a line.
  public void drawString(String str, float x, float y) {
    // Strings on the same baseline are joined directly, and a new baseline starts a new line.
    // drawString("ab", 0, 10), then ("c", 5, 10), then ("d", 0, 20) gives "abc\nd".
    if (y == lastY && this.text != "") {
      this.text += str;
    } else {
      appendText(str);
    }
    lastY = y;
  }

  public void drawString(AttributedCharacterIterator exClass, int x, int y) {
  }

  public void drawString(AttributedCharacterIterator iterator,
                         float x,
                         float y) {
  }

  public void fill(Shape s) {
  }

  public Color getBackground() {
    return null;
  }

  public Composite getComposite() {
    return null;
  }

  public GraphicsConfiguration getDeviceConfiguration() {
    return null;
  }

  public FontRenderContext getFontRenderContext() {
    return null;
  }

  public Paint getPaint() {
    return null;
  }

  public Object getRenderingHint(RenderingHints.Key hintKey) {
    return null;
  }

  public RenderingHints getRenderingHints() {
    return null;
  }

  public Stroke getStroke() {
    return null;
  }

  public AffineTransform getTransform() {
    return null;
  }

  public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
    return false;
  }

  public void rotate(double theta) {
  }

  public void rotate(double theta, double x, double y) {
  }

  public void scale(double sx, double sy) {
  }

  public void setComposite(Composite comp) {
  }

  public void setPaint(Paint paint) {
  }

  public void setRenderingHint(RenderingHints.Key hintKey,
                               Object hintValue) {
  }

  public void setRenderingHints(Map hints) {
  }

  public void setStroke(Stroke s) {
  }

  public void setTransform(AffineTransform Tx) {
  }

  public void shear(double shx, double shy) {
  }

  public void transform(AffineTransform Tx) {
  }

  public void translate(int x, int y) {
  }

  public void translate(double tx, double ty) {
  }

  public void clearRect(int x, int y, int width, int height) {
  }

  public void clipRect(int x, int y, int width, int height) {
  }

  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
  }

  public Graphics create() {
    return null;
  }

  public void dispose() {
  }

  public void drawArc(int x, int y, int width, int height, int startAngle,
                      int arcAngle) {
  }

  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    return false;
  }

  public boolean drawImage(Image img,
                           int x,
                           int y,
                           Color bgcolor,
                           ImageObserver observer) {
    return false;
  }

  public boolean drawImage(Image img,
                           int x,
                           int y,
                           int width,
                           int height,
                           ImageObserver observer) {
    return false;
  }

  public boolean drawImage(Image img,
                           int x,
                           int y,
                           int width,
                           int height,
                           Color bgcolor,
                           ImageObserver observer) {
    return false;
  }

  public boolean drawImage(Image img,
                           int dx1,
                           int dy1,
                           int dx2,
                           int dy2,
                           int sx1,
                           int sy1,
                           int sx2,
                           int sy2,
                           ImageObserver observer) {
    return false;
  }

  public boolean drawImage(Image img,
                           int dx1,
                           int dy1,
                           int dx2,
                           int dy2,
                           int sx1,
                           int sy1,
                           int sx2,
                           int sy2,
                           Color bgcolor,
                           ImageObserver observer) {
    return false;
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
  }

  public void drawOval(int x, int y, int width, int height) {
  }

  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
  }

  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
  }

  public void drawRoundRect(int x,
                            int y,
                            int width,
                            int height,
                            int arcWidth,
                            int arcHeight) {
  }

  public void fillArc(int x,
                      int y,
                      int width,
                      int height,
                      int startAngle,
                      int arcAngle) {
  }

  public void fillOval(int x, int y, int width, int height) {
  }

  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
  }

  public void fillRect(int x, int y, int width, int height) {
  }

  public void fillRoundRect(int x,
                            int y,
                            int width,
                            int height,
                            int arcWidth,
                            int arcHeight) {
  }

  public Shape getClip() {
    return null;
  }

  public Rectangle getClipBounds() {
    return null;
  }

  /**
   * Reads the wrapped graphics' colour, not the foreground field that setColor writes.
   */
  public Color getColor() {
    return graphics.getColor();
  }

  public Font getFont() {
    return graphics.getFont();
  }

  public FontMetrics getFontMetrics(Font f) {
    return graphics.getFontMetrics(f);
  }

  public void setClip(Shape clip) {
  }

  public void setClip(int x, int y, int width, int height) {
  }

  public void setFont(Font font) {
    graphics.setFont(font);
  }

  public void setPaintMode() {
  }

  public void setXORMode(Color c1) {
  }

  public void loadBorders(Hashtable borders) {
    // The table is cleared and refilled in place, so cells that hold it see the new entries.
    this.borders.clear();
    LineProperty theLine = null;
    BorderSpec theBorder = null;
    String lineName = "";
    // Loops over exactly six keys, in the order L, R, T, B, DU, DD.
    for (int i = 0; i < 6; i++) {
      if (i == 0) {
        lineName = "L";
      }
      else if (i == 1) {
        lineName = "R";
      }
      else if (i == 2) {
        lineName = "T";
      }
      else if (i == 3) {
        lineName = "B";
      }
      else if (i == 4) {
        lineName = "DU";
      }
      else if (i == 5) {
        lineName = "DD";
      }

      // The incoming map must hold all six keys. A missing key leaves theLine null, and getWidth
      // then throws NullPointerException.
      theLine = (LineProperty) borders.get(lineName);
      int type = theLine.getWidth();
      int lineSize = theLine.getStyle();
      // The getWidth value passes through convertCode and becomes BorderSpec's first argument, and
      // getStyle becomes its second.
      int fixedType = convertCode(type);
      theBorder = new BorderSpec(fixedType, lineSize, theLine.getColor());
      this.borders.put(lineName, theBorder);
    }
  }

  //convertCode maps a line type code to a border type code
  private int convertCode(int type) {
    // -1 and 0 map to themselves, and 1, 2 and 3 map to 2, 3 and 4. Any other code, such as 7,
    // falls through to 0.
    int result = 0;
    if (type == -1) {
      result = -1;
    }
    else if (type == 0) {
      result = 0;
    }
    else if (type == 1) {
      result = 2;
    }
    else if (type == 2) {
      result = 3;
    }
    else if (type == 3) {
      result = 4;
    }
    return result;
  }

  public void setColor(Color c) {
    // A null colour is ignored here, whereas setForeground stores null.
    if(c != null){
      this.foreground = c;
    }
  }

  public void setForeground(Color c) {
    this.foreground = c;
  }

  /**
   * Clearing transparent marks the next drawn cell as carrying this background.
   */
  public void setBackground(Color c) {
    transparent = false;
    this.background = c;
  }

  public void setColorIndex(int horizontalAlign) {
    this.horizontalAlign = horizontalAlign;
  }

  public void setFontIndex(int verticalAlign) {
    this.verticalAlign = verticalAlign;
  }

  public void setFontInfo(String name, int style, int size) {
    this.fontName = name;
    this.fontStyle = style;
    this.fontSize = size;
  }

  public void setBold(boolean b) {
    underlined = b;
  }

  public void setItalic(boolean b) {
    strike = b;
  }

  public void setPendingFlag(boolean transparent) {
    this.transparent = transparent;
  }

  /*
   * The items call these under their own names: underline, strike, the alignments and
   * transparency, the same fields the setters above (setBold, setItalic, setColorIndex,
   * setFontIndex, setPendingFlag) fill.
   */
  public void setUnderlined(boolean b) {
    underlined = b;
  }

  public void setStrike(boolean b) {
    strike = b;
  }

  public void setHorizontalAlign(int align) {
    this.horizontalAlign = align;
  }

  public void setVerticalAlign(int align) {
    this.verticalAlign = align;
  }

  public void setTransparent(boolean transparent) {
    this.transparent = transparent;
  }

  public void setBorders(Hashtable borders) {
    // Converts the given LineProperty map into BorderSpec entries in the shared table.
    loadBorders(borders);
  }

  public void setFont(String name, int style, int size) {
    // Stores the name, style and size for later text cells without changing the wrapped graphics'
    // font.
    setFontInfo(name, style, size);
  }

  //formatCode returns image type code, 1 for "png" and 0 otherwise
  public static final int formatCode (String imageExt) {
    int docxImageType = 0;
    // == compares references. The literal passed by drawImageCell is the same interned string, so
    // that call yields 1.
    if (imageExt == "png") {
      docxImageType = 1;
    }
    return docxImageType;
  }

}
