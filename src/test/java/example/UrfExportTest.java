package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The URF keywords and the HTML export built on them, through the example host: rows enough for
 * two pages, each output read back for the rows' text and its pages.
 */
class UrfExportTest
{
	@TempDir
	Path dir;
	String formDir;

	// 14 East rows (Item01..Item14, 1.00 each) and one West row: two report pages
	static String rows()
	{
		StringBuilder rows = new StringBuilder("SALES#\"");
		for (int i = 1; i <= 14; i++)
			rows.append(String.format("East^tItem%02d^t1^t1.00^n", i));
		// 14 East rows at 1.00 each give the East total 14.00.
		return rows.append("West^tPens^t7^t17.85\"").toString();
	}

	File export(String type, String ext) throws Exception
	{
		if (formDir == null)
			formDir = ExportHostTest.writeForm(dir, "");
		File out = dir.resolve(type + ext).toFile();
		ExportHost.main(new String[] { formDir, "sales.jrf", rows(), "TITLE#Sales", type, out.getPath() });
		return out;
	}

	static String read(byte[] bytes, boolean gzip) throws Exception
	{
		// The G keywords gzip their output.
		try (InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(bytes)) : new ByteArrayInputStream(bytes))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Document parse(String xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static void assertRows(Document doc)
	{
		assertEquals(2, doc.getElementsByTagName("Page").getLength());
		String text = doc.getDocumentElement().getTextContent();
		for (String s : new String[] { "Sales", "Item01", "Item14", "14.00", "Pens", "17.85", "Region total" })
			assertTrue(text.contains(s), s);
	}

	@Test
	void wholeDocumentKeywordsWriteOneUrfWithEveryRow() throws Exception
	{
		for (String type : new String[] { "URF", "URFI", "URFA", "URFIA", "URFIGA" })
		{
			Document doc = parse(read(Files.readAllBytes(export(type, ".urf").toPath()), type.contains("G")));
			assertRows(doc);
			// The root's pagecount matches the two Page elements.
			assertEquals("2", doc.getDocumentElement().getAttribute("pagecount"), type);
		}
	}

	@Test
	void splitPageKeywordsWriteThePageChunksAndTheirIndex() throws Exception
	{
		for (String type : new String[] { "URFP", "URFIP", "URFPA", "URFIPA", "URFIPGA" })
		{
			// the body of the pages goes to name.xml, the page index to name.xmlinfo
			export(type, ".urf");
			byte[] body = Files.readAllBytes(dir.resolve(type + ".xml"));
			boolean gzip = type.contains("G");
			// with G every page is a gzip member holding a Doc of its own
			assertRows(parse(read(body, gzip).replace("</Doc><Doc>", "")));
			// the index: the last page written, 0 as no more pages follow, each page's end offset
			try (DataInputStream index = new DataInputStream(new FileInputStream(dir.resolve(type + ".xmlinfo").toFile())))
			{
				assertEquals(2, index.readInt(), type);
				assertEquals(0, index.readInt(), type);
				// The first offset ends page 1, so those bytes alone hold one page, a whole gzip
				// member with G.
				String first = read(Arrays.copyOf(body, (int) index.readLong()), gzip);
				assertEquals(1, first.split("<Page ").length - 1, type);
				assertTrue(first.contains(">Item01<") && !first.contains(">Pens<"), type);
				// The second offset lies within the body.
				assertTrue(index.readLong() <= body.length, type);
			}
		}
	}

	@Test
	void htmlKeywordsWriteTheRowsPerPage() throws Exception
	{
		for (String type : new String[] { "HTML", "HTML_NO", "HTML_HANDY" })
		{
			String html = new String(Files.readAllBytes(export(type, ".html").toPath()), StandardCharsets.UTF_8);
			// the title, as wide as the page's content, too
			for (String s : new String[] { ">Sales<", ">Item01<", ">Item14<", ">14.00<", ">Pens<", ">17.85<" })
				assertTrue(html.contains(s), type + " " + s);
			// the chart's image lies in name.files, where the page's link, read from the page's folder, finds it
			java.util.regex.Matcher img = java.util.regex.Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
			// The link is relative and is resolved here against the HTML file's folder.
			assertTrue(img.find() && Files.isRegularFile(dir.resolve(img.group(1))), type);
			assertEquals(dir.resolve(type + ".files"), dir.resolve(img.group(1)).getParent(), type);
			// one page division a report page (HTML_NO, meant as one long page, still breaks where the
			// example's data component is full)
			if (!type.equals("HTML_NO"))
				assertEquals(2, html.split("position: relative").length - 1, type);
		}
	}
}
