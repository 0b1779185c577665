/*
 * Lock screen where the signed-in user unlocks with a fingerprint or with their password. onCreate
 * wires the three clickable views, registers on the event bus and opens the fingerprint dialog.
 * Success calls presenter.startLogin and errors go to presenter.onDialogClick; the presenter is
 * given this activity as both its error and login view. Two password dialogs can be built, one
 * from the forget link and one from showFingerprintPrompt, and each re-points tipView at its own
 * tip label. Helper listener classes reach the private handlers through the static dispatch
 * methods. A logged-in bus event or onUnlocked ends the screen with RESULT_OK and an
 * unlock-success broadcast.
 */
package com.solmero.android.drprotection.fingerprint;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.drprotection.R;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.otto.Subscribe;

import unnamed.AccountLoginPresenter;
import unnamed.CustomContentDialog;
import unnamed.EventBus;
import unnamed.FingerprintAuthenticator;
import unnamed.FingerprintBackCheckListener;
import unnamed.FingerprintBackTouchListener;
import unnamed.FingerprintCheckListener;
import unnamed.FingerprintDialogBackClickListener;
import unnamed.FingerprintDialogClickListener;
import unnamed.FingerprintDialogTextClickListener;
import unnamed.FingerprintTouchListener;
import unnamed.LocalBroadcasts;
import unnamed.FingerprintUnlockContract;
import unnamed.PreferenceUtil;
import unnamed.PlainToast;
import unnamed.UserSession;
import unnamed.VerificationPresenter;
import unnamed.ViewInjector;

public class UnlockFingerprintActivity extends BaseActivity implements FingerprintUnlockContract.ErrorView, FingerprintUnlockContract.LoginView, View.OnClickListener {
    @Res
    private ImageView ivFingerprint;

    @Res
    private TextView tvFingerprintUnlockForget;

    @Res
    private TextView tvFingerprintUnlockChangeAccount;

    /**
     * Tip label of whichever password dialog was built last; written by showHint, the touch
     * handlers and the empty-password checks.
     */
    private TextView tipView;

    /**
     * Replaced each time a password dialog is built; the earlier reference is dropped.
     */
    private CustomContentDialog passwordDialog;

    /**
     * Built once and reused, so each tap on the icon reshows the same fragment with its callback.
     */
    private FingerprintDialogFragment fingerprintDialog;

    private VerificationPresenter presenter;

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == ivFingerprint) {
            showFingerprintDialog();
        } else if (v == tvFingerprintUnlockChangeAccount) {
            // Switching account broadcasts first, then clears force-login, logs out and closes the
            // lock screen.
            LocalBroadcasts.sendBroadcast(UnlockFingerprintActivity.this,
                    new Intent("com.solmero.android.protection.ACTION_SWITCH_OTHER_ACCOUNT"));
            UserSession.setForceLogin(false);
            UserSession.logout();
            finish();
        } else if (v == tvFingerprintUnlockForget) {
            showPasswordDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drprotection_activity_unlock_fingerprint);
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        EventBus.register(this);
        // The stored user token value is used as the device alias.
        String userId = PreferenceUtil.getString("drprotection_key_user_token");
        UserSession.setDeviceAlias(userId);
        ivFingerprint.setOnClickListener(this);
        tvFingerprintUnlockForget.setOnClickListener(this);
        tvFingerprintUnlockChangeAccount.setOnClickListener(this);
        presenter = new VerificationPresenter(this, new AccountLoginPresenter(), this);
        // The fingerprint prompt opens as soon as the screen is created.
        showFingerprintDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus keeps no reference after destroy.
        EventBus.unregister(this);
    }

    /**
     * With back disabled, the screen closes only through unlocking, switching account, a
     * password-dialog cancel or navigateToLogin.
     */
    @Override
    public void onBackPressed() {
        // never call super
    }

    public void showFingerprintDialog() {
        if (fingerprintDialog == null) {
            fingerprintDialog = FingerprintDialogFragment.newInstance(2)
                    .setNegativeListener(FingerprintDialogClickListener.create(this))
                    .setCallback(new FingerprintAuthenticator.Callback() {
                        @Override
                        public void onSuccess() {
                            presenter.startLogin();
                        }
                        @Override
                        public void onError(int code, String content) {
                            presenter.onDialogClick(code, content);
                        }
                    }).setTitle(getString(R.string.drprotection_fingerprint_title))
                    .setContent(getString(R.string.drprotection_fingerprint_content_verify));
        }
        // show first removes any fragment under this tag, so calling it again re-adds the dialog
        // rather than stacking a second copy.
        fingerprintDialog.show(getSupportFragmentManager(), UnlockFingerprintActivity.class.getSimpleName());
    }

    @Override
    public void showError(String content) {
        PlainToast.show(UnlockFingerprintActivity.this, content, Toast.LENGTH_SHORT);
    }

    @Override
    public void navigateToLogin() {
        startActivity(new Intent("com.solmero.android.account.ACTION_LOGIN"));
        finish();
    }

    /**
     * 解锁成功
     */
    @Override
    public void onUnlocked() {
        // The result is set before finish so the caller sees success.
        setResult(RESULT_OK);
        LocalBroadcasts.sendBroadcast(UnlockFingerprintActivity.this,
                new Intent("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_SUCCESS"));
        finish();
    }

    @Override
    public void showHint(String content) {
        tipView.setText(content);
    }

    @Override
    public void showKeyboard() {
        hideLoading(true);
    }

    @Override
    public void showFingerprintPrompt() {
        // Built after a fingerprint failure; back and outside taps cannot dismiss it, so the user
        // must choose a button.
        LinearLayout view = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.drprotection_dialog_use_password, null);

        TextView title = view.findViewById(R.id.tvTitle);
        title.setText(R.string.drprotection_unlock_fingerprint_failed_dialog_title);

        tipView = view.findViewById(R.id.tvTip);
        MyEditText mEtPassword = view.findViewById(R.id.etPassword);
        mEtPassword.getEditText().setOnTouchListener(FingerprintBackTouchListener.create(this));

        CheckBox cbEye = view.findViewById(R.id.cbEye);
        cbEye.setOnCheckedChangeListener(FingerprintBackCheckListener.create(mEtPassword));
        passwordDialog = new CustomContentDialog(this, view);
        passwordDialog.setOwnerActivity(this);
        passwordDialog.setCancelable(false);
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.showButton(DialogInterface.BUTTON_NEGATIVE, R.string.drprotection_cancel)
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_confirm)
                .setOnButtonClickListener(FingerprintDialogBackClickListener.create(this, mEtPassword))
                .show();
    }

    @Override
    public void hideFingerprintPrompt() {
        showLoading(false);
    }

    public void showPasswordDialog() {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.drprotection_dialog_use_password, null);

        TextView content = view.findViewById(R.id.tvContent);
        // The forget-password variant hides tvContent; the fingerprint-failed variant leaves it
        // visible.
        content.setVisibility(View.GONE);

        TextView title = view.findViewById(R.id.tvTitle);
        title.setText(R.string.drprotection_unlock_fingerprint_dialog_password_login_title);

        tipView = view.findViewById(R.id.tvTip);
        MyEditText mEtPassword = view.findViewById(R.id.etPassword);
        mEtPassword.getEditText().setOnTouchListener(FingerprintTouchListener.create(this));

        CheckBox cbEye = view.findViewById(R.id.cbEye);
        cbEye.setOnCheckedChangeListener(FingerprintCheckListener.create(mEtPassword));

        passwordDialog = new CustomContentDialog(this, view);
        passwordDialog.setOwnerActivity(this);
        // Cancelable, unlike the dialog from showFingerprintPrompt.
        passwordDialog.setCancelable(true);
        passwordDialog.setCanceledOnTouchOutside(true);
        passwordDialog.showButton(DialogInterface.BUTTON_NEGATIVE, R.string.drprotection_cancel)
                .showButton(DialogInterface.BUTTON_POSITIVE, R.string.drprotection_confirm)
                .setOnButtonClickListener(FingerprintDialogTextClickListener.create(this, mEtPassword))
                .show();
    }

    /**
     * 取消时关闭弹窗，确认时用密码登录
     */
    private void onPasswordDialogButton(MyEditText etPassword, DialogInterface dialog, int button) {
        // Cancel closes only this dialog; the lock screen stays up.
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (button == DialogInterface.BUTTON_POSITIVE) {
            String password = etPassword.getText().toString();
            // An empty password shows the error tip and keeps the dialog open without calling the
            // presenter.
            if (TextUtils.isEmpty(password)) {
                tipView.setText(R.string.drprotection_password_error);
            } else {
                presenter.startPasswordLogin(password);
            }
        }
    }

    /**
     * Static bridge that lets listener classes outside this class call the private handler on a
     * given activity.
     */
    public static void dispatchPasswordDialogButton(UnlockFingerprintActivity activity, MyEditText etPassword, DialogInterface dialog, int button) {
        activity.onPasswordDialogButton(etPassword, dialog, button);
    }

    /**
     * 按眼睛图标切换密码的明文/密文显示
     */
    public static void onEyeToggleFromActivity(MyEditText etPassword, CompoundButton buttonView, boolean isChecked) {
        applyPasswordInputType(etPassword, buttonView, isChecked);
    }

    private static void applyPasswordInputType(MyEditText etPassword, CompoundButton buttonView, boolean isChecked) {
        // Checked uses VISIBLE_PASSWORD to show the characters, unchecked uses PASSWORD to mask
        // them.
        etPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts the cursor back at the end of the text after the input type change.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * 触摸输入框时清除提示
     */
    private boolean clearTipOnTouch(View v, MotionEvent event) {
        tipView.setText("");
        // Returning false lets the touch still reach the edit text for focus and cursor placement.
        return false;
    }

    public static boolean dispatchTipTouch(UnlockFingerprintActivity activity, View v, MotionEvent event) {
        return activity.clearTipOnTouch(v, event);
    }

    /**
     * 取消时退出登录，确认时用密码登录
     */
    private void onPasswordEntryButton(MyEditText etPassword, DialogInterface dialog, int button) {
        // Cancel here gives up entirely: log out, clear force-login, broadcast failure, then close
        // both the dialog and the screen.
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            UserSession.logout();
            UserSession.setForceLogin(false);
            LocalBroadcasts.sendBroadcast(UnlockFingerprintActivity.this,
                    new Intent("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_FAILED"));
            dialog.dismiss();
            finish();
        } else if (button == DialogInterface.BUTTON_POSITIVE) {
            String password = etPassword.getText().toString();
            // Same empty-password rule as the other dialog: show the tip, keep the dialog open.
            if (TextUtils.isEmpty(password)) {
                tipView.setText(R.string.drprotection_password_error);
            } else {
                presenter.startPasswordLogin(password);
            }
        }
    }

    public static void dispatchPasswordEntryButton(UnlockFingerprintActivity activity, MyEditText etPassword, DialogInterface dialog, int button) {
        activity.onPasswordEntryButton(etPassword, dialog, button);
    }

    /**
     * 按眼睛图标切换密码的明文/密文显示
     */
    public static void onEyeToggleFromDialog(MyEditText etPassword, CompoundButton buttonView, boolean isChecked) {
        applyPasswordInputTypeAgain(etPassword, buttonView, isChecked);
    }

    private static void applyPasswordInputTypeAgain(MyEditText etPassword, CompoundButton buttonView, boolean isChecked) {
        etPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * 触摸输入框时清除提示
     */
    private boolean clearTipOnTouchAlt(View v, MotionEvent event) {
        tipView.setText("");
        return false;
    }

    public static boolean dispatchTipTouchAlt(UnlockFingerprintActivity activity, View v, MotionEvent event) {
        return activity.clearTipOnTouchAlt(v, event);
    }

    /**
     * 事件总线
     */
    @Subscribe
    public void onLoginEvent(Intent intent) {
        // Only the logged-in action counts; any other intent posted on the bus is ignored.
        if ("com.solmero.android.common.ACTION_LOGGED_IN".equals(intent.getAction())) {
            onUnlocked();
        }
    }

    private void onRemoveDialogButton(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            // Only the negative button acts; the removal is committed asynchronously.
            getSupportFragmentManager().beginTransaction().remove(fingerprintDialog).commit();
        }
    }

    public static void dispatchRemoveDialogButton(UnlockFingerprintActivity activity, DialogInterface dialog, int button) {
        activity.onRemoveDialogButton(dialog, button);
    }
}
