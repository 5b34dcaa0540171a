package app.border;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;

import javax.media.jai.JAI;
import javax.media.jai.NullOpImage;
import javax.media.jai.PlanarImage;

public class TiffImageLoader {
	private Image image;

	/**
	 * Returns an empty string when the name has no period.
	 */
	public static final String getExtension(String fileName) {
		String ext = "";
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
		try (FileSeekableStream fss = new FileSeekableStream(filename)) {
			// The decoder is always asked for TIFF, whatever the file extension.
			ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", fss, null);
			PlanarImage im = new NullOpImage(decoder.decodeAsRenderedImage(), null, null, 2);
			BufferedImage bufImg = im.getAsBufferedImage();
			if (bufImg != null) {
				image = bufImg;
			}
		} catch (Exception e) {
			System.err.println(e);
			image = null;
		}
		return image;
	}

	/**
	 * Returns the image found at the URL specified by the argument, as a
	 * Image.
	 * 
	 */
	public final Image readUrl(URL url) {
		try {
			PlanarImage im = JAI.create("URL", url);

			BufferedImage bufImg = im.getAsBufferedImage();
			if (bufImg != null) {
				image = bufImg;
			}
		} catch (Exception e) {
			System.err.println(e);
			image = null;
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
			// The stream is wrapped with caching so the decoder can seek backwards on an input
			// stream that cannot seek.
			ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", SeekableStream.wrapInputStream(ins, true), null);
			PlanarImage im = new NullOpImage(decoder.decodeAsRenderedImage(), null, null, 2);
			BufferedImage bufImg = im.getAsBufferedImage();
			if (bufImg != null) {
				image = bufImg;
			}
		} catch (Exception e) {
			System.err.println(e);
			image = null;
		}
		return image;
	}
}
