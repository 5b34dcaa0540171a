package app.report;

import app.border.StringSplitter;
import app.border.ReportItemApplier;
import app.border.Sorter;
import app.border.UnicodeCodec;
import app.border.ValueUtil;
import app.border.XmlAttributes;
import app.expr.ChartExpressions;
import app.expr.ExprParser;
import app.expr.FunctionRegistry;
import app.expr.api.DebugLog;
import app.expr.node.CrosstabData;
import app.expr.node.LineProperty;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;
import app.expr.node.SortSpec;
import app.expr.node.TreeNode;

import org.jdom.Element;
import com.syroria.report.repository.item.CRColumnItem;
import com.syroria.report.repository.item.CRDataItem;
import com.syroria.report.repository.item.CRHeaderItem;
import com.syroria.report.repository.item.CRRowItem;
import com.syroria.report.repository.item.CRSumHeaderItem;
import com.syroria.report.repository.item.CRSumItem;
import com.syroria.report.repository.item.CRTitleItem;
import com.syroria.report.repository.item.ColumnItem;
import com.syroria.report.repository.item.ReportItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Calls are expected in this order: buildLayout (directly or through refreshNames) fills crosstab
 * and the item counts, then drawCrossTab runs applyFilter, which leads to loadContent, fillCells,
 * applySorts and buildCells; the grid, header and size fields describe the current groupKey only
 * after that sequence.
 */
public class CrossTabComponent extends BandedComponent {

	// rows of the dataset; each row is a Vector whose first element is "BND" (group border) or "DA" (data)
	protected Vector rowData;
	/**
	 * Rows of the group being drawn, in the same tagged format as rowData; fillCells evaluates
	 * keys against its "DA" rows, and getValue reads plain column values from it at currentIndex.
	 */
	protected Vector contentRows;

	/**
	 * Row cursor with two roles: during fillCells it is the contentRows row being evaluated, and
	 * during drawing it is the cellValues row being painted; getValue reads it for RINDEX,
	 * RDINDEX, ROWn and plain column keys.
	 */
	protected int currentIndex;

	/**
	 * Column names given as column sort keys; returned by getColumnSortKeys and written by
	 * exportXml as MdcColumn elements.
	 */
	private Vector columnSortKeys;

	/**
	 * Column names that define the groups: buildRows sorts by them ascending and inserts a "BND"
	 * row at each change, and applyFilter matches totalList against them position by position.
	 */
	private Vector rowSortKeys;

	/**
	 * Final grid [gridRows][gridCols] for the current group, subtotal positions included; with
	 * several data items, their values are interleaved along the rows or the columns, and
	 * rowStarts or colStarts tell which data item a row or column holds.
	 */
	protected String[][] cellValues;

	/**
	 * Used by the filtered path: one row per data row, holding the evaluated column keys, then the
	 * row keys, then the data values.
	 */
	protected String[][] gridValues;

	/**
	 * Columns of gridValues that hold each column key, row key and data value, in the order
	 * fillCells writes them; with 2 column keys, 1 row key and 1 value they are {0,1}, {2} and
	 * {3}.
	 */
	protected int[] rowKeyIndexes, colKeyIndexes, valueIndexes;

	/**
	 * Measured width per grid column, the largest width of any cell in that column; cached per
	 * group in colWidthsMap.
	 */
	protected int[] colWidths = null;

	/**
	 * Measured height per grid row, the largest height of any cell in that row; cached per group
	 * in rowHeightsMap.
	 */
	protected int[] rowHeights = null;

	/**
	 * Width per row header level, the widest CRROW item applied at that level.
	 */
	protected int[] rowHeaderWidths = null;

	/**
	 * Height per column header level, the tallest CRCOLUMN item applied at that level.
	 */
	protected int[] colHeaderHeights = null;

	/**
	 * Width of the title strip beside the row headers, measured only when column totals are on and
	 * data items are stacked down the rows; drawCrossTab adds it to the corner header width.
	 */
	protected int headerWidth = 0;

	/**
	 * Height of the title strip under the column headers, measured only when column totals are on
	 * and data items run across the columns; added to the corner header height.
	 */
	protected int headerHeight = 0;

	/**
	 * Key trees built by the filtered path of buildCells; each level of row or column keys is one
	 * tree depth.
	 */
	private TreeNode rowTree, colTree;

	/**
	 * Cache of cellValues by groupKey; loadContent rebuilds only when the key is absent, so a
	 * group that is drawn again reuses its grid.
	 */
	protected Hashtable cellsByKey;

	/**
	 * Caches of the column and row header key grids by groupKey.
	 */
	protected Hashtable colHeaderMap, rowHeaderMap;

	/**
	 * Caches of colStarts and rowStarts by groupKey.
	 */
	protected Hashtable colStartsMap, rowStartsMap;

	/**
	 * Caches of the layout model and the header level sizes by groupKey.
	 */
	protected Hashtable crosstabMap, colHeaderHeightsMap, rowHeaderWidthsMap;

	/**
	 * Cache of colWidths by groupKey; computeBreaks enumerates its keys to emit breaks for every
	 * built group.
	 */
	protected Hashtable colWidthsMap;

	/**
	 * headerWidth and headerHeight are stored here as text and parsed back in loadContent and
	 * computeBreaks.
	 */
	protected Hashtable rowHeightsMap, headerWidthMap, headerHeightMap;

	/**
	 * The concatenation of the totalList values, or "ALL" when there is no list; for example
	 * {"East","North"} gives "EastNorth". It selects the cached grid set.
	 */
	protected String groupKey;

	/**
	 * Written by the latest buildHeaderGrid call, whichever dimension it built: for each level,
	 * the grid positions of the "H" subtotal entries that close that level, in the order written.
	 */
	private int[][] rowSpanIndexes;

	/**
	 * Fill counter per level for rowSpanIndexes while buildHeaderGrid runs.
	 */
	private int[] spanCounters;

	/**
	 * Per grid position of the latest buildHeaderGrid call, for either dimension: 1 marks a
	 * subtotal position that is dropped because its level's spec is not numeric.
	 */
	private int[] colFlags;

	/**
	 * Number of positions flagged 1 in colFlags by the latest buildHeaderGrid call.
	 */
	private int colHiddenCount = 0;

	/**
	 * Sort order (SortSpec.getOrder) per column level, passed to sortSlots and filterChildren; in
	 * sortSlots, "NONE" leaves a level in first-seen order.
	 */
	private String[] colNames = null;

	/**
	 * Sort order per row level, used the same way as colNames.
	 */
	private String[] rowNames = null;

	/**
	 * Running vertical offset within the page, added to drawY for every item painted; it is reset
	 * to 0 at a page break and returned by getRowCount.
	 */
	private int pageNo;

	/**
	 * Next grid column to lay out. drawColumnStrip advances it while columns fit, and it persists
	 * across calls, so the next horizontal page starts there.
	 */
	private int cursor;

	/**
	 * Row index at which the current run of horizontal pages began; while columns overflow, each
	 * call rewinds currentIndex to it, so the same rows are drawn with the next columns.
	 */
	private int savedIndex;

	/**
	 * First column of the current horizontal page; cells are drawn for columns minIndex to cursor
	 * - 1.
	 */
	private int minIndex;

	/**
	 * Origin of the drawing: drawX moves right past the corner header, and drawY is the top of the
	 * table on this page.
	 */
	private int drawX, drawY;

	private int itemIndex;

	/**
	 * X position of the top band, reused when the footer band is painted.
	 */
	private int bandX;
	
	/**
	 * Takes the value of overflow at the start of drawCrossTab; footer CF items are painted only
	 * while it is false.
	 */
	private boolean pendingRemove;

	/**
	 * True while columns remain to the right; drawColumnStrip sets it when a column does not fit
	 * and clears it once cursor reaches gridCols.
	 */
	boolean overflow = false;

	/**
	 * Set when a row or the footer does not fit within pageLimit, or when columns overflow; while
	 * it or overflow is set, drawCrossTab keeps currentIndex and the loaded grid instead of
	 * starting again.
	 */
	boolean overflowFlag = false;

	private final int TYPE_BORDER = 1;

	private final int TYPE_ELEMENT = 2;

	private final int TYPE_HEIGHT = 3;

	private final int TYPE_START = 4;

	private final int TYPE_VALUE = 5;

	/**
	 * Layout model: the column, row and data SortSpec lists plus the orientation flags.
	 * buildLayout creates it, and crosstabMap keeps it per groupKey.
	 */
	private CrosstabData crosstab;

	/**
	 * Number of CRColumnItem items in the CM band, which is the number of column levels.
	 */
	private int columnCount;

	/**
	 * Number of CRRowItem items in the CM band, which is the number of row levels.
	 */
	private int rowItemCount;

	/**
	 * Number of CRDataItem items in the CM band; each grid cell on the data dimension is spread
	 * into this many slots.
	 */
	private int dataItemCount;

	/**
	 * Result of computeSpans("COLUMN"): entry k, for each column level k, lists the 1-based grid
	 * positions of the subtotals closing level k, and the last entry lists the leaf positions.
	 */
	Vector[] colSpans;

	/**
	 * Same structure as colSpans, for the rows.
	 */
	Vector[] rowSpans;

	/**
	 * Grid row of the cell that getValue("DATA") reads; each step sets it before evaluating an
	 * expression for a cell.
	 */
	private int dataRow;

	/**
	 * Grid column of the cell that getValue("DATA") reads; also answered by CINDEX and used for
	 * COLUMNn and CDINDEX.
	 */
	private int dataCol;
	
	/**
	 * Header key grids [level][position] holding strings such as "2C1" or "H0"; the deepest level
	 * names the row or column item of each grid position.
	 */
	private String[][] colHeaderGrid, rowHeaderGrid;

	/**
	 * Span of one group at each level (including its subtotal slot where one is reserved), set by
	 * computeSpans; buildHeaderKeys advances an outer entry number every that many positions.
	 */
	private int[] colMultipliers, rowMultipliers;

	/**
	 * Data item index per grid row and column: it cycles 0 to dataItemCount - 1 along the data
	 * dimension and is 0 along the other.
	 */
	private int[] colStarts, rowStarts;

	/**
	 * Set by drawRowStrip when it paints the corner header; drawColumnStrip then moves its top up
	 * by the header height so the column headers sit beside the corner, and does not add their
	 * height to pageNo again.
	 */
	boolean stripRepeat = false;

	/**
	 * Current grid size in rows and columns; within buildCells they hold intermediate counts
	 * before the final size.
	 */
	int gridCols, gridRows;

	/**
	 * Set once the table has been drawn to its end, or when an AutofitSection parent takes over at
	 * a page break.
	 */
	protected transient boolean printing;

	private Vector itemList = new Vector();

	/**
	 * Number of dataset columns; a data row in rowData holds valueColumns + 1 entries because
	 * element 0 is the tag.
	 */
	private int valueColumns = 0;

	/**
	 * Selects the tree-based path in fillCells and buildCells; set by setUseFiltered and exported
	 * as "filtereddata".
	 */
	private boolean filtered = false;

	/**
	 * Non-empty cell values gathered for one subtotal in the filtered path of buildCells;
	 * formatAggregate reduces them while cacheEnabled is set.
	 */
	private ArrayList sampleValues = new ArrayList();

	/**
	 * While true, evaluateAggregate ignores its node and returns formatAggregate over
	 * sampleValues; buildCells sets it only around a single evaluateExpression call.
	 */
	private boolean cacheEnabled = false;

	/**
	 * Largest pageNo allowed in this drawCrossTab call; a row or footer that would pass it
	 * triggers a page break.
	 */
	int pageLimit;

	public CrossTabComponent() {

	}

	/**
	 * Keeps the sort key lists and starts with empty row vectors, so the data methods can run
	 * before any rows are loaded.
	 */
	public CrossTabComponent(String type, String id, int left, int top,
			int width, int height, int layoutY, String queryName, Vector bands,
			Vector columnSortKeys, Vector rowSortKeys) {
		super(type, id, left, top, width, height, layoutY, queryName, bands);

		this.columnSortKeys = columnSortKeys;
		this.rowSortKeys = rowSortKeys;
		this.rowData = new Vector();
		this.contentRows = new Vector();
	}

	public final Vector getColumnSortKeys() {
		return columnSortKeys;
	}

	public final Vector getRowSortKeys() {
		return rowSortKeys;
	}

	/**
	 * Adds this component's field name first, then recurses into every component of every band, so
	 * values collects the names of the whole nested tree.
	 */
	public final void fillNames(Vector values) {
		addFieldNameTo(values);

		for (int i = 0; i < getBandCount(); i++) {
			ReportGroup2 band = getBand(i);

			for (int j = 0; j < band.getComponentCount(); j++) {
				ReportComponent component = band.getComponent(j);

				component.fillNames(values);
			}
		}
	}

	/**
	 * Loads the dataset rows first so nested components are prepared after rowData exists. Each
	 * band's meta columns are resolved before its components, and template.cancelled is checked
	 * before each band and each component, so a cancel stops part way.
	 */
	public final void prepare(ReportTemplate template) {
		buildRows(template);

		for (int i = 0; i < getBandCount(); i++) {
			if (template.cancelled) {
				return;
			}

			ReportGroup2 band = getBand(i);

			resolveBandMetaColumns(template, band);

			for (int j = 0; j < band.getComponentCount(); j++) {
				if (template.cancelled) {
					return;
				}

				ReportComponent comp = band.getComponent(j);

				comp.prepare(template);
			}
		}
	}

	/**
	 * resetState runs before the component loop, so the flags left by the last drawing pass are
	 * cleared even when a cancel stops the loop early.
	 */
	public final void finish(ReportTemplate template) {
		resetState(template);

		for (int i = 0; i < getBandCount(); i++) {
			if (template.cancelled) {
				return;
			}

			ReportGroup2 band = getBand(i);

			for (int j = 0; j < band.getComponentCount(); j++) {
				if (template.cancelled) {
					return;
				}

				ReportComponent comp = band.getComponent(j);

				comp.finish(template);
			}
		}
	}

	/**
	 * Returns the component to its unstarted state, so the next run begins at row 0 and column 0
	 * with no pending overflow or repaint.
	 */
	private void resetState(ReportTemplate template) {
		// the break the last pass left (all of the page's tables drawn) does not hold for the next
		template.forceBreak = false;
		currentIndex = 0;
		cursor = 0;
		savedIndex = 0;
		itemIndex = 0;

		overflow = false;
		overflowFlag = false;
		stripRepeat = false;

		setNeedsRepaint(false);
		setPrinting(false);
	}

	/**
	 * Loads the dataset rows into rowData. Element 0 of each row is the tag:
	 * "BND" marks a group border, "DA" a data row.
	 */
	public final void buildRows(ReportTemplate template) {
		// Replaced on every call, so rows from an earlier run never carry over; with no query name
		// the table stays empty.
		rowData = new Vector();

		String sql = getQueryName();

		if (sql == null || sql.equals("")) {
			return;
		}

		// One spec per row sort key, each {1-based column index as text, "ASC"}, so the fetched
		// rows come back ordered by those keys and each group is contiguous.
		Vector sortSpecs = new Vector();

		for (int i = 0; i < rowSortKeys.size(); i++) {
			int cIndex = getColumnIndex(template,
					(String) rowSortKeys.elementAt(i));
			String condition = "ASC";
			String[] values = new String[2];

			values[0] = cIndex + "";
			values[1] = condition;

			sortSpecs.addElement(values);
		}

		try {
			DataFetcher fetcher = new DataFetcher();

			String[][] rows = fetcher.filterDatasetRowsByKey(getId(), template, sql,
					sortSpecs);

			// A leading "BND" marks the start of the first group; applyFilter finds groups by
			// these markers.
			if (rowSortKeys.size() > 0) {
				Vector border = new Vector();

				border.addElement("BND");
				rowData.addElement(border);
			}

			// With no rows, rowData holds at most that one marker.
			if ((rows == null) || (rows.length < 1)) {
				return;
			}

			// The width of the first row is used for every row; a stored data row is the tag
			// followed by valueColumns values.
			valueColumns = rows[0].length;

			for (int r = 0; r < rows.length; r++) {
				if (template.cancelled) {
					return;
				}

				// Keys are compared only when the previous entry is a data row (size valueColumns
				// + 1); right after a "BND" marker its size is 1, so a second marker is not added.
				if (rowData.size() > 0) {
					Vector lastRow = (Vector) rowData.lastElement();

					if (lastRow.size() == (valueColumns + 1)) {
						for (int i = 0; i < rowSortKeys.size(); i++) {
							String cName = (String) rowSortKeys.elementAt(i);
							// getColumnIndex is 1-based: rows[r] is indexed with minus one, while
							// lastRow is indexed directly because its element 0 is the tag; for a
							// key at index 2, rows[r][1] is compared with lastRow.elementAt(2).
							String col = ValueUtil
									.getString(rows[r][getColumnIndex(template,
											cName) - 1]);
							String col1 = (String) lastRow
									.elementAt(getColumnIndex(template, cName));

							// The first key that differs closes the group; break keeps it to one
							// marker even when several keys change at once.
							if (col.equals(col1) == false) {
								Vector border = new Vector();

								border.addElement("BND");
								rowData.addElement(border);
								break;
							}
						}
					}
				}

				Vector values = new Vector();

				values.addElement("DA");

				for (int c = 0; c < valueColumns; c++) {
					String value = ValueUtil.getString(rows[r][c]);

					// Nulls are stored as "" so the equals comparisons and string building later
					// do not meet null.
					if (value == null) {
						value = "";
					}

					values.addElement(value);
				}

				rowData.addElement(values);
			}
		} catch (Exception exception) {
			DebugLog.printLine("CrossTabComponent: " + exception.getMessage());
		}
	}

	/**
	 * Builds the grid for groupKey on first use and otherwise restores every cached array for that
	 * key, so the grid, header, start and size fields all describe the same group; the sizes are
	 * restored too, because drawCrossTab reads them without measuring again.
	 */
	public final void loadContent(boolean fill, ReportTemplate template) {
		if ((cellsByKey == null) || (cellsByKey.get(groupKey) == null)) {
			fillCells(template);

			// Must run after fillCells has filled each spec's source values and before buildCells,
			// which reads their ranks and sorted values.
			applySorts();

			try {
				buildCells(template);
			} catch (Exception e) {
				DebugLog.printLine("[CrossTab] Generate data Error");
			}
			
			// Reset because fillCells and buildCells move currentIndex while evaluating
			// expressions.
			currentIndex = 0;
			itemIndex = 0;
		} else {
			currentIndex = 0;
			itemIndex = 0;

			crosstab = ((CrosstabData) crosstabMap.get(groupKey));

			rowStarts = ((int[]) rowStartsMap.get(groupKey));
			colStarts = ((int[]) colStartsMap.get(groupKey));

			rowHeaderGrid = ((String[][]) rowHeaderMap.get(groupKey));
			colHeaderGrid = ((String[][]) colHeaderMap.get(groupKey));
			cellValues = ((String[][]) cellsByKey.get(groupKey));

			// The grid size is taken from the start arrays, which buildCells sizes to the final
			// grid.
			gridRows = rowStarts == null ? 0 : rowStarts.length;

			gridCols = colStarts == null ? 0 : colStarts.length;

			colWidths = ((int[]) colWidthsMap.get(groupKey));

			rowHeights = ((int[]) rowHeightsMap.get(groupKey));

			rowHeaderWidths = ((int[]) rowHeaderWidthsMap.get(groupKey));

			colHeaderHeights = ((int[]) colHeaderHeightsMap.get(groupKey));

			// Stored as text; when nothing was cached, the headerWidth from the previous group
			// stays in place.
			if (headerWidthMap.get(groupKey) != null) {
				headerWidth = new Integer(headerWidthMap.get(groupKey)
						.toString()).intValue();
			}
			
			if (headerHeightMap.get(groupKey) != null) {
				headerHeight = new Integer(headerHeightMap.get(groupKey)
						.toString()).intValue();
			}
		}
	}

	/**
	 * Evaluates every key spec against each "DA" row of contentRows. Position g in every spec's
	 * sourceValues belongs to the same data row, which buildCells relies on when it pairs a data
	 * value with that row's row and column ranks. The filtered path also records the values row by
	 * row in gridValues.
	 */
	public final void fillCells(ReportTemplate template) {
		Vector columns = crosstab.getColumns();
		colNames = new String[columns.size()];

		for (int i = 0; i < columns.size(); i++) {
			SortSpec spec = (SortSpec) columns.elementAt(i);

			colNames[i] = spec.getOrder();

			// A spec that already has a source list is cleared rather than given a new one, so it
			// keeps the same Vector object across groups.
			if (spec.getSourceValues() != null) {
				spec.getSourceValues().removeAllElements();
			} else {
				spec.setSourceValues(new Vector());
			}
		}

		Vector row = crosstab.getRow();
		rowNames = new String[row.size()];

		for (int i = 0; i < crosstab.getRow().size(); i++) {
			SortSpec spec = (SortSpec) row.elementAt(i);

			rowNames[i] = spec.getOrder();

			if (spec.getSourceValues() != null) {
				spec.getSourceValues().removeAllElements();
			} else {
				spec.setSourceValues(new Vector());
			}
		}

		Vector data = crosstab.getData();

		for (int i = 0; i < crosstab.getData().size(); i++) {
			SortSpec spec = (SortSpec) data.elementAt(i);

			if (spec.getSourceValues() != null) {
				spec.getSourceValues().removeAllElements();
			} else {
				spec.setSourceValues(new Vector());
			}
		}

		if (filtered) {
			Vector colList = crosstab.getColumns();
			Vector rowList = crosstab.getRow();
			Vector valueList = crosstab.getData();

			// rowCount starts at -1 and is incremented before use, so it counts data rows only;
			// "BND" rows in contentRows leave no gaps in the grid.
			int rowCount = -1;
			int colcnt = 0;

			colKeyIndexes = new int[colList.size()];

			rowKeyIndexes = new int[rowList.size()];

			valueIndexes = new int[valueList.size()];

			// Sized for every contentRows entry, then trimmed below to the data rows actually
			// filled.
			String[][] newGridValues = new String[contentRows.size()][colList
					.size()
					+ rowList.size() + valueList.size()];

			// currentIndex is the loop variable because getValue reads the row at currentIndex
			// when evaluateString resolves a column name; a local counter would evaluate every key
			// against the same record.
			for (currentIndex = 0; currentIndex < contentRows.size(); currentIndex++) {
				String rowType = (String) ((Vector) contentRows
						.elementAt(currentIndex)).elementAt(0);

				colcnt = 0;

				if (rowType.equals("DA")) {
					rowCount++;

					for (int i = 0; i < colList.size(); i++) {
						SortSpec spec = (SortSpec) colList.elementAt(i);

						newGridValues[rowCount][colcnt] = ReportItemApplier
								.evaluateString(
										template, this,
										spec.getKey());

						spec.getSourceValues().addElement(
								newGridValues[rowCount][colcnt]);

						// The same position is written for every row, so after the loop each index
						// array simply maps a spec to its gridValues column.
						colKeyIndexes[i] = colcnt;

						colcnt++;
					}

					for (int i = 0; i < rowList.size(); i++) {
						SortSpec spec = (SortSpec) rowList.elementAt(i);

						newGridValues[rowCount][colcnt] = ReportItemApplier
								.evaluateString(
										template, this,
										spec.getKey());

						spec.getSourceValues().addElement(
								newGridValues[rowCount][colcnt]);

						rowKeyIndexes[i] = colcnt;

						colcnt++;
					}

					for (int i = 0; i < valueList.size(); i++) {
						SortSpec spec = (SortSpec) valueList.elementAt(i);

						newGridValues[rowCount][colcnt] = ReportItemApplier
								.evaluateString(
										template, this,
										spec.getKey());

						spec.getSourceValues().addElement(
								newGridValues[rowCount][colcnt]);
						valueIndexes[i] = colcnt;

						colcnt++;
					}
				}
			}

			int columnSize = colList.size() + rowList.size() + valueList.size();

			// Only the filled rows are copied; with no data row rowCount stays -1, gridValues is
			// empty, and buildCells takes its empty branch.
			gridValues = new String[rowCount + 1][columnSize];

			for (int r = 0; r < rowCount + 1; r++) {
				gridValues[r] = new String[columnSize];

				System.arraycopy(newGridValues[r], 0, gridValues[r], 0, columnSize);
			}
		} else {
			// The plain path keeps only the per-spec source lists; currentIndex again selects the
			// row that getValue reads.
			for (currentIndex = 0; currentIndex < contentRows.size(); currentIndex++) {
				String rowType = (String) ((Vector) contentRows
						.elementAt(currentIndex)).elementAt(0);

				if (rowType.equals("DA")) {
					Vector columns2 = crosstab.getColumns();

					for (int i = 0; i < columns2.size(); i++) {
						SortSpec spec = (SortSpec) columns2.elementAt(i);

						spec.getSourceValues().addElement(ReportItemApplier.evaluateString(template, this,
										spec.getKey()));
					}

					Vector row2 = crosstab.getRow();

					for (int i = 0; i < crosstab.getRow().size(); i++) {
						SortSpec spec = (SortSpec) row2.elementAt(i);

						spec.getSourceValues().addElement(ReportItemApplier.evaluateString(template, this,
										spec.getKey()));
					}

					Vector data2 = crosstab.getData();

					for (int i = 0; i < crosstab.getData().size(); i++) {
						SortSpec spec = (SortSpec) data2.elementAt(i);

						spec.getSourceValues().addElement(ReportItemApplier.evaluateString(template, this,
										spec.getKey()));
					}
				}
			}
		}

		// Reset so later getValue calls begin at the first row.
		currentIndex = 0;
	}

	/**
	 * Sorts the column and row key specs only; data specs keep their source order, because each
	 * value is placed by the ranks of the key specs at the same position.
	 */
	private void applySorts() {
		Vector columns = crosstab.getColumns();

		for (int i = 0; i < columns.size(); i++) {
			((SortSpec) columns.elementAt(i)).applySort();
		}

		Vector row = crosstab.getRow();

		for (int i = 0; i < crosstab.getRow().size(); i++) {
			((SortSpec) row.elementAt(i)).applySort();
		}
	}

	/**
	 * Builds the grid positions along one dimension and returns their count. For example, an inner
	 * level with 3 values that reserves a trailing subtotal slot, inside an outer level with 2
	 * values that reserves none: the inner pass gives leaves {1,2,3}, subtotal {4} and n = 4; the
	 * outer pass copies them to leaves {1,2,3,5,6,7} and subtotals {4,8}, with n = 8.
	 */
	public final int computeSpans(String dim) {
		int n = 1;

		Vector list = null;

		if (dim.equals("COLUMN")) {
			list = crosstab.getColumns();
			colMultipliers = new int[columnCount];
		} else if (dim.equals("ROW")) {
			list = crosstab.getRow();
			rowMultipliers = new int[rowItemCount];
		}

		// entries[k], for a level k, collects the subtotal positions closing level k; the last
		// entry holds the leaf positions and is seeded with position 1.
		Vector[] entries = new Vector[list.size() + 1];

		for (int i = 0; i < entries.length; i++) {
			entries[i] = new Vector();
		}

		entries[entries.length - 1].addElement(new Integer(1));
		// Works from the innermost level outward: each level copies every position collected so
		// far once per extra value, shifted by n * i, where n is the span of one group of the
		// inner levels.
		for (int j = list.size() - 1; j >= 0; j--) {
			SortSpec spec = (SortSpec) list.elementAt(j);

			// A spec with no sorted values adds no positions and leaves n unchanged.
			if (spec.getSortedValues() == null) {
				continue;
			}

			for (int k = entries.length - 1; k > j; k--) {
				Vector el = entries[k];
				int size = el.size();

				for (int i = 1; i < spec.getSortedValues().size(); i++) {
					for (int s = 0; s < size; s++) {
						el.addElement(new Integer(
								((Integer) el.elementAt(s)).intValue() + (n * i)));
					}
				}
			}

			// A level that is ascending or not numeric only multiplies the span; otherwise each
			// group gets one extra slot for its subtotal.
			if (spec.isAscending() || (!spec.isNumeric())) {
				n *= spec.getSortedValues().size();
			} else {
				n *= spec.getSortedValues().size();
				n += 1;

				// A distinct level puts its subtotal first (position 1) and shifts every inner
				// position by one; otherwise the subtotal takes the last position n.
				if (spec.isDistinct()) {
					entries[j].addElement(new Integer(1));
					for (int k = entries.length - 1; k > j; k--) {
						Vector el = entries[k];
						int size = el.size();

						for (int s = 0; s < size; s++)
							el.setElementAt(new Integer(
									((Integer) el.elementAt(s)).intValue() + 1),
									s);
					}
				} else {
					entries[j].addElement(new Integer(n));
				}

			}

			// The multiplier kept per level is the group span including its subtotal slot.
			if (dim.equals("COLUMN")) {
				colMultipliers[j] = n;
			} else if (dim.equals("ROW")) {
				rowMultipliers[j] = n;
			}

		}

		if (dim.equals("COLUMN")) {
			colSpans = entries;
		} else if (dim.equals("ROW")) {
			rowSpans = entries;
		}

		return n;
	}

	/**
	 * Maps source row rowIndex to its 0-based position along dim with the same mixed radix as
	 * computeSpans. Ranks are 1-based; the innermost level counts as is, outer levels add (rank -
	 * 1) times the span of the inner groups, and distinct levels add 1 because their subtotal
	 * comes first. With the computeSpans example, inner rank 2 and outer rank 2 give 2 + 1 * 4 =
	 * 6, returned as 5.
	 */
	private int computeOffset(String dim, int rowIndex) {
		int value = 0;

		Vector list = null;

		if (dim.equals("COLUMN")) {
			list = crosstab.getColumns();
		} else if (dim.equals("ROW")) {
			list = crosstab.getRow();
		}

		int multiplier = 1;

		for (int j = list.size() - 1; j >= 0; j--) {
			SortSpec spec = (SortSpec) list.elementAt(j);

			if (j == list.size() - 1) {
				value += spec.getRank(rowIndex);
			} else {
				value += (spec.getRank(rowIndex) - 1) * multiplier;
			}

			if (spec.isAscending() || (!spec.isNumeric())) {
				multiplier *= spec.getSortedValues().size();
			} else {
				if (spec.isDistinct()) {
					value++;
				}

				multiplier = multiplier * spec.getSortedValues().size() + 1;
			}
		}

		return value - 1;
	}

	/**
	 * Same position as computeOffset, then spread for the data item; position 5 with dataItemCount
	 * 2 and dataIndex 1 gives 11.
	 */
	private int computeCellIndex(String dim, int rowIndex, int dataIndex) {
		int value = 0;

		Vector list = null;

		if (dim.equals("COLUMN")) {
			list = crosstab.getColumns();
		} else if (dim.equals("ROW")) {
			list = crosstab.getRow();
		}

		int multiplier = 1;

		for (int j = list.size() - 1; j >= 0; j--) {
			SortSpec spec = (SortSpec) list.elementAt(j);

			if (j == list.size() - 1) {
				value += spec.getRank(rowIndex);
			} else {
				value += (spec.getRank(rowIndex) - 1) * multiplier;
			}

			if (spec.isAscending() || (!spec.isNumeric())) {
				multiplier *= spec.getSortedValues().size();
			} else {
				if (spec.isDistinct()) {
					value++;
				}

				multiplier = multiplier * spec.getSortedValues().size() + 1;
			}
		}

		return spanIndex(value - 1, dataIndex);
	}

	/**
	 * Adds key to the list at column if it is not there yet. When the table is too short, one list
	 * is appended at the end, so callers must reach the columns in order; buildCells creates every
	 * list beforehand.
	 */
	private void addKeyToSlot(Vector table, int column, String key) {
		Vector atColumn = null;

		if (table.size() <= column) {
			atColumn = new Vector();
			table.addElement(atColumn);
		} else {
			atColumn = (Vector) table.elementAt(column);
		}

		if (atColumn.indexOf(key) < 0) {
			atColumn.addElement(key);
		}
	}

	/**
	 * order needs at least as many entries as store has lists; a "NONE" entry leaves that level in
	 * first-seen order.
	 */
	public final void sortSlots(Vector store, String[] order) {
		for (int c = 0; c < store.size(); c++) {
			if (order[c].equals("NONE")) {
				continue;
			}

			store.setElementAt(Sorter.distinctSorted((Vector) store.elementAt(c), order[c]), c);
		}
	}

	/**
	 * Fills cellValues for the current group, caches every grid under groupKey, then measures
	 * header and cell sizes. The plain path places values by rank offsets and fills subtotals with
	 * summarizeSpan. The filtered path aggregates per tree leaf pair, computes subtotal rows and
	 * columns from their listed children, then reorders and hides subtotal positions.
	 */
	private void buildCells(ReportTemplate template) {
		if (!filtered) {
			// Spans are computed first because they also fill rowSpans, colSpans and the
			// multipliers that buildHeaderKeys and summarizeSpan read.
			gridRows = computeSpans("ROW");
			gridCols = computeSpans("COLUMN");

			// isRowTotals stacks the data items down the rows and isEnabled spreads them across
			// the columns; for example 6 column positions with 2 data items become 12 grid
			// columns.
			if (crosstab.isRowTotals()) {
				gridRows *= dataItemCount;
			} else if (crosstab.isEnabled()) {
				gridCols *= dataItemCount;
			}

			rowStarts = new int[gridRows];
			colStarts = new int[gridCols];

			// With several data items, the start array on the data dimension cycles through the
			// items, e.g. 0,1,2,0,1,2 for three items; the other array stays 0.
			if (dataItemCount > 1) {
				if (crosstab.isRowTotals()) {
					for (int c = 0; c < colStarts.length; c++) {
						colStarts[c] = 0;
					}

					int s = 0;

					for (int c = 0; c < rowStarts.length; c++) {
						if (s == dataItemCount) {
							s = 0;
						}

						rowStarts[c] = s++;
					}
				} else if (crosstab.isEnabled()) {
					int s = 0;

					for (int c = 0; c < colStarts.length; c++) {
						if (s == dataItemCount) {
							s = 0;
						}

						colStarts[c] = s++;
					}

					for (int c = 0; c < rowStarts.length; c++) {
						rowStarts[c] = 0;
					}
				}
			} else {
				for (int c = 0; c < rowStarts.length; c++) {
					rowStarts[c] = 0;
				}

				for (int c = 0; c < colStarts.length; c++) {
					colStarts[c] = 0;
				}
			}

			cellValues = new String[gridRows][gridCols];

			// Built before any value is placed because summarizeSpan looks up sum items through
			// the header grids.
			buildHeaderKeys();

			Vector data = crosstab.getData();

			for (int i = 0; i < dataItemCount; i++) {
				SortSpec spec = (SortSpec) data.elementAt(i);
				Vector values = spec.getSourceValues();

				// g indexes source rows; the same g in the key specs gives that row's ranks.
				for (int g = 0; g < values.size(); g++) {
					int r = 0;

					int c = 0;

					if (crosstab.isRowTotals()) {
						r = computeCellIndex("ROW", g, i);
						c = computeOffset("COLUMN", g);
					} else if (crosstab.isEnabled()) {
						r = computeOffset("ROW", g);
						c = computeCellIndex("COLUMN", g, i);
					}

					// Values whose computed position is negative are not placed.
					if ((r < 0) || (c < 0)) {
						continue;
					}

					// Several source rows landing in one cell are joined with "#" and reduced
					// below by splitAndAggregate; "3#4" under a sum(...) key becomes "7".
					if (cellValues[r][c] == null) {
						cellValues[r][c] = values.elementAt(g).toString();
					} else {
						cellValues[r][c] = cellValues[r][c] + "#"
								+ values.elementAt(g).toString();
					}
				}

				// Only the stripe of data item i is reduced: rows i, i+d, i+2d... (or those
				// columns), because the other stripes belong to the other data items.
				if (crosstab.isRowTotals()) {
					for (int g = i; g < gridRows; g += dataItemCount) {
						for (int c = 0; c < gridCols; c++) {
							String value = cellValues[g][c];

							if (value != null)
								cellValues[g][c] = splitAndAggregate(value,
										spec.getKey());
						}
					}
				} else if (crosstab.isEnabled()) {
					for (int g = 0; g < gridRows; g++) {
						for (int c = i; c < gridCols; c += dataItemCount) {
							String value = cellValues[g][c];

							if (value != null) {
								cellValues[g][c] = splitAndAggregate(value, spec
										.getKey());
							}
						}
					}
				}

				// Column subtotals are filled from the innermost subtotal level outward, so when
				// an outer level reads the positions of the next non-empty inner level, those
				// cells are already filled; h numbers the subtotals within a level and selects
				// which block of inner positions each one covers.
				for (int s = colSpans.length - 2; s >= 0; s--) {
					Vector el = colSpans[s];
					int h = 0;

					for (int value = 0; value < el.size(); value++) {
						// With data down the rows, c steps through the rows of item i, and
						// itemIndexOf turns it back into the unspread row index that
						// computeSummary spreads again.
						if (crosstab.isRowTotals()) {
							for (int c = i; c < gridRows; c += dataItemCount) {
								cellValues[c][((Integer) el.elementAt(value)).intValue() - 1] = summarizeSpan(
										template,
										"COLUMN",
										itemIndexOf(c, i),
										((Integer) el.elementAt(value)).intValue() - 1, s, h, i);
							}
						} else if (crosstab.isEnabled()) {
							for (int r = 0; r < gridRows; r++) {
								cellValues[r][spanIndex(((Integer) el
										.elementAt(value)).intValue() - 1, i)] = summarizeSpan(
										template,
										"COLUMN",
										r,
										((Integer) el.elementAt(value)).intValue() - 1, s, h, i);
							}
						}

						h++;
					}
				}

				// Row subtotals run after the column subtotals, so they also cover the column
				// subtotal cells written above.
				for (int s = rowSpans.length - 2; s >= 0; s--) {
					Vector el = rowSpans[s];
					int h = 0;

					for (int g = 0; g < el.size(); g++) {
						if (crosstab.isRowTotals()) {
							for (int c = 0; c < gridCols; c++) {
								cellValues[spanIndex(((Integer) el
										.elementAt(g)).intValue() - 1, i)][c] = summarizeSpan(
										template,
										"ROW",
										((Integer) el.elementAt(g)).intValue() - 1, c, s, h, i);
							}
						} else if (crosstab.isEnabled()) {
							for (int r = i; r < gridCols; r += dataItemCount) {
								cellValues[((Integer) el.elementAt(g))
										.intValue() - 1][r] = summarizeSpan(
										template,
										"ROW",
										((Integer) el.elementAt(g)).intValue() - 1,
										itemIndexOf(r, i), s, h, i);
							}
						}

						h++;
					}

				}

			}
		} else {
			// With no data rows every array is sized zero, so the caching and measuring code below
			// still runs on empty grids.
			if (gridValues.length < 1) {
				cellValues = null;
				gridRows = 0;
				gridCols = 0;
				rowStarts = new int[gridRows];
				colStarts = new int[gridCols];
				colHeaderGrid = new String[columnCount][gridRows];
				rowHeaderGrid = new String[rowItemCount][gridCols];
				cellValues = new String[gridRows][gridCols];
			} else {
				// 0: data items laid out along the columns, 1: along the rows
				int dataLocation = 1;

				// Size passed to each tree root: dataItemCount on the data dimension and 1 on the
				// other.
				int rs_size = 1;

				int cs_size = 1;

				String[] data_keys = new String[dataItemCount];
				Vector data = crosstab.getData();

				for (int d = 0; d < dataItemCount; d++) {
					SortSpec spec = (SortSpec) data.elementAt(d);

					data_keys[d] = spec.getKey();
				}

				if (crosstab.isRowTotals()) {
					dataLocation = 1;
					rs_size = dataItemCount;
				} else if (crosstab.isEnabled()) {
					dataLocation = 0;
					cs_size = dataItemCount;
				}
				rowTree = new TreeNode("root", rs_size, rowItemCount);
				colTree = new TreeNode("root", cs_size, columnCount);

				TreeNode rowNode = null;

				TreeNode colNode = null;

				int colLeafCount = -1;

				int rowLeafCount = -1;

				Hashtable keys = new Hashtable();

				Vector colTable = new Vector();

				Vector rowTable = new Vector();
				
				for (int c = 0; c < columnCount; c++) {
					colTable.addElement(new Vector());
				}

				for (int r = 0; r < rowItemCount; r++) {
					rowTable.addElement(new Vector());
				}

				// For each data row, the trees are walked level by level, creating or finding a
				// child per key, and the distinct keys of each level are recorded.
				for (int r = 0; r < gridValues.length; r++) {
					for (int rc = 0; rc < rowItemCount; rc++) {

						if (rc == 0) {
							rowNode = rowTree.getChild(gridValues[r][rowKeyIndexes[rc]]);
						} else {
							rowNode = rowNode.getChild(gridValues[r][rowKeyIndexes[rc]]);
						}

						addKeyToSlot(rowTable, rc, gridValues[r][rowKeyIndexes[rc]]);
					}

					for (int cc = 0; cc < columnCount; cc++) {
						if (cc == 0) {
							colNode = colTree.getChild(gridValues[r][colKeyIndexes[cc]]);
						} else {
							colNode = colNode.getChild(gridValues[r][colKeyIndexes[cc]]);
						}

						addKeyToSlot(colTable, cc, gridValues[r][colKeyIndexes[cc]]);
					}

					// With zero levels on a side the node stays null and the row is not placed.
					if ((rowNode == null) || (colNode == null)) {
						continue;
					}

					// A negative leafPage marks a leaf not yet numbered; leaves are numbered in
					// first-seen order.
					if (rowNode.leafPage < 0) {
						rowNode.leafPage = ++rowLeafCount;
					}

					if (colNode.leafPage < 0) {
						colNode.leafPage = ++colLeafCount;
					}

					// Raw values are collected per "rowLeaf-colLeaf-dataItem" key, e.g. "2-5-0",
					// and reduced after the loop.
					for (int dc = 0; dc < dataItemCount; dc++) {
						String key = Integer.toString(rowNode.leafPage) + "-"
								+ colNode.leafPage + "-" + dc;

						String value = gridValues[r][valueIndexes[dc]];

						if (keys.containsKey(key)) {
							((Vector) keys.get(key)).addElement(value);
						} else {
							Vector values = new Vector();

							values.addElement(value);
							keys.put(key, values);
						}
					}
				}

				// The per-level key lists and the tree children are both sorted by the same level
				// orders.
				sortSlots(rowTable, rowNames);

				sortSlots(colTable, colNames);

				rowTree.filterChildren(rowNames);

				colTree.filterChildren(colNames);

				Enumeration cells = keys.keys();

				while (cells.hasMoreElements()) {
					String key = cells.nextElement().toString();

					// Each collected list is replaced by its aggregate under the data spec
					// selected by the number after the last "-"; "2-5-1" uses data_keys[1].
					keys.put(key, aggregateVector((Vector) keys.get(key), data_keys[Integer.parseInt(key.substring(key.lastIndexOf("-") + 1))]));
				}

				gridRows = rowTree.nodeCount + 1;

				gridCols = colTree.nodeCount + 1;

				// Full-size totals from the trees, used for the final grid size after hidden
				// positions are removed.
				int actualRowTotal = rowTree.sizeSum + rs_size;

				int actualColTotal = colTree.sizeSum + cs_size;

				// TreeNode.counter is shared, so it is reset before each tree and both dimensions
				// number from 0.
				TreeNode.counter = 0;

				int[][] rowPages = new int[gridRows][];
				rowTree.setPageLists(rowPages, rowTable, rowItemCount, "R");
				rowTree.assignIds();
				rowPages = rowTree.pageLists;

				int[][] colPages = new int[gridCols][];
				TreeNode.counter = 0;
				colTree.setPageLists(colPages, colTable, columnCount, "C");
				colTree.assignIds();
				colPages = colTree.pageLists;

				Vector cols = new Vector();
				Vector rows = new Vector();

				int[] colHits = colTree.hits;
				
				// buildHeaderGrid writes rowSpanIndexes, colFlags and colHiddenCount for whichever
				// dimension it builds, so the column results are copied into locals here, before
				// the row call overwrites them.
				colTree.collectPaths(cols);

				colHeaderGrid = buildHeaderGrid("C", colTable, cols, columnCount,
						gridCols, colHits);
				
				int[][] colSpanIndexes = rowSpanIndexes;
				int[] colFlags_copy = colFlags;
				int  colHiddenCount_copy = colHiddenCount;
				
				int[] rowHits = rowTree.hits;
				rowTree.collectPaths(rows);

				rowHeaderGrid = buildHeaderGrid("R", rowTable, rows, rowItemCount,
						gridRows, rowHits);
				
				// The row results are copied right after the row call; colFlags now holds the row
				// flags.
				int[][] rowSpanIndexes_copy = rowSpanIndexes;
				int[] rowFlags_copy = colFlags;
				int  rowHiddenCount_copy = colHiddenCount;

				// One full-size grid per data item; the grids are merged into cellValues at the
				// end.
				String[][][] refData = new String[dataItemCount][gridRows][gridCols];

				for (int di = 0; di < dataItemCount; di++) {
					cellValues = new String[gridRows][gridCols] ;
					for (int row = 0; row < rowPages.length; row++) {
						// A row whose first page entry is below rowItemCount is computed per
						// column: the non-empty cells at the rows listed after entry 0 go into
						// sampleValues, and the sum item's column expression, or "sum(:DATA)" when
						// no sum item matches, is evaluated with cacheEnabled set, under which
						// evaluateAggregate returns formatAggregate over those samples.
						if (rowPages[row][0] < rowItemCount) {
							for (int col = 0; col < colPages.length; col++) {
								CRSumItem sumitem = (CRSumItem) findSumItem(
										rowHeaderGrid[rowItemCount - 1][row],
										colHeaderGrid[columnCount - 1][col],
										di);
								String description;
								if (sumitem != null) {
									description = sumitem.getColumnName();
								} else {
									description = "sum(:DATA)";
								}
								aggregateTypeOf(description);
								int dataRows = rowPages[row].length;
								sampleValues = new ArrayList();
								// t starts at 1 because entry 0 is the value tested above, not a
								// row.
								for (int t = 1; t < dataRows; t++) {
									if (cellValues[rowPages[row][t]][col] != null
											&& (cellValues[rowPages[row][t]][col]
													.equals("") == false)) {		
										sampleValues
												.add(cellValues[rowPages[row][t]][col]);
									}
								}
								cacheEnabled = true;
								String val = ChartExpressions.evaluateExpression(
										template, this,
										ExprParser.parse(description));
								cacheEnabled = false;
								cellValues[row][col] = val;
								// dataRow and dataCol are left on this cell when any listed cell
								// was non-empty.
								for (int c = 1; c < dataRows; c++) {
									if (cellValues[rowPages[row][c]][col] != null
											&& (cellValues[rowPages[row][c]][col]
													.equals("") == false)) {											
										dataRow = row;
										dataCol = col;
									}
								}
							}
						} else {
							// Other rows: columns whose first page entry is below columnCount
							// aggregate the listed columns of this row in the same way; every
							// other cell takes the leaf aggregate stored under "row-col-data",
							// using the column's first listed entry, and stays null when no such
							// key exists.
							for (int rIndex = 1; rIndex < rowPages[row].length; rIndex++) {
								String rkey = Integer
										.toString(rowPages[row][rIndex]);

								for (int col = 0; col < colPages.length; col++) {
									if (colPages[col][0] < columnCount) {
										CRSumItem sumitem = (CRSumItem) findSumItem(
												rowHeaderGrid[rowItemCount - 1][row],
												colHeaderGrid[columnCount - 1][col],
												di);
										String description;
										if (sumitem != null) {
											description = sumitem
													.getColumnName();
										} else {
											description = "sum(:DATA)";
										}
										aggregateTypeOf(description);
										int dataRows = colPages[col].length;
										sampleValues = new ArrayList();
										for (int t = 1; t < dataRows; t++) {
											if (cellValues[row][colPages[col][t]] != null
													&& (cellValues[row][colPages[col][t]]
															.equals("") == false)) {
												sampleValues
														.add(cellValues[row][colPages[col][t]]);
											}
										}

										cacheEnabled = true;
										String val = ChartExpressions.evaluateExpression(
												template, this,
												ExprParser.parse(description));
										cacheEnabled = false;
										cellValues[row][col] = val;
										for (int c = 1; c < dataRows; c++) {
											if (cellValues[row][colPages[col][c]] != null
													&& (cellValues[row][colPages[col][c]]
															.equals("") == false)) {
												dataRow = row;
												dataCol = col;
											}
										}
									} else {
										cellValues[row][col] = (String) keys.get(rkey + "-"
												+ colPages[col][1] + "-" + di);
									}
								}
							}
						}
					}

					refData[di] = cellValues;
				}

				int totalR = 0;
				
				int totalC = 0;
				
				int[] rowOrder = new int[gridRows];
				
				int[] colOrder = new int[gridCols];

				boolean hasRowDistinct = false;
				
				boolean hasColDistinct = false;
				
				int[][] breaks = null;
			
				// Identity orders; the moves below permute them.
				for (int i = gridRows -1 ; i > -1; i--)
					rowOrder[i] = i;

				for (int i = gridCols -1 ; i > -1; i--)
					colOrder[i] = i;

				// move the subtotal rows of distinct groups to their insert positions
				Vector rowContainer = crosstab.getRow();

				int length = rowOrder.length;

				// For each distinct row level, every subtotal of that level (positions in
				// rowSpanIndexes) is moved to its insert position, from the innermost level out
				// and from the last subtotal back, so the positions still to be moved are not
				// shifted first.
				breaks = computeInsertPositions(rowSpanIndexes_copy, rowItemCount);
				
				for (int b = rowItemCount - 1; b > -1; b--) {
					SortSpec spec = (SortSpec) rowContainer.elementAt(b);

					if (spec.isDistinct()) {

						hasRowDistinct = true;

						for (int i = rowSpanIndexes_copy[b].length - 1; i > -1; i--) {
							int tlen = breaks[b][i];
							int tlen1 = rowSpanIndexes_copy[b][i];

							// Example: order {0,1,2,3,4,5} with the subtotal at 3 moving to 0.
							// Removing index 3 gives {0,1,2,4,5,5}, shifting right from 0 gives
							// {0,0,1,2,4,5}, and writing 3 at 0 gives {3,0,1,2,4,5}. The flags are
							// moved the same way so they stay aligned with the order.
							if (tlen1 + 1 < length)
								System.arraycopy(rowOrder, tlen1 + 1, rowOrder, tlen1, length - tlen1 - 1);
							System.arraycopy(rowOrder, tlen, rowOrder, tlen + 1, length - tlen - 1);
							rowOrder[tlen] = tlen1;
							
							int numTemp = rowFlags_copy[tlen1];

							System.arraycopy(rowFlags_copy, tlen1 + 1, rowFlags_copy, tlen1, length - tlen1 - 1);
							System.arraycopy(rowFlags_copy, tlen, rowFlags_copy, tlen + 1, length - tlen - 1);
							rowFlags_copy[tlen] = numTemp;
						}
					}
				}
				// Hidden positions are dropped: only entries whose flag is 0 enter rowIndexes,
				// which therefore has exactly gridRows entries.
				gridRows -= rowHiddenCount_copy;

				int[] rowIndexes = new int[gridRows];
				
				for (int i = 0; i < rowOrder.length; i++) {
					if (rowFlags_copy[i] == 0)
						rowIndexes[totalR++] = rowOrder[i];
				}
				
				breaks = computeInsertPositions(colSpanIndexes, columnCount);

				length = colOrder.length;

				Vector container = crosstab.getColumns();
				
				for (int b = columnCount - 1; b > -1; b--) {
					SortSpec spec = (SortSpec) container.elementAt(b);

					if (spec.isDistinct()) {
						hasColDistinct = true;

						for (int i = colSpanIndexes[b].length - 1; i > -1; i--) {
							int tlen = breaks[b][i];
							int tlen1 = colSpanIndexes[b][i];

							if (tlen1 + 1 < length)
								System.arraycopy(colOrder, tlen1 + 1, colOrder, tlen1, length - tlen1 - 1);
							System.arraycopy(colOrder, tlen, colOrder, tlen + 1, length - tlen - 1);
							colOrder[tlen] = tlen1;
							
							int numTemp = colFlags_copy[tlen1];

							System.arraycopy(colFlags_copy, tlen1 + 1, colFlags_copy, tlen1, length - tlen1 - 1);
							System.arraycopy(colFlags_copy, tlen, colFlags_copy, tlen + 1, length - tlen - 1);
							colFlags_copy[tlen] = numTemp;
						}

					}
				}

				gridCols -= colHiddenCount_copy;
				
				int[] colIndexes = new int[gridCols];
				
				for (int i = 0; i < colOrder.length; i++) {
					if (colFlags_copy[i] == 0)
						colIndexes[totalC++] = colOrder[i];
				}
			
				// The header grid is rebuilt only when the order or the count changed.
				if (hasRowDistinct || rowHiddenCount_copy > 0){		

					String[][] tempHeader = rowHeaderGrid;
					
					rowHeaderGrid = new String[rowItemCount][gridRows];

					for (int i = 0; i < rowItemCount; i++) {
						for (int j = 0; j < rowIndexes.length; j++) {
							rowHeaderGrid[i][j] = tempHeader[i][rowIndexes[j]];
						}
					}
				}
				
				if (hasColDistinct || colHiddenCount_copy > 0){

					String[][] tempHeader = colHeaderGrid;
					
					colHeaderGrid = new String[columnCount][gridCols];

					for (int i = 0; i < columnCount; i++) {
						for (int j = 0; j < colIndexes.length; j++) {
							colHeaderGrid[i][j] = tempHeader[i][colIndexes[j]];
						}
					}
				}
				// Final size: the tree total minus the hidden positions, each hidden position
				// costing dataItemCount rows or columns when the data items lie along that
				// dimension; e.g. 10 rows, 2 data items down the rows and 1 hidden position give
				// 8.
				gridRows = actualRowTotal - (dataLocation != 0 ? dataItemCount : 1) * rowHiddenCount_copy;
				gridCols = actualColTotal - (dataLocation == 0 ? dataItemCount : 1) * colHiddenCount_copy;
				cellValues = new String[gridRows][gridCols];
				// With one data item the grid is reused as is, permuted in both directions, or
				// permuted by rows only, depending on which reorderings happened.
				if (dataItemCount == 1) {
					if (!hasRowDistinct && !hasColDistinct && rowHiddenCount_copy == 0 && colHiddenCount_copy == 0) {
						cellValues = refData[0];
					} else if (!hasRowDistinct && rowHiddenCount_copy <= 0 || hasColDistinct || colHiddenCount_copy > 0) {
						for (int i = 0; i < gridRows; i++) {
							for (int j = 0; j < gridCols; j++) {
								cellValues[i][j] = refData[0][rowIndexes[i]][colIndexes[j]];
							}
						}
					} else {
						for (int i = 0; i < rowIndexes.length; i++) {
							cellValues[i] = refData[0][rowIndexes[i]];
						}
					}
				} else if (dataLocation != 0) {
					// Data down the rows: row i of the reduced order expands to dataItemCount
					// rows, row i*d+j coming from item j; with d = 2 and rowIndexes {0,2}, grid
					// rows 0 and 1 come from source row 0 and rows 2 and 3 from source row 2.
					for (int i = 0; i < rowIndexes.length; i++) {
						for (int j = 0; j < dataItemCount; j++) {
							for (int k = 0; k < colIndexes.length; k++) {
								cellValues[(i * dataItemCount) + j][k] = refData[j][rowIndexes[i]][colIndexes[k]];
							}
						}
					}
				} else {
					// Data across the columns: column j expands to dataItemCount columns, column
					// j*d+k coming from item k.
					for (int i = 0; i < gridRows; i++) {
						for (int j = 0; j < colIndexes.length; j++) {
							for (int k = 0; k < dataItemCount; k++) {
								cellValues[i][(j * dataItemCount) + k] = refData[k][rowIndexes[i]][colIndexes[j]];
							}
						}
					}
				}
				
				// Start arrays are rebuilt with the same cycling as the plain path, now over the
				// final grid size.
				rowStarts = new int[gridRows];
				colStarts = new int[gridCols];

				if (dataItemCount > 1) {
					if (crosstab.isRowTotals()) {
						for (int i = 0; i < colStarts.length; i++) {
							colStarts[i] = 0;
						}

						int current = 0;

						for (int j = 0; j < rowStarts.length; j++) {
							current = current == dataItemCount ? 0
									: current;

							rowStarts[j] = current++;
						}
					} else if (crosstab.isEnabled()) {
						int current = 0;

						for (int j = 0; j < colStarts.length; j++) {
							current = current == dataItemCount ? 0
									: current;

							colStarts[j] = current++;
						}

						for (int j = 0; j < rowStarts.length; j++) {
							rowStarts[j] = 0;
						}
					}
				} else {

					for (int j = 0; j < rowStarts.length; j++) {
						rowStarts[j] = 0;
					}

					for (int j = 0; j < colStarts.length; j++) {
						colStarts[j] = 0;
					}
				}
			}
		}

		if (cellsByKey == null) {
			cellsByKey = new Hashtable();
		}

		if (rowHeaderMap == null) {
			rowHeaderMap = new Hashtable();
		}

		if (colHeaderMap == null) {
			colHeaderMap = new Hashtable();
		}

		if (rowStartsMap == null) {
			rowStartsMap = new Hashtable();
		}

		if (colStartsMap == null) {
			colStartsMap = new Hashtable();
		}

		if (crosstabMap == null) {
			crosstabMap = new Hashtable();
		}

		// Every grid is cached under groupKey so loadContent can restore this group without
		// rebuilding.
		crosstabMap.put(groupKey, crosstab);

		rowStartsMap.put(groupKey, rowStarts);

		colStartsMap.put(groupKey, colStarts);

		rowHeaderMap.put(groupKey, rowHeaderGrid);

		colHeaderMap.put(groupKey, colHeaderGrid);

		cellsByKey.put(groupKey, cellValues);

		// Sizes are cleared before measuring so nothing from the previous group enters the maxima.
		colWidths = null;

		rowHeights = null;

		rowHeaderWidths = null;

		colHeaderHeights = null;

		headerWidth = 0;

		headerHeight = 0;

		int tmp = 0;
		
		// tmp is 1 when data items are stacked down the rows and 0 otherwise; it selects which
		// title strip is measured below.
		if (crosstab.isRowTotals()) {
			tmp = 1;
		} else if (crosstab.isEnabled()) {
			tmp = 0;
		}

		ReportItem item = null;

		ReportItem tmpItem = null;

		ReportItem hTotalItem = null;

		String CRealias = "";

		colHeaderHeights = new int[colHeaderGrid.length];

		int maxHeight = 0;
		
		// Each column level is scanned for runs of equal keys and each run is measured once; "H"
		// keys hold no 'C' and are skipped. The item gets the real entry value first, so its
		// height reflects the actual text.
		for (int i = colHeaderGrid.length - 1; i >= 0; i--) {
			String[] header = colHeaderGrid[i];
			maxHeight = 0;

			String current = "";

			for (int j = 0; j < header.length; j++) {
				if (current.equals(colHeaderGrid[i][j])) {
					continue;
				}

				current = colHeaderGrid[i][j];

				int cycle = parseRowNumber(colHeaderGrid[i][j]);

				int index = parseIndex(colHeaderGrid[i][j]);

				// dataCol is set so expressions applied to the header item see this column.
				dataCol = j;

				if (colHeaderGrid[i][j].indexOf('C') < 0) {
					continue;
				}

				item = itemAt("CRCOLUMN", index);
				item.setValue(crosstab.getValue("CRCOLUMN", index, cycle));
				
				ReportItemApplier.applyItem(template, this, item);
				
				maxHeight = Math.max(maxHeight, item.getHeight());
			}

			colHeaderHeights[i] = maxHeight;
		}

		rowHeaderWidths = new int[rowHeaderGrid.length];

		int maxWidth = 0;

		// Row levels are measured the same way for width.
		for (int i = rowHeaderGrid.length - 1; i >= 0; i--) {
			String[] header = rowHeaderGrid[i];
			maxWidth = 0;

			String current = "";

			for (int j = 0; j < header.length; j++) {
				if (current.equals(rowHeaderGrid[i][j])) {
					continue;
				}

				current = rowHeaderGrid[i][j];

				parseRowNumber(rowHeaderGrid[i][j]);

				int index = parseIndex(rowHeaderGrid[i][j]);

				dataRow = j;

				if (rowHeaderGrid[i][j].indexOf('R') < 0) {
					continue;
				}

				item = itemAt("CRROW", index);
				crosstab.getValue("CRROW",
						((CRRowItem) item).getIndex(), cycleIndex(
								rowHeaderGrid[i][j], ((CRRowItem) item).getIndex()));

				ReportItemApplier.applyItem(template, this, item);
				
				maxWidth = Math.max(maxWidth, item.getWidth());
			}

			rowHeaderWidths[i] = maxWidth;
		}

		int retVal = 0;
		
		// Cell sizes are measured only when the grid has at least one cell.
		if (cellValues != null && cellValues.length > 0
				&& cellValues[0] != null && cellValues[0].length > 0) {
			try {
				colWidths = new int[cellValues[0].length];

				rowHeights = new int[cellValues.length];

				// For every cell, the data or sum item is found from the deepest row and column
				// keys; the width comes from expression "2" when present, else from the item, and
				// the height from "3" or the item. Each column keeps its widest cell and each row
				// its tallest, e.g. widths 40, 55 and 48 in one column give 55.
				for (int r = 0; r < cellValues.length; r++) {
					for (int c = 0; c < cellValues[r].length; c++) {
						item = findSumItem(rowHeaderGrid[rowItemCount - 1][relativeIndex(
												r, rowStarts[r], "ROW")],
										colHeaderGrid[columnCount - 1][relativeIndex(c,
												colStarts[c], "COLUMN")],
												colStarts[c]);

						item.setValue("" + cellValues[r][c]);

						Hashtable exprs = item.getExpressions();

						dataRow = r;
						dataCol = c;

						Object expr = exprs.get("2");

						if (expr != null) {
							retVal = (int) Integer.valueOf(ReportItemApplier.evaluate(
									template, this, (ReportNode) expr));
						} else {
							retVal = item.getWidth();
						}

						colWidths[c] = Math.max(colWidths[c], retVal);

						expr = exprs.get("3");

						if (expr != null) {
							// currentIndex is set to r before the height expression because
							// getValue reads row-based keys from currentIndex.
							currentIndex = r;

							retVal = (int) Integer.valueOf(ReportItemApplier.evaluate(
									template, this, (ReportNode) expr));
						} else {
							retVal = item.getHeight();
						}

						rowHeights[r] = Math.max(rowHeights[r], retVal);

						// With column totals and data across the columns, the title items matched
						// from the first row's cells set headerHeight.
						if (crosstab.isColumnTotals()) {
							if ((r == 0) && (tmp == 0)) {
								if (item instanceof CRDataItem) {
									CRealias = ((CRDataItem) item).getCRefitem();
								} else if (item instanceof CRSumItem) {
									CRealias = ((CRSumItem) item).getCRefitem()+ "CRCOLUMN0";
								} else {
									continue;
								}

								hTotalItem = findTitleItem(CRealias, colStarts[c]);

								if (hTotalItem.getVisible()) {									
									ReportItemApplier.applyItem(template, this, hTotalItem);

									headerHeight = Math.max(headerHeight, hTotalItem.getHeight());
								}
							}

						}
					}

					// With column totals and data down the rows, each row's title item sets
					// headerWidth.
					if ((!crosstab.isColumnTotals()) || (tmp == 0)) {
						continue;
					}

					tmpItem = itemForKey("CRROW", rowHeaderGrid[rowItemCount - 1][relativeIndex(r,
									rowStarts[r], "ROW")]);
					String type = tmpItem.getType();

					if (type.equals("CRSUMHEADER")) {
						type = type + ((CRSumHeaderItem) tmpItem).getIndex()
								+ ((CRSumHeaderItem) tmpItem).getRefitem();
					} else if (type.equals("CRROW")) {
						type = type + ((CRRowItem) tmpItem).getIndex();
					} else if (type.equals("CRCOLUMN")) {
						type = type + ((CRColumnItem) tmpItem).getIndex();
					}

					hTotalItem = findTitleItem(type, rowStarts[r]);

					if (hTotalItem.getVisible()) {
						ReportItemApplier.applyItem(template, this, hTotalItem);

						headerWidth = Math.max(headerWidth, hTotalItem.getWidth());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (colHeaderHeightsMap == null) {
			colHeaderHeightsMap = new Hashtable();
		}

		if (rowHeaderWidthsMap == null) {
			rowHeaderWidthsMap = new Hashtable();
		}

		if (colWidthsMap == null) {
			colWidthsMap = new Hashtable();
		}

		if (rowHeightsMap == null) {
			rowHeightsMap = new Hashtable();
		}

		if (headerWidthMap == null) {
			headerWidthMap = new Hashtable();
		}

		if (headerHeightMap == null) {
			headerHeightMap = new Hashtable();
		}

		colHeaderHeightsMap.put(groupKey, colHeaderHeights);

		rowHeaderWidthsMap.put(groupKey, rowHeaderWidths);

		// Cell sizes are stored only when measured, so an empty group restores null arrays in
		// loadContent.
		if (colWidths != null) {
			colWidthsMap.put(groupKey, colWidths);
		}
		if (rowHeights != null) {
			rowHeightsMap.put(groupKey, rowHeights);
		}

		headerWidthMap.put(groupKey, "" + headerWidth);

		headerHeightMap.put(groupKey, "" + headerHeight);

	}

	/**
	 * Returns, per level, the insert position of each subtotal in list. Level 0 is always 0. Level
	 * 1 uses the position after the previous subtotal of level 1, or 0 for the first; {3,7} gives
	 * {0,4}. Deeper levels use the position after the latest subtotal, of this level or any level
	 * above the deepest, lying before this one. Level 1 is always recomputed by the simpler rule
	 * below, replacing what the loop gave it.
	 */
	private int[][] computeInsertPositions(int[][] list, int length) {	

		int[][] drawStarts = new int[length][];

		int cycle = 0;
		
		int lastIndex = 0;
		
		int lastStart = 0;

		drawStarts[0] = new int[1];
		drawStarts[0][0] = 0;

		if (length > 2) {
			for (int i = length - 1; i >= 1; i--) {
				drawStarts[i] = new int[list[i].length];
				lastIndex = 0;
				
				for (int j = 0; j < drawStarts[i].length; j++) {
					
					int currentSpan = list[i][j];
					
					if (j > 0)
						lastIndex = list[i][j - 1];
					
					for (int k = length - 2; k >= 0; k--) {
						for (int span = 0; span < list[k].length; span++) {
							cycle = list[k][span];

							if (cycle > lastIndex && cycle < currentSpan)
								lastIndex = cycle;
						}
					}

					drawStarts[i][j] = lastIndex
							+ ((j == 0 && lastIndex == 0) ? 0 : 1);
				}
			}
		}

		if (length > 1) {
			drawStarts[1] = new int[list[1].length];

			for (int i = 0; i < drawStarts[1].length; i++) {
				if (i == 0) {
					lastStart = 0;
				} else {
					lastStart = list[1][i - 1] + 1;
				}

				drawStarts[1][i] = lastStart;
			}
		}

		return drawStarts;
	}

	/**
	 * @param dim "C"(Column), "R"(Row)
	 */
	private String[][] buildHeaderGrid(String dim, Vector table, Vector keys,
			int length, int gridLength, int[] hits) {
		// Turns the tree paths into one header key per grid position and level. keys are "level
		// value" strings. A deepest-level key writes one position, giving each level its latest
		// entry number. A key at a shallower level than the previous one closes the deeper groups
		// with one subtotal position per closed level. After the loop the open groups close down
		// to level 0. Example with two levels and paths A/x, A/y, B/x: positions (0C0,0C1),
		// (0C0,1C1), (0C0,H1), (1C0,2C1), (1C0,H1), (H0,H0).
		String[][] newHeaderGrid = new String[length][gridLength];

		int originRow = 0;

		int currentColumn = 0;

		int cycle = 0;

		int[] colNums = new int[length];

		Vector[] table_copy = new Vector[length];

		int[] table_copy_sizes = new int[length];

		for (int i = 0; i < table.size(); i++) {
			table_copy[i] = (Vector) table.elementAt(i);
			table_copy_sizes[i] = table_copy[i].size();
		}

		// rowSpanIndexes[level] is sized by hits[level - 1]; level 0 gets the single grand-total
		// position.
		rowSpanIndexes = new int[length][];

		rowSpanIndexes[0] = new int[1];

		for (int i = 1; i < length; i++)
			rowSpanIndexes[i] = new int[hits[i - 1]];

		spanCounters = new int[length];
		for (int i = 0; i < length; i++) {
			spanCounters[i] = 0;
			colNums[i] = 0;
		}

		boolean[] splitTable;

		// A level whose spec is not numeric has its subtotal positions flagged hidden.
		if (dim.equals("C")) {
			splitTable = new boolean[columnCount];

			Vector sorts = crosstab.getColumns();

			for (int i = columnCount - 1; i >= 0; i--) {
				splitTable[i] = !((SortSpec) sorts.elementAt(i)).isNumeric();
			}
		} else {
			splitTable = new boolean[rowItemCount];

			Vector sorts = crosstab.getRow();

			for (int i = rowItemCount - 1; i >= 0; i--) {
				splitTable[i] = !((SortSpec) sorts.elementAt(i)).isNumeric();
			}
		}

		colFlags = new int[gridLength];

		colHiddenCount = 0;

		Vector[] tmpTable = new Vector[length];

		for (int i = 0; i < length; i++) {
			tmpTable[i] = new Vector();
		}

		String part = null;

		int span_index = 0;
		
		for (int g = 0; g < keys.size(); g++) {
			part = keys.elementAt(g).toString();

			span_index = part.indexOf(" ");

			// The level number comes before the first space; the rest is the value text.
			cycle = Integer.parseInt(part.substring(0, span_index));

			part = part.substring(span_index + 1);

			tmpTable[cycle].add(part);

			int index = tmpTable[cycle].size() - 1;

			if (cycle != currentColumn) {
				colNums[cycle]++;
			}

			if (length == 1) {
				newHeaderGrid[0][originRow] = "" + index + dim + "0";

				originRow++;
			} else {
				if (cycle == length - 1) {
					for (int i = 0; i < length; i++) {
						newHeaderGrid[i][originRow] = ""
								+ (tmpTable[i].size() - 1) + dim + i;
					}

					originRow++;
				} else if (currentColumn > cycle) {
					// One subtotal position per level being closed, from the deepest open level up
					// to just below cycle.
					for (int m = 0; m < currentColumn - cycle; m++) {
						for (int i = currentColumn - m; i < length; i++) {
							newHeaderGrid[i][originRow] = "H"
									+ (currentColumn - m);

							if (i == currentColumn - m) {
								rowSpanIndexes[currentColumn - m][spanCounters[currentColumn
										- m]++] = originRow;
							}

							if (splitTable[currentColumn - m]
									&& (colFlags[originRow] != 1)) {
								colFlags[originRow] = 1;
								colHiddenCount++;
							}

						}

						// Levels above the closed one keep their current entry number; at level
						// cycle the key just added opens the next group, so the group being closed
						// has number size - 2.
						for (int x = 0; x < currentColumn - m; x++) {
							newHeaderGrid[x][originRow] = ""
									+ (tmpTable[x].size() - ((cycle == x) ? 2
											: 1)) + dim + x;
						}

						originRow++;
					}

				}

				currentColumn = cycle;
			}
		}

		if (length == 1) {
			newHeaderGrid[0][originRow] = "H0";

			rowSpanIndexes[0][0] = originRow;

			if (splitTable[0] && (colFlags[originRow] != 1)) {
				colFlags[originRow] = 1;
				colHiddenCount++;
			}
		} else {
			if (currentColumn > 0) {
				// The groups still open are closed from the deepest level up to level 0, the last
				// being the grand total.
				for (int m = 0; m <= currentColumn; m++) {
					for (int i = currentColumn - m; i < length; i++) {
						newHeaderGrid[i][originRow] = "H" + (currentColumn - m);

						if (i == currentColumn - m)
							rowSpanIndexes[currentColumn - m][spanCounters[currentColumn
									- m]++] = originRow;

						if ((splitTable[currentColumn - m])
								&& (colFlags[originRow] != 1)) {
							colFlags[originRow] = 1;
							colHiddenCount++;
						}
					}

					for (int x = 0; x < currentColumn - m; x++) {
						newHeaderGrid[x][originRow] = ""
								+ (tmpTable[x].size() - 1) + dim + x;
					}

					originRow++;
				}
			}
		}

		// Each level's sorted values become its list in path order, repeats included, so an entry
		// number such as the 2 in "2C1" indexes it directly.
		if (dim.equals("C")) {
			for (int i = 0; i < length; i++) {
				crosstab.getEntry("CRCOLUMN", i).setSortedValues(tmpTable[i]);
			}
		} else {
			for (int i = 0; i < length; i++) {
				crosstab.getEntry("CRROW", i).setSortedValues(tmpTable[i]);
			}
		}

		return newHeaderGrid;
	}

	/**
	 * Data item index of a cell: rowStarts[r] with data down the rows, colStarts[c] with data
	 * across the columns, else 0.
	 */
	private int currentOffset(int r, int c) {
		int current = 0;

		if (crosstab.isRowTotals()) {
			current = rowStarts[r];
		} else if (crosstab.isEnabled()) {
			current = colStarts[c];
		}

		return current;
	}

	/**
	 * Folds the data items out of a grid index to get its header position; with 3 data items
	 * across the columns, column 7 with colStarts[7] = 1 gives (7 - 1) / 3 = 2.
	 */
	private int relativeIndex(int current, int offset, String dim) {
		int div = 1;

		if (dim.equals("COLUMN")) {
			if (crosstab.isEnabled()) {
				div = dataItemCount;
			}
		} else if (dim.equals("ROW")) {
			if (crosstab.isRowTotals()) {
				div = dataItemCount;
			}
		}

		return (current - offset) / div;
	}

	/**
	 * Spreads a header position for one data item: index 2, position 1, 3 items gives 7.
	 */
	private int spanIndex(int index, int position) {
		return index * dataItemCount + position;
	}

	/**
	 * Inverse of spanIndex: (7 - 1) / 3 = 2.
	 */
	private int itemIndexOf(int index, int position) {
		return (index - position) / dataItemCount;
	}

	/**
	 * Returns pageNo, the vertical offset reached by the latest drawCrossTab call.
	 */
	public final int getRowCount() {
		return pageNo;
	}

	public final void setPage(int value) {
		pageNo = value;
	}

	public final void addBand(ReportGroup2 band) {
		super.addBand(band);
	}

	public final void setNeedsRepaint(boolean value) {
		needsRepaint = value;
	}

	public final boolean isNeedsRepaint() {
		return needsRepaint;
	}

	public final boolean isOverflow() {
		return overflow;
	}

	/**
	 * Sets overflowFlag, not overflow; drawCrossTab reads it to decide whether to start again at
	 * row 0.
	 */
	public final void setOverflow(boolean value) {
		overflowFlag = value;
	}

	/**
	 * Stacks the bands: the first at top 0 and each next one at the bottom of the one before.
	 */
	public final void relayoutBands() {
		for (int i = 0; i < getBandCount(); i++) {
			ReportGroup2 band = getBand(i);

			if (i == 0) {
				band.setTop(0);
			} else {
				band.setTop(getBand(i - 1).getBottom());
			}
		}
	}

	/**
	 * A failure in super.clone is logged and null is returned.
	 */
	public final Object clone() {
		CrossTabComponent clone = null;

		try {
			clone = (CrossTabComponent) super.clone();
		} catch (Exception e) {
			DebugLog.printLine("CrossTabComponent: " + e.getMessage());
		}

		return clone;
	}

	/**
	 * Returns the 1-based position of the field in this component's query, matching the rowData
	 * layout where index 0 is the tag; any failure gives 0, which getValue treats as not a dataset
	 * column.
	 */
	public final int getColumnIndex(ReportTemplate template, String columnName) {
		try {
			return template.getQueryByName(getQueryName()).indexOfField(columnName) + 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Out-of-range or unbuilt cells log the error and return "0".
	 */
	public final String getCell(int row, int col) {
		try {
			return cellValues[row][col];
		} catch (Exception exception) {
			DebugLog.printLine("Error(Expr : getValue(" + row + "," + col
					+ ") - " + exception.getMessage());
		}

		return "0";
	}

	/**
	 * Resolves an expression key for this component: item references, arguments, common text,
	 * macro lookups, the grid keys DATA, CINDEX, RINDEX, CDINDEX, RDINDEX, COLUMNn and ROWn, and
	 * otherwise a dataset column of the current row. Any failure returns "".
	 */
	public final String getValue(ReportTemplate template, String key) {
		String value = "";

		try {
			// Item references carry a three-character prefix; the item id follows it.
			if (isItemRef(key)) {
				ReportComponent comp = template.getItemEntry(key.substring(3));

				// Another component answers for its own items; CrossTabComponent is tested before
				// BandedComponent, its superclass, so the more specific getValue runs.
				if (this != comp) {
					if (comp instanceof DataComponent) {
						return ((DataComponent) comp).getValue(template, key);
					} else if (comp instanceof ReportBand) {
						return ((ReportBand) comp).getValue(template, key);
					} else if (comp instanceof CrossTabComponent) {
						return ((CrossTabComponent) comp).getValue(template, key);
					} else if (comp instanceof ChartItem) {
						return ((ChartItem) comp).getValue(template, key);
					} else if (comp instanceof BandedComponent) {
						return ((BandedComponent) comp).getValue(template, key);
					}
				}

				String display = template.getItemDisplay(key.substring(3));

				// A display name that is not a dataset column is evaluated as an expression; when
				// the evaluation returns the text unchanged, the item's stored value is used
				// instead.
				if ((getColumnIndex(template, display) == 0) && !isArgumentRef(key)
						&& !isCommonTextRef(key)) {
					value = template.getItemValue(key.substring(3));

					String exprValue = ChartExpressions.evaluateExpression(
							template, this, ExprParser.parse(display));
					return (display.equals(exprValue) ? value : exprValue);
				}

				key = display;
			}

			if (isArgumentRef(key)) {
				return template.getArguments().getValue(key.substring(3));
			} else if (isCommonTextRef(key)) {
				return viewer.formProperties.getProperty(key.substring(4));
			} else if (isMacroRef(key)) {
				// Macro key: the reference name runs from offset 3 to "]", and the column name
				// follows the bracket.
				int endIndex = key.indexOf("]");

				String refName = key.substring(3, endIndex);

				endIndex++;

				return new DataFetcher().lookupColumnValue(template, refName, key.substring(endIndex))
						.toString();
			}

			else if (key.equals("DATA")) {
				return cellValues[dataRow][dataCol];
			} else if (key.equals("CINDEX")) {
				return Integer.toString(dataCol);
			} else if (key.equals("RINDEX")) {
				// RINDEX is the grid row; CDINDEX and RDINDEX are header positions with the data
				// items folded out by relativeIndex.
				return Integer.toString(currentIndex);
			} else if (key.equals("CDINDEX")) {
				return Integer.toString(relativeIndex(dataCol, colStarts[dataCol],
						"COLUMN"));
			} else if (key.equals("RDINDEX")) {
				return Integer.toString(relativeIndex(currentIndex,
						rowStarts[currentIndex], "ROW"));
			} else if ((key.length() > 6)
					&& key.substring(0, 6).equals("COLUMN")) {
				// COLUMNn is a 1-based level: "COLUMN2" reads level 1's header key at the current
				// column and returns that entry's value.
				int index = new Integer(key.substring(6, key.length()))
						.intValue() - 1;

				return crosstab.getValue("CRCOLUMN", index, (cycleIndex(colHeaderGrid[index][relativeIndex(dataCol,
								colStarts[dataCol], "COLUMN")], index)));
			}

			else if ((key.length() > 3)
					&& key.substring(0, 3).equals("ROW"))

			{
				int index = new Integer(key.substring(3, key.length()))
						.intValue() - 1;

				return crosstab.getValue("CRROW", index, (cycleIndex(rowHeaderGrid[index][relativeIndex(
								currentIndex, rowStarts[currentIndex], "ROW")],
						index)));
			}

			int idx = 0;

			// Without a row override, the nearest "DA" row is found from currentIndex: backward
			// past rows tagged "GF..." and forward past any other tag.
			if (template.rowOverride == -1) {
				idx = currentIndex;

				String rowType = (String) ((Vector) contentRows.elementAt(idx))
						.elementAt(0);

				while (!((String) ((Vector) contentRows.elementAt(idx))
						.elementAt(0)).equals("DA")) {
					if ((rowType.length() > 2) && rowType.substring(0, 2).equals("GF")) {
						idx--;
					} else {
						idx++;
					}
				}
			} else {
				idx = template.rowOverride;
			}
			value = (String) ((Vector) contentRows.elementAt(idx))
					.elementAt(getColumnIndex(template, key));
			return value;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A null list gives ""; otherwise the "#"-joined values are trimmed and reduced by
	 * aggregateValues.
	 */
	public final String splitAndAggregate(String items, String description) {
		String value = "";

		if (items == null) {
			return value;
		}

		StringSplitter tk = new StringSplitter(items, "#");

		String[] tokens = new String[tk.countTokens()];

		for (int ti = 0; ti < tokens.length; ti++) {
			tokens[ti] = tk.nextToken().trim();
		}

		return aggregateValues(tokens, description);
	}

	/**
	 * AGGREGATE : SUM, COUNT, AVG, MAX, MIN
	 */
	public final String aggregateVector(Vector entries, String description) {
		// Entries are converted with toString, so a null entry throws here.
		String[] tokens = new String[entries.size()];

		for (int ti = 0; ti < entries.size(); ti++) {
			tokens[ti] = entries.elementAt(ti).toString();
		}

		return aggregateValues(tokens, description);
	}

	/**
	 * Reduces values by the function named in description: the name before the '(' that matches
	 * the first ')' outside quotes, after any operator; "sum(:DATA)" gives "sum" and
	 * "x+max(:DATA)" gives "max". With no recognised name, the values are joined with spaces.
	 */
	public final String aggregateValues(String[] values, String description) {
		String ret = "";

		int length = values.length;

		int id = -1; // NONE

		double data = 0;

		int end = FunctionRegistry.indexOfCharOutsideQuotes(description, ')');

		String key = "";

		if (end != -1) {
			int start = FunctionRegistry.lastIndexOfCharOutsideQuotes(description.substring(0, end), '(');

			description.substring(start + 1, end);

			if (start > 0) {
				int opIndex = FunctionRegistry.lastOperatorIndex(description.substring(0, start));

				if (opIndex != -1) {
					key = description.substring(opIndex + 1, start);
				} else {
					key = description.substring(0, start);
				}
			}
		}

		if (key.equals("sum")) {
			id = 1; // SUM
		} else if (key.equals("count")) {
			id = 2; // COUNT
		} else if (key.equals("max")) {
			id = 3; // MAX
		} else if (key.equals("min")) {
			id = 4; // MIN
		} else if (key.equals("avg")) {
			id = 5; // AVG
		}

		String retVal = "";

		double current = 0;

		for (int i = 0; i < length; i++) {
			String value = values[i].trim();

			try {
				// Values are parsed only when a function was recognised; text that is not a number
				// counts as 0.
				if (id != -1) {
					data = Double.valueOf(value).doubleValue();
				}
			} catch (Exception e) {
				data = 0;
			}

			switch (id) {
			case 1: // SUM
				current = i > 0 ? current + data : data;
				break;
			case 2: // COUNT
				current = i > 0 ? current + data : data;
				break;
			case 3: // MAX
				current = i > 0 ? Math.max(current, data) : data;
				break;
			case 4: // MIN
				current = i > 0 ? Math.min(current, data) : data;
				break;
			case 5: // AVG
				current = i > 0 ? current + data : data;
				break;
			default:
				retVal = i > 0 ? retVal + " " + value : value;
			}
		}

		// AVG sums in the loop and divides by the number of values here.
		if (id == 5) {
			current /= length;
		}

		// Whole results print as integers ("7"), others as Double text ("7.5").
		ret = (id != -1) ? (current - (int) current == 0) ? Integer
				.toString((int) current) : Double.toString(current) : retVal;

		return ret;
	}

	/**
	 * Argument order is (dimension, r, c, depth, position, dataIndex); callers pass level s,
	 * ordinal h and item i. The sum item is found from the deepest row and column keys at r and c.
	 */
	public final String summarizeSpan(ReportTemplate template,
			String key, int r, int c, int i, int s, int j) {
		CRSumItem item = null;

		String description;

		item = (CRSumItem) findSumItem(rowHeaderGrid[rowItemCount - 1][r],
				colHeaderGrid[columnCount - 1][c], j);

		description = computeSummary(template, key, item, r, c, i, s, j);

		return description;
	}

	/**
	 * Aggregates the cells one subtotal covers along dimension. res is the product of the sorted
	 * value counts from depth inward up to the first level whose next span list is non-empty, and
	 * el is that list; the covered positions are el[res * position] onward. For example, depth 0
	 * with 3 values and colSpans[1] non-empty gives res = 3, so subtotal 1 reads el[3..5].
	 */
	public final String computeSummary(ReportTemplate template, String dimension,
			CRSumItem sumItem, int rowIndex, int colIndex, int depth, int position,
			int dataIndex) {
		String retValue = "";
		
		int retFlag = 0;
		
		try {
			double retVal = 0;

			int id = aggregateTypeOf(sumItem.getColumnName());

			Vector el = null;

			int endIndex = depth;

			int res = 1;

			if (dimension.equals("COLUMN")) {
				Vector sorts = crosstab.getColumns();

				for (int c = endIndex; c < colSpans.length - 1; c++) {
					el = colSpans[c + 1];
					res *= ((SortSpec) sorts.elementAt(c)).getSortedValues().size();

					if (el.size() != 0) {
						break;
					}
				}
			} else if (dimension.equals("ROW")) {
				Vector sorts = crosstab.getRow();

				for (int c = endIndex; c < rowSpans.length - 1; c++) {
					el = rowSpans[c + 1];
					res *= ((SortSpec) sorts.elementAt(c)).getSortedValues().size();

					if (el.size() != 0) {
						break;
					}
				}
			}

			int start = res * position;

			// The dimension not being summed is spread once by data item here; the summed one is
			// spread per position inside the loop.
			if (crosstab.isRowTotals()) {
				rowIndex = spanIndex(rowIndex, dataIndex);
			} else if (crosstab.isEnabled()) {
				colIndex = spanIndex(colIndex, dataIndex);
			}
			
			int ret = 0;

			for (int i = 0; i < res; i++) {

				if (dimension.equals("COLUMN")) {
					colIndex = ((Integer) el.elementAt(start + i)).intValue() - 1;
					if (crosstab.isEnabled()) {
						colIndex = spanIndex(colIndex, dataIndex);
					}
				} else if (dimension.equals("ROW")) {
					rowIndex = ((Integer) el.elementAt(start + i)).intValue() - 1;
					if (crosstab.isRowTotals()) {
						rowIndex = spanIndex(rowIndex, dataIndex);
					}
				}

				double dataValue;
				
				try {
					// dataRow and dataCol point at the covered cell before the sum item's
					// expression is evaluated, so it reads that cell.
					dataRow = rowIndex;
					dataCol = colIndex;
					
					// In the filtered grid a cell counts when it is present, or when it is empty
					// but its row holds some value; retFlag records that at least one covered cell
					// was present.
					if(filtered){
						if(cellValues[rowIndex][colIndex] == null){
							boolean found = false;
							for (int i2 = 0; i2 < gridCols; i2++) {
								if(cellValues[rowIndex][i2] != null){
									found = true;
									break;
								}
							}
							if(found)
								ret++;
						}else{
							retFlag = 1;
							ret++;
						}
					}else
						ret++;
				
					dataValue = Double.parseDouble(ReportItemApplier.evaluateString(
							template, this, sumItem.getColumnName()));
				} catch (Exception e) {
					dataValue = 0;
				}			

				// AVG accumulates like SUM and is divided by the counted cells after the loop.
				if (id == 5) {
					retVal = aggregate(retVal, dataValue, 1, i);
				} else {
					retVal = aggregate(retVal, dataValue, id, i);
				}
			}

			if (id == 5) {
				retVal /= ret;
			}

			retValue = (retVal - (int) retVal == 0) ? Integer
					.toString((int) retVal) : Double.toString(retVal);

		} catch (Exception e) {
		}

		// In the filtered grid a subtotal with no present cell returns null, so it stays empty.
		if(filtered && retFlag == 0)
			retValue = null;
		
		return retValue;
	}

	/**
	 * @return 1:sum 2:count 3:max 4:min 5:avg, 0 otherwise
	 */
	public final int aggregateTypeOf(String value) {
		// The first match in fixed order wins, so "avg(sum(x))" gives 1.
		if (value.indexOf("sum(") != -1) {
			return 1;
		} else if (value.indexOf("count(") != -1) {
			return 2;
		} else if (value.indexOf("max(") != -1) {
			return 3;
		} else if (value.indexOf("min(") != -1) {
			return 4;
		} else if (value.indexOf("avg(") != -1) {
			return 5;
		}

		return 0;
	}

	/**
	 * ti of 0 starts a new result; COUNT turns each positive item into 1 before adding.
	 */
	public final double aggregate(double current, double item, int type, int ti) {
		double d = 0;
		switch (type) {
		case 1: // SUM
			d = ti > 0 ? current + item : item;
			break;
		case 2: // COUNT
			item = item > 0 ? 1 : item;
			d = ti > 0 ? current + item : item;
			break;
		case 3: // MAX
			d = ti > 0 ? Math.max(current, item) : item;
			break;
		case 4: // MIN
			d = ti > 0 ? Math.min(current, item) : item;
			break;
		case 5: // AVG
			d = ti > 0 ? current + item : item;
			break;
		default:
			break;
		}

		return d;
	}

	/**
	 * While cacheEnabled is set, returns formatAggregate over sampleValues and ignores node;
	 * otherwise evaluates node once and returns that single value as Double text, or "0" when it
	 * cannot be parsed.
	 */
	public final String evaluateAggregate(ReportTemplate template, ReportNode node, int type) {
		if (cacheEnabled) {
			return formatAggregate(type);
		}

		double max = 0;

		double min = 0;

		double ave = 0;

		double count = 0;

		double sum = 0;

		String retValue = "";

		try {
			String value = ExprParser.getValue(template, node);

			switch (type) {
			case 1: // SUM
				sum += Double.parseDouble(value);
				retValue = new Double(sum).toString();

				break;
			case 2: // COUNT
				count = value == null ? count : count + 1;

				retValue = new Double(count).toString();
				break;
			case 3: // MAX
				max = Double.parseDouble(value);
				retValue = new Double(max).toString();

				break;
			case 4: // MIN
				min = Double.parseDouble(value);
				retValue = new Double(min).toString();

				break;
			case 5: // AVG
				ave = Double.parseDouble(value);
				retValue = new Double(ave).toString();

				break;
			default:
				break;
			}

		} catch (Exception exception) {
			retValue = "0";
		}

		return retValue;
	}

	/**
	 * Returns "" when there are no samples and otherwise "" + double, so whole results print as
	 * "7.0"; any sample that cannot be parsed turns the whole result into 0.
	 */
	private String formatAggregate(int type) {
		double result = 0;

		if (sampleValues.size() < 1) {
			return "";
		}

		try {
			switch (type) {
			case 1: // SUM
				for (int i = 0; i < sampleValues.size(); i++) {
					result += new Double(sampleValues.get(i).toString()).doubleValue();
				}

				break;
			case 2: // COUNT
				result = sampleValues.size();
				break;
			case 3: // MAX
				for (int i = 0; i < sampleValues.size(); i++) {
					double v = new Double(sampleValues.get(i).toString()).doubleValue();

					result = i > 0 ? Math.max(result, v) : v;
				}

				break;
			case 4: // MIN
				for (int i = 0; i < sampleValues.size(); i++) {
					double v = new Double(sampleValues.get(i).toString()).doubleValue();

					result = i > 0 ? Math.min(result, v) : v;
				}

				break;
			case 5: // AVG
				for (int i = 0; i < sampleValues.size(); i++) {
					result += new Double(sampleValues.get(i).toString()).doubleValue();
				}

				result = result / sampleValues.size();

				break;
			default:
				result = 0;
				break;
			}

		} catch (Exception exception) {
			result = 0;
		}

		return "" + result;
	}

	/**
	 * Draws the cross table from currentIndex until the page limit is hit, and returns the amount
	 * by which pageNo exceeds getHeight2(), or 0. overflow and overflowFlag carry the position
	 * over to the next call, so a table split across pages resumes at savedIndex and cursor.
	 */
	public final int drawCrossTab(ReportTemplate template, Graphics2D graphics, int currentVertPos, boolean display, Vector totalList, double printScale, int currentHorPos, int pageTop, boolean overlap, int maxBottomLimit) {
		// Passed as applyFilter's fill; false, so group selection starts at the first matching
		// "BND" marker.
		boolean fill = false;

		if ((totalList != null) && (totalList.size() >= 1)) {
			groupKey = "";

			for (int g = 0; g < totalList.size(); g++) {
				String subTotal = (String) totalList.elementAt(g);

				groupKey += subTotal;
			}
		} else {
			groupKey = "ALL";
		}

		// A cached model is reused for this group; otherwise refreshNames runs with crosstab null
		// and so rebuilds it through buildLayout.
		if ((crosstabMap != null) && (crosstabMap.get(groupKey) != null)) {
			crosstab = (CrosstabData) crosstabMap.get(groupKey);
		} else {
			crosstab = null;
			refreshNames();
		}

		// A fresh start only when no overflow is pending; a continuation keeps currentIndex,
		// cursor and the loaded grid.
		if ((!overflowFlag) && (!overflow)) {
			currentIndex = 0;

			setNeedsRepaint(false);
			setPrinting(false);

			applyFilter(template, totalList, display, fill);
		}

		// Titles are built once; later calls find the CRTITLE items already in the band.
		if (hasTitleItem() == false) {
			buildTitles(template);
		}

		// The CM item sizes are saved here, with the titles built above, because the loop below
		// resizes those items. They are restored before returning.
		Hashtable widths = new Hashtable();

		Hashtable heights = new Hashtable();

		ReportGroup2 sizeBand = getBandByName("CM");

		for (int i = 0; i < sizeBand.getItemCount(); i++) {			
			ReportItem item = sizeBand.getItem(i);

			widths.put(item.getId(), item.getWidth() + "");

			heights.put(item.getId(), item.getHeight() + "");
		}

		pageNo = pageTop;

		// drawY is the table's top on this page; pageNo is measured from it.
		drawY = currentVertPos + getLayoutY();

		// Without overlap the limit is the component height. With overlap it is the room from
		// drawY down to maxBottomLimit relative to the parent's top, or, in an expandable parent
		// band holding more than one element, the room measured from the first element's layoutY.
		if (!overlap) {
			pageLimit = getHeight2();
		} else {
			pageLimit = maxBottomLimit
					- (drawY - ((ReportComponent) getParent()).getTop());

			ReportGroup2 parentBand = template.getRootSection().getBand(1);

			if (parentBand != null && parentBand.isExpandable()) {
				int level = parentBand.getOrder();

				int lineCount;

				if (level > 1) {
					lineCount = parentBand.getBand(level - 2).countGraphElements();
				} else {
					lineCount = parentBand.countCrosstabs();
				}

				if (lineCount > 1) {
					int bandYPos;

					if (level > 1) {
						bandYPos = parentBand.getBand(level - 2).findElementByRank(0).getLayoutY();
					} else {
						bandYPos = parentBand.getComponentAtRank(0).getLayoutY();
					}

					pageLimit = maxBottomLimit + bandYPos - drawY;
				}
			}
		}

		drawX = getLeft() + currentHorPos;

		// While columns overflow, rows restart from savedIndex for the next horizontal page;
		// otherwise the current start is saved.
		if (overflow) {
			currentIndex = savedIndex;
		} else {
			savedIndex = currentIndex;
		}

		// When forceBreak is set, no columns are pending and currentIndex is below rowItemCount +
		// 2, the call returns without drawing.
		if (!overflow && template.forceBreak && currentIndex < rowItemCount + 2) {
			return pageNo > getHeight2() ? pageNo - getHeight2() : 0;
		}

		CRHeaderItem headerItem = (CRHeaderItem) itemAt(
				"CRHEADER", -1);

		stripRepeat = false;

		int xStart = drawX;

		// copyRow, copyYPos and copyHeight track, per row level, a header cell spanning several
		// grid rows: its item, its top y and its height so far; the cell is drawn when its span
		// ends or at a page break.
		int[] copyYPos = new int[rowItemCount];

		int[] copyHeight = new int[rowItemCount];

		for (int i = 0; i < copyHeight.length; i++) {
			copyHeight[i] = 0;
		}

		ReportItem[] copyRow = new ReportItem[rowItemCount];

		pendingRemove = overflow;

		int rowHeaderTotal = 0;

		int colHeaderTotal = 0;

		for (int i = 0; i < rowHeaderWidths.length; i++) {
			rowHeaderTotal += rowHeaderWidths[i];
		}

		for (int i = 0; i < colHeaderHeights.length; i++) {
			colHeaderTotal += colHeaderHeights[i];
		}

		// The corner header covers all header levels plus the title strips.
		headerItem.setWidth(rowHeaderTotal + headerWidth);
		headerItem.setHeight(colHeaderTotal + headerHeight);

		int tmp = 0;

		if (crosstab.isRowTotals()) {
			tmp = 1;
		} else if (crosstab.isEnabled()) {
			tmp = 0;
		}

		// Each CM item gets its measured size and loses the matching size expression for this
		// call; the expressions are kept in exprCol and exprRow and put back after the loop.
		Hashtable exprCol = new Hashtable();

		Hashtable exprRow = new Hashtable();

		ReportGroup2 band = getBandByName("CM");

		for (int i = 0; i < band.getItemCount(); i++) {

			ReportItem item = band.getItem(i);

			Object expr = item.getExpressions().get("2");

			if (expr != null) {
				exprCol.put(item.getId(), expr);
			}

			Object exprRetVal = item.getExpressions().get("3");

			if (exprRetVal != null) {
				exprRow.put(item.getId(), exprRetVal);
			}

			String type = item.getType();

			if (type.equals("CRSUMHEADER")) {
				CRSumHeaderItem sumHeaderItem = (CRSumHeaderItem) item;

				int index = sumHeaderItem.getIndex();

				// A column subtotal header is as tall as the column levels from its index down.
				if (sumHeaderItem.getRefitem().indexOf("CRCOLUMN") != -1) {
					// column subtotal header spans the column header levels from its index on
					int hTotal = 0;
					for (int k = colHeaderHeights.length - 1; k >= index; k--) {
						hTotal += colHeaderHeights[k];
					}

					item.setHeight(hTotal);
					
					item.getExpressions().remove("3");
				} else if (sumHeaderItem.getRefitem().indexOf("CRROW") != -1) {
					// A row subtotal header is as wide as the row levels from its index outward.
					int wTotal = 0;

					for (int k = rowHeaderWidths.length - 1; k >= index; k--) {
						wTotal += rowHeaderWidths[k];
					}

					item.setWidth(wTotal);
					
					item.getExpressions().remove("2");
				}
			} else if (type.equals("CRTITLE")) {
				// A title takes the strip width when data items are stacked down the rows, and the
				// strip height otherwise.
				if (tmp != 0) {
					item.setWidth(headerWidth);
					
					item.getExpressions().remove("2");
				} else {
					item.setHeight(headerHeight);
					
					item.getExpressions().remove("3");
				}
			} else if (type.equals("CRROW")) {
				CRRowItem rowItemCopy = (CRRowItem) item;

				item.setWidth(rowHeaderWidths[rowItemCopy.getIndex()]);
				
				item.getExpressions().remove("2");
			} else if (type.equals("CRCOLUMN")) {
				CRColumnItem colItemCopy = (CRColumnItem) item;

				item.setHeight(colHeaderHeights[colItemCopy.getIndex()]);
				
				item.getExpressions().remove("3");
			}
		}

		// The loop runs to gridRows inclusive; the extra pass paints the footer band "CF".
		while (currentIndex < (gridRows + 1)) {

			stripRepeat = false;

			if (currentIndex < gridRows) {
				// Headers are drawn at the top of each page (pageNo 0) and at the first row.
				if ((pageNo == 0) || (currentIndex == 0)) {
					if (currentIndex == 0) {
						drawTopBand(template, graphics, display, printScale, true);

						if (!overflow) {
							cursor = 0;
						}

						// On the first horizontal page (cursor 0) drawRowStrip is forced to paint
						// the corner; on later pages its own test decides.
						if (cursor == 0) {
							drawRowStrip(template, graphics, display, printScale, true);
						} else {
							drawRowStrip(template, graphics, display, printScale, false);
						}

						drawColumnStrip(template, graphics, display, printScale, true);
					} else {
						drawTopBand(template, graphics, display, printScale, false);

						if (!overflow) {
							cursor = 0;
						}

						drawRowStrip(template, graphics, display, printScale, false);
						drawColumnStrip(template, graphics, display, printScale, false);
					}
				}

				// The row's height comes from the title item matched by the deepest row key,
				// looked up under keys such as "CRROW1" or "CRSUMHEADER0CRROW0".
				ReportItem currentRow = itemForKey("CRROW",
								rowHeaderGrid[rowItemCount - 1][relativeIndex(
										currentIndex, rowStarts[currentIndex],
										"ROW")]);

				String type = currentRow.getType();

				if (type.equals("CRSUMHEADER")) {
					type = type + ((CRSumHeaderItem) currentRow).getIndex()
							+ ((CRSumHeaderItem) currentRow).getRefitem();
				} else if (type.equals("CRROW")) {
					type = type + ((CRRowItem) currentRow).getIndex();
				} else if (type.equals("CRCOLUMN")) {
					type = type + ((CRColumnItem) currentRow).getIndex();
				}

				ReportItem currentItem = findTitleItem(type, rowStarts[currentIndex]);
				currentItem.setHeight(rowHeights[currentIndex]);

				// A row that does not fit breaks the page. Under an AutofitSection parent the
				// table is marked finished; otherwise overflowFlag makes the next call resume at
				// this row.
				if ((pageNo + currentItem.getHeight()) > pageLimit) {
					pageNo = 0;

					if (!overlap) {
						Object parent = getParent();

						if (parent instanceof AutofitSection) {
							setPrinting(true);
							setNeedsRepaint(true);

							overflowFlag = false;
							overflow = false;
						} else {
							overflowFlag = true;
						}
					} else {
						overflowFlag = true;
					}

					// flush the row headers still spanning
					for (int i = 0; i < copyRow.length; i++) {
						// A span cut by the page break is drawn with the height it has reached so
						// far.
						if (copyRow[i] != null) {
							if (copyRow[i] instanceof CRRowItem) {
								copyRow[i].setValue(crosstab.getValue(
												copyRow[i].getType(),
										((CRRowItem) copyRow[i]).getIndex(),
										cycleIndex(rowHeaderGrid[i][relativeIndex(
												currentIndex,
												rowStarts[currentIndex], "ROW")],
												((CRRowItem) copyRow[i]).getIndex())));
							}

							if (copyRow[i].getType().equals("COMMONTEXT")
									|| copyRow[i].getType().equals("COMMONIMAGE")
									|| copyRow[i].getType().equals("ARGUMENT")) {
								copyRow[i] = (ReportItem) copyRow[i].clone();
							}

							ReportItemApplier.applyItem(template, this, copyRow[i]);
							
							int startX = 0;

							if (copyRow[i] instanceof CRRowItem) {
								startX = sumRowWidths(((CRRowItem) copyRow[i]).getIndex());
							} else if (copyRow[i] instanceof CRSumHeaderItem) {
								startX = sumRowWidths(((CRSumHeaderItem) copyRow[i]).getIndex());
							}

							copyRow[i].setHeight(copyHeight[i]);

							copyRow[i].drawAtPrint(graphics, xStart + startX, copyYPos[i], printScale);

							copyHeight[i] = 0;

							copyRow[i] = null;
						}
					}

					break;
				}

				// Cells are painted only for the columns laid out in this pass, minIndex to cursor
				// - 1.
				if (display) {
					int col = minIndex;
					int startXPos = xStart;

					ReportGroup2 measureBand = getBandByName("CM");

					for (; col < cursor; col++) {
						// && binds tighter than ||, so the row title is drawn at column 0 every
						// time, and at minIndex only when the band iterates vertically.
						if ((col == 0) || (col == minIndex) && measureBand.isVerticalIteration()) {
							if (currentItem.getType().equals("COMMONTEXT")
									|| currentItem.getType().equals("COMMONIMAGE")
									|| currentItem.getType().equals("ARGUMENT")) {
								currentItem = (ReportItem) currentItem.clone();
							}

							dataCol = col;
							ReportItemApplier.applyItem(template, this, currentItem);

							// The row title sits to the right of all row header levels.
							int hTotal = sumRowWidths(rowItemCount);

							currentItem.drawAtPrint(graphics, startXPos
									+ hTotal, drawY + pageNo, printScale);

							startXPos = startXPos + hTotal
									+ currentItem.getWidth();

							// A row header cell starts at an anchor key, is drawn at its span end
							// with the accumulated height, grows while the span continues, and is
							// dropped otherwise.
							for (int j = 0; j < copyRow.length; j++) {
								if ((copyRow[j] == null)
										&& isSortAnchor(
												"R", rowHeaderGrid[j], j,
												relativeIndex(
														currentIndex, rowStarts[currentIndex],
														"ROW"),
												rowStarts[currentIndex])) {
									copyRow[j] = itemForKey("CRROW",
											rowHeaderGrid[j][relativeIndex(
													currentIndex,
													rowStarts[currentIndex],
													"ROW")]);
									
									copyYPos[j] = drawY + pageNo;
								}

								if ((copyRow[j] != null)
										&& isSpanEnd("R",
												rowHeaderGrid[j], j,
												relativeIndex(
														currentIndex,
														rowStarts[currentIndex],
														"ROW"), rowStarts[currentIndex])) {
									copyHeight[j] += currentItem.getHeight();

									if (copyRow[j] instanceof CRRowItem) {
										copyRow[j].setValue(crosstab.getValue(
														copyRow[j].getType(),
												((CRRowItem) copyRow[j])
														.getIndex(),
												cycleIndex(
														rowHeaderGrid[j][relativeIndex(
																currentIndex,
																rowStarts[currentIndex],
																"ROW")],
														((CRRowItem) copyRow[j])
																.getIndex())));
									}

									if (copyRow[j].getType().equals(
											"COMMONTEXT")
											|| copyRow[j]
													.getType()
													.equals("COMMONIMAGE")
											|| copyRow[j]
													.getType()
													.equals("ARGUMENT")) {
										copyRow[j] = (ReportItem) copyRow[j]
												.clone();
									}

									ReportItemApplier.applyItem(template, this,
											copyRow[j]);
									
									int startX = 0;

									if (copyRow[j] instanceof CRRowItem) {
										startX = sumRowWidths(((CRRowItem) copyRow[j])
												.getIndex());
									} else if (copyRow[j] instanceof CRSumHeaderItem) {
										startX = sumRowWidths(((CRSumHeaderItem) copyRow[j])
												.getIndex());
									}

									copyRow[j].setHeight(copyHeight[j]);

									copyRow[j].drawAtPrint(graphics, xStart
											+ startX, copyYPos[j], printScale);

									copyHeight[j] = 0;

									copyRow[j] = null;
								} else if ((copyRow[j] != null)
										&& isSpanStart("R",rowHeaderGrid[j], j, 
												relativeIndex(currentIndex, rowStarts[currentIndex], "ROW"),
												rowStarts[currentIndex])) {																			
									copyHeight[j] += currentItem.getHeight();
								}

								else {
									copyHeight[j] = 0;
									copyRow[j] = null;
								}
							}
						}

						// The cell item is matched by the deepest row and column keys and the
						// cell's data item index.
						ReportItem cellItem = findSumItem(
								rowHeaderGrid[rowItemCount - 1][relativeIndex(
										currentIndex, rowStarts[currentIndex], "ROW")],
								colHeaderGrid[columnCount - 1][relativeIndex(col, colStarts[col],
										"COLUMN")], currentOffset(currentIndex, col));

						// For export code 6, a CRSUM cell carries its drill expression instead of
						// its value whenever the expression is non-empty.
						if ((template.exportCode == 6)
								&& cellItem.getType().equals("CRSUM")) {
							String sqlQuery = buildDrillExpression(
									cellItem.getColumnName(),
									rowHeaderGrid[rowItemCount - 1][relativeIndex(
											currentIndex, rowStarts[currentIndex],
											"ROW")],
									colHeaderGrid[columnCount - 1][relativeIndex(col, colStarts[col],
											"COLUMN")], col, currentIndex, currentOffset(
											currentIndex, col));

							cellItem.setValue(sqlQuery.equals("") ? cellValues[currentIndex][col]
									: sqlQuery);
						} else {
							cellItem.setValue(cellValues[currentIndex][col]);
						}

						if (cellItem.getType().equals("COMMONTEXT")
								|| cellItem.getType().equals("COMMONIMAGE")
								|| cellItem.getType().equals("ARGUMENT")) {
							cellItem = (ReportItem) cellItem.clone();
						}

						dataCol = col;

						ReportItemApplier.applyItem(template, this, cellItem);
						
						// The measured grid sizes override the item's own size.
						cellItem.setWidth(colWidths[col]);
						cellItem.setHeight(rowHeights[currentIndex]);

						cellItem.drawAtPrint(graphics, startXPos, drawY + pageNo, printScale);

						startXPos += cellItem.getWidth();
					}
				}

				pageNo += currentItem.getHeight();
			} else if (currentIndex == gridRows) {
				// The footer band follows the last row and needs its full height on the page.
				ReportGroup2 bottomGroup = getBandByName("CF");

				if ((pageNo + bottomGroup.getHeight()) > pageLimit) {
					pageNo = 0;

					if (!overlap) {
						Object parent = getParent();

						if (parent instanceof AutofitSection) {
							setPrinting(true);
							setNeedsRepaint(true);

							overflowFlag = false;
							overflow = false;

							break;
						}

						overflowFlag = true;

						break;
					}

					overflowFlag = true;

					break;
				}

				// The footer is painted only when this call did not start with columns pending.
				if (display && (!pendingRemove)) {
					for (int i = 0; i < bottomGroup.getItemCount(); i++) {
						ReportItem bottomItem = bottomGroup.getItem(i);

						if (bottomItem.getType().equals("COMMONTEXT")
								|| bottomItem.getType().equals("COMMONIMAGE")
								|| bottomItem.getType().equals("ARGUMENT")) {
							bottomItem = (ReportItem) bottomItem.clone();
						}

						ReportItemApplier.applyItem(template, this, bottomItem);

						bottomItem.drawAtPrint(graphics, bandX, 
								drawY + pageNo, printScale);
					}

					drawNestedBands(template, 
									graphics,
									bottomGroup,
									display,
									printScale,
									bandX - getLeft(),
									0);
				}

				pageNo += bottomGroup.getHeight();
				pendingRemove = overflow;
			}

			currentIndex++;
		}

		// The table has been drawn to its end.
		if (currentIndex > gridRows) {
			setPrinting(true);
			if (!overlap) {
				Object parent = getParent();
				if (parent instanceof AutofitSection) {
					setNeedsRepaint(true);

					overflowFlag = false;
					overflow = false;
				} else if (!overflow) {
					setNeedsRepaint(true);
				}
			} else if (!overflow) {
				setNeedsRepaint(true);

				overflowFlag = false;
			}

			// The page-foot band "MP" moves on only when every AutofitSection and
			// CrossTabComponent among its elements reports needsRepaint; then it either marks the
			// template complete, when no band remains, or advances to the next band.
			boolean flag = true;

			ReportGroup2 pageFoot = template.getRootSection().getBandByName("MP");

			int oo = pageFoot.getOrder();

			int opLimit;

			// With order above 1 the elements come from nested band order - 2; otherwise they are
			// the direct components.
			if (oo > 1) {
				opLimit = pageFoot.getBand(oo - 2).getElementCount();
			} else {
				opLimit = pageFoot.getComponentCount();
			}

			for (int o = 0; o < opLimit; o++) {
				ReportComponent component = null;

				if (oo > 1) {
					component = pageFoot.getBand(oo - 2).getElement(o);
				} else {
					component = pageFoot.getComponent(o);
				}

				if (component instanceof AutofitSection) {
					if (!((DataComponent) component).isNeedsRepaint()) {
						flag = false;
					}
				} else if (component instanceof CrossTabComponent) {
					if (!((CrossTabComponent) component).isNeedsRepaint()) {
						flag = false;
					}
				}
			}

			if (getParent() instanceof AutofitSection) {
				flag = false;
			}

			if (overflow) {
				flag = false;
			}

			if (flag) {
				if (pageFoot.getOrder() > pageFoot.getBandCount()) {
					template.forceBreak = true;
					// the main page's last band is done: no page follows
					template.complete = true;
				} else {
					pageFoot.setOrder(pageFoot.getOrder() + 1);
				}
			}
		}

		// restore the size expressions removed above
		if (exprCol.size() > 0) {
			ReportItem ri = null;

			for (int i = 0; i < band.getItemCount(); i++) {

				ri = band.getItem(i);

				ReportNode expr = (ReportNode) exprCol.get(ri.getId());

				if (expr != null) {
					ri.addExpression(Integer.toString(2), expr);
				}

				ReportNode exprRetVal = (ReportNode) exprRow.get(ri.getId());

				if (exprRetVal != null) {
					ri.addExpression(Integer.toString(3), exprRetVal);
				}
			}

		}

		// The design sizes saved at the start are put back, so the next call starts from them.
		if (widths.size() > 0) {
			ReportItem ri = null;

			for (int i = 0; i < band.getItemCount(); i++) {

				ri = band.getItem(i);

				ri.setWidth(Integer.parseInt(widths.get(ri.getId()).toString()));
				ri.setHeight(Integer.parseInt(heights.get(ri.getId()).toString()));

			}

		}

		// Returns how far pageNo passed the component height, or 0.
		if (pageNo <= getHeight2()) {
			return 0;
		} else {
			return pageNo - getHeight2();
		}
	}

	/**
	 * Paints the "CH" band. Unless paintAnyway is set, only a band that iterates repeats on later
	 * pages. Items are skipped while columns overflow, but pageNo still advances so the rows below
	 * line up.
	 */
	private void drawTopBand(ReportTemplate template, Graphics2D g, boolean display, double scale, boolean paintAnyway) {
		ReportGroup2 topGroup = getBandByName("CH");

		bandX = drawX;

		if (!paintAnyway && (!topGroup.isIteration())) {
			return;
		}

		if (display && (!overflow)) {
			for (int i = 0; i < topGroup.getItemCount(); i++) {
				ReportItem item = topGroup.getItem(i);

				if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
					item = (ReportItem) item.clone();
				}

				ReportItemApplier.applyItem(template, this, item);

				item.drawAtPrint(g, bandX, drawY + pageNo, scale);
			}

			drawNestedBands(template, g, topGroup, display, scale, bandX - getLeft(), 0);
		}

		pageNo += topGroup.getHeight();
	}

	/**
	 * The corner header is painted when overlap is set, or at cursor 0 with horizontal iteration,
	 * or while overflowing with both iterations, or at row 0 with vertical iteration. Otherwise,
	 * at cursor 0, drawX still moves past it so the columns keep their place.
	 */
	private void drawRowStrip(ReportTemplate template, Graphics2D graphics, boolean display, double printScale, boolean overlap) {
		CRHeaderItem headerItem = (CRHeaderItem) itemAt("CRHEADER",	-1);

		ReportGroup2 measureBand = getBandByName("CM");

		if (!overlap && (cursor != 0 || !measureBand.isHorizontalIteration())
				&& (!overflow || !measureBand.isHorizontalIteration() || !measureBand.isVerticalIteration())
				&& (currentIndex != 0 || !measureBand.isVerticalIteration())) {
			if (cursor == 0) {
				drawX += headerItem.getWidth();
			}
		} else {
			if (display) {
				ReportItem item = headerItem;

				if (item.getType().equals("COMMONTEXT") || item.getType().equals("COMMONIMAGE") || item.getType().equals("ARGUMENT")) {
					item = (ReportItem) item.clone();
				}

				ReportItemApplier.applyItem(template, this, item);

				item.drawAtPrint(graphics, drawX, drawY + pageNo, printScale);
			}

			stripRepeat = true;

			pageNo += headerItem.getHeight();
			drawX += headerItem.getWidth();
		}
	}

	/**
	 * Lays out columns from cursor while each fits within getWidth2() plus headerWidth, painting
	 * titles and spanning column headers. A column that does not fit sets overflow, flushes the
	 * open spans and stops, leaving cursor at that column.
	 */
	private void drawColumnStrip(ReportTemplate template, Graphics2D graphics, boolean display, double printScale, boolean overlap) {
		int xStart = drawX;
		int yStart = drawY + pageNo;

		getBandByName("CM");
		minIndex = cursor;

		CRHeaderItem headerItem = (CRHeaderItem) itemAt("CRHEADER", -1);

		// When the corner was painted this pass, the headers start level with its top instead of
		// below it.
		if (stripRepeat) {
			yStart -= headerItem.getHeight();
		}

		int[] copyXPos = new int[columnCount];

		int[] copyWidth = new int[columnCount];

		for(int t = 0; t < copyWidth.length; t++)
			copyWidth[t] =0;

		ReportItem[] copyCol = new ReportItem[columnCount];

		while (cursor < gridCols) {
			dataCol = cursor;

			ReportItem currentCol = itemForKey( "CRCOLUMN",
							colHeaderGrid[columnCount - 1][relativeIndex(cursor,
									colStarts[cursor], "COLUMN")]);

			String type = currentCol.getType();

			if (type.equals("CRSUMHEADER")) {
				type = type + ((CRSumHeaderItem) currentCol).getIndex()
						+ ((CRSumHeaderItem) currentCol).getRefitem();
			} else if (type.equals("CRROW")) {
				type = type + ((CRRowItem) currentCol).getIndex();
			} else if (type.equals("CRCOLUMN")) {
				type = type + ((CRColumnItem) currentCol).getIndex();
			}

			ReportItem currentItem = findTitleItem(type, colStarts[cursor]);

			if (currentItem.getType().equals("COMMONTEXT") || currentItem.getType().equals("COMMONIMAGE") || currentItem.getType().equals("ARGUMENT")) {
				currentItem = (ReportItem) currentItem.clone();
			}

			ReportItemApplier.applyItem(template, this, currentItem);

			currentItem.setWidth(colWidths[cursor]);

			if ((xStart + currentItem.getWidth()) <= (getWidth2() + headerWidth)) {
				ReportGroup2 measureBand = getBandByName("CM");

				// Headers are painted only with overlap or horizontal iteration; otherwise the
				// columns are only measured and counted.
				if (overlap || measureBand.isHorizontalIteration()) {
					int startWidth = sumColumnHeights(columnCount);

					if (display) {
						currentItem.drawAtPrint(graphics, xStart, yStart + startWidth,	printScale);

						for (int r = 0; r < copyCol.length; r++) {
							if ((copyCol[r] == null) && isSortAnchor("C", colHeaderGrid[r], r, relativeIndex(cursor, colStarts[cursor], "COLUMN"), colStarts[cursor])) {
								copyCol[r] = itemForKey("CRCOLUMN", colHeaderGrid[r][relativeIndex(cursor, colStarts[cursor], "COLUMN")]);
								copyXPos[r] = xStart;
							}

							if ((copyCol[r] != null) && isSpanEnd("C", colHeaderGrid[r], r, relativeIndex(cursor, colStarts[cursor], "COLUMN"), colStarts[cursor])) {
								copyWidth[r] += currentItem.getWidth();

								if (copyCol[r] instanceof CRColumnItem) {
									copyCol[r].setValue(crosstab.getValue(copyCol[r].getType(),
													((CRColumnItem) copyCol[r]).getIndex(),
													cycleIndex(colHeaderGrid[r][relativeIndex(cursor, colStarts[cursor], "COLUMN")],
															((CRColumnItem) copyCol[r]).getIndex())));
								}

								if (copyCol[r].getType().equals("COMMONTEXT") || copyCol[r].getType().equals("COMMONIMAGE") || copyCol[r].getType().equals("ARGUMENT")) {
									copyCol[r] = (ReportItem) copyCol[r].clone();
								}

								ReportItemApplier.applyItem(template, this, copyCol[r]);

								int start = 0;

								if (copyCol[r] instanceof CRColumnItem) {
									start = sumColumnHeights(((CRColumnItem) copyCol[r]).getIndex());
								} else if (copyCol[r] instanceof CRSumHeaderItem) {
									start = sumColumnHeights(((CRSumHeaderItem) copyCol[r]).getIndex());
								}

								copyCol[r].setWidth(copyWidth[r]);

								copyCol[r].drawAtPrint(graphics, copyXPos[r], yStart + start, printScale);

								copyWidth[r] = 0;

								copyCol[r] = null;
							} else if ((copyCol[r] != null) && (isSpanStart( "C", colHeaderGrid[r], r, relativeIndex(cursor, colStarts[cursor], "COLUMN"), colStarts[cursor]))) {
								copyWidth[r] += currentItem.getWidth();
							} else {
								copyWidth[r] = 0;

								copyCol[r] = null;
							}
						}
					}

					// The header height is added to pageNo once per strip, at its first column.
					if ((cursor == minIndex) && (!stripRepeat)) {
						pageNo += (currentItem.getHeight() + startWidth);
					}
				}

				xStart += currentItem.getWidth();
				cursor++;
				continue;
			}

			// drawX returns to 0 for the next horizontal page.
			drawX = 0;
			overflow = true;
			overflowFlag = true;

			// flush the column headers still spanning
			for (int r = 0; r < copyCol.length; r++) {
				if (copyCol[r] != null) {
					if (copyCol[r] instanceof CRColumnItem) {
						copyCol[r].setValue(crosstab.getValue(copyCol[r].getType(),
										((CRColumnItem) copyCol[r]).getIndex(),
										cycleIndex(colHeaderGrid[r][relativeIndex(cursor, colStarts[cursor], "COLUMN")],
												((CRColumnItem) copyCol[r]).getIndex())));
					}

					if (copyCol[r].getType().equals("COMMONTEXT") || copyCol[r].getType().equals("COMMONIMAGE") || copyCol[r].getType().equals("ARGUMENT")) {
						copyCol[r] = (ReportItem) copyCol[r].clone();
					}

					ReportItemApplier.applyItem(template, this, copyCol[r]);

					int start = 0;

					if (copyCol[r] instanceof CRColumnItem) {
						start = sumColumnHeights(((CRColumnItem) copyCol[r]).getIndex());
					} else if (copyCol[r] instanceof CRSumHeaderItem) {
						start = sumColumnHeights(((CRSumHeaderItem) copyCol[r]).getIndex());
					}

					copyCol[r].setWidth(copyWidth[r]);

					copyCol[r].drawAtPrint(graphics, copyXPos[r], yStart + start, printScale);

					copyWidth[r] = 0;

					copyCol[r] = null;
				}
			}

			break;
		}

		// All columns laid out: the horizontal overflow ends.
		if (cursor >= gridCols) {
			overflow = false;
		}
	}

	/**
	 * A header cell starts a span at the deepest level every time, and above it only for value
	 * keys (keys containing dim); "H" keys do not start one.
	 */
	public final boolean isSortAnchor(String dim, String[] header,
			int currentColumn, int location, int sub) {
		int length = 0;
		
		if (dim.equals("C")) {
			length = columnCount;
		} else if (dim.equals("R")) {
			length = rowItemCount;
		}

		String current = header[location];

		if (currentColumn == length - 1) {
			return true;
		}

		if (current.indexOf(dim) != -1) {
			return true;
		}

		return false;
	}

	/**
	 * The span goes on while sub is not the last data item, or when this key and the next are
	 * value keys with the same entry number; in {"0R0","0R0","1R0"}, location 0 continues.
	 */
	public final boolean isSpanStart(String dim, String[] header,
			int currentColumn, int location, int sub) {
		String current = header[location];

		int sum = 1;

		if (dim.equals("C")) {
			if (crosstab.isEnabled()) {
				sum = dataItemCount;
			}
		} else if (dim.equals("R")) {
			if (crosstab.isRowTotals()) {
				sum = dataItemCount;
			}
		}

		if (sum - 1 != sub) {
			return true;
		}

		if (current.indexOf(dim) != -1) {
			if (location < header.length - 1) {
				String nextHeader = header[location + 1];

				if (nextHeader.indexOf(dim) != -1) {
					int currentRow = parseRowNumber(current);

					int nextRow = parseRowNumber(nextHeader);

					if (currentRow == nextRow) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * A value key ends its span at the last data item when it is the final position, the next key
	 * is "H", or the next entry number differs; in {"0R0","0R0","1R0"}, location 1 ends. An "H"
	 * key ends only at the deepest level.
	 */
	public final boolean isSpanEnd(String dim, String[] header,
			int currentColumn, int location, int sub) {
		int length = 0;

		String current = header[location];

		int sum = 1;

		if (dim.equals("C")) {
			if (crosstab.isEnabled()) {
				sum = dataItemCount;
			}

			length = columnCount;
		} else if (dim.equals("R")) {
			if (crosstab.isRowTotals()) {
				sum = dataItemCount;
			}

			length = rowItemCount;
		}

		if (current.indexOf(dim) != -1) {
			if (location == header.length - 1) {
				if (sum - 1 == sub) {
					return true;
				}
			} else {
				String nextHeader = header[location + 1];

				if (nextHeader.indexOf("H") != -1) {
					if (sum - 1 == sub) {
						return true;
					}
				} else {
					int currentRow = parseRowNumber(current);

					int nextRow = parseRowNumber(nextHeader);

					if (currentRow != nextRow && sum - 1 == sub) {
						return true;
					}
				}
			}
		} else {
			if ((currentColumn == length - 1) && (sum - 1 == sub)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Paints the band's charts, nested bands and other components at the current drawing height.
	 */
	private void drawNestedBands(ReportTemplate template,
			Graphics2D graphics, ReportGroup2 band,
			boolean display, double printScale,
			int xPosition, int yPosition) {
		for (int i = 0; i < band.getComponentCount(); i++) {

			ReportComponent component = band.getComponent(i);

			if (component instanceof ChartItem) {

				ChartItem chartItem = ((ChartItem) component);

				if (chartItem.getRawRows().size() > 0) {

					Vector keyList = new Vector();

					chartItem.drawItem(template, graphics, drawY + pageNo, display,
							keyList, printScale, xPosition, yPosition);

				} else {
					chartItem.drawItem(template, graphics, drawY + pageNo, display,
							null, printScale, xPosition, yPosition);
				}

			} else if (component instanceof ReportBand) {
				ReportBand nestedBand = (ReportBand) component;

				nestedBand.drawSection(template, graphics, drawY + pageNo, display,
						null, printScale, xPosition, yPosition, false);

				component.setHidden(nestedBand.getAutofitFontSizeFlag());
				component.setEnabled(nestedBand.isComponentEnabled());

			} else {
				component.drawContent(template, graphics, drawY + pageNo, display,
						printScale, 0, 0);
			}
		}
	}

	/**
	 * Builds the layout model from the CM band items: a spec per column, row and data item, plus
	 * the orientation. Data items at different x positions set isEnabled, meaning data runs across
	 * the columns; items sharing an x set isRowTotals. The last comparison between data items
	 * decides; for example items at x 100 and 180 give isEnabled.
	 */
	public final void buildLayout() {
		boolean isColTotal = false;
		boolean isRow = true;
		boolean isCol = false;
		int prev = 0;
		int item_count = 0;
		int left = 0;
		Point headerMax = null;

		crosstab = new CrosstabData();
		Vector columns = new Vector();
		Vector row = new Vector();
		Vector data = new Vector();

		ReportItem item = null;

		ReportGroup2 itemBand = getBandByName("CM");

		String columnName = "";
		String sortOption = "";

		for (int i = 0; i < itemBand.getItemCount(); i++) {
			item = itemBand.getItem(i);

			// Every spec takes columnName as it stands after this item, so an item that is not a
			// ColumnItem reuses the previous name.
			if (item instanceof ColumnItem) {
				columnName = ((ColumnItem) item).getColumnName();
			}

			boolean noRepeat = true;
			boolean hasHStart = false;
			boolean useRelativeIndex = false;

			if (item instanceof CRColumnItem) {
				CRColumnItem cr = (CRColumnItem) item;
				sortOption = cr.getSort();

				// An item with a size gets noRepeat false; a matching sum header with a size sets
				// hasHStart, and useRelativeIndex is set when the item starts beyond that header.
				if (cr.getHeight() > 0) {
					noRepeat = false;
					ReportItem header = findSumHeader(cr.getType()
							+ cr.getIndex());

					if ((header != null) && (header.getWidth() > 0)) {
						hasHStart = true;
						if (cr.getStartXPos() > header.getStartXPos()) {
							useRelativeIndex = true;
						}
					}
				}

				columns.add(new SortSpec(columnName, noRepeat, hasHStart,
						useRelativeIndex, sortOption));
			} else if (item instanceof CRRowItem) {
				CRRowItem er = (CRRowItem) item;
				sortOption = er.getSort();

				if (er.getWidth() > 0) {
					noRepeat = false;
					ReportItem header = findSumHeader(er.getType()
							+ er.getIndex());
					if ((header != null) && (header.getHeight() > 0)) {
						hasHStart = true;
						if (er.getStartYPos() > header.getStartYPos()) {
							useRelativeIndex = true;
						}
					}
				}

				row.add(new SortSpec(columnName, noRepeat, hasHStart,
						useRelativeIndex, sortOption));
			} else if (item instanceof CRDataItem) {
				data.add(new SortSpec(columnName, noRepeat, hasHStart,
						useRelativeIndex, sortOption));

				if (item_count == 0) {

					prev = item.getStartPoint().x;

					item_count++;
				} else if (prev != item.getStartPoint().x) {
					isRow = true;
					isCol = false;
					item_count++;
				} else {
					isCol = true;
					isRow = false;
					item_count++;
				}

			} else if (item instanceof CRTitleItem) {
				// A sized title item turns column totals on; an empty one loses its expressions.
				if ((item.getWidth() > 0) && (item.getHeight() > 0)) {
					isColTotal = true;

					left = item.getStartPoint().x;

				} else { // empty
					item.getExpressions().clear();
				}
			} else if (item instanceof CRHeaderItem) {
				headerMax = item.getEndPoint();
			}
		}

		if (isColTotal == true) {

			// With a title and a single data item, a title left of the header's end means data
			// across the columns is off, so isRowTotals is set.
			if (item_count == 1) {
				if (left < headerMax.x) {
					isCol = true;
					isRow = false;
				} else {
					isCol = false;
					isRow = true;
				}
			}
		}

		crosstab.setColumns(columns);
		crosstab.setRows(row);
		crosstab.setData(data);

		crosstab.setColumnTotals(isColTotal);
		crosstab.setEnabled(isRow);
		crosstab.setRowTotals(isCol);

		// Counts are taken from the band, so they match the items that itemAt indexes.
		columnCount = countColumnItems();
		rowItemCount = countRowItems();
		dataItemCount = countDataItems();
	}

	/**
	 * Without a model, buildLayout creates one; otherwise each spec's key is refreshed from the
	 * column name of the item at the same index.
	 */
	public final void refreshNames() {
		if (crosstab == null) {
			buildLayout();
		} else {
			Vector columns = crosstab.getColumns();
			for (int i = 0; i < columns.size(); i++) {
				((SortSpec) columns.get(i))
						.setKey(itemAt("CRCOLUMN", i).getColumnName());
			}

			Vector row = crosstab.getRow();
			for (int i = 0; i < row.size(); i++) {
				((SortSpec) row.get(i))
						.setKey(itemAt("CRROW", i).getColumnName());
			}

			Vector data = crosstab.getData();
			for (int i = 0; i < data.size(); i++) {
				((SortSpec) data.get(i))
						.setKey(itemAt("CRDATA", i).getColumnName());
			}

		}
	}

	/**
	 * Creates or updates CRTITLE items. Along the data dimension, each sum header and the deepest
	 * header get one title per data item; along the other dimension each header gets one title
	 * with index 0. Existing titles are matched by their reference key and index.
	 */
	public final void buildTitles(ReportTemplate template) {
		int band_idx = getBandIndex("CM");

		CRTitleItem ctitem = null;

		String type = "";

		int index = 0;
		int tw = 0;
		int th = 0;
		int idx = 0;
		int idy = 0;

		int wCount = 0;

		int hCount = 0;

		int pointX = 0;

		int pointY = 0;

		String alias = "";

		String precedence = "";

		Vector data = crosstab.getData();

		ReportItem colHeaderItem = itemAt("CRHEADER", -1);
		int w = 0;

		int h = 0;

		if (crosstab.isRowTotals()) {
			precedence = "CRROW";
			index = rowItemCount - 1;
		} else if (crosstab.isEnabled()) {
			precedence = "CRCOLUMN";
			index = columnCount - 1;
		}

		int newWidth = 0;

		int newHeight = 0;

		// The preferred title size is taken from the first sized title in itemList.
		for (int i = 0; i < itemList.size(); i++) {
			ReportItem refItem = (ReportItem) itemList.elementAt(i);
			if ((refItem.getType().equals("CRTITLE"))
					&& (refItem.getWidth() != 0) && (refItem.getHeight() != 0)) {
				newWidth = refItem.getWidth();
				newHeight = refItem.getHeight();
				break;
			}
		}
		// The headers along the data dimension: the sum headers of that dimension plus its deepest
		// item.
		ReportItem sumTitle = itemAt(precedence, index);
		Vector headerItems = headerItems(precedence);
		headerItems.addElement(sumTitle);

		if(crosstab.isColumnTotals()){
			if(crosstab.isRowTotals())
				newHeight = sumTitle.getHeight();
			else if(crosstab.isEnabled())
				newWidth = sumTitle.getWidth();
		}
		
		if (newWidth == 0)
			newWidth = sumTitle.getWidth();

		if (newHeight == 0)
			newHeight = sumTitle.getHeight();

		// With column totals on, the corner header grows by the title size and the column or row
		// items shift to make room.
		if (crosstab.isColumnTotals()) {
			if (crosstab.isRowTotals()) {
				colHeaderItem.setWidth(colHeaderItem.getWidth() + newWidth);
				shiftColumns(newWidth);
			} else if (crosstab.isEnabled()) {
				colHeaderItem.setHeight(colHeaderItem.getHeight() + newHeight);
				shiftRows(newHeight);
			}
		}

		ReportItem devideItem = null;

		for (int j = 0; j < headerItems.size(); j++) {
			devideItem = (ReportItem) headerItems.elementAt(j);

			if (crosstab.isRowTotals()) {
				h = devideItem.getHeight();
				idx = devideItem.getEndPoint().x;
				idy = devideItem.getStartPoint().y;
				wCount = h / dataItemCount;
				hCount = newWidth;
			} else if (crosstab.isEnabled()) {
				w = devideItem.getWidth();
				idx = devideItem.getStartPoint().x;
				idy = devideItem.getEndPoint().y;
				wCount = newHeight;
				hCount = w / dataItemCount;
			}

			Color fColor = devideItem.getForeground();
			Color bColor = devideItem.getBackground();
			devideItem.getFont();

			type = devideItem.getType();

			if (type.equals("CRSUMHEADER")) {
				type = type + ((CRSumHeaderItem) devideItem).getIndex()
						+ ((CRSumHeaderItem) devideItem).getRefitem();
			} else if (type.equals("CRROW")) {
				type = type + ((CRRowItem) devideItem).getIndex();
			} else if (type.equals("CRCOLUMN")) {
				type = type + ((CRColumnItem) devideItem).getIndex();
			}

			pointX = idx;
			pointY = idy;

			// A header's extent is split across the data items: the first takes the base size, the
			// middle ones step by it, and the last takes the remainder; a height of 50 with 3
			// items gives 16, 16 and 18.
			for (int i = 0; i < dataItemCount; i++) {
				ctitem = null;

				alias = ((SortSpec) data.elementAt(i)).getKey();

				if (i == 0) {
					tw = hCount;
					th = wCount;
				} else if (i == dataItemCount - 1) {
					if (crosstab.isRowTotals()) {
						pointY += wCount;
						th = h - (wCount * (dataItemCount - 1));
					} else if (crosstab.isEnabled()) {
						pointX += hCount;
						tw = w - (hCount * (dataItemCount - 1));
					}
				} else {
					if (crosstab.isRowTotals()) {
						pointY += wCount;
					} else if (crosstab.isEnabled()) {
						pointX += hCount;
					}
				}

				// With column totals off, titles get zero size in one direction and are hidden
				// below.
				if (!crosstab.isColumnTotals()) {
					if (crosstab.isRowTotals()) {
						tw = 0;
					} else if (crosstab.isEnabled()) {
						th = 0;
					}
				}

				int startX = pointX;
				int startY = pointY;
				int endX = startX + tw;
				int endY = startY + th;

				for (int m = 0; m < itemList.size(); m++) {
					ReportItem citem = (ReportItem) itemList.elementAt(m);
					if (citem.getType().equals("CRTITLE")) {
						if ((((CRTitleItem) citem).getRefitem().equals(type))
								&& (((CRTitleItem) citem).getIndex() == i)) {
							ctitem = (CRTitleItem) citem;
							break;
						}
					}
				}

				if (ctitem == null) {
					// New titles take an id from nextCounter19 and the default line set.
					String refId = "CRTITLE" + template.nextCounter19();

					ctitem = new CRTitleItem("CRTITLE", refId, new Point(
							startX, startY), new Point(endX, endY),
							fColor, new Hashtable(), true, bColor, true, 
							alias, null, 0,
							0, false, false, false, 0, 0, 0, "", "", "",
							"", 0, i, type, false, "",
							new Hashtable(), "REPORT", "H",buildDefaultLines());

					ctitem.setUbiViewer(viewer);
					addItemToBand(band_idx, ctitem);
				} else {
					if (ctitem.getValue().equals("")) {
						ctitem.setValue(alias);
					}

					ctitem.setStartPoint(new Point(startX, startY));
					ctitem.setWidth(endX - startX);
					ctitem.setHeight(endY - startY);
					addItemToBand(band_idx, ctitem);
				}
				if (!crosstab.isColumnTotals()) {
					ctitem.setVisible(false);
				} else {
					ctitem.setVisible(true);
				}
			}
		}

		if (crosstab.isRowTotals()) {
			precedence = "CRCOLUMN";
			index = columnCount - 1;
		} else if (crosstab.isEnabled()) {
			precedence = "CRROW";
			index = rowItemCount - 1;
		}

		// The other dimension: one title per header, at the header's far edge.
		headerItems.removeAllElements();

		devideItem = itemAt(precedence, index);

		headerItems = headerItems(precedence);
		headerItems.addElement(devideItem);

		pointX = 0;
		pointY = 0;
		int endX = 0;
		int endY = 0;

		for (int i = 0; i < headerItems.size(); i++) {
			ctitem = null;

			devideItem = (ReportItem) headerItems.elementAt(i);
			Color fColor = devideItem.getForeground();
			Color bColor = devideItem.getBackground();
			devideItem.getFont();
			type = devideItem.getType();

			if (type.equals("CRSUMHEADER")) {
				type = type + ((CRSumHeaderItem) devideItem).getIndex()
						+ ((CRSumHeaderItem) devideItem).getRefitem();
			} else if (type.equals("CRROW")) {
				type = type + ((CRRowItem) devideItem).getIndex();
			} else if (type.equals("CRCOLUMN")) {
				type = type + ((CRColumnItem) devideItem).getIndex();
			}
			String value = "";
			if (crosstab.isRowTotals()) {
				pointX = devideItem.getStartPoint().x;
				pointY = devideItem.getEndPoint().y;
				endX = pointX + devideItem.getWidth();
				endY = pointY;
			} else if (crosstab.isEnabled()) {
				pointX = devideItem.getEndPoint().x;
				pointY = devideItem.getStartPoint().y;
				endX = pointX;
				endY = pointY + devideItem.getHeight();
			}

			for (int m = 0; m < itemList.size(); m++) {
				ReportItem citem = (ReportItem) itemList.elementAt(m);
				if (citem.getType().equals("CRTITLE")) {
					if ((((CRTitleItem) citem).getRefitem().equals(type))
							&& (((CRTitleItem) citem).getIndex() == 0)) {
						ctitem = (CRTitleItem) citem;
						break;
					}
				}
			}

			if (ctitem == null) {
				String refId = "CRTITLE" + template.nextCounter19();

				ctitem = new CRTitleItem("CRTITLE", refId, new Point(
						pointX, pointY), new Point(endX, endY),
						fColor, new Hashtable(), true, bColor, true, 
						value, null, 0, 0,
						false, false, false, 0, 0, 0, "", "", "",
						"", 0, 0, type, false, "",
						new Hashtable(), "REPORT", "H",  buildDefaultLines());

				ctitem.setUbiViewer(viewer);
				addItemToBand(band_idx, ctitem);

				ctitem.setBorder(true);

			} else {
				ctitem.setStartPoint(new Point(pointX, pointY));

				ctitem.setWidth(endX - pointX);
				ctitem.setHeight(endY - pointY);
				addItemToBand(band_idx, ctitem);

				// A title left without size loses its expressions.
				if ((ctitem.getWidth() < 1) || (ctitem.getHeight() < 1)) {
					ctitem.getExpressions().clear();
				}
			}
		}
	}

	/**
	 * Returns the title item for the given reference and index; when none
	 * matches, the last item of the band is returned.
	 */
	public final ReportItem findTitleItem(String type, int idx) {

		// type is a lookup key such as "CRROW1" or "CRSUMHEADER0CRCOLUMN0".
		ReportGroup2 band = getBandByName("CM");

		ReportItem citem = null;

		try {
			for (int i = 0; i < band.getItemCount(); i++) {
				citem = band.getItem(i);
				if (citem instanceof CRTitleItem) {
					if (((CRTitleItem) citem).getIndex() == idx) {
						if (((CRTitleItem) citem).getRefitem().equals(type)) {
							return citem;
						}
					}
				}
			}
		} catch (Exception e) {
			return citem;
		}
		return citem;
	}

	/**
	 * Finds the data or sum item whose column and row references match the items named by the two
	 * keys, with data index idx; "2R1" refers to "CRROW1", and an "H" key to its level's sum
	 * header. Returns null when none matches.
	 */
	public final ReportItem findSumItem(String rKey, String cKey, int idx) {
		ReportItem rowrefItem = null;
		ReportItem colrefItem = null;

		rowrefItem = itemForKey("CRROW", rKey);
		colrefItem = itemForKey("CRCOLUMN", cKey);

		String rowItem = "";
		String colItem = "";

		if (rowrefItem instanceof CRRowItem) {
			rowItem = rowrefItem.getType()
					+ ((CRRowItem) rowrefItem).getIndex();
		} else if (rowrefItem instanceof CRSumHeaderItem) {
			rowItem = rowrefItem.getType()
					+ ((CRSumHeaderItem) rowrefItem).getIndex();
		}

		if (colrefItem instanceof CRColumnItem) {
			colItem = colrefItem.getType()
					+ ((CRColumnItem) colrefItem).getIndex();
		} else if (colrefItem instanceof CRSumHeaderItem) {
			colItem = colrefItem.getType()
					+ ((CRSumHeaderItem) colrefItem).getIndex();
		}

		ReportItem item = null;

		ReportGroup2 band = getBandByName("CM");

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			if (item instanceof CRDataItem) {
				if (((CRDataItem) item).getCRefitem().equals(colItem)
						&& ((CRDataItem) item).getRRefitem().equals(rowItem)
						&& (((CRDataItem) item).getIndex() == idx)) {
					return item;
				}
			} else if (item instanceof CRSumItem) {
				if (((CRSumItem) item).getCRefitem().equals(colItem)
						&& ((CRSumItem) item).getRRefitem().equals(rowItem)
						&& (((CRSumItem) item).getIndex() == idx)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Data and sum items of the CM band, in band order.
	 */
	public final Vector collectDataItems() {
		Vector dItems = new Vector();

		ReportItem item = null;

		ReportGroup2 band = getBandByName("CM");

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			if ((item instanceof CRDataItem) || (item instanceof CRSumItem)) {
				dItems.addElement(item);
			}
		}
		return dItems;
	}

	/**
	 * The header items of one dimension in level order; any other kind gives an empty list.
	 */
	public final Vector itemsOfKind(String kind) {
		Vector colItems = new Vector();
		int count = 0;

		if (kind.equals("CRCOLUMN")) {
			count = columnCount;
		} else if (kind.equals("CRROW")) {
			count = rowItemCount;
		}

		for (int i = 0; i < count; i++) {
			colItems.addElement(itemAt(kind, i));
		}
		return colItems;
	}

	/**
	 * Sum headers whose reference is "CRCOLUMN<i>" or "CRROW<i>"; levels without one are skipped.
	 */
	public final Vector headerItems(String kind) {
		Vector headerItems = new Vector();

		ReportItem itemA = null;
		ReportItem itemB = null;

		if (kind.equals("CRCOLUMN")) {
			for (int i = 0; i < columnCount; i++) {
				itemA = itemAt("CRCOLUMN", i);
				itemB = findSumHeader(itemA.getType()
						+ ((CRColumnItem) itemA).getIndex());

				if (itemB != null) {
					headerItems.add(itemB);
				}
			}
		} else if (kind.equals("CRROW")) {
			for (int i = 0; i < rowItemCount; i++) {
				itemA = itemAt("CRROW", i);
				itemB = findSumHeader(itemA.getType()
						+ ((CRRowItem) itemA).getIndex());

				if (itemB != null) {
					headerItems.add(itemB);
				}
			}
		}
		return headerItems;
	}

	/**
	 * Moves every column header, column sum header and data item right by diff.
	 */
	public final void shiftColumns(int diff) {
		ReportItem item = null;
		int xPos, yPos, w, h;

		String kind = "CRCOLUMN";
		Vector rItems = itemsOfKind(kind);

		for (int i = 0; i < rItems.size(); i++) {
			item = (ReportItem) rItems.elementAt(i);
			xPos = item.getStartPoint().x + diff;
			yPos = item.getStartPoint().y;
			w = item.getWidth();
			h = item.getHeight();
			// Width and height are read before the move and written back after it, so each item
			// keeps the size it had.
			item.setStartPoint(new Point(xPos, yPos));
			item.setWidth(w);
			item.setHeight(h);
		}

		Vector hItems = headerItems(kind);
		for (int i = 0; i < hItems.size(); i++) {
			item = (ReportItem) hItems.elementAt(i);
			xPos = item.getStartPoint().x + diff;
			yPos = item.getStartPoint().y;
			w = item.getWidth();
			h = item.getHeight();
			item.setStartPoint(new Point(xPos, yPos));
			item.setWidth(w);
			item.setHeight(h);
		}

		Vector dItems = collectDataItems();
		for (int i = 0; i < dItems.size(); i++) {
			item = (ReportItem) dItems.elementAt(i);
			xPos = item.getStartPoint().x + diff;
			yPos = item.getStartPoint().y;
			w = item.getWidth();
			h = item.getHeight();
			item.setStartPoint(new Point(xPos, yPos));
			item.setWidth(w);
			item.setHeight(h);
		}
	}

	/**
	 * Moves every row header, row sum header and data item down by diff.
	 */
	public final void shiftRows(int diff) {
		ReportItem item = null;
		int xPos, yPos, w, h;

		String kind = "CRROW";
		Vector rItems = itemsOfKind(kind);

		for (int i = 0; i < rItems.size(); i++) {
			item = (ReportItem) rItems.elementAt(i);
			xPos = item.getStartPoint().x;
			yPos = item.getStartPoint().y + diff;
			w = item.getWidth();
			h = item.getHeight();
			item.setStartPoint(new Point(xPos, yPos));
			item.setWidth(w);
			item.setHeight(h);
		}

		Vector hItems = headerItems(kind);
		for (int i = 0; i < hItems.size(); i++) {
			item = (ReportItem) hItems.elementAt(i);
			xPos = item.getStartPoint().x;
			yPos = item.getStartPoint().y + diff;
			w = item.getWidth();
			h = item.getHeight();
			item.setStartPoint(new Point(xPos, yPos));
			item.setWidth(w);
			item.setHeight(h);
		}

		Vector dItems = collectDataItems();
		for (int i = 0; i < dItems.size(); i++) {
			item = (ReportItem) dItems.elementAt(i);
			xPos = item.getStartPoint().x;
			yPos = item.getStartPoint().y + diff;
			w = item.getWidth();
			h = item.getHeight();
			item.setStartPoint(new Point(xPos, yPos));
			item.setWidth(w);
			item.setHeight(h);
		}
	}

	/**
	 * Returns the idx-th item of the kind in the CM band (idx is ignored for "CRHEADER"); an
	 * unknown kind, an index out of range or any exception gives null.
	 */
	public final ReportItem itemAt(String kind, int idx) {
		try {
			ReportItem citem;
			ReportGroup2 band = getBandByName("CM");
			int count = 0;

			if (kind.equals("CRHEADER")) {
				for (int i = 0; i < band.getItemCount(); i++) {
					citem = band.getItem(i);
					if (citem instanceof CRHeaderItem) {
						return citem;
					}
				}
				return null;
			}

			else if (kind.equals("CRCOLUMN")) {
				for (int i = 0; i < band.getItemCount(); i++) {
					citem = band.getItem(i);
					if (citem instanceof CRColumnItem) {
						if (count == idx) {
							return citem;
						} else {
							count++;
						}
					}
				}
				return null;
			}

			else if (kind.equals("CRROW")) {
				for (int i = 0; i < band.getItemCount(); i++) {
					citem = band.getItem(i);
					if (citem instanceof CRRowItem) {
						if (count == idx) {
							return citem;
						} else {
							count++;
						}
					}
				}
				return null;
			}

			else if (kind.equals("CRDATA")) {
				for (int i = 0; i < band.getItemCount(); i++) {
					citem = band.getItem(i);
					if (citem instanceof CRDataItem) {
						if (count == idx) {
							return citem;
						} else {
							count++;
						}
					}
				}
				return null;
			}

			else if (kind.equals("CRSUMHEADER")) {
				for (int i = 0; i < band.getItemCount(); i++) {
					citem = band.getItem(i);
					if (citem instanceof CRSumHeaderItem) {
						if (count == idx) {
							return citem;
						} else {
							count++;
						}
					}
				}
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A value key selects the header item of its level ("3C1" gives level 1 of kind), and an "H"
	 * key the sum header of its level; a key with none of these letters gives null.
	 */
	public final ReportItem itemForKey(String kind, String key) {
		ReportItem retVal = null;
		int index = 0;
		int colKey = 0;
		int rowKey = 0;
		int headerKey = 0;

		colKey = key.indexOf('C');
		if (colKey != -1) {
			index = parseIndex(key);
			return itemAt(kind, index);
		}

		rowKey = key.indexOf('R');
		if (rowKey != -1) {
			index = parseIndex(key);
			return itemAt(kind, index);
		}

		headerKey = key.indexOf('H');
		if (headerKey != -1) {
			index = parseIndex(key);
			return findHeaderFor(kind, index);
		}

		return retVal;
	}

	/**
	 * The entry number before 'C' or 'R': "12C3" gives 12; "H1" gives 0.
	 */
	public final int parseRowNumber(String refKey) {
		int indexR = 0;

		int retKey = 0;

		indexR = refKey.indexOf('C');
		if (indexR != -1) {
			retKey = Integer.parseInt(refKey.substring(0, indexR));
		} else {
			indexR = refKey.indexOf('R');
			if (indexR != -1) {
				retKey = Integer.parseInt(refKey.substring(0, indexR));
			}
		}
		return retKey;
	}

	/**
	 * The entry number of key taken modulo the number of sorted values at level idx, or 0 when
	 * that level has none.
	 */
	public final int cycleIndex(String key, int idx) {
		int ret = 0;

		int rowNum = parseRowNumber(key);

		Vector sortProps = null;

		SortSpec spec = null;

		if (key.indexOf("C") != -1) {
			sortProps = crosstab.getColumns();
		} else if (key.indexOf("R") != -1) {
			sortProps = crosstab.getRow();
		}

		spec = (SortSpec) sortProps.elementAt(idx);

		if (spec.getSortedValues() == null) {
			return ret;
		}

		ret = rowNum % spec.getSortedValues().size();

		return ret;
	}

	/**
	 * The level after 'C', 'R' or 'H': "12C3" gives 3, "H2" gives 2; with none of these letters,
	 * 0.
	 */
	public final int parseIndex(String key) {
		int indexC = 0;
		int indexR = 0;
		int indexH = 0;

		int retKey = 0;
		indexC = key.indexOf('C');
		if (indexC != -1) {
			retKey = Integer.parseInt(key.substring(indexC + 1, key.length()));
		} else {
			indexR = key.indexOf('R');
			if (indexR != -1) {
				retKey = Integer.parseInt(key
						.substring(indexR + 1, key.length()));
			} else {
				indexH = key.indexOf('H');
				if (indexH != -1) {
					retKey = Integer.parseInt(key.substring(indexH + 1, key
							.length()));
				}
			}
		}
		return retKey;
	}

	/**
	 * The first sum header whose reference equals type, such as "CRCOLUMN1", or null.
	 */
	public final ReportItem findSumHeader(String type) {
		
		ReportItem retItem = null;
		
		ReportItem item = null;
		
		ReportGroup2 band = getBandByName("CM");
		
		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			
			if ((item instanceof CRSumHeaderItem)
					&& (type.equals(((CRSumHeaderItem) item).getRefitem()))) {
				retItem = item;
				return item;
			}
		}
		return retItem;
	}

	/**
	 * The sum header for the header item at index in kind; null when either is absent.
	 */
	public final ReportItem findHeaderFor(String kind, int index) {
		ReportItem retItem = null;

		ReportItem citem = itemAt(kind, index);

		String key = "";
		try {
			if (citem instanceof CRColumnItem) {
				key = citem.getType() + ((CRColumnItem) citem).getIndex();
			} else if (citem instanceof CRRowItem) {
				key = citem.getType() + ((CRRowItem) citem).getIndex();
			}

			retItem = findSumHeader(key);
			return retItem;
		} catch (Exception e) {
			return retItem;
		}
	}

	/**
	 * Column levels are counted from the band, in the same order itemAt uses.
	 */
	public final int countColumnItems() {
		ReportItem item = null;

		ReportGroup2 band = getBandByName("CM");

		int cCount = 0;

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			if (item instanceof CRColumnItem) {
				cCount++;
			}
		}
		return cCount;
	}

	public final int countRowItems() {
		ReportItem item = null;

		ReportGroup2 band = getBandByName("CM");

		int cCount = 0;

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			if (item instanceof CRRowItem) {
				cCount++;
			}
		}
		return cCount;
	}

	public final int countDataItems() {
		ReportItem item = null;

		ReportGroup2 band = getBandByName("CM");

		int cCount = 0;

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			if (item instanceof CRDataItem) {
				cCount++;
			}
		}
		return cCount;
	}

	/**
	 * Header keys for the plain path. The deepest level gets "jC<level>" at each leaf position,
	 * with j counting leaves across all groups, and "H<i>" at subtotal positions. Each outer level
	 * copies the keys below, replacing value keys with an entry number that advances every
	 * multiplier positions: with 3 inner and 2 outer values and no subtotals, level 1 holds
	 * 0C1..5C1 and level 0 holds 0C0 three times, then 1C0 three times.
	 */
	public final void buildHeaderKeys() {
		colHeaderGrid = new String[columnCount][computeSpans("COLUMN")];
		rowHeaderGrid = new String[rowItemCount][computeSpans("ROW")];

		String str = "";
		int cnt = 0;

		Vector colDef = null;

		int current = 0;

		int e = crosstab.getEntryCount("CRCOLUMN", columnCount - 1);

		for (int i = colSpans.length - 1; i >= 0; i--) {
			colDef = colSpans[i];
			for (int j = 0; j < colDef.size(); j++) {
				current = ((Integer) colDef.elementAt(j)).intValue() - 1;
				if (i == colSpans.length - 1) {
					if (cnt == e) {
						cnt = 0;
					}
					str = "" + j + "C" + (i - 1);
					cnt++;
				} else {
					str = "H" + i;
				}

				colHeaderGrid[columnCount - 1][current] = str;
			}
		}

		int quotient = 0;

		int counter = 0;

		int flag = 0;

		String[] lineDef = null;

		String tmp = "";

		String str1 = "";

		for (int i = columnCount - 2; i >= 0; i--) {
			lineDef = colHeaderGrid[i + 1];
			quotient = 0;
			counter = 0;

			for (int j = 0; j < lineDef.length; j++) {
				str1 = lineDef[j];
				// The level is read from the last character only, so keys are compared for levels
				// 0 to 9.
				flag = Integer.parseInt(str1.substring(str1.length() - 1,
						str1.length()));

				if (flag == i + 1) {
					tmp = "" + quotient + "C" + i;
					if (counter == colMultipliers[i + 1] - 1) {
						quotient++;
						counter = 0;
					} else {
						counter++;
					}
				} else {
					tmp = str1;
				}
				colHeaderGrid[i][j] = tmp;
			}
		}

		cnt = 0;

		e = crosstab.getEntryCount("CRROW", rowItemCount - 1);

		for (int i = rowSpans.length - 1; i >= 0; i--) {
			colDef = rowSpans[i];

			for (int j = 0; j < colDef.size(); j++) {
				current = ((Integer) colDef.elementAt(j)).intValue() - 1;

				if (i == rowSpans.length - 1) {
					if (cnt == e) {
						cnt = 0;
					}
					str = "" + j + "R" + (i - 1);
					cnt++;
				} else {
					str = "H" + i;
				}
				rowHeaderGrid[rowItemCount - 1][current] = str;
			}

		}

		// the row quotient carries over between levels
		quotient = 0;

		for (int i = rowItemCount - 2; i >= 0; i--) {
			lineDef = rowHeaderGrid[i + 1];
			counter = 0;

			for (int j = 0; j < lineDef.length; j++) {
				str1 = lineDef[j];
				flag = Integer.parseInt(str1.substring(str1.length() - 1,
						str1.length()));

				if (flag == i + 1) {
					tmp = "" + quotient + "R" + i;
					if (counter == rowMultipliers[i + 1] - 1) {
						quotient++;
						counter = 0;
					} else {
						counter++;
					}
				} else {
					tmp = str1;
				}
				rowHeaderGrid[i][j] = tmp;
			}
		}

	}

	/**
	 * Offset of level idx from the design heights of the levels above it.
	 */
	public final int sumColumnHeights(int idx) {
		int retHeight = 0;
		for (int i = 0; i < idx; i++) {
			retHeight += itemAt("CRCOLUMN", i).getHeight();
		}
		return retHeight;
	}

	/**
	 * Offset of level idx from the design widths of the levels before it.
	 */
	public final int sumRowWidths(int idx) {
		int retWidth = 0;
		for (int i = 0; i < idx; i++) {
			retWidth += itemAt("CRROW", i).getWidth();
		}
		return retWidth;
	}

	public final boolean hasTitleItem() {
		boolean ret = false;
		ReportItem item = null;
		ReportGroup2 band = getBandByName("CM");

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			if (item instanceof CRTitleItem) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public final void setPrinting(boolean b) {
		printing = b;
	}

	public final boolean isPrinting() {
		return printing;
	}

	/**
	 * Selects the rows of the group matching totalList into contentRows and
	 * loads the cross table content.
	 */
	public final void applyFilter(ReportTemplate template, Vector totalList, boolean visible, boolean fill) {
		// loadContent receives the negated visibility as its fill argument.
		boolean calTotal = visible;

		if (totalList != null) {
			if (totalList.size() != 0) {
				contentRows = new Vector();

				Vector next = null;

				for (int rNum = 0; rNum < rowData.size(); rNum++) {
					Vector rValues = (Vector) rowData.elementAt(rNum);
					// At a marker, the next data row is found; the group matches when each
					// totalList value equals that row's column for the sort key at the same
					// position. Filling then starts, and the next marker ends the group because
					// fill is already true.
					if (((String) rValues.elementAt(0)).equals("BND")) {
						if (fill) {
							break;
						}

						int nextRow = rNum;
						try {
							while (((Vector) rowData.elementAt(nextRow)).size() <= 1) {
								nextRow++;
							}
						} catch (Exception e) {
							break;
						}

						next = (Vector) rowData.elementAt(nextRow);

						boolean fillContents = true;
						for (int sIndex = 0; sIndex < totalList.size(); sIndex++) {
							String refVal = (String) totalList.elementAt(sIndex);
							String nVal = (String) next
									.elementAt(getColumnIndex(template, (String) rowSortKeys.elementAt(sIndex)));
							if (!refVal.equals(nVal)) {
								fillContents = false;
							}
						}

						if (fillContents) {
							fill = true;
						}
					}

					if (fill && !((String) rValues.elementAt(0)).equals("BND")) {
						contentRows.add(rValues);
					}
				}

				loadContent(!calTotal, template);
			}
		} else {
			// Without a list every row is used, markers included; fillCells skips the rows that
			// are not "DA". An empty list leaves contentRows and the grid unchanged.
			contentRows = (Vector) rowData.clone();

			loadContent(!calTotal, template);
		}
	}

	public final void setUseFiltered(boolean value) {
		filtered = value;
	}
	
	/**
	 * Eight default line entries, one per side or direction code, used for new title items.
	 */
	public final Hashtable buildDefaultLines() {
		Hashtable lines = new Hashtable();
		
		lines.put("T", new LineProperty());
		lines.put("B", new LineProperty());
		lines.put("L", new LineProperty());
		lines.put("R", new LineProperty());
		lines.put("H", new LineProperty());
		lines.put("V", new LineProperty());
		lines.put("DU", new LineProperty());
		lines.put("DD", new LineProperty());
		
		return lines;
	}
	
	/**
	 * Builds the drill expression (fsum, fcount, fmax, fmin, favg) listing the
	 * cells a subtotal cell covers.
	 */
	public final String buildDrillExpression(String aggItem, String rowKey,
			String colKey, int colIndex, int rowIndex, int dataOffset) {
		int aggregateType = aggregateTypeOf(aggItem);

		String out = "";

		String rtype;

		int rlIndex;

		int tiMax;

		// A row key with "H" drills along the rows, otherwise along the columns; the level is the
		// number after the first character.
		if (rowKey.indexOf("H") != -1) {
			rtype = "CRROW";
			rlIndex = Integer.parseInt(rowKey.substring(1));
			tiMax = crosstab.getRow().size();
		} else {
			rtype = "CRCOLUMN";
			rlIndex = Integer.parseInt(colKey.substring(1));
			tiMax = crosstab.getColumns().size();
		}

		SortSpec sortFactor = crosstab.getEntry(rtype, rlIndex);

		boolean flag = false;

		int rowStep;
		int colStep;
		int rowPos;
		int colPos;
		int colOffset;
		int rowOffset;

		// Grid steps and offsets that turn a header position back into grid indexes, for the data
		// items across the columns or down the rows.
		if (crosstab.isEnabled()) {
			rowStep = 1;
			colStep = crosstab.getData().size();
			rowPos = rowIndex;
			colPos = colIndex / crosstab.getData().size();
			colOffset = dataOffset;
			rowOffset = 0;
		} else {
			colStep = 1;
			rowStep = crosstab.getData().size();
			rowPos = rowIndex / crosstab.getData().size();
			colPos = colIndex;
			rowOffset = dataOffset;
			colOffset = 0;
		}

		// Scans the deepest header keys from the cell's position, forward for a distinct level and
		// backward otherwise, until the same key or a shallower subtotal. At the deepest level
		// every position is listed, above it only the next level's "H" positions, which end the
		// search. Example: keys {0R1,1R1,2R1,H0}, key "H0" at position 3, two levels: the "H1"
		// pass finds none, and the next pass lists "2,1,0".
		if (rtype.equals("CRROW")) {
			String[] headerKeys = rowHeaderGrid[tiMax - 1];

			while (rlIndex <= (tiMax - 1)) {
				rlIndex++;

				if (sortFactor.isDistinct()) {
					for (int i = rowPos + 1; i < headerKeys.length
							&& !rowKey.equals(headerKeys[i])
							&& (!isHeaderKey(headerKeys[i]) || parseHeaderLevel(rowKey) <= parseHeaderLevel(headerKeys[i])); i++) {
						if (rlIndex == tiMax) {
							out += ((i * rowStep) + rowOffset) + ",";
						} else if (headerKeys[i].equals("H" + rlIndex)) {
							out += ((i * rowStep) + rowOffset) + ",";
							flag = true;
						}
					}
				} else {
					for (int i = rowPos - 1; i >= 0
							&& !rowKey.equals(headerKeys[i])
							&& (!isHeaderKey(headerKeys[i]) || parseHeaderLevel(rowKey) <= parseHeaderLevel(headerKeys[i])); i--) {
						if (rlIndex == tiMax) {
							out += ((i * rowStep) + rowOffset) + ",";
						} else if (headerKeys[i].equals("H" + rlIndex)) {
							out += ((i * rowStep) + rowOffset) + ",";
							flag = true;
						}
					}
				}

				if (flag) {
					break;
				}
			}
		} else {
			String[] headerKeys = colHeaderGrid[tiMax - 1];

			while (rlIndex <= (tiMax - 1)) {
				rlIndex++;

				if (sortFactor.isDistinct()) {
					for (int i = colPos + 1; i < headerKeys.length
							&& !colKey.equals(headerKeys[i])
							&& (!isHeaderKey(headerKeys[i]) || parseHeaderLevel(colKey) <= parseHeaderLevel(headerKeys[i])); i++) {
						if (rlIndex == tiMax) {
							out += ((i * colStep) + colOffset) + ",";
						} else if (headerKeys[i].equals("H" + rlIndex)) {
							out += ((i * colStep) + colOffset) + ",";
							flag = true;
						}
					}
				} else {
					for (int i = colPos - 1; i >= 0
							&& !colKey.equals(headerKeys[i])
							&& (!isHeaderKey(headerKeys[i]) || parseHeaderLevel(colKey) <= parseHeaderLevel(headerKeys[i])); i--) {
						if (rlIndex == tiMax) {
							out += ((i * colStep) + colOffset) + ",";
						} else if (headerKeys[i].equals("H" + rlIndex)) {
							out += ((i * colStep) + colOffset) + ",";
							flag = true;
						}
					}
				}

				if (flag) {
					break;
				}
			}
		}

		// The trailing comma is dropped.
		if ((out.length() > 1) && out.substring(out.length() - 1).equals(",")) {
			out = out.substring(0, out.length() - 1);
		}

		// Result such as "fsum(CRROW,col,row,2,1,0)"; an item without a recognised function gives
		// "".
		if (aggregateType == 1) { // SUM
			return "fsum(" + rtype + "," + colIndex + "," + rowIndex + "," + out
					+ ")";
		} else if (aggregateType == 2) { // COUNT
			return "fcount(" + rtype + "," + colIndex + "," + rowIndex + "," + out
					+ ")";
		} else if (aggregateType == 3) { // MAX
			return "fmax(" + rtype + "," + colIndex + "," + rowIndex + "," + out
					+ ")";
		} else if (aggregateType == 4) { // MIN
			return "fmin(" + rtype + "," + colIndex + "," + rowIndex + "," + out
					+ ")";
		} else if (aggregateType == 5) { // AVG
			return "favg(" + rtype + "," + colIndex + "," + rowIndex + "," + out
					+ ")";
		}
		return "";
	}

	public final boolean isHeaderKey(String key) {
		return (key.indexOf("H") != -1);
	}

	/**
	 * "H2" gives 2; a key without "H" gives -1.
	 */
	public final int parseHeaderLevel(String value) {
		if (value.indexOf("H") == -1) {
			return -1;
		}
		return Integer.parseInt(value.substring(value.indexOf("H") + 1));
	}

	/**
	 * Appends x-boundary pairs: for CH and CF items, for nested components, and then, for every
	 * cached group, its row header levels, title strip and grid columns laid end to end from xPos.
	 * With row header widths {40,30}, headerWidth 20, column widths {50,50} and xPos 10: (10,50),
	 * (50,80), (80,100), (100,150), (150,200).
	 */
	public final int[] computeBreaks(ReportTemplate template, int page, int clientWidth, int[] list) {
		int xPos = getLeft() + clientWidth;

		int[] retval = list;
		ReportItem item = null;
		ReportGroup2 band = getBandByName("CH");

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			int[] tmp = retval;
			retval = new int[tmp.length + 2];
			System.arraycopy(tmp, 0, retval, 0, tmp.length);
			retval[tmp.length + 0] = item.getStartPoint().x + xPos;
			retval[tmp.length + 1] = item.getStartPoint().x + xPos + item.getWidth();
		}

		for (int i = 0; i < band.getComponentCount(); i++) {
			retval = band.getComponent(i).computeBreaks(template, page, clientWidth, retval);
		}

		band = getBandByName("CF");

		for (int i = 0; i < band.getItemCount(); i++) {
			item = band.getItem(i);
			int[] tmp = retval;
			retval = new int[tmp.length + 2];
			System.arraycopy(tmp, 0, retval, 0, tmp.length);
			retval[tmp.length + 0] = item.getStartPoint().x + xPos;
			retval[tmp.length + 1] = item.getStartPoint().x + xPos + item.getWidth();
		}

		for (int i = 0; i < band.getComponentCount(); i++) {
			retval = band.getComponent(i).computeBreaks(template, page, clientWidth, retval);
		}

		Enumeration refs = colWidthsMap.keys();

		int[] copyRowHeaderWidths = null;

		int[] copyColWidths = null;

		int copyHeaderWidth = 0;

		int[] copy = null;

		while (refs.hasMoreElements()) {
			String key = (String) refs.nextElement();

			copyRowHeaderWidths = (int[]) rowHeaderWidthsMap.get(key);
			copyColWidths = (int[]) colWidthsMap.get(key);
			copyHeaderWidth = (new Integer(headerWidthMap.get(key).toString())).intValue();

			copy = retval;
			int size = copyRowHeaderWidths.length;
			int[] withHeaders;
			if (size > 0) {
				withHeaders = new int[copy.length + (size * 2) + 2];
			} else {
				withHeaders = new int[copy.length + (size * 2)];
			}
			System.arraycopy(copy, 0, withHeaders, 0, copy.length);

			int index = xPos;
			for (int i = 0; i < size; i++) {
				withHeaders[copy.length + (i * 2) + 0] = index;
				index += copyRowHeaderWidths[i];
				withHeaders[copy.length + (i * 2) + 1] = index;
			}

			if (copyHeaderWidth > 0) {
				withHeaders[withHeaders.length - 2] = index;
				index += copyHeaderWidth;
				withHeaders[withHeaders.length - 1] = index;
			}

			size = copyColWidths.length;
			retval = new int[withHeaders.length + (size * 2)];
			System.arraycopy(withHeaders, 0, retval, 0, withHeaders.length);
			for (int i = 0; i < size; i++) {
				retval[withHeaders.length + (i * 2) + 0] = index;
				index += copyColWidths[i];
				retval[withHeaders.length + (i * 2) + 1] = index;
			}
		}
		return retval;
	}

	/**
	 * Adds one MdcColumn per column sort key and one SdcColumn per row sort key, each encoded with
	 * UnicodeCodec, then the filtereddata attribute through setBooleanIfChanged with true as its
	 * last argument; errors are logged and use is still returned.
	 */
	public final Element exportXml(Element componentSet, Element use) {
		super.exportXml(componentSet, use);

		try {
			Vector columnKeys = getColumnSortKeys();

			for (int i = 0; i < columnKeys.size(); ++i) {
				Element mdCol = new Element("MdcColumn");

				mdCol.addContent(UnicodeCodec.encode((String) columnKeys.elementAt(i)));
				use.addContent(mdCol);
			}

			Vector rowKeys = getRowSortKeys();

			for (int i = 0; i < rowKeys.size(); ++i) {
				Element stCol = new Element("SdcColumn");

				stCol.addContent(UnicodeCodec.encode((String) rowKeys.elementAt(i)));
				use.addContent(stCol);
			}

			XmlAttributes.setBooleanIfChanged(use, "filtereddata", filtered, true);

		} catch (Exception exception) {
			DebugLog.printLine("Error(XML Make) : " + exception.getMessage());
			exception.printStackTrace();
		}

		return use;
	}

}
