/*
 * Chart-series settings held as integers, booleans and one expression string, which convert to and
 * from a "Graph" XML element, load from a chart4.Graph model through fromModel, and turn into a
 * new chart4.Graph through createChart. createChart picks the chart4 class from graphType, passes
 * the shared settings to its constructor, and then applies extras specific to that type. The field
 * names do not match the model getters they are loaded from, so the assignments in fromModel show
 * which model property each field carries. valueNames and valueRefs are used only by prefixIds.
 */
package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import app.border.XmlEscaper;

public class Graph extends ReportObject
{
	private int graphType;
	private int graphSubtype;
	private int barGap;
	private int barGroupGap;
	private int thickness;
	private int style;
	private int pointSize;
	private int pointStyle;
	private int fillType;
	private boolean division;
	private boolean seriesSgap;
	private boolean linePoint;
	private boolean useOfStyle;
	private boolean radarRotation;
	private boolean curve;
	private boolean explodingMode;
	private String explodingModeExpr;
	private int sliceSeparation;

	private int doughnutThickness = 0;
	/**
	 * Defaults to 255 in the constructor and in fromXml when the attribute is absent.
	 */
	private int dTransparent;
	private String valueNames;
	private String valueRefs;

	Graph()
	{
		super("UbiGraph");
		this.sliceSeparation = 0;
		this.fillType = 0;
		this.pointStyle = 0;
		this.pointSize = 0;
		this.style = 0;
		this.thickness = 0;
		this.barGroupGap = 0;
		this.barGap = 0;
		this.graphSubtype = 0;
		this.graphType = 0;
		this.explodingMode = false;
		this.curve = false;
		this.radarRotation = false;
		this.useOfStyle = false;
		this.linePoint = false;
		this.seriesSgap = false;
		this.division = false;
		this.dTransparent = 255;
	}

	final boolean matches(ReportObject object)
	{
		return false;
	}

	final void addToElement(Element parent)
	{
		Element self = new Element("Graph");
		parent.addContent(self);
		XmlAttributeUtil.setInt(self, "type", this.graphType);
		XmlAttributeUtil.setInt(self, "subtype", graphSubtype);
		XmlAttributeUtil.setInt(self, "bargap", barGap);
		XmlAttributeUtil.setInt(self, "bargroupgap", barGroupGap);
		XmlAttributeUtil.setInt(self, "thickness", thickness);
		XmlAttributeUtil.setInt(self, "style", style);
		XmlAttributeUtil.setInt(self, "pointsize", pointSize);
		XmlAttributeUtil.setInt(self, "pointstyle", pointStyle);
		XmlAttributeUtil.setInt(self, "filltype", fillType);
		XmlAttributeUtil.setBoolean(self, "division", division);
		XmlAttributeUtil.setBoolean(self, "seriessgap", seriesSgap);
		XmlAttributeUtil.setBoolean(self, "linepoint", linePoint);
		XmlAttributeUtil.setBoolean(self, "useofstyle", useOfStyle);
		XmlAttributeUtil.setBoolean(self, "radarrotation", radarRotation);
		XmlAttributeUtil.setBoolean(self, "curve", curve);
		XmlAttributeUtil.setBoolean(self, "explodingmode", explodingMode);
		XmlAttributeUtil.setString(self, "explodingmodeexpr", explodingModeExpr);
		XmlAttributeUtil.setInt(self, "sliceseparation", sliceSeparation);
		XmlAttributeUtil.setInt(self, "doughnutthickness", doughnutThickness);
		XmlAttributeUtil.setInt(self, "dtransparent", dTransparent);
	}

	/**
	 * Booleans print as true or false. Only explodingModeExpr is escaped, because it is free text
	 * while every other value is a number or a boolean. The tag closes with "/>" and no trailing
	 * newline.
	 */
	final void writeAttributes(Writer out) throws IOException
	{
		out.write("<Graph ");
		out.write("type=\"" + graphType + "\" ");
		out.write("subtype=\"" + graphSubtype + "\" ");
		out.write("bargap=\"" + barGap + "\" ");
		out.write("bargroupgap=\"" + barGroupGap + "\" ");
		out.write("thickness=\"" + thickness + "\" ");
		out.write("style=\"" + style + "\" ");
		out.write("pointsize=\"" + pointSize + "\" ");
		out.write("pointstyle=\"" + pointStyle + "\" ");
		out.write("filltype=\"" + fillType + "\" ");
		out.write("division=\"" + division + "\" ");
		out.write("seriessgap=\"" + seriesSgap + "\" ");
		out.write("linepoint=\"" + linePoint + "\" ");
		out.write("useofstyle=\"" + useOfStyle + "\" ");
		out.write("radarrotation=\"" + radarRotation + "\" ");
		out.write("curve=\"" + curve + "\" ");
		out.write("explodingmode=\"" + explodingMode + "\" ");
		out.write("explodingmodeexpr=\"" + XmlEscaper.escapeHtml(explodingModeExpr) + "\" ");
		out.write("sliceseparation=\"" + sliceSeparation + "\" ");
		out.write("doughnutthickness=\"" + doughnutThickness + "\" ");
		out.write("dtransparent=\"" + dTransparent + "\"/>");
	}

	/**
	 * Writes the whole element as one UTF-8 chunk and returns its byte length.
	 */
	final long writeAttributesToStream(OutputStream stream) throws IOException
	{
		byte[] buf;
		String str = "";
		long ret = 0;
		str += "<Graph ";
		str += "type=\"" + graphType + "\" ";
		str += "subtype=\"" + graphSubtype + "\" ";
		str += "bargap=\"" + barGap + "\" ";
		str += "bargroupgap=\"" + barGroupGap + "\" ";
		str += "thickness=\"" + thickness + "\" ";
		str += "style=\"" + style + "\" ";
		str += "pointsize=\"" + pointSize + "\" ";
		str += "pointstyle=\"" + pointStyle + "\" ";
		str += "filltype=\"" + fillType + "\" ";
		str += "division=\"" + division + "\" ";
		str += "seriessgap=\"" + seriesSgap + "\" ";
		str += "linepoint=\"" + linePoint + "\" ";
		str += "useofstyle=\"" + useOfStyle + "\" ";
		str += "radarrotation=\"" + radarRotation + "\" ";
		str += "curve=\"" + curve + "\" ";
		str += "explodingmode=\"" + explodingMode + "\" ";
		str += "explodingmodeexpr=\"" + XmlEscaper.escapeHtml(explodingModeExpr) + "\" ";
		str += "sliceseparation=\"" + sliceSeparation + "\" ";
		str += "doughnutthickness=\"" + doughnutThickness + "\" ";
		str += "dtransparent=\"" + dTransparent + "\"/>";
		buf = str.getBytes("UTF-8");
		stream.write(buf);
		ret += buf.length;
		return ret;
	}

	/**
	 * Prepends the id and an underscore to both strings. For id 3, "x" becomes "3_x" and a null
	 * becomes "3_null". Calling the method twice gives "3_3_x".
	 */
	final void prefixIds(int id)
	{
		this.valueRefs = id + "_" + valueRefs;
		this.valueNames = id + "_" + valueNames;
	}

	static final Graph fromXml(Element parent, UbiDocument2 doc)
	{
		Graph ret = new Graph();
		ret.setOwner(doc);
		ret.graphType = XmlAttributeUtil.getInt(parent, "type");
		ret.graphSubtype = XmlAttributeUtil.getInt(parent, "subtype");
		ret.barGap = XmlAttributeUtil.getInt(parent, "bargap");
		ret.barGroupGap = XmlAttributeUtil.getInt(parent, "bargroupgap");
		ret.thickness = XmlAttributeUtil.getInt(parent, "thickness");
		ret.style = XmlAttributeUtil.getInt(parent, "style");
		ret.pointSize = XmlAttributeUtil.getInt(parent, "pointsize");
		ret.pointStyle = XmlAttributeUtil.getInt(parent, "pointstyle");
		ret.fillType = XmlAttributeUtil.getInt(parent, "filltype");
		ret.division = XmlAttributeUtil.getBoolean(parent, "division");
		ret.seriesSgap = XmlAttributeUtil.getBoolean(parent, "seriessgap");
		ret.linePoint = XmlAttributeUtil.getBoolean(parent, "linepoint");
		ret.useOfStyle = XmlAttributeUtil.getBoolean(parent, "useofstyle");
		ret.radarRotation = XmlAttributeUtil.getBoolean(parent, "radarrotation");
		ret.curve = XmlAttributeUtil.getBoolean(parent, "curve");
		ret.explodingMode = XmlAttributeUtil.getBoolean(parent, "explodingmode");
		// The expression passes through applyArguments and then applyMetaColumns, so the
		// substituted text is what is stored and later written back out.
		ret.explodingModeExpr = UbiDocument2.applyMetaColumns(UbiDocument2.applyArguments(XmlAttributeUtil.getString(parent, "explodingmodeexpr")));
		ret.sliceSeparation = XmlAttributeUtil.getInt(parent, "sliceseparation");
		ret.doughnutThickness = XmlAttributeUtil.getInt(parent, "doughnutthickness");
		// The three-argument getInt supplies 255 when the attribute is missing, matching the
		// constructor default.
		ret.dTransparent = XmlAttributeUtil.getInt(parent, "dtransparent", 255);
		return ret;
	}

	/**
	 * Copies the model's properties into the fields one by one; this mapping has to stay the
	 * inverse of how createChart hands the fields back to the chart4 constructors.
	 */
	static final Graph fromModel(UbiDocument2 doc, Page reg, chart4.Graph g)
	{
		Graph ret = new Graph();
		ret.setOwner(doc);
		ret.graphType = g.getChartType();
		ret.graphSubtype = g.getStackMode();
		ret.barGap = g.getStyleIndex();
		ret.barGroupGap = g.getGridStyle();
		ret.thickness = g.getBorderStyle();
		ret.style = g.getFillStyle();
		ret.pointSize = g.getLineWidth();
		ret.pointStyle = g.getPointShape();
		ret.fillType = g.getExtraStyle();
		ret.division = g.getVisible();
		ret.seriesSgap = g.getCentered();
		ret.linePoint = g.getDistinctMarkers();
		ret.useOfStyle = g.getHighlighted();
		ret.radarRotation = g.getShowValues();
		ret.curve = g.getSelectable();
		ret.explodingMode = g.getDashed();
		ret.explodingModeExpr = g.getSubtitle();
		ret.sliceSeparation = g.getGap();
		ret.doughnutThickness = g.getDepth();
		ret.dTransparent = g.getAlpha();
		return ret;
	}

	/**
	 * Every constructor receives the same twelve settings plus owner, with radarRotation placed
	 * before seriesSgap. useOfStyle reaches only the line chart, and the explode settings reach
	 * only the two pie charts.
	 */
	final chart4.Graph createChart(chart3.ChartElement owner)
	{
		chart4.Graph ret = null;

		switch (graphType)
		{
		case 7:
			ret = new chart4.LineGraph(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 1:
			ret = new chart4.BarChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 3:
			ret = new chart4.BarRenderer(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 2:
			ret = new chart4.ColumnChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 17:
			ret = new chart4.ColumnChart2(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 4:
		case 21:
			ret = new chart4.LineChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			// Types 4 and 21 both build a LineChart and differ only in this setSelectable(true)
			// call.
			if (graphType == 21)
			{
				ret.setSelectable(true);
			}
			ret.setHighlighted(useOfStyle);
			break;
		case 16:
			ret = new chart4.PieChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			// Type 16 also receives doughnutThickness through setDepth, while type 6 below does
			// not.
			ret.setDashed(explodingMode);
			ret.setSubtitle(explodingModeExpr);
			ret.setGap(sliceSeparation);
			ret.setDepth(doughnutThickness);
			break;
		case 6:
			ret = new chart4.PieChart2(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			ret.setDashed(explodingMode);
			ret.setSubtitle(explodingModeExpr);
			ret.setGap(sliceSeparation);
			break;
		case 5:
			ret = new chart4.DotPlot(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 8:
			ret = new chart4.CandleChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 18:
			ret = new chart4.ContourPlot(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		case 9:
			ret = new chart4.RadialChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		// Any unlisted graphType, including the 0 left by the constructor, builds a BarChart, the
		// same class as type 1.
		default:
			ret = new chart4.BarChart(graphType, graphSubtype, barGap, barGroupGap, thickness, style, pointSize, pointStyle, fillType, division, radarRotation, seriesSgap, owner);
			break;
		}
		// Transparency is applied to every chart, whatever its type.
		ret.setAlpha(dTransparent);
		return ret;
	}

	final boolean isLinePoint()
	{
		return this.linePoint;
	}

	final boolean isRadarRotation()
	{
		return this.radarRotation;
	}
}
