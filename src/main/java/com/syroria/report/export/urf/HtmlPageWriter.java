/*
 * Renders a range of report pages into one UTF-8 HTML file: writePages writes a style block with
 * CSS classes for the document's fonts, colors and borders, then hands each page with items to
 * writePage. writePage groups a page's items by component id and draws lines, other non-table
 * items and charts as absolutely positioned divs. It lays out the text, rectangle and image items
 * of each group as HTML tables whose columns and rows come from the sorted item edges. The fields
 * columnEdges, rowEdges, cellGrid and frames are scratch state rebuilt for each group or table by
 * computeGridEdges, splitOverlapping and fillGrid, so those calls must come before writeTable
 * reads them. A hashtable built while the border classes are written tells the cell writers
 * whether a border id got a two-layer outer and inner "_i" rule.
 */
package com.syroria.report.export.urf;

import chart3.ChartElement;

import R.ColorObject;
import R.BorderObject;
import R.RectangleItem;
import R.Page;
import R.ChartLayout;
import R.ChartComponent;
import R.UbiDocument2;
import R.KeyedList;
import R.TextItem2;
import R.Utf8FileStream;
import R.FontObject;
import R.ImageItemElement;
import R.ImageObject;
import R.ReportItem2;
import R.LineItem2;
import R.LineObject;
import R.ReportObjectList;

import app.expr.node.CellFormat;
import app.expr.node.FontStyle;

import app.border.ImageUtil;

import hwp.UnitConverter;

import com.syroria.jdf.util.NumberUtil;
import com.syroria.jdf.util.base64.BASE64Encoder;
import com.syroria.xls.XLSSorter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public class HtmlPageWriter {
    /**
     * In the code shown, only its debugMode flag and its page model value are read; both gate the
     * page-break spacer in writePage.
     */
    UbiDocument document;
    /**
     * Source of pages, fonts, colors, borders, lines and images, and of the margin, line spacing
     * and tab width values that writePage turns into the page box size.
     */
    UbiDocument2 ubiDocument;
    /**
     * Target HTML file; when images are not inline, the prefix up to its last dot plus "files"
     * names the chart image folder, e.g. "out/report.html" gives "out/report.files/" and a path
     * without a dot gives "files/".
     */
    String outputPath;
    /**
     * Opened by writePages and closed in its finally block; every write method goes through this
     * field, so they only produce output while writePages is running.
     */
    Utf8FileStream out;
    /**
     * writeTable calls equals on this value for each table, so setLanguage must run before
     * writePages; "Arabic" switches table rows to right-to-left.
     */
    String language;

    /**
     * When true, chart PNGs and image item sources are embedded as base64 data URIs; otherwise
     * charts are saved as PNG files and image items point at their source names.
     */
    boolean inlineImages=false;       //the option for inline images

    /**
     * Sorted x positions of item edges from the latest computeGridEdges call; column i of the grid
     * spans columnEdges[i] to columnEdges[i+1], so a table has length-1 columns.
     */
    private int[] columnEdges;
    /**
     * Sorted y positions of item edges from the latest computeGridEdges call, used like
     * columnEdges for the rows of the current table.
     */
    private int[] rowEdges;
    /**
     * Only writeTable writes -2, as it merges spans; fillGrid itself fills just -1 and item
     * indices.
     */
    private int[][] cellGrid;               // the table grid array, which records the following values: cell index(>=0)/ unused cell(-1)/merged cell(-2)

    private ReportItem2[] spanItems = null;

    private int columnCount = 0;
    private int rowCount = 0;

    /**
     * ChartLayout tables of the component group being written; writePage rebuilds it for each
     * group and sets it to null after the group is done.
     */
    private ArrayList frames;


    /**
     * Only stores its arguments; no output is opened until writePages is called.
     */
    public HtmlPageWriter(UbiDocument pDocument, UbiDocument2 pUbiDocument, String pPath, boolean pInlineMode) {
        document=pDocument;
        ubiDocument=pUbiDocument;
        outputPath=pPath;
        inlineImages = pInlineMode;
    }

    /**
     * Must be called before writePages, because writeTable compares this value without a null
     * check.
     */
    public final void setLanguage(String lang){
        this.language = lang;
    }


    /**
     * Page numbers are 1-based and inclusive. For example, with 5 pages, (0,0) writes pages 1 to 5
     * and (2,9) writes pages 2 to 5; firstpage is not range-checked.
     */
    public final void writePages(int firstpage, int lastpage, boolean html2) throws IOException {
        // Both bounds at zero is the signal to write the whole document.
        if (firstpage==0 && lastpage==0) {
            firstpage=1;
            lastpage=ubiDocument.getPageCount();
        }
        // Clamps only the upper bound to the page count.
        if (lastpage>ubiDocument.getPageCount())
            lastpage=ubiDocument.getPageCount();

        try {
            // All later writes, including those in the private writers, use this stream until the
            // finally block closes it.
            out = new Utf8FileStream(outputPath);

            out.writeUtf8("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
            out.writeUtf8("<html>\n<head>\n");
            out.writeUtf8("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n");
            out.writeUtf8("<meta name=\"Generator\" content=\"UbiReport v2.5\">\n");

            // The ids ubidiv, ubitable and ubitd are the ones the writers put on their div, table
            // and td tags; ubidiv is positioned absolutely inside the relative page div from
            // writePage.
            out.writeUtf8("<style type='text/css'>\n");
            out.writeUtf8("#ubidiv {position: absolute; margin:0px; }\n");
            out.writeUtf8("#ubitable { margin:0px; padding:0px; border:0px; border-spacing:0px; border-collapse:collapse; table-layout:fixed; }\n");
            out.writeUtf8("#ubitd { overflow: hidden; margin:0px; padding:0px; word-wrap: break-word; white-space: pre-wrap; word-break:break-all; letter-spacing:-0.3px;}\n");


            // One rule per document font. Style code 1 is bold, 2 is italic and 3 is both, e.g. a
            // font with style 3 and size 10 yields italic, bold and 10pt; the selector only
            // matches p elements with that class.
            KeyedList fonts = ubiDocument.getFonts();
            for (int i=0; i<fonts.size(); i++) {
                String fontId =  fonts.keyAt(i);
                FontObject fnt = (FontObject) fonts.valueAt(i);

                StringBuffer res=new StringBuffer();
                res.append("P.font_");
                res.append(fontId);
                res.append(" { font-family: ");
                res.append(fnt.getName());
                res.append("; font-style: ");
                // Italic for style codes 2 and 3.
                res.append(((fnt.getStyle()==2) || (fnt.getStyle()==3)) ? "italic" : "normal");
                res.append("; font-weight: ");
                // Bold for style codes 1 and 3.
                res.append(((fnt.getStyle()==1) || (fnt.getStyle()==3)) ? "bold" : "normal");
                res.append("; font-size: ");
                res.append("" + fnt.getSize());
                res.append("pt; }\n");
                out.writeUtf8(res.toString());
            }
            // Empty placeholder cells in writeTable carry this class so their paragraph takes
            // almost no height.
            out.writeUtf8("P.emptycell { font-size: 1pt; }\n");


            // Each color id gets two classes holding the same hex value: bcolor_ for backgrounds
            // and fcolor_ for text.
            KeyedList colors = ubiDocument.getColors();
            for (int i=0; i<colors.size(); i++) {
                String colId =  colors.keyAt(i);
                ColorObject color = (ColorObject) colors.valueAt(i);
                StringBuffer res=new StringBuffer();

                res.append(".bcolor_");
                res.append(colId);
                res.append(" { background-color: ");
                res.append(toHex(color.getColor()));
                res.append("; } ");

                res.append(".fcolor_");
                res.append(colId);
                res.append(" { color: ");
                res.append(toHex(color.getColor()));
                res.append("; }\n");

                out.writeUtf8(res.toString());
            }

            // Maps each border id to "1" when an outer rule and an inner "_i" rule were written,
            // or "0" when a single rule was written; writeTextCell and writeImageCell read it to
            // decide whether to nest an inner table.
            Hashtable hash = new Hashtable();
            KeyedList borders = ubiDocument.getBorders();
            for (int i=0; i<borders.size(); i++) {
                String borderId =  borders.keyAt(i);
                BorderObject border = (BorderObject) borders.valueAt(i);
                String b = null;

                // The four side line ids are compared with ==, so this branch is taken only when
                // the getters return the same String object for every side.
                if ((border.getTop() == border.getBottom()) && (border.getTop() == border.getLeft()) && (border.getTop() == border.getRight())) {
                    // A line thicker than 1 is split: the outer rule is drawn with width 1
                    // (pEqual) and the inner "_i" rule with thickness minus 1; for example,
                    // thickness 3 gives 1 and 2 before conversion to points.
                    if (this.maxThickness(border.getTop()) > 1){
                        hash.put(borderId, "1");

                        // idCss with pEqual true sets the width to 1 regardless of thickness.
                        b = ".border_" + borderId + " { border: " + idCss(border.getTop(), 0, true) + "; }\n";
                        out.writeUtf8(b);
                        b = ".border_" + borderId + "_i { border: " + idCss(border.getTop(), -1, false) + "; }\n";
                        out.writeUtf8(b);
                    }
                    else {
                        // A thin uniform line needs one rule at full thickness.
                        hash.put(borderId, "0");
                        b = ".border_" + borderId + " { border: " + idCssByName(border.getTop()) + "; }\n";
                        out.writeUtf8(b);
                    }
                }
                else if (this.maxThickness(border.getLeft()) > 1 || this.maxThickness(border.getRight()) > 1 ||
                         this.maxThickness(border.getTop()) > 1  || this.maxThickness(border.getBottom()) > 1    ){
                    // The sides differ and at least one is thicker than 1, so borderRules writes
                    // both the outer and the inner rule in pixels.
                    hash.put(borderId, "1");
                    b = this.borderRules(borderId, border);
                    out.writeUtf8(b);
                }
                else {
                    // Every side is at most 1 thick, so a single rule lists each side at its own
                    // thickness.
                    hash.put(borderId, "0");
                    StringBuffer buf = new StringBuffer();
                    buf.append(".border_").append(borderId);
                    buf.append(" { border-left: ").append(idCssByName(border.getLeft()));
                    buf.append("; border-right: ").append(idCssByName(border.getRight()));
                    buf.append("; border-top: ").append(idCssByName(border.getTop()));
                    buf.append("; border-bottom: ").append(idCssByName(border.getBottom()));
                    buf.append("; }\n");

                    out.writeUtf8(buf.toString());
                }
            }

            if (document.debugMode){
            }


            out.writeUtf8("</style>\n");
            out.writeUtf8("</head>\n");

            // p is a zero-based index into the page list. Pages whose item list is empty are
            // skipped even if they have chart components.
            ReportObjectList pageList = ubiDocument.getPages();
            for (int p=firstpage-1; p<lastpage; p++) {
                Page currentpage = (Page) pageList.getItem(p);
                if (currentpage.getItems().count()<1)
                    continue;
                writePage(currentpage, out, hash, html2);
            }

            out.writeUtf8("</html>");
        } catch (Exception ex) {
            // The exception goes back to the caller; the closing html tag is not written and only
            // the finally block runs.
            throw ex;
        }
        finally {
            // A failure while closing is swallowed, so it cannot hide the exception from the try
            // block.
            if (out!=null)
                try {out.close();} catch (Exception ex) {;}
        }
    }



    /**
       Generate an html page from a report page
       @param pPage The current page want to be output as html
       @param out The html out stream writer
       @param hash A hash table which saves the doubleBordered information for styles
       @param html2 When true, items are not clipped at the page height
     */
    private final void writePage(Page pPage, Utf8FileStream out, Hashtable hash, boolean html2) {
        ReportItem2 item;
        try {
            ReportObjectList itemList = pPage.getItems();

            // build item list, grouped by component id
            ArrayList itemsList = new ArrayList();
            // Starts a new group whenever an item's component id differs from the previous item's
            // id; ids A, A, B, A give the groups [A, A], [B], [A].
            String currentComponentID = "-1";
            String id = "";
            ArrayList idList = new ArrayList();
            ArrayList itemArray = null;
            int index;
            int maxBottom = 0;
            for (int i = 0; i < itemList.count(); i++) {
                item = (ReportItem2)itemList.getItem(i);
                id = item.getCompId();
                if (!id.equals(currentComponentID)){
                    if ((index = idList.indexOf(id)) >= 0)
                        itemArray = (ArrayList)itemsList.get(index);
                    else{
                        itemArray = new ArrayList();
                        itemsList.add(itemArray);
                    }
                }
                // itemArray still points at the group of the previous item, so consecutive items
                // with the same id share it.
                itemArray.add(item);
                currentComponentID = id;
                maxBottom = Math.max(maxBottom, item.getY()+item.getHeight());
            }


            // Each chart component forms its own single-element group, appended after all item
            // groups.
            ReportObjectList chartCompList = pPage.getChartComponents();
            ChartComponent chartcomp = null;
            for ( int i = 0; i < chartCompList.count(); i++) {
                chartcomp = (ChartComponent) chartCompList.getItem(i);

                itemArray = new ArrayList();
                itemArray.add(chartcomp);
                itemsList.add(itemArray);
            }


            // These two values bound everything below: items reaching past itemWidth are dropped,
            // and so are items reaching past itemHeight unless html2 is set.
            int itemHeight = ubiDocument.getMarginRight()-ubiDocument.getMarginTop()- ubiDocument.getMarginBottom();
            int itemWidth = ubiDocument.getMarginLeft()-ubiDocument.getLineSpacing()-ubiDocument.getTabWidth();

            // The page box is 1pt larger than the computed size; absolutely positioned ubidiv
            // elements are placed relative to this div.
            out.writeUtf8("<div style=\"position: relative; width:" + (itemWidth+1) + "pt; height:" + (itemHeight+1) + "pt; margin:0px;\">\n");

            for (int i = 0; i < itemsList.size(); i++){
                itemArray = (ArrayList)  itemsList.get(i);
                // Collects the charts and non-table items of this group so they can be written as
                // free divs before the tables.
                ArrayList drawnImageItems = new ArrayList();
                // Walks backwards so that remove(k) only shifts indices that have already been
                // visited.
                for (int k = itemArray.size()-1; k >= 0; k--) {
                    if (itemArray.get(k) instanceof ChartComponent) {
                        drawnImageItems.add((ChartComponent) itemArray.get(k));
                        itemArray.remove(k);
                    } else{
                    item = (ReportItem2) itemArray.get(k);
                    // Example: with itemWidth 500, an item at x 450 with width 60 ends at 510 and
                    // is dropped without being written; the vertical test applies only when html2
                    // is false.
                    if (item.getX() > itemWidth || (item.getX()+item.getWidth()) > itemWidth || (!html2 && (item.getY() > itemHeight || (item.getY()+item.getHeight()) > itemHeight))) {
                        itemArray.remove(k);
                    }
                    else {
                        // table cells stay in the group, everything else is drawn directly
                        if (item.getClassName().equals("UbiTextItem") || item.getClassName().equals("UbiRectangleItem") || item.getClassName().equals("UbiImageItem")) {
                            ;
                        }
                        else {
                            // Any class other than text, rectangle or image leaves the table group
                            // here; writeItem draws a UbiLineItem and writes nothing for other
                            // class names.
                            drawnImageItems.add((ReportItem2) itemArray.get(k));
                            itemArray.remove(k);
                        }
                    }
                    }
                }
                ArrayList itemVector = null;

                // The group's edges must be computed before splitOverlapping, which reads
                // columnEdges and rowEdges to build its cluster grid.
                if ((itemArray != null)&& (itemArray.size()>0)) {
                    frames = new ArrayList();
                    computeGridEdges(itemArray);
                    // Returns the items taken out of the table, and may insert groups into
                    // itemsList after index i; the outer loop re-reads size(), so those groups are
                    // handled as the following iterations.
                    itemVector = splitOverlapping(itemsList, itemArray, i);
                }

                ChartComponent cc;
                // Charts and free items are written first, so the tables that follow come later in
                // the markup and paint above them where they overlap.
                for (int k=0; k<drawnImageItems.size(); k++){

                    if (drawnImageItems.get(k) instanceof ChartComponent) { // image component type
                        cc = (ChartComponent) drawnImageItems.get(k);
                        writeChartComponent(cc);
                    } else{
                        writeItem((ReportItem2) drawnImageItems.get(k));
                    }
                }

                // The items left in the group form one multi-cell table.
                if (itemArray.size()>0) {
                    ChartLayout layout = new ChartLayout();
                    layout.setItems(itemArray);
                    frames.add(layout);
                }

                // Each item split off by splitOverlapping becomes its own single-item table
                // inserted at position j, so these tables are written before the main table and in
                // their original item order.
                if ((itemVector!=null) && (itemVector.size()>0)){
                    for (int j=0; j<itemVector.size(); j++) {
                        ChartLayout layout = new ChartLayout();
                        layout.addItem((ReportItem2) itemVector.get(j));
                        frames.add(j, layout);
                    }
                }


                // writeTable stores each table's left, top, width and height on its layout; after
                // the loop the last table's height (getIndex) and top (getY) remain.
                if ((itemArray!=null) && (frames!=null) && (frames.size()>0)) {
                    // write Vertical table information
                    int ubiDivGap = 0, tableHeight=0;
                    for (int j=0; j<frames.size(); j++) {
                        ChartLayout layout = (ChartLayout)frames.get(j);
                        writeTable(layout, hash);
                        ubiDivGap = layout.getIndex();
                        tableHeight = layout.getY();
                    }


                    // Debug-only filler below the last table. Example: itemHeight 800, last top
                    // 600, last height 150 and 2 frames give a gap of 46, so a 46pt-tall spacer is
                    // placed at top 750; gaps under 3 are skipped.
                    if (document.debugMode && document.getPageModelValue()>pPage.getPageNumber()) {
                        int gap = itemHeight - tableHeight - ubiDivGap - (2*frames.size());
                        if (gap >= 3) {
                            StringBuffer buf = new StringBuffer();
                            buf.append("<!-- page break -->\n<div id=ubidiv style=\"top:").append(tableHeight+ubiDivGap).append("pt; left:0pt;\">");
                            out.writeUtf8(buf.toString());

                            buf = new StringBuffer();
                            buf.append("<table id=ubitable cellspacing=\"0\" cellpadding=\"0\" ");
                            buf.append("style=\"width:").append(100).append("pt;");
                            buf.append("height:").append(gap).append("pt; ");
                            buf.append("border-collapse:collapse;border:none;\">");
                            out.writeUtf8(buf.toString());

                            buf = new StringBuffer();
                            buf.append("<tr style=\"height:").append(gap).append("pt;\">\n");

                            out.writeUtf8(buf.toString());

                            buf = new StringBuffer();
                            buf.append("<td id=ubitd ");
                            buf.append("width=\"99pt\" ");
                            buf.append("height=\"").append(gap).append("pt\" ");
                            buf.append("style=\"vertical-align:middle; line-height:10pt; ");
                            // Every side is set to none, so the spacer cell draws no visible line.
                            buf.append("border-top:none #000000 0.35pt; border-bottom:none #000000 0.35pt; border-left:none #000000 0.35pt; border-right:none #000000 0.35pt; "); // page break line
                            buf.append(" width:").append(100).append("pt;");
                            buf.append("height:").append(gap-1).append("pt;");
                            buf.append("\">&nbsp;\n");
                            out.writeUtf8(buf.toString());

                            out.writeUtf8("</td></tr></table>");
                            out.writeUtf8("</div>\n");
                        }
                    }
                }
                // Cleared so that the next group starts with a fresh frames list.
                frames = null;
            }
            out.writeUtf8("</div>\n");
        } catch (Exception ex) {
            // An exception ends this page's output without its closing div, and writePages goes on
            // with the next page.
            ex.printStackTrace();
            System.out.println("MakeHTML[UbiPage]: " + ex.getMessage());
        }
    }



    /**
     * Writes one ChartLayout as an absolutely positioned table: a single item becomes one cell,
     * and several items become a grid built from their own edges. The layout's X and Y hold left
     * and top, Add holds width and Index holds height, as writePage reads them afterwards.
     */
    private final void writeTable(ChartLayout chartLayout, Hashtable hash) {
        ArrayList list = chartLayout.getItems();
        if (list.size()<1)
            return;

        try {
            // A single item needs no grid; the box of the table is the box of the item.
            if (list.size()==1) {
                ReportItem2 item = (ReportItem2) list.get(0);
                chartLayout.setX(item.getX());
                chartLayout.setY(item.getY());
                chartLayout.setAdd(item.getWidth());
                chartLayout.setIndex(item.getHeight());
            }
            else {
                // Rebuilds the edges and cellGrid from this table's items alone, replacing the
                // values computed for the whole group in writePage; the indices in cellGrid are
                // positions in list.
                computeGridEdges(list);
                fillGrid(list);

                // The box spans the outermost edges; for example, column edges 10, 60, 110 give
                // left 10 and width 100.
                chartLayout.setX(columnEdges[0]);
                chartLayout.setY(rowEdges[0]);
                chartLayout.setAdd(columnEdges[columnEdges.length-1]-columnEdges[0]);
                chartLayout.setIndex(rowEdges[rowEdges.length-1]-rowEdges[0]);
            }

            StringBuffer buf = new StringBuffer();
            buf.append("<div id=ubidiv style=\"");
            buf.append("top:").append(chartLayout.getY()).append("pt; ");
            buf.append("left:").append(chartLayout.getX()).append("pt;\">");
            out.writeUtf8(buf.toString());

            buf = new StringBuffer();
            buf.append("<table id=ubitable cellspacing=\"0\" cellpadding=\"0\" ");
            buf.append("style=\"width:").append(chartLayout.getAdd()).append("pt;");
            buf.append("height:").append(chartLayout.getIndex()).append("pt; ");
            buf.append("border-collapse:collapse;border:none;\">");
            out.writeUtf8(buf.toString());

            // A language of exactly "Arabic" sets dir="rtl" on every row written below.
            boolean isRightToLeft= language.equals("Arabic")?true:false;

            if (list.size()==1) {
                ReportItem2 item = (ReportItem2) list.get(0);

                buf = new StringBuffer();
                buf.append("<tr " + ((isRightToLeft)?"dir=\"rtl\" ":"") + "style=\"height:").append(item.getHeight()).append("pt;\">\n");
                out.writeUtf8(buf.toString());

                writeCellItem(item, 1, 1, hash);

                out.writeUtf8("</tr>");
            }
            else {
                int colSpan=0, rowSpan=0;
                int colA, rowA, rowHeight;
                int nItemCur, nItemRight=0;
                int maxColumnGrid = columnEdges.length-1;
                int maxRowGrid = rowEdges.length-1;



                // Each row spans two neighbouring row edges, so rowEdges of length n gives n-1
                // rows whose heights are the edge differences.
                for (int row=0; row<maxRowGrid; row++) {
                    rowHeight = rowEdges[row+1] - rowEdges[row];

                    buf = new StringBuffer();
                    buf.append("<tr ").append((isRightToLeft)?"dir=\"rtl\" ":"");
                    buf.append("style=\"height:").append(rowHeight).append("pt;\">");
                    out.writeUtf8(buf.toString());

                    for (int col=0; col<maxColumnGrid; col++) {
                        nItemCur = cellGrid[row][col];
                        // A run of empty cells is merged into one placeholder td, and col is
                        // advanced to the run's last cell. Example: empty columns 2, 3 and 4 give
                        // colspan 3 and width columnEdges[5] minus columnEdges[2].
                        if (nItemCur==-1) {
                            colSpan=1;
                            for (int i2= col+1; i2<maxColumnGrid && cellGrid[row][i2]==-1; i2++) {
                                colSpan++;
                                col=i2;
                            }

                            StringBuffer tds = new StringBuffer();
                            // col2 keeps the span count while colSpan is reused to sum the widths
                            // of those columns from right to left.
                            if (colSpan>1) {
                                int col2=colSpan;
                                colSpan = 0;
                                for (int i2= col+1; i2>col+1-col2; i2--)
                                    colSpan += columnEdges[i2]-columnEdges[i2-1];
                                tds.append("<td id=ubitd colspan=" + col2 + " width=\"" + colSpan + "pt\">");
                            }
                            else
                                tds.append("<td id=ubitd width=\"" + (columnEdges[col+1]-columnEdges[col]) + "pt\">");
                            tds.append("<p class=emptycell></p></td>\n");

                            out.writeUtf8(tds.toString());
                        }
                        else if (nItemCur==-2) {
                            // the cell has been covered by the merged cell.
                        }
                        else {
                            // merge the following cells of the same item into col/row spans
                            nItemRight = nItemCur;
                            // Starts the span for the first grid cell of an item; the cells it
                            // covers further right and below are marked -2 so later iterations
                            // skip them.
                            colSpan = 1;
                            rowSpan = 1;
                            // Extends right while neighbouring cells hold the same item index.
                            if (col+1<maxColumnGrid){
                                for (colA=col+1; colA<maxColumnGrid && nItemRight==cellGrid[row][colA]; colA++) {
                                    colSpan++;
                                    cellGrid[row][colA] = -2;
                                }
                            }
                            // Extends down in this column and marks the whole colSpan width of
                            // each extra row as covered. Example: an item over rows 0-1 and
                            // columns 1-2 gets colspan 2 and rowspan 2, and marks (0,2), (1,1) and
                            // (1,2).
                            if (row+1 < maxRowGrid) {
                                for (rowA=row+1; rowA<maxRowGrid && nItemRight==cellGrid[rowA][col]; rowA++){
                                    rowSpan++;
                                    for (int j=0; j<colSpan; j++)
                                        cellGrid[rowA][col+j] = -2;
                                }
                            }
                            // nItemCur is the item's position in list, because fillGrid filled the
                            // grid with list indices.
                            writeCellItem((ReportItem2)list.get(nItemCur), colSpan, rowSpan, hash);
                        }
                    }
                    out.writeUtf8("</tr>\n");
                }
            }

            out.writeUtf8("</table>");
            out.writeUtf8("</div>\n");

        } catch (Exception ex) {
            // The error is only printed; the markup written before the failure stays in the
            // output.
            System.out.println("MakeHTML[DrawTable]: " + ex.getMessage());
        }
    }


    /**
     * Dispatches on the item's class name string; a name that is not listed writes nothing.
     */
    private final void writeItem(ReportItem2 item) {
        if (item.getClassName().equals("UbiTextItem")) {
            writeTextItem((TextItem2) item);
        }
        else if (item.getClassName().equals("UbiLineItem")) {
            writeLineItem((LineItem2) item);
        }
        else if (item.getClassName().equals("UbiRectangleItem")) {
            writeRectangleBorder((RectangleItem) item);
        }
        else if (item.getClassName().equals("UbiImageItem")) {
            writeImageItem((ImageItemElement) item);
        }
    }

    /**
     * Writes exactly one td for text, rectangle and image items, sized by the spans writeTable has
     * worked out; any other class name writes no cell.
     */
    private final void writeCellItem(ReportItem2 item, int colSpan, int rowSpan, Hashtable hash) {
        if (item.getClassName().equals("UbiTextItem")) {
            writeTextCell((TextItem2) item, colSpan, rowSpan, hash);
        }
        else if (item.getClassName().equals("UbiRectangleItem")) {
            writeRectangleCell((RectangleItem) item, colSpan, rowSpan);
        }
        else if (item.getClassName().equals("UbiImageItem")) {
            writeImageCell((ImageItemElement) item, colSpan, rowSpan, hash);
        }
    }

    /**
     * Draws a text item outside the table grid as a positioned div whose box is 1pt larger than
     * the item, with a one-cell table inside it for font, colors and alignment.
     */
    private final void writeTextItem(TextItem2 item) {
        try

        {
            StringBuffer buf = new StringBuffer();

            // The border class on the div comes from the rules written in writePages.
            buf.append("<div id='ubidiv' ");
            buf.append("class='border_").append(item.getBorder()).append("' ");
            out.writeUtf8(buf.toString());

            buf = new StringBuffer();
            buf.append("style=\"");
            buf.append("left: ").append(item.getX()).append("pt; ");
            buf.append("top: ").append(item.getY()).append("pt; ");

            buf.append("width: ").append(item.getWidth()+1).append("pt; ");
            buf.append("height: ").append(item.getHeight()+1).append("pt;\">");
            out.writeUtf8(buf.toString());

            String aa="";
            // A background class is added only for opaque items; transparent items keep the empty
            // string.
            if (!item.isTransparent())
                aa="bcolor_" + item.getBackColorId();

            buf = new StringBuffer();
            buf.append("<table id=\"ubittext\"><tr>").append("<td class=\"font_").append(item.getFontId()).append(" ").append(aa).append(" fcolor_").append(item.getForeColorId()).append("\" ");
            buf.append("style=\"padding:0pt; text-align: ").append(horizontalAlign(item.getHAlign())).append("; ");
            buf.append("vertical-align: ").append(verticalAlign(item.getVAlign())).append(";\">");
            out.writeUtf8(buf.toString());

            // Only WEBPAGE links get an anchor; the escaped argument is appended directly after
            // the escaped file name, with no separator added.
            if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE")){
                out.writeUtf8("<a href=\""+escapeHtml(item.getLinkFileName()));
                if(item.getLinkArg().length() > 0)
                    out.writeUtf8(escapeHtml(item.getLinkArg()));
                out.writeUtf8("\" target=\"_blank\">");
            }
            // The text is escaped but newlines and spaces are kept as they are, unlike in
            // writeTextCell.
            out.writeUtf8(escapeHtml(item.getText2()));
            if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
                out.writeUtf8("</a>");
            out.writeUtf8("</td></tr></table>");

            out.writeUtf8("</div>\n");
        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
        }
    }

    /**
     * Writes a text item as one table cell. Border thickness shrinks the cell size, two-layer
     * borders nest an inner table, and the text is written either as styled runs or as one
     * paragraph.
     */
    private final void writeTextCell(TextItem2 item, int colSpan, int rowSpan, Hashtable hash) {
        StringBuffer buf;
        int pFontSize, topBorder = 0, bottomBorder = 0, topPadding = 0, leftBorder = 0, rightBorder = 0, horizontalPadding = 0;
        boolean isDoubleBorder;

        try {

            // Produces attribute text such as "colspan=2 rowspan=3"; with only a row span it
            // starts with a space, which the trim below removes.
            String spanWidth= "";
            if (colSpan>1)
                spanWidth = "colspan=" + colSpan;
            if (rowSpan>1)
                spanWidth += " rowspan=" + rowSpan;

            isDoubleBorder = false;
            // The font size feeds the line-height of the cell and of runs without their own size.
            pFontSize = ((FontObject)ubiDocument.getFonts().get(item.getFontId())).getSize();

            String borderId = item.getBorder();
            BorderObject pBorder = ubiDocument.getBorder(borderId);

            buf = new StringBuffer();
            String str = "";
            // A side counts only when its line type is not negative (type -1 maps to "none"); its
            // thickness is added up to shrink the cell, and its CSS is added to the inline style.
            if (ubiDocument.getLine(pBorder.getTop()).getLineType()>=0) {
                topBorder += ubiDocument.getLine(pBorder.getTop()).getThickness();
                buf.append("border-top:").append(idCssByName(pBorder.getTop())).append("; ");
            }
            if (ubiDocument.getLine(pBorder.getBottom()).getLineType()>=0) {
                bottomBorder += ubiDocument.getLine(pBorder.getBottom()).getThickness();
                buf.append("border-bottom:").append(idCssByName(pBorder.getBottom())).append("; ");
            }
            if (ubiDocument.getLine(pBorder.getLeft()).getLineType()>=0) {
                leftBorder += ubiDocument.getLine(pBorder.getLeft()).getThickness();
                buf.append("border-left:").append(idCssByName(pBorder.getLeft())).append("; ");
            }
            if (ubiDocument.getLine(pBorder.getRight()).getLineType()>=0) {
                rightBorder += ubiDocument.getLine(pBorder.getRight()).getThickness();
                buf.append("border-right:").append(idCssByName(pBorder.getRight())).append("; ");
            }
            str = buf.toString();
            // horizontalPadding is the sum of each drawn side minus 1; for example, left 3 and
            // right 2 give 3.
            if (topBorder > 0)
                topPadding += (topBorder-1);
            if (leftBorder > 0)
                horizontalPadding += (leftBorder-1);
            if (rightBorder > 0)
                horizontalPadding += (rightBorder-1);

            // The border id must have an entry from writePages; a missing entry throws, and the
            // catch below drops the whole cell.
            if (hash.get(borderId).equals("1"))
                isDoubleBorder=true;

            CellFormat csfc = item.getStyles();

            buf = new StringBuffer();
            // For a two-layer border, the outer td carries the outer class, the spans and a size
            // reduced by 1, and a full-width table inside it holds the real cell.
            if (isDoubleBorder) {
                buf.append("<td id=ubitd class=\"border_" + borderId + "\" ");
                buf.append("width=\"" + (item.getWidth() - ((isDoubleBorder) ? 1 : 0)) + "pt\" ");
                buf.append("height=\"" + (item.getHeight() - ((isDoubleBorder) ? 1 : 0)) + "pt\" ");
                buf.append(spanWidth.trim() + " ");
                buf.append("style=\"");
                buf.append("width:" + (item.getWidth() - ((isDoubleBorder) ? 1 : 0)) + "pt;");
                buf.append("height:" + (item.getHeight() - ((isDoubleBorder) ? 1 : 0)) + "pt;");
                buf.append("\">");
                buf.append("<table id=ubitable width='100%'><tr>");
            }

            // The inner cell gets the "_i" rule, which holds thickness minus 1 for each thick
            // side.
            if (isDoubleBorder) {
                buf.append("<td id=ubitd class=\"border_").append(borderId).append("_i");
            }
            else
                buf.append("<td id=ubitd class=\"border_").append(borderId);

            buf.append(" font_").append(item.getFontId());
            buf.append("\" ");

            // The background color is written as a bgcolor attribute even when the item is
            // transparent.
            ColorObject colorobj = (ColorObject) ubiDocument.getColors().get(item.getBackColorId());
            buf.append("bgcolor=\"").append(toHex(colorobj.getColor())).append("\" ");

            // Example: with width 100, left 3 and right 2, the two-layer width is 100 minus 3,
            // which is 97; the height loses half the top and bottom sum, so 50 with top 1 and
            // bottom 2 becomes 50 minus 1, which is 49.
            if (isDoubleBorder) {
                buf.append("width=\"").append(item.getWidth()-horizontalPadding).append("pt\" ");
                buf.append("height=\"").append(item.getHeight()-(topBorder+bottomBorder)/2).append("pt\" ");
            }
            else {
                // Integer division: left 1 and right 1 take 1pt off the width.
                buf.append("width=\"").append(item.getWidth()-(leftBorder+rightBorder)/2).append("pt\" ");
                buf.append("height=\"").append(item.getHeight()-(topBorder+bottomBorder)/2).append("pt\" ");
            }

            buf.append("style=\"");
            buf.append("vertical-align:").append(verticalAlign(item.getVAlign())).append("; ");
            // Line height is the font size plus the item's line spacing.
            buf.append("line-height:").append(pFontSize+item.getLineSpace()).append("pt; ");
            buf.append(str);

            if (isDoubleBorder) {
                buf.append(" width:").append(item.getWidth()-horizontalPadding).append("pt;");
                buf.append("height:").append(item.getHeight()-(topBorder+bottomBorder)/2).append("pt;");

                buf.append("\">");
            }
            else {
                buf.append(" width:").append(item.getWidth()-(leftBorder+rightBorder)/2).append("pt;");
                buf.append("height:").append(item.getHeight()-(topBorder+bottomBorder)/2).append("pt;");
                // Both decorations are written as separate declarations; when both flags are set,
                // the later line-through replaces underline in the style attribute.
                if(item.isUnderlined()) {
                    buf.append(" text-decoration:underline;");
                }
                if(item.isStrike()) {
                    buf.append(" text-decoration:line-through;");
                }
                // Only the single-layer cell takes the span attributes here; in the two-layer case
                // they are already on the outer td.
                buf.append("\" ").append(spanWidth).append(">");
            }

            // wrap the content in a div when margins are set
            boolean existMargin = false;
            // Margins are applied by a wrapping div, which is closed again just before the td end
            // tag.
            if (item.getMarginLeft() > 0 ||
                item.getMarginRight() > 0 ||
                item.getMarginTop() > 0 ||
                item.getMarginBottom() > 0){

                existMargin = true;
                buf.append("<div style=\""); //the margin information
                if (item.getMarginLeft() > 0)
                    buf.append("margin-left:").append(item.getMarginLeft()).append("pt; ");
                if (item.getMarginRight() > 0)
                    buf.append("margin-right:").append(item.getMarginRight()).append("pt; ");
                if (item.getMarginBottom() > 0)
                    buf.append("margin-bottom:").append(item.getMarginBottom()).append("pt; ");
                if (item.getMarginTop() > 0)
                    buf.append("margin-top:").append(item.getMarginTop()).append("pt; ");
                buf.append("\">");
            }


            // The anchor wraps the whole cell content and is closed after the text, before the
            // margin div closes.
            if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE")){
                buf.append("<a href=\""+escapeHtml(item.getLinkFileName()));
                if(item.getLinkArg().length() > 0)
                    buf.append(escapeHtml(item.getLinkArg()));
                buf.append("\" target=\"_blank\">");
            }

            // Styled runs apply only when the item has at least one FontStyle; otherwise the text
            // is written as one paragraph.
            if ( csfc != null && csfc.getItemCount() > 0){   // text with styled runs

                Vector styles = csfc.getItems();
                FontStyle csObj = null;
                String myString = item.getText2();
                int lastPos = 0, beginPos = 0, endPos = 0;
                StringBuffer styleString = new StringBuffer();

                for (int j=0; j<styles.size(); j++) {
                    csObj = (FontStyle) styles.get(j);
                    // The run's fontSize field is used as the start index and fontSizeOrLevel as
                    // the inclusive end. Example: "Hello world" with a run from 6 to 10 writes
                    // "Hello " as plain text and "world" inside the font tag.
                    beginPos = csObj.fontSize; // the beginning point
                    endPos = csObj.fontSizeOrLevel + 1;// the ending point

                    // Text between the previous run and this one is written unstyled; runs are
                    // taken in list order.
                    if (lastPos < beginPos)
                        styleString.append(escapeHtml(myString.substring(lastPos, beginPos)));

                    styleString.append("<font style='");

                    if (csObj.fontName != "")
                        styleString.append("font-family:").append(csObj.fontName).append("; ");
                    if (csObj.fontSizeValue != -1)
                        styleString.append("font-size:").append(csObj.fontSizeValue).append("pt; ");
                    if (csObj.fontColor != null)
                        styleString.append("color:").append(toHex(csObj.fontColor)).append("; ");
                    // Style codes match the font classes: 1 is bold, 2 is italic and 3 is both.
                    if (csObj.fontStyleCode != -1) {
                        if (csObj.fontStyleCode == 1)   //BOLD
                            styleString.append("font-weight:bold; ");
                        else if (csObj.fontStyleCode == 2)   //Italic
                            styleString.append("font-style:italic; ");
                        else if (csObj.fontStyleCode == 3)   //Bold Italic
                            styleString.append("font-weight:bold; font-style:italic; ");
                    }
                    // Underline is added for a run only when the cell is not already underlined,
                    // so the cell's own decoration is not repeated; line-through below follows the
                    // same rule with the strike flag.
                    if (csObj.boldFlag != item.isUnderlined() && csObj.boldFlag)
                        styleString.append("text-decoration:underline; ");

                    if (csObj.italicFlag != item.isStrike() && csObj.italicFlag)
                        styleString.append("text-decoration:line-through; ");

                    // A run with its own size uses that size as its line height; otherwise it uses
                    // the cell's line height.
                    styleString.append("line-height:").append(csObj.fontSizeValue != -1?csObj.fontSizeValue:(pFontSize+item.getLineSpace()) ).append("pt; ");

                    styleString.append("'>");
                    styleString.append(escapeHtml(myString.substring(beginPos, endPos)));

                    lastPos = endPos;

                    styleString.append("</font>");
                }

                // Text after the last run is written unstyled.
                if (lastPos < myString.length())
                    styleString.append(escapeHtml(myString.substring(lastPos, myString.length())));

                // Newlines are converted after escaping, because escapeHtml passes them through.
                buf.append(styleString.toString().replaceAll("\n", "<br>"));
            }
            else {
                buf.append("<p class=\"").append("font_").append(item.getFontId()).append("\" ");

                buf.append("style=\"");
                buf.append("text-align:").append(horizontalAlign(item.getHAlign())).append("; ");

                ColorObject colorObj = (ColorObject) ubiDocument.getColors().get(item.getForeColorId());
                buf.append("color:").append(toHex(colorObj.getColor())).append("; ");

                buf.append("\">");

                // Escaping comes first, so the ampersands of the inserted br and nbsp are not
                // escaped again; nbsp keeps runs of spaces from collapsing.
                buf.append(escapeHtml(item.getText2()).replaceAll("\n", "<br>").replaceAll(" ", "&nbsp;"));
                buf.append("</p>");
            }

            if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
                buf.append("</a>");

            // the endtag of the TD
            if (existMargin)
                buf.append("</div>");  // the endTag for margin
            // End tags are closed in the reverse order of the opening tags: anchor, margin div,
            // inner table, then the cell.
            if (isDoubleBorder) {
                buf.append("</td></tr>");
                buf.append("</table>");
            }
            buf.append("</td>\n");

            out.writeUtf8(buf.toString());

        } catch (Exception ex) {
            // Any failure drops the whole cell, because buf is written only at the end.
            System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
        }
    }



    /**
     * Renders a chart into a bitmap and places it as an img inside a positioned div, either as a
     * data URI or as a PNG file in the folder next to the HTML file.
     */
    private final void writeChartComponent(ChartComponent item) {
        Image image;
        // The bitmap is sized at the item size times this ratio while the HTML box keeps the item
        // size in pt; a width of 300 gives 399.9, and with the +1 below that becomes 400 pixels.
        double ratio = 1.333;
        double left = item.getX() * ratio;
        double top = item.getY() * ratio;
        double width = item.getWidth() * ratio;
        double height = item.getHeight() * ratio;
        ChartElement element = item.getChartElement();
        Graphics2D g2 = null;
        // The +1 covers the fraction lost when the size is cast to int.
        image = new BufferedImage( (int) (width + 1), (int) (height + 1),
                                  BufferedImage.TYPE_INT_RGB);

        Graphics graph = image.getGraphics();
        // An RGB BufferedImage starts black, so the drawing area is painted white before the chart
        // is drawn.
        graph.setColor(Color.white);
        graph.fillRect(0, 0, (int)width, (int)height);
        element.draw(image.getGraphics(), 0, 0, ratio);
        g2 = (Graphics2D) image.getGraphics();

        // Hidden charts are passed through ImageUtil.filterToColor with white before they are
        // written.
        if (element.isHidden() && image != null) {
            image = ImageUtil.filterToColor((BufferedImage) image, Color.white);
        }
        try {
            StringBuffer buf = new StringBuffer();

            // The div has no border class, unlike text and image items.
            buf.append("<div id='ubidiv' ");
            out.writeUtf8(buf.toString());

            buf = new StringBuffer();
            buf.append("style=\"");
            buf.append("left: ").append(item.getX()).append("pt; ");
            buf.append("top: ").append(item.getY()).append("pt; ");

            buf.append("width: ").append(item.getWidth()).append("pt; ");
            buf.append("height: ").append(item.getHeight()).append("pt;\">");
            out.writeUtf8(buf.toString());

            buf = new StringBuffer();
            //output the path of the image
            if (this.inlineImages) {
                // On an encoding failure the stack trace is printed, imageByte stays null, and the
                // src is left with only the data URI prefix.
                byte imageByte[] = null;
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    ImageIO.write((BufferedImage)image, "PNG", baos);
                    imageByte = baos.toByteArray();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally{
                    try {if (baos!=null) baos.close();} catch (Exception ex) {}
                }
                // The data URI has no media type; the PNG bytes follow in base64.
                buf.append("<img src=\"data:;base64,");
                if (imageByte != null) {
                    buf.append( (new BASE64Encoder()).encode(imageByte));
                }
            }
            else {
                // output the image file as an external file
                String fileName = outputPath.substring(0, outputPath.lastIndexOf(".")+1) + "files" + File.separator;
                // If the folder does not exist and cannot be created, the method returns without
                // writing the img.
                File dir = new File(fileName);
                if(!dir.exists() && !dir.mkdirs())
                    return;

                // Uses the component id as the base name, with a numeric suffix if that name is
                // taken.
                fileName = uniqueFileName(fileName, item.getId());

                try {
                    // Errors while writing the file are swallowed, but the img tag below still
                    // points at the path.
                    File imagefile = new File(fileName);
                    ImageIO.write((BufferedImage) image, "PNG", imagefile);
                }catch(Exception ex) { }

                // src is the path string built from outputPath, including its directory part.
                buf.append("<img src=\"");
                buf.append(fileName);
            }
            buf.append("\" style=\"");
            buf.append("width:").append(item.getWidth());
            buf.append("pt; height:").append(item.getHeight());
            buf.append("pt;\">");

            out.writeUtf8(buf.toString());

            out.writeUtf8("</div>\n");
        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiChartComponent]: " + ex.getMessage());
        }
    }



    /**
     * Returns the first free path among pFile.png, pFile_1.png, pFile_2.png and so on; for
     * example, with c1.png and c1_1.png present it returns c1_2.png.
     */
    private String uniqueFileName(String pPath, String pFile){
        int i=1;
        String imageFileName = pFile;
        File yy = null;
        try{
            // new File never returns null, so the loop runs only while the candidate exists.
            while (((yy = new File(pPath+imageFileName+".png")) != null) && yy.exists()){
                imageFileName = pFile+"_"+i;
                i++;
            }
        }catch(Exception ex){
            ;
        }
        // If the check throws, the last candidate name built is returned anyway.
        return pPath+imageFileName+".png";
    }

    /**
     * Draws an image item outside the table grid as a positioned div with its border class and a
     * one-cell aligned table holding the picture.
     */
    private final void writeImageItem(ImageItemElement item) {
        try {

            StringBuffer buf = new StringBuffer();
            // Like writeTextItem, the div is 1pt larger than the item in each direction.
            buf.append("<div id='ubidiv' ");
            buf.append("class='border_").append(item.getBorderId()).append("' ");
            out.writeUtf8(buf.toString());

            buf = new StringBuffer();
            buf.append("style=\"");
            buf.append("left: ").append(item.getX()).append("pt; ");
            buf.append("top: ").append(item.getY()).append("pt; ");

            buf.append("width: ").append(item.getWidth()+1).append("pt; ");
            buf.append("height: ").append(item.getHeight()+1).append("pt;\">");
            out.writeUtf8(buf.toString());

            buf = new StringBuffer();
            buf.append("<table id=\"ubittext\"><tr>");
            buf.append("<td class=\"fcolor_").append(item.getForeColorId()).append("\" ");
            buf.append("style=\"padding:0pt; text-align: ").append(horizontalAlign(item.getHalign())).append("; ");
            buf.append("vertical-align: ").append(verticalAlign(item.getValign())).append(";\">");
            out.writeUtf8(buf.toString());
            // the following will add the image (from the image list)
            ImageObject image = ubiDocument.getImage(item.getImageId());
            // image is looked up by the item's image id and must exist; a missing entry throws,
            // and the catch below reports it.
            buf = new StringBuffer();

            //output the path of the image
            if (this.inlineImages){
                buf.append("<img src=\"data:;base64,");
                // In inline mode the source is read fully into memory and embedded, whatever its
                // size.
                String imgpath = image.getSourceName();

                InputStream is = null;
                if((imgpath.length()>=7 && imgpath.substring(0, 7).equalsIgnoreCase("HTTP://"))
                    || (imgpath.length()>=8 && imgpath.substring(0, 8).equalsIgnoreCase("HTTPS://"))){
                    is = (new URL(imgpath)).openStream();
                }else {
                    is = new FileInputStream(imgpath);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int n = 0; byte buffer[] = new byte[8192];
                // The loop ends when read returns 0 or -1.
                while ((n = is.read(buffer)) > 0){
                    baos.write(buffer, 0, n);
                }
                baos.close(); is.close();
                is = null;
                byte data[] = baos.toByteArray();
                if (data != null){
                    buf.append( (new BASE64Encoder()).encode(data));
                }
                buf.append("\"");
            }else{
                // With original size, the picture is a non-repeating background of a box the
                // item's size, aligned by the item's alignment, so it keeps its natural size and
                // is clipped to the box.
                if (image.isOriginalSize()){
                    buf.append("<div ");
                    buf.append("style=\"background-image:url('").append(image.getSourceName()).append("');");
                    buf.append("width:").append(item.getWidth()).append("pt; ");
                    buf.append("height:").append(item.getHeight()).append("pt;");
                    buf.append("background-position: ");
                    buf.append(horizontalAlign(item.getHalign())).append(" ");
                    buf.append(backgroundPosition(item.getValign())).append("; ");
                    buf.append("background-repeat:no-repeat;");
                }
                else{
                    buf.append("<img ");
                    buf.append(" src=\"").append(image.getSourceName()).append("\"");

                    buf.append(" style=\"");
                    // With a fixed rate only maximum sizes are set, so the browser keeps the
                    // picture's aspect ratio; otherwise width and height are forced and the
                    // picture is stretched.
                    if (image.isFixedRate()){
                        buf.append(" max-width:").append(item.getWidth()).append("pt;");
                        buf.append(" max-height:").append(item.getHeight()).append("pt;");
                    }
                    else{
                        buf.append(" width:").append(item.getWidth()).append("pt; ");
                        buf.append("height:").append(item.getHeight()).append("pt;");
                    }
                }
            }
            // Brightness lowers the opacity; for example, brightness 10 gives an alpha value of
            // 80.
            if (image.getBrightness() > 0){
                buf.append(" opacity:").append((100-image.getBrightness()*2)/100).append("; ");
                buf.append(" alpha(opacity:").append(100-image.getBrightness()*2).append(");");
            }

            // Closes the style attribute and the tag opened by the chosen branch.
            buf.append("\">");
            out.writeUtf8(buf.toString());

            out.writeUtf8("</td></tr></table>");
            out.writeUtf8("</div>\n");
        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
        }
    }

    /**
     * Writes an image item as one table cell, nesting an inner table for two-layer borders, with
     * the same picture branches as writeImageItem.
     */
    private final void writeImageCell(ImageItemElement item, int colSpan, int rowSpan, Hashtable hash) {
        try {

            // Produces span attributes such as "colspan=2 rowspan=3"; here they are appended
            // without a trim.
            String spanWidth= "";
            boolean isDoubleBorder = false;
            if (colSpan>1)
                spanWidth = "colspan=" + colSpan;
            if (rowSpan>1)
                spanWidth += " rowspan=" + rowSpan;

            String borderId = item.getBorderId();
            BorderObject pBorder =  ubiDocument.getBorder(borderId);
            int topHeight = 0;

            // Only the top and bottom sides are counted, and only when their line type is not
            // negative.
            if (ubiDocument.getLine(pBorder.getTop()).getLineType()>=0)
                topHeight += ubiDocument.getLine(pBorder.getTop()).getThickness();

            if (ubiDocument.getLine(pBorder.getBottom()).getLineType()>=0)
                topHeight += ubiDocument.getLine(pBorder.getBottom()).getThickness();

            // Converts the summed thickness into a height reduction: 2 and 2 give 4/2 times 1.5
            // minus 1, which is 2; 1 and 1 give 0.5, which Math.round turns into 1.
            if (topHeight > 0)
                topHeight = (int) Math.round((double) topHeight / 2.0 * 1.5 - 1);

            // Reads the flag written by writePages; an unknown border id throws and drops the
            // cell.
            if (hash.get(borderId).equals("1"))
                isDoubleBorder=true;

            StringBuffer buf = new StringBuffer();

            // The outer td holds the outer border rule and the spans; the real cell is nested in a
            // full-width table with the "_i" rule.
            if (isDoubleBorder) {
                buf.append(("<td id=ubitd class=\"border_" + borderId + "\" ")).append(spanWidth).append(">");
                buf.append(("<table id=ubitable width='100%'><tr>"));
            }

            if (isDoubleBorder) {
                buf.append(("<td id=ubitd class=\"border_") + borderId + "_i");
            }
            else
                buf.append(("<td id=ubitd class=\"border_") + borderId);

            // The width and height attributes always use the full item size; only the two-layer
            // style height is reduced by topHeight.
            buf.append("\" width=\"").append(item.getWidth()).append("pt\"");
            buf.append(" height=\"").append(item.getHeight()).append("pt\"").append(" style=\"");

            buf.append("text-align:").append(horizontalAlign(item.getHalign())).append("; ");
            buf.append("vertical-align:").append(verticalAlign(item.getValign())).append("; ");

            // The two-layer style gets a reduced height; the single-layer style closes at once and
            // takes the spans.
            if (isDoubleBorder) {
                buf.append("height:").append(item.getHeight()-topHeight).append("pt; ");
                buf.append("\">");
            }
            else {
                buf.append("\" ").append(spanWidth).append(">");
            }

            // The image must exist under the item's image id; otherwise the catch drops the cell.
            ImageObject image = ubiDocument.getImage(item.getImageId());

            //output the path of the image
            if (this.inlineImages){
                buf.append("<img src=\"data:;base64,");
                String imgpath = image.getSourceName();
                InputStream is = null;
                if((imgpath.length()>=7 && imgpath.substring(0, 7).equalsIgnoreCase("HTTP://"))
                    || (imgpath.length()>=8 && imgpath.substring(0, 8).equalsIgnoreCase("HTTPS://"))){
                    is = (new URL(imgpath)).openStream();
                }else {
                    is = new FileInputStream(imgpath);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int n = 0; byte buffer[] = new byte[8192];
                while ((n = is.read(buffer)) > 0){
                    baos.write(buffer, 0, n);
                }
                baos.close(); is.close();
                is = null;
                byte data[] = baos.toByteArray();
                if (data != null){
                    buf.append( (new BASE64Encoder()).encode(data));
                }
                // Unlike writeImageItem, inline mode here opens a style attribute on the img and
                // sizes it by the fixed-rate rule.
                buf.append("\" style=\"");
                if (image.isFixedRate()){
                    buf.append(" max-width:").append(item.getWidth()).append("pt;");
                    buf.append(" max-height:").append(item.getHeight()).append("pt;");
                }
                else{
                    buf.append(" width:").append(item.getWidth()).append("pt; ");
                    buf.append("height:").append(item.getHeight()).append("pt;");
                }
            }
            else
            {
                // Same choices as writeImageItem: a non-repeating background for original size,
                // max sizes for a fixed rate, and forced sizes otherwise.
                if (image.isOriginalSize()){
                    buf.append("<div ");
                    buf.append("style=\"background-image:url('").append(image.getSourceName()).append("');");
                    buf.append("width:").append(item.getWidth()).append("pt; ");
                    buf.append("height:").append(item.getHeight()).append("pt;");
                    buf.append("background-position: ");
                    buf.append(horizontalAlign(item.getHalign())).append(" ");
                    buf.append(backgroundPosition(item.getValign())).append("; ");
                    buf.append("background-repeat:no-repeat;");
                }
                else{
                    buf.append("<img ");
                    buf.append(" src=\"").append(image.getSourceName()).append("\"");

                    buf.append(" style=\"");
                    if (image.isFixedRate()){
                        buf.append(" max-width:").append(item.getWidth()).append("pt;");
                        buf.append(" max-height:").append(item.getHeight()).append("pt;");
                    }
                    else{
                        buf.append(" width:").append(item.getWidth()).append("pt; ");
                        buf.append("height:").append(item.getHeight()).append("pt;");
                    }
                }
            }

            // Brightness lowers the opacity; brightness 10 gives an alpha value of 80.
            if (image.getBrightness() > 0){
                buf.append(" opacity:").append((100-image.getBrightness()*2)/100).append("; ");
                buf.append(" alpha(opacity:").append(100-image.getBrightness()*2).append(");");
            }

            buf.append("\">");

            // Closes the nested table that was opened only for two-layer borders.
            if (isDoubleBorder) {
                buf.append("</td></tr>");
                buf.append("</table>");
            }
            buf.append("</td>\n");

            out.writeUtf8(buf.toString());

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
        }
    }

    /**
     * Draws a free rectangle as a positioned div whose border is the item's line, with a
     * background class when it is opaque.
     */
    private final void writeRectangleBorder(RectangleItem item) {

        try {
            // The rectangle's line must exist; any exception is swallowed and the rectangle is
            // left out without a message.
            LineObject pLine = ubiDocument.getLine(item.getLineId());
            int pItemThickness = pLine.getThickness();
            String idCssStyle = lineCss(pLine);

            StringBuffer buf = new StringBuffer();
            buf.append("<div id=ubidiv style=\"");
            buf.append("top:").append(item.getY()).append("pt; ");
            buf.append("left:").append(item.getX()).append("pt; ");

            buf.append("width:").append(item.getWidth()).append("pt; ");

            // Only the height is reduced by the line thickness; for example, height 50 with
            // thickness 2 gives 48.
            buf.append("height:").append(item.getHeight()-pItemThickness).append("pt; ");
            buf.append("border:").append(idCssStyle).append(";");
            buf.append("\" ");
            // Transparent rectangles get no background class.
            if (!item.isTransparent())
                buf.append("class=\"bcolor_").append(item.getBackColorId()).append("\" ");
            buf.append("></div>\n");

            out.writeUtf8(buf.toString());

        } catch (Exception ex) {}

    }


    /**
     * Writes a rectangle as one table cell whose border is the item's line; a line thicker than 1
     * is split into an outer td and a nested inner td.
     */
    private final void writeRectangleCell(RectangleItem item, int colSpan, int rowSpan) {
        try {

            String str="", spanWidth= "";
            boolean isDoubleBorder = false;
            if (colSpan>1)
                spanWidth = "colspan=" + colSpan;
            if (rowSpan>1)
                spanWidth += " rowspan=" + rowSpan;

            LineObject pLine = null;
            String innerStr = null;
            pLine = ubiDocument.getLine(item.getLineId());
            // The outer rule uses width 1 (pEqual) and the inner rule uses thickness minus 1; for
            // example, thickness 3 gives 1 and 2 before conversion to points.
            if (pLine.getThickness() > 1){
                isDoubleBorder=true;
                str = "border:" + borderCss(pLine, 0, true);
                innerStr = "border:" + borderCss(pLine, -1, false);
            }
            else
                str = "border:" + lineCss(pLine);


            StringBuffer buf = new StringBuffer();

            // In the two-layer case the spans go on the outer td, and the inner td's height loses
            // the full line thickness.
            if (isDoubleBorder) {
                buf.append("<td id=ubitd style=\"" + str + "\" ").append(spanWidth).append(">");
                buf.append(("<table id=ubitable width='100%'><tr>"));
                buf.append("<td id=ubitd style=\"" + innerStr);
                buf.append("; height:").append(item.getHeight()-pLine.getThickness()).append("pt;\" ");
            }
            else {
                buf.append(("<td id=ubitd ")).append(spanWidth).append(" style=\"").append(str).append("\" ");
            }
            // The background class lands on the last opened td, which is the inner one in the
            // two-layer case.
            if(!item.isTransparent())
                buf.append("class=\"bcolor_").append(item.getBackColorId()).append("\" ");
            buf.append(">");

            if (isDoubleBorder){
                buf.append("</td></tr>");
                buf.append("</table>");
            }

            buf.append("</td>\n");
            out.writeUtf8(buf.toString());
        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiRectangleItem]: " + ex.getMessage());
        }
    }




    /**
     * Draws only straight lines: a zero width gives a vertical line drawn as a left border, and a
     * zero height gives a horizontal line drawn as a top border; any other line is skipped.
     */
    private final void writeLineItem(LineItem2 item) {
        try {
            int pHeight = item.getHeight();
            int pWidth = item.getWidth();
            LineObject pLine = ubiDocument.getLine(item.getLineId());

            int pItemThickness = pLine.getThickness();
            String tmp = lineCss(pLine);

            String cssStyle=null;
            // When both width and height are 0, this branch wins and draws a vertical line of zero
            // height.
            if (item.getWidth()==0) {
                pWidth=pItemThickness;
                cssStyle="border-left:"+tmp+";";
            }
            else if (item.getHeight()==0) {
                // The box is as thick as the line, so the top border fills it.
                pHeight=pItemThickness;
                cssStyle="border-top:"+tmp+";";
            }
            else
                return;
            // Reached only for vertical or horizontal lines, because the else branch above
            // returns.
            StringBuffer buf = new StringBuffer();
            buf.append("<div id=ubidiv style=\"");
            buf.append("top:").append(item.getY()).append("pt; ");
            buf.append("left:").append(item.getX()).append("pt; ");

            buf.append("width:").append(pWidth).append("pt; ");
            buf.append("height:").append(pHeight).append("pt; ");
            buf.append(cssStyle);
            buf.append("\"></div>\n");

            out.writeUtf8(buf.toString());
        } catch (Exception ex) {}
    }


    /**
     * Maps 0, 1 and 2 to left, center and right; any other code becomes justify.
     */
    private final String horizontalAlign(int pAlign) {
        switch (pAlign) {
            case 0: return "left";
            case 1: return "center";
            case 2: return "right";
            default:return "justify";
        }
    }

    /**
     * Maps 0, 1 and 2 to top, middle and bottom; any other code falls back to top.
     */
    private final String verticalAlign(int pAlign) {
        switch (pAlign) {
            case 0: return "top";
            case 1: return "middle";
            case 2: return "bottom";
            default: return "top";
        }
    }

    /**
     * Same codes as verticalAlign, but 1 maps to "center", because background-position takes that
     * keyword and not "middle".
     */
    private final String backgroundPosition(int pAlign) {
        switch (pAlign) {
            case 0: return "top";
            case 1: return "center";
            case 2: return "bottom";
            default: return "top";
        }
    }



    /**
     * Maps a line type code to a CSS border style; codes outside -1 to 3 return an empty string,
     * which leaves the CSS value without a style.
     */
    private final String borderStyle(int pStyleID) {
        String result = "";

        // -1 is none, 0 solid, 1 dotted, and both 2 and 3 dashed.
        if (pStyleID==-1)
            result = "none";
        else if (pStyleID == 0)
            result = "solid";
        else if (pStyleID == 1)
            result = "dotted";
        else if (pStyleID == 2)
            result = "dashed";
        else if (pStyleID==3)
            result = "dashed";
        return result;
    }

    /**
       Converts a color object to a hex string.
       @param color The color to be converted to hex.
       @return The hex string representation of the color.
     */
    private final String toHex(Color color) {
        // Alpha is ignored; each of red, green and blue becomes lowercase hex.
        String r = Integer.toHexString(color.getRed());
        String g = Integer.toHexString(color.getGreen());
        String b = Integer.toHexString(color.getBlue());

        // Pads single-digit components; Color(255, 8, 0) gives "#ff0800".
        return "#" + (r.length()<2?"0":"") + r
               + (g.length()<2?"0":"") + g
               + (b.length()<2?"0":"") + b;
    }


    /**
     * Full-thickness CSS for a line, with no offset and no forced width.
     */
    private final String lineCss(LineObject p) {
        return borderCss(p, 0, false);
    }

    /**
     * Replaces the five characters that act as markup in HTML text and quoted attributes with
     * entities; newlines and spaces pass through, so callers convert them afterwards. A null input
     * returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        // Sized to the input length; escapes make the buffer grow as needed.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Looks up the line by id and returns its full-thickness CSS.
     */
    private final String idCssByName(String pID) {
        return borderCss(ubiDocument.getLine(pID), 0, false);
    }

    /**
     * Looks up the line by id and passes the offset and the forced-width flag through to
     * borderCss.
     */
    private final String idCss(String pID, int pOffset, boolean pEqual) {
         return  borderCss(ubiDocument.getLine(pID), pOffset, pEqual);
    }

    // css border value "style color width": width is 1 when pEqual, else thickness + pOffset
    private final String borderCss(LineObject pLine, int pOffset, boolean pEqual) {
        // The line's color id must exist in the document colors.
        ColorObject pColor = ubiDocument.getColor(pLine.getColorId());
        // The width in line units, which is 1 or the thickness plus the offset (offset -1 turns
        // thickness 3 into 2), is cast to short, converted with UnitConverter.toPoints and rounded
        // to two decimals.
        return
        borderStyle(pLine.getLineType())+ " "+ toHex(pColor.getColor())+ " "+
        NumberUtil.
            round(UnitConverter.toPoints(
                ((short) (pEqual ? 1 : (pLine.getThickness() + pOffset)))), 2) +"pt";
    }

   /**
    * Builds the outer and inner ("_i") css rules of a border whose sides differ
    * and at least one side is thicker than 1.
    */
    private final String borderRules(String borderId, BorderObject pBorder) {
        // buf builds the outer rule and buf2 builds the inner "_i" rule of the same border id.
        StringBuffer buf = new StringBuffer();
        StringBuffer buf2= new StringBuffer();

        buf.append(".border_").append(borderId).append(" { ");
        buf2.append(".border_").append(borderId).append("_i { ");

        // Each side uses the same pattern: a thickness above 0 adds a 1px outer side, and above 1
        // adds an inner side of thickness minus 1 pixels. For example, left 3 and right 1 give
        // outer left and right of 1px and an inner left of 2px only.
        String lineId = pBorder.getLeft();
        LineObject pLine = (LineObject) ubiDocument.getLines().get(lineId);
        ColorObject pColor = (ColorObject) ubiDocument.getColors().get(pLine.getColorId());
        // Unlike the cell writers, this test checks thickness and not line type.
        if (pLine.getThickness()>0) {
            buf.append("border-left:");
            buf.append("1" + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf.append("; ");
        }
        // The inner rule carries the rest of the thickness, so the outer and inner borders add up
        // to the full line.
        if (pLine.getThickness()>1) {
            buf2.append("border-left:");
            buf2.append((pLine.getThickness()-1) + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf2.append("; ");
        }

        lineId = pBorder.getRight();
        pLine = (LineObject) ubiDocument.getLines().get(lineId);
        pColor = (ColorObject) ubiDocument.getColors().get(pLine.getColorId());
        if (pLine.getThickness()>0) {
            buf.append("border-right:");
            buf.append("1" + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf.append("; ");
        }
        if (pLine.getThickness()>1) {
            buf2.append("border-right:");
            buf2.append((pLine.getThickness()-1) + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf2.append("; ");
        }


        lineId = pBorder.getTop();
        pLine = (LineObject) ubiDocument.getLines().get(lineId);
        pColor = (ColorObject) ubiDocument.getColors().get(pLine.getColorId());
        if (pLine.getThickness()>0) {
            buf.append("border-top:");
            buf.append("1" + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf.append("; ");
        }
        if (pLine.getThickness()>1) {
            buf2.append("border-top:");
            buf2.append((pLine.getThickness()-1) + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf2.append("; ");
        }

        lineId = pBorder.getBottom();
        pLine = (LineObject) ubiDocument.getLines().get(lineId);
        pColor = (ColorObject) ubiDocument.getColors().get(pLine.getColorId());
        if (pLine.getThickness()>0) {
            buf.append("border-bottom:");
            buf.append("1" + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf.append("; ");
        }
        if (pLine.getThickness()>1) {
            buf2.append("border-bottom:");
            buf2.append((pLine.getThickness()-1) + "px " + borderStyle(pLine.getLineType()) + " "+ toHex(pColor.getColor()));
            buf2.append("; ");
        }

        buf.append("}\n");
        buf2.append("}\n");

        // Both rules are returned as one string, which writePages writes at once.
        return (buf.toString() + buf2.toString());
    }


    /**
     * Returns the thickness of the single line named by the id; no maximum over several lines is
     * taken.
     */
    private int maxThickness(String lineId) {
    	LineObject line=(LineObject) ubiDocument.getLines().get(lineId);
        return line.getThickness();
    }


    /**
     * Collects the left/right and top/bottom edges of all text, rectangle and image items
     * and stores them sorted as the column and row edges of the table grid.
     */
    private final void computeGridEdges(ArrayList list) {
        // Each qualifying item adds its two x edges and two y edges; the arrays grow by copying
        // into new arrays two slots longer.
        int[] xArray = null, yArray = null;
        int xCount = 0, yCount = 0;
        for (int i=0; i<list.size(); i++) {
            ReportItem2 item = (ReportItem2) list.get(i);
            if (item.getClassName().equals("UbiTextItem") || item.getClassName().equals("UbiRectangleItem") || item.getClassName().equals("UbiImageItem")) {
                // Example: items at x 0 with width 50 and at x 50 with width 30 add the x values
                // 0, 50, 50 and 80 before sorting.
                int[] temp = new int[xCount+2];
                int[] temp2 = new int[yCount+2];

                if (xArray!=null)
                    System.arraycopy(xArray, 0, temp, 0, xArray.length);
                temp[xCount] = item.getX();
                temp[xCount+1] = item.getX() + item.getWidth();
                xArray = temp;
                xCount += 2;

                if (yArray!=null)
                    System.arraycopy(yArray, 0, temp2, 0, yArray.length);
                temp2[yCount] = item.getY();
                temp2[yCount+1] = item.getY() + item.getHeight();
                yArray = temp2;
                yCount +=2;
            }
        }

        // Both arrays are null only when no text, rectangle or image item was found.
        if (xArray!=null && yArray!=null) {
            Object[] xObject,yObject;
            // XLSSorter.getArrayList produces the sorted list, whose elements are turned back into
            // int through their string form.
            xObject = XLSSorter.getArrayList(xArray).toArray();
            yObject = XLSSorter.getArrayList(yArray).toArray();
            columnEdges = new int[xObject.length];
            for(int i = 0;i < xObject.length;i++)
                columnEdges[i] = new Integer(xObject[i].toString()).intValue();
            rowEdges = new int[yObject.length];
            for(int j = 0;j < yObject.length;j++)
                rowEdges[j] = new Integer(yObject[j].toString()).intValue();
        }
        else {
            // The edges are cleared to null, which makes splitOverlapping return null for this
            // group.
            columnEdges = null;
            rowEdges = null;
        }
    }


    /**
     * Finds items sharing grid cells. Items that cannot be placed in the table are removed from
     * itemsArray and returned, ordered by their original index; nested items are moved into a new
     * group inserted after position seq of itemsList.
     */
    private ArrayList splitOverlapping(ArrayList itemsList, ArrayList itemsArray, int seq) {
        // Without edges there is no grid to check, so nothing is split off.
        if (rowEdges == null || rowEdges == null)
            return null;

        int columnEdgeLen = columnEdges.length;
        int rowEdgeLen = rowEdges.length;
        // cluster[r][c] lists every item covering grid cell (r, c); its size is the number of
        // edges in each direction.
        ArrayList[][] cluster = new ArrayList[rowEdgeLen][columnEdgeLen];
        ReportItem2 item;
        int beginCol, beginRow;
        for (int i = 0; i < itemsArray.size(); i++) {
            item = (ReportItem2) itemsArray.get(i);
            beginCol = item.getX();
            beginRow = item.getY();
            // The reserved fields are overwritten on the items themselves: start and end column,
            // start and end row as edge indices, and the item's position for the final sort. With
            // column edges 0, 50, 80, an item at x 50 with width 30 gets columns 1 to 2.
            item.reserved1 = indexOfEdge(columnEdges, beginCol); // ColumnBegin [in global grid edges]
            item.reserved2 = indexOfEdge(columnEdges, beginCol + item.getWidth()); // ColumnEnd [in global grid edges]
            item.reserved3 = indexOfEdge(rowEdges, beginRow); // RowBegin [in global grid edges]
            item.reserved4 = indexOfEdge(rowEdges, beginRow + item.getHeight()); // RowEnd [in global grid edges]
            item.reserved5 = i;

            // End indices are exclusive, so an item from edge 1 to edge 2 covers only cell 1.
            for (int r = item.reserved3; r < item.reserved4; r++){
                for (int c = item.reserved1; c < item.reserved2; c++){
                    if (cluster[r][c] == null)
                        cluster[r][c] = new ArrayList();
                    cluster[r][c].add(item);
                }
            }
        }


        boolean hasOverlap = false;
        ArrayList overlaps = null;
        ReportItem2 overlapOwer = null;
        ArrayList arrayList2 = new ArrayList();             // used to records all of rectangles which are removed from original arraylist
        // Only cells shared by two or more items are examined.
        for (int r = 0; r < rowEdgeLen; r++) {
            for (int c = 0; c < columnEdgeLen; c++) {

                if (cluster[r][c] != null && cluster[r][c].size() > 1) {
                    for(int i = 0; i < cluster[r][c].size() && i>=0; i++) {

                        try{
                            ((ArrayList)cluster[r][c]).get(i);
                        }catch(Exception e){ ; }
                        // The same item can be met again in later cells, because an item sits in
                        // every cell it covers.
                        Object temp = cluster[r][c].get(i);

                        if ( temp == null )
                            continue;

                        item = (ReportItem2) temp;
                        hasOverlap = true;
                        // First test: does an item in this column, in the row just above, end
                        // exactly at this item's top edge? That counts as a neighbour stacked
                        // directly on top.
                        if (item.reserved3 !=0 && (cluster[item.reserved3 - 1][c] != null && cluster[item.reserved3 - 1][c].size() != 0)) {
                            hasOverlap = false;
                            for (int j = 0; j < cluster[item.reserved3 - 1][c].size(); j++) {
                                if (((ReportItem2) cluster[item.reserved3 - 1][c].get(j)).reserved4 == item.reserved3) {
                                    hasOverlap= true;
                                    break;
                                }
                            }
                        }
                        else
                            hasOverlap = false;

                        if (hasOverlap==false){
                            // Second test, run only if the first failed: does an item in this
                            // column, at this item's bottom edge, start exactly there?
                            if (item.reserved4 != rowEdgeLen-1 && (cluster[item.reserved4][c] != null && cluster[item.reserved4][c].size() != 0)) {
                                hasOverlap=false;
                                for (int j = 0; j < cluster[item.reserved4][c].size(); j++) {
                                    if (((ReportItem2) cluster[item.reserved4][c].get(j)).reserved3 == item.reserved4) {
                                        hasOverlap=true;
                                        break;
                                    }
                                }
                            }
                            else
                                hasOverlap = false;
                        }
                        // An item with no neighbour stacked directly above or below in this column
                        // is taken out of the table.
                        if (hasOverlap==false){
                            int blocked = 0;
                            for (int j = item.reserved2; j < columnEdgeLen && cluster[item.reserved3][j] != null; j++) {
                            }
                            if (blocked == 0) {
                                // not joined to a neighbour above or below: take it out of the table
                                itemsArray.remove(item); arrayList2.add(item);
                                for (int m = item.reserved3; m < item.reserved4; m++){
                                    for (int n = item.reserved1; n < item.reserved2; n++){
                                        // Removes the item from every cell it covers, so later
                                        // checks do not see it.
                                        cluster[m][n].remove(item);
                                    }
                                }
                                // Steps back because the removal shifted the next item into index
                                // i.
                                --i;
                                continue;
                            }
                        }
                        // Compares the item with the later items in the same cell.
                        for (int j = i + 1; j < cluster[r][c].size(); j++) {
                            overlapOwer = (ReportItem2) cluster[r][c].get(j);
                            // An item whose span equals another item's span exactly is taken out
                            // and later written as its own single-item table.
                            if (item.reserved1 == overlapOwer.reserved1 && item.reserved2 == overlapOwer.reserved2 && item.reserved3 == overlapOwer.reserved3 && item.reserved4 == overlapOwer.reserved4) {

                                itemsArray.remove(item); arrayList2.add(item);
                                for (int m = item.reserved3; m < item.reserved4; m++){
                                    for (int n = item.reserved1; n < item.reserved2; n++){
                                        cluster[m][n].remove(item);
                                    }
                                }
                                --i;
                            }
                            // one item contains the other
                            else if ((item.reserved1 >= overlapOwer.reserved1 && item.reserved2 <= overlapOwer.reserved2 && item.reserved3 >= overlapOwer.reserved3 && item.reserved4 <= overlapOwer.reserved4) ||
                                    (item.reserved1 <= overlapOwer.reserved1 && item.reserved2 >= overlapOwer.reserved2 && item.reserved3 <= overlapOwer.reserved3 && item.reserved4 >= overlapOwer.reserved4)) {
                                // When one span contains the other, the partner is collected in
                                // overlaps for the group split below.
                                if (overlaps == null)
                                    overlaps = new ArrayList();
                                overlaps.add(overlapOwer);
                            }
                        }

                        // Among the collected items and the current one, the one that contains the
                        // others stays in the table; a later item with an equal span replaces the
                        // earlier choice.
                        if (overlaps != null) {
                            overlaps.add(item);
                            ReportItem2 ower= null;

                            // The kept item is the last one found whose span covers the one chosen
                            // so far.
                            for (int j = 0; j < overlaps.size(); j++) {
                                ReportItem2 over = (ReportItem2) overlaps.get(j);
                                if (ower == null)
                                    ower = over;
                                else
                                    if (over.reserved1<=ower.reserved1 && over.reserved2>=ower.reserved2
                                            && over.reserved3<=ower.reserved3 && over.reserved4>=ower.reserved4)
                                    ower = over;
                            }
                            // The kept item stays; every other collected item moves into a new
                            // group.
                            overlaps.remove(ower);

                            ArrayList temp2 = new ArrayList();
                            for (int j = 0; j < overlaps.size(); j++) {
                                ReportItem2 over = (ReportItem2) overlaps.get(j);
                                temp2.add(over);

                                // Each moved item leaves the table and is removed from all the
                                // cells it covered.
                                itemsArray.remove(over);
                                for (int m=over.reserved3; m<over.reserved4; m++) //row
                                    for (int n=over.reserved1; n<over.reserved2; n++) //col
                                        cluster[m][n].remove(over);
                            }
                            // The new group is inserted right after the current one, so writePage
                            // lays it out as a separate table next; a later insert at the same
                            // position goes before an earlier one.
                            itemsList.add(seq+1, temp2);
                        }
                        // Reset so that each cell item starts its own collection.
                        overlaps = null;
                    }
                }
            }
        }

        // Insertion sort by original position; for example, items removed at positions 4, 1 and 3
        // come back as 1, 3, 4.
        if (arrayList2!=null && arrayList2.size()>0) {
            ArrayList temp = new ArrayList();
            for (int i=0; i<arrayList2.size(); i++) {
                item = (ReportItem2) arrayList2.get(i);
                if (temp.size()>=1) {
                    boolean exist = false;
                    for (int j=0; j<temp.size(); j++) {
                        ReportItem2 item2 = (ReportItem2) temp.get(j);
                        // An item is inserted before the first entry with an equal or larger
                        // position.
                        if (item.reserved5 <= item2.reserved5) {
                            temp.add(j, item);
                            exist = true;
                            break;
                        }
                    }
                    if (!exist){
                        temp.add(item);
                    }
                }
                else
                    temp.add(item);
            }
            arrayList2 = temp;
        }
        // Returns an empty list when nothing was removed; writePage checks its size.
        return arrayList2;
    }

    /**
     * Linear search for the first exact match; returns -1 when the value is not an edge.
     */
    private int indexOfEdge(int[] edges, int value) {
        int result = -1;
        for (int i=0; i<edges.length; i++) {
            if (edges[i]==value) {
                result = i;
                break;
            }
        }
        return result;
    }

    // fills the cell grid: -1 for an empty cell, otherwise the index of the item covering it
    private void fillGrid(ArrayList list) {
        // The grid holds one row and one column per edge, but writeTable reads only the first
        // length-1 of each.
        int columnEdgeLen = columnEdges.length;
        int rowEdgeLen = rowEdges.length;

        int pItemBeginCol, pItemBeginRow, pItemEndCol, pItemEndRow;
        pItemBeginCol = pItemBeginRow = pItemEndCol = pItemEndRow = 0;

        // Every cell starts at -1, so cells not covered by any item become placeholder tds in
        // writeTable.
        cellGrid = new int[rowEdgeLen][columnEdgeLen];
        for (int i = 0; i < rowEdgeLen; i++) {
            cellGrid[i] = new int[columnEdgeLen];
            for (int j = 0; j < columnEdgeLen; j++) {
                cellGrid[i][j] = -1;
            }
        }
        // Items are placed in list order, so where two items overlap, the later one's index stays
        // in the shared cells.
        for (int k = 0; k < list.size(); k++) {

            ReportItem2 pReportItem = (ReportItem2) list.get(k);
            int pX = pReportItem.getX();
            int pY = pReportItem.getY();
            int pWidth = pReportItem.getWidth();
            int pHeight = pReportItem.getHeight();

            pItemBeginCol = indexOfEdge(columnEdges, pX);
            pItemEndCol = indexOfEdge(columnEdges, pX+pWidth);
            pItemBeginRow = indexOfEdge(rowEdges, pY);
            pItemEndRow = indexOfEdge(rowEdges, pY+pHeight);

            // Covers the columns from the start edge up to, but not including, the end edge, and
            // the same for rows.
            for (int i = pItemBeginCol; i < pItemEndCol; i++) {
                for (int j = pItemBeginRow; j < pItemEndRow; j++) {
                    // Example: item 1 spanning x 50 to 80, with column edges 0, 50, 80 and row
                    // edges 0, 20, sets cellGrid[0][1] to 1.
                    cellGrid[j][i] = k;
                }
            }
        }
    }
}
