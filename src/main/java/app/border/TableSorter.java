/*
 * Sorts the rows of a string table in place by several columns, each ascending or descending. Keys
 * are applied from last to first; each pass runs a median-of-three quick sort that leaves ranges
 * of up to five rows unsorted, then an insertion sort over the whole table. Ties in a pass are
 * broken by rowIds, which rank rows by their position when the pass starts, so each pass keeps the
 * order left by earlier passes and the first key ends up primary.
 */
package app.border;

import java.util.Vector;

public class TableSorter {

	/**
	 * The caller's array; rows are reordered in place by swapping row references, and getDatum
	 * returns this same array.
	 */
	public String[][] data = null;
	/**
	 * Tie-break rank for the row at each index, moved with its row by every swap and rebuilt
	 * before each key pass.
	 */
	public int[] rowIds = null;
	public int[] ascOrder = null;
	public int[] descOrder = null;
	/**
	 * Each element is a String[] of a 1-based column number and a direction, where DESC in any
	 * case means descending.
	 */
	public Vector sortKeys = null;

//-------------------------------------------------------------------------------*
// Constructor
//-------------------------------------------------------------------------------*
	public TableSorter(String[][] data, Vector keys) {
		this.data = data;
		sortKeys = keys;
		initOrders( data.length );
	}

//-------------------------------------------------------------------------------*
// Main Function
//-------------------------------------------------------------------------------*
	public final String[][] getDatum() throws CloneNotSupportedException {
		if ( data == null ) return (String[][]) null;

		int order; String[][] retData = (String[][]) null;
		String[][] keys = buildSortKeys( sortKeys );

		// 以下、キーのランクの低いものから順に整列アルゴリズムを実行する
		for( int i = keys.length-1 ; i >= 0 ; i-- ) {
			// Rows with equal values keep their current relative order because rowIds ranks the
			// current positions: for ascending 1..n with smaller first, for descending n..1 with
			// larger first, both favouring the row that is already higher.
			rowIds = rowOrder( keys[i][1] );	// どこから入った行かを記憶する配列
			
			// カラムの値が数値かどうかを判定する
			int columnId = Integer.parseInt(keys[i][0]);
			// Decided once per pass, so every comparison in this pass uses either parsed doubles
			// or string order.
			boolean isNumeric = NumericChecker.isNumericColumn(data,columnId);		
			// クイックソート
			 quickSort( 0 , data.length-1 , Integer.parseInt(keys[i][0]) , keys[i][1] , isNumeric );
			// 挿入ソート
			 insertionSort( 0 , data.length-1 , Integer.parseInt(keys[i][0]) , keys[i][1] , isNumeric );
		}

		return data;
	}

//-------------------------------------------------------------------------------*
// Sub Function
//-------------------------------------------------------------------------------*
	/**
	 * ある行がもともとどこに位置していたかを調べる
	 *
	 * @param descFlag String
	 * @return int[]
	 * @throws CloneNotSupportedException
	 */
	public final int[] rowOrder(String descFlag) throws CloneNotSupportedException {
		// A copy is returned because swaps permute rowIds, and the templates must stay intact for
		// later passes.
		int[] ordir = (int[]) null;
		if ( descFlag.equals("1") ) {
			ordir = (int[]) descOrder.clone();
		} else {
			ordir = (int[]) ascOrder.clone();
		}
		return ordir;
	}

	/**
	 * int配列の初期化（降順＆昇順）
	 *
	 * @param rowLength int
	 */
	public final void initOrders( int rowLength ) {

		// For rowLength 4, ascOrder becomes {1,2,3,4} and descOrder {4,3,2,1}; rowOrder only
		// copies them.
		descOrder = new int[rowLength];
		ascOrder = new int[rowLength];

		for(int i = 0 ; i < rowLength ; i++) {
			descOrder[i] = ( rowLength - i );
			ascOrder[i] = ( i + 1 );
		}
		return;
	}

	/**
	 * キー情報を配列に格納する
	 *
	 * @param keys Vector
	 * @return String[][] [列番号][昇順降順の別(昇順はFlag=0,降順はFlag=1)]
	 */
	private final String[][] buildSortKeys( Vector keys )
	{
		int n = 0;
		n = keys.size();
		String[][] sortKeys = new String[n][2];  // ソートキーとその順序
		String desc = "";
		String colName = "";
		for( int i = 0; i < n ; i++ ) {
			// Each key array is cloned so the caller's Vector entries are not rewritten; column
			// "3" becomes "2" and the direction becomes "0" or "1".
			sortKeys[i] = (String[]) ((String[]) keys.elementAt(i)).clone();
			// カラムの順番を０オリジンに修正する
			sortKeys[i][0] =
				new StringBuffer().append(Integer.parseInt(sortKeys[i][0])-1).append("").toString();
			// directionをフラグに変換する
			sortKeys[i][1] = directionFlag(sortKeys[i][1]);
		}
		return sortKeys;
	}

	private final String directionFlag( String direction ) {
		// Anything other than desc, in any case, yields ascending.
		if ( direction.toUpperCase().equals("DESC") ) {
			return "1";
		}
		return "0";
	}

	// QuickSort
	private void quickSort(int left, int right,	// ソートを始めるレコードの左端(0), 右端(data.length-1)
												 int column,	// ソートのキーとなるカラム(引数keysの0要素)
												 String descFlag,		// キーの昇降
												 boolean isNumeric
												 ){

		// 配列の要素数が多いなら quick sort
		if( right - left > 4 ) {
			// Only ranges of six or more rows are partitioned here; smaller ranges are left for
			// the insertion sort that follows.
			int l = left, r = right ;
			int c = column;
			int nl, nr ;								// nl, nr:作業用 インデックス

			int pivot = ( left + right )/2 ;
			if ( descFlag.equals("1") ) { // 降順の場合
				if ( isNumeric ) { // 数値の場合
					// Median of three: reorders the left, middle and right rows so they follow the
					// target order, with rowIds breaking ties, so rows l and r bound the scans
					// below.
					if ( ((new Double(data[l][c])).doubleValue() < (new Double(data[pivot][c])).doubleValue())
							|| ( ((new Double(data[l][c])).doubleValue() == (new Double(data[pivot][c])).doubleValue()) && rowIds[l] < rowIds[pivot] ) )swap(l,pivot);
					if ( ((new Double(data[l][c])).doubleValue() < (new Double(data[r][c])).doubleValue())
							|| ( ((new Double(data[l][c])).doubleValue() == (new Double(data[r][c])).doubleValue()) && rowIds[l] < rowIds[r] ) )swap(l,r);
					if ( ((new Double(data[pivot][c])).doubleValue() < (new Double(data[r][c])).doubleValue())
							|| ( ((new Double(data[pivot][c])).doubleValue() == (new Double(data[r][c])).doubleValue()) && rowIds[pivot] < rowIds[r] ) )swap(pivot,r);

					// Parks the median at r-1 as the partition value; the left scan starts after l
					// and stops at it at the latest, while the right scan from r-2 stops at row l.
					swap(pivot,r-1);	//must do this ****

					nl = l;
					nr = r-1;
					String thisdata = data[nr][c];

					int thisdataNum = rowIds[nr];


					// Because rowIds are distinct, no two rows compare equal, so the scans swap
					// each out-of-place pair until the indices cross.
					for(;;) {
						// Each cell is parsed again with new Double on every comparison; a cell
						// that is not a valid number throws NumberFormatException.
						while ( ((new Double(data[++nl][c])).doubleValue() > (new Double(thisdata)).doubleValue())
								|| ( ((new Double(data[nl][c])).doubleValue() == (new Double(thisdata)).doubleValue()) && rowIds[nl] > thisdataNum ) );

						while ( ((new Double(data[--nr][c])).doubleValue() < new Double(thisdata).doubleValue())
								|| ( ((new Double(data[nr][c])).doubleValue() == (new Double(thisdata)).doubleValue()) && rowIds[nr] < thisdataNum ) );

						if( nr < nl ) {
							break;
						}
						swap(nl,nr);
					}
				} else {
					// String order is by UTF-16 code unit, so in this descending branch "9" comes
					// before "10".
					if ( ( (data[l][c]).compareTo(data[pivot][c]) < 0)
							|| ( ((data[l][c]).compareTo(data[pivot][c]) == 0) && rowIds[l] < rowIds[pivot] ) )swap(l,pivot);
					if ( ( (data[l][c]).compareTo(data[r][c]) < 0)
							|| ( ((data[l][c]).compareTo(data[r][c]) == 0) && rowIds[l] < rowIds[r] ) )swap(l,r);
					if ( ( (data[pivot][c]).compareTo(data[r][c]) < 0)
							|| ( ((data[pivot][c]).compareTo(data[r][c]) == 0) && rowIds[pivot] < rowIds[r] ) )swap(pivot,r);

					swap(pivot,r-1);	//must do this ****

					nl = l;
					nr = r-1;
					String thisdata = data[nr][c];

					int thisdataNum = rowIds[nr];


					for(;;) {
						while ( ((data[++nl][c]).compareTo(thisdata) > 0)
								|| ( ((data[nl][c]).compareTo(thisdata) == 0) && rowIds[nl] > thisdataNum ) );

						while ( ((data[--nr][c]).compareTo(thisdata) < 0)
								|| ( ((data[nr][c]).compareTo(thisdata) == 0) && rowIds[nr] < thisdataNum ) );

						if( nr < nl ) {
							break;
						}
						swap(nl,nr);
					}
				}
			} else { // 昇順の場合
				if ( isNumeric ) { // 数値の場合
					if ( ( (new Double(data[l][c])).doubleValue() > (new Double(data[pivot][c])).doubleValue())
							|| ( ((new Double(data[l][c])).doubleValue() == (new Double(data[pivot][c])).doubleValue()) && rowIds[l] > rowIds[pivot] ) )swap(l,pivot);
					if ( ( (new Double(data[l][c])).doubleValue() > (new Double(data[r][c])).doubleValue())
							|| ( ((new Double(data[l][c])).doubleValue() == (new Double(data[r][c])).doubleValue()) && rowIds[l] > rowIds[r] ) )swap(l,r);
					if ( ( (new Double(data[pivot][c])).doubleValue() > (new Double(data[r][c])).doubleValue())
							|| ( ((new Double(data[pivot][c])).doubleValue() == (new Double(data[r][c])).doubleValue()) && rowIds[pivot] > rowIds[r] ) )swap(pivot,r);

					swap(pivot,r-1);	//must do this ****

					nl = l;
					nr = r-1;
					String thisdata = data[nr][c];

					int thisdataNum = rowIds[nr];


					for(;;) {
						while ( ((new Double(data[++nl][c])).doubleValue() < (new Double(thisdata)).doubleValue())
								|| ( ((new Double(data[nl][c])).doubleValue() == (new Double(thisdata)).doubleValue()) && rowIds[nl] < thisdataNum ) );

						while ( ((new Double(data[--nr][c])).doubleValue() > (new Double(thisdata)).doubleValue())
								|| ( ((new Double(data[nr][c])).doubleValue() == (new Double(thisdata)).doubleValue()) && rowIds[nr] > thisdataNum ) );

						if(nr < nl ) {
							break;
						}
						swap(nl,nr);
					}
				} else { // 文字列の場合
					if ( ( (data[l][c]).compareTo(data[pivot][c]) > 0)
							|| ( (data[l][c]).compareTo(data[pivot][c]) == 0 &&  rowIds[l] > rowIds[pivot] ) )swap(l,pivot);
					if ( ( (data[l][c]).compareTo(data[r][c]) > 0)
							|| ( (data[l][c]).compareTo(data[r][c]) == 0 &&  rowIds[l] > rowIds[r] ) )swap(l,r);
					if ( ( (data[pivot][c]).compareTo(data[r][c]) > 0)
							|| ( (data[pivot][c]).compareTo(data[r][c]) == 0 &&  rowIds[pivot] > rowIds[r] ) )swap(pivot,r);

					swap(pivot,r-1);	//must do this ****

					nl = l;
					nr = r-1;
					String thisdata = data[nr][c];

					int thisdataNum = rowIds[nr];


					for(;;) {
						while ( ((data[++nl][c]).compareTo(thisdata) < 0)
								|| ( (data[nl][c]).compareTo(thisdata) == 0 && rowIds[nl] < thisdataNum ) );

						while ( ((data[--nr][c]).compareTo(thisdata) > 0)
								|| ( (data[nr][c]).compareTo(thisdata) == 0 && rowIds[nr] > thisdataNum ) );

						if(nr < nl ) {
							break;
						}
						swap(nl,nr);
					}
				}
			}
			// Moves the pivot from r-1 into its final slot nl, then sorts each side; row nl is
			// excluded from both calls.
			swap(nl,r-1);
			quickSort(l,nr,c,descFlag,isNumeric);
			quickSort(nl+1,r,c,descFlag,isNumeric);
		}
	}

	/**
	 * Swaps whole row references and their rowIds together, keeping each tie rank attached to its
	 * row.
	 */
	private void swap( int l, int r ) {	// 入れ替え関数
		String[] tmpData = (String[]) null;
		tmpData = data[l];
		data[l] = data[r];
		data[r] = tmpData;

		int rn = 0;
		rn = rowIds[l];
		rowIds[l] = rowIds[r];
		rowIds[r] = rn;
	}

	private void insertionSort(int left, int right,	// ソートを始めるレコードの左端(0), 右端(data.length-1)
										int column,	// ソートのキーとなるカラム
										String descFlag,		// キーの昇降
										boolean isNumeric
										){

		String thisdata = (String) null;
	 String[] tmpStr1 = (String[]) null;
	 int thisdataNum = 0;
	 int tmpNum = 0;
	 int nl = 0;
	 int c = column;
	 // Each row is lifted out, rows that belong after it are shifted one slot right, and it drops
	 // into the gap; after the quick sort each row moves at most four slots.
	 for ( int i = left+1 ; i <= right ; i++ ) { // i=left ではソートを行わない。
 			thisdata = data[i][c];
 			thisdataNum = rowIds[i];
 			tmpStr1 = data[i];
 			tmpNum = rowIds[i];
 			nl = i;
 			if ( descFlag.equals("1") ) { // 降順
				if ( isNumeric ) { // 数値の場合
				 while ( nl > left &&
								 ((new Double(data[nl-1][c])).doubleValue() < (new Double(thisdata)).doubleValue()
 									 || ((new Double(data[nl-1][c])).doubleValue() == (new Double(thisdata)).doubleValue() && rowIds[nl-1] < thisdataNum)
 								 ) ) {
							data[nl] = data[nl-1];
							rowIds[nl] = rowIds[nl-1];
							nl--;
 				}
				} else { // 文字列の場合
				 while ( nl > left &&
								 ( (data[nl-1][c]).compareTo(thisdata) < 0
 									 || ((data[nl-1][c]).compareTo(thisdata) == 0 && rowIds[nl-1] < thisdataNum)
 								 ) ) {
							data[nl] = data[nl-1];
							rowIds[nl] = rowIds[nl-1];
							nl--;
				 }
				}
 			} else { // 昇順
				if ( isNumeric ) { // 数値の場合
				 while ( nl > left &&
								 ((new Double(data[nl-1][c])).doubleValue() > (new Double(thisdata)).doubleValue()
 									 || ((new Double(data[nl-1][c])).doubleValue() == (new Double(thisdata)).doubleValue() && rowIds[nl-1] > thisdataNum)
 								 ) ) {
							data[nl] = data[nl-1];
							rowIds[nl] = rowIds[nl-1];
							nl--;
				 }
				} else { // 文字列の場合
				 while ( nl > left &&
								 ( (data[nl-1][c]).compareTo(thisdata) > 0
 									 || ((data[nl-1][c]).compareTo(thisdata) == 0 && rowIds[nl-1] > thisdataNum)
 								 ) ) {
							data[nl] = data[nl-1];
							rowIds[nl] = rowIds[nl-1];
							nl--;
				 }
				}
			}
			// tmpStr1 and tmpNum hold the lifted row, since shifting may overwrite data[i] and
			// rowIds[i].
			data[nl] = tmpStr1;
			rowIds[nl] = tmpNum;
 	}
	}
}
