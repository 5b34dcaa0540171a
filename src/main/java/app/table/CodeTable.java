package app.table;

/**
 * Rows 1862..3723 of the code map (see CodePointMappingTable).
 */
public class CodeTable {
	/**
	 * Second of six equal 1862-row slices of the code map.
	 */
	public static int[][] mappings = CodePointMappingTable.pairs(1862, 1862);
}
