package app.table;

/**
 * Syllable rows 1000..1999 (see HangulSyllableTable).
 */
public class HangulTable {
	/**
	 * jamoCodes[i] is the row of syllable index 1000 + i.
	 */
	public static int[][] jamoCodes = HangulSyllableTable.rows(1000, 1000);
}
