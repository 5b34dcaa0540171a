/*
 * A report group that gives ReportGroup2 its layout, item and event arguments unchanged, plus a
 * new empty Hashtable as the final argument, and holds two fixed colours.
 */
package app.expr.node;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class ColoredReportItem  extends ReportGroup2 implements Cloneable {
	/**
	 * A green and a grey, both fixed when the object is created.
	 */
	private final Color highlightColor = new Color(0, 150, 0);
	private final Color neutralColor = new Color(150, 150, 150);

	public ColoredReportItem(String id, String gid, String title, int top, int height,
			Vector shapes, Vector items, Vector events, boolean autoNewPage, boolean isIteration, boolean isExpandable, boolean isCompulsoryNewPage) {
		super(id, gid, title, top, height, shapes, items, events, autoNewPage, isIteration, isExpandable, isCompulsoryNewPage, new Hashtable());
	}
}
