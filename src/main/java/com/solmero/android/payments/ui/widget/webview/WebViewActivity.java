/*
 * Shows a web page in a WebView set up from Intent extras: title, link, an optional POST body,
 * share metadata and display flags. The page gets either a footer with back, forward, refresh,
 * stop and share buttons, or an optional share item in the action bar. init configures JavaScript,
 * disables caching, extends the user agent and installs clients from overridable factory methods
 * plus a JavaScript bridge named "DR_Share". It then loads the page directly or goes through a
 * login check. Page scripts can enable, disable or trigger sharing through the bridge, which hops
 * to the UI thread. File uploads go through a system chooser whose result returns via
 * onActivityResult to the single pending callback.
 */
package com.solmero.android.payments.ui.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.ExternalLinkOpener;
import unnamed.IdGenerator;
import unnamed.PageTracker;
import unnamed.PatternPoint;
import unnamed.ShareLauncher;
import unnamed.SmartToast;
import unnamed.StringUtils;
import unnamed.UrlUtils;
import unnamed.UserSession;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends DRPayBaseActivity implements View.OnClickListener {
    /**
     * Each request code comes from IdGenerator.next(); FILE_CHOOSER_REQUEST is the one
     * onActivityResult matches.
     */
    private static final int REQUEST_CODE_FIRST = IdGenerator.next();
    private static final int FILE_CHOOSER_REQUEST = IdGenerator.next();
    private static final int REQUEST_CODE_THIRD = IdGenerator.next();
    @Res
    public WebView webview;
    public String title;
    @Res
    private ImageView btnGoBack;
    @Res
    private ImageView btnGoForward;
    @Res
    private ImageView btnRefresh;
    @Res
    private ImageView btnShare;
    @Res
    private ImageView btnStop;
    /**
     * Starts as the Intent link and is overwritten by handleUrlOverride with each URL the WebView
     * is allowed to load.
     */
    protected String link;
    protected String postData;
    protected String shareTitle;
    protected String shareDescription;
    protected String shareLink;
    protected String shareIconUrl;
    protected boolean showShareMenu; // only has meaning when `showFooterBar` is false
    protected boolean showFooterBar;
    protected boolean needLoginState;
    @Res
    private View layoutFooter;
    protected boolean enableShare;
    protected boolean captureLoginUrl;
    @Res
    protected ProgressBar progressBar;
    /**
     * Holds at most one pending upload callback; a new chooser request replaces it, and
     * onActivityResult clears it after answering.
     */
    private ValueCallback<Uri> fileChooserCallback;

    private void onReceiveStrings(String pattern, String username) {
    }

    /**
     * true shows refresh and hides stop, false does the reverse; back and forward follow the
     * WebView's history each time.
     */
    private void updateNavButtons(boolean isLoadingFinish) {
        btnGoBack.setEnabled(webview.canGoBack());
        btnGoForward.setEnabled(webview.canGoForward());
        btnRefresh.setVisibility(isLoadingFinish ? View.VISIBLE : View.GONE);
        btnStop.setVisibility(isLoadingFinish ? View.GONE : View.VISIBLE);
    }

    private void loadWithLoginCheck() {
        showLoading();
        // A null pattern resets PatternPoint and shows a re-login toast; otherwise the pattern and
        // the current username (or null) go to onReceiveStrings.
        String pattern = PatternPoint.getInstance().getPattern();
        if (pattern == null) {
            PatternPoint.getInstance().reset();
            showReloginToast();
        } else {
            onReceiveStrings(pattern, UserSession.getCurrentUser() == null ? null : UserSession.getCurrentUser().getUsername());
        }
    }

    private void showReloginToast() {

        SmartToast.showResource(this, R.string.needRelogin);
    }

    private void loadRequestUrl() {
        // A non-empty postData turns the load into a POST whose body is the string encoded with
        // the platform default charset.
        if (StringUtils.isEmpty(postData)) {
            webview.loadUrl(link);
        } else {
            webview.postUrl(link, postData.getBytes());
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE");
        link = getIntent().getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK");
        shareTitle = title;
        // The fallback to link applies only when the extra is absent; an extra that is present but
        // null leaves shareLink null.
        if (getIntent().hasExtra("shareLink")) {
            shareLink = getIntent().getStringExtra("shareLink");
        } else {
            shareLink = link;
        }
        shareDescription = getIntent().getStringExtra("description");
        shareIconUrl = getIntent().getStringExtra("shareIconUrl");

        postData = getIntent().getStringExtra("postData");
        needLoginState = getIntent().getBooleanExtra("needLoginState", false);
        showFooterBar = getIntent().getBooleanExtra("showFooterbar", false);
        enableShare = getIntent().getBooleanExtra("enableShare", false);
        captureLoginUrl = getIntent().getBooleanExtra("shouldCaptureLoginUrl", false);
        showShareMenu = getIntent().getBooleanExtra("showActionShareMenu", false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(createWebViewClient());
        webview.addJavascriptInterface(new ShareJsBridge(), "DR_Share");
        VdsAgent.setWebChromeClient(webview, createChromeClient());
        onWebViewCreated(webview);
        final String useAgentString = webview.getSettings().getUserAgentString();
        // Appends OS version, app version, client type and channel id tokens to the WebView's
        // default user agent.
        final String userAgent = useAgentString + "Android/" + AppConfig.getOsVersion() + " SolmeroLenderAndroid/" + AppConfig.getAppVersion(this) + " ClientType/" + AppConfig.getClientType()
                + " ChannelId/" + AppConfig.getChannelId();
        webview.getSettings().setUserAgentString(userAgent);
        setTitle(getPageTitle());
        // The login check runs only when the caller asked for login state and no user is signed
        // in; otherwise the page loads immediately.
        if (needLoginState && UserSession.getCurrentUser() == null) {
            loadWithLoginCheck();
        } else {
            loadRequestUrl();
        }

        PageTracker.track(link);
        AppLogger.info("WebView", "link: " + link);
        if (showFooterBar) {
            btnGoBack.setOnClickListener(this);
            btnGoForward.setOnClickListener(this);
            btnShare.setOnClickListener(this);
            btnRefresh.setOnClickListener(this);
            btnStop.setOnClickListener(this);
            btnGoBack.setEnabled(false);
            btnGoForward.setEnabled(false);
            btnRefresh.setVisibility(View.GONE);
            // The share button starts enabled if there is a share link or sharing was explicitly
            // enabled by the extra.
            if (StringUtils.isEmpty(shareLink) && !enableShare) {
                btnShare.setEnabled(false);
            } else {
                btnShare.setEnabled(true);
            }
        } else {
            layoutFooter.setVisibility(View.GONE);
        }
    }

    // for subclass use.
    protected void onWebViewCreated(WebView webView) {

    }

    // for subclass use
    protected void shareWithDefaults(String title, String description, String link, String imageUrl) {
        // A null link falls back to the WebView's current URL and a null title to the activity
        // title.
        if (link == null) {
            link = webview.getUrl();
        }
        if (title == null) {
            title = this.title;
        }
        ShareLauncher.share(this, link, imageUrl, title, description);
    }

    /**
     * Returns true when the URL is handled natively and false to let the WebView load it. tel, sms
     * and mailto go to the external opener, and URLs containing action=login or starting with the
     * built h5/login URL start the login check. Any exception during parsing or matching is logged
     * and false is returned.
     */
    protected boolean handleUrlOverride(WebView view, String url) {
        try {
            AppLogger.d("WebView", "onShouldOverrideUrl: " + url);
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equalsIgnoreCase("tel") || scheme.equalsIgnoreCase("sms") || scheme.equalsIgnoreCase("mailto")) {
                ExternalLinkOpener.open(this, url);
            } else if (url != null && url.contains("action=login")) { // login this account
                loadWithLoginCheck();
            } else if (url.startsWith(UrlUtils.buildUrl("h5/login"))) {
                loadWithLoginCheck();
            } else {
                link = url; // remember the current link
                return false;
            }
            return true;
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return false;
    }

    // subclass can override
    protected boolean onPageStart(WebView view, String url, Bitmap favicon) {
        return false;
    }

    // subclass can override
    public void onPageFinish(WebView view, String url) {
    }

    // have to override if you want to change layout
    @Override
    protected int getLayoutResId() {
        return R.layout.web_display;
    }

    /**
     * Caches the app name into title when no title was given, so later share fallbacks use it too.
     */
    public String getPageTitle() {
        if (title == null) {
            title = getString(R.string.app_name);
        }
        return title;
    }

    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // 100 hides the bar; any other value shows it if hidden and updates its progress.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // Empty titles are ignored, so the previous title remains.
                if (!TextUtils.isEmpty(receivedTitle)) {
                    setTitle(receivedTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                });
                return true;
            }

            @android.webkit.JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileChooserCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }

            @android.webkit.JavascriptInterface
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                fileChooserCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(StringUtils.isEmpty(acceptType) ? "image/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_REQUEST);
            }

            @android.webkit.JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileChooserCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(StringUtils.isEmpty(acceptType) ? "image/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }
        };
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.debug("WebView", "onPageFinished: " + url);
                onPageFinish(view, url);
                super.onPageFinished(view, url);
                updateNavButtons(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStart(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PageTracker.track(url);
                return handleUrlOverride(view, url);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, or a result with no pending callback, go to the base class. A
        // cancel or missing intent answers null, and clearing the callback ensures it is answered
        // once.
        if (requestCode == FILE_CHOOSER_REQUEST && fileChooserCallback != null) {
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Buttons are told apart by identity. Refresh shows stop until the page finishes; stop
        // immediately restores refresh.
        if (v == btnGoBack) {
            webview.goBack();
        } else if (v == btnGoForward) {
            webview.goForward();
        } else if (v == btnShare) {
            shareWithDefaults(shareTitle, shareDescription, shareLink, shareIconUrl);
        } else if (v == btnRefresh) {
            webview.reload();
            updateNavButtons(false);
        } else if (v == btnStop) {
            webview.stopLoading();
            updateNavButtons(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu_close);
        // The share item is inflated only without the footer and while showShareMenu is set;
        // supportInvalidateOptionsMenu in the bridge re-runs this method.
        if (!showFooterBar && showShareMenu) {
            getMenuInflater().inflate(R.menu.forum_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and destroyed before the base class tears down the activity.
        webview.getSettings().setBuiltInZoomControls(false);
        webview.setVisibility(View.GONE);
        webview.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and falls through to the default only when there is no
        // page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Instrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean result;
        if (item.getItemId() == R.id.actionbar_menu_share) {
            shareWithDefaults(shareTitle, shareDescription, shareLink, shareIconUrl);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        VdsAgent.handleClickResult(new Boolean(result));
        return result;
    }

    /**
     * Exposed to page scripts as DR_Share. The WebView calls these methods off the UI thread, so
     * each one posts its work with runOnUiThread.
     */
    class ShareJsBridge {

        private ShareJsBridge() {
        }

        @JavascriptInterface
        public void disableShareMenu() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With the footer the button is greyed out; without it the menu item is
                    // dropped by resetting the flag and rebuilding the menu.
                    if (showFooterBar) {
                        btnShare.setEnabled(false);
                    } else {
                        if (showShareMenu) {
                            showShareMenu = false;
                            supportInvalidateOptionsMenu();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void enableShareMenu(final String shareTitle, final String shareDescription, final String iconUrl, final String shareLink) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug("WebView", String.format("native show share menu:\n" +
                            "\t\t\ttitle: %1$s\n" +
                            "\t\t\tdes: %2$s\n" +
                            "\t\t\ticonUrl: %3$s\n" +
                            "\t\t\tlink: %4$s", shareTitle, shareDescription, iconUrl, shareLink));
                    // Both null and the literal text "null" are stored as null, so the share
                    // fallbacks apply to them.
                    WebViewActivity.this.shareTitle = shareTitle == null || shareTitle.equals("null") ? null : shareTitle;
                    WebViewActivity.this.shareDescription = shareDescription == null || shareDescription.equals("null") ? null : shareDescription;
                    WebViewActivity.this.shareLink = shareLink == null || shareLink.equals("null") ? null : shareLink;
                    WebViewActivity.this.shareIconUrl = iconUrl == null || iconUrl.equals("null") ? null : iconUrl;

                    // Showing the share entry uses the action-bar menu without a footer, or
                    // re-enables the footer button with one.
                    if (!showFooterBar) {
                        showShareMenu = true;
                        supportInvalidateOptionsMenu();
                    } else {
                        if (!btnShare.isEnabled()) {
                            btnShare.setEnabled(true);
                        }
                    }

                }
            });
        }

        @JavascriptInterface
        public void share(final String shareTitle, final String shareDescription, final String iconUrl, final String shareLink) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug("WebView", String.format("native share:\n" +
                            "\t\t\ttitle: %1$s\n" +
                            "\t\t\tdes: %2$s\n" +
                            "\t\t\ticonUrl: %3$s\n" +
                            "\t\t\tlink: %4$s", shareTitle, shareDescription, iconUrl, shareLink));
                    String treatedShareTitle = shareTitle == null || shareTitle.equals("null") ? null : shareTitle;
                    String treatedShareDescription = shareDescription == null || shareDescription.equals("null") ? null : shareDescription;
                    String treatedShareLink = shareLink == null || shareLink.equals("null") ? null : shareLink;
                    String treatedIconUrl = iconUrl == null || iconUrl.equals("null") ? null : iconUrl;
                    shareWithDefaults(treatedShareTitle, treatedShareDescription, treatedShareLink, treatedIconUrl);
                }
            });
        }
    }
}
