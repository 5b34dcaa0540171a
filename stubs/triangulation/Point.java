// Stands in for the Delaunay triangulation library the contour chart (chart4/ContourPlot) imports
// as package triangulation: a data point with its value z.
package triangulation;

public class Point {
	private final double x,y,z;

	public Point(double x, double y, double z) {
		this.x=x;
		this.y=y;
		this.z=z;
	}
	public Point(double x, double y) {
		this(x,y,0);
	}
	public double x() {
		return x;
	}
	public double y() {
		return y;
	}
	public double z() {
		return z;
	}
}
