package app.border;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;

/**
 * The class <B>GifDecoder </B> loads an image stored as bottom-up rows with an
 * optional color table from a stream or reads it from a file.
 */

public class GifDecoder {
   private  Image image;
   private BmpHeader evaluator = new BmpHeader(this);
   private BitmapInfoHeader imageDescriptor = new BitmapInfoHeader(this);
   private ColorTable colorTable;

	/**
	 * Gets extension of a file
	 * 
	 */
	public static final String getExtension(String fileName) {
		// Unlike the TIFF loader, a name without a period yields "GIF".
		String ext = "GIF";
		// Test the fileName
		int iPeriod = fileName.lastIndexOf(".");
		if (iPeriod != -1) {
			ext = fileName.substring(iPeriod + 1, fileName.length());
		}
		return ext.toUpperCase();
	} // end of getExtension

	/**
	 * Returns the image contained in the file specified by the argument, as a
	 * Image.
	 * 
	 */
	public final Image readFile(String filename) {
		try {
			read(new LittleEndianInput(this, filename));
		} catch (IOException e) {
			System.err.println(e);
		}

		return image;
	}

	/**
	 * Returns the image contained in the input stream specified by the argument,
	 * as a Image.
	 * 
	 */
	public final Image readStream(InputStream ins) {

		try {
			read(new LittleEndianInput(this, ins));
		} catch (IOException e) {
			System.err.println(e);
		}
		return image;
	}

	/**
	 * Reads the headers, the color table and the pixel data from the source and
	 * creates the <B>Image </B> object.
	 */
	public final void read(LittleEndianInput source) {
		long skipBytes;
		int pad = 0;
		byte[] rawData = null;

		int size = 0;
		try {

			evaluator.read(source);

			imageDescriptor.read(source);

			// Checked before any allocation; the width times height limit keeps the pixel array
			// size within int range.
			if (imageDescriptor.width <= 0 || imageDescriptor.height <= 0 || imageDescriptor.bitCount <= 0
					|| (long) imageDescriptor.width * imageDescriptor.height > Integer.MAX_VALUE) {
				throw new IOException("Invalid image dimensions");
			}
			// More colors than the bit depth can index are rejected; depths of 16 and up have no
			// limit here.
			if (imageDescriptor.colorsUsed < 0 || (imageDescriptor.bitCount < 16
					&& imageDescriptor.colorsUsed > (1 << imageDescriptor.bitCount))) {
				throw new IOException("Invalid color table size");
			}

			// A color count of zero means a full table for depths below 16 and no table for higher
			// depths.
			if (imageDescriptor.colorsUsed != 0) {
				size = imageDescriptor.colorsUsed;
			} else if (imageDescriptor.bitCount < 16) {
				size = 1 << imageDescriptor.bitCount;
			}

			colorTable = new ColorTable(this, size);
			colorTable.read(source);

			// Bytes between the end of the headers and color table and the pixel data offset are
			// skipped, so the read starts at the pixels.
			skipBytes = evaluator.dataOffset
					- (evaluator.getSize() + imageDescriptor.getSize() + colorTable.getSize());
			if (skipBytes > 0) {
				source.skip(skipBytes);
			}

			// rows are padded to a multiple of 4 bytes
			long rowLength = (((long) imageDescriptor.width * imageDescriptor.bitCount + 31) / 32) * 4;
			long dataLength = rowLength * imageDescriptor.height;
			if (dataLength > Integer.MAX_VALUE || imageDescriptor.imageSize < 0) {
				throw new IOException("Invalid image data size");
			}
			pad = (int) rowLength;

				if (imageDescriptor.imageSize != 0) {
					// A declared image size is capped at the computed data length so a large
					// header value cannot force a bigger buffer.
					size = (int) Math.min((long) imageDescriptor.imageSize, dataLength);
				} else {
					size = pad * imageDescriptor.height;
				}
				rawData = new byte[size];
			source.readFully(rawData);
			source.close();
		} catch (IOException e) {
			System.err.println(e);
			image = null;
			rawData = null;
		}

		if (rawData != null) {
			// Depths above 8 are read as direct color; 8 and below index the color table.
			if (imageDescriptor.bitCount > 8) {
				image = toRgbImage(rawData, pad);
			} else {
				image = toIndexedImage(rawData, pad);
			}
		}
		rawData = null;
	}

	// --------------------------------------------------------------------------

	/**
	 * Builds an opaque RGB image from bottom-up rows of 16, 24 or 32 bit pixels
	 * (blue, green, red); <B>pad</B> is the length of a source row in bytes.
	 */
	public final Image toRgbImage(byte[] rawData, int pad) {
		int nn, ii, j, j2, k, n, b, i = 0;
		int[] pixels = new int[imageDescriptor.width * imageDescriptor.height];
		try {
			for (ii = 0; ii < imageDescriptor.height; ii++) {
				nn = i * pad;
				// Rows are stored bottom-up, so source row ii fills destination row height - 1 -
				// ii.
				n = (imageDescriptor.height - 1 - ii) * imageDescriptor.width;
				j = nn;
				j2 = n;
				for (k = 0; k < imageDescriptor.width; k++) {
					// A pixel is two bytes of 5-bit blue, green, red at 16 bits, otherwise blue,
					// green, red bytes with a fourth unused byte at 32 bits; alpha is forced to 255.
					if (imageDescriptor.bitCount == 16) {
						int v = (rawData[j++] & 0xff) | ((rawData[j++] & 0xff) << 8);
						b = ((v & 0x1f) << 3) | (((v >> 5) & 0x1f) << 11) | (((v >> 10) & 0x1f) << 19);
					} else {
						b = rawData[j++] & 0xff;
						b |= ((rawData[j++] << 8) & 0xff00);
						b |= ((rawData[j++] << 16) & 0xff0000);
						if (imageDescriptor.bitCount == 32) {
							j++;
						}
					}
					b |= ((255 << 24) & 0xff000000);
					pixels[j2++] = b;
				}
				i++;
			}
		} catch (Exception e) {
		}
		return Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(imageDescriptor.width, imageDescriptor.height, ColorModel.getRGBdefault(), pixels, 0,
						imageDescriptor.width));
	}

	// ------------------------------------------------------------------------

	/**
	 * Unpacks bottom-up rows of 1, 4 or 8 bit color indices into one byte per
	 * pixel and builds an image using the color table; <B>pad</B> is the length
	 * of a source row in bytes.
	 */
	public final Image toIndexedImage(byte[] rawData, int pad) {
		int j, k, m, n = 0, ii, i = 0;
		byte[] pixels = new byte[imageDescriptor.width * imageDescriptor.height];

		try {
			if (imageDescriptor.bitCount == 1) {
				for (ii = 0; ii < imageDescriptor.height; ii++) {
					n = i * pad;
					m = (imageDescriptor.height - 1 - ii) * imageDescriptor.width;
					// Whole bytes are unpacked here, high bit first; the loop stops before the
					// last group so the tail below can write only the pixels inside the width.
					for (j = 0; j < imageDescriptor.width - 8; j += 8) {
						pixels[m + j + 7] = (byte) ((rawData[n] & 1));
						pixels[m + j + 6] = (byte) (((rawData[n]) >>> 1) & 1);
						pixels[m + j + 5] = (byte) (((rawData[n]) >>> 2) & 1);
						pixels[m + j + 4] = (byte) (((rawData[n]) >>> 3) & 1);
						pixels[m + j + 3] = (byte) (((rawData[n]) >>> 4) & 1);
						pixels[m + j + 2] = (byte) (((rawData[n]) >>> 5) & 1);
						pixels[m + j + 1] = (byte) (((rawData[n]) >>> 6) & 1);
						pixels[m + j] = (byte) (((rawData[n]) >>> 7) & 1);
						n++;
					}
					k = 7;
					while (k >= 0) {
						if (k + j < imageDescriptor.width) {
							pixels[m + j + k] = (byte) (((rawData[n]) >>> (7 - k)) & 1);
						}
						k--;
					}
					i++;
				}
			} else if (imageDescriptor.bitCount == 4) {
				for (ii = 0; ii < imageDescriptor.height; ii++) {
					n = i * pad;
					m = (imageDescriptor.height - 1 - ii) * imageDescriptor.width;
					// Two pixels per byte, high nibble first; the final pair is written by the
					// tail loop.
					for (j = 0; j < imageDescriptor.width - 2; j += 2) {
						pixels[m + j] = (byte) (((rawData[n]) >> 4) & 0xf);
						pixels[m + j + 1] = (byte) ((rawData[n]) & 0xf);
						n++;
					}
					k = 1;
					while (k >= 0) {
						if (k + j < imageDescriptor.width) {
							pixels[m + j + k] = (byte) (((rawData[n]) >>> ((1 - k) << 2)) & 0xf);
						}
						k--;
					}
					i++;
				}
			} else {
				// At 8 bits each byte is already one index; rows are copied after skipping the
				// padding.
				for (ii = 0; ii < imageDescriptor.height; ii++) {
					n = i * pad;
					m = (imageDescriptor.height - 1 - ii) * imageDescriptor.width;
					j = m;
					k = n;
					for (n = 0; n < imageDescriptor.width; n++) {
						pixels[j++] = (byte) (rawData[k++] & 0xff);
					}
					i++;
				}
			}

		} catch (Exception e) {
		}
		// Uses the table read earlier; its size is the color count from the headers, or the full
		// table for the bit depth.
		IndexColorModel model = new IndexColorModel(imageDescriptor.bitCount, colorTable.count,
				colorTable.reds, colorTable.greens, colorTable.blues);
		return Toolkit.getDefaultToolkit()
				.createImage(new MemoryImageSource(imageDescriptor.width, imageDescriptor.height, model, pixels, 0,
						imageDescriptor.width));
	}
}	// end of class
