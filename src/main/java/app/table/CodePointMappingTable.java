package app.table;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Rows 5586..7447 of the code map, and the map itself: every syllable's CP949 code with its
 * syllable index (its row in CodeTables.hangulTable), in ascending CP949 order.
 */
public class CodePointMappingTable {
	private static int[][] sortedPairs;

	public static int[][] mappings = pairs(5586, 1862);

	/**
	 * The pairs of rows first .. first + count - 1 of the sorted map.
	 */
	static int[][] pairs(int first, int count) {
		// Built once, on the first call, from all 11172 syllable rows.
		if (sortedPairs == null) {
			int[][] rows = HangulSyllableTable.rows(0, 11172);
			sortedPairs = new int[rows.length][];
			for (int i = 0; i < rows.length; i++)
				sortedPairs[i] = new int[] { rows[i][0], i };
			// Codes fit in 16 bits, so the subtraction cannot overflow.
			Arrays.sort(sortedPairs, new Comparator() {
				public int compare(Object a, Object b) {
					return ((int[])a)[0] - ((int[])b)[0];
				}
			});
		}
		// Only the outer array is copied; the pair arrays are shared between slices.
		return (int[][])Arrays.copyOfRange(sortedPairs, first, first + count);
	}
}
