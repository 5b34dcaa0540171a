/*
 * Builds a fixed list of twelve named styles and writes them out. The constructor creates each
 * StyleItem with default character and paragraph settings, then changes only the fields that
 * differ, so list position is the style number later passed to getItem. writeTo emits a short
 * count followed by each item's own record, in list order.
 */
package app.table;

import java.util.ArrayList;

/**
 * StyleItem 객체를 저장하고 있는 클래스
 */
public class StyleItemList {
  private ArrayList add;
  private RecordWriter recordWriter;

  /**
   * <p>
   *
   * 생성자.
   *
   * </p>
   *
   * @param writer
   *          <code>RecordWriter</code> 객체
   */
  public StyleItemList(RecordWriter writer) {
    recordWriter = writer;
    add = new ArrayList();
    CharStyle charStyle;
    ListHeader paraStyle;
    StyleItem item;

    // Index 0 keeps every default from StyleItem's constructor, such as base size 10 and ratios of
    // 100.
    item = new StyleItem("바탕글");
    add.add(item);

    item = new StyleItem("본문");
    item.getParaStyle().setLeftMargin((short)15);
    add.add(item);

    // Outline levels 1 to 7 sit at indices 2 to 8; each indents by ten times its level (level 3
    // gets 30) and sets paragraph spacing 20.
    item = new StyleItem("개요 1");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)10);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("개요 2");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)20);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("개요 3");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)30);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("개요 4");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)40);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("개요 5");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)50);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("개요 6");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)60);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("개요 7");
    paraStyle = item.getParaStyle();
    paraStyle.setLeftMargin((short)70);
    paraStyle.setParagraphSpacing((byte)20);
    add.add(item);

    item = new StyleItem("쪽 번호");
    charStyle = item.getCharStyle();
    charStyle.setFaces((byte)1);
    add.add(item);

    item = new StyleItem("머리말");
    charStyle = item.getCharStyle();
    charStyle.setBaseSize((short)9);
    charStyle.setFaces((byte)1);
    paraStyle = item.getParaStyle();
    paraStyle.setLineSpacing((short)150);
    paraStyle.setAlignment((byte)2);
    add.add(item);

    // Index 11 narrows glyphs from the default ratio 100 to 95 and tightens spacing from 0 to -5.
    item = new StyleItem("각주");
    charStyle = item.getCharStyle();
    charStyle.setRatios((byte)95);
    charStyle.setSpacings((byte)-5);
    paraStyle = item.getParaStyle();
    paraStyle.setLineSpacing((short)130);
    add.add(item);
  }

  /**
   * <code>StyleItem</code> 객체를 가져온다.
   *
   * @param index
   *          스타일 번호
   * @return <code>StyleItem</code> 객체
   */
  public final StyleItem getItem(int index) {
    // The list holds only StyleItem objects, so the cast holds; an index outside 0 to 11 throws
    // IndexOutOfBoundsException.
    return (StyleItem)add.get(index);
  }

  /**
   * <p>
   *
   * 스트림에 <code>StyleItemList</code> 객체를 쓴다.
   *
   * </p>
   *
   * @param writer
   *          출력 스트림
   */
  public final void writeTo(BinaryFileWriter writer) {
    StyleItem item = null;
    int size = add.size();
    // The count is narrowed to a short, which fits because only the constructor adds to the list,
    // so it stays at twelve.
    writer.write((short)size);
    for (int i = 0; i < size; i++) {
      item = (StyleItem)add.get(i);
      item.writeTo(writer);
    }
  }
}
