/*
 * Wraps a table of LineProperty values keyed by name and offers a copy with cloned values and a
 * key-by-key comparison.
 */
package app.expr.node;

import java.util.Enumeration;
import java.util.Hashtable;

public class SettingsMap {
	private Hashtable settings = null;

	public SettingsMap(Hashtable ht) {
		// The caller's table is kept as is, so removing V and H also removes them from that table.
		settings = ht;

		// drop the V and H entries
		settings.remove("V");
		settings.remove("H");
	}

	public final Hashtable copy() {
		Hashtable ht = new Hashtable();
		Enumeration enumeration = settings.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement().toString();
			LineProperty prop = (LineProperty)settings.get(key);
			ht.put(key, prop.clone());
		}
		return ht;
	}

	public final boolean matches(SettingsMap s) {
		String key = "";
		LineProperty fileProp = null;
		LineProperty objectProp = null;

		Enumeration enumeration = settings.keys();
		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement().toString();
			fileProp = (LineProperty)settings.get(key);
			objectProp = (LineProperty)s.settings.get(key);

			// Only this map's keys are checked, so extra keys in s are ignored; a key missing from
			// s passes null to isSameAs.
			if ( !(fileProp.isSameAs(objectProp)) ) {
				return false;
			}
		}
		return true;
	}
}
