/*
 * Immutable record of a font name, size and style, compared field by field by isSameAs.
 */
package app.expr.node;

public class FontDescriptor
{

	private String name;
	private int size;
	private int style;

	public FontDescriptor(String s, int i, int j)
	{
		name = s;
		size = i;
		style = j;
	}

	public final String getName()
	{
		return name;
	}

	public final int getSize()
	{
		return size;
	}

	public final int getStyle()
	{
		return style;
	}

	/**
	 * name is compared with equals, so a null name on this object throws NullPointerException;
	 * size and style must match exactly.
	 */
	public final boolean isSameAs(FontDescriptor fontdescriptor)
	{
		if(!name.equals(fontdescriptor.name))
			return false;
		if(size != fontdescriptor.size)
			return false;
		if(style != fontdescriptor.style)
		{
			return false;
		} else
		{
			return true;
		}
	}
}
