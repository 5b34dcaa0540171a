/*
 * Builds and draws a grouped list of data rows that are linked by key columns. reset sorts the
 * fetched rows and flattens them into items, a list of Vectors tagged BND (start of a link-key
 * block), GHn, DA (with column values) or GFn, and pads blocks with blank DA rows when endRow is
 * set. selectRows keeps the block matching the given link values. drawSection walks those rows
 * from currentRow, drawing headers, autosized rows and footers until space runs out, moving across
 * columns where allowed, and leaves currentRow, band orders and autosizeMode set so the next call
 * continues. prepare runs reset, so it must come before drawing.
 */
package app.report;

import app.expr.ChartExpressions;
import app.expr.api.DebugLog;
import app.expr.node.NamePair;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportPage;
import app.expr.node.ReportTemplate;
import app.border.ReportItemApplier;
import app.border.UnicodeCodec;
import app.border.ValueUtil;
import app.border.XmlAttributes;
import app.textlayout.HtmlTableLayout;

import org.jdom.Element;
import com.syroria.report.repository.item.CellItem;
import com.syroria.report.repository.item.ReportItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fields used unqualified here but not declared, such as items, rows, currentRow, cycleIndex,
 * rowIndex, indexes and groupValues, are inherited from DataComponent or its ancestors.
 */
public class SubDataComponent extends DataComponent {

	/**
	 * Returned by getAddContent and written as MdcColumn elements by exportXml; nothing else in
	 * this class reads them.
	 */
	private Vector masterColumns;
	/**
	 * reset sorts on these columns first, and a change in any of them starts a new BND block.
	 * selectRows compares the k-th dependency value with the data row's value in the k-th column
	 * listed here.
	 */
	private Vector linkColumns;
	// グループヘッダ(GH)ごとのModelContext
	private Vector groupHeaders;

	/**
	 * Y of the next band in the current column, measured from baseY; drawSection starts it at col
	 * and each band drawn adds its height.
	 */
	private int currentY;

	/**
	 * Deepest Y reached before moving to another column; getRowCount and drawSection's return use
	 * it instead of currentY when the divisor is above 1 and it is larger.
	 */
	private int lastY;

	// 描画したセル項目
	private Hashtable cellItems = new Hashtable();

	/**
	 * Number of columns per fetched data row, set by reset; DA rows carry this many values after
	 * the band name, and selectRows sizes its blank rows with it.
	 */
	private int columnCount = 0;

	/**
	 * When set, the next pass draws the same row again without reloading the autosize values.
	 */
	boolean autofitPending = false; // trueなら行が下限で切り詰められている
	/**
	 * Cleared while a cut row is being continued, so non-autosize items keep the values and styles
	 * from the first pass.
	 */
	boolean autofontEnabled = true;
	/**
	 * When true, the next drawSection skips selectRows and resumes at currentRow instead of
	 * rebuilding the row list.
	 */
	boolean autosizeMode = false;

	/**
	 * Lowest Y, relative to baseY, that a band may reach in this pass; it is recomputed for every
	 * row and reduced by the footer space that row must leave.
	 */
	int bottomLimit;
	/**
	 * Value of bottomLimit before any footer reservation; footers are drawn only while currentY
	 * plus the reserved footer height stays within it.
	 */
	int expandSpace;
	/**
	 * Absolute top of this section from the last drawSection, returned by getContentHeight.
	 */
	int contentHeight;

	/**
	 * X where the first column starts (left plus the caller's offset); tail layouts return
	 * elementOffset to it when the cycle wraps.
	 */
	private int chainedElements;
	/**
	 * X of the column being drawn now; it moves right by getWidth2()/getDivisor() for each new
	 * column.
	 */
	private int elementOffset;
	/**
	 * Absolute Y of this section, startY plus the layout Y; every band is drawn at baseY +
	 * currentY.
	 */
	private int baseY;

	/**
	 * Set at the first DA row of a pass and handed to nested bands. Once a single-row nested
	 * section clears it, bandFlag keeps it from being set again in the same pass.
	 */
	boolean daStarted = false;
	boolean bandFlag = false;

	/**
	 * Leaves masterColumns and linkColumns null.
	 */
	public SubDataComponent(){
	}

	/**
	 * Passes position and bands to DataComponent and stores the rest. exportXml writes divisor,
	 * beginRow, endRow, columnFlag, forward and tail as nuplines, maxrows, dummy, dummypage,
	 * skipcomp and nupright.
	 */
	public SubDataComponent(String type, String id, int left, int top,
				int width, int height, int layoutY,
				String queryName, Vector bands,
				Vector masterColumns, Vector linkColumns,
				int divisor, int beginRow, int endRow,
				boolean columnFlag, boolean forward, boolean tail){
		super(type, id,left, top, width, height, layoutY, queryName, bands);

		this.masterColumns = masterColumns;
		this.linkColumns = linkColumns;
		setDivisor(divisor);
		setBeginRow(beginRow);
		setEndRow(endRow);
		setColumnFlag(columnFlag);
		setForward(forward);
		setTail(tail);
	}

	/**
	 * Returns the field itself, not a copy, so a caller that changes the vector changes this
	 * component.
	 */
	public final Vector getAddContent(){
		return masterColumns;
	}

	/**
	 * Returns the field itself; a caller's changes alter the sorting in reset and the matching in
	 * selectRows.
	 */
	public final Vector getAddElement(){
		return linkColumns;
	}

	/**
	 * Adds this component's field names first, then those of every component of each band and
	 * every element of each band's pages, all into the same vector.
	 */
	public final void fillNames(Vector sourceNames){
		addFieldNameTo(sourceNames);
		for (int i = 0; i < getBandCount(); i++){
			ReportGroup2 band = getBand(i);
			for (int j = 0; j < band.getComponentCount(); j++)
				band.getComponent(j).fillNames(sourceNames);
			for (int j = 0; j < band.getBandCount(); j++){
				ReportPage page = band.getBand(j);
				for (int k = 0; k < page.getElementCount(); k++)
					page.getElement(k).fillNames(sourceNames);
			}
		}
	}

	/**
	 * Rebuilds items through reset first. It then resolves meta columns for each band and each
	 * page just before that band's or page's children are prepared.
	 */
	public final void prepare(ReportTemplate engine){
		reset(engine);
		for (int i = 0; i < getBandCount(); i++){
			ReportGroup2 band = getBand(i);
			resolveBandMetaColumns(engine, band);
			for (int j = 0; j < band.getComponentCount(); j++)
				band.getComponent(j).prepare(engine);
			for (int j = 0; j < band.getBandCount(); j++){
				ReportPage page = band.getBand(j);
				resolveSubBandMetaColumns(engine, page);
				for (int k = 0; k < page.getElementCount(); k++)
					page.getElement(k).prepare(engine);
			}
		}
	}

	/**
	 * Clears drawing state and finishes every nested component.
	 */
	public final void finish(ReportTemplate engine){
		clearFlags(engine);
		for (int i = 0; i < getBandCount(); i++){
			ReportGroup2 band = getBand(i);
			for (int j = 0; j < band.getComponentCount(); j++)
				band.getComponent(j).finish(engine);
			for (int j = 0; j < band.getBandCount(); j++){
				ReportPage page = band.getBand(j);
				for (int k = 0; k < page.getElementCount(); k++)
					page.getElement(k).finish(engine);
			}
			// Order 1 selects the band's own layout, so the next run starts there.
			band.setOrder(1);
		}
	}

	/**
	 * Builds items, the flat list that selectRows filters and drawSection walks. With no query
	 * name it returns with items empty. On cancellation it stops early and leaves items partly
	 * built.
	 */
	public final void reset(ReportTemplate engine){
		super.reset(engine);

		// リストをクリア
		groupHeaders = new Vector();
		items = new Vector();

		// リストを作成
		String sortKey = getQueryName();
		if (sortKey == null || sortKey.equals(""))
			return;

		// グループヘッダを収集する
		for (int i = 0; i < getBandCount(); i++){
			if (engine.cancelled)	// 中断
				return;
			ReportGroup2 band = getBand(i);
			// A band whose name starts with "GH" is treated as a group header, so its FieldOrder
			// is kept in groupHeaders. The group level is its position in this list, counting from
			// 1.
			if (band.getName().substring(0, 2).equals("GH")){
				if (engine.cancelled)	// 中断
					return;
				FieldOrder ghGroup = new FieldOrder(this, band.getName());
				groupHeaders.addElement(ghGroup);
			}
		}

		// 結合キー項目をソートキーに設定
		Vector sortKeys = new Vector();
		// Column indexes already used as sort keys, so a DA sort column that repeats a link column
		// is not added twice.
		Vector addIndex = new Vector();
		for (int i = 0; i < linkColumns.size(); i++){
			int index = findColumnIndex(engine, (String)linkColumns.elementAt(i));
			addIndex.addElement(new Integer(index));

			// 昇順にソートキーを設定
			String order = "ASC";
			// Each sort key is a pair made of the column index as text and the sort direction.
			String[] pair = new String[]{index + "", order};
			sortKeys.addElement(pair);
		}

		// DA領域のソートキー項目を設定
		// 結合キーと重複するものは除く
		for (int i = 0; i < getBandByName("DA").getSortColumns().size(); i++){
			NamePair sortKey2 = (NamePair)getBandByName("DA").getSortColumns().elementAt(i);
			int index = findColumnIndex(engine, sortKey2.getKey());
			if (!addIndex.contains(new Integer(index))){
				String order = sortKey2.getValue();
				String[] pair = new String[]{index + "", order};
				sortKeys.addElement(pair);

				addIndex.addElement(new Integer(index));
			}
		}

		try{
			// Rows come back filtered and sorted by the keys built above. An exception here or
			// below is only logged, and items keeps whatever was built so far.
			String[][] dataRows = new DataFetcher().filterDatasetRowsByKey(getId(), engine, sortKey, sortKeys);
			// バンドを設定
			if (linkColumns.size() > 0)
				{
				// A leading BND marks the first link-key block; none is added when there are no
				// link columns.
				Vector row = new Vector();
				row.addElement("BND");
				items.addElement(row);
				}

			// count numbers the rows kept in the current block for the beginRow limit; pageCnt
			// numbers rows for padding up to endRow.
			int count = 0;
			for (int i = 0; i < groupHeaders.size(); i++){
				if (engine.cancelled)	// 中断
					return;
				Vector row = new Vector();
				row.addElement("GH" + (i + 1));
				items.addElement(row);
			}
			int pageCnt = 0;
			// One shared blank row instance is added once per padding slot. In the empty case it
			// holds only the band name; otherwise it holds one empty string per column.
			Vector pageRow = new Vector();
			pageRow.addElement("DA");

			// With no data the list becomes BND (if there are link columns), all headers, endRow
			// blank rows, then the footers from the deepest level up.
			if (dataRows == null || dataRows.length < 1){
				// データなし
				if (endRow > 0)
					for (int i = 0; i < endRow; i++)
						items.addElement(pageRow);

				for (int i = groupHeaders.size(); i > 0; i--){
					Vector row = new Vector();
					row.addElement("GF" + i);
					items.addElement(row);
				}
				return;
			}

			columnCount = dataRows[0].length;
			for (int i = 0; i < columnCount; i++)
				pageRow.addElement("");

			// データ処理
			int re;
			for (re = 0; re < dataRows.length; re++){
				if (engine.cancelled)	// 中断
					return;

				pageCnt++;
				count++;

				// The record is shifted by one, so record[index] lines up with row vectors whose
				// element 0 is the band name, and one findColumnIndex result indexes both.
				String[] record = new String[columnCount + 1];
				for (int i = 0; i < columnCount; i++)
					record[i + 1] = ValueUtil.getString(dataRows[re][i]);

				// ブレークしたグループのレベル
				int change = -1;

				boolean added;
				// 直前の行データと比較する
				if (items.size() > 0)
					{
					// Break checks run only when the last entry is a full data row, so the first
					// record after headers or BND is never compared.
					Vector lastValue = (Vector)items.lastElement();
					added = false;
	
					if (lastValue.size() == columnCount + 1){
						// A change in any link column closes the block. The code pads it, writes
						// all footers deepest first, then a new BND, then all headers outermost
						// first.
						for (int i = 0; i < linkColumns.size(); i++){
							String key = (String)linkColumns.elementAt(i);
							int index = findColumnIndex(engine, key);
							if (!record[index].equals((String)lastValue.elementAt(findColumnIndex(engine, key)))){
								if (endRow > 0){
									// ブレークの場合、空行で埋める
									int end = endRow;
									// Padding example with endRow 5: three rows written makes
									// pageCnt 4, so j runs 4..5 and adds 2 blanks. With columnFlag
									// and seven rows written (pageCnt 8), end is 5*ceil(7/5)=10
									// and 3 blanks are added. With exactly five rows written, end
									// is 0 and nothing is added.
									if (isColumnFlag())
										if (pageCnt - 1 == end)
											end = 0;
										else
											end = endRow * (int)Math.ceil((double)(pageCnt - 1) / endRow);
									for (int j = pageCnt; j <= end; j++)
										items.addElement(pageRow);
									// The record that caused the break becomes row 1 of the new
									// block.
									pageCnt = 1;
									count = 1;
								}

								for (int j = groupHeaders.size(); j > 0; j--){
									Vector row = new Vector();
									row.addElement("GF" + j);
									items.addElement(row);
								}

								Vector row = new Vector();
								row.addElement("BND");
								items.addElement(row);

								for (int j = 0; j < groupHeaders.size(); j++){
									Vector ghRow = new Vector();
									ghRow.addElement("GH" + (j + 1));
									items.addElement(ghRow);
								}

								added = true;
								break;
							}
						}
						// With no link break, change becomes the first group level (0-based,
						// outermost first) that has any changed key column; the scan stops at the
						// first change found.
						if (!added){
							for (int i = 0; i < groupHeaders.size(); i++){
								FieldOrder ghGroup = (FieldOrder)groupHeaders.elementAt(i);

								for (int j = 0; j < ghGroup.getItemCount(); j++){
									String key = ((NamePair)ghGroup.getItems().elementAt(j)).getKey();
									String value = record[findColumnIndex(engine, key)];
									if (value == null) value = "";
									if (!value.equals((String)lastValue.elementAt(findColumnIndex(engine, key)))){
										change = i;
										break;
									}
								}
								if (change != -1)
									break;
							}
						}
					}
				}

				// A group break at level change writes footers from the deepest level down to
				// change+1, then headers from change+1 inward. For example, with three levels and
				// change 1 it writes GF3, GF2, GH2, GH3.
				if (change != -1){
					if (endRow > 0){
						// ブレークの場合、空行で埋める
						int end = endRow;
						if (isColumnFlag())
							if (pageCnt == end + 1)
								end = 0;
							else
								end = endRow * (int)Math.ceil((double)(pageCnt - 1) / endRow);
						for (int i = pageCnt; i <= end; i++)
							items.addElement(pageRow);
						pageCnt = 1;
						count = 1;
					}

					for (int j = groupHeaders.size(); j > change; j--){
						Vector row = new Vector();
						row.addElement("GF" + j);
						items.addElement(row);
					}

					for (int i = change; i < groupHeaders.size(); i++){
						Vector ghRow = new Vector();
						ghRow.addElement("GH" + (i + 1));
						items.addElement(ghRow);
					}
				}else if (groupHeaders.size() > 0 || linkColumns.size() > 0){
					// With groups or links, rows past beginRow in a block are skipped but the loop
					// goes on, so later blocks are still read. pageCnt is held at beginRow so
					// padding sees a full block.
					if (beginRow > 0 && count > beginRow){
						// 最大行数を超えた行は追加しない
						pageCnt = beginRow;
						continue;
 	  				}
				}else if (beginRow > 0 && count > beginRow){
					// With neither groups nor links, beginRow caps the whole list and the loop
					// stops. pageCnt steps back because this record was counted but not kept.
					pageCnt--;
					break;
				}

				Vector row = new Vector();
				row.addElement("DA");
				for (int i = 0; i < columnCount; i++){
					String value = record[i+1];
					if (value == null) value = "";
					row.addElement(value);
				}

				items.addElement(row);
			}

			// Final padding counts only the kept rows, hence j < end; for example, endRow 5 and
			// pageCnt 3 adds 2 blanks.
			if (endRow > 0){
				int end = endRow;
				if (isColumnFlag())
					if (pageCnt == end)
						end = 0;
					else
						end = endRow * (int)Math.ceil((double)pageCnt / endRow);
				for (int j = pageCnt; j < end; j++)
					items.addElement(pageRow);
			}

			// Closing footers for the last group, deepest level first.
			for (int j = groupHeaders.size(); j > 0; j--){
				Vector row = new Vector();
				row.addElement("GF" + j);
				items.addElement(row);
			}
		} catch (Exception e){
			DebugLog.printLine("SubDataComponent: " + e.getMessage());
		}
	}

	/**
	 * Rewinds row position, cycle and autofit state, then disables every nested ReportBand in the
	 * bands and their pages and marks it for repaint. It returns part-way if the engine is
	 * cancelled.
	 */
	private void clearFlags(ReportTemplate engine){
		setNeedsRepaint(false);
		currentRow = 0;
		cycleIndex = 0;

		autofitPending = false;
		autofontEnabled = true;
		autosizeMode = false;

		for (int i = 0; i < getBandCount(); i++){
			if (engine.cancelled)		// 中断
				return;
			ReportGroup2 band = getBand(i);
			for (int j = 0; j < band.getComponentCount(); j++){
				if (engine.cancelled)		// 中断
					return;
				ReportComponent component = band.getComponent(j);
				if (component instanceof ReportBand){
					component.setEnabled(false);
					component.setNeedsRepaint(true);
				}
			}
			for (int j = 0; j < band.getBandCount(); j++){
				if (engine.cancelled)		// 中断
					return;
				ReportPage page = band.getBand(j);
				for (int k = 0; k < page.getElementCount(); k++){
					if (engine.cancelled)		// 中断
						return;
					ReportComponent component = page.getElement(k);
					if (component instanceof ReportBand){
						component.setEnabled(false);
						component.setNeedsRepaint(true);
					}
				}
			}
		}
	}

	/**
	 * Fallback value for a COLUMN item whose value lookup throws; the column name is not used.
	 */
	private String defaultValue(String columnName){
		return "";
	}

	/**
	 * In multi-column layouts currentY goes back to the column top at each new column, so the
	 * larger lastY is reported as the height used.
	 */
	public final int getRowCount(){
		if (getDivisor() > 1 && lastY > currentY)
			return lastY;
		return currentY;
	}

	/**
	 * Sets both Y positions to the same value, dropping any deeper column bottom.
	 */
	public final void setPage(int col){
		currentY = col;
		lastY = col;
	}

	public final int getExpandSpace(){
		return expandSpace;
	}

	public final int getContentHeight(){
		return contentHeight;
	}

	/**
	 * Draws rows from currentRow until a band no longer fits or a page break is reached, and
	 * returns how far the drawn height passes getHeight2(), or 0. currentRow, band orders,
	 * autofitPending and autosizeMode persist between calls. Repeated calls with needsRepaint set
	 * therefore continue the list page by page. When tail is off and isInRange(elementOffset,
	 * offset) holds, the code moves to another column instead of stopping.
	 */
	public final int drawSection(ReportTemplate engine, Graphics2D g, int startY, boolean printing, Vector dependencies, double scale, int offset, int col, boolean needsRepaint, int height){
		// Passed to selectRows as its starting match flag, so matching starts unmatched.
		boolean flipArg = false;

		setNeedsRepaint(false);

		// When autosizeMode is set, the previous row list and currentRow are kept and drawing
		// resumes mid-list.
		if (!autosizeMode)
			selectRows(engine, dependencies, flipArg);

		// グループフッタ用に確保する高さ
		rowIndex = measureGroupHeight(engine);
		// Keeps the total footer reserve so rowIndex can be reset to it for each row.
		int sectionHeight = rowIndex;

		currentY = col;
		lastY = currentY;
		baseY = startY + getLayoutY();

		// Without needsRepaint, the section's own height is the limit. Otherwise the limit is the
		// page space left below this section's top, less the debug band's height. When the second
		// root band is expandable and its current layout counts more than one element, the limit
		// is instead height plus that first element's layout Y minus baseY.
		if (!needsRepaint)
			bottomLimit = getHeight2();
		else{
			bottomLimit = height - (baseY - ((ReportComponent)getParent()).getTop());

			if (ChartExpressions.debugEnabled){
				ReportGroup2 debugBand = engine.getRootSection().getBand(0);
				bottomLimit -= debugBand.getHeight();
			}
			ReportGroup2 dataSet = engine.getRootSection().getBand(1);
			if (dataSet != null && dataSet.isExpandable()){
				int order = dataSet.getOrder();
				int bCount = (order > 1) ? dataSet.getBand(order - 2).countGraphElements() : dataSet.countCrosstabs();

				if  (bCount > 1){
					int bRow = (order > 1) ? dataSet.getBand(order - 2).findElementByRank(0).getLayoutY() : dataSet.getComponentAtRank(0).getLayoutY();
					bottomLimit = height + bRow - baseY;
				}
			}

		}

		// expandSpace keeps the limit before footer space is taken off; contentHeight records
		// baseY.
		expandSpace = bottomLimit;
		contentHeight = baseY;

		elementOffset = getLeft() + offset;
		cycleIndex = 0;
		chainedElements = elementOffset;

		// ヘッダとフッタのみの場合は描画しない
		if (isForward() && rows.size() == groupHeaders.size()*2){
			// A list holding only headers and footers (two rows per group level) draws nothing
			// when forward is set. The return value is then currentY minus getHeight2(), which can
			// be negative.
			if (!isNeedsRepaint()){
				setNeedsRepaint(true);
				autosizeMode = false;
			}else if (!needsRepaint)
				autosizeMode = false;
			else
				autosizeMode = true;
			if (getDivisor() > 1 && lastY > currentY)
				return lastY - getHeight2();

			return currentY - getHeight2();
		}

		// With no rows at all, drawHeaders(1) draws no group headers, and it draws DH only when
		// there are no group levels.
		if (rows.size() == 0)
			drawHeaders(engine, g, 1, printing, scale);

		countValue = 0;

		String beforeRow = "";
		daStarted = false;
		bandFlag = false;

		int maxColumnY = 0;
		cellItems = new Hashtable();
		// Each pass of the loop handles one row. continue moves on; any path that reaches the
		// break at the end of the body stops drawing for this call.
		while (currentRow < rows.size()){
			// Snapshot of the engine's values, restored after footers have been drawn for the
			// previous row when a row does not fit.
			Hashtable htNames = ReportItemApplier.copyHashtable(engine);
			Vector row = (Vector)rows.elementAt(currentRow);
			String bandName = (String)row.elementAt(0);

			if (!daStarted && !bandFlag && bandName.equals("DA"))
				daStarted = true;

			// Data rows use level groupHeaders.size()+1. A GH row whose name matches a FieldOrder
			// gets that FieldOrder's 1-based position instead.
			int level = groupHeaders.size() + 1;
			// The clone lets row options be tested without changing the shared band.
			ReportGroup2 rowBand = (ReportGroup2)getBandByName(bandName).clone();

			// Same limit as computed before the loop, recomputed for each row.
			if (!needsRepaint)
				bottomLimit = getHeight2();
			else{
				bottomLimit = height - (baseY - ((ReportComponent)getParent()).getTop());
				if (ChartExpressions.debugEnabled){
					ReportGroup2 debugBand = engine.getRootSection().getBand(0);
					bottomLimit -= debugBand.getHeight();
				}
				ReportGroup2 dataSet = engine.getRootSection().getBand(1);
				if (dataSet != null && dataSet.isExpandable()){
					int order = dataSet.getOrder();
					int bCount = (order > 1) ? dataSet.getBand(order - 2).countGraphElements() : dataSet.countCrosstabs();

					if  (bCount > 1){
						int bRow = (order > 1) ? dataSet.getBand(order - 2).findElementByRank(0).getLayoutY() : dataSet.getComponentAtRank(0).getLayoutY();
						bottomLimit = height + bRow - baseY;
					}
				}

			}

			rowIndex = sectionHeight;

			// GFの場合は、そのレベル以降のフッタ高さを差し引く
			int limitY;
			// An iteration GF row reserves only the footers outside it. With footer heights 10,
			// 20, 30 and a total of 60, GF2 subtracts 20 and 30 and leaves 10. Any other row takes
			// the full total off both limits.
			if (rowBand.isIteration() && rowBand.getName().length() > 2 && rowBand.getName().substring(0, 2).equals("GF")){
				ReportGroup2 footer = rowBand;
				limitY = getHeight2();
				int index = new Integer(footer.getName().substring(2)).intValue();
				for (int i = index - 1; i < indexes.length; i++)rowIndex -= indexes[i];
				if (rowIndex < 0) rowIndex = 0;
			}else{
				limitY = getHeight2() - rowIndex;
				bottomLimit -= rowIndex;
			}

			int order = rowBand.getOrder();

			// A GH row keeps the next row, normally the group's first data row, as groupValues; at
			// the end of the list an empty vector is used.
			if (rowBand.getName().substring(0, 2).equals("GH")){
				Vector hFooter = null;
				try{
					hFooter = (Vector)rows.elementAt(currentRow+1);
				}catch (Exception fe){
					hFooter = new Vector();
				}
				hasGroupHeader = true;
				groupValues = (Vector)hFooter.clone();
			}

			int i;
			for (i = 0; i < groupHeaders.size(); i++){
				if (bandName.equals(((FieldOrder)groupHeaders.elementAt(i)).getName())){
					level = i + 1;
				}
			}

			// 行オプション適用前の高さ
			int savedHeight = rowBand.getHeight();

			// Row options may change the clone's height. A positive result is copied onto the
			// shared band, which is then the one drawn. A band that had height but gets none is
			// skipped below.
			ReportItemApplier.applyRowOptions(engine, this, rowBand);

			if (rowBand.getHeight() > 0){
				int _height = rowBand.getHeight();
				rowBand = getBandByName(bandName);
				rowBand.setHeight(_height);

				// A DA row drawn afresh clears the chained-skip flags left from a cut pass.
				if (rowBand.getName().equals("DA")){
					for (i = 0; i < rowBand.getItemCount(); i++){
						ReportItem item = rowBand.getItem(i);
						item.setChainedskipflag(false);
					}
				}
			}else if (rowBand.getHeight() == 0 && savedHeight == 0 && rowBand.getItemCount() < 1 && rowBand.getComponentCount() < 1 && bandName.length()>2 && bandName.substring(0, 2).equals("DA")){
				if (bandName.length() > 2 && bandName.substring(0, 2).equals("GF") && currentRow < rows.size()-1){
					ReportGroup2 footer = getBandByName("GH"+bandName.substring(2, 3));
					if (footer.isPageBreak() && engine.exportCode != 6 && engine.exportCode != 5 && engine.exportCode != 8){
						if (Integer.parseInt(bandName.substring(2, 3)) == 1){
							if (footer.getOrder() - 1 < footer.getBandCount()){
								footer.setOrder(footer.getOrder() + 1);
							}else{
								footer.setOrder(1);
								currentRow++;
							}
							if(currentY + rowIndex <= expandSpace)
								drawFooters(engine, g, printing, scale, bandName);
							break;
						}else{
							String nextBandName = (String)((Vector)rows.elementAt(currentRow+1)).elementAt(0);
							if (!(nextBandName.length() > 2 && nextBandName.substring(0, 2).equals("GF"))){
								if (footer.getOrder() - 1 < footer.getBandCount()){
									footer.setOrder(footer.getOrder() + 1);
								}else{
									footer.setOrder(1);
									currentRow++;
								}
								if(currentY + rowIndex <= expandSpace)
									drawFooters(engine, g, printing, scale, bandName);
								break;
							}
						}
					}
				}
				// この行を飛ばす
				currentRow++;

				if (level == groupHeaders.size()){
					ReportGroup2 headBand = getBandByName("DH");

					if (currentY + headBand.getHeight() > bottomLimit){
						if (!tail && isInRange(elementOffset, offset)){
							elementOffset += getWidth2()/getDivisor();
							lastY = currentY;
							currentY = col;
						}else
							break;
					}else if (headBand.getOrder() == 1)
						drawHeaders(engine, g, -1, printing, scale);
				}

				continue;
			}else if (savedHeight > 0){
				// この行を飛ばす
				currentRow++;

				// After a skipped row at the innermost group-header level, the data header is
				// drawn here if it fits and DH is on order 1. Otherwise drawing moves to the next
				// column while one is left, or stops.
				if (level == groupHeaders.size()){
					ReportGroup2 headBand = getBandByName("DH");
					if (currentY + headBand.getHeight() > bottomLimit){
						if (!tail && isInRange(elementOffset, offset)){
							elementOffset += getWidth2()/getDivisor();
							lastY = currentY;
							currentY = col;
						}else
							break;
					}else if (headBand.getOrder() == 1)
						drawHeaders(engine, g, -1, printing, scale);
				}

				continue;
			}

			// countValue counts the DA rows reached in this call; it steps back while footers are
			// drawn for the previous row.
			if (bandName.equals("DA"))
				countValue++;

			// 先頭行ならヘッダを描画する
			if (currentY == 0 || currentRow == 0 && rowBand.getOrder() == 1){
				// At the top of a column, or for the first row on its first layout, the enclosing
				// group headers (and DH for a data row) are drawn first. If the row or DH would
				// not fit, nothing is drawn and the call stops.
				if (currentY + rowBand.getHeight() > bottomLimit || (bandName.equals("DA") && currentY + getBandByName("DH").getHeight() > bottomLimit))
					break;
				drawHeaders(engine, g, level, printing, scale);
			}

			// 拡張前の状態を保存
			ReportGroup2 footRow = (ReportGroup2)rowBand.clone();

			// rowHeight is the height before autosize growth; footRow keeps the item heights so
			// both can be restored after drawing.
			int rowHeight = rowBand.getHeight();

			int addVal = 0;
			int bCount;

			// オートサイズ項目の値を設定(切り詰め後の再描画時は除く)
			if (!autofitPending) {
				// Order 1 uses the band's own items and order k above 1 uses the items of page
				// k-2; the same choice recurs throughout.
				bCount = (order > 1) ? rowBand.getBand(order - 2).countReportItems() : rowBand.getItemCount();
				for (int j = 0; j < bCount; j++){
					ReportItem item = (order > 1) ? rowBand.getBand(order - 2).getReportItem(j) : rowBand.getItem(j);
					if (item.getAutosize() && (item.getType().equals("COLUMN")||item.getType().equals("USERCOLUMN")||item.getType().equals("IMAGECOLUMN"))){
						// HTML-coded autosize items are flagged so their layout is redone for the
						// new value.
						if (item.getHtmlCodeProc())
							item.setLoad(true);
						item.setValue(getValue(engine, item.getColumnName()));
						ReportItemApplier.applyItemStyle(engine, this, item, rowBand.getName());
						item.setOrgValue(item.getValue());
					}
				}
			}

			// On a continuation pass autofont is off. Page-skip DA items whose value is unchanged
			// are flagged so they are drawn blank instead of repeated.
			if (autofitPending) {
				autofontEnabled = false;

				if (rowBand.getName().equals("DA")){
					for (int j = 0; j < rowBand.getItemCount(); j++){
						ReportItem item = rowBand.getItem(j);
						if (item.getIsPageSkip() && item.getOrgValue().equals(item.getValue()))
							item.setChainedskipflag(true);
					}
				}
			}else
				autofontEnabled = true;
			// Cleared here and set again only if this row is cut once more.
			autofitPending = false;

			// オートサイズ項目の拡張量を求める
	 	   	int maxHeight = 0;
			// maxHeight becomes the lowest item bottom. addVal becomes the largest extra height
			// any visible autosize item needs, capped at the space left.
			boolean isAutosize = false;

    	   	bCount = (order > 1) ? rowBand.getBand(order - 2).countReportItems() : rowBand.getItemCount();
			for (int j = 0; j < bCount; j++){
				ReportItem item = (order > 1) ? rowBand.getBand(order - 2).getReportItem(j) : rowBand.getItem(j);

	    	    maxHeight = Math.max(item.getStartYPos() + item.getHeight(), maxHeight);

				if (item.getAutosize() && item.getVisible()){
					// HTML layout runs once per loaded value; the result holds the lines, the
					// table data and the body colour, in that order.
					if (item.getLoad() && item.getHtmlCodeProc()){
						item.setLoad(false);

						// html書式を解析
						HtmlTableLayout tableAnalyzer = new HtmlTableLayout();
						int inTopLineArg = item.getLineThickness("T");
						int inBottomLineArg = item.getLineThickness("B");
						int inLeftLineArg = item.getLineThickness("L");
						int inRightLineArg = item.getLineThickness("R");

						Vector result = tableAnalyzer.layout(g, item.getValue(),(double)(item.getStartPoint().x + elementOffset)/scale, currentY,
						  	                            item.getWidth(),item.getHeight(),
		                                             inTopLineArg, inBottomLineArg,inLeftLineArg,inRightLineArg,item.getTopMargin(),
				                                     item.getBottomMargin(), item.getLeftMargin(),item.getRightMargin(),scale,
	                                                 item.getFontName(),item.getFontStyle(),item.getFontSize());

						item.setValueHtml((Vector)result.elementAt(0));
						item.setValueTable((Vector)result.elementAt(1));
						item.setBodybgcolor((Color)result.elementAt(2));
					}

					isAutosize = true;

					// Each item grows by the running maximum at that point. Expansions 5 then 12
					// give +5 and +12; 12 then 5 give +12 twice. With currentY 100, rowHeight 20,
					// bottomLimit 130 and diff 15, addVal is cut to 10 and the row is marked to
					// continue.
					int diff = item.getExpandspace(g);
					if (diff > addVal){
						addVal = diff;
						// 下限を超える場合は残りの空白に切り詰める
						if (currentY + rowHeight + addVal > bottomLimit){
							addVal = bottomLimit - currentY - rowHeight;
							autofitPending = true;
						}
					}
					item.setHeight(item.getHeight() + addVal);
				}
			}
			// The row's height becomes the lowest item bottom plus the growth, replacing its
			// designed height.
			if (isAutosize){
				if (maxHeight + addVal + currentY > limitY){
				}
				rowBand.setHeight(maxHeight + addVal);
			}

			// A row is drawn only if it fits and its fixed height alone did not already pass the
			// limit, which would make addVal negative.
			if (currentY + rowBand.getHeight() <= bottomLimit && addVal >= 0){
				// Items are drawn when printing, when continuing a cut row, or for a GH row;
				// otherwise only nested components are processed below.
				if (printing || autofitPending || (rowBand.getName().length() > 2 && rowBand.getName().substring(0, 2).equals("GH"))){
					Vector rowItems = new Vector();
					bCount = (order > 1) ? rowBand.getBand(order - 2).countReportItems() : rowBand.getItemCount();
					for (int j = 0; j < bCount; j++){
						ReportItem item = (order > 1) ? rowBand.getBand(order - 2).getReportItem(j) : rowBand.getItem(j);
						// Non-autosize items get their values and styles only on a fresh pass.
						// COMMONTEXT, COMMONIMAGE and ARGUMENT items are styled later, on a clone.
						if (autofontEnabled && !item.getAutosize()){
							if (item.getType().equals("COLUMN")){
								try{
									item.setValue(getValue(engine, item.getColumnName()));
								}catch (Exception e){
									DebugLog.printLine("MasterDataComponent: " + e.getMessage());
									item.setValue(defaultValue(item.getColumnName()));
								}
							}
							if (!item.getType().equals("COMMONTEXT") && !item.getType().equals("COMMONIMAGE") && !item.getType().equals("ARGUMENT")){
								ReportItemApplier.applyItemStyle(engine, this, item, rowBand.getName());
								item.setOrgValue(item.getValue());
							}
						}
						rowItems.addElement(item);
					}

					// 集計対象の列を集計する
					if (bandName.equals("DA") && rowBand.getItemCount() > 0 && printing){
						// Suppress columns are tracked only when printing a DA row that has items:
						// one trackItem call per column whose item is COLUMN or USERCOLUMN.
						Vector summaryColumns = rowBand.getSuppressColumns();
						for (int k = 0; k < summaryColumns.size(); k++){
							// If no item matches the summary column, item is left as the last item
							// scanned, and that item is the one checked for a repeated value.
							ReportItem item = (ReportItem)rowItems.elementAt(0);
							bCount = (order > 1) ? rowBand.getBand(order - 2).countReportItems() : rowBand.getItemCount();
							for (int j = 0; j < bCount; j++){
								item = (order > 1) ? rowBand.getBand(order - 2).getReportItem(j) : rowBand.getItem(j);
								if (item.getColumnName().equals((String)summaryColumns.elementAt(k)))
									break;
							}
							if (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN"))
								trackItem(item);
						}
					}

					bCount = (order > 1) ? rowBand.getBand(order - 2).countReportItems() : rowBand.getItemCount();
					for (int j = 0; j < bCount; j++){
						ReportItem item = (order > 1) ? rowBand.getBand(order - 2).getReportItem(j) : rowBand.getItem(j);
						// A flagged item is drawn once with an empty value, and its flag is
						// cleared.
						if (item.isChainedskipflag()){
							item.setChainedskipflag(false);
							item.setValue("");
						}
						if (item.getAutosize()){
							item.drawAtPrintChained(g, elementOffset, baseY + currentY, printing, scale);
						}else if (printing){
							// Shared items are cloned before any per-row change (common types,
							// text-style expressions, font sizes) so the band's own item is not
							// altered; cloned records whether that has happened.
							boolean cloned = false;
							if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")){
								cloned = true;
								item = (ReportItem)item.clone();
								ReportItemApplier.applyItemStyle(engine, this, item, rowBand.getName());
							}
							if (item.getTextStyleExprInfo() != null && item.getTextStyleExprInfo().getSize() > 0){
								if (!cloned){
									cloned = true;
									item = (ReportItem)item.clone();
								}
								item.addTextStyle(this);
							}
							boolean autoFit = item.getAutoFit();
							if (item.getAutofont() > 0 && !autoFit){
								if (!cloned){
									cloned = true;
									item = (ReportItem)item.clone();
								}
								item.setFontSize(item.getAdjustFontSize(g, item.getAutofont()));
							}
							// Autofit narrows the text width one step at a time down to the
							// minimum, then resets it to 100 and lowers the font size by one,
							// until getAutofit reports a fit. Width 102 with minimum 100 tries
							// 101, then 100, then font size minus one at width 100.
							if (autoFit){
								if (!cloned)
									item = (ReportItem)item.clone();
								int fontSize = item.getAutofitFontSize(g, item.getFontSize());
								item.setFontSize(fontSize);
								int textWidth = item.getTextWidth();
								int minTextWidth = item.getMinTextWidth();
								boolean done = false;
								while (!done) {
									done = item.getAutofit(g, item.getWidth(), item.getHeight(), fontSize, true);
									if (!done) {
										if (textWidth <= minTextWidth) {
											textWidth = 100;
											item.setTextWidth(textWidth);
											fontSize--;
										} else {
											textWidth--;
											item.setTextWidth(textWidth);
										}
									}
								}
								item.setFontSize(fontSize);
							}
							item.drawAtPrint(g, elementOffset, baseY + currentY, scale);
						}
					}
				}

				// Nested components get the column offset relative to this component's left.
				drawDataComponents(engine, g, rowBand, printing, scale, elementOffset - getLeft(), 0);

				// Without tail, for a zero-height row, or when advanceCycle returns false, the row
				// just moves down. With tail, rows go across the columns. cycleIndex 0 means the
				// cycle wrapped, so Y drops below the tallest column. Otherwise Y stays and X
				// moves to column cycleIndex; with column width 100, cycleIndex 2 gives
				// chainedElements+200.
				if (!tail || rowBand.getHeight() <= 0 || !advanceCycle()){
					currentY += rowBand.getHeight();
				}else if (cycleIndex == 0){
					currentY += rowBand.getHeight();
					elementOffset = chainedElements;
					currentY = Math.max(currentY, maxColumnY);
					lastY = currentY;
					maxColumnY = 0;
				}else{
					lastY = currentY + rowBand.getHeight();
					maxColumnY = Math.max(lastY, maxColumnY);
					elementOffset = chainedElements + cycleIndex * (getWidth2()/getDivisor());
				}

				// 拡張した高さを元に戻す
				rowBand.setHeight(footRow.getHeight());
				// Item heights on the shared band are restored one by one from the saved clone, so
				// this row's growth does not carry into the next row.
				bCount = (order > 1) ? footRow.getBand(order - 2).countReportItems() : footRow.getItemCount();
				for (i = 0; i < bCount; i++){
					ReportItem footRowItem = (order > 1) ? footRow.getBand(order - 2).getReportItem(i) : footRow.getItem(i);

					if (order > 1)
						rowBand.getBand(order - 2).getReportItem(i).setHeight(footRowItem.getHeight());
					else
						rowBand.getItem(i).setHeight(footRowItem.getHeight());
				}

				// The row was drawn whole. If a nested component is still enabled it has more to
				// draw, so the same row continues in the next column with Y back at 0. With no
				// column left, footers are drawn if they fit and the call stops.
				if (!autofitPending){
					// 描画が続くコンポーネントがあれば改段・改ページ
					bCount = (order > 1) ? rowBand.getBand(order - 2).getElementCount() : rowBand.getComponentCount();
					boolean isDrawArgument = false;
					for (i = 0; i < bCount; i++){
						ReportComponent t = (order > 1) ? rowBand.getBand(order - 2).getElement(i) : rowBand.getComponent(i);
						if (t.isEnabled()){
							isDrawArgument = true;
							break;
						}
					}
					if (isDrawArgument){
						if (!tail && isInRange(elementOffset, offset)){
							elementOffset += getWidth2()/getDivisor();
							lastY = currentY;
							currentY = 0;
							continue;
						}

						if(currentY + rowIndex <= expandSpace)
							drawFooters(engine, g, printing, scale, bandName);

						break;
					}
					// After the innermost group header comes the data header; if it does not fit,
					// drawing moves to another column or stops.
					if (level == groupHeaders.size()){
						rowBand = getBandByName("DH");

						if (currentY + rowBand.getHeight() > bottomLimit){
							if (!tail && isInRange(elementOffset, offset)){
								elementOffset += getWidth2()/getDivisor();
								lastY = currentY;
								currentY = col;
								continue;
							}
							break;
						}
						if (rowBand.getOrder() == 1)
							drawHeaders(engine, g, -1, printing, scale);
					}

					// After a footer whose GH band asks for a page break (except for export codes
					// 5, 6 and 8), drawing stops. At level 1 it always stops; at deeper levels it
					// stops only once the next row is not another footer, so a run of footers
					// finishes first.
					if (bandName.length() > 2 && bandName.substring(0, 2).equals("GF") && currentRow < rows.size()-1){
						// グループヘッダが改ページ指定か
						rowBand = getBandByName("GH"+bandName.substring(2, 3));
						if (rowBand.isPageBreak() && engine.exportCode != 6 && engine.exportCode != 5 && engine.exportCode != 8){
							if (Integer.parseInt(bandName.substring(2, 3)) == 1){
								// Before stopping, the row advances the same way as below, so the
								// next call starts after this footer.
								if (rowBand.getOrder() - 1 < rowBand.getBandCount()){
									rowBand.setOrder(rowBand.getOrder() + 1);
								}else{
									rowBand.setOrder(1);
									currentRow++;
								}
								if (currentY + rowIndex <= expandSpace)
									drawFooters(engine, g, printing, scale, bandName);
								break;
							}else{
								String nextBandName = (String)((Vector)rows.elementAt(currentRow+1)).elementAt(0);
								if (!(nextBandName.length() > 2 && nextBandName.substring(0, 2).equals("GF"))){
									if (rowBand.getOrder() - 1 < rowBand.getBandCount()){
										rowBand.setOrder(rowBand.getOrder() + 1);
									}else{
										rowBand.setOrder(1);
										currentRow++;
									}
									if (currentY + rowIndex <= expandSpace)
										drawFooters(engine, g, printing, scale, bandName);
									break;
								}
							}
						}
					}

					if (!autofitPending){
						// A band with pages is drawn once per layout before the list moves on.
						// With two pages, the row is drawn at orders 1, 2 and 3; then order goes
						// back to 1 and currentRow advances.
						rowBand = getBandByName(bandName);
						// 次の段へ進める
						if (rowBand.getOrder() - 1 < rowBand.getBandCount()){
							rowBand.setOrder(rowBand.getOrder() + 1);
						}else{
							rowBand.setOrder(1);
							currentRow++;
						}
					}

					if (rowBand.getName().substring(0, 2).equals("GF") && level == groupHeaders.size()){
						hasGroupHeader = false;
						groupValues = null;
					}

					beforeRow = bandName;
					continue;
				}

				// A row cut by autofit continues in the next column if one is left. Otherwise
				// footers are drawn if the full reserve fits in expandSpace, and the call stops
				// with currentRow unchanged so the rest is drawn next time.
				if (!tail && isInRange(elementOffset, offset)){
					elementOffset += getWidth2()/getDivisor();
					lastY = currentY;
					currentY = 0;
					continue;
				}

				if (currentY + rowIndex <= expandSpace)
					drawFooters(engine, g, printing, scale, bandName);
			}else{
				// When the fixed height alone passed the limit, the item heights are restored
				// before leaving.
				if (addVal < 0){
					rowBand.setHeight(footRow.getHeight());

					bCount = (order > 1) ? footRow.getBand(order - 2).countReportItems() : footRow.getItemCount();
					for (i = 0; i < bCount; i++){
						ReportItem footRowItem = (order > 1) ? footRow.getBand(order - 2).getReportItem(i) : footRow.getItem(i);

						if (order > 1)
							rowBand.getBand(order - 2).getReportItem(i).setHeight(footRowItem.getHeight());
						else
							rowBand.getItem(i).setHeight(footRowItem.getHeight());
					}
				}

				// A row that does not fit goes to the next column while one is left.
				if (!tail && isInRange(elementOffset, offset)){
					elementOffset += getWidth2()/getDivisor();
					lastY = currentY;
					currentY = 0;
					continue;
				}

				// Otherwise footers close the page. currentRow and countValue step back so the
				// footers see the previous row, a DA row after a GF uses that footer's level, and
				// the engine values are restored from the snapshot afterwards.
				if (currentY + rowIndex <= expandSpace){
					autofitPending = false;
					currentRow--;
					countValue--;
					if (!beforeRow.equals("") && beforeRow.substring(0, 2).equals("GF") && bandName.equals("DA"))
						bandName = beforeRow;
					drawFooters(engine, g, printing, scale, bandName);
					currentRow++;
					countValue++;
					ReportItemApplier.replaceValues(engine, htNames);
				}else if (currentRow > 0 && !beforeRow.equals("") && beforeRow.substring(0, 2).equals("GF"))
					drawFooters(engine, g, printing, scale, beforeRow);
			}
			break;
		}

		// 描画したセル項目のフォントを調整して描画
		if (printing && cellItems != null && cellItems.size() > 0){
			// Cell items collected by nested bands during this call are drawn last when printing,
			// with autofont or autofit applied as for row items, at zero offsets.
			Object cIt = null;
			Enumeration e = cellItems.elements();
			while (e.hasMoreElements()){
				cIt = (Object)e.nextElement();
				if (cIt == null) continue;
				CellItem c_Item = (CellItem)cIt;

				boolean autofit = c_Item.getAutoFit();
				if (c_Item.getAutofont()>0 && !autofit)
					c_Item.setFontSize(c_Item.getAdjustFontSize(g, c_Item.getAutofont()));

				if (autofit){
					int fontSize = c_Item.getAutofitFontSize(g, c_Item.getFontSize());
					c_Item.setFontSize(fontSize);

					int textWidth = c_Item.getTextWidth();
					int minTextWidth = c_Item.getMinTextWidth();
					boolean done = false;
			 	   	while (!done) {
						done = c_Item.getAutofit(g, c_Item.getWidth(), c_Item.getHeight(), fontSize, true);

		    			if (!done) {
					    	if (textWidth <= minTextWidth) {
								textWidth = 100;
								c_Item.setTextWidth(textWidth);
								fontSize--;
							} else {
								textWidth--;
								c_Item.setTextWidth(textWidth);
							}
						}
					}
					c_Item.setFontSize(fontSize);
				}

				c_Item.drawAtPrint(g, 0, 0, scale);

			}
		}

		// When every row is drawn and the repaint flag is not yet set, it is set and autosizeMode
		// is cleared. Otherwise autosizeMode follows the needsRepaint argument, so the next call
		// resumes at currentRow only then.
		if (currentRow >= rows.size() && !isNeedsRepaint()){
			setNeedsRepaint(true);
			autosizeMode = false;
		}else if (!needsRepaint)
			autosizeMode = false;
		else
			autosizeMode = true;

		// Returns the height drawn past getHeight2(), or 0; for example, currentY 350 with
		// getHeight2() 300 returns 50.
		if (getDivisor() > 1 && lastY > currentY)
			return lastY > getHeight2() ? lastY - getHeight2() : 0;
		return currentY > getHeight2() ? currentY - getHeight2() : 0;
	}

	/**
	 * Draws the group headers outside the given level (1 to level-1) and, when level is -1 or the
	 * data level, the DH band. It advances currentY or the column the same way data rows do.
	 */
	private void drawHeaders(ReportTemplate engine, Graphics2D g, int level, boolean printing, double scale){
		// 指定レベルより上のグループヘッダを描画
		for (int i = 1; i < level; i++){
			ReportGroup2 headBand = (ReportGroup2)getBandByName("GH" + i).clone();

			int height = headBand.getHeight();

			ReportItemApplier.applyRowOptions(engine, this, headBand);

			if (headBand.getHeight() > 0){
				int _height = headBand.getHeight();
				headBand = getBandByName("GH" + i);
				headBand.setHeight(_height);
			}else if (height > 0)
				continue;

			int order = headBand.getOrder();
			// Group headers hidden by row options were skipped above; only iteration headers are
			// drawn or take up space.
			if (headBand.isIteration()){
				if (printing){
					int bCount = (order > 1) ? headBand.getBand(order - 2).countReportItems() : headBand.getItemCount();

					for (int j = 0; j < bCount; j++){
						ReportItem item = (order > 1) ? headBand.getBand(order - 2).getReportItem(j) : headBand.getItem(j);
						if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT"))
							item = (ReportItem)item.clone();
						ReportItemApplier.applyItemStyle(engine, this, item, headBand.getName());
						item.drawAtPrint(g, elementOffset, baseY + currentY, scale);
					}

					drawBandComponents(engine, g, headBand, printing, scale, elementOffset-getLeft(), 0);
				}

				if (!tail || headBand.getHeight() <= 0 || !advanceCycle()){
					currentY += headBand.getHeight();
				}else if (cycleIndex == 0){
					currentY += headBand.getHeight();
					lastY = currentY;
					elementOffset = chainedElements;
				}else{
					lastY = currentY + headBand.getHeight();
					elementOffset = chainedElements + cycleIndex * (getWidth2()/getDivisor());
				}

			}
		}

		// データヘッダを描画
		if (level == -1 || level == groupHeaders.size() + 1){
			// DH is drawn even when row options leave it at height 0; a positive option height is
			// copied onto the shared band.
			ReportGroup2 headBand = (ReportGroup2)getBandByName("DH").clone();

			ReportItemApplier.applyRowOptions(engine, this, headBand);

			if (headBand.getHeight() > 0){
				int _height = headBand.getHeight();
				headBand = getBandByName("DH");
				headBand.setHeight(_height);
			}

			int order = headBand.getOrder();
			if (printing){
				int bCount = (order > 1) ? headBand.getBand(order - 2).countReportItems() : headBand.getItemCount();
				for (int j = 0; j < bCount; j++){
					ReportItem item = (order > 1) ? headBand.getBand(order - 2).getReportItem(j) : headBand.getItem(j);
					if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT"))
						item = (ReportItem)item.clone();
					ReportItemApplier.applyItemStyle(engine, this, item, headBand.getName());
					item.drawAtPrint(g, elementOffset, baseY + currentY, scale);
				}

				drawBandComponents(engine, g, headBand, printing, scale, elementOffset-getLeft(), 0);
			}

			if (!tail || headBand.getHeight() <= 0 || !advanceCycle()){
				currentY += headBand.getHeight();
			}else if (cycleIndex == 0){
				currentY += headBand.getHeight();
				lastY = currentY;
				elementOffset = chainedElements;
			}else{
				lastY = currentY + headBand.getHeight();
				elementOffset = chainedElements + cycleIndex * (getWidth2()/getDivisor());
			}

		}
		pendingReset = true;
	}

	/**
	 * Draws footers from level down to 1, deepest first. For a GFn name the level is n-1, so only
	 * the footers outside it are drawn; for null, empty or DA all group levels are drawn. With
	 * three levels, GF2 draws only GF1.
	 */
	private void drawFooters(ReportTemplate engine, Graphics2D g, boolean printing, double scale, String bandName){
		// 描画するフッタのレベルを決める
		int level = groupHeaders.size();
		if (bandName != null && !bandName.equals("") && !bandName.equals("DA"))
			level = new Integer(bandName.substring(2)).intValue() - 1;

		// Column items are filled through getValue at draw time; footers that row options hide are
		// skipped.
		for (int i = level; i > 0; i--){
			ReportGroup2 footBand = (ReportGroup2)getBandByName("GF" + i).clone();

			int height = footBand.getHeight();

			ReportItemApplier.applyRowOptions(engine, this, footBand);

			if (footBand.getHeight() > 0){
				int _height = footBand.getHeight();
				footBand = getBandByName("GF" + i);
				footBand.setHeight(_height);
			}else if (height > 0)
				continue;

			int order = footBand.getOrder();
			if (footBand.isIteration()){
				if (printing){
					int bCount = (order > 1) ? footBand.getBand(order - 2).countReportItems() : footBand.getItemCount();
					for (int j = 0; j < bCount; j++){
						ReportItem item = (order > 1) ? footBand.getBand(order - 2).getReportItem(j) : footBand.getItem(j);
						if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT"))
							item = (ReportItem)item.clone();
						if (item.getType().equals("COLUMN") || item.getType().equals("USERCOLUMN") || item.getType().equals("IMAGECOLUMN"))
							item.setValue(getValue(engine, item.getColumnName()));
						ReportItemApplier.applyItemStyle(engine, this, item, footBand.getName());
						item.drawAtPrint(g, elementOffset, baseY + currentY, scale);
					}

					drawBandComponents(engine, g, footBand, printing, scale, elementOffset-getLeft(), 0);
				}

				if (!tail || footBand.getHeight() <= 0 || !advanceCycle()){
					currentY += footBand.getHeight();
				}else if (cycleIndex == 0){
					currentY += footBand.getHeight();
					lastY = currentY;
					elementOffset = chainedElements;
				} else{
					lastY = currentY + footBand.getHeight();
					elementOffset = chainedElements + cycleIndex * (getWidth2()/getDivisor());
				}

			}
		}
		pendingReset = true;
	}

	/**
	 * Draws a header or footer band's components at baseY + currentY. Charts are drawn through
	 * drawItem, nested ReportBand sections add to cellItems and may end daStarted, and anything
	 * else goes through drawContent.
	 */
	private void drawBandComponents(ReportTemplate engine, Graphics2D g, ReportGroup2 dataBand, boolean printing, double scale, int offset, int col){
		int bCount = 0;
		int order = dataBand.getOrder();
		bCount = (order > 1) ? dataBand.getBand(order - 2).getElementCount() : dataBand.getComponentCount();
		for (int i = 0; i < bCount; i++){
			ReportComponent component = (order > 1) ? dataBand.getBand(order - 2).getElement(i) : dataBand.getComponent(i);
			if(component instanceof ChartItem){
				ChartItem ci  = (ChartItem)component;

				if(ci.getRows().size() > 0){
					Vector chartData = new Vector();
					ci.drawItem(engine, g, baseY + currentY, printing, chartData, scale, offset, col);
				}else{
					ci.drawItem(engine, g, baseY + currentY, printing, null, scale, offset, col);
				}
			}else if (component instanceof ReportBand){
				ReportBand band = (ReportBand)component;
				band.drawSectionMerged(engine, g, baseY + currentY, printing, this, scale, offset, col, daStarted, cellItems);
				if(daStarted && band.isSingleRowSection()){
					bandFlag = true;
					daStarted = false;
				}
				component.setEnabled(band.isEnabled());
				component.setNeedsRepaint(band.isNeedsRepaint());
			}else{
				component.drawContent(engine, g, baseY + currentY, printing, scale, 0, 0);
			}
		}
	}

	/**
	 * Like drawBandComponents, but for data rows. When not printing, only nested ReportBand
	 * sections are processed. Charts get one value per column named in getRows(), read through
	 * getValue.
	 */
	private void drawDataComponents(ReportTemplate engine, Graphics2D g, ReportGroup2 dataBand, boolean printing, double scale, int offset, int col){
		int bCount = 0;
		int order = dataBand.getOrder();
		bCount = (order > 1) ? dataBand.getBand(order - 2).getElementCount() : dataBand.getComponentCount();
		for (int i = 0; i < bCount; i++){
			ReportComponent component = (order > 1) ? dataBand.getBand(order - 2).getElement(i) : dataBand.getComponent(i);
			// 印刷しない場合はReportBand以外を描画しない
			if (!printing && !(component instanceof ReportBand))
				continue;

			if(component instanceof ChartItem){
				ChartItem ci = (ChartItem)component;

				// チャートの値を列から取得
				if(ci.getRawRows().size() > 0){
					Vector chartData = new Vector();
					for(int ncnt=0;ncnt<ci.getRows().size();ncnt++){
						chartData.addElement(getValue(engine, (String)ci.getRows().elementAt(ncnt)));
					}
					ci.drawItem(engine, g, baseY + currentY, printing, chartData, scale, offset, col);
				}else {
					ci.drawItem(engine, g, baseY + currentY, printing, null, scale, offset, col);
				}
			}else if (component instanceof ReportBand){
				ReportBand band = (ReportBand)component;
				band.drawSectionMerged(engine, g, baseY + currentY, printing, this, scale, offset, col, daStarted, cellItems);
				// Once a single-row nested section has been drawn after the first DA row,
				// daStarted stays off for the rest of this call.
				if(daStarted && band.isSingleRowSection()){
					bandFlag = true;
					daStarted = false;
				}
				component.setEnabled(band.isEnabled());
				component.setNeedsRepaint(band.isNeedsRepaint());
			}else{
				component.drawContent(engine, g, baseY + currentY, printing, scale, 0, 0);
			}
		}
	}

	/**
	 * Returns baseY from the last drawSection.
	 */
	public final int getLevelCount(){
		return baseY;
	}

	/**
	 * Sums the heights of the iteration group footers after row options and stores each level's
	 * height in indexes, 0 for hidden or non-iteration footers. For example, GF1 of 15 with a
	 * non-iteration GF2 gives indexes {15, 0} and returns 15. A positive option height is also
	 * written onto the shared footer band.
	 */
	public final int measureGroupHeight(ReportTemplate engine){
		int addVal = 0;
		indexes = new int[groupHeaders.size()];
		for (int i = 1; i < groupHeaders.size() + 1; i++){
			ReportGroup2 footer = getBandByName("GF" + i);
			if (footer.isIteration()){
				ReportGroup2 footRow = (ReportGroup2)footer.clone();

				ReportItemApplier.applyRowOptions(engine, this, footRow);

				if (footRow.getHeight() > 0){
					int _height = footRow.getHeight();
					footRow = getBandByName("GF" + i);
					footRow.setHeight(_height);
					indexes[i-1] = _height;
					addVal += (int)footRow.getHeight();
				}else indexes[i-1] = 0;
			}else indexes[i-1] = 0;
		}
		return addVal;
	}

	/**
	 * Chooses the rows to draw and rewinds currentRow and cycleIndex. Null dependencies take all
	 * of items. A non-empty list keeps the block after the first BND whose first data row holds
	 * dependencies[k] in link column k, stopping at the next BND and leaving BND rows out. An
	 * empty list rewinds but keeps the old rows.
	 */
	public final void selectRows(ReportTemplate engine, Vector dependencies, boolean needsRepaint){
		if (dependencies != null){
			currentRow = 0;
			cycleIndex = 0;

			if (dependencies.size() > 0){
				autofitPending = false;
				// 結合キーが一致する行だけを取り出す
				rows = new Vector();
				for (int i = 0; i < items.size(); i++){
					Vector vTemp = (Vector)items.elementAt(i);
					if (((String)vTemp.elementAt(0)).equals("BND")){
						// needsRepaint doubles as the matched flag, so the next BND after a match
						// ends the block.
						if (needsRepaint)
							break;
						// 次のデータ行を探す
						int j = i;
						// The block's first data row is the next entry with more than one element;
						// if there is none, the search ends.
						try{
							boolean isEmpty = false;
							while (((Vector)items.elementAt(j)).size() <= 1){
								j++;
								if (j == items.size()){
									isEmpty = true;
									break;
								}
							}
							if (isEmpty) break;
						}catch (Exception e){
							DebugLog.debug("sub exception occur");
							break;
						}
						Vector dataRow = (Vector)items.elementAt(j);
						boolean isEquals = true;
						for (int k = 0; k < dependencies.size(); k++){
							if (!((String)dependencies.elementAt(k)).equals((String)dataRow.elementAt(findColumnIndex(engine, (String)linkColumns.elementAt(k)))))
								isEquals = false;
						}

						if (isEquals)
							needsRepaint = true;
					}
					if (needsRepaint && !((String)vTemp.elementAt(0)).equals("BND"))
						rows.addElement(vTemp);
				}
				// If no block matched and endRow is set, the rows become a placeholder: all
				// headers, endRow blank rows, then all footers.
				if (!needsRepaint && endRow > 0){
					Vector pageRow = new Vector();
					pageRow.addElement("DA");
					for (int i = 0; i < columnCount; i++)
						pageRow.addElement("");
					for (int i = 0; i < groupHeaders.size(); i++){
						Vector row = new Vector();
						row.addElement("GH" + (i + 1));
						rows.addElement(row);
					}
					for (int i = 0; i < endRow;i++)
						rows.addElement(pageRow);
					for (int i = groupHeaders.size(); i > 0; i--){
						Vector row = new Vector();
						row.addElement("GF" + i);
						rows.addElement(row);
					}
				}
				return;
			}
		}else{
			rows = (Vector)items.clone();
			currentRow = 0;
			cycleIndex = 0;
		}
	}

	/**
	 * Appends left and right x positions of every item except circles, in each band and its pages,
	 * to pageWidths, grows the array each time, and lets nested components add theirs; the grown
	 * array is returned. Rectangles add eight values and other items two. A width of 0 counts as
	 * 1, so an item at x 40 with width 0 adds 40 and 41.
	 */
	public final int[] computeBreaks(ReportTemplate engine, int horizontalOffset, int verticalOffset, int[] pageWidths){
		int horizOffset = getLeft() + verticalOffset;

		for (int j = 0; j < getBandCount(); j++){
			int bOffset = horizOffset;

			ReportGroup2 dataSet = getBand(j);
			int bCount = dataSet.getBandCount();

			// With several columns the scan repeats once per column. Nested components get the
			// column's offset relative to left, while the item positions here are added unshifted
			// each time.
			if(getDivisor() > 1){
			for (int column = 0; column < getDivisor(); column++){
				// Each column after the first is shifted by getWidth2()/divisor. Integer division
				// drops any remainder.
				if (column > 0)
					bOffset += getWidth2()/getDivisor();

				// s 0 covers the band's own items and components; s from 1 covers its pages.
				for (int s = 0; s <= bCount; s++){
					if (s == 0){
						for (int i = 0; i < dataSet.getItemCount(); i++){
							ReportItem item = dataSet.getItem(i);

							if (!item.getType().equals("CIRCLE")){
								if (item.getType().equals("RECTANGLE")){
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 8];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									// A rectangle adds start+1, end+1, start, end, end, end,
									// start+1, end+1 in that order.
									pageWidths[count] = (item.getStartPoint().x + 1);
									pageWidths[count+1] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+2] = (item.getStartPoint().x);
									pageWidths[count+3] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+4] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+5] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+6] = (item.getStartPoint().x + 1);
									pageWidths[count+7] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
								}else{
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 2];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = dataSet.getItem(i).getStartPoint().x;
									pageWidths[count+1] = dataSet.getItem(i).getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth());
								}
							}
						}

						for (int i = 0; i < dataSet.getComponentCount(); i++)
							pageWidths = dataSet.getComponent(i).computeBreaks(engine, horizontalOffset, bOffset - getLeft(), pageWidths);
					}else{
						ReportPage band = dataSet.getBand(s-1);
						for (int i = 0; i < band.getReportItemCount(); i++){
							ReportItem item = band.getReportItem(i);

							if (!item.getType().equals("CIRCLE")){
								if (item.getType().equals("RECTANGLE")){
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 8];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = (item.getStartPoint().x + 1);
									pageWidths[count+1] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+2] = (item.getStartPoint().x);
									pageWidths[count+3] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+4] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+5] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+6] = (item.getStartPoint().x + 1);
									pageWidths[count+7] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
								}else{
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 2];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = item.getStartPoint().x;
									pageWidths[count+1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth());
								}
							}
						}

						for (int i = 0; i < band.getElementCount(); i++)
							pageWidths = band.getElement(i).computeBreaks(engine, horizontalOffset,	bOffset - getLeft(),pageWidths);

					}
				}
			}
			}else{
				// With one column, nested components receive the caller's offsets unchanged.
				for (int s = 0; s <= bCount; s++){
					if (s == 0){
						for (int i = 0; i < dataSet.getItemCount(); i++){
							ReportItem item = dataSet.getItem(i);

							if (!item.getType().equals("CIRCLE")){
								if (item.getType().equals("RECTANGLE")){
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 8];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = (item.getStartPoint().x + 1);
									pageWidths[count+1] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+2] = (item.getStartPoint().x);
									pageWidths[count+3] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+4] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+5] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+6] = (item.getStartPoint().x + 1);
									pageWidths[count+7] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
								}else{
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 2];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = dataSet.getItem(i).getStartPoint().x;
									pageWidths[count+1] = dataSet.getItem(i).getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth());
								}
							}
						}

						for (int i = 0; i < dataSet.getComponentCount(); i++)
							pageWidths = dataSet.getComponent(i).computeBreaks(engine, horizontalOffset, verticalOffset, pageWidths);
					}else{
						ReportPage band = dataSet.getBand(s-1);
						for (int i = 0; i < band.getReportItemCount(); i++){
							ReportItem item = band.getReportItem(i);

							if (!item.getType().equals("CIRCLE")){
								if (item.getType().equals("RECTANGLE")){
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 8];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = (item.getStartPoint().x + 1);
									pageWidths[count+1] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+2] = (item.getStartPoint().x);
									pageWidths[count+3] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+4] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+5] = (item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth()));
									pageWidths[count+6] = (item.getStartPoint().x + 1);
									pageWidths[count+7] = (item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 :item.getWidth()));
								}else{
									// 配列を拡張して位置を追加
									int count = pageWidths.length;
									int[] newWidths = pageWidths;
									pageWidths = new int[count + 2];

									System.arraycopy(newWidths, 0, pageWidths, 0, count);

									pageWidths[count] = item.getStartPoint().x;
									pageWidths[count+1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 :item.getWidth());
								}
							}
						}

						for (int i = 0; i < band.getElementCount(); i++)
							pageWidths = band.getElement(i).computeBreaks(engine, horizontalOffset,	verticalOffset,	pageWidths);

					}
				}

			}
		}

		return pageWidths;
	}

	/**
	 * Writes the inherited attributes, then this component's settings, each passed with its
	 * default (1 for the divisor, 0 or false for the rest). It then adds one MdcColumn per master
	 * column and one SdcColumn per link column, with the text encoded by UnicodeCodec. Errors are
	 * logged and the element is returned anyway.
	 */
	public final Element exportXml(Element root, Element report){
		super.exportXml(root, report);

		try{
			XmlAttributes.setIntIfChanged(report, "nuplines", getDivisor(), 1);
			XmlAttributes.setIntIfChanged(report, "maxrows", getBeginRow(), 0);
			XmlAttributes.setIntIfChanged(report, "dummy", getEndRow(), 0);
			XmlAttributes.setBooleanIfChanged(report, "dummypage", isColumnFlag(), false);
			XmlAttributes.setBooleanIfChanged(report, "skipcomp",isForward(), false);
			XmlAttributes.setBooleanIfChanged(report, "nupright",isTail(), false);

			for(int i=0; i<masterColumns.size(); i++){
				Element differentSBand = new Element("MdcColumn");
				differentSBand.addContent(UnicodeCodec.encode((String)masterColumns.elementAt(i)));
				report.addContent(differentSBand);
			}

			for(int i=0; i<linkColumns.size(); i++){
				Element differentSBand = new Element("SdcColumn");
				differentSBand.addContent(UnicodeCodec.encode((String)linkColumns.elementAt(i)));
				report.addContent(differentSBand);
			}
		}catch (Exception e){
			DebugLog.printLine("Error(XML Make) : " + e.getMessage());
			e.printStackTrace();
		}
		return report;
	}
}
