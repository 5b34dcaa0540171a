/*
 * The kind chosen at construction decides the NumberingType, the anchoring attributes of POSITION,
 * and whether an OUTSIDEMARGIN child is added. buildObject and buildObjectProtected both pass a
 * record length of 2 and differ only in the Protect flag. Offsets, width and height are written
 * multiplied by 100.
 */
package hwp;

import org.jdom.Element;

/**
 * Builds the SHAPEOBJECT element shared by figures and tables.
 */
public class ShapeObjectBuilder implements BitmapExportTask {
		
	/**
	 * 0 means figure and 1 means table; any other value writes NumberingType "Table" but gets
	 * neither set of anchoring attributes and no OUTSIDEMARGIN.
	 */
	private int kind;	
	private final int figure = 0;
	private final int table = 1;
	

	public ShapeObjectBuilder( int kind ){
		this.kind = kind;
		return;
	}
	
	public final Element buildObject( short id, short offsetX, short offsetY, short width, short height ){		
		return this.buildShapeObject( ( short )2, id, offsetX, offsetY, width, height, false );
	}
	
	public final Element buildObjectProtected( short id, short offsetX, short offsetY, short width, short height, boolean protection ){		
		return this.buildShapeObject( ( short )2, id, offsetX, offsetY, width, height, protection );
	}
	
	public final Element buildShapeObject( short recordDataLength, 
			                               short id, 
			                               short offsetX, short offsetY, 
			                               short width, short height,
			                               boolean protection
    		                             )
	{
			
		Element shapeObjectElement = null;
		Element sizeElement = null;
		Element positionElement = null;
		Element marginElement = null;
		
		shapeObjectElement = new Element( "SHAPEOBJECT" );
		shapeObjectElement.setAttribute( "Id", Integer.toString( id ) );
		shapeObjectElement.setAttribute( "NumberingType", ( kind == this.figure ? "Figure" : "Table" ) );
		shapeObjectElement.setAttribute( "TextWrap", "InFrontOfText" );
		 
		positionElement = new Element( "POSITION" );
		positionElement.setAttribute( "TreatAsChar", "false" );
		if( kind == this.figure ) {
			positionElement.setAttribute( "VertRelTo", "Page" );		
			positionElement.setAttribute( "HorzRelTo", "Page" );
			positionElement.setAttribute( "AllowOverlap", "true" );
		}
		else if( kind == this.table ) {
			positionElement.setAttribute( "VertRelTo", "Para" );		
			positionElement.setAttribute( "HorzRelTo", "Column" );
			positionElement.setAttribute( "FlowWithText", "true" );
			positionElement.setAttribute( "AllowOverlap", "false" );			
		} 
		// Scaled by 100, so an offsetX of 12 becomes HorzOffset "1200".
		positionElement.setAttribute( "VertOffset", Integer.toString( offsetY * 100 ) );
		positionElement.setAttribute( "HorzOffset", Integer.toString( offsetX * 100 ) );
		positionElement.setAttribute( "VertAlign", "Top" );
		positionElement.setAttribute( "HorzAlign", "Top" );

		sizeElement = new Element( "SIZE" );
		sizeElement.setAttribute( "Width", Integer.toString( width * 100 ) );

		// Only a record length of 1 together with height exactly 1 writes the raw "1"; every other
		// case writes height * 100, so 20 becomes "2000". The two wrappers pass 2, so the raw case
		// is reached only by calling this method directly.
		if( recordDataLength == 1 ) {
			if( height == 1 )
				sizeElement.setAttribute( "Height", Integer.toString( height ) );
			else
				sizeElement.setAttribute( "Height", Integer.toString( height * 100 ) );
		} else
			sizeElement.setAttribute( "Height", Integer.toString( height * 100 ) );
 
		sizeElement.setAttribute( "WidthRelTo", "Absolute" );
		sizeElement.setAttribute( "HeightRelTo", "Absolute" );
		if( protection )
			sizeElement.setAttribute( "Protect", "true" );
		else
			sizeElement.setAttribute( "Protect", "false" );			

		// Child order is POSITION, SIZE, then OUTSIDEMARGIN for tables only.
		shapeObjectElement.addContent( positionElement );
		shapeObjectElement.addContent( sizeElement );
		if( kind == this.table ){
			marginElement = new Element( "OUTSIDEMARGIN" );
			marginElement.setAttribute( "Left", "0" );
			marginElement.setAttribute( "Right", "0" );
			marginElement.setAttribute( "Top", "0" );
			marginElement.setAttribute( "Bottom", "0" );
			shapeObjectElement.addContent( marginElement );
		}
		
		return shapeObjectElement;
	}	
}
