/*
 * Converts text encoded as MS949 into a stream of two-byte character codes. The encode methods
 * walk the source bytes and treat a byte with its top bit set as the first of a two-byte
 * character. They combine that byte with the next one through readCharCode, map the code with
 * lookupHangul and write the result back as two bytes with writeCharCode. lookupHangul searches
 * the codeMap filled by CodeTables.initTables for codes in its range and uses convertHanjaCode
 * otherwise. Bytes without the top bit are written followed by a zero byte.
 */
package app.table;

public class HangulConverter implements ExpressionEvaluator {

    /**
     * Writes from index 0 of buffer. The buffer needs room for two output bytes per source byte,
     * since each single byte becomes that byte plus a zero.
     */
    public static final void encodeIntoBuffer(String text, byte[] buffer, int offset) {
        int start = 0;
        byte[] encoded = null;

        try {
            encoded = text.getBytes("MS949");
        } catch (Exception e) {
            ;
        }

        encodeBytesPlain(encoded, encoded.length, buffer, start);
    }

    /**
     * Same as encodeIntoBuffer except that encodeBytesTabSpace writes converted pairs low byte
     * first and turns tabs into spaces.
     */
    public static final void copyEncodedBytes(String text, byte[] buffer, int offset) {
        int start = 0;
        byte[] encoded = null;

        try {
            encoded = text.getBytes("MS949");
        } catch (Exception e) {
            ;
        }

        encodeBytesTabSpace(encoded, encoded.length, buffer, start);
    }

    /**
     * Produces the same output as copyEncodedBytes for the same text.
     */
    public static final void copyEncodedBytesAlt(String text, byte[] buffer, int offset) {
        int start = 0;
        byte[] encoded = null;

        try {
            encoded = text.getBytes("MS949");
        } catch (Exception e) {
            ;
        }

        encodeBytesTabSpace(encoded, encoded.length, buffer, start);
    }

    // Converts MS949 bytes into two-byte character codes; single-byte characters get a zero byte after them.
    public static final boolean encodeBytesPlain(byte[] source, int length, byte[] target, int offset) {
        if(length <= 0) {
            return true;
        } else {
            // Scratch arrays reused for every character and cleared at the top of each pass.
            int[] codes = new int[3];
            int[] converted = new int[3];
            byte[] pair = new byte[2];
            int out = 0;
            int index = 0;

            while(true) {
                while(true) {
                    if(index >= length) {
                        return true;
                    }

                    codes[2] = 0;
                    codes[1] = 0;
                    codes[0] = 0;
                    converted[2] = 0;
                    converted[1] = 0;
                    converted[0] = 0;
                    pair[1] = 0;
                    pair[0] = 0;
                    pair[0] = source[index];
                    // A set top bit marks the first byte of a two-byte character.
                    if((pair[0] & 128) != 0) {
                        if(index + 1 >= Integer.MAX_VALUE) {
                            System.out.println("\ud30c\uc77c\uc774 \ub108\ubb34 \uae41\ub2c8\ub2e4.");
                            return false;
                        }

                        pair[1] = source[index + 1];
                        // Combines the two bytes with the first as the high byte; for example
                        // {0xB0,0xA1} gives 0xB0A1 (45217).
                        codes[0] = readCharCode(pair, true);
                        converted[2] = 0;
                        if(lookupHangul(codes, converted)) {
                            // Skips the second source byte because both bytes of the character are
                            // consumed; the loop's own increment then moves past the first.
                            ++index;
                            // writeCharCode with swap puts the high byte in pair[0], so the
                            // converted code is written high byte first.
                            writeCharCode(converted[0], pair, true);
                            target[out++] = pair[0];
                            target[out++] = pair[1];
                        } else {
                            target[out++] = pair[0];
                        }
                    } else {
                        target[out++] = pair[0];
                        target[out++] = 0;
                    }

                    ++index;
                }
            }
        }
    }

    // Like encodeBytesPlain, but writes converted pairs in swapped order and turns tabs into spaces.
    public static final boolean encodeBytesTabSpace(byte[] source, int length, byte[] target, int offset) {
        int out = 0;
        byte value;
        if(length <= 0) {
            return true;
        } else {
            int[] codes = new int[3];
            int[] converted = new int[3];
            byte[] pair = new byte[2];
            int index = 0;

            while(true) {
                while(true) {
                    if(index >= length) {
                        return true;
                    }

                    codes[2] = 0;
                    codes[1] = 0;
                    codes[0] = 0;
                    converted[2] = 0;
                    converted[1] = 0;
                    converted[0] = 0;
                    pair[1] = 0;
                    pair[0] = 0;
                    pair[0] = source[index];
                    if((pair[0] & 128) != 0) {
                        if(index + 1 >= Integer.MAX_VALUE) {
                            System.out.println("\ud30c\uc77c\uc774 \ub108\ubb34 \uae41\ub2c8\ub2e4.");
                            return false;
                        }

                        pair[1] = source[index + 1];
                        codes[0] = readCharCode(pair, true);
                        converted[2] = 0;
                        if(lookupHangul(codes, converted)) {
                            ++index;
                            writeCharCode(converted[0], pair, true);
                            // Writes the converted code low byte first, the reverse of the order
                            // in encodeBytesPlain.
                            int position = out++;
                            byte second = pair[1];
                            target[position] = second;
                            position = out++;
                            value = pair[0];
                            target[position] = value;
                        } else {
                            int position = out++;
                            value = pair[0];
                            target[position] = value;
                        }
                    } else {
                        // A tab (9) becomes a space (32); other single bytes pass through
                        // unchanged, and each is followed by a zero byte.
                        if(pair[0] == 9) {
                            byte space = 32;
                            target[out++] = space;
                        } else {
                            target[out++] = (byte) pair[0];
                        }

                        target[out++] = 0;
                    }

                    ++index;
                }
            }
        }
    }

    /**
     * With swap true, bytes[0] becomes the high byte of the result. Only the first two bytes are
     * read, and the caller's array is left unchanged because a copy is swapped.
     */
    public static final int readCharCode(byte[] bytes, boolean swap) {
        byte[] copy = new byte[2];
        System.arraycopy(bytes, 0, copy, 0, 2);
        if(swap) {
            swapBytes(copy, 2);
        }

        return unsigned(copy[0]) | unsigned(copy[1]) << 8;
    }

    public static final int unsigned(byte value) {
        return value < 0?value + 256:value;
    }

    /**
     * Swaps in place for sizes 2 and 4 (for 4, positions 0 and 2, then 1 and 3); any other size
     * leaves the array unchanged.
     */
    public static final void swapBytes(byte[] bytes, int size) {
        if(size == 2) {
            byte first = bytes[0];
            bytes[0] = bytes[1];
            bytes[1] = first;
        } else if(size == 4) {
            byte temp = bytes[0];
            bytes[0] = bytes[2];
            bytes[2] = temp;
            temp = bytes[1];
            bytes[1] = bytes[3];
            bytes[3] = temp;
        }

    }

    public static final boolean lookupHangul(int[] codes, int[] result) {
        int index = -1;
        // Only codes from 33089 to 51454 are looked up in codeMap; other codes, and codes not
        // found there, go to convertHanjaCode.
        if(codes[0] >= 33089 && codes[0] <= 51454) {
            index = findCodeIndex(codes[0]);
        }

        if(index >= 0) {
            // The codeMap value is a row index into hangulTable, and column 1 of that row is the
            // converted code.
            result[0] = CodeTables.hangulTable[index][1];
            return true;
        } else {
            return convertHanjaCode(codes, result);
        }
    }

    // Binary search over the sorted code map.
    public static final int findCodeIndex(int code) {
        // Searches all 11172 rows and requires codeMap to be sorted ascending by column 0. If
        // initTables has not run, every row is zero, so any code in lookupHangul's range ends with
        // -1.
        int low = 0;
        int high = 11171;

        while(low <= high) {
            int mid = (low + high) / 2;
            if(CodeTables.codeMap[mid][0] < code) {
                low = mid + 1;
            } else if(CodeTables.codeMap[mid][0] == code) {
                return CodeTables.codeMap[mid][1];
            } else {
                high = mid - 1;
            }
        }

        return -1;
    }

    public static final boolean convertHanjaCode(int[] codes, int[] result) {
        byte[] bytes = new byte[2];
        writeCharCode(codes[0], bytes, true);
        int high = bytes[0] < 0?256 + bytes[0]:bytes[0];
        int low = bytes[1] < 0?256 + bytes[1]:bytes[1];
        // For first bytes 161 to 172, offset = (high-161)*96 + (low-161). For example, high 162
        // and low 163 give 98, stored as bytes 52 and 99 and read back as 52*256+99 = 13411.
        if(high >= 161 && high <= 172) {
            int offset = (high - 161) * 94 + (low - 161) + (high - 161) * 2;
            bytes[0] = (byte)(offset / 256 + 52);
            bytes[1] = (byte)(offset % 256 + 1);
        } else {
            // Other first bytes count from 202. For example, high 202 and low 161 give offset 0
            // and bytes 64 and 0, read back as 16384.
            int offset = (high - 202) * 94 + (low - 161);
            bytes[0] = (byte)(offset / 256 + 64);
            bytes[1] = (byte)(offset % 256);
        }

        result[0] = readCharCode(bytes, true);
        // Returns true in every case, so lookupHangul also returns true on every path.
        return true;
    }

    /**
     * Inverse of readCharCode: with swap true, bytes[0] gets the high byte and bytes[1] the low
     * byte.
     */
    public static final void writeCharCode(int code, byte[] bytes, boolean swap) {
        bytes[0] = (byte)code;
        bytes[1] = (byte)(code >> 8 & 255);
        if(swap) {
            swapBytes(bytes, 2);
        }

    }
}
