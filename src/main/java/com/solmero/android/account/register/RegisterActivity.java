/*
 * Starts registration by taking a phone number, passing a captcha and requesting an SMS code, then
 * opens CaptchaActivity and closes with RESULT_OK once that screen succeeds. The captcha mode
 * comes from the service when one is set; otherwise the image captcha is used. captchaState stays
 * null until the mode is known, and a tap on next before then runs the check again with sendAfter
 * set. In GeeTest mode the dialog controller validates and its callback sends the SMS request; in
 * image mode the typed captcha goes with the request. A refused request opens a dialog that offers
 * the login screen.
 */
package com.solmero.android.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solmero.android.account.R;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.widgets.MyEditText;
import com.solmero.android.widgets.NetImageView;

import rx.Observable;
import rx.Subscription;

import unnamed.AccountHelper;
import unnamed.CaptchaApi;
import unnamed.CaptchaDialogController;
import unnamed.CaptchaImageController;
import unnamed.CaptchaMode;
import unnamed.RegisterCaptchaInitResultAction;
import unnamed.RegisterClickListener;
import unnamed.RegisterSendSmsClickListener;
import unnamed.RegisterDialogClickListener;
import unnamed.RegisterCaptchaModeErrorAction;
import unnamed.RegisterSmsCaptchaErrorAction;
import unnamed.RegisterGeeTestSmsErrorAction;
import unnamed.RegisterRequestErrorRunnable;
import unnamed.RegisterSmsErrorRunnable;
import unnamed.RegisterSmsSentAction;
import unnamed.RegisterGeeTestSmsSentAction;
import unnamed.SimpleTextWatcher;
import unnamed.PlainToast;
import unnamed.ViewInjector;
import unnamed.ViewUtils;

/**
 * 注册 -> 手机号与图形验证码（或极验证）-> 请求短信验证码，然后 CaptchaActivity、CreatePasswordActivity.
 */
public class RegisterActivity extends BaseActivity {
    @Res
    private ImageView ivActionBarLeft;
    @Res
    private MyEditText etAccount;
    @Res
    private MyEditText etCaptcha;
    @Res
    private NetImageView ivImageCaptcha;
    @Res
    private View linearLayoutImageCaptcha;
    @Res
    private Button btnNextStep;
    @Res
    private View tvLogin;

    /** Null until the captcha mode is known. */
    private CaptchaMode captchaState;
    private CaptchaApi captchaApi;
    /**
     * Created only when GeeTest mode is applied, so it stays null in image mode, and onDestroy
     * checks for that.
     */
    private CaptchaDialogController geetestDialog;
    /**
     * Created on the first use of image mode and then reused for every new image.
     */
    private CaptchaImageController captchaLoader;
    /**
     * The pending mode check, kept so that a new check can cancel it first.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drregister_activity_register);
        // Must run right after setContentView, because the injected fields are used on the lines
        // that follow.
        ViewInjector.inject(this, findViewById(R.id.linearLayoutRoot));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ivActionBarLeft.setImageDrawable(ViewUtils.getPrimaryTintedDrawable(this, R.drawable.drregister_ic_close));
        ivActionBarLeft.setOnClickListener(RegisterClickListener.create(this));
        tvLogin.setOnClickListener(RegisterClickListener.create(this));
        btnNextStep.setOnClickListener(RegisterSendSmsClickListener.create(this));
        // Disabled until the phone field has text. The watcher below keeps it in step with each
        // edit.
        btnNextStep.setEnabled(false);
        etAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnNextStep.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        captchaApi = new CaptchaApi(this);
        // Checks the mode at start-up without sending anything, so the captcha is ready before the
        // user taps next.
        checkCaptchaMode(false);
    }

    /** Asks the server which captcha it wants; sendAfter goes on to the SMS request once known. */
    private void checkCaptchaMode(boolean sendAfter) {
        // Cancels a check that is still running, so two answers cannot both apply a mode.
        ViewUtils.unsubscribeIfNeeded(subscription);
        // With no service set, Observable.just(false) answers at once with image mode.
        Observable<Boolean> mode = AccountHelper.RequestHolder.isServiceSet()
                ? AccountHelper.RequestHolder.getService().fetchRegisterState()
                : Observable.just(false);
        // The result helper keeps the sendAfter flag; the error helper gets only the activity.
        subscription = mode.subscribe(RegisterCaptchaInitResultAction.create(this, sendAfter),
                RegisterCaptchaModeErrorAction.create(this));
        addSubscription(subscription);
    }

    public static void onCaptchaModeResult(RegisterActivity activity, boolean sendAfter, Boolean geetest) {
        // No scheduler is set on the mode observable, so the answer may arrive off the main
        // thread. The mode is applied on the main thread.
        activity.runOnUiThread(() -> activity.applyCaptchaMode(sendAfter, geetest));
    }

    /**
     * The error path passes sendAfter as false, so a tap that started this check sends nothing.
     */
    public static void onCaptchaModeError(RegisterActivity activity, Throwable throwable) {
        // Any failure of the check falls back to the image captcha.
        activity.runOnUiThread(() -> activity.applyCaptchaMode(false, false));
    }

    private void applyCaptchaMode(boolean sendAfter, boolean geetest) {
        // Hides the loading that sendSms shows before a delayed check. At start-up it is called
        // anyway.
        hideLoading(true);
        // A new CaptchaMode each time, so a later check replaces the earlier state instead of
        // adding to it.
        captchaState = new CaptchaMode();
        if (geetest) {
            captchaState.setGeeTest();
            showGeetest();
        } else {
            captchaState.setImageCaptcha();
            showImageCaptcha();
        }
        // Only a check started from sendSms goes on to send. The first check at start-up only
        // prepares the captcha.
        if (sendAfter) {
            sendSms();
        }
    }

    public static void onViewClick(RegisterActivity activity, View view) {
        // The login link opens the login screen and closes this one; the close icon only closes.
        if (view == activity.tvLogin) {
            AccountHelper.LoginConfig.openLogin(activity, false);
            activity.finish();
        } else if (view == activity.ivActionBarLeft) {
            activity.finish();
        }
    }

    public static void onSendSmsClick(RegisterActivity activity, View view) {
        activity.sendSms();
    }

    private void sendSms() {
        String phone = etAccount.getText().toString();
        // isDigitsOnly returns true for an empty string, so emptiness is checked on its own. A
        // leading + or any space fails the digit test.
        if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            PlainToast.show(this, R.string.drregister_toast_illegal_phone, Toast.LENGTH_LONG);
            return;
        }
        // The mode is still unknown, so the check runs again and sends once it answers.
        if (captchaState == null) {
            showLoading(false);
            checkCaptchaMode(true);
        } else if (captchaState.isGeeTest()) {
            // In GeeTest mode the dialog does the check, and onValidated sends the request.
            geetestDialog.loadCaptcha();
        } else {
            // Image mode needs a typed captcha. Empty input shows a toast and sends nothing.
            String imageCaptcha = etCaptcha.getText().toString();
            if (TextUtils.isEmpty(imageCaptcha)) {
                PlainToast.show(this, R.string.drregister_toast_illegal_captcha, Toast.LENGTH_LONG);
                return;
            }
            showLoading(false);
            // The phone and captcha go to the success helper so they can be passed on to the code
            // screen.
            addSubscription(captchaApi.requestSmsCode(phone, imageCaptcha)
                    .subscribe(RegisterSmsSentAction.create(this, phone, imageCaptcha),
                            RegisterSmsCaptchaErrorAction.create(this)));
        }
    }

    private void showImageCaptcha() {
        linearLayoutImageCaptcha.setVisibility(View.VISIBLE);
        if (captchaLoader == null) {
            captchaLoader = new CaptchaImageController(this, ivImageCaptcha);
        }
        // A new image is loaded each time image mode is shown.
        captchaLoader.loadCaptchaImage();
    }

    private void showGeetest() {
        // Built when GeeTest mode is applied. Its listener receives the three validation strings
        // and whether the captcha could be loaded.
        geetestDialog = new CaptchaDialogController(this, new CaptchaDialogController.CaptchaDialogListener() {
            @Override
            public void onValidated(String challenge, String validate, String seccode) {
                // The phone is read again at validation time; sendSms already checked it before
                // calling loadCaptcha.
                String phone = etAccount.getText().toString();
                showLoading(false);
                // The request takes challenge, seccode, validate, and the success helper takes
                // phone, challenge, seccode, validate, matching onGeeTestSmsCaptchaSent. These
                // orders differ from the callback's, so keep them aligned when changing either
                // side.
                addSubscription(captchaApi.requestSmsCodeWithGeetest(phone, challenge, seccode, validate)
                        .subscribe(RegisterGeeTestSmsSentAction.create(RegisterActivity.this, phone, challenge, seccode, validate),
                                RegisterGeeTestSmsErrorAction.create(RegisterActivity.this)));
            }

            @Override
            public void onVerifyResult(boolean loaded) {
                // GeeTest could not be shown: the image captcha takes its place.
                if (!loaded) {
                    // captchaState is set at this point, because this controller exists only after
                    // applyCaptchaMode created it.
                    captchaState.setImageCaptcha();
                    showImageCaptcha();
                }
            }

            @Override
            public void onFallback() {
                // Only a short toast; the captcha mode is not changed here.
                PlainToast.show(getApplication(), R.string.drregister_toast_geetest_failed, Toast.LENGTH_SHORT);
            }
        });
    }

    /** The SMS code was sent after an image captcha: the code screen comes next. */
    public static void onSmsCaptchaSent(RegisterActivity activity, String mobile, String imageCaptcha,
            SmsCaptchaEntity entity) {
        activity.hideLoading(true);
        // Request code 111 is the one onActivityResult checks before finishing registration.
        activity.startActivityForResult(activity.captchaIntent(mobile, entity)
                .putExtra("extra_use_geetest", false)
                .putExtra("extra_image_captcha", imageCaptcha), 111);
    }

    public static void onGeeTestSmsCaptchaSent(RegisterActivity activity, String mobile, String challenge,
            String seccode, String validate, SmsCaptchaEntity entity) {
        activity.hideLoading(true);
        // GeeTest values go to the code screen with extra_use_geetest set to true, where image
        // mode sends the typed captcha instead.
        activity.startActivityForResult(activity.captchaIntent(mobile, entity)
                .putExtra("extra_use_geetest", true)
                .putExtra("extra_geetest_challenge", challenge)
                .putExtra("extra_geetest_seccode", seccode)
                .putExtra("extra_geetest_validate", validate), 111);
    }

    private Intent captchaIntent(String mobile, SmsCaptchaEntity entity) {
        // Extras common to both modes. extra_is_forget_password false marks this as registration,
        // and the SMS reply's response travels as extra_debug_sms_captcha.
        return new Intent(this, CaptchaActivity.class)
                .putExtra("extra_account", mobile)
                .putExtra("extra_debug_sms_captcha", entity.getResponse())
                .putExtra("extra_is_forget_password", false);
    }

    public static void onSmsCaptchaError(RegisterActivity activity, Throwable throwable) {
        // Moved onto the UI thread, because the error dialog and the captcha image have to be
        // handled there.
        activity.runOnUiThread(RegisterRequestErrorRunnable.create(activity, throwable));
    }

    public static void onGeeTestSmsCaptchaError(RegisterActivity activity, Throwable throwable) {
        activity.runOnUiThread(RegisterSmsErrorRunnable.create(activity, throwable));
    }

    /** The image captcha was used up by the refused request: a new one is loaded. */
    public static void showRequestError(RegisterActivity activity, Throwable throwable) {
        activity.showRefusal(throwable);
        activity.captchaLoader.loadCaptchaImage();
    }

    public static void showSmsRequestError(RegisterActivity activity, Throwable throwable) {
        activity.showRefusal(throwable);
    }

    /** The server's reason, with a way to sign in (the number may be registered already). */
    private void showRefusal(Throwable throwable) {
        // Hides the request's loading state before the dialog opens.
        hideLoading(true);
        new AlertDialog.Builder(this)
                .setMessage(throwable.getMessage())
                .setPositiveButton(R.string.drregister_dialog_login, RegisterDialogClickListener.create(this))
                .setNegativeButton(R.string.drregister_dialog_cancel, RegisterDialogClickListener.create(this))
                .show();
    }

    public static void onDialogClick(RegisterActivity activity, DialogInterface dialog, int which) {
        // Both buttons close the dialog. Only the positive one moves on to the login screen and
        // closes this one.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AccountHelper.LoginConfig.openLogin(activity, false);
            activity.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registered and signed in: the register screen is done too.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // Passes the success on to whichever screen opened registration.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, whether from the close icon, the login link or a successful
        // registration.
        ViewUtils.hideSoftKeyboard(etAccount);
    }

    @Override
    protected void onDestroy() {
        // Null when only image mode was used and no GeeTest controller was created.
        if (geetestDialog != null) {
            geetestDialog.release();
        }
        super.onDestroy();
    }
}
