/*
 * Bitmap helpers that resize to exact dimensions and turn a bitmap into PNG bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 缩放bitmap
     */
    public static Bitmap scale(Bitmap bitmap, int newWidth, int newHeight) {
        // A null bitmap, or one already at the target size, is returned unchanged. Otherwise width
        // and height are scaled separately, so the aspect ratio is not kept. Example: 200x100 to
        // 100x100 gives scales 0.5 and 1.0.
        if (bitmap != null && (bitmap.getWidth() != newWidth || bitmap.getHeight() != newHeight)) {

            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / bitmap.getWidth();
            float scaleHeight = ((float) newHeight) / bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    public static byte[] toPngBytes(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Recycling is done only after
        // compress has read the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bmp.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return bytes;
    }
}
