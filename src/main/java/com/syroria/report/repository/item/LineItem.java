/*
 * Draws a line report item into whichever output target the Graphics2D is, through a chain of
 * instanceof checks that each return. URF gets a rectangle element carrying the line's style and
 * arrows, and XLS gets the line pre-rendered into a small image sized from its thickness. The
 * ReportGraphics, RTF, image-export, spreadsheet and PowerPoint targets get their own line calls.
 * Any other Graphics2D, PDF included, registers a link area and draws through
 * BorderPainter.drawDecoratedLine, where a negated width marks the non-default diagonal. getBounds
 * gives a padded hit rectangle for horizontal and vertical lines.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;

import app.grid.ImageExportGraphics2D;
import app.xls.render.SpreadsheetGraphics;
import chart.RtfGraphics2D;
import hwp.render.ReportGraphics;

import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.xls.XLSGraphics2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class LineItem extends ReportItem {

	/**
	 * When getLinedir() equals this value, the line runs top-left to bottom-right; every other
	 * value takes the opposite-diagonal path in each branch.
	 */
	private final int DIR_TL_BR = 0;
	private final int DIR_BR_TL = 1;
	
	private final float[] style = {10.0f, 0.0f};
	private final BasicStroke stroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, style, 0.0f);

	/**
	 * Passes every argument unchanged to ReportItem.
	 */
	public LineItem(String type, String id, Point startPoint, Point endPoint,
			Color foreground, Hashtable expressions, boolean visible,
			Color background, boolean transparent, String value, Font font,
			int hAlign, int vAlign, boolean underlined, boolean strike,
			boolean wordWrap, int linetype, int thickness, int textDirection2,
			String columnName, String columnType,
			String itemtype, String format,int edgeType, boolean istableitem, String brivovikTitle, Hashtable linkArgs, String linkStyle,String textDirection, Hashtable borderProps, int autofont) {

		super(type, id, startPoint, endPoint, foreground, expressions, visible,
				background, transparent, value, font, hAlign, vAlign,
				underlined, strike, wordWrap, linetype, thickness, textDirection2,
				columnName, columnType, itemtype, format, edgeType, istableitem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps,autofont);
	}

	public final void drawAtDesign(ImageObserver observer, Graphics2D g2d,int moveX, int moveY, double factor) {
	}

	public final void drawAtPrint(Graphics2D g2d,int moveX, int moveY, double factor) {
		if(!checkDrawing(g2d))
			return;

        // URF receives unscaled coordinates, ignores factor and has no Data print-type check.
        if(g2d instanceof UrfGraphics2D) {
            UrfGraphics2D urfGraphics = (UrfGraphics2D)g2d;
            urfGraphics.addRectElement(getId(), getStartPoint().x + moveX, getStartPoint().y + moveY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getForeground(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getLinetype(), getThickness(), getLinedir(), getArrowStartType(), getArrowEndType(), getArrowSize(), getIstableitem());
            return;
        }

		if(g2d instanceof XLSGraphics2D) {
			XLSGraphics2D xlsgraphics = (XLSGraphics2D)g2d;
	
			// When the viewer's excelExportLineItem flag is off, XLS output gets nothing for this
			// line.
			if(!ubiviewer.excelExportLineItem)
				return;
			
			//Image
			int tmpX = getStartPoint().x + moveX;
			int tmpY = getStartPoint().y + moveY;
			int tmpWidth = getWidth();
			int tmpHeight = getHeight();
			int thick = getThickness();
			int imgWidth = 0;
			int imgHeight = 0;
	        	
	        // plain horizontal or vertical lines take the mapped thickness as image size
	        if(tmpHeight == 0) {
				imgWidth = tmpWidth;
				if(getArrowStartType() == 0 && getArrowEndType() == 0) {

					// Thickness is mapped 1 to 1, 2 to 4 and 3 or more to 6, while 0 or negative
					// values stay as they are; the image height is at least 1, so thickness 2
					// gives a height of 4.
					if(thick == 1) {
						thick = 1;
					} else if(thick == 2) {
						thick = 4;
					} else if(thick >= 3) {
						thick = 6;
					}
					imgHeight = Math.max(thick, 1);

				} else {
					// With an arrow at either end, the height is the larger of the unmapped
					// thickness and the arrow size, so that the arrowhead fits.
					imgHeight = Math.max(thick, getArrowSize());
				}
        	} else if(tmpWidth == 0) {
				if(getArrowStartType() == 0 && getArrowEndType() == 0) {

					if(thick == 1) {
						thick = 1;
					} else if(thick == 2) {
						thick = 4;
					} else if(thick >= 3) {
						thick = 6;
					}
					// This is the vertical counterpart: the mapped thickness becomes the image
					// width and the line length becomes its height.
					imgWidth = Math.max(thick, 1);

				} else {
					imgWidth = Math.max(thick, getArrowSize());
				}
				imgHeight = tmpHeight;
        	} else {
        	    // A diagonal line fills an image the size of the whole item box.
        	    imgWidth = tmpWidth;
				imgHeight = tmpHeight;
			}
			
			//Create Image
        	BufferedImage backImg = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
        	Graphics2D imgGraphics2D = (Graphics2D)backImg.getGraphics();
        	
        	//white background 
        	imgGraphics2D.setPaint(Color.WHITE);
			// The image has no alpha channel, so the area around the line stays white instead of
			// transparent.
			imgGraphics2D.fillRect(0,0, imgWidth, imgHeight);
			//foreground 
			imgGraphics2D.setPaint(getForeground());
			
			//Line type
			if(tmpHeight == 0) {
				if(getArrowStartType() == 0 && getArrowEndType() == 0) {
				    if(thick == 1) {
						thick = 1;
					} else if(thick == 2) {
						thick = 4;
					} else if(thick >= 3) {
						thick = 6;
					}
				}
				// The line runs along the image's top edge and is passed twice thick as its width.
				BorderPainter.drawDecoratedLine(imgGraphics2D, 0, 0, imgWidth, 0, thick*2 , getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
			} else if(tmpWidth == 0) {
				if(getArrowStartType() == 0 && getArrowEndType() == 0) {
				    if(thick == 1) {
						thick = 1;
					} else if(thick == 2) {
						thick = 4;
					} else if(thick >= 3) {
						thick = 6;
					}
				}
				BorderPainter.drawDecoratedLine(imgGraphics2D, 0, 0, 0, imgHeight, thick*2 , getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
			} else if(  getLinedir() == DIR_TL_BR) {
				BorderPainter.drawDecoratedLine(imgGraphics2D, 0, 0, imgWidth, imgHeight, thick*2 , getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
			} else {
				// The endpoints match the call above; only the width's sign differs, and that sign
				// is what tells drawDecoratedLine which diagonal to draw.
				BorderPainter.drawDecoratedLine(imgGraphics2D, 0, 0, imgWidth, imgHeight, 0-thick*2 , getLinetype(), getArrowStartType(), getArrowEndType(), getArrowSize());
			}

			// The image graphics are released before the finished image is handed to drawItem.
			imgGraphics2D.dispose();

            xlsgraphics.setForeground(null);
            xlsgraphics.setFont(null);
            xlsgraphics.setAlignment(0);
            xlsgraphics.setVerticalAlignment(0);

			// The item type is Line only for an axis-aligned line with no arrows; diagonals and
			// arrowed lines go out as Image.
			if(tmpHeight == 0 || tmpWidth == 0) {
				if(getArrowStartType() == 0 && getArrowEndType() == 0)
            		xlsgraphics.setItemtype("Line");
				else 
					xlsgraphics.setItemtype("Image");
        	} else {
				xlsgraphics.setItemtype("Image");
			}

            xlsgraphics.setFormatstr(null);
			xlsgraphics.setBorder(getBorderProps());
            // The size passed is the image's size, so a horizontal line's cell height is its
            // mapped thickness, not the item height.
            xlsgraphics.drawItem(tmpX, tmpY, imgWidth, imgHeight, backImg);
            return;
    	}

	
		if(g2d instanceof ReportGraphics) {
			ReportGraphics reportGraphics = (ReportGraphics)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			int thick = getThickness();

			reportGraphics.setColor(getForeground());

			// orient is true for any direction other than DIR_TL_BR, and it is passed with line
			// type and raw thickness to drawBoolean.
			boolean orient = false;
			if(getLinedir() != DIR_TL_BR) {
				orient = true;
			}
			reportGraphics.drawBoolean(	tmpX, tmpY, tmpWidth, tmpHeight, orient, getLinetype(), thick );
			return;
		}

		
		if(g2d instanceof RtfGraphics2D) {
			RtfGraphics2D rtfGraphics2D = (RtfGraphics2D)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			int thick = getThickness();
			rtfGraphics2D.setColor(getForeground());
			// RTF takes the direction as 1 for any non-DIR_TL_BR value and 0 otherwise.
			rtfGraphics2D.setLineDir(getLinedir() != DIR_TL_BR ? 1 : 0);
			rtfGraphics2D.setLineType(getLinetype());
			rtfGraphics2D.setThickness(getThickness());
			rtfGraphics2D.setForeground(getForeground());
			
			// The background is sent only when the item is not transparent.
			if(!getTransparent())
				rtfGraphics2D.setBackground(getBackground());
			
			if(!getTransparent())
				rtfGraphics2D.setBackground(getBackground());
			rtfGraphics2D.setEdgeWidth(getEdgeWidth());
			// The line is emitted as a styled text cell tagged LINE, carrying the item's value,
			// line spacing and four margins.
			rtfGraphics2D.drawStyledTextCell(tmpX, tmpY, tmpWidth, tmpHeight, getValue(), "LINE", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), 0);
			
			return;
		}
		
		if(g2d instanceof ImageExportGraphics2D) {
            ImageExportGraphics2D imageExportGraphics2D = (ImageExportGraphics2D)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			int thick = getThickness();

			imageExportGraphics2D.setColor(getForeground());

			boolean orient = false;
			if(getLinedir() != DIR_TL_BR) {
				orient = true;
			}
			imageExportGraphics2D.drawBoolean(	tmpX, tmpY, tmpWidth, tmpHeight, orient, getLinetype(), thick );
			return;
		}
		
		if(g2d instanceof SpreadsheetGraphics) {
			SpreadsheetGraphics excelGrahpics = (SpreadsheetGraphics)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			int thick = getThickness();

			excelGrahpics.setColor(getForeground());

			boolean orient = false;
			if(getLinedir() != DIR_TL_BR) {
				orient = true;
			}

			// Same orientation rule as ReportGraphics, but the spreadsheet call also receives
			// whether the item sits in a table.
			excelGrahpics.drawBoolCell(	tmpX, tmpY, tmpWidth, tmpHeight, orient, getLinetype(), thick, getIstableitem());
			return;
		}
		
		if(g2d instanceof PptxGraphics2D) {
			PptxGraphics2D powerPointGraphics = (PptxGraphics2D)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			int thick = getThickness();

			powerPointGraphics.setColor(getForeground());

			boolean orient = false;
			if(getLinedir() != DIR_TL_BR) {
				orient = true;
			}
			// PowerPoint also gets the start and end arrow types, but not the arrow size.
			powerPointGraphics.drawArrowLine(tmpX, tmpY, tmpWidth, tmpHeight, orient, getLinetype(), thick, getArrowStartType(), getArrowEndType());
			return;
		}

		
		// The default path covers PDF and every Graphics2D not matched above.
		double tmpX = (getStartPoint().x + moveX)*factor;
		double tmpY = (getStartPoint().y + moveY)*factor;
		double tmpWidth = getWidth()*factor;
		double tmpHeight = getHeight()*factor;

		g2d.setPaint(getForeground());

		double thickWidth;
		
		int thick = getThickness();
		// The link area is registered before the Data check, so a linked line stays clickable even
		// when it is not drawn.
		if(ubiviewer.interactive && getLinked()) {
			ubiviewer.handler.addLinkArea(getId(), new Rectangle2D.Double(tmpX + ubiviewer.handler.offsetX ,tmpY + ubiviewer.handler.offsetY, tmpWidth, tmpHeight));
		}
				
		// The width scales with factor; for example, thickness 3 at factor 1.5 gives 4.5, which
		// the (int) casts below truncate to 4.
		thickWidth = (factor * thick);

		// pdf output keeps the unscaled thickness
		if((g2d instanceof PdfGraphics2D)) {
			// PDF output uses the raw thickness whatever the factor.
			thickWidth = thick;
		}

		double drawWidth = thickWidth;
		
		// A nonzero thickness never falls below 1; for example, thickness 2 at factor 0.25 gives
		// 0.5, which is raised to 1, while thickness 0 stays 0.
		if(drawWidth < 1.0 && thick != 0) {
			drawWidth = 1.0;
		}
		
		if(getPrintType().equals("Data"))
			return;


		// Horizontal and vertical lines run from the start point to start plus size with a
		// positive width; the arrow size is scaled by factor and truncated.
		if(tmpHeight == 0f) {
			BorderPainter.drawDecoratedLine(g2d, tmpX, tmpY, tmpX + tmpWidth, tmpY + tmpHeight, (int)drawWidth, getLinetype(), getArrowStartType(), getArrowEndType(), (int)(getArrowSize()*factor));
		} else {	
			if(tmpWidth == 0f) {
				BorderPainter.drawDecoratedLine(g2d, tmpX, tmpY, tmpX + tmpWidth, tmpY + tmpHeight, (int)drawWidth, getLinetype(), getArrowStartType(), getArrowEndType(), (int)(getArrowSize()*factor));
			} else {
				if(  getLinedir() == DIR_TL_BR) {
					BorderPainter.drawDecoratedLine(g2d, tmpX, tmpY, tmpX + tmpWidth, tmpY + tmpHeight, (int)drawWidth, getLinetype(), getArrowStartType(), getArrowEndType(), (int)(getArrowSize()*factor));
				} else {
					// A negated width selects the opposite diagonal; the endpoints are unchanged.
					BorderPainter.drawDecoratedLine(g2d, tmpX, tmpY, tmpX + tmpWidth, tmpY + tmpHeight, -(int)drawWidth, getLinetype(), getArrowStartType(), getArrowEndType(), (int)(getArrowSize()*factor));
        		}
		    }
		}
	}
	
	 /**
	  * For a horizontal or vertical line, the rectangle is padded by 2 on each side, and the
	  * thickness is added to the zero dimension. For example, start (10,20), width 50, thickness 2
	  * and moveY 5 give (8,23,54,6). Only y is moved. When both width and height are nonzero, rect
	  * stays null and null is what is passed to setRect.
	  */
	 public final Rectangle2D.Double getBounds(int moveY) {
		
		Rectangle2D.Double rect = null;
		if(getHeight() == 0) {
			rect = new Rectangle2D.Double(	(getStartPoint().x -2),
											(getStartPoint().y + moveY -2),
											(getWidth() + 4),
											(getHeight() + 4 + getThickness()));
			
		} else if(getWidth() == 0) {
			rect = new Rectangle2D.Double(	(getStartPoint().x -2),
											(getStartPoint().y + moveY -2),
											(getWidth() + 4 + getThickness()),
											(getHeight() + 4));
		}
		
		setRect(rect);

		return getRect();
	}
	 
}
