package docx;

/**
 * A picture on the page or in a table cell. The picture itself is stored by the document under
 * mediaId (DocxDocument.addImage) and written as word/media/image(mediaId + 1).png with the
 * relationship id "rIdImage" + mediaId.
 */
public class CellMedia extends CellElement {
  private int mediaId;

  private int pictureId;

  /**
   * The line settings go to the element like those of the other shapes; the picture is written
   * without an outline.
   */
  public CellMedia(String sourceType, int mediaId, int index, int x, int y, int width, int height, int imageType, int lineDash, int lineWidth, java.awt.Color lineColor, boolean visible) {
    super(sourceType, index, x, y, width, height, lineDash, lineWidth, lineColor, true, java.awt.Color.white, visible);
    this.mediaId = mediaId;
    pictureId = nextId();
  }

  /**
   * Word 2007 gets a VML picture, any other version a DrawingML anchor, as in CellElement.toXml.
   * A picture the document could not store (mediaId -1) writes nothing.
   */
  public final String toMediaXml(int word) {
    if (mediaId < 0)
      return "";
    String relId = "rIdImage" + mediaId;
    String s = "<w:r><w:rPr><w:noProof/></w:rPr>";
    if (word == 2007) {
      s += "<w:pict>";
      s += "<v:shapetype id=\"_x0000_t75\" coordsize=\"21600,21600\" o:spt=\"75\" o:preferrelative=\"t\" path=\"m,l,21600r21600,l21600,xe\" filled=\"f\" stroked=\"f\">";
      s += "<v:path o:extrusionok=\"f\" gradientshapeok=\"t\" o:connecttype=\"rect\"/><o:lock v:ext=\"edit\" aspectratio=\"t\"/></v:shapetype>";
      s += "<v:shape id=\"_x0000_s" + (1026 + pictureId) + "\" type=\"#_x0000_t75\" ";
      s += "style=\"position:absolute;left:0;text-align:left;margin-left:" + getX() + "pt;margin-top:" + getY() + "pt;";
      s += "width:" + getWidth() + "pt;height:" + getHeight() + "pt;";
      s += "z-index:251658240;mso-position-horizontal-relative:page;mso-position-vertical-relative:page\">";
      s += "<v:imagedata r:id=\"" + relId + "\" o:title=\"\"/>";
      s += "<w10:wrap anchorx=\"page\" anchory=\"page\"/>";
      s += "</v:shape></w:pict>";
    } else {
      // 12700 EMU to the point.
      long emuX = getX() * 12700L, emuY = getY() * 12700L;
      long emuCX = getWidth() * 12700L, emuCY = getHeight() * 12700L;
      s += "<w:drawing>";
      s += "<wp:anchor distT=\"0\" distB=\"0\" distL=\"0\" distR=\"0\" simplePos=\"0\" relativeHeight=\"251658240\" behindDoc=\"0\" locked=\"0\" layoutInCell=\"1\" allowOverlap=\"1\">";
      s += "<wp:simplePos x=\"0\" y=\"0\"/>";
      s += "<wp:positionH relativeFrom=\"page\"><wp:posOffset>" + emuX + "</wp:posOffset></wp:positionH>";
      s += "<wp:positionV relativeFrom=\"page\"><wp:posOffset>" + emuY + "</wp:posOffset></wp:positionV>";
      s += "<wp:extent cx=\"" + emuCX + "\" cy=\"" + emuCY + "\"/>";
      s += "<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/><wp:wrapNone/>";
      s += "<wp:docPr id=\"" + pictureId + "\" name=\"Picture " + pictureId + "\"/>";
      s += "<wp:cNvGraphicFramePr/>";
      s += "<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">";
      s += "<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">";
      s += "<pic:pic xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">";
      s += "<pic:nvPicPr><pic:cNvPr id=\"0\" name=\"image" + (mediaId + 1) + ".png\"/><pic:cNvPicPr/></pic:nvPicPr>";
      s += "<pic:blipFill><a:blip r:embed=\"" + relId + "\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>";
      s += "<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"" + emuCX + "\" cy=\"" + emuCY + "\"/></a:xfrm>";
      s += "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>";
      s += "</pic:pic></a:graphicData></a:graphic>";
      s += "</wp:anchor></w:drawing>";
    }
    s += "</w:r>";
    return s;
  }
}
