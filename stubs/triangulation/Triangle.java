// Stands in for the Delaunay triangulation library the contour chart (chart4/ContourPlot) imports
// as package triangulation: one triangle of the triangulation, its corners counter-clockwise.
package triangulation;

public class Triangle {
	private final Point a,b,c;

	Triangle(Point a, Point b, Point c) {
		if(cross(a,b,c)<0) {
			Point t=b;
			b=c;
			c=t;
		}
		this.a=a;
		this.b=b;
		this.c=c;
	}
	public Point first() {
		return a;
	}
	public Point second() {
		return b;
	}
	public Point third() {
		return c;
	}
	/** True when the three corners lie on one line, so the triangle has no area. */
	public boolean isDegenerate() {
		return cross(a,b,c)==0;
	}
	boolean hasCorner(Point p) {
		return p==a||p==b||p==c;
	}
	/** True when p lies strictly inside the circle through the three corners. */
	boolean inCircumcircle(Point p) {
		double ax=a.x()-p.x(),ay=a.y()-p.y();
		double bx=b.x()-p.x(),by=b.y()-p.y();
		double cx=c.x()-p.x(),cy=c.y()-p.y();
		return (ax*ax+ay*ay)*(bx*cy-cx*by)-(bx*bx+by*by)*(ax*cy-cx*ay)+(cx*cx+cy*cy)*(ax*by-bx*ay)>0;
	}
	private static double cross(Point a, Point b, Point c) {
		return (b.x()-a.x())*(c.y()-a.y())-(b.y()-a.y())*(c.x()-a.x());
	}
}
