/*
 * Builds AWT shapes, mostly GeneralPath outlines made by appending two lines or arcs and then
 * closing the path. The second piece is appended with connect set to true, so it begins with a
 * straight line from where the first piece ended. Arc helpers take start and end angles in degrees
 * clockwise from the top, converting them with 90 - start and a negated extent. They may first
 * scale and round the bounding box. The inset and stroked-shape helpers combine these arcs and
 * rectangles into bands between an outer box and an inner box.
 */
package hatch;

import com.syroria.util.RoundingHelper;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// Static factories for the AWT shapes (lines, paths, arcs, rectangles) from which fills are built.
public class ShapeFactory
{
    public static final Shape line( float x1, float y1, float x2, float y2)
    {
        return new Line2D.Float( x1, y1, x2, y2);
    }

    /**
     * Open polyline through three points; the path is not closed.
     */
    public static final Shape twoSegmentPath( float x1, float y1, float x2, float y2, float x3, float y3)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo( x1, y1);
        p.append( line( x1, y1, x2, y2), false);
        p.append( line( x2, y2, x3, y3), true);

        return p;
    }

    /**
     * Traces top, draws a straight line from top's end to bottom's start, then traces bottom; the
     * path is not closed.
     */
    public static final Shape joinLines(Line2D top, Line2D bottom)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo((float) top.getX1(), (float) top.getY1());
        p.append( top, false);
        p.append( bottom, true);

        return p;
    }

    /**
     * Corners go (x1,y1), (x1,y2), (x2,y2), (x2,y1), then close. For example, (0,0,10,5) gives a
     * 10 by 5 box.
     */
    public static final Shape rectangle( float x1, float y1, float x2, float y2)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo( x1, y1);
        p.append( new Line2D.Float( x1, y1, x1, y2), false);
        p.append( new Line2D.Float( x2, y2, x2, y1), true);
        p.closePath();

        return p;
    }

    /**
     * Same outline as rectangle, with the far corner at (x + w, y + h).
     */
    public static final Shape sizedRectangle( float x, float y, float w, float h)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo( x, y);
        p.append( new Line2D.Float( x, y, x, y + h), false);
        p.append( new Line2D.Float( x + w, y + h, x + w, y), true);
        p.closePath();

        return p;
    }

    // Builds a closed strip along a vertical (dx == 0) or horizontal (dy == 0) edge, offset by n.
    public static final Shape notchedEdge( float x, float y, float dx, float dy, float n)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo( x, y);

        if (dx == 0.0f)
        {
            p.append( new Line2D.Float( x, y, x, y + dy), false);
            p.append( new Line2D.Float( x + n, y + dy - n, x + n, y - n), true);
            p.closePath();
        }
        else if (dy == 0.0f)
        {
            p.append( new Line2D.Float( x, y, x + dx, y), false);
            p.append( new Line2D.Float( x + dx - n, y + n, x - n, y + n), true);
            p.closePath();
        }

        return p;
    }

    public static final Shape ringSegment( float x, float y, float rx, float ry, float thickness)
    {
        // Create a segment.
        Arc2D.Float outerArc = new Arc2D.Float( x, y, rx, thickness, 0, -180, Arc2D.OPEN);
        // The outer arc runs clockwise over the lower half of its box from right to left. The
        // inner arc, in a box moved down by ry, runs over its lower half from left to right.
        // Closing the path gives a curved band between them.
        Arc2D.Float innerArc = new Arc2D.Float( x, y + ry, rx, thickness, 180, 180, Arc2D.OPEN);

        GeneralPath p = new GeneralPath();
        p.moveTo( x, y);
        p.append( outerArc, false);
        p.append( innerArc, true);
        p.closePath();

        return p;
    }

    /**
     * A 360-degree arc, which is the full ellipse outline.
     */
    public static final Shape ellipse( float x, float y, float width, float height)
    {
        return new Arc2D.Float( x, y, width, height, 0, 360, Arc2D.OPEN);
    }

    public static final Shape crescent( float x, float y, float width, float height, float delta)
    {
        // Create a segment.
        Arc2D.Float outerArc = new Arc2D.Float( x, y, width, height, 135, -180, Arc2D.OPEN);
        // The outer arc sweeps 180 degrees clockwise from upper left to lower right. The inner
        // arc, in a box moved right and up by delta, sweeps back from lower right to upper left,
        // leaving a crescent between them.
        Arc2D.Float innerArc = new Arc2D.Float( x + delta, y - delta, width, height, -45, 180, Arc2D.OPEN);

        GeneralPath p = new GeneralPath();
        p.moveTo( x, y);
        p.append( outerArc, false);
        p.append( innerArc, true);
        p.closePath();

        return p;
    }

    /**
     * Quadrilateral from the left point to the right point, then along the same segment shifted by
     * +delta in x and -delta in y, and closed.
     */
    public static final Shape jointShape( float ltx, float lty, float rtx, float rty, float delta)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo( ltx, lty);
        p.append( line( ltx, lty, rtx, rty), false);
        p.append( line( rtx + delta, rty - delta, ltx + delta, lty - delta), true);
        p.closePath();

        return p;
    }

    /**
     * Needs at least one point, and yPoints must be at least as long as xPoints, or the array
     * access throws.
     */
    public static final Shape polygon( int[] xPoints, int[] yPoints)
    {
        GeneralPath p = new GeneralPath();
        p.moveTo( xPoints[ 0], yPoints[ 0]);
        for (int i = 1; i < xPoints.length; i++)
        {
            p.lineTo( xPoints[ i], yPoints[ i]);
        }
        p.closePath();

        return p;
    }

    /**
     * Keeps the origin and reduces width and height by thickness: a 10 by 10 box with thickness 2
     * becomes 8 by 8 at the same x and y.
     */
    public static final Rectangle shrinkRectangle( Rectangle box, int thickness)
    {
        return new Rectangle( box.x, box.y, box.width - thickness, box.height - thickness);
    }

    public static final Rectangle2D scaledRectangle( double x, double y, double width, double height, double scaleFactor)
    {
        return new Rectangle2D.Double( x * scaleFactor, y * scaleFactor,
                                       width * scaleFactor, height * scaleFactor);
    }

    public static final Rectangle2D rectangle2D( double x, double y, double width, double height)
    {
        return scaledRectangle( x, y, width, height, 1.0d);
    }

    /**
     * Insets every side by percent of that dimension and rounds each value. For example, a box 200
     * wide and 100 high with percent 0.1 moves in by 20 and 10 and becomes 160 by 80.
     */
    public static final Rectangle2D insetRectangle( Rectangle2D rect, double percent)
    {
        double width = rect.getWidth();
        double height = rect.getHeight();
        double xInset = percent * width;
        double rightInset = percent * width;
        double yInset = percent * height;
        return rectangle2D( RoundingHelper.round( rect.getX() + xInset),
                            RoundingHelper.round( rect.getY() + yInset),
                            RoundingHelper.round( width - xInset - rightInset),
                            RoundingHelper.round( height - yInset - percent * height));
    }

    /**
     * Clamps to 0 through 100 before dividing: -5 gives 0.0, 50 gives 0.5, and 150 gives 1.0.
     */
    public static final double percentToFraction( int percent)
    {
        if (percent < 0)
        {
            percent = 0;
        }
        else if (percent > 99)
        {
            percent = 100;
        }

        return (double) percent / 100.0d ;
    }

    /**
     * Start and end are degrees clockwise from the top. For example, start 0 and end 90 become an
     * Arc2D start of 90 and an extent of -90, a quarter turn from the top to the right. A scale
     * other than 1 scales the box and rounds it first.
     */
    public static final Arc2D scaledArc( Rectangle2D box, double start, double end, int closure, double scaleFactor)
    {
        if (scaleFactor == 1.0d)
        {
            return new Arc2D.Double(box, 90 - start, -end + start, closure);
        }

        Rectangle2D.Double screenBox = new Rectangle2D.Double(
                                                RoundingHelper.round( box.getX() * scaleFactor),
                                                RoundingHelper.round( box.getY() * scaleFactor),
                                                RoundingHelper.round( box.getWidth() * scaleFactor),
                                                RoundingHelper.round( box.getHeight() * scaleFactor));

        return new Arc2D.Double(screenBox, 90 - start, -end + start, closure);
    }

    public static final Arc2D arc( Rectangle2D box, double start, double end, int closure)
    {
        return scaledArc( box, start, end, closure, 1.0d);
    }

    // Like scaledArc, but the extent is halved and rounded.
    public static final Arc2D centeredScaledArc( Rectangle2D box, double start, double end, int closure, double scaleFactor)
    {
        if (scaleFactor == 1.0d)
        {
            // Halving the extent puts the arc's end point halfway through the requested sweep:
            // start 0 and end 90 give an extent of round(-45).
            return new Arc2D.Double(box, 90 - start, RoundingHelper.round( (-end + start) / 2), closure);
        }

        Rectangle2D.Double screenBox = new Rectangle2D.Double(
                                                        RoundingHelper.round( box.getX() * scaleFactor),
                                                        RoundingHelper.round( box.getY() * scaleFactor),
                                                        RoundingHelper.round( box.getWidth() * scaleFactor),
                                                        RoundingHelper.round( box.getHeight() * scaleFactor));

        return new Arc2D.Double( screenBox, 90 - start,
                                 RoundingHelper.round( (-end + start) / 2), closure);
    }

    public static final Arc2D centeredArc( Rectangle2D box, double start, double end, int closure)
    {
        return centeredScaledArc( box, start, end, closure, 1.0d);
    }

    // Moves box so that the end point of its centered arc meets the one of inner.
    public static final Rectangle2D translatedRectangle( Rectangle2D box, Rectangle2D inner, Point2D corner)
    {
        // corner is used as an angle pair rather than a point: x holds the start angle and y holds
        // the end angle.
        double startDeg = corner.getX();
        double endDeg = corner.getY();

        Arc2D outerArc = centeredArc( box, startDeg, endDeg, Arc2D.OPEN);
        Point2D endPt = outerArc.getEndPoint();

        Arc2D innerArc = centeredArc( inner, startDeg, endDeg, Arc2D.OPEN);
        Point2D innerEndPt = innerArc.getEndPoint();

        // The rounded offset between the two end points is subtracted from box's origin; the width
        // and height stay the same.
        double dx = RoundingHelper.round( endPt.getX() - innerEndPt.getX());
        double dy = RoundingHelper.round( endPt.getY() - innerEndPt.getY());

        return ShapeFactory.rectangle2D( box.getX() - dx, box.getY() - dy,
                                         box.getWidth(), box.getHeight());
    }

    public static final Shape scaledStrokedShape( Rectangle2D box, int percent, double angle1, double angle2, double scalingFactor)
    {
        // Half the clamped fraction is the inset per side. For example, percent 20 gives 0.1 per
        // side, so the inner box keeps 80% of each dimension.
        double outerFraction = percentToFraction( percent);
        double lineWidthFraction = outerFraction / 2.0d;

        Rectangle2D fillBox = (scalingFactor != 1.0d) ? new Rectangle2D.Double(
                                                                RoundingHelper.round( box.getX() * scalingFactor),
                                                                RoundingHelper.round( box.getY() * scalingFactor),
                                                                RoundingHelper.round( box.getWidth() * scalingFactor),
                                                                RoundingHelper.round( box.getHeight() * scalingFactor))
                                                       : box;
        return append( fillBox, insetRectangle( fillBox, lineWidthFraction), angle1, angle2);
    }

    public static final Shape strokedShape( Rectangle2D container, int percent, double angle1, double angle2)
    {
        return scaledStrokedShape( container, percent, angle1, angle2, 1.0d);
    }

    /**
     * Runs the outer arc from angle1 to angle2, connects to the inner arc traced back from angle2
     * to angle1, and closes the path. The result is a ring segment that starts at the outer arc's
     * start point.
     */
    public static final Shape append( Rectangle2D outer, Rectangle2D inner, double angle1, double angle2)
    {
        Arc2D outerArc = arc( outer, angle1, angle2, Arc2D.OPEN);
        Arc2D innerArc = arc( inner, angle2, angle1, Arc2D.OPEN);

        GeneralPath p = new GeneralPath();
        p.moveTo((float) outerArc.getStartPoint().getX(), (float) outerArc.getStartPoint().getY());
        p.append( outerArc, false);
        p.append( innerArc, true);
        p.closePath();

        return p;
    }

    /**
     * Traces a1, draws a straight line to a2's start, traces a2, then closes back to a1's start.
     */
    public static final Shape joinArcs(Arc2D a1, Arc2D a2)
    {
        GeneralPath p = new GeneralPath();

        p.moveTo( (float) a1.getStartPoint().getX(), (float) a1.getStartPoint().getY());
        p.append( a1, false);
        p.append( a2, true);
        p.closePath();

        return p;
    }

    // Connects the centers of the two arcs.
    public static final Shape centerSpokes(Arc2D a1, Arc2D a2)
    {
        // The outline runs a1's center, a2's center, a2's start point, a1's end point, then
        // closes.
        Line2D topSpoke = new Line2D.Double( a1.getCenterX(), a1.getCenterY(),
                                             a2.getCenterX(), a2.getCenterY());
        Line2D bottomSpoke = new Line2D.Double( a2.getStartPoint().getX(), a2.getStartPoint().getY(),
                                                a1.getEndPoint().getX(), a1.getEndPoint().getY());

        GeneralPath p = new GeneralPath();
        p.moveTo( (float) topSpoke.getX1(), (float) topSpoke.getY1());
        p.append( topSpoke, false);
        p.append( bottomSpoke, true);
        p.closePath();

        return p;
    }

    // Connects the centers of the two arcs.
    public static final Shape centerSpokesReversed(Arc2D a1, Arc2D a2)
    {
        // Same as centerSpokes but ends at a2's end point and a1's start point.
        Line2D topSpoke = new Line2D.Double( a1.getCenterX(), a1.getCenterY(),
                                             a2.getCenterX(), a2.getCenterY());
        Line2D bottomSpoke = new Line2D.Double( a2.getEndPoint().getX(), a2.getEndPoint().getY(),
                                                a1.getStartPoint().getX(), a1.getStartPoint().getY());

        GeneralPath p = new GeneralPath();
        p.moveTo( (float) topSpoke.getX1(), (float) topSpoke.getY1());
        p.append( topSpoke, false);
        p.append( bottomSpoke, true);
        p.closePath();

        return p;
    }

    // Joins start and end points of the arcs with two chords.
    public static final Shape joinArcSegments(Arc2D a1, Arc2D a2, Arc2D a3, Arc2D a4)
    {
        // The outline runs a3's end point, a4's start point, a2's start point, a1's end point,
        // then closes.
        Line2D topChord = new Line2D.Double( a3.getEndPoint().getX(), a3.getEndPoint().getY(),
                                             a4.getStartPoint().getX(), a4.getStartPoint().getY());
        Line2D bottomChord = new Line2D.Double( a2.getStartPoint().getX(), a2.getStartPoint().getY(),
                                                a1.getEndPoint().getX(), a1.getEndPoint().getY());
        GeneralPath p = new GeneralPath();
        p.moveTo( (float) topChord.getX1(), (float) topChord.getY1());
        p.append( topChord, false);
        p.append( bottomChord, true);
        p.closePath();

        return p;
    }

    // Joins start and end points of the arcs with two chords.
    public static final Shape joinArcSegmentsReversed(Arc2D a1, Arc2D a2, Arc2D a3, Arc2D a4)
    {
        // The outline runs a3's start point, a4's end point, a2's end point, a1's start point,
        // then closes.
        Line2D topChord = new Line2D.Double( a3.getStartPoint().getX(), a3.getStartPoint().getY(),
                                             a4.getEndPoint().getX(), a4.getEndPoint().getY());
        Line2D bottomChord = new Line2D.Double( a2.getEndPoint().getX(), a2.getEndPoint().getY(),
                                                a1.getStartPoint().getX(), a1.getStartPoint().getY());
        GeneralPath p = new GeneralPath();
        p.moveTo( (float) topChord.getX1(), (float) topChord.getY1());
        p.append( topChord, false);
        p.append( bottomChord, true);
        p.closePath();

        return p;
    }
}
