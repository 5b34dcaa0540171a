package app.border;

import app.expr.node.LineProperty;

import java.util.Hashtable;

/**
 * Turns an item's border properties into the table the export graphics read:
 * every side key (L, R, T, B, DU, DD) holds its own LineProperty, a side the
 * item has none for gets one that draws no line (width -1).
 */
public class BorderPropsConverter {
	/**
	 * The sides every returned table holds, whatever the item sets.
	 */
	private static final String[] SIDES = { "L", "R", "T", "B", "DU", "DD" };

	private BorderPropsConverter() {}

	public static final Hashtable convert(Hashtable borderProps) {
		Hashtable borders = new Hashtable();
		for (int i = 0; i < SIDES.length; i++) {
			// A null table gives every side the no-line property.
			Object line = (borderProps == null) ? null : borderProps.get(SIDES[i]);
			if (line instanceof LineProperty) {
				// The table gets a clone, not the item's own object.
				borders.put(SIDES[i], ((LineProperty) line).clone());
			} else {
				// A missing side, or a value that is not a LineProperty, gets the no-line
				// property.
				borders.put(SIDES[i], new LineProperty());
			}
		}
		return borders;
	}
}
