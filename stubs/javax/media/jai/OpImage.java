// Stands in for JAI (javax.media.jai), which no registry serves: a small replacement on the JDK's
// ImageIO and BufferedImage, with only the members the report code calls.
package javax.media.jai;

import java.awt.image.RenderedImage;

public class OpImage extends PlanarImage {
	public static final int OP_IO_BOUND=2;

	OpImage(RenderedImage source) {
		super(source);
	}
}
