/*
 * Looks up a paper code in the ReportConstants tables and keeps that paper's name and sides,
 * converting both sides from millimetres to inches and pixels; only the pixel sizes have getters.
 */
package app.border;

import app.expr.api.ReportConstants;

/**
 * 用紙サイズを管理する
 *
 */
public class SeriesInfo implements ReportConstants
{
  // 用紙名
  private String paperName;
  // 用紙短辺
  private double shortSide;
  // 用紙長辺
  private double longSide;

  // 単位は、インチ。
	private double widthInch;
	private double heightInch;

  // 単位は、ピクセル。
  private double widthPixel;
  private double heightPixel;

  public SeriesInfo(String paperCode)
  {
    // 用紙コードから、名前やインチ、ピクセルを決定する（該当なしの場合は index 1）
    int index = 1;
    // First exact match wins; a null or unknown code keeps index 1.
    for(int i=0 ; i<paperCodes.length ; i++){
      if(paperCodes[i].equals(paperCode)){
      index=i;
      break;
      }
    }
    paperName = paperNames[index];

    shortSide = paperShortSides[index];
    longSide = paperLongSides[index];
    // Width comes from the short side and height from the long side.
    widthInch = Units.convert("mm","inch",shortSide);
    heightInch = Units.convert("mm","inch",longSide);

    widthPixel = Units.convert("mm","pixel",shortSide);
    heightPixel = Units.convert("mm","pixel",longSide);


  }
  public final double getWidthPixel(){
    return widthPixel;
    }
    public final double getHeightPixel(){
      return heightPixel;
    }

}
