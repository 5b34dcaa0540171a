package chart3;

/**
 * Represents a line or text, anchored to a value index.
 */
public class Annotation {

    protected int x;
    protected int y;
    protected double ratioX = 0.0;
    protected double ratioY = 0.0;
    protected int spacingX = 0;
    protected int spacingY = 0;
    protected int width;
    protected int height;
    protected int index;
    protected boolean visible;
    protected String text;
    protected String font;
    private final DataLabel dataLabel;

    /**
     * Font stays null with this form, so whatever draws the annotation must handle a missing font.
     */
    public Annotation(DataLabel dataLabel, int x, int y, int width, int height,
                      String text, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.visible = visible;
        this.font = null;
    }

    public Annotation(DataLabel dataLabel, int x, int y, int width, int height,
                      String text, String font, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.visible = visible;
        this.font = font;
    }

    /**
     * The spacing and ratio fields default to zero in the other constructors; only this form sets
     * them.
     */
    public Annotation(DataLabel dataLabel, int x, int y, int spacingX,
                      int spacingY, double ratioX, double ratioY, int width,
                      int height, String text, String font, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.spacingX = spacingX;
        this.spacingY = spacingY;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.width = width;
        this.height = height;
        this.text = text;
        this.visible = visible;
        this.font = font;
    }

    /**
     * This form is the only one that sets the value index; the others leave it at zero.
     */
    public Annotation(DataLabel dataLabel, int x, int y, int width, int height,
                      int index, String text, String font, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.index = index;
        this.text = text;
        this.visible = visible;
        this.font = font;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

}
