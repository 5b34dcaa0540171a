package app.chart;

import java.awt.Color;

class Style2 {
	private final NexacroReportConverter parent;
	
	String text;
	int rotation;
	int spacing;
	int lineWidth;
	int lineHeight;
	String fontName;
	int hAlign;
	int vAlign;
	String prefix;
	String suffix;
	String format;
	String label;
	Color backColor;
	String title;
	Color foreColor;
	String unit;
	String caption;
	String tooltip;
	boolean bold;
	boolean visible;
	String autosizeExpr;
	int fontSize;
	String fontFamily;
	int borderWidth;
	boolean italic;
	int marginLeft;
	int marginTop;
	int marginRight;
	int marginBottom;
	
	boolean autoSize;
	int indent;
	int gridStep;
	Color gridColor;
	String dateFormat;
	String numberFormat;
	String timeFormat;
	boolean wrap;
	int zIndex;
	
	int tickCount;
	Color tickColor;
	String xLabel;
	String yLabel;
	String legendText;
	boolean underline;
	int padding;
	int precision;
	Color axisColor;
	String axisTitle;
	String pattern;
	String nullText;
	boolean enabled;
	int opacity;
	int strokeWidth;
	Color strokeColor;
	String symbol;
	String anchor;
	String align;
	boolean collapsible;
	int minValue;
	int maxValue;
	Color shadowColor;
	String shadowText;
	String cssClass;
	String htmlId;
	boolean selectable;
	int offsetX;
	int offsetY;
	Color highlightColor;
	String highlightText;
	String hoverText;
	String clickAction;
	String previewText;
	String defaultText;
	String cssText;
	String sortKey;
	String errorText;
	String helpText;
	String iconPath;
	String imageUrl;
	String linkUrl;
	String summaryText;
	
	public Style2(NexacroReportConverter converter_) {
		parent = converter_;
		
		text = "";
		rotation = 0;
		spacing = 0;
		lineWidth = 1;
		lineHeight = 1;
		fontName = "";
		
		hAlign = 1;
		vAlign = 1;
		
		prefix = "";
		suffix = "";
		format = "";
		label = "";
		backColor = Color.white;
		title = "";
		foreColor = Color.black;
		unit = "";
		caption = "";
		tooltip = "";
		bold = false;
		visible = true;
		autosizeExpr = "";
		fontSize = 0;
		fontFamily = "";
		borderWidth = 0;
		italic = false;
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		autoSize = true;
		indent = 0;
		gridStep = 1;
		gridColor = Color.black;
		dateFormat = "";
		numberFormat = "";
		timeFormat = "";
		wrap = true;
		zIndex = 0;
		
		tickCount = 1;
		tickColor = Color.black;
		xLabel = "";
		yLabel = "";
		legendText = "";
		underline = true;
		padding = 0;
		precision = 1;
		axisColor = Color.black;
		axisTitle = "";
		pattern = "";
		nullText = "";
		enabled = true;
		opacity = 0;
		strokeWidth = 1;
		strokeColor = Color.black;
		symbol = "";
		anchor = "";
		align = "";
		collapsible = true;
		minValue = 0;
		maxValue = 1;
		shadowColor = Color.black;
		shadowText = "";
		cssClass = "";
		htmlId = "";
		selectable = true;
		offsetX = 0;
		offsetY = 1;
		highlightColor = Color.black;
		highlightText = "";
		hoverText = "";
		clickAction = "";
		previewText = "";
		defaultText = "";
		cssText = "";
		sortKey = "";
		errorText = "";
		helpText = "";
		iconPath = "";
		imageUrl = "";
		linkUrl = "";
		summaryText = "";
	}
	
	public final void setAlignment(String alignment) {
		
		// Null or empty input resets both axes to centered (1).
		if(alignment == null || alignment.equals("")) {
			hAlign = 1;
			vAlign = 1;
			return;
		}
		// Split on single spaces, so "left top" gives horizontal then vertical; double spaces
		// leave an empty second token that matches nothing.
		String[] align = alignment.split(" ");
		
		// Unknown words leave the current alignment unchanged; 0, 1, 2 mean left/top,
		// center/middle, right/bottom.
		if(align[0].equalsIgnoreCase("left")) {
			hAlign = 0;
		} else if(align[0].equalsIgnoreCase("center")) {
			hAlign = 1;
		} else if(align[0].equalsIgnoreCase("right")) {
			hAlign = 2;
		}
		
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
		backColor = parseColor(value_, Color.white);
	}
	
	public final void setForeColor(String value_) {
		foreColor = parseColor(value_, Color.black);
	}
	
	// Parses a color written as "r.g.b".
	public final Color parseColor(String value_, Color defaultColor_) {
		
		if(value_ == null || value_.equals("")) {
			return defaultColor_;
		}
		
		String[] rgb = new String[3];
		for(int i = 0; i < 3; i++) {
			if(i == 2) {
				rgb[i] = value_.substring(0, value_.length()).trim();
			} else {
				// Throws StringIndexOutOfBoundsException if the value has fewer than two dots.
				rgb[i] = value_.substring(0, value_.indexOf(".")).trim();
				value_ = value_.substring(value_.indexOf(".") + 1, value_.length());
			}
			
			// Strips any trailing fraction or extra dotted part from a component.
			if(rgb[i].indexOf(".") != -1) {
				rgb[i] = rgb[i].substring(0, rgb[i].indexOf("."));
			}
		}
		
		// Components outside 0..255 make the Color constructor throw IllegalArgumentException.
		return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
	}
}
