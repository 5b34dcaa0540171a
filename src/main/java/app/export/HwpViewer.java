/*
 * Export task for HWP output that runs an HwpExporter on itself and holds the Graphics2D the
 * exporter draws each page through.
 */
package app.export;

import com.syroria.report.preview.UbiViewer;

import app.expr.node.ReportTemplate;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class HwpViewer extends ExportTask
{
	/**
	 * Static, so the final save of every HwpViewer export is serialized on this one object.
	 */
	static Object lock = new Object();
    private Graphics2D graphics;

    public HwpViewer(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount, double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin, double topMargin, double scale, String exportType)
    {
        super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
    }

    /**
     * viewer.exportFileName is the output path; when it is null, the exporter asks with a save
     * dialog.
     */
    public final void export()
        throws IOException
    {
        (new HwpExporter(this, viewer.exportFileName)).run();
    }

    /**
     * These static package accessors let HwpExporter replace and read the private graphics field.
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
