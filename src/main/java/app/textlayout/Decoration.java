/*
 * Carries the styling state used while laying out text: font family, style and size, the bold,
 * italic, underline and strike flags, colours, nesting depths and per-run offsets. Three
 * constructors cover defaults, a copy of another decoration, and explicit values; the copy keeps
 * the inherited styling but restarts the per-run fields. Setters and getters expose each field,
 * computeWeight folds the three depth counters into one number, and reset returns most fields to
 * defaults for a given font size.
 */
package app.textlayout;

import java.awt.Color;
import java.awt.Font;

  public class Decoration
  {
    private String tagName,
                   fontFamily,
                   fontWeight;

    /**
     * startOffset, endOffset and linkIndex are -1 until set. The depth counters only change
     * through the increment methods or their setters.
     */
    private int fontStyle,
                fontSize,
                boldDepth,
                italicDepth,
                sizeLevel,
                underlineDepth,
                listDepth,
                startOffset,
                endOffset,
                linkIndex,
                spacing,
                blockIndent,
                tabStop;

    private boolean bold,
                    italic,
                    underline,
                    strike,
                    needsFlush,
                    preformatted,
                    selected;
    /**
     * Copies share these Color objects by reference; java.awt.Color is immutable, so one
     * decoration's colours can't be altered through another.
     */
    private Color background,
                  foreground,
                  highlightColor,
                  borderColor;


    /**
     * fontFamily stays null, and fontStyle, fontSize and the depth counters stay 0 by Java's
     * defaults; only the fields assigned below get other values.
     */
    public Decoration()
    {
      tagName = "";

      listDepth = 0;

      startOffset = -1;

      endOffset = -1;

      linkIndex = -1;

      needsFlush = false;

      preformatted = false;

      selected = false;

      background = new Color( 255, 255, 255 );

      foreground = new Color( 0, 0, 0 );

      highlightColor = new Color( 255, 255, 255 );

      fontWeight = "noraml";

      borderColor = new Color( 255, 255, 255 );
    }


    /**
     * Copies the inherited styling from de, but starts with an empty tag name, offsets and link
     * index of -1, and needsFlush false, so those per-run values don't carry over. preformatted
     * and selected are not copied and stay false. de must not be null.
     */
    public Decoration( Decoration de )
    {
      tagName = "";

      startOffset = -1;

      endOffset = -1;

      linkIndex = -1;

      fontFamily = de.getFontFamily();

      fontStyle = de.getFontStyle();

      fontSize = de.getFontSize();

      bold = de.isBold();

      italic = de.isItalic();

      underline = de.isUnderline();

      strike = de.isStrike();

      background = de.getBackground();

      foreground = de.getForeground();

      highlightColor = de.getHighlightColor();

      fontWeight = de.getFontWeight();

      boldDepth = de.getBoldDepth();

      italicDepth = de.getItalicDepth();

      sizeLevel = de.getSizeLevel();

      underlineDepth = de.getUnderlineDepth();

      listDepth = de.getListDepth();

      spacing = de.getSpacing();

      blockIndent = de.getBlockIndent();

      tabStop = de.getTabStop();

      borderColor = de.getBorderColor();

      needsFlush = false;
    }


    /**
     * Sets every style field from the arguments and zeroes the depth, size-level, list, spacing,
     * indent and tab-stop counters. The border colour is fixed to white (255, 255, 255).
     */
    public Decoration( String family, int style, int size, boolean b, boolean i, boolean u, boolean s,
                       Color b_color, Color f_color, Color h_color, String weight )
    {
      tagName = "";

      startOffset = -1;

      endOffset = -1;

      linkIndex = -1;

      borderColor = new Color( 255, 255, 255 );

      fontFamily = family;

      fontStyle = style;

      fontSize = size;

      bold = b;

      italic = i;

      underline = u;

      strike = s;

      background = b_color;

      foreground = f_color;

      highlightColor = h_color;

      fontWeight = weight;

      boldDepth = 0;

      italicDepth = 0;

      sizeLevel = 0;

      underlineDepth = 0;

      listDepth = 0;

      spacing = 0;

      blockIndent = 0;

      tabStop = 0;

      needsFlush = false;
    }


    public final void setSelected( boolean b )
    {
      selected = b;
    }


    public final boolean isSelected()
    {
      return selected;
    }


    public final Color getBorderColor()
    {
      return borderColor;
    }


    public final void setPreformatted( boolean b )
    {
      preformatted = b;
    }


    public final boolean isPreformatted()
    {
      return preformatted;
    }


    public final void setSpacing( int i )
    {
      spacing = i;
    }


    public final int getSpacing()
    {
      return spacing;
    }


    /**
     * -1 is the value every constructor and reset use before a link is assigned.
     */
    public final void setLinkIndex( int index )
    {
      linkIndex = index;
    }


    public final int getLinkIndex()
    {
      return linkIndex;
    }


    public final void setNeedsFlush( boolean flush )
    {
      needsFlush = flush;
    }


    public final boolean isNeedsFlush()
    {
      return needsFlush;
    }


    /**
     * Offsets are stored as given; nothing here checks startOffset against endOffset.
     */
    public final void setStartOffset( int offset )
    {
      startOffset = offset;
    }


    public final int getStartOffset()
    {
      return startOffset;
    }


    public final void setEndOffset( int offset )
    {
      endOffset = offset;
    }


    public final int getEndOffset()
    {
      return endOffset;
    }


    public final void setBlockIndent( int i )
    {
      blockIndent = i;
    }


    public final int getBlockIndent()
    {
      return blockIndent;
    }


    public final void setTabStop( int i )
    {
      tabStop = i;
    }


    public final int getTabStop()
    {
      return tabStop;
    }


    public final void setListDepth( int i )
    {
      listDepth = i;
    }


    public final int getListDepth()
    {
      return listDepth;
    }


    public final void setSizeLevel( int i )
    {
      sizeLevel = i;
    }


    public final int getSizeLevel()
    {
      return sizeLevel;
    }


    public final void setTagName( String name )
    {
      tagName = name;
    }


    public final void setFont( String family, int style, int size )
    {
      fontFamily = family;

      fontStyle = style;

      fontSize = size;
    }


    /**
     * Only family, style and size feed the Font. The bold, italic, underline and strike flags play
     * no part, so changing them alone does not change the returned font.
     */
    public final Font createFont()
    {
      return new Font( fontFamily, fontStyle, fontSize );
    }


    public final String getFontFamily()
    {
      return fontFamily;
    }


    public final void setFontStyle( int style )
    {
      fontStyle = style;
    }


    public final int getFontStyle()
    {
      return fontStyle;
    }


    public final void setFontSize( int size )
    {
      fontSize = size;
    }


    public final int getFontSize()
    {
      return fontSize;
    }


    public final void setBold( boolean b )
    {
      bold = b;
    }


    public final boolean isBold()
    {
      return bold;
    }


    public final void setItalic( boolean i )
    {
      italic = i;
    }


    public final boolean isItalic()
    {
      return italic;
    }


    public final void setUnderline( boolean u )
    {
      underline = u;
    }


    public final boolean isUnderline()
    {
      return underline;
    }


    public final void setStrike( boolean s )
    {
      strike = s;
    }


    public final boolean isStrike()
    {
      return strike;
    }


    public final void setBackground( Color color )
    {
      background = color;
    }


    public final Color getBackground()
    {
      return background;
    }


    public final void setForeground( Color color )
    {
      foreground = color;
    }


    public final Color getForeground()
    {
      return foreground;
    }


    public final void setHighlightColor( Color color )
    {
      highlightColor = color;
    }


    public final Color getHighlightColor()
    {
      return highlightColor;
    }


    public final void setFontWeight( String weight )
    {
      fontWeight = weight;
    }


    public final String getFontWeight()
    {
      return fontWeight;
    }


    public final int getBoldDepth()
    {
      return boldDepth;
    }


    /**
     * Increments without bound. Nothing in this class decrements, so setBoldDepth is the only way
     * to lower the depth.
     */
    public final void incrementBoldDepth()
    {
      ++boldDepth;
    }


    public final int getItalicDepth()
    {
      return italicDepth;
    }


    public final void incrementItalicDepth()
    {
      ++italicDepth;
    }


    public final int getUnderlineDepth()
    {
      return underlineDepth;
    }


    public final void incrementUnderlineDepth()
    {
      ++underlineDepth;
    }


    /**
     * Each depth is scaled by its own factor and the results are summed: boldDepth 1, italicDepth
     * 2 and underlineDepth 1 give 16 + 20 + 34 = 70.
     */
    public final int computeWeight()
    {
      return ( boldDepth * 16 ) + ( italicDepth * 10 ) + ( underlineDepth * 34 );
    }


    public final void setBoldDepth( int d )
    {
      boldDepth = d;
    }


    public final void setItalicDepth( int d )
    {
      italicDepth = d;
    }


    public final void setUnderlineDepth( int d )
    {
      underlineDepth = d;
    }


    /**
     * Restores defaults for the given size, but unlike the constructors it sets needsFlush to
     * true. Font family, border colour, preformatted and selected are left as they were. A
     * fontStyle of 0 equals Font.PLAIN.
     */
    public final void reset( int size )
    {
      setTagName( "" );

      setFontStyle( 0 );

      setFontSize( size );

      setBoldDepth( 0 );

      setItalicDepth( 0 );

      setSizeLevel( 0 );

      setUnderlineDepth( 0 );

      setListDepth( 0 );

      setStartOffset( -1 );

      setEndOffset( -1 );

      setLinkIndex( -1 );

      setSpacing( 0 );

      setBlockIndent( 0 );

      setTabStop( 0 );

      setBold( false );

      setItalic( false );

      setUnderline( false );

      setStrike( false );

      setNeedsFlush( true );

      // Each colour is a new Color object, so after a reset this decoration shares none of these
      // colours with any other.
      setBackground( new Color( 255, 255, 255 ) );

      setForeground( new Color( 0, 0, 0 ) );

      setHighlightColor( new Color( 255, 255, 255 ) );

      setFontWeight( "normal" );
    }
  }
