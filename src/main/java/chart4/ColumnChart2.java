/*
 * Plots, for each column, a vertical line spanning the pixel rows of up to three parsed series
 * values and a marker on each value, then records one hit box per drawn column. draw must run
 * before drawDetailed, because drawDetailed reads only the cellBounds that draw rebuilds.
 * drawDetailed also sets the data model's primary and label indices before evaluating each cell's
 * expression, so that model state changes as a side effect.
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
import java.awt.geom.Rectangle2D;

/**
 * Draws per column the range of the three series in ChartStyle.VALUE_LABELS order (mean, max,
 * min): a line from the min to the max value, and a marker on each value with the shape and
 * colour the legend (Legend.drawSymbols) shows for it.
 */
public class ColumnChart2 extends Graph
{

    public ColumnChart2(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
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
        // The array is reallocated on every draw. Columns that are skipped keep a null entry, and
        // drawDetailed ignores those entries.
        cellBounds = new Rectangle[columnCount];
        if(columnCount == 0)
            return;
        // Each column is k pixels wide, and its centre j1 sits at half a column past the column's
        // start. For example, with boundsX 10, boundsWidth 300 and three columns, k is 100 and
        // column 1 is centred at 10 + 100 + 50 = 160.
        int k = boundsWidth / columnCount;
        int ai[] = data.getValues();
        int ai1[] = data.getDefaults();
        // Capping the series count at shapes.length keeps the shapes[j2] lookup in range when
        // there are more series than shapes.
        int l = Math.min(seriesCount, shapes.length);
        for(int i1 = 0; i1 < columnCount; i1++)
        {
            int j1 = boundsX + (boundsWidth * i1) / columnCount + k / 2;
            int ai2[] = new int[l];
            boolean aflag[] = new boolean[l];
            // k1 and l1 start at opposite extremes, so after the loop k1 > l1 holds exactly when
            // no value in the column could be parsed.
            int k1 = Integer.MAX_VALUE;
            int l1 = Integer.MIN_VALUE;
            for(int i2 = 0; i2 < l; i2++)
            {
                try
                {
                    // A null or unparseable value lands in the empty catch, leaving aflag false;
                    // that series then gets no marker and does not widen the line.
                    ai2[i2] = boundsY + axis.toPixel(Double.valueOf(values[0][i2][i1].trim()).doubleValue());
                    aflag[i2] = true;
                    k1 = Math.min(k1, ai2[i2]);
                    l1 = Math.max(l1, ai2[i2]);
                }
                catch(Exception exception) { }
            }

            if(k1 > l1)
                continue;
            g.setColor(new Color(colors[0]));
            GraphicsDrawer.drawThickLine(g, j1, k1, j1, l1, borderStyle, fillStyle, i, j, d);
            for(int j2 = 0; j2 < l; j2++)
            {
                if(!aflag[j2])
                    continue;
                // the same colours as the legend symbols: the default palette for one category,
                // otherwise the palette skipping its first entry
                if(data.getCategories().length == 1)
                    g.setColor(new Color(ai1[j2 % 30]));
                else
                    g.setColor(new Color(ai[j2 % 30 + 1]));
                GraphicsDrawer.drawMarker(g, j1, ai2[j2], getAlpha(), shapes[j2], lineWidth, 1, i, j, d);
            }

            // The box is 10 pixels wide and reaches 5 pixels past the top and bottom markers. For
            // example, k1 40 and l1 90 give a box with y 35 and height 60.
            cellBounds[i1] = new Rectangle(j1 - 5, k1 - 5, 10, l1 - k1 + 10);
        }
    }

    /**
     * Boxes are scaled by d and offset by (i, j), the same transform that draw passes to
     * GraphicsDrawer.
     */
    public final void drawDetailed(Graphics g, int i, int j, double d, ReportNode reportnode, boolean flag)
    {
        if(!(g instanceof ChartGraphics) || cellBounds == null)
            return;
        ChartGraphics chartgraphics = (ChartGraphics)g;
        for(int k = 0; k < cellBounds.length; k++)
        {
            Rectangle rectangle = cellBounds[k];
            if(rectangle == null)
                continue;
            String s = "";
            if(reportnode != null)
            {
                data.setPrimaryIndex(0);
                data.setLabelIndex(k);
                s = ChartExpressions.evaluateChartCell(data.getViewer().currentReport, data, reportnode, "String");
            }
            String s1 = "";
            if(flag)
            {
                s1 = xValues[k];
                // The detail text lists the same capped series in order. For example, label Q1
                // with values 5, 9 and 2 gives "Q1 (5,9,2)".
                for(int l = 0; l < Math.min(seriesCount, shapes.length); l++)
                    s1 = s1 + (l != 0 ? "," : " (") + values[0][l][k];

                s1 = s1 + ")";
            }
            chartgraphics.addShape(new Rectangle2D.Double(i + rectangle.x * d, j + rectangle.y * d, rectangle.width * d, rectangle.height * d), s, s1);
        }
    }

    Rectangle cellBounds[];
    int shapes[] = {
        2, 5, 7
    };
}
