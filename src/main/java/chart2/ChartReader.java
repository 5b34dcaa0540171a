/*
 * Builds a ChartElement and its parts from a JDOM element that describes one chart, sized by the
 * width and height the caller passes in. readLegacyChart reads the text and color attributes of
 * named child elements. When the grouped Graph, Axis, ChartTitle, Label, Grid or Legend children
 * are absent, it builds those parts from flat chart-level elements. readChart reads mostly
 * attributes through XmlAttributes and passes expressions, formats and font names through
 * ExpressionFormatter.format. It also builds category labels and horizontal and vertical lines.
 * Both methods create the ChartElement first, hand it to most part constructors, and end with one
 * setElements call that attaches every part.
 */
package chart2;

import app.util.ExpressionFormatter;
import app.util.XmlAttributes;

import chart3.Axis;
import chart3.AxisController;
import chart3.CategoryLabel;
import chart3.ChartElement;
import chart3.ChartStyle;
import chart3.ChartTitle;
import chart3.DataLabel;
import chart3.Grid;
import chart3.HLineController;
import chart3.HorizontalLine;
import chart3.LabelList;
import chart3.Legend;
import chart3.VLineController;
import chart3.VerticalLine;

import chart4.BarChart;
import chart4.BarRenderer;
import chart4.CandleChart;
import chart4.ColumnChart;
import chart4.ColumnChart2;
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

import org.jdom.Element;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds no state. Both readers are static, and each call creates new part objects from the element
 * it is given.
 */
public class ChartReader {
	/**
	 * The constructor does nothing, because every method here is static.
	 */
	public ChartReader() {
	}

	/**
	 * Reads a chart whose settings are stored as child-element text. w and h become the
	 * ChartElement size and, when there is no ChartTitle element, the title geometry. Many lookups
	 * call a method directly on the getChild result. JDOM returns null for a missing child, so
	 * those elements are required, or a NullPointerException follows. Non-numeric text makes
	 * Integer.parseInt throw NumberFormatException. Optional elements are guarded by a null check
	 * and fall back to ChartStyle values or literals.
	 */
	public static final ChartElement readLegacyChart(Element xmlNode, int w, int h) {
	    int x = 0;
		int y = 0;

		// Dimension text wins. Without it, IsSolid decides, and one of the two elements must
		// exist. new Boolean(text) is true only for the text true in any letter case, so
		// IsSolid=TRUE gives 3 and any other text gives 2.
		int dimension = 2;
		if (xmlNode.getChild("Dimension") != null) {
            dimension = Integer.parseInt(xmlNode.getChild("Dimension").getTextTrim());
        } else {
            Boolean b = new Boolean(xmlNode.getChild("IsSolid").getTextTrim());
            if(b.booleanValue()) {
                dimension = 3;
            } else {
                dimension = 2;
            }
        }

		int major = 1;
		if (xmlNode.getChild("MajorGraphType") != null) {
            major = Integer.parseInt(xmlNode.getChild("MajorGraphType").getTextTrim());
        } else {
            // ChartType is translated only when MajorGraphType is missing: 1 becomes 2, 2 becomes
            // 4, 3 becomes 6, and any other number, such as 0 or 5, becomes 1. ChartType must then
            // exist and hold an integer.
            int chartType = Integer.parseInt(xmlNode.getChild("ChartType").getTextTrim());
            if (chartType == 2) {
                major = 4;
            } else if (chartType == 3) {
                major = 6;
            } else if (chartType == 1) {
                major = 2;
            } else {
                major = 1;
            }
        }

		// minor and match stay -1 when their elements are absent. In this method they are only
		// passed on to the ChartElement constructor.
		int minor = -1;
		if (xmlNode.getChild("MinorGraphType") != null) {
            minor = Integer.parseInt(xmlNode.getChild("MinorGraphType").getTextTrim());
        }
		int match = -1;
		if (xmlNode.getChild("MinorGraphMatch") != null) {
            match = Integer.parseInt(xmlNode.getChild("MinorGraphMatch").getTextTrim());
        }
		boolean secondVisible = false;
		if (xmlNode.getChild("SecondaryAxisVisible") != null) {
            secondVisible = new Boolean(xmlNode.getChild("SecondaryAxisVisible").getTextTrim()).booleanValue();
        }
		// Border width, border color and background fall back to ChartStyle values. A color
		// element needs Red, Green and Blue attributes that parse as integers from 0 to 255;
		// otherwise parseInt or the java.awt.Color constructor throws.
		int borderWidth = ChartStyle.LINE_WIDTH;
		if (xmlNode.getChild("BorderThickness") != null) {
            borderWidth = Integer.parseInt(xmlNode.getChild("BorderThickness").getTextTrim());
        }
		Color borderColor = ChartStyle.BORDER_COLOR;
		if (xmlNode.getChild("BorderColor") != null) {
            int r = Integer.parseInt(xmlNode.getChild("BorderColor").getAttributeValue("Red"));
			int g = Integer.parseInt(xmlNode.getChild("BorderColor").getAttributeValue("Green"));
			int b = Integer.parseInt(xmlNode.getChild("BorderColor").getAttributeValue("Blue"));
			borderColor = new java.awt.Color(r, g, b);
        }
		// BorderStyle text takes priority. Otherwise IsBorder must exist: true yields style 1, and
		// any other text leaves 0.
		int borderStyle = 0;
		if (xmlNode.getChild("BorderStyle") != null) {
				borderStyle = Integer.parseInt(xmlNode.getChild("BorderStyle").getTextTrim());
        } else {
			Boolean bl = new Boolean(xmlNode.getChild("IsBorder").getTextTrim());
			if (bl.booleanValue()) {
                borderStyle = 1;
            }
		}
		Color background = ChartStyle.BACKGROUND;
		if (xmlNode.getChild("Background") != null) {
            int r = Integer.parseInt(xmlNode.getChild("Background").getAttributeValue("Red"));
			int g = Integer.parseInt(xmlNode.getChild("Background").getAttributeValue("Green"));
			int b = Integer.parseInt(xmlNode.getChild("Background").getAttributeValue("Blue"));
			background = new java.awt.Color(r, g, b);
        }
		// The array has a fixed 30 slots. Listed Foreground values fill slots in document order
		// and leave the rest at 0, and a 31st Foreground would throw
		// ArrayIndexOutOfBoundsException. Without a Foregrounds element, the loop copies every
		// entry of ChartStyle.PALETTE, so that palette must fit in 30 slots.
		int[] foregrounds = new int[30];
		if (xmlNode.getChild("Foregrounds") != null) {
            Iterator fgList = xmlNode.getChild("Foregrounds").getChildren("Foreground").iterator();
			int i = 0;
			while (fgList.hasNext()) {
				Element colorNode = (Element)fgList.next();
				foregrounds[i++] = Integer.parseInt(colorNode.getTextTrim());
			}
		} else {
            for(int i = 0; i < ChartStyle.PALETTE.length; i++) {
                foregrounds[i] = ChartStyle.PALETTE[i];
            }
        }
		// Depth defaults to 8 and Transparent to true. ViewerControl, ToolTip and PrintModified
		// default to false when absent.
		int depth = 8;
		if (xmlNode.getChild("Depth") != null) {
            depth = Integer.parseInt(xmlNode.getChild("Depth").getTextTrim());
        }
		boolean transparent = true;
		if (xmlNode.getChild("Transparent") != null) {
            transparent = new Boolean(xmlNode.getChild("Transparent").getTextTrim()).booleanValue();
        }
		boolean viewer = false;
		if (xmlNode.getChild("ViewerControl") != null) {
            viewer = new Boolean(xmlNode.getChild("ViewerControl").getTextTrim()).booleanValue();
        }
		boolean tooltip = false;
		if (xmlNode.getChild("ToolTip") != null) {
            tooltip = new Boolean(xmlNode.getChild("ToolTip").getTextTrim()).booleanValue();
        }
		boolean print = false;
		if (xmlNode.getChild("PrintModified") != null) {
            print = new Boolean(xmlNode.getChild("PrintModified").getTextTrim()).booleanValue();
        }

		// The ChartElement is created before any part, because the graph, axis, title, data label
		// and legend constructors below take it as an argument. The two empty strings fill the
		// slots where readChart passes the tooltip format and expression.
		ChartElement chartElement = new ChartElement(x, y, w, h, dimension, major, minor, match, secondVisible, borderWidth, borderColor, borderStyle, foregrounds, background, transparent, viewer, depth, tooltip, "", "", print);

		// Two graph slots. With no Graph element, major alone chooses the first graph and slot 1
		// stays null. Example: major 4 gives a LineChart. A major value other than 1, 2, 4 or 6
		// leaves both slots null.
		Graph[] graphs = new Graph[2];
		if (xmlNode.getChild("Graph") == null) {
            switch (major) {
				case 1: graphs[0] = new BarChart(major, chartElement); break;
				case 2: graphs[0] = new ColumnChart(major, chartElement); break;
				case 4: graphs[0] = new LineChart(major, chartElement); break;
				case 6: graphs[0] = new PieChart2(major, chartElement); break;
			}
			graphs[1] = null;
		} else {
            // At most two Graph elements are read, because the loop stops once i reaches 2. i
            // advances only inside the switch, and every branch, including default, assigns, so
            // each element read fills the next slot.
            Iterator es = xmlNode.getChildren("Graph").iterator();
			int i = 0;
			while (es.hasNext() && i < 2) {
				Element node = (Element)es.next();
				int type = -1;
				if (node.getChild("Type") != null) {
                    type = Integer.parseInt(node.getChild("Type").getTextTrim());
                } else {
                    // Without a Type element, the first graph takes the chart's major code. A
                    // later graph keeps -1, which matches no case, so it becomes a BarChart.
                    // Example: major 4 with two untyped graphs gives a LineChart, then a BarChart.
                    type = (i == 0) ? major : type;
                }
				// These eight children have no fallback and must hold integer text.
				int subtype = Integer.parseInt(node.getChild("SubType").getTextTrim());
				int bar_gap = Integer.parseInt(node.getChild("BarGap").getTextTrim());
				int bar_group_gap = Integer.parseInt(node.getChild("BarGroupGap").getTextTrim());
				int line_thick = Integer.parseInt(node.getChild("LineThickness").getTextTrim());
				int line_style = Integer.parseInt(node.getChild("LineStyle").getTextTrim());
				int marker_size = Integer.parseInt(node.getChild("PointSize").getTextTrim());
				int marker_style = Integer.parseInt(node.getChild("PointStyle").getTextTrim());
				int fill = Integer.parseInt(node.getChild("FillType").getTextTrim());
                boolean division = false;
                if (xmlNode.getChild("division") != null) {
                    division = new Boolean(xmlNode.getChild("division").getTextTrim()).booleanValue();
                }
                boolean rotation = false;
                if (xmlNode.getChild("radarrotation") != null) {
                    rotation = new Boolean(xmlNode.getChild("radarrotation").getTextTrim()).booleanValue();
                }
                // seriesgap is read as an attribute of the Graph element, defaulting to true,
                // while the other graph settings come from child-element text.
                boolean seriesGap = XmlAttributes.getBooleanAttribute(node, "seriesgap", true);

                // Codes 6 to 9, 17, 19 and 20 pass 0 as the subtype, while codes 1 to 5 and the
                // default branch pass the parsed SubType. Codes such as 10 to 16, 18, 0 or
                // negatives have no case here and become a BarChart.
                switch (type) {
					case 1: graphs[i++] = new BarChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 2: graphs[i++] = new ColumnChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 3: graphs[i++] = new BarRenderer(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 4: graphs[i++] = new LineChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 5: graphs[i++] = new DotPlot(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 6: graphs[i++] = new PieChart2(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 7: graphs[i++] = new LineGraph(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 8: graphs[i++] = new CandleChart(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 9: graphs[i++] = new RadialChart(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 17:graphs[i++] = new ColumnChart2(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 19:graphs[i++] = new FunnelGraph(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 20:graphs[i++] = new ContourPlot2(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					default:graphs[i++] = new BarChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
				}
			}

		}

		// Three axis slots. Without Axis elements, the axes are built from the flat Category* and
		// Value* elements, and slot 2 gets Axis(2, chartElement). With Axis elements, at most
		// three are read; they fill slots in document order whatever their Type, and unread slots
		// stay null.
		Axis[] axes = new Axis[3];
		if (xmlNode.getChild("Axis") == null) {
            // The Category* and Value* font name, size, style, visibility, text and foreground
            // elements are all required here. Only the expression, range, mark-type and one-line
            // elements are optional.
            String catFontname = xmlNode.getChild("CategoryFontname").getTextTrim();
			int catFontsize = Integer.parseInt(xmlNode.getChild("CategoryFontsize").getTextTrim());
			int catFontstyle = Integer.parseInt(xmlNode.getChild("CategoryFontstyle").getTextTrim());
			boolean catVisible = (new Boolean(xmlNode.getChild("CategoryVisible").getTextTrim())).booleanValue();
			String catText = xmlNode.getChild("CategoryText").getTextTrim();
			int catR = Integer.parseInt(xmlNode.getChild("CategoryForeground").getAttributeValue("Red"));
			int catG = Integer.parseInt(xmlNode.getChild("CategoryForeground").getAttributeValue("Green"));
			int catB = Integer.parseInt(xmlNode.getChild("CategoryForeground").getAttributeValue("Blue"));
			Color catColor = new java.awt.Color(catR, catG, catB);
			String catExp = (xmlNode.getChild("CategoryExpression") != null)?xmlNode.getChild("CategoryExpression").getTextTrim():"";
			String valFontname = xmlNode.getChild("ValueFontname").getTextTrim();
			int valFontsize = Integer.parseInt(xmlNode.getChild("ValueFontsize").getTextTrim());
			int valFontstyle = Integer.parseInt(xmlNode.getChild("ValueFontstyle").getTextTrim());
			boolean valVisible = (new Boolean(xmlNode.getChild("ValueVisible").getTextTrim())).booleanValue();
			String valText = xmlNode.getChild("ValueText").getTextTrim();
			int valR = Integer.parseInt(xmlNode.getChild("ValueForeground").getAttributeValue("Red"));
			int valG = Integer.parseInt(xmlNode.getChild("ValueForeground").getAttributeValue("Green"));
			int valB = Integer.parseInt(xmlNode.getChild("ValueForeground").getAttributeValue("Blue"));
			Color valColor = new java.awt.Color(valR, valG, valB);
			String valExp = (xmlNode.getChild("ValueExpression") != null)?xmlNode.getChild("ValueExpression").getTextTrim():"";
			// Without RangeAuto, the value axis uses automatic ranging for zero start, maximum and
			// minimum alike, and RangeMax and RangeMin default to the text 0.0.
			boolean rangeAuto = (xmlNode.getChild("RangeAuto") != null)?(new Boolean(xmlNode.getChild("RangeAuto").getTextTrim())).booleanValue():true;
			String rangeMax = (xmlNode.getChild("RangeMax") != null)?xmlNode.getChild("RangeMax").getTextTrim():"0.0";
			String rangeMin = (xmlNode.getChild("RangeMin") != null)?xmlNode.getChild("RangeMin").getTextTrim():"0.0";
			double rangeGap = (xmlNode.getChild("RangeGap") != null)?Double.valueOf(xmlNode.getChild("RangeGap").getTextTrim()).doubleValue():0.0d;
			// Stored mark types are shifted down by one, so a stored 3 becomes 2. A missing
			// element also yields 2.
			int majorMarkType = (xmlNode.getChild("MajorMarkType") != null)?Integer.parseInt(xmlNode.getChild("MajorMarkType").getTextTrim()) - 1:2;
			int minorMarkType = (xmlNode.getChild("MinorMarkType") != null)?Integer.parseInt(xmlNode.getChild("MinorMarkType").getTextTrim()) - 1:2;
			boolean oneLineLable = (xmlNode.getChild("OneLineLabel") != null)?(new Boolean(xmlNode.getChild("OneLineLabel").getTextTrim())).booleanValue():false;

			// major 2 swaps the roles: value settings go on axis 0 and category settings on axis
			// 1. In every branch, the category axis is fixed to automatic range with 0.0 bounds, 0
			// increments and ChartStyle.MARKER_SIZE for both mark types. Line width, color and
			// style come from ChartStyle.
			if (major == 2) {
                axes[0] = new Axis(	0,
						ChartStyle.DASH_STYLE,
						ChartStyle.LINE_COLOR,
						ChartStyle.MARKER_STYLE,
						valVisible,
						valFontname,
						valFontstyle,
						valFontsize,
						valColor,
						"",
						valExp,
						0,
						false,
						valText,
						valFontname,
						valFontstyle,
						valFontsize,
						valColor,
						rangeAuto,
						rangeAuto,
						rangeAuto,
						rangeMax,
						rangeMin,
						"0",
						"0",
						majorMarkType,
						minorMarkType,
						chartElement,
						oneLineLable);
				axes[1] = new Axis(	1,
						ChartStyle.DASH_STYLE,
						ChartStyle.LINE_COLOR,
						ChartStyle.MARKER_STYLE,
						catVisible,
						catFontname,
						catFontstyle,
						catFontsize,
						catColor,
						"",
						catExp,
						0,
						false,
						catText,
						catFontname,
						catFontstyle,
						catFontsize,
						catColor,
						true,
						true,
						true,
						"0.0",
						"0.0",
						"0",
						"0",
						ChartStyle.MARKER_SIZE,
						ChartStyle.MARKER_SIZE,
						chartElement,
						oneLineLable);
            } else if (major == 9) {
                // For major 9, only axis 1 is built, from the value settings, and axes[0] stays
                // null.
                axes[1] = new Axis(	1,
						ChartStyle.DASH_STYLE,
						ChartStyle.LINE_COLOR,
						ChartStyle.MARKER_STYLE,
						valVisible,
						valFontname,
						valFontstyle,
						valFontsize,
						valColor,
						"",
						valExp,
						0,
						false,
						valText,
						valFontname,
						valFontstyle,
						valFontsize,
						valColor,
						rangeAuto,
						rangeAuto,
						rangeAuto,
						rangeMax,
						rangeMin,
						"0",
						"0",
						majorMarkType,
						minorMarkType,
						chartElement,
						oneLineLable);
            } else {
                // Every other major code puts the category settings on axis 0 and the value
                // settings on axis 1, both with the same oneLineLable flag.
                axes[0] = new Axis(	0,
						ChartStyle.DASH_STYLE,
						ChartStyle.LINE_COLOR,
						ChartStyle.MARKER_STYLE,
						catVisible,
						catFontname,
						catFontstyle,
						catFontsize,
						catColor,
						"",
						catExp,
						0,
						false,
						catText,
						catFontname,
						catFontstyle,
						catFontsize,
						catColor,
						true,
						true,
						true,
						"0.0",
						"0.0",
						"0",
						"0",
						ChartStyle.MARKER_SIZE,
						ChartStyle.MARKER_SIZE,
						chartElement,
						oneLineLable);
				axes[1] = new Axis(	1,
						ChartStyle.DASH_STYLE,
						ChartStyle.LINE_COLOR,
						ChartStyle.MARKER_STYLE,
						valVisible,
						valFontname,
						valFontstyle,
						valFontsize,
						valColor,
						"",
						valExp,
						0,
						false,
						valText,
						valFontname,
						valFontstyle,
						valFontsize,
						valColor,
						rangeAuto,
						rangeAuto,
						rangeAuto,
						rangeMax,
						rangeMin,
						"0",
						"0",
						majorMarkType,
						minorMarkType,
						chartElement,
						oneLineLable);
            }
			// Slot 2 gets the short constructor whatever the major code, so on this path it is
			// never null.
			axes[2] = new Axis(2, chartElement);
		} else {
            Iterator es = xmlNode.getChildren("Axis").iterator();
			int i = 0;
			while (es.hasNext() && i < 3) {
				Element node = (Element)es.next();
				// Every child read here is required. The three color groups each need integer Red,
				// Green and Blue attributes from 0 to 255; otherwise parseInt or the
				// java.awt.Color constructor throws.
				int axisType = Integer.parseInt(node.getChild("Type").getTextTrim());
				int axisThickness = Integer.parseInt(node.getChild("AxisThickness").getTextTrim());
				int r = Integer.parseInt(node.getChild("AxisColor").getAttributeValue("Red"));
				int g = Integer.parseInt(node.getChild("AxisColor").getAttributeValue("Green"));
				int b = Integer.parseInt(node.getChild("AxisColor").getAttributeValue("Blue"));
				Color axisColor = new java.awt.Color(r, g, b);
				int axisStyle = Integer.parseInt(node.getChild("AxisStyle").getTextTrim());
				boolean labelVisible = (new Boolean(node.getChild("LabelVisible").getTextTrim())).booleanValue();
				String labelFontname = node.getChild("LabelFontName").getTextTrim();
				int labelFontstyle = Integer.parseInt(node.getChild("LabelFontStyle").getTextTrim());
				int labelFontsize = Integer.parseInt(node.getChild("LabelFontSize").getTextTrim());
				r = Integer.parseInt(node.getChild("LabelColor").getAttributeValue("Red"));
				g = Integer.parseInt(node.getChild("LabelColor").getAttributeValue("Green"));
				b = Integer.parseInt(node.getChild("LabelColor").getAttributeValue("Blue"));
				Color labelColor = new java.awt.Color(r, g, b);
				String labelFormat = node.getChild("LabelFormat").getTextTrim();
				String labelExp = node.getChild("LabelExpression").getTextTrim();
				int labelRotation = Integer.parseInt(node.getChild("LabelRotation").getTextTrim());
				boolean titleVisible = (new Boolean(node.getChild("TitleVisible").getTextTrim())).booleanValue();
				String title = node.getChild("Title").getTextTrim();
				String titleFontname = node.getChild("TitleFontName").getTextTrim();
				int titleFontstyle = Integer.parseInt(node.getChild("TitleFontStyle").getTextTrim());
				int titleFontsize = Integer.parseInt(node.getChild("TitleFontSize").getTextTrim());
				r = Integer.parseInt(node.getChild("TitleColor").getAttributeValue("Red"));
				g = Integer.parseInt(node.getChild("TitleColor").getAttributeValue("Green"));
				b = Integer.parseInt(node.getChild("TitleColor").getAttributeValue("Blue"));
				Color titleColor = new java.awt.Color(r, g, b);
				boolean zeroStart = (new Boolean(node.getChild("ZeroStart").getTextTrim())).booleanValue();
				boolean autoMax = (new Boolean(node.getChild("AutoMax").getTextTrim())).booleanValue();
				boolean autoMin = (new Boolean(node.getChild("AutoMin").getTextTrim())).booleanValue();
				String rangeMax = node.getChild("RangeMax").getTextTrim();
				String rangeMin = node.getChild("RangeMin").getTextTrim();
				String majorIncrement = node.getChild("MajorIncrement").getTextTrim();
				String minorIncrement = node.getChild("MinorIncrement").getTextTrim();
				int majorMarkType = Integer.parseInt(node.getChild("MajorMarkType").getTextTrim());
				int minorMarkType = Integer.parseInt(node.getChild("MinorMarkType").getTextTrim());
				boolean oneLineLable = (new Boolean(node.getChild("OneLineLabel").getTextTrim())).booleanValue();
				// Unlike the path without Axis elements, mark types are used as stored, without
				// the minus-one shift. Thickness, color and style also come from the element
				// rather than ChartStyle.
				axes[i++] = new Axis(	axisType,
						axisThickness,
						axisColor,
						axisStyle,
						labelVisible,
						labelFontname,
						labelFontstyle,
						labelFontsize,
						labelColor,
						labelFormat,
						labelExp,
						labelRotation,
						titleVisible,
						title,
						titleFontname,
						titleFontstyle,
						titleFontsize,
						titleColor,
						zeroStart,
						autoMax,
						autoMin,
						rangeMax,
						rangeMin,
						majorIncrement,
						minorIncrement,
						majorMarkType,
						minorMarkType,
						chartElement,
						oneLineLable);
			}
		}
		// The controller receives the whole axis array, null slots included.
		AxisController ac = new AxisController(chartElement);
		ac.setAxes(axes);

		ChartTitle title = null;
		// Without a ChartTitle element, the title box comes from the chart size, using integer
		// division by ChartStyle.AXIS_MARGIN. For w=400, h=300 and a margin m: x is 400/m, y is
		// 300/m, width is 400 minus 800/m, and height is 300/10 = 30. Border, background and
		// transparency use fixed defaults. The Title text goes into the slot that the other branch
		// fills with Expression.
		if (xmlNode.getChild("ChartTitle") == null) {
            String titleFontname = xmlNode.getChild("TitleFontname").getTextTrim();
			int titleFontsize = Integer.parseInt(xmlNode.getChild("TitleFontsize").getTextTrim());
			int titleFontstyle = Integer.parseInt(xmlNode.getChild("TitleFontstyle").getTextTrim());
			boolean titleVisible = (new Boolean(xmlNode.getChild("TitleVisible").getTextTrim())).booleanValue();
			String titleText = xmlNode.getChild("Title").getTextTrim();
			int titleR = Integer.parseInt(xmlNode.getChild("TitleForeground").getAttributeValue("Red"));
			int titleG = Integer.parseInt(xmlNode.getChild("TitleForeground").getAttributeValue("Green"));
			int titleB = Integer.parseInt(xmlNode.getChild("TitleForeground").getAttributeValue("Blue"));
			Color titleColor = new java.awt.Color(titleR, titleG, titleB);
			title = new ChartTitle(	w / ChartStyle.AXIS_MARGIN,
					h / ChartStyle.AXIS_MARGIN,
					w - w * 2 / ChartStyle.AXIS_MARGIN,
					h / 10,
					titleVisible,
					titleFontname,
					titleFontstyle,
					titleFontsize,
					titleColor,
					ChartStyle.LINE_WIDTH,
					ChartStyle.BORDER_COLOR,
					0,
					Color.white,
					true,
					titleText,
					chartElement);
        } else {
            // In the grouped branch, all title geometry, font, border, background, expression and
            // transparency children are required.
            Element node = xmlNode.getChild("ChartTitle");

			int titleX = Integer.parseInt(node.getChild("X").getTextTrim());
			int titleY = Integer.parseInt(node.getChild("Y").getTextTrim());
			int titleWidth = Integer.parseInt(node.getChild("Width").getTextTrim());
			int titleHeight = Integer.parseInt(node.getChild("Height").getTextTrim());
			boolean titleVisible = (new Boolean(node.getChild("Visible").getTextTrim())).booleanValue();
			String titleFontname = node.getChild("FontName").getTextTrim();
			int titleFontstyle = Integer.parseInt(node.getChild("FontStyle").getTextTrim());
			int titleFontsize = Integer.parseInt(node.getChild("FontSize").getTextTrim());
			int titleR = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Red"));
			int titleG = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Green"));
			int titleB = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Blue"));
			Color titleColor = new java.awt.Color(titleR, titleG, titleB);
			int titleBorderThickness = Integer.parseInt(node.getChild("BorderThickness").getTextTrim());
			int titleBorderColorR = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Red"));
			int titleBorderColorG = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Green"));
			int titleBorderColorB = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Blue"));
			Color titleBorderColor = new java.awt.Color(titleBorderColorR, titleBorderColorG, titleBorderColorB);
			int titleBorderStyle = Integer.parseInt(node.getChild("BorderStyle").getTextTrim());
			int titleBackR = Integer.parseInt(node.getChild("Background").getAttributeValue("Red"));
			int titleBackG = Integer.parseInt(node.getChild("Background").getAttributeValue("Green"));
			int titleBackB = Integer.parseInt(node.getChild("Background").getAttributeValue("Blue"));
			Color titleBackground = new java.awt.Color(titleBackR, titleBackG, titleBackB);
			String titleExp = node.getChild("Expression").getTextTrim();
			boolean transparent2 = (new Boolean(node.getChild("Transparent").getTextTrim())).booleanValue();
			title = new ChartTitle(	titleX,
					titleY,
					titleWidth,
					titleHeight,
					titleVisible,
					titleFontname,
					titleFontstyle,
					titleFontsize,
					titleColor,
					titleBorderThickness,
					titleBorderColor,
					titleBorderStyle,
					titleBackground,
					transparent2,
					titleExp,
					chartElement);
		}
		// The data label has two layouts. One uses flat DataLabel* elements, each optional with a
		// ChartStyle or literal fallback. The other uses a grouped Label element whose children
		// are all required except labelPosition.
		DataLabel dataLabel = null;
		if (xmlNode.getChild("Label") == null) {
            // The type is 0 when DataLabelType is absent or is exactly value, since String.equals
            // is case-sensitive. Any other text gives 1.
            int type = (xmlNode.getChild("DataLabelType") != null)?((xmlNode.getChild("DataLabelType").getTextTrim().equals("value"))?0:1):0;
			String fontname = (xmlNode.getChild("DataLabelFontname") != null)?xmlNode.getChild("DataLabelFontname").getTextTrim():ChartStyle.FONT_NAME;
			int fontsize = (xmlNode.getChild("DataLabelFontsize") != null)?Integer.parseInt(xmlNode.getChild("DataLabelFontsize").getTextTrim()):ChartStyle.FONT_SIZE;
			// Font style defaults to ChartStyle.OFFSET, visibility to false when IsDataLabel is
			// missing, color to ChartStyle.LABEL_COLOR and format to an empty string.
			int fontstyle = (xmlNode.getChild("DataLabelFontstyle") != null)?Integer.parseInt(xmlNode.getChild("DataLabelFontstyle").getTextTrim()):ChartStyle.OFFSET;
			boolean visible = (xmlNode.getChild("IsDataLabel") != null)?(new Boolean(xmlNode.getChild("IsDataLabel").getTextTrim())).booleanValue():false;
			Color color;

			if (xmlNode.getChild("DataLabelForeground") != null) {
                int forR = Integer.parseInt(xmlNode.getChild("DataLabelForeground").getAttributeValue("Red"));
				int forG = Integer.parseInt(xmlNode.getChild("DataLabelForeground").getAttributeValue("Green"));
				int forB = Integer.parseInt(xmlNode.getChild("DataLabelForeground").getAttributeValue("Blue"));
				color = new java.awt.Color(forR, forG, forB);
            } else {
                color = ChartStyle.LABEL_COLOR;
            }
			String format = (xmlNode.getChild("DataLabelFormat") != null)?xmlNode.getChild("DataLabelFormat").getTextTrim():"";
            // The lowercase labelposition element is read only when the first lookup yields -1.
            // That happens when labelPosition holds -1, or when it is absent and
            // ChartStyle.ROTATION is -1; otherwise the first result stands.
            int labelPosition = (xmlNode.getChild("labelPosition") != null)?Integer.parseInt(xmlNode.getChild("labelPosition").getTextTrim()):ChartStyle.ROTATION;
            if(labelPosition == -1) {
                labelPosition = (xmlNode.getChild("labelposition") != null)?Integer.parseInt(xmlNode.getChild("labelposition").getTextTrim()):ChartStyle.ROTATION;
            }
			// Border, background, leader and expression take fixed defaults here. The last two
			// integer arguments are 0 on both paths of this method, where readChart passes halign
			// and a label rotation.
			dataLabel = new DataLabel(type, visible, fontname, fontstyle, fontsize, color, ChartStyle.LINE_WIDTH, ChartStyle.BORDER_COLOR, 0, ChartStyle.BACKGROUND, true, format, "", true, ChartStyle.LINE_WIDTH, ChartStyle.BORDER_COLOR, ChartStyle.BORDER_WIDTH, labelPosition, 0, 0, chartElement);
        } else {
            Element node = xmlNode.getChild("Label");

			int type = Integer.parseInt(node.getChild("Type").getTextTrim());
			boolean visible = (new Boolean(node.getChild("Visible").getTextTrim())).booleanValue();
			String fontname = node.getChild("FontName").getTextTrim();
			int fontstyle = Integer.parseInt(node.getChild("FontStyle").getTextTrim());
			int fontsize = Integer.parseInt(node.getChild("FontSize").getTextTrim());
			int forR = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Red"));
			int forG = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Green"));
			int forB = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Blue"));
			Color forColor = new java.awt.Color(forR, forG, forB);
			int labelBorderThickness = Integer.parseInt(node.getChild("BorderThickness").getTextTrim());
			int labelBorderColorR = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Red"));
			int labelBorderColorG = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Green"));
			int labelBorderColorB = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Blue"));
			Color labelBorderColor = new java.awt.Color(labelBorderColorR, labelBorderColorG, labelBorderColorB);
			int labelBorderStyle = Integer.parseInt(node.getChild("BorderStyle").getTextTrim());
			int labelBackR = Integer.parseInt(node.getChild("Background").getAttributeValue("Red"));
			int labelBackG = Integer.parseInt(node.getChild("Background").getAttributeValue("Green"));
			int labelBackB = Integer.parseInt(node.getChild("Background").getAttributeValue("Blue"));
			Color labelBackground = new java.awt.Color(labelBackR, labelBackG, labelBackB);
			boolean transparent3 = (new Boolean(node.getChild("Transparent").getTextTrim())).booleanValue();
			String format = node.getChild("Format").getTextTrim();
			String exp = node.getChild("Expression").getTextTrim();
			boolean leaderVisible = (new Boolean(node.getChild("LeaderVisible").getTextTrim())).booleanValue();
			int leaderTick = Integer.parseInt(node.getChild("LeaderThickness").getTextTrim());
			int leaderR = Integer.parseInt(node.getChild("LeaderColor").getAttributeValue("Red"));
			int leaderG = Integer.parseInt(node.getChild("LeaderColor").getAttributeValue("Green"));
			int leaderB = Integer.parseInt(node.getChild("LeaderColor").getAttributeValue("Blue"));
			Color leaderColor = new java.awt.Color(leaderR, leaderG, leaderB);
			int leaderStyle = Integer.parseInt(node.getChild("LeaderStyle").getTextTrim());
            // The same two-step lookup as the flat branch, applied to children of the Label
            // element.
            int labelPosition = (node.getChild("labelPosition") != null)?Integer.parseInt(node.getChild("labelPosition").getTextTrim()):ChartStyle.ROTATION;
            if(labelPosition == -1) {
                labelPosition = (node.getChild("labelposition") != null)?Integer.parseInt(node.getChild("labelposition").getTextTrim()):ChartStyle.ROTATION;
            }
			dataLabel = new DataLabel(	type,
					visible,
					fontname,
					fontstyle,
					fontsize,
					forColor,
					labelBorderThickness,
					labelBorderColor,
					labelBorderStyle,
					labelBackground,
					transparent3,
					format,
					exp,
					leaderVisible,
					leaderTick,
					leaderColor,
					leaderStyle,
                    labelPosition,
					0,
					0,
					chartElement);
		}

		// With no Grid element, both directions are visible, the flag read from IsMajor elsewhere
		// is true, and thickness, color and style come from ChartStyle. The Grid constructor takes
		// no ChartElement.
		Grid grid = null;
		if (xmlNode.getChild("Grid") == null) {
            grid = new Grid(true, true, true, ChartStyle.LINE_WIDTH, ChartStyle.GRID_COLOR, ChartStyle.BORDER_WIDTH);
        } else {
            Element node = xmlNode.getChild("Grid");

			boolean vVisible = (new Boolean(node.getChild("VerticalVisible").getTextTrim())).booleanValue();
			boolean hVisible = (new Boolean(node.getChild("HorizontalVisible").getTextTrim())).booleanValue();
			boolean isMain = (new Boolean(node.getChild("IsMajor").getTextTrim())).booleanValue();
			int gridTick = Integer.parseInt(node.getChild("GridThickness").getTextTrim());
			int gridR = Integer.parseInt(node.getChild("GridColor").getAttributeValue("Red"));
			int gridG = Integer.parseInt(node.getChild("GridColor").getAttributeValue("Green"));
			int gridB = Integer.parseInt(node.getChild("GridColor").getAttributeValue("Blue"));
			Color gridColor = new java.awt.Color(gridR, gridG, gridB);
			int gridStyle = Integer.parseInt(node.getChild("GridStyle").getTextTrim());
			grid = new Grid(vVisible, hVisible, isMain, gridTick, gridColor, gridStyle);
		}

		// When there is no Legend element, LegendFontname, LegendFontsize, LegendFontstyle,
		// IsList, LegendForeground and LegendBackground are required.
		Legend legend = null;
		if (xmlNode.getChild("Legend") == null) {
            String fontname = xmlNode.getChild("LegendFontname").getTextTrim();
			int fontsize = Integer.parseInt(xmlNode.getChild("LegendFontsize").getTextTrim());
			int fontstyle = Integer.parseInt(xmlNode.getChild("LegendFontstyle").getTextTrim());
			boolean isList = new Boolean(xmlNode.getChild("IsList").getTextTrim()).booleanValue();
			int position = 0;
			if (isList) {
                // position is 0 when IsList is false. When IsList is true, it is 3 unless both
                // LegendPlace and LegendAlign exist, in which case the nested switch translates
                // the pair. Example: place 2 with align 2 gives 12. A place outside 1 to 4 or an
                // align outside 0 to 2 leaves 0.
                if ((xmlNode.getChild("LegendPlace") != null) && (xmlNode.getChild("LegendAlign") != null)) {
                    int place = Integer.parseInt(xmlNode.getChild("LegendPlace").getTextTrim());
                    int align = Integer.parseInt(xmlNode.getChild("LegendAlign").getTextTrim());
                    // Maps the old place and alignment pair to a legend position code.
                    switch(place) {
                        case 1:
                            switch(align) {
                                case 0:
                                    position = 6;
                                    break;
                                case 1:
                                    position = 1;
                                    break;
                                case 2:
                                    position = 5;
                                    break;
                            }
                            break;
                        case 2:
                            switch(align) {
                                case 0:
                                    position = 11;
                                    break;
                                case 1:
                                    position = 2;
                                    break;
                                case 2:
                                    position = 12;
                                    break;
                            }
                            break;
                        case 3:
                            switch(align) {
                                case 0:
                                    position = 9;
                                    break;
                                case 1:
                                    position = 3;
                                    break;
                                case 2:
                                    position = 10;
                                    break;
                            }
                            break;
                        case 4:
                            switch(align) {
                                case 0:
                                    position = 8;
                                    break;
                                case 1:
                                    position = 4;
                                    break;
                                case 2:
                                    position = 7;
                                    break;
                            }
                            break;
                    }
                } else {
                    position = 3;
                }
			} else {
                position = 0;
            }
			int r = Integer.parseInt(xmlNode.getChild("LegendForeground").getAttributeValue("Red"));
			int g = Integer.parseInt(xmlNode.getChild("LegendForeground").getAttributeValue("Green"));
			int b = Integer.parseInt(xmlNode.getChild("LegendForeground").getAttributeValue("Blue"));
			Color fontColor = new java.awt.Color(r, g, b);
			String exp = (xmlNode.getChild("LegendExpression") != null)?xmlNode.getChild("LegendExpression").getTextTrim():"";
			int legendR = Integer.parseInt(xmlNode.getChild("LegendBackground").getAttributeValue("Red"));
			int legendG = Integer.parseInt(xmlNode.getChild("LegendBackground").getAttributeValue("Green"));
			int legendB = Integer.parseInt(xmlNode.getChild("LegendBackground").getAttributeValue("Blue"));
			Color legendBackground = new java.awt.Color(legendR, legendG, legendB);
			// LegendRowNum defaults to 1. The constructor here gets a visible ChartStyle border
			// and empty format and expression strings.
			int rowNum = (xmlNode.getChild("LegendRowNum") != null)?Integer.parseInt(xmlNode.getChild("LegendRowNum").getTextTrim()):1;
			legend = new Legend(position,
					fontname,
					fontstyle,
					fontsize,
					fontColor,
					true,
					ChartStyle.LINE_WIDTH,
					ChartStyle.BORDER_COLOR,
					ChartStyle.BORDER_WIDTH,
					legendBackground,
					"",
					"",
					rowNum,
					chartElement);
        } else {
            // In the grouped branch, Position is used as stored without translation, and every
            // child read here is required.
            Element node = xmlNode.getChild("Legend");

			int position = Integer.parseInt(node.getChild("Position").getTextTrim());
			String fontname = node.getChild("FontName").getTextTrim();
			int fontstyle = Integer.parseInt(node.getChild("FontStyle").getTextTrim());
			int fontsize = Integer.parseInt(node.getChild("FontSize").getTextTrim());
			int r = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Red"));
			int g = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Green"));
			int b = Integer.parseInt(node.getChild("FontColor").getAttributeValue("Blue"));
			Color fontColor = new java.awt.Color(r, g, b);
			boolean borderVisible = (new Boolean(node.getChild("BorderVisible").getTextTrim())).booleanValue();
			int borderThickness = Integer.parseInt(node.getChild("BorderThickness").getTextTrim());
			int borderR = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Red"));
			int borderG = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Green"));
			int borderB = Integer.parseInt(node.getChild("BorderColor").getAttributeValue("Blue"));
			Color legendBorderColor = new java.awt.Color(borderR, borderG, borderB);
			int legendBorderStyle = Integer.parseInt(node.getChild("BorderStyle").getTextTrim());
			int legendR = Integer.parseInt(node.getChild("Background").getAttributeValue("Red"));
			int legendG = Integer.parseInt(node.getChild("Background").getAttributeValue("Green"));
			int legendB = Integer.parseInt(node.getChild("Background").getAttributeValue("Blue"));
			Color legendBackground = new java.awt.Color(legendR, legendG, legendB);
			String format = node.getChild("Format").getTextTrim();
			String exp = node.getChild("Expression").getTextTrim();
			int rowNum = Integer.parseInt(node.getChild("NumberPerRow").getTextTrim());
			legend = new Legend(position, fontname, fontstyle, fontsize, fontColor, borderVisible, borderThickness, legendBorderColor, legendBorderStyle, legendBackground, format, exp, rowNum, chartElement);
		}

		// The category label and both line controllers come from their default constructors,
		// because this layout carries no data for them. graphs and axes may contain null slots as
		// described above.
		chartElement.setElements(graphs, ac, title, dataLabel, new CategoryLabel(chartElement), grid, legend,
				new HLineController(chartElement), new VLineController(chartElement));

		return chartElement;
    }

    /**
     * Reads a chart whose settings are attributes of the chart node, with child elements grouping
     * the parts. The steps run in a fixed order: the ChartElement, its style list, graphs, axes,
     * title, data label, category label, grid, legend and lines, then setElements. Most parts take
     * chartElement in their constructor, so it must exist before them.
     */
    public static final ChartElement readChart(Element xmlNode, int w, int h) {
	    int x = 0;
		int y = 0;

		// Unlike readLegacyChart, no fallback is coded here for dimension, the graph types,
		// border, depth or the other top-level attributes. Each takes whatever XmlAttributes
		// returns.
		int dimension = XmlAttributes.getIntAttribute(xmlNode, "dimension");
		int major = XmlAttributes.getIntAttribute(xmlNode, "majorgraphtype");
		int minor = XmlAttributes.getIntAttribute(xmlNode, "minorgraphtype");
		int match = XmlAttributes.getIntAttribute(xmlNode, "minorgraphmatch");
        // isOnlyReport starts from the boolean form of secondaryaxisuse and is forced to true when
        // the string form of the same attribute is empty.
        boolean secondVisible = XmlAttributes.getBooleanAttribute(xmlNode, "secondaryaxisvisible");
        boolean isOnlyReport = XmlAttributes.getBooleanAttribute(xmlNode, "secondaryaxisuse");
        String secondaryaxisuse = "";
        secondaryaxisuse = XmlAttributes.getStringAttribute(xmlNode, "secondaryaxisuse");
        if(secondaryaxisuse.equals("") || secondaryaxisuse == null) {
            isOnlyReport = true;
        }
        int borderWidth = XmlAttributes.getIntAttribute(xmlNode, "borderthickness");
		Color borderColor = XmlAttributes.getColorAttribute(xmlNode, "bordercolor");
		int borderStyle = XmlAttributes.getIntAttribute(xmlNode, "borderstyle");
		Color background = XmlAttributes.getColorAttribute(xmlNode, "background");
        List linkArgNodes = xmlNode.getChildren("LinkArg");
        String themeName   = XmlAttributes.getStringAttribute(xmlNode,"themeName", "UserDefine");
		// Foreground children fill a 30-slot array in document order, leaving unused slots at 0; a
		// 31st would throw ArrayIndexOutOfBoundsException. With none, the chart gets a clone of
		// ChartStyle.PALETTE, so later writes to its array do not reach the shared palette.
		int[] foregrounds = new int[30];
		List foregroundList = xmlNode.getChildren("Foreground");
		if (foregroundList != null && foregroundList.size() > 0) {
            for (int i = 0; i < foregroundList.size(); i++) {
                Element colorNode = (Element) foregroundList.get(i);
                String colorIndex = colorNode.getTextTrim();
                foregrounds[i] = Integer.parseInt(colorIndex);
            }
        } else {
            foregrounds = (int[]) ChartStyle.PALETTE.clone();
        }
		int depth = XmlAttributes.getIntAttribute(xmlNode, "depth");
		boolean transparent = XmlAttributes.getBooleanAttribute(xmlNode, "transparent");
		boolean viewer = XmlAttributes.getBooleanAttribute(xmlNode, "viewercontrol");
		boolean tooltip = XmlAttributes.getBooleanAttribute(xmlNode, "tooltip");
		// The tooltip format comes from an attribute, and the expression from the text of a
		// ToolTipExpression child, or an empty string when that child is absent. Both are run
		// through ExpressionFormatter.format.
		String tooltipFormat = ExpressionFormatter.format(
	            XmlAttributes.getStringAttribute(xmlNode, "tooltipformat"));
		String tooltipExpression = ExpressionFormatter.format(xmlNode.getChild("ToolTipExpression") == null ?
                "" : xmlNode.getChild("ToolTipExpression").getTextTrim());
		
		// The tooltip font and colors keep ChartStyle defaults and a yellow background unless a
		// ToolTipProperty child exists. In that case all five are read from its attributes,
		// including a background that replaces yellow, and the font name is formatted.
		Element tooltipProperty = xmlNode.getChild("ToolTipProperty");
        String tooltipfontname = ChartStyle.FONT_NAME;
        int tooltipfontstyle = ChartStyle.OFFSET;
        int tooltipfontsize = ChartStyle.FONT_SIZE;
        Color tooltipfontcolor = ChartStyle.LABEL_COLOR;
        Color tooltipbackground = Color.yellow;
        if (tooltipProperty != null) {
            tooltipfontname = ExpressionFormatter.format(
                    XmlAttributes.getStringAttribute(tooltipProperty,
                            "tooltipfontname"));
            tooltipfontstyle = XmlAttributes.getIntAttribute(tooltipProperty,
                    "tooltipfontstyle");
            tooltipfontsize = XmlAttributes.getIntAttribute(tooltipProperty,
                    "tooltipfontsize");
            tooltipfontcolor = XmlAttributes.getColorAttribute(tooltipProperty,
                    "tooltipfontcolor");
            tooltipbackground = XmlAttributes.getColorAttribute(
                    tooltipProperty, "tooltipbackground");
        }

		// A sort value of -1 becomes 0 for both category and series sorting, and any other value
		// is kept. The attribute is read twice, once for the test and once for the value.
		int categorySort = (XmlAttributes.getIntAttribute(xmlNode,
		        "categorysort") == -1) ? 0 :
		        XmlAttributes.getIntAttribute(xmlNode, "categorysort");
		int seriesSort = (XmlAttributes.getIntAttribute(xmlNode,
                "seriessort") == -1) ? 0 :
                XmlAttributes.getIntAttribute(xmlNode, "seriessort");

		boolean print = XmlAttributes.getBooleanAttribute(xmlNode, "printmodified");
		boolean skipNull = XmlAttributes.getBooleanAttribute(xmlNode, "skipnulldata");
		// Each ColorInfo child adds one entry to two parallel vectors: condcolor to the names and
		// the formatted expression to the values, so index i in both lists describes the same
		// child. With no ColorInfo children, the LabelList is still attached but nothing is set on
		// it.
		List colorInfos = xmlNode.getChildren("ColorInfo");
		LabelList labelList = new LabelList();
        if (colorInfos != null && colorInfos.size() > 0) {
            Vector colorList = new Vector();
            Vector expList = new Vector();
            for (int i = 0; i < colorInfos.size(); i++) {
                Element colorNode = (Element) colorInfos.get(i);
                colorList.addElement(XmlAttributes.getStringAttribute(colorNode, "condcolor"));
                expList.addElement(ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(colorNode, "expression")));
            }
            labelList.setNames(colorList);
            labelList.setValues(expList);
        }
		// secondVisible and isOnlyReport fill two separate constructor parameters.
		ChartElement chartElement = new ChartElement(x, y, w, h, dimension, major, minor, match,
										secondVisible, isOnlyReport, borderWidth, borderColor, borderStyle, foregrounds,
										background, transparent, viewer, depth, tooltip, tooltipFormat,
										tooltipExpression, print, tooltipfontname, tooltipfontstyle,
										tooltipfontsize, tooltipfontcolor, tooltipbackground, categorySort, seriesSort, skipNull);
		chartElement.setStyle(labelList);
		// The graph array has at least two slots and grows to the number of Graph children when
		// there are more. With one graph, slot 1 stays null; with none, both stay null and the
		// loop is skipped.
		List graphs = xmlNode.getChildren("Graph");
		Graph[] graphElements;
		if (graphs.size() > 2) {
            graphElements = new Graph[graphs.size()];
        } else {
            graphElements = new Graph[2];
        }
		if (graphs != null && graphs.size() > 0) {
            String typeStr = "";
			for (int i = 0; i < graphs.size(); i++) {
				Element node = (Element)graphs.get(i);

				// Attributes shared by every graph type are read before the switch. The
				// connect-line, trend-line and accumulated-value colors fall back to black when
				// getColorAttribute returns null.
				int type = XmlAttributes.getIntAttribute(node, "type");
				int subtype = XmlAttributes.getIntAttribute(node, "subtype");
				int bar_gap = XmlAttributes.getIntAttribute(node, "bargap");
				int bar_group_gap = XmlAttributes.getIntAttribute(node, "bargroupgap");
				int line_thick = XmlAttributes.getIntAttribute(node, "linethickness");
				int line_style = XmlAttributes.getIntAttribute(node, "linestyle");
				int marker_size = XmlAttributes.getIntAttribute(node, "pointsize");
				int marker_style = XmlAttributes.getIntAttribute(node, "pointstyle");
				int fill = XmlAttributes.getIntAttribute(node, "filltype");
				boolean append = XmlAttributes.getBooleanAttribute(node, "linepoint");
                boolean division = XmlAttributes.getBooleanAttribute(node, "division");
				boolean rotation = XmlAttributes.getBooleanAttribute(node, "radarrotation");
                // seriesgap and autoSum default to true; useOfStyle, connectLine, trendLine,
                // explodingMode, showaccumvalue and curve default to false; connectLineColorType
                // defaults to 0. The other reads here have no coded default.
                boolean seriesGap = XmlAttributes.getBooleanAttribute(node, "seriesgap", true);
                boolean isHighlighted = XmlAttributes.getBooleanAttribute(node, "useOfStyle", false);
                boolean isOutlined = XmlAttributes.getBooleanAttribute(node, "connectLine", false);
                int outlineThickness = XmlAttributes.getIntAttribute(node, "connectLineThickness");
                int outlineFormat = XmlAttributes.getIntAttribute(node, "connectLineColorType", 0);
                Color outlineColor = XmlAttributes.getColorAttribute(node, "connectLineColor");
                if(outlineColor == null) {
                    outlineColor = Color.black;
                }
                int outlineMode = XmlAttributes.getIntAttribute(node, "connectLineStyle");
                boolean trend = XmlAttributes.getBooleanAttribute(node,"trendLine", false);
                int hotspot = XmlAttributes.getIntAttribute(node,"trendLineThickness");
                Color thinkness = XmlAttributes.getColorAttribute(node,"trendLineColor");
                if(thinkness == null) {
                    thinkness = Color.black;
                }
                int porosity = XmlAttributes.getIntAttribute(node,"trendLineStyle");
                boolean autoSum = XmlAttributes.getBooleanAttribute(node, "autoSum", true);
                String autoSumFunc = XmlAttributes.getStringAttribute(node, "autoSumFunc", "");
                boolean explodingMode = XmlAttributes.getBooleanAttribute(node,
                        "explodingMode", false);
                // explodingModeExpr defaults to the literal text true and is formatted only when
                // an explodingModeExpr child is present.
                String explodingModeExpr = "true";
                if (node.getChild("explodingModeExpr") != null) {
                    String expr = node.getChild("explodingModeExpr").getTextTrim();
                    explodingModeExpr = ExpressionFormatter.format(expr);
                }
                // Coded fallbacks: sliceSeparation 10, doughnutThickness 50, dtransparent 255,
                // minorSeriesIndex -1 and minorAxisIndex 2.
                int sliceSeparation = XmlAttributes.getIntAttribute(node, "sliceSeparation", 10);
                int doughnutThickness = XmlAttributes.getIntAttribute(node, "doughnutThickness", 50);
                int dtransparent = XmlAttributes.getIntAttribute(node,"dtransparent", 255);
                int minorSeriesIndex = XmlAttributes.getIntAttribute(node, "minorSeriesIndex", -1);
                int minorAxisIndex = XmlAttributes.getIntAttribute(node, "minorAxisIndex", 2);
                String accumValueFontName = "";
                int accumValueFontSize;
                int accumValueFontStyle;
                Color accumValueFontColor;
                String accumValueFormat = "";
                // The accumulated-value settings fall back to ChartStyle.FONT_NAME, FONT_SIZE and
                // OFFSET for the font, and to an empty string for autoSumFunc. Only the format
                // passes through ExpressionFormatter.format.
                boolean isaccumValue = XmlAttributes.getBooleanAttribute(node, "showaccumvalue", false);
                accumValueFontName = XmlAttributes.getStringAttribute(node, "accumvalueFontname", ChartStyle.FONT_NAME);
                accumValueFontSize = XmlAttributes.getIntAttribute(node, "accumvalueFontsize", ChartStyle.FONT_SIZE);
                accumValueFontStyle = XmlAttributes.getIntAttribute(node, "accumvalueFontstyle", ChartStyle.OFFSET);
                accumValueFontColor = XmlAttributes.getColorAttribute(node, "accumvalueFontcolor");
                if(accumValueFontColor == null) {
                    accumValueFontColor = Color.black;
                }
                accumValueFormat =  ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "accumvalueFormat"));
                boolean isspline = XmlAttributes.getBooleanAttribute(node, "curve", false);
				// The type code chooses the Graph subclass. Unmatched codes, such as 0, negatives
				// or 22, become a BarChart. Codes 6 to 10 and 16 to 20 pass 0 as the subtype;
				// codes 1 to 5, 11 to 15, 21 and the default branch pass the parsed subtype.
				switch (type) {
					case 1: graphElements[i] = new BarChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 2: graphElements[i] = new ColumnChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 3: graphElements[i] = new BarRenderer(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					// Codes 4 and 21 share the LineChart constructor. Only 21 then calls
					// setSelectable with the curve attribute, so a code-4 graph never has that
					// setter called.
					case 4:
					case 21:
					        graphElements[i] = new LineChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
					        if (type == 21) {
					            graphElements[i].setSelectable(isspline);
					        }
					        break;
					case 5: graphElements[i] = new DotPlot(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 6: graphElements[i] = new PieChart2(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 7: graphElements[i] = new LineGraph(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 8: graphElements[i] = new CandleChart(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 9: graphElements[i] = new RadialChart(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					// Cases 10 to 15, 18 and 20 read extra attributes of their own and pass them
					// to subclass setters after construction. Each cast matches the subclass just
					// stored in the slot. Here distribution defaults to 1 and yscale to 0.
					case 10: {
					            int dist = XmlAttributes.getIntAttribute(node, "distribution", 1);
					            int dot = XmlAttributes.getIntAttribute(node, "yscale", 0);
                                graphElements[i] = new LabeledPointPlot(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((LabeledPointPlot)graphElements[i]).setXScaleMode(dist);
                                ((LabeledPointPlot)graphElements[i]).setHeight(dot); break;
                            }
					case 11: {
					            // The four text attributes are passed as read, without
					            // ExpressionFormatter.format, and distribution again defaults to
					            // 1.
					            int dist = XmlAttributes.getIntAttribute(node, "distribution", 1);
					            String huan = XmlAttributes.getStringAttribute(node, "shapestr");
                                String huan2 = XmlAttributes.getStringAttribute(node, "scalestr");
                                String namel = XmlAttributes.getStringAttribute(node, "meanstr");
                                String namel2 = XmlAttributes.getStringAttribute(node, "sdstr");
                                graphElements[i] = new CurvePlot(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((CurvePlot)graphElements[i]).setMode(dist);
                                ((CurvePlot)graphElements[i]).setSetColor(huan);
                                ((CurvePlot)graphElements[i]).setWidth(huan2);
                                ((CurvePlot)graphElements[i]).setLabel(namel);
                                ((CurvePlot)graphElements[i]).setLegend(namel2);
                                break;
                            }
					case 12: {
					            String setcalor = XmlAttributes.getStringAttribute(node, "shapestr");
                                String setname = XmlAttributes.getStringAttribute(node, "scalestr");
                                graphElements[i] = new FunctionPlot(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((FunctionPlot)graphElements[i]).setLabel(setcalor);
                                ((FunctionPlot)graphElements[i]).setColorName(setname);
                                break;
                            }
					case 13: {
					            String value = XmlAttributes.getStringAttribute(node, "shapestr");
                                String namel = XmlAttributes.getStringAttribute(node, "scalestr");
                                graphElements[i] = new RangeSeriesChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((RangeSeriesChart)graphElements[i]).setHeight(value);
                                ((RangeSeriesChart)graphElements[i]).setSetColor(namel);
                                break;
                            }
					case 14: {
					            String namel = XmlAttributes.getStringAttribute(node, "scalestr");
                                String namel2 = XmlAttributes.getStringAttribute(node, "clifestr");
                                graphElements[i] = new GridPlot(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((GridPlot)graphElements[i]).setColorName(namel);
                                ((GridPlot)graphElements[i]).setLabel(namel2);
                                break;
                            }
					case 15: {
					            String timedis = XmlAttributes.getStringAttribute(node, "scalestr");
                                graphElements[i] = new ExponentialGraph(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((ExponentialGraph)graphElements[i]).setScale(timedis);
                                break;
                            }
					case 16: graphElements[i] = new PieChart(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 17: graphElements[i] = new ColumnChart2(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 18: {
					            // contourlinecolor, like currentpositioncolor in case 20, is
					            // passed as read, without the black fallback used for the colors
					            // above.
					            boolean push = XmlAttributes.getBooleanAttribute(node, "fillcontour");
                                int col = XmlAttributes.getIntAttribute(node, "contourlevel");
                                Color setcalor = XmlAttributes.getColorAttribute(node, "contourlinecolor");
                                graphElements[i] = new ContourPlot(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((ContourPlot)graphElements[i]).setEnabled2(push);
                                ((ContourPlot)graphElements[i]).setLevelCount(col);
                                ((ContourPlot)graphElements[i]).setLineColor(setcalor);
                                break;
                            }
					case 19: graphElements[i] = new FunnelGraph(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
					case 20: {
					            Color huan = XmlAttributes.getColorAttribute(node, "currentpositioncolor");
                                graphElements[i] = new ContourPlot2(type, 0, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement);
                                ((ContourPlot2)graphElements[i]).setBlack(huan); break;
                            }
					default:graphElements[i] = new BarChart(type, subtype, bar_gap, bar_group_gap, line_thick, line_style, marker_size, marker_style, fill, division, rotation, seriesGap, chartElement); break;
				}
				// Every branch assigns graphElements[i], so these setters run on each graph
				// whatever its type. Values are matched to setters by position, for example
				// outlineMode to setBarWidth and accumValueFontSize to setPointStyle, so swapping
				// two lines changes which property gets which attribute.
				graphElements[i].setDistinctMarkers(append);
                graphElements[i].setHighlighted(isHighlighted);
                graphElements[i].setOutlined(isOutlined);
                graphElements[i].setBorderWidth(outlineThickness);
                graphElements[i].setOffset(outlineFormat);
                graphElements[i].setBackgroundColor(outlineColor);
                graphElements[i].setBarWidth(outlineMode);
                graphElements[i].setDashed(explodingMode);
                graphElements[i].setSubtitle(explodingModeExpr);
                graphElements[i].setGap(sliceSeparation);
                graphElements[i].setDepth(doughnutThickness);
                graphElements[i].setAlpha(dtransparent);
                graphElements[i].setTrendLine(trend);
	            graphElements[i].setTrendStroke(hotspot);
	            graphElements[i].setTrendColor(thinkness);
	            graphElements[i].setTrendThickness(porosity);
                graphElements[i].setEnabled(autoSum);
                graphElements[i].setEmptyLabel(autoSumFunc);
                graphElements[i].setPreferredFocus(minorSeriesIndex);
                graphElements[i].setPrecision(minorAxisIndex);
                graphElements[i].setCumulative(isaccumValue);
                graphElements[i].setDataFormat(accumValueFontName);
                graphElements[i].setPointStyle(accumValueFontSize);
                graphElements[i].setPointSize(accumValueFontStyle);
                graphElements[i].setPointColor(accumValueFontColor);
                graphElements[i].setPointLabel(accumValueFormat);
			}
		}

		// The axis array has at least four slots and grows to the number of Axis children when
		// there are more. Slots fill in document order, not by the type attribute.
		List axis = xmlNode.getChildren("Axis");
		Axis axisElements[] = null;
		if(axis.size() > 4) {
            axisElements = new Axis[axis.size()];
        } else {
            axisElements = new Axis[4];
        }
		if (axis != null && axis.size() > 0) {
            for (int i = 0; i < axis.size(); i++) {
                Element node = (Element) axis.get(i);
                int type = XmlAttributes.getIntAttribute(node, "type");
                int axisThickness = XmlAttributes.getIntAttribute(node, "thickness");
                Color axisColor = XmlAttributes.getColorAttribute(node, "color");
                int axisStyle = XmlAttributes.getIntAttribute(node, "style");
                boolean labelVisible = XmlAttributes.getBooleanAttribute(node, "labelvisible");
                String labelFontname = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "labelfontname"));
                int labelFontstyle = XmlAttributes.getIntAttribute(node, "labelfontstyle");
                int labelFontsize = XmlAttributes.getIntAttribute(node, "labelfontsize");
                Color labelColor = XmlAttributes.getColorAttribute(node, "labelcolor");
                String labelFormat = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "labelformat"));
                // Each Axis element must contain LabelExpression and Title children, since their
                // text is read without a null check.
                String labelExp = ExpressionFormatter.format(node.getChild("LabelExpression").getTextTrim());
                int labelRotation = XmlAttributes.getIntAttribute(node, "labelrotation");
                int titleRotation = XmlAttributes.getIntAttribute(node, "titlerotation");
                boolean titleVisible = XmlAttributes.getBooleanAttribute(node, "titlevisible");
                String title = ExpressionFormatter.format(node.getChild("Title").getTextTrim());
        
                boolean isShowLegend = XmlAttributes.getBooleanAttribute(node, "legendvisible");
                int legendPos = XmlAttributes.getIntAttribute(node, "legendpos");
                int legendTxtDir = XmlAttributes.getIntAttribute(node, "legendtextdir");
        
                String titleFontname = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "titlefontname"));
                int titleFontstyle = XmlAttributes.getIntAttribute(node, "titlefontstyle");
                int titleFontsize = XmlAttributes.getIntAttribute(node, "titlefontsize");
                Color titleColor = XmlAttributes.getColorAttribute(node, "titlecolor");
        
                boolean zeroStart = XmlAttributes.getBooleanAttribute(node, "zerostart");
                boolean usingMainZero = XmlAttributes.getBooleanAttribute(node, "usingmainzero");
                boolean autoMax = XmlAttributes.getBooleanAttribute(node, "automax");
                boolean autoMin = XmlAttributes.getBooleanAttribute(node, "automin");
                String rangeMax = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "rangemax"));
                String rangeMin = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "rangemin"));
                String majorIncrement = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "majorincrement"));
                String minorIncrement = ExpressionFormatter.format(XmlAttributes.getStringAttribute(node, "minorincrement"));
                int majorMarkType = XmlAttributes.getIntAttribute(node, "majormarktype");
                int minorMarkType = XmlAttributes.getIntAttribute(node, "minormarktype");
                boolean oneLineLabel = XmlAttributes.getBooleanAttribute(node, "onelinelabel");
                int labelAreaHeight = XmlAttributes.getIntAttribute(node,"labelareaheight");
                boolean isOnlyInt = XmlAttributes.getBooleanAttribute(node,"isonlyint");
                boolean autospace = XmlAttributes.getBooleanAttribute(node,"autospace");
                boolean firstvaluestart = XmlAttributes.getBooleanAttribute(node,"firstvaluestart");
                int labelalignment = XmlAttributes.getIntAttribute(node, "labelalignment");
                // minorGraphIndex and minorAxisPosition default to 1, axislabelposition to 0.
                int minorGraphIndex = XmlAttributes.getIntAttribute(node, "minorGraphIndex", 1);
                int minorAxisPosition = XmlAttributes.getIntAttribute(node, "minorAxisPosition", 1);
                int titlehalign = XmlAttributes.getIntAttribute(node, "titlehalign", 0);
                // drawonzero defaults to true only for a type-0 axis and to false for any other
                // type. The result goes into the constructor and, below, into setCrossed.
                boolean drawOnZero = XmlAttributes.getBooleanAttribute(node, "drawonzero", type == 0);
                int axisLabelPos = XmlAttributes.getIntAttribute(node,"axislabelposition", 0);
                boolean lastvalueend = XmlAttributes.getBooleanAttribute(node,"lastvalueend");
                
                int halign = XmlAttributes.getIntAttribute(node, "titlehalign", 0);
                // This constructor takes titleRotation after labelRotation and ends with layout
                // flags and alignment values that the constructor in readLegacyChart does not
                // take.
                axisElements[i] = new Axis(
                                type,
                                axisThickness,
                                axisColor,
                                axisStyle,
                                labelVisible,
                                labelFontname,
                                labelFontstyle,
                                labelFontsize,
                                labelColor,
                                labelFormat,
                                labelExp,
                                labelRotation,
                                titleRotation,
                                titleVisible,
                                title,
                                titleFontname,
                                titleFontstyle,
                                titleFontsize,
                                titleColor,
                                zeroStart,
                                autoMax,
                                autoMin,
                                rangeMax,
                                rangeMin,
                                majorIncrement,
                                minorIncrement,
                                majorMarkType,
                                minorMarkType,
                                chartElement,
                                oneLineLabel,
                                labelAreaHeight,
                                isOnlyInt,
                                autospace,
                                firstvaluestart,
                                labelalignment,
                                drawOnZero,
                                axisLabelPos,
                                lastvalueend,
                                halign);
                // Only a type-2 axis receives usingmainzero, and only a type-0 axis receives the
                // legend visibility, position and text-direction attributes. Every axis gets its
                // minor graph index, side and the drawOnZero flag.
                if(type == 2) {
                    axisElements[i].setAutoScale(usingMainZero);
                }
                if(type == 0) {
                    axisElements[i].setGroupedLabels(isShowLegend);
                    axisElements[i].setLabelPlacement(legendPos);
                    axisElements[i].setVerticalMode(legendTxtDir);
                }
                axisElements[i].setChartIndex(minorGraphIndex);
                axisElements[i].setSide(minorAxisPosition);
                axisElements[i].setCrossed(drawOnZero);
            }
            // With exactly three Axis children, slot 3 gets a default type-3 axis built from
            // ChartStyle values. No other count adds a default, so one or two children, or none,
            // leave the unread slots of the four null.
            if(axis.size() == 3) {
                axisElements[3] = new Axis(3,
                        ChartStyle.DASH_STYLE, ChartStyle.LINE_COLOR,
                        ChartStyle.MARKER_STYLE, true,
                        ChartStyle.FONT_NAME, ChartStyle.OFFSET,
                        ChartStyle.FONT_SIZE, ChartStyle.LABEL_COLOR, "",
                        "", 0, 0, false, ChartStyle.TITLE_TEXT,
                        ChartStyle.FONT_NAME,  ChartStyle.TITLE_STYLE,
                        ChartStyle.TITLE_SIZE, ChartStyle.TITLE_COLOR,
                        true, true, true,
                        "0.0", "0.0", "0",
                        "0", ChartStyle.MARKER_SIZE,
                        ChartStyle.MARKER_SIZE, chartElement,
                        false, 1, false, false, false, 1, false,
                        0, false, 0);
            }
        }
		// The controller gets the array as built, including any null slots.
		AxisController ac = new AxisController(chartElement);
		ac.setAxes(axisElements);

		// A ChartTitle element is expected on every chart: chartTitle.getChild is called unguarded
		// below, so a missing element, or a missing Expression child, ends in a
		// NullPointerException.
		Element chartTitle = xmlNode.getChild("ChartTitle");
		int titleX = XmlAttributes.getIntAttribute(chartTitle, "x");
		int titleY = XmlAttributes.getIntAttribute(chartTitle, "y");
		int titleWidth = XmlAttributes.getIntAttribute(chartTitle, "width");
		int titleHeight = XmlAttributes.getIntAttribute(chartTitle, "height");
		boolean titleVisible = XmlAttributes.getBooleanAttribute(chartTitle, "visible");
		String titleFontname = ExpressionFormatter.format(XmlAttributes.getStringAttribute(chartTitle, "fontname"));
		int titleFontstyle = XmlAttributes.getIntAttribute(chartTitle, "fontstyle");
		int titleFontsize = XmlAttributes.getIntAttribute(chartTitle, "fontsize");
		Color titleFontcolor = XmlAttributes.getColorAttribute(chartTitle, "fontcolor");
		int titleBorderThickness = XmlAttributes.getIntAttribute(chartTitle, "borderthickness");
		Color titleBorderColor = XmlAttributes.getColorAttribute(chartTitle, "bordercolor");
		int titleBorderStyle = XmlAttributes.getIntAttribute(chartTitle, "borderstyle");
		Color titleBackground = XmlAttributes.getColorAttribute(chartTitle, "background");
		boolean titleTransparent = XmlAttributes.getBooleanAttribute(chartTitle, "transparent");
        // An halign of -1 becomes 1 for the title, while the data label below turns -1 into 0.
        int halign = XmlAttributes.getIntAttribute(chartTitle, "halign");
        if (halign == -1) {
            halign = 1;
        }
		String titleExp = ExpressionFormatter.format(chartTitle.getChild("Expression").getTextTrim());
		ChartTitle title = new ChartTitle(titleX,
                titleY,
                titleWidth,
                titleHeight,
                titleVisible,
                titleFontname,
                titleFontstyle,
                titleFontsize,
                titleFontcolor,
                titleBorderThickness,
                titleBorderColor,
                titleBorderStyle,
                titleBackground,
                titleTransparent,
                titleExp,
                halign,
                chartElement);
		
		// The Label element and its Expression child are required for the same reason as the
		// title.
		Element label = xmlNode.getChild("Label");
		int type = XmlAttributes.getIntAttribute(label, "type");
		boolean visible = XmlAttributes.getBooleanAttribute(label, "visible");
		String fontname = ExpressionFormatter.format(XmlAttributes.getStringAttribute(label, "fontname"));
		int fontstyle = XmlAttributes.getIntAttribute(label, "fontstyle");
		int fontsize = XmlAttributes.getIntAttribute(label, "fontsize");
		Color forColor = XmlAttributes.getColorAttribute(label, "fontcolor");
		int labelBorderThickness = XmlAttributes.getIntAttribute(label, "borderthickness");
		Color labelBorderColor = XmlAttributes.getColorAttribute(label, "bordercolor");
		int labelBorderStyle = XmlAttributes.getIntAttribute(label, "borderstyle");
		Color labelBackground = XmlAttributes.getColorAttribute(label, "background");
		boolean transparent3 = XmlAttributes.getBooleanAttribute(label, "transparent");
		String format = ExpressionFormatter.format(XmlAttributes.getStringAttribute(label, "format"));
		String exp = ExpressionFormatter.format(label.getChild("Expression").getTextTrim());
		boolean leaderVisible = XmlAttributes.getBooleanAttribute(label, "leadervisible");
		int leaderTick = XmlAttributes.getIntAttribute(label, "leaderthickness");
		Color leaderColor = XmlAttributes.getColorAttribute(label, "leadercolor");
		int leaderStyle = XmlAttributes.getIntAttribute(label, "leaderstyle");
		// As in readLegacyChart, the lowercase labelposition attribute is read only when
		// labelPosition yields -1, and it falls back to ChartStyle.ROTATION.
		int labelPosition = XmlAttributes.getIntAttribute(label, "labelPosition");
		if(labelPosition == -1) {
		    labelPosition = XmlAttributes.getIntAttribute(label, "labelposition", ChartStyle.ROTATION);
		}
		// halign is reused from the title section. The title was already constructed with its
		// value, so overwriting it here does not change the title.
		halign = XmlAttributes.getIntAttribute(label, "halign");
        if (halign == -1) {
            halign = 0;
        }
        // labelrotation defaults to 0 and fills the slot that readLegacyChart always leaves 0.
        int lRotation = XmlAttributes.getIntAttribute(label, "labelrotation", 0);
		DataLabel dataLabel = new DataLabel(type,
                visible,
                fontname,
                fontstyle,
                fontsize,
                forColor,
                labelBorderThickness,
                labelBorderColor,
                labelBorderStyle,
                labelBackground,
                transparent3,
                format,
                exp,
                leaderVisible,
                leaderTick,
                leaderColor,
                leaderStyle,
                labelPosition,
                halign,
                lRotation,
                chartElement);

        Element categoryLabel = xmlNode.getChild("CategoryLabel");
        CategoryLabel cat;
        // CategoryLabel is optional. Without it, the default constructor is used; with it, its
        // Expression child is required.
        if (categoryLabel == null) {
            cat = new CategoryLabel(chartElement);
        } else {
            boolean catVisible = XmlAttributes.getBooleanAttribute(categoryLabel, "visible");
            String catFontname = ExpressionFormatter.format(XmlAttributes.getStringAttribute(categoryLabel, "fontname"));
            int catFontstyle = XmlAttributes.getIntAttribute(categoryLabel, "fontstyle");
            int catFontsize = XmlAttributes.getIntAttribute(categoryLabel, "fontsize");
            Color catFontcolor = XmlAttributes.getColorAttribute(categoryLabel, "fontcolor");

            int catBorderThickness = XmlAttributes.getIntAttribute(categoryLabel, "borderthickness");
            Color catBorderColor = XmlAttributes.getColorAttribute(categoryLabel, "bordercolor");
            int catBorderStyle = XmlAttributes.getIntAttribute(categoryLabel, "borderstyle");
            Color catBackground = XmlAttributes.getColorAttribute(categoryLabel, "background");
            boolean catTransparent = XmlAttributes.getBooleanAttribute(categoryLabel, "transparent");
            String catFormat = ExpressionFormatter.format(XmlAttributes.getStringAttribute(categoryLabel, "format"));
            String catExp = ExpressionFormatter.format(categoryLabel.getChild("Expression").getTextTrim());
            
            cat = new CategoryLabel(
                    catVisible,
                    catFontname,
                    catFontstyle,
                    catFontsize,
                    catFontcolor,
                    catBorderThickness,
                    catBorderColor,
                    catBorderStyle,
                    catBackground,
                    catTransparent,
                    catFormat,
                    catExp,
                    chartElement);            
        }
        

		// The grid here passes gridoutline as a seventh constructor argument, which
		// readLegacyChart's Grid calls do not take.
		Element grid = xmlNode.getChild("Grid");
		boolean vVisible = XmlAttributes.getBooleanAttribute(grid, "verticalvisible");
		boolean hVisible = XmlAttributes.getBooleanAttribute(grid, "horizontalvisible");
		boolean isMain = XmlAttributes.getBooleanAttribute(grid, "ismajor");
		int gridTick = XmlAttributes.getIntAttribute(grid, "gridthickness");
		Color gridColor = XmlAttributes.getColorAttribute(grid, "gridcolor");
		int gridStyle = XmlAttributes.getIntAttribute(grid, "gridstyle");
		boolean outline = XmlAttributes.getBooleanAttribute(grid, "gridoutline");
		Grid gridElement = new Grid(vVisible, hVisible, isMain, gridTick, gridColor, gridStyle, outline);

		// Legend reuses the fontname, fontstyle, fontsize, format and exp locals from the data
		// label section. The DataLabel was already constructed with the earlier values, so
		// reassigning them changes only what the Legend receives. Moving the DataLabel
		// construction below here would give it the legend values.
		Element legend = xmlNode.getChild("Legend");
		int legend_value = 0;
		legend_value = XmlAttributes.getIntAttribute(legend, "value");
		int position = XmlAttributes.getIntAttribute(legend, "position");
		fontname = ExpressionFormatter.format(XmlAttributes.getStringAttribute(legend, "fontname"));
		fontstyle = XmlAttributes.getIntAttribute(legend, "fontstyle");
		fontsize = XmlAttributes.getIntAttribute(legend, "fontsize");
		java.awt.Color fontColor = XmlAttributes.getColorAttribute(legend, "fontcolor");
		boolean borderVisible = XmlAttributes.getBooleanAttribute(legend, "bordervisible");
		int borderThickness = XmlAttributes.getIntAttribute(legend, "borderthickness");
		java.awt.Color legendBorderColor = XmlAttributes.getColorAttribute(legend, "bordercolor");
		int legendBorderStyle = XmlAttributes.getIntAttribute(legend, "borderstyle");
		java.awt.Color legendBackground = XmlAttributes.getColorAttribute(legend, "background");
		boolean transparent2 = XmlAttributes.getBooleanAttribute(legend, "transparent", false);
		format = ExpressionFormatter.format(XmlAttributes.getStringAttribute(legend, "format"));
		exp = ExpressionFormatter.format(legend.getChild("Expression").getTextTrim());
		int numPerRow = XmlAttributes.getIntAttribute(legend, "numberperrow");
		// sort follows the same rule as categorysort: -1 becomes 0 and other values are kept. The
		// transparent attribute defaults to false here.
		int sort = (XmlAttributes.getIntAttribute(legend,"sort") == -1) ? 0 : XmlAttributes.getIntAttribute(legend, "sort");
		Legend legendElement = new Legend(position,
				fontname,
		        fontstyle,
		        fontsize,
				fontColor,
		        borderVisible,
		        borderThickness,
		        legendBorderColor,
		        legendBorderStyle,
				legendBackground,
		        transparent2,
		        format,
		        exp,
		        numPerRow,
		        legend_value,
		        sort,
		        chartElement);

		// Each HorizontalLine child becomes one line in document order, and its start and end
		// expressions are applied through setLabel and setSuffix after construction. Without
		// children, three invisible default lines of types 0, 1 and 2 are made from ChartStyle
		// values.
		HorizontalLine[] lineElements = null;
		List lines = xmlNode.getChildren("HorizontalLine");
		if (lines != null && lines.size() > 0) {
		    lineElements = new HorizontalLine[lines.size()];
			for (int i = 0; i < lines.size(); i++) {
			    Element node = (Element) lines.get(i);
				int lineType = XmlAttributes.getIntAttribute(node, "type");
				boolean lineVisible = XmlAttributes.getBooleanAttribute(node, "visible");
				int ShowThickness = XmlAttributes.getIntAttribute(node, "borderthickness");
				Color ShowColor = XmlAttributes.getColorAttribute(node, "bordercolor");
				int LineStyle = XmlAttributes.getIntAttribute(node, "borderstyle");
				String ShowVal =ExpressionFormatter.format(
				        XmlAttributes.getStringAttribute(node, "valueExpression"));
				String labelfontname =ExpressionFormatter.format(
				        XmlAttributes.getStringAttribute(node, "labelfontname"));
				int labelfontstyle = XmlAttributes.getIntAttribute(node, "labelfontstyle");
				int labelfontsize = XmlAttributes.getIntAttribute(node, "labelfontsize");
				Color fontcolor = XmlAttributes.getColorAttribute(node, "labelcolor");
				String labelExp =ExpressionFormatter.format(
				        XmlAttributes.getStringAttribute(node, "labelExpression"));
				String startExp = ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "startExpression"));
				String endExp = ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "endExpression"));
				lineElements[i] = new HorizontalLine(
						lineType,
						lineVisible,
		                ShowThickness,
		                ShowColor,
		                LineStyle,
						ShowVal,
		                labelfontname,
		                labelfontstyle,
		                labelfontsize,
		                fontcolor,
						labelExp,
						chartElement);
				lineElements[i].setLabel(startExp);
				lineElements[i].setSuffix(endExp);
			}
		} else {
		    lineElements = new HorizontalLine[3];
			lineElements[0] = new HorizontalLine(
			        0,
					false,
					ChartStyle.LINE_WIDTH,
					ChartStyle.BORDER_COLOR,
					ChartStyle.BORDER_WIDTH,
					"",
					ChartStyle.FONT_NAME,
					ChartStyle.OFFSET,
					ChartStyle.FONT_SIZE,
					ChartStyle.LABEL_COLOR,
					"",
					chartElement);
			lineElements[1] = new HorizontalLine(
			        1,
					false,
					ChartStyle.LINE_WIDTH,
					ChartStyle.BORDER_COLOR,
					ChartStyle.BORDER_WIDTH,
					"",
					ChartStyle.FONT_NAME,
					ChartStyle.OFFSET,
					ChartStyle.FONT_SIZE,
					ChartStyle.LABEL_COLOR,
					"",
					chartElement);
			lineElements[2] = new HorizontalLine(
			        2,
					false,
					ChartStyle.LINE_WIDTH,
					ChartStyle.BORDER_COLOR,
					ChartStyle.BORDER_WIDTH,
					"",
					ChartStyle.FONT_NAME,
					ChartStyle.OFFSET,
					ChartStyle.FONT_SIZE,
					ChartStyle.LABEL_COLOR,
					"",
					chartElement);
		}
		// The controller receives either the parsed lines or the three defaults, so the array it
		// gets is never null.
		HLineController hc = new HLineController(chartElement);
		hc.setLines(lineElements);

		// Vertical lines are read like horizontal ones, except that the start expression goes to
		// setText and no defaults are made. With no VerticalLine children, the array stays null
		// and setVerticalLines receives null.
		VerticalLine[] vertLineElements = null;
		List vertLines = xmlNode.getChildren("VerticalLine");
		if (vertLines != null && vertLines.size() > 0) {
		    vertLineElements = new VerticalLine[vertLines.size()];
			for (int i = 0; i < vertLines.size(); i++) {
			    Element node = (Element) vertLines.get(i);
				int lineType = XmlAttributes.getIntAttribute(node, "type");
				boolean lineVisible = XmlAttributes.getBooleanAttribute(node, "visible");
				int ShowThickness = XmlAttributes.getIntAttribute(node, "borderthickness");
				Color ShowColor = XmlAttributes.getColorAttribute(node, "bordercolor");
				int LineStyle = XmlAttributes.getIntAttribute(node, "borderstyle");
				String ShowVal =ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "valueExpression"));
				String labelfontname =ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "labelfontname"));
				int labelfontstyle = XmlAttributes.getIntAttribute(node, "labelfontstyle");
				int labelfontsize = XmlAttributes.getIntAttribute(node, "labelfontsize");
				Color fontcolor = XmlAttributes.getColorAttribute(node, "labelcolor");
				String labelExp =ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "labelExpression"));
				String startExp = ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "startExpression"));
				String endExp = ExpressionFormatter.format(
                        XmlAttributes.getStringAttribute(node, "endExpression"));
				vertLineElements[i] = new VerticalLine(
						lineType,
                        lineVisible,
                        ShowThickness,
                        ShowColor,
                        LineStyle,
                        ShowVal,
                        labelfontname,
                        labelfontstyle,
                        labelfontsize,
                        fontcolor,
                        labelExp,
                        chartElement);
				vertLineElements[i].setText(startExp);
				vertLineElements[i].setSuffix(endExp);
			}
		}
		VLineController vc = new VLineController(chartElement);
		vc.setVerticalLines(vertLineElements);

		// All parts are attached in one call, after each has been built against the same
		// chartElement.
		chartElement.setElements(graphElements, ac, title, dataLabel, cat, gridElement, legendElement, hc, vc);

        return chartElement;
    }
}
