package app.table;

/**
 * Syllable rows 7000..7999 (see HangulSyllableTable).
 */
public class CodeTable11 {
	/**
	 * Computed when the class loads; entries[0] is syllable index 7000.
	 */
	public static int[][] entries = HangulSyllableTable.rows(7000, 1000);
}
