/*
 * Holds one chart's position, size, flags, ids of shared colors, lines and fonts, child parts, and
 * its category, series and data tables, and converts that state between a chart3.ChartElement
 * model, XML text and a JDOM tree. fromChartData registers each color, line and font with the
 * owning UbiDocument2 and records the returned id on the page; toChartData turns those ids back
 * into objects through getOwner(). Each child part converts itself, and the three writers visit
 * the children in the same order: graphs, axes, the five single parts, horizontal lines, trend
 * lines, then zoom. The data table is kept as a list of layers, each a list of rows, each a list
 * of strings. The writers, prefixIds and toChartData need the single parts, the string lists and
 * the ids to be filled first, which parseElement and fromChartData do.
 */
package R;

import app.border.XmlEscaper;
import chart3.AxisController;
import chart3.ChartElement;
import chart3.ChartTitle;
import chart3.HLineController;
import chart3.HorizontalLine;
import chart3.LabelList;
import chart3.VLineController;
import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor leaves every single part and every table list null, so an instance is only
 * usable after one of the two static factories has filled it.
 */
public class ChartSpec extends ReportObject
{
   /**
    * Puts "<unique_id>_" in front of the line, foreground, background and tooltip ids, then passes the same
    * prefix to every child part. For example, unique_id 7 and lineId "c3" give "7_c3". This
    * changes the ids in place, so calling it twice stacks the prefix ("7_7_c3").
    */
   final void prefixIds(int unique_id)
   {
      // A null id is appended as the text "null", so a spec with no line id ends up with "7_null".
      lineId = (new StringBuffer()).append(unique_id).append("_").append(lineId).toString();
      int i = 0;
      // Each entry is replaced by index with set, so the list keeps its size and order.
      for (i = 0; i < foregrounds.size(); i++)
      {
         String foreground_id = (String)foregrounds.get(i);
         foreground_id = (new StringBuffer()).append(unique_id).append("_").append(foreground_id).toString();
         foregrounds.set(i, foreground_id);
      }
      backgroundId = (new StringBuffer()).append(unique_id).append("_").append(backgroundId).toString();
      tooltipFontId = (new StringBuffer()).append(unique_id).append("_").append(tooltipFontId).toString();
      tooltipFontColorId = (new StringBuffer()).append(unique_id).append("_").append(tooltipFontColorId).toString();
      tooltipBackgroundId = (new StringBuffer()).append(unique_id).append("_").append(tooltipBackgroundId).toString();
      // Each child gets the same number, so ids inside the children stay consistent with the
      // prefixed ids this object holds.
      for (i = 0; i < graphs.count(); i++)
      {
         Graph graph = (Graph)graphs.getItem(i);
         graph.prefixIds(unique_id);
      }
      for (i = 0; i < axes.count(); i++)
      {
         AxisConfig axisConfig = (AxisConfig)axes.getItem(i);
         axisConfig.prefixIds(unique_id);
      }
      legend.prefixIds(unique_id);
      grid.prefixIds(unique_id);
      cursor.prefixIds(unique_id);
      plotArea.prefixIds(unique_id);
      scale.prefixIds(unique_id);
      for (i = 0; i < hLines.count(); i++)
      {
         HorizontalLineElement hline = (HorizontalLineElement)hLines.getItem(i);
         hline.prefixIds(unique_id);
      }
   }
   
   final boolean matches(ReportObject other)
   {
      // Always false, so no other report object is ever treated as a match for a chart.
      return false;
   }

   /**
    * Writes the chart as XML text. The order here is: attributes, Foreground, graphs, axes, the
    * single parts, Hline, trend lines, zoom, Category, Series, MSeries, Data.
    * writeAttributesToStream and addToElement use the same order. tooltipExpression and the
    * Category, Series, MSeries and Data values go through XmlEscaper.escapeHtml; all other values
    * are written exactly as stored.
    */
   final void writeAttributes(Writer out)
   throws IOException
   {
      int i = 0;
      // The attributes appear in the same order and under the same names that parseElement reads.
      out.write("<Chart ");
      out.write((new StringBuffer()).append("x=\"").append(originX).append("\" ").toString());
      out.write((new StringBuffer()).append("y=\"").append(originY).append("\" ").toString());
      out.write((new StringBuffer()).append("width=\"").append(boxWidth).append("\" ").toString());
      out.write((new StringBuffer()).append("height=\"").append(boxHeight).append("\" ").toString());
      out.write((new StringBuffer()).append("dimension=\"").append(dimension).append("\" ").toString());
      out.write((new StringBuffer()).append("majorgraphtype=\"").append(majorGraphType).append("\" ").toString());
      out.write((new StringBuffer()).append("minorgraphtype=\"").append(minorGraphType).append("\" ").toString());
      out.write((new StringBuffer()).append("minorgraphmatch=\"").append(minorGraphMatch).append("\" ").toString());
      out.write((new StringBuffer()).append("secondaryaxisvisible=\"").append(secondaryAxisVisible).append("\" ").toString());
      out.write((new StringBuffer()).append("secondaryaxisuse=\"").append(secondaryAxisUse).append("\" ").toString());
      out.write((new StringBuffer()).append("lineid=\"").append(lineId).append("\" ").toString());
      out.write((new StringBuffer()).append("backgroundid=\"").append(backgroundId).append("\" ").toString());
      out.write((new StringBuffer()).append("transparent=\"").append(transparent).append("\" ").toString());
      out.write((new StringBuffer()).append("viewercontrol=\"").append(viewerControl).append("\" ").toString());
      out.write((new StringBuffer()).append("depth=\"").append(depth).append("\" ").toString());
      out.write((new StringBuffer()).append("tooltip=\"").append(tooltip).append("\" ").toString());
      out.write((new StringBuffer()).append("tooltipformat=\"").append(tooltipFormat).append("\" ").toString());
      out.write((new StringBuffer()).append("tooltipexpression=\"").append(XmlEscaper.escapeHtml(tooltipExpression)).append("\" ").toString());
      out.write((new StringBuffer()).append("printmodified=\"").append(printModified).append("\" ").toString());
      out.write((new StringBuffer()).append("tooltipfontid=\"").append(tooltipFontId).append("\" ").toString());
      out.write((new StringBuffer()).append("tooltipfontcolorid=\"").append(tooltipFontColorId).append("\" ").toString());
      out.write((new StringBuffer()).append("tooltipbackgroundid=\"").append(tooltipBackgroundId).append("\" ").toString());
      out.write((new StringBuffer()).append("categorysort=\"").append(categorySort).append("\" ").toString());
      out.write((new StringBuffer()).append("seriessort=\"").append(seriesSort).append("\" ").toString());
      // The final attribute also closes the start tag and adds a newline before the child
      // elements.
      out.write((new StringBuffer()).append("skipnulldata=\"").append(skipNullData).append("\">\n").toString());
      for (i = 0; i < foregrounds.size(); i++)
      {
         out.write("<Foreground>");
         // Foreground ids are written between the tags with no escaping.
         out.write((String)foregrounds.get(i));
         out.write("</Foreground>");
      }
      // Children write their own elements straight into the same writer, so they land inside the
      // open Chart tag.
      for (i = 0; i < graphs.count(); i++)
      {
         Graph graph = (Graph)graphs.getItem(i);
         graph.writeAttributes(out);
      }
      for (i = 0; i < axes.count(); i++)
      {
         AxisConfig axisConfig = (AxisConfig)axes.getItem(i);
         axisConfig.writeAttributes(out);
      }
      legend.writeAttributes(out);
      grid.writeAttributes(out);
      cursor.writeAttributes(out);
      plotArea.writeAttributes(out);
      scale.writeAttributes(out);
      for (i = 0; i < hLines.count(); i++)
      {
         HorizontalLineElement hline = (HorizontalLineElement)hLines.getItem(i);
         hline.writeAttributes(out);
      }
      for (i = 0; i < trendLines.count(); i++)
      {
         VerticalLine vLine = (VerticalLine)trendLines.getItem(i);
         vLine.writeAttributes(out);
      }
      zoom.writeAttributes(out);
      // The Category, Series and MSeries wrappers are written even when empty, but the lists
      // themselves must not be null.
      out.write("<Category>");
      for (i = 0; i < categories.size(); i++)
      {
         out.write("<Value>");
         out.write(XmlEscaper.escapeHtml((String)categories.get(i)));
         out.write("</Value>");
      }
      out.write("</Category>");
      out.write("<Series>");
      for (i = 0; i < series.size(); i++)
      {
         out.write("<Value>");
         out.write(XmlEscaper.escapeHtml((String)series.get(i)));
         out.write("</Value>");
      }
      out.write("</Series>");
      out.write("<MSeries>");
      for (i = 0; i < mSeries.size(); i++)
      {
         out.write("<Value>");
         out.write(XmlEscaper.escapeHtml((String)mSeries.get(i)));
         out.write("</Value>");
      }
      out.write("</MSeries>");
      out.write("<Data>");
      // Layers are not marked in the output: every row of every layer becomes one flat Row
      // element, and parseElement rebuilds the layers from the series count.
      for (i = 0; i < data.size(); i++)
      {
         ArrayList groupedDataList = (ArrayList)data.get(i);
         for (int j = 0; j < groupedDataList.size(); j++)
         {
            out.write("<Row>");
            ArrayList subList = (ArrayList)groupedDataList.get(j);
            for (int k = 0; k < subList.size(); k++)
            {
               out.write("<Value>");
               String value = (String)subList.get(k);
               // A null cell gives an empty Value element, which parseElement reads back as an
               // empty string rather than null.
               if (value != null)
                  out.write(XmlEscaper.escapeHtml(value));
               out.write("</Value>");
            }
            out.write("</Row>");
         }
      }
      out.write("</Data>");
      out.write("</Chart>");
   }
   
   /**
    * Produces the same text as writeAttributes, encoded as UTF-8, and returns the total number of
    * bytes written, including each child's returned count. For example, a 300-byte head, children
    * reporting 500 bytes and a 200-byte tail return 1000.
    */
   final long writeAttributesToStream(OutputStream out)
   throws IOException
   {
      int size = 0;
      String xml = "";
      int i = 0;
      xml = (new StringBuffer()).append(xml).append("<Chart ").toString();
      xml = (new StringBuffer()).append(xml).append("x=\"").append(originX).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("y=\"").append(originY).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("width=\"").append(boxWidth).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("height=\"").append(boxHeight).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("dimension=\"").append(dimension).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("majorgraphtype=\"").append(majorGraphType).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("minorgraphtype=\"").append(minorGraphType).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("minorgraphmatch=\"").append(minorGraphMatch).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("secondaryaxisvisible=\"").append(secondaryAxisVisible).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("secondaryaxisuse=\"").append(secondaryAxisUse).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("lineid=\"").append(lineId).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("backgroundid=\"").append(backgroundId).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("transparent=\"").append(transparent).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("viewercontrol=\"").append(viewerControl).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("depth=\"").append(depth).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("tooltip=\"").append(tooltip).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("tooltipformat=\"").append(tooltipFormat).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("tooltipexpression=\"").append(XmlEscaper.escapeHtml(tooltipExpression)).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("printmodified=\"").append(printModified).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("tooltipfontid=\"").append(tooltipFontId).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("tooltipfontcolorid=\"").append(tooltipFontColorId).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("tooltipbackgroundid=\"").append(tooltipBackgroundId).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("categorysort=\"").append(categorySort).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("seriessort=\"").append(seriesSort).append("\" ").toString();
      xml = (new StringBuffer()).append(xml).append("skipnulldata=\"").append(skipNullData).append("\">\n").toString();
      for (i = 0; i < foregrounds.size(); i++)
      {
         xml = (new StringBuffer()).append(xml).append("<Foreground>").toString();
         xml = (new StringBuffer()).append(xml).append((String)foregrounds.get(i)).toString();
         xml = (new StringBuffer()).append(xml).append("</Foreground>").toString();
      }
      // The head goes out before the children write, so the bytes stay in document order; the
      // string is encoded once to write it and again to count its length.
      out.write(xml.getBytes("UTF-8"));
      size += xml.getBytes("UTF-8").length;
      xml = null;
      // The string is reset so that only the tail is counted in the final write.
      xml = "";
      for (i = 0; i < graphs.count(); i++)
      {
         Graph graph = (Graph)graphs.getItem(i);
         size += graph.writeAttributesToStream(out);
      }
      for (i = 0; i < axes.count(); i++)
      {
         AxisConfig axisConfig = (AxisConfig)axes.getItem(i);
         size += axisConfig.writeAttributesToStream(out);
      }
      size += legend.writeAttributesToStream(out);
      size += grid.writeAttributesToStream(out);
      size += cursor.writeAttributesToStream(out);
      size += plotArea.writeAttributesToStream(out);
      size += scale.writeAttributesToStream(out);
      for (i = 0; i < hLines.count(); i++)
      {
         HorizontalLineElement hline = (HorizontalLineElement)hLines.getItem(i);
         size += hline.writeAttributesToStream(out);
      }
      for (i = 0; i < trendLines.count(); i++)
      {
         VerticalLine vLine = (VerticalLine)trendLines.getItem(i);
         size += vLine.writeAttributesToStream(out);
      }
      size += zoom.writeAttributesToStream(out);
      // The whole tail, from Category to the closing Chart tag, is built in one string and written
      // in a single call.
      xml = (new StringBuffer()).append(xml).append("<Category>").toString();
      for (i = 0; i < categories.size(); i++)
      {
         xml = (new StringBuffer()).append(xml).append("<Value>").toString();
         xml = (new StringBuffer()).append(xml).append(XmlEscaper.escapeHtml((String)categories.get(i))).toString();
         xml = (new StringBuffer()).append(xml).append("</Value>").toString();
      }
      xml = (new StringBuffer()).append(xml).append("</Category>").toString();
      xml = (new StringBuffer()).append(xml).append("<Series>").toString();
      for (i = 0; i < series.size(); i++)
      {
         xml = (new StringBuffer()).append(xml).append("<Value>").toString();
         xml = (new StringBuffer()).append(xml).append(XmlEscaper.escapeHtml((String)series.get(i))).toString();
         xml = (new StringBuffer()).append(xml).append("</Value>").toString();
      }
      xml = (new StringBuffer()).append(xml).append("</Series>").toString();
      xml = (new StringBuffer()).append(xml).append("<MSeries>").toString();
      for (i = 0; i < mSeries.size(); i++)
      {
         xml = (new StringBuffer()).append(xml).append("<Value>").toString();
         xml = (new StringBuffer()).append(xml).append(XmlEscaper.escapeHtml((String)mSeries.get(i))).toString();
         xml = (new StringBuffer()).append(xml).append("</Value>").toString();
      }
      xml = (new StringBuffer()).append(xml).append("</MSeries>").toString();
      xml = (new StringBuffer()).append(xml).append("<Data>").toString();
      for (i = 0; i < data.size(); i++)
      {
         ArrayList groupedDataList = (ArrayList)data.get(i);
         for (int j = 0; j < groupedDataList.size(); j++)
         {
            xml = (new StringBuffer()).append(xml).append("<Row>").toString();
            ArrayList subList = (ArrayList)groupedDataList.get(j);
            for (int k = 0; k < subList.size(); k++)
            {
               xml = (new StringBuffer()).append(xml).append("<Value>").toString();
               String value = (String)subList.get(k);
               if (value != null)
                  xml = (new StringBuffer()).append(xml).append(XmlEscaper.escapeHtml(value)).toString();
               xml = (new StringBuffer()).append(xml).append("</Value>").toString();
            }
            xml = (new StringBuffer()).append(xml).append("</Row>").toString();
         }
      }
      xml = (new StringBuffer()).append(xml).append("</Data>").toString();
      xml = (new StringBuffer()).append(xml).append("</Chart>").toString();
      // The count uses the UTF-8 byte length, not the string length, so a two-byte character in a
      // category adds 2.
      out.write(xml.getBytes("UTF-8"));
      size += xml.getBytes("UTF-8").length;
      return size;
   }

   /**
    * Builds the same structure as writeAttributes as JDOM nodes under parent. Values are set as
    * raw attributes and text, and nothing here goes through XmlEscaper.
    */
   final void addToElement(Element parent)
   {
      int i = 0;
      Element chartElement = new Element("Chart");
      // The Chart element is attached to parent first, so its content is filled in place.
      parent.addContent(chartElement);
      XmlAttributeUtil.setInt(chartElement, "x", originX);
      XmlAttributeUtil.setInt(chartElement, "y", originY);
      XmlAttributeUtil.setInt(chartElement, "width", boxWidth);
      XmlAttributeUtil.setInt(chartElement, "height", boxHeight);
      XmlAttributeUtil.setInt(chartElement, "dimension", dimension);
      XmlAttributeUtil.setInt(chartElement, "majorgraphtype", majorGraphType);
      XmlAttributeUtil.setInt(chartElement, "minorgraphtype", minorGraphType);
      XmlAttributeUtil.setInt(chartElement, "minorgraphmatch", minorGraphMatch);
      XmlAttributeUtil.setBoolean(chartElement, "secondaryaxisvisible", secondaryAxisVisible);
      XmlAttributeUtil.setBoolean(chartElement, "secondaryaxisuse", secondaryAxisUse);
      XmlAttributeUtil.setString(chartElement, "lineid", lineId);
      // Foreground children are added between attribute calls; JDOM keeps attributes apart from
      // child content, so the child order is still Foreground first, then graphs.
      for (i = 0; i < foregrounds.size(); i++)
      {
         Element elem = new Element("Foreground");
         chartElement.addContent(elem);
         elem.setText((String)foregrounds.get(i));
      }
      XmlAttributeUtil.setString(chartElement, "backgroundid", backgroundId);
      XmlAttributeUtil.setBoolean(chartElement, "transparent", transparent);
      XmlAttributeUtil.setBoolean(chartElement, "viewercontrol", viewerControl);
      XmlAttributeUtil.setInt(chartElement, "depth", depth);
      XmlAttributeUtil.setBoolean(chartElement, "tooltip", tooltip);
      XmlAttributeUtil.setString(chartElement, "tooltipformat", tooltipFormat);
      XmlAttributeUtil.setString(chartElement, "tooltipexpression", tooltipExpression);
      XmlAttributeUtil.setBoolean(chartElement, "printmodified", printModified);
      XmlAttributeUtil.setString(chartElement, "tooltipfontid", tooltipFontId);
      XmlAttributeUtil.setString(chartElement, "tooltipfontcolorid", tooltipFontColorId);
      XmlAttributeUtil.setString(chartElement, "tooltipbackgroundid", tooltipBackgroundId);
      XmlAttributeUtil.setInt(chartElement, "categorysort", categorySort);
      XmlAttributeUtil.setInt(chartElement, "seriessort", seriesSort);
      XmlAttributeUtil.setBoolean(chartElement, "skipnulldata", skipNullData);
      for (i = 0; i < graphs.count(); i++)
      {
         Graph graph = (Graph)graphs.getItem(i);
         graph.addToElement(chartElement);
      }
      for (i = 0; i < axes.count(); i++)
      {
         AxisConfig axisConfig = (AxisConfig)axes.getItem(i);
         axisConfig.addToElement(chartElement);
      }
      legend.addToElement(chartElement);
      grid.addToElement(chartElement);
      cursor.addToElement(chartElement);
      plotArea.addToElement(chartElement);
      scale.addToElement(chartElement);
      for (i = 0; i < hLines.count(); i++)
      {
         HorizontalLineElement hline = (HorizontalLineElement)hLines.getItem(i);
         hline.addToElement(chartElement);
      }
      for (i = 0; i < trendLines.count(); i++)
      {
         VerticalLine vLine = (VerticalLine)trendLines.getItem(i);
         vLine.addToElement(chartElement);
      }
      zoom.addToElement(chartElement);
      Element categoryElement = new Element("Category");
      chartElement.addContent(categoryElement);
      for (i = 0; i < categories.size(); i++)
      {
         Element valueElement = new Element("Value");
         categoryElement.addContent(valueElement);
         valueElement.setText((String)categories.get(i));
      }
      Element seriesElement = new Element("Series");
      chartElement.addContent(seriesElement);
      for (i = 0; i < series.size(); i++)
      {
         Element valueElement = new Element("Value");
         seriesElement.addContent(valueElement);
         valueElement.setText((String)series.get(i));
      }
      Element mseriesElement = new Element("MSeries");
      chartElement.addContent(mseriesElement);
      for (i = 0; i < mSeries.size(); i++)
      {
         Element valueElement = new Element("Value");
         mseriesElement.addContent(valueElement);
         valueElement.setText((String)mSeries.get(i));
      }
      Element dataElement = new Element("Data");
      chartElement.addContent(dataElement);
      // Here a null data list just leaves Data empty, while categories, series and mSeries must
      // still be non-null.
      if (data != null)
      {
         for (i = 0; i < data.size(); i++)
         {
            ArrayList groupedDataList = (ArrayList)data.get(i);
            for (int j = 0; j < groupedDataList.size(); j++)
            {
               Element rowElement = new Element("Row");
               dataElement.addContent(rowElement);
               ArrayList subList = (ArrayList)groupedDataList.get(j);
               for (int k = 0; k < subList.size(); k++)
               {
                  Element valueElement = new Element("Value");
                  rowElement.addContent(valueElement);
                  valueElement.setText((String)subList.get(k));
               }
            }
         }
      }
   }
   
   /**
    * Reads the Chart child of the given element, not the element itself, and rebuilds a spec owned
    * by owner, with names matching those the writers emit.
    */
   static final ChartSpec parseElement(Element rsnpElement, UbiDocument2 owner)
   {
      // getChild returns null when there is no Chart child.
      Element chartSpecElement = rsnpElement.getChild("Chart");
      ChartSpec chartSpec = new ChartSpec();
      chartSpec.setOwner(owner);
      chartSpec.originX = XmlAttributeUtil.getInt(chartSpecElement, "x");
      chartSpec.originY = XmlAttributeUtil.getInt(chartSpecElement, "y");
      chartSpec.boxWidth = XmlAttributeUtil.getInt(chartSpecElement, "width");
      chartSpec.boxHeight = XmlAttributeUtil.getInt(chartSpecElement, "height");
      chartSpec.dimension = XmlAttributeUtil.getInt(chartSpecElement, "dimension");
      chartSpec.majorGraphType = XmlAttributeUtil.getInt(chartSpecElement, "majorgraphtype");
      chartSpec.minorGraphType = XmlAttributeUtil.getInt(chartSpecElement, "minorgraphtype");
      chartSpec.minorGraphMatch = XmlAttributeUtil.getInt(chartSpecElement, "minorgraphmatch");
      chartSpec.secondaryAxisVisible = XmlAttributeUtil.getBoolean(chartSpecElement, "secondaryaxisvisible");
      chartSpec.secondaryAxisUse = XmlAttributeUtil.getBoolean(chartSpecElement, "secondaryaxisuse");
      chartSpec.lineId = XmlAttributeUtil.getString(chartSpecElement, "lineid");
      List<Element> foregroundElementList = chartSpecElement.getChildren("Foreground");
      for (int i = 0; i < foregroundElementList.size(); i++)
      {
         Element foregroundElement = (Element)foregroundElementList.get(i);
         chartSpec.foregrounds.add(foregroundElement.getText());
      }
      chartSpec.backgroundId = XmlAttributeUtil.getString(chartSpecElement, "backgroundid");
      chartSpec.transparent = XmlAttributeUtil.getBoolean(chartSpecElement, "transparent");
      chartSpec.viewerControl = XmlAttributeUtil.getBoolean(chartSpecElement, "viewercontrol");
      chartSpec.depth = XmlAttributeUtil.getInt(chartSpecElement, "depth");
      chartSpec.tooltip = XmlAttributeUtil.getBoolean(chartSpecElement, "tooltip");
      chartSpec.tooltipFormat = XmlAttributeUtil.getString(chartSpecElement, "tooltipformat");
      chartSpec.tooltipExpression = XmlAttributeUtil.getString(chartSpecElement, "tooltipexpression");
      chartSpec.printModified = XmlAttributeUtil.getBoolean(chartSpecElement, "printmodified");
      chartSpec.tooltipFontId = XmlAttributeUtil.getString(chartSpecElement, "tooltipfontid");
      chartSpec.tooltipFontColorId = XmlAttributeUtil.getString(chartSpecElement, "tooltipfontcolorid");
      chartSpec.tooltipBackgroundId = XmlAttributeUtil.getString(chartSpecElement, "tooltipbackgroundid");
      // Only these two attributes fall back to an explicit default of 0 when absent.
      chartSpec.categorySort = XmlAttributeUtil.getInt(chartSpecElement, "categorysort", 0);
      chartSpec.seriesSort = XmlAttributeUtil.getInt(chartSpecElement, "seriessort", 0);
      chartSpec.skipNullData = XmlAttributeUtil.getBoolean(chartSpecElement, "skipnulldata");
      // Graph, Axis and Hline children are read in document order, which keeps the list indexes
      // the writers produced.
      List<Element> graphElementList = chartSpecElement.getChildren("Graph");
      for (int i = 0; i < graphElementList.size(); i++)
      {
         Element graphElement = (Element)graphElementList.get(i);
         Graph graph = Graph.fromXml(graphElement, owner);
         chartSpec.graphs.addItem(graph);
      }
      List<Element> axisConfigElementList = chartSpecElement.getChildren("Axis");
      for (int i = 0; i < axisConfigElementList.size(); i++)
      {
         Element axisConfigElement = (Element)axisConfigElementList.get(i);
         AxisConfig axisConfig = AxisConfig.fromXml(axisConfigElement, owner);
         chartSpec.axes.addItem(axisConfig);
      }
      // Each single part looks up its own content inside the Chart element rather than in a child
      // passed to it.
      TitleElement legend = TitleElement.fromElement(chartSpecElement, owner);
      chartSpec.legend = legend;
      DataLabel grid = DataLabel.fromElement(chartSpecElement, owner);
      chartSpec.grid = grid;
      CategoryLabel cursor = CategoryLabel.fromXml(chartSpecElement, owner);
      chartSpec.cursor = cursor;
      GridElement plotArea = GridElement.fromElement(chartSpecElement, owner);
      chartSpec.plotArea = plotArea;
      LegendItem scale = LegendItem.fromXml(chartSpecElement, owner);
      chartSpec.scale = scale;
      List<Element> hlineElementList = chartSpecElement.getChildren("Hline");
      for (int i = 0; i < hlineElementList.size(); i++)
      {
         Element hlineElement = (Element)hlineElementList.get(i);
         HorizontalLineElement hlineElem = HorizontalLineElement.fromElement(hlineElement, owner);
         chartSpec.hLines.addItem(hlineElem);
      }
      ColorInfoElement zoom = ColorInfoElement.fromElement(chartSpecElement, owner);
      chartSpec.zoom = zoom;
      // Category, Series and Data must be present, because the lists of their children are read
      // without a null check.
      Element categoryElement = chartSpecElement.getChild("Category");
      ArrayList categoryList = new ArrayList();
      List<Element> categoryValueElementList = categoryElement.getChildren("Value");
      for (int i = 0; i < categoryValueElementList.size(); i++)
      {
         Element categoryValueElement = (Element)categoryValueElementList.get(i);
         categoryList.add(categoryValueElement.getText());
      }
      chartSpec.categories = categoryList;
      Element seriesElement = chartSpecElement.getChild("Series");
      ArrayList seriesList = new ArrayList();
      List<Element> seriesValueElementList = seriesElement.getChildren("Value");
      for (int i = 0; i < seriesValueElementList.size(); i++)
      {
         Element seriesValueElement = (Element)seriesValueElementList.get(i);
         seriesList.add(seriesValueElement.getText());
      }
      chartSpec.series = seriesList;
      Element mseriesElement = chartSpecElement.getChild("MSeries");
      ArrayList mseriesList = new ArrayList();
      List<Element> mseriesValueElementList = mseriesElement.getChildren("Value");
      if (mseriesValueElementList != null)
      {
         for (int i = 0; i < mseriesValueElementList.size(); i++)
         {
            Element mseriesValueElement = (Element)mseriesValueElementList.get(i);
            mseriesList.add(mseriesValueElement.getText());
         }
      }
      chartSpec.mSeries = mseriesList;
      Element dataElement = chartSpecElement.getChild("Data");
      // Rows are split into groups of one row per series, matching the layers that toChartData
      // fills. With no series, all rows stay in one group.
      ArrayList groupedDataList = new ArrayList();
      ArrayList dataList = new ArrayList();
      List<Element> dataRowElementList = dataElement.getChildren("Row");
      for (int i = 0; i < dataRowElementList.size(); i++)
      {
         // A new layer starts every seriesList.size() rows. With 3 series and 7 rows, rows 0 to 2,
         // 3 to 5 and 6 form layers of 3, 3 and 1 rows.
         if (i > 0 && seriesList.size() > 0 && i % seriesList.size() == 0)
         {
            groupedDataList.add(dataList);
            dataList = new ArrayList();
         }
         ArrayList rowList = new ArrayList();
         Element dataRowElement = (Element)dataRowElementList.get(i);
         List<Element> dataValueElementList = dataRowElement.getChildren("Value");
         for (int j = 0; j < dataValueElementList.size(); j++)
         {
            Element dataValueElement = (Element)dataValueElementList.get(j);
            rowList.add(dataValueElement.getText());
         }
         dataList.add(rowList);
      }
      // The last layer is always added, so data holds at least one layer, empty when there were no
      // Row elements.
      groupedDataList.add(dataList);
      chartSpec.data = groupedDataList;
      return chartSpec;
   }

   /**
    * Builds a spec from the chart model. Each color, line or font is registered with owner, which
    * returns an id; each id is then recorded on page, and the spec keeps only the ids.
    */
   static final ChartSpec fromChartData(UbiDocument2 owner, Page page, ChartElement chartData)
   {
      String id = null;
      int i = 0;
      ChartSpec chartSpec = new ChartSpec();
      chartSpec.setOwner(owner);
      chartSpec.originX = chartData.getOriginX();
      chartSpec.originY = chartData.getOriginY();
      chartSpec.boxWidth = chartData.getBoxWidth();
      chartSpec.boxHeight = chartData.getBoxHeight();
      chartSpec.dimension = chartData.getVariant();
      chartSpec.majorGraphType = chartData.getChartType();
      chartSpec.minorGraphType = chartData.getLastType();
      chartSpec.minorGraphMatch = chartData.getSeriesIndex();
      chartSpec.secondaryAxisVisible = chartData.isHighlighted();
      chartSpec.secondaryAxisUse = chartData.isVisible();
      // line 0
      id = owner.addColor(chartData.getBorderColor());
      page.addColorId(id);
      chartSpec.lineId = owner.addLine(chartData.getLabelSize(), chartData.getLineWidth(), id);
      page.addColorId(chartSpec.lineId);
      // foreground_colors
      int[] foregroundRgbs = chartData.getValues();
      // Exactly 30 entries are read, so getValues must return at least 30 ints. new Color(int)
      // ignores the top byte, so 0x00FF0000 becomes opaque red, and toChartData gets back
      // 0xFFFF0000 from getRGB.
      for (i = 0; i < 30; i++)
      {
         id = owner.addColor(new Color(foregroundRgbs[i]));
         page.addColorId(id);
         chartSpec.foregrounds.add(id);
      }
      // back 0
      id = owner.addColor(chartData.getLineColor());
      page.addColorId(id);
      chartSpec.setBackgroundId(id);
      // The remaining flags and strings are copied one to one; toChartData passes them back to the
      // ChartElement constructor in the same positions.
      chartSpec.setTransparent(chartData.isHidden());
      chartSpec.setViewerControl(chartData.isOutlined());
      chartSpec.setDepth(chartData.getMargin());
      chartSpec.setTooltip(chartData.isFlagged());
      chartSpec.setTooltipFormat(chartData.getTitle());
      chartSpec.setTooltipExpression(chartData.getSubtitle());
      chartSpec.setPrintModified(chartData.isEnabled());
      chartSpec.setSkipNullData(chartData.isExtended());
      // fnt 0
      chartSpec.tooltipFontId = owner.addFont(chartData.getCaption(), chartData.getGapX(), chartData.getGapY());
      page.addFontId(chartSpec.tooltipFontId);
      // color 0
      id = owner.addColor(chartData.getBackgroundColor());
      page.addColorId(id);
      chartSpec.tooltipFontColorId = id;
      // color 1
      id = owner.addColor(chartData.getAccentColor());
      page.addColorId(id);
      chartSpec.tooltipBackgroundId = id;
      // cat_sort and series_sort
      chartSpec.categorySort = chartData.getRangeStart();
      chartSpec.seriesSort = chartData.getRangeEnd();
      // graphs
      chart4.Graph[] graphs = chartData.getElements();
      // Null slots are skipped, so graphs can hold fewer items than the model array, and
      // toChartData then builds an array only as long as the list.
      for (i = 0; i < graphs.length; i++)
      {
         chart4.Graph graph = graphs[i];
         if (graph != null)
         {
            Graph uGraph = Graph.fromModel(owner, page, graph);
            chartSpec.graphs.addItem(uGraph);
         }
      }
      // axes
      chart3.Axis[] axes = chartData.getDecoration().getAxes();
      // getDecoration() must be non-null here, and null axes are skipped the same way as graphs.
      for (i = 0; i < axes.length; i++)
      {
         chart3.Axis axis = axes[i];
         if (axis != null)
         {
            AxisConfig axisConfig = AxisConfig.fromModel(owner, page, axis);
            chartSpec.axes.addItem(axisConfig);
         }
      }
      // title
      TitleElement legend = TitleElement.fromSource(owner, page, chartData.getAxis());
      chartSpec.setTitle(legend);
      DataLabel grid = DataLabel.fromModel(owner, page, chartData.getLegend());
      chartSpec.setDataLabel(grid);
      // cursor
      CategoryLabel cursor = CategoryLabel.fromModel(owner, page, chartData.getMarker());
      chartSpec.setCategoryLabel(cursor);
      // grid
      GridElement plotArea = GridElement.fromSource(owner, page, chartData.getSeries());
      chartSpec.setGridElement(plotArea);
      LegendItem scale = LegendItem.fromLegendData(owner, page, chartData.getLabelRenderer());
      chartSpec.setLegendItem(scale);
      // hLines
      HorizontalLine[] hlines = chartData.getGrid().getLines();
      // Every entry of the grid's line array is converted in order.
      for (i = 0; i < hlines.length; i++)
      {
         HorizontalLine hline = hlines[i];
         HorizontalLineElement hlineElem = HorizontalLineElement.fromSource(owner, page, hline);
         chartSpec.hLines.addItem(hlineElem);
      }
      // zoom
      ColorInfoElement zoom = ColorInfoElement.fromSource(owner, page, chartData.getStyle());
      chartSpec.setColorInfo(zoom);
      // category
      ArrayList categoryList = new ArrayList();
      String[] labels = chartData.getLabels();
      // A null array from the model gives an empty list, so the writers later find a non-null
      // list.
      if (labels != null)
      {
         for (i = 0; i < labels.length; i++)
         {
            categoryList.add(labels[i]);
         }
      }
      chartSpec.setCategories(categoryList);
      // series
      ArrayList seriesList = new ArrayList();
      String[] categories = chartData.getCategories();
      if (categories != null)
      {
         for (i = 0; i < categories.length; i++)
         {
            seriesList.add(categories[i]);
         }
      }
      chartSpec.setSeries(seriesList);
      // mseries
      ArrayList mseriesList = new ArrayList();
      String[] units = chartData.getUnits();
      if (units != null)
      {
         for (i = 0; i < units.length; i++)
         {
            mseriesList.add(units[i]);
         }
      }
      chartSpec.setMSeries(mseriesList);
      // data
      ArrayList dataList = new ArrayList();
      String[][][] dataTable = chartData.getDataTable();
      // Deep copy from dataTable[i][j][k] into data.get(i).get(j).get(k). In toChartData, i is the
      // MSeries layer, j the series and k the category; a null table gives an empty data list.
      if (dataTable != null)
      {
         for (i = 0; i < dataTable.length; i++)
         {
            ArrayList groupedDataList = new ArrayList();
            String[][] subTable = dataTable[i];
            for (int j = 0; j < subTable.length; j++)
            {
               ArrayList subTableRow = new ArrayList();
               String[] row = subTable[j];
               for (int k = 0; k < row.length; k++)
               {
                  subTableRow.add(row[k]);
               }
               groupedDataList.add(subTableRow);
            }
            dataList.add(groupedDataList);
         }
      }
      chartSpec.setData(dataList);
      return chartSpec;
   }
   
   /**
    * Rebuilds the chart model by resolving every stored id through getOwner(), so the owner must
    * be set and every id must be registered there.
    */
   final ChartElement toChartData()
   {
      int i = 0;
      LineObject line = getOwner().getLine(lineId);
      int thickness = line.getThickness();
      Color color = getOwner().getColor(line.getColorId()).getColor();
      int caps = line.getLineType();
      // The array always has 30 slots; with fewer foreground ids the rest stay 0, and more than 30
      // ids do not fit.
      int[] values = new int[30];
      for (i = 0; i < foregrounds.size(); i++)
      {
         Color foregroundColor = getOwner().getColor((String)foregrounds.get(i)).getColor();
         values[i] = foregroundColor.getRGB();
      }
      Color lineColor = getOwner().getColor(backgroundId).getColor();
      FontObject fontObject = getOwner().getFont(tooltipFontId);
      String name = fontObject.getName();
      int style = fontObject.getStyle();
      int fontSize = fontObject.getSize();
      Color fontColor = getOwner().getColor(tooltipFontColorId).getColor();
      Color color2 = getOwner().getColor(tooltipBackgroundId).getColor();
      // The argument order mirrors the reads in fromChartData, so a spec converted back and forth
      // keeps the same values.
      ChartElement chartData = new ChartElement(originX, originY, boxWidth, boxHeight, dimension,
            majorGraphType, minorGraphType, minorGraphMatch, secondaryAxisVisible, secondaryAxisUse,
            // line 0
            thickness, color, caps,
            // foreground_colors
            values,
            // back 0
            lineColor, transparent, viewerControl, depth, tooltip, tooltipFormat, tooltipExpression,
            printModified,
            // fnt 0
            name, style, fontSize,
            // color 0
            fontColor,
            // color 1
            color2,
            // cat_sort and series_sort
            categorySort, seriesSort, skipNullData);
      // graphs
      chart4.Graph[] chartGraphs = new chart4.Graph[graphs.count()];
      // Each graph builds its model against chartData, the same object that later receives the
      // whole array.
      for (i = 0; i < graphs.count(); i++)
      {
         Graph uGraph = (Graph)graphs.getItem(i);
         chart4.Graph chartGraph = uGraph.createChart(chartData);
         chartGraphs[i] = chartGraph;
      }
      // At least one graph is required: slot 0 takes its distinct-marker and show-values settings
      // from the first Graph.
      chartGraphs[0].setDistinctMarkers(((Graph)graphs.getItem(0)).isLinePoint());
      chartGraphs[0].setShowValues(((Graph)graphs.getItem(0)).isRadarRotation());
      // axes
      chart3.Axis[] chartAxes = new chart3.Axis[axes.count()];
      for (i = 0; i < axes.count(); i++)
      {
         AxisConfig axisConfig = (AxisConfig)axes.getItem(i);
         chartAxes[i] = axisConfig.toModel(chartData);
      }
      AxisController axisController = new AxisController(chartData);
      axisController.setAxes(chartAxes);
      // title
      ChartTitle title = legend.toModel(chartData);
      chart3.DataLabel dataLabel = grid.toModel(chartData);
      // cursor
      chart3.CategoryLabel categoryLabel = cursor.toModel(chartData);
      // grid
      chart3.Grid grid = plotArea.toModel(chartData);
      chart3.Legend legend = scale.toLegendData(chartData);
      // hLines
      HorizontalLine[] hlines = new HorizontalLine[hLines.count()];
      for (i = 0; i < hLines.count(); i++)
      {
         HorizontalLineElement hlineElem = (HorizontalLineElement)hLines.getItem(i);
         HorizontalLine hline = hlineElem.toModel(chartData);
         hlines[i] = hline;
      }
      HLineController hLineController = new HLineController(chartData);
      hLineController.setLines(hlines);
      // vLines
      chart3.VerticalLine[] vLines = new chart3.VerticalLine[trendLines.count()];
      for (i = 0; i < trendLines.count(); i++)
      {
         VerticalLine vLine = (VerticalLine)trendLines.getItem(i);
         vLines[i] = vLine.createModel(chartData);
      }
      VLineController vLineController =  new VLineController(chartData);
      vLineController.setVerticalLines(vLines);
      // zoom
      LabelList zoom = this.zoom.toModel(chartData);
      // All parts are installed in one call, and the zoom model is set afterwards as the style.
      chartData.setElements(chartGraphs, axisController, title, dataLabel, categoryLabel, grid, legend, hLineController, vLineController);
      chartData.setStyle(zoom);
      // category
      String[] categoryArray = new String[categories.size()];
      for (i = 0; i < categories.size(); i++)
         categoryArray[i] = (String)categories.get(i);
      // series
      String[] seriesArray = new String[series.size()];
      for (i = 0; i < series.size(); i++)
         seriesArray[i] = (String)series.get(i);
      // mseries: at least one entry, so the data table always has one layer
      String[] mseriesArray = new String[mSeries.size() == 0 ? 1 : mSeries.size()];
      for (i = 0; i < mSeries.size(); i++)
         mseriesArray[i] = (String)mSeries.get(i);
      // data
      String[][][] dataArray = new String[mseriesArray.length][seriesArray.length][categoryArray.length];
      for (i = 0; i < data.size(); i++)
      {
         ArrayList groupedDataList = (ArrayList)data.get(i);
         for (int j = 0; j < groupedDataList.size(); j++)
         {
            ArrayList subList = (ArrayList)groupedDataList.get(j);
            for (int k = 0; k < subList.size(); k++)
            {
               dataArray[i][j][k] = (String)subList.get(k);
            }
         }
      }
      chartData.setTables(categoryArray, seriesArray, mseriesArray, dataArray);
      // The model is marked detailed only when there are two or more series.
      chartData.setDetailed(seriesArray.length > 1);
      return chartData;
   }

   private final void setBackgroundId(String backgroundId)
   {
      this.backgroundId = backgroundId;
   }

   private final void setTransparent(boolean transparent)
   {
      this.transparent = transparent;
   }

   private final void setViewerControl(boolean viewerControl)
   {
      this.viewerControl = viewerControl;
   }

   private final void setDepth(int depth)
   {
      this.depth = depth;
   }

   private final void setTooltip(boolean tooltip)
   {
      this.tooltip = tooltip;
   }

   private final void setTooltipFormat(String tooltipFormat)
   {
      this.tooltipFormat = tooltipFormat;
   }

   private final void setTooltipExpression(String tooltipExpression)
   {
      this.tooltipExpression = tooltipExpression;
   }

   private final void setPrintModified(boolean printModified)
   {
      this.printModified = printModified;
   }

   /**
    * The only public setter; the other setters are private and used by fromChartData.
    */
   public final void setSkipNullData(boolean skipNullData)
   {
      this.skipNullData = skipNullData;
   }

   private final void setTitle(TitleElement legend)
   {
      // The part setters keep the field pairing used throughout the class: TitleElement in legend,
      // DataLabel in grid, CategoryLabel in cursor, GridElement in plotArea, LegendItem in scale,
      // and ColorInfoElement in zoom.
      this.legend = legend;
   }

   private final void setDataLabel(DataLabel grid)
   {
      this.grid = grid;
   }

   private final void setCategoryLabel(CategoryLabel cursor)
   {
      this.cursor = cursor;
   }

   private final void setGridElement(GridElement plotArea)
   {
      this.plotArea = plotArea;
   }

   private final void setLegendItem(LegendItem scale)
   {
      this.scale = scale;
   }

   private final void setColorInfo(ColorInfoElement zoom)
   {
      this.zoom = zoom;
   }

   private final void setCategories(ArrayList list)
   {
      // The given list is stored by reference, so later changes the caller makes to it show up in
      // this spec.
      categories = list;
   }

   private final void setSeries(ArrayList list)
   {
      series = list;
   }

   private final void setMSeries(ArrayList list)
   {
      mSeries = list;
   }

   private final void setData(ArrayList list)
   {
      data = list;
   }

   ChartSpec()
   {
      super("UbiChart");
      originX =  0;
      originY = 0;
      boxWidth = 0;
      boxHeight =  0;
      dimension = 0;
      majorGraphType = 0;
      minorGraphType = 0;
      minorGraphMatch = 0;
      secondaryAxisVisible = false;
      secondaryAxisUse = false;
      // Only foregrounds and the four part lists start empty. The single parts, the id strings,
      // categories, series, data and mSeries stay null until a factory fills them.
      foregrounds = new ArrayList();
      transparent = false;
      viewerControl = false;
      depth = 0;
      tooltip = false;
      printModified = false;
      categorySort = 0;
      seriesSort = 0;
      skipNullData = false;
      graphs = new ReportObjectList();
      axes = new ReportObjectList();
      legend = null;
      grid = null;
      cursor = null;
      plotArea = null;
      scale = null;
      hLines = new ReportObjectList();
      trendLines = new ReportObjectList();
      zoom = null;
      categories = null;
      series = null;
      data = null;
      mSeries = null;
   }

   /**
    * These four values are written as the x, y, width and height attributes and passed unchanged
    * to and from the model's origin and box size.
    */
   private int originX;
   private int originY;
   private int boxWidth;
   private int boxHeight;      
   private int dimension;
   private int majorGraphType;
   private int minorGraphType;
   private int minorGraphMatch;
   private boolean secondaryAxisVisible;
   private boolean secondaryAxisUse;
   /**
    * Id returned by owner.addLine and resolved with getOwner().getLine in toChartData.
    */
   private String lineId;
   /**
    * Color ids as strings, one per foreground slot; fromChartData always adds 30.
    */
   private ArrayList foregrounds;
   /**
    * Color id resolved with getOwner().getColor and passed to the model as its line color.
    */
   private String backgroundId;
   private boolean transparent;
   private boolean viewerControl;
   private int depth;
   private boolean tooltip;
   private String tooltipFormat;
   private String tooltipExpression;
   private boolean printModified;
   /**
    * Font id resolved with getOwner().getFont; the next two fields are color ids resolved the same
    * way.
    */
   private String tooltipFontId;
   private String tooltipFontColorId;
   private String tooltipBackgroundId;
   private int categorySort = 0;
   private int seriesSort = 0;
   private boolean skipNullData;
   /**
    * Graph items; slot 0 is required by toChartData.
    */
   private ReportObjectList graphs;
   private ReportObjectList axes;
   private TitleElement legend;
   private DataLabel grid;
   private CategoryLabel cursor;
   private GridElement plotArea;
   private LegendItem scale;
   /**
    * HorizontalLineElement items; trendLines holds VerticalLine items, written after them.
    */
   private ReportObjectList hLines;
   private ReportObjectList trendLines;
   private ColorInfoElement zoom;
   /**
    * Category, series and mSeries hold strings; their sizes set the dimensions of the data array
    * in toChartData.
    */
   private ArrayList categories;
   private ArrayList series;
   /**
    * A list of layers, each a list of rows, each a list of cell strings that may contain null.
    */
   private ArrayList data;
   private ArrayList mSeries;
}
