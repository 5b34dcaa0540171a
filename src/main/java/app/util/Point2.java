package app.util;

/**
 * <B> Point2.java </B> - class to hold x,y int pairs
 */
public class Point2 {
	public int x = 0;
	public int y = 0;
	
	
	public Point2( int x, int y ) {
		this.x = x;
		this.y = y;
	}
}
