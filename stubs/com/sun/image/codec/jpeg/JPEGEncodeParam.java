// Stands in for com.sun.image.codec.jpeg, the JPEG codec that left the JDK: a small replacement on
// ImageIO's JPEG writer, with only the members the report code calls.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality=0.75f;

	/** 0 to 1. ImageIO writes baseline JPEG, so forceBaseline changes nothing. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality=quality;
	}
}
