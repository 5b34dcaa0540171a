/*
 * Holds a table of text rows and a cursor that scripts use to walk, read and edit it. The public
 * methods count rows and columns from 1, while cursor is the 0-based row index and -1 means before
 * the first row. next and previous move the cursor and report whether it landed on a row;
 * getString and setString act on the row at the cursor.
 */
package app.script.interp;

public class Dataset {

	private String[][] data;
	/**
	 * -1 places the cursor before the first row, so the first call to next lands on row 0.
	 */
	private int cursor = -1;

	public Dataset() {
	}

	public Dataset(String[][] data) {

		this.data = data;
	}

	public final boolean next() {

		// Advances before testing. For two rows, next gives true, true and then false, with the
		// cursor left at 2.
		if (this.data.length > ++cursor) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean previous() {

		if (--cursor > -1) {
			return true;
		} else {
			return false;
		}
	}

	public final String getString(int columnIndex) {

		if (this.cursor < 0) {
			return "";
		}

		// An out-of-range column, an off-row cursor and a null cell all read as "".
		if (this.data != null && this.data.length > this.cursor && columnIndex > 0 && columnIndex <= this.data[cursor].length) {
			return this.data[cursor][columnIndex - 1] == null ? "" : this.data[cursor][columnIndex - 1];
		}

		return "";
	}

	public final int getRow() {

		return this.cursor + 1;
	}

	public final int getSize() {

		if (this.data == null) {
			return 0;
		}

		return this.data.length;
	}

	public final String[][] getDatum() {

		return this.data;
	}

	public final void setDatum(String[][] datum) {

		this.data = datum;
	}

	public final void setString(int columnIndex, String s) {

		if (this.cursor < 0) {
			return;
		}

		if (this.data != null && this.data.length > this.cursor && columnIndex > 0 && columnIndex <= this.data[cursor].length) {
			this.data[cursor][columnIndex - 1] = s;
		}
	}

	public final void addRow() {

		if (this.data != null && this.data.length > 0) {
			// The new row has as many columns as the first row and becomes the cursor row. Nothing
			// happens on a null or empty table.
			String[][] newData = new String[this.data.length + 1][];

			System.arraycopy(data, 0, newData, 0, this.data.length);

			newData[newData.length - 1] = new String[data[0].length];

			this.data = newData;

			this.cursor = this.data.length - 1;
		}
	}

	public final void deleteRow(int index) {

		if (this.data == null || this.data.length < index) {
			return;
		}

		String[][] oldData = data;

		// Rows after the deleted one shift up by one; the cursor does not move.
		this.data = new String[this.data.length - 1][];

		if (index == 1){
			System.arraycopy(oldData, 1, data, 0, oldData.length - 1);
		} else {
			System.arraycopy(oldData, 0, data, 0, index - 1);
			System.arraycopy(oldData, index, data, index - 1, oldData.length - index);
		}

	}

	public final void insertRow(int index) {

		if (this.data != null && this.data.length > 0 && this.data.length >= index) {

			String[][] oldData = data;

			this.data = new String[this.data.length + 1][];

			if (index == 1){
				System.arraycopy(oldData, 0, data, 1, oldData.length);
			} else {
				System.arraycopy(oldData, 0, data, 0, index-1);
				// For three rows and index 2, old row 0 stays at 0, rows 1 and 2 move to 2 and 3,
				// and the new empty row fills slot 1, where the cursor is placed.
				System.arraycopy(oldData, index - 1, data, index, oldData.length - (index - 1));
			}

			this.cursor = index - 1;

			this.data[this.cursor] = new String[oldData[0].length];

			if (this.cursor < 0) {
				this.cursor = -1;
			}
		}
	}

	public final Dataset copyDataset(int startRowIndex, int endRowIndex){

		Dataset ds = new Dataset();

		if (data == null){
			return ds;
		}

		if (startRowIndex == 1 && endRowIndex == this.data.length){
			// The full range shares this array with the new dataset. A sub-range gets a new outer
			// array that holds the same row arrays, so cell edits show in both. A start below 1 or
			// an end past the last row gives a dataset with no data.
			ds.setDatum(this.data);
		} else if (0 < startRowIndex && this.data.length >= endRowIndex){

			String[][] newData = new String[endRowIndex - startRowIndex + 1][];

			System.arraycopy(this.data, startRowIndex-1, newData, 0, endRowIndex - startRowIndex + 1);

			ds.setDatum(newData);
		}
		return ds;
	}

	public final void beforeFirst() {

		this.cursor = -1;
	}

	public final void afterLast() {

		this.cursor = this.getSize();
	}

	public final void moveToRow(int i) {

		// A row past the end resets the cursor to before the first row.
		this.cursor = i - 1;

		if (this.cursor >= this.getSize()) {
			this.cursor = -1;
		}
	}

}
