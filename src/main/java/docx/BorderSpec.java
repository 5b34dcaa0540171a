/*
 * Keeps one border's style code, width and colour, and turns them into the attribute part of a
 * WordprocessingML border element; copies made through copy() or the copy constructor carry the
 * same three values.
 */
package docx;

import java.awt.Color;

public class BorderSpec {
    private int style = 0; // Border style
    private int size = 1;
    private Color color = Color.black; // Border color
    
    public BorderSpec() {}
    
    public BorderSpec(int s, int w, Color c) {
    	style = s;
    	size = w;
    	color = c;
    }
    
    public BorderSpec(BorderSpec copy) {
    	style = copy.style;
    	size = copy.size;
    	color = copy.color;
    }
    
    public final BorderSpec copy() {
    	return new BorderSpec(this);
    }
    
    public final int getStyle() {
    	return style;
    }

    /**
     * Output starts at the attributes and ends with "/>", so the caller writes the element name.
     * Style -1 gives only val nil; codes 0, 2, 3 and 4 name a line type, and the width is
     * multiplied by 4 into w:sz, so size 1 writes 4.
     */
    public final String toXml() {
        String s = "";
        if (style == -1) {
            s += "w:val=\"nil\"/>";
        } else {
			String border = "";
			switch(style) {
				case -1: border = "nil"; break;
				case 0: border = "single"; break;
				case 2: 	border = "dotted"; break;
				case 3: 	border = "dashed"; break;
				case 4: 	border = "dotDash"; break;
			}
			s += "w:val=\"" + border + "\" "
         	 + "w:sz=\"" + size*4 + "\" "
         	 + "w:space=\"0\" "
         	 + "w:color=\"" + BitmapExportTask.toHex(color) + "\"/>";
        }
        return s;
    }
    
}
