/*
 * Checks the Hangul code tables built by CodeTables.initTables against CodeTable6, then one
 * syllable's row.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CodeTablesTest {

	@Test
	void computedTablesAgreeWithCodeTable6() {
		// initTables must run first; the lookups below read the tables it builds.
		CodeTables.initTables();
		assertArrayEquals(CodeTable6.TABLE, HangulSyllableTable.rows(11000, CodeTable6.TABLE.length));
		for (int i = 0; i < CodeTable6.TABLE.length; i++)
			assertEquals(11000 + i, HangulConverter.findCodeIndex(CodeTable6.TABLE[i][0]));
		// "가": CP949 B0A1, Johab 8861
		assertArrayEquals(new int[] { 0xB0A1, 0x8861, 0xAC00, 0, 0x1100, 0x1161, 0x1160, 2 }, CodeTables.hangulTable[0]);
		assertEquals(0, HangulConverter.findCodeIndex(0xB0A1));
	}
}
