package hwp.render;

import java.awt.Graphics2D;
import java.util.Hashtable;
import app.expr.node.LineProperty;

import app.table.Hwp3Reader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes a page the way hwp.render.HwpGraphics and ReportGraphics drive RecordWriter (page
 * header, a text box, a two-cell table, a picture) and reads the file back as an HWP 3 reader
 * walks it.
 */
class HwpGraphicsTest {
	@TempDir
	Path dir;

	@Test
	void writesTextTableAndPictureAsHwp3() throws Exception {
		Path file = dir.resolve("page.hwp");
		HwpGraphics hwp = new HwpGraphics(file.toString(), 595, 842, 30, 30, 30, 30);
		hwp.setTransparent(true);
		ReportGraphics g = (ReportGraphics)hwp.createGraphics();
		hwp.finish();
		g.setFont("돋움", 1, 10);
		g.setVerticalAlign(1);
		g.setUnderlined(true);
		Hashtable borders = new Hashtable();
		borders.put("T", new LineProperty());
		g.applyBorders(borders);
		g.clearText();
		g.appendLine("한글 Text");
		g.appendLine("둘째\n");
		g.drawTextWithData(10, 10, 100, 20, g.readText(), "", 2, 1, 1, 1, 1);
		g.setBackground(java.awt.Color.RED);
		g.drawText(110, 10, 100, 20, "ABC");
		g.drawText(10, 30, 200, 20, "표");
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "PNG", png);
		g.drawImageCell(10, 70, 20, 20, image, 0);
		g.flush();
		hwp.save();
		Hwp3Reader r = new Hwp3Reader(file);
		byte[] data = r.data;

		assertEquals("HWP Document File V3.00 \u001a\u0001\u0002\u0003\u0004\u0005", new String(data, 0, 30, "ISO-8859-1"));
		assertEquals(842 * 25, r.u16At(36));
		assertEquals(0, r.u16At(30 + 126));
		r.pos = 30 + 128 + 1008;
		for (int kind = 0; kind < 7; kind++) {
			List<String> faces = new ArrayList<>();
			for (int n = r.u16(); n > 0; n--, r.pos += 40)
				faces.add(r.johab(Arrays.copyOfRange(data, r.pos, r.pos + 40)));
			assertEquals(Arrays.asList("바탕", "굴림", "궁서", "돋움"), faces);
		}
		int styles = r.u16();
		assertEquals("바탕글", r.johab(Arrays.copyOfRange(data, r.pos, r.pos + 20)));
		r.pos += styles * (20 + 31 + 187);

		r.paragraphs(true);
		assertEquals(Arrays.asList("", "한글 Text", "둘째", "표", "ABC", "", ""), r.texts);
		assertEquals(1, r.u32());
		int length = r.u32();
		assertEquals(r.pictures.get(0), r.johab(Arrays.copyOfRange(data, r.pos, r.pos + 16)));
		assertArrayEquals(png.toByteArray(), Arrays.copyOfRange(data, r.pos + 32, r.pos + length));
	}
}
