/*
 * Draws each printer name in the combo box as a label with a print icon, using the list's
 * selection or normal colors. One label is reused for every cell, so each call resets its colors,
 * text and icon. The icon is loaded once through the dialog's viewer with its cache flag.
 */
package report.print;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class PrinterCellRenderer extends JLabel implements ListCellRenderer{
    private ImageIcon icon;
    private final PrintDialog dialog;
    public PrinterCellRenderer(PrintDialog dialog){
        this.dialog = dialog;

	this.icon = new ImageIcon(PrintDialog.getViewer(this.dialog).loadImage("/images/print.gif", PrintDialog.getViewer(this.dialog).cacheEnabled));
	// Opaque so that the per-cell background is actually painted.
	this.setOpaque(true);
	setHorizontalAlignment( LEFT );
	setVerticalAlignment( CENTER );
    }
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        if(isSelected){
	    setBackground(list.getSelectionBackground());
	    setForeground(list.getSelectionForeground());
	}else{
	    setBackground(list.getBackground());
	    setForeground(list.getForeground());
	}
	setText(value.toString());
	setIcon(icon);
	return this;
    }
}
