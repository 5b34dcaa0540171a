/*
 * Keeps a chart element's vertical lines together with a parallel array of LinePoint2 coordinates.
 * resetPoints sizes that array and rewinds the write index, and addPoint fills it in order.
 * drawVerticalLines then hands point k to line k, so one point per line must be added before
 * drawing.
 */
package chart3;

import java.awt.Graphics;

import app.expr.api.DebugLog;

public class VLineController implements Cloneable{
	
	public ChartElement context;
	public VerticalLine verticalLines[];
	private int index = 0;
	private LinePoint2[] points;
	
	public VLineController(ChartElement ce) {
		context = ce;
	}
	
	public final void setVerticalLines(VerticalLine[] verticalLines) {
		this.verticalLines = verticalLines;
	}
	
	public final VerticalLine[] getVerticalLines() {
		// Returns the field itself, or null when no lines have been set.
		return (verticalLines != null) ? verticalLines : null;
	}
	
	public final VerticalLine getVerticalLine(int index) {
		if(verticalLines != null) {
			if(index <= verticalLines.length-1) {
				return verticalLines[index];
			}
			return verticalLines[0];
		} else return null;
	}
	
	public final void drawVerticalLines(Graphics graphics, int i, int j, double d) {
		if(verticalLines != null && context.getChartType() != 9)  {
			// Lines and points are matched only by position, so points[k] belongs to
			// verticalLines[k].
			for(int k = 0; k < verticalLines.length; k++)
				if(verticalLines[k].isVisible())
					verticalLines[k].drawLine(graphics, i, j, d, points[k].y , points[k].x, points[k].z);
		}
	}
	
	public final void resetPoints(int numLines) {
		// Calling addPoint more than numLines times after this throws
		// ArrayIndexOutOfBoundsException.
		points = new LinePoint2[numLines];
		index = 0;
	}
	
	public final void addPoint(int y, int x, int z) {
		points[index++] = new LinePoint2(this, y, x, z);
	}
	
	public final Object clone() {
		Object object = null;
		try {
			object = super.clone();
			// The lines are deep-copied, while the points array and index come from the shallow
			// super.clone and stay shared.
			if(verticalLines != null) {
				VerticalLine clonedLines[] = new VerticalLine[verticalLines.length];
				for(int i = 0; i < verticalLines.length; i++)
					if(verticalLines[i] != null)
						clonedLines[i] = (VerticalLine)verticalLines[i].clone();
				((VLineController) (object)).verticalLines = clonedLines;
			}
		} catch(CloneNotSupportedException cns) {
			DebugLog.printLine((new StringBuffer()).append("VLineController : ").append(cns.getMessage()).toString());
		}
		
		return object;
	
	}
	public final void setContext(ChartElement ce)
	{
		context = ce;
		if(verticalLines != null)
		{
			for(int i = 0; i < verticalLines.length; i++)
			{
				if(verticalLines[i] != null)
					verticalLines[i].setContext(ce);
			}
		}
	}
}
