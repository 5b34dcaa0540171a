package com.syroria.text;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Text file of the text export (.xls, .txt or .csv). Each page drawn into the TextGraphics2D is
 * written as lines: one line per distinct y, top to bottom, and on each line one field per
 * distinct x of the page, left to right, so the fields of one x stand in the same column on every
 * line. A ".csv" file separates the fields with commas, any other type with tabs. A field that
 * holds the separator, a quote or a line break is quoted, with its quotes doubled. The file is
 * written in the platform's default encoding.
 */
public class Document {

	private final Image image;
	private final char separator;
	private final BufferedWriter out;

	/**
	 * @param fileName   the path of the file to write, extension included
	 * @param image      the image whose graphics take the drawing calls; null when only
	 *                   drawItem is used
	 * @param exportType the export name ("Text", "TEXT_NO", "TEXT_DATA" ...); every name is written
	 *                   the same way
	 * @param type       the file type, ".xls", ".txt" or ".csv"; it picks the separator
	 */
	public Document(String fileName, Image image, String exportType, String type) {
		this.image = image;
		// Only ".csv", in any case, gets commas. ".xls", ".txt" and any other type get tabs.
		this.separator = ".csv".equalsIgnoreCase(type) ? ',' : '\t';
		try {
			// An I/O failure is rethrown unchecked, so callers need not declare IOException.
			out = new BufferedWriter(new FileWriter(fileName));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Graphics2D createGraphics2D() {
		return new TextGraphics2D(image);
	}

	/** Starts a new page: the texts of the previous page are dropped. */
	public void addPage(Graphics2D g) {
		((TextGraphics2D) g).lines.clear();
	}

	/** Writes the lines of the current page. */
	public void endPage(Graphics2D g) {
		TreeMap<Double, TreeMap<Double, String>> lines = ((TextGraphics2D) g).lines;
		// Columns are the distinct x values of the whole page, not of one line. A line with fewer
		// texts leaves empty fields where other lines have text.
		TreeSet<Double> columns = new TreeSet<Double>();
		for (Iterator<TreeMap<Double, String>> it = lines.values().iterator(); it.hasNext();) {
			columns.addAll(it.next().keySet());
		}
		for (Iterator<TreeMap<Double, String>> it = lines.values().iterator(); it.hasNext();) {
			TreeMap<Double, String> line = it.next();
			StringBuffer text = new StringBuffer();
			int column = 0;
			for (Iterator<Double> xs = line.keySet().iterator(); xs.hasNext();) {
				Double x = xs.next();
				// The field index is the number of page x values left of this x. With columns {10,
				// 50, 90} and a line holding only x=90, index is 2: two separators go first and
				// the text lands in the third field.
				int index = columns.headSet(x).size();
				// column counts the separators written so far. Nothing is added after the last
				// text, so lines may have different field counts.
				for (; column < index; column++) {
					text.append(separator);
				}
				text.append(quote(line.get(x)));
			}
			try {
				out.write(text.toString());
				out.newLine();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// Clearing after writing means a second endPage with no new drawing writes nothing.
		lines.clear();
	}

	public void close(Graphics2D g) {
		// dispose tolerates null graphics, so this also works in data mode.
		g.dispose();
		try {
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * field must not be null. drawItem stores null as "".
	 */
	private String quote(String field) {
		if (field.indexOf(separator) == -1 && field.indexOf('"') == -1
				&& field.indexOf('\n') == -1 && field.indexOf('\r') == -1) {
			return field;
		}
		return "\"" + field.replace("\"", "\"\"") + "\"";
	}
}
