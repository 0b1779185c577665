/*
 * Shares a webpage to Weibo, building the text, image and webpage objects from the intent extras.
 * onCreate registers the app; if the intent carries a Weibo response, it only dispatches that
 * response and closes. Otherwise, when Weibo is installed, startShare either sends at once with
 * the launcher icon or starts a thread to load the icon URL through Glide. The bitmap is posted
 * back to the UI thread, where it is scaled and sent. Responses reach onResponse, which posts a
 * "WEIBO_SHARE" Intent with the SDK error code on the event bus.
 */
package com.solmero.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.otto.Produce;

import java.util.concurrent.ExecutionException;

import unnamed.AppConfig;
import unnamed.BitmapUtils;
import unnamed.EventBus;
import unnamed.ToastUtils;
import unnamed.WeiboActivityTask;
import unnamed.WeiboBitmapTask;

/**
 * 微博分享
 */
public class WeiboReqActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboApi;

    private String shareLink;
    private String shareTitle;
    private String shareDescription;
    private String iconUrl;
    /**
     * Set after a message has been sent from shareWithIcon; fetchIconBitmap checks it on its
     * worker thread before posting a result to the UI thread.
     */
    private boolean requestDone;

    private ImageObject createImageObject(final Bitmap bitmap) {
        ImageObject mediaObject = new ImageObject();
        mediaObject.setImageObject(bitmap);
        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     * @return 文本消息对象。
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareDescription;
        return textObject;
    }

    /*
        Fetch the icon Bitmap.
     */
    public static void fetchIcon(final WeiboReqActivity task) {
        // Static forwarder so code outside the class can start the private icon load.
        task.fetchIconBitmap();
    }

    /*
        Receive the bitmap loaded.
     */
    public static void onIconFetched(final WeiboReqActivity task, final Bitmap result) {
        // Static forwarder to shareWithIcon; result is null when the load failed.
        task.shareWithIcon(result);
    }

    /**
     * 创建多媒体（网页）消息对象。
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject createWebpageObject(final Bitmap b) {
        WebpageObject mediaObject = new WebpageObject();
        // Each send gets a fresh GUID as the webpage identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;
        mediaObject.description = shareDescription;
        mediaObject.setThumbImage(b);
        mediaObject.actionUrl = shareLink;
        // The title also serves as the default text of the webpage object.
        mediaObject.defaultText = shareTitle;
        return mediaObject;
    }

    private void startShare() {
        // A null or empty icon URL skips loading and sends straight away with the launcher icon.
        if (TextUtils.isEmpty(iconUrl)) {
            sendWeiboMessage(null);
        } else {
            // Loading runs on its own thread because the Glide get() call in fetchIconBitmap
            // blocks until the image arrives or fails.
            new Thread(WeiboActivityTask.create(this)).start();
        }
    }

    /*
        Load the icon Bitmap from its url.
     */
    private void fetchIconBitmap() {
        try {
            final Bitmap b = Glide.with(this).load(iconUrl)
                            .asBitmap()
                            .into(-1, -1)
                            .get();
            // The bitmap is posted to the UI thread only if no message has been sent yet.
            if (!requestDone) {
                runOnUiThread(WeiboBitmapTask.create(this, b));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (!requestDone) {
                runOnUiThread(WeiboBitmapTask.create(this, null));
            }
        }
    }

    private void sendWeiboMessage(final Bitmap thumb) {
        Bitmap b = thumb;
        // A null thumb is replaced by the launcher icon without scaling. A loaded bitmap is scaled
        // to a square of drshareShareIconSize, and if scaling returns null the unscaled original
        // is kept.
        if (b == null) {
            b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        } else {
            // 缩放图片以符合微博分享的要求。
            final int size = getResources().getInteger(R.integer.drshareShareIconSize);
            final Bitmap shrinkedThumb = BitmapUtils.scale(thumb, size, size);
            if (shrinkedThumb != null) {
                b = shrinkedThumb;
            }
        }

        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = createTextObject();
        // The same bitmap serves as both the image object and the webpage thumbnail.
        weiboMessage.imageObject = createImageObject(b);
        weiboMessage.mediaObject = createWebpageObject(b);
        final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds is used as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboApi.sendRequest(this, request);
        // The activity closes right after sending. A later Weibo response is handled when it
        // arrives in an intent, through onCreate or onNewIntent.
        finish();
    }

    private void shareWithIcon(final Bitmap result) {
        // Both branches send and then set requestDone; a null result falls back to the launcher
        // icon inside sendWeiboMessage.
        if (result != null) {
            sendWeiboMessage(result);
            requestDone = true;

        } else if (result == null) {
            sendWeiboMessage(null);
            requestDone = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareLink = getIntent().getStringExtra("link");
        shareTitle = getIntent().getStringExtra("title");
        shareDescription = getIntent().getStringExtra("description");
        iconUrl = getIntent().getStringExtra("icon_url");

        weiboApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.getValue("weibo_appid"));
        weiboApi.registerApp();
        // If the launching intent carries a Weibo response, it is dispatched to onResponse and the
        // activity closes without sharing again.
        if (weiboApi.handleWeiboResponse(getIntent(), this)) {
            finish();
            return;
        }

        // Without the Weibo app a toast is shown and nothing is sent.
        if (!weiboApi.isWeiboAppInstalled()) {
            ToastUtils.show(this, R.string.drshare_settingShare_noWeiboApp);
            finish();
            return;
        }

        startShare();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (weiboApi != null) {
            weiboApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A null response posts nothing.
        if (baseResponse != null) {
            EventBus.post(responseEvent(baseResponse.errCode));
        }
    }

    /*
        Produce the event of Weibo response.
     */
    @Produce
    public Intent responseEvent(int result) {
        // Builds the "WEIBO_SHARE" Intent with the SDK error code in its "RESPONDS" extra.
        final Intent intent = new Intent("WEIBO_SHARE");
        intent.putExtra("RESPONDS", result);
        return intent;
    }

}
