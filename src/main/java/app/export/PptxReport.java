/*
 * Export task for PPTX: export passes this report and the viewer's exportFileName to a new
 * PptxExporter. The report keeps the one Graphics2D the exporter creates for the document,
 * reachable through the static accessors. A static lock serializes finishing the file across
 * instances.
 */
package app.export;

import app.expr.node.ReportTemplate;

import com.syroria.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

public class PptxReport extends ExportTask {

	public PptxReport(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
	}

	@Override
	public final void export() throws IOException {
		final PptxExporter exporter = new PptxExporter(this, viewer.exportFileName);
		exporter.export();
	}

	static final Graphics2D setGraphics(PptxReport report, Graphics2D graphics) {
		report.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(PptxReport report) {
		return report.graphics;
	}

	private Graphics2D graphics;

	static Object lock = new Object();
}
