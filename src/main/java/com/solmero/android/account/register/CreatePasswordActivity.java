/*
 * Collects a new password and registers the account, using the phone number, SMS code and captcha
 * answers that the launching Intent carries as extras. onCreate reads those extras and wires the
 * views, and a valid click on submit runs submitRegister. submitRegister builds one Rx chain:
 * through the external service when AccountHelper.RequestHolder has one, or otherwise through a
 * form post with RSA-encrypted phone and password followed by two mappers. Success reaches
 * onLoginSuccess, which stores the user, broadcasts the login and closes with RESULT_OK. Errors
 * reach showError or onLoginError, which restore the button and report the message.
 */
package com.solmero.android.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solmero.android.account.R;
import com.solmero.android.account.register.net.RegisterRequest;
import com.solmero.android.account.register.net.UserRequest;
import com.solmero.android.account.register.net.entity.AccessToken;
import com.solmero.android.account.register.net.entity.RegisterEntity;
import com.solmero.android.account.register.net.entity.UserInfoEntity;
import com.solmero.android.account.register.net.entity.UserProfileEntity;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.user.User;
import com.solmero.android.widgets.MyEditText;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

import unnamed.AccessTokenMapper;
import unnamed.AccountHelper;
import unnamed.CreatePasswordLoginAction;
import unnamed.PasswordVisibilityListener;
import unnamed.RegisterEntityMapper;
import unnamed.RegisterErrorAction;
import unnamed.RegisterErrorRunnable;
import unnamed.RegisterResultMapper;
import unnamed.UserProfileMapper;
import unnamed.AppConfig;
import unnamed.LocalBroadcasts;
import unnamed.RsaEncryptor;
import unnamed.NetworkManager;
import unnamed.SimpleTextWatcher;
import unnamed.TokenLoginHelper;
import unnamed.PlainToast;
import unnamed.UserSession;
import unnamed.ViewInjector;
import unnamed.ViewUtils;

/**
 * 创建新密码
 */
public class CreatePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from Intent extras in onCreate and sent unchanged with the registration request.
     */
    private String account;
    private String smsCaptcha;
    /**
     * Chooses which captcha answers onCreate reads: the three Geetest strings when true, otherwise
     * imageCaptcha; the unread fields stay null.
     */
    private boolean useGeetest;
    private String geetestChallenge;
    private String geetestValidate;
    private String geetestSeccode;
    private String imageCaptcha;

    /**
     * Both Retrofit services are created in onCreate; registerRequest is used only when no
     * external service is set, userRequest for the token and profile requests.
     */
    private RegisterRequest registerRequest;
    private UserRequest userRequest;
    /**
     * Holds the most recent registration chain; it is also passed to addSubscription.
     */
    private Subscription subscription;

    @Res
    private ImageView ivActionBarLeft;
    @Res
    private MyEditText etPassword;
    @Res
    private Button btnSummit;
    @Res
    private CheckBox cbEye;
    /**
     * Set to this in onCreate and used as the Context for the logged-in broadcast and error
     * toasts.
     */
    private Activity activity;

    @Override
    public void onClick(View v) {
        if (v == btnSummit) {
            final String password = etPassword.getText().toString();

            // Only a password accepted by ViewUtils.isValidPassword reaches the network; otherwise
            // a long toast is shown and the button stays enabled.
            if (ViewUtils.isValidPassword(password)) {
                submitRegister(password);
            } else {
                // 密码非法
                PlainToast.show(this, R.string.drregister_toast_password_illegal, Toast.LENGTH_LONG);
            }
        } else if (v == ivActionBarLeft) {
            finish();
        }
    }

    /**
     * 点击注册
     */
    private void submitRegister(String password) {
        // 禁用按钮
        btnSummit.setEnabled(false);

        // The submit button is disabled just above and is enabled again only in onLoginSuccess or
        // onLoginError, so a second tap cannot start a parallel registration.
        Observable<UserInfoEntity> flatMap;
        // With an external service set, the form fields below are not built; the service gets the
        // raw values and RegisterResultMapper turns its result into UserInfoEntity.
        if (AccountHelper.RequestHolder.isServiceSet()) {
            flatMap = AccountHelper.RequestHolder.getService().register(account, password, smsCaptcha, geetestChallenge,
                    geetestSeccode, geetestValidate, imageCaptcha)
                    .flatMap(RegisterResultMapper.instance());
        } else {
            // Form field names come from string resources, so the server's parameter names can
            // change without touching this code.
            final String parameterPhone = getString(R.string.drregister_api_register_param_phone);
            final String parameterPassword = getString(R.string.drregister_api_register_param_password);
            final String parameterPasswordConfirm = getString(R.string.drregister_api_register_param_password_confirm);
            final String parameterReferralName = getString(R.string.drregister_api_register_param_referral_name);
            final String parameterPhoneResCode = getString(R.string.drregister_api_register_param_phone_response_code);
            final String parameterEncryptedParameter = getString(R.string.drregister_api_register_param_encrypted_param);

            // The agreement flag is always sent as "on", so reaching this screen counts as
            // accepting the agreement.
            final String parameterAcceptAgreement = "acceptAgreement";
            final String parameterAcceptAgreementTrueValue = "on";
            final String parameterGeetestChallenge = getString(R.string.drregister_api_register_param_geechallenge);
            final String parameterGeetestValidate = getString(R.string.drregister_api_register_param_geevalidate);
            final String parameterGeetestSeccode = getString(R.string.drregister_api_register_param_geeseccode);
            final String parameterImageCodeCaptcha = getString(R.string.drregister_api_register_param_captcha);

            // Names of the fields that carry ciphertext, joined by semicolons; for example, names
            // a, b and c give "a;b;c".
            final String encryptedParameterValues = parameterPhone + ";" + parameterPassword + ";" +
                    parameterPasswordConfirm;

            // Only the phone and the password are encrypted; the SMS code, referral code and
            // captcha values are sent as given.
            final String encryptedPhone = RsaEncryptor.encrypt(account);
            final String encryptedPwd = RsaEncryptor.encrypt(password);

            Map<String, String> formEncoded = new HashMap<>();
            formEncoded.put(parameterPhone, encryptedPhone);
            formEncoded.put(parameterPassword, encryptedPwd);
            // The same ciphertext fills password and confirmation, so the two always match.
            formEncoded.put(parameterPasswordConfirm, encryptedPwd);
            formEncoded.put(parameterReferralName, AppConfig.getReferralCode());
            formEncoded.put(parameterAcceptAgreement, parameterAcceptAgreementTrueValue);
            formEncoded.put(parameterPhoneResCode, smsCaptcha);
            formEncoded.put(parameterEncryptedParameter, encryptedParameterValues);

            // Exactly one captcha variant is added, the one matching the mode that onCreate read.
            if (useGeetest) {
                formEncoded.put(parameterGeetestChallenge, geetestChallenge);
                formEncoded.put(parameterGeetestValidate, geetestValidate);
                formEncoded.put(parameterGeetestSeccode, geetestSeccode);
            } else {
                formEncoded.put(parameterImageCodeCaptcha, imageCaptcha);
            }

            // The post goes through TokenLoginHelper.requestWithLogin under the tag "register",
            // then through RegisterEntityMapper and AccessTokenMapper, both built with this
            // activity, which yield the final UserInfoEntity.
            flatMap = TokenLoginHelper.requestWithLogin("register",
                    registerRequest.register(getString(R.string.drregister_api_register), formEncoded))
                    .flatMap(RegisterEntityMapper.create(this))
                    .flatMap(AccessTokenMapper.create(this));
        }
        // Both branches end here: results go to CreatePasswordLoginAction and any error along the
        // chain goes to RegisterErrorAction.
        subscription = flatMap
                .subscribe(CreatePasswordLoginAction.create(this), RegisterErrorAction.create(this));
        addSubscription(subscription);
    }

    /**
     * 当注册成功，并且用户信息获取成功所回调的方法
     *
     * @param userInfoEntity 登录信息
     */
    private void onLoginSuccess(UserInfoEntity userInfoEntity) {
        // Restores the loading state and the button before leaving, matching the disable in
        // submitRegister.
        hideLoading(true);
        btnSummit.setEnabled(true);

        // The access token becomes the device alias, and force-login is set before the current
        // user is replaced.
        UserSession.setDeviceAlias(userInfoEntity.getAccessToken());
        UserSession.setForceLogin(true);
        // Copies only aid, phone, real name and username from the profile into a fresh User.
        User user = new User();
        user.setAid(userInfoEntity.getUserProfile().getAid());
        user.setPhone(userInfoEntity.getUserProfile().getPhone());
        user.setRealName(userInfoEntity.getUserProfile().getRealName());
        user.setUsername(userInfoEntity.getUserProfile().getUsername());
        UserSession.setCurrentUser(user);

        // Other screens learn of the login through this local broadcast; RESULT_OK then tells a
        // caller that used startActivityForResult that registration succeeded.
        LocalBroadcasts.sendBroadcast(activity, new Intent("com.solmero.android.common.ACTION_LOGGED_IN"));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 当注册过程中任何地方发生异常所回调的方法
     *
     * @param throwable 异常见
     */
    private void onLoginError(Throwable throwable) {
        // Shows the throwable's own message, so the text the user sees is whatever the failing
        // step put there.
        hideLoading(true);
        btnSummit.setEnabled(true);

        // show reason
        PlainToast.show(activity, throwable.getMessage());
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every exit path, since the close icon, home item and success
        // path all call finish.
        super.finish();

        ViewUtils.hideSoftKeyboard(etPassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drregister_activity_create_password);

        // inject activity
        ViewInjector.inject(this, findViewById(R.id.linearLayoutRoot));
        // The system action bar is hidden; ivActionBarLeft with a tinted close icon serves as the
        // way back.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ivActionBarLeft.setImageDrawable(ViewUtils.getPrimaryTintedDrawable(this, R.drawable.drregister_ic_close));
        ivActionBarLeft.setOnClickListener(this);
        activity = this;

        // Submit stays enabled only while the field holds text; an empty field disables it again.
        etPassword.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnSummit.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        ViewUtils.showSoftKeyboard(etPassword);
        btnSummit.setOnClickListener(this);
        // Starts disabled because the password field is empty when the screen opens.
        btnSummit.setEnabled(false);

        // The eye checkbox's listener is built with this activity and can reach
        // togglePasswordVisibility through the static bridge below.
        cbEye.setOnCheckedChangeListener(PasswordVisibilityListener.create(this));

        registerRequest = NetworkManager.getRetrofit().create(RegisterRequest.class);
        userRequest = NetworkManager.getRetrofit().create(UserRequest.class);

        Intent intent = getIntent();

        // Defaults to false, so an Intent without this extra uses the image captcha path.
        useGeetest = intent.getBooleanExtra("extra_use_geetest", false);
        if (useGeetest) {
            geetestChallenge = intent.getStringExtra("extra_geetest_challenge");
            geetestValidate = intent.getStringExtra("extra_geetest_validate");
            geetestSeccode = intent.getStringExtra("extra_geetest_seccode");
        } else {
            imageCaptcha = intent.getStringExtra("extra_image_captcha");
        }

        account = intent.getStringExtra("extra_account");
        smsCaptcha = intent.getStringExtra("extra_sms_captcha");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home item closes the screen the same way the close icon does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 获取用户资料
     *
     * @param token 授权令牌
     * @return 用户信息Observable
     */
    private Observable<UserInfoEntity> fetchUserProfile(final AccessToken token) {
        // Requests the profile under the tag "userProfile"; UserProfileMapper, built with the
        // token, turns the response into UserInfoEntity.
        return TokenLoginHelper.requestWithLogin("userProfile", userRequest.userProfile())
                .flatMap(UserProfileMapper.create(token));
    }

    /**
     * 拼合UserInfoEntity
     *
     * @param token 授权令牌
     * @param entity 用户信息
     * @return 用户信息Observable
     */
    public static Observable<UserInfoEntity> combineUserInfo(AccessToken token, UserProfileEntity entity) {
        // Pairs the token string with the profile in one UserInfoEntity, emitted as a single-item
        // Observable.
        return Observable.just(new UserInfoEntity(token.getAccessToken(), entity));
    }

    /**
     * 获取AccessToken
     *
     * @param entity 注册请求的结果
     * @return AccessToken Observable
     */
    private Observable<AccessToken> fetchAccessToken(RegisterEntity entity) {
        // Issues the access-token request through TokenLoginHelper under the tag "accessToken".
        return TokenLoginHelper.requestWithLogin("accessToken", userRequest.accessToken());
    }

    /**
     * 切换密码可见性
     *
     * @param buttonView switch view
     * @param checked visible or not
     */
    private void togglePasswordVisibility(CompoundButton buttonView, boolean checked) {
        // Switches between a visible and a masked text input type depending on the checkbox state.
        etPassword.setInputType(checked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts the cursor at the end after the input type changes; with 8 characters typed it
        // lands at position 8.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * 外部注册服务注册成功后获取登录信息
     *
     * @param entity 注册请求的结果
     * @return 用户信息Observable
     */
    public static Observable<UserInfoEntity> requestSession(RegisterEntity entity) {
        // Relies on AccountHelper.RequestHolder having a service set; it takes the user info
        // straight from that service.
        return AccountHelper.RequestHolder.getService().fetchUserInfo();
    }

    /**
     * 注册错误
     *
     * @param throwable 错误
     */
    private void showError(Throwable throwable) {
        // Posts the error handler to the main thread, so it can touch views whichever thread
        // reports the error.
        runOnUiThread(RegisterErrorRunnable.create(this, throwable));
    }

    /* The listener and mapper bodies in unnamed reach the steps above through these. */

    public static Observable<AccessToken> fetchAccessToken(CreatePasswordActivity activity, RegisterEntity entity) {
        // Lets a mapper built with this activity request the access token.
        return activity.fetchAccessToken(entity);
    }

    public static Observable<UserInfoEntity> fetchUserProfile(CreatePasswordActivity activity, AccessToken token) {
        // Entry point for the profile request, taking the token from the previous step.
        return activity.fetchUserProfile(token);
    }

    public static void onLoginSuccess(CreatePasswordActivity activity, UserInfoEntity userInfoEntity) {
        // Ends the chain on success with the stored user and the logged-in broadcast.
        activity.onLoginSuccess(userInfoEntity);
    }

    public static void onRegisterError(CreatePasswordActivity activity, Throwable throwable) {
        // Routes registration errors through showError, which moves the handling onto the UI
        // thread.
        activity.showError(throwable);
    }

    public static void onLoginError(CreatePasswordActivity activity, Throwable throwable) {
        // Restores the button and shows the error message directly, without posting to the UI
        // thread.
        activity.onLoginError(throwable);
    }

    public static void togglePasswordVisibility(CreatePasswordActivity activity, CompoundButton buttonView,
            boolean checked) {
        // Called by the checkbox listener to switch the password between masked and visible.
        activity.togglePasswordVisibility(buttonView, checked);
    }
}
