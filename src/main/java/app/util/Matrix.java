/*
 * Holds a matrix as a row-major array of doubles, so entry (r, c) sits at index r*cols + c. No
 * field changes after construction, and each operation that yields a matrix builds a new Matrix.
 * Operations that need a square matrix return null when the shape does not fit, and determinant()
 * returns 0.0 instead.
 */
package app.util;

public class Matrix
{
	private double[] data;
	private int rows;
	private int cols;

	/**
	 * Square shortcut: a dimen of 2 needs at least four values.
	 */
	public Matrix(int dimen, double[] data)
	{
		this(dimen, dimen, data);
	}
	
	public Matrix(int rows, int cols, double[] data)
	{
		this.rows = rows;
		this.cols = cols;
		// Copying into a private array keeps later changes to the caller's array out of this
		// matrix; data must hold at least rows*cols values or arraycopy throws.
		this.data = new double[rows*cols];
		System.arraycopy(data, 0, this.data, 0, rows*cols);
	}
	
	public final int getRow()
	{
		return rows;
	}
	
	public final int getCols()
	{
		return cols;
	}

	public final double getValue(int row, int col)
	{
		return data[row*cols + col];
	}

	public final Matrix transpose()
	{
		int newRows = cols;
		int newCols = rows;
		double[] newData = new double[cols * rows];
		for( int rowIndex = 0; rowIndex < newRows; rowIndex++ )
			for( int colIndex = 0; colIndex < newCols; colIndex++)
				newData[rowIndex*newCols+colIndex] = data[colIndex*cols+rowIndex];
	return new Matrix(newRows, newCols, newData);
	}
	
	// Signed minors scaled by 1/determinant; minor() takes the column first,
	// so entry (row, col) uses the minor of (col, row).
	public final Matrix cofactor()
	{
		if( rows == cols && rows >= 2 )
		{
			double[] newValues = new double[rows*rows];
			// With a determinant of 0 the division gives infinite or NaN entries.
			double det = determinant();
			for( int rowIndex = 0; rowIndex < rows; rowIndex++ )
				for( int colIndex = 0; colIndex < cols; colIndex++ )
				{
					Matrix minorMatrix = minor( rowIndex, colIndex );
					// Taking the minor at the swapped position makes the result the adjugate
					// divided by the determinant, which is the inverse.
					newValues[rowIndex*rows+colIndex] = 1/det * minorMatrix.determinant() *
					Math.pow( -1, (rowIndex+1)+(colIndex+1) );
				}
		return new Matrix( rows, newValues );
		}
		return null;
	}

	/**
	 * Removes row arows and column acols. Skipping the removed row or column steps its counter
	 * back once, so later entries shift up or left; for example, dropping row 1 of a 3x3 moves row
	 * 2 into new row 1.
	 */
	public final Matrix minor(int acols, int arows)
	{
		if( rows == cols && rows >= 2 )
		{
			double[] newData = new double[(rows-1)*(rows-1)];
			int newRowIndex = 0;
			for( int rowIndex = 0; rowIndex < rows; rowIndex++ , newRowIndex++)
			{
				if( rowIndex == arows )
					newRowIndex--;
				else
				{
					int newColIndex = 0;
					for(int colIndex = 0; colIndex < cols; colIndex++, newColIndex++)
						if( colIndex == acols )
							newColIndex--;
						else
							newData[newRowIndex*(rows-1)+newColIndex] = getValue( rowIndex, colIndex );
				}
			}
		return new Matrix( rows-1,newData );
		}
		return null;
	}

	public final double determinant()
	{
		// A non-square shape gives 0.0. A 0x0 matrix reaches the final branch, whose loops do not
		// run, so it also gives 0.0.
		if( rows != cols )
			return 0.0D;
		else if( rows == 1 )
			return getValue( 0, 0 );
		else if( rows == 2 )
			return getValue( 0, 0 )*getValue(1,1)-getValue(0,1)*getValue(1,0);
		else if( rows > 3 )
		{
			// Laplace expansion along the first row; minor() takes the column first.
			double result = 0.0D;
			// Only sizes of four and above recurse here; each minor shrinks by one until the 3x3
			// branch ends it.
			for( int colIndex = 0; colIndex < cols; colIndex++ )
				result += Math.pow( -1, colIndex ) * getValue( 0, colIndex ) * minor( colIndex, 0 ).determinant();
			return result;
		}
		else
		{
			// Sums of the wrapped diagonal products minus the wrapped anti-diagonal products
			double result = 0.0D;
			double subresult = 0.0D;
			// For 3x3 the first loop adds a00*a11*a22, a01*a12*a20 and a02*a10*a21, and the second
			// subtracts a00*a12*a21, a01*a10*a22 and a02*a11*a20.
			for( int colIndex = 0; colIndex < rows; colIndex++ )
			{
				subresult = 0.0D;
				for( int i = 0; i < rows; i++ )
				{
					if( i == 0 )
						subresult = getValue( 0+i, (colIndex+i) % rows );
					else
						subresult = subresult * getValue( 0+i, (colIndex+i) % rows );
				}
				result += subresult;
			}

			for( int i = 0; i < rows; i++ )
			{
				subresult = 0.0D;
				for( int k = 0; k < rows; k++ )
				{
					if( k == 0 )
						subresult = getValue( 0+k, (i+rows-k) % rows );
					else
						subresult = subresult * getValue( 0+k, (i+rows-k) % rows );
				}
				result -= subresult;
			}
		return result;
		}
	}
	
	public static final Matrix multiply( Matrix l, Matrix r )
	{
		// Inner sizes must match, otherwise the method returns null instead of throwing.
		if( l.getCols() != r.getRow() )
			return null;
		int reslrow = l.getRow();
		int resRightCol = r.getCols();
		double[] resData = new double[reslrow*resRightCol];
		for( int i = 0; i < reslrow; i++ )
			for( int j = 0; j < resRightCol; j++ )
			{
				double resSumValue = 0.0D;
				for( int k = 0; k < l.getCols(); k++ )
				{
					double leftDataValue = l.getValue(i,k);
					double rightDataValue = r.getValue(k,j);
					resSumValue = resSumValue + leftDataValue*rightDataValue;
				}
				// Each entry is the dot product of row i of l and column j of r, so an n x m times
				// m x p product costs n*m*p multiplications.
				resData[i*resRightCol+j] = resSumValue;
			}
		return new Matrix( reslrow, resRightCol, resData );
	}

	public final String toString()
	{
		String matrixString = "";
		for( int rowIndex = 0; rowIndex < rows; rowIndex++ )
		{
			for( int colIndex = 0; colIndex < cols; colIndex++ )
				matrixString += getValue( rowIndex,colIndex )+"\t";
			matrixString += "\n";
		}
		return matrixString;
	}
}
