/*
 * Drawer-based main screen. On creation it sets up the upgrade helper, app bootstrap, DRBqsView
 * and ApiManager services, then registers on the bus. Messages sent to on(Object) go first to the
 * parent, then to DrActivity's login and share helpers. e() lays a full-window background image
 * over the decor view, and d() removes that image if it is attached and notifies AppBootstrap.
 */
package com.solmero.cash.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hero.HeroImageView;
import com.squareup.otto.Subscribe;

import mafia.DRBqsView;
import mafia.DRCashUpgrade;
import mafia.activities.BaseDrawerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.AppBootstrap;
import unnamed.PermissionHelper;

public class MainActivity extends BaseDrawerActivity {

    private DRCashUpgrade cashUpgrade;

    private HeroImageView backgroundImage;

    /**
     * Ties the permission check made in onCreate to the callback in onRequestPermissionsResult.
     */
    final private int permissionRequestCode = 100;

    @Override public Intent a() {
        return DrActivity.newIntent(this);
    }

    public void registerBus(Context context) {
        ApiManager.registerBus(context);
    }

    @Override public Intent b() {
        return DrActivity.newOneActivityIntent(this);
    }

    public void unregisterBus(Context context) {
        ApiManager.unregisterBus(context);
    }

    @Override protected void d() {
        // Removal happens only when the image exists and has a parent, so a call to d() before
        // e(), or a second call, just skips it.
        if (backgroundImage != null && backgroundImage.getParent() != null) {
            try {
                ViewGroup content = (ViewGroup) getWindow().getDecorView();
                content.removeView(backgroundImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppBootstrap.onAppResumed(this);
    }

    @Override protected void e() {
        // The same image view is reused on every call. d() must detach it before e() runs again,
        // because adding a view that already has a parent throws.
        initHiddenImage();
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        ViewGroup content = (ViewGroup) getWindow().getDecorView();
        content.addView(backgroundImage, params);
    }

    public void initHiddenImage() {
        if (backgroundImage == null) {
            backgroundImage = new HeroImageView(this);
        }
        try {
            // A bad spec is only logged, and the view is still added without it.
            backgroundImage.on(new JSONObject("{frame:{w:'1x',h:'1x'},image:'cash'}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void on(Object object) throws JSONException {
        super.on(object);
        DrActivity.handleLoginCommand(this, object);
        DrActivity.openShare(this, object);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cashUpgrade = new DRCashUpgrade(this);
        AppBootstrap.init(this);
        // The request code passed here is what onRequestPermissionsResult matches when it finishes
        // the DRBqsView setup.
        boolean getBqsPermissionGranted =
            PermissionHelper.checkPermissions(this, DRBqsView.getBqsPermissions(),
                permissionRequestCode);
        // Starts DRBqsView at once only when the check reports the permissions as granted.
        if (getBqsPermissionGranted) {
            DRBqsView.init(this, "examplelender");
        }
        cashUpgrade.setDebugMode(false);
        ApiManager.initServices(this);
        registerBus(this);
    }

    @Override public void onDestroy() {
        // The bus is unregistered before super.onDestroy, and the updater and DRBqsView are
        // released after it.
        unregisterBus(this);
        super.onDestroy();
        if (cashUpgrade != null) {
            cashUpgrade.releaseUpdater();
        }
        DRBqsView.release();
    }

    @Subscribe public void onEvent(Intent intent) {
        ApiManager.handleBroadcast(this, intent, true);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Initializes DRBqsView for this request code whatever grantResults contain.
        if (requestCode == permissionRequestCode) {
            DRBqsView.init(this, "examplelender");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
