package app.table;

import java.nio.charset.Charset;

/**
 * Rows 5000..5999 of the syllable table, and the arithmetic every piece of it is computed with.
 * A row of syllable index i (U+AC00 + i) holds its CP949 code, its Johab code, the code point, the
 * syllable's slot in a 99-slot-per-(initial, medial) numbering (0 without a final, 71 + final
 * index with one), its three conjoining jamo (U+1160 in place of a missing final) and the jamo
 * count, as the rows of CodeTable6 show.
 */
public class HangulSyllableTable {
	public static int[][] syllableRows = rows(5000, 1000);

	/**
	 * The rows of syllable indexes first .. first + count - 1.
	 */
	static int[][] rows(int first, int count) {
		// Both charsets must be present in the runtime; forName throws otherwise.
		Charset cp949 = Charset.forName("MS949");
		Charset johab = Charset.forName("x-Johab");
		int[][] rows = new int[count][];

		for (int i = 0; i < count; i++) {
			int index = first + i;
			String syllable = String.valueOf((char)(0xAC00 + index));
			// 588 = 21 medials x 28 finals; index 29 gives initial 0, medial 1, final 1.
			int initial = index / 588;
			int medial = (index % 588) / 28;
			int last = index % 28;

			// Slot example: index 29 gives (0 * 21 + 1) * 99 + 72 = 171.
			rows[i] = new int[] { code(syllable.getBytes(cp949)), code(syllable.getBytes(johab)), 0xAC00 + index,
					(initial * 21 + medial) * 99 + (last == 0 ? 0 : last + 71),
					0x1100 + initial, 0x1161 + medial, last == 0 ? 0x1160 : 0x11A7 + last, last == 0 ? 2 : 3 };
		}
		return rows;
	}

	/**
	 * A two-byte code, lead byte high.
	 */
	private static int code(byte[] bytes) {
		// Reads only the first two bytes.
		return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
	}
}
