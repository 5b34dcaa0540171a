package app.table;

import java.util.ArrayList;

/**
 * <p>
 *
 * 각 줄을 담고 있는 <code>String</code> 객체의 배열을 얻기 위한 클래스
 *
 * </p>
 */
public class TextLines {
  private String text;
  private ArrayList add;

  /**
   * <p>
   *
   * 생성자
   *
   * </p>
   *
   * @param value
   *          나눌 텍스트
   */
  public TextLines(String value) {
    text = value;
    add = new ArrayList();
    splitLines(value);
  }

  /**
   * <p>
   *
   * 텍스트를 각 줄로 나눈 문자열 배열을 얻는다.
   *
   * </p>
   *
   * @return 각 줄을 담고 있는 <code>String</code> 배열
   */
  public final ArrayList getLines() {
    return add;
  }

  /**
   * <p>
   *
   * 텍스트를 각 줄로 나눈다.
   *
   * </p>
   *
   * @param value
   *          나눌 텍스트
   */
  private void splitLines(String value) {
    // For example, "a\nb" gives ["a","b"], while "a\n" gives ["a",""]. An empty string gives [""],
    // because the loop body runs once.
    int i = 0, k = -1, length = value.length();

    do {
      k = value.indexOf('\n', i);
      // Two adjacent newlines produce an empty line.
      if (i == k)
        add.add("");
      else if (k > -1)
        add.add(value.substring(i, k));
      else if (k == -1) {
        add.add(value.substring(i, length));
        return;
      }
      i = k + 1;
    } while (i < length);

    // This is reached only when the text ends with a newline, and it records the empty line that
    // follows.
    add.add("");
  }
}
