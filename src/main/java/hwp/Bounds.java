/*
 * Stores a box as left, top, right and bottom edges plus a padding value, readable only through
 * getters.
 */
package hwp;

public class Bounds {
	/**
	 * Bottom and padding stay zero and right becomes 160, so the default box is 160 wide with no
	 * height.
	 */
	public Bounds() {
		this.left = 0;
		this.top = 0;
		this.right = 10 * 16;
		return;
	}
	
	/**
	 * The margin argument is stored as padding.
	 */
	public Bounds( int left, int top, int right, int bottom, int margin ){
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.padding = margin;
		return;
	}
	
	public final int getLeft(){ return this.left; }
	public final int getTop(){ return this.top; }
	public final int getRight(){ return this.right; }
	public final int getBottom(){ return this.bottom;}
	public final int getPadding(){ return this.padding; }
	
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int padding;
}
