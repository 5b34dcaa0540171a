package com.syroria.report.barcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Renders a linear barcode with its text below the bars. Bar types:
 * 0 Code 39, 1 Code 39 full ASCII, 2 Interleaved 2 of 5, 3 Code 11, 4 Codabar, 5 MSI, 6 UPC-A,
 * 7 Industrial 2 of 5, 8 Matrix 2 of 5, 9 Code 93, 10 EAN-13, 11 EAN-8, 12 UPC-E, 13 Code 128,
 * 14 Code 93 full ASCII, 15 POSTNET, 16 PLANET, 17 UCC/EAN-128.
 * ZXing encodes the kinds it writes; Code 11, MSI, the two 2 of 5 kinds, POSTNET and PLANET are
 * encoded here. Data a kind can't take paints nothing.
 */
public class BarCode extends Canvas implements Serializable {

	/**
	 * 0 is left or top for both axes. ALIGN_RIGHT and ALIGN_BOTTOM share the value 2 because they
	 * apply to different axes.
	 */
	private static final int ALIGN_CENTER = 1;
	private static final int ALIGN_RIGHT = 2;
	private static final int ALIGN_BOTTOM = 2;

	/** Characters of Code 39 and Code 93 without the full ASCII extension. */
	private static final String BASIC_SET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
	/** Codabar characters in the order of their check sum values. */
	private static final String CODABAR_SET = "0123456789-$:/.+ABCD";
	/** Code 11 characters (0-9, '-') and start/stop as bar, space, bar, space, bar widths. */
	private static final String[] CODE11 = { "11112", "21112", "12112", "22111", "11212", "21211", "12211",
			"11122", "21121", "21111", "11211", "11221" };
	/** Narrow/wide pattern of each digit in the 2 of 5 kinds. */
	private static final String[] TWO_OF_FIVE = { "NNWWN", "WNNNW", "NWNNW", "WWNNN", "NNWNW", "WNWNN", "NWWNN",
			"NNNWW", "WNNWN", "NWNWN" };
	/** Full (1) and half (0) height bars of each POSTNET digit; PLANET swaps them. */
	private static final String[] POSTNET = { "11000", "00011", "00101", "00110", "01001", "01010", "01100",
			"10001", "10010", "10100" };

	/**
	 * These are public and copied by clone. A new setting must be added there too.
	 */
	public char CODABARStartChar = 'A';
	public char CODABARStopChar = 'B';
	/** 1 adds the modulo 16 check character to a Codabar symbol. */
	public int CODABARCheckSum = 1;

	private int barType;
	/** For Code 128, "A", "B" or "C" keeps the symbol in that code set. */
	private String subType = "";
	private String code = "1234567890";
	private Color barColor;
	/** The item paints the background; it is kept for clone. */
	private Color backColor;
	private Color fontColor = Color.black;
	private Font font;
	private int halign = ALIGN_CENTER;
	private int valign = ALIGN_CENTER;
	private int width;
	private int height;
	private boolean textVisible = true;
	/** Share of the box width that the bars may take. */
	private double barWidthScale = 1.0;
	/** 0: the bars fill the height of the box; else they are at most 0.6 of their width tall. */
	private int barHeightOption = 0;

	public BarCode(int w, int h, Color fgcolor, Font f) {
		width = w;
		height = h;
		barColor = fgcolor;
		font = f;
	}

	public BarCode(int type, String subtype, Color fgcolor, Color bgcolor, Color fcolor, Font f, int horzAlign,
			int vertAlign, int w, int h, String input, boolean visible) {
		barType = type;
		subType = subtype;
		barColor = fgcolor;
		backColor = bgcolor;
		fontColor = fcolor;
		font = f;
		halign = horzAlign;
		valign = vertAlign;
		width = w;
		height = h;
		code = input;
		textVisible = visible;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String v) {
		code = v;
	}

	public void setBarType(int v) {
		barType = v;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String v) {
		subType = v;
	}

	public void setBarColor(Color color) {
		barColor = color;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public int[] getFontColorInts() {
		// Throws when fontColor is null.
		return new int[] { fontColor.getRed(), fontColor.getGreen(), fontColor.getBlue() };
	}

	public void setFontColor(Color color) {
		fontColor = color;
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setFontName(String name) {
		// Keeps the style and size of the current font, or of the default font when none is set.
		font = new Font(name, getTextFont().getStyle(), getTextFont().getSize());
	}

	public void setFontSize(int size) {
		// The float overload of deriveFont sets the size; the int overload used in setFontStyle
		// sets the style.
		font = getTextFont().deriveFont((float) size);
	}

	public void setFontStyle(int style) {
		font = getTextFont().deriveFont(style);
	}

	private Font getTextFont() {
		// The default font is not stored, so font stays null until a setter assigns one.
		return font != null ? font : new Font("Dialog", Font.PLAIN, 10);
	}

	public boolean getTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean v) {
		textVisible = v;
	}

	/** Alignment index vAlign * 3 + hAlign. */
	public void setAlign(int align) {
		// 5 gives right (2) horizontally and centre (1) vertically.
		halign = align % 3;
		valign = align / 3;
	}

	public void setBarWidthScale(double v) {
		barWidthScale = v;
	}

	public void setBarHeightOption(int v) {
		barHeightOption = v;
	}

	public void setCODABARStartChar(char c) {
		CODABARStartChar = c;
	}

	public void setCODABARStopChar(char c) {
		CODABARStopChar = c;
	}

	/**
	 * Answers the modules from left to right: '0' space, '2' full bar, '1' half-height bar; null
	 * when the kind can't take the data.
	 */
	private String encode() {
		// Empty data paints nothing, even with the text visible.
		if (code == null || code.length() == 0)
			return null;
		String data = code;
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		OneDimensionalCodeWriter writer;
		switch (barType) {
		case 0:
		case 9:
			// Checked here so that lower case and the full ASCII characters stay out of the basic
			// kinds.
			for (int i = 0; i < data.length(); i++)
				if (BASIC_SET.indexOf(data.charAt(i)) < 0)
					return null;
			writer = barType == 0 ? new Code39Writer() : new Code93Writer();
			break;
		case 1:
			writer = new Code39Writer();
			break;
		case 14:
			writer = new Code93Writer();
			break;
		case 2:
			// Interleaved 2 of 5 takes digit pairs: an odd count gets a leading zero.
			if (data.length() % 2 == 1)
				data = "0" + data;
			writer = new ITFWriter();
			break;
		case 4:
			// The start character is added before the sum is taken, so the check covers start,
			// data and stop. Start A, data "1" and stop B give 16 + 1 + 17 = 34, and the check
			// character is '.' (14), which brings the total to 48.
			data = Character.toUpperCase(CODABARStartChar) + data;
			if (CODABARCheckSum == 1) {
				int sum = CODABAR_SET.indexOf(Character.toUpperCase(CODABARStopChar));
				for (int i = 0; i < data.length(); i++)
					sum += CODABAR_SET.indexOf(data.charAt(i));
				data += CODABAR_SET.charAt((16 - sum % 16) % 16);
			}
			data += Character.toUpperCase(CODABARStopChar);
			writer = new CodaBarWriter();
			break;
		case 6:
			// UPC-A is EAN-13 with a leading zero.
			data = "0" + data;
			writer = new EAN13Writer();
			break;
		case 10:
			writer = new EAN13Writer();
			break;
		case 11:
			writer = new EAN8Writer();
			break;
		case 12:
			writer = new UPCEWriter();
			break;
		case 13:
			// Any other subType lets Code128Writer choose the code sets.
			if ("A".equals(subType) || "B".equals(subType) || "C".equals(subType))
				hints.put(EncodeHintType.FORCE_CODE_SET, subType);
			writer = new Code128Writer();
			break;
		case 17:
			// Marks the symbol as GS1, which makes it UCC/EAN-128.
			hints.put(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
			writer = new Code128Writer();
			break;
		default:
			return encodeOwn(data);
		}
		try {
			boolean[] modules = writer.encode(data, hints);
			StringBuilder sb = new StringBuilder(modules.length);
			for (int i = 0; i < modules.length; i++)
				sb.append(modules[i] ? '2' : '0');
			return sb.toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The kinds ZXing does not write. */
	private String encodeOwn(String data) {
		StringBuilder sb = new StringBuilder();
		switch (barType) {
		case 3: {
			// Code 11: check character C, and K as well from ten characters on.
			int[] v = new int[data.length() + 2];
			for (int i = 0; i < data.length(); i++) {
				char ch = data.charAt(i);
				if (ch != '-' && (ch < '0' || ch > '9'))
					return null;
				// '-' takes the value 10, which is also its index in CODE11.
				v[i] = ch == '-' ? 10 : ch - '0';
			}
			int n = data.length();
			// C is weighted 1-10 from the right. K is taken over the data and C together, with
			// weights 1-9.
			v[n] = code11Check(v, n, 10);
			n++;
			if (data.length() >= 10) {
				v[n] = code11Check(v, n, 9);
				n++;
			}
			// CODE11[11] is both start and stop. Each character but the stop is followed by a
			// narrow space.
			appendWidths(sb, CODE11[11] + "1");
			for (int i = 0; i < n; i++)
				appendWidths(sb, CODE11[v[i]] + "1");
			appendWidths(sb, CODE11[11]);
			return sb.toString();
		}
		case 5: {
			// MSI with its modulo 10 (Luhn) check digit; a 1 bit is a wide bar, a 0 bit a narrow one.
			if (!isDigits(data))
				return null;
			int sum = 0;
			for (int i = data.length() - 1, k = 0; i >= 0; i--, k++) {
				// Every second digit from the right, starting with the last, is doubled and its
				// digits are added: "1234" gives 8 + 3 + 4 + 1 = 16, so the check digit is 4.
				int d = (data.charAt(i) - '0') * (k % 2 == 0 ? 2 : 1);
				sum += d / 10 + d % 10;
			}
			String digits = data + (10 - sum % 10) % 10;
			// The start is a wide bar and a narrow space; the stop is "121". Wide is two modules,
			// narrow is one.
			appendWidths(sb, "21");
			for (int i = 0; i < digits.length(); i++)
				for (int bit = 3; bit >= 0; bit--)
					appendWidths(sb, ((digits.charAt(i) - '0') >> bit & 1) == 1 ? "21" : "12");
			appendWidths(sb, "121");
			return sb.toString();
		}
		case 7:
			// Industrial 2 of 5: the digits are in the bars only, each followed by a narrow space.
			if (!isDigits(data))
				return null;
			// Wide elements are three modules and narrow ones one. The start and the stop are
			// fixed width patterns.
			appendWidths(sb, "313111");
			for (int i = 0; i < data.length(); i++) {
				String p = TWO_OF_FIVE[data.charAt(i) - '0'];
				for (int j = 0; j < 5; j++)
					appendWidths(sb, p.charAt(j) == 'W' ? "31" : "11");
			}
			appendWidths(sb, "31113");
			return sb.toString();
		case 8:
			// Matrix 2 of 5: three bars and two spaces per digit, then a narrow space.
			if (!isDigits(data))
				return null;
			appendWidths(sb, "411111");
			for (int i = 0; i < data.length(); i++)
				appendWidths(sb, TWO_OF_FIVE[data.charAt(i) - '0'].replace('N', '1').replace('W', '3') + "1");
			appendWidths(sb, "41111");
			return sb.toString();
		case 15:
		case 16: {
			// POSTNET and PLANET: a frame bar, the digits and a check digit that brings the sum to a
			// multiple of ten, a frame bar.
			if (!isDigits(data))
				return null;
			int sum = 0;
			for (int i = 0; i < data.length(); i++)
				sum += data.charAt(i) - '0';
			// For "12345" the sum is 15, so the check digit is 5.
			String digits = data + (10 - sum % 10) % 10;
			sb.append("20");
			for (int i = 0; i < digits.length(); i++) {
				String p = POSTNET[digits.charAt(i) - '0'];
				for (int j = 0; j < 5; j++)
					sb.append((p.charAt(j) == '1') == (barType == 15) ? "20" : "10");
			}
			sb.append('2');
			return sb.toString();
		}
		default:
			return null;
		}
	}

	/** Code 11 check value over the first n values, weights 1..maxWeight from the right. */
	private static int code11Check(int[] v, int n, int maxWeight) {
		int sum = 0;
		// The weight runs 1, 2, ..., maxWeight and then starts again at 1.
		for (int i = n - 1, w = 1; i >= 0; i--, w = w % maxWeight + 1)
			sum += v[i] * w;
		return sum % 11;
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return false;
		return true;
	}

	/** Appends elements given as module widths, alternately bar and space, starting with a bar. */
	private static void appendWidths(StringBuilder sb, String widths) {
		for (int i = 0; i < widths.length(); i++)
			for (int n = widths.charAt(i) - '0'; n > 0; n--)
				sb.append(i % 2 == 0 ? '2' : '0');
	}

	/**
	 * Paints the bars and, if visible, the text centred below them into the box (x, y, w*ds, h*ds).
	 * The module width is the largest whole number of pixels with which the bars fit their share of
	 * the box width.
	 */
	public void paint(Graphics g, int x, int y, double ds, int w, int h) {
		// The box given here replaces the size set at construction.
		width = w;
		height = h;
		String bars = encode();
		if (bars == null)
			return;
		// Whole pixels keep every module the same width: a 200 px box with 95 modules gives 2 px
		// modules, 190 px of bars. The module width is never below one pixel.
		int mw = Math.max(1, (int) (width * ds * barWidthScale / bars.length()));
		int sw = mw * bars.length();
		Font f = null;
		FontMetrics fm = null;
		int textH = 0;
		if (textVisible) {
			// The text font is scaled by ds together with the box.
			f = getTextFont().deriveFont((float) (getTextFont().getSize2D() * ds));
			fm = g.getFontMetrics(f);
			textH = fm.getHeight();
		}
		// The text height is taken out of the box first, so the bars and the text fit in it
		// together.
		int barH = (int) (height * ds) - textH;
		if (barHeightOption != 0)
			barH = Math.min(barH, (int) (sw * 0.6));
		int x1 = x;
		int y1 = y;
		if (halign == ALIGN_CENTER)
			x1 += (int) (width * ds - sw) / 2;
		else if (halign == ALIGN_RIGHT)
			x1 += (int) (width * ds - sw);
		if (valign == ALIGN_CENTER)
			y1 += (int) (height * ds - barH - textH) / 2;
		else if (valign == ALIGN_BOTTOM)
			y1 += (int) (height * ds - barH - textH);

		g.setColor(barColor);
		for (int i = 0; i < bars.length(); i++) {
			char m = bars.charAt(i);
			if (m == '0')
				continue;
			int start = i;
			// A run of equal modules is filled as one rectangle; full and half bars next to each
			// other stay separate runs.
			while (i + 1 < bars.length() && bars.charAt(i + 1) == m)
				i++;
			// Half-height bars stand on the same base line as the full ones.
			int bh = m == '2' ? barH : barH * 2 / 5;
			g.fillRect(x1 + start * mw, y1 + barH - bh, (i - start + 1) * mw, bh);
		}
		if (textVisible) {
			g.setColor(fontColor);
			g.setFont(f);
			// The text is code as given, without added check characters or leading zeros, centred
			// under the bars rather than the box.
			g.drawString(code, x1 + (sw - fm.stringWidth(code)) / 2, y1 + barH + fm.getAscent());
		}
	}

	/**
	 * The settings that are not constructor arguments are copied one by one below.
	 */
	public Object clone() {
		BarCode b = new BarCode(barType, subType, barColor, backColor, fontColor, font, halign, valign, width, height,
				code, textVisible);
		b.barWidthScale = barWidthScale;
		b.barHeightOption = barHeightOption;
		b.CODABARStartChar = CODABARStartChar;
		b.CODABARStopChar = CODABARStopChar;
		b.CODABARCheckSum = CODABARCheckSum;
		return b;
	}
}
