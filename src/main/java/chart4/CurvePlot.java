/*
 * Draws a sampled curve for each series whose shape comes from ScaleTable rather than from the
 * chart's stored values. Before draw, setters store the x span to sample and two y ranges. The
 * mode picks which of those ranges is passed to ScaleTable.scale. draw walks whole-number x
 * positions from xStart to xEnd and joins successive samples with thick line segments. The legend
 * storage is sized here, but no points are added to it.
 */
package chart4;

import app.util.GraphicsDrawer;
import app.util.ScaleTable;
import chart3.Axis;
import chart3.ChartElement;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class CurvePlot extends Graph
{

  int hitBoxes[][][];
  String labels[][];
  int pointSizes[] = {2, 4, 7, 6, 5, 3};
  String setColorValue;
  String width;
  double valueMin;
  double valueMax;
  double xStart;
  double xEnd;
  /**
   * Defaults to 1, which makes draw use valueMin and valueMax; 0 switches draw to altMin and
   * altMax.
   */
  int mode = 1;
  String label;
  String legend;
  double altMin;
  double altMax;

  public CurvePlot(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth, int ninth, boolean firstFlag, boolean secondFlag, boolean thirdFlag, ChartElement element)
  {
    super(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, firstFlag, secondFlag, thirdFlag, element);
  }


  public final void setSetColor(String color)
  {
    setColorValue = color;
  }

  public final String getSetColor()
  {
    return setColorValue;
  }

  public final void setWidth(String width)
  {
    this.width = width;
  }

  public final String getWidth()
  {
    return width;
  }

  /**
   * Used as the lower bound passed to ScaleTable.scale when mode is not 0.
   */
  public final void setValueMin(double d)
  {
    valueMin = d;
  }

  public final double getValueMin()
  {
    return valueMin;
  }

  public final void setValueMax(double d)
  {
    valueMax = d;
  }

  public final double getValueMax()
  {
    return valueMax;
  }

  /**
   * Start of the sampled x span; it is truncated to an int before sampling.
   */
  public final void setXStart(double d)
  {
    xStart = d;
  }

  public final double getXStart()
  {
    return xStart;
  }

  public final void setXEnd(double x)
  {
    xEnd = x;
  }

  /**
   * Used as the lower bound passed to ScaleTable.scale only when mode is 0.
   */
  public final void setAltMin(double y)
  {
    altMin = y;
  }

  public final double getAltMin()
  {
    return altMin;
  }

  public final void setAltMax(double y)
  {
    altMax = y;
  }

  public final double getAltMax()
  {
    return altMax;
  }

  /**
   * Any value other than 0 behaves like 1 in draw.
   */
  public final void setMode(int m)
  {
    mode = m;
  }

  public final int getMode()
  {
    return mode;
  }

  public final void setLabel(String s)
  {
    label = s;
  }

  public final String getLabel()
  {
    return label;
  }

  public final void setLegend(String s)
  {
    legend = s;
  }

  public final String getLegend()
  {
    return legend;
  }

  public final void draw(Graphics g, int xOffset, int yOffset, double scale)
  {
    boolean plotData = true;
    Rectangle rectangle = data.getDrawBounds();
    boundsX = rectangle.x;
    boundsY = rectangle.y;
    boundsWidth = rectangle.width;
    boundsHeight = rectangle.height;
    int step = 1;
    if(data.getCachedVariant() == 3)
      step = data.getMargin();
    Axis xAxis = data.getDecoration().getAxis(0);
    Axis yAxis = data.getDecoration().getAxis(1);
    // Hit boxes and labels are reset to zero and "" on each draw, and this class never fills them
    // further.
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
      // Each series is painted in its own colour, cycling after 30 series, even though every
      // series traces the same sampled curve.
      g.setColor(new Color(colors[series % 30]));
      if(sameMode && selectedIndex == series && grouped)
        continue;
      int prevX = -1;
      int prevY = -1;
      // sample the curve at about 100 points across the x range
      int stepX = Math.max(1, (int)(xEnd - xStart) / 100);
      // If xEnd is below xStart, the loop never runs and nothing is drawn for the series.
      for(int xValue = (int)xStart; xValue <= (int)xEnd; xValue += stepX)
      {
        int pixelX = boundsX + xAxis.toPixel(xValue);
        int pixelY;
        if(mode == 0)
          pixelY = boundsY + yAxis.toPixel(ScaleTable.scale(0, xValue, altMin, altMax));
        else
          pixelY = boundsY + yAxis.toPixel(ScaleTable.scale(1, xValue, valueMin, valueMax));
        // On the first sample the previous point is set to the current one, so the first segment
        // drawn has zero length rather than starting at -1, -1.
        if(xValue == (int)xStart)
        {
          prevX = pixelX;
          prevY = pixelY;
        }
        GraphicsDrawer.drawThickLine(g, prevX, prevY, pixelX, pixelY, borderStyle, fillStyle, xOffset, yOffset, scale);
        // Either way the current sample becomes the start of the next segment.
        if(prevX != -1 && prevY != -1)
        {
          prevX = pixelX;
          prevY = pixelY;
        } else
        {
          prevX = pixelX;
          prevY = pixelY;
        }
      }

    }

  }
}
