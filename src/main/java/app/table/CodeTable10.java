package app.table;

/**
 * Syllable rows 6000..6999 (see HangulSyllableTable).
 */
public class CodeTable10 {
	/**
	 * Built at class load; each row goes through both charsets.
	 */
	public static int[][] entries = HangulSyllableTable.rows(6000, 1000);
}
