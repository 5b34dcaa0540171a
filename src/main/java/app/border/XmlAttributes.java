/*
 * Reads and writes typed attributes on JDOM elements. Getters treat a missing or empty attribute
 * as absent and return a default, otherwise they parse the text; setters write the value's text
 * form, and the IfChanged variants write only when the new value differs from a reference value.
 * Colours travel as dotted r.g.b text, written by setIntArray and read back by parseColor.
 */
package app.border;

import org.jdom.Element;

import java.awt.Color;

public class XmlAttributes {

    public final static String getString(Element paramElement, String paramString) {
        return getString(paramElement, paramString, "");
    }

    /**
     * Returns paramString2 when the attribute is missing or empty, so an empty value comes back
     * only if the default is empty.
     */
    public final static String getString(Element paramElement, String paramString1, String paramString2) {
        String str = null;

        str = paramElement.getAttributeValue(paramString1);

        if (str == null || str.equals("")) {
            str = paramString2;
        }

        return str;
    }

    /**
     * A missing attribute reads as -1, the same as a stored -1.
     */
    public final static int getInt(Element paramElement, String paramString) {
        return getInt(paramElement, paramString, -1);
    }

    /**
     * Unparsable text such as 1.5 throws NumberFormatException instead of returning the default.
     */
    public final static int getInt(Element paramElement, String paramString, int paramInt) {
        String str = null;

        str = paramElement.getAttributeValue(paramString);

        if (str == null || str.equals("")) {
            return paramInt;
        } else {
            return Integer.parseInt(str);
        }

    }

    public final static double getDouble(Element paramElement, String paramString) {
        return getDouble(paramElement, paramString, -1D);
    }

    /**
     * Accepts whatever Double parses, such as 1e3 or NaN; other text throws NumberFormatException.
     */
    public final static double getDouble(Element paramElement, String paramString, double paramDouble) {
        String str = null;

        str = paramElement.getAttributeValue(paramString);

        if (str == null || str.equals("")) {
            return paramDouble;
        } else {
            return (new Double(str)).doubleValue();
        }

    }

    /**
     * The default covers only a missing or empty attribute; malformed text fails inside
     * parseColor.
     */
    public final static Color getColor(Element paramElement, String paramString, Color paramColor) {
        String str = null;

        str = paramElement.getAttributeValue(paramString);

        if (str == null || str.equals("")) {
            return paramColor;
        } else {
            return parseColor(str);
        }

    }

    public final static boolean getBoolean(Element paramElement, String paramString) {
        return getBoolean(paramElement, paramString, false);
    }

    public final static boolean getBoolean(Element paramElement, String paramString, boolean paramBoolean) {
        String str = null;

        str = paramElement.getAttributeValue(paramString);

        if (str == null || str.equals("")) {
            return paramBoolean;
        } else {
            // Boolean(String) is true only for true in any case, so yes or 1 reads as false rather
            // than as the default.
            return (new Boolean(str)).booleanValue();
        }

    }

    /**
     * Writes paramString2 only when it differs from paramString3, which must not be null because
     * equals is called on it.
     */
    public final static void setStringIfChanged(Element paramElement, String paramString1, String paramString2,
            String paramString3) {
        if (paramString3.equals(paramString2)) {
            return;
        }
        setString(paramElement, paramString1, paramString2);
    }

    public final static void setString(Element paramElement, String paramString1, String paramString2) {
        // Null is written as an empty string, which the getters then read back as absent.
        if (paramString2 == null) {
            paramString2 = "";
        }
        paramElement.setAttribute(paramString1, paramString2);
    }

    public final static void setDouble(Element paramElement, String paramString, double paramDouble) {
        paramElement.setAttribute(paramString, String.valueOf(paramDouble));

    }

    public final static void setIntIfChanged(Element paramElement, String paramString, int paramInt1, int paramInt2) {
        if (paramInt1 == paramInt2) {
            return;
        }
        setInt(paramElement, paramString, paramInt1);
    }

    public final static void setInt(Element paramElement, String paramString, int paramInt) {
        paramElement.setAttribute(paramString, String.valueOf(paramInt));

    }

    /**
     * Returns early only when every element of paramArrayOfInt2 equals the element at the same
     * index of paramArrayOfInt1; any mismatch, or an empty paramArrayOfInt2, writes
     * paramArrayOfInt1, which must be at least as long as paramArrayOfInt2.
     */
    public final static void setIntArrayIfChanged(Element paramElement, String paramString, int[] paramArrayOfInt1,
            int[] paramArrayOfInt2) {
        for (int i = 0; i < paramArrayOfInt2.length; i++) {
            if (paramArrayOfInt2[i] != paramArrayOfInt1[i]) {
                break;
            }

            if (i == paramArrayOfInt2.length - 1) {
                return;
            }

        }

        setIntArray(paramElement, paramString, paramArrayOfInt1);
    }

    /**
     * Writes only the first three elements as a.b.c, so {255, 0, 128} becomes 255.0.128, the form
     * parseColor reads; shorter arrays throw.
     */
    public final static void setIntArray(Element paramElement, String paramString, int[] paramArrayOfInt) {
        paramElement.setAttribute(paramString, String.valueOf(paramArrayOfInt[0]) + "." + String.valueOf(paramArrayOfInt[1]) + "."
                + String.valueOf(paramArrayOfInt[2]));

    }

    public final static void setBooleanIfChanged(Element paramElement, String paramString, boolean paramBoolean1, boolean paramBoolean2) {
        if (paramBoolean1 == paramBoolean2) {
            return;
        }
        setBoolean(paramElement, paramString, paramBoolean1);
    }

    public final static void setBoolean(Element paramElement, String paramString, boolean paramBoolean) {
        paramElement.setAttribute(paramString, String.valueOf(paramBoolean));

    }

    /**
     * Splits at the first two dots and trims each part, so 255 . 0 . 128 gives Color(255, 0, 128);
     * text with fewer than two dots throws StringIndexOutOfBoundsException, and parts outside
     * 0..255 make Color throw IllegalArgumentException.
     */
    public final static Color parseColor(String paramString) {
        String[] arrayOfString = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                arrayOfString[i] = paramString.substring(0, paramString.length()).trim();
            } else {
                arrayOfString[i] = paramString.substring(0, paramString.indexOf(".")).trim();
                paramString = paramString.substring(paramString.indexOf(".") + 1, paramString.length());
            }
            
            if( arrayOfString[i].indexOf(".") != -1 ) {
                arrayOfString[i] = arrayOfString[i].substring(0,arrayOfString[i].indexOf("."));
            }
        }

        return new Color(Integer.parseInt(arrayOfString[0]), Integer.parseInt(arrayOfString[1]), Integer.parseInt(arrayOfString[2]));
    }

}
