package app.textlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class HtmlTableLayoutTest
{
	// the text runs of an HTML value laid out in a 400x300 cell, 10-point Dialog as the item's font
	static String runs(String html)
	{
		Vector packet = new HtmlTableLayout().layout(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), html,
				0, 0, 400, 300, 0, 0, 0, 0, 0, 0, 0, 0, 1.0, "Dialog", 0, 10);
		StringBuilder runs = new StringBuilder();
		for (Object run : (Vector) packet.elementAt(0))
			runs.append(((TextStyle) run).getText().trim()).append(' ').append(((TextStyle) run).getFontSize()).append(';');
		return runs.toString();
	}

	@Test
	void runsOnRowsOfTheirOwnAreLaidOut()
	{
		assertEquals("Hello 10; 10;world 10;", runs("Hello<br>world"));
	}

	@Test
	void aFontTagWithOnlyAColourKeepsTheHeadingSize()
	{
		assertEquals("Big 32;", runs("<h1><font color=\"#ff0000\">Big</font></h1>"));
	}
}
