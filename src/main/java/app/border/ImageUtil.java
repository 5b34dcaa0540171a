/*
 * Static helpers that turn bytes, URLs and file paths into AWT images and then rotate, brighten,
 * scale, crop or colour-filter them. Loaders choose a decoder from the leading bytes or the path
 * extension, then block on a MediaTracker until loading ends, returning null when the size stays
 * unknown. Pixel operations grab pixels into an int array with PixelGrabber, rework them and build
 * a new image from a MemoryImageSource, so they expect an image that is already loaded.
 * loadImageFromConnection falls back to loadImage when fetching or decoding over HTTP throws.
 */
package app.border;

import app.expr.api.DebugLog;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {

    /**
     * Shared tracker used by preloadImage; every caller registers under ID 0, so concurrent
     * preloads also wait for each other's images.
     */
    public final static MediaTracker mediaTracker = new MediaTracker(new DummyComponent());

    /**
     * Sniffs the first two bytes to choose a decoder, decodes, then waits for loading to finish;
     * returns null when the decoder yields nothing or the loaded size is unknown. data must hold
     * at least two bytes or the indexing throws.
     */
    public final static Image decodeImage(byte[] data) {
        Image image = null;
        int image_type = 0;

        // Masking with 0xFF reads each byte as 0..255, so the JPEG marker byte 0xFF compares as
        // 255 rather than -1.
        int major = data[0] & 0xFF;
        int minor = data[1] & 0xFF;
        if (major == 'G' && minor == 'I') {
            image_type = 3; // GIF
        } else if (major == 'I' && minor == 'I' || major == 'M' && minor == 'M') {
            image_type = 5; // TIFF
        } else if (major == 'B' && minor == 'M') {
            image_type = 4; // BMP
        } else if (major == 255 && minor == 216) {
            image_type = 1; // JPG
        } else if (major == 137 && minor == 80) {
            image_type = 2; // PNG
        } else if (major == 215 && minor == 205) {
            image_type = 6; // WMF
        }

        ByteArrayInputStream in = null;

        // Only WMF, BMP and TIFF get a stream, since their decoders read one; every other type
        // passes the raw array to the toolkit.
        if (image_type == 6 || image_type == 4
                || image_type == 5) {
            in = new ByteArrayInputStream(data);
        }

        try {
            switch (image_type) {
                case 6:
                    WmfImageProducer producer = new WmfImageProducer(in);
                    image = Toolkit.getDefaultToolkit().createImage(producer);
                    producer = null;

                    break;
                case 5:
                    TiffImageLoader tiffImageLoader = new TiffImageLoader();
                    
                    image = tiffImageLoader.readStream(in);

                    break;
                case 4:
                    GifDecoder bmpDecoder = new GifDecoder();
                    image = bmpDecoder.readStream(in);
                    break;
                // GIF, JPEG, PNG and unrecognised data (type 0) all reach the toolkit, which
                // decodes from the bytes themselves.
                default:
                    image = Toolkit.getDefaultToolkit().createImage(data);

                    break;
            }

            if (image == null) {
                DebugLog.printLine("Image is null");
                return null;
            }

            // Waiting on a fresh tracker lets decoding finish before the size check below; an
            // interrupt is only logged, and that check then decides.
            MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
            tracker.addImage(image, 0);
            try {
                tracker.waitForAll();
            } catch (java.lang.InterruptedException ex) {
                DebugLog.logError("Error waiting for image !", ex);
            }
        } catch (Exception e) {
            throw e;
        }

        // A width or height of -1 after waiting means the size never became known, which is
        // treated as a failed decode.
        if (image.getWidth(null) == -1 || image.getHeight(null) == -1) {
            DebugLog.printLine("Image is null");
            return null;
        }

        return image;
    }

    /**
     * Fetches an http or https url through the given connection, or through one opened here when
     * none is given, reads the whole body into memory and decodes it with decodeImage. Any
     * exception while fetching or decoding falls back to loadImage(url), as does a url with
     * another scheme; a null from decodeImage is returned as is, with no fallback.
     */
    public final static Image loadImageFromConnection(URLConnection connection,
            String url, String session) throws IOException {
        boolean isURL = false;

        if ((url.length() >= 7 && url.substring(0, 7).equalsIgnoreCase("HTTP://"))
                || (url.length() >= 8 && url.substring(0, 8).equalsIgnoreCase("HTTPS://"))) {

            isURL = true;
        }

        // A failure to open the connection is swallowed, leaving connection null so control goes
        // straight to the loadImage fallback.
        if (connection == null && isURL) {
            try {
                URL u = new URL(url);
                connection = u.openConnection();
                u = null;
            } catch (Exception e) {}
        }

        if (connection != null && isURL) {
            InputStream inputStream = null;
            try {
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                // A non-empty session id is sent as a JSESSIONID cookie; null or empty sends no
                // cookie.
                if (session != null && !"".equals(session)) {
                    connection.setRequestProperty("Cookie", "JSESSIONID="
                            + session);
                }

                inputStream = connection.getInputStream();
                int read_count = 0;
                int read_length = 8192;
                byte[] read_buff = new byte[read_length];

                int total_read_count = 0;

                ByteArrayOutputStream content = new ByteArrayOutputStream();
                // Copies the body in 8192-byte chunks until read returns -1, so the whole image
                // ends up in memory.
                while ((read_count = inputStream.read(read_buff, 0,
                        read_length)) != -1) {
                    content.write(read_buff, 0, read_count);
                }

                content.close();
                byte[] revBuff = content.toByteArray();

                if (revBuff != null) {
                    // An empty body makes decodeImage index past the array; that exception is
                    // caught below and leads to the loadImage fallback.
                    return decodeImage(revBuff);
                }
            } catch (Exception e) {
                // On failure the stream is closed before falling through to loadImage, which
                // fetches the url again by its own means.
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            }
        }

        return loadImage(url);
    }

    /**
     * Loads an image (WMF, BMP, TIFF or any format the toolkit reads) from a URL or a file path.
     */
    public final static Image loadImage(String path) {
        // Any throwable from loading, including checked ones such as a MalformedURLException from
        // new URL, leaves through sneakyThrow unwrapped, though none is declared.
        Image image = null;

        try {
            image = null;

            // Remote and local paths share the same extension dispatch: WMF, BMP, and TIF or TIFF
            // each go to their own loader, and anything else goes to the toolkit.
            try {
                if ((path.length() >= 7 && path.substring(0, 7)
                        .equalsIgnoreCase("HTTP://"))
                        || (path.length() >= 8 && path.substring(0, 8).equalsIgnoreCase("HTTPS://"))) {
                    if (WmfImageProducer.getExtension(path).equals("WMF")) {
                        WmfImageProducer producer = new WmfImageProducer(
                                new DataInputStream(new URL(path).openStream()));

                        image = Toolkit.getDefaultToolkit().createImage(
                                producer);
                        producer = null;

                    } else if (GifDecoder.getExtension(path).equals("BMP")) {
                        GifDecoder bmpDecoder = new GifDecoder();
                        image = bmpDecoder
                                .readStream(new URL(path).openStream());
                    } else if (TiffImageLoader.getExtension(path).equals("TIF")
                            || TiffImageLoader.getExtension(path)
                            .equals("TIFF")) {
                        TiffImageLoader tiffImageLoader = new TiffImageLoader();

                        image = tiffImageLoader.readUrl(new URL(path));
                    } else {
                        image = Toolkit.getDefaultToolkit().getImage(
                                new URL(path));
                    }

                } else {
                    if (WmfImageProducer.getExtension(path).equals("WMF")) {
                        WmfImageProducer producer = new WmfImageProducer(path);
                        image = Toolkit.getDefaultToolkit().createImage(
                                producer);

                        producer = null;

                    } else if (GifDecoder.getExtension(path).equals("BMP")) {
                        GifDecoder bmpDecoder = new GifDecoder();
                        image = bmpDecoder.readFile(path);

                    } else if (TiffImageLoader.getExtension(path).equals("TIF")
                            || TiffImageLoader.getExtension(path)
                            .equals("TIFF")) {
                        TiffImageLoader tiffImageLoader = new TiffImageLoader();

                        image = tiffImageLoader.readFile(path);
                    } else {
                        image = Toolkit.getDefaultToolkit().createImage(path);
                    }
                }

                // A null from a loader becomes an exception, which is rethrown out of the method
                // instead of returning null.
                if (image == null) {
                    throw new Exception("Image is null [" + path + "]");
                }

                MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
                tracker.addImage(image, 0);
                try {
                    tracker.waitForAll();
                } catch (java.lang.InterruptedException ex) {
                    DebugLog.logError("Error waiting for image !", ex);
                }
            } catch (Exception e) {
                throw e;
            }

            // Size -1 after waiting counts as a failed load and gives null, unlike a null loader
            // result, which throws.
            if (image.getWidth(null) == -1 || image.getHeight(null) == -1) {
                DebugLog.printLine("Image is null [" + path + "]");
                return null;
            }
        } catch (Throwable t) {
            // rethrow without declaring the checked exception
            throw sneakyThrow(t);
        }

        return image;
    }

    /**
     * Rotates the image by 90 or -90 degrees; any other angle returns it unchanged.
     */
    public final static Image rotateImage(Image image, int rotateAngle) {
        if (rotateAngle == 0 || !(rotateAngle == 90 || rotateAngle == -90)) {
            return image;
        }
        
        // The image must already be loaded; the grab reads width x height pixels in row order,
        // width per row.
        int width = image.getWidth(null);
        int height = image.getHeight(null);

        int[] pixels = new int[width * height];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels,
                0, width);

        try {
            // If interrupted, the message is logged and rotation goes on with whatever pixels were
            // grabbed.
            pg.grabPixels();
        } catch (InterruptedException ex) {
            DebugLog
                    .printLine("ImageSupporter: " + ex.getMessage());
        }

        // The output is height pixels wide and width pixels tall, so output row x starts at offset
        // x * height.
        int[] revPixels = new int[height * width];
        if (rotateAngle == 90) {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Output row x, column y takes input row height-1-y, column x, which is a
                    // clockwise turn: for width 3 and height 2 the bottom-left pixel pixels[3]
                    // lands at revPixels[0], the new top-left.
                    revPixels[x * height + y] = pixels[(height - y - 1) * width
                            + x];
                }
            }
        } else if (rotateAngle == -90) {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Output row x, column y takes input row y, column width-1-x, which is a
                    // counterclockwise turn, so the top-right input pixel becomes the new
                    // top-left.
                    revPixels[x * height + y] = pixels[y * width
                            + (width - x - 1)];
                }
            }
        }

        // Width and height are swapped to match the rotated layout; unlike brightenImage, the
        // result is not waited on.
        image = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(height, width, revPixels, 0, height));
        return image;
    }

    /**
     * Moves every non-white, non-transparent pixel toward white by level / 50.
     */
    public final static Image brightenImage(Image image, int level) {
        if (level == 0) {
            return image;
        }

        if (image == null) {
            return null;
        }

        int width = image.getWidth(null);
        int height = image.getHeight(null);

        int[] pixels = new int[width * height];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels,
                0, width);

        try {
            pg.grabPixels();
        } catch (InterruptedException ex) {
            DebugLog
                    .printLine("ImageSupporter: " + ex.getMessage());
        }

        // Indexing by x * height + y does not follow the grab's row order, but it still visits
        // each index 0..width*height-1 once and handles every pixel on its own, so the result
        // matches a row-by-row walk.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int a = (pixels[x * height + y] >> 24) & 0xFF;
                int r = (pixels[x * height + y] >> 16) & 0xFF;
                int g = (pixels[x * height + y] >> 8) & 0xFF;
                int b = (pixels[x * height + y]) & 0xFF;

                // Pure white is already the target and fully transparent pixels are invisible, so
                // both are left as grabbed.
                if (r == 255 && g == 255 && b == 255) {
                    continue;
                }

                if (a == 0) {
                    continue;
                }

                // Each channel moves level/50 of its distance to 255, with integer division
                // truncating: at level 25, r = 100 becomes 100 + 155*25/50 = 177; level 50 gives
                // white and negative levels darken.
                r += (255 - r) * level / 50;
                g += (255 - g) * level / 50;
                b += (255 - b) * level / 50;

                // Levels above 50 overshoot 255 and levels below -50 push channels under 0, hence
                // the clamps; level -50 turns 100 into 2*100-255 = -55, then 0.
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }

                if (r < 0) {
                    r = 0;
                }
                if (g < 0) {
                    g = 0;
                }
                if (b < 0) {
                    b = 0;
                }

                // The shifted fields do not overlap, so + acts like a bitwise or; alpha is kept as
                // grabbed, and a above 127 simply sets the sign bit.
                pixels[x * height + y] = (a << 24) + (r << 16) + (g << 8)
                        + (b << 0);
            }
        }

        image = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(width, height, pixels, 0, width));

        MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
        } catch (java.lang.InterruptedException ex) {
            System.out.println("Error waiting for image !");
        }

        return image;
    }

    /**
     * Returns the image unchanged at its current size, shrinks it with
     * getScaledInstance(SCALE_SMOOTH) when neither side grows, and otherwise draws it through a
     * bilinear scale into a new ARGB BufferedImage. For example, 100x50 to 200x25 takes the
     * bilinear path because the width grows, with sx = 2.0 and sy = 0.5. The image must be loaded
     * so getWidth and getHeight give real sizes.
     */
    public final static Image scaleImage(Image image, int dstW, int dstH) {
        if (image == null) {
            return null;
        }

        int w = image.getWidth(null);
        int h = image.getHeight(null);

        float sx = (float) dstW / w;
        float sy = (float) dstH / h;

        if (dstW == w && dstH == h) {
        } else if (dstW <= w && dstH <= h) {
            image = image.getScaledInstance(dstW, dstH, image.SCALE_SMOOTH);

            // getScaledInstance produces its pixels lazily, so the tracker waits for them before
            // returning.
            MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
            tracker.addImage(image, 0);
            try {
                tracker.waitForAll();
            } catch (java.lang.InterruptedException ex) {
                System.out.println("Error waiting for image !");
            }
        } else {
            Object qualityHints = RenderingHints.VALUE_INTERPOLATION_BILINEAR;

            BufferedImage img = new BufferedImage(dstW, dstH,
                    BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g2d = img.createGraphics();

            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    qualityHints);
            g2d.drawImage(image, AffineTransform.getScaleInstance(sx, sy), null);
            g2d.dispose();
            g2d = null;

            image = (Image) img;
            img = null;

            MediaTracker tracker = new MediaTracker(new java.awt.Canvas());
            tracker.addImage(image, 0);
            try {
                tracker.waitForAll();
            } catch (java.lang.InterruptedException ex) {
                System.out.println("Error waiting for image !");
            }
        }

        return image;
    }

    /**
     * Crops the image to its top-left dstW x dstH area.
     */
    public final static Image cropImage(Image image, int dstW, int dstH) {
        if (image == null) {
            return null;
        }

        int w = image.getWidth(null);
        int h = image.getHeight(null);

        // There is nothing to crop when both requested sides are at least the current ones; if
        // only one is smaller, the other is clamped below.
        if (!(dstW < w || dstH < h)) {
            return image;
        }

        // A size of -1 means the image is not loaded, so no pixels can be grabbed and null is
        // returned.
        if (w == -1 || h == -1) {
            return null;
        }

        int pixels[] = new int[w * h];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);

        try {
            pg.grabPixels();
        } catch (InterruptedException ex) {
            DebugLog
                    .printLine("ImageSupporter: " + ex.getMessage());
        }

        // Clamping keeps the copy inside the source: cropping 100x80 to 50x120 yields 50x80.
        if (dstH > h) {
            dstH = h;
        }

        if (dstW > w) {
            dstW = w;
        }

        int revPixels[] = new int[dstW * dstH];

        // Source rows are w wide and destination rows dstW wide, so each row is copied at its own
        // stride, starting from the top-left corner.
        for (int y = 0; y < dstH; y++) {
            for (int x = 0; x < dstW; x++) {
                revPixels[y * dstW + x] = pixels[y * w + x];
            }
        }

        image = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(dstW, dstH, revPixels, 0, dstW));
        pixels = null;

        return image;

    }

    /**
     * Apply a color filter to an Image instance.
     *
     * @param img
     *            The original image.
     * @param lo
     *            The lower color bound.
     * @param hi
     *            The higher color bound.
     * @return Returns a copy of the original image, where all colors between <i>lo</i>
     * and <i>hi</i> are removed. The removal of a color is realized by
     * setting the alpha value of the pixel to zero.
     */
    public final static java.awt.Image applyColorFilter(
            java.awt.image.BufferedImage img, java.awt.Color lo,
            java.awt.Color hi) {
        // extract color ranges to filter
        int lowRed = lo.getRed(), lowGreen = lo.getGreen(), lowBlue = lo
                .getBlue();
        // Bounds are checked per channel, so the removed colours form a box in RGB space rather
        // than a line from lo to hi: with lo (0,0,0) and hi (10,200,10), pixel (5,150,5) is
        // removed.
        int highRed = hi.getRed(), highGreen = hi.getGreen(), highBlue = hi
                .getBlue();

        // create the filter for the given values
        ColorRangeFilter rgbf = new ColorRangeFilter(lowRed, highRed,
                lowGreen, highGreen, lowBlue, highBlue);

        // The filter runs as the returned image's pixels are produced from img's source, and img
        // itself is left unmodified.
        FilteredImageSource fis = new FilteredImageSource(img.getSource(), rgbf);

        // return the filtered values
        return java.awt.Toolkit.getDefaultToolkit().createImage(fis);
    }

    /**
     * Apply a color filter to an image and draw the result into a new
     * <tt>TYPE_INT_ARGB</tt> image.
     *
     * @param imgOrigin
     *            The original image.
     * @param lo
     *            The lower color bound.
     * @param hi
     *            The higher color bound.
     * @return Returns a copy of the original image, where all pixels with colors
     * between <i>lo</i> and <i>hi</i> are made fully transparent.
     */
    public final static java.awt.image.BufferedImage applyColorFilterToImage(
            java.awt.image.BufferedImage imgOrigin, java.awt.Color lo,
            java.awt.Color hi) {

        // get the filtered image data
        java.awt.Image imageFiltered = applyColorFilter(imgOrigin, lo, hi);

        // create an empty buffered image to draw the filtered image to
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(imgOrigin
                .getWidth(), imgOrigin.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);

        // create a graphics instance and draw the filtered image onto it
        java.awt.Graphics2D g2d = img.createGraphics();
        // Drawing into a TYPE_INT_ARGB image keeps the zero alpha set by the filter, so removed
        // pixels stay transparent in a concrete BufferedImage.
        g2d.drawImage(imageFiltered, 0, 0, null);
        g2d.dispose();

        // return the filtered image
        return img;

    }
    
  /**
   * With lo and hi both equal to color, only pixels whose RGB exactly matches it become
   * transparent; their alpha is not compared.
   */
  public final static BufferedImage filterToColor(java.awt.image.BufferedImage imgOrigin, Color color) {
    return applyColorFilterToImage(imgOrigin, color, color);
  }

    /**
     * Blocks until image is loaded by registering it on the shared tracker under ID 0, waiting,
     * then removing it so the tracker does not keep it; an interrupt prints the stack trace and
     * skips the removal, leaving the image registered.
     */
    public final static void preloadImage(Image image)
    {
        try {
	        mediaTracker.addImage(image, 0);
	        mediaTracker.waitForID(0);
	        mediaTracker.removeImage(image, 0);
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
    } 

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged; T is inferred as
     * RuntimeException at the call site, and the return type lets callers write throw
     * sneakyThrow(t) so the compiler sees the method end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
