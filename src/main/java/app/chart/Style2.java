/*
 * Holds one grid cell's layout, text, colors, margins and per-side border settings, most of them
 * paired with a string expression field. The constructor fills defaults: a 1x1 span, centered
 * alignment, white background, black text, style 0 borders of thickness 1 and empty strings.
 * setAlignment turns words such as "left top" into 0-2 codes. The color setters parse dotted RGB
 * text through parseColor and fall back to white or black when the text is blank.
 */
package app.chart;

import java.awt.Color;

class Style2 {
	private final NexacroReportConverter parent;
	
	String type;
	int row;
	int col;
	int rowSpan;
	int colSpan;
	String alignValue;
	/**
	 * Codes 0, 1 and 2 mean left, center and right for hAlign, and top, middle and bottom for
	 * vAlign, as setAlignment assigns them.
	 */
	int hAlign;
	int vAlign;
	String hAlignExpr;
	String vAlignExpr;
	String value;
	String valueExpr;
	Color backColor;
	String backgroundExpr;
	Color foreColor;
	String foregroundExpr;
	String caption;
	String fontExpr;
	boolean merge;
	boolean autosizing;
	String autosizeExpr;
	int autofont;
	String autofontExpr;
	int lineSpace;
	boolean suppressing;
	int marginLeft;
	int marginTop;
	int marginRight;
	int marginBottom;
	
	boolean autoSize;
	int leftBorderStyle;
	int leftBorderThickness;
	Color leftBorderColor;
	String leftBorderStyleExpr;
	String leftBorderThicknessExpr;
	String leftBorderColorExpr;
	boolean wrap;
	int rightBorderStyle;
	
	int rightBorderThickness;
	Color rightBorderColor;
	String rightBorderStyleExpr;
	String rightBorderThicknessExpr;
	String rightBorderColorExpr;
	boolean underline;
	int topBorderStyle;
	int topBorderThickness;
	Color topBorderColor;
	String topBorderStyleExpr;
	String topBorderThicknessExpr;
	String topBorderColorExpr;
	boolean enabled;
	int bottomBorderStyle;
	int bottomBorderThickness;
	Color bottomBorderColor;
	String bottomBorderStyleExpr;
	String bottomBorderThicknessExpr;
	String bottomBorderColorExpr;
	boolean collapsible;
	int upDiagonalBorderStyle;
	int upDiagonalBorderThickness;
	Color upDiagonalBorderColor;
	String upDiagonalBorderStyleExpr;
	String upDiagonalBorderThicknessExpr;
	String upDiagonalBorderColorExpr;
	boolean selectable;
	int downDiagonalBorderStyle;
	int downDiagonalBorderThickness;
	Color downDiagonalBorderColor;
	String downDiagonalBorderStyleExpr;
	String downDiagonalBorderThicknessExpr;
	String downDiagonalBorderColorExpr;
	String previewText;
	String defaultText;
	String cssText;
	String sortKey;
	String errorText;
	String helpText;
	String iconPath;
	String imageUrl;
	String linkUrl;
	String mergeExpr;
	
	public Style2(NexacroReportConverter converter_) {
		parent = converter_;
		
		type = "";
		row = 0;
		col = 0;
		rowSpan = 1;
		colSpan = 1;
		alignValue = "";
		
		// The pair 1 and 1 is center and middle, the same pair setAlignment restores for null or
		// empty input.
		hAlign = 1;
		vAlign = 1;
		
		hAlignExpr = "";
		vAlignExpr = "";
		value = "";
		valueExpr = "";
		backColor = Color.white;
		backgroundExpr = "";
		foreColor = Color.black;
		foregroundExpr = "";
		caption = "";
		fontExpr = "";
		merge = false;
		autosizing = true;
		autosizeExpr = "";
		autofont = 0;
		autofontExpr = "";
		lineSpace = 0;
		suppressing = false;
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		autoSize = true;
		leftBorderStyle = 0;
		leftBorderThickness = 1;
		leftBorderColor = Color.black;
		leftBorderStyleExpr = "";
		leftBorderThicknessExpr = "";
		leftBorderColorExpr = "";
		wrap = true;
		rightBorderStyle = 0;
		
		rightBorderThickness = 1;
		rightBorderColor = Color.black;
		rightBorderStyleExpr = "";
		rightBorderThicknessExpr = "";
		rightBorderColorExpr = "";
		underline = true;
		topBorderStyle = 0;
		topBorderThickness = 1;
		topBorderColor = Color.black;
		topBorderStyleExpr = "";
		topBorderThicknessExpr = "";
		topBorderColorExpr = "";
		enabled = true;
		bottomBorderStyle = 0;
		bottomBorderThickness = 1;
		bottomBorderColor = Color.black;
		bottomBorderStyleExpr = "";
		bottomBorderThicknessExpr = "";
		bottomBorderColorExpr = "";
		collapsible = true;
		upDiagonalBorderStyle = 0;
		upDiagonalBorderThickness = 1;
		upDiagonalBorderColor = Color.black;
		upDiagonalBorderStyleExpr = "";
		upDiagonalBorderThicknessExpr = "";
		upDiagonalBorderColorExpr = "";
		selectable = true;
		downDiagonalBorderStyle = 0;
		downDiagonalBorderThickness = 1;
		downDiagonalBorderColor = Color.black;
		downDiagonalBorderStyleExpr = "";
		downDiagonalBorderThicknessExpr = "";
		downDiagonalBorderColorExpr = "";
		previewText = "";
		defaultText = "";
		cssText = "";
		sortKey = "";
		errorText = "";
		helpText = "";
		iconPath = "";
		imageUrl = "";
		linkUrl = "";
		mergeExpr = "";
	}
	
	public final void setAlignment(String alignment) {
		
		if(alignment == null || alignment.equals("")) {
			hAlign = 1;
			vAlign = 1;
			return;
		}
		// Splits on single spaces: "right bottom" gives hAlign 2 and vAlign 2, while "left" alone
		// leaves vAlign unchanged; an unknown word leaves its code as it was.
		String[] align = alignment.split(" ");
		
		if(align[0].equalsIgnoreCase("left")) {
			hAlign = 0;
		} else if(align[0].equalsIgnoreCase("center")) {
			hAlign = 1;
		} else if(align[0].equalsIgnoreCase("right")) {
			hAlign = 2;
		}
		
		// A double space, as in "left  top", makes align[1] empty, so vAlign is kept.
		if(align.length > 1) {
			if(align[1].equalsIgnoreCase("top")) {
				vAlign = 0;
			} else if(align[1].equalsIgnoreCase("middle")) {
				vAlign = 1;
			} else if(align[1].equalsIgnoreCase("bottom")) {
				vAlign = 2;
			}
		}
		
	}
	
	public final void setBackColor(String value_) {
		// Blank text falls back to white, which matches the constructor default.
		backColor = parseColor(value_, Color.white);
	}
	
	public final void setForeColor(String value_) {
		foreColor = parseColor(value_, Color.black);
	}
	
	// Parses a color written as "r.g.b".
	public final Color parseColor(String value_, Color defaultColor_) {
		
		// Null or empty text returns the given default without any parsing.
		if(value_ == null || value_.equals("")) {
			return defaultColor_;
		}
		
		String[] rgb = new String[3];
		// Trace for "255.128.0": rgb[0] is "255" and the rest becomes "128.0", then rgb[1] is
		// "128", which leaves "0" for rgb[2].
		for(int i = 0; i < 3; i++) {
			if(i == 2) {
				rgb[i] = value_.substring(0, value_.length()).trim();
			} else {
				// With fewer than two dots, indexOf gives -1 and substring throws
				// StringIndexOutOfBoundsException.
				rgb[i] = value_.substring(0, value_.indexOf(".")).trim();
				value_ = value_.substring(value_.indexOf(".") + 1, value_.length());
			}
			
			if(rgb[i].indexOf(".") != -1) {
				rgb[i] = rgb[i].substring(0, rgb[i].indexOf("."));
			}
		}
		
		// Components outside 0-255 make Color throw IllegalArgumentException, and non-numeric
		// parts make parseInt throw NumberFormatException.
		return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
	}
}
