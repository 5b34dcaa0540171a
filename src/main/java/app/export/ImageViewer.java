/*
 * Export task for image output that runs an ImageExporter on itself and holds the current page's
 * BufferedImage and Graphics2D, which the exporter replaces for each drawn page.
 */
package app.export;

import com.syroria.report.preview.UbiViewer;

import app.expr.api.ReportConstants;
import app.expr.node.ReportTemplate;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class ImageViewer extends ExportTask implements ReportConstants
{

	/**
	 * Replaced for each drawn page; in TIFF output each image is also kept in the exporter's list
	 * until it is written.
	 */
	private BufferedImage image;
	private Graphics2D graphics;
	
	public ImageViewer(UbiViewer viewer, JFrame frame,
			ReportTemplate template, int startPage, int pageCount,
			double pageWidth, double pageHeight, double contentWidth, double contentHeight,
			double leftMargin, double topMargin, double scale, String exportType)
	{
		super(viewer, frame, template, startPage, pageCount, pageWidth, pageHeight, contentWidth,
				 contentHeight, leftMargin, topMargin, scale, exportType);
			
	}

	/**
	 * A null exportFileName makes the exporter show a save dialog.
	 */
	public final void export(){
		(new ImageExporter(this, viewer.exportFileName)).run();
	}
	
	/**
	 * These static package accessors give ImageExporter read and write access to the private image
	 * and graphics fields.
	 */
	static final Graphics2D getGraphics(ImageViewer imageViewer)
	 {
	     return imageViewer.graphics;
	 }

	static final BufferedImage setImage(ImageViewer imageViewer, BufferedImage g2)
	 {
	     return imageViewer.image = g2;
	 }
	static final BufferedImage getImage(ImageViewer imageViewer)
	 {
	     return imageViewer.image;
	 }
	
	static final Graphics2D setGraphics(ImageViewer imageViewer, Graphics2D g2)
	{
	    return imageViewer.graphics=g2;
	}

}
