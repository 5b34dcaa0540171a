/*
 * Draws a bar chart from string cell values against an axis, placing bars side by side (stackMode
 * 0) or stacked (stackMode 1 or 2). For each bar it records pixel bounds and formatted label text,
 * and adds a legend point. draw must run before drawDetailed, which replays those recorded bounds
 * as cells onto a ChartGraphics device. The two methods share barBounds, cellTexts and barSize,
 * and draw also reads and writes many fields inherited from Graph. In the side-by-side case, the
 * per-column colors that draw actually used are handed back to the data through setDefaults.
 */
package chart4;

import graphics.ChartGraphics;
import chart3.Axis;
import chart3.ChartElement;
import chart3.ChartStyle;
import chart3.LegendFormatter;
import app.expr.ChartExpressions;
import app.expr.node.ReportNode;
import app.util.DecimalMath;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BarRenderer extends Graph {
	
	/**
	 * Per bar: [0] left x, [1] top y, [2] height in pixels; the height is never negative because
	 * draw stores the distance between the value pixel and the zero baseline. Rows are indexed by
	 * series when grouped, and by m * seriesCount + k in the stacked pass.
	 */
	int[][][] barBounds;
	/**
	 * Label text for each bar, indexed like barBounds; every cell starts as "" and is set to null
	 * for empty cells when the data is flagged.
	 */
	String[][] cellTexts;
	/**
	 * Bar width in pixels, computed by draw and reused by drawDetailed as the cell width.
	 */
	int barSize;
	
	/**
	 * All layout settings are passed unchanged to Graph.
	 */
	public BarRenderer(int seriesCount,int groupCount,int rowCount,int columnCount,int selectedIndex,int chartType,int secondChartType,int secondDataFormat,int secondMode,boolean outlined,boolean fill,boolean cumulative,ChartElement data) {
	    super(seriesCount,groupCount,rowCount,columnCount,selectedIndex,chartType,secondChartType,secondDataFormat,secondMode,outlined,fill,cumulative,data);
	}
	
	/**
	 * Resets the bar arrays and the legend, then lays out and paints every bar for the current
	 * stackMode, recording bounds and label text as it goes. A cell that fails to parse or draw is
	 * skipped silently.
	 */
	public final void draw(Graphics g,int showHandles,int highlightedIndex,double zoom) {
		
		// The draw rectangle is copied into the bounds fields because every x and y below is an
		// offset from them.
		Rectangle rect = data.getDrawBounds();
	    boundsX = rect.x;
	    boundsY = rect.y;
	    boundsWidth = rect.width;
	    boundsHeight = rect.height;
	    Axis axis = null;
	    
	    // get axis
	    if(!grouped && data.isHighlighted()) {
	    	// Ungrouped highlighted data is measured on axis 2; everything else is measured on
	    	// axis 1.
	    	axis = data.getDecoration().getAxis(2);
	    }
	    else
	    	axis = data.getDecoration().getAxis(1);
	    
	    // With a differing second mode in grouped data, one series is left out of the slot count;
	    // for example, 3 series and 4 columns give 8 bars.
	    if(secondMode != -1 && !sameMode && grouped)
	    	totalCount = (seriesCount - 1) * columnCount;
	    String cellValue = "";
	    
	    // initialize arrays
	    barBounds = new int[grouped ? seriesCount * groupCount : selectedIndex + 1][columnCount][3];
	    // New String arrays hold null, so the loop below fills every cell with "" and every bound
	    // with zero before drawing starts.
	    cellTexts = new String[grouped ? seriesCount * groupCount : selectedIndex + 1][columnCount];
	    
	    for(int i = 0;i < (grouped ? seriesCount * groupCount : selectedIndex + 1);i++) {
	    	
	    	for(int j = 0;j < columnCount;j++) {
	    		cellTexts[i][j] = "";
	    		for(int k = 0;k < 3;k++)
	    			barBounds[i][j][k] = 0;
	    	}
	    }
	    
	    // Baseline pixel: each bar spans from here to its value's pixel, upward or downward.
	    int tickSize = axis.getZeroPos();
	    // Mode 3 boxes have a depth of sourceMode pixels, which the layout reserves below.
	    int mode = data.getCachedVariant();
        
        // initialize the legend
        if(grouped)
           data.getLegend().allocatePrimary(columnCount * seriesCount * groupCount);
        else
           data.getLegend().allocateSecondary(columnCount * seriesCount * groupCount);
        
        	// Case 0 places bars side by side, cases 1 and 2 stack them, and any other value draws
        	// nothing.
        	switch(stackMode) {
        	
	    	case 0: {
                // Number of bar slots that must share the full width.
                int barCount = sameMode && !grouped ? data.getElements()[0].getTotalCount() : totalCount;
                
		    	// see if there are any 'second' type bars
		    	if(data.getElements().length > 2) {
		    		// Extra elements whose selected index falls inside the category range do not
		    		// get a slot of their own here, so their bars are removed from the count.
		    		for(int i = 2;i < data.getElements().length;i++)
		    			if(data.getElements()[i].getSelectedIndex() < data.getCategories().length)
		    				barCount -= data.getElements()[i].getTotalCount();
		    	}
                       
                // default bar width and bar spacing
		        barSize = sameMode && !grouped ? data.getElements()[0].getStyleIndex() : styleIndex;
		        // A single series has no spacing between bars.
		        int barSpacingX = seriesCount == 1 ? 0 : sameMode && !grouped ? data.getElements()[0].getGridStyle() : gridStyle;
		        // gap left between the bars
        		int barGap = ((boundsWidth - barSpacingX - (columnCount * barSpacingX)) - (barSize * barCount)) / (barCount + 1);
        		// When the bars do not fit, the gap becomes 0 and the width is shared: width 100
        		// with 8 bars of 20 gives a gap of -6, so the gap is 0 and barSize is 100 / 8 =
        		// 12.
        		if(barGap <= 0) {
        			barGap = 0;
        			barSize = (boundsWidth - ((columnCount + 1) * barGap)) / barCount;
        		}
        		// A negative width is raised to 1 so the box can still be drawn.
        		if(barSize < 0) {
        			barSize = 1;
        		}
        	    // The gap is used as the spacing between bars only in centered layout.
        	    int barSpacing = !centered ? 0 : barGap;
        	    int mode2;
        		// mode2 is the number of series slots taken out of each group by 'second' type
        		// elements. Elements whose selected index reaches the last category share a slot,
        		// so 4 elements with 2 of them at the end give 3 - 1 = 2.
        		if(data.getElements().length <= 2)
       		    	mode2 = 1;
        		else {
       		    	mode2 = data.getElements().length - 1;
        			int l = 0;
        		    for(int i = 0;i < data.getElements().length;i++)
        		    	if(data.getElements()[i].getSelectedIndex() >= data.getCategories().length - 1)
        		    		l++;
        		    if(l >= 1) {
        		    	mode2 -= (l - 1);
        		    	if(data.getSeriesIndex() >= data.getCategories().length - 1)
        		    		mode2--;
        		    }
        		}
        		// Left margin that centers n bar slots in a column: ((width / columns) - (spacing
        		// + size) * n + spacing) / 2. Example: a 100 px column with 3 bars of 20 and no
        		// spacing gives 20. Here n is seriesCount - mode2, seriesCount or the category
        		// count, depending on the mode.
        		int barStart = !sameMode && secondMode != -1 ? (grouped && secondMode != -1 ? ((boundsWidth / columnCount) - ((barSpacing + barSize) * (seriesCount - mode2)) + barSpacing) / 2 : ((boundsWidth / columnCount) - ((barSpacing + barSize) * seriesCount) + barSpacing) / 2) : ((boundsWidth / columnCount) - ((barSpacing + barSize) * data.getCategories().length) + barSpacing) / 2;
        	    // shadow box type: keep the start at least as wide as the box depth
        	    if(mode == 3 && barStart < sourceMode && sameMode) {
	    	           // The margin must cover the box depth, so the bars are narrowed so that
	    	           // columnCount + 1 margins of sourceMode fit in the width.
	    	           barStart = sourceMode;
	    	           barSpacing = 0;
                       barSize = (boundsWidth - ((columnCount + 1) * barStart)) / barCount;
	    	    }
	    	    if(mode == 3 && barStart < sourceMode && sameMode) {
	    	    	barStart = sourceMode;
	    	    	barSpacing = 0;
	    	       barSize = (boundsWidth - ((columnCount + 1) * barStart)) / barCount;
	    	    }
        	    // step through the categories
		    	int j = 0;
		    	// Outer loop over columns (categories), inner loop over series.
		    	for(int i = 0;i < columnCount;i++) {
		    		// xsum2 counts the slots skipped in this column, so later bars shift left to
		    		// close the gap.
		    		int xsum2 = 0;
		    		// Empty cells in this column, used by the extended layout to re-center the
		    		// remaining bars.
		    		int itemCount = missingCounts[i];
		    		int barSlot = 0;
		    		// step through each series
		    		for(int k = 0;k < seriesCount;k++) {
		    			// mode3 becomes 1 when series k is claimed by a 'second' element or is the
		    			// selected series.
		    			int mode3 = 0;
		    			// For grouped data, a null or blank value in either array draws no bar.
		    			// Ungrouped blanks fail to parse instead and are dropped by the catch
		    			// below.
		    			if(grouped && (values[0][k][i] == null || rawValues[0][k][i] == null || values[0][k][i].trim().equals("") || rawValues[0][k][i].trim().equals(""))) {
		    				if(data.isFlagged())
		    					cellTexts[k][i] = null;
		    				// When the empty cell is the selected series in a grouped second mode,
		    				// it still consumes a slot.
		    				if(k == selectedIndex) {
		    	    		    int lastType = 1;
		    					if(secondMode != -1 && grouped)
		    						xsum2++;
		    				}
		    			}
		    			else {
		    		    	// Any parse or drawing exception skips the rest of this bar, including
		    		    	// its legend point and recorded bounds.
		    		    	try {
		    		    		// determine Y data value and bar location in pixels
		    		    		int m = axis.toPixel(Double.valueOf(values[0][k][i]).doubleValue());
		    					for(int l = 1;l < data.getElements().length;l++) {
		    						if(data.getElements()[l] != null) {
		    			       	        int lastType = data.getElements()[l].getSelectedIndex();
		    			       	        // Selected indices past the category list count as the
		    			       	        // last category.
		    			       	        if(lastType >= data.getCategories().length) lastType = data.getCategories().length - 1;
		    			       	        if(lastType == k) mode3 = 1;
		    						}
		    					}
		    					if(k == selectedIndex) mode3 = 1;
		    					int xpos;
		    					// centered bar
		    					if(centered) {
		    						// cumulative bars
		    						if(sameMode && !grouped) {
		    							// grab the index of the last bar
		    							int lastBar = data.getCategories().length - 1;
		    							// collect the number of empty cells
		    							int skipped = data.getElements()[0].missingCounts[i];
		    							if(data.isExtended() && skipped > 0) {
		    								// Each skipped cell moves the bar half a slot to the
		    								// right. Example: with 20 px slots and 2 skipped
		    								// cells, the shift is 20 px.
		    								xpos = boundsX + (((barSize + barSpacing) / 2) * skipped) + ((boundsWidth * i) / columnCount) + ((barSize + barSpacing) * (lastBar - skipped)) + barStart;
		    							}
		    							else {
		    								// All cumulative bars go in the slot of the last
		    								// category.
		    								xpos = boundsX + (((boundsWidth * i) / columnCount)) + ((barSize + barSpacing) * (data.getCategories().length - 1)) + barStart;
		    							}
		    						}
		    						else {
		    					        // Second-type series are drawn elsewhere, so here they
		    					        // only widen the skip count.
		    					        if(secondMode != -1 && grouped && mode3 != 0) {
			    			        	   xsum2++;
			    			        	   continue;
			    			            }
		    							if(data.isExtended() && itemCount > 0) {
		    								// count the empty cells of the 'second' type bars
		    								int xsum = 0;
		    					    	    // xsum counts the empty cells of the selected series
		    					    	    // and of each extra element's series; it is only used
		    					    	    // when getLastType is neither 1 nor 3.
		    					    	    if(data.getLastType() != -1) {
		    					    	    	   String oldV1 = values[0][selectedIndex][i];
		    								       String oldV2 = rawValues[0][selectedIndex][i];
		    								       if(oldV1 == null || oldV2 == null || oldV1.trim().equals("") || oldV2.trim().equals("")) xsum++;
		    								       if(data.getElements().length >= 2) {
		    									      for(int l = 2;l < data.getElements().length;l++) {
		    										      if(data.getElements()[l] == null) continue;
		    			                                  int ln = data.getElements()[l].getSelectedIndex();
		    	            	     				      oldV1 = values[0][ln][i];
		    	                                      oldV2 = rawValues[0][ln][i];
		    		                                  if(oldV1 == null || oldV2 == null || oldV1.trim().equals("") || oldV2.trim().equals("")) xsum++; 
		    									   }
		    								    }
		    								}
		    					    	    int startX = boundsX;
		    					            // Example: boundsX 10, 20 px slots, itemCount 2, xsum
		    					            // 0, column 1 of 4 in 400 px, barSlot 0, barStart 20
		    					            // gives 10 + 20 + 100 + 0 + 20 = 150.
		    					            xpos = boundsX + ((data.getLastType() == 1 || data.getLastType() == 3) ? (((barSize + barSpacing) / 2) * itemCount) : (((barSize + barSpacing) / 2) * (itemCount - xsum))) + ((boundsWidth * i) / columnCount) + ((barSize + barSpacing) * barSlot) + barStart;
		    								barSlot++;
		    							}
		    							else xpos = boundsX + ((boundsWidth * i) / columnCount) + ((barSize + barSpacing) * (k - xsum2)) + barStart;
		    						}
		    					}
		    					// not centered
		    					else {
		    						if(sameMode && !grouped) {
		    							// Without centering, cumulative bars also share the last
		    							// category's slot.
		    							xpos = boundsX + (((boundsWidth * i) / columnCount)) + ((barSize + barSpacing) * (data.getCategories().length - 1)) + barStart;
		    						}
		    						// not same mode 'second' type
		    						else {
		    							if(secondMode != -1 && grouped && mode3 != 0) {
			    			        	   xsum2++;
			    			        	   continue;
			    			            }
		    							xpos = boundsX + ((((boundsWidth * i) / columnCount)) + ((barSize + barSpacing) * (k - xsum2))) + barStart;
		    						}
		    					}
		    			       // The top of the box is the higher of the value pixel and the
		    			       // baseline, so negative bars hang down from the baseline.
		    			       int yposnew = boundsY + (m < tickSize ? m : tickSize);
		    			       // Absolute pixel distance from baseline to value, for example 120
		    			       // and 80 giving 40.
		    			       int sign = m < tickSize ? tickSize - m : -(tickSize - m);
		    			       int flag = 0;
		    			       int c;
		    			       // Detailed data is colored per series, with a single plain series
		    			       // using the first color; other data is colored per column. Color
		    			       // indices wrap at 30.
		    			       if(data.isDetailed()) {
		    			    	  // single series
		    			    	  if(seriesCount == 1 && grouped && secondMode == -1) {
		    			    		  c = 0;
		    			    		  g.setColor(new Color(colors[0]));
		    			    	  }
		    			    	  else {
		    			    	      c = k;
		    			    	      g.setColor(new Color(colors[k % 30]));
		    			    	  }
		    			       }
		    			       else {
		    			    	   c = i;
		    			    	   g.setColor(new Color(colors[i % 30]));
		    			       }
		    			       // check if 'second' bar exists
		    			       if(!sameMode && chartType == secondMode) {
		    			    	   c = 0;
		    			    	   g.setColor(new Color(colors[0]));
		    			       }
		    			       // check if custom color defined
		    			       for(int l = 0;l < data.getStyle().getSize();l++) {
		    			    	   if(data.getStyle().getName(l).equals("")) continue;
		    			    	   data.setPrimaryIndex(k);
		    				       data.setLabelIndex(i);
		    			   	       caption = LegendFormatter.formatNonEmpty(data,data.getStyle().getName(l),"String");
		    			   	       if(caption.equals("true")) g.setColor(new Color(Integer.parseInt(data.getStyle().getValue(l))));
		    			       }
		    			       // update settings
		    			       palette[i % 30] = g.getColor().getRGB();
		    			       // draw the box
		    			       GraphicsDrawer.drawBoxShaded(g,xpos,yposnew,barSize,sign,mode,sourceMode,extraStyle,c,borderStyle,fillStyle,true,showHandles,highlightedIndex,zoom);
		    			       // position of the legend entry
		    			       int labelX;
		    			       int labelY;
		    			       // With a visible legend, the label sits halfway along the bar,
		    			       // above or below the value pixel by sign's sign. Otherwise it sits
		    			       // at the bar's end, lifted by the box depth for positive mode 3
		    			       // bars.
		    			       if(data.getLegend().getPosition() == ChartStyle.VISIBLE) {
		    			        labelX = xpos + barSize / 2;
		    			        labelY = boundsY + m + (Double.valueOf(rawValues[0][k][i]).doubleValue() > 0 ? sign / 2 : -sign / 2);
		    			       }
		    			       else {
		    			    	  labelX = xpos + barSize / 2;
		    			    	  labelY = mode == 3 ? (Double.valueOf(rawValues[0][k][i]).doubleValue() > 0 ? boundsY + m - sourceMode : boundsY + m) : boundsY + m;
		    			       }
		    			       // update the legend
		    			       if(grouped) {
		    			    	  // Percent text: for multi-series detailed data, the cell's share
		    			    	  // of the column's positive sum; otherwise the first series over
		    			    	  // totals[0]. Example: 25 of 200 gives 12.5.
		    			    	  cellValue = seriesCount != 1 && data.isDetailed() ? Double.toString(DecimalMath.divide(Double.valueOf(rawValues[0][k][i]).doubleValue() * 100.0,positiveSums[i])) : Double.toString(DecimalMath.divide(Double.valueOf(rawValues[0][0][i]).doubleValue() * 100.0,totals[0]));
		    			    	  data.getLegend().addPrimaryTextPoint(labelX,labelY,i,k,rawValues[0][k][i],cellValue,grouped);
		    			       }
		    			       else
		    			    	  data.getLegend().addSecondaryPoint(labelX,labelY,i,data.getSeriesIndex(),rawValues[0][selectedIndex][i],grouped);
		
		    			      // update the bar bounds
		    			      barBounds[grouped ? k : selectedIndex][i][0] = xpos;
		    			      // These bounds are what drawDetailed later turns into cells.
		    			      barBounds[grouped ? k : selectedIndex][i][1] = yposnew;
		    			      barBounds[grouped ? k : selectedIndex][i][2] = sign;
		    			      // store the label value
		    			      if(data.isFlagged()) {
		    			     	  // if legend entries exist, then store the percent value
		    			          String valueText = data.getLegend().getMode() != 0 && grouped
		    				         ? TextRenderer.trim(Double.valueOf(cellValue).doubleValue())
		    			             : TextRenderer.trim(Double.valueOf(rawValues[0][grouped ? k : selectedIndex][i]).doubleValue());
		    			    	  // If formatting throws, the plain trimmed number is kept as the
		    			    	  // label. Grouped data with a non-zero legend mode stores the
		    			    	  // percent instead of the raw value.
		    			    	  try {
		    			    		  data.setActive(grouped);
		    			    		  data.setPrimaryIndex(grouped ? k : selectedIndex);
		    			    		  data.setLabelIndex(i);
		    			    		  cellTexts[grouped ? k : selectedIndex][i] = LegendFormatter.format(LegendFormatter.formatWith(data,valueText,data.getSubtitle(),"NUMBER"),data.getTitle());
		    			    	  }
		    			    	  catch(Exception e) {
		                              // store the cell text
		    				   	      cellTexts[grouped ? k : selectedIndex][i] = valueText;
		    			    	  }
		    			       }
		    			       j++;
		    				}
		    		    	catch(Exception e) {
	
		    		    	}
		    			}
		    		}
		    	}
		    	// next series
		        data.setDefaults(palette);
		    	break;
	    	}
	    	// Each column holds groupCount stacks side by side, and the series are stacked within
	    	// each stack.
	    	case 1: case 2: {
				barSize = styleIndex;
		        // Total width needed for all stacks at the configured bar width.
		        int surface = barSize * columnCount * groupCount;
	    		// If all bars do not fit, the bars of each column share its width equally.
	    		if(boundsWidth - surface < 0) {
	    			int offset = 0;
	    			// Stacks share the width evenly: 100 px for 4 columns by 2 groups gives 12 px
	    			// bars.
	    			barSize = boundsWidth / (columnCount * groupCount);
	    			if(barSize < 0) {
	    				barSize = 1;
	    			}
	    		}
	    		// calculate starting point
	    		int barOffset = groupCount > 1 ? ((boundsWidth / columnCount) - (barSize * groupCount)) / 2 : ((boundsWidth / columnCount) - barSize) / 2;
	    		// initialize arrays
	    		int[][] bottomSerie = new int[groupCount][columnCount];
	    		// Series indices of positive and of negative values for each stack, filled from
	    		// the top slot downward in descending series order.
	    		int[][][] serieOrderPositive = new int[groupCount][seriesCount][columnCount];
	    		int[][][] serieOrderNegative = new int[groupCount][seriesCount][columnCount];
	    		int negativeRunningCount = 0;
	    		int positiveRunningCount = 0;
	    		// Because k runs downward, these end up holding the lowest series index with a
	    		// positive or a negative value.
	    		int[][] lastPositiveItem = new int[groupCount][columnCount];
	    		int[][] lastNegativeItem = new int[groupCount][columnCount];
	    		// step through data on first pass looking for positive and negative spanning
	    		for(int i = 0;i < columnCount;i++) {
	    			// First pass finds bottomSerie, the series with the largest positive value,
	    			// compared against series 0 as the starting candidate; it also builds the sign
	    			// orders used to place labels.
	    			for(int m = groupCount - 1;m >= 0;m--) {
	    				bottomSerie[m][i] = 0;
	    				positiveRunningCount = seriesCount - 1;
	    				negativeRunningCount = seriesCount - 1;
	    				for(int k = seriesCount - 1;k >= 0;k--) {
	    					// find the largest positive item and first negative item in the stack
	    					if(rawValues[m][k][i] == null || values[m][k][i] == null || values[m][k][i].trim().equals("") || rawValues[m][k][i].trim().equals("") || Double.valueOf(rawValues[m][k][i]).doubleValue() == 0 || Double.valueOf(values[m][k][i]).doubleValue() == 0) continue;
	    					if(grouped && secondMode != -1 && k == selectedIndex) continue;
	    					// see if we found a larger item
	    					if((values[m][bottomSerie[m][i]][i] == null || values[m][bottomSerie[m][i]][i].trim().equals("") || Double.valueOf(values[m][k][i]) > Double.valueOf(values[m][bottomSerie[m][i]][i])) && rawValues[m][k][i] != null) {
	    						if(Double.valueOf(values[m][k][i]).doubleValue() > 0) {
	    			       		   // copy serie index into array
	    						   bottomSerie[m][i] = k;
	    						}
	    					}
	    					// chase down and collect the positive and negative serie order within the data set
	    					if(Double.valueOf(rawValues[m][k][i]) >= 0) {
	    			           serieOrderPositive[m][positiveRunningCount][i] = k;
	    					   positiveRunningCount--;
	    					   lastPositiveItem[m][i] = k;
	    					}
	    					else {
	    					   serieOrderNegative[m][negativeRunningCount][i] = k;
	    					   negativeRunningCount--;
	    					   lastNegativeItem[m][i] = k;
	    				    }
	    				}
	    			}
	    		}
	    		// second pass, draw the data
	    		for(int i = 0;i < columnCount;i++) {
	    			// flip the position of the color bars
	    			int j = seriesCount * groupCount;
	    			for(int m = groupCount - 1;m >= 0;m--) {
	    				positiveRunningCount = seriesCount - 1;
	    				negativeRunningCount = seriesCount - 1;
	    				int runningCount = 0;
	    				for(int k = seriesCount - 1;k >= 0;k--) {
	    					try {
	    						j--;
	    						// step down through the series and draw bars
	    						if(rawValues[m][k][i] == null || Double.valueOf(rawValues[m][k][i]).doubleValue() == 0 || values[m][k][i] == null || Double.valueOf(values[m][k][i]).doubleValue() == 0 || values[m][k][i].trim().equals("") || rawValues[m][k][i].trim().equals("")) {
	    							if(data.isFlagged()) cellTexts[k][i] = null;
	    							runningCount++;
	    							continue;
	    						}
	    						// The selected series in a grouped second mode is not stacked.
	    						if(grouped && secondMode != -1 && k == selectedIndex) continue;
	    						// determine Y data value and bar location in pixels
	    						int mode1 = axis.toPixel(Double.valueOf(values[m][k][i]).doubleValue());
	    						// A single column centers all stacks across the full width;
	    						// otherwise a stack starts at its column, plus m bar widths, plus
	    						// barOffset.
	    						int xsum3 = columnCount == 1 ? boundsX + ((boundsWidth - (barSize * groupCount)) / 2) + m * barSize : boundsX + ((boundsWidth * i) / columnCount) + m * barSize + barOffset;
	    						int yOffset = mode1 < tickSize ? mode1 : tickSize;
	    						int sign = mode1 < tickSize ? tickSize - mode1 : -(tickSize - mode1);
	    						int yposnew;
	    						// get position to place percent text
	    						if(Double.valueOf(rawValues[m][k][i]) >= 0) {
	    							// The lowest positive series labels halfway between its value
	    							// pixel and the baseline. Any other series labels halfway
	    							// between the pixels of the series at the current and next
	    							// slot of the positive order; the negative branch mirrors
	    							// this.
	    							yposnew = lastPositiveItem[m][i] == k ? boundsY + ((axis.toPixel(Double.valueOf(values[m][k][i]).doubleValue()) + tickSize) / 2) : boundsY + ((axis.toPixel(Double.valueOf(values[m][serieOrderPositive[m][positiveRunningCount][i]][i]).doubleValue()) + axis.toPixel(Double.valueOf(values[m][serieOrderPositive[m][positiveRunningCount - 1][i]][i]).doubleValue())) / 2);
	    							positiveRunningCount--;
	    						}
	    						else {
	    							yposnew = lastNegativeItem[m][i] == k ? boundsY + ((axis.toPixel(Double.valueOf(values[m][k][i]).doubleValue()) + tickSize) / 2) : boundsY + ((axis.toPixel(Double.valueOf(values[m][serieOrderNegative[m][negativeRunningCount][i]][i]).doubleValue()) + axis.toPixel(Double.valueOf(values[m][serieOrderNegative[m][negativeRunningCount - 1][i]][i]).doubleValue())) / 2);
	    							negativeRunningCount--;
	    						}
	
	    						// draw the bar
	    						int colorFlag = 0;
	    						int c;
	    						// A single plain series is colored per column; otherwise each
	    						// series keeps its own color.
	    						if(seriesCount == 1 && grouped && secondMode == -1) {
	    							c = i;
	    							g.setColor(new Color(colors[i % 30]));
	    						}
	    						else {
	    							c = k;
	    							g.setColor(new Color(colors[k % 30]));
	    						}
	    						// check if custom color defined
	    						for(int l = 0;l < data.getStyle().getSize();l++) {
	    							if(data.getStyle().getName(l).equals("")) continue;
	    							data.setPrimaryIndex(k);
	    							data.setLabelIndex(i);
	    							caption = LegendFormatter.formatNonEmpty(data,data.getStyle().getName(l),"String");
	    							if(caption.equals("true")) g.setColor(new Color(Integer.parseInt(data.getStyle().getValue(l))));
	    						}
	    						palette[i % 30] = g.getColor().getRGB();
	    						// Only the bottomSerie bar is drawn with the flag set to true.
	    						GraphicsDrawer.drawBoxShaded(g,xsum3,yOffset + boundsY,barSize,sign,mode,sourceMode,extraStyle,c,borderStyle,fillStyle,k == bottomSerie[m][i] ? true : false,showHandles,highlightedIndex,zoom);
	    						// display the totals on top of each stack if enabled
	    						if(cumulative && k == seriesCount - 1 - runningCount && stackMode == 1) {
	    							g.setColor(pointColor);
	    							g.setFont(new Font(dataFormat,pointSize,pointStyle));
	    							int ypos = yOffset + boundsY;
	    							String f = LegendFormatter.format(Double.toString(positiveSums[i]),pointLabel);
	    							int stringWidth = g.getFontMetrics().stringWidth(f);
	    							int textX = xsum3;
	    							// center the text over the bar
	    							if(stringWidth > barSize)
	    								textX = xsum3 - ((stringWidth - barSize) / 2);
	    							else if(stringWidth < barSize)
	    								textX = xsum3 + ((barSize - stringWidth) / 2);
	    							// The text is lifted above the bar by pointStyle plus 4 px, or
	    							// by pointStyle plus the box depth and 2 px in mode 3.
	    							TextRenderer.drawScaledWrappedText(g,f,textX,ypos - (pointStyle + (mode == 3 ? sourceMode + 2 : 4)),stringWidth,pointStyle,1,0,showHandles,highlightedIndex,zoom);
	    						}
	    						// update the legend
	    						String valueAsString = Double.toString(DecimalMath.divide(Double.valueOf(rawValues[m][k][i]).doubleValue() * 100.0,positiveSums[i]));
	    						data.getLegend().addPrimaryIndexedPoint(xsum3 + barSize / 2,yposnew,i,k,m,rawValues[m][k][i],valueAsString,grouped);
	    						// update the bar bounds
	    						barBounds[j][i][0] = xsum3;
	    						barBounds[j][i][1] = yOffset + boundsY;
	    						barBounds[j][i][2] = sign;
	    						// if legend entries exist, then store the percent value
	    						String cellText = data.getLegend().getMode() == 0 ? TextRenderer.trim(Double.valueOf(rawValues[m][k][i]).doubleValue()) : TextRenderer.trim(Double.valueOf(valueAsString).doubleValue());
	    						try {
	    							data.setActive(grouped);
	    							data.setSpacing(m);
	    							data.setPrimaryIndex(k);
	    							data.setLabelIndex(i);
	    							cellTexts[j][i] = LegendFormatter.format(LegendFormatter.formatWith(data,cellText,data.getSubtitle(),"NUMBER"),data.getTitle());
	    						}
	    						catch(Exception e) {
	    							// store the cell text
	    							cellTexts[k][i] = cellText;
	    						}
	    					}
	    					catch(Exception e) {
	
	    					}
	    				}
	    			}
	    		}
	    		// if outline enabled then draw the lines
	    		int lineCount = 0;
	    		int lineX = 0;
	    		int lineY = 0;
	            int groupIndex = 0;
	    		// Outline lines join the bar tops of neighboring columns for each series, but only
	    		// for a single group spanning several columns.
	    		if(groupCount == 1 && columnCount > 1 && outlined) {
	    			// Baseline pixel for columns without a recorded bar.
	    			int zeroPixel = axis.toPixel(0.0);
	    			int baseY = boundsY + (zeroPixel < tickSize ? zeroPixel : tickSize);
	    			int prevYValues[] = new int[columnCount];
	    			for(int i = 0;i < columnCount;i++)
	    				prevYValues[i] = baseY;
	    			for(int k = 0;k < seriesCount;k++) {
	    				for(int i = 0;i < columnCount - 1;i++) {
	    					int x1;
	    					int y1;
	    					// check if first bar height previously defined
	    			        if(barBounds[k][i][0] > 0) {
	    						x1 = barBounds[k][i][0] + barSize;
	    						y1 = barBounds[k][i][1];
	    					}
	    					else {
	    						x1 = boundsX + (((boundsWidth * i)) / columnCount) + barOffset + barSize;
	    						y1 = prevYValues[i];
	    					}
	    					int x2;
	    					int y2;
	    					// check if second bar height is defined
	    					if(barBounds[k][i + 1][0] > 0) {
	    						// The line ends at the next bar's top left corner, or at the
	    						// computed column edge when no bar was recorded there.
	    						x2 = barBounds[k][i + 1][0];
	    						y2 = barBounds[k][i + 1][1];
	    					}
	    					else {
	    						x2 = boundsX + ((boundsWidth * (i + 1)) / columnCount) + barOffset;
	    						y2 = prevYValues[i + 1];
	    					}
							// store previous y values
							prevYValues[i] = y1;
							prevYValues[i + 1] = y2;
			                // The line uses the series color when getOffset() is 0, and the
			                // background color otherwise.
			                Color c1; if(this.getOffset() == 0) c1 = new Color(colors[k % 30]); else c1 = this.getBackgroundColor();
			    			GraphicsDrawer.drawColoredLine(g,x1,y1,x2,y2,borderWidth,barWidth,c1,showHandles,highlightedIndex,zoom);
	    				}
	    			}
	    		}
	    		break;
	    	}
	    	default:
	    		break;
	    }

	}
	
	/**
	 * Turns each bar recorded by the last draw into a cell rectangle on a ChartGraphics device,
	 * and returns at once for any other Graphics. showHandles and highlightedIndex shift x and y
	 * before scaling. Example: x 150, y 40, height 60, barSize 20, zero shifts, zoom 2 gives a
	 * rectangle of (300, 80, 40, 120).
	 */
	public final void drawDetailed(Graphics g,int showHandles,int highlightedIndex,double zoom,ReportNode compiledExpr,boolean drawText) {
		if(!(g instanceof ChartGraphics)) return;
		int i = 0;
		int j = 0;
		int xoff = 0;
		int yoff = 0;
		int xsum2 = 0;
		String cellText = "";
		String s = "";
		ChartGraphics cg = (ChartGraphics)g;
		// draw detail bounds onto device
		if(barBounds != null) {
			for(i = 0;i < barBounds.length;i++) {
			   // Null rows are skipped.
			   if(barBounds[i] == null) continue;
			   for(j = 0;j < barBounds[i].length;j++) {
				   xoff = barBounds[i][j][0] + showHandles;
				   yoff = barBounds[i][j][1] + highlightedIndex;
				   xsum2 = barBounds[i][j][2];
				   if(compiledExpr != null) {
					   data.setPrimaryIndex(i);
					   data.setLabelIndex(j);
					   // The expression is evaluated per cell with the cell's series and column
					   // set on the data first; without an expression the text stays "".
					   s = ChartExpressions.evaluateChartCell(data.getViewer().currentReport,data,compiledExpr,"String");
				   }
				   // When drawText is false, the label passed to drawCell stays "".
				   if(drawText) cellText = cellTexts[i][j];
				   cg.drawCell(new Rectangle2D.Double(xoff * zoom,yoff * zoom,barSize * zoom,xsum2 * zoom).getBounds2D(),s,cellText);
			   }
			}
		}
	}
}
