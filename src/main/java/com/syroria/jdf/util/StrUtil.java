package com.syroria.jdf.util;

public class StrUtil {

	/** True for null, an empty string or one of blanks only. */
	public static boolean isNull(String s) {
		// trim removes every character up to ' ', so tabs and line breaks count as blanks.
		return s == null || s.trim().length() == 0;
	}
}
