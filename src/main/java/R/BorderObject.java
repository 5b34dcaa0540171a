package R;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class BorderObject extends DocObject
{
   private String top;

   private String bottom;

   private String left;

   private String right;

   private String diagonalDown;

   private String diagonalUp;

   BorderObject()
   {
      super("UbiBorderObject");
   }

   BorderObject(String topIn, String bottomIn, String leftIn,
      String rightIn, String diagonalDownIn, String diagonalUpIn)
   {
      super("UbiBorderObject");

      this.top = topIn;
      this.bottom = bottomIn;
      this.left = leftIn;
      this.right = rightIn;
      this.diagonalDown = diagonalDownIn;
      this.diagonalUp = diagonalUpIn;
   }

   /**
    * Matches this object to another object.
    */
   final boolean matches(ReportObject o)
   {
      BorderObject border = (BorderObject)o;

      // If any side is null, this throws NullPointerException. The argument must be a
      // BorderObject, or the cast fails.
      if (top.equals(border.getTop()) &&
         bottom.equals(border.getBottom()) &&
         left.equals(border.getLeft()) &&
         right.equals(border.getRight()) &&
         diagonalDown.equals(border.getDiagonalDown()) &&
         diagonalUp.equals(border.getDiagonalUp()))
      {
         return true;
      }

      return false;
   }

   /**
    * Add contents of this BorderObject into the given element
    */
   final void addToElement(Element bordersElement)
   {
      Element elm = new Element("Borderobj"); 
      bordersElement.addContent(elm);
      super.addToElement(elm);

      XmlAttributeUtil.setString(elm, "top", top);
      XmlAttributeUtil.setString(elm, "bottom", bottom);
      XmlAttributeUtil.setString(elm, "left", left);
      XmlAttributeUtil.setString(elm, "right", right);
      XmlAttributeUtil.setString(elm, "diagonaldown", diagonalDown);
      XmlAttributeUtil.setString(elm, "diagonalup", diagonalUp);
   }

   /**
    * Writes the given BorderObject object to Xml
    */
   final void writeAttributes(Writer w) throws IOException
   {
      w.write("<Borderobj ");
      super.writeAttributes(w);

      w.write("top=\"" + top + "\" ");
      w.write("bottom=\"" + bottom + "\" ");
      w.write("left=\"" + left + "\" ");
      w.write("right=\"" + right + "\" ");
      w.write("diagonaldown=\"" + diagonalDown + "\" ");
      w.write("diagonalup=\"" + diagonalUp + "\" ");
      w.write("/>\n");
   }

   /**
    * Writes the BorderObject item to the given output stream.
    * Returns the number of bytes written
    */
   final long writeAttributesToStream(OutputStream os) throws IOException
   {
      int ret = 0;

      String s = "";

      s += "<Borderobj ";

      // Bytes are counted after UTF-8 encoding. The base class output is written between the
      // opening tag and the side attributes, so its bytes are added in between as well.
      byte[] buff = s.getBytes("UTF-8");

      os.write(buff);

      ret += buff.length;

      s = "";

      ret += super.writeAttributesToStream(os);

      s += "top=\"" + top + "\" ";
      s += "bottom=\"" + bottom + "\" ";
      s += "left=\"" + left + "\" ";
      s += "right=\"" + right + "\" ";
      s += "diagonaldown=\"" + diagonalDown + "\" ";
      s += "diagonalup=\"" + diagonalUp + "\" ";
      s += "/>\n";

      buff = s.getBytes("UTF-8");

      os.write(buff);

      ret += buff.length;

      return ret;
   }

   /**
    * Prefixes all ids with the given number.
    */
   final void prefixIds(int prefix)
   {
      // Empty sides (no line) stay empty.
      top = top.equals("") ? top : "" + prefix + "_" + top;
      bottom = bottom.equals("") ? bottom : "" + prefix + "_" + bottom;
      left = left.equals("") ? left : "" + prefix + "_" + left;
      right = right.equals("") ? right : "" + prefix + "_" + right;
      diagonalDown = diagonalDown.equals("") ? diagonalDown : "" + prefix + "_" + diagonalDown;
      diagonalUp = diagonalUp.equals("") ? diagonalUp : "" + prefix + "_" + diagonalUp;
   }

   /**
    * Instantiates a BorderObject object from a Borderobj element in Xml.
    * This is a static method
    */
   static final DocObject fromXml(Element bordersElement, UbiDocument2 doc)
   {
      BorderObject border = new BorderObject();

      border.setId(XmlAttributeUtil.getString(bordersElement, "id"));

      // Missing sides read back as "", not null. This keeps matches and the empty checks in
      // Page.addBorderId working.
      border.top = XmlAttributeUtil.getString(bordersElement, "top");
      border.bottom = XmlAttributeUtil.getString(bordersElement, "bottom");
      border.left = XmlAttributeUtil.getString(bordersElement, "left");
      border.right = XmlAttributeUtil.getString(bordersElement, "right");
      border.diagonalDown = XmlAttributeUtil.getString(bordersElement, "diagonaldown");
      border.diagonalUp = XmlAttributeUtil.getString(bordersElement, "diagonalup");

      return border;
   }

   /**
    * Returns the value of the top property.
    */
   public final String getTop()
   {
      return top;
   }

   /**
    * Returns the value of the bottom property.
    */
   public final String getBottom()
   {
      return bottom;
   }

   /**
    * Returns the value of the left property.
    */
   public final String getLeft()
   {
      return left;
   }

   /**
    * Returns the value of the right property.
    */
   public final String getRight()
   {
      return right;
   }

   /**
    * Returns the value of the diagonalDown property.
    */
   public final String getDiagonalDown()
   {
      return diagonalDown;
   }

   /**
    * Returns the value of the diagonalUp property.
    */
   public final String getDiagonalUp()
   {
      return diagonalUp;
   }
}
