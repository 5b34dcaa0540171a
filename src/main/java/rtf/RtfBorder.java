/*
 * Holds a border's style, width and color and writes them as RTF border control words. writeTo
 * maps the style constant to a control word and writes nothing at all for NONE. Any unrecognized
 * style falls back to the single-line word. The width is then emitted scaled by ten, followed by
 * the color value after \brdrcf.
 */
package rtf;

public class RtfBorder 
{
	public final static int NONE = -1;
	public final static int NORMAL = 0;
	public final static int THIN = 1;
	public final static int DOT = 2;
	public final static int DASH = 3;
	public final static int DASH_LARGE = 4;
	public final static int DOTDASH_LARGE = 5;
	
	private int style;
	private int width;
	private int color;
	
	public RtfBorder()
	{
		style = NORMAL;
		width = 1;
		color = 0;
	}	
	
	public RtfBorder(int style, int width, int color)
	{
		this.style = style;
		this.width = width;
		this.color = color;
	}
	/**
	 * Copies all three fields; copy() uses it to give each holder its own instance.
	 */
	public RtfBorder(RtfBorder src)
	{
		this.style = src.style;
		this.width = src.width;
		this.color = src.color;
	}	
	
	public final RtfBorder copy()
	{
		return new RtfBorder(this);
	}
	
	public final int getStyle()
	{
		return style;
	}
	
	public final void writeTo(RtfWriter out)
	{
		String strStyle = "";
		switch (style)
		{
			case NONE:
				return;
			case NORMAL:
				strStyle = "\\brdrs";
				break;
			case THIN:
				strStyle = "\\brdrth";
				break;
			case DOT:
				strStyle = "\\brdrdot";
				break;
			case DASH:
				strStyle = "\\brdrdash";
				break;
			case DASH_LARGE:
				strStyle = "\\brdrdashd";
				break;
			case DOTDASH_LARGE:
				strStyle = "\\brdrdashdd";
				break;
			default:
				strStyle = "\\brdrs";
				break;
		}
		out.writeString(strStyle);
		out.writeString("\\brdrw");
		// Width is scaled by ten, so width 2 produces \brdrw20.
		out.writeInt(width * 10);
		out.writeString("\\brdrcf");
		out.writeInt(color);		
	}
}
