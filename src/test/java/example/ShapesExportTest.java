/*
 * Exports the shapes form through ExportHost.main into DOCX, PPTX, Hml, RTF, Excel and URF files
 * and reads them back as text to find the crosstab total 55.35, the pictures and the shape markup.
 * Saved URF files are then passed back to ExportHost as the form itself, alone or in a comma list,
 * to show them as an image, PDF, PPTX or joined URF. Each test writes the form again into its own
 * temporary folder, so the files an export leaves are found beside it by name.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lowagie.text.pdf.PdfReader;
import com.syroria.report.preview.UbiViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The second form's crosstab, picture and shapes as each office and URF format carries them. */
class ShapesExportTest
{
	@TempDir
	Path dir;

	/**
	 * Writes the form into dir and runs one export with its arguments in the order form folder,
	 * form file, data, form arguments, type and output path, then returns that output path.
	 */
	private String export(String type, String name) throws Exception
	{
		String formDir = ExportHostTest.writeForm(dir, "shapes", "");
		String out = dir.resolve(name).toString();
		ExportHost.main(new String[] { formDir, "shapes.jrf", ExportHostTest.ROWS, "TITLE#Shapes", type, out });
		return out;
	}

	private static String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Entries with /media/ in their path only add their names to media, entries starting with
	 * prefix are read as UTF-8 and joined into the returned text, and all other entries are
	 * skipped.
	 */
	private static String zipped(String file, String prefix, StringBuilder media) throws Exception
	{
		StringBuilder text = new StringBuilder();
		try (ZipFile zip = new ZipFile(file))
		{
			for (ZipEntry e : java.util.Collections.list(zip.entries()))
			{
				if (e.getName().contains("/media/"))
					media.append(e.getName()).append(' ');
				else if (e.getName().startsWith(prefix))
					text.append(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return text.toString();
	}

	@Test
	void officeAndUrfFormatsCarryTheCrosstabPictureAndShapes() throws Exception
	{
		StringBuilder media = new StringBuilder();
		String docx = zipped(export("Docx", "s.docx"), "word/document", media);
		// 55.35 is the crosstab's total, 12.00 + 43.35, as the Excel test also finds it.
		assertTrue(docx.contains("55.35") && media.toString().contains("word/media/"), docx);

		// media is shared between the exports, so it is emptied before the PPTX export adds its
		// entries.
		media.setLength(0);
		String pptx = zipped(export("Pptx", "s.pptx"), "ppt/slides/slide1", media);
		assertTrue(pptx.contains("55.35") && pptx.contains("prst=\"ellipse\"") && media.length() > 0, pptx);

		String hml = read(export("Hml", "s.hml"));
		assertTrue(hml.contains("55.35") && hml.contains("<ELLIPSE") && hml.contains("<RECTANGLE"));
		// the logo and the barcode
		assertEquals(2, hml.split("<PICTURE", -1).length - 1, hml);

		String rtf = read(export("Rtf", "s.rtf"));
		assertTrue(rtf.contains("55.35") && rtf.contains("\\pict"));

		String urf = read(export("URF", "s.urf"));
		// The URF names the kind of each item in a classname attribute, and every kind listed here
		// must appear.
		for (String kind : new String[] { "UbiImageItem", "UbiBarcodeItem", "UbiCircleItem", "UbiRectangleItem", "UbiLineItem" })
			assertTrue(urf.contains("classname=\"" + kind + "\""), kind);
		assertTrue(urf.contains("55.35"));
	}

	@Test
	void savedUrfIsShownAgainWithItsBarcode() throws Exception
	{
		String urf = export("URF", "s.urf");
		File png = dir.resolve("again.png").toFile();
		// The saved URF is given as the form file, with dir as the form folder and no data or
		// arguments.
		ExportHost.main(new String[] { dir + File.separator, urf, "", "", "Image", png.getPath() });
		// the Code 128 barcode in its box (page margin 30, main band at 40, item at 120,0 - 320,60)
		Result code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(png).getSubimage(140, 60, 240, 80)))));
		assertEquals(BarcodeFormat.CODE_128, code.getBarcodeFormat());
		assertEquals("SALES-2024", code.getText());
	}

	@Test
	void pagedUrfWithTheBarcodeIsSentAsSvg() throws Exception
	{
		export("URFP", "p.urf");
		ByteArrayOutputStream svg = new ByteArrayOutputStream();
		// The URFP export leaves p.xml and p.xmlinfo beside p.urf, and sendSvgPage writes page 1
		// from them.
		new UbiViewer(true).sendSvgPage(svg, dir.resolve("p.xml").toString(), dir.resolve("p.xmlinfo").toString(), 1);
		// the logo as a picture and the crosstab's values
		assertTrue(svg.toString().contains("<image") && svg.toString().contains(">55.35</text"));
	}

	@Test
	void savedUrfShownAgainAsPptxKeepsPicturesAndShapes() throws Exception
	{
		StringBuilder media = new StringBuilder();
		// The PPTX exported directly sets the expected media names and shape counts.
		String direct = zipped(export("Pptx", "d.pptx"), "ppt/slides/slide1", media);
		String pictures = media.toString();
		// the barcode painted from its encoder (URF) and kept as a picture (URFA)
		for (String type : new String[] { "URF", "URFA" })
		{
			String urf = export(type, type + ".urf");
			String pptx = dir.resolve(type + ".pptx").toString();
			ExportHost.main(new String[] { dir + File.separator, urf, "", "", "Pptx", pptx });
			media.setLength(0);
			String again = zipped(pptx, "ppt/slides/slide1", media);
			assertEquals(pictures, media.toString(), type);
			for (String shape : new String[] { "prst=\"ellipse\"", "prst=\"rect\"", "<p:cxnSp" })
				assertEquals(direct.split(shape, -1).length, again.split(shape, -1).length, type + shape);
		}
	}

	@Test
	void firstPageStreamedAsSvgHoldsTheLogo() throws Exception
	{
		UbiViewer viewer = new UbiViewer(true);
		// In streaming SVG mode, loadReport writes the page into socketOutput, here a byte buffer
		// that the test reads afterwards.
		viewer.isStreaming = viewer.isSvg = true;
		viewer.socketOutput = new ByteArrayOutputStream();
		String formDir = ExportHostTest.writeForm(dir, "shapes", "");
		viewer.setParameters(formDir, "", "", formDir, "shapes.jrf", ExportHostTest.ROWS, "TITLE#Shapes", "TYPE6");
		viewer.setExportParams("URFP", dir.resolve("p.urf").toString());
		// loadReport returns false on failure, and getLastError becomes the assertion message.
		assertTrue(viewer.loadReport(), viewer.getLastError());
		assertTrue(viewer.socketOutput.toString().contains("<image"));
	}

	@Test
	void savedUrfaIsShownAgainWithItsPicture() throws Exception
	{
		String urf = export("URFA", "a.urf");
		File png = dir.resolve("again.png").toFile();
		ExportHost.main(new String[] { dir + File.separator, urf, "", "", "Image", png.getPath() });
		// the logo's blue at its top left (page margin 30, main band at 40)
		assertEquals(0x1e5ac8, ImageIO.read(png).getRGB(35, 75) & 0xffffff);
	}

	@Test
	void commaListOfSavedUrfsJoinsTheirPages() throws Exception
	{
		export("URF", "one.urf");
		export("URF", "two.urf");
		String pdf = dir.resolve("both.pdf").toString();
		// Two saved URFs named in one comma list come out as a single PDF of two pages.
		ExportHost.main(new String[] { dir + File.separator, "one.urf,two.urf", "", "", "PDF", pdf });
		assertEquals(2, new PdfReader(pdf).getNumberOfPages());
	}

	@Test
	void joinedUrfsKeepTheFileOfABarcodePictureThatCannotBeRead() throws Exception
	{
		export("URFA", "a.urf");
		// CODE.png is the barcode picture written by the URFA export, and with it deleted the
		// joined URF must still name the file.
		Files.delete(dir.resolve("CODE.png"));
		String joined = dir.resolve("b.urf").toString();
		ExportHost.main(new String[] { dir + File.separator, "a.urf,a.urf", "", "", "URF", joined });
		// both copies of the barcode
		assertEquals(3, read(joined).split("<Barcode loadsrc=\"CODE.png\"", -1).length);
	}

	@Test
	void excelTakesATransparentFrameWithoutLines() throws Exception
	{
		// The frame's line becomes zero thick and transparent, leaving Excel a frame with no lines
		// to draw.
		String formDir = ExportHostTest.writeForm(dir, "shapes", "", xml -> xml.replace(
				"thickness=\"2\" fgcolor=\"0.0.160\" transparent=\"false\"", "thickness=\"0\" fgcolor=\"0.0.160\" transparent=\"true\""));
		String out = dir.resolve("s.xls").toString();
		ExportHost.main(new String[] { formDir, "shapes.jrf", ExportHostTest.ROWS, "TITLE#Shapes", "Excel", out });
		String sheet = OfficeExportTest.sheets(new File(out)).get(0);
		// The cells of a row are joined by |, so the empty cell between 12.00 and 43.35 shows as
		// ||.
		assertTrue(sheet.contains("Total|12.00||43.35|55.35|"), sheet);
	}
}
