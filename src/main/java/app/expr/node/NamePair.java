/*
 * Holds an immutable key and value string pair; clone gives a shallow copy sharing both strings,
 * or null after logging if cloning fails.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class NamePair implements Cloneable{

	private String key, value ;
	
	public NamePair() {
		
	}
	
	public NamePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public final Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			DebugLog.printLine(e) ;
		}
		return object;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getValue() {
		return value;
	}

}
