package chart4;

import app.util.GraphicsDrawer;
import app.util.ScaleTable;
import chart3.Axis;
import chart3.ChartElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the Weibull failure percentage (ScaleTable.toRangeScale) over the x axis range instead of
 * plotting the data cells. The shape and scale parameters are given as expressions (shapestr,
 * scalestr) that ChartElement evaluates into setWidth and setRangeScale.
 */
public class RangeSeriesChart extends Graph
{
    String height;
    String setColor;
    double shape;
    double rangeScale;
    double axisMin;
    double axisMax;

    public RangeSeriesChart(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
            int i2, boolean flag, boolean flag1, boolean flag2, ChartElement chartelement)
    {
        super(i, j, k, l, i1, j1, k1, l1, i2, flag, flag1, flag2, chartelement);
    }

    /** The shape parameter expression (attribute shapestr). */
    public final void setHeight(String s)
    {
        height = s;
    }

    public final String getHeight()
    {
        return height;
    }

    /** The scale parameter expression (attribute scalestr). */
    public final void setSetColor(String s)
    {
        setColor = s;
    }

    public final String getSetColor()
    {
        return setColor;
    }

    /**
     * This stores the evaluated shape parameter, which getBase returns.
     */
    public final void setWidth(double d)
    {
        shape = d;
    }

    /**
     * This stores the evaluated scale parameter, which getLimit returns.
     */
    public final void setRangeScale(double d)
    {
        rangeScale = d;
    }

    public final double getBase()
    {
        return shape;
    }

    public final double getLimit()
    {
        return rangeScale;
    }

    /**
     * These limits bound the sampled x range that draw uses.
     */
    public final void setAxisMin(double d)
    {
        axisMin = d;
    }

    public final void setAxisMax(double d)
    {
        axisMax = d;
    }

    public final double getLowerValue()
    {
        return axisMin;
    }

    public final double getUpperValue()
    {
        return axisMax;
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
        g.setColor(new Color(colors[0]));
        // about one hundred steps across the x range, as FunctionPlot samples its curve
        double step = (axisMax - axisMin) / 100D;
        // Equal or reversed limits draw nothing, which also avoids an endless loop.
        if(step <= 0.0D)
            return;
        int k = -1;
        int l = -1;
        // The half step of slack keeps rounding from dropping the sample at axisMax. That gives
        // about 101 points.
        for(double d1 = axisMin; d1 <= axisMax + step / 2D; d1 += step)
        {
            int i1 = boundsX + axis.toPixel(d1);
            int j1 = boundsY + axis1.toPixel(ScaleTable.toRangeScale(1, d1, shape, rangeScale));
            // k == -1 means there is no previous point yet, so the first sample only sets the
            // start of the line.
            if(k != -1)
                GraphicsDrawer.drawLine(g, k, l, i1, j1, borderStyle, fillStyle, i, j, d);
            k = i1;
            l = j1;
        }
    }
}
