package app.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import hatch.ShapeFactory;

/**
 * <B> GraphicsDrawer.java </B> - the chart shapes. Coordinates are chart units:
 * a point lands at (winX + x * zoom, winY + y * zoom), the same rule as
 * TextRenderer.drawScaledText. Shapes are drawn in the graphics' current color
 * unless a color is passed. A line is given by its width and style (0 or 1
 * solid, 2 dash, 3 dot, 4 dash dot).
 */
public class GraphicsDrawer {

	private GraphicsDrawer() {}

	/**
	 * Truncates toward zero: winX 10, x 3, zoom 1.5 gives 14.5, drawn at 14.
	 */
	private static int scale(int v, int win, double zoom) {
		return (int) (win + v * zoom);
	}

	/**
	 * Rounds, unlike scale: 3 at zoom 1.5 gives 5, so an edge may differ by a pixel from scale(x +
	 * width).
	 */
	private static int size(int v, double zoom) {
		return (int) Math.round(v * zoom);
	}

	private static Stroke stroke(int width, int style, double zoom) {
		// At least one pixel wide, so width 0 still draws. Dash lengths scale with the width:
		// width 2 at zoom 1.5 gives a 3-pixel line with 18 on, 9 off.
		float w = (float) Math.max(1, width * zoom);
		float[] dash = null;
		if (style == 2) {
			dash = new float[] { 6 * w, 3 * w };
		} else if (style == 3) {
			dash = new float[] { w, 2 * w };
		} else if (style == 4) {
			dash = new float[] { 6 * w, 2 * w, w, 2 * w };
		}
		// Styles other than 2, 3 and 4 get no dash array, a solid line.
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	private static Color withAlpha(Color c, int alpha) {
		// Null, a negative alpha, or 255 and above leave the color as it is.
		if (c == null || alpha < 0 || alpha >= 255) {
			return c;
		}
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/** Draws a shape with the given line, then puts the stroke back. */
	private static void strokeShape(Graphics g, java.awt.Shape s, int width, int style, double zoom) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(stroke(width, style, zoom));
		g2.draw(s);
		// Restored so later drawing keeps the caller's stroke.
		g2.setStroke(old);
	}

	private static void fillShape(Graphics g, java.awt.Shape s, int alpha) {
		Color old = g.getColor();
		g.setColor(withAlpha(old, alpha));
		((Graphics2D) g).fill(s);
		// Put back so the alpha stays out of later drawing.
		g.setColor(old);
	}

	// ------------------------------------------------------------------ lines

	public static final void drawThickLine(Graphics g, int x1, int y1, int x2, int y2, int width, int style,
			int winX, int winY, double zoom) {
		GeneralPath p = new GeneralPath();
		p.moveTo(scale(x1, winX, zoom), scale(y1, winY, zoom));
		p.lineTo(scale(x2, winX, zoom), scale(y2, winY, zoom));
		strokeShape(g, p, width, style, zoom);
	}

	public static final void drawLine(Graphics g, int x1, int y1, int x2, int y2, int width, int style,
			int winX, int winY, double zoom) {
		drawThickLine(g, x1, y1, x2, y2, width, style, winX, winY, zoom);
	}

	public static final void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color color,
			int winX, int winY, double zoom) {
		// Width 1, solid.
		drawThickLinePaint(g, x1, y1, x2, y2, 1, 1, color, winX, winY, zoom);
	}

	public static final void drawThickLinePaint(Graphics g, int x1, int y1, int x2, int y2, int width, int style,
			Color color, int winX, int winY, double zoom) {
		Color old = g.getColor();
		// A null color draws in the current color.
		if (color != null) {
			g.setColor(color);
		}
		drawThickLine(g, x1, y1, x2, y2, width, style, winX, winY, zoom);
		g.setColor(old);
	}

	public static final void drawColoredLine(Graphics g, int x1, int y1, int x2, int y2, int width, int style,
			Color color, int winX, int winY, double zoom) {
		drawThickLinePaint(g, x1, y1, x2, y2, width, style, color, winX, winY, zoom);
	}

	/** A line from the center (cx, cy) at the angle in radians to the ellipse of diameters rx, ry, with a head. */
	public static final void drawArrow(Graphics g, int cx, int cy, int rx, int ry, double angle, int width,
			int style, int winX, int winY, double zoom) {
		double rad = angle;
		// rx / 2 is integer division (5 gives 2). y subtracts the sine since screen y grows
		// downward, so angle 0 points right and PI / 2 up.
		int ex = cx + (int) Math.round(rx / 2 * Math.cos(rad));
		int ey = cy - (int) Math.round(ry / 2 * Math.sin(rad));
		drawThickLine(g, cx, cy, ex, ey, width, style, winX, winY, zoom);
		// The head is 4 + width chart units long, its sides 30 degrees either side of the shaft,
		// pointing back from the tip.
		double head = 4 + width;
		int[] px = { ex, ex - (int) Math.round(head * Math.cos(rad - Math.PI / 6)),
				ex - (int) Math.round(head * Math.cos(rad + Math.PI / 6)) };
		int[] py = { ey, ey + (int) Math.round(head * Math.sin(rad - Math.PI / 6)),
				ey + (int) Math.round(head * Math.sin(rad + Math.PI / 6)) };
		fillPolygon(g, px, py, winX, winY, zoom);
	}

	public static final void drawPolyline(Graphics g, int[] px, int[] py, int width, int style,
			int winX, int winY, double zoom) {
		GeneralPath p = new GeneralPath();
		// Entries past the shorter array are ignored; no points draws nothing.
		for (int i = 0; i < px.length && i < py.length; i++) {
			if (i == 0) {
				p.moveTo(scale(px[i], winX, zoom), scale(py[i], winY, zoom));
			} else {
				p.lineTo(scale(px[i], winX, zoom), scale(py[i], winY, zoom));
			}
		}
		strokeShape(g, p, width, style, zoom);
	}

	/** A polyline; <B>extraStyle</B> is the graph's fill type. */
	public static final void drawPolylineStyled(Graphics g, int[] px, int[] py, int width, int style,
			int winX, int winY, double zoom, int extraStyle) {
		drawPolyline(g, px, py, width, style, winX, winY, zoom);
	}

	/** A smooth curve through the Point2 entries of <B>points</B>. */
	public static final void drawSpline(Graphics g, Vector points, int series, int width, int style,
			int winX, int winY, double zoom) {
		int n = points.size();
		// Fewer than two points draw nothing.
		if (n < 2) {
			return;
		}
		double[] x = new double[n];
		double[] y = new double[n];
		for (int i = 0; i < n; i++) {
			Point2 p = (Point2) points.elementAt(i);
			// Kept as doubles, so the curve is not truncated as scale() would.
			x[i] = winX + p.x * zoom;
			y[i] = winY + p.y * zoom;
		}
		// Catmull-Rom segments, written as cubic Bezier curves
		GeneralPath path = new GeneralPath();
		path.moveTo((float) x[0], (float) y[0]);
		for (int i = 0; i < n - 1; i++) {
			// At the ends the missing neighbor is the end point itself. The control points P1 +
			// (P2 - P0) / 6 and P2 - (P3 - P1) / 6 turn each segment into a cubic Bezier.
			int i0 = Math.max(i - 1, 0), i3 = Math.min(i + 2, n - 1);
			path.curveTo((float) (x[i] + (x[i + 1] - x[i0]) / 6), (float) (y[i] + (y[i + 1] - y[i0]) / 6),
					(float) (x[i + 1] - (x[i3] - x[i]) / 6), (float) (y[i + 1] - (y[i3] - y[i]) / 6),
					(float) x[i + 1], (float) y[i + 1]);
		}
		strokeShape(g, path, width, style, zoom);
	}

	/** A frame in device units, in the given line width and style. */
	public static final void drawStyledLine(Graphics g, int x, int y, int width, int height, int lineWidth, int style) {
		// Zoom 1: width and dash lengths in pixels.
		strokeShape(g, new Rectangle(x, y, width, height), lineWidth, style, 1);
	}

	// ------------------------------------------------------------------ areas

	public static final void fillScaledRect(Graphics g, int x, int y, int width, int height,
			int winX, int winY, double zoom) {
		// A negative width or height fills nothing.
		g.fillRect(scale(x, winX, zoom), scale(y, winY, zoom), size(width, zoom), size(height, zoom));
	}

	/** A rectangle outline in the given line width and style; width below 1 draws a hairline. */
	public static final void drawScaledBorder(Graphics g, int x, int y, int width, int height, int lineWidth,
			int style, int winX, int winY, double zoom) {
		drawBar(g, x, y, width, height, lineWidth, style, winX, winY, zoom);
	}

	/** The border of a label box, in the given line width and style. */
	public static final void drawBar(Graphics g, int x, int y, int width, int height, int lineWidth, int style,
			int winX, int winY, double zoom) {
		strokeShape(g, new Rectangle(scale(x, winX, zoom), scale(y, winY, zoom), size(width, zoom), size(height, zoom)),
				lineWidth, style, zoom);
	}

	/** A framed box: the fill color when <B>opaque</B> is not 0, then the border in the given line width and style. */
	public static final void drawShadowLine(Graphics g, int x, int y, int width, int height, int lineWidth, int style,
			Color border, int opaque, Color fill, int winX, int winY, double zoom) {
		Color old = g.getColor();
		int sx = scale(x, winX, zoom), sy = scale(y, winY, zoom), w = size(width, zoom), h = size(height, zoom);
		// No fill when opaque is 0 or fill is null; the border needs a color and a line width
		// above 0.
		if (opaque != 0 && fill != null) {
			g.setColor(fill);
			g.fillRect(sx, sy, w, h);
		}
		if (border != null && lineWidth > 0) {
			g.setColor(border);
			strokeShape(g, new Rectangle(sx, sy, w, h), lineWidth, style, zoom);
		}
		g.setColor(old);
	}

	/** The legend sample: filled with <B>fill</B> (or the current color) and framed with <B>border</B>. */
	public static final void drawSwatch(Graphics g, int x, int y, int width, int height, Color border, int style,
			int index, Color fill, int winX, int winY, double zoom) {
		Color old = g.getColor();
		int sx = scale(x, winX, zoom), sy = scale(y, winY, zoom), w = size(width, zoom), h = size(height, zoom);
		g.setColor(fill != null ? fill : old);
		g.fillRect(sx, sy, w, h);
		if (border != null) {
			g.setColor(border);
			// drawRect covers w + 1 by h + 1 pixels.
			g.drawRect(sx, sy, w, h);
		}
		g.setColor(old);
	}

	public static final void drawDot(Graphics g, int x, int y, int width, int height, int winX, int winY, double zoom) {
		// A circle of the smaller side centered in the box: 10 by 6 at x 0 gives diameter 6 at x
		// 2.
		int d = Math.min(width, height);
		g.fillOval(scale(x + (width - d) / 2, winX, zoom), scale(y + (height - d) / 2, winY, zoom), size(d, zoom),
				size(d, zoom));
	}

	/** Frames a rectangle in device units with the border color and line style, the frame inside the box (drawn last, over the chart). */
	public static final void fillRectangle(Graphics g, Rectangle box, int lineWidth, int style, Color border) {
		if (border != null && lineWidth > 0) {
			Color old = g.getColor();
			g.setColor(border);
			// lineWidth one-pixel rectangles, each inset one more pixel: width 3 draws insets 0, 1
			// and 2. The -1 keeps the right and bottom edges inside the box.
			for (int i = 0; i < lineWidth; i++) {
				strokeShape(g, new Rectangle(box.x + i, box.y + i, box.width - 1 - 2 * i, box.height - 1 - 2 * i), 1, style, 1);
			}
			g.setColor(old);
		}
	}

	public static final void fillPolygon(Graphics g, int[] px, int[] py, int winX, int winY, double zoom) {
		g.fillPolygon(scaled(px, py, winX, winY, zoom));
	}

	private static Polygon scaled(int[] px, int[] py, int winX, int winY, double zoom) {
		Polygon p = new Polygon();
		for (int i = 0; i < px.length && i < py.length; i++) {
			p.addPoint(scale(px[i], winX, zoom), scale(py[i], winY, zoom));
		}
		return p;
	}

	/** The points as a filled polygon (at alpha) with an outline in a darker shade; <B>type</B> is the chart's dimension. */
	public static final void drawPolygonOutline(Graphics g, int[] px, int[] py, int type, int depth, int style,
			int index, int alpha, int lineWidth, int lineStyle, int winX, int winY, double zoom) {
		Polygon p = scaled(px, py, winX, winY, zoom);
		fillShape(g, p, alpha);
		if (lineWidth > 0) {
			Color old = g.getColor();
			// The outline is the darker shade at full opacity.
			g.setColor(old.darker());
			strokeShape(g, p, lineWidth, lineStyle, zoom);
			g.setColor(old);
		}
	}

	// ------------------------------------------------------------------ markers

	/**
	 * A point marker centered on (x, y): shape 0 square, 1 circle, 2 triangle,
	 * 3 diamond, 4 cross, 5 plus; filled at <B>alpha</B>. <B>depth</B> is the 3-D chart's depth (1 in 2-D).
	 */
	public static final void drawMarker(Graphics g, int x, int y, int alpha, int shape, int size, int depth,
			int winX, int winY, double zoom) {
		// size is the half side or radius, at least one pixel after zoom.
		double cx = winX + x * zoom, cy = winY + y * zoom, r = Math.max(1, size * zoom);
		java.awt.Shape s;
		GeneralPath p = new GeneralPath();
		switch (shape) {
			case 1:
				s = new java.awt.geom.Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
				break;
			case 2:
				p.moveTo((float) cx, (float) (cy - r));
				p.lineTo((float) (cx + r), (float) (cy + r));
				p.lineTo((float) (cx - r), (float) (cy + r));
				p.closePath();
				s = p;
				break;
			case 3:
				p.moveTo((float) cx, (float) (cy - r));
				p.lineTo((float) (cx + r), (float) cy);
				p.lineTo((float) cx, (float) (cy + r));
				p.lineTo((float) (cx - r), (float) cy);
				p.closePath();
				s = p;
				break;
			case 4:
			case 5:
				// Cross and plus are stroked in a one-wide solid line, not filled, and return
				// before the fill.
				if (shape == 4) {
					p.moveTo((float) (cx - r), (float) (cy - r));
					p.lineTo((float) (cx + r), (float) (cy + r));
					p.moveTo((float) (cx + r), (float) (cy - r));
					p.lineTo((float) (cx - r), (float) (cy + r));
				} else {
					p.moveTo((float) (cx - r), (float) cy);
					p.lineTo((float) (cx + r), (float) cy);
					p.moveTo((float) cx, (float) (cy - r));
					p.lineTo((float) cx, (float) (cy + r));
				}
				Color old = g.getColor();
				g.setColor(withAlpha(old, alpha));
				strokeShape(g, p, 1, 1, zoom);
				g.setColor(old);
				return;
			default:
				s = new Rectangle2D.Double(cx - r, cy - r, 2 * r, 2 * r);
		}
		fillShape(g, s, alpha);
	}

	/** A cross of the given radius in device units; the maximum gets a ring around it. */
	public static final void drawCross(Graphics g, int x, int y, int radius, int lineWidth, int style, Color color,
			boolean isMax, double zoom) {
		Color old = g.getColor();
		if (color != null) {
			g.setColor(color);
		}
		GeneralPath p = new GeneralPath();
		p.moveTo(x - radius, y);
		p.lineTo(x + radius, y);
		p.moveTo(x, y - radius);
		p.lineTo(x, y + radius);
		if (isMax) {
			p.append(new java.awt.geom.Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius), false);
		}
		strokeShape(g, p, lineWidth, style, zoom);
		g.setColor(old);
	}

	// ------------------------------------------------------------------ bars

	/**
	 * A bar of the current color at <B>alpha</B>; in the 3-D <B>type</B> (3) with a depth above 0 a top and a
	 * side face in darker shades give it a third dimension. The two flags draw
	 * the top and the side face.
	 */
	public static final void drawBox(Graphics g, int x, int y, int width, int height, int type, int depth, int style,
			int index, int alpha, int lineWidth, int lineStyle, boolean top, boolean side,
			int winX, int winY, double zoom) {
		// A negative height flips the bar: y 10, height -4 becomes y 6, height 4.
		if (height < 0) {
			y += height;
			height = -height;
		}
		int sx = scale(x, winX, zoom), sy = scale(y, winY, zoom), w = size(width, zoom), h = size(height, zoom);
		int d = size(depth, zoom);
		Color base = g.getColor();
		// Top and side are filled first, so the front face covers their overlap.
		if (type == 3 && d > 0) {
			if (top) {
				g.setColor(withAlpha(base.brighter(), alpha));
				g.fillPolygon(new int[] { sx, sx + d, sx + w + d, sx + w }, new int[] { sy, sy - d, sy - d, sy }, 4);
			}
			if (side) {
				g.setColor(withAlpha(base.darker(), alpha));
				g.fillPolygon(new int[] { sx + w, sx + w + d, sx + w + d, sx + w },
						new int[] { sy, sy - d, sy + h - d, sy + h }, 4);
			}
		}
		g.setColor(withAlpha(base, alpha));
		g.fillRect(sx, sy, w, h);
		if (lineWidth > 0) {
			// The outline is opaque, in the darker shade.
			g.setColor(base.darker());
			strokeShape(g, new Rectangle(sx, sy, w, h), lineWidth, lineStyle, zoom);
		}
		g.setColor(base);
	}

	/** The bar of drawBox, opaque, its side face drawn and its top face when <B>top</B>. */
	public static final void drawBoxShaded(Graphics g, int x, int y, int width, int height, int type, int depth,
			int style, int index, int lineWidth, int lineStyle, boolean top, int winX, int winY, double zoom) {
		// Alpha 255 leaves the colors unchanged.
		drawBox(g, x, y, width, height, type, depth, style, index, 255, lineWidth, lineStyle, top, true, winX, winY, zoom);
	}

	/**
	 * A bar given by its eight corners: 0-3 the base (back left, front left, front right, back
	 * right), 4-7 the same corners at the <B>value</B> end. The front face takes the current
	 * color; the flags draw the cap (the value end, or the base for a negative value) and the
	 * right side in lighter and darker shades.
	 */
	public static final void draw3DBox(Graphics g, int[] px, int[] py, int style, int lineWidth, int lineStyle,
			boolean top, boolean side, int winX, int winY, double zoom, double value) {
		Color base = g.getColor();
		// Faces in drawing order: front, cap, right side; a negative value caps the base.
		int[][] faces = { { 1, 2, 6, 5 }, value >= 0 ? new int[] { 4, 5, 6, 7 } : new int[] { 0, 1, 2, 3 }, { 2, 3, 7, 6 } };
		Color[] shades = { base, base.brighter(), base.darker() };
		boolean[] shown = { true, top, side };
		for (int f = 0; f < faces.length; f++) {
			if (!shown[f])
				continue;
			int[] xs = new int[4], ys = new int[4];
			for (int i = 0; i < 4; i++) {
				xs[i] = px[faces[f][i]];
				ys[i] = py[faces[f][i]];
			}
			Polygon p = scaled(xs, ys, winX, winY, zoom);
			g.setColor(shades[f]);
			g.fillPolygon(p);
			if (lineWidth > 0) {
				g.setColor(base.darker());
				strokeShape(g, p, lineWidth, lineStyle, zoom);
			}
		}
		g.setColor(base);
	}

	/** A line segment in the given width and style; in the 3-D <B>type</B> (3) the band under it, pushed back by <B>depth</B>. */
	public static final void drawShadedBox(Graphics g, int x1, int y1, int x2, int y2, int type, int depth, int style,
			int index, int alpha, int lineWidth, int lineStyle, int winX, int winY, double zoom) {
		// Outside 3-D the band has no depth, so only the plain segment is drawn below.
		int d = type == 3 ? depth : 0;
		int[] px = { x1, x2, x2 + d, x1 + d };
		int[] py = { y1, y2, y2 - d, y1 - d };
		Polygon p = scaled(px, py, winX, winY, zoom);
		fillShape(g, p, alpha);
		if (lineWidth > 0) {
			Color old = g.getColor();
			g.setColor(old.darker());
			if (d > 0)
				strokeShape(g, p, lineWidth, lineStyle, zoom);
			else
				drawThickLine(g, x1, y1, x2, y2, lineWidth, lineStyle, winX, winY, zoom);
			g.setColor(old);
		}
	}

	// ------------------------------------------------------------------ pies

	/**
	 * A pie slice: <B>bounds</B> is the pie's box, <B>angles</B> holds the start
	 * and end angle in degrees clockwise from twelve o'clock. A depth above 0 (the doughnut
	 * thickness in percent) keeps the ring of that share; a mode above 0 (the 3-D depth) adds the rim below the slice.
	 */
	public static final void drawArcShape(Graphics g, Rectangle2D bounds, Point2D angles, int depth, int lineWidth,
			int mode, int style, int index, int borderWidth, int lineStyle, int winX, int winY, double zoom) {
		double extent = angles.getY() - angles.getX();
		// A zero extent draws nothing.
		if (extent == 0) {
			return;
		}
		Rectangle2D.Double box = new Rectangle2D.Double(winX + bounds.getX() * zoom, winY + bounds.getY() * zoom,
				bounds.getWidth() * zoom, bounds.getHeight() * zoom);
		Color base = g.getColor();
		java.awt.Shape arc = depth > 0 ? ShapeFactory.strokedShape(box, depth, angles.getX(), angles.getY())
				: ShapeFactory.arc(box, angles.getX(), angles.getY(), Arc2D.PIE);
		double d = mode * zoom;
		if (d > 0) {
			g.setColor(base.darker());
			// The rim: the slice filled d times, shifted down d pixels to 1, deepest first, then
			// the slice on top. Mode 5 at zoom 2 gives 10 copies.
			for (int i = (int) d; i > 0; i--) {
				((Graphics2D) g).fill(java.awt.geom.AffineTransform.getTranslateInstance(0, i).createTransformedShape(arc));
			}
			g.setColor(base);
		}
		((Graphics2D) g).fill(arc);
		// The wider of the two widths strokes the outline.
		int w = Math.max(lineWidth, borderWidth);
		if (w > 0) {
			g.setColor(base.darker());
			strokeShape(g, arc, w, lineStyle, zoom);
			g.setColor(base);
		}
	}

	public static final void drawArc(Graphics g, Rectangle2D bounds, Point2D angles, int type, int mode, int style,
			int index, int lineWidth, int lineStyle, int winX, int winY, double zoom) {
		// The 3-D depth counts only for type 3; lineWidth serves as both widths.
		drawArcShape(g, bounds, angles, 0, lineWidth, type == 3 ? mode : 0, style, index, lineWidth, lineStyle, winX, winY, zoom);
	}
}
