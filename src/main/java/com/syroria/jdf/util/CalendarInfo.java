package com.syroria.jdf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A calendar date given as "yyyyMMdd". The lastday expression function builds it from the first
 * day of a month and asks for that month's last day.
 */
public class CalendarInfo {
	private Calendar calendar = Calendar.getInstance();

	/** Throws ParseException when date is not a valid "yyyyMMdd" date. */
	public CalendarInfo(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Not lenient, so "20240230" throws instead of rolling into March.
		format.setLenient(false);
		// parse may stop before the end of the text, so the length check rejects extra characters.
		if (date.length() != 8)
			throw new ParseException(date, 0);
		calendar.setTime(format.parse(date));
	}

	/** The number of days in the month of the date: 29 for "20240201". */
	public int getMaxDate() {
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
