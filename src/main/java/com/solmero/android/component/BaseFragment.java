/*
 * Each request goes out through TokenLoginHelper, and its subscription joins one
 * CompositeSubscription that onDestroy clears. Failures reach call, which passes them to a
 * RequestLifecycle made from this fragment. onApiError turns a failed request into a toast. The
 * title and action bar helpers work through the hosting activity.
 */
package com.solmero.android.component;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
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
import unnamed.RequestLifecycle;
import unnamed.TokenLoginHelper;
import unnamed.ToastUtils;

/**
 * The modules' fragment: requests whose subscriptions end with the fragment, errors shown to the
 * user, and a hook for the page coming into view.
 */
public class BaseFragment extends Fragment implements ApiErrorListener, Action1<Throwable> {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public <T extends Entity> void request(Object source, Observable<Result<ContentWrapper<T>>> observable,
            Action1<T> onNext) {
        addSubscription(TokenLoginHelper.requestWithLogin(source, observable).subscribe(onNext, this));
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public <T extends Entity> void onApiError(Object tag, String errorMessage, ContentWrapper<T> content) {
        // A late error can arrive after the fragment has left its activity; getContext() is then
        // null and the toast is skipped.
        if (getContext() != null) {
            ToastUtils.show(getContext(), errorMessage);
        }
    }

    @Override
    public void call(Throwable error) {
        new RequestLifecycle(this, this).handleError(error);
    }

    protected <V extends View> V findView(View parent, int viewId) {
        return (V) parent.findViewById(viewId);
    }

    protected void setTitle(CharSequence title) {
        // Needs the fragment to be attached, since getActivity() is null otherwise.
        getActivity().setTitle(title);
    }

    /** Called when the page comes into view. */
    protected void onPageShow() {
    }

    public ActionBar getActionBar() {
        // Needs an attached host that is an AppCompatActivity, or the cast fails.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onDestroy() {
        // clear() unsubscribes every pending request, so no callback runs on the destroyed
        // fragment.
        subscriptions.clear();
        super.onDestroy();
    }
}
