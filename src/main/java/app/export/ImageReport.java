/*
 * Export task whose export builds an HmlExporter bound to this report and the viewer's
 * exportFileName, then runs it. The report keeps one Graphics2D, which package code reaches
 * through the static setGraphics and getGraphics pair. A static lock object is shared by every
 * instance of this class.
 */
package app.export;

import app.expr.node.ReportTemplate;

import com.syroria.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * HML export task. Its export runs an HmlExporter on the viewer's export path.
 */
public class ImageReport extends ExportTask {

	public ImageReport(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
	}

	@Override
	public final void export() throws IOException {
		final HmlExporter exporter = new HmlExporter(this, viewer.exportFileName);
		exporter.run();
	}

	/**
	 * Returns its argument, so a caller can store the graphics and use it in one expression.
	 */
	static final Graphics2D setGraphics(ImageReport report, Graphics2D graphics) {
		report.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(ImageReport report) {
		return report.graphics;
	}

	private Graphics2D graphics;

	static Object lock = new Object();
}
