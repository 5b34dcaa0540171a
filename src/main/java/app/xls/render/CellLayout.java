/*
 * Gathers the cells of a rectangular column and row range and works out the range's pixel
 * rectangle and each cell's offset inside it. Callers first fix the range with setBounds or the
 * index setters, then call layoutCells with the cell grid and the column and row edge arrays.
 * layoutCells sets x, y, width and height and hands each non-null cell to addCell, which stores a
 * cell only once together with its offset.
 */
package app.xls.render;

import java.util.Vector;

/**
 * Layout of a rectangular range of cells.
 */
public class CellLayout
{
    /**
     * Distinct Cell objects, compared by identity, in the order addCell accepted them.
     */
    private Vector cells;
    
    // Pixels
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    
    // Indices
    private int startCol;
    private int endCol;
    private int startRow;
    private int endRow;
    private boolean flipped = false;
    
    /**
     * -1 marks each index as unset until setBounds or a setter supplies it.
     */
    public CellLayout()
    {
        endRow = -1;
        startRow = -1;
        endCol = -1;
        startCol = -1;
        cells = new Vector();
    }
    
    /**
     * Extends the range to the given cell; the first call also fixes the start.
     */
    public final void setBounds(int col, int row)
    {
        // The start is fixed only while it is still -1, and the end always takes the latest values
        // rather than a maximum. For example, setBounds(2,5) followed by setBounds(4,7) gives
        // columns 2 to 4 and rows 5 to 7.
        if (this.startCol == -1)
            this.startCol = col;
            
        if (startRow == -1)
            startRow = row;
            
        endCol = col;
        endRow = row;
    }
    
    public final void layoutCells(Cell [] grid, int colEnd, int rowEnd, int [] colPos, int [] rowPos)
    {
        // With either edge array missing the method returns early, leaving the rectangle and the
        // cell list unchanged.
        if ((colPos == null) || (rowPos == null))
            return;
            
        int xOffset = 0;
        int yOffset = 0;
        // The edge arrays must reach index endCol+1 and endRow+1. If the range is still unset,
        // index -1 throws ArrayIndexOutOfBoundsException.
        x = colPos[this.startCol];
        y = rowPos[startRow];
        // With colPos {0,50,120,200}, startCol 1 and endCol 2, x is 50 and width is 200-50 = 150.
        width = colPos[endCol + 1] - colPos[this.startCol];
        height = rowPos[endRow + 1] - rowPos[startRow];
        
        for (int r = startRow; r <= endRow; r++)
        {
            if (r > startRow)
            {
                // The running total equals rowPos[r]-rowPos[startRow], the row's distance from the
                // top of the range.
                yOffset += rowPos[r] - rowPos[r - 1];
            }
            for (int c = this.startCol; c <= endCol; c++)
            {
                // This local hides the width field and holds the column's distance from the
                // range's left edge, which is 0 for the first column.
                int width = 0;
                if (c > this.startCol)
                    width = colPos[c] - colPos[this.startCol];
                
                // The grid is column-major with rowEnd rows per column; with rowEnd 10, c=2 and
                // r=3 the index is 23.
                Cell cell = grid[c * rowEnd + r];
                if (cell != null)
                    addCell(cell, width, yOffset);
            }
        }
    }
    
    public final void addCell(Cell cell, int x, int y)
    {
        // The check is by reference, so a Cell object found in several grid slots keeps the offset
        // of the first slot visited.
        for (int m = 0; m < cells.size(); m++)
        {
            if (cells.get(m) == cell)
                return;
        }

        cell.setXOffset(x);
        cell.setYOffset(y);
        cells.add(cell);
    }
    
    /**
     * Returns the internal vector itself, so changes made by the caller alter this layout's list.
     */
    public final Vector getCells()
    {
        return cells;
    }
    
    public final int getX()
    {
        return x;
    }
    
    public final int getY()
    {
        return y;
    }
    
    public final int getStartCol()
    {
        return startCol;
    }
    
    public final void setStartCol(int col)
    {
        this.startCol = col;
    }
    
    public final int getEndCol()
    {
        return endCol;
    }
    
    public final void setEndCol(int col)
    {
        this.endCol = col;
    }
    
    public final int getStartRow()
    {
        return startRow;
    }
    
    public final void setStartRow(int row)
    {
        this.startRow = row;
    }
    
    public final int getEndRow()
    {
        return endRow;
    }
    
    public final void setEndRow(int row)
    {
        this.endRow = row;
    }
    
    public final void setFlipped(boolean flipped)
    {
        this.flipped = flipped;
    }
    
    public final boolean isFlipped()
    {
        return flipped;
    }
    
    public final int getWidth()
    {
        return width;
    }
    
    public final int getHeight()
    {
        return height;
    }
}
