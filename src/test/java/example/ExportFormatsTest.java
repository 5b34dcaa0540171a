/*
 * Checks the PDF and image exports of the report viewer by exporting sample forms into a temporary
 * folder and reading the results back. PDFs are read with PdfReader, images with ImageIO, and the
 * barcode with ZXing's Code128 decoder. Every test goes through export, which writes the form with
 * ExportHostTest.writeForm, configures a UbiViewer and calls loadReport. The parameters, export
 * target, and optional password and scale must all be set before loadReport runs. The rows field
 * starts as ExportHostTest.ROWS, and a test may reassign it before calling export.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.syroria.report.preview.UbiViewer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the PDF and image export keywords, on the example form and the shapes form (examples/shapes)
class ExportFormatsTest
{
	@TempDir
	Path dir;
	/**
	 * Per instance, so reassigning it in one test does not leak into the others under JUnit's
	 * default per-method lifecycle.
	 */
	String rows = ExportHostTest.ROWS;

	// exports FORM.jrf through the host calls; password and scale when given
	private File export(String form, String type, String file, String password, int scale) throws Exception
	{
		String formDir = ExportHostTest.writeForm(dir, form, "");
		UbiViewer viewer = new UbiViewer(true);
		// The form name gets ".jrf" appended to match the file writeForm produced in the same
		// folder.
		viewer.setParameters(formDir, "", "", formDir, form + ".jrf", rows, "TITLE#Sales by region", "TYPE6");
		viewer.setExportParams(type, dir.resolve(file).toString());
		if (password != null)
			viewer.setExportPassword(password);
		if (scale > 0)
			viewer.setImageScale(scale);
		// A false result fails the test with the viewer's last error as the message, so a broken
		// export shows why it failed.
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// Only the path the exporter was told to write; the file exists only if loadReport
		// actually produced it.
		return dir.resolve(file).toFile();
	}

	private static int rgb(BufferedImage image, int x, int y)
	{
		// Masks off the alpha byte so pixels compare as plain 0xRRGGBB values.
		return image.getRGB(x, y) & 0xffffff;
	}

	@Test
	void pdfOfTheShapesFormHasTheImageTheBarcodeTextAndTheCrosstabSums() throws Exception
	{
		// The fourth row repeats East/Paper, so the crosstab must add it into the existing cell
		// instead of opening a new one.
		rows = "SALES#\"East^tPens^t10^t25.50^nEast^tPaper^t5^t12.00^nWest^tPens^t7^t17.85^nEast^tPaper^t1^t1.25\"";
		File pdf = export("shapes", "PDF", "shapes.pdf", null, 0);
		PdfReader reader = new PdfReader(pdf.getPath());
		PdfDictionary xobjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		boolean image = false;
		// Each XObject entry is resolved from its reference and counted only if its Subtype is
		// Image, so form XObjects alone would not satisfy the check.
		for (Object key : xobjects.getKeys())
			image |= PdfName.IMAGE.equals(((PdfDictionary) PdfReader.getPdfObject(xobjects.get((PdfName) key))).get(PdfName.SUBTYPE));
		assertTrue(image);
		String text = ExportHostTest.pdfText(reader);
		assertTrue(text.contains("SALES-2024"), text);
		// regions by items: the East Paper cell 12.00 + 1.25, East 13.25 + 25.50, the Pens column 25.50 + 17.85, all 56.60
		assertTrue(text.indexOf("Paper") < text.indexOf("Pens") && text.indexOf("East") < text.indexOf("West"), text);
		assertTrue(text.contains("13.25") && text.contains("38.75") && text.contains("43.35") && text.contains("56.60"), text);
	}

	@Test
	void pdfWithAPasswordIsEncrypted() throws Exception
	{
		File pdf = export("sales", "PDF", "locked.pdf", "secret", 0);
		// Opening without the password must fail, which proves a user password was set, not just
		// an owner password.
		assertThrows(BadPasswordException.class, () -> new PdfReader(pdf.getPath()));
		PdfReader reader = new PdfReader(pdf.getPath(), "secret".getBytes(StandardCharsets.ISO_8859_1));
		// Checked before pdfText, because pdfText closes the reader.
		assertTrue(reader.isEncrypted());
		assertTrue(ExportHostTest.pdfText(reader).contains("Paper"));
	}

	@Test
	void eachImageKindIsWrittenAtThePageSize() throws Exception
	{
		for (String kind : new String[] { "jpg", "gif", "png", "bmp", "tif" })
		{
			// Only the file extension changes between iterations; the export type stays "Image".
			BufferedImage image = ImageIO.read(export("sales", "Image", "sales." + kind, null, 0));
			assertEquals(595, image.getWidth(), kind);
			assertEquals(842, image.getHeight(), kind);
			// the title's letters are dark on the white page
			int dark = 0;
			// Scans a strip across the full width and counts pixels whose low (blue) byte is below
			// 100 as dark.
			for (int x = 0; x < 595; x++)
				for (int y = 35; y < 60; y++)
					dark += (rgb(image, x, y) & 0xff) < 100 ? 1 : 0;
			assertTrue(dark > 50, kind);
			// A point near the bottom-right corner must stay pure white, so the page background is
			// not tinted.
			assertEquals(0xffffff, rgb(image, 590, 830), kind);
		}
	}

	@Test
	void pngOfTheShapesFormDrawsTheShapesAndAReadableBarcode() throws Exception
	{
		BufferedImage image = ImageIO.read(export("shapes", "Image", "shapes.png", null, 0));
		// page margin 30, main band at 40: the image, the lines and the filled rectangle and ellipse
		assertEquals(0xf0c800, rgb(image, 70, 100));
		assertEquals(0x000000, rgb(image, 100, 150));
		assertEquals(0xc80000, rgb(image, 100, 160));
		assertEquals(0xc8dcff, rgb(image, 110, 220));
		assertEquals(0xc8ffc8, rgb(image, 310, 220));
		assertEquals(0xffffff, rgb(image, 232, 185));
		// Crops the 240x80 area holding the barcode so the one-dimensional reader scans only it.
		// The decoded text must equal the one the PDF test found as text.
		BufferedImage code = image.getSubimage(140, 60, 240, 80);
		Result result = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(code))));
		assertEquals("SALES-2024", result.getText());
	}

	@Test
	void imageScaleScalesTheImage() throws Exception
	{
		BufferedImage image = ImageIO.read(export("sales", "Image", "half.png", null, 50));
		// 50 percent of the page: 595 * 50 / 100 = 297.5, kept as 297; 842 / 2 = 421.
		assertEquals(297, image.getWidth());
		assertEquals(421, image.getHeight());
	}
}
