/*
 * Drives a WebView through one analysis and reports a single outcome. onCreate enables JavaScript,
 * exposes this activity to the page as webAnalyze and loads the page. Each finished page load
 * fetches the script with OkHttp on a background thread and evaluates it on the main thread. The
 * page's finish call, a failed fetch and a back press all go through report, which posts to the
 * main thread, lets only the first outcome through, sends it on the event bus and closes the
 * activity.
 */
package mafia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.EventBus;

/**
 * Opens webUrl, then runs the script at javascriptUrl in the page. The script reports through
 * window.webAnalyze.finish(success, reason); the outcome goes out on the event bus as a
 * "mafia.WebAnalyze" intent whose "result" is analyzeSuccess, analyzeFail or (back pressed)
 * analyzeCancel, with the "reason".
 */
public class WebAnalyzeActivity extends Activity {
    /**
     * Posts work to the main thread, where the WebView is driven and done is read and written.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebView webView;
    /**
     * Set by the first report that runs; every later outcome is dropped, so at most one event is
     * posted.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "webAnalyze");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on each finished page load, so a redirect or a new page fetches and runs
                // the script again.
                runScript(getIntent().getStringExtra("javascriptUrl"));
            }
        });
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    private void runScript(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response; a non-success status becomes an
                // exception so it is reported as a failure.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String script = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(script, null);
                        }
                    });
                } catch (Exception e) {
                    // Reports analyzeFail with the exception's message as the reason; this calls
                    // the page-facing finish(boolean, String), not Activity.finish.
                    finish(false, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Called from page script, off the main thread; report moves the work onto the main thread.
     */
    @JavascriptInterface
    public void finish(boolean success, String reason) {
        report(success ? "analyzeSuccess" : "analyzeFail", reason);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the activity closes through report, after the cancel event is
        // posted.
        report("analyzeCancel", null);
    }

    private void report(final String result, final String reason) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    return;
                }
                done = true;
                EventBus.post(new Intent("mafia.WebAnalyze").putExtra("result", result).putExtra("reason", reason));
                // Qualified to reach Activity.finish, since this class declares its own finish for
                // the page.
                WebAnalyzeActivity.this.finish();
            }
        });
    }
}
