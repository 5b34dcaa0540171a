/*
 * Export task for PDF that holds the per-page graphics and the stroke PdfExporter draws with, and
 * builds the shared font mapper in ReportState on first use. export passes this report and the
 * viewer's exportFileName to a new PdfExporter. The static lock serializes document closing across
 * PDF exports.
 */
package app.export;

import com.lowagie.text.pdf.DefaultFontMapper;
import com.syroria.report.preview.UbiViewer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

import javax.swing.JFrame;

import app.expr.api.ReportConstants;
import app.expr.api.ReportState;
import app.expr.node.ReportTemplate;

public class PdfReport extends ExportTask implements ReportConstants {

	public PdfReport(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
	}

	/**
	 * The method is synchronized on the class, so two exports starting together build a single
	 * mapper. That mapper registers the fonts found in the directory named by
	 * ReportState.viewerKey.
	 */
	private static synchronized void initFontMapper() {
		if (ReportState.fontMapper == null) {
			ReportState.fontMapper = new DefaultFontMapper();
			ReportState.fontMapper.insertDirectory(ReportState.viewerKey);
		}
	}

	@Override
	public final void export() {
		final PdfExporter exporter = new PdfExporter(this, viewer.exportFileName);
		exporter.export();
	}

	static final void initFonts() {
		initFontMapper();
	}

	static final Graphics2D getGraphics(PdfReport report) {
		return report.graphics;
	}

	static final Graphics2D setGraphics(PdfReport report, Graphics2D graphics) {
		report.graphics = graphics;
		return graphics;
	}

	static final BasicStroke getStroke(PdfReport report) {
		return report.stroke;
	}

	private Graphics2D graphics;

	private final float[] insertDirectory = new float[] { 10.0f, 0.0f };

	/**
	 * The stroke is 0.5 wide with round caps and joins; a dash pattern of 10 on and 0 off draws as
	 * a solid line.
	 */
	private final BasicStroke stroke = new BasicStroke(0.5f, 1, 1, 10.0f, this.insertDirectory, 0.0f);

	static Object lock = new Object();

}
