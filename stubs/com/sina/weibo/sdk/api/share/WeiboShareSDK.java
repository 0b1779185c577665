// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here.
// The request goes to the Weibo app (package com.sina.weibo) as an activity start whose extras hold
// the message and the caller's activity; Weibo answers by starting that activity again with
// RESP_ERRCODE (and RESP_ERRMSG, RESP_TRANSACTION), which handleWeiboResponse hands to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Builds a share API. sendRequest needs registerApp to have seen a non-empty app key and needs the
 * Weibo package installed; it then starts that package's ACTION_SHARE activity with the app key,
 * caller, transaction and each non-null message part as extras. handleWeiboResponse hands the
 * RESP_* extras to the handler as a BaseResponse, returning false when RESP_ERRCODE is absent.
 */
public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String RESP_ERRCODE = "_weibo_resp_errcode";
    public static final String RESP_ERRMSG = "_weibo_resp_errmsg";
    public static final String RESP_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appKey != null && !appKey.isEmpty();
                return registered;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!registered || !isWeiboAppInstalled()) {
                    return false;
                }
                WeiboMultiMessage message = request.multiMessage;
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
                intent.putExtra("appKey", appKey);
                intent.putExtra("callerPackage", activity.getPackageName());
                intent.putExtra("callerActivity", activity.getClass().getName());
                intent.putExtra(RESP_TRANSACTION, request.transaction);
                if (message.textObject != null) {
                    intent.putExtra("text", message.textObject.text);
                }
                if (message.imageObject != null) {
                    intent.putExtra("image", message.imageObject.imageData);
                }
                if (message.mediaObject != null) {
                    intent.putExtra("identify", message.mediaObject.identify);
                    intent.putExtra("title", message.mediaObject.title);
                    intent.putExtra("description", message.mediaObject.description);
                    intent.putExtra("actionUrl", message.mediaObject.actionUrl);
                    intent.putExtra("defaultText", message.mediaObject.defaultText);
                    intent.putExtra("thumb", message.mediaObject.thumbData);
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(RESP_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(RESP_ERRCODE, 0);
                response.errMsg = intent.getStringExtra(RESP_ERRMSG);
                response.transaction = intent.getStringExtra(RESP_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
