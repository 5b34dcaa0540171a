/*
 * Checks the text Document writer: items drawn through its TextGraphics2D become lines in the
 * output file, sorted by y, and in data modes placed in tab- or comma-separated columns. Each test
 * calls createGraphics2D, addPage, draws, endPage and close in that order, then reads the file
 * back.
 */
package com.syroria.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentTest {

	@TempDir
	File dir;

	private List<String> read(String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	@Test
	void linesFollowYAndEachPageIsWrittenAtItsEnd() throws Exception {
		String path = new File(dir, "r.txt").getPath();
		// Text mode: items drawn at y 30, 10 and 20 come out sorted by y as title, row, total.
		Document doc = new Document(path, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "Text", ".txt");
		TextGraphics2D g = (TextGraphics2D) doc.createGraphics2D();
		doc.addPage(g);
		g.setFont(new Font("Dialog", Font.PLAIN, 9));
		g.drawItem(10, 30, 50, 10, "total");
		// Lines and fills add no text line.
		g.drawLine(0, 0, 100, 0);
		g.fillRect(0, 0, 5, 5);
		g.drawItem(10, 10, 50, 10, "title");
		g.drawItem(10, 20, 50, 10, "row");
		doc.endPage(g);
		doc.addPage(g);
		g.drawItem(10, 5, 50, 10, "page2");
		doc.endPage(g);
		doc.close(g);

		assertEquals(Arrays.asList("title", "row", "total", "page2"), read("r.txt"));
	}

	@Test
	void fieldsFollowXInColumnsSharedByThePage() throws Exception {
		// Data mode: no image, items on a grid of column and row numbers.
		Document doc = new Document(new File(dir, "d.xls").getPath(), null, "EXCEL_DATA", ".xls");
		Graphics2D g = doc.createGraphics2D();
		TextGraphics2D tg = (TextGraphics2D) g;
		doc.addPage(g);
		tg.drawItem(0d, 0d, 1d, 1d, "EMP");
		// In data mode x and y are column and row: row 1 reads a, b, c by column though c was
		// drawn first, row 2 has z in column 2 after two tabs, and the null in row 3 at column 1
		// leaves one tab.
		tg.drawItem(2, 1, 1d, 1d, "c");
		tg.drawItem(0, 1, 1d, 1d, "a");
		tg.drawItem(1, 1, 1d, 1d, "b");
		tg.drawItem(2, 2, 1d, 1d, "z");
		tg.drawItem(1, 3, 1d, 1d, null);
		doc.endPage(g);
		doc.close(g);

		assertEquals(Arrays.asList("EMP", "a\tb\tc", "\t\tz", "\t"), read("d.xls"));
	}

	@Test
	void csvSeparatesWithCommasAndQuotesWhatWouldBreakAField() throws Exception {
		Document doc = new Document(new File(dir, "r.csv").getPath(), null, "TEXT_NO", ".csv");
		TextGraphics2D g = (TextGraphics2D) doc.createGraphics2D();
		doc.addPage(g);
		// Fields holding a comma or a quote are quoted, with inner quotes doubled; the tab field
		// stays bare.
		g.drawItem(0, 0, 1, 1, "1,234");
		g.drawItem(1, 0, 1, 1, "say \"hi\"");
		g.drawItem(2, 0, 1, 1, "a\tb");
		doc.endPage(g);
		doc.close(g);

		assertEquals(Arrays.asList("\"1,234\",\"say \"\"hi\"\"\",a\tb"), read("r.csv"));
	}
}
