/*
 * Turns an HTML string into positioned text tokens and table layouts for drawing inside a
 * rectangular area. layout parses the markup into three parallel token vectors and walks them
 * once. It keeps a stack of inherited Decoration styles in step with a stack of open tag names:
 * opening tags change the current style through applyOpenTag, and closing tags unwind both stacks
 * through popTag. Plain text is queued in pendingText and turned into TextStyle tokens by
 * layoutPending whenever a break, heading, block or table forces a flush. Each table goes to the
 * recursive parseTable, which gathers cell text into Lines, rows into Blocks and Blocks into a
 * TableLayout. These methods share the instance fields for font, cursor, area and stacks, so
 * layout must run first, and it resets that state on every run.
 */
package app.textlayout;

import app.expr.node.LineProperty;
import com.syroria.util.TextMeasurer;
import hatch.TextLayoutEngine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

public class HtmlTableLayout {

    /**
     * Index into tokens of the vector holding each token's position kind (tag_head, tag_tail or
     * content); the tag names sit in tokens[2], which is indexed directly.
     */
    private final int tagIndexBase = 0;
    /**
     * Index into tokens of the vector holding, per token, its text, its attribute pair or just the
     * bare tag name.
     */
    private final int tagIndexNext = 1;
    /**
     * Index into attributes of the name vector; the value for a name sits at the same position in
     * the vector at attrIndexNext.
     */
    private final int attrIndexStart = 0;
    private final int attrIndexNext = 1;
    private final int attrIndexCount = 2;
    private final int styleIndexStart = 0;
    private final int listIndexStart = 0;
    private final int textIndexCount = 2;
    private final int textIndexNext = 2;
    /**
     * Base font size: the bottom of the big/small size ladder, and the value pendingFontSize
     * returns to once a remembered size has been applied.
     */
    private final int fontSizeDefault = 10;
    private final int spanIndexStart = 0;

    Sentinel sentinel;
    /**
     * Text waiting for layoutPending. Slot 0 holds the Decoration that was active when each string
     * was queued, and slot 1 holds the string; both stay the same length.
     */
    private Vector[] pendingText = new Vector[2];
    /**
     * Parser output as three parallel vectors: position kind, text or attributes, and tag name.
     */
    private Vector[] tokens;
    /**
     * Output tokens for body text and top-level table placeholders, returned as the first element
     * of layout's result.
     */
    private Vector pendingCells = new Vector();
    /**
     * One Decoration per open tag, indexed by styleDepth. Entry 0 is the document default, and
     * each push copies its parent so that styles inherit.
     */
    private Vector styleStack = new Vector();
    /**
     * Names of open tags, kept aligned with styleStack so that a tag's index equals its
     * styleDepth; entry 0 is a root name.
     */
    private Vector tagStack;
    /**
     * Every TableLayout in the order it was created. A table's id is its index here, and
     * parseTable relies on that when it looks the table up again to add rows.
     */
    private Vector tableStack = new Vector();
    /**
     * Attributes of the most recently pushed tag as two parallel vectors, names and values; a
     * value may be a String or a Color.
     */
    private Vector[] attributes;
    /**
     * Running item numbers of the open ol lists, one for each ol entry in listTypes.
     */
    private Vector listCounters;
    private Vector blockStack;
    /**
     * Kinds (ol or ul) of the open lists, innermost last.
     */
    private Vector listTypes;
    /**
     * One entry per open center tag; centring stays on until this is empty.
     */
    private Vector centerStack;

    private String fontFamily;

    private int fontStyle;
    private int fontSize;
    private int styleDepth;
    /**
     * Nesting level of the tables being parsed. Above zero, br and p skip their top-level flush
     * handling.
     */
    private int tableDepth = 0;
    private int tokenCount = 0;
    private int cursorX = 0;
    /**
     * Vertical position used as every body token's y. layoutPending never advances it, so rows are
     * told apart by counterC and given heights later by computeRows.
     */
    private int cursorY = 0;
    /**
     * Origin and size of the layout area, set by layout. Text that would start beyond areaLeft +
     * areaWidth, or below areaTop + areaHeight, is not emitted.
     */
    private int areaLeft = 0;
    private int areaTop = 0;
    private int areaWidth = 0;
    private int areaHeight = 0;
    private int counterI = 0;
    private int counterZ = 0;
    /**
     * Row number stamped on each body token. It is raised after every wrapped piece, after every
     * flush and around each table, so that computeRows can group tokens by row.
     */
    private int counterC = 0;

    /**
     * Copied from the Decoration by applyStyle just before tokens are built, so each TextStyle
     * takes the values of whichever style was applied last.
     */
    private boolean preserveSpaces = false;
    private boolean preserveBreaks = false;
    private boolean inCenter = false;
    /**
     * Set by li so that the next text receives the list number or marker.
     */
    private boolean pendingItem = false;
    private boolean inStyle = false;
    private boolean inSelect = false;
    private boolean inTitle = false;
    private boolean inScript = false;
    /**
     * True while any center tag is open; passed to the table placeholder TextStyles.
     */
    private boolean centered = false;
    /**
     * Set by a br or a div opening and consumed by the next p, so a paragraph that follows either
     * one does not add a second break.
     */
    private boolean pendingBreak = false;

    /**
     * Page background taken from body or div bgcolor. It is handed to top-level tables and
     * returned as the third element of layout's result.
     */
    private Color bgColor = null;
    /**
     * Font size remembered by br and by font size. When it differs from 10, the next content token
     * receives it and it resets to 10.
     */
    private int pendingFontSize = 10;
    private int areaRight = 0;
    private int areaBottom = 0;
    private double scale = 0.0;

    /**
     * Parses from the table opening token at tagIndex to its matching close, a closing body or
     * html tag, or the end of the tokens. Returns {index of the last token consumed, table height,
     * table width, last table id used}. Nested tables recurse with the next id, so ids are handed
     * out depth first and each equals its TableLayout's index in tableStack. Cell text passes
     * through handleToken into a two-part buffer, flushCells turns the buffer into a Line, Lines
     * form one Block per row, and Blocks become rows of the TableLayout.
     */
    private int[] parseTable(Graphics2D g, Vector[] tokens, int tagIndex, int tableId, Color bgColor) {
        pushTag(tagIndex, "table");
        tableDepth++;
        int tableIndex = tableId;
        int border = 0;
        int elementCount = 0;
        int cellWidth = 0;
        int cellHeight = 0;
        // -1 means no cellspacing was given; it is resolved further down from the border settings.
        int cellSpacingValue = -1;
        int cellPadding = 2;
        int rowDepth = 0;
        int cellDepth = 0;
        String tagText = "table";
        // colour handed down to nested tables: the table's own colour until a cell overrides it
        Color cellColor = bgColor;
        // Cell buffer: slot 0 holds Decorations and slot 1 the matching strings, filled by
        // handleToken and finishTable.
        Vector[] buffer = new Vector[2];
        buffer[0] = new Vector();
        buffer[1] = new Vector();
        // Outer border sides keyed L, R, T and B, each a LineProperty assembled by the putBorder
        // helpers.
        Hashtable borders = new Hashtable();
        LineProperty borderProperty = null;
        // The Decoration just pushed for this table is reset with the default size of 10 before
        // the table's settings are stored on it.
        Decoration rn = (Decoration) styleStack.elementAt(styleDepth);
        rn.reset(fontSizeDefault);
        if (attributes[attrIndexStart].contains("border")) {
            // A non-numeric border falls back to 0; a non-numeric cellspacing or cellpadding falls
            // back to 2.
            try {
                border = Integer.parseInt((String) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("border")));
            } catch (Exception ef) {
                border = 0;
            }
        }
        if (attributes[attrIndexStart].contains("cellspacing")) {
            try {
                cellSpacingValue = Integer.parseInt((String) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("cellspacing")));
            } catch (Exception ef) {
                cellSpacingValue = 2;
            }
        }
        if (attributes[attrIndexStart].contains("cellpadding")) {
            try {
                cellPadding = Integer.parseInt((String) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("cellpadding")));
            } catch (Exception ef) {
                cellPadding = 2;
            }
        }
        // A table bgcolor replaces the inherited colour for the table itself, its Lines and the
        // default colour of each td.
        if (attributes[attrIndexStart].contains("bgcolor")) {
            bgColor = (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bgcolor"));
        }
        // Each side's colour, style and width may be given separately; the helpers merge them into
        // one LineProperty per side.
        if (attributes[attrIndexStart].contains("borderleftcolor")) {
            putBorderColor(borders, "L", (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderleftcolor")));
        }
        if (attributes[attrIndexStart].contains("borderleftstyle")) {
            putBorderStyle(borders, "L", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderleftstyle")).toString());
        }
        if (attributes[attrIndexStart].contains("borderleftwidth")) {
            putBorderWidth(borders, "L", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderleftwidth")).toString());
        }
        if (attributes[attrIndexStart].contains("borderrightcolor")) {
            putBorderColor(borders, "R", (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderrightcolor")));
        }
        if (attributes[attrIndexStart].contains("borderrightstyle")) {
            putBorderStyle(borders, "R", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderrightstyle")).toString());
        }
        if (attributes[attrIndexStart].contains("borderrightwidth")) {
            putBorderWidth(borders, "R", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderrightwidth")).toString());
        }
        if (attributes[attrIndexStart].contains("bordertopcolor")) {
            putBorderColor(borders, "T", (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bordertopcolor")));
        }
        if (attributes[attrIndexStart].contains("bordertopstyle")) {
            putBorderStyle(borders, "T", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bordertopstyle")).toString());
        }
        if (attributes[attrIndexStart].contains("bordertopwidth")) {
            putBorderWidth(borders, "T", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bordertopwidth")).toString());
        }
        if (attributes[attrIndexStart].contains("borderbottomcolor")) {
            putBorderColor(borders, "B", (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderbottomcolor")));
        }
        if (attributes[attrIndexStart].contains("borderbottomstyle")) {
            putBorderStyle(borders, "B", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderbottomstyle")).toString());
        }
        if (attributes[attrIndexStart].contains("borderbottomwidth")) {
            putBorderWidth(borders, "B", attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderbottomwidth")).toString());
        }
        // Any explicit border side forces cellspacing to at least 0, and a positive border with no
        // cellspacing gives 2. For example, border=1 alone yields spacing 2, while border=0 with
        // no sides leaves -1.
        if (borders != null && borders.size() > 0) {
            cellSpacingValue = Math.max(cellSpacingValue, 0);
        }
        if (border > 0 && cellSpacingValue == -1) {
            cellSpacingValue = 2;
        }
        // The resolved border, spacing, padding and colour are stored on the table's Decoration,
        // and TableLayout is built from the same values.
        rn.setSpacing(border);
        rn.setBlockIndent(cellSpacingValue);
        rn.setTabStop(cellPadding);
        rn.setBackground(bgColor);
        rn.setHighlightColor(bgColor);
        styleStack.setElementAt(rn, styleDepth);
        TableLayout tl = new TableLayout(border, cellSpacingValue, cellPadding, tableIndex, bgColor, borders);
        Block block = new Block(cellSpacingValue, cellPadding);
        Line line = new Line(bgColor, null);

        // Registered before any nested table is parsed, so its index equals tableIndex.
        tableStack.addElement(tl);

        tagIndex++;
        String tag = "";
        String tagPlacement = "";
        // A table opening that is the last token yields zero height and width without any layout.
        if (tagIndex >= tokens[tagIndexBase].size()) {
            return new int[]{tagIndex, cellHeight, cellWidth, tableIndex};
        }
        tag = (String) tokens[2].elementAt(tagIndex);
        tagPlacement = (String) tokens[tagIndexBase].elementAt(tagIndex);
        // A table that closes immediately is laid out empty.
        if (tagPlacement.equals("tag_tail") && (tag.equals("table") || tag.equals("body") || tag.equals("html"))) {
            tl.layout();
            tableDepth--;
            return new int[]{tagIndex, tl.getTotalHeight(), tl.getTotalWidth(), tableIndex};
        }

        while (true) {
            // Loops until the table, body or html closes; a closing body or html also ends the
            // table.
            if (!(tagPlacement.equals("tag_tail") && (tag.equals("table") || tag.equals("body") || tag.equals("html"))) != false) {
                if (tagPlacement.equals("tag_head") && tag.equals("table")) {
                    // Text gathered before the nested table is flushed into the current Line
                    // first, so the placeholder comes after it.
                    if (buffer[0].size() > 0) {
                        line = flushCells(g, line, buffer);
                        for (int i = 0; i < buffer.length; i++) {
                            buffer[i].removeAllElements();
                        }
                    }
                    // The cell's style depth is saved so that finishTable can write the nested
                    // table's size onto the cell's Decoration after the recursive call has pushed
                    // and popped its own entries.
                    int styleDepthBackup = styleDepth;
                    tableId++;
                    int tableIdBackup = tableId;
                    // The recursion consumes every token of the nested table. The index and the
                    // last id used are carried back so that numbering continues after them.
                    int[] tableResults = parseTable(g, tokens, tagIndex, tableIdBackup, cellColor);
                    tagIndex = tableResults[0];
                    tableId = tableResults[3];
                    elementCount = elementCount + 1;
                    // finishTable appends a placeholder for the nested table. It is flushed at
                    // once because the buffer holds the live cell Decoration, whose needsFlush
                    // flag the next text token would clear.
                    buffer = finishTable(g, tableResults[1], tableResults[2], elementCount, styleDepthBackup, tableIdBackup, buffer);
                    if (buffer[0].size() > 0) {
                        line = flushCells(g, line, buffer);
                        for (int i = 0; i < buffer.length; i++) {
                            buffer[i].removeAllElements();
                        }
                    }
                } else {
                    // A row opening starts a fresh Block for its cells.
                    if (tagPlacement.equals("tag_head") && tag.equals("tr")) {
                        pushTag(tagIndex, tag);
                        rowDepth = 1;
                        block = new Block(cellSpacingValue, cellPadding);
                    } else {
                        // Closing a row also closes any open cell, then adds the row's Block to
                        // this table, found in tableStack by its id.
                        if (tagPlacement.equals("tag_tail") && tag.equals("tr")) {
                            if (cellDepth != 0) {
                                popTag(g, "td", true);
                                cellDepth = 0;
                                line = flushCells(g, line, buffer);
                                block.addLine(line);
                            }
                            popTag(g, tag, true);
                            rowDepth = 0;
                            TableLayout tableLayout = (TableLayout) tableStack.elementAt(tableIndex);
                            tableLayout.addRow(block);
                        } else {
                            // A cell with no surrounding row opens one implicitly. Each cell
                            // starts with empty buffers and an element count of 0.
                            if (tagPlacement.equals("tag_head") && tag.equals("td")) {
                                if (rowDepth == 0) {
                                    pushTag(tagIndex, "tr");
                                    rowDepth = 1;
                                    block = new Block(cellSpacingValue, cellPadding);
                                }
                                pushTag(tagIndex, tag);
                                elementCount = 0;
                                buffer[0] = new Vector();
                                buffer[1] = new Vector();
                                cellDepth = 1;

                                // The cell colour defaults to the table colour and may be replaced
                                // by the cell's own bgcolor; the cell's border sides are collected
                                // separately from the table's.
                                cellColor = bgColor;
                                Hashtable cellBorders = new Hashtable();
                                if (tag.equals("td")) {
                                    if (attributes[attrIndexStart].contains("bgcolor")) {
                                        cellColor = (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bgcolor"));
                                    }
                                    if (attributes[attrIndexStart].contains("borderleftcolor")) {
                                        putBorderColor(cellBorders, "L", (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("borderleftcolor")));
                                    }
                                    if (attributes[attrIndexStart].contains("borderleftstyle")) {
                                        putBorderStyle(cellBorders, "L", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderleftstyle")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("borderleftwidth")) {
                                        putBorderWidth(cellBorders, "L", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderleftwidth")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("borderrightcolor")) {
                                        putBorderColor(cellBorders, "R", (Color) attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderrightcolor")));
                                    }
                                    if (attributes[attrIndexStart].contains("borderrightstyle")) {
                                        putBorderStyle(cellBorders, "R", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderrightstyle")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("borderrightwidth")) {
                                        putBorderWidth(cellBorders, "R", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderrightwidth")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("bordertopcolor")) {
                                        putBorderColor(cellBorders, "T", (Color) attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("bordertopcolor")));
                                    }
                                    if (attributes[attrIndexStart].contains("bordertopstyle")) {
                                        putBorderStyle(cellBorders, "T", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("bordertopstyle")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("bordertopwidth")) {
                                        putBorderWidth(cellBorders, "T", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("bordertopwidth")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("borderbottomcolor")) {
                                        putBorderColor(cellBorders, "B", (Color) attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderbottomcolor")));
                                    }
                                    if (attributes[attrIndexStart].contains("borderbottomstyle")) {
                                        putBorderStyle(cellBorders, "B", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderbottomstyle")).toString());
                                    }
                                    if (attributes[attrIndexStart].contains("borderbottomwidth")) {
                                        putBorderWidth(cellBorders, "B", attributes[attrIndexNext].elementAt(
                                                attributes[attrIndexStart].indexOf("borderbottomwidth")).toString());
                                    }
                                }
                                ((Decoration) styleStack.elementAt(styleDepth)).setBackground(cellColor);
                                ((Decoration) styleStack.elementAt(styleDepth)).setHighlightColor(cellColor);
                                // Each cell gets a new Line carrying its colour and borders, while
                                // the Decoration above carries the colour to the cell's text.
                                line = new Line(cellColor, cellBorders);
                            } else if (tagPlacement.equals("tag_tail") && tag.equals("td")) {
                                // Closing a cell flushes its buffer into the Line and adds the
                                // Line to the row's Block.
                                popTag(g, tag, true);
                                cellDepth = 0;
                                line = flushCells(g, line, buffer);
                                block.addLine(line);
                            } else if (rowDepth != 0 && cellDepth != 0) {
                                String content = tokens[tagIndexNext].elementAt(tagIndex).toString();
                                if (!content.equals(" ")) {
                                    Vector result = handleToken(g, tag, tagPlacement, content, tagIndex, elementCount, buffer);
                                    elementCount = ((Integer) result.elementAt(0)).intValue();
                                    buffer = (Vector[]) result.elementAt(1);
                                }

                            }
                        }
                    }
                }
                // Running off the end of the tokens falls through to the closing of any open row
                // and cell below.
                tagIndex++;
                if (tagIndex >= tokens[tagIndexBase].size()) {
                    break;
                }
                tag = (String) tokens[2].elementAt(tagIndex);
                tagPlacement = (String) tokens[tagIndexBase].elementAt(tagIndex);

            } else {
                break;
            }
        }

        // Closes a row or cell that was left open when the table ended.
        if (rowDepth == 1 && cellDepth == 1) {
            line = flushCells(g, line, buffer);
            block.addLine(line);
            TableLayout tableLayout = (TableLayout) tableStack.elementAt(tableIndex);
            tableLayout.addRow(block);
        } else if (rowDepth == 1 && cellDepth == 0) {
            TableLayout tableLayout = (TableLayout) tableStack.elementAt(tableIndex);
            tableLayout.addRow(block);
        }
        // The returned id is the last one used, possibly by a nested table, so the caller
        // continues numbering after it.
        tl.layout();
        int[] results = new int[]{tagIndex, tl.getTotalHeight(), tl.getTotalWidth(), tableId};
        // Popping table returns the style depth to the level it had before this table was pushed,
        // and reloads the font fields from that level.
        popTag(g, "table", true);
        tableDepth--;
        return results;
    }

    /**
     * Sets the colour of one border side. If the map has no entry for the side yet, it creates a
     * LineProperty with style 0 and width 0, so colour, style and width given in any order end up
     * on one object.
     */
    private void putBorderColor(Hashtable borders, String side, Color value) {
        LineProperty borderProperty = null;
        try {
            Color colorValue = value;
            if (borders.containsKey(side)) {
                borderProperty = (LineProperty) borders.get(side);
                borderProperty.setColor(colorValue);
            } else {
                borderProperty = new LineProperty(0, 0, colorValue);
                borders.put(side, borderProperty);
            }
        } catch (Exception ef) {
        }
    }

    /**
     * Parses the style number for one side and stores it the same way. A value that is not an
     * integer throws inside the try and leaves the map unchanged.
     */
    private void putBorderStyle(Hashtable borders, String side, String value) {
        LineProperty borderProperty = null;
        try {
            int styleValue = Integer.parseInt(value);
            if (borders.containsKey(side)) {
                borderProperty = (LineProperty) borders.get(side);
                borderProperty.setStyle(styleValue);
            } else {
                borderProperty = new LineProperty(styleValue, 0, null);
                borders.put(side, borderProperty);
            }
        } catch (Exception ef) {
        }
    }

    /**
     * Like putBorderStyle, but for the width. For example, width 2 given after a colour for side L
     * updates that side's existing LineProperty.
     */
    private void putBorderWidth(Hashtable borders, String side, String value) {
        LineProperty borderProperty = null;
        try {
            int widthValue = Integer.parseInt(value);
            if (borders.containsKey(side)) {
                borderProperty = (LineProperty) borders.get(side);
                borderProperty.setWidth(widthValue);
            } else {
                borderProperty = new LineProperty(0, widthValue, null);
                borders.put(side, borderProperty);
            }
        } catch (Exception ef) {
        }
    }

    /**
     * Handles one token inside a table cell and returns a two-element Vector: the updated element
     * count as an Integer, then the buffer. Opening tags push a style level and apply it without
     * flushing top-level text, closing tags pop, and text is appended together with the current
     * Decoration. The element count rises at breaks, list items, block closes and after a nested
     * table.
     */
    private Vector handleToken(Graphics2D g, String tag, String tagPlacement, String content, int tagIndex, int elementCount, Vector[] list) {
        Vector v = new Vector();

        if (tagPlacement.equals("tag_head")) {
            // A token index of -1 pushes the tag without reading any attributes.
            if (tagIndex == -1) {
                pushSimpleTag(tag);
            } else {
                pushTag(tagIndex, tag);
            }
            Decoration rn = (Decoration) styleStack.elementAt(styleDepth);

            // The flag that finishTable sets after a nested table makes the next element start a
            // new count.
            if (rn.isNeedsFlush()) {
                rn.setNeedsFlush(false);
                elementCount++;
            }
            // A br is buffered as a single-space entry marked selected. Its font size is
            // remembered in pendingFontSize unless the parent entry is already selected.
            if (tag.equals("br")) {
                elementCount++;
                if (styleDepth > 0 && !((Decoration) styleStack.elementAt(styleDepth - 1)).isSelected()) {
                    pendingFontSize = rn.getFontSize();
                }
                rn.setSelected(true);
                rn.setEndOffset(elementCount);
                list[0].addElement(rn);
                list[1].addElement(" ");
            } else if (tag.equals("ol") || tag.equals("ul") || tag.equals("blockquote") || tag.equals("p")) {
                applyOpenTag(tag, g, true);
            } else if (tag.equals("li")) {
                pendingItem = true;
                elementCount++;
            } else {
                applyOpenTag(tag, g, true);
            }
        } else if (tagPlacement.equals("tag_tail")) {
            // Closing a list, blockquote or paragraph ends an element before popping.
            if (tag.equals("ol") || tag.equals("ul") || tag.equals("blockquote") || tag.equals("p")) {
                elementCount++;
            }
            popTag(g, tag, true);
        } else if (tagPlacement.equals("content")) {
            int targetOffset = -1;
            String text = "";
            Decoration rn = (Decoration) styleStack.elementAt(styleDepth);
            if (rn.isNeedsFlush()) {
                elementCount++;
                rn.setNeedsFlush(false);
            }
            // When the last buffered entry is a single space and its Decoration's list depth
            // equals the current count, the space becomes an empty string. The remembered size
            // then goes to the current style, and pendingFontSize returns to 10.
            if (list[1].size() > 0) {
                int listIndex = ((Decoration) list[0].elementAt(list[0].size() - 1)).getListDepth();
                String content2 = (String) list[1].elementAt(list[1].size() - 1);
                if (listIndex == elementCount && content2.equals(" ")) {
                    list[1].setElementAt("", list[1].size() - 1);
                    rn.setFontSize(pendingFontSize);
                    pendingFontSize = fontSizeDefault;
                }
            }
            // The first text after li gets a prefix: in an ol, the next number and a period (a
            // third item reads 3. before its text); in a ul or outside any list, the marker
            // string. The ol counter is written back.
            if (pendingItem) {
                pendingItem = false;
                if (listTypes.size() > 0) {
                    String listType = (String) listTypes.lastElement();
                    if (listType.equals("ol")) {
                        int listCount = ((Integer) listCounters.lastElement()).intValue() + 1;
                        content = listCount + ". " + content;
                        listCounters.setElementAt(new Integer(listCount), listCounters.size() - 1);
                    } else if (listType.equals("ul")) {
                        content = " \u318d " + content;
                    }
                } else {
                    content = " \u318d " + content;
                }
            }
            // The buffer stores the stack's Decoration object itself, so a later setter on the
            // same stack entry shows through every earlier buffer entry that refers to it.
            rn.setEndOffset(elementCount);
            list[0].addElement(rn);
            list[1].addElement(content);
        }
        v.addElement(new Integer(elementCount));
        v.addElement(list);
        return v;
    }

    /**
     * Turns the cell's Decoration at styleDepthLocal into a nested-table placeholder and appends
     * it with the string table. parseTable passes the nested table's height as cellSpacing and its
     * width as cellWidth. The height goes to the start offset, which flushCells later compares
     * with the row height. The width goes to the bold depth, the element count to the end offset
     * and the id to the link index, and needsFlush marks the entry as a placeholder.
     */
    private Vector[] finishTable(Graphics2D g, int cellSpacing, int cellWidth, int elementCount, int styleDepthLocal, int tableId, Vector[] buffer) {
        ((Decoration) styleStack.elementAt(styleDepthLocal)).setEndOffset(elementCount);
        ((Decoration) styleStack.elementAt(styleDepthLocal)).setStartOffset(cellSpacing);
        ((Decoration) styleStack.elementAt(styleDepthLocal)).setBoldDepth(cellWidth);
        ((Decoration) styleStack.elementAt(styleDepthLocal)).setNeedsFlush(true);
        ((Decoration) styleStack.elementAt(styleDepthLocal)).setLinkIndex(tableId);
        buffer[0].addElement(styleStack.elementAt(styleDepthLocal));
        buffer[1].addElement("table");
        return buffer;
    }

    /**
     * Turns a cell buffer into TextStyle tokens on the given Line and returns that Line; an empty
     * buffer returns it unchanged. Entries flagged needsFlush become nested-table placeholders.
     * Text entries are measured, capped at the area width and placed left to right with their
     * indent, and are added only if they start inside the area. computeRows then sizes each group
     * of tokens, and the total becomes the Line's indent.
     */
    private Line flushCells(Graphics2D g, Line line, Vector[] buffer) {
        LineProperty borderProperty = null;
        if (buffer[0].size() <= 0) {
            return line;
        } else {
            Decoration rn = null;
            int tempX = areaLeft;

            FontMetrics fontMetrics = null;
            Color fontColor;
            Color highlightColor;
            Color outlineColor;
            String fontWeight = "";
            boolean needsFlush = false;
            boolean preformatted = false;
            String fontFamily = "";
            int fontStyle = 0;
            int fontSize = 10;
            int listDepth = 0;
            int listX = 0;
            String content = "";
            String altLeft = "";
            String altRight = "";
            int rowOffset = 0;
            int alignment = 0;
            int gettingHeight = 0;
            int height = 0;
            int areaStart = 0;
            int h = 0;
            int borderStyle = 0;
            int borderWidth = 0;
            // Starts from the Line's current height, so repeated flushes into one Line can only
            // raise it.
            int tokenHeight = line.getHeight();
            int endX = 0;

            int startOffset = 0;
            int endOffset = 0;
            int linkIndex = 0;
            int listDepthMax = 0;
            for (int i = 0; i < buffer[0].size(); i++) {
                int charWidth = 0;
                int height1 = 0;
                rn = (Decoration) buffer[0].elementAt(i);
                content = (String) buffer[1].elementAt(i);
                // applyStyle must run first: it sets the font that the metrics use, plus the
                // preserveSpaces and preserveBreaks fields that each token copies.
                g = applyStyle(g, rn);
                fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
                fontColor = rn.getForeground();
                highlightColor = rn.getHighlightColor();
                outlineColor = rn.getBorderColor();
                fontWeight = rn.getFontWeight();
                needsFlush = rn.isNeedsFlush();
                preformatted = rn.isPreformatted();
                fontFamily = rn.getFontFamily();
                fontStyle = rn.getFontStyle();
                fontSize = rn.getFontSize();
                listDepth = rn.getListDepth();

                // The horizontal position restarts at 0 whenever the list depth changes, so each
                // depth is laid out from the cell's own left edge.
                if (listDepth != listDepthMax) {
                    listX = 0;
                    listDepthMax = listDepth;
                }
                if (needsFlush) {
                    startOffset = rn.getStartOffset();
                    endOffset = rn.getEndOffset();
                    linkIndex = rn.getLinkIndex();
                    TextStyle ts = new TextStyle(startOffset, endOffset, listDepth, needsFlush, linkIndex, centered);
                    ts.setForeground(fontColor);
                    ts.setBackground(highlightColor);
                    ts.setOutlineColor(outlineColor);
                    ts.setFixed(rn.isStrike());
                    ts.setLocked(rn.isUnderline());
                    line.addToken(ts);
                    // A placeholder's start offset holds the nested table's height, so a taller
                    // table raises the Line.
                    if (startOffset > tokenHeight) {
                        tokenHeight = startOffset;
                    }
                } else {
                    charWidth = TextMeasurer.measureText(g, fontFamily, fontStyle, fontSize, content);
                    // The width is capped at the area width, so one long run never counts as wider
                    // than the area.
                    charWidth = Math.min(charWidth, areaWidth);
                    height1 = fontSize;
                    endX = endX + charWidth;
                    int hMax = rn.computeWeight();
                    areaStart = cursorY;
                    // A token is kept only if its indented start fits within the area width and
                    // its row lies within the area height; otherwise it is dropped.
                    if (listX + hMax <= areaLeft + areaWidth && areaStart + rowOffset <= areaTop + areaHeight && areaStart + 1 + rowOffset <= areaTop + areaHeight) {
                        TextStyle ts1 = new TextStyle(fontColor, highlightColor, fontStyle, fontSize, fontFamily, content,
                                listDepth, listX + hMax,
                                hMax, areaStart + rowOffset, preserveSpaces, preserveBreaks, preformatted);
                        ts1.setFixed(rn.isStrike());
                        ts1.setLocked(rn.isUnderline());
                        line.addToken(ts1);
                        // The next token starts after this one's width plus its indent. For
                        // example, an indent of 4 and a width of 30 move listX from 0 to 34, and
                        // the next token sits at 34 plus its own indent.
                        listX = listX + charWidth + hMax;
                        if (height1 > tokenHeight) {
                            tokenHeight = height1;
                        }
                    }
                    // The preformatted flag is single-use: it is cleared on the Decoration once
                    // one token has taken it.
                    if (preformatted) {
                        ((Decoration) buffer[0].elementAt(i)).setPreformatted(false);
                    }
                }
            }
            line.setHeight(tokenHeight);
            // computeRows gives every token in a group the group's tallest wrapped height; the
            // summed height becomes the Line's indent.
            Vector[] bufferDone = computeRows(g, line.getTokens());
            line.setTokens((Vector) bufferDone[0].elementAt(0));
            line.setIndent(((Integer) bufferDone[1].elementAt(0)).intValue());
            return line;
        }

    }

    /**
     * Lays out all queued text, returns the cursor to the left edge and moves to a new row number.
     * The next text therefore starts on its own row, even when nothing was queued.
     */
    private void flushPending(Graphics2D g) {
        if (pendingText[0].size() == 0) {
            cursorX = areaLeft;
        }
        layoutPending(g);
        cursorX = areaLeft;
        counterC++;
    }

    /**
     * Adds a placeholder token for a top-level table that carries its height, width and id. The
     * row counter is raised before and after, so the table takes a row of its own; for example, a
     * counter of 4 places the table on row 5 and the following text on row 6.
     */
    private void addTableBox(Graphics2D g, int cellSpacing, int cellWidth, int tableId) {
        if (pendingText[0].size() == 0) {
            cursorX = areaLeft;
        }
        counterC++;
        pendingCells.addElement(new TextStyle(cellSpacing, cellWidth, counterC, true, tableId, centered));
        cursorX = areaLeft;
        counterC++;
    }

    /**
     * Applies an opening tag to the Decoration on top of the style stack and to the shared
     * fontFamily, fontStyle and fontSize fields, then writes that font onto the Decoration. The
     * fields carry over from earlier tags, so a tag changes only the parts it sets. With temp
     * false, block tags flush top-level text first; with temp true, as from table cells, they do
     * not. A br outside tables, ul, ol and blockquote return before the font is written.
     */
    private void applyOpenTag(String tag, Graphics2D g, boolean temp) {
        Decoration rn = (Decoration) styleStack.elementAt(styleDepth);
        if (tag.equals("br")) {
            pendingBreak = true;
            // Outside tables, a br queues a single space on the selected style and flushes, which
            // ends the row. Inside a table it only sets pendingBreak and rewrites the font.
            if (tableDepth <= 0) {
                if (styleDepth > 0 && !((Decoration) styleStack.elementAt(styleDepth - 1)).isSelected()) {
                    pendingFontSize = rn.getFontSize();
                }
                rn.setSelected(true);
                styleStack.setElementAt(rn, styleDepth);
                addPendingText(g, " ");
                flushPending(g);
                return;
            }
        } else if (tag.equals("p")) {
            // Outside tables, a paragraph starts a new row unless a br or div has just done so.
            // Its align value is stored as the font weight, which alignedX later reads as left,
            // center, right or normal.
            if (tableDepth <= 0) {
                if (pendingBreak) {
                    pendingBreak = false;
                } else {
                    applyOpenTag("br", g, false);
                }
                if (attributes[attrIndexStart].contains("align")) {
                    rn.setFontWeight((String) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("align")));
                }
                if (attributes[attrIndexStart].contains("font-size")) {
                    fontSize = Integer.parseInt(attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-size")).toString());
                }
                if (attributes[attrIndexStart].contains("font-family")) {
                    fontFamily = attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-family")).toString();
                }
                boolean rtf_italic = false;
                boolean rtf_bold = false;
                if (attributes[attrIndexStart].contains("font-style")) {
                    if ((attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-style")).toString()).compareToIgnoreCase("italic") == 0) {
                        rtf_italic = true;
                    }
                }
                if (attributes[attrIndexStart].contains("font-weight")) {
                    String rtf_weight = attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-weight")).toString();
                    if (rtf_weight.compareToIgnoreCase("bold") == 0 || rtf_weight.compareToIgnoreCase("bolder") == 0) {
                        rtf_bold = true;
                    }
                }
                // Style numbers follow java.awt.Font: italic sets 2 and bold adds 1, so italic
                // plus bold gives 3, while bold alone adds 1 to whatever style was current.
                if (rtf_italic) {
                    fontStyle = 2;
                }
                if (rtf_bold) {
                    fontStyle++;
                }
            }
        } else if (tag.equals("h1")) {
            // Headings set bold and a fixed size, from 32 for h1 down to 10 for h6.
            if (!temp) {
                flushPending(g);
            }
            fontStyle = 1;
            fontSize = 32;
        } else if (tag.equals("h2")) {
            if (!temp) {
                flushPending(g);
            }
            fontStyle = 1;
            fontSize = 25;
        } else if (tag.equals("h3")) {
            if (!temp) {
                flushPending(g);
            }
            fontStyle = 1;
            fontSize = 20;
        } else if (tag.equals("h4")) {
            if (!temp) {
                flushPending(g);
            }
            fontStyle = 1;
            fontSize = 18;
        } else if (tag.equals("h5")) {
            if (!temp) {
                flushPending(g);
            }
            fontStyle = 1;
            fontSize = 14;
        } else if (tag.equals("h6")) {
            if (!temp) {
                flushPending(g);
            }
            fontStyle = 1;
            fontSize = 10;
        } else if (tag.equals("b")) {
            fontStyle = 1;
        } else if (tag.equals("em")) {
            fontStyle = 2;
        } else if (tag.equals("strong")) {
            fontStyle = 1;
        } else if (tag.equals("center")) {
            // center flushes unconditionally, even inside tables, and stays in effect until the
            // last open center closes.
            flushPending(g);
            centerStack.addElement("center");
            centered = true;
        } else if (tag.equals("ul")) {
            if (!temp) {
                flushPending(g);
            }
            // ul and ol each change a depth counter on the Decoration and record the list kind. ol
            // also starts its counter at 0, so the first item reads 1.
            rn.incrementItalicDepth();
            listTypes.addElement("ul");
            return;
        } else if (tag.equals("ol")) {
            if (!temp) {
                flushPending(g);
            }
            rn.incrementBoldDepth();
            listTypes.addElement("ol");
            listCounters.addElement(new Integer(0));
            return;
        } else if (tag.equals("blockquote")) {
            if (!temp) {
                flushPending(g);
            }
            rn.incrementUnderlineDepth();
            return;
        } else if (tag.equals("li")) {
            // Outside tables the marker is queued at once: the next number for an ol, and the
            // marker string for a ul or for a li outside any list.
            if (listTypes.size() > 0) {
                String listType = (String) listTypes.lastElement();

                if (!temp) {
                    flushPending(g);
                }
                if (listType.equals("ol")) {
                    int listCount = ((Integer) listCounters.lastElement()).intValue() + 1;

                    addPendingText(g, listCount + ". ");

                    listCounters.setElementAt(new Integer(listCount), listCounters.size() - 1);
                } else if (listType.equals("ul")) {
                    addPendingText(g, " \u318d ");
                }
            } else {
                addPendingText(g, " \u318d ");
            }
            pendingItem = true;
        } else if (tag.equals("i")) {
            fontStyle = 2;
        } else if (tag.equals("u")) {
            rn.setBold(true);
        } else if (tag.equals("big")) {
            // big steps the current size up the ladder 10, 12, 15, 18, 25, 32, 46 and stays at 46;
            // a size not on the ladder is kept as it is. For example, 15 becomes 18.
            fontSize = rn.createFont().getSize();
            if (fontSize == fontSizeDefault) {
                fontSize = 12;
            } else if (fontSize == 12) {
                fontSize = 15;
            } else if (fontSize == 15) {
                fontSize = 18;
            } else if (fontSize == 18) {
                fontSize = 25;
            } else if (fontSize == 25) {
                fontSize = 32;
            } else if (fontSize == 32) {
                fontSize = 46;
            } else if (fontSize == 46) {
                fontSize = 46;
            }
        } else if (tag.equals("tt")) {
            fontFamily = "Monospaced";
        } else if (tag.equals("small")) {
            // small steps down the same ladder and stays at 10; for example, 25 becomes 18.
            fontSize = rn.createFont().getSize();
            if (fontSize != fontSizeDefault) {
                if (fontSize == 12) {
                    fontSize = fontSizeDefault;
                } else if (fontSize == 15) {
                    fontSize = 12;
                } else if (fontSize == 18) {
                    fontSize = 15;
                } else if (fontSize == 25) {
                    fontSize = 18;
                } else if (fontSize == 32) {
                    fontSize = 25;
                } else if (fontSize == 46) {
                    fontSize = 32;
                }
            }
        } else if (tag.equals("strike")) {
            rn.setItalic(true);
        } else if (tag.equals("a")) {
            rn.setForeground(new Color(0, 0, 255));
            rn.setBold(true);
            rn.isBold();
        } else if (tag.equals("div")) {
            flushPending(g);
            if (attributes[attrIndexStart].contains("bgcolor")) {
                this.bgColor = (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bgcolor"));
                rn.setHighlightColor(this.bgColor);
            }
        } else if (tag.equals("body")) {
            if (attributes[attrIndexStart].contains("bgcolor")) {
                this.bgColor = (Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("bgcolor"));
                rn.setHighlightColor(this.bgColor);
            }
            if (attributes[attrIndexStart].contains("text")) {
                rn.setForeground((Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("text")));
            }
        } else if (tag.equals("span")) {
            if (attributes[attrIndexStart].contains("color")) {
                rn.setForeground((Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("color")));
            }
            if (attributes[attrIndexStart].contains("font-size")) {
                fontSize = Integer.parseInt(attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-size")).toString());
            }
            if (attributes[attrIndexStart].contains("font-family")) {
                fontFamily = attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-family")).toString();
            }
            boolean rtf_italic = false;
            boolean rtf_bold = false;
            if (attributes[attrIndexStart].contains("font-style")) {
                if ((attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-style")).toString()).compareToIgnoreCase("italic") == 0) {
                    rtf_italic = true;
                }
            }
            if (attributes[attrIndexStart].contains("font-weight")) {
                String rtf_weight = attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("font-weight")).toString();

                if (rtf_weight.compareToIgnoreCase("bold") == 0 || rtf_weight.compareToIgnoreCase("bolder") == 0) {
                    rtf_bold = true;
                }
            }
            if (rtf_italic) {
                fontStyle = 2;
            }
            if (rtf_bold) {
                fontStyle++;
            }
        } else if (tag.equals("font")) {
            if (attributes[attrIndexStart].contains("color")) {
                rn.setForeground((Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("color")));
            }
            if (attributes[attrIndexStart].contains("background")) {
                rn.setHighlightColor((Color) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("background")));
            }
            if (attributes[attrIndexStart].contains("face")) {
                fontFamily = (String) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("face"));
            }
            // An explicit font size is also remembered in pendingFontSize, so the next content
            // token receives it. Without one, the size comes from the current Decoration's font.
            if (attributes[attrIndexStart].contains("size")) {
                fontSize = Integer.parseInt((String) attributes[attrIndexNext].elementAt(attributes[attrIndexStart].indexOf("size")));
                pendingFontSize = fontSize;
            } else {
                fontSize = rn.createFont().getSize();
            }
        } else if (tag.equals("sup")) {
            // sup and sub halve the size with integer division, so 15 becomes 7.
            fontSize /= 2;
            rn.setStrike(true);
        } else if (tag.equals("sub")) {
            fontSize /= 2;
            rn.setUnderline(true);
        }

        // Writes the combined font onto the current entry and stores that same object back in its
        // slot.
        rn.setFont(fontFamily, fontStyle, fontSize);
        styleStack.setElementAt(rn, styleDepth);
    }

    /**
     * Opens a style level for the token at tagIndex. The new Decoration copies its parent so
     * styles inherit, either reusing a slot left in styleStack or appending one, and the tag name
     * is pushed so that tagStack stays aligned with styleDepth. When the token's second slot holds
     * just the tag name, the tag has no attributes and an empty pair is installed; otherwise the
     * parsed attribute pair becomes the current attributes.
     */
    private void pushTag(int tagIndex, String tag) {
        styleDepth++;
        if (tag.equals(tokens[tagIndexNext].elementAt(tagIndex).toString())) {
            attributes = new Vector[2];
            attributes[0] = new Vector();
            attributes[1] = new Vector();
        } else {
            attributes = (Vector[]) tokens[tagIndexNext].elementAt(tagIndex);
        }
        if (styleStack.size() > styleDepth) {
            styleStack.setElementAt(new Decoration((Decoration) styleStack.elementAt(styleDepth - 1)), styleDepth);
        } else {
            styleStack.addElement(new Decoration((Decoration) styleStack.elementAt(styleDepth - 1)));
        }
        tagStack.addElement(tag);
    }

    /**
     * Like pushTag, but leaves attributes untouched, so applyOpenTag then sees the attributes of
     * the last pushTag.
     */
    private void pushSimpleTag(String tag) {
        styleDepth++;
        if (styleStack.size() > styleDepth) {
            styleStack.setElementAt(new Decoration((Decoration) styleStack.elementAt(styleDepth - 1)), styleDepth);
        } else {
            styleStack.addElement(new Decoration((Decoration) styleStack.elementAt(styleDepth - 1)));
        }
        tagStack.addElement(tag);
    }

    /**
     * Closes the innermost open tag with this name together with everything opened after it, then
     * reloads the shared font fields from the style now on top. br, li and hr leave both stacks
     * unchanged. Closing a list, blockquote, center or heading may first flush queued text, and
     * center and headings always do.
     */
    private void popTag(Graphics2D g, String tag, boolean temp) {
        if (tag.equals("br") || tag.equals("li") || tag.equals("hr")) {
            return;
        } else if (tag.equals("ol")) {
            listTypes.removeElementAt(listTypes.size() - 1);
            listCounters.removeElementAt(listCounters.size() - 1);
            if (!temp) {
                flushPending(g);
            }
        } else if (tag.equals("ul")) {
            listTypes.removeElementAt(listTypes.size() - 1);
            if (!temp) {
                flushPending(g);
            }
        } else if (tag.equals("blockquote")) {
            if (!temp) {
                flushPending(g);
            }
        } else if (tag.equals("center")) {
            flushPending(g);
            centerStack.removeElementAt(centerStack.size() - 1);
            if (centerStack.size() <= 0) {
                centered = false;
            }
        } else if (tag.equals("h1") || tag.equals("h2") || tag.equals("h3") || tag.equals("h4") || tag.equals("h5") || tag.equals("h6")) {
            flushPending(g);
        }

        // The depth drops by the distance from the top of tagStack to the last tag of this name;
        // for example, with [root, b, i], closing b drops it by 2. A name not on the stack makes
        // lastIndexOf return -1, which drives the depth negative, so the close is ignored.
        int oldStyleDepth = styleDepth;

        styleDepth -= tagStack.size() - tagStack.lastIndexOf(tag);
        if (styleDepth < 0) {
            styleDepth = oldStyleDepth;
            return;
        }

        // Trims tagStack back to the new depth, dropping any tags left unclosed inside the one
        // being closed.
        int size = tagStack.size() - 1;

        while (styleDepth < size) {
            if (size == -1) {
                return;
            }
            tagStack.removeElementAt(size);
            size--;
        }

        // Trims styleStack past the new depth. pushTag overwrites any slot that remains, so a
        // stale entry is never copied as a parent.
        size = styleDepth + 1;

        while (size < styleStack.size() && (size != -1)) {
            styleStack.removeElementAt(size);
            size++;
        }

        // The shared font fields are reset from the style now on top, so the next opening tag
        // builds on it.
        Font styleFont = ((Decoration) styleStack.elementAt(styleDepth)).createFont();
        fontSize = styleFont.getSize();
        fontStyle = styleFont.getStyle();
        fontFamily = styleFont.getName();
        // Closing big steps the restored size down one level of the ladder, and closing small
        // steps it up one level; for example, 15 becomes 12 after big.
        if (tag.equals("big")) {
            if (fontSize != fontSizeDefault) {
                if (fontSize == 12) {
                    fontSize = fontSizeDefault;
                } else if (fontSize == 15) {
                    fontSize = 12;
                } else if (fontSize == 18) {
                    fontSize = 15;
                } else if (fontSize == 25) {
                    fontSize = 18;
                } else if (fontSize == 32) {
                    fontSize = 25;
                } else if (fontSize == 46) {
                    fontSize = 32;
                }
            }
        } else if (tag.equals("small")) {
            if (fontSize == fontSizeDefault) {
                fontSize = 12;
            } else if (fontSize == 12) {
                fontSize = 15;
            } else if (fontSize == 15) {
                fontSize = 18;
            } else if (fontSize == 18) {
                fontSize = 25;
            } else if (fontSize == 25) {
                fontSize = 32;
            } else if (fontSize == 32) {
                fontSize = 46;
            } else if (fontSize == 46) {
                fontSize = 46;
            }
        }
    }

    /**
     * Queues text with the Decoration currently on top. layoutPending reads both later, so later
     * changes to that same Decoration object show up in the queued entry.
     */
    private void addPendingText(Graphics2D g, String content) {
        Decoration rn = (Decoration) styleStack.elementAt(styleDepth);
        pendingText[0].addElement(rn);
        pendingText[1].addElement(content);
    }

    /**
     * Returns how many leading characters of ln fit within txt pixels. It first estimates from the
     * average character width, lpst_spacing divided by the length using integer division: 20
     * characters measuring 200 give 10 each, so 75 pixels estimate 7, capped at the length. A
     * divisor of 0 with a positive txt gives infinity, which is clamped to the full length. If the
     * estimated prefix fits it is kept, even when a longer one would also fit; otherwise
     * TextLayoutEngine's index at txt, plus one, is used.
     */
    private int fitPrefix(FontMetrics fm, String ln, int lpst_spacing, int txt) {
        int intLength = ln.length();
        int k = (int) ((double) txt / (lpst_spacing / intLength));
        if (k > intLength) {
            k = intLength;
        }
        TextLayoutEngine tle = new TextLayoutEngine(ln.substring(0, k), 1);
        tle.layoutWithFont(null, fm.getFont().getFontName(), fm.getFont().getStyle(), fm.getFont().getSize());
        int fixedLength = 0;
        if (tle.totalWidth() <= txt) {
            fixedLength = k;
        } else {
            fixedLength = tle.indexAtWidth(txt) + 1;
        }
        return fixedLength;
    }

    /**
     * Converts every queued pendingText entry into TextStyle tokens in pendingCells, then empties
     * the queue. Entries are placed left to right from areaLeft, each at the indent from
     * computeWeight. An entry whose indented start lies past the right edge, or whose row is below
     * the area, is dropped. Every token uses cursorY as its y, and rows are told apart by
     * counterC.
     */
    private void layoutPending(Graphics2D g) {
        Decoration rn = null;

        int x = areaLeft;
        int y = 0;
        int pendingWidth = 0;
        int pendingHeight = 0;
        String ln = "";
        int lpst_spacing = 0;
        FontMetrics fm = null;
        Color fontColor;
        Color highlightColor;
        int newtoken_spacing = 0;
        String fontFamily = "";
        int fontStyle = 0;
        int fontSize = 10;
        String fontWeight = "";
        boolean preformatted = false;
        int maxWidth = 0;
        for (int i = 0; i < pendingText[0].size(); i++) {
            pendingHeight = 0;
            rn = (Decoration) pendingText[0].elementAt(i);
            ln = (String) pendingText[1].elementAt(i);
            g = applyStyle(g, rn);
            fm = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
            fontColor = rn.getForeground();
            highlightColor = rn.getHighlightColor();
            fontFamily = rn.getFontFamily();
            fontStyle = rn.getFontStyle();
            fontSize = rn.getFontSize();
            fontWeight = rn.getFontWeight();
            preformatted = rn.isPreformatted();
            // A preformatted entry starts a new row number.
            if (preformatted) {
                counterC++;
            }
            lpst_spacing = TextMeasurer.measureText(g, fontFamily, fontStyle, fontSize, ln);
            maxWidth = fontSize;
            // pendingWidth sums every width so far in this flush and feeds the alignment offset in
            // alignedX.
            pendingWidth += lpst_spacing;
            newtoken_spacing = rn.computeWeight();
            int newCursorY = cursorY;
            if (x + newtoken_spacing <= areaLeft + areaWidth && newCursorY + pendingHeight <= areaTop + areaHeight) {
                if (x + newtoken_spacing + lpst_spacing > areaLeft + areaWidth) {
                    // text too wide for the rest of the line: emit it piece by piece
                    int a = 0;
                    int b = 0;
                    while (newCursorY + pendingHeight <= areaTop + areaHeight) {
                        // fitPrefix counts the characters that fit between the indented x and the
                        // right edge; a piece is emitted only if at least one character fits.
                        int ind = fitPrefix(fm, ln, lpst_spacing, areaLeft + areaWidth - (x + newtoken_spacing));
                        if (ind > 0) {
                            String sstring = ln.substring(0, ind);
                            b = TextMeasurer.measureText(g, fontFamily, fontStyle, fontSize, sstring);
                            TextStyle ts = new TextStyle(fontColor, highlightColor, fontStyle, fontSize, fontFamily,
                                    sstring, counterC, x + newtoken_spacing,
                                    newtoken_spacing, newCursorY + pendingHeight, preserveSpaces, preserveBreaks, preformatted);
                            ts.setFixed(rn.isStrike());
                            ts.setLocked(rn.isUnderline());
                            pendingCells.addElement(ts);
                        }
                        // Each piece ends its row, so the remainder takes the next row number and
                        // restarts at the left edge.
                        counterC++;
                        ln = ln.substring(ind);
                        lpst_spacing = TextMeasurer.measureText(g, fontFamily, fontStyle, fontSize, ln);
                        x = areaLeft;
                        if (newCursorY + pendingHeight > areaTop + areaHeight) {
                            break;
                        }
                        // A remainder that is still too wide goes round again for another piece.
                        if (x + newtoken_spacing + lpst_spacing > areaLeft + areaWidth) {
                            continue;
                        }
                        if (newCursorY + 1 + pendingHeight <= areaTop + areaHeight) {
                            // The final remainder is placed with alignment, and x moves past it so
                            // the next entry continues on this row.
                            int tokenX = alignedX(fm, fontWeight, ln, x, newtoken_spacing, pendingWidth);
                            TextStyle ts = new TextStyle(fontColor, highlightColor, fontStyle, fontSize, fontFamily,
                                    ln, counterC, tokenX,
                                    newtoken_spacing, newCursorY + pendingHeight, preserveSpaces, preserveBreaks, preformatted);
                            ts.setFixed(rn.isStrike());
                            ts.setLocked(rn.isUnderline());
                            pendingCells.addElement(ts);
                            x += lpst_spacing;
                            cursorY = newCursorY;
                        }
                        break;
                    }
                } else if (newCursorY + 1 + pendingHeight <= areaTop + areaHeight) {
                    int tokenX = alignedX(fm, fontWeight, ln, x, newtoken_spacing, pendingWidth);
                    TextStyle ts = new TextStyle(fontColor, highlightColor, fontStyle, fontSize, fontFamily,
                            ln, counterC, tokenX,
                            newtoken_spacing, newCursorY + pendingHeight, preserveSpaces, preserveBreaks, preformatted);
                    ts.setFixed(rn.isStrike());
                    ts.setLocked(rn.isUnderline());
                    pendingCells.addElement(ts);
                    x += lpst_spacing;
                }
            }
            // As in flushCells, the preformatted flag applies to one entry only.
            if (preformatted) {
                ((Decoration) pendingText[0].elementAt(i)).setPreformatted(false);
            }
        }
        // Both slots are emptied together so they stay the same length for the next flush.
        for (int i = 0; i < pendingText.length; i++) {
            pendingText[i].removeAllElements();
        }
    }

    /**
     * Returns the x for a token: x plus the indent, shifted for centre or right alignment. value
     * is the alignment read from the Decoration; normal with no open center returns the plain
     * position. The shift uses the remainder of the running width over the area width, which is
     * the part on the last line. With an area of 400 and a running width of 250, center adds 75
     * and right adds 150; a width of 650 leaves the same remainder and so the same shift.
     */
    private int alignedX(FontMetrics fontMetrics, String value, String content, int x, int lpst_spacing, int localPendingWidth) {
        int indent = x + lpst_spacing;
        if (!(centerStack.size() > 0 || !value.equals("normal"))) {
            return indent;
        }
        int lastIndex = pendingText[0].size() - 1;
        TextMeasurer.measureText(null, fontMetrics.getFont().getFontName(), fontMetrics.getFont().getStyle(), fontMetrics.getFont().getSize(), content);
        int replace = 0;
        int text = localPendingWidth;

        if (text > areaWidth) {
            if (localPendingWidth / areaWidth == text / areaWidth) {
                replace = text % areaWidth;
                if (value.equals("left")) {
                    indent = x + lpst_spacing;
                } else if (value.equals("center")) {
                    indent = x + lpst_spacing + (areaWidth - replace) / 2;
                } else if (value.equals("right")) {
                    indent = x + lpst_spacing + (areaWidth - replace);
                } else if (value.equals("normal") && centerStack.size() > 0) {
                    indent = x + lpst_spacing + (areaWidth - replace) / 2;
                }
            } else {
                replace = text;
                indent = x + lpst_spacing;
            }
        } else {
            replace = text % areaWidth;
            if (value.equals("left")) {
                indent = x + lpst_spacing;
            } else if (value.equals("center")) {
                indent = x + lpst_spacing + (areaWidth - replace) / 2;
            } else if (value.equals("right")) {
                indent = x + lpst_spacing + (areaWidth - replace);
            } else if (value.equals("normal") && centerStack.size() > 0) {
                indent = x + lpst_spacing + (areaWidth - replace) / 2;
            }
        }
        return indent;
    }

    /**
     * Sets colour and font on the Graphics2D from the Decoration and copies two flags into
     * preserveSpaces and preserveBreaks. It returns the same Graphics2D, and callers keep using it
     * so that font metrics follow the latest style.
     */
    private Graphics2D applyStyle(Graphics2D g2d, Decoration lblTest) {
        g2d.setColor(lblTest.getForeground());
        Font f2 = lblTest.createFont();
        g2d.setFont(f2);
        preserveSpaces = lblTest.isBold();
        preserveBreaks = lblTest.isItalic();

        return g2d;
    }

    /**
     * Groups tokens by their leading value, sizes each group to its tallest wrapped token, and
     * returns the tokens and the total height as two one-element vectors. The array is sized from
     * the last token's leading value, so that token must carry the largest. Groups are found by
     * comparing neighbours, so each group's tokens must be contiguous. An empty Vector returns a
     * height of 0.
     */
    private Vector[] computeRows(Graphics2D g, Vector tokens) {
        Vector[] list = new Vector[2];
        list[0] = new Vector();
        list[1] = new Vector();
        int maxHeight = 0;
        if (tokens.size() > 0 && tokens != null) {
            int[] result = new int[((TextStyle) tokens.lastElement()).getLeading() + 1];
            int m;
            for (m = 0; m < result.length; m++) {
                result[m] = 0;
            }
            // Each token's height unit comes from getSpacing and, when a Graphics2D is given, is
            // multiplied by the number of lines it wraps into.
            for (m = 0; m < tokens.size(); m++) {
                int linkIndex = ((TextStyle) tokens.elementAt(m)).getLeading();
                int spacing = ((TextStyle) tokens.elementAt(m)).getSpacing();
                if (g != null) {
                    String fontFamily = ((TextStyle) tokens.elementAt(m)).getFontName();
                    int fontStyle = ((TextStyle) tokens.elementAt(m)).getFontStyle();
                    int fontSize = ((TextStyle) tokens.elementAt(m)).getFontSize();
                    g.setFont(new Font(fontFamily, fontStyle, fontSize));
                    int width = Math.min(((TextStyle) tokens.elementAt(m)).getWidth(), areaWidth);
                    int start = 0;
                    ((TextStyle) tokens.elementAt(m)).setWidth(width);
                    String txt = ((TextStyle) tokens.elementAt(m)).getText();
                    int newspacing = spacing;
                    if (!txt.equals("")) {
                        // TextLayoutEngine fits as much text as the width allows and reports the
                        // break index, or -1 once the rest fits. Each break adds one unit, so text
                        // that spans three lines with a unit of 12 gives 36.
                        while (start != -1) {

                            Rectangle r2d = new Rectangle(0, 0, width, spacing);
                            TextLayoutEngine tle = new TextLayoutEngine(txt, 1);
                            tle.fitsWithin(g, fontSize);
                            tle.measure(g, r2d, true);
                            start = tle.getSpacing();
                            if (start != -1) {
                                newspacing += spacing;
                                txt = txt.substring(start);
                            }
                        }
                        spacing = Math.max(spacing, newspacing);
                    }
                }
                // The last token of each group, and the final token, are flagged needsFlush to
                // mark where a row ends.
                if (m != tokens.size() - 1) {
                    if (linkIndex != ((TextStyle) tokens.elementAt(m + 1)).getLeading()) {
                        ((TextStyle) tokens.elementAt(m)).setNeedsFlush(true);
                    }
                }
                if (m == tokens.size() - 1) {
                    ((TextStyle) tokens.elementAt(m)).setNeedsFlush(true);
                }
                // result keeps the tallest height seen for each group.
                if (result[linkIndex] <= spacing) {
                    result[linkIndex] = spacing;
                }
            }
            // Every token then takes its group's height, and the group heights sum to the total;
            // groups of 12 and 36 give 48.
            for (m = 0; m < tokens.size(); m++) {
                int linkIndex = ((TextStyle) tokens.elementAt(m)).getLeading();
                ((TextStyle) tokens.elementAt(m)).setSpacing(result[linkIndex]);
            }
            for (m = 0; m < result.length; m++) {
                maxHeight += result[m];
            }
            list[0].addElement(tokens);
            list[1].addElement(new Integer(maxHeight));
            return list;
        }
        list[0].addElement(tokens);
        list[1].addElement(new Integer(maxHeight));
        return list;
    }

    /**
     * Entry point: parses content, lays it out in the given area and returns a Vector of the
     * pendingCells tokens, the list of TableLayouts and the page background colour, or null when
     * content is null. The area's width and height shrink by both margins and both paddings; a
     * width of 500 with padding 5 and 5 and margin 10 and 10 gives 470. The origin is taken from
     * targetX and currentY as given. All shared state is reset here.
     */
    public final Vector layout(Graphics2D g2d, String content, double targetX, double currentY, double canvasWidth, double canvasHeight,
            int marginTop, int marginBottom, int marginLeft, int marginRight, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight,
            double userVX, String family, int style2, int fontSizeInit) {

        scale = userVX;

        if (content == null) {
            return null;
        }

        HtmlParser parser = new HtmlParser();
        tokens = parser.parse2(content);
        tokenCount = tokens[1].size();

        if (tokens == null) {
            return null;
        }
        // Table ids start at 0. This counter is raised before each table, and after a table it
        // takes the last id used inside that table.
        int elementCount = -1;
        canvasWidth = canvasWidth - (paddingLeft + paddingRight);
        canvasWidth = canvasWidth - (marginLeft + marginRight);
        canvasHeight = canvasHeight - (marginTop + marginBottom);
        canvasHeight = canvasHeight - (paddingTop + paddingBottom);
        areaLeft = (int) Math.round(targetX);
        areaTop = (int) Math.round(currentY);
        areaWidth = (int) Math.round(canvasWidth);
        areaHeight = (int) Math.round(canvasHeight);
        cursorX = areaLeft;
        cursorY = areaTop;
        areaRight = areaLeft + areaWidth;
        areaBottom = areaTop + areaHeight;
        pendingCells = new Vector();
        styleStack = new Vector();
        tagStack = new Vector();
        tableStack = new Vector();
        centerStack = new Vector();
        listCounters = new Vector();
        blockStack = new Vector();
        listTypes = new Vector();
        sentinel = new Sentinel();
        counterI = 0;
        counterZ = 0;
        fontFamily = family;
        fontStyle = style2;
        fontSize = fontSizeInit;
        pendingFontSize = fontSize;
        styleDepth = 0;
        counterC = 0;

        tableDepth = 0;
        centered = false;
        pendingBreak = false;
        inStyle = false;
        inTitle = false;
        inSelect = false;
        inScript = false;
        // Entry 0 of styleStack is the default style built from the caller's font with alignment
        // normal; every pushed tag inherits from it.
        styleStack.addElement(new Decoration(fontFamily, fontStyle, fontSize, false, false, false, false, new Color(255, 255, 255), new Color(0, 0, 0), new Color(255, 255, 255), "normal"));

        for (int i = 0; i < pendingText.length; i++) {
            pendingText[i] = new Vector();
        }

        // The root name keeps tagStack aligned with styleStack at depth 0.
        tagStack.addElement("HTMLDocument");

        for (int k = 0; k < tokenCount; k++) {
            String position = (String) tokens[0].elementAt(k);
            String tag = (String) tokens[2].elementAt(k);
            if (position.equals("tag_head")) {
                // Inside title, style, select or script, opening tags and text are skipped, but
                // closing tags are still processed.
                if (!inTitle && !inStyle && !inSelect && !inScript) {
                    // A div opening marks a break, so a following p does not add another one.
                    if (tag.equals("div")) {
                        pendingBreak = true;
                    }
                    if (tag.equals("title")) {
                        inTitle = true;
                    } else if (tag.equals("style")) {
                        inStyle = true;
                    } else if (tag.equals("select")) {
                        inSelect = true;
                    } else if (tag.equals("script")) {
                        inScript = true;
                    } else if (tag.equals("form") || tag.equals("input")) // nothing
                    {
                    } else {
                        // A top-level table flushes pending text, takes the next id and is parsed
                        // whole; k jumps to the table's last token, and the table is placed as a
                        // single placeholder row.
                        if (tag.equals("table")) {
                            flushPending(g2d);

                            elementCount++;
                            int tableId = elementCount;
                            int[] results = parseTable(g2d, tokens, k, tableId, bgColor);
                            k = results[0];
                            elementCount = results[3];
                            addTableBox(g2d, results[1], results[2], tableId);
                        } else {
                            // Any other opening tag pushes a style level and is applied with temp
                            // false, so block tags flush queued text.
                            pushTag(k, tag);
                            applyOpenTag(tag, g2d, false);
                        }
                    }
                }
            } else if (position.equals("tag_tail")) {
                // Closing li only ends the line with a br; it pops nothing.
                if (tag.equals("li")) {
                    applyOpenTag("br", g2d, false);
                } else if (tag.equals("title")) {
                    inTitle = false;
                } else if (tag.equals("style")) {
                    inStyle = false;
                } else if (tag.equals("select")) {
                    inSelect = false;
                } else if (tag.equals("script")) {
                    inScript = false;
                } else if (tag.equals("form") || tag.equals("input")) // nothing
                {
                } else {
                    if (tag.equals("p")) {
                    } else if (tag.equals("div")) {
                        // Closing div clears the break mark and ends the line, except when another
                        // div closes right after it, so nested divs end with a single break.
                        pendingBreak = false;
                        if (k + 1 < tokenCount) {
                            String position2 = (String) tokens[0].elementAt(k + 1);
                            String tag2 = (String) tokens[2].elementAt(k + 1);
                            if (position2.equals("tag_tail") && tag2.equals("div")) // nothing
                            {
                            } else {
                                applyOpenTag("br", g2d, false);
                            }
                        } else {
                            applyOpenTag("br", g2d, false);
                        }
                    }
                    // Every other closing tag, including p and div, unwinds the stacks.
                    popTag(g2d, tag, false);
                }
            } else if (position.equals("content")) {
                // Text clears the break mark, so a p that follows text starts a new row.
                pendingBreak = false;
                if (!inTitle && !inStyle && !inSelect && !inScript) {
                    String text = tokens[1].elementAt(k).toString();
                    // A size remembered by br or font is applied once to the current style, after
                    // which pendingFontSize returns to 10.
                    if (pendingFontSize != fontSizeDefault) {
                        ((Decoration) styleStack.elementAt(styleDepth)).setFontSize(pendingFontSize);
                        pendingFontSize = fontSizeDefault;
                    }
                    addPendingText(g2d, text);
                }
            }
        }
        // A final flush places any trailing text, then computeRows sets every row's height across
        // the whole token list.
        flushPending(g2d);
        if (pendingCells.size() > 0) {
            Vector[] temp = computeRows(g2d, pendingCells);
            pendingCells = (Vector) temp[0].elementAt(0);
        }
        // Result order: tokens, tables, background colour.
        Vector packet = new Vector();
        packet.addElement(pendingCells);
        packet.addElement(tableStack);
        packet.addElement(bgColor);
        return packet;
    }


}
