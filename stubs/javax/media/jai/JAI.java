// Stands in for JAI (javax.media.jai), which no registry serves: a small replacement on the JDK's
// ImageIO and BufferedImage, with only the members the report code calls.
package javax.media.jai;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

public final class JAI {
	private JAI() {
	}
	/** Only the "URL" operation: the image read from the URL given as the parameter. */
	public static PlanarImage create(String operation, Object param) {
		if(!"URL".equalsIgnoreCase(operation)) throw new IllegalArgumentException("Unsupported operation "+operation);
		try {
			// Reads at once; JAI defers this until rendering.
			java.awt.image.BufferedImage image=ImageIO.read((URL)param);
			if(image==null) throw new IOException("No decoder for "+param);
			return new PlanarImage(image);
		}
		catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
