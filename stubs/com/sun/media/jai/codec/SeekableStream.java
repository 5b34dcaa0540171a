// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

import java.io.FilterInputStream;
import java.io.InputStream;

/** An input stream for the decoders; ImageIO caches what it needs to seek back. */
public class SeekableStream extends FilterInputStream {
	SeekableStream(InputStream in) {
		super(in);
	}
	public static SeekableStream wrapInputStream(InputStream in, boolean canSeekBackwards) {
		return new SeekableStream(in);
	}
}
