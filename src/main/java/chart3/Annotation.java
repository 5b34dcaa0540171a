package chart3;

/**
 * Represents a line or text, anchored to a value index.
 */
public class Annotation {

    protected int x;
    protected int y;
    protected double startAngle = 0.0;
    protected double endAngle = 0.0;
    protected int labelIndex = 0;
    protected int primaryIndex = 0;
    protected int width;
    protected int height;
    protected int index;
    protected boolean exists;
    protected String text;
    protected String number;
    private final DataLabel dataLabel;

    /**
     * The number stays null with this form. The shorter forms take the label (column) and primary
     * (series) indices in the width and height places.
     */
    public Annotation(DataLabel dataLabel, int x, int y, int width, int height,
                      String text, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.labelIndex = width;
        this.primaryIndex = height;
        this.text = text;
        this.exists = visible;
        this.number = null;
    }

    public Annotation(DataLabel dataLabel, int x, int y, int width, int height,
                      String text, String font, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.labelIndex = width;
        this.primaryIndex = height;
        this.text = text;
        this.exists = visible;
        this.number = font;
    }

    /**
     * The angles and the box size are set only by this form; it takes the label and primary indices
     * in the spacing places.
     */
    public Annotation(DataLabel dataLabel, int x, int y, int spacingX,
                      int spacingY, double ratioX, double ratioY, int width,
                      int height, String text, String font, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.labelIndex = spacingX;
        this.primaryIndex = spacingY;
        this.startAngle = ratioX;
        this.endAngle = ratioY;
        this.width = width;
        this.height = height;
        this.text = text;
        this.exists = visible;
        this.number = font;
    }

    /**
     * This form is the only one that sets the value index; the others leave it at zero.
     */
    public Annotation(DataLabel dataLabel, int x, int y, int width, int height,
                      int index, String text, String font, boolean visible) {
        this.dataLabel = dataLabel;
        this.x = x;
        this.y = y;
        this.labelIndex = width;
        this.primaryIndex = height;
        this.index = index;
        this.text = text;
        this.exists = visible;
        this.number = font;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

}
