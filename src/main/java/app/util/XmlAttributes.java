/*
 * Reads and writes JDOM element attributes as strings, ints, booleans, colours and three-part
 * versions. Each getter treats a missing attribute and an empty one alike and falls back to a
 * default, which the one-argument overloads fix as "", -1, null or false. The string setter turns
 * null into an empty string, which a later read turns back into the default.
 */
package app.util;

import org.jdom.Element;

import java.awt.Color;

/**
 * <B> XmlAttributes.java </B> - class for getting/setting attributes to JDOM elements
 */

public class XmlAttributes {
   public static final String getStringAttribute( Element parent, String name ) {
      return getStringAttribute( parent, name, "" );
   }

   public static final String getStringAttribute( Element parent, String name, String defaultVal ) {
      String retVal = null;
      String val = parent.getAttributeValue( name );

      if( val == null || val.equals( "" ) )
         retVal = defaultVal;
		else
			retVal = val;

      return retVal;
   }

	public static final int getIntAttribute( Element parent, String name ) {
		return getIntAttribute( parent, name, -1 );
	}

	public static final int getIntAttribute( Element parent, String name, int defaultVal ) {
		int retVal = -1;
		String val = parent.getAttributeValue( name );

		// A non-empty value that is not a plain integer, such as "1.5", makes Integer.parseInt
		// throw NumberFormatException.
		if( val == null || val.equals( "" ) )
 			retVal = defaultVal;
		else
			retVal = Integer.parseInt( val );

		return retVal;
	}

	public static final Color getColorAttribute( Element parent, String name ) {
		return getColorAttribute( parent, name, null );
	}

	public static final Color getColorAttribute( Element parent, String name, Color defaultVal ) {
		Color retVal = null;
		String val = parent.getAttributeValue( name );

		if( val == null || val.equals( "" ) )
 			retVal = defaultVal;
		else
			retVal = parseColor( val );

		return retVal;
	}

	public static final boolean getBooleanAttribute( Element parent, String name ) {
		return getBooleanAttribute( parent, name, false );
	}

	public static final boolean getBooleanAttribute( Element parent, String name, boolean defaultVal ) {
		boolean retVal = false;
		String val = parent.getAttributeValue( name );

		// new Boolean(String) yields true only for "true" in any letter case, so "yes" or "1"
		// reads as false.
		if( val == null || val.equals( "" ) )
 			retVal = defaultVal;
		else
			retVal = new Boolean( val ).booleanValue();

		return retVal;
	}

	public static final void setStringAttribute( Element parent, String name, String newVal ) {
		if( newVal == null )
			newVal = "";
		
		parent.setAttribute( name, newVal );
	}

	public static final void setIntAttribute( Element parent, String name, int newVal ) {
		parent.setAttribute( name, String.valueOf( newVal ) );
	}

	/**
	 * A number kept as text (an expression or a blank) is written as it stands.
	 */
	public static final void setIntAttribute( Element parent, String name, String newVal ) {
		setStringAttribute( parent, name, newVal );
	}

	public static final void setVersionAttribute( Element parent, String name, int[] newVal ) {
		// Only the first three elements are written, joined by dots: {1, 2, 3} gives "1.2.3". A
		// shorter array throws ArrayIndexOutOfBoundsException.
		parent.setAttribute(   name, 
										new StringBuffer().append( String.valueOf( newVal[ 0 ] ) ).append( "." )
																	.append( String.valueOf( newVal[ 1 ] ) ).append( "." )
																	.append( String.valueOf( newVal[ 2 ] ) ).toString() );
	}

	public static final void setBooleanAttribute( Element parent, String name, boolean newVal ) {
		parent.setAttribute( name, String.valueOf( newVal ) );
	}

   /**
    * Expects red, green and blue separated by dots, e.g. "255.128.0" gives (255, 128, 0). Fewer
    * than two dots make substring throw, and values outside 0 to 255 make the Color constructor
    * throw IllegalArgumentException.
    */
   public static final Color parseColor( String name ) {
		Color colorObtained;
		int colorSets = 3;
		String[] colors = new String[colorSets];
		
		for( int ix = 0; ix < colors.length; ix++ ) {
			//find the red, green, and blue parts 
			if( ix == colors.length - 1 )
				colors[ix] = name.substring( 0, name.length() ).trim();
			else {
				colors[ix] = name.substring( 0, name.indexOf( "." ) ).trim();
				name = name.substring( name.indexOf( "." ) + 1, name.length() );
			}
			if( colors[ix].indexOf( "." ) != -1 ) {
				//strip out any after decimal point
				colors[ix] = colors[ix].substring( 0, colors[ix].indexOf( "." ) );
			}
		}
		
       colorObtained = new Color( Integer.parseInt( colors[ 0 ] ), Integer.parseInt( colors[ 1 ] ), Integer.parseInt( colors[ 2 ] ) );
      return colorObtained;
   }
}
