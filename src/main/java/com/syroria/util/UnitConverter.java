package com.syroria.util;

public class UnitConverter
{
	public static double POINTS_PER_INCH = 72;
	public static double MM_PER_INCH = 25.4;
	/**
	 * Derived once at class load, so changing POINTS_PER_INCH or MM_PER_INCH later leaves this and
	 * MM_PER_POINT stale.
	 */
	public static double POINTS_PER_MM = POINTS_PER_INCH / MM_PER_INCH;
	public static double MM_PER_POINT = MM_PER_INCH / POINTS_PER_INCH;

	public static final int pointsToMm(int nPoints)
	{
		return (int)Math.round( (double)nPoints * MM_PER_POINT );
	}

	// assumes a screen resolution of 96 pixels per inch
	public final static int pointsToPixels(int points)
	{
		// Integer division truncates, e.g. 10 points gives 960 / 72 = 13 pixels.
		return points * 96 / 72;
	}

	// assumes a screen resolution of 96 pixels per inch
	public final static int pixelsToPoints(int pixels)
	{
		// Adding 0.5 rounds halves up for non-negative input, e.g. 4 pixels gives 3.0 + 0.5 = 3
		// points.
		return (int)(((double)(pixels * 72) / 96) + 0.5);
	}
}
