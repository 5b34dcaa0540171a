/*
 * Reads and writes typed attribute values on JDOM elements, and also picks a free file name for a
 * PNG. Each two-argument getter calls its three-argument form with a fixed default: "" for
 * strings, -1 for int and double, null for Color, false for boolean. Setters write booleans as
 * "1"/"0" and colors as hex digits, which the matching getters read back. The IfChanged setters
 * skip the write when the new value equals the old one. BorderObject and Page use these helpers to
 * save and parse their attributes.
 */
package R;

import org.jdom.Element;

import java.awt.Color;
import java.io.File;

/**
 * A static utility for getting common case xml attribute types.
 */
public class XmlAttributeUtil
{
   public static final String getString(Element elm, String attributeName)
   {
      return getString(elm, attributeName, "");
   }

   public static final String getString(Element elm, String attributeName,
      String defaultString)
   {
      String ret = null; 
      String value = elm.getAttributeValue(attributeName);

      ret = value;

      // A present but empty attribute counts as missing, so with default "x" both cases return
      // "x".
      if (ret == null || ret.equals(""))
         ret = defaultString;

      return ret;
   }

   public static final int getInt(Element elm, String attributeName)
   {
      int defaultInt = -1;

      return getInt(elm, attributeName, defaultInt);
   }

   public static final int getInt(Element elm, String attributeName, 
      int defaultInt)
   {
      int ret = -1; 
      String value = elm.getAttributeValue(attributeName);

      if (value != null && !value.equals(""))
      {
         // Non-numeric text such as "1.5" makes Integer.parseInt throw NumberFormatException,
         // which is not caught here; in the two-argument form a stored -1 looks the same as a
         // missing attribute.
         ret = Integer.parseInt(value);
      }

      else
      {
         ret = defaultInt;
      }

      return ret;
   }

   public static final double getDouble(Element elm, String attributeName)
   {
      double defaultDouble = -1.0;

      return getDouble(elm, attributeName, defaultDouble);
   }

   public static final double getDouble(Element elm, String attributeName,
      double defaultDouble)
   {
      double ret = -1.0;
      String value = elm.getAttributeValue(attributeName);

      if (value != null && !value.equals(""))
      {
         // Text that Double cannot parse throws NumberFormatException to the caller.
         ret = new Double(value).doubleValue();
      }

      else
      {
         ret = defaultDouble;
      }

      return ret;
   }

   public static final Color getColor(Element elm, String attributeName)
   {
      Color defaultColor = null;

      return getColor(elm, attributeName, defaultColor);
   }

   public static final Color getColor(Element elm, String attributeName, 
      Color defaultColor)
   {
      Color ret = defaultColor;
      String value = elm.getAttributeValue(attributeName);

      if (value != null && !value.equals(""))
      {  
         // The text is read as base-16 RGB, so "ff0000" gives 0xFF0000; Color(int) ignores the
         // high byte, so the result is opaque red.
         ret = toColor(Integer.parseInt(value, 16));
      }

      return ret;
   }

   public static final boolean getBoolean(Element elm, String attributeName)
   {
      return getBoolean(elm, attributeName, false);
   }

   public static final boolean getBoolean(Element elm, String attributeName,
      boolean defaultBoolean)
   {
      boolean ret = false;

      String value = elm.getAttributeValue(attributeName);

      if (value != null && !value.equals(""))
      {
         // "1", as written by setBoolean, maps to true; Boolean's string constructor gives true
         // only for "true" ignoring case, so "0" or any other text yields false, not the default.
         if (value.equals("1"))
            value="true";

         ret = new Boolean(value).booleanValue();
      }

      else
         ret = defaultBoolean;

      return ret;
   }

   public static final void setStringIfChanged(Element elm, String attrName, 
      String newValue, String oldValue)
   {
      // oldValue must not be null or equals throws; a null newValue is written as "".
      if (oldValue.equals(newValue))
         return;

      setString(elm, attrName, newValue);
   }   

   public static final void setString(Element elm, String attributeName,
      String attributeValue)
   {
      // Null is stored as an empty attribute, which getString reads back as its default.
      if (attributeValue == null)
         attributeValue = "";

      elm.setAttribute(attributeName, attributeValue);
   }

   public static final void setDouble(Element elm, String attributeName,
      double attributeValue)
   {
      elm.setAttribute(attributeName, String.valueOf(attributeValue));
   }

   public static final void setIntIfChanged(Element elm, String attrName, 
      int newValue, int oldValue)
   {
      if (newValue == oldValue)
         return;

      setInt(elm, attrName, newValue);
   }   

   public static final void setInt(Element elm, String attributeName,
      int attributeValue)
   {
      elm.setAttribute(attributeName, String.valueOf(attributeValue));
   }   

   public static final void setColor(Element elm, String attributeName,
      Color attributeValue)
   {
      // getRGB returns ARGB, so an opaque red gives "ffff0000", and substring(2) removes the alpha
      // digits to leave "ff0000" for getColor.
      setString(elm, attributeName, 
         Integer.toHexString(attributeValue.getRGB()).substring(2));
   }

   public static final void setBooleanIfChanged(Element elm, String attrName, 
      boolean newValue, boolean oldValue)
   {
      if (newValue == oldValue)
         return;

      setBoolean(elm, attrName, newValue);
   }   

   public static final void setBoolean(Element elm, String attributeName,
      boolean attributeValue)
   {
      String value = attributeValue ? "1" : "0"; 

      elm.setAttribute(attributeName, value);
   }

   public static final Color toColor(int rgb)
   {
      return new Color(rgb);
   }

   /**
    * This method comes up with a unique name for the given png
    */
   public static final String uniquePngName(String locStr, String name)
   {
      String newName = name; 

      try
      {
         File f = null;

         int cnt = 1;

         // Tries name, then name_1, name_2 and so on; if a.png and a_1.png exist, the result is
         // "a_2.png". locStr is joined directly, so it needs its own trailing separator.
         while (true)
         {
            f = new File(locStr + newName + ".png");  
 
            if (!f.exists())
               break;
            
            String countStr = "" + cnt; 
  
            // set new name
            newName = name + "_" + countStr;
            
            // increment count
            ++cnt;
         }
      }

      catch (Exception e)
      {
      }

      return newName + ".png";
   }
}

// End of file.
