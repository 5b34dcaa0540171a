package app.chart;

import app.expr.node.LineProperty;

import com.syroria.jdf.util.StrUtil;

import java.awt.Color;

public class TextBox extends Box {
	private final SpreadsheetConverter owner;
	
	public String text;
	public int rotation;
	public int spacing;
	public int anchorX;
	public int anchorY;
	public String fontName;
	public int depth;
	public int fontSize;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public int hAlign;
	public int vAlign;
	public Color backColor;
	public Color foreColor;
	public boolean visible;
	public LineProperty leftLine;
	public LineProperty rightLine;
	public LineProperty topLine;
	public LineProperty bottomLine;
	
	public TextBox(SpreadsheetConverter viewer_) {
		super(viewer_);
		
		owner = viewer_;
		text = "";
		rotation = 0;
		spacing = 0;
		anchorX = 0;
		anchorY = 0;
		// Default font name; text boxes start in this face at size 10.
		fontName = "굴림";
		depth = 0;
		fontSize = 10;
		bold = false;
		italic = false;
		underline = false;
		hAlign = 0;
		vAlign = 0;
		backColor = Color.white;
		foreColor = Color.black;
		visible = true;
		leftLine = null;
		rightLine = null;
		topLine = null;
		bottomLine = null;
	}
	
	public final boolean isEmpty() {
		
		// Empty needs blank text, all four borders unset and the box visible; a hidden blank box
		// is not empty.
		if(StrUtil.isNull(text) && visible && isUnset(topLine) && isUnset(bottomLine) && isUnset(leftLine) && isUnset(rightLine)) {
			return true;
		}
		return false;
	}
	
	// A line counts as unset when missing, without width or without style.
	public final boolean isUnset(LineProperty line_) {
		
		// A width of -1 or a style of 0 makes the line unset even when an object is present.
		if(line_ == null || (line_.getWidth() == -1 || line_.getStyle() == 0)) {
			return true;
		}
		return false;
	}
}
