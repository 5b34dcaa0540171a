package app.border;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.poi.hwmf.usermodel.HwmfPicture;

/**
 * Produces the picture of a Windows metafile for Toolkit.createImage. The metafile is drawn once,
 * at its own size, onto a white image whose pixels are then handed to the consumers.
 */
public class WmfImageProducer implements ImageProducer
{
	private ImageProducer source;

	// a metafile that can't be read fails unchecked, as ImageUtil rethrows what its decoders throw
	public WmfImageProducer(InputStream in)
	{
		HwmfPicture picture;
		try
		{
			picture = new HwmfPicture(in);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		Dimension2D size = picture.getSize();
		// Rounds up and never goes below 1, because BufferedImage rejects a zero width or height.
		// A 10.2 by 0.4 size gives 11 by 1.
		int width = Math.max(1, (int)Math.ceil(size.getWidth()));
		int height = Math.max(1, (int)Math.ceil(size.getHeight()));
		// No alpha channel, so the white fill shows wherever the metafile draws nothing.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, width, height);
		// The picture fills the whole rounded-up image.
		picture.draw(g, new Rectangle2D.Double(0, 0, width, height));
		g.dispose();
		// The metafile is read and drawn only once. Every consumer call below goes to the producer
		// of this one image.
		source = image.getSource();
	}

	public WmfImageProducer(String path) throws FileNotFoundException
	{
		this(new FileInputStream(path));
	}

	// the upper-case file extension, "WMF" for a metafile; a name without a period gives ""
	public static final String getExtension(String fileName)
	{
		// Only the last period counts, so report.v2.wmf gives WMF and a name ending in a period
		// gives "". A null name throws.
		int iPeriod = fileName.lastIndexOf(".");
		return iPeriod == -1 ? "" : fileName.substring(iPeriod + 1).toUpperCase();
	}

	public void addConsumer(ImageConsumer ic)
	{
		source.addConsumer(ic);
	}

	public boolean isConsumer(ImageConsumer ic)
	{
		return source.isConsumer(ic);
	}

	public void removeConsumer(ImageConsumer ic)
	{
		source.removeConsumer(ic);
	}

	public void startProduction(ImageConsumer ic)
	{
		source.startProduction(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic)
	{
		source.requestTopDownLeftRightResend(ic);
	}
}
