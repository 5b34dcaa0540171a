/*
 * Draws a series as points joined by segments, placing each point from numeric x labels and values
 * through the element's two axes. draw records each point in the element's legend: on the first
 * call it adds annotations, and on later calls it moves the existing ones in the same order. It
 * also stores a hit point and label per cell in cellBounds and cellLabels. drawDetailed reads
 * those arrays to register small ellipse hotspots on a ChartGraphics, so draw must run first. With
 * a single series in variant 2, draw can add a least-squares trend line across the x-axis range.
 */
package chart4;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import chart3.Annotation;
import chart3.Axis;
import chart3.ChartElement;
import chart3.LegendFormatter;
import app.expr.ChartExpressions;
import graphics.ChartGraphics;
import app.expr.node.ReportNode;
import app.util.GraphicsDrawer;
import app.util.LinearFit;

public class LineGraph extends Graph
{

    /**
     * seriesStyles is the cycle of six marker shapes used when distinct markers are on; series j2
     * gets entry j2 % 6.
     */
    public LineGraph(int i, int j, int k, int l, int i1, int j1, int k1, int l1, 
            int i2, boolean flag, boolean flag1, boolean flag2, ChartElement chartelement)
    {
        super(i, j, k, l, i1, j1, k1, l1, i2, flag, flag1, flag2, chartelement);
        seriesStyles = (new int[] {
            2, 4, 7, 6, 5, 3
        });
    }

    /**
     * i, j and d are passed unchanged to every GraphicsDrawer call along with the coordinates.
     */
    public final void draw(Graphics g, int i, int j, double d)
    {
        boolean flag = true;
        Rectangle rectangle = data.getDrawBounds();
        boundsX = rectangle.x;
        boundsY = rectangle.y;
        boundsWidth = rectangle.width;
        boundsHeight = rectangle.height;
        // Marker size argument: the element's margin in variant 3, otherwise 1.
        int k = data.getCachedVariant() != 3 ? 1 : data.getMargin();
        Axis axis = data.getDecoration().getAxis(0);
        Axis axis1 = data.getDecoration().getAxis(1);
        // Both arrays are rebuilt on each call. Skipped cells keep bounds (0, 0) and label "", or
        // null when the element is flagged.
        cellBounds = new int[seriesCount][columnCount][2];
        cellLabels = new String[seriesCount][columnCount];
        for(int l = 0; l < seriesCount; l++)
        {
            for(int i1 = 0; i1 < columnCount; i1++)
            {
                cellLabels[l][i1] = "";
                for(int i3 = 0; i3 < 2; i3++)
                    cellBounds[l][i1][i3] = 0;

            }

        }

        // When both modes are equal, grouped drawing skips the selected series.
        boolean flag1 = firstMode == secondMode;
        boolean flag2 = false;
        boolean flag3 = false;
        // The legend arrays are allocated only once. On later draws flag2 or flag3 switches to
        // moving existing annotations, and j1 walks them in the order they were added. This works
        // only while the cells skipped and their order stay the same between draws.
        if(grouped)
        {
            if(data.getLegend().getPrimaryPoints() == null)
                data.getLegend().allocatePrimary(columnCount * seriesCount);
            else
                flag2 = true;
        } else
        if(data.getLegend().getSecondaryPoints() == null)
            data.getLegend().allocateSecondary(columnCount * seriesCount);
        else
            flag3 = true;
        int j1 = 0;
        int k1 = 0;
        for(int j2 = 0; j2 < seriesCount; j2++)
        {
            // Series colours repeat every 30 series.
            g.setColor(new Color(colors[j2 % 30]));
            if(flag1 && selectedIndex == j2 && grouped)
                continue;
            int i2 = -1;
            int j3 = -1;
            for(int k3 = 0; k3 < columnCount; k3++)
            {
                if(grouped)
                {
                    if(values[0][j2][k3] == null || rawValues[0][j2][k3] == null || values[0][j2][k3].trim().equals("") || rawValues[0][j2][k3].trim().equals(""))
                    {
                        if(data.isFlagged())
                            cellLabels[j2][k3] = null;
                        continue;
                    }
                } else
                if(values[0][j2][k3] == null || rawValues[0][selectedIndex][k3] == null || values[0][j2][k3].trim().equals("") || rawValues[0][selectedIndex][k3].trim().equals(""))
                {
                    if(data.isFlagged())
                        cellLabels[j2][k3] = null;
                    continue;
                }
                try
                {
                    // x labels must parse as numbers; a label that does not throws and clears
                    // flag.
                    int k4 = boundsX + axis.toPixel(Double.valueOf(xValues[k3]).doubleValue());
                    int l4 = boundsY + axis1.toPixel(Double.valueOf(values[0][j2][k3]).doubleValue());
                    if(grouped)
                    {
                        if(flag2)
                        {
                            Annotation annotation = data.getLegend().getPrimaryPoints()[j1++];
                            annotation.setX(k4);
                            annotation.setY(l4);
                        } else
                        {
                            data.getLegend().addPrimaryTextPoint(k4, l4, k3, j2, "(" + xValues[k3] + "," + values[0][j2][k3] + ")", ((String) (null)), grouped);
                        }
                    } else
                    if(flag3)
                    {
                        Annotation annotation1 = data.getLegend().getSecondaryPoints()[j1++];
                        annotation1.setX(k4);
                        annotation1.setY(l4);
                    } else
                    {
                        data.getLegend().addSecondaryPoint(k4, l4, k3, data.getSeriesIndex(), "(" + xValues[k3] + "," + values[0][j2][k3] + ")", grouped);
                    }
                    // The hit point is the data point moved 5 px left and 5 px down; drawDetailed
                    // builds its ellipse from it.
                    cellBounds[j2][k3][0] = k4 - 5;
                    cellBounds[j2][k3][1] = l4 + 5;
                    if(data.isFlagged())
                    {
                        String s = "(" + xValues[k3] + "," + values[0][j2][k3] + ")";
                        try
                        {
                            data.setActive(grouped);
                            data.setPrimaryIndex(j2);
                            data.setLabelIndex(k3);
                            cellLabels[j2][k3] = LegendFormatter.format(LegendFormatter.formatWith(data, s, data.getSubtitle(), "STRING"), data.getTitle());
                        }
                        catch(Exception exception)
                        {
                            cellLabels[j2][k3] = s;
                        }
                    }
                    k1++;
                    // A segment is drawn only when a previous point exists, and the marker for
                    // that previous point is drawn with it.
                    if(i2 != -1 && j3 != -1)
                    {
                        // Outside variant 3 a plain thick line is drawn, and fill style 0 draws no
                        // segment at all.
                        if(data.getCachedVariant() != 3 || fillStyle == 0)
                        {
                            if(fillStyle != 0)
                                GraphicsDrawer.drawThickLine(g, i2, j3, k4, l4, borderStyle, fillStyle, i, j, d);
                        } else
                        {
                            // Variant 3 draws a four-point shape shifted by the margin. For
                            // example, prev (10, 50), current (30, 40) and margin 4 give xs 10,
                            // 14, 34, 30 and ys 50, 46, 36, 40.
                            int ai[] = {
                                i2, i2 + sourceMode, k4 + sourceMode, k4
                            };
                            int ai2[] = {
                                j3, j3 - sourceMode, l4 - sourceMode, l4
                            };
                            GraphicsDrawer.drawPolylineStyled(g, ai, ai2, borderStyle, fillStyle, i, j, d, extraStyle);
                        }
                        if(getDistinctMarkers())
                            GraphicsDrawer.drawMarker(g, i2, j3, getAlpha(), seriesStyles[j2 % 6], lineWidth, k, i, j, d);
                        else
                            GraphicsDrawer.drawMarker(g, i2, j3, getAlpha(), pointShape, lineWidth, k, i, j, d);
                    }
                    // The last column's point gets its own marker, because no later segment would
                    // draw one.
                    if(k3 == columnCount - 1)
                        if(getDistinctMarkers())
                            GraphicsDrawer.drawMarker(g, k4, l4, getAlpha(), seriesStyles[j2 % 6], lineWidth, k, i, j, d);
                        else
                            GraphicsDrawer.drawMarker(g, k4, l4, getAlpha(), pointShape, lineWidth, k, i, j, d);
                    i2 = k4;
                    j3 = l4;
                }
                catch(Exception exception1)
                {
                    flag = false;
                }
                // flag is never reset during a call. After the first failed parse these extra
                // markers stop for every later cell and series.
                if(flag)
                    if(getDistinctMarkers())
                        GraphicsDrawer.drawMarker(g, i2, j3, getAlpha(), seriesStyles[j2 % 6], lineWidth, k, i, j, d);
                    else
                        GraphicsDrawer.drawMarker(g, i2, j3, getAlpha(), pointShape, lineWidth, k, i, j, d);
            }

        }

        // The trend line needs the trend setting on, at least two columns, a single series and
        // variant 2.
        if(trendLine && columnCount > 1 && seriesCount == 1)
        {
            if(data.getVariant() == 2)
            {
                double ad[] = new double[columnCount];
                double ad1[] = new double[columnCount];
                int n = 0;
                // Cells whose x or y cannot be parsed are skipped, and n counts the pairs kept.
                for(int i4 = 0; i4 < columnCount; i4++)
                {
                    try
                    {
                        double x = Double.valueOf(xValues[i4]).doubleValue();
                        ad1[n] = Double.valueOf(values[0][0][i4]).doubleValue();
                        ad[n++] = x;
                    }
                    catch(Exception exception2) { }
                }

                if(n < 2)
                    return;
                // The fit is read as y = ad2[1]·x + ad2[0] and evaluated at the x-axis ends. For
                // example, slope 2, intercept 1 and an axis from 0 to 10 give y from 1 to 21.
                LinearFit linearfit = new LinearFit(n, ad, ad1);
                double ad2[] = linearfit.fit();
                int j4 = boundsY + axis1.toPixel(ad2[1] * axis.getMin() + ad2[0]);
                int l3 = boundsY + axis1.toPixel(ad2[1] * axis.getMax() + ad2[0]);
                int j5 = boundsX + axis.toPixel(axis.getMin());
                int k5 = boundsX + axis.toPixel(axis.getMax());
                g.setColor(trendColor);
                GraphicsDrawer.drawThickLine(g, j5, j4, k5, l3, trendStroke, trendThickness, i, j, d);
            }
        }
    }

    /**
     * Does nothing unless g is a ChartGraphics and draw has filled cellBounds. i and j shift each
     * stored point, and d scales it.
     */
    public final void drawDetailed(Graphics g, int i, int j, double d, ReportNode reportnode, boolean flag)
    {
        if(g instanceof ChartGraphics)
        {
            int k = 0;
            int l = 0;
            int i1 = 0;
            String s = "";
            String s1 = "";
            ChartGraphics chartgraphics = (ChartGraphics)g;
            if(cellBounds != null)
            {
                for(int j1 = 0; j1 < cellBounds.length; j1++)
                {
                    if(cellBounds[j1] != null)
                    {
                        for(int k1 = 0; k1 < cellBounds[j1].length; k1++)
                        {
                            int l1 = cellBounds[j1][k1][0] + i;
                            int i2 = cellBounds[j1][k1][1] + j;
                            // With a report node, each cell's text comes from evaluating that node
                            // against the element, after its series and label indexes are set to
                            // this cell.
                            if(reportnode != null)
                            {
                                data.setPrimaryIndex(j1);
                                data.setLabelIndex(k1);
                                s = ChartExpressions.evaluateChartCell(data.getViewer().currentReport, data, reportnode, "String");
                            }
                            // With flag set, the shape's second text is the label draw stored,
                            // which may be null for skipped cells.
                            if(flag)
                                s1 = cellLabels[j1][k1];
                            // For example, with d = 1 and offsets 0, a stored point (95, 55) gives
                            // a 5×5 ellipse at (100, 45).
                            chartgraphics.addShape(new Ellipse2D.Double((double)l1 * d + 5D, (double)i2 * d - 5D * d - 5D, 5D * d, 5D * d), s, s1);
                        }

                    }
                }

            }
        }
    }

    /**
     * Indexed [series][column][x or y]. It stays null until the first draw.
     */
    int cellBounds[][][];
    /**
     * Tooltip-style text per cell, built by draw only when the element is flagged.
     */
    String cellLabels[][];
    int seriesStyles[];
}
