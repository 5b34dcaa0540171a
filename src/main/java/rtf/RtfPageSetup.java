/*
 * Holds page size, margins, gutter, orientation and default tab stop, and writes them as RTF
 * document controls. All sizes are stored in the caller's units and converted by writeTwips, which
 * multiplies by 20. Until set, size, margins and gutter stay 0, so an unset page writes
 * \paperw0\paperh0.
 */
package rtf;

public class RtfPageSetup 
{
	private boolean landscape;
	private int paperWidth;
	private int paperHeight;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;	
	private int gutter;
	private int defaultTab;
	
	public RtfPageSetup()
	{
		landscape = false;
		paperWidth = 0;
		paperHeight = 0;
		marginLeft = 0;
		marginRight = 0;
		marginTop = 0;
		marginBottom = 0;
		gutter = 0;
		// 40 units become \deftab800 when written.
		defaultTab = 40;
	}
	
	public final void setLandscape(boolean landscape)
	{
		this.landscape = landscape;
	}
	
	public final void setPaperWidth(int paperWidth)
	{
		this.paperWidth = paperWidth;
	}

	public final void setPaperHeight(int paperHeight)
	{
		this.paperHeight = paperHeight;
	}

	public final void setMarginLeft(int n)
	{
		marginLeft = n;
	}

	public final int getMarginLeft()
	{
		return marginLeft;
	}
	
	public final void setMarginRight(int n)
	{
		marginRight = n;
	}
		
	public final void setMarginTop(int n)
	{
		marginTop = n;
	}

	public final int getMarginTop()
	{
		return marginTop;
	}

	public final void setMarginBottom(int n)
	{
		marginBottom = n;
	}
		
	public final void writePaperSize(RtfWriter out)
	{
		out.writeString("\\paperw");
		out.writeTwips(paperWidth);
		out.writeString("\\paperh");
		out.writeTwips(paperHeight);
	}
	
	public final void writeTo(RtfWriter out)
	{
		writePaperSize(out);
		
		out.writeString("\\margl");
		// A left margin of 36, for example, is written as \margl720.
		out.writeTwips(marginLeft);
		
		out.writeString("\\margr");
		out.writeTwips(marginRight);
		
		out.writeString("\\margt");
		out.writeTwips(marginTop);
		
		out.writeString("\\margb");
		out.writeTwips(marginBottom);
		
		out.writeString("\\gutter");
		out.writeTwips(gutter);
				
		// The control is written only in landscape, and is then always followed by 1.
		if(landscape)
		{
			out.writeString("\\landscape");		
			out.writeInt((landscape)?1:0);
		}
		
		out.writeString(" ");
		out.writeString("\\deftab");
		out.writeTwips(defaultTab);
	
		out.writeString("\\hyphcaps");
		out.writeInt(0);		
	}
}
