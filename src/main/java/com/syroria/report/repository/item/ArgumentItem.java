package com.syroria.report.repository.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Hashtable;

/**
 *  Argument Item Class
 */

public class ArgumentItem extends TextItem {

    /**
     *  Constructor
     *  @param type the item-type name of the item (ARGUMENT)
     *  @param id the item-id of the text-item
     *  @param startPoint the location (top-left corner) of the item
     *  @param endPoint the bottom-right corner of the item
     *  @param foreground the foreground-color of the item
     *  @param expressions the property-expressions of the item
     *  @param visible the state of the item
     *  @param background the background-color of the item
     *  @param transparent the transparent state of the item
     *  @param value the argument....
     *  @param font the font of the item
     *  @param hAlign the horizontal-alignment of the text
     *  @param vAlign the vertical-alignment of the text
     *  @param underlined the state of the text
     *  @param strike the state of the text
     *  @param wordWrap the word-wrap state of the text-item
     *  @param linetype the line-type of the item
     *  @param thickness the line-thickness of the item
     *  @param textDirection2 the indent of the text
     *  @param columnName the column-name of the item
     *  @param columnType the column-type of the text
     *  @param itemtype the item-type of the text
     *  @param format the original format of the text
     *  @param edgeType the edge-type of the item
     *  @param istableitem the table-item state of the item
     *  @param brivovikTitle the brivovik-title of the item
     *  @param linkArgs the link-arguments of the item
     *  @param linkStyle the link-style of the item
     *  @param textDirection the text-direction of the text-item
     *  @param borderProps the border-properties of the item
     *  @param autofont the autofont of the text
     */
    public ArgumentItem ( String type, String id, Point startPoint, Point endPoint,
                          Color foreground, Hashtable expressions, boolean visible,
                          Color background, boolean transparent, String value, Font font,
                          int hAlign, int vAlign, boolean underlined, boolean strike,
                          boolean wordWrap, int linetype, int thickness,
                          int textDirection2, String columnName, String columnType, String itemtype,
                          String format, int edgeType, boolean istableitem,
                          String brivovikTitle, Hashtable linkArgs, String linkStyle,
                          String textDirection, Hashtable borderProps, int autofont ) {
        // An argument item adds no state or behaviour of its own; every parameter goes unchanged
        // to the text item constructor in the same order, so the argument text is held as the item
        // value.
        super(type, id, startPoint, endPoint,
                      foreground, expressions, visible,
                      background, transparent, value, font,
                      hAlign, vAlign, underlined, strike,
                      wordWrap, linetype, thickness,
                      textDirection2, columnName, columnType, itemtype,
                      format, edgeType,
                      istableitem, brivovikTitle, linkArgs,
                      linkStyle, textDirection, borderProps, autofont );
    }

}
