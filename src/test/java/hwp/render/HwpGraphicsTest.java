package hwp.render;

import java.awt.Graphics2D;
import java.util.Hashtable;
import app.expr.node.LineProperty;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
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

	private byte[] data;
	private int pos;
	private final List<String> texts = new ArrayList<>();
	private final List<String> pictures = new ArrayList<>();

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
		data = Files.readAllBytes(file);

		assertEquals("HWP Document File V3.00 \u001a\u0001\u0002\u0003\u0004\u0005", new String(data, 0, 30, "ISO-8859-1"));
		assertEquals(842 * 25, u16At(36));
		assertEquals(0, u16At(30 + 126));
		pos = 30 + 128 + 1008;
		for (int kind = 0; kind < 7; kind++) {
			List<String> faces = new ArrayList<>();
			for (int n = u16(); n > 0; n--, pos += 40)
				faces.add(johab(Arrays.copyOfRange(data, pos, pos + 40)));
			assertEquals(Arrays.asList("바탕", "굴림", "궁서", "돋움"), faces);
		}
		int styles = u16();
		assertEquals("바탕글", johab(Arrays.copyOfRange(data, pos, pos + 20)));
		pos += styles * (20 + 31 + 187);

		paragraphs();
		assertEquals(Arrays.asList("", "한글 Text", "둘째", "표", "ABC", "", ""), texts);
		assertEquals(1, u32());
		int length = u32();
		assertEquals(pictures.get(0), johab(Arrays.copyOfRange(data, pos, pos + 16)));
		assertArrayEquals(png.toByteArray(), Arrays.copyOfRange(data, pos + 32, pos + length));
	}

	/** A paragraph list, up to its empty closing paragraph. */
	private void paragraphs() {
		while (true) {
			int reuseShape = u8();
			int count = u16();
			int lines = u16();
			int shapePerChar = u8();
			pos += 6 + 31;
			if (count == 0)
				return;
			pos += (reuseShape == 0 ? 187 : 0) + 14 * lines;
			for (int i = 0; shapePerChar != 0 && i < count; i++)
				if (u8() == 0)
					pos += 31;
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < count; i++) {
				int start = pos;
				int ch = u16();
				if (ch == 10) {
					int cells = u16At(start + 88);
					pos = start + 92 + cells * 27;
					for (int c = 0; c <= cells; c++)
						paragraphs();
					i += 3;
				} else if (ch == 11) {
					pictures.add(johab(Arrays.copyOfRange(data, start + 91, start + 91 + 256)));
					pos = start + 356;
					paragraphs();
					i += 3;
				} else if (ch != 13) {
					text.append(ch < 0x80 ? String.valueOf((char)ch) : new String(new byte[] { (byte)(ch >> 8), (byte)ch }, Charset.forName("x-Johab")));
				}
			}
			texts.add(text.toString());
		}
	}

	private String johab(byte[] field) {
		int end = 0;
		while (end < field.length && field[end] != 0)
			end++;
		return new String(field, 0, end, Charset.forName("x-Johab"));
	}

	private int u8() {
		return data[pos++] & 0xff;
	}

	private int u16() {
		pos += 2;
		return u16At(pos - 2);
	}

	private int u16At(int at) {
		return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
	}

	private int u32() {
		return u16() | u16() << 16;
	}
}
