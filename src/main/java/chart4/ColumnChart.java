/*
 * Draws horizontal bar charts in two layouts picked by stackMode. In mode 0, each series' bar sits
 * side by side inside its category band. In modes 1 and 2, each group gets one bar slot per
 * category, and all of that group's series share it. The four-argument draw computes each bar's
 * box from the value axis, paints it, registers a label anchor with the legend, and stores the box
 * in barBounds and an optional label in cellLabels. The six-argument draw turns those arrays into
 * hit areas, so it must run after the first. Row, category and group are pushed into the shared
 * data object before each formatter call.
 */
package chart4;

import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import graphics.ChartGraphics;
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

public class ColumnChart extends Graph {
   // per drawn bar: x, width, y
   int[][][] barBounds;
   /**
    * Formatted label for each bar, indexed like barBounds; when labelling is on, null marks a
    * blank cell, and otherwise entries stay empty strings.
    */
   String[][] cellLabels;
   /**
    * Bar height in pixels from the last layout; the hit areas reuse it, so they match only bars
    * drawn by that layout.
    */
   int barThickness;
   /**
    * Cached chart variant; variant 3 shifts label anchors and totals by depth, and it is also
    * passed on to drawBox.
    */
   int chartType;

   public ColumnChart(int id, ChartElement element) {
      super(id, element);
   }

   public ColumnChart(int id, int left, int top, int width, int height, int seriesCount, int categoryCount, int groupCount, int mode, boolean stacked, boolean labeled, boolean threeD, ChartElement element) {
      super(id, left, top, width, height, seriesCount, categoryCount, groupCount, mode, stacked, labeled, threeD, element);
   }

   /**
    * Lays out and paints every bar, rebuilding barBounds and cellLabels on each call; a stackMode
    * other than 0, 1 or 2 paints nothing and leaves both arrays zeroed.
    */
   public final void draw(Graphics graphics, int offsetX, int offsetY, double scale) {
      Rectangle bounds = this.data.getDrawBounds();
      this.boundsX = bounds.x;
      this.boundsY = bounds.y;
      this.boundsWidth = bounds.width;
      this.boundsHeight = bounds.height;
      // One row per group and series and one column per category; each entry holds x, width and
      // top y, and an entry left at zero marks a cell that drew no bar.
      this.barBounds = new int[this.seriesCount * this.groupCount][this.columnCount][3];
      this.cellLabels = new String[this.seriesCount * this.groupCount][this.columnCount];

      for (int row = 0; row < this.seriesCount * this.groupCount; ++row) {
         for (int col = 0; col < this.columnCount; ++col) {
            this.cellLabels[row][col] = "";

            for (int k = 0; k < 3; ++k) {
               this.barBounds[row][col][k] = 0;
            }
         }
      }

      // Axis 1 maps values to horizontal pixels; origin is the zero position, where every bar
      // starts.
      Axis valueAxis = this.data.getDecoration().getAxis(1);
      int origin = valueAxis.getZeroPos();
      this.chartType = this.data.getCachedVariant();
      // Reserves one legend anchor per cell before any are added.
      this.data.getLegend().allocatePrimary(this.columnCount * this.seriesCount * this.groupCount);
      switch (this.stackMode) {
         case 0: {
            // styleIndex is used as the requested bar thickness.
            this.barThickness = this.styleIndex;
            int spacing = this.seriesCount == 1 ? 0 : this.gridStyle;
            // Splits the height left after the bars evenly into totalCount + 1 gaps: height 300,
            // starting spacing 10, 4 categories, thickness 20 and totalCount 8 give (300 - 10 - 40
            // - 160) / 9 = 10.
            spacing = (this.boundsHeight - spacing - this.columnCount * spacing - this.barThickness * this.totalCount) / (this.totalCount + 1);
            // If the bars do not fit, the gaps are dropped and the height is split among
            // totalCount bars: thickness 40 in the example above gives -70 / 9 = -7, so spacing
            // becomes 0 and thickness 300 / 8 = 37.
            if (spacing <= 0) {
               spacing = 0;
               this.barThickness = (this.boundsHeight - (this.columnCount + 1) * spacing) / this.totalCount;
            }

            if (this.barThickness < 0) {
               this.barThickness = 1;
            }

            // Only group 0 is read in this mode; categories and series are both visited from last
            // to first.
            for (int col = this.columnCount - 1; col >= 0; --col) {
               int stackOffset = this.missingCounts[col];
               int stackIndex = 0;

               for (int row = this.seriesCount - 1; row >= 0; --row) {
                  // Both the plotted and the raw string must be present and non-blank; otherwise
                  // no bar is drawn and its barBounds entry stays zero.
                  if (this.values[0][row][col] != null && this.rawValues[0][row][col] != null && !this.values[0][row][col].trim().equals("") && !this.rawValues[0][row][col].trim().equals("")) {
                     try {
                        // A value that fails to parse, or any other exception in this cell,
                        // silently abandons the rest of the cell, including its bounds and label.
                        int pixel = valueAxis.toPixel(Double.valueOf(this.values[0][row][col]));
                        // Width is the distance between the value and the origin, and x is the
                        // smaller of the two, so negative values extend left of zero: origin 100
                        // and pixel 60 give x = boundsX + 60 and width 40.
                        int xWidth = pixel < origin ? origin - pixel : -(origin - pixel);
                        int x = this.boundsX + (pixel < origin ? pixel : origin);
                        // When the chart is not centered, the gap is forced to zero here, and that
                        // zero stays in effect for later cells and for the trend line below.
                        spacing = !this.centered ? 0 : spacing;
                        int y;
                        // In extended mode, a category whose missingCounts entry is positive
                        // shifts its bars down by half a slot per count and packs the drawn bars
                        // into consecutive slots counted by stackIndex rather than by row number.
                        if (this.data.isExtended() && stackOffset > 0) {
                           y = this.boundsY + (spacing + this.barThickness) / 2 * stackOffset + this.boundsHeight * col / this.columnCount + (spacing + this.barThickness) * stackIndex + (this.boundsHeight / this.columnCount - (spacing + this.barThickness) * this.seriesCount + spacing) / 2;
                           ++stackIndex;
                        } else {
                           // Band top, plus row slot, plus a centring margin: height 300, 3
                           // categories, spacing 10, thickness 20 and 3 series give a band of 100
                           // and a margin of (100 - 90 + 10) / 2 = 10, so series 1 of category 1
                           // starts at boundsY + 100 + 30 + 10 = boundsY + 140.
                           y = this.boundsY + this.boundsHeight * col / this.columnCount + (spacing + this.barThickness) * row + (this.boundsHeight / this.columnCount - (spacing + this.barThickness) * this.seriesCount + spacing) / 2;
                        }

                        int colorIndex;
                        // Detailed charts colour by series, and a single series takes the first
                        // colour; other charts colour by category; the palette index wraps every
                        // 30.
                        if (this.data.isDetailed()) {
                           if (this.seriesCount == 1) {
                              colorIndex = 0;
                              graphics.setColor(new Color(colors[0]));
                           } else {
                              colorIndex = row;
                              graphics.setColor(new Color(colors[row % 30]));
                           }
                        } else {
                           colorIndex = col;
                           graphics.setColor(new Color(colors[col % 30]));
                        }

                        // Each non-empty style rule is evaluated for this cell, and every rule
                        // that yields "true" replaces the colour with its integer value, so a
                        // later matching rule wins over an earlier one.
                        for (int styleIndex = 0; styleIndex < this.data.getStyle().getSize(); styleIndex++) {
                           if (!this.data.getStyle().getName(styleIndex).equals("")) {
                              this.data.setPrimaryIndex(row);
                              this.data.setLabelIndex(col);
                              this.caption = LegendFormatter.formatNonEmpty(this.data, this.data.getStyle().getName(styleIndex), "String");
                              if (this.caption.equals("true")) {
                                 graphics.setColor(new Color(Integer.parseInt(this.data.getStyle().getValue(styleIndex))));
                              }
                           }
                        }
                        // Records the final colour per category slot; setDefaults receives this
                        // array after the loop.
                        this.palette[col % 30] = graphics.getColor().getRGB();
                        GraphicsDrawer.drawBox(graphics, x, y, xWidth, this.barThickness, this.chartType, this.depth, this.extraStyle, colorIndex, this.getAlpha(), this.borderStyle, this.fillStyle, true, true, offsetX, offsetY, scale);
                        this.barBounds[row][col][0] = x;
                        this.barBounds[row][col][1] = xWidth;
                        this.barBounds[row][col][2] = y;
                        // Percentage used in place of the raw value. When colouring is by category
                        // or there is one series, it is series 0's share of totals[0]; otherwise
                        // it is the share of the category's positiveSums entry. For example, raw
                        // 25 with a sum of 200 gives 12.5.
                        String valueText = !this.data.isDetailed() || this.seriesCount == 1 ? Double.toString(DecimalMath.divide(Double.valueOf(this.rawValues[0][0][col]) * 100.0, this.totals[0]))
                                : Double.toString(DecimalMath.divide(Double.valueOf(this.rawValues[0][row][col]) * 100.0, this.positiveSums[col]));

                        // Legend mode 0 anchors at the middle of the bar when the legend position
                        // is VISIBLE, and otherwise at the bar's value end; in that second case,
                        // variant 3 shifts the anchor right by two thirds of depth plus one and up
                        // by half of depth.
                        if (this.data.getLegend().getMode() == 0) {
                           x = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? this.boundsX + pixel + (Double.valueOf(this.rawValues[0][row][col]) > 0.0D ? -xWidth / 2 : xWidth / 2) : (this.chartType == 3 ? this.boundsX + pixel + this.depth * 2 / 3 + 1 : this.boundsX + pixel);
                           y = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? y + this.barThickness / 2 : (this.chartType == 3 ? y + this.barThickness / 2 - this.depth / 2 : y + this.barThickness / 2);
                           this.data.getLegend().addPrimaryTextPoint(x, y, col, row, this.rawValues[0][row][col], valueText, this.grouped);
                        } else {
                           // Other legend modes measure the anchor from the plot's left edge by
                           // the bar's width, rather than from the bar's own x.
                           x = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? this.boundsX + xWidth / 2 + 1 : (this.chartType == 3 ? this.boundsX + xWidth + this.depth * 2 / 3 + 1 : this.boundsX + xWidth + 2);
                           y = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? (this.chartType == 3 ? y + this.barThickness / 2 - this.depth / 2 + 3 : y + this.barThickness / 2) : (this.chartType == 3 ? y + this.barThickness / 2 - this.depth / 2 : y + this.barThickness / 2);
                           this.data.getLegend().addPrimaryTextPoint(x, y, col, row, this.rawValues[0][row][col], valueText, this.grouped);
                        }

                        if (this.data.isFlagged()) {
                           // Mode 0 labels show the raw number; other modes show the percentage
                           // from valueText.
                           String trimmed = this.data.getLegend().getMode() == 0 ? TextRenderer.trim(Double.valueOf(this.rawValues[0][row][col])) : TextRenderer.trim(Double.valueOf(valueText));

                           try {
                              this.data.setActive(this.grouped);
                              this.data.setPrimaryIndex(row);
                              this.data.setLabelIndex(col);
                              // Formats through the subtitle and title patterns with this cell set
                              // as current; if formatting throws, the bare trimmed number is kept.
                              this.cellLabels[row][col] = LegendFormatter.format(LegendFormatter.formatWith(this.data, trimmed, this.data.getSubtitle(), "NUMBER"), this.data.getTitle());
                           } catch (Exception e) {
                              this.cellLabels[row][col] = trimmed;
                           }
                        }
                     } catch (Exception ignored) {
                     }
                  } else if (this.data.isFlagged()) {
                     // A blank cell gets a null label, whereas a cell abandoned by an exception
                     // keeps the empty string.
                     this.cellLabels[row][col] = null;
                  }
               }
            }

            // Hands the collected per-category colours to the data object.
            this.data.setDefaults(palette);
            // A least-squares trend line is drawn only for a single series with more than one
            // category and data variant 2.
            if (this.trendLine && this.columnCount > 1 && this.seriesCount == 1 && this.data.getVariant() == 2) {
               try {
               double[] positions = new double[this.columnCount];
               double[] samples = new double[this.columnCount];

               for (int k = 0; k < this.columnCount; ++k) {
                  // Categories are numbered from 1, so the line runs from the fitted value at 1 to
                  // the fitted value at columnCount.
                  positions[k] = (double) (k + 1);
                  samples[k] = Double.valueOf(this.values[0][0][k]);
               }

               // ab[1] is used as the slope and ab[0] as the intercept; a blank or non-numeric
               // value throws and skips the whole line.
               double[] ab = new LinearFit(this.columnCount, positions, samples).fit();
               int startX = this.boundsX + valueAxis.toPixel(ab[1] * 1.0D + ab[0]);
               int endX = this.boundsX + valueAxis.toPixel(ab[1] * (double) this.columnCount + ab[0]);
               // The vertical ends sit at the centre of the first and last category's bar, reusing
               // the spacing left by the bar loop.
               int startY = this.boundsY + this.boundsHeight * 0 / this.columnCount + (this.boundsHeight / this.columnCount - (spacing + this.barThickness) * this.seriesCount + spacing) / 2 + this.barThickness / 2;
               int endY = this.boundsY + this.boundsHeight * (this.columnCount - 1) / this.columnCount + (this.boundsHeight / this.columnCount - (spacing + this.barThickness) * this.seriesCount + spacing) / 2 + this.barThickness / 2;
               graphics.setColor(this.trendColor);
               GraphicsDrawer.drawLine(graphics, startX, startY, endX, endY, this.trendStroke, this.trendThickness, offsetX, offsetY, scale);
               } catch (Exception ignored) {
               }
            }
            break;
         }
         case 1:
         case 2: {
            // styleIndex is again the requested thickness, shared by every group's bar in a
            // category.
            this.barThickness = this.styleIndex;
            // When all groups' bars cannot fit at the requested thickness, the bars of each
            // category band share its height equally.
            if (this.boundsHeight - this.barThickness * this.columnCount * this.groupCount < 0) {
               // Example: height 200, 5 categories, 2 groups and thickness 30 need 300 pixels, so
               // the thickness becomes 200 / 10 = 20.
               this.barThickness = this.boundsHeight / (this.columnCount * this.groupCount);
               if (this.barThickness < 0) {
                  this.barThickness = 1;
               }
            }

            // Margin that centres the group bars within each category band; a band of 40 holding
            // two bars of 20 gives 0.
            int barOffset = this.groupCount > 1 ? (this.boundsHeight / this.columnCount - this.barThickness * this.groupCount) / 2 : (this.boundsHeight / this.columnCount - this.barThickness) / 2;
            // per group and category: the row of the largest value, then the rows of the positive and negative values
            int[][] largest = new int[this.groupCount][this.columnCount];
            // Slots are filled from seriesCount - 1 downward in row-descending order, so the
            // second pass can read them with its own decreasing counters.
            int[][][] positiveOrder = new int[this.groupCount][this.seriesCount][this.columnCount];
            int[][][] negativeOrder = new int[this.groupCount][this.seriesCount][this.columnCount];
            // Each ends up as the lowest-numbered row of that sign, because rows are visited from
            // high to low.
            int[][] lastPositive = new int[this.groupCount][this.columnCount];
            int[][] lastNegative = new int[this.groupCount][this.columnCount];

            for (int col = 0; col < this.columnCount; ++col) {
               // First pass: only non-blank cells whose raw and plotted values are both non-zero
               // take part, matching the drawing test in the second pass.
               for (int group = this.groupCount - 1; group >= 0; --group) {
                  largest[group][col] = 0;
                  int posSlot = this.seriesCount - 1;
                  int negSlot = this.seriesCount - 1;

                  for (int row = this.seriesCount - 1; row >= 0; --row) {
                     if (this.rawValues[group][row][col] != null && this.values[group][row][col] != null && !this.values[group][row][col].trim().equals("") && !this.rawValues[group][row][col].trim().equals("") && Double.valueOf(this.rawValues[group][row][col]) != 0.0D && Double.valueOf(this.values[group][row][col]) != 0.0D) {
                        // largest starts at row 0 and moves to a row only when that row's plotted
                        // value is positive and either beats the current one or the current one is
                        // blank, so row 0 stays when no such row exists.
                        if ((this.values[group][largest[group][col]][col] == null || this.values[group][largest[group][col]][col].trim().equals("") || Double.valueOf(this.values[group][row][col]) > Double.valueOf(this.values[group][largest[group][col]][col])) && this.rawValues[group][row][col] != null && Double.valueOf(this.values[group][row][col]) > 0.0D) {
                           largest[group][col] = row;
                        }

                        // The sign comes from the raw value, not the plotted one; zeros never
                        // reach this test.
                        if (Double.valueOf(this.rawValues[group][row][col]) >= 0.0D) {
                           positiveOrder[group][posSlot--][col] = row;
                           lastPositive[group][col] = row;
                        } else {
                           negativeOrder[group][negSlot--][col] = row;
                           lastNegative[group][col] = row;
                        }
                     }
                  }
               }
            }

            // Second pass: draws the bars, visiting categories and groups from last to first.
            for (int col = this.columnCount - 1; col >= 0; --col) {
               // slot is decremented for every visited row, blank or not, so it equals group *
               // seriesCount + row; the hit-area method decodes it the same way.
               int slot = this.seriesCount * this.groupCount;

               for (int group = this.groupCount - 1; group >= 0; --group) {
                  int posSlot = this.seriesCount - 1;
                  int negSlot = this.seriesCount - 1;
                  int skipped = 0;

                  for (int row = this.seriesCount - 1; row >= 0; --row) {
                     try {
                        --slot;
                        if (this.rawValues[group][row][col] != null && Double.valueOf(this.rawValues[group][row][col]) != 0.0D && this.values[group][row][col] != null && Double.valueOf(this.values[group][row][col]) != 0.0D && !this.values[group][row][col].trim().equals("") && !this.rawValues[group][row][col].trim().equals("")) {
                           int pixel = valueAxis.toPixel(Double.valueOf(this.values[group][row][col]));
                           int x = this.boundsX + (pixel < origin ? pixel : origin);
                           // With a single category, all group bars are centred in the whole
                           // height; otherwise each group takes the next thickness below barOffset
                           // in its band. All series of a group share this y.
                           int y = this.columnCount == 1 ? this.boundsY + (this.boundsHeight - this.barThickness * this.groupCount) / 2 + group * this.barThickness : this.boundsY + this.boundsHeight * col / this.columnCount + group * this.barThickness + barOffset;
                           int xWidth = pixel < origin ? origin - pixel : -(origin - pixel);
                           int labelX;
                           if (Double.valueOf(this.rawValues[group][row][col]) >= 0.0D) {
                              // The label sits midway between this bar's end and the end of the
                              // next positive row in visit order, read from positiveOrder; the
                              // last positive row visited is labelled midway between its end and
                              // the origin. Negative values use the same scheme with
                              // negativeOrder.
                              labelX = lastPositive[group][col] == row ? this.boundsX + (valueAxis.toPixel(Double.valueOf(this.values[group][row][col])) + origin) / 2 : this.boundsX + (valueAxis.toPixel(Double.valueOf(this.values[group][positiveOrder[group][posSlot][col]][col])) + valueAxis.toPixel(Double.valueOf(this.values[group][positiveOrder[group][posSlot - 1][col]][col]))) / 2;
                              --posSlot;
                           } else {
                              labelX = lastNegative[group][col] == row ? this.boundsX + (valueAxis.toPixel(Double.valueOf(this.values[group][row][col])) + origin) / 2 : this.boundsX + (valueAxis.toPixel(Double.valueOf(this.values[group][negativeOrder[group][negSlot][col]][col])) + valueAxis.toPixel(Double.valueOf(this.values[group][negativeOrder[group][negSlot - 1][col]][col]))) / 2;
                              --negSlot;
                           }

                           // A single series colours by category; several series colour by series.
                           int colorIndex = this.seriesCount == 1 ? col : row;
                           graphics.setColor(this.seriesCount == 1 ? new Color(colors[col % 30]) : new Color(colors[row % 30]));

                           for (int styleIndex = 0; styleIndex < this.data.getStyle().getSize(); styleIndex++) {
                              if (!this.data.getStyle().getName(styleIndex).equals("")) {
                                 this.data.setSpacing(group);
                                 this.data.setPrimaryIndex(row);
                                 this.data.setLabelIndex(col);
                                 this.caption = LegendFormatter.formatNonEmpty(this.data, this.data.getStyle().getName(styleIndex), "String");
                                 if (this.caption.equals("true")) {
                                    graphics.setColor(new Color(Integer.parseInt(this.data.getStyle().getValue(styleIndex))));
                                 }
                              }
                           }

                           palette[col % 30] = graphics.getColor().getRGB();
                           // The last flag is true only for the row holding this group's largest
                           // value.
                           GraphicsDrawer.drawBox(graphics, x, y, xWidth, this.barThickness, this.chartType, this.depth, this.extraStyle, colorIndex, this.getAlpha(), this.borderStyle, this.fillStyle, true, row == largest[group][col], offsetX, offsetY, scale);
                           // total of the stack, written after its last bar
                           if (this.cumulative && row == this.seriesCount - 1 - skipped && this.stackMode == 1) {
                              // The total uses positiveSums[col] and is drawn only in mode 1 with
                              // cumulative set, for the first drawn row of the group: row equals
                              // seriesCount - 1 - skipped only while every higher row was blank.
                              graphics.setColor(this.pointColor);
                              // Font takes name, style and size, so pointSize goes in as the style
                              // and pointStyle as the size; that is why pointStyle is compared
                              // with the bar thickness below.
                              graphics.setFont(new Font(this.dataFormat, this.pointSize, this.pointStyle));
                              String totalText = LegendFormatter.format(Double.toString(this.positiveSums[col]), this.pointLabel);
                              int stringWidth = graphics.getFontMetrics().stringWidth(totalText);
                              int textY = y;
                              // Centres the text on the bar: size 12 on a bar of 20 gives textY =
                              // y + 4, and size 26 gives y - 3.
                              if (this.pointStyle > this.barThickness) {
                                 textY = y - (this.pointStyle - this.barThickness) / 2;
                              } else if (this.pointStyle < this.barThickness) {
                                 textY = y + (this.barThickness - this.pointStyle) / 2;
                              }

                              if (this.chartType == 3) {
                                 textY -= this.depth;
                              }

                              // The total is placed just past the bar's end: 4 pixels out, or
                              // depth + 3 for variant 3.
                              TextRenderer.drawScaledWrappedText(graphics, totalText, x + xWidth + (this.chartType == 3 ? this.depth + 3 : 4), textY, stringWidth, this.pointStyle, 0, 0, offsetX, offsetY, scale);
                           }

                           // Percentage of the category's positiveSums entry, whatever the group.
                           String valueText = Double.toString(DecimalMath.divide(Double.valueOf(this.rawValues[group][row][col]) * 100.0, this.positiveSums[col]));
                           this.data.getLegend().addPrimaryIndexedPoint(labelX, y + this.barThickness / 2, col, row, group, this.rawValues[group][row][col], valueText, this.grouped);

                           this.barBounds[slot][col][0] = x;
                           this.barBounds[slot][col][1] = xWidth;
                           this.barBounds[slot][col][2] = y;
                           if (this.data.isFlagged()) {
                              String trimmed = this.data.getLegend().getMode() == 0 ? TextRenderer.trim(Double.valueOf(this.rawValues[group][row][col])) : TextRenderer.trim(Double.valueOf(valueText));

                              try {
                                 this.data.setActive(this.grouped);
                                 this.data.setSpacing(group);
                                 this.data.setPrimaryIndex(row);
                                 this.data.setLabelIndex(col);
                                 this.cellLabels[slot][col] = LegendFormatter.format(LegendFormatter.formatWith(this.data, trimmed, this.data.getSubtitle(), "NUMBER"), this.data.getTitle());
                              } catch (Exception e) {
                                 this.cellLabels[slot][col] = trimmed;
                              }
                           }
                        } else {
                           if (this.data.isFlagged()) {
                              this.cellLabels[slot][col] = null;
                           }

                           // Counts this group's blank rows so the total test above can find the
                           // group's first drawn row.
                           ++skipped;
                        }
                     } catch (Exception ignored) {
                     }
                  }
               }
            }

            // connecting lines between the ends of neighbouring bars
            if (this.groupCount == 1 && this.columnCount > 1 && this.outlined) {
               // Start positions fall back to the zero position, so a category with no bar in the
               // first series connects from there.
               int zeroPixel = valueAxis.toPixel(0.0);
               int baseX = this.boundsX + (zeroPixel < origin ? zeroPixel : origin);
               int[] lastX = new int[this.columnCount];
               for (int col = 0; col < this.columnCount; ++col) {
                  lastX[col] = baseX;
               }

               for (int row = 0; row < this.seriesCount; ++row) {
                  for (int col = 0; col < this.columnCount - 1; ++col) {
                     int startX;
                     int startY;
                     // An x above 0 means a bar was recorded; each line runs from the bottom end
                     // of this bar to the top end of the next category's bar.
                     if (this.barBounds[row][col][0] > 0) {
                        startX = this.barBounds[row][col][0] + this.barBounds[row][col][1];
                        startY = this.barBounds[row][col][2] + this.barThickness;
                     } else {
                        // No bar here: reuse the x stored by the last line that touched this
                        // category, at the band's bar height.
                        startX = lastX[col];
                        startY = this.boundsY + this.boundsHeight * col / this.columnCount + barOffset + this.barThickness;
                     }

                     int endX;
                     int endY;
                     if (this.barBounds[row][col + 1][0] > 0) {
                        endX = this.barBounds[row][col + 1][0] + this.barBounds[row][col + 1][1];
                        endY = this.barBounds[row][col + 1][2];
                     } else {
                        endX = lastX[col + 1];
                        endY = this.boundsY + this.boundsHeight * (col + 1) / this.columnCount + barOffset;
                     }

                     // Stores both ends so later segments and series can connect to them.
                     lastX[col] = startX;
                     lastX[col + 1] = endX;
                     Color lineColor;
                     // Lines take the series colour when getOffset is 0, and the background colour
                     // otherwise.
                     if (this.getOffset() == 0) {
                        lineColor = new Color(colors[row % 30]);
                     } else {
                        lineColor = this.getBackgroundColor();
                     }

                     GraphicsDrawer.drawColoredLine(graphics, startX, startY, endX, endY, this.borderWidth, this.barWidth, lineColor, offsetX, offsetY, scale);
                  }
               }
            }
            break;
         }
         default:
            break;
      }

   }

   /**
    * Adds one hit rectangle per barBounds entry when drawing to a ChartGraphics; it relies on the
    * arrays from the last four-argument draw and adds nothing before that call.
    */
   public final void draw(Graphics graphics, int offsetX, int offsetY, double scale, ReportNode node, boolean flag) {
      if (graphics instanceof ChartGraphics) {
         String tooltip = "";
         String label = "";
         ChartGraphics chartGraphics = (ChartGraphics) graphics;
         if (this.barBounds != null) {
            for (int row = 0; row < this.barBounds.length; ++row) {
               if (this.barBounds[row] != null) {
                  for (int col = 0; col < this.barBounds[row].length; ++col) {
                     int x = this.barBounds[row][col][0] + offsetX;
                     int y = this.barBounds[row][col][2] + offsetY;
                     int w = this.barBounds[row][col][1];
                     if (node != null) {
                        // Decodes the row as group * seriesCount + series, matching the slot order
                        // of the stacked layout.
                        this.data.setSpacing(row / this.seriesCount);
                        this.data.setPrimaryIndex(row % this.seriesCount);
                        this.data.setLabelIndex(col);

                        // Without a node the tooltip stays empty; with one, the expression is
                        // evaluated for this cell.
                        tooltip = ChartExpressions.evaluateChartCell(this.data.getViewer().currentReport, this.data, node, "String");
                     }

                     if (flag) {
                        // Labels are taken only when flag is set; otherwise the empty string is
                        // passed.
                        label = this.cellLabels[row][col];
                     }

                     // Offsets are added before scaling, and every box uses the shared
                     // barThickness as its height.
                     chartGraphics.addBounds((new Rectangle2D.Double(x * scale, y * scale, w * scale, this.barThickness * scale)).getBounds2D(), tooltip, label);
                  }
               }
            }
         }
      }

   }
}
