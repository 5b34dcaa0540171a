package app.chart;

public class Box {
	private final HmlViewer owner;
	
	public int offsetX;
	public int offsetY;
	public int scaleX;
	public int scaleY;
	
	public Box(HmlViewer viewer_) {
		owner = viewer_;
		
		offsetX = 0;
		offsetY = 0;
		scaleX = 1;
		scaleY = 1;
	}
	
	/**
	 * Base boxes are never empty; subclasses may override this to report blank content.
	 */
	public boolean isEmpty() {
		return false;
	}
}
