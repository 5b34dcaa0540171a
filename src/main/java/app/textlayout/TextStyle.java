/*
 * Holds the font, colors, text and measured size of one run of text, along with display flags that
 * layout code reads and sets. The three constructors fill different subsets: the no-argument one
 * leaves sizes at zero, the six-argument one sets only measurements and line flags, and the font
 * constructor measures the text with TextMeasurer and derives the line height from lineHeightFor.
 * The strikethrough field backs both isStrikethrough and setNeedsFlush, so writing either meaning
 * changes the other. Width, line height, indent, text and colors can all be overwritten through
 * setters after construction.
 */
package app.textlayout;

import com.syroria.util.TextMeasurer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

/* 
 * Holds styles for a line of text with the same style properties.
 *
 */
public class TextStyle {
	
	// foreground
	private java.awt.Color foreground;
	
	// background
	private java.awt.Color background;

	// outlineColor
	private java.awt.Color outlineColor;

	// fillColor
	private java.awt.Color fillColor = new java.awt.Color(255, 255, 255);

	// fontStyle
	private int fontStyle;

	// fontSize
	private int fontSize;

	// spacing
	private int spacing = 0;
	
	// fontName
	private String fontName = "";
	
	// text
	private String text = "";
	
	// leading
	private int leading = 0;
	
	// ascent
	private int ascent;
	
	// descent
	private int descent;
	
	// width
	private int width;
	
	// lineHeight
	private int lineHeight;
	
	// indent
	private int indent = 0;
	
	// italic
	private boolean italic;
	
	// bold
	private boolean bold;
	
	// hidden
	private boolean hidden = false;
	
	// strikethrough
	private boolean strikethrough;

	// shadow
	private boolean shadow = false;
	
	// level
	private int level = -1;
	
	// selected
	private boolean selected = false;

	// underlined
	private boolean underlined = false;

	// fixed
	private boolean fixed = false;

	// locked
	private boolean locked = false;
	
	/**
	 * The values set here equal Java's defaults; level stays -1, fillColor stays white, and font
	 * name and text keep their initial field values.
	 */
	public TextStyle() 
	{
		this.ascent = 0;
		this.descent = 0;
		this.strikethrough = false;
	} // TextStyle
	
	/**
	 * Carries measurements and line flags only: colors stay null, font size and style stay 0, and
	 * indent stays 0.
	 */
	public TextStyle(int width, int lineHeight, int leading, boolean strikethrough, int level, boolean underlined) 
	{
		
		this.width = width;
		this.lineHeight = lineHeight;
		this.strikethrough = strikethrough;
		this.leading = leading;
		this.level = level;
		this.underlined = underlined;
		
	} // TextStyle(int width, int lineHeight)
	
	// width and line height are computed from the font
	public TextStyle(Color foreground, Color background, int fontStyle, int fontSize, String fontName, String text, int leading, int ascent, int spacing, int descent, boolean italic, boolean bold, boolean shadow)
	{
		
		this.foreground = foreground;
		this.background = background;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.fontName = fontName;
		this.text = text;
		this.leading = leading;
		this.ascent = ascent;		
		this.descent = descent;
		this.spacing = spacing;
		this.italic = italic;
		this.bold = bold;
		// hidden and strikethrough are always cleared here, so a font-built style never starts
		// flagged by setNeedsFlush.
		this.hidden = false;
		this.strikethrough = false;
		this.shadow = shadow;
				
		Font font = new Font(fontName, fontStyle, fontSize);
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.getFontMetrics(font);
		
		// The measured width of the same text and font set above, plus one: if the measurer
		// reports 57, width becomes 58.
		this.width = TextMeasurer.measureText(null, fontName, fontStyle, fontSize, text) + 1;
		
		// Line height depends only on fontSize, not on the ascent, descent or leading passed in.
		this.lineHeight = lineHeightFor(fontSize);
		
		this.indent = 0;
		
	} // TextStyle(foreground, background, ...)
	
	
	/**
	 * Returns fontSize + 3 unless the size is one of the listed values, which get their own
	 * heights; for example 11 gives 14, 20 gives 24 and 46 gives 53.
	 */
	public final int lineHeightFor(int nSize) {
	  int nLineHeight = nSize + 3;
	  
	  // Sizes not listed, including 0 and negatives, take the default: 0 gives 3 and -5 gives -2.
	  if ( nSize == 10 )
	  	nLineHeight = 13;
	  else if ( nSize == 12 )
	  	nLineHeight = 15;
	  else if ( nSize == 14 )
	  	nLineHeight = 17;
	  else if ( nSize == 15 )
	  	nLineHeight = 18;
	  else if ( nSize == 18 )
	  	nLineHeight = 21;
	  else if ( nSize == 20 )
	  	nLineHeight = 24;
	  else if ( nSize == 25 )
	  	nLineHeight = 30;
	  else if ( nSize == 32 )
	  	nLineHeight = 37;
	  else if ( nSize == 46 )
	  	nLineHeight = 53;
	  	
	  return nLineHeight;
	  } // lineHeightFor()

	
	// isUnderlined
	public final boolean isUnderlined()
	{
		return this.underlined;
	} // isUnderlined
	
	// isShadow
	public final boolean isShadow()
	{
		return this.shadow;
	} // isShadow
	
	// getSpacing
	public final int getSpacing()
	{
		return this.spacing;
	}

	/**
	 * No range check; any value is stored as given.
	 */
	public final void setSpacing(int spacing)
	{
		this.spacing = spacing;
	}

	// the row-end flag of a token is kept in strikethrough, as the six-argument constructor sets it
	public final void setNeedsFlush(boolean needsFlush)
	{
		this.strikethrough = needsFlush;
	} // getSpacing
	
	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	} // setSelected
	
	public final boolean isSelected()
	{
		return this.selected;
	} // isSelected
	
	public final void setOutlineColor(java.awt.Color outlineColor)
	{
		this.outlineColor = outlineColor;
	} // setOutlineColor
	
	/**
	 * Stays -1 unless the six-argument constructor supplied a level; no setter exists, so it
	 * cannot change after construction.
	 */
	public final int getLevel()
	{
		return this.level;
	} // getLevel
	
	/**
	 * Returns whatever setNeedsFlush or a constructor last stored in this field.
	 */
	public final boolean isStrikethrough() 
	{
		return this.strikethrough;
	} // isStrikethrough
	
	public final void setForeground(Color foreground) 
	{
		this.foreground = foreground;
	} // setForeground

	public final Color getForeground() 
	{
		return this.foreground;
	} // getForeground
	

	public final void setBackground(Color background) 
	{
		this.background = background;
	} // setBackground
	
	public final Color getBackground() 
	{
		return this.background;
	} // getBackground
	
	public final int getFontStyle() 
	{
		return this.fontStyle;
	} // getFontStyle
	
	public final String getFontName() 
	{
		return this.fontName;
	} // getFontName
	
	public final int getFontSize() 
	{
		return this.fontSize;
	} // getFontSize
	
	public final void setText(String text) 
	{
		this.text = text;
	} // setText
	
	public final String getText() 
	{
		return this.text;
	} // getText
	
	public final int getLeading() 
	{
		return this.leading;
	} // getLeading
	
	/**
	 * Stored only by the font constructor and not used in computing width or line height.
	 */
	public final int getAscent() 
	{
		return this.ascent;
	} // getAscent
	
	/**
	 * Replaces the width measured by the font constructor; nothing re-measures the text when
	 * setText changes it.
	 */
	public final void setWidth(int width) 
	{
		this.width = width;
	} // setWidth
	
	public final int getWidth() 
	{
		return this.width;
	} // getWidth
	
	/**
	 * Replaces the lineHeightFor result; a later font size change would not update it, since the
	 * size has no setter.
	 */
	public final void setLineHeight(int lineHeight) 
	{
		this.lineHeight = lineHeight;
	} // setLineHeight
	
	public final int getLineHeight() 
	{
		return this.lineHeight;
	} // getLineHeight
	
	public final boolean isItalic() 
	{
		return this.italic;
	} // isItalic
	
	public final boolean isBold() 
	{
		return this.bold;
	} // isBold
	
	public final void setIndent(int indent) 
	{
		this.indent = indent;
	} // setIndent
	
	public final int getIndent() 
	{
		return this.indent;
	} // getIndent

	// setHidden
	public final void setHidden(boolean hidden) 
	{
		this.hidden = hidden;
	} // setHidden
	
	// isHidden
	public final boolean isHidden() 
	{
		return this.hidden;
	} // isHidden
	
	// createFont
	public final Font createFont () 
	{
		// Builds a new Font on each call from the stored name, style and size; styles from the
		// first two constructors have size 0.
		return new Font(this.fontName, this.fontStyle, this.fontSize);
	} // createFont
	
	/**
	 * fixed, locked and selected are plain flags that nothing in this class reads except their own
	 * getters.
	 */
	public final boolean isFixed() 
	{
		return this.fixed;
	} // isFixed

	public final void setFixed(boolean fixed) 
	{
		this.fixed = fixed;
	} // setFixed

	
	public final boolean isLocked() 
	{
		return this.locked;
	} // isLocked
	
	public final void setLocked(boolean locked) 
	{
		this.locked = locked;
	} // setLocked

} // class TextStyle
