/*
 * Draws a half-point bordered rectangle and a shape with a title and description on the
 * SVG-producing ChartGraphics. It then checks that the SVG keeps the thin stroke and carries the
 * hover text.
 */
package hatch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import graphics.ChartGraphics;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class GraphicsShapesSvgTest
{
	@Test
	void svgSurfaceKeepsThinBorderAndHitArea() throws Exception
	{
		ChartGraphics g = new ChartGraphics(200, 100);
		GraphicsShapes.drawBorderedRect(g, 10, 20, 50, 30, 0.5f, 0, Color.RED, 0, null);
		g.drawShape(new Rectangle2D.Double(10, 20, 50, 30), "total 42", "Q1");
		String svg = g.getSvg();
		// any other Graphics2D would get its thin width bloated to 1.1
		assertTrue(svg.contains("stroke-width:0.5"), svg);
		// Each coordinate is the rectangle's edge plus 0.25, half the 0.5 stroke width: 10+0.25,
		// 20+30+0.25, 10+50+0.25.
		assertTrue(svg.contains("d=\"M10.25 20.25 L10.25 50.25 L60.25 50.25 L60.25 20.25 Z\""), svg);
		assertTrue(svg.contains(">total 42</title") && svg.contains(">Q1</desc"), svg);
	}
}
