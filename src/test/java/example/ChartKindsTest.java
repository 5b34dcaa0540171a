package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syroria.report.preview.UbiViewer;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the example form's chart as each graph type ChartReader.readChart maps, exported to PNG
class ChartKindsTest
{
	// the kinds that plot numbers along x (7) take QTY as their category, so does the radar (9) for three spokes; the candle (8) takes four values,
	// the doughnut (16) two, one pie a region under its caption
	static final String VALUE = "<ValueColumn name=\"Amount\" alias=\"AMOUNT\"/>";
	static final String QTY = "<ValueColumn name=\"Qty\" alias=\"QTY\"/>";
	static final String CANDLE = "<ValueColumn name=\"High\" alias=\"AMOUNT\"/><ValueColumn name=\"Low\" alias=\"QTY\"/>"
			+ "<ValueColumn name=\"Open\" alias=\"QTY\"/><ValueColumn name=\"Close\" alias=\"AMOUNT\"/>";

	// the reliability kinds (10, 11, 14) plot the lifetimes, AMOUNT, along x; 11 and 14 take their distribution's parameters; the contour (18) its levels
	static final String[] STATISTICS = { "", "", "", "", "", "", "", "", "", "", "", " shapestr=\"3\" scalestr=\"20\"", "", "", " scalestr=\"5\" clifestr=\"18\"",
			"", "", "", " contourlevel=\"4\" fillcontour=\"true\"" };
	// the contour (18) takes x from QTY, y from ITEM (the series names) and z from AMOUNT, so its rows are numbers
	static final String CONTOUR = "SALES#\"East^t1^t1^t5^nEast^t2^t4^t9^nWest^t3^t2^t7\"";
	// the bubble kinds (19, 20) take x from QTY, their series from REGION, y from AMOUNT (mseries) and the size from the value
	static final String BUBBLE = "ycolumnname=\"REGION\" seriescolumnname=\"QTY\" mseriescolumnname=\"AMOUNT\"";

	@TempDir
	Path dir;

	@Test
	void eachChartKindDrawsItsDataIntoThePng() throws Exception
	{
		for (int type : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 })
		{
			// STATISTICS covers types 0 to 18; types 19 to 21 get no extra attributes.
			String major = "majorgraphtype=\"" + type + "\"", graph = "<Graph type=\"" + type + "\"" + (type < STATISTICS.length ? STATISTICS[type] : "");
			String category = type == 7 || type == 9 ? "seriescolumnname=\"QTY\"" : type == 10 || type == 11 || type == 14
					? "seriescolumnname=\"AMOUNT\"" : type == 18 ? "ycolumnname=\"ITEM\" seriescolumnname=\"QTY\"" : type == 19 || type == 20
					? BUBBLE : "seriescolumnname=\"REGION\"";
			String values = type == 8 ? CANDLE : type == 19 || type == 20 ? QTY : type == 16 ? VALUE + QTY : VALUE;
			Path form = Files.createDirectories(dir.resolve("t" + type));
			// Each replace must match the sales form's text exactly; an unmatched one changes
			// nothing, and the chart keeps its default setting.
			String formDir = ExportHostTest.writeForm(form, "sales", "", xml -> xml.replace("majorgraphtype=\"1\"", major)
					.replace("<Graph type=\"1\"", graph).replace("ycolumnname=\"\" seriescolumnname=\"REGION\"", category).replace(VALUE, values));
			UbiViewer viewer = new UbiViewer(true);
			// Only the contour gets rows whose three axes are all numbers.
			viewer.setParameters(formDir, "", "", formDir, "sales.jrf", type == 18 ? CONTOUR : ExportHostTest.ROWS, "TITLE#Sales by region", "TYPE6");
			viewer.setExportParams("Image", form.resolve("chart.png").toString());
			assertTrue(viewer.loadReport(), type + ": " + viewer.getLastError());
			// loadReport can return true while an error is still recorded, so both are checked.
			assertEquals("", viewer.getLastError(), "type " + type);
			// the chart box is at 30,350 435x200 on the page; its plot, right of the legend, has coloured pixels
			BufferedImage image = ImageIO.read(form.resolve("chart.png").toFile());
			int coloured = 0, black = 0;
			// The scan covers x 90 to 462 and y 372 to 547, inside the box that spans 30 to 465
			// and 350 to 550.
			for (int x = 90; x < 463; x++)
				for (int y = 372; y < 548; y++)
				{
					int rgb = image.getRGB(x, y);
					// White, grey and black have equal red and blue, so only coloured pixels are
					// counted.
					coloured += ((rgb >> 16) & 0xff) != (rgb & 0xff) ? 1 : 0;
					black += (rgb & 0xffffff) == 0 ? 1 : 0;
				}
			// the area (5) is filled under its values; the doughnut captions are framed text, not black bars
			assertTrue(coloured > (type == 5 ? 10000 : 40), "type " + type + ": " + coloured);
			// Only the doughnut is held to fewer than 1500 pure black pixels.
			assertTrue(type != 16 || black < 1500, "captions: " + black);
		}
	}

	@Test
	void stackedBarsWithAnEmptyValueAreStillDrawn() throws Exception
	{
		// QTY by region, stacked by item; East's paper has no quantity
		String rows = "SALES#\"East^tPens^t10^t25.50^nEast^tPaper^t^t12.00^nWest^tPens^t7^t17.85^nWest^tPaper^t3^t4.00\"";
		for (int type : new int[] { 1, 2, 3 })
		{
			Path form = Files.createDirectories(dir.resolve("s" + type));
			String formDir = ExportHostTest.writeForm(form, "sales", "", xml -> xml.replace("majorgraphtype=\"1\"", "majorgraphtype=\"" + type + "\"")
					.replace("<Graph type=\"1\" subtype=\"0\"", "<Graph type=\"" + type + "\" subtype=\"1\"")
					.replace("ycolumnname=\"\"", "ycolumnname=\"ITEM\"").replace(VALUE, QTY));
			UbiViewer viewer = new UbiViewer(true);
			viewer.setParameters(formDir, "", "", formDir, "sales.jrf", rows, "TITLE#Sales by region", "TYPE6");
			viewer.setExportParams("Image", form.resolve("chart.png").toString());
			assertTrue(viewer.loadReport(), viewer.getLastError());
			BufferedImage image = ImageIO.read(form.resolve("chart.png").toFile());
			int coloured = 0;
			for (int x = 90; x < 463; x++)
				for (int y = 372; y < 548; y++)
					coloured += ((image.getRGB(x, y) >> 16) & 0xff) != (image.getRGB(x, y) & 0xff) ? 1 : 0;
			assertTrue(coloured > 40, "type " + type + ": " + coloured);
		}
	}
}
