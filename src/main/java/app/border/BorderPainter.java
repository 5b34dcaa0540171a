/*
 * Draws lines, arrow heads, rectangular and rounded borders, and per-side cell borders onto a
 * Graphics. When the target is a PdfGraphics2D it uses that class's own drawing calls; otherwise
 * it builds the shapes from filled polygons. The border and shape entry points round coordinates
 * to five decimals and pass them to the line and arc helpers. drawStyledLine turns each line into
 * solid, dotted, dashed or dash-dot runs of quads through fillQuad. Cell borders come from a
 * Hashtable of LineProperty entries keyed T, B, L, R, DU and DD, and each one is drawn by
 * drawBorderSide.
 */
package app.border;

import app.expr.node.LineProperty;
import com.syroria.jdf.util.NumberUtil;
import com.syroria.pdf.text.pdf.PdfGraphics2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Holds only static methods and no state, except that some calls change the colour or antialiasing
 * hint of the Graphics passed in.
 */
public class BorderPainter {
/**
 * Draws a line with optional arrow heads at either end. Arrow type 0 means no head at that end; if
 * both ends are 0, the line is drawn directly. The Graphics must be a Graphics2D whenever either
 * arrow type is non-zero.
 */
public static final void drawDecoratedLine(Graphics g, double x, double y, double x1, double y1, int lineWidth, int lineStyle, int arrowSourceType, int arrowTargetType, int arrowSize) {
        if((arrowSourceType!=0)||(arrowTargetType!=0)) {
			// Arrow heads are placed on integer pixels. The line itself is still drawn from the
			// original double coordinates.
			int x2=(int)NumberUtil.round(x,5);
			int x3=(int)NumberUtil.round(x1,5);
			int y2=(int)NumberUtil.round(y,5);
			int y3=(int)NumberUtil.round(y1,5);
			Graphics2D g2=(Graphics2D)g;
			// Antialiasing is switched on only for the heads and put back to the caller's value
			// before the line is drawn.
			Object oldAAValue=g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			double sourceArrowWidth=0,targetArrowWidth=0;
			// The +1 terms keep the ratio finite when y equals y1. Example: a line from (0,10) to
			// (100,10) gives atan(101/1) ≈ 89.43 degrees. That makes sAngle ≈ 0.57 and tAngle ≈
			// -179.43, so the source head's arms point towards +x and the target head's arms point
			// towards -x.
			double tempAngle=Math.toDegrees(Math.atan((x1-x+1)/(y1-y+1)));
			double sAngle=90-tempAngle;
			// When tempAngle is exactly 0 it is replaced by 90 here, giving a target angle of
			// -180.
			double tAngle=-90-((tempAngle==0)?90:tempAngle);
			// A negative width swaps the y ends, matching the swap that drawStyledLine makes for
			// the line itself. drawArrowHead then mirrors the angle for the same width.
			if(lineWidth<0) {
				int temp=y2;
				y2=y3;
				y3=temp;
			}
			if(arrowSourceType!=0) drawArrowHead(g,x2,y2,lineWidth,arrowSourceType,0,sAngle,arrowSize);
			if(arrowTargetType!=0) drawArrowHead(g,x3,y3,lineWidth,arrowTargetType,1,tAngle,arrowSize);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,oldAAValue);
			double tempSourceXPosition=x,tempTargetXPosition=x1;
			// sAngle is exactly 0 only when tempAngle came out as exactly 90 degrees. arrowSize/3
			// is integer division, so a size of 10 pulls each end in by 3.
			if(sAngle==0) {
				// pull the line back under filled and barbed arrow heads
				if((arrowSourceType==1)||(arrowSourceType==3)) tempSourceXPosition+=arrowSize/3;
				if((arrowTargetType==1)||(arrowTargetType==3)) tempTargetXPosition-=arrowSize/3;
			}
			drawLine(g,tempSourceXPosition,y,tempTargetXPosition,y1,lineWidth,lineStyle);
        }
        else drawLine(g,x,y,x1,y1,lineWidth,lineStyle);
    }
	/**
	 * Draws one head with its tip at (x, y), with the arms spread ±30 degrees around angle. Types
	 * are 1 filled triangle, 2 open triangle, 3 barbed, 4 diamond and 5 disk. It returns 0 for
	 * type 0, type 2 or an unknown type. Types 1 and 3 return arrowSize/2-1, and types 4 and 5
	 * return arrowSize-1.
	 */
	public static final int drawArrowHead(Graphics g, int x, int y, int lineWidth, int arrowType, int sourceTarget, double angle, int arrowSize) {
		if(arrowType==0) return(0);
		int temp=0;
		// Moves the tip down by a quarter of the line width, in integer division. A width of 8
		// gives 2 and a width of 3 gives 0.
		y+=(int)lineWidth/2/2;
		int xSign=1;
		// xSign flips the disk offset for target heads.
		if(sourceTarget==1) xSign=-1;
		// A negative width marks a mirrored line: the angle is reflected and the width is made
		// positive before drawing.
		if(lineWidth<0) {
			angle*=-1;
			lineWidth*=-1;
		}
		Graphics2D g2=(Graphics2D)g;
		switch(arrowType) {
			// triangle heads: 1 filled, 2 open, 3 barbed
			case 1:
			case 2:
			case 3:
				Point po=new Point();
				Point pi=new Point();
				// po and pi are the two arm ends, arrowSize from the tip, at angle-30 and angle+30
				// degrees. The cast truncates each offset towards zero.
				po.x=x+(int)(arrowSize*Math.cos(Math.toRadians(angle-30)));
				po.y=y+(int)(arrowSize*Math.sin(Math.toRadians(angle-30)));
				pi.x=x+(int)(arrowSize*Math.cos(Math.toRadians(angle+30)));
				pi.y=y+(int)(arrowSize*Math.sin(Math.toRadians(angle+30)));
				if(arrowType==1) {
					int[] xPoints=new int[3];
					int[] yPoints=new int[3];
					xPoints[0]=x;
					yPoints[0]=y;
					xPoints[1]=po.x;
					yPoints[1]=po.y;
					xPoints[2]=pi.x;
					yPoints[2]=pi.y;
					g2.fillPolygon(xPoints,yPoints,3);
					temp=(int)(arrowSize/2-1);
				}
				else if(arrowType==2) {
					drawLine(g,x,y,po.x,po.y,lineWidth,0);
					drawLine(g,x,y,pi.x,pi.y,lineWidth,0);
					temp=0;
				}
				else if(arrowType==3) {
					// The barb's inner notch sits on the axis at two thirds of arrowSize from the
					// tip. Example: size 9 gives a notch width of 3 and a notch depth of 6.
					int po2Width=(int)(arrowSize/3);
					int po2X=(int)((arrowSize-po2Width)*Math.cos(Math.toRadians(angle)));
					int po2Y=(int)((arrowSize-po2Width)*Math.sin(Math.toRadians(angle)));
					int[] xPoints=new int[4];
					int[] yPoints=new int[4];
					xPoints[0]=x;
					yPoints[0]=y;
					xPoints[1]=po.x;
					yPoints[1]=po.y;
					xPoints[2]=x+po2X;
					yPoints[2]=y+po2Y;
					xPoints[3]=pi.x;
					yPoints[3]=pi.y;
					g2.fillPolygon(xPoints,yPoints,xPoints.length);
					temp=(int)(arrowSize/2-1);
				}
				break;
			// diamond head
			case 4:
				// The diamond is centred on (x, y) with half-diagonal arrowSize/2. Its four
				// corners are left, top, right and bottom before any rotation.
				int arrowRadius=(int)(arrowSize/2);
				int[] xPoints=new int[4];
				int[] yPoints=new int[4];
				xPoints[0]=x-arrowRadius;
				yPoints[0]=y;
				xPoints[1]=x;
				yPoints[1]=y-arrowRadius;
				xPoints[2]=x+arrowRadius;
				yPoints[2]=y;
				xPoints[3]=x;
				yPoints[3]=y+arrowRadius;
				if(angle!=0) {
					// For a non-zero angle each corner is moved by integer offsets derived from
					// cos and sin of the angle. This approximates rotating the diamond about its
					// centre.
					int x_adjust=arrowRadius-(int)(arrowRadius*Math.cos(Math.toRadians(angle)));
					int y_adjust=(int)(arrowRadius*Math.sin(Math.toRadians(angle)));
					xPoints[0]+=(x_adjust);
					yPoints[0]-=(y_adjust);
					xPoints[1]+=(y_adjust);
					yPoints[1]+=(x_adjust);
					xPoints[2]-=(x_adjust);
					yPoints[2]+=(y_adjust);
					xPoints[3]-=(y_adjust);
					yPoints[3]-=(x_adjust);
				}
				g2.fillPolygon(xPoints,yPoints,xPoints.length);
				temp=(int)(arrowSize-1);
				break;
			// disk head
			case 5:
				int radius=(int)(arrowSize/2);
				// Target disks are first moved back by a full arrowSize. Then xSign = -1 moves
				// them right by one radius, so the disk ends up covering the line's end rather
				// than lying past it.
				if(sourceTarget==1) x-=arrowSize;
				g2.fill(new Ellipse2D.Double(x-radius*xSign,y-radius,arrowSize,arrowSize));
				temp=arrowSize-1;
				break;
		}
		return(temp);
	}
    /**
     * Uses vertical = true, which only matters on the PdfGraphics2D path.
     */
    public static final void drawLine(Graphics g, double x, double y, double x1, double y1, int lineWidth, int lineStyle) {
		drawStyledLine(g,x,y,x1,y1,lineWidth,lineStyle,true);
    }
	/**
	 * Draws a straight line of a given width and style. Styles are 0 solid, 1 dotted, 2 dashed and
	 * 3 dash-dot; any other style draws nothing on the plain Graphics path. The vertical flag is
	 * passed only to PdfGraphics2D.
	 */
	public static final void drawStyledLine(Graphics g, double x, double y, double x1, double y1, int lineWidth, int lineStyle, boolean vertical) {
		// NumberUtil.round to five places is followed by an int cast, which truncates. For
		// example, 3.99999 stays 3.99999 and becomes 3.
		int x2=(int)NumberUtil.round(x,5);
		int x3=(int)NumberUtil.round(x1,5);
		int y2=(int)NumberUtil.round(y,5);
		int y3=(int)NumberUtil.round(y1,5);
		// Width 0 becomes a one-unit line with style -1. On the plain Graphics path that style
		// matches no case, so nothing is drawn; PdfGraphics2D receives it unchanged.
		if(lineWidth==0) {
			lineWidth=1;
			lineStyle=-1;
		}
		if(lineWidth<0) {
			lineWidth=-lineWidth;
			int temp=y2;
			y2=y3;
			y3=temp;
		}
		if(g instanceof PdfGraphics2D) ((PdfGraphics2D)g).drawLine(x2,y2,x3,y3,lineWidth,lineStyle,vertical);
		else {
			// The axis with the larger extent is stepped along. The band is then thickened along
			// the other axis: downwards for mostly horizontal lines and rightwards for the rest.
			int dx=Math.abs(x3-x2);
			int dy=Math.abs(y3-y2);
			int xSign=(x2<x3)?1:-1;
			int ySign=(y2<y3)?1:-1;
			int x4,y4,x5,y5;
			double lastValue=0;
			// The filled band spans lineWidth/2 pixels. Odd widths add a one-pixel line at the
			// band's far edge, so a width of 3 gives a one-pixel band plus one extra row.
			int lineWidthAdjust=(int)lineWidth/2;
			switch(lineStyle) {
				// solid
				case 0:
					// The quad's corners follow the path from start to end and come back offset by
					// lineWidthAdjust, so a diagonal line keeps its slope.
					if(dx>dy) fillQuad(g,x2,x3,x3,x2,y2,y3,y3+lineWidthAdjust,y2+lineWidthAdjust);
					else fillQuad(g,x2,x2+lineWidthAdjust,x3+lineWidthAdjust,x3,y2,y2,y3,y3);
					if(lineWidth%2!=0) {
						if(dx>dy) g.drawLine(x2,y2+lineWidthAdjust,x3,y3+lineWidthAdjust);
						else g.drawLine(x2+lineWidthAdjust,y2,x3+lineWidthAdjust,y3);
					}
					break;
				// segments one line width long, period of three widths
				case 1:
					if(dx>dy) {
						double slope=(double)dy/dx;
						// Each dot is lineWidth long and a new one starts every 3*lineWidth. The
						// loop stops while a whole dot still fits. Example: width 2 from x 0 to 10
						// gives dots at 0–2 and 6–8; the next start, 12, fails the test i <= 8.
						for(double i=x2;(xSign>0)?(i<=(x3-(lineWidth))):(i>=(x3+(lineWidth)));i+=3*xSign*lineWidth) {
							x4=(int)(i);
							// y is interpolated from the distance already travelled along x, times
							// the slope and the direction sign.
							y4=(int)(y2+Math.abs(i-x2)*slope*ySign);
							x5=(int)(i+lineWidth*xSign);
							y5=(int)(y2+(Math.abs(i-x2)+lineWidth)*slope*ySign);
							fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
							// x5-1 ends the extra edge line one pixel short of the segment end.
							if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
						}
					}
					else {
						double slope=(double)dx/dy;
						for(double i=y2;(ySign>0)?(i<=y3-(lineWidth)):(i>=y3+lineWidth);i+=3*ySign*lineWidth) {
							x4=(int)(x2+Math.abs(i-y2)*slope*xSign);
							y4=(int)i;
							x5=(int)(x2+(Math.abs(i-y2)+lineWidth)*slope*xSign);
							y5=(int)(i+lineWidth*ySign);
							fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
							if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
						}
					}
					break;
				// segments two line widths long, period of four widths
				case 2:
					// Tells the tail step whether any full dash was drawn. If none was, the tail
					// starts at the line's start point.
					boolean xPointsDrawn=false;
					if(dx>dy) {
						double slope=(double)dy/dx;
						// Each dash is 2*lineWidth long with a 4*lineWidth period. The loop draws
						// only dashes that fit completely.
						for(double i=x2;(xSign>0)?(i<=(x3-(2*lineWidth))):(i>=(x3+(2*lineWidth)));i+=4*xSign*lineWidth) {
							lastValue=i;
							xPointsDrawn=true;
							x4=(int)i;
							y4=(int)(y2+Math.abs(i-x2)*slope*ySign);
							x5=(int)(i+2*lineWidth*xSign);
							y5=(int)(y2+(Math.abs(i-x2)+2*lineWidth)*slope*ySign);
							fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
							if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
						}
						// The tail covers the part after the last full dash, drawing a shortened
						// dash up to the end point. Example: width 1 from 0 to 9 gives dashes 0–2
						// and 4–6, then a tail from 8 to 9.
						double i=(xPointsDrawn?(lastValue+4*xSign*lineWidth):x2);
						if((xSign>0)?i<=x3:i>=x3) {
							x4=(int)i;
							y4=(int)(y2+Math.abs(i-x2)*slope*ySign);
							x5=x3;
							y5=(int)(y2+Math.abs(x3-x2)*slope*ySign);
							fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
							if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
						}
					}
					else {
						double slope=(double)dx/dy;
						for(double i=y2;(ySign>0)?(i<=(y3-(2*lineWidth))):(i>=(y3+(2*lineWidth)));i+=4*ySign*lineWidth) {
							lastValue=i;
							xPointsDrawn=true;
							x4=(int)(x2+Math.abs(i-y2)*slope*xSign);
							y4=(int)i;
							x5=(int)(x2+(Math.abs(i-y2)+2*lineWidth)*slope*xSign);
							y5=(int)(i+2*lineWidth*ySign);
							fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
							if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
						}
						double i=(xPointsDrawn?(lastValue+4*ySign*lineWidth):y2);
						if((ySign>0)?i<=y3:i>=y3) {
							x4=(int)(x2+Math.abs(i-y2)*slope*xSign);
							y4=(int)i;
							x5=(int)(x2+Math.abs(y3-y2)*slope*xSign);
							y5=y3;
							fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
							if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
						}
					}
					break;
				// dash and dot, period of twelve line widths
				case 3:
					xPointsDrawn=false;
					if(dx>dy) {
						double slope=(double)dy/dx;
						// Each 12*lineWidth period holds a dash covering widths 0–5 and a dot
						// covering widths 8–9. The loop runs while a whole period fits.
						for(double i=x2;(xSign>0)?(i<=(x3-(12*lineWidth))):(i>=(x3+(12*lineWidth)));i+=12*xSign*lineWidth) {
							lastValue=i;
							xPointsDrawn=true;
							x4=(int)i;
							y4=(int)(y2+Math.abs(i-x2)*slope*ySign);
							x5=(int)(i+5*lineWidth*xSign);
							y5=(int)(y2+(Math.abs(i-x2)+5*lineWidth)*slope*ySign);
							fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
							if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
							x4=(int)(i+8*lineWidth*xSign);
							y4=(int)(y2+(Math.abs(i-x2)+8*lineWidth)*slope*ySign);
							x5=(int)(i+9*lineWidth*xSign);
							y5=(int)(y2+(Math.abs(i-x2)+9*lineWidth)*slope*ySign);
							fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
							if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
						}
						// Example: width 1 from 0 to 20. The loop draws dash 0–5 and dot 8–9. The
						// tail then starts at 12, which is more than 5 from the end, so a full
						// dash 12–17 is drawn; 12+8 is not below 20, so no dot follows.
						double i=(xPointsDrawn?(lastValue+12*xSign*lineWidth):x2);
						if((xSign>0)?i<=x3:(i>=x3)) {
							// A start within five widths of the end leaves room only for part of a
							// dash, which is clipped at the end point.
							if(((xSign>0)?i>=x3-(5*lineWidth):i<=x3+(5*lineWidth))) {
								// a partial dash case only
								x4=(int)i;
								y4=(int)(y2+Math.abs(i-x2)*slope*ySign);
								x5=x3;
								y5=(int)(y2+Math.abs(x3-x2)*slope*ySign);
								fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
								if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
							}
							else {
								x4=(int)i;
								y4=(int)(y2+Math.abs(i-x2)*slope*ySign);
								x5=(int)(i+5*lineWidth*xSign);
								y5=(int)(y2+(Math.abs(i-x2)+5*lineWidth)*slope*ySign);
								fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
								if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
								// The trailing dot runs from its usual start all the way to the
								// end point, so it can be longer than one width.
								if(((xSign>0)?(i+8*lineWidth*xSign)<x3:(i+8*lineWidth*xSign)>x3)) {
									// trailing dot up to the end point
									x4=(int)(i+8*lineWidth*xSign);
									y4=(int)(y2+(Math.abs(i-x2)+8*lineWidth)*slope*ySign);
									x5=x3;
									y5=(int)(y2+Math.abs(x3-x2)*slope*ySign);
									fillQuad(g,x4,x5,x5,x4,y4,y5,y5+lineWidthAdjust,y4+lineWidthAdjust);
									if(lineWidth%2!=0) g.drawLine(x4,y4+lineWidthAdjust,x5-1,y5+lineWidthAdjust);
								}
							}
						}
					}
					else {
						double slope=(double)dx/dy;
						for(double i=y2;(ySign>0)?(i<=(y3-(12*lineWidth))):(i>=(y3+(12*lineWidth)));i+=12*ySign*lineWidth) {
							lastValue=i;
							xPointsDrawn=true;
							x4=(int)(x2+Math.abs(i-y2)*slope*xSign);
							y4=(int)i;
							x5=(int)(x2+(Math.abs(i-y2)+5*lineWidth)*slope*xSign);
							y5=(int)(i+5*lineWidth*ySign);
							fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
							if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
							x4=(int)(x2+(Math.abs(i-y2)+8*lineWidth)*slope*xSign);
							y4=(int)(i+8*lineWidth*ySign);
							x5=(int)(x2+(Math.abs(i-y2)+9*lineWidth)*slope*xSign);
							y5=(int)(i+9*lineWidth*ySign);
							fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
							if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
						}
						// The mostly-vertical branch mirrors the horizontal one, stepping along y
						// and offsetting the band to the right.
						double i=(xPointsDrawn?(lastValue+12*ySign*lineWidth):y2);
						if((ySign>0)?i<=y3:(i>=y3)) {
							if(((ySign>0)?i>=y3-(5*lineWidth):i<=y3+(5*lineWidth))) {
								// a partial dash case only
								x4=(int)(x2+Math.abs(i-y2)*slope*xSign);
								y4=(int)i;
								x5=(int)(x2+Math.abs(y3-y2)*slope*xSign);
								y5=y3;
								fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
								if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
							}
							else {
								x4=(int)(x2+Math.abs(i-y2)*slope*xSign);
								y4=(int)i;
								x5=(int)(x2+(Math.abs(i-y2)+5*lineWidth)*slope*xSign);
								y5=(int)(i+5*lineWidth*ySign);
								fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
								if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
								if(((ySign>0)?(i+8*lineWidth*ySign<y3):(i+8*lineWidth*ySign>y3))) {
									// trailing dot up to the end point
									x4=(int)(x2+(Math.abs(i-y2)+8*lineWidth)*slope*xSign);
									y4=(int)(i+8*lineWidth*ySign);
									x5=(int)(x2+Math.abs(y3-y2)*slope*xSign);
									y5=y3;
									fillQuad(g,x4,x4+lineWidthAdjust,x5+lineWidthAdjust,x5,y4,y4,y5,y5);
									if(lineWidth%2!=0) g.drawLine(x4+lineWidthAdjust,y4,x5+lineWidthAdjust,y5-1);
								}
							}
						}
					}
					break;
			}
		}
	}
	/**
	 * Fills the quadrilateral with corners (x1,y1), (x2,y2), (x3,y3), (x4,y4), in that order. All
	 * x values are passed before the y values.
	 */
	public static final void fillQuad(Graphics g, int x1, int x2, int x3, int x4, int y1, int y2, int y3, int y4) {
		int xPoints[]=new int[4];
		int yPoints[]=new int[4];
		xPoints[0]=x1;
		xPoints[1]=x2;
		xPoints[2]=x3;
		xPoints[3]=x4;
		yPoints[0]=y1;
		yPoints[1]=y2;
		yPoints[2]=y3;
		yPoints[3]=y4;
		g.fillPolygon(xPoints,yPoints,xPoints.length);
	}
	/**
	 * Draws a rectangular outline, with cornerSize used as the line width. PdfGraphics2D draws it
	 * natively; otherwise the four sides are drawn by drawRectLines.
	 */
	public static final void drawRectBorder(Graphics g, Rectangle2D.Double rect, int style, int cornerSize) {
		double drawX=rect.getX();
		double drawY=rect.getY();
		double drawWidth=rect.getWidth();
		double drawHeight=rect.getHeight();
		double x=NumberUtil.round(drawX,5);
		double y=NumberUtil.round(drawY,5);
		double wd=NumberUtil.round(drawWidth,5);
		double ht=NumberUtil.round(drawHeight,5);
		if(g instanceof PdfGraphics2D) {
			((PdfGraphics2D)g).drawRect(x,y,wd,ht,cornerSize,style);
		}
		else drawRectLines(g,x,y,wd,ht,style,cornerSize);
	}
	/**
	 * On a plain Graphics, an even cornerSize extends the right and bottom edges by one pixel.
	 */
	public static final void drawRectLines(Graphics g, double x, double y, double drawWidth, double drawHeight, int style, int cornerSize) {
		double X,Y;
		if(g instanceof PdfGraphics2D) {
			X=x+drawWidth;
			Y=y+drawHeight;
		}
		else {
			X=x+drawWidth+(cornerSize%2==0?1:0);
			Y=y+drawHeight+(cornerSize%2==0?1:0);
		}
		double x2=NumberUtil.round(x,5);
		double y2=NumberUtil.round(y,5);
		double x22=NumberUtil.round(X,5);
		double y22=NumberUtil.round(Y,5);
		// On PdfGraphics2D each side goes straight to drawStyledLine. The vertical flag is true
		// for top and left and false for bottom and right.
		if(g instanceof PdfGraphics2D) {
			// horiz top
			drawStyledLine(g,x2,y2,x22,y2,cornerSize,style,true);
			// horiz bottom
			drawStyledLine(g,x2,y22,x22,y22,cornerSize,style,false);
			// vert left
			drawStyledLine(g,x2,y2,x2,y22,cornerSize,style,true);
			// vert right
			drawStyledLine(g,x22,y2,x22,y22,cornerSize,style,false);
		}
		else {
			// horiz top
			drawLine(g,x2,y2,x22,y2,cornerSize,style);
			// vert right
			drawLine(g,x22-(int)(cornerSize/2),y2,x22-(int)(cornerSize/2),y22,cornerSize,style);
			// horiz bottom
			drawLine(g,x2,y22-(int)(cornerSize/2),x22,y22-(int)(cornerSize/2),cornerSize,style);
			// vert left
			drawLine(g,x2,y2,x2,y22,cornerSize,style);
		}
	}
	/**
	 * Same split as drawRectBorder, for an outline whose corners are quarter arcs of radius
	 * arcSize.
	 */
	public static final void drawRoundedBorder(Graphics g, Rectangle2D.Double rect, int style, int cornerSize, int arcSize) {
		double drawX=rect.getX();
		double drawY=rect.getY();
		double drawWidth=rect.getWidth();
		double drawHeight=rect.getHeight();
		double x=NumberUtil.round(drawX,5);
		double y=NumberUtil.round(drawY,5);
		double wd=NumberUtil.round(drawWidth,5);
		double ht=NumberUtil.round(drawHeight,5);
		if(g instanceof PdfGraphics2D) {
			((PdfGraphics2D)g).drawRoundRect(x,y,wd,ht,arcSize,arcSize,cornerSize,style);
		}
		else drawRoundLines(g,x,y,wd,ht,style,cornerSize,arcSize);
	}
	/**
	 * arcSize is the corner radius, so each corner arc is drawn in a box twice that size. The
	 * straight sides start and end arcSize in from the corners. Example: arcSize 5 on a box from x
	 * 0 to 100 gives a top side from 5 to 95.
	 */
	public static final void drawRoundLines(Graphics g, double x, double y, double drawWidth, double drawHeight, int style, int cornerSize, int arcSize) {
		double X=x+drawWidth;
		double Y=y+drawHeight;
		double x2=NumberUtil.round(x,5);
		double y2=NumberUtil.round(y,5);
		double x22=NumberUtil.round(X,5);
		double y22=NumberUtil.round(Y,5);
		// top left arc
		int fullArcSize=arcSize*2;
		// The right and bottom sides move in by half the width, in integer division, because
		// drawLine thickens bands rightwards and downwards.
		double lineAdjust=cornerSize/2;
		// Graphics arc angles count counterclockwise from three o'clock, so a start of 90 with a
		// span of 90 is the top-left corner.
		drawArcSegment(g,x2,y2,fullArcSize,fullArcSize,90,90,cornerSize);
		// top right arc
		drawArcSegment(g,x22-fullArcSize,y2,fullArcSize,fullArcSize,0,90,cornerSize);
		// bottom right arc
		drawArcSegment(g,x22-fullArcSize,y22-fullArcSize,fullArcSize,fullArcSize,270,90,cornerSize);
		// bottom left arc
		drawArcSegment(g,x2,y22-fullArcSize,fullArcSize,fullArcSize,180,90,cornerSize);
		// horiz top
		drawLine(g,x2+arcSize,y2,x22-arcSize,y2,cornerSize,style);
		// vert right
		drawLine(g,x22-lineAdjust,y2+arcSize,x22-lineAdjust,y22-arcSize,cornerSize,style);
		// horiz bottom
		drawLine(g,x2+arcSize,y22-lineAdjust,x22-arcSize,y22-lineAdjust,cornerSize,style);
		// vert left
		drawLine(g,x2,y2+arcSize,x2,y22-arcSize,cornerSize,style);
	}
	/**
	 * PdfGraphics2D receives the unrounded rectangle; the plain Graphics path rounds it first and
	 * builds the fill from pieces.
	 */
	public static final void fillRoundedRect(Graphics g, Rectangle2D.Double rect, int arcSize) {
		if(g instanceof PdfGraphics2D) {
			((PdfGraphics2D)g).fillRoundRect(rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight(),arcSize,arcSize);
		}
		else {
			double drawX=rect.getX();
			double drawY=rect.getY();
			double drawWidth=rect.getWidth();
			double drawHeight=rect.getHeight();
			double x=NumberUtil.round(drawX,5);
			double y=NumberUtil.round(drawY,5);
			double wd=NumberUtil.round(drawWidth,5);
			double ht=NumberUtil.round(drawHeight,5);
			fillRoundedRectShape(g,x,y,wd,ht,arcSize);
		}
	}
	/**
	 * Fills four corner quarter-circles of radius arcSize, then a full-height centre rectangle and
	 * left and right strips between the arcs. Example: width 100, height 40, arcSize 5 gives a
	 * 90×40 centre and two 5×30 strips starting at y+5.
	 */
	public static final void fillRoundedRectShape(Graphics g, double x, double y, double drawWidth, double drawHeight, int arcSize) {
		double X=x+drawWidth;
		double Y=y+drawHeight;
		double x2=NumberUtil.round(x,5);
		double y2=NumberUtil.round(y,5);
		double x22=NumberUtil.round(X,5);
		double y22=NumberUtil.round(Y,5);
		int fullArcSize=arcSize*2;
		double adjust=0;
		g.fillArc((int)x2,(int)y2,fullArcSize,fullArcSize,90,90);
		g.fillArc((int)(x22-fullArcSize-adjust),(int)y2,fullArcSize,fullArcSize,0,90);
		g.fillArc((int)(x22-fullArcSize-adjust),(int)(y22-fullArcSize-adjust),fullArcSize,fullArcSize,270,90);
		g.fillArc((int)x2,(int)(y22-fullArcSize-adjust),fullArcSize,fullArcSize,180,90);
		g.fillRect((int)x2+arcSize,(int)y2,(int)drawWidth-fullArcSize,(int)drawHeight);
		g.fillRect((int)x2,(int)y2+arcSize,arcSize,(int)drawHeight-fullArcSize);
		g.fillRect((int)(x2+drawWidth)-arcSize,(int)y2+arcSize,arcSize,(int)drawHeight-fullArcSize);
	}
    /**
     * Draws one arc of an outline, cornerSize wide. Width 1 uses a plain drawArc; wider arcs are
     * filled as a ring polygon. The method forces antialiasing on and leaves it off at the end.
     * The Graphics must be a Graphics2D.
     */
    public static final void drawArcSegment(Graphics g, double x, double y, double drawWidth, double drawHeight, int startAngle, int arcAngle, int cornerSize) {
        if(g instanceof PdfGraphics2D) {
        	((PdfGraphics2D)g).drawArc(x,y,drawWidth,drawHeight,startAngle,arcAngle,cornerSize);
            return;
        }
        int lineAdj=cornerSize/2;
        double X=x+drawWidth;
        double Y=y+drawHeight;
		double x2=NumberUtil.round(x,5);
		double y2=NumberUtil.round(y,5);
		double x22=NumberUtil.round(X,5);
		double y22=NumberUtil.round(Y,5);
        Graphics2D g2=(Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        if(cornerSize==1) g.drawArc((int)x2,(int)y2,(int)drawWidth,(int)drawHeight,startAngle,arcAngle);
        else {
            double xCircle,yCircle,xCircle2,yCircle2,xCircle3,yCircle3;
            xCircle=xCircle2=xCircle3=yCircle=yCircle2=yCircle3=0;
            int centerX=(int)(x2+drawWidth/2);
            int centerY=(int)(y2+drawHeight/2);
            // The inner edge's ellipse is smaller than the outer one by the line width. For odd
            // widths it shrinks by two more pixels.
            int xDimension=(int)drawWidth-(lineAdj*2);
            int yDimension=(int)drawHeight-(lineAdj*2);
            if(cornerSize%2!=0) {
            	xDimension-=2;
            	yDimension-=2;
            }
            // Negating 90 and 270 maps the counterclockwise start angles onto the y-down screen.
            // Start -90 runs the loop from -180 to -90, which lies in the top-left quadrant. Start
            // 270 becomes -270 and runs from -360 to -270, which is bottom-right.
            if((startAngle==90)||(startAngle==270)) startAngle*=-1;
            // outer edge points fill the array from the front, inner edge points from the back
            int count,xPoints[],yPoints[];
            // Each degree from startAngle-arcAngle to startAngle inclusive adds one outer point at
            // the front and one inner point at the back. A 90-degree arc therefore gives 91 of
            // each and 182 in total, which fills the array exactly.
            xPoints=new int[(count=(arcAngle*2+2))];
            yPoints=new int[arcAngle*2+2];
        	int iCounter=0;
            for(int i=startAngle-arcAngle;i<=startAngle;i++) {
                xCircle=(Math.round(centerX+drawWidth*Math.cos(i/180.0*Math.PI)/2));
                yCircle=(Math.round(centerY+drawWidth*Math.sin(i/180.0*Math.PI)/2));
                xCircle3=(Math.round(centerX+xDimension*Math.cos(i/180.0*Math.PI)/2));
                yCircle3=(Math.round(centerY+yDimension*Math.sin(i/180.0*Math.PI)/2));
                xPoints[iCounter]=(int)xCircle;
                yPoints[iCounter]=(int)yCircle;
                xPoints[count-iCounter-1]=(int)xCircle3;
                yPoints[count-iCounter-1]=(int)yCircle3;
                iCounter++;
            }
            g.fillPolygon(xPoints,yPoints,count);
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
    }
	/**
	 * Draws all six sides of a box, including both diagonals. DU runs from bottom-left to
	 * top-right and DD runs from top-left to bottom-right. drawZeroWidth is passed through as
	 * drawBorderSide's last argument.
	 */
	public static final void drawBorders(Graphics g, double x, double y, double drawWidth, double drawHeight, Hashtable borders, double scale, boolean drawZeroWidth) {
		double X=x+drawWidth;
		double Y=y+drawHeight;
		double x2=NumberUtil.round(x,5);
		double y2=NumberUtil.round(y,5);
		double x22=NumberUtil.round(X,5);
		double y22=NumberUtil.round(Y,5);
		drawBorderSide(g,x2,y2,x22,y2,"T",borders,scale,drawZeroWidth);
		drawBorderSide(g,x2,y22,x22,y22,"B",borders,scale,drawZeroWidth);
		drawBorderSide(g,x2,y2,x2,y22,"L",borders,scale,drawZeroWidth);
		drawBorderSide(g,x22,y2,x22,y22,"R",borders,scale,drawZeroWidth);
		drawBorderSide(g,x2,y22,x22,y2,"DU",borders,scale,drawZeroWidth);
		drawBorderSide(g,x2,y2,x22,y22,"DD",borders,scale,drawZeroWidth);
	}
	/**
	 * On PdfGraphics2D, four outer sides that match by isSameAs are drawn as one rectangle, and
	 * only when the width is greater than -1. Diagonals are always drawn side by side. The T, B, L
	 * and R entries must all be present for this path.
	 */
	public static final void drawCellBorders(Graphics2D g2, Rectangle2D.Double rect, Hashtable borders, double scale, boolean includeNull) {
		double x=rect.getX();
		double y=rect.getY();
		double X=x+rect.getWidth();
		double Y=y+rect.getHeight();
		double x2=NumberUtil.round(x,5);
		double y2=NumberUtil.round(y,5);
		double x22=NumberUtil.round(X,5);
		double y22=NumberUtil.round(Y,5);
		if(g2 instanceof PdfGraphics2D) {
			PdfGraphics2D pg2=(PdfGraphics2D)g2;
			LineProperty topLine=(LineProperty)borders.get("T");
			LineProperty bottomLine=(LineProperty)borders.get("B");
			LineProperty leftLine=(LineProperty)borders.get("L");
			LineProperty rightLine=(LineProperty)borders.get("R");
			if(topLine.isSameAs(bottomLine)&&topLine.isSameAs(leftLine)&&topLine.isSameAs(rightLine)) {
				if(topLine.getWidth()>-1) {
					pg2.setColor(topLine.getColor());
					pg2.drawRect(x2,y2,x22-x2,y22-y2,topLine.getStyle(),topLine.getWidth());
				}
			}
			else {
				drawBorderSide(g2,x2,y2,x22,y2,"T",borders,scale,includeNull);
				drawBorderSide(g2,x2,y22,x22,y22,"B",borders,scale,includeNull);
				drawBorderSide(g2,x2,y2,x2,y22,"L",borders,scale,includeNull);
				drawBorderSide(g2,x22,y2,x22,y22,"R",borders,scale,includeNull);
			}
			drawBorderSide(g2,x2,y22,x22,y2,"DU",borders,scale,includeNull);
			drawBorderSide(g2,x2,y2,x22,y22,"DD",borders,scale,includeNull);
		}
		else {
			drawBorderSide(g2,x2,y2,x22,y2,"T",borders,scale,includeNull);
			drawBorderSide(g2,x2,y22,x22,y22,"B",borders,scale,includeNull);
			drawBorderSide(g2,x2,y2,x2,y22,"L",borders,scale,includeNull);
			drawBorderSide(g2,x22,y2,x22,y22,"R",borders,scale,includeNull);
			drawBorderSide(g2,x2,y22,x22,y2,"DU",borders,scale,includeNull);
			drawBorderSide(g2,x2,y2,x22,y22,"DD",borders,scale,includeNull);
		}
	}
	/**
	 * Draws one side named by whichSide. The LineProperty's getWidth value is used as the style
	 * code, where -1 means no line, and getStyle times scale is used as the width. A non-zero
	 * width below 1 is raised to 1. Any exception, including the one raised when the table has no
	 * entry for whichSide, is caught and the side is skipped.
	 */
	public static final void drawBorderSide(Graphics g, double x, double y, double x1, double y1, String whichSide, Hashtable borders, double scale, boolean increaseZeroWidthToOne) {
		try {
			LineProperty thisLine=(LineProperty)borders.get(whichSide);
			int lineStyle=thisLine.getWidth();
			double widthDouble=scale*thisLine.getStyle();
			if((widthDouble<1)&&(thisLine.getStyle()!=0)) widthDouble=1;
			Color lineColor=thisLine.getColor();
			// With the flag false, a missing non-diagonal side is shown as a one-unit solid gray
			// line. With the flag true, or for a diagonal, a -1 side is skipped.
			if((!increaseZeroWidthToOne)&&(lineStyle==-1)&&(!whichSide.equals("DU"))&&(!whichSide.equals("DD"))) {
				// missing side is shown as a thin gray line
				lineStyle=0;
				widthDouble=1;
				lineColor=new Color(150,150,150);
			}
			else if(lineStyle==-1) return;
			// Leaves the side's colour set on the caller's Graphics.
			g.setColor(lineColor);
			if(g instanceof PdfGraphics2D) {
				boolean lastVal=true;
				if(("R".equals(whichSide)||("B".equals(whichSide)))) lastVal=false;
				// PdfGraphics2D receives the unscaled getStyle value as the width, with vertical
				// false for the right and bottom sides.
				drawStyledLine(g,x,y,x1,y1,thisLine.getStyle(),lineStyle,lastVal);
				return;
			}
			// Right and bottom bands are shifted back so they grow inward. Example: width 4 gives
			// ceil(2)-1 = 1 pixel, and width 3 gives ceil(1.5)-1 = 1.
			int drawAdjust=(int)Math.ceil((double)((double)widthDouble/2))-1;
			if(whichSide.equals("B")) {
				y-=drawAdjust;
				y1-=drawAdjust;
			}
			else if(whichSide.equals("R")) {
				x-=drawAdjust;
				x1-=drawAdjust;
			}
			else if(whichSide.equals("DU")) {
				y-=drawAdjust;
			}
			else if(whichSide.equals("DD")) {
				y1-=drawAdjust;
			}
			// An even-width bottom side is extended by one pixel to the right, matching the
			// even-size adjustment in drawRectLines.
			if(whichSide.equals("DU")) drawLine(g,x,y,x1,y1,(int)widthDouble,lineStyle);
			else if(whichSide.equals("B")) drawLine(g,x,y,x1+((widthDouble%2d==0d)?1:0),y1,(int)widthDouble,lineStyle);
			else drawLine(g,x,y,x1,y1,(int)widthDouble,lineStyle);
		} catch(Exception e) {}
	}
}
