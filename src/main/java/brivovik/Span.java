package brivovik;

import java.util.ArrayList;

/**
 * A block of grid cells of VoiceCodeWriter: rows startRow..endRow (the x intervals) by columns
 * startCol..endCol (the y intervals). resolve gives it its page bounds and the regions it holds.
 */
public class Span {

    private int startRow = -1;
    private int endRow = -1;
    private int startCol = -1;
    private int endCol = -1;
    private boolean merged = false;
    private int x;
    private int y;
    private int width;
    private int height;
    private ArrayList regions = new ArrayList();

    /**
     * Adds a cell of one column run: the first cell sets the start, each cell the end.
     */
    public void addCell(int row, int col) {
        // The start is the first call and the end the last, not the minimum and maximum, so cells
        // must come in increasing order.
        if (startRow < 0) {
            startRow = row;
            startCol = col;
        }
        endRow = row;
        endCol = col;
    }

    /**
     * Takes the bounds from the boundaries and collects the distinct regions of the span's cells,
     * line by line (each y interval from left to right).
     */
    public void resolve(TextRegion[] cells, int rowCount, int colCount, int[] xs, int[] ys) {
        // Needs at least one addCell first: with the -1 defaults, xs[-1] throws. xs holds one more
        // boundary than there are slots, so endRow + 1 is the right edge; xs {0, 50, 120}, rows
        // 0..1 give x 0 and width 120.
        x = xs[startRow];
        width = xs[endRow + 1] - x;
        y = ys[startCol];
        height = ys[endCol + 1] - y;
        regions = new ArrayList();
        for (int col = startCol; col <= endCol; col++) {
            for (int row = startRow; row <= endRow; row++) {
                TextRegion region = cells[row * colCount + col];
                // contains uses equals, which TextRegion does not override, so a region covering
                // several cells is kept once, at the place it is first met.
                if (region != null && !regions.contains(region)) {
                    regions.add(region);
                }
            }
        }
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public void setStartCol(int startCol) {
        this.startCol = startCol;
    }

    public int getEndCol() {
        return endCol;
    }

    public void setEndCol(int endCol) {
        this.endCol = endCol;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ArrayList getRegions() {
        return regions;
    }
}
