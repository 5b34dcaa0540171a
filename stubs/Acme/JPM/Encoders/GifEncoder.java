// Stands in for Acme.JPM.Encoders.GifEncoder, a GIF encoder no registry serves: a small replacement
// on ImageIO's GIF writer, with only the members the report code calls.
package Acme.JPM.Encoders;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifEncoder {
	private final Image image;
	private final OutputStream out;

	public GifEncoder(Image image, OutputStream out) {
		this.image=image;
		this.out=out;
	}
	/** Writes the image as a GIF; the stream is left open. */
	public void encode() throws IOException {
		BufferedImage b;
		if(image instanceof BufferedImage) b=(BufferedImage)image;
		else {
			b=new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
			Graphics g=b.getGraphics();
			g.drawImage(image,0,0,null);
			g.dispose();
		}
		if(!ImageIO.write(b,"gif",out)) throw new IOException("No GIF writer");
	}
}
