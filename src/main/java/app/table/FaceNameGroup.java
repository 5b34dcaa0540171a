package app.table;

import java.util.ArrayList;

/**
 * The face names of one script (kind 0..6). A group starts with the default faces RecordWriter
 * lists, so a face's index in RecordWriter.fontNames is its index here too.
 */
public class FaceNameGroup {
	private int kind;
	private ArrayList names;

	public FaceNameGroup(int kind) {
		this.kind = kind;
		// Copies the defaults, so added names never reach RecordWriter.fontNames.
		names = new ArrayList(RecordWriter.fontNames);
	}

	/**
	 * No check for duplicates: a name already present gets a second index.
	 */
	public final void addString(String name) {
		names.add(name);
	}

	public final int getCount() {
		return names.size();
	}

	public final String getString(int index) {
		return (String)names.get(index);
	}
}
