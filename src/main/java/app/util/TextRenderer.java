package app.util;

import com.syroria.jdf.util.NumberUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.math.BigDecimal;

/**
* <B>TextRenderer.java</B> - static helpers for measuring and drawing text
 */

public class TextRenderer {
	/**
	 * Returns a box at 0,0 whose width is the widest line and whose height is the font point size
	 * times the line count, so "a\nb" gives two sizes of height.
	 */
	public static final Rectangle measureText( Graphics g, String text ) {
		int x = 0, y = 0, cx = 0, cy = 0;
		
		//make sure theres text to measure
		if( !text.equals( "" ) ) {						
			//Initialize our font data 
			FontMetrics fm = g.getFontMetrics();
			Font font = fm.getFont();
			// The point size stands in for the line height here; leading and descent are not
			// added.
			int height = font.getSize();
			
			//Init s1, s2 (holders)
			String s1, s2;
		
			//Find each line break
			while( text.indexOf( "\n" ) != -1 ) {
				//text is s2, s1 is text up to next line break
				s2 = text; 	
				s1 = s2.substring( 0, s2.indexOf( "\n" ) );
				
				// Tabs are expanded through measureLineWidth, so widths match what that method
				// reports.
				int stringWidth = measureLineWidth( fm, s1 );
				if( cx < stringWidth )
					cx = stringWidth;
				cy += height;
				//remove beginning of string
				text = s2.substring( s2.indexOf( "\n" ) + 1 );	
			}
			
			// measure the last part of the string.
			int stringWidth = measureLineWidth( fm, text );
			if( cx < stringWidth )
				cx = stringWidth;
			cy += height;
		}
		
		//return maxwidth, maxheight
		return new Rectangle( x, y, cx, cy );
	}
	
	/**
	 * Tab stops fall every 8 space widths; with a space width of 5 the stops are at 40, 80, 120
	 * and so on.
	 */
	public static final int measureLineWidth( FontMetrics fm, String text ) {
		if( text.equals( "" ) )
			return 0;
			
		// A stop closer than one space is skipped, so "abcdefg\t" ending 38 pixels in goes to 80,
		// not 40.
		int tabsize = 8;
		int tab = -1, tab2 = -1, width = 0;
		int spaceWidth = fm.charWidth( ' ' );
		int tabwidth = spaceWidth * tabsize;
		
		//Find each tab
		while( ( tab = text.indexOf( '\t', tab + 1 ) ) >= 0 ) {
			// tab2 holds the previous tab index, so each pass measures only the text between two
			// tabs.
			width += fm.stringWidth( text.substring( tab2 + 1, tab ) );
			int nextStop = ( ( width / tabwidth ) + 1 ) * tabwidth;
			// If the next tab stop is closer than one space, move on to the stop after it
			if( nextStop - width < spaceWidth )
				width = nextStop + tabwidth;
			else
				width = nextStop;
			tab2 = tab;
		}
		
		// The text after the last tab, or the whole string when there is none, is added to the
		// advanced width.
		return width + fm.stringWidth( text.substring( tab2 + 1, text.length() ) );
	}
	
	/**
	 * Line positions are worked out in unscaled units and multiplied by zoom only when drawn;
	 * justify 1 centres in wi, 2 right-aligns, and any other value keeps the left margin x.
	 */
	public static final void drawAlignedText( Graphics g, String text, int x, int y, int wi, int ht, int winX, int winY, int justify, double zoom ) {
		Font saveFont = g.getFont();
		int fSize = saveFont.getSize();
		// Leading is read from the unscaled font and lifts the first baseline to y plus size minus
		// leading.
		int fLead = lineLeading( saveFont );
		
		// The metrics are taken before the zoomed font is set, so line widths stay in unscaled
		// units to match x and wi.
		FontMetrics fm = g.getFontMetrics();
		g.setFont( new Font( saveFont.getName(), saveFont.getStyle(), (int)( fSize * zoom ) ) );
		
		String text2 = "", s1 = "";
		int lMargin = x, cx = x, cy = y + ( fSize - fLead );
		
		//Find each new line
		while( text.indexOf( "\n" ) != -1 ) {
			//text is text2, s1 is text up to next line break
			text2 = text;
			s1 = text2.substring( 0, text2.indexOf( "\n" ) );
			
			switch( justify ) {
				//cx starts midway between x and wi, then offset to center
				case 1:
					cx = x + ( ( wi - measureLineWidth( fm, s1 ) ) / 2 );
					break;
				//cx starts at wi, then offset to far right of line
				case 2:
					cx = x + ( wi - measureLineWidth( fm, s1 ) );
					break;
			}
			
			//output s1 at cx, cy
			g.drawString( s1, (int)( winX + ( cx ) * zoom ), (int)( winY + ( cy ) * zoom ) );
			//remove beginning of string (/n)
			text = text2.substring( text2.indexOf( "\n" ) + 1 );
			// Each line resets to the left margin so a justified line does not shift the next one.
			cx = lMargin; cy += fSize;
		}
		
		switch( justify ) {
			//cx starts midway between x and wi, then offset to center
			case 1:
				cx = x + ( ( wi - measureLineWidth( fm, text ) ) / 2 );
				break;
			//cx starts at wi, then offset to far right of line
			case 2:
				cx = x + ( wi - measureLineWidth( fm, text ) );
				break;
		}
		
		//output last text at cx, cy
		g.drawString( text, (int)( winX + ( cx ) * zoom ), (int)( winY + ( cy ) * zoom ) );
		// The caller's font is put back after drawing.
		g.setFont( saveFont );
	}
	
	/**
	 * Leading for the font's own transform, rounded to whole pixels.
	 */
	public static final int lineLeading( Font font ) {
		FontRenderContext frc = new FontRenderContext( font.getTransform(), false, false );
        float fLeading = (float)font.getLineMetrics("", frc).getLeading();
        return Math.round( fLeading );
	}
	
	/**
	 * Formats a double rounded to 7 places with trailing zeros removed, such as 2.5000000 giving
	 * "2.5" and 3.0 giving "3".
	 */
	public static final String trim( double val ) {	
		//make a string out of the raw value
		String otherString = Double.toString( val );
		
		//If the string is scientific notation
		if( otherString.indexOf( "E" ) != -1 )	
			//round to 7 places and write it as a plain decimal string
			return new BigDecimal( NumberUtil.round( val, 7 ) + "" ).stripTrailingZeros().toPlainString();
	
		//Round the value to 7 decimal places and make a string out of it
		String otherString1 = Double.toString( NumberUtil.round( val, 7 ) );
		//look for decimal
		int index = otherString1.indexOf( "." );
		//if there are no decimals, return
		if( index == -1 )
			return otherString1;
		//move backwards
		for( int ix = otherString1.length() - 1; ix > index; ix-- )
			//when a non-zero digit comes to the right of the decimal, 
			if( otherString1.charAt( ix ) != '0' )
				//return everything up to the next digit
				return otherString1.substring( 0, ix + 1 );
		//otherwise return the part before the decimal
		return otherString1.substring( 0, index );
	}
	
	/**
	 * Centres the text both ways within the box.
	 */
	public static final void drawText( Graphics g, String value, int x, int y, int wi, int ht ) {
		drawWrappedText( g, value, x, y, wi, ht, 1, 1 );
	}
	
	/**
	 * Wraps each line by dropping characters from its end until it fits tSx, then places it by
	 * hAlign and vAlign, where 0 is left or top, 1 is centre, and 2 is right or bottom.
	 */
	public static final void drawWrappedText( Graphics g, String value, int tX, int tY, int tSx, int tSy, int hAlign, int vAlign ) {
		int posx = 0, posy = 0, lineHeight = 0;
		int i = 0, lineCount = 0, txtW=0;
		String sname = null;
		String s = value;
		Font f = g.getFont();
		
		// Metrics come from the default toolkit for the graphics font, so the wrap here and in
		// countLines measures alike.
		FontMetrics fm = (Toolkit.getDefaultToolkit()).getFontMetrics( f );
		lineHeight = f.getSize();
		
		if( s == null ) {
			return;
		}
		
		//no room for even the first character
		if( s.length() > 0 && tSx < fm.stringWidth( s.substring( 0, 1 ) ) ) {
			return;
		}
		
		// Counting first lets vertical alignment use the full block height, and a zero count ends
		// the call before the loop.
		lineCount = countLines( g, value, tSx );
		
		//nothing to draw, or a single character does not fit
		if( lineCount < 1 )
			return;
		
		switch( vAlign ) {
			case 1:
				// Baseline of the first line; with tSy 100, 3 lines and size 20 it is
				// (100-60)/2+20, giving 40.
				posy = ( tSy - ( lineCount * lineHeight ) ) / 2 + lineHeight;
				break;
			case 2:
				posy = tSy - ( lineCount * lineHeight ) + lineHeight;
				break;
			case 0:
				posy = lineHeight;
				break;
		}		
		
		//If we don't have enough room, start at top 
		if( posy < lineHeight )
			posy = lineHeight;
		
		//Calculate each line and display it
		while( s.length() != 0 ) { 
			//If there's a return, take everything up to it
			if( s.indexOf( "\n" ) != -1 )
				sname = s.substring( 0, s.indexOf( "\n" ) );
			else
				sname = s;
			
			txtW = fm.stringWidth( sname );
			//while there's too much text, cut off the last character and measure again
			while( txtW > tSx ) {
				// Wrapping is by character, not by word; the dropped characters start the next
				// line.
				sname = sname.substring( 0, sname.length() - 1 );
				txtW = fm.stringWidth( sname );
			}
			
			//find number of characters used in this attempt
			i = sname.length();
			
			//cut off the beginning of the string 
			s = s.substring( i, s.length() );
			// Only the newline that ended this line is consumed, so a blank line still moves down
			// one row.
			if( s.indexOf( "\n" ) == 0 ) 
				s = s.substring( 1, s.length() );

			//check for options for positioning text
			switch( hAlign ) {
				case 1:
					//Set position to the center of the box
					posx = (int)( tSx - txtW ) / 2;
					break;
				case 2:
					//Shift position x to the right (add width)
					posx = tSx - txtW;
					break;
				case 0:
					//Place text at starting location
					posx = 0;
					break;
			}
			
			//if the cursor is too far left, clamp it to the left edge
			if( posx < 0 )
				posx = 0;
			//position is out of range, don't draw
			if( posy < lineHeight || posy > tSy ) {
			}
			else {
				//Output the text at the current point
				g.drawString( sname, tX + posx, tY + posy );
			}
			
			// Lines past the bottom are still consumed but not drawn.
			posy += lineHeight;
		} //end loop
	}
	
	/**
	 * Uses the same splitting rules as drawWrappedText; returns 0 for null, or when one character
	 * is wider than tSx, so the callers draw nothing.
	 */
	public static final int countLines( Graphics g, String value, int tSx ) {	
		Font f = g.getFont();
		FontMetrics fm = ( Toolkit.getDefaultToolkit() ).getFontMetrics( f );
		int txtW = 0, lineCount = 0, i = 0;
		String sname = null;
		String s = value;
		
		if( s == null ) {
			return 0;
		}
		
		//no room for even the first character
		if( s.length() > 0 && tSx < fm.stringWidth( s.substring( 0, 1 ) ) ) {
			return 0;
		}
		
		while( s.length() != 0 ) {
			//If there's a return, take everything up to it
			if( s.indexOf( "\n" ) != -1 )
				sname = s.substring( 0, s.indexOf( "\n" ) );
			else
				sname = s;
				
			//get width of current text
			txtW = fm.stringWidth( sname );
			//while there's too much text, cut off the last character and measure again
			while( txtW > tSx ) {
				//if a single character is too wide to fit on one line, get out
				if( sname.length() == 1 )
					return 0;
				sname = sname.substring( 0, sname.length() - 1 );
				txtW = fm.stringWidth( sname );
			}
			
			//find number of characters used in this attempt
			i = sname.length();
			
			//cut off the beginning of the string
			s = s.substring( i, s.length() );
			if( s.indexOf( "\n" ) == 0 ) 
				s = s.substring( 1, s.length() );
			
			// A blank line between two newlines still counts as a line.
			lineCount += 1;
		}
		
		return lineCount;
	}

	
	/**
	 * Draws each line as a column of single characters, stacked one point size apart; columns run
	 * right to left, each fntWi wide, about 1.3 times the size.
	 */
	public static final void drawVerticalText( Graphics g, String value, int tX, int tY, int tSx, int tSy, int hAlign, int vAlign ) {
		int x = tX, y = tY, posx = 0, posy = 0;
		int stringlen = 0, cLine = 0, fntWi = 0, fSize = 0;
		String sname = null;
		String s = value;
		
		FontMetrics fontMetrics = ( Toolkit.getDefaultToolkit() ).getFontMetrics( g.getFont() ) ;
				
		fSize = g.getFont().getSize();
		// With size 10 a column is 13 pixels wide.
		fntWi = (int)( fSize * 1.3 );
		
		if( s == null ) {
			return;
		}
				
		//nothing to draw, or no room for a single character
		if( s.length() == 0 || tSx <= fntWi || tSy <= fSize ) {
			return;
		}
		
		// The count of columns decides where the first, rightmost column starts.
		cLine = countVerticalLines( g, value, tSy );
		
		switch( hAlign ) {
			//Center the columns in the box
			case 1:
				// With tSx 100, 3 columns and fntWi 13, the first column starts at (100+39)/2-13,
				// giving 56.
				posx = (int)( ( tSx + ( fntWi * cLine ) ) / 2 ) - fntWi;
				break;
			//Start at the right edge of the box
			case 2:
				posx = tSx - fntWi;
				break;
			//Start so the last column ends at the left edge
			case 0:
				posx = fntWi * ( cLine - 1 );
				break;
		}
		
		//keep the first column inside the box
		if( posx > tSx - fntWi )
			posx = tSx - fntWi;
		
		//Calculate each line and display it
		while( s.length() != 0 ) {
			//If there's a return, take everything up to it
			if( s.indexOf( "\n" ) != -1 )
				sname = s.substring( 0, s.indexOf( "\n" ) );
			else
				sname = s;
			
			//get height of current text
			stringlen = sname.length() * fSize;
			//while there's too much text, cut off the last character
			if( stringlen > tSy ) {
				// Each character takes exactly the point size in height, whatever its glyph
				// height.
				while( stringlen > tSy ) {
					sname = sname.substring( 0, sname.length() - 1 );
					stringlen = sname.length() * fSize;
				}
			}
			
			//find number of characters used in this attempt
			int i = sname.length();
			
			//cut off the beginning of the string 
			s = s.substring( i, s.length() );
			if( s.indexOf( "\n" ) == 0 ) 
				s = s.substring( 1, s.length() );
			
			//check for options for positioning text
			switch( vAlign ) {
				//Center the column vertically
				case 1:
					posy = (int)( tSy - ( fSize * sname.length() ) ) / 2 + fSize;
					break;
				//Shift position y to the bottom (add height)
				case 2:
					posy = tSy - ( fSize * sname.length() ) + fSize;
					break;
				case 0:
					//Place text at the top
					posy = fSize;
					break;
			}
			
			//skip columns that fall outside the box
			if( posx < 0 || posx > tSx - fntWi ) {
			}
			else {
				int px = x+posx, py = y+posy;
				for( int ix = 0; ix < sname.length(); ix++ ) {			
					//Output the text at the current point
					String toPrint = sname.substring( ix, ix + 1 );
					// Each glyph's left edge goes at fntWi less half its width.
					int hiWi = fontMetrics.stringWidth( toPrint ) / 2;
					int hiPixWi = fntWi - hiWi;
					g.drawString( toPrint, px+hiPixWi, py + fSize * ix  );
				}
			}
			
			// The next column goes one column width to the left.
			posx -= fntWi;
			
		} //end loop
	}
	
	/**
	 * Counts columns for drawVerticalText, at most tSy/fSize characters each.
	 */
	public static final int countVerticalLines( Graphics g, String value, int tSy ) {
		int i = 0;
		String s = value, sname = null;
		int fSize = g.getFont().getSize(), lineCount = 0, stringlen = 0;
		
		if( s == null ) {
			return 0;
		}
		
		//no room for a single character
		if( s.length() > 0 && tSy <= fSize ) {
			return 0;
		}
		
		while( s.length() != 0 ) {
			//If there's a return, take everything up to it
			if( s.indexOf( "\n" ) != -1 )
				sname = s.substring( 0, s.indexOf( "\n" ) );
			else
				sname = s;
			
			//get height of current text
			stringlen = sname.length() * fSize;
			//if there's too much text, keep only what fits
			if( stringlen > tSy ) {
				
				//Move max number of chars into sname
				sname = sname.substring( 0, tSy / fSize );
				
				//if nothing fits in the column, get out
				if( sname.length() == 0 && s.length() != 0 )
					return 1;
			}
				
			//find number of characters used in this attempt
			i = sname.length();
			
			//cut off the beginning of the string
			s = s.substring( i, s.length() );
			if( s.indexOf( "\n" ) == 0 ) 
				s = s.substring( 1, s.length() );
			
			// A blank line still takes a column.
			lineCount += 1;
		}
		
		return lineCount;
	}
	
	/**
	 * Scales both the font and the position by zoom, then puts the caller's font back.
	 */
	public static final void drawScaledText( Graphics g, String value, int x, int y, int winX, int winY, double zoom ) {
		Font sf = g.getFont();
		g.setFont( new Font( sf.getName(), sf.getStyle(), (int)( sf.getSize() * zoom ) ) );
		//Draw at the scaled position
		g.drawString( value, (int)( winX + ( x ) * zoom), (int)( winY + ( y ) * zoom ) );
		g.setFont( sf );
	}
	
	/**
	 * Wraps in unscaled units with the nominal font, so line breaks do not change with zoom, then
	 * draws with the scaled font at scaled positions.
	 */
	public static final void drawScaledWrappedText( Graphics g, String value, int tX, int tY, int tSx, int tSy, int hAlign,
																int vAlign, int winX, int winY, double zoom ) {
		Font sf = g.getFont();
		
		int fs = sf.getSize(), lineHeight = 0;
		double fSize = ( fs * zoom );
		// Adding 0.5 before truncating rounds the scaled size to the nearest point; at zoom 1 the
		// size is left as is.
		if( zoom != 1 ) 
			fSize += .5;
		int scaledSize = (int)fSize;
		
		int sdx = (int)( winX + ( tX ) * zoom );
		int sdy = (int)( winY + ( tY ) * zoom );
		int sWi = (int)( tSx * zoom );
		int sHi = (int)( tSy * zoom );
		
		Font nomFont = new Font( sf.getName(), sf.getStyle(), fs );
		Font scaledFont = new Font( sf.getName(), sf.getStyle(), scaledSize );
		lineHeight = fs;
		
		FontMetrics nfm = (Toolkit.getDefaultToolkit()).getFontMetrics( nomFont );
		FontMetrics sfm = (Toolkit.getDefaultToolkit()).getFontMetrics( scaledFont );
		
		int posy = 0, lineCount = 0, txtW = 0, i = 0, drawX = 0, drawY = 0, strlen = 0;
		String sname = null;
		String s = value;
		
		if( s == null ) {
			return;
		}
		
		if( s.length() > 0 ) {
			// countLines measures with the graphics font, which matches nomFont only while that
			// font is at its nominal size.
			lineCount = countLines( g, value, tSx );
			
			if( lineCount < 1 )
				return;
			
			//posy is the scaled position, drawY the unscaled one used for the fit checks
			switch( vAlign ) {
				case 1:
					// posy follows the scaled box, while drawY follows the unscaled one and
					// decides which lines are drawn.
					posy = (int)( ( sHi - ( lineCount * scaledSize ) ) / 2 ) + ( scaledSize );
					drawY = (int)( ( tSy - ( lineCount * lineHeight ) ) / 2 ) + ( lineHeight ) ;
					break;
				case 2:
					posy = (int)( sHi - ( lineCount * scaledSize ) + ( scaledSize ) );
					drawY = (int)( tSy - ( lineCount * lineHeight ) + ( lineHeight ) );
					break;
				case 0:
					posy = scaledSize;
					drawY = lineHeight;
					break;
			}
			
			//If we don't have enough room, start at top 
			if( drawY < lineHeight ) {
				drawY = lineHeight;
				// The two positions are reset together so they stay in step.
				posy = scaledSize;
			}
			
			//Calculate each line and display it
			while( s.length() != 0 ) { 
				//Find size per line
				if( s.indexOf( "\n" ) != -1 )
					sname = s.substring( 0, s.indexOf( "\n" ) );
				else
					sname = s;
				
				txtW = nfm.stringWidth( sname );
				//while there's too much text, cut off the last character and measure again
				while( txtW > tSx ) {
					sname = sname.substring( 0, sname.length() - 1 );
					txtW = nfm.stringWidth( sname );
				}
				i = sname.length();
				
				//cut off the beginning of the string 
				s = s.substring( i, s.length() );
				if( s.indexOf( "\n" ) == 0 ) 
					s = s.substring( 1, s.length() );
				
				// The font is swapped to the scaled one only for the drawString and set back to
				// nomFont after each line, not to the caller's original font.
				g.setFont( scaledFont );
				strlen = sfm.stringWidth( sname );
				
				//check for options for positioning text
				switch( hAlign ) {
					case 1:
						drawX = (int)( ( sWi - strlen ) / 2 );
						break;
					case 2:
						drawX = (int)( sWi - strlen );
						break;
					case 0:
						drawX = 0;
						break;
				}
				
				//if the cursor is too far left, clamp it to the left edge
				if( drawX < 0 )
					drawX = 0;
				//position is out of range, don't draw
				if( drawY < lineHeight || drawY > tSy ) {
				}
				else {
					//Output the text at the current point
					g.drawString( sname, sdx + drawX, sdy + posy );
				}
				
				drawY += lineHeight; 
				posy += scaledSize; 
				g.setFont( nomFont );
			} //end loop
		}
	}
	
		
	public static final void drawScaledVerticalText( Graphics g, String value, int tX, int tY, int tSx, int tSy, int hAlign, int vAlign, int winX, int winY, double zoom ) {
		Font sf = g.getFont();
		// Scales the font, box and origin, then draws through drawVerticalText.
		g.setFont( new Font( sf.getName(), sf.getStyle(),(int)( sf.getSize() * zoom ) ) );
		drawVerticalText( g, value, (int)( winX + ( tX ) * zoom), (int)( winY + ( tY ) * zoom ), (int)( tSx * zoom ), (int)( tSy * zoom ), hAlign, vAlign );
		g.setFont( sf );
	}
	
	//Draw text rotated by the given degrees in a box (tSx, tSy), scaled by zoom and offset by the window position
	public static final void drawRotatedText( Graphics g, String value, int tX, int tY, int tSx, int tSy, int hAlign, int vAlign, int winX, int winY, double zoom, int rotate, boolean forceLandscape, int degreeRotation ) {
		Font sf = g.getFont();
		//Make a scaled adjustable font
		Font scaledFont = new Font( sf.getName(), sf.getStyle(), (int)( sf.getSize() * zoom ) );
		//Draw at a scaled rate
		int sdx = (int)( winX + ( tX ) * zoom );
		int sdy = (int)( winY + ( tY ) * zoom );
		int sWi = (int)( tSx * zoom );
		int sHi = (int)( tSy * zoom );
		int drawX,drawY;
		
		//make a new transformed font
		AffineTransform affine = new AffineTransform();
		// rotate is in degrees; the layout below handles only 90 and -90.
		affine.rotate( Math.toRadians( rotate ) );
		Font theDerivedFont = scaledFont.deriveFont( affine );
		Graphics2D g2d = (Graphics2D)g;
		
		//Make two font metrics (one for normal, one for scaled)
		FontMetrics nfm = ( Toolkit.getDefaultToolkit() ).getFontMetrics( sf );
		FontMetrics sfm = ( Toolkit.getDefaultToolkit() ).getFontMetrics( scaledFont );
		
		//Get the size of the single line (vertical font case)
		int lineSize = nfm.getMaxAscent() + nfm.getMaxDescent();
		
		if( value == null ) {
			return;
		}
		
		if( value.length() > 0 ) {
			// The wrap width here is tSy, not tSx.
			int lineCount = countLines( g, value, tSy );
			int maxLines = 1;
			int loopCount = 0;
			// At least one line is allowed even when tSx is narrower than one line.
			if( tSx / lineSize > 1 )
				maxLines = tSx / lineSize;
							
			int posx = 0, posy = 0;
			if( lineCount < 1 ) {
				return;
			}
				
			g2d.setFont( theDerivedFont );				
			String sname = null;
			String s = value;
			while( s.length() != 0 ) {
				if( lineCount > maxLines )
					lineCount = maxLines;
				//Find size per line
				if( s.indexOf( "\n" ) != -1 )
					sname = s.substring( 0, s.indexOf( "\n" ) );
				else 
					sname = s;
				
				//while there's too much text, cut off the last character and measure again
				int txtW = nfm.stringWidth( sname );
				
				while( txtW > tSy ) {
					sname = sname.substring( 0, sname.length() - 1 );
					txtW = nfm.stringWidth( sname );
				}
				int i = sname.length();
				// Centres the block of lines across the scaled width.
				posx = (int)( sdx + ( sWi - ( lineSize * zoom * lineCount ) ) / 2 );
				
				posy = sdy;
				drawX = posx;
				
				//remove beginning of string
				s = s.substring( i, s.length() );
				if( s.indexOf( "\n" ) == 0 ) 
					s = s.substring( 1, s.length() );
				int strlen = sfm.stringWidth( sname );

				if( rotate == -90 )
					posy += txtW * zoom;
				if( !forceLandscape && lineCount > 1 ) {
					if( rotate == 90 )
						posx += lineSize * zoom * ( lineCount - ( loopCount + 1 ) );
					else if( rotate == -90 )
						posx += lineSize * zoom * loopCount;
					
					//if we aren't using all the horz space
					if( tSy != nfm.stringWidth( sname ) )
					   posy += (int)( ( sHi - strlen ) / 2 );
				}
				
				double drawLine = zoom;
				
				if( rotate == -90 ) 
					drawX = (int)( posx + ( 1 * ( lineSize * drawLine ) / (double)( 1 + 3 ) ) );
				else
					drawX = (int)( posx - ( 1 * ( lineSize * drawLine ) / (double)( 1 + 3 ) ) );
				
				drawY = posy;
				
				//Only draw lines that fit in the box
				if( loopCount < maxLines )
					//draw the sname on the page
					g2d.drawString( sname, (int)( drawX +( ( lineSize * drawLine ) / (double)2 ) ), drawY );
				
				loopCount += 1;
			}
			g2d.setFont( sf );
		}
	}
}
