package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Image loading: tg.a(context).a(url).l().c(width, height).get() loads the image at url as a
 * bitmap; a width or height below 1 keeps the image's own size. get() waits for it.
 */
public class tg {
    private String url;

    public static tg a(Context context) {
        return new tg();
    }

    /** The image's address (http, https or file). */
    public tg a(String url) {
        this.url = url;
        return this;
    }

    /** Loads as a bitmap. */
    public tg l() {
        return this;
    }

    /** Starts loading on its own thread, scaled to width x height. */
    public Future<Bitmap> c(final int width, final int height) {
        final String address = url;
        FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap;
                try (InputStream in = new URL(address).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    throw new IllegalArgumentException("not an image: " + address);
                }
                return width > 0 && height > 0 ? BitmapUtils.scale(bitmap, width, height) : bitmap;
            }
        });
        new Thread(task, "tg").start();
        return task;
    }
}
