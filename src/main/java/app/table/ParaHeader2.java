package app.table;

/**
 * 문단 리스트 헤더 컨트롤 & 문단 머리 모양의 두번째 정보를 갖고 있는 클래스 - 기본 속성만을 고려하였다.
 */
public class ParaHeader2 extends ControlBase {
  byte extra = 0;
  private short depth = 0;
  private boolean dpSides = false;
  private int lineWidthNP2 = 0;
  private short level = 1;

  /**
   * <p>
   *
   * 기본 속성만을 설정한 객체를 생성한다.
   *
   * </p>
   */
  public ParaHeader2() {
    // The value 14 is passed as the control code that writeTo emits three times.
    super((short)14);
  }

  /**
   * <p>
   *
   * 마지막 네 값을 쓰는 순서를 설정한다.
   *
   * </p>
   *
   * @param v
   *          <code>true</code>이면 0, 높이, 너비, 0 순으로 쓴다
   */
  public final void setDpSides(boolean v) {
    dpSides = v;
  }

  /**
   * <p>
   *
   * 절대 너비 값을 설정한다.
   *
   * </p>
   */
  public final void setLineWidthNP2(int i) {
    lineWidthNP2 = i;
  }

  /**
   * <p>
   *
   * 문단 머리 모양을 설정한다.
   *
   * </p>
   *
   * @param l
   *          문단 머리 모양
   */
  public final void setDepth(short l) {
    level = l;
  }

  final short getDepth() {
    return level;
  }

  /**
   * <p>
   *
   * 스트림에 <code>ParaHeader2</code> 객체를 쓴다.
   *
   * </p>
   * 
   * @param writer
   */
  public final void writeTo(BinaryFileWriter writer) {
    // Position and size are converted from points to HWP units. Each result is a short, so large
    // values can be truncated.
    short Xnp = UnitConverter.pointsToHwpUnits(getX()), Ynp = UnitConverter.pointsToHwpUnits(getY()), Wnp =
        UnitConverter.pointsToHwpUnits(getWidth()), Hnp = UnitConverter.pointsToHwpUnits(getHeight());
    // A zero width or height is written as exactly 0, whatever the conversion returns.
    if (getWidth() == 0)
      Wnp = 0;
    if (getHeight() == 0)
      Hnp = 0;
    writer.write(getControlCode());
    writer.write((byte)0, 4);
    writer.write(getControlCode());
    writer.write((byte)0, 8);
    writer.write(getAttributes());
    writer.write(getOptions());
    writer.write(Xnp);
    writer.write(Ynp);
    writer.write((byte)0, 2);
    writer.write(getControlCode());
    writer.write((byte)0, 24);
    writer.write(Wnp);
    writer.write(Hnp);
    writer.write((byte)0, 14);
    writer.write((byte)0, 1);
    writer.write((byte)0, 1);
    writer.write(Xnp);
    writer.write(Ynp);
    writer.write((byte)0, 4);
    // With dpSides the order is 0, height, width, 0. Otherwise it is 0, 0, width, height.
    if (dpSides) {
      writer.write((short)0);
      writer.write(Hnp);
      writer.write(Wnp);
      writer.write((short)0);
    } else {
      writer.write((short)0);
      writer.write((short)0);
      writer.write(Wnp);
      writer.write(Hnp);
    }
    writer.write((short)1);
    writer.write((short)100);
    // The byte is widened to a short, so negative values keep their sign.
    writer.write((short)extra);
  }

}
