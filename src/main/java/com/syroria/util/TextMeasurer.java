package com.syroria.util;

import hatch.TextLayoutEngine;

import java.awt.Graphics;

// lays out the text with the given font and returns its total width
public class TextMeasurer
{
	/**
	 * Builds a new TextLayoutEngine on every call, so nothing is cached between measurements.
	 */
	public final static int measureText(Graphics g, String fontName, int fontStyle, int fontSize, String strText)
	{
		TextLayoutEngine mel;
		
		mel = new TextLayoutEngine(fontName, 1);
		mel.layoutWithFont(g, strText, fontSize, fontStyle);
		int width = mel.totalWidth();
		return width;
	}
}
