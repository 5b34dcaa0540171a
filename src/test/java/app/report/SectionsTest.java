/*
 * Loads the sales example form, rewritten in places, through a host viewer and drives its data
 * section by hand. One test checks the band order a grouped table builds, and the other checks
 * that drawing straight after prepare runs without error.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.syroria.report.preview.UbiViewer;

class SectionsTest
{
	@TempDir
	Path dir;

	@Test
	void aNewTableSortValueClosesInnerGroupsFirstAndReopensOuterFirst() throws Exception
	{
		// the data section as a VSDC sorted by REGION, grouped by ITEM (GH1) and QTY (GH2)
		String formDir = SalesForm.write(dir, null, "", xml -> xml
				.replace("<Comp type=\"MDC\" id=\"MDC1\" sqlid=\"SALES\" rx=\"0\" ry=\"0\" rwidth=\"535\" rheight=\"260\" ly=\"0\">",
						"<Comp type=\"VSDC\" id=\"MDC1\" sqlid=\"SALES\" rx=\"0\" ry=\"0\" rwidth=\"535\" rheight=\"260\" ly=\"0\"><SdcColumn>REGION</SdcColumn>")
				.replace("<GroupColumn>REGION</GroupColumn>", "<GroupColumn>ITEM</GroupColumn>")
				.replace("<Band id=\"DA\"", "<Band id=\"GH2\" top=\"20\" height=\"20\"><GroupColumn>QTY</GroupColumn></Band><Band id=\"DA\"")
				.replace("<Band id=\"GF1\"", "<Band id=\"GF2\" top=\"60\" height=\"20\"/><Band id=\"GF1\""));
		// Both rows have the item Pens and differ in REGION, the sort column, so the expected band
		// list shows what a new sort value does to the groups.
		UbiViewer viewer = SalesForm.viewer(formDir, "", "", "SALES#\"East^tPens^t10^t25.50^nWest^tPens^t7^t17.85\"", "TITLE#Sales");
		viewer.loadReport();
		GroupedTable table = (GroupedTable) viewer.currentReport.getItemEntry("D_ITEM");
		// reset rebuilds rowValues after loadReport, and each entry is a Vector whose first
		// element is the band tag.
		table.reset(viewer.currentReport);
		Vector rows = table.rowValues;
		StringBuilder tags = new StringBuilder();
		for (int i = 0; i < rows.size(); i++)
			tags.append(((Vector) rows.elementAt(i)).elementAt(0)).append(' ');
		// For each sort value, GH1 opens before GH2 and GF2 closes before GF1, with one DA for the
		// row.
		assertEquals("BND GH1 GH2 DA GF2 GF1 BND GH1 GH2 DA GF2 GF1 ", tags.toString());
	}

	@Test
	void aGroupedDataSectionDrawnStraightAfterPrepareRecordsItsPages() throws Exception
	{
		// as a master form is drawn on each page: prepare, then drawContent, with no finish between
		UbiViewer viewer = SalesForm.viewer(SalesForm.write(dir, null), "", "", "SALES#\"" + SalesForm.ROWS + "\"", "TITLE#Sales");
		viewer.loadReport();
		AutofitSection section = (AutofitSection) viewer.currentReport.getItemEntry("D_ITEM");
		section.prepare(viewer.currentReport);
		// drawContent needs the page table and current page that a page being drawn would have
		// set, and the test passes when it returns without throwing.
		viewer.currentReport.pageValues = new Hashtable();
		viewer.currentReport.currentPage = 1;
		section.drawContent(viewer.currentReport, new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).createGraphics(), 0, true, 1.0, 0, 0);
	}
}
