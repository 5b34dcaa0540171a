/*
 * Abstract base for objects placed in a paragraph: it stores a type code, an object id and
 * short-valued geometry (padding, gaps, margins, wrap sizes, width, height) that subclasses read
 * when writing XML through writeXml. Padding and gaps feed derived total sizes, so they must be
 * set before width and height. A static counter shared by all instances supplies ids through
 * Paragraph.addObject.
 */
package hwp;

import org.jdom.Element;

public abstract class LayoutObject implements Cloneable {
	
	public final short getType() {
		return type;
	}
	
	public final void setLineStyle( byte lineType ){
		this.lineStyle = lineType;	
	}
	public final void setFillStyle( byte nFillType ){
		this.fillStyle = nFillType;
	}
	public final void setExtraSpace( short extraSpace ){
		this.extraSpace = extraSpace;
	}
	public final short getExtraSpace(){ return this.extraSpace; }
	public final void setOuterX( short x ){
		this.outerX = x;
	}
	public final short getOuterX() { return this.outerX; }
	public final void setOffsetX( short offsetX ){
		this.offsetX = offsetX;
	}
	public final void setPaddingLeft( short left ){
		this.paddingLeft = left;	
	}
	public final void setPaddingRight( short right ){
		this.paddingRight = right;
	}
	public final void setGapLeft( short left ){
		this.gapLeft = left;
	}
	public final void setGapRight( short right ){
		this.gapRight = right;
	}
	public final short getTop() { return this.top; }
	public final void setTop( short top ){
		this.top = top;
	}
	public final short getBottom() { return this.bottom; }
	public final void setBottom( short bottom ){
		this.bottom = bottom;
	}
	public final short getWrapWidth() { return this.wrapWidth; }
	public final void setWrapWidth( short nWrapWidth ){
		this.wrapWidth = nWrapWidth;	
	}
	public final short getWrapHeight() { return this.wrapHeight; }
	public final void setWrapHeight( short nWrapHeight ){
		this.wrapHeight = nWrapHeight;
	}
	/**
	 * totalWidth uses the padding current at call time and is not refreshed if padding changes
	 * later; with 283 on each side, setWidth(1000) gives 1566. The short cast wraps on overflow,
	 * so 32000 plus 1000 turns negative.
	 */
	public final void setWidth( short width ){
		this.totalWidth = ( short )( width + ( this.paddingRight + this.paddingLeft ) );  
		
		this.width = width;
	}
	public final short getWidth() { return this.width; } 
	/**
	 * Same rule with the two gaps: set gapLeft and gapRight first, or totalHeight uses the old
	 * values.
	 */
	public final void setHeight( short height ){
		this.totalHeight =  ( short )( height +  ( this.gapRight + this.gapLeft ) ); 
		
		this.height = height;
	}
	public final short getHeight() { return this.height; }
	
	
	public final void setObjectId( short nId ){
		this.objectId = nId;
	}

	/**
	 * Appends this object's XML representation to the given element.
	 */
	public abstract void writeXml( Element infoTransElement );

	/**
	 * Copies fields shallowly, then replaces properties with a Paragraph clone; any exception
	 * there is swallowed, leaving the shallow copy, or null if super.clone itself failed.
	 */
	public Object clone(){
		LayoutObject o = null;	
		try {
			o = ( LayoutObject )super.clone();
			o.properties = ( Paragraph )this.properties.clone();
			
		} catch ( Exception ex ) { ; }
		return o;
	}
	
	/**
	 * The type code never changes after construction; Paragraph.addObject picks its cast and
	 * counter from it (10 for TableShape, 15 for RectangleShape). Defaults are line style 2, fill
	 * style 1 and zero elsewhere.
	 */
	public LayoutObject( short type ){
		this.type = type;
		
		this.lineStyle = ( byte )0x02;
		this.fillStyle = ( byte )0x01;
		this.extraSpace = ( short )0x0000;
		this.outerX = ( short )0x0000;
		this.offsetX = ( short )0x0000;
	
		this.paddingLeft = ( short )0x0000; 
		this.paddingRight = ( short )0x0000; 
		this.gapLeft = ( short )0x0000; 
		this.gapRight = ( short )0x0000; 
		
		this.top = ( short )0x0000;
	 	this.bottom = ( short )0x0000;
		this.wrapWidth = ( short )0x0000;
		this.wrapHeight = ( short )0x0000;
		
		this.width = ( short )0x0000; 
		this.height = ( short )0x0000;
		this.totalWidth = ( short )0x0000; 
		this.totalHeight = ( short )0x0000;
		
		this.weight = ( short )0x0000; 
		this.spacing = ( short )0x0000; 
		this.rotation = ( short )0x0000; 
		this.zOrder = ( short )0x0000;

		this.flags = ( short )0x0000;
		
		this.objectId = ( short )0x0000;
	}

	private Paragraph properties;

	private short type;
	
	private byte lineStyle;
	private byte fillStyle;
	private short extraSpace;
	private short outerX;
	private short offsetX;

	/**
	 * Shared by every instance in the process; nothing shown resets it.
	 */
	public static int objectCount = 0;
	
	private short paddingLeft;
	private short paddingRight;
	private short gapLeft;
	private short gapRight;
	
	private short top;
	private short bottom;
	private short wrapWidth;
	private short wrapHeight;
	
	private short width;
	private short height;
	private short totalWidth;
	private short totalHeight;
	
	private short weight;
	private short spacing;
	private short rotation;
	private short zOrder;
	
	private short flags;
	
	private short objectId;
}
