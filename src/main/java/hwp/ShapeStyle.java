/*
 * Holds a kind code (default 10), three seven-byte arrays, a mode byte and a color; the
 * constructor fills the second array with 100 and leaves the other two at zero, with mode 0 and
 * color black.
 */
package hwp;

import java.awt.Color;

public class ShapeStyle implements Cloneable {
	
	short kind = 0x000a;
	
	byte[] valuesA = new byte[7];
	
	byte[] valuesB = new byte[7];		
	
	byte[] valuesC = new byte[7];
	
	byte mode;

	Color color;		

	public ShapeStyle(){
		int i;
		
		this.mode = ( byte )0;
		this.color = Color.black;
		
		for( i = 0; i < this.valuesB.length; i++ )
			this.valuesB[ i ] =( byte  )100;
	}
	
	public final void setKind( short kind ){ this.kind = kind; return; }
	public final short getKind(){ return this.kind; }
	public final void fillValuesA( byte value ){
		
		int i = 0;
		
		// Runs 7 times, matching the array length set at declaration.
		for( i = 0; i < 7; i++ )
			this.valuesA[ i ] = value;
		
		return;
	}
	/**
	 * Returns the live array, so writes through it change this style.
	 */
	public final byte[] getValuesA(){ return this.valuesA; }
	public final byte[] getValuesB(){ return this.valuesB; }
	public final void fillValuesC( byte value ){
		int i = 0;
		for( ; i < 7; i++ ) this.valuesC[ i ] = value;
		return;
	}
	public final byte[] getValuesC(){ return this.valuesC; }
	public final void setMode( byte mode ){ this.mode = mode; return; }
	public final byte getMode(){ return this.mode; }
	
	/**
	 * Arrays are copied so the clone's are independent; color is shared, and java.awt.Color
	 * objects cannot be modified. On failure null is returned.
	 */
	public final Object clone(){
		
		ShapeStyle cs = null;	
		
		try {
			cs = ( ShapeStyle )super.clone();

			cs.valuesA = ( byte[] )this.valuesA.clone();
			cs.valuesB = ( byte[] )this.valuesB.clone();
			cs.valuesC = ( byte[] )this.valuesC.clone();
		} catch ( Exception e ) { ; }		
		return cs;
	}
	
	public final Color getColor() { return this.color; }
	public final void setColor( Color color ){
		this.color = color;
	}
}
