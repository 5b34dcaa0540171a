/*
 * Renders one data column's value into a report cell, choosing a path by the runtime class of the
 * Graphics2D it is given. The text, spreadsheet, word-processor, slide, image-export and
 * viewer-format targets each get their cell properties set and then one draw call, while any other
 * Graphics2D is painted directly with fills, text helpers and borders. Column types BLOB, image
 * and LONG RAW, compared ignoring case, go through getBlobImage, which loads the picture by the
 * cell value and returns the img field after applyResizeImage; callers then place it using the
 * imgwidth and imgheight fields. Several targets buffer text: clearText must run first,
 * drawTextstring fills the buffer, and getText or readText hands the result to the cell draw call.
 * drawAtPrintChained repeats the same dispatch through the Chained text helpers and a userecord
 * flag.
 */
package com.syroria.report.repository.item;

import app.textlayout.HtmlTableLayout;

import hwp.render.ReportGraphics;

import app.expr.ChartExpressions;
import app.expr.ExprParser;

import app.report.DataFetcher;

import app.border.BorderPropsConverter;
import app.border.FontFactory;
import app.border.ValueFormatter;
import app.border.BorderPainter;
import app.border.ImageUtil;

import chart.RtfGraphics2D;

import app.grid.ImageExportGraphics2D;

import app.xls.render.SpreadsheetGraphics;

import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Declares no fields of its own: the settings come from ReportItem through the constructor, and
 * img, originImg, imgwidth, imgheight, originalSize, fixedRate and ubiviewer used below are not
 * declared in this class.
 */
public class ColumnItem extends ReportItem {

    /**
     * Passes every argument to ReportItem unchanged and in the same order; nothing is checked or
     * converted here, so a null font, colour or column type reaches the drawing code as is.
     */
    public ColumnItem(String type, String id, Point startPoint, Point endPoint,
            Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent,
            String value, Font font, int hAlign, int vAlign,
            boolean underlined, boolean strike, boolean wordWrap,
            int linetype, int thickness, int textDirection2,
            String columnName, String columnType, String itemtype, String format,
            int edgeType, boolean istableitem, String brivovikTitle,
            Hashtable linkArgs, String linkStyle, String textDirection,
            Hashtable borderProps,
            int autofont) {
        super(type, id, startPoint, endPoint,
                foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign,
                underlined, strike, wordWrap, linetype, thickness, textDirection2,
                columnName, columnType, itemtype, format,
                edgeType, istableitem, brivovikTitle,
                linkArgs, linkStyle, textDirection, borderProps,
                autofont);
    }

    /**
     * The body is empty and the method is final, so design-time drawing does nothing for a column
     * cell and subclasses cannot add to it.
     */
    public final void drawAtDesign(ImageObserver panel, Graphics2D g2, int offX,
            int offY, double ratio) {
    }

    /**
     * Draws the cell for output. Every branch that scales computes the box as start point plus
     * offset, times ratio: start x 10, offX 5 and ratio 2 give x 30. Text helpers get x/ratio back
     * (15 in that example) together with ratio as a separate argument.
     */
    public void drawAtPrint(java.awt.Graphics2D g2, int offX, int offY,
            double ratio) {
        // checkDrawing decides for the whole call; when it is false nothing is drawn on any
        // target, including link areas on the generic path.
        if (!checkDrawing(g2)) {
            return;
        }

        double x, y, w, h;
        // The cast through Object lets the instanceof test and the cast compile even where the
        // compiler sees no subtype relation between Graphics2D and TextGraphics2D; the XLS branch
        // below uses the same form.
        if ((Object) g2 instanceof TextGraphics2D) {
            TextGraphics2D tg2 = (TextGraphics2D) (Object) g2;
            x = (this.getStartPoint().x + offX) * ratio;
            y = (this.getStartPoint().y + offY) * ratio;
            w = this.getWidth() * ratio;
            h = this.getHeight() * ratio;

            // On the plain-text target the three binary column types produce no output at all, not
            // even an empty cell, so the method returns at once.
            if (this.getColumnType().equalsIgnoreCase("BLOB")
                    || this.getColumnType().equalsIgnoreCase("image")
                    || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                return;
            } else {
                // The font must be set before drawItem so the item is laid out with this cell's
                // font rather than one left from an earlier item.
                tg2.setFont(FontFactory.getFont(this.getFontName(), this.getFontStyle(), this.getFontSize()));
                tg2.drawItem(x, y, w, h, getValue());
            }
        } else if ((Object) g2 instanceof XLSGraphics2D) {
            XLSGraphics2D tg2 = (XLSGraphics2D) (Object) g2;
            x = (this.getStartPoint().x + offX) * ratio;
            y = (this.getStartPoint().y + offY) * ratio;
            w = this.getWidth() * ratio;
            h = this.getHeight() * ratio;

            if (this.getColumnType().equalsIgnoreCase("BLOB")
                    || this.getColumnType().equalsIgnoreCase("image")
                    || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                // For a binary column the text properties are cleared and the item type is set to
                // "Image", so the target receives the loaded picture as the payload; the border is
                // still converted and sent.
                tg2.setForeground(null);
                tg2.setFont(null);
                tg2.setAlignment(0);
                tg2.setVerticalAlignment(0);
                tg2.setItemtype("Image");
                tg2.setFormatstr(null);
                tg2.setBorder(BorderPropsConverter.convert(getBorderProps()));
                tg2.drawItem(x, y, w, h, getBlobImage(ratio));
            } else {
                // The format is held in a local so the token search below and the setFormatstr
                // call work on the same string.
                String tmpFormat = this.getFormat();
                tg2.setForeground(this.getForeground());
                tg2.setUnderLine(this.getUnderlined());
                tg2.setFont(FontFactory.getFont(this.getFontName(), this.getFontStyle(), this.getFontSize()));
                tg2.setAlignment(this.getHAlign());
                tg2.setVerticalAlignment(this.getVAlign());
                tg2.setTextDirection(this.getTextDirection2());
                tg2.setItemtype(getItemtype());
                tg2.setFormatstr(tmpFormat);
                // A transparent cell sends no background to the target; every other setting is
                // sent either way.
                if (!getTransparent()) {
                    tg2.setBackground(this.getBackground());
                }
                tg2.setBorder(BorderPropsConverter.convert(getBorderProps()));
                if (getItemtype().equals("Number")) {
                    // a date or time token in the format makes the value go out as formatted text
                    int formateIdx = tmpFormat.indexOf("YYYY");
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("YY");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("JJJ");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("MMMM");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("MMM");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("MM");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("M");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("DDDD");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("DDD");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("DDDDKR");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("DDDKR");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("DD");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("D");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("HH");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("MI");
                    }
                    if (formateIdx == -1) {
                        formateIdx = tmpFormat.indexOf("SS");
                    }
                    // No date or time token: the item type stays as set above and the value goes
                    // through formatByType with the column type, so the target still holds the
                    // format string.
                    if (formateIdx == -1) {
                        tg2.drawItem(x, y, w, h, ValueFormatter.formatByType(getValue(), tmpFormat, getColumnType()));
                    } else {
                        // With a date token the value arrives already formatted as text, so the
                        // item type becomes "String" and the format string is emptied; the target
                        // must not apply the format a second time.
                        tg2.setItemtype("String");
                        tg2.setFormatstr("");
                        tg2.drawItem(x, y, w, h, ValueFormatter.formatDate(getValue(), tmpFormat));
                    }
                } else {
                    tg2.drawItem(x, y, w, h, getValue());
                }
            }
        } else if (g2 instanceof ReportGraphics) {
            // When getHtmlCodeProc is true this target draws nothing for the cell; the same holds
            // for the RTF, spreadsheet, slide and image-export branches below.
            if (!getHtmlCodeProc()) {
                ReportGraphics graph = (ReportGraphics) g2;
                x = (getStartPoint().x + offX) * ratio;
                y = (getStartPoint().y + offY) * ratio;
                w = getWidth() * ratio;
                h = getHeight() * ratio;

                // Binary column: text properties are reset to empty values, the borders are
                // applied and an empty text cell is drawn first, so the cell and its frame exist
                // before the picture is placed in it.
                if (getColumnType().equalsIgnoreCase("BLOB") || getColumnType().equalsIgnoreCase("image") || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                    graph.setColor(null);
                    graph.setFontInfo("", -1, -1);
                    graph.setHorizontalAlign(0);
                    graph.setColorIndex(0);
                    graph.applyBorders(getBorderProps());
                    graph.drawText(x, y, w, h, "");

                    Image image = getBlobImage(ratio);
                    // add1 and add2 shift the picture inside the cell only when it is smaller than
                    // the box. With w 100 and imgwidth 60, hAlign 1 gives (100-60)/2 = 20 and
                    // hAlign 2 gives 40; hAlign 0 keeps 0. The int cast truncates, so w 101 gives
                    // 20 rather than 20.5. The vertical offset works the same way with h,
                    // imgheight and vAlign.
                    int add1 = 0, add2 = 0;
                    if (image != null) {
                        if (imgwidth < w) {
                            if (getHAlign() != 0) {
                                if (getHAlign() == 1) {
                                    add1 = (int) ((double) add1 + (w - imgwidth) / 2);
                                } else if (getHAlign() == 2) {
                                    add1 = (int) ((double) add1 + (w - imgwidth));
                                }
                            }
                        }
                        if (imgheight < h) {
                            if (getVAlign() != 0) {
                                if (getVAlign() == 1) {
                                    add2 = (int) ((double) add2 + (h - imgheight) / 2);
                                } else if (getVAlign() == 2) {
                                    add2 = (int) ((double) add2 + (h - imgheight));
                                }
                            }
                        }
                    }
                    // With a null image both offsets stay 0 and drawImageCell still receives null,
                    // sized by whatever imgwidth and imgheight hold.
                    graph.drawImageCell(x + add1, y + add2, imgwidth, imgheight, image, 0);
                } else {
                    // the text is collected in the graphics' buffer and read back for the cell
                    graph.clearText();
                    // drawTextstring writes into the buffer cleared just above; it gets the
                    // unscaled position x/ratio and the ratio separately.
                    this.drawTextstring(graph, ((double) x / ratio), ((double) y / ratio), getValue(), ratio);

                    graph.setForeground(getForeground());
                    graph.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                    graph.setOutlined(getUnderlined());
                    graph.setHorizontalAlign(getHAlign());
                    graph.setColorIndex(getVAlign());
                    if (!getTransparent()) {
                        graph.setBackground(getBackground());
                    }
                    graph.applyBorders(getBorderProps());
                    // getText returns what drawTextstring just buffered, so it must come after
                    // that call; the margins and line spacing go with it so the target can lay the
                    // text out inside the cell.
                    graph.drawTextWithData(x, y, w, h, graph.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
                }
            }

        } else if (g2 instanceof RtfGraphics2D) {
            if (!getHtmlCodeProc()) {
                RtfGraphics2D graph = (RtfGraphics2D) g2;
                x = (getStartPoint().x + offX) * ratio;
                y = (getStartPoint().y + offY) * ratio;
                w = getWidth() * ratio;
                h = getHeight() * ratio;

                // reset runs before the setters in both RTF branches, so every cell starts its
                // properties from the reset state instead of from the previous item.
                if (getColumnType().equalsIgnoreCase("BLOB") || getColumnType().equalsIgnoreCase("image") || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                    graph.reset();
                    graph.setColor(null);
                    graph.setFontInfo("", -1, -1);
                    graph.setHorizontalAlign(0);
                    graph.setVerticalAlign(0);
                    graph.applyBorders(getBorderProps());
                    Image image = getBlobImage(ratio);
                    int add1 = 0, add2 = 0;
                    if (image != null) {
                        if (imgwidth < w) {
                            if (getHAlign() != 0) {
                                if (getHAlign() == 1) {
                                    add1 = (int) ((double) add1 + (w - imgwidth) / 2);
                                } else if (getHAlign() == 2) {
                                    add1 = (int) ((double) add1 + (w - imgwidth));
                                }
                            }
                        }
                        if (imgheight < h) {
                            if (getVAlign() != 0) {
                                if (getVAlign() == 1) {
                                    add2 = (int) ((double) add2 + (h - imgheight) / 2);
                                } else if (getVAlign() == 2) {
                                    add2 = (int) ((double) add2 + (h - imgheight));
                                }
                            }
                        }
                    }
                    // As on the other targets, the empty text cell carrying the borders is drawn
                    // before the image, which is then placed at the aligned offset.
                    graph.drawText(x, y, w, h, "");
                    graph.drawImage(x + add1, y + add2, imgwidth, imgheight, image);
                } else {
                    graph.reset();
                    graph.setForeground(getForeground());
                    graph.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                    graph.setUnderlined(getUnderlined());
                    graph.setStrike(getStrike());
                    if (getTextDirection2() == 1) {
                        // rotated text: the two alignments swap their roles
                        graph.setHorizontalAlign(getVAlign());
                        // Worked mapping: hAlign 0 becomes vertical 2, hAlign 2 becomes 0, and 1
                        // or any other value becomes 1, while vAlign is sent as the horizontal
                        // alignment.
                        graph.setVerticalAlign(getHAlign() == 0 ? 2 : getHAlign() == 2 ? 0 : 1);
                    } else {
                        graph.setHorizontalAlign(getHAlign());
                        graph.setVerticalAlign(getVAlign());
                    }
                    if (!getTransparent()) {
                        graph.setBackground(getBackground());
                    }
                    graph.applyBorders(getBorderProps());
                    // This target takes the raw value together with the text style and text
                    // direction in one call, so no text buffer is filled first, unlike the report,
                    // spreadsheet and slide targets.
                    graph.drawTextWithStyle(x, y, w, h, getValue(), getTextStyle(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
                }
            }

        } else if (g2 instanceof SpreadsheetGraphics) {
            if (!getHtmlCodeProc()) {
                SpreadsheetGraphics graph = (SpreadsheetGraphics) g2;
                x = (getStartPoint().x + offX) * ratio;
                y = (getStartPoint().y + offY) * ratio;
                w = getWidth() * ratio;
                h = getHeight() * ratio;

                // The spreadsheet target always receives the background colour; transparency is
                // passed separately through setPendingFlag rather than by leaving the background
                // unset.
                if (getColumnType().equalsIgnoreCase("BLOB") || getColumnType().equalsIgnoreCase("image") || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                    graph.setColor(null);
                    graph.setFont("", -1, -1);
                    graph.setColorIndex(0);
                    graph.setFontIndex(0);
                    graph.loadBorders(getBorderProps());
                    graph.setBackground(getBackground());
                    graph.setPendingFlag(getTransparent());
                    // The empty text cell comes first so the borders loaded above belong to the
                    // cell before the picture is drawn into it.
                    graph.drawTextCell(x, y, w, h, "");

                    Image image = getBlobImage(ratio);
                    int add1 = 0, add2 = 0;
                    if (image != null) {
                        if (imgwidth < w) {
                            if (getHAlign() != 0) {
                                if (getHAlign() == 1) {
                                    add1 = (int) ((double) add1 + (w - imgwidth) / 2);
                                } else if (getHAlign() == 2) {
                                    add1 = (int) ((double) add1 + (w - imgwidth));
                                }
                            }
                        }
                        if (imgheight < h) {
                            if (getVAlign() != 0) {
                                if (getVAlign() == 1) {
                                    add2 = (int) ((double) add2 + (h - imgheight) / 2);
                                } else if (getVAlign() == 2) {
                                    add2 = (int) ((double) add2 + (h - imgheight));
                                }
                            }
                        }
                    }
                    // getIstableitem is passed along with the image so the target knows whether
                    // the picture belongs to a table cell.
                    graph.drawImageCell(x + add1, y + add2, imgwidth, imgheight, image, 0, getIstableitem());
                } else {
                    // Same buffer order as the report target: clear, fill with drawTextstring,
                    // then readText at the draw call.
                    graph.clearText();
                    this.drawTextstring(graph, ((double) x / ratio), ((double) y / ratio), getValue(), ratio);

                    graph.setForeground(getForeground());
                    graph.setFont(getFontName(), getFontStyle(), getFontSize());
                    graph.setBold(getUnderlined());
                    graph.setItalic(getStrike());
                    graph.setColorIndex(getHAlign());
                    graph.setFontIndex(getVAlign());

                    // Background is set unconditionally here; the next call hands over the
                    // transparent flag so the target decides whether to use it.
                    graph.setBackground(getBackground());

                    graph.setPendingFlag(getTransparent());
                    graph.loadBorders(getBorderProps());
                    graph.drawStyledTextCell(x, y, w, h, graph.readText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
                }
            }

        } else if (g2 instanceof PptxGraphics2D) {
            if (!getHtmlCodeProc()) {
                PptxGraphics2D graph = (PptxGraphics2D) g2;
                x = (getStartPoint().x + offX) * ratio;
                y = (getStartPoint().y + offY) * ratio;
                w = getWidth() * ratio;
                h = getHeight() * ratio;

                // The slide target also gets both background and transparent flag, then an empty
                // text cell, before the aligned picture.
                if (getColumnType().equalsIgnoreCase("BLOB") || getColumnType().equalsIgnoreCase("image") || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                    graph.setColor(null);
                    graph.setFontInfo("", -1, -1);
                    graph.setHorizontalAlign(0);
                    graph.setVerticalAlign(0);
                    graph.applyBorders(getBorderProps());
                    graph.setBackground(getBackground());
                    graph.setTransparent(getTransparent());
                    graph.drawText(x, y, w, h, "");

                    Image image = getBlobImage(ratio);
                    int add1 = 0, add2 = 0;
                    if (image != null) {
                        if (imgwidth < w) {
                            if (getHAlign() != 0) {
                                if (getHAlign() == 1) {
                                    add1 = (int) ((double) add1 + (w - imgwidth) / 2);
                                } else if (getHAlign() == 2) {
                                    add1 = (int) ((double) add1 + (w - imgwidth));
                                }
                            }
                        }
                        if (imgheight < h) {
                            if (getVAlign() != 0) {
                                if (getVAlign() == 1) {
                                    add2 = (int) ((double) add2 + (h - imgheight) / 2);
                                } else if (getVAlign() == 2) {
                                    add2 = (int) ((double) add2 + (h - imgheight));
                                }
                            }
                        }
                    }
                    // The picture is drawn at the aligned position with imgwidth and imgheight,
                    // not scaled to the cell size.
                    graph.drawImageCell(x + add1, y + add2, imgwidth, imgheight, image, 0);
                } else {
                    // The text buffer must be cleared before drawTextstring so text from an
                    // earlier cell does not reach readText below.
                    graph.clearText();
                    this.drawTextstring(graph, ((double) x / ratio), ((double) y / ratio), getValue(), ratio);

                    graph.setForeground(getForeground());
                    graph.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                    graph.setUnderlined(getUnderlined());
                    graph.setHorizontalAlign(getHAlign());
                    graph.setVerticalAlign(getVAlign());
                    graph.setBackground(getBackground());
                    graph.setTransparent(getTransparent());
                    // The text direction is set as its own property on this target, whereas RTF
                    // receives it inside drawTextWithStyle.
                    graph.setTextDirection(getTextDirection2());
                    graph.applyBorders(getBorderProps());
                    graph.drawTextWithData(x, y, w, h, graph.readText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
                }
            }

        } else if (g2 instanceof ImageExportGraphics2D) {
            if (!getHtmlCodeProc()) {
                ImageExportGraphics2D graph = (ImageExportGraphics2D) g2;
                x = (getStartPoint().x + offX) * ratio;
                y = (getStartPoint().y + offY) * ratio;
                w = getWidth() * ratio;
                h = getHeight() * ratio;

                // The image-export target draws no empty text cell for binary columns: only
                // borders are set and the picture is drawn.
                if (getColumnType().equalsIgnoreCase("BLOB") || getColumnType().equalsIgnoreCase("image") || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                    graph.setColor(null);
                    graph.setFont("", -1, -1);
                    graph.setHorizontalAlign(0);
                    graph.setVerticalAlign(0);
                    graph.applyBorders(getBorderProps());
                    Image image = getBlobImage(ratio);
                    int add1 = 0, add2 = 0;
                    if (image != null) {
                        if (imgwidth < w) {
                            if (getHAlign() != 0) {
                                if (getHAlign() == 1) {
                                    add1 = (int) ((double) add1 + (w - imgwidth) / 2);
                                } else if (getHAlign() == 2) {
                                    add1 = (int) ((double) add1 + (w - imgwidth));
                                }
                            }
                        }
                        if (imgheight < h) {
                            if (getVAlign() != 0) {
                                if (getVAlign() == 1) {
                                    add2 = (int) ((double) add2 + (h - imgheight) / 2);
                                } else if (getVAlign() == 2) {
                                    add2 = (int) ((double) add2 + (h - imgheight));
                                }
                            }
                        }
                    }
                    // With a null image the offsets stay 0 and drawImage is still called with
                    // null.
                    graph.drawImage(x + add1, y + add2, imgwidth, imgheight, image);
                } else {
                    // Text goes through the same clear, fill and getText sequence as the report
                    // target.
                    graph.clearText();
                    this.drawTextstring(graph, ((double) x / ratio), ((double) y / ratio), getValue(), ratio);

                    graph.setColor(getForeground());
                    graph.setFont(getFontName(), getFontStyle(), getFontSize());
                    graph.setOutlined(getUnderlined());
                    graph.setStrike(getStrike());
                    graph.setHorizontalAlign(getHAlign());
                    graph.setVerticalAlign(getVAlign());
                    if (!getTransparent()) {
                        graph.setBackground(getBackground());
                    }
                    graph.applyBorders(getBorderProps());
                    // Line spacing and word wrap are set as properties before drawText, since this
                    // call takes no margins or spacing arguments.
                    graph.setLineSpacing(getLineSpace());
                    graph.setWordWrap(isWordWrap());
                    graph.drawText(x, y, w, h, graph.getText());
                }
            }

        } else if (g2 instanceof UrfGraphics2D) {
            // The viewer-format target ignores getHtmlCodeProc and works in unscaled units:
            // positions are start point plus offset without ratio, and the HTML flag is passed
            // along as data.
            UrfGraphics2D tg2 = (UrfGraphics2D) g2;

            if (this.getColumnType().equalsIgnoreCase("BLOB")
                    || this.getColumnType().equalsIgnoreCase("image")
                    || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                // Binary columns are rendered at a fixed scale of 3.0 regardless of ratio: start x
                // 10 with offX 5 gives x 45, and a cell width of 80 gives a box of 240.
                Image image = getBlobImage(g2, 3.0, (getStartPoint().x + offX) * 3.0, (getStartPoint().y + offY) * 3.0, getWidth() * 3.0, getHeight() * 3.0);
                if (image != null) {
                    // The picture id is the image's hash code in hexadecimal, so a hash of 31
                    // gives "1f".
                    String id = Integer.toHexString(image.hashCode());
                    tg2.addPictureElement(this.getId(), getStartPoint().x + offX, getStartPoint().y + offY, getWidth(), getHeight(),
                            getIsPreview(), getIsPrint(), getIseditable(), getLinked(),
                            getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), id,
                            getHAlign(), getVAlign(), image, imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem());
                } else {
                    // Without an image the element is still added, with an empty id, no picture
                    // and zero size, so the cell keeps its position, link settings and borders.
                    tg2.addPictureElement(this.getId(), getStartPoint().x + offX, getStartPoint().y + offY, getWidth(), getHeight(),
                            getIsPreview(), getIsPrint(), getIseditable(), getLinked(),
                            getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), "",
                            getHAlign(), getVAlign(), null, 0, 0, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem());
                }
            } else {
                // The raw value is kept before formatting and blanked when formatting changes
                // nothing: "1234.5" formatted with "#,##0.0" to "1,234.5" keeps "1234.5", while a
                // value that comes back unchanged sends "".
                String orgValue = this.getOrgValue();
                String tmpFormat = this.getFormat();
                String tmpItemType = this.getItemtype();
                // setValue replaces the item's own value with the formatted text; the value is not
                // restored after the block is added.
                this.setValue(ValueFormatter.formatByType(this.getValue(), this.getFormat(), this.getColumnType()));
                if (orgValue.equals(this.getValue())) {
                    orgValue = "";
                }
                // The target's current font is saved and restored around drawTextstring, so later
                // drawing on tg2 continues with the font it had before this cell.
                Font font = tg2.getFont();
                Font afont = FontFactory.getFont(getFontName(), getFontStyle(), getFontSize());
                tg2.setFont(afont);
                // Multiplying and then dividing by ratio gives back the unscaled position, up to
                // floating-point rounding.
                drawTextstring(tg2, ((double) (this.getStartPoint().x + offX) * ratio / ratio), ((double) (this.getStartPoint().y + offY) * ratio / ratio), getValue(), ratio);
                tg2.setFont(font);

                // The title text is obtained by parsing the getBrivovikTitle expression and
                // evaluating it against ubiviewer.currentReport and its component.
                String voiceTitle = ChartExpressions.evaluateExpression(ubiviewer.currentReport, ubiviewer.currentReport.component, ExprParser.parse(this.getBrivovikTitle()));

                // getPendingText returns the text produced by drawTextstring just above, so the
                // block must be added after that call and before anything else draws on tg2.
                tg2.addTextBlock(this.getId(), this.getStartPoint().x + offX, this.getStartPoint().y + offY, this.getWidth(), this.getHeight(),
                        this.getIsPreview(), this.getIsPrint(), this.getIsBrivovik(), voiceTitle, this.getForeground(),
                        this.getBackground(), this.getTransparent(), this.getIseditable(), this.getLinked(),
                        this.getExportLinkFileName(), this.getExportLinkArgs(), this.getLinkStyle(), tg2.getPendingText(),
                        orgValue, tmpItemType, this.getFormat(),
                        this.getFontName(), this.getFontStyle(), this.getFontSize(),
                        this.getHAlign(), this.getVAlign(), this.getUnderlined(), this.getStrike(), this.getIsWordWrap(), this.getTextDirection(),
                        this.getBorderProps(), this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(), this.getBottomMargin(),
                        this.getLineSpace(), this.getTextStyle(), this.getHtmlCodeProc(), this.getTextDirection2());

                // The format is set back to the value read at the start of this branch.
                this.setFormat(tmpFormat);
            }
        } // generic
        else {
            x = (getStartPoint().x + offX) * ratio;
            y = (getStartPoint().y + offY) * ratio;
            w = getWidth() * ratio;
            h = getHeight() * ratio;

            double tmpThickness = getThickness();
            Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);
            // Clickable areas are registered only in interactive mode for linked cells, shifted by
            // the handler offsets so they match the viewer's coordinates.
            if (ubiviewer.interactive && this.getLinked()) {
                ubiviewer.handler.addLinkArea(this.getId(), new Rectangle2D.Double(x + ubiviewer.handler.offsetX, y + ubiviewer.handler.offsetY, w, h));
            }

            // The font is set on g2 before any text helper runs, because the helpers draw with the
            // Graphics2D's current font.
            setG2DFont(g2);
            // Print type decides what is painted: "Data" skips the background fill and the
            // borders, "Form" skips the cell contents, and any other value paints both.
            if (!(getPrintType().equals("Data"))) {
                if (!getTransparent()) {
                    g2.setPaint(this.getBackground());
                    g2.fill(rect);
                }
            }
            if (!(getPrintType().equals("Form"))) {
                if (!(this.getColumnType().equalsIgnoreCase("BLOB") || this.getColumnType().equalsIgnoreCase("image")
                        || this.getColumnType().equalsIgnoreCase("LONG RAW"))) {
                    g2.setPaint(this.getForeground());
                    // Direction "V" uses the vertical helper and ignores the HTML setting; only
                    // horizontal text can take the HTML path.
                    if (getTextDirection().equals("V")) {
                        drawTextstringVertical(g2, x / ratio, y / ratio, this.getValue(), ratio);
                    } else {
                        if (getHtmlCodeProc()) {
                            setValue(this.getValue());

                            // The layout needs each border thickness, the margins, the ratio and
                            // the font so the HTML content fits inside the cell's inner area.
                            HtmlTableLayout table = new HtmlTableLayout();
                            int topBorderWidth = this.getLineThickness("T");
                            int bottomBorderWidth = this.getLineThickness("B");
                            int leftBorderWidth = this.getLineThickness("L");
                            int rightBorderWidth = this.getLineThickness("R");

                            Vector contents = table.layout(g2, this.getValue(), x / ratio, y / ratio,
                                    getWidth(), getHeight(),
                                    topBorderWidth, bottomBorderWidth, leftBorderWidth, rightBorderWidth,
                                    getTopMargin(), getBottomMargin(), getLeftMargin(), getRightMargin(), ratio, getFontName(), this.getFontStyle(), this.getFontSize());

                            // The layout result is read by position: element 0 is the HTML
                            // content, 1 the table and 2 the body background colour, which
                            // drawHTMLstring then reads back through the getters.
                            setValueHtml((Vector) contents.elementAt(0));
                            setValueTable((Vector) contents.elementAt(1));
                            this.setBodybgcolor((java.awt.Color) contents.elementAt(2));

                            drawHTMLstring(g2, x / ratio, y / ratio, getValueHtml(), getValueTable(), ratio);
                        } else {
                            drawTextstring(g2, ((double) x / ratio), ((double) y / ratio), this.getValue(), ratio);
                        }
                    }
                } else {
                    // Binary columns are painted by drawBlobImage into the scaled box; the
                    // foreground paint is not set for them.
                    drawBlobImage(g2, ratio, x, y, w, h);
                }
            }
            if (!(getPrintType().equals("Data"))) {
                // Borders come after the contents so they are drawn over the text or image rather
                // than covered by it.
                BorderPainter.drawCellBorders(g2, rect, getBorderProps(), ratio, true);
            }
        }

    }

    /**
     * Chained form of drawAtPrint: each branch tests getVisible instead of calling checkDrawing,
     * text goes through the Chained helpers with userecord, and several targets skip the
     * binary-column handling.
     */
    public final void drawAtPrintChained(java.awt.Graphics2D g2, int offX,
            int offY, boolean userecord, double ratio) {
        if ((Object) g2 instanceof TextGraphics2D) {
            if (this.getVisible()) {
                double x, y, w, h;
                TextGraphics2D tg2 = (TextGraphics2D) (Object) g2;
                x = (this.getStartPoint().x + offX) * ratio;
                y = (this.getStartPoint().y + offY) * ratio;
                w = this.getWidth() * ratio;
                h = this.getHeight() * ratio;

                // The plain-text target draws the value for every column type here, binary columns
                // included.
                tg2.setFont(FontFactory.getFont(this.getFontName(), this.getFontStyle(), this.getFontSize()));
                tg2.drawItem(x, y, w, h, getValue());
            }
        } else if ((Object) g2 instanceof XLSGraphics2D) {
            if (this.getVisible()) {
                double x, y, w, h;
                XLSGraphics2D tg2 = (XLSGraphics2D) (Object) g2;

                x = (this.getStartPoint().x + offX) * ratio;
                y = (this.getStartPoint().y + offY) * ratio;
                w = this.getWidth() * ratio;
                h = this.getHeight() * ratio;

                tg2.setForeground(this.getForeground());
                tg2.setUnderLine(this.getUnderlined());
                tg2.setFont(FontFactory.getFont(this.getFontName(), this.getFontStyle(), this.getFontSize()));
                tg2.setAlignment(this.getHAlign());
                tg2.setVerticalAlignment(this.getVAlign());
                tg2.setTextDirection(this.getTextDirection2());
                tg2.setItemtype(this.getItemtype());
                tg2.setFormatstr(this.getFormat());
                if (!getTransparent()) {
                    tg2.setBackground(this.getBackground());
                }
                tg2.setBorder(BorderPropsConverter.convert(getBorderProps()));
                // Number items go straight through formatByType here, with no date-token search,
                // so a "YYYY" format is handled as a number format as well.
                if (this.getItemtype().equals("Number")) {
                    tg2.drawItem(x, y, w, h, ValueFormatter.formatByType(getValue(), this.getFormat(), this.getColumnType()));
                } else {
                    tg2.drawItem(x, y, w, h, getValue());
                }
            }
        } else if (g2 instanceof ReportGraphics) {
            if (this.getVisible()) {
                if (!getHtmlCodeProc()) {
                    double x, y, w, h;
                    ReportGraphics graph = (ReportGraphics) g2;
                    x = (getStartPoint().x + offX) * ratio;
                    y = (getStartPoint().y + offY) * ratio;
                    w = getWidth() * ratio;
                    h = getHeight() * ratio;
                    graph.clearText();
                    // drawTextstringChained takes userecord and no value argument; it fills the
                    // buffer that getText reads below.
                    drawTextstringChained(graph, ((double) x / ratio), ((double) y / ratio), ratio, userecord);

                    graph.setForeground(getForeground());
                    graph.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                    graph.setOutlined(getUnderlined());
                    graph.setHorizontalAlign(getHAlign());
                    graph.setColorIndex(getVAlign());
                    if (!getTransparent()) {
                        graph.setBackground(getBackground());
                    }
                    graph.applyBorders(getBorderProps());
                    graph.drawTextWithData(x, y, w, h, graph.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());

                }
            }
        } else if (g2 instanceof RtfGraphics2D) {
            if (this.getVisible()) {
                if (!getHtmlCodeProc()) {
                    double x, y, w, h;
                    RtfGraphics2D graph = (RtfGraphics2D) g2;
                    x = (getStartPoint().x + offX) * ratio;
                    y = (getStartPoint().y + offY) * ratio;
                    w = getWidth() * ratio;
                    h = getHeight() * ratio;

                    // For binary columns on RTF the properties are reset to empty values and an
                    // empty text cell with the borders is drawn; the image and its offsets are
                    // computed afterwards.
                    if (getColumnType().equalsIgnoreCase("BLOB") || getColumnType().equalsIgnoreCase("image") || this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                        graph.setColor(null);
                        graph.setFontInfo("", -1, -1);
                        graph.setHorizontalAlign(0);
                        graph.setVerticalAlign(0);
                        graph.applyBorders(getBorderProps());
                        graph.drawText(x, y, w, h, "");
                        Image image = getBlobImage(ratio);
                        int add1 = 0, add2 = 0;
                        if (image != null) {
                            if (imgwidth < w) {
                                if (getHAlign() != 0) {
                                    if (getHAlign() == 1) {
                                        add1 = (int) ((double) add1 + (w - imgwidth) / 2);
                                    } else if (getHAlign() == 2) {
                                        add1 = (int) ((double) add1 + (w - imgwidth));
                                    }
                                }
                            }
                            if (imgheight < h) {
                                if (getVAlign() != 0) {
                                    if (getVAlign() == 1) {
                                        add2 = (int) ((double) add2 + (h - imgheight) / 2);
                                    } else if (getVAlign() == 2) {
                                        add2 = (int) ((double) add2 + (h - imgheight));
                                    }
                                }
                            }
                        }
                    } else {
                        graph.reset();
                        graph.setForeground(getForeground());
                        graph.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                        graph.setUnderlined(getUnderlined());
                        graph.setStrike(getStrike());
                        // Alignments are passed as they stand here; the chained path has no
                        // rotation swap like drawAtPrint.
                        graph.setHorizontalAlign(getHAlign());
                        graph.setVerticalAlign(getVAlign());
                        if (!getTransparent()) {
                            graph.setBackground(getBackground());
                        }
                        graph.applyBorders(getBorderProps());
                        graph.drawTextWithStyle(x, y, w, h, getValue(), getTextStyle(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
                    }
                }
            }
        } else if (g2 instanceof SpreadsheetGraphics) {
            if (this.getVisible()) {
                if (!getHtmlCodeProc()) {
                    double x, y, w, h;
                    SpreadsheetGraphics graph = (SpreadsheetGraphics) g2;
                    x = (getStartPoint().x + offX) * ratio;
                    y = (getStartPoint().y + offY) * ratio;
                    w = getWidth() * ratio;
                    h = getHeight() * ratio;
                    // The buffer is cleared before the chained helper fills it and readText
                    // collects the result for the styled cell.
                    graph.clearText();
                    drawTextstringChained(graph, ((double) x / ratio), ((double) y / ratio), ratio, userecord);
                    graph.setForeground(getForeground());
                    graph.setFont(getFontName(), getFontStyle(), getFontSize());
                    graph.setBold(getUnderlined());
                    graph.setItalic(getStrike());
                    graph.setColorIndex(getHAlign());
                    graph.setFontIndex(getVAlign());
                    graph.setBackground(getBackground());
                    // As in drawAtPrint, the background is always sent and transparency travels as
                    // the pending flag.
                    graph.setPendingFlag(getTransparent());
                    graph.loadBorders(getBorderProps());
                    graph.drawStyledTextCell(x, y, w, h, graph.readText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
                }
            }
        } else if (g2 instanceof PptxGraphics2D) {
            if (this.getVisible()) {
                if (!getHtmlCodeProc()) {
                    double x, y, w, h;
                    PptxGraphics2D graph = (PptxGraphics2D) g2;
                    x = (getStartPoint().x + offX) * ratio;
                    y = (getStartPoint().y + offY) * ratio;
                    w = getWidth() * ratio;
                    h = getHeight() * ratio;
                    // Same clear, fill and read order as the other buffering targets, using the
                    // chained helper.
                    graph.clearText();
                    drawTextstringChained(graph, ((double) x / ratio), ((double) y / ratio), ratio, userecord);
                    graph.setForeground(getForeground());
                    graph.setFontInfo(getFontName(), getFontStyle(), getFontSize());
                    graph.setUnderlined(getUnderlined());
                    graph.setHorizontalAlign(getHAlign());
                    graph.setVerticalAlign(getVAlign());
                    graph.setBackground(getBackground());
                    graph.setTransparent(getTransparent());
                    graph.setTextDirection(getTextDirection2());
                    graph.applyBorders(getBorderProps());
                    graph.drawTextWithData(x, y, w, h, graph.readText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
                }
            }
        } else if (g2 instanceof ImageExportGraphics2D) {
            if (this.getVisible()) {
                if (!getHtmlCodeProc()) {
                    double x, y, w, h;
                    ImageExportGraphics2D graph = (ImageExportGraphics2D) g2;
                    x = (getStartPoint().x + offX) * ratio;
                    y = (getStartPoint().y + offY) * ratio;
                    w = getWidth() * ratio;
                    h = getHeight() * ratio;

                    // Only BLOB and image columns are excluded on this target; for those nothing
                    // is drawn, not even borders.
                    if (!getColumnType().equalsIgnoreCase("BLOB") && !getColumnType().equalsIgnoreCase("image")) {
                        graph.clearText();
                        drawTextstringChained(graph, ((double) x / ratio), ((double) y / ratio), ratio, userecord);
                        graph.setColor(getForeground());
                        graph.setFont(getFontName(), getFontStyle(), getFontSize());
                        graph.setOutlined(getUnderlined());
                        graph.setStrike(getStrike());
                        graph.setHorizontalAlign(getHAlign());
                        graph.setVerticalAlign(getVAlign());
                        if (!getTransparent()) {
                            graph.setBackground(getBackground());
                        }
                        graph.applyBorders(getBorderProps());
                        graph.setLineSpacing(getLineSpace());
                        graph.setWordWrap(isWordWrap());
                        graph.drawText(x, y, w, h, graph.getText());

                    }
                }
            }
        } else if (g2 instanceof UrfGraphics2D) {

            if (this.getVisible()) {
                UrfGraphics2D tg2 = (UrfGraphics2D) g2;
                String orgValue = "";
                String tmpFormat = this.getFormat();
                String tmpItemType = this.getItemtype();
                // Formatting happens only with a non-empty format; with none, orgValue stays ""
                // and the value is used as it stands.
                if (getFormat() != null && !getFormat().equals("")) {
                    orgValue = this.getOrgValue();
                    this.setValue(ValueFormatter.formatByType(this.getValue(), this.getFormat(), this.getColumnType()));
                    if (orgValue.equals(this.getValue())) {
                        orgValue = "";
                    }
                }

                // The font is swapped in only for the chained helper and then restored, as in
                // drawAtPrint.
                Font font = tg2.getFont();
                Font afont = FontFactory.getFont(getFontName(), getFontStyle(), getFontSize());
                tg2.setFont(afont);
                // The chained helper fills the pending text that addTextBlock reads, so the order
                // of these two calls must stay.
                drawTextstringChained(tg2, ((double) (this.getStartPoint().x + offX) * ratio / ratio), ((double) (this.getStartPoint().y + offY) * ratio / ratio), ratio, userecord);
                tg2.setFont(font);

                // The title is evaluated from the getBrivovikTitle expression before the block is
                // added.
                String voiceTitle = ChartExpressions.evaluateExpression(ubiviewer.currentReport, ubiviewer.currentReport.component, ExprParser.parse(this.getBrivovikTitle()));

                tg2.addTextBlock(this.getId(), this.getStartPoint().x + offX, this.getStartPoint().y + offY, this.getWidth(), this.getHeight(),
                        this.getIsPreview(), this.getIsPrint(), this.getIsBrivovik(), voiceTitle, this.getForeground(),
                        this.getBackground(), this.getTransparent(), this.getIseditable(), this.getLinked(),
                        this.getExportLinkFileName(), this.getExportLinkArgs(), this.getLinkStyle(), tg2.getPendingText(),
                        orgValue, tmpItemType, this.getFormat(),
                        this.getFontName(), this.getFontStyle(), this.getFontSize(),
                        this.getHAlign(), this.getVAlign(), this.getUnderlined(), getStrike(), this.getIsWordWrap(),
                        this.getTextDirection(), this.getBorderProps(),
                        this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(), this.getBottomMargin(),
                        this.getLineSpace(), this.getTextStyle(), this.getHtmlCodeProc(), this.getTextDirection2());
                // The format read at the start of this branch is written back after the block is
                // added.
                this.setFormat(tmpFormat);
            }
        } else {
            if (this.getVisible()) {
                double x, y, w, h, tmpThickness;
                Rectangle2D.Double rect;
                x = (getStartPoint().x + offX) * ratio;
                y = (getStartPoint().y + offY) * ratio;
                w = getWidth() * ratio;
                h = getHeight() * ratio;
                tmpThickness = getThickness();
                rect = new Rectangle2D.Double(x, y, w, h);
                // Linked cells in interactive mode register their scaled area shifted by the
                // handler offsets, as in drawAtPrint.
                if (ubiviewer.interactive && this.getLinked()) {
                    ubiviewer.handler.addLinkArea(this.getId(), new Rectangle2D.Double(x + ubiviewer.handler.offsetX, y + ubiviewer.handler.offsetY, w, h));
                }
                setG2DFont(g2);
                // With userecord true the background, the borders (unless print type is "Data")
                // and the foreground paint are applied; with false only the contents below are
                // drawn, using the paint g2 already has.
                if (userecord) {
                    if (!(getPrintType().equals("Data"))) {
                        if (!getTransparent()) {
                            g2.setPaint(this.getBackground());
                            g2.fill(rect);
                        }
                        BorderPainter.drawCellBorders(g2, rect, getBorderProps(), ratio, true);
                    }

                    g2.setPaint(this.getForeground());
                }
                // Print type "Form" suppresses the contents; otherwise the direction and HTML
                // setting pick one of the three chained helpers.
                if (!(getPrintType().equals("Form"))) {
                    if (getTextDirection().equals("V")) {
                        drawTextstringChainedVertical(g2, ((double) x / ratio), ((double) y / ratio), ratio, userecord);
                    } else {
                        if (getHtmlCodeProc()) {
                            drawHtmlstringChained(g2, ((double) x / ratio), ((double) y / ratio), ratio, userecord);
                        } else {
                            drawTextstringChained(g2, ((double) x / ratio), ((double) y / ratio), ratio, userecord);
                        }
                    }
                }

            }
        }
    }

    /**
     * Draws the cell's picture aligned inside the box x, y, w, h, which are already scaled by the
     * caller.
     */
    public final void drawBlobImage(java.awt.Graphics2D g2, double ratio, double x, double y, double w, double h) {
        Image image = null;
        // A PDF graphics supplies its own image data source; every other target loads the image
        // through the ratio-based getBlobImage.
        if (g2 instanceof PdfGraphics2D) {
            image = getBlobImage(((PdfGraphics2D) g2).getImageDS());
        } else {
            image = getBlobImage(ratio);
        }

        // A null image draws nothing, so an empty or unreadable value leaves the cell blank.
        if (image != null) {
            // Alignment shifts x and y in doubles here: with w 100, imgwidth 60 and hAlign 1, x
            // moves by 20.0, and hAlign 2 moves it by 40.0; nothing moves when the image is at
            // least as large as the box.
            if (imgwidth < w) {
                if (this.getHAlign() != 0) {
                    if (this.getHAlign() == 1) {
                        x += (w - imgwidth) / 2.0;
                    } else if (this.getHAlign() == 2) {
                        x += w - imgwidth;
                    }
                }
            }
            if (imgheight < h) {
                if (this.getVAlign() != 0) {
                    if (this.getVAlign() == 1) {
                        y += (h - imgheight) / 2.0;
                    } else if (this.getVAlign() == 2) {
                        y += h - imgheight;
                    }
                }
            }

            // On PDF the image is drawn at its own size at the aligned point; other targets get a
            // cell-sized composite.
            if (g2 instanceof PdfGraphics2D) {
                g2.drawImage(image, (int) x, (int) y, null);
            } else {
                // The composite is a w by h ARGB buffer filled white, with the image cropped to
                // that size at its top-left corner, then drawn at the aligned point. A box under
                // one unit wide or high gives a zero size, which BufferedImage rejects with an
                // exception.
                BufferedImage bufImage = new BufferedImage((int) w, (int) h,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics g = bufImage.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, (int) w, (int) h);
                g.drawImage(ImageUtil.cropImage(image, (int) w, (int) h), 0, 0, null);
                g2.drawImage(bufImage, (int) x, (int) y, null);
            }
        }
    }

    /**
     * Same loading and alignment as drawBlobImage, but the loaded image is stored in the img field
     * and returned so a caller such as the viewer-format branch can embed it.
     */
    public final Image getBlobImage(java.awt.Graphics2D g2, double ratio, double x, double y, double w, double h) {
        if (g2 instanceof PdfGraphics2D) {
            img = getBlobImage(((PdfGraphics2D) g2).getImageDS());
        } else {
            img = getBlobImage(ratio);
        }

        if (img != null) {
            if (imgwidth < w) {
                if (this.getHAlign() != 0) {
                    if (this.getHAlign() == 1) {
                        x += (w - imgwidth) / 2.0;
                    } else if (this.getHAlign() == 2) {
                        x += w - imgwidth;
                    }
                }
            }
            if (imgheight < h) {
                if (this.getVAlign() != 0) {
                    if (this.getVAlign() == 1) {
                        y += (h - imgheight) / 2.0;
                    } else if (this.getVAlign() == 2) {
                        y += h - imgheight;
                    }
                }
            }

            // On PDF the image is drawn immediately and also returned; no composite is built.
            if (g2 instanceof PdfGraphics2D) {
                g2.drawImage(img, (int) x, (int) y, null);
                return img;
            } else {
                // On other targets nothing is drawn on g2: the white-backed, cropped composite is
                // only returned to the caller.
                BufferedImage bufImage = new BufferedImage((int) w, (int) h,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics g = bufImage.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, (int) w, (int) h);
                g.drawImage(ImageUtil.cropImage(img, (int) w, (int) h), 0, 0, null);
                return bufImage;
            }
        }
        // Returns null when loading produced no image, which the viewer-format branch turns into
        // an element without a picture.
        return null;
    }

    /**
     * Loads the picture with DataFetcher, using the cell value and ubiviewer, into originImg. A
     * null result returns null at once, before any resizing.
     */
    public final Image getBlobImage(double ratio) {
        try {
            Canvas canvas = new Canvas();
            DataFetcher datafetcher = new DataFetcher();
            originImg = datafetcher.loadBlobImage(ubiviewer, this.getValue());
            if (originImg == null) {
                return null;
            }
        } catch (Exception datafetcher) {
            System.out.println(" ColumnItem[BLOB.Image] : " + datafetcher.getMessage());
        }
        // applyResizeImage runs with the given ratio and the img field is returned; callers then
        // read imgwidth and imgheight to align the result.
        applyResizeImage(ratio);
        return img;
    }
}
