/*
 * Renders a text report item for printing and export by choosing one branch from the runtime type
 * of the Graphics2D passed to drawAtPrint, once checkDrawing allows it. Plain-text, XLS, report,
 * RTF, spreadsheet, PPTX, image-export and URF targets each receive font, alignment, colours,
 * borders and text through their own setters. Several of them first clear their text buffer, run
 * drawTextstring at the unzoomed position, and then read the text back from the graphics object.
 * Any other Graphics2D is painted directly with BorderPainter and drawTextstring, and in
 * interactive viewing it also registers edit and link areas.
 */
package com.syroria.report.repository.item;

import app.border.BorderPainter;
import app.border.BorderPropsConverter;
import app.border.FontFactory;
import app.border.ValueFormatter;
import chart.RtfGraphics2D;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.text.TextGraphics2D;
import com.syroria.xls.XLSGraphics2D;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.grid.ImageExportGraphics2D;
import hwp.render.ReportGraphics;
import app.xls.render.SpreadsheetGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Adds no fields; text, font, alignment, margins, borders and link settings all come from
 * ReportItem getters.
 */
public class TextItem extends ReportItem{

	public TextItem(String type, String id, java.awt.Point startPoint, java.awt.Point endPoint, Color foreground, Hashtable expressions,
					 boolean visible, Color background, boolean transparent,
					 String value, java.awt.Font font, int hAlign, int vAlign,
					 boolean underlined, boolean strike, boolean wordWrap, int linetype,
					 int thickness, int textDirection2, String columnName, String columnType, String itemtype,
					 String format, int edgeType, boolean istableitem, String brivovikTitle,
					 Hashtable linkArgs, String linkStyle, String textDirection, Hashtable borderProps, int autofont) {

		// Forwards all 31 constructor arguments to ReportItem unchanged and in order.
		super( type,
				  id,
				  startPoint,
				  endPoint,
				  foreground,
				  expressions,
				  visible,
				  background,
				  transparent,
				  value,
				  font,
				  hAlign,
				  vAlign,
				  underlined,
				  strike,
				  wordWrap,
				  linetype,
				  thickness,
				  textDirection2,
				  columnName,
				  columnType,
				  itemtype,
				  format,
				  edgeType,
				  istableitem,
				  brivovikTitle,
				  linkArgs,
				  linkStyle,
				  textDirection,
				  borderProps,
				  autofont );
	}

	public final void drawAtDesign(java.awt.image.ImageObserver observer,
								  Graphics2D bufGraphics2D,
								  int xy_Mov,
								  int y_Mov,
								  double zoom){
		// Text items draw nothing at design time; unlike drawAtPrint, this method is final.
		return;
	}

	public void drawAtPrint(Graphics2D g2D,
								 int xMove,
								 int yMove,
								 double zoom) {
		if (!this.checkDrawing(g2D))
			return;

		// The plain-text target gets only the font and the raw value in zoomed bounds; colours,
		// alignment and borders are not passed.
		if (g2D instanceof TextGraphics2D) {
			TextGraphics2D tgG2D = (TextGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.setFont(FontFactory.getFont(this.getFontName(),this.getFontStyle(),this.getFontSize()));
			tgG2D.drawItem(dx,dy,dw,dh,this.getValue());
		}
		else if (g2D instanceof XLSGraphics2D) {
			// XLS gets the full text styling, the background only for a non-transparent item, and
			// border properties converted by BorderPropsConverter first.
			XLSGraphics2D tgG2D = (XLSGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;

			tgG2D.setForeground(this.getForeground());
			tgG2D.setUnderLine(this.getUnderlined());
			tgG2D.setFont(FontFactory.getFont(this.getFontName(),this.getFontStyle(),this.getFontSize()));
			tgG2D.setAlignment(this.getHAlign());
			tgG2D.setVerticalAlignment(this.getVAlign());
			tgG2D.setTextDirection(this.getTextDirection2());

			tgG2D.setItemtype(this.getItemtype());
			tgG2D.setFormatstr(this.getFormat());
			if (!this.getTransparent())
				tgG2D.setBackground(this.getBackground());

			tgG2D.setBorder(BorderPropsConverter.convert(this.getBorderProps()));

			// Only items of type "Number" are formatted with the item's format and column type
			// before output; every other type exports the raw value.
			if(getItemtype().equals("Number"))
				tgG2D.drawItem(dx,dy,dw,dh,ValueFormatter.formatByType(this.getValue(),this.getFormat(),this.getColumnType()));
			else
				tgG2D.drawItem(dx,dy,dw,dh,this.getValue());
		}
		else if (g2D instanceof ReportGraphics) {
            ReportGraphics tgG2D = (ReportGraphics)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
            // Order matters: clearText, then drawTextstring at the unzoomed position (dx / zoom
            // equals xPos), then the style setters, and finally drawTextWithData, which takes its
            // text from getText() on the graphics rather than from getValue().
            tgG2D.clearText();
			drawTextstring((Graphics2D)tgG2D,(double)dx / zoom, (double)dy / zoom,this.getValue(),zoom);
			tgG2D.setForeground(this.getForeground());
			tgG2D.setFontInfo(this.getFontName(),this.getFontStyle(),this.getFontSize());
			tgG2D.setOutlined(this.getUnderlined());
			tgG2D.setHorizontalAlign(this.getHAlign());
			tgG2D.setColorIndex(this.getVAlign());

			if (!this.getTransparent())
				tgG2D.setBackground(this.getBackground());

			tgG2D.applyBorders(this.getBorderProps());
            tgG2D.drawTextWithData(dx,dy,dw,dh,tgG2D.getText(),"",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin());
		}
		else if (g2D instanceof RtfGraphics2D) {
			RtfGraphics2D tgG2D = (RtfGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			// reset() drops state from the previous item before this item's font, decorations and
			// alignment are set.
			tgG2D.reset();
			tgG2D.setForeground(this.getForeground());
			tgG2D.setFontInfo(this.getFontName(),
									this.getFontStyle(),
									this.getFontSize());

			tgG2D.setUnderline(this.getUnderlined());
			tgG2D.setStrike(this.getStrike());
			// Vertical text swaps the horizontal and vertical alignment axes
			if(this.getTextDirection2() == 1)
			{
				tgG2D.setHorizontalAlign(this.getVAlign());
				// With direction 1, hAlign 0 becomes vertical 2 and hAlign 2 becomes 0; any other
				// value, such as 1, maps to 1.
				tgG2D.setVerticalAlign(this.getHAlign() == 0? 2 : (this.getHAlign() == 2)? 0 : 1);
			}
			else{
				tgG2D.setHorizontalAlign(this.getHAlign());
				tgG2D.setVerticalAlign(this.getVAlign());
			}
			if (!this.getTransparent())
				tgG2D.setBackground(this.getBackground());
			tgG2D.setBorders(this.getBorderProps());

			// Unlike the report branch, RTF draws getValue() directly instead of text read back
			// from the graphics, and it also passes the text style and text direction.
			tgG2D.drawText(dx,dy,dw,dh,getValue(),getTextStyle(),"",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getTextDirection2());
		}
		else if(g2D instanceof SpreadsheetGraphics)
		{
			SpreadsheetGraphics tgG2D = (SpreadsheetGraphics)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			tgG2D.clearText();
			// Here the underline, strike, alignment and transparency values are passed through
			// setters whose names differ from their meaning; the argument order still has to stay
			// as shown.
			drawTextstring((Graphics2D)tgG2D,(double)dx / zoom, (double)dy / zoom,this.getValue(),zoom);
			tgG2D.setForeground(this.getForeground());
			tgG2D.setFontInfo(this.getFontName(),this.getFontStyle(),this.getFontSize());
			tgG2D.setBold(this.getUnderlined());
			tgG2D.setItalic(this.getStrike());
			tgG2D.setColorIndex(this.getHAlign());
			tgG2D.setFontIndex(this.getVAlign());

			// The background is always set here and transparency travels separately through
			// setPendingFlag; the text drawn is what readText() returns after drawTextstring.
			tgG2D.setBackground(this.getBackground());
			tgG2D.setPendingFlag(this.getTransparent());
			tgG2D.setWordWrap(this.isWordWrap());
			tgG2D.loadBorders(this.getBorderProps());
			tgG2D.drawStyledTextCell(dx,dy,dw,dh,tgG2D.readText(),"",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin(),this.getTextDirection2());
		}
		else if(g2D instanceof PptxGraphics2D)
		{
			PptxGraphics2D tgG2D = (PptxGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			// PPTX follows the same clear, draw, read-back order, always passes the background and
			// sends transparency as its own flag.
			tgG2D.clearText();
			drawTextstring((Graphics2D)tgG2D,(double)dx / zoom, (double)dy / zoom,this.getValue(),zoom);

			tgG2D.setForeground(this.getForeground());
			tgG2D.setFontInfo(this.getFontName(),this.getFontStyle(),this.getFontSize());
			tgG2D.setUnderline(this.getUnderlined());
			tgG2D.setHorizontalAlign(this.getHAlign());
			tgG2D.setVerticalAlign(this.getVAlign());

			tgG2D.setBackground(this.getBackground());
			tgG2D.setTransparent(this.getTransparent());
			tgG2D.setTextDirection(this.getTextDirection2());
			tgG2D.setBorders(this.getBorderProps());
			tgG2D.drawText(dx,dy,dw,dh,tgG2D.getText(),"",this.getLineSpace(),this.getLeftMargin(),this.getRightMargin(),this.getTopMargin(),this.getBottomMargin());
		}
		else if(g2D instanceof ImageExportGraphics2D)
		{
			ImageExportGraphics2D tgG2D = (ImageExportGraphics2D)g2D;
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			// Image export again reads the text back after drawTextstring; line spacing and word
			// wrap go through setters rather than drawText arguments, and the background is set
			// only when the item is not transparent.
			tgG2D.clearText();
			drawTextstring((Graphics2D)tgG2D,(double)dx / zoom, (double)dy / zoom,this.getValue(),zoom);

			tgG2D.setColor(this.getForeground());
			tgG2D.setFontInfo(this.getFontName(),this.getFontStyle(),this.getFontSize());
			tgG2D.setUnderline(this.getUnderlined());
			tgG2D.setStrike(this.getStrike());
			tgG2D.setHorizontalAlign(this.getHAlign());
			tgG2D.setVerticalAlign(this.getVAlign());
			if (!this.getTransparent()) tgG2D.setBackground(this.getBackground());

			tgG2D.setBorders(this.getBorderProps());
			tgG2D.setLineSpace(this.getLineSpace());
			tgG2D.setWordWrap(this.isWordWrap());
			tgG2D.drawText(dx,dy,dw,dh,tgG2D.getText());
		}
		else if (g2D instanceof UrfGraphics2D) {
			UrfGraphics2D urfGraphics = (UrfGraphics2D) g2D;
			// orgValue is captured before setValue replaces the item's value with its formatted
			// form, and that replacement stays on the item after this call.
			String orgValue = this.getOrgValue();
			String itemtype = this.getItemtype();

			this.setValue(ValueFormatter.formatByType(this.getValue(),this.getFormat(),this.getColumnType()));

			// When formatting leaves the text unchanged, the original is sent as an empty string,
			// so a non-empty orgValue means formatting altered it: a stored "ABC" that formats to
			// "ABC" is sent with orgValue "".
			if (orgValue.equals(this.getValue())) orgValue = "";

			// The URF font is switched to the item's font only for drawTextstring and restored
			// afterwards, so the caller's font is unchanged when this branch returns.
			java.awt.Font currentFont = urfGraphics.getFont();
			urfGraphics.setFont(FontFactory.getFont(this.getFontName(),this.getFontStyle(),this.getFontSize()));

			// (x + xMove) * zoom / zoom gives the unzoomed position, as the other branches get by
			// passing dx / zoom.
			drawTextstring((Graphics2D) urfGraphics,(this.getStartPoint().x + xMove) * zoom / zoom, (this.getStartPoint().y + yMove) * zoom / zoom,this.getValue(),zoom);

			urfGraphics.setFont(currentFont);

			// The brivovik title is parsed and evaluated against the viewer context's variables,
			// and the result is exported with the block.
			String voiceSource = ChartExpressions.evaluateExpression(ubiviewer.currentReport,
						ubiviewer.currentReport.component,
						ExprParser.parse(this.getBrivovikTitle()));

			// One call carries the unscaled geometry, the pending text read from the graphics
			// after drawTextstring, the evaluated title, and every style, margin and link setting.
			urfGraphics.addTextBlock(this.getId(),
								  this.getStartPoint().x + xMove,
								  this.getStartPoint().y + yMove,
								  this.getWidth(),
								  this.getHeight(),
								  this.getIsPreview(),
								  this.getIsPrint(),
								  this.getIsBrivovik(),
								  voiceSource,
								  this.getForeground(),
								  this.getBackground(),
								  this.getTransparent(),
								  this.getIseditable(),
								  this.getLinked(),
								  this.getExportLinkFileName(),
								  this.getExportLinkArgs(),
								  this.getLinkStyle(),
								  urfGraphics.getPendingText(),
								  orgValue,
								  itemtype,
								  this.getFormat(),
								  this.getFontName(),
								  this.getFontStyle(),
								  this.getFontSize(),
								  this.getHAlign(),
								  this.getVAlign(),
								  this.getUnderlined(),
								  this.getStrike(),
								  this.getIsWordWrap(),
								  this.getTextDirection(),
								  this.getBorderProps(),
								  this.getLeftMargin(),
								  this.getRightMargin(),
								  this.getTopMargin(),
								  this.getBottomMargin(),
								  this.getLineSpace(),
								  this.getTextStyle(),
								  this.getHtmlCodeProc(),
								  this.getTextDirection2());
		}

		else {
			// Any other Graphics2D is painted directly in zoomed coordinates.
			int xPos = this.getStartPoint().x + xMove;
			int yPos = this.getStartPoint().y + yMove;
			double dx = (double)xPos * zoom;
			double dy = (double)yPos * zoom;
			double dw = (double)this.getWidth() * zoom;
			double dh = (double)this.getHeight() * zoom;
			int thickness = this.getThickness();
			Rectangle2D.Double area = null;

			area = new Rectangle2D.Double(dx,
											  dy,
											  dw,
											  dh);

			// In interactive viewing an editable item registers an edit area and a linked item a
			// link area under its id, each shifted by the handler's offsetX and offsetY; an item
			// that is both gets both.
			if (ubiviewer.interactive && this.getIseditable()) {
				ubiviewer.handler.addEditArea(this.getId(),
						   new Rectangle2D.Double(area.getX()
												  + ubiviewer.handler.offsetX,
												  area.getY()
												  + ubiviewer.handler.offsetY,
												  area.getWidth(),
												  area.getHeight()));
			}
			if (ubiviewer.interactive && this.getLinked()) {
				ubiviewer.handler.addLinkArea(this.getId(),
						   new Rectangle2D.Double(area.getX()
												  + ubiviewer.handler.offsetX,
												  area.getY()
												  + ubiviewer.handler.offsetY,
												  area.getWidth(),
												  area.getHeight()));
			}
			// The font is applied before the print-type check, so it is set even when "Data"
			// suppresses painting.
			this.setG2DFont(g2D);

			if (!this.getPrintType().equals("Data")) {
				if (!this.getTransparent()) {
					g2D.setPaint(this.getBackground());

					g2D.fill(area);
				}
				// Editable items get a red triangle marker in the top-left corner
				if (ubiviewer.interactive && this.getIseditable()) {
					// The marker leg is half the zoomed width when that width is 10 or less,
					// otherwise 10, and is then multiplied by zoom again: at zoom 1.5 a 30-wide
					// item has dw 45, so tDx is 10 and becomes 15, giving a right triangle with
					// 15-pixel legs.
					double tDx = dw <= 10 ? dw / 2 : 10;
					tDx = (double)tDx * zoom;
					int xpos[] = {(int) dx, (int) (dx + tDx), (int) dx};
					int ypos[] = {(int) dy, (int) dy, (int) (dy + tDx)};
					java.awt.Polygon sXy = new java.awt.Polygon(xpos, ypos, 3);
					g2D.setColor(java.awt.Color.red);
					g2D.fill(sXy);
				}

				// Borders come from the border properties and are drawn after the background and
				// the edit marker, so they paint over both.
				BorderPainter.drawCellBorders((Graphics2D) g2D,
											   area,
											   this.getBorderProps(),
											   zoom,
											   true);

				g2D.setColor(this.getForeground());

				// Only direction "V" draws the text vertically; any other value takes the normal
				// path.
				if (this.getTextDirection().equals("V")){
					drawTextstringVertical((Graphics2D) g2D,dx/zoom, dy/zoom,this.getValue(),zoom);
				}
				else {
					drawTextstring((Graphics2D) g2D,dx/zoom, dy/zoom,this.getValue(),zoom);
				}
			}
		}
	}
}
