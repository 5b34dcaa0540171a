/*
 * Writes a report to an .xls, .txt or .csv Document at the path given to the constructor or, when
 * that is null, at one chosen in a save dialog. createFile works out the path and extension, then
 * either writes the raw rows of every named data set or draws the layout pages from startPage to
 * pageCount. The Graphics2D made by the Document is stored on the ReportPreview with setGraphics
 * and read back with getGraphics for every drawing call.
 */
package app.export;

import com.syroria.text.Document;
import com.syroria.text.TextGraphics2D;

import com.syroria.report.file.ExtensionFilter;
import app.expr.api.DebugLog;
import app.border.ViewerLog;
import app.expr.node.ConnectionInfo;
import app.expr.node.QueryDefinition;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;

class TextExporter {

	/**
	 * Target path; null makes createFile open a save dialog. A local variable of the same name
	 * shadows it later in createFile.
	 */
	String filePath = null;

	private final ReportPreview view;

	public TextExporter(ReportPreview view, String filePath) {
		this.view = view;
		this.filePath = filePath;
	}

	public final void export() {
		createFile();
	}

	private void createFile() {
		// Drop the last extension so the dialog can propose the filter's one: sales.jrf becomes
		// sales, offered as sales.xls.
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
			format = new ExtensionFilter(".xls",
					"xls files (*.xls)");
			chooser.addChoosableFileFilter(format);
			chooser.addChoosableFileFilter(new ExtensionFilter(".txt",
					"txt files (*.txt)"));
			chooser.addChoosableFileFilter(new ExtensionFilter(".csv",
					"csv files (*.csv)"));

			chooser.setFileFilter(format);
			chooser.setDialogTitle("Save Result Text");
			chooser.setApproveButtonText("Save");
			chooser.setApproveButtonToolTipText("Save Text");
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
				// A refused overwrite ends the export with nothing written.
				if (!view.confirmOverwrite(chooser))
					return;

				file = chooser.getSelectedFile();
				type = chooser.getFileFilter() instanceof ExtensionFilter
						? ((ExtensionFilter) chooser.getFileFilter()).getEndsWith() : ".xls";
			} else {
				file = new File(filePath);
				// With a given path the type is its own last extension in lower case, so
				// /tmp/Data.CSV gives .csv.
				type = filePath.substring(filePath.lastIndexOf("."))
						.toLowerCase();
			}

			String filePath = file.getPath();
			String fileFullName = file.getName();
			String fileName2 = "";

			if (fileFullName.indexOf(".") != -1)
				fileName2 = fileFullName.substring(0, fileFullName.indexOf("."));

			// Strip the extension when it equals type, because type is appended again when the
			// Document is built: report.xls with .xls becomes report and is written as report.xls.
			// Otherwise a typed .txt, .csv or .xls replaces the chosen type while the path keeps
			// its extension.
			if (filePath.lastIndexOf(".") != -1
					&& filePath.substring(filePath.lastIndexOf("."),
							filePath.length()).equals(type)) {
				filePath = filePath.substring(0, filePath.lastIndexOf("."));
			} else if (filePath.lastIndexOf(".") != -1
					&& filePath.substring(filePath.lastIndexOf("."),
							filePath.length()).equals(".txt")) {
				type = ".txt";
			} else if (filePath.lastIndexOf(".") != -1
					&& filePath.substring(filePath.lastIndexOf("."),
							filePath.length()).equals(".csv")) {
				type = ".csv";
			}
			else if (filePath.lastIndexOf(".") != -1
					&& filePath.substring(filePath.lastIndexOf("."),
							filePath.length()).equals(".xls")) {
				type = ".xls";
			}

			// Logs the field given at construction, not the resolved local path.
			if (view.viewer.isDebug) {
				ViewerLog.log(
						"Create File - Start : " + this.filePath,
						view.viewer.debugId);
			}
			try {
				// Data mode (TEXT_DATA, EXCEL_DATA) writes one page per data set with raw cell
				// values, with no layout drawing.
				if (view.exportType.toUpperCase().endsWith("_DATA")) {
					Image img = null;
					Document doc = new Document(filePath + type, img,
							view.exportType, type);
					Vector graphs = new Vector();
					// fillNames fills graphs with names; each name becomes one page and also keys
					// the query lookup and pageDataA.
					view.template.getRootSection().fillNames(graphs);

					ReportPreview.setGraphics(view,doc.createGraphics2D());
					
					for (int i = 0; i < graphs.size(); i++) {
						// cntY is the next free row: row 0 holds the name, so a header goes on row
						// 1.
						int cntY = 1;
						doc.addPage(ReportPreview.getGraphics(view));
						String grapName = graphs.elementAt(i).toString();
						((TextGraphics2D) ReportPreview.getGraphics(view)).drawItem(0d, 0d, 1d, 1d, grapName); // 제목 출력
						Hashtable columnTable = null;
						Vector dataList = null;
						// Labels come from the query of that name, or from the merge queries when
						// the ordinary queries lack it; with neither, no header is written and
						// data starts on row 1.
						QueryDefinition columnData = (QueryDefinition) view.viewer.currentReport
								.getQueries().get(grapName);
						if (columnData == null)
							columnData = (QueryDefinition) view.viewer.currentReport
									.getMergeQueries().get(grapName);
						if (columnData != null) {
							// column header row
							dataList = columnData.getFields();
							for (int j = 0; j < dataList.size(); j++) {
								ConnectionInfo infor = (ConnectionInfo) dataList
										.elementAt(j);
								((TextGraphics2D) ReportPreview.getGraphics(view)).drawItem(j, cntY, 1d, 1d, infor
										.getLabel());

							}
							cntY++;
						}

						String[][] rowData = ((String[][]) view.viewer.pageDataA
								.get(grapName));
						if (rowData != null && rowData.length > 0) {
							int rowSize = rowData.length;
							// The column count comes from the first row, so every row is read to
							// that width. With a header cntY is 2, so data row 0 lands on row 2.
							int columSize = rowData[0].length;

							for (int y = 0; y < rowSize; y++) {
								for (int x = 0; x < columSize; x++) {
									((TextGraphics2D) ReportPreview.getGraphics(view)).drawItem(x, y
											+ cntY, 1d, 1d, rowData[y][x]);
								}
							}
						}
						doc.endPage(ReportPreview.getGraphics(view));
					}
					doc.close(ReportPreview.getGraphics(view));
				} else {
					// Layout mode always draws at scale 1.0; the 10 by 10 image only supplies a
					// Graphics2D for skipped pages.
					view.scale = 1.0d;
					Image img = new BufferedImage(10, 10,
							BufferedImage.TYPE_INT_RGB);
					Document doc = new Document(filePath + type, img,
							view.exportType, type);
					int finishCount = 0;
					ReportPreview.setGraphics(view,doc.createGraphics2D());

					for (int i = 1; i <= view.pageCount; i++) {
						view.template.pageValues = new Hashtable();
						view.template.currentPage = i;
						// Pages before startPage still go through drawContent, with the false flag
						// and onto the image, so they keep their order but nothing of them reaches
						// the Document.
						if (i < view.startPage) {
							view.template.getRootSection().drawContent(
									view.template, (Graphics2D) img
											.getGraphics(), 0, false, view.scale, 0, 0);
						} else {
							// Counts only written pages: pageCount 10 and startPage 4 give 7.
							int totalPage = view.pageCount - view.startPage + 1;
							if (view.viewer.isDebug) {
								ViewerLog.log("Write : " + i + " / "+ totalPage, view.viewer.debugId);
							}

							doc.addPage(ReportPreview.getGraphics(view));
							view.template.getRootSection().drawContent(view.template, ReportPreview.getGraphics(view), 0, true, view.scale, 0,
									0);

							doc.endPage(ReportPreview.getGraphics(view));

							try {
								if (view.startPage != view.pageCount
										&& i != view.pageCount) {
								}
								finishCount++;
							} catch (Exception ee) {
								DebugLog.printLine(
										"ExportText : " + ee.getMessage());
							}

						}

					}
					doc.close(ReportPreview.getGraphics(view));
				}
			} catch (Exception e) {
				DebugLog.printLine(
						"ExportText : " + e.getMessage());
				throw e;
			}
		}
		// Also reached when the dialog is cancelled, so this line can appear without a start line.
		if (view.viewer.isDebug) {
			ViewerLog.log("Create File - End", view.viewer.debugId);
		}
	}

}
