/*
 * Second step of registration and password recovery: the user enters the SMS code sent to an
 * account, may ask for a new one, and is then forwarded to the password screen. onCreate reads
 * from the intent the account, the flow flag, and either the Geetest values or an image captcha,
 * then starts the resend countdown. Resends go through sendCaptcha, which picks its CaptchaApi
 * call from the Geetest, needCaptcha and flow flags. The reply updates needCaptcha, which makes
 * the next onSend ask for an image captcha through CaptchaDialogFragment first. In recovery the
 * server checks the code before moving on, registration forwards it as typed, and an OK result
 * from the next screen closes this one with OK.
 */
package com.solmero.android.account.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmero.android.account.R;
import com.solmero.android.account.register.net.ForgetPasswordRequest;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.network.retrofit.ApiError;
import com.solmero.android.widgets.MyEditText;
import com.solmero.android.widgets.VerifyCodeButton;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

import unnamed.AccountHelper;
import unnamed.CaptchaApi;
import unnamed.CaptchaDismissRunnable;
import unnamed.CaptchaErrorAction;
import unnamed.CaptchaErrorRunnable;
import unnamed.CaptchaFailureAction;
import unnamed.CaptchaSmsAction;
import unnamed.CaptchaVerifyAction;
import unnamed.NetworkManager;
import unnamed.TokenLoginHelper;
import unnamed.SimpleTextWatcher;
import unnamed.PlainToast;
import unnamed.ViewInjector;
import unnamed.ViewUtils;

/**
 * 短信验证码验证
 */
public class CaptchaActivity extends BaseActivity
        implements
        View.OnClickListener, VerifyCodeButton.OnSendListener {
    /**
     * Filled by ViewInjector in onCreate after setContentView; they are null before that, so no
     * view may be touched earlier.
     */
    @Res
    private TextView tvActionBarTitle, tvCaptchaHeaderSummary;
    @Res
    private ImageView ivActionBarLeft;
    @Res
    private MyEditText etCaptcha;
    @Res
    private VerifyCodeButton btnCaptcha;
    @Res
    private Button btnNextStep;

    /**
     * Reference to the latest request subscription, each new request overwriting it; every
     * subscription is also registered through addSubscription.
     */
    private Subscription subscription;

    /**
     * With useGeetest set, the three Geetest values travel with every request and with the intent
     * to the next screen; otherwise imageCaptcha takes their place.
     */
    private boolean useGeetest;
    private String geetestChallenge;
    private String geetestValidate;
    private String geetestSeccode;

    /**
     * Target of the SMS code: shown in the header, sent with every request and passed on to the
     * next screen.
     */
    private String account;

    // 当前是不是找回密码流程
    private boolean isForgetPassword = false;

    /**
     * Rebuilt on each onSend that needs an image captcha; the dialog's listener dismisses it
     * through this field.
     */
    private CaptchaDialogFragment captchaDialog;
    // 再次获取短信验证码前是否需要先输入图形验证码
    private boolean needCaptcha = false;

    /**
     * Comes from the intent in the non-Geetest case and is replaced by whatever the user types in
     * the captcha dialog before a resend.
     */
    private String imageCaptcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drregister_activity_captcha);

        // 注入View
        ViewInjector.inject(this, findViewById(R.id.linearLayoutRoot));

        // 初始化ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Close icon tinted with the primary color; tapping it reaches onClick, which finishes the
        // activity.
        Drawable leftTopDrawable =
                ViewUtils.getPrimaryTintedDrawable(this, R.drawable.drregister_ic_close);
        ivActionBarLeft.setImageDrawable(leftTopDrawable);
        ivActionBarLeft.setOnClickListener(this);

        // 初始化
        captchaRequest = new CaptchaApi(this);

        // 获得参数
        useGeetest = getIntent().getBooleanExtra("extra_use_geetest", false);
        // Only one captcha source is read, so the other stays null; navigateNextStep forwards the
        // one matching useGeetest.
        if (useGeetest) {
            geetestChallenge = getIntent().getStringExtra("extra_geetest_challenge");
            geetestValidate = getIntent().getStringExtra("extra_geetest_validate");
            geetestSeccode = getIntent().getStringExtra("extra_geetest_seccode");
        } else {
            imageCaptcha = getIntent().getStringExtra("extra_image_captcha");
        }

        account = getIntent().getStringExtra("extra_account");

        isForgetPassword =
                getIntent().getBooleanExtra("extra_is_forget_password", false);

        // Next starts disabled and the watcher re-evaluates it on every edit, so clearing the
        // field disables it again.
        btnNextStep.setEnabled(false);
        btnNextStep.setOnClickListener(this);
        etCaptcha.addTextWatcher(new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                btnNextStep.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        // 调试用的短信验证码，读取后未使用
        getIntent().getStringExtra("extra_debug_sms_captcha");

        ViewUtils.showSoftKeyboard(etCaptcha);

        btnCaptcha.setOnSendListener(this);

        tvCaptchaHeaderSummary.setText(getString(R.string.drregister_captcha_already_send, account));

        // The countdown starts at once, treating the code as already sent on entry, as the header
        // text states.
        btnCaptcha.startCountdown();
    }

    /**
     * Created in onCreate and used only by sendCaptcha, so sendCaptcha cannot run before onCreate.
     */
    private CaptchaApi captchaRequest;

    /**
     * Picks one of six CaptchaApi calls from three flags. For example, useGeetest=true,
     * needCaptcha=false and isForgetPassword=true call
     * requestForgetPasswordSmsCodeWithGeetest(account, challenge, seccode, validate). Without
     * Geetest, needCaptcha plays no part and imageCaptcha is always passed. The Geetest arguments
     * go in the order challenge, seccode, validate.
     */
    private void sendCaptcha() {
        showLoading(false);
        Observable<SmsCaptchaEntity> req =
                useGeetest ? (needCaptcha ? (isForgetPassword ? captchaRequest
                        .requestForgetPasswordSmsCodeWithGeetestAndCaptcha(account, geetestChallenge,
                                geetestSeccode, geetestValidate, imageCaptcha)
                        : captchaRequest.requestSmsCodeWithGeetestAndCaptcha(account, geetestChallenge,
                                geetestSeccode, geetestValidate, imageCaptcha))
                        : (isForgetPassword ? captchaRequest
                                .requestForgetPasswordSmsCodeWithGeetest(account, geetestChallenge,
                                        geetestSeccode,
                                        geetestValidate)
                                : captchaRequest.requestSmsCodeWithGeetest(account,
                                        geetestChallenge,
                                        geetestSeccode, geetestValidate)))
                        : (isForgetPassword ? captchaRequest
                                .requestForgetPasswordSmsCode(account, imageCaptcha)
                                : captchaRequest.requestSmsCode(account, imageCaptcha));
        // Success goes to CaptchaSmsAction and failure to CaptchaFailureAction, both created with
        // this activity; the loading shown above is hidden on both paths.
        subscription = req.subscribe(
                CaptchaSmsAction.create(this),
                CaptchaFailureAction.create(this)
        );
        addSubscription(subscription);
    }

    public static void onSmsCaptchaSuccess(CaptchaActivity captchaActivity,
            SmsCaptchaEntity entity) {
        captchaActivity.applySmsCaptchaEntity(entity);
    }

    /**
     * Stores needCaptcha for the next onSend, so a reply can require an image captcha before any
     * later resend. A response longer than four characters is written into the input: "123456"
     * fills the field, while "1234" or null leaves it untouched.
     */
    private void applySmsCaptchaEntity(SmsCaptchaEntity entity) {
        hideLoading(true);
        this.needCaptcha = entity.isNeedCaptcha();
        if (entity.getResponse() != null && entity.getResponse().length() > 4) {
            this.etCaptcha.setText(entity.getResponse());
        }
    }

    /**
     * Recovery goes to ResetPasswordActivity and registration to CreatePasswordActivity. Both
     * receive the account, the SMS code and the same captcha values this screen received: the
     * Geetest triple or the image captcha. Request code 111 is the one onActivityResult matches.
     */
    private void navigateNextStep(String smsCaptcha) {
        Intent intent;
        // 如果是找回密码的流程，跳转到重置密码界面
        if (isForgetPassword) {
            // 找回密码
            intent = new Intent(this, ResetPasswordActivity.class);
        } else {
            // 注册
            intent = new Intent(this, CreatePasswordActivity.class);
        }
        intent.putExtra("extra_account", account)
                .putExtra("extra_use_geetest", useGeetest)
                .putExtra("extra_sms_captcha", smsCaptcha);
        if (useGeetest) {
            intent.putExtra("extra_geetest_challenge", geetestChallenge)
                    .putExtra("extra_geetest_seccode", geetestSeccode)
                    .putExtra("extra_geetest_validate", geetestValidate);
        } else {
            intent.putExtra("extra_image_captcha", imageCaptcha);
        }

        startActivityForResult(intent, 111);
    }

    public static void onVerifySuccess(CaptchaActivity context, String smsCaptcha,
            EmptyEntity entity) {
        context.onVerifyPassed(smsCaptcha, entity);
    }

    /**
     * Hides the loading indicator before leaving; the entity's content is not read.
     */
    private void onVerifyPassed(String smsCaptcha, EmptyEntity entity) {
        hideLoading(true);
        navigateNextStep(smsCaptcha);
    }

    public static void onSmsCaptchaError(CaptchaActivity captchaActivity, Throwable throwable) {
        captchaActivity.postSmsCaptchaError(throwable);
    }

    public static void onVerifyError(CaptchaActivity captchaActivity, Throwable throwable) {
        captchaActivity.postVerifyError(throwable);
    }

    /**
     * runOnUiThread runs CaptchaErrorRunnable immediately when already on the UI thread and posts
     * it there otherwise.
     */
    private void postVerifyError(Throwable error) {
        runOnUiThread(
                CaptchaErrorRunnable.create(
                        this,
                        error));

    }

    public static void showSmsCaptchaError(CaptchaActivity activity, Throwable error) {
        activity.showApiError(error);
    }

    /**
     * Hides loading and toasts the error text, using ApiError's getMessage when the error is one
     * and Throwable.getMessage otherwise.
     */
    private void showApiError(Throwable apiError) {
        hideLoading(true);
        PlainToast.show(
                this,
                apiError instanceof ApiError
                        ? ((ApiError) apiError).getMessage()
                        : apiError.getMessage());
    }

    public static void showVerifyError(CaptchaActivity activity, Throwable error) {
        activity.showVerifyErrorMessage(error);
    }

    /**
     * Same thread handoff as postVerifyError, but through CaptchaDismissRunnable.
     */
    private void postSmsCaptchaError(final Throwable error) {
        runOnUiThread(
                CaptchaDismissRunnable.create(
                        this,
                        error));
    }

    private void showVerifyErrorMessage(Throwable error) {
        hideLoading(true);
        PlainToast.show(this, error.getMessage());
    }

    /**
     * When the last reply set needCaptcha, the resend waits for the dialog: the countdown and the
     * request start only after a non-empty image captcha is entered, and cancelling the dialog
     * starts neither. Otherwise both start at once.
     */
    @Override
    public void onSend(VerifyCodeButton v) {
        // 如果需要再次获取验证码的话 弹出验证码输入框
        if (needCaptcha) {
            captchaDialog = new CaptchaDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.drregister_request_captcha_too_many));
            captchaDialog.setArguments(args);
            captchaDialog.setCallback(new CaptchaDialogFragment.CaptchaListener() {
                @Override public void onCaptchaEntered(String captcha) {
                    captchaDialog.dismiss();
                    // Stored before sendCaptcha runs, so the new request carries the freshly typed
                    // image captcha.
                    imageCaptcha = captcha;

                    btnCaptcha.startCountdown();
                    sendCaptcha();
                }

                @Override public void onImageLoadSuccess() {
                }
            });
            captchaDialog.show(getSupportFragmentManager(), "captcha");
        } else {
            btnCaptcha.startCountdown();
            sendCaptcha();
        }
    }

    /**
     * Hides the soft keyboard that onCreate opened, whichever path calls finish.
     */
    @Override
    public void finish() {
        super.finish();
        ViewUtils.hideSoftKeyboard(etCaptcha);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the password screen is passed on as OK and closes this screen, so the
        // caller gets one result for the whole flow; any other result leaves the user here to
        // retry.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent records the tap before the click is handled.
        VdsAgent.onClick(this, v);
        if (btnNextStep == v) {
            String smsCaptcha = etCaptcha.getText().toString();

            // Repeats the emptiness check that the watcher applies to the button, and toasts
            // instead of sending when the field is empty.
            if (TextUtils.isEmpty(smsCaptcha)) {
                PlainToast.show(this, R.string.drregister_toast_illegal_captcha, Toast.LENGTH_LONG);
                return;
            }
            // 如果是忘记密码流程。
            if (isForgetPassword) {
                showLoading(false);
                // 校验短信验证码
                Observable req;
                // A service registered on AccountHelper.RequestHolder takes precedence. Otherwise
                // a form request is built from resource keys, with the emailOrPhone field set to
                // the account and the confCode field to the code, and wrapped by
                // TokenLoginHelper.requestWithLogin under the tag "verifySmsCaptcha".
                if (AccountHelper.RequestHolder.isServiceSet()) {
                    req = AccountHelper.RequestHolder.getService().verifySmsCaptcha(account, smsCaptcha);
                } else {
                    ForgetPasswordRequest request = NetworkManager.getRetrofit().create(ForgetPasswordRequest.class);
                    String url = getString(R.string.drregister_api_reset_password_verify_sms_captcha);
                    String emailOrPhoneKey = getString(R.string.drregister_api_reset_password_verify_sms_param_emailOrPhone);
                    String confCodeKey = getString(R.string.drregister_api_reset_password_verify_sms_param_confCode);
                    Map<String, String> params = new HashMap<>();
                    params.put(emailOrPhoneKey, account);
                    params.put(confCodeKey, smsCaptcha);
                    req = TokenLoginHelper.requestWithLogin("verifySmsCaptcha", request.verifySmsCaptcha(url, params));
                }
                // CaptchaVerifyAction is created with smsCaptcha, the value onVerifySuccess
                // forwards to navigateNextStep; errors go to CaptchaErrorAction.
                subscription = req.subscribe(
                        CaptchaVerifyAction.create(this, smsCaptcha),
                        CaptchaErrorAction.create(this)
                );
                addSubscription(subscription);
            } else {
                navigateNextStep(smsCaptcha);
            }
        } else if (ivActionBarLeft == v) {
            finish();
        }
    }

    /**
     * Home finishes the activity and reports the click as handled; other items go to the
     * superclass, and its result is passed to VdsAgent.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else {
            handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
        }
        return handled;
    }
}
