/*
 * Builds the body of an HWP document out of paragraphs that carry table, picture and frame
 * controls. beginParagraph must run before addItem, addImage, addFrame or addTable, which
 * otherwise print an error and return; each new beginParagraph writes the previous paragraph to a
 * temporary file. writeBody then copies that file into the output, writes the last open paragraph,
 * the collected pictures and a fixed trailer. The constructor resets static counters in
 * ControlBase, TableControl and PictureControl, so every body starts them at zero.
 */
package app.table;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * HWP 문서의 본문
 */
public class HwpBody {
	/**
	 * Source of the record count and of the paragraph style list (style 0) that each new paragraph
	 * and cell paragraph is cloned from.
	 */
	RecordWriter document;
	
	ArrayList items;
	
	/**
	 * Paragraph that controls are added to; null until the first beginParagraph call.
	 */
	Paragraph currentParagraph;
	
	/**
	 * Counted only when a paragraph is flushed; writeBody writes one 8-byte group per counted
	 * table.
	 */
	int tableControlCount;
	
	/**
	 * Clones of type-11 controls taken from flushed paragraphs, written after the body in flush
	 * order.
	 */
	ArrayList pictures;
	
	/**
	 * Receives each finished paragraph except the last; stays null when initTempFile cannot create
	 * its directory.
	 */
	BinaryFileWriter tempWriter;
	
	/** 생성자 */
	public HwpBody(RecordWriter rw) {
		document = rw;
		
		// These counters are static, so resetting them here makes the numbering restart for each
		// new body.
		ControlBase.nextControlId = 0;
		TableControl.instanceCount = 0;
		PictureControl.pictureCount = 0;
		
		items = new ArrayList();
		currentParagraph = null;
		
		tableControlCount = 0;
		
		pictures = new ArrayList();
		
		initTempFile();
	}
	
	public final void writeBody(BinaryFileWriter bw) throws IOException {
		
		byte[] buf = null;
		String path = null;
		int i = 0;
		
		int size = items.size();
		
		// The temp file holds every paragraph flushed by beginParagraph; its byte count is taken
		// before the stream is closed, the whole file is read back into buf and copied to bw, and
		// the file is deleted.
		if (tempWriter != null) {
			path = tempWriter.getFileName();
			int length = tempWriter.getBytesWritten();
			tempWriter.closeStream();
			buf = null;
			try {
				FileInputStream fis = new FileInputStream(path);
				buf = new byte[length];
				fis.read(buf, 0, length);
				fis.close();
			} catch (Exception e) {}
			
			(new File(path)).delete();
			
			bw.writeBytes(buf, length);
		}
			
		
		// The last paragraph was never flushed by beginParagraph, so it gets the same picture and
		// table scan here and is written straight to bw after the temp-file content.
		if (currentParagraph != null) {
			ArrayList list = currentParagraph.getControls();
			int controlCount = list.size();
			for (i = 0; i < controlCount; ++i) {
				ControlBase base = (ControlBase)list.get(i);
				if (base.getType() == 11) {
					pictures.add((ControlBase)base.clone());
				} else if (base.getType() == 10) {
					tableControlCount++;
				}
			}
			
			currentParagraph.write(bw);
		}
		
		// One byte 0x01 and 42 zeros: the same 43-byte marker TableControl.write puts after each
		// cell's paragraphs and after its own paragraph.
		bw.write((byte) 0x01, 1);
		bw.write((byte) 0x00, 42);
		
		int pSize = pictures.size();
		int pictures_size = 0;
		
		int pos = 0;
		ControlBase cb = null;
		// Pictures come after all paragraphs, in the order their paragraphs were flushed, each
		// cast to PictureControl.
		for (i = 0; i < pSize; ++i) {
			cb = (ControlBase)pictures.get(i);
			pictures_size += ((PictureControl)cb).getSize();
			((PictureControl)cb).write(bw);
		}
		
		bw.write((byte) 0x06, 1);
		bw.write((byte) 0x00, 3);
		bw.write((byte) 0x3c, 1);
		bw.write((byte) 0x01, 1);
		bw.write((byte) 0x00, 2);
		
		bw.write((byte) 0x01, 1);
		bw.write((byte) 0x00, 3);
		bw.write((byte) 0x06, 1);
		bw.write((byte) 0x00, 282);
		
		bw.write((byte) 0x10, 1);
		bw.write((byte) 0x00, 30);
		
		// Seven zeros and a 0x01 per counted table; for example three tables add 24 bytes before
		// the closing 14 zeros.
		for (i = 0; i < tableControlCount; ++i) {
			bw.write((byte) 0x00, 7);
			bw.write((byte) 0x01, 1);
		}
		
		bw.write((byte) 0x00, 14);
	}
	
	/** Denote the beginning of a paragraph. */
	public final void beginParagraph() {
		// Flushing the previous paragraph: type-11 controls are cloned into pictures, type-10
		// controls raise tableControlCount, then the paragraph goes to the temp file.
		if (currentParagraph != null) {
			ControlBase base;
			ArrayList list = currentParagraph.getControls();
			int controlCount = list.size();
			
			for (int i = 0; i < controlCount; ++i) {
				base = (ControlBase)list.get(i);
				
				if (base.getType() == 11) {
					pictures.add((ControlBase)base.clone());
				} else if (base.getType() == 10) {
					tableControlCount++;
				}
			}
			
			currentParagraph.write(tempWriter);
		}
		
		currentParagraph = new Paragraph();
		
		// Once the document has more than one record the paragraph gets break flag 1 and no char
		// shape count; the first paragraph instead gets a count of 1. Adding any control later
		// sets the count back to 1 and the break flag to 0.
		if (document.getRecordCount() > 1) {
			currentParagraph.getParaHeader().setBreakFlag((byte)1);
			currentParagraph.getParaHeader().setCharShapeCount((byte)0);
		}
		else currentParagraph.getParaHeader().setCharShapeCount((byte)1);

		currentParagraph.getParaHeader().setRangeCount((byte)2);

		StyleItem item = null;
		StyleItemList styles = document.getParagraphWriter();
		int style = 0;
		item = styles.getItem(style);

		// The clone, not the style item's own char style, receives the flags; a second clone is
		// added through addCharStyleCopy.
		CharStyle charStyle = (CharStyle)item.getCharStyle().clone();
		charStyle.setFlags((byte)style);
		
		currentParagraph.addCharStyle(charStyle);
		currentParagraph.addCharStyleCopy((CharStyle)charStyle.clone());
		
		ListHeader lh = (ListHeader)item.getParaStyle().clone();
		lh.setParaCount((byte)1);
		currentParagraph.addListHeader(lh);
	}

	/**
	 * 본문에 새 항목을 추가합니다. 이 메소드는 현재 문단을 TABLE로 채우는 메소드입니다. <br>
	 * 셀 하나짜리 표를 만듭니다. <br>
	 * @param x x좌표
	 * @param y y 좌표
	 * @param width 너비
	 * @param height 높이
	 * @param text 텍스트
	 * @param align 정렬
	 * @param borderType 테두리 종류
	 * @param borderStyle 테두리 스타일
	 * @param fontName 폰트명
	 * @param strikeOut 취소선
	 * @param baseSize 폰트 크기
	 */
	public final void addItem( int x, int y, int width, int height, String text, 
						int align, 
						int borderType, byte[] borderStyle, 
						String fontName, int strikeOut, int baseSize) {
		
		// Needs a paragraph from beginParagraph; without one nothing is added.
		if (currentParagraph == null) { 
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddItem]"); 
			return; 
		}
		
		//  현재 문단의 CTRL + DATA설정 부분.
		currentParagraph.getParaHeader().setBreakFlag((byte)0);
		currentParagraph.getParaHeader().setCharShapeCount((byte)1);

		// A table with exactly one cell at x, y with the given size; the cell receives width as
		// its top margin and height as all three inner margins.
		TableControl table = new TableControl();
		table.setType((byte)2);
		table.setAttr((byte)1);
		table.setX((short)x);
		table.setY((short)y);
		table.setWidth((short)width);
		table.setHeight((short)height);
		
		TableCell cell = new TableCell();
		cell.setTopMargin((short)width);
		cell.setInnerMargins((short)height);
		cell.setBorderType((byte)borderType);
		
		// borderStyle needs at least four entries, read in the order left, right, top, bottom.
		cell.setBorderLeftStyle((byte)borderStyle[0]);
		cell.setBorderRightStyle((byte)borderStyle[1]);
		cell.setBorderTopStyle((byte)borderStyle[2]);
		cell.setBorderBottomStyle((byte)borderStyle[3]);

		table.addCell(cell);
		
		Paragraph p = new Paragraph();
		
		ParaHeader ph = p.getParaHeader();
		ph.setCharShapeCount((byte)1);
		ph.setRangeCount((byte)0);
		
		//  해당 문단 Header설정 부분.
		StyleItem item = null;
		StyleItemList styles = document.getParagraphWriter();
		int style = 0;
		item = styles.getItem(style);

		// Per-item font: face index looked up from fontName, spacing fixed at -3, base size and
		// strike-out from the arguments.
		CharStyle charStyle = (CharStyle)item.getCharStyle().clone();
		charStyle.setFlags((byte)style);

		charStyle.setFaces((byte)RecordWriter.indexOfFontName(fontName));

		charStyle.setSpacings((byte)-3);
		charStyle.setBaseSize((short)baseSize);
		charStyle.setStrike((byte)strikeOut);

		p.addCharStyle(charStyle);
		p.addCharStyleCopy((CharStyle)charStyle.clone());

		ListHeader lh = (ListHeader)item.getParaStyle().clone();
		// Fixed line width 90, unlike addTable, which uses 100 or a value derived from the line
		// spacing.
		lh.setWidth((short)90);
		lh.setParaCount((byte)1);
		lh.setAlign((byte)align);
		
		
		// Denote the TABLE control header.
		p.addListHeader(lh);
		// The first ParaHeader2 of the paragraph gets the font base size as its depth.
		p.getParaHeader2(0).setDepth((short)baseSize);

		
		//  문단에 TEXT설정 부분.
		TextLines lines = new TextLines(text);
		ArrayList strings = lines.getLines();
		
		// Each extra text line gets a clone of the previous paragraph, so style is kept; the clone
		// starts without text.
		for (int i = 0; i < strings.size(); ++i) {
			if (i > 0)
				p = (Paragraph)p.clone();
			p.addText((String)strings.get(i));
			
			cell.addParagraph(p);
		}

		// 모든 문단 종료시 'Denote the end of all paragraphs' 부분.
		Paragraph fill = new Paragraph();
		ParaHeader ph2 = fill.getParaHeader();
		ph2.setBreakType((byte)1);
		ph2.setCharShapeCount((byte)0);
		ph2.setRangeCount((byte)0);

		table.addParagraph(fill);
		
		//  현재 문단의 CTRL + DATA설정 부분.
		table.setZOrder((short)(currentParagraph.getControlCount() + 1));
		
		currentParagraph.addControl(table);
	}

	/** 
	 * 본문에 새 항목을 추가합니다. 이 메소드는 현재 문단을 PICTURE로 채우는 메소드입니다. <br>
	 * @param x x좌표
	 * @param y y 좌표
	 * @param width 너비
	 * @param height 높이
	 * @param path 이미지 경로
	 * @param bytes byte 이미지
	 * @param imageSize Image Size.
	 */
	public final void addImage(int x, int y, int width, int height, 
						String path, byte[] bytes, int imageSize) {
		
		if (currentParagraph == null) { 
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddImage]"); 
			return; 
		}
		
		//  현재 문단의 CTRL + DATA설정 부분.
		currentParagraph.getParaHeader().setBreakFlag((byte)0);
		currentParagraph.getParaHeader().setCharShapeCount((byte)1);

		// Image bytes and size are stored on the control; PictureControl.write emits them when
		// writeBody reaches the pictures.
		PictureControl picture = new PictureControl();
		picture.setType((byte)2);
		picture.setAttr((byte)1);
		picture.setX((short)x);
		picture.setY((short)y);
		picture.setWidth((short)width);
		picture.setHeight((short)height);
		picture.setImageBytes(bytes);
		picture.setImageSize(imageSize);

		StyleItem item = null;
		StyleItemList styles = document.getParagraphWriter();
		int style = 0;
		item = styles.getItem(style);

		CharStyle charStyle = (CharStyle)item.getCharStyle().clone();
		charStyle.setFlags((byte)style);
		
		// Unlike table cells, the picture's paragraph gets a single char style and no list header.
		Paragraph p = new Paragraph();
		
		ParaHeader ph = p.getParaHeader();
		ph.setBreakType((byte)1);
		ph.setCharShapeCount((byte)0);
		ph.setRangeCount((byte)0);

		p.addCharStyle(charStyle);

		picture.addParagraph(p);
		
		//  현재 문단의 CTRL 설정 부분.
		picture.setZOrder((short)(currentParagraph.getControlCount() + 1));
		
		currentParagraph.addControl(picture);
		
		picture.setImageName(path);
	}

	/**
	 * 테이블 프레임을 추가합니다.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param header
	 * @param rowspans_only
	 * @param level
	 */
	public final void addFrame(int x, int y, int width, int height, 
			boolean header, int rowspans_only, int level) {
		
		if (currentParagraph == null) { System.out.println("ERROR OUTOFBOUND [HwpBody.AddImage]"); return; }
		
		//  현재 문단의 CTRL + DATA설정 부분.
		currentParagraph.getParaHeader().setBreakFlag((byte)0);
		currentParagraph.getParaHeader().setCharShapeCount((byte)1);

		// The frame is a ParaHeader2 added directly as a control; header, rowspans_only and level
		// go into its sides flag, NP2 line width and depth.
		ParaHeader2 ph2 = new ParaHeader2();
		ph2.setType((byte)2);
		ph2.setAttr((byte)1);
		ph2.setX((short)x);
		ph2.setY((short)y);
		ph2.setWidth((short)width);
		ph2.setHeight((short)height);
		ph2.setDpSides(header);
		ph2.setLineWidthNP2(rowspans_only);
		ph2.setDepth((short)level);

		StyleItem item = null;
		StyleItemList styles = document.getParagraphWriter();
		int style = 0;
		item = styles.getItem(style);

		CharStyle charStyle = (CharStyle)item.getCharStyle().clone();
		charStyle.setFlags((byte)style);
		
		Paragraph p = new Paragraph();
		
		ParaHeader ph = p.getParaHeader();
		ph.setBreakType((byte)1);
		ph.setCharShapeCount((byte)0);
		ph.setRangeCount((byte)0);

		p.addCharStyle(charStyle);

		ph2.addParagraph(p);
		
		//  현재 문단의 CTRL 설정 부분.
		ph2.setZOrder((short)(currentParagraph.getControlCount() + 1));
		
		currentParagraph.addControl(ph2);
	}
	
	/**
	 * 임시 파일을 초기화합니다.
	 */
	public final void initTempFile() {
		// Path is the system temp directory plus "/DocExport/temp/_hwp_" and the current time in
		// milliseconds.
		String tempdirPath = System.getProperty("java.io.tmpdir");
		StringBuffer buf = new StringBuffer();
		buf.append(tempdirPath).append("/DocExport/temp/");
		
		File tempdir_file = new File(buf.toString());
		if (!tempdir_file.exists()) {
			// When the directory can't be created tempWriter stays null, so writeBody skips the
			// temp-file copy.
			if (!tempdir_file.mkdirs()) {
	            System.out.println("임시폴더를 생성할 수 없습니다.");
	            return;
			}
		}
		
		long currentTime = System.currentTimeMillis();
		String fn = buf.toString() + "_hwp_" + currentTime;
		
		tempWriter = new BinaryFileWriter(fn);
	}
		
	/**
	 * 표를 Hwp문서에 추가합니다. 
	 * @param model
	 */
	public final void addTable(TableModel model) {
		if (currentParagraph == null) {
			System.out.println("ERROR OUTOFBOUND [HwpBody.AddTable]");
			return;
		}

		//  현재 문단의 CTRL + DATA설정 부분.
		currentParagraph.getParaHeader().setBreakFlag((byte)0);
		currentParagraph.getParaHeader().setCharShapeCount((byte)1);
		
		// Position and span come from TableModel.layout, which must have run first.
		int nx = model.getX();
		int ny = model.getY();
		
		int nWidth = model.getSpanWidth();
		int nHeight = model.getSpanHeight();
		
		TableControl table = new TableControl();
		
		table.setType((byte)2);
		table.setAttr((byte)1);
		table.setX((short)nx);
		table.setY((short)ny);
		table.setWidth((short)nWidth);
		table.setHeight((short)nHeight);
		
		ArrayList cells = model.getCells();
		// One TableCell per CellData: row and column go into top and inner margins, grid offsets
		// into left and right margins, vertical align into border type and background into
		// revision, which TableCell.write checks against 7.
		for (int i = 0; i < cells.size(); ++i) {
			CellData cd = (CellData)cells.get(i);
			
			TableCell cell = new TableCell();
			cell.setTopMargin((short)cd.getRow());
			cell.setInnerMargins((short)cd.getCol());
			cell.setLeftMargin((short)cd.getRowOffset());
			cell.setRightMargin((short)cd.getColOffset());
			cell.setBorderType((byte)cd.getVerticalAlign());
			cell.setRevision((short)cd.getBackground());
			
			cell.setBorderLeftStyle((byte)cd.getBorderLeft());
			cell.setBorderRightStyle((byte)cd.getBorderRight());
			cell.setBorderTopStyle((byte)cd.getBorderTop());
			cell.setBorderBottomStyle((byte)cd.getBorderBottom());
			
			cell.setFieldFlag((byte)cd.getFieldFlag());
			
			table.addCell(cell);
			
			Paragraph p = new Paragraph();
			
			ParaHeader ph = p.getParaHeader();
			ph.setCharShapeCount((byte)1);
			ph.setRangeCount((byte)0);
			
			StyleItem item = null;
			StyleItemList styles = document.getParagraphWriter();
			int style = 0;
			item = styles.getItem(style);
			

			CharStyle charStyle = (CharStyle)item.getCharStyle().clone();
			charStyle.setFlags((byte)style);

			// Cell font from the cell data: face index from its font name, spacing -3, base size,
			// font style as strike and foreground as outline type.
			charStyle.setFaces((byte)RecordWriter.indexOfFontName(cd.getFontName()));
			
			charStyle.setSpacings((byte)-3);
			charStyle.setBaseSize((short)cd.getBaseSize());
			charStyle.setStrike((byte)cd.getFontStyle());
			charStyle.setOutlineType(cd.getForeground());

			p.addCharStyle(charStyle);
			p.addCharStyleCopy((CharStyle)charStyle.clone());

			ListHeader lh = (ListHeader)item.getParaStyle().clone();

			// Line width is (baseSize + lineSpace) / baseSize * 100, one extra point of spacing
			// for "맑은 고딕"; baseSize 10 with lineSpace 2 gives 120, or 130 in that font. Zero
			// spacing gives 100. getFontName must not be null here.
			int extraspan = 0;
			if(cd.getLineSpace() == 0)
				lh.setWidth((short)100);
			else{
				extraspan = cd.getLineSpace();
				
				if(cd.getFontName().equals("맑은 고딕"))
					extraspan++;
				
				double dwidth = (double)((double)(cd.getBaseSize() + extraspan) / (double)cd.getBaseSize() * 100.0);
				lh.setWidth((short)dwidth);
			}
			
			// Cell paddings become the list header's left, top, right and bottom offsets.
			lh.setLeftOffset((short)cd.getPadX());
			lh.setVertPos((short)cd.getPadY());
			lh.setRightOffset((short)cd.getPadRight());
			lh.setBottomOffset((short)cd.getPadBottom());
			
			lh.setParaCount((byte)1);
			lh.setAlign((byte)cd.getAlign());
			
			p.addListHeader(lh);
			p.getParaHeader2(0).setDepth((short)cd.getBaseSize());
			
			TextLines lines = new TextLines(cd.getText());
			ArrayList strings = lines.getLines();
			
			// Same per-line cloning as addItem: the first line fills p, each later line goes into
			// a clone of the previous paragraph.
			for (int j = 0; j < strings.size(); ++j) {
				if (j > 0)
					p = (Paragraph)p.clone();
				p.addText((String)strings.get(j));
				
				cell.addParagraph(p);
			}
		}
		
		// 모든 문단 종료시 'Denote the end of all paragraphs' 부분.
		Paragraph fill = new Paragraph();
		ParaHeader ph2 = fill.getParaHeader();
		ph2.setBreakType((byte)1);
		ph2.setCharShapeCount((byte)0);
		ph2.setRangeCount((byte)0);

		table.addParagraph(fill);
		
		//  현재 문단의 CTRL + DATA설정 부분.
		table.setZOrder((short)(currentParagraph.getControlCount() + 1));
		
		currentParagraph.addControl(table);
	}
}
