/*
 * Plots each series as a polyline across evenly spaced category columns. It reads string values
 * from the inherited values and rawValues tables and maps them to pixels through an axis taken
 * from the chart element. draw must run before drawDetailed: draw registers each plotted point
 * with the legend and records a small hit box and a formatted label per cell in cellBounds and
 * cellLabels. drawDetailed later replays those into a ChartGraphics target. When getEnabled() is
 * false, adjacent categories with equal labels share one x position, and uniqueCategories sizes
 * the columns.
 */
package chart4;

import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.Point2;
import app.util.TextRenderer;
import chart3.Axis;
import chart3.ChartElement;
import chart3.LegendFormatter;
import graphics.ChartGraphics;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

/**
 * cellBounds is indexed [series][category][0 for x, 1 for y] and holds each point shifted 5 px
 * left and 5 px down; cellLabels uses the same first two indexes, and both are rebuilt on every
 * draw call.
 */
public class LineChart extends Graph {

	// ---------------
	// Data Members
	// ---------------

	// Cell Bounds
	int cellBounds[][][];

	// Cell Labels
	String cellLabels[][];

	// Current Value
	String valueText;

	// Marker Styles
	int markerStyles[] = { 2, 4, 7, 6, 5, 3 };

	// ---------------
	// Constructors
	// ---------------

	// Single Chart Constructor
	public LineChart(int chartWidth, ChartElement dataSet) {

		// Invoke Superclass Constructor
		super(chartWidth, dataSet);
	}

	// Multi Chart Constructor
	public LineChart(int sourceModeWidth, int sourceModeType,
			int styleAlpha, int extraStyle, int lineWidth, int columnWidth,
			int columnType, int rowStyle, int dataHeight,
			boolean columnsOverRows, boolean fillFlag, boolean styleFont,
			ChartElement dataSet) {

		// Invoke Superclass Constructor
		super(sourceModeWidth, sourceModeType, styleAlpha, extraStyle,
				lineWidth, columnWidth, columnType, rowStyle, dataHeight,
				columnsOverRows, fillFlag, styleFont, dataSet);
	}

	// --------------------
	// Drawing Operations
	// --------------------

	// Draw Line Chart
	public final void draw(Graphics g, int rightMargin, int bottomMargin,
			double zoomLevel) {

		// Get Chart Dimensions
		Rectangle chartPanel = data.getDrawBounds();
		// The inherited bounds fields are overwritten on every call, so the pixel math below works
		// from the current draw area.
		boundsX = chartPanel.x;
		boundsY = chartPanel.y;
		boundsWidth = chartPanel.width;
		boundsHeight = chartPanel.height;

		// Compute Column Width
		int columnSize = boundsWidth / columnCount;
		// Only matters when getEnabled() is false: the column width is then based on runs of equal
		// adjacent labels, e.g. labels A, A, B over 300 px give 150 px columns instead of 100.
		String noInvisibleRows[] = uniqueCategories();
		// rowOffset counts the repeated labels already merged in the current series, so later
		// categories shift left by that many columns; it is reset for each series.
		int rowOffset = 0;
		if (!getEnabled())
			columnSize = boundsWidth / noInvisibleRows.length;

		// Compute Marker Size
		int markerSize = (data.getCachedVariant() == 3) ? data
				.getMargin() : 1;

		// Select Axis
		Axis valueAxis = (!grouped && data.isHighlighted()) ? data
				.getDecoration().getAxis(this.precision) : data.getDecoration()
				.getAxis(1);

		// Allocate Cell Bounds/Labels
		cellBounds = new int[(grouped) ? seriesCount : selectedIndex + 1][columnCount][2];
		cellLabels = new String[(grouped) ? seriesCount : selectedIndex + 1][columnCount];
		// Every slot starts with an empty label and bounds 0,0, so a cell skipped below keeps
		// these values and drawDetailed still visits it.
		for (int series = 0; series < seriesCount; series++)
			for (int category = 0; category < columnCount; category++) {

				// Reset Current Cell Bounds
				cellLabels[series][category] = "";
				for (int i = 0; i < 2; i++)
					cellBounds[series][category][i] = 0;
			}

		// Allocate Legend Data
		if (grouped)
			data.getLegend().allocatePrimary(columnCount * seriesCount);
		else if (getPrecision() == 2)
			data.getLegend().allocateSecondary(columnCount * seriesCount);
		else
			data.getLegend().growSecondary(columnCount * seriesCount);

		// Process Each Series
		for (int series = 0, i = 0; series < seriesCount; series++) {

			// Process Each Category
			rowOffset = 0;
			// -1 marks that no point has been placed yet; blank or unparsable cells leave these
			// untouched, so the line runs straight over gaps to the next valid value.
			int currentX = -1;
			int currentY = -1;
			int tempSeries = series;
			// Series colors repeat every 30 series.
			g.setColor(new Color(colors[series % 30]));
			Vector spline = new Vector();
			// In ungrouped mode only the selected row of rawValues is checked and labelled, while
			// values still follows the loop's series.
			int idx = grouped ? series : selectedIndex;
			for (int category = 0; category < columnCount; category++) {

				// Check Blank Cell
				if ((values[0][series][category] == null)
						|| (rawValues[0][idx][category] == null)
						|| (values[0][series][category].trim().equals(""))
						|| (rawValues[0][idx][category].trim().equals(""))) {

					// Advance to next Cell
					if (data.isFlagged())
						cellLabels[series][category] = null;
					// With flagged labels, a blank cell's label becomes null instead of empty.
					continue;
				}
				// A series counts as found when some element after the first has its preferred
				// focus on it (an index past the last category is clamped to the last one) or when
				// it is the selected series; in grouped mode with secondMode set, found series are
				// not plotted here.
				boolean isFound = false;
				for (int p = 1; p < data.getElements().length; p++) {
					if (data.getElements()[p] != null) {
						int index = data.getElements()[p].getPreferredFocus();
						if (index >= data.getCategories().length)
							index = data.getCategories().length - 1;
						if (index == series)
							isFound = true;
					}
				}
				if (series == selectedIndex)
					isFound = true;
				if (grouped && (secondMode != -1) && isFound)
					continue;

				// Compute Next Point
				try {
					// A non-numeric value throws here, and the empty catch at the end skips the
					// whole cell, including its legend entry and label.
					int nextY = valueAxis.toPixel(Double.valueOf(
							values[0][series][category]).doubleValue());
					int nextX = 0;
					if (!getEnabled())
					{
						// A label equal to the previous category's label reuses the previous x and
						// grows rowOffset; otherwise x is the centre of column (category -
						// rowOffset), e.g. width 400, 4 columns, columnSize 100, category 2 with
						// rowOffset 0 gives boundsX + 200 + 50.
						if (category>0 && data.getLabel(category-1).equals(data.getLabel(category)))
						{
							nextX = currentX;
							rowOffset++;
						}
						else
							nextX = boundsX + (boundsWidth * (category - rowOffset))
								/ (noInvisibleRows.length) + (columnSize / 2);
					}
					else
						nextX = boundsX + (boundsWidth * category)
						/ (columnCount) + (columnSize / 2);
					// toPixel gives an offset inside the plot, so the top of the bounds is added
					// afterwards.
					nextY = boundsY + nextY;

					// Add Point Data
					if (grouped) {
						// valueText is a percentage: with several series and detailed data it is
						// this cell's raw value over positiveSums for the category, e.g. 25 of 200
						// gives 12.5; otherwise it is the first series' value over totals[0]. It
						// stays in the field and feeds the label below.
						valueText = (seriesCount != 1) && (data.isDetailed()) ? Double
								.toString(DecimalMath
										.divide(Double.valueOf(
												rawValues[0][series][category])
												.doubleValue() * 100,
												positiveSums[category]))
								: Double.toString(DecimalMath.divide(Double
										.valueOf(rawValues[0][0][category])
										.doubleValue() * 100, totals[0]));
						// Legend points sit 2 px below the drawn point.
						data.getLegend().addPrimaryTextPoint(nextX, nextY + 2, category,
								series, rawValues[0][series][category],
								valueText, grouped);
					} else
						data.getLegend().addSecondaryPoint(nextX, nextY + 2, category,
								data.getSeriesIndex(),
								rawValues[0][selectedIndex][category],
								grouped);
					// drawDetailed adds the margins and zoom to this hit box and shifts it back by
					// 5 px when placing its ellipse.
					cellBounds[(grouped) ? series : selectedIndex][category][0] = nextX - 5;
					cellBounds[(grouped) ? series : selectedIndex][category][1] = nextY + 5;

					// Compute Cell Label
					String labelText = "";
					// In grouped mode with a nonzero legend mode the label shows valueText;
					// otherwise it shows the trimmed raw value.
					if (data.isFlagged()) {

						// Convert Percentage to String
						if (rawValues[0][(grouped) ? series : selectedIndex][category] != null)
							labelText = (data.getLegend().getMode() != 0)
									&& grouped ? TextRenderer.trim(Double
									.valueOf(valueText).doubleValue())
									: TextRenderer
											.trim(Double
													.valueOf(rawValues[0][(grouped) ? series
															: selectedIndex][category])
													.doubleValue());

						// Dynamic Getter for Data Element
						try {

							// Compute Label
							data.setActive(grouped);
							// The data element's indexes are set before formatting so
							// LegendFormatter formats this cell; if formatting throws, the plain
							// number is kept as the label.
							data.setPrimaryIndex((grouped) ? series
									: selectedIndex);
							data.setLabelIndex(category);
							cellLabels[(grouped) ? series : selectedIndex][category] = LegendFormatter
									.format(LegendFormatter.formatWith(data,
											labelText, data.getSubtitle(), "NUMBER"),
											data.getTitle());
						} catch (Exception E) {
							cellLabels[(grouped) ? series : selectedIndex][category] = labelText;
						}
					}
					i++;

					// Add Point to Spline
					if (selectable)
						spline.addElement(new Point2(nextX, nextY));

					// Connect to Current Point
					if ((currentX != -1) && (currentY != -1)) {

						// Get Fill Mode
						int tempMode = fillStyle;
						// Highlighting forces fill mode 5 for the segment.
						if (getHighlighted())
							tempMode = 5;

						// Draw Line Segment
						if (!selectable)
							GraphicsDrawer.drawShadedBox(g, currentX, currentY,
									nextX, nextY, data.getCachedVariant(),
									sourceMode, extraStyle, tempSeries,
									getAlpha(), borderStyle, tempMode,
									rightMargin, bottomMargin, zoomLevel);

						// Darken Colors
						Graphics backStroke = g;
						// Markers use a darker shade of the series color, with brighter() applied
						// afterwards; each marker is drawn at the previous point, and the final
						// column also draws its own point.
						g.setColor(backStroke.getColor().darker());

						// Draw Line Marker
						if (category == columnCount - 1)
							GraphicsDrawer
									.drawMarker(g, nextX, nextY, getAlpha(),
											getDistinctMarkers() ? markerStyles[series % 6]
													: pointShape, lineWidth,
											markerSize, rightMargin,
											bottomMargin, zoomLevel);
						GraphicsDrawer.drawMarker(g, currentX, currentY,
								getAlpha(),
								getDistinctMarkers() ? markerStyles[series % 6]
										: pointShape, lineWidth, markerSize,
								rightMargin, bottomMargin, zoomLevel);

						// Lighten Colors
						backStroke = g;
						g.setColor(backStroke.getColor().brighter());

						// Update Last Values
						currentX = nextX;
						currentY = nextY;
					}

					// Initialize Current Point
					else {
						currentX = nextX;
						currentY = nextY;
					}
				} catch (Exception E) {
				}
			}

			// Darken Colors
			Graphics backStroke = g;
			// After the loop the last valid point gets its marker, since markers inside the loop
			// are drawn mostly at the previous point.
			g.setColor(backStroke.getColor().darker());

			// Draw Last Marker
			if ((currentX != -1) && (currentY != -1))
				GraphicsDrawer.drawMarker(g, currentX, currentY, getAlpha(),
						getDistinctMarkers() ? markerStyles[series % 6] : pointShape,
						lineWidth, markerSize, rightMargin, bottomMargin,
						zoomLevel);

			// Draw Spline for Interactive Mode
			if (selectable)
				GraphicsDrawer.drawSpline(g, spline, tempSeries, borderStyle,
						(getHighlighted()) ? 5 : fillStyle,
						rightMargin, bottomMargin, zoomLevel);
		}
	}

	// Detailed Drawing
	public final void drawDetailed(Graphics g, int rightMargin,
			int bottomMargin, double zoomLevel, ReportNode styleFormula,
			boolean styleFont) {

		String labelText = "", cellText = "";
		int x1, y1, i, j;

		// Check for Chart Graphics Object
		if (g instanceof ChartGraphics) {

			// Cast to Chart Graphics
			x1 = 0;
			y1 = 0;
			i = 0;
			j = 0;
			// Only a ChartGraphics target receives shapes; any other Graphics gets nothing.
			ChartGraphics gv = (ChartGraphics) g;
			if (cellBounds != null)
				for (int series = 0; series < cellBounds.length; series++) {
					if (cellBounds[series] == null)
						continue;
					for (int category = 0; category < cellBounds[series].length; category++) {
						// Stored bounds are shifted by the margins and then zoomed, e.g. with zoom
						// 2 and a shifted x of 95 the ellipse starts at 95*2+5 = 195 and is 10 px
						// wide.
						x1 = cellBounds[series][category][0] + rightMargin;
						y1 = cellBounds[series][category][1] + bottomMargin;
						// The formula is evaluated per cell after pointing the data element at it;
						// without a formula cellText stays empty.
						if (styleFormula != null) {
							data.setPrimaryIndex(series);
							data.setLabelIndex(category);
							cellText = ChartExpressions
									.evaluateChartCell(data.getViewer().currentReport, data,
											styleFormula,
											"String");
						}

						// Check Drawing Mode
						labelText = (styleFont) ? cellLabels[series][category]
								: "";

						// Draw Point
						gv.drawShape(new Ellipse2D.Double(x1 * zoomLevel
								+ 5, y1 * zoomLevel - 5 * zoomLevel - 5,
								5 * zoomLevel, 5 * zoomLevel), cellText,
								labelText);
					}
				}
		}
	}

	// --------------------
	// Support Operations
	// --------------------

	// Get Unique Categories
	public final String[] uniqueCategories() {
		// Collapses runs of equal adjacent labels: A, A, B, A yields A, B, A, so repeats that are
		// not adjacent are kept. lastString starts empty, so leading empty labels are dropped;
		// once a null label is met lastString stays null and no later label is added.
		Vector uniqueCategories = new Vector();
		String lastString = "";
		int count = 0;
		String cats[] = getXValues();
		for (int i = 0; i < cats.length; i++) {
			if ((lastString != null) && (!lastString.equals(cats[i]))) {
				lastString = cats[i];
				uniqueCategories.add(lastString);
			}
		}
		String retVal[] = new String[uniqueCategories.size()];
		for (int i = 0; i < uniqueCategories.size(); i++) {
			retVal[i] = (String) uniqueCategories.get(i);
		}
		return retVal;
	}
}
