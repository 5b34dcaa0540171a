package app.border;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Exports a sequence of `BufferedImage` objects as a multi-page TIFF file.
 *
 * <p>The compression type is passed to JAI (Java Advanced Imaging), with
 * special handling for:<ul>
 * <li>{@code 3} &ndash; pages dithered to 1 bit, fixed fax fields
 * (204 x 196 resolution, 1728 x 2296 pixels), 1D encoding</li>
 * <li>{@code 4} &ndash; pages dithered to 1 bit, 2D encoding</li>
 * <li>{@code 7} &ndash; JPEG-in-TIFF (lossy, quality 0.7)</li>
 * </ul>
 *
 * <p>Dithering uses an ordered 4x4 Bayer matrix.
 *
 * @see com.sun.media.jai.codec.TIFFEncodeParam
 */
public class TiffExporter {

    /**
     * Applies a 4x4 Bayer ordered-dither matrix to reduce a grayscale
     * image to 1-bit binary.
     *
     * <p>The Bayer matrix used is:
     * <pre>
     *   0  128  32  160
     * 192   64  224 96
     *  48  176  16 144
     * 240  112 208  80
     * </pre>
     *
     * <p>Pixels whose first-band sample exceeds the matrix threshold
     * are set to 1 (white); all other pixels remain 0 (black).
     *
     * @param image the grayscale source image
     * @return a new {@code BufferedImage} of type
     *         {@code TYPE_BYTE_BINARY} with the dithered pixels
     */
    public static final BufferedImage ditherImage(BufferedImage image) {
        // Thresholds run from 0 to 240. A sample of 0 is always black, and any sample above 240 is
        // always white.
        int[][] matrix = {
            {0, 128, 32, 160},
            {192, 64, 224, 96},
            {48, 176, 16, 144},
            {240, 112, 208, 80}
        };
        int w = image.getWidth();
        int h = image.getHeight();
        // A new TYPE_BYTE_BINARY image starts as all zeros, so only the pixels set below become 1.
        BufferedImage bimg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        Raster r = image.getRaster();
        WritableRaster bres = bimg.getRaster();
        int size = matrix.length;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // The matrix tiles the image. Pixel (5,6) uses row 6%4=2, column 5%4=1, so its
                // threshold is 176.
                int m = matrix[j % size][i % size];
                // Only band 0 is read, so for colour input the threshold is tested against the
                // first band alone.
                int c = r.getSample(i, j, 0);
                if (c > m) {
                    bres.setSample(i, j, 0, 1);
                }
            }
        }
        return bimg;
    }

    /**
     * Writes a sequence of images to a multi-page TIFF file.
     *
     * <p>Compression types other than 3 and 4 are applied
     * without pre-dithering.
     *
     * @param images      vector of {@code BufferedImage} pages
     *                    (first element used as main page, rest as extras)
     * @param fileOut     the output file stream
     * @param compression JAI TIFF compression type
     * @param dpi         resolution (pixels per inch)
     * @return true on success, false on error
     */
    public static final boolean writeTiff(Vector images, FileOutputStream fileOut, int compression, int dpi) {

        try {
            // An empty vector throws here. The exception is caught below, and the method returns
            // false with no output written.
            BufferedImage theImg = (BufferedImage) images.get(0);
            int wid = theImg.getWidth();
            int hei = theImg.getHeight();
            // The pages are replaced in the caller's vector, so the caller sees the dithered
            // images afterwards.
            if (compression == 3 || compression == 4) {
                for (int i = 0; i < images.size(); i++) {

                	images.set(i, ditherImage((BufferedImage)images.get(i)));
                }
            }
            TIFFEncodeParam param = new TIFFEncodeParam();
            if (compression == 7) {
                param.setCompression(TIFFEncodeParam.COMPRESSION_JPEG_TTN2);
                // One tile covers the whole first page, so each page is JPEG-encoded as a single
                // tile.
                param.setTileSize(wid, hei);
                JPEGEncodeParam jpegp = new JPEGEncodeParam();
                jpegp.setQuality(0.7f);
                param.setJPEGEncodeParam(jpegp);
            } else {
                param.setCompression(compression);
            }
            // TIFF ResolutionUnit 2 means inches, and the rational {dpi,1} is the value in pixels
            // per inch.
            int resUnit = 2;
            long[] xres = {dpi, 1};
            // Tags 282 and 283 are XResolution and YResolution.
            TIFFField xResolution = new TIFFField(282,
                    TIFFField.TIFF_RATIONAL, 1, new long[][] {xres});
            TIFFField yResolution = new TIFFField(283,
                    TIFFField.TIFF_RATIONAL, 1, new long[][] {xres});
            TIFFField resUnitField = new TIFFField(296, TIFFField.TIFF_SHORT, 1, new char[] {(char) resUnit});
            // Fax output uses fixed 204x196 resolution fields and fixed page-size tags of
            // 1728x2296, whatever the dpi argument or the image size.
            if (compression == 3) {
                int sizeW = 1728;//A4
                int sizeH = 2296;
                // fixed fax resolution instead of dpi
                TIFFField faxXResolution = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][]{{204, 1}, {0, 0}});
                TIFFField faxYResolution = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][]{{196, 1}, {0, 0}});
                // These are PhotometricInterpretation 0 (WhiteIsZero), FillOrder 1, and
                // SamplesPerPixel 1.
                TIFFField minIsWhiteField = new TIFFField(262, TIFFField.TIFF_SHORT, 1, new char[]{0});
                TIFFField fillOrderField = new TIFFField(266, TIFFField.TIFF_SHORT, 1, new char[]{1});
                TIFFField isCompressField = new TIFFField(277, TIFFField.TIFF_SHORT, 1, new char[]{1});
                // Tags 256 and 257 are ImageWidth and ImageLength.
                TIFFField widthPageField = new TIFFField(256, TIFFField.TIFF_LONG, 1, new long[]{sizeW});
                TIFFField heigilPageField = new TIFFField(257, TIFFField.TIFF_LONG, 1, new long[]{sizeH});
                TIFFField[] extraFields = {faxXResolution, faxYResolution, resUnitField,minIsWhiteField,fillOrderField,isCompressField, widthPageField, heigilPageField};
                param.setExtraFields(extraFields);
                param.setT4Encode2D(false);
            } else {
                if (compression == TIFFEncodeParam.COMPRESSION_GROUP4) {
                    param.setT4Encode2D(true);
                }

                TIFFField[] extraFields = {xResolution, yResolution};
                param.setExtraFields(extraFields);
            }
            // Every page after the first is passed as an extra image, so one encode call writes
            // all pages.
            param.setLittleEndian(true);
            Vector vec = new Vector();
            for (int i = 1; i < images.size(); i++) {
                vec.add((BufferedImage) images.get(i));
            }
            param.setExtraImages(vec.iterator());
            ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", fileOut, param);
            encoder.encode((BufferedImage) images.get(0));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
