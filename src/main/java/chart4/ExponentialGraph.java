/*
 * Plots ScaleTable.toExponentialScale(x, scale) as a polyline, sampling x across the stored axis
 * range in 100 equal steps. The mean is held twice: setScale(String) keeps the expression text,
 * and setScale(double) keeps the number that draw uses. The axis bounds are set separately through
 * setAxisMin and setAxisMax, and draw reads them directly.
 */
package chart4;

import app.util.GraphicsDrawer;
import app.util.ScaleTable;
import chart3.Axis;
import chart3.ChartElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the failure percentage of the exponential distribution (ScaleTable.toExponentialScale)
 * over the x axis range. The mean is given as an expression (scalestr) that ChartElement
 * evaluates into setScale(double).
 */
public class ExponentialGraph extends Graph
{
    String scaleString;
    double scale;
    double axisMin;
    double axisMax;

    public ExponentialGraph(int i, int j, int k, int l, int i1, int j1, int k1, int l1,
            int i2, boolean flag, boolean flag1, boolean flag2, ChartElement chartelement)
    {
        super(i, j, k, l, i1, j1, k1, l1, i2, flag, flag1, flag2, chartelement);
    }

    public final void setScale(String s)
    {
        scaleString = s;
    }

    /** The expression of the mean, as read from the form. */
    public final String getScale()
    {
        return scaleString;
    }

    public final String getScaleString()
    {
        return scaleString;
    }

    public final void setScale(double d)
    {
        scale = d;
    }

    /**
     * Returns the numeric mean stored by setScale(double), not the expression.
     */
    public final double getBase()
    {
        return scale;
    }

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
        double step = (axisMax - axisMin) / 100D;
        // An empty or reversed range draws nothing. This check also stops a zero step, which would
        // never advance d1.
        if(step <= 0.0D)
            return;
        // A value of -1 means there is no previous point yet, so the first sample only sets the
        // start of the line.
        int k = -1;
        int l = -1;
        // The half-step margin keeps rounding from dropping the last sample. For example, with min
        // 0 and max 10 the step is 0.1 and 101 points are joined.
        for(double d1 = axisMin; d1 <= axisMax + step / 2D; d1 += step)
        {
            int i1 = boundsX + axis.toPixel(d1);
            int j1 = boundsY + axis1.toPixel(ScaleTable.toExponentialScale(d1, scale));
            if(k != -1)
                GraphicsDrawer.drawLine(g, k, l, i1, j1, borderStyle, fillStyle, i, j, d);
            k = i1;
            l = j1;
        }
    }
}
