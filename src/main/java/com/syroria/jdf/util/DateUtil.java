package com.syroria.jdf.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Rewrites date strings from one pattern into another. The patterns are made of the tokens
 * YYYY, YY, MM, DD, HH (0-23), MI and SS, and for output also M and D (no leading zero), MMMM and
 * MMM (January, Jan), DDDD and DDD (Monday, Mon), DDDDKR and DDDKR (월요일, 월) and JJJ (day of
 * the year, 001-366). Tokens are matched without regard to case, the longest first; any other
 * character is copied.
 */
public class DateUtil {
	private static final String[] TOKENS = { "YYYY", "YY", "JJJ", "MMMM", "MMM", "MM", "MI", "M",
		"DDDDKR", "DDDKR", "DDDD", "DDD", "DD", "D", "HH", "SS" };
	private static final String[] KR_DAYS = { "일", "월", "화", "수", "목", "금", "토" };

	/**
	 * Reads value by inFormat, each token taking the characters at its own place, and writes it
	 * by outFormat: ("2024-03-05 14:07:09", "YYYY-MM-DD HH:MI:SS", "YY/M/D HH:MI DDDKR") gives
	 * "24/3/5 14:07 화". Throws when a field of value is not a number or value is too short.
	 */
	public static String getFmtDateString(String value, String inFormat, String outFormat) {
		Calendar c = Calendar.getInstance();
		// Fields not read from value keep their defaults (1970-01-01 00:00:00), not the current
		// time.
		c.clear();
		// Not lenient, so a month 13 or a 30 February throws once a field is read back.
		c.setLenient(false);
		String in = inFormat.toUpperCase();
		for (int i = 0; i < in.length();) {
			// value is read at the same index as the token in inFormat, so the two must line up
			// character for character.
			String token = tokenAt(in, i);
			if (token == null) {
				i++;
				continue;
			}
			// Every token takes its own length from value and must be a number, even one that sets
			// nothing, such as JJJ or D.
			int n = Integer.parseInt(value.substring(i, i + token.length()));
			if (token.equals("YYYY")) c.set(Calendar.YEAR, n);
			else if (token.equals("YY")) c.set(Calendar.YEAR, 2000 + n);
			else if (token.equals("MM")) c.set(Calendar.MONTH, n - 1);
			else if (token.equals("DD")) c.set(Calendar.DAY_OF_MONTH, n);
			else if (token.equals("HH")) c.set(Calendar.HOUR_OF_DAY, n);
			else if (token.equals("MI")) c.set(Calendar.MINUTE, n);
			else if (token.equals("SS")) c.set(Calendar.SECOND, n);
			i += token.length();
		}
		StringBuffer sb = new StringBuffer();
		String out = outFormat.toUpperCase();
		for (int i = 0; i < out.length();) {
			String token = tokenAt(out, i);
			if (token == null) {
				// The character is copied from outFormat, not from its upper case, so literal text
				// keeps its case.
				sb.append(outFormat.charAt(i++));
				continue;
			}
			sb.append(field(c, token));
			i += token.length();
		}
		return sb.toString();
	}

	/**
	 * The first match wins. A longer token must stay before a shorter one it starts with (MMMM
	 * before MM before M), and MI before M.
	 */
	private static String tokenAt(String format, int i) {
		for (int t = 0; t < TOKENS.length; t++)
			if (format.startsWith(TOKENS[t], i))
				return TOKENS[t];
		return null;
	}

	private static String field(Calendar c, String token) {
		if (token.equals("YYYY")) return pad(c.get(Calendar.YEAR), 4);
		if (token.equals("YY")) return pad(c.get(Calendar.YEAR) % 100, 2);
		if (token.equals("JJJ")) return pad(c.get(Calendar.DAY_OF_YEAR), 3);
		if (token.equals("MMMM")) return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
		if (token.equals("MMM")) return c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);
		if (token.equals("MM")) return pad(c.get(Calendar.MONTH) + 1, 2);
		if (token.equals("MI")) return pad(c.get(Calendar.MINUTE), 2);
		if (token.equals("M")) return String.valueOf(c.get(Calendar.MONTH) + 1);
		// DAY_OF_WEEK counts Sunday as 1, which maps to the first entry of KR_DAYS.
		if (token.equals("DDDDKR")) return KR_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + "요일";
		if (token.equals("DDDKR")) return KR_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		if (token.equals("DDDD")) return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
		if (token.equals("DDD")) return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH);
		if (token.equals("DD")) return pad(c.get(Calendar.DAY_OF_MONTH), 2);
		if (token.equals("D")) return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		if (token.equals("HH")) return pad(c.get(Calendar.HOUR_OF_DAY), 2);
		// SS is the only token left.
		return pad(c.get(Calendar.SECOND), 2);
	}

	private static String pad(int n, int width) {
		String s = String.valueOf(n);
		while (s.length() < width)
			s = "0" + s;
		return s;
	}
}
