package chart3;

/**
 * Position data of a horizontal line.
 */
class LinePoint {
	/**x*/
	public int x;
	/**y*/
	public int y;
	/**z*/
	public int z;
	/**xs*/
	protected int[] xs;
	/**ys*/
	protected int[] ys;
	/**count*/
	protected int count;
	/**owner*/
	private final HLineController owner;

	/**
	 * Constructs a <code>LinePoint</code>.
	 * @param owner The owner object of this class.
	 * @param x The x point.
	 * @param y The line length.
	 * @param z The y point.
	 */
	public LinePoint(HLineController owner, int x, int y, int z) {
		this.owner = owner;
		this.x = x;
		// The line length is stored in y and the vertical position in z.
		this.y = y;
		this.z = z;
	}

	/**
	 * Constructs a <code>LinePoint</code>.
	 * @param owner The owner object of this class.
	 * @param xs An x point array.
	 * @param ys An y point array.
	 * @param count The array size.
	 */
	public LinePoint(HLineController owner, int[] xs, int[] ys, int count) {
		this.owner = owner;
		// These arrays are replaced at once by the caller's arrays, which are kept by reference,
		// so later changes to them show up when drawing.
		this.xs = new int[count];
		this.ys = new int[count];
		this.xs = xs;
		this.ys = ys;
		this.count = count;
	}
}
