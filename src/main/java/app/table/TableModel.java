/*
 * Collects the grid cells that form one table and works out its position and size. setRange is
 * called for each grid cell in order; the first call fixes the start row and column and each call
 * moves the end. layout then takes the position and span from boundary arrays and adds each
 * distinct CellData with its offset from the table's top-left grid position.
 */
package app.table;

import java.util.ArrayList;

public class TableModel {
	private ArrayList cells;
	
	private int x = 0;
	private int y = 0;
	private int spanWidth = 0;
	private int spanHeight = 0;
	
	private int rowStart;
	private int rowEnd;
	private int colStart;
	private int colEnd;
	
	private boolean split = false;
	
	public TableModel() {
		// -1 marks a start or end that setRange has not set yet.
		rowStart = rowEnd = colStart = colEnd = -1;
		
		cells = new ArrayList();
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getSpanWidth() {
		return spanWidth;
	}

	public final int getSpanHeight() {
		return spanHeight;
	}
	
	/**
	 * Calls with (2,1), (2,2), (3,2) give rows 2 to 3 and columns 1 to 2.
	 */
	public final void setRange(int row, int col) {
		if (rowStart == -1) rowStart = row;
		if (colStart == -1) colStart = col;
		rowEnd = row;
		colEnd = col;
	}

	public final int getRowStart() {
		return rowStart;
	}

	public final void setRowStart(int rowStart) {
		this.rowStart = rowStart;
	}

	public final int getRowEnd() {
		return rowEnd;
	}

	public final void setRowEnd(int rowEnd) {
		this.rowEnd = rowEnd;
	}

	public final int getColStart() {
		return colStart;
	}

	public final void setColStart(int colStart) {
		this.colStart = colStart;
	}

	public final int getColEnd() {
		return colEnd;
	}

	public final void setColEnd(int colEnd) {
		this.colEnd = colEnd;
	}

	public final void setSplit(boolean split) {
		this.split = split;
	}

	public final boolean isSplit() {
		return split;
	}

	/**
	 * rows and cols must reach rowEnd+1 and colEnd+1; with rows {0,100,250,400}, rowStart 1 and
	 * rowEnd 2, x is 100, spanWidth 300 and the second row's offset is 150.
	 */
	public final void layout(CellData[] cells, int columnCount, int[] rows, int[] cols) {
		int tx = 0;
		int ty = 0;
		
		x = rows[rowStart];
		y = cols[colStart];
		spanWidth = rows[rowEnd + 1] - rows[rowStart];
		spanHeight = cols[colEnd + 1] - cols[colStart];
		
		for (int r = rowStart; r <= rowEnd; ++r) {
			if (r > rowStart) tx += rows[r] - rows[r - 1];
			ty = 0;
			for (int c = colStart; c <= colEnd; ++c) {
				if (c > colStart) ty += cols[c] - cols[c - 1];
				addCell(cells[(r * columnCount) + c], tx, ty);
			}
		}
	}

	/**
	 * Compares by identity, so a CellData object found at several grid positions is added once and
	 * keeps the offsets of the first position reached.
	 */
	public final void addCell(CellData cd, int dx, int dy) {
		for (int i = 0; i < cells.size(); ++i) {
			if (cells.get(i) == cd)
				return;
		}
		cd.setRowOffset(dx);
		cd.setColOffset(dy);
		cells.add(cd);
	}

	public final ArrayList getCells() {
		return cells;
	}
}
