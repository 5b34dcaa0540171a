/*
 * Holds a cell position and span, defaulting to one cell at the origin; this isEmpty always
 * returns false.
 */
package app.chart;

public class Box {
	private final SpreadsheetConverter owner;
	
	public int startCol;
	public int startRow;
	public int colSpan;
	public int rowSpan;
	
	public Box(SpreadsheetConverter viewer_) {
		owner = viewer_;
		
		startCol = 0;
		startRow = 0;
		colSpan = 1;
		rowSpan = 1;
	}
	
	public boolean isEmpty() {
		return false;
	}
}
