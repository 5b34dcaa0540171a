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
 * Draws one candle per column from four series in ChartStyle.PRICE_LABELS order: the body runs
 * from the open to the close price (filled when the price fell, outlined when it rose) and the
 * wick from the lowest to the highest of the two remaining prices.
 */
public class CandleChart extends Graph
{

    public CandleChart(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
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
        // The array is built before the early return, so drawDetailed always sees this draw's
        // layout: all nulls when nothing is drawn, never the boxes of an earlier call.
        cellBounds = new Rectangle[columnCount];
        // open, close and the two extremes are needed for a candle
        if(seriesCount < 4 || columnCount == 0)
            return;
        // k is the column width and l the body width, half a column but at least one pixel. For
        // example 400 pixels over 8 columns gives k = 50 and l = 25.
        int k = boundsWidth / columnCount;
        int l = Math.max(1, k / 2);
        for(int i1 = 0; i1 < columnCount; i1++)
        {
            double ad[] = new double[4];
            try
            {
                for(int j1 = 0; j1 < 4; j1++)
                    ad[j1] = Double.valueOf(values[0][j1][i1].trim()).doubleValue();
            }
            catch(Exception exception)
            {
                // If any of the four prices does not parse, the whole candle is skipped and its
                // cell stays null.
                continue;
            }
            // This is the column centre. With boundsX 10, width 400, 8 columns and column 2, it is
            // 10 + 100 + 25 = 135.
            int k1 = boundsX + (boundsWidth * i1) / columnCount + k / 2;
            int l1 = boundsY + axis.toPixel(ad[0]);
            int i2 = boundsY + axis.toPixel(ad[1]);
            int j2 = boundsY + axis.toPixel(Math.max(ad[2], ad[3]));
            int k2 = boundsY + axis.toPixel(Math.min(ad[2], ad[3]));
            g.setColor(new Color(colors[0]));
            GraphicsDrawer.drawThickLine(g, k1, j2, k1, k2, borderStyle, fillStyle, i, j, d);
            int l2 = Math.min(l1, i2);
            // The body is at least one pixel tall, so an equal open and close still shows as a
            // line.
            int i3 = Math.max(1, Math.abs(l1 - i2));
            if(ad[1] < ad[0])
            {
                GraphicsDrawer.fillScaledRect(g, k1 - l / 2, l2, l, i3, i, j, d);
            } else
            {
                // With only one colour, 1 % colors.length falls back to colour 0.
                g.setColor(new Color(colors[1 % colors.length]));
                GraphicsDrawer.fillScaledRect(g, k1 - l / 2, l2, l, i3, i, j, d);
                g.setColor(new Color(colors[0]));
                GraphicsDrawer.drawScaledBorder(g, k1 - l / 2, l2, l, i3, borderStyle, fillStyle, i, j, d);
            }
            // The hit box spans the wick, not just the body.
            cellBounds[i1] = new Rectangle(k1 - l / 2, j2, l, Math.max(1, k2 - j2));
        }
    }

    /**
     * Registers the box from wick top to wick bottom of every drawn candle, carrying the evaluated
     * text and, when flag is set, the open and close prices.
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
            // The detail text lists the open and close prices only.
            String s1 = flag ? xValues[k] + " (" + values[0][0][k] + "," + values[0][1][k] + ")" : "";
            chartgraphics.addShape(new Rectangle2D.Double(i + rectangle.x * d, j + rectangle.y * d, rectangle.width * d, rectangle.height * d), s, s1);
        }
    }

    Rectangle cellBounds[];
}
