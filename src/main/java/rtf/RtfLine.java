/*
 * A line shape of type 20, drawn without fill. When flipV is set, it adds an fFlipV property of 1
 * between beginShape and endShape, so the property lands inside the shape instance.
 */
package rtf;

public class RtfLine extends RtfShape
{
	private boolean flipV;
	
	public RtfLine(int zorder, int x, int y, int width, int height, boolean flipV, 
			int lineDash, int lineWidth, int lineColor)
	{
		super(RtfShape.SHAPE_LINE, zorder, x, y, width, height, 
				lineDash, lineWidth, lineColor, true, -1);
		this.flipV = flipV;
	}

	public final void writeTo(RtfWriter out)
	{
		beginShape(out);		
		if (flipV) writeProperty(out, "fFlipV", 1);
		endShape(out);
	}
}
