/*
 * Stand-in for ZBar's Java binding (no registry serves it): a grayscale (Y800) frame with a crop.
 * Only what the app calls is here.
 */
package net.sourceforge.zbar;

public class Image {
    int width;
    int height;
    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;
    byte[] data;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setCrop(0, 0, width, height);
    }

    /**
     * Only Y800, 8-bit luminance, is read; a longer buffer such as NV21 starts with that plane.
     */
    public void setFormat(String format) {
    }

    public void setCrop(int x, int y, int width, int height) {
        cropLeft = x;
        cropTop = y;
        cropRight = x + width;
        cropBottom = y + height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void destroy() {
        data = null;
    }
}
