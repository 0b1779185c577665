/*
 * Web view activity for loading money that reads the amount extra before the superclass init,
 * defaulting to 0, then copies the inherited title into webTitle after init; URL overrides pass
 * straight through.
 */
package com.solmero.android.payments.ui.payment;

import android.os.Bundle;
import android.webkit.WebView;

import com.solmero.android.payments.ui.widget.webview.WebViewActivity;

public class LoadMoneyActivity extends WebViewActivity
{

    private double amount;

    private String webTitle;

    @Override
    protected void init(Bundle savedInstanceState)
    {
        amount = getIntent().getDoubleExtra("amount", 0);
        super.init(savedInstanceState);
        webTitle = title;
    }

    @Override
    protected boolean handleUrlOverride(WebView view, String url)
    {
        return super.handleUrlOverride(view, url);
    }
}
