package hwp;

import org.jdom.Element;

/**
 * One cell of a TableShape: its box, its place in the page grid (row and column of its top left
 * corner) and the paragraphs of its text. TableShape sets its spans and its row and column inside
 * the table before writing it.
 */
public class CellRecord implements Cloneable {

	public CellRecord( int x, int y, int width, int height, ParagraphWriter text, int borderFillId,
			int verticalAlign, int textDirection, int leftMargin, int rightMargin, int topMargin, int bottomMargin ){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
		this.borderFillId = borderFillId;
		this.verticalAlign = verticalAlign;
		this.textDirection = textDirection;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
	}

	public final int getX(){ return this.x; }
	public final int getY(){ return this.y; }
	public final int getWidth(){ return this.width; }
	public final int getHeight(){ return this.height; }

	public final int getRow(){ return this.row; }
	public final int getCol(){ return this.col; }
	public final void setRow( int row ){ this.row = row; }
	public final void setCol( int col ){ this.col = col; }

	/** Empty grid rows and columns left out of the table before this cell. */
	public final int getRowOffset(){ return this.rowOffset; }
	public final int getColOffset(){ return this.colOffset; }
	public final void setRowOffset( int rowOffset ){ this.rowOffset = rowOffset; }
	public final void setColOffset( int colOffset ){ this.colOffset = colOffset; }

	public final void setColSpan( int colSpan ){ this.colSpan = colSpan; }
	public final void setRowSpan( int rowSpan ){ this.rowSpan = rowSpan; }
	public final void setLocalRow( int localRow ){ this.localRow = localRow; }
	public final void setLocalCol( int localCol ){ this.localCol = localCol; }

	/**
	 * Appends the CELL element, with its margins and paragraphs, to the row element. Sizes and
	 * margins are multiplied by 100 like the table's.
	 */
	public final void writeXml( Element rowElement ){
		Element cell = new Element( "CELL" );
		cell.setAttribute( "ColAddr", Integer.toString( this.localCol ) );
		cell.setAttribute( "RowAddr", Integer.toString( this.localRow ) );
		cell.setAttribute( "ColSpan", Integer.toString( this.colSpan ) );
		cell.setAttribute( "RowSpan", Integer.toString( this.rowSpan ) );
		cell.setAttribute( "Width", Integer.toString( this.width * 100 ) );
		cell.setAttribute( "Height", Integer.toString( this.height * 100 ) );
		cell.setAttribute( "Header", "false" );
		cell.setAttribute( "HasMargin", "true" );
		cell.setAttribute( "BorderFill", Integer.toString( this.borderFillId ) );

		Element margin = new Element( "CELLMARGIN" );
		margin.setAttribute( "Left", Integer.toString( this.leftMargin * 100 ) );
		margin.setAttribute( "Right", Integer.toString( this.rightMargin * 100 ) );
		margin.setAttribute( "Top", Integer.toString( this.topMargin * 100 ) );
		margin.setAttribute( "Bottom", Integer.toString( this.bottomMargin * 100 ) );
		cell.addContent( margin );

		// Vertical alignment 0 top, 1 middle, 2 bottom; text direction 1 is vertical.
		Element paraList = new Element( "PARALIST" );
		paraList.setAttribute( "LineWrap", "Break" );
		paraList.setAttribute( "TextDirection", Integer.toString( this.textDirection == 1 ? 1 : 0 ) );
		paraList.setAttribute( "VertAlign", this.verticalAlign == 1 ? "Center" : this.verticalAlign == 2 ? "Bottom" : "Top" );
		this.text.writeXml( paraList );
		cell.addContent( paraList );

		rowElement.addContent( cell );
	}

	public final Object clone(){
		CellRecord c = null;
		try {
			c = ( CellRecord )super.clone();
		} catch ( Exception e ) { ; }
		return c;
	}

	private int x;
	private int y;
	private int width;
	private int height;

	private int row;
	private int col;
	private int rowOffset;
	private int colOffset;
	private int rowSpan;
	private int colSpan;
	private int localRow;
	private int localCol;

	private ParagraphWriter text;
	private int borderFillId;
	private int verticalAlign;
	private int textDirection;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
}
