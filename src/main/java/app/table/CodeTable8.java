package app.table;

/**
 * Syllable rows 2000..2999 (see HangulSyllableTable).
 */
public class CodeTable8 {
	/**
	 * rows[i] is the row of syllable index 2000 + i.
	 */
	public static int[][] rows = HangulSyllableTable.rows(2000, 1000);
}
