/*
 * Lays out a grouped data section. prepare calls reset, which fetches the query rows and flattens
 * them into rowValues: a list of tagged rows ("GH<n>" group headers, "DA" detail rows, "GF<n>"
 * group footers) with the header and footer rows put in wherever a group field changes.
 * drawContent then walks rowValues from currentIndex and draws each row's band. It fills item
 * values, grows autosized items, and moves to the next column (resultIndex of them) or stops when
 * a row does not fit. currentY, sectionLimit and currentIndex carry the position between
 * drawContent, appendGroups and the render helpers. On section index 0 the pages where footers and
 * detail rows land are recorded in pageLists for the offset queries; finish resets the cursor for
 * another pass.
 */
package app.report;

import app.border.ReportItemApplier;
import app.expr.node.NamePair;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportTemplate;

import com.syroria.report.repository.item.ReportItem;

import java.awt.Graphics2D;
import java.util.Vector;

public class GroupedSection extends DataComponent2 {
	 /**
	  * One ColumnOrder per band whose name starts with "GH", in band order, so entry i describes
	  * group level i+1.
	  */
	 private Vector columnOrders;
	 boolean rowStarted = false;
	 /**
	  * Entry level-1 lists the pages on which that level's footer was drawn, and the last entry
	  * lists pages with detail rows. Values are page numbers stored as strings and read back by
	  * chainedOffsetAt and elementOffsetAt.
	  */
	 private transient Vector[] pageLists;
	 private int columnCount = 0;
	/**
	 * Set when an autosized row was clipped at the bottom and has to continue. The next pass then
	 * does not fetch its values again.
	 */
	boolean lastElement = false;
	boolean fetchData = true;
	/**
	 * Vertical space used so far in the current page column. getRowCount reports it.
	 */
	private int currentY;
	private int chainedTop;
	/**
	 * Bottom limit handed to the item draws. It steps by getHeight2()/getResultIndex() each time
	 * layout moves to the next column.
	 */
	private int sectionLimit;
	/**
	 * Row index at the start of the last non-pending draw. It is put back into currentIndex when
	 * dataset.pending is set, so the same page is drawn again from the same row.
	 */
	private int savedIndex;
	boolean overflow =false;
	
 public GroupedSection(String type, String id, int x, int y, int w, int h, int layoutY, String queryName, Vector bands,int resultIndex, int rowsPerSheet, int rowsForSheet, boolean everySheet) {
	super(type, id, x, y, w, h, layoutY, queryName, bands);
	// resultIndex is later used as the number of columns the section flows across. In reset,
	// dataIndex caps how many detail rows are kept and groupIndex pads a group up to that many
	// rows.
	setResultIndex(resultIndex);
	setDataIndex(rowsPerSheet);
	setGroupIndex(rowsForSheet);
	setReversed(everySheet);
 }

 /**
  * Collects this section's field name, then the names of every component in every band, into
  * dependents.
  */
 public final void fillNames(Vector dependents) {
	 addFieldNameTo(dependents);
	 for (int i = 0; i < getBandCount(); i++) {
		 ReportGroup2 band = getBand(i);
		 for (int j = 0; j < band.getComponentCount(); j++) {
			 ReportComponent component = band.getComponent(j);
			 component.fillNames(dependents);
		 }
	 }
 }

 /**
  * reset runs first so rowValues exist before each band's meta columns are resolved and its
  * components prepared.
  */
 public final void prepare(ReportTemplate dataset) {
	 reset(dataset);
	 for (int i = 0; i < getBandCount(); i++) {
		 ReportGroup2 band = getBand(i);
		 resolveBandMetaColumns(dataset, band);
		 for (int j = 0; j < band.getComponentCount(); j++) {
			 ReportComponent component = band.getComponent(j);
			 component.prepare(dataset);
		 }
	 }
 }

 public final void finish(ReportTemplate dataset) {
	 resetState(dataset);
	 for (int i = 0; i < getBandCount(); i++) {
		 ReportGroup2 band = getBand(i);
		 for (int j = 0; j < band.getComponentCount(); j++) {
			 ReportComponent component = band.getComponent(j);
			 component.finish(dataset);
		 }
	 }
 }

 
 /**
  * Rebuilds rowValues from the query. With no query name it stops with empty lists, so drawContent
  * will draw only the detail header.
  */
 public final void reset(ReportTemplate dataset) {
	 super.reset(dataset);
	 columnOrders = new Vector();
	 rowValues = new Vector();	
	 String query = getQueryName();
	 if((query == null) || (query.equals(""))) {
		 return;
	 }	
	 for(int i = 0; i < getBandCount(); i++) {
		 ReportGroup2 band = getBand(i);
		 // Header bands are picked by their two-letter prefix, so every band name must be at least
		 // two characters long.
		 if(band.getName().substring(0,2).equals("GH")) {
			 ColumnOrder order = new ColumnOrder(this, band.getName());
			 columnOrders.addElement(order);
		 }
	 }	
	 Vector names = new Vector();	 
	 Vector indices = new Vector();	 
	 // The DA band's sort columns become [index, direction] pairs for the fetch. A later entry
	 // that resolves to an index already taken is dropped, so the first direction for a column
	 // wins.
	 for(int i = 0; i < getBandByName("DA").getSortColumns().size(); i++) {
		  NamePair namePair = (NamePair)getBandByName("DA").getSortColumns().elementAt(i);
		  int index =  resolveIndex(dataset, namePair.getKey());
		  if(!indices.contains(new Integer(index))) {
			  String element[] = new String [2];
		      element[0] = index + "";
		      element[1] = namePair.getValue();		  
		      names.addElement(element);
		      indices.addElement(new Integer(index));
		  }
	 }
	 // One page list per group level plus a final one for detail rows, each starting as ["0"] so
	 // that a draw straight after prepare can record pages.
	 pageLists = new Vector[columnOrders.size() + 1];
	 for (int i = 0; i < pageLists.length; i++) {
		 pageLists[i] = new Vector();
		 pageLists[i].addElement("0");
	 }
	 DataFetcher fetcher = new DataFetcher();
	 String [][] data = fetcher.filterDatasetRowsByKey(getId(), dataset, query, names);
	 try {	
		 // rowValues opens with GH1..GHn so every group header is drawn before the first detail
		 // row.
		 for(int i = 0; i < columnOrders.size(); i++) {
			 Vector element = new Vector();
			 element.addElement("GH" + (i+1));
			 rowValues.addElement(element);
		 }
		 int rowCount = 0; 
		 int sheetCount = 0; 
		 Vector emptyRow = new Vector();
		 emptyRow.addElement("DA");
		 // With no data only the opening headers and groupIndex blank detail rows are queued. No
		 // footers are added in this case.
		 if((data == null) || (data.length < 1)) {//no rows fetched
			 if (groupIndex > 0) {//need to draw empty rows 		
				 for(int i = 0; i < groupIndex; i++) {			     
					 rowValues.addElement(emptyRow);
				 }
			 }
			 return;
		 }
		 // Detail row width comes from the first fetched row. emptyRow gets that many blank values
		 // so it has the same shape as a real DA row.
		 columnCount = data[0].length;
		 for(int i = 0; i < columnCount; i++) {
			 emptyRow.addElement("");
		 }
		 for(int i = 0; i < data.length; i++) {
			 rowCount++;
			 sheetCount++;
			 int k = -1;
			 if(rowValues.size()  > 0) {
				 Vector lastRow = (Vector)rowValues.lastElement();
				 // Only a DA row has columnCount+1 entries, so group changes are checked only when
				 // the previous row was a detail row.
				 if(lastRow.size() == columnCount + 1) {
					 for(int m = 0; m < columnOrders.size(); m++) {
						 ColumnOrder order = (ColumnOrder)columnOrders.elementAt(m);
						 for(int n = 0; n < order.getItemCount(); n++) {	
							 String fieldName = ((NamePair) order.getItems().elementAt(n)).getKey();
							 // resolveIndex is used as one-based: minus one indexes the raw data
							 // row, while the tagged row uses it as is because slot 0 holds "DA".
							 String lastValue = data[i][resolveIndex(dataset, fieldName) - 1];					 
							 if(lastValue == null) {
								 lastValue = "";
							 }
							 if(!lastValue.equals((String)lastRow.elementAt(resolveIndex(dataset, fieldName)))) {
								 // k becomes the outermost level whose field value differs from
								 // the previous detail row.
								 k = m;//start from lower level
								 break;
							 }
						 }
						 if(k != -1) {
							 break;
						 }
					 }
				 }				
			 }
			 // Example with two levels: rows (A,x),(A,y),(B,x) give GH1 GH2 DA, then k=1 adds GF2
			 // GH2 DA, then k=0 adds GF2 GF1 GH1 GH2 DA, and the closing loop adds GF2 GF1.
			 if(k != -1) {
				 if(groupIndex > 0) {//draw empty rows
					 // sheetCount already counts the new row, so padding runs from it up to
					 // groupIndex inclusive. With groupIndex 5 after a 3-row group, sheetCount is
					 // 4 and two blank rows are added, giving 5.
					 for(int m = sheetCount; m <= groupIndex; m++) {
						 rowValues.addElement(emptyRow);
					 }
					 sheetCount = 1;
				 }
				 rowCount = 1;
				
				 // Footers close levels n down to k+1, then headers reopen levels k+1 up to n.
				 for(int m = columnOrders.size(); m > k; m--) {
					 Vector element = new Vector();
					 element.addElement("GF" + (m));
					 rowValues.addElement(element);
				 }				
				 for(int m = k; m < columnOrders.size(); m++) {
					 Vector element = new Vector();
					 element.addElement("GH" + (m+1));
					 rowValues.addElement(element);
				 }
			 }
			 else if(columnOrders.size() > 0) {//have groups
				 // With groups, rows past dataIndex in the current group are skipped. sheetCount
				 // is held at dataIndex so the padding counts the group as capped.
				 if(dataIndex > 0) {
					  if((rowCount > dataIndex)) {
						  sheetCount = dataIndex;
						  continue;
					  }
				  }
				 
			}
			else  {
				// Without groups, reading stops after dataIndex rows. sheetCount is stepped back
				// so the unread row is not counted for padding.
				if(dataIndex > 0) {
					  if((rowCount > dataIndex)) {
						  sheetCount--;
						  break;
					  }
				  }
			}
			 Vector element = new Vector();
			 element.addElement("DA");
			 for(int m = 0; m < columnCount; m++) {
				 String value;
				 value = data[i][m];
				 if(value == null) {
					 value = "";
				 }
				 element.addElement(value);
			 }
			 if(columnCount > 0) {
				 rowValues.addElement(element);
			 }
		}
		// Here the bound is exclusive because sheetCount counts the last group's rows exactly. For
		// example, 3 rows with groupIndex 5 add 2 blanks.
		if(groupIndex > 0) {
			for(int i = sheetCount; i < groupIndex; i++) {
				rowValues.addElement(emptyRow);
			}
		}
		// Closes every level still open, innermost first.
		for(int n = columnOrders.size(); n > 0; n--) {
			Vector element = new Vector();
			element.addElement("GF" + (n));
			rowValues.addElement(element);
		}
	}
	catch(Exception e) {			
	}
 }

 /**
  * Runs from finish. It rewinds the draw cursor and shows and enables TABLE components that an
  * earlier draw hid or disabled.
  */
 private void resetState(ReportTemplate dataset) {
	 setNeedsRepaint(false);
	 currentIndex = 0;
	 lastElement = false;
	 fetchData = true;
	 for (int i = 0; i < getBandCount(); i++) {/*reset the tables of every band*/
		 ReportGroup2 band = getBand(i);
		 for (int j = 0; j < band.getComponentCount(); j++) {
			 ReportComponent component = band.getComponent(j);
			 if(component.getType().equals("TABLE")) {
				 component.setHidden(false);
				 component.setEnabled(true);
			 }
		 }
	 }	
	 // Page lists are refilled only by the section index 0 pass, so only that pass starts them
	 // over.
	 if(dataset.sectionIndex == 0 && pageLists != null) {
		 for (int i = 0; i < pageLists.length; i++) {
			 pageLists[i] = new Vector();
			 pageLists[i].addElement("0");
		 } 
	 }
}
 
 public final int getRowCount() {
	return currentY;
 }

 public final void setPage(int page) {
 }
 
 private String fallbackValue(String value) {
	return "";
 }
 public final boolean isRowStarted() {
	 return rowStarted;
 }

 /**
  * Draws rows from currentIndex until the page or its last column is full. It returns 0; progress
  * stays in currentIndex, and dataset.complete is set once every row is drawn.
  */
 public final int drawContent(ReportTemplate dataset, Graphics2D graphics, int pageEndSpace, boolean paint, double zoom, int pageOffset, int bandSpace) {
	 currentY = pageOffset;
	 // sectionLimit starts at the bottom of the first column and grows by one column width each
	 // time layout moves across.
	 sectionLimit = pageEndSpace + bandSpace + getTop();
	 chainedTop = getMaxLevel();
	 rows = (Vector) rowValues.clone();
	 // A pending redraw restarts at savedIndex so the same rows land on the same page again.
	 if(dataset.pending) {
		 currentIndex = savedIndex;
	 }
	 else {
		 savedIndex = currentIndex;
	 }
	 boolean pageBreak = true;
	 // rowValues is empty only when reset had no query. Then columnOrders is empty too, so end 1
	 // skips every GH and draws DH alone.
	 if(rowValues.size() == 0) {//no rows fetched
		 appendGroups(dataset, graphics, 1, paint, zoom);
	 }
	 while(currentIndex < rowValues.size()) {
		rowStarted = false;
		String groupName = (String)(((Vector)rowValues.elementAt(currentIndex)).elementAt(0));
		// j is the group level of a GH row. Any other row gets columnOrders.size()+1, so all
		// repeating headers plus DH are drawn above it.
		int j = columnOrders.size() + 1;
		ReportGroup2 group = getBandByName(groupName);
		for(int i = 0; i < columnOrders.size(); i++) {
			if(groupName.equals(((ColumnOrder)columnOrders.elementAt(i)).getName())) {
				j = i + 1;
			}
		}		
		// At the top of a page, or on the first row, repeating group headers are drawn first; they
		// are skipped while a split row continues.
		if((currentY == 0) || (currentIndex == 0)) {
			if((pageBreak) && (!appendGroups(dataset, graphics, j, paint, zoom))) {
				break;
			}
		}
	    ReportGroup2 clonedGroup = (ReportGroup2) getBandByName(groupName).clone();/*copy used to restore the height and widths changed by autosize*/
		int height = group.getHeight();
		int expandSpace = 0;
		// Data-bound items take the current row's values before sizing, so autosize measures the
		// real text.
		if(!lastElement) {
			for(int k = 0; k < group.getItemCount(); k++) {
				ReportItem item = group.getItem(k);
				if(item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN") || item.getType().equals("IMAGECOLUMN")) {
					item.setValue(getValue(dataset, item.getColumnName()));
					ReportItemApplier.applyItem(dataset, this, item);
				}
			}
		}
		// A row continued from a clipped pass keeps its values, so fetchData stays off for it.
		if(lastElement) {
			fetchData = false;
		}
		else {
			fetchData = true;
		}
		lastElement = false;
		int maxX = 0;
		int w = 0;
		for(int k = 0; k < group.getItemCount(); k++) {
			ReportItem item = group.getItem(k);		
			maxX = Math.max(item.getStartXPos() +  item.getWidth(), maxX);
			// Autosized items grow by the largest vertical expansion in the band. Example:
			// getWidth2() 500, currentY 450, height 30, expansion 40 overshoots by 20, so it is
			// cut to 20 and the row is marked to continue. If the row alone already overshoots,
			// the cut makes expandSpace negative.
			if(item.getAutosize()) {
				if(item.getExpandspaceVertical(graphics) > expandSpace) {
					expandSpace = item.getExpandspaceVertical(graphics);
					if(currentY + height + expandSpace > getWidth2()) {
						expandSpace = getWidth2() - currentY - height ;
						lastElement =  true;
					}
				}
				w = item.getWidth() + expandSpace;	
				item.setWidth(w);
			}		
		}
		group.setHeight(height + expandSpace);
		if(((currentY + group.getHeight()) <= getWidth2()) && (expandSpace >= 0)) {
			// GH rows go through this block even when not painting, so their item values are
			// applied and autosized items measured.
			if(paint || lastElement || ((group.getName().length() > 2) && group.getName().substring(0,2).equals("GH"))) {
				Vector drawItems = new Vector();
				for(int k = 0; k < group.getItemCount(); k++) {
					ReportItem item = group.getItem(k);
					// Non-autosized COLUMN items are filled here. When getValue throws,
					// fallbackValue supplies the value.
					if(fetchData && !item.getAutosize()) {
						if(item.getType().equals("COLUMN")) {
							try {
								item.setValue(getValue(dataset, item.getColumnName()));
							}
							catch(Exception e) {
								System.out.println(" MasterDataComponent: " + e.getMessage());
								item.setValue(fallbackValue(item.getColumnName()));
							}
						}
						// These three item types are cloned, so applyItem and drawing act on the
						// clone() result rather than on the band's own item.
						if(item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
							item = (ReportItem) item.clone();
						}
						ReportItemApplier.applyItem(dataset, this, item);
					}
					drawItems.addElement(item);
				}
				// For each suppress column the inner loop stops at the first drawn item with that
				// column name, and applyChangeFlag is used only for COLUMN or USERCOLUMN items.
				if(groupName.equals("DA") && (group.getItemCount() > 0) && paint) {
					Vector accumulatedColumns = group.getSuppressColumns();
					for(int k = 0; k < accumulatedColumns.size(); k++) {
						ReportItem item = (ReportItem) drawItems.elementAt(0);
						for(int m = 0; m < group.getItemCount(); m++) {
							item = (ReportItem) drawItems.elementAt(m);
							if(item.getColumnName().equals((String) accumulatedColumns.elementAt(k))) {
								break;
							}
						}
						if(item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN")) {
							applyChangeFlag(item);
						}
					}
				}
				for(int k = 0; k < drawItems.size(); k++) {
					ReportItem item = (ReportItem) drawItems.elementAt(k);
					// Autosized items are passed to drawAtPrintChained even when not painting,
					// with the paint flag passed on; other items are drawn only when painting.
					if(item.getAutosize()) {
						if(paint) {
							item.drawAtPrintChained(graphics, chainedTop - currentY + getRemainingWidth(item), sectionLimit, true, zoom);
						}
						else {
							item.drawAtPrintChained(graphics, chainedTop - currentY + getRemainingWidth(item), sectionLimit, false, zoom);
						}
					}
					else if(paint) {
						if(item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
							item = (ReportItem) item.clone();
						}
						ReportItemApplier.applyItem(dataset, this, item);
						item.drawAtPrint(graphics, chainedTop - currentY + getRemainingWidth(item), sectionLimit, zoom);
					}
				}
			}
			try {
				// overflow is set when an embedded component in the band reports that it did not
				// fit.
				overflow = !renderAndCheckFit(dataset, graphics, group, paint, zoom, 0, sectionLimit);
				if(overflow) {
					group.setHeight(clonedGroup.getHeight());
					for(int k = 0; k < clonedGroup.getItemCount(); k++) {
						group.getItem(k).setWidth(clonedGroup.getItem(k).getWidth());
					}
					// Example: getHeight2() 600 and 3 columns step sectionLimit by 200. Once it
					// has moved twice it reaches the last column's start and the next overflow
					// ends the page.
					if(getResultIndex() > 1) {/*move on to the next column if there is one*/
						if(sectionLimit >= (getHeight2()/getResultIndex()) * (getResultIndex() - 1) + pageEndSpace + bandSpace + getTop()) {
							break;
						}		
						sectionLimit += getHeight2()/getResultIndex();	
						currentY = pageOffset;
						continue;
					}
					else {
						break;
					}
				}
			}
			catch (Exception e) {
				// Any render failure stops this draw and sets needsRepaint.
				setNeedsRepaint(true);
				break;
			}
			// The level is read from the single character after "GF", so levels above 9 cannot be
			// recorded.
			if(dataset.sectionIndex == 0 ) {//record the pages of group footers and detail rows
				if((groupName.length() > 2) && groupName.substring(0,2).equals("GF") && (!overflow)) {
					int level = Integer.parseInt(groupName.substring(2,3));
					pageLists[level - 1].addElement(Integer.toString(dataset.currentPage));
				}
				else if((groupName.length() > 1) && groupName.substring(0,2).equals("DA") && (!overflow)) {
					pageLists[columnOrders.size()].addElement(Integer.toString(dataset.currentPage));
				}			
		    }
			// The band's height and widths are put back after advancing, so autosize growth does
			// not carry over to the next row.
			currentY = currentY + group.getHeight();
			group.setHeight(clonedGroup.getHeight());/*put back the initial value for the group height*/
			for(int k = 0; k < clonedGroup.getItemCount(); k++) {
				ReportItem item = clonedGroup.getItem(k);
				group.getItem(k).setWidth(item.getWidth());
			}
			if(!lastElement) {
				boolean disableContinue = false;
				for(int k = 0; k < group.getComponentCount(); k++) {
					if(group.getComponent(k).isHidden()) {
						disableContinue = true;
						break;
					}
				}
				// A component hidden after drawing keeps currentIndex on this row, so the same row
				// is drawn again in the next column or on the next page.
				if(disableContinue) {
					if(getResultIndex() > 1) {
						if(sectionLimit >= (getHeight2()/getResultIndex()) * (getResultIndex() - 1) + pageEndSpace + bandSpace + getTop()) {
							break;
						}		
						sectionLimit += getHeight2()/getResultIndex();	
						currentY = pageOffset;
						continue;
					}
					else {
						break;
					}
				}
				// After the innermost group header, DH is drawn if it fits; otherwise layout moves
				// to the next column or stops.
				if(j == columnOrders.size()) {
					ReportGroup2 detailHeader = getBandByName("DH");
					if(pageBreak) {
						if(currentY + detailHeader.getHeight() > getWidth2()) {
							if(getResultIndex() > 1) {
								if(sectionLimit >= (getHeight2()/getResultIndex()) * (getResultIndex() - 1) + pageEndSpace + bandSpace + getTop()) {
									break;
								}		
								sectionLimit += getHeight2()/getResultIndex();	
								currentY = pageOffset;
								continue;
							}
							else {
								break;
							}
						}
						 if(!appendGroups(dataset, graphics, -1, paint, zoom)) {
							 break;
						 }
					}
				}
				// A GF row whose GH band has isPageBreak ends the page after it, unless it is the
				// last row. Below level 1 the break waits while the next row is another footer, so
				// nested footers stay together.
				if((groupName.length() > 2) && groupName.substring(0,2).equals("GF")) {
					if(currentIndex < (rowValues.size() - 1)) {
						ReportGroup2 ghGroup = getBandByName("GH" + groupName.substring(2,3));
						if(ghGroup.isPageBreak()) {
							int level = Integer.parseInt(groupName.substring(2,3));
							if(level == 1) {
								currentIndex++;
								break;
							}
							else {
								String nextGroupName = (String)(((Vector)rowValues.elementAt(currentIndex + 1)).elementAt(0));
								if(!((nextGroupName.length() > 2) && nextGroupName.substring(0,2).equals("GF"))) {
									currentIndex++;
									break;
								}
							}						
						}	
					}
				}
				// The next row gets repeating headers again unless rowStarted is set; otherwise
				// the same row is drawn again without them.
				if((!lastElement) && (!rowStarted)) {
					pageBreak = true;
					currentIndex++;
					continue;
				}
				pageBreak = false;			
				continue;
			}
			// Reached when the row was clipped (lastElement). The same row continues in the next
			// column, or on the next page.
			if(getResultIndex() > 1) {
				if(sectionLimit >= (getHeight2()/getResultIndex()) * (getResultIndex() - 1) + pageEndSpace + bandSpace + getTop()) {
					break;
				}		
				sectionLimit += getHeight2()/getResultIndex();	
				currentY = pageOffset;
				continue;
			}
			else {
				break;
			}
		}
		else {
			// A negative expansion means the row could not fit at all, so the band is put back
			// before moving on.
			if(expandSpace < 0) {/*we resume to old state if expandSpace is negative*/
				group.setHeight(clonedGroup.getHeight());
				for(int k = 0; k < clonedGroup.getItemCount(); k++) {
					ReportItem item = clonedGroup.getItem(k);
					group.getItem(k).setWidth(item.getWidth());
				}
			}
			if(getResultIndex() > 1) {
				if(sectionLimit >= (getHeight2()/getResultIndex()) * (getResultIndex() - 1) + pageEndSpace + bandSpace + getTop()) {
					break;
				}		
				sectionLimit += getHeight2()/getResultIndex();	
				currentY = pageOffset;
				continue;
			}
			else {
				break;
			}
		}
	}
	 // When every row is drawn, the report is marked complete only if every VMDC component in the
	 // root MP band reports needsRepaint and no redraw is pending.
	 if(currentIndex >= rowValues.size()) {
		 setNeedsRepaint(true);
		boolean needBlock = true;		
		ReportGroup2 minimumGroup = dataset.getRootSection().getBandByName("MP");
		for(int k = 0; k < minimumGroup.getComponentCount(); k++) {
			ReportComponent component = minimumGroup.getComponent(k);
			if(component.getType().equals("VMDC")) {
				if(!((DataComponent2)component).isNeedsRepaint()) {
					needBlock = false;
				}					
			}
		}		

		if((dataset.pending) || (rowStarted)) {
			needBlock = false;
		}	
		if(needBlock) {
			dataset.complete = true;
		}
	 }
	 return 0;
}

/**
 * Draws GH1..GH(end-1) bands marked isIteration, then DH when end is -1 or columnOrders.size()+1,
 * advancing currentY by each band's height. It returns the last renderGroup result.
 */
private boolean appendGroups(ReportTemplate dataset, Graphics2D graphics, int end, boolean paint, double zoom) {
	boolean success = true;
	for(int k = 1; k < end; k++) {/*last value is n +1 due to the fact we have columnOrder.size() + 1 rows*/
		ReportGroup2 group = getBandByName("GH" + k);
		if(group.isIteration()) {
			if(paint) {
				for(int m = 0; m < group.getItemCount(); m++) {
					ReportItem item = group.getItem(m);
					if(item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
						item = (ReportItem) item.clone();
					}
					ReportItemApplier.applyItem(dataset, this, item);
					item.drawAtPrint(graphics, chainedTop - currentY + getRemainingWidth(item), sectionLimit, zoom);
				}
			}
			if(paint || group.isExpandable()) {
				success = renderGroup(dataset,  graphics, group, paint, zoom, 0, sectionLimit);
			}
			currentY = currentY + group.getHeight();
		}
	}
	if((end == -1) || (end == columnOrders.size() + 1)) {
		ReportGroup2 group = getBandByName("DH");
		if(paint) {			
			for(int i = 0; i < group.getItemCount(); i++) {
				ReportItem item = group.getItem(i);
				if(item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
					item = (ReportItem) item.clone();
				}
				ReportItemApplier.applyItem(dataset, this, item);
				item.drawAtPrint(graphics, chainedTop - currentY + getRemainingWidth(item), sectionLimit, zoom);
			}
		}
		if(paint || group.isExpandable()) {
			success = renderGroup(dataset, graphics, group, paint, zoom, 0, sectionLimit);
		}
		currentY = currentY + group.getHeight();
	}
	// pending is set after any header draw, even when no band was drawn.
	pending = true;
	return success;
}

/**
 * Same component dispatch as renderAndCheckFit, but without row values, crosstab handling or
 * height growth.
 */
private boolean renderGroup(ReportTemplate dataset, Graphics2D graphics, ReportGroup2 group, boolean paint, double zoom, int start, int end) {/*this is used by data components for attaching header rows*/
	boolean success = true;
	for(int i = 0; i < group.getComponentCount(); i++){
		ReportComponent component = group.getComponent(i);
		if(component.getType().equals("VSDC")) {
			GroupedTable table = (GroupedTable) component;		
			if(table.getColumns().size() > 0) {
				Vector columns = new Vector();
				// Every component gets the Y value chainedTop + getWidth2() - currentY + 1.
				table.drawRows(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, columns, zoom, start, end, false, getWidth2());
			} else {
				table.drawRows(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, null, zoom, start, end, false, getWidth2());
			}
		}
		else if(component.getType().equals("CHART")) {
			ChartItem chart = (ChartItem) component;		
			if(chart.getRows().size() > 0) {
				Vector columns = new Vector();
				chart.drawItemAt(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, columns, zoom, start, end);
			} else {
				chart.drawItemAt(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, null, zoom, start, end);
			}
		}
		else if(component.getType().equals("TABLE")) {				
			// The band's hidden and enabled state after drawing is copied back to the component,
			// which drawContent then checks.
			ReportBand n = (ReportBand) component;
			n.drawSectionPlainLegacy(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, this, zoom, start, end);
			component.setHidden(n.isHidden());
			component.setEnabled(n.isEnabled());
		}
		else {
			 component.drawContent(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, zoom, 0, 0);
		}
	}
	return success;
}

/**
 * Draws a band's embedded components and returns false when an expandable band holds a VSDC table
 * that does not report needsRepaint. It may raise the band's height to fit a table.
 */
private boolean renderAndCheckFit(ReportTemplate dataset, Graphics2D graphics, ReportGroup2 group, boolean paint, double zoom, int start, int end) {
	boolean success = true;
	boolean sameOverflow = true;
	for(int i = 0; i < group.getComponentCount(); i++){
		ReportComponent component = group.getComponent(i);			
		// When every CROSSTAB in the band reports needsRepaint, or there is none, their overflow
		// flags are cleared before drawing.
		if(component.getType().equals("CROSSTAB")) {
			CrossTabComponent n = (CrossTabComponent) component;
			sameOverflow = sameOverflow && n.isNeedsRepaint();
		}
	}
	if(sameOverflow) {
		for(int i = 0; i < group.getComponentCount(); i++){
			ReportComponent component = group.getComponent(i);
			if(component.getType().equals("CROSSTAB")) {
				CrossTabComponent n = (CrossTabComponent) component;
				n.setOverflow(false);
			}
		}
	}	
	for(int i = 0; i < group.getComponentCount(); i++){
		ReportComponent component = group.getComponent(i);
		if(component.getType().equals("VSDC")) {
			GroupedTable table = (GroupedTable) component;
			// A table with sort columns gets the current row's values for its columns. A table
			// without them gets null.
			if(table.getSortColumns().size() > 0) {			
				Vector sortColumns = new Vector();
				for (int k = 0; k < table.getColumns().size(); k++) {
					sortColumns.addElement(getValue(dataset, (String)table.getColumns().elementAt(k)));
				}			  
				int height = table.drawRows(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint,  sortColumns, zoom, start, end, group.isExpandable(), getWidth2());
				// In an expandable band a finished table can grow the band to its drawn height
				// plus getLeft() and getWidth2().
				if(group.isExpandable()) {
					if(!table.isNeedsRepaint()) {
						success = false;
					}
					else if((height != 0)&& (group.getHeight() < height + table.getLeft() + table.getWidth2()))
						group.setHeight(height + table.getLeft() + table.getWidth2());
				}
			}
			else {
				int height = table.drawRows(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, null, zoom, start, end , group.isExpandable(), getWidth2());
				if(group.isExpandable()) {
					if(!table.isNeedsRepaint()) {
						success = false;
					}
					else if((height != 0)&& (group.getHeight() < height + table.getLeft() + table.getWidth2()))
						group.setHeight(height + table.getLeft() + table.getWidth2());
				}
			}
		}
		else if(component.getType().equals("CHART")) {
			ChartItem chart = (ChartItem) component;		
			// A chart with raw rows gets the current values of its row fields; otherwise it gets
			// null.
			if(chart.getRawRows().size() > 0) {
				Vector columns = new Vector();
				for(int k = 0; k < chart.getRows().size(); k++) {
					columns.addElement(getValue(dataset, (String)chart.getRows().elementAt(k)));
				}					
				chart.drawItemAt(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, columns, zoom, start, end);
			} else {
				chart.drawItemAt(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, null, zoom, start, end);
			}
		}
		else if(component.getType().equals("TABLE")) {
			ReportBand n = (ReportBand) component;
			n.drawSectionPlainLegacy(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, this, zoom, start, end);
			component.setHidden(n.isHidden());
			component.setEnabled(n.isEnabled());
		}
		else {
			 component.drawContent(dataset, graphics, chainedTop + getWidth2() - currentY + 1, paint, zoom, 0, 0);
		}
	}
	return success;
}

/**
 * Both offset queries accept either a level number or a name, resolved by keyIndex.
 */
public final int getChainedOffset(ReportTemplate dataset, String groupCommand) {
	return chainedOffsetAt(dataset, keyIndex(groupCommand));
}

public final int getElementOffset(ReportTemplate dataset, String groupCommand) {
	return elementOffsetAt(dataset, keyIndex(groupCommand));
}

/**
 * A numeric command is used directly as the one-based level; anything else goes through
 * columnPosition.
 */
public final  int keyIndex(String groupCommand) {
	int groupIndex = 0;
	try {
		 groupIndex = Integer.parseInt(groupCommand);
	}
	catch(Exception e) {
		 groupIndex = columnPosition(groupCommand);
	}
	return groupIndex;
}

/**
 * Finds the first recorded page at or after the current page and returns how far the current page
 * is past the entry before it. Example: ["0","2","5"] on page 4 gives 4-2=2; a page beyond every
 * entry gives 0.
 */
public final  int chainedOffsetAt(ReportTemplate dataset, int groupIndex) {
	int pos = 0;
	Vector group = pageLists[groupIndex - 1];
	for(int i = 0; i < group.size(); i++) {
	  int lastPos = Integer.parseInt((String)group.elementAt(i));
	  if(dataset.currentPage  > lastPos) {
		  continue;
	  }
	  else {
		  int beforeLastPos =  Integer.parseInt((String)group.elementAt(i - 1));
		  pos = dataset.currentPage - beforeLastPos;
		  break;
	  }
	}
	return pos;
}

/**
 * Same search as chainedOffsetAt, but returns the page span between the matched entry and the one
 * before. Example: ["0","2","5"] on page 4 gives 5-2=3.
 */
public final int elementOffsetAt(ReportTemplate dataset, int groupIndex) {
	int pos = 0;
	Vector elementIndex = pageLists[groupIndex - 1];
	for(int i = 0; i < elementIndex.size(); i++) {
		 int lastPos = Integer.parseInt((String)elementIndex.elementAt(i));
		 if(dataset.currentPage  > lastPos) {
			  continue;
		 }
		 else {
			 int beforeLastPos =  Integer.parseInt((String)elementIndex.elementAt(i - 1));
			 pos = lastPos - beforeLastPos;
			 break;
		 }
	}
	return pos;
}
}
