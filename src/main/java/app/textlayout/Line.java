/*
 * Holds one laid-out line: its TextStyle tokens in order, plus size, indent, right edge,
 * background and an optional attribute table. Tokens can be added, replaced one at a time or
 * swapped out as a whole list. updateEndOfLine derives the end-of-line flag from the last token's
 * selection state.
 */
package app.textlayout;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines a line of TextStyle tokens
 */


  public class Line
  {

    /**
     * lineIndex and count start at -1 in both constructors, while the measurements start at 0.
     */
    private int height,
                indent,
                width,
                rightEdge,
                lineIndex,
                count,
                offset;

    private Color background;

    private boolean endOfLine;

    private Vector tokens;

    private Hashtable attributes;


    /**
     * attributes is not assigned here, so getAttributes returns null for lines built this way.
     */
    public Line()
    {
      height = 0;

      indent = 0;

      width = 0;

      rightEdge = 0;

      lineIndex = -1;

      count = -1;

      offset = 0;

      background = null;

      endOfLine = false;

      tokens = new Vector();
    }


    public Line( Color color, Hashtable ht )
    {
      height = 0;

      indent = 0;

      width = 0;

      rightEdge = 0;

      lineIndex = -1;

      count = -1;

      offset = 0;

      background = color;

      endOfLine = false;

      tokens = new Vector();

      attributes = ht;
    }


    public final Hashtable getAttributes()
    {
      return attributes;
    }


    public final Color getBackground()
    {
      return background;
    }


    public final void addToken( TextStyle record )
    {
      tokens.addElement( record );
    }


    public final TextStyle getToken( int index )
    {
      return ( TextStyle ) tokens.elementAt( index );
    }


    /**
     * The given Vector becomes this line's own list, so later changes made through either
     * reference affect the line.
     */
    public final void setTokens( Vector v )
    {
      tokens = v;
    }


    public final void setToken( TextStyle record, int index )
    {
      tokens.setElementAt( record, index );
    }


    public final Vector getTokens()
    {
      return tokens;
    }


    public final int getTokenCount()
    {
      return tokens.size();
    }


    public final void setHeight( int h )
    {
      height = h;
    }


    public final int getHeight()
    {
      return height;
    }


    public final void setIndent( int i )
    {
      indent = i;
    }


    /**
     * Subtracts, so a positive offset moves the indent left: indent 20 shifted by 5 becomes 15.
     */
    public final void shiftIndent( int offset )
    {
      indent -= offset;
    }


    public final int getIndent()
    {
      return indent;
    }


    public final void setWidth( int w )
    {
      width = w;
    }


    public final int getWidth()
    {
      return width;
    }


    public final void setRightEdge( int edge )
    {
      rightEdge = edge;
    }


    public final int getRightEdge()
    {
      return rightEdge;
    }


    public final boolean isEndOfLine()
    {
      return endOfLine;
    }


    public final void setEndOfLine( boolean b )
    {
      endOfLine = b;
    }


    /**
     * Needs at least one token, since Vector.lastElement throws NoSuchElementException on an empty
     * list.
     */
    public final void updateEndOfLine()
    {
      if ( ( ( TextStyle ) tokens.lastElement() ).isSelected() )
      {
        setEndOfLine( true );
      }
      else
      {
        setEndOfLine( false );
      }
    }
  }
