// Stands in for the PDF graphics the first commit imports as com.syroria.pdf.text.pdf.PdfGraphics2D:
// OpenPDF's PdfGraphics2D plus the members the report code calls on it (image density, styled
// border lines and shapes, thickness, string width in points). OpenPDF does all the drawing.
package com.syroria.pdf.text.pdf;

import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.BasicStroke;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;

public class PdfGraphics2D extends com.lowagie.text.pdf.PdfGraphics2D {
	private final FontMapper mapper;
	/** Pixels per point of the images handed to drawImage(img,x,y,observer): they are drawn at 1/imageDS of their pixel size. */
	private double imageDS=1.0;

	/** Same graphics as PdfContentByte.createGraphics(width,height,fontMapper). */
	public PdfGraphics2D(PdfContentByte cb, float width, float height, FontMapper fontMapper) {
		super(cb,width,height,fontMapper,false,false,0);
		mapper=(fontMapper==null)?new DefaultFontMapper():fontMapper;
	}
	public double getImageDS() {
		return imageDS;
	}
	public void setImageDS(double imageDS) {
		this.imageDS=imageDS;
	}
	/**
	 * Unlike OpenPDF's drawImage, which draws one point per pixel, this scales by 1/imageDS: at 2,
	 * a 200-pixel image spans 100 points.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		AffineTransform tx=AffineTransform.getTranslateInstance(x,y);
		tx.scale(1/imageDS,1/imageDS);
		return drawImage(img,tx,observer);
	}
	/** Width of the string in the current font, as the PDF font measures it. */
	public float getStringWidthPoint(String s) {
		return mapper.awtToPdf(getFont()).getWidthPoint(s,getFont().getSize2D());
	}
	/** Keeps the current stroke's caps, joins and dashes with a new width. */
	public void setThickness(int thickness) {
		Stroke s=getStroke();
		if(s instanceof BasicStroke) {
			BasicStroke b=(BasicStroke)s;
			setStroke(new BasicStroke(thickness,b.getEndCap(),b.getLineJoin(),b.getMiterLimit(),b.getDashArray(),b.getDashPhase()));
		}
		else setStroke(new BasicStroke(thickness));
	}
	/**
	 * Border line in BorderPainter's styles (0 solid, 1 dots, 2 dashes, 3 dash-dot; others solid).
	 * The band lies on the side of the path the raster path fills: below or right of it when
	 * inside is true (top and left sides), above or left of it when false (bottom and right).
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int lineWidth, int lineStyle, boolean inside) {
		double shift=(inside?lineWidth:-lineWidth)/2.0;
		double dx=0,dy=0;
		if(Math.abs(x2-x1)>Math.abs(y2-y1)) dy=shift;
		else dx=shift;
		strokeShape(new Line2D.Double(x1+dx,y1+dy,x2+dx,y2+dy),borderStroke(lineWidth,lineStyle));
	}
	/** Chart line in GraphicsShapes' patterns (0 solid, 1 w/w, 2 3w/2w, 3 3w,2w,w,2w); other patterns draw nothing. */
	public void drawLine(float x1, float y1, float x2, float y2, float width, int pattern) {
		int w=(int)(width+0.5f);
		float[] dash;
		switch(pattern) {
			case 0: dash=null; break;
			case 1: dash=new float[]{w,w}; break;
			case 2: dash=new float[]{3*w,2*w}; break;
			case 3: dash=new float[]{3*w,2*w,w,2*w}; break;
			default: return;
		}
		strokeShape(new Line2D.Float(x1,y1,x2,y2),new BasicStroke(width,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,10f,dash,0f));
	}
	/** Rectangle border whose band lies inside the given box. */
	public void drawRect(double x, double y, double width, double height, int lineWidth, int lineStyle) {
		double h=lineWidth/2.0;
		strokeShape(new Rectangle2D.Double(x+h,y+h,width-lineWidth,height-lineWidth),borderStroke(lineWidth,lineStyle));
	}
	/** Rounded border inside the box; the arcs are the corner radii, as BorderPainter's raster path draws them. */
	public void drawRoundRect(double x, double y, double width, double height, int arcWidth, int arcHeight, int lineWidth, int lineStyle) {
		double h=lineWidth/2.0;
		strokeShape(new RoundRectangle2D.Double(x+h,y+h,width-lineWidth,height-lineWidth,2*arcWidth-lineWidth,2*arcHeight-lineWidth),borderStroke(lineWidth,lineStyle));
	}
	public void fillRoundRect(double x, double y, double width, double height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Double(x,y,width,height,2*arcWidth,2*arcHeight));
	}
	/** Solid arc whose band lies inside the given box. */
	public void drawArc(double x, double y, double width, double height, int startAngle, int arcAngle, int lineWidth) {
		double h=lineWidth/2.0;
		strokeShape(new Arc2D.Double(x+h,y+h,width-lineWidth,height-lineWidth,startAngle,arcAngle,Arc2D.OPEN),borderStroke(lineWidth,0));
	}
	private static Stroke borderStroke(int w, int style) {
		float[] dash;
		switch(style) {
			case 1: dash=new float[]{w,2*w}; break;
			case 2: dash=new float[]{2*w,2*w}; break;
			case 3: dash=new float[]{5*w,3*w,w,3*w}; break;
			default: dash=null;
		}
		return new BasicStroke(w,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10f,dash,0f);
	}
	private void strokeShape(Shape shape, Stroke stroke) {
		Stroke old=getStroke();
		setStroke(stroke);
		draw(shape);
		setStroke(old);
	}
}
