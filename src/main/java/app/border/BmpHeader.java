package app.border;

import java.io.IOException;

class BmpHeader {

	byte[] signature;
	
	int fileSize;
	
	short reserved1;
	
	short reserved2;
	
	int dataOffset;
	
	private final GifDecoder context;
	
	BmpHeader(GifDecoder context) {
		this.context = context;
		signature = new byte[] { 'B', 'M' };
		reserved1 = 0;
		reserved2 = 0;
	}
	
	public final int getSize() {
		// The BMP file header is always 14 bytes: 2 signature, 4 size, 2 and 2 reserved, 4 data
		// offset.
		return 14;
	}

	public final void read(LittleEndianInput in) throws IOException {
		try {
			signature[0] = in.readByte();
			signature[1] = in.readByte();
			// 66 and 77 are the ASCII codes of 'B' and 'M'.
			if (signature[0] != 66 || signature[1] != 77) {
				throw new IOException("Invalid BMP 3.0 File.");
			}
			fileSize = in.readInt();
			reserved1 = in.readShort();
			reserved2 = in.readShort();
			dataOffset = in.readInt();
		}
		catch (IOException e) {
			// On a bad signature or a failed read the error is passed on to the caller.
			throw e;
		}
	}
}
