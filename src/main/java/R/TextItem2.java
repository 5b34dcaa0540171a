/*
 * Models a text item of a report and moves it between memory and three XML forms: a JDOM element
 * tree, character output and UTF-8 bytes. Each form nests an Item or ChartItem element holding the
 * inherited item attributes, with a Text child carrying font id, alignment, margins, border and
 * flags. When a CellFormat of per-range styles is set, the text moves into an ItemValue child and
 * each range becomes a Style element under TextStyle. fromXml reads this back and rebuilds the
 * styles, taking the base font and colour from the owning document.
 */
package R;

import app.expr.node.CellFormat;
import app.expr.node.FontStyle;
import app.border.XmlEscaper;
import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

/**
 * Holds information about a text item.
 */

public class TextItem2 extends ReportItem2 {
    /**
     * Attribute names used by both the writers and fromXml, so each side must use these same
     * constants.
     */
    public static String MARGIN_LEFT_NAME = "marginleft";
    public static String MARGIN_RIGHT_NAME = "marginright";
    public static String MARGIN_TOP_NAME = "margintop";
    public static String MARGIN_BOTTOM_NAME = "marginbottom";
    public static String LINE_SPACE_NAME = "linespace";
    public static String ORG_VALUE_NAME = "orgvalue";
    public static String VALUE_TYPE_NAME = "valuetype";
    public static String FORMAT_NAME = "format";
    public static String IS_SPC_NAME = "isspc";
    public static String HTML_CODE_PROC_NAME = "htmlcodeproc";
    public static String IS_WORD_WRAP_NAME = "iswordwrap";
    public static int DEFAULT_HALIGN = 0;
    public static int DEFAULT_VALIGN = 1;
    /**
     * The defaults from DEFAULT_UNDERLINED to DEFAULT_LINE_SPACE, together with
     * DEFAULT_TEXT_DIRECTION2 and DEFAULT_IS_WORD_WRAP, are the baselines addToElement compares
     * against; an attribute equal to its baseline is left out of the element.
     */
    public static boolean DEFAULT_UNDERLINED = false;
    public static boolean DEFAULT_STRIKE = false;
    public static boolean DEFAULT_TEXT_DIRECTION = true;
    public static int DEFAULT_MARGIN_LEFT = 0;
    public static int DEFAULT_MARGIN_RIGHT = 0;
    public static int DEFAULT_MARGIN_TOP = 0;
    public static int DEFAULT_MARGIN_BOTTOM = 0;
    public static int DEFAULT_LINE_SPACE = 0;

    public static int DEFAULT_PERCENT = 100;
    public static int DEFAULT_TEXT_DIRECTION2 = 0;
    public static boolean DEFAULT_IS_WORD_WRAP = false;

    public static int DEFAULT_FONT_STYLE = 0;

    /**
     * With styles present the text is stored in an ItemValue child, otherwise as the Text
     * element's own content.
     */
    private String text;
    /**
     * orgValue and format are written only when non-empty, and the writers call equals on them, so
     * they must not be null.
     */
    private String orgValue;
    private String valueType;
    private String format;
    private String fontId;
    private int hAlign;
    private int vAlign;
    private boolean underlined;
    private boolean strike;
    /**
     * Not set from either constructor's parameters; only setWordWrap and fromXml change it.
     */
    private boolean wordWrap = false;
    private boolean textDirection;
    private int textDirection2 = 0;
    private String border;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int lineSpace;
    /**
     * Per-range font overrides; null or zero items means the text is written as plain content.
     */
    private CellFormat styles = null;
    private boolean htmlCodeProc;

    /**
     * Empty strings for orgValue and format keep the equals checks in the writers from failing
     * before fromXml fills the fields.
     */
    public TextItem2() {
	super("UbiTextItem");
	this.marginLeft = 0;
	this.marginRight = 0;
	this.marginTop = 0;
	this.marginBottom = 0;
	this.lineSpace = 0;
        this.orgValue = "";
        this.format = "";
    }

    /**
     * Copies each argument into its field; wordWrap keeps its default of false.
     */
    public TextItem2(String id, String name, int left, int top, int right,
        int bottom, String documentName, String label, boolean isEditing,
        boolean copyable, boolean visible, String dataField, String title,
        String helpText, String text, String orgValue, String valueType, String format,
        String fontId, int hAlign, int vAlign, boolean underlined,
        boolean strike, boolean textDirection, String border,
        int marginLeft, int marginRight, int marginTop,
        int marginBottom, int lineSpace,
	CellFormat styles, boolean htmlCodeProc, int aTextDirection2) {
	super("UbiTextItem", id, name, left, top, right, bottom, documentName,
	    label, isEditing, copyable, visible, dataField, title, helpText);
	this.text = text;
	this.orgValue = orgValue;
	this.valueType = valueType;
	this.format = format;
    this.fontId = fontId;
	this.hAlign = hAlign;
	this.vAlign = vAlign;
	this.underlined = underlined;
	this.strike = strike;
	this.textDirection = textDirection;
	this.border = border;
	this.marginLeft = marginLeft;
	this.marginRight = marginRight;
	this.marginTop = marginTop;
	this.marginBottom = marginBottom;
	this.lineSpace = lineSpace;
	this.styles = styles;
	this.htmlCodeProc = htmlCodeProc;
    this.textDirection2 = aTextDirection2;
    }

    /**
     * Returns false for every argument.
     */
    final boolean matches(ReportObject other) {
        return false;
    }

    /**
     * Builds the Item element with the inherited data and a Text child; the IfChanged setters drop
     * attributes equal to their defaults, while fontid, halign, valign, border, valuetype and
     * htmlcodeproc are always set.
     */
    final void addToElement(Element aElement) {
        Element itemElement = new Element("Item");
        aElement.addContent(itemElement);
        super.addToElement(itemElement);	

        Element textElement = new Element("Text");
        itemElement.addContent(textElement);
        XmlAttributeUtil.setString(textElement, "fontid", this.fontId);
        XmlAttributeUtil.setInt(textElement, "halign", this.hAlign);
        XmlAttributeUtil.setInt(textElement, "valign", this.vAlign);
        XmlAttributeUtil.setBooleanIfChanged(textElement, "underlined", this.underlined, DEFAULT_UNDERLINED);
        XmlAttributeUtil.setBooleanIfChanged(textElement, "strike", this.strike, DEFAULT_STRIKE);
        XmlAttributeUtil.setBooleanIfChanged(textElement, "textdirection", this.textDirection, DEFAULT_TEXT_DIRECTION);
        XmlAttributeUtil.setIntIfChanged(textElement, "textdirection2", this.textDirection2, DEFAULT_TEXT_DIRECTION2);
        XmlAttributeUtil.setString(textElement, "border", this.border);
        XmlAttributeUtil.setIntIfChanged(textElement, MARGIN_LEFT_NAME, this.marginLeft, DEFAULT_MARGIN_LEFT);
        XmlAttributeUtil.setIntIfChanged(textElement, MARGIN_RIGHT_NAME, this.marginRight, DEFAULT_MARGIN_RIGHT);
        XmlAttributeUtil.setIntIfChanged(textElement, MARGIN_TOP_NAME, this.marginTop, DEFAULT_MARGIN_TOP);
        XmlAttributeUtil.setIntIfChanged(textElement, MARGIN_BOTTOM_NAME, this.marginBottom, DEFAULT_MARGIN_BOTTOM);
        XmlAttributeUtil.setIntIfChanged(textElement, LINE_SPACE_NAME, this.lineSpace, DEFAULT_LINE_SPACE);
        XmlAttributeUtil.setBooleanIfChanged(textElement, TextItem2.IS_WORD_WRAP_NAME, this.wordWrap, TextItem2.DEFAULT_IS_WORD_WRAP);
        XmlAttributeUtil.setBoolean(textElement, HTML_CODE_PROC_NAME, this.htmlCodeProc);
        // Unlike writeXml, no isspc marker or prefix is added here, so whitespace-only text goes
        // in as it is.
        if (styles == null || styles.getItemCount() < 1)
            textElement.setText(this.text);
        XmlAttributeUtil.setString(textElement, VALUE_TYPE_NAME, this.valueType);
        if (!this.format.equals(""))
            XmlAttributeUtil.setString(textElement, FORMAT_NAME, this.format);
        if (!this.orgValue.equals(""))
            XmlAttributeUtil.setString(textElement, ORG_VALUE_NAME, this.orgValue);

        // The text moves to an ItemValue child and each style range becomes a Style element
        // numbered by its list position.
        if (styles != null && styles.getItemCount() > 0) {
            Element itemValue = new Element("ItemValue");
            itemValue.addContent(this.text);
            textElement.addContent(itemValue);
            Vector itemList = styles.getItems();
            Element style = null;
            Element textStyle = new Element("TextStyle");
            for (int i = 0; i < itemList.size(); i++) {
                FontStyle fs = (FontStyle)itemList.get(i);
                style = new Element("Style");
                XmlAttributeUtil.setInt(style, "id", i);
                // The range bounds are read from fontSize and fontSizeOrLevel; fromXml passes the
                // same startindex and endindex values to newItem.
                XmlAttributeUtil.setInt(style, "startindex", fs.fontSize);
                XmlAttributeUtil.setInt(style, "endindex", fs.fontSizeOrLevel);
                if (!fs.fontName.equals("")) XmlAttributeUtil.setString(style, "fontname", fs.fontName);
                if (fs.fontStyleCode != -1) XmlAttributeUtil.setInt(style, "fontstyle", fs.fontStyleCode);
                if (fs.fontSizeValue != -1) XmlAttributeUtil.setInt(style, "fontsize", fs.fontSizeValue);
                // boldFlag is stored under underlined and italicFlag under strike, and only where
                // it differs from the CellFormat baseline, which fromXml sets from the item's own
                // underlined and strike.
                if (fs.boldFlag != styles.bold) XmlAttributeUtil.setBoolean(style, "underlined", fs.boldFlag);
                if (fs.italicFlag != styles.italic) XmlAttributeUtil.setBoolean(style, "strike", fs.italicFlag);
                if (fs.fontColor != null) XmlAttributeUtil.setColor(style, "fontcolor", fs.fontColor);
                textStyle.addContent(style);
            } //end for
            textElement.addContent(textStyle);
        }
    }

    /**
     * Streams the same structure as addToElement but writes every Text attribute unconditionally,
     * booleans as 1 or 0, and passes format, orgValue and the text through XmlEscaper.
     */
    final void writeXml(Writer out, boolean isChartItem) throws IOException {
	String c = "";
	// whitespace-only text is written with a marker prefix that fromXml strips again
	String value = this.text;
	if (isChartItem) out.write("<ChartItem ");
	else out.write("<Item ");
        // Inherited attributes go on the outer tag before it is closed.
        super.writeAttributes(out);
	out.write(">\n");
	out.write("<Text ");
	out.write("fontid=\"" + fontId + "\" ");
	out.write("halign=\"" + hAlign + "\" ");
	out.write("valign=\"" + vAlign + "\" ");
	out.write("underlined=\"" + (underlined ? "1" : "0") + "\" ");
	out.write("strike=\"" + (strike ? "1" : "0") + "\" ");
	out.write("textdirection=\"" + (textDirection ? "1" : "0") + "\" ");
    out.write("textdirection2=\"" + textDirection2 + "\" ");
	out.write("border=\"" + border + "\" ");
	out.write(MARGIN_LEFT_NAME + "=\"" + marginLeft + "\" ");
	out.write(MARGIN_RIGHT_NAME + "=\"" + marginRight + "\" ");
	out.write(MARGIN_TOP_NAME + "=\"" + marginTop + "\" ");
	out.write(MARGIN_BOTTOM_NAME + "=\"" + marginBottom + "\" ");
        out.write(LINE_SPACE_NAME + "=\"" + lineSpace + "\" ");
        out.write(VALUE_TYPE_NAME + "=\"" + this.valueType + "\" ");
        out.write(HTML_CODE_PROC_NAME + "=\"" + (htmlCodeProc ? "1" : "0") + "\" ");
        out.write(TextItem2.IS_WORD_WRAP_NAME + "=\"" + (wordWrap ? "1" : "0") + "\" ");
        // For example, text of three spaces is written as s followed by three spaces with isspc
        // set to true, and fromXml drops the first character to get the three spaces back; empty
        // text gets no marker.
        if (value.length() > 0 && value.trim().equals("")) {
            out.write(IS_SPC_NAME + "=\"true\" ");
            value = "s" + value;
        }        
        if (!this.format.equals(""))
            out.write(FORMAT_NAME + "=\"" + XmlEscaper.escapeHtml(this.format) + "\" ");
        if (!this.orgValue.equals(""))
            out.write(ORG_VALUE_NAME + "=\"" + XmlEscaper.escapeHtml(this.orgValue) + "\" ");
	out.write(">");

        // Exactly one of these two branches runs: plain content without styles, or ItemValue plus
        // TextStyle with them.
        if (styles == null || styles.getItemCount() < 1)
            out.write(XmlEscaper.escapeHtml(value));

        if (styles != null && styles.getItemCount() > 0) {
            out.write("\n<ItemValue>" + XmlEscaper.escapeHtml(value) + "</ItemValue>\n");
            Vector itemList = styles.getItems();
            FontStyle fs = null;
            out.write("<TextStyle>\n");
            for (int i = 0; i < itemList.size(); i++) {
                fs = (FontStyle)itemList.get(i);
                out.write("<Style ");
                out.write("id=\"" + i + "\" ");
                out.write("startindex=\"" + fs.fontSize + "\" ");
                out.write("endindex=\"" + fs.fontSizeOrLevel + "\" "); 
                if (!fs.fontName.equals("")) out.write("fontname=\"" + fs.fontName + "\" "); 
                if (fs.fontStyleCode != -1) out.write("fontstyle=\"" + fs.fontStyleCode + "\" "); 
                if (fs.fontSizeValue != -1) out.write("fontsize=\"" + fs.fontSizeValue + "\" ");
                if (fs.boldFlag != styles.bold) out.write("underlined=\"" + (fs.boldFlag ? "1" : "0") + "\" ");
                if (fs.italicFlag != styles.italic) out.write("strike=\"" + (fs.italicFlag ? "1" : "0") + "\" ");
                // getRGB gives an ARGB int; for an opaque colour its hex form has eight digits, so
                // dropping two leaves RRGGBB, e.g. opaque red 0xFFFF0000 becomes ffff0000 and then
                // ff0000.
                if (fs.fontColor != null) {
                    c = Integer.toHexString(fs.fontColor.getRGB());
                    out.write("fontcolor=\"" + c.substring(2) + "\" ");
                }
                out.write("/>\n");
            }
            out.write("</TextStyle>\n");
        }

	out.write("</Text>\n");
	if (isChartItem) out.write("</ChartItem>\n");
        else out.write("</Item>\n");
    }

    /**
     * Produces the same markup as writeXml into a byte stream and returns how many bytes were
     * written, including those reported by the inherited stream writer.
     */
    final long writeBytes(OutputStream out, boolean isChartItem) throws IOException {
        String s = "", c = "";
        // whitespace-only text is written with a marker prefix that fromXml strips again
        String value = this.text;
        byte[] buf = null;
        int bufLen = 0;
	if (isChartItem) s += "<ChartItem ";
	else s += "<Item ";
        // The opening tag must be written before the inherited attributes so they land inside it.
        buf = s.getBytes("UTF-8");
        out.write(buf);
        bufLen += buf.length;
        s = "";
        bufLen += super.writeAttributesToStream(out);
        s += ">\n";
        s += "<Text ";
        s += "fontid=\"" + fontId + "\" ";
        s += "halign=\"" + hAlign + "\" ";
        s += "valign=\"" + vAlign + "\" ";
        s += "underlined=\"" + (underlined ? "1" : "0") + "\" ";
        s += "strike=\"" + (strike ? "1" : "0") + "\" ";
        s += "textdirection=\"" + (textDirection ? "1" : "0") + "\" ";
        s += "textdirection2=\"" + textDirection2 + "\" ";
        s += "border=\"" + border + "\" ";
        s += MARGIN_LEFT_NAME + "=\"" + marginLeft + "\" ";
        s += MARGIN_RIGHT_NAME + "=\"" + marginRight + "\" ";
        s += MARGIN_TOP_NAME + "=\"" + marginTop + "\" ";
        s += MARGIN_BOTTOM_NAME + "=\"" + marginBottom + "\" ";
        s += LINE_SPACE_NAME + "=\"" + lineSpace + "\" ";
        s += VALUE_TYPE_NAME + "=\"" + this.valueType + "\" ";
        s += HTML_CODE_PROC_NAME + "=\"" + (htmlCodeProc ? "1" : "0") + "\" ";
        s += TextItem2.IS_WORD_WRAP_NAME + "=\"" + (wordWrap ? "1" : "0") + "\" ";
        // Same whitespace marker as in writeXml, which fromXml undoes.
        if (value.length() > 0 && value.trim().equals("")) {
            s += IS_SPC_NAME + "=\"true\" "; 
            value = "s" + value;
        }
        if (!this.format.equals("")) s += FORMAT_NAME + "=\"" + XmlEscaper.escapeHtml(this.format) + "\" ";
        if (!this.orgValue.equals("")) s += ORG_VALUE_NAME + "=\"" + XmlEscaper.escapeHtml(this.orgValue) + "\" ";
        s += ">";
        if (styles == null || styles.getItemCount() < 1)
            s += XmlEscaper.escapeHtml(value);

        if (styles != null && styles.getItemCount() > 0) {
            s += "\n<ItemValue>" + XmlEscaper.escapeHtml(value) + "</ItemValue>\n";
            Vector itemList = styles.getItems();
            FontStyle fs = null;
            s += "<TextStyle>\n";
            for (int i = 0; i < itemList.size(); i++) {
                fs = (FontStyle)itemList.get(i);
                s += "<Style ";
                s += "id=\"" + i + "\" ";
                s += "startindex=\"" + fs.fontSize + "\" ";
                s += "endindex=\"" + fs.fontSizeOrLevel + "\" "; 
                if (!fs.fontName.equals("")) s += "fontname=\"" + fs.fontName + "\" "; 
                if (fs.fontStyleCode != -1) s += "fontstyle=\"" + fs.fontStyleCode + "\" ";
                if (fs.fontSizeValue != -1) s += "fontsize=\"" + fs.fontSizeValue + "\" "; 
                if (fs.boldFlag != styles.bold) s += "underlined=\"" + (fs.boldFlag ? "1" : "0") + "\" ";
                if (fs.italicFlag != styles.italic) s += "strike=\"" + (fs.italicFlag ? "1" : "0") + "\" ";
                if (fs.fontColor != null) {
                    c = Integer.toHexString(fs.fontColor.getRGB());
                    s += "fontcolor=\"" + c.substring(2) + "\" ";
                }
                s += "/>\n";
            }
            s += "</TextStyle>\n";
        }

        s += "</Text>\n";
        if (isChartItem) s += "</ChartItem>\n";
        else s += "</Item>\n";
        // Everything after the inherited attributes is encoded once; the count is in UTF-8 bytes,
        // so a character such as é adds two.
        buf = s.getBytes("UTF-8");
        out.write(buf);
        bufLen += buf.length;
        return bufLen;
    }

    /**
     * After the inherited ids are prefixed, the font and border references get the same number,
     * e.g. number 3 turns fontId F1 into 3_F1.
     */
    final void prefixIds(int number) {
	super.prefixIds(number);
	fontId = number + "_" + fontId;
	border = number + "_" + border;
    }

    /**
     * Reads the inherited attributes, then the Text child, then rebuilds the styles; the text must
     * be read first because the style ranges are clipped to its length.
     */
    static final ReportItem2 fromXml(Element itemElement, UbiDocument2 document) {
	TextItem2 textItem = new TextItem2();
	ReportItem2.readAttributes(textItem, itemElement);
        Element textElement = itemElement.getChild("Text");
        boolean isSpc = XmlAttributeUtil.getBoolean(textElement, IS_SPC_NAME);
        // A TextStyle child means the text sits in ItemValue, empty if that child is absent;
        // otherwise it is the Text element's own content.
        if (textElement.getChild("TextStyle") != null)
            textItem.text = textElement.getChild("ItemValue") == null ? "" : textElement.getChild("ItemValue").getText();
        else
            textItem.text = textElement.getText();
        // Removes the marker character the writers add to whitespace-only text.
        if (isSpc) textItem.text = textItem.text.substring(1);
        textItem.orgValue = XmlAttributeUtil.getString(textElement, ORG_VALUE_NAME);
        textItem.valueType = XmlAttributeUtil.getString(textElement, VALUE_TYPE_NAME);
        textItem.format = XmlAttributeUtil.getString(textElement, FORMAT_NAME);
	textItem.fontId = XmlAttributeUtil.getString(textElement, "fontid");
	textItem.hAlign = XmlAttributeUtil.getInt(textElement, "halign");
	textItem.vAlign = XmlAttributeUtil.getInt(textElement, "valign");
	textItem.underlined =
	    XmlAttributeUtil.getBoolean(textElement, "underlined");
	textItem.strike = XmlAttributeUtil.getBoolean(textElement, "strike");
	textItem.textDirection =
	    XmlAttributeUtil.getBoolean(textElement, "textdirection");
	textItem.textDirection2 = XmlAttributeUtil.getInt(textElement, "textdirection2");
	textItem.border = XmlAttributeUtil.getString(textElement, "border");
	textItem.marginLeft = XmlAttributeUtil.getInt(textElement,
	    MARGIN_LEFT_NAME);
	textItem.marginRight = XmlAttributeUtil.getInt(textElement,
	    MARGIN_RIGHT_NAME);
	textItem.marginTop = XmlAttributeUtil.getInt(textElement,
	    MARGIN_TOP_NAME);
	textItem.marginBottom = XmlAttributeUtil.getInt(textElement,
	    MARGIN_BOTTOM_NAME);
        textItem.lineSpace =
            XmlAttributeUtil.getInt(textElement, LINE_SPACE_NAME);
	textItem.htmlCodeProc =
	    XmlAttributeUtil.getBoolean(textElement, HTML_CODE_PROC_NAME);
        textItem.wordWrap = XmlAttributeUtil.getBoolean(textElement, TextItem2.IS_WORD_WRAP_NAME);

        Element textStyleElement = textElement.getChild("TextStyle");
        if (textStyleElement != null) {
            List itemList = textStyleElement.getChildren("Style");
            if (itemList != null && itemList.size() > 0) {
                // The baseline font and colour are looked up in the document by the font id just
                // read and the inherited fore colour id.
                FontObject fo = document.getFont(textItem.fontId);
                ColorObject cc = document.getColor(textItem.getForeColorId());
                CellFormat styles = new CellFormat();
                FontStyle fs = null;
                styles.text = fo.getName(); //font name
                styles.rowSpan = fo.getStyle(); //font style
                styles.colSpan = fo.getSize(); //font size
                // These baselines let the writers emit underlined or strike on a Style only where
                // a range differs from the item.
                styles.bold = textItem.underlined;
                styles.italic = textItem.strike;
                styles.color = cc.getColor(); //font color
                Element styleElement = null;
                int start = 0, end = 0, textLength = 0;

                boolean isMax = false;
                textLength = textItem.text.length();
                for (int i = 0; i < itemList.size(); i++) {
                    styleElement = (Element)itemList.get(i);
                    // With -1 given as the fallback for a missing startindex or endindex.
                    start = XmlAttributeUtil.getInt(styleElement, "startindex", -1);
                    end = XmlAttributeUtil.getInt(styleElement, "endindex", -1);
                    // Ranges are clipped to the text: with text Hello of length 5, a range
                    // starting at 5 stops the loop, and a range 2 to 9 becomes 2 to 4, is added,
                    // and then ends the loop.
                    if (start >= textLength) break;
                    if (end >= textLength) {
                        end = Math.min(end, textLength - 1);
                        isMax = true;
                    }
                    fs = styles.newItem(start, end);
                    String fontName = XmlAttributeUtil.getString(styleElement, "fontname", "");
                    int fontStyleCode = XmlAttributeUtil.getInt(styleElement, "fontstyle", -1);
                    int fontSizeValue = XmlAttributeUtil.getInt(styleElement, "fontsize", -1);
                    // The item's own values are the fallbacks, so an absent attribute means no
                    // override, and the flag is set only when it differs.
                    boolean underlined = XmlAttributeUtil.getBoolean(styleElement, "underlined", textItem.underlined);
                    boolean strike = XmlAttributeUtil.getBoolean(styleElement, "strike", textItem.strike);
                    Color fontColor = XmlAttributeUtil.getColor(styleElement, "fontcolor", (Color)null);
                    if (!fontName.equals("")) 
                        fs.fontName = fontName;
                    if (fontStyleCode != -1)
                        fs.fontStyleCode = fontStyleCode;
                    if (fontSizeValue != -1)
                        fs.fontSizeValue = fontSizeValue;
                    if (underlined != textItem.underlined) fs.boldFlag = underlined;
                    if (strike != textItem.strike) fs.italicFlag = strike;
                    if (fontColor != null) fs.fontColor = fontColor;
                    // Ranges are added in file order, each carrying only the overrides read from
                    // its Style element.
                    styles.addItem(fs);
                    if (isMax) break;
                }
                // Styles are attached only when at least one Style element exists; otherwise
                // styles stays null.
                textItem.setStyles(styles);
            }
        }

	return textItem;
    }

    /**
     * Replaces only the text; existing style ranges keep their indexes.
     */
    final void setText(String text) {
	this.text = text;
    }

    /**
     * Returns the text without the whitespace marker, which exists only in written output.
     */
    public final String getText2() {
	return text;
    }

    public final String getOrgValue() {
	return orgValue;
    }

    public final String getFontId() {
	return fontId;
    }

    /**
     * getBorderId and getBorder return the same field.
     */
    public final String getBorderId() {
	return border;
    }

    public final int getHAlign() {
	return hAlign;
    }

    public final int getVAlign() {
	return vAlign;
    }

    public final boolean isUnderlined() {
	return underlined;
    }

    public final boolean isStrike() {
	return strike;
    }

    /**
     * The only setter for wordWrap; the long constructor leaves it false.
     */
    public final void setWordWrap(boolean aValue) {
        wordWrap = aValue;
    }

    public final boolean isWordWrap() {
        return wordWrap;
    }

    public final int getTextDirection2() {
        return textDirection2;
    }

    public final String getBorder() {
	return border;
    }

    public final int getMarginLeft() {
	return marginLeft;
    }

    public final int getMarginRight() {
	return marginRight;
    }

    public final int getMarginTop() {
	return marginTop;
    }

    public final int getMarginBottom() {
	return marginBottom;
    }
    
    public final int getLineSpace() {
        return lineSpace;
    }

    public final String getFormat() {
        return format;
    }

    public final String getValueType() {
        return valueType;
    }

    public final boolean isHtmlCodeProc() {
	return htmlCodeProc;
    }

    /**
     * Returns the held CellFormat itself, so changes to it appear in the next write.
     */
    public final CellFormat getStyles() {
	return styles;
    }

    /**
     * A null or empty CellFormat makes the writers use the plain text form.
     */
    public final void setStyles(CellFormat aStyles) {
	styles = aStyles;
    }
}
