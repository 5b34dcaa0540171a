/*
 * Turns a set of positioned text regions into a voice code file through a JNI class reached by
 * reflection. The constructor loads that class, resolves its methods, sets the language and
 * creates a native handle, and ready records whether that worked; ready gates addRegion and
 * writeVoiceCode. Callers add regions, optionally set a message, then call writeVoiceCode. It
 * projects the region edges onto a grid of cells, groups neighbouring occupied cells into spans,
 * sends each span's regions to the library as a table or as text, and asks it to write the file.
 * The region and span lists are reset after each write so the object can be reused.
 */
package brivovik;

import app.border.ViewerLog;

import com.syroria.report.preview.UbiViewer;
import com.syroria.xls.XLSSorter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Instance state is unsynchronized and rebuilt on each write, so overlapping calls from different
 * threads would share the same lists and arrays.
 */
public class VoiceCodeWriter {

    /**
     * TextRegion objects collected by addRegion; created lazily and replaced with an empty list
     * after each writeVoiceCode.
     */
    private ArrayList regions;
    /**
     * Span results of splitSpans for the current write; created in writeVoiceCode and replaced
     * with an empty list afterwards.
     */
    private ArrayList spans;
    /**
     * Left and right edges of all regions as returned through XLSSorter; fillCells treats
     * neighbouring entries as the bounds of one strip and derives rowCount from it.
     */
    private int[] xs = null;
    /**
     * Top and bottom edges of all regions, used the same way to derive colCount.
     */
    private int[] ys = null;
    /**
     * Flat grid of rowCount by colCount entries indexed row * colCount + col, each holding the
     * region covering that cell or null.
     */
    private TextRegion[] cells = null;
    private int cellCount;
    /**
     * Derived from xs, so rows here index horizontal positions and columns index vertical ones.
     */
    private int rowCount = 0;
    private int colCount = 0;
    /**
     * Column and row separators given to VMAddTable; they must match the "^" plus 't' and "^" plus
     * 'n' pairs that writeAll inserts into the data string.
     */
    private static String colSeparator = "^t";
    private static String rowSeparator = "^n";
    /**
     * Supplies the JNI class name and the debug flag and id used for ViewerLog.
     */
    private UbiViewer viewer = null;
    /**
     * Set true when the JNI error flag is false, and cleared when the language call returns a code
     * other than 10000, when the handle comes back 0, when any lookup throws, or when an add fails
     * in writeAll; while false, addRegion and writeVoiceCode return at once.
     */
    private boolean ready = false;
    /**
     * Passed as the second argument of VMCreateVoiceCodeFile; set through setMessage and never
     * reset by a write.
     */
    private String  message = "";
    
    /**
     * The loaded JNI class and the instance on which every reflective call is invoked.
     */
    private Class   jniClass = null;
    private Object  jniObject = null;
    
    
    /**
     * Looked up with an int or a long handle parameter depending on is64Bit; null after a failed
     * constructor.
     */
    private Method  addTableMethod = null;
    private Method  addTextMethod = null;
    private Method  releaseMethod = null;
    
    /**
     * Native object handle returned by VMCreateObject and passed first to every library call; set
     * to 0 after a failed add in writeAll.
     */
    private long   handle = 0L;
    /**
     * True only for the exact class name com.brivovik.VERVMakerJNI64; selects long handle
     * parameters instead of int ones.
     */
    private boolean is64Bit = false;
    
    // Contructor
    public VoiceCodeWriter(UbiViewer viewer) {
        
        this.viewer = viewer;
        Class[] parameterTypes;
        
        // 10000 is treated as the success code throughout this class; it stays the default, so a
        // null result from the language call counts as success.
        int  code = 10000;
        
        // Debug logging goes to ViewerLog tagged with the viewer's debugId.
        String brivovikClassName = this.viewer.brivovikClassName;
        if( this.viewer.isDebug ) ViewerLog.log("Brivovik Init Class Name : " + brivovikClassName , this.viewer.debugId);     
        
        // An empty configured name falls back to the default class; a null name passes this test
        // and throws a NullPointerException at the next line, which is outside the try.
        if ("".equals(brivovikClassName)) {
            brivovikClassName = "com.brivovik.VERVMakerJNI";
        }
       
        if ( brivovikClassName.equals("com.brivovik.VERVMakerJNI64") ) is64Bit = true;
        
        try {
            
            if (!"".equals(brivovikClassName)) {
                
                jniClass = Class.forName(brivovikClassName);
                
                if (jniClass != null) {
                    
                    jniObject = jniClass.newInstance();
                    
                    // Reads a public boolean field loadJNIError from the new instance; if the
                    // class has no such field, the NoSuchFieldException goes to the outer catch,
                    // which clears all reflective state.
                    if ( jniClass.getField("loadJNIError").getBoolean(jniObject) ) {
                        
                        System.out.println("[Brivovik] Load JNI Library Error!");
                        this.ready = false;
                        
                    } else {
                        this.ready = true;
                    }
                    
                    if( is64Bit ){
                    
                        addTableMethod = jniClass.getMethod("VMAddTable", new Class[] { Long.TYPE, 
                                                                                        loadClass("java.lang.String"), 
                                                                                        loadClass("java.lang.String"), 
                                                                                        loadClass("java.lang.String"), 
                                                                                        loadClass("java.lang.String") });
    
                        addTextMethod = jniClass.getMethod("VMAddText", new Class[] { Long.TYPE, loadClass("java.lang.String"), loadClass("java.lang.String") });
                        releaseMethod = jniClass.getMethod("VMReleaseObject", new Class[] { Long.TYPE });                    
                    }else{
                        addTableMethod = jniClass.getMethod("VMAddTable", new Class[] { Integer.TYPE, 
                                                                                        loadClass("java.lang.String"), 
                                                                                        loadClass("java.lang.String"), 
                                                                                        loadClass("java.lang.String"), 
                                                                                        loadClass("java.lang.String") });
    
                        addTextMethod = jniClass.getMethod("VMAddText", new Class[] { Integer.TYPE, loadClass("java.lang.String"), loadClass("java.lang.String") });
                        // VMReleaseObject takes a long in both modes; Method.invoke widens the
                        // Integer that writeAll passes in 32-bit mode to that long.
                        releaseMethod = jniClass.getMethod("VMReleaseObject", new Class[] { Long.TYPE });                    
                    }
                    
                    parameterTypes = new Class[1];
                    parameterTypes[0] = Integer.TYPE;
                    
                    // getMethod throws NoSuchMethodException for a missing method instead of
                    // returning null, so such a failure lands in the outer catch.
                    Method brivovikLanguagMethod = jniClass.getMethod("VMSetVoiceCodeLanguage", parameterTypes);
                    
                    if (brivovikLanguagMethod != null) {
                        
                        try {
                            
                            Object[] args = new Object[1];
                            // The language value 1 is passed as is; any result other than 10000
                            // marks the writer not ready and prints the code with errorText.
                            Integer langType = new Integer(1);
                            args[0] = langType;
                            
                            Object result = brivovikLanguagMethod.invoke(jniObject, args);
    
                            if (result != null) {
                                code = Integer.parseInt(result.toString());
                            }
                            
                            if (code != 10000) {
                                System.out.println("[Brivovik] VMSetVoiceCodeLanguage Error Code: [" + code + "] " + errorText(code));
                                this.ready = false;
                            }
        
        
                        } catch (Exception e) {
                            // A failure of the language call itself is printed but leaves ready as
                            // it was.
                            e.printStackTrace();
                        }
                    }
                    
                    Method brivovikCreateObjectMethod =jniClass.getMethod("VMCreateObject");
                    if (brivovikCreateObjectMethod != null) {
                        try {
                            // Zero-argument call; the handle comes back as an object and is parsed
                            // through its string form, so a null result throws and is caught below
                            // without touching ready.
                            Object result = brivovikCreateObjectMethod.invoke(jniObject, null);
                            this.handle = Long.parseLong(result.toString());
        
                            // A 0 handle means no native object was created, so the writer is
                            // marked not ready.
                            if (this.handle == 0) {
                                System.out.println("[Brivovik] 시스템 메모리 부족");
                                this.ready = false;
                            }
        
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            
            // Reached by any failed class load, instantiation, field read or method lookup; every
            // reflective reference is nulled and ready is false, so later calls do nothing.
            if( this.viewer.isDebug ) ViewerLog.log("Brivovik Init Error" , this.viewer.debugId);
            
            this.ready = false;
            jniClass = null;
            jniObject = null;
            addTableMethod = null;
            addTextMethod = null;
            releaseMethod = null;
            
            e.printStackTrace();
        }
    }

    /**
     * Sends each span's regions to the library and then writes the file, returning the last
     * library code, which is 10000 on success. bitmap goes third and capturedWidth fourth to
     * VMCreateVoiceCodeFile, and when the two are equal the handle is released at the end.
     */
    private int writeAll(int capturedWidth, int bitmap, String capturefilepath) {
        int  code = 10000;
        // One Vector of regions per span, in the order of spans; a span with no regions still
        // yields an empty Vector.
        ArrayList spanRegions = collectSpanRegions();

        for (int i = 0; i < spanRegions.size(); i++) {

            Vector group = (Vector) spanRegions.get(i);
            boolean containsTable = false;
            // A span with two or more regions is sent as a table; one region, or none, goes
            // through VMAddText, so an empty group sends an empty label and empty data.
            if (group.size() > 1) {
                containsTable = true;
            }

            TextRegion cell;
            String text;
            int fontsize = 0;
            String label = "";
            String newCell = "";
            String sep = "";
            String dataSep = "";
            // tab and newline are plain letters; joined with DC they form the two-character
            // markers "^t" and "^n" that match colSeparator and rowSeparator.
            char tab = 't';
            char newline = 'n';
            // newF stays true while the first row is being read; only during that row are labels
            // appended to the header in label.
            boolean newF = true;
            boolean segment;
            String DC = "^";

            for (int j = 0; j < group.size(); j++) {

                cell = (TextRegion) group.get(j);
                text = cell.getLabel();
                newCell = cell.getValue();

                // The first region's label and x value mark the start of a row: any later region
                // with both the same label and the same x starts a new row.
                if (j == 0) {
                    sep = text;
                    fontsize = cell.getX();
                } else {

                    // Example: regions (label Name, x 10, value Kim), (Age, 50, 30), (Name, 10,
                    // Lee), (Age, 50, 41) give label "Name^tAge" and dataSep "Kim^t30^nLee^t41".
                    // The third region matches the first, so it adds "^n" and stops the header
                    // from growing.
                    segment = (text.equals(sep) && fontsize == cell.getX()) ? true : false;

                    if (segment) {
                        newF = false;
                        dataSep = dataSep + DC + newline;
                    } else {
                        if (newF) {
                            label = label + DC + tab;
                        }
                        dataSep = dataSep + DC + tab;
                    }
                }

                if (newF) {
                    label = label + text;
                }

                // Every region's value is appended, so the data holds one value per region in
                // group order.
                dataSep = dataSep + newCell;
            }

            if (containsTable) {
                try {
                    if (addTableMethod != null) {
                        Object[] args = new Object[5];
                        
                        if( is64Bit ){
                            args[0] = new Long(this.handle);
                        }else{  
                            // In 32-bit mode the long handle is cast to int, keeping its low 32
                            // bits, to match the int parameter resolved in the constructor.
                            args[0] = new Integer((int)this.handle);
                        }
                        
                        args[1] = label;
                        args[2] = dataSep;
                        args[3] = colSeparator;
                        args[4] = rowSeparator;

                        Object result = addTableMethod.invoke(jniObject, args);

                        // code is always 10000 on entry here, so a null result counts as success.
                        if (result != null) {
                            code = Integer.parseInt(result.toString());
                        }
                        
                        if (code != 10000) {
                            System.out.println("[Brivovik] AddTable Error : [" + code + "] " + errorText(code));
                            // On failure the native object is released and the writer disabled, so
                            // no further regions are sent and VMCreateVoiceCodeFile is not called;
                            // the caller gets the failing code.
                            if (releaseMethod != null) {
                                args = new Object[1];
                                
                                if( is64Bit ){
                                    args[0] = new Long(this.handle);
                                }else{  
                                    args[0] = new Integer((int)this.handle);
                                }
                                
                                result = releaseMethod.invoke(jniObject, args);
                                this.handle = 0L;
                                this.ready = false;
                            }
                            return code;
                        }
                    }
                } catch (Exception e) {
                    // A reflective failure for one span is printed, and the loop moves on to the
                    // next span.
                    e.printStackTrace();
                }
            } else {
                try {
                    if (addTextMethod != null) {
                        Object[] args = new Object[3];
                        
                        if( is64Bit ){
                            args[0] = new Long(this.handle);
                        }else{  
                            args[0] = new Integer((int)this.handle);
                        }
                        
                        args[1] = label;
                        args[2] = dataSep;
                        Object result = addTextMethod.invoke(jniObject, args);

                        if (result != null) {
                            code = Integer.parseInt(result.toString());
                        }
                        
                        if (code != 10000) {
                            System.out.println("[Brivovik] AddText Error : [" + code + "] " + errorText(code));
                            // Same failure handling as for tables: release, zero the handle,
                            // disable the writer and return the code.
                            if (releaseMethod != null) {
                                args = new Object[1];
                                
                                if( is64Bit ){
                                    args[0] = new Long(this.handle);
                                }else{  
                                    args[0] = new Integer((int)this.handle);
                                }
                                
                                result = releaseMethod.invoke(jniObject, args);
                                this.handle = 0L;
                                this.ready = false;
                            }
                            return code;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Looked up on every write with the same int-or-long handle choice as the add methods;
        // jniClass is non-null here because ready is never true while it is null.
        try {
            Method brivovikCreateFileMethod = null;
            
            if( is64Bit ){
                brivovikCreateFileMethod = jniClass.getMethod("VMCreateVoiceCodeFile", new Class[] { Long.TYPE, loadClass("java.lang.String"), Integer.TYPE,  Integer.TYPE, loadClass("java.lang.String"),loadClass("java.lang.String"), Integer.TYPE, Integer.TYPE });
            }else{
                brivovikCreateFileMethod = jniClass.getMethod("VMCreateVoiceCodeFile", new Class[] { Integer.TYPE, loadClass("java.lang.String"), Integer.TYPE,  Integer.TYPE, loadClass("java.lang.String"),loadClass("java.lang.String"), Integer.TYPE, Integer.TYPE });
            }
        
            if (brivovikCreateFileMethod != null) {

                Object[] args = new Object[8];
                
                if( is64Bit ){
                    args[0] = new Long(this.handle);
                }else{  
                    args[0] = new Integer((int)this.handle);
                }
                
                args[1] = this.message;
                args[2] = new Integer(bitmap);
                args[3] = new Integer(capturedWidth);
                // The fifth argument is passed as null and the last two as the fixed values 0 and
                // 2.
                args[4] = null;
                args[5] = capturefilepath;
                args[6] = new Integer(0);
                args[7] = new Integer(2);
                Object result = brivovikCreateFileMethod.invoke(jniObject, args);

                if (result != null) {
                    code = Integer.parseInt(result.toString());
                }
                
                if (code != 10000) {
                    System.out.println("[Brivovik] CreateVoiceCodeFile Error : [" + code + "] " + errorText(code));
                    return code;
                }
            }

            // The handle is released only when bitmap equals capturedWidth; handle and ready keep
            // their values afterwards.
            if (bitmap == capturedWidth) {
                if (releaseMethod != null) {
                    
                    Object[] args = new Object[1];
                    
                    if( is64Bit ){
                        args[0] = new Long(this.handle);
                    }else{  
                        args[0] = new Integer((int)this.handle);
                    }
                    
                    Object result = releaseMethod.invoke(jniObject, args);
                }
            }
            
        } catch (Exception e) {
            // Exceptions here, including a failed lookup of VMCreateVoiceCodeFile, are printed,
            // and code is returned as it stood.
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Records one region for the next writeVoiceCode, and computeBoundaries later turns its edges
     * into grid lines; calls made while the writer is not ready are dropped without notice.
     */
    public final void addRegion(int x, int y, int width, int height, String fntfamily, String value) {

        if (!this.ready) return;

        if (regions == null) {
            regions = new ArrayList();
        }
        regions.add(new TextRegion(x, y, width, height, fntfamily, value));
    }

    /**
     * Runs the grid steps in a fixed order because each reads what the previous one filled:
     * computeBoundaries sets xs and ys, fillCells builds cells, splitSpans fills spans, and
     * assignSpans resolves them before writeAll sends the data. Returns true only when the final
     * code is 10000.
     */
    public final boolean writeVoiceCode(int gencodewidth, int bitmap, String capturefilepath) {
        if (!this.ready) return false;
        // With no regions there is nothing to write, and the lists are left untouched.
        if (regions == null || regions.size() == 0) return false;
        if (spans == null) {
            spans = new ArrayList();
        }
        computeBoundaries();
        fillCells();
        splitSpans();
        assignSpans();
        int result = writeAll(gencodewidth, bitmap, capturefilepath);
        boolean success = false;
        
        if (result == 10000) {
            success = true;
        }
        // Both lists are replaced whatever the result, so regions from a failed write are not sent
        // again.
        regions = new ArrayList();
        spans = new ArrayList();
        return success;
    }

    /**
     * Gathers two x values (left and right edge) and two y values (top and bottom edge) per
     * region. Example: regions at (0,0,100,20) and (100,0,50,20) give x values 0, 100, 100, 150
     * and y values 0, 20, 0, 20 before XLSSorter is applied.
     */
    private void computeBoundaries() { 
        if (regions.size() < 1) {
            xs = null;
            ys = null;
            return;
        }

        int[] xTemp = null;
        int xi = 0;
        int[] yTemp = null;
        int yi = 0;

        for (int i = 0; i < regions.size(); i++) {
            TextRegion cell = (TextRegion) regions.get(i);
            // The arrays grow by two per region by copying into a new array, so the work is
            // quadratic in the number of regions.
            int[] tempX = new int[xi + 2];
            int[] tempY = new int[yi + 2];

            if (xTemp != null) {
                System.arraycopy(xTemp, 0, tempX, 0, xTemp.length);
            }
            tempX[xi] = cell.getX();
            tempX[xi + 1] = cell.getX() + cell.getWidth();
            xTemp = tempX;
            xi += 2;

            if (yTemp != null) {
                System.arraycopy(yTemp, 0, tempY, 0, yTemp.length);
            }
            tempY[yi] = cell.getY();
            tempY[yi + 1] = cell.getY() + cell.getHeight();
            yTemp = tempY;
            yi += 2;
        }

        // The lists from XLSSorter.getArrayList are read back through each element's string form,
        // so xs and ys hold whatever entries and order that call returns.
        Object[] sortedX = XLSSorter.getArrayList(xTemp).toArray();
        Object[] sortedY = XLSSorter.getArrayList(yTemp).toArray();
        xs = new int[sortedX.length];

        for (int i = 0; i < sortedX.length; i++) {
            xs[i] = new Integer(sortedX[i].toString());
        }

        ys = new int[sortedY.length];

        for (int i = 0; i < sortedY.length; i++) {
            ys[i] = new Integer(sortedY[i].toString());
        }
    }

    /**
     * Builds the cells grid from xs and ys, where each pair of neighbouring entries bounds one
     * strip, so n entries give n - 1 strips in each direction; returns without a grid when
     * computeBoundaries had no regions.
     */
    private void fillCells() {
        if (xs == null || ys == null) {
            return;
        }

        // Example: xs = {0, 100, 150} and ys = {0, 20} give rowCount 2, colCount 1 and two cells;
        // region (100, 0, 50, 20) maps to x indices 1 to 2 and y indices 0 to 1 and fills
        // cells[1].
        rowCount = xs.length - 1;
        colCount = ys.length - 1;
        cellCount = rowCount * colCount;
        cells = new TextRegion[cellCount];

        int i = 0;
        int subRowStart = 0;
        int subRowEnd = 0;
        int subColStart = 0;
        int subColEnd = 0;

        // New arrays already hold null, so this loop only restates the empty grid.
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                i = row * colCount + col;
                cells[i] = null;
            }
        }

        for (int k = 0; k < regions.size(); k++) {
            TextRegion textRegion = (TextRegion) regions.get(k);
            int cellX = textRegion.getX();
            int cellY = textRegion.getY();
            int cellWidth = textRegion.getWidth();
            int cellHeight = textRegion.getHeight();
            // Each edge is matched to the first equal entry, and the ranges are end-exclusive, so
            // a region covers exactly the strips between its two edges.
            subRowStart = indexOf(xs, cellX);
            subRowEnd = indexOf(xs, cellX + cellWidth);
            subColStart = indexOf(ys, cellY);
            subColEnd = indexOf(ys, cellY + cellHeight);

            // A later region overwrites an earlier one in any cell they both cover.
            for (int row = subRowStart; row < subRowEnd; row++) {
                for (int col = subColStart; col < subColEnd; col++) {
                    cells[row * colCount + col] = textRegion;
                }
            }
        }
    }

    // Collects runs of occupied cells per column and merges them with the runs of the previous column.
    private void splitSpans() {
        // Below, subColStart and subColEnd hold the current run's rows, subFont and subRotation
        // the active run's start and end columns, and subRowStartNext and nextSubRotation the
        // current run's columns.
        int i = 0;
        int subRowStart = 0;
        int subRowEnd = 0;
        int subColStart = 0;
        int subColEnd = 0;
        Span span = null;

        // activeSpans holds the runs of the previous column and nextSpans those of the current
        // one; after each column, unmerged active runs go to spans and the current runs become
        // active.
        ArrayList activeSpans = new ArrayList();
        ArrayList nextSpans = new ArrayList();

        for (int col = 0; col < colCount; col++) {
            int validCol = col - 1;
            int lastCol = col;
            // wasLastRowNULL is true while the previous row of this column was occupied, so an
            // occupied row at row 0 or after a gap opens a new Span.
            boolean wasLastRowNULL = false;

            for (int row = 0; row < rowCount; row++) {
                if (cells[row * colCount + col] != null) {
                    if (!wasLastRowNULL) {
                        span = new Span();
                        nextSpans.add(span);
                        span.addCell(row, col);
                        wasLastRowNULL = true;
                    } else {
                        span.addCell(row, col);
                    }
                } else {
                    wasLastRowNULL = false;
                }
            }

            // From the second column on, each previous-column run is matched against the
            // current-column runs. The size is read once, so partial runs added to activeSpans
            // during matching are not matched again and go straight to spans if unmerged.
            if (activeSpans.size() > 0) {
                int size = activeSpans.size();

                for (int i1 = 0; i1 < size; i1++) {
                    Span activeSpan = (Span) activeSpans.get(i1);
                    subRowStart = activeSpan.getStartRow();
                    subRowEnd = activeSpan.getEndRow();
                    int subFont = activeSpan.getStartCol();
                    int subRotation = activeSpan.getEndCol();

                    for (int j = 0; j < nextSpans.size(); j++) {
                        Span nextSpan = (Span) nextSpans.get(j);
                        subColStart = nextSpan.getStartRow();
                        subColEnd = nextSpan.getEndRow();
                        int subRowStartNext = nextSpan.getStartCol();
                        int nextSubRotation = nextSpan.getEndCol();

                        // Identical row ranges: the current run inherits the active run's start
                        // column, so together they cover one rectangle, and the active run is
                        // marked merged so it is not emitted on its own. Example: one region over
                        // rows 0 to 1 in columns 0 and 1 gives rows 0 to 1 in both columns, and
                        // only the column-1 run, starting at column 0, is emitted.
                        if (subRowStart == subColStart && subRowEnd == subColEnd) {
                            nextSpan.setStartCol(subFont);
                            activeSpan.setMerged(true);
                            break;
                        }

                        // True when the two runs share a row. Only these pairs are
                        // checked row by row for a region shared across the column boundary.
                        if (subRowStart <= subColEnd && subColStart <= subRowEnd) {
                            // The scan starts at the current run's first row, so it runs only
                            // while that row lies within the active run's rows; the same region
                            // object in a cell on both sides of the column boundary joins the two
                            // runs.
                            for (int u = subColStart; u >= subRowStart && u <= subRowEnd; u++) {
                                if (cells[u * colCount + col] == cells[u * colCount + (col - 1)]) {
                                    activeSpan.setMerged(true);
                                    nextSpan.setStartCol(subFont);

                                    // Rows of the active run above u are split into their own span
                                    // that keeps the active run's columns.
                                    if (u > subRowStart) {
                                        Span previousPartialSpan = new Span();
                                        previousPartialSpan.setStartRow(subRowStart);
                                        previousPartialSpan.setEndRow(u - 1);
                                        previousPartialSpan.setStartCol(subFont);
                                        previousPartialSpan.setEndCol(subRotation);
                                        activeSpans.add(previousPartialSpan);
                                        activeSpan.setStartRow(u);
                                        subRowStart = activeSpan.getStartRow();
                                    }

                                    // Likewise, rows of the current run above u become a separate
                                    // current run; the inner loop reads nextSpans.size() on each
                                    // pass, so this run is matched too.
                                    if (u > subColStart) {
                                        Span previousPartialSpan = new Span();
                                        previousPartialSpan.setStartRow(subColStart);
                                        previousPartialSpan.setEndRow(u - 1);
                                        previousPartialSpan.setStartCol(subRowStartNext);
                                        previousPartialSpan.setEndCol(nextSubRotation);
                                        nextSpans.add(previousPartialSpan);
                                        nextSpan.setStartRow(u);
                                    }

                                    // Moves u to the last row in the active run's range whose
                                    // current-column cell holds the same region as row u.
                                    for (int v = u + 1; v <= subRowEnd; v++) {
                                        if (cells[u * colCount + col] == cells[v * colCount + col]) {
                                            u = v;
                                        }
                                    }

                                    // Rows of the active run below the shared region stay active
                                    // and unmerged, so they can still be matched or emitted.
                                    if (u < subRowEnd) {
                                        activeSpan.setStartRow(u + 1);
                                        activeSpan.setEndRow(subRowEnd);
                                        activeSpan.setStartCol(subFont);
                                        activeSpan.setEndCol(subRotation);
                                        activeSpan.setMerged(false);
                                        subRowStart = activeSpan.getStartRow();
                                        subRowEnd = activeSpan.getEndRow();
                                        subFont = activeSpan.getStartCol();
                                        subRotation = activeSpan.getEndCol();
                                    }

                                    // Rows of the current run below the shared region are cut off
                                    // into a new current run.
                                    if (u < subColEnd) {
                                        nextSpan.setEndRow(u);
                                        Span aspan = new Span();
                                        aspan.setStartRow(u + 1);
                                        aspan.setEndRow(subColEnd);
                                        aspan.setStartCol(subRowStartNext);
                                        aspan.setEndCol(nextSubRotation);
                                        nextSpans.add(aspan);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            i = 0;

            // Only unmerged runs of the previous column are emitted; merged ones carry on in the
            // current run that took their start column.
            for (int m = 0; m < activeSpans.size(); m++) {
                span = (Span) activeSpans.get(m);
                if (!span.isMerged()) {
                    spans.add(span);
                }
            }

            activeSpans = new ArrayList();

            for (int n = 0; n < nextSpans.size(); n++) {
                activeSpans.add(nextSpans.get(n));
            }

            nextSpans = new ArrayList();
        }

        // The runs of the last column are flushed here, as no further column can merge them.
        for (int i1 = 0; i1 < activeSpans.size(); i1++) {
            span = (Span) activeSpans.get(i1);
            if (!span.isMerged()) {
                spans.add(span);
            }
        }
    }

    /**
     * Passes each span the finished grid, its sizes and the boundary arrays through Span.resolve;
     * collectSpanRegions reads each span's position, size and regions afterwards.
     */
    private void assignSpans() {
        Span span;

        for (int i = 0; i < spans.size(); i++) {
            span = (Span) spans.get(i);
            span.resolve(cells, rowCount, colCount, xs, ys);
        }
    }

    /**
     * For each span, keeps only those of its regions that lie wholly inside the span's rectangle,
     * edges included.
     */
    private ArrayList collectSpanRegions() {
        ArrayList spanRegions = new ArrayList();

        for (int s = 0; s < spans.size(); s++) {
            Span span = (Span) spans.get(s);
            Vector group = new Vector();
            int sx = span.getX();
            int sy = span.getY();
            int sw = span.getWidth();
            int sh = span.getHeight();
            // This local list shadows the regions field and comes from the span.
            ArrayList regions = span.getRegions();

            for (int r = 0; r < regions.size(); r++) {
                TextRegion region = (TextRegion) regions.get(r);

                // Example: for a span at x 0 with width 100, a region at x 90 with width 20 ends
                // at 110 and is skipped.
                if (region.getX() < sx || region.getX() + region.getWidth() > sx + sw || region.getY() < sy || region.getY() + region.getHeight() > sy + sh) {
                    continue;
                }
                group.add(region);
            }
            spanRegions.add(group);
        }
        return spanRegions;
    }

    /**
     * Linear search that returns the first position holding match, or -1 when none does.
     */
    private int indexOf(int[] array, int match) {
        int index = -1;

        for (int i = 0; i < array.length; i++) {
            if (array[i] == match) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Maps a library code to a fixed name for log lines; any code not listed, including 10000,
     * gives "FAILED". Only called after a result other than 10000.
     */
    private String errorText(int errorCode) {
        String errorText = "FAILED";

        switch (errorCode) {
            case 65024:
                errorText = "MATRIXWRITE_OK";
                break;

            case 65025:
                errorText = "MATRIXWRITE_LICENSE_EXPIRED";
                break;

            case 65028:
                errorText = "MATRIXWRITE_NOT_ENOUGH_MEMORY";
                break;

            case 65029:
                errorText = "MATRIXWRITE_DATA_FILE_READ_ERROR";
                break;

            case 65030:
                errorText = "MATRIXWRITE_COMPRESS_ERROR";
                break;

            case 65031:
                errorText = "MATRIXWRITE_ENCRYPT_ERROR";
                break;

            case 65032:
                errorText = "MATRIXWRITE_MATRIXCODE_WRITE_ERROR";
                break;

            case 65033:
                errorText = "MATRIXWRITE_DATA_ZERO_ERROR";
                break;

            case 65039:
                errorText = "MATRIXWRITE_COMPRESS_FI LE_WRITE_ERROR";
                break;

            case 65040:
                errorText = "MATRIXWRITE_REEDSOLOMON_FILE_READ_ERROR";
                break;

            case 65041:
                errorText = "MATRIXWRITE_REEDSOLOMON_FILE_WRITE_ERROR";
                break;

            case 65042:
                errorText = "MATRIXWRITE_REEDSOLOMON_SYMBOLSIZE_OVERFLOW_ERROR";
                break;

            case 65043:
                errorText = "MATRIXWRITE_COMPRESS_FILE_READ_ERROR";
                break;

            case 65044:
                errorText = "MATRIXWRITE_WIDTH_OR_HEIGHT_PARAMETER_INVALID_ERROR";
                break;

            case 65045:
                errorText = "MATRIXWRITE_REDUNDANCYCODE_PARAMETER_INVALID_ERROR";
                break;

            case 65046:
                errorText = "MATRIXWRITE_DENSITY_PARAMETER_INVALID_ERROR";
                break;

            case 65047:
                errorText = "MATRIXWRITE_MINCODEWORDBLOCK_PARAMETER_INVALID_ERROR";
                break;

            case 65048:
                errorText = "MATRIXWRITE_CODEWORDBLOCK_PARAMETER_INVALID_ERROR";
                break;

            case 65049:
                errorText = "MATRIXWRITE_REEDSOLOMON_CONTROL_PARAMETER_INVALID _ERROR";
                break;

            case 65050:
                errorText = "MATRIXWRITE_VERSION_FORMAT_PARAMETER_INVALID_ERROR";
                break;

            case 65051:
                errorText = "MATRIXWRITE_INPUT_SIZE_EXCEED_MAX_CAPACITY_ERROR";
                break;

            case 65053:
                errorText = "MATRIXWRITE_IOTYPE_PARAMETER_INVALID_ERROR";
                break;

            case 65054:
                errorText = "MATRIXWRITE_HEIGHT_OVERFLOW_ERROR";
                break;

            case 65055:
                errorText = "MATRIXWRITE_COMPRESS_SIZE_OVERFLOW_ERROR";
                break;

            case 65056:
                errorText = "MATRIXWRITE_EXTERNAL _BUFFER_OVERFLOW_ERROR";
                break;

            case 65057:
                errorText = "MATRIXWRITE_NOT_SUPPORT_API_ERROR";
                break;

            case 65059:
                errorText = "MATRIXWRITE_BITMAP_FILE_WRITE_ERROR";
                break;

            case 65060:
                errorText = "MATRIXWRITE_MEMORYPOOL_ALLOCATION_ERROR";
                break;

            case 65061:
                errorText = "MATRIXWRITE_PIXELMAP_INVALID_DATA_EXCEPTION";
                break;

            case 65101:
                errorText = "MATRIX_LICENSE_INI_NOT_FOUND_ERROR";
                break;

            case 65102:
                errorText = "MATRIX_LICENSE_FILE_NOT_FOUND_ERROR";
                break;

            case 65103:
                errorText = "MATRIX_INVALID_LICENSE_ERROR";
                break;

            case 65104:
                errorText = "MATRIX_UNIQUE_ID_NOT_FOUND_ERROR";
                break;

            case 10001:
                errorText = "MEMORY ALLOC FAILED";
                break;

            case 10002:
                errorText = "JNI EXCEPTION";
                break;

            case 10003:
                errorText = "OVERFLOW FIELD VALUE";
                break;

            case 10004:
                errorText = "SHORTAGE FIELD VALUE";
                break;

            case 10005:
                errorText = "ADDED DATA NOT FOUND";
                break;

            case 10006:
                errorText = "ADMSG CREATE EXCEPTION";
                break;

            case 10007:
                errorText = "FILE WRITE FAILED";
                break;

            case 10008:
                errorText = "ATTACH LOGO FAILED";
                break;

            case 10009:
                errorText = "INVALID CAPFILEPATH";
                break;

            case 10010:
                errorText = "INVALID HANDLE";
                break;

            case 20001:
                errorText = "UNKNOWN LANGUAGE";
                break;
        }
        return errorText;
    }

    /**
     * Must be called before writeVoiceCode to take effect; the value is kept after a write and
     * reused by later writes.
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so lookups fit inline in
     * array initializers; as an Error it is not caught by the constructor's catch (Exception).
     */
    private static final Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    
}
