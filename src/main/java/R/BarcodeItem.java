/*
 * Holds one report item that draws either a generated barcode or a stored picture. It converts the
 * item between memory and three saved forms: a JDOM element, XML text on a Writer, and UTF-8 bytes
 * on a stream. fromXml reads the Barcode child element: loadtype 1 loads a picture from a file
 * named relative to the document source, and any other value reads the layout settings and builds
 * the BarCode, PDF417, DataMatrix and QRCode objects from the owner's colors and fonts. All three
 * writers follow one rule: with no image they write every setting, and with an image they
 * re-encode it as PNG, save it to a file and record that file's name. The owner must be set before
 * any barcode object is built.
 */
package R;

import app.border.XmlEscaper;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;
import org.jdom.Element;
import com.syroria.report.barcode.BarCode;
import com.syroria.report.barcode.DataMatrix;
import com.syroria.report.barcode.PDF417;
import com.syroria.report.barcode.QRCode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;

import javax.imageio.ImageIO;


/**
 * Each instance keeps its settings in fields and builds its drawing objects from them once, at
 * construction or load; changing a field later does not rebuild those objects.
 */
public class BarcodeItem extends ReportItem2 {
    private int barcodeType;
    private String subtype;
    private int rotate;
    private String content;
    private String fontColorId;
    private String fontId;
    private int hAlign;
    private int vAlign;
    private boolean textVisible;
    private String borderId;
    private double barWidthScale;
    private double barHeightScale;
    private int barHeightOption;
    private String qrErrorCorrection;
    private int qrCellSize;
    private String codabarStartChar;
    private String codabarStopChar;
    private int codabarChecksum;
    private int dataMatrixCellSize;
    private String encodeMode;
    /**
     * 0 means a generated barcode and 1 means a stored picture; every writer sets it to 1 as soon
     * as it finds an image.
     */
    private int loadType;
    /**
     * Name of the PNG file, appended directly to the owner's sourceName to form the path that is
     * read or written.
     */
    private String loadSrc;
    /**
     * Non-null only for picture items; the writers test this field, not loadType, to choose which
     * attributes to write.
     */
    private Image image;
    /**
     * These four stay null for picture items, because only the full constructor and the
     * non-picture branch of fromXml build them.
     */
    private BarCode barCode;
    private PDF417 pdf417Barcode;
    private DataMatrix dataMatrixBarcode;
    private QRCode qrCodeBarcode;

    /**
     * Used only by fromXml, which sets the owner and fills the fields afterwards; the defaults are
     * QR correction "M", QR cell size 2, DataMatrix cell size 3 and UTF-8 encoding.
     */
    public BarcodeItem() {
        super("UbiBarcodeItem");
        this.barWidthScale = 1.0D;
        this.barHeightScale = 1.0D;
        this.barHeightOption = 0;
        this.qrErrorCorrection = "M";
        this.qrCellSize = 2;
        this.codabarStartChar = "A";
        this.codabarStopChar = "B";
        this.codabarChecksum = 1;
        this.dataMatrixCellSize = 3;
        this.encodeMode = "UTF-8";
        this.loadType = 0;
        this.loadSrc = "";
        this.image = null;
    }

    /**
     * Builds a generated-barcode item. Every passed value replaces the defaults assigned just
     * above, so the defaults matter only to the other constructors.
     */
    public BarcodeItem(UbiDocument2 _doc, String _id, int left, int top,
            int width, int height, String backColorId, String foreColorId,
            boolean print, boolean preView, boolean transparent,
            String linkFname, String linkArgument, String linkStyle,
            int _barcodeType, String _subtype, int _rotate, String _content,
            String _fontColorId, String _fontId, int _halign, int _valign,
            boolean _textVisible, String _borderId, double _barWidthScale,
            double _barHeightScale, int _barHeightOption,
            String _qrErrorCorrection, int _qrCellSize,
            String _codabarStartChar, String _codabarStopChar,
            int _codabarChecksum, String _encodeMode, int _dataMatrixCellSize) {
        super("UbiBarcodeItem", "", _id, left, top, width, height, backColorId,
                foreColorId, print, preView, transparent, linkFname,
                linkArgument, linkStyle);
        this.barWidthScale = 1.0D;
        this.barHeightScale = 1.0D;
        this.barHeightOption = 0;
        this.qrErrorCorrection = "M";
        this.qrCellSize = 2;
        this.codabarStartChar = "A";
        this.codabarStopChar = "B";
        this.codabarChecksum = 1;
        this.dataMatrixCellSize = 3;
        this.encodeMode = "UTF-8";
        this.loadType = 0;
        this.loadSrc = "";
        this.image = null;

        this.barcodeType = _barcodeType;
        this.subtype = _subtype;
        this.rotate = _rotate;
        this.content = _content;
        this.fontColorId = _fontColorId;
        this.fontId = _fontId;
        this.hAlign = _halign;
        this.vAlign = _valign;
        this.textVisible = _textVisible;
        this.borderId = _borderId;
        this.barWidthScale = _barWidthScale;
        this.barHeightScale = _barHeightScale;
        this.barHeightOption = _barHeightOption;
        this.qrErrorCorrection = _qrErrorCorrection;
        this.qrCellSize = _qrCellSize;
        this.codabarStartChar = _codabarStartChar;
        this.codabarStopChar = _codabarStopChar;
        this.codabarChecksum = _codabarChecksum;
        this.dataMatrixCellSize = _dataMatrixCellSize;
        this.encodeMode = _encodeMode;

        this.barCode = null;
        this.pdf417Barcode = null;
        this.dataMatrixBarcode = null;
        this.qrCodeBarcode = null;
        // Must come before the create calls, because each of them looks up colors and fonts
        // through getOwner(); the ids passed in must resolve in that document, since the lookups
        // are used without a check.
        setOwner( _doc );
        // All four drawing objects are built whatever barcodeType is, so each getter returns a
        // usable object after this constructor.
        createBarCode();
        createPdf417();
        createDataMatrix();
        createQrCode();
    }

    /**
     * Builds a picture item. No barcode object is created, and barcodeType, subtype, rotate and
     * the alignments keep their Java defaults; loadType stays 0 until a writer runs.
     */
    public BarcodeItem(UbiDocument2 _doc, String _id, int left, int top,
            int width, int height, String backColorId, String foreColorId,
            boolean print, boolean preView, Image image, boolean transparent,
            String linkFname, String linkArgument, String linkStyle,
            String _content, String _fontColorId, String _fontId,
            String _borderId) {
        super("UbiBarcodeItem", "", _id, left, top, width, height, backColorId,
                foreColorId, print, preView, transparent, linkFname,
                linkArgument, linkStyle);
        this.barWidthScale = 1.0D;
        this.barHeightScale = 1.0D;
        this.barHeightOption = 0;
        this.qrErrorCorrection = "M";
        this.qrCellSize = 2;
        this.codabarStartChar = "A";
        this.codabarStopChar = "B";
        this.codabarChecksum = 1;
        this.dataMatrixCellSize = 3;
        this.encodeMode = "UTF-8";
        this.loadType = 0;
        this.loadSrc = "";
        this.image = null;

        this.image = image;
        this.content = _content;
        this.borderId = _borderId;
        this.fontColorId = _fontColorId;
        this.fontId = _fontId;
        setOwner( _doc );
    }

    /**
     * Returns false for every argument, so no item is reported as matching another.
     */
    final boolean matches(ReportObject _obj) {
        boolean ret = false;
        return ret;
    }

    /**
     * Appends an Item element holding a Barcode child whose text is the content. A picture item is
     * written to disk as a side effect, and loadType and loadSrc change as a result.
     */
    final void addToElement(Element _node) {
        Element item = new Element("Item");
        _node.addContent( item );
        // The base attributes go on the Item element, while every barcode setting goes on the
        // Barcode child.
        super.addToElement( item );

        Element barcode = new Element("Barcode");
        item.addContent(barcode);
        barcode.setText(this.content);

        if ( this.image == null ) {
            // A stored image that could not be read keeps its file name.
            if ( this.loadType == 1 )
                XmlAttributeUtil.setString(barcode, "loadsrc", this.loadSrc);
            XmlAttributeUtil.setInt(barcode, "type", this.barcodeType);
            XmlAttributeUtil.setString(barcode, "subtype", this.subtype);
            XmlAttributeUtil.setInt(barcode, "rotate", this.rotate);
            XmlAttributeUtil.setString(barcode, "fontcolorid", this.fontColorId);
            XmlAttributeUtil.setString(barcode, "fontid", this.fontId);
            XmlAttributeUtil.setInt(barcode, "halign", this.hAlign);
            XmlAttributeUtil.setInt(barcode, "valign", this.vAlign);
            XmlAttributeUtil.setBoolean(barcode, "textvisible",this.textVisible);
            XmlAttributeUtil.setString(barcode, "borderid", this.borderId);
            XmlAttributeUtil.setDouble(barcode, "barwidthscale", this.barWidthScale);
            XmlAttributeUtil.setDouble(barcode, "barheightscale", this.barHeightScale);
            XmlAttributeUtil.setInt(barcode, "barheightoption", this.barHeightOption);
            XmlAttributeUtil.setString(barcode, "qrcodeerrorcorrection", this.qrErrorCorrection);
            XmlAttributeUtil.setInt(barcode, "qrcodecellsize", this.qrCellSize);
            XmlAttributeUtil.setDouble(barcode, "barwidthscale", this.barWidthScale);
            XmlAttributeUtil.setDouble(barcode, "barheightscale", this.barHeightScale);
            XmlAttributeUtil.setInt(barcode, "barheightoption", this.barHeightOption);
            XmlAttributeUtil.setString(barcode, "qrcodeerrorcorrection", this.qrErrorCorrection);
            XmlAttributeUtil.setInt(barcode, "qrcodecellsize", this.qrCellSize);
            XmlAttributeUtil.setString(barcode, "encodemode", this.encodeMode);
            XmlAttributeUtil.setString(barcode, "codabarstartchar", this.codabarStartChar);
            XmlAttributeUtil.setString(barcode, "codabarstopchar", this.codabarStopChar);
            XmlAttributeUtil.setInt(barcode, "codabarchecksum", this.codabarChecksum);
            XmlAttributeUtil.setInt(barcode, "datamatrixcellsize", this.dataMatrixCellSize);
        } else {
            // Image items are stored as a PNG file beside the document source
            this.loadType = 1;
            // Stays null if encoding throws, and then neither a file nor a loadsrc attribute is
            // written, although loadtype is still written as 1.
            byte[] imagestream = null;
            try {
                if ( this.image != null ) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageEncoder encoder = ImageCodec.createImageEncoder( "PNG", out, new PNGEncodeParam.RGB() );
                    // The PNG encoder takes a BufferedImage. Any other Image is first drawn onto
                    // an ARGB copy of the same size, and a width or height of -1 (not yet known)
                    // makes that constructor throw, which the catch below reports.
                    if ( this.image instanceof BufferedImage )
                        encoder.encode((BufferedImage) this.image);
                    else {
                        BufferedImage img = new BufferedImage( this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB );
                        Graphics2D g2 = img.createGraphics();
                        g2.drawImage( this.image, 0, 0, null );
                        g2.dispose();
                        encoder.encode(img);
                    }
                    // The bytes are taken only after the encoder has finished writing into the
                    // in-memory stream.
                    out.close();
                    imagestream = out.toByteArray();
                }
            }
            catch (Exception localException) {
                System.out.println("Can't encode Image[" + getId() + "]: " + localException.getMessage());
            }
            if ( imagestream != null ) {
                FileOutputStream out = null;
                try
                {
                    try {
                        UbiDocument2 doc = getOwner();
                        String dir = doc.sourceName;
                        // A new name is chosen and stored on every save, so each call writes
                        // another file and replaces loadSrc.
                        this.loadSrc = XmlAttributeUtil.uniquePngName( dir, getId());
                        String fname = dir + this.loadSrc;
                        out = new FileOutputStream( fname );
                        out.write(imagestream);
                        // Set only after the bytes have been written, so a failed write leaves the
                        // element without loadsrc, even though loadSrc has already changed.
                        XmlAttributeUtil.setString(barcode, "loadsrc", this.loadSrc);
                    } catch (Exception e) {
                        System.out.println("Can't save Image[" + getId() + "]");
                    }
                }
                finally
                {
                    // Close errors are ignored, and the stream is null here if opening the file
                    // failed.
                    try {
                        if ( out != null )
                            out.close();
                    }
                    catch ( Exception e ){
                    }
                }
            }
        }
        // Written for both kinds of item, and it must be read back first by fromXml, which uses it
        // to decide which other attributes exist.
        XmlAttributeUtil.setInt(barcode, "loadtype", this.loadType);
        XmlAttributeUtil.setString(barcode, "borderid", this.borderId);
    }

    /**
     * Writes the same structure as addToElement, but as text. Attribute values are written as they
     * are, and only the element text goes through XmlEscaper.
     */
    final void writeXml( Writer out, boolean isRunTime ) throws IOException {
        out.write("<Item ");
        super.writeAttributes( out );
        out.write(">\n");

        // The Barcode tag is left open so that attributes can be added below; borderid must stay
        // last because it carries the closing bracket.
        out.write("<Barcode ");

        if ( this.image == null ) {
            if ( this.loadType == 1 )
                out.write("loadsrc=\"" + this.loadSrc + "\" ");
            out.write("type=\"" + this.barcodeType + "\" ");
            out.write("subtype=\"" + this.subtype + "\" ");
            out.write("rotate=\"" + this.rotate + "\" ");
            out.write("fontcolorid=\"" + this.fontColorId +"\" ");
            out.write("fontid=\"" + this.fontId + "\" ");
            out.write("halign=\"" + this.hAlign + "\" ");
            out.write("valign=\"" + this.vAlign + "\" ");
            out.write("textvisible=\"" + (this.textVisible ? "1" : "0") + "\" ");
            out.write("barwidthscale=\"" + this.barWidthScale + "\" ");
            out.write("barheightscale=\"" + this.barHeightScale + "\" ");
            out.write("barheightoption=\"" + this.barHeightOption + "\" ");
            out.write("qrcodeerrorcorrection=\"" + this.qrErrorCorrection + "\" ");
            out.write("qrcodecellsize=\"" + this.qrCellSize + "\" ");
            out.write("encodemode=\"" + this.encodeMode + "\" ");
            out.write("codabarstartchar=\"" + this.codabarStartChar + "\" ");
            out.write("codabarstopchar=\"" + this.codabarStopChar + "\" ");
            out.write("codabarchecksum=\"" + this.codabarChecksum + "\" ");
            out.write("datamatrixcellsize=\"" + this.dataMatrixCellSize + "\" ");
        } else {
            this.loadType = 1;
            byte[] imagestream = null;
            try {
                if ( this.image != null ) {
                    ByteArrayOutputStream out2 = new ByteArrayOutputStream();
                    ImageEncoder encoder = ImageCodec.createImageEncoder( "PNG", out2, new PNGEncodeParam.RGB() );
                    if ( this.image instanceof BufferedImage )
                        encoder.encode((BufferedImage) this.image);
                    else {
                        BufferedImage img = new BufferedImage( this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB );
                        Graphics2D g2 = img.createGraphics();
                        g2.drawImage( this.image, 0, 0, null );
                        g2.dispose();
                        encoder.encode(img);
                    }
                    out2.close();
                    imagestream = out2.toByteArray();
                }
            } catch (Exception localException2) {
                System.out.println("Can't encode Image[" + getId() + "]: " + localException2.getMessage());
            }
            if ( imagestream != null ) {
                // Named out2 because out is the Writer that receives the XML text.
                FileOutputStream out2 = null;
                try
                {
                    try {
                        UbiDocument2 doc = getOwner();
                        String dir = doc.sourceName;
                        this.loadSrc = XmlAttributeUtil.uniquePngName( dir, getId());
                        String fname = dir + this.loadSrc;
                        out2 = new FileOutputStream( fname );
                        out2.write(imagestream);
                        // The attribute is emitted only once the file bytes are written, matching
                        // addToElement.
                        out.write("loadsrc=\"" + this.loadSrc + "\" ");
                    } catch (Exception e) {
                        System.out.println("Can't save Image[" + getId() + "]");
                    }
                }
                finally
                {
                    try {
                        if ( out2 != null )
                            out2.close();
                    }
                    catch ( Exception e ){
                    }
                }
            }
        }

        out.write("loadtype=\"" + this.loadType + "\" ");
        out.write("borderid=\"" + this.borderId + "\">");
        // Content is HTML-escaped here; for example, a & b is written as its escaped entity form
        // and comes back as a & b through barcode.getText() in fromXml.
        out.write(XmlEscaper.escapeHtml(this.content) + "</"+ "Barcode" + ">" + "\n");

        out.write("</Item>\n");
    }

    /**
     * Writes the same text as writeXml in UTF-8 and returns the number of bytes written. For
     * example, "<Item " adds 6, the base attributes add whatever writeAttributesToStream reports,
     * and the rest is encoded and counted in one piece at the end.
     */
    final long writeBytes( OutputStream out, boolean isRunTime ) throws IOException {
        // This local shadows the field, so the barcode text is read below as this.content.
        String content = "";
        long count = 0L;
        content = content + "<Item ";
        byte[] bytes = content.getBytes("UTF-8");
        out.write(bytes);
        count += bytes.length;
        // The base attributes go straight to the stream, so the remaining markup starts in a new
        // string instead of continuing the first one.
        count += super.writeAttributesToStream(out);

        content = ">\n";
        content = content + "<Barcode ";

        if ( this.image == null ) {
            if ( this.loadType == 1 )
                content = content + "loadsrc=\"" + this.loadSrc + "\" ";
            content = content + "type=\"" + this.barcodeType + "\" ";
            content = content + "subtype=\"" + this.subtype + "\" ";
            content = content + "rotate=\"" + this.rotate + "\" ";
            content = content + "fontcolorid=\"" + this.fontColorId +"\" ";
            content = content + "fontid=\"" + this.fontId + "\" ";
            content = content + "halign=\"" + this.hAlign + "\" ";
            content = content + "valign=\"" + this.vAlign + "\" ";
            content = content + "textvisible=\"" + (this.textVisible ? "1" : "0") + "\" ";
            content = content + "barwidthscale=\"" + this.barWidthScale + "\" ";
            content = content + "barheightscale=\"" + this.barHeightScale + "\" ";
            content = content + "barheightoption=\"" + this.barHeightOption + "\" ";
            content = content + "qrcodeerrorcorrection=\"" + this.qrErrorCorrection + "\" ";
            content = content + "qrcodecellsize=\"" + this.qrCellSize + "\" ";
            content = content + "encodemode=\"" + this.encodeMode + "\" ";
            content = content + "codabarstartchar=\"" + this.codabarStartChar + "\" ";
            content = content + "codabarstopchar=\"" + this.codabarStopChar + "\" ";
            content = content + "codabarchecksum=\"" + this.codabarChecksum + "\" ";
            content = content + "datamatrixcellsize=\"" + this.dataMatrixCellSize + "\" ";
        } else {
            this.loadType = 1;
            byte[] imagestream = null;
            try {
                if ( this.image != null ) {
                    ByteArrayOutputStream out2 = new ByteArrayOutputStream();
                    ImageEncoder encoder = ImageCodec.createImageEncoder( "PNG", out2, new PNGEncodeParam.RGB() );
                    if ( this.image instanceof BufferedImage)
                        encoder.encode((BufferedImage) this.image);
                    else {
                        BufferedImage img = new BufferedImage( this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB );
                        Graphics2D g2 = img.createGraphics();
                        g2.drawImage( this.image, 0, 0, null );
                        g2.dispose();
                        encoder.encode(img);
                    }
                    out2.close();
                    imagestream = out2.toByteArray();
                }
            } catch (Exception localException2) {
                System.out.println("Can't encode Image[" + getId() + "]: " + localException2.getMessage());
            }
            if ( imagestream != null ) {
                FileOutputStream out2 = null;
                try
                {
                    try {
                        UbiDocument2 doc = getOwner();
                        String dir = doc.sourceName;
                        this.loadSrc = XmlAttributeUtil.uniquePngName( dir, getId());
                        String fname = dir + this.loadSrc;
                        out2 = new FileOutputStream( fname );
                        out2.write(imagestream);
                        content = content + "loadsrc=\"" + this.loadSrc + "\" ";
                    } catch (Exception e) {
                        System.out.println("Can't save Image[" + getId() + "]");
                    }
                }
                finally
                {
                    try {
                        if ( out2 != null )
                            out2.close();
                    }
                    catch ( Exception e ){
                        // Unlike the two other writers, a close error here prints its stack trace,
                        // and the byte count is unaffected by it.
                        e.printStackTrace();
                    }
                }
            }
        }

        content = content + "loadtype=\"" + this.loadType + "\" ";
        content = content + "borderid=\"" + this.borderId + "\">";
        content = content + XmlEscaper.escapeHtml(this.content) + "</"+ "Barcode" + ">" + "\n";

        content = content + "</Item>\n";
        // Counted as encoded bytes, not characters, so a character outside ASCII in the content
        // adds two to four to the total.
        bytes = content.getBytes("UTF-8");
        out.write(bytes);
        count += bytes.length;
        return count;
    }

    /**
     * Rebuilds an item from an Item element that must contain a Barcode child. The owner is set
     * before anything else, because the create calls at the end resolve colors and fonts through
     * it.
     */
    static final ReportItem2 fromXml(Element _node, UbiDocument2 _doc) {
        BarcodeItem item = new BarcodeItem();
        item.setOwner(_doc);
        // Reads the base position, colors and link settings that the create calls use through
        // getForeColorId, getX and getY.
        ReportItem2.readAttributes(item, _node);
        Element barcode = _node.getChild("Barcode");
        item.barcodeType = XmlAttributeUtil.getInt( barcode, "type" );
        item.subtype = XmlAttributeUtil.getString( barcode, "subtype");
        item.rotate = XmlAttributeUtil.getInt( barcode, "rotate");
        // getText returns the unescaped text, so whatever writeXml escaped is restored here.
        item.content = barcode.getText();
        item.fontColorId = XmlAttributeUtil.getString(barcode, "fontcolorid");
        item.fontId = XmlAttributeUtil.getString(barcode, "fontid");
        item.hAlign = XmlAttributeUtil.getInt(barcode, "halign");
        item.vAlign = XmlAttributeUtil.getInt(barcode, "valign");
        item.textVisible = XmlAttributeUtil.getBoolean(barcode, "textvisible");
        item.borderId = XmlAttributeUtil.getString(barcode, "borderid");
        item.loadType = XmlAttributeUtil.getInt(barcode, "loadtype");
        // loadtype 1 means the item shows a stored image instead of a generated barcode
        if ( item.loadType == 1 ) {
            item.loadSrc = XmlAttributeUtil.getString(barcode, "loadsrc");
            // sourceName is used as a plain prefix, so it must end in a separator, or be a URL
            // prefix, for the name to land inside it.
            String fname = _doc.sourceName + item.loadSrc;
            try {
                if ( fname.length() >= 7 && fname.substring(0, 7)
                        .equalsIgnoreCase("HTTP://")) {
                    // The name is URL-decoded before checking, so an encoded segment such as
                    // %2E%2E is caught as a parent reference too.
                    if ( !hasNoParentSegment( URLDecoder.decode( item.loadSrc, "UTF-8" ) ) )
                        throw new IOException( "Invalid image source: " + item.loadSrc );
                    item.image = ImageIO.read( new URL(fname));
                } else {
                    File file = new File(fname);
                    // The file must resolve, after links and dot segments, to a path inside the
                    // document's folder, or it is not read.
                    if ( !isInsideFolder( _doc.sourceName, file ) )
                        throw new IOException( "Invalid image source: " + item.loadSrc );
                    item.image = ImageIO.read( file );
                }
            } catch (Exception e) {
                System.out.println(" UbiBarcodeItem: " + e.getMessage());
            }
        } else {
            // The scale, QR, Codabar and DataMatrix settings are read only for generated barcodes;
            // a picture item keeps the constructor defaults.
            item.barWidthScale = XmlAttributeUtil.getDouble(barcode, "barwidthscale");
            item.barHeightScale = XmlAttributeUtil.getDouble(barcode, "barheightscale");
            item.barHeightOption = XmlAttributeUtil.getInt(barcode, "barheightoption");
            item.qrErrorCorrection = XmlAttributeUtil.getString(barcode, "qrcodeerrorcorrection");
            item.qrCellSize = XmlAttributeUtil.getInt(barcode, "qrcodecellsize");
            item.codabarStartChar = XmlAttributeUtil.getString(barcode, "codabarstartchar");
            item.encodeMode = XmlAttributeUtil.getString(barcode, "encodemode");
            item.codabarStopChar = XmlAttributeUtil.getString(barcode, "codabarstopchar");
            item.codabarChecksum = XmlAttributeUtil.getInt(barcode, "codabarchecksum");
            item.dataMatrixCellSize = XmlAttributeUtil.getInt(barcode, "datamatrixcellsize");
            // Same order as the full constructor; all four objects are built whatever the stored
            // type is.
            item.createBarCode();
            item.createPdf417();
            item.createDataMatrix();
            item.createQrCode();
        }
        return item;
    }

    /**
     * Splits on both slash kinds and returns false if any segment is exactly "..". For example,
     * "img/../a.png" yields img, .., a.png and is rejected, while "a..b.png" is accepted.
     */
    private static boolean hasNoParentSegment(String src) {
        String[] parts = src.split("[/\\\\]");
        for ( int i = 0; i < parts.length; i++ ) {
            if ( parts[i].equals("..") )
                return false;
        }
        return true;
    }

    /**
     * Decides whether a file is inside the folder named by the document prefix by comparing
     * canonical paths.
     */
    private static boolean isInsideFolder(String dir, File file) throws IOException {
        // Appending "x" makes getParentFile give the folder part of the prefix: "/reports/"
        // becomes "/reports/x" with parent "/reports", and "/reports/doc" gives "/reports" as
        // well.
        File base = new File( dir + "x" ).getParentFile();
        // A prefix with no folder part has a null parent, so the current working directory is used
        // instead.
        String basePath = ( base == null ? new File("") : base ).getCanonicalPath();
        // The trailing separator keeps a sibling such as "/reports2/a.png" from passing a prefix
        // test against "/reports".
        if ( !basePath.endsWith( File.separator ) )
            basePath = basePath + File.separator;
        return file.getCanonicalPath().startsWith( basePath );
    }

    public final int getBarcodeType() {
        return this.barcodeType;
    }

    public final int getRotate() {
        return this.rotate;
    }

    final String getFontId() {
        return this.fontId;
    }

    public final String getBorderId() {
        return this.borderId;
    }

    public final int getLoadType() {
        return this.loadType;
    }

    public final String getLoadSrc() {
        return this.loadSrc;
    }

    public final Image getImage() {
        return this.image;
    }

    public final BarCode getBarCode() {
        return this.barCode;
    }

    public final PDF417 getPdf417Barcode() {
        return this.pdf417Barcode;
    }

    public final DataMatrix getDataMatrixBarcode() {
        return this.dataMatrixBarcode;
    }

    public final QRCode getQrCodeBarcode() {
        return this.qrCodeBarcode;
    }

    /**
     * Builds the drawable barcode from the foreground color, the text color and the text font. The
     * null argument is passed as the fourth constructor value, and the width scale and height
     * option are applied after construction.
     */
    private final void createBarCode() {
        ColorObject co = getOwner().getColor(getForeColorId());
        ColorObject coFont = getOwner().getColor(this.fontColorId);
        FontObject fo = getOwner().getFont(this.fontId);
        this.barCode = new BarCode( this.barcodeType, this.subtype, co.getColor(),
                null, coFont.getColor(),
                new Font( fo.getName(), fo.getStyle(), fo.getSize() ),
                this.hAlign, this.vAlign, getX(), getY(), this.content, this.textVisible);
        this.barCode.setBarWidthScale(this.barWidthScale);
        this.barCode.setBarHeightOption(this.barHeightOption);
    }

    /**
     * Uses only the foreground color and applies the height scale, leaving the width scale to the
     * BarCode object.
     */
    private final void createPdf417() {
        ColorObject co = getOwner().getColor(getForeColorId());
        this.pdf417Barcode = new PDF417(co.getColor(),
                this.hAlign, this.vAlign, getX(), getY(), this.content);
        this.pdf417Barcode.setHeightScale(this.barHeightScale);
    }

    /**
     * Passes subtype to the DataMatrix constructor as well; the cell size is applied through
     * setDotPixels.
     */
    private final void createDataMatrix() {
        ColorObject co = getOwner().getColor(getForeColorId());
        this.dataMatrixBarcode = new DataMatrix(this.subtype, co.getColor(),
                this.hAlign, this.vAlign, getX(), getY(), this.content);
        this.dataMatrixBarcode.setDotPixels(this.dataMatrixCellSize);
        this.dataMatrixBarcode.setEncodeMode(this.encodeMode);
    }

    /**
     * The QR object takes the error correction letter, the cell size and the same encodeMode
     * string that DataMatrix uses.
     */
    private final void createQrCode() {
        ColorObject co = getOwner().getColor(getForeColorId());
        this.qrCodeBarcode = new QRCode(co.getColor(),
                this.hAlign, this.vAlign, getX(), getY(), this.content);
        this.qrCodeBarcode.setQrcodeErrorCorrect( this.qrErrorCorrection );
        this.qrCodeBarcode.setCellSize( this.qrCellSize );
        this.qrCodeBarcode.setQrcodeEncodeMode( this.encodeMode );
    }
}
