/*
 * Base for asset lookup where every method is a default: bitmaps and typefaces come back null, and
 * hasAsset returns false.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public abstract class AssetLoader {
    public Bitmap loadBitmap(String name) {
        return null;
    }

    public Typeface loadTypeface(String name, int style, String fallback) {
        return null;
    }

    public boolean hasAsset(String name) {
        return false;
    }
}
