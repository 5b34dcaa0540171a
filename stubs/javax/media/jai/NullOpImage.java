// Stands in for JAI (javax.media.jai), which no registry serves: a small replacement on the JDK's
// ImageIO and BufferedImage, with only the members the report code calls.
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.util.Map;

/** The source image unchanged; layout, configuration and compute type are not used. */
public class NullOpImage extends OpImage {
	public NullOpImage(RenderedImage source, Object layout, Map configuration, int computeType) {
		super(source);
	}
}
