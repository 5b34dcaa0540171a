package chart3;

import java.awt.Color;
import java.awt.Graphics;
import app.util.GraphicsDrawer;
import app.expr.api.DebugLog;

/**
 * Grid lines drawn behind a chart.
 */
public class Grid implements Cloneable {
	/**filled flag*/
	private boolean filled;
	/**hatched flag*/
	private boolean hatched;
	/**bordered flag*/
	private boolean bordered;
	/**framed flag*/
	private boolean framed;
	/**line width*/
	private int lineWidth;
	/**grid color*/
	private Color color;
	/**line style*/
	private int lineStyle;
	/**polygon2s*/
	private Polygon2[] lines, leftEdges, rightEdges, fillRects;
	/**anchor points*/
	private AnchorPoint[] points;
	/**line count*/
	private int lineCount;
	/**left edge count*/
	private int segmentCount;
	/**right edge count*/
	private int fillCount;
	/**fill rect count*/
	private int hatchCount;
	/**point count*/
	private int pointCount;
	/**cell width*/
	private int cellWidth;
	/**cell height*/
	private int cellHeight;
	/**base x*/
	private int originX;
	/**base y*/
	private int originY;

	/**
	 * Constructs a <code>Grid</code>.
	 */
	public Grid() {
		this(true, true, true, ChartStyle.LINE_WIDTH, ChartStyle.LIGHT_GRAY,
				ChartStyle.BORDER_WIDTH);
	}

	/**
	 * Constructs a <code>Grid</code>.
	 * @param filled
	 *            The filled flag.
	 * @param hatched
	 *            The hatched flag.
	 * @param bordered
	 *            The bordered flag.
	 * @param lineWidth
	 *            The line width.
	 * @param color
	 *            The line color.
	 * @param lineStyle
	 *            The line style.
	 */
	public Grid(boolean filled, boolean hatched, boolean bordered,
			int lineWidth, Color color, int lineStyle) {
		this(filled, hatched, bordered, lineWidth, color, lineStyle, false);
	}

	/**
	 * Constructs a <code>Grid</code>.
	 * @param filled
	 *            The filled flag.
	 * @param hatched
	 *            The hatched flag.
	 * @param bordered
	 *            The bordered flag.
	 * @param lineWidth
	 *            The line width.
	 * @param color
	 *            The line color.
	 * @param lineStyle
	 *            The line style.
	 * @param framed
	 *            The framed flag.
	 */
	public Grid(boolean filled, boolean hatched, boolean bordered,
			int lineWidth, Color color, int lineStyle, boolean framed) {
		this.filled = filled;
		this.hatched = hatched;
		this.bordered = bordered;
		this.lineWidth = lineWidth;
		this.color = color;
		this.lineStyle = lineStyle;
		this.framed = framed;
	}

	/**
	 * Returns the filled flag.
	 * @return The filled flag.
	 */
	public final boolean getFilled() {
		return this.filled;
	}

	/**
	 * Returns the hatched flag.
	 * @return The hatched flag.
	 */
	public final boolean isHatched() {
		return this.hatched;
	}

	/**
	 * Returns the bordered flag.
	 * @return The bordered flag.
	 */
	public final boolean isBordered() {
		return this.bordered;
	}

	/**
	 * Returns the line width.
	 * @return The line width.
	 */
	public final int getLineWidth() {
		return this.lineWidth;
	}

	/**
	 * Returns the line style.
	 * @return The line style.
	 */
	public final int getLineStyle() {
		return this.lineStyle;
	}

	/**
	 * Returns the awt color object.
	 * @return The awt color object.
	 */
	public final Color getColor() {
		return this.color;
	}

	/**
	 * Returns the color components as an int array.
	 * @return A color component values as an int array.
	 */
	public final int[] getColorComponents() {
		int[] rgb = { 255, 255, 255 };

		if (this.color != null) {
			rgb[0] = this.color.getRed();
			rgb[1] = this.color.getGreen();
			rgb[2] = this.color.getBlue();
		}

		return rgb;
	}

	/**
	 * Returns the framed flag.
	 * @return The framed flag.
	 */
	public final boolean isFramed() {
		return this.framed;
	}

	/**
	 * Sets bounds of a grid path and resets all counters.
	 * @param width
	 *            A width value of a grid.
	 * @param height
	 *            A height value of a grid.
	 * @param x
	 *            An x value of a grid origin.
	 * @param y
	 *            An y value of a grid origin.
	 */
	public final void setBounds(int width, int height, int x, int y) {
		this.cellWidth = width;
		this.cellHeight = height;
		this.hatchCount = 0;
		this.lineCount = 0;
		this.fillCount = 0;
		this.segmentCount = 0;
		this.pointCount = 0;
		this.originX = x;
		this.originY = y;
	}

	/**
	 * Allocates the storage for the fill rects.
	 * @param p
	 *            A fill rect count.
	 */
	public final void allocateFillRects(int p) {
		this.fillRects = new Polygon2[p];
		this.hatchCount = 0;
	}

	/**
	 * Allocates the storage for the lines and edges.
	 * @param p
	 *            A line count.
	 */
	public final void allocateLines(int p) {
		this.lines = new Polygon2[p];
		this.leftEdges = new Polygon2[p];
		this.rightEdges = new Polygon2[p];
		lineCount = 0;
	}

	/**
	 * Allocates the storage for the points.
	 * @param p
	 *            A point count.
	 */
	public final void allocatePoints(int p) {
		this.points = new AnchorPoint[p];
		this.pointCount = 0;
	}

	/**
	 * Adds a line to the grid lines.
	 * @param x
	 *            The x value of this line.
	 * @param y
	 *            The y value of this line.
	 * @see #addFillRect(int, int)
	 * @see #addLine(int[], int[], int)
	 * @see #addLeftEdge(int, int, int, int)
	 * @see #addRightEdge(int, int, int, int)
	 */
	public final void addLine(int x, int y) {
		// Each add method stores at its own counter, so the matching allocate call must run first
		// and the counter must stay below the array length, or an ArrayIndexOutOfBoundsException
		// is thrown.
		lines[lineCount++] = new Polygon2(this, x, y);
	}

	/**
	 * Adds a polygon to the grid lines.
	 * @param x
	 *            An array of x points of a polygon.
	 * @param y
	 *            An array of y points of a polygon.
	 * @param p
	 *            A point count.
	 * @see #addLeftEdge(int, int, int, int)
	 * @see #addRightEdge(int, int, int, int)
	 * @see #addFillRect(int, int)
	 * @see #addFillRect(int[], int[], int)
	 */
	public final void addLine(int[] x, int[] y, int p) {
		lines[lineCount++] = new Polygon2(this, x, y, p);
	}

	/**
	 * Adds a fill rect to this grid.
	 * @param x
	 *            The x value of this fill rect.
	 * @param y
	 *            The y value of this fill rect.
	 * @see #addLeftEdge(int, int, int, int)
	 * @see #addRightEdge(int, int, int, int)
	 * @see #addLine(int, int)
	 * @see #addLine(int[], int[], int)
	 */
	public final void addFillRect(int x, int y) {
		fillRects[hatchCount++] = new Polygon2(this, x, y);
	}

	/**
	 * Adds a polygon fill rect to this grid.
	 * @param x
	 *            An array of x points of a polygon.
	 * @param y
	 *            An array of y points of a polygon.
	 * @param p
	 *            A point count.
	 * @see #addLeftEdge(int, int, int, int)
	 * @see #addRightEdge(int, int, int, int)
	 * @see #addLine(int[], int[], int)
	 * @see #addLine(int, int)
	 * @see #addFillRect(int, int)
	 */
	public final void addFillRect(int[] x, int[] y, int p) {
		fillRects[hatchCount++] = new Polygon2(this, x, y, p);
	}

	/**
	 * Adds a point to the grid points array.
	 * @param x
	 *            The x point.
	 * @param y
	 *            The y point.
	 */
	public final void addPoint(int x, int y) {
		points[pointCount++] = new AnchorPoint(this, x, y);
	}

	/**
	 * Adds a segment to the grid left edges.
	 * @param x1
	 *            Begin x point.
	 * @param y1
	 *            Begin y point.
	 * @param x2
	 *            End x point.
	 * @param y2
	 *            End y point.
	 * @see #addRightEdge(int, int, int, int)
	 * @see #addLine(int, int)
	 * @see #addLine(int[], int[], int)
	 * @see #addFillRect(int, int)
	 * @see #addFillRect(int[], int[], int)
	 */
	public final void addLeftEdge(int x1, int y1, int x2, int y2) {
		// Left edges are counted by segmentCount, while right edges are counted by fillCount; the
		// two counters advance independently even though both edge arrays are sized together in
		// allocateLines.
		leftEdges[segmentCount++] = new Polygon2(this, x1, y1, x2, y2);
	}

	/**
	 * Adds a segment to the grid right edges.
	 * @param x1
	 *            Begin x point.
	 * @param y1
	 *            Begin y point.
	 * @param x2
	 *            End x point.
	 * @param y2
	 *            End y point.
	 * @see #addLeftEdge(int, int, int, int)
	 * @see #addLine(int, int)
	 * @see #addLine(int[], int[], int)
	 * @see #addFillRect(int, int)
	 * @see #addFillRect(int[], int[], int)
	 */
	public final void addRightEdge(int x1, int y1, int x2, int y2) {
		// Right edges are stored under fillCount, not hatchCount; fill rects use hatchCount.
		rightEdges[fillCount++] = new Polygon2(this, x1, y1, x2, y2);
	}

	/**
	 * Draws the grid.
	 * @param g
	 *            Graphic object.
	 * @param xofs
	 *            X offset value.
	 * @param yofs
	 *            Y offset value.
	 * @param scale
	 *            Scale value.
	 * @param chartMode
	 *            Chart mode.
	 * @param sfac
	 *            Secondary draw mode.
	 * @see #drawShadowed(Graphics, int, int, double, int, int)
	 */
	public final void draw(Graphics g, int xofs, int yofs, double scale,
			int chartMode, int sfac) {
		// mode 9 draws closed polygon outlines
		if (chartMode == 9) {
			if (hatched) {
				g.setColor(color.brighter().brighter());
				// Fill rects are drawn two steps brighter than the grid color, and each polygon is
				// closed by a last segment from its final point back to point 0.
				for (int i = 0; i < hatchCount; i++) {
					// With count 4 the inner loop draws segments 0-1, 1-2 and 2-3, and the call
					// after it draws 3-0; a count of 0 would index -1 and throw.
					for (int j = 0; j < fillRects[i].count - 1; j++) {
						GraphicsDrawer.drawThickLine(g, fillRects[i].xs[j], 
								fillRects[i].ys[j], fillRects[i].xs[j + 1],
								fillRects[i].ys[j + 1], lineWidth, lineStyle,
								xofs, yofs, scale);
					}
					GraphicsDrawer.drawThickLine(g, fillRects[i].xs[fillRects[i].count - 1],
							fillRects[i].ys[fillRects[i].count - 1], fillRects[i].xs[0],
							fillRects[i].ys[0], lineWidth, lineStyle, xofs, yofs, scale);
				}

				g.setColor(color);
				for (int i = 0; i < lineCount; i++) {
					for (int j = 0; j < lines[i].count - 1; j++) {
						GraphicsDrawer.drawThickLine(g, lines[i].xs[j], lines[i].ys[j],
								lines[i].xs[j + 1], lines[i].ys[j+1],lineWidth, lineStyle, xofs, yofs, scale);
					}
					GraphicsDrawer.drawThickLine(g, lines[i].xs[lines[i].count - 1],
							lines[i].ys[lines[i].count - 1], lines[i].xs[0], lines[i].ys[0],
							lineWidth, lineStyle, xofs, yofs, scale);
				}
			}

			// The frame in mode 9 is the last added line polygon, so it is drawn twice when
			// hatched is also set, and at least one line must have been added.
			if (framed) {
				g.setColor(color);
				for (int i = 0; i < lines[lineCount - 1].count - 1; i++) {
					GraphicsDrawer.drawThickLine(g, lines[lineCount - 1].xs[i], lines[lineCount - 1].ys[i],
							lines[lineCount - 1].xs[i + 1], lines[lineCount - 1].ys[i + 1], 
							lineWidth, lineStyle, xofs, yofs, scale);
				}
				GraphicsDrawer.drawThickLine(g, lines[lineCount - 1].xs[lines[lineCount - 1].count - 1], 
						lines[lineCount - 1].ys[lines[lineCount - 1].count-1], lines[lineCount - 1].xs[0], 
						lines[lineCount - 1].ys[0], lineWidth, lineStyle, xofs, yofs, scale);
			}
		} else {
			if (filled) {
				// In mode 2 the filled flag draws horizontal runs of cellWidth from fill rects and
				// lines; in other modes it draws vertical runs of cellHeight from the anchor
				// points instead.
				if (chartMode == 2) {
					g.setColor(color.brighter().brighter());
					for (int i = 0; i < hatchCount; i++) {
						GraphicsDrawer.drawThickLine(g, fillRects[i].x, fillRects[i].y, fillRects[i].x
								+ cellWidth, fillRects[i].y, lineWidth, lineStyle, xofs, yofs, scale);
					}

					g.setColor(color);
					for (int i = 0; i < lineCount; i++) {
						GraphicsDrawer.drawThickLine(g, lines[i].x, lines[i].y, lines[i].x
								+ cellWidth, lines[i].y, lineWidth, lineStyle, xofs, yofs, scale);
					}
	
				}
				else if (sfac != 3) {
					g.setColor(color);
					for (int i = 0; i < pointCount; i++) {
						GraphicsDrawer.drawThickLine(g, points[i].x, points[i].y, points[i].x, points[i].y
								+ cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
					}
				}

			}

			if (hatched) {
				if (chartMode == 2) {
					g.setColor(color);
					if (sfac != 3) {
						for (int i = 0; i < pointCount; i++) {
							GraphicsDrawer.drawThickLinePaint(g, points[i].x, points[i].y, points[i].x, points[i].y
									+ cellHeight, lineWidth, lineStyle, color, xofs, yofs, scale);
						}
					}
				} else {
					g.setColor(color.brighter().brighter());
					for (int i = 0; i < hatchCount; i++) {
						GraphicsDrawer.drawThickLine(g, fillRects[i].x, fillRects[i].y, fillRects[i].x
								+ cellWidth, fillRects[i].y, lineWidth, lineStyle, xofs, yofs, scale);
					}

					g.setColor(color);
					if (sfac != 3) {
						for (int i = 0; i < lineCount; i++) {
							GraphicsDrawer.drawThickLine(g, lines[i].x, lines[i].y, lines[i].x
									+ cellWidth, lines[i].y, lineWidth, lineStyle, xofs, yofs, scale);
						}
					} else {
						// Mode 3 draws the stored edge segments instead of full-width lines,
						// skipping the first and last index; with fewer than three segments
						// nothing is drawn.
						for (int i = 1; i < segmentCount - 1; i++) {
							// For edges the Polygon2 width and height fields are passed as the end
							// point, so they hold x2 and y2 rather than a size.
							GraphicsDrawer.drawThickLine(g, leftEdges[i].x, leftEdges[i].y, leftEdges[i].width,
									leftEdges[i].height, lineWidth, lineStyle, xofs, yofs, scale);
							GraphicsDrawer.drawThickLine(g, rightEdges[i].x, rightEdges[i].y, rightEdges[i].width,
									rightEdges[i].height, lineWidth, lineStyle, xofs, yofs, scale);
						}
					}
				}
			}
			
			// The frame is the rectangle from originX, originY to originX + cellWidth, originY +
			// cellHeight, set by setBounds.
			if (framed) {
				g.setColor(color);
				GraphicsDrawer.drawThickLine(g, originX, originY, originX + cellWidth, originY, lineWidth,
						lineStyle, xofs, yofs, scale);
					
				GraphicsDrawer.drawThickLine(g, originX, originY + cellHeight, originX + cellWidth, originY
						+ cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
				
				GraphicsDrawer.drawThickLine(g, originX, originY, originX, originY + cellHeight, lineWidth,
						lineStyle, xofs, yofs, scale);
				
				GraphicsDrawer.drawThickLine(g, originX + cellWidth, originY, originX + cellWidth, originY
						+ cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
			}
		}
	}

	/**
	 * Draws the grid with a shifted shadow.
	 * @param g
	 *            Graphic object.
	 * @param xofs
	 *            X offset value.
	 * @param yofs
	 *            Y offset value.
	 * @param scale
	 *            Scale value.
	 * @param shade
	 *            Shadow depth value in pixels.
	 * @param chartMode
	 *            Chart mode.
	 * @see #draw(Graphics, int, int, double, int, int)
	 */
	public final void drawShadowed(Graphics g, int xofs, int yofs, double scale, int shade,
			int chartMode) {
		// The shadow is offset by shade pixels right and up: each point line is shifted by
		// (+shade, -shade), then joined back to the unshifted bottom end. With shade 3 and a point
		// at (10, 20), the line runs from (13, 17) down to (13, 17 + cellHeight) and ends at (10,
		// 20 + cellHeight).
		if (chartMode == 2) {
			g.setColor(color);
			if (hatched) {
				for (int i = 0; i < pointCount; i++) {
					GraphicsDrawer.drawThickLine(g, points[i].x + shade, points[i].y - shade, points[i].x
							+ shade, points[i].y + cellHeight - shade, lineWidth, lineStyle, xofs,
							yofs, scale);
					GraphicsDrawer.drawThickLine(g, points[i].x + shade, points[i].y + cellHeight - shade,
							points[i].x, points[i].y + cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
				}
			}

			// In mode 2 the roles of filled and hatched are swapped relative to the other modes.
			if (filled) {
				g.setColor(color.brighter().brighter());
				// Each horizontal line gets a diagonal from its start to the shifted start, then
				// the shifted run of cellWidth.
				for (int i = 0; i < hatchCount; i++) {
					GraphicsDrawer.drawThickLine(g, fillRects[i].x, fillRects[i].y, fillRects[i].x
							+ shade, fillRects[i].y - shade, lineWidth, lineStyle, xofs, yofs, scale);
					GraphicsDrawer.drawThickLine(g, fillRects[i].x + shade, fillRects[i].y - shade,
							fillRects[i].x + cellWidth + shade, fillRects[i].y - shade, lineWidth,
							lineStyle, xofs, yofs, scale);
				}

				g.setColor(color);
				for (int i = 0; i < lineCount; i++) {
					GraphicsDrawer.drawThickLine(g, lines[i].x, lines[i].y, lines[i].x + shade,
							lines[i].y - shade, lineWidth, lineStyle, xofs, yofs, scale);
					GraphicsDrawer.drawThickLine(g, lines[i].x + shade, lines[i].y - shade,
							lines[i].x + cellWidth + shade, lines[i].y - shade, lineWidth, lineStyle,
							xofs, yofs, scale);
				}
			}

		} else {
			g.setColor(color);
			if (filled) {
				for (int i = 0; i < pointCount; i++) {
					GraphicsDrawer.drawThickLine(g, points[i].x + shade, points[i].y - shade, points[i].x
							+ shade, points[i].y + cellHeight - shade, lineWidth, lineStyle, xofs,
							yofs, scale);
					GraphicsDrawer.drawThickLine(g, points[i].x + shade, points[i].y + cellHeight - shade,
							points[i].x, points[i].y + cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
				}
			}

			if (hatched) {
				g.setColor(color.brighter().brighter());
				for (int i = 0; i < hatchCount; i++) {
					GraphicsDrawer.drawThickLine(g, fillRects[i].x, fillRects[i].y, fillRects[i].x
							+ shade, fillRects[i].y - shade, lineWidth, lineStyle, xofs, yofs, scale);
					GraphicsDrawer.drawThickLine(g, fillRects[i].x + shade, fillRects[i].y - shade,
							fillRects[i].x + cellWidth + shade, fillRects[i].y - shade, lineWidth,
							lineStyle, xofs, yofs, scale);
				}

				g.setColor(color);
				for (int i = 0; i < lineCount; i++) {
					GraphicsDrawer.drawThickLine(g, lines[i].x, lines[i].y, lines[i].x + shade,
							lines[i].y - shade, lineWidth, lineStyle, xofs, yofs, scale);
					GraphicsDrawer.drawThickLine(g, lines[i].x + shade, lines[i].y - shade,
							lines[i].x + cellWidth + shade, lines[i].y - shade, lineWidth, lineStyle,
							xofs, yofs, scale);
				}

			}
		}
			
		// The frame is drawn unshadowed, after everything else, in every mode.
		if (framed) {
			g.setColor(color);
			GraphicsDrawer.drawThickLine(g, originX, originY, originX + cellWidth, originY, lineWidth,
					lineStyle, xofs, yofs, scale);

			GraphicsDrawer.drawThickLine(g, originX, originY + cellHeight, originX + cellWidth, originY
					+ cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
			
			GraphicsDrawer.drawThickLine(g, originX, originY, originX, originY + cellHeight, lineWidth,
					lineStyle, xofs, yofs, scale);
			
			GraphicsDrawer.drawThickLine(g, originX + cellWidth, originY, originX + cellWidth, originY
					+ cellHeight, lineWidth, lineStyle, xofs, yofs, scale);
		}
	}

	/**
	 * Returns a shallow copy of this grid.
	 * @return A clone of the <code>Grid</code>.
	 */
	public final Object clone() {
		// The clone shares all arrays and the Color with this grid, so adding to either one
		// changes the stored elements seen by both; on failure null is returned.
		Grid ret = null;

		try {
			ret = (Grid) super.clone();
		} catch (CloneNotSupportedException e) {
			DebugLog.printLine("Gird : " + e.getMessage());
		}

		return ret;
	}
}
