/*
 * Describes a drawable text box with text, size, anchor, font, alignment, colors and four optional
 * borders. It starts transparent with no borders, and isEmpty applies isUnset to each border to
 * decide whether the box shows anything.
 */
package app.chart;

import app.expr.node.LineProperty;

import com.syroria.jdf.util.StrUtil;

import java.awt.Color;

public class TextBox extends Box {
	private final SpreadsheetConverter owner;
	
	public String text;
	public int width;
	public int height;
	public int anchorX;
	public int anchorY;
	public String fontName;
	public int fontStyle;
	public int fontSize;
	public boolean underline;
	public boolean strike;
	public boolean wordWrap;
	public int hAlign;
	public int vAlign;
	public Color backColor;
	public Color foreColor;
	public boolean transparent;
	public LineProperty topBorder;
	public LineProperty bottomBorder;
	public LineProperty leftBorder;
	public LineProperty rightBorder;
	
	public TextBox(SpreadsheetConverter viewer_) {
		super(viewer_);
		
		owner = viewer_;
		text = "";
		width = 0;
		height = 0;
		anchorX = 0;
		anchorY = 0;
		fontName = "굴림";
		fontStyle = 0;
		fontSize = 10;
		underline = false;
		strike = false;
		wordWrap = false;
		hAlign = 0;
		vAlign = 0;
		backColor = Color.white;
		foreColor = Color.black;
		// Because the box starts transparent with null borders, a fresh box with blank text
		// reports empty.
		transparent = true;
		topBorder = null;
		bottomBorder = null;
		leftBorder = null;
		rightBorder = null;
	}
	
	public final boolean isEmpty() {
		
		// Empty needs blank text, all four borders unset and the box transparent; a filled blank box
		// is not empty.
		if(StrUtil.isNull(text) && transparent && isUnset(leftBorder) && isUnset(rightBorder) && isUnset(topBorder) && isUnset(bottomBorder)) {
			return true;
		}
		return false;
	}
	
	// A line counts as unset when missing, without width or without style.
	public final boolean isUnset(LineProperty line_) {
		
		// Either test alone is enough, so a width-2 line with style 0 still counts as unset.
		if(line_ == null || (line_.getWidth() == -1 || line_.getStyle() == 0)) {
			return true;
		}
		return false;
	}
}
