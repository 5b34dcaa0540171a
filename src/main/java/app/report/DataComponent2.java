/*
 * Serves cell values and aggregates to expression evaluation from rows. Each row is a Vector whose
 * element 0 is a type tag ("DA" for data, "GH" or "GF" plus a level for group headers and
 * footers), followed by query fields. getValue resolves item, argument, common-text and column
 * references. computeAggregate and the group counters scan outward from currentIndex to a group
 * boundary, pinning template.currentRow while they evaluate and resetting it to -1 afterwards.
 * applyChangeFlag blanks repeated values in suppress columns through changeFlags and lastValues,
 * which reset must create first.
 */
package app.report;

import com.syroria.report.repository.item.ReportItem;

import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.api.DebugLog;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;

import java.util.Hashtable;
import java.util.Vector;

// UI component DataComponent2 : derived from ItemLayout
public class DataComponent2 extends ItemLayout
		implements DataSource {

	public DataComponent2(final String type, final String id,
		final int left, final int top, final int width, final int height, 
		final int layoutY, final String queryName, final Vector bands) {

		super(type, id, left, top, width, height, layoutY, queryName,
			bands);
	}

	public final void addBand(final ReportGroup2 group) {
		super.addBand(group);
	}
	
	public final void setNeedsRepaint(boolean repaint) {
		needsRepaint = repaint;
	}		
	public final boolean isNeedsRepaint() {
		return needsRepaint;
	}			
	public final void setResultIndex(final int resultIndex) {
		this.resultIndex = resultIndex;
	}
	public final int getResultIndex() {
		return resultIndex;
	}
	public final void setDataIndex(final int dataIndex) {
		this.dataIndex = dataIndex;
	}
	public final void setGroupIndex(final int groupIndex) {
		this.groupIndex = groupIndex;
	}
	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
	public final Object clone() {
		DataComponent2 newObject = null;
		newObject = (DataComponent2)super.clone();
		return newObject;
	}
    /*********************************************************************************
     * DATACOMPONENT METHODS
     *********************************************************************************/
     public void reset(ReportTemplate template) {
     	// Must run before applyChangeFlag, which reads both tables; fresh tables forget every
     	// remembered value.
     	changeFlags = new Hashtable();
     	lastValues = new Hashtable();
     	pending = false;	
     }
	public final int resolveIndex(ReportTemplate template, final String refId){
		// Adds one because element 0 of each row is the type tag; getValue treats a result of 0 as
		// a name that is not a field of the query.
		return template.getQueryByName(this.getQueryName()).indexOfField(refId) + 1;
	} 
     public final String getValue(ReportTemplate template, String refId) {
     	int position;
        String returnStr = "";
		try {	
			// An "[I]" reference loses its three-character prefix and is replaced by the item's
			// display text, which is either a column name or an expression.
			if(isItemRef(refId)) {
				String columnName = template.getItemDisplay(refId.substring(3));
		
				position = resolveIndex(template, columnName);	
		
				// A display text that is no query column is evaluated as an expression; if
				// evaluation returns the text unchanged, the item's stored value is returned
				// instead.
				if (position == 0 && !isArgumentRef(refId) && !isCommonTextRef(refId)){
			
					String tempReturnStr = template.getItemValue(refId.substring(3));					
					String convertedExpr =  
						ChartExpressions.evaluateExpression(template, this,
						ExprParser.parse(columnName));
					
					if(columnName.equals(convertedExpr)) {	
			   			returnStr = tempReturnStr; 						
					}
					else {
			 			returnStr = convertedExpr;
					}
					return returnStr;
				}				
				else
					refId = columnName;
			}	
							
			// Argument and common-text references drop their "[A]" or "[CT]" prefix; anything else
			// is read as a column.
			if(isArgumentRef(refId)) {			
				returnStr = template.getArguments().getValue(refId.substring(3));	
			}
			else if (isCommonTextRef(refId)) {
				returnStr = viewer.formProperties.getProperty(refId.substring(4));					
			}	
			else {			
				// A currentRow of -1 means no aggregate scan has pinned a row, so the nearest data
				// row around currentIndex is read.
				if(template.currentRow == -1) {
					int localRow = currentIndex;
					// the type of the starting row decides the search direction
					String typeStr = (String)((Vector)rows.elementAt(localRow)).elementAt(0);
						
					// From a "GF" footer the walk goes back to its group's last data row, and from
					// any other tag it goes forward; with no "DA" row that way, elementAt throws
					// and the result is empty.
					while(!((String)((Vector)rows.elementAt(localRow)).elementAt(0)).equals("DA")) {
						if (typeStr.length() > 2 && typeStr.substring(0,2).equals("GF")) {
							localRow--;
							continue;
						}	
						localRow++;
					}
					position = resolveIndex(template, refId);
					returnStr = (String)((Vector)rows.elementAt(localRow)).elementAt(position);
				}
				else {
					position = resolveIndex(template, refId);
					returnStr = (String)((Vector)rows.elementAt(template.currentRow)).elementAt(position);
				}
			}
 		}
        catch(Exception e) {
            returnStr = "";
         }
        return returnStr;	
	}

	public final String aggregateValue(ReportTemplate template, final ReportNode exprNode,
		final int aggregate, final boolean tag) {

		return computeAggregate(template, exprNode, aggregate);
	}

	/**
	 * Evaluates exprNode on each row of the surrounding group that has fields and folds the
	 * results. Example: values "3", "" and "5" give sum 8.0, count 3.0, min 0.0, max 5.0 and
	 * average 2.6666666666666665, since an empty value counts as 0.
	 */
	public final String computeAggregate(ReportTemplate template, final ReportNode exprNode, 
		final int aggregate) {

		double total = 0;
        double count = 0;
        double max = 0;
        double min = 0;
 		double value = 0;
        String returnStr = "";
        boolean isFirst = true;
        
		try{
			int localRow = currentIndex; 
			Vector rowData = (Vector)rows.elementAt(localRow);
			String typeStr = (String)rowData.elementAt(0);

			// Tags longer than two characters carry a level as their third character. A footer
			// such as "GF2" scans back from the row above until it reaches "GH2"; any other such
			// tag scans forward to the footer of its level.
			if(typeStr.length() > 2) {
				if(typeStr.substring(0,2).equals("GF")) {
					String compareStr = "GH" + typeStr.substring(2,3);
					localRow--;

					while(true) {
						rowData = (Vector)rows.elementAt(localRow);
						typeStr = (String)rowData.elementAt(0);

						if(typeStr.equals(compareStr)) {
							break;
						}
						
						// Rows holding only the tag are skipped; setting currentRow makes getValue
						// read this row instead of searching from currentIndex.
						if(rowData.size() > 1) {
							template.currentRow = localRow;
							String tempStr = ExprParser.getValue(template, exprNode);
							
							try {
								if(tempStr.equals("")) tempStr = "0";
								// An unparsable value adds nothing to total but is still counted.
								value = Double.valueOf(tempStr).doubleValue();
								total += value;
							} catch(Exception e) {
							}

							count++;
							if(isFirst) {
								try{
									min = Double.valueOf(tempStr).doubleValue();
									max = Double.valueOf(tempStr).doubleValue();
								}
								catch(Exception vFault){
								}
								isFirst = false;
							}
							else {
 								try{
									if(min > Double.valueOf(tempStr).doubleValue())
										min = Double.valueOf(tempStr).doubleValue();
									if(max < Double.valueOf(tempStr).doubleValue())
										max = Double.valueOf(tempStr).doubleValue();
								}
								catch(Exception vFault){
								}
							}
						}

						localRow--;						
					}	
				}
				else {
					// A missing closing tag runs past the end of rows, lands in the outer catch
					// and gives an empty result.
					String compareStr = "GF" + typeStr.substring(2,3);
					localRow++;
		
					while(true) {
						rowData = (Vector)rows.elementAt(localRow);
						typeStr = (String)rowData.elementAt(0);

						if(typeStr.equals(compareStr)) {
							break;
						}
						
						if(rowData.size() > 1) {
							template.currentRow = localRow;
							String tempStr = ExprParser.getValue(template, exprNode);
					
							try {
								if(tempStr.equals("")) tempStr = "0";
								value = Double.valueOf(tempStr).doubleValue();
								total += value;
							} catch(Exception e) {
							}

							count++;
							if(isFirst) {
								try{
									min = Double.valueOf(tempStr).doubleValue();
									max = Double.valueOf(tempStr).doubleValue();
								}
								catch(Exception vFault){
								}
								isFirst = false;
							}
							else {
 								try{
									if(min > Double.valueOf(tempStr).doubleValue())
										min = Double.valueOf(tempStr).doubleValue();
									if(max < Double.valueOf(tempStr).doubleValue())
										max = Double.valueOf(tempStr).doubleValue();
								}
								catch(Exception vFault){
								}
							}
						}

						localRow++;						
					}
				}
			}
			else {
				// A two-character tag such as "DA" scans back through itself and earlier rows
				// until any header tag or the first row.
				String compareStr = "GH";
			
				while(true) {
					if(localRow < 0) 
						break;
					rowData = (Vector)rows.elementAt(localRow);
					typeStr = (String)rowData.elementAt(0);
					if(typeStr.substring(0,2).equals(compareStr)) {
						break;
					}
						
					if(rowData.size() > 1) {
						template.currentRow = localRow;
						String tempStr = ExprParser.getValue(template, exprNode);
					
						try {
							if(tempStr.equals("")) tempStr = "0";
							value = Double.valueOf(tempStr).doubleValue();
							total += value;
						} catch(Exception e) {
						}
			
						count++;
						if(isFirst) {
							try{
								min = Double.valueOf(tempStr).doubleValue();
								max = Double.valueOf(tempStr).doubleValue();
							}
							catch(Exception vFault){
							}
							isFirst = false;
						}
						else {
 							try{
								if(min > Double.valueOf(tempStr).doubleValue())
									min = Double.valueOf(tempStr).doubleValue();
								if(max < Double.valueOf(tempStr).doubleValue())
									max = Double.valueOf(tempStr).doubleValue();
							}
							catch(Exception vFault){
							}
						}
					}

					localRow--;						
				}				
			}

			// 1 sum, 2 count, 3 max, 4 min, 5 average
			switch(aggregate) {
				case 1:
					returnStr = new Double(total).toString();	
					break;
				case 2:
					returnStr = new Double(count).toString();	
					break;
				case 3:
					returnStr = new Double(max).toString();	
					break;
				case 4:
					returnStr = new Double(min).toString();	
					break;
				case 5:
					// This is a division of doubles, so an empty scan yields "NaN"; a code outside
					// 1 to 5 leaves the result empty.
					returnStr = new Double(total / count).toString();	
					break;
			} 
        } catch(Exception e) { 
        	DebugLog.printLine("VDataComponent : " + e.getMessage());
			return "";
        } finally {
    		// Runs on every exit, including the error return, so later getValue calls search from
    		// currentIndex again.
    		template.currentRow = -1;
        }
		return returnStr;
	}	
	public final String aggregateByName(ReportTemplate template, final String reference) {
		int column = columnPosition(reference);
		return countGroupRows(template, column);
	}	
	/**
	 * Walks back from currentIndex counting rows tagged "GH" plus the level, until the parent
	 * level's header or the first row. Example: level 2 over GH1, GH2, DA, GH2, DA with
	 * currentIndex on the last row gives "2.0"; level 1 stops only at "GH0" or row 0.
	 */
	public final String countGroupRows(ReportTemplate template, final int column) {
		double count = 0;
		String returnStr = "0";
		String compareStr = "GH" + column;
		String compareStr2 = "GH" + (column - 1);

		try {
			int localRow = currentIndex;
			Vector rowData = null;
			String typeStr = "";

			while(true) {
				if(localRow < 0) {
					break;
				}

				rowData = (Vector)rows.elementAt(localRow);
				typeStr = (String)rowData.elementAt(0);

				if(typeStr.equals(compareStr2)) {
					break;
				}
				if(typeStr.equals(compareStr)) {
					count++;
				}
				localRow--;
			}
			returnStr = new Double(count).toString();
		} catch(Exception e) {
			System.out.println(" DataComponent[3]: " + e.getMessage());
			return "0";
		} finally {
    		template.currentRow = -1;
        }
		return returnStr;
	}
	
	/**
	 * Does the same scan as aggregateByName through countGroupRowsAt; countRowsByNameWith ignores
	 * its tag.
	 */
	public final String countRowsByName(ReportTemplate template, final String reference) {
		return countGroupRowsAt(template, columnPosition(reference));
	}		
	public final String countRowsByNameWith(ReportTemplate template, final String reference, 
		final boolean tag) {
		return countRowsByName(template, reference);
	}
	
	public final String countGroupRowsAt(ReportTemplate template, final int level) {
		double count = 0;
		String returnStr = "0";
		String compareStr = "GH" + level;
		String compareStr2 = "GH" + (level - 1);

		try {
			int localRow = currentIndex;
			Vector rowData = null;
			String typeStr = "";

			while(true) {
				if(localRow < 0) {
					break;
				}
				rowData = (Vector)rows.elementAt(localRow);
				typeStr = (String)rowData.elementAt(0);
				if(typeStr.equals(compareStr2)) {
					break;
				}
				if(typeStr.equals(compareStr)) {
					count++;
				}
				localRow--;
			}
			returnStr = new Double(count).toString();
		} catch(Exception e) {
			DebugLog.printLine("DataComponent[3] : " + e.getMessage());
			return "0";
		} finally {
    		template.currentRow = -1;
        }
		return returnStr;
	}
	
	/**
	 * Handles only columns listed as suppress columns of the "DA" band. The flag becomes "T" when
	 * the value equals the last one seen for that column, and "F" when it differs or is seen
	 * first. The value is then kept for the next row.
	 */
	public final void applyChangeFlag(final ReportItem reportItem) {
		final ReportGroup2 reportLevel = this.getBandByName("DA");
		final Vector noReprint = reportLevel.getSuppressColumns();

		if(noReprint.contains(reportItem.getColumnName())) {
			if(lastValues.get(reportItem.getColumnName()) != null) {

				if(((String)lastValues.get(reportItem.getColumnName())).equals(reportItem.getValue())) {
					changeFlags.put(reportItem.getColumnName(), "T");
				}
				else {
					changeFlags.put(reportItem.getColumnName(), "F");
				}
			} else {
				changeFlags.put(reportItem.getColumnName(), "F");
			}

			lastValues.put(reportItem.getColumnName(), reportItem.getValue());
			
			// A pending request sets the first suppress column to "F", so no suppress column is
			// blanked until that column is flagged again; the request is used up here.
			if(pending) {
				if(noReprint.size() > 0) {
					changeFlags.put(noReprint.elementAt(0), "F");
				}
				pending = false;
			}	
		}

		// Columns are checked in list order up to the item's own column, and its value is blanked
		// only when it and every column before it are "T". Example: with list [A, B] and both
		// unchanged, B is blanked; if A changed, the loop stops at A and B prints. Each earlier
		// column must already have a flag, since a missing one throws NullPointerException.
		if(noReprint.contains(reportItem.getColumnName())) {
			for(int m=0; m<noReprint.size(); m++) {
				if(((String)noReprint.elementAt(m)).equals(reportItem.getColumnName())) {
					if(((String)changeFlags.get(reportItem.getColumnName())).equals("T")) {
						reportItem.setValue("");
					}
					break;
				}
				if(((String)changeFlags.get(noReprint.elementAt(m))).equals("F")) {
					break;
				}
			}
		}
	}
	
	public int getLevelCount() {
		return 0;
	}

	public final Vector getGroupItems(final String groupId) {
		return (Vector)groupItems.get(groupId);
	}	
	public final void putGroupItems(final String groupId, final Vector columnOrder) {
		groupItems.put(groupId, columnOrder);
	}		
	    
	public final Hashtable getChangeFlags() {
		return changeFlags;
	}
	
	public final Hashtable getLastValues() {
		return lastValues;
	}
	
	public final boolean isPending() {
		return pending;
	}
	
	public final void setPending(boolean pending) {
		this.pending = pending;
	}


	public int getRowCount() {
		return 0;
	}
	
	public void setPage(int page) {		
	}
	
	/**
	 * Returns the 1-based index of the band whose seven-character group id ends in the reference,
	 * or of the band with an empty id for "DA". Failing both, a numeric reference is taken as the
	 * index and anything else gives 0.
	 */
	public final int columnPosition(final String reference) {
		int returnValue = 0;
		String spotStr = reference;

		for(int cx=0; cx<getBandCount(); cx++){
			ReportGroup2 pos = (ReportGroup2)getBand(cx);
			
			if(pos.getGroupId().length() == 7 && pos.getGroupId().substring(6,7).equals(spotStr)){
				returnValue = cx + 1;
				break;
			}
			else if(pos.getGroupId().length() == 0 && spotStr.equals("DA")){
				returnValue = cx + 1;
				break;
			}
		}

		try{
			if(returnValue == 0) {
				returnValue = Integer.parseInt(reference);
			}
		}
		catch(Exception vFault){
		}
		return returnValue;
	}	
	public final String getDefaultText(ReportTemplate template) {
		return "1";
	}

	public final String getValueByName(ReportTemplate template, String refId, boolean isMacroRef) {
		return aggregateByName(template, refId);
	}
	public final String getRawValue (ReportTemplate template, ReportNode exprNode, 
		int aggKind, boolean macroTag) {

		return null;
	}
	
	public final String getRawValueByName(ReportTemplate template, String refId,
		ReportNode exprNode, int aggKind, boolean macroTag) {

		return null;
	}
	public final String getValue(ReportTemplate template, String refId, int pageNo) {
		return null;
	}
	/**
	 * Index into rows of the current row; every scan and lookup starts here.
	 */
	protected int currentIndex;
	protected Vector rows;
	protected Vector rowValues;
	protected Hashtable changeFlags;
	protected Hashtable lastValues;
	protected boolean pending;
	private int resultIndex;
	protected int dataIndex = 0;
	protected int groupIndex = 0;
	protected boolean reversed = false;
	protected Hashtable groupItems = new Hashtable();
}
