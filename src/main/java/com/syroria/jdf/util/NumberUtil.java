package com.syroria.jdf.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * round, trunc, ceil and floor to a number of decimal digits, as the expression functions of the
 * same names use them. The value is taken as its shortest decimal form, so round(1.005, 2) gives
 * 1.01. Negative digits work left of the point: round(1250, -2) gives 1300.
 */
public class NumberUtil {

	/** Rounds half away from zero: round(2.45, 1) gives 2.5, round(-2.45, 1) gives -2.5. */
	public static double round(double value, int digits) {
		return scale(value, digits, RoundingMode.HALF_UP);
	}

	/** Cuts the digits off toward zero: trunc(-2.57, 1) gives -2.5. */
	public static double trunc(double value, int digits) {
		return scale(value, digits, RoundingMode.DOWN);
	}

	/** Rounds up toward positive infinity: ceil(-2.57, 1) gives -2.5. */
	public static double ceil(double value, int digits) {
		return scale(value, digits, RoundingMode.CEILING);
	}

	/** Rounds down toward negative infinity: floor(-2.51, 1) gives -2.6. */
	public static double floor(double value, int digits) {
		return scale(value, digits, RoundingMode.FLOOR);
	}

	private static double scale(double value, int digits, RoundingMode mode) {
		// NaN and the infinities have no decimal form and stay as they are.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		// valueOf goes through Double.toString, whose shortest form makes 1.005 exactly 1.005. A
		// negative scale rounds left of the point, and the result is turned back into a double.
		return BigDecimal.valueOf(value).setScale(digits, mode).doubleValue();
	}
}
