/*
 * Collects a user name and password for binding and returns them in the result Intent, with no
 * network call. onCreate fills a tip from the source and nickname extras and sets the bind
 * button's listener. returnToLogin checks the input and finishes with RESULT_OK.
 */
package com.solmero.android.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.android.account.R;
import com.solmero.android.component.BaseActivity;
import com.solmero.android.widgets.MyEditText;

import unnamed.BindClickListener;
import unnamed.PlainToast;

/**
 * 绑定账号: a QQ, Weibo or WeChat account that no user has yet is bound to an existing account.
 * The user name and password go back to the login screen, which binds and signs in.
 */
public class ThirdPartyBindActivity extends BaseActivity {
    /**
     * Keys shared with LoginActivity. The first two arrive in the opening Intent, and the last two
     * leave in the result.
     */
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_NICKNAME = "nickName";
    static final String EXTRA_USERNAME = "username";
    static final String EXTRA_PASSWORD = "password";

    private MyEditText etBindUsername;
    private MyEditText etBindPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drlogin_activity_third_party_bind);
        etBindUsername = findViewById(R.id.etBindUsername);
        etBindPassword = findViewById(R.id.etBindPassword);
        // A null nickname becomes an empty string, so the tip's format argument never prints as
        // "null".
        String nickName = getIntent().getStringExtra(EXTRA_NICKNAME);
        ((TextView) findViewById(R.id.tvBindTip)).setText(getString(R.string.drlogin_bind_tip,
                getIntent().getStringExtra(EXTRA_SOURCE), nickName == null ? "" : nickName));
        ((Button) findViewById(R.id.btnBind)).setOnClickListener(BindClickListener.create(this));
    }

    public static void returnToLogin(ThirdPartyBindActivity activity, View view) {
        // Same trimming and empty checks as the login screen. A failure shows a toast and keeps
        // this screen open.
        String username = activity.etBindUsername.getText().toString().trim();
        String password = activity.etBindPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            PlainToast.showRes(activity, R.string.drlogin_toast_emptyUsername);
        } else if (TextUtils.isEmpty(password)) {
            PlainToast.showRes(activity, R.string.drlogin_toast_emptyPassword);
        } else {
            // Leaving any other way gives the caller the default RESULT_CANCELED, and
            // LoginActivity then sends no bind request.
            activity.setResult(Activity.RESULT_OK, new Intent()
                    .putExtra(EXTRA_USERNAME, username).putExtra(EXTRA_PASSWORD, password));
            activity.finish();
        }
    }
}
