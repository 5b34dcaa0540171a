package app.grid;

import app.expr.node.LineProperty;

import com.syroria.util.PassThroughGraphics2D;
import com.syroria.xls.XLSSorter;

import rtf.RtfArea;
import rtf.RtfBorder;
import rtf.RtfDocument;
import rtf.RtfImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Drawing surface of the RTF export. Text items become table cells: drawString collects the lines
 * of an item, drawText makes a GridCell of them with the style set before, and endPage groups the
 * cells of the page into TileGrids, one RTF table each. Pictures, rectangles, ellipses and lines
 * go to the page as shapes at once. Every other Graphics2D call goes to the graphics of the image
 * given, so fonts and metrics come from a real context.
 */
public class ImageExportGraphics2D extends PassThroughGraphics2D {

    /**
     * The order only sets the loop; borders are stored and read by key.
     */
    private static final String[] BORDER_KEYS = {"T", "B", "L", "R", "DU", "DD"};

    private RtfDocument document;
    /**
     * Buffered: cells wait for endPage and share tables. Not buffered: each text cell becomes its
     * own table at once.
     */
    private boolean buffered;

    // Cells of the current page and the grid they are laid out on. As in TileGrid, a "row" runs
    // along x and a "column" along y: cellGrid[row * colCount + col].
    private ArrayList cells = new ArrayList();
    /**
     * The TileGrids that splitCells finds for the current page.
     */
    private ArrayList grids = new ArrayList();
    /**
     * Sorted distinct edges: n x edges give n - 1 rows, and n y edges give n - 1 columns.
     */
    private int[] xEdges;
    private int[] yEdges;
    private GridCell[] cellGrid;
    private int rowCount;
    private int colCount;

    // Text of the item being drawn
    private String text = "";
    /**
     * The baseline of the last piece drawn; a piece on the same baseline continues that line.
     */
    private float lastY;

    // Style of the next cell or shape
    private Color foreground;
    private Color background;
    private int colorIndex;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private int fontIndex;
    private int horizontalAlign;
    private int verticalAlign;
    private boolean underline;
    private boolean strike;
    private int lineSpace;
    private boolean wordWrap;
    private Hashtable borders;

    public ImageExportGraphics2D(RtfDocument document, Image image, boolean buffered){
        // The image must give a Graphics2D, since every pass-through call draws on it.
        super((Graphics2D) image.getGraphics());
        this.document = document;
        this.buffered = buffered;
        resetStyle();
    }

    // Text drawn by an item is kept until drawText takes it: the layout draws it a piece at a
    // time, and the pieces on one baseline make a line
    public final void drawString(String str, int x, int y){
        drawString(str, (float)x, (float)y);
    }

    public final void drawString(String str, float x, float y){
        // Same y with text already kept: the piece continues the line. Otherwise a new line
        // starts. For example, "ab" at y 10, "c" at 10 and "d" at 20 give "abc\nd".
        if(y == lastY && text.length() > 0){
            text = text + str;
        } else {
            appendLine(str);
        }
        lastY = y;
    }

    private void appendLine(String line){
        // The first line gets no newline in front.
        if(text.length() == 0){
            text = line;
        } else {
            text = text + "\n" + line;
        }
    }

    public final String getText(){
        return text;
    }

    public final void clearText(){
        text = "";
    }

    // Clears the text and puts the style back to black text, no background, no borders
    public final void resetStyle(){
        clearText();
        foreground = Color.black;
        background = null;
        colorIndex = 0;
        fontName = "";
        fontStyle = 0;
        // With no font name set, drawText uses fontIndex and this size.
        fontSize = 10;
        fontIndex = 0;
        // Starts left aligned: 1 is RtfCell's \ql.
        horizontalAlign = 1;
        verticalAlign = 0;
        underline = false;
        strike = false;
        lineSpace = 0;
        wordWrap = false;
        // With no table, all six sides get no border.
        applyBorders(null);
    }

    public final void reset(){
        resetStyle();
    }

    // A null color (image cells) keeps the current one
    public final void setColor(Color color){
        // A null color leaves the foreground, the color index and the graphics color unchanged.
        if(color != null){
            foreground = color;
            // The color index comes from the current area, so it is only valid in that area.
            colorIndex = area().colorIndex(color);
            graphics.setColor(color);
        }
    }

    public final void setColorIndex(int index){
        colorIndex = index;
    }

    // The background of the next cell or shape only; without one it is transparent
    public final void setBackground(Color color){
        background = color;
    }

    public final Color getBackground(){ return background; }

    public final void setFontInfo(String name, int style, int size){
        fontName = name;
        fontStyle = style;
        fontSize = size;
    }

    public final void setFont(String name, int style, int size){
        setFontInfo(name, style, size);
    }

    public final void setFontIndex(int index){
        fontIndex = index;
    }

    // The items' 0 left, 1 center, 2 right become RtfCell's 1 \ql, 0 \qc, 2 \qr
    public final void setHorizontalAlign(int align){
        // 2 and any other value pass through unchanged.
        switch(align){
            case 0:
                horizontalAlign = 1;
                break;
            case 1:
                horizontalAlign = 0;
                break;
            default:
                horizontalAlign = align;
                break;
        }
    }

    public final void setHAlign(int align){
        setHorizontalAlign(align);
    }

    public final void setVerticalAlign(int align){
        verticalAlign = align;
    }

    public final void setVAlign(int align){
        setVerticalAlign(align);
    }

    public final void setUnderline(boolean underline){
        this.underline = underline;
    }

    public final void setUnderlined(boolean underline){
        setUnderline(underline);
    }

    // RTF cells have no outline: the items pass their underline flag here
    public final void setOutlined(boolean outlined){
        setUnderline(outlined);
    }

    public final void setStrike(boolean strike){
        this.strike = strike;
    }

    public final void setStrikeThrough(boolean strike){
        setStrike(strike);
    }

    public final void setLineSpace(int space){
        lineSpace = space;
    }

    public final void setLineSpacing(int space){
        setLineSpace(space);
    }

    public final void setWordWrap(boolean wrap){
        wordWrap = wrap;
    }

    /**
     * Turns the item's borders (LineProperty by side key, whose width holds the line type and
     * style the thickness) into RtfBorders. A side that is missing gets no border, since RtfCell
     * writes all six.
     */
    public final void applyBorders(Hashtable props){
        borders = new Hashtable();
        for(int i = 0; i < BORDER_KEYS.length; i++){
            // Every value must be a LineProperty, or the cast throws.
            LineProperty line = props == null ? null : (LineProperty) props.get(BORDER_KEYS[i]);
            if(line == null){
                borders.put(BORDER_KEYS[i], new RtfBorder(RtfBorder.NONE, 0, 0));
            } else {
                // A line with no color gets color index 0.
                int color = line.getColor() == null ? 0 : area().colorIndex(line.getColor());
                borders.put(BORDER_KEYS[i], new RtfBorder(borderStyle(line.getWidth()), line.getStyle(), color));
            }
        }
    }

    public final void setBorders(Hashtable props){
        applyBorders(props);
    }

    public final void setBorderProps(Hashtable props){
        applyBorders(props);
    }

    // Line type -1 none, 0 solid, 1 dot, 2 dash, 3 dash dot
    private int borderStyle(int type){
        // Width -1, which BorderPropsConverter gives a missing side, writes no border. An unknown
        // type draws a solid line.
        switch(type){
            case -1:
                return RtfBorder.NONE;
            case 1:
                return RtfBorder.DOT;
            case 2:
                return RtfBorder.DASH;
            case 3:
                return RtfBorder.DASH_LARGE;
            default:
                return RtfBorder.NORMAL;
        }
    }

    // The same line types as shape line dashing: 0 solid, 1 dash, 2 dot, 3 dash dot
    private int lineDash(int type){
        // Types 1 and 2 swap; the others pass through, so 3 stays 3.
        switch(type){
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return type;
        }
    }

    // Shape colors are written as RTF color values, blue in the high byte
    private int colorValue(Color color){
        // Red (255, 0, 0) gives 0x0000ff.
        return (color.getBlue() << 16) | (color.getGreen() << 8) | color.getRed();
    }

    /**
     * One text cell with the style set before. Buffered, it waits for endPage to be laid out with
     * the other cells of the page; otherwise it becomes a table of its own at once. The background
     * applies to this cell only.
     */
    public final void drawText(double x, double y, double width, double height, String str){
        // A named font is looked up in the font table, or added to it. With no name, the index
        // from setFontIndex is used.
        int index = fontName.length() > 0 ? document.getHeader().getFontTable().getOrAddFont(fontName) : fontIndex;
        // Shading is 0 when there is no background; the separate flag tells the cell it is
        // transparent.
        int shading = background == null ? 0 : area().colorIndex(background);
        // Coordinates are cut to int, so two cells share an edge only when their edges cut to the
        // same value.
        GridCell cell = new GridCell((int) x, (int) y, (int) width, (int) height, str, horizontalAlign,
                verticalAlign, colorIndex, background == null, shading, index, fontStyle, fontSize, fontName,
                lineSpace, wordWrap, underline, strike, borders);
        if(buffered){
            cells.add(cell);
        } else {
            TileGrid grid = new TileGrid();
            // A single slot, row 0 and column 0, for the one cell.
            grid.setRange(0, 0);
            grid.collectCells(new GridCell[]{cell}, 1, 1, new int[]{cell.getX(), cell.getX() + cell.getWidth()},
                    new int[]{cell.getY(), cell.getY() + cell.getHeight()});
            document.addTable(0, grid);
        }
        // The background is used up by this cell; the next cell starts transparent.
        background = null;
    }

    public final void drawTextBlock(double x, double y, double width, double height, String str){
        drawText(x, y, width, height, str);
    }

    // The picture goes to the page as PNG, at the given place and size
    public final void drawImageCell(double x, double y, double width, double height, Image im){
        // A null image draws nothing.
        if(im == null){
            return;
        }
        BufferedImage image;
        if(im instanceof BufferedImage){
            image = (BufferedImage) im;
        } else {
            // Any other image is drawn into an ARGB buffer of its own size first.
            image = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            image.createGraphics().drawImage(im, 0, 0, null);
        }
        // A failed encode is only logged; the page gets no picture.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "PNG", out);
            byte[] data = out.toByteArray();
            area().addImage((int) x, (int) y, (int) width, (int) height, RtfImage.PNG, data, data.length, -1, 0, foreground);
        } catch(Exception e){
            System.out.println("Warning[RTF DrawImage] : " + e.toString());
        }
    }

    public final void drawImage(double x, double y, double width, double height, Image im){
        drawImageCell(x, y, width, height, im);
    }

    public final void drawRectangle(double x, double y, double width, double height, int lineType, int thickness){
        // Filled only when a background is set. Colors are given as RTF values, not table indexes.
        area().addRectangle((int) x, (int) y, (int) width, (int) height, lineDash(lineType), thickness,
                colorValue(foreground), background == null, background == null ? 0 : colorValue(background));
        background = null;
    }

    public final void drawEllipse(double x, double y, double width, double height, int lineType, int thickness){
        area().addOval((int) x, (int) y, (int) width, (int) height, lineDash(lineType), thickness,
                colorValue(foreground), background == null, background == null ? 0 : colorValue(background));
        background = null;
    }

    // A line across its box; flipped, from bottom left to top right
    public final void drawBoolean(double x, double y, double width, double height, boolean flipV, int lineType, int thickness){
        // A line has no fill and uses only the foreground.
        area().addLine((int) x, (int) y, (int) width, (int) height, flipV, lineDash(lineType), thickness, colorValue(foreground));
    }

    // Lays out the cells of the page as tables; the area of the page is the document's current one
    public final void endPage(){
        // Nothing buffered, which is always the case when not buffered: only the lists are
        // cleared.
        if(cells.size() > 0){
            // Edges first, then the slot index, then the split. Each step needs the results of the
            // one before.
            buildGrid();
            buildCellIndex();
            splitCells();
            for(int i = 0; i < grids.size(); i++){
                TileGrid grid = (TileGrid) grids.get(i);
                grid.collectCells(cellGrid, rowCount, colCount, xEdges, yEdges);
                document.addTable(0, grid);
            }
        }
        // Fresh lists, so the next page starts empty.
        cells = new ArrayList();
        grids = new ArrayList();
    }

    private RtfArea area(){
        return document.getArea();
    }

    // The sorted distinct x and y edges of the cells
    private void buildGrid(){
        int[] xs = new int[cells.size() * 2];
        int[] ys = new int[cells.size() * 2];
        for(int i = 0; i < cells.size(); i++){
            GridCell cell = (GridCell) cells.get(i);
            xs[2 * i] = cell.getX();
            xs[2 * i + 1] = cell.getX() + cell.getWidth();
            ys[2 * i] = cell.getY();
            ys[2 * i + 1] = cell.getY() + cell.getHeight();
        }
        // Cells at x 0 to 50 and 50 to 80 give edges 0, 50, 80, which is two rows.
        xEdges = toInts(XLSSorter.getArrayList(xs).toArray());
        yEdges = toInts(XLSSorter.getArrayList(ys).toArray());
    }

    private int[] toInts(Object[] values){
        int[] result = new int[values.length];
        for(int i = 0; i < values.length; i++){
            // The sorter returns objects; their text is parsed back to int.
            result[i] = Integer.parseInt(values[i].toString());
        }
        return result;
    }

    private int indexOfEdge(int[] edges, int value){
        for(int i = 0; i < edges.length; i++){
            if(edges[i] == value){
                return i;
            }
        }
        // Never -1 for a cell's own edges, since buildGrid took every edge from the cells.
        return -1;
    }

    // Puts every cell into the grid slots it covers
    private void buildCellIndex(){
        rowCount = xEdges.length - 1;
        colCount = yEdges.length - 1;
        cellGrid = new GridCell[rowCount * colCount];
        for(int i = 0; i < cells.size(); i++){
            GridCell cell = (GridCell) cells.get(i);
            // A cell covers the slots from the start index up to one before the end index. With x
            // 0, width 80 and edges 0, 50, 80, it covers rows 0 and 1.
            int rowStart = indexOfEdge(xEdges, cell.getX());
            int rowEnd = indexOfEdge(xEdges, cell.getX() + cell.getWidth());
            int colStart = indexOfEdge(yEdges, cell.getY());
            int colEnd = indexOfEdge(yEdges, cell.getY() + cell.getHeight());
            for(int row = rowStart; row < rowEnd; row++){
                for(int col = colStart; col < colEnd; col++){
                    // Where cells overlap, the later cell takes the slot.
                    cellGrid[row * colCount + col] = cell;
                }
            }
        }
    }

    /**
     * Splits the filled slots into rectangles, one TileGrid each, column by column as
     * hwp.render.ReportGraphics does: a run of filled slots in a column joins the grid of the
     * column before when it spans the same rows, or when a cell reaches over both columns.
     */
    private void splitCells(){
        ArrayList lastGrids = new ArrayList();
        ArrayList curGrids = new ArrayList();
        TileGrid curGrid = null;
        TileGrid lastGrid;

        for(int c = 0; c < colCount; c++){
            // True while inside a run of filled slots in this column.
            boolean blocking = false;
            for(int r = 0; r < rowCount; r++){
                // An empty slot ends the run; the next filled slot starts a new grid.
                if(cellGrid[r * colCount + c] == null){
                    blocking = false;
                } else {
                    if(!blocking){
                        curGrid = new TileGrid();
                        curGrids.add(curGrid);
                        blocking = true;
                    }
                    // Each filled slot goes to the grid of its run.
                    curGrid.setRange(r, c);
                }
            }

            int lastSize = lastGrids.size();
            for(int i = 0; i < lastSize; i++){
                lastGrid = (TileGrid) lastGrids.get(i);
                int lastRowStart = lastGrid.getStartRow();
                int lastRowEnd = lastGrid.getEndRow();
                int lastColStart = lastGrid.getStartCol();
                int lastColEnd = lastGrid.getEndCol();

                for(int j = 0; j < curGrids.size(); j++){
                    curGrid = (TileGrid) curGrids.get(j);
                    int curRowStart = curGrid.getStartRow();
                    int curRowEnd = curGrid.getEndRow();
                    int curColStart = curGrid.getStartCol();
                    int curColEnd = curGrid.getEndCol();

                    // Same rows: the run takes over the grid before it, which is marked complete
                    // so it is not also added on its own.
                    if(lastRowStart == curRowStart && lastRowEnd == curRowEnd){
                        curGrid.setStartCol(lastColStart);
                        lastGrid.setComplete(true);
                        break;
                    }
                    // Ranges include both ends, so rows 2 to 4 and 4 to 6 intersect.
                    boolean rowIntersects = (lastRowStart <= curRowEnd) && (curRowStart <= lastRowEnd);
                    if(!rowIntersects){
                        continue;
                    }
                    int tIndex = curRowStart;
                    // from the first row both runs share, so a run starting before the other joins too
                    for(int k = Math.max(curRowStart, lastRowStart); k <= lastRowEnd && k <= curRowEnd; k++){
                        // A row joins only where one cell fills this column and the one before it.
                        if(cellGrid[k * colCount + c] != cellGrid[k * colCount + (c - 1)]){
                            continue;
                        }
                        lastGrid.setComplete(true);
                        curGrid.setStartCol(lastColStart);

                        // rows of the grid before above the joining row stay a grid of their own
                        if(k > lastRowStart){
                            TileGrid above = new TileGrid();
                            above.setStartRow(lastRowStart);
                            above.setEndRow(k - 1);
                            above.setStartCol(lastColStart);
                            above.setEndCol(lastColEnd);
                            lastGrids.add(above);
                            lastGrid.setStartRow(k);
                            lastRowStart = k;
                        }
                        // and so do the rows of this column's run above it
                        if(k > tIndex){
                            TileGrid above = new TileGrid();
                            above.setStartRow(tIndex);
                            above.setEndRow(k - 1);
                            above.setStartCol(curColStart);
                            above.setEndCol(curColEnd);
                            curGrids.add(above);
                            curGrid.setStartRow(k);
                        }
                        // past the rows the joining cell covers
                        for(int z = k + 1; z <= lastRowEnd; z++){
                            if(cellGrid[k * colCount + c] == cellGrid[z * colCount + c]){
                                k = z;
                            }
                        }
                        // The rows of the grid before below the joined cell become an open grid
                        // again, to be checked against the later runs.
                        if(k < lastRowEnd){
                            lastGrid.setStartRow(k + 1);
                            lastGrid.setEndRow(lastRowEnd);
                            lastGrid.setStartCol(lastColStart);
                            lastGrid.setEndCol(lastColEnd);
                            lastGrid.setComplete(false);
                            lastRowStart = k + 1;
                        }
                        // This column's run below the joined cell goes on as a new grid.
                        if(k < curRowEnd){
                            curGrid.setEndRow(k);
                            TileGrid below = new TileGrid();
                            below.setStartRow(k + 1);
                            below.setEndRow(curRowEnd);
                            below.setStartCol(curColStart);
                            below.setEndCol(curColEnd);
                            curGrids.add(below);
                        }
                    }
                }
            }

            // grids of the column before that nothing joined are finished
            for(int j = 0; j < lastGrids.size(); j++){
                lastGrid = (TileGrid) lastGrids.get(j);
                // Complete grids are carried on in a grid of this column.
                if(!lastGrid.isComplete()){
                    grids.add(lastGrid);
                }
            }
            lastGrids = curGrids;
            curGrids = new ArrayList();
        }

        // The last column's grids have no next column to join, so the open ones are added here.
        for(int i = 0; i < lastGrids.size(); i++){
            lastGrid = (TileGrid) lastGrids.get(i);
            if(!lastGrid.isComplete()){
                grids.add(lastGrid);
            }
        }
    }
}
