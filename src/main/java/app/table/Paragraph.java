package app.table;

import java.util.ArrayList;

/**
 * One HWP 3 paragraph: head, representative char shape, paragraph shape, line records, the char
 * shapes per character, then the characters (boxes first, then the text in Johab codes, then the
 * end mark 13), each two bytes low byte first; a box counts four characters.
 */
public class Paragraph implements Cloneable {
	private ParaHeader header;
	private CharStyle charStyle;
	private CharStyle firstCharStyle;
	private ListHeader listHeader;
	private ArrayList lines;
	private String text;
	private ArrayList controls;

	public Paragraph() {
		header = new ParaHeader();
		lines = new ArrayList();
		text = "";
		controls = new ArrayList();
	}

	public final ParaHeader getParaHeader() {
		return header;
	}

	/**
	 * The record of line index; its depth is the line height in points.
	 */
	public final ParaHeader2 getParaHeader2(int index) {
		// Missing records are added as new ParaHeader2 objects: index 2 on an empty list adds
		// three.
		while (lines.size() <= index)
			lines.add(new ParaHeader2());
		return (ParaHeader2)lines.get(index);
	}

	/** The representative char shape. */
	public final void addCharStyle(CharStyle style) {
		charStyle = style;
	}

	/** The shape of the first character, written in the per-character shapes. */
	public final void addCharStyleCopy(CharStyle style) {
		firstCharStyle = style;
	}

	public final void addListHeader(ListHeader header) {
		listHeader = header;
	}

	public final void addText(String value) {
		text = text + value;
	}

	public final void addControl(ControlBase control) {
		controls.add(control);
	}

	public final ArrayList getControls() {
		return controls;
	}

	public final int getControlCount() {
		return controls.size();
	}

	public final void write(BinaryFileWriter writer) {
		// Counts code points, so a surrogate pair counts once.
		int textCount = text.codePointCount(0, text.length());
		// Each box counts 4, plus 1 for the end mark: two boxes and "AB" give 11.
		int charCount = controls.size() * 4 + textCount + 1;
		// Lines without a record are written with the char shape's base size.
		int lineCount = Math.max(header.getRangeCount(), lines.size());
		// Bit 13 marks the end mark; a box of code 10 adds bit 10, giving 0x2400.
		int controlMask = 1 << 13;
		for (int i = 0; i < controls.size(); i++)
			controlMask |= 1 << ((ControlBase)controls.get(i)).getControlCode();

		CharStyle shape = charStyle != null ? charStyle : new CharStyle();
		header.writeTo(writer, charCount, lineCount, controlMask);
		shape.writeTo(writer);
		// A nonzero breakType means the previous paragraph's shape is reused, so none is written.
		if (header.getBreakType() == 0)
			(listHeader != null ? listHeader : new ListHeader()).writeTo(writer);

		for (int i = 0; i < lineCount; i++) {
			// start, space width, height, then four layout values the reader works out itself
			short height = i < lines.size() ? ((ParaHeader2)lines.get(i)).getDepth() : shape.baseSize;
			writer.write((short)0);
			writer.write((short)0);
			writer.write(UnitConverter.scaleBy25(height));
			writer.write((byte)0, 8);
		}

		if (header.getCharShapeCount() != 0) {
			// One flag per character: 0 with a full shape for the first, 1 (the representative
			// shape) for the rest.
			for (int i = 0; i < charCount; i++) {
				if (i == 0 && firstCharStyle != null) {
					writer.write((byte)0);
					firstCharStyle.writeTo(writer);
				} else
					writer.write((byte)1);
			}
		}

		for (int i = 0; i < controls.size(); i++) {
			Object control = controls.get(i);
			if (control instanceof TableControl)
				((TableControl)control).write(writer);
			else if (control instanceof PictureControl)
				((PictureControl)control).writeBox(writer);
			else if (control instanceof ParaHeader2)
				((ParaHeader2)control).writeTo(writer);
		}
		// Two bytes per code point.
		if (textCount > 0)
			writer.writeVariableString(text, textCount * 2);
		writer.write((short)13);
	}

	/**
	 * A paragraph of the same shape (copies of the head, char shapes, paragraph shape and line
	 * records) with no text or boxes yet; on failure null is returned.
	 */
	public final Object clone() {
		Paragraph copy = null;
		try {
			copy = (Paragraph)super.clone();
			copy.header = (ParaHeader)header.clone();
			if (charStyle != null)
				copy.charStyle = (CharStyle)charStyle.clone();
			if (firstCharStyle != null)
				copy.firstCharStyle = (CharStyle)firstCharStyle.clone();
			if (listHeader != null)
				copy.listHeader = (ListHeader)listHeader.clone();
			copy.lines = new ArrayList();
			for (int i = 0; i < lines.size(); i++)
				copy.lines.add(((ParaHeader2)lines.get(i)).clone());
			copy.text = "";
			copy.controls = new ArrayList();
		} catch (Exception e) {
		}
		return copy;
	}
}
