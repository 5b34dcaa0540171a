/*
 * A report group that also carries vertical and horizontal iteration flags and writes itself into
 * a JDOM element. toXml sets the group's attributes, then adds one Item child for each report item
 * and one Comp child for each component. Each child is built by that object's own export method
 * from the shared desc element.
 */
package app.expr.node;

import app.border.XmlAttributes;

import app.expr.api.DebugLog;
import app.report.ReportComponent;
import com.syroria.report.repository.item.ReportItem;

import org.jdom.Element;

import java.util.Hashtable;
import java.util.Vector;

public class ReportGroup extends ReportGroup2 {
	public ReportGroup(String id, String gid, String title, int top, int height,
			Vector shapes, Vector items, Vector events, boolean autoNewPage, boolean isIteration, boolean isExpandable, boolean isCompulsoryNewPage, boolean vIteration, boolean hIteration) {
		super(id, gid, title, top, height, shapes, items, events, autoNewPage, isIteration, isExpandable, isCompulsoryNewPage, new Hashtable());
		setVerticalIteration(vIteration);
		setHorizontalIteration(hIteration);
	}

	public final Element toXml(Element desc, Element group) {
		try {
			XmlAttributes.setString(group, "id", getName());
			XmlAttributes.setString(group, "title", getTitle());
			XmlAttributes.setString(group, "groupid", getGroupId());
			XmlAttributes.setInt(group, "top", getTop());
			XmlAttributes.setInt(group, "height", getHeight());
			// The last argument of each IfChanged call is the value the setting is compared with:
			// false for the page and iteration flags, true for viteration and hiteration, and 1
			// for curediting.
			XmlAttributes.setBooleanIfChanged(group, "pagebreak", isPageBreak(), false);
			XmlAttributes.setBooleanIfChanged(group, "iteration", isIteration(), false);
			XmlAttributes.setBooleanIfChanged(group, "expandable", isExpandable(), false);
			XmlAttributes.setBooleanIfChanged(group, "comppagebreak", isCompPageBreak(), false);
			XmlAttributes.setBooleanIfChanged(group, "viteration", isVerticalIteration(), true);
			XmlAttributes.setBooleanIfChanged(group, "hiteration", isHorizontalIteration(), true);
			XmlAttributes.setIntIfChanged(group, "curediting", getCurEditing(), 1);
			// All items are written before any component, so every Item child comes before the
			// Comp children.
			for ( int j = 0; j < getItemCount(); j++ ) {
				ReportItem item = getItem(j);
				Element itemElem = new Element("Item");
				itemElem = item.getItemXml(desc, itemElem);
				group.addContent(itemElem);
			}
			for ( int j = 0; j < getComponentCount(); j++ ) {
				ReportComponent attr = getComponent(j);
				Element e = new Element("Comp");
				e = attr.exportXml(desc, e);
				group.addContent(e);
			}
		} catch ( Exception ex ) {
			// An exception stops the export at that point and is only logged. The partly filled
			// group is still returned, so callers get no failure signal.
			DebugLog.printLine("Error(XML Make) : " + ex.getMessage());
			ex.printStackTrace();
		}
		return group;
	}
}
