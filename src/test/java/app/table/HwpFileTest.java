package app.table;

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
class HwpFileTest {
	@TempDir
	Path dir;

	private byte[] data;
	private int pos;
	private final List<String> texts = new ArrayList<>();
	private final List<String> pictures = new ArrayList<>();

	@Test
	void writesTextTableAndPictureAsHwp3() throws Exception {
		RecordWriter doc = new RecordWriter();
		doc.writeByte((byte)3);
		doc.writeHeaderShort((short)595);
		doc.writeShort((short)842);
		doc.writeRecordShort((short)30);
		doc.writeTagShort((short)782);
		doc.writeCountShort((short)30);
		doc.writeFlagShort((short)535);
		CodeTables.initTables();
		doc.nextRecord();

		doc.addFaceName(1, 10, 10, 100, 20, "한글 Text", 5, 0, new byte[] { 1, 1, 1, 1 }, (byte)0, "돋움", 0, 10);
		byte[] borders = { 1, 1, 1, 1 };
		CellData left = new CellData(10, 40, 100, 20, "표", 5, 1, borders, (byte)0, "굴림체", 0, 10, 0, "", 0, 0, 0, 0, (byte)0, (byte)7);
		CellData right = new CellData(110, 40, 100, 20, "A\nB", 2, 1, borders, (byte)0, "굴림체", 2, 10, 2, "", 1, 1, 1, 1, (byte)4, (byte)7);
		TableModel table = new TableModel();
		table.setRange(0, 0);
		table.setRange(1, 0);
		table.layout(new CellData[] { left, right }, 1, new int[] { 10, 110, 210 }, new int[] { 40, 60 });
		doc.addFontsFromList(1, table);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "PNG", png);
		doc.addFontData(1, 10, 70, 20, 20, "PNG", png.toByteArray(), png.size());

		Path file = dir.resolve("page.hwp");
		doc.saveToFile(file.toString());
		data = Files.readAllBytes(file);

		assertEquals("HWP Document File V3.00 \u001a\u0001\u0002\u0003\u0004\u0005", new String(data, 0, 30, "ISO-8859-1"));
		assertEquals(842 * 25, u16At(36));
		assertEquals(0, u16At(30 + 126));
		pos = 30 + 128 + 1008;
		for (int kind = 0; kind < 7; kind++) {
			List<String> faces = new ArrayList<>();
			for (int n = u16(); n > 0; n--, pos += 40)
				faces.add(johab(Arrays.copyOfRange(data, pos, pos + 40)));
			assertEquals(Arrays.asList("바탕", "굴림", "궁서", "돋움", "굴림체"), faces);
		}
		int styles = u16();
		assertEquals("바탕글", johab(Arrays.copyOfRange(data, pos, pos + 20)));
		pos += styles * (20 + 31 + 187);

		paragraphs();
		assertEquals(Arrays.asList("한글 Text", "", "표", "A", "B", "", "", ""), texts);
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
