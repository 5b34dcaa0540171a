package app.table;

/**
 * Syllable rows 0..999 (see HangulSyllableTable).
 */
public class HangulJamoTable {
	/**
	 * jamoTable[0] is the row of U+AC00, syllable index 0.
	 */
	public static int[][] jamoTable = HangulSyllableTable.rows(0, 1000);
}
