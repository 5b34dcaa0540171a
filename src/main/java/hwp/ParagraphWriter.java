/*
 * Turns a run list and a shared content string into XML paragraph elements. Each run selects a
 * substring of the content and a character-shape index. That text is split into P elements at line
 * breaks, and into CHAR text with TAB elements at tabs. setContent must be called before writeXml
 * whenever runs is non-empty. The open P element carries over between runs, so runs without line
 * breaks share one paragraph.
 */
package hwp;

import org.jdom.Element;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParagraphWriter extends LayoutObject {
    private CharShapeTable charShapeTable;
    private Vector runs;
    private int paraShapeId;
    private String content;
    public final void setContent(String content) {
        this.content = content;
    }


    public ParagraphWriter(CharShapeTable charShapeTable, Vector runs, int paraShapeId) {
        super((short) 12);
        this.charShapeTable = charShapeTable;
        this.runs = runs;
        this.paraShapeId = paraShapeId;
    }

    public final void writeXml(Element e) {
        Element paragraphElement = null;
        // With no runs, a single empty P without a ParaShape attribute is added.
        if (runs == null) {
            paragraphElement = new Element("P");
            e.addContent(paragraphElement);
        } else if (runs.size() == 0) {
            paragraphElement = new Element("P");
            e.addContent(paragraphElement);
        } else {
            paragraphElement = new Element("P");
            paragraphElement.setAttribute("ParaShape", Integer.toString(paraShapeId));
            for (int index = 0; index < runs.size(); index++) {
                // Elements must be Paragraph objects. getIndent and getLineSpacing give the start
                // and end offsets into content. An out-of-range pair throws from substring, which
                // lies outside the try below.
                Paragraph item = (Paragraph) runs.get(index);
                Element line = null;
                Element text = null;
                int startIndex = item.getIndent();
                int endIndex = item.getLineSpacing();
                String font = item.getSize();
                int styleCode = item.getSpaceBefore();
                int size = item.getSpaceAfter();
                Color color = item.getColor();
                // The shape index comes from the table using the run's getSize, getSpaceBefore,
                // getSpaceAfter and getColor values, and is shared by every segment of this run.
                int charPrID = charShapeTable.getCharShapeIndex(font, styleCode, size, color);
                String contentText = content.substring(startIndex, endIndex);
                StringTokenizer tokenizer = new StringTokenizer(contentText, "\n");
                // split drops trailing empty strings. So "ab\n\ncd" yields three segments and
                // three P elements, the middle one empty, while a trailing newline starts no new
                // paragraph. An empty substring yields one empty segment and adds nothing.
                String[] paragraphSegments = contentText.split("\n");
                int segmentCount = paragraphSegments.length;

                try {
                    for (int s = 0; s < segmentCount; s++) {
                        // every line break after the first segment closes the current paragraph
                        if (s != 0) {
                            e.addContent(paragraphElement);
                            paragraphElement = new Element("P");
                            paragraphElement.setAttribute("ParaShape",
                                    Integer.toString(paraShapeId));
                        }
                        String seg = paragraphSegments[s];
                        if (seg.length() == 0) {
                            continue;
                        }
                        text = new Element("TEXT");
                        text.setAttribute("CharShape", Integer.toString(charPrID));
                        line = new Element("CHAR");
                        // Tabs become TAB elements between the pieces: "a\tb" gives text a, TAB,
                        // text b. A leading tab gives an empty first piece, and trailing tabs
                        // vanish.
                        String[] parts = seg.split("\t");
                        int tabCount = parts.length;

                        if (tabCount == 1) {
                            line.addContent(seg);
                        } else {
                            for (int t = 0; t < tabCount; t++) {
                                if (t != 0) {
                                    Element tabElement = new Element("TAB");
                                    String tabText = parts[t];
                                    line.addContent(tabElement);
                                    line.addContent(tabText);
                                } else {
                                    line.addContent(parts[t]);
                                }
                            }
                        }
                        text.addContent(line);
                        paragraphElement.addContent(text);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The last open paragraph is added only here, after all runs.
            e.addContent(paragraphElement);
        }
    }
}
