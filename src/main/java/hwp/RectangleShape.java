/*
 * Rectangle layout object (type code 15) that writes itself as a RECTANGLE element: four corner
 * coordinates derived from its width and height, then a figure SHAPEOBJECT and a shape component
 * element built from its border, rotation, fill, line color and caption settings.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

public class RectangleShape extends LayoutObject implements BitmapExportTask {

	public RectangleShape(){ super( ( short )15 ); return; }
	
	public final void setShapeId( short shapeId ){ this.shapeId = shapeId; return; }
	
	public final void setBorderWidth( int size ){ this.borderWidth = size; return; }
	public final void setRotationAngle( double angle ){ this.rotationAngle = angle; return; }
	public final void setFillColor( Color color ){ this.fillColor = color; return; }
	public final void setLineColor( Color color ){ this.lineColor = color; return; }
	public final void setRatio( int ratio ){ this.ratio = ratio; return; }

	public final void setCaption( String caption ){ this.caption = caption; return; }

	/**
	 *  Layout xml에 자신의 DOM을 구성하여 삽입한다.
	 */
	public final void writeXml( Element layoutElement ){
		
		// Corners go from the origin across, down and back, scaled by 100: width 50 and height 20
		// give (0,0), (5000,0), (5000,2000), (0,2000).
		Element eRectangle = new Element( "RECTANGLE" );		
		
		eRectangle.setAttribute( "Ratio", Integer.toString( this.ratio ) );
		eRectangle.setAttribute( "X0", "0" );
		eRectangle.setAttribute( "Y0", "0" );
		
		eRectangle.setAttribute( "X1", Integer.toString( this.getWidth() * 100 ) );
		eRectangle.setAttribute( "Y1", "0" );
		eRectangle.setAttribute( "X2", Integer.toString( this.getWidth() * 100 ) );
		eRectangle.setAttribute( "Y2", Integer.toString( this.getHeight() * 100 ) );
		eRectangle.setAttribute( "X3", "0" );
		eRectangle.setAttribute( "Y3", Integer.toString( this.getHeight() * 100 ) );

		// Kind 0 selects figure placement; extraSpace is passed as the horizontal offset and
		// outerX as the vertical one.
		ShapeObjectBuilder builder = new ShapeObjectBuilder( 0 );
		
		Element eShapeObject = builder.buildObject( this.shapeId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight() );
		Element eRectangleShape = new HwpShapeComponent().buildComponent( 2, 	this.shapeId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight(), this.borderWidth, this.rotationAngle, this.protectFlag, this.fillColor, this.lineColor, this.caption );		

		eRectangle.addContent( eShapeObject );
		eRectangle.addContent( eRectangleShape );
		
		layoutElement.addContent( eRectangle );

		return;
	}

    private	short		shapeId;
    private	int borderWidth;
    private	double rotationAngle;
    /**
     * No setter exists for protectFlag, so it keeps false.
     */
    private	boolean 		protectFlag;
    private	int 		ratio;
    private	String 		caption;
    private	Color fillColor;
    private	Color lineColor;
	
	/**
	 * Incremented by Paragraph.addObject to give each rectangle its shapeId.
	 */
	public static int shapeCount = 0;
}
