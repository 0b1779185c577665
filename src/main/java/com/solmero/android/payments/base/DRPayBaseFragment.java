/*
 * Base for payment fragments hosted by a DRPayBaseActivity, to which it delegates the action bar,
 * the loading dialog, alerts and result listeners. The view is built once. onCreateView inflates a
 * base layout with the content layout inside its rootContainer and reuses that root on later
 * calls. onViewCreated sets up the loading holder, injects views and runs init only on the first
 * pass. The resumed and hidden flags decide when onPageShow fires, and it refreshes when
 * requestRefresh deferred a refresh or content is already visible.
 */
package com.solmero.android.payments.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseFragment;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.ui.widget.Loading;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.functions.Action1;

import unnamed.ErrorReporter;
import unnamed.ViewInjector;
import unnamed.TokenLoginHelper;

public abstract class DRPayBaseFragment extends BaseFragment {
    private Handler handler;
    /**
     * The page is in front only when resumed is true and hidden is false; pendingRefresh records a
     * refresh asked for while it was not.
     */
    private boolean hidden = false;
    private boolean resumed = false;
    private boolean pendingRefresh = false;
    private View rootView;
    private Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }


    class LoadingViewHolder extends AutomaticViewHolder implements View.OnClickListener{
        @Res
        private View loadingView;
        @Res
        private View loadContentView;
        @Res
        private View progressView;

        public LoadingViewHolder(View rootView) {
            super(rootView);
            loadContentView.setOnClickListener(this);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        void showLoading() {
            show();
            // setBackground exists from API 16 on, and older versions use setBackgroundDrawable;
            // both clear the background while loading.
            if (16 <= Build.VERSION.SDK_INT) {
                loadingView.setBackground(null);
            } else {
                loadingView.setBackgroundDrawable(null);
            }
            if(progressView instanceof Loading) {
                ((Loading)progressView).setCancelable(false);
            }
            progressView.setVisibility(View.VISIBLE);
            loadContentView.setVisibility(View.GONE);
        }

        void showContent() {
            show();
            // The content state paints the loading area with color c8 in place of the cleared
            // background.
            loadingView.setBackgroundColor(DRPayBaseFragment.this.getResources().getColor(R.color.c8));
            progressView.setVisibility(View.GONE);
            loadContentView.setVisibility(View.VISIBLE);
        }

        boolean isContentVisible() {
            // True only when the holder's root and the content view are both visible; onPageShow
            // uses this to decide whether to refresh.
            return itemView.getVisibility() == View.VISIBLE &&
                    loadContentView.getVisibility() == View.VISIBLE;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            DRPayBaseFragment.this.refreshData();
        }
    }

    private LoadingViewHolder loadingHolder;
    /**
     * Kept as a field so onDestroy can remove a posted run that has not yet fired.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshData();
        }
    };

    private CharSequence title;

    protected abstract void init(Bundle savedInstanceState);

    /**
     * Unchecked cast: a mismatched type fails with ClassCastException where the result is
     * assigned. Valid only after onCreateView has set rootView.
     */
    protected <V extends View> V findViewInRoot(int viewId) {
        return (V) rootView.findViewById(viewId);
    }

    @Override
    protected <V extends View> V findView(View parent, int viewId) {
        return (V) parent.findViewById(viewId);
    }

    @Override
    protected void setTitle(CharSequence title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void unregisterResultListener(Object object) {
        getPayActivity().unregisterResultListener(object);
    }

    @Override
    public <T extends Entity> void request(Object source,
                                     Observable<Result<ContentWrapper<T>>> observable,
                                     Action1<T> onNext) {
        addSubscription(TokenLoginHelper.requestWithLogin(source, observable).subscribe(onNext, this));
    }

    /**
     * Goes to the host activity's shared counter, so all fragments of one activity share a single
     * loading dialog.
     */
    protected void hideLoadingDialog(boolean all) {
        getPayActivity().hideLoadingDialog(all);
    }

    @Override
    protected void onPageShow() {
        // Example: requestRefresh while hidden sets pendingRefresh. When the page is shown again,
        // this refreshes once and clears the flag.
        if(pendingRefresh || isContentVisible()) {
            refreshData();
            pendingRefresh = false;
        }
    }

    @Override
    public ActionBar getActionBar() {
        return getPayActivity().getSupportActionBar();
    }

    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
            // The value 15 combines DISPLAY_USE_LOGO (1), DISPLAY_SHOW_HOME (2),
            // DISPLAY_HOME_AS_UP (4) and DISPLAY_SHOW_TITLE (8), leaving DISPLAY_SHOW_CUSTOM off.
            actionBar.setDisplayOptions(15);
        }
    }

    protected int getBaseLayoutRes(){
        return R.layout.pay_base_fragment;
    }

    public abstract int getContentLayoutRes();

    public int getTitleResId() {
        return 0;
    }

    /**
     * An explicit title wins, then the string for getTitleResId. The default id 0 yields null, and
     * onCreateOptionsMenu then leaves the title unchanged.
     */
    protected final String getTitleText() {
        return title != null ? title.toString() :
                getTitleResId() == 0 ? null : getString(getTitleResId());
    }

    /**
     * Subclasses override this to reload; the base does nothing.
     */
    protected void refreshData(){

    }

    // Refreshes now if the page is in front, otherwise on the next time it is shown
    protected void requestRefresh() {
        if(resumed && !hidden) {
            // Posted rather than called, so the refresh runs after the current message. The
            // handler exists only after onCreateView has run.
            handler.post(refreshRunnable);
        } else {
            pendingRefresh = true;
        }
    }

    protected void showLoading() {
        loadingHolder.showLoading();
    }

    protected void resetLoading() {
        loadingHolder.hide();
    }

    protected void showContent() {
        loadingHolder.showContent();
    }

    protected boolean isContentVisible() {
        return loadingHolder.isContentVisible();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setupActionBar();
        if(getTitleText() != null) {
            setTitle(getTitleText());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root is returned as is, so the view tree and its state survive view
        // destruction and nothing is inflated twice.
        if(rootView != null) {
            return rootView;
        }
        handler = new Handler();
        rootView = inflater.inflate(getBaseLayoutRes(), container, false);
        // Any exception while inflating the content layout is caught, and the base layout is
        // returned without the content.
        try {
            inflater.inflate(getContentLayoutRes(), (ViewGroup) findView(rootView, R.id.rootContainer), true);
        } catch (Exception e) {
        }

        toolbar = findView(rootView, R.id.toolbar);
        if(toolbar != null) {
            // The fragment's own toolbar becomes the host's action bar.
            getPayActivity().setSupportActionBar(toolbar);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any result listener registered under this fragment and cancels a refresh still
        // waiting in the handler.
        unregisterResultListener(this);
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the loading area while the cached root waits to be returned again by
        // onCreateView.
        resetLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is stored before onPageShow runs, so code called from onPageShow sees the new
        // hidden state.
        this.hidden = hidden;
        if(resumed && !hidden){
            onPageShow();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // resumed is set before onPageShow for the same reason. The toolbar is reinstalled because
        // the host's action bar may have been switched to another fragment's toolbar in the
        // meantime.
        resumed = true;
        if(!hidden) {
            onPageShow();
        }
        if(toolbar != null) {
            getPayActivity().setSupportActionBar(toolbar);
        }
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadingHolder doubles as a first-time marker, since onViewCreated runs again each time
        // the cached root is reattached.
        if(loadingHolder == null) {
            View loadingView = findViewInRoot(R.id.loadingView);
            loadingHolder = new LoadingViewHolder(loadingView);
            ViewInjector.inject(this, rootView);
            try {
                init(savedInstanceState);
            } catch (Exception e) {
                // On failure the error is reported, the loading area and every host loading call
                // are cleared, and the host shows the crash alert.
                ErrorReporter.getInstance().report(e, false);
                resetLoading();
                hideLoadingDialog(true);
                getPayActivity().showAlert(getString(R.string.crashDialog));
            }
        }
    }

    public DRPayBaseActivity getPayActivity() {
        // Unchecked cast: hosting this fragment in any other activity type fails with
        // ClassCastException.
        return (DRPayBaseActivity) getActivity();
    }
}
