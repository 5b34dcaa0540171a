package com.syroria.jdf.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats of the report items: numeric patterns, '@' masks, amounts in Korean words
 * ("krnum") and Korean phone numbers ("krphone"). A value that does not fit the format comes back
 * as it is.
 */
public class Currency {
	private static final String[] DIGITS = { "", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구" };
	private static final String[] UNITS = { "", "십", "백", "천" };
	private static final String[] GROUPS = { "", "만", "억", "조", "경" };

	/**
	 * Formats a number by a DecimalFormat pattern of '#', '0', ',' and '.', with ',' and '.' as
	 * the separators; the digits after the last ',' give the group size ("##,#0" groups by two),
	 * and the decimals are rounded half away from zero: ("-1234.5", "#,##0") gives "-1,235".
	 */
	public static String getCurrency(String value, String pattern) {
		BigDecimal number;
		try {
			// Blanks around the number are allowed. Text BigDecimal can't read, such as "1,234",
			// comes back unchanged.
			number = new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return value;
		}
		// US symbols keep ',' and '.' fixed whatever the default locale is.
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		// DecimalFormat rounds half to even by default, which would give "1,234" for "1234.5".
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(number);
	}

	/**
	 * Puts the characters of value in the '@' places of pattern, one each, and keeps the other
	 * characters of pattern: ("0212345678", "@@-@@@@-@@@@") gives "02-1234-5678".
	 */
	public static String getUserCurrency(String value, String pattern) {
		StringBuffer sb = new StringBuffer();
		int next = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c != '@')
				sb.append(c);
			else if (next < value.length())
				sb.append(value.charAt(next++));
		}
		return sb.toString();
	}

	/**
	 * Writes a whole number in Korean words, each digit with its place: "12345" gives
	 * "일만이천삼백사십오", "0" gives "영". A leading '-' is kept.
	 */
	public static String getKRCurrency(String value) {
		String digits = value.startsWith("-") ? value.substring(1) : value;
		// Leading zeros go but the last digit stays: "007" gives "7", "000" gives "0".
		digits = digits.replaceFirst("^0+(?=.)", "");
		// Five group words of four places each allow at most 20 digits; a longer value comes back
		// unchanged.
		if (!digits.matches("[0-9]+") || digits.length() > GROUPS.length * 4)
			return value;
		if (digits.equals("0"))
			return (value.startsWith("-") ? "-" : "") + "영";
		StringBuffer sb = new StringBuffer(value.startsWith("-") ? "-" : "");
		int n = digits.length();
		for (int g = (n - 1) / 4; g >= 0; g--) {
			boolean any = false;
			for (int u = 3; u >= 0; u--) {
				// g * 4 + u is the place counted from the right. For "12345", g 1 and u 0 is the
				// '1' at pos 0, written as 일 and then 만.
				int pos = n - 1 - (g * 4 + u);
				if (pos < 0 || digits.charAt(pos) == '0')
					continue;
				sb.append(DIGITS[digits.charAt(pos) - '0']).append(UNITS[u]);
				any = true;
			}
			// A group of only zeros gets no group word: "100000000" gives "일억".
			if (any)
				sb.append(GROUPS[g]);
		}
		return sb.toString();
	}

	/**
	 * Writes a Korean phone number with hyphens, from its digits: Seoul's "02" takes 2-3-4 or
	 * 2-4-4, other area and mobile codes 3-3-4 or 3-4-4, eight digits 4-4 ("1588-1234").
	 */
	public static String getKRPhoneCurrency(String value) {
		String d = value.replaceAll("[^0-9]", "");
		int n = d.length();
		int head;
		if (d.startsWith("02") && (n == 9 || n == 10))
			head = 2;
		else if (d.startsWith("0") && (n == 10 || n == 11))
			head = 3;
		else if (n == 8)
			return d.substring(0, 4) + "-" + d.substring(4);
		else
			return value;
		// The middle part takes what is left: "0311234567" gives "031-123-4567".
		return d.substring(0, head) + "-" + d.substring(head, n - 4) + "-" + d.substring(n - 4);
	}
}
