/*
 * Drives the export host end to end and supplies the helpers the other export tests share.
 * writeForm turns an example XML form into a deflated .jrf, with its common items and images, in a
 * test folder, optionally editing the text first. pdfText extracts the text of every page. The
 * tests run ExportHost.main or a UbiViewer against that folder. They check grouping, sums, a
 * script that changes an argument, page counting in a footer, and band expressions.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.syroria.report.preview.UbiViewer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.UnaryOperator;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportHostTest
{
	/**
	 * Three rows of data set SALES: fields are split by ^t and rows by ^n, in the order region,
	 * item, quantity, amount.
	 */
	static final String ROWS = "SALES#\"East^tPens^t10^t25.50^nEast^tPaper^t5^t12.00^nWest^tPens^t7^t17.85\"";

	@TempDir
	Path dir;

	// the example form as a .jrf in a folder of its own, with the given text put before </Report>
	static String writeForm(Path dir, String extra) throws Exception
	{
		return writeForm(dir, "sales", extra);
	}

	// examples/NAME/NAME.xml as NAME.jrf, with its common items and its images (work/images)
	static String writeForm(Path dir, String name, String extra) throws Exception
	{
		return writeForm(dir, name, extra, xml -> xml);
	}

	// the same, the form's text changed by edit first
	static String writeForm(Path dir, String name, String extra, UnaryOperator<String> edit) throws Exception
	{
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		String xml = new String(Files.readAllBytes(new File("examples/" + name + "/" + name + ".xml").toPath()), StandardCharsets.UTF_8);
		// The edit is applied first, then extra goes before every "</Report>", because
		// String.replace replaces all occurrences.
		xml = edit.apply(xml).replace("</Report>", extra + "</Report>");
		// The .jrf is the form's UTF-8 XML zlib-compressed; closing the stream finishes the
		// deflate data, without which the file would be truncated.
		try (DeflaterOutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve(name + ".jrf"))))
		{
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		Files.createDirectories(dir.resolve("property"));
		// commonitem.xml is required, and the copy throws if the example lacks it; the images
		// folder is optional.
		Files.copy(new File("examples/" + name + "/property/commonitem.xml").toPath(), dir.resolve("property/commonitem.xml"), StandardCopyOption.REPLACE_EXISTING);
		File images = new File("examples/" + name + "/work/images");
		if (images.isDirectory())
		{
			Files.createDirectories(dir.resolve("work/images"));
			for (File image : images.listFiles())
				Files.copy(image.toPath(), dir.resolve("work/images/" + image.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Ends with the separator so callers can append a file name directly.
		return dir.toString() + File.separator;
	}

	static String pdfText(File pdf) throws Exception
	{
		return pdfText(new PdfReader(pdf.getPath()));
	}

	static String pdfText(PdfReader reader) throws Exception
	{
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, hence the inclusive bound.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(i)).append('\n');
		// Closes the reader it was handed, so callers must finish any other use of that reader
		// before calling this.
		reader.close();
		return text.toString();
	}

	@Test
	void hostExportsThePdfWithRowsAndGroupSums() throws Exception
	{
		String formDir = writeForm(dir, "");
		File pdf = dir.resolve("sales.pdf").toFile();
		// handed in out of order: the rows are sorted by the group's REGION before ITEM, so North is one group
		String rows = "SALES#\"North^tBolts^t3^t4.50^nNorth^tNuts^t1^t2.25^nSouth^tBolts^t6^t9.00\"";
		ExportHost.main(new String[] { formDir, "sales.jrf", rows, "TITLE#Sales by region", "PDF", pdf.getPath() });
		String text = pdfText(pdf);
		assertTrue(text.contains("Sales by region"), text);
		assertTrue(text.contains("Nuts") && text.contains("2.25") && text.contains("4.50"), text);
		// North sums 4.50 + 2.25 = 6.75; South has the single 9.00 row.
		assertTrue(text.contains("6.75") && text.contains("9.00"), text);
		// North appearing once and before South shows the two North rows were merged into one
		// group.
		assertTrue(text.indexOf("North") < text.indexOf("South") && text.indexOf("North") == text.lastIndexOf("North"), text);
		// the chart below the rows goes into the page as a picture
		PdfReader reader = new PdfReader(pdf.getPath());
		PdfDictionary pictures = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// Exactly one XObject on page 1, so the chart is the only picture on the page.
		assertEquals(1, pictures.size());
		reader.close();
	}

	@Test
	void loadReportFillsTheDataSetsHandedIn() throws Exception
	{
		UbiViewer viewer = new UbiViewer(true);
		viewer.setParameters("", "", "", writeForm(dir, ""), "sales.jrf", ROWS, "", "TYPE6");
		viewer.setExportParams("PDF", dir.resolve("out.pdf").toString());
		assertTrue(viewer.loadReport());
		// The filled data set is stored under its name as a String[][]. Row 1, column 1 is the
		// second row's item, in the order handed in.
		String[][] rows = (String[][]) viewer.pageDataA.get("SALES");
		assertEquals(3, rows.length);
		assertEquals("Paper", rows[1][1]);
		// Three rows fit on a single page.
		assertEquals(1, viewer.getTotalPage());
	}

	@Test
	void sqlPreScriptChangesTheArgumentBeforeTheFetch() throws Exception
	{
		// The script is inserted before </Report> and prepends "Quarterly " to the TITLE argument.
		String formDir = writeForm(dir, "<Script name=\"sqlPre\">:TITLE = \"Quarterly \" + :TITLE;</Script>\n");
		File pdf = dir.resolve("script.pdf").toFile();
		ExportHost.main(new String[] { formDir, "sales.jrf", ROWS, "TITLE#Sales", "PDF", pdf.getPath() });
		assertTrue(pdfText(pdf).contains("Quarterly Sales"));
	}

	@Test
	void pageFooterCountsPagesAndBandExpressionsKeepTheTable() throws Exception
	{
		StringBuilder rows = new StringBuilder();
		// 60 rows, 30 North then 30 South, items Item100 to Item159, each with quantity 1 and
		// amount 1.00.
		for (int i = 0; i < 60; i++)
			rows.append(i == 0 ? "" : "^n").append(i < 30 ? "North" : "South").append("^tItem").append(100 + i).append("^t1^t1.00");
		// Closes the last existing band and adds a page-footer band at top 740. Its text
		// expression prints the page number and the total page count.
		String footer = "</Band>\n    <Band id=\"PF\" title=\"Page footer\" top=\"740\" height=\"40\">\n"
				+ "      <Item transparent=\"true\" type=\"TEXT\" id=\"PAGES\" x1=\"0\" y1=\"5\" x2=\"534\" y2=\"30\" font=\"1\"><Expr prop=\"0\">'Page ' + page() + ' of ' + totalpage()</Expr></Item>\n    </Band>\n  </Comp>\n</Report>";
		// The replace only matches if the example XML has this exact text, newlines and
		// indentation included; otherwise the form is unchanged and the page-count checks fail.
		String formDir = writeForm(dir, "sales", "", xml -> xml.replace("</Band>\n  </Comp>\n</Report>", footer));
		File pdf = dir.resolve("pages.pdf").toFile();
		ExportHost.main(new String[] { formDir, "sales.jrf", "SALES#\"" + rows + "\"", "TITLE#Sales", "PDF", pdf.getPath() });
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(6, reader.getNumberOfPages());
		for (int i = 1; i <= 6; i++)
			assertTrue(new PdfTextExtractor(reader).getTextFromPage(i).contains("Page " + i + " of 6"));
		reader.close();
		// a band expression (the region footer's height) is evaluated for every group
		for (String height : new String[] { "20", "0" })
		{
			// Rewrites sales.jrf in the same folder, so formDir stays valid for the next run.
			writeForm(dir, "sales", "", xml -> xml.replace("title=\"Region footer\" groupid=\"REGION\" top=\"60\" height=\"20\">",
					"title=\"Region footer\" groupid=\"REGION\" top=\"60\" height=\"20\"><BandExpr prop=\"3\">" + height + "</BandExpr>"));
			ExportHost.main(new String[] { formDir, "sales.jrf", ROWS, "TITLE#Sales", "PDF", pdf.getPath() });
			String text = pdfText(pdf);
			assertTrue(text.contains("Paper") && text.contains("West") && text.contains("17.85"), text);
			// Splitting with limit -1 counts every occurrence. With height 20, East and West each
			// print "Region total" once, giving 2; with 0, none print.
			assertEquals(height.equals("20") ? 2 : 0, text.split("Region total", -1).length - 1, text);
		}
	}
}
