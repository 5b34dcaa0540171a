package formProperties;

/**
 * Builds the input of a QR Code symbol. Modes: 0 numeric, 1 alphanumeric, 2 8-bit bytes, 3 Kanji.
 * The functions answer a negative value (or null) on invalid arguments.
 */
public class QrEncoder {

	/** Creates an empty symbol; null when the version is outside 0..40 or the level outside 0..3. */
	public QrSymbol createSymbol(int version, int level) {
		if (version < 0 || version > 40 || level < 0 || level > 3)
			return null;
		return new QrSymbol(version, level);
	}

	/** Appends the first size bytes of data in the given mode. */
	public int addData(QrSymbol symbol, int mode, int size, byte[] data) {
		if (mode < 0 || mode > 3 || size < 0 || size > data.length)
			return -1;
		symbol.data.write(data, 0, size);
		return 0;
	}

	public int setVersion(QrSymbol symbol, int version) {
		if (version < 0 || version > 40)
			return -1;
		symbol.version = version;
		return 0;
	}

	public int setLevel(QrSymbol symbol, int level) {
		if (level < 0 || level > 3)
			return -1;
		symbol.level = level;
		return 0;
	}
}
