/*
 * Checks NumberUtil's decimal-place rounding modes, where negative places count to the left of the
 * point.
 */
package com.syroria.jdf.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.util.TextRenderer;
import org.junit.jupiter.api.Test;

class NumberUtilTest
{
	@Test
	void roundGoesHalfAwayFromZeroOnTheDecimalValue()
	{
		// The double 1.005 lies just below 1.005, yet 1.01 is expected. Halves go away from zero,
		// so -2.45 gives -2.5 and 1250 at -2 places gives 1300.
		assertEquals(1.01, NumberUtil.round(1.005, 2));
		assertEquals(-2.5, NumberUtil.round(-2.45, 1));
		assertEquals(1300.0, NumberUtil.round(1250, -2));
		assertEquals("0.3", TextRenderer.trim(0.1 + 0.2));
	}

	@Test
	void truncCeilAndFloorKeepTheirDirectionForNegatives()
	{
		// trunc moves toward zero, ceil toward plus infinity and floor toward minus infinity,
		// which matters for negative values.
		assertEquals(-2.5, NumberUtil.trunc(-2.57, 1));
		assertEquals(-2.5, NumberUtil.ceil(-2.57, 1));
		assertEquals(2.6, NumberUtil.ceil(2.51, 1));
		assertEquals(-2.6, NumberUtil.floor(-2.51, 1));
	}
}
