package rtf;

/** RTF text utility functions.
  */

public class RtfText
{
    public static final String escapeRtf(String text)
    {
        if (text == null || text.equals(""))
            return "";

        int i, length = text.length();
        String escaped = "";

        for (i=0; i<length; i++)
        {
            switch (text.charAt(i))
            {
                case '\t':
                {
                    escaped = escaped + "\\" + "tab ";
                    continue;
                }

                case '\r':
                {
                    continue;
                }

                case '\n':
                {
                    escaped = escaped + "\\" + "par ";
                    continue;
                }

                case '\\':
                case '{':
                case '}':
                {
                    // Backslash and braces are escaped with a leading backslash.
                    escaped = escaped + "\\" + text.charAt(i);
                    continue;
                }

                case ' ':
                {
                    escaped = escaped + ' ';
                    continue;
                }

                default:
                {
                    if (text.charAt(i) < 32 || text.charAt(i) > 126)
                        escaped = escaped + "\\u" + ((int)text.charAt(i)) + "?;";
                    else
                        escaped = escaped + text.charAt(i);
                }
            }
        }

        return escaped;
    }

    public static final String escapeRtfNoSemicolon(String text)
    {
        if (text == null || text.equals(""))
            return "";

        int i, length = text.length();
        String escaped = "";

        for (i=0; i<length; i++)
        {
            switch (text.charAt(i))
            {
                case '\t':
                {
                    escaped = escaped + "\\" + "tab ";
                    continue;
                }

                case '\r':
                {
                    continue;
                }

                case '\n':
                {
                    escaped = escaped + "\\" + "par ";
                    continue;
                }

                case '\\':
                case '{':
                case '}':
                {
                    escaped = escaped + "\\" + text.charAt(i);
                    continue;
                }

                case ' ':
                {
                    escaped = escaped + ' ';
                    continue;
                }

                default:
                {
                    if (text.charAt(i) < 32 || text.charAt(i) > 126)
                        escaped = escaped + "\\u" + ((int)text.charAt(i)) + "?";
                    else
                        escaped = escaped + text.charAt(i);
                }
            }
        }

        return escaped;
    }

    /**
     * Left-pads the lowercase hex form of value to 16 digits, e.g. 255 gives 00000000000000ff; a
     * negative value uses its 8-digit two's-complement form, so -1 gives eight zeros followed by
     * ffffffff.
     */
    public static final String toHex16(int value)
    {
        String raw = "0000000000000000"; // 16 digits
        String hex= Integer.toHexString(value);

        return raw.substring(0, 16-hex.length()) + hex;
    }
    
    /**
     * Returns two lowercase ASCII hex digits for every byte of the array, starting at index 0, so
     * the result is twice the array's length.
     */
    public static final byte[] bytesToHex(byte[] string, int offset, int length)
    {
        byte[] hex = new byte[string.length*2];

        int currentByte;
        String hexString;
        for (int i=0; i<string.length; i++)
        {
            currentByte = string[i];
            // Bytes are signed, so negative values are shifted into 0..255, e.g. -1 becomes 255
            // and writes ff.
            if (currentByte < 0) currentByte = 256 + currentByte;
            hexString = Integer.toHexString(currentByte);
            // A single-digit value gets a leading 0, e.g. 5 writes 05.
            if (hexString.length() == 2)
            {
                hex[2*i  ] = (byte)hexString.charAt(0);
                hex[2*i+1] = (byte)hexString.charAt(1);
            }
            else
            {
                hex[2*i  ] = 48; // '0' character
                hex[2*i+1] = (byte)hexString.charAt(0);
            }
        }

        return hex;
    }
}
