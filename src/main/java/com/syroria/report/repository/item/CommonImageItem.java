/*
 * Places a shared image, named by the item's value, into whichever output a print or export pass
 * hands it. getImgName cuts the value down to a bare file name, getCommonImageUrl joins that name
 * onto the viewer's file URL and common image folder, and resizeImage(double) hands that URL and a
 * scale to the inherited resizeImage overload. drawAtPrint picks a branch by the runtime type of
 * the Graphics2D, works out the scaled item box and sends the image, its size and any alignment
 * offsets to that target's own drawing call. Each branch that places the image by imgwidth or
 * imgheight calls a resizeImage overload first; the URF URL path makes no such call.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.ImageUtil;
import app.border.ViewerImageObserver;
import chart.RtfGraphics2D;
import app.xls.render.SpreadsheetGraphics;
import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;
import hwp.render.ReportGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public class CommonImageItem extends ReportItem {
    /**
     * Hands every argument unchanged and in the same order to ReportItem; this class declares no
     * fields of its own.
     */
    public CommonImageItem(String type, String id, Point startPoint,
                           Point endPoint, Color foreground, Hashtable expressions,
                           boolean visible, Color background, boolean transparent,
                           String value, Font font, int hAlign, int vAlign, boolean underlined
                           , boolean strike, boolean wordWrap, int linetype,
                           int thickness, int textDirection2, String columnName, String columnType,
                           String itemtype, String format, int edgeType, boolean istableitem,
                           String brivovikTitle, Hashtable linkArgs, String linkStyle, String textDirection,
                           Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background,
                transparent, value, font, hAlign, vAlign, underlined, strike, wordWrap, linetype,
                thickness, textDirection2, columnName, columnType, itemtype, format,
                edgeType, istableitem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps,
                autofont);
    }

    public final void remakeImage() {
    }

    /**
     * Returns the part of the value after its last path separator, or the whole value when it has
     * none; an empty value gives an empty name.
     */
    public final String getImgName() {
        String imgName = "";
        int startIndex = 0;
        // The backslash search runs only when no forward slash is found, because &&
        // short-circuits. So "img/logo.png" gives "logo.png" and "C:\pics\a.gif" gives "a.gif",
        // but in "a/b\c.png" the slash wins and the result is "b\c.png".
        if ((startIndex = getValue().lastIndexOf("/")) == -1 &&
            (startIndex = getValue().lastIndexOf("\\")) == -1) {
            imgName = getValue();
        }
        else {
            imgName = getValue().substring(startIndex + 1, getValue().length());
        }

        return imgName;
    }

    /**
     * Concatenates fileURL, commonImageDir and the bare image name with no separator added between
     * them, so any slash must already end fileURL and commonImageDir.
     */
    public final String getCommonImageUrl() {
        String url = "";
        String name = getImgName();
        if (ubiviewer.multiLanguageEnabled) {
            url = new StringBuffer().append(ubiviewer.fileURL).append(ubiviewer.
                commonImageDir).append(name).toString();
        }
        else {
            url = new StringBuffer().append(ubiviewer.fileURL).append(ubiviewer.
                commonImageDir).append(name).toString();
        }
        return url;
    }

    /**
     * Always resolves the image through the common image URL, so only the file name in the value
     * matters, not any folder it names.
     */
    public final void resizeImage(double imgScaleFactor) {
        resizeImage(getCommonImageUrl(), imgScaleFactor);
    }

    public final void drawAtDesign(ImageObserver io, java.awt.Graphics2D g, int xoffset,
                                int yoffset, double imageScaleFactor) {
    }

    public final void drawAtPrint(java.awt.Graphics2D g, int xoffset, int yoffset,
                               double imageScaleFactor) {
        // Nothing is drawn for any target when checkDrawing rejects this graphics.
        if (! checkDrawing(g)) {
            return;
        }

        double printScaleFactor = imageScaleFactor;
        // Plain text output gets no image at all.
        if (g instanceof TextGraphics2D) {
            return;
        }
        else if (g instanceof XLSGraphics2D) {
            final XLSGraphics2D xls = (XLSGraphics2D) g;

            // Start point plus offset is scaled, then the size by the same factor: start (10,20),
            // offset (5,0), factor 2 gives x=30, y=40, and a width of 50 gives w=100.
            double x = ((double) getStartPoint().x + (double) xoffset) * imageScaleFactor;
            double y = ((double) getStartPoint().y + (double) yoffset) * imageScaleFactor;
            double w = (double) getWidth() * printScaleFactor;
            double h = (double) getHeight() * printScaleFactor;

            /* setColor */
            xls.setForeground(null);

            /* setFontInfo */
            xls.setFont(null);

            /* applyAlignment */
            xls.setAlignment(0);
            xls.setVerticalAlignment(0);
            // Color, font, alignment and format are cleared so the cell carries only the image
            // type and the converted borders.
            xls.setItemtype("Image");
            xls.setFormatstr(null);

            /* applyBorders */
            xls.setBorder(BorderPropsConverter.convert(getBorderProps()));
            resizeImage(printScaleFactor);
            // The image is given the whole item box here; no alignment offsets are applied in this
            // branch.
            xls.drawItem(x, y, w, h, img);

        }
        else if (g instanceof ReportGraphics) {
            final ReportGraphics reportGraphics = (ReportGraphics) g;

            double x = ((double) getStartPoint().x + (double) xoffset) * imageScaleFactor;
            double y = ((double) getStartPoint().y + (double) yoffset) * imageScaleFactor;
            double w = (double) getWidth() * printScaleFactor;
            double h = (double) getHeight() * printScaleFactor;

            reportGraphics.setColor(null);
            reportGraphics.setFontInfo("", -1, -1);
            reportGraphics.setHorizontalAlign(0);
            reportGraphics.setColorIndex(0);
            reportGraphics.applyBorders(getBorderProps());

            // An empty-text cell is emitted at the item box before the image cell is placed inside
            // it.
            reportGraphics.drawText(x, y, w, h, "");
            resizeImage(printScaleFactor);

            // An image narrower than the box is shifted by hAlign (0 none, 1 center, 2 right):
            // w=100, imgwidth=60 gives 20 centered or 40 right. Because offsetx is an int, +=
            // truncates the double, so (100-61)/2 = 19.5 becomes 19.
            int offsetx = 0;
            int offsety = 0;
            if (imgwidth < w && getHAlign() != 0) {
                if (getHAlign() == 1) {
                    //Center
                    offsetx += (w - imgwidth) / 2.0;
                }
                else if (getHAlign() == 2) {
                    // Right
                    offsetx += (w - imgwidth);
                }
            }
            // Vertical placement follows the same rule with vAlign (0 none, 1 middle, 2 bottom)
            // and only when the image is shorter than the box.
            if (imgheight < h && getVAlign() != 0) {
                if (getVAlign() == 1) {
                    // Middle
                    offsety += (h - imgheight) / 2.0;
                }
                else if (getVAlign() == 2) {
                    // Bottom
                    offsety += (h - imgheight);
                }
            }
            reportGraphics.drawImageCell(x + offsetx, y + offsety, imgwidth, imgheight, img,
                                         0);
        }
        else
        if (g instanceof RtfGraphics2D) {
            // Same setup and alignment as the ReportGraphics branch, but no empty-text cell is
            // emitted first.
            final RtfGraphics2D rtfGraphics = (RtfGraphics2D) g;
            double x = ((double) getStartPoint().x + (double) xoffset) * imageScaleFactor;
            double y = ((double) getStartPoint().y + (double) yoffset) * imageScaleFactor;
            double w = (double) getWidth() * printScaleFactor;
            double h = (double) getHeight() * printScaleFactor;
            rtfGraphics.setColor(null);
            rtfGraphics.setFontInfo("", -1, -1);
            rtfGraphics.setHorizontalAlign(0);
            rtfGraphics.setColorIndex(0);
            rtfGraphics.applyBorders(getBorderProps());

            resizeImage(printScaleFactor);

            int offsetx = 0;
            int offsety = 0;

            if (imgwidth < w && getHAlign() != 0) {
                if (getHAlign() == 1) {
                    //Center
                    offsetx += (w - imgwidth) / 2.0;
                }
                else if (getHAlign() == 2) {
                    // Right
                    offsetx += (w - imgwidth);
                }
            }
            if (imgheight < h && getVAlign() != 0) {
                if (getVAlign() == 1) {
                    // Middle
                    offsety += (h - imgheight) / 2.0;
                }
                else if (getVAlign() == 2) {
                    // Bottom
                    offsety += (h - imgheight);
                }
            }
            rtfGraphics.drawImageCell(x + offsetx, y + offsety, imgwidth, imgheight,
                                      img);
        }
        else
        if (g instanceof SpreadsheetGraphics) {
            final SpreadsheetGraphics spreadsheet = (SpreadsheetGraphics) g;

            double x = ((double) getStartPoint().x + (double) xoffset) * imageScaleFactor;
            double y = ((double) getStartPoint().y + (double) yoffset) * imageScaleFactor;
            double w = (double) getWidth() * printScaleFactor;
            double h = (double) getHeight() * printScaleFactor;

            /* setColor */
            spreadsheet.setColor(null);

            /* setFontInfo */
            spreadsheet.setFontInfo("", -1, -1);

            spreadsheet.setColorIndex(0);
            spreadsheet.setFontIndex(0);

            /* applyBorders */
            spreadsheet.loadBorders(getBorderProps());
            // Unlike the branches above, the item's background and transparency are handed on, the
            // latter as the pending flag.
            spreadsheet.setBackground(getBackground());
            spreadsheet.setPendingFlag(getTransparent());
            resizeImage(printScaleFactor);
            int offsetx = 0;
            int offsety = 0;
            if (imgwidth < w && getHAlign() != 0) {
                if (getHAlign() == 1) {
                    //Center
                    offsetx += (w - imgwidth) / 2.0;
                }
                else if (getHAlign() == 2) {
                    // Right
                    offsetx += (w - imgwidth);
                }
            }
            if (imgheight < h && getVAlign() != 0) {
                if (getVAlign() == 1) {
                    // Middle
                    offsety += (h - imgheight) / 2.0;
                }
                else if (getVAlign() == 2) {
                    // Bottom
                    offsety += (h - imgheight);
                }
            }
            // The table-item flag goes along with the image so the spreadsheet output can tell
            // cells inside a table apart.
            spreadsheet.drawImageCell(x + offsetx, y + offsety, imgwidth, imgheight, img, 0, getIstableitem());
        }
        else if (g instanceof PptxGraphics2D) {
            final PptxGraphics2D pptx = (PptxGraphics2D) g;
            double x = ((double) getStartPoint().x + (double) xoffset) * imageScaleFactor;
            double y = ((double) getStartPoint().y + (double) yoffset) * imageScaleFactor;
            double w = (double) getWidth() * printScaleFactor;
            double h = (double) getHeight() * printScaleFactor;
            pptx.setColor(null);
            pptx.setFontInfo("", -1, -1);
            pptx.setHorizontalAlign(0);
            pptx.setColorIndex(0);
            pptx.applyBorders(getBorderProps());
            pptx.setBackground(getBackground());
            pptx.setTransparent(getTransparent());
            // As in the ReportGraphics branch, an empty-text cell goes out first, here also
            // carrying background and transparency.
            pptx.drawText(x, y, w, h, "");
            resizeImage(printScaleFactor);

            int offsetx = 0;
            int offsety = 0;

            if (this.imgwidth < w && this.getHAlign() != 0) {
                if (this.getHAlign() == 1) {
                    offsetx += (w - this.imgwidth) / 2.0;
                }
                else if (this.getHAlign() == 2) {
                    offsetx += (w - this.imgwidth);
                }
            }
            if (this.imgheight < h && this.getVAlign() != 0) {
                if (this.getVAlign() == 1) {
                    offsety += (h - this.imgheight) / 2.0;
                }
                else if (this.getVAlign() == 2) {
                    offsety+=(h - this.imgheight);
                }
            }
            pptx.drawImageCell(x + offsetx, y + offsety, this.imgwidth, this.imgheight, img, 0);
        }
        else if (g instanceof com.syroria.report.export.urf.UrfGraphics2D) {
            final com.syroria.report.export.urf.UrfGraphics2D urf = (com.syroria.report.export.urf.
                UrfGraphics2D) g;
            
            // On the STYLE_THIRD page index only the trimmed common image URL is passed, with null
            // for the image, and imgwidth and imgheight go out as they stand since no resize
            // happens in this branch. In both URF branches the coordinates are unscaled start
            // point plus offset.
            if(urf.getPageIndex()==com.syroria.report.export.urf.UrfGraphics2D.STYLE_THIRD) {
                // pass the image by its URL, without image data
                ((com.syroria.report.export.urf.UrfGraphics2D) g).addPictureElement(
                          getId(),
                          getStartPoint().x + xoffset,
                          getStartPoint().y + yoffset, getWidth(), getHeight(),
                          getIsPreview(),
                          getIsPrint(),
                          getIseditable(),
                          getLinked(),
                          getExportLinkFileName(),
                          getExportLinkArgs(),
                          getLinkStyle(),
                          getCommonImageUrl().trim(),
                          getHAlign(),
                          getVAlign(),
                          null,
                          imgwidth, 
                          imgheight,
                          originalSize,
                          fixedRate,
                          getBrightness(),
                          getBorderProps(),
                          getIstableitem());
            }else {
                // embed the image, resized at a fixed resolution
                double resolution = 3.0d;
                // The embedded image is resized at a fixed factor of 3, whatever imageScaleFactor
                // was passed in, and the raw trimmed value is passed instead of the common URL.
                resizeImage(resolution);
                double rate = 1.0d;
                ((com.syroria.report.export.urf.UrfGraphics2D) g).addPictureElement(
                          getId(),
                          getStartPoint().x + xoffset,
                          getStartPoint().y + yoffset, getWidth(), getHeight(),
                          getIsPreview(),
                          getIsPrint(),
                          getIseditable(),
                          getLinked(),
                          getExportLinkFileName(),
                          getExportLinkArgs(),
                          getLinkStyle(),
                          getValue().trim(),
                          getHAlign(),
                          getVAlign(),
                          img,
                          imgwidth, 
                          imgheight,
                          originalSize,
                          fixedRate,
                          getBrightness(),
                          getBorderProps(),
                          getIstableitem());
            }
        }
        else {
            // Covers PdfGraphics2D and any Graphics2D not matched above, drawing straight onto it.
            double x = ((double) getStartPoint().x + (double) xoffset) * imageScaleFactor;
            double y = ((double) getStartPoint().y + (double) yoffset) * imageScaleFactor;
            double w = (double) getWidth() * printScaleFactor;
            double h = (double) getHeight() * printScaleFactor;

            int tick = getThickness();
            // The border box is taken before alignment shifts x and y, so borders stay on the item
            // bounds while the image moves inside them.
            Rectangle2D area = new Rectangle2D.Double(x, y, w, h);

            // In interactive viewing a linked item registers its box, moved by the handler's
            // offsets, as a clickable link area.
            if (ubiviewer.interactive && getLinked()) {
                ubiviewer.handler.addLinkArea(getId(),
                                              new java.awt.geom.Rectangle2D.Double(x +
                    ubiviewer.handler.
                    offsetX, y + ubiviewer.handler.offsetY, w, h));
            }

            // check only data or not ..
            if (! getPrintType().equals("Data")) {
                // PDF output resizes by the PDF graphics' own image scale instead of the print
                // factor.
                if(g instanceof PdfGraphics2D) {
                    // PDF export uses the image scale of the PDF graphics
                    PdfGraphics2D pdf = (PdfGraphics2D)g;
                    resizeImage(pdf.getImageDS());
                }else {
                    resizeImage(printScaleFactor);
                }

                // With no image, alignment and drawing are skipped but the border below is still
                // painted.
                if (img != null) {
                    // Here x and y are doubles, so fractional alignment shifts are kept until the
                    // int casts at the draw call.
                    if (imgwidth < w && getHAlign() != 0) {
                        if (getHAlign() == 1) {
                            //Center
                            x += (w - imgwidth) / 2.0;
                        }
                        else if (getHAlign() == 2) {
                            // Right
                            x += (w - imgwidth);
                        }
                    }
                    if (imgheight < h && getVAlign() != 0) {
                        if (getVAlign() == 1) {
                            // Middle
                            y += (h - imgheight) / 2.0;
                        }
                        else if (getVAlign() == 2) {
                            // Bottom
                            y += (h - imgheight);
                        }
                    }

                    if (! getGifani()) {
                        if(g instanceof PdfGraphics2D) {
                            // PDF gets the image at its own size at the aligned point, without the
                            // cropping the other path applies.
                            g.drawImage(img, (int) x, (int) y, null);
                        }else {
                            // fit the image into the item bounds before drawing
                            final BufferedImage pic = new BufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_ARGB);
                            // (int) w and (int) h must both be at least 1, since BufferedImage
                            // rejects a zero or negative size. The image is cropped to the box and
                            // drawn into a transparent ARGB buffer so nothing spills outside w by
                            // h.
                            Graphics g2d = pic.getGraphics();
                            java.awt.Image cimg = ImageUtil.cropImage(img, (int)w, (int)h);
                            g2d.drawImage(cimg, 0, 0, null);
                            g.drawImage(pic, (int)x, (int)y,
                                            null);
                        }
                    }
                    else {
                        // The animated-image path paints a white box and draws the image stretched
                        // into it, inset by one pixel, with a ViewerImageObserver as the observer
                        // so image updates are reported to it.
                        ViewerImageObserver vio = new ViewerImageObserver(ubiviewer, (int) x,
                            (int) y, (int) w, (int) h);
                        g.setColor(Color.white);
                        g.fillRect((int) x, (int) y, (int) w, (int) h);
                        g.drawImage(img, (int) x + 1, (int) y + 1,
                                    (int) w - 1, (int) h - 1, vio);
                    }
                }

                // draw border
                BorderPainter.drawBorders(g, area.getX(), area.getY(), w, h,
                                          getBorderProps(), printScaleFactor, true);

            }
        }
    }
}
