/*
 * Shares a link with a title, summary and thumbnail through the Tencent QQ SDK. The "qq_zone"
 * boolean extra picks the target: a QQ friend or Qzone. onCreate first checks that a QQ package is
 * installed, then creates the Tencent instance and builds the request bundle. The SDK reports back
 * through onActivityResult, which forwards to the shared uiListener. That listener posts a
 * "QQ_SHARE" Intent with a result code on the event bus and closes the activity, and onDestroy
 * releases the Tencent instance if one was created.
 */
package com.solmero.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.otto.Produce;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.EventBus;
import unnamed.ToastUtils;

public class QQShareActivity extends Activity {
    /**
     * Null until onCreate passes the install check, so onDestroy's null test covers the case where
     * QQ was missing.
     */
    private Tencent tencentApi;

    /**
     * One listener serves both share calls and onActivityResult, so every outcome ends the same
     * way: code 0 on complete, 1 on cancel, 2 on error.
     */
    private IUiListener uiListener = new IUiListener() {
        private void finishWithResult(int respondsResult) {
            // The event is posted before finish() so subscribers receive the result code while the
            // activity is closing.
            EventBus.post(responseEvent(respondsResult));
            finish();
        }

        public void onCancel() {
            finishWithResult(1);
        }

        public void onComplete(Object obj) {
            finishWithResult(0);
        }

        public void onError(UiError iUiError) {
            finishWithResult(2);
        }
    };

    /**
     * 分享到QQ好友.
     *
     * @param title 标题
     * @param summary 分享描述
     * @param imgUrl 分享缩略图
     * @param targetUrl 分享链接
     */
    private void shareToQQ(final String title, final String summary, final String imgUrl,
            final String targetUrl) {

        final Bundle qqParams = new Bundle();
        qqParams.putInt("req_type", 1);
        // 标题
        qqParams.putString("title", title);
        // 分享的消息摘要
        qqParams.putString("summary", summary);
        // 这条分享消息被好友点击后的跳转URL。
        qqParams.putString("targetUrl", targetUrl);
        // 分享图片的URL
        qqParams.putString("imageUrl", imgUrl);
        this.tencentApi.shareToQQ(this, qqParams, uiListener);
    }

    /**
     * 分享到空间.
     *
     * @param title 标题
     * @param summary 分享描述
     * @param imgUrl 分享缩略图
     * @param targetUrl 分享链接
     */
    private void shareToQzone(final String title, final String summary, final String imgUrl,
            final String targetUrl) {
        final Bundle qzoneParams = new Bundle();
        qzoneParams.putInt("req_type", 1);
        // 标题
        qzoneParams.putString("title", title);
        // 分享的消息摘要
        qzoneParams.putString("summary", summary);
        // 这条分享消息被好友点击后的跳转URL。
        qzoneParams.putString("targetUrl", targetUrl);
        // Qzone takes the image as a list under "imageUrl"; a null or empty URL leaves the list
        // empty instead of adding a blank entry.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if(!TextUtils.isEmpty(imgUrl)) {
            imageUrls.add(imgUrl);
        }
        qzoneParams.putStringArrayList("imageUrl", imageUrls);
        this.tencentApi.shareToQzone(this, qzoneParams, uiListener);
    }

    /**
     * Walks every installed package and returns true at the first name matching either QQ package,
     * ignoring case; a null list counts as not installed.
     */
    public boolean isQqInstalled(final Context context) {
        final PackageManager pm = context.getPackageManager();
        final List<PackageInfo> list = pm.getInstalledPackages(0);
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                final PackageInfo pi = list.get(i);
                final String pname = pi.packageName;
                if (pname.equalsIgnoreCase("com.tencent.qqlite")
                        || pname.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10103: QQ分享, 10104: QQ空间分享
        if (requestCode == 10103 || requestCode == 10104) {
            // Other request codes are left to the superclass call above, so only the two share
            // codes reach uiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without QQ a toast is shown and the activity finishes before tencentApi is set, so
        // neither a share call nor an event post happens.
        if (!isQqInstalled(this)) {
            ToastUtils.show(this, R.string.drshare_settingShare_noQQApp);
            finish();
            return;
        }

        // Missing extras arrive as null and are passed on unchanged; on the Qzone path a null icon
        // URL simply gives an empty image list.
        String shareLink = getIntent().getStringExtra("link");
        String shareTitle = getIntent().getStringExtra("title");
        String shareDescription = getIntent().getStringExtra("description");
        String iconUrl = getIntent().getStringExtra("icon_url");
        boolean shareToQzone = getIntent().getBooleanExtra("qq_zone", false);
        tencentApi = Tencent.createInstance(AppConfig.getValue("qq_appid"), this);

        if (shareToQzone) {
            shareToQzone(shareTitle, shareDescription, iconUrl, shareLink);
        } else {
            shareToQQ(shareTitle, shareDescription, iconUrl, shareLink);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tencentApi != null) {
            tencentApi.releaseResource();
        }
    }

    /*
        Produce the response of QQShare.
     */
    @Produce
    public Intent responseEvent(int state) {
        // Builds the "QQ_SHARE" Intent carrying the result code in its "RESPONDS" extra;
        // uiListener posts what this returns.
        final Intent intent = new Intent("QQ_SHARE");
        intent.putExtra("RESPONDS", state);
        return intent;
    }
}
