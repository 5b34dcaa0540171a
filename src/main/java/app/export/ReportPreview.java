/*
 * Passes the page range, page and margin sizes, scale and export type up to ExportTask, and on
 * export() runs a TextExporter with itself and the viewer's export file name. The static accessors
 * let that exporter keep the current Graphics2D on this instance and read it back between calls.
 */
package app.export;

import com.syroria.report.preview.UbiViewer;

import common.Exporter;
import app.expr.node.ReportTemplate;

import java.awt.Graphics2D;

import javax.swing.JFrame;

public class ReportPreview extends ExportTask implements Exporter {

	private Graphics2D graphics;
	
	public ReportPreview(UbiViewer viewer, JFrame frame,
						 ReportTemplate template, int startPage, int pageCount, double pageWidth,
						 double pageHeight, double contentWidth, double contentHeight, double leftMargin,
						 double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);

	}

	public final void export() {
		new TextExporter(this, viewer.exportFileName).export();
	}

	static final Graphics2D setGraphics(ReportPreview m, final Graphics2D gr) {
		m.graphics = gr;
		return gr;
	}

	static final Graphics2D getGraphics(ReportPreview m) {
		return m.graphics;
	}
	
}
