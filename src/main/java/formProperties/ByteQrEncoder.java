package formProperties;

/**
 * Appends a whole string to a symbol in one call. Unless caseSensitive is 1, ASCII letters are
 * taken in upper case, which lets them go in alphanumeric mode.
 */
public class ByteQrEncoder {

	public int encode(byte[] data, QrSymbol symbol, int mode, int caseSensitive) {
		byte[] b = data.clone();
		if (caseSensitive != 1) {
			for (int i = 0; i < b.length; i++)
				if (b[i] >= 'a' && b[i] <= 'z')
					b[i] -= 'a' - 'A';
		}
		return new QrEncoder().addData(symbol, mode, b.length, b);
	}
}
