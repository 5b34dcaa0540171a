/*
 * Writes a report as a PPTX file. writePptx picks the target from the given path or a save dialog,
 * then builds one PptxDocument sized from the report's page and margin values. It stores that
 * document's single graphics with PptxReport.setGraphics and reuses it for every page. Pages
 * before startPage are laid out on a scratch image; each later page is opened with render, drawn
 * from the URF document or from the master and main templates, and closed with endPage. finish
 * runs under PptxReport.lock after the loop.
 */
package app.export;

import com.syroria.report.export.pptx.PptxDocument;
import com.syroria.report.export.pptx.PptxGraphics2D;
import com.syroria.report.file.ExtensionFilter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.border.ViewerLog;
import app.expr.api.DebugLog;

class PptxExporter {
	/**
	 * A null targetPath makes writePptx show a save dialog; any other value is used with the .pptx
	 * extension.
	 */
	public PptxExporter(final PptxReport report, final String targetPath) {
		this.targetPath = null;
		this.report = report;
		this.targetPath = targetPath;
	};

	public final void export() throws IOException {
		this.writePptx();
	}

	public final void writePptx() throws IOException {
		String baseName = this.report.viewer.getJrfFileName();
		if (baseName.indexOf(".") != -1) {
			baseName = baseName.substring(0, baseName.lastIndexOf("."));
		}
		JFileChooser fileChooser = null;
		int dialogResult = 0;
		Object pdfReader = null;
		String extension = "";
		if (this.targetPath == null) {
			fileChooser = new JFileChooser();
			fileChooser.resetChoosableFileFilters();
			final ExtensionFilter fileFilter = new ExtensionFilter(".pptx",
					"PowerPoint presentation Files(*.pptx)");
			fileChooser.addChoosableFileFilter(fileFilter);
			fileChooser.setFileFilter(fileFilter);
			fileChooser.setDialogTitle("Save Result pptx");
			fileChooser.setApproveButtonText("Save");
			fileChooser.setApproveButtonToolTipText("Save pptx");
			fileChooser.setApproveButtonMnemonic('s');
			fileChooser.setFileSelectionMode(0);
			fileChooser.rescanCurrentDirectory();
			extension = ((ExtensionFilter) fileChooser.getFileFilter()).getEndsWith();
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(),
					new StringBuffer().append(baseName).append(extension).toString()));
			dialogResult = fileChooser.showSaveDialog(this.report.viewer.frame);
		}
		if (this.targetPath != null || dialogResult == 0) {
			File selectedFile;
			if (this.targetPath == null) {
				if (!this.report.confirmOverwrite(fileChooser)) {
					return;
				}
				selectedFile = fileChooser.getSelectedFile();
				// When the selected filter is not an ExtensionFilter, the extension falls back to
				// ".pptx".
				extension = fileChooser.getFileFilter() instanceof ExtensionFilter
						? ((ExtensionFilter) fileChooser.getFileFilter()).getEndsWith() : ".pptx";
			} else {
				selectedFile = new File(this.targetPath);
				extension = ".pptx";
			}
			String path = selectedFile.getPath();
			// A trailing extension equal to the chosen one is cut so that it is added back once:
			// both "deck.pptx" and "deck" are written as "deck.pptx".
			if (path.lastIndexOf(".") != -1
					&& path.substring(path.lastIndexOf("."), path.length()).equals(extension)) {
				path = path.substring(0, path.lastIndexOf("."));
			} else if (path.lastIndexOf(".") != -1
					&& path.substring(path.lastIndexOf("."), path.length()).equals(".pptx")) {
				extension = ".pptx";
			}
			try {
				this.report.scale = 1.0;
				// Type 1 is BufferedImage.TYPE_INT_RGB; this 10 by 10 image only gives skipped
				// pages a graphics to lay out on.
				Image image = new BufferedImage(10, 10, 1);
				Object bufferedReader = null;
				int pageNo = 1;
				boolean landscape = false;
				// Orientation is read from the template's page layout, even in URF mode; only the
				// exact string "Landscape" selects landscape.
				if ("Landscape".equals(this.report.template.getPageLayout().getOrientation())) {
					landscape = true;
				}
				if (this.report.viewer.isDebug) {
					ViewerLog.log(new StringBuffer().append("Create File - Start : ").append(this.targetPath)
							.toString(), this.report.viewer.debugId);
				}
				// Page, content and margin sizes are truncated to int, so 595.8 becomes 595.
				final PptxDocument pptxDocument = new PptxDocument(
						new StringBuffer().append(path).append(extension).toString(),
						this.report.template.getPageLayout().getPaperSize(),
						landscape, (int) this.report.pageWidth, (int) this.report.pageHeight,
						(int) this.report.contentWidth, (int) this.report.contentHeight,
						(int) this.report.leftMargin, (int) this.report.topMargin);
				// A single graphics is created for the whole document, so every page's drawing
				// goes through this same object.
				PptxReport.setGraphics(this.report, pptxDocument.createGraphics());
				// Counts only the written pages, for the progress log: pageCount 5 with startPage
				// 2 gives 4.
				final int writeCount = this.report.pageCount - this.report.startPage + 1;
				for (int i = 1; i <= this.report.pageCount; ++i) {
					if (!this.report.viewer.isURF) {
						this.report.template.pageValues = new Hashtable<Integer, Hashtable<String, Object>>();
						this.report.template.currentPage = i;
					}
					if (i < this.report.startPage) {
						// pages before the start page are laid out on a scratch image only
						if (!this.report.viewer.isURF) {
							this.report.template.getRootSection().drawContent(this.report.template,
									(Graphics2D) image.getGraphics(), 0, false, this.report.scale, 0, 0);
						}
					} else {
						if (this.report.viewer.isDebug) {
							ViewerLog.log(
									new StringBuffer().append("Write : ").append(i).append(" / ").append(writeCount)
											.toString(), this.report.viewer.debugId);
						}
						// render is called once before each written page is drawn, and endPage
						// once after it.
						pptxDocument.render((PptxGraphics2D) PptxReport.getGraphics(this.report));
						if (this.report.viewer.isURF) {
							if (this.report.viewer.pendingUbiDocument != null) {
								this.report.viewer.pendingUbiDocument.paintPage(PptxReport.getGraphics(this.report),
										this.report.scale, i);
							}
						} else {
							// The master report is drawn before the template, after its
							// currentPage is set to this page and its pageCount to the template's
							// count.
							if (this.report.viewer.masterReport != null) {
								this.report.viewer.masterReport.getRootSection()
										.prepare(this.report.viewer.masterReport);
								this.report.viewer.masterReport.currentPage = i;
								this.report.viewer.masterReport.pageCount = this.report.template.pageCount;
								this.report.viewer.masterReport.getRootSection().drawContent(this.report.viewer.masterReport,
										PptxReport.getGraphics(this.report), 0, true, this.report.scale, 0, 0);
								this.report.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
							}
							this.report.template.getRootSection().drawContent(
									this.report.template, PptxReport.getGraphics(this.report), 0, true,
									this.report.scale, 0, 0);
						}
						((PptxGraphics2D) PptxReport.getGraphics((this.report))).endPage();
					}
					// Every page, skipped or not, is announced as "^page#" plus its number, for
					// example "^page#4", and flushed.
					if (this.report.viewer.socketOutput != null) {
						this.report.viewer.socketOutput.write(
								new StringBuffer().append("^page#").append(i).toString().getBytes("UTF-8"));
						this.report.viewer.socketOutput.flush();
					}
				}
				// finish is serialized with other PPTX exports through the static lock shared by
				// all PptxReport instances.
				synchronized (PptxReport.lock) {
					pptxDocument.finish();
				}
			} catch (Exception e) {
				// Failures while building or writing the file are logged with their message and
				// rethrown unchanged, so the end log is not reached.
				DebugLog.printLine(new StringBuffer().append("ExportPptx : ").append(e.getMessage()).toString());
				throw e;
			}
		}
		if (this.report.viewer.isDebug) {
			ViewerLog.log("Create File - End", this.report.viewer.debugId);
		}
	}

	private final PptxReport report;
	String targetPath;
}
