package com.syroria.text;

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
import java.util.TreeMap;

/**
 * Drawing surface of the text export. The report items hand their text to drawItem; the Document
 * writes the texts of a page as lines by their y and as fields by their x. Every other Graphics2D
 * call goes to the graphics of the image given, so shapes and pictures leave nothing in the text.
 * With no image (data mode) only drawItem may be called.
 */
public class TextGraphics2D extends Graphics2D {

	private final Graphics2D graphics;

	/** Texts of the current page: y -> (x -> text). */
	TreeMap<Double, TreeMap<Double, String>> lines = new TreeMap<Double, TreeMap<Double, String>>();

	TextGraphics2D(Image image) {
		graphics = image == null ? null : (Graphics2D) image.getGraphics();
	}

	/**
	 * Puts text at (x, y) on the current page. Width and height are not used: an item takes one
	 * field, whatever its size. A later text at the same place replaces the earlier one.
	 */
	public final void drawItem(double x, double y, double width, double height, String text) {
		TreeMap<Double, String> line = lines.get(y);
		if (line == null) {
			line = new TreeMap<Double, String>();
			lines.put(y, line);
		}
		line.put(x, text == null ? "" : text);
	}

	public final void setFont(Font font) { graphics.setFont(font); }
	public final Font getFont() { return graphics.getFont(); }
	public final FontMetrics getFontMetrics(Font font) { return graphics.getFontMetrics(font); }
	public final Color getColor() { return graphics.getColor(); }
	public final void setColor(Color color) { graphics.setColor(color); }
	public final void setPaintMode() { graphics.setPaintMode(); }
	public final void setXORMode(Color color) { graphics.setXORMode(color); }
	public final Graphics create() { return graphics.create(); }
	public final void dispose() { if (graphics != null) graphics.dispose(); }

	public final Rectangle getClipBounds() { return graphics.getClipBounds(); }
	public final void clipRect(int x, int y, int width, int height) { graphics.clipRect(x, y, width, height); }
	public final void setClip(int x, int y, int width, int height) { graphics.setClip(x, y, width, height); }
	public final Shape getClip() { return graphics.getClip(); }
	public final void setClip(Shape clip) { graphics.setClip(clip); }
	public final void clip(Shape s) { graphics.clip(s); }

	public final void copyArea(int x, int y, int width, int height, int dx, int dy) { graphics.copyArea(x, y, width, height, dx, dy); }
	public final void drawLine(int x1, int y1, int x2, int y2) { graphics.drawLine(x1, y1, x2, y2); }
	public final void fillRect(int x, int y, int width, int height) { graphics.fillRect(x, y, width, height); }
	public final void clearRect(int x, int y, int width, int height) { graphics.clearRect(x, y, width, height); }
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
	public final void drawOval(int x, int y, int width, int height) { graphics.drawOval(x, y, width, height); }
	public final void fillOval(int x, int y, int width, int height) { graphics.fillOval(x, y, width, height); }
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { graphics.drawArc(x, y, width, height, startAngle, arcAngle); }
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { graphics.fillArc(x, y, width, height, startAngle, arcAngle); }
	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { graphics.drawPolyline(xPoints, yPoints, nPoints); }
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { graphics.drawPolygon(xPoints, yPoints, nPoints); }
	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { graphics.fillPolygon(xPoints, yPoints, nPoints); }
	public final void draw(Shape s) { graphics.draw(s); }
	public final void fill(Shape s) { graphics.fill(s); }
	public final boolean hit(Rectangle rect, Shape s, boolean onStroke) { return graphics.hit(rect, s, onStroke); }

	public final void drawString(String str, int x, int y) { graphics.drawString(str, x, y); }
	public final void drawString(String str, float x, float y) { graphics.drawString(str, x, y); }
	public final void drawString(AttributedCharacterIterator iterator, int x, int y) { graphics.drawString(iterator, x, y); }
	public final void drawString(AttributedCharacterIterator iterator, float x, float y) { graphics.drawString(iterator, x, y); }
	public final void drawGlyphVector(GlyphVector g, float x, float y) { graphics.drawGlyphVector(g, x, y); }

	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) { return graphics.drawImage(img, x, y, observer); }
	public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return graphics.drawImage(img, x, y, width, height, observer); }
	public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return graphics.drawImage(img, x, y, bgcolor, observer); }
	public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) { return graphics.drawImage(img, x, y, width, height, bgcolor, observer); }
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer); }
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) { return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer); }
	public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return graphics.drawImage(img, xform, obs); }
	public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { graphics.drawImage(img, op, x, y); }
	public final void drawRenderedImage(RenderedImage img, AffineTransform xform) { graphics.drawRenderedImage(img, xform); }
	public final void drawRenderableImage(RenderableImage img, AffineTransform xform) { graphics.drawRenderableImage(img, xform); }

	public final GraphicsConfiguration getDeviceConfiguration() { return graphics.getDeviceConfiguration(); }
	public final void setComposite(Composite comp) { graphics.setComposite(comp); }
	public final Composite getComposite() { return graphics.getComposite(); }
	public final void setPaint(Paint paint) { graphics.setPaint(paint); }
	public final Paint getPaint() { return graphics.getPaint(); }
	public final void setStroke(Stroke s) { graphics.setStroke(s); }
	public final Stroke getStroke() { return graphics.getStroke(); }
	public final void setBackground(Color color) { graphics.setBackground(color); }
	public final Color getBackground() { return graphics.getBackground(); }
	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) { graphics.setRenderingHint(hintKey, hintValue); }
	public final Object getRenderingHint(RenderingHints.Key hintKey) { return graphics.getRenderingHint(hintKey); }
	public final void setRenderingHints(Map<?, ?> hints) { graphics.setRenderingHints(hints); }
	public final void addRenderingHints(Map<?, ?> hints) { graphics.addRenderingHints(hints); }
	public final RenderingHints getRenderingHints() { return graphics.getRenderingHints(); }
	public final FontRenderContext getFontRenderContext() { return graphics.getFontRenderContext(); }

	public final void translate(int x, int y) { graphics.translate(x, y); }
	public final void translate(double tx, double ty) { graphics.translate(tx, ty); }
	public final void rotate(double theta) { graphics.rotate(theta); }
	public final void rotate(double theta, double x, double y) { graphics.rotate(theta, x, y); }
	public final void scale(double sx, double sy) { graphics.scale(sx, sy); }
	public final void shear(double shx, double shy) { graphics.shear(shx, shy); }
	public final void transform(AffineTransform tx) { graphics.transform(tx); }
	public final void setTransform(AffineTransform tx) { graphics.setTransform(tx); }
	public final AffineTransform getTransform() { return graphics.getTransform(); }
}
