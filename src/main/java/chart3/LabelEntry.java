/*
 * Holds one category label's text, its value index, and an optional position and wrap width that
 * CategoryLabel reads when measuring and drawing.
 */
package chart3;

/**
 * Stores a category label and its location.
 */
class LabelEntry {
    protected int x;
    protected int y;
    protected int index;
    protected String text;
    protected int width;
    private final CategoryLabel owner;

    /**
     * The position and width stay 0, because this form is only used for measuring.
     */
    public LabelEntry(CategoryLabel owner, int index, String text) {
        this.owner = owner;
        this.index = index;
        this.text = text;
    }

    public LabelEntry(CategoryLabel owner, int x, int y, int index, String text, int w) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.index = index;
        this.text = text;
        this.width = w;
    }

}
