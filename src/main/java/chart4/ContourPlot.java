package chart4;

import app.util.GraphicsDrawer;
import chart3.Axis;
import chart3.ChartElement;
import com.syroria.jdf.util.NumberUtil;
import hatch.GraphicsShapes;
import triangulation.Point;
import triangulation.Triangle;
import triangulation.TriangleSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;

public class ContourPlot extends Graph{

	/** Color table of alpha, red, green and blue values **/
	int[][] colorTable;

	/** Whether or not contour is enabled **/
	boolean enabled2;

	int levelCount;

	Color lineColor;


	////////////////////
	// Rendered Fields
	////////////////////
	float[] levels;
	float minValue;
	float maxValue;
	float step;


	/**
	 * Contour Plot constructor.
	 * This constructor creates a new <code> ContourPlot </code> object
	 * with the specified layout settings.
	 */
	public ContourPlot(int H,
						 int V,
						 int X,
						 int Y,
						 int borderStyle,
						 int mode,
						 int z,
						 int x,
						 int y,
						 boolean f,
						 boolean g,
						 boolean g2,
						 ChartElement ie){
		super(H, V, X, Y, borderStyle, mode, z, x, y,
			  f, g, g2, ie);


		enabled2	= true;
		levelCount 	= 10;
		lineColor 	= Color.black;

	}


	/**
	 * Draws the chart at the specified offset and scale percentage.
	 * @param g graphics context to draw the graph.
	 * @param x horizontal offset distance.
	 * @param y vertical offset distance.
	 * @param scale chart scale percent.
	 */
	public final void draw(Graphics g, int x, int y, double scale){

		// get bounds of data
		Rectangle gRect = data.getDrawBounds();
		this.boundsX = (int)(gRect.x*scale + x);
		this.boundsY = (int)(gRect.y*scale + y);
		this.boundsWidth = gRect.width;
		this.boundsHeight = gRect.height;

		// Instantiate the label counter.
		data.getLegend().allocatePrimary(0);

		// Calculate color values to fill the contours.
		buildColorTable();

		//Get the minimum and maximum values and calculate the Step
		minValue = minimum();
		maxValue = maximum();
		// Level spacing: with min 0, max 10 and 10 levels, step is 1. When every value is equal,
		// step is 0 and the later division dz/step in computeIsoline divides by zero.
		step = (maxValue - minValue) / levelCount;

		//Determine each contour level. Positions between the highest and lowest
		//points, on even increments.
		levels = new float[levelCount];
		// A single level holds minValue, so levelIndex puts every z above it into index 0 as well.
		if(levelCount == 1){
			//If there is only 1 level, the level value should be the lowest value.
			levels[0] = minValue;
		}
		else{
			for(int i = 0; i < levelCount; i++){
				// Each level is the upper bound of its band, so the last level equals maxValue.
				// With min 0, max 10 and 10 levels the values are 1, 2, ..., 10, and levelIndex
				// maps z = 0.5 to band 0.
				levels[i] = minValue + ((i+1) * (maxValue - minValue) / levelCount);
			}
		}

		// Set the points of the graph coordinate system with the original categories
		// and series values.
		double[] xValues = new double[this.xValues.length];
		double[] yValues = new double[seriesNames.length];

		for(int i = 0; i < this.xValues.length; i++)
			xValues[i] = (new Double(this.xValues[i])).doubleValue();
		for(int i = 0; i < seriesNames.length; i++)
			yValues[i] = (new Double(seriesNames[i])).doubleValue();


		int height = 0;
		int length = 0;

		TriangleSet triangleSet = new TriangleSet();

		// Set the triangulated data set
		for(int i = 0; i < columnCount; i++){
			for(int j = 0; j < seriesCount; j++){
				// Null cells are left out of the triangulation, so gaps in the grid are never
				// filled.
				if(values[0][j][i] != null){
					triangleSet.add(new Point(xValues[i],
											    yValues[j],
	 										    (new Double(values[0][j][i])).doubleValue()));
		 		}
		 	}
		 }

		Graphics2D g2 = (Graphics2D)g;

		// save existing graphics state
		Object saveRenderingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Stroke saveStroke = g2.getStroke();
		Paint savePaint = g2.getPaint();

		// set new rendering hints for line drawing
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(GraphicsShapes.createStrokeWithJoin(0.5f,0,1));

		int colorValue = 0;

		// Draw the triangle contour
		for (Iterator<Triangle> iter = triangleSet.triangles(); iter.hasNext();) {
			Triangle nextTriangle = iter.next();

			// Degenerate triangles have no area to fill and would give zero-length sides in
			// computeIsoline.
			if(!nextTriangle.isDegenerate())
				drawTriangle(g, this.boundsX, this.boundsY, scale, nextTriangle);

		}

		// restore previous graphics context to allow for other rendering
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, saveRenderingHint);
		g2.setStroke(saveStroke);
		g2.setPaint(savePaint);
	}

	private void drawTriangle(Graphics g, int x, int y, double scale, Triangle curr) {

		// Instantiate local variables
		int level1  			= 0;
		int level2  			= 0;
		int level3  			= 0;


		Point p1		= null;
		Point p2		= null;
		Point p3		= null;


		Line2D.Double[] k 	= null;
		Line2D.Double[] k2	= null;
		Line2D.Double[] k3	= null;


		// grab the three points of the triangle vertices
		p1 = curr.first();
		p2 = curr.second();
		p3 = curr.third();

		// set the point arrays to be converted.
		int[] px = new int[3];
		int[] py = new int[3];

		// set color
		g.setColor(lineColor);

		// transform the axes
		Axis xAxis = data.getDecoration().getAxis(0);
		Axis yAxis = data.getDecoration().getAxis(1);

		// add the coordinate points to the array
		px[0] = xAxis.toPixel(p1.x());
		py[0] = yAxis.toPixel(p1.y());

		px[1] = xAxis.toPixel(p2.x());
		py[1] = yAxis.toPixel(p2.y());

		px[2] = xAxis.toPixel(p3.x());
		py[2] = yAxis.toPixel(p3.y());

		//Determine the level the points are on compared to the contour levels.
		level1 = levelIndex(p1.z());
		level2 = levelIndex(p2.z());
		level3 = levelIndex(p3.z());

		/* If the triangle vertices all fall within the same level, then the
		   entire triangle can be drawn the same color value. */
		if((level1 == level2) && (level2 == level3)){

			//Uses a color in the same range as the give level.
			g.setColor(colorAt(level1));

			GraphicsDrawer.fillPolygon(g,
								   px,
								   py,
								   x,
							       y,
								   scale);

			GraphicsDrawer.drawPolyline(g,
								    px,
								    py,
								    2,
								    1,
								    x,
								    y,
								    scale);

		}
		else{

			// give position values a reference to zero
			double pos1 = 0;
			double pos2 = 0;

			//Create an array of Lines2D.Double objects. One per contour level. This is used to
			//determine the points to begin drawing the triangle fills from.
			k  = new Line2D.Double[levels.length];
			k2 = new Line2D.Double[levels.length];
			k3 = new Line2D.Double[levels.length];

			//First set of side points
			computeIsoline(k, px[0], py[0], p1.z(), level1, px[1], py[1], p2.z(), level2);
			//Second set of side points
			computeIsoline(k2, px[1], py[1], p2.z(), level2, px[2], py[2], p3.z(), level3);
			//Third set of side points
			computeIsoline(k3, px[2], py[2], p3.z(), level3, px[0], py[0], p1.z(), level1);

			// Determine the max and min levels, then determine the points
			// between these levels for filling.
			int minLevel = Math.min(Math.min(level1, level2), level3);
			int maxLevel = Math.max(Math.max(level1, level2), level3);

			ArrayList vertices = null;

			Line2D.Double currLine1 = null;
			Line2D.Double currLine2 = null;
			Line2D.Double currLine3 = null;

			// For each level between the max and min, determine the points that
			// need to be filled.
			for(int i = minLevel; i <= maxLevel; i++){
			    vertices = new ArrayList();

			    currLine1 = k[i];
			    currLine2 = k2[i];
			    currLine3 = k3[i];

			    // If the line is not null (a line exists for the given level)
			    // then add its points to the array.
			    if(currLine1 != null){
			    	// Each piece's endpoints are ordered the same way around the triangle's
			    	// perimeter, so the joined vertices form a simple polygon rather than a
			    	// crossed one.
			    	if(level1 <= level2){
			    		vertices.add(new Point(currLine1.x1, currLine1.y1));
			    		vertices.add(new Point(currLine1.x2, currLine1.y2));
			    	}
			    	else{
			    		vertices.add(new Point(currLine1.x2, currLine1.y2));
			    		vertices.add(new Point(currLine1.x1, currLine1.y1));
			    	}
			   	}

			   	if(currLine2 != null){
			   		if(level2 <= level3){
			   			vertices.add(new Point(currLine2.x1, currLine2.y1));
			   			vertices.add(new Point(currLine2.x2, currLine2.y2));
			   		}
			   		else{
			   			vertices.add(new Point(currLine2.x2, currLine2.y2));
			   			vertices.add(new Point(currLine2.x1, currLine2.y1));
			   		}
			   	}

			   	if(currLine3 != null){
			   		if(level3 <= level1){
			   			vertices.add(new Point(currLine3.x1, currLine3.y1));
			   			vertices.add(new Point(currLine3.x2, currLine3.y2));
			   		}
			   		else{
			   			vertices.add(new Point(currLine3.x2, currLine3.y2));
			   			vertices.add(new Point(currLine3.x1, currLine3.y1));
			   		}
			   	}

			   	//Draw the triangles' contour fills, only if there are at least 3 points in the hull.
			   	if(vertices.size() > 2){

			   		int[] xValues = new int[vertices.size()];
			   		int[] yValues = new int[vertices.size()];

			   		Point nextPoint2 = null;

			   		for(int j = 0; j < vertices.size(); j++){
		   				nextPoint2 = (Point)vertices.get(j);
		   				// Coordinates are cut to whole pixels here, so neighbouring fills can
		   				// leave a one-pixel seam. The outline drawn after each fill covers it.
		   				xValues[j] = (int)nextPoint2.x();
		   				yValues[j] = (int)nextPoint2.y();
		   			}

					g.setColor(colorAt(i));

					GraphicsDrawer.fillPolygon(g,
											   xValues,
											   yValues,
											   x,
											   y,
											   scale);

					GraphicsDrawer.drawPolyline(g,
										        xValues,
										        yValues,
										        1,
										        1,
										        x,
										        y,
										        scale);
				}
			}
		}
	}


	/**
	 *   Determines the line that divides 2 different contour levels for the
	 *   given segment. If no line division exists, it creates an
	 *   Line2D.Double with the 2 given points.
	 *
	 *   @param 	k		the array to hold the list of line objects
	 *   @param 	x1    	the current X coordinate of the first point
	 *   @param 	y1    	the current Y coordinate of the first point
	 *   @param 	z1    	the current Z coordinate of the first point
	 *   @param 	level1  the level the first point falls within
	 *
	 *   @param 	x2    	the current X coordinate of the second point
	 *   @param 	y2    	the current Y coordinate of the second point
	 *   @param 	z2    	the current Z coordinate of the second point
	 *   @param 	level2  the level the second point falls within
	 */
	private void computeIsoline(Line2D.Double[] k, double x1, double y1, double z1, int level1, double x2, double y2, double z2, int level2){
		double x = 0;
		double y = 0;
		double z = 0;

		double dx = 0;
		double dy = 0;

		double xChange = 0;
		double yChange = 0;

		double remainderX = 0;
		double remainderY = 0;

		int xDirection = 1;
		int yDirection = 1;

		// level of the minimum point
		int startLevel;

		//If the levels for the two points are the same, then no level exists between
		//these two points. Simply draw a line from the these points.
		if(level1 == level2){
			k[level1] = new Line2D.Double(x1, y1, x2, y2);
			return;
		}

		//Determine which is the minimum point
		if(z1 < z2){
			x = x1;
			y = y1;
			z = z1;
			startLevel = level1;

			/* Determine whether the change will be negative or positive for x or y.
			* This is so that the line will be drawn in the correct direction. */
			if(x1 > x2)
				xDirection = -1;
			if(y1 > y2)
				yDirection = -1;
		}
		else{
			x = x2;
			y = y2;
			z = z2;
			startLevel = level2;

			/* Determine whether the change will be negative or positive for x or y.
			* This is so that the line will be drawn in the correct direction. */
			if(x1 < x2)
				xDirection = -1;
			if(y1 < y2)
				yDirection = -1;
		}

		//Get the difference between the 2 points
		double dz = z2 > z1 ? (z2 - z1) : (z1 - z2);

		// Rounding to 14 places removes float noise, so that an exact multiple of step does not
		// give one extra level from ceil.
		dz = NumberUtil.round(Math.abs(dz), 14);

		// Number of level steps covered by the segment.
		int numLevels = (int)Math.ceil(dz/step);

		/* Check to see if the difference between x1 and x2 & y1 and y2 are
		 *	0. If this is the case, then no distance will end up being traveled
		 *	therefore no line.
		 */
		dx = Math.abs(x2 - x1);
		dy = Math.abs(y2 - y1);

		if(dx == 0)
			xChange = remainderX = 0;
		else{
			//Get the distance that will be traveled between levels
			xChange = (step/dz) * dx;

			//Check to see if the point lies within/ on the level.
			if(levels[startLevel] == z)
				remainderX = 0;
			else{
				/* The distance before the first level is determined by the remainder. This is the difference
				* between the minimum point and the level it is on. */
				remainderX = (Math.abs(levels[startLevel] - z)/dz) * dx;
			}
		}

		if(dy == 0)
			yChange = remainderY = 0;
		else{
			//Get the distance that will be traveled between levels
			yChange = (step/dz) * dy;

			//Check to see if the point lies within/ on the level.
			if(levels[startLevel] == z)
				remainderY = 0;
			else{
				/* The distance before the first level is determined by the remainder. This is the difference
				* between the minimum point and the level it is on. */
				remainderY = (Math.abs(levels[startLevel] - z)/dz) * dy;
			}
		}

		/* Compute the first level point, moving away from the minimum point
		* in the proper direction. */
		double startX = NumberUtil.round(x + (remainderX * xDirection), 3);
		double startY = NumberUtil.round(y + (remainderY * yDirection), 3);

		//If the segment has no change, then no point exists, so do not
		//save the item.
		if((x != startX) || (y != startY))
			k[startLevel] = new Line2D.Double(x, y, startX, startY);

		double lastX0 = startX;
		double lastY0 = startY;

		//For the remaining levels, determine the points in between.
		for(int i = 1; i <= numLevels; i++){

			//If the points being considered exceed the end points of the segment being considered,
			//then do not do anything else and return.
			if( ((remainderX + (i * xChange)) > dx) || ((remainderY + (i * yChange)) > dy) )
			{
				//Save the line between the point and the last end point.
				//If the level is not out of bounds, then save.
				if((i + startLevel) < k.length){
			    	// The far endpoint is whichever end was not the low one.
			    	if(startLevel == level1){
			    		k[i + startLevel] = new Line2D.Double(lastX0, lastY0, x2, y2);
			    	}
			    	else{
			    		k[i + startLevel] = new Line2D.Double(lastX0, lastY0, x1, y1);
			    	}
			    }

				return;
			}

			double addX = x + ((remainderX + (i * xChange)) * xDirection);
			double addY = y + ((remainderY + (i * yChange)) * yDirection);

			//Add the new coordinate values to the lines
			k[i + startLevel] = new Line2D.Double(lastX0, lastY0, addX, addY);

			lastX0 = addX;
			lastY0 = addY;
		}
	}

	/**
	 *   Determines which level the given level falls within,
	 *   if the value is greater than all of the different
	 *   levels, the last level value will be returned.
	 *   @param z the z coordinate for the point.
	 *   @return an integer value representing which level the z value falls
	 *           within.
	 */
	private int levelIndex(double z){
		// Values above the top level are put into the top band, so a rounded maximum still gets a
		// valid index.
		int last = levels.length - 1;

		for(int i = 0; i < levels.length; i++){
			//return the index once it has been determined that the value is
			//less than the index.
			if(z <= levels[i])
				return i;
		}

		//If value is greater than all index values, return last index.
		return last;
	}

	/**
	 *   Determines the color values for each of the different contour levels.
	 */
	private void buildColorTable(){

		// Number of color entries and the alpha value of every entry
		int tableSize	= 64;
		// Every colour entry is fully opaque.
		int alpha 		= 255;

		colorTable = new int[tableSize][4];

		//Used to store color values to base calculations on
		float[][] colorBase = new float[tableSize][3];

		// The color values are divided into four groups depending on the
		// total number of color levels needed.
		int interval = (int)Math.ceil((float)tableSize / 4);

		// percent2 is the shape of one channel: it rises to 1, stays there, then falls. Its length
		// is 3 * interval - 1, which is 47 for 64 entries.
		float[] percent2 	= new float[(interval * 3) - 1];
		int[] interval2 	= new int[percent2.length];
		int[] interval3 	= new int[percent2.length];
		int[] interval4 	= new int[percent2.length];

		int widen = 0;

		//The top-most, middle color, and bottom-most quarters are treated differently
		//Mark what values belong to which one.
		if(tableSize % 4 == 1)
			widen = 1;

		for(int i = 0; i < percent2.length; i++){
			if(i < interval)
				percent2[i] = ((float)(i + 1))/interval;
			else if(i >= interval && i < interval*2-1)
				percent2[i] = 1;
			else if(i >= interval*2-1)
				percent2[i] = ((float)(3*interval - 1 - i))/interval;

			// The green curve starts half a quarter in. Red is moved one quarter later and blue
			// one quarter earlier, which gives a blue to green to red sweep.
			interval2[i] = (int)Math.ceil((double)interval/2) - widen + i;
			interval3[i] = interval2[i] + interval;
			interval4[i] = interval2[i] - interval;
		}

		//Get the number of points that are intended to be in the gradient. Compared to
		//the total number of intervals for the upper quarter. This is used for the bottom
		//half of the table computations.
		int totalIntervals = 0;
		// This counts how many entries of the blue curve fall inside the table. The count is used
		// to line up the tail end of percent2 with the start of the table.
		for(int i = 0; i < interval4.length; i++){
			if(interval4[i] > 0)
				totalIntervals++;
		}

		for(int i = 0; i < tableSize; i++){
			for(int j = 0; j < interval3.length; j++){
				// Indices past the end of the table are skipped, so the red curve is cut off at
				// the top.
				if((i == interval3[j]) && (interval3[j] < tableSize))
					colorBase[i][0] = percent2[i - interval3[0]];
			}
			for(int j = 0; j < interval2.length; j++){
				if((i == interval2[j]) && (interval2[j] < tableSize))
					colorBase[i][1] = percent2[i - interval2[0]];
			}
			for(int j = 0; j < interval4.length; j++){
				if((i == interval4[j]) && (interval4[j] >= 0)){
					colorBase[i][2] = percent2[(percent2.length - 1) - totalIntervals + i];
				}
			}
		}

		for(int i = 0; i < colorTable.length; i++){
			colorTable[i][0] = alpha;
			for(int j = 0; j < colorBase[i].length; j++){
				// Fractions in the range 0 to 1 are scaled to 0 to 255 for each channel. Slot 0
				// holds alpha.
				colorTable[i][j+1] = (int)(colorBase[i][j] * 255);
			}
		}
	}

	/**
	 *   Determines the color for the given contour level.
	 *   @param index the contour level index.
	 */
	private Color colorAt(int index){
			return colorFor(levels[index], minValue, maxValue);
	}

	/**
	 *   Returns a color value for the range using the given low and high points
	 *   for the range.
	 *   @param pValue the value.
	 *   @param pLow the lower bound.
	 *   @param pHigh the upper bound.
	 *   @return the color for the given point.
	 */
	public final Color colorFor(double pValue, double pLow, double pHigh){

		double dValue = pValue;
		int dIndex = colorTable.length;

		// Scale the value into the color table index range.
		dIndex = (int) Math.round((dIndex * (dValue - pLow) + (pHigh - dValue))
								  / (pHigh - pLow));

		if (dIndex < 1) dIndex = 1;

		if (dIndex > colorTable.length) dIndex = colorTable.length;

		// The index is turned back to 0-based before use. Each entry is stored in ARGB order, so
		// it is reordered here into Color's RGBA arguments.
		return new Color(colorTable[--dIndex][1],
						 colorTable[dIndex][2],
						 colorTable[dIndex][3],
						 colorTable[dIndex][0]);
	}

	/**
	 *   Gets the least value for the z-coordinate.
	 */
	public final float minimum(){
		// The search starts above every value, so null cells are skipped like any other gap.
		float min = Float.POSITIVE_INFINITY;

		for(int i = 0; i < columnCount; i++){
			for(int j = 0; j < seriesCount; j++){
				if(values[0][j][i] != null){
					min = Math.min(min, (new Float(values[0][j][i])).floatValue());
				}
			}
		}
		return min;
	}

	/**
	 *   Gets the greatest value for the z-coordinate.
	 */
	public final float maximum(){
		float max = Float.NEGATIVE_INFINITY;

		for(int i = 0; i < columnCount; i++){
			for(int j = 0; j < seriesCount; j++){
				if(values[0][j][i] != null){
					max = Math.max(max, (new Float(values[0][j][i])).floatValue());
				}
			}
		}
		return max;
	}

	/**
	 *   Returns whether or not contour is enabled.
	 */
	public final boolean getEnabled2(){
		return enabled2;
	}

	/**
	 *   Sets whether or not contour is enabled.
	 *   @param enabled whether or not contour is enabled.
	 */
	public final void setEnabled2(boolean enabled){
	    enabled2 = enabled;
	}

	/**
	 *   Returns the number of contour levels.
	 */
	public final int getLevelCount(){
		return levelCount;
	}

	/**
	 *   Sets the number of contour levels.
	 *   @param count the level count.
	 */
	public final void setLevelCount(int count){
		levelCount = count;
	}

	/**
	 *   Get the color for the contour lines.
	 *   @return the line color.
	 */
	public final Color getLineColor(){
		return lineColor;
	}

	/**
	 *   Gets the contour line rgb values.
	 *   @return the line rgb values in an array.
	 */
	public final int[] getLineRgb(){
		// White is returned when no line colour is set.
		int[] dReturn = { 255, 255, 255 };

		// Setting and getting the rgb values.
		if (lineColor != null) {
			dReturn[0] = lineColor.getRed();
			dReturn[1] = lineColor.getGreen();
			dReturn[2] = lineColor.getBlue();
		}
		return dReturn;
	}

	/**
	 *   Sets the color of the contour lines.
	 *   @param color the line color.
	 */
	public final void setLineColor(Color color){
		lineColor = color;
	}
}
