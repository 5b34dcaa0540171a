/*
 * Exports a report as URF pages through UbiDocument, with the layout picked by a letter code given
 * to the constructor. The constructor turns that code, and the viewer's own export format, into
 * boolean flags that writeFile and makeDocument copy onto each UbiDocument. With the P flag,
 * writeFile renders every page, appends it to a .xml body file and keeps a binary page index
 * beside it, optionally gzipping each page and streaming the first page to the viewer's socket;
 * without it, export hands over to UrfExporter. makeDocument renders the same pages into an
 * in-memory UbiDocument instead. The current page's graphics live in one field that the static
 * accessors expose.
 */
package app.export;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.api.ReportConstants;
import app.expr.node.ReportTemplate;
import app.border.ViewerLog;
import graphics.ChartGraphics;
import graphics.SvgStreamer;
import com.syroria.report.export.urf.UbiDocument;
import com.syroria.report.export.urf.UrfGraphics2D;
import com.syroria.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

public class UrfExporter2 extends ExportTask implements ReportConstants {
	static Object lock = new Object();
	/**
	 * Set by the P letter; export then writes paged XML itself instead of using UrfExporter.
	 */
	public boolean pagedXml = false;
	public boolean append = false;
	public boolean embedImages = true;
	/**
	 * Set by the G letter; writeFile then gzips each page separately before appending it to the
	 * body file.
	 */
	public boolean compressed = false;
	public boolean tagged = false;
	public boolean fullPage = false;
	public boolean alwaysMark = false;
	/**
	 * Replaced with fresh document graphics for each page and reached from other classes through
	 * the static accessors below.
	 */
	private Graphics2D graphics;

	public UrfExporter2(UbiViewer viewer, JFrame mainFrame,
			ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth,
			double contentHeight, double leftMargin, double topMargin, double scale,
			String urfType) {
		// The superclass receives "urf" whatever urfType holds.
		super(viewer, mainFrame, template, startPage, pageCount, pageWidth,
				pageHeight, contentWidth, contentHeight, leftMargin, topMargin, scale,
				"urf");
		// Letters are found anywhere in the upper-cased code, so order and case do not matter:
		// "urfpg" sets tagged, pagedXml and compressed and leaves embedImages on. urfType and
		// viewer.exportType must not be null.
		urfType = urfType.toUpperCase();
		if (urfType.indexOf('I') > -1)
			embedImages = false;
		if (urfType.indexOf('P') > -1) {
			tagged = true;
			pagedXml = true;
		}
		if (urfType.indexOf('A') > -1) {
			fullPage = true;
			alwaysMark = true;
		}
		if (urfType.indexOf('G') > -1)
			compressed = true;
		if ((urfType.equals("URFIGA"))
				|| (urfType.equals("URFIPGA")))
			alwaysMark = true;
		String exportFormat = viewer.exportType.toUpperCase();
		// If the viewer's export format is a URF code with an A that differs from the URF type
		// passed in, it also turns on full-page mode.
		if ((!urfType.equals(exportFormat))
				&& (exportFormat.indexOf("URF") > -1)
				&& (exportFormat.indexOf('A') > -1)) {
			fullPage = true;
			if ((exportFormat.equals("URFIGA"))
					|| (exportFormat.equals("URFIPGA")))
				alwaysMark = true;
		}
	}

	public final void export() throws IOException {
		// With P set (pagedXml), the pages go out through writeFile as chunks of name.xml with the
		// page index name.xmlinfo, as file 0 of 1 starting at page number 0; otherwise the work is
		// handed to UrfExporter.
		if (pagedXml)
			writeFile(template, 0, 1, 0);
		else {
			new UrfExporter(this, viewer.exportFileName).export();
		}
	}

	public final void writeFile(ReportTemplate template, int fileNumber,
			int numberOfFiles, int startNumber) throws IOException {
		String selectedFile = null;
		File file = null;
		File newFile = null;
		String title = null;
		String ext = ".urf";
		String filePath = viewer.exportFileName;
		// Forced on, so every page written here gets the STYLE_THIRD page index below.
		alwaysMark = true;
		// With no export file name nothing is written and the method returns without error.
		if (filePath != null) {
			file = new File(filePath);
			selectedFile = file.getPath();
			StringBuffer extBuff;
			// A trailing ".urf" is cut so the base name can take ".xml", ".xmlinfo" and ".urf" in
			// turn: "out/r.urf" gives "out/r.xml" and "out/r.xmlinfo".
			if ((selectedFile.lastIndexOf(".") != -1)
					&& (selectedFile
							.substring(selectedFile.lastIndexOf("."),
									selectedFile.length()).equals(ext)))
				selectedFile = selectedFile.substring(0,
						selectedFile.lastIndexOf("."));
			else if ((selectedFile.lastIndexOf(".") != -1)
					&& (selectedFile
							.substring(selectedFile.lastIndexOf("."),
									selectedFile.length()).equals(".urf"))) {
				ext = ".urf";
			}

			extBuff = new StringBuffer(selectedFile).append(".xmlinfo");

			RandomAccessFile outfile = null;
			File xmlFile;
			java.io.FileInputStream fin = null;
			FileOutputStream os = null;

			String xmldata = new StringBuffer(selectedFile).append(".xml")
					.toString();
			xmlFile = new File(xmldata);
			FileOutputStream out = null;
			// File 0 truncates the body file; later file numbers append to it, so several calls
			// build one body.
			if (fileNumber == 0)
				out = new FileOutputStream(xmlFile);
			else {
				out = new FileOutputStream(xmlFile, true);
			}
			java.io.ByteArrayOutputStream bos = null;
			java.util.zip.GZIPOutputStream gzipOut = null;
			if (compressed) {
				bos = new java.io.ByteArrayOutputStream();
				gzipOut = new java.util.zip.GZIPOutputStream(bos);
			}
			try {
				file = new File(extBuff.toString());
				// Opened "rw" without truncation, so an index from earlier file numbers survives
				// and is extended.
				outfile = new RandomAccessFile(file, "rw");

				if (viewer.isDebug)
					ViewerLog.log("Create File - Start : " + filePath,
							viewer.debugId);
				this.scale = 1.0D;
				BufferedImage image = new BufferedImage(10, 10,
						BufferedImage.TYPE_INT_RGB);
				Graphics2D imageGraphics = null;

				UbiDocument document = new UbiDocument(image,
						new StringBuffer(selectedFile).append(ext).toString(),
						(int) this.pageWidth, (int) this.pageHeight,
						(int) this.contentWidth, (int) this.contentHeight,
						(int) this.leftMargin, (int) this.topMargin,
						this.template.getPageLayout().getPaperSize(), this.template
								.getPageLayout().getOrientation(), this.template
								.getPageLayout().getTitle());

				document.setFitToPage(viewer.fontRevision);
				document.setImageDataSource(viewer.daemonId);
				document.binaryFormat = embedImages;
				document.splitPages = tagged;
				document.separateFiles = fullPage;
				document.gzipOutput = compressed;
				// Page 1 is drawn while this holds fileNumber; it is set to pageCount before page
				// 1 is written and to 1 after, for all later pages.
				document.setPageModelValue(fileNumber);
				// With several files pages are never numbered; with one,
				// DocumentBuilder.canFitOnOnePage decides.
				if (numberOfFiles > 1)
					document.pageNumbered = false;
				else {
					document.pageNumbered = DocumentBuilder
							.canFitOnOnePage(this.template);
				}
				document.setTitle(ChartExpressions.evaluateExpression(
						this.template, this.template.getRootSection(),
						ExprParser.parse(this.template.getFormat().getName())));
				if (fullPage) {
					document.setViewer(viewer);
				}

				if (fullPage) {
					viewer.currentReport.exportCode = 18;
					this.template.exportCode = 18;
				}

				long count2 = 0L;
				long bodyCount = 0L;
				// A continuation file resumes the index at its current end and keeps body offsets
				// cumulative from the body's current length.
				if (fileNumber > 0) {
					count2 = file.length();
					bodyCount = xmlFile.length();
				}
				int sheetIndex = 0;
				int masterNum = 0;
				int nextmastPageNum = 0;
				boolean excelSheetPageChanged = false;
				boolean bXLPageName = false;
				// pageStarts lists the first page of each master page and must have an entry 0.
				// With starts 1 and 4, page 1 opens a sheet named from pageTitles entry 0, page 4
				// one from entry 1, and then sheetIndex equals masterNum so no later page matches.
				if (viewer.excelSheetPerMasterPage) {
					masterNum = this.template.pageStarts.size();
					nextmastPageNum = Integer.parseInt(this.template.pageStarts.get(
							sheetIndex).toString());
				}
				bXLPageName = false;
				for (int i = 1; i <= this.pageCount; i++) {
					String sheetName = "";
					this.template.pageValues = new Hashtable();
					this.template.currentPage = i;
					if (viewer.isDebug)
						ViewerLog.log("Write : " + i + " / " + this.pageCount,
								viewer.debugId);
					excelSheetPageChanged = false;
					if ((viewer.excelSheetPerMasterPage)
							&& (i == nextmastPageNum)) {
						excelSheetPageChanged = true;
						sheetName = ChartExpressions.evaluateExpression(
								this.template, this.template.getRootSection(),
								ExprParser.parse(this.template.pageTitles.get(sheetIndex)
										.toString()));
						sheetIndex++;
						if (sheetIndex < masterNum)
							nextmastPageNum = Integer
									.parseInt(this.template.pageStarts.get(sheetIndex)
											.toString());
					}
					// The document learns whether this page opens a new sheet before its graphics
					// are created.
					document.exportPages(excelSheetPageChanged, sheetName);

					this.graphics = document.createGraphics();
					if ((viewer.exportType.equals("HTML"))
							|| (viewer.exportType.equals("HTML_NO"))) {
						((UrfGraphics2D) this.graphics)
								.setPageIndex(UrfGraphics2D.STYLE_THIRD);
					}

					if (alwaysMark) {
						((UrfGraphics2D) this.graphics).setPageIndex(UrfGraphics2D.STYLE_THIRD);
					}

					if ((viewer.exportType.compareToIgnoreCase("URFDRM") == 0)
							|| (viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0)) {
						((UrfGraphics2D) this.graphics).setPageIndex(UrfGraphics2D.STYLE_THIRD);
					}

					// Master report first, then the template over it; the master's "MP" band order
					// is set to 1 after each page.
					if (viewer.masterReport != null) {
						viewer.masterReport.getRootSection().prepare(viewer.masterReport);
						viewer.masterReport.currentPage = i;
						viewer.masterReport.pageCount = this.template.pageCount;
						viewer.masterReport.getRootSection().drawContent(viewer.masterReport, this.graphics, 0, true,
								this.scale, 0, 0);
						viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
					}

					this.template.getRootSection().drawContent(this.template, this.graphics, 0, true,
							this.scale, 0, 0);

					if (i == 1) {
						document.setPageModelValue(this.pageCount);
					}
					long writeSize = 0L;
					byte[] bt = null;
					// Each page becomes its own gzip stream ending in </Doc>: page 1 reuses the
					// stream made before the loop and writes the opening tag only when fileNumber
					// > 0, while later pages get a new stream that starts with it.
					if (compressed) {
						byte[] btDocOpen = new String("<Doc>").getBytes("UTF-8");
						byte[] btDocClose = new String("</Doc>")
								.getBytes("UTF-8");
						if (i == 1) {
							if (fileNumber > 0) {
								gzipOut.write(btDocOpen);
							}
						} else {
							bos = new java.io.ByteArrayOutputStream();
							gzipOut = new java.util.zip.GZIPOutputStream(bos);
							gzipOut.write(btDocOpen);
						}
						document.writePage(gzipOut, fileNumber);
						// The last page carries DocInfo; with startNumber 0 and 5 pages it reads
						// startindex="1" pagecount="5".
						if (i == this.pageCount) {
							gzipOut.write(new StringBuffer()
									.append(
											"<DocInfo startindex=\"").append(
											startNumber + 1).append(
											"\" pagecount=\"").append(
											this.pageCount).append(
											"\" docname=\"").append(
											document.getDocumentName())
									.append("\" />\n").toString().getBytes(
											"UTF-8"));
						}
						gzipOut.write(btDocClose);
						gzipOut.close();
						bt = bos.toByteArray();
						// The compressed length is recorded, so index offsets count bytes as
						// stored in the body file.
						writeSize = bt.length;
						out.write(bt);
						bos.close();
					} else {
						writeSize = document.writePage(out, fileNumber);
					}
					if (i == 1) {
						document.setPageModelValue(1);
					}

					// Only after page 1 of file 0, and only when streaming to an open socket; the
					// socket is closed afterwards, so later pages never go to it.
					if ((i == 1) && (viewer.isStreaming)
							&& (viewer.socketOutput != null)
							&& (fileNumber == 0)) {
						byte[] buf;
						int offset;
						if (viewer.isSvg) {
							// SVG output is drawn at twice the page size, e.g. a 595-wide page on
							// a 1190-pixel canvas, with margins scaled the same way.
							double zoom = 2.0D;
							ChartGraphics cg = new ChartGraphics(
									(int) (this.pageWidth * zoom),
									(int) (this.pageHeight * zoom));
							cg.setPageSize(this.leftMargin * zoom,
									this.topMargin * zoom);
							cg.setPageCount(this.pageCount);
							cg.setDaemonId(viewer.daemonId);
							cg.setOrientation(this.template.getPageLayout()
									.getOrientation());
							document.paintPage(cg, zoom, 1);
							SvgStreamer.send(viewer.socketOutput, cg.getData());
						} else if (compressed) {
							try {
								if (bt != null)
									viewer.socketOutput.write(bt, 0, bt.length);
							} catch (Exception e) {
							} finally {
								try {
									viewer.socketOutput.flush();
									viewer.socketOutput.close();
								} catch (Exception e) {
								}
							}
						} else {
							try {
								fin = new java.io.FileInputStream(xmlFile);
								offset = 0;
								int available = 8192;
								long fileSize = writeSize;
								// The first writeSize bytes of the body file are sent in reads of
								// at most 8192: 20000 bytes go as 8192, 8192 and 3616, then
								// "</Doc>" follows; errors while sending are swallowed.
								while (true) {
									buf = new byte[available];
									int readSize;
									if ((readSize = fin.read(buf, 0,
											(int) Math.min(available, fileSize))) > 0) {
										viewer.socketOutput.write(buf, 0,
												readSize);
										fileSize -= readSize;
										if (fileSize != 0L)
											continue;
									}
									break;
								}
								viewer.socketOutput
										.write("</Doc>".getBytes("UTF-8"));
							} catch (Exception e) {
							} finally {
								if (fin != null) {
									try {
										fin.close();
									} catch (Exception e) {
									}
								}
								try {
									viewer.socketOutput.flush();
									viewer.socketOutput.close();
								} catch (Exception e) {
								}
							}
						}
					}

					// page index: last page number, continuation flag, then the
					// cumulative end offset of each page
					outfile.seek(0L);
					// The header is rewritten for each page; on file 0 page 1's offset lands at
					// byte 8, leaving the index 16 bytes long, and page 2's offset goes at 16.
					outfile.writeInt(startNumber + i);
					if ((i == this.pageCount) && (!compressed)) {
						out.write(new StringBuffer().append(
								"<DocInfo startindex=\"").append(
								startNumber + 1).append("\" pagecount=\"")
								.append(this.pageCount).append("\" docname=\"")
								.append(document.getDocumentName())
								.append("\" />\n").toString().getBytes(
										"UTF-8"));
					}
					// The flag is 0 only for the last page of the last file; the closing </Doc> of
					// an uncompressed body is written then too.
					if ((i == this.pageCount)
							&& (fileNumber == numberOfFiles - 1)) {
						if (!compressed) {
							out.write("</Doc>".getBytes("UTF-8"));
						}
						outfile.writeInt(0);
					} else
						outfile.writeInt(1);
					if (count2 > 0L) {
						outfile.seek(count2);
					}
					outfile.writeLong(bodyCount + writeSize);
					bodyCount += writeSize;
					count2 = outfile.getFilePointer();
					// 20 ms pause between pages.
					try {
						Thread.currentThread();
						Thread.sleep(20L);
					} catch (Exception localException1) {
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				xmlFile.delete();
				throw ex;
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
						out = null;
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (outfile != null) {
					try {
						outfile.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
			if (viewer.isDebug)
				ViewerLog.log("Create File - End", viewer.debugId);
			// With an output target set, the body file is removed after writing while the index
			// file stays; outputTarget must not be null.
			if (!viewer.outputTarget.equals(""))
				xmlFile.delete();
		}
	}

	/**
	 * Same page rendering as writeFile, but kept in the returned document with no files written,
	 * honouring startPage and optional page ranges.
	 */
	public final UbiDocument makeDocument() {
		String filePath = viewer.exportFileName;
		// A null export file name becomes "" for the document.
		if (filePath == null) {
			filePath = "";
		}
		this.scale = 1.0D;
		Image image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D imageGraphics = null;

		UbiDocument document = new UbiDocument(image, filePath,
				(int) this.pageWidth, (int) this.pageHeight,
				(int) this.contentWidth, (int) this.contentHeight,
				(int) this.leftMargin, (int) this.topMargin, template
						.getPageLayout().getPaperSize(), template
						.getPageLayout().getOrientation(), template
						.getPageLayout().getTitle());

		document.setFitToPage(viewer.fontRevision);
		document.setImageDataSource(viewer.daemonId);
		document.binaryFormat = embedImages;
		document.splitPages = tagged;
		document.separateFiles = fullPage;
		document.gzipOutput = compressed;
		document.pageNumbered = DocumentBuilder.canFitOnOnePage(template);
		document.renderPdfDirect = viewer.isExportChartImage;

		if (fullPage) {
			viewer.currentReport.exportCode = 18;
			template.exportCode = 18;
		}

		document.setTitle(ChartExpressions.evaluateExpression(template,
				template.getRootSection(), ExprParser.parse(template
						.getFormat().getName())));

		// Page ranges come from the current report's layout items and are passed on only when
		// present.
		if (viewer.usePageRanges) {
			Vector rangeArr = viewer.currentReport.getPageLayout().getItems();
			if (rangeArr != null) {
				document.setPageRanges(rangeArr);
			}
		}

		boolean bXLPageName = false;

		int sheetIndex = 0;
		int masterNum = 0;
		int nextmastPageNum = 0;
		boolean excelSheetPageChanged = false;
		if (viewer.excelSheetPerMasterPage) {
			masterNum = template.pageStarts.size();
			nextmastPageNum = Integer.parseInt(template.pageStarts.get(sheetIndex)
					.toString());
		}
		// Forced on, as in writeFile, so each rendered page gets the STYLE_THIRD index.
		alwaysMark = true;
		int itemIndex = 1;

		for (int i = 1; i <= this.pageCount; i++) {
			if (viewer.usePageRanges) {
				// With page ranges, each page's item index is the template's "MP" band order read
				// before drawing; otherwise it stays 1.
				itemIndex = template.getRootSection().getBandByName("MP").getOrder();
			}
			template.pageValues = new Hashtable();
			template.currentPage = i;
			if (i >= this.startPage) {
				// With pageCount 10 and startPage 3, pages 3 to 10 log as out of 8.
				int totalPageNum = this.pageCount - this.startPage + 1;
				if (viewer.isDebug)
					ViewerLog.log("Write : " + i + " / " + totalPageNum,
							viewer.debugId);
				String sheetName = "";
				excelSheetPageChanged = false;
				if ((viewer.excelSheetPerMasterPage)
						&& (i == nextmastPageNum)) {
					excelSheetPageChanged = true;
					sheetName = ChartExpressions.evaluateExpression(
							template, template.getRootSection(),
							ExprParser.parse(template.pageTitles.get(sheetIndex)
									.toString()));
					sheetIndex++;
					if (sheetIndex < masterNum)
						nextmastPageNum = Integer.parseInt(template.pageStarts
								.get(sheetIndex).toString());
				}
				document.exportPages(excelSheetPageChanged, sheetName);

				this.graphics = document.createGraphics();
				if ((viewer.exportType.equals("HTML"))
						|| (viewer.exportType.equals("HTML_NO"))) {
					((UrfGraphics2D) this.graphics).setPageIndex(UrfGraphics2D.STYLE_THIRD);
				}

				if (alwaysMark) {
					((UrfGraphics2D) this.graphics).setPageIndex(UrfGraphics2D.STYLE_THIRD);
				}

				if ((viewer.exportType.compareToIgnoreCase("URFDRM") == 0)
						|| (viewer.exportType.compareToIgnoreCase("URFMARKANY") == 0)) {
					((UrfGraphics2D) this.graphics).setPageIndex(UrfGraphics2D.STYLE_THIRD);
				}

				if (viewer.masterReport != null) {
					viewer.masterReport.getRootSection().prepare(viewer.masterReport);
					viewer.masterReport.currentPage = i;
					viewer.masterReport.pageCount = template.pageCount;
					viewer.masterReport.getRootSection().drawContent(viewer.masterReport, this.graphics, 0, true,
							this.scale, 0, 0);
					viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
				}

				template.getRootSection().drawContent(template, this.graphics, 0, true,
						this.scale, 0, 0);

				// With page ranges the page is filed under its item index; otherwise the document
				// moves on to the next page.
				if (viewer.usePageRanges)
					document.recordPageItem(itemIndex);
				else
					document.advancePage();
			} else {
				// Pages before startPage are drawn to the 10x10 scratch image with the flag false,
				// so the template passes through them but they add nothing to the document.
				template
						.getRootSection()
						.drawContent(template,
								(Graphics2D) image.getGraphics(), 0, false,
								this.scale, 0, 0);
			}
			try {
				Thread.currentThread();
				Thread.sleep(20L);
			} catch (Exception localException) {
			}
		}

		return document;
	}

	/**
	 * Big-endian: 258 gives bytes 0, 0, 1, 2.
	 */
	private byte[] intToBytes(int value) {
		byte[] b = new byte[4];
		b[0] = ((byte) (value >> 24 & 0xFF));
		b[1] = ((byte) (value >> 16 & 0xFF));
		b[2] = ((byte) (value >> 8 & 0xFF));
		b[3] = ((byte) (value >> 0 & 0xFF));
		return b;
	}

	/**
	 * Static accessor to {@link #graphics}.
	 */
	static final Graphics2D setGraphics(UrfExporter2 _this, Graphics2D graphics2d) {
		// The assignment's value is returned, so the caller gets back the graphics it stored.
		return (_this.graphics = graphics2d);
	}

	/**
	 * Static accessor to {@link #graphics}.
	 */
	static final Graphics2D getGraphics(UrfExporter2 _this) {
		return _this.graphics;
	}

	/**
	 * Static accessor to {@link #intToBytes(int)}.
	 */
	static final byte[] intBytes(UrfExporter2 _this, int value) {
		return _this.intToBytes(value);
	}
}
