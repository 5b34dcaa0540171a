package app.table;

/**
 * One drawn text cell as ReportGraphics buffers it, with its offset in the table it ends up in.
 * HwpBody reads it into the HWP 3 cell record: getRowOffset/getColOffset are the
 * cell's x/y in the table, getRow/getCol its width/height, getVerticalAlign the vertical alignment,
 * getFieldFlag the diagonals, getBackground the background and getForeground the text color
 * (palette indexes), getFontStyle the font style bits, getLineSpace the extra line space and the pad
 * getters the inner margins.
 */
public class CellData {
	private int x;
	private int y;
	private int width;
	private int height;
	private String text;
	private int align;
	private int verticalAlign;
	private byte[] borderStyles;
	private byte borderType;
	private String fontName;
	private int fontStyle;
	private int fontSize;
	private int lineSpace;
	private String bookmarkName;
	private int leftPad;
	private int rightPad;
	private int topPad;
	private int bottomPad;
	private byte foreground;
	private byte background;

	/**
	 * Both offsets stay 0 until the table layout sets them.
	 */
	private int rowOffset;
	private int colOffset;

	/**
	 * No argument is checked: null strings and a null or short borderStyles array are kept as they
	 * are.
	 */
	public CellData(int x, int y, int width, int height, String text, int align, int verticalAlign,
			byte[] borderStyles, byte borderType, String fontName, int fontStyle, int fontSize,
			int lineSpace, String bookmarkName, int leftPad, int rightPad, int topPad, int bottomPad,
			byte foreground, byte background) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
		this.align = align;
		this.verticalAlign = verticalAlign;
		// The array is kept, not copied, so later changes by the caller show in this cell. The
		// border getters read entries 0 to 3 as left, right, top and bottom.
		this.borderStyles = borderStyles;
		this.borderType = borderType;
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.lineSpace = lineSpace;
		this.bookmarkName = bookmarkName;
		this.leftPad = leftPad;
		this.rightPad = rightPad;
		this.topPad = topPad;
		this.bottomPad = bottomPad;
		this.foreground = foreground;
		this.background = background;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setRowOffset(int offset) {
		rowOffset = offset;
	}

	public final void setColOffset(int offset) {
		colOffset = offset;
	}

	public final int getRowOffset() {
		return rowOffset;
	}

	public final int getColOffset() {
		return colOffset;
	}

	public final int getRow() {
		return width;
	}

	public final int getCol() {
		return height;
	}

	public final int getVerticalAlign() {
		return verticalAlign;
	}

	/**
	 * The byte widens to int with its sign, so a value above 127 comes back negative.
	 */
	public final int getFieldFlag() {
		return borderType;
	}

	/**
	 * Widened from a byte with its sign, so palette index 200 reads as -56. getForeground keeps
	 * the byte.
	 */
	public final int getBackground() {
		return background;
	}

	public final byte getForeground() {
		return foreground;
	}

	public final int getBorderLeft() {
		return borderStyles[0];
	}

	public final int getBorderRight() {
		return borderStyles[1];
	}

	public final int getBorderTop() {
		return borderStyles[2];
	}

	public final int getBorderBottom() {
		return borderStyles[3];
	}

	public final String getFontName() {
		return fontName;
	}

	/**
	 * Same value as getFontName.
	 */
	public final String getFaceName() {
		return fontName;
	}

	public final int getBaseSize() {
		return fontSize;
	}

	public final int getFontStyle() {
		return fontStyle;
	}

	public final int getLineSpace() {
		return lineSpace;
	}

	public final int getPadX() {
		return leftPad;
	}

	public final int getPadY() {
		return topPad;
	}

	public final int getPadRight() {
		return rightPad;
	}

	public final int getPadBottom() {
		return bottomPad;
	}

	public final int getAlign() {
		return align;
	}

	public final String getText() {
		return text;
	}
}
