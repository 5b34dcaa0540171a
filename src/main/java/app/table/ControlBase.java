package app.table;

/**
 * The part all boxes of a paragraph share (table 10, picture 11, line 14): the control code, the
 * anchor and text-flow bytes, position and size in points, the outer margins, the box number
 * and the caption paragraph. The subclasses read it under two sets of names: getType and
 * getControlCode give the code, getCtrlId and getAttributes the anchor byte set by setType,
 * getAttr and getOptions the flow byte set by setAttr; the pad, outer and offset getters give
 * the position and size.
 */
public class ControlBase implements Cloneable {
	/** Number of the next box; HwpBody starts it again for each body. */
	public static int nextControlId = 0;

	private short controlCode;
	private short number;
	private byte type;
	private byte attr;
	private short x;
	private short y;
	private short width;
	private short height;
	private short zOrder;
	private short padBottom;
	private short property;
	private short outerLeft;
	private short outerTop;
	private short outerRight;
	private short outerBottom;
	private Paragraph paragraph;

	public ControlBase(short controlCode) {
		this.controlCode = controlCode;
		// Each box takes the next number, so the first box after a reset gets 0; past 32767 the
		// cast wraps to negative.
		number = (short)nextControlId++;
	}

	/**
	 * The control code given at construction; no setter changes it.
	 */
	public final short getType() {
		return controlCode;
	}

	public final short getControlCode() {
		return controlCode;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	public final byte getCtrlId() {
		return type;
	}

	public final byte getAttributes() {
		return type;
	}

	public final void setAttr(byte attr) {
		this.attr = attr;
	}

	public final byte getAttr() {
		return attr;
	}

	public final byte getOptions() {
		return attr;
	}

	public final void setX(short x) {
		this.x = x;
	}

	public final short getX() {
		return x;
	}

	/**
	 * setPadLeft and setX share one field, as do setPadTop and setY, so the later call wins.
	 */
	public final void setPadLeft(short x) {
		this.x = x;
	}

	public final short getPadLeft() {
		return x;
	}

	public final void setY(short y) {
		this.y = y;
	}

	public final short getY() {
		return y;
	}

	public final void setPadTop(short y) {
		this.y = y;
	}

	public final short getPadTop() {
		return y;
	}

	public final void setPadBottom(short padBottom) {
		this.padBottom = padBottom;
	}

	public final void setWidth(short width) {
		this.width = width;
	}

	public final short getWidth() {
		return width;
	}

	/**
	 * Same field as getWidth; there is no separate outer size.
	 */
	public final short getOuterWidth() {
		return width;
	}

	public final void setHeight(short height) {
		this.height = height;
	}

	public final short getHeight() {
		return height;
	}

	public final short getOuterHeight() {
		return height;
	}

	/** Box width; the offset fields are the box size then the (empty) caption size. */
	public final short getOffsetLeft() {
		return width;
	}

	public final short getOffsetTop() {
		return height;
	}

	public final short getOffsetRight() {
		return 0;
	}

	public final short getOffsetBottom() {
		return 0;
	}

	public final void setZOrder(short zOrder) {
		this.zOrder = zOrder;
	}

	public final short getZOrder() {
		return zOrder;
	}

	public final void setProperty(short property) {
		this.property = property;
	}

	public final short getProperty() {
		return property;
	}

	public final void setOuterLeft(short value) {
		outerLeft = value;
	}

	public final short getOuterLeft() {
		return outerLeft;
	}

	public final void setOuterTop(short value) {
		outerTop = value;
	}

	public final short getOuterTop() {
		return outerTop;
	}

	public final void setOuterRight(short value) {
		outerRight = value;
	}

	public final short getOuterRight() {
		return outerRight;
	}

	public final void setOuterBottom(short value) {
		outerBottom = value;
	}

	public final short getOuterBottom() {
		return outerBottom;
	}

	/**
	 * Returns the box number, not a set of flags.
	 */
	public final short getInstanceFlags() {
		return number;
	}

	/** The caption paragraph, written after the box's own content. */
	public final void addParagraph(Paragraph paragraph) {
		this.paragraph = paragraph;
	}

	public final Paragraph getParagraph() {
		return paragraph;
	}

	/** A shallow copy; on failure null is returned. */
	public Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			return null;
		}
	}
}
