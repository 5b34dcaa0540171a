package app.table;

/**
 * The 187-byte HWP 3 paragraph shape: margins and spacings (points, written in HWP units), line
 * spacing in percent, alignment, 40 empty tab stops, the column count and the shading bytes.
 */
public class ListHeader implements Cloneable {
	private short leftMargin = 0;
	private short rightMargin = 0;
	/**
	 * 160 percent until set.
	 */
	private short lineSpacing = 160;
	private short spacingBelow = 0;
	private short spacingAbove = 0;
	private byte align = 0;
	private byte columns = 1;

	public ListHeader() {
	}

	public final void setLeftMargin(short value) {
		leftMargin = value;
	}

	public final void setLeftOffset(short value) {
		leftMargin = value;
	}

	public final void setRightOffset(short value) {
		rightMargin = value;
	}

	public final void setLineSpacing(short value) {
		lineSpacing = value;
	}

	/** Line spacing in percent of the font size. */
	public final void setWidth(short value) {
		lineSpacing = value;
	}

	/**
	 * The byte widens to the short spacing below.
	 */
	public final void setParagraphSpacing(byte value) {
		spacingBelow = value;
	}

	public final void setBottomOffset(short value) {
		spacingBelow = value;
	}

	public final void setVertPos(short value) {
		spacingAbove = value;
	}

	public final void setAlignment(byte value) {
		align = value;
	}

	public final void setAlign(byte value) {
		align = value;
	}

	/** Number of columns. */
	public final void setParaCount(byte value) {
		columns = value;
	}

	/**
	 * 2+2+2+2+2+1+1+160+1+10+2+2 = 187 bytes; changing any size shifts every later field.
	 */
	public final void writeTo(BinaryFileWriter writer) {
		writer.write(UnitConverter.scaleBy25(leftMargin));
		writer.write(UnitConverter.scaleBy25(rightMargin));
		// indent
		writer.write((short)0);
		// Percent, so written without scaling, unlike the margins and spacings.
		writer.write(lineSpacing);
		writer.write(UnitConverter.scaleBy25(spacingBelow));
		// word spacing
		writer.write((byte)0);
		writer.write(align);
		// tab stops: kind, leader and position, 40 times
		writer.write((byte)0, 160);
		writer.write(columns);
		// column separator, spacing and lengths, shading, border and border joining
		writer.write((byte)0, 1 + 6 + 3);
		writer.write(UnitConverter.scaleBy25(spacingAbove));
		writer.write((byte)0, 2);
	}

	/**
	 * All fields are primitives, so the shallow copy is independent.
	 */
	public final Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			return null;
		}
	}
}
