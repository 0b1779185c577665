// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which can't be had here.
// A share hands its parameters to the QQ app (package com.tencent.mobileqq) with
// startActivityForResult (request 10103 for a friend, 10104 for Qzone); QQ answers with an activity
// result that onActivityResultData turns into the listener's callback: RESULT_CANCELED is a cancel,
// an "error_code" other than 0 an error, anything else completes with the "response" JSON.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";

    private String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QQ, params, 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QZONE, params, 10104);
    }

    private void share(Activity activity, String action, Bundle params, int requestCode) {
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        int errorCode = data == null ? 0 : data.getIntExtra("error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("error_msg"),
                    data.getStringExtra("error_detail")));
            return true;
        }
        String response = data == null ? null : data.getStringExtra("response");
        try {
            JSONObject answer = new JSONObject(response == null ? "{}" : response);
            UserInfo.remember(answer);
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    public void releaseResource() {
        appId = null;
    }

    // ---- sign-in ----
    // A sign-in starts the QQ app (ACTION_LOGIN) for a result (request 11101); its answer reaches
    // the listener through onActivityResultData like a share's: the "response" JSON holds the
    // account's access_token, expires_in (seconds) and openid (this stand-in's QQ app adds the
    // nickname, which UserInfo hands on in place of QQ's user-info server).
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final int REQUEST_LOGIN = 11101;

    private final QQToken qqToken = new QQToken();

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        qqToken.setAppId(appId);
        return qqToken;
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    /** When the access token expires, in milliseconds since the epoch. */
    public long getExpiresIn() {
        return qqToken.getExpiresAt();
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }
}
