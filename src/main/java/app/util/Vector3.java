/*
 * A mutable 3-D vector whose methods change its own components in place: componentwise add and
 * subtract, division by a scalar, and rotation about each axis by an angle in degrees.
 */
package app.util;

/**
 * <B> Vector3.java </B> - class to hold 3-D vector data
 */

public class Vector3 {
	public double x, y, z;
	
	public Vector3() { x = 0; y = 0; z = 0; }
	public Vector3( double x, double y, double z ) {
		this.x = x; this.y = y; this.z = z;
	}
	
	public final void set( double x, double y, double z ) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public final void add( Vector3 other ) {
		x += other.x;
		y += other.y;
		z += other.z;
	}
	
	public final void sub( Vector3 other ) {
		x -= other.x;
		y -= other.y;
		z -= other.z;
	}
	
	/**
	 * This is double division, so a d of 0 gives infinite or NaN components instead of an
	 * exception.
	 */
	public final void div( double d ) {
		x /= d;
		y /= d;
		z /= d;
	}
	
	//x axis rotation
	public final void rotateX( double angle ) {
		double rada = angle * ( 3.14159265 ) / 180;
		// Both results use the old y and z; storing newY before computing newZ would skew z. With
		// 90 degrees, (0,1,0) becomes about (0,0,1).
		double newY = y * Math.cos( rada ) - z * Math.sin( rada );
		double newZ = y * Math.sin( rada ) + z * Math.cos( rada );
		y = newY;
		z = newZ;
	}
		
	//y axis rotation
	public final void rotateY( double angle ) {
		double rada = angle * ( 3.14159265 ) / 180;
		double newX = x * Math.cos( rada ) + z * Math.sin( rada );
		double newZ = -x * Math.sin( rada ) + z * Math.cos( rada );
		x = newX;
		z = newZ;
	}
		
	//z axis rotation
	public final void rotateZ( double angle ) {
		double rada = angle * ( 3.14159265 ) / 180;
		double newX = x * Math.cos( rada ) - y * Math.sin( rada );
		double newY = x * Math.sin( rada ) + y * Math.cos( rada );
		x = newX;
		y = newY;
	}
}
