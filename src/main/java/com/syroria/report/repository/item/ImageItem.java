/*
 * Draws an image report item into whichever output target the Graphics2D turns out to be, choosing
 * the path with a chain of instanceof checks that each return. Most target branches follow the
 * same pattern. They scale the item's moved start point and size by factor and reset the target's
 * color, font and alignment state. They then call resizeImage, shift the image inside the cell by
 * its alignment and hand img, imgwidth and imgheight to the target. The URF target receives a
 * picture element instead. Any other Graphics2D, PDF included, registers a link area, draws the
 * image cropped to the cell and then paints the cell borders.
 */
package com.syroria.report.repository.item;

import hwp.render.ReportGraphics;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.ImageUtil;
import app.border.ViewerImageObserver;

import app.grid.ImageExportGraphics2D;
import app.xls.render.SpreadsheetGraphics;
import chart.RtfGraphics2D;

import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class ImageItem extends ReportItem{

	/**
	 * Passes every argument unchanged to ReportItem and keeps no state of its own.
	 */
	public ImageItem(String type, String id, Point startPoint, Point endPoint,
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
	
	public final void remakeImage() {
	}
	
	/**
	 * file name part of the value after the last backslash
	 */
	public final String getImgName() {
		// Returns the text after the last backslash, or the whole value when it holds none,
		// because lastIndexOf then gives -1 and the start becomes 0; for example C:\img\logo.png
		// gives logo.png, while forward slashes are not split.
		return getValue().substring(getValue().lastIndexOf("\\")+1,getValue().length());
	}
	
	/**
	 * get Image url to use
	 */
	public final String getImageUrl() {
		String uri = "";
		String imgName = getImgName();
        
		// The three parts are joined with no separator inserted, so imageDir must already end with
		// one for the name to land inside it.
		uri = ubiviewer.fileURL+ubiviewer.imageDir+imgName;
        
		return uri;
	}
	/**
	 * Image resize from the image url by the given factor.
	 * @param factor
	 */
	public final void resizeImage(double factor) {
		
		// Uses the URL built from the value's file name, not the raw value, and passes it to the
		// inherited two-argument resizeImage together with the given factor.
		resizeImage(getImageUrl(), factor);
	}
	
	/**
	 * Image resize from the item value.
	 */
	public final void resizeImage() {
		// Unlike resizeImage(double), this passes the unmodified value to resizeImage2 and applies
		// no factor.
		resizeImage2(getValue());
	}

	public final void drawAtDesign(ImageObserver observer, Graphics2D g2d,int moveX, int moveY, double factor) {
	}
	
	 public final void drawAtPrint(Graphics2D g2d,int moveX, int moveY, double factor) {
		// When checkDrawing rejects the target, nothing at all happens, not even link-area
		// registration.
		if(!checkDrawing(g2d))
			return;

		// Plain text output receives nothing for an image item.
		if(g2d instanceof TextGraphics2D) {
			return;
		}

		if(g2d instanceof com.syroria.xls.XLSGraphics2D) {
			XLSGraphics2D xlsgraphics = (XLSGraphics2D)g2d;
		
			// Position is moved first and then scaled; for example start (10,20), moveX 5, moveY 0
			// and factor 1.5 give x 22.5 and y 30.
			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;

            // Text-related settings are cleared and the item type is set to Image before drawItem,
            // so drawItem applies no color, font, alignment or format to this cell.
            xlsgraphics.setForeground(null);
            xlsgraphics.setFont(null);
            xlsgraphics.setAlignment(0);
            xlsgraphics.setVerticalAlignment(0);
            xlsgraphics.setItemtype("Image");
            xlsgraphics.setFormatstr(null);

			// Only this branch converts the border Hashtable through BorderPropsConverter; the
			// other targets receive getBorderProps() directly.
			xlsgraphics.setBorder(BorderPropsConverter.convert(getBorderProps()));

			// img is read by drawItem only after this call; no alignment offset is computed for
			// this target.
			resizeImage(factor);

            xlsgraphics.drawItem(tmpX, tmpY, tmpWidth, tmpHeight, img);
            return;
		}

		if(g2d instanceof ReportGraphics) {
			ReportGraphics reportGraphics = (ReportGraphics)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;

			// Styling is reset and borders are applied, then an empty text cell of full size is
			// drawn, before the image is placed on top of it.
			reportGraphics.setColor(null);
			reportGraphics.setFontInfo("", -1, -1);
			reportGraphics.setHorizontalAlign(0);
			reportGraphics.setColorIndex(0);
			reportGraphics.applyBorders(getBorderProps());
			reportGraphics.drawText(tmpX, tmpY, tmpWidth, tmpHeight, "");

            resizeImage(factor);

            // offset of the image inside the cell by its alignment
            int posX = 0, posY=0;
    	    // The offset applies only when the image is narrower than the cell and hAlign is
    	    // nonzero: 1 adds half the spare width and 2 adds all of it. With a cell of 100 and an
    	    // image of 61, value 1 gives 19.5, which the int compound assignment truncates to 19.
    	    if(imgwidth < tmpWidth && getHAlign() != 0) { 
	       	    if(getHAlign() ==  1) {
	    	        posX += (tmpWidth - imgwidth) / 2;
		        } else if(getHAlign() ==  2) {
		    	    posX += (tmpWidth - imgwidth);
	    	    }
		    }
		    // The same rule applies vertically, using vAlign against the spare height.
		    if(imgheight < tmpHeight && getVAlign() != 0) { 
		        if(getVAlign() ==  1) {
			        posY += (tmpHeight - imgheight) / 2;
		    	} else if(getVAlign() ==  2) {
		    		posY += (tmpHeight - imgheight);
		    	}
		    }

    		// The image is drawn at its own size from the aligned corner, not stretched to the
    		// cell.
    		reportGraphics.drawImageCell(tmpX+posX,tmpY+posY, imgwidth, imgheight, img, 0);
            
			return;
		}

		
		if(g2d instanceof RtfGraphics2D) {
			RtfGraphics2D rtfGraphics2D = (RtfGraphics2D)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			
			// Unlike the ReportGraphics branch, no borders are applied and no empty text cell is
			// drawn here.
			rtfGraphics2D.setColor(null);
			rtfGraphics2D.setFontInfo("", -1, -1);
			rtfGraphics2D.setHorizontalAlign(0);
			rtfGraphics2D.setColorIndex(0);
            resizeImage(factor);

            int posX = 0, posY=0;
    	    if(imgwidth < tmpWidth && getHAlign() != 0) { 
	       	    if(getHAlign() ==  1) {
	    	        posX += (tmpWidth - imgwidth) / 2;
		        } else if(getHAlign() ==  2) {
		    	    posX += (tmpWidth - imgwidth);
	    	    }
		    }
		    if(imgheight < tmpHeight && getVAlign() != 0) { 
		        if(getVAlign() ==  1) {
			        posY += (tmpHeight - imgheight) / 2;
		    	} else if(getVAlign() ==  2) {
		    		posY += (tmpHeight - imgheight);
		    	}
		    }
    		rtfGraphics2D.drawImageCell(tmpX+posX,tmpY+posY, imgwidth, imgheight, img);  
			return;
		}
		
		if(g2d instanceof SpreadsheetGraphics) {
			SpreadsheetGraphics excelGrahpics = (SpreadsheetGraphics)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;

			// This target also resets the font index and takes the item's background, with the
			// transparent flag passed to setPendingFlag.
			excelGrahpics.setColor(null);
			excelGrahpics.setFontInfo("", -1, -1);
			excelGrahpics.setColorIndex(0);
			excelGrahpics.setFontIndex(0);
			excelGrahpics.loadBorders(getBorderProps());
			excelGrahpics.setBackground(getBackground());
			excelGrahpics.setPendingFlag(getTransparent());
			
            resizeImage(factor);

            int posX = 0, posY=0;
    	    if(imgwidth < tmpWidth && getHAlign() != 0) { 
	       	    if(getHAlign() ==  1) {
	    	        posX += (tmpWidth - imgwidth) / 2;
		        } else if(getHAlign() ==  2) {
		    	    posX += (tmpWidth - imgwidth);
	    	    }
		    }
		    if(imgheight < tmpHeight && getVAlign() != 0) { 
		        if(getVAlign() ==  1) {
			        posY += (tmpHeight - imgheight) / 2;
		    	} else if(getVAlign() ==  2) {
		    		posY += (tmpHeight - imgheight);
		    	}
		    }

    		// Only this target's drawImageCell also receives whether the item sits in a table.
    		excelGrahpics.drawImageCell(tmpX+posX,tmpY+posY, imgwidth, imgheight, img, 0, getIstableitem());
			return;
		}
		
		if(g2d instanceof PptxGraphics2D) {
			PptxGraphics2D powerPointGraphics = (PptxGraphics2D)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			
			// Background and transparency are set alongside the borders, and an empty full-size
			// text cell is drawn before the image.
			powerPointGraphics.setColor(null);
			powerPointGraphics.setFontInfo("", -1, -1);
			powerPointGraphics.setHorizontalAlign(0);
			powerPointGraphics.setColorIndex(0);
			powerPointGraphics.applyBorders(getBorderProps());
			powerPointGraphics.setBackground(getBackground());
			powerPointGraphics.setTransparent(getTransparent());
			powerPointGraphics.drawText(tmpX, tmpY, tmpWidth, tmpHeight, "");

            resizeImage(factor);

            int posX = 0, posY=0;
    	    if(imgwidth < tmpWidth && getHAlign() != 0) { 
	       	    if(getHAlign() ==  1) {
	    	        posX += (tmpWidth - imgwidth) / 2;
		        } else if(getHAlign() ==  2) {
		    	    posX += (tmpWidth - imgwidth);
	    	    }
		    }

		    if(imgheight < tmpHeight && getVAlign() != 0) { 
		        if(getVAlign() ==  1) {
			        posY += (tmpHeight - imgheight) / 2;
		    	} else if(getVAlign() ==  2) {
		    		posY += (tmpHeight - imgheight);
		    	}
		    }

    		powerPointGraphics.drawImageCell(tmpX+posX,tmpY+posY, imgwidth, imgheight, img, 0);  

			return;
		}

        if(g2d instanceof ImageExportGraphics2D) {
            ImageExportGraphics2D imageExportGraphics2D = (ImageExportGraphics2D)g2d;

			double tmpX = (getStartPoint().x + moveX)*factor;
			double tmpY = (getStartPoint().y + moveY)*factor;
			double tmpWidth = getWidth()*factor;
			double tmpHeight = getHeight()*factor;
			
			imageExportGraphics2D.setColor(null);
			imageExportGraphics2D.setFontInfo("", -1, -1);
			imageExportGraphics2D.setHorizontalAlign(0);
			imageExportGraphics2D.setColorIndex(0);
			// Borders are applied, but no empty text cell is drawn before the image.
			imageExportGraphics2D.applyBorders(getBorderProps());
            resizeImage(factor);

            int posX = 0, posY=0;
    	    if(imgwidth < tmpWidth && getHAlign() != 0) { 
	       	    if(getHAlign() ==  1) {
	    	        posX += (tmpWidth - imgwidth) / 2;
		        } else if(getHAlign() ==  2) {
		    	    posX += (tmpWidth - imgwidth);
	    	    }
		    }
		    if(imgheight < tmpHeight && getVAlign() != 0) { 
		        if(getVAlign() ==  1) {
			        posY += (tmpHeight - imgheight) / 2;
		    	} else if(getVAlign() ==  2) {
		    		posY += (tmpHeight - imgheight);
		    	}
		    }

    		imageExportGraphics2D.drawImageCell(tmpX+posX,tmpY+posY, imgwidth, imgheight, img);  
			return;
		}

        if(g2d instanceof UrfGraphics2D) {
            // When the print type is Data, no element is added, but the method still returns, so
            // nothing falls through to the default drawing.
            if(!getPrintType().equals("Data")) {
                UrfGraphics2D urfGraphics = (UrfGraphics2D)g2d;
                // On the STYLE_THIRD page index, the element references the full image URL and
                // passes a null image without calling resizeImage, using whatever imgwidth and
                // imgheight currently hold.
                if(urfGraphics.getPageIndex() == UrfGraphics2D.STYLE_THIRD) {
                    urfGraphics.addPictureElement(getId(), getStartPoint().x + moveX, getStartPoint().y + moveY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getImageUrl(), getHAlign(), getVAlign(),null,imgwidth,imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem());
                }
                else {
                    // the image itself is embedded, referenced by its file name
                    resizeImage(3);
                    
                    urfGraphics.addPictureElement(getId(), getStartPoint().x + moveX, getStartPoint().y + moveY, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), getImgName(), getHAlign(), getVAlign(), img, imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem());
                }
            }
            return;
        }

		// The default path covers PDF and every Graphics2D not matched above.
		double tmpX = (getStartPoint().x + moveX)*factor;
		double tmpY = (getStartPoint().y + moveY)*factor;
		double tmpWidth = getWidth()*factor;
		double tmpHeight = getHeight()*factor;
		int thick = getThickness();

		// area is captured before the alignment below moves tmpX and tmpY, so the borders drawn at
		// the end follow the cell, not the image.
		Rectangle2D.Double area = new Rectangle2D.Double(tmpX, tmpY, tmpWidth, tmpHeight);
		
		// The clickable area is registered before the Data check, so linked items stay clickable
		// in an interactive viewer even when nothing is drawn.
		if(ubiviewer.interactive && getLinked()) {
			ubiviewer.handler.addLinkArea(getId(), new Rectangle2D.Double(tmpX + ubiviewer.handler.offsetX ,tmpY + ubiviewer.handler.offsetY, tmpWidth, tmpHeight));
		}

		if(getPrintType().equals("Data"))
			return;

		if(g2d instanceof PdfGraphics2D)	{
			PdfGraphics2D pdfGraphics = (PdfGraphics2D)g2d;
			// For PDF, the resize uses the graphics' getImageDS value instead of factor.
			resizeImage(pdfGraphics.getImageDS());
		}
		else
			resizeImage(factor);

		// With no image, only the cell borders are drawn.
		if(img != null){
			
			if(g2d instanceof PdfGraphics2D)	{
				PdfGraphics2D pdfGraphics = (PdfGraphics2D)g2d;
				// The PDF dimensions are divided back by the same value used for the resize; for
				// example, a value of 2 turns a 200x100 image into 100x50 for layout.
				imgwidth = (int)((double)imgwidth/pdfGraphics.getImageDS());  
				imgheight = (int)((double)imgheight/pdfGraphics.getImageDS());
			}

			// This path keeps fractional offsets (/2.0 on a double) instead of truncating them to
			// int as the other targets do.
			if(imgwidth < tmpWidth && getHAlign() != 0) { 
   				if(getHAlign() ==  1) {
					tmpX += (tmpWidth - imgwidth) /2.0;
   				} else if(getHAlign() ==  2) {
					tmpX += (tmpWidth - imgwidth);
   				}
			}

   			if(imgheight < tmpHeight && getVAlign() != 0) { 
   				if(getVAlign() ==  1) {
					tmpY += (tmpHeight - imgheight) / 2.0;
   				} else if(getVAlign() ==  2) {
					tmpY += (tmpHeight - imgheight);
   				}
			}

			// posX and posY become the visible size, the smaller of the image and the cell in each
			// axis; for example, a cell of 100x50 and an image of 80x70 give 80x50.
			double posX = tmpWidth, posY = tmpHeight;

			if(imgwidth < tmpWidth) {
            	posX = imgwidth; 
	        }
        	if(imgheight < tmpHeight) {
            	posY = imgheight;
        	}
			// the image is cropped to the smaller of its own and the item's size
			if(!getGifani()) {
				// PDF draws the whole image at its own size from the aligned corner, without
				// cropping.
				if(g2d instanceof PdfGraphics2D)	
					g2d.drawImage(img, (int)tmpX,(int)tmpY,null);
				else{
					// The cropped copy is drawn into a new ARGB buffer of the visible size, and
					// the BufferedImage constructor throws if either dimension truncates to 0.
					BufferedImage croppedImg = new BufferedImage((int)posX,(int)posY,BufferedImage.TYPE_INT_ARGB);
					croppedImg.getGraphics().drawImage(ImageUtil.cropImage(img, (int)posX,(int)posY),0,0,null);
					g2d.drawImage(croppedImg,(int)tmpX,(int)tmpY,null);
				}
			}
			else {
				// animated gif: drawn with an observer that repaints the area in the viewer
                ViewerImageObserver imageObserver = new ViewerImageObserver(ubiviewer, (int)tmpX, (int)tmpY, (int)tmpWidth, (int)tmpHeight); 
	            // The cell is filled white first, then the image is stretched into the cell inset
	            // by one pixel, instead of being cropped as on the non-animated path.
	            g2d.setColor(Color.white);
	            g2d.fillRect((int)tmpX, (int)tmpY, (int)tmpWidth, (int)tmpHeight);
    	        g2d.drawImage(img, (int)tmpX+1, (int)tmpY+1, (int)tmpWidth-1, (int)tmpHeight-1, imageObserver);
			}			
		}
		// Borders are painted last, over the image, using the unaligned area and the same factor.
		BorderPainter.drawCellBorders(g2d, area, getBorderProps(), factor, true);
	}
}
