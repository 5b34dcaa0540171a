package app.export;

import app.expr.node.ReportTemplate;

import com.syroria.report.export.urf.HtmlPageWriter;
import com.syroria.report.export.urf.UbiDocument;
import com.syroria.report.preview.UbiViewer;

import java.io.IOException;

import javax.swing.JFrame;

/**
 * HTML export task: the pages are recorded into a URF document (UrfExporter2.makeDocument) and
 * HtmlPageWriter writes that document to viewer.exportFileName. HTML_NO and HTML_HANDY (export
 * code 21) lay the report out as one long page, whose items are not clipped at the page height.
 */
public class HtmlExportTask extends ExportTask {

	public HtmlExportTask(UbiViewer viewer, JFrame frame, ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight, double leftMargin,
			double topMargin, double scale, String exportType) {
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth, contentHeight,
				leftMargin, topMargin, scale, exportType);
	}

	@Override
	public final void export() throws IOException {
		// The pages are always recorded as URF first, with the same pages and sizes. The export
		// type given to this task is not passed on.
		UbiDocument document = new UrfExporter2(viewer, frame, template, startPage, pageCount, pageWidth,
				pageHeight, contentWidth, contentHeight, leftMargin, topMargin, scale, "URF").makeDocument();
		// viewer.includeImage is passed to the writer unchanged.
		HtmlPageWriter writer = new HtmlPageWriter(document, document.getDocument(), viewer.exportFileName,
				viewer.includeImage);
		writer.setLanguage(document.getDocument().getPaperSize());
		// The last argument is true only for export code 21, the one long page.
		writer.writePages(0, 0, template.exportCode == 21);
	}
}
