package common;

import java.io.IOException;

/**
 * Something that writes the report it was given to its output.
 */
public interface Exporter {

	/**
	 * The whole report is written in one call, and I/O failures go to the caller.
	 */
	public void export() throws IOException;
}
