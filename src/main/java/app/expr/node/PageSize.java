/*
 * A width and height kept as public integers, both starting at zero.
 */
package app.expr.node;

public class PageSize {
	public int w = 0; 
	public int h = 0; 
	
	public PageSize(int w, int h) {
		this.w = w;
		this.h = h;
	}
}
