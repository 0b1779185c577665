package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ExternalJavascriptFetcher {
    private Handler fetchHandler;
    private Handler mainHandler;
    private HandlerThread fetchThread;

    /**
     * Static, so all instances share it. It is bounded to 10 entries.
     */
    private static BoundedCache<String, String> cache;

    static {
        cache = new BoundedCache<>(10);
    }

    public ExternalJavascriptFetcher() {
        // Each instance starts its own looper thread. fetchHandler posts to that thread, and
        // mainHandler posts to the UI thread.
        this.fetchThread = new HandlerThread("ExternalJavascriptFetchThread");
        this.mainHandler = new Handler(Looper.getMainLooper());

        fetchThread.start();
        this.fetchHandler = new Handler(fetchThread.getLooper());
    }
}
