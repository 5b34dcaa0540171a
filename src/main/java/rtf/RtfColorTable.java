/*
 * Keeps the document's RTF color table as an ordered list in which a color's position is its
 * index. Lookups use an exact RGB match, and a missing color is appended, so indices already
 * handed out never change. writeTo emits the entries in list order inside a \colortbl group.
 */
package rtf;

import java.awt.Color;
import java.util.Vector;

public class RtfColorTable 
{
	private Vector colors = new Vector();
	
	public RtfColorTable()
	{
		// Default colors list
		getOrAddColor(0, 0, 0);
		getOrAddColor(255, 255, 255);
	}

	public final int indexOf(Color color)
	{
		return getOrAddColor(color.getRed(), color.getGreen(), color.getBlue());	
	}
	
	public final int getOrAddColor(int r, int g, int b)
	{
		// Black is 0 and white 1 from the constructor, so the first other color added gets index
		// 2.
		int index = find(r, g, b);
		if (index < 0)
		{
			// Add
			index = colors.size();
			RtfColor color = new RtfColor(r, g, b);
			colors.add(color);
		}
		return index;
	}
	
	public final int find(int r, int g, int b)
	{
		int result = -1;
		RtfColor color = null;
		int count = colors.size();
		for (int i=0; i<count; i++)
		{
			color = (RtfColor)colors.elementAt(i);
			if (color.matches(r, g, b)) 
			{
				result = i;
				break;
			}
		}
		return result;
	}

	public final void writeTo(RtfWriter out)
	{
		out.writeString("{");
		out.writeString("\\colortbl");
		
		RtfColor color = null;
		int count = colors.size();
		for (int i=0; i<count; i++)
		{
			color = (RtfColor)colors.elementAt(i);
			color.write(out);
		}		
		
		out.writeString("}");
	}
}
