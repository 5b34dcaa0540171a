/*
 * Pixel filter that makes a pixel fully transparent when its red, green and blue each lie within
 * their own inclusive bounds, and leaves every other pixel as it is.
 */
package app.border;

class ColorRangeFilter extends java.awt.image.RGBImageFilter  {
  private final int lowRed, highRed;
  private final int lowGreen, highGreen;
  private final int lowBlue, highBlue;
  
  ColorRangeFilter(int lowRed, int highRed, int lowGreen, int highGreen, int lowBlue, int highBlue) {
    this.lowRed = lowRed;
    this.highRed = highRed;
    this.lowGreen = lowGreen;
    this.highGreen = highGreen;
    this.lowBlue = lowBlue;
    this.highBlue = highBlue;
  }
  
  public final int filterRGB(int x, int y, int rgb) {
    int red   = (rgb & 0xff0000) >> 16;
    int green = (rgb & 0x00ff00) >> 8;
    int blue  = rgb & 0x0000ff;
    
    if (red >= lowRed && red <= highRed &&
        green >= lowGreen && green <= highGreen &&
        blue >= lowBlue && blue <= highBlue) {
      // Masking with 0xffffff keeps the colour but zeroes alpha, so 0xFF0A0B0C inside the bounds
      // becomes 0x000A0B0C.
      return rgb & 0xffffff;
    }
    
    return rgb;
  }
}
