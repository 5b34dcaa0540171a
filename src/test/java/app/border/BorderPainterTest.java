/*
 * Draws one cell's borders with BorderPainter.drawCellBorders into a white 100 by 100 image and
 * checks single pixels of one column. It checks that a 5-thick bottom border stays inside the 60
 * by 40 box at (10, 10). It also checks that the left side, given -1, is painted gray at row 30
 * only when the last argument is false.
 */
package app.border;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.expr.node.LineProperty;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class BorderPainterTest
{
	/**
	 * These are plain RGB values, and column masks each pixel with 0xFFFFFF because getRGB returns
	 * the alpha byte too.
	 */
	private static final int WHITE = 0xFFFFFF, BLACK = 0, GRAY = 0x969696;

	private static int[] column(boolean includeNull, int x)
	{
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 100);
		// Only top and bottom get 0 as first argument, with 1 and 5 as second, the bottom being
		// the thick line. The sides and both diagonals get -1.
		Hashtable borders = new Hashtable();
		borders.put("T", new LineProperty(0, 1, Color.black));
		borders.put("B", new LineProperty(0, 5, Color.black));
		borders.put("L", new LineProperty(-1, 1, Color.black));
		borders.put("R", new LineProperty(-1, 1, Color.black));
		borders.put("DU", new LineProperty(-1, 1, Color.black));
		borders.put("DD", new LineProperty(-1, 1, Color.black));
		BorderPainter.drawCellBorders(g, new Rectangle2D.Double(10, 10, 60, 40), borders, 1.0, includeNull);
		int[] col = new int[100];
		for (int y = 0; y < 100; y++)
			col[y] = img.getRGB(x, y) & 0xFFFFFF;
		return col;
	}

	@Test
	void thickBottomBorderStaysInsideTheBox()
	{
		int[] col = column(true, 40);
		assertEquals(BLACK, col[10]);
		assertEquals(WHITE, col[11]);
		// the stroke is moved up by ceil(5 / 2) - 1 = 2, so it ends on the box's last row
		assertEquals(WHITE, col[47]);
		assertEquals(BLACK, col[48]);
		assertEquals(BLACK, col[50]);
		assertEquals(WHITE, col[51]);
		assertEquals(WHITE, col[30]);
	}

	@Test
	void absentSideIsGrayOnlyWhenNotSkipped()
	{
		assertEquals(GRAY, column(false, 10)[30]);
		assertEquals(WHITE, column(true, 10)[30]);
	}
}
