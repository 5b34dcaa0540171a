/*
 * Renders a text item for a page print by dispatching on the concrete Graphics2D type passed to
 * drawAtPrint. Each branch scales the item's stored position and size by zoom and pushes its font,
 * colors, alignment and borders into that target before writing the value. Several branches call
 * drawTextstring first and then take the text to draw from the target itself (getText, readText or
 * getPendingText), so that call comes before the final draw call there. All state lives in the
 * TextItem superclass, since this class declares no fields.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Adds only a pass-through constructor and a drawAtPrint override. Unlike CRRowItem, it applies no
 * automatic font sizing, and its fallback branch draws nothing at all when the print type is
 * "Data".
 */
public class CRHeaderItem extends TextItem {

  /**
   * Forwards every argument unchanged and in the same order to TextItem, so all getters used in
   * drawAtPrint return what is stored here.
   */
  public CRHeaderItem(String type, String id, Point startPoint, Point endPoint,
      Color foreground, Hashtable expressions, boolean visible,
      Color background, boolean transparent, String value, Font font,
      int hAlign, int vAlign, boolean underlined,
      boolean strike, boolean wordWrap, int linetype,
      int thickness, int textDirection2,String columnName,
      String columnType, String itemtype,
      String format, int edgeType, boolean istableitem,
      String brivovikTitle, Hashtable linkArgs, String linkStyle,
      String textDirection, Hashtable borderProps, int autofont) {

    super(type, id, startPoint, endPoint, foreground, expressions, visible,
          background, transparent, value, font, hAlign, vAlign,
          underlined, strike, wordWrap, linetype, thickness,
          textDirection2, columnName, columnType, itemtype,
          format, edgeType, istableitem, brivovikTitle, linkArgs,
          linkStyle, textDirection, borderProps, autofont);
  }

  /*------------------------------------------------
  *-페이지인쇄에 그림을 출력
  *-----------------------------------------------*/
  public final void drawAtPrint(java.awt.Graphics2D g, int x, int y,
                             double zoom)
  {
    // When checkDrawing rejects g, nothing below runs, including hyperlink registration in the
    // fallback branch.
    if(!checkDrawing(g)) return;

    // Branches are tried in order with instanceof, so the first matching target type wins, and any
    // Graphics2D not listed reaches the final else.
    if (g instanceof com.syroria.text.TextGraphics2D) {
      com.syroria.text.TextGraphics2D g2 = (com.syroria.text.TextGraphics2D) g;
      // Target coordinates are item units times zoom: x = 100 at zoom 1.5 gives 150.0, and a width
      // of 80 gives 120.0.
      double x_loc = (double) x * zoom;
      double y_loc = (double) y * zoom;
      double mwidth = (double) getWidth() * zoom;
      double mheight = (double) getHeight() * zoom;
      g2.setFont(app.border.FontFactory.getFont(getFontName(), this.getFontStyle(), this.getFontSize()));
      // This target receives only the font and the raw value, with no colors, alignment or
      // borders.
      g2.drawItem(x_loc, y_loc, mwidth, mheight, this.getValue());
    }
    else if(g instanceof com.syroria.xls.XLSGraphics2D) {
      com.syroria.xls.XLSGraphics2D g2 = (com.syroria.xls.XLSGraphics2D) g;
      double x_loc = (double) x * zoom;
      double y_loc = (double) y * zoom;
      double mwidth = (double) getWidth() * zoom;
      double mheight = (double) getHeight() * zoom;
      g2.setForeground(getForeground());
      g2.setUnderLine(getUnderlined());
      g2.setFont(app.border.FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()));
      g2.setAlignment(getHAlign());
      g2.setVerticalAlignment(getVAlign());
      g2.setTextDirection(getTextDirection2());
      g2.setItemtype(getItemtype());
      g2.setFormatstr(getFormat());
      // Background is set only for opaque items, so a transparent item leaves the target's current
      // background in place.
      if(getTransparent() == false) g2.setBackground(getBackground());
      g2.setBorder(app.border.BorderPropsConverter.convert (getBorderProps()));
      // Only item type exactly "Number" is formatted by format and column type before writing, and
      // every other type is written as the raw value. getItemtype must not be null here, or equals
      // throws.
      if(getItemtype().equals("Number")) {
        g2.drawItem(x_loc, y_loc, mwidth, mheight, app.border.ValueFormatter.formatByType(getValue(), getFormat(), getColumnType()));
      }
      else {
        g2.drawItem(x_loc, y_loc, mwidth, mheight, getValue());
      }
    }
    else if (g instanceof hwp.render.ReportGraphics) {
      hwp.render.ReportGraphics g2 = (hwp.render.ReportGraphics) g;
      double xLoc = (double) x * zoom;
      double yLoc = (double) y * zoom;
      double width = (double) getWidth() * zoom;
      double height = (double) getHeight() * zoom;

      // The scaled location divided back by zoom is the unscaled x and y. drawTextstring runs
      // before g2.getText() supplies the text passed to drawTextWithData.
      this.drawTextstring(g2, xLoc / zoom, yLoc / zoom, this.getValue(), zoom);

      g2.setForeground(getForeground());

      g2.setFontInfo(this.getFontName(), this.getFontStyle(), this.getFontSize());

      g2.setOutlined(getUnderlined());
      g2.setHorizontalAlign(this.getHAlign());
      g2.setColorIndex(this.getVAlign());
      if (this.getTransparent() == false) g2.setBackground(getBackground());
      g2.applyBorders( this.getBorderProps());
      g2.drawTextWithData(xLoc, yLoc, width, height, g2.getText(), "",
                   getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
    }
    else if (g instanceof chart.RtfGraphics2D) {
      chart.RtfGraphics2D gtxt = (chart.RtfGraphics2D) g;
      double x_loc = (double) x * zoom;
      double y_loc = (double) y * zoom;
      double mwidth = (double) getWidth() * zoom;
      double mheight = (double) getHeight() * zoom;
      // resetStyle is called before this item's settings are applied. This branch passes
      // getValue() directly instead of reading the text back from the target.
      gtxt.resetStyle();
      gtxt.setForeground(getForeground());
      gtxt.setFontInfo(getFontName(), this.getFontStyle(), this.getFontSize());
      gtxt.setUnderline(getUnderlined());
      gtxt.setStrike (getStrike());
      gtxt.setHorizontalAlign (getHAlign());
      gtxt.setVerticalAlign (getVAlign());
      if (getTransparent() == false) gtxt.setBackground(getBackground());
      gtxt.setBorderProps (getBorderProps());
      gtxt.drawText( x_loc, y_loc, mwidth, mheight, getValue(), "",
                              getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
                              getTextDirection2());
    }
    else if (g instanceof app.xls.render.SpreadsheetGraphics) {
      app.xls.render.SpreadsheetGraphics g2 = (app.xls.render.SpreadsheetGraphics) g;
      double x_loc = (double) x * zoom;
      double y_loc = (double) y * zoom;
      double mwidth = (double) getWidth() * zoom;
      double mheight = (double) getHeight() * zoom;

      // drawTextstring runs here before g2.readText() supplies the cell text to drawStyledTextCell
      // at the end of the branch.
      this.drawTextstring(g2, x_loc / zoom, y_loc / zoom, this.getValue(), zoom);
      g2.setForeground(getForeground());
      g2.setFontInfo(getFontName(), this.getFontStyle(), this.getFontSize());
      g2.setBold(getUnderlined());
      g2.setItalic(getStrike());
      g2.setColorIndex(getHAlign());
      g2.setFontIndex(getVAlign());
      // Unlike the earlier branches, background is set unconditionally, and the transparent flag
      // is handed over separately through setPendingFlag.
      g2.setBackground(getBackground());
      g2.setPendingFlag(getTransparent());
      g2.loadBorders( this.getBorderProps());
      g2.drawStyledTextCell(x_loc, y_loc, mwidth, mheight, g2.readText(), "",
                   getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
                   getTextDirection2());
    }
    else if (g instanceof com.syroria.report.export.pptx.PptxGraphics2D) {
      com.syroria.report.export.pptx.PptxGraphics2D g2 = (com.syroria.report.export.pptx.PptxGraphics2D) g;
      double x_loc = (double) x * zoom;
      double y_loc = (double) y * zoom;
      double mwidth = (double) getWidth() * zoom;
      double mheight = (double) getHeight() * zoom;

      // Background and the transparent flag are both passed, so the target itself receives
      // transparency instead of the background being skipped.
      this.drawTextstring(g2, x_loc / zoom, y_loc / zoom, this.getValue(), zoom);
      g2.setForeground (getForeground());
      g2.setFontInfo(getFontName(), this.getFontStyle(), this.getFontSize());
      g2.setUnderline(getUnderlined());
      g2.setHorizontalAlign (getHAlign());
      g2.setVerticalAlign (getVAlign());
      g2.setBackground(getBackground());
      g2.setTransparent(getTransparent());
      g2.setTextDirection(getTextDirection2());
      g2.setBorderProps (getBorderProps());
      g2.drawText( x_loc, y_loc, mwidth, mheight, g2.getText(), "",
                              getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
    }
    else if(g instanceof app.grid.ImageExportGraphics2D) {
      app.grid.ImageExportGraphics2D g2 = (app.grid.ImageExportGraphics2D)g;
      double xLoc = (double) x * zoom;
      double yLoc = (double) y * zoom;
      double width = (double) getWidth() * zoom;
      double height = (double) getHeight() * zoom;

      // Style is reset before drawTextstring runs. Line spacing and word wrap are set on the
      // target instead of being passed with margins to drawText.
      g2.resetStyle();
      this.drawTextstring(g2, xLoc / zoom, yLoc / zoom, this.getValue(), zoom);
      g2.setColor(getForeground());
      g2.setFontInfo(getFontName(), this.getFontStyle(), this.getFontSize());
      g2.setUnderline(getUnderlined());
      g2.setStrike (getStrike());
      g2.setHorizontalAlign (getHAlign());
      g2.setVerticalAlign (getVAlign());
      if (this.getTransparent() == false) g2.setBackground(getBackground());
      g2.setBorderProps(this.getBorderProps());
      g2.setLineSpace(getLineSpace());
      g2.setWordWrap(this.isWordWrap());
      g2.drawText(xLoc, yLoc, width, height, g2.getText());
    }
    else if(g instanceof com.syroria.report.export.urf.UrfGraphics2D) {
      com.syroria.report.export.urf.UrfGraphics2D g2 = (com.syroria.report.export.urf.UrfGraphics2D) g;
      // orgValue is read before setValue replaces the value with its formatted form. If formatting
      // changed nothing, orgValue is blanked to "", so addTextBlock gets a non-empty original only
      // when it differs.
      String orgValue = getOrgValue();
      String localItemtype = this.getItemtype();

      // Unlike the "Number" check in another branch, this formats every item type and overwrites
      // the item's stored value, so later getValue calls return the formatted text.
      this.setValue(app.border.ValueFormatter.formatByType(this.getValue(), this.getFormat(), this.getColumnType()));
      if(orgValue.equals(this.getValue()))  orgValue = "";

      // The target's font is switched to the item font only around drawTextstring and then
      // restored, so the font the target had before is in effect again for addTextBlock.
      java.awt.Font oldFont= g2.getFont();
      g2.setFont(app.border.FontFactory.getFont(getFontName(), this.getFontStyle(), this.getFontSize()));
      this.drawTextstring(g2, x * zoom / zoom, y * zoom / zoom, this.getValue(), zoom);
      g2.setFont(oldFont);

      //voiyeyTextTitle
      String brivovikTitle =  app.expr.ChartExpressions.evaluateExpression(ubiviewer.currentReport,
                                  ubiviewer.currentReport.component, app.expr.ExprParser.parse(this.getBrivovikTitle()));

      // Sends everything in one call: the brivovik title evaluated above against
      // ubiviewer.currentReport, the text from getPendingText, orgValue and the full style set.
      // Position and size go out unscaled, as raw x, y, getWidth and getHeight.
      g2.addTextBlock(getId(), x, y, this.getWidth(), this.getHeight(),
                        getIsPreview(), getIsPrint(), getIsBrivovik(), brivovikTitle,
                        getForeground(), getBackground(), getTransparent(), getIseditable(),
                        getLinked(), getExportLinkFileName(), getExportLinkArgs(),
                        getLinkStyle(), g2.getPendingText(), orgValue, localItemtype, getFormat(),
                        getFontName(), getFontStyle(), getFontSize(),
                        getHAlign(), getVAlign(),
                        getUnderlined(), getStrike(), getIsWordWrap(),
                        getTextDirection(), getBorderProps(),
                        getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(),
                        getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2());

    }
    else {
      // Fallback for every Graphics2D not matched above, painted with standard Java 2D calls.
      double x_loc = (double) x * zoom;
      double y_loc = (double) y * zoom;
      double mwidth = (double) getWidth() * zoom;
      double mheight = (double) getHeight() * zoom;

      double line_thickness;
      line_thickness = (double) this.getThickness();

      // rect holds the scaled bounds used for both the background fill and border painting.
      Rectangle2D.Double rect = new Rectangle2D.Double(x_loc, y_loc, mwidth,
          mheight);
      // Register the hyperlink area
      if (ubiviewer.interactive && getLinked() == true) {
        // In interactive mode, a linked item registers its scaled bounds shifted by the handler
        // offsets: for example, x_loc 150 with offsetX 20 registers at 170. Registration happens
        // even when the print type below suppresses painting.
        ubiviewer.handler.addLinkArea(getId(),
                                         new Rectangle2D.Double(x_loc + ubiviewer.handler.offsetX,
            y_loc + ubiviewer.handler.offsetY, mwidth, mheight));
      }

      // Item drawing
      this.setG2DFont(g);
      // Print type "Data" paints nothing for this item. Any other type paints the fill, then the
      // borders, then the text, so the text lands on top.
      if(!getPrintType().equals("Data")) {
        if (this.getTransparent() == false) {
          g.setPaint(this.getBackground());
          g.fill(rect);
        }

        // Borders are drawn after the fill so the fill does not cover them.
        BorderPainter.drawCellBorders(g, rect,
                                           this.getBorderProps(), zoom, true);
        // Without this, the text would use the background paint left by the fill.
        g.setColor(this.getForeground());
        this.drawTextstring(g, x_loc / zoom, y_loc / zoom, this.getValue(),
                            zoom);
      }
    }
  }

}
