/*
 * Contract for a drawable item that checks whether it fits a width or an index range, measures
 * itself within bounds, draws a range with layout and scaling options, and resets.
 */
package hatch;

import app.border.FontFallbackRegistry;

import java.awt.Graphics;
import java.awt.Rectangle;

public abstract interface Renderable
{
    boolean fitsWithin(Graphics g, double width);

    boolean fitsWithinRange(Graphics g, double width, int[] range);

    int measure(Graphics g, Rectangle bounds, boolean wrap);

    int getSpacing();

    void draw(Graphics g, Rectangle bounds, int from, int to, boolean justify, boolean wrap, double scale, boolean clip, boolean highlight);

    void reset();

    void setIndent(int indent);

    void attach(FontFallbackRegistry registry);
}
