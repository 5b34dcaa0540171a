/*
 * Plots a curve for each series by sampling ScaleTable.scaledValue at whole-number steps from
 * rangeStart to rangeEnd and joining the samples with straight lines. The setters supply the range
 * and the curve parameters that draw reads, while the draw bounds and both axes come from the
 * shared data object on each call. A series is skipped only when both modes match, the chart is
 * grouped and the series is the selected index.
 */
package chart4;

import app.util.GraphicsDrawer;
import app.util.ScaleTable;
import chart3.Axis;
import chart3.ChartElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class FunctionPlot extends Graph {
   int[][][] points;
   String[][] cellLabels;
   int[] shapeOrder = new int[]{2, 4, 7, 6, 5, 3};
   String label;
   String colorName;
   /**
    * Passed to scaledValue as a curve parameter; the stroke comes from borderStyle and fillStyle
    * instead.
    */
   double lineWidth;
   double minValue;
   /**
    * Both range ends are truncated to int when sampling.
    */
   double rangeStart;
   double rangeEnd;

   public FunctionPlot(int id, int left, int top, int width, int height, int seriesCount, int categoryCount, int groupCount, int mode, boolean stacked, boolean labeled, boolean threeD, ChartElement element) {
      super(id, left, top, width, height, seriesCount, categoryCount, groupCount, mode, stacked, labeled, threeD, element);
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void setColorName(String colorName) {
      this.colorName = colorName;
   }

   public final String getColorName() {
      return this.colorName;
   }

   public final void setLineWidth(double lineWidth) {
      this.lineWidth = lineWidth;
   }

   public final double getLineWidth2() {
      return this.lineWidth;
   }

   public final void setMinValue(double minValue) {
      this.minValue = minValue;
   }

   public final double getMinValue() {
      return this.minValue;
   }

   public final void setRangeStart(double rangeStart) {
      this.rangeStart = rangeStart;
   }

   public final double getRangeStart() {
      return this.rangeStart;
   }

   public final void setRangeEnd(double rangeEnd) {
      this.rangeEnd = rangeEnd;
   }

   public final double getRangeEnd() {
      return this.rangeEnd;
   }

   /**
    * Redraws every eligible series in its own colour; all series sample the same x values.
    */
   public final void draw(Graphics graphics, int offsetX, int offsetY, double scale) {
      Rectangle bounds = this.data.getDrawBounds();
      this.boundsX = bounds.x;
      this.boundsY = bounds.y;
      this.boundsWidth = bounds.width;
      this.boundsHeight = bounds.height;
      int depthFactor = this.data.getCachedVariant() == 3 ? this.data.getMargin() : 1;
      Axis xAxis = this.data.getDecoration().getAxis(0);
      Axis yAxis = this.data.getDecoration().getAxis(1);
      this.points = new int[this.seriesCount][this.columnCount][2];
      this.cellLabels = new String[this.seriesCount][this.columnCount];

      for (int row = 0; row < this.seriesCount; ++row) {
         for (int col = 0; col < this.columnCount; ++col) {
            this.cellLabels[row][col] = "";

            for (int k = 0; k < 2; ++k) {
               this.points[row][col][k] = 0;
            }
         }
      }

      // 1 when the two modes match, 0 otherwise.
      int sameMode = this.firstMode == this.secondMode ? 1 : 0;
      // Grouped charts reserve primary legend anchors and others reserve secondary ones, one per
      // cell.
      if (this.grouped) {
         this.data.getLegend().allocatePrimary(this.columnCount * this.seriesCount);
      } else {
         this.data.getLegend().allocateSecondary(this.columnCount * this.seriesCount);
      }

      for (int series = 0; series < this.seriesCount; ++series) {
         graphics.setColor(new Color(colors[series % 30]));
         if (sameMode == 0 || this.selectedIndex != series || !this.grouped) {
            int prevX = -1;
            int prevY = -1;
            // about one hundred steps across the range
            int step = (int) (this.rangeEnd - this.rangeStart) / 100;
            if (step < 1) {
               step = 1;
            }

            // x runs over integers from the truncated start up to the truncated end; the end
            // itself is sampled only when the width is a multiple of step.
            for (int value = (int) this.rangeStart; value <= (int) this.rangeEnd; value += step) {
               int pointX = this.boundsX + xAxis.toPixel((double) value);
               // Both axes return pixel offsets, which are added to the corner of the draw bounds.
               int pointY = this.boundsY + yAxis.toPixel(ScaleTable.scaledValue(1, value, this.lineWidth, this.minValue));
               // The first sample is joined to itself, so the first drawLine call draws a
               // zero-length segment.
               if (value == (int) this.rangeStart) {
                  prevX = pointX;
                  prevY = pointY;
               }

               GraphicsDrawer.drawLine(graphics, prevX, prevY, pointX, pointY, this.borderStyle, this.fillStyle, offsetX, offsetY, scale);
               // Both branches move the previous point to this sample.
               if (prevX != -1 && prevY != -1) {
                  prevX = pointX;
                  prevY = pointY;
               } else {
                  prevX = pointX;
                  prevY = pointY;
               }
            }
         }
      }
   }
}
