/*
 * Writes a report as an RTF file built through ChartImage. writeRtf picks the target from the
 * given path or a save dialog, then builds one ChartImage with the page, content and margin sizes.
 * It stores that ChartImage's graphics with RtfReport.setGraphics and uses it for every written
 * page. Pages before startPage are laid out on a scratch image; each later page is preceded by
 * chartImage.flush and ended with endPage on the graphics. save runs under RtfReport.lock after
 * the loop.
 */
package app.export;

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
import app.grid.ChartImage;
import app.grid.ImageExportGraphics2D;

class RtfExporter {
	/**
	 * A null targetPath means a save dialog; any other value is written with the .rtf extension.
	 */
	public RtfExporter(final RtfReport report, final String targetPath) {
		this.targetPath = null;
		this.report = report;
		this.targetPath = targetPath;
	};

	public final void export() throws IOException {
		this.writeRtf();
	}

	public final void writeRtf() throws IOException {
		String baseName = this.report.viewer.getJrfFileName();
		// The default file name drops only the last extension, so "sales.jrf" becomes "sales".
		if (baseName.indexOf(".") != -1) {
			baseName = baseName.substring(0, baseName.lastIndexOf("."));
		}
		JFileChooser fileChooser = null;
		int dialogResult = 0;
		Object bufferedReader = null;
		String extension = "";
		if (this.targetPath == null) {
			fileChooser = new JFileChooser();
			fileChooser.resetChoosableFileFilters();
			final ExtensionFilter fileFilter = new ExtensionFilter(".rtf", "Rtf Files(*.rtf)");
			fileChooser.addChoosableFileFilter(fileFilter);
			fileChooser.setFileFilter(fileFilter);
			fileChooser.setDialogTitle("Save Result RTF");
			fileChooser.setApproveButtonText("Save");
			fileChooser.setApproveButtonToolTipText("Save RTF");
			fileChooser.setApproveButtonMnemonic('s');
			fileChooser.setFileSelectionMode(0);
			fileChooser.rescanCurrentDirectory();
			extension = ((ExtensionFilter) fileChooser.getFileFilter()).getEndsWith();
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(),
					new StringBuffer().append(baseName).append(extension).toString()));
			dialogResult = fileChooser.showSaveDialog(this.report.viewer.frame);
		}
		// A cancelled dialog, whose result is anything other than APPROVE_OPTION (0), skips
		// writing and only reaches the end log.
		if (this.targetPath != null || dialogResult == 0) {
			File selectedFile;
			if (this.targetPath == null) {
				if (!this.report.confirmOverwrite(fileChooser)) {
					return;
				}
				selectedFile = fileChooser.getSelectedFile();
				if (fileChooser.getFileFilter() instanceof ExtensionFilter) {
					extension = ((ExtensionFilter) fileChooser.getFileFilter()).getEndsWith();
				}
			} else {
				selectedFile = new File(this.targetPath);
				extension = ".rtf";
			}
			String path = selectedFile.getPath();
			// A trailing extension equal to the chosen one is cut so that it is appended once:
			// both "/out/r.rtf" and "/out/r" end up as "/out/r.rtf".
			if (path.lastIndexOf(".") != -1
					&& path.substring(path.lastIndexOf("."), path.length()).equals(extension)) {
				path = path.substring(0, path.lastIndexOf("."));
			} else if (path.lastIndexOf(".") != -1
					&& path.substring(path.lastIndexOf("."), path.length()).equals(".rtf")) {
				extension = ".rtf";
			}
			try {
				this.report.scale = 1.0;
				Image image = new BufferedImage(10, 10, 1);
				Object bufferedReader2 = null;
				int pageNo = 1;
				if (this.report.viewer.isDebug) {
					ViewerLog.log(new StringBuffer().append("Create File - Start : ").append(this.targetPath)
							.toString(), this.report.viewer.debugId);
				}
				boolean landscape = false;
				// Landscape comes from the template's page layout even in URF mode, while the
				// paper name below follows the URF document in that mode.
				if ("Landscape".equals(this.report.template.getPageLayout().getOrientation())) {
					landscape = true;
				}
				String paperName;
				if (this.report.viewer.isURF) {
					paperName = this.report.viewer.pendingUbiDocument.getPaperSize();
				} else {
					paperName = this.report.template.getPageLayout().getPaperSize();
				}
				// Sizes are cast to int, which drops fractions: a page height of 841.9 becomes
				// 841.
				final ChartImage chartImage = new ChartImage(
						new StringBuffer().append(path).append(extension).toString(), landscape, paperName,
						(int) this.report.pageWidth,
						(int) this.report.pageHeight, (int) this.report.contentWidth,
						(int) this.report.contentHeight, (int) this.report.leftMargin,
						(int) this.report.topMargin);
				RtfReport.setGraphics(this.report, chartImage.createGraphics());
				// Counts only the written pages, for the progress log: pageCount 4 with startPage
				// 4 gives 1.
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
						// flush runs before each written page is drawn, and endPage after it, both
						// on the one graphics created above.
						chartImage.flush();
						if (this.report.viewer.isURF) {
							if (this.report.viewer.pendingUbiDocument != null) {
								this.report.viewer.pendingUbiDocument.paintPage(RtfReport.getGraphics(this.report),
										this.report.scale, i);
							}
						} else {
							// The master report is prepared, given this page number and the
							// template's page count, and drawn before the template.
							if (this.report.viewer.masterReport != null) {
								this.report.viewer.masterReport.getRootSection()
										.prepare(this.report.viewer.masterReport);
								this.report.viewer.masterReport.currentPage = i;
								this.report.viewer.masterReport.pageCount = this.report.template.pageCount;
								this.report.viewer.masterReport.getRootSection().drawContent(this.report.viewer.masterReport,
										RtfReport.getGraphics(this.report), 0, true, this.report.scale, 0, 0);
								this.report.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
							}
							this.report.template.getRootSection().drawContent(
									this.report.template, RtfReport.getGraphics(this.report), 0, true,
									this.report.scale, 0, 0);
						}
						((ImageExportGraphics2D) RtfReport.getGraphics(this.report)).endPage();
					}
					// Every page number, including those of skipped pages, is sent as "^page#"
					// plus the number, UTF-8 encoded, and flushed.
					if (this.report.viewer.socketOutput != null) {
						this.report.viewer.socketOutput.write(
								new StringBuffer().append("^page#").append(i).toString().getBytes("UTF-8"));
						this.report.viewer.socketOutput.flush();
					}
				}
				// Saving is serialized across RTF exports by the static lock shared by all
				// RtfReport instances.
				synchronized (RtfReport.lock) {
					chartImage.save();
				}
			} catch (Exception e) {
				// Any failure while building or writing the file is logged by message and
				// rethrown, so the end log is not reached.
				DebugLog.printLine(new StringBuffer().append("ExportRtf : ").append(e.getMessage()).toString());
				throw e;
			}
		}
		if (this.report.viewer.isDebug) {
			ViewerLog.log("Create File - End", this.report.viewer.debugId);
		}
	}

	private final RtfReport report;
	String targetPath;
}
