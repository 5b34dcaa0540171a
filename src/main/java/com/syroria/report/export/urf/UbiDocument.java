package com.syroria.report.export.urf;

import chart3.ChartElement;

import R.BarcodeItem;
import R.BorderObject;
import R.ChartComponent;
import R.ColorObject;
import R.FontObject;
import R.ImageItemElement;
import R.ImageObject;
import R.LineItem;
import R.LineItem2;
import R.LineObject;
import R.Page;
import R.RectangleItem;
import R.ReportItem2;
import R.ReportObjectList;
import R.TextItem2;
import R.UbiDocument2;

import app.border.FontFallbackRegistry;
import app.expr.node.LineProperty;
import app.xls.render.SpreadsheetGraphics;
import com.syroria.report.repository.item.ImageItem;
import com.syroria.report.repository.item.TextItem;
import com.syroria.util.PassThroughGraphics2D;
import hwp.render.ReportGraphics;

import com.syroria.report.preview.UbiViewer;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A URF document: the pages an export draws through {@link UrfGraphics2D}, recorded in an
 * R.UbiDocument2, written out as URF XML or read back from a saved URF file.
 * The export letters set the flags: I clears binaryFormat (images go to files next to the output
 * instead of into it), P sets splitPages (one file per page, name_n.urf), A sets separateFiles
 * (pictures are kept as references to their own files), G sets gzipOutput.
 */
public class UbiDocument {

	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/** The file read by loadDocument is gzip-compressed (a saved URF*G). */
	public boolean compressedInput = false;
	/** Images are embedded in the URF; false ("I") writes them as files beside it. */
	public boolean binaryFormat = true;
	/** One file per page ("P"). */
	public boolean splitPages = false;
	/** Pictures are written as references to their own files ("A"). */
	public boolean separateFiles = false;
	/** The output is gzip-compressed ("G"). */
	public boolean gzipOutput = false;
	/** The report fits on one page; written as the document's enableNoPage flag. */
	public boolean pageNumbered = false;
	public boolean debugMode = false;
	/** Charts are exported as images (the viewer's isExportChartImage). */
	public boolean renderPdfDirect = false;

	private UbiDocument2 document;
	private Image image;
	private String filePath;
	private UbiViewer viewer = null;
	private UrfGraphics2D graphics = null;
	private boolean outputEnabled = false;
	private FontFallbackRegistry fontFallback = null;
	private String sessionKey = "";
	private Vector pageRanges = null;
	private ArrayList pageItems = new ArrayList();

	/**
	 * A document read from the saved URF at filePath (loadDocument or loadFromReader).
	 */
	public UbiDocument(String filePath) {
		this.filePath = filePath;
		this.document = new UbiDocument2();
	}

	/**
	 * A new document for an export; image only serves the font metrics of the drawing.
	 */
	public UbiDocument(Image image, String filePath, int pageWidth, int pageHeight, int contentWidth,
			int contentHeight, int leftMargin, int topMargin, String paperSize, String orientation,
			String language) {
		this.image = image;
		this.filePath = filePath;
		this.document = new UbiDocument2();
		// The exporters pass the sizes in the export task's order: page size, content size, then
		// the left and top offsets. UbiDocument2 keeps the page width in its "marginLeft", the
		// height in "marginRight" and the side margins in "lineSpacing"/"tabWidth" (as
		// HtmlPageWriter reads them back).
		document.setMarginLeft(pageWidth);
		document.setMarginRight(pageHeight);
		document.setMarginTop(topMargin);
		document.setMarginBottom(pageHeight - contentHeight - topMargin);
		document.setLineSpacing(leftMargin);
		document.setTabWidth(pageWidth - contentWidth - leftMargin);
		// Paper size is kept in the unit field and the language in the paper size field;
		// getPaperSize reads the unit back.
		document.setUnit(paperSize);
		document.setOrientation(orientation);
		document.setPaperSize(language);
	}

	public final UbiDocument2 getDocument() {
		return document;
	}

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
		document.setViewer(viewer);
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final void setFitToPage(boolean fontRevision) {
		document.setFontRevision(fontRevision);
	}

	public final void setImageDataSource(String daemonId) {
		document.setDaemonId(daemonId);
	}

	public final void setTitle(String title) {
		document.setDocName(title);
	}

	public final String getDocumentName() {
		return document.getDocName();
	}

	public final void setSessionKey(String fontName) {
		this.sessionKey = fontName == null ? "" : fontName;
	}

	/** Multi-language output: text is painted with the fallback fonts of setWatermarkPainter. */
	public final void setOutputEnabled(boolean enabled) {
		this.outputEnabled = enabled;
	}

	public final void setWatermarkPainter(FontFallbackRegistry registry) {
		this.fontFallback = registry;
	}

	public final void setPageModelValue(int pageCount) {
		document.setPageCount(pageCount);
	}

	public final int getPageModelValue() {
		return document.getPageCount();
	}

	public final int getPageWidth() {
		return document.getMarginLeft();
	}

	public final int getPageHeight() {
		return document.getMarginRight();
	}

	public final int getContentWidth() {
		return document.getMarginLeft() - document.getLineSpacing() - document.getTabWidth();
	}

	public final int getContentHeight() {
		return document.getMarginRight() - document.getMarginTop() - document.getMarginBottom();
	}

	public final int getLeftMargin() {
		return document.getLineSpacing();
	}

	public final int getTopMargin() {
		return document.getMarginTop();
	}

	public final String getPaperSize() {
		return document.getUnit();
	}

	public final String getOrientation() {
		return document.getOrientation();
	}

	/** The font name the document was built with (setSessionKey). */
	public final String getFontName() {
		return sessionKey;
	}

	/** The number of the document's first page. */
	public final int getStartIndex() {
		return document.getPages().count() == 0 ? 1 : ((Page) document.getPages().getItem(0)).getPageNumber();
	}

	/////////////////////////////////////////////////////////////////////
	// Recording pages
	/////////////////////////////////////////////////////////////////////

	/**
	 * Starts the next page; a new spreadsheet sheet starts on it when newSheet is set.
	 */
	public final void exportPages(boolean newSheet, String sheetName) {
		document.addPage(newSheet, sheetName);
	}

	/**
	 * The drawing surface of the current page.
	 */
	public final UrfGraphics2D createGraphics() {
		if (image == null)
			image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		graphics = new UrfGraphics2D(document, image);
		if (separateFiles)
			graphics.setPageIndex(UrfGraphics2D.STYLE_THIRD);
		return graphics;
	}

	/**
	 * Ends the current page.
	 */
	public final void advancePage() {
		if (graphics != null)
			graphics.graphics.dispose();
		graphics = null;
	}

	/**
	 * Ends the current page and records the index of the first master item drawn on it, for the
	 * page ranges.
	 */
	public final void recordPageItem(int itemIndex) {
		// Pads pageItems with nulls up to the current page's index, so the entry lands on the last
		// page. With 3 pages and 1 entry, indexes 1 and 2 are filled. Pages left as null are
		// always written.
		while (pageItems.size() < document.getPages().count() - 1)
			pageItems.add(null);
		pageItems.add(Integer.valueOf(itemIndex));
		advancePage();
	}

	/**
	 * Ranges of master item indexes ("n" or "n-m") whose pages are written; the others are left out.
	 */
	public final void setPageRanges(Vector ranges) {
		this.pageRanges = ranges;
	}

	private boolean inPageRanges(int pageIndex) {
		// With no ranges set, or no item recorded for the page, the page is kept.
		if (pageRanges == null || pageIndex >= pageItems.size() || pageItems.get(pageIndex) == null)
			return true;
		int item = ((Integer) pageItems.get(pageIndex)).intValue();
		for (int i = 0; i < pageRanges.size(); i++) {
			String range = pageRanges.elementAt(i).toString().trim();
			int dash = range.indexOf('-');
			// A range is inclusive, and spaces around the numbers are trimmed: " 3 - 5 " covers 3,
			// 4 and 5. Text that is not a number throws NumberFormatException out of writeOutput.
			int from = Integer.parseInt((dash < 0 ? range : range.substring(0, dash)).trim());
			int to = dash < 0 ? from : Integer.parseInt(range.substring(dash + 1).trim());
			if (item >= from && item <= to)
				return true;
		}
		return false;
	}

	/////////////////////////////////////////////////////////////////////
	// Writing
	/////////////////////////////////////////////////////////////////////

	private void prepareWrite() {
		document.compactMode = !binaryFormat;
		document.enableNoPage = pageNumbered;
		String dir = filePath == null ? null : new File(filePath).getAbsoluteFile().getParent();
		document.sourceName = dir == null ? "" : dir + File.separator;
	}

	/**
	 * Writes the current page as one chunk of a URF body and returns its length in bytes. The
	 * first page of the first file (fileNumber 0) opens the document with its Doc tag.
	 */
	public final long writePage(OutputStream out, int fileNumber) throws IOException {
		prepareWrite();
		Page page = document.getCurrentPage();
		long size = 0;
		// The declaration is written only once, before page 1 of file 0. The returned size
		// includes its bytes.
		if (fileNumber == 0 && page.getPageNumber() == 1) {
			byte[] declaration = XML_DECLARATION.getBytes("UTF-8");
			out.write(declaration);
			size = declaration.length;
		}
		return size + document.writeBytes(out, page, fileNumber == 0);
	}

	/**
	 * Writes the document to its file path: one URF file, or with splitPages one file per page
	 * (name_1.urf, name_2.urf, ...), each gzip-compressed with gzipOutput.
	 */
	public final void writeOutput() throws IOException {
		prepareWrite();
		ReportObjectList pages = document.getPages();
		// The loop runs backwards, so a removal leaves the indexes still to be checked in place.
		// Those indexes are the ones recordPageItem recorded against.
		for (int i = pages.count() - 1; i >= 0; i--) {
			if (!inPageRanges(i))
				pages.getDatum().remove(i);
		}
		if (pageRanges != null)
			document.setPageCount(pages.count());

		if (!splitPages) {
			Writer w = openWriter(filePath);
			try {
				w.write(XML_DECLARATION);
				document.writeAttributes(w);
				// The opening tag is written by writeAttributes, so the root is closed by hand
				// here.
				w.write("</Doc>\n");
			} finally {
				w.close();
			}
			return;
		}
		String base = filePath;
		String ext = "";
		int dot = base.lastIndexOf('.');
		// The dot counts only when it comes after the last separator of either kind. "out/rep.urf"
		// gives "out/rep_1.urf", "out/rep" gives "out/rep_1", and "a.b/rep" gives "a.b/rep_1".
		if (dot > base.lastIndexOf(File.separatorChar) && dot > base.lastIndexOf('/')) {
			ext = base.substring(dot);
			base = base.substring(0, dot);
		}
		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding("UTF-8"));
		for (int i = 0; i < pages.count(); i++) {
			Element root = new Element("Doc");
			document.writeFiltered(root, (Page) pages.getItem(i));
			Writer w = openWriter(base + "_" + (i + 1) + ext);
			try {
				// XMLOutputter writes each file's declaration itself.
				outputter.output(new org.jdom.Document(root), w);
			} finally {
				w.close();
			}
		}
	}

	private Writer openWriter(String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		if (gzipOutput)
			out = new GZIPOutputStream(out);
		return new OutputStreamWriter(out, "UTF-8");
	}

	/////////////////////////////////////////////////////////////////////
	// Reading
	/////////////////////////////////////////////////////////////////////

	/**
	 * Reads the saved URF at the file path (gunzipped when compressedInput is set).
	 */
	public final boolean loadDocument() {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			if (compressedInput)
				in = new GZIPInputStream(in);
			return loadFromReader(new BufferedReader(new InputStreamReader(in, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Reads URF text: a whole document, or page chunks as the streamed exports write them (the
	 * Doc tag only before the first page, or one Doc per gzip member). The chunks are joined
	 * under the first Doc tag before parsing.
	 */
	public final boolean loadFromReader(Reader reader) {
		try {
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[8192];
			int n;
			while ((n = reader.read(buf)) > 0)
				sb.append(buf, 0, n);
			// Every XML declaration goes, one per chunk or gzip member, so none ends up inside the
			// root.
			String text = sb.toString().replaceAll("<\\?xml[^>]*\\?>", "");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<Doc(\\s[^>]*)?>").matcher(text);
			String open = m.find() ? m.group() : "<Doc>";
			// Only the first Doc opening tag is kept, with its attributes; the others and all
			// closing tags are dropped. "<Doc a='1'><P/></Doc><Doc><P/></Doc>" becomes "<Doc
			// a='1'><P/><P/></Doc>". The pattern needs whitespace or > after Doc, so DocInfo is
			// left alone.
			text = open + text.replaceAll("<Doc(\\s[^>]*)?>", "").replace("</Doc>", "") + "</Doc>";

			Element root = new SAXBuilder().build(new StringReader(text)).getRootElement();
			UbiDocument2 loaded = UbiDocument2.fromXml(root, sourceDirectory());
			Element info = root.getChild("DocInfo");
			if (info != null && info.getAttributeValue("docname") != null)
				loaded.setDocName(info.getAttributeValue("docname"));
			// The page count is raised to at least the number of pages read.
			if (loaded.getPageCount() < loaded.getPages().count())
				loaded.setPageCount(loaded.getPages().count());
			loaded.setViewer(viewer);
			// The document is replaced only once parsing has succeeded; on any failure the old one
			// stays.
			this.document = loaded;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private String sourceDirectory() {
		if (filePath == null)
			return "";
		String dir = new File(filePath).getParent();
		return dir == null ? "" : dir + File.separator;
	}

	/**
	 * Moves the pages of other to the end of this document.
	 */
	public final void appendDocument(UbiDocument other) {
		if (other != null)
			document.mergeFrom(other.document);
	}

	/**
	 * Reads the saved URF at filePath and appends its pages.
	 */
	public final void addDocument(String filePath) {
		UbiDocument other = new UbiDocument(filePath);
		// The appended file is read with this document's compression flag. A file that fails to
		// load is skipped, and its stack trace is printed.
		other.compressedInput = compressedInput;
		if (other.loadDocument())
			appendDocument(other);
	}

	/**
	 * Starts the numbering of merged entries again, before the first document of a multi-report.
	 */
	public final void resetDocNames() {
		document.setRevision(0);
	}

	/**
	 * Orders the pages of a repeated report by their page number (page 1 of every copy, then
	 * page 2, ...), and numbers them anew.
	 */
	public final void sortRepeatPages() {
		ArrayList pages = document.getPages().getDatum();
		// The sort is stable, so pages with the same number keep the order of their copies. Two
		// copies of 2 pages go from 1, 2, 1, 2 to 1, 1, 2, 2, and are then numbered 1 to 4.
		Collections.sort(pages, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Page) a).getPageNumber() - ((Page) b).getPageNumber();
			}
		});
		for (int i = 0; i < pages.size(); i++)
			((Page) pages.get(i)).setPageNumber(i + 1);
	}

	/////////////////////////////////////////////////////////////////////
	// Painting
	/////////////////////////////////////////////////////////////////////

	/**
	 * Paints page pageNo (from 1) onto g at the given scale, at g's origin as the report's own pages
	 * are drawn: the caller moves to the margins.
	 */
	public final void paintPage(Graphics2D g, double scale, int pageNo) {
		Page page = document.getPage(pageNo);
		if (page == null)
			return;
		// drawn on g itself (the office surfaces give no copy, or one that bypasses them), and the
		// font, colour and stroke the items set are put back after
		Font font = g.getFont();
		Color color = g.getColor();
		Stroke stroke = g.getStroke();
		try {
			ReportObjectList items = page.getItems();
			// Items go first and charts after, so the charts lie over them.
			for (int i = 0; i < items.count(); i++)
				paintItem(g, (ReportItem2) items.getItem(i), scale);
			ReportObjectList charts = page.getChartComponents();
			for (int i = 0; i < charts.count(); i++)
				paintChart(g, (ChartComponent) charts.getItem(i), scale);
		} finally {
			g.setFont(font);
			g.setColor(color);
			g.setStroke(stroke);
		}
	}

	private void paintItem(Graphics2D g, ReportItem2 item, double scale) {
		int x = (int) (item.getX() * scale);
		int y = (int) (item.getY() * scale);
		int w = (int) (item.getWidth() * scale);
		int h = (int) (item.getHeight() * scale);
		if (cellSurface(g)) {
			// The cell carries the item's unscaled box and scales by itself, so it is drawn at 0,
			// 0 with the scale.
			cell(item, scale).drawAtPrint(g, 0, 0, scale);
		} else if (item instanceof TextItem2) {
			TextItem2 text = (TextItem2) item;
			fillBack(g, item, x, y, w, h);
			paintText(g, text, x, y, w, h, scale);
			paintBorder(g, text.getBorder(), x, y, w, h, scale);
		} else if (item instanceof ImageItemElement) {
			ImageItemElement img = (ImageItemElement) item;
			Image picture = pictureOf(img);
			if (picture != null)
				g.drawImage(picture, x, y, w, h, null);
			paintBorder(g, img.getBorderId(), x, y, w, h, scale);
		} else if (item instanceof BarcodeItem) {
			BarcodeItem bar = (BarcodeItem) item;
			if (bar.getImage() != null)
				g.drawImage(bar.getImage(), x, y, w, h, null);
			else
				paintBars(g, bar, x, y, scale);
			paintBorder(g, bar.getBorderId(), x, y, w, h, scale);
		} else if (item instanceof LineItem) {
			LineObject line = document.getLine(((LineItem) item).getLineId());
			// setLine sets the stroke here already, for the straight line.
			boolean drawn = line != null && line.getLineType() >= 0 && setLine(g, line, scale);
			if (item instanceof LineItem2) {
				if (drawn) {
					if (((LineItem2) item).getLineDir() == 1)
						g.drawLine(x, y + h, x + w, y);
					else
						g.drawLine(x, y, x + w, y + h);
				}
			} else if (item instanceof RectangleItem && ((RectangleItem) item).getEdgeType() != 0) {
				int arc = (int) (((RectangleItem) item).getEdgeWidth() * scale);
				// x -1 only sets the fill colour; the round shape below is filled with it.
				if (fillBack(g, item, -1, 0, 0, 0))
					g.fillRoundRect(x, y, w, h, arc, arc);
				// setLine is called again because fillBack has replaced the line colour.
				if (drawn && setLine(g, line, scale))
					g.drawRoundRect(x, y, w, h, arc, arc);
			} else if (item instanceof RectangleItem) {
				fillBack(g, item, x, y, w, h);
				if (drawn && setLine(g, line, scale))
					g.drawRect(x, y, w, h);
			} else {
				// circle
				if (fillBack(g, item, -1, 0, 0, 0))
					g.fillOval(x, y, w, h);
				if (drawn && setLine(g, line, scale))
					g.drawOval(x, y, w, h);
			}
		}
	}

	/**
	 * The barcode's encoder by the bar type, as the report's barcode item picks it (all four are read).
	 */
	private void paintBars(Graphics2D g, BarcodeItem bar, int x, int y, double scale) {
		if (bar.getBarcodeType() <= 17)
			bar.getBarCode().paint(g, x, y, scale, bar.getWidth(), bar.getHeight());
		else if (bar.getBarcodeType() == 18)
			bar.getPdf417Barcode().paint(g, x, y, scale, bar.getWidth(), bar.getHeight());
		else if (bar.getBarcodeType() == 19)
			bar.getDataMatrixBarcode().paint(g, x, y, scale, bar.getWidth(), bar.getHeight());
		else if (bar.getBarcodeType() == 20)
			bar.getQrCodeBarcode().paint(g, x, y, scale, bar.getWidth(), bar.getHeight());
	}

	/**
	 * The office and text surfaces take an item only through the calls the report's own items make
	 * for them (their plain drawing is ignored or only gathers text).
	 */
	private static boolean cellSurface(Graphics2D g) {
		return g instanceof PassThroughGraphics2D || g instanceof SpreadsheetGraphics || g instanceof ReportGraphics;
	}

	/**
	 * The picture of a read-back picture item; one registered by name only (loadtype 2, the
	 * document being written) is read from its source first.
	 */
	private Image pictureOf(ImageItemElement item) {
		ImageObject obj = document.getImage(item.getImageId());
		if (obj != null && obj.getImage() == null && obj.getLoadType() == 2)
			obj.loadSource(document);
		return obj == null ? null : obj.getImage();
	}

	/**
	 * A white picture of w x h (at least 1 x 1) to paint a barcode or a chart into.
	 */
	private static BufferedImage blank(int w, int h) {
		// A picture is never below 1 x 1, even when the scaled box is empty. The white ground lies
		// under the bars.
		BufferedImage picture = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
		g.dispose();
		return picture;
	}

	/**
	 * The report's own item for a read-back item, as the direct export hands the same kind to the
	 * office and text surfaces: a text as TextItem, a picture, a barcode (its picture, or its bars
	 * painted into one) as ImageItem, and a line, rectangle or circle as LineItem, RectangleItem or
	 * CircleItem with the URF's line.
	 */
	private com.syroria.report.repository.item.ReportItem cell(ReportItem2 item, double scale) {
		if (item instanceof TextItem2)
			return textCell((TextItem2) item);
		if (item instanceof ImageItemElement)
			return pictureCell(item.getId(), item.getX(), item.getY(), item.getWidth(), item.getHeight(),
					pictureOf((ImageItemElement) item), ((ImageItemElement) item).getBorderId());
		if (item instanceof BarcodeItem) {
			BarcodeItem bar = (BarcodeItem) item;
			Image picture = bar.getImage();
			if (picture == null) {
				// The bars are painted at the scale into a picture of the scaled box, while the
				// cell gets the unscaled box.
				picture = blank((int) (item.getWidth() * scale), (int) (item.getHeight() * scale));
				Graphics2D g = ((BufferedImage) picture).createGraphics();
				paintBars(g, bar, 0, 0, scale);
				g.dispose();
			}
			return pictureCell(item.getId(), item.getX(), item.getY(), item.getWidth(), item.getHeight(), picture,
					bar.getBorderId());
		}
		LineObject line = lineOf(((LineItem) item).getLineId());
		Color fore = colorOf(line == null ? null : line.getColorId());
		Color back = colorOf(item.getBackColorId());
		// A missing line gives type -1 and thickness 0, so the shape has no outline.
		int type = line == null ? -1 : line.getLineType();
		int thickness = line == null ? 0 : line.getThickness();
		Point start = new Point(item.getX(), item.getY());
		Point end = new Point(item.getX() + item.getWidth(), item.getY() + item.getHeight());
		com.syroria.report.repository.item.ReportItem shape;
		if (item instanceof LineItem2) {
			shape = new com.syroria.report.repository.item.LineItem("LINE", item.getId(), start, end, fore, null, true,
					back, item.isTransparent(), "", null, 0, 0, false, false, false, type, thickness, 0, "", "", "", "",
					0, false, "", null, "", "", null, 0);
			shape.setLinedir(((LineItem2) item).getLineDir());
			shape.setArrowStartType(((LineItem2) item).getArrowStartType());
			shape.setArrowEndType(((LineItem2) item).getArrowEndType());
			shape.setArrowSize(((LineItem2) item).getArrowSize());
		} else if (item instanceof RectangleItem) {
			shape = new com.syroria.report.repository.item.RectangleItem("RECTANGLE", item.getId(), start, end, fore,
					null, true, back, item.isTransparent(), "", null, 0, 0, false, false, false, type, thickness, 0, "",
					"", "", "", ((RectangleItem) item).getEdgeType(), false, "", null, "", "", null, 0);
			shape.setEdgeWidth(((RectangleItem) item).getEdgeWidth());
		} else {
			shape = new com.syroria.report.repository.item.CircleItem("CIRCLE", item.getId(), start, end, fore, null,
					true, back, item.isTransparent(), "", null, 0, 0, false, false, false, type, thickness, 0, "", "", "",
					"", 0, false, "", null, "", "", null, 0);
		}
		shape.setUbiViewer(viewer);
		return shape;
	}

	/**
	 * The report's picture item for a picture of the page's box x, y, w, h with the URF's border:
	 * it scales and hands the picture in hand where the form's item reads its file.
	 */
	private com.syroria.report.repository.item.ReportItem pictureCell(String id, int x, int y, int w, int h,
			final Image picture, String borderId) {
		com.syroria.report.repository.item.ReportItem cell = new ImageItem("IMAGE", id, new Point(x, y),
				new Point(x + w, y + h), null, null, true, null, true, "", null, 0, 0, false, false, false, 0, 0, 0, "",
				"", "", "", 0, false, "", null, "", "", borderProps(borderId), 0) {
			// The path is not used; the picture in hand is scaled in place of a file.
			public void resizeImage(String path, double scale) {
				originImg = picture;
				applyResizeImage(scale);
			}
		};
		cell.makeBorderProperties();
		cell.setUbiViewer(viewer);
		return cell;
	}

	/**
	 * The report's side table (T, B, L, R, DD, DU) of a URF border: each side's line back as the
	 * LineProperty UrfGraphics2D.collectBorders registered it from (its width as the line type, its
	 * style as the thickness).
	 */
	private Hashtable borderProps(String borderId) {
		Hashtable props = new Hashtable();
		BorderObject border = borderId == null || borderId.equals("") ? null : document.getBorder(borderId);
		// No border, or an unknown one, gives an empty table, so the cell has no sides.
		if (border == null)
			return props;
		// Pairs of side name and line id; a side without a line is left out of the table.
		String[] sides = { "T", border.getTop(), "B", border.getBottom(), "L", border.getLeft(), "R", border.getRight(),
				"DD", border.getDiagonalDown(), "DU", border.getDiagonalUp() };
		for (int i = 0; i < sides.length; i += 2) {
			LineObject line = lineOf(sides[i + 1]);
			if (line != null)
				props.put(sides[i], new LineProperty(line.getLineType(), line.getThickness(), colorOf(line.getColorId())));
		}
		return props;
	}

	private LineObject lineOf(String lineId) {
		return lineId == null || lineId.equals("") ? null : document.getLine(lineId);
	}

	private Color colorOf(String colorId) {
		ColorObject color = colorId == null || colorId.equals("") ? null : document.getColor(colorId);
		return color == null ? null : color.getColor();
	}

	/**
	 * The report's text item for a read-back text: the office and text surfaces take a text as a
	 * cell through the calls that item makes for them (their drawString only gathers the lines).
	 */
	private TextItem textCell(TextItem2 item) {
		FontObject fo = document.getFont(item.getFontId());
		ColorObject fore = document.getColor(item.getForeColorId());
		ColorObject back = document.getColor(item.getBackColorId());
		TextItem cell = new TextItem("", item.getId(), new Point(item.getX(), item.getY()),
				new Point(item.getX() + item.getWidth(), item.getY() + item.getHeight()),
				fore == null ? null : fore.getColor(), null, true, back == null ? null : back.getColor(),
				item.isTransparent(), item.getText2(), fo == null ? null : new Font(fo.getName(), fo.getStyle(), fo.getSize()),
				item.getHAlign(), item.getVAlign(), item.isUnderlined(), item.isStrike(), item.isWordWrap(), 0, 0,
				item.getTextDirection2(), "", "", "", "", 0, false, "", null, "", "", borderProps(item.getBorder()), 0);
		cell.makeBorderProperties();
		cell.setLeftMargin(item.getMarginLeft());
		cell.setRightMargin(item.getMarginRight());
		cell.setTopMargin(item.getMarginTop());
		cell.setBottomMargin(item.getMarginBottom());
		cell.setLineSpace(item.getLineSpace());
		return cell;
	}

	/**
	 * Fills the item's back colour unless it is transparent; with x below 0 only sets the colour.
	 */
	private boolean fillBack(Graphics2D g, ReportItem2 item, int x, int y, int w, int h) {
		if (item.isTransparent() || item.getBackColorId() == null || item.getBackColorId().equals(""))
			return false;
		ColorObject color = document.getColor(item.getBackColorId());
		if (color == null || color.getColor() == null)
			return false;
		g.setColor(color.getColor());
		if (x >= 0)
			g.fillRect(x, y, w, h);
		return true;
	}

	/**
	 * Sets colour and stroke of a line entry (type 0 solid, 1 dotted, 2 and 3 dashed).
	 */
	private boolean setLine(Graphics2D g, LineObject line, double scale) {
		ColorObject color = document.getColor(line.getColorId());
		g.setColor(color == null || color.getColor() == null ? Color.black : color.getColor());
		// The stroke is at least 1 pixel wide. Thickness 2 at scale 1.5 gives 3, so type 1 draws 3
		// on and 6 off, and types 2 and 3 draw 12 on and 6 off.
		float width = (float) Math.max(line.getThickness() * scale, 1);
		float[] dash = null;
		if (line.getLineType() == 1)
			dash = new float[] { width, width * 2 };
		else if (line.getLineType() == 2 || line.getLineType() == 3)
			dash = new float[] { width * 4, width * 2 };
		g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
		// Always true, so it can stand at the end of a condition that draws.
		return true;
	}

	private void paintBorder(Graphics2D g, String borderId, int x, int y, int w, int h, double scale) {
		if (borderId == null || borderId.equals(""))
			return;
		BorderObject border = document.getBorder(borderId);
		if (border == null)
			return;
		paintEdge(g, border.getTop(), x, y, x + w, y, scale);
		paintEdge(g, border.getBottom(), x, y + h, x + w, y + h, scale);
		paintEdge(g, border.getLeft(), x, y, x, y + h, scale);
		paintEdge(g, border.getRight(), x + w, y, x + w, y + h, scale);
		paintEdge(g, border.getDiagonalDown(), x, y, x + w, y + h, scale);
		paintEdge(g, border.getDiagonalUp(), x, y + h, x + w, y, scale);
	}

	private void paintEdge(Graphics2D g, String lineId, int x1, int y1, int x2, int y2, double scale) {
		if (lineId == null || lineId.equals(""))
			return;
		LineObject line = document.getLine(lineId);
		// A line with a negative type or zero thickness is not drawn.
		if (line != null && line.getLineType() >= 0 && line.getThickness() > 0 && setLine(g, line, scale))
			g.drawLine(x1, y1, x2, y2);
	}

	private void paintText(Graphics2D g, TextItem2 item, int x, int y, int w, int h, double scale) {
		String text = item.getText2();
		if (text == null || text.equals(""))
			return;
		FontObject fo = document.getFont(item.getFontId());
		// A font entry without a name falls back to the session key's font name; a missing entry
		// gives plain style at size 10.
		String name = fo == null || fo.getName() == null || fo.getName().equals("") ? sessionKey : fo.getName();
		Font font = new Font(name, fo == null ? Font.PLAIN : fo.getStyle(),
				(int) Math.round((fo == null ? 10 : fo.getSize()) * scale));
		ColorObject color = document.getColor(item.getForeColorId());
		g.setColor(color == null || color.getColor() == null ? Color.black : color.getColor());
		// This stroke is used for the underline and strike lines, and is at least 0.5 wide.
		g.setStroke(new BasicStroke((float) Math.max(scale / 2, 0.5)));
		Graphics2D clip = (Graphics2D) g.create();
		try {
			// The clip is one pixel larger than the box, so strokes on the right and bottom edges
			// are kept. It is set on a copy, so g's own clip is left alone.
			clip.clipRect(x, y, w + 1, h + 1);
			clip.setFont(font);
			FontMetrics fm = clip.getFontMetrics();
			int left = x + (int) (item.getMarginLeft() * scale);
			int right = x + w - (int) (item.getMarginRight() * scale);
			int top = y + (int) (item.getMarginTop() * scale);
			int bottom = y + h - (int) (item.getMarginBottom() * scale);
			String[] lines = text.split("\n", -1);
			int lineHeight = fm.getHeight() + (int) (item.getLineSpace() * scale);
			int total = lineHeight * lines.length;
			int lineY = top;
			if (item.getVAlign() == 1)
				lineY = top + (bottom - top - total) / 2;
			else if (item.getVAlign() == 2)
				lineY = bottom - total;
			for (int i = 0; i < lines.length; i++) {
				int width = textWidth(clip, font, lines[i]);
				int lineX = left;
				if (item.getHAlign() == 1)
					lineX = left + (right - left - width) / 2;
				else if (item.getHAlign() == 2)
					lineX = right - width;
				int base = lineY + fm.getAscent();
				drawText(clip, font, lines[i], lineX, base);
				if (item.isUnderlined())
					clip.drawLine(lineX, base + 1, lineX + width, base + 1);
				if (item.isStrike())
					clip.drawLine(lineX, base - fm.getAscent() / 3, lineX + width, base - fm.getAscent() / 3);
				lineY += lineHeight;
			}
		} finally {
			clip.dispose();
		}
	}

	/**
	 * With multi-language output on, a character the font lacks is drawn in the fallback font
	 * the registry names for it.
	 */
	private Font fontFor(Font font, char ch) {
		if (!outputEnabled || fontFallback == null || font.canDisplay(ch))
			return font;
		String family = fontFallback.findFontFamily(ch);
		// An empty family from the registry means none is known, and the font is kept. A fallback
		// keeps the style and size.
		return family.equals("") ? font : new Font(family, font.getStyle(), font.getSize());
	}

	private int textWidth(Graphics2D g, Font font, String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += g.getFontMetrics(fontFor(font, text.charAt(i))).charWidth(text.charAt(i));
		return width;
	}

	private void drawText(Graphics2D g, Font font, String text, int x, int y) {
		int start = 0;
		while (start < text.length()) {
			Font runFont = fontFor(font, text.charAt(start));
			int end = start + 1;
			// Neighbouring characters with the same font are drawn as one run; each run moves x on
			// by its own width.
			while (end < text.length() && fontFor(font, text.charAt(end)).equals(runFont))
				end++;
			String run = text.substring(start, end);
			g.setFont(runFont);
			g.drawString(run, x, y);
			x += g.getFontMetrics().stringWidth(run);
			start = end;
		}
		// Puts the item's font back after the fallback runs.
		g.setFont(font);
	}

	private void paintChart(Graphics2D g, ChartComponent comp, double scale) {
		int x = (int) (comp.getX() * scale);
		int y = (int) (comp.getY() * scale);
		int w = (int) (comp.getWidth() * scale);
		int h = (int) (comp.getHeight() * scale);
		if (cellSurface(g)) {
			// the chart as the picture the report's tables hand these surfaces
			BufferedImage chart = blank(w, h);
			Graphics2D picture = chart.createGraphics();
			// The shift moves the chart from its page position to the picture's origin. The
			// picture's graphics is none of the cell surfaces, so the recursion takes the plain
			// drawing path.
			picture.translate(-x, -y);
			paintChart(picture, comp, scale);
			picture.dispose();
			// The chart picture gets no border, since none is passed.
			pictureCell(comp.getId(), comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight(), chart, null)
					.drawAtPrint(g, 0, 0, scale);
			return;
		}
		if (comp.getImage() != null) {
			// the picture, kept at twice the box's size, is scaled down smoothly (nearest neighbour
			// drops the strokes of its small texts)
			Object interpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.drawImage(comp.getImage(), x, y, w, h, null);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					interpolation == null ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : interpolation);
			return;
		}
		ChartElement element = comp.getChartElement();
		if (element != null && !element.isHidden()) {
			// a chart read back from a saved document formats its labels through this viewer
			// (the streamed export's document has none: its live charts keep their own)
			if (viewer != null)
				element.setViewer(viewer);
			AffineTransform transform = g.getTransform();
			Shape clip = g.getClip();
			try {
				g.translate(x, y);
				// The chart is clipped to its box plus one pixel, and the transform and clip are
				// put back afterwards.
				g.clipRect(0, 0, w + 1, h + 1);
				element.draw(g, 0, 0, scale);
			} finally {
				g.setTransform(transform);
				g.setClip(clip);
			}
		}
	}
}
