package app.border;

/**
 * Turns a cell of fetched data into the text the layout works with.
 */
public class ValueUtil {
	private ValueUtil() {}

	/**
	 * The value as text; a missing value stays null, so callers can tell it
	 * from an empty one.
	 */
	public static final String getString(Object value) {
		// A non-null value uses its own toString, so an empty string stays empty.
		return (value == null) ? null : value.toString();
	}
}
