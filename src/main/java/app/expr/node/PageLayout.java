/*
 * Stores a page's orientation, paper size, title, background colour and item vector. Each size and
 * margin is kept twice, as the double passed to its setter and as a rounded int. Width and height
 * are held in portrait terms, and the oriented getters swap them unless orientation equals
 * "Portrait" exactly. Content sizes subtract the rounded margins from the oriented page size.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import java.awt.Color;
import java.util.Vector;

public class PageLayout implements Cloneable {
    private String orientation;
    private int portraitWidth;
    private int portraitHeight;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private String paperSize;
    private double rawWidth;
    private double rawHeight;
    private double rawTopMargin;
    private double rawBottomMargin;
    private double rawLeftMargin;
    private double rawRightMargin;
    private String title;
    private Color backgroundColor;
    /**
     * ReportTemplate.hasSections reads this vector and treats one or more elements as having
     * sections.
     */
    private Vector items;


    public PageLayout() {
        this.orientation = "";
        this.paperSize = "";
        this.title = "";
        this.backgroundColor = Color.white;
        this.items = new Vector();
    }

    public PageLayout(String orientation, double rawWidth, double rawHeight, double rawTopMargin, double rawBottomMargin, double rawLeftMargin, double rawRightMargin, String paperSize) {

        this.orientation = "";
        this.paperSize = "";
        this.title = "";
        this.backgroundColor = Color.white;
        this.items = new Vector();
        this.orientation = orientation;
        this.paperSize = paperSize;
        this.setRawWidth(rawWidth);
        this.setRawHeight(rawHeight);
        this.setRawTopMargin(rawTopMargin);
        this.setRawBottomMargin(rawBottomMargin);
        this.setRawLeftMargin(rawLeftMargin);
        this.setRawRightMargin(rawRightMargin);
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public final String getOrientation() {
        return this.orientation;
    }

    public final int getPortraitWidth() {
        return this.portraitWidth;
    }

    public final int getWidth() {
        // The match is case-sensitive, so null, "", "portrait" and "Landscape" all return the
        // stored height.
        return this.orientation != null && this.orientation.equals("Portrait") ? this.portraitWidth : this.portraitHeight;
    }

    public final int getPageWidth() {
        return this.orientation != null && this.orientation.equals("Portrait") ? this.portraitWidth : this.portraitHeight;
    }

    public final int getPageHeight() {
        // For example, with width 600 and height 800, "Portrait" gives 800 and any other
        // orientation gives 600.
        return this.orientation != null && this.orientation.equals("Portrait") ? this.portraitHeight : this.portraitWidth;
    }

    public final int getContentWidth() {
        int i = 0;
        if (this.orientation != null && this.orientation.equals("Portrait")) {
            // For example, width 600 with left margin 30 and right margin 20 gives 550; in any
            // other orientation, height 800 gives 750. Nothing clamps the result, so margins wider
            // than the page give a negative width.
            i = this.portraitWidth - this.leftMargin - this.rightMargin;
        } else {
            i = this.portraitHeight - this.leftMargin - this.rightMargin;
        }

        return i;
    }

    public final int getContentHeight() {
        int i = 0;
        if (this.orientation != null && this.orientation.equals("Portrait")) {
            // For example, height 800 with top margin 40 and bottom margin 60 gives 700 in
            // portrait; otherwise the result is the width minus the same margins.
            i = this.portraitHeight - this.topMargin - this.bottomMargin;
        } else {
            i = this.portraitWidth - this.topMargin - this.bottomMargin;
        }

        return i;
    }

    public final double getRawWidth() {
        return this.rawWidth;
    }

    public final double getRawHeight() {
        return this.rawHeight;
    }

    public final double getRawTopMargin() {
        return this.rawTopMargin;
    }

    public final double getRawBottomMargin() {
        return this.rawBottomMargin;
    }

    public final double getRawLeftMargin() {
        return this.rawLeftMargin;
    }

    public final double getRawRightMargin() {
        return this.rawRightMargin;
    }

    public final void setRawWidth(double rawWidth) {
        this.rawWidth = rawWidth;
        // Math.round rounds halves up before the cast, so 594.5 becomes 595 and 594.49 becomes
        // 594.
        this.portraitWidth = (int)Math.round(rawWidth);
    }

    public final void setRawHeight(double rawHeight) {
        this.rawHeight = rawHeight;
        // Kept in step with rawHeight: every raw change also recomputes the int, so the two never
        // drift apart.
        this.portraitHeight = (int)Math.round(rawHeight);
    }

    public final void setRawTopMargin(double rawTopMargin) {
        this.rawTopMargin = rawTopMargin;
        // Each margin is stored as the rounded raw value, so a raw 30.4 becomes 30.
        this.topMargin = (int)Math.round(rawTopMargin);
    }

    public final void setRawBottomMargin(double rawBottomMargin) {
        this.rawBottomMargin = rawBottomMargin;
        this.bottomMargin = (int)Math.round(rawBottomMargin);
    }

    public final void setRawLeftMargin(double rawLeftMargin) {
        this.rawLeftMargin = rawLeftMargin;
        this.leftMargin = (int)Math.round(rawLeftMargin);
    }

    public final void setRawRightMargin(double rawRightMargin) {
        this.rawRightMargin = rawRightMargin;
        this.rightMargin = (int)Math.round(rawRightMargin);
    }

    public final int getPortraitHeight() {
        return this.portraitHeight;
    }

    public final int getTopMargin() {
        return this.topMargin;
    }

    public final int getBottomMargin() {
        return this.bottomMargin;
    }

    public final int getLeftMargin() {
        return this.leftMargin;
    }

    public final int getRightMargin() {
        return this.rightMargin;
    }

    public final void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public final String getPaperSize() {
        return this.paperSize;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final int[] getBackgroundRgb() {
        // A new array is built on each call, so callers may change it freely; a null colour yields
        // white 255, 255, 255.
        int[] rgb = new int[]{255, 255, 255};
        if (this.backgroundColor != null) {
            rgb[0] = this.backgroundColor.getRed();
            rgb[1] = this.backgroundColor.getGreen();
            rgb[2] = this.backgroundColor.getBlue();
        }

        return rgb;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void setItems(Vector items) {
        // clone calls items.clone(), so this must not be set to null before a clone is taken.
        this.items = items;
    }

    public final Object clone() {
        PageLayout pageLayout = null;

        try {
            pageLayout = (PageLayout)super.clone();
            // The copy gets its own vector holding the same element objects; adding to or removing
            // from one layout's items does not change the other's. The colour and string fields
            // stay shared.
            pageLayout.items = (Vector)this.items.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }

        return pageLayout;
    }
}
