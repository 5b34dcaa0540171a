package app.export;

import app.expr.node.ReportTemplate;

import com.syroria.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * DOCX export task: DocxExporter draws the pages into the canvas graphics it keeps here.
 */
public class UrfExportTask extends ExportTask {

	public UrfExportTask(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
	}

	/**
	 * Writes to viewer.exportFileName, or asks for a file when that is null.
	 */
	@Override
	public final void export() throws IOException {
		// Each call makes a new DocxExporter.
		new DocxExporter(this, viewer.exportFileName).save();
	}

	/**
	 * The static helper for DocxExporter to set the canvas graphics. It returns the same graphics
	 * so the call can be used inline.
	 */
	static final Graphics2D setGraphics(UrfExportTask task, Graphics2D graphics) {
		task.graphics = graphics;
		return graphics;
	}

	static final Graphics2D getGraphics(UrfExportTask task) {
		return task.graphics;
	}

	/**
	 * Null until setGraphics is called; set nowhere else.
	 */
	private Graphics2D graphics;

	/**
	 * Shared by all DOCX exports to serialize the canvas's clear().
	 */
	static Object lock = new Object();
}
