package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LineItem extends ReportItem2
{
   // id of line object defining border
   private String lineId;
   
   /**
    * Constructor
    */
   LineItem(String className)
   {
      // construct base class
      super(className);
   }

   LineItem(String className, String itemName, String itemTitle, 
      int itemLeft, int itemTop, int itemWidth, int itemHeight,
      String backColorId, boolean printable,
      boolean editable, boolean extendedFlag, String style, String linkFile, 
      String linkArg, String lineId, boolean tableItem)
   {
      // construct base class
      super(className,
         itemName,
         itemTitle,
         itemLeft, 
         itemTop, 
         itemWidth, 
         itemHeight,
         "", 
         backColorId,
         printable, 
         editable,
         extendedFlag,
         style,
         linkFile,
         linkArg);

      // set whether it is a table item
      setTableItem(tableItem);
      // set data members
      this.lineId = lineId;
   }

   /**
    * Matches this object to another object.
    */
   boolean matches(ReportObject o)
   {
      return false;
   }

   /**
    * Add contents of LineItem into the given element
    */
   void addToElement(Element parent)
   {
      // The base attributes go to the parent's parent, while lineid is set on the given element
      // itself.
      super.addToElement(parent.getParentElement());

      // write element
      XmlAttributeUtil.setString(parent, "lineid", lineId);
   }

   /**
    * Write the base class item to the given writer.
    */
   final void writeBaseTo(Writer w) throws IOException
   {
      super.writeAttributes(w);
   }

   /**
    * Writes the given LineItem object to Xml.
    */
   final void writeAttributes(Writer w) throws IOException
   {
      // Only the lineid attribute is written here. The base attributes come from writeBaseTo,
      // which callers must invoke separately.
      w.write("lineid=\"" + lineId + "\" ");
   }

   /**
    * Writes the base LineItem item to the given output stream.
    * Returns the number of bytes written
    */
   final long writeBaseToStream(OutputStream os) throws IOException
   {
      return super.writeAttributesToStream(os);
   }

   /**
    * Writes the given LineItem object to Xml.
    * Returns the number of bytes written
    */
   final long writeAttributesToStream(OutputStream os) throws IOException
   {
      int ret = 0;

      String s = "";

      s += "lineid=\"" + lineId + "\" ";

      byte[] buff = s.getBytes("UTF-8");

      os.write(buff);

      ret += buff.length;

      return ret;
   }

   /**
    * Reads the line id attribute of the given element into the given item.
    */
   static final void readLineId(LineItem item, Element lineElement)
   {
      item.lineId = XmlAttributeUtil.getString(lineElement, "lineid");
   }

   /**
    * Returns the value of the lineId property.
    */
   public final String getLineId()
   {
      return lineId;
   }

   /**
    * Prefixes the line id with the given number.
    */
   public final void prefixLineId(int prefix)
   {
      // With prefix 4, "L1" becomes "4_L1". Repeated calls stack prefixes.
      lineId = "" + prefix + "_" + lineId;
   }
}

// end of file
