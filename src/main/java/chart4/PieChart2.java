/*
 * Lays out and paints pie charts: either one pie per category arranged in an automatically sized
 * grid, or a single pie whose slices are the categories of the first series. draw fills cellRects,
 * indexed [category][series], with each slice's bounding box and start and end angles. It also
 * registers each slice with the legend and builds formatted labels in cellTexts. drawDetailed
 * later replays those arcs and labels into a ChartGraphics target, so draw must run first. Slice
 * angles come from cumulative values or, when getVisible() is true, from equal shares, and dashed
 * mode shrinks the pie so that marked slices can be moved outward.
 */
package chart4;

import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import chart3.ChartElement;
import chart3.LegendFormatter;
import com.syroria.util.RoundingHelper;
import graphics.ChartGraphics;
import hatch.ShapeFactory;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * cellRects[category][series] holds six numbers: x, y, width, height, start angle and end angle.
 * cellTexts is flat and category-major, with one entry per slice. gridColumns and rowCount
 * describe the small-multiples grid, and marginX and marginY give the padding inside each grid
 * cell.
 */
public class PieChart2 extends Graph {

	// ---------------
	// Data Members
	// ---------------

	// Cell Bounds
	double cellRects[][][];

	// Cell Labels
	String cellTexts[];

	// Grid Geometry
	int gridColumns, rowCount, marginX, marginY;

	// Plot Area
	Rectangle plotArea;

	// Slice Flags
	int sliceFlags[];

	// ---------------
	// Constructors
	// ---------------

	// Single Chart Constructor
	public PieChart2(int chartWidth, ChartElement dataSet) {

		// Invoke Superclass Constructor
		super(chartWidth, dataSet);
	}

	// Multi Chart Constructor
	public PieChart2(int sourceModeWidth, int sourceModeType,
			int styleAlpha, int extraStyle, int rowWidth, int columnWidth,
			int columnType, int rowStyle, int dataHeight,
			boolean columnsOverRows, boolean fillFlag, boolean styleFont,
			ChartElement dataSet) {

		// Invoke Superclass Constructor
		super(sourceModeWidth, sourceModeType, styleAlpha, extraStyle,
				rowWidth, columnWidth, columnType, rowStyle, dataHeight,
				columnsOverRows, fillFlag, styleFont, dataSet);
	}

	// --------------------
	// Drawing Operations
	// --------------------

	// Default Pie Chart Drawing Routine
	public final void draw(Graphics g, int rightMargin, int bottomMargin,
			double zoomLevel) {

		// Compute Plot Area
		plotArea = data.getDrawBounds();

		// Check Current Variant
		int type = data.getCachedVariant();

		// Update Internal Bounds
		boundsX = plotArea.x;
		// The bounds fields serve as the current pie rectangle and are changed further down, while
		// plotArea keeps the full area.
		boundsY = plotArea.y;
		boundsWidth = plotArea.width;
		boundsHeight = plotArea.height;

		// Reset Grid Geometry
		gridColumns = rowCount = 1;

		// Create Cell Rectangles
		cellRects = new double[columnCount][seriesCount][6];
		cellTexts = new String[this.totalCount];
		// Every slice starts as the whole plot area with zero angles, i.e. empty, and with an
		// empty label.
		for (int series = 0, i = 0; series < seriesCount; series++)
			for (int category = 0; category < columnCount; category++) {

				// Set Slice Bounds
				setBounds(cellRects, series, category, boundsX, boundsY,
						boundsWidth, boundsHeight);

				// Set Slice Angles
				setAngles(cellRects, series, category, 0, 0);
				cellTexts[i++] = "";
			}

		// Allocate Legend Data
		data.getLegend().allocatePrimary(columnCount * seriesCount);

		// One Pie per Category
		if (data.isDetailed()) {

			// When category markers are visible, each grid cell reserves room above its pie for
			// the category label.
			boolean markerFlag = data.getMarker().isVisible();
			int lineHeight = 1;
			sliceFlags = new int[columnCount];

			// Auto-Size Small Multiple Grid
			double gridSize = 1;
			// A non-positive plot area ends drawing before the grid search, which divides by both
			// dimensions.
			if ((boundsWidth <= 0) || (boundsHeight <= 0))
				return;
			// gridSize grows by one until the grid holds every category; the shorter side gets
			// gridSize cells and the longer side proportionally more. Example: 600x300 with 5
			// categories: size 1 gives 2x1, which is too small; size 2 gives 4 columns by 2 rows,
			// and trimming drops this to 3 columns because 3x2 still holds 5.
			do {

				// Compute Grid for Current Size
				if (boundsWidth >= boundsHeight) {
					rowCount = (int) gridSize;
					gridColumns = (int) (gridSize * boundsWidth / boundsHeight);
				} else {
					gridColumns = (int) gridSize;
					rowCount = (int) ((gridSize * boundsHeight) / boundsWidth);
				}

				// Check Grid Capacity
				if ((gridColumns * rowCount) >= columnCount) {
					// Rows, then columns, are removed while the smaller grid would still fit all
					// categories.
					while (gridColumns * (rowCount - 1) >= columnCount)
						rowCount--;
					while ((gridColumns - 1) * rowCount >= columnCount)
						gridColumns--;

					// Compute Cell Geometry
					boundsWidth /= gridColumns;
					boundsHeight /= rowCount;
					marginX = (data.getLegend().isCircular()) ? boundsWidth / 8
							: boundsWidth / 10;
					marginY = (data.getLegend().isCircular()) ? boundsHeight / 10
							: boundsHeight / 11;
					boundsWidth -= marginX * 2;
					boundsHeight -= marginY * 2 + sourceMode;
					lineHeight = 1;

					// Compute Label Height
					if (markerFlag) {
						// The marker measures how many lines the category labels need at this
						// width, and that many font-size lines are reserved above the pie.
						data.getMarker().setLabels(xValues, boundsWidth);
						lineHeight = data.getMarker().measureWidth(g);
						data.getMarker()
								.setBoxHeight(
										data.getMarker()
												.getFontSize()
												* lineHeight);
						boundsHeight -= data.getMarker().getFontSize()
								* lineHeight;
					}

					// Check for Border Condition
					if ((boundsWidth < 0) || (boundsHeight < 0)) {
						// If margins and labels leave no room, nothing is drawn.
						return;
					}

					// Draw Each Cell from Top Left to Bottom Right
					try {
						// x and y walk the grid row by row: x wraps to 0 and y advances once a row
						// holds gridColumns pies; one shared counter i indexes cellTexts across
						// all categories and series.
						for (int category = 0, i = 0, x = 0, y = 0; category < columnCount; category++) {

							// Adjust Horizontal Origin
							if (x == gridColumns) {
								x = 0;
								y++;
							}
							// Cell origins are computed from plotArea rather than from the reduced
							// bounds, so each pie starts marginX and marginY inside its cell, plus
							// the label height when markers are shown.
							boundsX = plotArea.x + marginX
									+ (x * plotArea.width) / gridColumns;
							if (markerFlag)
								boundsY = plotArea.y
										+ marginY
										+ (y * plotArea.height)
										/ rowCount
										+ (data.getMarker().getFontSize()
												* lineHeight);
							else
								boundsY = plotArea.y + marginY
										+ (y * plotArea.height) / rowCount;

							// Process Chart Data
							double currentVal = 0.0;
							int seriesX = 0;
							double gapSize = getGap() / 100.0;
							// With a gap of g percent the pie keeps 1/(1+g/100) of its size, e.g.
							// gap 25 gives 0.25/1.25 = 0.2 cut out, so a 160 px pie becomes 128 px
							// and moves 16 px inward, which leaves room to push slices out.
							double cutoutFraction = gapSize / (1 + gapSize);
							Rectangle2D.Double outerRect = new Rectangle2D.Double(
									boundsX, boundsY, boundsWidth,
									boundsHeight);
							// The unshrunk bounds are kept for the legend, which receives the full
							// cell rectangle for each slice.
							int originalBoundsWidth = boundsWidth;
							int originalBoundsHeight = boundsHeight;
							int originalBoundsX = boundsX;
							int originalBoundsY = boundsY;

							// Shrink Pie to Leave Room for Offset Slices
							if (getDashed()) {
								double deltaWidth = (boundsWidth * cutoutFraction);
								double deltaHeight = (boundsHeight * cutoutFraction);
								boundsX += (int) Math.round(deltaWidth / 2.0);
								boundsY += (int) Math.round(deltaHeight / 2.0);
								boundsWidth = (int) Math.round(boundsWidth
										- deltaWidth);
								boundsHeight = (int) Math.round(boundsHeight
										- deltaHeight);
							}

							// Set Default Slice Bounds
							for (int series = 0; series < seriesCount; series++) {
								// Each slice of this pie is reset to the current, possibly shrunk,
								// rectangle with zero angles before its angles are assigned.
								setBounds(cellRects, series, category,
										boundsX, boundsY, boundsWidth,
										boundsHeight);
								setAngles(cellRects, series, category, 0, 0);
							}
							double startAngle = 0;
							for (int series = 0; series < seriesCount; series++) {

								// Compute Cell Text for Every Slice
								boolean areEqual = (values[0][series][category]==null
										|| rawValues[0][series][category]==null
										|| values[0][series][category].trim()
										.equals("")
										|| rawValues[0][series][category]
										.trim().equals(""));
								// Only when getVisible() is false are blank, zero or negative
								// slices collapsed to zero width at the running start angle; the
								// blank checks come first in the || chain, so Double.valueOf is
								// not reached on a blank cell.
								boolean hideBlank = (!getVisible() && ((areEqual)
										|| (Double
										.valueOf(values[0][series][category]) <= 0) || (Double
										.valueOf(rawValues[0][series][category]) <= 0)));
								if (hideBlank) {

									// Collapse Slice
									setAngles(cellRects, series, category,
											startAngle, startAngle);
									if (data.isFlagged())
										cellTexts[i] = null;
								} else {

									// Compute End Angle
									sliceFlags[category] = -1;
									double endAngle;
									// In value mode the end angle is the running total as a share
									// of 360 over positiveSums, rounded to whole degrees, e.g.
									// values 1, 1, 2 give 90, 180, 360. In equal mode each slice
									// adds round(360/seriesCount) degrees, e.g. 3 series give 120,
									// 240, 360.
									if (!getVisible()) {
										currentVal += Double.valueOf(
												values[0][series][category])
												.doubleValue();
										endAngle = (int) Math.round(DecimalMath
												.divide(360.0 * currentVal,
														positiveSums[category]));
									} else {
										currentVal += (double) Math
												.round(DecimalMath.divide(
														360.0, seriesCount));
										endAngle = (int) Math.round(DecimalMath
												.divide(360.0 * currentVal,
														360.0));
									}

									setAngles(cellRects, series, category,
											startAngle, endAngle);

									// Compute Percentage
									double percentage = DecimalMath.divide(
											Double.valueOf(
													rawValues[0][series][category])
													.doubleValue() * 100,
											positiveSums[category]);
									String percentageText = TextRenderer
											.trim(percentage);

									// Offset Slice if Requested
									if (getDashed())
										try {
											// Whether a slice is pulled out comes from evaluating
											// the subtitle with "true" as input for this cell. A
											// true result moves the slice's rectangle through
											// ShapeFactory, relative to the outer rectangle and
											// the slice's angles; any exception leaves the slice
											// in place.
											data.setPrimaryIndex(series);
											data.setLabelIndex(category);
											if (new Boolean(
													LegendFormatter
															.formatWith(
																	data,
																	"true",
																	getSubtitle(),
																	"String"))
													.booleanValue()) {
												Rectangle2D translation = ShapeFactory
														.translatedRectangle(
																cellRect(
																		cellRects,
																		series,
																		category),
																outerRect,
																cellPoint(
																		cellRects,
																		series,
																		category));

												applyBounds(cellRects,
														series, category,
														translation);
											}
										} catch (Exception E) {
										}
									cellRect(cellRects, series, category);
									// The legend gets the original cell rectangle, the slice
									// angles, the trimmed raw value and the percentage text.
									data.getLegend().addPrimaryPoint(originalBoundsX,
											originalBoundsY,
											category,
											series, startAngle,
											endAngle, originalBoundsWidth, originalBoundsHeight,
											TextRenderer
													.trim(Double
															.valueOf(rawValues[0][series][category])
															.doubleValue()),
											percentageText, grouped);

									// Compute Cell Label
									String labelText = "";
									// Labels show the percentage when the legend mode is nonzero
									// in grouped mode, else the raw value; the formatted version
									// replaces it unless formatting throws.
									if (data.isFlagged()) {

										// Convert Percentage to String
										labelText = (data.getLegend()
												.getMode() != 0)
												&& grouped ? percentageText
												: TextRenderer
														.trim(Double
																.valueOf(rawValues[0][series][category])
																.doubleValue());

										// Dynamic Getter for Data Element
										try {
											data.setActive(grouped);
											data.setPrimaryIndex(series);
											data.setLabelIndex(category);

											cellTexts[i] = LegendFormatter
													.format(LegendFormatter
															.formatWith(
																	data,
																	labelText,
																	data.getSubtitle(),
																	"NUMBER"),
															data.getTitle());
										} catch (Exception E) {
											cellTexts[i] = labelText;
										}
									}
									// Reset Start Angle
									setAngles(cellRects, series, category,
											startAngle, endAngle);
									// The next visible slice starts where this one ends; collapsed
									// slices do not move the start angle.
									startAngle = endAngle;
								}
								// i advances for every series, collapsed or not, so each label
								// lands at category*seriesCount + series, the index drawDetailed
								// reads.
								i++;
							}

							// Draw Labels
							if (markerFlag) {
								// The category label is centred over the unshrunk pie and raised
								// by the label lines beyond the first.
								int currentLabelX = (int) Math
										.round(outerRect.x
												+ outerRect.width / 2.0);
								int currentLabelY = (int) Math
										.round(outerRect.y
												- data.getMarker()
														.getFontSize()
												* (lineHeight - 1));

								data.getMarker().addLabel(currentLabelX,
										currentLabelY, category,
										xValues[category], 0);
							}

							// Draw Slices; once a slice ends past 180
							// degrees, draw the rest from the last slice
							// backwards
							boolean switchOrder = false;
							// Slices are painted in order until one ends beyond 180 degrees; the
							// walk then restarts from the last series and goes backward, so that
							// slice is painted last. Example with end angles 90, 180, 270, 360:
							// the order is 0, 1, 3, 2. Empty slices, whose two angles are equal,
							// only add to the drawn count.
							for (int series = 0, drawn = 0; drawn < seriesCount;) {
								Point2D p = cellPoint(cellRects, series,
										category);

								// Skip Empty Slices
								if (p.getX() == p.getY()) {
									drawn++;
									series += (switchOrder) ? -1 : 1;
									continue;
								} else if (!switchOrder && (p.getY() > 180)) {
									switchOrder = true;
									series = seriesCount - 1;
									continue;
								}
								drawn++;

								// Draw Slice
								g.setColor(new Color(colors[series % 30]));
								GraphicsDrawer.drawArc(g, cellRect(cellRects,
										series, category), cellPoint(
										cellRects, series, category), type,
										sourceMode, extraStyle, series,
										borderStyle, fillStyle, rightMargin,
										bottomMargin, zoomLevel);
								series += (switchOrder) ? -1 : 1;
							}

							// Restore Cell Size
							if (getDashed()) {
								// Only the size is restored; the position is recomputed for the
								// next cell.
								boundsWidth = (int) outerRect.width;
								boundsHeight = (int) outerRect.height;
							}
							x++;
						}
					} // Check for Division By Zero
					catch (Exception E) {
					}
					// Any exception stops the remaining cells. The detailed branch leaves through
					// one of its returns and never reaches the single-pie code below.
					return;
				}
				// Increment Grid Size
				gridSize += 1;
			} while (true);
		}

		// Single Pie
		marginX = (data.getLegend().isCircular()) ? boundsWidth / 8
				: boundsWidth / 10;
		marginY = (data.getLegend().isCircular()) ? boundsHeight / 8
				: boundsHeight / 10;
		boundsWidth -= marginX * 2;
		boundsHeight -= marginY * 2 + sourceMode;

		// Apply Bounds Limits
		if ((boundsWidth < 0) || (boundsHeight < 0))
			return;
		try {
			boundsX = plotArea.x + marginX;
			// The vertical offset is half of the total vertical padding, e.g. marginY 30 and
			// sourceMode 10 move the pie down 35 px, so sourceMode is split above and below.
			boundsY = plotArea.y
					+ (int) Math.round((marginY * 2 + sourceMode) / 2.0);

			// Process Chart Data
			double currentVal = 0.0;
			int seriesX = 0;
			double gapSize = getGap() / 100.0;
			double cutoutFraction = gapSize / (1 + gapSize);
			Rectangle2D.Double outerRect = new Rectangle2D.Double(boundsX,
					boundsY, boundsWidth, boundsHeight);
			int originalBoundsWidth = boundsWidth;
			int originalBoundsHeight = boundsHeight;
			int originalBoundsX = boundsX;
			int originalBoundsY = boundsY;

			// Shrink Pie to Leave Room for Offset Slices
			if (getDashed()) {
				// Same cut-out as in the grid case.
				double deltaWidth = (boundsWidth * cutoutFraction);
				double deltaHeight = (boundsHeight * cutoutFraction);
				boundsX += RoundingHelper.round(deltaWidth / 2.0);
				boundsY += RoundingHelper.round(deltaHeight / 2.0);
				boundsWidth = RoundingHelper.round(boundsWidth - deltaWidth);
				boundsHeight = RoundingHelper.round(boundsHeight - deltaHeight);
			}

			// Set Default Slice Bounds
			for (int category = 0; category < columnCount; category++) {
				// Only series 0 is used here: each category is one slice, stored at
				// cellRects[category][0].
				setBounds(cellRects, 0, category, boundsX, boundsY,
						boundsWidth, boundsHeight);
				setAngles(cellRects, 0, category, 0, 0);
			}
			double startAngle = 0;
			for (int category = 0, i = 0; category < columnCount; category++, i++) {
				// Same collapse rule as in the grid, but the values come from series 0.
				if (!getVisible()
						&& (values[0][0][category] == null
								|| rawValues[0][0][category] == null
								|| values[0][0][category].trim().equals("")
								|| rawValues[0][0][category].trim().equals("")
								|| Double.valueOf(values[0][0][category]) <= 0
								|| Double.valueOf(rawValues[0][0][category]) <= 0)) {

					// Collapse Slice
					setAngles(cellRects, 0, category, startAngle, startAngle);
					if (data.isFlagged())
						cellTexts[i] = null;
				} else {

					// Compute End Angle
					double endAngle;
					if (!getVisible()) {
						currentVal += Double.valueOf(values[0][0][category])
								.doubleValue();
						// Unlike the grid case the end angle is a share of totals[0] and is not
						// rounded. Equal mode adds round(360/columnCount) per slice, so 7
						// categories end at 51, 102, ..., 357.
						endAngle = DecimalMath.divide(360.0 * currentVal,
								totals[0]);
					} else {
						currentVal += (double) Math.round(DecimalMath.divide(
								360.0, columnCount));
						endAngle = DecimalMath.divide(360.0 * currentVal, 360.0);
					}
					setAngles(cellRects, 0, category, startAngle, endAngle);

					// Compute Percentage
					String percentageText = TextRenderer.trim(DecimalMath
							.divide(Double.valueOf(rawValues[0][0][category])
									.doubleValue() * 100, totals[0]));

					// Offset Slice if Requested
					if (getDashed())
						try {
							data.setPrimaryIndex(0);
							data.setLabelIndex(category);
							// The slice is pulled out when the subtitle evaluates to true for this
							// category, as in the grid case.
							if (new Boolean(LegendFormatter.formatWith(data,
									"true", getSubtitle(), "String"))
									.booleanValue()) {
								Rectangle2D translation = ShapeFactory
										.translatedRectangle(
												cellRect(cellRects, 0, category),
												outerRect,
												cellPoint(cellRects, 0, category));
								applyBounds(cellRects, 0, category, translation);
							}
						} catch (Exception E) {
						}
					cellRect(cellRects, 0, category);
					data.getLegend().addPrimaryPoint(originalBoundsX, originalBoundsY,
							category, 0,
							startAngle, endAngle, originalBoundsWidth, originalBoundsHeight,
							TextRenderer.trim(Double.valueOf(
									rawValues[0][0][category]).doubleValue()),
							percentageText, grouped);

					// Compute Cell Label
					if (data.isFlagged()) {
						// Labels follow the same rule as in the grid, with cellTexts indexed by
						// category alone.
						String labelText = (data.getLegend().getMode() != 0)
								&& grouped ? percentageText : TextRenderer
								.trim(Double.valueOf(
										rawValues[0][0][category])
										.doubleValue());
						try {
							data.setActive(grouped);
							data.setPrimaryIndex(0);
							data.setLabelIndex(category);
							cellTexts[i] = LegendFormatter.format(
									LegendFormatter.formatWith(data, labelText,
											data.getSubtitle(), "NUMBER"),
									data.getTitle());
						} catch (Exception E) {
							cellTexts[i] = labelText;
						}
					}

					// Reset Start Angle
					setAngles(cellRects, 0, category, startAngle, endAngle);
					startAngle = endAngle;
				}
			}

			// Draw Slices; once a slice ends past 180 degrees, draw the
			// rest from the last slice backwards
			boolean switchOrder = false;
			// Same drawing order as in the grid: forward until a slice ends beyond 180 degrees,
			// then backward from the last category.
			for (int category = 0, drawn = 0; drawn < columnCount;) {
				Point2D p = cellPoint(cellRects, 0, category);

				// Skip Empty Slices
				if (p.getX() == p.getY()) {
					drawn++;
					category += (switchOrder) ? -1 : 1;
					continue;
				}
				if (!switchOrder && (p.getY() > 180)) {
					switchOrder = true;
					category = columnCount - 1;
					continue;
				}
				drawn++;
				g.setColor(new Color(colors[category % 30]));
				int colorIndex = category;

				// Apply Conditional Colors
				for (int rule = 0; rule < data.getStyle().getSize(); rule++) {
					if (!data.getStyle().getName(rule).equals("")) {
						data.setPrimaryIndex(0);
						data.setLabelIndex(category);
						caption = LegendFormatter.formatNonEmpty(data,
								data.getStyle().getName(rule),
								"String");
						if (caption.equals("true"))
							g.setColor(new Color(Integer.parseInt(data
									.getStyle().getValue(rule))));
					}
				}
				// The color actually used is written into palette, which goes to setDefaults after
				// all slices are drawn; drawArc still receives the category as its color index.
				palette[category % 30] = g.getColor().getRGB();

				// Draw Slice
				GraphicsDrawer.drawArc(g, cellRect(cellRects, 0, category),
						cellPoint(cellRects, 0, category), type, sourceMode,
						extraStyle, colorIndex, borderStyle, fillStyle,
						rightMargin, bottomMargin, zoomLevel);
				category += (switchOrder) ? -1 : 1;
			}
			data.setDefaults(palette);
		} catch (Exception E) {
		}
	}

	// --------------------
	// Slice Geometry
	// --------------------

	// Get Slice Bounds
	private Rectangle2D cellRect(double rects[][][], int series, int category) {
		// Reads slots 0 to 3 of the [category][series] entry; the parameters come as series,
		// category, the reverse of the array's index order.
		return new Rectangle2D.Double(rects[category][series][0],
				rects[category][series][1], rects[category][series][2],
				rects[category][series][3]);
	}

	// Get Slice Start/End Angles
	private Point2D cellPoint(double rects[][][], int series, int category) {
		// Slot 4 comes back as x (start angle) and slot 5 as y (end angle); equal values mean an
		// empty slice.
		return new Point2D.Double(rects[category][series][4],
				rects[category][series][5]);
	}

	// Set Slice Bounds
	private void setBounds(double rects[][][], int series, int category,
			double x, double y, double width, double height) {
		rects[category][series][0] = x;
		rects[category][series][1] = y;
		rects[category][series][2] = width;
		rects[category][series][3] = height;
	}

	// Set Slice Bounds from Rectangle
	private void applyBounds(double rects[][][], int series, int category,
			Rectangle2D bounds) {
		// Used after a slice is moved outward; it replaces only the rectangle and keeps the
		// slice's angles.
		rects[category][series][0] = bounds.getX();
		rects[category][series][1] = bounds.getY();
		rects[category][series][2] = bounds.getWidth();
		rects[category][series][3] = bounds.getHeight();
	}

	// Set Slice Start/End Angles
	private void setAngles(double rects[][][], int series, int category,
			double startAngle, double endAngle) {
		rects[category][series][4] = startAngle;
		rects[category][series][5] = endAngle;
	}

	// Detailed Drawing
	public final void drawDetailed(Graphics g, int rightMargin,
			int bottomMargin, double zoomLevel, ReportNode styleFormula,
			boolean styleFont) {

		// Check for Chart Graphics Object
		if (g instanceof ChartGraphics) {
			// labelText is not reset per slice; with styleFont false it stays empty.
			String labelText = "";
			ChartGraphics gv = (ChartGraphics) g;
			if (cellRects != null)
				for (int category = 0; category < cellRects.length; category++) {
					if (cellRects[category] == null)
						continue;
					// Every stored slice is replayed, including collapsed ones with equal angles.
					for (int series = 0; series < cellRects[category].length; series++) {
						Rectangle2D rect = cellRect(cellRects, series, category);
						Point2D angles = cellPoint(cellRects, series, category);
						// The slice rectangle is shifted by the margins and passed to ShapeFactory
						// with its stored angles and the zoom level.
						Arc2D arc = ShapeFactory.scaledArc(ShapeFactory
								.rectangle2D(rightMargin + rect.getX(),
										bottomMargin + rect.getY(),
										rect.getWidth(), rect.getHeight()),
								angles.getX(), angles.getY(), 2, zoomLevel);
						String cellText = "";
						if (styleFormula != null) {
							data.setPrimaryIndex(series);
							data.setLabelIndex(category);
							cellText = ChartExpressions.evaluateChartCell(
									data.getViewer().currentReport, data,
									styleFormula, "String");
						}

						// Check Drawing Mode
						if (styleFont) {
							// With one series cellTexts is indexed by category, matching the
							// single-pie layout; otherwise the index is category*seriesCount +
							// series, the order used in the grid case.
							if (seriesCount == 1)
								labelText = cellTexts[category];
							else
								labelText = cellTexts[seriesCount * category
										+ series];
						}

						// Draw Slice
						gv.drawShape(arc, cellText, labelText);
					}
				}
		}
	}
}
