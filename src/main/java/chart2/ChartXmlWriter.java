/*
 * Serializes a chart model into a JDOM element supplied by the caller. Single-valued properties
 * become attributes on that element. Repeated or nested parts become child elements, appended in
 * this fixed order: foreground values, tooltip parts, conditional colors, graphs, axes, title,
 * data label, category label, grid, legend and horizontal lines. Typed attribute writes go through
 * XmlAttributes, and each text or expression field is first passed through
 * ExpressionFormatter.format with false. The class keeps no state: the node passed in is changed
 * in place and returned, and any failure comes back as an unchecked exception.
 */
package chart2;

import app.util.ExpressionFormatter;
import app.util.XmlAttributes;

import chart3.Axis;
import chart3.CategoryLabel;
import chart3.ChartElement;
import chart3.ChartTitle;
import chart3.DataLabel;
import chart3.Grid;
import chart3.HorizontalLine;
import chart3.LabelList;
import chart3.Legend;

import chart4.ContourPlot;
import chart4.CurvePlot;
import chart4.ExponentialGraph;
import chart4.FunctionPlot;
import chart4.Graph;
import chart4.GridPlot;
import chart4.LabeledPointPlot;
import chart4.RangeSeriesChart;

import org.jdom.Element;

import java.util.Vector;

/**
 * ChartXmlWriter serializes the contents of a ChartElement and its
 * subcomponents into XML elements.
 */
public class ChartXmlWriter {
    /**
     * Writes the properties of the ChartElement passed as an argument
     * into the given XML element and returns that element.
     *
     * @param chartnode element that receives the chart's attributes and children.
     * @param chartelement Chart element to serialize.
     */
    public static final Element chartToXml(Element chartnode,
                                    ChartElement chartelement) {
		// Every write goes into the caller's node, and that node is returned. Any exception from a
		// getter or helper stops the remaining steps and is passed on to the caller.
		try {
			// The box origin and size are written as int attributes straight onto the caller's
			// node, next to anything that node already holds; nothing here clears it first.
			XmlAttributes.setIntAttribute(chartnode, "x", chartelement.getOriginX());
			XmlAttributes.setIntAttribute(chartnode, "y", chartelement.getOriginY());
			XmlAttributes.setIntAttribute(chartnode, "width", chartelement.getBoxWidth());
			XmlAttributes.setIntAttribute(chartnode, "height", chartelement.getBoxHeight());
			// These attribute names are the written format, so renaming one changes the XML
			// produced even though the getter feeding it stays the same.
			XmlAttributes.setIntAttribute(chartnode, "dimension", chartelement.getVariant());
			XmlAttributes.setIntAttribute(chartnode, "majorgraphtype", chartelement.getChartType());
			XmlAttributes.setIntAttribute(chartnode, "minorgraphtype", chartelement.getLastType());
			XmlAttributes.setIntAttribute(chartnode, "minorgraphmatch", chartelement.getSeriesIndex());
			// Boolean properties go through setBooleanAttribute, so their text form is whatever
			// that helper produces for true and false.
			XmlAttributes.setBooleanAttribute(chartnode, "secondaryaxisvisible", chartelement.isHighlighted());
			XmlAttributes.setBooleanAttribute(chartnode, "secondaryaxisuse", chartelement.isVisible());
			XmlAttributes.setIntAttribute(chartnode, "borderthickness", chartelement
					.getLineWidth());
			// Colour values come from the RGB getters and are written with setVersionAttribute
			// rather than setIntAttribute; every colour attribute in this method uses that same
			// helper.
			XmlAttributes.setVersionAttribute(chartnode, "bordercolor", chartelement.borderRgb());
			XmlAttributes.setIntAttribute(chartnode, "borderstyle", chartelement.getLabelSize());

			// One Foreground child is added per entry of getValues(), so an empty array adds none;
			// the array is fetched again on each pass, and a null array would throw and end the
			// whole write.
			for (int i = 0; i < chartelement.getValues().length; i++) {
			    Element fore = new Element("Foreground");
			    // The value is stored as decimal text content of the child, not as an attribute;
			    // for values {3, -5} this gives two Foreground children containing "3" and "-5".
			    fore.addContent(Integer.toString(chartelement.getValues()[i]));
			    chartnode.addContent(fore);
			}

			// In JDOM, attributes and child content are kept in separate lists, so setting
			// attributes after the Foreground children were appended does not change where those
			// children sit.
			XmlAttributes.setVersionAttribute(chartnode, "background", chartelement.lineRgb());
			XmlAttributes.setIntAttribute(chartnode, "depth", chartelement.getMargin());
			XmlAttributes.setBooleanAttribute(chartnode, "transparent", chartelement
					.isHidden());
			XmlAttributes.setBooleanAttribute(chartnode, "viewercontrol", chartelement
					.isOutlined());
			XmlAttributes.setBooleanAttribute(chartnode, "tooltip", chartelement
					.isFlagged());
			// The title text is formatted and stored as the tooltipformat attribute, while the
			// subtitle below becomes element text, so only the subtitle survives as a separate
			// child node.
			XmlAttributes.setStringAttribute(chartnode, "tooltipformat", ExpressionFormatter.format(chartelement.getTitle(),
							  false));

			// ToolTipExpression carries the formatted subtitle as its text content and is appended
			// after all Foreground children.
			Element tooltipStr = new Element("ToolTipExpression");
			tooltipStr.addContent(ExpressionFormatter.format(chartelement.getSubtitle(),
								   false));
			chartnode.addContent(tooltipStr);

			// Tooltip font and colour settings are grouped on their own ToolTipProperty child,
			// which is filled completely before it is attached to the chart node.
			Element tooltipProp = new Element("ToolTipProperty");
			XmlAttributes.setStringAttribute(tooltipProp, "tooltipfontname", ExpressionFormatter.format(
						      chartelement.getCaption(), false));
			XmlAttributes.setIntAttribute(tooltipProp, "tooltipfontstyle", chartelement
					.getGapX());
			XmlAttributes.setIntAttribute(tooltipProp, "tooltipfontsize", chartelement
					.getGapY());
			XmlAttributes.setVersionAttribute(tooltipProp, "tooltipfontcolor", chartelement
					.backgroundRgb());
			XmlAttributes.setVersionAttribute(tooltipProp, "tooltipbackground",
				      chartelement.accentRgb());
			chartnode.addContent(tooltipProp);

			// The two sort settings and two flags below are again plain attributes on the chart
			// node, read from getRangeStart, getRangeEnd, isEnabled and isExtended.
			XmlAttributes.setIntAttribute(chartnode, "categorysort", chartelement
					.getRangeStart());
			XmlAttributes.setIntAttribute(chartnode, "seriessort", chartelement
					.getRangeEnd());
			XmlAttributes.setBooleanAttribute(chartnode, "printmodified",
					chartelement.isEnabled());
			XmlAttributes.setBooleanAttribute(chartnode, "skipnulldata",
					chartelement.isExtended());

			// A null style makes the next call throw a NullPointerException; the catch below wraps
			// it, so nothing after this point is written.
			LabelList style = chartelement.getStyle();

			// Only the size of this Vector is used; the name and expression for each index are
			// read back from the LabelList itself, so getName(i) and getValue(i) must accept every
			// index below that size.
			Vector condStyles = style.getValues();

			for (int i = 0; i < condStyles.size(); i++) {

			    // One ColorInfo child is written per conditional entry. For example, two entries
			    // yield two ColorInfo children, each with a condcolor attribute and a formatted
			    // expression attribute.
			    Element condList = new Element("ColorInfo");
			    XmlAttributes.setStringAttribute(condList, "condcolor", style.getName(i));
			    XmlAttributes.setStringAttribute(condList, "expression", 
							ExpressionFormatter.format(style.getValue(i),
										   false));
			    chartnode.addContent(condList);
			}

			// The array is read as filled from the front. The first null ends the loop, so for
			// [g0, null, g2] only g0 is written and g2 is skipped.
			for (int i = 0; i < chartelement.getElements().length; i++) {
			    if (chartelement.getElements()[i] == null) {
				break;
			    }

			    // Each Graph child collects that graph's common attributes first, then its
			    // type-specific ones, and is appended only once all of them are set.
			    Element graph = new Element("Graph");
			    Graph gr = chartelement.getElements()[i];
			    // The same getChartType value written here as "type" is tested below to choose
			    // which subclass cast and extra attributes apply.
			    XmlAttributes.setIntAttribute(graph, "type", gr.getChartType());
			    XmlAttributes.setIntAttribute(graph, "subtype", gr.getStackMode());
			    XmlAttributes.setIntAttribute(graph, "bargap", gr.getStyleIndex());
			    XmlAttributes.setIntAttribute(graph, "bargroupgap", gr.getGridStyle());
			    XmlAttributes.setIntAttribute(graph, "linethickness", gr
						 .getBorderStyle());
			    XmlAttributes.setIntAttribute(graph, "linestyle", gr.getFillStyle());
			    XmlAttributes.setIntAttribute(graph, "pointsize", gr.getLineWidth());
			    XmlAttributes.setIntAttribute(graph, "pointstyle", gr.getPointShape());
			    XmlAttributes.setIntAttribute(graph, "filltype", gr.getExtraStyle());
			    XmlAttributes.setBooleanAttribute(graph, "division", gr.getVisible());
			    XmlAttributes.setBooleanAttribute(graph, "linepoint", gr.getDistinctMarkers());
			    XmlAttributes.setBooleanAttribute(graph, "radarrotation", gr
						 .getShowValues());
			    XmlAttributes.setBooleanAttribute(graph, "seriesgap", gr.getCentered());
			    XmlAttributes.setBooleanAttribute(graph, "useOfStyle", gr.getHighlighted());
			    XmlAttributes.setBooleanAttribute(graph, "connectLine", gr.getOutlined());
			    XmlAttributes.setIntAttribute(graph, "connectLineThickness",gr
						 .getBorderWidth());
			    XmlAttributes.setIntAttribute(graph, "connectLineColorType", gr.getOffset());
			    XmlAttributes.setVersionAttribute(graph, "connectLineColor", gr
						 .getBackgroundRgb());
			    XmlAttributes.setIntAttribute(graph, "connectLineStyle", gr
						 .getBarWidth());
			    XmlAttributes.setBooleanAttribute(graph, "explodingMode", gr.getDashed());
			    XmlAttributes.setIntAttribute(graph, "sliceSeparation", gr.getGap());
			    XmlAttributes.setBooleanAttribute(graph, "trendLine", gr.getTrendLine());
			    XmlAttributes.setIntAttribute(graph, "trendLineThickness", gr.getTrendStroke());
			    XmlAttributes.setVersionAttribute(graph, "trendLineColor",gr.getTrendColorRgb());
			    XmlAttributes.setIntAttribute(graph, "trendLineStyle", gr.getTrendThickness());
			    XmlAttributes.setBooleanAttribute(graph, "autoSum", gr.getEnabled());
			    XmlAttributes.setIntAttribute(graph, "autoSumFunc", gr.getEmptyLabel());
			    XmlAttributes.setIntAttribute(graph, "doughnutThickness", gr.getDepth());
			    XmlAttributes.setIntAttribute(graph, "dtransparent", gr.getAlpha());
			    XmlAttributes.setIntAttribute(graph, "minorSeriesIndex", gr.getPreferredFocus());
			    XmlAttributes.setIntAttribute(graph, "minorAxisIndex", gr.getPrecision());
			    XmlAttributes.setBooleanAttribute(graph, "showaccumvalue", gr.getCumulative());
			    XmlAttributes.setStringAttribute(graph, "accumvalueFontname", gr.getDataFormat());
			    XmlAttributes.setIntAttribute(graph, "accumvalueFontsize", gr.getPointStyle());
			    XmlAttributes.setIntAttribute(graph, "accumvalueFontstyle", gr.getPointSize());
			    XmlAttributes.setVersionAttribute(graph, "accumvalueFontcolor",gr.getPointColorRgb());
			    // The point-label text is formatted into an attribute, but the subtitle goes into
			    // its own explodingModeExpr child just below.
			    XmlAttributes.setStringAttribute(graph, "accumvalueFormat", ExpressionFormatter.format(gr.getPointLabel(), false));

			    // explodingModeExpr is the first child of each Graph element; the graph's other
			    // data are attributes.
			    Element explodingmode = new Element("explodingModeExpr");
			    explodingmode.addContent(ExpressionFormatter.format(gr.getSubtitle(), false));
			    graph.addContent(explodingmode);
			    // type-specific attributes of the graph subclasses
			    if (gr.getChartType() == 10) {
				// The type code alone decides the cast. If getChartType returns 10 for an object
				// that is not a LabeledPointPlot, a ClassCastException ends the write through the
				// catch. Codes with no branch, such as 16 or 17, get only the common attributes.
				XmlAttributes.setIntAttribute(graph, "distribution", ((LabeledPointPlot) gr)
						     .getXScaleMode());
				XmlAttributes.setIntAttribute(graph, "yscale", ((LabeledPointPlot) gr)
						     .getHeight());
			    } else if (gr.getChartType() == 11) {
				// Code 11 is read as a CurvePlot and adds five attributes, two of them int
				// (distribution, scalestr) and three of them string.
				XmlAttributes.setIntAttribute(graph, "distribution", ((CurvePlot) gr)
						     .getMode());
				XmlAttributes.setStringAttribute(graph, "shapestr", ((CurvePlot) gr)
							    .getSetColor());
				XmlAttributes.setIntAttribute(graph, "scalestr", ((CurvePlot) gr)
						     .getWidth());
				XmlAttributes.setStringAttribute(graph, "meanstr", ((CurvePlot) gr)
							    .getLabel());
				XmlAttributes.setStringAttribute(graph, "sdstr", ((CurvePlot) gr)
							    .getLegend());
			    } else if (gr.getChartType() == 12) {
				// Code 12 is read as a FunctionPlot and writes shapestr and scalestr as strings
				// from getLabel and getColorName.
				XmlAttributes.setStringAttribute(graph, "shapestr", ((FunctionPlot) gr)
							    .getLabel());
				XmlAttributes.setStringAttribute(graph, "scalestr", ((FunctionPlot) gr)
							    .getColorName());
			    } else if (gr.getChartType() == 13) {
				// Code 13 is read as a RangeSeriesChart, with getHeight and getSetColor both
				// passed to setStringAttribute.
				XmlAttributes.setStringAttribute(graph, "shapestr", ((RangeSeriesChart) gr)
						     .getHeight());
				XmlAttributes.setStringAttribute(graph, "scalestr", ((RangeSeriesChart) gr)
							    .getSetColor());
			    } else if (gr.getChartType() == 14) {
				// Code 14 is read as a GridPlot and writes scalestr and clifestr.
				XmlAttributes.setStringAttribute(graph, "scalestr", ((GridPlot) gr)
							    .getColorName());
				XmlAttributes.setStringAttribute(graph, "clifestr", ((GridPlot) gr)
							    .getLabel());
			    } else if (gr.getChartType() == 15) {
				// Code 15 is read as an ExponentialGraph and adds only scalestr.
				XmlAttributes.setStringAttribute(graph, "scalestr", ((ExponentialGraph) gr)
							    .getScaleString());
			    } else if (gr.getChartType() == 18) {
				// Code 18 is read as a ContourPlot and adds a fill flag, a level count and a
				// contour line colour.
				XmlAttributes.setBooleanAttribute(graph, "fillcontour", ((ContourPlot) gr)
						     .getEnabled2());
				XmlAttributes.setIntAttribute(graph, "contourlevel", ((ContourPlot) gr)
						     .getLevelCount());
				XmlAttributes.setVersionAttribute(graph, "contourlinecolor",((ContourPlot) gr)
							 .getLineRgb());
			    }

			    // The curve flag is written for every non-null graph after the type-specific
			    // block, whatever branch ran.
			    XmlAttributes.setBooleanAttribute(graph, "curve", gr.getSelectable());
			    // Graph children follow the Foreground, tooltip and ColorInfo children in document
			    // order, because content is appended in call order.
			    chartnode.addContent(graph);
			}

			// Unlike the graph loop, this loop has no null check: a null axis entry throws and
			// ends serialization, and a null decoration fails on the first pass.
			for (int i = 0; i < chartelement.getDecoration().getAxes().length; i++) {
			    Element axis = new Element("Axis");
			    Axis ax = chartelement.getDecoration().getAxes()[i];
			    XmlAttributes.setIntAttribute(axis, "type", ax.getAxisType());
			    XmlAttributes.setIntAttribute(axis, "thickness", ax.getLineWidth());
			    XmlAttributes.setVersionAttribute(axis, "color", ax.getLineRgb());
			    XmlAttributes.setIntAttribute(axis, "style", ax.getLineStyle());
			    XmlAttributes.setBooleanAttribute(axis, "labelvisible", ax.isEnabled());
			    // Font names and label formats pass through ExpressionFormatter like every other
			    // text field here, while the numeric and flag settings are written unchanged.
			    XmlAttributes.setStringAttribute(axis, "labelfontname", ExpressionFormatter.format(ax.
								getFontName(), false));
			    XmlAttributes.setIntAttribute(axis, "labelfontstyle", ax.getFontStyle());
			    XmlAttributes.setIntAttribute(axis, "labelfontsize", ax.getFontSize());
			    XmlAttributes.setVersionAttribute(axis, "labelcolor", ax.getLabelRgb());
			    XmlAttributes.setStringAttribute(axis, "labelformat", ExpressionFormatter.format(ax.
								getLabelFormat(), false));
			    XmlAttributes.setIntAttribute(axis, "labelrotation", ax.getLabelRotation());
			    XmlAttributes.setIntAttribute(axis, "titlerotation", ax.getLabelAngle());
			    XmlAttributes.setBooleanAttribute(axis, "titlevisible", ax.isTitled());
			    XmlAttributes.setStringAttribute(axis, "titlefontname", ExpressionFormatter.format(ax.
								getTitleFontName(), false));
			    XmlAttributes.setIntAttribute(axis, "titlefontstyle", ax.getTitleStyle());
			    XmlAttributes.setIntAttribute(axis, "titlefontsize", ax.getTitleSize());
			    XmlAttributes.setVersionAttribute(axis, "titlecolor", ax.getTitleRgb());
			    XmlAttributes.setBooleanAttribute(axis, "zerostart", ax.isNumeric());
			    XmlAttributes.setBooleanAttribute(axis, "usingmainzero", ax
						     .isAutoScale());
			    XmlAttributes.setBooleanAttribute(axis, "automax", ax.isUseMax());
			    XmlAttributes.setBooleanAttribute(axis, "automin", ax.isUseMin());
			    // The range and increment values are passed to setIntAttribute, so these getters
			    // return ints despite their Text suffix.
			    XmlAttributes.setIntAttribute(axis, "rangemax", ax.getMaxText());
			    XmlAttributes.setIntAttribute(axis, "rangemin", ax.getMinText());
			    XmlAttributes.setIntAttribute(axis, "majorincrement", ax
						 .getMajorStepText());
			    XmlAttributes.setIntAttribute(axis, "minorincrement", ax
						 .getMinorStepText());
			    XmlAttributes.setIntAttribute(axis, "majormarktype", ax.getTickPlacement());
			    XmlAttributes.setIntAttribute(axis, "minormarktype", ax.getTickLength());
			    XmlAttributes.setBooleanAttribute(axis, "onelinelabel", ax.isCentered());
			    XmlAttributes.setIntAttribute(axis, "labelareaheight", ax.getMaxChars());
			    XmlAttributes.setBooleanAttribute(axis, "isonlyint", ax.isIntegerSteps());
			    XmlAttributes.setBooleanAttribute(axis, "autospace", ax.isShowLabels());
			    XmlAttributes.setBooleanAttribute(axis, "firstvaluestart", ax.isAllowOverflow());
			    XmlAttributes.setIntAttribute(axis, "labelalignment", ax.getLabelAlign());
			    XmlAttributes.setIntAttribute(axis, "minorGraphIndex", ax.getChartIndex());
			    XmlAttributes.setIntAttribute(axis, "minorAxisPosition", ax.getSide());

			    // Within each Axis element, LabelExpression comes before Title; both hold
			    // formatted text as content.
			    Element labelstr = new Element("LabelExpression");
			    labelstr.addContent(ExpressionFormatter.format(ax.getPattern(), false));
			    axis.addContent(labelstr);

			    Element titlestr = new Element("Title");
			    titlestr.addContent(ExpressionFormatter.format(ax.getTitle(), false));
			    axis.addContent(titlestr);

			    // Axes are appended only after every graph, so all Axis children follow the last
			    // Graph child.
			    chartnode.addContent(axis);
			}

			Element chartTitle = new Element("ChartTitle");
			// The chart title object comes from getAxis; its width and height attributes are fed
			// by getPosition and getMargin.
			ChartTitle ctitle = chartelement.getAxis();
			XmlAttributes.setIntAttribute(chartTitle, "x", ctitle.getX());
			XmlAttributes.setIntAttribute(chartTitle, "y", ctitle.getY());
			XmlAttributes.setIntAttribute(chartTitle, "width", ctitle.getPosition());
			XmlAttributes.setIntAttribute(chartTitle, "height", ctitle.getMargin());
			XmlAttributes.setBooleanAttribute(chartTitle, "visible", ctitle.isVisible());
			XmlAttributes.setStringAttribute(chartTitle, "fontname", ExpressionFormatter.format(ctitle.
							    getFontName(), false));
			XmlAttributes.setIntAttribute(chartTitle, "fontstyle", ctitle
					     .getFontStyle());
			XmlAttributes.setIntAttribute(chartTitle, "fontsize", ctitle.getFontSize());
			XmlAttributes.setVersionAttribute(chartTitle, "fontcolor", ctitle
						 .getTextRgb());
			XmlAttributes.setIntAttribute(chartTitle, "borderthickness", ctitle
					     .getBorderWidth());
			XmlAttributes.setVersionAttribute(chartTitle, "bordercolor", ctitle
						 .getBorderRgb());
			XmlAttributes.setIntAttribute(chartTitle, "borderstyle", ctitle.getBorderRadius());
			XmlAttributes.setVersionAttribute(chartTitle, "background", ctitle
						 .getBackgroundRgb());
			XmlAttributes.setBooleanAttribute(chartTitle, "transparent", ctitle.isTransparent());
			XmlAttributes.setIntAttribute(chartTitle, "halign", ctitle.getAlignment());

			// Title text goes into an Expression child rather than an attribute, matching the
			// Label, CategoryLabel and Legend parts below.
			Element detail = new Element("Expression");
			detail.addContent(ExpressionFormatter.format(ctitle.getText(), false));

			chartTitle.addContent(detail);
			chartnode.addContent(chartTitle);

			Element labelElement = new Element("Label");
			// The data label settings are read from getLegend and written to a Label element: text
			// style first, then border, background, number format, leader line and placement.
			DataLabel labelElem = chartelement.getLegend();
			XmlAttributes.setIntAttribute(labelElement, "type", labelElem.getMode());
			XmlAttributes.setBooleanAttribute(labelElement, "visible", labelElem
						 .isVisible());
			XmlAttributes.setStringAttribute(labelElement, "fontname", ExpressionFormatter.format(labelElem.
							    getFontName(), false));
			XmlAttributes.setIntAttribute(labelElement, "fontstyle", labelElem
					     .getFontStyle());
			XmlAttributes.setIntAttribute(labelElement, "fontsize", labelElem
						 .getFontSize());
			XmlAttributes.setVersionAttribute(labelElement, "fontcolor", labelElem
						 .getTextColorRgb());
			XmlAttributes.setIntAttribute(labelElement, "borderthickness", labelElem
					     .getPadding());
			XmlAttributes.setVersionAttribute(labelElement, "bordercolor",
						 labelElem.getBorderColorRgb());
			XmlAttributes.setIntAttribute(labelElement, "borderstyle", labelElem
					     .getBorderWidth());
			XmlAttributes.setVersionAttribute(labelElement, "background", labelElem
						 .getBackgroundColorRgb());
			XmlAttributes.setBooleanAttribute(labelElement, "transparent", labelElem
						 .isTransparent());
			XmlAttributes.setStringAttribute(labelElement, "format", ExpressionFormatter.format(labelElem.
							    getNumberFormat(), false));
			XmlAttributes.setBooleanAttribute(labelElement, "leadervisible", labelElem
						 .isCircular());
			XmlAttributes.setIntAttribute(labelElement, "leaderthickness", labelElem
					     .getLeaderWidth());
			XmlAttributes.setVersionAttribute(labelElement, "leadercolor", labelElem
						 .getLeaderColorRgb());
			XmlAttributes.setIntAttribute(labelElement, "leaderstyle", labelElem
					     .getLeaderStyle());
			XmlAttributes.setIntAttribute(labelElement, "labelposition", labelElem
					     .getAlignment());
			XmlAttributes.setIntAttribute(labelElement, "halign", labelElem
					     .getPosition());

			// The formatted pattern becomes the Label's Expression child; the element of the same
			// name under other parents is told apart only by its parent.
			Element labelDetail = new Element("Expression");
			labelDetail.addContent(ExpressionFormatter.format(labelElem.getFormatPattern(), 
					       false));

			labelElement.addContent(labelDetail);
			chartnode.addContent(labelElement);

			Element categoryLabelElement = new Element("CategoryLabel");
			// Category label settings come from getMarker; their colour, border and transparency
			// attributes are fed by getOutlineRgb, getOffset, getFillRgb, getShift and isOutlined.
			CategoryLabel categoryLabelElem = chartelement.getMarker();
			XmlAttributes.setBooleanAttribute(categoryLabelElement, "visible",
						 categoryLabelElem.isVisible());
			XmlAttributes.setStringAttribute(categoryLabelElement, "fontname",
							ExpressionFormatter.format(categoryLabelElem.getFontName(),
							false));
			XmlAttributes.setIntAttribute(categoryLabelElement, "fontstyle",
					     categoryLabelElem.getFontStyle());
			XmlAttributes.setIntAttribute(categoryLabelElement, "fontsize",
						 categoryLabelElem.getFontSize());
			XmlAttributes.setVersionAttribute(categoryLabelElement, "fontcolor",
						 categoryLabelElem.getOutlineRgb());
			XmlAttributes.setIntAttribute(categoryLabelElement, "borderthickness",
					     categoryLabelElem.getOffset());
			XmlAttributes.setVersionAttribute(categoryLabelElement, "bordercolor",
						 categoryLabelElem.getFillRgb());
			XmlAttributes.setIntAttribute(categoryLabelElement, "borderstyle",
					     categoryLabelElem.getShift());
			XmlAttributes.setVersionAttribute(categoryLabelElement, "background",
						 categoryLabelElem.getBackgroundRgb());
			XmlAttributes.setBooleanAttribute(categoryLabelElement, "transparent",
						 categoryLabelElem.isOutlined());
			XmlAttributes.setStringAttribute(categoryLabelElement, "format",
							ExpressionFormatter.format(categoryLabelElem.getFormat(),
							false));

			// The CategoryLabel's Expression child holds the formatted getPattern text and is
			// attached before the parent is appended.
			Element categoryDetail = new Element("Expression");
			categoryDetail.addContent(ExpressionFormatter.format(categoryLabelElem.getPattern(), false));

			categoryLabelElement.addContent(categoryDetail);
			chartnode.addContent(categoryLabelElement);

			Element grid = new Element("Grid");
			// Grid settings come from getSeries and are written only as attributes; the Grid
			// element gets no child content.
			Grid gridElem = chartelement.getSeries();
			XmlAttributes.setBooleanAttribute(grid, "verticalvisible", gridElem.getFilled());
			XmlAttributes.setBooleanAttribute(grid, "horizontalvisible", gridElem
						 .isHatched());
			XmlAttributes.setBooleanAttribute(grid, "ismajor", gridElem.isBordered());
			XmlAttributes.setIntAttribute(grid, "gridthickness", gridElem.getLineWidth());
			XmlAttributes.setVersionAttribute(grid, "gridcolor", gridElem
						 .getColorComponents());
			XmlAttributes.setIntAttribute(grid, "gridstyle", gridElem.getLineStyle());
			XmlAttributes.setBooleanAttribute(grid, "gridoutline", gridElem
						 .isFramed());
			chartnode.addContent(grid);

			Element legend = new Element("Legend");
			// The legend settings are read from getLabelRenderer; numberperrow is taken from
			// getMaxColumns and sort from getSortMode.
			Legend legendElem = chartelement.getLabelRenderer();
			XmlAttributes.setIntAttribute(legend, "value", legendElem.getLabelMode());
			XmlAttributes.setIntAttribute(legend, "position", legendElem
					     .getPosition());
			XmlAttributes.setStringAttribute(legend, "fontname", ExpressionFormatter.format(legendElem.
							    getFontName(), false));
			XmlAttributes.setIntAttribute(legend, "fontstyle", legendElem
					     .getFontStyle());
			XmlAttributes.setIntAttribute(legend, "fontsize", legendElem
						 .getFontSize());
			XmlAttributes.setVersionAttribute(legend, "fontcolor", legendElem
						 .getTextRgb());
			XmlAttributes.setBooleanAttribute(legend, "bordervisible", legendElem
						 .isBordered());
			XmlAttributes.setIntAttribute(legend, "borderthickness", legendElem
					     .getPadding());
			XmlAttributes.setVersionAttribute(legend, "bordercolor", legendElem
						 .getBorderRgb());
			XmlAttributes.setIntAttribute(legend, "borderstyle", legendElem
					     .getCornerRadius());
			XmlAttributes.setVersionAttribute(legend, "background", legendElem
						 .getFillRgb());
			XmlAttributes.setBooleanAttribute(legend, "transparent", legendElem
						 .isInverted());
			XmlAttributes.setStringAttribute(legend, "format", ExpressionFormatter.format(legendElem.
							    getLegendFormat(), false));
			XmlAttributes.setIntAttribute(legend, "numberperrow", legendElem
					     .getMaxColumns());
			XmlAttributes.setIntAttribute(legend, "sort", legendElem.getSortMode());

			// The legend filter expression is the only child of the Legend element and is added
			// before the legend is attached.
			Element legendDetail = new Element("Expression");
			    legendDetail.addContent(ExpressionFormatter.format(legendElem.getLegendFilter(), false));

			legend.addContent(legendDetail);
			chartnode.addContent(legend);

			// Horizontal lines are the last children written. The array from getGrid().getLines()
			// is fetched on each pass, and an empty array adds none.
			for (int i = 0; i < chartelement.getGrid().getLines().length; i++) {
			    Element horizon = new Element("HorizontalLine");
			    HorizontalLine hori = chartelement.getGrid().getLines()[i];
			    XmlAttributes.setIntAttribute(horizon, "type", hori.getIndex());
			    XmlAttributes.setBooleanAttribute(horizon, "visible", hori.isVisible());
			    XmlAttributes.setIntAttribute(horizon, "borderthickness", hori
						 .getStrokeWidth());
			    XmlAttributes.setVersionAttribute(horizon, "bordercolor", hori
						 .getColorComponents());
			    XmlAttributes.setIntAttribute(horizon, "borderstyle", hori.getTextWidth());
			    XmlAttributes.setStringAttribute(horizon, "labelfontname", ExpressionFormatter.format(hori.
							    getFontName(), false));
			    XmlAttributes.setIntAttribute(horizon, "labelfontstyle", hori
						 .getFontStyle());
			    XmlAttributes.setIntAttribute(horizon, "labelfontsize", hori
						 .getFontSize());
			    XmlAttributes.setVersionAttribute(horizon, "labelcolor", hori
						 .getTextColorComponents());
			    // For horizontal lines both expressions are stored as attributes, labelExpression
			    // and valueExpression, instead of as Expression children like the title, label and
			    // legend parts.
			    XmlAttributes.setStringAttribute(horizon, "labelExpression", ExpressionFormatter.format(hori.
							    getTextTemplate(), false));
			    XmlAttributes.setStringAttribute(horizon, "valueExpression", ExpressionFormatter.format(hori.
							    getText(), false));
			    chartnode.addContent(horizon);
			}
		} catch (Exception e) {
	    // a failure ends serialization and is passed on to the caller
	    throw new RuntimeException(e);
	}
    
    // The same node that was passed in is returned, now holding every written attribute and child;
    // this line is reached only when no step threw.
    return chartnode;
    }
}
