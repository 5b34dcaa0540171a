package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;
import com.syroria.report.preview.UbiViewer;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// every bar type of the shapes form's barcode item, exported to PNG
class BarcodeKindsTest
{
	@TempDir
	Path dir;

	@Test
	void eachBarTypeIsDrawnInTheItemsBoxAndReadBackWhereZxingReadsIt() throws Exception
	{
		// bar type, sub type, value, text read back (check characters added); none: ZXing doesn't read the kind
		String[][] kinds = { { "0", "", "CODE-39", "CODE-39" }, { "1", "", "Code39x", "Code39x" }, { "2", "", "1234567", "01234567" },
				{ "3", "", "123-45", null }, { "4", "", "123456", "123456-" }, { "5", "", "80523", null },
				{ "6", "", "01234567890", "012345678905" }, { "7", "", "1234", null }, { "8", "", "1234", null },
				{ "9", "", "CODE 93", "CODE 93" }, { "10", "", "590123412345", "5901234123457" }, { "11", "", "9638507", "96385074" },
				{ "12", "", "0123456", "01234565" }, { "13", "C", "20241212", "20241212" }, { "14", "", "code93", "code93" },
				{ "15", "", "12345", null }, { "16", "", "12345", null }, { "17", "", "0101234567890128", "0101234567890128" },
				{ "18", "", "PDF417 2024", "PDF417 2024" }, { "19", "SQUARE", "Matrix 2024", "Matrix 2024" },
				{ "20", "", "QR 2024", "QR 2024" } };
		// Each kind exports into its own directory, so a PNG left by an earlier kind is never
		// read.
		for (String[] k : kinds)
		{
			Path form = Files.createDirectories(dir.resolve("t" + k[0]));
			// The match must be the form's barcode attributes exactly; if it differed, nothing
			// would be replaced and every run would draw bar type 13.
			String formDir = ExportHostTest.writeForm(form, "shapes", "", xml -> xml.replace("value=\"SALES-2024\" bartype=\"13\"",
					"value=\"" + k[2] + "\" bartype=\"" + k[0] + "\" barsubtype=\"" + k[1] + "\""));
			UbiViewer viewer = new UbiViewer(true);
			viewer.setParameters(formDir, "", "", formDir, "shapes.jrf", ExportHostTest.ROWS, "", "TYPE6");
			viewer.setExportParams("Image", form.resolve("shapes.png").toString());
			assertTrue(viewer.loadReport(), viewer.getLastError());
			BufferedImage page = ImageIO.read(form.resolve("shapes.png").toFile());
			// the item's box: page margin 30, main band at 40, item at 120,0 - 320,60
			BufferedImage area = page.getSubimage(140, 60, 240, 80);
			if (k[3] != null)
			{
				// full ASCII Code 39 is read by a reader in extended mode
				Reader reader = k[0].equals("1") ? new Code39Reader(false, true) : new MultiFormatReader();
				String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(area))),
						Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
				assertEquals(k[3], text, "bar type " + k[0]);
			}
			else
			{
				// bars along the row above the text, from the box's left side on, all inside the box
				int bars = 0;
				// A bar is counted at each light-to-dark step in the blue channel of row 110, so a
				// wide bar counts once. x - 1 stays on the page since x starts at 140.
				for (int x = 140; x < 380; x++)
				{
					boolean dark = (page.getRGB(x, 110) & 0xff) < 128;
					if (dark && (page.getRGB(x - 1, 110) & 0xff) >= 128)
					{
						bars++;
						assertTrue(x >= 150 && x < 350, "bar type " + k[0] + " at " + x);
					}
				}
				// More than 10 bars rules out an empty box or text alone.
				assertTrue(bars > 10, "bar type " + k[0] + ": " + bars + " bars");
			}
		}
	}
}
