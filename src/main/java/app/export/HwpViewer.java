package app.export;

import com.syroria.report.preview.UbiViewer;

import app.expr.node.ReportTemplate;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Export task that writes the report as HWP through HwpExporter.
 */
public class HwpViewer extends ExportTask
{
	/**
	 * Shared by all instances so that HWP saves never overlap.
	 */
	static Object lock = new Object();
    private Graphics2D graphics;

    public HwpViewer(UbiViewer viewer, JFrame frame, ReportTemplate reportParams, int startPage, int pageCount, double scale, double marginLeft, double marginTop, double marginRight, double marginBottom, double pageWidth, double pageHeight, String title)
    {
        super(viewer, frame, reportParams, startPage, pageCount, scale, marginLeft, marginTop, marginRight, marginBottom, pageWidth, pageHeight, title);
    }

    /**
     * Writes to viewer.exportFileName, or asks for a file when that is null.
     */
    public final void export()
        throws IOException
    {
        (new HwpExporter(this, viewer.exportFileName)).run();
    }

    /**
     * Static access to the graphics field, used by HwpExporter; returns the value it sets.
     */
    static final Graphics2D setGraphics(HwpViewer viewer, Graphics2D g2)
    {
        return viewer.graphics = g2;
    }

    static final Graphics2D getGraphics(HwpViewer viewer)
    {
        return viewer.graphics;
    }
}
