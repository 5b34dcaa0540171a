/*
 * Turns a grouped query result into a flat list of marker and data rows, then draws that list band
 * by band into one or more side-by-side columns. reset fetches the rows and writes BND, GHn, GFn
 * and DA entries into rowValues wherever a key changes; prepare calls it, and it must run before
 * drawRows. drawRows copies either the whole list or one BND block into rows. It walks that list
 * with currentIndex, autosizing bands and repeating iterating headers at each column start. The
 * continued flag lets a later call resume where the last one stopped.
 */
package app.report;

import app.border.ReportItemApplier;
import app.expr.node.NamePair;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportTemplate;

import com.syroria.report.repository.item.ReportItem;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Bands named GH define nested group levels, with GH1 outermost. Matching GF bands close those
 * levels, and DH is the table header drawn after the headers.
 */
public class GroupedTable extends DataComponent2 {

    private Vector columns;
    /**
     * Table-level sort columns. A change in any of them starts a new BND block, and drawRows
     * matches keyNames against them position by position.
     */
    private Vector sortColumns;
    /**
     * Holds one SortOrder per band whose name begins with GH, in band order. Index k corresponds
     * to GH(k+1) and GF(k+1).
     */
    private Vector groupSorts;
    /**
     * Offset reached inside the current column. It is reset to internalOffset at each drawRows
     * call and at each column change, and grows by every drawn band height.
     */
    private int yPosition;
    private int expandSpaceVertical;
    /**
     * Start of the current column. It is externalOffset plus top, advanced by
     * getHeight2()/getResultIndex() for each extra column.
     */
    private int startXPos;
    /**
     * Number of dataset columns, taken from the first fetched row. A data entry in rowValues holds
     * this many values after its DA marker.
     */
    private int columnCount = 0;
    /**
     * True when an autosized row was cut at the column end. That row is not advanced past, and its
     * item values are not reloaded on the next pass.
     */
    boolean overflow = false;
    /**
     * False while drawing the remainder of a row that overflowed in the previous pass.
     */
    boolean lastElement = true;
    /**
     * True when drawRows stopped early in band mode. The next call then reuses rows and
     * currentIndex instead of rebuilding them.
     */
    boolean continued = false;
    /**
     * Limit that a band's end must not pass for the band to be drawn in the current column.
     */
    int maxY;

    public GroupedTable(String type, String id, int left, int top,
                        int width, int height,
                        int layoutY, String queryName, Vector bands,
                        Vector columns, Vector sortColumns, 
                        int resultIndex, int dataIndex, int groupIndex, boolean reversed) {

        super(type, id, left, top, width, height, layoutY, queryName, bands);

        this.columns = columns;
        this.sortColumns = sortColumns;
	this.setResultIndex(resultIndex);
	this.setDataIndex(dataIndex);
	this.setGroupIndex(groupIndex);
	this.setReversed(reversed);
    }

    public final Vector getColumns() {
        return columns;
    }

    public final Vector getSortColumns() {
        return sortColumns;
    }

    /**
     * Collects the field names of this table and of every component in each band into holder.
     */
    public final void fillNames(Vector holder) {
        this.addFieldNameTo(holder);
        for (int i=0; i<this.getBandCount(); i++) {
            ReportGroup2 currentBand = this.getBand(i);
            for (int j=0; j<currentBand.getComponentCount(); j++) {
                ReportComponent currentComp = currentBand.getComponent(j);
                currentComp.fillNames(holder);
            }
        }
    }

    /**
     * reset must come first: it rebuilds rowValues before band columns are resolved and child
     * components are prepared.
     */
    public final void prepare(ReportTemplate reportTemplate) {
        this.reset(reportTemplate);
	for (int i=0; i<this.getBandCount(); i++) {
	    ReportGroup2 currentBand = this.getBand(i);
	    resolveBandMetaColumns(reportTemplate, currentBand);
	    for (int j=0; j<currentBand.getComponentCount(); j++) {
		ReportComponent currentComp2 = currentBand.getComponent(j);
		currentComp2.prepare(reportTemplate);
	    }
	}
    }

    /**
     * Clears the paging state, then lets each child component finish.
     */
    public final void finish(ReportTemplate reportTemplate) {
        this.resetTableState(reportTemplate);
        for (int i=0; i<this.getBandCount(); i++) {
            ReportGroup2 currentBand = this.getBand(i);
            for (int j=0; j<currentBand.getComponentCount(); j++) {
                ReportComponent currentComp2 = currentBand.getComponent(j);
                currentComp2.finish(reportTemplate);
            }
        }
    }

    // Builds the flat row list: band markers (BND, GHn, GFn) and data rows (DA)
    public final void reset(ReportTemplate reportTemplate){
        super.reset(reportTemplate);
        // groupSorts and rowValues are rebuilt empty on each call, so a table without a query name
        // ends up with no rows at all.
        groupSorts = new Vector();
	rowValues = new Vector();
	String groupColumn = this.getQueryName();
	if (groupColumn==null || groupColumn.equals("")) return;

        for (int i=0; i<this.getBandCount(); i++) {
            ReportGroup2 currentBand = this.getBand(i);
	    // Each GH band becomes one group level. GF and DH bands are looked up by name later.
	    if (currentBand.getName().substring(0, 2).equals("GH")) {
                SortOrder temp = new SortOrder(this, currentBand.getName());
                groupSorts.addElement(temp);
            }
        }

	Vector vSort = new Vector();
	Vector vKeyIndex = new Vector();
	// Table sort columns always sort ascending and come first in the sort key. Each key is a pair:
	// the column index as text, then the direction.
	for (int i=0; i<sortColumns.size(); i++) {
	    String sCol = (String) sortColumns.elementAt(i);
	    int iCol = this.resolveIndex(reportTemplate, sCol);
	    vKeyIndex.addElement(new Integer(iCol));
	    String sOrder = "ASC";
	    String[] sKey = new String[2];
	    sKey[0] = iCol + "";
	    sKey[1] = sOrder;
	    vSort.addElement(sKey);
	}

	// DA band sort columns follow with their own direction. Any column already keyed is skipped,
	// so the table's columns keep their ascending order.
	for (int i=0; i<(this.getBandByName("DA")).getSortColumns().size(); i++) {
	    NamePair currentPair = (NamePair) (this.getBandByName("DA")).getSortColumns().elementAt(i);
	    int iCol = this.resolveIndex(reportTemplate, currentPair.getKey());
	    if (!vKeyIndex.contains(new Integer(iCol))) {
		String sOrder = currentPair.getValue();
                String[] sKey = new String[2];
                sKey[0] = iCol + "";
                sKey[1] = sOrder;
		vSort.addElement(sKey);
		vKeyIndex.addElement(new Integer(iCol));
	    }
	}

	DataFetcher dataFetcher = new DataFetcher();
	// The fetch receives vSort. The grouping below only compares each row with the last entry
	// appended, so it depends on equal keys being adjacent.
	String rows[][] = dataFetcher.filterDatasetRowsByKey(this.getId(), reportTemplate, groupColumn, vSort);
	try {
	    Vector vector;

	    // The list opens with a BND marker only when the table has sort columns. Markers GH1..GHn
	    // then open every group level.
	    if (sortColumns.size() > 0) {
	    	vector = new Vector();
		vector.addElement("BND");
		rowValues.addElement(vector);
	    }

	    for (int i=0; i<groupSorts.size(); i++) {
		vector = new Vector();
		vector.addElement("GH" + (i+1));
		rowValues.addElement(vector);
	    }

	    boolean flag;
	    // m counts the rows in the current group, including the one being read. nn counts the rows
	    // since the last group change. Both feed the groupIndex padding and the dataIndex cap.
	    int m=0;
	    int nn = 0;
	    // Filler row: the DA marker plus one empty value per column. The same Vector instance is
	    // appended each time padding is needed.
	    Vector generalVector = new Vector();
	    generalVector.addElement("DA");
	    if (rows!=null && rows.length>=1) {
		columnCount = rows[0].length;
		for (int i=0; i<columnCount; i++)
		    generalVector.addElement("");

	        for (int i=0; i<rows.length; i++) {
		    nn++;
		    m++;
	    	    int n = -1;
		    flag = false;
		    Vector vector2;

		    // Compare only when the last entry is a data or filler row. Markers hold a single
		    // element, while data and filler entries hold columnCount+1.
		    if (rowValues.size() > 0) {
		    	vector2 = (Vector) rowValues.lastElement();
		    	if (vector2.size()==columnCount + 1) {
			    for (int k=0; k<sortColumns.size(); k++) {
				String str2 = (String) sortColumns.elementAt(k);
				// resolveIndex yields a 1-based column number. rows[i] is 0-based, while stored
				// vectors have DA at position 0, so both reads hit the same column. For example,
				// index 3 reads rows[i][2] and vector2.elementAt(3).
				String str1 = rows[i][this.resolveIndex(reportTemplate, str2) - 1];
				if (str1==null)
				    str1 = "";
				if (!str1.equals((String) vector2.elementAt(this.resolveIndex(reportTemplate, str2)))) {
				    // Pads the closing group up to groupIndex rows. m already counts the new row,
				    // so groupIndex-m+1 fillers are added: with groupIndex 5 and 3 rows in the old
				    // group, m is 4 and two fillers are added.
				    if (groupIndex>0) {
				        for (int k1=m; k1<=groupIndex; k1++) 
				            rowValues.addElement(generalVector);
				        m = 1;
				    }
				    nn = 1;
				    // A change in a table sort column closes all groups (GFn..GF1), starts a new
				    // BND block, and reopens the headers from GH1 to GHn.
				    for (int j1 = groupSorts.size(); j1 > 0; j1--) {
				        vector = new Vector();
				        vector.addElement("GF" + j1);
				        rowValues.addElement(vector);
				    }
				    vector = new Vector();
				    vector.addElement("BND");
				    rowValues.addElement(vector);
				    for (int l1 = 1; l1 <= groupSorts.size(); l1++) {
                                        vector = new Vector();
                                        vector.addElement("GH" + l1);
                                        rowValues.addElement(vector);
                                    }
				    flag = true;
				    break;
				}	    
			    }
			    // No table key changed. Find the outermost group level whose key columns differ
			    // from the previous row; n stays -1 when all of them match.
			    if (!flag) {
				for (int k=0; k<groupSorts.size(); k++) {
				    SortOrder sortOrder = (SortOrder) groupSorts.elementAt(k);
    				    for (int l=0; l<sortOrder.getItemCount(); l++) {
				        String str2 = ((NamePair) sortOrder.getOrderedItems().elementAt(l)).getKey();
					String str1 = rows[i][this.resolveIndex(reportTemplate, str2) - 1];
					if (str1==null)
					    str1 = "";
	    				if (!str1.equals((String) vector2.elementAt(this.resolveIndex(reportTemplate, str2)))) {
	        			    n = k;
		    			    break;
				        }                
				    }
	    			    if (n!=-1)
		    			break;
	    			}
			    }
			}
		    }
		    // Group level n changed. Close levels count down to n+1, then reopen levels n+1 up to
		    // count. With three levels and n = 1, this emits GF3, GF2, GH2, GH3.
		    if (n!=-1) {
			if (groupIndex>0) {
			    for (int k=m; k<=groupIndex; k++) 
			        rowValues.addElement(generalVector);
			    m = 1;
			}
			nn = 1;
			for (int j = groupSorts.size(); j > n; j--) {
                            vector = new Vector();
                            vector.addElement("GF" + j);
			    rowValues.addElement(vector);
                        }
	    		for (int k1=n; k1<groupSorts.size(); k1++) {
                            vector = new Vector();
                            vector.addElement("GH" + (k1+1));
                            rowValues.addElement(vector);
                        }
		    } else if (groupSorts.size() > 0 || this.sortColumns.size() > 0) {
			if (dataIndex>0 && nn>dataIndex) {
			    m = dataIndex;
			    continue;
		        }
		    } else {
			if (dataIndex>0 && nn>dataIndex) {
			    m--;
			    break;
		        }
		    }
	    	    // Null values are stored as empty strings, so later equals comparisons against
	    	    // stored values never meet null.
	    	    vector2 = new Vector();
	    	    vector2.addElement("DA");
		    for (int k=0; k<columnCount; k++) {
			String tt = rows[i][k];
			if (tt==null)
			    tt = "";
		        vector2.addElement(tt);
	    	    }
	    	    if (columnCount>0)
		        rowValues.addElement(vector2);
		}
	    
		// Pads the last group to groupIndex rows. Here m is the number of rows already in that
		// group, so groupIndex-m fillers are added.
		if (groupIndex>0) {
		    for (int k=m; k<groupIndex; k++)
                        rowValues.addElement(generalVector);
		}

		// Closes every open group level, innermost first.
		for (int i1 = groupSorts.size(); i1 > 0; i1--) {
                    vector = new Vector();
                    vector.addElement("GF" + i1);
                    rowValues.addElement(vector);
                }

            } else {
		// No rows were fetched, so only groupIndex filler rows are listed, with no markers.
		if (groupIndex>0) {
		    for (int i1 = 0; i1 < groupIndex; i1++)
			rowValues.addElement(generalVector);
		}
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Restores the paging state for a fresh run and re-enables nested TABLE components. This
     * matters because drawRows ends a column whenever any band component is hidden.
     */
    private void resetTableState(ReportTemplate reportTemplate){
	currentIndex = 0;
	overflow = false;
	lastElement = true;
	continued = false;
        for (int i=0; i<this.getBandCount(); i++) {
            ReportGroup2 currentBand = this.getBand(i);
            for (int j=0; j<currentBand.getComponentCount(); j++) {
                ReportComponent currentComp2 = currentBand.getComponent(j);
		if (currentComp2.getType().equals("TABLE")) {
		    currentComp2.setHidden(false);
		    currentComp2.setEnabled(true);
		}
            }
        }
    }

    private String defaultValueFor(String columnName) {
        return  "";
    }

    /**
     * Returns the offset reached by the last drawRows call, not a count of rows.
     */
    public final int getRowCount() {
        return yPosition;
    }

    public final void setPage(int pageNo) {
    }

    public final int getMax() {
        return maxY;
    }

    /**
     * Returns the start position of the current column.
     */
    public final int getLevelCount() {
        return startXPos;
    }

    /**
     * Draws rows from currentIndex until space runs out, and returns how far yPosition went past
     * getWidth2(), or 0. When drawType is false, autosized items are laid out without printing,
     * and only nested ReportBand components run.
     */
    public final int drawRows(ReportTemplate selectedTemplate, Graphics2D g2D, 
			      int actualWidth,
			      boolean drawType, Vector keyNames,
			      double scaleRatio, int internalOffset, 
                              int externalOffset, boolean modeBand,
                              int overlap) {
	boolean groupMode = false;

	setNeedsRepaint(false);
	
	// A fresh row list is built only when the previous call did not leave a band-mode
	// continuation.
	if (!continued) {

		if (keyNames!=null) {

	    	    currentIndex = 0;

		    // keyNames selects a single BND block. The first data row after each BND is compared
		    // with keyNames position by position on sortColumns, and entries are copied from the
		    // matching block up to the next BND. A non-null but empty keyNames keeps the previous
		    // rows and just restarts at 0.
		    if (keyNames.size() > 0) {

			overflow = false;
			rows = new Vector();

			for (int i=0; i<rowValues.size(); i++) {

	    		    Vector vv = (Vector) rowValues.elementAt(i);
	    		    if (((String) vv.elementAt(0)).equals("BND")) {
				if (groupMode)
				    break;

				int k = i;
				try {
				    // Skips marker entries, which have size 1, to reach the block's first data or
				    // filler row.
				    while (((Vector) rowValues.elementAt(k)).size() <= 1)
					k++;
				} catch (Exception e) {
				    System.out.println("sub exception occur ");
				    break;
				}
				Vector keyV = (Vector) rowValues.elementAt(k);

				boolean groupEqual = true;
				for (int i1=0; i1<keyNames.size(); i1++) {
				    if (!((String) keyNames.elementAt(i1)).equals((String) keyV.elementAt(this.resolveIndex(selectedTemplate, (String) sortColumns.elementAt(i1)))))
					groupEqual = false;
				}
				if (groupEqual)
				    groupMode = true;
			    }
			    if (groupMode) {
				if (!((String) vv.elementAt(0)).equals("BND"))
				    rows.addElement(vv);
			    }
			}
			// No block matched. When groupIndex is set, the table still shows groupIndex empty
			// rows.
			if (!groupMode) {

			    if (groupIndex>0) {
			    	Vector tempVector = new Vector();
			    	tempVector.addElement("DA");
		    	    	for (int i=0; i<columnCount; i++)
		        	    tempVector.addElement("");
		    	    	for (int i=0; i<groupIndex; i++) 
			            rows.addElement(tempVector);
			    }
			}
	    	    }
		} else {  // print all rows from begin
		    // The clone lets drawRows reorder nothing in rowValues, while the entries themselves
		    // stay shared.
		    rows = (Vector) rowValues.clone();
		    currentIndex = 0;
		}
	}

	// Every call starts at the top of the first column.
	yPosition = internalOffset;
	startXPos = externalOffset + this.getTop();
	expandSpaceVertical = actualWidth - this.getLeft() - this.getWidth2();

	// Outside band mode the limit is the table's own getWidth2(). In band mode it is the room left
	// in actualWidth after the parent's and this table's left positions.
	if (!modeBand)
	    maxY = this.getWidth2();
	else
	    maxY = actualWidth - ((ReportComponent) this.getParent()).getLeft() - this.getLeft();

	// An empty list still calls appendBands with tempIndex 1. That repeats no headers, and draws
	// DH only when there are no group levels.
	if (rows.size()==0)
	    appendBands(selectedTemplate, g2D, 1, drawType, scaleRatio);
	while (currentIndex<rows.size()) {

	    String rowName = (String) ((Vector) rows.elementAt(currentIndex)).elementAt(0);
	    // tempIndex is the 1-based group level whose sort field equals this row's name, or count+1
	    // otherwise. It decides which headers appendBands repeats.
	    int tempIndex = groupSorts.size()+1;
	    ReportGroup2 currentBand = this.getBandByName(rowName);

	    for (int i=0; i<groupSorts.size(); i++) {
		if (rowName.equals(((SortOrder) groupSorts.elementAt(i)).getSortField()))
		    tempIndex = i + 1;
	    }

	    // At the top of a column or of the list, iterating headers above this row's level are
	    // drawn again, plus DH for rows below every level.
	    if (yPosition==0 || currentIndex == 0)
	    	appendBands(selectedTemplate, g2D, tempIndex, drawType, scaleRatio);

	    // Snapshot of the band's original height and item widths, restored after autosizing so
	    // each row starts from the designed size.
	    ReportGroup2 tempcurrentBand = (ReportGroup2) (this.getBandByName(rowName)).clone();

	    int tempHeight = currentBand.getHeight();
	    int tempDiff = 0;

	    // Values are loaded only when the row is not a continuation of an overflowed one.
	    if (!overflow) {
	    	
                for (int i=0; i<currentBand.getItemCount(); i++) {
		
                    ReportItem item = currentBand.getItem(i);
                    if (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN")
                        || 	item.getType().equals("IMAGECOLUMN")) {

                        item.setValue(getValue(selectedTemplate, item.getColumnName())); // resolve column
			ReportItemApplier.applyItem(selectedTemplate, this, item);
                    }
                }
	    }

	    if (overflow)
		lastElement = false;
	    else
		lastElement = true;
	    
	    overflow = false;

	    // tempDiff becomes the largest vertical growth among autosized items, clamped so the band
	    // ends at getWidth2(). Example: getWidth2() 100, yPosition 70, band height 20 and growth
	    // 15 give 105, so tempDiff becomes 10 and overflow is set. If the band already passes the
	    // end, tempDiff goes negative.
	    int maxposy = 0;
	    boolean flag = false;
	    for (int i=0; i<currentBand.getItemCount(); i++) {
		ReportItem reportComponent = currentBand.getItem(i);
		int temp = reportComponent.getStartXPos() + reportComponent.getWidth();
		maxposy = Math.max(temp, maxposy);
			
		if (reportComponent.getAutosize()) {
		    flag = true;
		    int tt = reportComponent.getExpandspaceVertical(g2D);
		    if (tt > tempDiff) {
			tempDiff = reportComponent.getExpandspaceVertical(g2D);
			if (this.yPosition + tempHeight + tempDiff > this.getWidth2()) {
			    tempDiff = this.getWidth2() - this.yPosition - tempHeight;
			    overflow = true;
			}
		    }
		    reportComponent.setWidth(reportComponent.getWidth() + tempDiff);
		}
	    }
	    // The band grows to the furthest item end plus tempDiff, or is capped to the room left in
	    // the column.
	    if (flag) {
		int temp1 = 0;
	    	if (maxposy + tempDiff + this.yPosition > this.getWidth2())
		    temp1 = this.getWidth2() - tempDiff - this.yPosition;
		else
		    temp1 = maxposy;
		currentBand.setHeight(temp1 + tempDiff);
	    }
		 
	    // The row is drawn only if it fits below maxY and autosizing did not go negative.
	    if (this.yPosition + currentBand.getHeight() <= maxY && tempDiff>=0) {

		if (drawType || overflow || ((currentBand.getName().length()>2 && currentBand.getName().substring(0, 2).equals("GH"))) ) {
	    	    Vector vectortemp = new Vector();
		    for (int i=0; i<currentBand.getItemCount(); i++) {
		    	ReportItem reportComponent = currentBand.getItem(i);

	    		// Fresh values are read only for rows that are not continuations. A failed lookup
	    		// falls back to defaultValueFor.
	    		if (lastElement && !reportComponent.getAutosize()) {

	        	    if (reportComponent.getType().equals("COLUMN")) {
	    	    		try {
	                	    reportComponent.setValue(getValue(selectedTemplate, reportComponent.getColumnName()));
            		    	} catch (Exception e) {
				    reportComponent.setValue(defaultValueFor(reportComponent.getColumnName()));
	    	    		}
	                    }

	    		    // Common texts, images and arguments are cloned before being filled, so
	    		    // applyItem works on the copy rather than on the band's item object.
	    		    if (reportComponent.getType().equals("COMMONTEXT") ||
			    	reportComponent.getType().equals("COMMONIMAGE") || reportComponent.getType().equals("ARGUMENT")) {
	        		reportComponent = (ReportItem) reportComponent.clone();
			    }
	    		ReportItemApplier.applyItem(selectedTemplate, this, reportComponent);
		    }
		    vectortemp.addElement(reportComponent);
		}

		// On printed DA rows, items named in the band's suppress columns are located by column
		// name and passed to applyChangeFlag.
		if (rowName.equals("DA") && currentBand.getItemCount()>0 && drawType) {
	    	    Vector vector = currentBand.getSuppressColumns();
		    for (int i1=0; i1<vector.size(); i1++) {
			ReportItem tempCom = (ReportItem) vectortemp.elementAt(0);
			for (int j1=0; j1<currentBand.getItemCount(); j1++) {
			    tempCom = (ReportItem) vectortemp.elementAt(j1);
		    	    if (tempCom.getColumnName().equals((String) vector.elementAt(i1)))
		        	break;
			}
		    	if (tempCom.getType().equals("COLUMN") || tempCom.getType().equals("USERCOLUMN")) {
			    applyChangeFlag(tempCom);
			}
		    }
		}
	        // Autosized items are always laid out, printing only when drawType is set. Other items
	        // are drawn only when printing.
	        for (int i=0; i<vectortemp.size(); i++) {
		    ReportItem reportComponent = (ReportItem) vectortemp.elementAt(i);
                    if (reportComponent.getAutosize()) {
                        if (drawType) {
                            reportComponent.drawAtPrintChained(g2D, expandSpaceVertical-this.yPosition+getRemainingWidth(reportComponent), startXPos, true, scaleRatio);
                        } else {
                            reportComponent.drawAtPrintChained(g2D, expandSpaceVertical-this.yPosition+getRemainingWidth(reportComponent), startXPos, false, scaleRatio);
		    	}
                    } else if (drawType) {
			if (reportComponent.getType().equals("COMMONTEXT") ||
			    reportComponent.getType().equals("COMMONIMAGE") || reportComponent.getType().equals("ARGUMENT")) {
	        		reportComponent = (ReportItem) reportComponent.clone();
	            		ReportItemApplier.applyItem(selectedTemplate, this, reportComponent);
		    	}
		    	reportComponent.drawAtPrint(g2D, expandSpaceVertical-this.yPosition + getRemainingWidth(reportComponent), startXPos, scaleRatio);
		    }
		}
		}

		// Nested components are drawn before yPosition moves past the band.
		drawBandItemsFiltered(selectedTemplate, g2D, (currentBand), drawType, scaleRatio, 0, startXPos);
		this.yPosition += currentBand.getHeight();

		// Restores the designed height and widths once the row is placed.
		currentBand.setHeight(tempcurrentBand.getHeight());
		for (int i=0; i<tempcurrentBand.getItemCount(); i++) {

		    ReportItem reportComponent = tempcurrentBand.getItem(i);
		    currentBand.getItem(i).setWidth(reportComponent.getWidth());
		}
			
		if (!overflow) {

			// A hidden nested component ends the column. If more columns remain, the same row is
			// retried at the top of the next one (currentIndex is not advanced); otherwise drawing
			// stops. With getHeight2() 300, getResultIndex() 3 and no offsets, columns start at 0,
			// 100 and 200, and at 200 the test fails.
			boolean flag1 = false;

			for (int k=0; k < currentBand.getComponentCount(); k++)
			    if (currentBand.getComponent(k).isHidden()){	
                                flag1 = true;
		    		break;
			    }

			if (flag1) {
			    if (this.getResultIndex() > 1 && startXPos < this.getHeight2()/this.getResultIndex()*(this.getResultIndex()-1)
					+ externalOffset + this.getTop()) {
				startXPos += this.getHeight2()/this.getResultIndex();
				yPosition = internalOffset;
				continue;
			    } else
				break;
			} else if (tempIndex == groupSorts.size()) {
			    ReportGroup2 currentBand1 = this.getBandByName("DH");
			    if (yPosition + currentBand1.getHeight()>maxY) {
	    		    	if (this.getResultIndex() > 1 && startXPos < this.getHeight2()/this.getResultIndex()*(this.getResultIndex()-1)
										+ externalOffset + this.getTop()) {
					startXPos += this.getHeight2()/this.getResultIndex();
					yPosition = internalOffset;
					continue;
		    		} else
			    	    break;
			    } else
			        appendBands(selectedTemplate, g2D, -1, drawType, scaleRatio);
			}
			// Page break after a footer whose GH band asks for one, unless the footer is the last
			// row. GF1 always ends the page, while a deeper footer ends it only when the next row
			// is not another footer, so a run of footers stays together. The level is read from
			// the single character after GF.
			if (rowName.length()>2 && rowName.substring(0,2).equals("GF") &&
			    	currentIndex < rows.size()-1 && ((ReportGroup2)  (this.getBandByName("GH"+rowName.substring(2,3)))).isPageBreak()) {
			    if (Integer.parseInt(rowName.substring(2,3))==1) {
				currentIndex++;
				break;
			    } else {
				rowName = (String) ((Vector) rows.elementAt(currentIndex+1)).elementAt(0);
				if (!(rowName.length()>2 &&  rowName.substring(0,2).equals("GF"))) {
				    currentIndex++;
				    break;
				}
			    }
			}
		
			// An overflowed row is not advanced past; its remainder is drawn on the next pass.
			if (!overflow) {
		    	    currentIndex++;
			}

		} else {
		    // The row overflowed, so drawing continues in the next column if one is left, and
		    // otherwise stops.
		    if (this.getResultIndex() > 1 && startXPos < this.getHeight2()/this.getResultIndex()*(this.getResultIndex()-1) 
								+ externalOffset + this.getTop()) {
			startXPos += this.getHeight2()/this.getResultIndex();
			yPosition = internalOffset;
		    } else
			break;
		}
	    } else {
		// The row does not fit. A negative tempDiff means the widths were already changed, so the
		// snapshot is restored before moving on.
		if (tempDiff < 0) {
		    currentBand.setHeight(tempcurrentBand.getHeight());
		    for (int i=0; i<tempcurrentBand.getItemCount();i++) {
		        ReportItem reportComponent = tempcurrentBand.getItem(i);
		        currentBand.getItem(i).setWidth(reportComponent.getWidth());
		    }
		}
		if (this.getResultIndex() > 1 && startXPos < this.getHeight2()/this.getResultIndex()*(this.getResultIndex()-1) 
								+ externalOffset + this.getTop()) {
		    startXPos += this.getHeight2()/this.getResultIndex();
		    yPosition = internalOffset;
    		} else
		    break;
	    }
	}

	// When all rows are done, a repaint is requested. Outside band mode the next call rebuilds the
	// list, while in band mode it resumes at currentIndex.
	if (currentIndex >= rows.size()) {
	    setNeedsRepaint(true);
	    continued = false;
	} else if (!modeBand) {
	    continued = false;
	} else
	    continued = true;
	
	// Overshoot past getWidth2(): for example, yPosition 130 with getWidth2() 100 returns 30.
	return yPosition>this.getWidth2()?yPosition-this.getWidth2():0;
    }

    /**
     * Draws the iteration bands among headers GH1..GH(tempIndex-1), and DH when tempIndex is -1 or
     * count+1. yPosition grows by each such band's height even when drawType is false, so
     * measuring passes keep positions in step with printing passes.
     */
    private void appendBands(ReportTemplate reportTemplate, Graphics2D g2D,
                                    int tempIndex, boolean drawType, double ratio) {

	for (int i2=1; i2<tempIndex; i2++) {
	    String rowName1 = "GH" + i2;
	    ReportGroup2 currentBand = this.getBandByName(rowName1);
	    if (currentBand.isIteration()) {
		if (drawType){
		    for (int i=0; i<currentBand.getItemCount(); i++) {
		        ReportItem reportComponent = currentBand.getItem(i);
	            	if (reportComponent.getType().equals("COMMONTEXT") ||
			    	reportComponent.getType().equals("COMMONIMAGE") || reportComponent.getType().equals("ARGUMENT"))
	        	    reportComponent = (ReportItem) reportComponent.clone();

			ReportItemApplier.applyItem(reportTemplate, this, reportComponent);
		        reportComponent.drawAtPrint(g2D, expandSpaceVertical-this.yPosition + getRemainingWidth(reportComponent), startXPos, ratio);
	            }
		    drawBandItems(reportTemplate, g2D, (currentBand), drawType, ratio, 0, startXPos);
		}
		this.yPosition += currentBand.getHeight();
	    }
	}	

	if (tempIndex == -1 || tempIndex==groupSorts.size()+1) {
	    ReportGroup2 currentBand = this.getBandByName("DH");
	    if (drawType) {
	        for (int i=0; i<currentBand.getItemCount(); i++) {
		    ReportItem reportComponent = currentBand.getItem(i);
	            if (reportComponent.getType().equals("COMMONTEXT") ||
			    reportComponent.getType().equals("COMMONIMAGE") || reportComponent.getType().equals("ARGUMENT"))
	        	reportComponent = (ReportItem) reportComponent.clone();
		    ReportItemApplier.applyItem(reportTemplate, this, reportComponent);
		    reportComponent.drawAtPrint(g2D, expandSpaceVertical-this.yPosition + getRemainingWidth(reportComponent), startXPos, ratio);
	        }
		drawBandItems(reportTemplate, g2D, (currentBand), drawType, ratio, 0, startXPos);
	    }
	    this.yPosition += currentBand.getHeight();
	}
 
	pending = true;
    }

    /**
     * Draws a band's nested components at the current position. Charts get values for their row
     * names through getValue, nested bands draw their section, and other components draw their
     * content at startXPos + yPosition.
     */
    private void drawBandItems(ReportTemplate reportTemplate, Graphics2D g2D, 
                	ReportGroup2 aBand, boolean drawType, double ratio, int margin, int sumX) {

	for (int i=0; i<aBand.getComponentCount(); i++) {
	    ReportComponent reportComponent = aBand.getComponent(i);
	    if (reportComponent instanceof ChartItem) {
		ChartItem regionProperties = (ChartItem) reportComponent;
		if (regionProperties.getRows().size()>0) {
		    Vector vvvv = new Vector();
		    for (int i1=0; i1<regionProperties.getRows().size(); i1++) {
			vvvv.addElement(getValue(reportTemplate, (String) regionProperties.getRows().elementAt(i1)));
		    }
		    regionProperties.drawItemAt(reportTemplate, g2D, expandSpaceVertical+this.getWidth2()-this.yPosition+1, drawType, vvvv, ratio, margin, sumX);
		} else
		    regionProperties.drawItemAt(reportTemplate, g2D, expandSpaceVertical+this.getWidth2()-yPosition+1, drawType, null, ratio, margin, sumX);
	    } else if (reportComponent instanceof ReportBand){
		ReportBand rb = (ReportBand) reportComponent;
		rb.drawSectionPlainLegacy(reportTemplate, g2D, expandSpaceVertical+this.getWidth2()-yPosition+1, drawType, this, ratio, margin, sumX);
		reportComponent.setHidden(rb.isHidden());
		reportComponent.setEnabled(rb.isEnabled());
	    } else {
		reportComponent.drawContent(reportTemplate, g2D, startXPos + yPosition, drawType, ratio, 0, 0);
	    }
	}	
    }

    /**
     * Works like drawBandItems, except that when not printing only nested ReportBand components
     * run. Charts check getRawRows to decide whether to collect values.
     */
    private void drawBandItemsFiltered(ReportTemplate reportTemplate, Graphics2D g2D,
                ReportGroup2 aBand, boolean drawType, double ratio, int margin, int sumX) {

        for (int i=0; i<aBand.getComponentCount(); i++) {
            ReportComponent reportComponent = aBand.getComponent(i);
	    // When not printing, components that are not a ReportBand are skipped.
	    if (!drawType && !(reportComponent instanceof ReportBand))
		continue;
            if (reportComponent instanceof ChartItem) {
                ChartItem regionProperties = (ChartItem) reportComponent;
                if (regionProperties.getRawRows().size()>0) {
                    Vector vvvv = new Vector();
                    for (int i1=0; i1<regionProperties.getRows().size(); i1++) {
                        vvvv.addElement(getValue(reportTemplate, (String) regionProperties.getRows().elementAt(i1)));
                    }
		    regionProperties.drawItemAt(reportTemplate, g2D, expandSpaceVertical+this.getWidth2()-yPosition+1, drawType, vvvv, ratio, margin, sumX);
		} else
		    regionProperties.drawItemAt(reportTemplate, g2D, expandSpaceVertical+this.getWidth2()-yPosition+1, drawType, null, ratio, margin, sumX);
	    } else if (reportComponent instanceof ReportBand){
                ReportBand rb = (ReportBand) reportComponent;
                rb.drawSectionPlainLegacy(reportTemplate, g2D, expandSpaceVertical+this.getWidth2()-yPosition+1, drawType, this, ratio, margin, sumX);
		reportComponent.setHidden(rb.isHidden());
		reportComponent.setEnabled(rb.isEnabled());
	    } else {
		reportComponent.drawContent(reportTemplate, g2D, startXPos + yPosition, drawType, ratio, 0, 0);
	    }
	}
    }

}
