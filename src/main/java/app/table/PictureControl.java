package app.table;

/**
 * A picture box (code 11) whose image is embedded in the file: the paragraph holds the box
 * (writeBox), and the image itself follows the paragraph list as an extra block (write): block
 * id 1, its length, a 16-byte name, a 16-byte format and the image bytes.
 */
public class PictureControl extends ControlBase {
	public static int pictureCount = 0;

	private byte[] imageBytes;
	private int imageSize;
	private String imageName;

	public PictureControl() {
		super((short)11);
		// Counts every picture created; nothing here lowers it.
		++pictureCount;
		imageName = "";
	}

	public final void setImageBytes(byte[] bytes) {
		imageBytes = bytes;
	}

	public final void setImageSize(int size) {
		imageSize = size;
	}

	/**
	 * The name the box and the block share: "HWP", the box number and the format, e.g.
	 * "HWP3.PNG".
	 */
	public final void setImageName(String format) {
		// Uses the box number at call time: box 3 with "PNG" gives "HWP3.PNG".
		imageName = "HWP" + getInstanceFlags() + "." + format;
	}

	/** Bytes of the block write emits. */
	public final int getSize() {
		// 8 for the id and length, 32 for name and format: a 1000-byte image gives 1040.
		return 8 + 32 + imageSize;
	}

	public final void write(BinaryFileWriter bw) {
		bw.write(1);
		// The length leaves out the 8-byte id and length.
		bw.write(32 + imageSize);
		bw.writeFixedString(imageName, 16);
		// The text after the last dot; with no dot, the whole name.
		bw.writeFixedString(imageName.substring(imageName.lastIndexOf('.') + 1), 16);
		bw.writeBytes(imageBytes, imageSize);
	}

	final void writeBox(BinaryFileWriter bw) {
		bw.write(getType());
		bw.write((byte)0x00, 4);
		bw.write(getType());
		// size of a following block (none) and reserved bytes
		bw.write((byte)0x00, 8);
		bw.write(getCtrlId());
		bw.write(getAttr());
		bw.write(UnitConverter.pointsToHwpUnits(getX()));
		bw.write(UnitConverter.pointsToHwpUnits(getY()));
		bw.write(getProperty());
		bw.write(getType());
		// outer, inner and cell margins
		bw.write((byte)0x00, 24);
		short width = UnitConverter.pointsToHwpUnits(getWidth());
		short height = UnitConverter.pointsToHwpUnits(getHeight());
		bw.write(width);
		bw.write(height);
		// caption width, height and length
		bw.write((byte)0x00, 6);
		bw.write(width);
		bw.write(height);
		// caption margin, position kinds and line spacing, the place on the page, page number
		bw.write((byte)0x00, 6);
		bw.write(UnitConverter.pointsToHwpUnits(getX()));
		bw.write(UnitConverter.pointsToHwpUnits(getY()));
		bw.write((byte)0x00, 4);
		bw.write(getZOrder());
		bw.write(getInstanceFlags());
		// picture kind: embedded
		bw.write((byte)2);
		// skipped left and top, then the scale in percent
		bw.write((byte)0x00, 4);
		bw.write((short)100);
		bw.write((short)100);
		bw.writeFixedString(imageName, 256);
		bw.write((byte)0x00, 9);

		// The caption paragraph must be set before writing.
		getParagraph().write(bw);
		bw.write((byte)0x01, 1);
		bw.write((byte)0x00, 42);
	}
}
