/*
 * Builds the WordprocessingML `<w:tc>` element for one table cell from its layout, font, fill,
 * border and merge settings. `toXml` writes the cell properties first. It then splits `text` on
 * newlines into one paragraph per line through `paragraphXml`. Only the first paragraph also
 * receives the embedded `contents`, through `contentXml`. All six border specs must be set before
 * `toXml` runs, because it calls methods on each of them.
 */
package docx;

import app.border.StringSplitter;

import java.awt.Color;
import java.util.Vector;

public class TableCell {

  /**
   * `x`/`y` give the cell's top-left corner and `cellWidth` its width, in the units passed to
   * `DocxDocument.toTwips`. `WordTable` treats `indent` as the cell's height, so its bottom edge
   * is `y + indent`.
   */
  private int           x, y, cellWidth , indent, fontSize, spare, fontStyle,
                        lineSpace, topMargin, horizontalAlign, verticalAlign,
                        bottomMargin, leftMargin, rightMargin, gridSpan,
                        vMergeCount, vMergeState, textDirection;
  private String        text, fontName;
  private Color         fontColor, fillColor;
  private boolean       underline, strikethrough, wordWrap, autoFill,  rtl = false;
  private BorderSpec    topBorder, bottomBorder, leftBorder, rightBorder, diagonalDown, diagonalUp;
  /**
   * Holds the `CellElement` items added through `addContent`; their XML goes into the first
   * paragraph only.
   */
  private Vector        contents;

  /**
   * Borders are left null here and must be supplied through their setters. `lineSpace` 200 with
   * `fontSize` 10 gives a spacing value of -4200 in `paragraphXml`.
   */
  public TableCell() {
    cellWidth = 0;
    indent = 0;
    fontSize = 10;
    spare = 0;
    fontStyle = 0;
    fontName = "";
    fontColor = Color.black;
    underline = false;
    strikethrough = false;
    lineSpace = 200;
    wordWrap = false;
    x=0; y=0;
    autoFill = false;
    fillColor = Color.white;
    topMargin = 0;
    bottomMargin = 0;
    leftMargin = 0;
    rightMargin = 0;
    gridSpan = 0;
    vMergeCount = 0;
    vMergeState = 0;

    rtl = false;
    textDirection = 0;
    contents = new Vector();
    }

  /**
   * Items are emitted in insertion order by `contentXml`.
   */
  public final void addContent(CellElement c) {contents.add(c);}

  /**
   * Concatenates the cell properties and the paragraphs into one string. Width, direction, span,
   * merge, borders, margins, shading and vertical alignment are written in the order the schema
   * expects.
   */
  public final String toXml() {
    String p = "";

    p+="<w:tc>";

    p+="<w:tcPr><w:tcW w:w=\"" + DocxDocument.toTwips(cellWidth) + "\" w:type=\"dxa\"/>";

    // Only direction codes 1, 2 and 4 emit an element; any other value leaves the default
    // direction.
    switch(textDirection) {
      case 1:
        p += "<w:textDirection w:val=\"tbRlV\"/>";
        break;
      case 2:
        p += "<w:textDirection w:val=\"tbRl\"/>";
        break;
      case 4:
        p += "<w:textDirection w:val=\"btLr\"/>";
        break;
    }

    // A value of 1 or less means the cell covers one grid column, so no span element is written.
    if(gridSpan >1)  p+= "<w:gridSpan w:val=\"" + gridSpan + "\"/>";
    // State 5 marks a continuation cell created by `WordTable.toXml`. Otherwise a `vMergeCount`
    // above 1 starts a vertical merge.
    if (vMergeState==5) p+= "<w:vMerge/>";
    else if(vMergeCount>1) p+= "<w:vMerge w:val=\"restart\"/>";

    p+= "<w:tcBorders>";
    // Each `BorderSpec.toXml` supplies the attributes and the closing of the element opened here.
    p += "<w:top " + topBorder.toXml();
    p += "<w:left " + leftBorder.toXml();
    p += "<w:bottom " + bottomBorder.toXml();
    p += "<w:right " + rightBorder.toXml();

    // A style of -1 means no diagonal, so the element is skipped. `diagonalDown` is written as
    // `tr2bl` and `diagonalUp` as `tl2br`.
    if (diagonalDown.getStyle() != -1){
      p += "<w:tr2bl " + diagonalDown.toXml();
    }
    if (diagonalUp.getStyle() != -1){
      p += "<w:tl2br " + diagonalUp.toXml();
    }



    p+= "</w:tcBorders>";

    boolean m = false;
    // The `tcMar` wrapper is opened only when at least one of the two written margins is positive.
    // Top and bottom margins are not written here.
    if(leftMargin > 0 || rightMargin>0) {
      m = true;
      p+="<w:tcMar>";
    }
    if(leftMargin > 0) p+="<w:left w:w=\"" + DocxDocument.toTwips(leftMargin) + "\" w:type=\"dxa\"/>";
    if(rightMargin > 0) p+="<w:right w:w=\"" + DocxDocument.toTwips(rightMargin) + "\" w:type=\"dxa\"/>";

    if(m) p+="</w:tcMar>";

    // With `autoFill` set, no shading is written and the cell keeps the table's default
    // background.
    if(!autoFill) p += "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"" + DocxDocument.toHexColor(fillColor) + "\"/>";


    String vA = "";

    // For rotated text (directions 1, 2, 4), the cell's vertical alignment comes from
    // `horizontalAlign`, since that axis is turned. For example, direction 4 with
    // `horizontalAlign` 2 gives `bottom`. Unrotated cells use `verticalAlign`, where 1 is center
    // and 2 is bottom.
    switch(textDirection) {
      case 1:
      case 2:
      switch(horizontalAlign) {
        case 1: vA = "center"; break;
        case 2: vA = "";       break;
        default:vA = "bottom"; break;
      }
      break;
      case 4:
      switch(horizontalAlign) {
        case 1: vA = "center"; break;
        case 2: vA = "bottom"; break;
        default: vA = "";      break;
      }
      break;
      default:
      switch(verticalAlign) {
        case 1: vA = "center"; break;
        case 2: vA = "bottom"; break;
        case 0: vA = "";       break;
        default: vA = "";      break;
      }
    }

    // An empty value leaves Word's default top alignment.
    if(!(vA.equals(""))) p += "<w:vAlign w:val=\"" + vA + "\"/>";

    p+= "</w:tcPr>";

    // create a paragraph for each line of the cell text.
    StringSplitter cellParagraphs = new StringSplitter(text, "\n");
    int ps = cellParagraphs.countTokens();
    // For example, "a\nb" gives two paragraphs, with the contents placed in the first. When the
    // splitter yields no tokens, one paragraph is built from the raw text.
    if(ps>0) {
      String nt;
      for (int k=0;k<ps;k++) {
        nt = cellParagraphs.nextToken().toString();
        p+=paragraphXml(nt, (k==0));
      }
    }
    else p += paragraphXml(text, true);
    p+= "</w:tc>";
    return p;
  }

  /**
   * Media items are tested first so they render through `toMediaXml`. Other `CellElement` items
   * use `toXml`, and both are given 2007.
   */
  private String contentXml(){
    String p = "";
    // collect the xml of all content objects in the cell;
    for (int c=0; c<contents.size(); c++){
      if(contents.get(c) instanceof CellMedia) {
        CellMedia b = (CellMedia)contents.get(c);
        p += b.toMediaXml(2007);
      }
      else if(contents.get(c) instanceof  CellElement){
        CellElement e = (CellElement)contents.get(c);
        p += e.toXml(2007);
      }
    }
    return p;
  }

  /**
   * Builds one `<w:p>` with paragraph properties, the optional cell contents when `first` is true,
   * and a single run holding `n`. The run's font properties come from this cell.
   */
  private String paragraphXml(String n, boolean first) {
    String p = "";
    p += "<w:p>";
    boolean post = false;

    String jc = "";
    // Mirrors the mapping in `toXml`: rotated text takes its justification from `verticalAlign`,
    // where 3 means none. Direction 4 reverses left and right. Unrotated text uses
    // `horizontalAlign`, with unknown values falling back to left.
    switch(textDirection) {
      case 1:
      case 2:
        switch(verticalAlign) {
        case 1:  jc = "center"; break;
        case 3:  jc = "";       break;
        case 0:  jc = "left";   break;
        default: jc = "right";
        }
        break;
      case 4:
      switch(verticalAlign) {
        case 1:  jc = "center"; break;
        case 3:  jc = "";       break;
        case 0:  jc = "right";  break;
        default: jc = "left";
      }
      break;
      default:
        switch(horizontalAlign) {
        case 1:  jc = "center"; break;
        case 0:  jc = "left";   break;
        case 2:  jc = "right";  break;
        case 3:  jc = "";       break;
        default: jc = "left";
        }
    }

    if(!jc.equals("")) {
      post = true;
      p+= "<w:pPr><w:jc w:val=\"" + jc + "\"/>";
    }
    // `pPr` is always open past this point, so the spacing and wordWrap elements below are inside
    // it.
    if(!post) {
      post = true;
      p+="<w:pPr>";
    }
    // When `lineSpace` is zero or negative, the line height is fixed to the font size in twips
    // with the `exact` rule.
    if ( lineSpace > 0) {

      int fix = 0;

      // The negative value comes from `(fontSize + lineSpace) * -20`. For example, 10 + 200 gives
      // -4200.
      int lm = (((fontSize+lineSpace)* -20));

      // hack to make Malgun the right size.

      if(fontName.equals("맑은 고딕")) {
        // Lowers the spacing by 40 more for this one font name only.
        lm-=40;
      }
      // Sizes below 10 get lineSpace * 4 added back. For example, 8 + 200 gives -4160 + 800 =
      // -3360.
      if  (fontSize<10 && lineSpace>0)  {
        lm+=(lineSpace*4);
      }
        p+="<w:spacing w:after=\"0\" w:line=\"" + lm + "\" w:lineRule=\"auto\"/>" ;

    }
    else p+="<w:spacing w:after=\"0\" w:line=\"" + DocxDocument.toTwips(fontSize) + "\" w:lineRule=\"exact\"/>" ;

    // `pPr` is already open, so only the `wordWrap` flag is appended.
    if (wordWrap){
      if(!post) {
        post = true;
        p+="<w:pPr>";
      }
      p+= "<w:wordWrap/>";
    }
    if(post) p+="</w:pPr>";

    // the cell content goes into the first paragraph only.
    if (first) {
      String test = contentXml();
      if(!test.equals(""))  p+= test;
    }

    p+="<w:r><w:rPr>";

    if(rtl)  p+= "<w:rtl/>";
    p+= "<w:color w:val=\"" +  DocxDocument.toHexColor(this.fontColor) + "\"/>";
    // Size 10 is left as the default. Other sizes are written in half-points, so 12 becomes 24.
    if(fontSize!=10) {
      int s = fontSize*2;
      p+= "<w:sz w:val=\"" +  s + "\"/><w:szCs w:val=\"" + s + "\"/>";
    }
    // The `hAnsi` font is always Times New Roman; the other three slots use `fontName`.
    p += "<w:rFonts w:ascii=\"" + fontName +"\" w:eastAsia=\"" + fontName + "\" w:hAnsi=\"Times New Roman\" w:cs=\"" + fontName + "\"/>";
   // - check fontstyle
    switch(fontStyle) {
      // Values outside 0 to 3 add no bold or italic.
      case 0: break;
      case 1: p+= "<w:b/><w:bCs/>"; break;
      case 2: p+= "<w:i/><w:iCs/>"; break;
      case 3: p+= "<w:b/><w:bCs/><w:i/><w:iCs/>"; break;
    }
    // if font style=1 then bold, =2 then italic, =3 both 

    if (underline) p += "<w:u w:val=\"single\"/>";
    if (strikethrough) p+="<w:strike/>";
    // Every run gets a character spacing of -3.
    p+="<w:spacing w:val=\"-3\"/>";


    p+="</w:rPr>";

    // The preserve flag is added only for text longer than one character that starts with a space,
    // so Word keeps that leading space.
    if (n!=null && n.length()>1 && n.charAt(0)==' ') p+="<w:t xml:space=\"preserve\">";
    else p+="<w:t>";
    // The text is escaped before insertion; the run, text and paragraph are closed together.
    p+= DocxDocument.escapeXml(n) + "</w:t></w:r></w:p>";
    return p;
  }

  public final void setX(int v) {x = v;};
  public final int getX() {  return x; }
  public final void setY(int v) {y = v;};
  public final int getY() {  return y; }

  public final void setCellWidth(int v) {cellWidth = v;};
  public final int getCellWidth() { return cellWidth; }

  /**
   * `WordTable` uses this value as the cell's height when computing rows.
   */
  public final void setIndent(int i) {indent = i;};
  public final int getIndent() {  return indent; }

  public final void setText(String t) {text = t;}
  public final void setRtl(boolean t){rtl = t;}
  public final void setGridSpan(int s){gridSpan = s;}
  public final int getGridSpan(){return gridSpan;}

  public final void setVMergeCount(int m){vMergeCount = m;}
  public final int getVMergeCount(){return vMergeCount;}
  /**
   * `WordTable` sets 1 for a column span only, 2 for a row span only and 3 for both. `toXml` acts
   * only on state 5.
   */
  public final void setVMergeState(int n){vMergeState = n;}

  public final void setVerticalAlign(int _a){verticalAlign = _a;}
  public final int getVerticalAlign(){return verticalAlign;}

  public final void setHorizontalAlign(int _a){horizontalAlign = _a;}
  public final int getHorizontalAlign(){return horizontalAlign;}

  public final void setFontSize(int l){fontSize = l;}
  public final int getFontSize(){return fontSize;}

  public final void setFontStyle(int l){fontStyle = l;}
  public final int getFontStyle(){return fontStyle;}

  public final void setFontName(String l){fontName = l;}
  public final String getFontName(){return fontName;}
  public final void setFontColor(Color l){fontColor = l;}
  public final Color getFontColor(){return fontColor;}

  public final void setUnderline(boolean l){underline = l;}
  public final void setStrikethrough(boolean l){strikethrough = l;}

  public final void setLineSpace(int l){lineSpace = l;}
  public final void setWordWrap(boolean l){wordWrap =l;}
  public final void setFillColor(Color l){fillColor = l;}
  public final Color getFillColor(){return fillColor;}
  public final void setAutoFill(boolean l){autoFill = l;}
  public final boolean getAutoFill(){return autoFill;}
  public final void setTopMargin(int l){topMargin = l;}
  public final void setBottomMargin(int l){bottomMargin = l;}
  public final void setLeftMargin(int l){leftMargin = l;}
  public final void setRightMargin(int l){rightMargin = l;}

  public final void setTopBorder(BorderSpec l){topBorder = l;}
  public final BorderSpec getTopBorder(){return topBorder;}
  public final void setBottomBorder(BorderSpec l){bottomBorder = l;}
  public final BorderSpec getBottomBorder(){return bottomBorder;}
  public final void setLeftBorder(BorderSpec l){leftBorder = l;}
  public final BorderSpec getLeftBorder(){return leftBorder;}
  public final void setRightBorder(BorderSpec l){rightBorder = l;}
  public final BorderSpec getRightBorder(){return rightBorder;}
  public final void setDiagonalDown(BorderSpec l){diagonalDown = l;}
  public final BorderSpec getDiagonalDown(){return diagonalDown;}
  public final void setDiagonalUp(BorderSpec l){diagonalUp = l;}
  public final BorderSpec getDiagonalUp(){return diagonalUp;}

  /**
   * `toXml` and `paragraphXml` recognise 1, 2 and 4; anything else is unrotated.
   */
  public final void setTextDirection(int l){textDirection = l;}
  public final int getTextDirection(){return textDirection;}
}
