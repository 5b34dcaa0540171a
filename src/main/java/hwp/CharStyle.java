/*
 * Holds character formatting values with set defaults (relativeSize 160, kerning 6, every other
 * field zero).
 */
package hwp;

public class CharStyle implements Cloneable {
	private short baseSize = 0;

	private short fontId = 0;


	private short spacing = 0;
	
	private short relativeSize = 160;
	
	private short offset = 0;

	private byte bold = 0;
	
	private byte kerning = 6;	
	
	private byte italic = 0;
	
	private byte underline = 0;
	
	private short shadowGap = 0;

	private byte shadowType = 0;
	
	private byte emboss = 0;
	
	private byte outline = 0;
	
	private short shadowOffset = 0;	
	
	
	/**
	 * All fields are primitives, so the shallow copy is fully independent; a failure is swallowed
	 * and null is returned.
	 */
	public final Object clone() {		
		CharStyle cs = null;	
		try {
			cs = ( CharStyle )super.clone();
		} catch ( Exception e ) { ; }		
		return cs;
	}
}
