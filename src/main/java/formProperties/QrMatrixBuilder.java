package formProperties;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a QrSymbol into its module matrix (the encoding is done by ZXing). The symbol's version
 * is the smallest one used; a larger one is taken when the data needs it.
 */
public class QrMatrixBuilder {

	/**
	 * @param mask the mask pattern 0..7, or -1 to choose the best one
	 * @return the matrix, or null when the data does not fit a version 40 symbol
	 */
	public QrMatrix build(QrSymbol symbol, int mask) {
		// Each byte becomes one char, which ZXing's default byte mode encoding (ISO-8859-1) turns
		// back into the same byte; no character set is named, so no ECI header is written.
		String data = new String(symbol.data.toByteArray(), StandardCharsets.ISO_8859_1);
		ErrorCorrectionLevel level = ErrorCorrectionLevel.values()[symbol.level];
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		if (mask >= 0)
			hints.put(EncodeHintType.QR_MASK_PATTERN, mask);
		try {
			QRCode qr = Encoder.encode(data, level, hints);
			if (qr.getVersion().getVersionNumber() < symbol.version) {
				hints.put(EncodeHintType.QR_VERSION, symbol.version);
				qr = Encoder.encode(data, level, hints);
			}
			ByteMatrix m = qr.getMatrix();
			int size = m.getWidth();
			char[] cells = new char[size * size];
			for (int row = 0; row < size; row++)
				for (int col = 0; col < size; col++)
					cells[row * size + col] = (char) (m.get(col, row) == 1 ? 1 : 0);
			return new QrMatrix(qr.getVersion().getVersionNumber(), size, cells);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
	}
}
