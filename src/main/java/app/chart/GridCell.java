/*
 * Adds row and column indexes, both starting at 0, to the span box and fixes isEmpty at false.
 */
package app.chart;

public class GridCell extends Box {
	private final SpreadsheetConverter owner;
	
	public int rowIndex;
	public int colIndex;
	
	public GridCell(SpreadsheetConverter viewer_) {
	
		super(viewer_);
		
		owner = viewer_;
		rowIndex = 0;
		colIndex = 0;
	}
	
	public final boolean isEmpty() {
		return false;
		
	}
}
