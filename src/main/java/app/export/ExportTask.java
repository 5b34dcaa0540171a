package app.export;

import app.expr.node.ReportTemplate;

import com.syroria.report.file.ExtensionFilter;
import com.syroria.report.preview.UbiViewer;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Base of the export tasks: the pages startPage..pageCount of a template, with the sizes they
 * are drawn at: the page size (pageWidth, pageHeight), the content size (contentWidth,
 * contentHeight) and the left and top offsets of the content (leftMargin, topMargin).
 */
public abstract class ExportTask {

	public UbiViewer viewer;
	public JFrame frame;
	public ReportTemplate template;
	public int startPage;
	public int pageCount;
	public double pageWidth;
	public double pageHeight;
	public double contentWidth;
	public double contentHeight;
	public double leftMargin;
	public double topMargin;
	public double scale;
	public String exportType;

	public ExportTask(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		this.viewer = viewer;
		this.frame = frame;
		this.template = template;
		this.startPage = startPage;
		this.pageCount = pageCount;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.scale = scale;
		this.exportType = exportType;
	}

	/**
	 * Asks before a file chosen in the save dialog is written over. The chooser's filter adds
	 * its extension when the name lacks it, the same way the exporters name the file.
	 */
	public final boolean confirmOverwrite(JFileChooser chooser) {
		File file = chooser.getSelectedFile();
		String path = file.getPath();
		// Only an ExtensionFilter supplies an extension. With any other filter, the name is
		// checked exactly as typed.
		if (chooser.getFileFilter() instanceof ExtensionFilter) {
			String ext = ((ExtensionFilter) chooser.getFileFilter()).getEndsWith();
			// This test is case sensitive, unlike the one in ExcelExportTask.
			if (!path.endsWith(ext)) {
				file = new File(path + ext);
			}
		}
		// A file that does not exist yet needs no question.
		if (!file.exists()) {
			return true;
		}
		// Only Yes allows the write. No, or closing the dialog, returns false.
		return JOptionPane.showConfirmDialog(frame, file.getName() + " already exists. Overwrite it?",
				"Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Each export type writes its pages in its own way. An IOException from writing passes to the
	 * caller.
	 */
	public abstract void export() throws IOException;
}
