package app.border;

/**
 * A named entry of the viewer's settings tables: the font table keys its
 * entries by font name, and a paper entry gives the page size in points.
 */
public class FontEntry2 {
	private String name;

	private double width;

	private double height;

	public FontEntry2(String name) {
		this.name = name;
	}

	public final double getWidth() {
		return width;
	}

	public final double getHeight() {
		return height;
	}
}
