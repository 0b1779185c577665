/*
 * Shows a share panel whose buttons each pass the link, title, description and icon URL from the
 * launching intent to a matching ShareUtils call, or to the router for the QR code. Every click
 * finishes the panel afterwards, including the cancel button, and any touch the views do not
 * consume also closes it.
 */
package com.solmero.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.solmero.android.router.Router;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.ShareUtils;

/**
 * 分享界面
 */
public class ShareDefaultActivity extends Activity implements View.OnClickListener {
    /**
     * These are filled once in onCreate from the "link", "title", "description" and "icon_url"
     * extras, and are null when an extra is missing.
     */
    private String shareLink;
    private String shareTitle;
    private String shareDescription;
    private String iconUrl;

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is acted on.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.share_wechat) {
            ShareUtils.shareToWeixin(ShareDefaultActivity.this, shareTitle, shareDescription, iconUrl, shareLink);

        } else if (id == R.id.share_wechat_friends) {
            ShareUtils.shareToWeixinTimeline(ShareDefaultActivity.this, shareTitle, shareDescription, iconUrl, shareLink);

        } else if (id == R.id.share_weibo) {
            ShareUtils.shareToWeibo(ShareDefaultActivity.this, shareTitle, shareDescription, iconUrl, shareLink);

        } else if (id == R.id.share_copy_link) {
            // Copy link and SMS take only the title and link, not the description or icon.
            ShareUtils.copyLink(ShareDefaultActivity.this, shareTitle, shareLink);

        } else if (id == R.id.share_qrCode) {
            // The QR code option goes through the router with just the link instead of a
            // ShareUtils call.
            Router.routerUri().qrCodeRequest(shareLink);

        } else if (id == R.id.share_qq) {
            ShareUtils.shareToQQ(ShareDefaultActivity.this, shareTitle, shareDescription, iconUrl, shareLink);

        } else if (id == R.id.share_qqZone) {
            ShareUtils.shareToQQZone(ShareDefaultActivity.this, shareTitle, shareDescription, iconUrl, shareLink);

        } else if (id == R.id.share_sms) {
            ShareUtils.sendSms(ShareDefaultActivity.this, shareTitle, shareLink);

        }
        // Runs for every click, including share_cancel, which has no branch of its own and so only
        // closes the panel.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drshare_layout_shares);

        shareLink = getIntent().getStringExtra("link");
        shareTitle = getIntent().getStringExtra("title");
        shareDescription = getIntent().getStringExtra("description");
        iconUrl = getIntent().getStringExtra("icon_url");


        findViewById(R.id.share_cancel).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_copy_link).setOnClickListener(this);
        findViewById(R.id.share_qrCode).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qqZone).setOnClickListener(this);
        findViewById(R.id.share_sms).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no button consumes land here and close the panel; returning true marks the
        // event as handled.
        finish();
        return true;
    }
}
