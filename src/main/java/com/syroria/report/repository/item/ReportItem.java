/*
 * Holds one report item's place, value, font, colours, margins, border lines and flags, and the
 * text drawing, text measuring, image scaling and form XML writing built on them. Drawing first
 * asks checkDrawing whether to draw at all. The text helpers then set the item's font on the
 * Graphics2D, lay the text out with TextLayout2 when style runs are set or with TextLayoutEngine
 * otherwise, and put the old font back. Measuring (lines, textHeight, getExpandspace,
 * getAdjustFontSize) breaks the value into lines by character width inside the margins, and
 * getExpandspace keeps its result in expandSpace. getItemXml and addTextStyle reach the current
 * template through ubiviewer, so setUbiViewer must be called before either of them.
 */
package com.syroria.report.repository.item;

import app.border.FontFactory;
import app.border.ImageUtil;
import app.border.UnicodeCodec;
import app.border.XmlAttributes;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.node.CellFormat;
import app.expr.node.FontStyle;
import app.expr.node.ItemList;
import app.expr.node.NameValuePair;
import app.expr.node.ReportTemplate;
import app.report.ReportComponent;
import app.expr.node.LineProperty;
import app.textlayout.TextStyle;
import app.util.TextRenderer;
import com.syroria.report.preview.UbiViewer;
import hatch.Renderable;
import hatch.TextLayout2;
import hatch.TextLayoutEngine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import org.jdom.Element;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of the report items: holds the item's place, value, format, colours, font, text layout,
 * lines and flags, and the text drawing the items share on every drawing surface. The drawing
 * surfaces that collect text (URF, HWP, PPTX ...) receive the text through drawString, so the
 * same text helpers serve them and the plain Graphics2D.
 */
public class ReportItem implements Cloneable {

	/**
	 * Viewer whose currentReport getItemXml and addTextStyle use. None of the shown constructors
	 * set it, so it stays null until setUbiViewer is called.
	 */
	protected UbiViewer ubiviewer;

	// image state of the image items: the loaded picture, the picture scaled for drawing and its size
	protected Image originImg = null;
	/**
	 * The copy of originImg made by applyResizeImage; imgwidth and imgheight are its computed
	 * size, at least 1 each while a picture is loaded.
	 */
	protected Image img = null;
	protected int imgwidth = 0;
	protected int imgheight = 0;
	/**
	 * When true, applyResizeImage sizes the picture from its own width and height instead of from
	 * the item's box.
	 */
	protected boolean originalSize = false;
	/**
	 * Used only when originalSize is false: it keeps the picture's proportions by fitting it
	 * inside the box.
	 */
	protected boolean fixedRate = false;

	private String id = "";
	private String type = "";
	private String itemtype = "";
	private String printType = "";
	private String columnName = "";
	private String columnType = "";
	private String columnInfo = "";

	private Point startPoint = new Point(0, 0);
	private Point endPoint = new Point(0, 0);
	/**
	 * Only stored and handed out through getRect and setRect; no shown code derives it from the
	 * points. clone copies it when it is present.
	 */
	private Rectangle2D.Double rect = null;

	private String value = "";
	/**
	 * The long constructors set it to the same string as value. setValue changes value only, so
	 * orgValue keeps the first value until setOrgValue is called.
	 */
	private String orgValue = "";
	private String format = "";
	private String mask = "";
	/**
	 * Runs drawn by drawHtmlstringChained; drawHTMLstring draws only the elements that are
	 * TextStyle objects.
	 */
	private Vector valueHtml = null;
	private Vector valueTable = null;
	/**
	 * Painted behind the HTML runs, and only when it is set and the item is not transparent.
	 */
	private Color bodybgcolor = null;
	/**
	 * Parsed expressions by property key. getItemXml writes an Expr child only for keys that also
	 * have a text in expressionTexts.
	 */
	private Hashtable expressions = new Hashtable();
	private Hashtable expressionTexts = new Hashtable();
	private boolean load = false;
	private boolean chainedskipflag = false;
	private boolean isPageSkip = false;
	private String sqlid = "";
	private String initMergeExpr = "";
	/**
	 * Height taken from the points at construction. Later setHeight or setEndPoint calls leave it
	 * unchanged.
	 */
	private int orgHeight = 0;
	// how much the item grew past its own height at the last getExpandspace
	public int expandSpace = 0;

	private Color foreground = Color.black;
	private Color background = Color.white;
	private boolean transparent = true;
	/**
	 * A non-zero value brightens the scaled picture in applyResizeImage, except for animated GIFs.
	 */
	private int brightness = 0;

	/**
	 * The last Font given to setFont. Drawing and getFont build a fresh font from fontName,
	 * fontStyle and fontSize instead, so the size setters take effect without touching this field.
	 */
	private Font font = null;
	private String fontName = "";
	private int fontStyle = Font.PLAIN;
	private int fontSize = 10;
	/**
	 * Written to the form XML. getAdjustFontSize decides from its own parameter, not from this
	 * field.
	 */
	private int autofont = 0;
	private boolean autosize = false;
	private boolean autoFit = false;
	// width of the characters in percent of their own width (autofit narrows it)
	private int textWidth = 100;
	private int minTextWidth = 100;

	private boolean underlined = false;
	private boolean strike = false;
	private int hAlign = 0;
	private int vAlign = 0;
	/**
	 * Null or empty values passed to the long constructor keep "H".
	 */
	private String textDirection = "H";
	/**
	 * layoutText passes it to the layout through setIndent.
	 */
	private int textDirection2 = 0;
	/**
	 * When off, lines() keeps each newline-separated line whole, and getAdjustFontSize also checks
	 * each line's width against the box.
	 */
	private boolean wordWrap = true;
	/**
	 * Added to every line's height in textHeight and handed to both layouts.
	 */
	private int lineSpace = 0;
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	/**
	 * Per-range font runs. When it holds at least one run, layoutText draws with TextLayout2
	 * instead of TextLayoutEngine.
	 */
	private CellFormat textStyle = null;
	// the text style runs as expressions (attribute name, expression), evaluated by addTextStyle
	private ItemList textStyleExprInfo = null;
	private boolean htmlCodeProc = false;

	/**
	 * Side key (T, B, L, R, DU, DD) to LineProperty. Because whole tables are taken from callers,
	 * other value types can appear; the line getters skip them with instanceof.
	 */
	private Hashtable borderProps = new Hashtable();
	private int thickness = 1;
	private int linetype = 0;
	private int linedir = 0;
	private int arrowStartType = 0;
	private int arrowEndType = 0;
	private int arrowSize = 0;
	private int edgeType = 0;
	private int edgeWidth = 0;

	private boolean isPreview = true;
	/**
	 * checkDrawing returns this flag when drawing on printer graphics.
	 */
	private boolean isPrint = true;
	private boolean iseditable = false;
	private boolean linked = false;
	private boolean istableitem = false;
	private boolean visible = true;
	private boolean gifani = false;
	private boolean isMerge = false;
	private String linkStyle = "";
	private String linkFileName = "";
	/**
	 * Written to the form XML as one LinkArg child for each key.
	 */
	private Hashtable linkArgs = new Hashtable();
	private String exportLinkFileName = "";
	private String exportLinkArgs = "";
	/**
	 * A non-empty title makes getIsBrivovik true.
	 */
	private String brivovikTitle = "";

	/**
	 * The item files' constructors take these slots under the same names; the order followed here
	 * is the one their callers fill (CrossTabComponent, the converters): item type first, then the
	 * id, and the border lines in the thirtieth place.
	 */
	public ReportItem(String type, String id, Point startPoint, Point endPoint, Color foreground,
			Hashtable expressions, boolean visible, Color background, boolean transparent,
			String value, Font font, int hAlign, int vAlign, boolean underlined, boolean strike,
			boolean wordWrap, int linetype, int thickness, int textDirection2, String columnName,
			String columnType, String itemtype, String format, int edgeType, boolean istableitem,
			String brivovikTitle, Hashtable linkArgs, String linkStyle, String textDirection,
			Hashtable borderProps, int autofont) {
		// The seven-argument constructor runs first and sets the points, orgHeight, colours and
		// font. The assignments below then replace the defaults.
		this(type, id, startPoint, endPoint, foreground, background, font);
		setExpressions(expressions);
		this.visible = visible;
		this.transparent = transparent;
		this.value = nvl(value);
		this.orgValue = this.value;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
		this.underlined = underlined;
		this.strike = strike;
		this.wordWrap = wordWrap;
		this.linetype = linetype;
		this.thickness = thickness;
		this.textDirection2 = textDirection2;
		this.itemtype = nvl(itemtype);
		this.format = nvl(format);
		this.columnName = nvl(columnName);
		this.columnType = nvl(columnType);
		this.edgeType = edgeType;
		this.istableitem = istableitem;
		this.brivovikTitle = nvl(brivovikTitle);
		// A null table keeps the default empty one, so getItemXml and clone can walk and clone it
		// without a null check.
		if (linkArgs != null)
			this.linkArgs = linkArgs;
		this.linkStyle = nvl(linkStyle);
		if (textDirection != null && textDirection.length() > 0)
			this.textDirection = textDirection;
		// Null keeps the default empty table; a given table is stored as it is, not copied.
		if (borderProps != null)
			this.borderProps = borderProps;
		this.autofont = autofont;
	}

	public ReportItem(String type, String id, Point startPoint, Point endPoint, Color foreground,
			Color background, Font font) {
		// Null points keep (0,0), null colours keep black on white, and a null font leaves the
		// name empty and the size at 10.
		this.type = nvl(type);
		this.id = nvl(id);
		setStartPoint(startPoint);
		setEndPoint(endPoint);
		// Read only after both points are set. With null points the height is 0.
		orgHeight = getHeight();
		if (foreground != null)
			this.foreground = foreground;
		if (background != null)
			this.background = background;
		initFont(font);
	}

	public ReportItem(String type, String id, Point startPoint, Point endPoint, Color foreground,
			boolean isPreview, boolean iseditable, String linkFileName, Hashtable linkArgs,
			String linkStyle, Color background, boolean isPrint, Hashtable borderProps,
			String value, Font font, int hAlign, int vAlign, Hashtable expressions) {
		// Geometry, colours and font come from the seven-argument constructor; the print, edit and
		// link settings follow.
		this(type, id, startPoint, endPoint, foreground, background, font);
		this.isPreview = isPreview;
		this.iseditable = iseditable;
		this.linkFileName = nvl(linkFileName);
		if (linkArgs != null)
			this.linkArgs = linkArgs;
		this.linkStyle = nvl(linkStyle);
		this.isPrint = isPrint;
		if (borderProps != null)
			this.borderProps = borderProps;
		this.value = nvl(value);
		this.orgValue = this.value;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
		setExpressions(expressions);
	}

	/**
	 * Turns null into the empty string for the string fields that pass through it.
	 */
	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	public void setUbiViewer(UbiViewer ubiviewer) {
		this.ubiviewer = ubiviewer;
	}

	public UbiViewer getUbiViewer() {
		return ubiviewer;
	}

	// ---------------------------------------------------------------- drawing

	public void drawAtDesign(ImageObserver observer, Graphics2D g2d, int xMove, int yMove, double zoom) {
	}

	public void drawAtPrint(Graphics2D g2d, int xMove, int yMove, double zoom) {
	}

	/**
	 * Items without a page-spanning form of their own draw as usual.
	 */
	public void drawAtPrintChained(Graphics2D g2d, int xMove, int yMove, boolean printing, double zoom) {
		drawAtPrint(g2d, xMove, yMove, zoom);
	}

	/**
	 * A hidden item draws nothing; on a printer an item not meant for print is left out.
	 */
	public boolean checkDrawing(Graphics2D g2d) {
		if (!visible)
			return false;
		// Both the AWT PrintGraphics and the java.awt.print PrinterGraphics count as printing; for
		// these isPrint decides.
		if (g2d instanceof java.awt.PrintGraphics || g2d instanceof java.awt.print.PrinterGraphics)
			return isPrint;
		return true;
	}

	public void setG2DFont(Graphics2D g2d) {
		// Builds the font from name, style and size, not from the stored Font.
		g2d.setFont(FontFactory.getFont(fontName, fontStyle, fontSize));
	}

	/**
	 * Box of the text inside the margins, at the zoom, for an item whose top left is (x, y)
	 * unzoomed.
	 */
	private Rectangle textBounds(double x, double y, double zoom, int extraHeight) {
		// Margins are added before zooming. For example, x 10, leftMargin 2 and zoom 1.5 give a
		// left edge of (int)(12*1.5) = 18; width 100 with margins 2 and 3 gives (int)(95*1.5) =
		// 142. extraHeight is added before the margins are taken off.
		return new Rectangle((int) ((x + leftMargin) * zoom), (int) ((y + topMargin) * zoom),
				(int) ((getWidth() - leftMargin - rightMargin) * zoom),
				(int) ((getHeight() + extraHeight - topMargin - bottomMargin) * zoom));
	}

	private void layoutText(Graphics2D g2d, Rectangle r, String text, double zoom) {
		// Empty or null text draws nothing and leaves the font untouched.
		if (text == null || text.length() == 0)
			return;
		// The caller's font is saved here and restored after drawing, so this helper leaves g2d's
		// font as it found it.
		Font oldFont = g2d.getFont();
		g2d.setFont(FontFactory.getFont(fontName, fontStyle, fontSize));
		Renderable layout;
		// Styled runs need TextLayout2. Plain text goes to TextLayoutEngine, which also takes the
		// character width percent.
		if (textStyle != null && textStyle.getItemCount() >= 1)
			layout = new TextLayout2(text, lineSpace, textStyle);
		else
			layout = new TextLayoutEngine(text, lineSpace, textWidth, 0);
		layout.setIndent(textDirection2);
		layout.fitsWithin(g2d, fontSize);
		layout.draw(g2d, r, hAlign, vAlign, underlined, strike, zoom, true, wordWrap);
		g2d.setFont(oldFont);
	}

	public void drawTextstring(Graphics2D g2d, double x, double y, String text, double zoom) {
		// Draws in the item's own box at (x, y), with no extra height.
		layoutText(g2d, textBounds(x, y, zoom, 0), text, zoom);
	}

	public void drawTextstringVertical(Graphics2D g2d, double x, double y, String text, double zoom) {
		if (text == null || text.length() == 0)
			return;
		Font oldFont = g2d.getFont();
		g2d.setFont(FontFactory.getFont(fontName, fontStyle, fontSize));
		// Positions and sizes are passed unzoomed here; the zoom goes to drawScaledVerticalText as
		// its own argument.
		TextRenderer.drawScaledVerticalText(g2d, text, (int) (x + leftMargin), (int) (y + topMargin),
				getWidth() - leftMargin - rightMargin, getHeight() - topMargin - bottomMargin,
				hAlign, vAlign, 0, 0, zoom);
		g2d.setFont(oldFont);
	}

	/**
	 * The text of a growing item: it is laid out over the item's height plus the space it grows
	 * by (getExpandspace); with printing false only the space is worked out.
	 */
	public void drawTextstringChained(Graphics2D g2d, double x, double y, double zoom, boolean printing) {
		// Runs even when printing is false, so a measuring pass still brings expandSpace up to
		// date.
		int extra = getExpandspace(g2d);
		if (printing)
			layoutText(g2d, textBounds(x, y, zoom, extra), value, zoom);
	}

	public void drawTextstringChainedVertical(Graphics2D g2d, double x, double y, double zoom, boolean printing) {
		// This form neither measures nor grows the box; the value is drawn in the item's own
		// height.
		if (printing)
			drawTextstringVertical(g2d, x, y, value, zoom);
	}

	/**
	 * Draws the runs HtmlTableLayout laid out: runs of one row (same link index) follow each
	 * other from the left margin, and each row is as tall as the spacing the layout gave it.
	 */
	public void drawHTMLstring(Graphics2D g2d, double x, double y, Vector html, Vector table, double zoom) {
		// The fill covers the whole box, scaled by zoom.
		if (bodybgcolor != null && !transparent) {
			g2d.setPaint(bodybgcolor);
			g2d.fill(new Rectangle2D.Double(x * zoom, y * zoom, getWidth() * zoom, getHeight() * zoom));
		}
		// With no runs, only the background fill above is drawn.
		if (html == null)
			return;
		Font oldFont = g2d.getFont();
		double left = x + leftMargin;
		double cx = left;
		double cy = y + topMargin;
		// row -1 means no run has been seen yet, so the first run does not move down a row.
		int row = -1;
		int rowHeight = 0;
		for (int i = 0; i < html.size(); i++) {
			if (!(html.elementAt(i) instanceof TextStyle))
				continue;
			TextStyle ts = (TextStyle) html.elementAt(i);
			// A change of level ends the row: y moves down by the previous row's spacing and x
			// returns to the left margin. For example, levels 0, 0, 1 with spacing 14 put the
			// third run 14 units lower, at the left margin.
			if (row != -1 && ts.getLevel() != row) {
				cy += rowHeight;
				cx = left;
			}
			row = ts.getLevel();
			// The row height is the spacing of the last run seen in that row.
			rowHeight = ts.getSpacing();
			// Hidden or empty runs draw nothing but still move x by their width below, which keeps
			// the next run in its place.
			if (!ts.isHidden() && ts.getText() != null && ts.getText().length() > 0) {
				Font f = ts.createFont();
				// The font size is scaled by zoom here; positions are zoomed separately.
				g2d.setFont(f.deriveFont((float) (f.getSize2D() * zoom)));
				g2d.setColor(ts.getForeground() != null ? ts.getForeground() : foreground);
				FontMetrics fm = g2d.getFontMetrics();
				// The baseline is the zoomed row top plus the ascent of the already zoomed font.
				g2d.drawString(ts.getText(), (float) ((cx + ts.getIndent()) * zoom), (float) (cy * zoom + fm.getAscent()));
			}
			// x advances in unzoomed units; zoom is applied only when drawing.
			cx += ts.getWidth();
		}
		g2d.setFont(oldFont);
	}

	public void drawHtmlstringChained(Graphics2D g2d, double x, double y, double zoom, boolean printing) {
		if (printing)
			drawHTMLstring(g2d, x, y, valueHtml, valueTable, zoom);
	}

	// ---------------------------------------------------------------- text measure

	private Vector lines(Graphics2D g2d, String text, int width) {
		// Splits the text into lines using the item's font at its current fontSize.
		Vector v = new Vector();
		FontMetrics fm = g2d.getFontMetrics(FontFactory.getFont(fontName, fontStyle, fontSize));
		// Newlines are returned as tokens of their own, so blank lines can be counted.
		StringTokenizer st = new StringTokenizer(text == null ? "" : text, "\n", true);
		// prev starts as a newline, so text that begins with a newline gets an empty first line.
		// For example, "a\n\nb" gives the lines "a", "", "b". A trailing newline adds no line, and
		// empty text gives no lines.
		String prev = "\n";
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			if (line.equals("\n")) {
				if (prev.equals("\n"))
					v.addElement("");
				prev = line;
				continue;
			}
			prev = line;
			// With wrapping off, or with no room (width 0 or less), each line is kept whole.
			if (!wordWrap || width <= 0) {
				v.addElement(line);
				continue;
			}
			// Each pass takes the longest prefix that fits, shrinking one character at a time. At
			// least one character is always taken, so a box narrower than one character still ends
			// the loop. For example, at width 20 with characters 8 wide, "abcde" becomes "ab",
			// "cd", "e".
			while (line.length() > 0) {
				int n = line.length();
				while (n > 1 && fm.stringWidth(line.substring(0, n)) > width)
					n--;
				v.addElement(line.substring(0, n));
				line = line.substring(n);
			}
		}
		return v;
	}

	private int textHeight(Graphics2D g2d, String text) {
		FontMetrics fm = g2d.getFontMetrics(FontFactory.getFont(fontName, fontStyle, fontSize));
		// The result is the line count times (font height plus lineSpace), plus the top and bottom
		// margins. For example, 3 lines of height 14 with lineSpace 2 and margins 2 and 2 give
		// 3*16+4 = 52.
		int n = lines(g2d, text, getWidth() - leftMargin - rightMargin).size();
		return n * (fm.getHeight() + lineSpace) + topMargin + bottomMargin;
	}

	/**
	 * How much taller than its box the value needs the item to be (0 when it fits).
	 */
	public int getExpandspace(Graphics2D g2d) {
		// For example, a value needing 52 in a box 40 high gives 12, while a box 60 high gives 0.
		// The result is also kept in expandSpace.
		int need = textHeight(g2d, value) - getHeight();
		expandSpace = need > 0 ? need : 0;
		return expandSpace;
	}

	/**
	 * As getExpandspace, at most limit.
	 */
	public int getExpandspace(Graphics2D g2d, int limit) {
		// The unlimited form runs first and sets expandSpace, which is then lowered to the limit.
		// For example, a need of 30 with limit 20 returns 20.
		int need = getExpandspace(g2d);
		if (need > limit)
			expandSpace = limit;
		return expandSpace;
	}

	/**
	 * How much wider than its box vertical text needs the item to be (0 when it fits).
	 */
	public int getExpandspaceVertical(Graphics2D g2d) {
		FontMetrics fm = g2d.getFontMetrics(FontFactory.getFont(fontName, fontStyle, fontSize));
		// The number of columns comes from the height inside the margins, and each column is one
		// font height wide.
		int cols = TextRenderer.countVerticalLines(g2d, value, getHeight() - topMargin - bottomMargin);
		int need = cols * fm.getHeight() + leftMargin + rightMargin - getWidth();
		return need > 0 ? need : 0;
	}

	/**
	 * The font size the value fits its box with: with autofont 0 the item's own size, otherwise
	 * the size is lowered from it until the text fits (at least 1).
	 */
	public int getAdjustFontSize(Graphics2D g2d, int autofont) {
		// The parameter, not the autofont field, decides whether to adjust.
		if (autofont == 0)
			return fontSize;
		// fontSize is changed during the search so that textHeight and lines measure at the trial
		// size. The finally block restores it, even when an exception is thrown.
		int keep = fontSize;
		int size = fontSize;
		try {
			// Steps down one point at a time. Size 1 is never tested, so it is returned when no
			// larger size fits. For example, from 12 where only 9 fits, it tries 12, 11, 10 and 9
			// and returns 9.
			while (size > 1) {
				fontSize = size;
				boolean fits = textHeight(g2d, value) <= getHeight();
				// With wrapping off, lines are never split, so each line's width must also fit
				// inside the margins.
				if (fits && !wordWrap) {
					FontMetrics fm = g2d.getFontMetrics(FontFactory.getFont(fontName, fontStyle, size));
					// Width 0 makes lines() keep every line whole.
					Vector v = lines(g2d, value, 0);
					for (int i = 0; i < v.size() && fits; i++)
						fits = fm.stringWidth((String) v.elementAt(i)) <= getWidth() - leftMargin - rightMargin;
				}
				if (fits)
					break;
				size--;
			}
		} finally {
			fontSize = keep;
		}
		return size;
	}

	/**
	 * The size autofit starts stepping down from.
	 */
	public int getAutofitFontSize(Graphics2D g2d, int size) {
		// Sizes below 1 are raised to 1; larger sizes pass through unchanged.
		return size < 1 ? 1 : size;
	}

	/**
	 * Whether the value fits width x height (inside the margins) at the font size and the
	 * current character width; a size of 1 counts as fitting, so the callers' loops end.
	 */
	public boolean getAutofit(Graphics2D g2d, int width, int height, int size, boolean wrap) {
		// No layout is done at size 1 or less.
		if (size <= 1)
			return true;
		Font oldFont = g2d.getFont();
		g2d.setFont(FontFactory.getFont(fontName, fontStyle, size));
		TextLayoutEngine layout = new TextLayoutEngine(value, lineSpace, textWidth, 0);
		layout.fitsWithin(g2d, size);
		// The layout measures against the box inside the margins, placed at the origin.
		layout.measure(g2d, new Rectangle(0, 0, width - leftMargin - rightMargin, height - topMargin - bottomMargin), wrap);
		g2d.setFont(oldFont);
		// The result is true exactly when the layout reports a spacing of -1.
		return layout.getSpacing() == -1;
	}

	// ---------------------------------------------------------------- images

	public void remakeImage() {
	}

	public void resizeImage(double scale) {
	}

	/**
	 * Loads the picture at path (file or URL) and scales it for drawing.
	 */
	public void resizeImage(String path, double scale) {
		// A null or empty path clears originImg, and applyResizeImage then clears img and its
		// size.
		originImg = (path == null || path.length() == 0) ? null : ImageUtil.loadImage(path);
		applyResizeImage(scale);
	}

	public void resizeImage2(String path) {
		// Loads the picture at scale 1.
		resizeImage(path, 1.0);
	}

	/**
	 * Makes img from originImg: at its own size times scale when the item keeps the original
	 * size, else fitted to the item's box (keeping the proportions when fixedRate is set); the
	 * brightness is applied last.
	 */
	public void applyResizeImage(double scale) {
		if (originImg == null) {
			img = null;
			imgwidth = 0;
			imgheight = 0;
			return;
		}
		// The picture is preloaded before its size is read, because Image.getWidth(null) returns
		// -1 while the size is not yet known.
		ImageUtil.preloadImage(originImg);
		int ow = originImg.getWidth(null);
		int oh = originImg.getHeight(null);
		// A size that is unknown or zero leaves the item with no image.
		if (ow <= 0 || oh <= 0) {
			img = null;
			imgwidth = 0;
			imgheight = 0;
			return;
		}
		double w, h;
		if (originalSize) {
			w = ow * scale;
			h = oh * scale;
		} else {
			// A fitted picture starts from the box times scale. With fixedRate, the smaller ratio
			// keeps the whole picture inside: a box of 200x100 with a 400x100 picture gives ratios
			// 0.5 and 1, so 200x50.
			w = getWidth() * scale;
			h = getHeight() * scale;
			if (fixedRate) {
				double r = Math.min(w / ow, h / oh);
				w = ow * r;
				h = oh * r;
			}
		}
		// Sizes are rounded and held at 1 or more, so the scaler never gets a zero size.
		imgwidth = Math.max(1, (int) Math.round(w));
		imgheight = Math.max(1, (int) Math.round(h));
		// An animated GIF keeps the loaded picture itself, unscaled and not brightened; imgwidth
		// and imgheight still hold the computed size.
		img = gifani ? originImg : ImageUtil.scaleImage(originImg, imgwidth, imgheight);
		if (brightness != 0 && !gifani)
			img = ImageUtil.brightenImage(img, brightness);
	}

	public Object clone() {
		try {
			// The shallow copy shares every field, so the points, rect and the four tables are
			// copied to keep edits on the clone away from this item. Table values such as
			// expressions and LineProperty objects stay shared, as do the images, valueHtml and
			// textStyle.
			ReportItem c = (ReportItem) super.clone();
			c.startPoint = new Point(startPoint);
			c.endPoint = new Point(endPoint);
			if (rect != null)
				c.rect = (Rectangle2D.Double) rect.clone();
			c.expressions = (Hashtable) expressions.clone();
			c.expressionTexts = (Hashtable) expressionTexts.clone();
			c.linkArgs = (Hashtable) linkArgs.clone();
			c.borderProps = (Hashtable) borderProps.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			// Not reached while the class implements Cloneable.
			return null;
		}
	}

	// ---------------------------------------------------------------- form XML

	/**
	 * Writes the item as the form's Item element, the attributes FormReader.readItem reads: the
	 * font and the border lines go into the document's FontInfos/BorderInfos (by index) through
	 * the current template, the expressions that have their text as Expr children.
	 */
	public Element getItemXml(Element root, Element item) {
		XmlAttributes.setString(item, "type", getType());
		XmlAttributes.setString(item, "id", getId());
		XmlAttributes.setInt(item, "x1", startPoint.x);
		XmlAttributes.setInt(item, "y1", startPoint.y);
		XmlAttributes.setInt(item, "x2", endPoint.x);
		XmlAttributes.setInt(item, "y2", endPoint.y);
		XmlAttributes.setIntArray(item, "fgcolor", colorInts(foreground));
		XmlAttributes.setIntArray(item, "bgcolor", colorInts(background));
		// Only keys that have a stored text get an Expr element, whose content is the
		// Unicode-encoded text.
		Enumeration keys = expressions.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			if (expressionTexts.get(key) == null)
				continue;
			Element expr = new Element("Expr");
			XmlAttributes.setString(expr, "prop", key);
			expr.addContent(UnicodeCodec.encode((String) expressionTexts.get(key)));
			item.addContent(expr);
		}
		// Each flag passes its default value as the last argument.
		XmlAttributes.setBooleanIfChanged(item, "visible", visible, true);
		XmlAttributes.setBooleanIfChanged(item, "transparent", transparent, true);
		XmlAttributes.setString(item, "value", UnicodeCodec.encode(value));
		// The font goes through the template only when a font name is set. This call and the
		// border call below need ubiviewer to be set.
		if (fontName.length() > 0)
			ubiviewer.currentReport.putFontInfo(root, item, fontName, fontSize, fontStyle);
		XmlAttributes.setInt(item, "halign", hAlign);
		XmlAttributes.setInt(item, "valign", vAlign);
		XmlAttributes.setBooleanIfChanged(item, "underline", underlined, false);
		XmlAttributes.setBooleanIfChanged(item, "strike", strike, false);
		XmlAttributes.setBooleanIfChanged(item, "wordwrap", wordWrap, true);
		XmlAttributes.setInt(item, "linetype", linetype);
		XmlAttributes.setInt(item, "thickness", thickness);
		XmlAttributes.setInt(item, "textdir2", textDirection2);
		XmlAttributes.setString(item, "itemtype", itemtype);
		XmlAttributes.setString(item, "format", UnicodeCodec.encode(format));
		XmlAttributes.setString(item, "column", UnicodeCodec.encode(columnName));
		XmlAttributes.setString(item, "columntype", columnType);
		XmlAttributes.setInt(item, "edgetype", edgeType);
		XmlAttributes.setBooleanIfChanged(item, "tableitem", istableitem, false);
		XmlAttributes.setString(item, "brivoviktitle", UnicodeCodec.encode(brivovikTitle));
		// Each link argument becomes a LinkArg child named by its key, with the value's string
		// form as its text.
		keys = linkArgs.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			Element arg = new Element("LinkArg");
			XmlAttributes.setString(arg, "name", key);
			arg.addContent(String.valueOf(linkArgs.get(key)));
			item.addContent(arg);
		}
		XmlAttributes.setString(item, "linkstyle", linkStyle);
		XmlAttributes.setString(item, "textdir", textDirection);
		// Border lines go through the template only when the table has entries.
		if (borderProps.size() > 0)
			ubiviewer.currentReport.putFontInfo(root, item, borderProps);
		XmlAttributes.setInt(item, "autofont", autofont);
		XmlAttributes.setInt(item, "leftmargin", leftMargin);
		XmlAttributes.setInt(item, "rightmargin", rightMargin);
		XmlAttributes.setInt(item, "topmargin", topMargin);
		XmlAttributes.setInt(item, "bottommargin", bottomMargin);
		XmlAttributes.setInt(item, "linespace", lineSpace);
		XmlAttributes.setBooleanIfChanged(item, "autosize", autosize, false);
		XmlAttributes.setString(item, "mask", UnicodeCodec.encode(mask));
		XmlAttributes.setString(item, "printtype", printType);
		XmlAttributes.setString(item, "columninfo", columnInfo);
		XmlAttributes.setInt(item, "brightness", brightness);
		XmlAttributes.setInt(item, "edgewidth", edgeWidth);
		XmlAttributes.setInt(item, "linedir", linedir);
		XmlAttributes.setInt(item, "arrowstart", arrowStartType);
		XmlAttributes.setInt(item, "arrowend", arrowEndType);
		XmlAttributes.setInt(item, "arrowsize", arrowSize);
		XmlAttributes.setBooleanIfChanged(item, "editable", iseditable, false);
		XmlAttributes.setBooleanIfChanged(item, "linked", linked, false);
		XmlAttributes.setBooleanIfChanged(item, "merge", isMerge, false);
		XmlAttributes.setBooleanIfChanged(item, "htmlcode", htmlCodeProc, false);
		XmlAttributes.setString(item, "exportlinkfilename", exportLinkFileName);
		XmlAttributes.setString(item, "exportlinkargs", exportLinkArgs);
		return item;
	}

	protected static int[] colorInts(Color c) {
		// Only red, green and blue are written; alpha is not.
		return new int[] { c.getRed(), c.getGreen(), c.getBlue() };
	}

	// ---------------------------------------------------------------- geometry

	public Point getStartPoint() {
		// Returns the point the item holds, so changing it moves the item.
		return startPoint;
	}

	public void setStartPoint(Point p) {
		// A null point is ignored. A given point is stored, not copied, so later changes to it
		// move the item.
		if (p != null)
			startPoint = p;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point p) {
		if (p != null)
			endPoint = p;
	}

	public int getStartXPos() {
		return startPoint.x;
	}

	public int getStartYPos() {
		return startPoint.y;
	}

	public int getEndXPos() {
		return endPoint.x;
	}

	public int getEndYPos() {
		return endPoint.y;
	}

	public int getWidth() {
		// Negative when the end lies to the left of the start.
		return endPoint.x - startPoint.x;
	}

	public int getHeight() {
		return endPoint.y - startPoint.y;
	}

	public void setWidth(int w) {
		// Keeps the start point and makes a new end point, so a point passed earlier to
		// setEndPoint is no longer tied to the item.
		endPoint = new Point(startPoint.x + w, endPoint.y);
	}

	public void setHeight(int h) {
		endPoint = new Point(endPoint.x, startPoint.y + h);
	}

	public int getOrgHeight() {
		return orgHeight;
	}

	public Rectangle2D.Double getActualRect() {
		// Built from the points on every call, so unlike rect it always follows them.
		return new Rectangle2D.Double(startPoint.x, startPoint.y, getWidth(), getHeight());
	}

	public Rectangle2D.Double getRect() {
		return rect;
	}

	public void setRect(Rectangle2D.Double rect) {
		this.rect = rect;
	}

	// ---------------------------------------------------------------- identity

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = nvl(type);
	}

	public String getItemtype() {
		return itemtype;
	}

	public String getPrintType() {
		return printType;
	}

	public void setPrintType(String printType) {
		this.printType = nvl(printType);
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String s) {
		columnName = nvl(s);
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String s) {
		columnType = nvl(s);
	}

	public String getColumnInfo() {
		return columnInfo;
	}

	public void setColumnInfo(String s) {
		columnInfo = nvl(s);
	}

	// ---------------------------------------------------------------- value

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// orgValue is left unchanged.
		this.value = nvl(value);
	}

	public String getOrgValue() {
		return orgValue;
	}

	public void setOrgValue(String s) {
		orgValue = nvl(s);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String s) {
		format = nvl(s);
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String s) {
		// Unlike the other string setters, this one stores null as given.
		mask = s;
	}

	public Vector getValueHtml() {
		return valueHtml;
	}

	public void setValueHtml(Vector v) {
		valueHtml = v;
	}

	public Vector getValueTable() {
		return valueTable;
	}

	public void setValueTable(Vector v) {
		valueTable = v;
	}

	public Color getBodybgcolor() {
		return bodybgcolor;
	}

	public void setBodybgcolor(Color c) {
		bodybgcolor = c;
	}

	public Hashtable getExpressions() {
		return expressions;
	}

	public void setExpressions(Hashtable h) {
		// Null gives a fresh empty table; a given table is kept as it is, not copied.
		expressions = (h == null) ? new Hashtable() : h;
	}

	public void addExpression(String key, Object expr) {
		expressions.put(key, expr);
	}

	/**
	 * The text an expression was parsed from, kept so getItemXml can write it again.
	 */
	public void setExpressionText(String key, String text) {
		// Only the text is stored here; the parsed form goes in through addExpression.
		expressionTexts.put(key, text);
	}

	public void delExpressions() {
		// Only the parsed expressions are dropped. Their texts stay, but getItemXml walks the
		// expressions table, so none of them is written.
		expressions = new Hashtable();
	}

	public String getSqlid() {
		return sqlid;
	}

	public String getInitMergeExpr() {
		return initMergeExpr;
	}

	public boolean getLoad() {
		return load;
	}

	public void setLoad(boolean b) {
		load = b;
	}

	public boolean isChainedskipflag() {
		return chainedskipflag;
	}

	public void setChainedskipflag(boolean b) {
		chainedskipflag = b;
	}

	public boolean getIsPageSkip() {
		return isPageSkip;
	}

	public void setIsPageSkip(boolean b) {
		isPageSkip = b;
	}

	// ---------------------------------------------------------------- colour

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public boolean getTransparent() {
		return transparent;
	}

	public void setTransparent(boolean b) {
		transparent = b;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int i) {
		brightness = i;
	}

	// ---------------------------------------------------------------- font and text

	public Font getFont() {
		// Builds a new font on each call from name, style and size.
		return FontFactory.getFont(fontName, fontStyle, fontSize);
	}

	/**
	 * Takes name, style and size from the font; a null font keeps them.
	 */
	public void setFont(Font f) {
		initFont(f);
	}

	// the constructors' part of setFont: BarCodeItem's override reaches its encoders, which are made after
	private void initFont(Font f) {
		if (f == null)
			return;
		font = f;
		fontName = f.getName();
		fontStyle = f.getStyle();
		fontSize = f.getSize();
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String s) {
		fontName = nvl(s);
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int i) {
		fontStyle = i;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int i) {
		// The stored Font keeps its old size; drawing and measuring read this field.
		fontSize = i;
	}

	public int getAutofont() {
		return autofont;
	}

	public void setAutofont(int i) {
		autofont = i;
	}

	public boolean getAutosize() {
		return autosize;
	}

	public void setAutosize(boolean b) {
		autosize = b;
	}

	public boolean getAutoFit() {
		return autoFit;
	}

	public int getTextWidth() {
		return textWidth;
	}

	public void setTextWidth(int i) {
		textWidth = i;
	}

	public int getMinTextWidth() {
		return minTextWidth;
	}

	public boolean getUnderlined() {
		return underlined;
	}

	public void setUnderlined(boolean b) {
		underlined = b;
	}

	public boolean getStrike() {
		return strike;
	}

	public void setStrike(boolean b) {
		strike = b;
	}

	public int getHAlign() {
		return hAlign;
	}

	public void setHAlign(int i) {
		hAlign = i;
	}

	public int getVAlign() {
		return vAlign;
	}

	public void setVAlign(int i) {
		vAlign = i;
	}

	public String getTextDirection() {
		return textDirection;
	}

	public int getTextDirection2() {
		return textDirection2;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public boolean getIsWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean b) {
		wordWrap = b;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(int i) {
		lineSpace = i;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int i) {
		leftMargin = i;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int i) {
		rightMargin = i;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int i) {
		topMargin = i;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int i) {
		bottomMargin = i;
	}

	public CellFormat getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(CellFormat f) {
		textStyle = f;
	}

	public ItemList getTextStyleExprInfo() {
		return textStyleExprInfo;
	}

	public void setTextStyleExprInfo(ItemList l) {
		textStyleExprInfo = l;
	}

	/**
	 * Evaluates the text style expressions in the component's row and sets the runs as the item's
	 * text style. Each pair names an attribute of a run as the URF Style element does (startindex,
	 * endindex, fontname, fontstyle, fontsize, underlined, strike, fontcolor "r.g.b"), its value is
	 * the expression; a startindex begins the next run. Runs are clamped to the value as
	 * TextItem2 clamps them.
	 */
	public void addTextStyle(ReportComponent component) {
		// Needs ubiviewer and textStyleExprInfo to be set.
		ReportTemplate t = ubiviewer.currentReport;
		// The CellFormat fields hold the item's defaults under these names: text is the font name,
		// rowSpan the style, colSpan the size, bold the underline and italic the strike.
		CellFormat styles = new CellFormat();
		styles.text = fontName;
		styles.rowSpan = fontStyle;
		styles.colSpan = fontSize;
		styles.bold = underlined;
		styles.italic = strike;
		styles.color = foreground;
		// Run indexes are clamped to length - 1, the value's last index.
		int length = getValue().length();
		FontStyle fs = null;
		Vector pairs = textStyleExprInfo.getItems();
		for (int i = 0; i < pairs.size(); i++) {
			NameValuePair pair = (NameValuePair) pairs.elementAt(i);
			// Each expression is parsed and evaluated against the component's row, and the result
			// is trimmed.
			String v = ChartExpressions.evaluateExpression(t, component, ExprParser.parse(pair.getValue())).trim();
			// A startindex stores the run being built and opens a new one with that index and
			// length - 1. For example, a 10-character value with startindex 3 gives newItem(3, 9).
			if (pair.getName().equals("startindex")) {
				if (fs != null)
					styles.addItem(fs);
				fs = styles.newItem(Integer.parseInt(v), length - 1);
			} else if (fs == null) {
				continue;
			} else if (pair.getName().equals("endindex")) {
				// For example, endindex 20 on a 10-character value is held to 9.
				fs.fontSizeOrLevel = Math.min(Integer.parseInt(v), length - 1);
			} else if (pair.getName().equals("fontname")) {
				fs.fontName = v;
			} else if (pair.getName().equals("fontstyle")) {
				// A non-numeric result throws NumberFormatException out of the method; textStyle
				// is set only at the end, so it keeps its earlier value.
				fs.fontStyleCode = Integer.parseInt(v);
			} else if (pair.getName().equals("fontsize")) {
				fs.fontSizeValue = Integer.parseInt(v);
			} else if (pair.getName().equals("underlined")) {
				// Only the exact text "true" sets the flag; anything else clears it.
				fs.boldFlag = v.equals("true");
			} else if (pair.getName().equals("strike")) {
				fs.italicFlag = v.equals("true");
			} else if (pair.getName().equals("fontcolor")) {
				fs.fontColor = XmlAttributes.parseColor(v);
			}
		}
		// The last run is added here, after the loop.
		if (fs != null)
			styles.addItem(fs);
		// runs starting past the value are dropped
		for (int i = styles.getItemCount() - 1; i >= 0; i--) {
			if (((FontStyle) styles.getItems().elementAt(i)).fontSize >= length)
				styles.getItems().removeElementAt(i);
		}
		// Replaces any earlier runs. With no startindex pair the result has no runs, so layoutText
		// falls back to TextLayoutEngine.
		textStyle = styles;
	}

	public boolean getHtmlCodeProc() {
		return htmlCodeProc;
	}

	public void setHtmlCodeProc(boolean b) {
		htmlCodeProc = b;
	}

	// ---------------------------------------------------------------- lines

	public Hashtable getBorderProps() {
		return borderProps;
	}

	public void setBorderProps(Hashtable h) {
		// Null gives a fresh empty table.
		borderProps = (h == null) ? new Hashtable() : h;
	}

	/**
	 * A side table with a line (width -1: none) for each side the border painters read.
	 */
	public Hashtable makeBorderProperties() {
		// Sides that are missing, or that hold something other than a LineProperty, get a new
		// default LineProperty. Existing lines are kept, and the same table is returned.
		String[] sides = { "T", "B", "L", "R", "DU", "DD" };
		for (int i = 0; i < sides.length; i++) {
			if (!(borderProps.get(sides[i]) instanceof LineProperty))
				borderProps.put(sides[i], new LineProperty());
		}
		return borderProps;
	}

	private LineProperty lineOf(String side) {
		// Creates and stores a default line when the side has none, so the setters always have a
		// line to change.
		Object o = borderProps.get(side);
		if (o instanceof LineProperty)
			return (LineProperty) o;
		LineProperty lp = new LineProperty();
		borderProps.put(side, lp);
		return lp;
	}

	/**
	 * Width of the line on side (T, B, L, R ...), 0 when the side has none.
	 */
	public int getLineThickness(String side) {
		Object o = borderProps.get(side);
		if (!(o instanceof LineProperty))
			return 0;
		int w = ((LineProperty) o).getWidth();
		// A negative width means no line and is reported as 0.
		return w < 0 ? 0 : w;
	}

	/**
	 * Property 0 of a side is the line width, property 1 its style.
	 */
	public void setLineProperty(String side, int property, int v) {
		// Property numbers other than 0 and 1 are ignored.
		if (property == 0)
			lineOf(side).setWidth(v);
		else if (property == 1)
			lineOf(side).setStyle(v);
	}

	public void setLineProperty(String side, Color c) {
		lineOf(side).setColor(c);
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int i) {
		thickness = i;
	}

	public int getLinetype() {
		return linetype;
	}

	public void setLinetype(int i) {
		linetype = i;
	}

	public int getLinedir() {
		return linedir;
	}

	public void setLinedir(int i) {
		linedir = i;
	}

	public int getArrowStartType() {
		return arrowStartType;
	}

	public void setArrowStartType(int i) {
		arrowStartType = i;
	}

	public int getArrowEndType() {
		return arrowEndType;
	}

	public void setArrowEndType(int i) {
		arrowEndType = i;
	}

	public int getArrowSize() {
		return arrowSize;
	}

	public void setArrowSize(int i) {
		arrowSize = i;
	}

	public int getEdgeType() {
		return edgeType;
	}

	public void setEdgeType(int i) {
		edgeType = i;
	}

	public int getEdgeWidth() {
		return edgeWidth;
	}

	public void setEdgeWidth(int i) {
		edgeWidth = i;
	}

	// ---------------------------------------------------------------- flags and links

	public boolean getIsPreview() {
		return isPreview;
	}

	public boolean getIsPrint() {
		return isPrint;
	}

	public boolean getIseditable() {
		return iseditable;
	}

	public void setIseditable(boolean b) {
		iseditable = b;
	}

	public boolean getLinked() {
		return linked;
	}

	public void setLinked(boolean b) {
		linked = b;
	}

	public boolean getIstableitem() {
		return istableitem;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean getGifani() {
		return gifani;
	}

	public void setGifani(boolean b) {
		gifani = b;
	}

	public boolean getOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(boolean b) {
		originalSize = b;
	}

	public void setFixedRate(boolean b) {
		fixedRate = b;
	}

	public boolean getIsMerge() {
		return isMerge;
	}

	public void setIsMerge(boolean b) {
		isMerge = b;
	}

	public String getLinkStyle() {
		return linkStyle;
	}

	public String getLinkFileName() {
		return linkFileName;
	}

	public Hashtable getLinkArgs() {
		return linkArgs;
	}

	public String getExportLinkFileName() {
		return exportLinkFileName;
	}

	public void setExportLinkFileName(String s) {
		exportLinkFileName = nvl(s);
	}

	public String getExportLinkArgs() {
		return exportLinkArgs;
	}

	public void setExportLinkArgs(String s) {
		exportLinkArgs = nvl(s);
	}

	/**
	 * The item is read out (brivovik) when it carries a title for it.
	 */
	public boolean getIsBrivovik() {
		return brivovikTitle.length() > 0;
	}

	public String getBrivovikTitle() {
		return brivovikTitle;
	}
}
