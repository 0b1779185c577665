/*
 * Hosts a web page whose address arrives in the url intent extra, and reacts to JSON messages sent
 * to on(Object). Each message first goes through handleCommand, which rewrites two command aliases
 * and runs handleLoginCommand, or hands messages without command or common keys to openShare. The
 * parent then handles the message, and last of all the track and user_id keys feed analytics.
 * MainActivity also uses the static helpers. The bus is registered in onCreate and unregistered in
 * onDestroy, and page visibility is reported from the stored url on pause and resume.
 */
package com.solmero.cash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.GrowingIO;
import com.hero.HeroActivity;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.AppBootstrap;
import unnamed.ShareLauncher;
import unnamed.Tracking;

public class DrActivity extends HeroActivity {

    /**
     * Read from the intent in onCreate and again in onResume, and used as the page identity for
     * every Tracking call.
     */
    private String url;

    public static Intent newIntent(Context context) {
        return new Intent(context, DrActivity.class);
    }

    /**
     * Both target classes get the same url extra, so both read it the same way in onCreate.
     */
    public static Intent newIntentWithUrl(Context context, String url, boolean oneActivity) {
        Intent i;
        if (oneActivity) {
            i = newOneActivityIntent(context);
        } else {
            i = newIntent(context);
        }
        i.putExtra("url", url);
        return i;
    }

    /**
     * Acts only when the object is a JSONObject holding a share object with a non-empty url. If
     * share is not an object, a JSONException is thrown and only logged.
     */
    public static void openShare(Activity context, Object object) {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject.has("share")) {
                try {
                    JSONObject shareObj = jsonObject.getJSONObject("share");
                    String openUrl = shareObj.optString("url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        ShareLauncher.openWebPage(context, openUrl, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Intent newOneActivityIntent(Context context) {
        return new Intent(context, DrOneActivity.class);
    }

    /**
     * Acts only on a string command equal to login, ignoring case, which calls ApiManager.logout.
     * A non-JSON object, a missing key or a non-string command returns quietly.
     */
    public static void handleLoginCommand(Activity context, Object object) throws JSONException {
        if (!(object instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) object;
        if (!jsonObject.has("command")) {
            return;
        }
        Object operator = jsonObject.get("command");
        if (!(operator instanceof String)) {
            return;
        }
        String operatorStr = (String) operator;
        if ("login".equalsIgnoreCase(operatorStr)) {
            ApiManager.logout(context);
        }
    }

    @Override public Intent a() {
        return newIntent(this);
    }

    public void handleCommand(Object object) {
        final boolean isJsonObj = object instanceof JSONObject;
        try {
            if (isJsonObj) {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject.has("command")) {
                    Object operator = jsonObject.get("command");
                    if (operator instanceof String) {
                        String operatorStr = (String) operator;
                        // The rewrite changes the message in place, so super.on in on() sees the
                        // new value. For example, {command:'MinshiBack'} reaches the parent as
                        // {command:'back'}.
                        if ("minshiDismiss".equalsIgnoreCase(operatorStr)) {
                            jsonObject.put("command", "dismiss");
                        } else if ("minshiback".equalsIgnoreCase(operatorStr)) {
                            jsonObject.put("command", "back");
                        }
                        // Runs for every string command after the rewrite, but only a command that
                        // was login to begin with triggers logout.
                        handleLoginCommand(this, object);
                    }
                } else if (jsonObject.has("common")) {
                    JSONObject commonObj = jsonObject.optJSONObject("common");
                } else {
                    // Messages with neither command nor common go to openShare, which ignores any
                    // that have no share key.
                    openShare(this, jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public Intent b() {
        return newOneActivityIntent(this);
    }

    public void registerBus(Context context) {
        ApiManager.registerBus(context);
    }

    public void unregisterBus(Context context) {
        ApiManager.unregisterBus(context);
    }

    /**
     * Local command handling and alias rewrites happen before the parent sees the message.
     * Tracking and user_id run afterwards and only for JSON objects.
     */
    @Override public void on(Object object) throws JSONException {
        handleCommand(object);
        super.on(object);
        if (!(object instanceof JSONObject)) {
            return;
        }
        final JSONObject jsonObject = (JSONObject) object;
        if (jsonObject.has("track")) {
            Tracking.trackEvent(url, jsonObject);
        }
        if (jsonObject.has("user_id")) {
            // Records user_id as a custom GrowingIO value, and only when the SDK instance exists.
            GrowingIO instance = GrowingIO.getInstance();
            if (instance != null) {
                instance.setCS1("user_id", jsonObject.getString("user_id"));
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000: {
                // Request code 2000 with RESULT_OK hands the select_result string list to d.a, and
                // is skipped while d is null.
                if (resultCode == Activity.RESULT_OK && d != null) {
                    d.a(data.getStringArrayListExtra("select_result"));
                }
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        Tracking.onPageCreated(this, url);
        registerBus(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterBus(this);
    }

    /**
     * Otto delivers each Intent posted on the bus registered in onCreate, and
     * ApiManager.handleBroadcast processes it.
     */
    @Subscribe public void onEvent(Intent intent) {
        ApiManager.handleBroadcast(this, intent, true);
    }

    @Override protected void onPause() {
        super.onPause();
        Tracking.onPageStateChanged(this, false, Tracking.pageName(url));
    }

    @Override protected void onResume() {
        super.onResume();
        // The extra is read again before reporting so that the page name matches the intent's url.
        url = getIntent().getStringExtra("url");
        Tracking.onPageStateChanged(this, true, Tracking.pageName(url));
        AppBootstrap.onAppResumed(this);
    }
}
