/*
 * Stores the styling for a chart's data-value labels together with the anchor points gathered for
 * them, and paints those labels onto a Graphics. A caller first sizes the primary and secondary
 * arrays with allocatePrimary, allocateSecondary or growSecondary. It then fills them through the
 * add*Point methods, each of which wraps its coordinates in an Annotation, and finally calls
 * drawLabels. drawLabels chooses a layout from chart.getChartType(). For each label it pushes the
 * point's exists flag and indices into the shared ChartElement before LegendFormatter turns the
 * raw value into display text, then draws background, text and border through GraphicsDrawer and
 * TextRenderer, scaled by x, y and ratio. For arc types 6 and 16 in circular mode, arrangeLabels
 * reorders the points before they are laid out.
 */
package chart3;

import app.expr.api.DebugLog;
import app.expr.api.ReportState;
import app.util.GraphicsDrawer;
import app.util.TextRenderer;
import hatch.ShapeFactory;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DataLabel implements Cloneable{

	/**
	 * Pattern passed to LegendFormatter.formatWith with each label's value; the result is then run
	 * through numberFormat.
	 */
	private String formatPattern;

    /**
     * 0 makes the numeric layouts read Annotation.text and any other value makes them read
     * Annotation.number; types 7 and 10 and all secondary labels read text regardless.
     */
    private int mode = 0;
	private boolean visible = false;
	private String fontName;
	private int fontStyle;
	private int fontSize;
	private Color textColor;
	private int padding;
	private Color borderColor;
	private int borderWidth;
  private Color backgroundColor;
	private boolean transparent;
	private String numberFormat;
	private boolean circular;
	private int leaderWidth;
	private Color leaderColor;
	private int leaderStyle;

	/**
	 * Compared against ChartStyle.VISIBLE to centre labels on their point instead of placing them
	 * beside or above it.
	 */
	private int alignment;
	/**
	 * Passed as the alignment argument to every TextRenderer.drawAlignedText call.
	 */
	private int position;
	/**
	 * Nonzero rotation makes the default layout raise labels by their width and, for chart types 1
	 * and 3, draw them rotated.
	 */
	private int rotation;

	/**
	 * Filled from index 0 upward; only the first pCounter (or sCounter) entries are drawn, and
	 * unused trailing slots stay null.
	 */
	private Annotation[] pPoints;
	private Annotation[] sPoints;
	/**
	 * Index of the next free slot; an add call on a full array throws
	 * ArrayIndexOutOfBoundsException, and one made before allocation throws NullPointerException.
	 */
	private int pCounter = 0;
	private int sCounter = 0;
	/**
	 * Read for type, elements, bounds and sizes while drawing, and also written to: each label
	 * sets the active flag and the indices on it before formatting.
	 */
	private ChartElement chart;

  /**
   * Copies every argument as given, except the font name, which goes through setFontName, so a
   * null name throws here; the point arrays stay null until allocated.
   */
  public DataLabel(int _mode, boolean _visible, String _fontName,
										 int _fontStyle, int _fontsize, Color _textColor,
									   int _padding, Color _borderColor, int _borderWidth,
									   Color _backgroundColor, boolean _transparent, String _numberFormat, String _formatPattern,
									   boolean _circular, int _leaderWidth, Color _leaderColor,
										 int _leaderStyle, int _align, int _pos, int _rot, ChartElement _chart){
    mode = _mode;
		visible = _visible;
		setFontName(_fontName);
		fontStyle = _fontStyle;
		fontSize = _fontsize;
		textColor = _textColor;
		padding = _padding;
		borderColor = _borderColor;
		borderWidth = _borderWidth;
		backgroundColor = _backgroundColor;
		transparent = _transparent;
		numberFormat = _numberFormat;
    formatPattern = _formatPattern;
		circular = _circular;
		leaderWidth = _leaderWidth;
		leaderColor = _leaderColor;
		leaderStyle = _leaderStyle;
		chart = _chart;

		alignment = _align;
		position = _pos;
		rotation = _rot;

	}

	public final int getPosition(){
		return position;
	}

	public final int getAlignment(){
		return alignment;
	}

  public final int getMode(){
    return mode;
  }

  public final boolean isVisible() {
    return visible;
  }

  /**
   * "Dialog" and "DialogInput" are replaced with ReportState.defaultFontName, and any other name is
   * stored as given. A null name throws a NullPointerException at equals().
   */
  public final void setFontName(String _fontName) {
	_fontName = _fontName.equals("Dialog") ? ReportState.defaultFontName : _fontName;
	_fontName = _fontName.equals("DialogInput") ? ReportState.defaultFontName : _fontName;

    fontName = _fontName;
  }

  public final String getFontName() {
      return fontName;
  }

  public final int getFontStyle() {
      return fontStyle;
  }

  public final int getFontSize() {
    return fontSize;
  }

  public final Color getTextColor() {
    return textColor;
  }

	/**
	 * Returns a fresh array each call, giving black {0,0,0} when no text colour is set.
	 */
	public final int[] getTextColorRgb() {
		int[] rgb = {0,0,0};
		if(textColor != null) {
			rgb[0] = textColor.getRed();
			rgb[1] = textColor.getGreen();
			rgb[2] = textColor.getBlue();
		}
		return rgb;
	}

  public final int getPadding() {
      return padding;
  }

  public final Color getBorderColor() {
      return borderColor;
  }

	public final int[] getBorderColorRgb() {
		int[] rgb = {0,0,0};
		if(borderColor != null) {
			rgb[0] = borderColor.getRed();
			rgb[1] = borderColor.getGreen();
			rgb[2] = borderColor.getBlue();
		}
		return rgb;
	}

  public final int getBorderWidth() {
  	return borderWidth;
  }

  public final Color getBackgroundColor() {
    return backgroundColor;
  }

	/**
	 * Unlike the other colour getters, the fallback here is white {255,255,255}.
	 */
	public final int[] getBackgroundColorRgb() {
		int[] rgb = {255,255,255};
		if(backgroundColor != null) {
			rgb[0] = backgroundColor.getRed();
			rgb[1] = backgroundColor.getGreen();
			rgb[2] = backgroundColor.getBlue();
		}
		return rgb;
	}

  public final boolean isTransparent() {
    return transparent;
  }

  public final String getNumberFormat() {
    return numberFormat;
  }

  public final String getFormatPattern() {
    return formatPattern;
  }

  public final boolean isCircular() {
    return circular;
  }

  public final int getLeaderWidth() {
    return leaderWidth;
  }

  public final Color getLeaderColor() {
      return leaderColor;
  }

	public final int[] getLeaderColorRgb() {
		int[] rgb = {0,0,0};
		if(leaderColor != null) {
			rgb[0] = leaderColor.getRed();
			rgb[1] = leaderColor.getGreen();
			rgb[2] = leaderColor.getBlue();
		}
		return rgb;
	}

  public final int getLeaderStyle() {
      return leaderStyle;
  }

	public final int getRotation(){
		return rotation;
	}

	/**
	 * Replaces the array outright, dropping any earlier points, and rewinds the counter so the
	 * next add writes slot 0.
	 */
	public final void allocatePrimary(int size){
		pPoints = new Annotation[size];
		pCounter = 0;
	}

	public final void allocateSecondary(int size){
		sPoints = new Annotation[size];
		sCounter = 0;
	}

	/**
	 * Copies the old entries into an array that has size extra slots; nothing happens if the
	 * secondary array was never allocated.
	 */
	public final void growSecondary(int size){
	  try{
      if(sPoints != null) {
        Annotation[] tmp = (Annotation[]) sPoints.clone();
        sPoints = new Annotation[tmp.length+size];
        for(int i=0; i<tmp.length; i++) {
          sPoints[i] = tmp[i];
        }
        // The counter becomes the old length, not the old count, so slots left unfilled stay null
        // and the secondary loops skip them; for example, length 4 holding 3 points grown by 2
        // gives length 6, sCounter 4 and a null slot 3.
        sCounter = tmp.length;
      }
    }catch(Throwable e){
    	throw e;
    }
	}

	/**
	 * Arc form, read by types 6 and 16, which use the Annotation's x, y, width, height and start
	 * and end angles.
	 */
	public final void addPrimaryPoint(int _x, int _y, int _i, int _j,
														 		double _startAngle, double _angle,
														 		int _boxw, int _boxh, String _text, String _number,
														 		boolean _exist){

		pPoints[pCounter++] = new Annotation(this, _x, _y, _i, _j,
                                         _startAngle, _angle, _boxw, _boxh,
                                         _text, _number, _exist);
	}

	public final void addPrimaryTextPoint(int _x, int _y, int _i, int _j, String _text, String _number, boolean _exist){
    pPoints[pCounter++] = new Annotation(this, _x, _y, _i, _j, _text, _number, _exist);
	}

	public final void addSecondaryPoint(int _x, int _y, int _i, int _j, String _n, boolean _exist){
    sPoints[sCounter++] = new Annotation(this, _x, _y, _i, _j, _n, _exist);
	}

	public final void addPrimaryIndexedPoint(int _x, int _y, int _i, int _j,
														 		 int _index, String _text, String _number,
														 		 boolean _exist){

		pPoints[pCounter++] = new Annotation(this, _x, _y, _i, _j, _index, _text, _number, _exist);
	}

	/**
	 * Returns the live array including its null tail, so writes by the caller change what
	 * drawLabels paints.
	 */
	public final Annotation[] getPrimaryPoints(){
		return pPoints;
	}

	public final Annotation[] getSecondaryPoints(){
		return sPoints;
	}

	/**
	 * x, y and ratio are passed unchanged to every scaled draw call; the font and the last colour
	 * set stay on g after return.
	 */
	public final void drawLabels(Graphics g, int x, int y, double ratio){

		if(!visible)
			return;

		g.setFont(new Font(fontName, fontStyle, fontSize));
		g.setColor(textColor);

		switch(chart.getChartType()){
			case 2:
				for(int i=0; i<pCounter; i++){
					Annotation ann = pPoints[i];
					// In this layout a null value draws nothing, and with a stacked first element
					// the text must parse as a double.
					String n = mode == 0 ? ann.text : ann.number;
					// When the first element is stacked, zero-valued points get no
					// label. The text must parse as a double, or Double.valueOf throws.
					if(n != null && (chart.getElements()[0].getStackMode() == 0 || Double.valueOf(n).doubleValue() != 0)) {
                    // value keeps the trimmed numeric text; it is used for the sign test below
                    // even after n has been formatted.
                    String value = TextRenderer.trim(Double.valueOf(n));
                    n = value;
                    try {
											// These setters must run before LegendFormatter.formatWith so
											// the format pattern is evaluated against this point.
											// If evaluation throws, n keeps the trimmed numeric
											// text.
											chart.setActive(ann.exists);
											chart.setPrimaryIndex(ann.primaryIndex);
											chart.setLabelIndex(ann.labelIndex);
                      n = LegendFormatter.format(LegendFormatter.formatWith(chart, value, formatPattern, "NUMBER"), numberFormat);
                    } catch(Exception e){}
                    // Stacked or VISIBLE labels are centred on the point; otherwise positive
                    // values start 2 px to its right and others end 2 px to its left, so boxW 40
                    // with value -3 gives xOffset -42.
                    int xOffset = 0;
                    int boxW = g.getFontMetrics().stringWidth(n);
										if(chart.getElements()[0].getStackMode() != 0) 
											xOffset = -(boxW/2);
										else if(alignment == ChartStyle.VISIBLE) {
											xOffset = -boxW/2;
										} else {
											xOffset = Double.valueOf(value).doubleValue() > 0 ? 2 : -boxW-2;
										}

                    int h, w, y0 = 0;
										// wrap the text when it runs past the label area
										if(ann.x+xOffset+boxW > chart.getLabelBounds().x && chart.getLabelRenderer().getPosition() == 3) {
											// Wrapped height is 2*padding plus fontSize per
											// wrapped line, so padding 2, fontSize 10 and 3 lines
											// give h = 34, with the box top one fontSize plus
											// padding above ann.y.
											h = padding * 2;
											w = chart.getLabelBounds().x - (ann.x + xOffset)  + padding;
											h += fontSize * TextRenderer.countLines(g, n, w);
											y0 = ann.y-fontSize-padding;
										} else {
 	                   	// One-line box centred vertically on ann.y: fontSize 12 and padding 2 give
 	                   	// h = 16 and y0 = ann.y - 8.
 	                   	h = fontSize + padding * 2;
                    	w = boxW + padding * 2;
											y0 = ann.y - fontSize/2 - padding;
										}

                    // The background is skipped for transparent labels and for text that measures
                    // zero width.
                    if(!transparent && boxW > 0) {
                      g.setColor(backgroundColor);
                      GraphicsDrawer.fillScaledRect(g, ann.x + xOffset -padding, y0,
                                                    w,
                                                    h, x, y, ratio);
                    }
                    g.setColor(textColor);
										// Same test as the box sizing above, so wrapped text is
										// drawn only into a box sized for wrapping.
										if(ann.x+xOffset + boxW > chart.getLabelBounds().x && chart.getLabelRenderer().getPosition() == 3) {
											TextRenderer.drawScaledWrappedText(g, n, ann.x + xOffset, ann.y-fontSize,
													chart.getLabelBounds().x - (ann.x + xOffset)  - padding, h,
													3,0,x,y,ratio);
										} else {
                    // Text that would overrun originX + boxWidth is pulled left by the overhang so
                    // that it ends at that edge; origin 0, box width 300, start 280 and width 40
                    // draw it at 260.
                    if(ann.x + xOffset + boxW > chart.getOriginX() + chart.getBoxWidth()) {
                      TextRenderer.drawScaledText(g,n, ann.x + xOffset-(ann.x + xOffset + boxW-(chart.getOriginX() + chart.getBoxWidth())), ann.y + fontSize/2, x, y, ratio);
                    }
                    else {
                      TextRenderer.drawScaledText(g, n, ann.x + xOffset, ann.y + fontSize/2, x, y, ratio);
                    }
										}
                    // The border is drawn for every label, transparent or not; its width and
                    // padding go to drawScaledBorder.
                    g.setColor(borderColor);
                    GraphicsDrawer.drawScaledBorder(g, ann.x + xOffset - padding, y0,
                                                  w, h,
                                                  padding, borderWidth, x, y, ratio);
				  }
        }
        break;

      case 7:
        for(int i=0; i<pCounter; i++){
          Annotation ann = pPoints[i];
          // Always uses the text form, formatted as a STRING rather than a number, with no numeric
          // parsing.
          String n = ann.text;
          if(n != null) {
            try {
							chart.setActive(ann.exists);
							chart.setPrimaryIndex(ann.primaryIndex);
							chart.setLabelIndex(ann.labelIndex);
                n = LegendFormatter.format(LegendFormatter.formatWith(chart, n, formatPattern, "STRING"), numberFormat);
            } catch(Exception e){};
            int boxW = g.getFontMetrics().stringWidth(n);
            if(!transparent && boxW > 0) {
              g.setColor(backgroundColor);
              // The box sits above the point: fontSize 12 and ann.y 100 give a top of 81 - padding
              // and a text baseline of 93.
              GraphicsDrawer.fillScaledRect(g, ann.x-boxW/2-padding, ann.y-fontSize*3/2-1-padding,
                                            boxW + 2*padding,
                                            fontSize + 2*padding, x, y, ratio);
            }
            g.setColor(textColor);
            TextRenderer.drawScaledText(g, n, ann.x-boxW/2, ann.y-fontSize/2-1, x, y, ratio);
            g.setColor(borderColor);
            GraphicsDrawer.drawScaledBorder(g, ann.x-boxW/2-padding, ann.y-fontSize*3/2-1-padding,
                                          boxW + 2*padding, fontSize+2*padding, padding, borderWidth,
                                          x, y, ratio);
          }
        }
        // Secondary labels are skipped when the first element is stacked or when there
        // is no last type (-1).
        if(chart.getElements()[0].getStackMode() != 0 || chart.getLastType() == -1) {
          break;
        }

        // Type 7 draws secondary labels only when the chart type equals the last type; type 10
        // below uses the opposite test.
        if(chart.getChartType() == chart.getLastType()) {

            for(int i=0; i<sCounter; i++){
              Annotation ann = sPoints[i];
              // Null entries, such as slots left unfilled by growSecondary, are skipped.
              if(ann != null) {
                String n = ann.text;
                try {
									chart.setActive(ann.exists);
									chart.setPrimaryIndex(ann.primaryIndex);
									chart.setLabelIndex(ann.labelIndex);
                    n = LegendFormatter.format(LegendFormatter.formatWith(chart, n, formatPattern, "STRING"), numberFormat);
                } catch(Exception e){};
                int boxW = g.getFontMetrics().stringWidth(n);
                if(!transparent && boxW > 0) {
                  g.setColor(backgroundColor);
                  GraphicsDrawer.fillScaledRect(g, ann.x-boxW/2-padding, ann.y-fontSize/2-1-padding,
                                               boxW + 2*padding,
                                               fontSize + 2*padding, x, y, ratio);
                }
                g.setColor(textColor);
                TextRenderer.drawScaledText(g, n, ann.x-boxW/2, ann.y-fontSize/2-1, x, y, ratio);
                g.setColor(borderColor);
                GraphicsDrawer.drawScaledBorder(g, ann.x-boxW/2-padding, ann.y-fontSize/2-1-padding,
                                             boxW + 2*padding, fontSize+2*padding, padding, borderWidth,
                                             x, y, ratio);
            }
          }
        }
        break;

      case 6:
      case 16:
        if(circular){

          // Returns an array as long as pPoints, which may hold nulls at positions no point was
          // placed in.
          Annotation[] sort = arrangeLabels(pPoints);
          Rectangle prev = null;
          for(int i=0; i<sort.length; i++){
            Annotation ann = sort[i];
            // Skips positions that arrangeLabels left empty.
            if(ann == null)
              continue;
            String n = mode == 0 ? ann.text : ann.number;
						if(n == null) continue;
						// A stacked first element hides labels whose values are zero or
						// negative.
						if(chart.getElements()[0].getStackMode() != 0 && Double.valueOf(n) <= 0){
							continue;
						}
            n = TextRenderer.trim(Double.valueOf(n));
            try {
							chart.setActive(ann.exists);
							chart.setPrimaryIndex(ann.primaryIndex);
							chart.setLabelIndex(ann.labelIndex);
                n = LegendFormatter.format(LegendFormatter.formatWith(chart, n, formatPattern, "NUMBER"), numberFormat);
            } catch(Exception e){}


            // Measured before the empty check; an empty formatted label draws neither leader nor
            // box.
            Rectangle bounds = TextRenderer.measureText(g, n);
            if("".equals(n))
              continue;

            Point2D pt = ShapeFactory.centeredArc(
              new Rectangle2D.Double(
              	(chart.getChartType() == 6 ? ann.x + ann.width/5.0 : ann.x + ann.width/8.0), (ann.y + ann.height/8.0), (chart.getChartType() == 6 ? 3.0*ann.width/5.0 : 3.0*ann.width/4.0), (chart.getChartType() == 6 ? 3.0*ann.height/5.0 : 3.0*ann.height/4.0))
              	, ann.startAngle, ann.endAngle, Arc2D.OPEN).getEndPoint();

					int startx = -1;
				  int starty = -1;

            int _x1 = (int)Math.round(pt.getX());
            int _y1 = (int)Math.round(pt.getY());

            /* Draw leader line */
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Inner leader point is the arc end on a box shrunk to 5/6 around the same centre:
            // width 120 at x gives a box starting at x + 10 and 100 wide.
            pt = ShapeFactory.centeredArc(
            	new Rectangle2D.Double((ann.x + ann.width/12.0), (ann.y + ann.height/12.0), 5.0*ann.width/6.0, 5.0*ann.height/6.0)
            	, ann.startAngle, ann.endAngle, Arc2D.OPEN).getEndPoint();

					int _x0 = (int)Math.round(pt.getX());
					int _y0 = (int)Math.round(pt.getY());

            // Outer box grows to 7/6 around the centre: width 120 gives a box starting at x - 10
            // and 140 wide; the leader runs from the inner point to this box's arc end.
            Rectangle2D.Double baseArc = new Rectangle2D.Double(
            		(double)(ann.x - ann.width/12.0), (double)(ann.y - ann.height/12.0),
            		7.0*ann.width/6.0, 7.0*ann.height/6.0);

            pt = ShapeFactory.centeredArc(baseArc, ann.startAngle, ann.endAngle, Arc2D.OPEN).getEndPoint();

            int _x2 = (int)Math.round(pt.getX());
            int _y2 = (int)Math.round(pt.getY());

            g.setColor(leaderColor);
            GraphicsDrawer.drawThickLine(g, _x0, _y0, _x2, _y2, leaderWidth, leaderStyle, x, y, ratio);

            // slices whose middle angle is below 180 get their label on the right edge of the outer box
            int _x3 = 0;
            int _y3 = 0;
						boolean rightSide = ((ann.startAngle+(ann.endAngle-ann.startAngle)/2.0) < 180);
						// The label anchors on the outer box's right edge for the right side and
						// on its left edge otherwise, at the height of the outer leader point.
						_x3 = rightSide ? (int)(baseArc.getX() + baseArc.getWidth()) : (int)baseArc.getX();
						_y3 = _y2;


            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            double avg = (ann.startAngle+(ann.endAngle-ann.startAngle)/2.0);
            // At exactly 180 the label is centred on the left edge; above 180 it is shifted by its
            // full width so it ends at that edge.
            if(avg == 180) {
               _x3 -= bounds.width/2;
            } else if(avg > 180 && avg <= 360) {
               _x3 -= bounds.width;
            }
            int yOffset = _y3 - bounds.height/2;
            boolean overlap = false;
					//圖形超出圖片邊框
            if(_x3 < 0) {
              _x3 = padding;
							overlap = true;
            } else if(_x3 + bounds.width > chart.getBoxWidth()) {
              _x3 = chart.getBoxWidth() - bounds.width-padding;
							overlap = true;
            }
						bounds.x = _x3;
							bounds.y = yOffset;

            boolean repair = false;
            // Collision means the same left x (or, on the left side, the same right edge) or a
            // clamped label, combined with vertical overlap against prev; it moves the label below
            // prev, so prev y 100, height 14, padding 3 and a nonzero border give y 120.
            if(i != 0 && prev != null) {
									// move the label below the previous one when they collide
									if(((bounds.x == prev.x || !rightSide && bounds.x + bounds.width == prev.x + prev.width) || overlap) &&
											  ((bounds.y >= prev.y && bounds.y < prev.y + prev.height) || (bounds.y + bounds.height >= prev.y && bounds.y + bounds.height <= prev.y + prev.height))) {
										repair = true;
										yOffset = prev.y + prev.height + (borderWidth != 0 ? 2*padding : 0);
										bounds.y = yOffset;
									}
			          // After a move prev becomes the union, so later labels test against the
			          // whole stacked block rather than only the last label.
			          if(repair)
                  prev = prev.union(bounds);
              else
                prev = bounds;
            }
            else
              prev = bounds;

						// Draws a second leader from the outer arc point to the middle of the
						// label's near side, only when at least 2 px of gap remain on that side.
						if(rightSide) {
							if(_x2 < _x3-2) {
								GraphicsDrawer.drawThickLine(g,_x2, _y2, _x3-2, yOffset + bounds.height/2, leaderWidth, leaderStyle, x, y, ratio);
							}
						} else {
							if(_x2 > _x3+bounds.width+2) {
								GraphicsDrawer.drawThickLine(g,_x2, _y2, _x3+bounds.width+2, yOffset + bounds.height/2, leaderWidth, leaderStyle, x, y, ratio);
							}
						}

						// Records whether a background was filled; text is drawn 2*padding lower
						// only in that case.
						boolean added = false;
            if(!transparent && bounds.width > 0) {
              g.setColor(backgroundColor);
              GraphicsDrawer.fillScaledRect(g, _x3-padding, yOffset,
                                            bounds.width + 2*padding,
                                            bounds.height + 2*padding, x, y, ratio);
              added = true;
            }

            g.setColor(textColor);
            TextRenderer.drawAlignedText(g, n, _x3,
                                         yOffset + (added ? 2*padding : 0), bounds.width, bounds.height,
                                         x, y, getPosition(), ratio);
            g.setColor(borderColor);
            GraphicsDrawer.drawScaledBorder(g, _x3-padding, yOffset,
                                          bounds.width + 2*padding, bounds.height + 2*padding,
                                          padding, borderWidth, x, y, ratio);
                    }
          }
          else{
            // Without circular mode each label is centred under the arc end of a box inset by 1/8,
            // clamped horizontally as above, with its box top at that point.
            for(int i=0; i<pCounter; i++){
                    Annotation ann = pPoints[i];
                    String n = mode == 0 ? ann.text : ann.number;
										if(n == null) continue;
										if(chart.getElements()[0].getStackMode() != 0 && Double.valueOf(n) <= 0){
											continue;
										}
													
                    n = TextRenderer.trim(Double.valueOf(n));
                    try {
											chart.setActive(ann.exists);
											chart.setPrimaryIndex(ann.primaryIndex);
											chart.setLabelIndex(ann.labelIndex);
                        n = LegendFormatter.format(LegendFormatter.formatWith(chart, n, formatPattern, "NUMBER"), numberFormat);
                    } catch(Exception e){}

                    Rectangle bounds = TextRenderer.measureText(g, n);
                    Point2D pt = ShapeFactory.centeredArc(
                    	new Rectangle2D.Double((ann.x + ann.width/8.0), (ann.y + ann.height/8.0),
                    	3.0*ann.width/4.0, 3.0*ann.height/4.0), ann.startAngle, ann.endAngle, Arc2D.OPEN).getEndPoint();

						int _x1 = (int)Math.round(pt.getX());
						int _y1 = (int)Math.round(pt.getY());

					    double avg = (ann.startAngle+(ann.endAngle-ann.startAngle)/2.0);
            		int xOffset = _x1 - bounds.width/2;
					if(xOffset < 0) {
						xOffset = padding;
					} else if(xOffset + bounds.width > chart.getBoxWidth()) {
						xOffset = chart.getBoxWidth() - bounds.width-padding;
                    }

                    if(!transparent && bounds.width > 0) {
                      g.setColor(backgroundColor);
                      GraphicsDrawer.fillScaledRect(g, xOffset-padding, _y1, bounds.width + 2*padding,
                                                            bounds.height + 2*padding, x, y, ratio);
                    }
                    g.setColor(textColor);
                    // Text is always offset 2*padding down, filled or not.
                    TextRenderer.drawAlignedText(g, n, xOffset,
                                                 _y1 + 2*padding, bounds.width, bounds.height,
                                                 x, y, getPosition(), ratio);
                    g.setColor(borderColor);
                    GraphicsDrawer.drawScaledBorder(g, xOffset-padding, _y1,
                                                  bounds.width + 2*padding, bounds.height + 2*padding,
                                                  padding, borderWidth, x, y, ratio);
            }

        }
        break;

      case 10:
        // Same primary layout as type 7: text form, STRING formatting, box above the point.
        for(int i=0; i<pCounter; i++){
          Annotation ann = pPoints[i];
          String n = ann.text;
          if(n != null) {
            try {
							chart.setActive(ann.exists);
							chart.setPrimaryIndex(ann.primaryIndex);
							chart.setLabelIndex(ann.labelIndex);
                n = LegendFormatter.format(LegendFormatter.formatWith(chart, n, formatPattern, "STRING"), numberFormat);
            } catch(Exception e){};
            int boxW = g.getFontMetrics().stringWidth(n);
            if(!transparent && boxW > 0) {
              g.setColor(backgroundColor);
              GraphicsDrawer.fillScaledRect(g, ann.x-boxW/2-padding, ann.y-fontSize*3/2-1-padding,
                                            boxW + 2*padding,
                                            fontSize + 2*padding, x, y, ratio);
            }
            g.setColor(textColor);
            TextRenderer.drawScaledText(g, n, ann.x-boxW/2, ann.y-fontSize/2-1, x, y, ratio);
            g.setColor(borderColor);
            GraphicsDrawer.drawScaledBorder(g, ann.x-boxW/2-padding, ann.y-fontSize*3/2-1-padding,
                                          boxW + 2*padding, fontSize+2*padding, padding, borderWidth,
                                          x, y, ratio);
          }
        }
        if(chart.getElements()[0].getStackMode() != 0 || chart.getLastType() == -1) {
          break;
        }
        // Here secondaries are drawn only when the chart type differs from the last type.
        if(chart.getChartType() != chart.getLastType()){
          for(int i=0; i<sCounter; i++){
            Annotation ann = sPoints[i];
            if(ann != null) {
              String n = ann.text;
              try {
								chart.setActive(ann.exists);
								chart.setPrimaryIndex(ann.primaryIndex);
								chart.setLabelIndex(ann.labelIndex);
                  n = LegendFormatter.format(LegendFormatter.formatWith(chart, n, formatPattern, "STRING"), numberFormat);
              } catch(Exception e){};
              int boxW = g.getFontMetrics().stringWidth(n);
              if(!transparent && boxW > 0) {
                g.setColor(backgroundColor);
                GraphicsDrawer.fillScaledRect(g, ann.x-boxW/2-padding, ann.y-fontSize/2-1-padding,
                                              boxW + 2*padding,
                                              fontSize + 2*padding, x, y, ratio);
              }
              g.setColor(textColor);
              TextRenderer.drawScaledText(g, n, ann.x-boxW/2, ann.y-fontSize/2-1, x, y, ratio);
              g.setColor(borderColor);
              GraphicsDrawer.drawScaledBorder(g, ann.x-boxW/2-padding, ann.y-fontSize/2-1-padding,
                                            boxW + 2*padding, fontSize+2*padding, padding, borderWidth,
                                            x, y, ratio);
            }
          }
        }
        break;

			default:
		  	// Primary labels skip a zero value only under a stacked first element; other values
		  	// must still parse as doubles.
		  	String n = "";
				for(int i=0; i<pCounter; i++){
					Annotation ann = pPoints[i];

					n = mode == 0 ? ann.text : ann.number;
					if(n == null) continue;
					if(chart.getElements()[0].getStackMode() != 0 && Double.valueOf(n) == 0){
						continue;
					}
					String value = TextRenderer.trim(Double.valueOf(n));
					n = value;
					try {
						chart.setActive(ann.exists);
						// Only this layout passes the annotation's index to setSpacing before
						// formatting.
						chart.setSpacing(ann.index);
						chart.setPrimaryIndex(ann.primaryIndex);
						chart.setLabelIndex(ann.labelIndex);
							n = LegendFormatter.format(LegendFormatter.formatWith(chart, value, formatPattern, "NUMBER"), numberFormat);
					} catch(Exception e){}
					Rectangle bounds = TextRenderer.measureText(g, n);
					// The vertical shift is applied to the stored annotation only while it is
					// drawn and is undone afterwards. Rotated labels are raised by their width rather
					// than their height and are held at y >= 1.
					int baseY = ann.y;
					// Box height is bounds.height + 2*padding; with height 14 and padding 3 a
					// centred label is raised 10 and an above-point label 20.
					if(chart.getElements()[0].getStackMode() != 0) {
						ann.y -= (bounds.height + 2*padding)/2;
					} else if(Double.valueOf(value).doubleValue() == 0) {
						ann.y -= bounds.height + 2*padding;
					} else if(alignment == ChartStyle.VISIBLE) {
						ann.y -= (bounds.height + 2*padding)/2;
					} else {
						if(rotation != 0) {
							ann.y -= bounds.width + 2*padding;
							if(ann.y < 0) ann.y = 1;
						} else {
							ann.y -= bounds.height + 2*padding;
						}
					}
					if(!transparent && bounds.width > 0) {
						g.setColor(backgroundColor);
						GraphicsDrawer.fillScaledRect(g, ann.x - bounds.width/2-padding, ann.y,
														bounds.width + 2*padding,
														bounds.height + 2*padding, x, y, ratio);
					}

					g.setColor(textColor);
					// Rotated drawing swaps width and height for both text area and border; other
					// types keep upright text even when rotation is set.
					if(rotation != 0 && (chart.getChartType() == 1 || chart.getChartType() == 3)) {
						TextRenderer.drawRotatedText(g, n, ann.x - bounds.height/2, ann.y, bounds.height, bounds.width, 1,0,x,y,ratio, rotation,false,1);

						g.setColor(borderColor);
						GraphicsDrawer.drawScaledBorder(g, ann.x - bounds.height/2-padding, ann.y,
														bounds.height + 2*padding,
														bounds.width+  2*padding,
														padding, borderWidth, x, y, ratio);
					} else {
						TextRenderer.drawAlignedText(g, n, ann.x - bounds.width/2, ann.y + 2*padding,
														bounds.width, bounds.height, x, y, getPosition(), ratio);

						g.setColor(borderColor);
						GraphicsDrawer.drawScaledBorder(g, ann.x - bounds.width/2-padding, ann.y,
														bounds.width + 2*padding,
														bounds.height + 2*padding, padding, borderWidth, x, y, ratio);
					}
					// Restores the anchor so repeated drawLabels calls start from the same stored
					// position.
					ann.y = baseY;
				}

        // Secondary labels are skipped for a stacked first element or when no last type is set.
        if(chart.getElements()[0].getStackMode() != 0 || chart.getLastType() == -1) {
          break;
        }

        for(int i=0; i<sCounter; i++){
          Annotation ann = sPoints[i];

          if(ann != null) {
            String n2 = ann.text;
            // A non-null secondary text must parse as a double, since it is trimmed and, when
            // stacked, tested for sign.
            if(ann.text != null) {
              n2 = TextRenderer.trim(Double.valueOf(n2));
              try {
								chart.setActive(ann.exists);
								chart.setPrimaryIndex(ann.primaryIndex);
								chart.setLabelIndex(ann.labelIndex);
                  n2 = LegendFormatter.format(LegendFormatter.formatWith(chart, n2, formatPattern, "NUMBER"), numberFormat);
              } catch(Exception e){};
              int boxW = g.getFontMetrics().stringWidth(n2);

              // extY moves the text baseline: stacked positive values sit one fontSize below the
              // point, other values 2 px above, and VISIBLE centres by half the font height.
              int extY = 0;
              if(chart.getElements()[0].getStackMode() != 0) {
              	extY = Double.valueOf(ann.text).doubleValue() > 0 ? fontSize : -2;
              } else if(alignment == ChartStyle.VISIBLE) {
								extY = g.getFontMetrics().getHeight()/2;
              } else {
              	extY = -2;
              }
              // The box spans fontSize + 2*padding up from the baseline less padding, matching the
              // baseline text drawn below.
              if(!transparent && boxW > 0) {
                g.setColor(backgroundColor);
                GraphicsDrawer.fillScaledRect(g, ann.x - boxW/2-padding, ann.y + extY-fontSize-padding,
                                                      boxW + 2*padding,
                                                      fontSize + 2*padding, x, y, ratio);
              }

              g.setColor(textColor);
              if(rotation != 0 && (chart.getChartType() == 1 || chart.getChartType() == 3)) {
                // The rotated top is ann.y - boxW + extY, or 1 when ann.y - boxW would be
                // negative, keeping the label on the canvas.
                TextRenderer.drawRotatedText(g, n2, ann.x - extY, ann.y-boxW < 0 ? 1 : ann.y - boxW + extY, extY*2, boxW, 1,0,x,y,ratio, rotation,false,1);

                g.setColor(borderColor);
                GraphicsDrawer.drawScaledBorder(g, ann.x-fontSize/2-padding, (ann.y-boxW < 0 ? 1 : ann.y - boxW + extY)-padding,
                                                          fontSize + 2*padding,
                                                          boxW+  2*padding,
                                                          padding, borderWidth, x, y, ratio);

              } else {
                TextRenderer.drawScaledText(g, n2, ann.x - boxW/2, ann.y + extY, x, y, ratio);

                g.setColor(borderColor);
                GraphicsDrawer.drawScaledBorder(g, ann.x - boxW/2-padding, ann.y + extY-fontSize-padding,
                                                          boxW + 2*padding,
                                                          fontSize + 2*padding, padding, borderWidth, x, y, ratio);
              }
            }
					}
				}
		}
    }

    // Labels of slices past 180 degrees are stored in reverse order at the end of their group.
    private Annotation[] arrangeLabels(Annotation[] ann) {
		// layers is the category count; each labelIndex group owns slots labelIndex*layers to
		// (labelIndex+1)*layers - 1. Every input entry must be non-null, since labelIndex is read
		// for each.
		Annotation[] n = new Annotation[ann.length];
		int layers = chart.getCategories().length;
		int pos=1;
		for(int i=0; i<ann.length; i++) {
       	 	Annotation a = ann[i];
        	// pos restarts at 1 whenever labelIndex differs from the previous entry's, so each
        	// group fills its own tail.
        	if(i != 0 && ann[i-1].labelIndex != a.labelIndex) {
          		pos = 1;
        	}
        	double avg = (a.startAngle+(a.endAngle-a.startAngle)/2.0);
        	// Points under 180 keep their index; others fill the group from its end backward. With
        	// layers 4 and group 0 holding angles 90, 200 and 300, slot 0 holds the first, slot 3
        	// the second, slot 2 the third, and slot 1 stays null.
        	if(avg < 180)
        		n[i] = a;
      		else {
      			n[(a.labelIndex+1)*layers-pos] = a;
      			pos++;
      		}
		}
		return n;
	}

	/**
	 * Because the class implements Cloneable, super.clone copies the fields shallowly; the clone
	 * shares pPoints, sPoints and chart until allocate* or setChart replaces them.
	 */
	public final Object clone(){
		DataLabel d = null;
		try{
			d = (DataLabel)super.clone();
		}catch(CloneNotSupportedException e){
      DebugLog.printLine("DataLabel : "+e.getMessage());
    }
		return d;
	}

	/**
	 * Lets a clone be pointed at a different chart, since cloning leaves both instances sharing
	 * one.
	 */
	public final void setChart(ChartElement c){
		chart = c;
	}
}
