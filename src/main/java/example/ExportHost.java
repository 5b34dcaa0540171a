package example;

import com.syroria.report.preview.UbiViewer;

/**
 * The example host: exports a form with the data handed in, through the calls a host program makes
 * on the viewer (setParameters with exectype TYPE6, setExportParams, loadReport).
 * Arguments: formDir formName dataSource arg exportType outputFile. The form folder is also the
 * fileURL, so its images are read from formDir/work/images/.
 */
public class ExportHost
{
	public static void main(String[] args)
	{
		UbiViewer viewer = new UbiViewer(true);
		viewer.setParameters(args[0], "", "", args[0], args[1], args[2], args[3], "TYPE6");
		viewer.setExportParams(args[4], args[5]);
		boolean loaded = viewer.loadReport();
		String error = viewer.getLastError();
		System.out.println("loaded=" + loaded + ", pages=" + viewer.getTotalPage()
				+ (error == null || error.equals("") ? "" : ", error=" + error));
	}
}
