/*
 * Tracks a rectangular block of grid slots and lays out the distinct cell objects inside it.
 * setRange is called once per covered slot to record the block's start and end; computeSpans then
 * reads the block's offset and size from the caller's coordinate arrays, collects each distinct
 * cell once, and writes compact column and row indices into every cell. Cells are compared by
 * reference, so one object spanning several slots is placed only once.
 */
package hwp;

import java.util.ArrayList;

public class GridLayout2 {

	/**
	 * -1 marks start and end as unset, which setRange tests for.
	 */
	public GridLayout2(){
		this.endCol = -1;
		this.startCol = -1;
		this.endRow = -1;
		this.startRow = -1;
		
		this.items = new ArrayList();
		
		return;
	}
	
	public final int getX()					{ return this.x; }	
	public final int getY()					{ return this.y; }	
	public final int getSpanWidth() 		{ return this.spanWidth; }    
    public final int getSpanHeight()    	{ return this.spanHeight; } 
	
	/**
	 * The first call sets the start; every call moves the end to the given slot, so the end is the
	 * last slot passed, not the largest. Calls (2,3), (2,4), (3,4) give start (2,3) and end (3,4).
	 */
	public final void setRange( int row, int col ){
		if( this.startRow == -1 ) {
		this.startRow = row; }
		if( this.startCol == -1 ) this.startCol = col;
		this.endRow = row;
		this.endCol = col;	
		
		return;
	}
	public final int getStartRow() { return this.startRow; }
	public final void setStartRow( int startRow ){ this.startRow = startRow; return; }
	public final int getEndRow() { return this.endRow; }
	public final void setEndRow( int endRow ){ this.endRow = endRow; return; }
	public final int getStartCol() { return this.startCol; }
	public final void setStartCol( int startCol ){ this.startCol = startCol; return; }
	public final int getEndCol() { return this.endCol; }
	public final void setEndCol( int endCol ){ this.endCol = endCol; return; }
	public final void setDirty( boolean dirty ){ this.dirty = dirty; return; }
	public final boolean isDirty() { return this.dirty; }



	/**
	 * Computes the covered area and assigns each distinct cell in the range its
	 * position, skipping columns and rows that hold no cell.
	 */
	public final void computeSpans( HwpCellInfo[] cells, int rows, int cols, int[] vxs, int[] vys )
	{
		// Needs vxs to hold at least endRow + 2 entries and vys at least endCol + 2. With vxs =
		// {0,10,25,40}, startRow 1 and endRow 2, x is 10 and spanWidth is 30.
		this.x = vxs[ this.startRow] ;
		this.y = vys[ this.startCol ] ;
		this.spanWidth =  vxs[ this.endRow + 1 ] - vxs[ this.startRow ] ;
		this.spanHeight =  vys[ this.endCol + 1 ] - vys[ this.startCol ] ;

		// cells is read row-major as r * cols + c; comp keeps a cell only at its first accepted
		// slot, and addOnce sets height and borderFillId to 0 on each cell it adds.
		HwpCellInfo[] comp =  new HwpCellInfo[ cols * rows ];
		HwpCellInfo cell = null;
		
		for( int r = this.startRow; r <= this.endRow; r++ ){
			for( int c = this.startCol; c <= this.endCol; c++ ){
				cell =  cells[ r * cols + c ];
				
				if( cell == null ) continue;
				
				if( this.addOnce( cell, 0, 0 ) )
					comp[ r * cols + c ] = cell;
			}
		}	
		
		int c = 0;
		int vxi = 0;
		int vyi = 0;
		
		// xc counts wholly empty columns from startCol up to and including each column; with
		// columns 0..2 and only column 1 empty, xc is {0,1,1}. yc does the same for rows.
		int[] xc = new int[this.endCol + 1];
		int[] yc = new int[this.endRow + 1];
		
		for( int i = this.startCol; i <= this.endCol; i++ ){
			c = 0;
			xc[ i ] = vxi;
			for( int k = this.startRow; k <= this.endRow; k++ ){
				if( comp[ k * cols + i ] == null )
					c++;
			}
			if( c == ( ( this.endRow - this.startRow ) + 1 ) ){
				vxi = vxi + 1;
				xc[ i ] = vxi;
			}
		}

		for( int i = this.startRow; i <= this.endRow; i++ ){
			c = 0;
			
			yc[ i ] = vyi;
			
			for( int k = this.startCol; k <= this.endCol; k++ ){
				if( comp[ i * cols + k ] == null )
					c++;
			}
			if( c == ( ( this.endCol - this.startCol ) + 1 ) ){
				vyi = vyi + 1;
				yc[ i ] = vyi;
			}
		}
		
		// Required because addOnce already filled items; without it addCell would find every cell
		// present and assign nothing.
		this.items.clear();
		
		// Column-major walk, so items ends in column-major order of first appearance.
		for( int i = this.startCol; i <= this.endCol; i++ ){
			for( int k = this.startRow; k <= this.endRow; k++ ){
				cell = cells[ k * cols + i ];
				if( cell == null ) continue;				
				this.addCell( cell, xc[ i ], yc[ k ] );
			}
		}

	}
	
	/**
	 * Linear scan by reference; true only when the cell was absent and has now been added.
	 */
	public final boolean addOnce( HwpCellInfo cell, int vx, int vy ){		
		
		boolean b = true;
		
		for( int i = 0; i < this.items.size(); i++ ){
		
			if( this.items.get( i ) == cell ) {
				b = false;
				break;
			}
		}
		if( b ){
			cell.setHeight( vx );
			cell.setBorderFillId( vy);
			this.items.add( cell );
		}
		return b;
	}

	
	public final boolean addCell( HwpCellInfo cell, int left, int right )
	{
		boolean b = true;
		
		for( int i = 0; i < this.items.size(); i++ ){
		
			if( this.items.get( i ) == cell ) {
				b = false;
				break;
			}
		}
		if( b ){
			cell.setLeft( left );
			cell.setRight( right );
			this.items.add( cell );
		}
		return b;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final ArrayList getItems() { return this.items; }
	
	private int startCol;
	private int startRow;	
	private int endCol;	
	private int endRow;
	private boolean dirty = false;
	
	private int x = 0;	
	private int y = 0;    
    private int spanWidth = 0; 
    private int spanHeight = 0;
	
	private ArrayList items;
}
