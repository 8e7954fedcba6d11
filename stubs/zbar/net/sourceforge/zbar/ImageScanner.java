/*
 * Stand-in for ZBar's Java binding (no registry serves it): decoding is handed on to ZXing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SymbolSet mResults = new SymbolSet();

    public void enableCache(boolean enable) {
    }

    /**
     * Returns the number of symbols found in the image's crop.
     */
    public int scanImage(Image image) {
        mResults = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                image.cropLeft, image.cropTop, image.cropRight - image.cropLeft, image.cropBottom - image.cropTop, false);
        try {
            mResults.add(new Symbol(mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (NotFoundException ignored) {
        }
        return mResults.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
