/*
 * Declares how expression evaluation reads from a report component: single values by reference,
 * aggregates over an expression node and counts of group rows. It also covers the change-flag and
 * last-value tables and the pending flag used to suppress repeated values. DataComponent2
 * implements it, taking getLeft and getWidth2 from ReportComponent.
 */
package app.report;

import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;

import java.util.Hashtable;
import java.util.Vector;

public interface DataSource {

	public Hashtable getChangeFlags();
	public Hashtable getLastValues();
	public Vector getGroupItems(String groupId);
	public void putGroupItems(String groupId, Vector ColumnOrderItems);
	public int getLevelCount();
	public String getValue(ReportTemplate template, String refId);
	public String getValue(ReportTemplate template, String refId, int adjust);
	public String aggregateValue(ReportTemplate template, ReportNode aggRef, 
		int aggKind, boolean isMacroOp);
	public String getRawValue(ReportTemplate template, ReportNode aggRef, 
		int aggKind, boolean isMacroOp);
	public String getRawValueByName(ReportTemplate template, String refId,
		ReportNode aggRef, int aggKind, boolean isMacroOp);
	public boolean isPending();
	public void setPending(boolean pending);
	public int getMaxLevel();
	public int getLeft();
	public int getWidth2();
	public String getValueByName(ReportTemplate template, String refId, 
		boolean isMacroOp);
	public String countRowsByNameWith(ReportTemplate template, String refId, 
		boolean isMacroOp);
	public String getDefaultText(ReportTemplate template);
}
