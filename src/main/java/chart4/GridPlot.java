/*
 * Draws one polyline per series by sampling integers from yMin to yMax. Each sample is placed with
 * axis 0, and its ScaleTable.evaluate value, computed with xMin and xMax, is placed with axis 1.
 * The range, label and color name are plain properties to set before draw. Each draw first reloads
 * the plot bounds, rebuilds the per-cell buffers and reserves legend slots, and only then draws.
 */
package chart4;

import app.util.GraphicsDrawer;
import app.util.ScaleTable;

import chart3.Axis;
import chart3.ChartElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class GridPlot
extends Graph {
	int[][][] cells = null;
	String colorName = null;
	String label = null;
	double xMin;
	double xMax;
	double yMax;
	double yMin;
	int[] colorIndices = new int[] { 2, 4, 7, 6, 5, 3 };
	String[][] cellTexts = null;

	public final void setColorName(String str) {
		colorName = str;
	}

	public final String getColorName() {
		return colorName;
	}

	public final void setLabel(String str) {
		label = str;
	}

	public final String getLabel() {
		return label;
	}

	public final void setXMin(double d) {
		xMin = d;
	}

	public final double getXMin() {
		return xMin;
	}

	public final void setXMax(double d) {
		xMax = d;
	}

	public final double getXMax() {
		return xMax;
	}

	public final void setYMin(double d) {
		yMin = d;
	}

	public final double getYMin() {
		return yMin;
	}

	public final void setYMax(double d) {
		yMax = d;
	}

	@Override
	public final void draw(Graphics g, int dx, int dy, double ow_) {
		int u;
		int i;
		int j;
		int r;
		// The bounds are read from the chart data on every draw and offset each plotted point.
		Rectangle rectangle = this.data.getDrawBounds();
		this.boundsX = rectangle.x;
		this.boundsY = rectangle.y;
		this.boundsWidth = rectangle.width;
		this.boundsHeight = rectangle.height;
		int a = 1;
		if (this.data.getCachedVariant() == 3) {
			a = this.data.getMargin();
		}
		Axis axis = this.data.getDecoration().getAxis(0);
		Axis valueAxis = this.data.getDecoration().getAxis(1);
		// These buffers are sized from seriesCount and columnCount at each draw, with every slot
		// zeroed and every text emptied.
		this.cells = new int[this.seriesCount][this.columnCount][2];
		this.cellTexts = new String[this.seriesCount][this.columnCount];
		for (j = 0; j < this.seriesCount; ++j) {
			for (i = 0; i < this.columnCount; ++i) {
				this.cellTexts[j][i] = "";
				for (u = 0; u < 2; ++u) {
					this.cells[j][i][u] = 0;
				}
			}
		}
		boolean sameMode = this.firstMode == this.secondMode;
		// Reserves one legend slot per series and column, from the primary list when grouped and
		// from the secondary list otherwise.
		if (this.grouped) {
			this.data.getLegend().allocatePrimary(this.columnCount * this.seriesCount);
		}
		else {
			this.data.getLegend().allocateSecondary(this.columnCount * this.seriesCount);
		}
		for (j = 0; j < this.seriesCount; ++j) {
			// Colors repeat every 30 series: series index 30 reuses the color of index 0.
			g.setColor(new Color(this.colors[j % 30]));
			// the selected series is skipped when grouped and both modes match
			if (sameMode && this.selectedIndex == j && this.grouped) continue;
			i = -1;
			r = -1;
			int end = (int)this.yMax;
			int start = (int)this.yMin;
			// With yMin 0 and yMax 450 the step is 4, so m visits 0, 4, ..., 448 and stops before
			// 450; spans under 200 use step 1.
			int step = Math.max(1, (int)(this.yMax - this.yMin) / 100);
			for (int m = start; m <= end; m += step) {
				
				int px = this.boundsX + axis.toPixel((double)m);
				int py = this.boundsY + valueAxis.toPixel(ScaleTable.evaluate(m, this.xMin, this.xMax));
				// The first sample seeds the previous point, so its drawThickLine call joins that
				// point to itself.
				if (m == start) {
					i = px;
					r = py;
				}
				GraphicsDrawer.drawThickLine(g, i, r, px, py, this.borderStyle, this.fillStyle, dx, dy, ow_);
				if (i == -1 || r == -1) {
					i = px;
					r = py;
					continue;
				}
				i = px;
				r = py;
			}
		}
	}

	public GridPlot(int left, int top, int width, int height, int type, int rows, int columns, int firstMode, int secondMode, boolean grouped, boolean legend, boolean labels, ChartElement element) {
		super(left, top, width, height, type, rows, columns, firstMode, secondMode, grouped, legend, labels, element);
	}
}
