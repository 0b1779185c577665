package unnamed;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Page views and the events that pages ask to track: each is logged with its page's name, and a
 * page's time on screen is logged when it leaves.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static final Map<String, Long> shownSince = new HashMap<>();
    private static String appName = "";

    public static void init(Application application) {
        appName = application.getPackageName();
        Log.i(TAG, "init " + appName);
    }

    /**
     * The page's path with its fragment, so "https://h/h5/index.html#/loan?x=1" is
     * "/h5/index.html#/loan"; "" without a URL.
     */
    public static String pageName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String fragment = uri.getFragment();
        String name = uri.getPath() == null ? "" : uri.getPath();
        if (!TextUtils.isEmpty(fragment)) {
            int query = fragment.indexOf('?');
            name += "#" + (query < 0 ? fragment : fragment.substring(0, query));
        }
        return name;
    }

    public static void onPageCreated(Activity activity, String url) {
        Log.i(TAG, "page " + pageName(url) + " created in " + activity.getClass().getSimpleName());
    }

    /**
     * shown is true when the page comes on screen and false when it leaves.
     */
    public static synchronized void onPageStateChanged(Activity activity, boolean shown, String pageName) {
        String key = activity.getClass().getName() + "@" + System.identityHashCode(activity) + pageName;
        if (shown) {
            shownSince.put(key, SystemClock.elapsedRealtime());
            Log.i(TAG, "page " + pageName + " shown");
        } else {
            Long since = shownSince.remove(key);
            Log.i(TAG, "page " + pageName + " left after "
                    + (since == null ? 0 : SystemClock.elapsedRealtime() - since) + " ms");
        }
    }

    /**
     * A page's {"track": ...} message.
     */
    public static void trackEvent(String url, JSONObject message) {
        Log.i(TAG, "event " + message.opt("track") + " on " + pageName(url));
    }
}
