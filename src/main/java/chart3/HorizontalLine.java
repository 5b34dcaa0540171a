package chart3;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import app.expr.api.DebugLog;

/**
 * A horizontal line of a chart with an optional text.
 */
public class HorizontalLine implements Cloneable {
	/**index*/
	private int index;
	/**visible*/
	private boolean visible;
	/**stroke width*/
	private int strokeWidth;
	/**color*/
	private Color color;
	/**line style*/
	private int textWidth;
	/**text*/
	private String text;
	/**text template*/
	private String textTemplate;
	/**font string*/
	private String fontName;
	/**font style*/
	private int fontStyle;
	/**font size*/
	private int fontSize;
	/**text color*/
	private Color textColor;
	/**label*/
	private String label;
	/**suffix*/
	private String suffix;
	/**owner*/
	private ChartElement owner;

	/**
	 * Constructs a <code>HorizontalLine</code>
	 * @param index The index of this object.
	 * @param visible The visible flag for this object.
	 * @param strokeWidth The line width of this object.
	 * @param color The line color of this object.
	 * @param textWidth The line style of this object.
	 * @param text The text of this object.
	 * @param fontName The text or label font string for this object.
	 * @param fontStyle The text or label font style for this object.
	 * @param fontSize The text or label font size for this object.
	 * @param textColor The text or label font color of this object.
	 * @param textTemplate The text template of this object.
	 * @param owner The owner object of this object.
	 */
	public HorizontalLine(int index, boolean visible, int strokeWidth,
			Color color, int textWidth, String text, String fontName,
			int fontStyle, int fontSize, Color textColor, String textTemplate,
			ChartElement owner) {
		this.index = index;
		this.visible = visible;
		this.strokeWidth = strokeWidth;
		this.color = color;
		this.textWidth = textWidth;
		this.text = text;
		this.textTemplate = textTemplate;
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.textColor = textColor;
		label = "";
		suffix = "";
		this.owner = owner;
	}

	/**
	 * Constructs a <code>HorizontalLine</code>
	 * @param index The index of this object.
	 * @param owner The owner object of this object.
	 */
	public HorizontalLine(int index, ChartElement owner) {
		// The default line is hidden, with an empty text and template; the style constant goes to
		// the textWidth slot and the offset constant to the font style slot.
		this(index, false, ChartStyle.LINE_WIDTH, ChartStyle.BORDER_COLOR,
				ChartStyle.BORDER_WIDTH, "", ChartStyle.FONT_NAME, ChartStyle.OFFSET,
				ChartStyle.FONT_SIZE, ChartStyle.LABEL_COLOR, "", owner);
	}

	/**
	 * Returns the index of this term.
	 * @return The index of this term.
	 */
	public final int getIndex() {
		return this.index;
	}

	/**
	 * Returns the visible flag for this term.
	 * @return The visible flag for this term.
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Returns the stroke width of this term.
	 * @return The stroke width of this term.
	 */
	public final int getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * Returns the awt color object of this term.
	 * @return The awt color object of this term.
	 */
	public final Color getColor() {
		return color;
	}

	/**
	 * Returns a int array of color components.
	 * @return A int array of color components.
	 */
	public final int[] getColorComponents() {
		int[] rgb = { 0, 0, 0 };

		if (color != null) {
			rgb[0] = color.getRed();
			rgb[1] = color.getGreen();
			rgb[2] = color.getBlue();
		}

		return rgb;
	}

	/**
	 * Returns the line style value of this term.
	 * @return The line style value of this term.
	 */
	public final int getTextWidth() {
		return textWidth;
	}

	/**
	 * Returns a text string of this term.
	 * @return A text string of this term.
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Returns a text template string of this term.
	 * @return A text template string of this term.
	 */
	public final String getTextTemplate() {
		return textTemplate;
	}

	/**
	 * Returns the text/label font name string of this term.
	 * @return The text/label font name string of this term.
	 */
	public final String getFontName() {
		return fontName;
	}

	/**
	 * Returns a text/label font style of this term.
	 * @return A text/label font style of this term.
	 */
	public final int getFontStyle() {
		return fontStyle;
	}

	/**
	 * Returns the text/label font size of this term.
	 * @return The text/label font size of this term.
	 */
	public final int getFontSize() {
		return fontSize;
	}

	/**
	 * Returns the text/label font color of this term.
	 * @return The text/label font color of this term.
	 */
	public final Color getTextColor() {
		return textColor;
	}

	/**
	 * Returns an int array of color components of this term.
	 * @return An int array of color components of this term.
	 */
	public final int[] getTextColorComponents() {
		int[] rgb = { 0, 0, 0 };

		if (textColor != null) {
			rgb[0] = textColor.getRed();
			rgb[1] = textColor.getGreen();
			rgb[2] = textColor.getBlue();
		}

		return rgb;
	}

	/**
	 * Returns the label of this term.
	 * @return The label of this term.
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Sets the label of this term.
	 * @param label The label of this term.
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the suffix of this term.
	 * @return The suffix of this term.
	 */
	public final String getSuffix() {
		return suffix;
	}

	/**
	 * Sets the suffix of this term.
	 * @param suffix The suffix of this term.
	 */
	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Draws a horizontal line of this term.
	 * @param g Graphic object.
	 * @param xofs x offset value.
	 * @param yofs y offset value.
	 * @param scale Scale value.
	 * @param x The x point.
	 * @param y The line length.
	 * @param z The y point.
	 * @see #draw(Graphics, int, int, double, int[], int[], int)
	 */
	public final void draw(Graphics g, int xofs, int yofs, double scale,
			int x, int y, int z) {
		int delta;
		// The shown text is formatted from the template for each draw, so the text field passed to
		// the constructor is not what gets rendered.
		String text = LegendFormatter.formatWith(owner, "", textTemplate, "String");
		Font textFont = new Font(fontName, fontStyle, fontSize);

		g.setFont(textFont);
		// The measured width is passed as the wrap width, so the text is laid out on one line when
		// it fits.
		delta = g.getFontMetrics().stringWidth(text);

		if (visible) {
			g.setColor(color);
			// The line runs from x to x + y at height z; with x 50, y 200 and z 80 the text starts
			// at x 260 and is centered on 80 by going half a font size up.
			GraphicsDrawer.drawThickLine(g, x, z, x + y, z, strokeWidth, textWidth, xofs, yofs, scale);

			g.setColor(textColor);
			TextRenderer.drawScaledWrappedText(g, text, x + y + 10, z - fontSize / 2, delta,
					fontSize, 0, 1, xofs, yofs, scale);

		}
	}

	/**
	 * Draws a horizontal line of this term as a closed polygon.
	 * @param g Graphic object.
	 * @param xofs x offset value.
	 * @param yofs y offset value.
	 * @param scale Scale value.
	 * @param xs The x point array.
	 * @param ys The y point array.
	 * @param count Size of the array.
	 * @see #draw(Graphics, int, int, double, int, int, int)
	 */
	public final void draw(Graphics g, int xofs, int yofs, double scale,
			int[] xs, int[] ys, int count) {
		String text = LegendFormatter.formatWith(owner, "", textTemplate, "String");
		Font textFont = new Font(fontName, fontStyle, fontSize);

		g.setFont(textFont);
		// Only the font is set here; the measured width is not used and no text is drawn in this
		// mode.
		g.getFontMetrics().stringWidth(text);

		if (visible) {
			g.setColor(color);
			// The polygon is closed by a final segment from the last point back to the first;
			// count must be at least 1.
			for (int i = 0; i < count - 1; i++) {
				GraphicsDrawer.drawThickLine(g, xs[i], ys[i], xs[i+1], ys[i+1],
						strokeWidth, textWidth, xofs, yofs, scale);
			}
			GraphicsDrawer.drawThickLine(g, xs[count-1], ys[count-1], xs[0], ys[0],
					strokeWidth, textWidth, xofs, yofs, scale);
		}
	}

	/**
	 * Returns a shallow copy of this term.
	 * @return A clone of the <code>HorizontalLine</code>.
	 */
	public final Object clone() {
		HorizontalLine ret = null;

		try {
			// The copy shares its Color objects and owner with this line; setOwner on the copy
			// changes only the copy.
			ret = (HorizontalLine) super.clone();
		} catch (CloneNotSupportedException e) {
			DebugLog.printLine("HorizontalLine : " + e.getMessage());
		}

		return ret;
	}

	/**
	 * Sets the owner object of this class.
	 * @param owner The owner object of this class.
	 */
	public final void setOwner(ChartElement owner) {
		this.owner = owner;
	}
}
