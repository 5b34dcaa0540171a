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

  double[][][] cells;
  String[] labels;
  int gridCols, gridRows, marginX, marginY;
  int[] sliceFlags;
  Rectangle bounds;

  public PieChart(int DATASIZE, int CATEGORIES, int SERIES, int Width, int Height,
          int LegendWidth, int LegendLength, int positionWidth, int positionHeight,
          boolean isdrawLegend, boolean isGridded, boolean isShowValues, ChartElement ChartElement)
  {
    super(DATASIZE, CATEGORIES, SERIES, Width, Height, LegendWidth, LegendLength, positionWidth, positionHeight, isdrawLegend, isGridded, isShowValues, ChartElement);
  }

  public final void draw(Graphics g2d, int translationX, int translationY, double factor)
  {
    ((java.awt.Graphics2D) g2d).setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    bounds = data.getDrawBounds();
    int borderWidth = data.getBorderWidth();


    xPos = bounds.x;
    yPos = bounds.y;
    rectWidth = bounds.width;
    rectHeight = bounds.height;
    // Set the mosaic grid
    gridRows = 1 ;
    gridCols = 1 ;

    cells = new double[dataSize][categories][6];
    labels = new String[valueCount];

    int labelCounter = 0;
    for (int i = 0; i < categories; i++)
    {
      for (int j = 0; j < dataSize; j++)
      {
        setCellRect(cells, i, j, xPos, yPos, rectWidth, rectHeight);
        setCellCenter(cells, i, j, 0, 0);
        labels[labelCounter] = "";
        labelCounter = labelCounter + 1;
      }
    }


    data.getCellMap().setCount( dataSize * categories );

    String title = "";

    if (data.isDetailed())
      {
        boolean showLabels = data.getPainter().isEnabled();

        // Use a mosaic pie.
        sliceFlags = new int[dataSize];
        double gridSize = 1;
        // Grow the grid until it holds every pie, keeping the cell count in proportion to the
        // plot's aspect. Example: 400x200 with 5 pies gives 1x2 and then 2x4, which the loops
        // below trim to 2x3.
        do
        {
          if( rectWidth >= rectHeight)
            {
              gridRows = (int) gridSize;
              gridCols = (int)(gridSize*rectWidth/rectHeight);
            }
          else
            {
              gridCols = (int) gridSize;
              gridRows = (int)(gridSize*rectHeight/rectWidth);
            }
          gridSize++;
        }
        while (gridCols * gridRows < dataSize);
        // Drop whole rows or columns that would stay empty, so cells are as large as possible
        // while still holding dataSize pies.
        while (gridCols * (gridRows-1) >= dataSize)
          gridRows--;
        while ((gridCols-1) * gridRows >= dataSize)
          gridCols--;
        // Subdivide the plot region assuming we will label
        // around the outside, if not we don't care
        rectWidth = rectWidth / gridCols;
        rectHeight = rectHeight / gridRows;

        // Calculate the pie diameter less label space. Leave a space between legend and chart.
        marginX = data.getCellMap().isWide() ? rectWidth / 8 : rectWidth / 10;
        marginY = data.getCellMap().isWide() ? rectHeight / 10 : rectHeight / 11;
        rectWidth = rectWidth - marginX*2;
        rectHeight = rectHeight - marginY*2 - sourceMode;

        //Make pid smaller to accomodate headers if they are being shown.
        int lines = 1;
        if (showLabels)
        {
          data.getPainter().layout(xValues,rectWidth);
          lines = data.getPainter().measure(g2d);
          data.getPainter().setHeight(data.getPainter().getLineHeight()*lines);
          rectHeight =  rectHeight - data.getPainter().getLineHeight()*lines;
        }

        // Need to have an available space to draw on before calculating.
        if (rectWidth < 0 || rectHeight < 0) return;

        try{

          // For each category.
          int category = 0;
          int seriesIndex = 0;
          int labelIndex = 0;
          int i = 0;
          int j = 0;
          for (category=0; category<dataSize; ++category, i++)
          {
            if (i==gridCols)
            {
              i = 0;
              j++;
            }

            xPos = bounds.x+ marginX + i*bounds.width/gridCols;
            if (showLabels)
            {
              yPos = bounds.y + marginY + j*bounds.height/gridRows +data.getPainter().getLineHeight()*lines;
            }
            else
            {
              yPos = bounds.y + marginY + j*bounds.height/gridRows;
            }

            double start = 0;
            // Converts the gap percentage into a fraction of the pie box. Example: gap 20 gives
            // 0.1, then 0.1/1.1/2, about 0.045.
            double gapFactor = getGap() / 100.0 / 2;
            gapFactor = gapFactor/ (1.0 + gapFactor) / 2;
            Rectangle2D.Double r = new Rectangle2D.Double(xPos, yPos, rectWidth, rectHeight);

            // The exploded pie shrinks by the gap so translated slices stay inside the cell;
            // rectWidth and rectHeight are restored from r after the category so the next cell
            // starts from the full size.
            if (getDashed())
            {
              double width = rectWidth * gapFactor;
              double height = rectHeight * gapFactor;
              xPos += (int) Math.round(width / 2.0);
              yPos += (int) Math.round(height / 2.0);
              rectWidth = (int) Math.round(rectWidth - width);
              rectHeight = (int) Math.round(rectHeight - height);
            }

            // Set bounds for each series
            for (seriesIndex=0; seriesIndex<categories; seriesIndex++)
            {
              setCellRect(cells, seriesIndex, category, xPos, yPos, rectWidth, rectHeight);
              setCellCenter(cells, seriesIndex, category, 0, 0);
            }

            start = 0;
            double count = 0;
            // For each series.

            for (seriesIndex=0; seriesIndex<categories; seriesIndex++)
            {
              // With values hidden, a missing, blank, zero or negative series or data entry gets
              // an empty slice (start equal to end) and a null label. With values shown, every
              // series gets an equal share.
              if (!getVisible() && ((series[0][seriesIndex][category] == null || 
                                     data[0][seriesIndex][category] == null ||
                                    series[0][seriesIndex][category].trim().equals("")
                                    || data[0][seriesIndex][category].trim().equals(""))
                                    || (new Double(series[0][seriesIndex][category]).doubleValue()<=0
                                    || new Double(data[0][seriesIndex][category]).doubleValue()<=0)))
              {
                setCellCenter(cells, seriesIndex, category, start,start);

                if( data.isFlagged() )
                  labels[labelIndex] = null;
              }
              else
              {
                sliceFlags[category] = -1;

                double totalPart;
                if (!getVisible())
                {
                  // The end angle is the running sum scaled to 360 over this category's positive
                  // total, rounded to whole degrees, so the last visible slice ends at 360.
                  count += new Double(series[0][seriesIndex][category]).doubleValue();
                  totalPart = (int)Math.round(
                      DecimalMath.divide( new Double(count).doubleValue()*360, positiveSums[category] ));
                }
                else{
                  // With values shown, each series adds round(360/categories) degrees. Example: 7
                  // series add 51 each, so the last ends at 357, not 360.
                  count += (double)Math.round( DecimalMath.divide( (double) 360 , (double) categories ) );
                  totalPart = (int)Math.round( DecimalMath.divide( new Double(count).doubleValue()*360 , (double) 360 ));
                }

                setCellCenter(cells, seriesIndex, category, start, totalPart);
                String per = TextRenderer.trim( DecimalMath.divide(Double.valueOf(data[0][seriesIndex][category]).doubleValue()*100 , positiveSums[category] ));




                if( getDashed() )
                {
                  try{
                    data.setPrimaryIndex(seriesIndex );
                    data.setLabelIndex(category );
                    // The subtitle expression is evaluated per cell; when it gives "true", the
                    // slice is moved out from the pie by the slice's angle. Any failure leaves the
                    // slice in place.
                    if( new Boolean( LegendFormatter.formatWith( data, "true", getSubtitle(), "String" )).booleanValue() )
                    {
                      Rectangle2D r2 = ShapeFactory.translatedRectangle(
                      cellBounds(cells, seriesIndex, category),
                      r,
                      cellCenter(cells, seriesIndex, category)
                      );
                      setCellRect( cells, seriesIndex, category, r2 );
                    }
                  }catch(Exception e){}
                }





                Rectangle2D temp = cellBounds( cells, seriesIndex, category );
                data.getCellMap().addCell(
                    (int)Math.round( temp.getX() ),
                    (int)Math.round( temp.getY() ),
                    (int)Math.round( temp.getWidth() ),
                    (int)Math.round( temp.getHeight() ),
                    start,
                    totalPart,
                    category,
                    seriesIndex,
                    TextRenderer.trim(Double.valueOf(data[0][seriesIndex][category]).doubleValue()),
                    per,
                    grouped
                );

                if( data.isFlagged() )
                {
                  String value;
                  // In grouped mode with a non-zero cell map mode the label shows the percentage;
                  // otherwise it shows the raw value.
                  if( data.getCellMap().getMode() != 0 && grouped )
                    value = per;
                  else
                    value = TextRenderer.trim(Double.valueOf(data[0][seriesIndex][category]).doubleValue() );

                  try{
                    data.setActive(grouped );
                    data.setPrimaryIndex(seriesIndex );
                    data.setLabelIndex(category );
                    labels[labelIndex] = LegendFormatter.format(
                        LegendFormatter.formatWith( data, value, data.getSubtitle(), "NUMBER" ), data.getTitle() );
                  }
                  catch(Exception e)
                  {
                    // If formatting throws, the label falls back to the unformatted value.
                    labels[labelIndex] = value;
                  }
                }
                setCellCenter(cells, seriesIndex, category, start, totalPart);
                start = totalPart;
              }
              // labelIndex advances for empty slices too, so labels stay aligned as
              // category*categories+series, the layout drawDetailed reads.
              labelIndex++;
            }

            if (showLabels)
            {
              data.getPainter().draw((int)Math.round(r.x + r.width/2) ,
                                  (int)Math.round(r.y - data.getPainter().getLineHeight()*(lines-1))  ,
                                  category,
                                  xValues[category],
                                  0 );
            }

            boolean draw2 = false;
            seriesIndex=0;

            // Draw slices up to 180 degrees forwards, then the rest backwards from the last one.
            for (count=0; count < categories;)
            {
              Point2D.Double center = cellCenter(cells, seriesIndex, category);
              // An empty slice stores start equal to end, so it is counted but not drawn, keeping
              // the walk in step with the slice index.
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
                // Once a slice ends past 180 degrees, the walk jumps to the last series and draws
                // backwards, so slices on both sides of the pie are painted from back to front
                // toward the middle. The continue leaves count unchanged, so the slice that
                // triggered the switch is drawn later from the other side.
                if (!draw2 && center.y > 180)
                {
                  draw2 = true;
                  seriesIndex = categories-1;
                  continue;
                }
                else
                {
                  count++;
                }
                g2d.setColor( new java.awt.Color( colors[seriesIndex%30]));
                GraphicsDrawer.drawArcShape( g2d, cellBounds( cells, seriesIndex, category ), cellCenter( cells, seriesIndex, category ), depth, borderWidth, sourceMode, extraStyle, seriesIndex, borderStyle, fillStyle, translationX, translationY, factor );
                if( draw2 )
                  seriesIndex--;
                else
                  seriesIndex++;
              }
            }

            if (getDashed())
            {
              rectWidth = (int)r.width;
              rectHeight = (int)r.height;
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
        marginX = data.getCellMap().isWide() ? rectWidth / 8 : rectWidth / 10;
        marginY = data.getCellMap().isWide() ? rectHeight / 8 : rectHeight / 10;
        rectWidth = rectWidth - marginX*2;
        rectHeight = rectHeight - marginY*2 - sourceMode;

        // Need to have an available space to draw on before calculating.
        if (rectWidth < 0 || rectHeight < 0) return;

        try
        {

          // For each category.
          int category = 0;
          int seriesIndex = 0;
          int labelIndex = 0;
          double start = 0;
          xPos = bounds.x + marginX ;
          // Centres the pie vertically in the space left after both margins and the sourceMode
          // strip.
          yPos = bounds.y + RoundingHelper.round( ((double) marginY*2 + sourceMode)/2) ;
          double gapFactor = getGap() / 100.0 / 2;
          gapFactor = gapFactor/ (1.0 + gapFactor) / 2;
          Rectangle2D.Double recto = new Rectangle2D.Double(xPos, yPos, rectWidth, rectHeight);
          Rectangle2D r = new Rectangle2D.Double(xPos, yPos, rectWidth, rectHeight);

          if (getDashed())
          {
            r = ShapeFactory.insetRectangle(r, gapFactor);
          }

          // Set bounds for each category
          for (category=0; category<dataSize; category++)
          {
            // The plain pie uses only series row 0, so every category shares one rectangle and
            // becomes a slice of one pie.
            setCellRect(cells, seriesIndex, category, r);
            setCellCenter(cells, seriesIndex, category,0,0);
          }

          start = 0;
          double partialY = 0.0;
          double totalPart;

          labelIndex = 0;
          // For each category.
          for (category=0; category<dataSize;++category, labelIndex++)
          {

            if (!getVisible() && (( series[seriesIndex][0][category] == null || 
                                    data[seriesIndex][0][category] == null ||
                                   series[seriesIndex][0][category].trim().equals("") ||
                                   data[seriesIndex][0][category].trim().equals("") )  ||
                                  (new Double(series[seriesIndex][0][category]).doubleValue()<=0 ||
                                   new Double(data[seriesIndex][0][category]).doubleValue()<=0 ) ))
            {
              setCellCenter(cells, seriesIndex, category, start,start);

              if( data.isFlagged() )
                labels[labelIndex] = null;

            }
            else
            {
              if (!getVisible())
              {
                partialY += new Double(series[seriesIndex][0][category]).doubleValue();
                // Cumulative end angle over totals[0], rounded to whole degrees, so each slice
                // runs from the previous end to this one.
                totalPart = RoundingHelper.round(( 360 * new Double(partialY).doubleValue() ) /totals[0]);

              }
              else
              {
                partialY += (double) Math.round( DecimalMath.divide( (double) 360 , (double) dataSize ) );
                totalPart = RoundingHelper.round(( 360 * new Double(partialY).doubleValue() ) /360);
              }
              setCellCenter(cells, seriesIndex, category, start, totalPart);
              String per = TextRenderer.trim( DecimalMath.divide( Double.valueOf(data[seriesIndex][0][category]).doubleValue() *100, totals[0] ) );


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
              data.getCellMap().addCell(
                  RoundingHelper.round( temp.getX() ),
                  RoundingHelper.round( temp.getY() ),
                  RoundingHelper.round( temp.getWidth() ),
                  RoundingHelper.round( temp.getHeight() ),
                  start,
                  totalPart,
                  category,
                  seriesIndex,
                  TextRenderer.trim( Double.valueOf(data[seriesIndex][0][category]).doubleValue() ),
                  per,
                  grouped
              );

              if( data.isFlagged() )
              {
                String value;
                if( data.getCellMap().getMode() != 0 && grouped )
                  value = per;
                else
                  value = TextRenderer.trim(Double.valueOf(data[seriesIndex][0][category]).doubleValue() );

                try{
                  data.setActive(grouped );
                  data.setPrimaryIndex(seriesIndex );
                  data.setLabelIndex(category );
                  // The formatted label is stored by category, and the fallback by labelIndex; in
                  // this loop the two indexes are always equal.
                  labels[category] = LegendFormatter.format(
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

          boolean draw2 = false;
          category=0;

          // Draw slices up to 180 degrees forwards, then the rest backwards from the last one.
          for (int count=0; count < dataSize;)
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
              // Same back-to-front order as the detailed pie, walking categories instead of
              // series.
              if (!draw2 && center.y > 180)
              {
                draw2 = true;
                category = dataSize-1;
                continue;
              }
              else
              {
                count++;
              }
              g2d.setColor(new java.awt.Color(colors[category%30]));

              // Every non-empty caption expression is evaluated for this slice, and each one that
              // gives "true" overrides the color, so the last match wins.
              for (int i=0; i<data.getCaptions().getSize(); i++)
              {
                if( !data.getCaptions().getCaption( i ).equals( "" ) )
                {
                  data.setPrimaryIndex(seriesIndex );
                  data.setLabelIndex(category );

                  doGroup = LegendFormatter.formatNonEmpty( element, data.getCaptions().getCaption( i ), "String" );
                  if( doGroup.equals( "true" ) )
                  {
                    g2d.setColor( new java.awt.Color( Integer.parseInt( data.getCaptions().getColorValue( i )) ) );
                  }
                }
              }


              // Records the color actually used for each category so the element's palette matches
              // the drawn slices.
              palette[category] = g2d.getColor().getRGB();
              GraphicsDrawer.drawArcShape( g2d, cellBounds( cells, seriesIndex, category ), cellCenter( cells, seriesIndex, category ), depth, borderWidth, sourceMode, extraStyle, category, borderStyle, fillStyle, translationX, translationY, factor);
              if( draw2 )
                category--;
              else
                category++;
            }
          }
          data.setPalette( palette );
        }
        catch(Exception e){}
      }

    ((java.awt.Graphics2D) g2d).setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
  }



private java.awt.geom.Rectangle2D.Double cellBounds(double cells[][][], int row, int col )
    {
      return new java.awt.geom.Rectangle2D.Double( cells[col][row][0], cells[col][row][1], cells[col][row][2], cells[col][row][3] );
    }

   
/**
 * Slot 4 is the start angle and slot 5 the end angle in degrees; equal values mark an empty slice
 * that the draw loops skip.
 */
private java.awt.geom.Point2D.Double cellCenter(double cells[][][], int row, int col )
    {
    return new java.awt.geom.Point2D.Double( (double)cells[col][row][4], (double)cells[col][row][5] );
  }

    private void setCellRect( double cells[][][], int row, int col, double x, double y, double width, double height )
    {
    cells[col][row][0] = x;
    cells[col][row][1] = y;
    cells[col][row][2] = width;
    cells[col][row][3] = height;
  }

    private void setCellRect( double cells[][][], int row, int col, java.awt.geom.Rectangle2D rect )
    {
    cells[col][row][0] = rect.getX();
    cells[col][row][1] = rect.getY();
    cells[col][row][2] = rect.getWidth();
    cells[col][row][3] = rect.getHeight();
  }

  private void setCellCenter( double cells[][][], int row, int col, double x, double y )
  {
    cells[col][row][4] = x;
    cells[col][row][5] = y;
  }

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

      if( cells != null )
        for(int i=0; i<cells.length; i++ )
          if( cells[i] != null )
            for(int j=0; j<cells[i].length; j++ )
            {
              java.awt.geom.Rectangle2D rect = cellBounds( cells, j, i );
              java.awt.geom.Point2D center = cellCenter( cells, j, i );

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
                // The cell expression sees the current cell through the row and column set just
                // before it.
                result = ChartExpressions.evaluateChartCell( data.getSource().currentReport, element, rootNode, "String" );
              }

              if( renderLabels )
              {
                // One series per pie means labels are indexed by category alone; otherwise the
                // row-major index matches the order used when the labels were filled.
                if( categories == 1 )
                  result2 = labels[i];
                else
                  result2 = labels[ categories*i+j ];
              }

              cg.drawShape(shape, result, result2);
            }
    }
  }
}
