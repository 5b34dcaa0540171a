/*
 * Exercises the viewer's public calls the way a host program drives them, against a copy of the
 * example sales form placed in a JUnit temp folder. Most tests follow the same order: construct a
 * UbiViewer, call setParameters with the form folder, form names and data, call setExportParams
 * with a type and target file, then call loadReport and check both its result and getLastError.
 * Outputs are checked by reopening them: PDF page counts and text positions through PdfReader, PNG
 * pixels through ImageIO, and saved URF text by substring. Several tests export once and then load
 * the saved file in a fresh viewer, so writing and reading back are checked together.
 */
package com.syroria.report.preview;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/**
 * The viewer's remaining public calls, each run as a host makes it (see start notes, issue 26).
 * The example form's pages currently lay out empty, so only their structure is asserted.
 */
class HostCallsTest
{
	/**
	 * Data argument for setParameters: the dataset name SALES, then a quoted body of three rows
	 * split by ^n, each with four fields split by ^t, in the order region, item, quantity, amount
	 * that the local-dataset test gives as the SALES columns.
	 */
	static final String ROWS = "SALES#\"East^tPens^t10^t25.50^nEast^tPaper^t5^t12.00^nWest^tPens^t7^t17.85\"";

	/**
	 * JUnit gives each test method a new, empty folder, so forms, exports and files read back
	 * never collide between tests.
	 */
	@TempDir
	Path dir;

	/** The example form as a .jrf (and its commonitem.xml) in the temp folder, under the given name. */
	String form(String name) throws Exception {
		// The viewer also reads property/commonitem.xml from the form's folder; the HTTP test
		// shows it is requested right after the form, so it must sit beside the .jrf.
		Files.createDirectories(dir.resolve("property"));
		// REPLACE_EXISTING lets form be called several times in one test, such as for sales.jrf
		// and then second.jrf, without a FileAlreadyExistsException.
		Files.copy(Path.of("examples/sales/property/commonitem.xml"), dir.resolve("property/commonitem.xml"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A .jrf here is the sales.xml design compressed with DeflaterOutputStream, so the viewer
		// has to inflate it; closing the stream writes the final compressed block before anything
		// reads the file.
		try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(dir.resolve(name).toFile()))) {
			out.write(Files.readAllBytes(Path.of("examples/sales/sales.xml")));
		}
		// Returns the temp folder path ending in the platform separator; callers pass it as the
		// form-folder argument of setParameters.
		return dir.toString() + File.separator;
	}

	/** A viewer set up as the example host does, loaded with the given form names and export. */
	UbiViewer export(String jrfNames, String type, String file) throws Exception {
		UbiViewer viewer = new UbiViewer(true);
		// Always copies the design as sales.jrf, whatever jrfNames holds; the multi-form test
		// writes second.jrf itself before calling this.
		viewer.setParameters("", "", "", form("sales.jrf"), jrfNames, ROWS, "TITLE#Sales", "TYPE6");
		viewer.setExportParams(type, file);
		// The assertion message is the viewer's last error, so a failed load reports its cause.
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// The loaded viewer is returned so a caller can make further calls on it, as the
		// exportReportResizing test does.
		return viewer;
	}

	/**
	 * Writes an A4 PDF with the given page count, one paragraph per page, and returns its path.
	 * newPage on a page with no content yet adds no blank page, so pages 2 yields exactly two
	 * pages; the merge test's total of 3 depends on that.
	 */
	String pdf(String name, int pages) throws Exception {
		String file = dir.resolve(name).toString();
		Document doc = new Document(PageSize.A4);
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		doc.open();
		for (int i = 0; i < pages; i++) {
			doc.newPage();
			doc.add(new Paragraph("page " + i));
		}
		doc.close();
		return file;
	}

	@Test
	void pdfMergeJoinsThePagesOfEachInput() throws Exception {
		UbiViewer viewer = new UbiViewer(true);
		String out = dir.resolve("merged.pdf").toString();
		// a.pdf has 1 page and b.pdf has 2, so the merged file must hold 1 + 2 = 3.
		assertTrue(viewer.pdfMerge(out, new String[] { pdf("a.pdf", 1), pdf("b.pdf", 2) }));
		assertEquals(3, new PdfReader(out).getNumberOfPages());
		// A missing input makes pdfMerge return false instead of throwing.
		assertFalse(viewer.pdfMerge(out, new String[] { dir.resolve("none.pdf").toString() }));
	}

	@Test
	void pagedUrfIsReadBackAndStreamedAsSvg() throws Exception {
		// base has no extension: the export writes base.urf, while the calls below read base.xml
		// and base.xmlinfo.
		String base = dir.resolve("paged").toString();
		export("sales.jrf", "URFIPGA", base + ".urf");
		UbiViewer viewer = new UbiViewer(true);
		String pdf = dir.resolve("again.pdf").toString();
		// Empty form folder, names and data, since this viewer only reads back saved pages.
		viewer.setParameters("", "", "", "", "", "", "", "TYPE6");
		viewer.setExportParams("PDF", pdf);
		// RetrieveGZipUrf reads the compressed pages URFIPGA wrote and exports them to the PDF set
		// above, one page for the one-page form.
		assertTrue(viewer.RetrieveGZipUrf(base + ".xml", base + ".xmlinfo", false), viewer.getLastError());
		assertEquals(1, new PdfReader(pdf).getNumberOfPages());

		// Exporting as URFP overwrites base's files with the pages that sendSvgPage reads next.
		export("sales.jrf", "URFP", base + ".urf");
		java.io.ByteArrayOutputStream svg = new java.io.ByteArrayOutputStream();
		assertTrue(viewer.sendSvgPage(svg, base + ".xml", base + ".xmlinfo", 1), viewer.getLastError());
		// At the SVG's scale 2 an A4 page of 595 by 842 points gives width 1190 and height 1684;
		// content height 1564 is 1684 less two margins of 60, and content width 1070 is 1190 less
		// 120.
		assertTrue(svg.toString().contains("<svg contentheight=\"1564.0\" contentwidth=\"1070.0\" height=\"1684\" pagenumber=\"1\""), svg.toString());
		// the page's items sit at its margins (30 at the SVG's scale 2)
		assertTrue(svg.toString().contains("transform=\"translate(60,60)\""), svg.toString());

		// the chart kept as a picture (URFPA) is embedded as a PNG image
		export("sales.jrf", "URFPA", base + ".urf");
		// reset empties the shared buffer so the next check sees only the page sent after it.
		svg.reset();
		assertTrue(viewer.sendSvgPage(svg, base + ".xml", base + ".xmlinfo", 1), viewer.getLastError());
		// The image tag and the Pens text must both appear: the chart comes as a picture while the
		// table text stays text.
		assertTrue(svg.toString().contains("<image") && svg.toString().contains(">Pens<"), viewer.getLastError());

		// the first page streamed to the host's socket: the A4 page at zoom 2 with the rows
		viewer = new UbiViewer(true);
		// These public fields are set before loading, and loadReport then writes the SVG page to
		// socketOutput itself, with no separate sendSvgPage call.
		viewer.isStreaming = viewer.isSvg = true;
		// An in-memory stream stands where the host's socket would be, so the test can read what
		// was sent.
		viewer.socketOutput = svg = new java.io.ByteArrayOutputStream();
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", ROWS, "TITLE#Sales", "TYPE6");
		viewer.setExportParams("URFP", base + ".urf");
		assertTrue(viewer.loadReport(), viewer.getLastError());
		assertTrue(svg.toString().contains("height=\"1684\"") && svg.toString().contains("width=\"1190\"")
				&& svg.toString().contains(">Pens<"), svg.toString());
	}

	/** The x and y of the first text matrix that sets a word on page 1. */
	static double[] textAt(String pdf, String word) throws Exception {
		// Matches an identity text matrix "1 0 0 1 x y Tm", an optional "Tc" spacing operator,
		// then the word as a literal string. The word goes into the pattern unescaped, so it must
		// hold no regex metacharacters. ISO-8859-1 maps each byte to one char, so the raw content
		// stream decodes without loss.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("1 0 0 1 (\\S+) (\\S+) Tm\\s+(?:\\S+ Tc\\s+)?\\(" + word + "\\)")
				.matcher(new String(new PdfReader(pdf).getPageContent(1), "ISO-8859-1"));
		// Fails, naming the word, if page 1 never sets it after such a matrix.
		assertTrue(m.find(), word);
		// Group 1 is x and group 2 is y, in PDF points.
		return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
	}

	@Test
	void savedUrfIsReadBackAndExportedAgain() throws Exception {
		// The reference PDF and PNG come straight from the form; each round trip below must match
		// them.
		export("sales.jrf", "PDF", dir.resolve("first.pdf").toString());
		double[] first = textAt(dir.resolve("first.pdf").toString(), "Pens");
		export("sales.jrf", "Image", dir.resolve("first.png").toString());
		// a .urf name is read as plain URF, an .xml name as the gzip-compressed pages URFIPGA writes
		for (String[] saved : new String[][] { { "URF", "saved.urf", "saved.urf" }, { "URFIPGA", "paged.urf", "paged.xml" } }) {
			// saved[0] is the export type, saved[1] the name given to export and saved[2] the file
			// then loaded; for URFIPGA the loaded file is paged.xml, not paged.urf.
			export("sales.jrf", saved[0], dir.resolve(saved[1]).toString());
			String urf = dir.resolve(saved[2]).toString();
			UbiViewer viewer = new UbiViewer(true);
			String pdf = dir.resolve(saved[2] + ".pdf").toString();
			viewer.setParameters("", "", "", "", urf, "", "", "TYPE6");
			viewer.setExportParams("PDF", pdf);
			assertTrue(viewer.loadReport(), viewer.getLastError());
			// Beyond loadReport returning true, the last error must stay empty, so a load that
			// succeeds while recording an error still fails here.
			assertEquals("", viewer.getLastError());
			assertEquals(1, new PdfReader(pdf).getNumberOfPages());
			// placed as the first export placed it (the text's own baseline within a point)
			double[] again = textAt(pdf, "Pens");
			// x must agree within 0.01 point; y is allowed up to 1.01 so the baseline may shift by
			// about a point.
			assertEquals(first[0], again[0], 0.01);
			assertEquals(first[1], again[1], 1.01);
			viewer = new UbiViewer(true);
			viewer.setParameters("", "", "", "", urf, "", "", "TYPE6");
			viewer.setExportParams("Image", dir.resolve("again.png").toString());
			assertTrue(viewer.loadReport(), viewer.getLastError());
			// The top-left corner of the ink must agree within 1 pixel, so the read-back draws
			// where the first image export did.
			assertArrayEquals(inkCorner("first.png"), inkCorner("again.png"), 1);
		}
	}

	@Test
	void chartKeptAsAPictureIsShownAgainScaledSmoothly() throws Exception {
		String urf = dir.resolve("chart.urf").toString();
		// URFA keeps the chart as a picture; the export also writes CHART1.png into the temp
		// folder, which ImageIO reads below.
		export("sales.jrf", "URFA", urf);
		UbiViewer viewer = new UbiViewer(true);
		viewer.setParameters("", "", "", "", urf, "", "", "TYPE6");
		viewer.setExportParams("Image", dir.resolve("chart.png").toString());
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// the picture (twice the box's size) scaled down smoothly: its box on the page holds blends of its colours
		java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(dir.resolve("CHART1.png").toFile());
		java.awt.image.BufferedImage page = javax.imageio.ImageIO.read(dir.resolve("chart.png").toFile());
		// Every exact colour found in the source picture.
		java.util.Set<Integer> colours = new java.util.HashSet<>();
		for (int y = 0; y < picture.getHeight(); y++)
			for (int x = 0; x < picture.getWidth(); x++)
				colours.add(picture.getRGB(x, y));
		int blends = 0;
		// Any pixel in this window whose colour is absent from the picture counts as a blend. More
		// than 1000 such pixels means the picture was interpolated when scaled down, since
		// nearest-neighbour scaling would copy only source colours.
		for (int y = 360; y < 540; y++)
			for (int x = 40; x < 460; x++)
				blends += colours.contains(page.getRGB(x, y)) ? 0 : 1;
		assertTrue(blends > 1000, "blends " + blends);
	}

	/** The left and top of what is drawn on an exported page image. */
	double[] inkCorner(String png) throws Exception {
		java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(dir.resolve(png).toFile());
		// Starting at the far edges lets each inked pixel pull them in; a blank image returns its
		// width and height.
		int left = image.getWidth(), top = image.getHeight();
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xff) < 200) {
					left = Math.min(left, x);
					top = Math.min(top, y);
				}
		return new double[] { left, top };
	}

	@Test
	void exportReportResizingExportsTheLoadedForm() throws Exception {
		// exportReportResizing works on the form this export already loaded, with no new
		// setParameters.
		UbiViewer viewer = export("sales.jrf", "PDF", dir.resolve("first.pdf").toString());
		String pdf = dir.resolve("resized.pdf").toString();
		viewer.exportReportResizing("PDF", pdf);
		assertEquals(1, new PdfReader(pdf).getNumberOfPages());
		String merged = dir.resolve("merged.pdf").toString();
		// The three-argument form takes a data string first, here a TITLE value; the result is
		// still one page.
		viewer.exportReportResizing("TITLE#Other", "PDF", merged);
		assertEquals(1, new PdfReader(merged).getNumberOfPages());
	}

	/** Nexacro datasets as the client sends them: records split by \036, fields (written here split by ;) by \037, a row type first. */
	static String nexacro(String id, String columns, String... rows) {
		// Each dataset is "Dataset:" plus id, then a header record led by _RowType_, then one
		// record per row led by the row type N. For example, columns "A:STRING" and row "x" give
		// Dataset:id, \036, _RowType_\037A:STRING, \036N\037x, \036.
		StringBuilder sb = new StringBuilder("Dataset:" + id + "\036_RowType_\037" + columns.replace(";", "\037"));
		for (String row : rows)
			sb.append("\036N\037").append(row.replace(";", "\037"));
		// A trailing record separator closes the last row.
		return sb.append("\036").toString();
	}

	@Test
	void nexacroRuntimeGridBecomesTheExportedReport() throws Exception {
		UbiViewer viewer = new UbiViewer(true);
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", "", "", "TYPE6");
		String urf = dir.resolve("grid.urf").toString();
		viewer.setExportParams("URF", urf);
		// With this client type and isRuntimeReport set, loadReport builds the report from
		// runtimeReportSrc, as the grid cells in the saved URF confirm.
		viewer.clientType = "nexacro";
		viewer.isRuntimeReport = true;
		// An SSV header and record separator come first, then a design dataset (column widths, row
		// heights, head cells and empty body cells, each placed by row, column and span) and then
		// the data rows.
		viewer.runtimeReportSrc = "SSV:utf-8\036"
				+ nexacro("design", "type:STRING;row:INT;col:INT;rowspan:INT;colspan:INT;text:STRING",
						"widths;;;;;100,100", "heights;;;;;20,20", "head;0;0;1;1;Item", "head;0;1;1;1;Qty",
						"body;0;0;1;1;", "body;0;1;1;1;")
				+ nexacro("grid", "COL_0:STRING;COL_1:STRING", "Pens;10", "Paper;5");
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// The rows are kept in pageDataA under nexadataset_01 as a String[][] of rows; grid[1] is
		// the second row.
		String[][] grid = (String[][]) viewer.pageDataA.get("nexadataset_01");
		assertArrayEquals(new String[] { "Paper", "5" }, grid[1]);
		// the body cells show the rows
		String text = Files.readString(Path.of(urf));
		// Each value is matched as >text< so it has to appear as element content in the saved URF.
		for (String cell : new String[] { ">Pens<", ">10<", ">Paper<", ">5<" })
			assertTrue(text.contains(cell), cell);
	}

	@Test
	void nexacroLocalDatasetsFeedTheForm() throws Exception {
		UbiViewer viewer = new UbiViewer(true);
		viewer.clientType = "nexacro";
		// The data argument starts with LOCALDATASET: and holds two datasets; only SALES is kept,
		// as the null for OTHER below confirms.
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", "LOCALDATASET:\036"
				+ nexacro("SALES", "REGION:STRING;ITEM:STRING;QTY:INT;AMOUNT:DECIMAL", "East;Pens;10;25.50", "West;Ink;7;17.85")
				+ nexacro("OTHER", "A:STRING", "x"), "", "TYPE6");
		String pdf = dir.resolve("local.pdf").toString();
		viewer.setExportParams("PDF", pdf);
		assertTrue(viewer.loadReport(), viewer.getLastError());
		assertEquals(1, new PdfReader(pdf).getNumberOfPages());
		String[][] sales = (String[][]) viewer.pageDataA.get("SALES");
		assertArrayEquals(new String[] { "West", "Ink", "7", "17.85" }, sales[1]);
		assertNull(viewer.pageDataA.get("OTHER"));
	}

	@Test
	void spreadsheetJsonBecomesTheExportedReport() throws Exception {
		UbiViewer viewer = new UbiViewer(true);
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", "", "", "TYPE6");
		String xls = dir.resolve("sheet.xls").toString();
		viewer.setExportParams("EXCEL_NO", xls);
		viewer.clientType = "spreadjs";
		viewer.isRuntimeReport = true;
		// A JSON workbook with one 2 by 2 sheet: Item and Qty, then Pens and the number 10.
		viewer.runtimeReportSrc = "{\"sheets\":{\"Sales\":{\"columnCount\":2,\"rowCount\":2,\"data\":{\"dataTable\":{"
				+ "\"0\":{\"0\":{\"value\":\"Item\"},\"1\":{\"value\":\"Qty\"}},\"1\":{\"0\":{\"value\":\"Pens\"},\"1\":{\"value\":10}}}}}}}";
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// Loading switches exportType from the EXCEL_NO passed in to Excel.
		assertEquals("Excel", viewer.exportType);
		// Band MP holds four items, one for each cell of the 2 by 2 sheet.
		assertEquals(4, viewer.currentReport.getRootSection().getBandByName("MP").getItems().size());
		try (org.apache.poi.ss.usermodel.Workbook book = org.apache.poi.ss.usermodel.WorkbookFactory.create(new File(xls))) {
			assertEquals(1, book.getNumberOfSheets());
		}
	}

	@Test
	void commaListOfFormsIsExportedAsOneDocument() throws Exception {
		// second.jrf is one more copy of the sales design, so the list names two one-page forms.
		form("second.jrf");
		String pdf = dir.resolve("multi.pdf").toString();
		// The names are split at the comma even with a following space; the viewer's total and the
		// PDF both count 2 pages.
		UbiViewer viewer = export("sales.jrf, second.jrf", "PDF", pdf);
		assertEquals(2, viewer.getTotalPage());
		assertEquals(2, new PdfReader(pdf).getNumberOfPages());
		// written as one URF, the second form's border sides without a line stay empty
		String joined = dir.resolve("multi.urf").toString();
		export("sales.jrf, second.jrf", "URF", joined);
		String merged = Files.readString(Path.of(joined));
		// The second form's border object carries the id 1_0_0.
		assertTrue(merged.contains("<Borderobj id=\"1_0_0\""), merged);
		// An attribute of bare 1_ would mean an empty border side still got the second form's
		// prefix; none may appear.
		assertFalse(merged.contains("=\"1_\""), merged);

		// a comma list of saved URF files is joined the same way
		export("sales.jrf", "URF", dir.resolve("one.urf").toString());
		export("sales.jrf", "URF", dir.resolve("two.urf").toString());
		String urfs = dir.resolve("urfs.pdf").toString();
		viewer = new UbiViewer(true);
		// This list has no space after the comma and names saved .urf files instead of forms.
		viewer.setParameters("", "", "", dir.toString() + File.separator, "one.urf,two.urf", "", "", "TYPE6");
		viewer.setExportParams("PDF", urfs);
		assertTrue(viewer.loadReport(), viewer.getLastError());
		assertEquals(2, new PdfReader(urfs).getNumberOfPages());
	}

	@Test
	void masterFormIsLoadedWithItsDataAndDrawnUnderEachPage() throws Exception {
		UbiViewer viewer = new UbiViewer(true);
		// The master form is set through public fields before setParameters; both files are copies
		// of the same design.
		viewer.masterFileName = "master.jrf";
		viewer.masterFileDir = form("master.jrf");
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", ROWS, "TITLE#Sales", "TYPE6");
		String urf = dir.resolve("master.urf").toString();
		viewer.setExportParams("URF", urf);
		assertTrue(viewer.loadReport(), viewer.getLastError());
		assertNotNull(viewer.masterReport);
		// the page header's item, once from the form and once from the master
		assertEquals(2, Files.readString(Path.of(urf)).split("id=\"TITLE\"").length - 1);
	}

	@Test
	void voiceCodeOfALoadedUrfGoesToTheVoiceLibrary() throws Exception {
		String urf = dir.resolve("voice.urf").toString();
		export("sales.jrf", "URF", urf);
		UbiViewer viewer = new UbiViewer(true);
		viewer.isBrivovik = true;
		viewer.loadUrfFile(urf, false);
		brivovik.VoiceCodeWriter voice = viewer.getVoiceWriter();
		// Four regions of 50 by 20 at x 0 and 50, y 0 and 20 form a 2 by 2 table whose field
		// names, Name and Age, become its header.
		voice.addRegion(0, 0, 50, 20, "Name", "Kim");
		voice.addRegion(50, 0, 50, 20, "Age", "30");
		voice.addRegion(0, 20, 50, 20, "Name", "Lee");
		voice.addRegion(50, 20, 50, 20, "Age", "41");
		assertTrue(voice.writeVoiceCode(300, 300, "page1.png"));
		com.brivovik.VERVMakerJNI lib = com.brivovik.VERVMakerJNI.last;
		assertEquals(1, lib.tables.size());
		// The library receives the header, the body rows, and the field and row separators:
		// Name^tAge, then Kim^t30^nLee^t41, then ^t and ^n.
		assertArrayEquals(new String[] { "Name^tAge", "Kim^t30^nLee^t41", "^t", "^n" }, (String[]) lib.tables.get(0));
		assertEquals("page1.png", lib.captureFile);
		assertTrue(lib.released);
	}

	@Test
	void formIsReadOverTheNamedHttpConnectionClass() throws Exception {
		form("sales.jrf");
		java.util.List<String> requests = new java.util.ArrayList<>();
		// Port 0 lets the system pick a free port, read back later through getAddress.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Each request is logged as its method and body; the expected entries show the body is
			// the full URL of the file asked for.
			requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
			// The URI path without its leading slash names a file in the temp folder, so both the
			// form and property/commonitem.xml are served from there.
			byte[] body = Files.readAllBytes(dir.resolve(exchange.getRequestURI().getPath().substring(1)));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			UbiViewer viewer = new UbiViewer(true);
			viewer.setHttpConnectionClassName("app.border.JdkHttpConnectionFactory");
			viewer.setParameters("", "", "", url, "sales.jrf", ROWS, "", "TYPE6");
			String pdf = dir.resolve("http.pdf").toString();
			viewer.setExportParams("PDF", pdf);
			assertTrue(viewer.loadReport(), viewer.getLastError());
			assertEquals(1, new PdfReader(pdf).getNumberOfPages());
			// The form is requested first, then commonitem.xml, both by POST.
			assertEquals("POST " + url + "sales.jrf", requests.get(0));
			assertEquals("POST " + url + "property/commonitem.xml", requests.get(1));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/** A file-DRM plug-in as a host names one: it records the files handed to it. */
	public static class RecordingDrm implements com.syroria.util.FileDrmImpl {
		/**
		 * Static, so the records outlive the instance the viewer builds from the class name; the
		 * test expects exactly one entry in this list.
		 */
		static java.util.List<String> files = new java.util.ArrayList<>();

		public boolean convertFile(String fileName) {
			files.add(fileName);
			return true;
		}
	}

	@Test
	void exportedFileGoesThroughTheNamedDrmClass() throws Exception {
		String pdf = dir.resolve("drm.pdf").toString();
		UbiViewer viewer = new UbiViewer(true);
		// getName gives the binary name with a dollar sign, the form needed to load a nested class
		// by name.
		viewer.setFileDrmClassName(RecordingDrm.class.getName());
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", ROWS, "", "TYPE6");
		viewer.setExportParams("PDF", pdf);
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// The exported path is handed over once, exactly as given to setExportParams.
		assertEquals(java.util.List.of(pdf), RecordingDrm.files);
		// with no class set, or one that can't be made, the file is left as it is
		viewer.setFileDrmClassName("");
		// An empty class name still returns true and calls no converter; the count below stays 1.
		assertTrue(viewer.convertDrmFile(pdf));
		viewer.setFileDrmClassName("no.such.Drm");
		// A class that can't be loaded also returns true and leaves the recorded list unchanged.
		assertTrue(viewer.convertDrmFile(pdf));
		assertEquals(1, RecordingDrm.files.size());
	}

	@Test
	void savedUrfWithAnAmpersandInAChartCategoryIsReadBack() throws Exception
	{
		String urf = dir.resolve("amp.urf").toString();
		UbiViewer viewer = new UbiViewer(true);
		// R&D puts an ampersand into a region, which the chart uses as a category.
		viewer.setParameters("", "", "", form("sales.jrf"), "sales.jrf", ROWS.replace("West", "R&D"), "TITLE#Sales", "TYPE6");
		viewer.setExportParams("URF", urf);
		assertTrue(viewer.loadReport(), viewer.getLastError());
		// the chart's categories (the regions) are written escaped, so the saved URF loads again
		viewer = new UbiViewer(true);
		String pdf = dir.resolve("amp.pdf").toString();
		viewer.setParameters("", "", "", "", urf, "", "", "TYPE6");
		viewer.setExportParams("PDF", pdf);
		// Loading the saved URF succeeds only if the ampersand was written escaped.
		assertTrue(viewer.loadReport(), viewer.getLastError());
		assertEquals(1, new PdfReader(pdf).getNumberOfPages());
	}
}
