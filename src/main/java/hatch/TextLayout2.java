/*
 * Measures per-character advances, heights, ascents and style indices for a string, breaks it into
 * lines with LineBreaker, and draws those lines into a box. fitsWithinRange walks the CellFormat
 * runs and calls measureRange for each span, so it should run before measuring or drawing; the
 * other methods read the arrays it fills. measureHeightWrapped drives LineBreaker over the text,
 * recording each line's range, width and forced flag, and returns the wrapped height. draw calls
 * it again, then hands each stored line to drawLineAt. LineBreaker reads and rewrites charAdvances
 * through the static accessors, widening tabs and spreading justified spaces.
 */
package hatch;

import app.expr.node.CellFormat;
import app.expr.node.FontStyle;

import app.border.FontFallbackRegistry;

import app.expr.api.ReportState;

import com.syroria.pdf.text.pdf.PdfGraphics2D;

import com.syroria.util.UnitConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class TextLayout2 implements Renderable
{
	
	/**
	 * Pixel advance of each character at its own font size, set by measureRange and later changed
	 * by tab snapping and justification.
	 */
	private double[] charAdvances;
	private double[] lineHeights;
	private double[] ascents;
	private int[] colorIndices;
	private int[] fontIndices;
	/**
	 * -1 means unset and is replaced by draw with the caller's flag; 1 draws the line, any other
	 * value does not.
	 */
	private int[] underlineFlags={-1};
	private int[] strikeFlags={-1};
	private int textLength;
	private double lineHeight;
	private double lineStep;
	private double ascent;
	private double descent;
	private char[] text;
	/**
	 * Two entries per line: first character and exclusive end.
	 */
	private int[] lineRanges;
	private int lineCount;
	private int linesUsed;
	private int[] lineWidths;
	/**
	 * One entry per line, copied from LineBreaker.forcedBreak; a justified line keeps its leading
	 * spaces only when the previous line's entry is true.
	 */
	private boolean[] lineForced;
	private int spacing=-1;
	private int lineGap=0;
	private int indent=0;
	/**
	 * Metrics are taken at this size and scaled by fontsize/referenceSize, so the cache needs one
	 * entry per face and style.
	 */
	int referenceSize = 72;

	/**
	 * Static, so every instance shares it; keys have the form name-style.
	 */
	public static Hashtable fontMetricsCache = new Hashtable();

	private static Graphics scratchGraphics;

	private CellFormat format = null;

	/**
	 * Index 0 holds the Graphics font and color that fitsWithinRange adds first; fontIndices and
	 * colorIndices point into these lists.
	 */
	private ArrayList fonts = new ArrayList();
	private ArrayList colors = new ArrayList();
	public FontFallbackRegistry fallbackRegistry = null;
	
	/**
	 * All per-character arrays are sized to the text; gap is added between lines.
	 */
	public TextLayout2(String text, int gap, CellFormat format)
	{
		this.text = text.toCharArray();
		this.textLength = text.length();
		this.lineGap=gap;
		this.format = format;
		charAdvances = new double[textLength];
		lineHeights = new double[textLength];
		ascents = new double[textLength];
		colorIndices = new int[textLength];
		fontIndices = new int[textLength];
		underlineFlags = new int[textLength];
		strikeFlags = new int[textLength];
	}
	
	public final void setIndent(int _indent)
	{
		indent = _indent;
	}

	/**
	 * Later measuring or drawing dereferences these arrays, so reset ends the layout's use.
	 */
	public final void reset()
	{
		text = null;
		charAdvances = null;
		lineHeights = null;
		ascents = null;
		colorIndices = null;
		fontIndices = null;
		underlineFlags = null;
		strikeFlags = null;
	}

	/**
	 * end is inclusive; a tab is measured as a space and widened later by snapToTabStop.
	 */
	public final void charWidths(FontMetrics fm, int[] widths, int start, int end)
	{
		for (int index=start; index<=end; index++)
		{
			if (text[index] == '\t')
			{
				widths[index] = fm.charWidth(' ');
			}
			else
			{
				widths[index] = fm.charWidth(text[index]);
				// the Lao vowel sign AM adds its width to the preceding character
				if (index - 1 >= 0 && text[index] == '\u0eb3')
				{
					widths[index-1] = widths[index-1] + widths[index];
					widths[index] = 0;
				}
			}
		}
	}

	public final boolean fitsWithin(Graphics g, double width)
	{
		//measure the text; always succeeds
		return fitsWithinRange(g, width, null);
	}

	public final boolean fitsWithinRange(Graphics g, double width, int[] range)
	{
		FontMetrics fm=null;

		Font font=g.getFont();
		Font stockFont=font;
		int currentFont=0;
		Color stockColor=g.getColor();
		int currentColor=0;
		int currentUnderline=-1;
		int currentStriked=-1;

		fonts.add(font);
		colors.add(stockColor);

		if( scratchGraphics==null )
			scratchGraphics = new BufferedImage(10,10,BufferedImage.TYPE_INT_ARGB).getGraphics();

		// Without runs, the whole text takes font 0, color 0 and unset (-1) line flags.
		if( format==null || format.getItemCount()<=0 )
		{
			measureRange( 0, textLength-1, currentFont, currentColor,currentUnderline,currentStriked );
		}
		else
		{
			int extentStart=0;

			Vector items=format.getItems();
			Object item=null;

			// Each entry's fontSize is used as the run's first index and fontSizeOrLevel as its
			// inclusive last; an entry starting past the text is skipped, and an end past it is
			// clamped on the entry itself. Example: length 10, entry 3..15 becomes 3..9, and 0..2
			// is measured with defaults.
			for( int jt=0; jt<items.size(); ++jt )
			{
				FontStyle entry = (FontStyle) items.get(jt);
				if (entry.fontSize<text.length)
				{

					if (entry.fontSizeOrLevel>=text.length)
						entry.fontSizeOrLevel = text.length-1;

					if( entry.fontSize > extentStart )
						measureRange( extentStart, entry.fontSize-1, 0, 0, -1, -1 );

					if( entry.hasCustomFont() )
					{
						font=entry.toFont();
						// indexOf relies on Font.equals, so equal fonts share one index.
						currentFont=fonts.indexOf(font);
						if( currentFont<0 )
						{
							fonts.add(font);
							currentFont=fonts.size()-1;
						}
					}
					else currentFont=0;

					if( entry.fontColor!=null )
					{
						currentColor = colors.indexOf(entry.fontColor);
						if( currentColor<0 )
						{
							colors.add(entry.fontColor);
							currentColor = colors.size()-1;
						}
					}
					else currentColor=0;

					measureRange( entry.fontSize, entry.fontSizeOrLevel, currentFont, currentColor, entry.getBoldState(), entry.getItalicState() );

					extentStart = entry.fontSizeOrLevel+1;
				}
			}
			
			// Example: length 10 with the last run ending at 7 gives extentStart 8, and 8..9 is
			// measured with defaults.
			if( extentStart < textLength-1 )
			{
				//catch the rest
				measureRange( extentStart, textLength-1, 0, 0,-1,-1 );
			}
		}

		return true; 
	}

	private void measureRange(int begin, int finish, int fid, int cid, int unds, int stks)
	{
		FontMetrics fm=null;
		if (scratchGraphics==null)
			scratchGraphics = new BufferedImage(10,10,BufferedImage.TYPE_INT_ARGB).getGraphics();
		Font font = (Font) fonts.get(fid);
		String fontname = font.getName();
		int fontstyle = font.getStyle();
		int fontsize = font.getSize();
		String s= "";

		// For fonts absent from ReportState.fontNames, bold widths come from the plain face.
		if( fontstyle==Font.BOLD && isNotListed(fontname) ) //bold is measured as plain for fonts not in the list
			fontstyle=Font.PLAIN;

		//look up the metrics measured at reference size
		String index = new StringBuffer().append(fontname).append("-").append(fontstyle).toString(); //has font metric been cached ?
		// Metrics come from the scratch image graphics, not from the Graphics being drawn on.
		if( (fm=(FontMetrics)fontMetricsCache.get(index))==null )
		{
			Font refFont = new Font(fontname, fontstyle, referenceSize);
			fm = scratchGraphics.getFontMetrics(refFont); //retrieve font metrics (slow)
			fontMetricsCache.put( index, fm ); //cache it
		}

		//character widths at reference size
		int[] widths = new int[textLength];
		charWidths(fm, widths, begin, finish);

		//determine line height
		lineHeight = ((fm.getAscent()+fm.getDescent())*fontsize)/referenceSize; //scale from reference size
		ascent = (fm.getAscent()*fontsize)/referenceSize;
		descent = (fm.getDescent()*fontsize)/referenceSize;
		// measureHeightWrapped uses lineStep to estimate the line count when only one font is
		// present.
		lineStep=lineHeight+lineGap;

		//store per-character metrics
		for (int jt=begin; jt<=finish; ++jt)
		{
			// Casting to double keeps the fraction. Example: width 40 at size 9 gives 40*9/72 =
			// 5.0.
			charAdvances[jt] = ((double)widths[jt]*fontsize)/referenceSize; //adjust widths to reference font
			lineHeights[jt] = lineHeight;
			ascents[jt] = ascent;
			colorIndices[jt] = cid;
			fontIndices[jt] = fid;
			underlineFlags[jt] = unds;
			strikeFlags[jt] = stks;
		}		
	}

	/** end of the last line that fit, or -1 when all text fit */
	public final int getSpacing()
	{
		return spacing;
	}
  
	/* compute total width of string */ 
	public final boolean measureSpan(int begin, int finish, double[] metrics)
	{       
		// Sums advances over [begin, finish). The height is the layout-wide lineHeight, not the
		// span's maximum, and the result is always true.
		double width=0;

		for (int jt=begin; jt<finish; ++jt)
		{
			width +=  charAdvances[jt];
		}
		double height=lineHeight;

		metrics[0] = width;
		metrics[1] = height;

		return true;
	}

	/* widen a tab so the text after it starts at the next tab stop */
	public final void snapToTabStop(int begin, int tabPos)
	{
		// A stop is eight times the tab's own advance, and the tab is widened to reach the next
		// stop. Example: space width 4 gives stops every 32; text width 40 before the tab gives
		// 2*32-40 = 24; width 0 gives 32.
		double width=0;
		for (int jt=begin; jt<tabPos; ++jt)
			width += charAdvances[jt];

		double tabSize = charAdvances[tabPos]*8.0;
		int stops = (int)(width/tabSize);
		if( width/tabSize == 0.0 )
			charAdvances[tabPos] = tabSize;
		else
			charAdvances[tabPos] = (stops+1)*tabSize - width;
	}

	/**
	 * LineBreaker uses this to make a tab fill the width left on a line.
	 */
	final void setCharWidth(int index, double width)
	{
		charAdvances[index] = width;
	}
 
	/**
	 * limit is inclusive and clamped to the last character; it returns 0 when start is past limit.
	 */
	private final double maxLineHeight(int start, int limit)
	{
		double height=0;

		for (int jt=start; jt<=Math.min(limit, textLength-1); ++jt)
			height = Math.max(height, lineHeights[jt]);

		return height;
	}

	private final void drawLine(Graphics g, int x, int y, int x2, int y2)
	{
		g.drawLine(x,y, x2,y2);
	}

	/**
	 * In render mode the origin is scaled by fs and rounded. Each character's baseline sits at
	 * y+(yFudge-height+ascent)*fs, so mixed sizes share the tallest line's bottom. Example: yFudge
	 * 20, height 12, ascent 9 puts the baseline 17 below y.
	 */
	private final boolean drawLineAt(Graphics g, int ix, double iy, int start, int stop, boolean underlined, boolean strike, double fs, boolean render, boolean justify)
	{
		int x = ix;
		int y = (int)iy;
		if( render )
		{
			x = (int) (x*fs + 0.5);
			y = (int) (iy*fs + 0.5);
		}

		double yFudge = maxLineHeight( start, stop );

		int currentFont=-1, currentColor=-1, currentUnderline=0, currentStrike=0;

		Color stockColor = g.getColor();
		Font stockFont = g.getFont();

		// the advance is summed exactly and applied in whole pixels
		int lastRounded=0, offset_x=0;
		double exactOffset=0.0;

		//remove trailing line break
		if(text[stop-1]=='\r'||text[stop-1]=='\n')
			stop--;
		
		// PDF output that is not justified draws whole runs of one font and color as strings,
		// split at tabs and carriage returns. Every other case draws character by character at
		// accumulated advances, so justified spacing shows.
		if( g instanceof PdfGraphics2D && !justify)
		{
			g.setFont( (Font)fonts.get(fontIndices[start]) );
			currentFont = fontIndices[start];

			g.setColor( (Color)colors.get(colorIndices[start]) );
			currentColor = colorIndices[start];

			// Each pass handles one run; jt and it both jump to the next font or color change.
			for( int jt=start, it=start, nextIt=-1; jt<stop; jt=it=nextIt )
			{
				// scan in range for fontChanges or colorChanges
				nextIt = -1;
				for( int curIt = it; curIt<stop; ++curIt )
				{
					if( currentFont != fontIndices[curIt] )
					{ nextIt = curIt; break; }
					else
					if(currentColor != colorIndices[curIt])
					{ nextIt = curIt; break; }
				}
				int runEnd = (nextIt >= 0)? nextIt : stop;

				String tempStr="";
				int tempStart=jt;
				
				int ot;
				for(ot=jt;ot<runEnd;ot++)
				{
					if (text[ot]=='\t' || text[ot]=='\r')
					{
						if (ot==tempStart)
						{
							exactOffset += charAdvances[ot]*fs;
						}else{
							tempStr=new String(text, tempStart, ot-tempStart);
							((PdfGraphics2D) g).drawString(tempStr, x+offset_x, (int)(y +(yFudge-lineHeights[jt]+ascents[jt])*fs));
							// The advance covers the drawn text plus the tab or carriage return
							// itself.
							for(int dt=tempStart; dt<=ot; dt++)
								exactOffset += charAdvances[dt]*fs;
						}
						// The exact sum keeps its fraction, and offset_x moves by the change in
						// the rounded sum. Example: advances of 1.4 give offsets 1, 3, 4 instead
						// of 1, 2, 3, so rounding errors do not add up.
						int rounded = (int) (exactOffset+0.5);
						offset_x += rounded - lastRounded;
						lastRounded = rounded;
						tempStart=ot+1;
					}
				}
				tempStr=new String(text, tempStart, ot-tempStart);
				((PdfGraphics2D) g).drawString(tempStr, x+offset_x, (int)(y + (yFudge-lineHeights[jt]+ascents[jt])*fs));

				if( nextIt < 0 ) // no further format change
					break;

				// The run's last piece has been drawn, so advance past it before switching the
				// font or color.
				for(int dt=tempStart; dt<ot; dt++)
					exactOffset += charAdvances[dt]*fs;
				int rounded = (int) (exactOffset+0.5);
				offset_x += rounded - lastRounded;
				lastRounded = rounded;

				//switch to the font of the next run
				if( currentFont != fontIndices[nextIt] )
				{
					g.setFont( (Font)fonts.get(fontIndices[nextIt]) );
					currentFont = fontIndices[nextIt];
				}
				//switch to the color of the next run
				if( currentColor != colorIndices[nextIt] )
				{
					g.setColor( (Color)colors.get(colorIndices[nextIt]) );
					currentColor = colorIndices[nextIt];
				}
			}
		}
		else
		{
			int mt=0;
			for( int it=start; it<stop; it+=mt )
			{
				if( currentFont != fontIndices[it] )
				{
					Font tempFont=(Font)fonts.get(fontIndices[it]);
					// Unlike the PDF path, the font here is re-derived at its size scaled by fs.
					g.setFont( tempFont.deriveFont((float)UnitConverter.pointsToPixels((int)(UnitConverter.pixelsToPoints(tempFont.getSize())*fs + 0.5))) );
					currentFont = fontIndices[it];
				}
				if( currentColor != colorIndices[it] )
				{
					g.setColor( (Color)colors.get(colorIndices[it]) );
					currentColor = colorIndices[it];
				}

				//scan for runs of text
				mt=1;
				if( ( text[it]=='\n' || text[it]=='\t' || text[it]=='\r' ) )
				{
					// nothing to draw, only the position advances
				}
				else
				{
					// zero-width characters are drawn with the preceding one
					int jt = it+1;
					// Following characters with zero advance, such as a Lao AM merged into the
					// previous width, are drawn in the same string.
					while( jt<stop && charAdvances[jt]==0 && text[jt]!='\n' && text[jt]!='\t' && text[jt]!='\r' )
					{
						++mt;
						++jt;
					}
					
					g.drawString( new String(text,it,mt), x + offset_x, (int)(y + (yFudge-lineHeights[it]+ascents[it])*fs) );
				}

				// Newlines, tabs and carriage returns are not drawn, but their advance still moves
				// the cursor.
				for(int t=0; t<mt; t++)
				{
					exactOffset += charAdvances[it+t]*fs;
				}
				int rounded = (int) (exactOffset+0.5);
				offset_x += rounded - lastRounded;
				lastRounded = rounded;
			}

		} //g!=PDFGRAPHICS2D

		// Decoration pass: underline sits one pixel below the line height, strike-through at half
		// height; when both flags are 1, only the underline is drawn.
		int currentunl = -1;
		double linePos = 0.0;
		int y1 = (int) (y + (yFudge * fs + 1));
		
		for( int jt=start; jt<stop; ++jt )
		{
			if( currentunl != colorIndices[jt] )
			{
				g.setColor( (Color)colors.get(colorIndices[jt]) );
				currentunl = colorIndices[jt];
			}
			if( underlineFlags[jt]==1 )
				drawLine( g, (int) (x + linePos), y1, (int) (x + linePos + (charAdvances[jt] * fs)), y1);
			else if( strikeFlags[jt]==1 )
				drawLine( g, (int) (x + linePos), (int) (y + (yFudge/2 * fs + 1)), (int) (x + linePos + (charAdvances[jt] * fs)), (int) (y + (yFudge/2 * fs + 1)));

			linePos += charAdvances[jt] * fs;
		}

		g.setFont(stockFont); //original font
		g.setColor(stockColor);

		return true;
	}

	/**
	 * alignment 1 centers, 2 right-aligns and 3 justifies. vertical 1 centers and 2 bottom-aligns.
	 * fontSize is the scale factor passed to drawLineAt.
	 */
	public final void draw(Graphics g, Rectangle box, int alignment, int vertical, boolean underline, boolean strike, double fontSize, boolean render, boolean justify)
	{
		Font f = g.getFont();
		if( f.getSize()<=0 ) return;
		
		for (int i=0; i<textLength; i++)
		{
			// Characters still at -1 take the caller's underline and strike flags.
			if (underlineFlags[i] == -1)
			{

				if (underline)
					underlineFlags[i] = 1;
				else
					underlineFlags[i] = 0;
			}
			{
				if (strikeFlags[i] == -1)
				{
					if (strike)
						strikeFlags[i] = 1;
					else
						strikeFlags[i] = 0;
				}
			}
			
		}
		g.setFont(f.deriveFont((float)UnitConverter.pointsToPixels((int)(UnitConverter.pixelsToPoints(f.getSize())*fontSize + 0.5))));
		
		if (text.length==0)
		{
			g.setFont(f);
			return;
		}

		int yFudge;
		// Only alignment 3 makes LineBreaker justify, which rewrites the inner space advances
		// before any line is drawn.
		if( alignment == 3 ) // justified
			yFudge = measureHeightWrapped(g, box, false, true, justify); //no clip; justify
		else
			yFudge = measureHeightWrapped(g, box, false, false, justify);  //no clip

		int x = box.x;
		double y = box.y;
		int width = box.width;
		int height = box.height;

		// Integer division. Example: box height 50 and text height 31 move y down 9.
		if (vertical!=0 && yFudge<height)
		{
			if (vertical==1) // center
				y += (double)((height-yFudge)/2);
			else if (vertical==2) // bottom
				y = y + height - yFudge;
		}

		int originY = (int) y;
		int originX = x;

		//print one line at a time
		for (int line=0; line<linesUsed; line++)
		{
			int start = lineRanges[line*2+0];
			int stop = lineRanges[line*2+1];

			// stop at the first line that would extend past the box
			if (y - originY + maxLineHeight(start,stop) - 0.001 >= height)
				break;

			//advance x cursor
			if( alignment == 1 ) // center
			{
				// Integer division, so an odd leftover width drops half a pixel.
				x = originX + ((width - lineWidths[line])/2);
			}
			else if (alignment == 2) // right
			{
				x = originX + width - lineWidths[line];
			}

			drawLineAt(g, x, y, start, stop, underline, strike, fontSize, render, alignment == 3);
			// The step is the tallest character on the line plus lineGap.
			y += (maxLineHeight(start,stop)+lineGap);
		}

		g.setFont(f); //restore stock font
	}

	/**
	 * Returns the wrapped height without justification.
	 */
	public final int measure(Graphics g, Rectangle box, boolean fitsAndClips)
	{
		return measureHeightWrapped(g, box, fitsAndClips, false, false); //no justify
	}

	/**
	 * Returns 0 for empty text or a box too short for any line, and the box height when
	 * LineBreaker yields an empty range. With fitsAndClips, lines after an overflow are still
	 * consumed and stored while slots remain, but are not counted in linesUsed.
	 */
	public final int measureHeightWrapped(Graphics g, Rectangle box, boolean fitsAndClips, boolean justify, boolean wrap)
	{
		int x, y, width, height;

		Font f = g.getFont();
		g.setFont(f.deriveFont((float)UnitConverter.pointsToPixels(UnitConverter.pixelsToPoints(f.getSize()))));

		if (text.length==0)
			return 0;

		LineBreaker LB = new LineBreaker(this, text, textLength, justify);

		x = 0;
		y = 0;
		width = box.width;
		height = box.height;
		
		int limit=0;
		float bottom=0;
		int overWordPrevLine=0;
		spacing=-1;		
		linesUsed=0;
		
		// Line slots are estimated by rounding up the box height over a line pitch. With several
		// fonts the pitch is the smallest size plus lineGap. Example: height 100, size 12, gap 2
		// gives 7 remainder 2, so 8 slots.
		is_2xlanguages: if (fonts.size()>1)
		{
			int n = f.getSize();
			for (int jt=0;jt<fonts.size(); ++jt)
				n=Math.min(n, ((Font)fonts.get(jt)).getSize() );
			lineCount=(height/(n+lineGap)) + ((height%(n+lineGap)>0)?1:0);
		}
		else
			lineCount=(int)(height/(lineStep)) + ((height%(lineStep)>0.0)?1:0);
		
		lineRanges = new int[2*lineCount];
		lineWidths = new int[lineCount];
		lineForced = new boolean[lineCount];
		for (int i=0;i<lineCount;i++)
		{
			lineForced[i] = false;
		}
		int index=0;
		int[] range = new int[2];

		if (lineRanges.length==0)
			return 0;
		
		while (LB.nextLine(this, width, range))
		{
			// An empty range means not even part of the line fit the width.
			if (range[0]==range[1])
			{
				return height;
			}

			if ( ((bottom+maxLineHeight(range[0],range[1]))- 0.001) >= height)
			{
				// spacing records the end of the last line stored before the overflow.
				spacing = overWordPrevLine;
				if (!fitsAndClips)
					break;
			}
			else
				linesUsed++;

			if( linesUsed<lineCount && linesUsed!=0 )
			{
				lineForced[linesUsed-1] = LB.forcedBreak;
			}
			else if (linesUsed==0)
			{
				lineForced[0] = LB.forcedBreak;
			}

			// index limits storage to the slots estimated above.
			if( index<lineCount )
			{
				lineRanges[(index*2)+0] = range[0];
				lineRanges[(index*2)+1] = range[1];

				lineWidths[(++index)-1] = (int) LB.lineWidth;

				if( spacing<0 )
					overWordPrevLine = range[1];
			}
			//find the max height in the range to determine line spacing
			bottom = (float)(bottom + (maxLineHeight(range[0],range[1]) + lineGap ));
		}
		// The final gap is dropped. Example: two lines of 12 with gap 2 give bottom 28 and a
		// result of 26.
		limit = (int)(Math.ceil(bottom-lineGap));
		return limit;
	}

	
	public final boolean isNotListed(String font)
	{
		// Matches against the upper-cased name.
		if (ReportState.fontNames.contains(font.toUpperCase()))
		{
			return false;
		}
		return true;
	}

	public final void attach(FontFallbackRegistry fallbackRegistry)
	{
		this.fallbackRegistry = fallbackRegistry;
	}

	/**
	 * @return Returns the linesUsed.
	 */
	final static int getLinesUsed(TextLayout2 layout)
	{
		return layout.linesUsed;
	}

	/**
	 * @return Returns the lineForced.
	 */
	final static boolean[] getLineForced(TextLayout2 layout)
	{
		return layout.lineForced;
	}

	/**
	 * @return Returns the charAdvances.
	 */
	final static double[] getCharAdvances(TextLayout2 layout)
	{
		// The live array is returned, so LineBreaker's writes change what drawLineAt draws.
		return layout.charAdvances;
	}

}
