package com.solmero.android.component;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's web page screen: the payments web view under the name that its callers use. The link
 * opens under its title, the page can share through its "DR_Share" bridge, and with newTask the
 * screen starts in a task of its own.
 */
public class WebViewActivity extends com.solmero.android.payments.ui.widget.webview.WebViewActivity {

    public static void start(Activity activity, String url, String title, boolean enableShare,
                             boolean newTask) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", url);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", title);
        intent.putExtra("enableShare", enableShare);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
