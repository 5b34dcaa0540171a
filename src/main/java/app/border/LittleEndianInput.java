/*
 * Reads single bytes, little-endian 16- and 32-bit values and byte blocks from a file or stream,
 * buffered through a DataInputStream; running out of data raises an EOFException.
 */
package app.border;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stream <B>GifDecoder</B> reads a bitmap from: multi-byte values are
 * stored least significant byte first.
 */

class LittleEndianInput {
	private final DataInputStream in;

	private final GifDecoder decoder;

	LittleEndianInput(GifDecoder decoder, String fileName) throws IOException {
		this(decoder, new FileInputStream(fileName));
	}

	LittleEndianInput(GifDecoder decoder, InputStream ins) throws IOException {
		this.decoder = decoder;
		in = new DataInputStream(new BufferedInputStream(ins));
	}

	final byte readByte() throws IOException {
		return in.readByte();
	}

	final short readShort() throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		// The second byte is the high one: bytes 0x34 then 0x12 give 0x1234; values from 0x8000 up
		// come out negative.
		return (short) ((b1 << 8) | b0);
	}

	final int readInt() throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		int b2 = in.readUnsignedByte();
		int b3 = in.readUnsignedByte();
		// Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
		return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
	}

	final void readFully(byte[] b) throws IOException {
		in.readFully(b);
	}

	final void skip(long n) throws IOException {
		// Skip may move fewer bytes than asked, so it loops; a pass that skips nothing counts as
		// end of data.
		while (n > 0) {
			long done = in.skip(n);
			if (done <= 0) {
				throw new EOFException();
			}
			n -= done;
		}
	}

	final void close() throws IOException {
		in.close();
	}
}
