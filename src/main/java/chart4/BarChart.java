/*
 * Draws a bar chart in one of three layouts picked by stackMode: clustered bars, stacked segments,
 * or three-dimensional boxes. The layout reads its counts, modes, colours and cell strings from
 * inherited fields. Positions are measured from the element's draw bounds, except the 3D layout,
 * which measures from the axis vertices. During draw, each bar's x, top and height go into
 * positions and its formatted label text into labelTexts, and legend anchor points are added to
 * the element's legend. drawDetailed reads positions, labelTexts and barWidth2 back later, so it
 * has nothing to emit until draw has run.
 */
package chart4;

import graphics.ChartGraphics;
import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.LinearFit;
import app.util.TextRenderer;
import chart3.Axis;
import chart3.ChartElement;
import chart3.ChartStyle;
import chart3.LegendFormatter;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * positions and labelTexts are per-bar tables indexed by row and column, where the row is a
 * series, or in stacked mode a group-and-series slot. barWidth2 is the width actually drawn after
 * fitting the bars into the bounds. exportMode caches the element's variant for one draw call.
 */
public class BarChart extends Graph {

	/** The positions. */
	int[][][] positions;
	
	/** The label texts. */
	String[][] labelTexts;
	
	/** The bar width2. */
	int barWidth2;
	
	/** The export mode. */
	int exportMode;


	/**
	 * Instantiates a new bar chart.
	 *
	 * @param chartType the chart type
	 * @param data the data
	 */
	public BarChart(int chartType, ChartElement data) {
		// Nothing is built here; positions stays null until draw runs, and drawDetailed checks for
		// that before reading it.
		super(chartType, data);
	}

	/**
	 * Instantiates a new bar chart.
	 *
	 * @param chartType the chart type
	 * @param seriesCount the series count
	 * @param categoryCount the category count
	 * @param groupCount the group count
	 * @param barWidth the bar width
	 * @param extraSpacing the extra spacing
	 * @param groupSpacing the group spacing
	 * @param groupGap the group gap
	 * @param barGap the bar gap
	 * @param stack the stack
	 * @param centered the centered
	 * @param outlined the outlined
	 * @param data the data
	 */
	public BarChart(int chartType, int seriesCount, int categoryCount,
			int groupCount, int barWidth, int extraSpacing, int groupSpacing,
			int groupGap, int barGap, boolean stack, boolean centered,
			boolean outlined, ChartElement data) {
		super(chartType, seriesCount, categoryCount, groupCount, barWidth,
				extraSpacing, groupSpacing, groupGap, barGap, stack, centered,
				outlined, data);
	}

	/**
	 * Draw.
	 *
	 * @param graphics the graphics
	 * @param xOffset the x offset
	 * @param yOffset the y offset
	 * @param zoom the zoom
	 */
	public final void draw(Graphics graphics, int xOffset, int yOffset, double zoom) {

		// The element's draw bounds go into the inherited boundsX, boundsY, boundsWidth and
		// boundsHeight fields, and every layout below measures from them. The 3D case later
		// overwrites all four.
		Rectangle frame = data.getDrawBounds();
		boundsX = frame.x;
		boundsY = frame.y;
		boundsWidth = frame.width;
		boundsHeight = frame.height;
		
		int borderBetweenLastBars = 0;
		
		Axis yAxis = null;
		// A non-grouped, highlighted element is measured against axis 2 of the decoration and
		// every other case against axis 1. The baseline and every value pixel below come from this
		// choice.
		if (!grouped && data.isHighlighted()) {
			yAxis = data.getDecoration().getAxis(2);			
		} else {
			yAxis = data.getDecoration().getAxis(1);
		}
		
		// Total bar count
		if (secondMode != -1 && !sameMode && grouped) {
			// When a second chart mode is mixed into a grouped chart, one series is left out of
			// the field's bar count: 4 series and 5 columns give (4 - 1) * 5 = 15.
			totalCount = (seriesCount - 1) * columnCount;
		}
		
		// label is shared between steps: the grouped legend step sets it, and the flagged-label
		// step of the same bar reads it back.
		String label = "";
		// Grouped charts get one row per series and group; otherwise there are rows up to
		// selectedIndex, so the single drawn series can use its own index. Each cell holds x, top
		// y and height in that order.
		positions = new int[(grouped) ? seriesCount * groupCount : selectedIndex + 1][columnCount][3];
		
		// for labelTexts
        labelTexts = new String[(grouped) ? seriesCount * groupCount : selectedIndex + 1][columnCount];
		
		// Only the first seriesCount rows (or selectedIndex + 1 rows) are reset. labelTexts
		// entries start as null and become empty strings here, while the zeroes written to
		// positions match a fresh int array.
		for (int i = 0; i < ((grouped) ? seriesCount : selectedIndex + 1); i++) {
			for (int j = 0; j < columnCount; j++) {
				labelTexts[i][j] = "";
				for (int k = 0; k < 3; k++) {
					positions[i][j][k] = 0;
				}
			}
		}
		
		// Baseline
		int baseline = yAxis.getZeroPos();

		// An export mode of 3 adds sourceMode shifts to the bar start, the label anchors and the
		// cumulative text below.
		exportMode = data.getCachedVariant();

		// Grouped charts collect label points in the primary legend store and others in the
		// secondary one. Both are sized for one point per column, series and group.
		if(grouped) {
			data.getLegend().allocatePrimary(columnCount * seriesCount * groupCount);
		}
		else {
			data.getLegend().allocateSecondary(columnCount * seriesCount * groupCount);
		}
		
		// stackMode 0 clusters bars side by side, 1 and 2 stack them, and 3 draws boxes; no other
		// value draws anything.
		switch (stackMode) {
		// Cluster Plot
		case 0:
			// Count of total bars
			int totalCount = (!this.sameMode || grouped) ? this.totalCount : data.getElements()[0].getTotalCount();
			// The totalCount declared just above is a local that hides the field for the rest of
			// the switch block, so the stacked case below writes this local too. Elements from
			// index 2 whose selected series lies inside the category range have their totals
			// subtracted from it.
			if (data.getElements().length > 2) {
				for (int m = 2; m < data.getElements().length; m++) {
					if (data.getElements()[m].getSelectedIndex() < data.getCategories().length) {
						totalCount -= data.getElements()[m].getTotalCount();
					}
				}
			}
			// Bar increment 
			this.barWidth2 = (sameMode && !grouped) ? data.getElements()[0].getStyleIndex() : this.styleIndex;
			// Gap between groups of bars
			int zz = seriesCount == 1 ? 0 : (sameMode && !grouped) ? data.getElements()[0].getGridStyle() : this.gridStyle;
			// Offset between bars within a group
			int offset = ((boundsWidth - zz - columnCount*zz - barWidth2 * totalCount) / (totalCount + 1));
			
			// If bar increment is too high, alter the bar increment and offset among the bars 
			if (offset <= 0) {
				// When the requested widths overflow, the gap is dropped and the width is shared
				// out. With boundsWidth 200, zz 10, 4 columns, width 20 and 12 bars, offset is
				// (200 - 10 - 40 - 240) / 13 = -6, so the width becomes 200 / 12 = 16. With offset
				// at 0, the (columnCount + 1) term adds nothing.
				offset = 0;
				barWidth2 = (boundsWidth - ((columnCount + 1)*offset)) / totalCount;
			}

			// If the bar width is negative
			if (barWidth2 < 0) {
				// Any negative width is raised to one pixel before it is used as a step.
				barWidth2 = 1;
			}

			// If the bars are to be plotted in between the tick color legends
			int centered = (!this.centered) ? 0 : offset;
			// If the element list contains the second type of chart to differentiate the width of the bars in multi-mode
			int numberOfSeries = 1;
			// With more than two elements, numberOfSeries starts at one per element after the
			// first. Elements whose selected index reaches the last category count once together,
			// and one more is dropped when this element's series index is there too. For example,
			// 4 elements with 2 at the end give 3 - 1 = 2. It only affects start in the grouped
			// mixed-mode case.
			if (data.getElements().length > 2) {
				// Multi-mode set for all series and two different types of charts
				numberOfSeries = data.getElements().length - 1;
				int count = 0;
				for (int m = 0; m < data.getElements().length; m++) {
					if (data.getElements()[m].getSelectedIndex() >= data.getCategories().length - 1) {
						count++;
					}
				}
				if (count >= 1) {
					numberOfSeries -= count - 1;
					// Considering secondary axis type also
					if (data.getSeriesIndex() >= data.getCategories().length - 1) {
						numberOfSeries--;
					}
				}
			}
			// Width of the single plot start on opposite side x,y axis
			int start = ((boundsWidth / columnCount) - ((centered + barWidth2) * ((!sameMode && this.secondMode != -1) ? ((grouped && this.secondMode != -1) ? (seriesCount - numberOfSeries) : this.seriesCount) : data.getCategories().length)) + centered) / 2;

			// In SVG export, keep at least the source offset before the first bar
			if (this.exportMode == 3 && start < sourceMode && sameMode) {
			    // start, computed just above, centres a run of N bars in one column slot, each
			    // barWidth2 wide with a gap of centered between them. A slot of 150, width 20, gap
			    // 10 and N of 3 give (150 - 90 + 10) / 2 = 35 on each side. In export mode 3 the
			    // margin is raised to sourceMode, the gap is removed, and the width is refitted:
			    // 600 wide, 4 columns, sourceMode 20 and 10 bars give (600 - 100) / 10 = 50.
			    start = sourceMode;
			    centered = 0;
			    barWidth2 = (boundsWidth - ((columnCount + 1)*start)) / totalCount;
			}
			
			// Outer loop for groups of bars.
			for (int j = 0; j < columnCount; j++) {
				// u counts the series skipped so far in this column, so later bars close the gap.
				// store is the column's missingCounts entry and drives the extended-render shift.
				// tempCount numbers the bars placed in that mode.
				int u = 0;
				int store = missingCounts[j];
				// For storing the new bar position due to hidden column.
				int tempCount = 0;
				// Inner loop for single bar.
				for (int i = 0; i < seriesCount; i++) {
					// Any exception for a cell, such as a value text that Double.valueOf cannot
					// parse, is swallowed by the catch below, and that bar is neither drawn nor
					// recorded.
					try {
						boolean checkHidden = false;
						if (grouped) {
							// Check whether current cell has invalid data or
							// not?
							if (values[0][i][j] == null || rawValues[0][i][j] == null
									|| values[0][i][j].trim().equals("") || rawValues[0][i][j].trim().equals("")) {
								// A null or blank cell draws nothing, and a flagged element nulls
								// its label. A blank selected series still counts in u when a
								// second mode is mixed in.
								if (data.isFlagged()) {
									labelTexts[i][j] = null;
								}
								if (i == selectedIndex) {
									if (secondMode != -1 && grouped) {
										u++;
									}
								}
								continue;
							}
						}
						// Flag the series when another element or the selected index refers to it.
						for (int k = 1; k < data.getElements().length; k++) {
							if (data.getElements()[k] != null) {
								int series = data.getElements()[k].getSelectedIndex();
								// Selected indices past the category range are clamped to the last
								// series, so all of them mark that same series.
								if (series >= data.getCategories().length) {
									series = data.getCategories().length - 1;
								}
								if (series == i) {
									checkHidden = true;
								}
							}
						}
						if (i == selectedIndex) {
							checkHidden = true;
						}
						// y is the value's pixel relative to the axis; boundsY is added only when
						// the top edge is built.
						int y = yAxis.toPixel(Double.valueOf(values[0][i][j]).doubleValue());
						int x;
						int elementX = 0;
						// If the series have two types of charts
						if (sameMode && !grouped) {
							// This local seriesCount hides the field inside the branch, and the
							// bar takes the slot after every other category.
							int seriesCount = data.getCategories().length - 1;
							elementX = data.getElements()[0].missingCounts[j];
							// In extended render each of the elementX missing series takes half a
							// step instead of a full one. With step 30, 3 categories and elementX
							// 1, the offset is 15 * 1 + 30 * 1 = 45 instead of 60.
							if (data.isExtended() && elementX > 0) {
								// Extended render is enabled then to interpolate x value
								x = boundsX + ((boundsWidth * j / this.columnCount) + ((centered + barWidth2) / 2 * elementX) + ((centered + barWidth2) * (seriesCount - elementX)) + start);
							} else {
								x = boundsX + ((boundsWidth * j / this.columnCount) + ((centered + barWidth2) * (data.getCategories().length - 1)) + start);
							}
						} else {
							// Skip flagged series; they only shift the following bars.
							if (secondMode != -1 && grouped && checkHidden) {
								// Incrementing u keeps the remaining bars contiguous, so the next
								// drawn series lands one step left of its own index.
								u++;
								continue;
							}
							// Extended render is enabled if there is any hidden category  in the series then range for the current series may be low. so we have to interpolate the x value
							if (data.isExtended() && store > 0) {
								int newCount = 0;
								// newCount counts how many of the selected series, and of the
								// series chosen by elements from index 2, are blank in this
								// column.
								if (data.getLastType() != -1) {
								    // If the last series only hidden then we need to consider that too
                                    String lastValue = values[0][selectedIndex][j];
                                    String lastRawValue = rawValues[0][selectedIndex][j];
                                    if (lastValue == null || lastRawValue == null || lastValue.trim().equals("") || lastRawValue.trim().equals("")) {
                                        newCount++;
                                    }
                                    if (data.getElements().length >= 2) {  // check whether the series of the other elements are hidden
                                        for (int k = 2; k < data.getElements().length; k++) {
                                            if (data.getElements()[k] != null) {
                                                int lastSeries = data.getElements()[k].getSelectedIndex();
                                                String value = values[0][lastSeries][j];
                                                String rawValue = rawValues[0][lastSeries][j];
                                                if (value == null || rawValue == null || value.trim().equals("") || rawValue.trim().equals("")) {
                                                    newCount++;
                                                }
                                            }
                                        }
                                    }
								}
								int excludeX = boundsX;
								// Each missing entry shifts the column's bars right by half a
								// step, and the halving happens first: step 31 gives 15 per entry.
								// Last types 1 and 3 use the full store; other types subtract
								// newCount from it.
								if(data.getLastType() == 1 || data.getLastType() == 3){
								    excludeX = boundsX + ((centered + barWidth2)/ 2 * (store));
								}else{
							        //Interpolate the x axis value
									excludeX = boundsX + ((centered + barWidth2)/ 2 * (store - newCount));
								}
								// Bars in this mode are placed by tempCount, their order among the
								// bars actually placed, not by series index.
								x = excludeX + ((boundsWidth * j / this.columnCount) + ((centered + barWidth2) * tempCount) + start);
								tempCount++;
							} else {
									// Plain placement adds one step per drawn series before this
									// one. boundsX 50, boundsWidth 600, 4 columns, j 2, step 30, i
									// 2, u 1 and start 35 give x = 50 + 300 + 30 + 35 = 415.
									x = boundsX + ((boundsWidth * j / this.columnCount) + ((centered + barWidth2) * (i - u)) + start);
							}
						}
						// Y Pos
						int Y = boundsY + ((y < baseline) ? y : baseline);
						// Height of the bar
						int height = (y < baseline) ? (baseline - y) : -(baseline - y);
						// Y, just above, is the top edge on either side of the baseline, and
						// height is |y - baseline|, never negative. Baseline 200 with y 150 gives
						// top 150 and height 50; y 260 gives top 200 and height 60.
						int styles = 0;
						// Detailed charts colour the bars by series
						if (data.isDetailed()) {
							// Detailed charts colour by series modulo 30, except a lone grouped
							// series with no second mode, which uses colour and style 0.
							graphics.setColor((seriesCount == 1 && grouped && this.secondMode == -1) ? new Color(colors[0]) : new Color(colors[i % 30]));
							styles = (seriesCount == 1 && grouped && this.secondMode == -1) ? 0 	: i;
						}
						// Otherwise the bars are coloured by category
						else {
							styles = j;
							graphics.setColor(new Color(colors[j % 30]));
						}

						// If the series have different type of chart.
						if (!sameMode && chartType == secondMode) {
							// A series drawn as the second chart type always uses colour and style
							// 0, whatever was chosen above.
							styles = 0;
							graphics.setColor(new Color(colors[0]));
						}
						
						// Number of label conditions
					    int size = data.getStyle().getSize();
					    
	                    // Each non-empty rule name is evaluated for this series and column, and a
	                    // result of exactly "true" switches to the rule's value, parsed as an
	                    // integer RGB. The loop does not stop at a match, so the last matching
	                    // rule wins.
	                    for (int j1 = 0; j1 < size; j1++) {
	                        if (!data.getStyle().getName(j1).equals("")) {
	                            // Evaluate the expression.
	                            data.setPrimaryIndex(i);
	                            data.setLabelIndex(j);
	                            caption = LegendFormatter.formatNonEmpty(data,
	                                    data.getStyle().getName(j1), "String");
	                            if (caption.equals("true")) {
	                                graphics.setColor(new Color(Integer.parseInt(data
	                                        .getStyle().getValue(j1))));
	                            }
	                        }
	                    }

						// The colour finally used is stored per category, so with several series
						// in a column the last one drawn sets the entry.
						palette[j % 30] = graphics.getColor().getRGB();
	
						
						GraphicsDrawer.drawBox(graphics, x, Y, barWidth2, height, exportMode, sourceMode,
								extraStyle, styles, getAlpha(), borderStyle,
								fillStyle, true, true, xOffset,
								yOffset, zoom);

						// Non-grouped charts keep their one series in the selectedIndex row;
						// drawDetailed reads these triples back.
						positions[grouped ? i : selectedIndex][j][0] = x;
						positions[grouped ? i : selectedIndex][j][1] = Y;
						positions[grouped ? i : selectedIndex][j][2] = height;

						// Label anchor position
						int xback = x + barWidth2 / 2;
						int yback;

						// A VISIBLE legend anchors at the bar's middle: y is the top of a positive
						// bar, so height / 2 is added, and the bottom of a negative bar, so it is
						// subtracted. Otherwise the anchor is the value end, shifted right and up
						// by sourceMode for positive values in export mode 3.
						if (data.getLegend().getMode() == ChartStyle.VISIBLE) {
							yback = boundsY+ y	+ ((Double.valueOf(rawValues[0][i][j]).doubleValue() > 0) ? (height / 2): -height / 2);
						} else {

							xback = exportMode == 3 ? ((Double.valueOf(rawValues[0][i][j]).doubleValue() > 0) ?  x + (barWidth2 / 2 + sourceMode) : x + (barWidth2 / 2)) : x + (barWidth2 / 2);
							yback = exportMode == 3 ? ((Double.valueOf(rawValues[0][i][j]).doubleValue() > 0) ? boundsY + y - sourceMode : boundsY + y) : boundsY + y;

						}

						// Grouped labels carry a percentage. With one series or a non-detailed
						// chart it is series 0's value over totals[0]; otherwise it is this value
						// over the column's positiveSums, so 25 against 200 gives 12.5.
						if (grouped) {
							label = (seriesCount == 1 || !data.isDetailed()) ? Double.toString(DecimalMath.divide(Double.valueOf(rawValues[0][0][j]).doubleValue() * 100.0, totals[0])) 
									: Double.toString(DecimalMath.divide(Double.valueOf(rawValues[0][i][j]).doubleValue() * 100.0,positiveSums[j]));						
							data.getLegend().addPrimaryTextPoint(xback, yback, j, i, rawValues[0][i][j], label,grouped);
						} else {
							// Ungrouped points are keyed by the element's series index and report
							// the selected series' raw value.
							data.getLegend().addSecondaryPoint(xback, yback, j,data.getSeriesIndex(), rawValues[0][selectedIndex][j],grouped);
						}

						if (data.isFlagged()) {
							
							// The text starts as the trimmed raw value (legend mode 0 or
							// ungrouped) or the trimmed percentage. It then goes through
							// formatWith with the subtitle and "NUMBER", then format with the
							// title, and if either throws the unformatted text is stored.
							String formatText = (data.getLegend().getMode() == 0 || !grouped) ? TextRenderer
							        .trim(Double.valueOf(rawValues[0][grouped ? i
											: selectedIndex][j]).doubleValue())
									: TextRenderer.trim(Double.valueOf(label)
											.doubleValue());

							try {
								data.setActive(grouped);
								data.setPrimaryIndex(grouped ? i : selectedIndex);
								data.setLabelIndex(j);
								labelTexts[grouped ? i : selectedIndex][j] = LegendFormatter
								        .format(
								                LegendFormatter.formatWith(
								                        data, formatText,
								                        data.getSubtitle(),
								                        "NUMBER"),
								                data.getTitle());
							} catch (Exception e) {
								labelTexts[i][j] = formatText;
							}
						}
					} catch (Exception e) {

					}
				}
			}
			
			// Only the clustered layout hands the palette to the element; the stacked case fills
			// palette too but does not call this.
			data.setDefaults(palette);
			
            // A trend line is fitted only for a single series over more than one column when the
            // element's variant is 2.
            if (this.trendLine && columnCount > 1
                    && seriesCount == 1 && data.getVariant() == 2) {
                double[] x = new double[columnCount];
                double[] y = new double[columnCount];
                int n = 0;
                for (int i = 0; i < columnCount; i++) {
                    try {
                        // x keeps the 1-based column number, so an unparsable column leaves a gap
                        // instead of shifting later points. Values in columns 1, 3 and 4 give x =
                        // 1, 3, 4 and n = 3.
                        y[n] = Double.valueOf(values[0][0][i]);
                        x[n] = i + 1;
                        n++;
                    } catch (Exception e) {
                    }
                }

                // With fewer than two numbers there is nothing to fit, and break leaves the whole
                // switch.
                if (n < 2)
                    break;
                LinearFit fit = new LinearFit(n, x, y);
				double[] coefficients = fit.fit();

				// coefficients[0] is used as the intercept and coefficients[1] as the slope. The
				// line runs from the fitted value at column 1 to the one at columnCount, between
				// the centres of the first and last columns' bars.
				int ystart = boundsY + yAxis.toPixel(coefficients[0] + 1 * coefficients[1]);
				int yend = boundsY + yAxis.toPixel(coefficients[0] + columnCount * coefficients[1]);

				int xstart = boundsX + ((boundsWidth * (0) / columnCount) + start + barWidth2/ 2);
				int xend = boundsX + ((boundsWidth * (columnCount - 1) / columnCount) + start + barWidth2 / 2);

				graphics.setColor(trendColor);
                GraphicsDrawer.drawThickLine(graphics, xstart, ystart, xend,
                        yend, this.trendStroke, trendThickness, xOffset, yOffset, zoom);
            }

			break;
		// Stack Plot
		case 1:
		case 2:
			// Stacked layouts take styleIndex as the requested width and put one bar per group
			// side by side in each column.
			this.barWidth2 = this.styleIndex;

			// When the bars of every group do not fit, each takes an equal share of a column's
			// width, and start is recomputed below.
			if ((boundsWidth - (barWidth2 * columnCount * groupCount)) < 0) {
				// For example, boundsWidth 300 with 5 columns, 2 groups and width 40 would need
				// 400, so each bar becomes 300 / 10 = 30.
				barWidth2 = boundsWidth / (columnCount * groupCount);
				start = 0;
				if (barWidth2 < 0) {
					barWidth2 = 1;
				}
			}

			// This start is the switch-local from the clustered case. It centres groupCount bars
			// in a slot: slot 60, width 30 and 2 groups give 0, and with one group both forms
			// reduce to (slot - width) / 2.
			start = (groupCount > 1)? ((boundsWidth / columnCount) - (barWidth2 * groupCount)) / 2 : ((boundsWidth / columnCount) - barWidth2) / 2;

			// Index for non null values
			int maxIndexForNonNull[][] = new int[groupCount][columnCount];
			// positiveIndex and negativeIndex list, per group and column, the series holding
			// values of each sign. They are filled from slot seriesCount - 1 downward in
			// descending series order, and the last*Index arrays end on the lowest such series.
			int[][][] positiveIndex = new int[groupCount][seriesCount][columnCount];
			int[][][] negativeIndex = new int[groupCount][seriesCount][columnCount];
			// Last Positive and Negative Index
			int[][] lastPositiveIndex = new int[groupCount][columnCount];
			int[][] lastNegativeIndex = new int[groupCount][columnCount];

			for (int j = 0; j < columnCount; j++) {
				for (int k = groupCount - 1; k >= 0; k--) {
					maxIndexForNonNull[k][j] = 0;
					int positiveCount = seriesCount - 1;
					int negativeCount = seriesCount - 1;
					for (int i = seriesCount - 1; i >= 0; i--) {
						// Only cells whose value and raw value are both non-blank and non-zero
						// take part. The drawing loop skips the same cells, which keeps its
						// posCount and negCount walk aligned with these lists.
						if (rawValues[k][i][j] != null && rawValues[k][i][j] != "" && values[k][i][j] != null
								&& !values[k][i][j].trim().equals("") && !rawValues[k][i][j].trim().equals("")
								&& Double.valueOf(rawValues[k][i][j]).doubleValue() != 0 && Double.valueOf(values[k][i][j]).doubleValue() != 0) {
							// maxIndexForNonNull ends on the series with the largest positive
							// value, and it also replaces its current pick when that pick's cell
							// is blank. It starts at series 0, which stays chosen if nothing
							// replaces it.
							if ((values[k][maxIndexForNonNull[k][j]][j] == null || values[k][maxIndexForNonNull[k][j]][j].trim().equals("") || Double.valueOf(values[k][i][j]) > Double.valueOf(values[k][maxIndexForNonNull[k][j]][j]))
									&& rawValues[k][i][j] != null && Double.valueOf(values[k][i][j]) > 0) {
								maxIndexForNonNull[k][j] = i;
							}
							// get the index
							if(Double.valueOf(rawValues[k][i][j]) >= 0) {
								positiveIndex[k][positiveCount][j] = i;
								positiveCount--;
								// Get the last positive index
								lastPositiveIndex[k][j] = i;
							} 
							else {
								negativeIndex[k][negativeCount][j] = i;
								negativeCount--;
								// Get the last negative index
								lastNegativeIndex[k][j] = i;
							}
								
						}
					}

				}
			}
		    
		    for (int j = 0; j < columnCount; j++) {
		    	// The counter is reset per column and decremented once per cell before any skip.
		    	// The row used is therefore (groupCount - 1 - k) * seriesCount + i: with 3 series
		    	// and 2 groups, group 0 series 1 lands in row 4.
		    	totalCount = (seriesCount*groupCount); 
				for (int k = 0; k < groupCount; k++) {
					int posCount = seriesCount - 1;
					int negCount = seriesCount - 1;
					// If the hidden data is present
					int hiddenCount = 0;
					// Series are walked last to first, the same order as the scan above.
					// hiddenCount counts series of this group skipped as empty so far.
					for (int i = seriesCount - 1; i >= 0; i--){
					
						try {
						    totalCount--;
							// Null, zero or blank cells draw nothing but still use up their row; a
							// flagged element nulls labelTexts[i][j].
							if (rawValues[k][i][j] == null || Double.valueOf(rawValues[k][i][j]).doubleValue() == 0 || values[k][i][j] == null || Double.valueOf(values[k][i][j]).doubleValue() == 0
									|| values[k][i][j].trim().equals("") || rawValues[k][i][j].trim().equals("")) {
								if (data.isFlagged()){
									labelTexts[i][j] = null;
								}
								hiddenCount++;
								continue;
							}
							
							int y = yAxis.toPixel(Double.valueOf(values[k][i][j]).doubleValue());
							// With a single column the groups are centred across the whole width;
							// otherwise group k sits k bar widths right of the slot's start.
							int x = columnCount == 1 ? boundsX + ((boundsWidth - (barWidth2 * groupCount)) / 2) + (k * barWidth2)
									: boundsX + boundsWidth * j / this.columnCount + (k * barWidth2) + start;
							// Every segment spans from the baseline to its own value, so segments
							// overlap, and a series drawn later paints over earlier ones in the
							// shared range.
							int Y = boundsY + ((y < baseline) ? y : baseline);
							int height = (y < baseline) ? (baseline - y): -(baseline - y);
	
							int middlePos = 0;
							// For Fixed stack
							if(Double.valueOf(rawValues[k][i][j]) >= 0){
								// The anchor is midway between this segment's value pixel and that
								// of the next lower series of the same sign, for example pixels 80
								// and 140 give boundsY + 110. The lowest series uses the baseline
								// instead. positiveIndex[k][posCount][j] is i itself here.
								middlePos = lastPositiveIndex[k][j] == i ? boundsY	+ ((yAxis.toPixel(Double.valueOf(values[k][i][j]).doubleValue()) + baseline) / 2)
													: boundsY + (yAxis.toPixel(Double.valueOf(values[k][positiveIndex[k][posCount][j]][j]).doubleValue()) + yAxis.toPixel(Double.valueOf(values[k][positiveIndex[k][posCount-1][j]][j]).doubleValue())) / 2;
								posCount--;
							} else {
								middlePos = lastNegativeIndex[k][j] == i ? boundsY	+ ((yAxis.toPixel(Double.valueOf(values[k][i][j]).doubleValue()) + baseline) / 2)
														: boundsY + (yAxis.toPixel(Double.valueOf(values[k][negativeIndex[k][negCount][j]][j]).doubleValue()) + yAxis.toPixel(Double.valueOf(values[k][negativeIndex[k][negCount-1][j]][j]).doubleValue())) / 2;
								negCount--;
							}
							int gap = 0;
							int type = 0;
							if (seriesCount == 1 && grouped && secondMode == -1) {
								type = j;
							} else {
								type = i;
							}
							// A lone grouped series with no second mode is coloured by column;
							// otherwise it is coloured by series, and type follows the same
							// choice.
							graphics.setColor((seriesCount == 1 && grouped && secondMode == -1) ? new Color(colors[j % 30])
										: new Color(colors[i % 30]));
	                     // Number of label conditions
	                        int size = data.getStyle().getSize();
	                        
		                    // These are the same colour rules as the clustered case, with the
		                    // group also set on the element before evaluation.
		                    for (int j1 = 0; j1 < size; j1++) {
		                        if (!data.getStyle().getName(j1).equals("")) {
		                            // Evaluate the expression.
		                        	data.setSpacing(k);
		                        	data.setPrimaryIndex(i);
		                        	data.setLabelIndex(j);
		                            caption = LegendFormatter.formatNonEmpty(data,
		                                    data.getStyle().getName(j1), "String");
		                            if (caption.equals("true")) {
		                                graphics.setColor(new Color(Integer.parseInt(data
		                                        .getStyle().getValue(j1))));
		                            }
		                        }
		                    }
	                        palette[j % 30] = graphics.getColor().getRGB();

							// The flag after fillStyle is true only for the maxIndexForNonNull
							// series of this group and column.
							GraphicsDrawer.drawBox(graphics, x, Y, barWidth2, height, exportMode, sourceMode,
											extraStyle, type, getAlpha(), borderStyle,
											fillStyle, i == maxIndexForNonNull[k][j],
											true, xOffset, yOffset,
											zoom);

							// Draw Math.sum above the top fixed stack bar
							if (cumulative && ((i == (seriesCount - 1 - hiddenCount))) && (stackMode == 1)) {
								graphics.setColor(pointColor);
								// Font takes name, style and size, so pointSize goes in as the
								// style and pointStyle as the size, which is also why startY rises
								// by pointStyle.
								graphics.setFont(new Font(dataFormat,pointSize, pointStyle));
								String cumulativeVal = LegendFormatter.format(Double.toString(positiveSums[j]), pointLabel);
								int fontWidth = graphics.getFontMetrics().stringWidth(cumulativeVal);
								int startX = x;
				    	    	// Both branches centre the text on the bar: width 40 with text 24
				    	    	// gives x + 8, and text 56 gives x - 8.
				    	    	if(fontWidth > barWidth2) {
				    	    		startX = x-(Math.abs(fontWidth - barWidth2)/2);
				    	    	} else if(fontWidth < barWidth2) {
				    	    		startX = x+(Math.abs(barWidth2 - fontWidth)/2);
				    	    	}
				    	    	if(exportMode == 3) {
				    	    		startX = startX + sourceMode;
				    	    	}
				    	    	// The text sits pointStyle plus 4 pixels above the top edge, or
				    	    	// pointStyle plus sourceMode + 2 in export mode 3.
				    	    	int startY = Y - ((pointStyle) + (exportMode == 3 ? sourceMode + 2 : 4));
				    	    	
								TextRenderer.drawScaledWrappedText(graphics, cumulativeVal, startX, startY, fontWidth, pointStyle, 1,
										0, xOffset, yOffset, zoom);
								
							}			
							
							// The percentage always divides by the column's positiveSums, negative
							// segments included.
							String percentage = Double.toString(DecimalMath.divide(Double.valueOf(rawValues[k][i][j]).doubleValue() * 100.0, positiveSums[j]));
							
							data.getLegend().addPrimaryIndexedPoint(x+barWidth2/2, middlePos,j , i, k, rawValues[k][i][j], percentage,grouped);
							positions[totalCount][j][0] = x;
							positions[totalCount][j][1] = Y;
							positions[totalCount][j][2] = height;

							// Labels are built for every drawn segment here, whether or not the
							// element is flagged.
							String percentVal = data.getLegend().getMode() == 0 ? TextRenderer.trim(Double.valueOf(rawValues[k][i][j]).doubleValue())
									: TextRenderer.trim(Double.valueOf(percentage).doubleValue());
										
							try {
							    data.setActive(grouped);
								data.setSpacing(k);
								data.setPrimaryIndex(i);
							    data.setLabelIndex(j);
								labelTexts[totalCount][j] = LegendFormatter.format(
								                    LegendFormatter.formatWith(
								                            data, percentVal,
								                            data.getSubtitle(),
								                            "NUMBER"),
								                            data.getTitle());
							    
							} catch (Exception e) {
								labelTexts[totalCount][j] = percentVal;
							}

						} catch (Exception ignored) {
						}
					}
				}
			}
		    
		    int upperDiff = 0;
			int bottomDiff = 0;
			int middleLastDifLength = 0;
			int middleLastDifBreadth = 0;
			// Draw the line for stack bar chart
			if (groupCount == 1 && columnCount > 1 && outlined) {
				// boundsYWithBase is the higher on screen of the zero pixel and the baseline. It
				// is the starting level at which a missing bar is joined.
				int baseLinepos = yAxis.toPixel(0);
				int boundsYWithBase = boundsY
						+ ((baseLinepos < baseline) ? baseLinepos
								: baseline);

				int yPosOfNextItemArray[] = new int[columnCount];
				// Find inital Y value for next series array
				for (int j = 0; j < columnCount; j++) {
					yPosOfNextItemArray[j] = boundsYWithBase;
				}

				for (int i = 0; i < seriesCount; i++) {
					for (int j = 0; j < columnCount - 1; j++) {
						int startX = 0, startY = 0, endX = 0, endY = 0;
						// A non-zero x marks a drawn bar, since a fresh row is all zeros. The line
						// runs from the top-right of the bar in column j to the top-left of the
						// bar in column j + 1.
						if (positions[i][j][0] > 0) {
							startX = positions[i][j][0] + barWidth2;
							startY = positions[i][j][1];
						} else {
							startX = boundsX
									+ ((boundsWidth * (j) / columnCount) + start)
									+ barWidth2;
							startY = yPosOfNextItemArray[j];
						}
						if (positions[i][j + 1][0] > 0) {
							endX = positions[i][j + 1][0];
							endY = positions[i][j + 1][1];
						} else {
							endX = boundsX
									+ ((boundsWidth * (j + 1) / columnCount) + start);
							endY = yPosOfNextItemArray[j + 1];
						}
						// Each column keeps the last height used, so a later series with no bar
						// there is joined at that level.
						yPosOfNextItemArray[j] = startY;
						yPosOfNextItemArray[j + 1] = endY;
						Color plotColor;
						// An offset of 0 draws lines in the series colour; any other value uses
						// the background colour.
						if(getOffset() == 0){
							plotColor = new Color(colors[i % 30]);
						}else{
							plotColor = getBackgroundColor();
						}
						GraphicsDrawer.drawColoredLine(graphics, startX, startY, endX,endY, borderWidth,barWidth, plotColor,xOffset, yOffset, zoom);
					}
				}
			}
		    break;
		case 3:

			// The 3D layout measures width and height from axis vertices 6 to 1 and 1 to 3, not
			// from the frame.
			boundsWidth = Math.abs((int) yAxis.getVertices()[6].x - (int) yAxis.getVertices()[1].x);
			boundsHeight = Math.abs((int) yAxis.getVertices()[1].y - (int) yAxis.getVertices()[3].y);

			// offsetY is the depth of each series' box, 10 pixels unless space runs short.
			int offsetY = 10;
			int upperPos = 0;
			int middlePos = 0;
			int lowerPos = 0;
			int borderDiff = 0;

			int yPos2 = 0, yPos = 0;
			int xPos = 0;

			// Calculating bar increment
			this.barWidth2= (!this.sameMode || grouped) ? this.barWidth : data.getElements()[0].getGap();

			// Checking the subseqent values
			int freeSpaceWidth= (boundsWidth	- (barWidth2 * columnCount));
			int freeSpaceHeight = (boundsHeight	- (offsetY * seriesCount));

			// If the depth exceeds the free height, it shrinks to that height and the free height
			// is recomputed.
			if (offsetY > freeSpaceHeight) {
				offsetY = freeSpaceHeight;
				freeSpaceHeight = boundsHeight - (offsetY * seriesCount);
			}

			// Bars that do not fit share the width: 500 across 4 columns gives 500 / 5 = 100.
			if (freeSpaceWidth <= 0) {
				freeSpaceWidth = 0;
				barWidth2 = boundsWidth / (columnCount + 1);
			}

			if (freeSpaceHeight <= 0) {
				freeSpaceHeight = 0;
				offsetY = boundsHeight / (seriesCount + 1);
			}
			if (barWidth2 < 0) {
				barWidth2 = 1;
			}
			if (offsetY < 0) {
				offsetY = 1;
			}

			// Positioning the subsequent vlaues
			start = ((boundsWidth / columnCount)
					- (freeSpaceWidth + barWidth2) + freeSpaceWidth) / 2;

			// The free-space terms cancel. start is (slot - barWidth2) / 2, so a slot of 100 and
			// width 30 give 35, and borderDiff likewise centres offsetY within each series band.
			borderDiff = ((boundsHeight / seriesCount)
					- (freeSpaceHeight + offsetY) + freeSpaceHeight) / 2;

			int xPoint[]  = new int[8];
			int yPoint[]  = new int[8];

			for (int j = 0; j < columnCount; j++) {
				// Series run from last to first, so lower series are drawn after, and over, higher
				// ones.
				for (int i = seriesCount - 1; i >= 0; i--) {
					try {
						if (values[0][i][j] == null || rawValues[0][i][j] == null
								|| values[0][i][j].trim().equals("") || rawValues[0][i][j].trim().equals("")) {
							if (data.isFlagged()) {
								labelTexts[i][j] = null;
							}
							continue;
						} else {
							// x and y hold four reference points. Each x is taken on an axis edge
							// between two vertices, and each y is that vertex moved by vertex 1's
							// distance to the baseline.
							int[] x = new int[4];
							int[] y = new int[4];

							x[0] = yAxis.interpolateZ((int) yAxis.getVertices()[1].x,
									(int) yAxis.getVertices()[1].y, (int) yAxis
											.getVertices()[0].x,
									(int) yAxis.getVertices()[0].y, baseline);
							x[1] = yAxis.interpolateZ((int) yAxis.getVertices()[6].x,
									(int) yAxis.getVertices()[6].y, (int) yAxis
											.getVertices()[7].x,
									(int) yAxis.getVertices()[7].y,
									(int) yAxis
											.getVertices()[6].y
											- ((int) yAxis
													.getVertices()[1].y - baseline));
							x[2] = yAxis.interpolateZ((int) yAxis.getVertices()[3].x,
									(int) yAxis.getVertices()[3].y, (int) yAxis
											.getVertices()[2].x,
									(int) yAxis.getVertices()[2].y,
									(int) yAxis
											.getVertices()[3].y
											- ((int) yAxis
													.getVertices()[1].y - baseline));
							x[3] = yAxis.interpolateZ((int) yAxis.getVertices()[5].x,
									(int) yAxis.getVertices()[5].y, (int) yAxis
											.getVertices()[4].x,
									(int) yAxis.getVertices()[4].y,
									(int) yAxis
											.getVertices()[5].y
											- ((int) yAxis
													.getVertices()[1].y - baseline));

							y[0] = baseline;
							y[1] = (int) yAxis.getVertices()[6].y
									- ((int) yAxis.getVertices()[1].y - baseline);
							y[2] = (int) yAxis.getVertices()[3].y
									- ((int) yAxis.getVertices()[1].y - baseline);
							y[3] = (int) yAxis.getVertices()[5].y
									- ((int) yAxis.getVertices()[1].y - baseline);

							// boundsX and boundsY are overwritten per bar with the corner of
							// series i's band, so after this case they no longer hold the frame's
							// values. The extreme and upper points add offsetY for the far side.
							boundsX = yAxis.interpolateZ(x[0], y[0], x[2], y[2], y[0] + ((boundsHeight * (i) / seriesCount) + borderDiff));
							int extremeUpperX = yAxis
									.interpolateZ(x[0], y[0], x[2], y[2], y[0]
											+ ((boundsHeight * (i) / seriesCount)
													+ borderDiff + offsetY));
							int upperX = yAxis.interpolateZ(x[1], y[1], x[3], y[3], y[1]
									+ ((boundsHeight * (i) / seriesCount)
											+ borderDiff + offsetY));
							int upperValueMixX = yAxis.interpolateZ(x[1], y[1], x[3], y[3], y[1]
									+ ((boundsHeight * (i) / seriesCount) + borderDiff));

							boundsY = y[0] - ((boundsHeight * (i) / seriesCount) + borderDiff);
							
							int extremeUpperY = y[0]
									- ((boundsHeight * (i) / seriesCount)
									+ borderDiff + offsetY);
							int yUpper = y[1]
									- ((boundsHeight * (i) / seriesCount)
									+ borderDiff + offsetY);

							int upperValueMixY = y[1]
									- ((boundsHeight * (i) / seriesCount) + borderDiff);

							upperPos = yAxis.valueToPosition(Double
									.valueOf(rawValues[0][i][j]).doubleValue(),
									baseline, baseline - yAxis.getVertices()[0].y);

							// xPos and xPos2 are the bar's near and far left x, each shifted by
							// the column slot and start.
							xPos = boundsX + ((boundsWidth * j / columnCount) + start);

							int xPos2 = extremeUpperX + ((boundsWidth * (j) / columnCount) + start);

							graphics.setColor((seriesCount == 1 && grouped && secondMode == -1) ? new Color(colors[j % 30])
														: new Color(colors[i % 30]));

							// If the series have different type of chart.
							if (!sameMode && chartType == secondMode) {
								graphics.setColor(new Color(colors[0]));
							}
							//for holding x and y value of 3d bar points
							xPoint[0] = xPos2;
							// Points 0 and 3 lie on the offsetY-shifted line and points 1 and 2 on
							// the band's own line, forming the base face.
							yPoint[0] = yAxis.interpolateY(extremeUpperX, extremeUpperY, upperX, yUpper, xPos2);
							xPoint[1] = xPos;
							yPoint[1] = yAxis.interpolateY(boundsX, boundsY, upperValueMixX, upperValueMixY, xPos);

							xPoint[2] = xPos + barWidth2;
							yPoint[2] = yAxis.interpolateY(boundsX, boundsY, upperValueMixX, upperValueMixY, xPos + barWidth2);

                            xPoint[3] = xPos2 + barWidth2;
                            yPoint[3] = yAxis.interpolateY(extremeUpperX, extremeUpperY, upperX, yUpper, xPos2 + barWidth2);

							// Finding the lower value from upper value
							int l = (upperPos > 0) ? -(baseline - upperPos) : (baseline - upperPos);

							// l, just above, is the vertical distance from the baseline to the
							// value's position, and the top face is the base face moved by l.
							int zPosRi2 = yAxis.interpolateX((int) yAxis.getVertices()[0].x,
									(int) yAxis.getVertices()[0].y,
									(int) yAxis.getVertices()[1].x,
									(int) yAxis.getVertices()[1].y,
									yPoint[0] + l);
							
							int zPosLi2 = yAxis.interpolateX((int) yAxis.getVertices()[0].x,
									(int) yAxis.getVertices()[0].y,
									(int) yAxis.getVertices()[1].x,
									(int) yAxis.getVertices()[1].y, yPoint[1] + l);

							int zPosPli2 = yAxis.interpolateZ((int) yAxis.getVertices()[6].x,
									(int) yAxis.getVertices()[6].y,
									(int) yAxis.getVertices()[7].x,
									(int) yAxis.getVertices()[7].y, yPoint[2] + l);

							int zPosPri2 = yAxis.interpolateZ((int) yAxis.getVertices()[6].x,
									(int) yAxis.getVertices()[6].y,
									(int) yAxis.getVertices()[7].x,
									(int) yAxis.getVertices()[7].y, yPoint[3] + l);

							// Top-face x values are found on the axis edges at the moved heights,
							// then shifted by the bar's distance from vertex 1.
							int zPosLi = zPosLi2 + (xPos - ((int) yAxis.getVertices()[1].x));
							int zPosRi = zPosRi2 + (xPos2 - ((int) yAxis.getVertices()[1].x));

							int yPosP2 = yPoint[0] + l;
							int yPosL2 = yPoint[1] + l;
							int yPosPL = yPoint[2] + l;
							int yPosPR = yPoint[3] + l;

							//for holding x and y value of 3d bar points
							xPoint[4] = zPosRi + (i == seriesCount - 1 ? 1 : 0);
							yPoint[4] = yAxis.interpolateY(zPosRi2, yPosP2, zPosPri2,
									yPosPR, zPosRi) ;
							xPoint[5] = zPosLi + (i == seriesCount - 1 ? 1 : 0);
							yPoint[5] = yAxis.interpolateY(zPosLi2, yPosL2, zPosPli2,
									yPosPL, zPosLi);
							xPoint[6] = zPosLi + barWidth2 + (i == seriesCount - 1 ? 1 : 0);
							yPoint[6] = yAxis.interpolateY(zPosLi2, yPosL2, zPosPli2,
									yPosPL, zPosLi + barWidth2);
							xPoint[7] = zPosRi + barWidth2 + (i == seriesCount - 1 ? 1 : 0);
							yPoint[7] = yAxis.interpolateY(zPosRi2, yPosP2, zPosPri2,
									yPosPR, zPosRi + barWidth2);

							// A zero value flattens the box, because the base face takes the top
							// face's y values.
							if (Double.valueOf(values[0][i][j]).doubleValue() == 0) {
								yPoint[0] = yPoint[4];
								yPoint[1] = yPoint[5];
								yPoint[2] = yPoint[6];
								yPoint[3] = yPoint[7];
							}
							// tempt keeps this bar's band y, and positions records l, not a pixel
							// height, in its third slot.
							int tempt = boundsY;
							GraphicsDrawer.draw3DBox(graphics, xPoint,yPoint,extraStyle,
									borderStyle, fillStyle,
									true,
									true, xOffset, yOffset, zoom ,Double.valueOf(rawValues[0][i][j]).doubleValue());

							positions[grouped ? i : selectedIndex][j][0] = xPos;
							positions[grouped ? i : selectedIndex][j][1] = tempt;
							positions[grouped ? i : selectedIndex][j][2] = l;

							// Only grouped 3D charts add legend points: 8 pixels above the top
							// face when series 0's value in the column is positive, otherwise 8
							// pixels below.
							if (grouped) {
								label = (seriesCount == 1 || !data.isDetailed()) ? Double.toString(DecimalMath.divide(Double.valueOf(rawValues[0][0][j]).doubleValue() * 100.0, totals[0]))
										 : Double.toString(DecimalMath.divide(Double.valueOf(rawValues[0][i][j]).doubleValue() * 100.0,positiveSums[j]));
								if (Double.valueOf(rawValues[0][0][j]) > 0) {
									data.getLegend().addPrimaryTextPoint((xPoint[4] + xPoint[7]) / 2, yPoint[7] - 8,j,i,rawValues[0][i][j],label,grouped);
								}
								else {
									data.getLegend().addPrimaryTextPoint((xPoint[5] + xPoint[6]) / 2, yPoint[6] + 8,j, i, rawValues[0][i][j], label,grouped);
								}
							}

							if (data.isFlagged()) {
								// The label text is formatted as in the clustered case, and the
								// unformatted text is kept if formatting throws.
								String formatText = (data.getLegend().getMode() == 0 || !grouped) ? TextRenderer
										.trim(Double.valueOf(rawValues[0][i][j])
												.doubleValue()) : TextRenderer.trim(
										Double.valueOf(label).doubleValue());
								try {
									data.setActive(grouped);
									data.setPrimaryIndex(grouped ? i : selectedIndex);
								    data.setLabelIndex(j);
									labelTexts[grouped ? i : selectedIndex][j] = LegendFormatter
										.format(
											 LegendFormatter.formatWith(data, formatText,
													data.getSubtitle(), "NUMBER"),
												data.getTitle());
								} catch (Exception e) {
									labelTexts[i][j] = formatText;
								}
							}
						}
					} catch (Exception ignored) {
					}

				}
			}
		    break;
		}
	}
	
	/**
	 * The method is used to draw the label text for the data points
	 *
	 * @param graphics      the Graphics object (or) CG Graphics object
	 * @param xOffset       the x offset
	 * @param yOffset       the y offset
	 * @param scale         the zoom
	 * @param showCategory  the category expression
	 * @param showSeries    whether the formatted values are shown
	 */
	public final void drawDetailed(Graphics graphics, int xOffset,
			int yOffset, double scale, ReportNode showCategory, boolean showSeries) {

	    // This method only acts on a ChartGraphics surface. There each recorded bar becomes a
	    // labelled rectangle, using the positions, labelTexts and barWidth2 left by the latest
	    // draw.
	    if (graphics instanceof ChartGraphics) {
            int startX = 0, endX = 0, Y = 0;
            String label = "";
            String val = "";
            ChartGraphics cg = (ChartGraphics) graphics;
					
			if (positions != null) {
			    // Number of series
				for (int i = 0; i < positions.length; i++) {
					if (positions[i] != null) {
						// Number of categories
						for (int j = 0; j < positions[i].length; j++) {
							startX = positions[i][j][0] + xOffset;
							Y = positions[i][j][1] + yOffset;
							// endX holds the stored height, which becomes the rectangle's height.
							endX = positions[i][j][2];
							// The category text is evaluated against the viewer's current report
							// for row i and column j; without an expression the label stays empty.
							if (showCategory != null) {
								data.setPrimaryIndex(i);
							    data.setLabelIndex(j);
								label = (ChartExpressions.evaluateChartCell(data.getViewer().currentReport, data, showCategory, "String"));
							}
	
							if (showSeries) {
								// val can be null where draw nulled the label of a skipped cell.
								val = labelTexts[i][j];
							}
	
							// All four values are multiplied by scale after the offsets are added:
							// x 100, xOffset 10 and scale 2 give 220.
							cg.drawLabel(new Rectangle2D.Double((startX * scale),(Y * scale), (barWidth2* scale), (endX * scale)).getBounds2D(), label, val);
				        }
					}
				}
			}
		}
	}

}
