package app.table;

/**
 * 문자모양 군을 가릴키는 클래스
 */
public class CharStyle implements Cloneable {
  /**
   * These are instance fields, not static ones, so every CharStyle carries its own copy. They name
   * single bits of the flags byte.
   */
  final byte FLAG_NONE = (byte)0x0, //
      FLAG_BIT1 = (byte)0x1, FLAG_BIT2 = (byte)0x2, FLAG_BIT4 = (byte)0x4, FLAG_BIT8 = (byte)0x8, //
      FLAG_BIT16 = (byte)0x10, //
      FLAG_BIT32 = (byte)0x20, //
      FLAG_BIT64 = (byte)0x40, FLAG_SIGN = (byte)0x80; // the sign bit

  byte flags = FLAG_NONE;
  short baseSize = 10;
  byte faces[] = new byte[7];
  /**
   * Each per-script array holds seven entries, and writeTo always writes exactly seven. Resizing
   * an array breaks the record layout.
   */
  byte ratios[] = new byte[7], spacings[], shadowGap, outlineType, emphasis, strike;

  /**
   * <p>
   *
   * 생성자.
   *
   * </p>
   *
   */
  public CharStyle() {
    // The default ratio is 100 in every slot. Spacings, shadowGap, outlineType, emphasis and
    // strike all default to 0.
    for (int i = 0; i < ratios.length; i++)
      ratios[i] = 100;
    spacings = new byte[7];
    shadowGap = 0;
    outlineType = 0;
    emphasis = 0;
    strike = 0;
  }

  /**
   * <p>
   *
   * 속성을 설정한다.
   *
   * </p>
   *
   * @param flags
   *          속성
   */
  public final void setFlags(byte flags) {
    this.flags = flags;
  }

  /**
   * <p>
   *
   * 속성을 얻는다.
   *
   * </p>
   *
   * @return 속성
   */
  public final byte getFlags() {
    return flags;
  }

  /**
   * <p>
   *
   * 글자 크기를 설정한다.
   *
   * </p>
   *
   * @param size
   *          글자 크기
   */
  public final void setBaseSize(short size) {
    baseSize = size;
  }

  /**
   * <p>
   *
   * 글자 글꼴을 설정한다.
   *
   * </p>
   *
   * @param face
   *          글자 글꼴
   */
  public final void setFaces(byte face) {
    for (int i = 0; i < 7; i++)
      faces[i] = face;
  }

  /**
   * <p>
   *
   * 글자 장평을 설정한다.
   *
   * <pre>
   * setRatios((byte) 90);
   * </pre>
   *
   * </p>
   *
   * @param ratio
   *          글자 장평
   */
  public final void setRatios(byte ratio) {
    for (int i = 0; i < 7; i++)
      ratios[i] = ratio;
  }

  /**
   * <p>
   *
   * 글자 자간을 설정한다.
   *
   * <pre>
   * setSpacings((byte) 10);
   * </pre>
   *
   * </p>
   *
   * @param spacing
   *          글자 자간
   */
  public final void setSpacings(byte spacing) {
    for (int i = 0; i < 7; i++)
      spacings[i] = spacing;
  }

  /**
   * <p>
   *
   * 글자 외곽선을 설정한다.
   *
   * </p>
   *
   * @param common
   *          글자 외곽선
   */
  public final void setOutlineType(byte common) {
    outlineType = common;
  }

  /**
   * <p>
   *
   * 글자 보통 취소선을 설정한다.
   *
   * <pre>
   * setStrike((byte) 3);
   * </pre>
   *
   * </p>
   *
   * @param common
   *          글자 보통 취소선
   */
  public final void setStrike(byte common) {
    strike = common;
  }

  /**
   * <p>
   *
   * 스트림에 <code>CharStyle</code> 객체를 쓴다.
   *
   * </p>
   *
   * @param writer
   *          출력 스트림
   */
  public final void writeTo(BinaryFileWriter writer) {
    // The record layout is the scaled size, then 7 faces, 7 ratios and 7 spacings. After that come
    // four single bytes and four zero bytes. The order must match the reader.
    writer.write(UnitConverter.scaleBy25(baseSize));
    for (int i = 0; i < 7; i++)
      writer.write(faces[i]);
    for (int i = 0; i < 7; i++)
      writer.write(ratios[i]);
    for (int i = 0; i < 7; i++)
      writer.write(spacings[i]);
    writer.write(shadowGap);
    writer.write(outlineType);
    writer.write(emphasis);
    writer.write(strike);
    writer.write((byte)0, 4);
  }

  /**
   * <p>
   *
   * <code>CharStyle</code> 객체의 복사본을 반환한다.
   *
   * </p>
   *
   * @return <code>CharStyle</code> 객체의 복사본
   */
  public final Object clone() {
    CharStyle cloned = null;
    try {
      // The arrays are copied so that changing the clone's faces, ratios or spacings does not
      // change the original.
      cloned = (CharStyle)super.clone();
      cloned.faces = (byte[])faces.clone();
      cloned.ratios = (byte[])ratios.clone();
      cloned.spacings = (byte[])spacings.clone();
    } catch (Exception e) {
    }
    // Any exception is swallowed, in which case the method returns null.
    return cloned;
  }
}
