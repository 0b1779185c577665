/*
 * Takes a new password twice, then runs a chain of requests: verify the SMS code, reset the
 * password, sign in with it, and load the access token and profile. Each step uses AccountHelper's
 * service when one is set. Otherwise it uses a Retrofit request wrapped by
 * TokenLoginHelper.requestWithLogin, with URLs and form keys taken from string resources. The
 * account and code come from the opening Intent, and the chosen password is kept in a field for
 * the sign-in step. On success the session gets the token and a User built from the profile, the
 * logged-in broadcast goes out, and the screen returns RESULT_OK.
 */
package com.solmero.android.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solmero.android.account.R;
import com.solmero.android.account.register.net.ForgetPasswordRequest;
import com.solmero.android.account.register.net.UserRequest;
import com.solmero.android.account.register.net.entity.AccessToken;
import com.solmero.android.account.register.net.entity.UserInfoEntity;
import com.solmero.android.account.register.net.entity.UserProfileEntity;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.user.User;
import com.solmero.android.widgets.MyEditText;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import unnamed.AccountHelper;
import unnamed.LocalBroadcasts;
import unnamed.NetworkManager;
import unnamed.ResetPasswordCheckedListener;
import unnamed.ResetPasswordLoginMapper;
import unnamed.ResetPasswordServiceUserInfoMapper;
import unnamed.ResetPasswordSubmitMapper;
import unnamed.ResetPasswordUserInfoMapper;
import unnamed.ResetPasswordErrorAction;
import unnamed.ResetPasswordErrorRunnable;
import unnamed.ResetPasswordTokenMapper;
import unnamed.ResetPasswordUserInfoAction;
import unnamed.ResetPasswordUserProfileMapper;
import unnamed.PlainToast;
import unnamed.TokenLoginHelper;
import unnamed.UserSession;
import unnamed.ViewInjector;
import unnamed.ViewUtils;

/**
 * 找回密码 -> 设置新密码: checks the SMS code, resets the password, signs in with it and loads
 * the user.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @Res
    private ImageView ivActionBarLeft;
    @Res
    private MyEditText etPassword, etPasswordConfirm;
    @Res
    private CheckBox cbEye;
    @Res
    private Button btnSummit;

    /**
     * Both come from the extras in onCreate and are sent with the verify and reset steps.
     */
    private String account;
    private String smsCaptcha;
    /**
     * Set by submit and read by loginWithNewPassword, which receives only the account from its
     * mapper.
     */
    private String password;
    /**
     * Used for the sign-in, token and profile requests when no service is set.
     */
    private UserRequest userRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drregister_activity_reset_password);
        ViewInjector.inject(this, findViewById(R.id.linearLayoutRoot));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ivActionBarLeft.setImageDrawable(ViewUtils.getPrimaryTintedDrawable(this, R.drawable.drregister_ic_close));
        ivActionBarLeft.setOnClickListener(this);
        btnSummit.setOnClickListener(this);
        cbEye.setOnCheckedChangeListener(ResetPasswordCheckedListener.create(this));
        userRequest = NetworkManager.getRetrofit().create(UserRequest.class);
        account = getIntent().getStringExtra("extra_account");
        smsCaptcha = getIntent().getStringExtra("extra_sms_captcha");
    }

    @Override
    public void onClick(View v) {
        // The close icon leaves with no checks. The only other view with this listener is the
        // submit button.
        if (v == ivActionBarLeft) {
            finish();
            return;
        }
        String newPassword = etPassword.getText().toString();
        // Validity is checked first, then the match, and only one toast shows. For example, a
        // valid password with a different confirmation reaches the second check.
        if (!ViewUtils.isValidPassword(newPassword)) {
            PlainToast.show(this, R.string.drregister_toast_password_illegal, Toast.LENGTH_LONG);
        } else if (!newPassword.equals(etPasswordConfirm.getText().toString())) {
            PlainToast.show(this, R.string.drregister_toast_password_mismatch, Toast.LENGTH_LONG);
        } else {
            submit(newPassword);
        }
    }

    private void submit(String newPassword) {
        password = newPassword;
        // Disabled so that a second tap cannot start another chain. Success and the error path
        // both enable it again.
        btnSummit.setEnabled(false);
        showLoading(false);
        // Read once here, so the last step of the chain takes the same path as the first.
        boolean service = AccountHelper.RequestHolder.isServiceSet();
        Observable<EmptyEntity> verify;
        if (service) {
            verify = AccountHelper.RequestHolder.getService().verifySmsCaptcha(account, smsCaptcha);
        } else {
            // The URL comes from a string resource, as do the form keys that codeParams builds.
            verify = TokenLoginHelper.requestWithLogin("verifySmsCaptcha", NetworkManager.getRetrofit()
                    .create(ForgetPasswordRequest.class)
                    .verifySmsCaptcha(getString(R.string.drregister_api_reset_password_verify_sms_captcha),
                            codeParams(account, smsCaptcha)));
        }
        // Each flatMap starts the next request only after the previous one emits. A failure at any
        // step skips the rest and reaches the error action.
        Observable<UserInfoEntity> userInfo = verify
                .flatMap(ResetPasswordSubmitMapper.create(this, account, smsCaptcha, newPassword))
                .flatMap(ResetPasswordLoginMapper.create(this, account))
                .flatMap(service ? ResetPasswordServiceUserInfoMapper.getInstance() : ResetPasswordUserInfoMapper.create(this));
        addSubscription(userInfo.subscribe(ResetPasswordUserInfoAction.create(this),
                ResetPasswordErrorAction.forActivity(this)));
    }

    private Map<String, String> codeParams(String mobile, String captchaCode) {
        // A new mutable map on every call, so resetPassword can add the password keys to it.
        Map<String, String> params = new HashMap<>();
        params.put(getString(R.string.drregister_api_reset_password_verify_sms_param_emailOrPhone), mobile);
        params.put(getString(R.string.drregister_api_reset_password_verify_sms_param_confCode), captchaCode);
        return params;
    }

    /** The code passed: the password is reset with it. */
    public static Observable<EmptyEntity> resetPassword(ResetPasswordActivity activity, String mobile,
            String captchaCode, String password, EmptyEntity entity) {
        if (AccountHelper.RequestHolder.isServiceSet()) {
            // The service takes its arguments in the order mobile, password, code.
            return AccountHelper.RequestHolder.getService().resetPassword(mobile, password, captchaCode);
        }
        Map<String, String> params = activity.codeParams(mobile, captchaCode);
        // The same password goes under both the password key and the confirm key, because onClick
        // already compared the two fields.
        params.put(activity.getString(R.string.drregister_api_reset_password_param_password), password);
        params.put(activity.getString(R.string.drregister_api_reset_password_param_password_confirm), password);
        return TokenLoginHelper.requestWithLogin("resetPassword", NetworkManager.getRetrofit()
                .create(ForgetPasswordRequest.class)
                .resetPassword(activity.getString(R.string.drregister_api_reset_password), params));
    }

    /** The password is reset: the user signs in with the new one. */
    public static Observable<EmptyEntity> loginWithNewPassword(ResetPasswordActivity activity, String mobile,
            EmptyEntity entity) {
        if (AccountHelper.RequestHolder.isServiceSet()) {
            // activity.password was set by submit before the chain began.
            return AccountHelper.RequestHolder.getService().login(mobile, activity.password);
        }
        Map<String, String> params = new HashMap<>();
        params.put(activity.getString(R.string.drregister_api_login_param_identity), mobile);
        params.put(activity.getString(R.string.drregister_api_login_param_password), activity.password);
        return TokenLoginHelper.requestWithLogin("login", activity.userRequest.login(params));
    }

    /** Signed in: the service loads the user. */
    public static Observable<UserInfoEntity> loadServiceUserInfo(EmptyEntity entity) {
        // Used only when the service was set at submit time.
        return AccountHelper.RequestHolder.getService().fetchUserInfo();
    }

    public static Observable<UserInfoEntity> loadUserInfo(ResetPasswordActivity activity, EmptyEntity entity) {
        // Without a service the token is fetched first, and its mapper then fetches the profile.
        return TokenLoginHelper.requestWithLogin("accessToken", activity.userRequest.accessToken())
                .flatMap(ResetPasswordTokenMapper.create(activity));
    }

    public static Observable<UserInfoEntity> mapAccessToken(ResetPasswordActivity activity, AccessToken token) {
        // The token is held in the mapper so combineUserInfo can pair it with the profile.
        return TokenLoginHelper.requestWithLogin("userProfile", activity.userRequest.userProfile())
                .flatMap(ResetPasswordUserProfileMapper.create(token));
    }

    public static Observable<UserInfoEntity> combineUserInfo(AccessToken token, UserProfileEntity entity) {
        // Puts the token string and the profile into one entity for onUserInfo.
        return Observable.just(new UserInfoEntity(token.getAccessToken(), entity));
    }

    public static void onUserInfo(ResetPasswordActivity activity, UserInfoEntity userInfo) {
        // The chain is never moved to the main thread here, so the views are updated there
        // explicitly.
        activity.runOnUiThread(() -> activity.signedIn(userInfo));
    }

    private void signedIn(UserInfoEntity userInfo) {
        hideLoading(true);
        btnSummit.setEnabled(true);
        // Same session steps as a password sign-in: the token becomes the device alias, then the
        // force-login flag is set.
        UserSession.setDeviceAlias(userInfo.getAccessToken());
        UserSession.setForceLogin(true);
        // Only aid, phone, real name and user name are copied from the profile.
        User user = new User();
        user.setAid(userInfo.getUserProfile().getAid());
        user.setPhone(userInfo.getUserProfile().getPhone());
        user.setRealName(userInfo.getUserProfile().getRealName());
        user.setUsername(userInfo.getUserProfile().getUsername());
        UserSession.setCurrentUser(user);
        // Sent after the user is stored, so receivers read the new user.
        LocalBroadcasts.sendBroadcast(this, new Intent("com.solmero.android.common.ACTION_LOGGED_IN"));
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static void dispatchOnError(ResetPasswordActivity activity, Throwable throwable) {
        // Errors also move to the UI thread before any view is touched.
        activity.runOnUiThread(ResetPasswordErrorRunnable.forActivityError(activity, throwable));
    }

    public static void dispatchPostError(ResetPasswordActivity activity, Throwable throwable) {
        // Undoes what submit set up: loading is hidden and the button is enabled, so the user can
        // try again.
        activity.hideLoading(true);
        activity.btnSummit.setEnabled(true);
        PlainToast.show(activity, throwable.getMessage());
    }

    public static void onCheckedChange(ResetPasswordActivity activity, CompoundButton button, boolean checked) {
        // Visible-password or masked text input type; both fields switch together.
        int type = checked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        for (MyEditText field : new MyEditText[] {activity.etPassword, activity.etPasswordConfirm}) {
            field.setInputType(type);
            // Changing the input type moves the cursor, so it is returned to the end of each
            // field.
            field.setSelection(field.getText().length());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, whether from the close icon or from a successful sign-in.
        ViewUtils.hideSoftKeyboard(etPassword);
    }
}
