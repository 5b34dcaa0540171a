package formProperties;

/**
 * The module matrix of an encoded QR Code symbol: size x size cells, row by row; the lowest bit of
 * a cell is 1 for a dark module.
 */
public class QrMatrix {

	private final int version;
	private final int size;
	private final char[] cells;

	QrMatrix(int version, int size, char[] cells) {
		this.version = version;
		this.size = size;
		this.cells = cells;
	}

	public int getVersion() {
		return version;
	}

	public int getSize() {
		return size;
	}

	public char[] getCells() {
		return cells;
	}
}
