/*
 * Text report item that adds nothing to TextItem: its one constructor takes the same parameter
 * list as the image item and forwards it unchanged.
 */
package com.syroria.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

public class CommonTextItem extends TextItem
{

   /**
    * Every argument goes to TextItem in the order received, so any change to TextItem's
    * constructor signature has to be matched here; no fields or behaviour are added.
    */
   public CommonTextItem(String type, String id,
                         Point startPoint, Point endPoint,
                         Color foreground, Hashtable expressions,
                         boolean visible, Color background,
                         boolean transparent, String value,
                         Font font, int hAlign, int vAlign,
                         boolean underlined, boolean strike,
                         boolean wordWrap, int linetype,
                          int thickness, int textDirection2, String columnName,
                          String columnType, String itemtype,
                          String format, int edgeType,
                          boolean istableitem, String brivovikTitle, Hashtable linkArgs,
                          String linkStyle, String textDirection, Hashtable borderProps,
                          int autofont)
   {
      super(type, id, startPoint, endPoint, foreground, expressions,
            visible, background, transparent, value, font, hAlign, vAlign,
            underlined, strike, wordWrap, linetype, thickness, textDirection2,
            columnName, columnType, itemtype,
            format, edgeType, istableitem, brivovikTitle,
            linkArgs, linkStyle, textDirection, borderProps, autofont);
   }
}
