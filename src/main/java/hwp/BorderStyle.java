/*
 * Holds one border description: a default width, line type and color given at construction, plus
 * separate width, color and spacing values for the left, right, top, bottom and diagonal sides.
 * The three setSide methods take a position code ("L", "R", "T", "B", "DD", or "" for all) and
 * pass the value to the matching per-side setters, while plain getters read each field back.
 * Per-side values are stored apart from the constructor's values; setting a side never changes
 * defaultWidth, lineType or color.
 */
package hwp;

import java.awt.Color;

public class BorderStyle {
	
	
	/**
	 * Positions are compared by value, so an equal String built at runtime matches as a literal
	 * does. The empty string applies the value to all
	 * five sides, including the diagonal.
	 */
	public final void setSideSpace( String position, int space ){			
		// The five checks are separate ifs, not else-if, so "" passes every one; null or an
		// unknown code such as "X" matches none and the call changes nothing.
		if( "L".equals( position ) || "".equals( position ) ) 
			setLeftSpace( space );
		if( "R".equals( position ) || "".equals( position ) ) 
			setRightSpace( space );	
		if( "T".equals( position ) || "".equals( position ) ) 
			setTopSpace( space );	
		if( "B".equals( position ) || "".equals( position ) ) 
			setBottomSpace( space );		
		if( "DD".equals( position ) || "".equals( position ) ) 
			setDiagonalSpace( space );		
		return;
	}
	
	/**
	 * Same value-compare rule as setSideSpace: "" sets all five widths, and "DD" sets only the
	 * diagonal.
	 */
	public final void setSideWidth( String position, double width ){			
		// Only per-side widths change; after setSideWidth("", 0.5), getLeftWidth() is 0.5 while
		// getDefaultWidth() keeps its constructor value.
		if( "L".equals( position ) || "".equals( position ) ) 
			this.setLeftWidth( width );
		if( "R".equals( position ) || "".equals( position ) ) 
			this.setRightWidth( width );	
		if( "T".equals( position ) || "".equals( position ) ) 
			this.setTopWidth( width );	
		if( "B".equals( position ) || "".equals( position ) ) 
			this.setBottomWidth( width );		
		if( "DD".equals( position ) || "".equals( position ) ) 
			this.setDiagonalWidth( width );		
		return;
	}
	/**
	 * Same rule again: "" sets every side color, and a runtime-built "L" sets the left color.
	 */
	public final void setSideColor( String position, Color clr ){			
		// The Color reference is stored as given with no null check, so passing null sets the
		// chosen sides back to null.
		if( "L".equals( position ) || "".equals( position ) ) 
			this.setLeftColor( clr );
		if( "R".equals( position ) || "".equals( position ) ) 
			this.setRightColor( clr );	
		if( "T".equals( position ) || "".equals( position ) ) 
			this.setTopColor( clr );	
		if( "B".equals( position ) || "".equals( position ) ) 
			this.setBottomColor( clr );		
		if( "DD".equals( position ) || "".equals( position ) ) 
			this.setDiagonalColor( clr );		
		return;
	}
	
	public final void setTopWidth( double width ){ this.topWidth = width; return; }
	public final void setRightWidth( double width ){ this.rightWidth = width; return; }
	public final void setBottomWidth( double width ){ this.bottomWidth = width; return; }
	public final void setLeftWidth( double width ){ this.leftWidth = width; return; }
	public final void setDiagonalWidth( double width ){ this.diagonalWidth = width; return; }
	
	public final void setTopColor( Color clr ){ this.topColor = clr; return; }
	public final void setRightColor( Color clr ){ this.rightColor = clr; return; }
	public final void setBottomColor( Color clr ){ this.bottomColor = clr; return; }
	public final void setLeftColor( Color clr ){ this.leftColor = clr; return; }
	public final void setDiagonalColor( Color clr ){ this.diagonalColor = clr; return; }
	
	public final void setTopSpace( int space ){ this.topSpace = space; return; }
	public final void setRightSpace( int space ){ this.rightSpace = space; return; }
	public final void setBottomSpace( int space ){ this.bottomSpace = space; return; }
	public final void setLeftSpace( int space ){ this.leftSpace = space; return; }
	public final void setDiagonalSpace( int space ){ this.diagonalSpace = space; return; }
	
	public final int getTopSpace(){ return this.topSpace; }
	public final int getRightSpace(){ return this.rightSpace; }
	public final int getBottomSpace(){ return this.bottomSpace; }
	public final int getLeftSpace(){ return this.leftSpace; }
	public final int getDiagonalSpace(){ return this.diagonalSpace; }
	
	/**
	 * Returns the width passed to the three-argument constructor, or 0.0 after the no-argument
	 * one; it is not derived from the per-side widths.
	 */
	public final double getDefaultWidth(){ return this.defaultWidth; }
	public final double getTopWidth(){ return this.topWidth; }
	public final double getRightWidth(){ return this.rightWidth; }
	public final double getBottomWidth(){ return this.bottomWidth; }
	public final double getLeftWidth(){ return this.leftWidth; }
	public final double getDiagonalWidth(){ return this.diagonalWidth; }
	
	public final Color getTopColor(){ return this.topColor; }
	public final Color getRightColor(){ return this.rightColor; }
	public final Color getBottomColor(){ return this.bottomColor; }
	public final Color getLeftColor(){ return this.leftColor; }
	public final Color getDiagonalColor(){ return this.diagonalColor; }
	
	public final int getLineType(){ return this.lineType; }
	public final Color getColor(){ return this.color; }
	
	/**
	 * All numeric fields start at zero and all Color fields at null.
	 */
	public BorderStyle(){
	}
	
	/**
	 * Only defaultWidth, lineType and color are set; every per-side width, color and spacing stays
	 * zero or null until a setter fills it.
	 */
	public BorderStyle( double width, int type, Color c ){
		this.defaultWidth = width;
		this.lineType = type;
		this.color = c;
		
		return;
	}	
	
	private double defaultWidth;
	
	private int topSpace;
	private int rightSpace;
	private int bottomSpace;
	private int leftSpace;
	private int diagonalSpace;
	
	/**
	 * These stay null until set; the getters do not fall back to the shared color.
	 */
	private Color topColor;
	private Color rightColor;
	private Color bottomColor;
	private Color leftColor;
	private Color diagonalColor;
	
	private double topWidth;
	private double rightWidth;
	private double bottomWidth;
	private double leftWidth;
	private double diagonalWidth;
	
	/**
	 * lineType and color have no setters, so they can only come from the three-argument
	 * constructor.
	 */
	private int lineType;
	private Color color;
}
