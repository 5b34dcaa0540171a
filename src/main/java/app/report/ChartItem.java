/*
 * A chart element in a report, built on the report-table base, which marks its chart source as
 * detailed when needed and serializes itself to XML. Drawing passes through to the base-class draw
 * and print routines, but only when link checking is requested. Cloning copies the chart source
 * and each child item, so a clone shares neither with the original. exportXml fills the given
 * element with attributes and child elements, then passes it with the chart source to
 * ChartXmlWriter for the final result.
 */
package app.report;

import app.border.UnicodeCodec;
import app.border.XmlAttributes;
import app.expr.node.ReportTemplate;
import chart2.ChartXmlWriter;
import chart3.ChartElement;

import org.jdom.Element;
import com.syroria.report.repository.item.ReportItem;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChartItem extends ReportTable {

  public ChartItem(ChartElement source) {
    super(source);
  }

  public ChartItem(String title, String varname, int x, int y, int width, int height, int z,
      String fieldName, Vector sampleData, Vector columns, String seriesColumn,
      String ycolumnname, String categoryColumn, String[] valueColumns, String[] keyColumns,
      ChartElement source, Vector scopeDetail, boolean omitBlankScope, String filename,
      Hashtable hashParmMap, String scopeDescription) {
    super(title, varname, x, y, width, height, z, fieldName, sampleData, columns,
        seriesColumn, ycolumnname, categoryColumn, valueColumns, keyColumns, source,
        scopeDetail, omitBlankScope, filename, hashParmMap, scopeDescription);

    // A named y column or more than one value column marks the source as detailed; for example
    // ycolumnname "Sales", or valueColumns of length 2, sets it, while an empty name with a single
    // value column leaves the source as it was. This code only ever sets the flag to true.
    if((ycolumnname != null && !ycolumnname.equals(""))
        || (valueColumns != null && valueColumns.length > 1)) {
      source.setDetailed(true);
    }

    // addContent is final with an empty body, so subclasses cannot hook into construction through
    // this call.
    addContent();
  }

  public final void addContent() { }

  public final void drawItem(ReportTemplate t, Graphics g, int r, boolean checkLinks,
      Vector params, double time, int xOffset, int yOffset) {
    // Nothing is drawn when checkLinks is false; otherwise r and xOffset are passed on, and
    // yOffset is not used here.
    if(checkLinks) {
      super.drawTo(t, g, time, xOffset, r, params, checkLinks);
    }
  }

  public final void drawItemAt(ReportTemplate t, Graphics g, int leftMarg,
      boolean checkLinks, Vector params, double time, int xOffset, int yOffset) {
    if(checkLinks) {
      // The left margin is added to xOffset, so the printed chart is shifted by the margin.
      super.drawPrintTo(t, g, time, leftMarg + xOffset, yOffset, params, checkLinks);
    }
  }

  public final Object clone() {
    ChartItem t = null;
    // Any exception is swallowed, so a failing super.clone returns null, and a failure later
    // returns a partly copied clone.
    try {
      t = (ChartItem) super.clone();
      t.source = (ChartElement) getSource().clone();
      // A fresh Vector keeps the clone from sharing its child list with the original.
      t.items = new Vector();
      for(int i = 0; i < items.size(); i++) {
        t.items.addElement(((ReportItem) items.elementAt(i)).clone());
      }
    } catch(Exception e) { }
    return t;
  }

  public final Element exportXml(Element link, Element item) {
    try {
      XmlAttributes.setString(item, "type", getType());
      XmlAttributes.setString(item, "id", getId());
      XmlAttributes.setString(item, "sqlid", getQueryName());

      XmlAttributes.setInt(item, "rx", getLeft());
      XmlAttributes.setInt(item, "ry", getTop());
      XmlAttributes.setInt(item, "rwidth", getWidth2());
      XmlAttributes.setInt(item, "rheight", getHeight2());
      XmlAttributes.setInt(item, "ly", getLayoutY());

      // Child elements
      Vector scopeDetails = getRows();
      // Each row string is encoded and written as an MdcColumn child, in list order; raw rows
      // follow as SdcColumn children.
      for(int i = 0; i < scopeDetails.size(); i++) {
        Element field = new Element("MdcColumn");
        field.addContent(UnicodeCodec.encode((String) scopeDetails.elementAt(i)));
        item.addContent(field);
      }

      scopeDetails = getRawRows();
      for(int i = 0; i < scopeDetails.size(); i++) {
        Element field = new Element("SdcColumn");
        field.addContent(UnicodeCodec.encode((String) scopeDetails.elementAt(i)));
        item.addContent(field);
      }

      // Each child item writes its own XML into a new Item element, which is then attached here.
      for(int i = 0; i < items.size(); i++) {
        item.addContent(((ReportItem) items.elementAt(i)).getItemXml(link, new Element("Item")));
      }

      // The attribute names do not match the getter names; for example ycolumnname is read from
      // getXField.
      XmlAttributes.setString(item, "categorycolumnname", getSecondaryField());
      XmlAttributes.setString(item, "ycolumnname", getXField());
      XmlAttributes.setString(item, "seriescolumnname", getCategoryField());
      XmlAttributes.setString(item, "mseriescolumnname", getComp());
      if(te != null) {
        // te and st are read by the same index, so st must be at least as
        // long as te.
        for(int i = 0; i < te.length; i++) {
          Element field = new Element("ValueColumn");
          // Only columns with a name are written
          if(te[i] != null && !te[i].equals("") ) {
            XmlAttributes.setString(field, "name", UnicodeCodec.encode(te[i], true));
            XmlAttributes.setString(field, "alias", UnicodeCodec.encode(st[i], true));

            item.addContent(field);
          }
        }
      }
      XmlAttributes.setBooleanIfChanged(item, "linked", isLinked(), false);
      XmlAttributes.setStringIfChanged(item, "linkfilename", getLinkUrl(), "");
      XmlAttributes.setStringIfChanged(item, "linkstyle", getLinkTarget(), "REPORT");
      // getLinkParams() is used without a null check, unlike getIdMap() below; each entry
      // becomes a LinkArg element named by its key with the value as its text.
      Enumeration keys = getLinkParams().keys();

      while(keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String val = (String) getLinkParams().get(key);
        Element field = new Element("LinkArg");
        XmlAttributes.setString(field, "name", key);
        field.addContent(val);
        item.addContent(field);
      }
      XmlAttributes.setBooleanIfChanged(item, "xlinked", isMarked(), false);
      XmlAttributes.setStringIfChanged(item, "xlinkfilename", getAuxField(), "");
      XmlAttributes.setStringIfChanged(item, "xlinkstyle", getAuxValue(), "REPORT");


      // Entries of the id map become xLinkArg children, in the same way as LinkArg; a null map
      // writes none.
      if(getIdMap() != null) {
        keys = getIdMap().keys();

        while(keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
          String val = (String) getIdMap().get(key);
          Element field = new Element("xLinkArg");
          XmlAttributes.setString(field, "name", key);
          field.addContent(val);
          item.addContent(field);
        }
      }
    } catch(Exception e) { e.printStackTrace(); }
    return ChartXmlWriter.chartToXml(item, source);
  }

}
