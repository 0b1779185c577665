/*
 * Signs a user in on one screen, either with a typed user name and password or through a QQ, Weibo
 * or WeChat button held by the nested ThirdPartyLoginHolder. Requests are built through service(),
 * passed through onMainThread, show the loading state first, and send failures to showError or,
 * for a third-party sign-in, to onLoginError. The public static methods take the activity as their
 * first parameter so that an object holding the activity can call back into it. handleLoginSuccess
 * stores the user, broadcasts and closes with RESULT_OK. openBind records the pending third-party
 * account in bindingInfo, and onActivityResult reads it when the bind screen answers so it can
 * send the bind request.
 */
package com.solmero.android.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.account.R;
import com.solmero.android.account.register.ForgetPasswordActivity;
import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.network.retrofit.ApiError;
import com.solmero.android.user.User;
import com.solmero.android.widgets.MyEditText;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.AccountHelper;
import unnamed.BindResultAction;
import unnamed.CloseIconDrawable;
import unnamed.LastLoginIdMapper;
import unnamed.LocalBroadcasts;
import unnamed.LoginCallbackAction;
import unnamed.LoginCheckedChangeListener;
import unnamed.LoginErrorAction;
import unnamed.LoginResultAction;
import unnamed.PasswordEditorListener;
import unnamed.QqLoginListener;
import unnamed.ThirdPartyCallback;
import unnamed.PlainToast;
import unnamed.UserInfoAction;
import unnamed.UserSession;
import unnamed.UsernameEditorListener;
import unnamed.WeiboLoginHelper;
import unnamed.WeixinLoginHelper;

/**
 * 登录: a user name and password, or a QQ, Weibo or WeChat account, signs in through the login
 * service of AccountHelper.LoginConfig. After a sign-in the access token becomes the device alias
 * (the token sign-in of later expired sessions), the profile becomes the current user, the
 * logged-in broadcast goes out and the screen returns RESULT_OK. A third-party account that the
 * server doesn't know yet goes to the bind screen, whose user name and password bind it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the bind screen. onActivityResult hands every other request code to the QQ
     * listener.
     */
    static final int REQUEST_BIND = 1;

    private ImageView ivClose;
    private MyEditText etUsername;
    private MyEditText etPassword;
    private CheckBox cbShowPassword;
    private Button btnLogin;
    private TextView tvForgetPassword;
    /**
     * Owns the three third-party buttons and the QQ listener that onActivityResult also feeds.
     */
    private ThirdPartyLoginHolder thirdPartyHolder;
    /** The third-party account that the bind screen was opened for. */
    private ThirdPartyInfo bindingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drlogin_activity_login);
        ivClose = findViewById(R.id.ivClose);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        cbShowPassword = findViewById(R.id.cbShowPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvForgetPassword = findViewById(R.id.tvForgetPassword);
        // Built here so its buttons get their listeners along with the rest of the screen. It
        // works inside the layoutThirdParty subtree of this layout.
        thirdPartyHolder = new ThirdPartyLoginHolder(this, findViewById(R.id.layoutThirdParty));

        ivClose.setImageDrawable(new CloseIconDrawable(this));
        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        // focusPasswordOnNext and submitOnDone have the OnEditorActionListener signature with the
        // activity in front. setPasswordVisible has the OnCheckedChangeListener signature in the
        // same way.
        etUsername.getEditText().setOnEditorActionListener(UsernameEditorListener.create(this));
        etPassword.getEditText().setOnEditorActionListener(PasswordEditorListener.create(this));
        cbShowPassword.setOnCheckedChangeListener(LoginCheckedChangeListener.create(this));
        // Applies the checkbox's starting state once, because a change listener fires only on
        // later changes.
        setPasswordVisible(this, cbShowPassword, cbShowPassword.isChecked());

        // After a session ends, the user who was signed in is offered again.
        User lastUser = UserSession.getCurrentUser();
        // Runs only when the caller passes showLastLoginId as true; a missing extra counts as
        // false. A null user or an empty user name leaves both fields blank.
        if (getIntent().getBooleanExtra("showLastLoginId", false) && lastUser != null
                && !TextUtils.isEmpty(lastUser.getUsername())) {
            etUsername.getEditText().setText(lastUser.getUsername());
            // The cursor goes to the end of the filled name, and focus moves to the password so
            // that it is typed next.
            etUsername.setSelection(etUsername.getText().length());
            etPassword.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the three views registered in onCreate. Any other view is
        // ignored.
        if (v == btnLogin) {
            login();
        } else if (v == tvForgetPassword) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (v == ivClose) {
            // Closing reports RESULT_CANCELED, so the caller can tell it apart from a sign-in.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private static AccountHelper.LoginConfig.LoginService service() {
        return AccountHelper.LoginConfig.getService();
    }

    /** Requests run off the main thread and answer on it. */
    private static <T> Observable<T> onMainThread(Observable<T> observable) {
        // subscribeOn moves the request onto the io scheduler. observeOn delivers both results and
        // errors on the main thread, so the callbacks may touch views.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void login() {
        // The name is trimmed but the password is not, so spaces typed in a password stay part of
        // it.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The name is checked before the password. Each failure shows a toast, focuses its field
        // and sends nothing. For example, a name of three spaces trims to empty and stops here.
        if (TextUtils.isEmpty(username)) {
            PlainToast.showRes(this, R.string.drlogin_toast_emptyUsername);
            etUsername.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            PlainToast.showRes(this, R.string.drlogin_toast_emptyPassword);
            etPassword.requestFocus();
            return;
        }
        // Matched by hideLoading(true) in showError, or when the sign-in completes.
        showLoading(false);
        // addSubscription ties the request to this activity. A successful reply goes to the
        // LoginResultAction made for this activity.
        addSubscription(onMainThread(service().login(this, username, password))
                .subscribe(LoginResultAction.create(this), this::showError));
    }

    /** The access token, then the profile of the account that has signed in. */
    private void loadUser() {
        // The flatMap result is assigned to Observable<User> through an unchecked conversion, so
        // the warning is suppressed here only.
        @SuppressWarnings("unchecked")
        Observable<User> user = service().getToken(this).flatMap(LastLoginIdMapper.create(this));
        addSubscription(onMainThread(user).subscribe(UserInfoAction.create(this), this::showError));
    }

    private void showError(Throwable throwable) {
        // Undoes the showLoading of whichever request started. The toast carries the throwable's
        // message text.
        hideLoading(true);
        PlainToast.show(this, throwable.getMessage());
    }

    /**
     * Called with the server's empty reply to a password sign-in; it goes on to load the token and
     * then the profile.
     */
    public static void refreshUser(LoginActivity activity, EmptyEntity entity) {
        activity.loadUser();
    }

    /**
     * Same next step once a third-party account has been bound: the token and profile of the bound
     * account are loaded.
     */
    public static void fetchUserAfterBind(LoginActivity activity, EmptyEntity entity) {
        activity.loadUser();
    }

    /** The token signs the device in again when a session has expired (TokenLoginHelper). */
    public static Observable<User> buildLoginObservable(LoginActivity activity, String accessToken) {
        // The token becomes the device alias and the force-login flag is set before the profile
        // request is built, in that order.
        UserSession.setDeviceAlias(accessToken);
        UserSession.setForceLogin(true);
        return service().getProfile(activity);
    }

    /**
     * Ends a sign-in. Loading is hidden, the user is stored and broadcast, then the screen closes
     * with RESULT_OK.
     */
    public static void handleLoginSuccess(LoginActivity activity, User user) {
        activity.hideLoading(true);
        UserSession.setCurrentUser(user);
        // Sent after setCurrentUser, so receivers already see the new user.
        LocalBroadcasts.sendBroadcast(activity, new Intent("com.solmero.android.common.ACTION_LOGGED_IN"));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static boolean focusPasswordOnNext(LoginActivity activity, TextView view, int actionId, KeyEvent event) {
        // Returns true only for the Next action, which consumes it. Any other action returns false
        // and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.etPassword.requestFocus();
            return true;
        }
        return false;
    }

    public static boolean submitOnDone(LoginActivity activity, TextView view, int actionId, KeyEvent event) {
        // Done submits exactly like the button, including the empty-field checks.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.login();
            return true;
        }
        return false;
    }

    public static void setPasswordVisible(LoginActivity activity, CompoundButton button, boolean visible) {
        // HideReturnsTransformationMethod shows the typed characters, while
        // PasswordTransformationMethod masks them.
        activity.etPassword.getEditText().setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Replacing the transformation method moves the cursor, so it is put back at the end of
        // the text.
        activity.etPassword.setSelection(activity.etPassword.getText().length());
    }

    private void openBind(ThirdPartyInfo info) {
        // Saved before the bind screen starts. That screen only returns a name and password, so
        // this field is the only link back to the third-party account.
        bindingInfo = info;
        // The source and nickname fill the tip text on the bind screen.
        startActivityForResult(new Intent(this, ThirdPartyBindActivity.class)
                .putExtra(ThirdPartyBindActivity.EXTRA_SOURCE, info.source)
                .putExtra(ThirdPartyBindActivity.EXTRA_NICKNAME, info.nickName), REQUEST_BIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than REQUEST_BIND goes to the QQ listener, whatever the result
        // code.
        if (requestCode != REQUEST_BIND) {
            // The QQ app answers a sign-in here.
            thirdPartyHolder.qqLogin.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && bindingInfo != null) {
            // Reached only for RESULT_OK while bindingInfo is set. Cancelling the bind screen
            // sends nothing.
            showLoading(false);
            // The typed name and password bind the saved third-party account. The reply goes to
            // BindResultAction, and failures go to showError.
            addSubscription(onMainThread(service().thirdBind(this,
                    data.getStringExtra(ThirdPartyBindActivity.EXTRA_USERNAME),
                    data.getStringExtra(ThirdPartyBindActivity.EXTRA_PASSWORD), bindingInfo))
                    .subscribe(BindResultAction.create(this), this::showError));
        }
    }

    /**
     * The QQ, Weibo and WeChat buttons; the account that one of them hands back signs in.
     */
    public static class ThirdPartyLoginHolder extends AutomaticViewHolder implements View.OnClickListener, ThirdPartyCallback {
        /**
         * These views are never assigned in this class. The constructor uses them only after
         * super(rootView) has received the root view.
         */
        @Res
        private View ivQqLogin, ivWeiboLogin, ivWeixinLogin;
        private final LoginActivity activity;
        /**
         * Kept as a field so the activity can forward activity results to it.
         */
        private final QqLoginListener qqLogin;
        private final WeiboLoginHelper weiboLogin;
        private final WeixinLoginHelper weixinLogin;

        ThirdPartyLoginHolder(LoginActivity activity, View rootView) {
            super(rootView);
            this.activity = activity;
            // Each helper gets the activity and this holder, which as the ThirdPartyCallback
            // receives the account the provider hands back.
            qqLogin = new QqLoginListener(activity, this);
            weiboLogin = new WeiboLoginHelper(activity, this);
            weixinLogin = new WeixinLoginHelper(activity, this);
            ivQqLogin.setOnClickListener(this);
            ivWeiboLogin.setOnClickListener(this);
            ivWeixinLogin.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Matches by identity, so only these three views start a provider sign-in.
            if (v == ivQqLogin) {
                qqLogin.login();
            } else if (v == ivWeiboLogin) {
                weiboLogin.login();
            } else if (v == ivWeixinLogin) {
                weixinLogin.login();
            }
        }

        @Override
        public void onThirdPartyInfo(ThirdPartyInfo partyInfo) {
            // Sends the account handed back by a provider. Success goes to LoginCallbackAction,
            // and failure goes to a LoginErrorAction that keeps partyInfo in case binding is
            // needed.
            activity.showLoading(false);
            activity.addSubscription(onMainThread(service().thirdLogin(activity, partyInfo))
                    .subscribe(LoginCallbackAction.create(this), LoginErrorAction.create(this, partyInfo)));
        }

        public static void onThirdPartyLoginSuccess(ThirdPartyLoginHolder holder, EmptyEntity entity) {
            // An accepted third-party sign-in continues the same way as a password sign-in: the
            // token, then the profile.
            holder.activity.loadUser();
        }

        /**
         * The server refuses an account that no user is bound to (a Server error): it goes to the
         * bind screen. Other failures are shown.
         */
        public static void onLoginError(ThirdPartyLoginHolder holder, ThirdPartyInfo info, Throwable throwable) {
            if (throwable instanceof ApiError && ((ApiError) throwable).getErrorType() == ApiError.ErrorTYpe.Server) {
                // Loading is hidden before the bind screen opens. The bind reply later starts a
                // new request that shows its own loading state.
                holder.activity.hideLoading(true);
                holder.activity.openBind(info);
            } else {
                holder.activity.showError(throwable);
            }
        }
    }
}
