package com.syroria.jdf.util;

/**
 * String helpers used by the expression functions (replace, ltrim, rtrim, initcap) and by the
 * script runtime's StrUtil (replace, ltrim, rtrim, lpad, rpad).
 */
public class Convert {

	/**
	 * Replaces every occurrence of the whole string from by to. A null source or an empty from
	 * leaves the source as it is.
	 */
	public static String replace(String source, String from, String to) {
		if (source == null || from == null || from.length() == 0)
			return source;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int idx;
		while ((idx = source.indexOf(from, start)) != -1) {
			sb.append(source, start, idx).append(to);
			// The search goes on after the match, so inserted text is never searched again:
			// replace("aaa", "aa", "b") gives "ba".
			start = idx + from.length();
		}
		return sb.append(source.substring(start)).toString();
	}

	/** Removes the leading blanks (the characters String.trim removes). */
	public static String ltrim(String s) {
		int i = 0;
		while (i < s.length() && s.charAt(i) <= ' ')
			i++;
		return s.substring(i);
	}

	/** Removes the trailing blanks (the characters String.trim removes). */
	public static String rtrim(String s) {
		int i = s.length();
		while (i > 0 && s.charAt(i - 1) <= ' ')
			i--;
		return s.substring(0, i);
	}

	/**
	 * Fills s on the left with pad, repeated and cut to fit, up to width characters;
	 * lpad("7", 3, "0") gives "007". A string already width long or longer, or an empty pad,
	 * leaves s as it is.
	 */
	public static String lpad(String s, int width, String pad) {
		return fill(s, width, pad) + s;
	}

	/** Fills s on the right like lpad; rpad("7", 3, "0") gives "700". */
	public static String rpad(String s, int width, String pad) {
		return s + fill(s, width, pad);
	}

	private static String fill(String s, int width, String pad) {
		StringBuffer sb = new StringBuffer();
		while (sb.length() < width - s.length() && pad.length() > 0)
			sb.append(pad);
		// The repeated pad is cut to the missing width, never below zero: lpad("7", 6, "ab") gives
		// "ababa7".
		sb.setLength(Math.min(sb.length(), Math.max(0, width - s.length())));
		return sb.toString();
	}

	/**
	 * Upper-cases the first letter of each word and lower-cases the others; words are separated by
	 * any character that is not a letter or digit, so "hello wORLD-x" gives "Hello World-X".
	 */
	public static String initCap(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		boolean start = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
			// The next character starts a word when this one is not a letter or digit.
			start = !Character.isLetterOrDigit(c);
		}
		return sb.toString();
	}
}
