/*
 * Fixed-length int list: all endIndex_ slots start at -1, add writes at count and then advances
 * it, and size keeps firstIndex_.
 */
package app.chart;

class IndexBuffer {
	private final SpreadsheetConverter owner;
	
	int size;
	int count;
	int[] values;
	
	public IndexBuffer(SpreadsheetConverter viewer_, int firstIndex_, int endIndex_) {
		
		owner = viewer_;
		size = 0;
		count = 0;
		values = null;
		size = firstIndex_;
		count = 0;
		values = new int[endIndex_];
		for(int i = 0; i < endIndex_; i++) {
			values[i] = -1;
		}
		
	}
	
	public final void add(int value) {
		values[count++] = value;
	}
}
