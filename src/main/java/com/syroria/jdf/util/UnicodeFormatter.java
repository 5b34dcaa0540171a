package com.syroria.jdf.util;

/**
 * Escapes a string in the form of a properties file value, so that only printable ASCII remains.
 */
public class UnicodeFormatter {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Writes a backslash before \, =, :, # and !, writes tab, newline, carriage return and form
	 * feed as \t, \n, \r and \f, and every other character outside 0x20-0x7E as \\uXXXX. A leading
	 * space is escaped always, other spaces only when escapeSpace is set.
	 */
	public static String saveConvert(String s, boolean escapeSpace) {
		StringBuffer sb = new StringBuffer(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case ' ':
				// A properties reader skips the blanks before a value, so an unescaped leading
				// space would be lost.
				if (i == 0 || escapeSpace)
					sb.append('\\');
				sb.append(' ');
				break;
			case '\t': sb.append("\\t"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\f': sb.append("\\f"); break;
			case '\\': case '=': case ':': case '#': case '!':
				sb.append('\\').append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					sb.append("\\u").append(HEX[(c >> 12) & 0xF]).append(HEX[(c >> 8) & 0xF])
						.append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
