/*
 * Mutable holder for x, y, add and index integers and a list of ReportItem2 entries; the four
 * reserved ints start at -1 and the reserved flag at false, and none of them has an accessor.
 */
package R;

import java.util.ArrayList;

public class ChartLayout {	

    private int x=0;
	private int y=0;
	private int add=0;
	private int index=0;
	private ArrayList items;
	private int reserved1;
	private int reserved2;
	private int reserved3;
	private int reserved4;
	private boolean reserved5=false;
	
	public ChartLayout(){
		reserved1=-1;
		reserved2=-1;
		reserved3=-1;
		reserved4=-1;
		items=new ArrayList();
	}
	 
	
	public final void setX(int x_) { x = x_; }
	public final int getX() { return x; }
	
	public final void setY(int y_) { y = y_; }
	public final int getY() { return y; }
	
	public final void setAdd(int a_) { add = a_; }
	public final int getAdd() { return add; }
	
	public final void setIndex(int i_) { index = i_; }
	public final int getIndex() { return index; }
	
	public final void addItem( ReportItem2 item ) {
		items.add( item );
	}
	
	public final ArrayList getItems( ) { return items; }
	 
	 /**
	  * The given list is stored as is, so later changes to it show through getItems.
	  */
	 public final void setItems(ArrayList i_) { items = i_; }
}
