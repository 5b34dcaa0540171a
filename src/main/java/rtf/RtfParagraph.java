/*
 * An ordered list of elements for one area. writeTo prefixes each element with \pard and lets it
 * write itself; an empty paragraph writes nothing.
 */
package rtf;

import java.util.Vector;

public class RtfParagraph 
{
	private Vector elements;
	private int count = 0;
	
	public RtfParagraph()
	{
		elements = new Vector();
		count = 0;
	}
	
	public final void addElement(RtfElement el)
	{
		elements.add(el);
	}
	
	public final void writeTo(RtfWriter out)
	{
		RtfElement el = null;
		int count = elements.size();
		for (int i=0; i<count; i++)
		{
			el = (RtfElement)elements.elementAt(i);
			out.writeString("\\pard");
			el.writeTo(out);
		}
	}
}
