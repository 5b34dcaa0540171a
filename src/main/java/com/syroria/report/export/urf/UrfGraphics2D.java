/*
 * Acts as a Graphics2D that turns report layout into document items instead of pixels: each add
 * method registers its fonts, colors, lines, borders or images with the document, gets back their
 * ids, builds an item from them and sets its preview and print flags. A routing state decides
 * where each item goes: either to the current page, or to a chart component that addFormElement or
 * addFormElementWithImage opens and that stays open until endContainer. Strings drawn through
 * drawString are gathered into a pending text buffer and joined by baseline; addTextBlock clears
 * that buffer once it places a text item. Font, color and font metrics pass through to a real
 * Graphics2D taken from an image, while most other drawing calls do nothing.
 */
package com.syroria.report.export.urf;

import chart3.ChartElement;

import R.BarcodeItem;
import R.ChartComponent;
import R.CircleItem;
import R.DrmItem;
import R.ImageItemElement;
import R.LineItem2;
import R.RectangleItem;
import R.TextItem2;
import R.UbiDocument2;

import app.expr.node.CellFormat;
import app.expr.node.LineProperty;

import com.syroria.report.preview.UbiViewer;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class UrfGraphics2D extends Graphics2D {		
 	/////////////////////////////////////////////////////////////////////
	// [Section 1. Variable Resources]
	/////////////////////////////////////////////////////////////////////
	public static int TARGET_MAIN = 0;
	public static int TARGET_CONTAINER = 1;
	public static int SHADE_LIGHT = 0;
	public static int SHADE_DARK = 1;
	public static int STYLE_THIRD = 2;
	
	public java.awt.Image image = null;
	/**
	 * Delegate that holds the font and color state and answers font metrics, so text measured here
	 * matches that image's graphics.
	 */
	public Graphics2D graphics = null;

	/**
	 * Registry that turns fonts, colors, lines, borders and images into ids, and supplies the
	 * current page that items are added to.
	 */
	private UbiDocument2 document;
	/**
	 * Stamped on the text, line, circle, rectangle and image items built here; the barcode and DRM
	 * items do not receive it. It stays empty until setSectionId is called.
	 */
	private String sectionId = "";
	
	/**
	 * Chart component that receives items while target is TARGET_CONTAINER; beginPolygon sets it
	 * and endContainer sets it back to null.
	 */
	private ChartComponent container;
	private int target;
	/**
	 * Text gathered by drawString and appendText; it starts empty and is emptied by
	 * clearPendingText and by addTextBlock.
	 */
	private String pendingText;
	/**
	 * Only stored and returned by setPageIndex and getPageIndex; nothing else here reads it.
	 */
	private int pageIndex;
	/**
	 * Y of the last drawString call, compared with exact float equality to decide whether the next
	 * piece joins the same line.
	 */
	private float lastBaseline;

	
	/////////////////////////////////////////////////////////////////////
	// [Section 3. Constructors]
	/////////////////////////////////////////////////////////////////////
	UrfGraphics2D(UbiDocument2 document, java.awt.Image image)
	{
		this.image = image;
		// The image must hand back a Graphics2D, otherwise this cast throws ClassCastException.
		graphics = (Graphics2D)this.image.getGraphics();
		// New instances route items to the current page until a form element opens a container.
		target = UrfGraphics2D.TARGET_MAIN;
		this.document = document;
		pendingText = "";
	}
	
	/////////////////////////////////////////////////////////////////////
	// [Section 5. Public Methods]
	/////////////////////////////////////////////////////////////////////
	public final void setSectionId(String sectionId)
	{
		// Only items created after this call get the new id; items already placed keep the string
		// they were built with.
		this.sectionId = sectionId;
	}

	public final void clearPendingText()
	{	
		pendingText = "";
	}
	
	/**
	 * Adds text as a new line: the first piece becomes the whole buffer and later pieces are
	 * joined with a newline, so appending "a" then "b" gives "a\nb". An empty piece appended to an
	 * empty buffer leaves it empty, and the next piece then starts the buffer without a leading
	 * newline.
	 */
	public final void appendText(String text)
	{							
		if(pendingText.equals(""))
		{			
			pendingText = text;			
		}
		else
		{			
			pendingText += ("\n" + text);
		}		
	}

	public final String getPendingText()
	{
		return pendingText;
	}
	
	/**
	 * Font, color and metrics methods act on the delegate, so the font set here is the one
	 * getFontMetrics measures with.
	 */
	public final void setFont(java.awt.Font font)
	{
		graphics.setFont(font);
	}
	
	public final java.awt.Font getFont()
	{
		return graphics.getFont();
	}
	
	public final java.awt.FontMetrics getFontMetrics()
	{
		return graphics.getFontMetrics();
	}

	public final java.awt.FontMetrics getFontMetrics(java.awt.Font font)
	{
		return graphics.getFontMetrics(font);
	}

	public final java.awt.Color getColor()
	{
		return graphics.getColor();
	}
	
	public final void setColor(java.awt.Color color)
	{
		graphics.setColor(color);
	}

	/////////////////////////////////////////////////////////////////////
	// [Section. Add Elements]
/////////////////////////////////////////////////////////////////////
	public final void addTextBlock(String name, int x, int y, int width, int height,
			boolean visible, boolean splitVisible, boolean lastVisible,
			String leftindent, java.awt.Color color, java.awt.Color topColor,
			boolean keepTogether, boolean istitle, boolean printrule,
			String printrulepattern, String font, String style, String align,
			String valign, String text, String url, String fontName, int fontSize,
			int fontStyle, int inlinespacing, int columns, boolean printzeropixel,
			boolean hyperlinkfield, boolean urlbreak, String direction,
			java.util.Hashtable borders, int d, int u, int dUyle,
			int uUyle, int thick, CellFormat format, boolean asymmetric,
			int top_m) {
		// Registers the font from fontName, fontSize and fontStyle, then the borders and both
		// colors. The item is built from their ids, not from the raw values. The text argument is
		// used as passed; the pending buffer is not read here.
		String fontId = document.addFont(fontName, fontSize, fontStyle);		
		String borderId = collectBorders(borders);
		String colorId = document.addColor(color);
		String topcolorId = document.addColor(topColor);		
		// direction is compared with "H" and must not be null; any other value passes false.
		TextItem2 item = new TextItem2(sectionId, name, x, y, width, height
				, colorId, topcolorId, keepTogether, istitle , printrule
				, printrulepattern, font, style, align, valign, text
				, url, fontId, inlinespacing
				, columns, printzeropixel, hyperlinkfield, direction.equals("H")
				, borderId
				, d,  u,  dUyle,  uUyle,  thick, format, asymmetric, top_m);
		
		// visible feeds preview, splitVisible feeds print, lastVisible and leftindent feed the
		// voice-eye flag and title, and urlbreak feeds word wrap.
		item.setPreview(visible);
		item.setPrint(splitVisible);
		item.setVoiceEye(lastVisible);
		item.setVoiceEyeTitle(leftindent);
		item.setWordWrap(urlbreak);
				
		// With no container open the item joins the page's text items; otherwise it goes to the
		// container through applyTitle.
		if (target == TARGET_MAIN) {
			document.getCurrentPage().addTextItem(item);
		} else if(target == TARGET_CONTAINER) {
			container.applyTitle(item);
		}		
		// Emptied after placing, so strings drawn next start the following block's text rather
		// than extending this one.
		pendingText = "";
	}
		
	public final void addRectElement(String name, int x, int y, int width,
			int height, boolean visible, boolean split_visible,
			java.awt.Color color, boolean printrule, boolean printzeropixel,
			String printrulepattern, String shade, String style, int d,
			int u, int dUyle, int uUyle, int thick, int patternid,
			boolean widthtileyn) {
		// Registers the color, then a line from d and u in that color; the line id, held in
		// fontId, and the other style values build a LineItem2. The item goes to the page's line
		// items or to the container's axis.
		String colorId = document.addColor(color);
		String fontId = document.addLine(d, u, colorId);
		LineItem2 item = new LineItem2(sectionId, name, x, y, width, height,
				printrule, printzeropixel, printrulepattern, shade, style, fontId,
				dUyle, uUyle, thick, patternid, widthtileyn);
		item.setPreview(visible);
		item.setPrint(split_visible);

		if (target == TARGET_MAIN) {
			document.getCurrentPage().addLineItem(item);
		} else if (target == TARGET_CONTAINER) {
			container.applyAxis(item);
		}		
	}
	
	public final void addFrameElement(String name, int x, int y, int width,
			int height, boolean visible, boolean split_visible,
			java.awt.Color color, java.awt.Color bgColor,
			boolean printrule, boolean printzeropixel, boolean width_tile,
			String printrulepattern, String shade, String bgShape,
			int d, int u, boolean width_tile_yn) {
		// Same path as addRectElement but builds a CircleItem that also carries a background color
		// id; the line color comes from color and the background from bgColor.
		String colorId = document.addColor(color);
		String bgColorId = document.addColor(bgColor);
		String fontId = document.addLine(d, u, colorId);
		CircleItem item = new CircleItem(sectionId, name, x, y, width, height, bgColorId,
				printrule, printzeropixel, width_tile, printrulepattern, shade, bgShape, fontId,
				width_tile_yn);
		item.setPreview(visible);
		item.setPrint(split_visible);

		if (target == TARGET_MAIN) {
			document.getCurrentPage().addLineItem(item);
		} else if (target == TARGET_CONTAINER) {
			container.applyAxis(item);
		}			
	}
	
	public final void addBarcodeElement(String name, int x, int y, int width,
			int height, boolean visible, boolean split_visible,
			java.awt.Color barcode_color, java.awt.Color text_color,
			boolean printrule, boolean width_tile, boolean height_tile,
			String printrulepattern, String shade, String backshape,
			int f_d, int f_u, int percent_w, int percent_h, boolean widthtileyn) {
		// Builds a RectangleItem whose line uses barcode_color and whose background id comes from
		// text_color; percent_w and percent_h pass through unchanged, and the item is placed like
		// the line items.
		String colorId = document.addColor(barcode_color);
		String bgColorId = document.addColor(text_color);
		String fontId = document.addLine(f_d, f_u, colorId);
		RectangleItem item = new RectangleItem(sectionId, name, x, y, width, height, bgColorId,
				printrule, width_tile, height_tile, printrulepattern, shade, backshape, fontId,
				percent_w, percent_h, widthtileyn);
		item.setPreview(visible);
		item.setPrint(split_visible);

		if (target == TARGET_MAIN) {
			document.getCurrentPage().addLineItem(item);
		} else if (target == TARGET_CONTAINER) {
			container.applyAxis(item);
		}			
	}

	public final void addPictureElement(String name, int x, int y, int width,
			int height, boolean visible, boolean split_visible,
			boolean printrule, boolean printzeropixel,
			String printrulepattern, String shade, String imageType, String imageData,
			int percent_w, int percent_h, java.awt.Image image,
			int paint_datasize_width, int paint_datasize_height,
			boolean read_only, boolean noread_tileyn, int alpha,
			java.util.Hashtable borders, boolean manymedia) {
		// Registers the borders and the image, then places an ImageItemElement among the page's
		// cell items or in the container's grid.
		String borderId = collectBorders(borders);
		String imageId = "";
		{			
			// Without an Image object the image is registered from imageData with zero paint size
			// and the given alpha; with one, the paint_datasize values are passed and alpha is not
			// used. Either way the key is name followed by imageData, so name "P1" with imageData
			// "X" gives "P1X".
			if(image == null) {
				imageId = document.addImage(name+imageData, imageData, 0, 0, read_only, noread_tileyn, alpha);
			} else {				
				imageId = document.addImage(name+imageData, image, paint_datasize_width, paint_datasize_height, read_only, noread_tileyn);
			}
		}		
		ImageItemElement item = new ImageItemElement(sectionId, name, x, y, width, height,
				printrule, printzeropixel,printrulepattern, shade, imageType, imageId,
				percent_w, percent_h, borderId, manymedia);
		item.setPreview(visible);
		item.setPrint(split_visible);
		if (target == TARGET_MAIN) {
			document.getCurrentPage().addCellItem(item);
		} else if (target == TARGET_CONTAINER) {
			container.applyGrid(item);
		}		
	}
	
	public final void addEmbeddedElement(String name, int x, int y, int width,
			int height, boolean visible, boolean split_visible,
			java.awt.Color barcode_color, java.awt.Color text_color,
			boolean printrule, boolean width_tile, java.awt.Image image,
			boolean height_tile, String printrulepattern, String shade,
			String backshape, String desp, java.awt.Color hilightcolor,
			String font, int d, int u, java.util.Hashtable borders) {
		// Registers the font from font, d and u, then the borders and three colors, and builds a
		// BarcodeItem that also holds the image and desp. The item joins the page's field items or
		// the container's series. Unlike most items here it gets the document rather than
		// sectionId.
		String fontId = document.addFont(font, d, u);
		String borderId = collectBorders(borders);
		String colorId = document.addColor(barcode_color);
		String bgColorId = document.addColor(text_color);
		String hilightColorId = document.addColor(hilightcolor);

		BarcodeItem item = new BarcodeItem(document, name, x, y, width, height, colorId, bgColorId,
				printrule, width_tile, image, height_tile, printrulepattern, shade, backshape, desp,
				hilightColorId, fontId, borderId);
				
		item.setPreview(visible);
		item.setPrint(split_visible);
		
		if (target == TARGET_MAIN) {
			document.getCurrentPage().addFieldItem(item);
		} else if(target == TARGET_CONTAINER) {
			container.applySeries(item);
		}			
	}

	public final BarcodeItem addFlexElement(String name, int x, int y, int width,
			int height, boolean visible, boolean split_visible,
			java.awt.Color barcode_color, java.awt.Color text_color, boolean printrule,
			boolean width_tile, boolean height_tile, String printrulepattern,
			String shade, String backshape, int symbol_id,
			String option_value, int size, String font_name,
			java.awt.Color hilightcolor, String font, int d, int u,
			int percent_w, int percent_h, boolean widthtileyn,
			java.util.Hashtable borders, double ratio, double scale_factor,
			int scale_category, String eccmode, int angle, String symbol_space,
			String linker, int autoupdate, String startchar, int endchar) {
		// Same registration as addEmbeddedElement, but the BarcodeItem is built from the symbol
		// settings instead of an image and is returned so the caller can keep working with it
		// after placement.
		String fontId = document.addFont(font, d, u);		
		String borderId = collectBorders(borders);
		String colorId = document.addColor(barcode_color);
		String bgColorId = document.addColor(text_color);
		String hilightColorId = document.addColor(hilightcolor);		
	
		BarcodeItem item = new BarcodeItem(document, name, x, y, width, height, colorId, bgColorId,
				printrule, width_tile, height_tile, printrulepattern, shade, backshape, symbol_id, option_value,
				size, font_name, hilightColorId, fontId, percent_w, percent_h, widthtileyn, borderId, ratio, scale_factor, scale_category,
				eccmode, angle, symbol_space, linker, autoupdate, startchar, endchar);
		
		item.setPreview(visible);
		item.setPrint(split_visible);		
		
		if (target == TARGET_MAIN) {
			document.getCurrentPage().addFieldItem(item);
		} else if(target == TARGET_CONTAINER) {
			container.applySeries(item);
		}
		return item;	
	}
	
	public final DrmItem addSimpleElement(String name, int x, int y, int width, int height,  int viewtype, int imagewidth, int imageheight) {
		// The DrmItem gets no color, font or border ids and is always added to the current page's
		// graphic items, even while a container is open; no preview or print flags are set.
		DrmItem item = new DrmItem(name, x, y, width, height, viewtype, imagewidth, imageheight);
		document.getCurrentPage().addGraphicItem(item);
		return item;
	}
		
	public final void addFormElement(String name, int x, int y, int w, int h
			, boolean transparent, String valueF, String topfontF, String bottomfontF, ChartElement curve) {
		// The chart component for curve is added to the current page first, then opened, so every
		// later add call that checks target lands in it until endContainer.
		ChartComponent comp = new ChartComponent(document, document.getCurrentPage(), name, x, y, w, h
				, transparent, valueF, topfontF, bottomfontF, curve);		
		document.getCurrentPage().addChartComponent(comp);

		beginPolygon(comp);		
	}

	public final void addImageFormElement(String name, int x, int y, int w, int h
			, boolean transparent, String valueF, String topfontF, String bottomfontF, java.awt.Image image) {
		// Adds an image-backed chart component to the page but leaves the routing unchanged, so
		// later items still go wherever target points.
		ChartComponent comp = new ChartComponent(document, document.getCurrentPage(), name, x, y, w, h
				, transparent, valueF, topfontF, bottomfontF, image);
		
		document.getCurrentPage().addChartComponent(comp);		
	}		
	
	public final void addFormElementWithImage(String name, int x, int y, int w, int h
			, boolean transparent, String valueF, String topfontF, String bottomfontF, ChartElement curve, java.awt.Image image) {
		// The component holds both curve and image and, like the one from addFormElement, becomes
		// the open container.
		ChartComponent comp = new ChartComponent(document, document.getCurrentPage(), name, x, y, w, h
				, transparent, valueF, topfontF, bottomfontF, curve, image);		
		document.getCurrentPage().addChartComponent(comp);

		beginPolygon(comp);		
	}
	
	/////////////////////////////////////////////////////////////////////
	// [Section. Begin and End]
/////////////////////////////////////////////////////////////////////
	public final void attachViewer(UbiViewer view)
	{
		// Passes the viewer only to the open container; with none open the call does nothing, so
		// it must come between a form element and endContainer.
		if (container != null)
			container.setViewer(view);
	}
	
	// subsequent elements are added to the given container instead of the page
	private final void beginPolygon(ChartComponent container)
	{
		// A container already open is replaced without being closed; only the newest one receives
		// items.
		target = TARGET_CONTAINER;
		this.container = container;	
	}

	public final void endContainer()
	{
		target = TARGET_MAIN;
		// Clearing container as well means attachViewer is ignored until another form element is
		// opened.
		container = null;		
	}

	
	/**
	 * Turns a map of side keys to LineProperty values into one border id. Each entry registers its
	 * color and a line from width and style, and the key's string picks the slot: T, B, L, R, DD
	 * or DU. Entries under other keys are registered but do not reach the border, and sides with
	 * no entry are passed as empty strings. borders must not be null, and each value must be a
	 * LineProperty or the cast fails.
	 */
	private String collectBorders(Hashtable borders) {
		String topId = "";
		String bottomId = "";
		String leftId = "";
		String rightId = "";
		String diagonalDownId = "";
		String diagonalUpId = "";
		Enumeration enum0 = borders.keys();
		while(enum0.hasMoreElements())
		{
			Object objKey = enum0.nextElement();
			String prop = objKey.toString();
			
			LineProperty ld = (LineProperty)borders.get(prop);
			String colorId = document.addColor(ld.getColor());
			String fontId = document.addLine(ld.getWidth(), ld.getStyle(), colorId);
			
			if(prop.equals("T")) {
				topId = fontId;
			}
			else if(prop.equals("B")) {
				bottomId = fontId;
			}
			else if(prop.equals("L")) {
				leftId = fontId;
			}
			else if(prop.equals("R")) {
				rightId = fontId;
			}
			else if(prop.equals("DD")) {
				diagonalDownId = fontId;
			}
			else if(prop.equals("DU")) {
				diagonalUpId = fontId;
			}
		}
	
		// For a map with line a under T and line b under L, the call gets a's id for top, b's for
		// left and "" for bottom, right and both diagonals.
		String dummy = document.addBorder(topId, bottomId, leftId, rightId, diagonalDownId, diagonalUpId);
		
		return dummy;
	}
	
	
	/*************************************************************************
	 *	Unsupported Methods By Interface
	 *************************************************************************/
	
		public final void setBackground(java.awt.Color color) {}

		/**
		 * When raised, the top and left edges get the brighter color and the bottom and right
		 * edges the darker one; when sunk, the colors swap. For (10, 20, 30, 40) the strips are
		 * (10,20,1,41), (11,20,29,1), (11,60,30,1) and (40,20,1,40). The strips go through
		 * fillRect and the closing setPaint, both empty here, so the color last set stays on the
		 * delegate.
		 */
		public final void draw3DRect(int param1, int param2, int param3, int param4, boolean param5) {
		    java.awt.Paint p = getPaint();
		    java.awt.Color c = getColor();
		    java.awt.Color brighter = c.brighter();
		    java.awt.Color darker = c.darker();

		    setColor(param5 ? brighter : darker);
		    fillRect(param1, param2, 1, param4 + 1);
		    fillRect(param1 + 1, param2, param3 - 1, 1);
		    setColor(param5 ? darker : brighter);
		    fillRect(param1 + 1, param2 + param4, param3, 1);
		    fillRect(param1 + param3, param2, 1, param4);
		    setPaint(p);
		}

		public final void fill3DRect(int param1, int param2, int param3, int param4, boolean param5) {
		 	java.awt.Paint p = getPaint();
		    java.awt.Color c = getColor();
		    java.awt.Color brighter = c.brighter();
		    java.awt.Color darker = c.darker();

		    // The inside is filled one pixel in, with the darker color when sunk, then the edges
		    // get the same light and dark split as in draw3DRect. For (0, 0, 10, 8) the inside is
		    // (1,1,8,6), left and top are (0,0,1,8) and (1,0,8,1), and bottom and right are
		    // (1,7,9,1) and (9,0,1,7).
		    if(! param5) {
		        setColor(darker);
		    } else if (p != c) { 
		        setColor(c);
		    }
		    fillRect(param1 + 1, param2 + 1, param3 - 2, param4 - 2);
		    setColor(param5 ? brighter : darker);
		    fillRect(param1, param2, 1, param4);
		    fillRect(param1 + 1, param2, param3 - 2, 1);
		    setColor(param5 ? darker : brighter);
		    fillRect(param1 + 1, param2 + param4 - 1, param3 - 1, 1);
		    fillRect(param1 + param3 - 1, param2, 1, param4 - 1);
		    setPaint(p);
		}

		/**
		 * Shapes, transformed images, glyph vectors and attributed strings record nothing in the
		 * document; only String-based text reaches the buffer.
		 */
		public final void draw(Shape param1) {}

		public final boolean drawImage(java.awt.Image param1, AffineTransform param2, ImageObserver param3) {
			return false;
		}
		
		public final void drawImage(BufferedImage param1, BufferedImageOp param2, int param3, int param4) {}

		public final void drawRenderedImage(RenderedImage param1, AffineTransform param2) {}

		public final void drawRenderableImage(RenderableImage param1, AffineTransform param2) {}

		public final void drawString(String param1, int param2, int param3) {
			// Widened to float so both overloads share the same baseline joining.
			drawString(param1, (float) param2, (float) param3);
		}

		/**
		 * Collects the text the items lay out, for their next text block: pieces drawn on the
		 * same baseline join into one line, a new baseline starts a new line.
		 */
		public final void drawString(String param1, float param2, float param3 ) {
			// A piece joins the current line only when the buffer is not empty and its y equals
			// the last one exactly. For ("Ab", 0, 10), ("c", 5, 10), ("d", 0, 22) the buffer
			// becomes "Abc\nd". The x coordinate is never used, so pieces join in call order, not
			// by position.
			if (!pendingText.equals("") && param3 == lastBaseline)
				pendingText += param1;
			else
				appendText(param1);
			// Updated on every call, including the first after the buffer was cleared, so the next
			// piece compares against this one.
			lastBaseline = param3;
		}

		public final void drawString(AttributedCharacterIterator param1, int param2, int param3) {}

		public final void drawString(AttributedCharacterIterator param1, float param2, float param3) {}

		public final void drawGlyphVector(GlyphVector param1, float param2, float param3) {}

		public final void fill(Shape param1) {}

		public final boolean hit(Rectangle param1, Shape param2, boolean param3) {
			return false;
		}

		/**
		 * This getter and the others below that return null hand back nothing from the delegate;
		 * only font, color and metrics are delegated.
		 */
		public final GraphicsConfiguration getDeviceConfiguration() {return null;}

		public final void setComposite(Composite param1) {}
		
		public final void setPaint(Paint param1) {}
		
		public final void setStroke(Stroke param1) {}

		public final void setRenderingHint(RenderingHints.Key param1, Object param2) {}
		
		public final Object getRenderingHint(RenderingHints.Key param1) {return null;}

		public final void setRenderingHints(Map param1) {}

		public final void addRenderingHints(Map param1) {}
	
		public final RenderingHints getRenderingHints() {return null;}

		public final void translate(int param1, int param2) {}
	
		public final void translate(double param1, double param2) {}

		public final void rotate(double param1) {}

		public final void rotate(double param1, double param2, double param3) {}

		public final void scale(double param1, double param2) {}

		public final void shear(double param1, double param2) {}

		public final void transform(AffineTransform param1) {}
	
		public final void setTransform(AffineTransform param1) {}

		public final AffineTransform getTransform() {return null;}

		public final Paint getPaint() {return null;}

		public final Composite getComposite() {return null;}

		public final Color getBackground() {return null;}

		public final Stroke getStroke() {return null;}

		public final void clip(Shape param1) {}

		public final FontRenderContext getFontRenderContext() {return null;}

		/**
		 * No child context is made; both create overloads return null.
		 */
		public final Graphics create() {return null;}

		public final Graphics create(int param1, int param2, int param3, int param4) {return null;}

		public final void setPaintMode() {}

		public final void  setXORMode(java.awt.Color param1) {}

		public final java.awt.Rectangle getClipBounds() {return null;}

		public final void clipRect(int param1, int param2, int param3, int param4) {}

		public final void setClip(int param1, int param2, int param3, int param4) {}
	
		public final Shape getClip() {return null;}
	
		public final void setClip(Shape param1) {}
	
		public final  void copyArea(int param1, int param2, int param3, int param4, int param5, int param6) {}

		public final  void drawLine(int param1, int param2, int param3, int param4) {}
	
		public final  void fillRect(int param1, int param2, int param3, int param4) {}
	
		public final  void drawRect(int param1, int param2, int param3, int param4) {
			// Negative sizes draw nothing, and a zero width or height draws one line. Otherwise
			// four edges are drawn, each stopping one pixel short of the next corner: for (0, 0,
			// 10, 5) they are (0,0)-(9,0), (10,0)-(10,4), (10,5)-(1,5) and (0,5)-(0,1). All edges
			// go through drawLine, which is empty here.
			if ((param3 < 0) || (param4 < 0)) {
				return;
			}

			if ((param4 == 0) || (param3 == 0)) {
				drawLine(param1, param2, param1 + param3, param2 + param4);
			} else {
				drawLine(param1, param2, param1 + param3 - 1, param2);
				drawLine(param1 + param3, param2, param1 + param3, param2 + param4 - 1);
				drawLine(param1 + param3, param2 + param4, param1 + 1, param2 + param4);
				drawLine(param1, param2 + param4, param1, param2 + 1);
			}
		}

		public final void	clearRect(int param1, int param2, int param3, int param4) {}

		public final void	drawRoundRect(int param1, int param2, int param3, int param4, int param5, int param6) {}
	
		public final void	fillRoundRect(int param1, int param2, int param3, int param4, int param5, int param6) {}
		
		public final void	drawOval(int param1, int param2, int param3, int param4) {}
	
		public final void	fillOval(int param1, int param2, int param3, int param4) {}
	
		public final void	drawArc(int param1, int param2, int param3, int param4, int param5, int param6) {}
	
		public final void	fillArc(int param1, int param2, int param3, int param4, int param5, int param6) {}

		public final void	drawPolyline(int[] param1, int[] param2, int param3) {}
	
		public final  void	drawPolygon(int[] param1, int[] param2, int param3) {}

		public  final void	drawPolygon(Polygon param1) {
			// Forwards the polygon's arrays and point count to the array overload, which is empty
			// here.
			drawPolygon(param1.xpoints, param1.ypoints, param1.npoints);
		}

		public final void	fillPolygon(int[] param1, int[] param2, int param3) {}

		public final void	fillPolygon(Polygon param1) {
			fillPolygon(param1.xpoints, param1.ypoints, param1.npoints);
		}

		public final void	drawChars(char[] param1, int param2, int param3, int param4, int param5) {
		    // Builds a string from param3 chars starting at param2 and draws it at (param4,
		    // param5), so it joins the text buffer like drawString.
		    drawString(new String(param1, param2, param3), param4, param5);
		}

		public final void	drawBytes(byte[] param1, int param2, int param3, int param4, int param5) {
		    // Each of param3 bytes from param2 becomes one char with its upper eight bits zero,
		    // and the string then joins the text buffer.
		    drawString(new String(param1, 0, param2, param3), param4, param5);
		}

		/**
		 * Every image draw returns false and records nothing; images enter the document only
		 * through the add methods that take an image.
		 */
		public final boolean	drawImage(java.awt.Image param1, int param2, int param3, ImageObserver param4) {
			return false;
		}
	
		public final boolean	drawImage(java.awt.Image param1, int param2, int param3, int param4, int param5, ImageObserver param6) {
			return false;
		}

		public final boolean	drawImage(java.awt.Image param1, int param2, int param3, java.awt.Color param4, ImageObserver param5) {
			return false;
		}

		public final boolean	drawImage(java.awt.Image param1, int param2, int param3, int param4, int param5, java.awt.Color param6, ImageObserver param7) {
			return false;
		}

		public final boolean	drawImage(java.awt.Image param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8, int param9, ImageObserver param10) {
			return false;
		} 

		public final boolean	drawImage(java.awt.Image param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8, int param9, java.awt.Color param10, ImageObserver param11) {
			return false;
		}
	
		public final void dispose() {
		}

		/**
		 * Runs dispose, which holds no cleanup, when the collector finalizes this object.
		 */
		public final void	finalize() {
			dispose();
		}
		
				
		public final void setPageIndex(int index)
		{
			this.pageIndex = index;
		}

		public final int getPageIndex()
		{
			return this.pageIndex;
		}

}
