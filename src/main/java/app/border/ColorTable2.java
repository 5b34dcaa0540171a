/*
 * Builds a lookup from lowercase color names to three-element RGB string arrays by pairing each
 * entry of names with the rgbValues row at the same index. The table lives in a static field, so
 * every construction rebuilds the shared table, and code such as parseColor in ReportItemApplier
 * reads it through the class name. An instance must therefore be created before any static lookup,
 * or colorsByName is still null.
 */
package app.border;

import java.util.Hashtable;

/**
 * Color-name-to-RGB lookup table.
 *
 * <p>Maps 40 color names (lowercase) to their 8-bit RGB
 * component arrays, e.g. "navy" maps to {"0", "0", "80"}.
 */
public class ColorTable2 {
    /**
     * Entries are all lowercase, so a lookup key must be lowercased first, as parseColor does;
     * position i here pairs with row i of rgbValues, so both arrays must keep the same order.
     */
    private final String[] names =
            {"white",
                    "black",
                    "orange",
                    "magenta",
                    "lightgray",
                    "darkgray",
                    "silver",
                    "gray",
                    "maroon",
                    "red",
                    "purple",
                    "fuchsia",
                    "pink",
                    "green",
                    "lime",
                    "olive",
                    "yellow",
                    "navy",
                    "blue",
                    "teal",
                    "aqua",
                    "ivory",
                    "cyan",
                    "gold",
                    "darkslategray",
                    "lightslategray",
                    "darkblue",
                    "mediumblue",
                    "lightblue",
                    "darkcyan",
                    "darkgreen",
                    "lightyellow",
                    "darkorange",
                    "darkred",
                    "brown",
                    "lightpink",
                    "chocolate",
                    "tan",
                    "violet",
                    "tomato"
            };
    /**
     * Each row holds red, green and blue as decimal strings, which lets callers run
     * Integer.parseInt on them exactly as on a parsed "r,g,b" text; separate names may share one
     * row, such as magenta and fuchsia.
     */
    private final String[][] rgbValues =
            {
                    {"255", "255", "255"},//white
                    {"0", "0", "0"},//black
                    {"255", "200", "0"},//orange
                    {"255", "0", "255"},//magenta
                    {"211", "211", "211"},//light gray
                    {"64", "64", "64"},//dark gray
                    {"192", "192", "192"},//silver
                    {"80", "80", "80"},//gray
                    {"80", "0", "0"},//maroon
                    {"255", "0", "0"},//red
                    {"80", "0", "80"},//purple
                    {"255", "0", "255"},//fuchsia
                    {"255", "192", "203"}, //pink
                    {"0", "80", "0"},//green
                    {"0", "255", "0"},//lime
                    {"80", "80", "0"},//olive
                    {"255", "255", "0"},//yellow
                    {"0", "0", "80"},//navy
                    {"0", "0", "255"},//blue
                    {"0", "80", "80"},//teal
                    {"0", "255", "255"},//aqua
                    {"255", "255", "240"},//ivory
                    {"0", "255", "255"},//cyan
                    {"255", "215", "0"},//gold
                    {"47", "79", "79"}, //darkslategray
                    {"77", "88", "99"}, //lightslategray
                    {"0", "0", "139"}, //darkblue
                    {"0", "0", "205"}, //mediumblue
                    {"173", "216", "230"}, //lightblue
                    {"0", "139", "139"}, //darkcyan
                    {"0", "64", "0"}, //darkgreen
                    {"255", "255", "224"}, //lightyellow
                    {"255", "140", "0"}, //darkorange
                    {"139", "0", "0"}, //darkred
                    {"165", "42", "42"}, //brown
                    {"255", "182", "193"}, //lightpink
                    {"210", "105", "30"}, //chocolate
                    {"210", "180", "140"}, //tan
                    {"238", "130", "238"}, //violet
                    {"255", "99", "71"} //tomato
            };
    /**
     * Raw Hashtable keyed by name; each constructor call replaces it with a fresh table.
     */
    public static Hashtable colorsByName;

    public ColorTable2() {
        colorsByName = new Hashtable();
        // The loop is bounded by names, so rgbValues must have at least as many rows or the
        // constructor throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            // The stored row is the array object itself, so a caller that changes a returned array
            // changes the table; a repeated name would keep only its later row.
            colorsByName.put(names[i], rgbValues[i]);
        }


    }

}
