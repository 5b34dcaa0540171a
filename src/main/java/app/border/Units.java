/*
 * Converts lengths between inches, millimetres and "pixel" units, where a pixel is one point (1/72
 * inch), and scales points to 96 dpi screen pixels.
 */
package app.border;

public class Units {
  public static double pointsPerInch = 72;
  public static double mmPerInch = 25.4;
  /**
   * 72 / 25.4 gives about 2.835 pixels per millimetre.
   */
  public static double pixelsPerMm = pointsPerInch / mmPerInch;
  public static double mmPerPixel = mmPerInch / pointsPerInch;
  public static double screenDpi = 96;

  public static final double convert(String fromUnit, String toUnit,
                                     double numberInFromUnits) {
    double result = 0;
    if (fromUnit.equals("inch")) {
      if (toUnit.equals("mm")) {
        result = mmPerInch * numberInFromUnits;
      } else if (toUnit.equals("pixel")) {
        result = pointsPerInch * numberInFromUnits;
      }
    } else if (fromUnit.equals("mm")) {
      if (toUnit.equals("inch")) {
        result = numberInFromUnits / mmPerInch;
      } else if (toUnit.equals("pixel")) {
        result = pixelsPerMm * numberInFromUnits;
      }
    } else if (fromUnit.equals("pixel")) {
      if (toUnit.equals("inch")) {
        result = numberInFromUnits / pointsPerInch;
      } else if (toUnit.equals("mm")) {
        result = mmPerPixel * numberInFromUnits;
      }
    }
    // An unknown or same-unit pair, or a zero result, returns the input unchanged; e.g.
    // convert("mm", "mm", 5) gives 5.
    if (result==0) result = numberInFromUnits;
    return result;
  }

  public static final int toPixels(double d) {
    // Truncates toward zero; e.g. 72 points gives 96 * 72 / 72 = 96.
    return (int)(screenDpi*d/ pointsPerInch) ;
  }

}
