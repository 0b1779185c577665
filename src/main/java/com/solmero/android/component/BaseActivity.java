package com.solmero.android.component;

import android.support.v7.app.AppCompatActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import unnamed.LoadingDialogManager;

/**
 * The modules' activity: a loading dialog that counts its shows, and the subscriptions that end
 * with the screen.
 */
public class BaseActivity extends AppCompatActivity {
    private LoadingDialogManager loadingDialogManager;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Shows the loading dialog; each show needs a hide. */
    public void showLoading(boolean cancelable) {
        loadingDialogs().show(cancelable);
    }

    /** Undoes one show, or with all every show, and dismisses the dialog when none is left. */
    public void hideLoading(boolean all) {
        loadingDialogs().hide(all);
    }

    /** The subscription is ended when the activity is destroyed. */
    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    private LoadingDialogManager loadingDialogs() {
        if (loadingDialogManager == null) {
            loadingDialogManager = new LoadingDialogManager(this);
        }
        return loadingDialogManager;
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        if (loadingDialogManager != null) {
            hideLoading(true);
        }
        super.onDestroy();
    }
}
