package app.table;

/**
 * The 12-byte head of an HWP 3 paragraph. breakType is the flag "shape of the previous paragraph
 * reused" (no paragraph shape follows), charShapeCount the flag "a char shape per character
 * follows", breakFlag the page/column break flags and rangeCount the number of line records.
 */
public class ParaHeader implements Cloneable {
	private byte breakType;
	private byte charShapeCount;
	private byte breakFlag;
	private byte rangeCount;

	/**
	 * Paragraph writes the paragraph shape only when this is 0.
	 */
	public final void setBreakType(byte value) {
		breakType = value;
	}

	final byte getBreakType() {
		return breakType;
	}

	public final void setCharShapeCount(byte value) {
		charShapeCount = value;
	}

	final byte getCharShapeCount() {
		return charShapeCount;
	}

	public final void setBreakFlag(byte value) {
		breakFlag = value;
	}

	public final void setRangeCount(byte value) {
		rangeCount = value;
	}

	final byte getRangeCount() {
		return rangeCount;
	}

	/**
	 * charCount counts the paragraph's characters with its end mark; controlMask has bit n set
	 * for each special character n the paragraph holds.
	 */
	final void writeTo(BinaryFileWriter writer, int charCount, int lineCount, int controlMask) {
		// 1+2+2+1+1+4+1 = 12 bytes; charCount and lineCount are cut to 16 bits.
		writer.write(breakType);
		writer.write((short)charCount);
		writer.write((short)lineCount);
		writer.write(charShapeCount);
		writer.write(breakFlag);
		writer.write(controlMask);
		// style number
		writer.write((byte)0);
	}

	/**
	 * Only primitive fields, so a shallow copy is a full one.
	 */
	public final Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			return null;
		}
	}
}
