/*
 * Describes one named table-line property: a type string that is parsed once into a ReportNode
 * format at construction, plus a comma-separated values text. splitValues breaks that text into
 * its parts, matches compares two properties by their text fields, and clone gives each copy its
 * own cloned format.
 */
package app.expr.node;

import app.expr.ExprParser;

import java.util.StringTokenizer;

public class TableLineProperty implements Cloneable {
	
	String name = "" ;
	String type = "" ;
	String valuesText = null ;
	
	ReportNode format = null ;
	
	/**
	 * The type is parsed immediately, so any parse cost or failure happens when the property is
	 * created.
	 */
	public TableLineProperty( String name , String type , String valuesText ) {
		this.name = name ;
		this.type = type ;
		this.format = ExprParser.parse( type ) ;
		this.valuesText = valuesText ;
	}
	
	public final String getName() { 
		return name ;
	}
	
	public final String getType() {
		return type ;
	}
	
	public final ReportNode getFormat() {
		return format ;
	}
	
	public final String getValuesText() {
		return valuesText ;
	}
	
	/**
	 * StringTokenizer skips empty tokens and keeps surrounding spaces, so "a,,b" yields two values
	 * and "a, b" yields "a" and " b".
	 */
	public final String[] splitValues() {
		String values[] = null ;
		StringTokenizer st = new StringTokenizer( valuesText , "," ) ;
		int count = st.countTokens() ;
		
		values = new String[count] ;
				
		for( int i = 0; i < count; i++ )
			values[i] = st.nextToken() ;
		
		return values ;
	}
	
	/**
	 * Any exception is printed to standard output, and null is returned if super.clone itself
	 * failed.
	 */
	public final Object clone() {
		
		TableLineProperty object = null ;
                
		try {                        
                        object = (TableLineProperty) super.clone();
                        if (this.format == null)
                            object.format = null;
                        else                   
                            object.format = (ReportNode)this.format.clone();                                            
                        
		} catch( Exception e ) {
                    System.out.println( " TableLineProperty : " + e.toString() ) ;
		}
		
		return object ;
	}

	/**
	 * Only name, type and valuesText are compared; the parsed format is not examined.
	 */
	public final boolean matches( TableLineProperty prop ) {
		if( ! name.equals( prop.name ))	return false ;	
		if( ! type.equals( prop.type)) return false ;
		if( ! valuesText.equals( prop.valuesText )) return false ;
		return true ;
	}
}
