package chart4;

import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import chart3.Axis;
import chart3.ChartElement;
import chart3.LegendFormatter;
import graphics.ChartGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class DotPlot extends Graph {

	/** dot plot hit box positions per series and category **/
	int[][][] hitBoxes;
	/** dot plot tooltips per series and category **/
	String[][] labelTexts;
	/** dot plot percentage label for grouped plots **/
	String labelText;

	/**
	 * Dot Plot constructor. This constructor creates a new <code>
	 * DotPlot</code> object with the specified layout settings.
	 */
	public DotPlot(int H, int V, int X, int Y, int borderStyle, int mode,
			int z, int x, int y, boolean f,
			boolean g, boolean g2, ChartElement ie) {

		super(H, V, X, Y, borderStyle, mode, z, x, y, f, g, g2, ie);
	}

	/**
	 * Draws the image that represents the graph.
	 * 
	 * @param g
	 *            graphics object that draws the graph.
	 * @param offsetX
	 *            initial x position of drawing.
	 * @param offsetY
	 *            initial y position of drawing.
	 * @param scale
	 *            percentage of scaled image.
	 */
	public final void draw(Graphics g, int offsetX, int offsetY, double scale) {

		// local variable declaration
		int spxi = 0; // x value for series origin
		int spyi = 0; // y value for series origin
		int padding = 0; // width of data point/dot
		int spkj = 0;
		int spkjtwo = 0;
		int j = 0; // j used to repeat process for every Category
		int k = 0; // k used to repeat process for each Series

		Axis axis = null;

		// get bounds of graph
		Rectangle gRect = data.getDrawBounds();

		this.boundsX = gRect.x;
		this.boundsY = gRect.y;
		this.boundsWidth = gRect.width;
		this.boundsHeight = gRect.height;

		// used to determine cluster object proportion
		padding = boundsWidth / columnCount;

		// value axis: the secondary one when not grouped and present, else the primary one
		axis = (!grouped && data.isHighlighted()) 
				? data.getDecoration().getAxis(2)
				: data.getDecoration().getAxis(1);

		// A grouped plot keeps one row per series. Otherwise the rows run up to selectedIndex, and
		// only that row is used.
		hitBoxes = new int[grouped ? seriesCount : selectedIndex + 1][columnCount][2];
		labelTexts = new String[grouped ? seriesCount : selectedIndex + 1][columnCount];
		// This loop runs to Y. When the plot is not grouped and selectedIndex + 1 is less than Y,
		// it goes out of bounds, and the outer catch ends the draw.
		for (int i = 0; i < seriesCount; i++) {
			for (int m = 0; m < columnCount; m++) {
				labelTexts[i][m] = "";
				for (int n = 0; n < 2; n++) {
					hitBoxes[i][m][n] = 0;
				}
			}
		}

		// zero offset of the value axis
		int zeroOffset = axis.getZeroPos();

		// prepare the label painter for the number of points
		if (grouped) {
			data.getLegend().allocatePrimary(columnCount*seriesCount);
		} else {
			data.getLegend().allocateSecondary(columnCount*seriesCount);			
		}

		int offset = data.getCachedVariant();

		try {
			// Draw the rows from the last series to the first.
			k = seriesCount - 1;
			int num = 0;

			for (; k >= 0; k--) {

				int tempPD = 0; // temporary placeholder for the series index
				int show = 0; // set when an element refers to the current row

				// Determines whether any element refers to the current row.
				for (int u = 1; u < data.getElements().length; u++) {
					if (data.getElements()[u] != null) {
						int tempPointerIndex = data.getElements()[u]
								.getSelectedIndex();
						if (tempPointerIndex >= data.getCategories().length)
							tempPointerIndex = data.getCategories().length - 1;
						if (tempPointerIndex == k)
							show = 1;
					}
				}

				if (k == selectedIndex)
					show = 1;

				// draw the row when not grouped, without second mode, or when no element refers to it
				if (!grouped || this.secondMode == -1 || show == 0) {

					int kj = 0;
					tempPD = k;

					// instantiates the x coordinates and y coordinates
					int[] px = new int[columnCount + 2];
					int[] py = new int[columnCount + 2];

					// variable used to alter the x position of the image
					px[kj++] = spxi = boundsX + padding / 2;

					// variable used to alter the y position of the image
					py[kj - 1] = spyi = boundsY + zeroOffset;

					g.setColor(new Color(colors[k % 30]));

					for (j = 0; j < columnCount; j++) {

						int spxj;
						int spyj;

						// checks the null values in both the higher and lower
						// series together.
						if (values[0][k][j] == null
								 || rawValues[0][grouped ? k : selectedIndex][j] == null
								 || values[0][k][j].trim().equals("")
								 || rawValues[0][grouped ? k : selectedIndex][j].trim().equals("")) {

								px[kj++] = spxj = boundsX + (boundsWidth * j) / columnCount + padding / 2;

								py[kj - 1] = spyj = boundsY + zeroOffset;

								 } else {

									int ind = axis.toPixel(Double.valueOf(values[0][k][j]).doubleValue());

									px[kj++] = spxj = boundsX + (boundsWidth * j) / columnCount + padding / 2;

									py[kj - 1] = spyj = boundsY + ind;

									// y position of the label text for the value
									int tmpY;
									// Stacked labels are placed halfway between this value and the
									// one under it. The one under it is the previous series when
									// both values have the same sign, and the zero line otherwise.
									if (stackMode != 0)
									{
										// May need to adjust tmpy based on the sign of previous values.
										if (Double.valueOf(rawValues[0][k][j]) > 0) {
											if (k == 0) {
												tmpY = boundsY+ (int) (((axis.toPixel(Double.valueOf(values[0][k][j]).doubleValue())) 
														 + zeroOffset) / 2);
											} else {
												tmpY = boundsY
														+ (int) ((axis.toPixel(Double.valueOf(values[0][k][j]).doubleValue())
																+ axis.toPixel(Double.valueOf(values[0][k - 1][j]).doubleValue())) / 2);
											}
										} else {
											if (k != 0) {
												if (Double.valueOf(rawValues[0][k - 1][j]) < 0) {
													tmpY = boundsY
															+ (int) ((axis.toPixel(Double.valueOf(values[0][k][j]).doubleValue()) 
																	+ axis.toPixel(Double.valueOf(values[0][k - 1][j]).doubleValue())) / 2);
												} else {
													tmpY = boundsY
															+ (int) (((axis.toPixel(Double.valueOf(values[0][k][j]).doubleValue())) + zeroOffset) / 2);
												}
											} else {
												tmpY = boundsY
														+ (int) ((axis.toPixel(Double.valueOf(values[0][k][j]).doubleValue()) + zeroOffset) / 2);
											}
										}
									}
									else {
										tmpY = spyj + 2;
									}

									// draw label text for value
									if (this.grouped) {
										// This is the percentage of the category sum when the plot
										// is detailed with several series. Otherwise it is the
										// first series' share of the total.
										labelText = (seriesCount != 1 && data.isDetailed())
												? Double.toString(DecimalMath.divide(
														new Double(rawValues[0][k][j]).doubleValue()
														 * 100,
														positiveSums[j])) 
												: Double.toString(DecimalMath.divide(
														new Double(rawValues[0][0][j]).doubleValue()
														 * 100,
														totals[0]));
								
										data.getLegend().addPrimaryTextPoint(spxj,
												tmpY,
												j, 
												k, 
												rawValues[0][k][j], 
												labelText,
												grouped);		
									} else {
										data.getLegend().addSecondaryPoint(spxj,
												tmpY, 
												j, 
												data.getSeriesIndex(), 
												rawValues[0][selectedIndex][j],
												grouped);		
									}

									// set hit boxes for data points.
									hitBoxes[grouped ? k : selectedIndex][j][0] = spxj - 5;
									hitBoxes[grouped ? k : selectedIndex][j][1] = spyj + 5;

									// label generation
									String preFormatString = "";

									if (data.isFlagged()) {
										// get the current value.
										if (rawValues[0][grouped ? k : selectedIndex][j] != null) {
											if (data.getLegend().getMode() == 0
													|| !grouped) {
												preFormatString = TextRenderer
														.trim(Double.valueOf(rawValues[0][grouped ? k : selectedIndex][j])
																.doubleValue());
											} else {
												preFormatString = TextRenderer
														.trim(Double.valueOf(
																labelText).doubleValue());
											}
										}
										try {
											data.setActive(grouped);
											data.setPrimaryIndex(grouped ? k : selectedIndex);
											data.setLabelIndex(j);

											labelTexts[grouped ? k : selectedIndex][j] =
												LegendFormatter.format(LegendFormatter
															.formatWith(
																	data, 
																	preFormatString, 
																	data.getSubtitle(), "NUMBER"), 
																	data.getTitle());

										} catch (Exception e) {
											labelTexts[grouped ? k : selectedIndex][j] =
													preFormatString;
										}
									}

									num++;
								}

								// remember the last point
								spkj = spxj;
								spkjtwo = spyj;

							}

							// the reference point being drawn to
							int lastX = boundsX + (boundsWidth * (columnCount - 1)) / columnCount + padding / 2;
							int lastY = boundsY + zeroOffset;

							px[kj] = lastX;
							py[kj++] = lastY;

							g.getColor();

							GraphicsDrawer.drawPolygonOutline(g, px, py,
									offset, sourceMode, extraStyle, tempPD,
									getAlpha(), borderStyle, fillStyle, offsetX, offsetY,
									scale);
						}

				}

		} catch (Exception ie) {
		}

	}

	/**
	 * Registers a hit box with its tooltip texts for every data point.
	 */
	public final void drawDetailed(Graphics g, int x, int y, double scale,
			ReportNode detailNode, boolean detailed) {

			int hitX, hitY;
			String title = "";
			String labelTxt = "";
	
			if (g instanceof ChartGraphics) {
				ChartGraphics imageGraphics = (ChartGraphics) g;
					// hitBoxes is filled only by draw, so this method must run after draw to
					// register anything.
					if (hitBoxes != null) {
						for (int i = 0; i < hitBoxes.length; i++) {
							if (hitBoxes[i] != null) {
								for (int j = 0; j < hitBoxes[i].length; j++) {
									hitX = hitBoxes[i][j][0] + x;
									hitY = hitBoxes[i][j][1] + y;
									if (detailNode != null) {
										data.setPrimaryIndex(i);
										data.setLabelIndex(j);
										title = ChartExpressions.evaluateChartCell(data.getViewer().currentReport,
												data, detailNode, "String");									
									}
									if (detailed) {
										labelTxt = labelTexts[i][j];
									}

									// The ellipse is 5 pixels across at scale 1. It is placed from
									// the stored corner, and its size grows with scale.
									imageGraphics.addHitBox(
												new Ellipse2D.Double(hitX * scale + 5.0,
														hitY * scale - 5.0 * scale - 5.0,
														5.0 * scale,
														5.0 * scale),
														title, labelTxt);
								}
							}
						}
				}
		}
	}

}
