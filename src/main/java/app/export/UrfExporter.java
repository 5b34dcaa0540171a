/*
 * Writes the report as a .urf UbiDocument at a given path or one chosen in a save dialog.
 * createUrfFile sets up the document from the UrfExporter2 flags, runs every page from 1 to
 * pageCount through drawContent, writes only those from startPage on, and then writes the output
 * under UrfExporter2.lock. For the URFMARKANY type it then packs files named path_1.urf,
 * path_2.urf and so on into the target file, and a non-empty outputTarget deletes the target at
 * the end.
 */
package app.export;

import com.syroria.report.export.urf.UbiDocument;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.report.file.ExtensionFilter;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.border.ViewerLog;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

class UrfExporter {

	/**
	 * Target path; null opens a save dialog. A local of the same name in createUrfFile holds the
	 * resolved path without its extension.
	 */
	String filePath = null;

	private final UrfExporter2 view;

	public UrfExporter(UrfExporter2 view, String filePath) {
		this.view = view;
		this.filePath = filePath;
	}

	public final void export() throws IOException {
		createUrfFile();
	}

	private void createUrfFile() throws IOException {

		String fileName = view.viewer.getJrfFileName();
		if (fileName.indexOf(".") != -1) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}

		JFileChooser chooser = null;
		int returnVal = 0;
		ExtensionFilter format = null;
		if (filePath == null) {
			chooser = new JFileChooser();
			chooser.resetChoosableFileFilters();
			format = new ExtensionFilter(".urf", "Urf files (*.urf)");
			chooser.addChoosableFileFilter(format);

			chooser.setFileFilter(format);
			chooser.setDialogTitle("Save Result Urf");
			chooser.setApproveButtonText("Save");
			chooser.setApproveButtonToolTipText("Save Urf");
			chooser.setApproveButtonMnemonic('s');
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			chooser.rescanCurrentDirectory();
			String addStr = ((ExtensionFilter) chooser.getFileFilter())
					.getEndsWith();
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
					fileName + addStr));
			returnVal = chooser.showSaveDialog(view.viewer.frame);
		}

		if (filePath != null || (returnVal == JFileChooser.APPROVE_OPTION)) {
			File file = null;
			String type = null;

			if (filePath == null) {
				if (!view.confirmOverwrite(chooser))
					return;

				file = chooser.getSelectedFile();
				type = chooser.getFileFilter() instanceof ExtensionFilter
						? ((ExtensionFilter) chooser.getFileFilter()).getEndsWith() : ".urf";
			} else {
				file = new File(filePath);
				// A given path is always written as .urf, whatever its own extension.
				type = ".urf";
			}

			String filePath = file.getPath();

			// Strip a matching extension because type is appended when the document is built:
			// out.urf becomes out, is written as out.urf, and out is also the base of the page
			// file names read below.
			if (filePath.lastIndexOf(".") != -1
					&& filePath.substring(filePath.lastIndexOf("."),
							filePath.length()).equals(type)) {
				filePath = filePath.substring(0, filePath.lastIndexOf("."));
			} else if (filePath.lastIndexOf(".") != -1
					&& filePath.substring(filePath.lastIndexOf("."),
							filePath.length()).equals(".urf")) {
				type = ".urf";
			}

			try {
				if (view.viewer.isDebug) {
					ViewerLog.log(
							"Create File - Start : " + this.filePath,
							view.viewer.debugId);
				}
				// Pages are always drawn at scale 1.0; the 10 by 10 image only supplies a
				// Graphics2D for skipped pages.
				view.scale = 1.0d;
				Image img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
				UbiDocument doc = new UbiDocument(img, filePath + type,
						(int) view.pageWidth, (int) view.pageHeight,
						(int) view.contentWidth, (int) view.contentHeight,
						(int) view.leftMargin, (int) view.topMargin,
						view.template.getPageLayout().getPaperSize(),
						view.template.getPageLayout().getOrientation(),
						view.template.getPageLayout().getTitle());
				doc.setFitToPage(view.viewer.fontRevision);
				doc.setImageDataSource(view.viewer.daemonId);
				doc.binaryFormat = view.embedImages;

				// URFMARKANY splits pages regardless of tagged.
				if (view.viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0) {
					doc.splitPages = true;
				} else {
					doc.splitPages = view.tagged;
				}
				doc.separateFiles = view.fullPage;
				doc.gzipOutput = view.compressed;
				doc.pageNumbered = DocumentBuilder
						.canFitOnOnePage(view.template);
				// In full-page mode both the report and the template get exportCode 18, and the
				// viewer is attached unless chart images are being exported.
				if (view.fullPage) {
					if (!view.viewer.isExportChartImage) {
						doc.setViewer(view.viewer);
					}
					view.viewer.currentReport.exportCode = 18;
					view.template.exportCode = 18;
				}

				int excelSheetPageCursor = 0;
				int excelSheetPage = 0;
				int sheetPerMasterPage = 0;
				boolean excelSheetPerMasterPage = view.viewer.excelSheetPerMasterPage;
				// pageStarts lists the page numbers that open a sheet and pageTitles the matching
				// name expressions; excelSheetPage is the next such page and excelSheetPageCursor
				// its index.
				if (excelSheetPerMasterPage) {
					excelSheetPageCursor = 0;
					sheetPerMasterPage = view.template.pageStarts.size();
					excelSheetPage = Integer
							.parseInt(view.template.pageStarts
									.get(excelSheetPageCursor).toString());
				}

				doc.setTitle(ChartExpressions
						.evaluateExpression(view.template, view.template
								.getRootSection(), ExprParser
								.parse(view.template
										.getFormat().getName())));
				for (int i = 1; i <= view.pageCount; i++) {
					view.template.pageValues = new Hashtable();
					view.template.currentPage = i;
					// Pages before startPage go through drawContent with the false flag onto the
					// image only, keeping their order without adding output to the document.
					if (i < view.startPage) {
						view.template.getRootSection().drawContent(
								view.template, (Graphics2D) img
										.getGraphics(), 0, false, view.scale, 0, 0);
					} else {
						int totalPage = view.pageCount - view.startPage + 1;
						if (view.viewer.isDebug) {
							ViewerLog.log("Write : " + i + " / "
									+ totalPage, view.viewer.debugId);
						}

						String sheetName = "";
						boolean startNewSpreadSheet = false;

						// At a sheet start the title at the cursor is evaluated and the cursor
						// moves on; after the last start excelSheetPage keeps a value that i has
						// already reached. With pageStarts 1 and 4, pages 1 and 4 open sheets.
						if (excelSheetPerMasterPage && i == excelSheetPage) {
							startNewSpreadSheet = true;
							sheetName = ChartExpressions
									.evaluateExpression(view.template, view.template
											.getRootSection(), ExprParser
											.parse(view.template.pageTitles
													.get(excelSheetPageCursor).toString()));
							excelSheetPageCursor++;
							if (excelSheetPageCursor < sheetPerMasterPage) {
								excelSheetPage = Integer
										.parseInt(view.template.pageStarts
												.get(excelSheetPageCursor)
												.toString());
							}
						}
						doc.exportPages(startNewSpreadSheet, sheetName);
						
						// Each written page gets a new Graphics2D from the document, which
						// replaces the one stored on the view.
						UrfExporter2.setGraphics(view, doc.createGraphics());
						
						// HTML, HTML_NO, URFDRM and URFMARKANY, and any type when alwaysMark is
						// set, switch the graphics to STYLE_THIRD.
						if (view.viewer.exportType.equals("HTML")
								|| view.viewer.exportType.equals("HTML_NO")) {
							((UrfGraphics2D)UrfExporter2.getGraphics(view)).setPageIndex(UrfGraphics2D.STYLE_THIRD);
						}
						if (view.alwaysMark) {
							((UrfGraphics2D)UrfExporter2.getGraphics(view)).setPageIndex(UrfGraphics2D.STYLE_THIRD);
						}
						
						if (view.viewer.exportType
								.compareToIgnoreCase("URFDRM") == 0
								|| view.viewer.exportType
										.compareToIgnoreCase("URFMARKANY") == 0) {
							
							((UrfGraphics2D)UrfExporter2.getGraphics(view)).setPageIndex(UrfGraphics2D.STYLE_THIRD);
						
						}
						// The master report is drawn first, with this page number and the
						// template's page count, so the template content is drawn over it.
						if (view.viewer.masterReport != null) {
							view.viewer.masterReport.getRootSection().prepare(view.viewer.masterReport);
							view.viewer.masterReport.currentPage = i;
							view.viewer.masterReport.pageCount = view.template.pageCount;
							view.viewer.masterReport
									.getRootSection()
									.drawContent(view.viewer.masterReport,
											UrfExporter2.getGraphics(view), 0, true, view.scale, 0, 0);
							view.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
						}

						view.template.getRootSection().drawContent(
								view.template, UrfExporter2.getGraphics(view), 0, true, view.scale, 0,
								0);

						doc.advancePage();
					}
					// A 20 ms pause follows every page, skipped ones included; an interruption is
					// ignored.
					try {
						Thread.currentThread();
						Thread.sleep(20);
					} catch (Exception ie) {
					}
				}

				// Output writing is serialized with other code that synchronizes on
				// UrfExporter2.lock.
				synchronized (UrfExporter2.lock) {
					doc.writeOutput();
				}


			} catch (Exception e) {
				// On any failure the stack trace is printed, the target file deleted and the
				// exception rethrown.
				e.printStackTrace();
				file.delete();
				throw e;
			}

			if (view.viewer.exportType
					.compareToIgnoreCase("URFMARKANY") == 0) {
				if (view.viewer.isDebug) {
					ViewerLog.log("Make Makrany Urf",view.viewer.debugId);
				}

				FileOutputStream out = null;
				try {
					// The target starts with the page count from intBytes; pages 4 to 10 give
					// fCount 7 and the files out_1.urf to out_7.urf.
					int fCount = view.pageCount - view.startPage + 1;
					// Opening the stream truncates whatever is already at the target path before
					// the pages are appended.
					out = new FileOutputStream(file);
					out.write(UrfExporter2.intBytes(view, fCount));

					FileInputStream in = null;
					int nRead = 0;
					int fileLen = 0;
					byte buffer[] = null;
					// append each page file, prefixed by its length, then remove it
					for (int i = 1; i <= fCount; i++) {
						String newFileName = filePath + "_" + i + type;
						File frFile = new File(newFileName);
						fileLen = (int) frFile.length();

						out.write(UrfExporter2.intBytes(view, fileLen));
						in = new FileInputStream(frFile);
						buffer = new byte[10240];
						while ((nRead = in.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, nRead);
						}
						in.close();

						frFile.delete();
					}
				} catch (Exception e) {
					file.delete();
					throw e;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception eee) {
						}
					}
				}
			}

			if (view.viewer.isDebug) {
				ViewerLog.log("Create File - End", view.viewer.debugId);
			}

			// A non-empty outputTarget removes the local target file once it is complete.
			if (!view.viewer.outputTarget.equals("")) {
				file.delete();
			}
		}
	}

}
