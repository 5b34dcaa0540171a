package app.table;

/**
 * Rows 3724..5585 of the code map (see CodePointMappingTable).
 */
public class CodeTable3 {
	/**
	 * Third 1862-row slice; loading it builds the sorted map if needed.
	 */
	public static int[][] pairs = CodePointMappingTable.pairs(3724, 1862);
}
