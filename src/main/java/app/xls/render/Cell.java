/*
 * Holds one cell's position, size, text, font, colour, wrapping and border settings so that
 * rendering code can read them back through getters. The full constructor copies its arguments
 * into the fields and pulls up to six borders from a string-keyed table. Margins and the x/y
 * offsets start at zero and change only through their setters. CellLayout.addCell writes the
 * offsets when a layout takes the cell.
 */
package app.xls.render;

import docx.BorderSpec;

import java.awt.Color;
import java.util.Hashtable;

/**
 * A cell with its position, text, colours and borders.
 */
public class Cell
{
    /**
     * Position and size exactly as passed to the full constructor; the no-argument constructor
     * leaves all four at zero.
     */
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height;
    /**
     * Offset of this cell from the origin of the CellLayout that holds it, written through
     * setXOffset and setYOffset and kept separate from x and y.
     */
    private int xOffset = 0;
    private int yOffset = 0;
    private String text;
    /**
     * Alignment codes are stored and returned unchanged; nothing in this class interprets their
     * values.
     */
    private int horizontalAlign = 0;
    private int verticalAlign = 0;
    /**
     * Cells are not transparent unless the full constructor is given transparent true.
     */
    private boolean transparent = false;
    private Color background = Color.white;
    /**
     * Font style and size default to 0.
     */
    private int fontStyle = 0;
    private int fontSize = 0;
    private String fontName;
    private Color foreground = Color.black;
    private int lineSpace = 0;
    private boolean wordWrap = false;
    private boolean underlined = false;
    private boolean strike = false;
    /**
     * Direction code kept as given and only returned by getTextDirection.
     */
    private int textDirection = 0;
    private int leftMargin = 0;
    private int bottomMargin;
    private int topMargin;
    private int rightMargin;
    /**
     * Each border stays null when the constructor's table has no entry for its key, so callers
     * must allow for a null border on any side.
     */
    private BorderSpec topBorder;
    private BorderSpec bottomBorder;
    private BorderSpec leftBorder;
    private BorderSpec rightBorder;
    private BorderSpec diagonalUpBorder;
    private BorderSpec diagonalDownBorder;


    /**
     * Leaves text, fontName and all borders null, height 0, and the colours at their black-on-white
     * defaults.
     */
    public Cell()
    {
    }
    
    /**
     * The borders table must not be null, because get is called on it directly.
     */
    public Cell(int x, int y, int width, int height, String text, int horizontalAlign, int verticalAlign, boolean transparent, Color background, int fontStyle, int fontSize, String fontName, Color foreground, int lineSpace, boolean wordWrap, boolean underlined, boolean strike, int textDirection, Hashtable borders)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        // Keys are T, B, L, R, DU and DD; an absent key gives null, and a value that is not a
        // BorderSpec fails the cast with ClassCastException.
        topBorder = (BorderSpec)borders.get("T");
        bottomBorder = (BorderSpec)borders.get("B");
        leftBorder = (BorderSpec)borders.get("L");
        rightBorder = (BorderSpec)borders.get("R");
        diagonalUpBorder = (BorderSpec)borders.get("DU");
        diagonalDownBorder = (BorderSpec)borders.get("DD");
        this.transparent = transparent;
        this.background = background;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontName = fontName;
        this.foreground = foreground;
        this.lineSpace = lineSpace;
        this.wordWrap = wordWrap;
        this.underlined = underlined;
        this.strike = strike;
        this.textDirection = textDirection;
        // The left, bottom, top and right margins are always reset to zero here and are only set
        // later through their setters.
        leftMargin = 0;
        bottomMargin = 0;
        topMargin = 0;
        rightMargin = 0;
    }
    
    public final int getX()
    {
        return x;
    }
    
    public final int getY()
    {
        return y;
    }
    
    public final int getWidth()
    {
        return width;
    }
    
    public final int getHeight()
    {
        return height;
    }
    
    /**
     * Writes xOffset, not x, so getX still returns the constructor's position after a layout sets
     * the offset.
     */
    public final void setXOffset(int x)
    {
        this.xOffset = x;
    }
    
    /**
     * Writes yOffset only; y and getY are untouched.
     */
    public final void setYOffset(int y)
    {
        this.yOffset = y;
    }
    
    public final String getText()
    {
        return text;
    }
    
    public final int getHorizontalAlign()
    {
        return horizontalAlign;
    }
    
    public final int getVerticalAlign()
    {
        return verticalAlign;
    }
    
    public final boolean isTransparent()
    {
        return transparent;
    }
    
    public final Color getBackground()
    {
        return background;
    }
    
    public final int getLineSpace()
    {
        return lineSpace;
    }
    
    public final int getFontStyle()
    {
        return fontStyle;
    }
    
    public final int getFontSize()
    {
        return fontSize;
    }
    
    public final String getFontName()
    {
        return fontName;
    }
    
    public final Color getForeground()
    {
        return foreground;
    }
    
    public final BorderSpec getTopBorder()
    {
        return topBorder;
    }
    
    public final BorderSpec getBottomBorder()
    {
        return bottomBorder;
    }
    
    public final BorderSpec getLeftBorder()
    {
        return leftBorder;
    }
    
    public final BorderSpec getRightBorder()
    {
        return rightBorder;
    }
    
    public final BorderSpec getDiagonalUpBorder()
    {
        return diagonalUpBorder;
    }
    
    public final BorderSpec getDiagonalDownBorder()
    {
        return diagonalDownBorder;
    }
    
    public final boolean isWordWrap()
    {
        return wordWrap;
    }
    
    public final boolean isUnderlined()
    {
        return underlined;
    }
    
    public final boolean isStrike()
    {
        return strike;
    }
    
    /**
     * Margins are plain stored values with no range check, so negative numbers are kept as given.
     */
    public final void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;
    }
    
    public final int getLeftMargin()
    {
        return leftMargin;
    }
    
    /**
     * The bottom margin is set only through this setter.
     */
    public final void setBottomMargin(int bottomMargin)
    {
        this.bottomMargin = bottomMargin;
    }
    
    public final int getBottomMargin()
    {
        return bottomMargin;
    }
    
    public final void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }
    
    public final int getTopMargin()
    {
        return topMargin;
    }
    
    /**
     * The right margin is set only through this setter.
     */
    public final void setRightMargin(int rightMargin)
    {
        this.rightMargin = rightMargin;
    }
    
    public final int getRightMargin()
    {
        return rightMargin;
    }
    
    public final int getTextDirection()
    {
        return textDirection;
    }
}
