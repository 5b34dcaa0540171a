package app.table;

/**
 * Syllable rows 8000..8999 (see HangulSyllableTable).
 */
public class CodeTable12 {
	/**
	 * lookupTable[i] is the row of syllable index 8000 + i.
	 */
	public static int[][] lookupTable = HangulSyllableTable.rows(8000, 1000);
}
