/*
 * Draws one bubble per series and column cell. The x comes from the parsed label, the y from the
 * value, and the radius from the cell's extra value scaled against the largest extra value. draw
 * stores each circle in cellCircles, and drawDetailed later turns those circles into hit shapes
 * with tooltip text, so draw must run first.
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
 * Draws each cell as a filled circle at (x label, value) on the two value axes, with a radius
 * that grows linearly with the cell's extra value (the fifth data column), like the crosses of
 * ContourPlot2 which reads the same table.
 */
public class FunnelGraph extends Graph
{

    public FunnelGraph(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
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
        Axis axis = data.getDecoration().getAxis(0);
        Axis axis1 = data.getDecoration().getAxis(1);
        // Reallocated on each draw; any cell that is not drawn stays null and is skipped by
        // drawDetailed.
        cellCircles = new Ellipse2D[seriesCount][columnCount];
        // Without extra values nothing is drawn and every circle stays null.
        if(extraValues == null)
            return;
        // d1 becomes the largest parsed extra value across all tables, although radii below read
        // only table 0. Starting from 0 means negative values never raise it.
        double d1 = 0.0D;
        for(int k = 0; k < extraValues.length; k++)
        {
            for(int l = 0; l < extraValues[k].length; l++)
            {
                for(int i1 = 0; i1 < extraValues[k][l].length; i1++)
                    try
                    {
                        d1 = Math.max(d1, Double.valueOf(extraValues[k][l][i1].trim()).doubleValue());
                    }
                    catch(Exception exception) { }

            }

        }

        // radii run from 4 up to 70 percent of a quarter of the plot height
        double d2 = 4D;
        // d3 is how much the radius can grow above the minimum. For example, a plot height of 200
        // gives 50 * 0.7 - 4 = 31, so radii run from 4 to 35.
        double d3 = (boundsHeight / 4D) * 0.7D - d2;
        boolean flag = firstMode == secondMode;
        for(int j1 = 0; j1 < seriesCount; j1++)
        {
            // When both modes are equal and grouping is on, the series at selectedIndex is left
            // out entirely.
            if(flag && selectedIndex == j1 && grouped)
                continue;
            g.setColor(new Color(colors[j1 % 30]));
            for(int k1 = 0; k1 < columnCount; k1++)
            {
                double d4;
                double d5;
                double d6;
                try
                {
                    d4 = Double.valueOf(xValues[k1].trim()).doubleValue();
                    d5 = Double.valueOf(values[0][j1][k1].trim()).doubleValue();
                    d6 = Double.valueOf(extraValues[0][j1][k1].trim()).doubleValue();
                }
                catch(Exception exception1)
                {
                    continue;
                }
                // Cells outside either axis range are neither drawn nor registered as hit shapes.
                if(axis.getMin() > d4 || axis.getMax() < d4 || axis1.getMin() > d5 || axis1.getMax() < d5)
                    continue;
                int l1 = boundsX + axis.toPixel(d4);
                int i2 = boundsY + axis1.toPixel(d5);
                // For example, an extra value of 5 against a maximum of 10 with d3 31 gives 0.5 *
                // 31 + 4 = 19.5, which rounds to 20. A maximum of 0 or less falls back to the
                // minimum radius and avoids dividing by zero.
                int j2 = (int)Math.round(d1 <= 0.0D ? d2 : (d6 / d1) * d3 + d2);
                GraphicsDrawer.drawMarker(g, l1, i2, getAlpha(), 1, j2, borderStyle, i, j, d);
                // This is the bounding square of the drawn circle, centred on the point with side
                // 2 * j2.
                cellCircles[j1][k1] = new Ellipse2D.Double(l1 - j2, i2 - j2, 2 * j2, 2 * j2);
            }

        }

    }

    public final void drawDetailed(Graphics g, int i, int j, double d, ReportNode reportnode, boolean flag)
    {
        if(!(g instanceof ChartGraphics) || cellCircles == null)
            return;
        ChartGraphics chartgraphics = (ChartGraphics)g;
        for(int k = 0; k < cellCircles.length; k++)
        {
            for(int l = 0; l < cellCircles[k].length; l++)
            {
                Ellipse2D ellipse2d = cellCircles[k][l];
                if(ellipse2d == null)
                    continue;
                String s = "";
                if(reportnode != null)
                {
                    // The primary index is set to the series and the label index to the column, so
                    // the expression evaluates against this one cell.
                    data.setPrimaryIndex(k);
                    data.setLabelIndex(l);
                    s = ChartExpressions.evaluateChartCell(data.getViewer().currentReport, data, reportnode, "String");
                }
                // For example, x 3, value 7 and extra value 2 give "(3,7,2)".
                String s1 = flag ? "(" + xValues[l] + "," + values[0][k][l] + "," + extraValues[0][k][l] + ")" : "";
                chartgraphics.addShape(new Ellipse2D.Double(i + ellipse2d.getX() * d, j + ellipse2d.getY() * d, ellipse2d.getWidth() * d, ellipse2d.getHeight() * d), s, s1);
            }

        }

    }

    Ellipse2D cellCircles[][];
}
