/*
 * Screen for choosing fingerprint or gesture protection, or for turning protection off. It
 * implements both the contract's navigator and view, and hands itself to the presenter in both
 * roles. Clicks and dialog answers go to the presenter. The show* methods set the buttons'
 * selected state, and the open* methods launch setup or verify screens whose results all return to
 * the presenter. notifyOptionChanged locks touch and back input and schedules a delayed runnable.
 * finishWithResult then ends the screen with RESULT_OK. Static call* helpers let the separate
 * listener and runnable classes reach the private handlers.
 */
package com.solmero.android.drprotection.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.drprotection.R;
import com.solmero.android.drprotection.fingerprint.VerifyFingerprintActivity;
import com.solmero.android.drprotection.gesture.CreateGestureActivity;
import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.ProtectionDialog;
import unnamed.ProtectionSettingsContract;
import unnamed.ProtectionSettingsModel;
import unnamed.ProtectionOptionClickListener;
import unnamed.ProtectionPresenterImpl;
import unnamed.ProtectionRunnable;
import unnamed.SettingsDialogClickListener;
import unnamed.IconToast;
import unnamed.ViewInjector;

public class ProtectionSettingsActivity extends BaseActivity implements
        ProtectionSettingsContract.ProtectionNavigator,
        ProtectionSettingsContract.ProtectionView,
        View.OnClickListener {
    @Res
    private Button btnFingerprint;
    @Res
    private Button btnGesture;
    @Res
    private View btnDisableProtection;

    private ProtectionSettingsContract.ProtectionPresenter presenter;
    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, so delayed
     * runnables run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Built on first use and then reused for every later disable prompt.
     */
    private ProtectionDialog disableDialog;

    /**
     * While true, dispatchTouchEvent swallows all touches and onBackPressed does nothing.
     * notifyOptionChanged sets it and finishWithResult clears it.
     */
    private boolean inputLocked = false;

    private boolean allowSkip;

    /**
     * Reached only through callFinishWithResult. It reports RESULT_OK to the activity that started
     * this screen for a result.
     */
    private void finishWithResult() {
        inputLocked = false;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openProtectionChooser() {
        // onActivityResult passes request codes unchanged to the presenter. Here 100 and 101 go to
        // gesture screens and 200 to 202 to VerifyFingerprintActivity, each with its own stage
        // value.
        startActivityForResult(new Intent(this, CreateGestureActivity.class)
                .putExtra("extra_create_gesture_allow_skip", false), 101);
    }

    @Override
    public void openFingerprintSetup() {
        startActivityForResult(new Intent(this, VerifyFingerprintActivity.class)
                .putExtra("extra_verify_fingerprint_stage", 2), 201);
    }

    @Override
    public void openFingerprintVerify() {
        startActivityForResult(new Intent(this, VerifyFingerprintActivity.class)
                .putExtra("extra_verify_fingerprint_stage", 1), 200);
    }

    @Override
    public void openGestureSetup() {
        startActivityForResult(new Intent(this, VerifyFingerprintActivity.class)
                .putExtra("extra_verify_fingerprint_stage", 3), 202);
    }

    @Override
    public void openGestureVerify() {
        startActivityForResult(new Intent(this, UnlockGestureActivity.class)
                .putExtra("extra_disable_protection", true), 100);
    }

    @Override
    public void showNoProtection() {
        // The selected state is what onClick reads to ignore taps on the option already active.
        btnFingerprint.setSelected(false);
        btnGesture.setSelected(false);
        btnDisableProtection.setVisibility(View.GONE);
    }

    @Override
    public void showFingerprintProtection() {
        btnFingerprint.setSelected(true);
        btnGesture.setSelected(false);
        btnDisableProtection.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGestureProtection() {
        btnFingerprint.setSelected(false);
        btnGesture.setSelected(true);
        btnDisableProtection.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProtectionEnabled(boolean enabled) {
        // Only the fingerprint button is hidden or shown; the gesture button stays visible.
        btnFingerprint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void showSkipProtectionDialog() {
        ProtectionDialog dialog = new ProtectionDialog(this)
                .setVisibleButtons(new int[]{DialogInterface.BUTTON_POSITIVE})
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_message_i_know)
                .setOnButtonClickListener(ProtectionOptionClickListener.create(this));
        dialog.setTitle(Html.fromHtml(getString(R.string.drprotection_skip_protection_settings)));
        // The dialog has only a positive button and cannot be cancelled, so it closes only through
        // its click listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(this);
        // Showing a dialog whose owner activity is finishing is skipped.
        if (dialog.getOwnerActivity() == null || dialog.getOwnerActivity().isFinishing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void notifyOptionChanged() {
        // Block input until the delayed finish runs.
        inputLocked = true;
        // Touch and back stay blocked for the 500 ms wait.
        handler.postDelayed(ProtectionRunnable.create(this), 500);
    }

    @Override
    public void resetPendingState() {
        // Only shows a success toast with the done icon; no field changes here.
        IconToast.showToast(this, R.drawable.drprotection_icon_done, R.string.drprotection_toast_setting_success);
    }

    public void showDisableProtectionDialog() {
        if (disableDialog == null) {
            disableDialog = new ProtectionDialog(this)
                    .setVisibleButtons(new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE})
                    .showButton(DialogInterface.BUTTON_NEGATIVE, R.string.drprotection_disable_protection_cancel)
                    .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_disable_protection_confirm)
                    .setOnButtonClickListener(SettingsDialogClickListener.create(this));
            disableDialog.setTitle(R.string.drprotection_disable_protection_prompt);
            disableDialog.setOwnerActivity(this);
        }
        // Because the instance is reused, the isShowing check stops a second show from quick
        // repeated taps.
        if (disableDialog.isShowing() || disableDialog.getOwnerActivity() == null || disableDialog.getOwnerActivity().isFinishing()) {
            return;
        }
        disableDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code and result code, cancellations included, is forwarded without
        // filtering.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!inputLocked) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drprotection_activity_protection_settings);
        // Must run before the listeners are set below, since they call methods on the injected
        // buttons.
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        // The activity is passed twice, once as navigator and once as view.
        presenter = new ProtectionPresenterImpl(this, this, new ProtectionSettingsModel(this));
        presenter.refreshView();

        btnFingerprint.setOnClickListener(this);
        btnGesture.setOnClickListener(this);
        btnDisableProtection.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(12);
            actionBar.setTitle(R.string.drprotection_protection_settings_title);
        }

        // The same extra key is used when this screen launches CreateGestureActivity. Reading it
        // here means it is ready before the options menu is built.
        allowSkip = getIntent().getBooleanExtra("extra_create_gesture_allow_skip", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drprotection_list_cancel, menu);

        // Cancel shows only when the launching intent asked to allow skipping; otherwise the
        // default false hides it.
        menu.findItem(R.id.cancel).setVisible(allowSkip);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The VdsAgent calls report each selection, and each branch passes on the same boolean it
        // returns.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // Finishes without calling setResult. The caller gets RESULT_CANCELED unless a result
            // was set earlier.
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else if (item.getItemId() == R.id.cancel) {
            showSkipProtectionDialog();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else {
            boolean handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
            return handled;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Tapping the option already selected does nothing.
        if (view == btnFingerprint && btnFingerprint.isSelected()) {
            return;
        } else if (view == btnGesture && btnGesture.isSelected()) {
            return;
        }
        // Fingerprint goes to presenter.onCancelClick, gesture to
        // presenter.onProtectionOptionClick, and the disable button opens the confirm dialog.
        if (view == btnFingerprint && !btnFingerprint.isSelected()) {
            btnFingerprint.setSelected(false);
            presenter.onCancelClick();
        } else if (view == btnGesture && !btnGesture.isSelected()) {
            btnGesture.setSelected(false);
            presenter.onProtectionOptionClick();
        } else if (view == btnDisableProtection) {
            showDisableProtectionDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While locked, the short-circuit returns true without calling super, so the event counts
        // as consumed and no view receives it.
        return inputLocked || super.dispatchTouchEvent(ev);
    }

    /**
     * Static bridges take the activity as their first argument so outside listener classes can
     * call its private handlers.
     */
    public static void callOnExitDialogClick(ProtectionSettingsActivity t, DialogInterface d, int w) {
        t.onExitDialogClick(d, w);
    }

    private void onExitDialogClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Any button dismisses the dialog, and only the positive one closes the screen, with no
        // result set.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    public static void callOnDisableDialogClick(ProtectionSettingsActivity t, DialogInterface d, int w) {
        t.onDisableDialogClick(d, w);
    }

    private void onDisableDialogClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The negative button only dismisses. The positive one asks the presenter to carry out the
        // disable.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.onOptionSettingsClick();
        }
    }

    public static void callFinishWithResult(ProtectionSettingsActivity t) {
        t.finishWithResult();
    }
}
