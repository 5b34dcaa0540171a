/*
 * Holds one character-formatting record. The long constructor copies its twenty arguments into
 * fields by position, and the getters return them unchanged. There are no setters, so a shape is
 * fixed once built. The no-argument constructor keeps the field defaults below.
 */
package hwp;

import java.awt.Color;

public class CharShape {
    /**
     * These initial values only matter after the no-argument constructor, because the long
     * constructor assigns every field.
     */
    private int baseRatio = 1;

    private int fontId = 0;
    private int spacing = 0;
    private int ratioIndex = 0;
    private int fontSize = 0;
    private int relativeSize = 0;

    private double scaleRatio = 1.;

    /**
     * In a default-built shape these doubles start at 0.0 and the five colors below start null, so
     * callers of those color getters must allow null.
     */
    private double kerning;
    private double shadowOffsetX;
    private double shadowOffsetY;
    private double underlineOffset;
    private double strikeOffset;
    private Color fontColor;
    private Color shadeColor;
    private Color shadowColor;
    private Color underlineColor;
    private Color strikeColor;
    /**
     * Only text and background colors have non-null defaults, giving black on white.
     */
    private Color textColor = Color.black;
    private Color backgroundColor = Color.white;

    private boolean enabled = true;

    /**
     * Parameters map by position, not by name. baseLine goes to baseRatio, baseSize to fontSize,
     * spaceAfter to spacing and d1 to scaleRatio. The five doubles after d1 go to kerning, shadow
     * X, shadow Y, underline offset and strike offset. textColor comes before fontColor in the
     * list although it is assigned later.
     */
    public CharShape(int baseLine, int fontId, int ratioIndex, int baseSize, int spaceAfter,
            int relativeSize, double d1, double fontASpace, double fontEmptySpace,
            double fontPath, double fontPadding, double rPath, Color textColor,
            Color fontColor, Color shadeColor, Color shadowColor, Color underlineColor, Color strikeColor,
            Color backgroundColor, boolean enabled) {

        this.baseRatio = baseLine;
        this.fontId = fontId;
        this.ratioIndex = ratioIndex;
        this.fontSize = baseSize;
        this.spacing = spaceAfter;
        this.relativeSize = relativeSize;
        this.scaleRatio = d1;
        this.kerning = fontASpace;
        this.shadowOffsetX = fontEmptySpace;
        this.shadowOffsetY = fontPath;
        this.underlineOffset = fontPadding;
        this.strikeOffset = rPath;
        this.fontColor = fontColor;
        this.shadeColor = shadeColor;
        this.shadowColor = shadowColor;
        this.underlineColor = underlineColor;
        this.strikeColor = strikeColor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.enabled = enabled;
    }

    public CharShape() {
    }

    final public int getFontId() {

        return this.fontId;
    }

    final public int getRatioIndex() {

        return this.ratioIndex;
    }

    final public int getFontSize() {

        return this.fontSize;
    }

    final public int getSpacing() {

        return this.spacing;
    }

    final public int getRelativeSize() {

        return this.relativeSize;
    }

    final public double getKerning() {

        return this.kerning;
    }

    final public double getShadowOffsetX() {

        return this.shadowOffsetX;
    }

    final public double getShadowOffsetY() {

        return this.shadowOffsetY;
    }

    final public double getUnderlineOffset() {

        return this.underlineOffset;
    }

    final public double getStrikeOffset() {

        return this.strikeOffset;
    }

    final public Color getFontColor() {

        return this.fontColor;
    }

    final public Color getShadeColor() {

        return this.shadeColor;
    }

    final public Color getShadowColor() {

        return this.shadowColor;
    }

    final public Color getUnderlineColor() {

        return this.underlineColor;
    }

    final public Color getStrikeColor() {

        return this.strikeColor;
    }

    final public Color getTextColor() {

        return this.textColor;
    }

    final public Color getBackgroundColor() {

        return this.backgroundColor;
    }
}
