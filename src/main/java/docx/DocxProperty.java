/*
 * Holds one document property as four values set by the constructor: an order number, label, type
 * and value; only order and value have getters.
 */
package docx;

/**
 * <p>Description: Document property</p>
 */

public class DocxProperty {
  private int order;

  private String label;

  private String type;

  private String value;

  public DocxProperty(int ordernum, String labelStr, String typeStr, String valueStr) {
    order = ordernum;
    label = labelStr;
    type = typeStr;
    value = valueStr;
  }

  public final int getOrder() {
    return order;
  }

  public final String getValue() {
    return value;
  }
}
