/*
 * A Graphics2D that keeps one wrapped graphics and hands each call to it with the same arguments,
 * returning the wrapped result. Font, colour, paint, stroke, clip, hints and transform live only
 * in the wrapped object, so a getter here reports what the last forwarded setter left there.
 * TextGraphics2D and XLSGraphics2D build on it, adding drawItem methods that record coordinates as
 * given, and override the few calls whose state they keep themselves. When the wrapped graphics is
 * null, only dispose still works; every other call here throws NullPointerException.
 */
package com.syroria.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Base of the export drawing surfaces: every plain Graphics2D call goes on to the graphics given
 * (mostly an image's), so fonts and metrics come from a real context and the drawing leaves
 * nothing in the document. A surface overrides the calls it takes over.
 */
public abstract class PassThroughGraphics2D extends Graphics2D {

	/**
	 * Set once and never replaced. Subclasses use it directly, as XLSGraphics2D.setFont does to
	 * keep metrics in step with its own font field. It may be null, which TextGraphics2D passes
	 * when it has no image.
	 */
	protected final Graphics2D graphics;

	/**
	 * The reference is stored as given, so the caller and this wrapper share one graphics object:
	 * a change made through either is seen by both, and dispose here releases it for both.
	 */
	protected PassThroughGraphics2D(Graphics2D graphics) {
		this.graphics = graphics;
	}

	public void setFont(Font font) { graphics.setFont(font); }
	public Font getFont() { return graphics.getFont(); }
	/**
	 * Measuring goes through the wrapped context, so a width taken for layout matches that
	 * context's fonts and hints rather than anything of the export format.
	 */
	public FontMetrics getFontMetrics(Font font) { return graphics.getFontMetrics(font); }
	/**
	 * Only the wrapped graphics gets this colour; XLSGraphics2D takes the text colour of its cells
	 * from setForeground instead.
	 */
	public Color getColor() { return graphics.getColor(); }
	public void setColor(Color color) { graphics.setColor(color); }
	public void setPaintMode() { graphics.setPaintMode(); }
	public void setXORMode(Color color) { graphics.setXORMode(color); }
	/**
	 * The copy is made from the wrapped graphics and is not a subclass of this one, so drawing on
	 * it bypasses every subclass override, such as XLSGraphics2D's handling of font and
	 * background.
	 */
	public Graphics create() { return graphics.create(); }
	/**
	 * This is the only method that checks for a null wrapped graphics, so Document.close can
	 * dispose a TextGraphics2D made without an image. XLSGraphics2D overrides it with an empty
	 * body.
	 */
	public void dispose() { if (graphics != null) graphics.dispose(); }

	public Rectangle getClipBounds() { return graphics.getClipBounds(); }
	public void clipRect(int x, int y, int width, int height) { graphics.clipRect(x, y, width, height); }
	public void setClip(int x, int y, int width, int height) { graphics.setClip(x, y, width, height); }
	public Shape getClip() { return graphics.getClip(); }
	public void setClip(Shape clip) { graphics.setClip(clip); }
	public void clip(Shape s) { graphics.clip(s); }

	public void copyArea(int x, int y, int width, int height, int dx, int dy) { graphics.copyArea(x, y, width, height, dx, dy); }
	public void drawLine(int x1, int y1, int x2, int y2) { graphics.drawLine(x1, y1, x2, y2); }
	public void fillRect(int x, int y, int width, int height) { graphics.fillRect(x, y, width, height); }
	public void clearRect(int x, int y, int width, int height) { graphics.clearRect(x, y, width, height); }
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public void drawOval(int x, int y, int width, int height) { graphics.drawOval(x, y, width, height); }
	public void fillOval(int x, int y, int width, int height) { graphics.fillOval(x, y, width, height); }
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { graphics.drawArc(x, y, width, height, startAngle, arcAngle); }
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { graphics.fillArc(x, y, width, height, startAngle, arcAngle); }
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { graphics.drawPolyline(xPoints, yPoints, nPoints); }
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { graphics.drawPolygon(xPoints, yPoints, nPoints); }
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { graphics.fillPolygon(xPoints, yPoints, nPoints); }
	public void draw(Shape s) { graphics.draw(s); }
	public void fill(Shape s) { graphics.fill(s); }
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return graphics.hit(rect, s, onStroke); }

	public void drawString(String str, int x, int y) { graphics.drawString(str, x, y); }
	public void drawString(String str, float x, float y) { graphics.drawString(str, x, y); }
	public void drawString(AttributedCharacterIterator iterator, int x, int y) { graphics.drawString(iterator, x, y); }
	public void drawString(AttributedCharacterIterator iterator, float x, float y) { graphics.drawString(iterator, x, y); }
	public void drawGlyphVector(GlyphVector g, float x, float y) { graphics.drawGlyphVector(g, x, y); }

	/**
	 * Each drawImage passes back the wrapped call's boolean unchanged; none of them records
	 * anything for an exporter, which takes images only through its own drawItem or drawComp.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return graphics.drawImage(img, x, y, observer); }
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return graphics.drawImage(img, x, y, width, height, observer); }
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return graphics.drawImage(img, x, y, bgcolor, observer); }
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) { return graphics.drawImage(img, x, y, width, height, bgcolor, observer); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) { return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer); }
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return graphics.drawImage(img, xform, obs); }
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { graphics.drawImage(img, op, x, y); }
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) { graphics.drawRenderedImage(img, xform); }
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) { graphics.drawRenderableImage(img, xform); }

	public GraphicsConfiguration getDeviceConfiguration() { return graphics.getDeviceConfiguration(); }
	public void setComposite(Composite comp) { graphics.setComposite(comp); }
	public Composite getComposite() { return graphics.getComposite(); }
	public void setPaint(Paint paint) { graphics.setPaint(paint); }
	public Paint getPaint() { return graphics.getPaint(); }
	public void setStroke(Stroke s) { graphics.setStroke(s); }
	public Stroke getStroke() { return graphics.getStroke(); }
	/**
	 * XLSGraphics2D overrides this pair to hold the fill of its next item, so there getBackground
	 * no longer reports the wrapped graphics' background.
	 */
	public void setBackground(Color color) { graphics.setBackground(color); }
	public Color getBackground() { return graphics.getBackground(); }
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { graphics.setRenderingHint(hintKey, hintValue); }
	public Object getRenderingHint(RenderingHints.Key hintKey) { return graphics.getRenderingHint(hintKey); }
	public void setRenderingHints(Map<?, ?> hints) { graphics.setRenderingHints(hints); }
	public void addRenderingHints(Map<?, ?> hints) { graphics.addRenderingHints(hints); }
	public RenderingHints getRenderingHints() { return graphics.getRenderingHints(); }
	/**
	 * Glyph vectors and text layouts built from this context use the wrapped graphics' transform
	 * and rendering hints.
	 */
	public FontRenderContext getFontRenderContext() { return graphics.getFontRenderContext(); }

	/**
	 * Transforms change only the wrapped context. The drawItem methods of TextGraphics2D and
	 * XLSGraphics2D take their coordinates as given and never read this transform. After
	 * translate(10, 0), for example, a drawItem at x 5 is still stored at x 5.
	 */
	public void translate(int x, int y) { graphics.translate(x, y); }
	public void translate(double tx, double ty) { graphics.translate(tx, ty); }
	public void rotate(double theta) { graphics.rotate(theta); }
	public void rotate(double theta, double x, double y) { graphics.rotate(theta, x, y); }
	public void scale(double sx, double sy) { graphics.scale(sx, sy); }
	public void shear(double shx, double shy) { graphics.shear(shx, shy); }
	public void transform(AffineTransform tx) { graphics.transform(tx); }
	public void setTransform(AffineTransform tx) { graphics.setTransform(tx); }
	public AffineTransform getTransform() { return graphics.getTransform(); }
}
