/*
 * Turns an HTML string into three parallel token vectors, then cleans them up. parse2 hands the
 * string to Swing's ParserDelegator, with a StyleTagCollector that receives this parser and the
 * vectors. sort then records lowercase names for tags listed in TagTable, turns unrecognised tags
 * into plain content, and merges runs of adjacent content into one token, editing the vectors in
 * place.
 */
package app.textlayout;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.text.html.parser.ParserDelegator;


  public class HtmlParser
  {
    public final Vector[] parse2( String s )
    {
      // Indexes 0, 1 and 2 are the parallel vectors that sort expects, so they are created
      // together and handed to the callback as one array.
      Vector vectorArray[] = {
        new Vector(),
        new Vector(),
        new Vector()
      };

      try
      {
        StyleTagCollector cb = new StyleTagCollector( this, vectorArray );

        ParserDelegator delegator = new ParserDelegator();

        // The third argument, true, tells the delegator to ignore any charset declared inside the
        // document.
        delegator.parse( new StringReader( s ), cb, true );
      }
      catch( Exception x )
      {
      }

      // Any exception during parsing is swallowed, so the caller gets whatever tokens were
      // collected up to that point, possibly none.
      return vectorArray;
    }


    /**
     * vArray[ 0 ] holds the token kinds, vArray[ 1 ] the token text and vArray[ 2 ] the recognised tag names.
     * Unknown tags are turned into content and adjacent content tokens are merged.
     */
    public final Vector[] sort( Vector vArray[] )
    {
      TagTable tagTable = new TagTable();

      int x = 0;

      // s is refreshed after every removal so that the loop bound follows the shrinking vectors.
      // All three vectors must be the same length, since each removal and setElementAt addresses
      // all of them by the same index.
      int s = vArray[ 0 ].size();

      String kind = "",
             tokenValue = "";

      for ( int i = 0; i < s; i++ )
      {
        kind = ( String ) vArray[ 0 ].elementAt( i );

        tokenValue = ( String ) vArray[ 1 ].elementAt( i );

        try
        {
          // When content follows content, the text is appended to the previous token and slot i is
          // removed from all three vectors. i steps back, so the token that slides into slot i is
          // read next.
          if ( kind.equals( "content" ) )
          {
            if ( i > 0 )
            {
              if ( vArray[ 0 ].elementAt( i - 1 ).equals( "content" ) )
              {
                vArray[ 1 ].setElementAt( ( ( String ) vArray[ 1 ].elementAt( i - 1 ) ) + ( ( String ) vArray[ 1 ].elementAt( i ) ), i - 1 );

                vArray[ 0 ].removeElementAt( i );

                vArray[ 1 ].removeElementAt( i );

                vArray[ 2 ].removeElementAt( i );

                s = vArray[ 0 ].size();

                i--;
              }
            }
          }
          else if ( kind.equals( "tag_head" ) )
          {
            // The name runs from after '<' to the first space, or up to the last character: "<B
            // class=x>" gives "b" and "<br>" gives "br".
            x = tokenValue.indexOf( ' ' );

            tokenValue = tokenValue.substring( 1, ( x == -1 ) ? tokenValue.length() - 1 : x );

            tokenValue = tokenValue.toLowerCase();

            if ( tagTable.isKnownTag( tokenValue ) )
            {
              vArray[ 2 ].setElementAt( tokenValue, i );
            }
            else if ( i > 0 )
            {
              // An unrecognised tag after content is folded into that content with its raw text,
              // so "a " followed by "<foo>" becomes "a <foo>". Otherwise the tag is relabelled as
              // content, and any content after it is then merged into it.
              if ( vArray[ 0 ].elementAt( i - 1 ).equals( "content" ) )
              {
                vArray[ 1 ].setElementAt( ( ( String ) vArray[ 1 ].elementAt( i - 1 ) ) + ((String ) vArray[ 1 ].elementAt( i )), i - 1);

                vArray[ 0 ].removeElementAt( i );

                vArray[ 1 ].removeElementAt( i );

                vArray[ 2 ].removeElementAt( i );

                s = vArray[ 0 ].size();

                i--;
              }
              else
              {
                vArray[ 0 ].setElementAt( "content", i );
              }
            }
            else
            {
              vArray[ 0 ].setElementAt( "content", i );
            }
          }
          else if ( kind.equals( "tag_tail" ) )
          {
            x = tokenValue.indexOf( ' ' );

            // Closing tags skip two characters, so "</P>" yields "p".
            tokenValue = tokenValue.substring( 2, ( x == -1 ) ? tokenValue.length() - 1 : x );

            tokenValue = tokenValue.toLowerCase();

            if ( tagTable.isKnownTag( tokenValue ) )
            {
              vArray[ 2 ].setElementAt( tokenValue, i );
            }
            else if ( i > 0 )
            {
              if ( vArray[ 0 ].elementAt( i - 1 ).equals( "content" ) )
              {
                vArray[ 1 ].setElementAt( ( ( String ) vArray[ 1 ].elementAt( i - 1 ) ) + ( ( String ) vArray[ 1 ].elementAt( i )), i - 1);

                vArray[ 0 ].removeElementAt( i );

                vArray[ 1 ].removeElementAt( i );

                vArray[ 2 ].removeElementAt( i );

                s = vArray[ 0 ].size();

                i--;
              }
              else
              {
                vArray[ 0 ].setElementAt( "content", i );
              }
            }
            else
            {
              vArray[ 0 ].setElementAt( "content", i );
            }
          }
        }
        catch ( NullPointerException x2 )
        {
            // A null kind or token text raises NullPointerException above. That token is then
            // handled the same way as an unrecognised tag.
            if ( i > 0 )
            {
              if ( vArray[ 0 ].elementAt( i - 1 ).equals( "content" ) )
              {
                vArray[ 1 ].setElementAt( ( ( String ) vArray[ 1 ].elementAt( i - 1 ) ) + ( ( String ) vArray[ 1 ].elementAt( i )), i - 1);

                vArray[ 0 ].removeElementAt( i );

                vArray[ 1 ].removeElementAt( i );

                vArray[ 2 ].removeElementAt( i );

                s = vArray[ 0 ].size();

                i--;
              }
              else
              {
                vArray[ 0 ].setElementAt( "content", i );
              }
            }
            else
            {
              vArray[ 0 ].setElementAt( "content", i );
            }
        }
      }

      return vArray;
    }
  }
