/*
 * Page layout values written as one fixed record: attr, two zero bytes, height, y and x each
 * multiplied by 25, two zero bytes, then gutter multiplied by 25. With the default height of 10
 * the record carries 250; clone copies all fields.
 */
package app.table;

public class PageSettings implements Cloneable {	
	private short attr;
	private short height;
	private short y;
	private short x;
	private short gutter;
	
	public PageSettings() {
		attr = 0;
		
		height = 10;
		y = 0;
		x = 0;
		gutter = 0;
	}

	final void setHeight(short h) {
		height = h;
	}

	final void write(BinaryFileWriter bw) {
		bw.write(attr);
		bw.write((byte)0x00, 2);
		
		bw.write(UnitConverter.scaleBy25(height));
		bw.write(UnitConverter.scaleBy25(y));
		bw.write(UnitConverter.scaleBy25(x));
		
		bw.write((byte)0x00, 2);
		
		bw.write(UnitConverter.scaleBy25(gutter));
	}

	public final Object clone() {
		PageSettings newObj = null;
		
		try {
			newObj = (PageSettings)super.clone();
		} catch (Exception e) {}
		
		return newObj;
	}
}
