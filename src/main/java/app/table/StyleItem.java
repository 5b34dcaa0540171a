package app.table;

/**
 * 스타일의 정보를 저장하고 있는 아이템
 */
public class StyleItem {
  private String name;
  private CharStyle charStyle;
  private ListHeader paraStyle;

  /**
   * <p>
   *
   * 생성자.
   *
   * </p>
   *
   * @param value
   *          이름
   */
  public StyleItem(String value) {
    name = value;
    charStyle = new CharStyle();
    paraStyle = new ListHeader();
  }

  /**
   * <p>
   *
   * 글자 모양 정보를 얻는다.
   *
   * </p>
   *
   * @return 글자 모양 정보
   */
  public final CharStyle getCharStyle() {
    return charStyle;
  }

  /**
   * <p>
   *
   * 문단 모양 정보를 얻는다.
   *
   * </p>
   *
   * @return 문단 모양 정보
   */
  public final ListHeader getParaStyle() {
    return paraStyle;
  }

  /**
   * <p>
   *
   * 스트림에 <code>StyleItem</code> 객체를 쓴다.
   *
   * </p>
   * 
   * @param writer
   */
  public final void writeTo(BinaryFileWriter writer) {
    // The name is written into a field of width 20.
    writer.write(name, 20);
    charStyle.writeTo(writer);
    paraStyle.writeTo(writer);
  }

}
