/*
 * Writes a page-layout header into a RecordWriter and hands out Graphics2D objects that draw into
 * that same writer. finish advances the writer to its next record, and save writes everything to
 * the output path. Transparency is passed to each graphics object when it is created, so
 * setTransparent only affects graphics created afterwards.
 */
package hwp.render;

import app.expr.api.ReportConstants;
import app.table.CodeTables;
import app.table.RecordWriter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class HwpGraphics implements ReportConstants {

    final byte RIGHT_OFFSET = 3;

    final byte LINE_TYPE = 6;
    final byte BORDER_TYPE = 5;
    final byte SHADOW_TYPE = 8;
    final byte ALIGN_TYPE = 4;
    final byte NUMBER_TYPE = 7;
    final byte BULLET_TYPE = 3;

    final byte PAGE_TYPE = 1;

    final byte LEFT_OFFSET = 0;
    final byte TOP_OFFSET = 0;

    private int pageWidth;
    private int pageHeight;
    private int rightMargin;
    private int topMargin;
    private int leftMargin;
    private int bottomMargin;
    private String outputPath;
    private RecordWriter document;
    /**
     * One 10x10 image is shared by every graphics object this instance creates.
     */
    Image scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    private boolean transparent = false;

    public HwpGraphics(String outputPath, int pageWidth, int pageHeight, int rightMargin,
            int topMargin, int leftMargin,
            int bottomMargin) {
        this.outputPath = outputPath;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;
        document = new RecordWriter();
        // Header order is a leading byte, page width, page height, bottom margin, usable height,
        // left margin, then usable width. Each value is cast to short, so values above 32767 wrap.
        document.writeByte((byte) 3);
        document.writeHeaderShort((short) pageWidth);
        document.writeShort((short) pageHeight);
        document.writeRecordShort(((short) (bottomMargin)));
        // Usable height: a page 1000 high with 50 top and 50 bottom margins gives 900.
        document.writeTagShort((short) (pageHeight - (bottomMargin + topMargin)));
        document.writeCountShort((short) (leftMargin));
        document.writeFlagShort((short) (pageWidth - (leftMargin + rightMargin)));

        // The code tables are initialized once per instance, after the header and before any
        // graphics can be created.
        CodeTables.initTables();
    }

    public final Graphics2D createGraphics() {

        // Each call returns a new object writing to the shared document, with the transparency
        // flag as it stands at this moment.
        return new ReportGraphics(this.document, this.scratchImage, this.transparent);
    }

    public final void finish() {

        document.nextRecord();
    }

    public final void save() throws IOException {

        document.saveToFile(this.outputPath);
    }

    public final void setTransparent(boolean isTransparent) {

        this.transparent = isTransparent;
    }
}
