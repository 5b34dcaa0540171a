package app.table;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads an HWP 3 file back as an HWP 3 reader walks it: its paragraphs' texts, pictures and page breaks. */
public class Hwp3Reader {
	public final byte[] data;
	public int pos;
	public final List<String> texts = new ArrayList<>();
	public final List<String> pictures = new ArrayList<>();
	/** Each box's place on the page (x,y in HWP units), where a reader lays it out. */
	public final List<String> places = new ArrayList<>();
	/** The top-level paragraphs, without the closing one: the writer puts a page's items into one. */
	public int topParagraphs;

	public Hwp3Reader(Path file) throws IOException {
		data = Files.readAllBytes(file);
	}

	/** Skips the header, the face-name groups and the styles, then reads the paragraphs. */
	public Hwp3Reader readAll() {
		// Skips the fixed-size header blocks.
		pos = 30 + 128 + 1008;
		// Seven face-name groups, each made of a count and 40 bytes per name.
		for (int kind = 0; kind < 7; kind++) {
			int faces = u16();
			pos += 40 * faces;
		}
		int styles = u16();
		// Every style record has the same size.
		pos += styles * (20 + 31 + 187);
		paragraphs(true);
		return this;
	}

	/** A paragraph list, up to its empty closing paragraph. */
	public void paragraphs(boolean top) {
		while (true) {
			int reuseShape = u8();
			int count = u16();
			int lines = u16();
			int shapePerChar = u8();
			pos += 6 + 31;
			// The empty paragraph closes the list, and its header has already been read past.
			if (count == 0)
				return;
			if (top)
				topParagraphs++;
			// The shape block is missing when the previous one is reused; each line takes 14
			// bytes.
			pos += (reuseShape == 0 ? 187 : 0) + 14 * lines;
			// With per-character shapes each char has a flag byte, followed by 31 bytes only when
			// the flag is 0.
			for (int i = 0; shapePerChar != 0 && i < count; i++)
				if (u8() == 0)
					pos += 31;
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < count; i++) {
				int start = pos;
				// Code 13 ends the paragraph and is not added to the text. Codes below 0x80 are
				// ASCII; others are two-byte Johab codes with the high byte first.
				int ch = u16();
				// Codes 10 and 11 open a box whose x,y sit at fixed offsets from where its code
				// starts.
				if (ch == 10 || ch == 11)
					places.add(u16At(start + 70) + "," + u16At(start + 72));
				if (ch == 10) {
					int cells = u16At(start + 88);
					pos = start + 92 + cells * 27;
					// A box with n cells is followed by n + 1 paragraph lists.
					for (int c = 0; c <= cells; c++)
						paragraphs(false);
					// A box takes four character slots, so three more are skipped.
					i += 3;
				} else if (ch == 11) {
					pictures.add(johab(Arrays.copyOfRange(data, start + 91, start + 91 + 256)));
					pos = start + 356;
					paragraphs(false);
					i += 3;
				} else if (ch != 13) {
					text.append(ch < 0x80 ? String.valueOf((char)ch) : new String(new byte[] { (byte)(ch >> 8), (byte)ch }, Charset.forName("x-Johab")));
				}
			}
			texts.add(text.toString());
		}
	}

	public String johab(byte[] field) {
		// The name ends at its first zero byte, or runs to all 256 bytes when there is none.
		int end = 0;
		while (end < field.length && field[end] != 0)
			end++;
		return new String(field, 0, end, Charset.forName("x-Johab"));
	}

	public int u8() {
		return data[pos++] & 0xff;
	}

	public int u16() {
		pos += 2;
		return u16At(pos - 2);
	}

	public int u16At(int at) {
		// Little-endian.
		return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
	}

	public int u32() {
		// Java evaluates the left call first, so the low word is read first.
		return u16() | u16() << 16;
	}
}
