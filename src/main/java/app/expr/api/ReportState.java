/*
 * Process-wide mutable static report state: font defaults and mapper, a settings table, font
 * names, last error text and an enabled flag. viewerKey is computed once, at class load.
 */
package app.expr.api;

import com.lowagie.text.pdf.DefaultFontMapper;
import com.syroria.report.preview.UbiViewer;

import java.util.Hashtable;
import java.util.Vector;

public class ReportState {
	public static String defaultFontName = "Dialog";
	public static String viewerKey = UbiViewer.getDefaultFontDir();
	public static DefaultFontMapper fontMapper = null;
    public static Hashtable settings;
    public static Vector fontNames = new Vector();	
    public static String lastError = "";  
    public static boolean enabled = false;    
}
