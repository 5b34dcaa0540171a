/*
 * Renders a rectangle report item for printing and export by checking which Graphics2D subclass it
 * is handed and driving that target's own API. drawAtPrint first asks checkDrawing whether to
 * draw, then takes exactly one branch. URF, XLS, report, RTF, spreadsheet, PPTX and image-export
 * graphics each get the item's geometry and style through their own calls. Any other Graphics2D,
 * PDF included, is painted directly through BorderPainter. Positions are the item's start point
 * shifted by the caller's xMove and yMove, and every branch except URF and XLS multiplies them by
 * zoom. Design-time drawing does nothing.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;
import chart.RtfGraphics2D;
import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.xls.XLSGraphics2D;
import app.grid.ImageExportGraphics2D;
import hwp.render.ReportGraphics;
import app.xls.render.SpreadsheetGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Adds no fields; geometry, colours, line style and edge settings all come from ReportItem
 * getters.
 */
public class RectangleItem extends ReportItem{

	public RectangleItem(String type, String id, java.awt.Point startPoint, java.awt.Point endPoint, Color foreground, Hashtable expressions,
						  boolean visible, Color background, boolean transparent,
						  String value, java.awt.Font font, int hAlign, int vAlign,
						  boolean underlined, boolean strike, boolean wordWrap, int linetype,
						  int thickness, int textDirection2, String columnName, String columnType, String itemtype,
						  String format, int edgeType, boolean istableitem, String brivovikTitle,
						  Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {

		// Forwards all 31 arguments to ReportItem unchanged and in the same order, so a new
		// parameter has to appear at the same position in both signatures.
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

	public final void drawAtDesign(java.awt.image.ImageObserver observer,
								  Graphics2D bufGraphics2D,
								  int xy_Mov,
								  int y_Mov,
								  double zoom){
		// Rectangles draw nothing at design time, and because the method is final a subclass
		// cannot add design-time drawing.
		return;
	}

	public final void drawAtPrint(Graphics2D g2D,
								 int xMove,
								 int yMove,
								 double zoom) {
		// When checkDrawing returns false the method returns before any branch, so nothing is
		// drawn and no link area is registered.
		if (!this.checkDrawing(g2D))
			return;

		if (g2D instanceof UrfGraphics2D) {
				UrfGraphics2D urfGraphics = (UrfGraphics2D)g2D;
				// The URF target gets the item's unzoomed position and size, its preview, print,
				// edit and link flags, and its line and edge settings as one element keyed by the
				// item id.
				urfGraphics.addBarcodeElement(
					this.getId(),
					this.getStartPoint().x + xMove,
					this.getStartPoint().y + yMove,
					this.getWidth(),
					this.getHeight(),
					this.getIsPreview(),
					this.getIsPrint(),
					this.getForeground(),
					this.getBackground(),
					this.getTransparent(),
					this.getIseditable(),
					this.getLinked(),
					this.getExportLinkFileName(),
					this.getExportLinkArgs(),
					this.getLinkStyle(),
					this.getLinetype(),
					this.getThickness(),
					this.getEdgeType(),
					this.getEdgeWidth(),
					this.getIstableitem()
				);
			}
			else if(g2D instanceof XLSGraphics2D){
				// In this branch positions and sizes stay unscaled; zoom only changes the border
				// thickness and corner width used when the whole rectangle is drawn as one image.
				XLSGraphics2D xlsGraphics2D = (XLSGraphics2D)g2D;

			BufferedImage img = null;
			Graphics2D bufGraphics2D = null;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			int width = this.getWidth();
			int height = this.getHeight();
			int thickness = this.getThickness();
			int transparentXmov = 0;
			int transparentYmov = 0;
			Rectangle2D.Double tmpSource = new Rectangle2D.Double(0,0, width, height);

			// The scaled corner width is raised to one pixel so a nonzero setting never vanishes
			// at small zoom: edge width 3 at zoom 0.25 gives 0.75, raised to 1, while an edge
			// width of 0 stays 0.
			double dbEdgeWidth = zoom * this.getEdgeWidth();
			if (dbEdgeWidth < 1 && this.getEdgeWidth() != 0) {
				dbEdgeWidth = 1;
			}
			// Same clamp for line thickness: thickness 1 at zoom 0.5 gives 0.5, raised to 1.
			double dbThickness = zoom * thickness;
			if (dbThickness < 1 && thickness != 0) {
				dbThickness = 1;
			}


			// A transparent square-edged rectangle is exported as four separate edge images
			if (this.getEdgeType() == 0 &&
				this.getTransparent()) {
				// Maps thickness 2 to 4 and 3 or more to 6 for the edge image height; 1 stays 1,
				// while 0 or negative values draw no edges at all.
				if (thickness == 1) {
					thickness = 1;
				}
				else if (thickness == 2) {
					thickness = 4;
				}
				else if (thickness >= 3) {
					thickness = 6;
				}
				else if (thickness <= 0) {
					return;
				}

				// The horizontal edge image is width by mapped-thickness pixels, filled white, and
				// then gets the foreground line along its top, drawn with twice the mapped
				// thickness as its width.
				img = new BufferedImage(width, thickness, BufferedImage.TYPE_INT_RGB);
				bufGraphics2D = (Graphics2D)img.getGraphics();

				bufGraphics2D.setPaint(Color.WHITE);
				bufGraphics2D.fillRect(0,0,width,thickness);
				bufGraphics2D.setPaint(this.getForeground());
				BorderPainter.drawDecoratedLine((Graphics2D)bufGraphics2D,
											   0,
											   0,
											   width,
											   0,
											   (thickness * 2),
											   this.getLinetype(),
											   this.getArrowStartType(),
											   this.getArrowEndType(),
											   this.getArrowSize());

				// Marks the output as a Line item and clears foreground, font, alignments and
				// format, because what is handed over is only the pre-rendered image; the item's
				// border properties are still passed.
				xlsGraphics2D.setItemtype("Line");
				xlsGraphics2D.setForeground(null);
				xlsGraphics2D.setFont(null);
				xlsGraphics2D.setAlignment(0);
				xlsGraphics2D.setVerticalAlignment(0);
				xlsGraphics2D.setFormatstr(null);
				xlsGraphics2D.setBorder(this.getBorderProps());

				// The same horizontal image is placed twice, at yPos for the top edge and at yPos
				// + height for the bottom; for a 100 by 40 item at (10, 20) they land at y 20 and
				// y 60.
				xlsGraphics2D.drawItem(xPos, yPos, width, thickness, img);

				xlsGraphics2D.drawItem(xPos, yPos + height, width, thickness, img);

				// A second, vertical image of mapped thickness by height is built for the left and
				// right sides.
				img = new BufferedImage(thickness, height, BufferedImage.TYPE_INT_RGB);
				bufGraphics2D = (Graphics2D)img.getGraphics();
				bufGraphics2D.setPaint(Color.WHITE);
				bufGraphics2D.fillRect(0,0,thickness, height + thickness);
				bufGraphics2D.setPaint(this.getForeground());
				BorderPainter.drawDecoratedLine((Graphics2D)bufGraphics2D,
										0,
										0,
										0,
										height,
										(thickness * 2),
										this.getLinetype(),
										this.getArrowStartType(),
										this.getArrowEndType(),
										this.getArrowSize());

				// The left side goes at xPos and the right side at xPos + width, both spanning the
				// full height from yPos.
				xlsGraphics2D.drawItem(xPos, yPos, thickness, height, img);

				xlsGraphics2D.drawItem(xPos + width, yPos, thickness, height, img);

			}
			else{
				// Every other combination renders the whole rectangle into a single
				// width-by-height image that starts white.
				img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				bufGraphics2D = (Graphics2D)img.getGraphics();

				bufGraphics2D.setPaint(Color.WHITE);
				bufGraphics2D.fillRect(0,0,width,height);

				// For square edges the background is filled first and the border drawn over it;
				// transparency needs no check here because the transparent square case was taken
				// above.
				if (this.getEdgeType() == 0) {
					bufGraphics2D.setPaint(this.getBackground());
					bufGraphics2D.fill(tmpSource);
					bufGraphics2D.setPaint(this.getForeground());
					BorderPainter.drawRectBorder((Graphics2D) bufGraphics2D,
												   tmpSource,
												   this.getLinetype(),
												   (int)dbThickness);
				}
				else {
					// For rounded edges a transparent item keeps the white image background;
					// otherwise the rounded area is filled with the background colour before the
					// rounded border is drawn.
					if(this.getTransparent())
					{
						bufGraphics2D.setPaint(Color.WHITE);
						bufGraphics2D.fillRect(0,0,width,height);
					}
					else{
						bufGraphics2D.setPaint(this.getBackground());
						BorderPainter.fillRoundedRect((Graphics2D) bufGraphics2D, tmpSource, (int) dbEdgeWidth);
					}
					bufGraphics2D.setPaint(this.getForeground());
					BorderPainter.drawRoundedBorder((Graphics2D) bufGraphics2D,
												   tmpSource,
												   this.getLinetype(),
												   (int) dbThickness,
												   (int) dbEdgeWidth);
				}


				// The finished image is handed over as an Image item at the item's unscaled
				// position and size.
				xlsGraphics2D.setItemtype("Image");
				xlsGraphics2D.setForeground(null);
				xlsGraphics2D.setFont(null);
				xlsGraphics2D.setAlignment(0);
				xlsGraphics2D.setVerticalAlignment(0);
				xlsGraphics2D.setFormatstr(null);
				xlsGraphics2D.setBorder(this.getBorderProps());

				xlsGraphics2D.drawItem(xPos,yPos,width,height,img);
			}
		}
		else if (g2D instanceof ReportGraphics) {
			// Scales position and size by zoom, then sets the colour, a fixed font at size 6 and
			// the border style, and draws an empty text box so only the background and border
			// appear; the background is set only for a non-transparent item.
			ReportGraphics tgG2D = (ReportGraphics)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.setColor(this.getForeground());
			tgG2D.setFontInfo("\uad74\ub9bc\uccb4",Font.PLAIN,6);
			tgG2D.setHorizontalAlign(0);
			tgG2D.setColorIndex(0);
			if (!this.getTransparent())
				tgG2D.setBackground(this.getBackground());
			tgG2D.applyBorderStyle(this.getLinetype(),this.getThickness());
			tgG2D.drawText(dx,dy,dw,dh,"");
		}
		else if (g2D instanceof RtfGraphics2D) {
			// reset() clears state left by an earlier item before line type, thickness, colours
			// and corner width are set; drawShape then draws a RECTANGLE with the item's value,
			// line spacing and margins.
			RtfGraphics2D tgG2D = (RtfGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.reset();
			tgG2D.setLineType(this.getLinetype());
			tgG2D.setThickness(this.getThickness());
			tgG2D.setForeground(this.getForeground());
			if (!this.getTransparent())
				tgG2D.setBackground(this.getBackground());
			tgG2D.setEdgeWidth(this.getEdgeWidth());
			tgG2D.drawShape(dx,dy,dw,dh,getValue(),"RECTANGLE",getLineSpace(),getLeftMargin(),getRightMargin(),getTopMargin(),getBottomMargin(),0);
		}

		else if(g2D instanceof SpreadsheetGraphics)
		{
			// Unlike the report and RTF branches, the background is always set here and
			// transparency goes separately to setPendingFlag; the cell is drawn with the line
			// type, thickness and table-item flag.
			SpreadsheetGraphics tgG2D = (SpreadsheetGraphics)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.setColor(this.getForeground());
			tgG2D.setFontInfo("\uad74\ub9bc\uccb4",Font.PLAIN,6);
			tgG2D.setColorIndex(0);
			tgG2D.setFontIndex(0);
			tgG2D.setBackground(this.getBackground());
			tgG2D.setPendingFlag(this.getTransparent());
			tgG2D.setCellSize(this.getLinetype(),this.getThickness());
			tgG2D.drawCharCellAlt(dx,dy,dw,dh,this.getLinetype(),this.getThickness(),this.getIstableitem());
		}
		else if(g2D instanceof PptxGraphics2D)
		{
			// PPTX also always receives the background, leaves transparency to setTransparent, and
			// draws the shape with empty text.
			PptxGraphics2D tgG2D = (PptxGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.setColor(this.getForeground());
			tgG2D.setFontInfo("\uad74\ub9bc\uccb4",Font.PLAIN,6);
			tgG2D.setHorizontalAlign(0);
			tgG2D.setVerticalAlign(0);
			tgG2D.setBackground(this.getBackground());
			tgG2D.setTransparent(this.getTransparent());
			tgG2D.setLineStyle(this.getLinetype(),this.getThickness());
			tgG2D.drawShape(dx,dy,dw,dh,"");
		}

		else if(g2D instanceof ImageExportGraphics2D)
		{
			// Image export draws a plain rectangle from the scaled bounds, with the background set
			// only for a non-transparent item.
			ImageExportGraphics2D tgG2D = (ImageExportGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.setColor(this.getForeground());
			if(!this.getTransparent()) tgG2D.setBackground(this.getBackground());
			tgG2D.drawRectangle(dx,dy,dw,dh,this.getLinetype(),this.getThickness());
		}	
	
		else {
			// Any other Graphics2D, including PdfGraphics2D, is painted directly in zoomed
			// coordinates.
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			int thickness = this.getThickness();
			Rectangle2D.Double area = null;

			area = new Rectangle2D.Double(dx,
											  dy,
											  dw,
											  dh);

			// In interactive viewing a linked rectangle registers its area under its id, shifted
			// by the handler's offsetX and offsetY.
			if (ubiviewer.interactive && this.getLinked()) {
				ubiviewer.handler.addLinkArea(this.getId(),
						   new Rectangle2D.Double(area.getX()
												  + ubiviewer.handler.offsetX,
												  area.getY()
												  + ubiviewer.handler.offsetY,
												  area.getWidth(),
												  area.getHeight()));
			}

			double dbEdgeWidth = zoom * this.getEdgeWidth();
			if (dbEdgeWidth < 1 && this.getEdgeWidth() != 0) {
				dbEdgeWidth = 1;
			}

			// PDF output keeps the unscaled line thickness
			double dbThickness = zoom * thickness;
			// Example: thickness 3 at zoom 2 gives 6 on other graphics but stays 3 on PDF; the
			// minimum-of-one clamp below applies to both.
			if (g2D instanceof PdfGraphics2D) {
				dbThickness = (double) thickness;
			}

			if (dbThickness < 1 && thickness != 0) {
				dbThickness = 1;
			}

			// Print type "Data" suppresses all painting, though a link area may already have been
			// registered above.
			if (!this.getPrintType().equals("Data")) {
				if (!this.getTransparent()) {
					g2D.setPaint(this.getBackground());

					// The fill shape follows the edge type: a plain fill for type 0 and a rounded
					// fill with the clamped corner width otherwise; the foreground border drawn
					// next uses the matching shape.
					if (this.getEdgeType() == 0) {
						g2D.fill(area);
					}
					else {
						BorderPainter.fillRoundedRect((Graphics2D) g2D, area, (int) dbEdgeWidth);
					}
				}
				g2D.setPaint(this.getForeground());

				if (this.getEdgeType() == 0) {
					BorderPainter.drawRectBorder((Graphics2D) g2D,
												   area,
												   this.getLinetype(),
												   (int) dbThickness);
				}
				else {
					BorderPainter.drawRoundedBorder((Graphics2D) g2D,
												   area,
												   this.getLinetype(),
												   (int) dbThickness,
												   (int) dbEdgeWidth);
				}
			}
		}
	}
}
