package app.table;

/**
 * One drawn text cell as ReportGraphics buffers it, with its offset in the table it ends up in.
 * HwpBody reads it under the names of the HWP 3 cell record: getLeftMargin/getRightMargin are the
 * cell's x/y in the table, getRow/getCol its width/height, getBorderType the vertical alignment,
 * getFieldFlag the diagonals, getRevision the background and getOutlineType the text color
 * (palette indexes), getStrike the font style bits, getExtraSpan the extra line space and the pad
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

	private int rowOffset;
	private int colOffset;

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

	public final int getLeftMargin() {
		return rowOffset;
	}

	public final int getRightMargin() {
		return colOffset;
	}

	public final int getRow() {
		return width;
	}

	public final int getCol() {
		return height;
	}

	public final int getBorderType() {
		return verticalAlign;
	}

	public final int getFieldFlag() {
		return borderType;
	}

	public final int getRevision() {
		return background;
	}

	public final byte getOutlineType() {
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

	public final String getFaceName() {
		return fontName;
	}

	public final int getBaseSize() {
		return fontSize;
	}

	public final int getStrike() {
		return fontStyle;
	}

	public final int getExtraSpan() {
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
