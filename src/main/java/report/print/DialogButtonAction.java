/*
 * Print dialog button action chosen by label: "Ok" marks the dialog printed and closes it, "Exit"
 * only closes it, other labels do nothing.
 */
package report.print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogButtonAction extends AbstractAction{

	private String myName;
	private final PrintDialog dialog;

	public DialogButtonAction(PrintDialog dialog,String s){
		super(s);
		this.dialog = dialog;
		myName = s;
	}

	public final void actionPerformed(ActionEvent ae){
		if(myName.equals("Ok")){
		    PrintDialog.setPrinted(dialog, true);
		    dialog.close();
		}else if(myName.equals("Exit")){
		    dialog.close();
		}
	}

}
