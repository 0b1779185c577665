package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the file at the largest power-of-two reduction that still covers width x height; a
     * size of 0 (a view not laid out yet) decodes the file whole.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bytes that the image at path takes decoded (4 a pixel), or 0 when it can't be read. */
    public static long getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Math.max(options.outWidth, 0) * (long) Math.max(options.outHeight, 0) * 4;
    }

    /** The power-of-two sample size that brings size bytes down to maxSize or below. */
    public static int calculateSampleSize(long size, long maxSize) {
        int sample = 1;
        while (size / ((long) sample * sample) > maxSize) {
            sample *= 2;
        }
        return sample;
    }
}
