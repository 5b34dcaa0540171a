package hwp;

import app.expr.node.LineProperty;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;

/**
 * The HML (HWPML) document of one export: the page geometry, the tables of fonts, char shapes and
 * border fills the objects refer to, and one paragraph of layout objects per page. setTitle ends
 * the export and writes the document to the file it names.
 */
public class CharShapeTable {

	/** Gulim, the font of text without a font name. */
	private static final String DEFAULT_FONT = "\uad74\ub9bc";

	private static final String[] LANGS = { "Hangul", "Latin", "Hanja", "Japanese", "Other", "Symbol", "User" };

	/** Border types of the report's line types -1 to 3 (none, solid, dotted, dashed, dash-dot). */
	private static final String[] BORDER_TYPES = { "None", "Solid", "Dot", "Dash", "DashDot" };

	private static final double[] BORDER_WIDTHS = { 0.1, 0.12, 0.15, 0.2, 0.25, 0.3, 0.4, 0.5, 0.6, 0.7, 1.0, 1.5, 2.0, 3.0, 4.0, 5.0 };

	private byte kind;
	private short left;
	private short top;
	private short right;
	private short bottom;
	private short gap;
	private short depth;
	private int startIndex;
	private String year = "";
	private String title = "";
	private boolean frozen = false;

	/** Face names; a font's index is its FONTID in every language. */
	private ArrayList fonts = new ArrayList();
	/** Char shape keys "font|style|size|rgb"; the index is the CHARSHAPE id. */
	private ArrayList charShapes = new ArrayList();
	/** Border fill elements; the id is the index plus one. */
	private ArrayList borderFills = new ArrayList();
	private ArrayList borderFillKeys = new ArrayList();

	/** One Paragraph of layout objects per page. */
	private ArrayList pages = new ArrayList();
	private Paragraph page = null;

	public CharShapeTable() {
		// A picture's bin id is its place in the document's binary list, so each document counts
		// its pictures from 1.
		HwpImage.count = 0;
		// Char shape 0 is the default of the empty paragraphs that carry the page objects.
		getCharShapeIndex("", 0, 10, Color.black);
	}

	public final void setKind(byte kind) { this.kind = kind; }
	public final void setLeft(short left) { this.left = left; }
	public final void setTop(short top) { this.top = top; }
	public final void setRight(short right) { this.right = right; }
	public final void setBottom(short bottom) { this.bottom = bottom; }
	public final void setGap(short gap) { this.gap = gap; }
	public final void setDepth(short depth) { this.depth = depth; }
	public final void setStartIndex(int startIndex) { this.startIndex = startIndex; }
	public final void setYear(String year) { this.year = year; }
	public final void setFrozen(boolean frozen) { this.frozen = frozen; }

	/** Left and top margins: the origin of the tables, which are placed relative to the body. */
	public final short getLeft() { return left; }
	public final short getTop() { return top; }

	/** Tables are written with their size protected when the document is frozen. */
	public final boolean isProtected() { return frozen; }

	/** Starts the next page: the objects added from now on go on a new page. */
	public final void reset() {
		page = new Paragraph();
		pages.add(page);
	}

	/** Adds an object to the current page. */
	public final void addObject(LayoutObject object) {
		if (page == null)
			reset();
		page.addObject(object);
	}

	/**
	 * The title is the path of the output file: the document is written there.
	 */
	public final void setTitle(String title) {
		this.title = title;
		try (OutputStream out = new FileOutputStream(title)) {
			write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Index of the char shape of the font, style (java.awt.Font BOLD and ITALIC, 4 underline,
	 * 8 strike), size in points and colour; a new one is added the first time.
	 */
	public final int getCharShapeIndex(String font, int style, int size, Color color) {
		if (font == null || font.length() == 0)
			font = DEFAULT_FONT;
		if (color == null)
			color = Color.black;
		if (fonts.indexOf(font) == -1)
			fonts.add(font);
		String key = font + "|" + Math.max(style, 0) + "|" + (size > 0 ? size : 10) + "|" + color.getRGB();
		int index = charShapes.indexOf(key);
		if (index == -1) {
			charShapes.add(key);
			index = charShapes.size() - 1;
		}
		return index;
	}

	/**
	 * Id of the border fill of the sides "L", "R", "T", "B" (LineProperty: width the line type,
	 * style the thickness) and the background (null: none); a new one is added the first time.
	 */
	public final int getBorderFillIndex(Hashtable borders, Color background) {
		Element fill = new Element("BORDERFILL");
		fill.setAttribute("ThreeD", "false");
		fill.setAttribute("Shadow", "false");
		fill.setAttribute("Slash", "0");
		fill.setAttribute("BackSlash", "0");
		String[] sides = { "L", "R", "T", "B" };
		String[] names = { "LEFTBORDER", "RIGHTBORDER", "TOPBORDER", "BOTTOMBORDER" };
		String key = background == null ? "-" : Integer.toString(background.getRGB());
		for (int i = 0; i < sides.length; i++) {
			LineProperty line = borders == null ? null : (LineProperty) borders.get(sides[i]);
			Element border = new Element(names[i]);
			if (line == null || line.getWidth() < 0 || line.getWidth() > 3 || line.getStyle() == 0) {
				border.setAttribute("Type", "None");
				border.setAttribute("Width", "0.1mm");
				border.setAttribute("Color", "0");
			} else {
				border.setAttribute("Type", BORDER_TYPES[line.getWidth() + 1]);
				border.setAttribute("Width", borderWidth(line.getStyle()));
				border.setAttribute("Color", Integer.toString(Math.max(UnitConverter.toColorValue(line.getColor()), 0)));
			}
			key += "|" + border.getAttributeValue("Type") + border.getAttributeValue("Width") + border.getAttributeValue("Color");
			fill.addContent(border);
		}
		int index = borderFillKeys.indexOf(key);
		if (index != -1)
			return index + 1;
		Element diagonal = new Element("DIAGONAL");
		diagonal.setAttribute("Type", "Solid");
		diagonal.setAttribute("Width", "0.1mm");
		diagonal.setAttribute("Color", "0");
		fill.addContent(diagonal);
		if (background != null) {
			Element brush = new Element("WINDOWBRUSH");
			brush.setAttribute("FaceColor", Integer.toString(UnitConverter.toColorValue(background)));
			brush.setAttribute("HatchColor", "0");
			brush.setAttribute("Alpha", "0");
			fill.addContent(new Element("FILLBRUSH").addContent(brush));
		}
		borderFillKeys.add(key);
		borderFills.add(fill);
		fill.setAttribute("Id", Integer.toString(borderFills.size()));
		return borderFills.size();
	}

	/** The nearest border width of HWPML at or above the thickness in points. */
	private static String borderWidth(int thickness) {
		double mm = thickness * 0.3528;
		for (int i = 0; i < BORDER_WIDTHS.length; i++)
			if (BORDER_WIDTHS[i] >= mm - 0.001)
				return BORDER_WIDTHS[i] + "mm";
		return BORDER_WIDTHS[BORDER_WIDTHS.length - 1] + "mm";
	}

	/** Writes the document as HWPML in UTF-8. */
	private void write(OutputStream out) throws IOException {
		Element root = new Element("HWPML");
		root.setAttribute("Version", "2.8");
		root.setAttribute("SubVersion", "8.0.0.0");
		root.setAttribute("Style2", "embed");
		// The body goes first: its paragraphs add the char shapes of their text to the head's list.
		Element body = buildBody();
		root.addContent(buildHead());
		root.addContent(body);
		Element tail = buildTail();
		if (tail != null)
			root.addContent(tail);
		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding("UTF-8"));
		outputter.output(new Document(root), out);
	}

	private Element buildHead() {
		Element head = new Element("HEAD");
		head.setAttribute("SecCnt", "1");
		Element summary = new Element("DOCSUMMARY");
		summary.addContent(new Element("TITLE").setText(title));
		summary.addContent(new Element("DATE").setText(year));
		head.addContent(summary);
		Element setting = new Element("DOCSETTING");
		Element begin = new Element("BEGINNUMBER");
		begin.setAttribute("Page", Integer.toString(startIndex + 1));
		begin.setAttribute("Footnote", "1");
		begin.setAttribute("Endnote", "1");
		begin.setAttribute("Picture", "1");
		begin.setAttribute("Table", "1");
		begin.setAttribute("Equation", "1");
		setting.addContent(begin);
		head.addContent(setting);

		Element mapping = new Element("MAPPINGTABLE");
		ArrayList images = getImages();
		if (images.size() > 0) {
			Element binList = new Element("BINDATALIST");
			binList.setAttribute("Count", Integer.toString(images.size()));
			for (int i = 0; i < images.size(); i++) {
				Element item = new Element("BINITEM");
				item.setAttribute("Type", "Embedding");
				item.setAttribute("BinData", Integer.toString(((HwpImage) images.get(i)).getBinId()));
				item.setAttribute("Format", ((HwpImage) images.get(i)).getFormat());
				binList.addContent(item);
			}
			mapping.addContent(binList);
		}
		Element faceNames = new Element("FACENAMELIST");
		for (int l = 0; l < LANGS.length; l++) {
			Element face = new Element("FONTFACE");
			face.setAttribute("Lang", LANGS[l]);
			face.setAttribute("Count", Integer.toString(fonts.size()));
			for (int i = 0; i < fonts.size(); i++) {
				Element font = new Element("FONT");
				font.setAttribute("Id", Integer.toString(i));
				font.setAttribute("Type", "ttf");
				font.setAttribute("Name", (String) fonts.get(i));
				face.addContent(font);
			}
			faceNames.addContent(face);
		}
		mapping.addContent(faceNames);
		Element fills = new Element("BORDERFILLLIST");
		fills.setAttribute("Count", Integer.toString(borderFills.size()));
		for (int i = 0; i < borderFills.size(); i++)
			fills.addContent((Element) borderFills.get(i));
		mapping.addContent(fills);
		mapping.addContent(buildCharShapes());
		Element tabs = new Element("TABDEFLIST");
		tabs.setAttribute("Count", "1");
		Element tab = new Element("TABDEF");
		tab.setAttribute("Id", "0");
		tab.setAttribute("AutoTabLeft", "false");
		tab.setAttribute("AutoTabRight", "false");
		tabs.addContent(tab);
		mapping.addContent(tabs);
		// Para shapes 0, 1 and 2 are the report's horizontal alignments left, centre and right.
		String[] aligns = { "Left", "Center", "Right" };
		Element paraShapes = new Element("PARASHAPELIST");
		paraShapes.setAttribute("Count", Integer.toString(aligns.length));
		for (int i = 0; i < aligns.length; i++) {
			Element paraShape = new Element("PARASHAPE");
			paraShape.setAttribute("Id", Integer.toString(i));
			paraShape.setAttribute("Align", aligns[i]);
			paraShape.setAttribute("TabDef", "0");
			Element margin = new Element("PARAMARGIN");
			margin.setAttribute("Left", "0");
			margin.setAttribute("Right", "0");
			margin.setAttribute("Indent", "0");
			margin.setAttribute("Prev", "0");
			margin.setAttribute("Next", "0");
			margin.setAttribute("LineSpacingType", "Percent");
			margin.setAttribute("LineSpacing", "160");
			paraShape.addContent(margin);
			paraShapes.addContent(paraShape);
		}
		mapping.addContent(paraShapes);
		Element styles = new Element("STYLELIST");
		styles.setAttribute("Count", "1");
		Element style = new Element("STYLE");
		style.setAttribute("Id", "0");
		style.setAttribute("Type", "Para");
		style.setAttribute("Name", "\ubc14\ud0d5\uae00");
		style.setAttribute("EngName", "Normal");
		style.setAttribute("ParaShape", "0");
		style.setAttribute("CharShape", "0");
		style.setAttribute("NextStyle", "0");
		styles.addContent(style);
		mapping.addContent(styles);
		head.addContent(mapping);
		return head;
	}

	private Element buildCharShapes() {
		Element list = new Element("CHARSHAPELIST");
		list.setAttribute("Count", Integer.toString(charShapes.size()));
		for (int i = 0; i < charShapes.size(); i++) {
			String[] key = ((String) charShapes.get(i)).split("\\|", -1);
			int fontId = fonts.indexOf(key[0]);
			int style = Integer.parseInt(key[1]);
			Element shape = new Element("CHARSHAPE");
			shape.setAttribute("Id", Integer.toString(i));
			shape.setAttribute("Height", Integer.toString(Integer.parseInt(key[2]) * 100));
			shape.setAttribute("TextColor", Integer.toString(UnitConverter.toColorValue(new Color(Integer.parseInt(key[3])))));
			shape.setAttribute("ShadeColor", "4294967295");
			shape.setAttribute("UseFontSpace", "false");
			shape.setAttribute("UseKerning", "false");
			Element fontIds = new Element("FONTID");
			Element ratio = new Element("RATIO");
			Element spacing = new Element("CHARSPACING");
			Element relSize = new Element("RELSIZE");
			Element offset = new Element("CHAROFFSET");
			for (int l = 0; l < LANGS.length; l++) {
				fontIds.setAttribute(LANGS[l], Integer.toString(fontId));
				ratio.setAttribute(LANGS[l], "100");
				spacing.setAttribute(LANGS[l], "0");
				relSize.setAttribute(LANGS[l], "100");
				offset.setAttribute(LANGS[l], "0");
			}
			shape.addContent(fontIds);
			shape.addContent(ratio);
			shape.addContent(spacing);
			shape.addContent(relSize);
			shape.addContent(offset);
			if ((style & 1) != 0)
				shape.addContent(new Element("BOLD"));
			if ((style & 2) != 0)
				shape.addContent(new Element("ITALIC"));
			if ((style & 4) != 0) {
				Element underline = new Element("UNDERLINE");
				underline.setAttribute("Type", "Bottom");
				underline.setAttribute("Shape", "Solid");
				underline.setAttribute("Color", "0");
				shape.addContent(underline);
			}
			if ((style & 8) != 0) {
				Element strike = new Element("STRIKEOUT");
				strike.setAttribute("Type", "Continuous");
				strike.setAttribute("Shape", "Solid");
				strike.setAttribute("Color", "0");
				shape.addContent(strike);
			}
			list.addContent(shape);
		}
		return list;
	}

	/**
	 * One section; each page is a paragraph holding that page's objects, from the second page on
	 * with a page break. The first carries the section definition with the page size and margins.
	 */
	private Element buildBody() {
		Element section = new Element("SECTION");
		section.setAttribute("Id", "0");
		if (pages.size() == 0)
			reset();
		for (int i = 0; i < pages.size(); i++) {
			Element p = new Element("P");
			p.setAttribute("ParaShape", "0");
			p.setAttribute("Style", "0");
			if (i > 0)
				p.setAttribute("PageBreak", "true");
			Element text = new Element("TEXT");
			text.setAttribute("CharShape", "0");
			if (i == 0)
				text.addContent(buildSectionDef());
			((Paragraph) pages.get(i)).writeXml(text);
			text.addContent(new Element("CHAR"));
			p.addContent(text);
			section.addContent(p);
		}
		return new Element("BODY").addContent(section);
	}

	/**
	 * The canvas stores the page height less one as the right edge and the page width less one as
	 * the bottom edge, and the gap and depth as the top and left margins less the page height and
	 * width and the bottom and right margins.
	 */
	private Element buildSectionDef() {
		int pageWidth = bottom + 1;
		int pageHeight = right + 1;
		int marginBottom = top - pageHeight - gap;
		int marginRight = left - pageWidth - depth;
		Element secDef = new Element("SECDEF");
		secDef.setAttribute("TextDirection", "0");
		Element pageDef = new Element("PAGEDEF");
		pageDef.setAttribute("Landscape", "0");
		pageDef.setAttribute("Width", Integer.toString(pageWidth * 100));
		pageDef.setAttribute("Height", Integer.toString(pageHeight * 100));
		pageDef.setAttribute("GutterType", "LeftOnly");
		Element margin = new Element("PAGEMARGIN");
		margin.setAttribute("Left", Integer.toString(left * 100));
		margin.setAttribute("Right", Integer.toString(marginRight * 100));
		margin.setAttribute("Top", Integer.toString(top * 100));
		margin.setAttribute("Bottom", Integer.toString(marginBottom * 100));
		margin.setAttribute("Header", "0");
		margin.setAttribute("Footer", "0");
		margin.setAttribute("Gutter", "0");
		pageDef.addContent(margin);
		secDef.addContent(pageDef);
		return secDef;
	}

	/** The pictures' data, Base64 encoded, under their bin ids. */
	private Element buildTail() {
		ArrayList images = getImages();
		if (images.size() == 0)
			return null;
		Element storage = new Element("BINDATASTORAGE");
		for (int i = 0; i < images.size(); i++) {
			HwpImage image = (HwpImage) images.get(i);
			Element data = new Element("BINDATA");
			data.setAttribute("Id", Integer.toString(image.getBinId()));
			data.setAttribute("Size", Integer.toString(image.getData().length));
			data.setAttribute("Encoding", "Base64");
			data.setAttribute("Compress", "false");
			data.setText(Base64.getEncoder().encodeToString(image.getData()));
			storage.addContent(data);
		}
		return new Element("TAIL").addContent(storage);
	}

	private ArrayList getImages() {
		ArrayList images = new ArrayList();
		for (int i = 0; i < pages.size(); i++) {
			ArrayList objects = ((Paragraph) pages.get(i)).getObjects();
			for (int k = 0; k < objects.size(); k++)
				if (objects.get(k) instanceof HwpImage)
					images.add(objects.get(k));
		}
		return images;
	}
}
