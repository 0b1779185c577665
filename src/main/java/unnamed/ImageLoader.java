/*
 * Each load first tags the view with its source, then either sets a drawable at once or queues a
 * worker that reads the bytes (read), decodes them (decode) and posts the bitmap back to the main
 * thread. The worker pool and the main-thread handler are shared by all views. The short overloads
 * all load at full size with no error image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.hero.HeroView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mafia.R;

/**
 * Puts a picture into an ImageView: an http(s) URL or a file path is read and decoded on a worker
 * thread, anything else is taken as the name of one of the app's drawables. The view remembers
 * the last source asked for, so a slow earlier load never replaces a later one.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * At most three sources are read at once; further loads wait in the pool's queue.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    /**
     * Results are applied through this handler because views may only be changed on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The id of the app's drawable named name ("icon.png" finds "icon"), or 0. */
    public static int getResourceId(Context context, String name) {
        return HeroView.getResourceId(context, name, "drawable");
    }

    /**
     * The overloads from here to loadPath differ only in name and all pass 0, 0, 0: full size, no
     * error image.
     */
    public static void load(ImageView view, String source) {
        load(view, source, 0, 0, 0);
    }

    /** Shows the picture at url, or errorRes when it cannot be had. */
    public static void display(ImageView view, String url, int errorRes) {
        load(view, url, 0, 0, errorRes);
    }

    public static void loadImage(ImageView view, String source) {
        load(view, source, 0, 0, 0);
    }

    public static void loadUrl(ImageView view, String url) {
        load(view, url, 0, 0, 0);
    }

    public static void loadPath(ImageView view, String path) {
        load(view, path, 0, 0, 0);
    }

    /**
     * Decodes the picture at about width x height (0: full size); errorRes (0: none) is shown when
     * it cannot be had.
     */
    public static void load(final ImageView view, final String source, final int width, final int height,
                            final int errorRes) {
        if (view == null) {
            return;
        }
        // The tag is set before either branch, so even a drawable load supersedes a pending one:
        // asking for URL A and then drawable "x" leaves A's result finding "x" and being dropped.
        view.setTag(R.id.imageLoaderSource, source);
        // "http" also matches "https"; a path that is not an existing file, such as "photo.jpg",
        // is looked up as a drawable name.
        if (source == null || !(source.startsWith("http") || new File(source).isFile())) {
            int id = HeroView.getResourceId(view.getContext(), source, "drawable");
            // With no drawable and errorRes 0 the view keeps whatever image it had.
            if (id != 0) {
                view.setImageResource(id);
            } else if (errorRes != 0) {
                view.setImageResource(errorRes);
            }
            return;
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A read failure leaves bitmap null, as does bytes BitmapFactory cannot
                    // decode, and both show errorRes.
                    bitmap = decode(read(source), width, height);
                } catch (IOException e) {
                    Log.w(TAG, source + ": " + e);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the view has been asked for another source since;
                        // source is non-null here, as null takes the drawable branch.
                        if (!source.equals(view.getTag(R.id.imageLoaderSource))) {
                            return;
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (errorRes != 0) {
                            view.setImageResource(errorRes);
                        }
                    }
                });
            }
        });
    }

    private static byte[] read(String source) throws IOException {
        HttpURLConnection connection = null;
        InputStream in;
        if (source.startsWith("http")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            // Ten-second connect and read limits; a timeout is an IOException, so it ends in
            // errorRes.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Error statuses become an IOException rather than reading an error body as an image.
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed and the connection released whether reading succeeded or not.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Halves while the next step still covers the target: 4000x3000 aimed at 1000x700 goes
            // 1 to 2 (2000x1500) to 4 (1000x750), and stops as 500 is below 1000.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // A fresh Options clears inJustDecodeBounds, without which the next decode would
            // return no bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
