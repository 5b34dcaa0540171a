/*
 * Draws an ellipse item that fills its bounding box, placed at the item's start point plus the
 * given offset, on whatever output the Graphics2D stands for. drawAtPrint branches on the graphics
 * type. URF gets an unzoomed frame element, the image and PPTX exporters get ellipses, RTF gets a
 * text block tagged "CIRCLE", and the spreadsheet graphics gets a character cell. The report
 * graphics gets nothing. Any other Graphics2D is painted with an Ellipse2D using the class's fixed
 * stroke. Nothing is drawn at design time.
 */
package com.syroria.report.repository.item;

import chart.RtfGraphics2D;
import app.grid.ImageExportGraphics2D;
import hwp.render.ReportGraphics;
import app.xls.render.SpreadsheetGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class CircleItem extends ReportItem {
  /**
   * Dash array with a zero-length gap, so the stroke below draws a continuous line.
   */
  private final float[] style = { 10f, 0f };
  /**
   * A 0.5-wide stroke with round caps and joins and a miter limit of 10, used only by the fallback
   * branch.
   */
  private final java.awt.BasicStroke stroke = new java.awt.BasicStroke(0.5f,
      java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND, 10f,
      style, 0f);

  /**
   * Forwards every setting to ReportItem unchanged; the item keeps no state of its own beyond the
   * stroke.
   */
  public CircleItem(String type,
      String id,
      Point startPoint,
      Point endPoint,
      Color foreground,
      Hashtable expressions,
      boolean visible,
      Color background,
      boolean transparent,
      String value,
      Font font,
      int hAlign,
      int vAlign,
      boolean underlined,
      boolean strike,
      boolean wordWrap,
      int linetype,
      int thickness,
      int textDirection2,
      String columnName,
      String columnType,
      String itemtype,
      String format,
      int edgeType,
      boolean istableitem,
      String brivovikTitle,
      Hashtable linkArgs,
      String linkStyle,
      String textDirection,
      Hashtable borderProps,
      int autofont) {

    super(type,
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
        autofont);
  }

  public final void drawAtDesign(ImageObserver observer,
      Graphics2D g2d,
      int x,
      int y,
      double dZoomRatio) {
    // Draws nothing.
  }

  /**
   * x and y are offsets added to the start point. For start (20, 30), offset (10, 5) and zoom 2,
   * the zoomed branches place the ellipse at (60, 70).
   */
  public final void drawAtPrint(Graphics2D g2d,
      int x,
      int y,
      double dZoomRatio) {
    if (checkDrawing(g2d) == false)
      return;

    if (g2d instanceof com.syroria.report.export.urf.UrfGraphics2D) {
      com.syroria.report.export.urf.UrfGraphics2D dGraphics2D = (com.syroria.report.export.urf.UrfGraphics2D) g2d;

      // URF gets unzoomed coordinates, the start point plus the offset, with the line type,
      // thickness and table flag.
      dGraphics2D.addFrameElement(getId(), getStartPoint().x + x,
          getStartPoint().y + y, getWidth(), getHeight(),
          getIsPreview(), getIsPrint(), getForeground(), getBackground(),
          getTransparent(), getIseditable(), getLinked(),
          getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(),
          getLinetype(), getThickness(), getIstableitem());

    } else if (g2d instanceof ReportGraphics) {
      // Circles are not drawn to this output.
    } else if (g2d instanceof ImageExportGraphics2D) {
      ImageExportGraphics2D dGraphics2D = (ImageExportGraphics2D) g2d;

      double xPos = (getStartPoint().x + x) * dZoomRatio;
      double yPos = (getStartPoint().y + y) * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      dGraphics2D.setColor(getForeground());

      if (getTransparent() == false)
        dGraphics2D.setBackground(getBackground());

      dGraphics2D.drawEllipse(xPos, yPos, width, height, getLinetype(),
          getThickness());
    } else if (g2d instanceof RtfGraphics2D) {
      RtfGraphics2D dGraphics2D = (RtfGraphics2D) g2d;

      double xPos = (getStartPoint().x + x) * dZoomRatio;
      double yPos = (getStartPoint().y + y) * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      dGraphics2D.setForeground(getForeground());

      if (getTransparent() == false)
        dGraphics2D.setBackground(getBackground());

      if (getTransparent() == false)
        dGraphics2D.setBackground(getBackground());

      // RTF receives the circle as a text call tagged "CIRCLE", with text direction fixed at 0.
      dGraphics2D.drawText(xPos, yPos, width, height, getValue(),
          "CIRCLE", getLineSpace(), getLeftMargin(), getRightMargin(),
          getTopMargin(), getBottomMargin(), 0);
    } else if (g2d instanceof SpreadsheetGraphics) {
      SpreadsheetGraphics dGraphics2D = (SpreadsheetGraphics) g2d;

      double xPos = (getStartPoint().x + x) * dZoomRatio;
      double yPos = (getStartPoint().y + y) * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      dGraphics2D.setColor(getForeground());

      // The background is always set, and transparency goes to setPendingFlag.
      dGraphics2D.setBackground(getBackground());
      dGraphics2D.setPendingFlag(getTransparent());
      dGraphics2D.drawCharCell(xPos, yPos, width, height, getLinetype(),
          getThickness(), getIstableitem());
    } else if (g2d instanceof com.syroria.report.export.pptx.PptxGraphics2D) {
      com.syroria.report.export.pptx.PptxGraphics2D dGraphics2D = (com.syroria.report.export.pptx.PptxGraphics2D) g2d;

      double xPos = (getStartPoint().x + x) * dZoomRatio;
      double yPos = (getStartPoint().y + y) * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      dGraphics2D.setColor(getForeground());
      dGraphics2D.setBackground(getBackground());
      dGraphics2D.setTransparent(getTransparent());

      dGraphics2D.drawEllipse(xPos, yPos, width, height, getLinetype(),
          getThickness());
    } else {
      double xPos = (getStartPoint().x + x) * dZoomRatio;
      double yPos = (getStartPoint().y + y) * dZoomRatio;
      double width = getWidth() * dZoomRatio;
      double height = getHeight() * dZoomRatio;

      java.awt.geom.Ellipse2D dcsElipse2D = new java.awt.geom.Ellipse2D.Double(
          xPos, yPos, width, height);
      // The link area is registered before the "Data" check, so a linked item stays clickable even
      // when its shape is not drawn.
      if (ubiviewer.interactive && getLinked()) {
        ubiviewer.handler.addLinkArea(getId(), new java.awt.geom.Rectangle2D.Double(xPos
            + ubiviewer.handler.offsetX, yPos + ubiviewer.handler.offsetY, width, height));
      }

      // The current stroke is saved so it can be put back once the ellipse is drawn.
      Stroke dOldStroke = g2d.getStroke();
      g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
          java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setStroke(stroke);

      // With print type "Data", the method returns before any fill or outline is drawn.
      if (getPrintType().equals("Data"))
        return;

      // The fill comes before the outline, so the outline lies on top.
      if (!getTransparent()) {
        g2d.setPaint(getBackground());
        g2d.fill(dcsElipse2D);
      }
      g2d.setPaint(getForeground());
      // PDF output gets a thickness of 1 before the outline is drawn.
      if (g2d instanceof com.syroria.pdf.text.pdf.PdfGraphics2D) {
        com.syroria.pdf.text.pdf.PdfGraphics2D dGraphics2D = (com.syroria.pdf.text.pdf.PdfGraphics2D) g2d;
        dGraphics2D.setThickness(1);
      }
      g2d.draw(dcsElipse2D);

      // Antialiasing is switched off afterwards rather than put back to its earlier setting.
      g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
          java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
      g2d.setStroke(dOldStroke);
    }
  }
}
