/*
 * Sets which page-range text fields of a PrintDialog can be edited, based on the range radio
 * button that fired the action: none for all pages, From and To for a bound, and only the page
 * field for the current page.
 */
package report.print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageRangeAction extends AbstractAction{
	private String mode;
	private final PrintDialog dialog;

	public PageRangeAction(PrintDialog dialog, String mode){
	    this.dialog = dialog;
	    this.mode = mode;
	}

	/**
	 * Mode strings other than the three matched here, such as the print-type values, fall through
	 * every branch and change nothing.
	 */
	public final void actionPerformed(ActionEvent e){
		if(mode.equals("PAGEALL")){
			(PrintDialog.getFromField(dialog)).setEditable(false);
			(PrintDialog.getToField(dialog)).setEditable(false);
			(PrintDialog.getPageField(dialog)).setEditable(false);
		}else if(mode.equals("PAGEPART")){
			(PrintDialog.getFromField(dialog)).setEditable(true);
			(PrintDialog.getToField(dialog)).setEditable(true);
			(PrintDialog.getPageField(dialog)).setEditable(false);
		}else if(mode.equals("PAGECUR")){
			(PrintDialog.getFromField(dialog)).setEditable(false);
			(PrintDialog.getToField(dialog)).setEditable(false);
			(PrintDialog.getPageField(dialog)).setEditable(true);
		}
	}
}
