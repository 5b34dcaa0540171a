package app.border;

import java.io.IOException;

/**
 * A color table of 4-byte entries (blue, green, red, reserved)
 */

class ColorTable {
	int count;

	byte[] reds;

	byte[] greens;

	byte[] blues;

	private final GifDecoder decoder;

	/**
	 * Constructs a color table
	 */
	public ColorTable(GifDecoder decoder, int count) {
		this.decoder = decoder;
		this.count = count;
		reds = new byte[count];
		greens = new byte[count];
		blues = new byte[count];
	}

	/**
	 * Returns the size of the color table in bytes
	 */
	final int getSize() {
		// Each entry takes four bytes on the stream, so 256 colors occupy 1024 bytes.
		return count * 4;
	}

	/**
	 * Reads the color table from the data stream
	 */
	final void read(LittleEndianInput source) {
		if (count > 0) {
			try {
				for (int i = 0; i < count; i++) {
					blues[i] = source.readByte();
					greens[i] = source.readByte();
					reds[i] = source.readByte();
					// The fourth, reserved byte is read and dropped to stay aligned with the next
					// entry.
					source.readByte();
				}
			} catch (IOException e) {
				// On a read failure the remaining entries stay zero, which is black.
				System.err.println(e);
			}
		}
	}
}
