/*
 * Loads the sales form with its rows handed in by the host instead of queried: inline in the data
 * source argument, from LRfile and LDfile references, through setDataset and setDatasetFile, and
 * as a ready array or Vector in dataMap. Each case reads the SALES rows back through
 * SalesForm.rows.
 */
package app.report;

import static app.report.SalesForm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.syroria.report.preview.UbiViewer;

class DataHandedInTest
{
	/**
	 * Static, so all tests share one folder and each load rewrites sales.jrf in it.
	 */
	@TempDir
	static Path dir;

	static UbiViewer load(String servletURL2, String dataSource) throws Exception
	{
		return SalesForm.viewer(SalesForm.write(dir, null), "", servletURL2, dataSource, "TITLE#Sales");
	}

	@Test
	void inlineRowsAndFiles() throws Exception
	{
		// ROWS separates columns with ^t and rows with ^n; SALES# names the dataset and the quotes
		// hold its rows.
		String[][] inline = rows(load("", "SALES#\"" + ROWS + "\""));
		assertEquals(2, inline.length);
		assertArrayEquals(new String[] {"West", "Paper", "5", "12.00"}, inline[1]);

		Path kept = Files.writeString(dir.resolve("kept.txt"), ROWS);
		// LRfile reads the file and leaves it in place.
		assertEquals(2, rows(load("", "SALES#\"LRfile:" + kept + "\"")).length);
		assertTrue(Files.exists(kept));

		Path file = Files.writeString(dir.resolve("sets.txt"), "SALES#\"" + ROWS + "\"");
		assertArrayEquals(inline, rows(load("LRfile:" + file, "")));
		assertTrue(Files.exists(file));
		// LDfile reads the same way but deletes the file afterwards.
		assertArrayEquals(inline, rows(load("LDfile:" + file, "")));
		assertFalse(Files.exists(file));
	}

	@Test
	void setDatasetAndFile() throws Exception
	{
		UbiViewer viewer = load("", "");
		viewer.setDataset("SALES", ROWS);
		assertEquals("Paper", rows(viewer)[1][1]);

		viewer = load("", "");
		viewer.setDataset("SALES", "<Root><Dataset><ColumnInfo><ConstColumn id=\"REGION\" value=\"North\"/></ColumnInfo><Rows>"
				+ "<Row><Col id=\"AMOUNT\">3.5</Col><Col id=\"ITEM\">Ink</Col><Col id=\"QTY\">1</Col></Row></Rows></Dataset></Root>", "TOBEXML");
		assertArrayEquals(new String[][] {{"North", "Ink", "1", "3.5"}}, rows(viewer));

		Path file = Files.writeString(dir.resolve("set.txt"), ROWS);
		viewer = load("", "");
		viewer.setDatasetFile("SALES", file.toString(), "stream", 1);
		assertEquals(2, rows(viewer).length);
		// setDatasetFile consumed the file: it is gone after loading.
		assertFalse(Files.exists(file));
	}

	@Test
	void arrayAndVector() throws Exception
	{
		String[][] data = {{"East", "Pens", "10", "25.50"}};
		UbiViewer viewer = load("array", "");
		viewer.dataMap = new java.util.Hashtable();
		viewer.dataMap.put("SALES", data);
		// In array mode the String[][] put in dataMap is used as is, the very same object.
		assertSame(data, rows(viewer));

		java.util.Vector<String[]> vector = new java.util.Vector<>();
		vector.add(data[0]);
		viewer = load("vector", "");
		viewer.dataMap = new java.util.Hashtable();
		viewer.dataMap.put("SALES", vector);
		// In vector mode the Vector of rows is turned into an equal array.
		assertArrayEquals(data, rows(viewer));
	}
}
