/*
 * Draws report pages through ChartImage's ImageExportGraphics2D and checks the RTF text it saves:
 * page breaks, table cells with borders, table positions and an embedded picture. export builds a
 * ChartImage on a temporary file, hands it and its graphics to a Drawing lambda, saves, and
 * returns the file as text, and count tallies substring hits for the assertions. Each lambda calls
 * chart.flush before drawing a page and g.endPage after it. Page coordinates come out multiplied
 * by 20, in twips: x 100 becomes \tposx2000.
 */
package app.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.expr.node.LineProperty;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartImageTest {

    @TempDir
    File dir;

    private String export(Drawing pages) throws Exception {
        File file = new File(dir, "report.rtf");
        ChartImage chart = new ChartImage(file.getPath(), false, "A4", 595, 842, 500, 700, 40, 50);
        ImageExportGraphics2D g = (ImageExportGraphics2D) chart.createGraphics();
        pages.draw(chart, g);
        chart.save();
        // Read as US-ASCII: the assertions look only for ASCII control words and text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    private static int count(String text, String part) {
        int n = 0;
        // The search restarts one past each match, so overlapping occurrences are counted too.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /**
     * drawString collects the text in the graphics' buffer, then drawText places it as one 20-high
     * cell of width w at x,y; clearText first keeps strings from an earlier cell out of this one.
     */
    private static void text(ImageExportGraphics2D g, int x, int y, int w, String value, Hashtable borders) {
        g.clearText();
        g.drawString(value, 0, 0);
        g.setColor(Color.black);
        g.setFontInfo("Arial", 1, 12);
        g.setHorizontalAlign(0);
        g.setBorders(borders);
        g.drawText(x, y, w, 20, g.getText());
    }

    @Test
    void pagesCarryTextBorderedCellAndPicture() throws Exception {
        Hashtable borders = new Hashtable();
        borders.put("T", new LineProperty(2, 1, Color.red));
        borders.put("L", new LineProperty(0, 2, Color.red));
        BufferedImage picture = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);

        String rtf = export((chart, g) -> {
            chart.flush();
            text(g, 100, 100, 200, "Total", borders);
            g.drawImageCell(60, 200, 20, 10, picture);
            g.endPage();
            chart.flush();
            text(g, 100, 100, 200, "Second", new Hashtable());
            g.endPage();
        });

        // Equal brace counts show every group is closed, which also needs literal braces in cell
        // text to be escaped, as Apart{1} checks.
        assertEquals(count(rtf, "{"), count(rtf, "}"), rtf);
        assertTrue(rtf.startsWith("{\\rtf1"), rtf);
        // Two endPage calls but only one \page: the break goes between pages, not after the last
        // one.
        assertEquals(1, count(rtf, "\\page"), rtf);
        assertTrue(rtf.indexOf("Total\\cell") < rtf.indexOf("\\page") && rtf.indexOf("\\page") < rtf.indexOf("Second\\cell"), rtf);
        // red is the first colour after black and white: dashed top and solid left, thickness in tenths
        assertTrue(rtf.contains("\\clbrdrt\\brdrdash\\brdrw10\\brdrcf2 \\clbrdrl\\brdrs\\brdrw20\\brdrcf2 "), rtf);
        // The empty border table given to Second adds no borders, so only Total's two sides
        // appear.
        assertEquals(2, count(rtf, "\\clbrdr"), rtf);
        // setHorizontalAlign(0) gives \ql.
        assertTrue(rtf.contains("\\ql \\li0\\ri0"), rtf);
        // The 20 by 10 picture at 60,200 becomes left 60*20 = 1200, top 4000, right (60+20)*20 =
        // 1600 and bottom (200+10)*20 = 4200.
        assertTrue(rtf.contains("\\shpleft1200\\shptop4000\\shpbottom4200\\shpright1600"), rtf);
        assertTrue(rtf.contains("\\pngblip"), rtf);
        // The picture's bytes are written in hex, beginning with the PNG signature.
        assertTrue(rtf.contains("89504e47"), rtf);
    }

    @Test
    void touchingCellsShareATableAndApartOnesGetTheirOwn() throws Exception {
        String rtf = export((chart, g) -> {
            chart.flush();
            text(g, 100, 100, 200, "Left", new Hashtable());
            text(g, 300, 100, 100, "Right", new Hashtable());
            text(g, 100, 120, 300, "Below", new Hashtable());
            text(g, 100, 400, 50, "Apart{1}", new Hashtable());
            g.endPage();
        });

        // Left and Right touch side by side and Below starts at y 120, where they end, so all
        // three share one table whose position 2000,2000 appears twice; Apart at y 400 gets its
        // own at 400*20 = 8000.
        assertEquals(2, count(rtf, "\\tposx2000\\tposy2000"), rtf);
        assertEquals(1, count(rtf, "\\tposx2000\\tposy8000"), rtf);
        assertTrue(rtf.contains("Left\\cell"), rtf);
        assertTrue(rtf.contains("Right\\cell"), rtf);
        assertTrue(rtf.contains("Below\\cell"), rtf);
        // The braces in Apart{1} come out escaped as \{ and \}.
        assertTrue(rtf.contains("Apart\\{1\\}\\cell"), rtf);
    }

    @Test
    void aCellSpanningTwoRunsThatShareARowIsKept() throws Exception {
        String rtf = export((chart, g) -> {
            chart.flush();
            text(g, 100, 100, 50, "Left", new Hashtable());
            g.clearText();
            g.drawString("Spanning", 0, 0);
            // Spanning is 40 high, so it covers both the row at y 100 beside Left and the row at y
            // 120 beside Right.
            g.drawText(150, 100, 50, 40, g.getText());
            text(g, 200, 120, 50, "Right", new Hashtable());
            g.endPage();
        });

        assertTrue(rtf.contains("Left\\cell") && rtf.contains("Spanning\\cell") && rtf.contains("Right\\cell"), rtf);
    }

    /**
     * Lets each test pass its drawing as a lambda that may throw.
     */
    interface Drawing {
        void draw(ChartImage chart, ImageExportGraphics2D g) throws Exception;
    }
}
