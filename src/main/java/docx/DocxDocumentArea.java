/*
 * Collects drawing elements and tables for a Word document page by page, and turns them into
 * WordprocessingML body XML. Callers add shapes, images and tables to the current page. newPage
 * starts a fresh page that receives later adds, and earlier pages stay in the list. toXml walks
 * the pages in order: it emits each page's tables, then one paragraph holding its elements, with a
 * page break in every paragraph except the last page's. Element ids come from the static nextId
 * counter, which the constructor and newPage both reset.
 */
package docx;

import app.xls.render.Cell;
import app.xls.render.CellLayout;
import java.util.Vector;

public class DocxDocumentArea {
  /**
   * Parent document; addTable reads its top offset and toXml reads its next id from it.
   */
  private DocxDocument document;

  /**
   * All pages in creation order, including the one the constructor makes; toXml renders them in
   * this order.
   */
  private Vector pages;

  /**
   * Page the add methods write to; it is always the last entry of pages.
   */
  private DocxPage page;

  /**
   * Counts pages added by newPage only. It stays 0 for the constructor's first page, so after one
   * newPage it is 1 while pages holds 2.
   */
  private int nPages;

  /**
   * Set by newPage to the new value of nPages; 0 until newPage is first called.
   */
  private int pageNumber;

  /**
   * Id for the next element. It is static, so every instance shares it, and it resets to 0 when
   * any instance is constructed or calls newPage.
   */
  public static int nextId = 0;

  /**
   * Copied into each table cell's right-to-left flag by addTable.
   */
  private boolean bordered = false;

  public DocxDocumentArea(DocxDocument parentDoc) {
    document = parentDoc;
    nextId = 0;
    pages = new Vector();
    page = new DocxPage();
    pages.add(page);
    bordered = false;
  }

  public final void setBordered(boolean on) {
    bordered = on;
  }

  /**
   * Creates the element with the current id, then advances the counter. The line, rectangle and
   * ellipse adders below follow the same pattern, so ids on a page run 0, 1, 2 in call order.
   */
  public final void addImage(int sourceID, int x, int y, int width, int height, int imageOffsetY, int imageOffsetX, int imageScale, java.awt.Color transColor, boolean transactive) {
    CellMedia im = new CellMedia("image", sourceID, nextId, x, y, width, height, imageOffsetY, imageOffsetX, imageScale, transColor, transactive);
    page.addElement(im);
    nextId++;
  }

  /**
   * The dashed flag goes to LineElement, and the two offsets become its extraHeight and extraWidth
   * arguments.
   */
  public final void addLine(int x, int y, int x2, int y2, boolean dashed, int startOffset, int endOffset, java.awt.Color color, boolean transparent) {
    LineElement line = new LineElement("line", nextId, x, y, x2, y2, dashed, startOffset, endOffset, color, transparent);
    page.addElement(line);
    nextId++;
  }

  public final void addRect(int x, int y, int x2, int y2, int startOffset, int lineStyle, java.awt.Color color, boolean adjust, java.awt.Color rectFill, boolean shadow) {
    RectElement rect = new RectElement("rect", nextId, x, y, x2, y2, startOffset, lineStyle, color, adjust, rectFill, shadow);
    page.addElement(rect);
    nextId++;
  }

  public final void addEllipse(int x, int y, int x2, int y2, int startOffset, int lineStyle, java.awt.Color color, boolean adjust, java.awt.Color rectFill, boolean shadow) {
    EllipseElement ellipse = new EllipseElement("ellipse", nextId, x, y, x2, y2, startOffset, lineStyle, color, adjust, rectFill, shadow);
    page.addElement(ellipse);
    nextId++;
  }

  public final int getPageCount() {
    return nPages;
  }

  public final int getPageNumber() {
    return pageNumber;
  }

  public final DocxPage getCurrentPage() {
    return page;
  }

  /**
   * Appends a fresh empty page and makes it current; earlier pages are kept for toXml.
   */
  public final void newPage() {
    nextId = 0;
    page = new DocxPage();
    pages.add(page);
    nPages += 1;
    pageNumber = nPages;
  }

  // add a table with the cells that lie inside its bounds
  public final void addTable(CellLayout table) {
    if (page == null)
      System.out.println("ERROR OUTOFBOUND [DocxDocumentArea::AddTable]");
    // These bounds set the WordTable's geometry and also form the box that cells must fit inside
    // below.
    int tableX = table.getX();
    int tableY = table.getY();
    int tableWidth = table.getWidth();
    int tableHeight = table.getHeight();

    WordTable wt = new WordTable();
    wt.setX(tableX);
    wt.setY(tableY);
    wt.setWidth(tableWidth);
    // The table height is stored as the pad value; DocxPage.placeInTables reads getPad back as the
    // table height.
    wt.setPad(tableHeight);
    wt.setTopOffset(document.getTopOffset());

    // add table cells
    Vector cellInformation = table.getCells();
    // Only cells lying wholly inside the table box are copied, and edges count as inside. Example:
    // with the table at x 10 and width 100, a cell at x 80 with width 30 ends at 110 and is kept,
    // while one at x 90 ends at 120 and is skipped.
    for (int c = 0; c < cellInformation.size(); c++) {
      Cell cl = (Cell) cellInformation.get(c);
      // is this cell in this table?
      if (cl.getX() >= tableX && cl.getX() + cl.getWidth() <= tableX + tableWidth && cl.getY() >= tableY && cl.getY() + cl.getHeight() <= tableY + tableHeight) {
        // this cell is inside table - ad it
        TableCell tc = new TableCell();
        tc.setCellWidth(cl.getWidth());
        // The cell height goes into the indent field, which placeInTables uses as the cell's
        // height when matching elements to cells.
        tc.setIndent(cl.getHeight());
        tc.setText(cl.getText());
        tc.setX(cl.getX());
        tc.setY(cl.getY());
        tc.setHorizontalAlign(cl.getHorizontalAlign());
        tc.setVerticalAlign(cl.getVerticalAlign());
        tc.setFontSize(cl.getFontSize());
        tc.setFontStyle(cl.getFontStyle());
        tc.setFontName(cl.getFontName());
        tc.setFontColor(cl.getForeground());
        tc.setLineSpace(cl.getLineSpace());
        tc.setWordWrap(cl.isWordWrap());
        tc.setUnderline(cl.isUnderlined());
        tc.setStrikethrough(cl.isStrike());
        tc.setAutoFill(cl.isTransparent());
        tc.setFillColor(cl.getBackground());
        tc.setTopMargin(cl.getTopMargin());
        tc.setBottomMargin(cl.getBottomMargin());
        tc.setLeftMargin(cl.getLeftMargin());
        tc.setRightMargin(cl.getRightMargin());
        tc.setLeftBorder(cl.getLeftBorder());
        tc.setRightBorder(cl.getRightBorder());
        tc.setTopBorder(cl.getTopBorder());
        tc.setBottomBorder(cl.getBottomBorder());
        tc.setDiagonalDown(cl.getDiagonalUpBorder());
        tc.setDiagonalUp(cl.getDiagonalDownBorder());
        tc.setGridSpan(tc.getGridSpan());
        tc.setVMergeCount(tc.getVMergeCount());
        tc.setRtl(bordered);
        tc.setTextDirection(cl.getTextDirection());
        // add the cell to the word table
        wt.addCell(tc);
      } // cell inside table
    } // iterate cells

    // add table on the page
    page.addTable(wt);
  }

  /**
   * Builds the body XML by string concatenation over all pages. The local name shadows the
   * document field, so the parent is reached through this.
   */
  public final String toXml() {
    String document = "";
    // Read once and passed unchanged to every page's renderElements.
    int nextID = this.document.getNextId();
    int count = this.pages.size();
    for (int p = 0; p < count; p++) {
      DocxPage nextPage = (DocxPage) this.pages.get(p);
      // xml open / include tables in this page
      document += nextPage.renderTables();
      // Every page except the last gets a paragraph ending in a page-break run, so the next page's
      // tables start on a new page. The last page, or a lone page, gets a paragraph with a
      // bookmark instead. Either paragraph is left open here.
      if (count > 1 && p != count - 1)
        document += "<w:p w:rsidR=\"00000000\" w:rsidRDefault=\"00355B95\"><w:pPr><w:wordWrap/><w:adjustRightInd w:val=\"0\"/><w:spacing w:after=\"0\" w:line=\"240\" w:lineRule=\"auto\"/><w:jc w:val=\"left\"/><w:rPr><w:rFonts w:ascii=\"Arial\" w:hAnsi=\"Arial\" w:cs=\"Arial\"/><w:kern w:val=\"0\"/><w:sz w:val=\"2\"/><w:szCs w:val=\"16\"/></w:rPr></w:pPr><w:r><w:rPr><w:rFonts w:ascii=\"Arial\" w:hAnsi=\"Arial\" w:cs=\"Arial\"/><w:kern w:val=\"0\"/><w:sz w:val=\"2\"/><w:szCs w:val=\"16\"/></w:rPr><w:br w:type=\"page\"/></w:r>";
      else
        document += "<w:p><w:pPr><w:spacing w:after=\"0\" w:line=\"240\" w:lineRule=\"auto\"/><w:rPr><w:sz w:val=\"2\"/><w:szCs w:val=\"4\"/></w:rPr></w:pPr><w:bookmarkStart w:id=\"0\" w:name=\"_GoBack\"/><w:bookmarkEnd w:id=\"0\"/>";

      // Non-null elements still on the page are appended inside the open paragraph before it is
      // closed.
      document += nextPage.renderElements(nextID);
      // xml close
      document += "</w:p>";
    }
    return document;
  }
}
