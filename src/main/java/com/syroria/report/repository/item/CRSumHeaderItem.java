/*
 * Draws one summary header cell onto whichever output target the caller supplies, choosing a
 * branch by the runtime class of the Graphics2D it receives. Most branches scale the position and
 * size by resolution, copy the item's font, colours, alignment and borders onto the target, and
 * pass it the value to draw. The ReportGraphics, SpreadsheetGraphics, PptxGraphics2D and
 * ImageExportGraphics2D branches first send the value through drawTextstring, then draw the text
 * they read back from the target. The URF branch replaces the stored value with its formatted form
 * before it records a text block. The plain Graphics2D fallback paints the cell itself and
 * registers a link area when the viewer is interactive.
 */
package com.syroria.report.repository.item;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.grid.ImageExportGraphics2D;
import app.xls.render.SpreadsheetGraphics;
import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.FontFactory;
import app.border.ValueFormatter;
import chart.RtfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;
import hwp.render.ReportGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Adds an integer index and a refitem string to TextItem; drawAtPrint uses neither of them.
 */
public class CRSumHeaderItem extends TextItem {
    private int index;
    private String refitem;

    /**
     * Passes every argument except index and refitem to TextItem, in the order given, and keeps
     * those two here.
     */
    public CRSumHeaderItem(String type, String id, Point startPoint, Point endPoint, Color foreground, Hashtable expressions, boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign, boolean underlined, boolean strike, boolean wordWrap, int linetype, int thickness, int textDirection2, String columnName, String columnType, String itemtype, String format, int edgeType, int index, String refitem, boolean istableitem, String brivovikTitle, Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {
        super(type, id, startPoint, endPoint, foreground, expressions, visible, background, transparent, value, font, hAlign, vAlign, underlined, strike, wordWrap, linetype, thickness, textDirection2, columnName, columnType, itemtype, format, edgeType, istableitem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
        this.refitem = refitem;
        this.index = index;
    }
    
    public final void setIndex(int index) {
        this.index = index;
    }
    
    public final int getIndex(){
        return this.index;
    }
    
	public final void setRefitem(String rItem) {
		this.refitem = rItem;
	}

	public final String getRefitem() {
	    return refitem;
	}
	
    /**
     * printWidth and printHeight are used as the cell's x and y before scaling, not as page sizes.
     * For example, printWidth 100 with resolution 2.0 gives x1 = 200. The instanceof tests run top
     * to bottom, so a target matching more than one type takes the first branch that matches.
     */
    public final void drawAtPrint(Graphics2D g, int printWidth, int printHeight, double resolution) {
    	
		// When checkDrawing rejects the target, the method returns before any target call or
		// change to the item.
		if (!checkDrawing(g)) return;
		
        if(g instanceof TextGraphics2D)
        {         	
			TextGraphics2D tg = (TextGraphics2D) g;
        	
        	double x1 = printWidth * resolution;
       		double y1 = printHeight * resolution;
        	double width = getWidth() * resolution;
        	double height = getHeight() * resolution;

	        // The font is rebuilt from name, style and size through FontFactory, not taken from
	        // the item's Font object.
	        tg.setFont(FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()));
	        tg.drawItem(x1, y1, width, height, this.getValue());            
        }else if(g instanceof XLSGraphics2D){
			XLSGraphics2D xlsg2d = (XLSGraphics2D) g;
			
			double x1 = printWidth * resolution;
			double y1 = printHeight * resolution;
			double width = getWidth() * resolution;
			double height = getHeight() * resolution;
			
			xlsg2d.setForeground(getForeground());
			xlsg2d.setUnderLine(getUnderlined());
			xlsg2d.setFont(FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()));

			xlsg2d.setAlignment(getHAlign());
			xlsg2d.setVerticalAlignment(getVAlign());
			xlsg2d.setTextDirection(getTextDirection2());
			xlsg2d.setItemtype(getItemtype());
			xlsg2d.setFormatstr(getFormat());
			// An opaque item sends its background colour; a transparent item leaves the XLS
			// target's background unset.
			if(!this.getTransparent()){
				xlsg2d.setBackground(getBackground());
			}
			xlsg2d.setBorder(BorderPropsConverter.convert(getBorderProps()));

			// Only itemtype "Number" goes through formatByType with the format and column type;
			// every other type sends the raw value. itemtype must be non-null here, or equals
			// throws a NullPointerException.
			if(getItemtype().equals("Number")){
				xlsg2d.drawItem(x1 ,y1 , width, height, ValueFormatter.formatByType(getValue(),getFormat(),getColumnType()));
			}else{
				xlsg2d.drawItem(x1 ,y1 , width, height, getValue());
			}
		}else if (g instanceof ReportGraphics) {
		    ReportGraphics rg = (ReportGraphics) g;
		    
		    double x1 = printWidth * resolution;
		    double y1 = printHeight * resolution;
            double width = getWidth() * resolution;
            double height = getHeight() * resolution;
		    
            // Dividing by resolution gives back the unscaled printWidth and printHeight. This call
            // has to come before drawTextWithData, because that call draws the text returned by
            // rg.getText().
            drawTextstring(rg, x1/resolution, y1/resolution, this.getValue(), resolution);
            rg.setForeground(getForeground());
            rg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            rg.setOutlined(getUnderlined());
            rg.setHorizontalAlign(getHAlign());
            rg.setColorIndex(getVAlign());
            if (!getTransparent()) {
                rg.setBackground(getBackground());
            }
            rg.applyBorders(getBorderProps());
            rg.drawTextWithData(x1, y1, width, height, rg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        }else if(g instanceof RtfGraphics2D){
			RtfGraphics2D rg = (RtfGraphics2D)g;

			double x1 = printWidth * resolution;
			double y1 = printHeight * resolution;
			double width = getWidth() * resolution;
			double height = getHeight() * resolution;

			// The RTF target is reset and styled, then given getValue() directly, with no buffered
			// text. It also receives strike and the second text direction.
			rg.reset();
			rg.setForeground(getForeground());
			rg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			rg.setUnderlined(getUnderlined());
			rg.setStrike(getStrike());
			rg.setHorizontalAlign(getHAlign());
			rg.setVerticalAlign(getVAlign());
			if (!getTransparent()) {
				rg.setBackground(getBackground());
			}
			rg.applyBorders(getBorderProps());
			rg.drawStyledText(x1, y1, width, height, getValue(), "", getLineSpace(),
		            getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
		}
		else if (g instanceof SpreadsheetGraphics){
			 SpreadsheetGraphics xlssheet = (SpreadsheetGraphics) g;

		     double spanX = printWidth * resolution;
		     double spanY = printHeight * resolution;
		     double spanWidth = getWidth() * resolution;
		     double spanHeight = getHeight() * resolution;

		     // As in the ReportGraphics branch, the text goes in through drawTextstring first and
		     // comes back through readText() for the cell. The background is always sent, and the
		     // transparent flag is sent with it.
		     drawTextstring(xlssheet, spanX/resolution, spanY/resolution, this.getValue(), resolution);
			 xlssheet.setForeground(getForeground());
			 xlssheet.setFontInfo(getFontName(), getFontStyle(), getFontSize());
			 xlssheet.setUnderlined(getUnderlined());
			 xlssheet.setStrike(getStrike());
			 xlssheet.setHorizontalAlign(getHAlign());
			 xlssheet.setVerticalAlign(getVAlign());
			 xlssheet.setBackground(getBackground());
			 xlssheet.setTransparent(getTransparent());     

			 xlssheet.loadBorders(getBorderProps());
			 xlssheet.drawStyledTextCell(spanX, spanY, spanWidth, spanHeight, xlssheet.readText(), "", getLineSpace(),
			            getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getTextDirection2());
		 }
        else if (g instanceof PptxGraphics2D) {
		    PptxGraphics2D pg = (PptxGraphics2D) g;
		    
		    double x1 = printWidth * resolution;
            double y1 = printHeight * resolution;
            double width = getWidth() * resolution;
            double height = getHeight() * resolution;
		    
            // The PPTX target also receives both background and transparent flag, and the text it
            // draws comes from pg.getText() after this call.
            drawTextstring(pg, x1/resolution, y1/resolution, this.getValue(), resolution);
            pg.setForeground(getForeground());
            pg.setFontInfo(getFontName(), getFontStyle(), getFontSize());
            pg.setUnderlined(getUnderlined());
            pg.setHorizontalAlign(getHAlign());
            pg.setVerticalAlign(getVAlign());
            pg.setBackground(getBackground());
            pg.setTransparent(getTransparent());
            pg.setTextDirection(getTextDirection2());
            pg.applyBorders(getBorderProps());
            pg.drawText(x1, y1, width, height, pg.getText(), "", getLineSpace(), getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin());
        }
		else if (g instanceof ImageExportGraphics2D) {
		    ImageExportGraphics2D imgG = (ImageExportGraphics2D) g;

		    double spanX = printWidth * resolution;
		    double spanY = printHeight * resolution;
		    double spanWidth = getWidth() * resolution;
		    double spanHeight = getHeight() * resolution;

		    // The image target's text is cleared before drawTextstring, so the getText() result
		    // used at the end reflects this call.
		    imgG.clearText();
		    drawTextstring(imgG, spanX / resolution, spanY / resolution, this.getValue(), resolution);
		    imgG.setColor(getForeground());
		    imgG.setFontInfo(getFontName(), getFontStyle(), getFontSize());
		    imgG.setUnderlined(getUnderlined());
		    imgG.setStrike(getStrike());
		    imgG.setHorizontalAlign(getHAlign());
		    imgG.setVerticalAlign(getVAlign());

		    if (!getTransparent())
		        imgG.setBackground(getBackground());

		    imgG.applyBorders(getBorderProps());

		    // Line spacing and word wrap are set as separate properties here, whereas other
		    // targets take line spacing as a draw argument.
		    imgG.setLineSpace(getLineSpace());
		    imgG.setWordWrap(isWordWrap());
		    imgG.drawText(spanX, spanY, spanWidth, spanHeight, imgG.getText());
		}
		else if (g instanceof UrfGraphics2D){
			UrfGraphics2D urf = (UrfGraphics2D)g;
			
			// orgValue is captured before setValue overwrites the value with its formatted form.
			// If formatting leaves the text unchanged, orgValue is sent as empty; otherwise it
			// carries the earlier text. A null orgValue would throw here.
			String orgValue = this.getOrgValue();
	    	String itemtype = this.getItemtype();
	    	// This changes the item itself, so a later call to drawAtPrint formats the already
	    	// formatted value again.
	    	setValue(ValueFormatter.formatByType(getValue(),getFormat(),getColumnType()));
	    	
			if(orgValue.equals(this.getValue())) orgValue = "";
			
			// The target's font is saved and restored around drawTextstring, so the URF target's
			// font is the same after the call as before it.
			Font oldFont = urf.getFont();
			
			urf.setFont(FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()));
			// Multiplying and then dividing by resolution gives printWidth and printHeight again,
			// apart from floating-point rounding.
			drawTextstring(urf, printWidth * resolution / resolution, printHeight * resolution / resolution, this.getValue(), resolution);
            urf.setFont(oldFont);
            
			// The brivovik title is parsed and evaluated against the viewer's current report and
			// its component. addTextBlock receives the result, the text pending from
			// drawTextstring, and the possibly emptied orgValue.
			String brivovikText = ChartExpressions.evaluateExpression(
					ubiviewer.currentReport,
					ubiviewer.currentReport.component,
					ExprParser.parse(getBrivovikTitle()));
				
			//는치인식을 위한 파라메터 brivovikText 값 변환
			urf.addTextBlock(getId(), printWidth, printHeight, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), brivovikText, getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), urf.getPendingText(), orgValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getUnderlined(), getStrike(), getIsWordWrap(), getTextDirection(), this.getBorderProps(), 
					getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2());
		}
        else {

        	// Fallback for any other Graphics2D: it paints directly, using the same scaled
        	// rectangle as the other branches.
        	double x1 = printWidth * resolution;
    		double y1 = printHeight * resolution;
        	double width = getWidth() * resolution;
        	double height = getHeight() * resolution;

        	this.getThickness();
        	Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1, width,
        			height);

        	// A link area is recorded under the item's id only when the viewer is interactive and
        	// the item is linked. The area is shifted by the handler's offsets, while the painted
        	// rect is not.
        	if (ubiviewer.interactive && this.getLinked()) {
            	Rectangle2D.Double clipRect = new Rectangle2D.Double(x1
            			+ ubiviewer.handler.offsetX, y1 + ubiviewer.handler.offsetY, width, height);           				
        		ubiviewer.handler.addLinkArea(this.getId(),clipRect);
        	}
        	
    		//set Font
        	setG2DFont(g);
        	
			// A print type of "Data" skips the whole block, so this header draws nothing in that
			// mode; getPrintType must be non-null. In any other mode the fill comes first, then
			// the borders, then the text, so the text lands on top.
			if (!this.getPrintType().equals("Data")) {
		        if(this.getTransparent()==false) {
		            g.setPaint(this.getBackground());
		            g.fill(rect);			            
		        }
 
		        BorderPainter.drawCellBorders(g, rect, this.getBorderProps(), resolution, true);

			    // The foreground is set after the fill, so the background paint does not colour
			    // the text.
			    g.setColor(this.getForeground());
	            drawTextstring(g, x1/resolution, y1/resolution, this.getValue(), resolution);

			}
        }    
    }
}
