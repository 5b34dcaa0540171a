package app.table;

/**
 * Rows 7448..9309 of the code map (see CodePointMappingTable).
 */
public class CodeTable7 {
	/**
	 * Fifth slice; each pair holds the CP949 code, then the syllable index.
	 */
	public static int[][] mappings = CodePointMappingTable.pairs(7448, 1862);
}
