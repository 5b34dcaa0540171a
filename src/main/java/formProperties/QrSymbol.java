package formProperties;

import java.io.ByteArrayOutputStream;

/**
 * The input of one QR Code symbol: the data appended so far, the (minimum) version and the error
 * correction level. QrEncoder fills it and QrMatrixBuilder turns it into a QrMatrix.
 */
public class QrSymbol {

	/** Minimum symbol version, 0 (choose) to 40. */
	int version;

	/** Error correction level: 0 = L, 1 = M, 2 = Q, 3 = H. */
	int level;

	/** The data of all appended segments, in order. */
	final ByteArrayOutputStream data = new ByteArrayOutputStream();

	QrSymbol(int version, int level) {
		this.version = version;
		this.level = level;
	}
}
