/*
 * Stand-in for the cv4android OpenCV helper (no registry serves it): a plain threshold to black and
 * white. Only what the app calls is here.
 */
package mobi.vhly.cv4android;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class OCVHelper {

    private OCVHelper() {
    }

    /**
     * Nothing native to load.
     */
    public static void init() {
    }

    /**
     * Pixels whose luminance reaches the threshold turn white, the others black.
     */
    public static Bitmap gray(Bitmap source, int threshold) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = luminance >= threshold ? Color.WHITE : Color.BLACK;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
