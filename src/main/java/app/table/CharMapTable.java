package app.table;

/**
 * Rows 9310..11171 of the code map (see CodePointMappingTable).
 */
public class CharMapTable {
	/**
	 * The last slice: 9310 + 1862 = 11172, the end of the map.
	 */
	public static int[][] pairs = CodePointMappingTable.pairs(9310, 1862);
}
