package docx;

import java.awt.Color;

public class BitmapExportTask {
  /**
   * Six upper-case hex digits RRGGBB, without '#', as VML, DrawingML and w:color take them.
   */
  public static final String toHex(Color c) {
    return String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
  }
}
