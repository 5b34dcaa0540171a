/*
 * Checks ValueFormatter.formatByType on number, character, Korean-word, phone and date patterns,
 * and applyMask on an item's mask, by comparing each formatted string with its expected text.
 */
package app.border;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ValueFormatterTest
{
	@Test
	void numberPatternsGroupRoundHalfAwayFromZeroAndSwapCustomSeparators()
	{
		// Rounding is half away from zero, so -1234.565 becomes -1,234.57 where half-even rounding
		// would give -1,234.56.
		assertEquals("-1,234.57", ValueFormatter.formatByType("-1234.565", "#,##0.00", "NUMBER"));
		// Text around the digit pattern stays as written, and 1234.5 rounds up to 1235.
		assertEquals("$1,235 won", ValueFormatter.formatByType("1234.5", "$#,##0 won", "NUMBER"));
		// After the first caret comes the group separator and after the second the decimal mark,
		// so the dot groups digits and the comma marks the decimals.
		assertEquals("1.234,57", ValueFormatter.formatByType("1234.565", "#.##0,00^.^,", "NUMBER"));
		// A 2 before the separators groups in twos above the last three digits, so 1234567 gives
		// 12,34,567.
		assertEquals("12,34,567.5", ValueFormatter.formatByType("1234567.5", "#,##0.0^2,^.", "NUMBER"));
		assertEquals("", ValueFormatter.formatByType("", "#,##0", "NUMBER"));
	}

	@Test
	void atSignsTakeTheValueCharactersAfterALiteralPrefix()
	{
		// Each @ takes the next value character, so the seven digits fill the seven @ around the
		// literal prefix and hyphen.
		assertEquals("Tel 010-1234", ValueFormatter.formatByType("0101234", "Tel @@@-@@@@", "VARCHAR"));
		// so does an item's mask
		assertEquals("010-1234567", ValueFormatter.applyMask("0101234567", "@@@-@@@@@@@"));
	}

	@Test
	void krnumWritesTheWholeAmountInKoreanWords()
	{
		// The fraction .9 is dropped, not rounded.
		assertEquals("금 일백이십만삼백사십오원", ValueFormatter.formatByType("1200345.9", "금 krnum원", "NUMBER"));
		assertEquals("영", ValueFormatter.formatByType("0", "krnum", "NUMBER"));
	}

	@Test
	void krphoneHyphenatesSeoulMobileAndEightDigitNumbers()
	{
		assertEquals("02-123-4567", ValueFormatter.formatByType("021234567", "krphone", "NUMBER"));
		assertEquals("010-1234-5678", ValueFormatter.formatByType("01012345678", "krphone", "NUMBER"));
		assertEquals("1588-1234", ValueFormatter.formatByType("15881234", "krphone", "NUMBER"));
	}

	@Test
	void datesAreRewrittenTokenByTokenAndBadDatesComeBackUnchanged()
	{
		assertEquals("2024/03/05 14:07:09 화", ValueFormatter.formatByType("20240305140709", "YYYY/MM/DD HH:MI:SS DDDKR", "DATE"));
		// JJJ is the day of the year, 31 + 29 + 5 = 65 in leap-year 2024, padded with zeros to
		// three digits.
		assertEquals("5 Mar 2024 (065) Tuesday", ValueFormatter.formatByType("2024-03-05", "D MMM YYYY (JJJ) DDDD", "DATE"));
		// an impossible date is not rolled over: the caller gives back its reshaped value
		assertEquals("2024-13-45 00:00:00", ValueFormatter.formatByType("20241345", "YYYY-MM-DD", "DATE"));
	}

	@Test
	void aSingleCustomGroupSeparatorKeepsTheDecimalPointAndWholeNumbersGroupInTwos()
	{
		assertEquals("1 234.50", ValueFormatter.formatByType("1234.5", "#,##0.00^ ", "NUMBER"));
		assertEquals("12,34,567", ValueFormatter.formatByType("1234567", "#,##0^2,^.", "NUMBER"));
	}
}
