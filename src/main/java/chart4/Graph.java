/*
 * Holds one chart series' style settings and, through prepareData, turns a ChartElement's tables
 * into the arrays that drawing code reads. Constructors chain down to the widest one, filling
 * settings the caller leaves out from ChartStyle constants and fixed defaults. prepareData must
 * run before drawing and before formatSum or formatTotal, because it fills xValues, seriesNames,
 * values, colors, the counts and the per-column and per-series sums. draw and drawDetailed have
 * empty bodies here, and LineGraph overrides both. clone gives a shallow copy, so the copy and the
 * original share every array.
 */
package chart4;

import java.awt.Color;
import java.awt.Graphics;
import chart3.ChartElement;
import chart3.ChartStyle;
import app.expr.api.DebugLog;
import app.expr.node.ReportNode;
import app.util.DecimalMath;

/**
 * Cloneable lets clone call Object.clone, which copies fields without copying the arrays they
 * point to.
 */
public class Graph
  implements Cloneable
{

    /**
     * Uses stack mode 0; everything else comes from the next constructor's defaults.
     */
    public Graph(int i, ChartElement chartelement)
    {
        this(i, 0, chartelement);
    }

    /**
     * Takes every numeric style setting from ChartStyle and leaves the series hidden (visible
     * false).
     */
    public Graph(int i, int j, ChartElement chartelement)
    {
        this(i, j, ChartStyle.TICK_SPACING, ChartStyle.MIN_GAP, ChartStyle.LINE_WIDTH, ChartStyle.BORDER_WIDTH, ChartStyle.SEGMENTS, ChartStyle.PRECISION, ChartStyle.ANTIALIAS, false, chartelement);
    }

    /**
     * Turns value display off and centering on before going on to the full constructor.
     */
    public Graph(int i, int j, int k, int l, int i1, int j1, int k1, int l1, 
            int i2, boolean flag, ChartElement chartelement)
    {
        this(i, j, k, l, i1, j1, k1, l1, i2, flag, false, true, chartelement);
    }

    /**
     * Defaults the outline, trend, point and label settings: unit widths, black colours, subtitle
     * "true", gap 10, and ChartStyle font settings for the last group.
     */
    public Graph(int i, int j, int k, int l, int i1, int j1, int k1, int l1, 
            int i2, boolean flag, boolean flag1, boolean flag2, ChartElement chartelement)
    {
        this(i, j, k, l, i1, j1, k1, l1, i2, flag, flag1, flag2, false, 1, Color.black, 1, false, "true", 10, false, 1, Color.black, 1, false, 
                ChartStyle.FONT_NAME, ChartStyle.FONT_SIZE, ChartStyle.OFFSET, ChartStyle.LABEL_COLOR, "", chartelement);
    }

    /**
     * The full constructor; every shorter constructor ends here, so any new field default belongs
     * in this one.
     */
    public Graph(int i, int j, int k, int l, int i1, int j1, int k1, int l1, 
            int i2, boolean flag, boolean flag1, boolean flag2, boolean flag3, 
            int j2, Color color, int k2, boolean flag4, String s, int l2, 
            boolean flag5, int i3, Color color1, int j3, boolean flag6, 
            String s1, int k3, int l3, Color color2, String s2, ChartElement chartelement)
    {
        highlighted = false;
        offset = 0;
        alpha = 255;
        enabled = true;
        emptyLabel = "None";
        selectable = false;
        chartType = i;
        stackMode = j;
        styleIndex = k;
        gridStyle = l;
        borderStyle = i1;
        fillStyle = j1;
        lineWidth = k1;
        pointShape = l1;
        extraStyle = i2;
        visible = flag;
        data = chartelement;
        // Needs getValues() to hold at least 30 entries, or the copy throws
        // ArrayIndexOutOfBoundsException. palette keeps its own copy, so later edits to the
        // element's array do not reach it.
        palette = new int[30];
        for(int i4 = 0; i4 < 30; i4++)
            palette[i4] = chartelement.getValues()[i4];

        // level starts equal to the stack mode passed in and can change later through setLevel.
        setLevel(j);
        showValues = flag1;
        centered = flag2;
        outlined = flag3;
        borderWidth = j2;
        backgroundColor = color;
        barWidth = k2;
        dashed = flag4;
        subtitle = s;
        gap = l2;
        trendLine = flag5;
        trendStroke = i3;
        trendColor = color1;
        trendThickness = j3;
        // -1 means no preferred focus, so prepareData keeps the index it takes from the element.
        preferredFocus = -1;
        precision = 2;
        cumulative = flag6;
        dataFormat = s1;
        pointStyle = k3;
        pointSize = l3;
        pointColor = color2;
        pointLabel = s2;
    }

    public final int getChartType()
    {
        return chartType;
    }

    public final void setDistinctMarkers(boolean flag)
    {
        distinctMarkers = flag;
    }

    public final boolean getDistinctMarkers()
    {
        return distinctMarkers;
    }

    public final boolean getShowValues()
    {
        return showValues;
    }

    public final void setShowValues(boolean flag)
    {
        showValues = flag;
    }

    public final int getStackMode()
    {
        return stackMode;
    }

    public final int getLevel()
    {
        return level;
    }

    public final void setLevel(int i)
    {
        level = i;
    }

    public final void setColors(int ai[])
    {
        colors = ai;
    }

    public final int getStyleIndex()
    {
        return styleIndex;
    }

    public final int getGridStyle()
    {
        return gridStyle;
    }

    public final boolean getCentered()
    {
        return centered;
    }

    public final int getBorderStyle()
    {
        return borderStyle;
    }

    public final int getFillStyle()
    {
        return fillStyle;
    }

    public final int getLineWidth()
    {
        return lineWidth;
    }

    public final int getPointShape()
    {
        return pointShape;
    }

    public final int getExtraStyle()
    {
        return extraStyle;
    }

    public final String[] getSeriesNames()
    {
        return seriesNames;
    }

    public final String[] getXValues()
    {
        return xValues;
    }

    public final String[][][] getValues()
    {
        return values;
    }

    public final String[][][] getRawValues()
    {
        return rawValues;
    }

    public final int getTotalCount()
    {
        return totalCount;
    }

    public final boolean getVisible()
    {
        return visible;
    }

    public final void setHighlighted(boolean flag)
    {
        highlighted = flag;
    }

    public final boolean getHighlighted()
    {
        return highlighted;
    }

    public final void setOutlined(boolean flag)
    {
        outlined = flag;
    }

    public final boolean getOutlined()
    {
        return outlined;
    }

    public final void setBorderWidth(int i)
    {
        borderWidth = i;
    }

    public final int getBorderWidth()
    {
        return borderWidth;
    }

    public final void setBackgroundColor(Color color)
    {
        backgroundColor = color;
    }

    public final Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public final void setOffset(int i)
    {
        offset = i;
    }

    public final int getOffset()
    {
        return offset;
    }

    /**
     * Returns a new array on each call, so callers may change it. A null background gives white
     * {255, 255, 255}.
     */
    public final int[] getBackgroundRgb()
    {
        int ai[] = {
            255, 255, 255
        };
        if(backgroundColor != null)
        {
            ai[0] = backgroundColor.getRed();
            ai[1] = backgroundColor.getGreen();
            ai[2] = backgroundColor.getBlue();
        }
        return ai;
    }

    public final void setBarWidth(int i)
    {
        barWidth = i;
    }

    public final int getBarWidth()
    {
        return barWidth;
    }

    public final void setTrendLine(boolean flag)
    {
        trendLine = flag;
    }

    public final boolean getTrendLine()
    {
        return trendLine;
    }

    public final void setTrendStroke(int i)
    {
        trendStroke = i;
    }

    public final int getTrendStroke()
    {
        return trendStroke;
    }

    public final void setTrendColor(Color color)
    {
        trendColor = color;
    }

    public final int[] getTrendColorRgb()
    {
        int ai[] = {
            255, 255, 255
        };
        if(trendColor != null)
        {
            ai[0] = trendColor.getRed();
            ai[1] = trendColor.getGreen();
            ai[2] = trendColor.getBlue();
        }
        return ai;
    }

    public final void setTrendThickness(int i)
    {
        trendThickness = i;
    }

    public final int getTrendThickness()
    {
        return trendThickness;
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public final boolean getEnabled()
    {
        return enabled;
    }

    /**
     * A null or empty label is stored as "None", so getEmptyLabel never returns null or "".
     */
    public final void setEmptyLabel(String s)
    {
        if(s == null || s.equals(""))
            s = "None";
        emptyLabel = s;
    }

    public final String getEmptyLabel()
    {
        return emptyLabel;
    }

    public final void setDashed(boolean flag)
    {
        dashed = flag;
    }

    public final boolean getDashed()
    {
        return dashed;
    }

    public final void setSubtitle(String s)
    {
        subtitle = s;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setGap(int i)
    {
        gap = i;
    }

    public final int getGap()
    {
        return gap;
    }

    public final void setDepth(int i)
    {
        depth = i;
    }

    public final int getDepth()
    {
        return depth;
    }

    public final void setAlpha(int i)
    {
        alpha = i;
    }

    public final int getAlpha()
    {
        return alpha;
    }

    /**
     * flag chooses grouped mode, which copies every group and series. Without it only the selected
     * series is copied. For chart types 1, 2, 3, 4, 5, 6, 8, 16, 17 and 21 it also fills
     * missingCounts, positiveSums, negativeSums and totals, and it may rewrite values to stacked
     * form.
     */
    public final void prepareData(boolean flag)
    {
        // These chart types are always drawn unstacked, whatever stack mode the constructor got.
        if(chartType == 6 || chartType == 16 || chartType == 7 || chartType == 19 || chartType == 20 || chartType == 8 || chartType == 9 || chartType == 22 || chartType == 10 || chartType == 11 || chartType == 12 || chartType == 13 || chartType == 17 || chartType == 18)
            stackMode = 0;
        grouped = flag;
        sourceMode = data.getMargin();
        xValues = data.getLabels();
        columnCount = xValues.length;
        String s[] = data.getCategories();
        seriesCount = s.length;
        String as[] = data.getUnits();
        groupCount = as.length;
        rawValues = data.getDataTable();
        if(chartType == 19 || chartType == 20)
            extraTable = data.getExtraTable();
        firstMode = data.getChartType();
        secondMode = data.getLastType();
        // An out-of-range series index falls back to the element's current index.
        selectedIndex = data.getSeriesIndex() >= data.getCategories().length ? data.getCurrentIndex() : data.getSeriesIndex();
        // A preferred focus overrides the element's choice. Values past the last category are
        // clamped, so with 4 categories a focus of 9 gives 3.
        if(preferredFocus > -1)
            selectedIndex = preferredFocus >= data.getCategories().length ? data.getCategories().length - 1 : preferredFocus;
        // Modes 1 and 3 count as the same mode in either order, as do equal modes.
        sameMode = firstMode == secondMode || firstMode == 1 && secondMode == 3 || secondMode == 1 && firstMode == 3;
        if(data.isFlagged())
        {
            gapY = data.getGapY();
            captionText = data.getCaption();
            gapX = data.getGapX();
            chartBackground = data.getBackgroundColor();
            accentColor = data.getAccentColor();
        }
        // Non-grouped path: one series, taken from row selectedIndex of group 0 in the raw table.
        if(!flag)
        {
            seriesCount = 1;
            seriesNames = new String[1];
            seriesNames[0] = s[selectedIndex];
            values = new String[1][1][columnCount];
            for(int i = 0; i < columnCount; i++)
                values[0][0][i] = rawValues[0][selectedIndex][i];

            colors = new int[1];
            colors[0] = data.getValues()[selectedIndex];
            // seriesCount is 1 here, so the first case gives columnCount. With 5 categories and 12
            // columns, chart types 1 and 3 in the same mode give 60 instead.
            if(!sameMode || chartType != 1 && chartType != 3)
                totalCount = seriesCount * columnCount;
            else
                totalCount = s.length * columnCount;
        } else
        {
            // Grouped path: values is indexed [group][series][column] and starts as a cell-by-cell
            // copy of rawValues.
            seriesNames = new String[seriesCount];
            rowNames = new String[groupCount];
            for(int j = 0; j < seriesCount; j++)
            {
                values = new String[groupCount][seriesCount][columnCount];
                if(chartType == 19 || chartType == 20)
                    extraValues = new String[groupCount][seriesCount][columnCount];
            }

            // Shares the element's colour array rather than copying it, unlike palette.
            setColors(data.getValues());
            for(int k = 0; k < groupCount; k++)
            {
                rowNames[k] = as[k];
                for(int l = 0; l < seriesCount; l++)
                {
                    seriesNames[l] = s[l];
                    for(int j1 = 0; j1 < columnCount; j1++)
                    {
                        values[k][l][j1] = rawValues[k][l][j1];
                        if(chartType == 19 || chartType == 20)
                            extraValues[k][l][j1] = extraTable[k][l][j1];
                    }

                }

            }

            // For example 2 groups × 3 series × 12 columns gives 72.
            totalCount = columnCount * (seriesCount * groupCount);
        }
        if(chartType == 1 || chartType == 2 || chartType == 4 || chartType == 21 || chartType == 5 || chartType == 3 || chartType == 8 || chartType == 6 || chartType == 16 || chartType == 17)
        {
            missingCounts = new int[columnCount];
            // One series: totals[0] sums the non-empty cells and positiveSums holds each cell's
            // own value, negative ones included. For chart types 6 and 16, negative cells are left
            // out of both.
            if(seriesCount == 1)
            {
                positiveSums = new double[columnCount];
                totals = new double[1];
                totals[0] = 0.0D;
                for(int i1 = 0; i1 < columnCount; i1++)
                    if(values[0][0][i1] != null && !values[0][0][i1].equals("") && (chartType != 6 && chartType != 16 || !(Double.valueOf(values[0][0][i1]).doubleValue() < 0.0D)))
                    {
                        totals[0] += Double.valueOf(values[0][0][i1]).doubleValue();
                        positiveSums[i1] = Double.valueOf(values[0][0][i1]).doubleValue();
                    }

            } else
            {
                // Several series: per column, positives and negatives are summed apart across
                // series, which allows stacking in either direction. Both arrays are reset for
                // each group, so after the loop they hold the last group's sums.
                positiveSums = new double[columnCount];
                negativeSums = new double[columnCount];
                // Any cell that is not a number throws here and ends this whole block silently, so
                // later cells stay unconverted and the sums stay partial.
                try
                {
                    for(int j2 = 0; j2 < groupCount; j2++)
                    {
                        for(int k2 = 0; k2 < columnCount; k2++)
                        {
                            positiveSums[k2] = 0.0D;
                            negativeSums[k2] = 0.0D;
                            int l1 = 0;
                            for(int i3 = 0; i3 < seriesCount; i3++)
                            {
                                // When a second mode is set, the selected series is left out of
                                // the sums and of stacking, and its value stays as it is.
                                if(values[j2][i3][k2] != null && !values[j2][i3][k2].equals(""))
                                {
                                    if(secondMode != -1 && i3 == selectedIndex)
                                        continue;
                                } else
                                {
                                    // Empty cells become "0" and are counted as missing for this
                                    // column.
                                    values[j2][i3][k2] = "0";
                                    l1++;
                                }
                                if(values[j2][i3][k2] != null || !values[j2][i3][k2].equals(""))
                                {
                                    // Zero is added to the negative sum, which leaves both sums
                                    // unchanged.
                                    if(Double.valueOf(values[j2][i3][k2]).doubleValue() > 0.0D)
                                        positiveSums[k2] += Double.valueOf(values[j2][i3][k2]).doubleValue();
                                    else
                                        negativeSums[k2] += Double.valueOf(values[j2][i3][k2]).doubleValue();
                                }
                                // stack mode 1 replaces each value by the running sum of its sign
                                if(stackMode == 1)
                                {
                                    // For example, series values 3, -2, 5 become 3, -2, 8, because
                                    // each sign keeps its own running sum.
                                    if(Double.valueOf(values[j2][i3][k2]).doubleValue() > 0.0D)
                                        values[j2][i3][k2] = Double.toString(positiveSums[k2]);
                                    else
                                        values[j2][i3][k2] = Double.toString(negativeSums[k2]);
                                }
                            }

                            // Overwritten for each group, so it ends with the last group's count.
                            missingCounts[k2] = l1;
                            // stack mode 2 turns the values into cumulative percentages ending at 100
                            if(stackMode == 2)
                            {
                                // Each value except the last becomes its rounded share of the
                                // positive sum, then a running total. With values 20, 30, 50 the
                                // shares are 20, 30 and the stored values 20.0, 50.0, 100.
                                // Negative values are not treated apart here.
                                for(int j3 = 0; j3 < seriesCount - 1; j3++)
                                    values[j2][j3][k2] = Double.toString(Math.round(DecimalMath.divide(Double.valueOf(values[j2][j3][k2]).doubleValue() * 100D, positiveSums[k2])));

                                int k3 = 0;
                                for(int i4 = 0; i4 < seriesCount - 1; i4++)
                                {
                                    k3 = (int)((double)k3 + Double.valueOf(values[j2][i4][k2]).doubleValue());
                                    values[j2][i4][k2] = Double.toString(k3);
                                }

                                // The last series is set to "100" outright, so rounding never
                                // leaves the top short of or past 100.
                                values[j2][seriesCount - 1][k2] = "100";
                            }
                        }
                    }
                }
                catch(Exception exception1) { }
                try
                {
                    // totals are per series, summed over every group and column of the unstacked
                    // raw table, so stacking above does not affect them. With a second mode set,
                    // the selected series' total stays 0.
                    totals = new double[seriesCount];
                    for(int k1 = 0; k1 < seriesCount; k1++)
                    {
                        totals[k1] = 0.0D;
                        for(int l2 = 0; l2 < groupCount; l2++)
                        {
                            for(int j4 = 0; j4 < columnCount; j4++)
                                if(rawValues[l2][k1][j4] != null && !rawValues[l2][k1][j4].equals("") && (secondMode == -1 || k1 != selectedIndex))
                                    totals[k1] += Double.valueOf(rawValues[l2][k1][j4]).doubleValue();

                        }

                    }

                }
                catch(Exception exception2) { }
            }
        }
    }

    /**
     * Reads both positiveSums and negativeSums, which only the multi-series path of prepareData
     * allocates. Only the positive part is tested for being whole. For example, 12.0 and -3.0 give
     * "9", while 2.5 and -1.0 give "1.5".
     */
    public final String formatSum(int i)
    {
        // When the positive sum is whole, each sum is cut to an int before adding.
        if(positiveSums[i] - (double)(int)positiveSums[i] == 0.0D)
            return Integer.toString((int)positiveSums[i] + (int)negativeSums[i]);
        else
            return Double.toString(positiveSums[i] + negativeSums[i]);
    }

    /**
     * Whole totals print without a decimal point: 7.0 gives "7", 7.25 gives "7.25".
     */
    public final String formatTotal(int i)
    {
        if(totals[i] - (double)(int)totals[i] == 0.0D)
            return Integer.toString((int)totals[i]);
        else
            return Double.toString(totals[i]);
    }

    public void draw(Graphics g, int i, int j, double d)
    {
    }

    public void drawDetailed(Graphics g, int i, int j, double d, ReportNode reportnode, boolean flag)
    {
    }

    /**
     * On CloneNotSupportedException it logs and returns null. The copy shares values, colors, the
     * sums and data with this object.
     */
    public final Object clone()
    {
        Graph graph = null;
        try
        {
            graph = (Graph)super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            DebugLog.printLine("Graph : " + clonenotsupportedexception.getMessage());
        }
        return graph;
    }

    public final void setData(ChartElement chartelement)
    {
        data = chartelement;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final int getPreferredFocus()
    {
        return preferredFocus;
    }

    public final void setPreferredFocus(int i)
    {
        preferredFocus = i;
    }

    public final int getPrecision()
    {
        return precision;
    }

    public final void setPrecision(int i)
    {
        precision = i;
    }

    public final boolean getCumulative()
    {
        return cumulative;
    }

    public final void setCumulative(boolean flag)
    {
        cumulative = flag;
    }

    public final String getDataFormat()
    {
        return dataFormat;
    }

    public final void setDataFormat(String s)
    {
        dataFormat = s;
    }

    public final int getPointSize()
    {
        return pointSize;
    }

    public final void setPointSize(int i)
    {
        pointSize = i;
    }

    public final int getPointStyle()
    {
        return pointStyle;
    }

    public final void setPointStyle(int i)
    {
        pointStyle = i;
    }

    public final void setPointColor(Color color)
    {
        pointColor = color;
    }

    public final int[] getPointColorRgb()
    {
        int ai[] = {
            255, 255, 255
        };
        if(pointColor != null)
        {
            ai[0] = pointColor.getRed();
            ai[1] = pointColor.getGreen();
            ai[2] = pointColor.getBlue();
        }
        return ai;
    }

    public final String getPointLabel()
    {
        return pointLabel;
    }

    public final void setPointLabel(String s)
    {
        pointLabel = s;
    }

    public final boolean getSelectable()
    {
        return selectable;
    }

    public final void setSelectable(boolean flag)
    {
        selectable = flag;
    }

    protected int chartType;
    protected int stackMode;
    protected int styleIndex;
    protected int gridStyle;
    protected int borderStyle;
    protected int fillStyle;
    protected int lineWidth;
    protected int pointShape;
    protected int extraStyle;
    protected boolean distinctMarkers;
    /**
     * x-axis labels, one per column. columnCount is their count.
     */
    protected String xValues[];
    protected String seriesNames[];
    protected String rowNames[];
    /**
     * Drawing data indexed [group][series][column]. prepareData may replace empty cells with "0"
     * and may turn values into stacked sums or percentages.
     */
    protected String values[][][];
    /**
     * The element's own table, kept unchanged; totals are summed from it.
     */
    protected String rawValues[][][];
    protected String extraValues[][][];
    protected String extraTable[][][];
    /**
     * One packed RGB int per series. Drawing code indexes it modulo 30.
     */
    protected int colors[];
    protected int boundsX;
    protected int boundsY;
    protected int boundsWidth;
    protected int boundsHeight;
    protected int columnCount;
    protected int seriesCount;
    protected int totalCount;
    protected int groupCount;
    protected int sourceMode;
    protected int firstMode;
    protected int secondMode;
    /**
     * Row of the raw table used in non-grouped mode, and the series left out of sums when a second
     * mode is set.
     */
    protected int selectedIndex;
    protected boolean sameMode;
    protected boolean grouped;
    /**
     * Per column. In the multi-series case it holds only the sum of values above zero.
     */
    protected double positiveSums[];
    /**
     * One entry per series, or a single entry in the one-series case.
     */
    protected double totals[];
    protected double negativeSums[];
    protected ChartElement data;
    protected boolean visible;
    protected int palette[];
    protected String caption;
    protected String captionText;
    protected int gapX;
    protected int gapY;
    protected Color chartBackground;
    protected Color accentColor;
    protected int level;
    protected boolean showValues;
    protected boolean centered;
    protected boolean highlighted;
    protected boolean outlined;
    protected int borderWidth;
    protected Color backgroundColor;
    protected int barWidth;
    protected int offset;
    protected boolean dashed;
    protected String subtitle;
    protected int gap;
    protected int depth;
    protected int alpha;
    protected boolean trendLine;
    protected int trendStroke;
    protected Color trendColor;
    protected int trendThickness;
    protected boolean enabled;
    protected String emptyLabel;
    protected int preferredFocus;
    protected int precision;
    protected boolean cumulative;
    protected String dataFormat;
    protected int pointSize;
    protected int pointStyle;
    protected Color pointColor;
    protected String pointLabel;
    /**
     * Per column, the number of empty cells filled with "0" in the last group processed.
     */
    protected int missingCounts[];
    protected boolean selectable;
}
