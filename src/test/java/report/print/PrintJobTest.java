/*
 * Checks that the report viewer's print modes put a multi-page sales form on the default PDF queue
 * with the right page count, paper size and text. A once-per-class setup skips every test when no
 * such queue exists, copies the example item properties into a temporary directory and builds
 * sixty data rows that both tests share. Each test writes a compressed variant of the example
 * form, runs the viewer on it, then waits for the printed PDF and reads it with OpenPDF.
 */
package report.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.syroria.report.preview.UbiViewer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.DeflaterOutputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prints the example form to the CUPS PDF printer (.ci/run sets it up as the default queue) and
 * reads the file cups-pdf writes; skipped where no such print service is found.
 */
class PrintJobTest {

	@TempDir
	static Path dir;
	static String rows;

	@BeforeAll
	static void printer() throws Exception {
		// Set before the viewer touches AWT, so that it runs without a display.
		System.setProperty("java.awt.headless", "true");
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		// A false assumption here skips every test in the class instead of failing it.
		assumeTrue(service != null && service.getName().contains("PDF"), "no CUPS PDF printer");
		Files.createDirectories(dir.resolve("property"));
		Files.copy(Path.of("examples/sales/property/commonitem.xml"), dir.resolve("property/commonitem.xml"));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			// "^n" separates rows and "^t" separates columns: region, item, quantity 1 and amount.
			// For example, i=0 gives "East^tItem0^t1^t0.00"; rows 0-29 are East and rows 30-59 are
			// West.
			b.append(i == 0 ? "" : "^n").append(i < 30 ? "East" : "West").append("^tItem").append(i).append("^t1^t").append(i).append(".00");
		}
		rows = "SALES#\"" + b + "\"";
	}

	/**
	 * Both replace calls change every quoted "Portrait" and "A4". The footer band is added only if
	 * the example ends with exactly that closing text and line feeds; otherwise replace changes
	 * nothing and no footer is printed. The returned name also serves as the print job name.
	 */
	static String form(String name, String orientation, String paper) throws Exception {
		String xml = Files.readString(Path.of("examples/sales/sales.xml")).replace("\"Portrait\"", "\"" + orientation + "\"").replace("\"A4\"", "\"" + paper + "\"")
				.replace("</Band>\n  </Comp>\n</Report>", "</Band>\n    <Band id=\"PF\" title=\"Page footer\" top=\"740\" height=\"40\">\n      <Item transparent=\"true\" type=\"TEXT\" id=\"PAGES\" x1=\"0\" y1=\"5\" x2=\"534\" y2=\"30\" font=\"1\">"
						+ "<Expr prop=\"0\">'Page ' + page() + ' of ' + totalpage()</Expr></Item>\n    </Band>\n  </Comp>\n</Report>");
		// Closing finishes the deflate stream; without the close, the file would lack its trailer.
		try (DeflaterOutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve(name)))) {
			out.write(xml.getBytes("UTF-8"));
		}
		return name;
	}

	/** The file cups-pdf names after the job (the form name), once it is written whole; it is removed. */
	static PdfReader printed(String jobName) throws Exception {
		String home = System.getProperty("user.home");
		File[] dirs = {new File(home, "PDF"), new File("/var/spool/cups-pdf/ANONYMOUS"), new File("/var/spool/cups-pdf/" + System.getProperty("user.name"))};
		// Polls up to 60 times with 500 ms between passes, about 30 seconds in all.
		for (int wait = 0; wait < 60; wait++, Thread.sleep(500)) {
			for (File d : dirs) {
				// listFiles returns null for a directory that does not exist, and the next line
				// treats that as nothing found.
				File[] files = d.listFiles((f, n) -> n.startsWith(jobName) && n.endsWith(".pdf"));
				byte[] pdf = files != null && files.length > 0 ? Files.readAllBytes(files[0].toPath()) : new byte[0];
				// "%%EOF" within the last 8 bytes shows that the file is complete and not still
				// being written. ISO-8859-1 maps each byte to one character. An empty array reads
				// as "" and the loop keeps waiting.
				if (new String(pdf, Math.max(0, pdf.length - 8), Math.min(8, pdf.length), "ISO-8859-1").contains("%%EOF")) {
					files[0].delete();
					return new PdfReader(pdf);
				}
			}
		}
		throw new AssertionError("nothing printed for " + jobName);
	}

	static String text(PdfReader pdf, int page) throws Exception {
		// Removing all whitespace keeps the checks independent of how the extractor spaces words,
		// so "Sales by region" becomes "Salesbyregion".
		return new PdfTextExtractor(pdf).getTextFromPage(page).replaceAll("\\s", "");
	}

	@Test
	void type3FromMainPrintsEveryPageOfTheReport() throws Exception {
		// The timestamp makes the job name unique, so printed() matches only this run's output.
		String name = form("sales3x" + System.currentTimeMillis() + ".jrf", "Portrait", "A4");
		UbiViewer.main(new String[] {"", "", "", dir + "/", name, rows, "TITLE#Sales by region", "TYPE3"});
		// A second viewer loads the same report so that its total page count can be compared with
		// the printed count.
		UbiViewer export = new UbiViewer(true);
		export.setParameters("", "", "", dir + "/", name, rows, "TITLE#Sales by region", "TYPE6");
		export.setExportParams("pdf", dir.resolve("export.pdf").toString());
		assertTrue(export.loadReport());

		PdfReader pdf = printed(name);
		assertTrue(export.getTotalPage() > 1);
		assertEquals(export.getTotalPage(), pdf.getNumberOfPages());
		Rectangle a4 = pdf.getPageSizeWithRotation(1);
		assertEquals(595, a4.getWidth(), 1);
		assertEquals(842, a4.getHeight(), 1);
		// The first row's cells "Item0", "1" and "0.00" run together as "Item010.00".
		assertTrue(text(pdf, 1).contains("Salesbyregion") && text(pdf, 1).contains("Item010.00"), text(pdf, 1));
		// This text comes from the footer band that form() adds.
		assertTrue(text(pdf, 2).contains("Page2of" + export.getTotalPage()), text(pdf, 2));
	}

	@Test
	void type5PrintsThePrintRangeOnTheFormsPaperWithoutTheDialog() throws Exception {
		String name = form("sales5x" + System.currentTimeMillis() + ".jrf", "Landscape", "A5");
		UbiViewer viewer = new UbiViewer(true);
		viewer.showPrintDialog = true;
		// A range of 2-3 should yield two printed pages.
		viewer.printRange = "2-3";
		viewer.setParameters("", "", "", dir + "/", name, rows, "TITLE#Sales by region", "TYPE5");
		assertTrue(viewer.loadReport());
		assertFalse(viewer.datasetSaving);

		PdfReader pdf = printed(name);
		assertEquals(2, pdf.getNumberOfPages());
		Rectangle a5 = pdf.getPageSizeWithRotation(1);
		assertEquals(595, a5.getWidth(), 1);
		// A5 turned to landscape measures 595 by 420 points.
		assertEquals(420, a5.getHeight(), 1);
		String text = text(pdf, 1) + text(pdf, 2);
		// The first row is on page 1, so it must not appear on pages 2 and 3.
		assertTrue(text.contains("Item") && !text.contains("Item010.00"), text);
	}
}
