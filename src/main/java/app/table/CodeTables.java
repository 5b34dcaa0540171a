/*
 * Builds two shared lookup tables, codeMap and hangulTable, by concatenating rows from several
 * other tables in a fixed order. initTables must run before HangulConverter searches codeMap,
 * which it does by binary search on column 0, and before it reads column 1 of the hangulTable row
 * whose index codeMap yields. Row order therefore matters: codeMap must end up ascending in column
 * 0, and hangulTable rows must sit at the indices that codeMap stores.
 */
package app.table;

public class CodeTables {

    /**
     * Each 11172-row table must hold at least the combined lengths of its source tables, or
     * System.arraycopy throws IndexOutOfBoundsException.
     */
    public static int[][] codeMap = new int[11172][2];
    public static int[][] hangulTable = new int[11172][8];

    public static final void initTables() {
        int offset = 0;
        // A zero first entry is taken to mean the table has not been filled yet, so later calls
        // skip the copying. System.arraycopy on an int[][] copies row references, so codeMap rows
        // are the same arrays as the source tables' rows.
        if(codeMap[0][0] == 0) {
            System.arraycopy(CodeTable2.codePairs, 0, codeMap, offset, CodeTable2.codePairs.length);
            offset += CodeTable2.codePairs.length;
            System.arraycopy(CodeTable.mappings, 0, codeMap, offset, CodeTable.mappings.length);
            offset += CodeTable.mappings.length;
            System.arraycopy(CodeTable3.pairs, 0, codeMap, offset, CodeTable3.pairs.length);
            offset += CodeTable3.pairs.length;
            System.arraycopy(CodePointMappingTable.mappings, 0, codeMap, offset, CodePointMappingTable.mappings.length);
            offset += CodePointMappingTable.mappings.length;
            System.arraycopy(CodeTable7.mappings, 0, codeMap, offset, CodeTable7.mappings.length);
            offset += CodeTable7.mappings.length;
            System.arraycopy(CharMapTable.pairs, 0, codeMap, offset, CharMapTable.pairs.length);
            offset += CharMapTable.pairs.length;
        }

        if(hangulTable[0][0] == 0) {
            // Starts again at row 0 because hangulTable is filled independently of codeMap.
            offset = 0;
            System.arraycopy(HangulJamoTable.jamoTable, 0, hangulTable, offset, HangulJamoTable.jamoTable.length);
            offset += HangulJamoTable.jamoTable.length;
            System.arraycopy(HangulTable.jamoCodes, 0, hangulTable, offset, HangulTable.jamoCodes.length);
            offset += HangulTable.jamoCodes.length;
            System.arraycopy(CodeTable8.rows, 0, hangulTable, offset, CodeTable8.rows.length);
            offset += CodeTable8.rows.length;
            System.arraycopy(JamoTable.entries, 0, hangulTable, offset, JamoTable.entries.length);
            offset += JamoTable.entries.length;
            System.arraycopy(CodeTable9.codes, 0, hangulTable, offset, CodeTable9.codes.length);
            offset += CodeTable9.codes.length;
            System.arraycopy(HangulSyllableTable.syllableRows, 0, hangulTable, offset, HangulSyllableTable.syllableRows.length);
            offset += HangulSyllableTable.syllableRows.length;
            System.arraycopy(CodeTable10.entries, 0, hangulTable, offset, CodeTable10.entries.length);
            offset += CodeTable10.entries.length;
            System.arraycopy(CodeTable11.entries, 0, hangulTable, offset, CodeTable11.entries.length);
            offset += CodeTable11.entries.length;
            System.arraycopy(CodeTable12.lookupTable, 0, hangulTable, offset, CodeTable12.lookupTable.length);
            offset += CodeTable12.lookupTable.length;
            System.arraycopy(CodeTable4.codeTable, 0, hangulTable, offset, CodeTable4.codeTable.length);
            offset += CodeTable4.codeTable.length;
            System.arraycopy(CodeTable5.entries, 0, hangulTable, offset, CodeTable5.entries.length);
            offset += CodeTable5.entries.length;
            System.arraycopy(CodeTable6.TABLE, 0, hangulTable, offset, CodeTable6.TABLE.length);
            offset += CodeTable6.TABLE.length;
        }
    }
}
