/*
 * Plots each series as markers at (x, value) positions. When xScaleMode is 1, the x value is
 * passed through ScaleTable.scale before axis mapping. draw resets the per-point hit boxes and
 * labels, then walks each series across its columns. For each parsable point it registers a legend
 * entry, records a hit box and, when data is flagged, a formatted label. Markers trail one point
 * behind, so the last valid point of each series is drawn after its columns end.
 */
package chart4;

import app.util.GraphicsDrawer;
import app.util.ScaleTable;
import chart3.Axis;
import chart3.ChartElement;
import chart3.LegendFormatter;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class LabeledPointPlot extends Graph
{

  /**
   * Defaults to 1, which routes x values through ScaleTable.scale; any other value uses the raw x.
   */
  int xScaleMode;
  int height;
  /**
   * Indexed [series][column]; slot 0 holds the marker's x minus 5 and slot 1 its y plus 5.
   */
  int hitBoxes[][][];
  /**
   * Entries start as ""; a missing value under a flagged data object sets null, and otherwise a
   * flagged point gets the formatted text or the plain "(x,y)" fallback.
   */
  String labels[][];

  public LabeledPointPlot(int first, int second, int third, int fourth, int fifth, int sixth, 
                          int seventh, int eighth, int ninth, boolean firstFlag, 
                          boolean secondFlag, boolean thirdFlag, ChartElement element)
  {
    super(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, firstFlag, secondFlag, thirdFlag, element);
    xScaleMode = 1;
    height = 0;
  }

  public final void setXScaleMode(int i)
  {
    xScaleMode = i;
  }

  public final int getXScaleMode()
  {
    return xScaleMode;
  }

  public final void setHeight(int i)
  {
    height = i;
  }

  public final int getHeight()
  {
    return height;
  }

  public final void draw(Graphics g, int xOffset, int yOffset, double scale)
  {
    boolean plotData = true;
    Rectangle bounds = data.getDrawBounds();
    boundsX = bounds.x;
    boundsY = bounds.y;
    boundsWidth = bounds.width;
    boundsHeight = bounds.height;
    int step = 1;
    if(data.getCachedVariant() == 3)
      step = data.getMargin();
    Axis xAxis = data.getDecoration().getAxis(0);
    Axis yAxis = data.getDecoration().getAxis(1);
    // Pixel coordinates of the point being processed, kept across series and columns.
    int currentSeriesX = -1;
    int currentSeriesY = -1;
    hitBoxes = new int[seriesCount][columnCount][2];
    labels = new String[seriesCount][columnCount];
    for(int row = 0; row < seriesCount; row++)
    {
      for(int col = 0; col < columnCount; col++)
      {
        labels[row][col] = "";
        for(int k = 0; k < 2; k++)
          hitBoxes[row][col][k] = 0;

      }

    }

    boolean sameMode = firstMode == secondMode;
    if(grouped)
      data.getLegend().allocatePrimary(columnCount * seriesCount);
    else
      data.getLegend().allocateSecondary(columnCount * seriesCount);
    int pixelCount = 0;
    for(int series = 0; series < seriesCount; series++)
    {
      g.setColor(new Color(colors[series % 30]));
      // In grouped view with matching modes, the selected series is skipped, so it gets no
      // markers, hit boxes or formatted labels.
      if(sameMode && selectedIndex == series && grouped)
        continue;
      // The previous-point state is reset per series, so markers never carry over from one series
      // to the next.
      int prevX = -1;
      int prevY = -1;
      for(int grp = 0; grp < columnCount; grp++)
      {
        // A missing or blank value in either values or rawValues skips the column without
        // disturbing the previous point, so the pending marker still gets drawn later.
        if(values[0][series][grp] == null || rawValues[0][series][grp] == null || values[0][series][grp].trim().equals("") || rawValues[0][series][grp].trim().equals(""))
        {
          if(data.isFlagged())
            labels[series][grp] = null;
          continue;
        }
        try
        {
          // No axis-range check is made, so out-of-range points are still mapped, registered and
          // drawn.
          if(xScaleMode == 1)
            currentSeriesX = boundsX + xAxis.toPixel(ScaleTable.scale(Double.valueOf(xValues[grp]).doubleValue()));
          else
            currentSeriesX = boundsX + xAxis.toPixel(Double.valueOf(xValues[grp]).doubleValue());
          currentSeriesY = boundsY + yAxis.toPixel(Double.valueOf(values[0][series][grp]).doubleValue());
          if(grouped)
            data.getLegend().addPrimaryTextPoint(currentSeriesX, currentSeriesY, grp, series, new StringBuffer().append("(").append(xValues[grp]).append(",").append(values[0][series][grp]).append(")").toString(), null, grouped);
          else
            data.getLegend().addSecondaryPoint(currentSeriesX, currentSeriesY, grp, data.getSeriesIndex(), new StringBuffer().append("(").append(xValues[grp]).append(",").append(values[0][series][grp]).append(")").toString(), grouped);
          hitBoxes[series][grp][0] = currentSeriesX - 5;
          hitBoxes[series][grp][1] = currentSeriesY + 5;
          if(data.isFlagged())
          {
            String oldLabel = new StringBuffer().append("(").append(xValues[grp]).append(",").append(values[0][series][grp]).append(")").toString();
            try
            {
              // The active flag, series and column are set on data before the formatter receives
              // it, so each label is built for this exact cell.
              data.setActive(grouped);
              data.setPrimaryIndex(series);
              data.setLabelIndex(grp);
              String newLabel = LegendFormatter.formatWith(data, oldLabel, data.getSubtitle(), "STRING");
              newLabel = LegendFormatter.format(newLabel, data.getTitle());
              labels[series][grp] = newLabel;
            }
            catch(Exception eformat)
            {
              labels[series][grp] = oldLabel;
            }
          }
          pixelCount++;
          // Markers are drawn one point late: each point draws its predecessor, and the final
          // valid point of the series is drawn once the columns are exhausted.
          if(prevX != -1 && prevY != -1)
          {
            GraphicsDrawer.drawMarker(g, prevX, prevY, getAlpha(), pointShape, lineWidth, step, xOffset, yOffset, scale);
            prevX = currentSeriesX;
            prevY = currentSeriesY;
          } else
          {
            prevX = currentSeriesX;
            prevY = currentSeriesY;
          }
        }
        catch(Exception eOut)
        {
          // A parse failure leaves the previous point unchanged, so the pending marker is still
          // drawn by the next valid point or after the loop.
          plotData = false;
        }
      }
      // A series with a single valid point draws it only here; a series with none draws nothing.
      if(prevX != -1 && prevY != -1)
        GraphicsDrawer.drawMarker(g, prevX, prevY, getAlpha(), pointShape, lineWidth, step, xOffset, yOffset, scale);

    }

  }

}
