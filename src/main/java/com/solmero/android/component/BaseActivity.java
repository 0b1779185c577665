package com.solmero.android.component;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;

import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import unnamed.ApiErrorListener;
import unnamed.LoadingDialogManager;
import unnamed.RequestLifecycle;
import unnamed.TokenLoginHelper;
import unnamed.ToastUtils;

/**
 * The modules' activity: a loading dialog that counts its shows, and the subscriptions that end
 * with the screen.
 */
public class BaseActivity extends AppCompatActivity implements ApiErrorListener, Action1<Throwable> {
    private LoadingDialogManager loadingDialogManager;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /** The screen's name for page tracking. */
    protected String pageName;

    /** Sends the request (with a token login when the session expired); its errors come to onApiError. */
    public <T extends Entity> void request(Object source, Observable<Result<ContentWrapper<T>>> observable,
            Action1<T> onNext) {
        addSubscription(TokenLoginHelper.requestWithLogin(source, observable).subscribe(onNext, this));
    }

    /** A failed request: its message is shown. */
    @Override
    public <T extends Entity> void onApiError(Object tag, String errorMessage, ContentWrapper<T> content) {
        ToastUtils.show(this, errorMessage);
    }

    @Override
    public void call(Throwable error) {
        new RequestLifecycle(this, this).handleError(error);
    }

    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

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
