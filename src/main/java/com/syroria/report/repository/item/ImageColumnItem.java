/*
 * Renders a report item whose value names an image file, sending it to whichever output backend
 * the Graphics2D given to drawAtPrint turns out to be. Most backend branches scale the item's
 * start point and size by ds, call resizeImage, then offset the image inside the cell by the
 * alignment codes (0 keeps the left or top edge, 1 centres, 2 pushes to the far edge). The URF
 * branch instead registers elements with unscaled coordinates. The fallback branch paints pixels
 * itself and adds link areas and cell borders. Design-time drawing does nothing, and the XML
 * output adds only the originalsize flag to what the superclass writes.
 */
package com.syroria.report.repository.item;

import hwp.render.ReportGraphics;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.FileUtil;
import app.border.ImageUtil;
import app.border.XmlAttributes;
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
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import org.jdom.Element;

/**
 * Image-bearing report item whose value holds a path to the picture, drawn differently for each
 * export graphics type.
 */
public class ImageColumnItem extends ReportItem {

	//constructor
	public ImageColumnItem(String type, String id, Point startPoint,
		Point endPoint, Color foreground, Hashtable expressions,
		boolean visible, Color background, boolean transparent,
		String value, Font font, int hAlign, int vAlign, boolean underlined,
		boolean strike, boolean wordWrap, int linetype, int thickness, int textDirection2,
		String columnName, String columnType, String itemtype,
		String format, int edgeType, boolean istableitem,
		String brivovikTitle, Hashtable linkArgs, String linkStyle, String textDirection,
		Hashtable borderProps, boolean originalSize, int autofont){
		// Every shared layout, style, link and border setting goes to ReportItem unchanged; only
		// originalSize is kept separately, because the superclass constructor takes no such
		// argument.
		super(type, id, startPoint, endPoint, foreground, expressions,
			  visible, background, transparent, value, font, hAlign,
			  vAlign, underlined, strike, wordWrap, linetype, thickness, textDirection2,
			  columnName, columnType, itemtype,
			  format, edgeType, istableitem, brivovikTitle, linkArgs, linkStyle,
			  textDirection, borderProps, autofont);
		// Stored so that getItemXml can write it back and the URF branch can pass it on to
		// addPictureElement.
		setOriginalSize(originalSize);
	}

	/**
	 * Deliberately a no-op for this item type.
	 */
	public final void remakeImage(){
		//skip
	}

	//load image
	public final void resizeImage(double ds){
	  // The trimmed value is the image path handed to the two-argument resizeImage, so surrounding
	  // spaces in the stored value never reach the file lookup.
	  String pathname = getValue().trim();
	  resizeImage(pathname, ds);
	}

	/**
	 * Nothing is drawn for this item in design mode.
	 */
	public final void drawAtDesign(ImageObserver imgobs, Graphics2D g, int Xoffset,
							 int Yoffset, double ds) {
		// do nothing
	}

	public final void drawAtPrint(Graphics2D g, int Xoffset, int Yoffset, double ds) {
		// Returns at once when checkDrawing rejects this graphics context, so no branch below
		// runs.
		if(!checkDrawing(g)) return;

		// Plain-text export has no way to hold an image, so the item is dropped there.
		if(g instanceof  TextGraphics2D){
			return;
		}else if(g instanceof XLSGraphics2D){
		  XLSGraphics2D g2 = (XLSGraphics2D)g;
		  double x_pos = (this.getStartPoint().x + Xoffset) * ds;
		  double y_pos = (this.getStartPoint().y + Yoffset) * ds;
		  double width = this.getWidth() * ds;
		  double height = this.getHeight() * ds;
		  // Text-related settings are cleared before the item is marked as "Image", so that values
		  // left over from an earlier text item are not applied to this one.
		  g2.setForeground(null);
		  g2.setFont(null);
		  g2.setAlignment(0);
		  g2.setVerticalAlignment(0);
		  g2.setItemtype("Image");
		  g2.setFormatstr(null);
		  g2.setBorder(BorderPropsConverter.convert(this.getBorderProps()));
		  resizeImage(ds);
		  // Unlike the other backends, the image is passed with the full scaled cell size and no
		  // alignment offset.
		  g2.drawItem(x_pos, y_pos, width, height, this.img);
		}else if (g instanceof ReportGraphics){
			ReportGraphics g2 = (ReportGraphics) g;
			double x_pos = (this.getStartPoint().x+Xoffset)*ds;
			double y_pos = (this.getStartPoint().y+Yoffset)*ds;
			double width = this.getWidth()*ds;
			double height = this.getHeight()*ds;
			//foreground
			g2.setColor(null);

			// An empty font name with -1 size and style values resets the font state before the
			// empty cell is written.
			g2.setFontInfo("",
						   -1,-1);
			g2.setHorizontalAlign(0);
			g2.setColorIndex(0);
			//borders
			g2.applyBorders(this.getBorderProps());
			// An empty text call at the full scaled rectangle emits the cell itself, carrying the
			// borders applied just before, before the image is placed inside it.
			g2.drawText(x_pos, y_pos,width, height,"");
			//image-drawing
			resizeImage(ds);
			// Offsets stay 0 unless the image is smaller than the cell. For example, with width
			// 100 and imgwidth 60, hAlign 1 gives (100-60)/2.0 = 20 and hAlign 2 gives 40; with
			// imgwidth 61, centring gives 19.5, which the int cast truncates to 19.
			int i_pos = 0,j_pos =0 ;
			if(imgwidth < width){
				if(this.getHAlign()!=0){
					if(this.getHAlign()==1)
						i_pos = (int)(i_pos +(width-imgwidth)/2.0);
					else if(this.getHAlign()==2)
						i_pos = (int)(i_pos + (width-imgwidth));
				}
			}
			// Vertical placement follows the same rule, using vAlign and the cell and image
			// heights.
			if(imgheight < height){
				if(this.getVAlign()!=0){
					if(this.getVAlign()==1)
						j_pos = (int)(j_pos + (height-imgheight)/2.0);
					else if(this.getVAlign()==2)
						j_pos = (int)(j_pos+(height-imgheight));
				}
			}
			// The alignment offsets are added to the scaled cell origin, while the image keeps the
			// size that resizeImage produced.
			g2.drawImageCell(x_pos+i_pos, y_pos+j_pos, imgwidth, imgheight,  this.img, 0);
		}else if (g instanceof RtfGraphics2D){
			// Same flow as the ReportGraphics branch, except that no empty text cell is drawn
			// before the image.
			RtfGraphics2D g2 = (RtfGraphics2D) g;
			double x_pos = (this.getStartPoint().x+Xoffset)*ds;
			double y_pos = (this.getStartPoint().y+Yoffset)*ds;
			double width = this.getWidth()*ds;
			double height = this.getHeight()*ds;
			//foreground
			g2.setColor(null);
			g2.setFontInfo("",-1,-1);
			g2.setHorizontalAlign(0);
			g2.setColorIndex(0);
			//borders
			g2.applyBorders(this.getBorderProps());
			//image-drawing
			resizeImage(ds);
			int i_pos = 0,j_pos =0 ;
			if(imgwidth < width){
				if(this.getHAlign()!=0){
					if(this.getHAlign()==1)
						i_pos = (int)(i_pos +(width-imgwidth)/2.0);
					else if(this.getHAlign()==2)
						i_pos = (int)(i_pos + (width-imgwidth));
				}
			}
			if(imgheight < height){
				if(this.getVAlign()!=0){
					if(this.getVAlign()==1)
						j_pos = (int)(j_pos + (height-imgheight)/2.0);
					else if(this.getVAlign()==2)
						j_pos = (int)(j_pos+(height-imgheight));
				}
			}
			g2.drawImageCell(x_pos + i_pos, y_pos + j_pos, imgwidth, imgheight, this.img);
		}else if (g instanceof  SpreadsheetGraphics){
			SpreadsheetGraphics g2 = (SpreadsheetGraphics) g;
			double x_pos = (this.getStartPoint().x + Xoffset) * ds;
			double y_pos = (this.getStartPoint().y + Yoffset) * ds;
			double width = this.getWidth() * ds;
			double height = this.getHeight() * ds;
			//foreground
			g2.setColor(null);
			g2.setFontInfo("",
						   -1,-1);

			g2.setColorIndex(0);
			g2.setFontIndex(0);
			//borders
			g2.loadBorders(this.getBorderProps());
			// The spreadsheet backend also receives the background colour, and the item's
			// transparency is passed as the pending flag.
			g2.setBackground(this.getBackground());
			g2.setPendingFlag(this.getTransparent());

			//image-drawing
			resizeImage(ds);
			int i_pos = 0,j_pos =0 ;
			if(imgwidth < width){
				if(this.getHAlign()!=0){
					if(this.getHAlign()==1)
						i_pos = (int)(i_pos +(width-imgwidth)/2.0);
					else if(this.getHAlign()==2)
						i_pos = (int)(i_pos + (width-imgwidth));
				}
			}
			if(imgheight < height){
				if(this.getVAlign()!=0){
					if(this.getVAlign()==1)
						j_pos = (int)(j_pos + (height-imgheight)/2.0);
					else if(this.getVAlign()==2)
						j_pos = (int)(j_pos+(height - imgheight));
				}
			}
			// The table-item flag is forwarded here, so this backend can treat images inside
			// tables differently.
			g2.drawImageCell(x_pos + i_pos, y_pos + j_pos, imgwidth, imgheight,
							 this.img, 0, this.getIstableitem());
		}else if (g instanceof PptxGraphics2D){
			PptxGraphics2D g2 = (PptxGraphics2D) g;
			double x_pos = (this.getStartPoint().x+Xoffset)*ds;
			double y_pos = (this.getStartPoint().y+Yoffset)*ds;
			double width = this.getWidth()*ds;
			double height = this.getHeight()*ds;
			//foreground
			g2.setColor(null);
			g2.setFontInfo("",-1,-1);
			g2.setHorizontalAlign(0);
			g2.setColorIndex(0);
			//borders
			g2.applyBorders(this.getBorderProps());
			// Background and transparency are set before the empty text cell, so the cell is drawn
			// with them.
			g2.setBackground(this.getBackground());
			g2.setTransparent(this.getTransparent());
			g2.drawText(x_pos,y_pos,width,height,"");
			//image-drawing
			resizeImage(ds);
			int i_pos = 0,j_pos =0 ;
			if(imgwidth < width){
				if(this.getHAlign()!=0){
					if(this.getHAlign()==1)
						i_pos = (int)(i_pos +(width-imgwidth)/2.0);
					else if(this.getHAlign()==2)
						i_pos = (int)(i_pos + (width-imgwidth));
				}
			}
			if(imgheight < height){
				if(this.getVAlign()!=0){
					if(this.getVAlign()==1)
						j_pos = (int)(j_pos + (height-imgheight)/2.0);
					else if(this.getVAlign()==2)
						j_pos = (int)(j_pos+(height-imgheight));
				}
			}
			g2.drawImageCell(x_pos + i_pos, y_pos + j_pos, imgwidth, imgheight, img, 0);
		}else if (g instanceof ImageExportGraphics2D){
			// Same layout steps as the RTF branch, targeting image export.
			ImageExportGraphics2D g2 = (ImageExportGraphics2D) g;
			double x_pos = (this.getStartPoint().x+Xoffset)*ds;
			double y_pos = (this.getStartPoint().y+Yoffset)*ds;
			double width = this.getWidth()*ds;
			double height = this.getHeight()*ds;
			//foreground
			g2.setColor(null);
			g2.setFontInfo("",-1,-1);
			g2.setHorizontalAlign(0);
			g2.setColorIndex(0);
			//borders
			g2.applyBorders(this.getBorderProps());
			//image-drawing
			resizeImage(ds);
			int i_pos = 0,j_pos =0 ;
			if(imgwidth < width){
				if(this.getHAlign()!=0){
					if(this.getHAlign()==1)
						i_pos = (int)(i_pos +(width-imgwidth)/2.0);
					else if(this.getHAlign()==2)
						i_pos = (int)(i_pos + (width-imgwidth));
				}
			}
			if(imgheight < height){
				if(this.getVAlign()!=0){
					if(this.getVAlign()==1)
						j_pos = (int)(j_pos + (height-imgheight)/2.0);
					else if(this.getVAlign()==2)
						j_pos = (int)(j_pos+(height-imgheight));
				}
			}
			g2.drawImageCell(x_pos + i_pos, y_pos + j_pos, imgwidth, imgheight, img);
		}else if (g instanceof UrfGraphics2D){
			UrfGraphics2D g2 = (UrfGraphics2D)g;
			// Column names are matched case-insensitively. The two DRM names register a simple
			// element instead of a picture: kind 1 for drmBarcode() and kind 0 for
			// drmCopyProtect(). Positions here are not multiplied by ds.
			if(this.getColumnName().compareToIgnoreCase(
					"drmBarcode()") == 0){//drm-only
				g2.addSimpleElement(this.getId(),
									1,
									this.getStartPoint().x + Xoffset,
									this.getStartPoint().y + Yoffset,
									this.getWidth(), this.getHeight(),
									this.getHAlign(),
									this.getVAlign());

			}else if(this.getColumnName().
					  compareToIgnoreCase("drmCopyProtect()") == 0){
				g2.addSimpleElement(this.getId(),
									0,
									this.getStartPoint().x + Xoffset,
									this.getStartPoint().y + Yoffset,
									this.getWidth(), this.getHeight(),
									this.getHAlign(),
									this.getVAlign());
			}else if(this.getColumnName().
					  compareToIgnoreCase("brivovikImage()") == 0){

				this.getValue().trim();
				// Each call builds a distinct file name from a unique number, so several of these
				// images on one report do not share a name.
				long fileNamePostFix = FileUtil.uniqueNumber();
				String imageFileName = "brivovik_" + fileNamePostFix + ".bmp";

				// The URF branches that send pixels resize at a fixed 3.0 and ignore ds.
				this.resizeImage(3.0);
				g2.addPictureElement(this.getId(),
									 this.getStartPoint().x + Xoffset,
									 this.getStartPoint().y + Yoffset,
									 this.getWidth(), this.getHeight(),
									 this.getIsPreview(), this.getIsPrint(),
									 this.getIseditable(), this.getLinked(),
									 this.getExportLinkFileName(),
									 this.getExportLinkArgs(),
									 this.getLinkStyle(),
									 imageFileName,
									 this.getHAlign(),
									 this.getVAlign(),
									 img,
									 imgwidth, imgheight,
									 originalSize, fixedRate,
									 getBrightness(),
									 this.getBorderProps(), this.getIstableitem());
			}else if(g2.getPageIndex()==UrfGraphics2D.STYLE_THIRD){
				g2.addPictureElement(this.getId(),
									 this.getStartPoint().x + Xoffset,
									 this.getStartPoint().y + Yoffset,
									 this.getWidth(), this.getHeight(),
									 this.getIsPreview(), this.getIsPrint(),
									 this.getIseditable(), this.getLinked(),
									 this.getExportLinkFileName(),
									 this.getExportLinkArgs(),
									 this.getLinkStyle(),
									 this.getValue().trim(),
									 this.getHAlign(),
									 this.getVAlign(),
									 null,
									 imgwidth, imgheight, originalSize, fixedRate,
									 getBrightness(),
									 this.getBorderProps(), this.getIstableitem());
			}
					else{
				this.resizeImage(3.0);
				g2.addPictureElement(this.getId(),
									 this.getStartPoint().x + Xoffset,
									 this.getStartPoint().y + Yoffset,
									 this.getWidth(), this.getHeight(),
									 this.getIsPreview(), this.getIsPrint(),
									 this.getIseditable(), this.getLinked(),
									 this.getExportLinkFileName(),
									 this.getExportLinkArgs(),
									 this.getLinkStyle(),
									 this.getValue().trim(),
									 this.getHAlign(),
									 this.getVAlign(),
									 img,
									 imgwidth, imgheight, originalSize, fixedRate,
									 getBrightness(),
									 this.getBorderProps(), this.getIstableitem());

			}
		}else{
			// Fallback for any other Graphics2D, PdfGraphics2D included, which paints pixels
			// directly.
			double x_pos = (this.getStartPoint().x + Xoffset)*ds;
			double y_pos = (this.getStartPoint().y + Yoffset)*ds;
			double width = this.getWidth() * ds;
			double height = this.getHeight()*ds;
			this.getThickness();
  		java.awt.geom.Rectangle2D.Double clientRects = null;
      clientRects = new java.awt.geom.Rectangle2D.Double(x_pos, y_pos, width,
        height);
			// In interactive viewing, a linked item registers its clickable area shifted by the
			// handler's offsets, so the link lines up with the on-screen position.
			if(ubiviewer.interactive){
				//hyperlinks
				if(this.getLinked())
					ubiviewer.handler.addLinkArea(this.getId(),
						new java.awt.geom.Rectangle2D.Double(x_pos+ubiviewer.handler.offsetX,y_pos+ubiviewer.handler.offsetY,width,height));
			}
			//pdf scales images by its own factor
			if(g instanceof PdfGraphics2D){
				// PDF scales images by its own factor rather than by ds.
				resizeImage(((PdfGraphics2D)g).getImageDS());
			}else{
				resizeImage(ds);
			}
			// With no image, drawing is skipped, but the borders below are still painted.
			if(img!=null){
				if(g instanceof PdfGraphics2D){ //for pdf images
					// Dividing by the PDF image factor brings the size back to page units for the
					// alignment below. For example, a factor of 2.0 turns imgwidth 200 into 100.
					imgwidth = (int)(imgwidth/((PdfGraphics2D)g).getImageDS()) ;
					imgheight = (int)(imgheight/((PdfGraphics2D)g).getImageDS());

				}
				// Unlike the cast offsets in the branches above, the offset is added to the double
				// position here, and truncation happens only when drawing.
				if(imgwidth < width){
					if(this.getHAlign()!=0){
						if(this.getHAlign()==1)
							x_pos += (width-imgwidth)/2.0;
						else if(this.getHAlign()==2)
							x_pos += width-imgwidth;
					}
				}
				if(imgheight < height){
					if(this.getVAlign()!=0){
						if(this.getVAlign()==1)
							y_pos += (height-imgheight)/2.0;
						else if(this.getVAlign()==2)
			 				y_pos += height-imgheight;
					}
				}
				if(this.getGifani()==false){
					// For print type "Form" only the borders are drawn, and for "Data" only the
					// image, as the later border check shows.
					if(!getPrintType().equals("Form"))
					{
							if(g instanceof PdfGraphics2D){
								g.drawImage(this.img, (int)x_pos, (int)y_pos, null);
							}else{
								// The image is cropped to the cell and drawn onto a cell-sized
								// ARGB buffer, so it cannot spill past the cell. Width and height
								// must scale to at least one pixel, because BufferedImage rejects
								// a zero size.
								BufferedImage tmpImg = new BufferedImage((int)width,(int)height,BufferedImage.TYPE_INT_ARGB);
								tmpImg.getGraphics().drawImage(ImageUtil.cropImage(this.img, (int)width, (int)height), 0, 0, null);
								g.drawImage(tmpImg, (int)x_pos, (int)y_pos, null);
							}

					}
				}else{//animated gif
					if(!getPrintType().equals("Form"))
					{
							// The observer gets the position and size, so frames that arrive later
							// are reported to it. The cell is first filled white, and the image is
							// drawn inset by one pixel and one pixel smaller.
							ViewerImageObserver imgOb = new ViewerImageObserver(this.ubiviewer,(int)x_pos, (int)y_pos, imgwidth, imgheight);
							g.setColor(Color.white);
							g.fillRect((int)x_pos, (int)y_pos, (int)width, (int)height);
						 	g.drawImage(img, (int)x_pos+1, (int)y_pos+1, imgwidth-1, imgheight-1,  imgOb);

					}
				}
			}
	//borders
			if(!getPrintType().equals("Data"))
				BorderPainter.drawCellBorders(g,clientRects,this.getBorderProps(),ds,true);
		}
	}

	/**
	 * Adds the originalsize attribute after the superclass has written the common attributes,
	 * using false as the default it is compared against.
	 */
	public Element getItemXml(Element root, Element item) {
		super.getItemXml(root, item);
		XmlAttributes.setBooleanIfChanged(item, "originalsize", getOriginalSize(), false);
		return item;
	}
}
