/*
 * Handles an incoming deep-link intent. onCreate sets the theme and the subclass content, then
 * finishes at once if the intent has no scheme or data string. Otherwise it parses the link's
 * query into params and a LinkInfo, and dispatches by action only when "from" matches
 * expectedSource. Links from another source, or with no mapping, go to onUnhandledLink and the
 * activity finishes. A result delivered back is forwarded to the dispatcher by request code before
 * finishing.
 */
package com.solmero.android.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import unnamed.DeepLinkDispatcher;
import unnamed.UrlQueryParser;

/**
 * 从DeepLink跳转
 * <p/>
 * version 版本号
 * action 功能
 * from 来源，必输，app代表跳转来源是本客户端
 */
public abstract class BaseDeepLinkActivity extends Activity {
    /**
     * Query parameters of the link; stays null when onCreate exits early on a missing scheme or
     * link.
     */
    protected Map<String, String> params;
    protected LinkInfo linkInfo;

    /**
     * Full data string of the launching intent, handed to onUnhandledLink on rejection.
     */
    protected String link;

    /**
     * Runs after super.onCreate and before the link is read, so views exist before any dispatch or
     * finish.
     */
    protected abstract void setupContent();

    protected abstract Activity getHostActivity();

    protected abstract void onUnhandledLink(String link);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DeepLinkDispatcher.invokeByCode(getHostActivity(), requestCode, resultCode);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate so the theme applies to the window.
        setTheme(R.style.DeepLinkActivityStyle);
        super.onCreate(savedInstanceState);
        setupContent();
        String scheme = getIntent().getScheme();
        link = getIntent().getDataString();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(link)) {
            Log.d("DeepLink", "链接格式不符合规范");
            finish();
            return;
        }
        try {
            params = UrlQueryParser.parseQuery(link);
            linkInfo = new LinkInfo(params);
            // equalsIgnoreCase(null) is false, so a link without "from" is unhandled; from=APP
            // passes, from=web does not.
            if (!LinkInfo.expectedSource.equalsIgnoreCase(linkInfo.getSource())) {
                Log.d("DeepLink", "不是来自本APP的跳转");
                onUnhandledLink(link);
                finish();
                return;
            }
            // On a true return the activity stays open and finishes later in onActivityResult.
            if (!DeepLinkDispatcher.invokeByAction(getHostActivity(), params)) {
                Log.d("DeepLink", "未指定DeepLinkMapping");
                onUnhandledLink(link);
                finish();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("DeepLink", "链接格式不符合规范");
            finish();
        }
    }

    /**
     * Contains information about an app action.
     */
    public static class LinkInfo {
        /**
         * The deep link data version.
         */
        private final long version;

        /**
         * The action.
         */
        private final String action;

        /**
         * 来源
         */
        private final String from;

        public LinkInfo(Map<String, String> params) {
            this.version = Long.parseLong(params.get("version"));
            this.action = params.get("action");
            this.from = params.get("from");
        }

        /**
         * Static and non-final, so one value is shared by every check; default "app".
         */
        public static String expectedSource = "app";

        public String getSource() {
            return from;
        }
    }
}
