package com.syroria.report.preview;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

import app.expr.api.ReportConstants;

/**
 * Panel holding item lists and an origin offset; the label and link methods record nothing.
 */
public class PreviewPanel extends JPanel
    implements ReportConstants {

    public Vector textItems;
    public Vector imageItems;
    public Vector lineItems;
    public Vector linkItems;
    // the charts registered for hit testing and their boxes, at the same index
    public Vector datasetList = new Vector();
    public Vector rectangles = new Vector();
    public int offsetX;
    public int offsetY;

    /**
     * Returns the preferred size field when it is set, otherwise the size the component
     * would normally report.
     */
    public final Dimension getPreferredSize()
    {
        return preferredSize != null ? preferredSize : super.getPreferredSize();
    }

    /**
     * Accepts a name and bounds but does nothing with them.
     */
    public final void addLabel( final String name, final Rectangle2D.Double bounds)
    {
        ;
    }

    public final void addLinkArea(final String name, final Rectangle2D.Double bounds)
    {
        ;
    }

    public final void addEditArea(final String name, final Rectangle2D.Double bounds)
    {
        ;
    }

    private Dimension preferredSize;
}
