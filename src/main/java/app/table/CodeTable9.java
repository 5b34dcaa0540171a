package app.table;

/**
 * Syllable rows 4000..4999 (see HangulSyllableTable).
 */
public class CodeTable9 {
	/**
	 * codes[i] is the row of syllable index 4000 + i, built at load.
	 */
	public static int[][] codes = HangulSyllableTable.rows(4000, 1000);
}
