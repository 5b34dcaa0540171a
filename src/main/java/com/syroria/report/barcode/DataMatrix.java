package com.syroria.report.barcode;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Renders an ECC 200 DataMatrix symbol. ZXing turns the data into codewords and adds the error
 * correction; CodewordPlacer places them, and the finder and clock patterns are drawn around each
 * data region here.
 */
public class DataMatrix extends Canvas implements Serializable {

	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;
	private static final int ALIGN_BOTTOM = 2;

	private String code = "";
	/** "SQUARE" or "RECTANGLE" forces that symbol shape; anything else takes the smallest symbol. */
	private String subType;
	private Color barColor;
	private int halign = ALIGN_CENTER;
	private int valign = ALIGN_CENTER;
	private int width;
	private int height;
	/** Size of one module before scaling. */
	private int dotPixels = 3;
	/** Character set that turns the text into the encoded bytes. */
	private String encodeMode = "UTF-8";

	public DataMatrix(int w, int h, Color fgcolor) {
		width = w;
		height = h;
		barColor = fgcolor;
	}

	public DataMatrix(String subtype, Color fgcolor, int horzAlign, int vertAlign, int w, int h, String input) {
		subType = subtype;
		barColor = fgcolor;
		halign = horzAlign;
		valign = vertAlign;
		width = w;
		height = h;
		code = input;
	}

	public void setCode(String v) {
		code = v;
	}

	public void setBarColor(Color color) {
		barColor = color;
	}

	/** Alignment index vAlign * 3 + hAlign. */
	public void setAlign(int align) {
		// 5 gives halign 2 (right) and valign 1 (centre); 0 is left and top.
		halign = align % 3;
		valign = align / 3;
	}

	public void setDotPixels(int v) {
		dotPixels = v;
	}

	public void setEncodeMode(String v) {
		encodeMode = v;
	}

	/**
	 * Answers the symbol as rows of modules (true = dark), or null when there is no data or it does
	 * not fit the largest symbol.
	 */
	private boolean[][] encode() {
		if (code == null || code.length() == 0)
			return null;
		try {
			// This gives one char per byte, from 0 to 255, which is how the high-level encoder
			// reads it. An unknown encodeMode throws here, and the symbol is not painted.
			String msg = new String(code.getBytes(encodeMode), StandardCharsets.ISO_8859_1);
			SymbolShapeHint shape = "SQUARE".equalsIgnoreCase(subType) ? SymbolShapeHint.FORCE_SQUARE
					: "RECTANGLE".equalsIgnoreCase(subType) ? SymbolShapeHint.FORCE_RECTANGLE : SymbolShapeHint.FORCE_NONE;
			String codewords = HighLevelEncoder.encodeHighLevel(msg, shape, null, null);
			// With the last argument true, a message too long for every symbol throws, and encode
			// answers null.
			SymbolInfo info = SymbolInfo.lookup(codewords.length(), shape, null, null, true);
			codewords = ErrorCorrection.encodeECC200(codewords, info);

			CodewordPlacer placer = new CodewordPlacer(this);
			placer.rows = info.getSymbolDataHeight();
			placer.cols = info.getSymbolDataWidth();
			// Holds only the data modules; the finder and clock patterns are added around them
			// below.
			placer.modules = new int[placer.rows * placer.cols];
			placer.fillMatrix();

			int mh = info.matrixHeight;
			int mw = info.matrixWidth;
			boolean[][] symbol = new boolean[info.getSymbolHeight()][info.getSymbolWidth()];
			for (int row = 0; row < symbol.length; row++) {
				for (int col = 0; col < symbol[row].length; col++) {
					// Position inside the data region with its two-module frame.
					int r = row % (mh + 2);
					int c = col % (mw + 2);
					boolean dark;
					// The L is tested first, so it wins over both clock tracks at the corners
					// where they meet it.
					if (r == mh + 1 || c == 0)
						dark = true; // solid L finder pattern
					else if (r == 0)
						dark = c % 2 == 0; // top clock track
					else if (c == mw + 1)
						dark = r % 2 == 1; // right clock track
					else {
						// Maps the symbol position to the data matrix, which has no frames. With
						// 14-module regions, symbol row 17 has r = 1 in region band 1, so it reads
						// data row 1 * 14 + 0 = 14.
						int v = placer.modules[((row / (mh + 2)) * mh + r - 1) * placer.cols + (col / (mw + 2)) * mw + c - 1];
						// v is codeword * 10 + bit (bit 1 = most significant); 1 marks the filled
						// corner, 0 a module no codeword reached.
						dark = v == 1 || (v > 1 && (codewords.charAt(v / 10 - 1) & (1 << (8 - v % 10))) != 0);
					}
					symbol[row][col] = dark;
				}
			}
			return symbol;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Paints the symbol into the box (x, y, w*ds, h*ds) after the alignment; nothing is painted when
	 * the data can't be encoded.
	 */
	public void paint(Graphics g, int x, int y, double ds, int w, int h) {
		// The box given here, not the constructor's size, is what the alignment uses.
		width = w;
		height = h;
		boolean[][] symbol = encode();
		if (symbol == null)
			return;
		int sw = dotPixels * symbol[0].length;
		int sh = dotPixels * symbol.length;
		int x1 = x;
		int y1 = y;
		if (halign == ALIGN_CENTER)
			x1 = (int) (x1 + ((width - sw) * ds) / 2);
		else if (halign == ALIGN_RIGHT)
			x1 = (int) (x1 + ((width - sw) * ds));
		if (valign == ALIGN_CENTER)
			y1 = (int) (y1 + ((height - sh) * ds) / 2);
		else if (valign == ALIGN_BOTTOM)
			y1 = (int) (y1 + ((height - sh) * ds));

		g.setColor(barColor);
		for (int row = 0; row < symbol.length; row++)
			for (int col = 0; col < symbol[row].length; col++)
				if (symbol[row][col])
					g.fillRect((int) Math.ceil(x1 + col * dotPixels * ds), (int) Math.ceil(y1 + row * dotPixels * ds),
							(int) Math.ceil(dotPixels * ds), (int) Math.ceil(dotPixels * ds));
	}

	public Object clone() {
		DataMatrix d = new DataMatrix(subType, barColor, halign, valign, width, height, code);
		// These two are not constructor arguments, so they are copied here.
		d.setDotPixels(dotPixels);
		d.setEncodeMode(encodeMode);
		return d;
	}
}
