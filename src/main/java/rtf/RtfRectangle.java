/*
 * A rectangle shape: passes shape type 1 to RtfShape and writes only the common shape header and
 * closing braces.
 */
package rtf;

public class RtfRectangle extends RtfShape
{		
	public RtfRectangle(int zorder, int x, int y, int width, int height, 
			int lineDash, int lineWidth, int lineColor, boolean noFill, int fillColor)
	{
		super(RtfShape.SHAPE_RECT, zorder, x, y, width, height, 
				lineDash, lineWidth, lineColor, noFill, fillColor);		
	}

	public final void writeTo(RtfWriter out)
	{
		beginShape(out);
		endShape(out);
	}
}
