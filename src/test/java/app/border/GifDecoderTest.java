package app.border;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class GifDecoderTest
{
	/** A BMP file: 14-byte file header, 40-byte info header, the palette (BGR0 entries), then the rows. */
	private static byte[] bmp(int width, int height, int bitCount, int[] palette, byte[] rows)
	{
		// Pixel data starts after the 54 header bytes plus 4 bytes per palette entry; 16 entries
		// put it at 118.
		int offset = 54 + palette.length * 4;
		ByteBuffer b = ByteBuffer.allocate(offset + rows.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'B').put((byte) 'M').putInt(offset + rows.length).putShort((short) 0).putShort((short) 0).putInt(offset);
		b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) bitCount);
		// These are compression 0 followed by zeros for the image size, the resolutions and both
		// colour counts.
		b.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
		for (int rgb : palette)
			b.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16)).put((byte) 0);
		b.put(rows);
		return b.array();
	}

	private static int[] pixels(Image image, int width, int height) throws InterruptedException
	{
		int[] px = new int[width * height];
		new PixelGrabber(image, 0, 0, width, height, px, 0, width).grabPixels();
		for (int i = 0; i < px.length; i++)
			px[i] &= 0xffffff;
		return px;
	}

	@Test
	void readsBottomUpPaddedTrueColorRows() throws Exception
	{
		// 3 x 2 at 24 bits: 9 bytes of pixels per row, padded to 12; the first row in the file is the bottom one
		byte[] rows = {
			0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, 9, 9, 9,
			1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 9 };
		Image image = new GifDecoder().readStream(new ByteArrayInputStream(bmp(3, 2, 24, new int[0], rows)));
		// The grabbed pixels run top-down, so the second file row comes first. Its bytes 1, 2, 3
		// are blue, green and red, read as 0x030201.
		assertArrayEquals(new int[] { 0x030201, 0x060504, 0x090807, 0xff0000, 0x00ff00, 0x0000ff },
				pixels(image, 3, 2));
	}

	@Test
	void unpacksMonochromeAndFourBitIndicesThroughThePalette() throws Exception
	{
		// 1 bit, width 10: one whole byte plus a 2-pixel tail, rows padded to 4 bytes
		byte[] mono = { (byte) 0b10100000, (byte) 0b01000000, 0, 0 };
		Image image = new GifDecoder().readStream(new ByteArrayInputStream(bmp(10, 1, 1, new int[] { 0x000000, 0xffffff }, mono)));
		// The first byte sets pixels 0 and 2, and the second byte's second-highest bit sets pixel
		// 9. Index 1 is white.
		assertArrayEquals(new int[] { 0xffffff, 0, 0xffffff, 0, 0, 0, 0, 0, 0, 0xffffff }, pixels(image, 10, 1));

		// 4 bits, width 3: high nibble first, the odd last pixel in the tail
		int[] palette = new int[16];
		palette[1] = 0x112233;
		palette[2] = 0x445566;
		palette[3] = 0x778899;
		byte[] nibbles = { 0x12, 0x30, 0, 0 };
		image = new GifDecoder().readStream(new ByteArrayInputStream(bmp(3, 1, 4, palette, nibbles)));
		assertArrayEquals(new int[] { 0x112233, 0x445566, 0x778899 }, pixels(image, 3, 1));
	}

	@Test
	void rejectsAnImageWithoutWidth()
	{
		// A width of 0 makes readStream return null rather than an image.
		assertNull(new GifDecoder().readStream(new ByteArrayInputStream(bmp(0, 1, 24, new int[0], new byte[4]))));
	}

	@Test
	void readsThirtyTwoAndSixteenBitPixels() throws Exception
	{
		// 32 bits: blue, green, red and an unused byte per pixel
		byte[] rows = { 1, 2, 3, 0, 4, 5, 6, 0 };
		Image image = new GifDecoder().readStream(new ByteArrayInputStream(bmp(2, 1, 32, new int[0], rows)));
		assertArrayEquals(new int[] { 0x030201, 0x060504 }, pixels(image, 2, 1));
		// 16 bits: 5 bits each of blue, green, red, low byte first; pure red, then pure blue, padded to 4 bytes
		byte[] rgb555 = { 0x00, 0x7c, 0x1f, 0x00 };
		image = new GifDecoder().readStream(new ByteArrayInputStream(bmp(2, 1, 16, new int[0], rgb555)));
		// 0x7c00 is red at all 5 bits, shifted left by 3 to 0xf8; 0x001f gives blue the same way.
		assertArrayEquals(new int[] { 0xf80000, 0x0000f8 }, pixels(image, 2, 1));
	}
}
