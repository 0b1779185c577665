/*
 * Turns login events from the event bus into JSON messages and maps incoming keys to account
 * calls. The view stays subscribed while it is attached: the constructor registers it,
 * onDetachedFromWindow unregisters it and onAttachedToWindow registers it again, with registered
 * preventing double calls. When the logged-in intent arrives, onEvent sends a success message
 * carrying the current user's aid and phone through sendLoginEvent.
 */
package mafia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hero.HeroView;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.JsCallback;
import unnamed.ProtectionHelper;

public class DRLogin extends View implements JsCallback {
    private Context context;
    /**
     * Mirrors whether this view is currently registered on the bus.
     */
    private boolean registered = false;
    public DRLogin(Context context) {
        super(context);
        this.context = context;
        // registered is always false in the constructor, so every new instance registers before it
        // is attached.
        if(!registered) {
            ApiManager.registerBus(this);
            registered = true;
        }
    }

    @Override
    public void on(JSONObject json) throws JSONException{
        HeroView.on(this, json);
        // A login key logs the current user out and a register key calls clearActivity. Both can
        // run from one message, with logout first.
        if (json.has("login")) {
            ApiManager.logout(context);
        }
        if (json.has("register")) {
            ApiManager.clearActivity(context);
        }

    }

    private void sendLoginEvent(Object content, String key, String value) {
        try {
            JSONObject result = new JSONObject();
            if (HeroView.a(this) != null) {
                result.put("name", HeroView.a(this));
            }
            if(content != null) {
                HeroView.a(result, content);
            }
            // key and value are put after the content goes to HeroView.a, so they replace any
            // same-named entry already in result.
            result.put(key, value);

            HeroView.b(context, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!registered) {
            ApiManager.registerBus(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(registered) {
            ApiManager.unregisterBus(this);
            registered = false;
        }
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Intents with any other action are ignored. The context must be an Activity for the cast
        // below.
        if("com.solmero.android.common.ACTION_LOGGED_IN".equals(intent.getAction())) {
            ProtectionHelper.checkUserChanged((Activity)context);
            JSONObject extra = new JSONObject();
            try {
                extra.put("aid", ApiManager.getCurrentUser().getAid());
                extra.put("phone", ApiManager.getCurrentUser().getPhone());
                sendLoginEvent(extra, "type", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
