// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The file's bytes, read at once so that no file handle stays open. */
public class FileSeekableStream extends SeekableStream {
	public FileSeekableStream(String name) throws IOException {
		super(new ByteArrayInputStream(Files.readAllBytes(Paths.get(name))));
	}
}
