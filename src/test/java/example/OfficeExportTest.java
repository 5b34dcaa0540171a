/*
 * Exports the example form through ExportHost.main into each office and text format and reads each
 * file back with a parser for that format. A shared ten-row input makes two report pages. Each
 * test checks that the rows, the West total of 35.00 and the page division survive. The form is
 * written once per test instance, on the first export call, and reused by later calls. count and
 * sheets turn the outputs into text for the assertions.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.table.Hwp3Reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.NodeList;

/**
 * The office and text exports of the example form through the host, read back: ten rows fill two
 * report pages (Item00-Item07 on the first, Item08, Item09 and the West total on the second).
 */
class OfficeExportTest
{
	@TempDir
	Path dir;

	static String rows()
	{
		// Rows 0 to 4 are East and 5 to 9 are West. Each has item Item0i, quantity i and amount
		// i.00, so the West total is 5+6+7+8+9 = 35.00.
		StringBuilder rows = new StringBuilder("SALES#\"");
		for (int i = 0; i < 10; i++)
			rows.append(i == 0 ? "" : "^n").append(i < 5 ? "East" : "West").append("^tItem0").append(i).append("^t").append(i).append("^t").append(i).append(".00");
		return rows.append('"').toString();
	}

	String formDir;

	File export(String type, String file) throws Exception
	{
		// Lazily created so tests that export several formats in a loop write the form only once.
		if (formDir == null)
			formDir = ExportHostTest.writeForm(dir, "");
		File out = dir.resolve(file).toFile();
		ExportHost.main(new String[] { formDir, "sales.jrf", rows(), "TITLE#Sales by region", type, out.getPath() });
		return out;
	}

	static int count(String text, String part)
	{
		// Limit -1 keeps trailing empty parts so a match at the end still counts; "a|b|" split on
		// "|" gives 3 parts, so 2 matches. Pattern.quote makes part literal, which matters for
		// "\page\".
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	static List<String> sheets(File xls) throws Exception
	{
		List<String> sheets = new ArrayList<>();
		DataFormatter format = new DataFormatter();
		// HSSFWorkbook reads the binary .xls format, so these exports must produce that format and
		// not .xlsx.
		try (InputStream in = new FileInputStream(xls); HSSFWorkbook book = new HSSFWorkbook(in))
		{
			for (Sheet sheet : book)
			{
				StringBuilder text = new StringBuilder();
				for (Row row : sheet)
				{
					for (Cell cell : row)
						text.append(format.formatCellValue(cell)).append('|');
					text.append('\n');
				}
				sheets.add(text.toString());
			}
		}
		return sheets;
	}

	@Test
	void excelWritesASheetAPage() throws Exception
	{
		List<String> sheets = sheets(export("Excel", "sales.xls"));
		// Two sheets, one per report page.
		assertEquals(2, sheets.size());
		assertTrue(sheets.get(0).contains("Item00|0|0.00|") && sheets.get(0).contains("Item07|7|7.00|"), sheets.get(0));
		// The page header repeats on the second sheet along with the last rows.
		assertTrue(sheets.get(1).contains("Sales by region") && sheets.get(1).contains("Item09|9|9.00|"), sheets.get(1));
		assertTrue(sheets.get(1).contains("35.00"), sheets.get(1));
	}

	@Test
	void savedUrfShownAgainAsDocxCarriesTheRows() throws Exception
	{
		// The URF export is written first; its path then stands in for the form in the second run,
		// with empty rows and arguments.
		String urf = export("URF", "sales.urf").getPath();
		File docx = dir.resolve("again.docx").toFile();
		ExportHost.main(new String[] { formDir, urf, "", "", "Docx", docx.getPath() });
		// The direct Docx export serves as the reference for the border count below.
		try (ZipFile zip = new ZipFile(docx); ZipFile first = new ZipFile(export("Docx", "sales.docx")))
		{
			String direct = new String(first.getInputStream(first.getEntry("word/document.xml")).readAllBytes());
			String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes());
			for (String s : new String[] { ">Sales by region<", ">Item00<", ">Item09<", ">35.00<" })
				assertTrue(xml.contains(s), s);
			// the cells' borders as the direct export has them, and the chart as a picture
			assertEquals(count(direct, "w:val=\"single\""), count(xml, "w:val=\"single\""));
			assertTrue(zip.stream().anyMatch(e -> e.getName().startsWith("word/media/")));
		}
	}

	@Test
	void excelNoVariantsWriteAllPagesOnOneSheet() throws Exception
	{
		// Each keyword writes both pages into one sheet; only the OMIT variants differ in the
		// header count.
		for (String type : new String[] { "EXCEL_NO", "Excel_NO_FOR", "EXCEL_NO_OMIT", "EXCEL_NO_OMIT_FOR" })
		{
			List<String> sheets = sheets(export(type, type + ".xls"));
			assertEquals(1, sheets.size(), type);
			String sheet = sheets.get(0);
			assertTrue(sheet.contains("Item00|0|0.00|") && sheet.contains("Item09|9|9.00|") && sheet.contains("35.00"), type + sheet);
			// the page header is written once, or left out by the OMIT variants
			assertEquals(type.contains("OMIT") ? 0 : 1, count(sheet, "Sales by region"), type + sheet);
		}
	}

	@Test
	void textWritesEveryPageInOrder() throws Exception
	{
		String text = new String(Files.readAllBytes(export("Text", "sales.txt").toPath()));
		// The title appears once per page, so twice for two pages.
		assertEquals(2, count(text, "Sales by region"), text);
		assertTrue(text.contains("Item00\t0\t0.00\n") && text.indexOf("Item07\t7\t7.00") < text.indexOf("Item08\t8\t8.00"), text);
		// The empty field between the label and the sum is a blank cell in the total row.
		assertTrue(text.contains("Region total\t\t35.00"), text);
	}

	@Test
	void textNoVariantsWriteThePagesAsOne() throws Exception
	{
		for (String type : new String[] { "TEXT_NO", "TEXT_NO_OMIT", "EXCEL_TEXT_NO", "EXCEL_TEXT_NO_OMIT" })
		{
			String text = new String(Files.readAllBytes(export(type, type + ".txt").toPath()));
			assertEquals(type.contains("OMIT") ? 0 : 1, count(text, "Sales by region"), type + text);
			// Item07 is directly followed by Item08, so no page header sits between the joined
			// pages.
			assertTrue(text.contains("Item07\t7\t7.00\nItem08\t8\t8.00\n"), type + text);
		}
	}

	@Test
	void dataExportsWriteTheRowsOfEachDataSet() throws Exception
	{
		// Each entry is the keyword, the file extension and the expected field separator.
		// EXCEL_DATA is read as plain text even though it is named .xls.
		String[][] types = { { "TEXT_DATA", ".txt", "\t" }, { "DATA", ".csv", "," }, { "EXCEL_DATA", ".xls", "\t" } };
		for (String[] type : types)
		{
			String text = new String(Files.readAllBytes(export(type[0], type[0] + type[1]).toPath()));
			String tab = type[2];
			// Each data set begins with its name on a line of its own, then a header line of
			// column names.
			assertTrue(text.startsWith("SALES\nREGION" + tab + "ITEM" + tab + "QTY" + tab + "AMOUNT\n"), type[0] + text);
			assertTrue(text.contains("East" + tab + "Item00" + tab + "0" + tab + "0.00\n"), type[0] + text);
			assertTrue(text.endsWith("West" + tab + "Item09" + tab + "9" + tab + "9.00\n"), type[0] + text);
		}
	}

	@Test
	void hwpHoldsTheRowsInAParagraphAPage() throws Exception
	{
		Hwp3Reader hwp = new Hwp3Reader(export("Hwp", "sales.hwp").toPath()).readAll();
		assertTrue(hwp.texts.contains("Item00") && hwp.texts.contains("9.00") && hwp.texts.contains("35.00"), hwp.texts.toString());
		// One top-level paragraph per report page.
		assertEquals(2, hwp.topParagraphs);
	}

	@Test
	void hmlHoldsTheRowsWithAPageBreak() throws Exception
	{
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(export("Hml", "sales.hml"));
		List<String> texts = new ArrayList<>();
		NodeList chars = xml.getElementsByTagName("CHAR");
		for (int i = 0; i < chars.getLength(); i++)
			texts.add(chars.item(i).getTextContent());
		assertTrue(texts.contains("Item00") && texts.contains("9.00") && texts.contains("35.00"), texts.toString());
		NodeList paragraphs = xml.getElementsByTagName("P");
		int breaks = 0;
		for (int i = 0; i < paragraphs.getLength(); i++)
			if ("true".equals(((org.w3c.dom.Element) paragraphs.item(i)).getAttribute("PageBreak")))
				breaks++;
		// Exactly one paragraph marked PageBreak="true", the break between the two pages.
		assertEquals(1, breaks);
	}

	@Test
	void rtfHoldsTheRowsWithAPageBreak() throws Exception
	{
		File rtf = export("Rtf", "sales.rtf");
		RTFEditorKit kit = new RTFEditorKit();
		Document doc = kit.createDefaultDocument();
		try (InputStream in = new FileInputStream(rtf))
		{
			kit.read(in, doc, 0);
		}
		String text = doc.getText(0, doc.getLength());
		assertTrue(text.contains("Item00") && text.contains("Item09") && text.contains("35.00"), text);
		// Counts the raw RTF control word followed by another control word in the file bytes, not
		// in the parsed text.
		assertEquals(1, count(new String(Files.readAllBytes(rtf.toPath())), "\\page\\"));
	}

	@Test
	void docxHoldsTheRowsWithAPageBreak() throws Exception
	{
		try (ZipFile zip = new ZipFile(export("Docx", "sales.docx")))
		{
			org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(zip.getInputStream(zip.getEntry("word/document.xml")));
			List<String> texts = new ArrayList<>();
			NodeList runs = xml.getElementsByTagName("w:t");
			for (int i = 0; i < runs.getLength(); i++)
				texts.add(runs.item(i).getTextContent());
			assertTrue(texts.contains("Item00") && texts.contains("9.00") && texts.contains("35.00"), texts.toString());
			// A single w:br element, the break between the two pages.
			assertEquals(1, xml.getElementsByTagName("w:br").getLength());
		}
	}

	@Test
	void pptxWritesASlideAPage() throws Exception
	{
		try (InputStream in = new FileInputStream(export("Pptx", "sales.pptx")); XMLSlideShow show = new XMLSlideShow(in))
		{
			// One slide per report page.
			assertEquals(2, show.getSlides().size());
			List<String> slides = new ArrayList<>();
			for (int i = 0; i < 2; i++)
			{
				StringBuilder text = new StringBuilder();
				for (XSLFShape shape : show.getSlides().get(i).getShapes())
					if (shape instanceof XSLFTextShape)
						text.append(((XSLFTextShape) shape).getText()).append('|');
				slides.add(text.toString());
			}
			// The leading '|' makes Item00 match a whole shape's text and not the tail of another.
			assertTrue(slides.get(0).contains("|Item00|0|0.00|") && slides.get(0).contains("|Item07|"), slides.get(0));
			assertTrue(slides.get(1).contains("|Item09|9|9.00|") && slides.get(1).contains("35.00"), slides.get(1));
		}
	}
}
