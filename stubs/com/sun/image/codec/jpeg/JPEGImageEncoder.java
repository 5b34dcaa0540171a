// Stands in for com.sun.image.codec.jpeg, the JPEG codec that left the JDK: a small replacement on
// ImageIO's JPEG writer, with only the members the report code calls.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
	private final OutputStream out;

	JPEGImageEncoder(OutputStream out) {
		this.out=out;
	}
	/** Writes the image at the param's quality; the stream is left open. */
	public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
		ImageWriter writer=ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam wp=writer.getDefaultWriteParam();
		wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		wp.setCompressionQuality(param.quality);
		ImageOutputStream ios=ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null,new IIOImage(image,null,null),wp);
		}
		finally {
			ios.close();
			writer.dispose();
		}
	}
}
