// Stands in for JAI (javax.media.jai), which no registry serves: a small replacement on the JDK's
// ImageIO and BufferedImage, with only the members the report code calls.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

public class PlanarImage {
	private final RenderedImage source;

	PlanarImage(RenderedImage source) {
		this.source=source;
	}
	public BufferedImage getAsBufferedImage() {
		// Unlike JAI, which copies, returns the source.
		if(source instanceof BufferedImage) return (BufferedImage)source;
		return new BufferedImage(source.getColorModel(),source.copyData(null),source.getColorModel().isAlphaPremultiplied(),null);
	}
}
