/*
 * Filters the entries a file chooser shows. Directories always pass. A file passes when its
 * lower-cased name ends with the lower-cased suffix.
 */
package com.syroria.report.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import app.expr.api.ReportConstants;

public class ExtensionFilter extends FileFilter implements ReportConstants {
    private String description;
    private String endsWith;

    public ExtensionFilter( String extend, String desc ) {
        // The suffix is lower-cased once here and accept lower-cases each name, so case is
        // ignored: suffix .XML accepts report.xml.
        this.endsWith = extend.toLowerCase();
        this.description = desc;
    }

    public final boolean accept( File file ) {
        if( file.isDirectory() ) { return true; }

        String name = file.getName().toLowerCase();
        return ( name.endsWith(endsWith) );
    }

    public final String getDescription() {
        return description;
    }
    public final String getEndsWith() {
        return endsWith;
    }

}
