package com.syroria.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

/**
 * Text item with no behaviour of its own; it only gives the common-text kind a distinct type.
 */
public class CommonTextItem extends TextItem
{

   public CommonTextItem(String value, String link,
                         Point startPoint, Point size,
                         Color foreground, Hashtable borderProps,
                         boolean transparent, Color background,
                         boolean isLink, String type,
                         Font font, int hAlign, int vAlign,
                         boolean isPreview, boolean isPrint,
                         boolean isEditable, int brightness,
                          int thickness, int fillMode, String linkStyle,
                          String exportLinkFileName, String exportLinkArgs,
                          String formatString, int rotation,
                          boolean istableitem, String extraInfo, Hashtable dynamic,
                          String description, String commnet, Hashtable viewerExtraProperty,
                          int drawingZIndex)
   {
      // All arguments pass through to TextItem unchanged and in the same order, so any change to
      // that constructor's signature must be mirrored here.
      super(value, link, startPoint, size, foreground, borderProps,
            transparent, background, isLink, type, font, hAlign, vAlign,
            isPreview, isPrint, isEditable, brightness, thickness, fillMode,
            linkStyle, exportLinkFileName, exportLinkArgs,
            formatString, rotation, istableitem, extraInfo,
            dynamic, description, commnet, viewerExtraProperty, drawingZIndex);
   }
}
