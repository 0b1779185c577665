package unnamed;

import org.json.JSONException;

/**
 * The screen that hosts a page: views hand it the actions that the page should see.
 */
public interface ActionHandler {
    void on(Object action) throws JSONException;
}
