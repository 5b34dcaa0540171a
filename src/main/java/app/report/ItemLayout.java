/*
 * Adds to BandedComponent a measure of the width an item leaves free.
 */
package app.report;

import com.syroria.report.repository.item.ReportItem;

import java.util.Vector;

public class ItemLayout extends BandedComponent {

	public ItemLayout(final String type, final String id,
		final int left, final int top, final int width, final int height, 
		final int layoutY, final String queryName, final Vector bands) {

		super(type, id, left, top, width, height, layoutY, queryName,
			bands);
	}
	/**
	 * Subtracts the item's left offset twice, as if the same margin sat on both sides: width 200,
	 * start x 10 and item width 50 give 130.
	 */
	public final int getRemainingWidth(final ReportItem reportItem) {
		return this.getWidth2() - reportItem.getStartPoint().x * 2 
			- reportItem.getWidth();
	}
}
