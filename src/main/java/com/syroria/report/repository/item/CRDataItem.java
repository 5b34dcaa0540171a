/*
 * Draws one data cell of a report for whatever output the supplied Graphics2D represents, and
 * keeps an index plus crefitem and rrefitem strings beside the inherited column data. drawAtPrint
 * chooses a path from the graphics object's runtime class. The text, XLS, report, RTF,
 * spreadsheet, PPTX, image export and URF paths each receive the item's scaled box, font, colors,
 * alignment, borders and margins. Any other Graphics2D is painted directly with a fill, borders
 * and text. Several paths run drawTextstring first and hand over text read back from the graphics
 * object, and the URF path also overwrites the stored value with its formatted form.
 */
package com.syroria.report.repository.item;

import hwp.render.ReportGraphics;

import app.expr.ChartExpressions;
import app.expr.ExprParser;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.FontFactory;
import app.border.ValueFormatter;

import app.grid.ImageExportGraphics2D;
import app.xls.render.SpreadsheetGraphics;
import chart.RtfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 *  CRDataItem Class
 */

public class CRDataItem extends ColumnItem {

    /**
     *  Constructor
     *
     *  @param type     item type name
     *  @param id       item id
     *  @param startPoint    item's point of origin
     *  @param endPoint    item's end point (bottom-right corner)
     *  @param foreground The foreground color used to paint item
     *  @param expressions property expressions
     *  @param visible  visibility
     *  @param background  background color
     *  @param transparent  transparent
     *  @param value    value of data(cell, field)
     *  @param font item's font
     *  @param hAlign horizontal alignment
     *  @param vAlign vertical alignment
     *  @param underlined underline
     *  @param strike   strike-out
     *  @param wordWrap   wordrwap
     *  @param linetype line type
     *  @param textDirection2 text indent
     *  @param columnName   column name
     *  @param columnType column type
     *  @param itemtype item type
     *  @param index    index
     *  @param crefItem crefItem
     *  @param rrefItem rrefItem
     */
    public CRDataItem ( String type, String id, Point startPoint, Point endPoint,
                                  Color foreground, Hashtable expressions, boolean visible,
                                  Color background, boolean transparent, String value, Font font,
                                  int hAlign, int vAlign, boolean underlined, boolean strike,
                                  boolean wordWrap, int linetype, int thickness,
                                  int textDirection2, String columnName, String columnType, String itemtype,
                                  String format, int edgeType, int index, String crefItem,
                                  String rrefItem, boolean istableitem, String brivovikTitle, Hashtable linkArgs,
                                  String linkStyle, String textDirection, Hashtable borderProps, int autofont ) {

        // Every argument except index, crefItem and rrefItem is forwarded to ColumnItem in the
        // order received.
        super(type, id, startPoint, endPoint, foreground, expressions, visible,
                        background, transparent, value, font, hAlign, vAlign, underlined,
                        strike, wordWrap, linetype, thickness, textDirection2, columnName,
                        columnType, itemtype, format, edgeType, istableitem, brivovikTitle,
                        linkArgs, linkStyle, textDirection, borderProps, autofont );
        // The three extra values are stored as given; null strings are kept and later returned by
        // the getters.
        this.index = index;
        this.crefitem = crefItem;
        this.rrefitem = rrefItem;

    }

    /**
     *  Reassigns the current index to itself; the index is left unchanged.
     */
    public final void setIndex() {
        this.index = this.index;
    }

    /**
     *  Gets a index
     *
     *  @return int     n
     */
    public final int getIndex() {
        // Returns the index set by the constructor; no method in this class changes it afterwards.
        return this.index;
    }

    /**
     *  Sets a crefItem
     *
     *  @param  crefItem    crefItem
     */
    public final void setCRefitem(String crefItem) {
        // Replaces the stored crefitem without any check, so null is accepted and handed back by
        // getCRefitem.
        this.crefitem = crefItem;
    }

    /**
     *  Gets a crefitem
     *
     *  @return the crefitem
     */
    public final String getCRefitem() {
        // Returns crefitem exactly as stored by the constructor or setCRefitem.
        return this.crefitem;
    }


    /**
     *  Sets a rrefItem
     *
     *  @param  rrefItem    rrefItem
     */
    public final void setRRefitem(String rrefItem) {
        // Replaces the stored rrefitem without any check; null is accepted.
        this.rrefitem = rrefItem;
    }

    /**
     *  Gets a rrefitem
     *
     *  @return the rrefitem
     */
    public final String getRRefitem() {
        // Returns rrefitem exactly as stored by the constructor or setRRefitem.
        return this.rrefitem;
    }
    
	/**
     *  Draws the item in the text, xls, urf and template console.
	 *  @param  g2d           Gaphics2D
     *  @param  point_x     the item origin_x value
     *  @param  point_y     the item origin_y value
     *  @param  ratio       the ratio
	 */
    public final void drawAtPrint( Graphics2D g2d, int point_x, int point_y, double ratio )
    {
		// If checkDrawing refuses this graphics object, nothing is drawn and the item's font size
		// is left untouched, since the autofont step comes after.
		if( !checkDrawing( g2d ) ) { return; }

        // For an autofont value above zero, getAdjustFontSize derives a size for this graphics
        // object and setFontSize keeps it on the item, so all paths below and any later draw use
        // it.
        if( getAutofont() > 0 ) {
            setFontSize( getAdjustFontSize( g2d, getAutofont() ) );
        }

        // Only the first matching instanceof test runs, in the order written; a Graphics2D
        // matching none of the listed types reaches the last branch, which paints directly.
        if( g2d instanceof TextGraphics2D )
        {
            TextGraphics2D g2dTx  = (TextGraphics2D)g2d;
            // Each coordinate and dimension is multiplied by ratio: with ratio 2, an item at 30,
            // 50 sized 60 by 15 becomes a box at 60, 100 sized 120 by 30.
            double _x =  (double)point_x * ratio;
            double _y =  (double)point_y * ratio;
            double _w =  (double)getWidth() * ratio;
            double _h =  (double)getHeight() * ratio;
            // The text graphics gets only a font and the raw value; color, alignment and borders
            // are not passed on this path.
            g2dTx.setFont( FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()) );
            g2dTx.drawItem(_x, _y, _w, _h, this.getValue());
        }

        else if( g2d instanceof XLSGraphics2D )
        {
            XLSGraphics2D g2dXls = (XLSGraphics2D) g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // Foreground, underline, font, alignment, text direction, item type and format string
            // are all set before drawItem, which itself takes just the box and the text.
            g2dXls.setForeground(this.getForeground());
            g2dXls.setUnderLine( this.getUnderlined() );
            g2dXls.setFont( FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()) );
            g2dXls.setAlignment( this.getHAlign() );
            g2dXls.setVerticalAlignment( this.getVAlign() );
            g2dXls.setTextDirection( this.getTextDirection2() );
            g2dXls.setItemtype( this.getItemtype() );
            g2dXls.setFormatstr( this.getFormat() );
            // Transparent items set no XLS background, leaving the graphics object's current one
            // in place.
            if( !this.getTransparent() ) {
                g2dXls.setBackground( this.getBackground() );
            }
            // BorderPropsConverter turns the border property table into the form setBorder
            // expects.
            g2dXls.setBorder( BorderPropsConverter.convert( this.getBorderProps() ) );

            // The comparison is exact and case-sensitive: only the item type Number is formatted
            // through ValueFormatter with the item's format and column type, and anything else is
            // written raw. getItemtype must not be null.
            if( this.getItemtype().equals("Number") ) {
                String value = ValueFormatter.formatByType( this.getValue(), this.getFormat(), this.getColumnType() );
                g2dXls.drawItem(_x, _y, _w, _h, value);
            }
            else {
                g2dXls.drawItem(_x, _y, _w, _h, getValue());
            }

        }

        else if( g2d instanceof ReportGraphics )
        {
            ReportGraphics g2dRs = (ReportGraphics)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // Dividing the scaled values by ratio hands drawTextstring the unscaled origin (60 / 2
            // = 30) along with ratio itself; drawTextWithData later prints the text read back by
            // getText.
            drawTextstring( g2dRs, _x/ratio, _y/ratio, this.getValue(), ratio );
            g2dRs.setForeground(     getForeground()   );
            g2dRs.setFontInfo(this.getFontName(), this.getFontStyle(), this.getFontSize() );
            g2dRs.setOutlined(this.getUnderlined());

            g2dRs.setHorizontalAlign( this.getHAlign() );
            g2dRs.setColorIndex( this.getVAlign() );
            if( !this.getTransparent() ) {
                g2dRs.setBackground(this.getBackground());
            }
            // The report graphics receives the raw border property table, unlike the XLS path,
            // which converts it first.
            g2dRs.applyBorders( this.getBorderProps() );

            // An empty string goes in the second text slot; line spacing and the four margins come
            // from the item.
            g2dRs.drawTextWithData( _x, _y, _w, _h, g2dRs.getText(), "",
                                           this.getLineSpace(), this.getLeftMargin(), this.getRightMargin(),
                                           this.getTopMargin(), this.getBottomMargin()  );

        }

        else if( g2d instanceof RtfGraphics2D )
        {
            RtfGraphics2D g2dRtf = (RtfGraphics2D)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // The cell is opened with beginCell before any style is set on it.
            g2dRtf.beginCell();

            g2dRtf.setForeground(     getForeground()   );
            g2dRtf.setFontInfo(this.getFontName(), this.getFontStyle(), this.getFontSize() );
            g2dRtf.setUnderlined(this.getUnderlined());
            g2dRtf.setStrike(this.getStrike());

            g2dRtf.setHAlign( this.getHAlign() );
            g2dRtf.setVAlign( this.getVAlign() );

            if( !this.getTransparent() ) {
                g2dRtf.setBackground(this.getBackground());
            }
            g2dRtf.setBorders( this.getBorderProps() );

            // The RTF path draws getValue directly and does not call drawTextstring, unlike the
            // report, spreadsheet and PPTX paths.
            g2dRtf.drawText( _x, _y, _w, _h, this.getValue(), "",
                                         this.getLineSpace(), this.getLeftMargin(), this.getRightMargin(),
                                         this.getTopMargin(), this.getBottomMargin(), this.getTextDirection2() );

        }

        else if( g2d instanceof SpreadsheetGraphics ) {
            SpreadsheetGraphics g2dSp = (SpreadsheetGraphics)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // drawTextstring runs before the styles are set; drawStyledTextCell then draws the
            // text obtained from readText.
            drawTextstring( g2dSp, _x/ratio, _y/ratio, this.getValue(), ratio );

            g2dSp.setForeground(getForeground());
            g2dSp.setFontInfo(this.getFontName(), this.getFontStyle(), this.getFontSize() );
            g2dSp.setBold(this.getUnderlined());
            g2dSp.setItalic(this.getStrike());

            g2dSp.setColorIndex(this.getHAlign());
            g2dSp.setFontIndex(this.getVAlign());
            // The background is passed even for transparent items, and transparency is reported
            // separately through setPendingFlag.
            g2dSp.setBackground(this.getBackground());
            g2dSp.setPendingFlag(this.getTransparent());

            g2dSp.setBorders(this.getBorderProps());

            // Line spacing, the four margins and the text direction are passed with the text
            // obtained from readText.
            g2dSp.drawStyledTextCell( _x, _y, _w, _h, g2dSp.readText(), "",
                                      this.getLineSpace(), this.getLeftMargin(), this.getRightMargin(), 
                                      this.getTopMargin(), this.getBottomMargin(), this.getTextDirection2() );

        }

        // pptx export graphics
        else if( g2d instanceof PptxGraphics2D ) {
            PptxGraphics2D g2dPp = (PptxGraphics2D)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // The unscaled origin goes to drawTextstring, and drawText at the end uses the text
            // the PPTX graphics returns from getText.
            drawTextstring( g2dPp, _x/ratio, _y/ratio, this.getValue(), ratio );
            g2dPp.setForeground(this.getForeground());
            g2dPp.setFontInfo(this.getFontName(), this.getFontStyle(), this.getFontSize() );
            g2dPp.setUnderlined(this.getUnderlined());

            g2dPp.setHAlign(this.getHAlign());
            g2dPp.setVAlign(this.getVAlign());
            // Background and the transparent flag are both always set, leaving the PPTX graphics
            // to act on the flag.
            g2dPp.setBackground(this.getBackground());            
            g2dPp.setTransparent(this.getTransparent());
            g2dPp.setTextDirection(this.getTextDirection2());

            g2dPp.setBorders(this.getBorderProps());
            g2dPp.drawText( _x, _y, _w, _h, g2dPp.getText(), "",
                                    this.getLineSpace(), this.getLeftMargin(), this.getRightMargin(),
                                    this.getTopMargin(), this.getBottomMargin() );

        }
        
        else if( g2d instanceof ImageExportGraphics2D ) 
        {
            ImageExportGraphics2D g2dEx = (ImageExportGraphics2D)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;
            
            // Clearing first means the text getText returns for drawText is gathered after this
            // point by drawTextstring.
            g2dEx.clearText();

            drawTextstring( g2dEx, _x/ratio, _y/ratio, this.getValue(), ratio );

            g2dEx.setColor(getForeground());
            g2dEx.setFontInfo(this.getFontName(), this.getFontStyle(), this.getFontSize() );
            g2dEx.setUnderlined(this.getUnderlined());
            g2dEx.setStrike(this.getStrike());
            
            g2dEx.setHAlign(this.getHAlign());
            g2dEx.setVAlign(this.getVAlign());

            if( !this.getTransparent() ) {
                g2dEx.setBackground(this.getBackground());
            }

            g2dEx.setBorders(this.getBorderProps());

            // Line spacing and word wrap go in as properties because this drawText accepts only
            // the box and the text.
            g2dEx.setLineSpace(this.getLineSpace());
            
            g2dEx.setWordWrap(this.isWordWrap());

            // Only the scaled box and the collected text are passed; every style was set on the
            // graphics beforehand.
            g2dEx.drawText( _x, _y, _w, _h, g2dEx.getText() );

        }

        else if( g2d instanceof UrfGraphics2D )
        {
            UrfGraphics2D g2dUrf = (UrfGraphics2D)g2d;

            // The original value is read before setValue replaces it, so it still holds the
            // unformatted text.
            String org_value = this.getOrgValue();
            String a_itemtype = this.getItemtype();
            // value
            String a_value = ValueFormatter.formatByType( this.getValue(), this.getFormat(), this.getColumnType() );
            // The stored value is overwritten with its formatted form, so getValue returns the
            // formatted text from here on, including on later draws.
            this.setValue( a_value );
            // An unchanged value sends an empty org_value to addTextBlock; the original goes along
            // only when formatting changed it, e.g. a raw 0.5 shown as 50%. getOrgValue must not
            // be null.
            if( org_value.equals( this.getValue() ) ) {
                org_value = "";
            }

            // The graphics font is swapped for the item font around drawTextstring and then
            // restored, so the next item starts from the previous font.
            Font backupFont = g2dUrf.getFont();
            g2dUrf.setFont( FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()) );
            drawTextstring( g2dUrf, (double)point_x*ratio/ratio,
                                 (double)point_y*ratio/ratio,
                                 getValue(), ratio );
            g2dUrf.setFont( backupFont );

            // The brivovik title is evaluated against the report variables each time the item is
            // drawn.
            String brivovikName = ChartExpressions.evaluateExpression(ubiviewer.currentReport,
            		ubiviewer.currentReport.component,
                ExprParser.parse(this.getBrivovikTitle()));

            // The block is added at the unscaled point with the item's own width and height, not
            // the ratio-scaled box. It also gets the text from getPendingText, the original or
            // empty value, the evaluated brivovik name and every style, link and margin property.
            g2dUrf.addTextBlock( this.getId(), point_x, point_y, this.getWidth(), this.getHeight(),
                              this.getIsPreview(), this.getIsPrint(), this.getIsBrivovik(), brivovikName,
                              this.getForeground(), this.getBackground(), this.getTransparent(), this.getIseditable(),
                              this.getLinked(), this.getExportLinkFileName(), this.getExportLinkArgs(),
                              this.getLinkStyle(),
                              g2dUrf.getPendingText(), org_value, a_itemtype,
                              this.getFormat(), this.getFontName(), this.getFontStyle(),
                              this.getFontSize(), this.getHAlign(), this.getVAlign(),
                              this.getUnderlined(), this.getStrike(), this.getIsWordWrap(),
                              this.getTextDirection(), this.getBorderProps(),
                              this.getLeftMargin(), this.getRightMargin(), this.getTopMargin(),
                              this.getBottomMargin(), this.getLineSpace(), this.getTextStyle(),
                              this.getHtmlCodeProc(), this.getTextDirection2() );
        }

        else
        {
            double _x =  (double)point_x * ratio;
            double _y =  (double)point_y * ratio;
            double _w =  (double)getWidth() * ratio;
            double _h =  (double)getHeight() * ratio;

            int offset = this.getThickness();

            // The ratio-scaled box serves both the background fill and the border drawing.
            Rectangle2D.Double bounds = new Rectangle2D.Double( _x, _y, _w, _h );

            // Registration through addLabel happens only for a linked item while
            // ubiviewer.interactive is set, with the box moved by the handler's offsetX and
            // offsetY: offsets 20 and 0 move a box at 60, 100 to 80, 100.
            if( ubiviewer.interactive && getLinked() ) {
                ubiviewer.handler.addLabel( this.getId(),
                                           new Rectangle2D.Double( _x + ubiviewer.handler.offsetX,
                                                                   _y + ubiviewer.handler.offsetY,
                                                                   _w, _h ) );
            }

            // The item font is applied before any background, border or text is painted.
            setG2DFont( g2d );

            // data type print
            if( !this.getPrintType().equals("Data") )
            {
                //paint the background
                if( !this.getTransparent() ) {
                    // Runs only when the print type is not Data and the item is not transparent;
                    // the scaled box is filled with the background color.
                    g2d.setPaint( this.getBackground() );
                    g2d.fill( bounds );
                }

                // draw the border
                BorderPainter.drawCellBorders( g2d, bounds, this.getBorderProps(), ratio, true );
            }

            // form type print
            if( !this.getPrintType().equals("Form") )
            {
                // Runs whenever the print type is not Form, so Data prints text alone, Form prints
                // background and border alone, and any other type prints all three. Foreground is
                // set again because the fill may have left the background as the paint.
                // getPrintType must not be null.
                g2d.setPaint(this.getForeground());

                // draw the string
                drawTextstring( g2d, (double)point_x*ratio/ratio, (double)point_y*ratio/ratio, this.getValue(), ratio );
            }
        }

    }
    
    /**
     * Package-private index set by the constructor, with no range check.
     */
    int index;
    /**
     * Reference strings kept only for their getters and setters; drawAtPrint does not read them.
     */
    private String rrefitem;
    private String crefitem;
}
