/*
 * Holds one drawn shape's bounds in points, its stroke, fill and dash settings, and writes it as a
 * Word run that holds either a VML picture or a DrawingML anchored shape, chosen by the word
 * argument of toXml. Each instance takes a process-wide id from the static counter when
 * constructed, and that id feeds the shape ids and names in the XML. x and y are written as
 * offsets from the page edge in both forms, so callers must supply page-based points.
 */
package docx;

import java.awt.Color;
import com.syroria.util.UnitConverter;

// 도형 데이터 클래스
public class CellElement {
	
	/**
	 * toXml recognises "line", "rect" and "ellipse"; for "line" the object must be a LineElement,
	 * because toXml casts this to call isDashed.
	 */
	private String shapeType;

	// bound
	private int x, y, width, height;
	// 배열 순서
	private int index;
	
	private int uniqueId;
	
	// 테두리 색상
	private Color strokeColor;
	
	/**
	 * Dash code using the same numbers as BorderSpec's style: -1 turns the VML stroke off, 0 draws
	 * solid, 2 dotted, 3 dashed, 4 dash-dot.
	 */
	private int dashStyle;

	// 테두리 두께
	private int strokeWidth;
	
	// 채우기 옵션
	private boolean filled;
	private Color fillColor;
	
	/**
	 * Stored and exposed through isVisible only; toXml writes the shape whatever its value.
	 */
	private boolean visible = false;
		
	/**
	 * Shared by every instance in the process and never reset, so ids keep rising across
	 * documents; the first element gets 1 because nextId pre-increments.
	 */
	public static int idCounter = 0;
	public final static synchronized int nextId() {
		return ++ idCounter;
	}
	
	// 생성자
	public CellElement(String shapeType, int index, int x, int y, int width, int height, int dashStyle, int strokeWidth, Color strokeColor, boolean filled, Color fillColor, boolean visible) {
		uniqueId = nextId();
		this.shapeType = shapeType;
		this.index = index;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.dashStyle = dashStyle;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		this.filled = filled;
		this.fillColor = fillColor;
		this.visible = visible;
	}
	
	// word 가 2007 이면 VML, 그 외에는 DrawingML 형식으로 출력
	public String toXml(int word) {
		String s = "";
		// The VML shape id is offset from uniqueId, so uniqueId 3 gives _x0000_s1029; the
		// DrawingML branch uses uniqueId itself for docPr.
		int id = 1026 + uniqueId;
		String name = "";
		
		// The name is used only as the DrawingML docPr name; an unrecognised type leaves it empty.
		if (shapeType.equals("line")) {
			name = "Line " + uniqueId;
		} else if (shapeType.equals("rect")){
			name = "Rectangle " + uniqueId;
		} else if(shapeType.equals("ellipse")) {
			name = "Oval " + uniqueId;
		}
		// 2007 selects VML inside w:pict; every other value selects the mc:AlternateContent
		// DrawingML form.
		if(word == 2007) {
			s += "<w:r>";
				s += "<w:rPr>";
					s += "<w:noProof/>";
				s += "</w:rPr>";
				s += "<w:pict>";
					if(shapeType.equals("line")) {
						// A line needs its connector shapetype defined before the shape that
						// refers to it as #_x0000_t32.
						s += "<v:shapetype id=\"_x0000_t32\" coordsize=\"21600,21600\" o:spt=\"32\" o:oned=\"t\" path=\"m,l21600,21600e\" filled=\"f\">";
							s += "<v:path arrowok=\"t\" fillok=\"f\" o:connecttype=\"none\"/>";
							s += "<o:lock v:ext=\"edit\" shapetype=\"t\"/>";
						s += "</v:shapetype>";
						s += "<v:shape id=\"_x0000_s" + id + "\" type=\"#_x0000_t32\" o:connectortype=\"straight\" ";
					} else if(shapeType.equals("rect")) {
						s += "<v:rect id=\"_x0000_s" + id + "\" ";
					} else if(shapeType.equals("ellipse")) {
						s += "<v:oval id=\"_x0000_s" + id + "\" ";
					}
					
					// x and y become absolute margins in points relative to the page, e.g. x 72
					// writes margin-left:72pt.
					s += "style=\"position:absolute;left:0;text-align:left;";
					s += "margin-left:" + getX() + "pt;";
					s += "margin-top:" + getY() + "pt;";
					s += "width:" + getWidth() + "pt;";
					s += "height:" + getHeight() + "pt;";
					// This cast is why line elements must be LineElement; a line whose isDashed is
					// true is mirrored vertically, and the DrawingML branch does the same.
					if(shapeType.equals("line") && ((LineElement)this).isDashed()) {
						s += "flip:y;";
					}
					s += "z-index:251658240;mso-position-horizontal-relative:page;mso-position-vertical-relative:page\"";
					if(shapeType.equals("rect") || shapeType.equals("ellipse")) {
						if(filled) {
							s += " filled=\"f\"";
						} else {
							s += " fillcolor=\"#" + BitmapExportTask.toHex(fillColor) + "\"";
						}
					}
					
					// Dash code -1 turns the stroke off entirely instead of giving it a colour.
					if(dashStyle == -1)	s += " stroked=\"f\" ";
					else s += " strokecolor=\"#" + BitmapExportTask.toHex(strokeColor) + "\" ";
					
					// Width is counted in quarter points: strokeWidth 4 gives 1.0pt, matching the
					// 3175 EMU factor of the DrawingML branch.
					s += "strokeweight=\"" + strokeWidth*0.25 + "pt\">";
						// The dash sub-element is written only for positive codes; 2 becomes the
						// "1 1" pattern, which the DrawingML branch writes as sysDot.
						if(dashStyle > 0) { 
							s += "<v:stroke dashstyle=\"";
							if(dashStyle == 2) s += "1 1\"/>";
							else if(dashStyle == 3)		s+="dash\"/>";
							else if(dashStyle == 4)	s+="dashDot\"/>";
						}
						s += "<w10:wrap anchorx=\"page\" anchory=\"page\"/>";
							// The closing tag must match the element opened for the same shape
							// type above.
							if(shapeType.equals("line")) 	s += "</v:shape>";
							else if(shapeType.equals("rect"))	s += "</v:rect>";
							else if(shapeType.equals("ellipse")) 	s += "</v:oval>";	
				s += "</w:pict>";
			s += "</w:r>";
		} else {
			// EMU positions: 36000 EMU per millimetre, applied after converting points to whole
			// millimetres, so a conversion result of 10 gives 360000.
			int emuX = UnitConverter.pointsToMm(getX())*36000;
			int emuY = UnitConverter.pointsToMm(getY())*36000;
			int emuCX = UnitConverter.pointsToMm(getWidth())*36000;
			int emuCY = UnitConverter.pointsToMm(getHeight())*36000;
		
			s += "<w:r>";
				s += "<w:rPr>";
					s += "<w:noProof/>";
				s += "</w:rPr>";
				s += "<mc:AlternateContent>";
					s += "<mc:Choice Requires=\"wps\">";
						s += "<w:drawing>";
							// behindDoc="1" places the shape behind text; relativeHeight repeats
							// the VML z-index value.
							s += "<wp:anchor distT=\"0\" distB=\"0\" distL=\"114300\" distR=\"114300\" simplePos=\"0\" relativeHeight=\"251658240\" behindDoc=\"1\" locked=\"0\" layoutInCell=\"0\" allowOverlap=\"1\">";
								s += "<wp:simplePos x=\"0\" y=\"0\"/>";
								s += "<wp:positionH relativeFrom=\"page\">";
									s += "<wp:posOffset>" + emuX + "</wp:posOffset>";
								s += "</wp:positionH>";
								s += "<wp:positionV relativeFrom=\"page\">";
									s += "<wp:posOffset>" + emuY + "</wp:posOffset>";
								s += "</wp:positionV>";
								s += "<wp:extent cx=\"" + emuCX + "\" cy=\"" + emuCY + "\"/>";
								s += "<wp:effectExtent l=\"0\" t=\"0\" r=\"14605\" b=\"14605\"/>";
								s += "<wp:wrapNone/>";
								s += "<wp:docPr id=\"" + uniqueId + "\" name=\"" + name + "\"/>";
								s += "<wp:cNvGraphicFramePr/>";
								s += "<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">";
									s += "<a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\">";
										s += "<wps:wsp>";
											s += "<wps:cNvSpPr/>";
											s += "<wps:spPr>";
												// The same vertical flip rule as the VML branch,
												// here written as flipV on the transform.
												if(shapeType.equals("line")) {
													if(((LineElement)this).isDashed()) {
														s += "<a:xfrm flipV=\"1\">";
													} else {
														s += "<a:xfrm>";
													}
												} else {
													s += "<a:xfrm>";
												}
													s += "<a:off x=\"0\" y=\"0\"/>";
													s += "<a:ext cx=\"" + emuCX + "\" cy=\"" + emuCY + "\"/>";
												s += "</a:xfrm>";
												// shapeType is written straight in as the preset
												// geometry name, so "line", "rect" and "ellipse"
												// serve both as type keys and as DrawingML presets.
												s += "<a:prstGeom prst=\"" + shapeType + "\">";
													s += "<a:avLst/>";
												s += "</a:prstGeom>";
												if(shapeType.equals("rect") || shapeType.equals("ellipse")) {
													if(filled) s += "<a:noFill/>";
													else {
														s += "<a:solidFill>";
															s += "<a:srgbClr val=\"" + BitmapExportTask.toHex(fillColor) + "\"/>";	
														s += "</a:solidFill>";
													}
												}
												// 3175 EMU is a quarter point (12700 EMU per point),
												// so strokeWidth 4 yields 12700, one point.
												s += "<a:ln w=\"" + (strokeWidth * 3175) + "\">";
													s += "<a:solidFill>";
														s += "<a:srgbClr val=\"" + BitmapExportTask.toHex(strokeColor) + "\"/>";
													s += "</a:solidFill>";
													if(dashStyle > 0) { 
														if(dashStyle == 2) 		s += "<a:prstDash val=\"sysDot\"/>";
														else if(dashStyle == 3)	s += "<a:prstDash val=\"dash\"/>";
														else if(dashStyle == 4) s += "<a:prstDash val=\"dashDot\"/>";
													}
												s += "</a:ln>";
											s += "</wps:spPr>";
											s += "<wps:style>";
												// Closed shapes get theme references and a text body
												// box; a line gets lighter references and an empty
												// bodyPr. Each branch closes wps:style itself.
												if(shapeType.equals("rect") || shapeType.equals("ellipse")) {
													s += "<a:lnRef idx=\"2\">";
														s += "<a:schemeClr val=\"accent1\">";
															s += "<a:shade val=\"50000\"/>";
														s += "</a:schemeClr>";
													s += "</a:lnRef>";
													s += "<a:fillRef idx=\"1\">";
														s += "<a:schemeClr val=\"accent1\"/>";
													s += "</a:fillRef>";
													s += "<a:effectRef idx=\"0\">";
														s += "<a:schemeClr val=\"accent1\"/>";
													s += "</a:effectRef>";
													s += "<a:fontRef idx=\"minor\">";
														s += "<a:schemeClr val=\"lt1\"/>";
													s += "</a:fontRef>";
												s += "</wps:style>";
												s += "<wps:bodyPr rot=\"0\" spcFirstLastPara=\"0\" vertOverflow=\"overflow\" horzOverflow=\"overflow\" vert=\"horz\" wrap=\"square\" lIns=\"91440\" tIns=\"45720\" rIns=\"91440\" bIns=\"45720\" numCol=\"1\" spcCol=\"0\" rtlCol=\"0\" fromWordArt=\"0\" anchor=\"ctr\" anchorCtr=\"0\" forceAA=\"0\" compatLnSpc=\"1\">";
													s += "<a:prstTxWarp prst=\"textNoShape\">";
														s += "<a:avLst/>";
													s += "</a:prstTxWarp><a:noAutofit/>";
												s += "</wps:bodyPr>";
												} else {
													s += "<a:lnRef idx=\"1\">";
														s += "<a:schemeClr val=\"accent1\"/>";
													s += "</a:lnRef>";
													s += "<a:fillRef idx=\"0\">";
														s += "<a:schemeClr val=\"accent1\"/>";
													s += "</a:fillRef>";
													s += "<a:effectRef idx=\"0\">";
														s += "<a:schemeClr val=\"accent1\"/>";
													s += "</a:effectRef>";
													s += "<a:fontRef idx=\"minor\">";
														s += "<a:schemeClr val=\"tx1\"/>";
													s += "</a:fontRef>";
												s += "</wps:style>";	
												s += "<wps:bodyPr/>";
												}
										s += "</wps:wsp>";
									s += "</a:graphicData>";
								s += "</a:graphic>";
							s += "</wp:anchor>";
						s += "</w:drawing>";
					s += "</mc:Choice>";
				s += "</mc:AlternateContent>";
			s += "</w:r>";
		}
		return s;
	}
	
	/**
	 * Only position has setters; size and styling stay as set in the constructor.
	 */
	public final void setX(int x) {
		this.x = x;
	}

	public final int getX() {
		return x;
	}
	
	public final void setY(int y) {
		this.y = y;
	}
	
	public final int getY() {
		return y;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final boolean isVisible() {
		return visible;
	}
}
