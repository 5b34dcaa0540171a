// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {
	public static final int COMPRESSION_GROUP4=4;
	public static final int COMPRESSION_JPEG_TTN2=7;
	int compression=1;
	int tileWidth,tileHeight;
	JPEGEncodeParam jpegParam;
	TIFFField[] extraFields=new TIFFField[0];
	boolean t4Encode2D,littleEndian;
	Iterator extraImages;

	/** TIFF compression code: 1 none, 3 CCITT T.4, 4 CCITT T.6, 7 JPEG, 32773 PackBits. */
	public void setCompression(int compression) {
		this.compression=compression;
	}
	public void setTileSize(int tileWidth, int tileHeight) {
		this.tileWidth=tileWidth;
		this.tileHeight=tileHeight;
	}
	public void setJPEGEncodeParam(JPEGEncodeParam jpegParam) {
		this.jpegParam=jpegParam;
	}
	/** Fields written into each page's directory, in place of the writer's value for the same tag. */
	public void setExtraFields(TIFFField[] extraFields) {
		this.extraFields=extraFields;
	}
	/** 2D coding for CCITT T.4 (compression 3). */
	public void setT4Encode2D(boolean t4Encode2D) {
		this.t4Encode2D=t4Encode2D;
	}
	public void setLittleEndian(boolean littleEndian) {
		this.littleEndian=littleEndian;
	}
	/** The pages written after the one handed to encode. */
	public void setExtraImages(Iterator extraImages) {
		this.extraImages=extraImages;
	}
}
