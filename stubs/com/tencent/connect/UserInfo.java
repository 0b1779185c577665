// Stand-in for the Tencent QQ SDK (com.tencent.connect), which can't be had here: the signed-in
// account's profile. QQ's user-info server is out of reach, so the profile is what the QQ app
// handed back at sign-in (Tencent.onActivityResultData remembers it by open id); the answer comes
// on the main thread, like the real call's.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfo {
    private static final Map<String, String> NICKNAMES = new ConcurrentHashMap<>();

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Keeps the nickname of an account that the QQ app signed in. */
    public static void remember(JSONObject answer) {
        String openId = answer.optString("openid");
        if (!openId.isEmpty() && answer.has("nickname")) {
            NICKNAMES.put(openId, answer.optString("nickname"));
        }
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String nickname = token.getOpenId() == null ? null : NICKNAMES.get(token.getOpenId());
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "not signed in", token.getOpenId()));
                } else if (nickname == null) {
                    listener.onError(new UiError(100016, "no profile for this account", token.getOpenId()));
                } else {
                    try {
                        listener.onComplete(new JSONObject().put("ret", 0).put("nickname", nickname));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), null));
                    }
                }
            }
        });
    }
}
