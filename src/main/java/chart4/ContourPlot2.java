/*
 * Draws each data point as a cross whose size grows with a third depth value. One pass over
 * extraValues finds the largest depth, and a second pass walks every series and column. That
 * second pass maps each point to pixels, registers it with the legend, records a hit box and
 * optional label, and draws its cross. The point holding the largest depth is held back and drawn
 * last, in the black colour that setBlack can replace. hitBoxes and labels are rebuilt on every
 * draw call.
 */
package chart4;

import app.util.GraphicsDrawer;
import chart3.Axis;
import chart3.ChartElement;
import chart3.LegendFormatter;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ContourPlot2 extends Graph
{

  /**
   * Indexed [series][column]; slot 0 holds x minus 5 and slot 1 holds y plus 5 of the point's
   * pixel position, and both stay 0 for points that are skipped.
   */
  int hitBoxes[][][];
  /**
   * Indexed [series][column]; each entry starts as "", becomes null for a missing value when data
   * is flagged, or holds the formatted label.
   */
  String labels[][];
  int pointSizes[] = {2, 4, 7, 6, 5, 3};
  private Color black;

  public ContourPlot2(int first, int second, int third, int fourth, int fifth, int sixth, 
                      int seventh, int eighth, int ninth, boolean firstFlag, 
                      boolean secondFlag, boolean thirdFlag, ChartElement element)
  {
    super(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, firstFlag, secondFlag, thirdFlag, element);
    // Default colour for the largest-depth cross until setBlack is called.
    black = Color.black;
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
    // Both arrays are reallocated and cleared on each draw, so entries from an earlier draw never
    // survive a change in series or column counts.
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
    // Legend capacity is one entry per series-column cell, whether or not the cell is later drawn.
    if(grouped)
      data.getLegend().allocatePrimary(columnCount * seriesCount);
    else
      data.getLegend().allocateSecondary(columnCount * seriesCount);
    double xMin = xAxis.getMin();
    double xRange = xAxis.getMax() - xMin;
    // Worked radius range: with a plot height of 400 and scale 1, radiusRange is 400 / 4 * 0.7 - 4
    // = 66, so radii run from 4 up to 70.
    double factor = 0.69999999999999996D;
    double minRadius = 4D;
    // radii grow from minRadius up to a share of the plot height
    double radiusRange = data.getDrawBounds().height * scale / 4D * factor - minRadius;
    double altBase = 0.0D;
    double maxCenterX = 0.0D;
    double maxCenterY = 0.0D;
    double maxRadius = 0.0D;
    boolean drawMax = false;
    Object shape = null;
    // The maximum is taken over every first-index slice of extraValues, while the drawing loop
    // reads only slice 0, so if the maximum lies in another slice no cross is held back as the top
    // one.
    double minV2 = 1.7976931348623157E+308D;
    double maxV2 = 0.0D;
    int pixelCount = 0;
    for(int i = 0; i < extraValues.length; i++)
    {
      for(int j = 0; j < extraValues[i].length; j++)
      {
        for(int k = 0; k < extraValues[i][j].length; k++)
        {
          // Null or empty depth strings are ignored here, but any other text that does not parse
          // throws out of draw, because this scan has no catch.
          if(extraValues[i][j][k] == null || extraValues[i][j][k].equals(""))
            continue;
          double depthValue = Double.valueOf(extraValues[i][j][k]).doubleValue();
          minV2 = Math.min(minV2, depthValue);
          maxV2 = Math.max(maxV2, depthValue);
        }

      }

    }

    int prevX = -1;
    int prevY = -1;
    for(int series = 0; series < seriesCount; series++)
    {
      // Colours cycle every 30 series, so series 30 reuses series 0's colour.
      g.setColor(new Color(colors[series % 30]));
      // When both modes match and the view is grouped, the selected series is left out entirely.
      if(sameMode && selectedIndex == series && grouped)
        continue;
      prevX = -1;
      prevY = -1;
      for(int grp = 0; grp < columnCount; grp++)
      {
        if(values[0][series][grp] == null || rawValues[0][series][grp] == null || values[0][series][grp].trim().equals("") || rawValues[0][series][grp].trim().equals(""))
        {
          if(data.isFlagged())
            labels[series][grp] = null;
          continue;
        }
        try
        {
          double currentX = Double.valueOf(xValues[grp]).doubleValue();
          double currentY = Double.valueOf(values[0][series][grp]).doubleValue();
          // Points outside either axis range are dropped before legend registration, so they get
          // no hit box and keep the "" label.
          if(xAxis.getMin() > currentX || xAxis.getMax() < currentX || yAxis.getMin() > currentY || yAxis.getMax() < currentY)
            continue;
          int xp = boundsX + xAxis.toPixel(currentX);
          int yp = boundsY + yAxis.toPixel(currentY);
          if(grouped)
            data.getLegend().addPrimaryTextPoint(xp, yp, grp, series, new StringBuffer().append("(").append(xValues[grp]).append(",").append(values[0][series][grp]).append(")").toString(), null, grouped);
          else
            data.getLegend().addSecondaryPoint(xp, yp, grp, data.getSeriesIndex(), new StringBuffer().append("(").append(xValues[grp]).append(",").append(values[0][series][grp]).append(")").toString(), grouped);
          hitBoxes[series][grp][0] = xp - 5;
          hitBoxes[series][grp][1] = yp + 5;
          if(data.isFlagged())
          {
            String oldLabel = new StringBuffer().append("(").append(xValues[grp]).append(",").append(values[0][series][grp]).append(")").toString();
            try
            {
              // The series, column and active flag are set on data before it is handed to the
              // formatter; on any formatting error the plain "(x,y)" text is kept.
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
          boolean isMax;
          // A missing or unparsable depth throws here and is caught below, after the legend entry,
          // hit box and label for this point are already set.
          double v = Double.valueOf(extraValues[0][series][grp]).doubleValue();
          // An exact match with the maximum marks the point; when several points tie, the first one
          // in loop order takes the top slot and the others are drawn normally.
          isMax = v == maxV2 && !drawMax;
          // With maxV2 = 10, a depth of 5 and radiusRange 66, the radius is 5 / 10 * 66 + 4 = 37,
          // while the maximum depth gets 70.
          double radius = (Double.valueOf(extraValues[0][series][grp]) - altBase) / (maxV2 - altBase) * radiusRange + minRadius;
          if(isMax)
          {
            // the largest point is drawn last, on top of the others
            drawMax = true;
            maxCenterX = xOffset + xp * scale;
            maxCenterY = yOffset + yp * scale;
            maxRadius = radius;
          } else
          {
            // Positions are scaled from chart pixels and then shifted by the offsets; the radius
            // is not multiplied by scale here.
            GraphicsDrawer.drawCross(g, (int)(xOffset + xp * scale), (int)(yOffset + yp * scale), (int)radius, borderStyle, fillStyle, null, isMax, scale);
          }
          prevX = xp;
          prevY = yp;
        }
        catch(Exception eOut)
        {
          // points that cannot be parsed are skipped
        }
      }

    }

    // Drawing the held-back cross after all series keeps it above every other cross.
    if(drawMax)
    {
      g.setColor(black);
      GraphicsDrawer.drawCross(g, (int)maxCenterX, (int)maxCenterY, (int)maxRadius, borderStyle, fillStyle, null, true, scale);
    }
  }

  /**
   * Takes effect at the next draw, since the colour is read only when the largest cross is
   * painted.
   */
  public final void setBlack(Color color)
  {
    black = color;
  }

}
