/*
 * One table cell: margins, border styles, flags and the paragraphs inside it. TableControl.write
 * calls write for every cell first and writeParagraphs for each cell afterwards, so a cell's
 * record and its text are written apart. Borders default to solid on all four sides; the other
 * fields start at zero.
 */
package app.table;

import java.util.ArrayList;

public class TableCell implements Cloneable {
	public final byte VERT_TOP       	= 0;
	public final byte VERT_CENTER   	= 1;
	public final byte VERT_BOTTOM      	= 2;
	
	public final byte HORZ_LEFT        	= 0;
	public final byte HORZ_CENTER      	= 1;
	public final byte HORZ_RIGHT       	= 2;
	public final byte HORZ_JUSTIFY     	= 3;
	public final byte HORZ_DISTRIBUTE  	= 4;
	
	public final byte BORDER_NONE		= 0;
	public final byte BORDER_SOLID		= 1;
	public final byte BORDER_DASHED		= 2;
	public final byte BORDER_DOUBLE		= 4;
	
	public final byte DIAG_NONE		= 0;
	public final byte DIAG_LINE		= 1;	

	private byte vertAlign;
	private byte fillType;
	
	/**
	 * Besides being written as is, a value below 7 makes write put 100 in place of dataCell;
	 * addTable stores the cell background here.
	 */
	private short revision;//이전버전 호환위한 필드
	private short leftMargin;//좌우여백
	private short rightMargin;
	private short topMargin;//상하여백	
	private short innerMarginLeft;//안쪽 여백 
	private short innerMarginRight;
	private short innerMarginTop;	
	
	private byte borderType;
	private byte borderLeftStyle;
	private byte borderRightStyle;
	private byte borderTopStyle;
	private byte borderBottomStyle;
	private byte dataCell;
	private byte fieldFlag;
	private byte reserved;
	
	private ArrayList paragraphs;
	
	public TableCell() {
		vertAlign = 0;
		fillType = 0;
		revision = 0;
		leftMargin = 0;
		rightMargin = 0;
		topMargin = 0;
		innerMarginLeft = 0;
		innerMarginRight = 0;
		innerMarginTop = 0;
		borderType = 0;
		borderLeftStyle = BORDER_SOLID;
		borderRightStyle = BORDER_SOLID;
		borderTopStyle = BORDER_SOLID;
		borderBottomStyle = BORDER_SOLID;
		dataCell = 0;
		fieldFlag = 0;
		
		paragraphs = new ArrayList();
	}

	final void setRevision(short revision) {
		this.revision = revision;
	}

	final void setLeftMargin(short leftMargin) {
		this.leftMargin = leftMargin;
	}

	final void setRightMargin(short rightMargin) {
		this.rightMargin = rightMargin;
	}

	final void setTopMargin(short topMargin) {
		this.topMargin = topMargin;
	}

	/**
	 * Left, right and top inner margins always share one value; there is no bottom inner margin.
	 */
	final void setInnerMargins(short margin) {
		this.innerMarginLeft = margin;
		this.innerMarginRight = margin;
		this.innerMarginTop = margin;
	}

	final void setBorderType(byte borderType) {
		this.borderType = borderType;
	}

	final void setBorderLeftStyle(byte borderLeftStyle) {
		this.borderLeftStyle = borderLeftStyle;
	}

	final void setBorderRightStyle(byte borderRightStyle) {
		this.borderRightStyle = borderRightStyle;
	}

	final void setBorderTopStyle(byte borderTopStyle) {
		this.borderTopStyle = borderTopStyle;
	}

	final void setBorderBottomStyle(byte borderBottomStyle) {
		this.borderBottomStyle = borderBottomStyle;
	}

	final void setFieldFlag(byte fieldFlag) {
		this.fieldFlag = fieldFlag;
	}

	final void addParagraph(Paragraph paragraph) {
		paragraphs.add(paragraph);
	}

	/**
	 * Margins go through pointsToHwpUnits, which multiplies by about 24.9996 and rounds, so 10
	 * becomes 250; results above 32767 wrap in the short cast.
	 */
	final void write(BinaryFileWriter bw) {
		bw.write(vertAlign);
		bw.write(fillType);
		bw.write(revision);
		bw.write(UnitConverter.pointsToHwpUnits(leftMargin));
		bw.write(UnitConverter.pointsToHwpUnits(rightMargin));
		bw.write(UnitConverter.pointsToHwpUnits(topMargin));
		bw.write(UnitConverter.pointsToHwpUnits(innerMarginLeft));
		bw.write(UnitConverter.pointsToHwpUnits(innerMarginRight));
		bw.write(UnitConverter.pointsToHwpUnits(innerMarginTop));

		// Two zero bytes and a constant 0x01 sit between the margins and the border type.
		bw.write((byte)0x00, 2);
		bw.write((byte)0x01);
		bw.write(borderType);
		bw.write(borderLeftStyle);
		bw.write(borderRightStyle);
		bw.write(borderTopStyle);
		bw.write(borderBottomStyle);
		// For example a background of 3 stored in revision writes 100 here; 7 or more writes
		// dataCell, which stays 0.
		if (revision < 7) bw.write((byte)100);
		else bw.write(dataCell);
		bw.write(fieldFlag);
		// reserved is never assigned, so a zero byte is written.
		bw.write(reserved);
	}

	/**
	 * Paragraphs are written in the order added; TableControl.write follows them with a 43-byte
	 * marker.
	 */
	final void writeParagraphs(BinaryFileWriter bw) {
		int size = paragraphs.size();
		Paragraph p = null;
		
		for (int i = 0; i < size; ++i)
			((Paragraph)paragraphs.get(i)).write(bw);
	}

	/**
	 * The paragraph list is rebuilt with a clone of each paragraph, so the copy's list can change
	 * without touching the original's; on an exception null is returned.
	 */
	public final Object clone() {
		TableCell newObj = null;
		
		try {
			newObj = (TableCell)super.clone();
			newObj.paragraphs = new ArrayList();
			
			for (int i = 0; i < paragraphs.size(); ++i)
				newObj.paragraphs.add(((Paragraph)paragraphs.get(i)).clone());
		} catch (Exception e) {}
		
		return newObj;
	}
}
