/*
 * Line element that adds only a dashed flag. Its constructor fixes the flag after the colour to
 * true and the second colour to white, and it sets its own offsets to zero whatever is passed.
 */
package docx;

public class LineElement extends CellElement {
  private int startOffset;

  private int endOffset;

  private boolean dashed = false;

  public LineElement(String sourceType, int sourceID, int x, int y, int x1, int y1, boolean bDashed, int extraHeight, int extraWidth, java.awt.Color color, boolean transparent) {
    super(sourceType, sourceID, x, y, x1, y1, extraHeight, extraWidth, color, true, java.awt.Color.white, transparent);
    startOffset = 0;
    endOffset = 0;
    this.dashed = bDashed;
  }

  public final boolean isDashed() {
    return dashed;
  }
}
