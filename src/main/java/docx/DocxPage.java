package docx;

import java.util.Vector;

/**
 * <p>Description: DOCX PAGE CONTAINS THE ELEMENT VECTOR AND ROUTINES</p>
 */

public class DocxPage {
  // base grid elements (ellipse,rect,media,line)
  private Vector elements;

  // WORDTABLES HOLDING THE TABLE CELLS
  private Vector tables;

  private int tableCount;

  public DocxPage() {
    elements = new Vector();
    tables = new Vector();
    tableCount = 0;
  }

  public final void addElement(CellElement element) {
    elements.add(element);
  }

  public final void addTable(WordTable table) {
    tables.add(table);
  }

  // place free cellelements inside their corresponding table cells
  public final void placeInTables() {
    // Removed entries are set to null rather than deleted, so indexes stay stable during the loop
    // and later renders skip them.
    for (int i = 0; i < elements.size(); i++) {
      if (elements.elementAt(i) instanceof CellElement) {
        CellElement ce = (CellElement) elements.elementAt(i);
        // Only elements drawn as table items (the last flag of the draw call) go into a cell.
        if (ce.isVisible()) {
          // a table item - find the cell it lies in
          int ceX = ce.getX();
          int ceY = ce.getY();
          for (int t = 0; t < tables.size(); t++) {
            WordTable wt = (WordTable) tables.elementAt(t);
            // check if CE in this table
            int wtX = wt.getX();
            int wtY = wt.getY();
            int wtX2 = wtX + wt.getWidth();
            int wtY2 = wtY + wt.getPad();

            // Only the element's top-left point is tested; right and bottom edges are exclusive,
            // so a point on the far edge belongs to the next table.
            if (ceX >= wtX && ceY >= wtY && ceX < wtX2 && ceY < wtY2) {
              // in table - add to cell
              Vector tableCells = wt.getCells();
              for (int c = 0; c < tableCells.size(); c++) {
                TableCell tc = (TableCell) tableCells.elementAt(c);
                // check if CE in TC
                int tcX = tc.getX();
                int tcY = tc.getY();
                int tcX2 = tcX + tc.getCellWidth();
                int tcY2 = tcY + tc.getIndent();
                // Same half-open test per cell; an element on a boundary shared by two cells goes
                // to the right or lower one.
                if (ceX >= tcX && ceY >= tcY && ceX < tcX2 && ceY < tcY2) {
                  // in this cell - associate with cell
                  int xDiff = ceX - tcX;
                  int yDiff = ceY - tcY;
                  // Offsets are relative to the cell's top-left, e.g. element at (30,20) in a cell
                  // at (25,10) gets (5,10).
                  ce.setX(xDiff);
                  ce.setY(yDiff);
                  tc.addContent(ce);
                  // remove it from free list
                  elements.set(i, null);
                  break;
                } // placed in cell
              } // check through table cells
              // only the first table containing the element is searched
              break;
            } // placed in table
          } // through all the tables
        } // not associated with table element yet
      } // of class element type
    } // through elements vector
  } // process

  /**
   * Null slots left by placeInTables are skipped; CellMedia is tested first so it uses its media
   * output rather than the generic one.
   */
  public final String renderElements(int nextId) {
    String result = "";
    int count = elements.size();
    for (int i = 0; i < count; i++)
      if (elements.elementAt(i) != null) {
        if (elements.elementAt(i) instanceof CellMedia) {
          CellMedia cm = (CellMedia) elements.elementAt(i);
          result += cm.toMediaXml(nextId);
        } else if (elements.elementAt(i) instanceof CellElement) {
          CellElement ce = (CellElement) elements.elementAt(i);
          result += ce.toXml(nextId);
        }
      }
    return result;
  }

  /**
   * Tables are rendered in the order they were added.
   */
  public final String renderTables() {
    String result = "";

    int count = tables.size();
    for (int i = 0; i < count; i++) {
      if (tables.elementAt(i) instanceof WordTable) {
        WordTable wt = (WordTable) tables.elementAt(i);
        result += wt.toXml();
      }
    }
    return result;
  }
}
