/*
 * Writes a report as a PDF file page by page, using PdfReport's graphics slot. export first makes
 * sure the shared font mapper exists. writePdf then picks the target (the given path or a save
 * dialog), optionally runs a barcode step, and opens a plain or password-protected PDF document.
 * It loops over every page: pages before startPage are only laid out, and each later page gets a
 * fresh PdfGraphics2D, stored with PdfReport.setGraphics, which is drawn on and disposed. The
 * document is closed under PdfReport.lock, and each page number is sent on the viewer's socket
 * when one is set.
 */
package app.export;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfWriter;
import com.syroria.report.file.ExtensionFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import app.barcode.BarcodeWriter;
import app.border.ViewerLog;
import app.expr.api.DebugLog;
import app.expr.api.ReportState;

class PdfExporter {
	/**
	 * A null targetPath means the user is asked for a file; a non-null path skips the dialog and
	 * forces the .pdf extension.
	 */
	public PdfExporter(final PdfReport report, final String targetPath) {
		this.targetPath = null;
		this.report = report;
		this.targetPath = targetPath;
	};

	public final void export() {
		// This unsynchronized test only saves the locked call once the mapper exists; initFonts
		// repeats the test under the class lock.
		if (ReportState.fontMapper == null) {
			PdfReport.initFonts();
		}
		this.writePdf();
	}

	private void writePdf() {
		try {
			String baseName = this.report.viewer.getJrfFileName();
			// Only the last extension is cut for the default file name: "a.b.jrf" becomes "a.b".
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
				final ExtensionFilter fileFilter = new ExtensionFilter(".pdf", "pdf files (*.pdf)");
				fileChooser.addChoosableFileFilter(fileFilter);
				fileChooser.setFileFilter(fileFilter);
				fileChooser.setDialogTitle("Save Result Pdf");
				fileChooser.setApproveButtonText("Save");
				fileChooser.setApproveButtonToolTipText("Save Pdf");
				fileChooser.setApproveButtonMnemonic('s');
				// Mode 0 is JFileChooser.FILES_ONLY, so a directory can't be picked as the target.
				fileChooser.setFileSelectionMode(0);
				fileChooser.rescanCurrentDirectory();
				extension = ((ExtensionFilter) fileChooser.getFileFilter()).getEndsWith();
				fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(),
						new StringBuffer().append(baseName).append(extension).toString()));
				dialogResult = fileChooser.showSaveDialog(this.report.viewer.frame);
			}
			// A dialogResult of 0 is JFileChooser.APPROVE_OPTION; a cancelled dialog writes
			// nothing and falls through to the end log.
			if (this.targetPath != null || dialogResult == 0) {
				File selectedFile;
				if (this.targetPath == null) {
					// A refused overwrite returns at once, before the end-of-file debug log.
					if (!this.report.confirmOverwrite(fileChooser)) {
						return;
					}
					selectedFile = fileChooser.getSelectedFile();
					if (fileChooser.getFileFilter() instanceof ExtensionFilter) {
						extension = ((ExtensionFilter) fileChooser.getFileFilter()).getEndsWith();
					}
				} else {
					selectedFile = new File(this.targetPath);
					extension = ".pdf";
				}
				String path = selectedFile.getPath();
				// A trailing extension equal to the chosen one is cut so that it is appended
				// exactly once: "/tmp/out.pdf" becomes "/tmp/out" and is written as
				// "/tmp/out.pdf", and "/tmp/out" with no dot is also written as "/tmp/out.pdf".
				if (path.lastIndexOf(".") != -1
						&& path.substring(path.lastIndexOf("."), path.length()).equals(extension)) {
					path = path.substring(0, path.lastIndexOf("."));
				} else if (path.lastIndexOf(".") != -1
						&& path.substring(path.lastIndexOf("."), path.length()).equals(".pdf")) {
					extension = ".pdf";
				}
				// When isRedbc is set, a new BarcodeWriter is stored on the viewer before any page
				// is drawn. If makeBarcode throws, its message goes to lastError and the export
				// returns without creating the file or throwing.
				if (this.report.viewer.isRedbc) {
					this.report.viewer.barcodeWriter = new BarcodeWriter(this.report.viewer);
					try {
						final boolean i = this.report.viewer.barcodeWriter.makeBarcode(this.report.pageCount);
					} catch (Exception e) {
						this.report.viewer.lastError = new StringBuffer().append("[DRM] makeBarcode Error : ")
								.append(e.getMessage()).toString();
						System.out.println(this.report.viewer.lastError);
						return;
					}
				}
				// The page size is taken from pageWidth and pageHeight, the same pair passed to
				// createGraphics for each page.
				final Document document = new Document(
						new Rectangle((float) this.report.pageWidth, (float) this.report.pageHeight));
				PdfWriter writer = null;
				try {
					// The file is created when the output stream opens here; any failure in this
					// block is logged with its message and rethrown.
					writer = PdfWriter.getInstance(document,
							new FileOutputStream(new StringBuffer().append(path).append(extension).toString()));
					// A non-empty exportPassword is used as both the user password and the owner
					// password.
					if (this.report.viewer.exportPassword != null && !this.report.viewer.exportPassword.equals("")) {
						writer.setEncryption(true, this.report.viewer.exportPassword, this.report.viewer.exportPassword,
								2052);
					}
				} catch (Exception e) {
					DebugLog.printLine(new StringBuffer().append("ExportPDF : ").append(e.getMessage()).toString());
					throw e;
				}
				if (this.report.viewer.isDebug) {
					ViewerLog.log(new StringBuffer().append("Create File - Start : ").append(this.targetPath).toString(),
							this.report.viewer.debugId);
				}
				// Drawing runs at scale 1.0 whatever scale the report was built with; image
				// resolution may still differ, taken from viewer.imageScale outside URF mode.
				this.report.scale = 1.0;
				double imageScale = this.report.scale;
				if (!this.report.viewer.isURF && this.report.viewer.imageScale != 1.0) {
					imageScale = this.report.viewer.imageScale;
				}
				// Counts only the pages that get written, for the progress log: pageCount 10 with
				// startPage 3 gives 8.
				final int writeCount = this.report.pageCount - this.report.startPage + 1;
				document.open();
				for (int i = 1; i <= this.report.pageCount; ++i) {
					if (!this.report.viewer.isURF) {
						// Outside URF mode each page starts with an empty pageValues table and
						// with the template's currentPage set to that page.
						this.report.template.pageValues = new Hashtable<Integer, Hashtable<String, Object>>();
						this.report.template.currentPage = i;
					}
					if (i < this.report.startPage) {
						// pages before the start page are laid out but not written
						if (!this.report.viewer.isURF) {
							this.report.template.getRootSection().drawContent(this.report.template,
									PdfReport.getGraphics(this.report), 0, false, this.report.scale, 0, 0);
						}
					} else {
						if (this.report.viewer.isDebug) {
							ViewerLog.log(
									new StringBuffer().append("Write : ").append(i).append(" / ").append(writeCount)
											.toString(),
									this.report.viewer.debugId);
						}
						final PdfContentByte directContent = writer.getDirectContent();
						// Each written page gets a new PdfGraphics2D over the writer's direct
						// content, sized pageWidth by pageHeight, which replaces the previous
						// page's graphics in the report's slot.
						PdfReport.setGraphics(this.report, new PdfGraphics2D(directContent, (float) this.report.pageWidth,
								(float) this.report.pageHeight, ReportState.fontMapper));
						this.report.scale = 1.0;
						((PdfGraphics2D) PdfReport.getGraphics(this.report)).setImageDS(imageScale);
						PdfReport.getGraphics(this.report).setStroke(PdfReport.getStroke(this.report));
						// Shifts the origin by the left and top margins at scale 1.0.
						PdfReport.getGraphics(this.report)
								.translate(this.report.leftMargin * this.report.scale,
										this.report.topMargin * this.report.scale);
						// In URF mode the page is painted from pendingUbiDocument, and the image
						// scale is reset to the drawing scale.
						if (this.report.viewer.isURF) {
							((PdfGraphics2D) PdfReport.getGraphics(this.report)).setImageDS(this.report.scale);
							if (this.report.viewer.pendingUbiDocument != null) {
								this.report.viewer.pendingUbiDocument.paintPage(PdfReport.getGraphics(this.report),
										this.report.scale, i);
							}
						} else {
							// The master report is prepared, given this page number and the
							// template's page count, and drawn before the template on the same
							// graphics.
							if (this.report.viewer.masterReport != null) {
								this.report.viewer.masterReport.getRootSection()
										.prepare(this.report.viewer.masterReport);
								this.report.viewer.masterReport.currentPage = i;
								this.report.viewer.masterReport.pageCount = this.report.template.pageCount;
								this.report.viewer.masterReport.getRootSection().drawContent(this.report.viewer.masterReport,
										PdfReport.getGraphics(this.report), 0, true, this.report.scale, 0, 0);
								this.report.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
							}
							this.report.template.getRootSection().drawContent(
									this.report.template, PdfReport.getGraphics(this.report), 0, true,
									this.report.scale, 0, 0);
						}
						// the page's drawing reaches the PDF content when its graphics is disposed
						PdfReport.getGraphics(this.report).dispose();
						try {
							// A new page follows each written page except the last: with startPage
							// 3 and pageCount 5, newPage runs after pages 3 and 4. When startPage
							// equals pageCount, no new page is opened. A failure here is only
							// logged, and the loop goes on.
							if (this.report.startPage != this.report.pageCount && i != this.report.pageCount) {
								document.newPage();
							}
						} catch (Exception e) {
							DebugLog
									.printLine(
											new StringBuffer().append("ExportPDF : ").append(e.getMessage()).toString());
						}
					}
					// Every page, written or skipped, is announced as "^page#" plus its number in
					// UTF-8, for example "^page#3", and flushed at once.
					if (this.report.viewer.socketOutput != null) {
						this.report.viewer.socketOutput.write(
								new StringBuffer().append("^page#").append(i).toString().getBytes("UTF-8"));
						this.report.viewer.socketOutput.flush();
					}
				}
				// The barcode writer is finished after the last page and before the document is
				// closed.
				if (this.report.viewer.isRedbc) {
					this.report.viewer.barcodeWriter.finish();
				}
				try {
					// Closing is serialized across all PdfReport exports through the shared static
					// lock. A failure is printed with its stack trace and is not rethrown.
					synchronized (PdfReport.lock) {
						if (this.report.viewer.socketOutput != null) {
							;
						}
						document.close();
					}
				} catch (Exception e) {
					final StackTraceElement[] stackTrace = e.getStackTrace();
					if (stackTrace != null) {
						for (int length = stackTrace.length, j = 0; j < length; ++j) {
							System.out.println(stackTrace[j].toString());
						}
					}
					System.out.println(new StringBuffer().append("document.close() : ").append(e.toString()).toString());
				}
			}
			if (this.report.viewer.isDebug) {
				ViewerLog.log("Create File - End", this.report.viewer.debugId);
			}
		} catch (Throwable thrown) {
			// Every Throwable, including the IOException from opening the file, reaches the caller
			// unchanged even though export declares no checked exception.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private final PdfReport report;
	String targetPath;
}
