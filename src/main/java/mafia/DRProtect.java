/*
 * Passes JSON commands to the device protection helper and reports unlock results back to the page
 * as JSON events. on() handles three keys: setting opens the protection settings with a slide-in
 * transition, showIfNeeded either reports "stateless" or refreshes the network config, and getType
 * reports the current protection option. While the view is subscribed to the event bus, onEvent
 * maps unlock success, unlock failure and account-switch Intent actions to "success", "stateless"
 * and "changeUser" events, and adds the current user's aid and phone on success. Every event goes
 * through sendEvent, and the registered flag keeps the view from being subscribed more than once
 * at a time.
 */
package mafia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hero.HeroActivity;
import com.hero.HeroView;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.JsCallback;
import unnamed.NetworkConfig;
import unnamed.ProtectionHelper;

public class DRProtect extends View implements JsCallback {
    private Context context;
    /**
     * Tracks whether the view is on the bus, so register and unregister calls stay paired across
     * the constructor, attach and detach.
     */
    private boolean registered = false;

    public DRProtect(Context context) {
        super(context);
        this.context = context;
        // 注册广播
        if (!registered) {
            ApiManager.registerBus(this);
            registered = true;
        }
    }

    /**
     * Builds a new JSON object for each event. It puts the view name when HeroView.a(this) returns
     * one, passes payload to HeroView.a together with that object, adds the single type/value
     * pair, and hands the result to HeroView.b with the stored context.
     */
    private void sendEvent(Object payload, String type, String value) {
        try {
            JSONObject paramJson = new JSONObject();
            if (HeroView.a(this) != null) {
                paramJson.put("name", HeroView.a(this));
            }
            if (payload != null) {
                HeroView.a(paramJson, payload);
            }
            paramJson.put(type, value);
            HeroView.b(context, paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void on(JSONObject o) throws JSONException {
        HeroView.on(this, o);
        if (o.has("setting")) {
            // Both calls cast context to Activity, so this view must be built with an Activity
            // context.
            ProtectionHelper.openProtectionSettings((Activity) context);
            HeroActivity.a((Activity) context, R.anim.activity_slide_in, R.anim.activity_still);
        }
        // showIfNeeded must be present and true. When ProtectionHelper.showIfNeeded returns false,
        // the page gets a stateless event instead of a refresh.
        if (o.has("showIfNeeded") && o.optBoolean("showIfNeeded")) {
            if (!ProtectionHelper.showIfNeeded((Activity) context)) {
                sendEvent(null, "type", "stateless");
            } else {
                NetworkConfig.refresh();
            }
        }

        if (o.has("getType")) {
            // Concatenating with an empty string turns the option into its string form before it
            // is sent.
            sendEvent(null, "PROTECT_TYPE_EVENT", ProtectionHelper.getProtectionOption() + "");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes after a detach and re-attach, because onDetachedFromWindow clears the
        // flag.
        if (!registered) {
            ApiManager.registerBus(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            ApiManager.unregisterBus(this);
            registered = false;
        }
    }


    @Subscribe
    public void onEvent(Intent intent) {
        // Actions are compared by exact string equality, and any other action is ignored.
        String action = intent.getAction();
        if ("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_SUCCESS".equals(action)
                || "com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_SUCCESS".equals(action)) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("aid", ApiManager.getCurrentUser().getAid());
                payload.put("phone", ApiManager.getCurrentUser().getPhone());
                sendEvent(payload, "type", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_FAILED".equals(action)
                || "com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_FAILED".equals(action)) {
            sendEvent(null, "type", "stateless");
        } else if ("com.solmero.android.protection.ACTION_SWITCH_OTHER_ACCOUNT".equals(action)) {
            sendEvent(null, "type", "changeUser");
        }
    }
}
