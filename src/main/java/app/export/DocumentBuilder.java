/*
 * Builds a report's output by loading its datasets, laying out every page off-screen and handing
 * the laid-out template to a format-specific exporter. Each entry point (buildDocument,
 * exportPages, exportWithFormat) runs setData and then calculatePages, and that order matters: the
 * page pass draws with the data that setData loaded. The page pass fills template.pageBreaks with
 * signed run lengths, which countPages and maxValue later turn into sheet rows and width
 * multipliers. runExporter picks the exporter from the exportType field and from page sizes that
 * applyScale or the build methods leave in the shared size fields.
 */
package app.export;

import app.border.ViewerLog;
import app.border.XmlEscaper;
import app.expr.api.ReportConstants;
import app.expr.node.NamedValue;
import app.expr.node.PageLayout;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportPage;
import app.expr.node.ReportTemplate;
import app.report.AutofitSection;
import app.report.DataFetcher;
import app.report.ReportComponent;
import app.script.interp.ScriptContext;

import com.syroria.report.export.urf.UbiDocument;
import com.syroria.report.preview.UbiViewer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * DocumentBuilder builds the print document of a report: it loads the data,
 * calculates the pages and page breaks and hands the result to an exporter.
 * 
 * 1.buildDocument
 * 	: build report and return it as urf document
 * 2.exportWithFormat
 * 	: build report and export it with the given type
 * 3.calculatePages
 * 	: calculate page index and break points
 * 4.applyScale
 * 	: set page and contents size
 * 5.canFitOnOnePage
 * 	: returns false if the contents cannot be exported on one page
 *
 */
public class DocumentBuilder implements ReportConstants {

	/**
	 * Set by each entry point before any data or page work, and shared by every later step;
	 * exportWithFormat puts a clone of the caller's template here.
	 */
	public ReportTemplate template;
	private JFrame frame;

	/**
	 * Number of pages found by the last calculatePages run, or taken from a pending URF document;
	 * resetPageCount sets it back to 0.
	 */
	private int totalPages;
	private int pageIndex = 0;
	/**
	 * First and last page handed to the exporter; exportRange sets them to 1 and totalPages, and
	 * the Excel and Text branches remap them to sheet rows.
	 */
	private int startPage = 0;
	private int endPage = 0;
	/**
	 * Multiplies every size in applyScale; it starts at 1 and exportRange sets it back to 1.0.
	 */
	private double scale;
	private String exportType=null;
	private double pageWidth;
	private double pageHeight;
	private double contentWidth;
	private double contentHeight;
	private double leftMargin;
	private double topMargin;
	private String fontName;

	private UbiViewer viewer;

	/**
	 * The four Excel print settings are copied from the viewer once, in the constructor, so later
	 * changes on the viewer do not reach this builder.
	 */
	private boolean adjustPage=false;
	private String excelPaperSize="";
	private int excelFitWidth=0;
	private int excelFitHeight=0;

	/**
	 * Exporter chosen by runExporter and kept between calls.
	 */
	private ExportTask exporter = null;

	public DocumentBuilder(UbiViewer viewer, JFrame frame) {
		this.viewer = viewer;
		this.frame = frame;

		scale = 1;

		adjustPage=viewer.adjustpage;
		excelPaperSize = viewer.excelPrintPaperSize;
		excelFitWidth = viewer.excelPrintfitWidth;
		excelFitHeight = viewer.excelPrintfitHeight;
	}

	private void resetPageCount() {
		totalPages=0;
	}

	/**
	 * Looks up a named script in the template's script table and runs it. When the key is absent
	 * nothing happens. A script that fails to compile or run only has its message printed, so the
	 * build goes on.
	 */
	private void runScript(String key) {
		NamedValue nv = (NamedValue) template.getScripts().get(key);

		if( nv!=null ) {
			// The source gets a newline and an empty block comment appended before it is parsed.
			ScriptContext bsi = new ScriptContext(template, nv.getValue() + "\n/**/");
			try {
				bsi.CompilationUnit();
				bsi.run();
			} catch (Exception e) {
				System.out.println( e.getMessage() );
			}
		}
	}

	/** Run the sql scripts and load all datasets **/
	private void setData() {
		// 실행하기 전에 먼저 미리 정의해 놓은 Sql 들을 실행한다.
		runScript("sqlPre");
		
		// fill all dataset --> get sqls
		Vector sets = new Vector();
		// Besides the report's own datasets, the subreport queries of merged reports are loaded.
		// They are the keys of the merge queries table.
		template.getRootSection().fillNames(sets);
		
		// * 여러보고서의 병합 관련 start
		// 각 쿼리에 대한 서브리포트 쿼리 이름들을 받아온다.
		Hashtable ht = template.getMergeQueries();
		// Hashtable keys come back in no fixed order, so the merged query names are added to the
		// set list in an arbitrary order after the root section's own names.
		Enumeration en =ht.keys();
		String tmpStr="";
		while(en.hasMoreElements()){
			tmpStr=(String)en.nextElement();
			sets.addElement(tmpStr);
		}
		// * 여러보고서의 병합 관련 end
		
		// load datasets
		DataFetcher fetcher = new DataFetcher();
		// Loads every collected dataset in one call, between the sqlPre and sqlPost scripts, so
		// sqlPost sees the loaded data and prepare runs last.
		fetcher.loadDatasets( template, sets );
		
		//sql실행후에 필요한 내용을 작성하는 스크립트를 실행한다.
		runScript("sqlPost");

		// prepare
		template.getRootSection().prepare(template);
	}

	/** calculate break pages **/
	private void calculatePages() {
		// Lays out every page once on an off-screen graphics context to count pages and record how
		// they break. Each pass of the loop draws one page through drawContent. The loop ends only
		// when template.complete, cleared just before it, becomes true.
		if( viewer.isDebug ) {
			ViewerLog.log( "Execute Calc Page - Start", viewer.debugId );
		}
		pageIndex = 0;
		template.currentPage = 0;
		template.pageCount = 0;
		// pageBreaks holds signed runs: a negative entry counts consecutive ordinary pages, and a
		// positive entry counts a run of pending pages together with the first ordinary page that
		// ends it.
		template.pageBreaks = new int[0];
		int pending = 0;

		int currentGroupOrderNo = 0;
		// Both lists are created only when null and are not cleared here, so a second run on the
		// same template appends to the entries left by the first.
		if(template.pageStarts == null) template.pageStarts = new ArrayList();
		if(template.pageTitles == null) template.pageTitles = new ArrayList();

		// The root section is finished before the page loop and again before export in
		// buildDocument and exportPages.
		template.getRootSection().finish(template);

		template.complete = false;
		
		// 페이지 계산처리부분
		BufferedImage imTmp = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB );
		// A 10x10 image supplies a Graphics2D so drawContent can measure and lay out text without
		// any window or printer.
		Graphics2D graphics = (Graphics2D)imTmp.getGraphics();
		
		// The loop condition is the only exit, so the layout code must eventually set
		// template.complete.
		while (false == template.complete) {
			pageIndex++;
			template.currentPage = pageIndex;

			// ( 현재페이지 번호, 그룹 분류제목, start )을 설정해 놓는다.
			if(currentGroupOrderNo != template.getRootSection().getBand(1).getOrder()) {
				currentGroupOrderNo = template.getRootSection().getBand(1).getOrder();
				template.pageStarts.add(new Integer(template.currentPage));
				String pageTitle = "";
				if(currentGroupOrderNo == 1) {
					pageTitle = template.getRootSection().getBand(1).getUserTitle();
				} else {
					pageTitle = template.getRootSection().getBand(1).getBand(currentGroupOrderNo - 2).getTitle();
				}
				template.pageTitles.add(pageTitle);
			}

			//페이지별 그룹핑한 값을 기억해 놓음.
			template.pageValues = new Hashtable();

			if( viewer.isDebug ) {
				ViewerLog.log( "Calc Page - Start : " + pageIndex, viewer.debugId );
			}
			// Drawn at scale with no offsets, only to advance the template's layout state; the
			// graphics output is thrown away.
			template.getRootSection().drawContent(template, graphics, 0, false, scale, 0, 0);

			if( viewer.isDebug ) {
				ViewerLog.log( "Calc Page - End : " + pageIndex, viewer.debugId );
			}

			// pending pages are counted and stored as one positive entry,
			// other pages are counted in a negative entry
			if(template.pending) {
				// A pending page adds no entry yet and only grows the open run.
				pending = pending + 1;
				continue;
			}
			else if( (pending > 0) && (!template.pending) ) {
				// The first ordinary page after pending pages closes the run, and the run length
				// counts that page too. Pages normal, normal, pending, pending, normal, normal
				// give [-1], then [-2], then [-2,3], then [-2,3,-1], 6 pages in total.
				pending = pending + 1;
				int[] tmpBreak = template.pageBreaks;
				template.pageBreaks = new int[tmpBreak.length+1];
				System.arraycopy(tmpBreak, 0, template.pageBreaks, 0, tmpBreak.length);
				template.pageBreaks[tmpBreak.length] = pending;
				pending = 0;
				continue;
			} else {
				// An ordinary page extends a trailing negative run, or starts a new -1 entry when
				// the list is empty or ends in a positive run.
				if( (template.pageBreaks.length != 0) && (template.pageBreaks[template.pageBreaks.length-1] <= 0) ) {
					template.pageBreaks[template.pageBreaks.length-1] = template.pageBreaks[template.pageBreaks.length-1] - 1;
					continue;
				} else {
					int[] tmpBreak = template.pageBreaks;
					template.pageBreaks = new int[tmpBreak.length+1];
					System.arraycopy(tmpBreak, 0, template.pageBreaks, 0, tmpBreak.length);
					template.pageBreaks[tmpBreak.length] = -1;
				}
			}
		}

		// pageIndex ends as the number of drawn pages, pending ones included, so it always equals
		// the sum of the absolute values in pageBreaks.
		totalPages = pageIndex;
		template.pageCount = totalPages;
		if( viewer.isDebug ) {
			ViewerLog.log( "Execute Calc Page - End (Total page : " + totalPages +")", viewer.debugId );
		}
	}

	/** set scaled size on report **/
	private void applyScale() {
		// When the viewer holds a pending URF document, its stored sizes win over the template and
		// are written back into the template layout, so the exporters see the document's paper.
		// The right margin is derived as pageWidth minus contentWidth minus leftMargin: page 210,
		// content 190 and left 10 give a right margin of 10. The bottom margin is derived the same
		// way.
		if( viewer.isURF == true && viewer.pendingUbiDocument!=null ) {
			leftMargin = viewer.pendingUbiDocument.getLeftMargin() * scale;
			topMargin = viewer.pendingUbiDocument.getTopMargin() * scale;
			pageWidth = viewer.pendingUbiDocument.getPageWidth() * scale;
			pageHeight = viewer.pendingUbiDocument.getPageHeight() * scale;
			contentWidth = viewer.pendingUbiDocument.getContentWidth() * scale;
			contentHeight = viewer.pendingUbiDocument.getContentHeight() * scale;
			fontName = viewer.pendingUbiDocument.getFontName();
			
			template.getPageLayout().setRawLeftMargin(leftMargin);
			template.getPageLayout().setRawTopMargin(topMargin);
			template.getPageLayout().setRawRightMargin( pageWidth-contentWidth-leftMargin );
			template.getPageLayout().setRawBottomMargin( pageHeight-contentHeight-topMargin );
			template.getPageLayout().setPaperSize( viewer.pendingUbiDocument.getPaperSize() );	
			template.getPageLayout().setOrientation( viewer.pendingUbiDocument.getOrientation() );
		} else {
			// Without a pending document, sizes come from the template layout and the font from
			// the viewer default.
			PageLayout pageInfo = template.getPageLayout(); 
			leftMargin = pageInfo.getLeftMargin() * scale;
			topMargin = pageInfo.getTopMargin() * scale;
			pageWidth = pageInfo.getPageWidth() * scale;
			pageHeight = pageInfo.getPageHeight() * scale;
			contentWidth = pageInfo.getContentWidth() * scale;
			contentHeight = pageInfo.getContentHeight() * scale;
			fontName = viewer.defaultFont;
		}
	}


	/**
	 * Loads data, lays out the pages, then renders them 1 to totalPages into a URF document at the
	 * page layout's own sizes, without applyScale. Any exception is printed and null is returned.
	 */
	public final UbiDocument buildDocument(ReportTemplate template) {
		UbiDocument urfDocument = null;
		try {
			this.template = template;
			
			if( viewer.isDebug ) ViewerLog.log( "Init Print", viewer.debugId );

			resetPageCount();

			if( viewer.isDebug ) ViewerLog.log( "Set Data - Start", viewer.debugId );
			setData(); // execute query
			if( viewer.isDebug ) ViewerLog.log( "Set Data - End", viewer.debugId );

			calculatePages();

			exportType = "URF";

			PageLayout ui = template.getPageLayout();
			leftMargin = ui.getLeftMargin();
			topMargin = ui.getTopMargin();
			pageWidth = ui.getPageWidth();
			pageHeight = ui.getPageHeight();
			contentWidth = ui.getContentWidth();
			contentHeight = ui.getContentHeight();
			fontName = viewer.defaultFont;
					
			// The template is marked with the same export code the URF branch of runExporter sets
			// before it is finished again.
			template.exportCode = 17;
			template.getRootSection().finish(template);

			UrfExporter2 importer = new UrfExporter2(viewer, frame, template, 1, totalPages, pageWidth, pageHeight, 
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
			urfDocument = importer.makeDocument();
			// The font name is what gets stored as the document's session key.
			urfDocument.setSessionKey( fontName );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return (urfDocument);
	}

	/**
	 * Runs the same build as buildDocument, but writes the pages to the viewer's export file and
	 * returns outSize plus this report's page count, a running total when several reports go into
	 * one output. Any exception is printed and the same sum is still returned.
	 */
	public final int exportPages(ReportTemplate originalTemplate, int pageCount, int size, int outSize) {
		Object document = null;
		try {
			template = originalTemplate; 

			resetPageCount();
			setData(); // execute query
			calculatePages();

			exportType = "URF";

			PageLayout ui = template.getPageLayout();
			leftMargin = ui.getLeftMargin();
			topMargin = ui.getTopMargin();
			pageWidth = ui.getPageWidth();
			pageHeight = ui.getPageHeight();
			contentWidth = ui.getContentWidth();
			contentHeight = ui.getContentHeight();
			fontName = viewer.defaultFont;
					
			template.exportCode = 17;
			template.getRootSection().finish(template);

			
			UrfExporter2 urf = new UrfExporter2(viewer, frame, template, 1, totalPages, pageWidth, pageHeight, 
					contentWidth, contentHeight, leftMargin, topMargin, scale, viewer.exportType);
			urf.writeFile( originalTemplate, pageCount, size, outSize );
			
			// Only when the viewer's export type has no letter G in any case and pageCount is
			// positive is the page total in a companion XML file patched.
			if (-1 == viewer.exportType.toUpperCase().indexOf('G') && pageCount > 0) {
				// 접미사를 xml로 한 파일을 열어 pageCount를 변경한 정보를 기록한다.
				String xmlFileName = viewer.exportFileName;
				// The companion file takes the export file's name with its last extension replaced
				// by xml; a name without a dot makes substring throw, which the outer catch
				// prints.
				String xmlFullName = xmlFileName.substring(0,xmlFileName.lastIndexOf("."))+".xml";
				
				RandomAccessFile rfile = null;
				
				if ((xmlFullName != null) && (!"".equals(xmlFullName))){
					try {							
						rfile = new RandomAccessFile(xmlFullName, "rw");
						// skip the first line
						String firstline = rfile.readLine();
						//일단 위치 저장
						long lastPoint = rfile.getFilePointer();
						
						// The attribute is searched only in the second line.
						// RandomAccessFile.readLine turns each byte into one char, so idx is also
						// a byte offset from lastPoint.
						String readline = rfile.readLine();
						String findStr = "pagecount=";
						
						int idx = readline.indexOf(findStr);
												
						// With outSize 5 and totalPages 3 the value is the quoted text 8, passed
						// through XmlEscaper.rpad with 20 and put after the attribute name.
						String replaceStr = "\"" + (outSize+totalPages) + "\"";
						replaceStr = findStr + XmlEscaper.rpad(replaceStr,20);
						
						if (idx >= 0) {
							rfile.seek(lastPoint + idx);
							// Exactly 20 bytes are overwritten in place at the attribute's offset,
							// so no bytes are inserted and the rest of the file keeps its
							// position.
							rfile.write(replaceStr.getBytes(),0,20);
						}
						
					} catch (Exception e) {
						// A failed patch is only reported; the export and the returned total are
						// not affected.
						System.out.println("[MultiReport]pagecount update error!");
					} finally { 
						if (rfile != null) {
							try { rfile.close(); } catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ( outSize+totalPages );
	}

	/**
	 * export all pages
	 * @param exportType : for example 'Image', 'PDF' ...
	 */
	public final void exportRange(int pageNo, String exportType, String reportType) throws IOException, InterruptedException {
		// Always exports the whole document, page 1 to totalPages, at scale 1; pageNo and
		// reportType do not change the range. totalPages must already be set by a page pass or by
		// a pending URF document.
		scale = 1.0;

		int[] pages = new int[2];
		pages[0] = 1;
		pages[1] = totalPages;

		this.exportType = exportType;
		startPage = pages[0];
		endPage   = pages[1];

		applyScale();
		finishExport();
	}

	/**
	 * export the template with the given type
	 */
	public final void exportWithFormat(ReportTemplate originalTemplate, int pageNo, String exportType) throws IOException, InterruptedException {
		// Uses D as the report type, which exportRange does not read.
		exportWithFormat(originalTemplate, pageNo, exportType, "D");
	}
	

	/**
	 * Exports a clone, so the caller's template keeps its state. While the export runs the clone
	 * is also the viewer's current report, and the viewer's previous report is put back afterwards
	 * except for URFIPA with keepTemplate. An exception is printed and rethrown before that
	 * restore, so the clone then stays current on the viewer.
	 */
	public final void exportWithFormat(ReportTemplate originalTemplate, int pageNo, String exportType, String reportType)
			throws IOException, InterruptedException {
		
		try {
				//clone 으로 이전리포트와 독립시킨다.
				template = (ReportTemplate)originalTemplate.clone();
				//임시로 상위 템플릿 보관
				ReportTemplate ptmp = viewer.currentReport;
				//viewer 에 클론된 임시 데이타셋 넣어준다.
				viewer.currentReport = template;


			// A pending URF document already carries the page count and start index, so data
			// loading and the page pass are skipped.
			if( viewer.isURF == true && viewer.pendingUbiDocument!=null ) {
				// qrd=>urf일 경우는 정보가 있어서 다시 collect할 필요가 없음
				
				totalPages = viewer.pendingUbiDocument.getPageModelValue();
				template.pageCount = totalPages;
				pageNo = viewer.pendingUbiDocument.getStartIndex();
				
				this.exportRange(pageNo, exportType, reportType);
			} else {
				
				// URFIPA without keepTemplate skips loading and layout, so it relies on totalPages
				// and page state left by an earlier run on this builder.
				if (!exportType.equalsIgnoreCase("URFIPA") || viewer.keepTemplate){
					if( viewer.isDebug ) ViewerLog.log( "Init Print", viewer.debugId );
					resetPageCount();
	
					if( viewer.isDebug ) ViewerLog.log( "Set Data - Start", viewer.debugId );
					setData(); // execute query
					if( viewer.isDebug ) ViewerLog.log( "Set Data - End", viewer.debugId );
	
					// HTML_NO makes the root section 90000000 tall so the page pass puts all
					// content on one page.
					if(exportType.equalsIgnoreCase("HTML_NO")) {
						// HTML_NO 일경우 모두 하나의 페이지가 되도록 한다. 페이지 설정을 무시하고..
						template.getRootSection().setHeight2(90000000);
					}
	
					calculatePages();
				}
				
				this.exportRange(pageNo, exportType, reportType);
			}
			if (!exportType.equalsIgnoreCase("URFIPA") || (exportType.equalsIgnoreCase("URFIPA") && !viewer.keepTemplate)){
				//변경되었던 viewer 의 현재템플릿을 원래대로 돌려준다.
				viewer.currentReport = ptmp;
			}

		} catch (Exception e) {
			System.out.println( e.getMessage() );
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Exports the template with the given type into outputFile (UbiViewer.exportReportResizing).
	 */
	public final void exportResized(ReportTemplate originalTemplate, int pageNo, String exportType, String outputFile)
			throws IOException, InterruptedException {
		// The output file name is set on the viewer before the export, because the exporters and
		// finishExport read it from there.
		viewer.exportFileName = outputFile;
		exportWithFormat(originalTemplate, pageNo, exportType);
	}

	// export last executions
	private void finishExport() throws IOException, InterruptedException {
		// The root section is finished again only when not working from a URF document, and
		// exports other than URF code 17 then pass their written file to the viewer's
		// convertDrmFile.
		if(!viewer.isURF) {
			template.getRootSection().finish(template);
		}
		runExporter();
		if( template.exportCode != 17 ) {
			viewer.convertDrmFile(viewer.exportFileName);
		}
	}
	
	/** 템플릿을 PDF, Excel, HWP, ... 등으로 저장 **/
	public final void runExporter() throws IOException, InterruptedException {
		// 임시처리.
		if (!exportType.equalsIgnoreCase("URFIPA")){exporter=null;}
		// For any type other than URFIPA, and for URFIPA with keepTemplate, the exporter from an
		// earlier call is dropped first.
		if (exportType.equalsIgnoreCase("URFIPA") && viewer.keepTemplate){exporter=null;}

		// Each branch sets the template's export code and builds the exporter from the current
		// range and sizes in the fields; export() runs last, on whichever exporter was chosen.
		if( exportType.equalsIgnoreCase("Image") ) {
			template.exportCode = 2;
			exporter = new ImageViewer(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		} else if( exportType.equalsIgnoreCase("PDF") ) {
			template.exportCode = 3;
			exporter = new PdfReport(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}else if( exportType.equalsIgnoreCase("Hwp") ) {
			template.exportCode = 19;
			exporter = new HwpViewer(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}else if( exportType.equalsIgnoreCase("Hml") ) {
			template.exportCode = 24;
			exporter = new ImageReport(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}
		else if( exportType.equalsIgnoreCase("Pptx") ) {
			template.exportCode = 23;
			exporter = new PptxReport(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}
		else if( exportType.equalsIgnoreCase("Docx") ) {
			template.exportCode = 25;
			exporter = new UrfExportTask(viewer, frame, template, startPage, endPage, pageWidth, pageHeight, 
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}
		else if( exportType.equalsIgnoreCase("Rtf") ) {
			template.exportCode = 22;
			exporter = new RtfReport(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}else if( exportType.equalsIgnoreCase("Excel") ) {
			// For Excel outside URF mode, the page width is multiplied by the longest pending run
			// so one sheet is wide enough, crosstab widths are stretched to match, and the page
			// range is remapped to sheet rows with countPages.
			template.exportCode = 4;
			if(!viewer.isURF) {
				int pageX = maxValue(template.pageBreaks);
				if( pageX > 1 ) {
					// correct width
					pageWidth = pageWidth * pageX;

					// correct crosstab width
					scaleCrosstabWidths(template, pageWidth);
				}
				startPage = countPages(startPage, template.pageBreaks);
				endPage = countPages(endPage, template.pageBreaks);
			}

			exporter = new ExcelExportTask(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType,
					adjustPage, excelPaperSize, excelFitWidth, excelFitHeight);
		} else if( exportType.equalsIgnoreCase("EXCEL_NO")
			      || exportType.equalsIgnoreCase("Excel_NO_FOR")
			      || exportType.equalsIgnoreCase("EXCEL_NO_OMIT")
			      || exportType.equalsIgnoreCase("EXCEL_NO_OMIT_FOR")) {
			template.exportCode = 5;
			if(exportType.equalsIgnoreCase("Excel_NO_FOR")) {
				template.exportCode = 6;
			}else if(exportType.equalsIgnoreCase("EXCEL_NO_OMIT")) {
				template.exportCode = 10;
			}else if(exportType.equalsIgnoreCase("EXCEL_NO_OMIT_FOR")) {
				template.exportCode = 11;
			}

			// calculate width and height
			int pageX = maxValue(template.pageBreaks);
			int pageY = countPages(template.pageCount, template.pageBreaks);

			pageHeight*=pageY;
			pageWidth*=pageX;
			endPage = applyCrosstabOffsets( template, pageWidth, pageHeight );

			exporter = new ExcelExportTask(viewer, frame, template, 1, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType,
					adjustPage, excelPaperSize, excelFitWidth, excelFitHeight);
		} else if( exportType.equalsIgnoreCase("Text") ) {
			template.exportCode = 7;
			int pageX = maxValue(template.pageBreaks);
			if( pageX > 1 ) {
				// correct width
				pageWidth = pageWidth * pageX;

				// correct crosstab width
				scaleCrosstabWidths(template, pageWidth);
			}
			startPage = countPages(startPage, template.pageBreaks);
			endPage = countPages(endPage, template.pageBreaks);

			exporter = new ReportPreview(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}else if( 	exportType.equalsIgnoreCase("EXCEL_TEXT_NO")
				  || exportType.equalsIgnoreCase("EXCEL_TEXT_NO_OMIT")
				  || exportType.equalsIgnoreCase("TEXT_NO")
				  || exportType.equalsIgnoreCase("TEXT_NO_OMIT")) {
			template.exportCode = 13;
			if(exportType.equalsIgnoreCase("EXCEL_TEXT_NO_OMIT")) {
				template.exportCode = 14;
			} else if(exportType.equalsIgnoreCase("TEXT_NO")) {
				template.exportCode = 8;
			} else if(exportType.equalsIgnoreCase("TEXT_NO_OMIT")) {
				template.exportCode = 16;
			}

			// calculate width and height
			int pageX = maxValue(template.pageBreaks);
			int pageY = countPages(template.pageCount, template.pageBreaks);

			pageHeight*=pageY;
			pageWidth*=pageX;
			endPage = applyCrosstabOffsets( template, pageWidth, pageHeight );

			exporter = new ReportPreview(viewer, frame, template, 1, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}else if( exportType.equalsIgnoreCase("EXCEL_DATA")
				|| exportType.equalsIgnoreCase("TEXT_DATA")
				|| exportType.equalsIgnoreCase("DATA")){

			// Data-only types get no layout sizes, every size is 0 and a single page is exported;
			// DATA is renamed TEXT_DATA in the field so the exporter sees one name for both.
			template.exportCode = 15;
			if(exportType.equalsIgnoreCase("TEXT_DATA") || exportType.equalsIgnoreCase("DATA")) {
				exportType = "TEXT_DATA";
				template.exportCode = 9;
			}

			endPage = 1;
			pageWidth = 0;
			pageHeight = 0;
			contentWidth = 0;
			contentHeight = 0;
			leftMargin = 0;
			topMargin = 0;

			exporter = new ReportPreview(viewer, frame, template, 1, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);


		} else if( exportType.equalsIgnoreCase("URF")
				|| exportType.equalsIgnoreCase("URFI")
				|| exportType.equalsIgnoreCase("URFP")
				|| exportType.equalsIgnoreCase("URFIP")
				|| exportType.equalsIgnoreCase("URFA")
				|| exportType.equalsIgnoreCase("URFIA")
				|| exportType.equalsIgnoreCase("URFPA")
				|| exportType.equalsIgnoreCase("URFIPA")
				|| exportType.equalsIgnoreCase("URFIGA")
				|| exportType.equalsIgnoreCase("URFIPGA")
				|| exportType.equalsIgnoreCase("URFDRM")
				|| exportType.equalsIgnoreCase("URFMARKANY")
				) {

			// Every URF variant uses the same exporter; the variant name is handed on as
			// exportType.
			template.exportCode = 17;

			exporter = new UrfExporter2(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		} else if(exportType.equalsIgnoreCase("HTML")) {
			template.exportCode = 20;
			exporter = new HtmlExportTask(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		} else if(exportType.equalsIgnoreCase("HTML_NO") || exportType.equalsIgnoreCase("HTML_HANDY")){
			template.exportCode = 21;
			exporter = new HtmlExportTask(viewer, frame, template, startPage, endPage, pageWidth, pageHeight,
					contentWidth, contentHeight, leftMargin, topMargin, scale, exportType);
		}
		exporter.export();
	}

	/**
	 * Maps a page number to a sheet row: each ordinary page is one row, while a whole pending run
	 * folds into one row. With [-2,3,-1], page 1 gives 1, page 4 (inside the run) gives 3 and page
	 * 6 gives 4. An empty array gives 0, and a page number past the total gives the count of all
	 * rows.
	 */
	public static final int countPages(int pageNo, int[] pageBreaks) {
		int index = 0;
		int colNo = 0;
		int prevTotal = 0;
		int total = 0;

		while( index < pageBreaks.length ) {
			if( pageBreaks[index] < 0 ) {
				total = total + (-pageBreaks[index]);
			}else {
				colNo++;
				total = total + pageBreaks[index];
			}
			if( pageNo > total ) {
				// A passed negative run adds all its pages as rows, and a passed positive run has
				// already added its one row above.
				if( pageBreaks[index] < 0 ) {
					colNo = colNo + (-pageBreaks[index]);
				}
				prevTotal = total;
				index++;
				continue;
			} else {
				// The run holding the page: a negative run adds only the pages up to pageNo, while
				// a positive run has already counted its single row.
				if( pageBreaks[index] < 0 ) {
					colNo = colNo + (pageNo - prevTotal);
				}
				break;
			}
		}

		return colNo;
	}

	/**
	 * Returns the largest positive entry, the longest pending run, and never less than 1, so a
	 * report with no pending pages keeps its width: [-2,3,-1] gives 3 and [-4] gives 1.
	 */
	public static final int maxValue(int[] pageBreaks) {
		int x = 1;
		for( int i=0; i<pageBreaks.length; i++ ) {
			if( x < pageBreaks[i] ) {
				x = pageBreaks[i];
			}
		}
		return x;
	}

	// correct totalpage
	private int applyCrosstabOffsets(ReportTemplate tal, double width, double height) {
		int pageCnt = 1;
		ReportGroup2 g = tal.getRootSection().getBandByName("MP");
		ReportComponent el = null;
		
		// The group's own component is resized only when it counts exactly one crosstab.
		if( g.countCrosstabs() == 1 ) {
			el = g.getComponentAtRank(0);
			if (el.getType().equals("CROSSTAB")==true){
				el.setWidth2( (int)width - el.getLeft() );
				el.setHeight2( (int)height - el.getTop() );
			}else{
				el.setHeight2( (int)height - el.getTop() );
			}
		}

		for( int p=0; p<g.getBandCount(); p++ ) {
			pageCnt = pageCnt + 1;

			ReportPage page = g.getBand(p);
			// A child page is resized only when it holds exactly one graph element; it adds to the
			// count either way.
			if( page.countGraphElements() == 1 ) {
				el = page.findElementByRank(0);
				if (el.getType().equals("CROSSTAB")==true){
					el.setWidth2( (int)width - el.getLeft() );
					el.setHeight2( (int)height - el.getTop() );
				}else{
					el.setHeight2( (int)height - el.getTop() );
				}
				continue;
			}
		}

		return pageCnt;
	}

	// correct width for crosstab

	private void scaleCrosstabWidths(ReportTemplate tal, double width) {
		ReportGroup2 g = tal.getRootSection().getBandByName("MP");

		for( int i=0; i< g.countCrosstabs(); i++ ) {
			ReportComponent rc = g.getComponentAtRank(i);


			if( rc.getType().equals("CROSSTAB") ) {
				rc.setWidth2( (int)width - rc.getLeft() );
			} else {
				if( rc.getType().equals("MDC") ) {
					AutofitSection ce = (AutofitSection)rc;

					for( int s=0; s< ce.getBandCount(); s++ ) {
						ReportGroup2 g2 = ce.getBand(s);

						for( int i2=0; i2< g2.countCrosstabs(); i2++ ) {
							ReportComponent rc2 = g2.getComponentAtRank(i2);
							if( rc2.getType().equals("CROSSTAB") ) {
								rc2.setWidth2( (int)width - rc2.getLeft() );
							}
						}
						for( int p=0; p<g2.getBandCount(); p++ ) {
							ReportPage page = g2.getBand(p);

							for( int e=0; e<page.countGraphElements(); e++ ) {
								ReportComponent el = page.findElementByRank(e);
								if( el.getType().equals("CROSSTAB") == true ) {
									el.setWidth2( (int)width - rc.getLeft() );
								}
							}					
						}
					}
				}
			}
		}

		for( int p=0; p<g.getBandCount(); p++ ) {
			ReportPage page = g.getBand(p);
			for( int e=0; e<page.countGraphElements(); e++ ) {
				ReportComponent rc = page.findElementByRank(e);
				if( rc.getType().equals("CROSSTAB") == true ) {
					rc.setWidth2( (int)width - rc.getLeft() );
				} else {
					if( rc.getType().equals("MDC") == true ) {
						AutofitSection ce = (AutofitSection)rc;

						for( int s=0; s< ce.getBandCount(); s++ ) {
							ReportGroup2 g2 = ce.getBand(s);

							for( int i2=0; i2< g2.countCrosstabs(); i2++ ) {
								ReportComponent rc2 = g2.getComponentAtRank(i2);
								if( rc2.getType().equals("CROSSTAB") ) {
									rc2.setWidth2( (int)width - rc2.getLeft() );
								}
							}
							for( int p2=0; p2<g2.getBandCount(); p2++ ) {
								ReportPage page2 = g2.getBand(p2);

								for( int e2=0; e2<page2.countGraphElements(); e2++ ) {
									ReportComponent el2 = page2.findElementByRank(e2);
									if( el2.getType().equals("CROSSTAB") == true ) {
										el2.setWidth2( (int)width - rc.getLeft() );
									}
								}
							}
						}
					}
				}
			}	
		}
	}

	/**
	 * Reports whether the MP band's layout can go on one page. The result is false when the band
	 * counts more than one crosstab, when a child page holds more than one graph element, or when
	 * any MDC component contains a crosstab in its groups or pages; otherwise it is true.
	 */
	public static final boolean canFitOnOnePage(ReportTemplate tal) {
		boolean is = true;

		ReportGroup2 g = tal.getRootSection().getBandByName("MP");
		if( g.countCrosstabs() > 1 ) {
			return false;
		}

		for( int i=0; i< g.countCrosstabs(); i++ ) {
			ReportComponent rc = g.getComponentAtRank(i);


			if( rc.getType().equals("MDC") ) {
				AutofitSection ce = (AutofitSection)rc;

				for( int s=0; s< ce.getBandCount(); s++ ) {
					ReportGroup2 g2 = ce.getBand(s);

					for( int i2=0; i2< g2.countCrosstabs(); i2++ ) {
						ReportComponent rc2 = g2.getComponentAtRank(i2);
						if( rc2.getType().equals("CROSSTAB") ) {
							return false;
						}
					}
					for( int p=0; p<g2.getBandCount(); p++ ) {
						ReportPage page = g2.getBand(p);

						for( int e=0; e<page.countGraphElements(); e++ ) {
							ReportComponent el = page.findElementByRank(e);
							if( el.getType().equals("CROSSTAB") == true ) {
								return false;
							}
						}
					}
				}
			}
		}

		for( int p=0; p<g.getBandCount(); p++ ) {
			ReportPage page = g.getBand(p);
			if( page.countGraphElements() > 1 ) {
				return false;
			}
			for( int e=0; e<page.countGraphElements(); e++ ) {
				ReportComponent rc = page.findElementByRank(e);
				if( rc.getType().equals("MDC") == true ) {
					AutofitSection ce = (AutofitSection)rc;

					for( int s=0; s< ce.getBandCount(); s++ ) {
						ReportGroup2 g2 = ce.getBand(s);

						for( int i2=0; i2< g2.countCrosstabs(); i2++ ) {
							ReportComponent rc2 = g2.getComponentAtRank(i2);
							if( rc2.getType().equals("CROSSTAB") ) {
								return false;
							}
						}
						for( int p2=0; p2<g2.getBandCount(); p2++ ) {
							ReportPage page2 = g2.getBand(p2);

							for( int e2=0; e2<page2.countGraphElements(); e2++ ) {
								ReportComponent el2 = page2.findElementByRank(e2);
								if( el2.getType().equals("CROSSTAB") == true ) {
									return false;
								}
							}
						}
					}
				}
			}	
		}

		return is;
	}


	/**
	 * Pages counted by the last page pass or taken from a pending URF document; 0 before any
	 * build.
	 */
	public final int getPageCount() {
		return totalPages;
	}
}
