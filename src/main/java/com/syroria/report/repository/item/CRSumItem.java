/*
 * Draws one summary value cell onto the caller's output target, branching on the runtime class of
 * the Graphics2D. Before it branches, it can resize the font to fit the target. Each branch then
 * scales position and size by resolution, applies the item's style and draws the value. Several
 * targets buffer the text through drawTextstring and draw what they read back. The URF branch
 * stores the formatted value back into the item. In the plain Graphics2D fallback, print type
 * picks the layers: "Data" skips fill and borders, and "Form" skips text. The cell also carries an
 * index and two reference strings that drawAtPrint does not consult.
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

public class CRSumItem extends ColumnItem{

	/**
	 * The index, crefitem and rrefitem are kept as passed in and changed only through their
	 * setters; nothing in this class reads them while drawing.
	 */
	private int index; 
	private String crefitem; 
	private String rrefitem; 
		
	/**
	 * Everything except index, crefitem and rrefitem goes to ColumnItem in the same order as
	 * received.
	 */
	public CRSumItem(String type, String id, Point startPoint, Point endPoint,
			Color foreground, Hashtable expressions, boolean visible,
			Color background, boolean transparent, String value, Font font,
			int hAlign, int vAlign, boolean underlined, boolean strike,
			boolean wordWrap, int linetype, int thickness, int textDirection2,
			String columnName, String columnType, String itemtype, String format, int edgeType, 
			int index, String crefitem, String rrefitem, boolean istableitem, String brivovikTitle, 
			Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps,
			int autofont) {
		super(type, id, startPoint, endPoint, foreground, expressions, visible, background,
				transparent, value, font, hAlign, vAlign,
				underlined, strike, wordWrap, linetype, thickness, textDirection2, columnName, columnType, itemtype, format, edgeType,
				istableitem, brivovikTitle, linkArgs, linkStyle, textDirection, borderProps, autofont);
		this.index = index;
		this.crefitem = crefitem;
		this.rrefitem = rrefitem;
	}
	
	public final void setIndex(int value) {
		this.index = value;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	public final void setCRefitem(String value) {
		this.crefitem = value;
	}
	
	public final String getCRefitem() {
		return this.crefitem;
	}
	
	
	public final void setRRefitem(String value) {
		this.rrefitem = value;
	}
	
	
	public final String getRRefitem() {
		return this.rrefitem;
	}
	

    /**
     * The x and y come from printWidth and printHeight times resolution; for example, printHeight
     * 40 at resolution 1.5 gives y1 = 60. The width and height are scaled the same way.
     */
    public final void drawAtPrint(Graphics2D g, int printWidth, int printHeight, double resolution) {
    	
		// A rejected target ends the call before the font adjustment below, so the item's font
		// size is not changed.
		if (!checkDrawing(g)) return;
				
		// A positive autofont value makes getAdjustFontSize compute a size from g, and setFontSize
		// stores it on the item. Every branch then uses that size, and it stays in effect after
		// the call. With autofont 0 or below, the size is left as it is.
		if(this.getAutofont()>0)
			this.setFontSize(getAdjustFontSize(g,this.getAutofont()));
		
        if(g instanceof TextGraphics2D)
        {         	
			TextGraphics2D tg = (TextGraphics2D) g;
        	
        	double x1 = printWidth * resolution;
       		double y1 = printHeight * resolution;
        	double width = getWidth() * resolution;
        	double height = getHeight() * resolution;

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

			if(!this.getTransparent()){
				xlsg2d.setBackground(getBackground());
			}
	        xlsg2d.setBorder(BorderPropsConverter.convert(getBorderProps()));
	            
	         // "Number" values are formatted with format and column type. "Formula" and every
	         // other type pass the raw value, so the Formula branch currently draws the same as
	         // the else branch. itemtype must be non-null.
	         if(getItemtype().equals("Number")){
	    		xlsg2d.drawItem(x1 ,y1 , width, height, ValueFormatter.formatByType(getValue(),getFormat(),getColumnType()));
	         }
	         else if(getItemtype().equals("Formula")){
				xlsg2d.drawItem(x1 ,y1 , width, height, this.getValue());
	         }else{
				xlsg2d.drawItem(x1 ,y1 , width, height, this.getValue());
	         }
		}else if (g instanceof ReportGraphics) {
		    ReportGraphics rg = (ReportGraphics) g;
		    
		    double x1 = printWidth * resolution;
		    double y1 = printHeight * resolution;
            double width = getWidth() * resolution;
            double height = getHeight() * resolution;
		    
            // The text goes to the target first, and rg.getText() supplies it to drawTextWithData,
            // so this call must stay ahead of that one.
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

			// The RTF target is reset before styling and draws getValue() directly, with strike
			// and the second text direction included.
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

		     // The spreadsheet target gets both the background and the transparent flag, and draws
		     // what readText() returns after drawTextstring.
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

            // As for spreadsheets, the PPTX target is given the background plus the transparent
            // flag, and draws the text that pg.getText() returns.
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

		    // The buffer is cleared first, so the getText() result drawn below reflects this
		    // item's drawTextstring call.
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

		    imgG.setLineSpace(getLineSpace());
		    imgG.setWordWrap(isWordWrap());
		    imgG.drawText(spanX, spanY, spanWidth, spanHeight, imgG.getText());
		}
		else if (g instanceof com.syroria.report.export.urf.UrfGraphics2D){
			UrfGraphics2D urf = (UrfGraphics2D)g;
			
			// The original value is read before formatting. If formatByType returns the same
			// string, orgValue is sent as empty, so the block carries an original value only when
			// formatting changed the text.
			String orgValue = this.getOrgValue();
	    	String itemtype = this.getItemtype();
	    	// The formatted text replaces the item's value for good, so calling drawAtPrint again
	    	// formats an already formatted value.
	    	setValue(ValueFormatter.formatByType(getValue(),getFormat(),getColumnType()));
	    	
			if(orgValue.equals(this.getValue())) orgValue = "";
			
			// The font is swapped only for the drawTextstring call and then restored on the URF
			// target.
			Font oldFont = urf.getFont();
			
			urf.setFont(FontFactory.getFont(getFontName(), getFontStyle(), getFontSize()));
			drawTextstring(urf, printWidth * resolution / resolution, printHeight * resolution / resolution, this.getValue(), resolution);
            urf.setFont(oldFont);          
            
			// The evaluated brivovik title, the pending text from the target and orgValue all go
			// into one addTextBlock record, together with the item's layout, style and link
			// settings.
			String brivovikText = ChartExpressions.evaluateExpression(
					ubiviewer.currentReport,
					ubiviewer.currentReport.component,
					ExprParser.parse(getBrivovikTitle()));
				
			//는치인식을 위한 파라메터 brivovikText 값 변환
			urf.addTextBlock(getId(), printWidth, printHeight, getWidth(), getHeight(), getIsPreview(), getIsPrint(), getIsBrivovik(), brivovikText, getForeground(), getBackground(), getTransparent(), getIseditable(), getLinked(), getExportLinkFileName(), getExportLinkArgs(), getLinkStyle(), urf.getPendingText(), orgValue, itemtype, getFormat(), getFontName(), getFontStyle(), getFontSize(), getHAlign(), getVAlign(), getUnderlined(), getStrike(), getIsWordWrap(), getTextDirection(), this.getBorderProps(), 
					getLeftMargin(), getRightMargin(), getTopMargin(), getBottomMargin(), getLineSpace(), getTextStyle(), getHtmlCodeProc(), getTextDirection2());
		}
        else {

        	double x1 = printWidth * resolution;
    		double y1 = printHeight * resolution;
        	double width = getWidth() * resolution;
        	double height = getHeight() * resolution;

        	this.getThickness();
        	Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1, width,
        			height);

        	// In interactive mode, a linked cell registers its rectangle, shifted by the handler's
        	// offsets, as a link area under its id.
        	if (ubiviewer.interactive && this.getLinked()) {
            	Rectangle2D.Double clipRect = new Rectangle2D.Double(x1
            			+ ubiviewer.handler.offsetX, y1 + ubiviewer.handler.offsetY, width, height);           				
        		ubiviewer.handler.addLinkArea(this.getId(),clipRect);
        	}
        	
    		//set Font
        	setG2DFont(g);
        	
			// Print type picks the layers. "Data" draws only the text, "Form" draws only the fill
			// and borders, and any other value draws both, fill first so the text lands on top.
			// getPrintType must be non-null.
			if (!this.getPrintType().equals("Data")) {
		        if(this.getTransparent()==false) {
		            g.setPaint(this.getBackground());
		            g.fill(rect);			            
		        }

		        BorderPainter.drawCellBorders(g, rect, this.getBorderProps(), resolution, true);

			}
			if (!this.getPrintType().equals("Form")) {			    
			    // The foreground paint is set after the background fill, so the text does not take
			    // the fill colour.
			    g.setPaint(this.getForeground());
		        drawTextstring(g, x1/resolution, y1/resolution, this.getValue(), resolution);
			}
        }    
    }
}
