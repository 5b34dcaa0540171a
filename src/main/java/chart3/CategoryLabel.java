/*
 * Keeps the font, colours, border and formatting settings for category labels, along with the
 * label entries that get drawn. setLabels fills the array with one entry per text, which
 * measureWidth goes over in full. allocateLabels or setLabels reset count to zero, and addLabel
 * then fills positioned entries, which are the only ones draw paints. measureWidth and draw both
 * set the label index on the shared ChartElement, set its primary index to -1, and run each text
 * through LegendFormatter with the pattern and format before using it.
 */
package chart3;

import app.expr.api.DebugLog;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Stores settings that specify how data category labels will be drawn.
 */
public class CategoryLabel implements Cloneable {
    private boolean visible;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private Color outlineColor;
    private int offset;
    private Color fillColor;
    private int shift;
    private Color backgroundColor;
    private boolean outlined;
    private String format;
    private String pattern;
    private int boxWidth;
    private int boxHeight;
    private LabelEntry[] labels;
    private int count = 0;
    private ChartElement data;

    /**
     * Starts with the ChartStyle defaults: visible, outlined, a white background and empty format
     * and pattern strings.
     */
    public CategoryLabel(ChartElement data) {
        this.visible = true;
        this.fontName = ChartStyle.FONT_NAME;
        this.fontStyle = ChartStyle.OFFSET;
        this.fontSize = ChartStyle.FONT_SIZE;
        this.outlineColor = ChartStyle.LABEL_COLOR;
        this.offset = ChartStyle.LINE_WIDTH;
        this.fillColor = ChartStyle.BORDER_COLOR;
        this.shift = 0;
        this.backgroundColor = Color.white;
        this.outlined = true;
        this.format = "";
        this.pattern = "";
        this.data = data;
    }

    /**
     * The font name goes through setFontName, so "Dialog" and "DialogInput" become
     * ChartStyle.FONT_NAME, and a null name throws NullPointerException.
     */
    public CategoryLabel(boolean visible, String fontName, int fontStyle,
                         int fontSize, Color outlineColor, int offset,
                         Color fillColor, int shift, Color backgroundColor,
                         boolean outlined, String format, String pattern,
                         ChartElement data) {
        this.visible = visible;
        setFontName(fontName);
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.outlineColor = outlineColor;
        this.offset = offset;
        this.fillColor = fillColor;
        this.shift = shift;
        this.backgroundColor = backgroundColor;
        this.outlined = outlined;
        this.format = format;
        this.pattern = pattern;
        this.data = data;
    }

    public final void setBoxHeight(int boxHeight) {
        this.boxHeight = boxHeight;
    }

    public final boolean isVisible() {
        return visible;
    }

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

    public final Color getOutlineColor() {
        return outlineColor;
    }

    /**
     * When no outline colour is set this returns black {0, 0, 0}.
     */
    public final int[] getOutlineRgb() {
        int[] rgb = {0, 0, 0};
        if (outlineColor != null) {
            rgb[0] = outlineColor.getRed();
            rgb[1] = outlineColor.getGreen();
            rgb[2] = outlineColor.getBlue();
        }
        return rgb;
    }

    public final int getOffset() {
        return offset;
    }

    public final Color getFillColor() {
        return fillColor;
    }

    /**
     * When no fill colour is set this returns black.
     */
    public final int[] getFillRgb() {
        int[] rgb = {0, 0, 0};
        if (fillColor != null) {
            rgb[0] = fillColor.getRed();
            rgb[1] = fillColor.getGreen();
            rgb[2] = fillColor.getBlue();
        }
        return rgb;
    }

    public final int getShift() {
        return shift;
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * When no background colour is set this returns white {255, 255, 255}, unlike the two getters
     * above.
     */
    public final int[] getBackgroundRgb() {
        int[] rgb = {255, 255, 255};
        if (backgroundColor != null) {
            rgb[0] = backgroundColor.getRed();
            rgb[1] = backgroundColor.getGreen();
            rgb[2] = backgroundColor.getBlue();
        }
        return rgb;
    }

    public final boolean isOutlined() {
        return outlined;
    }

    public final String getFormat() {
        return format;
    }

    public final String getPattern() {
        return pattern;
    }

    /**
     * Empties the array so it has room for length entries that addLabel will fill. Nothing is
     * drawn until entries are added.
     */
    public final void allocateLabels(int length) {
        labels = new LabelEntry[length];
        count = 0;
    }

    /**
     * wrapWidth becomes the box width that measureWidth wraps against and that draw uses for the
     * fixed-box layout. count goes back to zero, so these unpositioned entries are measured but
     * never drawn, and a later addLabel overwrites them starting at index 0.
     */
    public final void setLabels(String[] lb, int wrapWidth) {
        this.boxWidth = wrapWidth;
        int length = lb.length;
        labels = new LabelEntry[lb.length];
        for (int i = 0; i < length; i++) {
            labels[i] = new LabelEntry(this, i, lb[i]);
        }
        count = 0;
    }

    /**
     * No bounds check is made: adding more entries than the array holds throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addLabel(int x, int y, int index, String text, int w) {
        labels[count++] = new LabelEntry(this, x, y, index, text, w);
    }

    /**
     * Returns the largest TextRenderer.countLines value across all entries, and never less than 1.
     * It leaves the shared ChartElement's indices set by the last entry, and it needs labels to be
     * set first.
     */
    public final int measureWidth(Graphics g) {
        int w = 1;
        for (int i = 0; i < labels.length; i++) {
            LabelEntry entry = labels[i];
            String text = entry.text;
            data.setLabelIndex(entry.index);
            data.setPrimaryIndex(-1);
            text = LegendFormatter.format(LegendFormatter.formatWith(data.getViewer().currentReport,
                                                            data,
                                                            text, pattern,
                                                            "STRING"),
                                          format);
            int temp = TextRenderer.countLines(g, text, boxWidth);
            if (w < temp) {
                w = temp;
            }

        }
        return w;
    }

    /**
     * For each drawn entry, paints an optional background, then the text, then the border bar,
     * each in one of three layouts. Chart type 9 uses the entry's own width and a line count. A
     * fixed box is used when boxWidth and boxHeight are both positive. Otherwise a box is centred
     * on the measured text width.
     */
    public final void draw(Graphics g, int xOffset, int yOffset, 
                           double factor) {
        if (!visible) {
            return;
        }
        g.setFont(new Font(fontName, fontStyle, fontSize));
        g.setColor(outlineColor);
        for (int i = 0; i < count; i++) {
            LabelEntry entry = labels[i];
            String t = entry.text;
            String text = t;
            // If formatting throws, the raw entry text is drawn instead.
            try {
                data.setLabelIndex(entry.index);
                data.setPrimaryIndex(-1);
                text = LegendFormatter.format(LegendFormatter.formatWith(data.getViewer().currentReport,
                        data, t, pattern, "STRING"), format);
            } catch (Exception e) {
            }
            int w = g.getFontMetrics().stringWidth(text);
            // The filled background is painted only for non-outlined labels. The bar that follows
            // is drawn either way.
            if (!outlined) {
                g.setColor(backgroundColor);
                if (data.getChartType() == 9) {
                    int numLines = TextRenderer.countLines(g, text,
                            entry.width);
                    GraphicsDrawer.fillScaledRect(g, entry.x - offset, entry.y -
                            (fontSize / 2) - offset, entry.width +
                            (offset * 2), fontSize * numLines + (offset * 2),
                            xOffset, yOffset, factor);
                } else if (boxWidth > 0 && boxHeight > 0) {
                    GraphicsDrawer.fillScaledRect(g, entry.x - (boxWidth / 2) - offset,
                            entry.y - fontSize - (fontSize / 2) - offset,
                            boxWidth + (offset * 2), boxHeight + (offset * 2),
                            xOffset, yOffset, factor);
                } else {
                    // Example: text width w 40, offset 2, fontSize 10, entry at (100, 50) gives a
                    // rectangle at (78, 33) of size 44 by 14.
                    GraphicsDrawer.fillScaledRect(g, entry.x - (w / 2) - offset,
                            entry.y - fontSize - (fontSize / 2) - offset,
                            w + (offset * 2), fontSize + (offset * 2),
                            xOffset, yOffset, factor);
                }
            }
            // The colour is set again because the background branch may have changed it to the
            // background colour.
            g.setColor(outlineColor);
            if (data.getChartType() == 9) {
                int numLines = TextRenderer.countLines(g, text, entry.width);
                TextRenderer.drawScaledWrappedText(g, text, entry.x, entry.y -
                        (fontSize / 2), entry.width, fontSize * numLines, 0, 0,
                        xOffset, yOffset, factor);
            } else if (boxWidth > 0 && boxHeight > 0) {
                TextRenderer.drawScaledWrappedText(g, text, entry.x - (boxWidth / 2),
                        entry.y - (fontSize / 2) - fontSize,
                        boxWidth, boxHeight, 1, 1, xOffset, yOffset, factor);
            } 
            else {
                TextRenderer.drawScaledText(g, text, entry.x - (w / 2),
                                            entry.y - (fontSize / 2), xOffset, yOffset, factor);
            }
            g.setColor(fillColor);
            if (data.getChartType() == 9) {
                int numLines = TextRenderer.countLines(g, text, entry.width);
                GraphicsDrawer.drawBar(g, entry.x - offset, entry.y -
                        (fontSize / 2) - offset, entry.width +
                        (offset * 2), fontSize * numLines + (offset * 2),
                        offset, shift, xOffset, yOffset, factor);
            } else if (boxWidth > 0 && boxHeight > 0) {
                GraphicsDrawer.drawBar(g, entry.x - (boxWidth / 2) - offset,
                        entry.y - fontSize - (fontSize / 2) - offset,
                        boxWidth + (offset * 2), boxHeight + (offset * 2),
                        offset, shift, xOffset, yOffset, factor);
            } else {
                GraphicsDrawer.drawBar(g, entry.x - (w / 2) - offset,
                        entry.y - fontSize - (fontSize / 2) - offset,
                        w + (offset * 2), fontSize + (offset * 2), offset, shift,
                                       xOffset, yOffset, factor);
            }
        }
    }

    /**
     * super.clone is shallow, so the copy shares the labels array and the ChartElement with this
     * object. It returns null only if cloning throws.
     */
    public final Object clone() {
        CategoryLabel c = null;
        try {
            c = (CategoryLabel) super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine("CategoryLabel : " + e.getMessage());
        }
        return c;
    }

    public final void setData(ChartElement data) {
        this.data = data;
    }

}
