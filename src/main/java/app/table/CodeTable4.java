package app.table;

/**
 * Syllable rows 9000..9999 (see HangulSyllableTable).
 */
public class CodeTable4 {
	/**
	 * codeTable[i] is the row of syllable index 9000 + i.
	 */
	public static int[][] codeTable = HangulSyllableTable.rows(9000, 1000);
}
