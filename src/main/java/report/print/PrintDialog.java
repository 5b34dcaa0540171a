/*
 * Builds and shows a modal print-settings dialog over a viewer, then exposes the user's choices
 * through getters once it closes. The dialog is modal and the constructor ends with
 * setVisible(true), so the constructor blocks until the dialog is hidden or disposed; callers then
 * read getRange, getCopies, getPrintType, getChromaticity and isPrinted. Radio buttons and the
 * printer box drive small action classes that hold this dialog and reach its private fields
 * through the package-level static accessors at the bottom. Printer names and color capability
 * come from PrinterLookup, and updateColorOptions re-reads its default service whenever the
 * selected printer changes.
 */
package report.print;

import com.syroria.report.preview.UbiViewer;

import app.expr.api.PrintMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.print.attribute.standard.Chromaticity;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PrintDialog extends JDialog{
	private JTextField fromField, toField, pageField, copiesField;
	private JRadioButton allPagesButton, boundButton, currentPageButton,
	defaultSizeButton, a5Button, b5Button, a4Button, b4Button,
	legalButton, letterButton, colorButton, monochromeButton,
	printAllButton, printFormButton, printDataButton;
	private JCheckBox onebyOneBox;
	/**
	 * Rebuilt on each getRange call; holds the first and last page, or null when parsing failed.
	 */
	private int[] range;
	/**
	 * totalPages seeds the To field and the all-pages range; currentPage seeds the page field.
	 */
	private int currentPage, totalPages;
	private final Color lightGray = new Color(230, 230, 230);
	/**
	 * Starts false and changes only through setPrinted, so isPrinted reports what the action
	 * classes recorded.
	 */
	private boolean printed;
	private JComboBox printerBox;
	private UbiViewer viewer;
	/**
	 * Set to the Chromaticity class by whichever of updateColorOptions or supportsColor runs
	 * first, then reused; being static, it is shared by every dialog.
	 */
	static Class chromaticityClass;
		
	/**
	 * defaultSize is matched case-sensitively against A4, A5, B4, B5, Legal and Letter; any other
	 * value selects Default Size.
	 */
	public PrintDialog(UbiViewer applicationFrame, JFrame frame, int totalPages, int currentPage, String defaultSize){
  	    super(frame, "Print Dialog", true);
	    this.viewer = applicationFrame;
	    this.totalPages = totalPages;
	    this.currentPage = currentPage;

	    this.setSize(400, 435);
	    this.setResizable(true);

	    this.printed = false;
  
		// range selection radio button
		allPagesButton = createRadioButton("Print All Pages");
		boundButton = createRadioButton("Setup Bound");
		currentPageButton = createRadioButton("Print Current Page");

		// Each range button gets its own action bound to this dialog, and the mode string decides
		// which text fields become editable.
		allPagesButton.addActionListener(new PageRangeAction(this, "PAGEALL"));
		boundButton.addActionListener(new PageRangeAction(this, "PAGEPART"));
		currentPageButton.addActionListener(new PageRangeAction(this, "PAGECUR"));

		ButtonGroup group = new ButtonGroup();
		group.add(allPagesButton);
		group.add(boundButton);
		group.add(currentPageButton);

		// setup default query
		currentPageButton.setSelected(true);

		// Default page range
		JLabel fromLabel = createLabel("From");
		fromLabel.setPreferredSize(new Dimension(30,22));
		JLabel toLabel = createLabel("To");
		toLabel.setPreferredSize(new Dimension(20,22));

		// From defaults to 1, To to totalPages and Page to currentPage; for example, totalPages 12
		// and currentPage 5 show 1, 12 and 5.
		fromField = createTextField(Integer.toString(1));
		toField = createTextField(Integer.toString(totalPages));
		pageField = createTextField(Integer.toString(currentPage));

		JLabel pageLabel = createLabel("Page");
		toLabel.setPreferredSize(new Dimension(30,22));

		// These fields are locked here to match the preselected current-page mode, because
		// setSelected fires no ActionEvent to run PageRangeAction; the page field stays editable.
		fromField.setEditable(false);
		toField.setEditable(false);

		// Copies count
		JLabel copeLabel = createLabel("Copie(s)");
		copiesField = createTextField(Integer.toString(1));
		// Shown checked but disabled, so the user cannot toggle it.
		onebyOneBox = new JCheckBox("Print One by One");
		onebyOneBox.setSelected(true);
		onebyOneBox.setEnabled(false);

		// Paper size
		defaultSizeButton = createRadioButton("Default Size");
		a5Button = createRadioButton("A5 Size");
		b5Button = createRadioButton("B5 Size");
		a4Button = createRadioButton("A4 Size");
		b4Button = createRadioButton("B4 Size");
		legalButton = createRadioButton("Legal Size");
		letterButton = createRadioButton("Letter Size");

		ButtonGroup group2 = new ButtonGroup();
		group2.add(defaultSizeButton);
		group2.add(a5Button);
		group2.add(b5Button);
		group2.add(a4Button);
		group2.add(b4Button);
		group2.add(legalButton);
		group2.add(letterButton);

		//default query
		if(defaultSize.equals("A4")){
			a4Button.setSelected(true);
		}else if(defaultSize.equals("A5")){
			a5Button.setSelected(true);
		}else if(defaultSize.equals("B4")){
			b4Button.setSelected(true);
		}else if(defaultSize.equals("B5")){
			b5Button.setSelected(true);
		}else if(defaultSize.equals("Legal")){
			legalButton.setSelected(true);
		}else if(defaultSize.equals("Letter")){
			letterButton.setSelected(true);
		}else{
			defaultSizeButton.setSelected(true);
		}

		//Print selection panel
		printAllButton = createRadioButton("Print All");
		printFormButton = createRadioButton("Print Form");
		printDataButton = createRadioButton("Print Data");
		// These actions carry modes that PageRangeAction does not match, so clicking them changes
		// no fields; the choice is read back through getPrintType.
		printAllButton.addActionListener(new PageRangeAction(this, "All"));
		printFormButton.addActionListener(new PageRangeAction(this, "Form"));
		printDataButton.addActionListener(new PageRangeAction(this, "Data"));
		//default query
		printAllButton.setSelected(true);

		ButtonGroup group3 = new ButtonGroup();
		group3.add(printAllButton);
		group3.add(printFormButton);
		group3.add(printDataButton);

		// Dialog buttons
		JButton okButton = createButton("Print");
		JButton exitButton = createButton("Exit");

		okButton.addActionListener(new DialogButtonAction(this, "Ok"));
		exitButton.addActionListener(new DialogButtonAction(this, "Exit"));

		JPanel pane = new JPanel();
		// The combo box lists every name PrinterLookup reports, drawn by PrinterCellRenderer.
		printerBox = createPrinterBox(PrinterLookup.listPrinterNames());
		// With no default printer the constructor returns here. The layout is never built, no
		// listener is attached and setVisible is never called, so the dialog is never shown and
		// its getters see only the preset button states.
		if(PrinterLookup.getDefaultName()==null) return;
		printerBox.setSelectedItem(PrinterLookup.getDefaultName());
		// The listener is attached after the default is selected, so that initial selection does
		// not trigger PrinterChangeAction.
		printerBox.addActionListener(new PrinterChangeAction(this));

		JPanel printerPanel = new JPanel();
		printerPanel.setBorder(new TitledBorder(new EtchedBorder(), " Printer "));
		printerPanel.setLayout(new BorderLayout());

		JPanel subpane1 = new JPanel();		
		subpane1.setPreferredSize(new Dimension(390, 35));
		subpane1.add(printerBox, BorderLayout.CENTER);
		printerPanel.add(subpane1, BorderLayout.CENTER);

		JPanel boundingPanel = new JPanel();
		boundingPanel.setBorder(new TitledBorder(new EtchedBorder(), " Printing Bound "));
		boundingPanel.setLayout(new BorderLayout());

		JPanel boundingSelectionPanel = new JPanel();
		// Five rows: all pages, bound, the From/To row, current page, and the page-field row.
		boundingSelectionPanel.setLayout(new GridLayout(5,1));
		boundingPanel.add(boundingSelectionPanel, BorderLayout.CENTER);
		boundingSelectionPanel.add(allPagesButton);
		boundingSelectionPanel.add(boundButton);
		JPanel fromPanel = new JPanel();
		fromPanel.add(fromLabel);
		fromPanel.add(fromField);
		fromPanel.add(toLabel);
		fromPanel.add(toField);
		boundingSelectionPanel.add(fromPanel);
		boundingSelectionPanel.add(currentPageButton);
		JPanel currentPagePanel = new JPanel();
		currentPagePanel.add(pageField);
		currentPagePanel.add(pageLabel);
		boundingSelectionPanel.add(currentPagePanel);

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new GridLayout(2,1));

		JPanel colorPanel = new JPanel();
		colorPanel.setBorder(new TitledBorder(new EtchedBorder(), " Color "));
		colorPanel.setLayout(new GridLayout(2,1));
		// These are created directly rather than through createRadioButton, so they keep the
		// default look; updateColorOptions sets their selection and enabled state.
		colorButton = new JRadioButton("Color");
		monochromeButton = new JRadioButton("Monochrome");
		
		ButtonGroup colorGroup = new ButtonGroup();
		colorGroup.add(colorButton);
		colorGroup.add(monochromeButton);
		
		colorPanel.add(colorButton);
		colorPanel.add(monochromeButton);

		JPanel copePanel = new JPanel();
		copePanel.setBorder(new TitledBorder(new EtchedBorder(), " Printing Copies "));
		copePanel.setLayout(new BorderLayout());
		JPanel subpane3 = new JPanel();
		subpane3.add(copiesField);
		subpane3.add(copeLabel);
		subpane3.add(onebyOneBox);
		copePanel.add(subpane3, BorderLayout.CENTER);

		leftPanel.add(colorPanel);
		leftPanel.add(copePanel);
		
		leftPanel.setPreferredSize(new Dimension(170, 185));		
		boundingSelectionPanel.setPreferredSize(new Dimension(205, 185));

		pane.setLayout(new BorderLayout());
		pane.add(printerPanel, BorderLayout.NORTH);
		pane.add(boundingPanel, BorderLayout.WEST);
		pane.add(leftPanel, BorderLayout.EAST);

		JPanel pane2 = new JPanel();

		JPanel sizePanel = new JPanel();
		sizePanel.setBorder(new TitledBorder(new EtchedBorder(), " Printing Page Size "));
		JPanel subpane2 = new JPanel();
		// The grid fills row by row, and the two empty labels act as spacers, giving
		// Default/A5/B5, blank/A4/B4, blank/Legal/Letter.
		subpane2.setLayout(new GridLayout(3,3));
		subpane2.add(defaultSizeButton);
		subpane2.add(a5Button);
		subpane2.add(b5Button);
		subpane2.add(new JLabel(""));
		subpane2.add(a4Button);
		subpane2.add(b4Button);
		subpane2.add(new JLabel(""));
		subpane2.add(legalButton);
		subpane2.add(letterButton);
		
		sizePanel.setLayout(new BorderLayout());
		sizePanel.add(subpane2, BorderLayout.CENTER);

		JPanel printTypePanel = new JPanel();
		// The title comes from PrintMessages, with the literal as fallback.
		printTypePanel.setBorder(new TitledBorder(new EtchedBorder(),
			PrintMessages.getMessageOrDefault(20362, " Print Type ")));
		printTypePanel.setLayout(new GridLayout(1,3));
		printTypePanel.add(printAllButton);
		printTypePanel.add(printFormButton);
		printTypePanel.add(printDataButton);

		pane2.setLayout(new BorderLayout());
		pane2.add(sizePanel, BorderLayout.NORTH);
		pane2.add(printTypePanel, BorderLayout.SOUTH);

		// Dialog Buttons
		JPanel buttonPane = new JPanel();
		buttonPane.add(okButton);
		buttonPane.add(exitButton);

		pane.setPreferredSize(new Dimension(390, 220));
		pane2.setPreferredSize(new Dimension(390, 160));
		buttonPane.setPreferredSize(new Dimension(390,30));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pane, BorderLayout.NORTH);
		getContentPane().add(pane2, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Sets the color buttons from the current default service before the dialog appears.
		updateColorOptions();
		// Blocks here until the modal dialog closes, so the constructor returns only after the
		// user is done.
		this.setVisible(true);
	}

	/**
	 * Builds a two-element range from the selected mode: all pages gives {1, totalPages}, bound
	 * parses From and To, and current page parses the page field into both ends, so "5" gives {5,
	 * 5}. Any parse failure, such as To holding "x", returns null. The values are not checked
	 * against each other or against totalPages, and if no range button is selected the result is
	 * {0, 0}.
	 */
	public final int[] getRange(){
		range = new int[2];
		try{
			if(allPagesButton.isSelected()){
				range[0] = 1;
				range[1] = totalPages;
			}else if(boundButton.isSelected()){
				range[0] = Integer.parseInt(fromField.getText());
				range[1] = Integer.parseInt(toField.getText());
			}else if(currentPageButton.isSelected()){
				range[0] = Integer.parseInt(pageField.getText());
				range[1] = Integer.parseInt(pageField.getText());
			}
		}catch(Exception e){
			range = null;
		}
		return range;
	}

	/**
	 * Returns the parsed copies count, or 0 when the field is not an integer; zero or negative
	 * entries pass through unchanged.
	 */
	public final int getCopies(){
		try{
			return Integer.parseInt(copiesField.getText());
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Maps the selected print-type button to All, Form or Data; null only when none is selected,
	 * which the preselected Print All normally prevents.
	 */
	public final String getPrintType(){
		String printType = null;
		if(printAllButton.isSelected()) printType = "All";
		else if(printFormButton.isSelected()) printType = "Form";
		else if(printDataButton.isSelected()) printType = "Data";
		return printType;
	}

	/**
	 * Selects Color only when the default service's default Chromaticity equals COLOR; any
	 * exception, such as a null service, falls back to Monochrome. Both buttons are then enabled
	 * only if supportsColor finds COLOR among the supported values.
	 */
	public final void updateColorOptions(){
		try{
			// loadClass reports a missing class as NoClassDefFoundError, an Error that the catch
			// below does not handle.
			if(((Chromaticity)PrinterLookup.getDefaultService().getDefaultAttributeValue(
			(chromaticityClass == null) ?
			(chromaticityClass = loadClass("javax.print.attribute.standard.Chromaticity")) :
			chromaticityClass)
			) == Chromaticity.COLOR) colorButton.setSelected(true);
			else monochromeButton.setSelected(true);
		}catch(Exception e){ monochromeButton.setSelected(true);}

		if(supportsColor()){
			colorButton.setEnabled(true);
			monochromeButton.setEnabled(true);
		}else{
			colorButton.setEnabled(false);
			monochromeButton.setEnabled(false);
		}
	}

	/**
	 * Asks the default service for its supported Chromaticity values with no doc flavor or
	 * attribute set, and returns true if COLOR is among them. Any exception, such as a null result
	 * or a result that is not an array, leaves the answer false.
	 */
	public static final boolean supportsColor(){
		Chromaticity[] chromaticities;
		boolean supportsColor = false;
		try{
			chromaticities = (Chromaticity[])PrinterLookup.getDefaultService().getSupportedAttributeValues(
			(chromaticityClass == null) ?
			(chromaticityClass = loadClass("javax.print.attribute.standard.Chromaticity")) :
			chromaticityClass, null, null);
			for(int i=0;i<chromaticities.length;i++){
				if(chromaticities[i] == Chromaticity.COLOR) supportsColor = true;
			}
		}catch(Exception e){}
		return supportsColor;
	}

	/**
	 * Returns COLOR only when the Color button is selected; any other state, including both
	 * buttons disabled, gives MONOCHROME.
	 */
	public final Chromaticity getChromaticity(){
		Chromaticity chromaticity;
		if(colorButton.isSelected()){
			chromaticity = Chromaticity.COLOR;
		}else{
			chromaticity = Chromaticity.MONOCHROME;
		}
		return chromaticity;
	}

	/**
	 * Releases the window; the getters still read the components' last state afterward.
	 */
	public final void close(){
		this.dispose();
	}

	// Private methods for creating buttons, textfields, and labels
	private JLabel createLabel(String text){
		JLabel label = new JLabel(text);
		// Default 50x22 size; the From and To labels override it after creation.
		label.setPreferredSize(new Dimension(50, 22));
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		label.setForeground(Color.black);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		return label;
	}

	private JButton createButton(String text){
		JButton button = new JButton(text);
		button.setPreferredSize(new Dimension(100,24));
		button.setFont(new Font("Dialog", Font.PLAIN, 12));
		button.setForeground(Color.black);
		return button;
	}

	private JRadioButton createRadioButton(String text){
		JRadioButton radio = new JRadioButton(text);
		radio.setPreferredSize(new Dimension(100,22));
		radio.setForeground(Color.black);
		radio.setFont(new Font("Dialog", Font.PLAIN, 12));
		return radio;
	}

	private JTextField createTextField(String text){
		JTextField field = new JTextField(text);
		field.setPreferredSize(new Dimension(30, 18));
		return field;
	}

	private JComboBox createPrinterBox(String[] list){
		JComboBox printerBox;
		Font font = new Font("Dialog", Font.PLAIN, 12);
		printerBox = new JComboBox(list);
		// The renderer needs this dialog to reach the viewer's image loader for its icon.
		PrinterCellRenderer renderer = new PrinterCellRenderer(this);
		renderer.setPreferredSize(new Dimension(300,22));
		printerBox.setRenderer(renderer);
		printerBox.setBackground(Color.white);
		printerBox.setFont(font);
		return printerBox;
	}
	
	public final boolean isPrinted(){ return printed; }
	
	/**
	 * Resolves a class by name and rethrows ClassNotFoundException as the unchecked
	 * NoClassDefFoundError, so callers do not handle a checked exception.
	 */
	static final Class loadClass(String name){
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException cnfe){
			throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    /**
     * Package-level accessors let the action and renderer classes reach private state; setPrinted
     * assigns the flag and returns the value it assigned.
     */
    static final boolean setPrinted(PrintDialog dialog, boolean b){ return (dialog.printed = b); }
    static final JComboBox getPrinterBox(PrintDialog dialog){ return dialog.printerBox; }
    static final JTextField getFromField(PrintDialog dialog){ return dialog.fromField; }
    static final JTextField getToField(PrintDialog dialog){ return dialog.toField; }
    static final JTextField getPageField(PrintDialog dialog){ return dialog.pageField; }
    static final UbiViewer getViewer(PrintDialog dialog){ return dialog.viewer; }
}
