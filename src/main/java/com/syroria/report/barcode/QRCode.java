package com.syroria.report.barcode;

import formProperties.QrSymbol;
import formProperties.QrMatrix;
import formProperties.QrMatrixBuilder;
import formProperties.ByteQrEncoder;
import formProperties.QrEncoder;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Class to render QR codes in a Graphics object either for design surface or for generating, for example a PDF representation of the QR code
 */
public class QRCode extends Canvas implements Serializable {

    /**
     * Alignment constants.
     */
    private final int ALIGN_LEFT = 0;
    private final int ALIGN_CENTER = 1;
    private final int ALIGN_RIGHT = 2;
    private final int ALIGN_TOP = 0;
    private final int ALIGN_BOTTOM = 2;
    /**
     * Error correction level identifiers.
     */
    final int QR_ECLEVEL_L = 0;
    final int QR_ECLEVEL_M = 1;
    final int QR_ECLEVEL_Q = 2;
    final int QR_ECLEVEL_H = 3;
    /**
     * The data of the qrcode symbol
     */
    String code = "";
    /**
     * The x-coordinate of the upper left corner of the bounding box of the QR-code
     */
    int x;
    /**
     * The y-coordinate of the upper left corner of the bounding box of the QR-code
     */
    int y;

    /**
     * Width and Height of the bounding box of the QR Code.
     */
    private int width;
    private int height;
    /**
     * The color to display the blocks of the QR Code symbol.
     */
    public Color barColor;
    /**
     * The scale factor applied when painting the QR Code.
     */
    private double ds;
    /**
     * The vertical and horizontal alignment of the symbol within the bounding box.
     */
    private int valign;
    private int halign;

    /**
     * The margin around the QR Code symbol.
     */
    private int margin = 3;
    /**
     * The size of a single cell of the QR Code symbol before scaling.
     */
    private int cellSize = 2;
    /**
     * QR Code symbol's error correction level: L, M, Q or H.
     */
    String qrcodeErrorCorrect;
    /**
     * QR Code symbol character encoding mode.
     */
    String qrcodeEncodeMode;
    /**
     * Symbol version (0~40)
     */
    int qrcodeVersion;
    /**
     * Structured append settings.
     */
    int qrcodeStructureappendN;
    int qrcodeStructureappendM;
    int qrcodeStructureappendParity;
    String qrcodeStructureappendOriginaldata;

    /**
     * Object construction and initialization
     *
     * @param w width of the bounding box of the QR Code
     * @param h height of the bounding box of the QR code
     * @param fgcolor foreground color to draw the blocks of the QR code
     */
    public QRCode(int w, int h, Color fgcolor) {
        barColor = fgcolor;
        width = w;
        height = h;
        // Resets the error correction level to M and the version to 0.
        resetDefaults();
        valign = ALIGN_CENTER;
        halign = ALIGN_CENTER;
    }

    /**
     * Creates a QR Code with the given settings; used by clone.
     */
    public QRCode(Color fgcolor, int horzAlign, int vertAlign, int w, int h, String input) {
        code = input;
        barColor = fgcolor;
        width = w;
        height = h;
        halign = horzAlign;
        valign = vertAlign;
        // resetDefaults runs last here, so the level is always M after this constructor; clone
        // sets the level again afterwards.
        resetDefaults();
    }

    /**
     * Define default values
     */
    private void resetDefaults() {
        qrcodeErrorCorrect = "M";
        qrcodeEncodeMode = "";
        qrcodeVersion = 0;
        qrcodeStructureappendN = 0;
        qrcodeStructureappendM = 0;
        qrcodeStructureappendParity = 0;
        qrcodeStructureappendOriginaldata = "";
    }

    public void setCode(String v) {
        code = v;
    }

    public void setHAlign(int v) {
        halign = v;
    }

    public int getHAlign() {
        return halign;
    }

    public void setVAlign(int v) {
        valign = v;
    }

    public int getVAlign() {
        return valign;
    }

    public void setBarColor(Color color) {
        barColor = color;
    }

    public Color getBarColor() {
        return barColor;
    }

    public void setCellSize(int size) {
        cellSize = size;
    }

    public int getCellSize() {
        return cellSize;
    }

    /**
     * the error correction level
     */
    public String getQrcodeErrorCorrect() {
        return qrcodeErrorCorrect;
    }

    public void setQrcodeErrorCorrect(String value) {
        qrcodeErrorCorrect = value;
    }

    /**
     * the encoding mode
     */
    public String getQrcodeEncodeMode() {
        return qrcodeEncodeMode;
    }

    public void setQrcodeEncodeMode(String value) {
        qrcodeEncodeMode = value;
    }

    /**
     * the symbol version; values outside 0~40 are ignored by the setter
     */
    public int getQrcodeVersion() {
        return qrcodeVersion;
    }

    /**
     * A value outside 0..40 leaves the current version unchanged. paintBasis overwrites the
     * version on every paint anyway.
     */
    public void setQrcodeVersion(int value) {
        if (value >= 0 && value <= 40) {
            qrcodeVersion = value;
        }
    }

    /**
     * Get the QR Code level constant derived from the error correction setting; M when the setting is unknown.
     */
    public int getQrcodeLevel() {
        // The setting must not be null, because equals is called on it.
        if (qrcodeErrorCorrect.equals("L")) {
            return QR_ECLEVEL_L;
        } else if (qrcodeErrorCorrect.equals("M")) {
            return QR_ECLEVEL_M;
        } else if (qrcodeErrorCorrect.equals("Q")) {
            return QR_ECLEVEL_Q;
        } else if (qrcodeErrorCorrect.equals("H")) {
            return QR_ECLEVEL_H;
        }
        return QR_ECLEVEL_M;
    }

    public void paintAtDesign(Graphics g, int x1, int y1, double ds1, int w, int h) {
        x = x1;
        y = y1;
        width = w;
        height = h;
        ds = ds1;
        //Use stub QR Code symbol to displays it on the designer surface
        String s = code;
        // The designer always shows this fixed sample text, so a symbol appears even when no data
        // is set. The real data is restored after painting.
        code = "12345678901";
        paint(g, x, y, ds, w, h);
        code = s;
    }

    public void paint(Graphics g, int x1, int y1, double ds1, int w, int h) {
        x = x1;
        y = y1;
        width = w;
        height = h;
        ds = ds1;
        paintBasis(g);
    }

    /**
     * Function responsible to draw the QR Code symbol
     *
     * @param g Java Graphics object to draw upon
     */
    protected void paintBasis(Graphics g) {

        //get the data (code) as UTF-8 bytes for the QR encoder
        byte[] bArray = null;
        try {
            bArray = code.getBytes("UTF-8");
        } catch (Exception e) {
        }

        //check if there is data that can be encoded
        if (bArray.length > 0) {
            QrEncoder qrc = new QrEncoder();
            ByteQrEncoder bqrc = new ByteQrEncoder();
            QrMatrixBuilder mbin = new QrMatrixBuilder();

            QrSymbol qrs;
            int ret = -1;
            int disp_mode = 1;

            int scc_level = getQrcodeLevel();
            int qr_mode = 2;

            //The symbol is always started at version 1
            qrcodeVersion = 1;

            qrs = qrc.createSymbol(qrcodeVersion, scc_level);
            if (qrs == null) {
                return;
            }

            if (disp_mode == 1) {
                ret = qrc.addData(qrs, qr_mode, bArray.length, bArray);

            } else {
                ret = bqrc.encode(bArray, qrs, qr_mode, 1);
            }

            // When encoding fails, nothing is drawn and no error is reported.
            if (ret < 0) {
                return;
            }

            qrc.setVersion(qrs, qrcodeVersion);
            qrc.setLevel(qrs, scc_level);

            //build the QR matrix that is used for display purposes
            QrMatrix qrm = mbin.build(qrs, -1);

            if (qrm == null) {
                return;
            }
            {
                qrcodeVersion = qrm.getVersion();
                int qr_cells = qrm.getSize();
                char[] qr_bits = qrm.getCells();
                // This is the unscaled symbol size. For example, with cellSize 2 and 21 cells it
                // is 42.
                int sz = cellSize * qr_cells;

                int x1 = x;
                int y1 = y;

                //Here the QR code is painted

                //horizontal alignment
                switch (halign) {
                    case ALIGN_CENTER:
                        // The free space is scaled by ds. For example, with width 100, sz 42 and
                        // ds 1.5, the offset is (58*1.5)/2 = 43.5, truncated to 43.
                        x1 = (int) (x1 + ((width - sz) * ds) / 2);
                        break;
                    case ALIGN_RIGHT:
                        x1 = (int) (x1 + ((width - sz) * ds));
                        break;
                }

                //vertical alignment
                switch (valign) {
                    case ALIGN_CENTER:
                        y1 = (int) (y1 + ((height - sz) * ds) / 2);
                        break;
                    case ALIGN_BOTTOM:
                        y1 = (int) (y1 + ((height - sz) * ds));
                        break;
                }
                // Only the dark cells are painted; light cells leave the background untouched.
                g.setColor(barColor);

                int qr_bit_offset = 0;
                for (int row = 0; row < qr_cells; row++) {
                    for (int col = 0; col < qr_cells; col++) {
                        // Only the lowest bit of each cell value decides whether the cell is dark.
                        int val = qr_bits[qr_bit_offset++] & 1;

                        if (val != 0) {
                            // Both position and size are rounded up, so neighbouring cells at
                            // fractional scales touch or overlap instead of leaving gaps.
                            g.fillRect((int) Math.ceil(x1 + col * cellSize * ds), (int) Math.ceil(y1 + row * cellSize * ds),
                                    (int) Math.ceil(cellSize * ds), (int) Math.ceil(cellSize * ds));
                        }
                    }
                }
            }
        }
    }

    public Object clone() {
        // Only the constructor arguments, cell size and error correction level are copied. Margin,
        // encode mode, version and structured append settings get their defaults.
        QRCode q2 = new QRCode(this.barColor, this.halign, this.valign, this.width, this.height, this.code);

        q2.setCellSize(this.cellSize);
        q2.setQrcodeErrorCorrect(this.qrcodeErrorCorrect);
        return q2;
    }

}
