/*
 * Rectangle element with no state of its own; its constructor forwards all twelve arguments, in
 * order, to CellElement.
 */
package docx;

public class RectElement extends CellElement {
  public RectElement(String sourceType, int sourceID, int x, int y, int x1, int y1, int extraHeight, int extraWidth, java.awt.Color fillColor, boolean transparent, java.awt.Color borderColor, boolean resized) {
    super(sourceType, sourceID, x, y, x1, y1, extraHeight, extraWidth, fillColor, transparent, borderColor, resized);
  }
}
