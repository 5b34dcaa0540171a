// Stands in for com.sun.image.codec.jpeg, the JPEG codec that left the JDK: a small replacement on
// ImageIO's JPEG writer, with only the members the report code calls.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

public final class JPEGCodec {
	private JPEGCodec() {
	}
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
	/** Quality 0.75 for any image. */
	public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}
}
