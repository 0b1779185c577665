package unnamed;

import android.os.AsyncTask;

import java.io.FileOutputStream;

/**
 * File writes off the main thread.
 */
public class FileUtils {

    /**
     * Writes bytes to filePath on a background thread; the path, or the error, reaches its
     * listener on the main thread.
     */
    public static void writeBytesAsync(final byte[] bytes, final String filePath, final ValueListener<String> onSuccess,
                                       final ValueListener<Throwable> onError) {
        new AsyncTask<Void, Void, Throwable>() {
            @Override
            protected Throwable doInBackground(Void... voids) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    out.write(bytes);
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Throwable error) {
                if (error == null) {
                    onSuccess.onValue(filePath);
                } else {
                    onError.onValue(error);
                }
            }
        }.execute();
    }
}
