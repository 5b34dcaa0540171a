/*
 * Turns a set of absolutely positioned `TableCell`s into one floating Word table. `computeGrid`
 * gathers every cell's left/right and top/bottom edges into sorted boundary arrays. `toXml` counts
 * how many boundaries each cell covers to set its column span and row merge. It then drops each
 * cell into a row-by-column slot table at its top-left boundary. Finally it emits rows between
 * consecutive y boundaries, filling slots under vertically merged cells with continuation copies
 * from `copyCell`.
 */
package docx;

import com.syroria.xls.XLSSorter;

import java.util.Vector;

public class WordTable {
  public short          marker = 0;
  /**
   * Cells in insertion order; `toXml` reads them and updates their span and merge fields.
   */
  public Vector         cells  = new Vector();
  public int            x, y, width;
  public int            pad, topOffset;
  /**
   * Sorted boundary arrays from `computeGrid`; null when the table has no cells.
   */
  private int[]         xPositions = null;
  private int[]         yPositions = null;

  public WordTable(){}

  // collects the sorted x and y boundaries of all cells
  public final void computeGrid(){
    // With no cells, both arrays are cleared, which `toXml` avoids by returning early.
    if(cells.size()<1) {
      xPositions = yPositions = null;
      return;
    }

    TableCell sampleCell;
    int[] columns = null;
    int colCount = 0;
    int[] rows = null;
    int rowCount = 0;
    int[] newTemp = null;

    for (int c=0; c<cells.size();c++) {
      sampleCell = (TableCell)cells.get(c);
      // Each cell adds two edges per axis, so both arrays grow by two per cell and the earlier
      // values are copied over.
      int[] newColumns = new int[colCount + 2];
      int[] newRows = new int[rowCount + 2];
      if (columns!=null) System.arraycopy(columns, 0, newColumns, 0, columns.length);
      newColumns[colCount] = sampleCell.getX();
      newColumns[colCount+1]= sampleCell.getX() + sampleCell.getCellWidth();
      columns = newColumns;
      colCount = newColumns.length;

      if (rows!=null) System.arraycopy(rows, 0, newRows, 0, rows.length);
      newRows[rowCount] = sampleCell.getY();
      newRows[rowCount+1] = sampleCell.getY() + sampleCell.getIndent();
      rows = newRows;
      rowCount = newRows.length;
    }
    // `XLSSorter` turns the raw edge arrays into sorted lists.
    Object[] colObjects = XLSSorter.getArrayList(columns).toArray();
    Object[] colRows = XLSSorter.getArrayList(rows).toArray();

    this.xPositions = new int[colObjects.length];
    // Each list element is converted back to `int` through its string form.
    for (int k=0; k<colObjects.length; k++) xPositions[k] = new Integer(colObjects[k].toString()).intValue();

    this.yPositions = new int[colRows.length];
    for (int k=0; k<colRows.length; k++)  yPositions[k] = new Integer(colRows[k].toString()).intValue();
  }

  /**
   * Returns an empty string when there are no cells. Otherwise it recomputes the grid, sets every
   * cell's `gridSpan`, `vMergeCount` and `vMergeState`, and builds `<w:tbl>`.
   */
  public final String toXml() {
    TableCell sampleCell, testCell;
    String p = "";
    // compute grid for table;
    int gridItem, cellHeight = 0, cellWidth = 0, k, m;
    int colCount = 0, rowCount, mergeCount = 0, cellTop = 0, cellLeft = 0;
    int size = cells.size();
    if (size < 1) return "";
    int lastColumn = 0, lastRow = 0;
    Vector colList = null;
    this.computeGrid();
    rowCount = yPositions.length;
    colCount = xPositions.length;
    int rowSpan = 0, colSpan = 0;
    for (int c=0; c<size;c++) {
      rowSpan = 0;
      colSpan = 0;
      sampleCell = (TableCell)cells.get(c);
      // check for merged down;
      int bottom = sampleCell.getY() + sampleCell.getIndent();
      int right = sampleCell.getX() + sampleCell.getCellWidth();
      // Counts the y boundaries from the cell's top up to, but not including, its bottom. For
      // example, a cell from 0 to 40 with boundaries 0, 20, 40 gets a `rowSpan` of 2.
      for (k=0;k<rowCount;k++) if (bottom>yPositions[k] && yPositions[k]>=sampleCell.getY()) rowSpan += (1);          // how many cells down
      // Counts the x boundaries in the same way, ignoring any at or beyond the table's right edge
      // `x + width`. For example, a cell at 0 of width 100 over boundaries 0, 50, 100 spans 2
      // columns.
      for (k=0;k<colCount;k++) if (right>xPositions[k] && xPositions[k]>=sampleCell.getX() && xPositions[k]<(x+width)) colSpan += (1);          // how many cells across
      sampleCell.setVMergeCount(rowSpan);
      sampleCell.setGridSpan(colSpan);
      if(colSpan>1) {
        if(rowSpan>1) sampleCell.setVMergeState(3);
        else sampleCell.setVMergeState(1);
      }
      else if(rowSpan>1) sampleCell.setVMergeState(2);
    }
    int nr = 0, nc = 0;
    // place each cell at its top-left position in the grid;

    Vector fullTable = new Vector();

    // One slot per row and column boundary, indexed `row * colCount + col`; slots with no cell
    // stay null.
    fullTable.setSize(colCount * rowCount);

    int w = 0, r = 0;
    for (int c=0; c<size;c++) {
      sampleCell = (TableCell)cells.get(c);
      r = sampleCell.getX();
      w = sampleCell.getY();
      for (k=0;k<rowCount;k++) {
        // A cell goes only into the slot whose row and column boundaries equal its own top-left
        // corner.
        if(yPositions[k]==w) {
          for (m=0;m<colCount;m++) {
            if(xPositions[m]==r) {
              fullTable.setElementAt(sampleCell, k*colCount + m);
            }
          }
        }
      }
    }
    // end of grid analysis

    p += "<w:tbl>";
    // Auto width and zero cell margins, so the cells' own widths and margins control the layout.
    p += "<w:tblPr>";
    p += "<w:tblW w:w=\"0\" w:type=\"auto\"/>";
    p += "<w:tblCellMar><w:left w:w=\"0\" w:type=\"dxa\"/><w:right w:w=\"0\" w:type=\"dxa\"/></w:tblCellMar>";
    // Positions the table horizontally from the page and vertically from the text, shifted up by
    // `topOffset`.
    p += "<w:tblpPr w:vertAnchor=\"text\" w:horzAnchor=\"page\" ";
    p += "w:tblpX=\"" + DocxDocument.toTwips(x)+ "\" w:tblpY=\"" + DocxDocument.toTwips(y-topOffset) + "\"/>" ;
    p += "<w:tblOverlap w:val=\"never\"/>";
    p += "</w:tblPr>";
    TableCell t = null;
    TableCell dummyCell = null;
    Object dummy = null;
    int cellIndex = 0, count = 0;
    int cc = 0, dropCount = 0;

    try {
      // The last y boundary only closes the final row, so there are `rowCount - 1` rows.
      for (int r2 = 0; r2< rowCount-1; r2++ ) {
        cellHeight = yPositions[r2+1] - yPositions[r2];
        p+="<w:tr>";
        // Row height is the gap between consecutive y boundaries, converted by `toRowHeight` and
        // applied exactly.
        p+="<w:trPr><w:trHeight w:hRule=\"exact\" w:val=\"" + DocxDocument.toRowHeight(cellHeight) +"\"/>";
        p+="</w:trPr>";

        for (int c2 = 0; c2< colCount; c2++) {
          if(fullTable.get(r2*colCount + c2)!=null) {
            t = (TableCell)fullTable.get(r2*colCount + c2);
            // Cells with zero width produce no output.
            if(t.getCellWidth()>0) {
              colSpan = t.getIndent();
              cellWidth = t.getCellWidth();
              int vMerge = t.getVMergeCount();
              // Fills the slots below a merged cell, in the same column for the next `vMerge - 1`
              // rows, with copies in state 5. Those copies are emitted later as `<w:vMerge/>`.
              // Slots beyond the table's size are skipped.
              if (vMerge>1) {
                dummy = null;
                for (m=r2+1;m<=r2+vMerge-1;m++) {  // set for number of rows specified.
                  if((m*colCount + c2)<fullTable.size()) {
                    dummyCell = copyCell(t);
                    dummyCell.setVMergeState(5);   // 5 = vmerge continued
                                                   // replace original continued vmerge cell with dummy cell
                    fullTable.set(m*colCount + c2, dummyCell);
                  }
                }
              }
              // output the cell
              if(t!=null && t.getCellWidth()>0) {
                // Slots covered by a column span stay null, because `gridSpan` on this cell
                // already accounts for them.
                p += t.toXml();
              }
            }
          }
        }

        p+="</w:tr>";
      }
      p+="</w:tbl>";
    }
    catch (Exception ex) {
      // Any exception ends the loop, and the string built up to that point is returned.
      ex.getStackTrace();
    }

    return p;
  }

  /**
   * Builds a continuation cell for a vertical merge. It keeps width, alignment, direction, font,
   * fill, span and copies of all six borders. Text and contents are left empty, and settings not
   * copied keep the constructor defaults. All six of the sample's borders must be set.
   */
  public final TableCell copyCell(TableCell sample) {
    TableCell t = new TableCell();
    t.setCellWidth(sample.getCellWidth());
    t.setIndent(0);
    t.setText("");
    t.setX(sample.getX());
    t.setY(0);
    t.setHorizontalAlign(sample.getHorizontalAlign());
    t.setVerticalAlign(sample.getVerticalAlign());
    t.setTextDirection(sample.getTextDirection());
    t.setFontSize(sample.getFontSize());
    t.setFontStyle(sample.getFontStyle());
    t.setFontName(sample.getFontName());
    t.setFontColor(sample.getFontColor());
    t.setAutoFill(sample.getAutoFill());
    t.setFillColor(sample.getFillColor());

    t.setLeftBorder(sample.getLeftBorder().copy());
    t.setRightBorder(sample.getRightBorder().copy());
    t.setTopBorder(sample.getTopBorder().copy());
    t.setBottomBorder(sample.getBottomBorder().copy());
    t.setDiagonalDown(sample.getDiagonalDown().copy());
    t.setDiagonalUp(sample.getDiagonalUp().copy());
    t.setGridSpan(sample.getGridSpan());

    return t;
  }

  public final void addCell(TableCell p) {
    cells.add(p);
  }
  public final Vector getCells() {
    return this.cells;
  }

  public final void setX(int _x) {
    x = _x;
  }
  public final int getX(){
    return x;
  }

  public final void setY(int _y) {
    y = _y;
  }
  public final int getY(){
    return y;
  }


  public final void setWidth(int _w) {
    width = _w;
  }
  public final int getWidth(){
    return width;
  }


  public final void setPad(int _x) {
    pad = _x;
  }

  public final int getPad(){
    return pad;
  }
  /**
   * Subtracted from `y` when writing the table's vertical position.
   */
  public final void setTopOffset(int l) {topOffset = l;}

}
