/*
 * Holds one format name string, empty by default, with a shallow clone that logs the failure and
 * returns null if Object.clone throws.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class FormatName implements Cloneable {
    private String name;

    public FormatName() {
        this.name = "";
    }

    public FormatName(String name) {
        this.name = "";
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final Object clone() {
        FormatName formatName = null;

        try {
            formatName = (FormatName)super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }

        return formatName;
    }
}
