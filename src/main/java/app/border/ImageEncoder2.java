package app.border;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Encodes the pixels of an image as PNG. Without an image it encodes a single
 * transparent pixel, so the caller still gets a picture to place.
 */
public class ImageEncoder2 {
	private final int width;

	private final int height;

	private final BufferedImage image;

	public ImageEncoder2(BufferedImage image) {
		this.image = image;
		// No image counts as 1 by 1, so encode still has a size to work with.
		width = (image == null) ? 1 : image.getWidth();
		height = (image == null) ? 1 : image.getHeight();
	}

	/**
	 * Any other image is drawn into an ARGB buffer first; one not yet loaded (no size) counts as
	 * no image.
	 */
	public ImageEncoder2(Image image) {
		this(toBuffered(image));
	}

	public static BufferedImage toBuffered(Image image) {
		if (image == null || image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		// A size of -1 means the image is not loaded yet. No buffer is made, and the encoder
		// treats it as no image.
		if (w <= 0 || h <= 0) {
			return null;
		}
		BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = buffer.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return buffer;
	}

	/**
	 * The pixels as ARGB values, row by row.
	 */
	public final int[] getImageData() {
		if (image == null) {
			// All zeros, so every pixel has alpha 0 and is transparent.
			return new int[width * height];
		}
		return image.getRGB(0, 0, width, height, null, 0, width);
	}

	public final byte[] encode(int[] pixels) {
		BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// pixels must hold at least width * height values, row by row as getImageData returns
		// them, or setRGB throws.
		argb.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(argb, "PNG", out);
		} catch (IOException e) {
			System.out.println("Warning[ImageEncoder2] : " + e.toString());
			return null;
		}
		return out.toByteArray();
	}
}
