package app.xls.render;

import docx.DocxDocument;
import docx.DocxPage;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Page canvas that draws into a document.
 */
public class PageCanvas
{
    private DocxDocument doc;
    Image scratchImage;
    private int pageCount;
    private boolean rightToLeft;
    private int year = 2007;
    private Vector pages;

    public PageCanvas(int format, String outputPath, String componentName, boolean print, String language, int columns, int pageColumns, int margins, int layoutFlags, int pageWidth, int pageHeight)
    {
        // A tiny RGB image, type 1, that serves only as a base for the graphics contexts.
        scratchImage = new BufferedImage(10, 10, 1);
        // Only the exact string "Arabic" turns on right-to-left. The language must not be null.
        boolean rtl = language.equals("Arabic");
        rightToLeft = rtl;
        doc = new DocxDocument(format, outputPath, componentName, print, rtl, columns, pageColumns, margins, layoutFlags, pageWidth, pageHeight);
        // The year field is replaced by the format value passed in.
        this.year = format;
        pages = new Vector();
        pages.add(new DocxPage());
    }
    
    /**
     * Get the graphics context for this document.
     */
    public final Graphics2D createGraphics()
    {
        return new SpreadsheetGraphics(doc, scratchImage, rightToLeft);
    }
    
    /**
     * Starts a page for the given drawing context; every call after the first adds a new page.
     * @param g   Drawing context.
     */
    public final void drawTo(SpreadsheetGraphics g)
    {
        // The first call reuses the page that already exists, and each later call starts a new
        // page. Lists are reset on every call.
        pageCount ++;
        g.initLists();
        if (pageCount > 1)
            doc.getCanvas().newPage();
    }
    
    /**
     * Close the document.
     */
    public final void clear()
    {
        doc.close();
    }
}
