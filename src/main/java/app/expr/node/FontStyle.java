/*
 * Describes a font override for a cell as a name, a style code and a size. When toFont builds a
 * java.awt.Font, any of these that are unset fall back to values read from the owning CellFormat.
 * The style code is -1 for unset, and otherwise uses the Font style values 0 plain, 1 bold, 2
 * italic and 3 bold italic. setBold and setItalic move between these codes without touching
 * boldFlag or italicFlag, which getBoldState and getItalicState compare against the CellFormat.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.awt.Color;
import java.awt.Font;

public class FontStyle implements Cloneable {
    public int fontSize;
    public int fontSizeOrLevel;
    public String fontName;
    public int fontStyleCode;
    public int fontSizeValue;
    public Color fontColor;
    public boolean boldFlag;
    public boolean italicFlag;
    private final CellFormat cellFormat;

    public FontStyle(CellFormat cellFormat, int size, int level) {
        this.cellFormat = cellFormat;
        this.fontSize = 0;
        this.fontSizeOrLevel = 0;
        this.fontName = "";
        this.fontStyleCode = -1;
        this.fontSizeValue = -1;
        this.fontColor = null;
        this.boldFlag = false;
        this.italicFlag = false;
        this.fontSize = size;
        this.fontSizeOrLevel = level;
    }

    public final void setBold(boolean bold) {
        if (bold) {
            if (this.fontStyleCode == -1 || this.fontStyleCode == 0) {
                // Bold on: an unset or plain code becomes 1, and italic 2 becomes 3; codes 1 and 3
                // stay as they are.
                this.fontStyleCode = 1;
            } else if (this.fontStyleCode == 2) {
                this.fontStyleCode = 3;
            }
        } else if (this.fontStyleCode == -1 || this.fontStyleCode == 1) {
            // Bold off: an unset or bold code becomes 0, and 3 becomes 2; codes 0 and 2 stay as
            // they are.
            this.fontStyleCode = 0;
        } else if (this.fontStyleCode == 3) {
            this.fontStyleCode = 2;
        }

    }

    public final void setItalic(boolean italic) {
        if (italic) {
            if (this.fontStyleCode == -1 || this.fontStyleCode == 0) {
                this.fontStyleCode = 2;
            } else if (this.fontStyleCode == 1) {
                this.fontStyleCode = 3;
            }
        } else if (this.fontStyleCode == -1 || this.fontStyleCode == 2) {
            this.fontStyleCode = 0;
        } else if (this.fontStyleCode == 3) {
            this.fontStyleCode = 1;
        }

    }

    public final int getBoldState() {
        // Returns -1 when the flag equals the cell format's, so only a real difference yields 1 or
        // 0; for example, boldFlag true with cellFormat.bold false gives 1.
        if (this.boldFlag == this.cellFormat.bold) {
            return -1;
        } else {
            return this.boldFlag ? 1 : 0;
        }
    }

    public final int getItalicState() {
        if (this.italicFlag == this.cellFormat.italic) {
            return -1;
        } else {
            return this.italicFlag ? 1 : 0;
        }
    }

    public final boolean hasCustomFont() {
        // fontName must be non-null here, because equals is called on it.
        return !this.fontName.equals("") || this.fontStyleCode != -1 || this.fontSizeValue != -1;
    }

    public final Font toFont() {
        // Each unset part is taken from cellFormat: text as the name, rowSpan as the style and
        // colSpan as the size. For example, fontSizeValue -1 with colSpan 12 gives size 12.
        String name = !this.fontName.equals("") ? this.fontName : this.cellFormat.text;
        int style = this.fontStyleCode != -1 ? this.fontStyleCode : this.cellFormat.rowSpan;
        int size = this.fontSizeValue != -1 ? this.fontSizeValue : this.cellFormat.colSpan;
        return new Font(name, style, size);
    }

    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
            return null;
        }
    }
}
