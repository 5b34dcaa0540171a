/*
 * Holds the layout and formatting of one table cell and writes it out as RTF cell-definition and
 * cell-content control words. A table fills the position, size, border, font and merge fields
 * through the setters, then calls writeCell while writing a row. writeCell first emits merge,
 * padding, vertical alignment, borders, shading, width and the right edge. It then resets the
 * paragraph and writes alignment, indents, line spacing, font, colour and the escaped text, ending
 * with \cell. All six borders must be set before writeCell, because the style of each one is read.
 */
package rtf;

public class RtfCell
{
	// RTFCell fields
	public int flagInt;
	private byte unusedByte = 0;
	private byte flagByte = 0;
	private RtfBorder borderTop;
	private RtfBorder borderBottom;
	private RtfBorder borderLeft;
	private RtfBorder borderRight;
	private RtfBorder diagonalDown;
	private RtfBorder diagonalUp;
	/**
	 * Left edge of the cell; writeCell adds width to it for \cellx, and RtfTable matches it
	 * against its column edges.
	 */
	private int cellX;
	/**
	 * Top edge, matched by RtfTable against its row edges; top plus extent gives the bottom edge
	 * used for row spans.
	 */
	private int top;
	private int width = 0;
	private int extent = 0;
	private int offset = 0;
	private int columnSpan = 0;
	private int verticalAlign;
	private int alignment = 0;
	private int indentLeft;
	private int indentRight;
	private int fontSize;
	/**
	 * Index into the document font table, written after \f.
	 */
	private int fontIndex;
	private int fontStyle;
	private String fontName;
	private String text;
	private boolean underline;
	private boolean strikethrough;
	/**
	 * Index into the document colour table, written after \cf.
	 */
	private int colorIndex;
	private int shadingColor;
	private int lineSpacing;
	private int lineRule;
	/**
	 * When false, writeCell emits \clcbpat with shadingColor; when true, no cell background is
	 * written.
	 */
	private boolean transparent;
	private int spacing;
	/**
	 * Number of row edges the cell covers, set by RtfTable.writeTo; a value above 1 makes the
	 * table put continuation copies in the rows below.
	 */
	private int rowSpan;
	/**
	 * Set by RtfTable: 1 spans columns only, 2 starts a vertical merge, 3 starts one that also
	 * spans columns, 5 continues one; 0 and any other value write no merge word.
	 */
	private int mergeState;
	private boolean wrapText;
    
	public RtfCell()
	{
		verticalAlign = 0;
		indentLeft = 0;
		indentRight = 0;
		// Font size in points; writeCell doubles it for \fs and uses it in the line-spacing
		// formula.
		fontSize = 10;
		fontIndex = 0;
		fontStyle = 0;
		fontName = "";
		colorIndex = 0;
		shadingColor = 0;
		// Line-spacing input to the \sl formula in writeCell; with the default font size of 10 it
		// yields \sl-4200.
		lineSpacing = 200;
		lineRule = 1;
		
		flagInt = 0;
		spacing = 0;
		rowSpan = 0;
		mergeState = 0;
		wrapText = false;
		underline = false;
		strikethrough = false;
	}
	
	public final void setBorderTop(RtfBorder border)
	{
		borderTop = border;
	}

	public final RtfBorder getBorderTop()
	{
		return borderTop;
	}
	
	public final void setBorderBottom(RtfBorder border)
	{
		borderBottom = border;
	}
	
	public final RtfBorder getBorderBottom()
	{
		return borderBottom;
	}
	
	public final void setBorderLeft(RtfBorder border)
	{
		this.borderLeft = border;
	}
	
	public final RtfBorder getBorderLeft()
	{
		return this.borderLeft;
	}
	
	public final void setBorderRight(RtfBorder border)
	{
		this.borderRight = border;
	}
	
	public final RtfBorder getBorderRight()
	{
		return this.borderRight;
	}
	
	public final void setDiagonalDown(RtfBorder border)
	{
		this.diagonalDown = border;
	}
	
	public final RtfBorder getDiagonalDown()
	{
		return this.diagonalDown;
	}
	
	public final void setDiagonalUp(RtfBorder border)
	{
		diagonalUp = border;
	}
	
	public final RtfBorder getDiagonalUp()
	{
		return diagonalUp;
	}
	
	public final void setCellX(int cellX)
	{
		this.cellX = cellX;
	}

	public final int getCellX()
	{
		return this.cellX;
	}
	
	public final void setTop(int Top)
	{
		this.top = Top;
	}

	public final int getTop()
	{
		return this.top;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}
	
	public final int getWidth()
	{
		return this.width;
	}
	
	public final void setExtent(int extent)
	{
		this.extent = extent;
	}
	
	public final int getExtent()
	{
		return this.extent;
	}
	
	public final void setOffset(int offset)
	{
		this.offset = offset;
	}

	public final void setColumnSpan(int columnSpan)
	{
		this.columnSpan = columnSpan;
	}
	
	public final void setFontIndex(int fontIndex)
	{
		this.fontIndex = fontIndex;
	}
	
	public final int getFontIndex()
	{
		return this.fontIndex;
	}
	
	public final int getVerticalAlign()
	{
		return verticalAlign;
	}
	
	public final void setVerticalAlign(int verticalAlign)
	{
		this.verticalAlign = verticalAlign;
	}
	
	public final int getAlignment()
	{
		return alignment;
	}
	
	public final void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}
	
	public final void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}
	
	public final int getFontSize()
	{
		return this.fontSize;
	}
	
	public final void setFontStyle(int style)
	{
		this.fontStyle = style;
	}

	public final int getFontStyle()
	{
		return this.fontStyle;
	}
	
	public final void setColorIndex(int colorIndex)
	{
		this.colorIndex = colorIndex;
	}

	public final int getColorIndex()
	{
		return this.colorIndex;
	}
	
	public final void setShadingColor(int shadingColor)
	{
		this.shadingColor = shadingColor;
	}
	
	public final int getShadingColor()
	{
		return this.shadingColor;
	}

	public final void setLineSpacing(int spacing)
	{
		this.lineSpacing = spacing;
	}
	
	public final void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}
	
	public final void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}
	
	public final int getRowSpan()
	{
		return this.rowSpan;
	}
	
	public final void setMergeState(int mergeState)
	{
		this.mergeState = mergeState;
	}
	
	public final void setTransparent(boolean transparent)
	{
		this.transparent = transparent;
	}
	
	public final boolean getTransparent()
	{
		return this.transparent;
	}
	
	public final void setWrapText(boolean wrap)
	{
		this.wrapText = wrap;
	}

	public final void setFontName(String fontName)
	{
		this.fontName = fontName;			
	}
	
	public final void setUnderline(boolean u)
	{
		underline = u;
	}
	
	public final void setStrikethrough(boolean s)
	{
		strikethrough = s;
	}
	
	public final void setText(String text)
	{
		this.text = text;
	}
	
	public final void writeCell(RtfWriter writer)
	{
		// merge attributes
		switch (mergeState)
		{
			case 1: // spans columns only
				break;
			case 2: // first cell of a vertical merge
				writer.writeString("\\clvmgf");
				break;
			case 3: // first cell of a vertical merge that also spans columns
				writer.writeString("\\clvmgf");
				break;
			case 5: // continuation of a vertical merge
				writer.writeString("\\clvmrg");
				break;
		}
		
		// Sets zero left and right row padding, with the \trpaddf words giving the padding units
		// as twips.
		writer.writeString("\\trpaddl0\\trpaddr0\\trpaddfl3\\trpaddfr3");
		writer.writeString(" ");

		// 0 or any unknown value aligns to the top, 1 centres and 2 aligns to the bottom.
		switch (this.verticalAlign)
		{
			case 0:
				writer.writeString("\\clvertalt");
				break;
			case 1:
				writer.writeString("\\clvertalc");
				break;
			case 2:
				writer.writeString("\\clvertalb");
				break;
			default:
				writer.writeString("\\clvertalt");
				break;
		}
		
		// A border style of -1 marks an absent side and writes nothing; any other style writes the
		// side's control word followed by the border's own output. Both diagonals below follow the
		// same rule.
		if(this.borderTop.getStyle() != -1)
		{
			writer.writeString("\\clbrdrt");
			this.borderTop.writeTo(writer);
			writer.writeString(" ");
		}
		
		if(this.borderBottom.getStyle() != -1)
		{
			writer.writeString("\\clbrdrb");
			this.borderBottom.writeTo(writer);
			writer.writeString(" ");
		}
		
		if(this.borderLeft.getStyle() != -1)
		{
			writer.writeString("\\clbrdrl");
			this.borderLeft.writeTo(writer);
			writer.writeString(" ");
		}
		
		if(this.borderRight.getStyle() != -1)
		{
			writer.writeString("\\clbrdrr");
			this.borderRight.writeTo(writer);
			writer.writeString(" ");
		}
		
		if (this.diagonalDown.getStyle() != -1)
		{
			writer.writeString("\\cldgll");
			this.diagonalDown.writeTo(writer);
			writer.writeString(" ");
		}
		
		if (this.diagonalUp.getStyle() != -1)
		{
			writer.writeString("\\cldglu");
			this.diagonalUp.writeTo(writer);
			writer.writeString(" ");
		}
		
		if (transparent == false)
		{
			writer.writeString("\\clcbpat");
			writer.writeInt(this.shadingColor);
		}
		
		// \clftsWidth3 states that the preferred width given by \clwWidth is in twips.
		writer.writeString("\\clftsWidth3\\clwWidth");
		writer.writeTwips(this.width);
		writer.writeString(" ");
		
		// \cellx takes the cell's right edge, e.g. cellX 1440 and width 2880 pass 4320 to
		// writeTwips.
		writer.writeString("\\cellx");
		writer.writeTwips(this.cellX + this.width);

		// \pard and \plain reset paragraph and character formatting so nothing carries over from
		// the previous cell before this cell's settings are written.
		writer.writeString("\\pard");
		writer.writeString("\\plain");
		writer.writeString(" ");
		
		// When the writer's text setting equals "Arabic", the paragraph is made right-to-left.
		if (writer.getText().equals("Arabic"))
		{
			writer.writeString("\\rtlpar");
			writer.writeString(" ");
		}
		
		if (underline)
		{
			writer.writeString("\\ul");
			writer.writeString(" ");
		}

		if (strikethrough)
		{
			writer.writeString("\\strike");
			writer.writeString(" ");
		}

		// 0 centres, 2 right-aligns and 3 justifies; 1 and any other value left-align.
		switch (alignment)
		{
			case 0:
				writer.writeString("\\qc");
				break;
			case 1:
				writer.writeString("\\ql");
				break;
			case 2:
				writer.writeString("\\qr");
				break;
			case 3:
				writer.writeString("\\qj");
				break;
			default:
				writer.writeString("\\ql");
				break;
		}
		writer.writeString(" ");

		writer.writeString("\\li");
		writer.writeTwips(indentLeft);
		writer.writeString("\\ri");
		writer.writeTwips(indentRight);
		
		writer.writeString("\\sl");
		int sl = 0;

		// A negative \sl is read by RTF as an exact height in twips: font size 10 and line spacing
		// 200 give (10 + 200) * -20 = -4200.
		sl = (fontSize + lineSpacing) * -20;
		// One fixed five-character font name lowers the value by a further 40.
		if (fontName.equals(String.valueOf(new char[]
		{
			'\uB9D1', '\uC740', '\u0020', '\uACE0', '\uB515'
		})))
			sl -= 40;

		// Small fonts with positive spacing get part of it back: font size 8 and spacing 200 give
		// -4160 + 800 = -3360.
		if (fontSize < 10 && lineSpacing > 0)
			sl += lineSpacing * 4;

		writer.writeInt(sl);
		writer.writeString("\\slmult");
		
		writer.writeInt(0);
		writer.writeString("\\slmult");

		// \intbl marks the paragraph as table content; the \cell at the end of this method closes
		// it.
		writer.writeString("\\intbl");

		if (!this.wrapText)
			writer.writeString("\\nowwrap");

		writer.writeString("\\f");
		writer.writeInt((int)fontIndex);
		writer.writeString("\\fs");
		// \fs counts half-points, so a 10-point font writes \fs20.
		writer.writeInt((int)(fontSize * 2));

		// Unknown styles add nothing, the same as 0.
		switch (fontStyle)
		{
			case 0:
				break;
			case 1:
				writer.writeString("\\b");
				break;
			case 2:
				writer.writeString("\\i");
				break;
			case 3:
				writer.writeString("\\b");
				writer.writeString("\\i");
				break;
		}

		// \expnd0 with \expndtw-3 condenses character spacing by 3 twips.
		writer.writeString("\\expnd");
		writer.writeInt(0);
		writer.writeString("\\expndtw");
		writer.writeInt(-3);

		writer.writeString("\\cf");
		writer.writeInt(colorIndex);
		writer.writeString(" ");

		// Text passes through escapeRtfNoSemicolon, so backslashes, braces, tabs, newlines and
		// non-ASCII characters become RTF syntax; null text writes nothing.
		writer.writeString(RtfText.escapeRtfNoSemicolon(text));

		writer.writeString("\\cell");
		writer.writeString(" ");
	} // end write
}
