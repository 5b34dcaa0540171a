/*
 * Writes an ellipse as an HWPML ELLIPSE element: its own geometry in hundredths of the box's
 * units, then the SHAPEOBJECT and the DRAWINGOBJECT from HwpShapeComponent, both with binId as the
 * instance id.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

/**
 * An ellipse filling its box. Type 13 makes Paragraph.addObject number it from count.
 */
public class HwpEllipse extends LayoutObject {

	public HwpEllipse( int lineStyle, int thickness, Color lineColor, Color fillColor ){
		super( ( short )13 );
		this.lineStyle = lineStyle;
		this.thickness = thickness;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
	}

	public final void setBinId( short binId ){ this.binId = binId; }

	public final void writeXml( Element layoutElement ){
		int w = this.getWidth() * 100;
		int h = this.getHeight() * 100;
		Element ellipse = new Element( "ELLIPSE" );
		ellipse.setAttribute( "IntervalDirty", "false" );
		ellipse.setAttribute( "HasArcProperty", "false" );
		ellipse.setAttribute( "ArcType", "Normal" );
		// The centre is the box's middle, and the two axis points are the ends of the half-axes on
		// the right and bottom edges. A 40 by 20 box gives w 4000 and h 2000, so the centre is
		// (2000, 1000), Axis1 is (4000, 1000) and Axis2 is (2000, 2000). The halves are exact
		// because w and h are multiples of 100.
		ellipse.setAttribute( "CenterX", Integer.toString( w / 2 ) );
		ellipse.setAttribute( "CenterY", Integer.toString( h / 2 ) );
		ellipse.setAttribute( "Axis1X", Integer.toString( w ) );
		ellipse.setAttribute( "Axis1Y", Integer.toString( h / 2 ) );
		ellipse.setAttribute( "Axis2X", Integer.toString( w / 2 ) );
		ellipse.setAttribute( "Axis2Y", Integer.toString( h ) );
		ellipse.addContent( new ShapeObjectBuilder( 0 ).buildObject( this.binId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight() ) );
		// This passes no rotation, no protection and no caption, and a null fill or line colour
		// leaves that part out.
		ellipse.addContent( new HwpShapeComponent().buildComponent( this.lineStyle, this.binId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight(), this.thickness, 0, false, this.fillColor, this.lineColor, null ) );
		layoutElement.addContent( ellipse );
	}

	private short binId;
	private int lineStyle;
	private int thickness;
	private Color lineColor;
	private Color fillColor;

	public static int count = 0;
}
