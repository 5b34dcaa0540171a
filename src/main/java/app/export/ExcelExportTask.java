package app.export;

import app.border.ViewerLog;
import app.expr.node.ReportTemplate;

import com.syroria.report.preview.UbiViewer;
import com.syroria.xls.XLSGraphics2D;

import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Excel (.xls) export task: the report items draw themselves into an XLSGraphics2D. "Excel"
 * (export code 4) writes one sheet a page; EXCEL_NO and its variants (codes 5, 6, 10, 11) lay the
 * report out without page breaks and write all of it on one sheet. Each sheet gets the print
 * setup of the viewer's Excel options (paper size, fit to adjustPage's pages wide and high).
 */
public class ExcelExportTask extends ExportTask {

	private boolean adjustPage;
	private String paperSize;
	private int fitWidth;
	private int fitHeight;

	public ExcelExportTask(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType, boolean adjustPage, String paperSize, int fitWidth,
			int fitHeight) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
		this.adjustPage = adjustPage;
		this.paperSize = paperSize;
		this.fitWidth = fitWidth;
		this.fitHeight = fitHeight;
	}

	@Override
	public final void export() throws IOException {
		String path = viewer.exportFileName;
		// The check ignores case, so a name ending in .XLS gets no second extension.
		if (!path.toLowerCase().endsWith(".xls")) {
			path = path + ".xls";
		}
		// Any export code other than 4 puts all pages on one sheet.
		boolean oneSheet = template.exportCode != 4;
		if (viewer.isDebug) {
			ViewerLog.log("Create File - Start : " + path, viewer.debugId);
		}
		XLSGraphics2D xls = new XLSGraphics2D(path);
		// Excel output is always drawn at scale 1, whatever scale was passed in.
		scale = 1.0;
		for (int i = 1; i <= pageCount; i++) {
			// A URF document paints stored pages. The template's page state is reset only when the
			// template lays out the pages itself.
			if (!viewer.isURF) {
				template.pageValues = new Hashtable();
				template.currentPage = i;
			}
			if (i < startPage) {
				// earlier pages are laid out without output so the data reaches startPage
				if (!viewer.isURF) {
					template.getRootSection().drawContent(template, xls, 0, false, scale, 0, 0);
				}
				continue;
			}
			// A sheet is added at startPage, and when writing one sheet a page, at every later
			// page too. Earlier pages get none.
			if (i == startPage || !oneSheet) {
				setupSheet(xls.addPage());
			}
			if (viewer.isURF) {
				viewer.pendingUbiDocument.paintPage(xls, scale, i);
			} else {
				// The master report is drawn before the template's content on each page. It is
				// given the template's page count.
				if (viewer.masterReport != null) {
					viewer.masterReport.getRootSection().prepare(viewer.masterReport);
					viewer.masterReport.currentPage = i;
					viewer.masterReport.pageCount = template.pageCount;
					viewer.masterReport.getRootSection().drawContent(viewer.masterReport, xls, 0, true, scale, 0, 0);
					viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
				}
				template.getRootSection().drawContent(template, xls, 0, true, scale, 0, 0);
			}
			// Each finished page is announced on the socket as ^page# and its number, for example
			// ^page#3.
			if (viewer.socketOutput != null) {
				viewer.socketOutput.write(("^page#" + i).getBytes("UTF-8"));
				viewer.socketOutput.flush();
			}
		}
		xls.close();
		if (viewer.isDebug) {
			ViewerLog.log("Create File - End", viewer.debugId);
		}
	}

	private void setupSheet(HSSFSheet sheet) {
		HSSFPrintSetup setup = sheet.getPrintSetup();
		setup.setLandscape("Landscape".equals(template.getPageLayout().getOrientation()));
		short size = paperCode(paperSize);
		// A code of 0 leaves the sheet's paper size as it was.
		if (size > 0) {
			setup.setPaperSize(size);
		}
		if (adjustPage) {
			sheet.setFitToPage(true);
			// fitWidth and fitHeight are cut to short.
			setup.setFitWidth((short) fitWidth);
			setup.setFitHeight((short) fitHeight);
		}
	}

	/** The print setup's code for a paper name ("A4", "B4", "Letter"...) or a code given as a number; 0 when unknown. */
	private static short paperCode(String name) {
		if (name == null || name.equals("")) {
			return 0;
		}
		String[] names = { "LETTER", "LEGAL", "A3", "A4", "A5", "B4", "B5" };
		short[] codes = { HSSFPrintSetup.LETTER_PAPERSIZE, HSSFPrintSetup.LEGAL_PAPERSIZE, HSSFPrintSetup.A3_PAPERSIZE,
				HSSFPrintSetup.A4_PAPERSIZE, HSSFPrintSetup.A5_PAPERSIZE, HSSFPrintSetup.B4_PAPERSIZE,
				HSSFPrintSetup.B5_PAPERSIZE };
		for (int i = 0; i < names.length; i++) {
			// Names ignore case and surrounding blanks.
			if (names[i].equalsIgnoreCase(name.trim())) {
				return codes[i];
			}
		}
		// Not a known name: a number is taken as the code itself. Anything else, including a value
		// outside the short range, gives 0.
		try {
			return Short.parseShort(name.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
