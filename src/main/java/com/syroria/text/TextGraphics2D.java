package com.syroria.text;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.TreeMap;

import com.syroria.util.PassThroughGraphics2D;

/**
 * Drawing surface of the text export. The report items hand their text to drawItem; the Document
 * writes the texts of a page as lines by their y and as fields by their x. Every other Graphics2D
 * call goes to the graphics of the image given, so shapes and pictures leave nothing in the text.
 * With no image (data mode) only drawItem may be called.
 */
public class TextGraphics2D extends PassThroughGraphics2D {

	/** Texts of the current page: y -> (x -> text). */
	TreeMap<Double, TreeMap<Double, String>> lines = new TreeMap<Double, TreeMap<Double, String>>();

	TextGraphics2D(Image image) {
		// With no image the passed graphics is null, so any pass-through call except dispose
		// throws NullPointerException.
		super(image == null ? null : (Graphics2D) image.getGraphics());
	}

	/**
	 * Puts text at (x, y) on the current page. Width and height are not used: an item takes one
	 * field, whatever its size. A later text at the same place replaces the earlier one.
	 */
	public final void drawItem(double x, double y, double width, double height, String text) {
		// Keys are exact doubles with no rounding: y 10.0 and 10.0001 become two lines.
		TreeMap<Double, String> line = lines.get(y);
		if (line == null) {
			line = new TreeMap<Double, String>();
			lines.put(y, line);
		}
		// Null text is stored as "" so that quote never sees null.
		line.put(x, text == null ? "" : text);
	}
}
