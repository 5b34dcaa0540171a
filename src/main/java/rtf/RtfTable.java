/*
 * Lays out a set of absolutely positioned cells as an RTF table of rows. Cells are added with
 * addCell. writeTo derives row and column boundaries from the cell edges via computeEdges and
 * counts how many boundaries each cell covers to set its row span and merge state. It then places
 * each cell in a flat grid by its top-left corner and writes one \trowd ... \row block per pair of
 * consecutive row boundaries. Cells spanning several rows are continued downward by blank copies
 * from copyCell, marked as vertical-merge continuations.
 */
package rtf;

import com.syroria.xls.XLSSorter;

import java.util.Vector;

public class RtfTable extends RtfElement
{
	public short shortFlag;
	public int tableGap;
	public int leftIndent;
	public boolean keepTogether;
	public int positionX;
	public int positionY;
	/**
	 * Written as \trwWidth; column edges at or beyond positionX plus this width are not counted in
	 * a cell's column span.
	 */
	public int tableWidth;
	public int padding;
	public int extraSpace;
	public int extraHeight;
	public int maxSpan;
	public short shortFlag2;
	public Vector cells;
	private int[] xEdges = null;
	private int[] yEdges = null;
	
	public RtfTable()
	{
		tableGap = 0;
		leftIndent = 0;
		
		extraSpace = 0;
		extraHeight = 0;
		maxSpan = 200;
		
		shortFlag = 0;
		shortFlag2 = 0;
		
		this.cells = new Vector();
  }
	
	public final void setPadding(int padding)
	{
		this.padding = padding;
	}
	
	public final void setPositionX(int positionX)
	{
		this.positionX = positionX;
	}
	
	public final void setPositionY(int positionY)
	{
		this.positionY = positionY;
	}
	
	public final void setTableWidth(int tableWidth)
	{
		this.tableWidth = tableWidth;
	}
	
	// collects the x and y edges of all cells and passes them through XLSSorter
	public final void computeEdges()
	{
		// With no cells, both edge arrays are cleared.
		if (cells.size() < 1)
		{
			xEdges = null;
			yEdges = null;
			return;
		}
		
		RtfCell cCell;
		int[] xArray = null;
		int xl = 0;
		int[] yArray = null;
		int yl = 0;
		
		for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++)
		{
			cCell = (RtfCell)cells.get(cellIndex);
			// Each pass grows both arrays by two and copies the earlier entries, so after n cells
			// they hold 2n values in cell order with repeats: left and right edges in x, top and
			// bottom edges in y.
			int[] newX = new int[(xl + 2)];
			int[] newY = new int[(yl + 2)];
			
			if (xArray != null)
			{
				System.arraycopy(xArray, 0, newX, 0, xArray.length);
			}
			
			newX[xl] = cCell.getCellX();
			newX[(xl + 1)] = cCell.getCellX() + cCell.getWidth();
			xArray = newX;
			xl += 2;
			
			if (yArray != null)
			{
				System.arraycopy(yArray, 0, newY, 0, yArray.length);
			}
			
			newY[yl] = cCell.getTop();
			newY[(yl + 1)] = cCell.getTop() + cCell.getExtent();
			yArray = newY;
			yl += 2;
		}
		
		// The sorter's list elements are turned back into ints through their string form; writeTo
		// treats the resulting entries as ordered boundaries.
		Object[] t1 = XLSSorter.getArrayList(xArray).toArray();
		Object[] t2 = XLSSorter.getArrayList(yArray).toArray();
		this.xEdges = new int[t1.length];
		
		for (int tlen = 0; tlen < t1.length; tlen++)
		{
			this.xEdges[tlen] = new Integer(t1[tlen].toString());
		}
		
		this.yEdges = new int[t2.length];
		
		for (int tlen = 0; tlen < t2.length; tlen++)
		{
			this.yEdges[tlen] = new Integer(t2[tlen].toString());
		}
	}
	
	public final void writeTo(RtfWriter writer)
	{
		int cellsCount = this.cells.size();
		if (cellsCount < 1)
		{
			return;
		}
		
		// Edges are recomputed on every call, so cells added after an earlier write are included.
		computeEdges();
		int matrixRows = this.yEdges.length;
		int matrixCols = this.xEdges.length;
		
		for (int cellIndex = 0; cellIndex < cellsCount; cellIndex++)
		{
			int spanRows = 0;
			int spanCols = 0;
			RtfCell cCell = (RtfCell)this.cells.get(cellIndex);
			int bottomEdge = cCell.getTop() + cCell.getExtent();
			int rightEdge = cCell.getCellX() + cCell.getWidth();
			
			// A cell covers each row edge from its top inclusive to its bottom exclusive; with
			// yEdges {0, 50, 100}, a cell at top 0 with extent 100 counts 0 and 50, so spanRows is
			// 2.
			for (int rowIndex = 0; rowIndex < matrixRows; rowIndex++)
			{
				if ((bottomEdge > this.yEdges[rowIndex]) && (this.yEdges[rowIndex] >= cCell.getTop()))
				{
					spanRows++;
				}
			}
			
			for (int colIndex = 0; colIndex < matrixCols; colIndex++)
			{
				// Column edges are counted the same way, leaving out edges at or past positionX +
				// tableWidth.
				if ((rightEdge > this.xEdges[colIndex]) && (this.xEdges[colIndex] >= cCell.getCellX()) && (this.xEdges[colIndex] < this.positionX + this.tableWidth))
				{
					spanCols++;
				}
			}
			
			cCell.setRowSpan(spanRows);
			// The column count is stored through setSpacing.
			cCell.setSpacing(spanCols);
			
			// More than one column and more than one row gives state 3, columns only gives 1, rows
			// only gives 2; a cell covering one slot keeps its current state.
			if (spanCols > 1)
			{
				if (spanRows > 1)
				{
					cCell.setMergeState(3);
				}
				else
				{
					cCell.setMergeState(1);
				}
			}
			else if (spanRows > 1)
			{
				cCell.setMergeState(2);
			}
		}
		
		// Flat row-major grid with one slot per (row edge, column edge) pair; a cell goes into the
		// slot whose row edge equals its top and whose column edge equals its left edge, and the
		// other slots stay null.
		Vector cellMap = new Vector();
		cellMap.setSize(matrixRows * matrixCols);
		
		for (int cellIndex = 0; cellIndex < cellsCount; cellIndex++)
		{
			RtfCell cCell = (RtfCell)this.cells.get(cellIndex);
			int curX = cCell.getCellX();
			int curY = cCell.getTop();
			
			for (int rowIndex = 0; rowIndex < matrixRows; rowIndex++)
			{
				if (this.yEdges[rowIndex] == curY)
				{
					for (int colIndex = 0; colIndex < matrixCols; colIndex++)
					{
						if (this.xEdges[colIndex] == curX)
						{
							cellMap.setElementAt(cCell, rowIndex * matrixCols + colIndex);
						}
					}
				}
			}
		}
		
		try
		{
			// The last row edge only closes the final row, so matrixRows - 1 rows are written;
			// each row's height is the gap to the next edge, negated so that \trrh sets an exact
			// height.
			for (int rowIndex = 0; rowIndex < matrixRows - 1; rowIndex++)
			{
				int rowHeight = this.yEdges[(rowIndex + 1)] - this.yEdges[rowIndex];
				writer.writeString("\\trowd");
				writer.writeString("\\trrh");
				writer.writeTwips(-rowHeight);
				writer.writeString("\\trgaph");
				writer.writeTwips(this.tableGap);
				if (writer.getText().equals("Arabic"))
				{
					writer.writeString("\\ltrrow");
				}
				writer.writeString("\\trleft");
				// \trleft takes leftIndent negated.
				writer.writeTwips(-1 * this.leftIndent);
				if (this.keepTogether)
				{
					writer.writeString("\\trkeep");
				}
				writer.writeString("\\trftsWidth3\\trwWidth");
				writer.writeTwips(this.tableWidth);
				// \tpvpg and \tphpg position the table relative to the page, at positionX and
				// positionY.
				writer.writeString("\\tpvpg");
				writer.writeString("\\tphpg");
				writer.writeString("\\tposx");
				writer.writeTwips(this.positionX);
				writer.writeString("\\tposy");
				writer.writeTwips(this.positionY);
				
				for (int colIndex = 0; colIndex < matrixCols; colIndex++)
				{
					if (cellMap.get(rowIndex * matrixCols + colIndex) == null)
					{
						continue;
					}
					
					RtfCell cCell = (RtfCell)cellMap.get(rowIndex * matrixCols + colIndex);
					
					if (cCell.getWidth() <= 0)
					{
						continue;
					}
					
					// Before a spanning cell is written, blank copies with merge state 5 replace
					// whatever is in the slots of the rows it covers below, so those rows emit
					// \clvmrg in the same column. The copies have row span 0, so they spread no
					// further, and the size check keeps the index inside the grid.
					int rowSpan = cCell.getRowSpan();
					if (rowSpan > 1)
					{
						for (int rowIndex2 = rowIndex + 1; (rowIndex2 <= rowIndex + rowSpan - 1) && (cellMap.size() > rowIndex2 * matrixCols + colIndex); rowIndex2++)
						{
							RtfCell copyCell = copyCell(cCell);
							copyCell.setMergeState(5);
							cellMap.set(rowIndex2 * matrixCols + colIndex, copyCell);
						}
					}
					
					if (cCell != null && cCell.getWidth() > 0)
						cCell.writeCell(writer);
				}
				writer.writeString("\\row");
				writer.writeString(" ");
			}
		}
		catch (Exception ex)
		{
			ex.getStackTrace();
		}
		// After the last row, a plain paragraph with a 1-point font (\fs2) ends the table so that
		// following content is not part of it.
		writer.writeString("\\pard\\plain \\rtlch\\fcs1 \\af1\\afs16 \\ltrch\\fcs0 \\f1\\fs2 \\par");
	}
	
	public final void addCell(RtfCell element)
	{
		this.cells.add(element);
	}
	
	/**
	 * Builds a continuation cell for a vertical merge with the same left edge, width, alignments,
	 * colours, font index, size and style, transparency, and the copy() of each of the six
	 * borders. Text is empty and top and extent are 0, while the font name, underline,
	 * strikethrough and wrapping keep the constructor defaults. All six borders of refCell must be
	 * non-null.
	 */
	public final RtfCell copyCell(RtfCell refCell)
	{
		RtfCell copy = new RtfCell();
		
		copy.setWidth(refCell.getWidth());
		copy.setExtent(0);
		copy.setText("");
		copy.setCellX(refCell.getCellX());
		copy.setTop(0);
		copy.setOffset(-1);
		copy.setColumnSpan(-1);
		
		copy.setAlignment(refCell.getAlignment());
		copy.setVerticalAlign(refCell.getVerticalAlign());
		
		copy.setColorIndex(refCell.getColorIndex());
		copy.setShadingColor(refCell.getShadingColor());
		copy.setFontIndex(refCell.getFontIndex());
		copy.setFontSize(refCell.getFontSize());
		copy.setFontStyle(refCell.getFontStyle());
		
		copy.setTransparent(refCell.getTransparent());

		copy.setBorderLeft(refCell.getBorderLeft().copy());
		copy.setBorderRight(refCell.getBorderRight().copy());
		copy.setBorderTop(refCell.getBorderTop().copy());
		copy.setBorderBottom(refCell.getBorderBottom().copy());
		copy.setDiagonalDown(refCell.getDiagonalDown().copy());
		copy.setDiagonalUp(refCell.getDiagonalUp().copy());
		
		return copy;
	}
}
