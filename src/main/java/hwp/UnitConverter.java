/*
 * Static helpers that convert lengths between two units using reciprocal factors, and pack an AWT
 * color into an int.
 */
package hwp;

import java.awt.Color;

public class UnitConverter {
    public final static short toHwpUnit(float f) {
        // Adding 0.5 before truncation rounds positive values to nearest: 10f gives 28.85, which
        // becomes 28.
        return (short) (f * 2.834645669291339 + 0.5);
    }

    public final static float toPoints(short s) {
        return (float) (s * 0.35277777777777775);
    }

    public final static int toColorValue(Color c) {

        if (c == null) {
            return -1;
        }

        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();

        int rgb = 0;

        // Blue lands in the high byte and red in the low one: Color(1,2,3) gives 3*65536+2*256+1 =
        // 197121. A null color gives -1.
        return b * 256 * 256 + g * 256 + r * 1;
    }
}
