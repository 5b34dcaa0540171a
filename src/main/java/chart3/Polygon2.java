/*
 * Describes a grid shape: a point, a rectangle or a polygon, depending on which constructor fills
 * it.
 */
package chart3;

/**
 * Stores a point, a rectangle or a polygon of a grid.
 */
class Polygon2 {

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int[] xs;
    protected int[] ys;
    protected int count;
    private final Grid grid;

    public Polygon2(Grid grid, int x, int y) {
        this.grid = grid;
        this.x = x;
        this.y = y;
    }

    /**
     * xs and ys end up as the caller's own arrays, not copies, and count records how many points
     * are in use.
     */
    public Polygon2(Grid grid, int[] xs, int[] ys, int length) {
        this.grid = grid;
        this.xs = new int[length];
        this.ys = new int[length];
        this.xs = xs;
        this.ys = ys;
        this.count = length;
    }

    public Polygon2(Grid grid, int x, int y, int width, int height) {
        this.grid = grid;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

}
