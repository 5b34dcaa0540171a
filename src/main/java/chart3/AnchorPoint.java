/*
 * Holds an integer x, y position together with the Grid it was created for.
 */
package chart3;

/**
 * Represents a grid anchoring point.
 */
class AnchorPoint {

    protected int x;
    protected int y;
    private final Grid grid;

    public AnchorPoint(Grid grid, int x, int y) {
        this.grid = grid;
        this.x = x;
        this.y = y;
    }

}
