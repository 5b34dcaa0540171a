/*
 * Writes pages through TiffExporter.writeTiff into files in a JUnit temporary folder and reads
 * them back, both with the project's TiffImageLoader and with the JDK's own TIFF reader, checking
 * pixels, byte order, page count and resolution tags. write and page build the common input, and
 * jdkReader supplies the metadata reader. assertSamePixels compares through getRGB, so a page and
 * its read-back image can match even when their colour models differ. The compression argument is
 * a TIFF compression code: 1, 3 (the fax case) and 32773 are used.
 */
package app.border;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TiffExporterTest
{
	/**
	 * Each test gets a fresh folder, so file names such as 1.tif cannot clash between tests.
	 */
	@TempDir
	File dir;

	@Test
	void pagesComeBackWithTheirPixelsInOneLittleEndianFileAt200Dpi() throws Exception
	{
		BufferedImage first = page(Color.RED);
		File file = write(1, first, page(Color.BLUE));

		byte[] bytes = Files.readAllBytes(file.toPath());
		// "II" in the first two bytes is the TIFF mark for little-endian byte order.
		assertEquals("II", new String(bytes, 0, 2, "US-ASCII"));
		try (FileInputStream in = new FileInputStream(file)) {
			// readStream yields one Image, checked against the first page; the page count is
			// checked through the JDK reader below.
			assertSamePixels(first, (BufferedImage) new TiffImageLoader().readStream(in));
		}
		ImageReader reader = jdkReader(file);
		// getNumImages(true) lets the reader scan the whole file, so both pages are counted.
		assertEquals(2, reader.getNumImages(true));
		TIFFDirectory ifd = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
		// 282 and 283 are the TIFF XResolution and YResolution tags, stored as rationals; {200, 1}
		// is 200/1, the dpi passed to writeTiff.
		assertArrayEquals(new long[] {200, 1}, ifd.getTIFFField(282).getAsRational(0));
		assertArrayEquals(new long[] {200, 1}, ifd.getTIFFField(283).getAsRational(0));
	}

	@Test
	void faxPagesAreDitheredInTheCallersVectorAndCarryFaxResolution() throws Exception
	{
		BufferedImage gray = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		// Sets all 64 samples of the 8 by 8 gray image to level 48.
		gray.getRaster().setSamples(0, 0, 8, 8, 0, filled(64, 48));
		Vector images = new Vector();
		images.add(gray);
		File file = new File(dir, "fax.tif");
		try (FileOutputStream os = new FileOutputStream(file)) {
			assertTrue(TiffExporter.writeTiff(images, os, 3, 200));
		}

		// writeTiff replaced the gray page in the caller's Vector with its dithered one-bit
		// version, so the Vector is read back rather than the original image.
		BufferedImage dithered = (BufferedImage) images.get(0);
		assertEquals(BufferedImage.TYPE_BYTE_BINARY, dithered.getType());
		// 48 lies above 3 of the 16 Bayer thresholds (0, 16, 32). Grays that dither to rows of
		// alternate pixels starting black are not used: the JDK's fax codec fails on those rows.
		int white = 0;
		// Sums one 4 by 4 tile, one pixel per threshold; the samples are 0 or 1, so the sum is the
		// number of white pixels.
		for (int s : dithered.getRaster().getSamples(0, 0, 4, 4, 0, new int[16]))
			white += s;
		assertEquals(3, white);
		assertSamePixels(dithered, (BufferedImage) new TiffImageLoader().readFile(file.getPath()));
		TIFFDirectory ifd = TIFFDirectory.createFromMetadata(jdkReader(file).getImageMetadata(0));
		// With compression 3 the 200 dpi asked for is not kept: the file carries 204 by 196, and
		// tag 296 (ResolutionUnit) is 2, inches.
		assertArrayEquals(new long[] {204, 1}, ifd.getTIFFField(282).getAsRational(0));
		assertArrayEquals(new long[] {196, 1}, ifd.getTIFFField(283).getAsRational(0));
		assertEquals(2, ifd.getTIFFField(296).getAsInt(0));
	}

	@Test
	void noPagesWritesNothingAndFails() throws Exception
	{
		File file = new File(dir, "none.tif");
		try (FileOutputStream os = new FileOutputStream(file)) {
			// An empty Vector returns false before anything reaches the stream, which the zero
			// file length then confirms.
			assertFalse(TiffExporter.writeTiff(new Vector(), os, 1, 200));
		}
		assertEquals(0, file.length());
	}

	@Test
	void loaderReadsUrlsAndGivesNoImageWhenAReadFails() throws Exception
	{
		BufferedImage first = page(Color.GREEN);
		// write names the file 32773.tif; only this one page is written.
		File file = write(32773, first);
		TiffImageLoader loader = new TiffImageLoader();

		java.awt.Image image = loader.readUrl(file.toURI().toURL());
		assertSamePixels(first, (BufferedImage) image);
		// A missing file gives null rather than an exception.
		assertNull(loader.readFile(new File(dir, "missing.tif").getPath()));
		// getExtension returns the text after the last dot in upper case, and "" when there is no
		// dot: "a.b.tif" gives TIF, not B.TIF.
		assertEquals("TIF", TiffImageLoader.getExtension("a.b.tif"));
		assertEquals("", TiffImageLoader.getExtension("tif"));
	}

	private File write(int compression, BufferedImage... pages) throws Exception
	{
		Vector images = new Vector();
		for (BufferedImage p : pages)
			images.add(p);
		// The file is named after the compression code, so calls with different codes get
		// different files.
		File file = new File(dir, compression + ".tif");
		try (FileOutputStream os = new FileOutputStream(file)) {
			assertTrue(TiffExporter.writeTiff(images, os, compression, 200));
		}
		return file;
	}

	private static BufferedImage page(Color c)
	{
		// A 9 by 7 white page with a 4 by 3 block of the colour at 2,1, so a row or column shifted
		// in a round trip changes some compared pixel.
		BufferedImage img = new BufferedImage(9, 7, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 9, 7);
		g.setColor(c);
		g.fillRect(2, 1, 4, 3);
		g.dispose();
		return img;
	}

	private static int[] filled(int n, int v)
	{
		int[] a = new int[n];
		java.util.Arrays.fill(a, v);
		return a;
	}

	private static void assertSamePixels(BufferedImage expected, BufferedImage actual)
	{
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), "pixel " + x + "," + y);
	}

	// the JDK's own TIFF reader: the test classpath also holds another, which rewrites resolutions
	private static ImageReader jdkReader(File file) throws Exception
	{
		for (Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("tiff"); it.hasNext();) {
			ImageReader r = it.next();
			// Matches the reader by its class's package prefix and attaches the file before
			// returning, so callers can ask for metadata at once; if no reader matches, the test
			// fails.
			if (r.getClass().getName().startsWith("com.sun.imageio")) {
				r.setInput(ImageIO.createImageInputStream(file));
				return r;
			}
		}
		throw new AssertionError("no JDK TIFF reader");
	}
}
