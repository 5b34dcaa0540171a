/*
 * Keeps an ordered list of Line objects and derives the block's overall size from them. Lines are
 * appended or replaced by index, then computeSize walks them to set the height and the widest
 * right edge. updateEndOfBlock copies the first line's end-of-line flag into the block.
 */
package app.textlayout;

import java.util.Vector;

/**
 * Defines a group of Line objects
 */


  public class Block
  {
    private int height,
                maxWidth,
                lineSpacing,
                padding;

    private boolean endOfBlock;

    private Vector lines;


    public Block()
    {
      height = 0;

      maxWidth = 0;

      lineSpacing = 0;

      padding = 0;

      endOfBlock = false;

      lines = new Vector();
    }


    /**
     * Only spacing and padding are taken here. The other int fields start at Java's default of 0
     * and endOfBlock at false, the same as with the no-argument constructor.
     */
    public Block( int ls, int p )
    {
      lineSpacing = ls;

      padding = p;

      lines = new Vector();
    }


    public final int getLineCount()
    {
      return lines.size();
    }


    public final void setHeight( int h )
    {
      height = h;
    }


    public final void setMaxWidth( int mw )
    {
      maxWidth = mw;
    }


    public final int getMaxWidth()
    {
      return maxWidth;
    }


    public final void addLine( Line line )
    {
      lines.addElement( line );
    }


    public final void setLine( Line line, int index )
    {
      lines.setElementAt( line, index );
    }


    public final Line getLine( int index )
    {
      return ( Line ) lines.elementAt( index );
    }


    public final boolean isEndOfBlock()
    {
      return endOfBlock;
    }


    public final void setEndOfBlock( boolean b )
    {
      endOfBlock = b;
    }


    public final void updateEndOfBlock()
    {
      if ( ( ( Line ) lines.elementAt( 0 ) ).isEndOfLine() )
      {
        setEndOfBlock( true );
      }
      else
      {
        setEndOfBlock( false );
      }
    }


    public final void computeSize()
    {
      int i,
          h,
          w,
          maxW,
          lineCount;

      lineCount = getLineCount();

      // With no lines, the stored height and maxWidth keep whatever values they had before.
      if ( lineCount > 0 )
      {
        h = 0;

        maxW = 0;

        for ( i = 0; i < lineCount; i++ )
        {
          h += getLine( i ).getWidth();

          w = getLine( i ).getRightEdge();

          if ( w > maxW )
          {
            maxW = w;
          }
        }

        // Spacing goes between lines, not after the last one: 3 lines with lineSpacing 4 add 2 * 4
        // = 8.
        h += ( lineCount - 1 ) * lineSpacing;

        setHeight( h );

        setMaxWidth( maxW );
      }
    }
  }
