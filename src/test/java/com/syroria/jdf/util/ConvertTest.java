/*
 * Pins Convert's padding, replacing, trimming and capitalising helpers, and CalendarInfo's month
 * length, with worked inputs.
 */
package com.syroria.jdf.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ConvertTest
{
	@Test
	void padsFillToTheWidthAndLeaveLongerStrings()
	{
		// "7" padded to 6 needs 5 fill characters, cut from repeated "ab" as "ababa". A string
		// already longer than the width comes back unchanged.
		assertEquals("ababa7", Convert.lpad("7", 6, "ab"));
		assertEquals("7ab", Convert.rpad("7", 3, "ab"));
		assertEquals("12345", Convert.lpad("12345", 3, "0"));
	}

	@Test
	void replaceTrimsAndInitCapWorkOnWholeStringsAndWords()
	{
		assertEquals("a-b-c", Convert.replace("a^tb^tc", "^t", "-"));
		// An empty search string leaves the input as it is.
		assertEquals("abc", Convert.replace("abc", "", "x"));
		assertEquals("x  ", Convert.ltrim("\t x  "));
		assertEquals(" x", Convert.rtrim(" x \n"));
		// Words split at spaces and hyphens are capitalised and lowercased, so "2ND" becomes
		// "2nd".
		assertEquals("Hello World-X 2nd", Convert.initCap("hello wORLD-x 2ND"));
	}

	@Test
	void lastDayOfTheMonthAndBadDates() throws Exception
	{
		assertEquals(29, new CalendarInfo("20240201").getMaxDate());
		// 2100 is divisible by 100 but not by 400, so its February has 28 days, while 2024 has 29.
		assertEquals(28, new CalendarInfo("21000201").getMaxDate());
		assertThrows(Exception.class, () -> new CalendarInfo("20241301"));
	}
}
