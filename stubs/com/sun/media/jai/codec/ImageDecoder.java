// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {
	/** The first image of the stream. */
	RenderedImage decodeAsRenderedImage() throws IOException;
}
