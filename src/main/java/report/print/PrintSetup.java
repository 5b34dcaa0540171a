/*
 * Prepares and launches printing of a report template. setData clones the template, runs the
 * sqlPre script, loads its datasets, runs sqlPost, counts pages by rendering the whole report
 * offscreen, then takes one of two paths: with a print dialog the user's range, copies, colour
 * mode and print type are read and checked, without one the viewer's printRange is used.
 * configurePage then fits the template's paper and margins to the printer's printable area,
 * producing the scale and offsets that executePrint hands to a new PrintJobRunner.
 */
package report.print;

import app.report.DataFetcher;
import app.expr.node.NamedValue;
import app.expr.node.PageLayout;
import app.expr.node.ReportTemplate;
import app.expr.api.PrintMessages;
import app.expr.api.ReportConstants;
import app.expr.api.ReportState;
import app.script.interp.ScriptContext;
import app.border.SeriesInfo;
import app.border.ViewerLog;

import com.syroria.report.preview.UbiViewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.attribute.standard.Chromaticity;
import javax.swing.JFrame;

public class PrintSetup implements ReportConstants {

    private JFrame frame;
    public ReportTemplate template;
    /**
     * Content size of the template in page units, replaced by configurePage before it computes a
     * scale.
     */
    private  double unitWidth = 10, unitHeight = 10;
    /**
     * totalPages comes from calculatePages and bounds every accepted range; startPage, endPage and
     * copies are set just before executePrint.
     */
    private int pageCounter, offsetY, offsetX, totalPages, startPage = 0, endPage = 0, copies = 0;
    private double scale;
    private Graphics graphics;
    private Chromaticity chromaticity = Chromaticity.MONOCHROME;
    private PrinterJob printerJob;
    private PageFormat pageFormat;
    private Paper paper;
    private String selectedName = null,
                   printType = "All";
    private Image pageImage;

    private UbiViewer viewer;

    public PrintSetup( UbiViewer viewer, JFrame frame){
        this.viewer = viewer;
        this.frame = frame;
        scale  = 1;
    }

    public final void setData(ReportTemplate template, int printDialogType){
        // Counters and page values written during counting and printing land on this clone's
        // fields, not on the caller's template.
        this.template = (ReportTemplate)template.clone();
        if (viewer.isDebug ) {
            ViewerLog.log( "Set Data - Start", viewer.debugId);
        }
        loadData();
        if (viewer.isDebug ) {
            ViewerLog.log( "Set Data - End", viewer.debugId);
        }
        calculatePages();
        printPages( printDialogType, viewer.pageFormat );
    }

    private void printPages( int printDialogType, String mode){
        printerJob = PrinterJob.getPrinterJob();
		// Without a job or a print service nothing is printed and only a message goes to the
		// console.
		if(printerJob != null && printerJob.getPrintService() != null){
			pageFormat = printerJob.defaultPage();
			paper = pageFormat.getPaper();

			if( viewer.showPrintDialog && !GraphicsEnvironment.isHeadless() ){
			   int[] range = new int[2];

			   PrintDialog printDialog = new PrintDialog(viewer, frame, totalPages, printDialogType, mode );

			   //center the dialog on top of parent frame
			   Dimension dim1 = printDialog.getSize();
			   Dimension dim2 = printDialog.getToolkit().getScreenSize();
			   printDialog.setBounds(Math.max((dim2.width - dim1.width) / 2, 0), Math.max((dim2.height - dim1.height) / 2, 0), dim1.width, dim1.height);

			   range = printDialog.getRange();
			   copies = printDialog.getCopies();
			   chromaticity = printDialog.getChromaticity();
			   printType = printDialog.getPrintType();

			   if (printDialog.isPrinted()){
			       // A range outside 1..totalPages, a reversed range or fewer than one copy
			       // silently cancels printing, skipping the end log.
			       if( range == null || range[0] < 1 || range[1] > totalPages || range[0] > range[1] || copies < 1 ) {
				  return;
			       }
				  //calculate margins here
					configurePage(mode);
					startPage = range[0] ;
					endPage = range[1];
				  	executePrint();
			   }
			}else{
			   // Without a dialog (or without a screen to show it on), the pages of the viewer's
			   // printRange ("all", "n" or "from-to") are printed once in the default service's
			   // default colour mode, using the template's own paper size as the mode.
			   chromaticity = PrinterLookup.getDefaultChromaticity();
			   configurePage( (template.getPageLayout()).getPaperSize());
			   startPage = 0;
			   // With "all" the range is 0..pageCount, and a start of 0 makes PrintJobRunner skip
			   // no pages.
			   endPage = template.pageCount;
			   if( !viewer.printRange.equalsIgnoreCase( "all" ) ){
				   // Example: "4" gives pages 4 to 4, "2-5" gives 2 to 5; a part that is not a
				   // number throws NumberFormatException.
				   String[] range = viewer.printRange.split( "-" );
				   startPage = Integer.parseInt( range[0].trim() );
				   endPage = Integer.parseInt( range[range.length - 1].trim() );
				   if( startPage < 1 || endPage > totalPages || startPage > endPage ) return;
			   }
			   copies = 1;
			   executePrint();
			}
			if (viewer.isDebug ) {
			    ViewerLog.log( "Print - End", viewer.debugId);
			}
		}else{
			 System.out.println( PrintMessages.getErrorMessageOrDefault( -10001, "No printers are installed."));
		}
    }

    public final void configurePage(String mode){
	 try{
		// A failure to switch to the default service is ignored and the job keeps its current one.
		printerJob.setPrintService(PrinterLookup.getDefaultService());
	 }
	 catch( Exception x ){
	 };
	 pageFormat = printerJob.defaultPage();
	 scale  = 1;
	 PageLayout pageLayout = template.getPageLayout();
        String orientation= pageLayout.getOrientation();
        String paperSize = pageLayout.getPaperSize();
        // A missing paper size counts as "D", the same token an empty mode gets, so the two can
        // match in the margin test below.
        String layout = ( paperSize == null || paperSize.equals( "") ) ? "D" : paperSize;
        if( mode == null || mode.equals( "" ) ) mode = "D";
        double paperWidth, paperHeight;
        if( orientation.equals( "Portrait")){
           pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
        else{
           pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
        }
	unitWidth = pageLayout.getContentWidth();
	unitHeight = pageLayout.getContentHeight();

        // Default mode prints on the template's own portrait size; any other mode must be a key of
        // ReportState.settings, and an unknown key leaves entry null and throws
        // NullPointerException.
        if( mode.equals( "D" ) || mode.equalsIgnoreCase( "default" ) ){
          	paperWidth = pageLayout.getPortraitWidth();
          	paperHeight = pageLayout.getPortraitHeight();
        }
        else {
            	SeriesInfo entry = (SeriesInfo)ReportState.settings.get( mode );
				paperWidth = entry.getWidthPixel();
          	paperHeight =  entry.getHeightPixel();
        }
        paper = pageFormat.getPaper();
        paper.setSize(paperWidth, paperHeight);
        // The full sheet is offered as printable so validatePage can shrink it to what the printer
        // can reach.
        paper.setImageableArea(0, 0, paperWidth, paperHeight);
        pageFormat.setPaper(paper);
        pageFormat = printerJob.validatePage(pageFormat);

	//check for page paper's scale factor in case of not same print orientation

        double imageableWidth = pageFormat.getImageableWidth(),
               imageableHeight = pageFormat.getImageableHeight(),
               imageableX = pageFormat.getImageableX(),
               imageableY = pageFormat.getImageableY();

        double differenceX = 0.0,
               differenceY = 0.0,
               rightMargin = 0.0,
               bottomMargin= 0.0 ;

		// In landscape the imageable values are in rotated coordinates, so paper height and width
		// swap roles when deriving the unprinted right and bottom strips.
		if(orientation.equals("Portrait")){
			rightMargin =   paperWidth  - imageableX - imageableWidth  ;
			bottomMargin =  paperHeight - imageableY - imageableHeight ;
		}else{
			rightMargin =   paperHeight - imageableX - imageableWidth  ;
			bottomMargin =  paperWidth  - imageableY - imageableHeight ;
		}

        double deviatedWidth = 0,
            deviatedHeight = 0;

		// When the mode is the template's own layout and every printer strip fits inside the
		// template margins, the page prints unscaled at its own margins.
		if( mode.equals(layout) && imageableX <= pageLayout.getLeftMargin() && imageableY <= pageLayout.getTopMargin() && rightMargin <= pageLayout.getRightMargin() && bottomMargin <= pageLayout.getBottomMargin() ){
			offsetX = pageLayout.getLeftMargin() ;
			offsetY = pageLayout.getTopMargin() ;
			scale = 1;
			return ;
		}

			if( orientation.equals("Portrait")){
				// Only in the template's own layout is the excess of the template page over the
				// paper added to the strips; example: rightMargin 12.3 and differenceX 5 give
				// deviatedWidth ceil(17.3) = 18.
				if( mode.equals(layout) ){	   // for default margin
					differenceX = pageLayout.getPortraitWidth() - paperWidth;
					differenceY = pageLayout.getPortraitHeight() - paperHeight;
				}

				deviatedWidth   =    Math.ceil(rightMargin + (differenceX > 0.0 ? differenceX : 0) );
				deviatedHeight  =    Math.ceil(bottomMargin + (differenceY > 0.0 ? differenceY : 0) );
			}
			else{
				if( mode.equals(layout) ){ // for default margin
					differenceX = pageLayout.getPortraitHeight() - paperHeight;
					differenceY = pageLayout.getPortraitWidth() - paperWidth;
				}

				deviatedWidth   =    Math.ceil(rightMargin + (differenceY > 0.0 ? differenceY : 0) ) ;
				deviatedHeight  =    Math.ceil(bottomMargin + (differenceX > 0.0 ? differenceX : 0) );
			}

			imageableX = Math.ceil(imageableX) ;
			imageableY = Math.ceil(imageableY) ;

			//check for orientation
			if( orientation.equals("Portrait")){
				// Each side keeps the larger of the template margin and the printer strip;
				// example: paper 612 wide with left margins 20 and 18 and right margins 20 and 18
				// gives width 572.
				imageableWidth  = paperWidth - Math.max( pageLayout.getLeftMargin(), imageableX) - Math.max( pageLayout.getRightMargin(), deviatedWidth);
				imageableHeight = paperHeight - Math.max( pageLayout.getTopMargin(), imageableY) - Math.max( pageLayout.getBottomMargin(),deviatedHeight);
			}else{
				imageableWidth  = paperHeight - Math.max( pageLayout.getLeftMargin(), imageableX) - Math.max( pageLayout.getRightMargin(), deviatedWidth);
				imageableHeight = paperWidth - Math.max( pageLayout.getTopMargin(), imageableY) - Math.max( pageLayout.getBottomMargin(),deviatedHeight);
			}
			//calculate scale of page
			if( mode.equals("D") || mode.equals("DEFAULT") ){		 // no need to scale margin when mode equal to default ....
				scale = 1;
			}else{
				// Fits the content into the usable area: 540.6 by 700.2 for content 500 by 800
				// gives min(540/500, 700/800) = 0.875.
				scale = Math.min( Math.floor(imageableWidth  )/unitWidth, Math.floor(imageableHeight)/unitHeight)  ;
			}
			//calculation of offsetX and offsetY
			offsetX = (int)Math.ceil( Math.max( pageLayout.getLeftMargin() * scale, imageableX ) );
			offsetY = (int)Math.ceil( Math.max( pageLayout.getTopMargin() * scale , imageableY ));
   }

    private void runScript(String script){
	 // A script is looked up by name; when none is stored under that name,
	 // nothing runs. Script errors are printed and loading continues.
	 Object nv = template.getScripts().get(script);
	 if( null != nv ){
		ScriptContext si = new ScriptContext(template, ((NamedValue)nv).getValue() );
		try {
			si.CompilationUnit();
			si.execute();
		}catch( Exception e ){
			System.out.println(e.getMessage());
		}
	}
    }

    private void loadData(){
	    runScript("sqlPre");
	    Vector v = new Vector();
	    // The names collected from the root section tell DataFetcher which datasets to load
	    // between the sqlPre and sqlPost scripts.
	    template.getRootSection().fillNames(v) ;
	    (new DataFetcher()).loadDatasets( template, v );
	    runScript("sqlPost");
	    template.getRootSection().prepare(template) ;
    }

    private void calculatePages(){
        if (viewer.isDebug ) {
            ViewerLog.log( "Calc Page - Start", viewer.debugId);
        }
        pageCounter = 0;
        template.currentPage = 0;
        template.pageCount = 0;
        // Rewinds the report so counting starts at its first page.
        template.getRootSection().finish(template);
        template.complete = false;
        // Pages are rendered into a page-sized offscreen image only to advance the report; nothing
        // is kept from it.
        pageImage = new BufferedImage(template.getPageLayout().getPageWidth(), template.getPageLayout().getPageHeight(), BufferedImage.TYPE_INT_RGB);
        graphics = pageImage.getGraphics();
        Graphics2D g2 = (Graphics2D)graphics;
        // The loop ends only when drawing marks the template complete, so even an empty report
        // counts at least one page.
        while( !template.complete ) {
            pageCounter++;
            template.currentPage = pageCounter;
	     template.pageValues = new Hashtable();
            template.getRootSection().drawContent( template, g2, 0,false, scale, 0, 0);
        }
        totalPages = pageCounter;
        template.pageCount = totalPages;
        if (viewer.isDebug ) {
            ViewerLog.log( "Calc Page - End (Total page : " + totalPages + ")", viewer.debugId);
        }
    }

    private void executePrint(){
	    PrintJobRunner printer = new PrintJobRunner( viewer );
	    printer.runPrint(template, startPage, endPage, scale, offsetX, offsetY, copies, printerJob, pageFormat, chromaticity, printType );
    }

}
