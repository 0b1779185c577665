// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here.
// An authorization starts the Weibo app (package com.sina.weibo, ACTION_AUTHORIZE) for a result,
// from a window-less fragment that it adds to the activity, so the answer reaches the SDK without
// the activity's help. Weibo answers RESULT_OK with the token's values as extras (uid,
// access_token, expires_in, or an "error"), or RESULT_CANCELED; the listener gets onComplete,
// onWeiboException or onCancel. Without the Weibo app the authorization fails at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    public static final int REQUEST_AUTHORIZE = 32973;
    private static final String TAG = "com.sina.weibo.sdk.auth";

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onWeiboException(new WeiboException("the Weibo app is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(WEIBO_PACKAGE);
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packagename", activity.getPackageName());
        AuthFragment fragment = new AuthFragment();
        fragment.listener = listener;
        fragment.request = intent;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Starts the Weibo app once it is attached and hands its answer to the listener. */
    public static class AuthFragment extends Fragment {
        WeiboAuthListener listener;
        Intent request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) {
                startActivityForResult(request, REQUEST_AUTHORIZE);
                request = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_AUTHORIZE || listener == null) {
                return;
            }
            WeiboAuthListener answer = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK) {
                answer.onCancel();
            } else if (data == null || data.getStringExtra("error") != null) {
                answer.onWeiboException(new WeiboException(data == null ? "no answer" : data.getStringExtra("error")));
            } else {
                answer.onComplete(data.getExtras());
            }
        }
    }
}
