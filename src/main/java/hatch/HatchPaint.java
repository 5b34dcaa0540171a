/*
 * Builds tiled hatch fills for Java2D. create picks one of eighteen patterns, paints a tile white
 * and draws the pattern's lines on it in the given colour. It then wraps the tile in a
 * TexturePaint anchored at the tile's own size, so the pattern repeats every 5 or 11 pixels.
 * Styles 0-8 and 9-17 draw the same nine line patterns on the small and the large tile. Any other
 * style returns the current small tile without drawing.
 */
package hatch;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * The <code>HatchPaint</code> instances define a 
 * hatch paint pattern with the given style
 * and line color.
 **/
public class HatchPaint extends TexturePaint {
  /**
   * The tile most recently drawn for styles 0-8; each such style gets a fresh image, and the
   * default reuses the latest one.
   */
  private static BufferedImage smallTile = new BufferedImage(5,5, BufferedImage.TYPE_INT_RGB);

  /**
   * The tile most recently drawn for styles 9-17; each such style gets a fresh image.
   */
  private static BufferedImage largeTile = new BufferedImage(11,11, BufferedImage.TYPE_INT_RGB);

  /**
   * Anchor and drawing area for the small tile. Here width/2 and height/2 are both 2 by integer
   * division, the middle of pixels 0 to 4.
   */
  private static Rectangle smallBounds = new Rectangle(0,0,5,5);

  /**
   * Anchor and drawing area for the large tile; 11/2 is 5, the middle of pixels 0 to 10.
   */
  private static Rectangle largeBounds = new Rectangle(0,0,11,11);

  /**
   * Private, so instances are only made through create.
   */
  private HatchPaint(BufferedImage image, Rectangle bounds) {
    super(image, bounds);
  }

  // styles 0-8 draw on the small tile, styles 9-17 on the large tile
  public final static Paint create(int style, Color color) {
    // A new image is allocated before drawing, so a paint returned earlier keeps the tile it was
    // built with. Styles out of both ranges allocate nothing.
    if (style >= 0 && style <= 8) {
      smallTile = new BufferedImage(5,5, BufferedImage.TYPE_INT_RGB);
    } else if (style >= 9 && style <= 17) {
      largeTile = new BufferedImage(11,11, BufferedImage.TYPE_INT_RGB);
    }
    switch(style) {
    // Main diagonal. The line ends at (5,5), one past the last pixel, so it covers (0,0) to (4,4)
    // and tiles into unbroken diagonal stripes.
    case 0:
      {
        // Each case first fills the whole tile white, so only the pattern lines take the given
        // colour.
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0,0, smallBounds.width, smallBounds.height);
        // smallBounds is the anchor, so one tile maps onto a 5 by 5 square of user space and
        // repeats from there.
        return new HatchPaint(smallTile, smallBounds);
      }

    // Single vertical line at x 2; when tiled it forms vertical stripes 5 pixels apart.
    case 1:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(smallBounds.width/2,0, smallBounds.width/2, smallBounds.height);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Single horizontal line at y 2, giving horizontal stripes.
    case 2:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0,smallBounds.height/2, smallBounds.width, smallBounds.height/2);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Half diagonal from (0,0) to (2,2); the rest of the tile stays white, so the tiled diagonal
    // is broken into dashes.
    case 3:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0,0, smallBounds.width/2, smallBounds.height/2);
        return new HatchPaint(smallTile, smallBounds);
	}	
      
    // Two half diagonals meeting at (2,2) form a V, which repeats sideways as a zigzag.
    case 4:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0,0, smallBounds.width/2, smallBounds.height/2);
        big.drawLine(smallBounds.width/2,smallBounds.height/2, smallBounds.width, 0);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Anti-diagonal from the bottom-left corner to the top-right, the mirror of style 0.
    case 5:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0, smallBounds.height, smallBounds.width, 0);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Horizontal and vertical lines through the middle pixel, giving a square grid.
    case 6:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0, smallBounds.height/2, smallBounds.width, smallBounds.height/2);
        big.drawLine(smallBounds.width/2, 0, smallBounds.width/2, smallBounds.height);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Both diagonals together, giving a diagonal crosshatch.
    case 7:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0, smallBounds.height, smallBounds.width, 0);
        big.drawLine(0, 0, smallBounds.width, smallBounds.height);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Short segment from (0,2) to (2,0), confined to the upper-left corner.
    case 8:
      {
        Graphics2D big = smallTile.createGraphics();
        big.setColor(Color.white);
        big.fill(smallBounds);
        big.setColor(color);
        big.drawLine(0, smallBounds.height/2, smallBounds.width/2, 0);
        return new HatchPaint(smallTile, smallBounds);
      }

    // Styles 9-17 repeat styles 0-8 in the same order on the 11-pixel tile, so the lines sit
    // farther apart. Here the main diagonal ends at (11,11).
    case 9:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0,0, largeBounds.width, largeBounds.height);
        return new HatchPaint(largeTile, largeBounds);
      }

    case 10:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        // Vertical line at x 5, the middle column of the large tile.
        big.drawLine(largeBounds.width/2,0, largeBounds.width/2, largeBounds.height);
        return new HatchPaint(largeTile, largeBounds);
      }

    case 11:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0,largeBounds.height/2, largeBounds.width, largeBounds.height/2);
        return new HatchPaint(largeTile, largeBounds);
      }

    case 12:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0,0, largeBounds.width/2, largeBounds.height/2);
        return new HatchPaint(largeTile, largeBounds);
	}	
      
    case 13:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0,0, largeBounds.width/2, largeBounds.height/2);
        big.drawLine(largeBounds.width/2,largeBounds.height/2, largeBounds.width, 0);
        return new HatchPaint(largeTile, largeBounds);
      }

    case 14:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0, largeBounds.height, largeBounds.width, 0);
        return new HatchPaint(largeTile, largeBounds);
      }

    case 15:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0, largeBounds.height/2, largeBounds.width, largeBounds.height/2);
        big.drawLine(largeBounds.width/2, 0, largeBounds.width/2, largeBounds.height);
        return new HatchPaint(largeTile, largeBounds);
        }

    case 16:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0, largeBounds.height, largeBounds.width, 0);
        big.drawLine(0, 0, largeBounds.width, largeBounds.height);
        return new HatchPaint(largeTile, largeBounds);
      }

    case 17:
      {
        Graphics2D big = largeTile.createGraphics();
        big.setColor(Color.white);
        big.fill(largeBounds);
        big.setColor(color);
        big.drawLine(0, largeBounds.height/2, largeBounds.width/2, 0);
        return new HatchPaint(largeTile, largeBounds);
      }

      // return a default style
      default:
	// Reuses the small tile as the last style 0-8 call left it, or the image created at class load
	// if no such call has run. Nothing is drawn.
	return new HatchPaint(smallTile, smallBounds);
    }
  }
}
