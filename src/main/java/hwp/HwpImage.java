/*
 * Writes a picture as an HWPML PICTURE element whose shape component, image rectangle and IMAGE
 * reference all take the box's size and the bin id. CharShapeTable gathers these objects from its
 * pages. It lists their format under BINITEM and their Base64 data under BINDATA, keyed by the
 * same getBinId, and that is how IMAGE's BinItem reaches the stored bytes.
 */
package hwp;

import org.jdom.Element;

/**
 * A picture filling its box; its data goes into the document's binary storage under its bin id.
 * Type 11 makes Paragraph.addObject number it from count.
 */
public class HwpImage extends LayoutObject {

	public HwpImage( byte[] data, String format ){
		super( ( short )11 );
		this.data = data;
		this.format = format;
	}

	public final void setBinId( short binId ){ this.binId = binId; }
	public final short getBinId(){ return this.binId; }
	public final byte[] getData(){ return this.data; }
	public final String getFormat(){ return this.format; }

	public final void writeXml( Element layoutElement ){
		int w = this.getWidth() * 100;
		int h = this.getHeight() * 100;
		Element picture = new Element( "PICTURE" );
		picture.setAttribute( "Reverse", "false" );
		picture.addContent( new ShapeObjectBuilder( 0 ).buildObject( this.binId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight() ) );
		Element component = new Element( "SHAPECOMPONENT" );
		component.setAttribute( "InstID", Integer.toString( this.binId ) );
		// Original and current size are both the box's size in hundredths.
		component.setAttribute( "OriWidth", Integer.toString( w ) );
		component.setAttribute( "OriHeight", Integer.toString( h ) );
		component.setAttribute( "CurWidth", Integer.toString( w ) );
		component.setAttribute( "CurHeight", Integer.toString( h ) );
		picture.addContent( component );
		// The four corners run clockwise from the top left, (0,0), (w,0), (w,h) and (0,h), so the
		// image covers the whole box. A 30 by 10 box gives X2 3000 and Y2 1000.
		Element rect = new Element( "IMAGERECT" );
		rect.setAttribute( "X0", "0" );
		rect.setAttribute( "Y0", "0" );
		rect.setAttribute( "X1", Integer.toString( w ) );
		rect.setAttribute( "Y1", "0" );
		rect.setAttribute( "X2", Integer.toString( w ) );
		rect.setAttribute( "Y2", Integer.toString( h ) );
		rect.setAttribute( "X3", "0" );
		rect.setAttribute( "Y3", Integer.toString( h ) );
		picture.addContent( rect );
		Element image = new Element( "IMAGE" );
		image.setAttribute( "BinItem", Integer.toString( this.binId ) );
		image.setAttribute( "Effect", "RealPic" );
		image.setAttribute( "Bright", "0" );
		image.setAttribute( "Contrast", "0" );
		picture.addContent( image );
		layoutElement.addContent( picture );
	}

	private short binId;
	private byte[] data;
	private String format;

	public static int count = 0;
}
