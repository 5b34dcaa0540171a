package R;

import com.syroria.jdf.util.Convert;
import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.border.XmlEscaper;
import app.expr.api.ReportConstants;

/**
 * Defines a page in a Report
 */
public class Page extends ReportObject implements ReportConstants {

   private int pageNumber;

   // list of dependent font ids
   private ArrayList fontIds;

   // list of dependent line ids
   private ArrayList lineIds;

   // list of dependent color ids
   private ArrayList colorIds;

   // list of dependent border ids
   private ArrayList borderIds;

   // list of dependent object ids (images)
   private ArrayList objectIds;

   // report items on this page
   private ReportObjectList items;

   // Chart items
   private ReportObjectList chartComponents;

   // master page flag
   private boolean masterFlag;

   // title to display on master page
   private String masterTitle;

   /**
    * Default constructor
    */
   Page(UbiDocument2 doc)
   {
      // Page number 0 is the starting value. fromXml overwrites it, and a missing pagenum
      // attribute reads back as -1.
      this(doc, 0);
   }

   /**
    * Constructor that takes page number
    */
   Page(UbiDocument2 doc, int pageNum)
   {
      // The class name passed here is what identifies this object as a page, next to items such as
      // "UbiTextItem" that are identified the same way.
      super("UbiPage");

      masterFlag = false;
      masterTitle = "";

      pageNumber = pageNum;

      setOwner(doc);

      fontIds = new ArrayList();
      lineIds = new ArrayList();
      colorIds = new ArrayList();
      borderIds = new ArrayList();
      objectIds = new ArrayList();

      items = new ReportObjectList();
      chartComponents = new ReportObjectList();
   }

   /**
    * Matches this object to another object.
    */
   final boolean matches(ReportObject o)
   {
      return false;
   }

   /**
    * Add contents of Page element into the given element
    */
   final void addToElement(Element pageElement)
   {
      Element elm = new Element("Page");
      pageElement.addContent(elm);

      XmlAttributeUtil.setInt(elm, "pagenum", pageNumber);
      XmlAttributeUtil.setBoolean(elm, "masterflag", masterFlag);
      XmlAttributeUtil.setString(elm, "mastertitle", masterTitle);

      for (int i = 0; i < fontIds.size(); i++)
      {
         Element subelm = new Element("Fontid"); 
         elm.addContent(subelm);

         subelm.setText((String)fontIds.get(i));
      }

      for (int i = 0; i < lineIds.size(); i++)
      {
         Element subelm = new Element("Lineid");
         elm.addContent(subelm);

         subelm.setText((String)lineIds.get(i));
      }

      for (int i = 0; i < colorIds.size(); i++)
      {
         Element subelm = new Element("Colorid");
         elm.addContent(subelm);

         subelm.setText((String)colorIds.get(i));
      }

      for (int i = 0; i < borderIds.size(); i++)
      {
         Element subelm = new Element("Borderid");
         elm.addContent(subelm);

         subelm.setText((String)borderIds.get(i));
      }

      for (int i = 0; i < objectIds.size(); i++)
      {
         Element subelm = new Element("Objectid");
         elm.addContent(subelm);

         subelm.setText((String)objectIds.get(i));
      }

      for (int i = 0; i < items.count(); i++)
      {
         ((ReportItem2)items.getItem(i)).addToElement(elm);
      }

      for (int i = 0; i < chartComponents.count(); i++)
      {
         ((ChartComponent)chartComponents.getItem(i)).addToElement(elm); 
      }
   }

   /**
    * Writes the given Page object to Xml.
    */
   final void writeAttributes(Writer w)
   {
      try
      {
         w.write("<Page ");
         w.write("pagenum=\"" + pageNumber + "\" ");
         w.write("masterflag=\"" + (masterFlag ? "1" : "0") + "\" ");
         w.write("mastertitle=\"" + XmlEscaper.escapeHtml(masterTitle) + "\">\n");

         for (int i = 0; i < fontIds.size(); i++)
         {
            w.write("<" + "Fontid" + ">" + (String)fontIds.get(i) +
               "</" + "Fontid" + ">\n");
         }

         for (int i = 0; i < lineIds.size(); i++)
         {
            w.write("<" + "Lineid" + ">" + (String)lineIds.get(i) +
               "</" + "Lineid" + ">\n");
         }

         for (int i = 0; i < colorIds.size(); i++)
         {
            w.write("<" + "Colorid" + ">" + (String)colorIds.get(i) +
               "</" + "Colorid" + ">\n");
         }

         for (int i = 0; i < borderIds.size(); i++)
         {
            w.write("<" + "Borderid" + ">" + (String)borderIds.get(i) +
               "</" + "Borderid" + ">\n");
         }

         for (int i = 0; i < objectIds.size(); i++)
         {
            w.write("<" + "Objectid" + ">" + (String)objectIds.get(i) +
               "</" + "Objectid" + ">\n");
         }

         for (int i = 0; i < items.count(); i++)
         {
            ReportItem2 item = (ReportItem2)items.getItem(i);

            // The "^totalpage^" token is replaced in the item itself, so after the first write the
            // text holds a fixed number. A later write will not pick up a changed page count.
            if (item.getClassName().equals("UbiTextItem") &&
               ((TextItem2)item).getText2().indexOf("^totalpage^") >= 0)
            {
               String s = ((TextItem2)item).getText2();

               ((TextItem2)item).setText(Convert.replace(s, 
                  "^totalpage^", "" + getOwner().getPageCount()));
            }

            // Items are written after the id lists and before the chart components. The streamed
            // form uses the same order.
            item.writeXml(w, false);
         }

         for (int i = 0; i < chartComponents.count(); i++)
         {
            ((ChartComponent)chartComponents.getItem(i)).writeAttributes(w);
         }

         w.write("</Page>\n");
      }
      catch (Throwable t)
      {
         throw rethrowUnchecked(t);
      }
   }

   /**
    * Writes the Report Page to the given output stream.
    * Returns the number of bytes written
    */
   final long writeAttributesToStream(OutputStream os) throws IOException
   {
      // This is an int but the method returns a long, so the byte count is only exact while a page
      // stays under Integer.MAX_VALUE bytes.
      int ret = 0;

      String s = "";

      s += "<Page ";
      s += "pagenum=\"" + pageNumber + "\" ";
      s += "masterflag=\"" + (masterFlag ? "1" : "0") + "\" ";
      s += "mastertitle=\"" + XmlEscaper.escapeHtml(masterTitle) + "\">\n";

      for (int i = 0; i < fontIds.size(); i++)
      {
         s += "<" + "Fontid" + ">" + (String)fontIds.get(i) +
            "</" + "Fontid" + ">\n";
      }

      for (int i = 0; i < lineIds.size(); i++)
      {
         s += "<" + "Lineid" + ">" + (String)lineIds.get(i) +
            "</" + "Lineid" + ">\n";
      }

      for (int i = 0; i < colorIds.size(); i++)
      {
         s += "<" + "Colorid" + ">" + (String)colorIds.get(i) +
            "</" + "Colorid" + ">\n";
      }

      for (int i = 0; i < borderIds.size(); i++)
      {
         s += "<" + "Borderid" + ">" + (String)borderIds.get(i) +
            "</" + "Borderid" + ">\n";
      }

      for (int i = 0; i < objectIds.size(); i++)
      {
         s += "<" + "Objectid" + ">" + (String)objectIds.get(i) +
            "</" + "Objectid" + ">\n";
      }

      // The header and the id lists are built as one string, encoded as UTF-8 and written at once,
      // so the count holds encoded bytes, not characters. For example, "<Page " is 6 bytes.
      byte[] buff = s.getBytes("UTF-8");

      // write it to the stream
      os.write(buff);
  
      ret += buff.length;

      s = "";

      // Unlike writeAttributes, this path writes item text as it is, without replacing
      // "^totalpage^".
      for (int i = 0; i < items.count(); i++)
      {
         ret += ((ReportItem2)items.getItem(i)).writeBytes(os, false);
      }

      for (int i = 0; i < chartComponents.count(); i++)
      {
         ret += ((ChartComponent)chartComponents.getItem(i)).writeAttributesToStream(os);
      }

      buff = "</Page>\n".getBytes("UTF-8");

      os.write(buff);

      ret += buff.length;

      return ret;
   }

   /**
    * Prefixes all ids with the given number.
    */
   final void prefixIds(int prefix)
   {
      for (int i = 0; i < fontIds.size(); i++)
      {
         String s = (String)fontIds.get(i);
 
         // With prefix 3, id "f1" becomes "3_f1". Calling this twice stacks prefixes, giving
         // "3_3_f1".
         fontIds.set(i, "" + prefix + "_" + s);
      }

      for (int i = 0; i < lineIds.size(); i++)
      {
         String s = (String)lineIds.get(i);

         lineIds.set(i, "" + prefix + "_" + s);
      }

      for (int i = 0; i < colorIds.size(); i++)
      {
         String s = (String)colorIds.get(i);

         colorIds.set(i, "" + prefix + "_" + s);
      }

      for (int i = 0; i < borderIds.size(); i++)
      {
         String s = (String)borderIds.get(i);

         borderIds.set(i, "" + prefix + "_" + s);
      }

      for (int i = 0; i < objectIds.size(); i++)
      {
         String s = (String)objectIds.get(i);

         objectIds.set(i, "" + prefix + "_" + s);
      }

      for (int i = 0; i < items.count(); i++)
      {
         ReportItem2 item = (ReportItem2)items.getItem(i);

         // The shapes (lines, rectangles, circles) refer to a line entry; barcodes and pictures,
         // which are no LineItems, have none.
         if (item instanceof LineItem)
         {
            ((LineItem)item).prefixLineId(prefix);
         }
   
         // Each item gets this page's owner before its ids are prefixed, so any lookup made while
         // prefixing goes to the same document as the page.
         item.setOwner(getOwner());
         item.prefixIds(prefix);
      }

      for (int i = 0; i < chartComponents.count(); i++)
      {
         ((ChartComponent)chartComponents.getItem(i)).prefixIds(prefix); 
      }
   }

   /**
    * Instantiates a Page object from a Page element in Xml.
    */
   static final Page fromXml(Element pageElement, UbiDocument2 doc)
   {
      Page thePage = new Page(doc);
      // Missing attributes read back as -1 for pagenum, false for masterflag and "" for
      // mastertitle.
      thePage.pageNumber = XmlAttributeUtil.getInt(pageElement, "pagenum");
      thePage.masterFlag = XmlAttributeUtil.getBoolean(pageElement, "masterflag");
      thePage.masterTitle = XmlAttributeUtil.getString(pageElement, "mastertitle");

      List fonts = pageElement.getChildren("Fontid");

      for (int i = 0; i < fonts.size(); i++)
      {
         Element elm = (Element)fonts.get(i); 

         thePage.fontIds.add(elm.getText());
      }

      List lines = pageElement.getChildren("Lineid");

      for (int i = 0; i < lines.size(); i++)
      {
         Element elm = (Element)lines.get(i);

         thePage.lineIds.add(elm.getText());
      }

      List colors = pageElement.getChildren("Colorid");

      for (int i = 0; i < colors.size(); i++)
      {
         Element elm = (Element)colors.get(i);

         thePage.colorIds.add(elm.getText());
      }

      List borders = pageElement.getChildren("Borderid");

      for (int i = 0; i < borders.size(); i++)
      {
         Element elm = (Element)borders.get(i);

         thePage.borderIds.add(elm.getText());
      }

      List objects = pageElement.getChildren("Objectid");

      for (int i = 0; i < objects.size(); i++)
      {
         Element elm = (Element)objects.get(i);

         thePage.objectIds.add(elm.getText());
      }

      List itemList = pageElement.getChildren("Item");

      for (int i = 0; i < itemList.size(); i++)
      {
         Element itemElm = (Element)itemList.get(i);

         // Items are read in document order, so the order of items written by addToElement or
         // writeAttributes is kept.
         ReportObject ro = ReportItem2.fromXml(itemElm, doc);

         thePage.items.addItem(ro);
      }

      List chartList = pageElement.getChildren("Chartcomponent");

      for (int i = 0; i < chartList.size(); i++)
      {
         Element chartElm = (Element)chartList.get(i);

         ReportObject ro = ChartComponent.fromElement(chartElm, doc);

         thePage.chartComponents.addItem(ro);
      }

      return thePage;
   }

   /**
    * Sets the pageNumber property.
    */
   public final void setPageNumber(int pageNumber)
   {
      this.pageNumber = pageNumber;
   }

   /**
    * Returns the value of the pageNumber property.
    */
   public final int getPageNumber()
   {
      return pageNumber;
   }

   /**
    * Sets the master flag on this page to the given value
    */
   final void setMasterFlag(boolean masterFlagIn)
   {
      masterFlag = masterFlagIn;
   }

   /**
    * Returns the value of the master flag on this page
    */
   public final boolean getMasterFlag()
   {
      return masterFlag;
   }

   /**
    * Sets the master page title
    */
   final void setMasterTitle(String masterTitleIn)
   {
      masterTitle = masterTitleIn;
   }

   /**
    * Returns the master page title
    */
   public final String getMasterTitle()
   {
      return masterTitle;
   }

   /**
    * Returns the value of the items property.
    */
   public final ReportObjectList getItems()
   {
      return items;
   }

   /**
    * Returns the value of the chartComponents property.
    */
   public final ReportObjectList getChartComponents()
   {
      return chartComponents;
   }

   /**
    * Adds a TextItem to the Page
    */
   public final void addTextItem(TextItem2 textItem)
   {
      // Every resource an item uses is registered on the page before the item is added. This keeps
      // the page's id lists a complete set of its dependencies.
      addFontId(textItem.getFontId());

      addColorId(textItem.getForeColorId());
      addColorId(textItem.getBackColorId());
      addBorderId(textItem.getBorder());

      items.addItem(textItem);
   }
 
   /**
    * Adds a LineItem to the Page.
    */
   public final void addLineItem(LineItem lineItem)
   {
      addLineId(lineItem.getLineId());

      // An empty back colour id means no colour, so it is not recorded.
      if (!lineItem.getBackColorId().equals(""))
         addColorId(lineItem.getBackColorId());

      items.addItem(lineItem);
   }

   /**
    * Adds a ImageItem to the Page.
    */
   public final void addCellItem(ImageItemElement imageItem)
   {
      addObjectId(imageItem.getImageId());
      addBorderId(imageItem.getBorderId());

      items.addItem(imageItem);
   }

   /**
    * Adds a FieldItem to the Page.
    */
   public final void addFieldItem(BarcodeItem fieldItem)
   {
      addFontId(fieldItem.getFontId());

      addColorId(fieldItem.getForeColorId());
      addColorId(fieldItem.getBackColorId());
      addBorderId(fieldItem.getBorderId());

      items.addItem(fieldItem);
   }

   /**
    * Adds a GraphicItem to the Page
    */
   public final void addGraphicItem(DrmItem graphicItem)
   {
      items.addItem(graphicItem);
   }

   /**
    * Adds a ChartComponent
    */
   public final void addChartComponent(ChartComponent chartComponent)
   {
      chartComponents.addItem(chartComponent);
   }

   /**
    * Adds a reference to the given font id
    */
   final void addFontId(String fontId)
   {
      // The id lists act as ordered sets. A duplicate is ignored, and the first place an id was
      // added is kept. A null id throws NullPointerException.
      boolean found = false; 

      for (int i = 0; i < fontIds.size(); i++)
      {
         if (fontId.equals((String)fontIds.get(i)))
         {
            found = true;

            break;
         }
      }

      if (!found)
      {
         fontIds.add(fontId);
      }
   }

   /**
    * Adds a reference to the given line id
    */
   final void addLineId(String lineId)
   {
      // get the line object and check if it has color info that is needed
      LineObject line = getOwner().getLine(lineId);

      if (line != null)
      {
         addColorId(line.getColorId());
      }

      boolean found = false;

      for (int i = 0; i < lineIds.size(); i++)
      {
         if (lineId.equals((String)lineIds.get(i)))
         {
            found = true;

            break;
         }
      }

      if (!found)
         lineIds.add(lineId);
   }

   /**
    * Adds a reference to the given border id.
    */
   final void addBorderId(String borderId)
   {
      // get the border object, and check all referenced line and color items
      BorderObject border = getOwner().getBorder(borderId);

      if (border != null)
      {
         String top = border.getTop();

         if (!top.equals(""))
            addLineId(top);

         String bottom = border.getBottom();

         if (!bottom.equals(""))
            addLineId(bottom);

         String left = border.getLeft();

         if (!left.equals(""))
            addLineId(left);

         String right = border.getRight();

         if (!right.equals(""))
            addLineId(right);

         String diagonalDown = border.getDiagonalDown();

         if (!diagonalDown.equals(""))
            addLineId(diagonalDown);

         String diagonalUp = border.getDiagonalUp();

         if (!diagonalUp.equals(""))
            addLineId(diagonalUp);
      }

      boolean found = false;

      for (int i = 0; i < borderIds.size(); i++)
      {
         if (borderId.equals((String)borderIds.get(i)))
         {
            found = true;

            break;
         }
      }

      if (!found)
         borderIds.add(borderId);
   }

   /**
    * Adds a reference to the given color id.
    */
   final void addColorId(String colorId)
   {
      boolean found = false;

      for (int i = 0; i < colorIds.size(); i++)
      {
         if (colorId.equals((String)colorIds.get(i)))
         {
            found = true;

            break;
         }
      }

      if (!found)
      {
         colorIds.add(colorId);
      }
   }

   /**
    * Adds a reference to the given object id.
    */
   final void addObjectId(String objectId)
   {
      boolean found = false;

      for (int i = 0; i < objectIds.size(); i++)
      {
         if (objectId.equals((String)objectIds.get(i)))
         {
            found = true;

            break;
         }
      }

      if (!found)
         objectIds.add(objectId);
   }

   /**
    * Checks to see if the given font id is referenced in the Page
    */
   final boolean hasFontId(String fontId)
   {
      for (int i = 0; i < fontIds.size(); i++)
      {
         if (fontId.equals((String)fontIds.get(i)))
            return true;
      }

      return false;
   }

   /**
    * Checks to see if the given line id is referenced in the Page
    */
   final boolean hasLineId(String lineId)
   {
      for (int i = 0; i < lineIds.size(); i++)
      {
         if (lineId.equals((String)lineIds.get(i)))
            return true;
      }

      return false;
   }

   /**
    * Checks to see if the given border id is referenced in the Page
    */
   final boolean hasBorderId(String borderId)
   {
      for (int i = 0; i < borderIds.size(); i++)
      {
         if (borderId.equals((String)borderIds.get(i)))
            return true;
      }

      return false;
   }

   /**
    * Checks to see if the given color id is referenced in the Page
    */
   final boolean hasColorId(String colorId)
   {
      for (int i = 0; i < colorIds.size(); i++)
      {
         if (colorId.equals((String)colorIds.get(i)))
            return true;
      }

      return false;
   }

   /**
    * Checks to see if the given object id is referenced in the Page
    */
   final boolean hasObjectId(String objectId)
   {
      for (int i = 0; i < objectIds.size(); i++)
      {
         if (objectId.equals((String)objectIds.get(i)))
            return true;
      }

      return false;
   }

   /**
    * Rethrows the given throwable without declaring it.
    */
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws E
   {
      // The unchecked cast is erased at runtime, so any checked exception escapes undeclared. The
      // return type lets callers write "throw rethrowUnchecked(t)".
      throw (E)t;
   }
}

// end of file
