// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

public class JPEGEncodeParam {
	float quality=0.75f;

	/** 0 to 1, as ImageIO's compression quality. */
	public void setQuality(float quality) {
		this.quality=quality;
	}
}
