package app.util;

import app.border.UnicodeCodec;

/**
 * The chart texts and expressions as the chart XML stores them: written
 * through <B>format(text, escapeSpace)</B> and read back through
 * <B>format(text)</B>.
 */
public class ExpressionFormatter {
	/**
	 * Holds only static methods, so no instance is made.
	 */
	private ExpressionFormatter() {}

	public static final String format(String text, boolean escapeSpace) {
		return UnicodeCodec.encode(text, escapeSpace);
	}

	public static final String format(String text) {
		return UnicodeCodec.decode(text);
	}
}
