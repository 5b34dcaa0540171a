/*
 * One font-table entry, written as {\fN, the family word, \fcharset and the charset, a space, the
 * escaped name and a semicolon}. For example, index 2 with family \froman and charset 129 gives
 * {\f2\froman\fcharset129 name;}.
 */
package rtf;

public class RtfFont 
{
	private int index, charset;
	private String family, fontName;
	
	public RtfFont(int index, String family, int charset, String fontName)
	{
		this.index = index;
		this.family = family;
		this.charset = charset;
		this.fontName = fontName;
	}

	public final int getIndex()
	{
		return index;
	}
	
	public final String getFontName()
	{
		return fontName;
	}
	
	public final void writeTo(RtfWriter out)
	{
		out.writeString("{");
		out.writeString("\\f");
		out.writeInt(index);
		out.writeString(family);
		
		out.writeString("\\fcharset");
		out.writeInt(charset);
		out.writeString(" ");
		out.writeString(RtfText.escapeRtf(fontName));
		out.writeString(";");
		out.writeString("}");
	}
}
