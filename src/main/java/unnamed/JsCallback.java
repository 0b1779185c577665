package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native view that a page builds: the page's JSON for it arrives here.
 */
public interface JsCallback {
    void on(JSONObject json) throws JSONException;
}
