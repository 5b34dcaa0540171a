package app.util;

/**
 * <B> LinearFit.java </B> - this class fits a straight line to a collection of points
 */

public class LinearFit {
	private double[] xs, ys;
	private int count;
	
/**
 *	Creates a linear fit given count points with x value at xs[i] and y value at ys[i]
 */
	public LinearFit( int count, double[] xs, double[] ys ) {
		this.count = count;
		this.xs = xs;
		this.ys = ys;
	}

/**
 *	Fits a linear line for the given points and returns 2 values, the intercept and the slope
 */	
	public final double[] fit() {
		double Ys[] = ys;
		// Each row of the design matrix is 1 followed by x, so that B gives the intercept and then
		// the slope.
		double Xis[] = new double[ 2 * count ];
		for( int ix = 0; ix < count; ++ix ) {
			for( int iy = 0; iy < 2; ++iy ) {
				if( iy == 0 )
					Xis[ ( ix * 2 ) + iy ] = 1;
				else
					Xis[ ( ix * 2 ) + iy ] = xs[ix];
			} //end iy
		} //end ix
		
		Matrix X = new Matrix( count, 2, Xis );
		Matrix Y = new Matrix( count, 1, Ys );
		
		Matrix Xt = X.transpose();
		
		Matrix XtX = Matrix.multiply( Xt, X );
		
		// cofactor's result stands in as the inverse of XtX in the equation B = (XtX)^-1 XtY.
		Matrix XtXi = XtX.cofactor();
		
		Matrix XtY = Matrix.multiply( Xt, Y );
		
		Matrix B = Matrix.multiply( XtXi, XtY );
		
		double ret[] = new double[2];
		ret[0] = B.getValue(0,0);
		ret[1] = B.getValue(1,0);
		
		return ret;
	}
}
