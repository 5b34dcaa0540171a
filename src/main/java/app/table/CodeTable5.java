package app.table;

/**
 * Syllable rows 10000..10999 (see HangulSyllableTable).
 */
public class CodeTable5 {
	/**
	 * Computed at class load; entries[i] holds syllable index 10000 + i.
	 */
	public static int[][] entries = HangulSyllableTable.rows(10000, 1000);
}
