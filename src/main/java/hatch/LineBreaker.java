package hatch;

/**
 * Splits the text into lines no wider than a given width. Advances are read and changed through
 * the owning layout's arrays.
 */
class LineBreaker
{
	private char[] text;  //text being laid out
	private int end;  //end of string
	private int pos;  //cursor in string
	public double lineWidth;  //width of line
	public double lineHeight; //height of line
	private boolean justify = false;  //flag to justify text
	public boolean forcedBreak = false;  //line ended where the text itself breaks

	//layout whose line state is consulted when justifying
	private final TextLayout2 owner;

	/** construct line breaker over the layout's text */
	public LineBreaker(TextLayout2 layout, char[] chars, int length, boolean forJustify)
	{
		owner = layout;

		text = chars;
		pos = 0;
		end = length;

		justify = forJustify; //justifying text
	}

	/** skip over end of line/tab characters, adjust tab stops */
	private final boolean skipSpaces(TextLayout2 layout, int start)
	{
		// Characters at or below a space count as whitespace. A newline ends the line and is
		// consumed; a tab is widened to the next stop.
		for (; pos<end && text[pos]<=' '; pos++)
		{
			if (text[pos]=='\n') { pos++; return false; }
			if (text[pos]=='\t') { layout.snapToTabStop(start, pos); }
		}
		return pos < end;
	}

	private final void skipToLineEnd()
	{
		while (pos<end && text[pos]>=' ') pos++;
	}

	/** obtain the next line that fits in the given width, filling x
	 * with the line's start and end */
	public final boolean nextLine(TextLayout2 layout, float width, int[] x)
	{
		int breakPos=pos, spaceCount;
		boolean fits=true;
		forcedBreak = false; 

		if( breakPos>=end )
			return false;

		int from = breakPos;
		while( skipSpaces(layout,from) )
		{ //extend the span up to the next control character
			skipToLineEnd();
			double[] metrics = new double[2];
			if( layout.measureSpan(from,pos,metrics) )
			{
				lineWidth = metrics[0];	 lineHeight = metrics[1];
			}
			// Once the span reaches the width, extending stops; the overrun is trimmed below.
			if( lineWidth>=width )
			{				
				//skip past any final line feed
				if (pos<end && text[pos]=='\n') pos++;
				break;
			}
		}

		breakPos = pos;

		//a continued justified line drops its leading spaces
		if( justify && TextLayout2.getLinesUsed(owner)>0 && !TextLayout2.getLineForced(owner)[TextLayout2.getLinesUsed(owner)-1] )
		for( int jt=from; jt<breakPos && text[jt]==' ' ; ++jt )
			++from;

		int oldPos=pos;

		//too wide: step back until the span fits
		if( lineWidth - 0.001  > width )
		{
			fits=false;
			// Walks back one character at a time until the span fits, so words can be split. If
			// nothing fits, the line ends at from.
			for( int it=pos-1; it>from; --it )
			{
				if (text[it]=='\0')
				{
					it--;
				}

				double[] metrics = new double[2];
				if( layout.measureSpan(from,it,metrics) )
				{
					lineWidth = metrics[0];
					lineHeight = metrics[1];
				}
				if( lineWidth <= width )
				{
					fits=true;
					if( text[it]=='\t' )
					{
						// A tab at the break takes up the remaining width.
						layout.setCharWidth(it,width-lineWidth);
						++it;
					}
					pos=it;
					break;
				}
			}
		}

		breakPos = (fits)? pos : from;
		x[0]=from; x[1]=breakPos;
		if( justify )
		{
			// A break where the scan stopped uncut counts as forced; such a line is not stretched.
			if (oldPos==breakPos)
				forcedBreak = true;
			else
				forcedBreak = false;
			spaceCount = 0;
			int spacing[] = new int[breakPos-from];
			boolean letter=false;
			double used=0.0;
			breakPos--;
			if (forcedBreak != true)
			{
				for (int it=breakPos; it>=from; it--)
				{
					if( text[it]==' ' )
					{
						// Trailing spaces are zeroed so they don't count toward the width being
						// filled.
						TextLayout2.getCharAdvances(owner)[it]=0; //trailing spaces take no width
					}
					else
					{
						breakPos=it;
						break;
					}
				}
				for( int it=from; it<=breakPos; it++ )
				{
					// Spaces after the first non-space are stretch points; leading spaces are
					// counted as used width.
					if( letter && text[it]==' ' )
					{
						spacing[spaceCount++]=it;
					}
					else
					{
						letter=true;
						used += TextLayout2.getCharAdvances(owner)[it];
					}
				}
				if( spaceCount>0 )
				{
					//spread the remaining width over the inner spaces
					double add = (width - used)/spaceCount;
					for( int jt=0; jt<spaceCount; jt++ )
						TextLayout2.getCharAdvances(owner)[spacing[jt]]=add;
				}
				return true;
			}
		}
		return true;
	}
}
