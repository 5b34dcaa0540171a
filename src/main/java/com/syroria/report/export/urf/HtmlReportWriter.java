/*
 * Renders a range of report pages as one HTML file. writeHtml first writes a style sheet with
 * classes built from the document's font, color and border tables, then writes each page as a
 * relative container div. Within a page, items are grouped by component id. Text, rectangle and
 * image items that fit the page bounds are packed into absolutely placed tables whose column and
 * row edges are the items' own edges; other item kinds and charts become free-standing absolutely
 * positioned divs. computeGrid, splitOverlaps, markCells and writeTable pass results through
 * shared fields, so for one group they run in that order.
 */
package com.syroria.report.export.urf;

import chart3.ChartElement;

import R.ColorObject;
import R.BorderObject;
import R.ChartLayout;
import R.ChartComponent;
import R.ImageItemElement;
import R.ImageObject;
import R.KeyedList;
import R.LineItem2;
import R.LineObject;
import R.Page;
import R.RectangleItem;
import R.FontObject;
import R.ReportItem2;
import R.ReportObjectList;
import R.TextItem2;
import R.UbiDocument2;
import R.Utf8FileStream;

import app.expr.node.CellFormat;
import app.expr.node.FontStyle;

import app.border.ImageUtil;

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

/**
 * One instance holds the open output stream and the grid fields between calls, so two writeHtml
 * calls running at once on the same instance would overwrite each other's state.
 */
public class HtmlReportWriter {

    /**
     * Only its debugMode flag is read here, to decide whether page-break paragraphs are written
     * between pages.
     */
    UbiDocument document;
    /**
     * Source of pages, fonts, colors, borders, lines and images; every lookup in this class goes
     * through it by string id.
     */
    UbiDocument2 context;
    /**
     * Target HTML path; when images are not embedded, chart images are saved in a folder derived
     * from this path.
     */
    String outputPath;

    /**
     * Opened by writeHtml and written by every write method; writeHtml's finally block closes it.
     */
    Utf8FileStream writer;

    /**
     * Compared with "Arabic" in writeTable to add dir="rtl" to rows; it must be set through
     * setLanguage before writeHtml, because a null value makes that comparison throw.
     */
    String language;
    /**
     * When true, chart and image pixels go inline as base64 data URIs; when false, pages point at
     * file paths.
     */
    boolean embedImages = false;

    /**
     * Only stores its arguments; no file is opened until writeHtml runs.
     */
    public HtmlReportWriter(UbiDocument document, UbiDocument2 context,
                            String outputPath, boolean embedImages) {
        this.document = document;
        this.context = context;
        this.outputPath = outputPath;
        this.embedImages = embedImages;
    }

    public final void setLanguage(String s) {
        language = s;
    }

    /**
     * Page numbers are 1-based and inclusive, and both zero means every page. round=true stops
     * writePage from dropping items that reach past the bottom bound. An exception while writing
     * is rethrown to the caller after the stream has been closed.
     */
    public final void writeHtml(int firstPage, int lastPage,
                                boolean round) throws IOException {

        // Example: writeHtml(0, 0, false) on a 5-page report becomes pages 1 to 5.
        if (firstPage == 0 && lastPage == 0) {
            firstPage = 1;
            lastPage = context.getPageCount();
        }
        // Clamping keeps the page loop below from reading past the last page; firstPage is used as
        // given.
        if (lastPage > context.getPageCount())
            lastPage = context.getPageCount();

        try {
            writer = new Utf8FileStream(outputPath);

            writer.writeUtf8("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
            writer.writeUtf8("<html>\n<head>\n");
            writer.writeUtf8("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n");
            writer.writeUtf8("<meta name=\"Generator\" content=\"UbiReport v2.5\">\n");

            // styles
            writer.writeUtf8("<style type='text/css'>\n");
            // These rules are id selectors, and the write methods give every positioned div, table
            // and cell these same id values so that all of them pick the rules up.
            writer.writeUtf8("#ubidiv {position: absolute; margin:0px; }\n");
            writer.writeUtf8("#ubitable { margin:0px; padding:0px; border:0px; border-spacing:0px; border-collapse:collapse; table-layout:fixed; }\n");
            writer.writeUtf8("#ubitd { overflow: hidden; margin:0px; padding:0px; word-wrap: break-word; white-space: pre-wrap; word-break:break-all; letter-spacing:-0.3px;}\n");

            // style fonts
            KeyedList fonts = context.getFonts();
            // Each font id becomes a class named font_<id>, which text cells later reference
            // through ji_.getFontId().
            for (int i = 0; i < fonts.size(); i++) {
                String fontId = fonts.keyAt(i);
                FontObject fo = (FontObject) fonts.valueAt(i);

                StringBuffer sb = new StringBuffer();
                sb.append(".font_").append(fontId);
                sb.append(" { font-family: ").append(fo.getName());
                // Style codes: 1 is bold, 2 is italic and 3 is both. For example, a 10pt face with
                // style 3 gives "font-style: italic; font-weight: bold; font-size: 10pt".
                sb.append("; font-style: ").append((fo.getStyle() == 2) || (fo.getStyle() == 3) ? "italic" : "normal");
                sb.append("; font-weight: ").append((fo.getStyle() == 1) || (fo.getStyle() == 3) ? "bold" : "normal");
                sb.append("; font-size: ").append(fo.getSize() + "").append("pt; }\n");
                writer.writeUtf8(sb.toString());
            }

            // style back and fore colors
            KeyedList colors = context.getColors();
            // Each color id yields two classes, bcolor_<id> for backgrounds and fcolor_<id> for
            // text, so one table entry serves both uses.
            for (int i = 0; i < colors.size(); i++) {
                String colorId = colors.keyAt(i);
                ColorObject co = (ColorObject) colors.valueAt(i);

                StringBuffer sb = new StringBuffer();
                sb.append(".bcolor_").append(colorId);
                sb.append(" { background-color: ").append(colorToCss(co.getColor()));
                sb.append("; } ");
                sb.append(".fcolor_").append(colorId);
                sb.append(" { color: ").append(colorToCss(co.getColor()));
                sb.append("; }\n");
                writer.writeUtf8(sb.toString());
            }

            // Maps each border id to "1" when it is drawn as an outer box plus an inner "_i" box,
            // or to "0" when one plain rule is enough. writeTextCell and writeImageCell look up
            // every border they use here, so each border id must pass through the loop below.
            Hashtable specialBorders = new Hashtable();

            // style borders
            KeyedList borders = context.getBorders();
            for (int i = 0; i < borders.size(); i++) {
                String borderId = borders.keyAt(i);
                BorderObject bd = (BorderObject) borders.valueAt(i);

                StringBuffer sb;
                // Uniform case: the top id is compared by reference (==) with the other three side
                // ids, so all four sides must hold the same String object.
                if ((bd.getTop() == bd.getBottom()) && (bd.getTop() == bd.getLeft()) && (bd.getTop() == bd.getRight())) {
                    // A thick uniform line is split into a fixed 1px outer rule and an inner "_i"
                    // rule carrying the rest of the thickness.
                    if (lineThickness(bd.getTop()) > 1) {
                        specialBorders.put(borderId, "1");

                        // write border on all sides
                        sb = new StringBuffer();
                        sb.append(".border_").append(borderId);
                        // Example: thickness 3 gives ".border_X { border: 1px solid ... }" here
                        // and ".border_X_i { border: 2px solid ... }" just below, through lineCss
                        // with isBigBox true and then def -1.
                        sb.append(" { border: ").append(borderCssWith(bd.getTop(), 0, true)).append("; }\n");
                        writer.writeUtf8(sb.toString());

                        // write the inner box
                        sb = new StringBuffer();
                        sb.append(".border_").append(borderId).append("_i");
                        sb.append(" { border: ").append(borderCssWith(bd.getTop(), -1, false)).append("; }\n");
                        writer.writeUtf8(sb.toString());
                    } else {
                        // A uniform line of thickness 0 or 1 needs no inner box, so the cell
                        // carries this class alone.
                        specialBorders.put(borderId, "0");

                        sb = new StringBuffer();
                        sb.append(".border_").append(borderId);
                        sb.append(" { border: ").append(borderCssOf(bd.getTop())).append("; }\n");
                        writer.writeUtf8(sb.toString());
                    }
                } else if ((lineThickness(bd.getLeft()) <= 1) && (lineThickness(bd.getRight()) <= 1) && (lineThickness(bd.getTop()) <= 1) && (lineThickness(bd.getBottom()) <= 1)) {
                    specialBorders.put(borderId, "0");

                    sb = new StringBuffer();
                    sb.append(".border_").append(borderId);
                    sb.append(" { border-left: ").append(borderCssOf(bd.getLeft()));
                    sb.append("; border-right: ").append(borderCssOf(bd.getRight()));
                    sb.append("; border-top: ").append(borderCssOf(bd.getTop()));
                    sb.append("; border-bottom: ").append(borderCssOf(bd.getBottom()));
                    sb.append("; }\n");
                    writer.writeUtf8(sb.toString());
                } else {
                    // At least one side is thicker than 1 and the sides differ, so borderRules
                    // builds the outer and inner classes side by side.
                    specialBorders.put(borderId, "1");

                    String rules = borderRules(borderId, bd);
                    writer.writeUtf8(rules);
                }
            }


            writer.writeUtf8("</style>\n");
            writer.writeUtf8("</head>\n");

            ReportObjectList pagesOrder = context.getPages();
            // The loop index is zero-based, so j runs from firstPage-1 to lastPage-1 in the page
            // list.
            for (int j = firstPage - 1; j < lastPage; j++) {// iterate through each page
                Page p = (Page) pagesOrder.getItem(j);
                // Pages with no report items are skipped entirely, including their charts and any
                // page break.
                if (p.getItems().count() < 1)
                    continue;

                // Page breaks are written only in debug mode and never before the first page of
                // the list.
                if (document.debugMode && (j > 0)) {
                    String html = "<p style=\"page-break-after: always;\"></p>\n"; // page break
                    writer.writeUtf8(html);
                }

                // specialBorders travels down to the cell writers so that they pick the nested-box
                // markup for thick borders.
                writePage(p, writer, specialBorders, round);
            }

            writer.writeUtf8("</html>");

        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch(Exception ex) {}
        }
    }

    /**
     * Writes one page as a relative div. Items are split into groups, and each group is divided
     * into free-standing items and items placed in tables. writeTable is then called for each
     * table group. A failure is logged and ends the page early, so the closing div is then not
     * written.
     */
    private final void writePage(Page p, Utf8FileStream writer, Hashtable specialBorders, boolean round) {
        try {
            ReportObjectList items = p.getItems();
            // group consecutive items by component id
            ArrayList groups = new ArrayList();
            String compId = "";
            String grpId = "-1";
            ArrayList index = new ArrayList();
            ArrayList array = null;
            int maxY = 0;
            for(int i = 0; i < items.count(); i++) {
                ReportItem2 item = (ReportItem2)items.getItem(i);
                compId = item.getCompId();
                // A new group starts whenever an item's component id differs from the previous
                // item's, so only consecutive items with the same id share a group.
                if(!compId.equals(grpId)) {
                    int ndx;
                    if((ndx = index.indexOf(compId)) >= 0) {
                        array = (ArrayList)groups.get(ndx);
                    } else {
                        array = new ArrayList();
                        groups.add(array);
                    }
                }
                array.add(item);
                grpId = compId;
                maxY = Math.max(maxY, item.getY() + item.getHeight()); // get max bottom position
            }
            // add Chart items
            ReportObjectList comps = p.getChartComponents();
            ArrayList sort2;
            for(int i = 0; i < comps.count(); i++) {
                ChartComponent item = (ChartComponent)comps.getItem(i);
                sort2 = new ArrayList();
                sort2.add(item);
                groups.add(sort2);
            }

            compId = "";
            String pageStyle = "";
            // These two bounds are used crosswise: item x extents are checked against pageHeight
            // and y extents against pageWidth, which matches the container's width and height
            // below.
            int pageWidth = context.getMarginRight() - context.getMarginTop() - context.getMarginBottom();
            int pageHeight = context.getMarginLeft() - context.getLineSpacing() - context.getTabWidth();
            int pageRight = 0;

            maxY += 10;

            // write page container div
            writer.writeUtf8("<div style=\"position: relative; " +
                    "width:" + (pageHeight + 1) + "pt; " +
                    "height:" + (pageWidth + 1) + "pt; margin:0px;\">\n");

            // groups.size() is re-read on every pass because splitOverlaps can insert new groups
            // right after the current one, and those groups are then handled in later iterations.
            for(int j = 0; j < groups.size(); j++) {
                array = (ArrayList)groups.get(j);
                //
                // separate free-standing items from the ones laid out in tables
                //
                ArrayList tempHoldings = new ArrayList();
                // Walking backwards lets array.remove(i) take out the current entry without
                // shifting the entries still to be visited.
                for(int i = array.size() - 1; i >= 0; i--) {
                    if(array.get(i) instanceof ChartComponent) { // handle chart item
                        tempHoldings.add((ChartComponent)array.get(i));
                        array.remove(i);
                    } else { // handle normal items
                        ReportItem2 ji = (ReportItem2)array.get(i);
                        // An item is kept only if its left and right edges lie within the
                        // horizontal bound. Unless round is set, its top and bottom must also lie
                        // within the vertical bound.
                        if((ji.getX() <= pageHeight) && ((ji.getX() + ji.getWidth()) <= pageHeight)
                                && (round || ((ji.getY() <= pageWidth) && ((ji.getY() + ji.getHeight()) <= pageWidth)))) {

                            // Only these three kinds can be laid out as table cells, which are the
                            // same kinds computeGrid collects edges for.
                            if ((ji.getClassName().equals("UbiTextItem")) || (ji.getClassName().equals("UbiRectangleItem")) || (ji.getClassName().equals("UbiImageItem"))) {
                                // stays in the table group
                            } else {
                                // Any other kind, such as a line, is written later as its own
                                // absolutely positioned div.
                                tempHoldings.add(ji);
                                array.remove(i);
                            }
                        } else {
                            // Items outside the page bounds are dropped and not written at all.
                            array.remove(i);
                        }
                    }
                }

                ArrayList miniGroups = null;
                // computeGrid must run before splitOverlaps, which reads columnEdges and rowEdges
                // to place items in cells; tableGroups is created here so the loop below can fill
                // it.
                if((array != null) && (array.size() > 0)) {
                    tableGroups = new ArrayList();
                    // compute the grid edges
                    computeGrid(array);
                    // split overlapped groups here
                    miniGroups = splitOverlaps(groups, array, j);
                }

                // draw free-standing items
                for(int i = 0; i < tempHoldings.size(); i++) {
                    if(tempHoldings.get(i) instanceof ChartComponent) {
                        writeChart((ChartComponent) tempHoldings.get(i));
                    } else {
                        writeItem((ReportItem2)tempHoldings.get(i));
                    }
                }

                // Whatever splitOverlaps left in array forms the main table of this group.
                if(array.size() > 0) { // add the bounded items into one group
                    ChartLayout grp0 = new ChartLayout();
                    grp0.setItems(array);
                    tableGroups.add(grp0);
                }

                // items taken out of the grid get a table of their own
                if((miniGroups != null) && (miniGroups.size() > 0)) {
                    for(int i = 0; i < miniGroups.size(); i++) {
                        ChartLayout grp1 = new ChartLayout();
                        grp1.addItem((ReportItem2)miniGroups.get(i));
                        tableGroups.add(i, grp1);
                    }
                }

                // draw the tables
                if((array != null) && (tableGroups != null) && (tableGroups.size() > 0)) {
                    for(int i = 0; i < tableGroups.size(); i++) {
                        writeTable((ChartLayout)tableGroups.get(i), specialBorders);
                    }
                }

                // Reset so that the next group starts without this group's tables.
                tableGroups = null;
            }

            writer.writeUtf8("</div>\n");

        } catch(Exception ex) {
            // Errors are only printed. The page's remaining groups and its closing div are not
            // written, but writeHtml continues with the next page.
            ex.printStackTrace();
            System.out.println("MakeHTML[UbiPage]: " + ex.getMessage());
        }
    }

    /**
     * Writes one table group as an absolutely placed div holding a fixed-layout table. A lone item
     * becomes a single cell. Several items are laid on a grid from computeGrid and markCells, and
     * writeTable then walks cellOwners to emit rows with colspan and rowspan. The group's X, Y,
     * Add and Index values are set here and used as left, top, width and height.
     */
    private final void writeTable(ChartLayout grp, Hashtable specialBorders) {

        ArrayList items = grp.getItems();
        // An empty group writes nothing, not even the container div.
        if(items.size() < 1) return;

        try {
            ReportItem2 ji0 = null;
            // A single item needs no grid, so its own box gives the table's position and size.
            if(items.size() == 1) {
                ji0 = (ReportItem2)items.get(0);
                grp.setX(ji0.getX());
                grp.setY(ji0.getY());
                grp.setAdd(ji0.getWidth());
                grp.setIndex(ji0.getHeight());
            } else {
                // The grid is rebuilt from this group's items alone, because splitOverlaps may
                // have removed items since writePage's computeGrid call; markCells then fills
                // cellOwners from the new edges.
                computeGrid(items);
                markCells(items);

                // The first and last edges bound the table. For example, column edges [10, 50, 90]
                // give left 10 and width 80.
                grp.setX(columnEdges[0]);
                grp.setY(rowEdges[0]);
                grp.setAdd(columnEdges[columnEdges.length - 1] - columnEdges[0]);
                grp.setIndex(rowEdges[rowEdges.length - 1] - rowEdges[0]);
            }

            String tableDiv = "<div id=ubidiv style=\"top:" + grp.getY() + "pt; " + "left:" + grp.getX() + "pt;\">";
            writer.writeUtf8(tableDiv); // draw table container start
            String table = "<table id=ubitable style=\"width:" + grp.getAdd() + "pt; " + "height:" + grp.getIndex() + "pt;\">";
            writer.writeUtf8(table); // draw table start
            // Needs language to have been set; a null value throws here, and the catch below then
            // prints the error.
            boolean rtl = language.equals("Arabic");

            if (items.size() == 1) {
                ji0 = (ReportItem2) items.get(0);
                // A single-cell table has one row sized to the item, with no span.
                String tr = "<tr " + (rtl?"dir=\"rtl\" ":"") + "style=\"height:" + ji0.getHeight() + "pt;\">\n";
                writer.writeUtf8(tr);
                writeCell(ji0, 1, 1, specialBorders);
                writer.writeUtf8("</tr>"); // end row
            } else {
                // With table-layout:fixed on ubitable, the first row's cell widths set the column
                // widths, so this zero-height row carries one empty sized cell per grid column.
                String tr = "<tr " + (rtl?"dir=\"rtl\" ":"") + "style=\"height:0pt;\">\n";
                writer.writeUtf8(tr);

                // write widths
                for (int i = 1; i < columnEdges.length; i++) {
                    // Example: column edges [10, 50, 90] give two cells, 40pt and 40pt wide.
                    String td = "<td id=ubitd style=\"width:" + (columnEdges[i] - columnEdges[i - 1])+ "pt;\"></td>\n";
                    writer.writeUtf8(td);
                }
                writer.writeUtf8("</tr>"); // end row

                int colIndx = 0;
                int cellIndx = 0;
                int rowIndx = 0;
                int rowId = 0;
                int colspan = 0;
                int rowspan = 0;
                // Edge arrays hold one more entry than there are intervals, so the number of
                // columns and rows is length-1.
                int colCount = columnEdges.length - 1;
                int cells = 0;
                int rowCount = rowEdges.length - 1;
                int spaces = 0;
                int h = 0;

                // write rows
                for (int i = 0; i < rowCount; i++) {
                    h = rowEdges[i + 1] - rowEdges[i]; // row height

                    tr = "<tr " + (rtl?"dir=\"rtl\" ":"") + "style=\"height:" + h + "pt;\">";
                    writer.writeUtf8(tr);

                    // draw row items
                    for (int i2 = 0; i2 < colCount; i2++) {
                        // cellOwners codes: -1 is an empty cell, -2 is a cell already covered by a
                        // span written earlier, and any value of 0 or more is an index into items.
                        cellIndx = cellOwners[i][i2];
                        // Runs of empty cells are merged. Example: a row [-1, -1, 0] writes one td
                        // with colspan=2, then item 0's cell.
                        if (cellIndx == -1) { // no item placed
                            cells = 1; // reset spanning counter; current item width

                            // merge the following blank cells
                            for (int i3 = i2 + 1; i3 < colCount; i3++) {
                                if (cellOwners[i][i3] == cellIndx) {
                                    cells++;
                                    i2++;
                                } else {
                                    break;
                                }
                            }

                            String blank = "";
                            if (cells > 1)
                                blank = "<td id=ubitd colspan=" + cells + "></td>\n";
                            else
                                blank = "<td id=ubitd></td>\n";
                            writer.writeUtf8(blank);
                        } else { // item span computation
                            // Cells marked -2 by an earlier colspan or rowspan must not get a td,
                            // or the row would have too many cells.
                            if (cellIndx == -2) // covered by a span already written
                                continue;

                            cells = 1; // reset spanning counter; current item width

                            // column computation
                            for (int i3 = i2 + 1; i3 < colCount; i3++) {
                                if ((i2 + 1) < colCount) {
                                    if (cellIndx == cellOwners[i][i3]) {// has span; determine span count
                                        cellOwners[i][i3] = -2;
                                        cells++;
                                    } else
                                        break;
                                } else
                                    break;
                            }

                            spaces = 1;
                            // rows computation
                            for (int m = i + 1; m < rowCount; m++) {
                                if ((i + 1) < rowCount) {
                                    if (cellIndx == cellOwners[m][i2]) {// column has rowspans
                                        spaces++;
                                        for (int n = 0; n < cells; n++) { // mark the spanned cells as written
                                            cellOwners[m][i2 + n] = -2;
                                        }
                                    } else
                                        break;
                                } else
                                    break;
                            }

                            // draw the item here
                            colspan = cells;
                            rowspan = spaces;

                            // Example: item 3 spanning rows 1-2 and columns 0-1 is written once at
                            // row 1, column 0 with colspan 2 and rowspan 2. The other three cells
                            // become -2.
                            writeCell((ReportItem2)items.get(cellIndx), colspan, rowspan, specialBorders);
                        }
                    }

                    writer.writeUtf8("</tr>\n");//end row
                }
            }

            writer.writeUtf8("</table>");
            writer.writeUtf8("</div>\n");

        } catch (Exception ex1) {
            // Errors are only printed, so a failure can leave the table and its div open in the
            // output.
            System.out.println("MakeHTML[DrawTable]: " + ex1.getMessage());
        }
    }

    /**
     * Picks the free-standing writer by the item's class name; names other than these four write
     * nothing.
     */
    private final void writeItem(ReportItem2 item) {

        if (item.getClassName().equals("UbiTextItem")) {
            writeTextItem((TextItem2) item);
        } else if (item.getClassName().equals("UbiLineItem")) {
            writeLine((LineItem2) item);
        } else if (item.getClassName().equals("UbiRectangleItem")) {
            writeRectangle((RectangleItem) item);
        } else if (item.getClassName().equals("UbiImageItem")) {
            writeImageItem((ImageItemElement) item);
        }
    }

    /**
     * Picks the table-cell writer by class name. Only text, rectangle and image items reach
     * tables, since computeGrid and writePage keep only those kinds.
     */
    private final void writeCell(ReportItem2 item, int colSpan, int rowSpan, Hashtable specialBorders) {

        if (item.getClassName().equals("UbiTextItem")) {
            writeTextCell((TextItem2) item, colSpan, rowSpan, specialBorders);
        } else if (item.getClassName().equals("UbiRectangleItem")) {
            writeRectangleCell((RectangleItem) item, colSpan, rowSpan);
        } else if (item.getClassName().equals("UbiImageItem")) {
            writeImageCell((ImageItemElement) item, colSpan, rowSpan, specialBorders);
        }
    }

    /**
     * Writes a text item as an absolutely placed div carrying the border class. A one-cell table
     * inside holds the font, color and alignment classes, so the text can be aligned vertically.
     */
    private final void writeTextItem(TextItem2 ji_) {
        try {

            String script = "";

            String divTxt = "<div id='ubidiv' class='border_" + ji_.getBorder() + "' ";
            writer.writeUtf8(divTxt);

            // The div is one point larger than the item each way, as in writePage's container div.
            String divStyl = "style=\"left: " + ji_.getX() + "pt; " +
                    "top: " + ji_.getY() + "pt; " +
                    "width: " + (ji_.getWidth() + 1) + "pt; " +
                    "height: " + (ji_.getHeight() + 1) + "pt;\">";
            writer.writeUtf8(divStyl);

            // add styles
            String bcolor = "";
            // Transparent items get no background class, so whatever lies underneath shows
            // through.
            if (!ji_.isTransparent())
                bcolor = "bcolor_" + ji_.getBackColorId() + "";

            String table = "<table id=\"ubittext\">";
            table += "<tr><td class=\"font_" + ji_.getFontId()
                    + " " + bcolor + " fcolor_" + ji_.getForeColorId() + "\" "
                    + "style=\"padding:0pt; "
                    + "text-align: " + horizontalAlign(ji_.getHAlign()) + "; "
                    + "vertical-align: " + verticalAlign(ji_.getVAlign()) + ";\">";
            writer.writeUtf8(table);

            // Only links whose style is WEBPAGE, in any case, become anchors. The href is the link
            // file name followed directly by the link argument, both escaped, and target _blank
            // opens it in a new window.
            if (ji_.isLinked() && ji_.getLinkStyle().equalsIgnoreCase("WEBPAGE")) {
                String linkStart = "<a href=\"" + escapeHtml(ji_.getLinkFileName());
                if (ji_.getLinkArg().length() > 0)
                    linkStart += escapeHtml(ji_.getLinkArg());
                linkStart += "\" target=\"_blank\">";
                writer.writeUtf8(linkStart);
            }

            // The text is escaped so that characters such as < and & show literally instead of
            // being read as markup.
            writer.writeUtf8(escapeHtml(ji_.getText2()));

            if (ji_.isLinked() && ji_.getLinkStyle().equalsIgnoreCase("WEBPAGE")) {
                String linkEnd = "</a>";
                writer.writeUtf8(linkEnd);
            }

            String endtable = "</td></tr></table>";
            writer.writeUtf8(endtable);

            writer.writeUtf8("</div>\n");

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
        }
    }

    /**
     * Writes a text item as a table cell, with the given spans and with border, font, color, line
     * height, margins, an optional link and styled text runs. When the border is marked "1" in
     * specialBorders, the cell holds a nested table. The outer cell draws the 1px box, and the
     * inner "_i" cell draws the rest of the thickness and holds the text.
     */
    private final void writeTextCell(TextItem2 ji_, int colSpan, int rowSpan, Hashtable specialBorders) {
        try {

            String script = "";
            String span = "";
            // Example: colSpan 2 and rowSpan 3 give "colspan=2 rowspan=3". rowSpan alone gives a
            // leading space, which the thick-border path trims.
            if (colSpan > 1)
                span = "colspan=" + colSpan;
            if (rowSpan > 1)
                span += " rowspan=" + rowSpan;

            boolean thickBorder = false;
            // The item's font id must exist in the font table, since its size sets the line height
            // below.
            int fontSize = ((FontObject) context.getFonts().get(ji_.getFontId())).getSize();
            int lineMargin = 0;
            int vertMargin = 0;
            String border = ji_.getBorder();
            BorderObject bd = context.getBorder(border);
            int top = 0;
            int bottom = 0;
            int left = 0;
            int right = 0;
            // A side's thickness counts only when its line type is 0 or more; borderStyle maps
            // type -1 to "none".
            if (context.getLine(bd.getTop()).getLineType() >= 0)
                top += context.getLine(bd.getTop()).getThickness();
            if (context.getLine(bd.getBottom()).getLineType() >= 0)
                bottom += context.getLine(bd.getBottom()).getThickness();
            if (context.getLine(bd.getLeft()).getLineType() >= 0)
                left += context.getLine(bd.getLeft()).getThickness();
            if (context.getLine(bd.getRight()).getLineType() >= 0)
                right += context.getLine(bd.getRight()).getThickness();
            // Each visible side adds its thickness minus one. Example: left 3 and right 3 give
            // vertMargin 4.
            if (top > 0)
                lineMargin += (top - 1);
            if (bottom > 0)
                lineMargin += (bottom - 1);
            if (left > 0)
                vertMargin += (left - 1);
            if (right > 0)
                vertMargin += (right - 1);
            // Every border id was registered in specialBorders by writeHtml; an id missing there
            // would throw here.
            if (specialBorders.get(border).equals("1"))
                thickBorder = true;

            // paint cell
            // add styles
            CellFormat cf = ji_.getStyles();

            StringBuffer cell = new StringBuffer();

            // The outer cell is one point smaller each way, and the spans go on it so that the
            // grid placement stays correct.
            if (thickBorder) {
                cell.append("<td id=ubitd class=\"border_" + border + "\" ").append(span.trim()).append(" ");
                cell.append("style=\"width:" + (ji_.getWidth() - ((thickBorder == true) ? 1 : 0)) + "pt;");
                cell.append(" height:" + (ji_.getHeight() - ((thickBorder == true) ? 1 : 0)) + "pt;\">");
                cell.append("<table id=ubitable width='100%'><tr>");
            }

            String bcolor = "";
            if (!ji_.isTransparent())
                bcolor = "bcolor_" + ji_.getBackColorId();

            // In the thick case the inner cell takes the "_i" class, which carries thickness-1 of
            // the border.
            if (thickBorder)
                cell.append("<td id=ubitd class=\"border_" + border + "_i");
            else
                cell.append("<td id=ubitd class=\"border_" + border);

            cell.append(" font_").append(ji_.getFontId());
            cell.append(" " + bcolor + "");
            cell.append(" fcolor_").append(ji_.getForeColorId());
            cell.append("\" style=\"");

            cell.append("text-align:").append(horizontalAlign(ji_.getHAlign())).append("; ");


            cell.append("vertical-align:").append(verticalAlign(ji_.getVAlign())).append("; ");
            // Example: a 10pt font with line space 2 gives line-height 12pt.
            cell.append("line-height:").append(fontSize + ji_.getLineSpace()).append("pt; ");

            if (thickBorder) {
                // Example: width 100 with left and right thickness 3 gives 96pt; height 40 with
                // top and bottom 3 gives 40 - 6/2 = 37pt, using integer division.
                cell.append(" width:" + (ji_.getWidth() - vertMargin) + "pt;");
                cell.append("height:" + (ji_.getHeight() - ((top + bottom) / 2)) + "pt; ");
                cell.append("\"");
            } else {
                // Thin borders subtract half of the summed side thicknesses. For example, 1 and 1
                // take 1pt off the width.
                cell.append(" width:" + (ji_.getWidth() - ((left + right) / 2)) + "pt;");
                cell.append(" height:" + (ji_.getHeight() - ((top + bottom) / 2)) + "pt;");
                // Underline and strike-through are written only in the thin-border case. If both
                // are set, two text-decoration declarations appear and the later one,
                // line-through, wins under CSS.
                if (ji_.isUnderlined())
                    cell.append(" text-decoration:underline;");
                if (ji_.isStrike())
                    cell.append(" text-decoration:line-through;");
                cell.append("\" ").append(span);
            }

            //write cell body: add margins here
            cell.append(">");
            boolean dig = false;
            // The margin div is added only when some margin is positive, and dig records that it
            // must be closed after the text.
            if ((ji_.getMarginLeft() > 0) || (ji_.getMarginRight() > 0) || (ji_.getMarginTop() > 0) || (ji_.getMarginBottom() > 0)) {
                dig = true;
                cell.append("<div style=\"");
                if (ji_.getMarginLeft() > 0)
                    cell.append("margin-left:").append(ji_.getMarginLeft()).append("pt; ");
                if (ji_.getMarginRight() > 0)
                    cell.append("margin-right:").append(ji_.getMarginRight()).append("pt; ");
                if (ji_.getMarginBottom() > 0)
                    cell.append("margin-bottom:").append(ji_.getMarginBottom()).append("pt; ");
                if (ji_.getMarginTop() > 0)
                    cell.append("margin-top:").append(ji_.getMarginTop()).append("pt; ");
                cell.append("\">");
            }

            if (ji_.isLinked() && ji_.getLinkStyle().equalsIgnoreCase("WEBPAGE")) {// URL
                cell.append("<a href=\"" + escapeHtml(ji_.getLinkFileName()));
                if (ji_.getLinkArg().length() > 0)
                    cell.append(escapeHtml(ji_.getLinkArg()));
                cell.append("\" target=\"_blank\">");
            }

            // Styled runs are applied only when the item has at least one FontStyle; otherwise the
            // whole text is written as one escaped string.
            if ((cf != null) && (cf.getItemCount() > 0)) {
                Vector cfs = cf.getItems();

                String expr = ji_.getText2();

                int jIndx = 0;
                int start = 0;
                int end = 0;
                StringBuffer sb = new StringBuffer();

                for (int i2 = 0; i2 < cfs.size(); i2++) {
                    FontStyle fs = (FontStyle) cfs.get(i2);

                    // Run bounds are inclusive, so end is made exclusive for substring. Runs must
                    // be in ascending order, must not overlap and must lie inside the text, or
                    // substring throws and the cell is lost.
                    start = fs.start;
                    end = fs.end + 1;

                    // Text between the previous run and this one is written without a font
                    // wrapper.
                    if (jIndx < start) // write non styled
                        sb.append(escapeHtml(expr.substring(jIndx, start)));

                    sb.append("<font style='");
                    if (fs.fontName != "") sb.append("font-family:" + escapeHtml(fs.fontName) + "; ");// font name
                    // A run value of -1 for size or style, or a null color, means the run leaves
                    // that property to the cell's classes.
                    if (fs.fontSize != -1) sb.append("font-size:" + fs.fontSize + "pt; ");// font size
                    if (fs.color != null) sb.append("color:" + colorToCss(fs.color) + "; ");// font color
                    if (fs.style != -1) {// font style
                        if (fs.style == 1)
                            sb.append("font-weight:bold; ");
                        else if (fs.style == 2)
                            sb.append("font-style:italic; ");
                        else if (fs.style == 3)
                            sb.append("font-weight:bold; font-style:italic; ");
                    }
                    // Underline and strike are added only when the run turns them on and the item
                    // as a whole does not already have them.
                    if ((fs.underline != ji_.isUnderlined()) && (fs.underline == true))
                        sb.append("text-decoration:underline; ");
                    if ((fs.strike != ji_.isStrike()) && (fs.strike == true))
                        sb.append("text-decoration:line-through; ");
                    // The run's own font size becomes its line height; otherwise the cell's font
                    // size plus line space is used.
                    sb.append("line-height:" + (fs.fontSize != -1 ? fs.fontSize : (fontSize + ji_.getLineSpace())) + "pt; ");
                    sb.append("'>");

                    sb.append(escapeHtml(expr.substring(start, end)));

                    // Example: text "Hello world" with a run from 6 to 10 writes "Hello " plain,
                    // then "world" in the run's font, and leaves nothing for the tail.
                    jIndx = end;

                    sb.append("</font>");
                }

                // The remainder is copied up to the string's end.
                if (jIndx < expr.length()) // write non styled rest
                    sb.append(escapeHtml(expr.substring(jIndx, expr.length())));

                // Newlines become <br> only after escaping, which leaves \n untouched, so the
                // inserted tags are not escaped.
                cell.append(sb.toString().replaceAll("\n", "<br>"));
            } else {
                cell.append(escapeHtml(ji_.getText2()).replaceAll("\n", "<br>"));
            }

            if (ji_.isLinked() && ji_.getLinkStyle().equalsIgnoreCase("WEBPAGE")) // URL
                cell.append("</a>");

            if (dig == true) // end text divs
                cell.append("</div>");

            if (thickBorder) {
                cell.append("</td></tr>");
                cell.append("</table>");
            }

            cell.append("</td>\n");
            writer.writeUtf8(cell.toString());

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
        }
    }

    /**
     * Paints a chart into an RGB image scaled by the point factor. The image is then written
     * inside an absolutely placed div, either inline as a base64 PNG or as a PNG file next to the
     * output.
     */
    private final void writeChart(ChartComponent f_) {
        // Position and size are multiplied by this factor for the image and for chart.draw; the
        // div and img below keep the unscaled point sizes.
        double dble = 1.333; // point factor
        double pgtop, pglft, wgth, hght;
        pglft = (double) (f_.getLeft() * dble);
        pgtop = (double) (f_.getTop() * dble);
        wgth = (double) (f_.getWidth() * dble);
        hght = (double) (f_.getHeight() * dble);

        ChartElement chart = f_.getChart();

        // render the chart into a new image
        Image img = new BufferedImage((int) (wgth + 1), (int) (hght + 1), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, (int) wgth, (int) hght);

        // chart.draw receives the same factor so that the chart scales to the enlarged image.
        chart.draw(img.getGraphics(), 0, 0, dble);

        Graphics2D g2 = (Graphics2D) img.getGraphics();

        // A hidden chart's image is replaced by the result of ImageUtil.filterToColor with white.
        if ((chart.isHidden()) && (img != null)) {
            img = ImageUtil.filterToColor((BufferedImage) img, Color.white);
        }

        // paint image its html
        try {
            String imgTxt = "";
            writer.writeUtf8("<div id='ubidiv' ");

            String divStyl = "style=\"left: " + f_.getLeft() + "pt; " +
                    "top: " + f_.getTop() + "pt; " +
                    "width: " + f_.getWidth() + "pt; " +
                    "height: " + f_.getHeight() + "pt;\">";
            writer.writeUtf8(divStyl);

            StringBuffer image = new StringBuffer();
            // In the embedded case, an encoding failure leaves data null, and the img then gets an
            // empty data URI.
            if (embedImages) {
                // create binary image representation
                byte[] data = null;
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    ImageIO.write((BufferedImage) img, "PNG", out);
                    data = out.toByteArray();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (Exception exc) {
                    }
                }
                image.append("<img src=\"data:;base64,");
                if (data != null) {
                    image.append(new BASE64Encoder().encode(data));
                }
            } else {
                // The image folder replaces the text after the last dot with "files\". Example:
                // "C:\out\report.html" becomes "C:\out\report.files\". A path with no dot gives
                // just "files\".
                String ubiImagesPath = outputPath.substring(0, outputPath.lastIndexOf(".") + 1) + "files\\";
                File files = new File(ubiImagesPath);
                // When the folder cannot be created, the method returns without writing any img
                // markup.
                if (!files.exists())
                    if (!files.mkdirs())
                        return;

                // write image to file
                String srcPath = uniqueFileName(ubiImagesPath, f_.getId());
                try {
                    File output = new File(srcPath);
                    ImageIO.write((BufferedImage) img, "PNG", output);
                } catch (Exception ex) {
                }
                image.append("<img src=\"");
                image.append(escapeHtml(srcPath));
            }
            // The image is shown at the component's point size, while its pixels were drawn at the
            // scaled size.
            image.append("\" style=\"width:" + f_.getWidth());
            image.append("pt; height:" + f_.getHeight());
            image.append("pt;\">");
            writer.writeUtf8(image.toString());

            writer.writeUtf8("</div>\n"); // end div

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiChartComponent]: " + ex.getMessage());
        }
    }

    /**
     * Tries dir + baseName + ".png", then baseName_1, baseName_2 and so on, and returns the first
     * path that does not exist yet. Example: with chart1.png present it returns dir +
     * "chart1_1.png".
     */
    private String uniqueFileName(String dir, String baseName) {
        String uniqueName = baseName;
        int index = 1;

        try {
            while (new File(dir + uniqueName + ".png").exists()) {
                uniqueName = baseName + "_" + index;
                index++;
            }
        } catch (Exception ex) {
        }

        return dir + uniqueName + ".png";
    }

    /**
     * Writes an image item as an absolutely placed div with its border class and a one-cell table
     * for alignment. The image is either read and embedded or referenced by its source path.
     */
    private final void writeImageItem(ImageItemElement r_) {

        try {
            String script = "";

            // The div is one point larger than the item each way, as for text items.
            String divImg = "<div id='ubidiv' class='border_" + r_.getBorderId() + "' ";
            writer.writeUtf8(divImg);

            String divStyl = "style=\"left: " + r_.getX() + "pt; " +
                    "top: " + r_.getY() + "pt; " +
                    "width: " + (r_.getWidth() + 1) + "pt; " +
                    "height: " + (r_.getHeight() + 1) + "pt;\">";
            writer.writeUtf8(divStyl);

            String table = "<table id=\"ubittext\"><tr><td class=\"fcolor_" + r_.getForeColorId() + "\" "
                    + "style=\"padding:0pt; "
                    + "text-align: " + horizontalAlign(r_.getHalign()) + "; "
                    + "vertical-align: " + verticalAlign(r_.getValign()) + ";\">";
            writer.writeUtf8(table);

            ImageObject image = context.getImage(r_.getImageId());

            StringBuffer imgText = new StringBuffer();

            if (embedImages) {
                // base 64 image
                imgText.append("<img src=\"data:;base64,");

                InputStream inStream = null;
                String imgSrc = image.getSourceName();
                if (((imgSrc.length() >= 7) && (imgSrc.substring(0, 7).equalsIgnoreCase("HTTP://"))) || ((imgSrc.length() >= 8) && (imgSrc.substring(0, 8).equalsIgnoreCase("HTTPS://")))) {
                    URL url = new URL(imgSrc);
                    inStream = url.openStream();
                } else {
                    inStream = new FileInputStream(imgSrc);
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int read;
                byte[] bytes = new byte[8192];
                // The whole source is copied in 8 KB blocks before encoding, so the full image
                // sits in memory once as bytes and once as base64.
                while ((read = inStream.read(bytes)) > 0) {
                    out.write(bytes, 0, read);
                }
                out.close();
                inStream.close();
                inStream = null;
                byte[] buffer = null;
                buffer = out.toByteArray();

                if (buffer != null)
                    imgText.append(new BASE64Encoder().encode(buffer));

                imgText.append("\" style=\"");

                // A fixed-ratio image is capped by max-width and max-height instead of being
                // stretched to the item box.
                if (image.isFixedRate()) {
                    imgText.append(" max-width:" + r_.getWidth() + "pt;");
                    imgText.append(" max-height:" + r_.getHeight() + "pt;");
                } else {
                    imgText.append(" width:" + r_.getWidth() + "pt; height:" + r_.getHeight() + "pt;");
                }
            } else {
                // An original-size image becomes a div with the picture as an unscaled,
                // non-repeating background, placed by the item's alignment.
                if (image.isOriginalSize()) {
                    imgText.append("<div ");
                    imgText.append("style=\"background-image:url('" + escapeHtml(image.getSourceName()) + "');");
                    imgText.append("width:" + r_.getWidth() + "pt; height:" + r_.getHeight() + "pt;");
                    imgText.append("background-position: ");
                    imgText.append(horizontalAlign(r_.getHalign()) + " ");
                    imgText.append(backgroundPosition(r_.getValign()) + "; ");
                    imgText.append("background-repeat:no-repeat;");
                } else {
                    imgText.append("<img ");
                    imgText.append(" src=\"" + escapeHtml(image.getSourceName()) + "\"");
                    imgText.append(" style=\"");

                    if (image.isFixedRate()) {
                        imgText.append(" max-width:" + r_.getWidth() + "pt;");
                        imgText.append(" max-height:" + r_.getHeight() + "pt;");
                    } else {
                        imgText.append(" width:" + r_.getWidth() + "pt; height:" + r_.getHeight() + "pt;");
                    }
                }
            }

            // Brightness lowers opacity by two percent per unit. Example: brightness 20 gives 60,
            // written as opacity:0.6 and alpha(opacity:60).
            if (image.getBrightness() > 0) {
                int opashetty = 100 - image.getBrightness() * 2;
                imgText.append(" opacity:" + (opashetty / 100.0) + ";  alpha(opacity:" + opashetty + ");");
            }

            imgText.append("\">");
            writer.writeUtf8(imgText.toString());

            String endtable = "</td></tr></table>";
            writer.writeUtf8(endtable);

            writer.writeUtf8("</div>\n");

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
        }
    }

    /**
     * Writes an image item as a table cell, with spans and the same embedded, background or img
     * choices as writeImageItem. Thick borders use the outer and inner "_i" cells as in
     * writeTextCell.
     */
    private final void writeImageCell(ImageItemElement r_, int colSpan, int rowSpan, Hashtable specialBorders) {

        try {

            String span = "";
            if (colSpan > 1)
                span = "colspan=" + colSpan;
            if (rowSpan > 1)
                span += " rowspan=" + rowSpan;

            boolean thickBorder = false;
            int lineMargin = 0;

            String border = r_.getBorderId();
            BorderObject bd = context.getBorder(border);
            // Only the top and bottom lines count here, and only when their line type is 0 or
            // more.
            if (context.getLine(bd.getTop()).getLineType() >= 0)
                lineMargin += context.getLine(bd.getTop()).getThickness();
            if (context.getLine(bd.getBottom()).getLineType() >= 0)
                lineMargin += context.getLine(bd.getBottom()).getThickness();
            // The summed thickness is scaled as round(sum / 2 * 1.5 - 1). Example: 2 + 2 gives 2;
            // 1 + 1 gives 0.5, which Math.round makes 1.
            if (lineMargin > 0)
                lineMargin = (int) Math.round(lineMargin / 2.0 * 1.5 - 1.0);

            // As in writeTextCell, the border id must have an entry in specialBorders.
            if (specialBorders.get(border).equals("1")) {
                thickBorder = true;
            }

            StringBuffer table = new StringBuffer();

            // In the thick case the spans go on the outer cell; in the thin case they follow the
            // style attribute of the single cell.
            if (thickBorder) {
                table.append("<td id=ubitd class=\"border_" + border + "\" ").append(span).append(">");
                table.append("<table id=ubitable width='100%'><tr>");
            }

            if (thickBorder)
                table.append("<td id=ubitd class=\"border_" + border + "_i");
            else
                table.append("<td id=ubitd class=\"border_" + border);

            // The width and height attributes are written with a "pt" suffix and are followed by
            // the CSS properties.
            table.append("\" width=\"" + r_.getWidth() + "pt\"");
            table.append(" height=\"" + r_.getHeight() + "pt\"");
            table.append(" style=\"");

            table.append("text-align:").append(horizontalAlign(r_.getHalign())).append("; ");
            table.append("vertical-align:").append(verticalAlign(r_.getValign())).append("; ");

            if (thickBorder) {
                // Only the thick case shortens the inner cell height, by the scaled margin
                // computed above.
                table.append("height:" + (r_.getHeight() - lineMargin) + "pt; ");
                table.append("\">");
            } else {
                table.append("\" ").append(span).append(">");
            }

            ImageObject image = context.getImage(r_.getImageId());

            if (embedImages) {
                // base 64 image
                table.append("<img src=\"data:;base64,");

                InputStream inStream = null;

                String imgSrc = image.getSourceName();

                if (((imgSrc.length() >= 7) && (imgSrc.substring(0, 7).equalsIgnoreCase("HTTP://"))) || ((imgSrc.length() >= 8) && (imgSrc.substring(0, 8).equalsIgnoreCase("HTTPS://")))) {
                    URL url = new URL(imgSrc);
                    inStream = url.openStream();
                } else {
                    inStream = new FileInputStream(imgSrc);
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int read;
                byte[] bytes = new byte[8192];
                while ((read = inStream.read(bytes)) > 0) {
                    out.write(bytes, 0, read);
                }
                out.close();
                inStream.close();
                inStream = null;
                byte[] buffer = null;
                buffer = out.toByteArray();

                if (buffer != null)
                    table.append(new BASE64Encoder().encode(buffer));

                table.append("\" style=\"");

                if (image.isFixedRate()) {
                    table.append(" max-width:" + r_.getWidth() + "pt;");
                    table.append(" max-height:" + r_.getHeight() + "pt;");
                } else {
                    table.append(" width:" + r_.getWidth() + "pt; height:" + r_.getHeight() + "pt;");
                }
            } else {
                if (image.isOriginalSize()) {
                    table.append("<div ");
                    table.append("style=\"background-image:url('" + escapeHtml(image.getSourceName()) + "');");
                    table.append("width:" + r_.getWidth() + "pt; height:" + r_.getHeight() + "pt;");
                    table.append("background-position: ");
                    table.append(horizontalAlign(r_.getHalign()) + " ");
                    table.append(backgroundPosition(r_.getValign()) + "; ");
                    table.append("background-repeat:no-repeat;");
                } else {
                    table.append("<img ");
                    table.append(" src=\"" + escapeHtml(image.getSourceName()) + "\"");
                    table.append(" style=\"");

                    if (image.isFixedRate()) {
                        table.append(" max-width:" + r_.getWidth() + "pt;");
                        table.append(" max-height:" + r_.getHeight() + "pt;");
                    } else {
                        table.append(" width:" + r_.getWidth() + "pt; height:" + r_.getHeight() + "pt;");
                    }
                }
            }


            if (image.getBrightness() > 0) {
                int opashetty = 100 - image.getBrightness() * 2;
                table.append(" opacity:" + (opashetty / 100.0) + ";  alpha(opacity:" + opashetty + ");");
            }

            table.append("\">");

            if (thickBorder) {
                table.append("</td></tr>");
                table.append("</table>");
            }

            table.append("</td>\n");
            writer.writeUtf8(table.toString());

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
        }
    }

    /**
     * Draws a free-standing rectangle as a bordered absolute div, with a background class unless
     * it is transparent.
     */
    private final void writeRectangle(RectangleItem bi_) {
        try {

            LineObject co = context.getLine(bi_.getLineId());

            int thickness = co.getThickness();
            String css = "";
            css = borderCss(co);

            StringBuffer htm = new StringBuffer();
            htm.append("<div id=ubidiv style=\"");
            htm.append("top:").append(bi_.getY()).append("pt; ");
            htm.append("left:").append(bi_.getX()).append("pt; ");
            htm.append("width:").append(bi_.getWidth()).append("pt; ");
            // Only the height is reduced by the line thickness; the width is written as given.
            htm.append("height:").append(bi_.getHeight() - thickness).append("pt; ");
            htm.append("border:" + css + ";");
            htm.append("\" ");

            // Transparent rectangles get no background class.
            if (!bi_.isTransparent())
                htm.append("class=\"").append("bcolor_").append(bi_.getBackColorId()).append("\" ");
            htm.append("></div>\n");
            writer.writeUtf8(htm.toString());

        }
        catch (Exception ex) {
        }
    }

    /**
     * Writes a rectangle as a table cell with its line as the cell border and with the given
     * spans. Lines thicker than 1 use an outer 1px cell wrapping an inner cell for the rest of the
     * thickness.
     */
    private final void writeRectangleCell(RectangleItem bi_, int colSpan, int rowSpan) {
        try {

            String span = "";
            if (colSpan > 1)
                span = "colspan=" + colSpan;
            if (rowSpan > 1)
                span += " rowspan=" + rowSpan;

            boolean fattened = false;
            String css = "";
            String css2 = null;
            LineObject co = context.getLine(bi_.getLineId());

            // thick lines are drawn as two nested boxes
            if (co.getThickness() > 1) {
                fattened = true;
                css = "border:" + lineCss(co, 0, true);
                css2 = "border:" + lineCss(co, -1, false);
            } else
                css = "border:" + borderCss(co);

            StringBuffer table = new StringBuffer();
            if (fattened) { // write start
                table.append("<td id=ubitd style=\"").append(css).append("\" ").append(span).append(">");
                table.append("<table id=ubitable width='100%'><tr>"); // start big div
                table.append("<td id=ubitd style=\"").append(css2);
                // Only the inner cell is shortened by the full thickness.
                table.append("; height:").append(bi_.getHeight() - co.getThickness()).append("pt;\" ");// the lesser
            } else {
                table.append("<td id=ubitd ").append(span);
                table.append(" style=\"").append(css).append("\" ");
            }
            // In the thick case the background class ends up on the inner cell, because the
            // attributes are still being appended to it.
            if (!bi_.isTransparent())
                table.append("class=\"bcolor_").append(bi_.getBackColorId()).append("\" ");
            table.append(">");

            if (fattened) { // end table start
                table.append("</td></tr>");
                table.append("</table>");
            }

            table.append("</td>\n");
            writer.writeUtf8(table.toString());

        } catch (Exception ex) {
            System.out.println("MakeHTML[UbiRectangleItem]: " + ex.getMessage());
        }
    }

    /**
     * Draws only horizontal or vertical lines as thin absolute divs whose border is the line; a
     * line with both width and height non-zero writes nothing.
     */
    private final void writeLine(LineItem2 w_) {
        try {

            int width = w_.getWidth();
            int height = w_.getHeight();

            LineObject co = context.getLine(w_.getLineId());

            int thickness = co.getThickness();
            String css = borderCss(co);

            String style = "";
            // A zero width means a vertical line. The div becomes as wide as the line is thick and
            // draws its left border. A line with zero width and zero height also takes this
            // branch.
            if(w_.getWidth() == 0) {
                width = thickness;
                style = "border-left:" + css + ";";
            } else if(w_.getHeight() == 0) {
                height = thickness;
                style = "border-top:" + css + ";";
            } else {
                return;
            }

            StringBuffer div = new StringBuffer();
            div.append("<div id=ubidiv style=\"");
            div.append("top:").append(w_.getY()).append("pt; ");
            div.append("left:").append(w_.getX()).append("pt; ");
            div.append("width:").append(width).append("pt; ");
            div.append("height:").append(height).append("pt; ");
            div.append(style);

            div.append("\"></div>\n");
            writer.writeUtf8(div.toString());

        } catch (Exception ex) {
        }
    }

    /**
     * Codes 0, 1 and 2 map to left, center and right; any other value means justify.
     */
    private final String horizontalAlign(int align) {
        switch (align) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "justify";
        }
    }

    /**
     * Codes 0, 1 and 2 map to top, middle and bottom; any other value falls back to top.
     */
    private final String verticalAlign(int align) {
        switch (align) {
            case 0:
                return "top";
            case 1:
                return "middle";
            case 2:
                return "bottom";
            default:
                return "top";
        }
    }

    /**
     * Uses the same codes as verticalAlign but returns "center" for 1, since background-position
     * has no "middle" keyword.
     */
    private final String backgroundPosition(int align) {
        switch (align) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            default:
                return "top";
        }
    }

    /**
     * Line type codes: -1 is none, 0 solid, 1 dotted, 2 and 3 dashed. Any other code gives an
     * empty string, so the rule then has no style keyword.
     */
    private final String borderStyle(int style) {
        String str = "";
        if (style == -1)
            str = "none";
        else if (style == 0)
            str = "solid";
        else if (style == 1)
            str = "dotted";
        else if (style == 2)
            str = "dashed";
        else if (style == 3)
            str = "dashed";
        return str;
    }

    /**
     * Escapes the five HTML-special characters so that text and attribute values stay literal.
     * Null is returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return s;
        StringBuilder sb = new StringBuilder(s.length());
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
     * Only red, green and blue are written, so any alpha in the Color is dropped.
     */
    private final String colorToCss(Color c) {
        return "RGB(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    }

    /**
     * A plain rule in the line's full thickness.
     */
    private final String borderCss(LineObject lo) {
        return lineCss(lo, 0, false);
    }

    /**
     * Like borderCss, but looks the line up by id first.
     */
    private final String borderCssOf(String lineId) {
        LineObject lo = context.getLine(lineId);
        return lineCss(lo, 0, false);
    }

    /**
     * Passes def and def2 through to lineCss: def is added to the thickness, and def2 true forces
     * a width of 1px.
     */
    private final String borderCssWith(String lineId, int def, boolean def2) {
        LineObject lo = context.getLine(lineId);
        return lineCss(lo, def, def2);
    }

    /**
     * Builds "<width>px <style> <color>". isBigBox forces 1px for the outer box of a thick border;
     * otherwise def adjusts the thickness. Example: thickness 3 and def -1 give "2px solid
     * RGB(0,0,0)" for a black solid line.
     */
    private final String lineCss(LineObject lo, int def, boolean isBigBox) {
        ColorObject cl = context.getColor(lo.getColorId());
        return ((isBigBox ? 1 : (lo.getThickness() + (def))) + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor()));
    }

    /**
     * Builds the outer and inner classes for a border whose sides differ and include a thick one.
     * Each side with thickness above 0 gets 1px on the outer class, and each side above 1 also
     * gets thickness-1 on the "_i" class.
     */
    private final String borderRules(String lineId, BorderObject bo) {
        StringBuffer sb = new StringBuffer();
        StringBuffer ib = new StringBuffer();

        sb.append(".border_").append(lineId).append(" { ");
        ib.append(".border_").append(lineId).append("_i").append(" { ");

        String lid;
        LineObject lo;
        ColorObject cl;
        // left
        lid = bo.getLeft();
        lo = (LineObject) context.getLines().get(lid);
        cl = (ColorObject) context.getColors().get(lo.getColorId());
        cl.getColor();
        // Example: a left side of thickness 3 writes border-left 1px on the outer class and
        // border-left 2px on the inner class.
        if (lo.getThickness() > 0) {
            sb.append("border-left:");
            sb.append(("1" + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            sb.append("; ");
        }
        // A side of thickness 1 gets no inner rule, so the inner box shows nothing on that side.
        if (lo.getThickness() > 1) {
            ib.append("border-left:");
            ib.append(((lo.getThickness() - 1) + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            ib.append("; ");
        }
        // right
        lid = bo.getRight();
        lo = (LineObject) context.getLines().get(lid);
        cl = (ColorObject) context.getColors().get(lo.getColorId());
        cl.getColor();
        if (lo.getThickness() > 0) {
            sb.append("border-right:");
            sb.append(("1" + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            sb.append("; ");
        }
        if (lo.getThickness() > 1) {
            ib.append("border-right:");
            ib.append(((lo.getThickness() - 1) + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            ib.append("; ");
        }
        // top
        lid = bo.getTop();
        lo = (LineObject) context.getLines().get(lid);
        cl = (ColorObject) context.getColors().get(lo.getColorId());
        cl.getColor();
        if (lo.getThickness() > 0) {
            sb.append("border-top:");
            sb.append(("1" + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            sb.append("; ");
        }
        if (lo.getThickness() > 1) {
            ib.append("border-top:");
            ib.append(((lo.getThickness() - 1) + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            ib.append("; ");
        }
        // bottom
        lid = bo.getBottom();
        lo = (LineObject) context.getLines().get(lid);
        cl = (ColorObject) context.getColors().get(lo.getColorId());
        cl.getColor();
        if (lo.getThickness() > 0) {
            sb.append("border-bottom:");
            sb.append(("1" + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            sb.append("; ");
        }
        if (lo.getThickness() > 1) {
            ib.append("border-bottom:");
            ib.append(((lo.getThickness() - 1) + "px " + borderStyle(lo.getLineType()) + " " + colorToCss(cl.getColor())));
            ib.append("; ");
        }

        sb.append("}\n");
        ib.append("}\n");

        return (sb.toString() + ib.toString());
    }

    /**
     * The line id must be in the line table, or this throws.
     */
    private int lineThickness(String lineId) {
        LineObject lo = (LineObject) context.getLines().get(lineId);
        return lo.getThickness();
    }

    // private vars to communicate between methods
    private int[] columnEdges;
    /**
     * Sorted y edges of the current group; like columnEdges, it is set by computeGrid and read by
     * splitOverlaps, markCells and writeTable.
     */
    private int[] rowEdges;
    /**
     * Rows by columns of grid cells, indexed by edge position, holding an item index, -1 for empty
     * or -2 for covered. markCells builds it and writeTable reads and marks it.
     */
    private int[][] cellOwners;
    /**
     * Table groups of the group writePage is currently handling; it is created before
     * splitOverlaps and cleared after the tables are written.
     */
    private ArrayList tableGroups;

    /**
     * Collects the left and right x and the top and bottom y of every text, rectangle and image
     * item, then orders them through XLSSorter.getArrayList into columnEdges and rowEdges. Both
     * become null when no such item exists.
     */
    private final void computeGrid(ArrayList arr) {

        int lft1[] = null;
        int col = 0;
        int top1[] = null;
        int rows = 0;
        ReportItem2 ji;

        for (int i = 0; i < arr.size(); i++) {
            ji = (ReportItem2) arr.get(i);
            if ((ji.getClassName().equals("UbiTextItem")) || (ji.getClassName().equals("UbiRectangleItem")) || (ji.getClassName().equals("UbiImageItem"))) {
                // The arrays grow by two slots per item by copying. Example: two items at x 0 to
                // 40 and 40 to 90 give [0, 40, 40, 90] before ordering.
                int[] tmpArr = new int[col + 2];
                int[] tmpArr2 = new int[rows + 2];

                if (lft1 != null)
                    System.arraycopy(lft1, 0, tmpArr, 0, lft1.length);
                tmpArr[col] = ji.getX();
                tmpArr[col + 1] = ji.getX() + ji.getWidth();

                col += 2;
                lft1 = tmpArr;

                if (top1 != null)
                    System.arraycopy(top1, 0, tmpArr2, 0, top1.length);
                tmpArr2[rows] = ji.getY();
                tmpArr2[rows + 1] = ji.getY() + ji.getHeight();
                rows += 2;
                top1 = tmpArr2;
            }
        }

        // The ordered lists are parsed back to int through toString. writeTable reads neighbouring
        // entries as widths, so the edges are used in the order XLSSorter returns them.
        if ((lft1 != null) && (top1 != null)) {
            Object[] sortLeft = XLSSorter.getArrayList(lft1).toArray();
            Object[] sortTop = XLSSorter.getArrayList(top1).toArray();

            columnEdges = new int[sortLeft.length];
            for (int i = 0; i < sortLeft.length; i++)
                columnEdges[i] = (int) (new Integer(sortLeft[i].toString())).intValue();

            rowEdges = new int[sortTop.length];
            for (int i = 0; i < sortTop.length; i++)
                rowEdges[i] = (int) (new Integer(sortTop[i].toString())).intValue();
        } else {
            columnEdges = null;
            rowEdges = null;
        }
    }

    /**
     * Takes conflicting items out of arr so that the rest can share one grid. Items are placed in
     * cells by their edge indexes. In any cell with more than one item, an item with no neighbour
     * touching it above or below, or one with the same extent as a later item, is moved out.
     * Nested items keep only the innermost in place and move the rest into a new group at index+1.
     * The moved items are returned in their original order.
     */
    private ArrayList splitOverlaps(ArrayList groups, ArrayList arr, int index) {
        if((rowEdges != null) && (rowEdges != null)) {

            int cols = columnEdges.length;
            int rows = rowEdges.length;
            int x0 = 0;
            int x1 = 0;
            int y0 = 0;
            int y1 = 0;
            // Cells are indexed by edge position, and each holds the items covering it.
            ArrayList array[][] = new ArrayList[rows][cols];
            int lft = 0;
            int top = 0;
            ReportItem2 item ;

            int cf = 0; // first column
            int cl = 0; // column after the last
            int rf = 0; // first row
            int rl = 0; // row after the last

            // register every item in the cells it covers
            for(int i3 = 0; i3 < arr.size(); i3++) {
                item  = (ReportItem2)arr.get(i3);
                lft = item.getX();
                top = item.getY();
                // reserved1 to reserved4 hold the left, right, top and bottom edge indexes. Every
                // item's edges were added by computeGrid, so indexIn finds them. reserved5 keeps
                // the item's original position, which is used for reordering at the end.
                item.reserved1 = indexIn(columnEdges, lft);
                item.reserved2 = indexIn(columnEdges, lft + item.getWidth());
                item.reserved3 = indexIn(rowEdges, top);
                item.reserved4 = indexIn(rowEdges, top + item.getHeight());
                item.reserved5 = i3; // this index in total array
                // mark cells occupied
                for(int i = item.reserved3; i < item.reserved4; i++) {
                    for(int i2 = item.reserved1; i2 < item.reserved2; i2++) {
                        if(array[i][i2] == null) array[i][i2] = new ArrayList();
                        array[i][i2].add(item);
                    }
                }
            }

            ArrayList moved = new ArrayList(); // items taken out of the grid
            ArrayList carr = null;
            ArrayList sort = null; // items nested with the current one

            // check each cell holding more than one item
            for(int i4 = 0; i4 < rows; i4++) {
                for(int i5 = 0; i5 < cols; i5++) {
                    // Only cells shared by two or more items are examined.
                    if((array[i4][i5] != null) && (array[i4][i5].size() > 1)) {
                        for(int i6 = 0; i6 < array[i4][i5].size(); i6++) {

                            if(i6 < 0) break;

                            try {
                                array[i4][i5].get(i6);
                            } catch(Exception ex) {
                            }
                            carr = array[i4][i5];
                            item = (ReportItem2)carr.get(i6);

                            if(item == null) continue;

                            cf = item.reserved1;
                            cl = item.reserved2;
                            rf = item.reserved3;
                            rl = item.reserved4;

                            // look for an item ending right above this one
                            boolean top0 = (rf != 0) && (array[rf - 1][i5] != null) && (array[rf - 1][i5].size() != 0);
                            if(top0) {
                                top0 = false;
                                for(int i = 0; i < array[rf - 1][i5].size(); i++) {
                                    if(((ReportItem2)array[rf - 1][i5].get(i)).reserved4 == rf) {
                                        top0 = true;
                                        break;
                                    }
                                }
                            }
                            // If nothing touches from above, the code looks for an item in the
                            // cell just below whose top is this item's bottom edge. An item ending
                            // on the last edge has nothing below.
                            if(!top0) {    // look for an item starting right below this one
                                top0 = (rl != rows - 1) && (array[rl][i5] != null) && (array[rl][i5].size() != 0);
                                if(top0) {
                                    top0 = false;
                                    for(int i = 0; i < array[rl][i5].size(); i++) {
                                        if(((ReportItem2)array[rl][i5].get(i)).reserved3 == rl) {
                                            top0 = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // An overlapping item with no direct neighbour above or below is
                            // removed from arr and from every cell it covers, then added to moved.
                            if(!top0) { // no adjoining item: take it out of the grid
                                int blocked = 0;
                                for(int i = cl; i < cols && array[rf][i] != null; i++) {
                                }
                                if(blocked == 0) {
                                    arr.remove(item);
                                    moved.add(item);
                                    for(int i = rf; i < rl; i++) // loop vertical
                                        for(int i0 = cf; i0 < cl; i0++) // loop horizontal
                                            ((ArrayList)array[i][i0]).remove(item);

                                    // The list at this index shrank, so i6 is stepped back to
                                    // examine the item that slid into the current position.
                                    i6 = i6 - 1; // need to reverify this location for other group members
                                    continue;
                                }
                            }

                            // Each later item in the same cell is compared with the current one.
                            for(int j = i6 + 1; j < array[i4][i5].size(); j++) {
                                ReportItem2 other = (ReportItem2)array[i4][i5].get(j);
                                // equals
                                if((cf == other.reserved1) && (cl == other.reserved2) && (rf == other.reserved3) && (rl == other.reserved4)) {
                                    arr.remove(item);
                                    moved.add(item);
                                    for(int i = rf; i < rl; i++) // loop vertical
                                        for(int i0 = cf; i0 < cl; i0++) // loop horizontal
                                            ((ArrayList)array[i][i0]).remove(item);

                                    i6 = i6 - 1; // need to reverify this location for other group members

                                }
                                // contain
                                else if(((cf >= other.reserved1) && (cl <= other.reserved2) && (rf >= other.reserved3) && (rl <= other.reserved4)) ||
                                        ((cf <= other.reserved1) && (cl >= other.reserved2) && (rf <= other.reserved3) && (rl >= other.reserved4)))
                                {
                                    // An item nested inside the current one, or containing it, is
                                    // collected for the innermost-item choice below.
                                    if(sort == null) sort = new ArrayList();
                                    sort.add(other);
                                }
                            }

                            if(sort != null) {
                                sort.add(item);
                                // find the innermost item; it stays in the grid
                                ReportItem2 ji0 = null;
                                // Walks the nested set, keeping as ji0 each item that lies inside
                                // the current ji0, so ji0 ends as an innermost one.
                                for(int i = 0; i < sort.size(); i++) {
                                    ReportItem2 next = (ReportItem2)sort.get(i);
                                    if(ji0 == null) ji0 = next;
                                    else {
                                        if((ji0.reserved1 <= next.reserved1) && (ji0.reserved2 >= next.reserved2) &&
                                                (ji0.reserved3 <= next.reserved3) && (ji0.reserved4 >= next.reserved4)) {
                                            ji0 = next;
                                        }
                                    }
                                }

                                // The innermost item stays in the grid; every other nested item is
                                // removed from arr and from its cells.
                                sort.remove(ji0);
                                // the other nested items go into a group of their own
                                ArrayList dup = new ArrayList();
                                for(int l = 0; l < sort.size(); l++) {
                                    ReportItem2 nested = (ReportItem2)sort.get(l);
                                    dup.add(nested);

                                    arr.remove(nested);
                                    for(int l0 = nested.reserved3; l0 < nested.reserved4; l0++) {
                                        for(int l1 = nested.reserved1; l1 < nested.reserved2; l1++) {
                                            ((ArrayList)array[l0][l1]).remove(nested);
                                        }
                                    }
                                }
                                // The removed nested items form a new group placed right after the
                                // current one, so writePage lays them out as their own tables on
                                // its next pass.
                                groups.add(index + 1, dup);
                            }

                            sort = null;
                        }
                    }
                }
            }

            // return the moved items in their original order
            if((moved != null) && (moved.size() > 0)) {
                // Insertion by reserved5. Example: moved items with positions 4, 1 and 3 come out
                // as 1, 3, 4.
                ArrayList ordered = new ArrayList();
                for(int i = 0; i < moved.size(); i++) {
                    item = (ReportItem2)moved.get(i);
                    if(ordered.size() >= 1) {
                        boolean dif = false;
                        for(int i7 = 0; i7 < ordered.size(); i7++) {
                            if(item.reserved5 <= ((ReportItem2)ordered.get(i7)).reserved5) {
                                ordered.add(i7, item);
                                dif = true;
                                break;
                            }
                        }
                        if(!dif) ordered.add(item); // add at last
                    } else {
                        ordered.add(item);
                    }
                }
                return ordered;
            }

            // When nothing was moved, the empty list is returned, and writePage then adds no
            // single-item tables.
            return moved;
        }

        // Null is returned when computeGrid found no table items.
        return null;
    }

    /**
     * Linear search that returns the first index holding val, or -1 when it is absent.
     */
    private int indexIn(int[] arr, int val) {
        int rVal = -1;

        for(int i = 0; i < arr.length; i++) {
            if(arr[i] == val) {
                rVal = i;
                break;
            }
        }

        return rVal;
    }

    /**
     * Fills cellOwners for writeTable. Every cell starts at -1, and each cell an item covers is
     * set to that item's index in grp. It must run after computeGrid has built the edges for the
     * same grp.
     */
    private void markCells(ArrayList grp) {
        int cols = columnEdges.length;
        int rows = rowEdges.length;
        int topl = 0;
        int col = 0;
        int row = 0;

        // The matrix has one row and one column per edge, one more than the cell count; writeTable
        // reads only the first length-1 of each.
        cellOwners = new int[rows][cols];
        for(int r = 0; r < rows; r++) {
            cellOwners[r] = new int[cols];
            for(int c = 0; c < cols; c++) cellOwners[r][c] = -1;
        }

        ReportItem2 ji;
        // Items are marked in list order, so where two items share a cell, the later index wins.
        for(int i = 0; i < grp.size(); i++) {
            ji = (ReportItem2)grp.get(i);

            int ji_x = ji.getX();
            int ji_y = ji.getY();
            int ji_w = ji.getWidth();
            int ji_h = ji.getHeight();

            topl = ji_x;
            col = indexIn(columnEdges, ji_x);
            row = indexIn(rowEdges, ji_y);
            int r0 = indexIn(rowEdges, ji_y + ji_h);
            // The end column is the index of the right edge and the end row the index of the
            // bottom edge, both exclusive. Example: x 10 to 50 over edges [10, 50, 90] marks
            // column 0 only.
            for(int c = col; c < indexIn(columnEdges, ji_x + ji_w); c++) {
                for(int r = row; r < r0; r++) {
                    cellOwners[r][c] = i;
                }
            }
        }
    }

}
