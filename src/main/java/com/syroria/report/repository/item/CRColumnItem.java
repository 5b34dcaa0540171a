/*
 * Renders one column cell of a report into whatever output the Graphics2D represents: plain text,
 * XLS, report, RTF, spreadsheet, PPTX, image export, URF, or ordinary painting. drawAtPrint picks
 * the branch from the runtime class of the graphics object. It scales the item's box by ratio and
 * pushes the item's font, colors, alignment, borders and margins into that object. Several
 * branches run drawTextstring first and then draw text read back from the graphics object rather
 * than getValue. Beyond the inherited column data, the class keeps an index and a sort string, set
 * by the constructor and the setters.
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
 *  CRColumnItem Class
 */

public class CRColumnItem extends ColumnItem {

    /**
     *  CRColumnItem's constructor
     */
    public CRColumnItem ( String type, String id, Point startPoint, Point endPoint,
                          Color foreground, Hashtable expressions, boolean visible,
                          Color background, boolean transparent, String value, Font font,
                          int hAlign, int vAlign, boolean underlined, boolean strike,
                          boolean wordWrap, int linetype, int thickness,
                          int textDirection2, String columnName, String columnType, String itemtype,
                          String format, int edgeType, int index, String sort,
                          boolean istableitem, String brivovikTitle, Hashtable linkArgs,
                          String linkStyle, String textDirection, Hashtable borderProps, int autofont ) {
        // Every argument except index and sort goes to ColumnItem in the order received; those two
        // are the only state this class adds.
        super(type, id, startPoint, endPoint, foreground, expressions, visible,
                        background, transparent, value, font, hAlign, vAlign, underlined,
                        strike, wordWrap, linetype, thickness, textDirection2, columnName,
                        columnType, itemtype, format, edgeType, istableitem, brivovikTitle,
                        linkArgs, linkStyle, textDirection, borderProps, autofont );

        // Index and sort are stored as given, with no range or null check.
        this.index = index;
        this.sort = sort;
    }

    /**
     *  Sets a index
     *
     *  @param  index   index
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     *  Gets a index
     *
     *  @return int     n
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     *  Sets a sort
     *
     *  @param  sort    sort
     */
    public final void setSort(String sort) {
        this.sort = sort;
    }

    /**
     *  Gets a sort
     *
     *  @return string    sort
     */
    public final String getSort() {
        return this.sort;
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
        // When checkDrawing rejects the graphics object the method returns before the autofont
        // step, so neither the item's font size nor any output changes.
        if( !checkDrawing( g2d ) ) { return; }

        // A positive autofont has getAdjustFontSize compute a size for this graphics object, and
        // setFontSize stores it on the item, so every branch below and later draws see the
        // adjusted size; zero or negative keeps the stored size.
        if( getAutofont() > 0 ) {
            setFontSize( getAdjustFontSize( g2d, getAutofont() ) );
        }

        // The instanceof tests run top to bottom and only the first match runs; a subclass of a
        // listed type takes the earliest matching branch, and any other Graphics2D ends in the
        // final painting branch.
        if( g2d instanceof TextGraphics2D )
        {
            TextGraphics2D g2dTx  = (TextGraphics2D)g2d;
            // Position and size are scaled by ratio: point_x 100, point_y 40, width 80, height 20
            // and ratio 1.5 give x 150, y 60, w 120, h 30.
            double _x =  (double)point_x * ratio;
            double _y =  (double)point_y * ratio;
            double _w =  (double)getWidth() * ratio;
            double _h =  (double)getHeight() * ratio;
            g2dTx.setFont( FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()) );
            g2dTx.drawItem(_x, _y, _w, _h, getValue());
        }

        else if( g2d instanceof XLSGraphics2D )
        {
            XLSGraphics2D g2dXls = (XLSGraphics2D) g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // All formatting is set on the XLS graphics before drawItem, which receives only the
            // box and the text.
            g2dXls.setForeground(getForeground());
            g2dXls.setUnderLine( getUnderlined() );
            g2dXls.setFont( FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()) );
            g2dXls.setAlignment( getHAlign() );
            g2dXls.setVerticalAlignment( getVAlign() );
            g2dXls.setTextDirection( getTextDirection2() );
            g2dXls.setItemtype( getItemtype() );
            g2dXls.setFormatstr( getFormat() );
            // A transparent item sets no background, so the XLS graphics keeps whatever background
            // it already holds.
            if( !getTransparent() ) {
                g2dXls.setBackground( getBackground() );
            }
            // The border property table is converted by BorderPropsConverter into the form
            // setBorder takes.
            g2dXls.setBorder( BorderPropsConverter.convert( getBorderProps() ) );

            // Only an item type exactly equal to Number, case-sensitive, has its value run through
            // ValueFormatter with the format and column type; every other type writes the raw
            // value. getItemtype must not be null.
            if( getItemtype().equals("Number") ) {
                String value = ValueFormatter.formatByType( getValue(), getFormat(), getColumnType() );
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

            // Dividing back by ratio gives the unscaled origin (150 / 1.5 = 100), with ratio
            // passed separately; the text drawTextWithData prints is read back afterwards with
            // getText.
            drawTextstring( g2dRs, _x/ratio, _y/ratio, getValue(), ratio );
            g2dRs.setForeground(     getForeground()   );
            g2dRs.setFontInfo(getFontName(), getFontStyle(), getFontSize() );
            g2dRs.setOutlined(getUnderlined());

            g2dRs.setHorizontalAlign( getHAlign() );
            g2dRs.setColorIndex( getVAlign() );
            if( !getTransparent() ) {
                g2dRs.setBackground(getBackground());
            }
            // Borders go over as the raw property table, with no conversion as in the XLS branch.
            g2dRs.applyBorders( getBorderProps() );

            // The second text argument is an empty string; line spacing and the four margins come
            // from the item.
            g2dRs.drawTextWithData( _x, _y, _w, _h, g2dRs.getText(), "",
                                           getLineSpace(), getLeftMargin(), getRightMargin(),
                                           getTopMargin(), getBottomMargin()  );

        }

        else if( g2d instanceof RtfGraphics2D )
        {
            RtfGraphics2D g2dRtf = (RtfGraphics2D)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // beginCell is called before any style setter, so every style below is set after the
            // cell is opened.
            g2dRtf.beginCell();

            g2dRtf.setForeground(     getForeground()   );
            g2dRtf.setFontInfo(getFontName(), getFontStyle(), getFontSize() );
            g2dRtf.setUnderlined(getUnderlined());
            g2dRtf.setStrike(getStrike());

            g2dRtf.setHAlign( getHAlign() );
            g2dRtf.setVAlign( getVAlign() );

            if( !getTransparent() ) {
                g2dRtf.setBackground(getBackground());
            }
            g2dRtf.setBorders( getBorderProps() );

            // Unlike the report, spreadsheet and PPTX branches, RTF draws getValue directly and
            // never calls drawTextstring.
            g2dRtf.drawText( _x, _y, _w, _h, getValue(), "",
                                         getLineSpace(), getLeftMargin(), getRightMargin(),
                                         getTopMargin(), getBottomMargin(), getTextDirection2() );

        }

        else if( g2d instanceof SpreadsheetGraphics ) {
            SpreadsheetGraphics g2dSp = (SpreadsheetGraphics)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // drawTextstring runs before the style setters; drawStyledTextCell then takes its text
            // from readText on the spreadsheet graphics.
            drawTextstring( g2dSp, _x/ratio, _y/ratio, getValue(), ratio );

            g2dSp.setForeground(getForeground());
            g2dSp.setFontInfo(getFontName(), getFontStyle(), getFontSize() );
            g2dSp.setBold(getUnderlined());
            g2dSp.setItalic(getStrike());

            g2dSp.setColorIndex(getHAlign());
            g2dSp.setFontIndex(getVAlign());
            // Background is always passed here, and the transparent flag travels separately
            // through setPendingFlag, unlike the branches that skip the background for transparent
            // items.
            g2dSp.setBackground(getBackground());
            g2dSp.setPendingFlag(getTransparent());

            g2dSp.setBorders(getBorderProps());

            g2dSp.drawStyledTextCell( _x, _y, _w, _h, g2dSp.readText(), "",
                                      getLineSpace(), getLeftMargin(), getRightMargin(),
                                      getTopMargin(), getBottomMargin(), getTextDirection2() );

        }

        // pptx export graphics
        else if( g2d instanceof PptxGraphics2D ) {
            PptxGraphics2D g2dPp = (PptxGraphics2D)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;

            // As in the report branch, the unscaled origin goes to drawTextstring, and the text
            // drawn at the end is read back with getText.
            drawTextstring( g2dPp, _x/ratio, _y/ratio, getValue(), ratio );
            g2dPp.setForeground(this.getForeground());
            g2dPp.setFontInfo(getFontName(), getFontStyle(), getFontSize() );
            g2dPp.setUnderlined(this.getUnderlined());

            g2dPp.setHAlign(this.getHAlign());
            g2dPp.setVAlign(this.getVAlign());
            // Background and transparency are both always set; the PPTX graphics receives the flag
            // instead of having the background withheld.
            g2dPp.setBackground(this.getBackground());            
            g2dPp.setTransparent(this.getTransparent());
            g2dPp.setTextDirection(this.getTextDirection2());

            g2dPp.setBorders(getBorderProps());
            g2dPp.drawText( _x, _y, _w, _h, g2dPp.getText(), "",
                                    getLineSpace(), getLeftMargin(), getRightMargin(),
                                    getTopMargin(), getBottomMargin() );

        }
        
        else if( g2d instanceof ImageExportGraphics2D ) {
            ImageExportGraphics2D g2dEx = (ImageExportGraphics2D)g2d;

            double _x = (double)point_x * ratio;
            double _y = (double)point_y * ratio;
            double _w = (double)getWidth() * ratio;
            double _h = (double)getHeight() * ratio;
            
            // The graphics object's text is cleared first, so what getText returns for drawText is
            // gathered after this point by drawTextstring.
            g2dEx.clearText();
            
            drawTextstring(g2dEx, _x/ratio, _y/ratio, getValue(), ratio);

            g2dEx.setColor(getForeground());
            g2dEx.setFontInfo(getFontName(), getFontStyle(), getFontSize() );
            g2dEx.setUnderlined(this.getUnderlined());
            g2dEx.setStrike(this.getStrike());
            
            g2dEx.setHAlign(this.getHAlign());
            g2dEx.setVAlign(this.getVAlign());
            
            if( !getTransparent() ) {
                g2dEx.setBackground(getBackground());
            }

            g2dEx.setBorders(getBorderProps());

            // Line spacing and word wrap are set as properties because this drawText takes only
            // the box and the text.
            g2dEx.setLineSpace(getLineSpace());
            
            g2dEx.setWordWrap(isWordWrap());

            g2dEx.drawText( _x, _y, _w, _h, g2dEx.getText() );
        }

        else if( g2d instanceof UrfGraphics2D )
        {
            UrfGraphics2D g2dUrf = (UrfGraphics2D)g2d;

            // The original value is captured before setValue overwrites the item's value with the
            // formatted one.
            String org_value = this.getOrgValue();
            String a_itemtype = this.getItemtype();
            // value
            String a_value = ValueFormatter.formatByType( this.getValue(), this.getFormat(), this.getColumnType() );
            // The formatted value replaces the item's stored value, so getValue here and on later
            // calls returns formatted text.
            this.setValue( a_value );
            // When formatting left the value unchanged, addTextBlock gets an empty org_value; it
            // gets the original only when it differs, e.g. a raw 1234 that formats to 1,234 keeps
            // 1234. getOrgValue must not be null.
            if( org_value.equals( this.getValue() ) ) {
                org_value = "";
            }

            // The URF graphics' font is saved and replaced by the item font for drawTextstring,
            // then restored, so the change lasts only for this text layout.
            Font backupFont = g2dUrf.getFont();
            g2dUrf.setFont( FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()) );
            drawTextstring( g2dUrf, (double)point_x*ratio/ratio,
                                 (double)point_y*ratio/ratio,
                                 getValue(), ratio );
            g2dUrf.setFont( backupFont );

            // The brivovik title is parsed and evaluated against the current report variables at
            // draw time.
            String brivovikName = ChartExpressions.evaluateExpression(ubiviewer.currentReport,
            		ubiviewer.currentReport.component,
                    ExprParser.parse(this.getBrivovikTitle()));


            // addTextBlock receives the unscaled point and the item's own width and height, not
            // the ratio-scaled box, plus the text from getPendingText, the cleared or original
            // value, the evaluated brivovik name and every style and link property.
            g2dUrf.addTextBlock( getId(), point_x, point_y, getWidth(), getHeight(),
                              getIsPreview(), getIsPrint(), getIsBrivovik(), brivovikName,
                              getForeground(), getBackground(), getTransparent(), getIseditable(),
                              getLinked(), getExportLinkFileName(), getExportLinkArgs(),
                              getLinkStyle(),
                              g2dUrf.getPendingText(), org_value, a_itemtype,
                              getFormat(), getFontName(), getFontStyle(),
                              getFontSize(), getHAlign(), getVAlign(),
                              getUnderlined(), getStrike(), getIsWordWrap(),
                              getTextDirection(), getBorderProps(),
                              getLeftMargin(), getRightMargin(), getTopMargin(),
                              getBottomMargin(), getLineSpace(), getTextStyle(),
                              getHtmlCodeProc(), getTextDirection2() );
        }

        else
        {
            double _x =  (double)point_x * ratio;
            double _y =  (double)point_y * ratio;
            double _w =  (double)getWidth() * ratio;
            double _h =  (double)getHeight() * ratio;

            int offset = getThickness();

            // bounds is the ratio-scaled box used for both the background fill and the borders.
            Rectangle2D.Double bounds = new Rectangle2D.Double( _x, _y, _w, _h );

            // A box is registered through addLabel only when ubiviewer.interactive is set and the
            // item is linked, shifted by the handler's offsetX and offsetY; with offsets 10 and 5,
            // a box at 150, 60 is recorded at 160, 65.
            if( ubiviewer.interactive && getLinked() ) {
                ubiviewer.handler.addLabel( getId(),
                                           new Rectangle2D.Double( _x + ubiviewer.handler.offsetX,
                                                                   _y + ubiviewer.handler.offsetY,
                                                                   _w, _h ) );
            }

            // The item font is applied to the graphics before the fill, border and text steps.
            setG2DFont( g2d );

            // data type print
            if( !getPrintType().equals("Data") )
            {
                //paint the background
                if( !getTransparent() ) {
                    // Reached only when the print type is not Data and the item is not
                    // transparent; the scaled box is then filled with the background color.
                    g2d.setPaint( getBackground() );
                    g2d.fill( bounds );
                }

                // draw the border
                BorderPainter.drawCellBorders( g2d, bounds, getBorderProps(), ratio, true );
            }

            // form type print
            if( !getPrintType().equals("Form") )
            {
                // Reached whenever the print type is not Form, so Data prints only text, Form only
                // background and border, and any other type both. The paint is reset to the
                // foreground because the fill may have left it as the background color.
                // getPrintType must not be null.
                g2d.setPaint(this.getForeground());

                // draw the string
                drawTextstring( g2d, (double)point_x*ratio/ratio, (double)point_y*ratio/ratio, getValue(), ratio );
            }
        }

    }

    
    /**
     * Sort string and column index, package-private; this class places no rule on their values.
     */
    String   sort;
    int     index;

}
