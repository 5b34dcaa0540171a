package app.table;

/**
 * The start of an HWP 3 file: the 30-byte signature, the 128-byte document information with the
 * paper (sizes in points, written in HWP units) and an empty 1008-byte summary.
 */
public class HeaderWriter {
	private RecordWriter owner;

	private byte paperKind;
	private short pageWidth;
	private short pageHeight;
	private short bottomMargin;
	private short bodyHeight;
	private short leftMargin;
	private short bodyWidth;

	public HeaderWriter(RecordWriter owner) {
		this.owner = owner;
	}

	/** Paper kind. */
	public final void writeByte(byte value) {
		paperKind = value;
	}

	/** Paper height. */
	public final void writeShort(short value) {
		pageHeight = value;
	}

	/** Paper width. */
	public final void writeHeaderShort(short value) {
		pageWidth = value;
	}

	/**
	 * Top margin. HwpGraphics calls it bottomMargin, but HwpExporter hands it the page's top
	 * offset, and the three values after it are the bottom, left and right margins.
	 */
	public final void writeRecordShort(short value) {
		bottomMargin = value;
	}

	/** Bottom margin: the page height less the top margin and the body height. */
	public final void writeTagShort(short value) {
		bodyHeight = value;
	}

	/** Left margin. */
	public final void writeCountShort(short value) {
		leftMargin = value;
	}

	/** Right margin: the page width less the left margin and the body width. */
	public final void writeFlagShort(short value) {
		bodyWidth = value;
	}

	public final void writeTo(BinaryFileWriter writer) {
		writer.writeFixedString("HWP Document File V3.00 \u001a\u0001\u0002\u0003\u0004\u0005", 30);

		// document information: cursor column and row, then the paper
		writer.write((short)0);
		writer.write((short)0);
		writer.write(paperKind);
		writer.write((byte)0);
		writer.write(UnitConverter.scaleBy25(pageHeight));
		writer.write(UnitConverter.scaleBy25(pageWidth));
		writer.write(UnitConverter.scaleBy25(bottomMargin));
		writer.write(UnitConverter.scaleBy25(bodyHeight));
		writer.write(UnitConverter.scaleBy25(leftMargin));
		writer.write(UnitConverter.scaleBy25(bodyWidth));
		// header, footer and gutter lengths, read-only flag, reserved bytes, chained file
		// and annotation, encryption
		writer.write((byte)0, 6 + 2 + 4 + 2 + 40 + 24 + 2);
		// first page and footnote numbers
		writer.write((short)1);
		writer.write((short)1);
		// footnote and border settings, hiding of empty lines, table moving, compression,
		// reserved byte and the length of the information block (none)
		writer.write((byte)0, 10 + 8 + 2 + 4 + 2);

		// document summary
		writer.write((byte)0, 1008);
	}
}
