/*
 * Writes report pages into one .hwp file through an HwpGraphics, with the path taken from
 * outputPath or from a save dialog. After the extension fix-up it walks pages 1 to pageCount.
 * Pages before startPage only go through drawContent on a scratch image. The rest are drawn onto
 * the HwpGraphics graphics stored on the HwpViewer owner and flushed. The document is saved once,
 * under the static HwpViewer.lock, after the last page.
 */
package app.export;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

import com.syroria.report.file.ExtensionFilter;

import app.border.ViewerLog;
import app.expr.api.DebugLog;
import hwp.render.HwpGraphics;
import hwp.render.ReportGraphics;

class HwpExporter
{
	/**
	 * Null opens the save dialog. Otherwise the path is used, with .hwp appended unless it already
	 * ends in .hwp.
	 */
	String outputPath;
	private final HwpViewer owner;

	public HwpExporter(HwpViewer viewer, String outputPath)
	{
		owner = viewer;
		this.outputPath = null;
		this.outputPath = outputPath;
	}

	public final void run() throws IOException
	{
		exportHwp();
	}

	public final void exportHwp()
		throws IOException
	{
		HwpGraphics hwpGraphics = null;
		Object obj = null;
		int k = 0;
		String filterName = "";
		// For example, sales.jrf gives the suggested name sales.hwp.
		String outputfileName = owner.viewer.getJrfFileName();
		if(outputfileName.indexOf(".") != -1)
			outputfileName = outputfileName.substring(0, outputfileName.lastIndexOf("."));
		JFileChooser jfc = null;
		int approveOption = 0;
		File jpegFile = null;
		if(outputPath == null)
		{
			jfc = new JFileChooser();
			jfc.resetChoosableFileFilters();
			ExtensionFilter txtFilter = new ExtensionFilter(".hwp", "Hwp Files(*.hwp)");
			jfc.addChoosableFileFilter(txtFilter);
			jfc.setFileFilter(txtFilter);
			jfc.setDialogTitle("Save Result HWP");
			jfc.setApproveButtonText("Save");
			jfc.setApproveButtonToolTipText("Save HWP");
			jfc.setApproveButtonMnemonic('s');
			jfc.setFileSelectionMode(0);
			jfc.rescanCurrentDirectory();
			filterName = ((ExtensionFilter)jfc.getFileFilter()).getEndsWith();
			jfc.setSelectedFile(new File(jfc.getCurrentDirectory(), (new StringBuffer()).append(outputfileName).append(filterName).toString()));
			approveOption = jfc.showSaveDialog(owner.viewer.frame);
		}
		if(outputPath != null || approveOption == 0)
		{
			if(outputPath == null)
			{
				// Declining the overwrite ends the export with nothing written.
				if(owner.confirmOverwrite(jfc))
				{
					jpegFile = jfc.getSelectedFile();
					// Only an ExtensionFilter carries an extension; with any other filter, the
					// value read before the dialog stays.
					if(jfc.getFileFilter() instanceof ExtensionFilter)
						filterName = ((ExtensionFilter)jfc.getFileFilter()).getEndsWith();
				} else
				{
					return;
				}
			} else
			{
				jpegFile = new File(outputPath);
				filterName = ".hwp";
			}
			String filename = jpegFile.getPath();
			// For example, out/r.hwp with filter .hwp trims to out/r, while out/r.txt keeps its
			// name and becomes out/r.txt.hwp.
			if(filename.lastIndexOf(".") != -1 && filename.substring(filename.lastIndexOf("."), filename.length()).equals(filterName))
				filename = filename.substring(0, filename.lastIndexOf("."));
			else
			if(filename.lastIndexOf(".") != -1 && filename.substring(filename.lastIndexOf("."), filename.length()).equals(".hwp"))
				filterName = ".hwp";
			try
			{
				int endPage;
				// Scale is fixed at 1 for HWP output, whatever scale the owner was built with.
				owner.scale = 1.0D;
				Image offscreenBuffer = new BufferedImage(10, 10, 1);
				boolean offscreenEnabled = true;
				if(owner.viewer.isDebug)
					ViewerLog.log((new StringBuffer()).append("Create File - Start : ").append(outputPath).toString(), owner.viewer.debugId);
				// Unlike the HML canvas, this takes content width and height directly, then the
				// left and top margins, all truncated to int.
				hwpGraphics = new HwpGraphics((new StringBuffer()).append(filename).append(filterName).toString(), (int)owner.pageWidth, (int)owner.pageHeight, (int)owner.contentWidth, (int)owner.contentHeight, (int)owner.leftMargin, (int)owner.topMargin);
				hwpGraphics.setTransparent(offscreenEnabled);
				// Drawing below reads this graphics back through HwpViewer.getGraphics.
				HwpViewer.setGraphics(owner, hwpGraphics.createGraphics());
				endPage = owner.pageCount - owner.startPage + 1;
				for(k = 1; k <= owner.pageCount; k++)
				{
					if(!owner.viewer.isURF)
					{
						owner.template.pageValues = new Hashtable();
						owner.template.currentPage = k;
					}
					// Skipped pages still go through drawContent with false, onto a 10x10 RGB
					// image that is never written.
					if(k < owner.startPage)
					{
						if(!owner.viewer.isURF)
							owner.template.getRootSection().drawContent(owner.template, (Graphics2D)offscreenBuffer.getGraphics(), 0, false, owner.scale, 0, 0);
					} else
					{
						if(owner.viewer.isDebug)
							ViewerLog.log((new StringBuffer()).append("Write : ").append(k).append(" / ").append(endPage).toString(), owner.viewer.debugId);
						// finish runs before each written page is drawn, so the first call comes
						// before any content.
						hwpGraphics.finish();
						if(owner.viewer.isURF)
						{
							if(owner.viewer.pendingUbiDocument != null)
								owner.viewer.pendingUbiDocument.paintPage(HwpViewer.getGraphics(owner), owner.scale, k);
						} else
						{
							// The master report is drawn first, with the current page number and
							// the template page count, and the template is drawn on top of it.
							if(owner.viewer.masterReport != null)
							{
								owner.viewer.masterReport.getRootSection().prepare(owner.viewer.masterReport);
								owner.viewer.masterReport.currentPage = k;
								owner.viewer.masterReport.pageCount = owner.template.pageCount;
								owner.viewer.masterReport.getRootSection().drawContent(owner.viewer.masterReport, HwpViewer.getGraphics(owner), 0, true, owner.scale, 0, 0);
								owner.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
							}
							owner.template.getRootSection().drawContent(owner.template, HwpViewer.getGraphics(owner), 0, true, owner.scale, 0, 0);
						}
						((ReportGraphics)HwpViewer.getGraphics(owner)).flush();
					}
					// A progress marker is sent for every page, written or not.
					if(owner.viewer.socketOutput != null)
					{
						owner.viewer.socketOutput.write((new StringBuffer()).append("^page#").append(k).toString().getBytes("UTF-8"));
						owner.viewer.socketOutput.flush();
					}
				}

				// The lock is static, so saves from concurrent HwpViewer exports run one at a
				// time.
				synchronized(HwpViewer.lock)
				{
					hwpGraphics.save();
				}
			}
			catch(Exception e)
			{
				// Logged with an ExportHwp prefix, then rethrown.
				DebugLog.printLine((new StringBuffer()).append("ExportHwp : ").append(e.getMessage()).toString());
				throw e;
			}
		}
		if(owner.viewer.isDebug)
			ViewerLog.log("Create File - End", owner.viewer.debugId);
	}
}
