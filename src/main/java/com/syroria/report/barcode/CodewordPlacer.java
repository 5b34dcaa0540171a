package com.syroria.report.barcode;

//This class places the data and error correction codewords onto the bit matrix.
//It realizes the placement by following the character placement algorithm,
// using the 8 modules variant.
class CodewordPlacer {

	//The bit matrix.
	public int[] modules;

	//The dimensions of the matrix.
	public int rows, cols;

	//The DataMatrix code that holds this object.
	private final DataMatrix matrix;

	//Constructs a codeword placer.
	CodewordPlacer(DataMatrix m) {
		matrix = m;
	}

	//Clears the bit matrix and places the codewords onto it.
	public final void fillMatrix() {
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++)
				modules[row * cols + col] = 0;

		// Codewords are numbered from 1, so a placed module holds codeword*10+bit and is never 0.
		// A value of 0 marks a free module, which the diagonal walks test before placing.
		int codewords = 1;
		int row = 4;
		int col = 0;

		//With dimensions than are a multiple of four, the matrix is completed in one pass.
		//There are, however, small matrices of which the dimensions are not a multiple of four.
		//For these matrices we start off with four separate runs trough the matrix.
		do {
			//Upper left corner placement.
			if ((row == rows) && (col == 0))
				placeCornerA(codewords++);

			//Second upper left corner placement.
			if ((row == rows - 2) && (col == 0) && (cols % 4 != 0))
				placeCornerB(codewords++);

			//Third upper left corner placement.
			if ((row == rows - 2) && (col == 0) && (cols % 8 == 4))
				placeCornerC(codewords++);

			//Fourth upper left corner placement.
			if ((row == rows + 4) && (col == 2) && (cols % 8 == 0))
				placeCornerD(codewords++);

			//The upwards diagonal.
			do {
				// Positions outside the matrix are skipped here rather than ending the walk, so a
				// diagonal can start or end beyond an edge.
				if ((row < rows) && (col >= 0) && (modules[row * cols + col] == 0))
					placeStandard(row, col, codewords++);

				// Each step moves two rows up and two columns right along the same diagonal.
				row -= 2;
				col += 2;
			} while ((row >= 0) && (col < cols));

			// Turns from the end of an upward diagonal to the start of the downward one: one row
			// down, three columns right.
			row++;
			col += 3;

			//The downward diagonal.
			do {
				if ((row >= 0) && (col < cols) && (modules[row * cols + col] == 0))
					placeStandard(row, col, codewords++);

				row += 2;
				col -= 2;
			} while ((row < rows) && (col >= 0));

			// Turns from the end of a downward diagonal to the start of the next upward one: three
			// rows down, one column right.
			row += 3;
			col++;

			//Repeat until at the edge of the matrix.
		} while ((row < rows) || (col < cols));

		//If the bottom right module wasn't filled already, it and a module next to it are set.
		if (modules[rows * cols - 1] == 0) {
			// Sets the modules at (rows-2, cols-2) and (rows-1, cols-1) to 1, a value that no
			// codeword*10+bit placement produces.
			modules[rows * cols - cols - 2] = 1;
			modules[rows * cols - 1] = 1;
		}
	}

	//Places a codeword onto the matrix such that the codeword occupies the 8 (in between) dedicated bits.
	private void placeStandard(int row, int col, int codeword) {
		// Bits 1 to 8 fill a 3x3 block ending at (row, col), without its top right module, with
		// bit 8 at (row, col).
		setModule(row - 2, col - 2, codeword, 1);
		setModule(row - 2, col - 1, codeword, 2);
		setModule(row - 1, col - 2, codeword, 3);
		setModule(row - 1, col - 1, codeword, 4);
		setModule(row - 1, col, codeword, 5);
		setModule(row, col - 2, codeword, 6);
		setModule(row, col - 1, codeword, 7);
		setModule(row, col, codeword, 8);
	}

	//Places a codeword onto the corner.
	private void placeCornerA(int codeword) {
		setModule(rows - 1, 0, codeword, 1);
		setModule(rows - 1, 1, codeword, 2);
		setModule(rows - 1, 2, codeword, 3);
		setModule(0, cols - 2, codeword, 4);
		setModule(0, cols - 1, codeword, 5);
		setModule(1, cols - 1, codeword, 6);
		setModule(2, cols - 1, codeword, 7);
		setModule(3, cols - 1, codeword, 8);
	}

	//Places a codeword onto the corner.
	private void placeCornerB(int codeword) {
		setModule(rows - 3, 0, codeword, 1);
		setModule(rows - 2, 0, codeword, 2);
		setModule(rows - 1, 0, codeword, 3);
		setModule(0, cols - 4, codeword, 4);
		setModule(0, cols - 3, codeword, 5);
		setModule(0, cols - 2, codeword, 6);
		setModule(0, cols - 1, codeword, 7);
		setModule(1, cols - 1, codeword, 8);
	}

	//Places a codeword onto the corner.
	private void placeCornerC(int codeword) {
		setModule(rows - 3, 0, codeword, 1);
		setModule(rows - 2, 0, codeword, 2);
		setModule(rows - 1, 0, codeword, 3);
		setModule(0, cols - 2, codeword, 4);
		setModule(0, cols - 1, codeword, 5);
		setModule(1, cols - 1, codeword, 6);
		setModule(2, cols - 1, codeword, 7);
		setModule(3, cols - 1, codeword, 8);
	}

	//Places a codeword onto the corner.
	private void placeCornerD(int codeword) {
		setModule(rows - 1, 0, codeword, 1);
		setModule(rows - 1, cols - 1, codeword, 2);
		setModule(0, cols - 3, codeword, 3);
		setModule(0, cols - 2, codeword, 4);
		setModule(0, cols - 1, codeword, 5);
		setModule(1, cols - 3, codeword, 6);
		setModule(1, cols - 2, codeword, 7);
		setModule(1, cols - 1, codeword, 8);
	}

	//Sets a bit. The placement algorithm doesn't take the edge-wrapping into account.
	//The module must therefore be moved into the actual matrix by this method.
	private void setModule(int row, int col, int codeword, int bit) {
		// Wraps a module above the top edge to the bottom and shifts its column. For example, with
		// 10 rows the shift is 4-(14%8) = -2.
		if (row < 0) {
			row += rows;
			col += 4 - ((rows + 4) % 8);
		}

		// The column wrap runs after the row wrap, so a module outside both edges gets both
		// corrections.
		if (col < 0) {
			col += cols;
			row += 4 - ((cols + 4) % 8);
		}

		// For example, bit 8 of codeword 3 is stored as 38.
		modules[row * cols + col] = codeword * 10 + bit;
	}
}
