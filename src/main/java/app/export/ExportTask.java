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
 * are drawn at. The size fields are positional and keep the callers' order, so marginLeft and
 * marginTop hold the page size, marginRight and marginBottom the content size, and pageWidth
 * and pageHeight the left and top offsets of the content.
 */
public abstract class ExportTask {

	public UbiViewer viewer;
	public JFrame frame;
	public ReportTemplate reportParams;
	public int startPage;
	public int pageCount;
	public double marginLeft;
	public double marginTop;
	public double marginRight;
	public double marginBottom;
	public double pageWidth;
	public double pageHeight;
	public double scale;
	public String exportType;

	public ExportTask(UbiViewer viewer, JFrame frame, ReportTemplate reportParams, int startPage, int pageCount,
			double marginLeft, double marginTop, double marginRight, double marginBottom, double pageWidth,
			double pageHeight, double scale, String exportType) {
		this.viewer = viewer;
		this.frame = frame;
		this.reportParams = reportParams;
		this.startPage = startPage;
		this.pageCount = pageCount;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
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
		if (chooser.getFileFilter() instanceof ExtensionFilter) {
			String ext = ((ExtensionFilter) chooser.getFileFilter()).getEndsWith();
			if (!path.endsWith(ext)) {
				file = new File(path + ext);
			}
		}
		if (!file.exists()) {
			return true;
		}
		return JOptionPane.showConfirmDialog(frame, file.getName() + " already exists. Overwrite it?",
				"Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public abstract void export() throws IOException;
}
