/*
 * Lays out and paints pie charts: a single pie whose slices are categories, or, in detailed mode,
 * a grid with one pie per category and one slice per series. draw fills the cells array with each
 * slice's rectangle and its start and end angle. It also records every slice with the legend,
 * builds formatted value labels and paints the slices through GraphicsDrawer. drawDetailed reads
 * the same cells and labels to hand each slice shape, an evaluated expression and its label to a
 * ChartGraphics, so it has content only after draw has run. Both methods share the cells, labels
 * and grid fields with the bounds, counts and value arrays inherited from Graph.
 */
package chart4;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import chart3.ChartElement;
import chart3.LegendFormatter;
import com.syroria.util.RoundingHelper;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import app.expr.ChartExpressions;
import hatch.ShapeFactory;
import app.expr.node.ReportNode;
import graphics.ChartGraphics;

public class PieChart extends Graph
{

  /**
   * Indexed [category][series][slot]: slots 0 to 3 hold the slice rectangle x, y, width and
   * height, and slots 4 and 5 hold the start and end angle in degrees. Equal angles mark an empty
   * slice, which painting skips.
   */
  double[][][] cells;
  /**
   * One formatted value label per slice, read by drawDetailed at category*seriesCount+series, or
   * at the category index when there is one series; null marks a hidden slice when data is
   * flagged.
   */
  String[] labels;
  /**
   * Grid of pies in detailed mode and the margin kept on each side of a pie inside its grid cell;
   * the grid stays 1 by 1 for a single pie.
   */
  int gridCols, gridRows, marginX, marginY;
  /**
   * Written only in detailed mode, where a category gets -1 once any of its series yields a slice.
   */
  int[] sliceFlags;
  /**
   * Full drawing area from data, kept so grid cell positions come from the whole size rather than
   * from the shrinking boundsWidth and boundsHeight.
   */
  Rectangle bounds;

  /**
   * Passes every argument to Graph unchanged; cells and labels stay unset until draw runs.
   */
  public PieChart(int DATASIZE, int CATEGORIES, int SERIES, int Width, int Height,
          int LegendWidth, int LegendLength, int positionWidth, int positionHeight,
          boolean isdrawLegend, boolean isGridded, boolean isShowValues, ChartElement ChartElement)
  {
    super(DATASIZE, CATEGORIES, SERIES, Width, Height, LegendWidth, LegendLength, positionWidth, positionHeight, isdrawLegend, isGridded, isShowValues, ChartElement);
  }

  /**
   * translationX, translationY and factor are only passed through to GraphicsDrawer.drawArcShape.
   */
  public final void draw(Graphics g2d, int translationX, int translationY, double factor)
  {
    ((java.awt.Graphics2D) g2d).setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    // boundsX to boundsHeight start as copies of this area and are narrowed step by step below,
    // while bounds keeps the full area.
    bounds = data.getDrawBounds();
    int borderWidth = data.getLineWidth();


    boundsX = bounds.x;
    boundsY = bounds.y;
    boundsWidth = bounds.width;
    boundsHeight = bounds.height;
    // Set the mosaic grid
    gridRows = 1 ;
    gridCols = 1 ;

    // New arrays on each call, so no slice from an earlier draw reaches drawDetailed.
    cells = new double[columnCount][seriesCount][6];
    labels = new String[totalCount];

    int labelCounter = 0;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < columnCount; j++)
      {
        // setCellRect takes the series first and the category second, matching the
        // cells[category][series] layout; every slice starts as the full area with a zero span.
        setCellRect(cells, i, j, boundsX, boundsY, boundsWidth, boundsHeight);
        setCellCenter(cells, i, j, 0, 0);
        labels[labelCounter] = "";
        labelCounter = labelCounter + 1;
      }
    }


    // Reserves one legend entry per possible slice before any addPrimaryPoint call.
    data.getLegend().allocatePrimary( columnCount * seriesCount );

    String title = "";

    if (data.isDetailed())
      {
        boolean showLabels = data.getMarker().isVisible();

        // Use a mosaic pie.
        sliceFlags = new int[columnCount];
        double gridSize = 1;
        // Guards the aspect-ratio divisions in the grid search below against zero.
        if (boundsWidth <= 0 || boundsHeight <= 0) return;
        // The grid grows one step at a time along the shorter side, with the longer side scaled by
        // the aspect ratio. Example: 400 by 200 with five categories gives 2 columns by 1 row at
        // size 1, then 4 by 2 at size 2, which holds five and ends the loop.
        do
        {
          if( boundsWidth >= boundsHeight)
            {
              gridRows = (int) gridSize;
              gridCols = (int)(gridSize*boundsWidth/boundsHeight);
            }
          else
            {
              gridCols = (int) gridSize;
              gridRows = (int)(gridSize*boundsHeight/boundsWidth);
            }
          gridSize++;
        }
        while (gridCols * gridRows < columnCount);
        // Drop whole rows or columns that would stay empty, so cells are as large as possible
        // while still holding columnCount pies.
        while (gridCols * (gridRows-1) >= columnCount)
          gridRows--;
        // Continuing the example, 4 by 1 cannot hold five, so the rows stay at 2. Then 3 by 2 = 6
        // still holds five, so the columns drop to 3, and the grid ends as 3 by 2.
        while ((gridCols-1) * gridRows >= columnCount)
          gridCols--;
        // Subdivide the plot region assuming we will label
        // around the outside, if not we don't care
        boundsWidth = boundsWidth / gridCols;
        // Integer division, so leftover pixels are dropped from each pie's size.
        boundsHeight = boundsHeight / gridRows;

        // Calculate the pie diameter less label space. Leave a space between legend and chart.
        marginX = data.getLegend().isCircular() ? boundsWidth / 8 : boundsWidth / 10;
        marginY = data.getLegend().isCircular() ? boundsHeight / 10 : boundsHeight / 11;
        boundsWidth = boundsWidth - marginX*2;
        boundsHeight = boundsHeight - marginY*2 - sourceMode;

        //Make pid smaller to accomodate headers if they are being shown.
        int lines = 1;
        if (showLabels)
        {
          data.getMarker().setLabels(xValues,boundsWidth);
          // The result of measureWidth is used as the number of header lines; the header box and
          // the pie height both take fontSize times that count.
          lines = data.getMarker().measureWidth(g2d);
          data.getMarker().setBoxHeight(data.getMarker().getFontSize()*lines);
          boundsHeight =  boundsHeight - data.getMarker().getFontSize()*lines;
        }

        // Need to have an available space to draw on before calculating.
        if (boundsWidth < 0 || boundsHeight < 0) return;

        // Any exception in this block ends the pass without a report, leaving later categories
        // unpainted, including a NumberFormatException from a value that is not a number.
        try{

          // For each category.
          int category = 0;
          int seriesIndex = 0;
          int labelIndex = 0;
          // i is the grid column and j the grid row. i wraps to 0 and j advances once a row is
          // full, so pies fill rows left to right.
          int i = 0;
          int j = 0;
          for (category=0; category<columnCount; ++category, i++)
          {
            if (i==gridCols)
            {
              i = 0;
              j++;
            }

            // Positions use the full bounds, so pies sit on the grid without the rounding loss in
            // boundsWidth; with headers shown, each pie moves down below its header lines.
            boundsX = bounds.x+ marginX + i*bounds.width/gridCols;
            if (showLabels)
            {
              boundsY = bounds.y + marginY + j*bounds.height/gridRows +data.getMarker().getFontSize()*lines;
            }
            else
            {
              boundsY = bounds.y + marginY + j*bounds.height/gridRows;
            }

            double start = 0;
            // getGap() is read as a percent: a gap of 20 gives 0.1, then 0.1/1.1/2, about 0.045 of
            // the pie size.
            double gapFactor = getGap() / 100.0 / 2;
            gapFactor = gapFactor/ (1.0 + gapFactor) / 2;
            // r keeps the unshrunk pie rectangle. It is the frame that translatedRectangle moves
            // slices within, and the source for restoring the size after the category.
            Rectangle2D.Double r = new Rectangle2D.Double(boundsX, boundsY, boundsWidth, boundsHeight);

            // The exploded pie shrinks by the gap so translated slices stay inside the cell;
            // boundsWidth and boundsHeight are restored from r after the category so the next cell
            // starts from the full size.
            if (getDashed())
            {
              // Example: a pie 300 wide with factor 0.045 loses about 13.6, so it moves 7 right
              // and narrows to 286.
              double width = boundsWidth * gapFactor;
              double height = boundsHeight * gapFactor;
              boundsX += (int) Math.round(width / 2.0);
              boundsY += (int) Math.round(height / 2.0);
              boundsWidth = (int) Math.round(boundsWidth - width);
              boundsHeight = (int) Math.round(boundsHeight - height);
            }

            // Set bounds for each series
            for (seriesIndex=0; seriesIndex<seriesCount; seriesIndex++)
            {
              // All series of the category share one pie rectangle until a moved slice replaces
              // its own.
              setCellRect(cells, seriesIndex, category, boundsX, boundsY, boundsWidth, boundsHeight);
              setCellCenter(cells, seriesIndex, category, 0, 0);
            }

            start = 0;
            // count is the running total that each slice's end angle is derived from; it restarts
            // for each category.
            double count = 0;
            // For each series.

            for (seriesIndex=0; seriesIndex<seriesCount; seriesIndex++)
            {
              // When getVisible() is false, a slice is empty if its value or raw value is null,
              // blank or not above zero. It gets a zero span at the current start so painting
              // steps over it.
              if (!getVisible() && ((values[0][seriesIndex][category] == null || 
                                     rawValues[0][seriesIndex][category] == null ||
                                    values[0][seriesIndex][category].trim().equals("")
                                    || rawValues[0][seriesIndex][category].trim().equals(""))
                                    || (new Double(values[0][seriesIndex][category]).doubleValue()<=0
                                    || new Double(rawValues[0][seriesIndex][category]).doubleValue()<=0)))
              {
                setCellCenter(cells, seriesIndex, category, start,start);

                if( data.isFlagged() )
                  labels[labelIndex] = null;
              }
              else
              {
                // Marks the category as holding at least one drawn slice.
                sliceFlags[category] = -1;

                double totalPart;
                // Angles are cumulative: end = round(running sum * 360 / positiveSums[category]).
                // Example: values 1, 2 and 1 with sum 4 end at 90, 270 and 360.
                if (!getVisible())
                {
                  count += new Double(values[0][seriesIndex][category]).doubleValue();
                  totalPart = (int)Math.round(
                      DecimalMath.divide( new Double(count).doubleValue()*360, positiveSums[category] ));
                }
                else{
                  // With values shown, each series adds round(360/seriesCount) degrees. Example: 7
                  // series add 51 each, so the last ends at 357, not 360.
                  count += (double)Math.round( DecimalMath.divide( (double) 360 , (double) seriesCount ) );
                  // Multiplying by 360 and dividing by 360 leaves count as it is, so the end angle
                  // is the running count.
                  totalPart = (int)Math.round( DecimalMath.divide( new Double(count).doubleValue()*360 , (double) 360 ));
                }

                setCellCenter(cells, seriesIndex, category, start, totalPart);
                // Percent share of the category total from the raw value, while the angle uses
                // values; raw 1 of sum 4 gives 25.
                String per = TextRenderer.trim( DecimalMath.divide(Double.valueOf(rawValues[0][seriesIndex][category]).doubleValue()*100 , positiveSums[category] ));




                // The rule in getSubtitle() is evaluated for each slice, and only a result of
                // "true" moves it; a rule that throws leaves the slice in place.
                if( getDashed() )
                {
                  try{
                    // Selecting the series and category on data must come before formatWith, which
                    // evaluates the rule against that slice.
                    data.setPrimaryIndex(seriesIndex );
                    data.setLabelIndex(category );
                    if( new Boolean( LegendFormatter.formatWith( data, "true", getSubtitle(), "String" )).booleanValue() )
                    {
                      // The slice rectangle is moved using the unshrunk pie r and the slice's
                      // start and end angle.
                      Rectangle2D r2 = ShapeFactory.translatedRectangle(
                      cellBounds(cells, seriesIndex, category),
                      r,
                      cellCenter(cells, seriesIndex, category)
                      );
                      setCellRect( cells, seriesIndex, category, r2 );
                    }
                  }catch(Exception e){}
                }





                // The legend entry records the slice as placed, after any move, with rounded
                // bounds, its angles, its raw value text and its percent.
                Rectangle2D temp = cellBounds( cells, seriesIndex, category );
                data.getLegend().addPrimaryPoint(
                    (int)Math.round( temp.getX() ),
                    (int)Math.round( temp.getY() ),
                    category,
                    seriesIndex,
                    start,
                    totalPart,
                    (int)Math.round( temp.getWidth() ),
                    (int)Math.round( temp.getHeight() ),
                    TextRenderer.trim(Double.valueOf(rawValues[0][seriesIndex][category]).doubleValue()),
                    per,
                    grouped);

                // Labels are built only when data is flagged; with a non-zero legend mode on a
                // grouped chart they show the percent, otherwise the raw value.
                if( data.isFlagged() )
                {
                  String value;
                  if( data.getLegend().getMode() != 0 && grouped )
                    value = per;
                  else
                    value = TextRenderer.trim(Double.valueOf(rawValues[0][seriesIndex][category]).doubleValue() );

                  try{
                    data.setActive(grouped );
                    data.setPrimaryIndex(seriesIndex );
                    data.setLabelIndex(category );
                    // The value is formatted with data's subtitle and then with its title; if
                    // either call throws, the bare value is kept.
                    labels[labelIndex] = LegendFormatter.format(
                        LegendFormatter.formatWith( data, value, data.getSubtitle(), "NUMBER" ), data.getTitle() );
                  }
                  catch(Exception e)
                  {
                    labels[labelIndex] = value;
                  }
                }
                setCellCenter(cells, seriesIndex, category, start, totalPart);
                // The next slice starts where this one ends.
                start = totalPart;
              }
              // labelIndex advances for empty slices too, so labels stay aligned as
              // category*seriesCount+series, the layout drawDetailed reads.
              labelIndex++;
            }

            if (showLabels)
            {
              // Category header centred above the pie rectangle r, raised by all but one header
              // line.
              data.getMarker().addLabel((int)Math.round(r.x + r.width/2) ,
                                  (int)Math.round(r.y - data.getMarker().getFontSize()*(lines-1))  ,
                                  category,
                                  xValues[category],
                                  0 );
            }

            // draw2 marks the backward pass and is reset for each category.
            boolean draw2 = false;
            seriesIndex=0;

            // Draw slices up to 180 degrees forwards, then the rest backwards from the last one.
            for (count=0; count < seriesCount;)
            {
              Point2D.Double center = cellCenter(cells, seriesIndex, category);
              // Equal start and end means an empty slice: it is counted and stepped over without
              // painting.
              if ( center.x == center.y )
              {
                count++;
                if (draw2)
                  seriesIndex--;
                else
                  seriesIndex++;
              }
              else
              {
                // The first slice ending past 180 degrees switches to the backward pass from the
                // last series without being counted, so it is painted last of all. Example: ends
                // at 90, 200, 300 and 360 paint series 0, then 3, 2 and 1.
                if (!draw2 && center.y > 180)
                {
                  draw2 = true;
                  seriesIndex = seriesCount-1;
                  continue;
                }
                else
                {
                  count++;
                }
                // Colour indices wrap at 30, so series 30 reuses the colour of series 0.
                g2d.setColor( new java.awt.Color( colors[seriesIndex%30]));
                GraphicsDrawer.drawArcShape( g2d, cellBounds( cells, seriesIndex, category ), cellCenter( cells, seriesIndex, category ), depth, borderWidth, sourceMode, extraStyle, seriesIndex, borderStyle, fillStyle, translationX, translationY, factor );
                if( draw2 )
                  seriesIndex--;
                else
                  seriesIndex++;
              }
            }

            // Restores the full pie size for the next category, since the shrink above changed the
            // shared boundsWidth and boundsHeight.
            if (getDashed())
            {
              boundsWidth = (int)r.width;
              boundsHeight = (int)r.height;
            }
          }
        }
        catch(Exception e)
        {

        }
      }
    else 
      {
        // Normal case pie
        marginX = data.getLegend().isCircular() ? boundsWidth / 8 : boundsWidth / 10;
        // For one pie the margins are an eighth on both axes when the legend reports isCircular,
        // and a tenth otherwise.
        marginY = data.getLegend().isCircular() ? boundsHeight / 8 : boundsHeight / 10;
        boundsWidth = boundsWidth - marginX*2;
        boundsHeight = boundsHeight - marginY*2 - sourceMode;

        // Need to have an available space to draw on before calculating.
        if (boundsWidth < 0 || boundsHeight < 0) return;

        try
        {

          // For each category.
          int category = 0;
          int seriesIndex = 0;
          int labelIndex = 0;
          double start = 0;
          boundsX = bounds.x + marginX ;
          // The offset is half the removed height, which centres the pie vertically. Example:
          // marginY 20 and sourceMode 10 give 25.
          boundsY = bounds.y + RoundingHelper.round( ((double) marginY*2 + sourceMode)/2) ;
          double gapFactor = getGap() / 100.0 / 2;
          gapFactor = gapFactor/ (1.0 + gapFactor) / 2;
          // recto keeps the full pie rectangle as the frame for moved slices, while r is inset by
          // gapFactor when getDashed is true.
          Rectangle2D.Double recto = new Rectangle2D.Double(boundsX, boundsY, boundsWidth, boundsHeight);
          Rectangle2D r = new Rectangle2D.Double(boundsX, boundsY, boundsWidth, boundsHeight);

          if (getDashed())
          {
            r = ShapeFactory.insetRectangle(r, gapFactor);
          }

          // Set bounds for each category
          for (category=0; category<columnCount; category++)
          {
            // Only series 0 is used here: every category is one slice of a single pie sharing the
            // rectangle r.
            setCellRect(cells, seriesIndex, category, r);
            setCellCenter(cells, seriesIndex, category,0,0);
          }

          start = 0;
          double partialY = 0.0;
          double totalPart;

          labelIndex = 0;
          // For each category.
          for (category=0; category<columnCount;++category, labelIndex += seriesCount)
          {

            // The same emptiness test as the detailed branch, but it reads
            // values[series][0][category] rather than values[0][series][category].
            if (!getVisible() && (( values[seriesIndex][0][category] == null || 
                                    rawValues[seriesIndex][0][category] == null ||
                                   values[seriesIndex][0][category].trim().equals("") ||
                                   rawValues[seriesIndex][0][category].trim().equals("") )  ||
                                  (new Double(values[seriesIndex][0][category]).doubleValue()<=0 ||
                                   new Double(rawValues[seriesIndex][0][category]).doubleValue()<=0 ) ))
            {
              setCellCenter(cells, seriesIndex, category, start,start);

              if( data.isFlagged() )
                labels[labelIndex] = null;

            }
            else
            {
              if (!getVisible())
              {
                partialY += new Double(values[seriesIndex][0][category]).doubleValue();
                // End angle = round(360 * running sum / totals[0]). Example: values 2 and 6 with
                // total 8 end at 90 and 360.
                totalPart = RoundingHelper.round(( 360 * new Double(partialY).doubleValue() ) /totals[0]);

              }
              else
              {
                // Equal shares as in the detailed branch, with columnCount in place of
                // seriesCount.
                partialY += (double) Math.round( DecimalMath.divide( (double) 360 , (double) columnCount ) );
                totalPart = RoundingHelper.round(( 360 * new Double(partialY).doubleValue() ) /360);
              }
              setCellCenter(cells, seriesIndex, category, start, totalPart);
              // Percent of the single pie total totals[0] from the raw value.
              String per = TextRenderer.trim( DecimalMath.divide( Double.valueOf(rawValues[seriesIndex][0][category]).doubleValue() *100, totals[0] ) );


              if( getDashed() )
              {
                try{
                  data.setPrimaryIndex(seriesIndex );
                  data.setLabelIndex(category );
                  if( new Boolean( LegendFormatter.formatWith( data, "true", getSubtitle(), "String" )).booleanValue() )
                  {
                    Rectangle2D r2 = ShapeFactory.translatedRectangle(
                    cellBounds( cells, seriesIndex, category ),
                    recto,
                    cellCenter( cells, seriesIndex, category )
                    );
                    setCellRect( cells, seriesIndex, category, r2 );
                  }

                }catch(Exception e){}
              }



              Rectangle2D temp = cellBounds( cells, seriesIndex, category );
              data.getLegend().addPrimaryPoint(
                  RoundingHelper.round( temp.getX() ),
                  RoundingHelper.round( temp.getY() ),
                  category,
                  seriesIndex,
                  start,
                  totalPart,
                  RoundingHelper.round( temp.getWidth() ),
                  RoundingHelper.round( temp.getHeight() ),
                  TextRenderer.trim( Double.valueOf(rawValues[seriesIndex][0][category]).doubleValue() ),
                  per,
                  grouped);

              if( data.isFlagged() )
              {
                String value;
                if( data.getLegend().getMode() != 0 && grouped )
                  value = per;
                else
                  value = TextRenderer.trim(Double.valueOf(rawValues[seriesIndex][0][category]).doubleValue() );

                try{
                  data.setActive(grouped );
                  data.setPrimaryIndex(seriesIndex );
                  data.setLabelIndex(category );
                  // The formatted label and the fallback are both stored at labelIndex, which is
                  // category*seriesCount, the layout drawDetailed reads.
                  labels[labelIndex] = LegendFormatter.format(
                      LegendFormatter.formatWith( data, value, data.getSubtitle(), "NUMBER" ), data.getTitle() );
                }
                catch(Exception e)
                {
                  labels[labelIndex] = value;
                }
              }
              setCellCenter(cells, seriesIndex, category, start, totalPart);
              start = totalPart;
            }
          }

          // Same forward-then-backward order as in the detailed branch, stepping through
          // categories instead of series.
          boolean draw2 = false;
          category=0;

          // Draw slices up to 180 degrees forwards, then the rest backwards from the last one.
          for (int count=0; count < columnCount;)
          {
            Point2D.Double center = cellCenter(cells, seriesIndex, category);
            if ( center.x == center.y )
            {
              count++;
              if (draw2)
                category--;
              else
                category++;
            }
            else
            {
              if (!draw2 && center.y > 180)
              {
                draw2 = true;
                category = columnCount-1;
                continue;
              }
              else
              {
                count++;
              }
              g2d.setColor(new java.awt.Color(colors[category%30]));

              // Style rules are tried in order. Each non-empty name is evaluated for this slice,
              // and a "true" result sets the colour from the rule's value parsed as an int, so the
              // last matching rule wins over the default colour.
              for (int i=0; i<data.getStyle().getSize(); i++)
              {
                if( !data.getStyle().getName( i ).equals( "" ) )
                {
                  data.setPrimaryIndex(seriesIndex );
                  data.setLabelIndex(category );

                  caption = LegendFormatter.formatNonEmpty( data, data.getStyle().getName( i ), "String" );
                  if( caption.equals( "true" ) )
                  {
                    g2d.setColor( new java.awt.Color( Integer.parseInt( data.getStyle().getValue( i )) ) );
                  }
                }
              }


              // palette keeps the final colour of each painted category; it is handed to
              // data.setDefaults once every slice is painted.
              palette[category] = g2d.getColor().getRGB();
              GraphicsDrawer.drawArcShape( g2d, cellBounds( cells, seriesIndex, category ), cellCenter( cells, seriesIndex, category ), depth, borderWidth, sourceMode, extraStyle, category, borderStyle, fillStyle, translationX, translationY, factor);
              if( draw2 )
                category--;
              else
                category++;
            }
          }
          data.setDefaults( palette );
        }
        catch(Exception e){}
      }

    ((java.awt.Graphics2D) g2d).setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
  }



/**
 * Reads slots 0 to 3 of cells[col][row]; callers pass the series as row and the category as col.
 */
private java.awt.geom.Rectangle2D.Double cellBounds(double cells[][][], int row, int col )
    {
      return new java.awt.geom.Rectangle2D.Double( cells[col][row][0], cells[col][row][1], cells[col][row][2], cells[col][row][3] );
    }

   
/**
 * Returns slots 4 and 5, the start and end angle, as the point's x and y.
 */
private java.awt.geom.Point2D.Double cellCenter(double cells[][][], int row, int col )
    {
    return new java.awt.geom.Point2D.Double( (double)cells[col][row][4], (double)cells[col][row][5] );
  }

    /**
     * Writes slots 0 to 3 only; the angle slots keep their values.
     */
    private void setCellRect( double cells[][][], int row, int col, double x, double y, double width, double height )
    {
    cells[col][row][0] = x;
    cells[col][row][1] = y;
    cells[col][row][2] = width;
    cells[col][row][3] = height;
  }

    /**
     * Same as the other setCellRect, taking the four values from a Rectangle2D.
     */
    private void setCellRect( double cells[][][], int row, int col, java.awt.geom.Rectangle2D rect )
    {
    cells[col][row][0] = rect.getX();
    cells[col][row][1] = rect.getY();
    cells[col][row][2] = rect.getWidth();
    cells[col][row][3] = rect.getHeight();
  }

  /**
   * Stores the start angle in slot 4 and the end angle in slot 5.
   */
  private void setCellCenter( double cells[][][], int row, int col, double x, double y )
  {
    cells[col][row][4] = x;
    cells[col][row][5] = y;
  }

  /**
   * Does nothing unless graphics is a ChartGraphics, and does nothing before draw has filled
   * cells.
   */
  public final void drawDetailed( Graphics graphics, int offsetX, int offsetY, double scale, ReportNode rootNode, boolean renderLabels )
  {
    if( graphics instanceof ChartGraphics)
    {
      int labelIndex = 0;
      int rowIndex = 0;
      int categoryIndex = 0;
      String result = "";
      String result2 = "";
      ChartGraphics cg = (ChartGraphics) graphics;

      // Walks every category i and series j, including empty slices. For a single pie, series
      // slots above 0 still hold the full area with a zero span from draw's first loop.
      if( cells != null )
        for(int i=0; i<cells.length; i++ )
          if( cells[i] != null )
            for(int j=0; j<cells[i].length; j++ )
            {
              java.awt.geom.Rectangle2D rect = cellBounds( cells, j, i );
              java.awt.geom.Point2D center = cellCenter( cells, j, i );

              // The shape comes from the slice rectangle shifted by offsetX and offsetY, together
              // with depth, the start and end angle and scale.
              Shape shape = ShapeFactory.scaledStrokedShape(
                              ShapeFactory.rectangle2D( offsetX+rect.getX(), offsetY+rect.getY(), rect.getWidth(), rect.getHeight() ),
                              depth,
                              center.getX(),
                              center.getY(), scale );
              result = "";

              if( rootNode != null )
              {
                data.setPrimaryIndex(j );
                data.setLabelIndex(i );
                // With a rootNode the expression is evaluated for this slice after selecting it on
                // data; otherwise the shape gets an empty result.
                result = ChartExpressions.evaluateChartCell( data.getViewer().currentReport, data, rootNode, "String" );
              }

              if( renderLabels )
              {
                // The lookup mirrors how draw filled labels: by category alone for one series,
                // else at category*seriesCount+series.
                if( seriesCount == 1 )
                  result2 = labels[i];
                else
                  result2 = labels[ seriesCount*i+j ];
              }

              cg.drawShape(shape, result, result2);
            }
    }
  }
}
