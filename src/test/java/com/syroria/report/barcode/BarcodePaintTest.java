/*
 * Paints each barcode kind onto a white image and decodes it with ZXing to show the symbol reads
 * back; data a kind cannot hold must leave the image blank. render fills a 600x440 white canvas
 * and passes its Graphics2D to a Painter lambda. read binarises the image with HybridBinarizer and
 * decodes with TRY_HARDER, using a MultiFormatReader unless a reader is given. blank scans every
 * pixel for one that is not white.
 */
package com.syroria.report.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

class BarcodePaintTest
{
	interface Painter
	{
		void paint(Graphics2D g);
	}

	/** Paints into a white image that leaves a quiet zone around the painted box. */
	static BufferedImage render(Painter p)
	{
		// A box painted at 120,40 that is 360x160 leaves 120 px on each side, 40 above and 240
		// below, as the quiet zone decoders need.
		BufferedImage img = new BufferedImage(600, 440, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 440);
		p.paint(g);
		g.dispose();
		return img;
	}

	static Result read(BufferedImage img) throws Exception
	{
		return read(img, new MultiFormatReader());
	}

	static Result read(BufferedImage img, Reader reader) throws Exception
	{
		return reader.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img))),
				Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
	}

	/**
	 * 0xffffffff is opaque white as getRGB returns it, so any painted pixel makes the image
	 * non-blank.
	 */
	static boolean blank(BufferedImage img)
	{
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) != 0xffffffff)
					return false;
		return true;
	}

	static BufferedImage linear(int type, String code)
	{
		BarCode b = new BarCode(type, "", Color.black, Color.white, Color.black, new Font("Dialog", Font.PLAIN, 10), 1, 1,
				360, 160, code, true);
		return render(g -> b.paint(g, 120, 40, 1.0, 360, 160));
	}

	@Test
	void linearKindsDecodeWithTheirCheckCharacters() throws Exception
	{
		// type, data, text read back (check characters added, an odd Interleaved 2 of 5 padded)
		String[][] cases = { { "0", "CODE-39 A", "CODE-39 A" }, { "1", "Code39x", "Code39x" }, { "2", "12345", "012345" },
				{ "4", "123456", "123456-" }, { "6", "01234567890", "012345678905" }, { "9", "CODE 93", "CODE 93" },
				{ "10", "590123412345", "5901234123457" }, { "11", "9638507", "96385074" },
				{ "12", "0123456", "01234565" }, { "13", "Hello-128", "Hello-128" }, { "14", "code93", "code93" },
				{ "17", "0101234567890128", "0101234567890128" } };
		// In the type 11 case, the digits 9638507 weighted 3,1,3,1,3,1,3 sum to 86, so the check
		// digit is 4, giving "96385074".
		for (String[] c : cases) {
			// Full ASCII Code 39 is read by a reader in extended mode.
			Reader reader = c[0].equals("1") ? new Code39Reader(false, true) : new MultiFormatReader();
			assertEquals(c[2], read(linear(Integer.parseInt(c[0]), c[1]), reader).getText(), "type " + c[0]);
		}
	}

	@Test
	void linearKindsRefuseDataOutsideTheirSet()
	{
		// A refusal is detected as an image with nothing painted on it.
		assertTrue(blank(linear(0, "abc")), "Code 39 without full ASCII");
		assertTrue(blank(linear(10, "5901234123450")), "EAN-13 with a wrong check digit");
		assertTrue(blank(linear(15, "12a")), "POSTNET");
	}

	@Test
	void postnetPaintsTwoFullBarsPerDigitAndTheCheckDigit()
	{
		// The 360x100 box is drawn at the origin, so row 99 is the base line and row 0 is the top
		// of the box.
		BarCode b = new BarCode(15, "", Color.black, Color.white, Color.black, null, 0, 0, 360, 100, "1239", false);
		BufferedImage img = render(g -> b.paint(g, 0, 0, 1.0, 360, 100));
		// Each bar is read at the base line; a full bar reaches the top of the box.
		StringBuilder bars = new StringBuilder();
		// A bar starts where row 99 turns non-white after white or at x 0. Its pixel in row 0 then
		// tells a full bar ('1') from a half bar ('0').
		for (int x = 0; x < img.getWidth(); x++)
			if (img.getRGB(x, 99) != 0xffffffff && (x == 0 || img.getRGB(x - 1, 99) == 0xffffffff))
				bars.append(img.getRGB(x, 0) != 0xffffffff ? '1' : '0');
		// frame, 1, 2, 3, 9, check digit 5 (1+2+3+9+5 = 20), frame
		assertEquals("1" + "00011" + "00101" + "00110" + "10100" + "01010" + "1", bars.toString());
	}

	@Test
	void qrCodeDecodesAtItsLevelAndRefusesTooMuchData() throws Exception
	{
		QRCode q = new QRCode(Color.black, 1, 1, 180, 180, "Hello QR, 한글");
		// Level H is requested, and ZXing's result metadata is expected to report the same level.
		q.setQrcodeErrorCorrect("H");
		Result r = read(render(g -> q.paint(g, 120, 40, 2.0, 180, 180)));
		assertEquals("Hello QR, 한글", r.getText());
		assertEquals("H", r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));

		// 3000 characters are expected to be too many to encode, so nothing is painted.
		q.setCode("x".repeat(3000));
		assertTrue(blank(render(g -> q.paint(g, 120, 40, 2.0, 180, 180))));
	}

	@Test
	void pdf417DecodesAndRefusesTooMuchData() throws Exception
	{
		PDF417 p = new PDF417(Color.black, 1, 1, 180, 180, "PDF417 report 2024");
		assertEquals("PDF417 report 2024", read(render(g -> p.paint(g, 120, 40, 2.0, 180, 180))).getText());

		p.setCode("x".repeat(2000));
		assertTrue(blank(render(g -> p.paint(g, 120, 40, 2.0, 180, 180))));
	}

	@Test
	void dataMatrixDecodesInBothShapesAndRefusesTooMuchData() throws Exception
	{
		// Each shape option must decode, while an empty shape with 3200 digits is expected to
		// paint nothing.
		for (String shape : new String[] { "SQUARE", "RECTANGLE" }) {
			DataMatrix d = new DataMatrix(shape, Color.black, 1, 1, 180, 180, "DataMatrix 0123456789 abc");
			BufferedImage img = render(g -> d.paint(g, 120, 40, 2.0, 180, 180));
			assertEquals("DataMatrix 0123456789 abc", read(img).getText(), shape);
		}
		DataMatrix d = new DataMatrix("", Color.black, 1, 1, 180, 180, "1".repeat(3200));
		assertTrue(blank(render(g -> d.paint(g, 120, 40, 2.0, 180, 180))));
	}
}
