/*
 * One color-table entry: an RGB triple that can be compared exactly and written as
 * \redR\greenG\blueB followed by the semicolon that ends the entry.
 */
package rtf;

public class RtfColor
{
	private int r, g, b;	
	public RtfColor(int r, int g, int b)
	{
		this.r = r;
		this.g = g;
		this.b = b;
	}	
		
	public final boolean matches(int rr, int gg, int bb)
	{
		return (r == rr && g == gg && b == bb);
	}

	public final void write(RtfWriter out)
	{
		out.writeString("\\red");
		out.writeInt(r);
		out.writeString("\\green");
		out.writeInt(g);
		out.writeString("\\blue");
		out.writeInt(b);
		out.writeString(";");
	}
}
