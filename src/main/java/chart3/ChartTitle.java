/*
 * Keeps a chart title's text, font, colours, border and alignment, and draws it inside the box of
 * the ChartElement it belongs to. draw takes the title's place and size from that element's origin
 * and box dimensions scaled by factor, not from the stored x and y. It pads a background rectangle
 * and a styled border 10 pixels on each side of the text, then draws the text. The RGB getters
 * fall back to white when a colour is null.
 */
package chart3;

import app.expr.api.DebugLog;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Stores settings which specify how the chart's title be drawn.
 */
public class ChartTitle implements Cloneable {
    private int x;
    private int y;
    private int position;
    private int margin;
    private boolean visible;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color textColor;
    private int borderWidth;
    private Color borderColor;
    private int borderRadius;
    private Color backgroundColor;
    private boolean transparent;
    private String text;
    private int alignment;
    private ChartElement data;

    /**
     * Uses alignment 1, which draw treats as centred.
     */
    public ChartTitle(int x, int y, int position, int margin, boolean visible,
                      String fontName, int fontStyle, int fontSize,
                      Color textColor,
                      int borderWidth, Color borderColor, int borderRadius,
                      Color backgroundColor, boolean transparent, String text,
                      ChartElement data) {
        this(x, y, position, margin, visible, fontName, fontStyle, fontSize,
             textColor,
             borderWidth, borderColor, borderRadius, backgroundColor,
             transparent, text, 1, data);
    }

    public ChartTitle(int x, int y, int position, int margin, boolean visible,
                      String fontName, int fontStyle, int fontSize,
                      Color textColor,
                      int borderWidth, Color borderColor, int borderRadius,
                      Color backgroundColor, boolean transparent, String text,
                      int alignment, ChartElement data) {
        this.x = x;
        this.y = y;
        this.position = position;
        this.margin = margin;
        this.visible = visible;
        setFontName(fontName);
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.borderRadius = borderRadius;
        this.backgroundColor = backgroundColor;
        this.transparent = transparent;
        this.text = text;
        this.alignment = alignment;
        this.data = data;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final int getMargin() {
        return margin;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Swaps "Dialog" and "DialogInput" for ChartStyle.FONT_NAME. A null name throws
     * NullPointerException.
     */
    public final void setFontName(String fontName) {
        this.fontName = (fontName.equals("Dialog") || fontName.equals("DialogInput")
                ? ChartStyle.FONT_NAME : fontName);
    }

    public final String getFontName() {
        return fontName;
    }

    public final int getFontStyle() {
        return fontStyle;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final Color getTextColor() {
        return textColor;
    }

    public final int[] getTextRgb() {
        int[] rgb = {255, 255, 255};
        if (textColor != null) {
            rgb[0] = textColor.getRed();
            rgb[1] = textColor.getGreen();
            rgb[2] = textColor.getBlue();
        }
        return rgb;
    }

    public final int getBorderWidth() {
        return borderWidth;
    }

    public final Color getBorderColor() {
        return borderColor;
    }

    public final int[] getBorderRgb() {
        int[] rgb = {255, 255, 255};
        if (borderColor != null) {
            rgb[0] = borderColor.getRed();
            rgb[1] = borderColor.getGreen();
            rgb[2] = borderColor.getBlue();
        }
        return rgb;
    }

    public final int getBorderRadius() {
        return borderRadius;
    }    

    public final  Color getBackgroundColor() {
        return backgroundColor;
    }

    public final int[] getBackgroundRgb() {
        int[] rgb = {255, 255, 255};
        if (backgroundColor != null) {
            rgb[0] = backgroundColor.getRed();
            rgb[1] = backgroundColor.getGreen();
            rgb[2] = backgroundColor.getBlue();
        }
        return rgb;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void draw(Graphics g, int xOffset, int yOffset, double factor) {
        if (visible) {
            // The top is the box height divided by ChartStyle.AXIS_MARGIN, and the band height is
            // a tenth of the scaled box height. The font size is truncated after scaling, so 12 at
            // a factor of 0.5 gives 6.
            int x = (int) (data.getOriginX() * factor);
            int y = (int) ((double) data.getBoxHeight() / ChartStyle.AXIS_MARGIN * factor);
            int width = (int) (data.getBoxWidth() * factor);
            int height = (int) (data.getBoxHeight() * factor) / 10;
            int fontSize = (int)(this.fontSize * factor);
            String text = LegendFormatter.formatWith(data, "", this.text,
                                           "String");
            g.setFont(new Font(fontName, fontStyle, fontSize));
            int w = g.getFontMetrics().stringWidth(text);
            // Left alignment shifts the origin 10 pixels right. Centre and right alignment ignore
            // the origin. With a width of 400 and a text width of 100, centring gives x 150 and
            // right alignment gives x 290. Any other value keeps the scaled origin.
            if (alignment == 0) {
                // if it is left aligned
                x += 10;
            } else if (alignment == 1) {
                // if it is centered
                x = (width - w) / 2;
            } else if (alignment == 2) {
                // if it is right aligned
                x = width - w - 10;
            }
            // The background is painted only when the title is not transparent, and it spans the
            // text width plus 10 pixels on each side.
            if (!transparent) {
                g.setColor(backgroundColor);
                g.fillRect(x + xOffset - 10, y + yOffset, w + 10 + 10, height);
            }
            // The border is drawn whether or not there is a background, and over the same padded
            // rectangle.
            g.setColor(borderColor);
            GraphicsDrawer.drawStyledLine(g, x + xOffset - 10, y + yOffset, w +
                    10 + 10, height, borderWidth, borderRadius);
            g.setColor(textColor);
            TextRenderer.drawText(g, text, x + xOffset, y + yOffset, w, height);
        }
    }

    /**
     * The copy is shallow and shares the ChartElement and the colour objects. It returns null only
     * if cloning throws.
     */
    public final Object clone() {
        ChartTitle c = null;
        try {
            c = (ChartTitle) super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine("ChartTitle : " + e.getMessage());
        }
        return c;
    }

    public final void setData(ChartElement data) {
        this.data = data;
    }

}
