/*
 * Adds no fields or behaviour to ColumnItem: its only member is a constructor that forwards its 31
 * arguments unchanged, so all drawing and data handling comes from ColumnItem.
 */
package com.syroria.report.repository.item;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Its constructor parameter list is identical to those of RectangleItem and TextItem, so a caller
 * can pass one argument list to any of them.
 */
public class UserColumnItem extends ColumnItem {
	public UserColumnItem(String type, String id, java.awt.Point startPoint, java.awt.Point endPoint, Color foreground, Hashtable expressions,
						  boolean visible, Color background, boolean transparent,
						  String value, java.awt.Font font, int hAlign, int vAlign,
						  boolean underlined, boolean strike, boolean wordWrap, int linetype,
						  int thickness, int textDirection2, String columnName, String columnType, String itemtype,
						  String format, int edgeType, boolean istableitem, String brivovikTitle,
						  Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {

		// Arguments reach ColumnItem in the same order they are received.
		super( type,
				  id,
				  startPoint,
				  endPoint,
				  foreground,
				  expressions,
				  visible,
				  background,
				  transparent,
				  value,
				  font,
				  hAlign,
				  vAlign,
				  underlined,
				  strike,
				  wordWrap,
				  linetype,
				  thickness,
				  textDirection2,
				  columnName,
				  columnType,
				  itemtype,
				  format,
				  edgeType,
				  istableitem,
				  brivovikTitle,
				  linkArgs,
				  linkStyle,
				  textDirection,
				  borderProps,
				  autofont );
	}
}
