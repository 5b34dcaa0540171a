/*
 * Writes a small two-sheet .xls through XLSGraphics2D and reads it back with Apache POI HSSF to
 * check cell placement, value types, number formats, fills, borders, merges, column widths and
 * pictures. The item helper repeats the setters a text item calls before drawItem; addPage starts
 * a sheet and close writes the file.
 */
package com.syroria.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.expr.node.LineProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XLSGraphics2DTest {

	@TempDir
	File dir;

	/** The calls TextItem makes for one item. */
	private static void item(XLSGraphics2D g, String type, String format, Color background, Hashtable border,
			double x, double y, double w, double h, String value) {
		g.setForeground(Color.black);
		g.setUnderLine(false);
		g.setFont(new Font("Arial", Font.BOLD, 12));
		g.setAlignment(2);
		g.setVerticalAlignment(1);
		g.setTextDirection(0);
		g.setItemtype(type);
		g.setFormatstr(format);
		// Background is set only when one is given; the NO_FILL check later shows the Name item's
		// yellow does not carry over to the next item.
		if (background != null) {
			g.setBackground(background);
		}
		g.setBorder(border);
		g.drawItem(x, y, w, h, value);
	}

	@Test
	void itemsLandInTheCellsOfTheirEdgesWithValueFormatAndBorder() throws Exception {
		File file = new File(dir, "report.xls");
		XLSGraphics2D g = new XLSGraphics2D(file.getPath());
		g.addPage();
		Hashtable border = new Hashtable();
		// Per the assertions below, (0, 1) maps to a THIN top, (-1, 1) to no bottom, and (2, 2) to
		// a MEDIUM_DASHED left.
		border.put("T", new LineProperty(0, 1, Color.black));
		border.put("B", new LineProperty(-1, 1, Color.black));
		border.put("L", new LineProperty(2, 2, Color.black));
		// Drawn first though it sits right of Name: x 100 to 150 falls in column 1, and the text
		// 1,234.5 is stored as the number 1234.5 in format #,##0.00.
		item(g, "Number", "#,##0.00", null, border, 100, 0, 50, 20, "1,234.5");
		item(g, "String", "", Color.yellow, null, 0, 0, 100, 20, "Name");
		// Spanning x 0 to 150 covers columns 0 and 1, merged as A2:B2; as a String item its format
		// is not applied and the cell stays General.
		item(g, "String", "#,##0.00", null, null, 0, 20, 150, 20, "Total 12");
		g.setItemtype("Image");
		// An image item adds a picture to the workbook instead of a cell value.
		g.drawItem(150, 0, 30, 40, new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
		g.addPage();
		// A Number item whose text n/a does not parse is written as a string.
		item(g, "Number", "0", null, null, 0, 0, 10, 10, "n/a");
		g.close();

		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
			assertEquals(2, book.getNumberOfSheets());
			HSSFSheet sheet = book.getSheetAt(0);
			HSSFCell name = sheet.getRow(0).getCell(0);
			assertEquals("Name", name.getStringCellValue());
			assertEquals(FillPatternType.SOLID_FOREGROUND, name.getCellStyle().getFillPattern());

			HSSFCell number = sheet.getRow(0).getCell(1);
			assertEquals(CellType.NUMERIC, number.getCellType());
			assertEquals(1234.5, number.getNumericCellValue());
			assertEquals("#,##0.00", number.getCellStyle().getDataFormatString());
			assertEquals(BorderStyle.THIN, number.getCellStyle().getBorderTop());
			assertEquals(BorderStyle.NONE, number.getCellStyle().getBorderBottom());
			assertEquals(BorderStyle.MEDIUM_DASHED, number.getCellStyle().getBorderLeft());

			HSSFCell total = sheet.getRow(1).getCell(0);
			assertEquals(CellType.STRING, total.getCellType());
			assertEquals("General", total.getCellStyle().getDataFormatString());
			// the background was the yellow item's only
			assertEquals(FillPatternType.NO_FILL, total.getCellStyle().getFillPattern());
			assertEquals("A2:B2", sheet.getMergedRegion(0).formatAsString());
			assertEquals(2, sheet.getNumMergedRegions());
			// Column edges at 0, 100 and 150 give widths 100 and 50, so column 0 is twice column
			// 1, within one unit.
			assertEquals(2 * sheet.getColumnWidth(1), sheet.getColumnWidth(0), 1);

			assertEquals(1, book.getAllPictures().size());
			assertEquals("n/a", book.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
		}
	}
}
