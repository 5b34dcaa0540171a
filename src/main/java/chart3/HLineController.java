package chart3;

import java.awt.Graphics;
import app.expr.api.DebugLog;

/**
 * Holds and draws the horizontal lines of a chart.
 */
public class HLineController implements Cloneable {
	/**owner*/
	public ChartElement owner;
	/**HorizontalLine array*/
	public HorizontalLine[] lines;
	/**index*/
	private int lineIndex = 0;
	/**LinePoints*/
	private LinePoint[] linePoints;

	/**
	 * Constructs a <code>HLineController</code>.
	 * @param owner The owner object of this class.
	 */
	public HLineController(ChartElement owner) {
		// Exactly three lines are created; draw reads linePoints at the same index for each one,
		// so allocate must reserve at least lines.length points before drawing.
		lines = new HorizontalLine[3];
		lines[0] = new HorizontalLine(0, owner);
		lines[1] = new HorizontalLine(1, owner);
		lines[2] = new HorizontalLine(2, owner);
		this.owner = owner;
	}

	/**
	 * Sets the HorizontalLine objects.
	 * @param lines The HorizontalLine objects of this controller.
	 */
	public final void setLines(HorizontalLine[] lines) {
		this.lines = lines;
	}

	/**
	 * Returns the HorizontalLine objects.
	 * @return The HorizontalLine objects.
	 */
	public final HorizontalLine[] getLines() {
		return lines;
	}

	/**
	 * Returns the HorizontalLine object by index, or the first one if the index is out of range.
	 * @param index Index of the HorizontalLine object.
	 * @return The HorizontalLine object.
	 */
	public final HorizontalLine getLine(int index) {
		HorizontalLine l;
		// Indexes 0-2 are read directly; any other index in range is used as is, and an index past
		// the end falls back to line 0. A negative index still throws.
		switch (index) {
		case 0:
			l = lines[0];
			break;
		case 1:
			l = lines[1];
			break;
		case 2:
			l = lines[2];
			break;
		default:
			if (index <= lines.length - 1) {
				l = lines[index];
			} else {
				l = lines[0];
			}
			break;
		}
		return l;
	}

	/**
	 * Draws the visible horizontal lines.
	 * @param g Graphic object.
	 * @param xofs x offset value.
	 * @param yofs y offset value.
	 * @param scale Scale value.
	 */
	public final void draw(Graphics g, int xofs, int yofs, double scale) {
		// chart type 9 uses polygon point arrays
		if (owner.getChartType() != 9) {
			// Only visible lines are drawn, but linePoints[i] must exist for every index, because
			// a null entry throws for a visible line.
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].isVisible()) {
					lines[i].draw(g, xofs, yofs, scale, linePoints[i].x,
							linePoints[i].y, linePoints[i].z);
				}
			}
		} else {
			// Chart type 9 draws from the point arrays added by addPoints, other types from the x,
			// y and z values added by addPoint.
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].isVisible()) {
					lines[i].draw(g, xofs, yofs, scale, linePoints[i].xs,
							linePoints[i].ys, linePoints[i].count);
				}
			}
		}
	}

	/**
	 * Allocates the storage for an array of horizontal line items.
	 * @param lineCount A horizontal line item count.
	 */
	public final void allocate(int lineCount) {
		linePoints = new LinePoint[lineCount];
		lineIndex = 0;
	}

	/**
	 * Adds a line item point parameter to the horizontal line.
	 * @param x The x point.
	 * @param y The line length.
	 * @param z The y point.
	 * @see #addPoints(int[], int[], int)
	 */
	public final void addPoint(int x, int y, int z) {
		linePoints[lineIndex++] = new LinePoint(this, x, y, z);
	}

	/**
	 * Adds a line item points parameter to the horizontal line.
	 * @param xs The x point array.
	 * @param ys The y point array.
	 * @param size The array size.
	 * @see #addPoint(int, int, int)
	 */
	public final void addPoints(int[] xs, int[] ys, int size) {
		linePoints[lineIndex++] = new LinePoint(this, xs, ys, size);
	}

	/**
	 * Returns a copy of this controller with cloned lines.
	 * @return A clone of the <code>HLineController</code>.
	 */
	public final Object clone() {
		HLineController ret = null;
		HorizontalLine[] cloneLines;

		try {
			ret = (HLineController) super.clone();

			// The lines are cloned one by one so the copy can change them independently; null
			// slots stay null. linePoints and owner are still shared with the original.
			cloneLines = new HorizontalLine[lines.length];
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] != null) {
					cloneLines[i] = (HorizontalLine) lines[i].clone();
				}
			}
			ret.lines = cloneLines;
		} catch (CloneNotSupportedException e) {
			DebugLog.printLine("HLineController : " + e.getMessage());
		}

		return ret;
	}

	/**
	 * Sets the owner object of this class and its lines.
	 * @param owner The owner object of this class.
	 */
	public final void setOwner(ChartElement owner) {
		this.owner = owner;
		// Lines keep their own owner reference, so it is pushed down to each line that is not
		// null.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				lines[i].setOwner(owner);
			}
		}
	}
}
