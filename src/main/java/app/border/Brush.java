package app.border;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * A drawing object of the metafile playback state: an area, a pen or fill
 * (style and color) or a font with its angle and weight.
 */
class Brush {
	Rectangle bounds;

	int style;

	Color color;

	Font font;

	int angle;

	int weight;

	/**
	 * An area only; style, color, font, angle and weight stay at their defaults.
	 */
	Brush(int x, int y, int width, int height) {
		bounds = new Rectangle(x, y, width, height);
	}

	Brush(int style, Color color) {
		this.style = style;
		this.color = color;
	}

	/**
	 * Same as the (style, color) constructor; the argument order only picks which constructor is
	 * called.
	 */
	Brush(Color color, int style) {
		this(style, color);
	}

	Brush(Font font, int angle, int weight) {
		this.font = font;
		this.angle = angle;
		this.weight = weight;
	}
}
