/*
 * Static drawing helpers for a Graphics2D. They turn a line width and an integer pattern code into
 * a BasicStroke, then draw lines, rectangles, raised and sunken boxes, rounded shapes, arcs, arc
 * frames, polygons and small marker glyphs. Most drawing methods follow one sequence: save the
 * stroke, paint and usually the antialias hint, fill geometry built by ShapeFactory, stroke its
 * outline, then put the saved values back. Pattern codes 0 to 3 yield a stroke and any other code
 * yields none, which switches the outline off. On targets other than PdfGraphics2D, widths of 1 or
 * less are raised to 1.1 before stroking; drawBorderedRectCore also exempts ChartGraphics from
 * that and from its far-corner shrink. fillRectangle and drawRectangleBorder convert a Rectangle
 * and reach the bordered-rectangle path through drawHalfWidthBorderedRect.
 */
package hatch;

import com.syroria.pdf.text.pdf.PdfGraphics2D;

import graphics.ChartGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Has no fields, so every method works only on its arguments and the Graphics2D passed in; callers
 * can keep using the same context afterwards because most drawing methods restore the stroke and
 * paint they changed.
 */
public class GraphicsShapes {
   /**
    * Butt caps and bevel joins; drawLine and the solid fallback outlines of the rectangle methods
    * use this variant.
    */
   public final static Stroke createStroke(float width, int pattern)
   {
      return createStyledStroke(width, pattern, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
   }
   
   /**
    * Keeps butt caps but lets the caller pick the join: the rectangle methods ask for miter joins,
    * while the raised, sunken, rounded, arc and glyph methods ask for round joins.
    */
   public final static Stroke createStrokeWithJoin(float width, int pattern, int joinStyle)
   {
      return createStyledStroke(width, pattern, BasicStroke.CAP_BUTT, joinStyle);
   }
   
   /**
    * Maps a pattern code to a BasicStroke with miter limit 10: 0 is solid, 1 an even dash, 2 a
    * long dash and 3 a dash-dot sequence. Any other code, including -1, returns null, and every
    * caller reads null as no outline. Dash lengths scale with the width rounded to a whole number,
    * so width 1.6 gives intWidth 2 and pattern 2 becomes dashes of 6 with gaps of 4.
    */
   public final static Stroke createStyledStroke(float width, int pattern, int capStyle, int joinStyle)
   {
      BasicStroke stroke = null;
      // Adding 0.5 before the cast rounds non-negative widths half up: 1.4 gives 1 and 1.5 gives
      // 2.
      int intWidth = (int) (width + 0.5f);
      
      // unknown patterns (e.g. -1) yield no stroke
      switch (pattern) {
         case 0:
            stroke = new BasicStroke(width, capStyle, joinStyle, 10f);
            break;
            
         case 1:
         {
            // Dash and gap both equal the rounded width; width 3 gives {3, 3}.
            float dash[] = {intWidth, intWidth};
            // A phase of 0 starts each dashed path on a dash, so ink always begins at the first
            // point.
            stroke = new BasicStroke(width, capStyle, joinStyle, 10f, dash, 0.0f);
            break;
         }
         
         case 2:
         {
            float dash[] = { 3 * intWidth, 2 * intWidth };
            stroke = new BasicStroke(width, capStyle, joinStyle, 10f, dash, 0.0f);
            break;
         }
            
         case 3:
         {
            // Long dash, gap, short dash as long as the rounded width, gap: width 2 gives {6, 4,
            // 2, 4}.
            float dash[] = { 3*intWidth, 2 * intWidth, intWidth, 2 * intWidth };
            stroke = new BasicStroke(width, capStyle, joinStyle, 10f, dash, 0.0f);
            break;
         }
         
         default:
            break;
      }
      
      return stroke;
   }
   
   
   /**
    * Entry that always uses the pixel-aligned placement by passing onPixelAlignment true.
    */
   public final static void drawLine2(Graphics2D g, int x1, int y1, int x2, int y2, float width, int pattern, Paint paint)
   {
      drawLine(g, x1, y1, x2, y2, width, pattern, paint, true);
   }


   
   /**
    * Draws one straight line. Axis-aligned lines are shifted by fractions of a pixel and
    * lengthened by one pixel; diagonals are left in place and drawn with antialiasing. The int
    * coordinates are copied into floats so they can take fractional offsets. PdfGraphics2D targets
    * get the raw width and pattern through its own drawLine, while other targets are stroked with
    * createStroke and a shape from ShapeFactory.line.
    */
   public final static void drawLine(Graphics2D g, int x1, int y1, int x2, int y2, float width, int pattern, Paint paint, boolean onPixelAlignment)
   {
      float x1f = x1;
      float y1f = y1;
      float x2f = x2;
      float y2f = y2;
      
      // The diagonal branch below switches antialiasing on, so the hint is saved together with the
      // stroke and paint.
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      // Both offsets come from the width as passed, before the thin-line bloat below, so a 0.5
      // width still shifts by 0.25 even though raster targets stroke it at 1.1.
      float halfAdjust = width / 2f;
      float adjust = 0;
      
      // adjust is 1 for widths of at least one pixel and 0 for thinner lines; only the unaligned
      // placement uses it.
      if (width >= 1.0) {
         adjust = 1;
      }
      
      if (g instanceof PdfGraphics2D == false) {
         // slightly bloat thin lines when not drawing to PDF
         if (width <= 1) {
            // Raster targets stroke any width of 1 or less at 1.1; PDF output keeps the width as
            // given.
            width = 1.1f;
         }
      }
      
      // Are we drawing a vertical line?
      if (x1f == x2f) {
         // Horizontal alignment adjustment
         if (onPixelAlignment) {
            // Aligned placement moves the line by half its width so the stroke sits beside the
            // coordinate instead of straddling it: width 2 at x 10 is centred on 11 and covers 10
            // to 12.
            x1f += halfAdjust;
            x2f += halfAdjust;
         } else {
            // Unaligned placement centres the stroke on the coordinate and then adds adjust: width
            // 3 at x 10 gives 10 - 1.5 + 1 = 9.5, and width 2 gives 10 - 1 + 1 = 10.
            x1f = x1f - halfAdjust + adjust;
            x2f = x2f - halfAdjust + adjust;
         }
         // The butt cap ends exactly at the end point, so adding one makes a line from y 5 to y 8
         // cover 5 through 9, which includes the whole last pixel row.
         y2f += 1;
      } else if (y1f == y2f) {
         // Drawing a horizontal line
         
         // Vertical alignment adjustment
         x2f += 1;
         // Same alignment rules as the vertical case, applied to y; x2 was already lengthened by
         // one for the same end-pixel reason.
         if (onPixelAlignment) {
            y1f += halfAdjust;
            y2f += halfAdjust;
         } else {
            y1f = y1f - halfAdjust + adjust;
            y2f = y2f - halfAdjust + adjust;
         }
      } else {
         // enable antialiasing for diagonals
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      }
      
      
      
      /// Draw a line
      Stroke stroke = createStroke(width, pattern);
      // An unknown pattern code leaves nothing to draw. The saved state is put back here because
      // the diagonal branch may already have switched antialiasing on.
      if (stroke == null) {
         // restore rendering hints and settings
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
         g.setStroke(originalStroke);
         g.setPaint(originalPaint);
         
         return;
      }
      
      
      // PdfGraphics2D draws the line from width and pattern itself, so on this path the stroke
      // built above serves only as the null check.
      if (g instanceof PdfGraphics2D) {
         PdfGraphics2D pdf = (PdfGraphics2D) g;
         
         pdf.setPaint(paint);
         pdf.drawLine(x1f, y1f, x2f, y2f, width, pattern);
      } else {
         g.setStroke(stroke);
         g.setPaint(paint);
         
         // Drawn with the stroke and paint just set; the three restores that follow return the
         // context to the caller's hint, stroke and paint.
         Shape line = ShapeFactory.line(x1f, y1f, x2f, y2f);
         g.draw(line);
         
         // restore rendering hints and settings
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
         g.setStroke(originalStroke);
         g.setPaint(originalPaint);
      }

   }
   
   /**
    * Pixel-aligned rectangle given by two corners; forwards to drawRectCore with onPixelAlignment
    * true.
    */
   public final static void drawRect(Graphics2D g,
                                     int x1, int y1, int x2, int y2,
                                     float width, int pattern, Paint paint,
                                     int fillMode, Paint fillPattern)
   {
      drawRectCore(g, x1, y1, x2, y2, width, pattern, paint, fillMode, fillPattern, true);
   }
   
   /**
    * Fills and outlines a rectangle given by corners (x1, y1) and (x2, y2). In aligned mode the
    * top-left corner moves in by inset and the bottom-right corner moves in by dimAdjust before
    * ShapeFactory.rectangle builds the path. The fill is painted first so that the outline covers
    * its edge.
    */
   public final static void drawRectCore(Graphics2D g,
                                         int x1, int y1, int x2, int y2,
                                         float width, int pattern, Paint paint,
                                         int fillMode, Paint fillPattern, boolean onPixelAlignment)
   {
      // With no fill and pattern -1, which createStyledStroke turns into no stroke, there is
      // nothing to draw, so the method returns before touching the context.
      if (fillMode == 0 && pattern == -1) {
         return;
      }
       
      // get dimensions 
      float x1f = x1;
      float y1f = y1;
      float x2f = x2;
      float y2f = y2;
      
      // backup drawing state
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float inset = 0f;
      float dimAdjust = 0f;
      
      // Without alignment both stay 0 and the corners are used as given. With it they use the
      // width before the raster bloat: width 1 gives inset 0.5 and dimAdjust 0.5, width 2 gives 1
      // and 0.5, width 3 gives 1.5 and 2.5, and width 4 gives 2 and 2.5.
      if (onPixelAlignment) {
         inset = width / 2f;
         dimAdjust = width - 0.5f;
         
         // The cast truncates, so 2.5 counts as even and 3.9 as odd.
         if (width > 1.0f && ((int) width) % 2 == 0) {
            // even widths above 1 shrink the rectangle by one more pixel
            dimAdjust -= 1.0f;
         }
      }
         
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      // The top-left inset applies only along an axis with positive extent, so with x2 equal to x1
      // the left edge stays at x1.
      if (x2f - x1f > 0) {
         // pixel align !!!
         x1f += inset;
      }
      
      if (y2f - y1f > 0) {
         y1f += inset;
      }
      
      
      // The bottom-right shrink is applied on both axes whatever the extent.
      x2f -= dimAdjust;
      y2f -= dimAdjust;
      
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_MITER);
      Shape rectPath = ShapeFactory.rectangle(x1f, y1f, x2f, y2f);
      

      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         g.setPaint(fillPattern);
         g.fill(rectPath);
      }
      
      // draw the outlining border
      if (pathStroke != null && paint != null) {
         g.setStroke(pathStroke);
         g.setPaint(paint);
         g.draw(rectPath);
      } else {
         // draw a solid outline in the fill paint
         Stroke drawStroke = createStroke(width, 0);
         Paint defPaint = fillPattern;
         
         g.setStroke(drawStroke);
         g.setPaint(defPaint);
         g.draw(rectPath);
      }
      
      // reset drawing state
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   /**
    * Pixel-aligned entry to drawBorderedRectCore. drawHalfWidthBorderedRect calls it with a width
    * and a height in the x2 and y2 slots.
    */
   public final static void drawBorderedRect(Graphics2D g,
                                             int x1, int y1, int x2, int y2,
                                             float lineWidth, int lineStyle,
                                             Paint paint,
                                             int bgStyle, Paint bgPattern)
   {
      drawBorderedRectCore(g, x1, y1, x2, y2, lineWidth, lineStyle,
                           paint, bgStyle, bgPattern, true);
   }
   
   
   /**
    * Works like drawRectCore but builds its path with ShapeFactory.sizedRectangle and treats
    * ChartGraphics targets specially: they skip the thin-line bloat and the bottom-right shrink,
    * while the top-left inset still applies to them.
    */
   public final static void drawBorderedRectCore(Graphics2D g,
                                                 int x1, int y1, int x2, int y2,
                                                 float lineWidth, int lineStyle,
                                                 Paint paint,
                                                 int bgStyle, Paint bgPattern,
                                                 boolean onPixelAlignment)
   {
      if (bgStyle == 0 && lineStyle == -1) {
         return;
      }
       
      // get dimensions 
      float x1f = x1;
      float y1f = y1;
      float x2f = x2;
      float y2f = y2;
      
      // backup drawing state
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float inset = 0f;
      float dimAdjust = 0f;
      
      if (onPixelAlignment) {
         inset = lineWidth / 2f;
         dimAdjust = lineWidth - 0.5f;
         
         if (lineWidth > 1.0f && ((int) lineWidth) % 2 == 0) {
            // even widths above 1 shrink the rectangle by one more pixel
            dimAdjust -= 1.0f;
         }
      }
          
      
      if (g instanceof PdfGraphics2D == false &&
          g instanceof ChartGraphics == false) {
        // slightly bloat thin lines unless drawing to PDF or chart graphics
        if (lineWidth <= 1) {
           lineWidth = 1.1f;
        }
      }
      
      // bloat ?
      if (x2 > 0) {
         // pixel align !!!
         x1f += inset;
      }
      
      // Unlike drawRectCore, the inset tests the raw x2 and y2 against zero rather than the
      // extent, which fits callers that pass a width and height there; a zero height leaves y1
      // unmoved.
      if (y2 > 0) {
         y1f += inset;
      }
      
      
      if ((g instanceof ChartGraphics) == false) {
         // Only non-ChartGraphics targets reach this point, so ChartGraphics keeps the far values
         // exactly as passed.
         x2f -= dimAdjust;
         y2f -= dimAdjust;
      }
      
      Stroke pathStroke = createStrokeWithJoin(lineWidth, lineStyle, BasicStroke.JOIN_MITER);
      Shape rectPath = ShapeFactory.sizedRectangle(x1f, y1f, x2f, y2f);
      

      // fill border ?
      if (bgStyle != 0 && bgPattern != null) {
         g.setPaint(bgPattern);
         g.fill(rectPath);
      }
      
      // draw the outlining border
      if (pathStroke != null && paint != null) {
         g.setStroke(pathStroke);
         g.setPaint(paint);
         g.draw(rectPath);
      } else {
         // draw a solid outline in the fill paint
         Stroke drawStroke = createStroke(lineWidth, 0);
         // As in drawRectCore, a missing stroke or paint falls back to a solid outline in the
         // background paint. fillRectangle depends on this, since it passes style -1 with a null
         // paint.
         Paint defPaint = bgPattern;
         
         g.setStroke(drawStroke);
         g.setPaint(defPaint);
         g.draw(rectPath);
      }
      
      // reset drawing state
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   /**
    * Draws a box with an optional top face and right face offset by arc. The pixel-alignment
    * insets are always applied, with the same numbers as drawRectCore. ShapeFactory.notchedEdge
    * builds both faces: the top one from (x1f + af, y1f - af) with width x2f - x1f and zero
    * height, the right one from (x2f, y1f) with zero width and height y2f - y1f. Fill order is
    * body, then top face, then right face, and the outline follows the same order.
    */
   public final static void drawRaisedRect(Graphics2D g,
                                           int x1, int y1, int x2, int y2, int arc,
                                           float width, int pattern,
                                           Paint paint,
                                           int fillMode, Paint fillPattern,
                                           Paint topShadow, Paint rightShadow,
                                           boolean top, boolean rightSide)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
       
      // get dimensions 
      float x1f = x1;
      float y1f = y1;
      float x2f = x2;
      float y2f = y2;
      float af = arc;
      
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float inset = 0f;
      float dimAdjust = 0f;
      
      // Computed before the bloat below, so a width of 0.5 gives inset 0.25 and dimAdjust 0 while
      // raster targets still stroke it at 1.1.
      inset = width / 2f;
      dimAdjust = width - 0.5f;
      if (width > 1.0f && ((int) width) % 2 == 0) {
         // even widths above 1 shrink the rectangle by one more pixel
         dimAdjust -= 1.0f;
      }
          
      
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      // bloat ?
      
      x1f += inset;
      y1f += inset;
      
      x2f -= dimAdjust;
      y2f -= dimAdjust;
      
      // Built after the bloat, so on raster targets every outline here is at least 1.1 wide.
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      
      Shape rectPath = ShapeFactory.rectangle(x1f, y1f, x2f, y2f);
      Shape topPath = ShapeFactory.notchedEdge(x1f+af, y1f-af,
                                              (x2f - x1f), 0, af);
      Shape rightPath = ShapeFactory.notchedEdge(x2f, y1f, 0,
                                                 (y2f-y1f), af);
      
      
      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         g.setPaint(fillPattern);
         g.fill(rectPath);
         
         // The face paints are used only when their flag is set and only under the same fill
         // condition as the body.
         if (top) {
            g.setPaint(topShadow);
            g.fill(topPath);
         }
         
         if (rightSide) {
            g.setPaint(rightShadow);
            g.fill(rightPath);
         }
      }
      
      
      // draw the outlining border
      if (pathStroke != null) {
         // Every outline part uses paint; with pattern -1 the body and faces are filled but
         // nothing is outlined.
         g.setPaint(paint);
         g.setStroke(pathStroke);
         g.draw(rectPath);
         
         // The two-segment path runs from (x1f + af, y1f - af) across to (x2f + af, y1f - af) and
         // down to (x2f + af, y2f - af), the far edges of both faces, and is drawn only when both
         // faces are shown.
         if (top && rightSide) {
            // draw the seperating line BEFORE the raised edge
            Shape hLinePath = ShapeFactory.twoSegmentPath(x1f+af, y1f-af, x2f+af, y1f-af, x2f+af, y2f-af);
            g.draw(hLinePath);
         }
         
         if (top) {
            g.draw(topPath);
         }
         
         if (rightSide) {
            g.draw(rightPath);
         }
      } 
      
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   
   /**
    * Draws a sunken, cup-like box: ShapeFactory.ringSegment builds the body and, when top is set,
    * an ellipse of height arc lies along its top. The same always-on alignment insets as
    * drawRaisedRect apply. Antialiasing is switched on only around the fill and around the
    * outline, and reset after each.
    */
   public final static void drawSunkenRect(Graphics2D g,
                                           int x1, int y1, int x2, int y2, int arc,
                                           float width, int pattern,
                                           Paint paint,
                                           int fillMode, Paint fillPattern,
                                           Paint dimple, boolean top)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
       
      // get dimensions 
      float x1f = x1;
      float y1f = y1;
      float x2f = x2;
      float y2f = y2;
      float af = arc;
      
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float inset = 0f;
      float dimAdjust = 0f;
      
      // The insets use the width as passed; this method applies the bloat only later, just before
      // stroking the cup.
      inset = width / 2f;
      dimAdjust = width - 0.5f;
      if (width > 1.0f && ((int) width) % 2 == 0) {
         // even widths above 1 shrink the rectangle by one more pixel
         dimAdjust -= 1.0f;
      }
      
      // bloat ?
      
      x1f += inset;
      y1f += inset;
      
      x2f -= dimAdjust;
      y2f -= dimAdjust;
      
      // Both shapes share the left edge x1f, the top y1f - af and the width x2f - x1f; the cup
      // also receives the inset height and af.
      Shape cupPath = ShapeFactory.ringSegment(x1f, y1f-af, 
                                              (x2f - x1f), y2f-y1f, af);
      Shape mainDimple = ShapeFactory.ellipse(x1f, y1f-af, (x2f - x1f), af);
      
      
      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         g.setPaint(fillPattern);
        
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         
         g.fill(cupPath);
         
         // The dimple is filled after the cup so it paints over it.
         if (top) {
            g.setPaint(dimple);
            g.fill(mainDimple);
         }
         
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      }
      
      
      // draw the outlining border
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      // The dimple is outlined first with the width as passed; the width is then bloated and the
      // stroke rebuilt, so on raster targets a 0.5 width draws the dimple at 0.5 and the cup at
      // 1.1.
      if (pathStroke != null) {
         g.setPaint(paint);
         g.setStroke(pathStroke);
         
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

         if (top) {
            g.draw(mainDimple);
         }
         
         if (g instanceof PdfGraphics2D == false) {
            // slightly bloat thin lines when not drawing to PDF
            if (width <= 1) {
               width = 1.1f;
            }
         }
         pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
         g.setStroke(pathStroke);

         g.draw(cupPath);
         
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      } 
      
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Fills and outlines the shape that ShapeFactory.jointShape builds from the two corners and
    * arc. No pixel-alignment insets apply, and antialiasing stays on for both the fill and the
    * outline.
    */
   public final static void drawRoundedRect(Graphics2D g,
                                            int x1, int y1, int x2, int y2, int arc,
                                            float width, int pattern,
                                            Paint paint,
                                            int fillMode, Paint fillPattern)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
       
      // get dimensions 
      float x1f = x1;
      float y1f = y1;
      float x2f = x2;
      float y2f = y2;
      float af = arc;
      
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
          
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      Shape roundedRect = ShapeFactory.jointShape(x1f, y1f, x2f, y2f, af);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      
      
      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         g.setPaint(fillPattern);
         g.fill(roundedRect);
      }
      
      
      // draw the outlining border
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      // The stroke is built after the bloat, so raster outlines are at least 1.1 wide; a null
      // stroke from an unknown pattern leaves just the fill.
      if (pathStroke != null) {
         g.setPaint(paint);
         g.setStroke(pathStroke);
         g.draw(roundedRect);
      } 
      
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Fills, with antialiasing, the polygon that ShapeFactory.polygon builds from the x and y
    * arrays; there is no outline and the stroke is not touched. With fillMode 0 nothing is drawn,
    * but the hint and paint are still restored.
    */
   public final static void fillPolygon(Graphics2D g,
                                        int[] x,
                                        int[] y,
                                        int fillMode, Paint paint)
   {
      // backup drawing state  
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Paint originalPaint = g.getPaint();
       
      if (fillMode !=0) {
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         
         Shape polygon = ShapeFactory.polygon(x,y);
         
         g.setPaint(paint);
         g.fill(polygon);
      }
      
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Fills the given Arc2D with fillPattern, then strokes it with paint, both antialiased; the
    * closure type set on the Arc2D decides both the filled area and the stroked outline.
    */
   public final static void drawArc(Graphics2D g,
                                    Arc2D arc,
                                    float width, int pattern,
                                    Paint paint,
                                    int fillMode, Paint fillPattern)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
      
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
          
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      
      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         g.setPaint(fillPattern);
         g.fill(arc);
      }
      
      // draw the outlining border
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      if (pathStroke != null) {
         g.setPaint(paint);
         g.setStroke(pathStroke);
         g.draw(arc);
      } 
       
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Draws a ring segment with connecting areas between arcInner and arcOuter painted first; arc
    * is then filled and outlined on top of them. Each area depends on the angles: endAngle below
    * 180 adds the centerSpokes area, startAngle above 180 adds the reversed spokes, and a span
    * reaching into 90 to 270 adds the joined-arcs wall. For 30 to 150 the first and third areas
    * are drawn, and for 200 to 300 the second and third.
    */
   public final static void drawArcFrame(Graphics2D g,
                                         Arc2D arc,
                                         Arc2D arcInner,
                                         Arc2D arcOuter,
                                         double startAngle,
                                         double endAngle,
                                         float width, int pattern,
                                         Paint paint,
                                         int fillMode, Paint fillPattern,
                                         Paint fillArea1, Paint fillArea2)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
      
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
          
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      // draw the outlining border
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      
      // The three conditions are checked one after another, so one call can draw several areas;
      // all of them share the same outline stroke and paint.
      if (endAngle < 180) {
         Shape connectingArea1 = ShapeFactory.centerSpokes(arcInner, arcOuter);
      
         if (fillMode != 0 && fillArea1 != null) {
            g.setPaint(fillArea1);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      
      
      if (startAngle > 180) {
         Shape connectingArea1 = ShapeFactory.centerSpokesReversed(arcInner, arcOuter);
      
         if (fillMode != 0 && fillArea1 != null) {
            g.setPaint(fillArea1);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      
      
      if (startAngle <= 270 && endAngle >= 90) {
         Shape connectingArea1 = ShapeFactory.joinArcs(arcInner, arcOuter);
            
         
         if (fillMode != 0 && fillArea1 != null) {
            // This wall is painted with fillArea2, while the two spoke areas use fillArea1.
            g.setPaint(fillArea2);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      

      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         // The main arc is filled and outlined last, so it covers the connecting areas wherever
         // they overlap it.
         g.setPaint(fillPattern);
         g.fill(arc);
      }
      
      // draw the outlining border
      if (pathStroke != null) {
         g.setPaint(paint);
         g.setStroke(pathStroke);
         g.draw(arc);
      } 
       
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Generic version of the fill-then-outline sequence for any Shape: antialiased, with round
    * joins, and with the raster bloat applied to the width before the stroke is built.
    */
   public final static void drawShape(Graphics2D g,
                                      Shape shape,
                                      float width, int pattern,
                                      Paint paint,
                                      int fillMode, Paint fillPattern)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
       
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
          
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      
      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         g.setPaint(fillPattern);
         g.fill(shape);
      }
      
      // draw the outlining border
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      if (pathStroke != null) {
         g.setPaint(paint);
         g.setStroke(pathStroke);
         g.draw(shape);
      } 
       
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Uses the same layering as drawArcFrame for a frame with straight and curved parts. First come
    * side areas joined from the four arcs, then wall segments cut from the left and right frame
    * rectangles, then frame itself filled and outlined on top. The left wall is clamped to 91
    * through 269 and the right wall to the parts below 90 or above 270, so each wall stops one
    * degree short of 90 and 270.
    */
   public final static void drawShapeFrame(Graphics2D g,
                                           Shape frame,
                                           Rectangle2D frameILeft,
                                           Rectangle2D frameOLeft,
                                           Rectangle2D frameIRight,
                                           Rectangle2D frameORight,
                                           Arc2D arcIRight,
                                           Arc2D arcILeft,
                                           Arc2D arcORight,
                                           Arc2D arcOLeft,
                                           double startAngle,
                                           double endAngle,
                                           float width, int pattern,
                                           Paint paint,
                                           int fillMode, Paint fillPattern,
                                           Paint fillArea1, Paint fillArea2)
   {
      if (fillMode == 0 && pattern == -1) {
         return;
      }
       
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
          
      if (g instanceof PdfGraphics2D == false) {
        // slightly bloat thin lines when not drawing to PDF
        if (width <= 1) {
           width = 1.1f;
        }
      }
      
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      // draw the outlining border
      Stroke pathStroke = createStrokeWithJoin(width, pattern, BasicStroke.JOIN_ROUND);
      
      if (endAngle < 180) {
         Shape connectingArea1 = ShapeFactory.joinArcSegments(arcIRight, arcILeft, arcORight, arcOLeft);
      
         if (fillMode != 0 && fillArea1 != null) {
            g.setPaint(fillArea1);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      
      
      if (startAngle > 180) {
         Shape connectingArea1 = ShapeFactory.joinArcSegmentsReversed(arcIRight, arcILeft, arcORight, arcOLeft);
      
         if (fillMode != 0 && fillArea1 != null) {
            g.setPaint(fillArea1);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      
      
      if (startAngle <= 270 && endAngle >= 90) {
         double beginAngle = startAngle;
         double finalAngle = endAngle;
         
         // Clamp example: startAngle 30 with endAngle 300 gives a left wall from 91 to 269.
         if (beginAngle < 90) {
            beginAngle = (90+1);
         }
         
         if (finalAngle > 270) {
            finalAngle = (270-1);
         }
         
         // The outer segment receives the same two angles in swapped order before joinArcs
         // combines it with the inner segment.
         Arc2D innerSeg = ShapeFactory.arc(frameILeft, beginAngle, finalAngle, Arc2D.OPEN);
         Arc2D outerSeg = ShapeFactory.arc(frameOLeft, finalAngle, beginAngle, Arc2D.OPEN);
         
         Shape connectingArea1 = ShapeFactory.joinArcs(innerSeg, outerSeg);
            
         
         if (fillMode != 0 && fillArea1 != null) {
            g.setPaint(fillArea2);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      
      
      if (startAngle < 90 || endAngle > 270) {
         double beginAngle = startAngle;
         double finalAngle = endAngle;
         
         // Right-wall clamps: startAngle 30 with endAngle 150 ends the wall at 89, and startAngle
         // 200 with endAngle 300 starts it at 271.
         if (beginAngle < 90 && finalAngle >= 90 && finalAngle <= 270) {
            finalAngle = (90-1);
         }
         
         if (finalAngle > 270 && beginAngle <= 270 && beginAngle >= 90) {
            beginAngle = (270+1);
         }
         
         Arc2D innerSeg = ShapeFactory.arc(frameIRight, beginAngle, finalAngle, Arc2D.OPEN);
         Arc2D outerSeg = ShapeFactory.arc(frameORight, finalAngle, beginAngle, Arc2D.OPEN);
         
         Shape connectingArea1 = ShapeFactory.joinArcs(innerSeg, outerSeg);
            
            
         if (fillMode != 0 && fillArea1 != null) {
            g.setPaint(fillArea2);
            g.fill(connectingArea1);
         }
         
         if (pathStroke != null) {
            g.setPaint(paint);
            g.setStroke(pathStroke);
            g.draw(connectingArea1);
         } 
      }
      // fill border ?
      if (fillMode != 0 && fillPattern != null) {
         // The frame is filled and outlined after both walls, so it paints over them.
         g.setPaint(fillPattern);
         g.fill(frame);
      }
      
      // draw the outlining border
      if (pathStroke != null) {
         g.setPaint(paint);
         g.setStroke(pathStroke);
         g.draw(frame);
      } 
       
      // reset drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   
   
   /**
    * Fills an ellipse in brightColor inside the box at (x1, y1) with the given width and height.
    * When smallBloat exceeds 1, a crescent built with smallBloat is filled over it in a darker
    * shade.
    */
   public final static void drawEmbossedBox(Graphics2D g,
                                            float x1, float y1,
                                            float width, float height,
                                            float smallBloat, Color brightColor)
   {
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      // A fixed width of 0.5, which raster targets raise to 1.1 as in the other methods; PDF keeps
      // 0.5.
      float lineWidth = 0.5f;
      
      if ((g instanceof PdfGraphics2D) == false) {
         // slightly bloat thin lines when not drawing to PDF
         if (lineWidth <= 1) {
            lineWidth = 1.1f;
         }
      }
      
      g.setPaint(brightColor);
      // round joins
      g.setStroke(createStrokeWithJoin(lineWidth, 0, BasicStroke.JOIN_ROUND));
      
      // A smallBloat of 1 or less, including 0, takes the plain branch with no crescent.
      if (smallBloat > 1) {
         // create bright shape for first plane
         Shape brightPlane = ShapeFactory.ellipse(x1,y1,width,height);
         
         // create the darker shadow shape
         Shape shadowShape = ShapeFactory.crescent(x1,y1,
                                                   width,height,
                                                   smallBloat);
            
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            g.fill(brightPlane);
            
            
            // setColor also replaces the paint; the setPaint of the saved paint at the end undoes
            // it.
            g.setColor(brightColor.darker());
            g.fill(shadowShape);
      } else {
         // create simpler shape without shadow !
         Shape borderShape = ShapeFactory.ellipse(x1,y1,
                                                  width,height);
            
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            g.fill(borderShape);
      }
      
      // reset rendering and drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   /**
    * Draws a plus sign centred in the box, with four arms running from the centre to the middle of
    * each side. When smallBloat is above 1, each arm becomes a filled band joined with a copy
    * shifted by +smallBloat in x and -smallBloat in y and running the other way; the left and
    * right bands use brightColor and the top and bottom bands use the darker shade. Otherwise the
    * four arms are stroked as plain lines.
    */
   public final static void drawCross(Graphics2D g,
                                      float x1, float y1,
                                      float width, float height,
                                      float smallBloat, Color brightColor)
   {
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float lineWidth = 0.5f;
      
      if ((g instanceof PdfGraphics2D) == false) {
         // slightly bloat thin lines when not drawing to PDF
         if (lineWidth <= 1) {
            lineWidth = 1.1f;
         }
      }
      
      g.setPaint(brightColor);
      // round joins
      g.setStroke(createStrokeWithJoin(lineWidth, 0, BasicStroke.JOIN_ROUND));
      
      float midX = x1+(width/2);
      float midY = y1+(height/2);
      
      // Horizontal arms start half a pixel right of the centre and vertical arms half a pixel
      // below it. For x1 0 and width 10, midX is 5, the left arm runs from 5.5 to 0.5 and the
      // right arm from 5.5 to 10.5.
      Line2D leftSide = new Line2D.Float(midX+0.5f, midY, midX+0.5f-width/2f, midY);
      Line2D rightSide = new Line2D.Float(midX+0.5f, midY, midX+0.5f+width/2f, midY);
      Line2D topSide = new Line2D.Float(midX, midY+0.5f, midX, midY+0.5f-height/2f);
      Line2D bottomSide = new Line2D.Float(midX, midY+0.5f, midX, midY+0.5f+height/2f);
      
      if (smallBloat > 1) {
         // shadow edges offset by smallBloat, reversed
         Line2D.Double shadowShape1 = new Line2D.Double(leftSide.getX2()+smallBloat, leftSide.getY2()-smallBloat, leftSide.getX1()+smallBloat, leftSide.getY1()-smallBloat);
         Line2D.Double shadowShape2 = new Line2D.Double(rightSide.getX2()+smallBloat, rightSide.getY2()-smallBloat, rightSide.getX1()+smallBloat, rightSide.getY1()-smallBloat);
         Line2D.Double shadowShape3 = new Line2D.Double(topSide.getX2()+smallBloat, topSide.getY2()-smallBloat, topSide.getX1()+smallBloat, topSide.getY1()-smallBloat);
         Line2D.Double shadowShape4 = new Line2D.Double(bottomSide.getX2()+smallBloat, bottomSide.getY2()-smallBloat, bottomSide.getX1()+smallBloat, bottomSide.getY1()-smallBloat);
         
         Color c = null;
         
         // fill the four arms, alternating bright and dark
         Shape brightPlane = ShapeFactory.joinLines(leftSide, shadowShape1);
         
         
         // The first band is filled in brightColor, the paint set at the start of the method.
         g.fill(brightPlane);
         
         g.setColor(brightColor.darker());
         g.fill(ShapeFactory.joinLines(bottomSide, shadowShape4));
         
         g.setColor(brightColor);
         g.fill(ShapeFactory.joinLines(rightSide, shadowShape2));
         
         g.setColor(brightColor.darker());
         g.fill(ShapeFactory.joinLines(topSide, shadowShape3));
      } else {
            // The plain strokes use the caller's antialias hint, because this branch never changes
            // it.
            g.draw(leftSide);
            g.draw(rightSide);
            g.draw(topSide);
            g.draw(bottomSide);
      }
      
      // reset rendering and drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   
   /**
    * Draws an X from the box centre to points half a pixel inside each corner: brightSide reaches
    * the top-left, rightSide the bottom-right, topSide the bottom-left and bottomSide the
    * top-right. When smallBloat is above 1, the arms become bands as in drawCross, with the
    * top-left and top-right bands in brightColor and the other two darker. Otherwise the four
    * lines are stroked with antialiasing on.
    */
   public final static void drawDiagonalCross(Graphics2D g,
                                      float x1, float y1,
                                      float width, float height,
                                      float smallBloat, Color brightColor)
   {
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float lineWidth = 0.5f;
      
      if ((g instanceof PdfGraphics2D) == false) {
         // slightly bloat thin lines when not drawing to PDF
         if (lineWidth <= 1) {
            lineWidth = 1.1f;
         }
      }
      
      g.setPaint(brightColor);
      // round joins
      g.setStroke(createStrokeWithJoin(lineWidth, 0, BasicStroke.JOIN_ROUND));
      
      float midX = x1+(width/2);
      float midY = y1+(height/2);
      
      Line2D brightSide = new Line2D.Float(midX, midY, x1+0.5f, y1+0.5f);
      Line2D rightSide  = new Line2D.Float(midX, midY, x1+width-0.5f, y1+height-0.5f);
      Line2D topSide    = new Line2D.Float(midX, midY, x1+0.5f, y1+height-0.5f);
      Line2D bottomSide = new Line2D.Float(midX, midY, x1+width-0.5f, y1+0.5f);
      
      if (smallBloat > 1) {
         // shadow edges offset by smallBloat, reversed
         Line2D.Double shadowShape1 = new Line2D.Double(brightSide.getX2()+smallBloat, brightSide.getY2()-smallBloat, brightSide.getX1()+smallBloat, brightSide.getY1()-smallBloat);
         Line2D.Double shadowShape2 = new Line2D.Double(rightSide.getX2()+smallBloat, rightSide.getY2()-smallBloat, rightSide.getX1()+smallBloat, rightSide.getY1()-smallBloat);
         Line2D.Double shadowShape3 = new Line2D.Double(topSide.getX2()+smallBloat, topSide.getY2()-smallBloat, topSide.getX1()+smallBloat, topSide.getY1()-smallBloat);
         Line2D.Double shadowShape4 = new Line2D.Double(bottomSide.getX2()+smallBloat, bottomSide.getY2()-smallBloat, bottomSide.getX1()+smallBloat, bottomSide.getY1()-smallBloat);
         
         Color c = null;
         
         // fill the four arms, two bright and two dark
         Shape brightPlane = ShapeFactory.joinLines(brightSide, shadowShape1);
         
         
         // Filled with brightColor from the setPaint above.
         g.fill(brightPlane);
         
         g.setColor(brightColor);
         g.fill(ShapeFactory.joinLines(bottomSide, shadowShape4));
         
         g.setColor(brightColor.darker());
         g.fill(ShapeFactory.joinLines(topSide, shadowShape3));
         
         g.setColor(brightColor.darker());
         g.fill(ShapeFactory.joinLines(rightSide, shadowShape2));
      } else {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.draw(brightSide);
            g.draw(rightSide);
            g.draw(topSide);
            g.draw(bottomSide);
      }
      
      // reset rendering and drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   
   
   /**
    * Joins the top edge with the bottom edge, the bottom one traced right to left, into one plane
    * that is stroked and then filled in brightColor. When smallBloat is above 1, two darker planes
    * follow. One lies between the top edge and a reversed copy moved right by smallBloat and up by
    * smallBloat. The other lies between the right edge and a reversed copy moved the same way.
    */
   public final static void drawTriangle(Graphics2D g,
                                      float x1, float y1,
                                      float width, float height,
                                      float smallBloat, Color brightColor)
   {
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float lineWidth = 0.5f;
      
      if ((g instanceof PdfGraphics2D) == false) {
         // slightly bloat thin lines when not drawing to PDF
         if (lineWidth <= 1) {
            lineWidth = 1.1f;
         }
      }
      
      g.setPaint(brightColor);
      // round joins
      g.setStroke(createStrokeWithJoin(lineWidth, 0, BasicStroke.JOIN_ROUND));
      
      
      Line2D.Float brightLineLeft = new Line2D.Float(x1, y1, x1+width, y1);
      Line2D.Float brightLineRight = new Line2D.Float(x1+width, y1+height, x1, y1+height);
      Line2D.Float darkLine = new Line2D.Float(x1+width, y1, x1+width, y1+height);
      
      if (smallBloat > 1) {
         Shape brightPlane = null;
         
         brightPlane = ShapeFactory.joinLines(brightLineLeft, brightLineRight);
         
         // Stroking as well as filling widens the plane by half the line width on every side, with
         // round corners from the join style.
         g.draw(brightPlane);
         g.fill(brightPlane);
         
         Shape darkPlane = null;
         
         g.setColor(brightColor.darker());
         
         darkPlane = ShapeFactory.joinLines(brightLineLeft, new Line2D.Float(x1+width+smallBloat, y1-smallBloat, x1+smallBloat, y1-smallBloat));
         g.draw(darkPlane);
         g.fill(darkPlane);
         
         darkPlane = ShapeFactory.joinLines(darkLine, new Line2D.Float(x1+width+smallBloat, y1+height-smallBloat, x1+width+smallBloat, y1-smallBloat));
         g.draw(darkPlane);
         g.fill(darkPlane);
         
      } else {
            Shape brightPlane = ShapeFactory.joinLines(brightLineLeft, brightLineRight);
            g.draw(brightPlane);
            g.fill(brightPlane);
      }
      
      // reset rendering and drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   /**
    * Draws a chevron from the bottom-left corner up to the middle of the top edge and down to the
    * bottom-right corner, stroked and filled as one antialiased plane in brightColor. When
    * smallBloat is above 1, a darker plane joins the right leg with a reversed copy moved right by
    * smallBloat and up by smallBloat.
    */
   public final static void drawChevron(Graphics2D g,
                                      float x1, float y1,
                                      float width, float height,
                                      float smallBloat, Color brightColor)
   {
      // backup drawing state
      Object renderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      Stroke originalStroke = g.getStroke();
      Paint originalPaint = g.getPaint();
      
      float lineWidth = 0.5f;
      
      if ((g instanceof PdfGraphics2D) == false) {
         // slightly bloat thin lines when not drawing to PDF
         if (lineWidth <= 1) {
            lineWidth = 1.1f;
         }
      }
      
      g.setPaint(brightColor);
      // round joins
      g.setStroke(createStrokeWithJoin(lineWidth, 0, BasicStroke.JOIN_ROUND));
      
      float midY = y1 + (height/2.0f);
      float midX = x1+(width/2.0f);
      
      Line2D.Float leftLine = new Line2D.Float(x1, y1+height, midX, y1);
      Line2D.Float rightLine = new Line2D.Float(midX, y1, x1+width, y1+height);
      
      if (smallBloat > 1) {
         Shape brightPlane = null;
         
         // fill the bright plane, then the shadow plane
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         
         brightPlane = ShapeFactory.joinLines(leftLine, rightLine);
         
         g.draw(brightPlane);
         g.fill(brightPlane);
         
         Shape darkPlane = null;
         
         g.setColor(brightColor.darker());
         
         darkPlane = ShapeFactory.joinLines(rightLine, new Line2D.Float(x1+width+smallBloat, y1+height-smallBloat, midX+smallBloat, y1-smallBloat));
         g.draw(darkPlane);
         g.fill(darkPlane);
      } else {
            
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         
         Shape chevron = ShapeFactory.joinLines(leftLine, rightLine);
         
         g.draw(chevron);
         g.fill(chevron);
      }
      
      // reset rendering and drawing state
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHint);
      g.setStroke(originalStroke);
      g.setPaint(originalPaint);
   }
   /**
    * Overlays both crosses on the same box. Each call saves and restores the context, so the X is
    * drawn over the plus with the caller's state in place for both.
    */
   public final static void drawCrossAndX(Graphics2D g,
                                          float x1, float y1,
                                          float width, float height,
                                          float smallBloat, Color brightColor)
   
   {
      drawCross(g, x1,y1, width, height, smallBloat, brightColor);
      drawDiagonalCross(g, x1,y1, width, height, smallBloat, brightColor);
   }
   
   
   
   
   
   /**
    * Fill-only rectangle through the bordered path. Line width 1 is halved to 0.5, giving inset
    * 0.25 and dimAdjust 0. Style -1 with a null paint then sends drawBorderedRectCore to its
    * fallback, which strokes a solid edge in the fill pattern, 1.1 wide on raster targets. With
    * fillMode 0 the call returns early and draws nothing.
    */
   public final static void fillRectangle(Graphics2D g,
                                      Rectangle rect,
                                      int fillMode, Paint pattern)
   {
      drawHalfWidthBorderedRect(g, rect.x, rect.y, rect.width, rect.height,
                                1,
                                -1, null,
                                fillMode, pattern);
   }
   
   
   /**
    * Outline-only rectangle: fill style 0 and a null fill pattern, with the thickness halved on
    * the way. Thickness 4 becomes 2, which gives inset 1 and dimAdjust 0.5 in
    * drawBorderedRectCore. Style -1 returns without drawing.
    */
   public final static void drawRectangleBorder(Graphics2D g,
                                                Rectangle rect,
                                                int borderThickness,
                                                int lineStyle, Paint paint)
   {
      drawHalfWidthBorderedRect(g, rect.x, rect.y, rect.width, rect.height,
                                borderThickness,
                                lineStyle, paint,
                                0, null);
   }
   
   
   /**
    * Halves the integer line width and forwards to drawBorderedRect, with width and height in the
    * x2 and y2 positions. Odd widths keep their half: 3 becomes 1.5, which gives inset 0.75 and
    * dimAdjust 1.0, because (int) 1.5 is odd.
    */
   public final static void drawHalfWidthBorderedRect(Graphics2D g,
                                                      int x, int y, int width, int height,
                                                      int lineWidth, int lineStyle,
                                                      Paint paint,
                                                      int fillStyle, Paint fillPattern)
   {
      float halfWidth = lineWidth / 2f;
      drawBorderedRect(g, x, y, width, height,
                       halfWidth, lineStyle, paint,
                       fillStyle, fillPattern);
   }
   
   
   /**
    * Builds a horizontal, repeating dark-light-dark gradient based on baseColor over a band of
    * clientWidth starting at x.
    */
   public final static Paint createGradientPaint(int x, int clientWidth,
                                                 Color baseColor)
   {
      float[] fractions = {0.0f, 0.5f, 1.0f};
      
      // darker, brighter, darker at the three fractions
      Color[] colors = {baseColor.darker(), baseColor.brighter(), baseColor.darker()};
      
      // A cyclic GradientPaint runs from baseColor.darker() at x to baseColor.brighter() at x +
      // clientWidth/2 and mirrors back, so the colour returns to darker at x + clientWidth. Both
      // points have y 0, so the colour changes only along x: x 100 with clientWidth 200 gives
      // darker at 100, brighter at 200 and darker again at 300.
      Paint grad = new GradientPaint(x, 0f,
                                     baseColor.darker(),
                                     x + clientWidth/2f, 0f,
                                     baseColor.brighter(), true);
      
      return grad;
   }
   
}
