/*
 * Paints one report cell, which holds text, an image named by its value, or a picture loaded from
 * a BLOB-style column, onto whichever Graphics2D the export or print path passes in. drawAtPrint
 * and drawAtPrintChained choose the target by an instanceof chain, work out page coordinates as
 * (start point + offset) * scale, and then either set up the target's text state before one draw
 * call or prepare an image and place it inside the cell. The inherited fields img, imgwidth and
 * imgheight are shared state: resizeImage or getBlobImage must fill them before the alignment
 * maths and drawColumnImage read them. setColumn, setImageColumn and delColumn rebind the cell,
 * and getCellType and the font fields then decide which drawing path a later call takes.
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
import app.border.ViewerImageObserver;
import app.border.ImageUtil;

import app.xls.render.SpreadsheetGraphics;

import chart.RtfGraphics2D;

import app.grid.ImageExportGraphics2D;

import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A ReportItem for a single cell. All of its data, including value, font, alignment, borders,
 * margins and the image fields, comes from the superclass. This class adds the binding helpers and
 * the per-target drawing logic.
 */
public class CellItem extends ReportItem {
    private final int LINE_TOP=0;
    private final int LINE_BOTTOM=1;
    private final int LINE_LEFT=2;
    private final int LINE_RIGHT=3;

    /**
     * Passes every argument unchanged to ReportItem and keeps no state of its own.
     */
    public CellItem(
    String type, String id, Point startPoint, Point endPoint,
    Color foreground, Hashtable expressions, boolean visible,Color background, boolean transparent,
    String value,
    Font font,
    int hAlign, int vAlign, boolean underlined, boolean strike,
    boolean wordWrap,int linetype, int thickness,
    int textDirection2,String columnName,String columnType,String itemtype,String format,
    int edgeType,boolean istableitem,String brivovikTitle,Hashtable linkArgs,String linkStyle,String textDirection,Hashtable borderProps,int autofont ) {

    super(type, id, startPoint, endPoint,
    foreground,expressions,visible,background,transparent,
    value,font,
    hAlign, vAlign, underlined, strike,
    wordWrap,linetype, thickness,
    textDirection2,columnName,columnType,itemtype,format,edgeType,istableitem,brivovikTitle,linkArgs,linkStyle,textDirection,borderProps,autofont );
    }

    /**
     * Binds the cell to a data column. Expressions and the literal value are cleared first, so the
     * column becomes the only source of content. Once the column name and column info are both
     * non-empty and a font is set, getCellType reports "COLUMN".
     */
    public final void setColumn( String columnName,String columnType,String columnInfo, String formatstr ) {
        delExpressions();
        setValue("");
        setColumnName( columnName );
        setColumnType( columnType );
        setColumnInfo( columnInfo );
        setFormat( formatstr );
    }

    /**
     * Binds the cell to a column whose value is drawn as an image. The font is set to null so that
     * getCellType reports "IMAGECOLUMN" for the non-empty column name. Column type and format are
     * emptied because no value formatting applies to an image, and the background is reset to
     * white.
     */
    public final void setImageColumn( String columnName ) {
        delExpressions();
        setValue("");
        setBackground( Color.white );
        setColumnName( columnName );
        setColumnType( "" );
        setFormat( "" );
        setFont( null );
    }

    /**
     * Turns the cell back into a plain text cell. With an empty column name getCellType returns
     * "TEXT". After the call, expressions are a fresh empty table, HTML processing is off,
     * autofont is 0 and autosize is false.
     */
    public final void delColumn() {
        delExpressions();
        setValue( "" );
        setColumnName( "" );
        setColumnType( "" );
        setColumnInfo( "" );
        setFormat("");
        setExpressions(new Hashtable());
        setHtmlCodeProc(false);
        setAutofont( 0 );
        setAutosize( false );
    }

    public final void remakeImage() {
    }

    /**
     * Uses the trimmed value as the image source for the two-argument overload. Callers read img,
     * imgwidth and imgheight after this call to place the picture.
     */
    public final void resizeImage( double scale ) {
        resizeImage( this.getValue().trim(),scale );
    }

    public final void drawAtDesign( ImageObserver obs,
    Graphics2D g, int xOffset, int yOffset, double scale ) {
    }

    /**
     * Renders the cell for print or export. The first matching instanceof branch wins, so the
     * branch order decides how a graphics class that matches more than one type is handled.
     * PdfGraphics2D and any other Graphics2D fall through to the final branch, which draws pixels
     * itself and registers interactive areas.
     */
    public final void drawAtPrint( Graphics2D g, int xOffset, int yOffset, double scale ) {

        // When checkDrawing rejects the graphics, nothing is drawn and no edit or link areas are
        // registered.
        if( !checkDrawing( g ) ) return;

        if( ((Object) g instanceof TextGraphics2D) ) {
            TextGraphics2D textGraphics = (TextGraphics2D)(Object)g;
            // Page position in device units. For example, start x 100, xOffset 20 and scale 1.5
            // give pageX = (100 + 20) * 1.5 = 180. A width of 60 becomes sizeX = 90.
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            // Picture Item 인  경우에 대해서는 아예 표시하지 않는다
            if( this.getColumnType().equalsIgnoreCase("BLOB") ||
                this.getColumnType().equalsIgnoreCase("image") ||
                this.getColumnType().equalsIgnoreCase("LONG RAW") ) {
                return;
            }

            // Image Item 인  경우에 대해서는 아예 표시하지 않는다
            if( this.getFontName().equals("") || this.getFontStyle()==-1 ||
                this.getFontSize()==-1 ) {
                return;
            } else {
                // Value 가 비었을때
                if( this.getColumnName().equals("")  && this.getValue().equals("") ) {
                    return; // 공백아이템은 표시하지 않는다
                }
            }
            // Text Painting : 일반아이템만 해당
            textGraphics.setFont( FontFactory.getFont( this.getFontName(),this.getFontStyle(),this.getFontSize() ));
            textGraphics.drawItem( pageX, pageY, sizeX, sizeY, this.getValue() );

        } else if( ((Object) g instanceof XLSGraphics2D) ) {
            XLSGraphics2D xsheetGraphics = (XLSGraphics2D)(Object)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            // Picture Item 인  경우에는 별로도 표시한다
            if( this.getColumnType().equalsIgnoreCase("BLOB") ||
                this.getColumnType().equalsIgnoreCase("image") ||
                this.getColumnType().equalsIgnoreCase("LONG RAW") ) {
                // Foreground, font, alignment and format string are cleared and the item type is
                // set to "Image", so the cell carries only its borders and the image.
                xsheetGraphics.setForeground( null );
                xsheetGraphics.setFont( null );
                xsheetGraphics.setAlignment( 0 );
                xsheetGraphics.setVerticalAlignment( 0 );
                xsheetGraphics.setItemtype( "Image" );
                xsheetGraphics.setFormatstr( null );
                xsheetGraphics.setBorder( BorderPropsConverter.convert(  this.getBorderProps() ) );
                // Loads the picture from the value and stores it in img before drawItem reads it.
                this.img = this.getBlobImage(scale);
                xsheetGraphics.drawItem( pageX, pageY, sizeX, sizeY,this.img );

            // Image Item 인  경우
            // Image item 을 의미하므로 별로도 표시한다.
            }else if( this.getFontName().equals("") || this.getFontStyle()==-1 ||
                this.getFontSize()==-1 ) {
                xsheetGraphics.setForeground( null );
                xsheetGraphics.setFont( null );
                xsheetGraphics.setAlignment( 0 );
                xsheetGraphics.setVerticalAlignment( 0 );
                xsheetGraphics.setItemtype( "Image" );
                xsheetGraphics.setFormatstr( null );
                xsheetGraphics.setBorder( BorderPropsConverter.convert(  this.getBorderProps() ) );
                // Image items get their image through resizeImage from the value, not through the
                // BLOB loader.
                this.resizeImage(scale);
                xsheetGraphics.drawItem( pageX, pageY, sizeX, sizeY,this.img );
            } else {

            // Every text attribute is set on the XLS graphics before drawItem, so the call writes
            // the cell with this item's style and not one left over from an earlier item.
            xsheetGraphics.setForeground( this.getForeground() );
            xsheetGraphics.setUnderLine( this.getUnderlined() );
            xsheetGraphics.setFont( FontFactory.getFont( this.getFontName(),this.getFontStyle(),this.getFontSize() ) );
            xsheetGraphics.setAlignment( this.getHAlign() );
            xsheetGraphics.setVerticalAlignment( this.getVAlign() );
            xsheetGraphics.setTextDirection( this.getTextDirection2()  );
            xsheetGraphics.setItemtype( this.getItemtype() );
            xsheetGraphics.setFormatstr( this.getFormat() );

            // A transparent cell makes no setBackground call, so the target keeps whatever
            // background it already holds.
            if( this.getTransparent()!=true ) {
                xsheetGraphics.setBackground( this.getBackground() );
            }
            xsheetGraphics.setBorder( BorderPropsConverter.convert(  this.getBorderProps() ) );

            // Data Type 들에 대해서 Format 을 적용한다
            if( this.getItemtype().equals("Number") ) {
                xsheetGraphics.drawItem( pageX, pageY, sizeX, sizeY, ValueFormatter.formatByType( this.getValue(), this.getFormat(),this.getColumnType() ) );
            } else {
                xsheetGraphics.drawItem( pageX, pageY, sizeX, sizeY, this.getValue() );
            }

            }

        } else if( g instanceof ReportGraphics ) {
            // For ReportGraphics one condition separates text items from picture and image items:
            // the column type is not a picture type and all three font fields are set.
            ReportGraphics reportGraphics = (ReportGraphics)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            // Text Item 인 경우
            if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                !this.getColumnType().equalsIgnoreCase("image") &&
                !this.getColumnType().equalsIgnoreCase("LONG RAW") &&
                !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
                this.getFontSize()!=-1 ) {

                // Cells marked for HTML processing produce no output on this target.
                if( !this.getHtmlCodeProc() ) {
                    // The text buffer is cleared, then filled by drawTextstring, then read back by
                    // getText in drawTextWithData, so this order must hold. Coordinates are
                    // divided by scale because drawTextstring receives the scale separately.
                    reportGraphics.clearText();
                    drawTextstring( reportGraphics,pageX/scale,pageY/scale,this.getValue(), scale );

                    reportGraphics.setForeground( this.getForeground() );
                    reportGraphics.setFontInfo( this.getFontName(),
                                                this.getFontStyle(),this.getFontSize() );
                    reportGraphics.setOutlined( this.getUnderlined() );
                    reportGraphics.setHorizontalAlign(this.getHAlign()) ;
                    reportGraphics.setColorIndex(this.getVAlign()) ;

                    if( this.getTransparent()!=true ) {
                        reportGraphics.setBackground( this.getBackground() );
                    }
                    reportGraphics.applyBorders( this.getBorderProps() );
                    reportGraphics.drawTextWithData( pageX, pageY, sizeX, sizeY, reportGraphics.getText(), "",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin() ); // TextBlock Drawing
                }

            // Picture / Image Item 인 경우
            } else {
                // For pictures, text attributes are reset and the cell is emitted with empty text
                // and the borders just applied. The image is then drawn at an aligned position.
                reportGraphics.setColor( null );
                reportGraphics.setFontInfo( "",-1,-1);
                reportGraphics.setHorizontalAlign(0) ;
                reportGraphics.setColorIndex(0) ;
                reportGraphics.applyBorders( this.getBorderProps() );
                reportGraphics.drawText( pageX,pageY,sizeX,sizeY,"" );
                // On this target both BLOB pictures and image items are loaded through
                // getBlobImage.
                this.img = this.getBlobImage(scale);
                // The margins are ints, so each += truncates the double result. Example: sizeX
                // 100, imgwidth 45 and hAlign 1 give 27.5, stored as 27. hAlign 2 gives 55. An
                // image at least as wide or tall as the cell stays at the left or top edge.
                int marginX = 0;
                int marginY = 0;
                if( img != null && sizeX > 0.0d && sizeY > 0.0d ) {
                    if( imgwidth < sizeX ) {
                        if( this.getHAlign()!=0 ) {
                            if( this.getHAlign()==1 ) {
                                marginX += ((sizeX - imgwidth)/2d);
                            } else if( this.getHAlign()==2 ) {
                                marginX += sizeX - imgwidth;
                            }
                        }
                    }
                    if( imgheight < sizeY ) {
                        if( this.getVAlign()!=0 ) {
                            if( this.getVAlign()==1 ) {
                                marginY += ((sizeY - imgheight)/2d);
                            } else if( this.getVAlign()==2 ) {
                                marginY += sizeY - imgheight;
                            }
                        }
                    }
                }
                // The image is placed at its own size, imgwidth by imgheight, not at the cell
                // size.
                reportGraphics.drawImageCell( pageX+marginX, pageY+marginY, imgwidth, imgheight, this.img,0 );
            }

        } else if( g instanceof SpreadsheetGraphics ) {
            // Spreadsheet target. Transparency is passed as the pending flag, and the background
            // is always sent instead of being skipped.
            SpreadsheetGraphics spreadSheetGraphics = (SpreadsheetGraphics)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;
            if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                !this.getColumnType().equalsIgnoreCase("image") &&
                !this.getColumnType().equalsIgnoreCase("LONG RAW") &&
                !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
                this.getFontSize()!=-1 ) {
                    // As on the other text targets, the buffer is cleared, filled by
                    // drawTextstring and then read back through readText for drawStyledTextCell.
                    // HTML cells are skipped.
                    if( !this.getHtmlCodeProc() ) {
                    spreadSheetGraphics.clearText();
                    drawTextstring( spreadSheetGraphics,pageX/scale,pageY/scale,this.getValue(), scale );
                    spreadSheetGraphics.setForeground( this.getForeground() );
                    spreadSheetGraphics.setFontInfo( this.getFontName(),
                                                this.getFontStyle(),this.getFontSize() );
                    spreadSheetGraphics.setBold( this.getUnderlined() );
                    spreadSheetGraphics.setItalic( this.getStrike() );
                    spreadSheetGraphics.setColorIndex(this.getHAlign()) ;
                    spreadSheetGraphics.setFontIndex(this.getVAlign()) ;
                    spreadSheetGraphics.setBackground( this.getBackground() );
                    spreadSheetGraphics.setPendingFlag( this.getTransparent() );
                    spreadSheetGraphics.loadBorders( this.getBorderProps() );
                    // Unlike the report target, this call also receives the text direction.
                    spreadSheetGraphics.drawStyledTextCell( pageX, pageY, sizeX, sizeY, spreadSheetGraphics.readText(), "",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getTextDirection2() ); // TextBlock Drawing
                    }
            } else {
                // Picture path: text attributes are reset, borders, background and pending flag
                // are loaded, and then an empty text cell is emitted before the image is drawn.
                spreadSheetGraphics.setColor( null );
                spreadSheetGraphics.setFontInfo( "",-1,-1);
                spreadSheetGraphics.setColorIndex(0) ;
                spreadSheetGraphics.setFontIndex(0) ;
                spreadSheetGraphics.loadBorders( this.getBorderProps() );
                spreadSheetGraphics.setBackground( this.getBackground() );
                spreadSheetGraphics.setPendingFlag( this.getTransparent() );
                spreadSheetGraphics.drawTextCell( pageX,pageY,sizeX,sizeY,""  );
                // Image items without a picture column type are resized from the value. BLOB,
                // image and LONG RAW types are loaded through getBlobImage.
                if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                    !this.getColumnType().equalsIgnoreCase("image") &&
                    !this.getColumnType().equalsIgnoreCase("LONG RAW") ) {
                    this.resizeImage(scale);
                } else {
                    this.img = this.getBlobImage(scale);
                }
                // Same truncating alignment as the report branch. Example: sizeY 50, imgheight 20
                // and vAlign 2 give marginY 30.
                int marginX = 0;
                int marginY = 0;
                if( img != null && sizeX > 0.0d && sizeY > 0.0d ) {
                    if( imgwidth < sizeX ) {
                        if( this.getHAlign()!=0 ) {
                            if( this.getHAlign()==1 ) {
                                marginX += ((sizeX - imgwidth)/2d);
                            } else if( this.getHAlign()==2 ) {
                                marginX += sizeX - imgwidth;
                            }
                        }
                    }
                    if( imgheight < sizeY ) {
                        if( this.getVAlign()!=0 ) {
                            if( this.getVAlign()==1 ) {
                                marginY += ((sizeY - imgheight)/2d);
                            } else if( this.getVAlign()==2 ) {
                                marginY += sizeY - imgheight;
                            }
                        }
                    }
                }
                // The table-item flag goes along with the image, so the target knows whether the
                // cell belongs to a table.
                spreadSheetGraphics.drawImageCell( pageX+marginX, pageY+marginY, imgwidth, imgheight, this.img,0,this.getIstableitem() );
            }

        }  else if( g instanceof PptxGraphics2D) {
            // PowerPoint target. Alignment uses the dedicated horizontal and vertical setters, and
            // transparency is passed as a flag.
            PptxGraphics2D pptxGraphics = (PptxGraphics2D)g;

            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;
            if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                !this.getColumnType().equalsIgnoreCase("image") &&
                !this.getColumnType().equalsIgnoreCase("LONG RAW") &&
                !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
                this.getFontSize()!=-1 ) {
                    if( !this.getHtmlCodeProc() ) {
                    // The buffer is filled before drawTextBlock reads it through getText. Skipping
                    // clearText would let text from an earlier cell join this one.
                    pptxGraphics.clearText();
                    drawTextstring( pptxGraphics,pageX/scale,pageY/scale,this.getValue(), scale );
                    pptxGraphics.setForeground( this.getForeground() );
                    pptxGraphics.setFontInfo( this.getFontName(),
                                                this.getFontStyle(),this.getFontSize() );
                    pptxGraphics.setUnderline( this.getUnderlined() );
                    pptxGraphics.setHorizontalAlign(this.getHAlign());
                    pptxGraphics.setVerticalAlign(this.getVAlign()) ;
                    pptxGraphics.setBackground( this.getBackground() );

                    pptxGraphics.setTransparent( this.getTransparent() );
                    pptxGraphics.setTextDirection(this.getTextDirection2());
                    pptxGraphics.setBorders( this.getBorderProps() );

                    pptxGraphics.drawTextBlock( pageX, pageY, sizeX, sizeY, pptxGraphics.getText(), "",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin() ); // TextBlock Drawing
                    }
            } else {
                // Picture path for PowerPoint: the cell is emitted with empty text and borders,
                // and the image from getBlobImage is then placed inside it.
                pptxGraphics.setColor( null );

                pptxGraphics.setFontInfo( "",-1,-1);
                pptxGraphics.setHorizontalAlign(0) ;
                pptxGraphics.setVerticalAlign(0) ;
                pptxGraphics.setBorders( this.getBorderProps() );
                pptxGraphics.setBackground( this.getBackground() );
                pptxGraphics.setTransparent( this.getTransparent() );
                pptxGraphics.drawText( pageX,pageY,sizeX,sizeY,""  );
                this.img = this.getBlobImage(scale);
                int marginX = 0;
                int marginY = 0;
                // If no image loaded, or the cell has no area, both margins stay 0 and
                // drawImageCell receives the bare cell origin.
                if( img != null && sizeX > 0.0d && sizeY > 0.0d ) {
                    if( imgwidth < sizeX ) {
                        if( this.getHAlign()!=0 ) {
                            if( this.getHAlign()==1 ) {
                                marginX += ((sizeX - imgwidth)/2d);
                            } else if( this.getHAlign()==2 ) {
                                marginX += sizeX - imgwidth;
                            }
                        }
                    }
                    if( imgheight < sizeY ) {
                        if( this.getVAlign()!=0 ) {
                            if( this.getVAlign()==1 ) {
                                marginY += ((sizeY - imgheight)/2d);
                            } else if( this.getVAlign()==2 ) {
                                marginY += sizeY - imgheight;
                            }
                        }
                    }
                }
                pptxGraphics.drawImageCell( pageX+marginX, pageY+marginY, imgwidth, imgheight, this.img,0 );
            }

        } else if( g instanceof RtfGraphics2D) {
            // RTF target. When text runs vertically, horizontal and vertical alignment are swapped
            // before drawing.
            RtfGraphics2D rtfGraphics = (RtfGraphics2D)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;
            if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                !this.getColumnType().equalsIgnoreCase("image") &&
                !this.getColumnType().equalsIgnoreCase("LONG RAW") &&
                !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
                this.getFontSize()!=-1 ) {
                    if( !this.getHtmlCodeProc() ) {
                    rtfGraphics.clearText();
                    drawTextstring( rtfGraphics,pageX/scale,pageY/scale,this.getValue(), scale );
                    rtfGraphics.setForeground( this.getForeground() );

                    rtfGraphics.setFontInfo( this.getFontName(),
                                                this.getFontStyle(),this.getFontSize() );
                    rtfGraphics.setUnderline( this.getUnderlined() );
                    rtfGraphics.setStrikeThrough( this.getStrike() );
                    // 세로쓰기인 경우 가로/세로 정렬을 바꾼다
                    if( this.getTextDirection2()==1 ) {
                        rtfGraphics.setHorizontalAlign( this.getVAlign() );
                        rtfGraphics.setVerticalAlign( (this.getHAlign()==0) ? 2:(this.getHAlign()==2)?0:1 ) ;
                    } else {
                        rtfGraphics.setHorizontalAlign( this.getHAlign() );
                        rtfGraphics.setVerticalAlign( this.getVAlign() ) ;
                    }

                    if( this.getTransparent()!=true ) {
                        rtfGraphics.setBackground( this.getBackground() );
                    }

                    rtfGraphics.setBorders( this.getBorderProps() );
                    // This target receives the raw value and the text style directly, together
                    // with the text direction, instead of the buffered text.
                    rtfGraphics.drawTextBlock( pageX, pageY, sizeX, sizeY,this.getValue(), this.getTextStyle(),
                                  "" ,this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getTextDirection2() ); // TextBlock Drawing
                    }
            } else {
                // The text buffer is emptied before the picture cell is emitted.
                rtfGraphics.clearText();
                rtfGraphics.setColor( null );

                rtfGraphics.setFontInfo( "",-1,-1);
                rtfGraphics.setHorizontalAlign(0) ;
                rtfGraphics.setVerticalAlign(0) ;
                rtfGraphics.setBorders( this.getBorderProps() );
                if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                    !this.getColumnType().equalsIgnoreCase("image") &&
                    !this.getColumnType().equalsIgnoreCase("LONG RAW") ) {
                    // Image items are resized from the value, while BLOB-style columns go through
                    // getBlobImage.
                    this.resizeImage(scale);
                } else {
                    this.img = this.getBlobImage(scale);
                }
                int marginX = 0;
                int marginY = 0;
                if( img != null && sizeX > 0.0d && sizeY > 0.0d ) {
                    if( imgwidth < sizeX ) {
                        if( this.getHAlign()!=0 ) {
                            if( this.getHAlign()==1 ) {
                                marginX += ((sizeX - imgwidth)/2d);
                            } else if( this.getHAlign()==2 ) {
                                marginX += sizeX - imgwidth;
                            }
                        }
                    }
                    if( imgheight < sizeY ) {
                        if( this.getVAlign()!=0 ) {
                            if( this.getVAlign()==1 ) {
                                marginY += ((sizeY - imgheight)/2d);
                            } else if( this.getVAlign()==2 ) {
                                marginY += sizeY - imgheight;
                            }
                        }
                    }
                }
                // The empty text cell is emitted only after the margins are known, and just before
                // the image is placed at pageX+marginX and pageY+marginY.
                rtfGraphics.drawText( pageX, pageY, sizeX, sizeY,"" );
                rtfGraphics.drawImageCell( pageX+marginX, pageY+marginY, imgwidth, imgheight, img,0 );
            }

        } else if( g instanceof ImageExportGraphics2D) {
            // Image export target. Line spacing and word wrap are set as state, because
            // drawTextBlock here takes only geometry and text.
            ImageExportGraphics2D imageExportGraphics = (ImageExportGraphics2D)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;
            if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                !this.getColumnType().equalsIgnoreCase("image") &&
                !this.getColumnType().equalsIgnoreCase("LONG RAW") &&
                !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
                this.getFontSize()!=-1 ) {
                    if( !this.getHtmlCodeProc() ) {
                    imageExportGraphics.clearText();
                    drawTextstring( imageExportGraphics,pageX/scale,pageY/scale,this.getValue(), scale );
                    // On this target the foreground is applied through setColor instead of
                    // setForeground.
                    imageExportGraphics.setColor( this.getForeground() );
                    imageExportGraphics.setFontInfo( this.getFontName(),
                                                this.getFontStyle(),this.getFontSize() );
                    imageExportGraphics.setUnderline( this.getUnderlined() );
                    imageExportGraphics.setStrikeThrough( this.getStrike() );
                    imageExportGraphics.setHorizontalAlign( this.getHAlign() );
                    imageExportGraphics.setVerticalAlign( this.getVAlign() ) ;

                    if( this.getTransparent()!=true ) {
                        imageExportGraphics.setBackground( this.getBackground() );
                    }

                    imageExportGraphics.setBorders( this.getBorderProps() );
                    imageExportGraphics.setLineSpace( this.getLineSpace() );
                    imageExportGraphics.setWordWrap( this.isWordWrap() );
                    imageExportGraphics.drawTextBlock( pageX, pageY, sizeX, sizeY,imageExportGraphics.getText() );
                    }
            } else {
                // Picture path: text attributes are reset and borders applied. Unlike the other
                // picture branches, no background or empty text cell is emitted before the image.
                imageExportGraphics.setColor( null );

                imageExportGraphics.setFontInfo( "",-1,-1);
                imageExportGraphics.setHorizontalAlign(0) ;
                imageExportGraphics.setVerticalAlign(0) ;
                imageExportGraphics.setBorders( this.getBorderProps() );
                if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                    !this.getColumnType().equalsIgnoreCase("image") &&
                    !this.getColumnType().equalsIgnoreCase("LONG RAW") ) {
                    this.resizeImage(scale);
                } else {
                    this.img = this.getBlobImage(scale);
                }
                int marginX = 0;
                int marginY = 0;
                if( img != null && sizeX > 0.0d && sizeY > 0.0d ) {
                    if( imgwidth < sizeX ) {
                        if( this.getHAlign()!=0 ) {
                            if( this.getHAlign()==1 ) {
                                marginX += ((sizeX - imgwidth)/2d);
                            } else if( this.getHAlign()==2 ) {
                                marginX += sizeX - imgwidth;
                            }
                        }
                    }
                    if( imgheight < sizeY ) {
                        if( this.getVAlign()!=0 ) {
                            if( this.getVAlign()==1 ) {
                                marginY += ((sizeY - imgheight)/2d);
                            } else if( this.getVAlign()==2 ) {
                                marginY += sizeY - imgheight;
                            }
                        }
                    }
                }
                // This drawImageCell call takes no extra flag argument, unlike the other targets.
                imageExportGraphics.drawImageCell( pageX+marginX, pageY+marginY, imgwidth, imgheight, img );
            }
        } else if( g instanceof UrfGraphics2D ) {
               // The URF target records elements with unscaled coordinates and their attributes,
               // instead of drawing pixels.
               UrfGraphics2D reportGraphics = (UrfGraphics2D)g;

               if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
                   !this.getColumnType().equalsIgnoreCase("image")  &&
                   !this.getColumnType().equalsIgnoreCase("LONG RAW")) {
                   if( !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
                       this.getFontSize()!=-1 ) {
                      // When a format is set, the item's value is overwritten with the formatted
                      // text. orgValue holds the unformatted value only when it differs from the
                      // result, and is otherwise sent as "". Example: value 1234.5 formatted to
                      // "1,234.50" keeps orgValue; a value unchanged by formatting leaves it
                      // empty.
                      String orgValue="";
                      String orgItemType=this.getItemtype();
                      if( this.getFormat()!=null && !this.getFormat().equals("") ) {
                          orgValue=this.getOrgValue();
                          this.setValue( ValueFormatter.formatByType( this.getValue(), this.getFormat(),this.getColumnType() ) );
                          if( orgValue.equals( this.getValue() ) ) {
                              orgValue="";
                          }
                      }

                      // The cell's font is installed before drawTextstring so the pending text is
                      // laid out with it, and the previous font is put back so the next item
                      // starts from the target's own font.
                      Font font = FontFactory.getFont( this.getFontName(),this.getFontStyle(),this.getFontSize() );

                      Font prevFont = reportGraphics.getFont();  // save current font
                      reportGraphics.setFont( font );

                      // Multiplying by scale and dividing again gives back the unscaled start
                      // point plus offset.
                      drawTextstring( reportGraphics,(this.getStartPoint().x+xOffset)*scale/scale,(this.getStartPoint().y+yOffset)*scale/scale,this.getValue(), scale );

                      reportGraphics.setFont( prevFont );  // Restore font

                      // The accessibility text is the item's brivovik title expression, evaluated
                      // against the current row of the viewer's data model.
                      String brivovikText=
                          ChartExpressions.evaluateExpression( ubiviewer.currentReport,ubiviewer.currentReport.component,
                              ExprParser.parse( this.getBrivovikTitle() ) );
                      // The text that drawTextstring buffered is passed on through getPendingText,
                      // together with the original value, item type, format and all style fields.
                      reportGraphics.addTextBlock( this.getId(),this.getStartPoint().x+xOffset,this.getStartPoint().y+yOffset,
                             this.getWidth(),this.getHeight(),this.getIsPreview(),this.getIsPrint(),this.getIsBrivovik(),brivovikText,this.getForeground(),
                             this.getBackground(),this.getTransparent(),this.getIseditable(),this.getLinked(),this.getExportLinkFileName(),this.getExportLinkArgs(),
                             this.getLinkStyle(),reportGraphics.getPendingText(),orgValue,orgItemType,this.getFormat(),this.getFontName(),
                             this.getFontStyle(),this.getFontSize(),this.getHAlign(),this.getVAlign(),
                             this.getUnderlined(),this.getStrike(),
                             this.getIsWordWrap(),this.getTextDirection(),this.getBorderProps(),
                             this.getLeftMargin(), this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getLineSpace(),this.getTextStyle(),this.getHtmlCodeProc(),this.getTextDirection2() );
                   } else if( reportGraphics.getPageIndex()==UrfGraphics2D.STYLE_THIRD ) {
                      // 이미지 대신 값만 넘긴다
                      reportGraphics.addPictureElement( this.getId(),this.getStartPoint().x+xOffset,
                         this.getStartPoint().y+yOffset,
                         this.getWidth(),this.getHeight(),this.getIsPreview(),this.getIsPrint(),this.getIseditable(),this.getLinked(),this.getExportLinkFileName(),
                         this.getExportLinkArgs(),this.getLinkStyle(),
                         this.getValue().trim(),this.getHAlign(),
                         this.getVAlign(),null,this.imgwidth,this.imgheight,this.getOriginalSize(),this.fixedRate,this.getBrightness(),this.getBorderProps(),false );
                   } else {
                      // Image items are prepared at a fixed factor of 3 whatever the scale
                      // argument is, while positions and sizes stay unscaled.
                      this.resizeImage(3d); // 3d:Factor
                      double ratio    =1d;
                      reportGraphics.addPictureElement( this.getId(),this.getStartPoint().x+xOffset,
                         this.getStartPoint().y+yOffset,
                         this.getWidth(),this.getHeight(),this.getIsPreview(),this.getIsPrint(),this.getIseditable(),this.getLinked(),this.getExportLinkFileName(),
                         this.getExportLinkArgs(),this.getLinkStyle(),
                         this.getValue().trim(),this.getHAlign(),
                         this.getVAlign(),this.img,this.imgwidth,this.imgheight,this.getOriginalSize(),this.fixedRate,this.getBrightness(),this.getBorderProps(),false );
                   }
               } else {
                   // BLOB-style pictures are also loaded at factor 3. The value sent is the
                   // hexadecimal hashCode of the loaded image, and it stays empty when loading
                   // returns null.
                   this.img = this.getBlobImage(3d); // 3d:Factor
                   String value="";

                   if( this.img!=null ) {
                       value = Integer.toHexString( this.img.hashCode() );
                   }
                   reportGraphics.addPictureElement( this.getId(),this.getStartPoint().x+xOffset,
                           this.getStartPoint().y+yOffset,
                     this.getWidth(),this.getHeight(),this.getIsPreview(),this.getIsPrint(), this.getIseditable(),this.getLinked(),this.getExportLinkFileName(),
                     this.getExportLinkArgs(),this.getLinkStyle(),
                     value,this.getHAlign(),
                     this.getVAlign(),this.img,this.imgwidth,this.imgheight,this.getOriginalSize(),this.fixedRate,this.getBrightness(),this.getBorderProps(),false );
                   double ratio    =1d;
               }

        } else   {

           // Default branch for every other Graphics2D, including PdfGraphics2D. Background,
           // borders, text and images are painted directly here.
           double pageX = (this.getStartPoint().x + xOffset) * scale;
           double pageY = (this.getStartPoint().y + yOffset) * scale;
           double sizeX= this.getWidth() * scale;
           double sizeY= this.getHeight() * scale;
           this.getThickness();

           // This rectangle in device units is used for the background fill and for every border
           // call in this branch.
           Rectangle2D.Double rect= new Rectangle2D.Double( pageX,pageY,sizeX,sizeY );
           // 편집/링크 영역 등록
           if( ubiviewer.interactive && this.getIseditable() ) {
               // Edit and link areas are recorded in the handler's coordinate space by adding its
               // offsets. This happens before the print-type checks, so the areas are registered
               // even when nothing visible is painted.
               ubiviewer.handler.addEditArea( this.getId(),new Rectangle2D.Double(
               pageX + ubiviewer.handler.offsetX, pageY+ubiviewer.handler.offsetY, sizeX,sizeY ) );
           }
           if( ubiviewer.interactive && this.getLinked() ) {
              ubiviewer.handler.addLinkArea( this.getId(),new Rectangle2D.Double(
              pageX + ubiviewer.handler.offsetX, pageY+ubiviewer.handler.offsetY, sizeX,sizeY ) );
           }
           if( !this.getColumnType().equalsIgnoreCase("BLOB") &&
               !this.getColumnType().equalsIgnoreCase("image")  &&
               !this.getColumnType().equalsIgnoreCase("LONG RAW") ) {

           // Text Item 인  경우
           if( !this.getFontName().equals("") && this.getFontStyle()!=-1 &&
               this.getFontSize()!=-1 ) {
               // Text Item 에 대한 Font 설정
               setG2DFont(g);

               // Type 이 Data 인 경우에는 Background 나 Border 처리를 하지 않는다
               if( !this.getPrintType().equals("Data") ) {
                   if( this.getTransparent()!=true ) {
                       g.setPaint( this.getBackground() );
                       g.fill( rect );
                   }
                   // 편집 가능 항목 표시 (빨간 삼각형)
                   if( ubiviewer.interactive && this.getIseditable() ) {
                       // Marker size: half the cell width when the scaled width is 10 or less,
                       // otherwise 10, and then multiplied by scale again. Example: sizeX 40 and
                       // scale 2 give 20. sizeX 8 and scale 2 give 8.
                       double trSx=(sizeX <= 10 ? sizeX/2 : 10)*scale;
                       // The three points form a right triangle in the cell's top-left corner,
                       // with legs of trSx along the top and left edges.
                       int[] xx= {(int)pageX,(int)(pageX+trSx),(int)pageX};
                       int[] yy= {(int)pageY,(int)pageY,(int)(pageY+trSx)};
                       Polygon poly= new Polygon( xx,yy,3 );
                       g.setColor( Color.red );
                       g.fill( poly );
                   }
                   // Border Drawing
                   BorderPainter.drawCellBorders(g,rect,this.getBorderProps(),scale, true);
               }

               // Fill Text
               g.setPaint( this.getForeground() );

               // Cells bound to a column draw their content unless the print type is "Form". Plain
               // "TEXT" cells draw unless the print type is "Data". So "Form" output keeps only
               // static text and "Data" output keeps only column content.
               if( !this.getCellType().equals("TEXT") ) {
                   // Type 이 Form 이 아닌경우
                   if( !this.getPrintType().equals("Form") ) {
                       if( this.getTextDirection().equals("V") ) {
                          drawTextstringVertical( g,pageX/scale,pageY/scale,this.getValue(), scale ); //세로
                       } else if( this.getHtmlCodeProc() ) {
                           // HTML-Text 인 경우에는 별도의 Parsing 을 해야 함
                           this.setValue(this.getValue());
                           // The HTML layout returns three elements: the laid-out HTML runs, the
                           // table data and the body background colour. They are stored on the
                           // item first, and drawHTMLstring then reads them back through the
                           // getters.
                           HtmlTableLayout itg= new HtmlTableLayout();
                           // The top, bottom, left and right border thicknesses, in that order,
                           // are passed to the layout together with the margins.
                           int positionST=this.getLineThickness("T");
                           int positionSL=this.getLineThickness("B");
                           int positionSTS=this.getLineThickness("L");
                           int positionSBS=this.getLineThickness("R");

                           Vector vec=itg.layout( g,this.getValue(),pageX/scale, pageY/scale,this.getWidth(),
                               this.getHeight(),positionST,positionSL,positionSTS,positionSBS,
                                                  this.getTopMargin(),this.getBottomMargin(),
                                                  this.getLeftMargin(),this.getRightMargin(), scale,this.getFontName(),this.getFontStyle(),this.getFontSize() );

                           this.setValueHtml((Vector)vec.elementAt(0));
                           this.setValueTable((Vector)vec.elementAt(1));
                           this.setBodybgcolor((Color)vec.elementAt(2));
                           drawHTMLstring( g,pageX/scale,pageY/scale, this.getValueHtml(),this.getValueTable(),scale );
                       } else {
                           drawTextstring( g,pageX/scale,pageY/scale,this.getValue(), scale );
                       }
                   }
               // 일반 Text 아이템
               } else if( !this.getPrintType().equals("Data") ) {
                   if( this.getTextDirection().equals("V") ) {
                       drawTextstringVertical( g,pageX/scale,pageY/scale,this.getValue(), scale ); //세로
                   } else {
                       drawTextstring( g,pageX/scale,pageY/scale,this.getValue(), scale );
                   }
               }

           // Image Item 인  경우
           } else {
               // Image items: "Form" output skips the image and "Data" output skips the borders.
               // On PDF the image is prepared with the target's image DS factor instead of the
               // scale, and drawColumnImage divides it back out.
               if( !this.getPrintType().equals("Form") ) {
                   if( g instanceof PdfGraphics2D ) {
                       this.resizeImage( ((PdfGraphics2D)g).getImageDS() );
                   } else {
                       this.resizeImage(scale);
                   }
                   if( img != null ) {
                       // drawColumnImage is called only when an image was produced, so a missing
                       // image still leaves the borders drawn below.
                       drawColumnImage( g, scale, pageX, pageY, sizeX, sizeY );
                   }
               }
               if( !this.getPrintType().equals("Data") ) {
                   BorderPainter.drawCellBorders(g,rect,this.getBorderProps(),scale, true);
               }
           }

           // Picture Item 인  경우
           } else {
               // BLOB-style pictures follow the same Form and Data rules as image items, but are
               // loaded through getBlobImage.
               if( !this.getPrintType().equals("Form") ) {
                   if( g instanceof PdfGraphics2D ) {
                       this.img = this.getBlobImage( ((PdfGraphics2D)g).getImageDS() );
                   } else {
                       this.img = this.getBlobImage(scale);
                   }
                   if( img != null ) {
                       drawColumnImage( g, scale, pageX, pageY, sizeX, sizeY );
                   }
               }
               if( !this.getPrintType().equals("Data") ) {
                   BorderPainter.drawCellBorders(g,rect,this.getBorderProps(),scale, true);
               }
           }
        }
    }

    /**
     * Renders text that continues across pages, with isFirstChainPage telling the draw helpers
     * whether this is the first page. Each branch checks getVisible itself instead of calling
     * checkDrawing, and there is no picture path, so only text is produced.
     */
    public final void drawAtPrintChained( Graphics2D g, int xOffset, int yOffset,
    boolean isFirstChainPage, double scale ) {
        String emptyStr="";

        if( ((Object) g instanceof TextGraphics2D) ) {
            if(this.getVisible()) {
            TextGraphics2D textGraphics = (TextGraphics2D)(Object)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double  sizeX=  this.getWidth() * scale;
            double  sizeY=  this.getHeight() * scale;
            // An empty, unbound cell gives no output on the plain text target.
            if( this.getColumnName().equals("") && this.getValue().equals("") ) {
                 return; // 공백아이템은 표시하지 않는다
            }
            textGraphics.setFont( FontFactory.getFont( this.getFontName(),this.getFontStyle(),this.getFontSize() ) );
            textGraphics.drawItem( pageX, pageY, sizeX, sizeY, this.getValue() );
            }
        } else if( ((Object) g instanceof XLSGraphics2D) ) {
            if(this.getVisible()) {
            // Same XLS text setup as drawAtPrint. Because there is no picture case here, font
            // fields are used even when they mark an image item.
            XLSGraphics2D xsheetGraphics = (XLSGraphics2D)(Object)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            xsheetGraphics.setForeground( this.getForeground() );
            xsheetGraphics.setUnderLine( this.getUnderlined() );
            xsheetGraphics.setFont( FontFactory.getFont( this.getFontName(),this.getFontStyle(),this.getFontSize() ) );
            xsheetGraphics.setAlignment( this.getHAlign() );
            xsheetGraphics.setVerticalAlignment( this.getVAlign() );
            xsheetGraphics.setTextDirection( this.getTextDirection2()  );
            xsheetGraphics.setItemtype( this.getItemtype() );
            xsheetGraphics.setFormatstr( this.getFormat() );

            if( this.getTransparent()!=true ) {
                xsheetGraphics.setBackground( this.getBackground() );
            }
            xsheetGraphics.setBorder( BorderPropsConverter.convert(  this.getBorderProps() ) );

            // Data Type 들에 대해서 Format 을 적용한다
            if( this.getItemtype().equals("Number") ) {
                // "Number" items are formatted before writing, as in drawAtPrint.
                xsheetGraphics.drawItem( pageX, pageY, sizeX, sizeY, ValueFormatter.formatByType( this.getValue(), this.getFormat(),this.getColumnType() ) );
            } else {
                xsheetGraphics.drawItem( pageX, pageY, sizeX, sizeY, this.getValue() );
            }
            }
        } else if( g instanceof ReportGraphics ) {
          if(this.getVisible()) {
             ReportGraphics reportGraphics = (ReportGraphics)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            // HTML cells are skipped. The buffer is filled by drawTextstringChained, which takes
            // no value argument and so works from the item's own stored text and chain position.
            if( !this.getHtmlCodeProc() ) {
                reportGraphics.clearText();
                drawTextstringChained( reportGraphics,pageX/scale,pageY/scale,scale, isFirstChainPage );

                reportGraphics.setForeground( this.getForeground() );
                reportGraphics.setFontInfo( this.getFontName(),
                                            this.getFontStyle(),this.getFontSize() );
                reportGraphics.setOutlined( this.getUnderlined() );
                reportGraphics.setHorizontalAlign(this.getHAlign()) ;
                reportGraphics.setColorIndex(this.getVAlign()) ;

                if( this.getTransparent()!=true ) {
                    reportGraphics.setBackground( this.getBackground() );
                }
                reportGraphics.applyBorders( this.getBorderProps() );
                reportGraphics.drawTextWithData( pageX, pageY, sizeX, sizeY, reportGraphics.getText(), "",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin() ); // TextBlock Drawing
            }

          }
        } else if( (g instanceof RtfGraphics2D) ) {
            if(this.getVisible()) {
            RtfGraphics2D reportGraphics = (RtfGraphics2D)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            if( !this.getHtmlCodeProc() ) {
                reportGraphics.clearText();
                // The buffer is filled, but drawTextBlock on RTF receives the raw value and the
                // text style, as in drawAtPrint.
                drawTextstringChained( reportGraphics,pageX/scale,pageY/scale,scale, isFirstChainPage );
                reportGraphics.setForeground( this.getForeground() );
                reportGraphics.setFontInfo( this.getFontName(),
                                            this.getFontStyle(),this.getFontSize() );
                reportGraphics.setUnderline( this.getUnderlined() );

                reportGraphics.setHorizontalAlign( this.getHAlign() );
                reportGraphics.setVerticalAlign( this.getVAlign() ) ;

                if( this.getTransparent()!=true ) {
                    reportGraphics.setBackground( this.getBackground() );
                }
                reportGraphics.setBorders( this.getBorderProps() );
                reportGraphics.drawTextBlock( pageX, pageY, sizeX, sizeY, this.getValue(),this.getTextStyle(),
                      emptyStr,this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getTextDirection2() ); // TextBlock Drawing
            }
            }

        } else if( (g instanceof SpreadsheetGraphics) ) {
            if(this.getVisible()) {
            SpreadsheetGraphics reportGraphics = (SpreadsheetGraphics)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            if( !this.getHtmlCodeProc() ) {
                reportGraphics.clearText();
                // drawStyledTextCell reads the buffer filled by drawTextstringChained, so
                // clearText must come before it.
                drawTextstringChained( reportGraphics,pageX/scale,pageY/scale,scale, isFirstChainPage );

                reportGraphics.setForeground( this.getForeground() );
                reportGraphics.setFontInfo( this.getFontName(),
                                            this.getFontStyle(),this.getFontSize() );

                reportGraphics.setBold( this.getUnderlined() );
                reportGraphics.setItalic( this.getStrike() );
                reportGraphics.setColorIndex( this.getHAlign() );
                reportGraphics.setFontIndex( this.getVAlign() ) ;

                reportGraphics.setBackground( this.getBackground() );
                reportGraphics.setPendingFlag( this.getTransparent() );
                reportGraphics.loadBorders(  this.getBorderProps() );
                reportGraphics.drawStyledTextCell( pageX, pageY, sizeX, sizeY, reportGraphics.readText(), "", this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getTextDirection2() ); // TextBlock Drawing
            }
            }

        } else if( (g instanceof PptxGraphics2D ) ) {
            if(this.getVisible()) {
            PptxGraphics2D pptxGraphics = (PptxGraphics2D)g;

            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            if( !this.getHtmlCodeProc() ) {
                pptxGraphics.clearText();
                // Fills the buffer that drawTextBlock reads back through getText.
                drawTextstringChained( pptxGraphics,pageX/scale,pageY/scale,scale, isFirstChainPage );
                pptxGraphics.setForeground( this.getForeground() );
                pptxGraphics.setFontInfo( this.getFontName(),
                                            this.getFontStyle(),this.getFontSize() );
                pptxGraphics.setUnderline( this.getUnderlined() );
                pptxGraphics.setHorizontalAlign( this.getHAlign() );
                pptxGraphics.setVerticalAlign( this.getVAlign() ) ;
                pptxGraphics.setBackground( this.getBackground() );
                pptxGraphics.setTransparent( this.getTransparent() );
                pptxGraphics.setTextDirection(this.getTextDirection2() );
                pptxGraphics.setBorders( this.getBorderProps() );
                pptxGraphics.drawTextBlock( pageX, pageY, sizeX, sizeY, pptxGraphics.getText(), emptyStr,this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin() ); // TextBlock Drawing
            }
            }

        }  else if( g instanceof ImageExportGraphics2D) {
            if(this.getVisible()) {
            ImageExportGraphics2D imageExportGraphics = (ImageExportGraphics2D)g;
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            if( !this.getHtmlCodeProc() ) {
                imageExportGraphics.clearText();
                // Image export keeps line spacing and word wrap as state set before drawTextBlock.
                drawTextstringChained( imageExportGraphics,pageX/scale,pageY/scale,scale, isFirstChainPage );
                imageExportGraphics.setColor( this.getForeground() );
                imageExportGraphics.setFontInfo( this.getFontName(),
                                            this.getFontStyle(),this.getFontSize() );
                imageExportGraphics.setUnderline( this.getUnderlined() );
                imageExportGraphics.setStrikeThrough( this.getStrike() );
                imageExportGraphics.setHorizontalAlign( this.getHAlign() );
                imageExportGraphics.setVerticalAlign( this.getVAlign() ) ;

                if( this.getTransparent()!=true ) {
                    imageExportGraphics.setBackground( this.getBackground() );
                }
                imageExportGraphics.setBorders( this.getBorderProps() );
                imageExportGraphics.setLineSpace( this.getLineSpace() );
                imageExportGraphics.setWordWrap( this.isWordWrap() );
                imageExportGraphics.drawTextBlock( pageX, pageY, sizeX, sizeY,imageExportGraphics.getText() );
            }
           }

        } else if( (g instanceof UrfGraphics2D ) ) {
            if(this.getVisible()) {
            UrfGraphics2D reportGraphics = (UrfGraphics2D)g;

            String orgValue="";
            String orgItemType=this.getItemtype();
            // As in drawAtPrint, a non-empty format replaces the stored value with the formatted
            // text, and orgValue keeps the original only when the two differ.
            if( this.getFormat()!=null && !this.getFormat().equals("") ) {

                orgValue=this.getOrgValue();

                this.setValue( ValueFormatter.formatByType( this.getValue(), this.getFormat(),this.getColumnType() ) );

                if( orgValue.equals( this.getValue() ) ) {
                    orgValue="";
                }
            }

                // The font is swapped for the chained layout and restored afterwards, so the
                // target's font is unchanged for the next item.
                Font prevFont = reportGraphics.getFont();  // save current font
                reportGraphics.setFont( FontFactory.getFont( this.getFontName(),this.getFontStyle(),this.getFontSize() ) );

                drawTextstringChained( reportGraphics,(this.getStartPoint().x+xOffset)*scale/scale,(this.getStartPoint().y+yOffset)*scale/scale,scale, isFirstChainPage );

                reportGraphics.setFont( prevFont );  // Restore font

                String brivovikText=
                    ChartExpressions.evaluateExpression( ubiviewer.currentReport,ubiviewer.currentReport.component,
                        ExprParser.parse( this.getBrivovikTitle() ) );
                // The element is recorded with unscaled coordinates and the text buffered for this
                // chain page.
                reportGraphics.addTextBlock( this.getId(),this.getStartPoint().x+xOffset,this.getStartPoint().y+yOffset,
                        this.getWidth(),this.getHeight(),this.getIsPreview(),this.getIsPrint(),this.getIsBrivovik(),brivovikText,this.getForeground(),
                        this.getBackground(),this.getTransparent(),this.getIseditable(),this.getLinked(),this.getExportLinkFileName(),this.getExportLinkArgs(),
                        this.getLinkStyle(),reportGraphics.getPendingText(),orgValue,orgItemType,this.getFormat(),this.getFontName(),
                        this.getFontStyle(),this.getFontSize(),this.getHAlign(),this.getVAlign(),
                        this.getUnderlined(),this.getStrike(),
                        this.getIsWordWrap(),this.getTextDirection(),this.getBorderProps(),
                        this.getLeftMargin(), this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getLineSpace(),this.getTextStyle(),this.getHtmlCodeProc(),this.getTextDirection2() );
            }
        } else if(this.getVisible()) {
            // Default target for chained text. A link area is registered on every chain page, but
            // no edit area or edit marker is added.
            double pageX = (this.getStartPoint().x + xOffset) * scale;
            double pageY = (this.getStartPoint().y + yOffset) * scale;
            double sizeX= this.getWidth() * scale;
            double sizeY= this.getHeight() * scale;

            // Text Item 에 대한 Font 설정
            setG2DFont(g);

            if( ubiviewer.interactive && this.getLinked() ) {
              ubiviewer.handler.addLinkArea( this.getId(),new Rectangle2D.Double(
              pageX + ubiviewer.handler.offsetX, pageY+ubiviewer.handler.offsetY, sizeX,sizeY ) );
            }

            // 첫 연결 페이지에서만 배경과 테두리를 그린다
            if( isFirstChainPage ) {
                // Type 이 Data 인 경우에는 Background 나 Border 처리를 하지 않는다
                if( !this.getPrintType().equals("Data") ) {
                    // Background and borders are painted only on the first chain page, so
                    // continuation pages show just the text.
                    Rectangle2D.Double rect= new Rectangle2D.Double( pageX,pageY,sizeX,sizeY );
                    if( this.getTransparent()!=true ) {
                        g.setPaint( this.getBackground() );
                        g.fill( rect );
                    }
                    // Border Drawing
                    BorderPainter.drawCellBorders(g,rect,this.getBorderProps(),scale, true);
                }

                // Fill Text
                g.setPaint( this.getForeground() );
            }

            // Type 이 Form 이 아닌경우
            if( !this.getPrintType().equals("Form") ) {
                if( this.getTextDirection().equals("V") ) {
                    drawTextstringChainedVertical( g,pageX/scale,pageY/scale,scale, isFirstChainPage ); //세로
                } else if( this.getHtmlCodeProc() ) {
                    drawHtmlstringChained( g,pageX/scale,pageY/scale,scale, isFirstChainPage );
                } else {
                    drawTextstringChained( g,pageX/scale,pageY/scale,scale, isFirstChainPage );
                }
            }
        }
    }

    /**
     * The first matching rule decides the type. Bound column, column info and font give "COLUMN";
     * bound column and font without info give "USERCOLUMN"; bound column without font gives
     * "IMAGECOLUMN"; an empty column name always gives "TEXT". Example: column "AMT", empty info
     * and a font set give "USERCOLUMN".
     */
    public final String getCellType() {
        String cellType="TEXT";
        if( this.getColumnName().length()>0 && this.getColumnInfo().length()>0 &&
            this.getFont()!=null ) {
            cellType="COLUMN";
        } else if( this.getColumnName().length()>0 && this.getFont()!=null ) {
            cellType="USERCOLUMN";
        } else if( this.getColumnName().length()>0 && this.getFont()==null ) {
            cellType="IMAGECOLUMN";
        }
        return cellType;
    }


    /**
     * Places img inside the cell starting from the cell corner (x, y) with size w by h. Does
     * nothing when no image is set or the cell has no area.
     */
    public final void drawColumnImage( Graphics2D g, double scale, double x, double y, double w, double h ) {

           if( this.img!=null && w>0.0d && h>0.0d ) {

              if( g instanceof PdfGraphics2D) {
                  // On PDF the image was prepared at the image DS factor, so the fields are
                  // divided back to page units and overwritten. Example: imgwidth 300 with DS 3
                  // becomes 100. A later call on the same image without re-preparing it would
                  // divide again.
                  imgwidth = (int)( imgwidth / ((PdfGraphics2D)g).getImageDS() );
                  imgheight= (int)( imgheight/ ((PdfGraphics2D)g).getImageDS() );
              }

              // Alignment offsets use the same rule as the export branches, but are kept as
              // doubles here: hAlign 1 centres and hAlign 2 aligns to the far edge. Example: w 100
              // and imgwidth 40 move x by 30 or 60.
              if( imgwidth < w ) {
                  if( this.getHAlign()!=0 ) {
                      if( this.getHAlign()==1 ) {
                          x +=  ((w - imgwidth)/2d);
                      } else if( this.getHAlign()==2 ) {
                          x +=  w - imgwidth;
                      }
                  }
              }

              if( imgheight < h ) {
                  if( this.getVAlign()!=0 ) {
                      if( this.getVAlign()==1 ) {
                           y += ((h - imgheight)/2d);
                      } else if( this.getVAlign()==2 ) {
                           y += h - imgheight;
                      }
                  }
              }

              // Static images on PDF are drawn at their natural size. On other targets the image
              // is cropped to the cell size into an ARGB buffer, so it never paints outside the
              // cell.
              if( !this.getGifani() ) {
                  if( (g instanceof PdfGraphics2D) ) {
                    g.drawImage( this.img, (int)x,(int) y, null  );
                  } else {
                    // The buffer size comes from truncated w and h, so a 99.7 by 20.2 cell gives a
                    // 99 by 20 buffer.
                    BufferedImage bout=new BufferedImage((int)w, (int)h,BufferedImage.TYPE_INT_ARGB);
                    (bout.getGraphics()).drawImage( ImageUtil.cropImage( this.img, (int)w, (int)h ),0,0,null );
                    g.drawImage( bout, (int)x,(int) y, null  );
                  }
              } else {
                    // 애니메이션 GIF 는 뷰어 옵저버로 그린다
                    ViewerImageObserver imageObserver = new ViewerImageObserver( ubiviewer, (int) x,(int) y,imgwidth,imgheight) ;
                    g.setColor(Color.white);
                    g.fillRect((int) x,(int) y,(int) w,(int) h);

                    g.drawImage( this.img, (int) x + 1, (int) y + 1, imgwidth-1,imgheight-1, imageObserver );
              }
           }
    }

    /**
     * Loads the original image through DataFetcher, using the value as its source, stores it in
     * originImg, and lets applyResizeImage build img at the given scale. When nothing loads, null
     * is returned and img is left as it was. Exceptions are printed and the current img is
     * returned.
     */
    public final Image getBlobImage( double scale ) {
        try {
            new Canvas();
            DataFetcher w2tcon = new DataFetcher();
            this.originImg = w2tcon.loadBlobImage( ubiviewer, this.getValue() );

            if( this.originImg==null ) return null;

            applyResizeImage(scale);
        }catch( Exception fofe ) {
            System.out.println( " ColumnItem[BLOB.Image] : "+fofe.getMessage() );
        }
        return this.img;
    }

}
