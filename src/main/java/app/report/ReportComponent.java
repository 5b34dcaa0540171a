/*
 * Base Swing component for report elements. It keeps a type, id, query name and a layout rectangle
 * of its own, and sizes and places itself from those values at construction. Its painting,
 * preparation, export, binding and break computation methods do nothing here, leaving behavior to
 * subclasses. It also classifies reference strings by their bracketed prefix and holds shared
 * colors, a label font and the viewer.
 */
package app.report;

import org.jdom.Element;
import com.syroria.report.preview.UbiViewer;
import com.syroria.report.repository.item.ReportItem;

import app.border.FontFactory;
import app.expr.api.DebugLog;
import app.expr.api.ReportConstants;
import app.expr.node.ReportTemplate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

// UI component ReportComponent : derived from JComponent
public class ReportComponent extends JComponent
		implements Cloneable, ReportConstants {
	
	public ReportComponent() {
		super();
	}

	public ReportComponent(String type, String id, 
		int left, int top, int width, int height, int layoutY) {

		super();
		this.type = type;
		this.id = id;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.layoutY = layoutY;

		// The Swing size is one pixel larger each way: width 100 and height 40 give 101 by 41,
		// while getWidth2 and getHeight2 still report 100 and 40.
		this.setSize(width + 1, height + 1);
		this.setLocation(left, top);
	}

	/**
	 * Same as the previous constructor but also names the query whose rows the component shows.
	 */
	public ReportComponent(String type, String id, 
		int left, int top, int width, int height, int layoutY, String queryName) {

		super();
		this.type = type;
		this.id = id;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.layoutY = layoutY;
		this.queryName = queryName;

		this.setSize(width + 1, height + 1);
		this.setLocation(left, top);
	}

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
	}	
	
	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getId() {
		return id;
	}

	public final void setLeft(int left) {
		this.left = left;
	}

	public final int getLeft() {
		return left;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public final int getTop() {
		return top;
	}

	/**
	 * Changes only the stored width; the Swing size set at construction is not updated.
	 */
	public final void setWidth2(int width) {
		this.width = width;
	}

	public final int getWidth2() {
		return width;
	}

	public final void setHeight2(int height) {
		this.height = height;
	}

	public final int getHeight2() {
		return height;
	}

	public final void setLayoutY(int layoutY) {
		this.layoutY = layoutY;
	}

	public final int getLayoutY() {
		return layoutY;
	}

	public final void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public final String getQueryName() {
		return queryName;
	}

	/**
	 * Final and empty, so Swing repainting draws nothing for this component or any subclass.
	 */
	public final void paintComponent(Graphics g) {}

	/**
	 * The class is Cloneable, so Object.clone does not throw here and the log-and-return-null path
	 * is not reached that way. Fields are copied by reference, so a copy shares the viewer with
	 * the original.
	 */
	public Object clone() {
		ReportComponent newObject = null;
		try {
			newObject = (ReportComponent)super.clone();
		} catch(CloneNotSupportedException e) {
			DebugLog.printLine(e);
		}
		return newObject;
	}

	public void prepare(ReportTemplate template) {
	}

	public void finish(ReportTemplate template) {
	}

	public int drawContent(ReportTemplate template, Graphics2D g2, int startRow,
		boolean first, double widthRatio, int currentTop, int newTop) {

		return 0;
	}

	public Element exportXml(Element uiElement, Element repoElement) {
		return repoElement;
	}
	
	public void bindItem(ReportItem reportItem) {}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final boolean isComponentEnabled() {
		return enabled;
	}

	public final void setComponentEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setNeedsRepaint(boolean repaint) {
		needsRepaint = repaint;
	}		
	public boolean isNeedsRepaint() {
		return needsRepaint;
	}		
	public int getRowCount() {
		return 0;
	}
	public void setPage(int page) {		
	}
	/**
	 * True only for strings starting with "[A]"; the length check keeps substring from throwing on
	 * shorter input.
	 */
	public final boolean isArgumentRef(String expr) {
		if(expr.length() < 3)
			return false;
		String tag = expr.substring(0,3);
		if(tag.equals("[A]"))
			return true;
		else
			return false;
	}
	/**
	 * Same test for the four-character "[CT]" prefix.
	 */
	public final boolean isCommonTextRef(String expr) {
		if(expr.length() < 4)
			return false;
		String tag = expr.substring(0,4);
		if(tag.equals("[CT]"))
			return true;
		else
			return false;
	}
	/**
	 * True when the string starts with "[M:" and its first "]" comes after index 3, so "[M:x]"
	 * passes while "[M:]" fails.
	 */
	public final boolean isMacroRef(String expr) {
		if(expr.length() < 4)
			return false;
			
		int positionS = expr.indexOf("[M:");
		int positionE = expr.indexOf("]");
		if(positionS==0 && positionE > 3)
			return true;
		else
			return false;			
	}
	/**
	 * Same test for the "[I]" item prefix, which getValue in DataComponent2 strips before looking
	 * up the item.
	 */
	public final boolean isItemRef(String expr) {
		if(expr.length() < 3)
			return false;
		String tag = expr.substring(0,3);
		if(tag.equals("[I]"))
			return true;
		else
			return false;
	}
	public ReportItem findItem(String dataName) {
		return null;
	}
	/**
	 * Adds this component's query name to the list at most once, skipping a null or empty name.
	 */
	public final void addFieldNameTo(Vector columnNames) {
		if(queryName != null && !(queryName.equals("")) 
			&& columnNames.indexOf(queryName) == -1) {
			
			columnNames.addElement(queryName);
		}
	}
	public void fillNames(Vector columnNames) {
	}
	public int[] computeBreaks(ReportTemplate template, int startRow,
		int endRow, int[] positions) {

		return null;
	}
	
	public final Color linkColor = new Color(0, 0, 200);
	public final Color borderColor = new Color(70, 46, 40);
	public final Color highlightColor = new Color(179, 221, 255);
	public final Color darkGreenColor = new Color(0, 55, 0);
	public final Color lightGreenColor = new Color(155, 255, 155);
	public final Color errorColor = new Color(200, 0, 0);
	public final Color selectedColor = new Color(0, 0, 200);
	public final Color grayColor = new Color(150, 150, 150);
	public final Color lightGrayColor = new Color(200, 200, 200);
	public final Color mediumGrayColor = new Color(100, 100, 100);
	public final Color paleColor = new Color(240, 240, 250);
	public final Font labelFont = FontFactory.getFont("Georgia", Font.PLAIN, 10);
	/**
	 * Shown-state flags; needsRepaint is transient, so it is not written when the component is
	 * serialized.
	 */
	protected boolean hidden = false;
	protected boolean enabled = true;
	protected transient boolean needsRepaint;
	public final Color textGrayColor = new Color(100, 100, 100);
	public final Color whiteColor = new Color(255, 255, 255);
	public final Color backgroundColor = new Color(228, 228, 240);
	
	private String type;
	private String id;
	private String queryName;
	/**
	 * Layout rectangle kept apart from the Swing bounds, which are one pixel larger.
	 */
	private int left;
	private int top;
	private int width;
	private int height;
	private int layoutY;
	/**
	 * DataComponent2 reads its formProperties to resolve "[CT]" references; it is set through
	 * setViewer.
	 */
	public UbiViewer viewer;	
}
