package com.syroria.report.export.urf;

import hatch.TextLayoutEngine;
import hatch.Renderable;
import hatch.TextLayout2;

import app.expr.node.CellFormat;

import app.border.BorderPainter;
import app.border.FontFallbackRegistry;

import app.expr.api.ReportState;

import com.syroria.jdf.util.Convert;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * GraphicsDrawer draws shapes and text on a Graphics2D canvas.
 */
public class GraphicsDrawer {

    //Alignment values of the text methods
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_TOP = 0;
    private static final int ALIGN_BOTTOM = 2;

    /**
     * Draws a filled rectangle on the document canvas using floating point coordinates. Nothing is drawn when the fill paint is null.
     *
     * @param g
     * @param x
     * @param y
     * @param width
     * @param height
     * @param fillPaint
     */
    public static final void fillRect(Graphics2D g, double x, double y, double width, double height, Color fillPaint) {
        Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
        if (fillPaint != null) {
            g.setPaint(fillPaint);
            g.fill(rect);
        }
    }

    /**
     * Draws a rectangle with a border on the document canvas, filled when a fill paint is given. Corners are rounded when the
     * corner style is not 0.
     *
     * @param g
     * @param x
     * @param y
     * @param width
     * @param height
     * @param outlineColor
     * @param t
     * @param patterncode
     * @param cornerstyle
     * @param cornerradius
     * @param fillPaint
     */
    public static final void fillFramedRect(Graphics2D g, double x, double y, double width, double height, Color outlineColor, int t, int patterncode,
            int cornerstyle, int cornerradius, Color fillPaint) {

        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);

        if (fillPaint != null) {
            g.setPaint(fillPaint);

            if (cornerstyle == 0) //straight cornerstyle, fill rect
            {
                g.fill(rect);
            } else {
                BorderPainter.fillRoundedRect(g, rect, cornerradius);
            }
        }

        // Draw the rectangle border
        g.setPaint(outlineColor);

        if (cornerstyle == 0) {
            BorderPainter.drawRectBorder(g, rect, t, patterncode);
        } else {
            BorderPainter.drawRoundedBorder(g, rect, t, patterncode, cornerradius);
        }
    }

    public static final void drawEllipseWithStroke(Graphics2D g, double x, double y, double width, double height, Color paint, Stroke strk, Color fillPaint) {
        Stroke oldstrk = null;

        // The previous stroke is kept so it can be restored at the end. Antialiasing, however, is
        // switched off afterwards rather than restored.
        oldstrk = g.getStroke();

        //Set the rendering mode of the graphics
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(strk);

        Ellipse2D c = new Ellipse2D.Double(x, y, width, height);

        //To allow filling of figure, ensure to use SetPaint, not SetColor.
        if (fillPaint != null) {
            g.setPaint(fillPaint);
            g.fill(c);
        }

        g.setPaint(paint);
        g.draw(c);

        //Turn off AntiAliasing
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        //Finally, remove the stroke again from the graphics to restore it
        g.setStroke(oldstrk);
    }

    /**
     * Draws lined at the borders of a text area.
     *
     * @param g graphics to draw upon
     * @param x
     * @param y
     * @param width
     * @param height
     * @param paint
     * @param t
     * @param patterncode
     */
    public static final void drawLinedRect(Graphics2D g, double x, double y, double width, double height, Color paint, int t, int patterncode, boolean frameDrawn) {
        g.setPaint(paint);
        BorderPainter.drawStyledLine(g, x, y, width, height, patterncode, t, frameDrawn);
    }

    /**
     * Draws some pattern based border at the edges of a textarea
     *
     * @param g graphics to draw upon
     * @param x
     * @param y
     * @param width
     * @param height
     * @param paint
     * @param t
     * @param dashSize1
     * @param dashSize2
     */
    public static final void drawPatternRect(Graphics2D g, double x, double y, double width, double height, Color paint, int t, int dashSize1, int dashSize2, int outerSize1, int outerSize2) {

        g.setPaint(paint);

        BorderPainter.drawDecoratedLine(g, x, y, width, height, dashSize1, t, dashSize2, outerSize1, outerSize2);
    }

    /**
     *
     * @param g
     * @param x
     * @param y
     * @param width
     * @param height
     * @param text
     * @param halign
     * @param valign
     * @param orig_font
     * @param fontStyle
     * @param fontSize
     * @param foregroundcolor
     * @param isunderlined
     * @param isstrikethrough
     * @param allowWordWrap
     * @param numberOfSpaces
     * @param printAsImage
     * @param indentTextSize
     * @param format
     * @param ds
     * @param urf
     * @param fontFallbackRegister object that contains setting of the fallback fonts
     */
    public static final void drawText(Graphics2D g, double x, double y, double width, double height, String text, int halign, int valign, Font orig_font, int fontStyle, int fontSize, Color foregroundcolor, boolean isunderlined, boolean isstrikethrough, boolean allowWordWrap, int numberOfSpaces, boolean printAsImage, int indentTextSize, CellFormat format, double ds, boolean urf, FontFallbackRegistry fontFallbackRegister) {
        if (printAsImage) {
            g.setPaint(foregroundcolor);
            g.setFont(new Font(orig_font.getName(), fontStyle, fontSize));
            Rectangle r = new Rectangle((int) x, (int) y, (int) width, (int) height);

            Renderable layout = null;
            // Text with a format that holds at least one item uses the formatted layout.
            if (format != null && format.getItemCount() >= 1) {
                layout = new TextLayout2(text, numberOfSpaces, format);
            } else {
                layout = new TextLayoutEngine(text, numberOfSpaces);
            }
            // Fallback fonts are attached only for urf output.
            if (urf && fontFallbackRegister != null) {
                layout.attach(fontFallbackRegister);
            }

            layout.setIndent(indentTextSize);

            layout.fitsWithin(g, fontSize);
            layout.draw(g, r, halign, valign, isunderlined, isstrikethrough, ds, true, allowWordWrap);

        } else {
            double x1 = 0;
            double y1 = 0;
            int offSet = 0;
            g.setPaint(foregroundcolor);

            Font oldFont = g.getFont();
            g.setFont(orig_font);
            Toolkit myToolkit = Toolkit.getDefaultToolkit();
            FontMetrics metrics = myToolkit.getFontMetrics(orig_font);
            int leading = getLeading(orig_font);
            String fontName = orig_font.getFontName();
            int fontSize2 = orig_font.getSize();
            int charWidth = metrics.charWidth(' ');
            int numberOfLines = countOccurrences(text, "\n") + 1;

            if (valign == ALIGN_TOP) {
                // y1 is the baseline offset of the first line. For example, centered with height
                // 40, two lines, font size 12 and leading 2: (40-24)/2+12-2 = 18.
                y1 = fontSize2 - leading;
            } else if (valign == ALIGN_CENTER) {
                y1 = ((height - numberOfLines * fontSize2) / 2) + fontSize2 - leading;
            } else if (valign == ALIGN_BOTTOM) {
                y1 = (height - numberOfLines * fontSize2) + fontSize2 - leading;
            }

            // Each pass draws the text up to the next newline and removes that line from the text.
            // The last line, which has no newline, is drawn after the loop.
            while (text.indexOf('\n') != -1) {
                String data = "";
                if (text.indexOf('\n') != -1) {
                    data = text.substring(0, text.indexOf('\n'));
                }

                // The newline is still at the start of the remaining text here and is removed just
                // below.
                text = text.substring(data.length(), text.length());

                offSet = 0;

                // The width is measured before rtrim, so trailing spaces still count for centering
                // and right alignment.
                int tempx = tabbedWidth(g, metrics, data);

                if (text.indexOf('\n') == 0) {
                    text = text.substring(1, text.length());
                }

                //Write to string
                if (halign == ALIGN_LEFT) {
                    x1 = 0;
                } else if (halign == ALIGN_CENTER) {
                    x1 = (width - tempx) / 2;
                } else if (halign == ALIGN_RIGHT) {
                    x1 = width - tempx;
                }
                data = Convert.rtrim(data);
                drawSegment(g, data, (int) (x1 + x), (int) (y1 + y), isunderlined, isstrikethrough);
                // Lines are spaced by the font size alone.
                y1 = y1 + fontSize2;
            }

            String data = text;

            if (data.length() != 0) {
                if (halign == ALIGN_LEFT) {
                    x1 = 0;
                } else if (halign == ALIGN_CENTER) {
                    x1 = (width - tabbedWidth(g, metrics, text)) / 2;
                } else if (halign == ALIGN_RIGHT) {
                    x1 = width - tabbedWidth(g, metrics, text);
                }
                data = Convert.rtrim(data);
                drawSegment(g, data, (int) (x1 + x), (int) (y1 + y), isunderlined, isstrikethrough);
            }
        }
    }

    /**
     * Draws a line of text whereby tabs advance to stops every eight space widths, followed by the underline or strikethrough.
     * Fonts that cannot display '1' are drawn through the glyph codes of the Dialog font.
     *
     * @param g
     * @param text
     * @param startX
     * @param startY
     * @param isunderlined
     * @param isstrikethrough
     */
    private static final void drawSegment(Graphics2D g, String text, int startX, int startY, boolean isunderlined, boolean isstrikethrough) {
        int tabs = 8;
        int sstartIndex = -1;
        int sendIndex = -1;
        int offSet = startX;

        Font t = new Font("Dialog", Font.PLAIN, 10);
        Font t1 = g.getFont();

        // Fonts that cannot display '1' are drawn through the glyph codes of the Dialog font
        // instead.
        if (t1.canDisplay('1')) {
            FontMetrics metrics = g.getFontMetrics();

            if (t1 != null && t1.getStyle() == Font.BOLD && isUnlisted(t1.getName())) {
                //Unlisted bold fonts are drawn character by character, advanced by the widths of the plain font
                int charOffset = 0;
                FontMetrics plainMetrics = g.getFontMetrics(new Font(t1.getName(), Font.PLAIN, t1.getSize()));
                int spaceWidth = plainMetrics.charWidth(' ');
                int tabWidth = spaceWidth * tabs;

                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c == '\t') {
                        // Tabs jump to the next multiple of tabWidth. A stop closer than one space
                        // is skipped. For example, with spaceWidth 4, tabWidth is 32, and an
                        // offset of 30 gives stop 32; the gap of 2 is less than 4, so the offset
                        // becomes 64.
                        int newOffset = ((charOffset / tabWidth) + 1) * tabWidth;
                        if (newOffset - charOffset < spaceWidth) {
                            charOffset = newOffset + tabWidth;
                        } else {
                            charOffset = newOffset;
                        }
                    } else {
                        g.drawString(String.valueOf(c), startX + charOffset, startY);
                        charOffset += plainMetrics.charWidth(c);
                    }
                }
            } else {
                int spaceWidth = metrics.charWidth(' ');
                int tabWidth = spaceWidth * tabs;

                //We have to determine the rendered length of the tab characters so that these tab characters
                //are replaced by a corresponding number of spaces that match the width of the tab character
                // Paint the string

                String segment = "";
                while ((sendIndex = text.indexOf('\t', sendIndex + 1)) >= 0) {
                    segment = text.substring(sstartIndex + 1, sendIndex);
                    g.drawString(segment, offSet, startY);
                    offSet = offSet + metrics.stringWidth(segment);
                    // The same tab rule applies as for bold fonts, but the stops are measured from
                    // startX.
                    int newOffset = startX + (((offSet - startX) / tabWidth) + 1) * tabWidth;
                    int remWidth = newOffset - offSet;
                    if (remWidth < spaceWidth) {
                        offSet = newOffset + tabWidth;
                    } else {
                        offSet = newOffset;
                    }
                    sstartIndex = sendIndex;
                }
                segment = text.substring(sstartIndex + 1, text.length());
                g.drawString(segment, offSet, startY);
            }

            //Paint line as strikethrough of underline
            if (isunderlined) {
                FontMetrics fontMetrics = g.getFontMetrics();

                // The line length ignores the tab expansion above.
                int strWidth = fontMetrics.stringWidth(text);

                int descent = fontMetrics.getDescent();

                // A negative descent is clamped to 0, so the line is never drawn above the
                // baseline.
                if (descent < 0) {
                    descent = 0;
                }

                g.drawLine(startX, startY + descent, startX + strWidth, startY + descent);

            } else if (isstrikethrough) {
                FontMetrics fontMetrics = g.getFontMetrics();

                int strWidth = fontMetrics.stringWidth(text);

                int descent = fontMetrics.getDescent();

                if (descent < 0) {
                    descent = 0;
                }

                int strikeY = startY + Math.round(g.getFont().getLineMetrics(text, g.getFontRenderContext()).getStrikethroughOffset());
                g.drawLine(startX, strikeY, startX + strWidth, strikeY);
            }

        } else {
            //Number of glyph codes taken: the number of glyphs of the text in the Dialog font
            int l = t.createGlyphVector(g.getFontRenderContext(), text).getNumGlyphs();
            //Obtain the glyph codes of the text in the Dialog font
            int[] unicodeValues = t.createGlyphVector(g.getFontRenderContext(), text).getGlyphCodes(0, l, null);

            // create a new glyphvector with these glyph codes in the current font.
            g.drawGlyphVector(t1.createGlyphVector(g.getFontRenderContext(), unicodeValues), startX, startY);
        }
    }

    /**
     * Obtain the 'leading' of the font, rounded to whole pixels.
     *
     * @return the value of the leading in pixels
     */
    private static final int getLeading(Font f) {
        double t;
        String s = "";
        FontRenderContext frc = new FontRenderContext(f.getTransform(), false, false);
        LineMetrics metrics = f.getLineMetrics(s, frc);

        t = metrics.getLeading();
        // The leading is rounded to whole pixels, e.g. 2.5 becomes 3.
        t = Math.round(t);

        return (int) t;
    }

    private static final int tabbedWidth(Graphics2D g, FontMetrics metrics, String text) {
        int tabs = 8;
        int sstartIndex = -1;
        int sendIndex = -1;
        int offSet = 0;
        int totalWidth = offSet;

        int spaceWidth = metrics.charWidth(' ');
        int tabWidth = spaceWidth * tabs;

        //We have to determine the rendered length of the tab characters so that these tab characters
        //are replaced by a corresponding number of spaces that match the width of the tab character
        String segment = "";

        FontMetrics fontMetrics = metrics;
        Font font = fontMetrics.getFont();

        // Unlisted bold fonts are measured with the plain font's metrics, matching how drawSegment
        // places them.
        if (font.getStyle() == Font.BOLD && isUnlisted(font.getName())) {
            Font f = new Font(font.getName(), Font.PLAIN, font.getSize());
            // Create a Java font metrics and get some info about the font
            Toolkit myToolkit = Toolkit.getDefaultToolkit();
            fontMetrics = myToolkit.getFontMetrics(f);
        }

        while ((sendIndex = text.indexOf('\t', sendIndex + 1)) >= 0) {
            segment = text.substring(sstartIndex + 1, sendIndex);

            totalWidth = totalWidth + fontMetrics.stringWidth(segment);
            // Uses the same tab stop rule as drawSegment, so the measured width matches the drawn
            // width.
            int newOffset = ((totalWidth / tabWidth) + 1) * tabWidth;
            int remWidth = newOffset - totalWidth;
            if (remWidth < spaceWidth) {
                totalWidth = newOffset + tabWidth;
            } else {
                totalWidth = newOffset;
            }
            sstartIndex = sendIndex;
        }
        totalWidth = totalWidth + fontMetrics.stringWidth(text.substring(sstartIndex + 1, text.length()));

        return totalWidth;
    }

    /**
     * Counts the occurrences of a substring within a string
     *
     * @param str the string to be searched
     * @param substr the value for which the occurrences must be counted
     * @return number of occurrences of substr within str
     */
    private static final int countOccurrences(String str, String substr) {
        int count = 0;
        // The search restarts one character after each match, so overlapping matches of a longer
        // substring are counted too.
        while (str.indexOf(substr) != -1) {
            str = str.substring(str.indexOf(substr) + 1);
            count++;
        }
        return count;
    }

    /**
     * Determines whether a specific font is part of the listed fonts. Bold fonts that are not listed are measured and drawn with the
     * metrics of the plain font.
     *
     * @param fontname exact name of the font to determine whether it is listed or not
     * @return true if the font is not present in the list
     */
    private static final boolean isUnlisted(String fontname) {
        // Names are compared in upper case, so the list must hold upper-case names for a match.
        if (ReportState.fontNames.contains(fontname.toUpperCase())) {
            return false;
        }
        return true;
    }

}
