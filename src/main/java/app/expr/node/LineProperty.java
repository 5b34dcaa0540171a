/*
 * Line settings: width, style and AWT color, which package code can also reach directly because
 * the fields aren't private. Both shorter constructors use style 1 and black; the no-argument one
 * sets width to -1.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.awt.Color;

public class LineProperty
	implements Cloneable
{

	int width;
	int style;
	Color color;

	public LineProperty()
	{
		width = -1;
		style = 1;
		color = Color.black;
	}

	public LineProperty(int i)
	{
		width = i;
		style = 1;
		color = Color.black;
	}

	public LineProperty(int i, int j, Color color1)
	{
		width = i;
		style = j;
		color = color1;
	}

	public final void setWidth(int i)
	{
		width = i;
	}

	public final void setStyle(int i)
	{
		style = i;
	}

	public final void setColor(Color color1)
	{
		color = color1;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getStyle()
	{
		return style;
	}

	public final Color getColor()
	{
		return color;
	}

	/**
	 * A null color reports as {0, 0, 0}; otherwise the red, green and blue values come from the
	 * color.
	 */
	public final int[] getColorComponents()
	{
		int ai[] = {
			0, 0, 0
		};
		if(color == null)
		{
			ai[0] = 0;
			ai[1] = 0;
			ai[2] = 0;
		} else
		{
			ai[0] = color.getRed();
			ai[1] = color.getGreen();
			ai[2] = color.getBlue();
		}
		return ai;
	}

	public final Object clone()
	{
		LineProperty lineproperty = null;
		try
		{
			// Shallow copy; the Color object is shared, which is harmless because AWT colors can't
			// be changed.
			lineproperty = (LineProperty)super.clone();
		}
		catch(Exception exception)
		{
			DebugLog.printLine((new StringBuffer()).append("LineProperty : ").append(exception.toString()).toString());
		}
		return lineproperty;
	}

	public final boolean isSameAs(LineProperty lineproperty)
	{
		if(width != lineproperty.width)
			return false;
		if(style != lineproperty.style)
			return false;
		// color.equals is called on this object's color, so a null color here throws
		// NullPointerException.
		if(!color.equals(lineproperty.color))
		{
			return false;
		} else
		{
			return true;
		}
	}
}
