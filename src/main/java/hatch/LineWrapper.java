/*
 * Breaks a character buffer into lines no wider than a given width, one line per wrapLine call,
 * with the cursor pos carrying over from call to call. Each call grows a run from the cursor one
 * piece at a time, measuring it through the engine: measureSubstring when the owner reports RTL
 * text, measureRangeWidth otherwise. When the run is too wide, the call backs off to the last
 * index that fits, optionally to a word boundary. The chosen start and end go into extents, and
 * segmentWidth and segmentMin keep the last measurement. With justify on, it rewrites the owner's
 * advances array so that trailing spaces take no width and inner spaces share the leftover width.
 */
package hatch;

import java.awt.FontMetrics;

class LineWrapper
{
    private boolean breakOnWord;

    private char[] chars;

    private FontMetrics metrics;

    private boolean justify;
    private int limit;
    private int pos;
    private int tabStop;
    /**
     * Slots 0 and 1 of the most recent width array the engine filled during wrapLine.
     */
    public double segmentWidth;
    public double segmentMin;

    private final TextLayoutEngine owner;

    public LineWrapper( TextLayoutEngine owner, char[] chars, int limit, boolean justify, boolean everyword, int tabstop,
                        FontMetrics metrics)
    {
        this.owner = owner;
        this.chars = chars;
        this.pos = 0;
        this.limit = limit;
        this.justify = justify;
        this.breakOnWord = everyword;
        this.tabStop = tabstop;
        this.metrics = metrics;
    }

    /**
     * Advances pos past spaces and control characters and returns true only when text remains. A
     * newline is consumed and returns false to end the line, and each tab lets the engine adjust
     * that tab's advance relative to start.
     */
    private boolean skipWhitespace(TextLayoutEngine engine, int start)
    {
        while ((this.pos < this.limit) && (this.chars[ this.pos] <= ' '))
        {
            if (this.chars[ this.pos] == '\n')
            {
                this.pos++;
                return false;
            }

            if (this.chars[ this.pos] == '\t')
            {
                engine.adjustCharAdvance( start, this.pos);
            }

            this.pos++;
        }

        return this.pos < this.limit;
    }

    /**
     * Advances pos over every character at or above space, so spaces are included. Only a control
     * character such as a tab or newline, or the limit, stops it.
     */
    private void skipWord()
    {
        while ((this.pos < this.limit) && (this.chars[ this.pos] >= ' '))
        {
            this.pos++;
        }
    }

    /**
     * Set in justify mode when the line ends exactly where the growing scan stopped; cleared at
     * the start of every wrapLine call.
     */
    public boolean unchanged = false;

    /**
     * Returns false only when the cursor is already at the limit. Otherwise it writes the line's
     * start and end indexes into extents[0] and extents[1] and leaves pos where the next call
     * begins.
     */
    public boolean wrapLine(TextLayoutEngine engine, float wrapWidthPts, int[] extents)
    {
        this.unchanged = false;
        if (this.pos >= this.limit)
        {
            return false;
        }

        int hardEnd = 0;
        int start = this.pos;
        boolean overflow;
        while (true)
        {
            // Grows the run until it reaches the wrap width, the text runs out, or a newline ends
            // the line.
            if (!skipWhitespace(engine, start)) break;
            skipWord();
            double[] width = new double[ 2];

            // Measuring goes through the engine argument, while the RTL flag, line flags and
            // advances are read from owner.
            if (TextLayoutEngine.peekHasRtl(this.owner))
            {
                engine.measureSubstring(start, this.pos, width, tabStop, metrics);
            }
            else
            {
                engine.measureRangeWidth(start, this.pos, width);
            }

            this.segmentWidth = width[0];
            this.segmentMin = width[ 1];

            if (!(this.segmentWidth >= wrapWidthPts))
            {
                continue;
            }

            // A newline right after an over-wide run is consumed, so the next call starts after
            // it.
            if ((this.pos < this.limit) && (this.chars[ this.pos] == '\n'))
            {
                this.pos++;
            }

            break;
        }

        int segEnd = this.pos;

        // When the previous filled line's wrapped flag is false, leading spaces of this line are
        // dropped from its range.
        if ((this.justify) && (TextLayoutEngine.peekFilledLines(this.owner) > 0) &&
            (!TextLayoutEngine.peekLineWrapped(this.owner)[ TextLayoutEngine.peekFilledLines(this.owner) - 1]))
        {
            for (int i = start; (i < this.pos) && (this.chars[ i] == ' '); i++)
            {
                start++;
            }

        }

        boolean lineWrapped = true;
        // The 0.001 tolerance keeps a run that equals the width up to rounding from counting as
        // overflow.
        if (this.segmentWidth - 0.001D > wrapWidthPts)
        {
            lineWrapped = false;
            // Estimates the fitting character count from the space width: a 100-point limit with
            // 4-point spaces gives 25, so pos is pulled back to at most start + 25.
            int maxChars =
                (int) Math.ceil(wrapWidthPts / this.metrics.charWidth(' '));
            int previousPos = this.pos;
            this.pos = Math.min(this.pos, start + maxChars);

            double[] width = new double[ 2];

            if (TextLayoutEngine.peekHasRtl(this.owner))
            {
                engine.measureSubstring(start, this.pos - 1, width, tabStop, metrics);
            }
            else
            {
                engine.measureRangeWidth(start, this.pos - 1, width);
            }

            this.segmentWidth = width[0];
            this.segmentMin = width[ 1];

            // If the estimate falls short of the limit, steps forward toward the old end until the
            // run first reaches the width, skipping zero characters.
            if (this.segmentWidth < wrapWidthPts)
            {
                for (int i = this.pos - 1; i < previousPos; i++)
                {
                    if (this.chars[ i] == 0)
                    {
                        i++;
                    }

                    if (TextLayoutEngine.peekHasRtl(this.owner))
                    {
                        engine.measureSubstring(start, i, width, tabStop, metrics);
                    }
                    else
                    {
                        engine.measureRangeWidth(start, i, width);
                    }

                    this.segmentWidth = width[0];
                    this.segmentMin = width[ 1];

                    if (this.segmentWidth >= wrapWidthPts)
                    {
                        this.pos = i;
                        break;
                    }
                }
            }

            // Steps back to the longest prefix start..i that fits. If none fits down to start + 1,
            // lineWrapped stays false and the line comes out as an empty range at start.
            for (int i = this.pos - 1; i > start; i--)
            {
                if (this.chars[ i] == 0)
                {
                    i--;
                }

                if (TextLayoutEngine.peekHasRtl(this.owner))
                {
                    engine.measureSubstring(start, i, width, tabStop, metrics);
                }
                else
                {
                    engine.measureRangeWidth(start, i, width);
                }

                this.segmentWidth = width[0];
                this.segmentMin = width[ 1];

                if (!(this.segmentWidth <= wrapWidthPts))
                {
                    continue;
                }

                lineWrapped = true;

                // A tab at the break takes the leftover width as its advance and stays on this
                // line.
                if (this.chars[ i] == '\t')
                {
                    engine.setAdvance(i, wrapWidthPts - this.segmentWidth);
                    i++;
                }
                else if ((this.breakOnWord) && (i < this.limit - 1) && (this.chars[ i] != ' ') &&
                    (this.chars[ i] != '\n') && (this.chars[ i] != '\t'))
                {
                    // With breakOnWord, a break inside a word moves back to just after the nearest
                    // earlier space, newline or tab, and the run is measured again. If no such
                    // character lies after start, the break stays mid-word.
                    for (int j = i - 1; j > start; j--)
                    {
                        if ((this.chars[ j] == ' ') || (this.chars[ j] == '\n') || (this.chars[ j] == '\t'))
                        {
                            i = j + 1;
                            if (TextLayoutEngine.peekHasRtl(this.owner))
                            {
                                engine.measureSubstring(start, i, width, tabStop, metrics);
                            }
                            else
                            {
                                engine.measureRangeWidth(start, i, width);
                            }

                            this.segmentWidth = width[0];
                            this.segmentMin = width[ 1];

                            break;
                        }
                    }
                }

                this.pos = i;
                break;
            }
        }

        int lineEnd = lineWrapped ? this.pos : start;

        extents[0] = start;
        extents[ 1] = lineEnd;

        if (this.justify)
        {
            this.unchanged = segEnd == lineEnd;
            if (!this.unchanged)
            {
                hardEnd = lineEnd - 1;
                int i;
                // Trailing spaces get a zero advance, and hardEnd stops on the last non-space
                // character.
                for (i = hardEnd; i >= start; i--)
                {
                    if (this.chars[ i] != ' ')
                    {
                        hardEnd = i;
                        break;
                    }

                    TextLayoutEngine.peekAdvances(this.owner)[ i] =  0;
                }

                i = hardEnd - start + 1;
                overflow = false;
                int[] intervals = new int[ lineEnd - start];
                int numberOfSpaces = 0;
                double wordsLength = 0;
                // overflow is reused as a first-character flag. The first character always counts
                // as word width, later spaces are recorded as stretch points, and other characters
                // add their advances.
                for (i = start; i <= hardEnd; i++)
                {
                    if ((!overflow) || (this.chars[ i] != ' '))
                    {
                        overflow = true;
                        wordsLength += TextLayoutEngine.peekAdvances(this.owner)[i];
                    }
                    else
                    {
                        intervals[ numberOfSpaces] = i;
                        numberOfSpaces++;
                    }
                }

                // Example: a 100-point line with 88 points of words and 3 spaces gives each space
                // an advance of 4 points.
                if (numberOfSpaces > 0)
                {
                    // Spread the remaining width evenly over the inner spaces.
                    double spaceAdvance = (wrapWidthPts - wordsLength) / numberOfSpaces;
                    for (i = 0; i < numberOfSpaces; i++)
                    {
                        TextLayoutEngine.peekAdvances(this.owner)[intervals[ i]] = spaceAdvance;
                    }
                }
            }

        }

        return true;
    }
}
