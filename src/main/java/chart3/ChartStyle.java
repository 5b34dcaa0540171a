/*
 * Holds chart-wide default styling as static fields: colours, font names and sizes, widths,
 * spacing values and a colour palette. Most of these fields are public and not final, so a change
 * made by any code affects every reader in the same class loader. AxisController.measure, for one,
 * divides the box width by AXIS_MARGIN.
 */
package chart3;

import java.awt.Color;

import app.expr.api.PrintMessages;

public class ChartStyle
{
	public static final Color LIGHT_GRAY = new Color(210, 210, 210);
	public static final String PRICE_LABELS[] = {
		"Open Price", "Close Price", "Low Price", "High Price"
	};
	/**
	 * These labels are resolved once when the class is initialized. Each message id falls back to
	 * the English text shown, and later changes to the messages are not picked up.
	 */
	public static final String VALUE_LABELS[] = {
		PrintMessages.getMessageOrDefault(3192, "Mean Value"), PrintMessages.getMessageOrDefault(3190, "Max Value"), PrintMessages.getMessageOrDefault(3191, "Min Value")
	};

	public ChartStyle()
	{
	}

	public static int SEGMENTS = 4;
	public static int PRECISION = 2;
	public static Color AXIS_COLOR = new Color(0, 0, 0);
	public static Color GRID_COLOR = new Color(200, 200, 200);
	public static String FONT_NAME = "Arial";
	public static Color LABEL_COLOR = new Color(0, 0, 0);
	public static int OFFSET = 0;
	public static int FONT_SIZE = 10;
	public static String TITLE_TEXT = "Title";
	public static String TITLE_FONT = "Arial";
	public static Color TITLE_COLOR = new Color(0, 0, 0);
	public static int TITLE_STYLE = 1;
	public static int TITLE_SIZE = 12;
	public static String UNIT_TEXT = "Unit";
	public static String UNIT_FONT = "Arial";
	public static Color UNIT_COLOR = new Color(0, 0, 0);
	public static int UNIT_STYLE = 0;
	public static int LABEL_SIZE = 8;
	public static Color BORDER_COLOR = new Color(0, 0, 0);
	public static int BORDER_WIDTH = 1;
	public static int LINE_WIDTH = 1;
	public static Color LINE_COLOR = new Color(0, 0, 0);
	public static int MARKER_STYLE = 1;
	public static int MARKER_SIZE = 2;
	public static int DASH_STYLE = 1;
	/**
	 * This value is used as an integer divisor in AxisController.measure, so it must not be 0, or
	 * an ArithmeticException is thrown.
	 */
	public static int AXIS_MARGIN = 50;
	public static int TICK_SPACING = 20;
	public static int MIN_GAP = 0;
	public static int PALETTE[] = {
		14255935, 8173528, 8771708, 14274879, 8158680, 
		14192508, 13201584, 4183257, 4184396, 4184470, 
		8169688, 13991128, 14187680, 9230460, 13222000, 
		4743916, 11023253, 3365171, 13534280, 4763884, 
		15020884, 8404864, 4082559, 4235186, 9191487, 
		6715737, 6633804, 14236018, 8383935, 10082623
	};
	public static Color BACKGROUND;
	public static int ANTIALIAS;
	public static int ROTATION;
	public static int VISIBLE;

	/**
	 * This runs once at class initialization, after the field initializers written above it, and
	 * gives the four fields declared without initializers their values.
	 */
	static 
	{
		BACKGROUND = new Color(255, 255, 255);
		ANTIALIAS = 1;
		ROTATION = 0;
		VISIBLE = 1;
	}
}
