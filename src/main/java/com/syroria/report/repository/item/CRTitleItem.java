/*
 * Renders a report title text item on whatever output the given Graphics2D stands for, and keeps
 * an index and a reference-item string alongside the text settings inherited from TextItem.
 * drawAtPrint picks one branch by the runtime type of the graphics. The text, XLS, report, RTF,
 * spreadsheet, PPTX, image and URF exporters each get the item's font, colours, alignment, borders
 * and text through their own setters. Any other Graphics2D is painted directly with fill, border
 * and text calls. Most branches scale the given position and the item size by the zoom ratio.
 * setBorder rewrites the four side entries of the border map that most branches pass on.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.FontFactory;
import app.border.ValueFormatter;
import app.expr.node.LineProperty;
import chart.RtfGraphics2D;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.grid.ImageExportGraphics2D;
import hwp.render.ReportGraphics;
import app.xls.render.SpreadsheetGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * A TextItem that also carries an index and a reference-item string, and draws itself per output
 * type.
 */
public class CRTitleItem extends TextItem {
  /**
   * Set by the constructors and setIndex and read only through getIndex; the drawing code here
   * never uses it.
   */
  private int index;
  /**
   * Set by the constructors and setRefitem and read only through getRefitem; the drawing code here
   * never uses it.
   */
  private String refitem;

  /**
   * Forwards every shared setting to TextItem, then records _index and _refitem, which TextItem
   * does not take.
   */
  public CRTitleItem(String type, String id, Point startPoint, Point endPoint,
      Color foreground, Hashtable expressions, boolean visible, Color background,
      boolean transparent, String value, Font font, int hAlign, int vAlign,
      boolean underlined, boolean strike, boolean wordWrap, int linetype, int thickness,
      int textDirection2, String columnName, String columnType, String itemtype,
      String format, int edgeType, int _index, String _refitem,
      boolean istableitem, String brivovikTitle, Hashtable linkArgs,
      String linkStyle, String textDirection, Hashtable borderProps) {

    // This constructor passes autofont 0 to the superclass. The other overload forwards a
    // caller-supplied autofont.
    super(type, id, startPoint, endPoint, foreground, expressions, visible,
        background, transparent, value, font, hAlign, vAlign, underlined, strike,
        wordWrap, linetype, thickness, textDirection2, columnName, columnType, itemtype,
        format, edgeType, istableitem, brivovikTitle, linkArgs, linkStyle,
        textDirection, borderProps, 0);

    refitem = _refitem;
    index = _index;
  }

  public CRTitleItem(String type, String id, Point startPoint, Point endPoint,
      Color foreground, Hashtable expressions, boolean visible, Color background,
      boolean transparent, String value, Font font, int hAlign, int vAlign,
      boolean underlined, boolean strike, boolean wordWrap, int linetype, int thickness,
      int textDirection2, String columnName, String columnType, String itemtype,
      String format, int edgeType, int _index, String _refitem,
      boolean istableitem, String brivovikTitle, Hashtable linkArgs,
      String linkStyle, String textDirection, Hashtable borderProps, int autofont) {

    super(type, id, startPoint, endPoint, foreground, expressions, visible,
        background, transparent, value, font, hAlign, vAlign, underlined, strike,
        wordWrap, linetype, thickness, textDirection2, columnName, columnType, itemtype,
        format, edgeType, istableitem, brivovikTitle, linkArgs, linkStyle,
        textDirection, borderProps, autofont);

    refitem = _refitem;
    index = _index;
  }

  /**
   * Draws (true) or clears (false) the four sides of the item's border: a solid thin line or none.
   */
  public final void setBorder(boolean border) {
    String[] sides = { "T", "B", "L", "R" };
    for (int i = 0; i < sides.length; i++) {
      // Each put replaces the entry under the key T, B, L or R, and any other keys in the border
      // map stay as they were.
      getBorderProps().put(sides[i], border ? new LineProperty(0) : new LineProperty());
    }
  }

  public final void setIndex(int idx) {
    index = idx;
  }

  public final int getIndex() {
    return index;
  }

  public final void setRefitem(String refItem) {
    refitem = refItem;
  }

  public final String getRefitem() {
    return refitem;
  }

  /**
   * leftMargin and topMargin are used as the item's own top-left corner, not added to a start
   * point. The export branches multiply them and the size by dZoomRatio, so at zoom 1.5 a 100x40
   * item at (20, 10) covers (30, 15) to (180, 75).
   */
  public final void drawAtPrint(Graphics2D g2d, int leftMargin, int topMargin, double dZoomRatio) {
    // When checkDrawing returns false, no branch runs and nothing is drawn or registered.
    if (!checkDrawing(g2d)) {
      return;
    }
    if (g2d instanceof com.syroria.text.TextGraphics2D) {
      com.syroria.text.TextGraphics2D dGraphics2D = (com.syroria.text.TextGraphics2D) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      // The font is rebuilt from the item's name, style and size, not taken from the Font passed
      // to the constructor.
      Font font = FontFactory.getFont(getFontName(), getFontStyle(), getFontSize());
      dGraphics2D.setFont(font);
      dGraphics2D.drawItem(xPos, yPos, width, height, getValue());
    } else if (g2d instanceof com.syroria.xls.XLSGraphics2D) {
      com.syroria.xls.XLSGraphics2D dGraphics2D = (com.syroria.xls.XLSGraphics2D) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      dGraphics2D.setForeground(getForeground());
      dGraphics2D.setUnderLine(getUnderlined());
      dGraphics2D.setFont(FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()));
      dGraphics2D.setAlignment(getHAlign());
      dGraphics2D.setVerticalAlignment(getVAlign());
      dGraphics2D.setTextDirection(getTextDirection2());
      dGraphics2D.setItemtype(getItemtype());
      dGraphics2D.setFormatstr(getFormat());
      // The background is set only for opaque items, so a transparent item leaves the graphics'
      // current background as it is.
      if (getTransparent() == false) {
        dGraphics2D.setBackground(getBackground());
      }
      dGraphics2D.setBorder(BorderPropsConverter.convert(getBorderProps()));
      
      // Only the item type "Number" is formatted through ValueFormatter with the item format and
      // column type; every other type writes the raw value.
      if (getItemtype().equals("Number")) {
        dGraphics2D.drawItem(xPos, yPos, width, height, ValueFormatter.formatByType(getValue(),
            getFormat(), getColumnType()));
      }
      else {
        dGraphics2D.drawItem(xPos, yPos, width, height, getValue());
      }
    } else if (g2d instanceof ReportGraphics) {
      ReportGraphics dGraphics2D = (ReportGraphics) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      // drawTextstring gets back the unzoomed position, since xPos / dZoomRatio equals leftMargin,
      // plus the ratio. drawTextWithData below takes its text from dGraphics2D.getText() rather
      // than getValue(), so this call has to come first.
      drawTextstring(dGraphics2D, xPos / dZoomRatio, yPos / dZoomRatio, getValue(),
          dZoomRatio);

      dGraphics2D.setForeground(getForeground());
      dGraphics2D.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dGraphics2D.setOutlined(getUnderlined());
      dGraphics2D.setHorizontalAlign(getHAlign());
      dGraphics2D.setColorIndex(getVAlign());

      if (getTransparent() == false) {
        dGraphics2D.setBackground(getBackground());
      }
      dGraphics2D.applyBorders(getBorderProps());
      dGraphics2D.drawTextWithData(xPos, yPos, width, height, dGraphics2D
          .getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(),
          getTopMargin(), getBottomMargin());
    } else if (g2d instanceof RtfGraphics2D) {
      RtfGraphics2D dGraphics2D = (RtfGraphics2D) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      dGraphics2D.reset();
      dGraphics2D.setForeground(getForeground());
      dGraphics2D.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dGraphics2D.setUnderlined(getUnderlined());
      dGraphics2D.setStrike(getStrike());
      dGraphics2D.setHorizontalAlign(getHAlign());
      dGraphics2D.setVerticalAlign(getVAlign());
      if (getTransparent() == false)
        dGraphics2D.setBackground(getBackground());

      dGraphics2D.setBorders(getBorderProps());

      // Unlike the report and spreadsheet branches, RTF passes getValue() straight through, with
      // textDirection2 as the last argument.
      dGraphics2D.drawText(xPos, yPos, width, height, getValue(), "", getLineSpace(),
          getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
          getTextDirection2());
    } else if (g2d instanceof SpreadsheetGraphics) {
      SpreadsheetGraphics dGraphics2D = (SpreadsheetGraphics) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      // Same order as the report branch: drawTextstring first, then the cell text is read back
      // with readText().
      drawTextstring(dGraphics2D, xPos / dZoomRatio, yPos / dZoomRatio, getValue(),
          dZoomRatio);

      dGraphics2D.setForeground(getForeground());
      dGraphics2D.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dGraphics2D.setBold(getUnderlined());
      dGraphics2D.setItalic(getStrike());
      dGraphics2D.setColorIndex(getHAlign());
      dGraphics2D.setFontIndex(getVAlign());
      // The background is always handed over, and transparency goes to setPendingFlag instead of
      // skipping setBackground.
      dGraphics2D.setBackground(getBackground());
      dGraphics2D.setPendingFlag(getTransparent());
      dGraphics2D.loadBorders(getBorderProps());
      dGraphics2D.drawStyledTextCell(xPos, yPos, width, height, dGraphics2D
          .readText(), "", getLineSpace(), getLeftMargin(), getRightMargin(),
          getTopMargin(), getBottomMargin(), getTextDirection2());
    } else if (g2d instanceof com.syroria.report.export.pptx.PptxGraphics2D) {
      com.syroria.report.export.pptx.PptxGraphics2D dGraphics2D = (com.syroria.report.export.pptx.PptxGraphics2D) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      // drawText below reads its text from dGraphics2D.getText(), so this call has to run before
      // it.
      drawTextstring(dGraphics2D, xPos / dZoomRatio, yPos / dZoomRatio, getValue(),
          dZoomRatio);

      dGraphics2D.setForeground(getForeground());
      dGraphics2D.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dGraphics2D.setUnderlined(getUnderlined());
      dGraphics2D.setHorizontalAlign(getHAlign());
      dGraphics2D.setVerticalAlign(getVAlign());
      // As in the spreadsheet branch, the background is always set and transparency is passed on
      // its own.
      dGraphics2D.setBackground(getBackground());
      dGraphics2D.setTransparent(getTransparent());
      dGraphics2D.setTextDirection(getTextDirection2());
      dGraphics2D.setBorders(getBorderProps());

      dGraphics2D.drawText(xPos, yPos, width, height, dGraphics2D.getText(),
          "", getLineSpace(), getLeftMargin(), getRightMargin(),
          getTopMargin(), getBottomMargin());
    } else if (g2d instanceof ImageExportGraphics2D) {
      ImageExportGraphics2D dGraphics2D = (ImageExportGraphics2D) g2d;
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      // reset comes before drawTextstring, and drawText at the end draws the text read from
      // getText() after both calls.
      dGraphics2D.reset();

      drawTextstring(dGraphics2D, xPos / dZoomRatio, yPos / dZoomRatio, getValue(),
          dZoomRatio);

      dGraphics2D.setColor(getForeground());

      dGraphics2D.setFontInfo(getFontName(), getFontStyle(), getFontSize());
      dGraphics2D.setUnderlined(getUnderlined());
      dGraphics2D.setStrike(getStrike());
      dGraphics2D.setHorizontalAlign(getHAlign());
      dGraphics2D.setVerticalAlign(getVAlign());

      if (getTransparent() == false)
        dGraphics2D.setBackground(getBackground());

      dGraphics2D.setBorders(getBorderProps());

      // Line spacing and word wrap are set on the graphics, because this drawText overload takes
      // only the box and the text.
      dGraphics2D.setLineSpace(getLineSpace());
      dGraphics2D.setWordWrap(isWordWrap());
      dGraphics2D.drawText(xPos, yPos, width, height, dGraphics2D.getText());
    } else if (g2d instanceof com.syroria.report.export.urf.UrfGraphics2D) {
      com.syroria.report.export.urf.UrfGraphics2D dcsg = (com.syroria.report.export.urf.UrfGraphics2D) g2d;
      // The original value is captured before setValue below replaces it.
      String strOrgValue = getOrgValue();
      String strItemType = getItemtype();
      String strValue = ValueFormatter.formatByType(getValue(), getFormat(), 
          getColumnType());
      // setValue stores the formatted string on the item itself, so getValue() returns it from
      // here on, including in later calls.
      setValue(strValue);
      // The original is sent only when it differs from the formatted value, otherwise as an empty
      // string; if formatting turns 1234 into 1,234, addTextBlock gets 1234 as the original.
      strOrgValue = strOrgValue.equals(getValue()) ? "" : strOrgValue;
      // The graphics' font is swapped to the item's font for drawTextstring and restored right
      // after.
      Font prevFont = dcsg.getFont();
      dcsg.setFont(FontFactory.getFont(getFontName(), getFontStyle(),
          getFontSize()));
      // leftMargin * dZoomRatio / dZoomRatio gives back leftMargin, so URF output works in
      // unzoomed units, like the position and size passed to addTextBlock.
      drawTextstring(dcsg, leftMargin * dZoomRatio / dZoomRatio, topMargin
          * dZoomRatio / dZoomRatio, getValue(), dZoomRatio);
      dcsg.setFont(prevFont);

      // The brivovik title is an expression, parsed and evaluated against the viewer's database and
      // its context before it is written.
      String strBrivovikTitle = ChartExpressions.evaluateExpression(ubiviewer.currentReport,
          ubiviewer.currentReport.component, ExprParser.parse(getBrivovikTitle()));

      // addTextBlock takes dcsg.getPendingText() after drawTextstring has run, together with the
      // evaluated title and every text, link and border setting of the item.
      dcsg.addTextBlock(getId(), leftMargin, topMargin, getWidth(), getHeight(),
          getIsPreview(), getIsPrint(), getIsBrivovik(), strBrivovikTitle, getForeground(),
          getBackground(), getTransparent(), getIseditable(), getLinked(),
          getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
          dcsg.getPendingText(), strOrgValue, strItemType, getFormat(),
          getFontName(), getFontStyle(), getFontSize(), getHAlign(),
          getVAlign(), getUnderlined(), getStrike(), getIsWordWrap(),
          getTextDirection(), getBorderProps(), getLeftMargin(),
          getRightMargin(), getTopMargin(), getBottomMargin(),
          getLineSpace(), getTextStyle(), getHtmlCodeProc(),
          getTextDirection2());
    } else {
      // Fallback for any other Graphics2D: the item is painted directly at zoomed coordinates.
      double xPos = leftMargin * dZoomRatio;
      double yPos = topMargin * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;
      // The thickness is read here, but its value is not used.
      getThickness();
      Rectangle2D.Double itemRect = new Rectangle2D.Double(xPos, yPos, width, height);
      // A clickable area is registered only when the viewer is interactive and the item is linked,
      // shifted by the handler's offsetX and offsetY.
      if (ubiviewer.interactive && getLinked()) {
        ubiviewer.handler.addLinkArea(getId(), new Rectangle2D.Double(xPos + ubiviewer.handler.offsetX,
            yPos + ubiviewer.handler.offsetY,
            width, height));
      }
      setG2DFont(g2d);

      // Paint order is fill, borders, then text, so the borders and text lie on top of the
      // background.
      if (!getTransparent()) {
        g2d.setPaint(getBackground());
        g2d.fill(itemRect);
      }

      // BorderPainter gets the zoomed rectangle and the ratio as well.
      BorderPainter.drawCellBorders(g2d, itemRect, getBorderProps(), dZoomRatio, true);
      g2d.setColor(getForeground());
      // As in the export branches, drawTextstring takes the unzoomed position and applies
      // dZoomRatio itself.
      drawTextstring(g2d, xPos / dZoomRatio, yPos / dZoomRatio,
          getValue(), dZoomRatio);
    }
  }
}
