package app.grid;

import rtf.RtfDocument;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class ChartImage {

    // File
    private String fileName;
    private RtfDocument encoder;

    // Image properties
    private int width;
    private int height;
    private int rightMargin;
    private int bottomMargin;
    private int leftMargin;
    private int topMargin;
    private boolean opaque;
    /**
     * This small fixed image goes to every graphics object created here, whatever width and height
     * were given.
     */
    private Image buffer = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    private int refCount = 0;

    // Constructor
    public ChartImage(String fileName, boolean opaque, String fontName, int width, int height,
                      int rightMargin, int bottomMargin, int leftMargin, int topMargin){
        // Define fields
        this.fileName = fileName;
        this.opaque = opaque;
        this.width = width;
        this.height = height;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;

        // Set up encoder
        encoder = new RtfDocument();
        encoder.setLandscape(opaque);
        encoder.setPaperWidth(width);
        encoder.setPaperHeight(height);
        // The top and bottom margins each lose two units, and the left and right margins do not.
        encoder.setMarginTop(topMargin - 2);
        // The bottom and right margins are derived as the space left after the margin on that side
        // and the given content extent. With height 800, topMargin 50 and bottomMargin 600, the
        // bottom margin is 800 - 650 - 2 = 148.
        encoder.setMarginBottom(height - (topMargin + bottomMargin) - 2);
        encoder.setMarginLeft(leftMargin);
        encoder.setMarginRight(width - (leftMargin + rightMargin));
        encoder.setCharset(fontName);
    }

    public final void flush(){
        // Increment reference count
        refCount++;

        // Start a new page on the area from the second call on
        if(refCount > 1){
            encoder.getArea().startNewArea();
        }
    }

    public final void save() throws IOException {
        // Save document to file
        encoder.save(fileName);
    }

    public final Graphics2D createGraphics(){
        return new ImageExportGraphics2D(encoder, buffer, true);
    }

    // Method to convert text format to code
    public final static int formatCode(String format){
        // Define variables
        int code = 0;

        // Check format type
        if("png".equals(format)){
            code = 1;
        }

        // Return code
        return code;
    }
}
