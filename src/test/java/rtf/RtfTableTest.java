/*
 * Builds a table from three cells added out of vertical order. It checks that RtfTable cuts the
 * table into rows at the distinct cell edges, writes one row definition for each row, and gives
 * the cell that spans both rows a row span.
 */
package rtf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RtfTableTest
{
	@TempDir
	File dir;

	/**
	 * x and width place the cell across the table, and top and extent place it down the table.
	 */
	private static RtfCell cell(int x, int width, int top, int extent)
	{
		RtfCell cell = new RtfCell();
		cell.setBorderTop(new RtfBorder());
		cell.setBorderBottom(new RtfBorder());
		cell.setBorderLeft(new RtfBorder());
		cell.setBorderRight(new RtfBorder());
		cell.setDiagonalDown(new RtfBorder(RtfBorder.NONE, 1, 0));
		cell.setDiagonalUp(new RtfBorder(RtfBorder.NONE, 1, 0));
		cell.setCellX(x);
		cell.setWidth(width);
		cell.setTop(top);
		cell.setExtent(extent);
		cell.setText("");
		return cell;
	}

	@Test
	void rowsFollowTheSortedDistinctEdgesOfCellsAddedOutOfOrder() throws Exception
	{
		File file = new File(dir, "table.rtf");
		RtfWriter writer = new RtfWriter(file.getPath());
		writer.setText("");
		RtfTable table = new RtfTable();
		table.setTableWidth(150);
		// This cell spans 0-40, which covers both rows, hence its row span of 2.
		RtfCell tall = cell(0, 100, 0, 40);
		table.addCell(cell(100, 50, 20, 20));
		table.addCell(tall);
		table.addCell(cell(100, 50, 0, 20));
		table.writeTo(writer);
		writer.close();

		String rtf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		// edges 20, 40, 0, 40, 0, 20 give the rows 0-20 and 20-40
		assertEquals(2, rtf.split("\\\\trowd", -1).length - 1, rtf);
		// Splitting with -1 keeps trailing empty pieces, so the count of pieces minus one equals
		// the count of matches. In RTF, a negative \trrh sets an exact height; each row is 20 tall
		// and appears as -400.
		assertEquals(2, rtf.split("\\\\trrh-400", -1).length - 1, rtf);
		assertEquals(2, tall.getRowSpan());
	}
}
