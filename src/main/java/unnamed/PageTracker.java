/*
 * Two separate static stores. Page tags are keyed by activity in a WeakHashMap, so a destroyed
 * activity can drop out without being unbound. One in-memory cookie jar is shared by every caller
 * of getCookieJar, and its cookies are lost when the process ends. resume and pause do nothing for
 * an activity that was never bound.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies that the server sets, so that later requests of the session send them, and
 * tells Tracking when a bound screen's page comes on screen and leaves it.
 */
public class PageTracker {
    private static final CookieJar cookieJar = new MemoryCookieJar();
    private static final Map<Activity, String> pages = new WeakHashMap<>();

    public static void bind(Activity activity, String pageTag) {
        // Binding the same activity again replaces its tag.
        pages.put(activity, pageTag);
    }

    public static void resume(Activity activity) {
        if (pages.containsKey(activity)) {
            Tracking.onPageStateChanged(activity, true, pages.get(activity));
        }
    }

    public static void pause(Activity activity) {
        if (pages.containsKey(activity)) {
            Tracking.onPageStateChanged(activity, false, pages.get(activity));
        }
    }

    /** A web page that a web view opened. */
    public static void track(String url) {
        android.util.Log.i("Tracking", "web page " + Tracking.pageName(url) + " opened");
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * Both methods are synchronized, so saving and loading from different threads do not
     * interleave on the map.
     */
    static class MemoryCookieJar implements CookieJar {
        private final Map<String, Cookie> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie cookie : received) {
                // The key is domain, path, ";" and name, so a new cookie with the same three
                // values replaces the old one.
                cookies.put(cookie.domain() + cookie.path() + ";" + cookie.name(), cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                // Expired cookies are dropped only here, when a request loads cookies. Saving
                // never drops them.
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }
}
