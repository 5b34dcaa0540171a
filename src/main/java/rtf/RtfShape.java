/*
 * Base for drawn shapes: stores position, size, z-order, line and fill settings, and an id unique
 * within the process. beginShape opens the {\shp{\*\shpinst groups and writes the geometry in
 * twips plus the shape properties. It leaves both groups open so a subclass can add its own
 * properties with writeProperty before endShape closes them. Each writeTo override here calls
 * beginShape and then endShape.
 */
package rtf;

public class RtfShape extends RtfElement
{	
	public final static int SHAPE_RECT = 1;
	public final static int SHAPE_LINE = 20;
	public final static int SHAPE_BITMAP = 75;
	public final static int SHAPE_ELLIPSE = 3;
	
	private int shapeType;
	private int x, y, width, height, zOrder;
	private int shapeId;
	private int lineColor;
	private int lineDash;
	private int lineWidth;
	private boolean noFill;
	private int fillColor;
	/**
	 * Shared by all shapes; ids start at 10001 because nextShapeId increments before returning.
	 */
	public static int shapeIdCounter = 10000; 
	
	/**
	 * Synchronized so shapes created on different threads still get distinct ids.
	 */
	public static final synchronized int nextShapeId()
	{
		return ++shapeIdCounter;
	}
		
	public RtfShape(int shapeType, int zorder, int x, int y, int width, int height, 
			int lineDash, int lineWidth, int lineColor, boolean noFill, int fillColor)
	{
		this.shapeId = nextShapeId();
		this.shapeType = shapeType;
		this.zOrder = zorder;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.lineDash = lineDash;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.noFill = noFill;
		this.fillColor = fillColor;
	}
	
	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getShapeId()
	{
		return shapeId;
	}
	
	/**
	 * Writes one {\sp{\sn name}{\sv value}} property group.
	 */
	public final void writeProperty(RtfWriter out, String name, int value)
	{
		out.writeString("{");
		out.writeString("\\sp");
		out.writeString("{");
		out.writeString("\\sn");
		out.writeString(" ");
		out.writeString(name);
		out.writeString("}");
		out.writeString("{");
		out.writeString("\\sv");
		out.writeString(" ");
		out.writeInt(value);		
		out.writeString("}");
		out.writeString("}");		
	}
	
	public void writeTo(RtfWriter out)
	{
	}
	
	public final void beginShape(RtfWriter out)
	{
		out.writeString("{\\shp{\\*\\shpinst");
		out.writeString("\\shpleft");
		out.writeTwips(x);
		out.writeString("\\shptop");
		out.writeTwips(y);
		out.writeString("\\shpbottom");
		// Edges are derived from origin and size: x=10 with width=5 gives \shpleft200 and
		// \shpright300.
		out.writeTwips(y + height);
		out.writeString("\\shpright");
		out.writeTwips(x + width);
		out.writeString("\\shpfhdr0\\shpbxpage\\shpbxignore\\shpbypage\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt1");
		out.writeString("\\shpz");
		out.writeInt(zOrder);
		out.writeString("\\shplid");
		out.writeInt(shapeId);
		
		writeProperty(out, "shapeType", shapeType);
		
		// Line properties are written only when a dash style is set and the width is positive; a
		// width of 2 is written as 6350.
		if (lineDash != -1 && lineWidth > 0)
		{
			writeProperty(out, "fLine", 1);
			writeProperty(out, "lineColor", lineColor);
			writeProperty(out, "lineDashing", lineDash);
			writeProperty(out, "lineWidth", lineWidth * 3175);
		}

		// A fill color of 0 or less, or noFill being set, leaves out the fill properties.
		if (fillColor > 0 && !noFill)
		{
			writeProperty(out, "fillColor", fillColor);
			writeProperty(out, "fFilled", 1);
		}

		writeProperty(out, "posrelh", 1);
		writeProperty(out, "posrelv", 1);
		writeProperty(out, "fBehindDocument", 1);		
	}

	public final void endShape(RtfWriter out)
	{
		out.writeString("}");
		out.writeString("}");	
	}
}
