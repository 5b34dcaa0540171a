package app.table;

/**
 * Rows 0..1861 of the code map (see CodePointMappingTable).
 */
public class CodeTable2 {
	/**
	 * First slice; its first pair holds the lowest CP949 code.
	 */
	public static int[][] codePairs = CodePointMappingTable.pairs(0, 1862);
}
