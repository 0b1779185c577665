/*
 * Fetches a list of notification items over HTTP and reports it back as JSON. on() updates the
 * stored type and debug flag. For a fetch key it posts {type: notificationType} to the items
 * endpoint through fetchItems. The Handler passed to ImageUploader.post receives the outcome.
 * Message 1 carries a JSONObject response whose content.list array is handed with the fetch object
 * to HeroView.a, after which the fetch object goes to HeroView.b. Message 3, or a response without
 * a usable list, sends an empty array instead.
 */
package mafia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hero.HeroView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageUploader;
import unnamed.JsCallback;

public class DRNotifications extends View implements JsCallback {
    /**
     * Type and debug persist across on() calls, so a later fetch reuses the last values received.
     */
    private String notificationType = "borrower-notifications";
    private boolean debug = false;
    private Context context;
    private JSONObject fetch;

    public DRNotifications(Context context) {
        super(context);
        this.context = context;
    }

    private void sendEmptyList(JSONObject key) {
        if(key != null) {
            try {
                HeroView.a(key, new JSONArray("[]"));
                HeroView.b(context, key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void fetchItems(final JSONObject key, JSONObject paramsJson) {
        // Handler() with no arguments binds to the calling thread's Looper, so handleMessage runs
        // on the thread that called on().
        ImageUploader.post(getBaseUrl(debug) + "/feapi/items", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        // what 3 sends an empty list; codes other than 1 and 3 send nothing.
                        sendEmptyList(key);
                        super.handleMessage(msg);
                        break;
                    case 1:
                        JSONObject response = (JSONObject)msg.obj;
                        // A missing content or content.list, or a content that is not an object,
                        // yields an empty list.
                        if(response.has("content")) {
                            try {
                                JSONArray list = response.getJSONObject("content").optJSONArray("list");
                                if(list != null) {
                                    // With a null key the list is dropped, and sendEmptyList also
                                    // skips a null key, so no reply is sent at all.
                                    if(key != null) {
                                        HeroView.a(key, list);
                                        HeroView.b(context, key);
                                    }
                                }else {
                                    sendEmptyList(key);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                sendEmptyList(key);
                            }

                        }else {
                            sendEmptyList(key);
                        }

                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }, paramsJson);
    }

    /**
     * Debug mode switches to the demo host; the system property server.url points at another one.
     */
    public String getBaseUrl(boolean debug) {
        // server.url wins in both modes, so debug only chooses between the two defaults when that
        // property is unset.
        if (debug) {
            return System.getProperty("server.url", "https://www-demo.company.example");
        }
        return System.getProperty("server.url", "https://www.company.example");
    }

    @Override
    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (json.has("type")) {
            notificationType = json.optString("type");
        }
        if (json.has("debug")) {
            debug = json.optBoolean("debug");
        }

        if (json.has("fetch")) {
            // optJSONObject yields null when fetch is not an object; the request still goes out,
            // but its result is discarded.
            fetch = json.optJSONObject("fetch");
            JSONObject paramsJson = new JSONObject();
            // type and debug from this same message are already applied, since they are read
            // before fetch.
            paramsJson.put("type", notificationType);
            fetchItems(fetch, paramsJson);
        }

    }
}
