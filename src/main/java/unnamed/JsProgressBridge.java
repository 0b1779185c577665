/*
 * Receives progress events from page script as JSON strings and replays them as
 * WebProgressListener calls on the main thread. WebView calls @JavascriptInterface methods on a
 * background thread, so each event is posted to a Handler on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsProgressBridge {

    private WebProgressListener listener;
    private Handler mainHandler;

    public JsProgressBridge(WebProgressListener listener) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    @JavascriptInterface
    public void onEvent(final String json) {
        // A bridge built with a null listener drops every event without parsing it.
        if (listener == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    // The flags are checked in a fixed order and only the first match fires, so
                    // {"end":true,"progress":50} calls onEnd only. progress and cover fire when
                    // the key is present, so {"cover":false} still calls onCover(false).
                    if (object.optBoolean("start")) {
                        listener.onStart();
                    } else if (object.optBoolean("end")) {
                        listener.onEnd();
                    } else if (object.optBoolean("timeout")) {
                        listener.onTimeout();
                    } else if (object.optBoolean("error")) {
                        listener.onError();
                    } else if (object.has("progress")) {
                        listener.onProgress(object.optDouble("progress"));
                    } else if (object.has("cover")) {
                        listener.onCover(object.optBoolean("cover"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
