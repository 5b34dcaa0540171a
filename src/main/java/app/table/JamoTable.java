package app.table;

/**
 * Syllable rows 3000..3999 (see HangulSyllableTable).
 */
public class JamoTable {
	/**
	 * entries[i] is the row of syllable index 3000 + i.
	 */
	public static int[][] entries = HangulSyllableTable.rows(3000, 1000);
}
