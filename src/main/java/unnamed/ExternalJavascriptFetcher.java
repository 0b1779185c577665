/*
 * Sets up a background HandlerThread with its own Handler, a main-thread Handler, and a static LRU
 * cache of up to ten string entries that every instance shares.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.LruCache;

public class ExternalJavascriptFetcher {
    private Handler fetchHandler;
    private Handler mainHandler;
    private HandlerThread fetchThread;

    private static LruCache<String, String> cache;

    static {
        cache = new LruCache<>(10);
    }

    public ExternalJavascriptFetcher() {
        this.fetchThread = new HandlerThread("ExternalJavascriptFetchThread");
        this.mainHandler = new Handler(Looper.getMainLooper());

        // The thread has to be started before getLooper is called, because getLooper returns null
        // for a thread that is not yet alive.
        fetchThread.start();
        this.fetchHandler = new Handler(fetchThread.getLooper());
    }
}
