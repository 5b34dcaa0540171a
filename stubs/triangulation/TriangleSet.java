// Stands in for the Delaunay triangulation library the contour chart (chart4/ContourPlot) imports
// as package triangulation: the Delaunay triangulation of the points added (Bowyer-Watson).
package triangulation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TriangleSet {
	private final List<Point> points=new ArrayList<Point>();

	/** Adds a point; a second point at the same x and y is left out. */
	public void add(Point p) {
		for(Point q : points) {
			if(q.x()==p.x()&&q.y()==p.y()) return;
		}
		points.add(p);
	}
	public Iterator<Triangle> triangles() {
		List<Triangle> result=new ArrayList<Triangle>();
		if(points.size()<3) return result.iterator();
		double minX=Double.MAX_VALUE,minY=Double.MAX_VALUE,maxX=-Double.MAX_VALUE,maxY=-Double.MAX_VALUE;
		for(Point p : points) {
			minX=Math.min(minX,p.x());
			minY=Math.min(minY,p.y());
			maxX=Math.max(maxX,p.x());
			maxY=Math.max(maxY,p.y());
		}
		double d=Math.max(Math.max(maxX-minX,maxY-minY),1)*100;
		double midX=(minX+maxX)/2,midY=(minY+maxY)/2;
		Point s1=new Point(midX-d,midY-d),s2=new Point(midX+d,midY-d),s3=new Point(midX,midY+d);
		result.add(new Triangle(s1,s2,s3));
		for(Point p : points) {
			List<Triangle> bad=new ArrayList<Triangle>();
			for(Triangle t : result) {
				if(t.inCircumcircle(p)) bad.add(t);
			}
			// the edges of the cavity: those that only one of the removed triangles has
			List<Point[]> edges=new ArrayList<Point[]>();
			for(Triangle t : bad) {
				Point[][] sides={{t.first(),t.second()},{t.second(),t.third()},{t.third(),t.first()}};
				for(Point[] e : sides) {
					boolean shared=false;
					for(Triangle u : bad) {
						if(u!=t&&u.hasCorner(e[0])&&u.hasCorner(e[1])) shared=true;
					}
					if(!shared) edges.add(e);
				}
			}
			result.removeAll(bad);
			for(Point[] e : edges) result.add(new Triangle(e[0],e[1],p));
		}
		for(Iterator<Triangle> it=result.iterator();it.hasNext();) {
			Triangle t=it.next();
			if(t.hasCorner(s1)||t.hasCorner(s2)||t.hasCorner(s3)) it.remove();
		}
		return result.iterator();
	}
}
