/*
 * Writes the RTF header: \rtf1 with ANSI code page 1252 and default font 0 (the first font-table
 * entry). Then come the font table, color table, stylesheet and empty list and list-override table
 * groups, each followed by a newline. The tables are written when the document is saved, so they
 * hold every font and color registered up to that moment.
 */
package rtf;

public class RtfHeader 
{
	private int version;
	private int defaultFont;
	private RtfFontTable fontTable;
	private RtfColorTable colorTable;
	private RtfStylesheet stylesheet;
	
	public RtfHeader(RtfDocument doc)
	{
		version = 1;
		defaultFont = 0;
		fontTable = new RtfFontTable();
		colorTable = new RtfColorTable();
		stylesheet = new RtfStylesheet();
	}
	
	public final RtfFontTable getFontTable()
	{
		return fontTable;
	}
	
	public final RtfColorTable getColorTable()
	{
		return colorTable;
	}

	public final void writeTo(RtfWriter out)
	{
		out.writeString("\\rtf");
		out.writeInt(version);
		out.writeString("\\ansi");
		out.writeString("\\ansicpg1252");
		out.writeString("\n");
		out.writeString("\\deff");
		out.writeInt(defaultFont);
		out.writeString("\n");

		fontTable.writeTo(out);  out.writeString("\n");
		colorTable.writeTo(out); out.writeString("\n"); 
		stylesheet.writeTo(out); out.writeString("\n"); 
		
		out.writeString("{");
		out.writeString("\\*\\listtable");
		out.writeString("}");
		out.writeString("\n");
		
		// Listoverride	
		out.writeString("{");
		out.writeString("\\*\\listoverridetable");
		out.writeString("}");
		out.writeString("\n");
	}
}
