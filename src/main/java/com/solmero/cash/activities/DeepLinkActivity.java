package com.solmero.cash.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solmero.android.deeplink.BaseDeepLinkActivity;
import com.solmero.android.router.Router;

import java.util.Map;

import unnamed.DeepLinkAction;
import unnamed.DeepLinkCode;

/**
 * Opens a drm-sdk://deeplink.drm link (version, action, from=app) on the screen that the router
 * names for its action. The QR code screen is started for a result, which comes back through
 * onActivityResult and closes this one; recharge and withdraw open through the router's own calls,
 * from the application, so this one closes at once.
 */
public class DeepLinkActivity extends BaseDeepLinkActivity {
    private static final int OPEN_SCREEN = 1;

    @Override
    protected void setupContent() {
    }

    @Override
    protected Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onUnhandledLink(String link) {
        Log.d("DeepLink", "unhandled " + link);
    }

    /**
     * The router starts the screen through this activity: for a result, so that it comes back.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityForResult(intent, OPEN_SCREEN);
    }

    @DeepLinkAction(action = "qrcode")
    void openQRCode(Map<String, String> params) {
        Router.openUri(this, "drm-sdk://qrcode.drm/code?qrcode=" + Uri.encode(params.get("qrcode")));
    }

    @DeepLinkAction(action = "recharge")
    void openRecharge(Map<String, String> params) {
        Router.routerUri().rechargeRequest();
        finish();
    }

    @DeepLinkAction(action = "withdraw")
    void openWithdraw(Map<String, String> params) {
        Router.routerUri().withdrawRequest();
        finish();
    }

    @DeepLinkCode(major = OPEN_SCREEN, minor = RESULT_CANCELED)
    void onScreenClosed() {
        Log.d("DeepLink", "screen closed " + link);
    }
}
