/*
 * Base for payment screens. onCreate creates the PaymentsRequest API client, sets pageName from an
 * ActivityRoute annotation or from the class name, inflates the subclass layout, installs an
 * optional toolbar and injects views. Only then does it call the subclass's init, turning any
 * exception from init into an error report and a crash alert. The class also offers a
 * reference-counted loading dialog, alert and message dialogs built on CommonDialog,
 * token-login-wrapped network requests, and forwarding of activity results to weakly held
 * listeners. DRPayBaseFragment reaches these through its host.
 */
package com.solmero.android.payments.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solmero.android.component.BaseActivity;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.net.api_v2.PaymentsRequest;
import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.otto.Produce;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.functions.Action1;

import unnamed.ErrorReporter;
import unnamed.ActivityRoute;
import unnamed.ViewInjector;
import unnamed.CommonDialog;
import unnamed.NetworkManager;
import unnamed.TokenLoginHelper;
import unnamed.PayLoadingDialog;

public abstract class DRPayBaseActivity extends BaseActivity {
	/**
	 * Returning true from onResult marks the result as consumed, so no further listener receives
	 * it.
	 */
	public interface ResultListener {
		boolean onResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Counts showLoadingDialog calls not yet balanced by a hide; the dialog is dismissed only when
	 * the count returns to zero.
	 */
	private int loadingCount;
	private Dialog progressDialog;

	/**
	 * Keys are held weakly, so an entry disappears once its key object is collected, and the
	 * listener itself is also only weakly referenced.
	 */
	private Map<Object, WeakReference<ResultListener>> resultListeners = new WeakHashMap<Object, WeakReference<ResultListener>>();
	public PaymentsRequest paymentsRequest;

	/**
	 * Reuses the current dialog while it is showing; otherwise it replaces it with a new
	 * PayLoadingDialog, so a dismissed dialog is never shown again.
	 */
	private Dialog getProgressDialog() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new PayLoadingDialog(this);
		}
		return progressDialog;
	}

	public Dialog showMessageDialog(CharSequence title,
			CharSequence message, CharSequence positiveButton,
			CharSequence negativeButton,
			DialogInterface.OnClickListener onClickListener) {
		CommonDialog dialog = new CommonDialog(this);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		// A String message is parsed as HTML, while any other CharSequence, such as already styled
		// text, is shown as is.
		if (message instanceof String) {
			dialog.setContentText(Html.fromHtml(message.toString()));
		} else {
			dialog.setContentText(message);
		}
		dialog.setVisibleButtons(new int[]{DialogInterface.BUTTON_POSITIVE});
		if (positiveButton != null) {
			dialog.setButtonLabel(DialogInterface.BUTTON_POSITIVE,
					positiveButton);
		}
		if (negativeButton != null) {
			dialog.setButtonLabel(DialogInterface.BUTTON_NEGATIVE,
					negativeButton);
		}
		dialog.setClickListener(onClickListener);
		dialog.show();
		return dialog;
	}

	@Override
	public <T extends Entity> void request(Object source,
			Observable<Result<ContentWrapper<T>>> observable,
			Action1<T> onNext) {
		// The observable is wrapped by TokenLoginHelper.requestWithLogin, this activity is passed
		// as the error callback, and the subscription is handed to addSubscription.
		addSubscription(TokenLoginHelper.requestWithLogin(source, observable).subscribe(onNext, this));
	}

	/**
	 * showLoading makes the dialog cancelable; hideLoading drops a single count and never forces
	 * dismissal.
	 */
	public void showLoading() {
		showLoadingDialog(true);
	}

	public void hideLoading() {
		hideLoadingDialog(false);
	}

	/**
	 * Defaults to the confirm label and a click handler that only dismisses the dialog.
	 */
	public void showAlert(CharSequence message) {
		showAlert(message, getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});
	}

	public void showAlert(CharSequence message, CharSequence button,
			DialogInterface.OnClickListener clickListener) {
		showAlert(null, message, button, clickListener);
	}

	public void showAlert(CharSequence title, CharSequence message,
			CharSequence button, DialogInterface.OnClickListener clickListener) {
		showAlert(title, message, button, clickListener, null);
	}

	public void showAlert(CharSequence title, CharSequence message,
			CharSequence button, DialogInterface.OnClickListener clickListener,
			DialogInterface.OnDismissListener dissmissListener) {
		CommonDialog dialog = new CommonDialog(this);
		// A null title falls back to the generic tip string. Unlike showMessageDialog, an empty
		// non-null title is still applied.
		if (title == null) {
			dialog.setTitle(getString(R.string.tipString));
		} else {
			dialog.setTitle(title);
		}
		if (message instanceof String) {
			dialog.setContentText(Html.fromHtml(message.toString()));
		} else {
			dialog.setContentText(message);
		}
		dialog.setVisibleButtons(new int[]{DialogInterface.BUTTON_POSITIVE});
		dialog.setButtonLabel(DialogInterface.BUTTON_POSITIVE, button);
		dialog.setClickListener(clickListener);
		if (dissmissListener != null) {
			dialog.setOnDismissListener(dissmissListener);
		}
		dialog.show();
	}

	public void showLoadingDialog(boolean cancelable) {
		Dialog progressDialog = getProgressDialog();
		progressDialog.setCancelable(cancelable);
		// The count grows even when nothing is shown, because the activity is finishing or the
		// dialog is already up, so each call still needs its matching hide.
		if (!isFinishing() && !progressDialog.isShowing()) {
			if (!(progressDialog instanceof Dialog)) {
				progressDialog.show();
			} else {
				VdsAgent.showDialog(progressDialog);
			}
		}
		loadingCount++;
	}

	// The dialog is dismissed only once every show call has been balanced, or when all is set
	public void hideLoadingDialog(boolean all) {
		// Example: two shows give a count of 2. One hideLoading leaves 1 and the dialog stays; a
		// second brings it to 0 and dismisses it. A further hide would go to -1 and is clamped
		// back to 0.
		loadingCount--;
		if (all || loadingCount < 0) {
			loadingCount = 0;
		}
		if (loadingCount == 0) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void unregisterResultListener(Object object) {
		resultListeners.remove(object);
	}

	protected abstract void init(Bundle savedInstanceState);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ResultListener resultListener = null;
		// WeakHashMap iteration order is unspecified, so when several listeners would accept a
		// result, which one receives it is not defined. Cleared references are skipped.
		for (Object listener : resultListeners.keySet()) {
			WeakReference<ResultListener> reference = resultListeners
					.get(listener);
			resultListener = (reference != null) ? reference.get() : null;
			if (resultListener != null
					&& resultListener.onResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, so the default back handling, including
		// popping the fragment back stack, does not run. The home button is routed here too.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paymentsRequest = NetworkManager.getRetrofit().create(PaymentsRequest.class);

		// A subclass annotated with ActivityRoute reports the annotation's path as its page name;
		// any other subclass uses its simple class name.
		Class<? extends DRPayBaseActivity> clazz = getClass();
		ActivityRoute route = clazz.getAnnotation(ActivityRoute.class);
		if (route != null) {
			pageName = route.path();
		} else {
			pageName = clazz.getSimpleName();
		}
		// Each new instance starts with no outstanding loading calls.
		this.loadingCount = 0;

		// getLayoutResId is called before init, so it must not depend on state that init sets up.
		View rootView = getLayoutInflater().inflate(getLayoutResId(), null);
		setContentView(rootView);

		Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		// Views are injected before init so that init can use the injected fields.
		ViewInjector.inject(this, rootView);
		try {
			init(savedInstanceState);
		} catch(Exception e) {
			ErrorReporter.getInstance().report(e, false);
			// Clears every loading call init may have started before the crash alert is shown.
			hideLoadingDialog(true);
			showAlert(getString(R.string.crashDialog));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.global, menu);
		if (getSupportActionBar() != null) {
			// Elevation 0 removes the action bar's shadow.
			getSupportActionBar().setElevation(0.0F);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Forces the dialog closed regardless of the count so it does not outlive the activity's
		// window.
		hideLoadingDialog(true);
		super.onDestroy();
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			// The handled result is reported to VdsAgent on both paths before returning.
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Produce
	public Intent rechangeStatusEvent(PayStatus payStatus) {
		// Serializes payStatus to JSON with Jackson. If that fails, the stack trace is printed and
		// the PAY_RESPONDS extra carries null.
		ObjectMapper objectMapper = new ObjectMapper();
		String content = null;
		try {
			content = objectMapper.writeValueAsString(payStatus);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("PAY");
		intent.putExtra("PAY_RESPONDS", content);
		return intent;
	}

	/**
	 * Supplies the layout inflated as the whole content view in onCreate; an element with id
	 * toolbar, if present, becomes the action bar.
	 */
	protected abstract int getLayoutResId();
}
