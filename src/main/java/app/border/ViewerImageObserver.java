/*
 * Image observer that redraws an image into a fixed box, inset by one pixel, on the Graphics held
 * in graphics, which must be assigned before any update arrives.
 */
package app.border;

import com.syroria.report.preview.UbiViewer;

public class ViewerImageObserver implements java.awt.image.ImageObserver {
    UbiViewer viewer = null;
    int x;
    int y;
    int width;
    int height;
    java.awt.Graphics graphics =  null;

    public ViewerImageObserver(UbiViewer viewer, int paramX, int paramY,
            int paramWidth, int paramHeight) {
        this.viewer = viewer;
        
        this.x = paramX;
        this.y = paramY;
        this.width = paramWidth;
        this.height = paramHeight;
    }

    /**
     * Ignores the update flags and coordinates: each call clears the inset box to white and draws
     * the image stretched to fit it, and returning true asks for further updates.
     */
    public final boolean imageUpdate(java.awt.Image paramImage, int paramInt1,
            int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        this.graphics.setColor(java.awt.Color.white);
        this.graphics.fillRect(x + 1, y + 1, this.width - 1, this.height - 1);
        this.graphics.drawImage(paramImage, x + 1, y + 1, this.width - 1,
                this.height - 1, null);
        return true;
    }

}
