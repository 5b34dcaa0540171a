/*
 * Writes one cell with mixed border styles through RtfWriter and checks the RTF control words and
 * text it produces.
 */
package rtf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RtfCellTest
{
	@TempDir
	File dir;

	@Test
	void cellWritesItsBordersEdgeAndEscapedText() throws Exception
	{
		File file = new File(dir, "cell.rtf");
		RtfWriter writer = new RtfWriter(file.getPath());
		writer.setText("");
		RtfCell cell = new RtfCell();
		// Width 2 and colour 1 appear as \brdrw20 and \brdrcf1.
		cell.setBorderTop(new RtfBorder(RtfBorder.DASH, 2, 1));
		// A NONE border writes no \clbrdrb, as the assertion below checks.
		cell.setBorderBottom(new RtfBorder(RtfBorder.NONE, 1, 0));
		cell.setBorderLeft(new RtfBorder());
		cell.setBorderRight(new RtfBorder());
		cell.setDiagonalDown(new RtfBorder(RtfBorder.NONE, 1, 0));
		cell.setDiagonalUp(new RtfBorder(RtfBorder.NONE, 1, 0));
		// The edge 100 is written as \cellx3000.
		cell.setCellX(100);
		cell.setWidth(50);
		// The tab becomes "\tab " and the backslash is doubled.
		cell.setText("Total\t1\\2");
		cell.writeCell(writer);
		writer.close();

		String rtf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		assertTrue(rtf.contains("\\clbrdrt\\brdrdash\\brdrw20\\brdrcf1"), rtf);
		assertTrue(!rtf.contains("\\clbrdrb"), rtf);
		assertTrue(rtf.contains("\\cellx3000"), rtf);
		assertTrue(rtf.contains("Total\\tab 1\\\\2\\cell"), rtf);
	}
}
