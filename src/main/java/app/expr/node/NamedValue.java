/*
 * Holds a key and value string pair; the fields are package-private, so classes in the same
 * package can change them directly.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class NamedValue implements Cloneable{

	String key ,value ;
	
	public NamedValue( String key , String value ) {
		this.key = key ;
		this.value = value ;
	}
	
	public final String getKey() {
		return key ;
	}
	
	public final String getValue() {
		return value ;
	}
	
	public final Object clone() {
		NamedValue object = null ;
		try {
			object = (NamedValue) super.clone() ;
		} catch( CloneNotSupportedException  e ) {
			DebugLog.printLine( e ) ;
		}
		return object ;
	}

}
