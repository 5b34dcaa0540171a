/*
 * A table control whose write emits its header and box geometry in HWP units, the fixed record of
 * every cell, then each cell's paragraphs followed by a 43-byte marker, and finally the control's
 * own paragraph with the same marker. HwpBody resets the static instanceCount for each new body.
 */
package app.table;

import java.util.ArrayList;

public class TableControl extends ControlBase {
	public static int instanceCount = 0;
	
	private short flags;
	private short innerFlags;
	private short outerFlags;
	private byte textDirection;
	private byte reserved;
	
	private ArrayList cells;

	public TableControl() {
		super((short)10);
		
		setPadLeft((short)0);
		setPadTop((short)0);
		setProperty((short)0);
		setOuterLeft((short)0);
		setOuterTop((short)0);
		setOuterRight((short)0);
		setOuterBottom((short)0);
		setPadBottom((short)0);
		
		flags = 0;
		innerFlags = 0;
		outerFlags = 0;
		textDirection = 0;
		reserved = 0;
		
		cells = new ArrayList();
	}

	public final void setFlags(short flags) {
		this.flags = flags;
	}

	public final void addCell(TableCell cell) {
		cells.add(cell);
	}

	/**
	 * The type is written three times at fixed places in the header.
	 */
	public final void write(BinaryFileWriter bw) {
		bw.write(getType());
		bw.write((byte)0x00, 4);
		
		bw.write(getType());
		bw.write((byte)0x00, 8);
		
		// ctrl id
		bw.write(getCtrlId());
		bw.write(getAttr());
		
		bw.write(UnitConverter.pointsToHwpUnits(getPadLeft()));
		bw.write(UnitConverter.pointsToHwpUnits(getPadTop()));
		
		// property
		bw.write(getProperty());
		
		bw.write(getType());
		
		bw.write(UnitConverter.pointsToHwpUnits(getOuterLeft()));
		bw.write(UnitConverter.pointsToHwpUnits(getOuterTop()));
		bw.write(UnitConverter.pointsToHwpUnits(getOuterRight()));
		bw.write(UnitConverter.pointsToHwpUnits(getOuterBottom()));
		
		bw.write((byte)0x00, 8);
		bw.write((short)21);
		bw.write((short)0);
		bw.write((short)21);
		bw.write((short)0);
		
		bw.write(UnitConverter.pointsToHwpUnits(getOffsetLeft()));
		bw.write(UnitConverter.pointsToHwpUnits(getOffsetTop()));
		bw.write(UnitConverter.pointsToHwpUnits(getOffsetRight()));
		bw.write(UnitConverter.pointsToHwpUnits(getOffsetBottom()));
		
		bw.write((byte)0x00, 2);

		bw.write(UnitConverter.pointsToHwpUnits(getOuterWidth()));
		bw.write(UnitConverter.pointsToHwpUnits(getOuterHeight()));
		
		bw.write((byte)0x00, 4);
		bw.write((byte)0x01, 1);
		bw.write((byte)0x00, 1);
		// the box's place on the page, which readers lay the box out by
		bw.write(UnitConverter.pointsToHwpUnits(getPadLeft()));
		bw.write(UnitConverter.pointsToHwpUnits(getPadTop()));
		bw.write((byte)0x00, 4);
		
		// The z-order also passes through pointsToHwpUnits, so a z-order of 1 is written as 25.
		bw.write(UnitConverter.pointsToHwpUnits(getZOrder()));
		bw.write(getInstanceFlags());
		bw.write((byte)0x00, 2);
		bw.write(flags);
		bw.write(innerFlags);
		
		// The cell count is written as a short, so the table's cells must fit in that range.
		int cellCount = cells.size();
		bw.write((short)cellCount);
		bw.write((byte) 0x00, 2);
		
		TableCell cell = null;
		int i;
		// All cell records are written before any cell text; both loops run over cells in the same
		// order, so the nth record pairs with the nth group of paragraphs.
		for (i = 0; i < cellCount; ++i) {
			cell =(TableCell)cells.get(i);
			cell.write(bw);
		}
		
		for (i = 0; i < cellCount; ++i) {
			cell =(TableCell)cells.get(i);
			cell.writeParagraphs(bw);
			bw.write((byte) 0x01, 1);
			bw.write((byte) 0x00, 42);
		}
		
		getParagraph().write(bw);
		bw.write((byte) 0x01, 1);
		bw.write((byte) 0x00, 42);
	}

	/**
	 * The cell list is rebuilt with clones of every cell; on an exception null is returned.
	 */
	public final Object clone() {
		TableControl newObj = null;
		
		try {
			newObj = (TableControl)super.clone();
			newObj.cells = new ArrayList();
			
			for (int i = 0; i < cells.size(); ++i) {
				newObj.cells.add(((TableCell)cells.get(i)).clone());
			}
		} catch (Exception e) {
			
		}
		
		return newObj;
	}
}
