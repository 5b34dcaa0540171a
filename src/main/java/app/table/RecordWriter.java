/*
 * Collects a document's content and writes it to a file in a fixed order: header, face-name
 * groups, style items, then body. Face names are held in the static fontNames list, which all
 * instances share. Each new name is added both there and to every face-name group, so the two stay
 * in step. Table cells, text items, images and frames are passed to the body, and the write*Short
 * methods forward to the header writer.
 */
package app.table;

import java.io.IOException;
import java.util.ArrayList;

public class RecordWriter {

    private HeaderWriter headerWriter;
    private ParagraphListWriter paragraphListWriter;
    private StyleItemList styleItems;
    private HwpBody body;
    /**
     * Static, so every constructor call replaces it with a fresh list holding the three default
     * names and drops names added by earlier instances.
     */
    public static ArrayList fontNames = null;

    int size,recordCount;

    public RecordWriter() {
        fontNames = new ArrayList();
        fontNames.add("바탕");
        fontNames.add("굴림");
        fontNames.add("궁서");
        size = 0;
        recordCount = 0;
        headerWriter = new HeaderWriter(this);
        paragraphListWriter = new ParagraphListWriter(this);
        styleItems = new StyleItemList(this);
        body = new HwpBody(this);
    }

    /**
     * Linear search by equals that returns -1 when the name is absent; callers use this to skip
     * duplicates.
     */
    public static final int indexOfFontName(String name) {
        for(int i = 0; i < fontNames.size(); ++i) {
            if(name.equals((String)fontNames.get(i))) {
                return i;
            }
        }

        return -1;
    }

    public final StyleItemList getParagraphWriter() {
        return styleItems;
    }

    /**
     * Write failures are silent until closeStream, which throws any error from opening the file.
     */
    public final void saveToFile(String path) throws IOException {
        BinaryFileWriter writer = new BinaryFileWriter(path);
        headerWriter.writeTo(writer);
        paragraphListWriter.writeAllRecords(writer);
        styleItems.writeTo(writer);
        body.writeBody(writer);
        writer.closeStream();
    }

    public final void writeByte(byte value) {
        headerWriter.writeByte(value);
    }

    public final void writeShort(short value) {
        headerWriter.writeShort(value);
    }

    public final void writeHeaderShort(short value) {
        headerWriter.writeHeaderShort(value);
    }

    public final void writeRecordShort(short value) {
        headerWriter.writeRecordShort(value);
    }

    public final void writeTagShort(short value) {
        headerWriter.writeTagShort(value);
    }

    public final void writeCountShort(short value) {
        headerWriter.writeCountShort(value);
    }

    public final void writeFlagShort(short value) {
        headerWriter.writeFlagShort(value);
    }

    /**
     * size and recordCount always end equal; each call also starts a new paragraph in the body.
     */
    public final void nextRecord() {
        ++size;
        recordCount = size;
        body.beginParagraph();
    }

    public final int getRecordCount() {
        return recordCount;
    }

    public final void addFontsFromList(int index, TableModel table) {

        ArrayList cells = table.getCells();

        // Registers each cell's face name once before the whole table is passed to the body.
        for (int i = 0; i < cells.size(); i++) {
            String faceName = ((CellData)cells.get(i)).getFaceName();
            if(indexOfFontName(faceName) == -1) {
                fontNames.add(faceName);
                paragraphListWriter.addStringToAll(faceName);

            }
        }

        body.addTable(table);
    }

    /**
     * A new face name goes into fontNames and every group before the item is added, so the saved
     * face-name lists include it.
     */
    public final void addFaceName(int id, int x, int y, int width, int height, String text, int style, int align, byte[] data, byte flag, String faceName, int fontSize, int fontColor) {
        if(indexOfFontName(faceName) == -1) {
            fontNames.add(faceName);
            paragraphListWriter.addStringToAll(faceName);
        }

        body.addItem(x, y, width, height, text, style, align, data, faceName, fontSize, fontColor);
    }

    public final void addFontData(int id, int x, int y, int width, int height, String name, byte[] data, int dataLength) {
        body.addImage(x, y, width, height, name, data, data.length);
    }

    public final void addTypedData(int id, int x, int y, int width, int height, boolean enabled, int style, int color) {
        body.addFrame(x, y, width, height, enabled, style, color);
    }
}
