package app.table;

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
class HwpFileTest {
	@TempDir
	Path dir;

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
			assertEquals(Arrays.asList("바탕", "굴림", "궁서", "돋움", "굴림체"), faces);
		}
		int styles = r.u16();
		assertEquals("바탕글", r.johab(Arrays.copyOfRange(data, r.pos, r.pos + 20)));
		r.pos += styles * (20 + 31 + 187);

		r.paragraphs(true);
		assertEquals(Arrays.asList("한글 Text", "", "표", "A", "B", "", "", ""), r.texts);
		assertEquals(Arrays.asList("250,250", "250,1000", "250,1750"), r.places);
		assertEquals(1, r.u32());
		int length = r.u32();
		assertEquals(r.pictures.get(0), r.johab(Arrays.copyOfRange(data, r.pos, r.pos + 16)));
		assertArrayEquals(png.toByteArray(), Arrays.copyOfRange(data, r.pos + 32, r.pos + length));
	}
}
