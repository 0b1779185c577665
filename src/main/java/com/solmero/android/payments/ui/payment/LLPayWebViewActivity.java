/*
 * Shows a payment web page and watches where it navigates. Each page start is searched for an
 * errorMsg query parameter. When the page reaches the callback URL from the intent, the activity
 * either opens the recharge result screen or starts querying payment status. A status reply
 * reaches handlePayStatus through the static dispatchPayStatus, and a PENDING reply reschedules
 * PayStatusPoller on the handler. A failed status query opens the result screen for a result,
 * which onActivityResult then passes back.
 */
package com.solmero.android.payments.ui.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.net.api_v2.content.PayStatus;

import java.net.URLDecoder;

import unnamed.EventBus;
import unnamed.StringUtils;
import unnamed.IdGenerator;
import unnamed.LLPayStatusAction;

public class LLPayWebViewActivity extends LoadMoneyActivity
{
    /**
     * Request code for the result screen opened from onApiError; onActivityResult relays only
     * results that carry it.
     */
    private static final int REQUEST_CODE_RECHARGE = IdGenerator.next();

    private Handler handler = new Handler();
    private PayStatusPoller statusPoller = new PayStatusPoller();

    private String transId;// transaction id
    private String errMsg;// error message
    private String callbackUrl;
    private String payType = "";

    @Override
    protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        callbackUrl = getIntent().getStringExtra("callback_url");
        // Exposes FormDataBridge to page scripts under the name DRJS; only methods annotated with
        // @JavascriptInterface can be called from JavaScript.
        webview.addJavascriptInterface(new FormDataBridge(), "DRJS");
        // May be null when the extra is absent; onPageStart checks it with TextUtils.isEmpty,
        // which treats null and empty alike.
        payType = getIntent().getStringExtra("payType");
        transId = getIntent().getStringExtra("transId");
    }

    @Override
    protected boolean handleUrlOverride(WebView view, String url)
    {
        return super.handleUrlOverride(view, url);
    }

    @Override
    protected boolean onPageStart(WebView view, String url, Bitmap favicon)
    {
        boolean over = false;

        // A non-empty errorMsg in this URL replaces errMsg, while URLs without one leave the last
        // message in place, so it survives until the callback page.
        String msg = parseErrorMsg(url);
        if(!StringUtils.isEmpty(msg))
            errMsg = msg;

        // This is an exact string match, so a callback URL with extra query parameters goes to the
        // superclass instead; returning true marks the callback as handled here.
        if(url.equals(callbackUrl))
        {
            if(!TextUtils.isEmpty(payType))
            {
                queryPayStatus();
            }
            else
            {
                startActivity(buildResultIntent(errMsg));
                LLPayWebViewActivity.this.onBackPressed();
            }
            over = true;
        }
        else
        {
            over = super.onPageStart(view, url, favicon);
        }
        return over;
    }

    @Override
    public <T extends Entity> void onApiError(Object object, String method, ContentWrapper<T> content)
    {
        // The loading dialog is hidden for every error; with a null tag nothing else happens.
        hideLoadingDialog(true);

        if(object != null)
        {
            switch(object.toString())
            {
                case "payStatus":// 交易结果
                    // A failed status query falls back to the result screen with whatever errMsg
                    // was collected.
                    startActivityForResult(buildResultIntent(errMsg), REQUEST_CODE_RECHARGE);
                    break;

                default:
                    super.onApiError(object, method, content);
                    break;
            }
        }
    }

    class FormDataBridge
    {
        /**
         * form表单提交数据
         */
        @JavascriptInterface
        public void receiveFormData(String formData)
        {
        }
    }

    /**
     * 获取支付状态
     */
    private void queryPayStatus()
    {
        showLoadingDialog(false);
        request("payStatus", paymentsRequest.LLPayStatus(transId), LLPayStatusAction.create(this));
    }

    /**
     * 多次查询支付状态
     */
    class PayStatusPoller implements Runnable
    {
        private int retryCount = 0;

        public int getRetryCount()
        {
            return retryCount;
        }

        @Override
        public void run()
        {
            // run increments the count before querying, so the first query plus three delayed ones
            // make at most four status queries.
            if(retryCount < 3)
            {
                retryCount++;
                queryPayStatus();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_RECHARGE)
        {
            this.setResult(resultCode);
            LLPayWebViewActivity.this.onBackPressed();
        }
    }

    private String parseErrorMsg(String url)
    {
        String errorMsg = null;
        try
        {
            if(url != null)
            {
                // Example: "cb?a=1&errorMsg=Card%20failed" yields "a=1" and
                // "errorMsg=Card%20failed"; the second key matches case-insensitively and decodes
                // to "Card failed". A value holding a further '=' keeps only the part before it.
                String[] temp = url.split("[?]");
                if(temp.length > 1 && temp[1] != null)
                {
                    String[] params = temp[1].split("[&]");
                    for(String param : params)
                    {
                        String[] pair = param.split("[=]");
                        if(pair.length > 1)
                        {
                            if("errorMsg".equalsIgnoreCase(pair[0]))
                            {
                                return URLDecoder.decode(pair[1], "utf-8");
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
        // Any exception, such as a malformed percent escape, is swallowed and yields null, as does
        // a URL without the parameter.
        return errorMsg;
    }

    public static void dispatchPayStatus(LLPayWebViewActivity activity, PayStatus status)
    {
        activity.handlePayStatus(status);
    }

    private void handlePayStatus(PayStatus status)
    {
        if(status != null)
        {
            // PENDING with fewer than three retries posts the poller three seconds later and
            // returns, keeping the loading state and the page; once retries are used up it falls
            // through like any other status.
            if(status.getData().getStatus().equals("PENDING"))
            {
                if(statusPoller != null && statusPoller.getRetryCount() < 3)
                {
                    handler.postDelayed(statusPoller, 3000);
                    return;
                }
            }
            else if(status.getData().getStatus().equals("EXECUTED"))
            {
                // Only EXECUTED posts the recharge event; other statuses and a null status just
                // hide loading and close.
                EventBus.post(rechangeStatusEvent(status));
            }
        }
        hideLoading();
        LLPayWebViewActivity.this.onBackPressed();
    }

    private Intent buildResultIntent(String errMsg)
    {
        Intent intent = new Intent(LLPayWebViewActivity.this, RechargeResultActivity.class);
        intent.putExtra("rechargeMode", "LL_PAY");
        intent.putExtra("transId", getIntent().getStringExtra("transId"));
        intent.putExtra("errMsg", errMsg);
        return intent;
    }

    @Override
    protected void onDestroy()
    {
        // Removes a pending delayed poll so no status query runs after the activity is destroyed.
        if(handler != null && statusPoller != null)
            handler.removeCallbacks(statusPoller);
        super.onDestroy();
    }
}
