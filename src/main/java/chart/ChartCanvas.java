/*
 * Keeps a chart area's edges, gap, depth and title, and copies them into a CharShapeTable model
 * that the constructor builds. Each value is cast to short on the way in, and the right and bottom
 * edges are stored one less than given. createGraphics gives an RtfGraphics2D the model, a small
 * placeholder image and the visibility flag as it stands at that call, so setVisible has to come
 * first to take effect. reset and applyTitle pass through to the model, while setFrozen updates
 * both this object and the model.
 */
package chart;

import hwp.CharShapeTable;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Container class for chart3 graphics and properties.
 */
public class ChartCanvas {
    final byte MIN_GAP = 3;
    final byte MAX_GAP = 6;
    final byte MID_GAP = 5;
    final byte LARGE_GAP = 8;
    final byte SMALL_GAP = 4;
    final byte WIDE_GAP = 7;
    final byte MIN_SPAN = 3;

    private int leftEdge;
    private int topEdge;
    private String title;
    private CharShapeTable model;
    private int startIndex;
    private int bottomEdge;
    private int depth;
    private int rightEdge;
    private int gap;
    private String copyrightYear;
    /**
     * A 10 by 10 RGB image that is handed to every graphics context this canvas creates.
     */
    Image placeholder = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    private boolean visible = true;
    private boolean frozen = false;

    public ChartCanvas(String title, int leftEdge, int topEdge, int rightEdge,
                       int bottomEdge, int gap, int depth) {
        this.title = title;
        this.leftEdge = leftEdge;
        this.topEdge = topEdge;
        this.startIndex = 0;
        this.rightEdge = rightEdge;
        this.bottomEdge = bottomEdge;
        this.gap = gap;
        this.depth = depth;

        // FIXME hardcoded!
        this.copyrightYear = "2004";

        // The model takes its own copy of the geometry here, so later changes to these fields do
        // not reach it. The int-to-short casts wrap values beyond 32767.
        model = new CharShapeTable();
        model.setKind((byte) 3);
        model.setLeft((short) leftEdge);
        model.setTop((short) topEdge);
        // The edge arguments count as exclusive, so a rightEdge of 200 is stored as 199 and a
        // bottomEdge of 100 as 99.
        model.setRight((short) (rightEdge - 1));
        model.setGap((short) gap);
        model.setBottom((short) (bottomEdge - 1));
        model.setDepth((short) depth);
        model.setStartIndex(startIndex);
        model.setYear(copyrightYear);
    }

    /**
     * Creates a custom Graphics context to write objects into this graphics
     * buffer.
     */
    public final Graphics2D createGraphics() {
        return new RtfGraphics2D(model, placeholder, visible);
    }

    public final void reset() {
        model.reset();
    }

    public final void applyTitle() {
        model.setTitle(title);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setFrozen(boolean frozen) {
        this.frozen = frozen;
        model.setFrozen(frozen);
    }

}
