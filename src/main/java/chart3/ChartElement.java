/*
 * Holds the geometry, styling, data tables and helper objects of one chart, and draws that chart
 * onto a Graphics context. An integer chart-type code decides which graph objects fill slot 0
 * (primary) and slot 1 (optional secondary) of the elements array; createElement builds them and
 * carries the style settings of the graph that held the slot before. Raw rows of String arrays are
 * pivoted through PivotTable into labels, categories, units and a three-level string table, with
 * built-in sample rows used when no data is present. A draw pass runs layoutElement and
 * computeDrawBounds to size the legend and plot areas, then paints background, axes, series,
 * graphs, legends, grid lines and border in a fixed order. setElements must supply the helper
 * objects before setChartType, draw or clone, because all of them dereference those objects.
 */
package chart3;

import app.expr.api.DebugLog;
import app.expr.node.ReportNode;
import app.report.ChartItem;
import app.util.GraphicsDrawer;
import app.util.PivotTable;
import app.util.ScaleTable;
import chart4.BarChart;
import chart4.BarRenderer;
import chart4.ColumnChart;
import chart4.ColumnChart2;
import chart4.CandleChart;
import chart4.ContourPlot;
import chart4.ContourPlot2;
import chart4.CurvePlot;
import chart4.DotPlot;
import chart4.ExponentialGraph;
import chart4.FunctionPlot;
import chart4.FunnelGraph;
import chart4.Graph;
import chart4.GridPlot;
import chart4.LabeledPointPlot;
import chart4.LineChart;
import chart4.LineGraph;
import chart4.PieChart;
import chart4.PieChart2;
import chart4.RadialChart;
import chart4.RangeSeriesChart;
import hatch.GraphicsShapes;
import hatch.ShapeFactory;
import com.syroria.report.preview.UbiViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This class provides function that manage a chart and draw one on the base of 
 * data. The chart consists of several elements, such as the axis, element, label
 * etc.. which are managed by respective classes.
 */

public class ChartElement implements Cloneable
{
	/**
	 * Origin in unscaled units; draw multiplies it by the scale factor and adds the parent origin
	 * each time it paints.
	 */
	private int      x;
	private int      y;
	private int      boxWidth;
	private int      boxHeight;
	/**
	 * Variant code; the value 3 adds the margin to the top offset in layoutElement and selects the
	 * shadowed series drawing in draw for every type except 9.
	 */
	private int      variant;
	private int      chartType;
	/**
	 * Type of the secondary graph in elements[1]; -1 means there is none, and setChartType resets
	 * it to -1 whenever the new type cannot keep a secondary graph.
	 */
	private int      lastType;
	private boolean  highlighted;
	private boolean  visible = true;
	private int      lineWidth;
	private Color    borderColor;
	private int      labelSize;
	/**
	 * Fixed 30-slot array; the constructor copies the caller's values into the front of it, so a
	 * longer input array throws.
	 */
	private int[]    values = new int[30];
	private Color    lineColor;
	private int      margin;

	private boolean       hidden;
	private boolean       outlined;
	private boolean       flagged;
	private String        title;
	private String        subtitle;
	private boolean       active;
	/**
	 * Index passed in at construction; draw compares it with the category count and clamps
	 * currentIndex, not this field, when it is out of range.
	 */
	private int           seriesIndex;
	private int           primaryIndex;
	private int           spacing;
	private int           labelIndex;
	private boolean       enabled;
	private String[]      labels;
	private String[]      categories;
	/**
	 * Values produced by the PivotTable calls in the load methods; draw treats a null or empty
	 * table as "no data" and falls back to sample rows.
	 */
	private String[][][]  dataTable;
	private String[][][]  extraTable;
	/**
	 * Group keys from the last load or setTables; when there are two or more, setChartType refuses
	 * a fixed set of target types.
	 */
	private String[]      units;
	private LabelList     style;
	private ChartTitle    axis;

	private Grid          series;
	private DataLabel     legend;
	private CategoryLabel marker;
	private AxisController       decoration;
	/**
	 * Slot 0 holds the primary graph and slot 1 the secondary graph or null; slots past index 1
	 * are dropped by trimElements.
	 */
	private Graph[]      elements;
	private HLineController       grid;
	private VLineController      trend;
	private Rectangle     labelBounds;
	private Rectangle     elementBounds;
	private Rectangle     drawBounds;
	/**
	 * Transient, so Java serialization does not keep it; it selects the detailed sample data set
	 * and enables extra legend and marker drawing.
	 */
	private transient  boolean detailed = false;
	/**
	 * Transient and never set to true in this class, so the check in setChartType always reaches
	 * loadDefaultData.
	 */
	private transient  boolean loaded = false;
	private int currentIndex;
	private Legend labelRenderer;
	/**
	 * Separate copy of the constructor values, changed only through setDefaults, which copies the
	 * first 15 entries.
	 */
	private int[] defaults = new int[30];
	private String caption;
	private int gapX;
	private int gapY;
	private Color backgroundColor;
	private Color accentColor;
	/**
	 * Secondary type and index as they were just before setChartType dropped the secondary graph.
	 */
	private int savedType;
	private int savedIndex;
	/**
	 * Last variant requested through setVariant, kept even when setVariant refuses to change the
	 * active variant.
	 */
	private int cachedVariant;
	/**
	 * Screen rectangle of the whole chart, recomputed at the start of every draw and used for the
	 * background fill and the border.
	 */
	private Rectangle  frame;
	/**
	 * Range bounds passed to the PivotTable aggregate, stacked and header pivots.
	 */
	private int rangeStart = 0;
	private int rangeEnd = 0;
	private boolean extended;
	private UbiViewer viewer = null;
	private ChartItem listener;
 
	/**
	 * Shorter constructor that fills the remaining settings with ChartStyle defaults, a yellow
	 * accent colour, an empty 0..0 range, visible set to false and extended set to false.
	 */
	public ChartElement(int x, int y, int width, int height, int variant, int type, 
		int last, int index, boolean highlighted, int lineWidth, Color borderColor,
		int fontSize, int[] values, Color lineColor, 
		boolean hidden, boolean outlined, int margin, boolean flagged, 
		String title, String subtitle, boolean enabled)
    {
		this(x, y, width, height, variant, type, last, index, highlighted, false, lineWidth, 
		borderColor, fontSize, values, lineColor,  
		hidden, outlined, margin, flagged, title, subtitle, enabled, ChartStyle.FONT_NAME,
		ChartStyle.OFFSET, ChartStyle.FONT_SIZE, ChartStyle.LABEL_COLOR,
		Color.yellow, 0, 0, false);
	}
    
	/**
	 * Stores all settings; the helper objects and graphs are still null until setElements is
	 * called.
	 */
	public ChartElement(int x, int y, int width, int height, int cols, int type, 
		int last, int index, boolean highlighted, boolean visible, int lineWidth, Color borderColor,
		int fontSize, int[] values, Color lineColor, 
		boolean hidden, boolean outlined, int margin, boolean flagged, 
		String title, String subtitle, boolean enabled,
		String caption, int gapX, int gapY, Color backgroundColor, Color accentColor,
		int start, int end, boolean extended)
	{
		this.x            = x;
		this.y            = y;
		this.boxWidth     = width;
		this.boxHeight    = height;
		this.variant      = cols;
		this.chartType    = type;
		this.lastType     = last;
		this.seriesIndex  = index;
		this.highlighted = highlighted;
		this.lineWidth    = lineWidth;
		this.borderColor  = borderColor;
		labelSize     = fontSize;
		this.visible = visible;
		// The current index starts equal to the series index; draw can later clamp it to the last
		// category.
		currentIndex = index;
		
		// Copies element by element into the fixed 30-slot array, so the caller's array is not
		// kept and may hold at most 30 entries.
		for (int i = 0; i < values.length; i++) {
			this.values[i] = values[i];
		}
		this.lineColor    = lineColor;
		this.hidden = hidden;
		this.outlined = outlined;
		this.margin = margin;
		this.flagged = flagged;
		this.title = title;
		this.subtitle = subtitle;
		this.enabled = enabled;
		// Each instance starts with its own empty label list; clone gives the copy a separate
		// clone of it.
		style = new LabelList();
		
		// The same input values fill the defaults array, a second array that changes independently
		// of values.
		for (int i = 0; i < values.length; i++) {
			defaults[i] = values[i];
		}
		this.caption = caption;
		this.gapX = gapX;
		this.gapY = gapY;
		this.backgroundColor = backgroundColor;
		this.accentColor = accentColor;
		// The cached variant starts equal to the active variant, so both agree until setVariant
		// refuses a change.
		this.cachedVariant = cols;
		this.rangeStart = start;
		this.rangeEnd = end;
		this.extended = extended;
	}

	/**
	 * Wires the graphs and helper objects that layout, drawing, type changes and cloning all
	 * dereference; nothing here rebinds them to this instance, so the caller passes objects
	 * already built for it.
	 */
	public final void setElements(Graph[] elements, AxisController decoration, 
		ChartTitle axis, DataLabel legend, CategoryLabel marker, Grid series, Legend label,
		HLineController grid, VLineController trend)
    {
		this.elements = elements;
		this.decoration = decoration;
		this.axis = axis;
		this.legend = legend;
		this.marker = marker;
		this.series = series;
		this.labelRenderer = label;
		this.grid = grid;
		this.trend = trend;
    }
	
	public final void setViewer(UbiViewer viewer) 
	{ this.viewer = viewer; }
	
	public final UbiViewer getViewer()
	{ return viewer; }
	
	public final int getOriginX()
	{ return x; }
	
	public final int getOriginY()	
	{ return y; }
	
	public final int getBoxWidth()
	{ return boxWidth; }

	public final int getBoxHeight()
	{ return boxHeight; }

	public final int getCachedVariant()
	{ return cachedVariant; }

	public final void setCachedVariant(int variant)
	{ cachedVariant = variant; }

	/**
	 * Records the request in cachedVariant first, so a refused change is still remembered and can
	 * be read back.
	 */
	public final void setVariant(int variant)
	{ 
		cachedVariant = variant;
		// For types 8, 9, 17 and 18 the variant 3 is refused and the active variant stays as it
		// was; every other combination is applied.
		if (((chartType == 8) 
		   || (chartType == 9)
		   || (chartType == 17) 
		   || (chartType == 18)) && (variant == 3))
		{
			return;
		}
		
		this.variant = variant; 
	}
	
	public final int getVariant()
	{ return variant; }


	public final void setActive(boolean active)
	{ this.active = active; }

	public final void setPrimaryIndex(int index)
	{ primaryIndex = index; }

	public final void setSpacing(int spacing)
	{ this.spacing = spacing; }

	public final void setLabelIndex(int index)
	{ labelIndex = index; }

	
	public final boolean isEnabled()
	{ return enabled; }
	
	public final int getSpacing()
	{ return spacing; }

	public final int getPrimaryIndex()
	{ return primaryIndex; }
	
	public final int getLabelIndex()
	{ return labelIndex; }
	
	public final String getTitle()
	{ return title; }
	
	public final String getSubtitle()
	{ return subtitle; }
	
	public final String getCaption()
	{ return caption; }
	
	public final int getGapX()
	{ return gapX; }
	
	public final int getGapY()
	{ return gapY; }
	
	public final Color getBackgroundColor()
	{ return backgroundColor; }
	
	/**
	 * Returns a new array each call; with no background colour set the result is white, 255, 255,
	 * 255.
	 */
	public final int[] backgroundRgb()
	{
		int[] rgb = {255, 255, 255};
		if (backgroundColor != null) {
			rgb[0] = backgroundColor.getRed();
			rgb[1] = backgroundColor.getGreen();
			rgb[2] = backgroundColor.getBlue();
		}
		
		return rgb;
	}
	
	public final Color getAccentColor()
	{ return accentColor; }
	
	/**
	 * Same pattern as backgroundRgb: a fresh array, white when no accent colour is set.
	 */
	public final int[] accentRgb()
	{
		int[] rgb = {255, 255, 255};
		if (accentColor != null) {
			rgb[0] = accentColor.getRed();
			rgb[1] = accentColor.getGreen();
			rgb[2] = accentColor.getBlue();
		}
		
		return rgb;
	}
	
	public final int getRangeStart()
	{ return rangeStart; }
	
	public final int getRangeEnd()
	{ return rangeEnd; }

	/**
	 * Switches the primary graph type and decides whether the secondary graph survives, rebuilding
	 * both slots through copyElement so style settings carry over from the old graphs.
	 */
	public final void setChartType(int newType)
    {
		// With two or more group keys loaded, the listed types are refused and the call returns
		// with nothing changed.
		if (units != null && units.length > 1) {
			if ((newType == 4) 
			  || (newType == 21) 
			  || (newType == 5) 
			  || (newType == 8) 
			  || (newType == 9) 
			  || (newType == 6) 
			  || (newType == 16) 
			  || (newType == 17) 
			  || (newType == 18)) {
				return;
			}
		}
		
		// Asking for the current type is a no-op, so graphs and data are not rebuilt.
		if (chartType == newType) {
			return;
		}
		
		// Types -1 and 0 are both mapped to 1 and clear all secondary state; a fresh two-slot
		// array with a bar graph in slot 0 becomes the style source that copyElement reads below.
		if ((newType == -1) || (newType == 0)) {
			newType = 1;
			lastType = -1;
			seriesIndex = -1;
			currentIndex = -1;
			elements = new Graph[2];
			elements[0] = createBar(newType);
			elements[1] = null;
			// Drops the axes beyond the primary set, matching the removed secondary graph.
			getDecoration().trimAxes();
		}
		
		// chartType has not been updated yet at this point, so setVariant checks the old type, not
		// newType.
		if (((newType == 8) 
		  || (newType == 9) 
		  || (newType == 17) 
		  || (newType == 18)) && (variant == 3)){
			setCachedVariant(variant);
			setVariant(variant);
		}
		
		// only these combinations keep the secondary element
		if ((newType != 9) && (newType != 6) && (newType != 16) && (newType != 2)
		  && (newType != 8) && (newType != 17) && (newType != 10) && (newType != 11)
		  && (newType != 12) && (newType != 13) && (newType != 14) && (newType != 15)
		  && (newType != 18) && (newType != 19) && (newType != 20)
		  && (lastType != 20) && (lastType != 19) && (lastType != 18) && (lastType != 6)
		  && (lastType != 2)  && (lastType != 16) && (lastType != 8)  && (lastType != 17)
		  && (lastType != 10) && (lastType != 11) && (lastType != 12) && (lastType != 13)
		  && (lastType != 14) && (lastType != 15)
		  &&  ((newType == 7) || (lastType != 7))
		  &&  ((newType != 7) || (lastType == 7))
		  &&  ((newType == 9) || (lastType != 9))
		  &&  ((newType != 9) || (lastType == 9))) {
			
			// Reached when neither type falls in the excluded sets and types 7 and 9 are either on
			// both sides or on neither; for example newType 3 with lastType 1 keeps a line graph
			// over a bar graph.
			chartType = newType;
			elements[0] = copyElement(chartType, true);
			// When lastType is -1, createElement has no matching case and returns null, so the
			// secondary slot is cleared.
			elements[1] = copyElement(lastType, false);
		}
		else {
			// Single-graph path: the primary is rebuilt, the secondary dropped, and the old
			// secondary type and index are saved before being reset to -1.
			chartType = newType;
			elements[0] = copyElement(chartType, true);
			elements[1] = null;

			// Cuts the array back to two slots, so any extra slots held before are discarded.
			trimElements();
			decoration.trimAxes();
			// Saved before the reset on the next lines, which would otherwise lose the previous
			// secondary type and index.
			savedType = lastType;
			savedIndex = currentIndex;
			lastType = -1;
			seriesIndex = -1;
			currentIndex = -1;
		 }

		// Reloads sample rows shaped for the new type, since each type pivots its rows differently
		// in loadData.
		if (!loaded) {
			loadDefaultData();
		}
	}
	
	public final int getChartType()
	{ return chartType; }
	
	public final int getLastType()
	{ return lastType; }
	
	/**
	 * Copies the first two slots into a new array; the current array needs at least two entries or
	 * this throws.
	 */
	public final void trimElements() 
    {
		Graph[] trimmed = new Graph[2];
		for (int i = 0; i < 2; i++) {
			trimmed[i] = elements[i];
		}
		
		this.elements = trimmed;
    }
	
	public final int getCurrentIndex()
	{ return currentIndex; }
	
	public final int getSeriesIndex()
	{ return seriesIndex; }
	
	public final boolean isHighlighted()
	{ return highlighted; }
	
	public final boolean isVisible()
	{ return visible; }
	
	public final int getLineWidth()
	{ return lineWidth; }
	
	public final Color getBorderColor()
	{ return borderColor; }
	
	/**
	 * Unlike the other colour helpers, the fallback when no border colour is set is black, 0, 0,
	 * 0.
	 */
	public final int[] borderRgb()
	{
		int[] rgb = {0, 0, 0};
		if (borderColor != null) {
			rgb[0] = borderColor.getRed();
			rgb[1] = borderColor.getGreen();
			rgb[2] = borderColor.getBlue();
		}
		
		return rgb;
	}
	
	public final int getLabelSize()
	{ return labelSize; }
	
	public final int[] getValues()
	{ return values; }
	
	public final Color getLineColor()
	{ return lineColor; }

	/**
	 * Fresh array on every call, white when no line colour is set.
	 */
	public final int[] lineRgb()
	{
		int[] rgb = {255, 255, 255};
		if (lineColor != null) {
			rgb[0] = lineColor.getRed();
			rgb[1] = lineColor.getGreen();
			rgb[2] = lineColor.getBlue();
		}

		return rgb;
	}

	public final boolean isHidden()
	{ return hidden; }

	public final boolean isOutlined()
	{ return outlined; }

	public final int getMargin()
	{ return margin; }

	public final boolean isFlagged()
	{ return flagged; }

	public final LabelList getStyle()
	{ return style; }

	public final void setStyle(LabelList style)
	{ this.style = style; }

	public final int[] getDefaults()
	{ return defaults; }

	/**
	 * Copies exactly the first 15 entries; the argument needs at least 15 elements, and slots 15
	 * to 29 keep their old values.
	 */
	public final void setDefaults(int[] defaults)
	{ for (int i = 0; i < 15; i++) this.defaults[i] = defaults[i]; }

	public final boolean isExtended()
	{ return extended; }


	/**
	 * Bar graph built only from the type and this chart, with none of the style settings that
	 * createElement copies.
	 */
	private Graph createBar(int type)
	{
		return new BarChart(type, this);
	}
    
	/**
	 * Always reads style settings from slot 1 unless main is true, in which case slot 0 is the
	 * source.
	 */
	private Graph copyElement(int type, boolean main)
	{
		return createElement(type, main, 1);	
	}

	/**
	 * Builds a graph of the requested type whose twelve style properties are copied from an
	 * existing graph, so changing type keeps level, styles, line width, point shape, visibility,
	 * value display and centring.
	 */
	private Graph createElement(int type, boolean active, int index)
    {
		Graph item = null;
		// The active flag picks slot 0 as source; otherwise the slot given by index is used.
		Graph source = (active) ? elements[0] : elements[index];
		// An empty slot is replaced by a plain Graph of the target type, which supplies that
		// type's own default style values.
		if (source == null) { 
			source = new Graph(type, this);
		}

		// Each case maps one type code to one graph class; a code without a case, such as -1,
		// leaves item null and returns null.
		switch (type) 
		{
			case 1 :
				item = new BarChart(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;
			
			case 2:
				item = new ColumnChart(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;
			
			case 3:
				item = new LineGraph(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;
			
			case 4:
			case 21:
				item = new LineChart(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
								 
				// Types 4 and 21 share the same graph class; 21 differs only by being marked
				// selectable.
				if (type == 21) {
					item.setSelectable(true);
				}
				break;
			
			case 5:
				item = new DotPlot(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;
			
			case 6:
				item = new PieChart2(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;
			
			case 7:
				item = new BarRenderer(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;

			case 8:
				item = new CandleChart(type,
				                    source.getLevel(),
				                    source.getStyleIndex(),
				                    source.getGridStyle(),
				                    source.getBorderStyle(),
				                    source.getFillStyle(),
				                    source.getLineWidth(),
				                    source.getPointShape(),
				                    source.getExtraStyle(),
				                    source.getVisible(),
				                    source.getShowValues(),
				                    source.getCentered(), this);
				break;
			
			case 9:
				item = new RadialChart(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;

			case 10:
				item = new LabeledPointPlot(type,
                                    source.getLevel(),
                                    source.getStyleIndex(),
                                    source.getGridStyle(),
                                    source.getBorderStyle(),
                                    source.getFillStyle(),
                                    source.getLineWidth(),
                                    source.getPointShape(),
                                    source.getExtraStyle(), 
				                 source.getVisible(),
				                 source.getShowValues(), 
				                 source.getCentered(), this);
			 	break;
			
			case 11:
				item = new CurvePlot(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
			 	break;

			case 12:
				item = new FunctionPlot(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(), 
								 source.getVisible(),
								 source.getShowValues(),
				                 source.getCentered(), this);
			 	break;

			case 13:
				item = new RangeSeriesChart(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
			 	break;

			case 14:
				item = new GridPlot(type,
				                    source.getLevel(),
				                    source.getStyleIndex(),
				                    source.getGridStyle(),
				                    source.getBorderStyle(),
				                    source.getFillStyle(),
				                    source.getLineWidth(),
				                    source.getPointShape(),
				                    source.getExtraStyle(), 
				 					source.getVisible(),
				                    source.getShowValues(),
									source.getCentered(), this);
			 	break;
			
			case 15:
				item = new ExponentialGraph(type, 
				                    source.getLevel(),
				                    source.getStyleIndex(),
				                    source.getGridStyle(),
				                    source.getBorderStyle(),
				                    source.getFillStyle(),
									source.getLineWidth(), 
									source.getPointShape(),
									source.getExtraStyle(),
									source.getVisible(),
									source.getShowValues(),
				                    source.getCentered(), this);
			 	break;

			case 16:
				item = new PieChart(type,
				                 source.getLevel(),
				                 source.getStyleIndex(),
				                 source.getGridStyle(),
				                 source.getBorderStyle(),
				                 source.getFillStyle(),
				                 source.getLineWidth(),
				                 source.getPointShape(),
				                 source.getExtraStyle(),
				                 source.getVisible(),
				                 source.getShowValues(),
				                 source.getCentered(), this);
				break;
			
			case 17:
				item = new ColumnChart2(type,
				                   source.getLevel(),
				                   source.getStyleIndex(),
				                   source.getGridStyle(),
				                   source.getBorderStyle(),
				                   source.getFillStyle(),
				                   source.getLineWidth(),
				                   source.getPointShape(),
				                   source.getExtraStyle(),
				                   source.getVisible(),
								   source.getShowValues(),
				                   source.getCentered(), this);
				break;
				
			case 18:
				item = new ContourPlot(type,
				                  source.getLevel(),
				                  source.getStyleIndex(),
				                  source.getGridStyle(),
				                  source.getBorderStyle(),
				                  source.getFillStyle(),
				                  source.getLineWidth(),
				                  source.getPointShape(),
				                  source.getExtraStyle(),
				                  source.getVisible(),
				                  source.getShowValues(),
				                  source.getCentered(), this);
				break;

			case 19:
				item = new FunnelGraph(type,
				                  source.getLevel(),
				                  source.getStyleIndex(),
				                  source.getGridStyle(),
				                  source.getBorderStyle(),
				                  source.getFillStyle(),
				                  source.getLineWidth(),
				                  source.getPointShape(),
				                  source.getExtraStyle(),
				                  source.getVisible(),
			  	                  source.getShowValues(),
				                  source.getCentered(), this);
				break;
			
			case 20:
				item = new ContourPlot2(type,
				                  source.getLevel(),
				                  source.getStyleIndex(),
				                  source.getGridStyle(),
				                  source.getBorderStyle(),
				                  source.getFillStyle(),
				                  source.getLineWidth(),
				                  source.getPointShape(),
				                  source.getExtraStyle(),
								  source.getVisible(),
								  source.getShowValues(), 
				                  source.getCentered(), this);
				break;
		}

		return item;
    }
	
	public final Legend getLabelRenderer()
	{ return labelRenderer; }
	
	public final ChartTitle getAxis()	
	{ return axis; }

	public final Grid getSeries()	
	{ return series; }

	public final DataLabel getLegend()	
	{ return legend; }

	public final CategoryLabel getMarker()	
	{ return marker; }

	public final AxisController getDecoration()
	{ return decoration; }
	
	public final Graph[] getElements()
	{ return elements; }
	
	public final Rectangle getLabelBounds()
	{ return labelBounds; }
	
	public final Rectangle getElementBounds()
	{ return elementBounds; }
	
	public final Rectangle getDrawBounds()
	{ return drawBounds; }
	
	public final HLineController getGrid()
	{ return grid; }

	public final VLineController getTrend()
	{ return trend; }
	
	/**
	 * Stores caller-built tables directly without pivoting; the groups array becomes the units
	 * that setChartType consults.
	 */
	public final void setTables(String[] labels, String[] categories, String[] groups, 
		String[][][] values)
	{
		this.labels = labels;
		this.categories  = categories;
		this.units  = groups;
		this.dataTable = values;
	}
	
	public final String[] getLabels()	
	{ return labels; }

	public final String[] getCategories()	
	{ return categories; }

	public final String[] getUnits()	
	{ return units; }

	public final String[][][] getDataTable()
	{ return dataTable; }

	public final String[][][] getExtraTable()
	{ return extraTable; }

	/**
	 * Returns an empty string instead of throwing when labels are missing or the index is outside
	 * 0..length-1.
	 */
	public final String getLabel(int index)
	{ return (labels != null && index >= 0 && index < labels.length) ? labels[index] : ""; }

	/**
	 * Turns raw rows into labels, categories, units and dataTable; the branch depends on
	 * chartType, and several branches cast elements[0] to a specific graph class, so the primary
	 * graph must already match the type.
	 */
	public final void loadData(Vector rows)
	{
		// Arrays are sized by the row count and then filled in place by ScaleTable; categories and
		// units become single-entry arrays whose only entry is null.
		if (chartType == 10) {
			labels = new String[rows.size()];
			dataTable = new String[1][1][rows.size()];
			this.categories  = new String[1];
			this.units  = new String[1];
		
			// The scale mode of the primary graph is passed through, so changing that mode needs a
			// reload to take effect.
			ScaleTable.buildScale(rows, 1, ((LabeledPointPlot) elements[0]).getXScaleMode(), labels, dataTable);
		}
		else if (chartType == 11) {
			this.categories  = new String[1];
			this.units  = new String[1];
			
			//기본값
			double shape = 6.30634;
			double scale = 937.336;
			double label = 874.194;
			double mark = 171.501;
			
			// Four parameters start at built-in defaults and are replaced only when the rows are
			// not the built-in sample set.
			CurvePlot plot = ((CurvePlot) elements[0]);

			// The sample set is recognised by its size and by its first and last keys, which are
			// the ones loadPrices produces for types 11, 12 and 13.
			if(rows.size() == 15 
					&& ((String[]) rows.elementAt(0))[0].equals("807")
					&& ((String[]) rows.elementAt(14))[0].equals("1050"))
			{
				//기본값 사용
			}
			else{
				
			
				// Each value is taken from the graph's setting, resolved through LegendFormatter
				// against the viewer's current report, then parsed as a double.
				try{
					shape = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "6.30634", plot.getSetColor(), "String"));
					scale = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "937.336", plot.getWidth(), "String"));
				}
				catch(Exception e) 
				{
					// Any failure, including a missing viewer or a value that does not parse, only
					// prints a message; a value already parsed earlier in the same try block stays
					// assigned, while the rest keep their defaults.
					System.out.println("형상모수, 척도모수 변경 시 에러");
				}
				
				try{
					label = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "874.194", plot.getLabel(), "String"));
					mark = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "171.501", plot.getLegend(), "String"));
				}
				catch(Exception e) 
				{
					System.out.println("평균, 표준편차 변경 시 에러");
				}
			}
			
			
			// The four resolved or default values are written back to the curve graph before the
			// rows are pivoted.
			plot.setValueMin(shape);
			plot.setValueMax(scale);
			plot.setAltMin(label);
			plot.setAltMax(mark);
			// Pivots the rows with the two fixed column arguments used by types 11 to 15; only row
			// keys and values are kept, so categories and units remain the single-null arrays set
			// above.
			PivotTable pivot = new PivotTable();
			pivot.pivot(rows, 1, 1);
			labels = pivot.getRowKeys();
			dataTable = pivot.getValues();
		}
		else if (chartType == 12) {
			// Same pattern as type 11 with two parameters, read from the label and colour-name
			// settings of the function graph.
			this.categories  = new String[1];
			this.units  = new String[1];
			
			//기본값
			double value = 6.30634;
			double altValue = 937.336;
			
			FunctionPlot fcPlot = ((FunctionPlot) elements[0]);
			

			// Matches the same 15-row sample check as type 11, so the loadPrices sample keeps the
			// defaults.
			if(rows.size() == 15 
					&& ((String[]) rows.elementAt(0))[0].equals("807")
					&& ((String[]) rows.elementAt(14))[0].equals("1050"))
			{
				//기본값 사용
			}
			else{
			
				
			
				// Both values are resolved in one try block, so a failure on the second leaves the
				// first already replaced.
				try{
					value = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "6.30634", fcPlot.getLabel(), "String"));
					altValue = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "937.336", fcPlot.getColorName(), "String"));
				}
				catch(Exception e) 
				{
					System.out.println("형상모수, 척도모수 변경 시 에러");
				}
			}
			
			// The first value goes to the line-width setter and the second to the minimum-value
			// setter of the function graph.
			fcPlot.setLineWidth(value);
			fcPlot.setMinValue(altValue);
			PivotTable pivot = new PivotTable();
			pivot.pivot(rows, 1, 1);
			labels = pivot.getRowKeys();
			dataTable = pivot.getValues();
		}
		else if (chartType == 13) {
			// Same pattern for the range series graph, with parameters read from its height and
			// colour settings.
			this.categories  = new String[1];
			this.units  = new String[1];

			//기본값
			double shape = 6.30634;
			double scale = 937.336;

			RangeSeriesChart fcPlot = ((RangeSeriesChart) elements[0]);


			if(rows.size() == 15 
					&& ((String[]) rows.elementAt(0))[0].equals("807")
					&& ((String[]) rows.elementAt(14))[0].equals("1050"))
			{
				//기본값 사용
			}
			else{


				try{
					shape = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "6.30634", fcPlot.getHeight(), "String"));
					scale = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "937.336", fcPlot.getSetColor(), "String"));
				}
				catch(Exception e) 
				{
					System.out.println("형상모수, 척도모수 변경 시 에러");
				}
			}

			// Width and range scale are updated even when both values remain defaults.
			fcPlot.setWidth(shape);
			fcPlot.setRangeScale(scale);
			PivotTable pivot = new PivotTable();
			pivot.pivot(rows, 1, 1);
			labels = pivot.getRowKeys();
			dataTable = pivot.getValues();
		}
		else if (chartType == 14) {
			// Type 14 uses its own sample check of 11 rows with first key 11875 and last key
			// 18875, which is what loadRanges produces.
			this.categories  = new String[1];
			this.units  = new String[1];
				
			//기본값
			double value = 5377.2692;
			double altValue = 13462.7;
				
			GridPlot fcPlot = ((GridPlot) elements[0]);
			

			// Any other row set resolves the two limits through the formatter; failures keep the
			// defaults.
			if(rows.size() == 11 
					&& ((String[]) rows.elementAt(0))[0].equals("11875")
					&& ((String[]) rows.elementAt(10))[0].equals("18875"))
			{
				//기본값 사용
			}
			else{
			
				
			
				try{
					value = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "5377.2692", fcPlot.getColorName(), "String"));
					altValue = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "13462.7", fcPlot.getLabel(), "String"));
				}
				catch(Exception e) 
				{
					System.out.println("척도모수,특성수명 변경 시 에러");
				}
			}
			
			// The two values become the x-axis minimum and maximum of the grid graph.
			fcPlot.setXMin(value);
			fcPlot.setXMax(altValue);
			PivotTable pivot = new PivotTable();
			pivot.pivot(rows, 1, 1);
			labels = pivot.getRowKeys();
			dataTable = pivot.getValues();
		}
		else if (chartType == 15) {
			// Single-parameter version of the same pattern, read from and written back to the
			// scale of the exponential graph.
			this.categories  = new String[1];
			this.units  = new String[1];
			
			//기본값 
			double value = 7076.34;
			
			ExponentialGraph fcPlot = ((ExponentialGraph) elements[0]);
			

			if(rows.size() == 30 
					&& ((String[]) rows.elementAt(0))[0].equals("807")
					&& ((String[]) rows.elementAt(29))[0].equals("1050"))
			{
				//기본값 사용
			}
			else{
			
				
			
				// A failure leaves the built-in default in place and prints a message.
				try{
					value = Double.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "7076.34", fcPlot.getScale(), "String"));
				}
				catch(Exception e) 
				{
					System.out.println("척도모수 변경 시 에러");
				}
			}
			
			fcPlot.setScale(value);
			PivotTable pivot = new PivotTable();
			pivot.pivot(rows, 1, 1);
			labels = pivot.getRowKeys();
			dataTable = pivot.getValues();
		}
		else if (chartType == 7) {
			// Loads values without aggregation and keeps all four outputs, including group keys.
			PivotTable pivot = new PivotTable();
			pivot.loadValues(rows);
			labels = pivot.getRowKeys();
			categories  = pivot.getColumnKeys();
			dataTable = pivot.getValues();
			units = pivot.getGroupKeys();
		}
		else if ((chartType == 19) || 
			     (chartType == 20)) {
			// Types 19 and 20 also fill extraTable from the pivot elements, the only branch that
			// sets it.
			PivotTable pivot = new PivotTable();
			pivot.loadElements(rows);
			labels = pivot.getRowKeys();
			categories  = pivot.getColumnKeys();
			dataTable = pivot.getValues(); 
			units = pivot.getGroupKeys(); 
			extraTable = pivot.getElements();
		}
		else if ((chartType == 4) 
		   || (chartType == 21)) 
		{
			PivotTable pivot = new PivotTable();
			// Stacked pivoting is used only when usesSimpleLayout returns false; otherwise rows
			// are aggregated over the range using the primary graph's empty label.
			if (!usesSimpleLayout()) {
				pivot.pivotStacked(rows, rangeStart, rangeEnd);
			}
			else {
				pivot.pivotAggregate(rows, rangeStart, rangeEnd, elements[0].getEmptyLabel());
			}
			
			labels = pivot.getRowKeys();
			categories  = pivot.getColumnKeys();
			dataTable = pivot.getValues();
			units = pivot.getGroupKeys();
		}
		else if (chartType == 18)
		{
			// Contour data: rows are loaded as values, and the enabled flag and level count are
			// resolved through the formatter with defaults true and 10.
			PivotTable pivot = new PivotTable();
			pivot.loadValues(rows);
			ContourPlot fcPlot = ((ContourPlot) elements[0]);
			
			boolean contourFlag = true;
			int levelCount = 10;
			// Both calls share one try block, so a failure on the level count keeps the flag
			// already resolved and the default of 10 levels.
			try{
				contourFlag = Boolean.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "true", String.valueOf(fcPlot.getEnabled2()), "boolean"));
				levelCount = Integer.valueOf(LegendFormatter.formatWith(viewer.currentReport, this, "10", String.valueOf(fcPlot.getLevelCount()), "String"));
			}
			catch(Exception e) 
			{
				System.out.println("Contour Chart Error");
			}

			// The resolved or default flag and count are always written back to the graph.
			fcPlot.setEnabled2(contourFlag);
			fcPlot.setLevelCount(levelCount);
			// Reads the current line colour and passes it straight back through the setter.
			fcPlot.setLineColor(fcPlot.getLineColor());
			
			labels = pivot.getRowKeys();
			categories  = pivot.getColumnKeys();
			dataTable = pivot.getValues();
			units = pivot.getGroupKeys();
		}
		else {
			// Every type not handled above, including the -1/0 reset type 1, is aggregated over
			// the range with the primary graph's empty label.
			PivotTable pivot = new PivotTable();
			pivot.pivotAggregate(rows, rangeStart, rangeEnd, elements[0].getEmptyLabel());
			labels = pivot.getRowKeys();
			categories  = pivot.getColumnKeys();
			dataTable = pivot.getValues();
			units = pivot.getGroupKeys();
		}
	}

	/**
	 * Like the default branch of loadData but with the three-dimensional aggregate pivot, applied
	 * whatever the chart type.
	 */
	public final void loadDataSimple(Vector rows)
	{
		PivotTable pivot = new PivotTable();
		pivot.pivotAggregate3D(rows, rangeStart, rangeEnd, elements[0].getEmptyLabel());
		labels = pivot.getRowKeys();
		categories  = pivot.getColumnKeys();
		dataTable = pivot.getValues();
		units = pivot.getGroupKeys();
	}

	/**
	 * Pivots with explicit header names, used by the sample loaders for types 17 and 8.
	 */
	public final void loadDataWithHeaders(Vector rows, String[] headers)
	{
		PivotTable pivot = new PivotTable();
		pivot.pivotWithHeaders(rows, headers, rangeStart, rangeEnd, elements[0].getEmptyLabel());
		labels = pivot.getRowKeys();
		categories = pivot.getColumnKeys();
		dataTable = pivot.getValues();
		units = pivot.getGroupKeys();
	}
	
	public final void setDetailed(boolean flag)
	{ detailed = flag; }
	
	public final boolean isDetailed()
	{ return detailed; }
	
	/**
	 * Picks a built-in sample row set matching the shape each chart type expects and passes it
	 * through the same load path as real data.
	 */
	public final void loadDefaultData()
	{
		if (chartType == 7)
		{
			loadRatioData();
		}
		else if ((chartType == 19) || (chartType == 20)) {
			loadSeriesData(detailed);
		}
		else if (chartType == 10) {
			loadCodes();
		}
		else if (chartType == 11) {
			loadPrices();
		}
		else if (chartType == 12) {
			loadPrices();
		}
		else if (chartType == 13) {
			loadPrices();
		}
		else if (chartType == 14) {
			loadRanges();
		}
		else if (chartType == 15) {
			loadLongData();
		}
		else if (chartType == 8) {
			loadDates();
		}
		else if (chartType == 17) {
			loadCategories();
		}
		else if (chartType == 18) {
			loadSmallData();
		}
		else if (detailed) {
			loadMedia();
		}
		else {
			// Fallback sample of five rows with one series key and an empty last column.
			Vector rows = new Vector();
			String[] rec1 = { "2001", "S",  "12",   "" };
			String[] rec2 = { "2002", "S",  "38",   "" };
			String[] rec3 = { "2003", "S",  "26",   "" };
			String[] rec4 = { "2004", "S",  "22",   "" };
			String[] rec5 = { "2005", "S",  "11",   "" };
			rows.addElement(rec1);
			rows.addElement(rec2);
			rows.addElement(rec3);
			rows.addElement(rec4);
			rows.addElement(rec5);
	
			loadData(rows);
		}
	}

	/**
	 * Eight rows in which the second column alternates between two series keys, loaded through the
	 * type 7 branch.
	 */
	public final void loadRatioData()
	{
		Vector rows = new Vector();
		String[] rec1 = { "0.1", "1", "10", "" };
		String[] rec2 = { "0.4", "2", "10", "" };
		String[] rec3 = { "0.5", "1", "15", "" };
		String[] rec4 = { "0.7", "2", "15", "" };
		String[] rec5 = { "1.0", "1", "13", "" };
		String[] rec6 = { "1.0", "2", "13", "" };
		String[] rec7 = { "1.3", "1", "14", "" };
		String[] rec8 = { "1.5", "1", "18", "" };
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);

		loadData(rows);
	}
	
	/**
	 * The flag decides whether the second column carries year values or is left empty; the other
	 * columns are identical in both sets.
	 */
	public final void loadSeriesData(boolean flag)
	{
		Vector rows = new Vector();

		if (flag) {
			String[] rec1 = { "30",  "1996", "35", "", "200" };
			String[] rec2 = { "8",   "1996", "15", "", "33"  };
			String[] rec3 = { "14",  "1997", "35", "", "116" };
			String[] rec4 = { "28",  "1997", "25", "", "33"  };
			String[] rec5 = { "25",  "1997", "35", "", "50"  };
			rows.addElement(rec1);
			rows.addElement(rec2);
			rows.addElement(rec3);
			rows.addElement(rec4);
			rows.addElement(rec5);
		}
		else {
			String[] rec1 = { "30",  "", "35", "", "200" };
			String[] rec2 = { "8", "", "15", "", "33"  };
			String[] rec3 = { "14",  "", "35", "", "116" };
			String[] rec4 = { "28",  "", "25", "", "33"  };
			String[] rec5 = { "25",  "", "35", "", "50"  };
			rows.addElement(rec1);
			rows.addElement(rec2);
			rows.addElement(rec3);
			rows.addElement(rec4);
			rows.addElement(rec5);
		}
		loadData(rows);
	}
	
	/**
	 * Ten rows whose first and third columns hold the same value, including one repeated row.
	 */
	public final void loadCodes()
	{
		Vector rows = new Vector();
		String[] rec1 = { "31", "1", "31", "" };
		String[] rec2 = { "35", "1", "35", "" };
		String[] rec3 = { "36", "1", "36", "" };
		String[] rec4 = { "41", "1", "41", "" };
		String[] rec5 = { "42", "1", "42", "" };
		String[] rec6 = { "44", "1", "44", "" };
		String[] rec7 = { "45", "1", "45", "" };
		String[] rec8 = { "46", "1", "46", "" };
		String[] rec9 = { "46", "1", "46", "" };
		String[] rec10 = { "47", "1", "47", "" };
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		rows.addElement(rec9);
		rows.addElement(rec10);
		
		loadData(rows);
	}
	
	/**
	 * Fifteen rows whose first key 807 and last key 1050 are exactly what the sample checks for
	 * types 11, 12 and 13 look for.
	 */
	public final void loadPrices()
	{
		Vector rows = new Vector();
		String[] rec1 = { "807", "1", "1", ""};
		String[] rec2 = { "884", "1", "1", ""};
		String[] rec3 = { "950",    "1", "1", ""};
		String[] rec4 = { "1013", "1", "1", ""};
		String[] rec5 = { "1031", "1", "1", ""};
		String[] rec6 = { "1082", "1", "1", ""};
		String[] rec7 = { "1105", "1","1", ""};
		String[] rec8 = { "1198", "1","1", ""};
		String[] rec9 = { "1251", "1", "1", ""};
		String[] rec10 = { "550", "1", "2", ""};
		String[] rec11 = { "650", "1", "2", ""};
		String[] rec12 = { "750", "1", "9", ""};
		String[] rec13 = { "850", "1","7", ""};
		String[] rec14 = { "950", "1", "3", ""};
		String[] rec15 = { "1050", "1", "4", ""};
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		rows.addElement(rec9);
		rows.addElement(rec10);
		rows.addElement(rec11);
		rows.addElement(rec12);
		rows.addElement(rec13);
		rows.addElement(rec14);
		rows.addElement(rec15);
	
		loadData(rows);
	}

	/**
	 * Eleven rows from 11875 up to 18875, matching the sample check of the type 14 branch.
	 */
	public final void loadRanges()
	{
		Vector rows = new Vector();
		String[] rec1 = { "11875", "1", "1", ""};
		String[] rec2 = { "12300", "1", "1", ""};
		String[] rec3 = { "12550",    "1", "1", ""};
		String[] rec4 = { "13150", "1", "1", ""};
		String[] rec5 = { "13425", "1", "1", ""};
		String[] rec6 = { "13800", "1", "1", ""};
		String[] rec7 = { "14025", "1","1", ""};
		String[] rec8 = { "14700", "1","1", ""};
		String[] rec9 = { "15175", "1", "1", ""};
		String[] rec10 = { "16850", "1", "1", ""};
		String[] rec11 = { "18875", "1","1", ""};
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		rows.addElement(rec9);
		rows.addElement(rec10);
		rows.addElement(rec11);
	
		loadData(rows);
	}
	
	/**
	 * Sample rows for type 15 with first key 13 and ascending keys in the first column.
	 */
	public final void loadLongData()
	{
		Vector rows = new Vector();
		String[] rec1 = { "13", "1", "1", ""};
		String[] rec2 = { "33", "1", "1", ""};
		String[] rec3 = { "45",    "1", "1", ""};
		String[] rec4 = { "1000", "1", "1", ""};
		String[] rec5 = { "1111", "1",  "1", ""};
		String[] rec6 = { "1212", "1", "1", ""};
		String[] rec7 = { "1313", "1","1", ""};
		String[] rec8 = { "2121", "1","1", ""};
		String[] rec9 = { "3232", "1", "1", ""};
		String[] rec10 = { "3333", "1", "1", ""};
		String[] rec11 = { "3435", "1","1", ""};
		String[] rec12 = { "4444", "1","1", ""};
		String[] rec13 = { "4545", "1", "1", ""};
		String[] rec14 = { "5000", "1", "1", ""};
		String[] rec15 = { "5555", "1","1", ""};
		String[] rec16 = { "7000", "1", "1", ""};
		String[] rec17 = { "10000","1", "1", ""};
		String[] rec18 = { "10450","1", "1", ""};
		String[] rec19 = { "11875", "1", "1", ""};
		String[] rec20= { "12222", "1","1", ""};
		String[] rec21 = { "12300",    "1", "1", ""};
		String[] rec22 = { "12500", "1", "1", ""};
		String[] rec23 = { "13150", "1", "1", ""};
		String[] rec24 = { "13425", "1", "1", ""};
		String[] rec25 = { "13800",  "1", "1", ""};
		String[] rec26 = { "14025", "1","1", ""};
		String[] rec27 = { "14700", "1","1", ""};
		String[] rec28 = { "15175", "1", "1", ""};
		String[] rec29 = { "16850", "1", "1", ""};
		String[] rec30 = { "18875", "1","1", ""};
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		rows.addElement(rec9);
		rows.addElement(rec10);
		rows.addElement(rec11);
		rows.addElement(rec12);
		rows.addElement(rec13);
		rows.addElement(rec14);
		rows.addElement(rec15);
		rows.addElement(rec16);
		rows.addElement(rec17);
		rows.addElement(rec18);
		rows.addElement(rec19);
		rows.addElement(rec20);
		rows.addElement(rec21);
		rows.addElement(rec22);
		rows.addElement(rec22);
		rows.addElement(rec23);
		rows.addElement(rec24);
		rows.addElement(rec25);
		rows.addElement(rec26);
		rows.addElement(rec27);
		rows.addElement(rec28);
		rows.addElement(rec29);
		rows.addElement(rec30);
	
		loadData(rows);
	}
	
	/**
	 * Eight rows with x, y, a value column and a constant group, consumed by the contour branch.
	 */
	public final void loadSmallData()
	{
		Vector rows = new Vector();
		String[] rec1 = { "10", "10", "1", "1"};
		String[] rec2 = { "10", "25", "1.5", "1"};
		String[] rec3 = { "10",    "30", "3", "1"};
		String[] rec4 = { "40", "12", "1.2", "1"};
		String[] rec5 = { "40", "25", "2.4",  "1"};
		String[] rec6 = { "40", "30", "3", "1"};
		String[] rec7 = { "50", "10", "1.5", "1"};
		String[] rec8 = { "50", "12", "1.2", "1"};
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		
		loadData(rows);
	}
	
	/**
	 * Six rows of four columns each, pivoted with the ChartStyle value headers.
	 */
	public final void loadCategories()
	{
		Vector rows = new Vector();
		String[] rec1 = { "2001", "20", "30", "10"};
		String[] rec2 = { "2002", "15", "25", "5"};
		String[] rec3 = { "2003",    "40", "60", "20"};
		String[] rec4 = { "2004", "17", "20", "14"};
		String[] rec5 = { "2005", "7",  "10", "4"};
		String[] rec6 = { "2006", "25", "40", "10"};
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
	
		loadDataWithHeaders(rows, ChartStyle.VALUE_LABELS);
	}

	/**
	 * Thirty rows of five columns each, a date key followed by four numbers, pivoted with the
	 * ChartStyle price headers.
	 */
	public final void loadDates()
	{
		Vector rows = new Vector();
		String[] rec1 = { "20021110", "1350", "1410", "1500", "1250"};
		String[] rec2 = { "20021111", "1212", "1220", "1600", "1134"};
		String[] rec3 = { "20021112",    "1258", "1430", "1550", "1150"};
		String[] rec4 = { "20021113", "1325", "1540", "1652", "1290"};
		String[] rec5 = { "20021114", "1356",  "1450", "1656", "1261"};
		String[] rec6 = { "20021115", "1324", "1230", "1573", "1112"};
		String[] rec7 = { "20021116", "1382", "1270", "1535", "1225"};
		String[] rec8 = { "20021117", "1446", "1320", "1568", "1205"};
		String[] rec9 = { "20021118", "1578", "1490", "1622", "1324"};
		String[] rec10 = { "20021119", "1519","1300", "1662", "1274"};
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		rows.addElement(rec9);
		rows.addElement(rec10);

		String[] rec11 = { "20021120", "1360", "1310", "1550", "1200"};
		String[] rec12 = { "20021121", "1222", "1420", "1534", "1200"};
		String[] rec13 = { "20021122",    "1248", "1430", "1605", "1150"};
		String[] rec14 = { "20021123", "1375", "1340", "1552", "1190"};
		String[] rec15 = { "20021124", "1346",  "1350", "1556", "1161"};
		String[] rec16 = { "20021125", "1314", "1330", "1573", "1232"};
		String[] rec17 = { "20021126", "1352", "1470", "1535", "1225"};
		String[] rec18 = { "20021127", "1426", "1330", "1568", "1105"};
		String[] rec19 = { "20021128", "1538", "1390", "1622", "1224"};
		String[] rec20 = { "20021129", "1519","1250", "1662", "1274"};
		rows.addElement(rec11);
		rows.addElement(rec12);
		rows.addElement(rec13);
		rows.addElement(rec14);
		rows.addElement(rec15);
		rows.addElement(rec16);
		rows.addElement(rec17);
		rows.addElement(rec18);
		rows.addElement(rec19);
		rows.addElement(rec20);

		String[] rec21 = { "20021200", "1390", "1410", "1650", "1230"};
		String[] rec22 = { "20021201", "1282", "1212", "1534", "1200"};
		String[] rec23 = { "20021202",    "1278", "1420", "1505", "1250"};
		String[] rec24 = { "20021203", "1365", "1530", "1652", "1290"};
		String[] rec25 = { "20021204", "1356",  "1440", "1656", "1261"};
		String[] rec26 = { "20021205", "1344", "1250", "1573", "1212"};
		String[] rec27 = { "20021206", "1332", "1260", "1535", "1225"};
		String[] rec28 = { "20021207", "1426", "1370", "1668", "1105"};
		String[] rec29 = { "20021208", "1518", "1480", "1522", "1124"};
		String[] rec30 = { "20021209", "1509","1390", "1662", "1274"};
		rows.addElement(rec21);
		rows.addElement(rec22);
		rows.addElement(rec23);
		rows.addElement(rec24);
		rows.addElement(rec25);
		rows.addElement(rec26);
		rows.addElement(rec27);
		rows.addElement(rec28);
		rows.addElement(rec29);
		rows.addElement(rec30);

		loadDataWithHeaders(rows, ChartStyle.PRICE_LABELS);
	}
	
	/**
	 * Sixteen rows, four series keys over four year keys, used when the detailed flag is on.
	 */
	public final void loadMedia()
	{
		Vector rows = new Vector();
		String[] rec1   = { "2002", "Computer", "30", "" };
		String[] rec2   = { "2003", "Computer", "55", "" };
		String[] rec3   = { "2004", "Computer", "83", "" };
		String[] rec4   = { "2005", "Computer", "90", "" };
		String[] rec5   = { "2002", "Video",       "36", "" };
		String[] rec6   = { "2003", "Video",       "13", "" };
		String[] rec7   = { "2004", "Video",       "36", "" };
		String[] rec8   = { "2005", "Video",       "42", "" };
		String[] rec9   = { "2002", "Audio",       "75", "" };
		String[] rec10  = { "2003", "Audio",       "62", "" };
		String[] rec11  = { "2004", "Audio",       "38", "" };
		String[] rec12  = { "2005", "Audio",       "29", "" };
		String[] rec13  = { "2002", "Etc.", "65", "" };
		String[] rec14  = { "2003", "Etc.", "60", "" };
		String[] rec15  = { "2004", "Etc.", "40", "" };
		String[] rec16  = { "2005", "Etc.",       "47", "" };
		rows.addElement(rec1);
		rows.addElement(rec2);
		rows.addElement(rec3);
		rows.addElement(rec4);
		rows.addElement(rec5);
		rows.addElement(rec6);
		rows.addElement(rec7);
		rows.addElement(rec8);
		rows.addElement(rec9);
		rows.addElement(rec10);
		rows.addElement(rec11);
		rows.addElement(rec12);
		rows.addElement(rec13);
		rows.addElement(rec14);
		rows.addElement(rec15);
		rows.addElement(rec16);

		loadData(rows);
	}	
	
	/**
	 * Computes the legend area and then the plot area for the current legend position; must run
	 * before computeDrawBounds, which reads elementBounds.
	 */
	public final void layoutElement(Graphics g, double professionalScale)
	{
		// The legend layout runs first because its width and height decide how much room the plot
		// area loses.
		labelBounds = labelRenderer.layout(g, professionalScale);
	
		// Margins are a fixed fraction of the box size, so they scale with the chart.
		int xMargin = boxWidth  / ChartStyle.AXIS_MARGIN;
		int yMargin = boxHeight / ChartStyle.AXIS_MARGIN; 
	
		// When the title is visible, the plot starts below its y position plus its margin.
		int top = (axis.isVisible()) ? axis.getY() + axis.getMargin() + yMargin : yMargin;
		int start = 0;
		// The legend font size is always reserved above the plot; variant 3 also reserves the
		// chart margin.
		int yStart = top + ((variant == 3) ? legend.getFontSize() + margin : legend.getFontSize());
		int xStart = xMargin;
 		int count = 1;
		// Type 9 adds the title margin; when the markers are visible, the side margins widen with
		// the marker font size.
		if (chartType == 9) {
			yStart += axis.getMargin();
			if (getMarker().isVisible()) {
				// long category labels widen the side margins
				for (int i = 0; i < labels.length; i++) {
					// A single label longer than six characters switches the width factor from 1
					// to 6 for all labels.
					if (labels[i].length() > 6) {
						count = 6;
					}
				}
				
				// With marker font 10 and a long label, count is 6, so xMargin is 120 and both
				// xStart and start are 60.
				xMargin = marker.getFontSize() * count * 2;
				xStart = xMargin - marker.getFontSize() * count;
				start += marker.getFontSize() * count;
				
				// Takes back the title margin added above when the title is visible, so visible
				// markers leave only the extra offset for a hidden title.
				yStart -= (axis.isVisible()) ? axis.getMargin() : 0;
			}
		}
		
		int width = labelBounds.width;
		int height = labelBounds.height;
		
		// Legend position codes fall into four groups that place the legend block relative to the
		// plot area; any other code, including 0, gives the plot the full area below yStart.
		switch (labelRenderer.getPosition()) {
			case 1:
			case 5:
			case 6:
				// The plot starts below the legend height plus yMargin and spans the full width
				// minus the margin.
				elementBounds = new Rectangle(0, 0 + yStart + height + yMargin,
					boxWidth - margin, boxHeight - height - yStart - yMargin);
				break;
			case 2:
			case 11:
			case 12:
				// The plot is shifted right past the legend width; with boxWidth 400, margin 0,
				// legend width 80 and xMargin 20, it starts at x 100 and is 300 wide.
				elementBounds = new Rectangle(width + xStart, 0 + yStart,
					boxWidth - width - xMargin - margin, boxHeight - yStart);
				break;
			case 3:
			case 9:
			case 10:
				// Starts at the marker offset, which is 0 unless type 9 widened it, and loses the
				// legend width at its right side.
				elementBounds = new Rectangle(start, yStart,
					boxWidth - width - xMargin - margin, boxHeight - yStart);
				break;
			case 4:
			case 7:
			case 8:
				// Loses the legend height plus half the first axis font size at the bottom, for
				// example 6 pixels for a 12-point axis font.
				elementBounds = new Rectangle(0, 0 + yStart, boxWidth - margin,
					boxHeight - height - yStart - yMargin - getDecoration().getAxes()[0].getFontSize() / 2);
				break;
			default:
				// No legend group matched, so only the top offset is taken out.
				elementBounds = new Rectangle(0, yStart, boxWidth - margin, boxHeight - yStart);
				break;
		}

		// The draw area depends on elementBounds, so it is recomputed on every layout.
		computeDrawBounds(g, professionalScale);
	}

	/**
	 * Lets each graph prepare its data, then derives the inner drawing rectangle; must follow
	 * layoutElement.
	 */
	public final void computeDrawBounds(Graphics g, double professionalScale)
    {
		// The primary graph gets true and any secondary graph gets false, so the two prepare
		// differently.
		elements[0].prepareData(true);
		for (int i = 1; i < elements.length; i++) {
			if (elements[i] != null) {
				elements[i].prepareData(false);
			}
		}

		// Types 6 and 16 skip axis measuring and use a copy of the plot area; every other type
		// lets the axis controller shrink it for axis labels.
		drawBounds = (chartType != 6 &&
		              chartType != 16) ?
		              decoration.measure(g, elementBounds, professionalScale) : 
		              new Rectangle(elementBounds.x, elementBounds.y, elementBounds.width, elementBounds.height);
    }
	
	/**
	 * Text from the primary graph at primaryIndex while active is true, else from the secondary at
	 * index 0; draw clears active while the secondary is drawn first, so calls made during that
	 * step take the secondary branch.
	 */
	public final String getLabelText()
    {
		return (active) ? elements[0].formatTotal(primaryIndex) : 
		                  elements[1].formatTotal(0);
	}
	
	/**
	 * Same switch as getLabelText, but both graphs use labelIndex.
	 */
	public final String getLabelTextAlt()
	{
		return (active) ? elements[0].formatSum(labelIndex) : 
	                  	  elements[1].formatSum(labelIndex);
	}
	
	/**
	 * Paints the whole chart at the scaled origin offset by the parent origin; with no data it
	 * paints a sample frame instead and returns early.
	 */
	public final void draw(Graphics g, int parentOriginX, int parentOriginY, double professionalScale)
    {
		Graphics2D gg = (Graphics2D) g;
		// gy holds the scaled x origin and gx the scaled y origin; every helper below receives
		// them with the parent origin added.
		int gy = (int) (this.x * professionalScale);
		int gx = (int) (this.y * professionalScale);
		int screenWidth = (int) (boxWidth * professionalScale);
		int screenHeight = (int) (boxHeight * professionalScale);

		// Frame size follows the scale, so at scale 2 a 200 by 100 box covers 400 by 200 pixels.
		frame = new Rectangle(gy+ parentOriginX, gx + parentOriginY, screenWidth, screenHeight);
		
		// The background is filled with the line colour unless the chart is hidden.
		if (!hidden) {
			GraphicsShapes.fillRectangle(gg, ShapeFactory.shrinkRectangle(frame, 0),
				1, lineColor);
		}
		    
		// A missing or empty table makes this pass draw only a frame built from sample data, with
		// no graphs.
		if (dataTable == null || labels == null || categories.length == 0 ||
		     dataTable.length == 0   || labels.length == 0) {
			loadDefaultData();
			if (chartType != 6 && chartType != 16) {
				if (chartType != 9) {
					layoutElement(g, professionalScale);

					// The axis enabled flags are saved so they can be switched off for the sample
					// frame and restored afterwards.
					boolean first = decoration.getAxes()[0].isEnabled();
					boolean second = decoration.getAxes()[1].isEnabled();
					boolean third = false;
					if (elements[0].getStackMode() == 3) {
						third = decoration.getAxes()[3].isEnabled();				
					}
					
					// Axes 0 and 1, and axis 3 in stack mode 3, are disabled only for this call,
					// so the user's settings survive the sample drawing.
					decoration.getAxes()[0].setEnabled(false);
					decoration.getAxes()[1].setEnabled(false);
					if (elements[0].getStackMode() == 3) {
						decoration.getAxes()[3].setEnabled(false);
					}
					decoration.drawAxes(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
					decoration.getAxes()[0].setEnabled(first);
					decoration.getAxes()[1].setEnabled(second);
					if (elements[0].getStackMode() == 3) {
						decoration.getAxes()[3].setEnabled(third);
					}
				}
				else {
					layoutElement(g, professionalScale);

					// Type 9 hides only axis 1 during the sample frame.
					boolean second = decoration.getAxes()[1].isEnabled();
					decoration.getAxes()[1].setEnabled(false);
					decoration.drawAxes(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
					decoration.getAxes()[1].setEnabled(second);
				}
			}
		
			if (chartType != 6 && chartType != 16) {
				// Type 9 gets axis lines, other types get axis labels unless the primary graph is
				// in stack mode 3, and pie types 6 and 16 get neither.
				if (chartType == 9) {
					decoration.drawAxisLines(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
				}
				else if (elements[0].getStackMode() != 3) {
					decoration.drawLabels(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
				}
			}
			// The border is drawn last so it sits on top of the sample frame.
			GraphicsDrawer.fillRectangle(g, ShapeFactory.shrinkRectangle(frame, 0),
				com.syroria.util.RoundingHelper.round(lineWidth * professionalScale),
				labelSize, borderColor);
			
			// The tables are emptied again after drawing, so the next draw also takes this branch
			// until real data is loaded.
			categories  = new String[0];
			dataTable = new String[0][0][0];
			labels     = new String[0];
			return;
		}

		// With 3 categories and a series index of 5, the current index becomes 2, the last
		// category.
		if (seriesIndex >= categories.length) {
			currentIndex = categories.length - 1;
		}
		
		// The layout is redone on every draw because the legend and label sizes depend on the
		// Graphics context and the scale.
		layoutElement(g, professionalScale);

		// Title position and margin are set after layoutElement, so this pass's layout used the
		// margin left by the previous call.
		axis.setPosition(boxWidth - boxWidth * 2 / ChartStyle.AXIS_MARGIN);
		axis.setMargin(boxHeight / 10); 
		axis.draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);

		// Pie types 6 and 16 skip axes and series backgrounds entirely.
		if (chartType != 6 && chartType != 16) {
			decoration.drawAxes(g, gy + parentOriginX, gx + parentOriginY, professionalScale);

			// Types 8 and 17 use the plain series drawing even when variant 3 is active.
			if (chartType == 8 || chartType == 17) {
				series.draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale, chartType, elements[0].getStackMode());
			}
			else if ((chartType != 9) && (variant == 3)) {
				// The shadowed drawing takes the margin as its offset, and axis labels are redrawn
				// after it.
				series.drawShadowed(g, gy + parentOriginX, gx + parentOriginY, professionalScale, margin, chartType);
				decoration.drawLabels(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
			}
			else {
				series.draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale, chartType, elements[0].getStackMode());
			}
		}

		// Stack mode 3 needs axis lines drawn before the graphs.
		if (elements[0].getStackMode() == 3) {	
			decoration.drawAxisLines(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
		}

		// secondary element is drawn first so that it stays behind the primary one
		if (chartType != 5 && (lastType == 5) 
		  || (chartType != 5) && (chartType != 1) && (chartType != 3) 
			        && (lastType == 1 || lastType == 3)) {
			// Clearing active while the secondary graph draws makes getLabelText and
			// getLabelTextAlt answer for it; active is set back before the primary draws.
			active = false;
			for (int i = 1; i < elements.length; i++) {
				if ((elements[i] != null)
				  && (elements[0].getStackMode() == 0)) {
					elements[i].draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
				}
			}

			
			active = true;
			elements[0].draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
		}
		else {
			// Default order: the primary graph first, then the secondary graph, which is drawn
			// only when the primary is in stack mode 0.
			elements[0].draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
	
			for (int i = 1; i < elements.length; i++) {
				if ((elements[i] != null) 
				  && (elements[0].getStackMode() == 0)) {
					elements[i].draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
				}
			}
		}

		// Legend content depends on type: symbols for 17, a value range for 18, and entries for
		// the remaining non-listed types or whenever detailed is on; position 0 suppresses the
		// legend.
		if (chartType != 9) {
			if ((chartType == 17) && (labelRenderer.getPosition() != 0)) {
				labelRenderer.drawSymbols(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
			}
			else if ((chartType == 18) && (labelRenderer.getPosition() != 0)) {
				labelRenderer.drawRange(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
			}
			else if ((chartType != 8) && (labelRenderer.getPosition() != 0) &&
				     (((chartType != 4) && (chartType != 21) &&
				      (chartType != 5) && (chartType != 7) &&
				      (chartType != 10) && (chartType != 11) &&
				      (chartType != 12) && (chartType != 13) &&
				      (chartType != 14) && (chartType != 15)) ||
				        isDetailed())) {
				labelRenderer.drawEntries(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
			}
		}
	
		// Type 9 shows legend entries only when there is more than one category.
		if ((chartType == 9) && (categories.length > 1) && 
			(labelRenderer.getPosition() != 0)) {
			labelRenderer.drawEntries(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
		}

		// Secondary axes are drawn only when a secondary type exists and the chart is highlighted.
		if (lastType != -1) {
			if (highlighted) {
				decoration.drawSecondaryAxes(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
			}
		}

		// Markers appear for type 9, and for pie types 6 and 16 only when detailed is on.
		if (((chartType == 6) || (chartType == 16)) && detailed
		  || (chartType == 9)) {
			marker.draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
		}

		// Data labels are drawn on every normal pass, after the graphs so they stay on top.
		legend.drawLabels(g, gy + parentOriginX, gx + parentOriginY, professionalScale);

		// Axis lines are drawn over the graphs here unless stack mode 3 already drew them earlier.
		if ((elements[0].getStackMode() != 3) && 
		   (chartType != 6) && (chartType != 16)) {
			decoration.drawAxisLines(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
		}

		// Horizontal grid and vertical lines are drawn for the listed types, and never in stack
		// mode 3.
		if ((elements[0].getStackMode() != 3) &&
		  ((chartType == 1) || (chartType == 4) ||
		   (chartType == 21) || (chartType == 5) ||
		   (chartType == 3) || (chartType == 7) ||
		   (chartType == 19) || (chartType == 20) ||
		   (chartType == 17) || (chartType == 10) ||
		   (chartType == 11) || (chartType == 12) ||
		   (chartType == 13) || (chartType == 14) || 
		   (chartType == 15) || (chartType == 9))) {
			grid.draw(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
			trend.drawVerticalLines(g, gy + parentOriginX, gx + parentOriginY, professionalScale);
		}
		// The border is painted last so nothing drawn above can cover it.
		GraphicsDrawer.fillRectangle(g, ShapeFactory.shrinkRectangle(frame, 0),
				com.syroria.util.RoundingHelper.round(lineWidth * professionalScale),
				labelSize, borderColor);
	}
	
	/**
	 * Lets every non-null graph draw its detail output against the given report node, passing the
	 * flagged setting along.
	 */
	public final void drawAll(Graphics g, int parentOriginX, int parentOriginY, double professionalScale, ReportNode node)
    {
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				if (elements[i] != null) {
					elements[i].drawDetailed(g, parentOriginX, parentOriginY, professionalScale, node, flagged);
				}
			}
		}
	}

	/**
	 * Shallow copy followed by deep copies of the graphs and helper objects, each rebound to the
	 * copy so it no longer reads or writes the original chart.
	 */
	public final Object clone()
    {
		ChartElement cloned = null;
		try {
			// After super.clone the string tables, bounds rectangles, colours and defaults array
			// are still shared with the original.
			cloned = (ChartElement) super.clone();
			
			// Slot 0 is cloned unconditionally, so the primary graph must be non-null.
			Graph[] copied = new Graph[elements.length];
			copied[0] = (Graph) elements[0].clone();
			copied[0].setData(cloned);
			for (int i = 1; i < copied.length; i++) {
				if (elements[i] != null) {
					copied[i] = (Graph) elements[i].clone();
					copied[i].setData(cloned);				
				}
				else {
					copied[i] = null;
				}
			}

			cloned.elements = copied;
			cloned.decoration = (AxisController) decoration.clone();
			cloned.axis = (ChartTitle) axis.clone();
			cloned.legend = (DataLabel) legend.clone();
			cloned.marker    = (CategoryLabel) marker.clone();
			cloned.series   = (Grid) series.clone();
			cloned.labelRenderer = (Legend) labelRenderer.clone();
			
			// Rebinding matters because each helper reads chart state through its back reference;
			// without it the copy would draw the original's data.
			cloned.decoration.setContext(cloned);
			cloned.axis.setData(cloned);
			cloned.legend.setChart(cloned);
			cloned.marker.setData(cloned);
			cloned.labelRenderer.setModel(cloned);
			
			// The grid and trend controllers are copied only when present, matching the null
			// checks here.
			if (grid != null) {
				cloned.grid = (HLineController) grid.clone();
				cloned.grid.setOwner(cloned);
			}
			
			if (trend != null) {
				cloned.trend = (VLineController) trend.clone();
				cloned.trend.setContext(cloned);
			}
			
			// The label list and values array get their own copies, so editing them on the copy
			// leaves the original unchanged.
			cloned.style = (LabelList) style.clone();
			cloned.values = (int[]) values.clone();
		}
		catch (CloneNotSupportedException error) {
			// Logged only when super.clone fails, in which case null is returned.
			DebugLog.printLine(new StringBuffer().append("Chart : ").append(error.getMessage()).toString());
		}
		catch (Exception error) {
			// Any later failure prints the stack trace and returns the partly copied object.
			error.printStackTrace();
		}

		return cloned;
	}
	
	/**
	 * Returns false only for types 4 and 21 when the primary graph is disabled and no secondary
	 * type exists; loadData then pivots those rows stacked instead of aggregated.
	 */
	final boolean usesSimpleLayout()
	{
		if (((chartType == 4) || (chartType == 21))  
		  && (!elements[0].getEnabled())
		  && (lastType == -1)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Stores the report item for later use; nothing in this class reads it.
	 */
	public final void setListener(ChartItem listener)
	{
		this.listener = listener;
	}
}
