package app.util;

import java.util.Vector;

/**
 * <B> ScaleTable.java </B> - the distribution math of the reliability charts
 * (types 10 to 15): the Weibull probability grid of type 10, whose y positions
 * are ln(-ln(1 - F)) for the failure percentage F and whose x positions are
 * decimal logarithms, and the normal and Weibull curves of the other types.
 */
public class ScaleTable {

	/** Failure percentages labelled on the Weibull grid. */
	public static final int[] SCALE_VALUES = { 1, 2, 5, 10, 20, 30, 50, 63, 80, 90, 95, 99 };

	/**
	 * Parallel to SCALE_VALUES, so entry i is the y position of SCALE_VALUES[i]. 63 lands near 0,
	 * since ln(-ln(0.37)) is about -0.006.
	 */
	public static final double[] SCALE_POSITIONS = positions(SCALE_VALUES);

	public static final int[] FINE_SCALE_VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60, 63,
			70, 80, 90, 95, 99 };

	public static final double[] FINE_SCALE_POSITIONS = positions(FINE_SCALE_VALUES);

	private ScaleTable() {}

	/**
	 * Percentages must lie strictly between 0 and 100. A value of 0 gives negative infinity and
	 * 100 gives positive infinity.
	 */
	private static double[] positions(int[] percents) {
		double[] p = new double[percents.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = Math.log(-Math.log(1 - percents[i] / 100.0));
		}
		return p;
	}

	/** The decimal logarithm; the axis' 0 (and anything under 1) stays at the foot, 0. */
	public static final double toLogScale(double value) {
		// For example 1000 gives 3, and 0.5 gives 0, the same as 1.
		return Math.log10(Math.max(value, 1));
	}

	/** The x position of a value on the logarithmic axis of the grid. */
	public static final double scale(double value) {
		return toLogScale(value);
	}

	/**
	 * Fills the grid's points from the rows (String[] each, the value in
	 * <B>column</B>): sorted ascending, the i-th of n gets the median rank
	 * (i - 0.3) / (n + 0.4) as its y position; the labels get the values.
	 * <B>percent</B> is the median rank kept for a single point.
	 */
	public static final void buildScale(Vector rows, int column, double percent, String[] labels, String[][][] dataTable) {
		int n = rows.size();
		double[] values = new double[n];
		for (int i = 0; i < n; i++) {
			// column is 1-based. A value that does not parse as a number throws
			// NumberFormatException.
			values[i] = Double.parseDouble(((String[]) rows.elementAt(i))[column - 1].trim());
		}
		java.util.Arrays.sort(values);
		for (int i = 0; i < n; i++) {
			// With n = 3 the ranks are 0.7/3.4, 1.7/3.4 and 2.7/3.4, about 0.21, 0.5 and 0.79.
			// labels and dataTable[0][0] must each hold at least n entries.
			double rank = (n == 1) ? percent / 100.0 : (i + 1 - 0.3) / (n + 0.4);
			labels[i] = Double.toString(values[i]);
			dataTable[0][0][i] = Double.toString(Math.log(-Math.log(1 - rank)));
		}
	}

	private static double normalDensity(double x, double mean, double sd) {
		double z = (x - mean) / sd;
		return Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
	}

	private static double weibullDensity(double x, double shape, double scale) {
		if (x < 0) {
			return 0;
		}
		double r = x / scale;
		// With a shape below 1 the density is infinite at x = 0, because zero is raised to a
		// negative power.
		return shape / scale * Math.pow(r, shape - 1) * Math.exp(-Math.pow(r, shape));
	}

	private static double weibullFailure(double x, double shape, double scale) {
		return (x <= 0) ? 0 : 1 - Math.exp(-Math.pow(x / scale, shape));
	}

	/** Mode 0: the normal density (mean a, deviation b); else the Weibull density (shape a, scale b). */
	public static final double scale(int mode, double x, double a, double b) {
		return (mode == 0) ? normalDensity(x, a, b) : weibullDensity(x, a, b);
	}

	/** Mode 0: the Weibull density; else its failure percentage 100 * F(x). */
	public static final double scaledValue(int mode, double x, double shape, double scale) {
		return (mode == 0) ? weibullDensity(x, shape, scale) : 100 * weibullFailure(x, shape, scale);
	}

	/** The normal density of type 14: the deviation is its scale, the mean its characteristic life (the axis top). */
	public static final double evaluate(double x, double min, double max) {
		return normalDensity(x, max, min);
	}

	public static final double toCurveScale(int mode, double x, double a, double b) {
		return scale(mode, x, a, b);
	}

	public static final double toFunctionScale(int mode, double x, double shape, double scale) {
		return scaledValue(mode, x, shape, scale);
	}

	/** Mode 0: the reliability percentage 100 * (1 - F(x)); else the failure percentage. */
	public static final double toRangeScale(int mode, double x, double shape, double scale) {
		double f = 100 * weibullFailure(x, shape, scale);
		return (mode == 0) ? 100 - f : f;
	}

	public static final double toGridScale(double x, double min, double max) {
		return evaluate(x, min, max);
	}

	/** The failure percentage of the exponential distribution with the mean <B>base</B>. */
	public static final double toExponentialScale(double x, double base) {
		// At x = base this gives 100 * (1 - e^-1), about 63.2, which is the 63 line of the grid.
		return (x <= 0) ? 0 : 100 * (1 - Math.exp(-x / base));
	}
}
