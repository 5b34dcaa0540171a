/*
 * Holds one grid cell's position, size, display attributes and six borders, all fixed at
 * construction except the two delta offsets. TileGrid.addCell fills those offsets when it gathers
 * the cell into a tile, so they give the cell's distance from the tile's first row and first
 * column rather than an absolute position.
 */
package app.grid;

import rtf.RtfBorder;

import java.util.Hashtable;

/**
 * Apart from the delta offsets a cell has no setters, so changing any other attribute means
 * building a new instance; the no-argument constructor leaves name, label and all borders null.
 */
public class GridCell {

    // Fields
    private int posX = 0;
    private int posY = 0;
    private int width = 0;
    private int height = 0;
    /**
     * These stay 0 until a TileGrid adds the cell; addCell skips a cell already in that tile's
     * vector, so a second add to the same tile does not overwrite them.
     */
    private int deltaX = 0;
    private int deltaY = 0;
    private String name;
    private int index = 0;
    private int level = 0;
    private int align = 0;
    private boolean visible = false;
    private int priority = 0;
    private int ordinal = 0;
    private int rank = 0;
    private int count = 0;
    private String label;
    private int kind = 0;
    private boolean locked = false;
    private boolean hidden = false;
    private boolean selected = false;
    /**
     * Any border may be null, because the constructor stores whatever the table maps each key to
     * and Hashtable.get returns null for an absent key.
     */
    private RtfBorder top;
    private RtfBorder bottom;
    private RtfBorder left;
    private RtfBorder right;
    private RtfBorder up;
    private RtfBorder down;

    // Constructor 1
    public GridCell(){

    }

    // Constructor 2
    public GridCell(int x, int y, int width, int height, String name, int index, int level,
                    int align, boolean visible, int priority, int ordinal, int rank,
                    int count, String label, int kind, boolean locked, boolean hidden,
                    boolean selected, Hashtable borders){

        // Set field values
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        this.name = name;
        this.index = index;
        this.level = level;
        // The table is read by six fixed keys and any other keys are ignored; a value that is not
        // an RtfBorder makes the cast throw ClassCastException, and a null table throws
        // NullPointerException.
        top = (RtfBorder) borders.get("T");
        bottom = (RtfBorder) borders.get("B");
        left = (RtfBorder) borders.get("L");
        right = (RtfBorder) borders.get("R");
        up = (RtfBorder) borders.get("DU");
        down = (RtfBorder) borders.get("DD");
        this.align = align;
        this.visible = visible;
        this.priority = priority;
        this.ordinal = ordinal;
        this.rank = rank;
        this.count = count;
        this.label = label;
        this.kind = kind;
        this.locked = locked;
        this.hidden = hidden;
        this.selected = selected;
    }

    // Getters
    public final int getX(){
        return posX;
    }

    public final int getY(){
        return posY;
    }

    public final int getWidth(){
        return width;
    }

    public final int getHeight(){
        return height;
    }

    public final int getDeltaX(){
        return deltaX;
    }

    public final int getDeltaY(){
        return deltaY;
    }

    public final String getName(){
        return name;
    }

    public final int getIndex(){
        return index;
    }

    public final int getLevel(){
        return level;
    }

    public final int getAlign(){
        return align;
    }

    public final boolean isVisible(){
        return visible;
    }

    public final int getPriority(){
        return priority;
    }

    public final int getOrdinal(){
        return ordinal;
    }

    public final int getRank(){
        return rank;
    }

    public final int getCount(){
        return count;
    }

    public final String getLabel(){
        return label;
    }

    public final RtfBorder getTop(){
        return top;
    }

    public final RtfBorder getBottom(){
        return bottom;
    }

    public final RtfBorder getLeft(){
        return left;
    }

    public final RtfBorder getRight(){
        return right;
    }

    public final RtfBorder getUp(){
        return up;
    }

    public final RtfBorder getDown(){
        return down;
    }

    public final int getKind(){
        return kind;
    }

    public final boolean isLocked(){
        return locked;
    }

    public final boolean isHidden(){
        return hidden;
    }

    public final boolean isSelected(){
        return selected;
    }

    // Setters
    public final void setDeltaX(int width){
        // TileGrid.addCell passes the row distance here, e.g. with row offsets 10 for the start
        // row and 25 for this row it stores 15.
        deltaX = width;
    }

    public final void setDeltaY(int height){
        // TileGrid.addCell passes the summed column differences here, which equal this column's
        // offset minus the start column's offset, e.g. 30 − 12 = 18.
        deltaY = height;
    }
}
