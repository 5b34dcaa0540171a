package app.xls.render;

import docx.BorderSpec;

import java.awt.Color;
import java.util.Hashtable;

/**
 * A cell with its position, text, colours and borders.
 */
public class Cell
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height;
    private int xOffset = 0;
    private int yOffset = 0;
    private String text;
    private int rowIndex = 0;
    private int colIndex = 0;
    /**
     * Cells are hidden unless the full constructor is given visible true.
     */
    private boolean visible = false;
    private Color foreground = Color.white;
    /**
     * Spans default to 0, not 1, so callers must not treat 0 as "no merge" without checking.
     */
    private int rowSpan = 0;
    private int colSpan = 0;
    private String title;
    private Color background = Color.black;
    private int padding = 0;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underlined = false;
    private int zOrder = 0;
    private int pageIndex = 0;
    private int sortKey;
    private int lineIndex;
    private int level;
    private BorderSpec topBorder;
    private BorderSpec bottomBorder;
    private BorderSpec leftBorder;
    private BorderSpec rightBorder;
    private BorderSpec diagonalUpBorder;
    private BorderSpec diagonalDownBorder;


    /**
     * Leaves text, title and all borders null, height 0, and the colours at their white-on-black
     * defaults.
     */
    public Cell()
    {
    }
    
    /**
     * The borders table must not be null. It is read with keys "T", "B", "L", "R", "DU" and "DD",
     * and a missing key leaves that border null. Each value must be a BorderSpec or the cast
     * fails.
     */
    public Cell(int x, int y, int width, int height, String text, int rowIndex, int colIndex, boolean visible, Color foreground, int rowSpan, int colSpan, String title, Color background, int padding, boolean bold, boolean italic, boolean underlined, int zOrder, Hashtable borders)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        topBorder = (BorderSpec)borders.get("T");
        bottomBorder = (BorderSpec)borders.get("B");
        leftBorder = (BorderSpec)borders.get("L");
        rightBorder = (BorderSpec)borders.get("R");
        diagonalUpBorder = (BorderSpec)borders.get("DU");
        diagonalDownBorder = (BorderSpec)borders.get("DD");
        this.visible = visible;
        this.foreground = foreground;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.title = title;
        this.background = background;
        this.padding = padding;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.zOrder = zOrder;
        // Page, sort key, line index and level are always reset to zero here and are only set
        // later through their setters.
        pageIndex = 0;
        sortKey = 0;
        lineIndex = 0;
        level = 0;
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
    
    public final void setXOffset(int x)
    {
        this.xOffset = x;
    }
    
    /**
     * The offsets are relative to the owning layout's origin and are written by
     * CellLayout.addCell.
     */
    public final void setYOffset(int y)
    {
        this.yOffset = y;
    }
    
    public final String getText()
    {
        return text;
    }
    
    public final int getRowIndex()
    {
        return rowIndex;
    }
    
    public final int getColIndex()
    {
        return colIndex;
    }
    
    public final boolean isVisible()
    {
        return visible;
    }
    
    public final Color getForeground()
    {
        return foreground;
    }
    
    public final int getPadding()
    {
        return padding;
    }
    
    public final int getRowSpan()
    {
        return rowSpan;
    }
    
    public final int getColSpan()
    {
        return colSpan;
    }
    
    public final String getTitle()
    {
        return title;
    }
    
    public final Color getBackground()
    {
        return background;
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
    
    public final boolean isBold()
    {
        return bold;
    }
    
    public final boolean isItalic()
    {
        return italic;
    }
    
    public final boolean isUnderlined()
    {
        return underlined;
    }
    
    public final void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }
    
    public final int getPageIndex()
    {
        return pageIndex;
    }
    
    /**
     * The sort key is set only through this setter.
     */
    public final void setSortKey(int sortKey)
    {
        this.sortKey = sortKey;
    }
    
    public final int getSortKey()
    {
        return sortKey;
    }
    
    public final void setLineIndex(int lineIndex)
    {
        this.lineIndex = lineIndex;
    }
    
    public final int getLineIndex()
    {
        return lineIndex;
    }
    
    /**
     * The level is set only through this setter.
     */
    public final void setLevel(int level)
    {
        this.level = level;
    }
    
    public final int getLevel()
    {
        return level;
    }
    
    public final int getZOrder()
    {
        return zOrder;
    }
}
