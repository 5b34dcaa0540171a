package brivovik;

/**
 * A text placed on a page for the voice code: its box, its label (the column it belongs to) and
 * its value.
 */
public class TextRegion {

    private int x;
    private int y;
    private int width;
    private int height;
    private String label;
    private String value;

    /**
     * Stores the values as given with no checks, so the size may be zero or negative and the label
     * or value null.
     */
    public TextRegion(int x, int y, int width, int height, String label, String value) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.value = value;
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

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
