/*
 * Writes a report to a .docx file, choosing the target with a Swing save dialog when no path was
 * given, then drawing each page onto a PageCanvas. It reads page geometry, template, viewer and
 * the start and end pages from the owning UrfExportTask, and stores the canvas graphics back on
 * it, so all drawing in the page loop goes through that shared owner state. Pages before startPage
 * are still walked; for templates they are drawn to a scratch image and never reach the file. A
 * "^page#" progress message goes to the viewer's socket after each page when one is open.
 */
package app.export;

import app.expr.api.DebugLog;
import app.border.ViewerLog;
import app.xls.render.PageCanvas;
import app.xls.render.SpreadsheetGraphics;
import com.syroria.report.file.ExtensionFilter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

class DocxExporter {
	/**
	 * Null means the user picks the file in a dialog; otherwise this path is written without
	 * asking.
	 */
	String filePath = null;
	private final UrfExportTask owner;

	public DocxExporter(UrfExportTask owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	public final void save() throws IOException {
		saveWithDialog();
	}

	public final void saveWithDialog() throws IOException {
		JFileChooser fc = null;
		int returnVal = 0;
		File file = null;
		File newFile = null;
		String title = "";

		// The suggested name is the getJrfFileName value without its last extension, e.g.
		// "sales.q.jrf" becomes "sales.q"; a name without a dot is used whole.
		String docFileName = this.owner.viewer.getJrfFileName();
		if (docFileName.indexOf(".") != -1) {
			docFileName = docFileName.substring(0, docFileName.lastIndexOf("."));
		}

		if (this.filePath == null) {
			fc = new JFileChooser();
			fc.resetChoosableFileFilters();

			ExtensionFilter xlsxFilter = new ExtensionFilter(".docx",
					"Microsoft Word Files(*.docx)");

			fc.addChoosableFileFilter(xlsxFilter);
			fc.setFileFilter(xlsxFilter);

			fc.setDialogTitle("Save Result docx");
			fc.setApproveButtonText("Save");
			fc.setApproveButtonToolTipText("Save docx");
			fc.setApproveButtonMnemonic('s');
			// Mode 0 is JFileChooser.FILES_ONLY, so a directory cannot be chosen as the target.
			fc.setFileSelectionMode(0);
			fc.rescanCurrentDirectory();
			// The current filter is the one set just above, so its extension is appended to the
			// suggested name.
			ExtensionFilter ef = (ExtensionFilter) fc.getFileFilter();
			String ext = ef.getEndsWith();

			fc.setSelectedFile(new File(fc.getCurrentDirectory(),
					new StringBuffer().append(docFileName).append(ext)
							.toString()));
			returnVal = fc.showSaveDialog(this.owner.viewer.frame);
		}

		// showSaveDialog returns 0 (APPROVE_OPTION) only when Save is pressed; cancel or error
		// ends here with nothing written.
		if ((this.filePath == null) && (returnVal != 0)) {
			if (this.owner.viewer.isDebug) {
				ViewerLog.log("Create File - End", this.owner.viewer.debugId);
			}
			return;
		}

		if (this.filePath == null) {
			if (!this.owner.confirmOverwrite(fc))
				return;
			file = fc.getSelectedFile();
			title = fc.getFileFilter() instanceof ExtensionFilter
					? ((ExtensionFilter) fc.getFileFilter()).getEndsWith() : ".docx";
		} else {
			file = new File(this.filePath);
			title = ".docx";
		}

		// A trailing extension equal to title is cut off because title is appended again when the
		// canvas is built: "out/report.docx" becomes "out/report" and then "out/report.docx"
		// again, while "out/report" simply gets ".docx" added.
		String sc = file.getPath();
		if ((sc.lastIndexOf(".") != -1)
				&& (sc.substring(sc.lastIndexOf("."), sc.length())
						.equals(title)))
			sc = sc.substring(0, sc.lastIndexOf("."));
		else if ((sc.lastIndexOf(".") != -1)
				&& (sc.substring(sc.lastIndexOf("."), sc.length()).equals(
						".docx"))) {
			title = ".docx";
		}

		try {
			this.owner.scale = 1.0D;
			// Scratch 10x10 target for pages before startPage, which are drawn with the flag false
			// so they leave no output.
			Image image = new BufferedImage(10, 10,
					BufferedImage.TYPE_INT_RGB);

			int whereCount = 1;

			boolean landScape = false;

			if (this.owner.template.getPageLayout().getOrientation().equals("Landscape"))
				landScape = true;

			if (this.owner.viewer.isDebug) {
				ViewerLog.log("Create File - Start : " + this.filePath,
						this.owner.viewer.debugId);
			}
			int exportType = 2007;

			String docTitle = "";

			if (this.owner.viewer.isURF)
				docTitle = this.owner.viewer.pendingUbiDocument.getDocumentName();
			else {
				docTitle = this.owner.template.getPageLayout().getTitle();
			}
			PageCanvas docxDoc;
			docxDoc = new PageCanvas(exportType, new StringBuffer().append(sc)
					.append(title).toString(),
					this.owner.template.getPageLayout().getPaperSize(), landScape,
					docTitle, (int) this.owner.pageWidth,
					(int) this.owner.pageHeight, (int) this.owner.contentWidth,
					(int) this.owner.contentHeight, (int) this.owner.leftMargin,
					(int) this.owner.topMargin);

			// The canvas graphics are parked on the owner; every draw call in the loop fetches
			// them through UrfExportTask.getGraphics.
			UrfExportTask.setGraphics(this.owner, docxDoc.createGraphics());

			// For URF input, the document's pages are drawn in place of rendering the template.
			int totalPageNum = this.owner.pageCount - this.owner.startPage + 1;

			for (int i = 1; i <= this.owner.pageCount; i++) {
				if (!this.owner.viewer.isURF) {
					// Each template page starts with empty pageValues and its own currentPage
					// before any drawing.
					this.owner.template.pageValues = new Hashtable();
					this.owner.template.currentPage = i;
				}
				if (i < this.owner.startPage) {
					if (!this.owner.viewer.isURF)
						this.owner.template
								.getRootSection().drawContent(this.owner.template,
										(Graphics2D) image.getGraphics(), 0,
										false, this.owner.scale, 0, 0);
				} else {
					if (this.owner.viewer.isDebug) {
						ViewerLog.log("Write : " + i + " / " + totalPageNum,
								this.owner.viewer.debugId);
					}
					docxDoc.drawTo((SpreadsheetGraphics) UrfExportTask.getGraphics(this.owner));
					if (this.owner.viewer.isURF) {
						if (this.owner.viewer.pendingUbiDocument != null) {
							this.owner.viewer.pendingUbiDocument.paintPage(
									UrfExportTask.getGraphics(this.owner),
									this.owner.scale, i);
						}
					} else {
						// The master report is drawn first so the template page lands over it.
						if (this.owner.viewer.masterReport != null) {
							this.owner.viewer.masterReport.getRootSection().prepare(
									this.owner.viewer.masterReport);
							this.owner.viewer.masterReport.currentPage = i;
							this.owner.viewer.masterReport.pageCount = this.owner.template.pageCount;
							this.owner.viewer.masterReport.getRootSection().drawContent(
									this.owner.viewer.masterReport,
									UrfExportTask.getGraphics(this.owner), 0, true,
									this.owner.scale, 0, 0);
							this.owner.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
						}
						this.owner.template.getRootSection().drawContent(
								this.owner.template, UrfExportTask.getGraphics(this.owner),
								0, true, this.owner.scale, 0, 0);
					}
					((SpreadsheetGraphics) UrfExportTask.getGraphics(this.owner)).flush();
				}

				// Sent for every page, skipped ones included, e.g. "^page#3" as UTF-8 bytes, and
				// flushed at once.
				if (this.owner.viewer.socketOutput != null) {
					this.owner.viewer.socketOutput.write(new StringBuffer()
							.append("^page#").append(i).toString().getBytes(
									"UTF-8"));
					this.owner.viewer.socketOutput.flush();
				}
			}

			// The canvas is cleared under the lock shared with UrfExportTask.
			synchronized (UrfExportTask.lock) {
				docxDoc.clear();
			}
		} catch (Exception ex) {
			// The failure is logged and rethrown, so the closing debug log line is skipped.
			DebugLog.printLine(new StringBuffer().append("ExportDocx : ")
					.append(ex.getMessage()).toString());
			throw ex;
		}
		if (this.owner.viewer.isDebug) {
			ViewerLog.log("Create File - End", this.owner.viewer.debugId);
		}

		return;
	}
}
