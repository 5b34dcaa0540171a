// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

/** A TIFF tag and its values, in the forms javax.imageio.plugins.tiff.TIFFField takes (long[][] rationals, char[] shorts, long[] longs). */
public class TIFFField {
	public static final int TIFF_SHORT=3;
	public static final int TIFF_LONG=4;
	public static final int TIFF_RATIONAL=5;
	final int tag,type,count;
	final Object data;

	public TIFFField(int tag, int type, int count, Object data) {
		this.tag=tag;
		this.type=type;
		this.count=count;
		this.data=data;
	}
}
