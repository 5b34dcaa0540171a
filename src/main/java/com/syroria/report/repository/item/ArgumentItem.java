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
     *  @param name the item-name of the text-item
     *  @param id the item-id of the text-item
     *  @param origin the location of the item
     *  @param originSize the size(width, height) of the item
     *  @param foreground the foreground-color of the item
     *  @param borderProps the border-properties of the item
     *  @param visible the state of the item
     *  @param background the background-color of the item
     *  @param transparent the transparent state of the item
     *  @param value the argument....
     *  @param font the font of the item
     *  @param hAlign the horizontal-alignment of the text
     *  @param vAlign the vertical-alignment of the text
     *  @param underlined the state of the text
     *  @param strike the state of the text
     *  @param isWordWrap the word-wrap state of the text-item
     *  @param textDirection the text-direction of the text-item
     *  @param autofont the autofont of the text
     *  @param thickness the thickness to represent the shadow of the item
     *  @param format the original format of the text
     *  @param itemtype the item-type of the text
     *  @param printType the print-type of the item
     *  @param columnType the column-type of the text
     *  @param lineSpace the line-spacing of the text
     *  @param linked the link-state of the item
     *  @param linkFileName the link file-name of the item
     *  @param linkArgs the link-arguments of the item
     *  @param linkStyle the link-style of the item
     *  @param textStyle the text-style of the item
     *  @param htmlCodeProc the html-option of the item
     *  @param rotation the rotation value of the item
     */
    public ArgumentItem ( String name, String id, Point origin, Point originSize,
                          Color foreground, Hashtable borderProps, boolean visible,
                          Color background, boolean transparent, String value, Font font,
                          int hAlign, int vAlign, boolean underlined, boolean strike,
                          boolean isWordWrap, int textDirection, int autofont,
                          int thickness, String format, String itemtype, String printType,
                          String columnType, int lineSpace, boolean linked,
                          String linkFileName, Hashtable linkArgs, String linkStyle,
                          String textStyle, Hashtable htmlCodeProc, int rotation ) {
        // An argument item adds no state or behaviour of its own; every parameter goes unchanged
        // to the text item constructor in the same order, so the argument text is held as the item
        // value.
        super(name, id, origin, originSize,
                      foreground, borderProps, visible,
                      background, transparent, value, font,
                      hAlign, vAlign, underlined, strike,
                      isWordWrap, textDirection, autofont,
                      thickness, format, itemtype, printType,
                      columnType, lineSpace,
                      linked, linkFileName, linkArgs,
                      linkStyle, textStyle, htmlCodeProc, rotation );
    }

}
