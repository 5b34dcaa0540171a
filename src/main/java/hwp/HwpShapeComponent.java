/*
 * Builds the DRAWINGOBJECT part that HwpEllipse and HwpLine add after their SHAPEOBJECT. It holds
 * a SHAPECOMPONENT with size and rotation, then a LINESHAPE that is always written but may say
 * None, then an optional FILLBRUSH and an optional DRAWTEXT. Each call builds a new element tree
 * and keeps no state between calls.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;

/**
 * Builds the DRAWINGOBJECT element of a drawn shape: its component size and rotation, its outline,
 * its fill and its caption.
 */
public class HwpShapeComponent implements BitmapExportTask {

	/** Outline styles by code; 2 is the solid line LayoutObject starts with. */
	private static final String[] LINE_STYLES = { "None", "Dot", "Solid", "Dash", "DashDot" };

	/**
	 * Sizes are multiplied by 100 like the SHAPEOBJECT's; the border width is in points. A null
	 * line colour leaves the outline out, a null fill colour the fill, and an empty caption the
	 * text.
	 */
	public final Element buildComponent( int lineStyle, short id, short offsetX, short offsetY, short width, short height,
			int borderWidth, double rotationAngle, boolean protection, Color fillColor, Color lineColor, String caption ){

		Element drawingObject = new Element( "DRAWINGOBJECT" );

		Element component = new Element( "SHAPECOMPONENT" );
		component.setAttribute( "InstID", Integer.toString( id ) );
		component.setAttribute( "XPos", "0" );
		component.setAttribute( "YPos", "0" );
		component.setAttribute( "GroupLevel", "0" );
		component.setAttribute( "OriWidth", Integer.toString( width * 100 ) );
		component.setAttribute( "OriHeight", Integer.toString( height * 100 ) );
		component.setAttribute( "CurWidth", Integer.toString( width * 100 ) );
		component.setAttribute( "CurHeight", Integer.toString( height * 100 ) );
		component.setAttribute( "HorzFlip", "false" );
		component.setAttribute( "VertFlip", "false" );
		// The rotation centre is the box's middle in the same units, since width * 50 is half of
		// width * 100. A 40-wide shape gets CurWidth 4000 and CenterX 2000. The angle is cut to an
		// int, so 45.7 becomes 45.
		Element rotation = new Element( "ROTATIONINFO" );
		rotation.setAttribute( "Angle", Integer.toString( ( int )rotationAngle ) );
		rotation.setAttribute( "CenterX", Integer.toString( width * 50 ) );
		rotation.setAttribute( "CenterY", Integer.toString( height * 50 ) );
		component.addContent( rotation );
		drawingObject.addContent( component );

		Element line = new Element( "LINESHAPE" );
		// A style outside the array falls back to no outline rather than indexing past
		// LINE_STYLES, so style 5 or -1 gives None, as do code 0 and a null colour. Style 3 with
		// border width 2 gives Dash and Width 200.
		if( lineColor == null || lineStyle <= 0 || lineStyle >= LINE_STYLES.length ){
			line.setAttribute( "Color", "0" );
			line.setAttribute( "Width", "0" );
			line.setAttribute( "Style", "None" );
		} else {
			line.setAttribute( "Color", Integer.toString( UnitConverter.toColorValue( lineColor ) ) );
			line.setAttribute( "Width", Integer.toString( borderWidth * 100 ) );
			line.setAttribute( "Style", LINE_STYLES[ lineStyle ] );
		}
		line.setAttribute( "EndCap", "Flat" );
		line.setAttribute( "HeadStyle", "Normal" );
		line.setAttribute( "TailStyle", "Normal" );
		drawingObject.addContent( line );

		if( fillColor != null ){
			Element brush = new Element( "WINDOWBRUSH" );
			brush.setAttribute( "FaceColor", Integer.toString( UnitConverter.toColorValue( fillColor ) ) );
			brush.setAttribute( "HatchColor", "0" );
			brush.setAttribute( "Alpha", "0" );
			drawingObject.addContent( new Element( "FILLBRUSH" ).addContent( brush ) );
		}

		// Each caption line becomes its own paragraph with para shape 1, which CharShapeTable's
		// head defines as centred. It also gets char shape 0, the default that CharShapeTable's
		// constructor registers. split drops trailing empty lines, so a\nb\n gives two paragraphs.
		if( caption != null && caption.length() > 0 ){
			Element drawText = new Element( "DRAWTEXT" );
			drawText.setAttribute( "LastWidth", Integer.toString( width * 100 ) );
			// A protected shape writes its caption as not editable.
			drawText.setAttribute( "Editable", protection ? "false" : "true" );
			Element paraList = new Element( "PARALIST" );
			paraList.setAttribute( "LineWrap", "Break" );
			paraList.setAttribute( "VertAlign", "Center" );
			String[] lines = caption.split( "\n" );
			for( int i = 0; i < lines.length; i++ ){
				Element p = new Element( "P" );
				p.setAttribute( "ParaShape", "1" );
				p.addContent( new Element( "TEXT" ).setAttribute( "CharShape", "0" ).addContent( new Element( "CHAR" ).setText( lines[ i ] ) ) );
				paraList.addContent( p );
			}
			drawText.addContent( paraList );
			drawingObject.addContent( drawText );
		}
		return drawingObject;
	}
}
