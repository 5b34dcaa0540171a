/*
 * Makes the printer picked in the dialog's combo box the PrinterLookup service, then refreshes the
 * color buttons for it.
 */
package report.print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrinterChangeAction extends AbstractAction{
	private final PrintDialog dialog;
	
	public PrinterChangeAction(PrintDialog dialog){
	    this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e){
		PrinterLookup.selectService((String)PrintDialog.getPrinterBox(dialog).getSelectedItem());
		dialog.updateColorOptions();
	}
}
