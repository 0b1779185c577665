/*
 * Runs the first step of password recovery: the user enters a phone number and passes a captcha,
 * an SMS code is requested, and CaptchaActivity opens. At creation, checkCaptchaRequired asks the
 * external service whether Geetest is needed and defaults to the image captcha when no service is
 * set or the check fails. handleCaptchaCheck or onCheckCaptchaError then fixes captchaState, and
 * onClick branches on it. Both SMS requests go through CaptchaApi. Success starts CaptchaActivity
 * with request code 111, and this screen closes once that returns RESULT_OK. Static bridges at the
 * end let the listener and action classes call the private steps.
 */
package com.solmero.android.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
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
import unnamed.ForgetPasswordAction;
import unnamed.ForgetPasswordClickListener;
import unnamed.ForgetPasswordCaptchaModeErrorAction;
import unnamed.ForgetPasswordSmsCaptchaErrorAction;
import unnamed.ForgetPasswordGeeTestSmsErrorAction;
import unnamed.ForgetPasswordRequestErrorRunnable;
import unnamed.ForgetPasswordSmsErrorRunnable;
import unnamed.ForgetPasswordSmsSentAction;
import unnamed.ForgetPasswordGeeTestSmsSentAction;
import unnamed.CaptchaApi;
import unnamed.CaptchaDialogController;
import unnamed.CaptchaImageController;
import unnamed.CaptchaMode;
import unnamed.SimpleTextWatcher;
import unnamed.PlainToast;
import unnamed.ViewInjector;
import unnamed.ViewUtils;

/**
 * 忘记密码 -> 请求验证码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a captcha check has finished.
     */
    private CaptchaMode captchaState;

    /**
     * Created in onCreate with this activity; it issues both the image-captcha and the Geetest
     * variants of the SMS request.
     */
    private CaptchaApi accountPresenter;

    @Res
    private ImageView ivActionBarLeft;
    @Res
    private MyEditText etAccount;
    @Res
    private MyEditText etCaptcha;
    @Res
    private Button btnNextStep;
    @Res
    private NetImageView ivImageCaptcha;
    @Res
    private View linearLayoutImageCaptcha;
    /**
     * Set to this in onCreate; it is the Context for toasts, both controllers and the
     * image-captcha Intent.
     */
    private Activity activity;
    /**
     * Holds only the captcha-mode check, so checkCaptchaRequired can cancel an earlier check
     * before starting a new one.
     */
    private Subscription subscription;

    @Override
    public void onClick(View v) {
        // Button clicks are handled here whether they come through this listener or through the
        // onViewClick bridge.
        if (v == btnNextStep) {
            String account = etAccount.getText().toString();

            // The account must be non-empty and digits only; for example, "13800" passes, while
            // "138-00" or an empty field shows the illegal-phone toast.
            if (!TextUtils.isEmpty(account) && TextUtils.isDigitsOnly(account)) {
                ViewUtils.hideSoftKeyboard(etAccount);
                // 账号验证通过
                if (captchaState == null) {
                    // 显示加载进度条
                    showLoading(false);
                    // While no mode is known, a click shows the loading view and reruns the check,
                    // which cancels the one started in onCreate.
                    checkCaptchaRequired();
                } else {
                    // Geetest mode is set only in handleCaptchaCheck right before showGeetest
                    // creates geetestDialog, so the dialog exists on this path.
                    if (captchaState.isGeeTest()) {
                        // 二阶验证
                        geetestDialog.loadCaptcha();
                    } else {
                        // Image mode requires a typed answer before any SMS request is sent; an
                        // empty answer only shows a toast.
                        String imageCaptcha = etCaptcha.getText().toString();
                        if (TextUtils.isEmpty(imageCaptcha)) {
                            PlainToast.show(this, R.string.drregister_toast_illegal_captcha, Toast.LENGTH_LONG);
                        } else {
                            requestSmsCode(account, imageCaptcha);
                        }
                    }
                }
            } else {
                // 账号错误
                PlainToast.show(this, R.string.drregister_toast_illegal_phone, Toast.LENGTH_LONG);
            }
        } else if (v == ivActionBarLeft) {
            finish();
        }
    }

    /**
     * 检查是否需要展示验证码视图
     */
    private void checkCaptchaRequired() {
        // Cancels a pending check so that only one result can set captchaState.
        ViewUtils.unsubscribeIfNeeded(subscription);
        Observable<Boolean> checkCaptchaObserv;

        // A true result means Geetest. Without an external service the answer is always false, so
        // the image captcha is used.
        if (AccountHelper.RequestHolder.isServiceSet()) {
            checkCaptchaObserv = AccountHelper.RequestHolder.getService().fetchRegisterState();
        } else {
            checkCaptchaObserv = Observable.just(false);
        }

        // A result goes to handleCaptchaCheck through ForgetPasswordAction, and an error to
        // onCheckCaptchaError through the error action.
        subscription = checkCaptchaObserv
                .subscribe(ForgetPasswordAction.create(this),
                        ForgetPasswordCaptchaModeErrorAction.create(this));
    }

    /**
     * 刷新验证码视图
     *
     * @param view the image captcha view (click-able)
     */
    private void refreshCaptcha(View view) {
        // A tap on the image asks captchaLoader for a new image; the tapped view is not used.
        captchaLoader.loadCaptchaImage();
    }

    /**
     * 发送忘记密码短信请求
     */
    private void requestSmsCode(final String account, final String userInputtedImageCaptcha) {
        // The success action keeps the account and typed captcha so that startImageCaptcha can
        // forward them to CaptchaActivity.
        showLoading(false);
        addSubscription(accountPresenter.requestForgetPasswordSmsCode(account, userInputtedImageCaptcha)
                .subscribe(ForgetPasswordSmsSentAction.create(this, account, userInputtedImageCaptcha),
                        ForgetPasswordSmsCaptchaErrorAction.create(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 matches both startActivityForResult calls below, so only a successful
        // CaptchaActivity closes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // the captcha screen finished successfully, close this screen too
            this.finish();
        }
    }

    /**
     * 发送短信错误
     *
     * @param throwable 异常
     */
    private void onSendError(Throwable throwable) {
        // After a failed send a new image is loaded, so the next try uses a fresh captcha;
        // captchaLoader is null in Geetest mode, hence the check.
        hideLoading(true);
        PlainToast.show(activity, throwable.getMessage(), Toast.LENGTH_SHORT);

        if (captchaLoader != null) {
            captchaLoader.loadCaptchaImage();
        }
    }

    @Override
    public void finish() {
        super.finish();

        ViewUtils.hideSoftKeyboard(etAccount);
        ViewUtils.hideSoftKeyboard(etCaptcha);
    }

    /**
     * Reached through the handleCaptchaCheck bridge once the mode check succeeds.
     */
    private void handleCaptchaCheck(Boolean value) {
        // hide loading view
        hideLoading(true);
        // A new CaptchaMode replaces any earlier one, so a repeated check starts from a clean
        // state.
        captchaState = new CaptchaMode();
        if (value) {
            captchaState.setGeeTest();
            showGeetest();
        } else {
            captchaState.setImageCaptcha();
            showImageCaptcha();
        }
    }

    /**
     * 检查失败时退回图片验证码
     *
     * @param throwable 异常
     */
    private void onCheckCaptchaError(Throwable throwable) {
        // A failed check does not block the user; it falls back to the image captcha just as a
        // false result would.
        hideLoading(true);
        captchaState = new CaptchaMode();
        captchaState.setImageCaptcha();
        showImageCaptcha();
    }

    /*---------------------------------------Forget Password Check State Below ------------------------------------------*/

    /**
     * responsible for presenting Forget Password sms code request result
     *
     * @param account the account
     * @param captcha the image captcha if request without geetest
     * @param entity  the response body
     */
    private void startImageCaptcha(String account, String captcha, SmsCaptchaEntity entity) {
        // hide loading view
        hideLoading(true);
        // The SMS response body travels as the debug SMS extra, and the forget-password flag tells
        // CaptchaActivity which flow it serves.
        Intent intent = new Intent(activity, CaptchaActivity.class)
                .putExtra("extra_use_geetest", false)
                .putExtra("extra_account", account)
                .putExtra("extra_image_captcha", captcha)
                .putExtra("extra_debug_sms_captcha", entity.getResponse())
                .putExtra("extra_is_forget_password", true);
        // Uses the same request code 111 that onActivityResult checks.
        startActivityForResult(intent, 111);
    }

    /**
     * responsible for presenting Forget Password sms code request result
     *
     * @param account   the account
     * @param challenge geetest challenge
     * @param seccode   geetest seccode
     * @param validate  geetest validate
     * @param entity    the response body
     */
    private void startGeetestCaptcha(String account, String challenge, String seccode, String validate,
                                     SmsCaptchaEntity entity) {
        // hide loading view
        hideLoading(true);
        // Same as the image path, except the three Geetest answers replace the image captcha
        // extra.
        Intent intent = new Intent(this, CaptchaActivity.class)
                .putExtra("extra_use_geetest", true)
                .putExtra("extra_account", account)
                .putExtra("extra_debug_sms_captcha", entity.getResponse())
                .putExtra("extra_geetest_challenge", challenge)
                .putExtra("extra_geetest_seccode", seccode)
                .putExtra("extra_geetest_validate", validate)
                .putExtra("extra_is_forget_password", true);
        startActivityForResult(intent, 111);
    }

    /*---------------------------------------Geetest Validate Below --------------------------------------*/

    private CaptchaDialogController geetestDialog;

    private void showGeetest() {
        // Each call builds a new controller, and onDestroy releases the latest one.
        geetestDialog = new CaptchaDialogController(activity, new CaptchaDialogController.CaptchaDialogListener() {
            @Override
            public void onFallback() {
                // Uses the application Context for the toast rather than the activity.
                PlainToast.show(getApplication(),
                        R.string.drregister_toast_geetest_failed, Toast.LENGTH_SHORT);
            }

            @Override
            public void onValidated(String challenge, String validate, String seccode) {
                // The dialog supplies challenge, validate, seccode, while verifyGeetest takes
                // challenge, seccode, validate; this call reorders them, and a wrong order would
                // send swapped values.
                verifyGeetest(challenge, seccode, validate);
            }

            @Override
            public void onVerifyResult(boolean isSucceed) {
                // A failed verification switches this screen to image mode, and later clicks take
                // the image path.
                if (!isSucceed) {
                    // left geetest verify screen
                    captchaState.setImageCaptcha();
                    showImageCaptcha();
                }
            }
        });
    }

    /**
     * 验证验证码成功
     */
    private void verifyGeetest(String challenge, String seccode, String validate) {
        showLoading(false);
        // The account is read again when the dialog validates, so edits made during the dialog are
        // used.
        final String account = etAccount.getText().toString();

        // The success action carries all three Geetest answers to startGeetestCaptcha.
        addSubscription(accountPresenter.requestForgetPasswordSmsCodeWithGeetest(account, challenge, seccode, validate)
                .subscribe(ForgetPasswordGeeTestSmsSentAction.create(this, account, challenge, seccode, validate),
                        ForgetPasswordGeeTestSmsErrorAction.create(this)));
    }

    /**
     * @see CreatePasswordActivity#showError
     */
    private void showError(Throwable throwable) {
        // Moves error handling onto the main thread through ForgetPasswordRequestErrorRunnable.
        runOnUiThread(ForgetPasswordRequestErrorRunnable.create(this, throwable));
    }

    /*---------------------------------------ImageCaptcha Validate Below ------------------------------------------*/

    private CaptchaImageController captchaLoader;

    private void showImageCaptcha() {
        // Shows the image row, makes a tap on the image load a new one, and loads the first image
        // at once.
        linearLayoutImageCaptcha.setVisibility(View.VISIBLE);
        ivImageCaptcha.setOnClickListener(this::refreshCaptcha);
        captchaLoader = new CaptchaImageController(activity, ivImageCaptcha);
        captchaLoader.loadCaptchaImage();
    }

    /**
     * 发送短信错误
     *
     * @param throwable 异常
     */
    private void onSmsError(Throwable throwable) {
        // Same handling as onSendError: loading hidden, message shown, new image loaded when in
        // image mode.
        hideLoading(true);
        PlainToast.show(activity, throwable.getMessage(), Toast.LENGTH_SHORT);

        if (captchaLoader != null) {
            captchaLoader.loadCaptchaImage();
        }
    }

    /**
     * @see CreatePasswordActivity#showError
     */
    private void onGeetestError(Throwable throwable) {
        // Posts the Geetest SMS error handler onto the main thread.
        runOnUiThread(ForgetPasswordSmsErrorRunnable.create(this, throwable));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drregister_activity_forget_password);

        // inject activity
        ViewInjector.inject(this, findViewById(R.id.linearLayoutRoot));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ivActionBarLeft.setImageDrawable(ViewUtils.getPrimaryTintedDrawable(this, R.drawable.drregister_ic_close));
        ivActionBarLeft.setOnClickListener(ForgetPasswordClickListener.create(this));
        activity = this;

        accountPresenter = new CaptchaApi(this);

        // Next stays enabled only while the account field holds text.
        etAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnNextStep.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        ViewUtils.showSoftKeyboard(etAccount);
        // Both the button and the close icon use ForgetPasswordClickListener built with this
        // activity.
        btnNextStep.setOnClickListener(ForgetPasswordClickListener.create(this));
        btnNextStep.setEnabled(false);

        // The mode check starts as soon as the screen opens, without the loading view that a click
        // shows.
        checkCaptchaRequired();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image captcha mode is set only right before showImageCaptcha creates captchaLoader,
        // so it is non-null here. Returning to the screen loads a new image.
        if (captchaState != null && captchaState.isImageCaptcha()) {
            captchaLoader.loadCaptchaImage();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending mode check and releases the Geetest dialog, if one was created, before
        // the base teardown.
        ViewUtils.unsubscribeIfNeeded(subscription);
        if (geetestDialog != null) {
            geetestDialog.release();
        }
        super.onDestroy();
    }

    /* The listener and action bodies in unnamed reach the steps above through these. */

    public static void onViewClick(ForgetPasswordActivity activity, View view) {
        activity.onClick(view);
    }

    public static void handleCaptchaCheck(ForgetPasswordActivity activity, Boolean value) {
        // Called with the mode-check result and forwards it to handleCaptchaCheck.
        activity.handleCaptchaCheck(value);
    }

    public static void onCaptchaModeError(ForgetPasswordActivity activity, Throwable throwable) {
        // Any mode-check error ends in the image-captcha fallback.
        activity.onCheckCaptchaError(throwable);
    }

    public static void onSmsCaptchaSent(ForgetPasswordActivity activity, String account, String captcha,
            SmsCaptchaEntity entity) {
        // Image-captcha SMS success opens CaptchaActivity.
        activity.startImageCaptcha(account, captcha, entity);
    }

    public static void onSmsCaptchaError(ForgetPasswordActivity activity, Throwable throwable) {
        // Image-captcha SMS errors go through showError and so run on the UI thread.
        activity.showError(throwable);
    }

    public static void showRequestError(ForgetPasswordActivity activity, Throwable throwable) {
        // Called when an image-captcha SMS request fails; it forwards to onSendError, which
        // reports the message and loads a new image.
        activity.onSendError(throwable);
    }

    public static void onGeeTestSmsCaptchaSent(ForgetPasswordActivity activity, String account, String challenge,
            String seccode, String validate, SmsCaptchaEntity entity) {
        // Geetest SMS success opens CaptchaActivity with the Geetest extras.
        activity.startGeetestCaptcha(account, challenge, seccode, validate, entity);
    }

    public static void onGeeTestSmsCaptchaError(ForgetPasswordActivity activity, Throwable throwable) {
        // Geetest SMS errors go through onGeetestError and run on the UI thread.
        activity.onGeetestError(throwable);
    }

    public static void showSmsRequestError(ForgetPasswordActivity activity, Throwable throwable) {
        // Forwards to onSmsError, which reports the message and loads a new image when in image
        // mode.
        activity.onSmsError(throwable);
    }
}
