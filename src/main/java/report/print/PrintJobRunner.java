/*
 * Runs one print job for a report template. runPrint stores the page range, scale and offsets,
 * lets applyCopies decide whether the printer or a loop makes the copies, then for each copy
 * rewinds the template, renders the skipped leading pages offscreen and hands itself to the
 * PrinterJob. The job then calls print back repeatedly, and print ignores the page index and walks
 * its own currentPage counter up to endPage, so runPrint must set that state before
 * printerJob.print starts.
 */
package report.print;

import app.expr.node.ReportTemplate;
import app.expr.api.ReportConstants;
import app.expr.api.ReportState;
import app.border.ViewerLog;

import com.syroria.report.preview.UbiViewer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Hashtable;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;

public class PrintJobRunner implements ReportConstants, Printable {
    /**
     * currentPage is shared state: runPrint positions it at the first printed page and print
     * advances it after each drawn page.
     */
    private  int currentPage = 0, offsetX, offsetY, startPage, endPage;
    private  double scale;

    private PrinterJob printerJob;
    private  ReportTemplate template;
    boolean pageReady  = false;

    /**
     * The zero-length gap makes the 0.5-wide stroke continuous.
     */
    private final float[] dash = {10, 0};
    private final BasicStroke dashedStroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,10f, dash, 0f);

    private UbiViewer viewer;

    public PrintJobRunner(UbiViewer viewer) {
	this.viewer = viewer;
    }

    public final int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
	    if(currentPage<=endPage){
		int totalPrintPage = endPage - startPage + 1;
		if (viewer.isDebug ) {
		    ViewerLog.log( "Printing  : " + currentPage + " / " + totalPrintPage, viewer.debugId);
		}
		// alternate calls: the first call for a page only flags it, the next one draws it
		if( pageReady ){
		   Graphics2D g2 = (Graphics2D)g;
		   g2.setStroke(dashedStroke);
		   // Shifts drawing by the margin offsets computed in PrintSetup.configurePage.
		   g2.translate(offsetX, offsetY);
		   template.currentPage = currentPage;
		   // Each printed page starts with an empty pageValues table.
		   template.pageValues = new Hashtable();
		   try{
		     	// The true flag draws onto the printer graphics, while page counting and skipping
		     	// pass false; any failure is rethrown as a PrinterException carrying its text.
		     	template.getRootSection().drawContent(template, g2, 0, true, scale, 0, 0);
		   }catch( Exception x ){
			throw new PrinterException(x.toString());
		   }
		   currentPage++;
		   pageReady  = false;
		}else{
		   pageReady = true;
		}
		return Printable.PAGE_EXISTS;
	 }else{
		return Printable.NO_SUCH_PAGE;
	 }
    }

    public final void runPrint(final ReportTemplate template, int startPage, int endPage, double scale,
			       int offsetX, int offsetY, int copies, PrinterJob printerJob,
			       PageFormat pageFormat, Chromaticity chromaticity, String mode ){
        if (viewer.isDebug ) {
            ViewerLog.log( "Execute Print", viewer.debugId);
        }
        this.template = template;
        this.printerJob = printerJob;
        this.startPage = startPage;
        this.endPage = endPage;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

	   // The mode is published through ReportState.lastError for the length of the job and set
	   // back to "All" at the end.
	   ReportState.lastError = mode;
        printerJob.setPrintable(this, pageFormat);
	   printerJob.setJobName(viewer.loadedFormName);
        int dialogCopies = applyCopies(printerJob, copies);
	   // A tiny throwaway image whose graphics absorb the drawing of skipped pages.
	   BufferedImage pageImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB );
        Graphics2D g = (Graphics2D)pageImage.getGraphics();
            for( int j = 0; j < dialogCopies; j++ ){
				//rewind all the track
			template.getRootSection().finish(template);

			// skip the pages before the first printed page
			currentPage = 1;
			// Example: startPage 3 renders pages 1 and 2 offscreen and leaves currentPage at 3;
			// startPage 0 or 1 skips nothing and leaves it at 1.
			for(int i = 1; i < startPage; i++){

				template.pageValues = new Hashtable();
				template.getRootSection().drawContent(	template,
											g,
											0,
											false,
											scale,
											0,
											0);
				currentPage = i + 1;
			}

			try {
				HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
				attr.add(chromaticity);
				printerJob.print(attr);
			}
			catch( PrinterException x ) {
				// A failed copy is only reported on the console, and the loop goes on with the
				// next copy.
				System.out.println("No print service found.");
			}
            }
        if (viewer.isDebug ) {
            ViewerLog.log( "Printing finished", viewer.debugId);
        }
	   ReportState.lastError = "All";	// reset to default

    }

    // lets the printer make the copies when it supports more than one; the returned count is printed in a loop
    public final int applyCopies( PrinterJob printerJob, int copies ){
	  // Example: copies 3 on a printer whose supported Copies values are not just "1" sets 3 on
	  // the job and returns 1; otherwise, or when Copies is not a supported category, 3 is
	  // returned.
	  PrintService p = printerJob.getPrintService();
	  Class[] c = p.getSupportedAttributeCategories();
	  for( int i = 0; i < c.length; i++ )
	  {
		if( c[ i ].getName( ).equals( "javax.print.attribute.standard.Copies" ))
	     {
		    Object val =p.getSupportedAttributeValues (c[ i ], null, null);
		    if( ! val.toString( ).equals( "1" )){
			   printerJob.setCopies(copies);
			   copies = 1 ;
		    }
		    break;
		}
	  }
	  return copies;
    }

}
