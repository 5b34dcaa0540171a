package hwp;

/**
 * A cell of the page grid that GridLayout2 lays out: it stands for its CellRecord in every grid
 * slot the cell covers, and receives the counts of empty grid rows (left) and columns (right)
 * before it in its table.
 */
public class HwpCellInfo {

	/**
	 * The record is kept as given; height, border fill id, left and right stay 0 until their
	 * setters run.
	 */
	public HwpCellInfo( CellRecord record ){
		this.record = record;
	}

	public final CellRecord getRecord(){ return this.record; }

	public final void setHeight( int height ){ this.height = height; }
	public final void setBorderFillId( int borderFillId ){ this.borderFillId = borderFillId; }
	public final void setLeft( int left ){ this.left = left; }
	public final int getLeft(){ return this.left; }
	public final void setRight( int right ){ this.right = right; }
	public final int getRight(){ return this.right; }

	private CellRecord record;
	private int height;
	private int borderFillId;
	private int left;
	private int right;
}
