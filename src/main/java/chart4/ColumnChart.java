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

/**
 * Horizontal bar chart: values run along x and categories stack down the plot area, one band of
 * height areaHeight / numCols per category.
 */
public class ColumnChart extends Graph {
   // per drawn bar: x, width, y
   int[][][] barBounds;
   String[][] cellLabels;
   int barThickness;
   int chartType;

   public ColumnChart(int id, ChartElement element) {
      super(id, element);
   }

   public ColumnChart(int id, int left, int top, int width, int height, int seriesCount, int categoryCount, int groupCount, int mode, boolean stacked, boolean labeled, boolean threeD, ChartElement element) {
      super(id, left, top, width, height, seriesCount, categoryCount, groupCount, mode, stacked, labeled, threeD, element);
   }

   /**
    * Rebuilds the bar rectangles and label texts on every call, so the hit areas added by the
    * other draw overload match only the most recent paint.
    */
   public final void draw(Graphics graphics, int offsetX, int offsetY, double scale) {
      Rectangle bounds = this.data.getDrawBounds();
      this.x = bounds.x;
      this.y = bounds.y;
      this.areaWidth = bounds.width;
      this.areaHeight = bounds.height;
      // Rows cover every series of every group (totalCount * numRows), so mode 1 and 2 can store
      // each group's bars in its own slot range.
      this.barBounds = new int[this.totalCount * this.numRows][this.numCols][3];
      this.cellLabels = new String[this.totalCount * this.numRows][this.numCols];

      for (int row = 0; row < this.totalCount * this.numRows; ++row) {
         for (int col = 0; col < this.numCols; ++col) {
            this.cellLabels[row][col] = "";

            for (int k = 0; k < 3; ++k) {
               this.barBounds[row][col][k] = 0;
            }
         }
      }

      Axis valueAxis = this.data.getDecoration().getAxis(1);
      int origin = valueAxis.getOrigin();
      this.chartType = this.data.getType();
      // One label slot is reserved per possible bar, including bars later skipped for empty or
      // zero values.
      this.data.getLegend().allocatePrimary(this.numCols * this.totalCount * this.numRows);
      switch (this.barMode) {
         case 0: {
            this.barThickness = this.gap1;
            int spacing = this.totalCount == 1 ? 0 : this.gap2;
            // Gap left for each of slotCount + 1 gutters once the bars take their fixed thickness;
            // a negative result means the bars do not fit at that thickness.
            spacing = (this.areaHeight - spacing - this.numCols * spacing - this.barThickness * this.slotCount) / (this.slotCount + 1);
            if (spacing <= 0) {
               spacing = 0;
               // With spacing forced to 0 this reduces to areaHeight / slotCount, e.g. 200 px over
               // 8 slots gives 25 px bars.
               this.barThickness = (this.areaHeight - (this.numCols + 1) * spacing) / this.slotCount;
            }

            if (this.barThickness < 0) {
               this.barThickness = 1;
            }

            // Categories are walked bottom to top and series last to first, so earlier series
            // paint over later ones where 3D boxes overlap.
            for (int col = this.numCols - 1; col >= 0; --col) {
               // Start position of the stack in this category; stackIndex then advances once per
               // bar actually drawn, so empty cells leave no hole.
               int stackOffset = this.nulls[col];
               int stackIndex = 0;

               for (int row = this.totalCount - 1; row >= 0; --row) {
                  // Both the plotted string and the value string must be present and non-blank;
                  // otherwise the bar is skipped and, when flagged, its label is set to null.
                  if (this.strArr[0][row][col] != null && this.values[0][row][col] != null && !this.strArr[0][row][col].trim().equals("") && !this.values[0][row][col].trim().equals("")) {
                     try {
                        int pixel = valueAxis.toPixel(Double.valueOf(this.strArr[0][row][col]));
                        // Width is always the distance between the value pixel and the axis
                        // origin, so negative bars grow to the left of the origin.
                        int xWidth = pixel < origin ? origin - pixel : -(origin - pixel);
                        int x = this.x + (pixel < origin ? pixel : origin);
                        // With gaps turned off the bars of one category sit edge to edge.
                        spacing = !this.gapEnabled ? 0 : spacing;
                        int y;
                        if (this.data.isStacked() && stackOffset > 0) {
                           // The trailing term centres the series block within the category band,
                           // e.g. band 50, pitch 12, 3 series: (50 - 36 + spacing) / 2.
                           y = this.y + (spacing + this.barThickness) / 2 * stackOffset + this.areaHeight * col / this.numCols + (spacing + this.barThickness) * stackIndex + (this.areaHeight / this.numCols - (spacing + this.barThickness) * this.totalCount + spacing) / 2;
                           ++stackIndex;
                        } else {
                           y = this.y + this.areaHeight * col / this.numCols + (spacing + this.barThickness) * row + (this.areaHeight / this.numCols - (spacing + this.barThickness) * this.totalCount + spacing) / 2;
                        }

                        int colorIndex;
                        if (this.data.isDetailed()) {
                           // A single series in detailed mode takes the first color; otherwise
                           // each series takes its own color, wrapping after 30.
                           if (this.totalCount == 1) {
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

                        // Style rules are checked in order and every matching rule sets the color,
                        // so the last matching rule wins over the palette color.
                        for (int styleIndex = 0; styleIndex < this.data.getStyle().getSize(); styleIndex++) {
                           if (!this.data.getStyle().getName(styleIndex).equals("")) {
                              this.data.setPrimaryIndex(row);
                              this.data.setLabelIndex(col);
                              this.styleMatch = LegendFormatter.formatNonEmpty(this.data, this.data.getStyle().getName(styleIndex), "String");
                              if (this.styleMatch.equals("true")) {
                                 graphics.setColor(new Color(Integer.parseInt(this.data.getStyle().getValueAt(styleIndex))));
                              }
                           }
                        }
                        // The resulting color is recorded per category so the legend matches what
                        // was painted.
                        this.palette[col % 30] = graphics.getColor().getRGB();
                        GraphicsDrawer.drawBox(graphics, x, y, xWidth, this.barThickness, this.chartType, this.depth, this.barStyle, colorIndex, this.getAlpha(), this.borderStyle, this.fillStyle, true, true, offsetX, offsetY, scale);
                        this.barBounds[row][col][0] = x;
                        this.barBounds[row][col][1] = xWidth;
                        this.barBounds[row][col][2] = y;
                        // Percentage of the bar: against the grand total when not detailed or
                        // single-series, otherwise against the category's positive sum.
                        String valueText = !this.data.isDetailed() || this.totalCount == 1 ? Double.toString(DecimalMath.divide(Double.valueOf(this.values[0][0][col]) * 100.0, this.totals[0]))
                                : Double.toString(DecimalMath.divide(Double.valueOf(this.values[0][row][col]) * 100.0, this.positiveSums[col]));

                        if (this.data.getLegend().getMode() == 0) {
                           // Label mode 0 places the label at the bar end, or its midpoint when
                           // aligned VISIBLE; type 3 is shifted right by two thirds of the depth
                           // to clear the 3D face.
                           x = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? this.x + pixel + (Double.valueOf(this.values[0][row][col]) > 0.0D ? -xWidth / 2 : xWidth / 2) : (this.chartType == 3 ? this.x + pixel + this.depth * 2 / 3 + 1 : this.x + pixel);
                           y = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? y + this.barThickness / 2 : (this.chartType == 3 ? y + this.barThickness / 2 - this.depth / 2 : y + this.barThickness / 2);
                           this.data.getLegend().addPrimaryTextPoint(x, y, col, row, this.values[0][row][col], valueText, this.grouped);
                        } else {
                           x = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? this.x + xWidth / 2 + 1 : (this.chartType == 3 ? this.x + xWidth + this.depth * 2 / 3 + 1 : this.x + xWidth + 2);
                           y = this.data.getLegend().getPosition() == ChartStyle.VISIBLE ? (this.chartType == 3 ? y + this.barThickness / 2 - this.depth / 2 + 3 : y + this.barThickness / 2) : (this.chartType == 3 ? y + this.barThickness / 2 - this.depth / 2 : y + this.barThickness / 2);
                           this.data.getLegend().addPrimaryTextPoint(x, y, col, row, this.values[0][row][col], valueText, this.grouped);
                        }

                        if (this.data.isFlagged()) {
                           // The flagged text is the raw value in label mode 0 and the percentage
                           // otherwise; if formatting throws, the trimmed plain number is used.
                           String trimmed = this.data.getLegend().getMode() == 0 ? TextRenderer.trim(Double.valueOf(this.values[0][row][col])) : TextRenderer.trim(Double.valueOf(valueText));

                           try {
                              this.data.setActive(this.grouped);
                              this.data.setPrimaryIndex(row);
                              this.data.setLabelIndex(col);
                              this.cellLabels[row][col] = LegendFormatter.format(LegendFormatter.formatWith(this.data, trimmed, this.data.getSubtitle(), "NUMBER"), this.data.getTitle());
                           } catch (Exception e) {
                              this.cellLabels[row][col] = trimmed;
                           }
                        }
                     } catch (Exception ignored) {
                     }
                  } else if (this.data.isFlagged()) {
                     this.cellLabels[row][col] = null;
                  }
               }
            }

            this.data.setPalette(palette);
            // The trend line is drawn only for one series with more than one category and data
            // mode 2; the fit uses positions 1..numCols against the plotted values.
            if (this.trendValue && this.numCols > 1 && this.totalCount == 1 && this.data.getMode() == 2) {
               double[] positions = new double[this.numCols];
               double[] samples = new double[this.numCols];

               for (int k = 0; k < this.numCols; ++k) {
                  positions[k] = (double) (k + 1);
                  samples[k] = Double.valueOf(this.strArr[0][0][k]);
               }

               double[] ab = new LinearFit(this.numCols, positions, samples).fit();
               // Line ends are the fitted values at the first and last category, placed at the
               // centre of the first and last category bands.
               int startX = this.x + valueAxis.toPixel(ab[1] * 1.0D + ab[0]);
               int endX = this.x + valueAxis.toPixel(ab[1] * (double) this.numCols + ab[0]);
               int startY = this.y + this.areaHeight * 0 / this.numCols + (this.areaHeight / this.numCols - (spacing + this.barThickness) * this.totalCount + spacing) / 2 + this.barThickness / 2;
               int endY = this.y + this.areaHeight * (this.numCols - 1) / this.numCols + (this.areaHeight / this.numCols - (spacing + this.barThickness) * this.totalCount + spacing) / 2 + this.barThickness / 2;
               graphics.setColor(this.trendColor);
               GraphicsDrawer.drawLine(graphics, startX, startY, endX, endY, this.trendStroke, this.trendThickness, offsetX, offsetY, scale);
            }
            break;
         }
         case 1:
         case 2: {
            this.barThickness = this.gap1;
            // When all groups' bars cannot fit at the requested thickness, each category band
            // becomes a single bar height.
            if (this.areaHeight - this.barThickness * this.numCols * this.numRows < 0) {
               this.barThickness = this.areaHeight / this.numCols;
               if (this.barThickness < 0) {
                  this.barThickness = 1;
               }
            }

            // Top margin inside a category band that centres the numRows bars placed side by side.
            int barOffset = this.numRows > 1 ? (this.areaHeight / this.numCols - this.barThickness * this.numRows) / 2 : (this.areaHeight / this.numCols - this.barThickness) / 2;
            // per group and category: the row of the largest value, then the rows of the positive and negative values
            int[][] largest = new int[this.numRows][this.numCols];
            int[][][] positiveOrder = new int[this.numRows][this.totalCount][this.numCols];
            int[][][] negativeOrder = new int[this.numRows][this.totalCount][this.numCols];
            int[][] lastPositive = new int[this.numRows][this.numCols];
            int[][] lastNegative = new int[this.numRows][this.numCols];

            for (int col = 0; col < this.numCols; ++col) {
               for (int group = this.numRows - 1; group >= 0; --group) {
                  largest[group][col] = 0;
                  int posSlot = this.totalCount - 1;
                  int negSlot = this.totalCount - 1;

                  for (int row = this.totalCount - 1; row >= 0; --row) {
                     // Zero values are treated like missing ones: they are neither ranked nor
                     // drawn.
                     if (this.values[group][row][col] != null && Double.valueOf(this.values[group][row][col]) != 0.0D && this.strArr[group][row][col] != null && Double.valueOf(this.strArr[group][row][col]) != 0.0D && !this.strArr[group][row][col].trim().equals("") && !this.values[group][row][col].trim().equals("")) {
                        // Only a positive value can become the largest; row 0 stays the default
                        // when none is, and the largest bar is drawn with its extra face.
                        if (Double.valueOf(this.strArr[group][row][col]) > Double.valueOf(this.strArr[group][largest[group][col]][col]) && this.values[group][row][col] != null && Double.valueOf(this.strArr[group][row][col]) > 0.0D) {
                           largest[group][col] = row;
                        }

                        if (Double.valueOf(this.values[group][row][col]) >= 0.0D) {
                           // Positive and negative rows are filled from the end of each order
                           // array, in the same descending row order the drawing loop uses.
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

            for (int col = this.numCols - 1; col >= 0; --col) {
               // slot counts down across all groups of this category, giving each series of each
               // group a distinct barBounds row.
               int slot = this.totalCount * this.numRows;

               for (int group = this.numRows - 1; group >= 0; --group) {
                  int posSlot = this.totalCount - 1;
                  int negSlot = this.totalCount - 1;
                  int skipped = 0;

                  for (int row = this.totalCount - 1; row >= 0; --row) {
                     try {
                        --slot;
                        if (this.values[group][row][col] != null && Double.valueOf(this.values[group][row][col]) != 0.0D && this.strArr[group][row][col] != null && Double.valueOf(this.strArr[group][row][col]) != 0.0D && !this.strArr[group][row][col].trim().equals("") && !this.values[group][row][col].trim().equals("")) {
                           int pixel = valueAxis.toPixel(Double.valueOf(this.strArr[group][row][col]));
                           int x = this.x + (pixel < origin ? pixel : origin);
                           int y = this.numCols == 1 ? this.y + (this.areaHeight - this.barThickness * this.numRows) / 2 + group * this.barThickness : this.y + this.areaHeight * col / this.numCols + group * this.barThickness + barOffset;
                           int xWidth = pixel < origin ? origin - pixel : -(origin - pixel);
                           int labelX;
                           if (Double.valueOf(this.values[group][row][col]) >= 0.0D) {
                              // The last positive bar centres its label between its end and the
                              // origin; the others centre it between their own end and that of the
                              // next bar in order.
                              labelX = lastPositive[group][col] == row ? this.x + (valueAxis.toPixel(Double.valueOf(this.strArr[group][row][col])) + origin) / 2 : this.x + (valueAxis.toPixel(Double.valueOf(this.strArr[group][positiveOrder[group][posSlot][col]][col])) + valueAxis.toPixel(Double.valueOf(this.strArr[group][positiveOrder[group][posSlot - 1][col]][col]))) / 2;
                              --posSlot;
                           } else {
                              labelX = lastNegative[group][col] == row ? this.x + (valueAxis.toPixel(Double.valueOf(this.strArr[group][row][col])) + origin) / 2 : this.x + (valueAxis.toPixel(Double.valueOf(this.strArr[group][negativeOrder[group][negSlot][col]][col])) + valueAxis.toPixel(Double.valueOf(this.strArr[group][negativeOrder[group][negSlot - 1][col]][col]))) / 2;
                              --negSlot;
                           }

                           int colorIndex = this.totalCount == 1 ? col : row;
                           graphics.setColor(this.totalCount == 1 ? new Color(colors[col % 30]) : new Color(colors[row % 30]));

                           for (int styleIndex = 0; styleIndex < this.data.getStyle().getSize(); styleIndex++) {
                              if (!this.data.getStyle().getName(styleIndex).equals("")) {
                                 this.data.setSpacing(group);
                                 this.data.setPrimaryIndex(row);
                                 this.data.setLabelIndex(col);
                                 this.styleMatch = LegendFormatter.formatNonEmpty(this.data, this.data.getStyle().getName(styleIndex), "String");
                                 if (this.styleMatch.equals("true")) {
                                    graphics.setColor(new Color(Integer.parseInt(this.data.getStyle().getValueAt(styleIndex))));
                                 }
                              }
                           }

                           palette[col % 30] = graphics.getColor().getRGB();
                           GraphicsDrawer.drawBox(graphics, x, y, xWidth, this.barThickness, this.chartType, this.depth, this.barStyle, colorIndex, this.getAlpha(), this.borderStyle, this.fillStyle, true, row == largest[group][col], offsetX, offsetY, scale);
                           // total of the stack, written after its last bar
                           if (this.enableStack && row == this.totalCount - 1 - skipped && this.barMode == 1) {
                              graphics.setColor(this.colPoint);
                              graphics.setFont(new Font(this.fontName, this.fontSize, this.headerAlign));
                              String totalText = LegendFormatter.format(Double.toString(this.positiveSums[col]), this.valueFormat);
                              int stringWidth = graphics.getFontMetrics().stringWidth(totalText);
                              int textY = y;
                              // headerAlign is used as the font size here, so text taller than the
                              // bar is raised by half the difference and shorter text is lowered.
                              if (this.headerAlign > this.barThickness) {
                                 textY = y - (this.headerAlign - this.barThickness) / 2;
                              } else if (this.headerAlign < this.barThickness) {
                                 textY = y + (this.barThickness - this.headerAlign) / 2;
                              }

                              if (this.chartType == 3) {
                                 textY -= this.depth;
                              }

                              TextRenderer.drawAlignedText(graphics, totalText, x + xWidth + (this.chartType == 3 ? this.depth + 3 : 4), textY, stringWidth, this.headerAlign, 0, 0, offsetX, offsetY, scale);
                           }

                           String valueText = Double.toString(DecimalMath.divide(Double.valueOf(this.values[group][row][col]) * 100.0, this.positiveSums[col]));
                           this.data.getLegend().addPrimaryIndexedPoint(labelX, y + this.barThickness / 2, col, row, group, this.values[group][row][col], valueText, this.grouped);

                           this.barBounds[slot][col][0] = x;
                           this.barBounds[slot][col][1] = xWidth;
                           this.barBounds[slot][col][2] = y;
                           if (this.data.isFlagged()) {
                              String trimmed = this.data.getLegend().getMode() == 0 ? TextRenderer.trim(Double.valueOf(this.values[group][row][col])) : TextRenderer.trim(Double.valueOf(valueText));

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

                           ++skipped;
                        }
                     } catch (Exception ignored) {
                     }
                  }
               }
            }

            // connecting lines between the ends of neighbouring bars
            if (this.numRows == 1 && this.numCols > 1 && this.pageDataB) {
               int zeroPixel = valueAxis.toPixel(0.0);
               int baseX = this.x + (zeroPixel < origin ? zeroPixel : origin);
               int[] lastX = new int[this.numCols];
               for (int col = 0; col < this.numCols; ++col) {
                  lastX[col] = baseX;
               }

               for (int row = 0; row < this.totalCount; ++row) {
                  for (int col = 0; col < this.numCols - 1; ++col) {
                     int startX;
                     int startY;
                     // An x of 0 marks a slot that was never drawn, since every cell is zeroed at
                     // the start of the first draw overload.
                     if (this.barBounds[row][col][0] > 0) {
                        startX = this.barBounds[row][col][0] + this.barBounds[row][col][1];
                        startY = this.barBounds[row][col][2] + this.barThickness;
                     } else {
                        startX = lastX[col];
                        startY = this.y + this.areaHeight * col / this.numCols + barOffset + this.barThickness;
                     }

                     int endX;
                     int endY;
                     if (this.barBounds[row][col + 1][0] > 0) {
                        endX = this.barBounds[row][col + 1][0] + this.barBounds[row][col + 1][1];
                        endY = this.barBounds[row][col + 1][2];
                     } else {
                        endX = lastX[col + 1];
                        endY = this.y + this.areaHeight * (col + 1) / this.numCols + barOffset;
                     }

                     lastX[col] = startX;
                     lastX[col + 1] = endX;
                     Color lineColor;
                     if (this.getConnectorMode() == 0) {
                        lineColor = new Color(colors[row % 30]);
                     } else {
                        lineColor = this.getBackgroundColor();
                     }

                     GraphicsDrawer.drawColoredLine(graphics, startX, startY, endX, endY, this.pageDataC, this.jrfMultiReport, lineColor, offsetX, offsetY, scale);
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
    * Registers one hit rectangle per stored bar, with an evaluated tooltip when node is given and
    * the flagged label text when flag is set; cells never drawn give zero-sized areas.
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
                        this.data.setPrimaryIndex(row);
                        this.data.setLabelIndex(col);

                        tooltip = ChartExpressions.evaluateChartCell(this.data.getReportContext().currentReport, this.data, node, "String");
                     }

                     if (flag) {
                        label = this.cellLabels[row][col];
                     }

                     // Coordinates are scaled after offsetting, to match the scaled drawing.
                     chartGraphics.addBounds((new Rectangle2D.Double(x * scale, y * scale, w * scale, this.barThickness * scale)).getBounds2D(), tooltip, label);
                  }
               }
            }
         }
      }

   }
}
