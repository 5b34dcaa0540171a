/*
 * Keeps the document's font table as a list whose positions are the font numbers used by \f. The
 * constructor registers three defaults at indices 0 to 2. getOrAddFont returns an existing index
 * by exact name match, or appends a new \froman entry whose charset comes from charsetFor. writeTo
 * emits all entries in order inside a \fonttbl group.
 */
package rtf;

import java.util.Vector;

public class RtfFontTable 
{
	static final String[] KOREAN_FONTS = {
		"굴림", "굴림체", "돋움", "돋움체", "바탕", "바탕체", "궁서", "궁서체", "새굴림",
		"한양해서", "한컴돋움", "한컴바탕", "한컴바탕확장", "휴먼매직체", "휴먼옛체", 
		"HY견고딕", "HY견명조", "HY궁서", "HY궁서B", "HY그래픽", "HY그래픽M", 
		"HY목판L", "HY백송B", "HY센스L", "HY신명조", "HY얕은샘물M", "HY엽서L", 
		"HY엽서M", "HY크리스탈M", "HY헤드라인M", "HY울릉도M"};

	private Vector fonts = new Vector();
	
	public RtfFontTable()
	{
		// Default fonts list
		getOrAddFont("Times New Roman");
		getOrAddFont("Arial");
		getOrAddFont("굴림체");
	}

	public final int getOrAddFont(String fontName)
	{
		// Find
		int index = indexOfFont(fontName);
		if (index < 0)
		{
			// Add
			index = fonts.size();
			// The index is the list size before adding, so getIndex always equals the font's
			// position in the list.
			RtfFont font = new RtfFont(fonts.size(), "\\froman", charsetFor(fontName), fontName);
			fonts.add(font);
		}
		return index;		
	}
	
	public final int indexOfFont(String fontName)
	{
		int result = -1;
		RtfFont font = null;
		int count = fonts.size();
		for (int i=0; i<count; i++)
		{
			font = (RtfFont)fonts.elementAt(i);
			if (font.getFontName().equals(fontName))
			{
				result = font.getIndex();
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns 129 when the name exactly equals an entry of KOREAN_FONTS and 0 otherwise; the third
	 * default font is in that list, so it gets 129.
	 */
	public final int charsetFor(String key)
	{
		int count = KOREAN_FONTS.length;
		int result = 0;
		for (int i=0; i<count; i++)
		{
			if (key.equals(KOREAN_FONTS[i]))
			{
				result = 129;
				break;
			}
		}
		return result;		
	}

	public final void writeTo(RtfWriter out)
	{
		out.writeString("{");
		out.writeString("\\fonttbl");
		
		RtfFont font = null;
		int count = fonts.size();
		for (int i=0; i<count; i++)
		{
			font = (RtfFont)fonts.elementAt(i);
			font.writeTo(out);
		}
		
		out.writeString("}");
	}
}
