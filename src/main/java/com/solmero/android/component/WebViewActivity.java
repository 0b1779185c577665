package com.solmero.android.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.ShareBridge;
import unnamed.ShareLauncher;

/**
 * A plain web page screen: the link opens in a web view under its title. With enableShare the
 * page can announce and start a share through the ShareBridge (as "DR_Share"); with
 * newTask the screen starts in a task of its own.
 */
public class WebViewActivity extends AppCompatActivity implements ShareBridge.ShareListener {

    public static void start(Activity activity, String url, String title, boolean enableShare,
                             boolean newTask) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("link", url);
        intent.putExtra("title", title);
        intent.putExtra("enableShare", enableShare);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("enableShare", false)) {
            webView.addJavascriptInterface(new ShareBridge(this), "DR_Share");
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onShare(String title, String des, String link, String iconUrl) {
        ShareLauncher.share(this, link, iconUrl, title, des);
    }

    @Override
    public void onShowMenu() {
    }

    @Override
    public void onDisableMenu() {
    }
}
