package app.border;

import com.syroria.report.repository.item.ReportItem;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.api.ReportConstants;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;
import app.report.ReportComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Applies dynamic attributes to ReportItem objects at render time.
 *
 * <p>Each {@link ReportItem} may carry a set of {@link ReportNode}
 * expression trees keyed by attribute index. This class evaluates those
 * expressions and copies the results onto the ReportItem.
 *
 * <h3>Attribute indexing</h3>
 *
 * <p>Each dynamic attribute has a numeric index:
 * 0 = value, 1 = position (X,Y), 2 = width, 3 = height,
 * 4 = foreground colour, 5 = visibility, 6 = background colour,
 * 7 = transparency, 10 = font (name,style,size),
 * 11 = horizontal alignment, 12 = vertical alignment,
 * 13 = line type, 14 = line direction, 15 = line thickness,
 * 16 = value format, 17 = autosize, 18 = linked, 19 = value text,
 * 20-37 = width, style and colour of the T, B, L, R, DU and DD lines,
 * 38 = underline, 39 = editable, 40 = HTML processing,
 * 41 = brightness, 42 = original size, 43 = fixed rate,
 * 44-45 = edge type/width, 46 = autofont, 47 = mask,
 * 48 = merged cells, 49 = strikethrough.
 *
 * <h3>Common placeholders</h3>
 *
 * <p>{@link #applyItemStyle} resolves two placeholder types before
 * expression evaluation:
 * <ul>
 *   <li>{@code "COMMONTEXT"} fields map to a named text in the
 *       template log's common texts</li>
 *   <li>{@code "COMMONIMAGE"} fields map to a named image path in
 *       the template log's common images</li>
 * </ul>
 *
 * @see ReportItem
 * @see ReportNode
 * @see ChartExpressions#evaluateExpression
 * @see app.expr.ExprParser
 */
public class ReportItemApplier implements ReportConstants {

    /**
     * Copies the current page key-value data into the report's pending
     * document table.
     *
     * @param t report template containing the page data
     * @return the refilled pending document table
     */
    public static final Hashtable copyHashtable(ReportTemplate t) {
        // The pending table is cleared and refilled in place rather than replaced, so every holder
        // of t.pendingUbiDocument sees the copy. Afterwards it holds exactly the page entries, and
        // no key left over from an earlier page survives. Keys must be Strings, or the cast
        // throws.
        Hashtable pageData = t.pageValues;
        Hashtable clone = t.pendingUbiDocument;
        clone.clear();
        Enumeration pageDataE = pageData.keys();
        while (pageDataE.hasMoreElements()) {
            String temp = (String) pageDataE.nextElement();
            Object value = pageData.get(temp);
            clone.put(temp, value);
        }
        return clone;

    }

    /**
     * Replaces the current page data with values from another hashtable.
     *
     * @param t          report template to update
     * @param axisValues hashtable containing the new key-value pairs
     */
    public static final void replaceValues(ReportTemplate t, Hashtable axisValues) {
        // This clears and refills t.pageDataC in place, so references to it stay valid. Passing
        // pageDataC itself as axisValues would empty it before the copy starts.
        Hashtable pageData = t.pageValues;
        pageData.clear();
        Enumeration axisValuesE = axisValues.keys();
        while (axisValuesE.hasMoreElements()) {
            String temp = (String) axisValuesE.nextElement();
            Object value = axisValues.get(temp);
            pageData.put(temp, value);
        }
    }

    /**
     * Evaluates a {@link ReportNode} expression in the context of the
     * current row data.
     *
     * @param t   report template
     * @param rc  rendering context with current row information
     * @param tmp expression tree to evaluate
     * @return the string result of evaluation
     */
    public final static String evaluate(ReportTemplate t, ReportComponent rc, ReportNode tmp) {
        return ChartExpressions.evaluateExpression(t, rc, tmp);
    } //end evaluate

    /**
     * Parses an expression string into a ReportNode tree and evaluates it.
     *
     * @param t    report template
     * @param rc   rendering context
     * @param expr expression string to parse and evaluate
     * @return the string result of evaluation
     */
    public final static String evaluateString(ReportTemplate t, ReportComponent rc, String expr) {
        return ChartExpressions.evaluateExpression(t, rc, ExprParser.parse(expr));
    } //end evaluate

    /**
     * Alias for {@link #evaluate} -- evaluates an expression node.
     *
     * @param t   report template
     * @param rc  rendering context
     * @param tmp expression tree to evaluate
     * @return the string result of evaluation
     */
    public final static String evaluateAlt(ReportTemplate t, ReportComponent rc, ReportNode tmp) {
        return ChartExpressions.evaluateExpression(t, rc, tmp);
    } //end evaluate

    /**
     * Applies dynamic attribute expressions to a row-level report group.
     *
     * <p>Supports attribute index 3 (dynamic height) -- the group height
     * is recalculated and content is cleared when height is zero.
     *
     * @param t       report template
     * @param rc      rendering context
     * @param repg    the report group to update
     */
    public static final void applyRowOptions(ReportTemplate t, ReportComponent rc, ReportGroup2 repg) {
        // The group name goes into langFontMap before any evaluation, so expressions for this band
        // see it.
        t.langFontMap = repg.getName();
        Hashtable tmpH = repg.getBandExprs();
        Enumeration tmpE = tmpH.keys();
        while (tmpE.hasMoreElements()) {
            // Keys are stored as Strings. Each one is parsed to an int for the switch and then
            // turned back into a String to look the node up, so a key such as "03" would parse but
            // then find no node.
            int ind = Integer.parseInt(tmpE.nextElement().toString());
            ReportNode node = (ReportNode) tmpH.get(Integer.toString(ind));
            // Any failure in one attribute (evaluation, a non-numeric result) is swallowed. That
            // attribute keeps its old value, and the other attributes are still applied.
            try {
                String value = evaluate(t, rc, node);
                switch (ind) {
                    case 3://Height
                        // Fractions are cut off, not rounded: "12.9" becomes 12. A negative result
                        // is passed through as is.
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        // A zero height also removes the group's contents, so a band switched off
                        // by its expression renders nothing.
                        if (Integer.parseInt(value) == 0) {
                            repg.setHeight(Integer.parseInt(value));
                            repg.clearContents();

                        } else {
                            repg.setHeight(Integer.parseInt(value));
                        }
                        break;
                }
            } catch (Exception ex) {
            }
        }//while(tmpE.hasMoreElements())


    }

    /**
     * Applies a dynamic {@link ReportItem} with an empty
     * {@code langFontMap} key.
     *
     * @param t     report template
     * @param rc    rendering context
     * @param table the report item to update
     */
    public static final void applyItem(ReportTemplate t, ReportComponent rc, ReportItem table) {
        // An empty layFont means langFontMap is reset to "" for this item.
        applyItemStyle(t, rc, table, "");
    } //end applyItem

    /**
     * Applies dynamic attribute expressions and style constraints to a
     * ReportItem, including font, colour, dimensions, visibility, border
     * properties and linked-report parameters, then formats its value.
     *
     * @param t       report template
     * @param rc      rendering context
     * @param table   the report item to update
     * @param layFont value stored in the template's {@code langFontMap}
     */
    public static final void applyItemStyle(ReportTemplate t, ReportComponent rc, ReportItem table, String layFont) {
        // Placeholders are resolved first, so currentValue and the expressions below see the
        // looked-up text or path, not the key. A missing key gives getProperty's null, and the
        // item's value becomes null. When the table itself is null, the key is kept.
        if (table.getType().equals("COMMONTEXT")) {
            if (t.viewer.formProperties != null)
                table.setValue(t.viewer.formProperties.getProperty(table.getValue()));
        } else if (table.getType().equals("COMMONIMAGE")) {
            if (t.viewer.dataProperties != null)
                table.setValue(t.viewer.dataProperties.getProperty(table.getValue()));
        } else if (table.getType().equals("ARGUMENT")) {

            // ARGUMENT values name a style-set entry. The name is trimmed before lookup.
            table.setValue(t.getArguments().getValue(table.getValue().trim()));
        } else if (table.getType().equals("METACOLUMN")) {
            table.setValue(table.getOrgValue().trim());

        }
        // These three fields form the evaluation context for the item's expressions, so they must
        // be set before the loop.
        t.langFontMap = layFont;
        t.currentValue = table.getValue();
        t.columnType = table.getColumnType();
        Hashtable tmpH = table.getExpressions();
        // Constructing ColorTable2 fills its static colorsByName table, which parseColor reads.
        // Without this step, named colours would not be found.
        ColorTable2 ctmp = new ColorTable2();
        Enumeration tmpE = tmpH.keys();
        while (tmpE.hasMoreElements()) {
            // Each attribute is applied on its own. An exception in one, such as a bad number or
            // too few commas, skips only that attribute.
            try {
                int ind = Integer.parseInt(tmpE.nextElement().toString());
                ReportNode node = (ReportNode) tmpH.get(Integer.toString(ind));
                String value = null;
                // CROSSSUM items are evaluated with the item itself as context. All other types
                // use plain evaluation.
                if (table.getType().equals("CROSSSUM")) {
                    value = ChartExpressions.evaluateItemExpression(t, rc, table, node);
                } else {
                    value = evaluate(t, rc, node);
                }

                switch (ind) {
                    case 0:
                        table.setValue(value);
                        if (table.getType().equals("USERCOLUMN") ||
                                (table.getType().equals("CELL") && table.getColumnName().length() > 0
                                        && table.getColumnName().length() == 0)
                                )
                            t.currentValue = value;
                        break;
                    // The value is "x,y". Each part is trimmed and truncated at the first '.', so
                    // "12.5, 40" gives the start point (12,40).
                    case 1:
                        String temp[] = new String[2];
                        for (int i = 0; i < temp.length; i++) {
                            if (i == 1) {
                                temp[i] = value.substring(0, value.length()).trim();
                            } else {
                                temp[i] = value.substring(0, value.indexOf(",")).trim();
                                value = value.substring(value.indexOf(",") + 1, value.length());
                            }
                            if (temp[i].indexOf(".") != -1)
                                temp[i] = temp[i].substring(0, temp[i].indexOf("."));
                        }
                        // Width and height are read before the move, and the end point keeps that
                        // size. A width of 100 and height of 20 give an end point of (112,60).
                        int x = table.getWidth();
                        int y = table.getHeight();
                        table.setStartPoint(new Point(Integer.parseInt(temp[0]), Integer.parseInt(temp[1])));
                        table.setEndPoint(new Point(Integer.parseInt(temp[0]) + x, Integer.parseInt(temp[1]) + y));
                        break;
                    case 2:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setWidth(Integer.parseInt(value));
                        break;
                    case 3:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setHeight(Integer.parseInt(value));
                        break;
                    case 4:
                        // A colour may be a name from ColorTable2 or "r,g,b". A component outside
                        // 0..255 makes Color throw, and the colour stays unchanged.
                        String tmp[] = parseColor(value, ctmp);

                        table.setForeground(new Color(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2])));
                        break;
                    case 5:
                        // Boolean parsing is case-insensitive "true". Any other text, including
                        // null, yields false rather than an error.
                        table.setVisible((new Boolean(value)).booleanValue());
                        break;
                    case 6:
                        String tmp2[] = parseColor(value, ctmp);
                        table.setBackground(new Color(Integer.parseInt(tmp2[0]), Integer.parseInt(tmp2[1]), Integer.parseInt(tmp2[2])));
                        break;
                    case 7:
                        table.setTransparent((new Boolean(value)).booleanValue());
                        break;
                    // The value is "name,style,size". Style and size are truncated at '.'. The
                    // name is also cut at its first '.', so a font name containing '.' is
                    // shortened.
                    case 10:
                        // name,style,size
                        String yhs[] = new String[3];
                        for (int i = 0; i < yhs.length; i++) {
                            if (i == 2) {
                                yhs[i] = value.substring(0, value.length()).trim();
                            } else {
                                yhs[i] = value.substring(0, value.indexOf(",")).trim();
                                value = value.substring(value.indexOf(",") + 1, value.length());
                            }
                            if (yhs[i].indexOf(".") != -1)
                                yhs[i] = yhs[i].substring(0, yhs[i].indexOf("."));
                        }
                        int style = Integer.parseInt(yhs[1]);
                        // When the template is dirty, styles 1 and 2 are swapped: 1 becomes 2 and
                        // 2 becomes 1. Other style numbers pass through unchanged.
                        if (t.isDirty()) {
                            if (style == 1) {
                                style = 2;
                            } else if (style == 2) {
                                style = 1;
                            }
                        }
                        Font myfont =
                                FontFactory.getFont(yhs[0],
                                        style,
                                        Integer.parseInt(yhs[2]));

                        table.setFont(myfont);
                        break;
                    case 11:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setHAlign(Integer.parseInt(value));
                        break;
                    case 12:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setVAlign(Integer.parseInt(value));
                        break;

                    case 13:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLinetype(Integer.parseInt(value));
                        break;
                    case 14:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLinedir(Integer.parseInt(value));
                        break;
                    case 15:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setThickness(Integer.parseInt(value));
                        break;
                    case 16:
                        table.setFormat(value);
                        break;
                    case 17:
                        table.setAutosize((new Boolean(value)).booleanValue());
                        break;
                    case 18:
                        table.setLinked((new Boolean(value)).booleanValue());
                        break;
                    case 19:
                        table.setValue(value);
                        break;
                    // Attributes 20 to 37 come in groups of three per line: T, B, L, R, DU, DD.
                    // Within each group, property 0 and property 1 are integers and the third is a
                    // colour.
                    case 20:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("T", 0, (Integer.valueOf(value)).intValue());
                        break;
                    case 21:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("T", 1, (Integer.valueOf(value)).intValue());
                        break;
                    case 22:
                        String tmp2_[] = parseColor(value, ctmp);
                        Color col2_ = new Color(Integer.parseInt(tmp2_[0]), Integer.parseInt(tmp2_[1]), Integer.parseInt(tmp2_[2]));
                        table.setLineProperty("T", col2_);
                        break;
                    case 23:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("B", 0, (Integer.valueOf(value)).intValue());
                        break;
                    case 24:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("B", 1, (Integer.valueOf(value)).intValue());
                        break;
                    case 25:
                        String tmp2__[] = parseColor(value, ctmp);
                        Color col2__ = new Color(Integer.parseInt(tmp2__[0]), Integer.parseInt(tmp2__[1]), Integer.parseInt(tmp2__[2]));
                        table.setLineProperty("B", col2__);
                        break;
                    case 26:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("L", 0, (Integer.valueOf(value)).intValue());
                        break;
                    case 27:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("L", 1, (Integer.valueOf(value)).intValue());
                        break;
                    case 28:
                        String tmp3[] = parseColor(value, ctmp);
                        Color col3 = new Color(Integer.parseInt(tmp3[0]), Integer.parseInt(tmp3[1]), Integer.parseInt(tmp3[2]));
                        table.setLineProperty("L", col3);
                        break;
                    case 29:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("R", 0, (Integer.valueOf(value)).intValue());
                        break;
                    case 30:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("R", 1, (Integer.valueOf(value)).intValue());
                        break;
                    case 31:
                        String tmp4[] = parseColor(value, ctmp);
                        Color col4 = new Color(Integer.parseInt(tmp4[0]), Integer.parseInt(tmp4[1]), Integer.parseInt(tmp4[2]));
                        table.setLineProperty("R", col4);
                        break;
                    case 32:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("DU", 0, (Integer.valueOf(value)).intValue());
                        break;
                    case 33:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("DU", 1, (Integer.valueOf(value)).intValue());
                        break;
                    case 34:
                        String tmp5[] = parseColor(value, ctmp);
                        Color col5 = new Color(Integer.parseInt(tmp5[0]), Integer.parseInt(tmp5[1]), Integer.parseInt(tmp5[2]));
                        table.setLineProperty("DU", col5);
                        break;
                    case 35:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("DD", 0, (Integer.valueOf(value)).intValue());
                        break;
                    case 36:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setLineProperty("DD", 1, (Integer.valueOf(value)).intValue());
                        break;
                    case 37:
                        String tmp6[] = parseColor(value, ctmp);
                        Color col6 = new Color(Integer.parseInt(tmp6[0]), Integer.parseInt(tmp6[1]), Integer.parseInt(tmp6[2]));
                        table.setLineProperty("DD", col6);
                        break;
                    case 38:
                        table.setUnderlined((new Boolean(value)).booleanValue());
                        break;
                    case 39:
                        table.setIseditable((new Boolean(value)).booleanValue());
                        break;
                    case 40:
                        table.setHtmlCodeProc((new Boolean(value)).booleanValue());
                        break;
                    // Unlike most numeric attributes, brightness and the edge values are not
                    // truncated at '.'. A fractional result throws and is ignored.
                    case 41:
                        table.setBrightness(Integer.parseInt(value));
                        break;
                    case 42:
                        table.setOriginalSize((new Boolean(value)).booleanValue());
                        break;
                    case 43:
                        table.setFixedRate((new Boolean(value)).booleanValue());
                        break;
                    case 44:
                        table.setEdgeType(Integer.parseInt(value));
                        break;
                    case 45:
                        table.setEdgeWidth(Integer.parseInt(value));
                        break;
                    case 46:
                        if (value.indexOf(".") != -1)
                            value = value.substring(0, value.indexOf("."));
                        table.setAutofont(Integer.parseInt(value));
                        break;
                    case 47:
                        table.setMask(value);
                        break;
                    case 48:
                        table.setIsMerge((new Boolean(value)).booleanValue());
                        break;
                    case 49:
                        table.setStrike((new Boolean(value)).booleanValue());
                        break;

                }
            } catch (Exception ex) {
            }
        }//while(tmpE.hasMoreElements())

        // Link arguments are evaluated after the loop, so they see the item state left by
        // attribute 18 and the other attributes.
        if (table.getLinked()) {
            Hashtable linkargs = table.getLinkArgs();
            String tmp = "";
            Enumeration linkargsE = linkargs.keys();

            int count = 0;
            while (linkargsE.hasMoreElements()) {
                String tm1 = (String) linkargsE.nextElement();
                String tm = evaluate(t, rc, ExprParser.parse((String) linkargs.get(tm1)));
                // The REPORT style builds "name#value#" pairs, such as "a#1#b#2#". Other styles
                // build a query string, such as "?a=1&b=2". Pair order follows Hashtable
                // enumeration and is not fixed.
                if (table.getLinkStyle().equals("REPORT"))
                    tmp = (tmp + tm1 + "#" + tm + "#");
                else{
                    // count is raised only in the query-string branch. Only the first pair gets
                    // '?', and each later pair gets '&'.
                    if (count == 0) {
                         tmp = (tmp +"?"+ tm1 + "=" + tm);
                    }
                    else
                    tmp = (tmp +"&"+ tm1 + "=" + tm);
                    count++;

                }

            }
            table.setExportLinkArgs(tmp);
            table.setExportLinkFileName(evaluate(t, rc, ExprParser.parse(table.getLinkFileName())));

        }//if(table.getLinked())
        // Formatting is skipped only for Number items when outputType is 4, 5 or 6. Those keep
        // their raw value. In every other case, the unformatted value is saved in orgValue first.
        if (t.exportCode != 4 && t.exportCode != 5 && t.exportCode != 6 || !table.getItemtype().equals("Number")) {
            table.setOrgValue(table.getValue());
            table.setValue(ValueFormatter.formatByType(table.getValue(),table.getFormat(),table.getColumnType()));
            // The mask is applied after formatting, to the formatted text.
            if (table.getMask() != null && table.getMask().length() > 0) {
                table.setValue(ValueFormatter.applyMask(table.getValue(), table.getMask()));
            }

        }

    } //end applyItem

    /**
     * Parses a colour string (either a named colour or an
     * {@code "r,g,b"} triplet) into an array of three RGB component
     * strings.
     */
    private static String[] parseColor(String value, ColorTable2 ctmp) {
        String tmp[] = new String[3];
        // Name lookup is case-insensitive because the table keys are lowercase. The returned array
        // is the shared table entry itself.
        if (ColorTable2.colorsByName.containsKey(value.toLowerCase().toLowerCase())) {
            tmp = (String[]) ColorTable2.colorsByName.get(value.toLowerCase().toLowerCase());
        } else {
            // For a triplet, "255, 128.7,0" gives {"255","128","0"}. Fewer than two commas makes
            // indexOf return -1, and substring throws.
            for (int i = 0; i < tmp.length; i++) {
                if (i == 2) {
                    tmp[i] = value.substring(0, value.length()).trim();
                } else {
                    tmp[i] = value.substring(0, value.indexOf(",")).trim();
                    value = value.substring(value.indexOf(",") + 1, value.length());
                }
                if (tmp[i].indexOf(".") != -1)
                    tmp[i] = tmp[i].substring(0, tmp[i].indexOf("."));
            }
        }
        return tmp;
    }

} //end class ReportItemApplier
