/*
 * Reads a bitmap info header from little-endian input into plain fields, accepting the 12-byte
 * layout and the longer one, then derives image size and palette count when left zero.
 */
package app.border;

import java.io.IOException;

class BitmapInfoHeader
{
	int size;
	int width;
	int height;
	short planes;
	short bitCount;
	int compression;
	int imageSize;
	int xPixelsPerMeter;
	int yPixelsPerMeter;
	int colorsUsed;
	int colorsImportant;
	
	private final GifDecoder context;


	/**
	 * init the BitmapInfoHeader class
	 *
	 * @param parent GifDecoder
	 */
	BitmapInfoHeader(GifDecoder parent){
		context = parent;
		size = 40;
		planes = 1;
	}

	public final int getSize(){
		return size;
	}

	public final void read(LittleEndianInput in) {
		try{

		size = in.readInt();

		// A size of 12 marks the short layout: 16-bit dimensions, no compression or colour fields.
		if (size == 12) {
			width = in.readShort();
			height = in.readShort();
			planes = in.readShort();
			bitCount = in.readShort();
		} else {
			width = in.readInt();
			height = in.readInt();
			planes = in.readShort();
			bitCount = in.readShort();
			compression = in.readInt();
			imageSize = in.readInt();
			xPixelsPerMeter = in.readInt();
			yPixelsPerMeter = in.readInt();
			colorsUsed = in.readInt();
			colorsImportant = in.readInt();
		}

		}catch(IOException e){
			System.err.println(e);
		}

		// 画像サイズが未設定なら、4バイト境界の行幅から算出する
		if (imageSize == 0)
			imageSize = (((width * bitCount + 31) >> 5) << 2) * height;

		// Example: bitCount 8 with colorsUsed 0 gives 256; 16 bits and up keep 0.
		if (colorsUsed == 0 && bitCount < 16)
			colorsUsed = 1 << bitCount;

	}

}
