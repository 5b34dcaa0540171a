/*
 * Arithmetic helpers that convert double or String operands to BigDecimal, apply one operation and
 * return a double. The methods share no state, and both division methods return 0 instead of
 * throwing when the divisor compares equal to zero.
 */
package app.util;

import java.math.BigDecimal;

/**
 * <B> DecimalMath.java </B> - static methods that calculate through BigDecimal
 */

public class DecimalMath {
	// Uses BigDecimal for the addition
	public static final double sum( double a, double b ) {
		// new BigDecimal(double) takes the operand's exact binary value, so the sum stays exact
		// until doubleValue rounds it back.
		return new BigDecimal( a ).add( new BigDecimal( b ) ).doubleValue();
	}

	
	public static final double subtract2( double a, double b ) {
		return new BigDecimal( a ).subtract( new BigDecimal( b ) ).doubleValue();
	}

	
	public static final double multiply2( double a, double b ) {
		return new BigDecimal( a ).multiply( new BigDecimal( b ) ).doubleValue();
	}

	//Division by zero yields 0
	public static final double divide( double a, double b ) {
		BigDecimal A = new BigDecimal( a );
		BigDecimal B = new BigDecimal( b );
		// compareTo ignores scale, so 0 and 0.0 both count as zero; otherwise the quotient keeps
		// six places, e.g. 1 / 3 gives 0.333333.
		if( B.compareTo( new BigDecimal( "0" ) ) == 0 )
			return 0;
		else 
			return A.divide( B, 6, BigDecimal.ROUND_HALF_UP ).doubleValue();
	}

	
	public static final double sum( String a, String b ) {
		return new BigDecimal( a ).add( new BigDecimal( b ) ).doubleValue(); 
	}

	
	//roundingMode 7 (ROUND_UNNECESSARY) is replaced by scale 20 with half-up rounding
	public static final double divideWithScale( String a, String b, int roundingMode ) {
		BigDecimal A = new BigDecimal( a );
		BigDecimal B = new BigDecimal( b );
		// Other modes divide at the dividend's own scale, e.g. "10" / "4" with mode 4 (half-up)
		// keeps scale 0 and gives 3.
		if( B.compareTo( new BigDecimal( 0.0 ) ) == 0 )
			return 0;
		else if( roundingMode == 7 )
			return A.divide( B, 20, BigDecimal.ROUND_HALF_UP ).doubleValue();
		else
			return A.divide( B, roundingMode ).doubleValue();
	}
	
	
   public static final double min( String a, String b ) {
      BigDecimal d1 = new BigDecimal( a );
      BigDecimal d2 = new BigDecimal( b );

      return d1.min( d2 ).doubleValue();
   }

	
   public static final double max( String a, String b ) {
      BigDecimal d1 = new BigDecimal( a );
      BigDecimal d2 = new BigDecimal( b );

      return d1.max( d2 ).doubleValue();
   }

}
