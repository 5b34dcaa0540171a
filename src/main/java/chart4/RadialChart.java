/*
 * Converts each series' values into points on evenly spaced spokes around the plot centre. It
 * joins them as a filled polygon or a closed line loop and puts a marker on each point. Every
 * point is stored in cellPoints, and drawDetailed registers an 8-pixel circle around each stored
 * point with its tooltip text, so draw must run before drawDetailed.
 */
package chart4;

import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import app.util.GraphicsDrawer;
import chart3.Axis;
import chart3.ChartElement;
import graphics.ChartGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * Radar chart: each column is a spoke from the centre of the plot, starting straight up and
 * stepping clockwise as Axis draws the spokes, and each series is the polygon through its values
 * on the spokes, filled at the graph's alpha when a fill is set, with a marker on every value.
 */
public class RadialChart extends Graph
{

    public RadialChart(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
            int i2, boolean flag, boolean flag1, boolean flag2, ChartElement chartelement)
    {
        super(i, j, k, l, i1, j1, k1, l1, i2, flag, flag1, flag2, chartelement);
    }

    public final void draw(Graphics g, int i, int j, double d)
    {
        Rectangle rectangle = data.getDrawBounds();
        boundsX = rectangle.x;
        boundsY = rectangle.y;
        boundsWidth = rectangle.width;
        boundsHeight = rectangle.height;
        Axis axis = data.getDecoration().getAxis(1);
        int k = boundsX + boundsWidth / 2;
        int l = boundsY + boundsHeight / 2;
        // Indexed by series and then column, each entry holds an {x, y} pair; skipped series and
        // unparseable values leave null.
        cellPoints = new int[seriesCount][columnCount][];
        if(columnCount == 0)
            return;
        boolean flag = firstMode == secondMode;
        for(int i1 = 0; i1 < seriesCount; i1++)
        {
            // Same rule as the other graphs: with equal modes and grouping on, the selected series
            // is not drawn.
            if(flag && selectedIndex == i1 && grouped)
                continue;
            int ai[] = new int[columnCount];
            int ai1[] = new int[columnCount];
            // j1 counts the parsed values only. Unparseable values are dropped, so their
            // neighbours are joined directly.
            int j1 = 0;
            for(int k1 = 0; k1 < columnCount; k1++)
            {
                double d1;
                try
                {
                    d1 = Double.valueOf(values[0][i1][k1].trim()).doubleValue();
                }
                catch(Exception exception)
                {
                    continue;
                }
                // The angle starts at pi/2 and falls by 2pi / columnCount per column. For example,
                // with four columns, column 1 has angle 0, which is the spoke pointing right.
                double d2 = 1.5707963267948966D - (6.2831853071795862D * k1) / columnCount;
                // The radius is how far the value's pixel row lies above the centre row. For
                // example, centre 150, boundsY 50 and toPixel 40 give 150 - 90 = 60.
                int l1 = l - (boundsY + axis.toPixel(d1));
                ai[j1] = k + (int)Math.round(l1 * Math.cos(d2));
                // Subtracting the sine puts positive angles above the centre, because screen y
                // grows downward.
                ai1[j1] = l - (int)Math.round(l1 * Math.sin(d2));
                cellPoints[i1][k1] = new int[] {
                    ai[j1], ai1[j1]
                };
                j1++;
            }

            g.setColor(new Color(colors[i1 % 30]));
            // A fill needs at least three points; copyOf trims the arrays to the j1 parsed points.
            if(extraStyle != 0 && j1 > 2)
            {
                GraphicsDrawer.drawPolygonOutline(g, java.util.Arrays.copyOf(ai, j1), java.util.Arrays.copyOf(ai1, j1), data.getVariant(), 0, 0, i1, getAlpha(), borderStyle, fillStyle, i, j, d);
            } else
            {
                // The modulo closes the loop back to the first point; with exactly two points, the
                // one segment is drawn in both directions.
                for(int i2 = 0; i2 < j1 && j1 > 1; i2++)
                    GraphicsDrawer.drawThickLine(g, ai[i2], ai1[i2], ai[(i2 + 1) % j1], ai1[(i2 + 1) % j1], borderStyle, fillStyle, i, j, d);

            }
            for(int j2 = 0; j2 < j1; j2++)
                GraphicsDrawer.drawMarker(g, ai[j2], ai1[j2], getAlpha(), pointShape, lineWidth, 1, i, j, d);

        }
    }

    public final void drawDetailed(Graphics g, int i, int j, double d, ReportNode reportnode, boolean flag)
    {
        if(!(g instanceof ChartGraphics) || cellPoints == null)
            return;
        ChartGraphics chartgraphics = (ChartGraphics)g;
        for(int k = 0; k < cellPoints.length; k++)
        {
            for(int l = 0; l < cellPoints[k].length; l++)
            {
                int ai[] = cellPoints[k][l];
                if(ai == null)
                    continue;
                String s = "";
                if(reportnode != null)
                {
                    data.setPrimaryIndex(k);
                    data.setLabelIndex(l);
                    s = ChartExpressions.evaluateChartCell(data.getViewer().currentReport, data, reportnode, "String");
                }
                String s1 = flag ? xValues[l] + " (" + values[0][k][l] + ")" : "";
                // The hit area is an 8-by-8 box centred on the stored point, scaled by d and
                // offset by (i, j).
                chartgraphics.addShape(new Ellipse2D.Double(i + (ai[0] - 4) * d, j + (ai[1] - 4) * d, 8D * d, 8D * d), s, s1);
            }

        }

    }

    int cellPoints[][][];
}
