/*
 * Table layout object (type code 10) that keeps CellRecord entries and writes them as a TABLE
 * element. writeXml first calls computeBounds to gather every cell edge into xBounds and yBounds,
 * uses them to set each cell's spans and its row and column relative to the first cell, then emits
 * the table attributes, a table SHAPEOBJECT, INSIDEMARGIN and ROW groups in which each cell writes
 * itself. The numbering set by Paragraph.addObject becomes the SHAPEOBJECT id.
 */
package hwp;

import org.jdom.Element;
import com.syroria.xls.XLSSorter;

import java.util.ArrayList;

public class TableShape extends LayoutObject {
	
	/**
	 * Padding and gaps are set before any setWidth or setHeight, so the totals include 283 on each
	 * side. charShapeTable must be non-null when writeXml asks it for protection.
	 */
	public TableShape( CharShapeTable charShapeTable ){
		super( ( short )10 );
		
		this.charShapeTable = charShapeTable; 
		
		this.setPaddingLeft( ( short )283 );
		this.setPaddingRight( ( short )283 );
		this.setGapLeft( ( short )283 );
		this.setGapRight( ( short )283 );

		this.setTop( ( short )141 );
		this.setBottom( ( short )141 );
		this.setWrapWidth( ( short )141 );
		this.setWrapHeight( ( short )141 );
		
		this.numbering = 0;
		this.cellSpacing = 0;
		this.cells = new ArrayList();

		this.borderFillId = 0; 	
		
		return;
	}

	public final void setNumbering( short numbering ){ 
		this.numbering = numbering; 
		
		return; 
	}
	
	public final void addCell( CellRecord cell ){ 
		this.cells.add( cell ); 
		
		return; 
	}
	
	/**
	 * Collects the start and end coordinates of all cells and stores them sorted
	 * in yBounds and xBounds; both become null when the table has no cells.
	 */
	public final void computeBounds(){
		
		CellRecord  cellRecord = null;
		int[] ys = null;
		int[] yss = null;
		int[] xs = null;
		int[] xss = null;
		int yi = 0;
		int xi = 0;
		
		if( this.cells.size() < 1 ){
			this.yBounds = null;
			this.xBounds = null;
			
			return;
		}
		
		for( int i = 0; i < this.cells.size(); i++ ){
			
			cellRecord = ( CellRecord )this.cells.get( i );
			
			// Each cell adds its start and start plus size to both lists; the arrays grow by two
			// and are copied per cell, so three cells give six values each.
			yss = new int[ yi + 2 ];
			xss = new int[ xi + 2 ];
			
			if( ys != null ) System.arraycopy( ys, 0, yss, 0, ys.length );
			yss[ yi ] = cellRecord.getY();
			yss[ yi + 1 ] = cellRecord.getY() + cellRecord.getHeight();
			ys = yss;
			yi = yi + 2;
			
			if( xs != null ) System.arraycopy( xs, 0, xss, 0, xs.length );				
			xss[ xi ] = cellRecord.getX();
			xss[ xi + 1 ] = cellRecord.getX() + cellRecord.getWidth();
			xs = xss;
			xi = xi + 2;
		}
		
		// Values are re-parsed from their toString form, so each element must print as an integer.
		Object[] yObj = XLSSorter.getArrayList( ys ).toArray();
		Object[] xObj = XLSSorter.getArrayList( xs ).toArray();
		
		this.yBounds = new int[ yObj.length ];		
		for( int i = 0; i < yObj.length; i++ )
			this.yBounds[ i ] = new Integer( yObj[ i ].toString() );
		this.xBounds = new int[ xObj.length ];
		for( int i = 0; i < xObj.length; i++ )
			this.xBounds[ i ] = new Integer( xObj[ i ].toString() );
		
		return;
	}
	
	/**
	 * Writes the TABLE element with its cells into the given element.
	 * @param   layoutElement the JDOM element to write into.
	 */
    public final void writeXml( Element layoutElement ){

    	Element tableElement = null;		
    	Element shapeObjectElement = null;
		Element rowElement = null;

		int prevRow = 0;
		int firstRow = 0;
		int firstCol = 0;

		// An empty table writes nothing, not even an empty TABLE element.
		if( this.cells.size() == 0 )
			return;		
		
		CellRecord  cellRecord = null;
		
		int nCellCount = this.cells.size();

		int localRow = 0;
		int localCol = 0;
		
		int x0 = 0, x1 = 0, y0 = 0, y1 = 0;
		int rowSpan = 0, colSpan = 0;
		boolean b = true;
		
		// Recomputed on every write, so cells added after an earlier write are included.
		this.computeBounds();
		
		final int xLen = this.xBounds.length;
		final int yLen = this.yBounds.length;
		
		// The first stored cell is the origin for local rows and columns, so it should be the
		// top-left one.
		cellRecord = ( CellRecord )this.cells.get( 0 );		
		if( cellRecord != null ){
			firstRow = cellRecord.getRow();
			firstCol = cellRecord.getCol();
		}
		
		for( int i = 0; i < nCellCount; i++ ){
			rowSpan = colSpan = 0;
			
			cellRecord = ( CellRecord )this.cells.get( i );
			x1 = cellRecord.getX();
			x0 = x1 + cellRecord.getWidth();				
			y1 = cellRecord.getY();
			y0 = y1 + cellRecord.getHeight();
			
			// x1 is the start edge and x0 the end; counts bounds b with x1 <= b < x0. With xBounds
			// {0,100,250,400} and a cell at 100 of width 300, 100 and 250 count, so colSpan is 2.
			for( int n = 0; n < xLen; n++ ){			
				b = ( x0 > this.xBounds[ n ] );
				if( b && this.xBounds[ n ] >= x1 )
					colSpan++;
			}
			for( int n = 0; n < yLen; n++ ){			
				b = ( y0 > this.yBounds[ n ] );
				if( b && this.yBounds[ n ] >= y1 )
					rowSpan++;
			}
			
			cellRecord.setColSpan( colSpan );
			cellRecord.setRowSpan( rowSpan );
			
			// Example: firstRow 3, row 5 and rowOffset 1 give localRow 1.
			localRow = cellRecord.getRow() - firstRow - cellRecord.getRowOffset();
			cellRecord.setLocalRow( localRow );
			
			localCol = cellRecord.getCol() - firstCol - cellRecord.getColOffset();
			cellRecord.setLocalCol( localCol );
		}

		tableElement = new Element( "TABLE" );
		// RowCount is taken from yBounds and ColCount from xBounds; distinct boundaries minus one
		// give the count.
		tableElement.setAttribute( "RowCount", Integer.toString( this.yBounds.length - 1 ) );
		tableElement.setAttribute( "ColCount", Integer.toString( this.xBounds.length - 1 ) );
		tableElement.setAttribute( "PageBreak", "Cell" );
		tableElement.setAttribute( "RepeatHeader", "true" );
		tableElement.setAttribute( "CellSpacing", "0" );			
		tableElement.setAttribute( "borderFill", Integer.toString( this.borderFillId ) );
		
		shapeObjectElement = new ShapeObjectBuilder( 1 ).buildObjectProtected( this.numbering, this.getExtraSpace(), this.getOuterX(), this.getWidth(), this.getHeight(), charShapeTable.isProtected() );				
		tableElement.addContent( shapeObjectElement );

		Element insideMarginElement = new Element( "INSIDEMARGIN" );
		// Left comes from top, Right from bottom, Top from wrapWidth and Bottom from wrapHeight,
		// each 141 by default.
		insideMarginElement.setAttribute( "Left", Integer.toString( this.getTop() ) );
		insideMarginElement.setAttribute( "Right", Integer.toString( this.getBottom() ) );
		insideMarginElement.setAttribute( "Top", Integer.toString( this.getWrapWidth() ) );
		insideMarginElement.setAttribute( "Bottom", Integer.toString( this.getWrapHeight() ) );
		tableElement.addContent( insideMarginElement );
		
		// Cells must be stored grouped by row; a row that reappears after another one starts a
		// second ROW element.
		for( int i = 0; i < nCellCount; i++ ){

			cellRecord = ( CellRecord )this.cells.get( i );				
			
			// a new ROW element starts whenever the cell's row changes
			if( i == 0 ||  prevRow != cellRecord.getRow() ){		
				
				rowElement = new Element( "ROW" );
				tableElement.addContent( rowElement );
				prevRow = cellRecord.getRow();
			}

			( 
			cellRecord ).writeXml( rowElement );
		}
		
		layoutElement.addContent( tableElement );
		return;
	}
	
	/**
	 * Cells are deep-copied, charShapeTable is shared, and the bounds arrays are shared until the
	 * next computeBounds replaces them.
	 */
	public final Object clone(){
		
		TableShape t = null;	
		
		try {			
			t = ( TableShape )super.clone();

			t.cells = new ArrayList();
			for( int i = 0; i < this.cells.size(); i++ ){
				t.cells.add( ( ( CellRecord )this.cells.get( i ) ).clone() );
			}
		} catch ( Exception e ) { ; }
		
		return t;
	}
	
	private CharShapeTable charShapeTable;	
	private short numbering;
	private short cellSpacing;	
	private ArrayList cells;

	private int borderFillId; 	
	
	private int[] yBounds = null;
	private int[] xBounds = null;

	/**
	 * Incremented by Paragraph.addObject to number tables across all paragraphs.
	 */
	public static int tableCount = 0;
}
