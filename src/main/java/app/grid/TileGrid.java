/*
 * Gathers the grid cells inside a rectangular block of rows and columns into a tile and stamps
 * each with its offset from the block's corner. Callers mark the block with setRange or the
 * explicit setters, then call collectCells with a row-major cell array and cumulative row and
 * column offset arrays. collectCells derives the tile's position and extent from those arrays and
 * passes each non-null cell to addCell, which records the offsets and keeps each cell once.
 */
package app.grid;

import java.util.Vector;

public class TileGrid {

    // Fields
    private Vector cells;
    private int posX = 0;
    private int posY = 0;
    private int deltaX = 0;
    private int deltaY = 0;
    /**
     * All four bounds start at -1; collectCells indexes the offset arrays with them, so calling it
     * before a range is set throws ArrayIndexOutOfBoundsException.
     */
    private int startRow;
    private int endRow;
    private int startCol;
    private int endCol;
    private boolean complete = false;

    // Constructor
    public TileGrid(){
        startRow = -1;
        endRow = -1;
        startCol = -1;
        endCol = -1;
        cells = new Vector();
    }

    // Set range of cells
    public final void setRange(int row, int col){
        // The first call fixes the start corner and every call moves the end corner, so calls with
        // (2,1), (2,2), (3,2) give rows 2 to 3 and columns 1 to 2.
        if(startRow == -1){
            startRow = row;
        }
        if(startCol == -1){
            startCol = col;
        }

        endRow = row;
        endCol = col;
    }

    // Method to collect cells in tile grid
    public final void collectCells(GridCell[] cells, int numRows, int numCols, int[] rowHeights, int[] colWidths){

        // Check offset arrays
        if(rowHeights == null || colWidths == null){
            // With either offset array null the tile keeps no cells and its position and extent
            // stay 0.
            return;
        }

        // Define variables
        int curRow;
        int curCol;
        int x = 0;
        int y = 0;
        GridCell frame;
        int width;

        // Populate cell information
        posX = rowHeights[startRow];
        posY = colWidths[startCol];
        deltaX = rowHeights[endRow + 1] - rowHeights[startRow];
        deltaY = colWidths[endCol + 1] - colWidths[startCol];

        // Loop through columns
        for(curCol = startCol; curCol <= endCol; curCol++){
            // Add column offset
            if(curCol > startCol){
                // Summing each step's difference keeps y equal to colWidths[curCol] minus
                // colWidths[startCol].
                y += colWidths[curCol] - colWidths[curCol - 1];
            }

            // Loop through rows
            for(curRow = startRow; curRow <= endRow; curRow++){
                // Reset variable
                width = 0;

                // Add row offset
                if(curRow > startRow){
                    // width holds the distance from startRow to this row.
                    width += rowHeights[curRow] - rowHeights[startRow];
                }

                // Add cell to vector
                frame = cells[(curRow * numCols) + curCol];
                // The index treats the array as numRows rows of numCols entries; null slots are
                // skipped and add nothing to the tile.
                if(frame != null){
                    addCell(frame, width, y);
                }
            }
        }
    }

    // Add cell to vector
    public final void addCell(GridCell cell, int width, int height){

        // Define variables
        int count;

        // Check vector
        for(count = 0; count < cells.size(); count++){
            // The check compares references, so a distinct but equal GridCell object is still
            // added.
            if(cells.get(count) == cell){
                return;
            }
        }

        // Set width and height
        cell.setDeltaX(width);
        cell.setDeltaY(height);

        // Add cell to vector
        cells.add(cell);
    }

    // Getters
    public final Vector getCells(){
        // The field itself is returned, so changes made by the caller alter this tile's cell list.
        return cells;
    }

    public final int getX(){
        return posX;
    }

    public final int getY(){
        return posY;
    }

    public final int getStartRow(){
        return startRow;
    }

    public final int getEndRow(){
        return endRow;
    }

    public final int getStartCol(){
        return startCol;
    }

    public final int getEndCol(){
        return endCol;
    }

    public final boolean isComplete(){
        return complete;
    }

    public final int getDeltaX(){
        return deltaX;
    }

    public final int getDeltaY(){
        return deltaY;
    }

    // Setters
    public final void setStartRow(int row){
        startRow = row;
    }

    public final void setStartCol(int col){
        startCol = col;
    }

    public final void setEndRow(int row){
        endRow = row;
    }

    public final void setEndCol(int col){
        endCol = col;
    }

    public final void setComplete(boolean bool){
        complete = bool;
    }
}
