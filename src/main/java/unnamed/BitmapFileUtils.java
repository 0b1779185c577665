/*
 * Decodes image files at reduced size and writes bitmaps to files as JPEG, either on the calling
 * thread or through an AsyncTask that reports back through callbacks. decodeSampledBitmap reads
 * the image's bounds first and uses calculateInSampleSize to pick a power-of-two downsampling
 * factor. saveBitmapAsync wraps saveBitmap in SaveBitmapTask, which holds the bitmap weakly and
 * turns a missing result into a call to the error callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapFileUtils {


    /**
     * Calculate the power-of-two sample size of bitmap to load, applied equally to width and height
     */
    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int inSampleSize = 1;

        if (height > reqSize || width > reqSize) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The factor keeps doubling while both halved sides, divided by it, still reach
            // reqSize. For 4000x3000 with reqSize 1000, the halves are 2000x1500: factor 1 passes
            // and becomes 2, then 750 < 1000 stops the loop, so the image decodes at 2000x1500.
            while (((halfHeight / inSampleSize) >= reqSize && (halfWidth / inSampleSize) >= reqSize)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Load and return proper size of bitmap
     */
    public static Bitmap decodeSampledBitmap(String filePath, int maxSize) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                // A maxSize of zero or less means no limit, and the file is decoded at full size.
                if (maxSize <= 0) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the width and height into options, without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(filePath, options);

                    options.inJustDecodeBounds = false;
                    options.inSampleSize = BitmapFileUtils.calculateInSampleSize(options.outWidth, options.outHeight, maxSize);

                    // The second pass decodes the pixels at 1/inSampleSize of each side; a file
                    // that BitmapFactory can't read gives null.
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                }
            }
        }
        return bitmap;
    }


    public static void saveBitmapAsync(Bitmap bitmap, String filePath, final ResultCallback<String> onSuccess, ResultCallback<Throwable> onError) {
        SaveBitmapTask task = new SaveBitmapTask(bitmap, filePath, onSuccess, onError);
        task.execute();
    }

    private static void closeQuietly(Closeable... closeables) {
        if (closeables == null || closeables.length <= 0) {
            return;
        }

        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Save bitmap
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap.isRecycled()) {
            Assertions.fail("");
        }
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        boolean saved = false;
        try {
            outputStream = new FileOutputStream(file);
            // Always JPEG, whatever the file's extension. compress returns false if encoding
            // fails, and any exception leaves saved false.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 0x5a, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether or not the write succeeded; a failure to close is printed,
            // not thrown.
            closeQuietly(outputStream);
        }
        return saved;

    }

    static class SaveBitmapTask extends AsyncTask<Void, Integer, String> {

        private WeakReference<Bitmap> bitmapRef;

        private String filePath;

        private ResultCallback<String> onSuccess;

        private ResultCallback<Throwable> onError;

        public SaveBitmapTask(Bitmap bitmap, String filePath, ResultCallback<String> onSuccess, ResultCallback<Throwable> onError) {
            // Held weakly, so the task doesn't keep the bitmap alive. If the bitmap is collected
            // before doInBackground runs, nothing is written and the error callback fires.
            bitmapRef = new WeakReference<Bitmap>(bitmap);
            this.filePath = filePath;
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                if (BitmapFileUtils.saveBitmap(bitmap, filePath)) {
                    result = filePath;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread. Success carries the file path, and a null result, from a
            // lost bitmap or a failed save, becomes a Throwable with an empty message.
            if (!TextUtils.isEmpty(s)) {
                onSuccess.call(s);
            } else {
                onError.call(new Throwable(""));
            }
        }
    }


}
