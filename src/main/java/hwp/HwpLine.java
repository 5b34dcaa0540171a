package hwp;

import org.jdom.Element;

import java.awt.Color;

/**
 * A straight line across its box: from the top left to the bottom right, or from the bottom left
 * to the top right when reversed. Type 14 makes Paragraph.addObject number it from count.
 */
public class HwpLine extends LayoutObject {

	public HwpLine( boolean reversed, int lineStyle, int thickness, Color color ){
		super( ( short )14 );
		this.reversed = reversed;
		this.lineStyle = lineStyle;
		this.thickness = thickness;
		this.color = color;
	}

	public final void setLineId( short lineId ){ this.lineId = lineId; }

	public final void writeXml( Element layoutElement ){
		Element line = new Element( "LINE" );
		line.setAttribute( "StartX", "0" );
		// A reversed line runs from the bottom left to the top right; a 50 x 20 box gives (0,
		// 2000) to (5000, 0). Otherwise the line runs from the top left down.
		line.setAttribute( "StartY", Integer.toString( reversed ? this.getHeight() * 100 : 0 ) );
		line.setAttribute( "EndX", Integer.toString( this.getWidth() * 100 ) );
		line.setAttribute( "EndY", Integer.toString( reversed ? 0 : this.getHeight() * 100 ) );
		line.setAttribute( "IsReverseHV", "false" );
		line.addContent( new ShapeObjectBuilder( 0 ).buildObject( this.lineId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight() ) );
		// A null fill colour is passed, so the line never gets a FILLBRUSH.
		line.addContent( new HwpShapeComponent().buildComponent( this.lineStyle, this.lineId, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight(), this.thickness, 0, false, null, this.color, null ) );
		layoutElement.addContent( line );
	}

	private short lineId;
	private boolean reversed;
	private int lineStyle;
	private int thickness;
	private Color color;

	/**
	 * Shared counter used by Paragraph.addObject; never reset here.
	 */
	public static int count = 0;
}
