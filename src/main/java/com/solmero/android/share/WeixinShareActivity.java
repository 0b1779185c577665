/*
 * Shares a webpage to WeChat: scene 0 (a chat) when the "weixin_zone" extra is false, scene 1 (the
 * timeline) when it is true, per the sendWebpage javadoc. onCreate checks that WeChat is
 * installed, registers the app id, hands the intent to the SDK and reads the link, title,
 * description and icon URL. With no icon URL the page is sent at once with the launcher icon.
 * Otherwise a thread started with WeixinShareTask runs the blocking Glide load in
 * fetchIconAndSend, which posts the bitmap (or null) to the UI thread through
 * WeixinBitmapShareTask. sendWebpage then scales the image, encodes it as PNG and sends the
 * request.
 */
package com.solmero.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutionException;

import unnamed.AppConfig;
import unnamed.BitmapUtils;
import unnamed.ToastUtils;
import unnamed.WeixinBitmapShareTask;
import unnamed.WeixinShareTask;

/**
 * 分享到微信
 */
public class WeixinShareActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    /**
     * Appends the current time in milliseconds to type, so "webpage" at 1000 ms gives
     * "webpage1000"; a null type yields the bare number.
     */
    private String buildTransactionId(final String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis());
    }

    /*
        Load an image as the Weixin request icon.
     */
    private void shareWebpage(final int scene, final String title, final String description,
            final String imgUrl, final String link) {
        // A null or empty image URL skips loading and sends straight away with the launcher icon.
        if (TextUtils.isEmpty(imgUrl)) {
            sendWebpage(scene, null/*shareIcon*/, title, description, link);
        } else {
            // The load goes to a separate thread because fetchIconAndSend blocks on Glide's get().
            new Thread(WeixinShareTask.create(this, imgUrl, scene, title, description, link)).start();
        }
    }

    /*
        Send the Weixin request according to the Bitmap.
     */
    private void sendWebpageWithBitmap(final Bitmap result, final int scene, final String title,
                                       final String description, final String link) {
        // Both branches end in sendWebpage; a null bitmap falls back to the launcher icon there.
        if (result != null) {
            sendWebpage(scene, result, title, description, link);
        } else if (result == null) {
            sendWebpage(scene, null/*shareIcon*/, title, description, link);
        }
    }

    /*
        Call by the outer static task.
     */
    public static void onBitmapLoaded(final WeixinShareActivity task, final Bitmap result,
                                      final int scene, final String title,
                                      final String description, final String link) {
        // Static bridges let the external task objects reach this activity's private methods:
        // onBitmapLoaded leads to the send, onIconUrlLoaded to the blocking load.
        task.sendWebpageWithBitmap(result, scene, title, description, link);
    }

    /*
        Call by the outer static task.
     */
    public static void onIconUrlLoaded(final WeixinShareActivity task, final String url,
                                       final int scene, final String title,
                                       final String description, final String link) {
        task.fetchIconAndSend(url, scene, title, description, link);
    }

    /*
        参数链接获取Bitmap然后分享给微信.
     */
    private void fetchIconAndSend(final String url, final int scene, final String title,
                                  final String description, final String link) {
        // 使用图片加载库获取Bitmap.
        try {
            // get() blocks the calling thread until the bitmap is ready or the load fails, so this
            // must not run on the UI thread.
            final Bitmap resource = Glide.with(this).load(url)
                            .asBitmap()
                            .into(-1, -1)
                            .get();
            // The send is posted back to the UI thread together with the scene and text it needs.
            runOnUiThread(WeixinBitmapShareTask.create(this, resource,
                    scene, title, description, link));
        } catch (InterruptedException | ExecutionException e) {
            // On either exception the stack trace is printed and the page is sent with the
            // launcher icon.
            e.printStackTrace();
            runOnUiThread(WeixinBitmapShareTask.create(this, null,
                    scene, title, description, link));
        }
    }

    /**
     * 分享网页到微信WX
     *
     * @param scene 0(分享到微信好友)，1(分享到朋友圈)。
     * @param thumb 缩略图
     * @param title 标题
     * @param description 分享描述
     * @param webpageUrl 需要分享的Web页面链接
     */
    public void sendWebpage(final int scene, final Bitmap thumb, final String title,
            final String description, final String webpageUrl) {
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap b = thumb;
        // A null thumb is replaced by the launcher icon without scaling. A loaded bitmap is scaled
        // to a square of drshareShareIconSize, and if scaling returns null the unscaled original
        // is kept.
        if (b == null) {
            b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        } else {
            // 缩放图片以符合微信分享的要求。
            final int size = getResources().getInteger(R.integer.drshareShareIconSize);
            final Bitmap shrinkedThumb = BitmapUtils.scale(thumb, size, size);
            if (shrinkedThumb != null) {
                b = shrinkedThumb;
            }
        }
        // The chosen bitmap goes into the message as PNG bytes.
        msg.thumbData = BitmapUtils.toPngBytes(b, false);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // scene is passed through unchanged; onCreate supplies 0 or 1.
        req.scene = scene;
        wxApi.sendReq(req);
        // The activity closes right after sending; no result is awaited because onResp does
        // nothing.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题

        // The API is created without an app id; the id from AppConfig is registered only after the
        // install check passes.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(this, R.string.drshare_settingShare_noWechatApp);
            finish();
            return;
        }
        wxApi.registerApp(AppConfig.getValue("weixin_appid"));
        // The launching intent goes to the SDK first, so any callback it carries is dispatched to
        // onReq or onResp before the share is built.
        wxApi.handleIntent(getIntent(), this);

        final String link = getIntent().getStringExtra("link");
        final String title = getIntent().getStringExtra("title");
        final String description = getIntent().getStringExtra("description");
        final String iconUrl = getIntent().getStringExtra("icon_url");
        final boolean shareWeixinZone = getIntent().getBooleanExtra("weixin_zone",
                false);
        if (shareWeixinZone) {
            shareWebpage(1, title, description, iconUrl, link);
        } else {
            shareWebpage(0, title, description, iconUrl, link);
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(final Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent before the SDK processes it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Both SDK callbacks are accepted and ignored, so no share result is reported anywhere.
     */
    @Override
    public void onReq(final BaseReq req) {

    }

    @Override
    public void onResp(final BaseResp resp) {

    }
}
