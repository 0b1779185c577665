/*
 * Sets up the cash-loan app shell at startup. It gives its parent a server base URL, a home URL,
 * extra headers and an app name through the overridden one-letter methods, and builds DrActivity
 * intents for page URLs. onCreate runs tracking, bootstrap, router, server-URL and share setup in
 * that order. It then wraps the one-tab JSON from getTabsJson in a {tabs: [...]} object and passes
 * it to h().on. The headers map is built on the first call to d() and the same instance is
 * returned after that.
 */
package com.solmero.cash;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.solmero.android.router.IRouterUri;
import com.solmero.android.router.Router;
import com.solmero.cash.activities.DrActivity;
import com.hero.HeroApplication;

import java.util.HashMap;
import java.util.Map;

import mafia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppBootstrap;
import unnamed.ServerConfig;
import unnamed.ShareLauncher;
import unnamed.Tracking;

public class CashApplication extends HeroApplication {

    /**
     * Stays null until d() first runs, then holds the one map that every later call returns.
     */
    private HashMap<String, String> headers;

    /**
     * Passes the result of b(), so a server.url system property set before startup also changes
     * the base URL given to ServerConfig.
     */
    private void setServerUrl() {
        ServerConfig.setBaseUrl(this, b());
    }

    private void initWithLauncherIcon() {
        ShareLauncher.loadShareConfig(this, null, R.drawable.ic_launcher);
    }

    /**
     * oneActivity picks DrOneActivity over DrActivity, and either way the URL travels in the url
     * extra.
     */
    @Override public Intent a(Context context, String url, boolean oneActivity) {
        return DrActivity.newIntentWithUrl(context, url, oneActivity);
    }

    public String getTabsJson() {
        // The string is relaxed JSON with an unquoted key and single quotes, which org.json
        // accepts. With no override it gives one tab whose url is the default server followed by
        // /h5/v1.9/index.html.
        return "[{url:'" + b() + "/h5/v1.9/index.html'}]";
    }

    /**
     * The server; the system property server.url points the app at another one.
     */
    @Override public String b() {
        return System.getProperty("server.url", "https://cashloan.examplelender.example");
    }

    @Override public String c() {
        return "https://www.examplelender.example";
    }

    @Override public Map d() {
        if (headers == null) {
            headers = new HashMap<>();
            final String URL = "https://cashloan.examplelender.example";
            // The test runs on the local literal rather than on b(), so a server.url override
            // leaves these headers unchanged.
            if (URL.contains("examplelender")) {
                headers.put("X-Session-Share-Header", "true");
            }
        }
        return headers;
    }

    @Override public String e() {
        return "SLCashLoan";
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ServerConfig.onConfigChanged(this, newConfig);
    }

    @Override public void onCreate() {
        super.onCreate();
        a(this);
        Tracking.init(this);
        AppBootstrap.init(this);
        Router.init(this, IRouterUri.class);
        setServerUrl();
        initWithLauncherIcon();
        // A malformed tabs string is only logged, and startup goes on without pushing any tabs.
        try {
            JSONArray tabsJsonArray = new JSONArray(getTabsJson());
            JSONObject tabsJsonObject = new JSONObject();
            tabsJsonObject.put("tabs", tabsJsonArray);
            h().on(tabsJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
