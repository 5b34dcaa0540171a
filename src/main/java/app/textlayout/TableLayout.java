/*
 * Sizes a table made of rows (Block) whose lines (Line) are the cells, then stores the table's
 * overall width and height. layout runs computeSizes, which gathers one height per line index
 * across all rows and one width per row. applySizes then writes those values back into each cell
 * and calls computeTotals to set totalWidth and totalHeight. The size lists travel between these
 * steps as a two-element Vector, so rows must not change between computeSizes and applySizes.
 * wrapped is set separately by updateWrapped from the last row.
 */
package app.textlayout;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
* Handles the layout of the table.
*/
public class TableLayout
{

  // dimensions of the table
  private int totalHeight;
  /**
   * totalHeight and totalWidth hold the results of the last computeTotals and stay 0 until layout
   * or computeTotals runs, unless set directly.
   */
  private int totalWidth;

  // borderWidth
  private int borderWidth;
  // cellSpacing
  private int cellSpacing;
  // cellPadding
  private int cellPadding;
  // tableBorder
  private int tableBorder = -1;

  // wrapped
  private boolean wrapped = false;

  // backgroundColor
  Color backgroundColor = null;

  // properties
  private Hashtable properties;


  // rows of the table layout
  private Vector rows = new Vector();

  /**
   * Leaves the numeric settings at 0, tableBorder at -1, and properties and backgroundColor null;
   * rows starts empty in both constructors.
   */
  public TableLayout()
  {
  }

  public TableLayout(int borderWidth, int cellSpacing, int cellPadding, int tableBorder, Color backgroundColor, Hashtable properties)
  {
    this.borderWidth = borderWidth;
    this.cellSpacing = cellSpacing;
    this.cellPadding = cellPadding;
    this.tableBorder = tableBorder;
    this.backgroundColor = backgroundColor;
    // Only the reference is stored, so later changes the caller makes to the table show through
    // getProperties.
    this.properties = properties;
  }

  // getBackgroundColor
  public final Color getBackgroundColor()
  {
  	return backgroundColor;
  } // getBackgroundColor

  // getProperties
  public final Hashtable getProperties()
  {
  	return properties;
  } // getProperties

  // getRowCount
  public final int getRowCount()
  {
  	return rows.size();
  } // getRowCount

  // setTotalHeight
  public final void setTotalHeight(int totalHeight)
  {
  	this.totalHeight = totalHeight;
  } // setTotalHeight

  // getTotalHeight
  public final int getTotalHeight()
  {
  	return totalHeight;
  } // getTotalHeight

  // getBorderWidth
  public final int getBorderWidth()
  {
  	return borderWidth;
  } // getBorderWidth

  // getCellSpacing
  public final int getCellSpacing()
  {
  	return cellSpacing;
  } // getCellSpacing

  // getCellPadding
  public final int getCellPadding()
  {
  	return cellPadding;
  } // getCellPadding

  // setTotalWidth
  public final void setTotalWidth(int totalWidth)
  {
  	this.totalWidth = totalWidth;
  } // setTotalWidth

  // getTotalWidth
  public final int getTotalWidth()
  {
  	return totalWidth;
  } // getTotalWidth

  // addRow
  public final void addRow(Block block)
  {
  	// Appends at the end, so the new row's index is the getRowCount value from before the call.
  	rows.addElement(block);
  } // addRow

  // setRow
  public final void setRow(Block block, int i)
  {
  	// Replaces an existing row only; i must lie in 0..getRowCount()-1 or Vector throws
  	// ArrayIndexOutOfBoundsException.
  	rows.setElementAt(block, i);
  } // setRow

  // getRow
  public final Block getRow(int i)
  {
  	return (Block)rows.elementAt(i);
  } // getRow

  // isWrapped
  public final boolean isWrapped()
  {
  	return wrapped;
  } // isWrapped

  // setWrapped
  public final void setWrapped(boolean wrapped)
  {
  	this.wrapped = wrapped;
  } // setWrapped

  // updateWrapped
  public final void updateWrapped()
  {
  	// lastElement throws NoSuchElementException when no row has been added, so at least one addRow
  	// must come first.
  	Block lastRow = (Block)rows.lastElement();

  	// Only the last row's end-of-block flag decides wrapped; earlier rows are not consulted.
  	if (lastRow.isEndOfBlock()) {
  		setWrapped(true);
  	}
  	else {
  		setWrapped(false);
  	}

  } // updateWrapped

  // layout
  public final void layout()
  {

  	// computeSizes must run first, since applySizes reads the lists it builds.
  	Vector dims = computeSizes();
  	applySizes(dims);

  } // layout

  // computeSizes
  public final Vector computeSizes()
  {

  	// lineSize gets one entry per line index, holding the tallest cell at that index across all
  	// rows; columnSize gets one entry per row.
  	Vector lineSize = new Vector();
  	Vector columnSize = new Vector();

  	for (int i=0; i<getRowCount(); i++) {
  		Block row = getRow(i);

  		// Widest cell of this row, starting from 0 so a row with no lines contributes 0.
  		int columnWidth = 0;

  		for (int j=0; j<row.getLineCount(); j++) {

  			Line cell = row.getLine(j);

	  		// Example: indent 40 and padding 3 give 46.
	  		int cellWidth = cell.getIndent() + (2*getCellPadding());

	  		// End-of-line cells get width 0, so they never widen the row.
	  		if (cell.isEndOfLine()) {
	  			cellWidth = 0;
	  		}

  			// The padded height is scaled by 1.06 and truncated by the int cast: height 12 with
  			// padding 2 gives (12+4)*1.06 = 16.96, stored as 16.
  			int cellHeight = (int)((cell.getHeight() + (2*getCellPadding())) * 1.06);

  			if (cellWidth > columnWidth) {
	  			columnWidth = cellWidth;
  			}

  			// Because j counts up from 0 in each row, a missing index is always exactly
  			// lineSize.size(), so addElement lands at position j; a longer row extends the list,
  			// and shorter rows leave later entries untouched.
  			if (lineSize.size()>j) {
  				int currentLineHeight = ((Integer)lineSize.elementAt(j)).intValue();
  				if (cellHeight > currentLineHeight) {
  					lineSize.setElementAt(new Integer(cellHeight), j);
  				}
  			}
  			else {
		  		lineSize.addElement(new Integer(cellHeight));
  			}

  		}

  		// Added once per row, so columnSize index i matches row index i.
  		columnSize.addElement(new Integer(columnWidth));

  	}

  	// Element 0 is lineSize and element 1 is columnSize; applySizes and computeTotals read them by
  	// these positions.
  	Vector dims = new Vector();
  	dims.addElement(lineSize);
  	dims.addElement(columnSize);

  	return dims;

  } // computeSizes

  // applySizes
  public final void applySizes(Vector dims)
  {

  	Vector lineSize = (Vector)dims.elementAt(0);
  	Vector columnSize = (Vector)dims.elementAt(1);

  	// Relies on the row and line counts seen by computeSizes; an extra row or line would index
  	// past the lists and throw ArrayIndexOutOfBoundsException.
  	for (int i=0; i<getRowCount(); i++) {

  		Block row = getRow(i);

			for (int j=0; j<row.getLineCount(); j++) {

	  		Line cell = row.getLine(j);
	  		// Cell j takes entry j of the line list as its width and entry i of the row list as
	  		// its right edge, so every cell in a row shares one right edge.
	  		cell.setWidth(((Integer)lineSize.elementAt(j)).intValue());
	  		cell.setRightEdge(((Integer)columnSize.elementAt(i)).intValue());
	  		row.setLine(cell, j);

  		}

  		setRow(row, i);

  	}

  	// Totals are recomputed after every apply, replacing earlier totalWidth and totalHeight.
  	computeTotals(dims, getBorderWidth(), getCellSpacing(), getCellPadding());

  } // applySizes

  // computeTotals
  public final void computeTotals(Vector dims, int borderWidth, int cellSpacing, int cellPadding)
  {
  	Vector columnSize = (Vector)dims.elementAt(1);
  	Vector lineSize = (Vector)dims.elementAt(0);


  	// Both totals start with a border on each side plus one spacing gap.
  	int tableWidth = (borderWidth*2) + cellSpacing;
  	int tableHeight = (borderWidth*2) + cellSpacing;

  	for (int i=0; i<columnSize.size(); i++) {
  		int cellwidth = ((Integer)columnSize.elementAt(i)).intValue();
  		// Zero entries, such as rows holding only end-of-line cells, add neither width nor a gap:
  		// border 1, spacing 2 and widths [50, 0, 30] give 4 + 52 + 32 = 88.
  		if (cellwidth != 0) {
  			tableWidth += cellwidth + cellSpacing;
  		}
  	} // for

  	for (int i=0; i<lineSize.size(); i++) {
  		int lineheight = ((Integer)lineSize.elementAt(i)).intValue();
  		// Every line adds its height and one gap: heights [16, 20] with border 1 and spacing 2
  		// give 4 + 18 + 22 = 44.
  		tableHeight += lineheight + cellSpacing;
  	} // for

	setTotalHeight(tableHeight);
  	setTotalWidth(tableWidth);

  } // computeTotals

}
