package com.syroria.report.export.pptx;

import app.expr.node.LineProperty;

import com.syroria.util.PassThroughGraphics2D;

import org.apache.poi.sl.usermodel.LineDecoration.DecorationShape;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.StrokeStyle.LineDash;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.sl.usermodel.TextShape.TextAutofit;
import org.apache.poi.sl.usermodel.TextShape.TextDirection;
import org.apache.poi.sl.usermodel.VerticalAlignment;
import org.apache.poi.xslf.usermodel.XSLFConnectorShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

import pptxwriter.PptxBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Drawing surface of the PPTX export. The report items set the style of their cell (font, colours,
 * alignment, borders) and then draw it as a text box, a shape, a line or a picture on the current
 * slide of the builder. Every other Graphics2D call goes to the graphics of the image given, so it
 * leaves nothing on the slide (charts reach the slide as pictures through drawImageCell).
 */
public class PptxGraphics2D extends PassThroughGraphics2D {

	private final PptxBuilder builder;

	private String text = "";
	private float lastY;

	private String fontName = "";
	private int fontStyle = -1;
	private int fontSize = -1;
	private boolean underlined;

	private Color foreground;
	private Color background;
	private boolean transparent;

	private int horizontalAlign;
	private int verticalAlign;
	private int textDirection;

	/** Cell borders by side: "T", "B", "L", "R" and the diagonals "DD", "DU". */
	private Hashtable borders;

	/** Outline of drawShape. */
	private int lineType;
	private int lineThickness;

	/**
	 * The flag is PptxDocument's graphicsFlag, which nothing sets: every shape goes to the slide
	 * as it is drawn.
	 */
	public PptxGraphics2D(PptxBuilder builder, Image image, boolean flag) {
		// The image's own Graphics backs the colour, font and metrics calls.
		super((Graphics2D) image.getGraphics());
		this.builder = builder;
	}

	/** Closes the current slide and starts the one the next page is drawn on. */
	public final void finishSlide() {
		builder.addSlide();
	}

	/** Ends the page: no text or border of its last item carries over to the next page. */
	public final void endPage() {
		clearText();
		borders = null;
	}

	public final void clearText() {
		this.text = "";
	}

	/** Adds a line of the item's text; the lines are joined with a newline. */
	public final void appendText(String line) {
		// An empty line added first leaves the text empty, so the next line gets no newline before
		// it.
		if (text.equals(""))
			text = line;
		else
			text = text + "\n" + line;
	}

	/** The item's text, without a trailing newline. */
	public final String getText() {
		// Strips one trailing newline, and stores the result back into text.
		if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == '\n')
			text = text.substring(0, text.length() - 1);
		return text;
	}

	public final String readText() {
		return getText();
	}

	/**
	 * Font of the text drawn next, style as java.awt.Font (BOLD, ITALIC). An empty name or -1
	 * leaves that property to PowerPoint.
	 */
	public final void setFontInfo(String name, int style, int size) {
		this.fontName = name;
		this.fontStyle = style;
		this.fontSize = size;
	}

	public final void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public final void setUnderline(boolean underline) {
		setUnderlined(underline);
	}

	/** Colour of the text, and of the outline of shapes and lines. */
	public final void setForeground(Color color) {
		this.foreground = color;
	}

	public final void setColor(Color color) {
		// The backing graphics gets the colour too, so the drawing that passes through uses it;
		// setForeground changes only the field.
		this.foreground = color;
		graphics.setColor(color);
	}

	/** Fill of the cell or shape drawn next, unless it is transparent. */
	public final void setBackground(Color color) {
		this.background = color;
		graphics.setBackground(color);
	}

	public final Color getBackground() {
		return background;
	}

	public final void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/** 0 left, 1 centre, 2 right. */
	public final void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public final void setHAlign(int horizontalAlign) {
		setHorizontalAlign(horizontalAlign);
	}

	/** 0 top, 1 middle, 2 bottom. */
	public final void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public final void setVAlign(int verticalAlign) {
		setVerticalAlign(verticalAlign);
	}

	/**
	 * The cell's vertical position, as in the HWP surface (ReportGraphics), whose colour index is
	 * the vertical alignment of the cell (TextItem hands it getVAlign()).
	 */
	public final void setColorIndex(int colorIndex) {
		setVerticalAlign(colorIndex);
	}

	/** 1 writes the text vertically. */
	public final void setTextDirection(int textDirection) {
		this.textDirection = textDirection;
	}

	/** The item's border lines (LineProperty by side), drawn around the next cell. */
	public final void applyBorders(Hashtable borders) {
		this.borders = borders;
	}

	public final void setBorders(Hashtable borders) {
		applyBorders(borders);
	}

	public final void setBorderProps(Hashtable borders) {
		applyBorders(borders);
	}

	public final void setLineStyle(int lineType, int thickness) {
		this.lineType = lineType;
		this.lineThickness = thickness;
	}

	/** An empty cell, or a one-style text cell: background and borders only, no margins. */
	public final void drawText(double x, double y, double width, double height, String str) {
		drawText(x, y, width, height, str, "", 0, 0, 0, 0, 0);
	}

	/**
	 * A text cell: a text box with the current font, colours and alignment, the margins as its
	 * insets, and the borders as lines along its sides. lineSpace is the space in points added
	 * between lines. The callers pass the bookmark name empty.
	 */
	public final void drawText(double x, double y, double width, double height, String str, String bookmarkName,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		XSLFTextBox box = builder.addTextBox(x, y, width, height);
		// No autofit: the text keeps its size and wraps inside the box, even when it runs past the
		// box.
		box.setTextAutofit(TextAutofit.NONE);
		box.setWordWrap(true);
		box.setLeftInset(leftMargin);
		box.setRightInset(rightMargin);
		box.setTopInset(topMargin);
		box.setBottomInset(bottomMargin);
		if (textDirection == 1)
			box.setTextDirection(TextDirection.VERTICAL);
		// The fill is set before the text and before the borders are added as lines of their own.
		fillShape(box);
		writeText(box, str, lineSpace);
		drawBorders(x, y, width, height);
	}

	public final void drawTextBlock(double x, double y, double width, double height, String str, String bookmarkName,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		drawText(x, y, width, height, str, bookmarkName, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin);
	}

	public final void drawTextWithData(double x, double y, double width, double height, String str, String bookmarkName,
			int lineSpace, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		drawText(x, y, width, height, str, bookmarkName, lineSpace, leftMargin, rightMargin, topMargin, bottomMargin);
	}

	/** A rectangle outlined in the line style of setLineStyle, with str inside. */
	public final void drawShape(double x, double y, double width, double height, String str) {
		XSLFSimpleShape shape = builder.addShape(ShapeType.RECT, x, y, width, height);
		fillShape(shape);
		outline(shape, foreground, lineType, lineThickness);
		if (str != null && str.length() > 0)
			writeText((XSLFTextShape) shape, str, 0);
	}

	public final void drawEllipse(double x, double y, double width, double height, int lineType, int thickness) {
		XSLFSimpleShape shape = builder.addShape(ShapeType.ELLIPSE, x, y, width, height);
		fillShape(shape);
		outline(shape, foreground, lineType, thickness);
	}

	/**
	 * A line across the box, from top left to bottom right, or from bottom left to top right when
	 * orient is set, with arrow heads at its start and end (0 none, 1 filled, 2 open, 3 barbed,
	 * 4 diamond, 5 disk).
	 */
	public final void drawArrowLine(double x, double y, double width, double height, boolean orient, int lineType,
			int thickness, int arrowStart, int arrowEnd) {
		XSLFConnectorShape line;
		// The head decoration goes at the start point given first, which is bottom left when
		// orient is set.
		if (orient)
			line = builder.addLine(x, y + height, x + width, y);
		else
			line = builder.addLine(x, y, x + width, y + height);
		outline(line, foreground, lineType, thickness);
		line.setLineHeadDecoration(arrowShape(arrowStart));
		line.setLineTailDecoration(arrowShape(arrowEnd));
	}

	/** The image as a PNG picture filling the box. */
	public final void drawImageCell(double x, double y, double width, double height, Image im, int itemType) {
		if (im == null)
			return;
		BufferedImage bufferedImage;
		if (im instanceof BufferedImage) {
			bufferedImage = (BufferedImage) im;
		} else {
			// Other images are copied into an ARGB picture, so their transparency is kept in the
			// PNG.
			bufferedImage = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			bufferedImage.createGraphics().drawImage(im, 0, 0, null);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(bufferedImage, "PNG", out);
		} catch (IOException e) {
			// drawImageCell declares no checked exception, so the write error is rethrown
			// unchecked.
			throw new UncheckedIOException(e);
		}
		builder.addPicture(out.toByteArray(), x, y, width, height);
	}

	private void fillShape(XSLFSimpleShape shape) {
		// With transparent set, or no background, the shape has no fill.
		shape.setFillColor(transparent ? null : background);
	}

	/** Line types: -1 none, 0 solid, 1 dotted, 2 dashed, 3 dash and dot; thickness in points. */
	private static void outline(XSLFSimpleShape shape, Color color, int lineType, int thickness) {
		// Type -1 takes the outline away entirely and ignores the colour and thickness.
		if (lineType == -1) {
			shape.setLineColor(null);
			return;
		}
		// A null colour is drawn black.
		shape.setLineColor(color == null ? Color.black : color);
		shape.setLineWidth(thickness);
		switch (lineType) {
			case 1:
				shape.setLineDash(LineDash.SYS_DOT);
				break;
			case 2:
				shape.setLineDash(LineDash.DASH);
				break;
			case 3:
				shape.setLineDash(LineDash.DASH_DOT);
				break;
			// 0 and any type not listed are drawn solid.
			default:
				shape.setLineDash(LineDash.SOLID);
				break;
		}
	}

	private static DecorationShape arrowShape(int arrowType) {
		switch (arrowType) {
			case 1:
				return DecorationShape.TRIANGLE;
			case 2:
				return DecorationShape.ARROW;
			case 3:
				return DecorationShape.STEALTH;
			case 4:
				return DecorationShape.DIAMOND;
			case 5:
				return DecorationShape.OVAL;
			default:
				return DecorationShape.NONE;
		}
	}

	/** One paragraph a line, each in the current font, colour and alignment. */
	private void writeText(XSLFTextShape shape, String str, int lineSpace) {
		switch (verticalAlign) {
			case 1:
				shape.setVerticalAlignment(VerticalAlignment.MIDDLE);
				break;
			case 2:
				shape.setVerticalAlignment(VerticalAlignment.BOTTOM);
				break;
			default:
				shape.setVerticalAlignment(VerticalAlignment.TOP);
				break;
		}
		// Clears what the shape already holds, so that it carries only the paragraphs added below.
		shape.clearText();
		// The limit -1 keeps trailing empty lines, so a text ending in a newline gets an empty
		// last paragraph. A null text gives one empty paragraph.
		String[] lines = (str == null ? "" : str).split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			XSLFTextParagraph paragraph = shape.addNewTextParagraph();
			paragraph.setTextAlign(horizontalAlign == 1 ? TextAlign.CENTER : horizontalAlign == 2 ? TextAlign.RIGHT : TextAlign.LEFT);
			// A negative space is in points.
			if (i > 0 && lineSpace != 0)
				paragraph.setSpaceBefore((double) -lineSpace);
			XSLFTextRun run = paragraph.addNewTextRun();
			run.setText(lines[i]);
			if (fontName != null && fontName.length() > 0)
				run.setFontFamily(fontName);
			if (fontSize > 0)
				run.setFontSize((double) fontSize);
			// With style 0, bold and italic are both set off; only -1 leaves them to PowerPoint.
			if (fontStyle != -1) {
				run.setBold((fontStyle & Font.BOLD) != 0);
				run.setItalic((fontStyle & Font.ITALIC) != 0);
			}
			// Underline is always written, so a run is set off explicitly when the flag is clear.
			run.setUnderlined(underlined);
			if (foreground != null)
				run.setFontColor(foreground);
		}
	}

	/**
	 * Each border side as a line along the cell; a LineProperty's width is its line type (-1 none)
	 * and its style the thickness in points (0 none), as the other surfaces read it.
	 */
	private void drawBorders(double x, double y, double width, double height) {
		if (borders == null)
			return;
		String[] sides = {"T", "B", "L", "R", "DD", "DU"};
		// Each row is the pair of end points for the side at the same index in sides; the two
		// arrays must keep the same order.
		double[][] ends = {
				{x, y, x + width, y},
				{x, y + height, x + width, y + height},
				{x, y, x, y + height},
				{x + width, y, x + width, y + height},
				{x, y, x + width, y + height},
				{x, y + height, x + width, y}};
		for (int i = 0; i < sides.length; i++) {
			LineProperty border = (LineProperty) borders.get(sides[i]);
			// A side without a line, with type -1, or with thickness 0 adds no shape.
			if (border == null || border.getWidth() == -1 || border.getStyle() == 0)
				continue;
			XSLFConnectorShape line = builder.addLine(ends[i][0], ends[i][1], ends[i][2], ends[i][3]);
			// The border's width goes in as the line type and its style as the thickness, as
			// drawBorders' comment gives them.
			outline(line, border.getColor(), border.getWidth(), border.getStyle());
		}
	}

	public final void drawString(String str, int x, int y) { drawString(str, (float)x, (float)y); }
	/** The item's text as the layout draws it a piece at a time: pieces on one baseline make a line. */
	public final void drawString(String str, float x, float y) {
		// The pieces are joined only on exactly the same y. A new baseline, or the first piece
		// after clearText, starts a new line.
		if (y == lastY && !text.equals(""))
			text = text + str;
		else
			appendText(str);
		lastY = y;
	}
}
