/*
 * Describes one vertical marker line, with its position, visibility, stroke width, colour, style
 * and label settings. drawLine paints it as a thick line through GraphicsDrawer using the
 * coordinates VLineController passes in. clone and setContext let a copied chart give each line
 * its own element reference.
 */
package chart3;

import java.awt.Color;
import java.awt.Graphics;

import app.expr.api.DebugLog;
import app.util.GraphicsDrawer;

public class VerticalLine  implements Cloneable{
	
	private int position;
    private boolean visible;
    private int lineWidth;
    private Color lineColor;
    private int lineStyle;
    private String description;
    private String label;
    private String caption;
    private int labelOffset;
    private int textWidth;
    private Color labelColor;
    private String text;
    private String suffix;
	private ChartElement context;
	
	/**
	 * text and suffix are not set here and start as null until setText or setSuffix is called.
	 */
	public VerticalLine(int position, boolean visible, int lineWidth, Color lineColor, int lineStyle, String description, String caption, int labelOffset, 
			  int textWidth, Color labelColor, String label, ChartElement ce) {
		super();
		this.position = position;
		this.visible = visible;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.lineStyle = lineStyle;
		this.description = description;
		this.label = label;
		this.caption = caption;
		this.labelOffset = labelOffset;
		this.textWidth = textWidth;
		this.labelColor = labelColor;
		context = ce;
	}
	
	public final boolean isVisible() {
		return visible;
	}
	public final String getDescription() {
		return description;
	}
	public final String getText() {
		return text;
	}
	public final void setText(String text) {
		this.text = text;
	}
	public final String getSuffix() {
		return suffix;
	}
	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	/**
	 * Nothing is drawn when the line is hidden. y is passed as both the first and third
	 * coordinate, and xmax and xmax+xmin as the second and fourth.
	 */
	public final void drawLine(Graphics graphics, int w, int h, double scale, int xmax, int xmin, int y) {
		if(visible) {
			graphics.setColor(lineColor);
			GraphicsDrawer.drawThickLine(graphics, y,xmax,y, xmax+xmin, lineWidth, lineStyle, w, h, scale);
			// The label colour is left set on the Graphics, so whatever is drawn next uses it.
			graphics.setColor(labelColor);
		}
	}
	public final Object clone() 	{
		Object object = null;
		try {
			// This copy is shallow, so the copy shares its Color and String fields and its context
			// with the original until setContext is called.
			object = super.clone();
		} catch(CloneNotSupportedException cns) { 
			DebugLog.printLine((new StringBuffer()).append("VerticalLine : ").append(cns.getMessage()).toString());
		}
		return object;
	}
	public final void setContext(ChartElement ce)
	{
		context = ce;
	}
}
