/*
 * Ellipse element with no state of its own; its constructor passes every argument unchanged, in
 * order, to CellElement.
 */
package docx;

public class EllipseElement extends CellElement {
  public EllipseElement(String sourceType, int sourceID, int x, int y, int x1, int y1, int extraHeight, int extraWidth, java.awt.Color foreColor, boolean filled, java.awt.Color backColor, boolean transparent) {
    super(sourceType, sourceID, x, y, x1, y1, extraHeight, extraWidth, foreColor, filled, backColor, transparent);
  }
}
