/*
 * Holds the key, label, value, alias and description of one connection entry, fixed by the
 * constructor and read through final getters.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class ConnectionInfo implements Cloneable {
	private String key;
	private String label;
	private String value;
	private String alias;
	private String description;
	/**
	 * Starts as an empty string, unlike the other fields, which stay null when the no-argument
	 * constructor is used.
	 */
	private String note = "";

	public ConnectionInfo() {

	}

	public ConnectionInfo(String key, String label, String value, String alias, String description) {
		this.key = key;
		this.label = label;
		this.value = value;
		this.alias = alias;
		this.description = description;
	}

	public final String getKey() {
		return key;
	}

	public final String getLabel() {
		return label;
	}

	public final String getValue() {
		return value;
	}

	public final String getAlias() {
		return alias;
	}

	public final String getDescription() {
		return description;
	}

	public final Object clone() {
		ConnectionInfo conn = null;
		try {
			// Because the class implements Cloneable, Object.clone succeeds here, and since the
			// fields are Strings the shallow copy is independent of the original.
			conn = (ConnectionInfo)super.clone();
		} catch ( CloneNotSupportedException ex ) {
			DebugLog.printLine(ex);
		}
		return conn;
	}
}
