/*
 * Computes and draws a chart legend. layout must run first. It picks the entry source (categories,
 * labels, or contour levels taken from the data table) and formats each text through
 * LegendFormatter. It then sets the drawing order in entryOrder, fits columns and rows to the
 * chart box, shortens texts taller than a row, and stores bounds, textWidth, rows, columns and
 * lineCount. drawEntries, drawRange and drawSymbols read that shared state to paint the box, one
 * symbol per entry and its wrapped text in row-major order, while the getters expose the style
 * settings given to the constructor.
 */
package chart3;

import app.expr.api.DebugLog;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import chart4.ContourPlot;
import chart4.Graph;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class Legend implements Cloneable {
  private int labelMode;
  private int sortMode;
  /**
   * Permutation of indices into entryTexts giving the drawing order; layout starts it as the
   * identity, then sorting, reversing and drawEntries reorder it.
   */
  private int[] entryOrder;
  private int position;
  private String fontName;
  private int fontStyle;
  private int fontSize;
  private Color textColor;
  private boolean bordered;
  private int padding;
  private Color borderColor;
  private int cornerRadius;
  private Color fillColor;
  private String legendFormat;
  private String legendFilter;
  private int maxColumns;
  private boolean inverted;
  private int columns;
  /**
   * Formatted entry texts in source order, possibly shortened by layout to fit the row height;
   * drawing looks them up through entryOrder.
   */
  private String[] entryTexts;
  /**
   * Legend box computed by layout; the draw methods read it, so layout has to run before any of
   * them.
   */
  private Rectangle bounds;
  /**
   * Width reserved for text in each column, either the widest measured line or the full available
   * width on overflow.
   */
  private int textWidth;
  private int rows;
  /**
   * Number of text lines given to every row, at least one once layout has finished.
   */
  private int lineCount;
  /**
   * Edge of the square symbol; layout sets it to fontSize, so the symbol step and the text line
   * height agree.
   */
  private int symbolSize;
  private ChartElement chart;
  private final int gap = 3;
  private final int inset = 3;
  private final int margin = 3;
  /**
   * Marker shapes cycled by entry index modulo 6 when an element asks for distinct markers.
   */
  int[] markerShapes;

  /**
   * Stores the settings as given, except the font name, which goes through setFontName so logical
   * Dialog fonts are replaced.
   */
  public Legend(int position, String fontName, int fontStyle, int fontSize, Color textColor, boolean bordered, int padding, Color borderColor, int cornerRadius, Color fillColor, boolean inverted, String legendFormat, String legendFilter, int maxColumns, int labelMode, int sortMode, ChartElement chart) {
    this.sortMode = 0;
    this.markerShapes = new int[]{2, 4, 7, 6, 5, 3};
    this.position = position;
    this.setFontName(fontName);
    this.fontStyle = fontStyle;
    this.fontSize = fontSize;
    this.textColor = textColor;
    this.bordered = bordered;
    this.padding = padding;
    this.borderColor = borderColor;
    this.cornerRadius = cornerRadius;
    this.fillColor = fillColor;
    this.inverted = inverted;
    this.legendFormat = legendFormat;
    this.legendFilter = legendFilter;
    this.maxColumns = maxColumns;
    this.labelMode = labelMode;
    this.sortMode = sortMode;
    this.sortMode = sortMode;
    this.chart = chart;
  }

  /**
   * Delegates with fixed values: position 3, ChartStyle font and colors, bordered, white fill, not
   * inverted, empty format and filter, one column, label and sort mode 0; of the arguments only
   * chartModel is used.
   */
  public Legend(int legendPosition, String fontName, int fontStyle, int fontSize, Color textColor, boolean isBordered, int padding, Color borderColor, int cornerRadius, Color fillColor, String legendFormat, String legendFilter, int maxColumns, ChartElement chartModel) {
    this(3, ChartStyle.FONT_NAME, ChartStyle.OFFSET, ChartStyle.FONT_SIZE, ChartStyle.LABEL_COLOR, true, ChartStyle.LINE_WIDTH, ChartStyle.BORDER_COLOR, ChartStyle.BORDER_WIDTH, Color.white, false, "", "", 1, 0, 0, chartModel);
  }

  public final int getLabelMode() {
    return this.labelMode;
  }

  public final int getSortMode() {
    return this.sortMode;
  }

  public final int getPosition() {
    return this.position;
  }

  /**
   * Maps the logical fonts Dialog and DialogInput to ChartStyle.FONT_NAME and keeps any other
   * name; a null name throws NullPointerException.
   */
  public final void setFontName(String fontName) {
    this.fontName = !fontName.equals("Dialog") && !fontName.equals("DialogInput") ? fontName : ChartStyle.FONT_NAME;
  }

  public final String getFontName() {
    return this.fontName;
  }

  public final int getFontStyle() {
    return this.fontStyle;
  }

  public final int getFontSize() {
    return this.fontSize;
  }

  public final Color getTextColor() {
    return this.textColor;
  }

  /**
   * Returns red, green and blue of the text color, or white {255, 255, 255} when no color is set;
   * getBorderRgb and getFillRgb below follow the same rule for their colors.
   */
  public final int[] getTextRgb() {
    int[] array = {255,255,255};
    Color color = this.textColor;
    if (color != null) {
      array[0] = color.getRed();
      array[1] = color.getGreen();
      array[2] = color.getBlue();
    }
    return array;
  }

  public final boolean isBordered() {
    return this.bordered;
  }

  public final int getPadding() {
    return this.padding;
  }

  public final Color getBorderColor() {
    return this.borderColor;
  }

  public final int[] getBorderRgb() {
    int[] array = {255,255,255};
    Color color = this.borderColor;
    if (color != null) {
      array[0] = color.getRed();
      array[1] = color.getGreen();
      array[2] = color.getBlue();
    }
    return array;
  }

  public final int getCornerRadius() {
    return this.cornerRadius;
  }

  public final Color getFillColor() {
    return this.fillColor;
  }

  public final int[] getFillRgb() {
    int[] array = {255,255,255};
    Color color = this.fillColor;
    if (color != null) {
      array[0] = color.getRed();
      array[1] = color.getGreen();
      array[2] = color.getBlue();
    }
    return array;
  }

  public final String getLegendFormat() {
    return this.legendFormat;
  }

  public final String getLegendFilter() {
    return this.legendFilter;
  }

  public final int getMaxColumns() {
    return this.maxColumns;
  }

  public final boolean isInverted() {
    return this.inverted;
  }

  /**
   * Returns an empty rectangle for chart types 8 and 10 to 15 and for position 0, so those charts
   * reserve no legend space; otherwise the computed box is stored in bounds and returned.
   */
  public final Rectangle layout(Graphics g, double scale)
  {
    if (this.chart.getChartType() != 8 && this.chart.getChartType() != 10 && this.chart.getChartType() != 11 && 
      this.chart.getChartType() != 12 && this.chart.getChartType() != 13 && this.chart.getChartType() != 14 && 
      this.chart.getChartType() != 15 && this.position != 0)
    {
      g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
      String[] sourceValues;

      // Single-category charts of types 4, 21, 5 and 7, and detailed single-category charts of
      // types 6 and 16, list their categories; every other case goes through the branches below.
      if (this.chart.getChartType() != 4 && this.chart.getChartType() != 21 && this.chart.getChartType() != 5 && this.chart.getChartType() != 7
        && (this.chart.getChartType() != 6 && this.chart.getChartType() != 16 || !this.chart.isDetailed())
        || this.chart.getCategories().length != 1)
      {
        // Detailed charts with one category list labels when labelMode is 1 and categories
        // otherwise; detailed type 18 lists contour levels; other detailed charts list categories.
        if (this.chart.isDetailed())
        {
          if (this.chart.getCategories().length == 1) {
            if (this.labelMode == 1) {
              sourceValues = this.chart.getLabels();
            } else {
              sourceValues = this.chart.getCategories();
            }
          } else if (this.chart.getChartType() == 18) { 
            // The level range covers the first layer of the data table; cell [0][0][0] seeds it
            // and must hold a number, later null cells are skipped, and non-numeric text throws
            // NumberFormatException.
            ContourPlot contour = (ContourPlot)this.chart.getElements()[0];
            String[][][] table = this.chart.getDataTable();
            float maxValue = new Float(table[0][0][0]).floatValue();
            float minValue = new Float(table[0][0][0]).floatValue();
            for (int column = 0; column < this.chart.getLabels().length; column++) {
              for (int row = 0; row < this.chart.getCategories().length; row++) {
                if (table[0][row][column] != null) { 
                  maxValue = Math.max(maxValue, new Float(table[0][row][column]).floatValue());
                  minValue = Math.min(minValue, new Float(table[0][row][column]).floatValue());
                }
              }
            }
            int levelCount = contour.getLevelCount();
            String[] levels = new String[levelCount];
            // One level shows the minimum; otherwise level k is min + (k+1)*(max-min)/count, so
            // min 0, max 10 and four levels give 2.5, 5.0, 7.5 and 10.0.
            if (levelCount == 1) {
              levels[0] = String.valueOf(minValue);
            } else
              for (int level = 0; level < levelCount; level++) {
                levels[level] = String.valueOf(minValue + (level + 1) * (maxValue - minValue) / levelCount);
              }
            sourceValues = levels;
          } else {
            sourceValues = this.chart.getCategories();
          }
        } else if (this.chart.getChartType() == 17) { 
          sourceValues = this.chart.getCategories();
        } else if (this.chart.getChartType() == 18) { 
          ContourPlot contour = (ContourPlot)this.chart.getElements()[0];
          String[][][] table = this.chart.getDataTable();
          float maxValue = new Float(table[0][0][0]).floatValue();
          float minValue = new Float(table[0][0][0]).floatValue();
          for (int column = 0; column < this.chart.getLabels().length; column++) {
            for (int row = 0; row < this.chart.getCategories().length; row++) {
              if (table[0][row][column] != null) { 
                maxValue = Math.max(maxValue, new Float(table[0][row][column]).floatValue());
                minValue = Math.min(minValue, new Float(table[0][row][column]).floatValue());
              }
            }
          }
          int levelCount = contour.getLevelCount();
          String[] levels = new String[levelCount];
          if (levelCount == 1) {
            levels[0] = String.valueOf(minValue);
          } else
            for (int level = 0; level < levelCount; level++) {
              levels[level] = String.valueOf(minValue + (level + 1) * (maxValue - minValue) / levelCount);
            }
          sourceValues = levels;
        } else {
          sourceValues = this.chart.getLabels();
        }
      }
      else {
        sourceValues = this.chart.getCategories();
      }

      // Each text is passed through the legend filter expression as a string, then through the
      // legend format pattern.
      this.entryTexts = new String[sourceValues.length];
      this.entryOrder = new int[sourceValues.length];
      for (int i = 0; i < sourceValues.length; i++) {
        this.entryTexts[i] = LegendFormatter.format(LegendFormatter.formatWith(this.chart.getViewer().currentReport, sourceValues[i], this.legendFilter, "STRING"), this.legendFormat);
        this.entryOrder[i] = i;
      }

      // An explicit sort mode takes precedence; otherwise stacked charts of types 1, 3 and 5,
      // judged by element 0, draw their entries in reverse order.
      if (this.sortMode != 0)
        sortEntries(this.entryTexts, this.sortMode);
      else if ((this.chart.getElements()[0].getStackMode() != 0) && ((this.chart.getChartType() == 1) || (this.chart.getChartType() == 3) || (this.chart.getChartType() == 5)))
        reverseEntries(this.entryTexts);

      int entryCount = this.entryTexts.length;

      this.columns = this.maxColumns;
      this.symbolSize = this.fontSize;

      int rowHeight = 0;
      ChartTitle axis = this.chart.getAxis();
      // Vertical space taken by a visible axis element; it moves top placements down and, except
      // at positions 4, 7 and 8, shrinks the height used for rows.
      int axisOffset = axis.isVisible() ? axis.getMargin() + axis.getY() : 0;

      int boxHeight = this.chart.getBoxHeight();
      if ((this.position != 4) && (this.position != 7) && (this.position != 8) && axis.isVisible())
        boxHeight -= axisOffset + 3;

      // widen the legend column by column until the rows are tall enough for the font
      for (int j = 0; j < (this.fontSize > entryCount ? this.fontSize : entryCount); j++) {
        if (this.columns > entryCount) {
          this.columns = entryCount;
        }

        // Rows is the ceiling of entries over columns, e.g. 10 entries in 3 columns give 4 rows.
        this.rows = (entryCount / this.columns);
        if (entryCount % this.columns != 0) {
          this.rows += 1;
        }

        // Positions 2, 3, 9, 10, 11 and 12 use the full box height, the others a third of it; box
        // height 200, position 3 and 10 entries in one column give (197)/10 - 3 = 16.
        if ((this.position == 3) || (this.position == 2) || (this.position == 9) || (this.position == 11) || (this.position == 10) || (this.position == 12)) {
          rowHeight = (boxHeight - 3) / this.rows - 3;
        }
        else
          rowHeight = (boxHeight / 3 - 3) / this.rows - 3;
        // A row shorter than the font adds one column and retries; the loop stops adding once
        // every entry sits in a single row, and runs at most the larger of fontSize and entryCount
        // times.
        if (rowHeight < this.fontSize) {
          if (this.columns == entryCount)
            break;
          this.columns += 1;
        }
      }

      int maxTextWidth = 0;
      boolean overflow = false;
      boolean truncated = false;
      this.lineCount = 1;

      int availableWidth;
      // Positions 2, 3, 9, 10, 11 and 12 share a third of the box width, the others the full width
      // less padding; each column also gives up symbolSize + 6 for the symbol and gaps.
      if ((this.position == 3) || (this.position == 2) || (this.position == 9) || (this.position == 11) || (this.position == 10) || (this.position == 12))
        availableWidth = (this.chart.getBoxWidth() / 3 - 3) / this.columns - (this.symbolSize + 6);
      else
        availableWidth = (this.chart.getBoxWidth() - this.padding * 2 - 3) / this.columns - (this.symbolSize + 6);
      // Clamp the row height to between one and three font heights, so each entry gets between one
      // and three lines.
      if (rowHeight > 3 * this.fontSize) {
        rowHeight = 3 * this.fontSize;
      }
      if (rowHeight < this.fontSize)
        rowHeight = this.fontSize;
      g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
      for (int j = 0; j < this.entryTexts.length; j++) {
        int lines = TextRenderer.countLines(g, this.entryTexts[j], availableWidth);
        // An entry taller than a row is shortened one character at a time from the end until its
        // wrapped lines fit, and lineCount takes that prefix's line count; if no prefix of at
        // least one character fits, the text is kept whole.
        if (lines * this.fontSize > rowHeight) {
          overflow = true;
          truncated = true;
          // shorten the text until it fits into the row height
          for (int end = this.entryTexts[j].length() - 1; end > 0; end--) {
            truncated = true;
            String shortened = this.entryTexts[j].substring(0, end);
            int shortenedLines = TextRenderer.countLines(g, shortened, availableWidth);
            if (shortenedLines * this.fontSize > rowHeight)
              continue;
            this.entryTexts[j] = shortened;
            this.lineCount = shortenedLines;
            break;
          }

        }
        else if (lines > this.lineCount) {
          this.lineCount = lines;
        }

        // Both flags stay set for the rest of the loop, so once an entry has been shortened the
        // later entries are not measured and textWidth becomes availableWidth.
        if (truncated || overflow)
          continue;
        String rest = this.entryTexts[j];
        int widest = 0;
        // Splits on newlines and keeps the widest line; for "ab\ncdef" the lines measured are "ab"
        // and "cdef".
        while (rest.length() != 0) {
          String line;
          if (rest.indexOf("\n") != -1) {
            line = rest.substring(0, rest.indexOf("\n"));
          }
          else {
            line = rest;
          }
          int lineWidth = g.getFontMetrics().stringWidth(line);
          if (lineWidth > widest)
            widest = lineWidth;
          rest = rest.substring(line.length(), rest.length());
          if (rest.indexOf("\n") == 0)
            rest = rest.substring(1, rest.length());
        }
        // A line reaching the available width marks overflow, which gives every column the full
        // available width.
        if (widest >= availableWidth) { overflow = true; maxTextWidth = availableWidth; }
        else if (widest >= maxTextWidth) {
          maxTextWidth = widest;
        }
      }
      
      this.textWidth = overflow ? availableWidth : maxTextWidth;

      int contentWidth;
      // On overflow the legend takes its whole share of the box width; otherwise it is the widest
      // text plus symbol and gaps per column, plus 3.
      if (overflow) {
        if ((this.position == 3) || (this.position == 2) || (this.position == 9) || (this.position == 11) || (this.position == 10) || (this.position == 12))
          contentWidth = this.chart.getBoxWidth() / 3;
        else
          contentWidth = this.chart.getBoxWidth() - this.padding * 2;
      }
      else
      {
        contentWidth = (maxTextWidth + this.symbolSize + 6) * this.columns + 3;
      }

      if (this.lineCount == 0) {
        this.lineCount = 1;
      }
      // Each row is lineCount font heights plus 3; fontSize 12, one line and 4 rows give
      // (12+3)*4+3 = 63 before padding is added.
      int contentHeight = (this.fontSize * this.lineCount + 3) * this.rows + 3;

      int legendWidth = contentWidth + this.padding * 2;
      int legendHeight = contentHeight + this.padding * 2;
      // The box starts at the chart origin, and positions the switch does not handle keep that
      // place.
      this.bounds = new Rectangle(this.chart.getOriginX(), this.chart.getOriginY(), legendWidth, legendHeight);

      // Outer margins are the box size divided by ChartStyle.AXIS_MARGIN; placements along the top
      // also sit below the axis offset.
      int marginX = this.chart.getBoxWidth() / ChartStyle.AXIS_MARGIN;
      int marginY = this.chart.getBoxHeight() / ChartStyle.AXIS_MARGIN;
      // Positions 9 and 5, 11 and 6, 10 and 7, and 12 and 8 place the box the same way; 2 and 3
      // centre it vertically in the space below the axis offset, 1 and 4 centre it horizontally.
      switch (this.position) {
      case 1:
        this.bounds.x = ((this.chart.getBoxWidth() - legendWidth) / 2);
        this.bounds.y = (marginY + axisOffset);
        break;
      case 2:
        this.bounds.x = marginX;
        this.bounds.y = ((this.chart.getBoxHeight() - legendHeight - axisOffset) / 2 + axisOffset);
        break;
      case 3:
        this.bounds.x = (this.chart.getBoxWidth() - legendWidth - marginX);
        this.bounds.y = ((this.chart.getBoxHeight() - legendHeight - axisOffset) / 2 + axisOffset);
        break;
      case 4:
        this.bounds.x = ((this.chart.getBoxWidth() - legendWidth) / 2);
        this.bounds.y = (this.chart.getBoxHeight() - legendHeight - marginY);
        break;
      case 9:
        this.bounds.x = (this.chart.getBoxWidth() - legendWidth - marginX);
        this.bounds.y = (marginY + axisOffset);
        break;
      case 5:
        this.bounds.x = (this.chart.getBoxWidth() - legendWidth - marginX);
        this.bounds.y = (marginY + axisOffset);
        break;
      case 11:
        this.bounds.x = marginX;
        this.bounds.y = (marginY + axisOffset);
        break;
      case 6:
        this.bounds.x = marginX;
        this.bounds.y = (marginY + axisOffset);
        break;
      case 10:
        this.bounds.x = (this.chart.getBoxWidth() - legendWidth - marginX);
        this.bounds.y = (this.chart.getBoxHeight() - legendHeight - marginY);
        break;
      case 7:
        this.bounds.x = (this.chart.getBoxWidth() - legendWidth - marginX);
        this.bounds.y = (this.chart.getBoxHeight() - legendHeight - marginY);
        break;
      case 12:
        this.bounds.x = marginX;
        this.bounds.y = (this.chart.getBoxHeight() - legendHeight - marginY);
        break;
      case 8:
        this.bounds.x = marginX;
        this.bounds.y = (this.chart.getBoxHeight() - legendHeight - marginY);
        break;
      default:
        break;
      }
      return this.bounds;
    }
    return new Rectangle(0, 0, 0, 0);
  }

  // only the drawing order is reversed; the texts keep their places
  public final void reverseEntries(String[] entries)
  {
    String[] copy = (String[])entries.clone();
    int length = copy.length; 
    // Swaps the clone in step with entryOrder while the caller's array stays untouched; for three
    // entries entryOrder [0,1,2] becomes [2,1,0], and entryOrder must be as long as entries, as
    // layout ensures.
    for (int i = 0; i < length / 2; i++)
    {
      String str1 = copy[i];
      copy[i] = copy[(length - 1 - i)];
      copy[(length - 1 - i)] = str1;

      int str2 = this.entryOrder[i];
      this.entryOrder[i] = this.entryOrder[(length - 1 - i)];
      this.entryOrder[(length - 1 - i)] = str2;
    }
  }

  // only the drawing order is sorted; mode 2 sorts descending
  public final void sortEntries(String[] entries, int mode)
  {
    // Compares every pair with String.compareTo and swaps whenever the j-th text is greater, which
    // leaves the clone ascending and moves entryOrder alongside; texts ["b","a","c"] give
    // entryOrder [1,0,2], and a null text throws.
    String[] copy = (String[])entries.clone();
    int lengh = copy.length; 
    for (int i = 0; i < lengh; i++) {
      for (int j = 0; j < lengh; j++)
        if (copy[j].compareTo(copy[i]) > 0) {
          String str1 = copy[i];
          int str2 = this.entryOrder[i];
          copy[i] = copy[j];
          this.entryOrder[i] = this.entryOrder[j];
          copy[j] = str1;
          this.entryOrder[j] = str2;
        }
    }
    int length2 = lengh / 2;
    // Mode 2 then reverses both arrays, turning [1,0,2] into [2,0,1]; any other non-zero mode
    // keeps ascending order.
    if (mode == 2) {
      for (int i = 0; i < length2; i++) {
        String str1 = copy[i];
        int str2 = this.entryOrder[i];
        copy[i] = copy[(lengh - 1 - i)];
        this.entryOrder[i] = this.entryOrder[(lengh - 1 - i)];
        copy[(lengh - 1 - i)] = str1;
        this.entryOrder[(lengh - 1 - i)] = str2;
      }
    }
  }

  /**
   * Needs layout to have run, since it reads bounds, rows, columns, textWidth, lineCount,
   * entryTexts and entryOrder, and it may reorder entryOrder. The default palette must be at least
   * as long as the value palette, because one loop fills both.
   */
  public final void drawEntries(Graphics g, int axisWidth, int axisHeight, double axisMode)
  {
    int[] values = this.chart.getValues();
    Color[] colorsList = new Color[values.length];
    int[] defaults = this.chart.getDefaults();
    Color[] defaultColorsList = new Color[defaults.length];
    for (int i = 0; i < values.length; i++) {
      colorsList[i] = new Color(values[i]);
      defaultColorsList[i] = new Color(defaults[i]);
    }
    int legendXPosition = this.bounds.x;
    int legendYPosition = this.bounds.y + this.padding + 3;
    int markerSize = 4;
    int symbolWidth = this.symbolSize;
    int symbolHeight = this.symbolSize;

    int isInverted = 1;
    if (this.inverted)
      isInverted = 0;
    // Paints the legend box, passing 1 normally and 0 when the legend is inverted.
    GraphicsDrawer.drawShadowLine(g, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, this.padding, this.cornerRadius, this.borderColor, isInverted, this.fillColor, axisWidth, axisHeight, axisMode);

    int categoryCount = this.chart.getCategories().length;
    // When the chart has further elements, collect the distinct series indices they show: element
    // 1 reports the chart's series index, later ones their selected index.
    if ((this.chart.getElements().length > 1) && (this.chart.getElements()[1] != null)) {
      Vector<Integer> seriesIndices = new Vector<>();

      int seriesIndex = -1;
      for (int i = 1; i < this.chart.getElements().length; i++) {
        Graph element = this.chart.getElements()[i];
        if (element == null)
          continue;

        if (i == 1)
          seriesIndex = this.chart.getSeriesIndex();
        else if (i > 1)
          seriesIndex = element.getSelectedIndex();
        boolean known = false; 
        for (int m = 0; m < seriesIndices.size(); m++) {
          if (seriesIndices.elementAt(m).intValue() != seriesIndex)
            continue;
          known = true;
          break;
        }

        if (!known) {
          seriesIndices.add(new Integer(seriesIndex));
        }
      }
      int remaining = seriesIndices.size();

      int next = 0;
      int[] previousOrder = (int[])this.entryOrder.clone();

      // entries shown by the further elements move to the end of the drawing order
      for (int i = 0; i < previousOrder.length; i++) {
        boolean selected = false; 
        int k;
        for (k = 0; k < seriesIndices.size(); k++) {
          int index = seriesIndices.elementAt(k).intValue();
          if (previousOrder[i] != index)
            continue;
          selected = true; 
          break;
        }
        // Matches are written from the back and the rest from the front in their previous order,
        // so order [0,1,2,3] with index 1 selected becomes [0,2,3,1].
        if (selected)
          this.entryOrder[(previousOrder.length - remaining--)] = seriesIndices.elementAt(k);
        else
          this.entryOrder[(next++)] = previousOrder[i];
      }
    }
    int entry = 0;
    for (int row = 0; row < this.rows; row++) {
      // Entries fill each row left to right, and the last row may be partial.
      for (int column = 0; (column < this.columns) && (row * this.columns + column < this.entryTexts.length); column++) {
        // Each column is textWidth + symbol + 6 wide, the same step layout used for the content
        // width.
        int symbolX = this.padding + this.bounds.x + column * (this.textWidth + symbolWidth + 6) + 3;
        // One-category charts take default colors and others value colors, both indexed by the
        // entry's index modulo 30.
        if (this.chart.getCategories().length == 1) {
          g.setColor(defaultColorsList[(this.entryOrder[entry] % 30)]);
        }
        else {
          g.setColor(colorsList[(this.entryOrder[entry] % 30)]);
        }

        // Picks the first further element whose focus index, clamped to the last category, equals
        // this entry; with no match, element 0 decides the symbol.
        int elementIndex = 0;
        int focusIndex = -1;
        for (int i = 1; i < this.chart.getElements().length; i++) {
          Graph element = this.chart.getElements()[i];
          if (element == null)
            continue;

          if (i == 1)
            focusIndex = this.chart.getSeriesIndex();
          else if (i > 1)
            focusIndex = element.getPreferredFocus();
          if (focusIndex > categoryCount - 1)
            focusIndex = categoryCount - 1;
          if ((focusIndex < 0) || 
            (this.entryOrder[entry] != focusIndex))
            continue;
          elementIndex = i;
          break;
        }

        // Element types 4, 21 and 7 get a short line across the symbol's middle, a marker on it
        // and a dot drawn in the border color; other types get a swatch in the current color.
        if ((this.chart.getElements()[elementIndex].getChartType() == 4) || (this.chart.getElements()[elementIndex].getChartType() == 21) || (this.chart.getElements()[elementIndex].getChartType() == 7))
        {
          Graph element = this.chart.getElements()[elementIndex];

          // Highlighted elements vary the line style per entry, cycling values 1 to 4; otherwise
          // the element's fill style is used.
          if (element.getHighlighted()) {
            GraphicsDrawer.drawColoredLine(g, symbolX, (2 * legendYPosition + symbolHeight) / 2, symbolX + symbolWidth, (2 * legendYPosition + symbolHeight) / 2, 1, this.entryOrder[entry] % 4 + 1, g.getColor(), axisWidth, axisHeight, axisMode);
          }
          else
          {
            GraphicsDrawer.drawColoredLine(g, symbolX, (2 * legendYPosition + symbolHeight) / 2, symbolX + symbolWidth, (2 * legendYPosition + symbolHeight) / 2, 1, element.getFillStyle(), g.getColor(), axisWidth, axisHeight, axisMode);
          }

          if (element.getDistinctMarkers())
            GraphicsDrawer.drawMarker(g, (2 * symbolX + symbolWidth) / 2, (2 * legendYPosition + symbolHeight) / 2, 255, this.markerShapes[(this.entryOrder[entry] % 6)], markerSize, 1, axisWidth, axisHeight, axisMode);
          else {
            GraphicsDrawer.drawMarker(g, (2 * symbolX + symbolWidth) / 2, (2 * legendYPosition + symbolHeight) / 2, 255, element.getPointShape(), markerSize, 1, axisWidth, axisHeight, axisMode);
          }

          g.setColor(this.borderColor);
          GraphicsDrawer.drawDot(g, symbolX, legendYPosition, symbolWidth, symbolHeight, axisWidth, axisHeight, axisMode);
        }
        else
        {
          GraphicsDrawer.drawSwatch(g, symbolX, legendYPosition, symbolWidth, symbolHeight, this.borderColor, this.chart.getElements()[elementIndex].getExtraStyle(), this.entryOrder[entry], g.getColor(), axisWidth, axisHeight, axisMode);
        }

        int textX = symbolX + (symbolWidth + 3);
        g.setColor(this.textColor);
        g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        // The text is looked up through entryOrder because entryTexts keeps its source order.
        TextRenderer.drawScaledWrappedText(g, this.entryTexts[this.entryOrder[entry]], textX, legendYPosition, this.textWidth + 4, this.lineCount * this.fontSize + 4, 0, 0, axisWidth, axisHeight, axisMode);
        entry++;
      }

      // Rows advance by symbol height times lineCount plus 3, matching layout's row height since
      // symbolSize equals fontSize.
      legendYPosition = legendYPosition + symbolHeight * this.lineCount + 3;
    }
  }

  /**
   * Draws one swatch per contour level, colored by colorFor between the contour's minimum and
   * maximum, with the level value as text; levels follow the same formula as layout, and
   * entryOrder must hold at least levelCount items.
   */
  public final void drawRange(Graphics g, int viewWidth, int viewHeight, double scale)
  {
    int legendXPosition = this.bounds.x;

    int rowY = this.bounds.y + this.padding + 3;

    int isInverted = 1;
    if (this.inverted) {
      isInverted = 0;
    }
    GraphicsDrawer.drawShadowLine(g, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, this.padding, this.cornerRadius, this.borderColor, isInverted, this.fillColor, viewWidth, viewHeight, scale);

    ContourPlot contour = (ContourPlot)this.chart.getElements()[0];

    int levelCount = contour.getLevelCount();
    float[] levels = new float[levelCount];

    float min = contour.minimum();
    float max = contour.maximum();

    if (levelCount == 1) {
      levels[0] = min;
    } else {
      for (int i = 0; i < levelCount; i++) {
        levels[i] = min + (i + 1) * (max - min) / levelCount;
      }
    }

    int entry = 0;
    // The outer loop may run up to levelCount rows, but the inner bound stops drawing once all
    // levels are placed, so further rows only advance rowY.
    for (int row = 0; row < levelCount; row++) {
      for (int column = 0; (column < this.columns) && (row * this.columns + column < levelCount); column++) {
        int symbolX = this.padding + this.bounds.x + column * (this.textWidth + this.symbolSize + 6) + 3;
        GraphicsDrawer.drawSwatch(g, symbolX, rowY, this.symbolSize, this.symbolSize, this.borderColor, this.chart.getElements()[0].getExtraStyle(), this.entryOrder[entry], contour.colorFor(levels[entry], min, max), viewWidth, viewHeight, scale);

        int textX = symbolX + (this.symbolSize + 3);
        g.setColor(this.textColor);
        g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        TextRenderer.drawScaledWrappedText(g, String.valueOf(levels[entry]), textX, rowY, this.textWidth + 4, this.lineCount * this.fontSize + 4, 0, 0, viewWidth, viewHeight, scale);

        entry++;
      }

      rowY += this.symbolSize * this.lineCount + 3;
    }
  }

  /**
   * Draws one marker per category with labels from ChartStyle.VALUE_LABELS; the three fixed shapes
   * and the labels are indexed by the running entry, so the category count must not exceed three.
   */
  public final void drawSymbols(Graphics g, int viewWidth, int viewHeight, double scale)
  {
    int[] values = this.chart.getValues();
    Color[] colorsList = new Color[values.length];
    int[] defaults = this.chart.getDefaults();
    Color[] defaultColorsList = new Color[defaults.length];
    for (int i = 0; i < values.length; i++) {
      colorsList[i] = new Color(values[i]);
      defaultColorsList[i] = new Color(defaults[i]);
    }

    int legendXPosition = this.bounds.x;

    int rowY = this.bounds.y + this.padding + 3;

    int isInverted = 1;
    if (this.inverted) {
      isInverted = 0;
    }
    GraphicsDrawer.drawShadowLine(g, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, this.padding, this.cornerRadius, this.borderColor, isInverted, this.fillColor, viewWidth, viewHeight, scale);

    int[] shapes = { 2, 5, 7 };

    int entry = 0;
    for (int row = 0; row < this.chart.getCategories().length; row++) {
      for (int column = 0; (column < this.columns) && (row * this.columns + column < this.chart.getCategories().length); column++) {
        int symbolX = this.padding + this.bounds.x + column * (this.textWidth + this.symbolSize + 6) + 3;
        if (this.chart.getCategories().length == 1)
          g.setColor(defaultColorsList[(this.entryOrder[entry] % 30)]);
        else {
          // With several categories the value palette is read one position further, at (entryOrder
          // % 30) + 1.
          g.setColor(colorsList[(this.entryOrder[entry] % 30 + 1)]);
        }

        GraphicsDrawer.drawMarker(g, (2 * symbolX + this.symbolSize) / 2, (2 * rowY + this.symbolSize) / 2, 255, shapes[entry], 4, 1, viewWidth, viewHeight, scale);

        int textX = symbolX + (this.symbolSize + 3);
        g.setColor(this.textColor);
        g.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        TextRenderer.drawScaledWrappedText(g, ChartStyle.VALUE_LABELS[entry], textX, rowY, this.textWidth + 4, this.lineCount * this.fontSize + 4, 0, 0, viewWidth, viewHeight, scale);

        entry++;
      }

      rowY = rowY + this.symbolSize * this.lineCount + 3;
    }
  }

  /**
   * Object.clone copies field values, so the copy shares entryOrder, entryTexts, markerShapes,
   * bounds and the chart with this legend; if cloning is refused, the message is logged and null
   * is returned.
   */
  public final Object clone() {
    Object localObject = null;
    try {
      localObject = super.clone();
    } catch (CloneNotSupportedException localCloneNotSupportedException) {
      DebugLog.printLine("Legend : " + localCloneNotSupportedException.getMessage());
    }
    return localObject;
  }

  /**
   * Layout results are not recomputed here; layout must run again before drawing against the new
   * chart.
   */
  public final void setModel(ChartElement e)
  {
    this.chart = e;
  }
}
