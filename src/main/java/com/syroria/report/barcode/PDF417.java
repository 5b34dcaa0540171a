package com.syroria.report.barcode;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Renders a PDF417 symbol; ZXing encodes the data (error correction level 2). The module width is
 * the largest whole number of pixels with which the symbol fits the width of the box, and a row is
 * three modules high times the height scale.
 */
public class PDF417 extends Canvas implements Serializable {

	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;
	private static final int ALIGN_BOTTOM = 2;

	private String code = "";
	private Color barColor;
	private int halign = ALIGN_CENTER;
	private int valign = ALIGN_CENTER;
	private int width;
	private int height;
	private double heightScale = 1.0;

	public PDF417(int w, int h, Color fgcolor) {
		width = w;
		height = h;
		barColor = fgcolor;
	}

	public PDF417(Color fgcolor, int horzAlign, int vertAlign, int w, int h, String input) {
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
		halign = align % 3;
		valign = align / 3;
	}

	public void setHeightScale(double v) {
		heightScale = v;
	}

	/** Paints the symbol into the box; nothing is painted when the data can't be encoded. */
	public void paint(Graphics g, int x, int y, double ds, int w, int h) {
		width = w;
		height = h;
		// Empty or null data paints nothing, and ZXing is not called.
		if (code == null || code.length() == 0)
			return;
		byte[][] rows;
		try {
			com.google.zxing.pdf417.encoder.PDF417 encoder = new com.google.zxing.pdf417.encoder.PDF417();
			encoder.generateBarcodeLogic(code, 2);
			rows = encoder.getBarcodeMatrix().getMatrix();
		} catch (Exception e) {
			return;
		}
		// Every row has this many modules, start and stop patterns included.
		int modules = rows[0].length;
		// The widest whole module that fits: width 200 at scale 1.5 over 120 modules gives 2
		// pixels. It is never below 1, so a box that is too narrow is overflowed.
		int mw = Math.max(1, (int) (width * ds / modules));
		// Each row is 3 modules high; with mw 2 and heightScale 1.5 that is 9 pixels.
		int rh = Math.max(1, (int) Math.round(mw * 3 * heightScale));
		int sw = mw * modules;
		int sh = rh * rows.length;
		int x1 = x;
		int y1 = y;
		if (halign == ALIGN_CENTER)
			x1 += (int) (width * ds - sw) / 2;
		else if (halign == ALIGN_RIGHT)
			x1 += (int) (width * ds - sw);
		if (valign == ALIGN_CENTER)
			y1 += (int) (height * ds - sh) / 2;
		else if (valign == ALIGN_BOTTOM)
			y1 += (int) (height * ds - sh);

		g.setColor(barColor);
		// ZXing answers the rows bottom up. Runs of dark modules are painted as one bar.
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < modules; c++) {
				if (rows[r][c] != 1)
					continue;
				int start = c;
				// c ends on the last dark module of the run, and the for loop steps past it.
				while (c + 1 < modules && rows[r][c + 1] == 1)
					c++;
				// With 10 rows, row 0 goes into band 9, the lowest.
				g.fillRect(x1 + start * mw, y1 + (rows.length - 1 - r) * rh, (c - start + 1) * mw, rh);
			}
		}
	}

	public Object clone() {
		PDF417 p = new PDF417(barColor, halign, valign, width, height, code);
		p.setHeightScale(heightScale);
		return p;
	}
}
