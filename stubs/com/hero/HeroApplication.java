/*
 * Stand-in for the Hero framework's HeroApplication, which is not served. It keeps the running
 * instance and the activities, names the server, and holds the home JSON (the tabs) that the app
 * hands over through h().on(...), which DrawerActivity shows.
 */
package com.hero;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeroApplication extends Application {
    private static HeroApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, String> headers = new HashMap<>();
    private JSONObject home;

    public HeroApplication() {
        instance = this;
    }

    public static HeroApplication getInstance() {
        return instance;
    }

    public static HeroApplication f() {
        return instance;
    }

    /**
     * Sets up the framework: page requests keep the server's cookies (the session) from then on.
     */
    public void a(Context context) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
        Log.i(HeroView.TAG, "hero started for " + context.getPackageName() + ", server " + b());
    }

    /**
     * The intent that opens a page at url; oneActivity asks for a page that stays single.
     */
    public Intent a(Context context, String url, boolean oneActivity) {
        Intent intent = new Intent(context, HeroActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * The server's base URL: the system property server.url when set, else the app's server.
     */
    public String b() {
        return System.getProperty("server.url", "https://cashloan.examplelender.example");
    }

    /**
     * The web site's base URL.
     */
    public String c() {
        return b();
    }

    /**
     * Headers sent with every page request.
     */
    public Map d() {
        return headers;
    }

    /**
     * The name that page requests carry in their User-Agent.
     */
    public String e() {
        return "Hero";
    }

    /**
     * The holder of the app's home JSON.
     */
    public HeroApplication h() {
        return this;
    }

    /**
     * Keeps the home JSON, e.g. {"tabs": [{"url": ..., "title": ...}]}.
     */
    public void on(JSONObject json) {
        Log.i(HeroView.TAG, "home: " + json);
        home = json;
    }

    JSONObject home() {
        return home;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
