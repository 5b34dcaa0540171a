/*
 * Export task for RTF: export passes this report and the viewer's exportFileName to a new
 * RtfExporter. The report keeps the one Graphics2D the exporter creates from its ChartImage,
 * reachable through the static accessors. A static lock serializes saving across instances.
 */
package app.export;

import app.expr.node.ReportTemplate;

import com.syroria.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class RtfReport extends ExportTask {

	public RtfReport(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
	}

	@Override
	public final void export() throws IOException {
		final RtfExporter exporter = new RtfExporter(this, viewer.exportFileName);
		exporter.export();
	}

	static final Graphics2D setGraphics(RtfReport report, Graphics2D graphics) {
		report.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(RtfReport report) {
		return report.graphics;
	}

	private Graphics2D graphics;

	static Object lock = new Object();
}
