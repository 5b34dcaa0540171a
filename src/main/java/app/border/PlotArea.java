/*
 * Holds a drawing area's size, top-left origin and Brush styles, and maps coordinates into it.
 * toLocalX and toLocalY subtract the origin and scale by size over extent; since the constructor
 * sets extent equal to size, the scale stays 1 until an extent field is changed. For example, left
 * 10 and width 200 give toLocalX(60) = 50 * 200 / 200 = 50.
 */
package app.border;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class PlotArea implements Cloneable {
    public Brush titleBox;
    public Brush labelBox;
    public Brush lineBox;
    public Brush tickBox;
    public Brush bounds;
    public Brush fontBox;
    public Color foreground = Color.black;
    public Color background = Color.white;
    public int offsetX = 0;
    public int offsetY = 0;
    public short extentX = 1, extentY = 1;
    public short originX = 0, originY = 0;
    public int marginX = 0, marginY = 0;
    public int lineWidth = 2;
    public Graphics graphics;
    private int widthValue;
    private int heightValue;

    /**
     * The short casts truncate sizes or offsets above 32767.
     */
    PlotArea(int width, int height, int top, int left) {
        widthValue = width;
        extentX = (short) width;
        heightValue = height;
        extentY = (short) height;
        originX = (short) left;
        originY = (short) top;
        bounds = new Brush(originX, originY, extentX, extentY);
        titleBox = new Brush(0, Color.black);
        labelBox = new Brush(Color.white, 2);
        lineBox = new Brush(Color.white, 6);
        tickBox = new Brush(Color.white, 4);
        fontBox = new Brush(new Font("Courier", Font.PLAIN, 12), 0, 0);
    }

    /**
     * Multiplies before dividing, so the integer result truncates once; an extentY of zero throws
     * ArithmeticException.
     */
    final int toLocalY(short x) {
        int y = (x - originY) * heightValue / extentY;
        return y;
    }

    final int toLocalX(short x) {
        int y = (x - originX) * widthValue / extentX;
        return y;
    }

    /**
     * super.clone copies field references, so the clone shares its Brush objects and Graphics with
     * the original.
     */
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            return null;
        }
    }
}
