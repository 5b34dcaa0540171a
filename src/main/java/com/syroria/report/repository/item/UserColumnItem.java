package com.syroria.report.repository.item;

import java.awt.Color;
import java.util.Hashtable;

/**
 * A column item subtype that adds nothing of its own: every constructor argument is forwarded
 * unchanged to ColumnItem.
 */
public class UserColumnItem extends ColumnItem {
	public UserColumnItem(String id, String type, java.awt.Point stPoint, java.awt.Point edPoint, Color foreColor, Hashtable borderProps,
						  boolean preview, Color backColor, boolean transparent,
						  String value, java.awt.Font font, int width, int height,
						  boolean print, boolean iseditable, boolean linked, int linkStyle,
						  int lineType, int thickness, String linkFileName, String linkParameter, String linkWindow,
						  String format, int edgeType, boolean istableitem, String textStyle,
						  Hashtable styleAttr, String htmlCodeProc, String brivovikTitle, Hashtable extendData, int edgeWidth) {

		super( id,
				  type,
				  stPoint,
				  edPoint,
				  foreColor,
				  borderProps,
				  preview,
				  backColor,
				  transparent,
				  value,
				  font,
				  width,
				  height,
				  print,
				  iseditable,
				  linked,
				  linkStyle,
				  lineType,
				  thickness,
				  linkFileName,
				  linkParameter,
				  linkWindow,
				  format,
				  edgeType,
				  istableitem,
				  textStyle,
				  styleAttr,
				  htmlCodeProc,
				  brivovikTitle,
				  extendData,
				  edgeWidth );
	}
}
