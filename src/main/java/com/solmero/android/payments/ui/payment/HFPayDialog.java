/*
 * Runs the same SMS-confirmed recharge as a dialog-styled activity where the user first types a
 * phone number on a custom keyboard. A send-code tap certifies the phone with the account; success
 * locks the field and requests the pre-add-fund that returns the transaction id, and later taps
 * skip certification. The flags certifySent and certified track this, failed replies clear them,
 * and submit needs both flags plus both fields filled. After the add-fund reply, a Runnable on a
 * shared Handler may poll the status a bounded number of times before it returns success or opens
 * RechargeResultActivity.
 */
package com.solmero.android.payments.ui.payment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.keyboard.KeyboardHelper;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.common.widget.VerifyCodeButton;
import com.solmero.android.payments.net.api_v2.content.Certify;
import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.net.api_v2.content.PreAddFund;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.HFPayDialogCertifyAction;
import unnamed.HFPayDialogEmptyAction;
import unnamed.HFPayDialogPreAddFundAction;
import unnamed.HFPayDialogStatusAction;
import unnamed.IdGenerator;
import unnamed.MoneyFormat;
import unnamed.SmartToast;
import unnamed.StringUtils;
import unnamed.UrlLinkMovementMethod;
import unnamed.UrlUtils;
import unnamed.WebLinkSpan;

public class HFPayDialog extends DRPayBaseActivity implements View.OnClickListener {

    /**
     * Identifies the RechargeResultActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE_RESULT = IdGenerator.next();

    @Res
    private TextView tvAmount;

    @Res
    private MyEditText edtPhoneNumber;

    @Res
    private MyEditText edtCaptcha;

    @Res
    private ImageView imgCancel;

    @Res
    private VerifyCodeButton btnSendVerifyCode;

    @Res
    private TextView tvLicense;

    @Res
    private Button btnSubmit;

    /**
     * Read from the "amount" extra; it is 0 when the extra is missing.
     */
    private double amount;

    private String accountId;
    /**
     * Set by every pre-add-fund reply that has data, even a failed one. Add-fund, status polls and
     * the result screen read it.
     */
    private String transId;
    /**
     * True from the first valid send-code tap until a certify failure. While it is true, taps skip
     * certification and go straight to pre-add-fund.
     */
    private boolean certifySent = false;
    /**
     * Set on each send-code tap that passes phone validation. A failed certify or pre-add-fund
     * reply clears it, and isFormValid requires it.
     */
    private boolean certified = false;
    /**
     * Assigned in setContentView, not init, and init dereferences it to bind the phone field. The
     * content view must therefore be set before init.
     */
    private KeyboardHelper keyboardHelper;

    private String extraType = "";

    private Handler handler = new Handler();
    /**
     * Keeps its run count for the activity's lifetime; onDestroy removes its pending posts from
     * handler.
     */
    private DialogStatusPoller payStatusPoller = new DialogStatusPoller();

    /**
     * Starts the dialog with the dialog_enter animation. On API 16+ this goes through
     * ActivityOptions; older versions call overridePendingTransition after the launch. A
     * requestCode of -1 means no result is expected.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void start(Activity ac, Bundle param, int requestCode) {
        Intent intent = new Intent(ac, HFPayDialog.class);
        if (param != null) {
            intent.putExtras(param);
        }
        if (16 <= Build.VERSION.SDK_INT) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(ac, R.anim.dialog_enter, 0);
            if (-1 == requestCode) {
                ac.startActivity(intent, options.toBundle());
            } else {
                ac.startActivityForResult(intent, requestCode, options.toBundle());
            }
        } else {
            if (-1 == requestCode) {
                ac.startActivity(intent);
            } else {
                ac.startActivityForResult(intent, requestCode);
            }
            ac.overridePendingTransition(R.anim.dialog_enter, 0);
        }
    }

    @Override
    protected void init(Bundle bundle) {
        // Nothing is requested on open; the flow starts with a send-code tap.
        amount = getIntent().getDoubleExtra("amount", 0);
        accountId = getIntent().getStringExtra("accountId");
        extraType = getIntent().getStringExtra("extra_type");
        tvAmount.setText(MoneyFormat.format(amount));

        btnSendVerifyCode.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        setupLicenseText();

        // The phone field uses the helper's keyboard. Opening it both on focus gain and on
        // touch-up also covers taps on a field that already has focus, since those fire no focus
        // change.
        keyboardHelper.bindEditText(edtPhoneNumber.getEditText());
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send-code is enabled only while the phone field has text; its format is checked
                // later in onClick.
                if (TextUtils.isEmpty(editable)) {
                    btnSendVerifyCode.setEnabled(false);
                } else {
                    btnSendVerifyCode.setEnabled(true);
                }
            }
        });
        edtPhoneNumber.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    keyboardHelper.openKeyboard(2);
                } else {
                    keyboardHelper.closeKeyboard();
                }
            }
        });

        edtPhoneNumber.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    keyboardHelper.openKeyboard(2);
                }
                // Returning false lets the field still handle the touch normally.
                return false;
            }
        });
    }


    /**
     * Handles errors by tag. A failed status query opens the result screen. A failed pre-add-fund
     * clears certified. A failed certify also clears certifySent, so the next tap certifies again.
     * Other tags go to the parent, and a null tag only hides the loading dialog.
     */
    @Override
    public <T extends Entity> void onApiError(Object tag, String methodName, ContentWrapper<T> t) {
        hideLoadingDialog(true);
        if (tag != null) {
            switch (tag.toString()) {
                case "payStatus":
                    openRechargeResult();
                    break;
                case "HFPreAddFund":
                    clearCertified();
                    break;
                case "certify":
                    resetCertify();
                    break;
                default:
                    super.onApiError(tag, methodName, t);
            }
        }
    }


    private void sendCertify(String phone) {
        showLoadingDialog(false);
        request("certify", paymentsRequest.certify(accountId, phone), HFPayDialogCertifyAction.create(this));
    }

    public void clearCertified(){
        certified = false;
    }

    /**
     * Accepts exactly 11 digits starting with 1, because matches() must consume the whole string.
     * "12345678901" passes, while "1234567890" (10 digits) and "+12345678901" fail.
     */
    private boolean isValidPhone(String val) {
        if(StringUtils.isEmpty(val)){
            return false;
        }else{
            Pattern regex = Pattern.compile("1[0-9]{10}");
            Matcher matcher = regex.matcher(val);
            return matcher.matches();
        }
    }

    /**
     * Success locks the phone field and chains straight into pre-add-fund. A channel failure shows
     * its message and resets both flags, and so does a missing reply.
     */
    private void handleCertify(Certify cert){
        hideLoadingDialog(true);
        if(cert!=null&&cert.getData()!=null){
            if ("SUCCESS".equals(cert.getData().getChannelResult())) {
                edtPhoneNumber.setEnabled(false);
                requestPreAddFund();
            } else {
                showAlert(cert.getData().getChannelRespMsg());
                resetCertify();
            }
        }else{
            resetCertify();
        }
    }

    /**
     * Only a SUCCESS channel result with a non-empty transId starts the countdown. Any other reply
     * clears certified and shows the channel message when data is present.
     */
    private void handlePreAddFund(PreAddFund net) {
        hideLoadingDialog(true);
        if (net != null && net.getData() != null) {
            PreAddFund.Data data = net.getData();
            transId = data.getTransId();

            if (TextUtils.isEmpty(transId) || !"SUCCESS".equals(data.getChannelResult())) {
                showAlert(net.getData().getChannelRespMsg());
                clearCertified();
            } else {
                startVerifyCountdown();
            }
        }else{
            clearCertified();
        }
    }

    /**
     * Polls the payment status. Its status action is created with the poller instead of the
     * activity, which matches dispatchPayStatus taking a poller.
     */
    public class DialogStatusPoller implements Runnable{
        private int runCount=0;

        private DialogStatusPoller() {
        }

        private void requestStatus(){
            request("payStatus", paymentsRequest.HFPayStatus(transId), HFPayDialogStatusAction.create(this));
        }

        /**
         * EXECUTED returns STATE_SUCCESS and closes the screen. PENDING re-posts after 2 s while
         * runCount is below 2 and extraType is set. Anything else opens the result screen. Trace:
         * the first run sets runCount to 1, a PENDING reply posts again, the second run sets it to
         * 2, and a second PENDING opens the result screen.
         */
        private void handlePayStatus(PayStatus ps){
            hideLoadingDialog(true);
            if(ps==null||ps.getData()==null){
                openRechargeResult();
            }else{
                String status=ps.getData().getStatus();
                if("EXECUTED".equals(status)){
                    setResult(RechargeResultActivity.STATE_SUCCESS);
                    onBackPressed();
                }else if("PENDING".equals(status)){
                    showLoading();
                    if(runCount<2&&!TextUtils.isEmpty(extraType)){
                        handler.postDelayed(payStatusPoller, 2000);
                    }else{
                        openRechargeResult();
                    }
                }else{
                    openRechargeResult();
                }
            }
        }

        @Override
        public void run() {
            runCount++;
            requestStatus();
        }
    }


    /**
     * Handles the add-fund reply. With extraType set, the first status poll is posted 2 s later
     * and the loading dialog stays up; otherwise the dialog hides and the result screen opens.
     */
    private void handleEmptyEntity(EmptyEntity t){
        if(!TextUtils.isEmpty(extraType)){
            handler.postDelayed(payStatusPoller, 2000);
        }else{
            hideLoadingDialog(true);
            openRechargeResult();
        }
    }

    // static entry points for the response callbacks
    public static void dispatchEmptyEntity(HFPayDialog t,EmptyEntity entity){
        t.handleEmptyEntity(entity);
    }

    public static void dispatchCertify(HFPayDialog t,Certify certify){
        t.handleCertify(certify);
    }

    public static void dispatchPreAddFund(HFPayDialog t,PreAddFund fund){
        t.handlePreAddFund(fund);
    }

    /**
     * Takes the poller, not the activity, because the poller issues the status requests.
     */
    public static void dispatchPayStatus(HFPayDialog.DialogStatusPoller t,PayStatus status){
        t.handlePayStatus(status);
    }

    /**
     * All four conditions must hold: the trimmed phone and code are non-empty, a certify request
     * was sent, and certified is still set.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(edtPhoneNumber.getText().toString().trim())
                && !TextUtils.isEmpty(edtCaptcha.getText().toString().trim())
                && certifySent
                && certified;
    }

    private void submitAddFund(String captcha) {
        showLoadingDialog(false);
        request("addFund", paymentsRequest.HFAddFund(transId, captcha), HFPayDialogEmptyAction.create(this));
    }

    /**
     * Colour span that also switches underline off on the paint after applying the colour.
     */
    public class NoLineColorSpan extends ForegroundColorSpan {
        public NoLineColorSpan(int color) {
            super(color);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Two-part license line: the first string in the description colour, the second a WebLinkSpan
     * to protocols/hengfeng drawn green without underline.
     */
    private void setupLicenseText() {
        SpannableStringBuilder stage2Text = new SpannableStringBuilder();
        String tmp = getString(R.string.hfPay_license1);
        SpannableString license1 = new SpannableString(tmp);
        license1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.drDescription)), 0, tmp.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stage2Text.append(license1);
        tmp = getString(R.string.hfPay_license2);
        SpannableString license2 = new SpannableString(tmp);
        String url = UrlUtils.buildUrl("protocols/hengfeng");
        String title = getString(R.string.hfPay_licenseTitle);
        WebLinkSpan pp = new WebLinkSpan(url, title, this);
        license2.setSpan(pp, 0, tmp.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        license2.setSpan(new NoLineColorSpan(getResources().getColor(R.color.drGreen)), 0, tmp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        stage2Text.append(license2);
        tvLicense.setText(stage2Text);
        tvLicense.setMovementMethod(UrlLinkMovementMethod.getInstance());
    }

    private void requestPreAddFund() {
        showLoadingDialog(false);
        request("HFPreAddFund", paymentsRequest.HFPreAddFund(amount, accountId), HFPayDialogPreAddFundAction.create(this));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_hfpay;
    }

    /**
     * Clears both flags, so the next send-code tap validates the phone and certifies again.
     */
    public void resetCertify() {
        certifySent = false;
        clearCertified();
    }

    public void startVerifyCountdown() {
        btnSendVerifyCode.startCountdown();
    }

    /**
     * The recharge result becomes this screen's result and the screen closes. The parent still
     * receives every result, this one included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RESULT) {
            setResult(resultCode);
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the mode and the current transId; the result returns under REQUEST_CODE_RESULT.
     */
    private void openRechargeResult() {
        Intent intent = new Intent(this, RechargeResultActivity.class);
        intent.putExtra("rechargeMode", "HF_PAY");
        intent.putExtra("transId", transId);
        startActivityForResult(intent, REQUEST_CODE_RESULT);
    }

    /**
     * Pairs closing with the dialog_exit animation, matching the enter animation set in start.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // certified is set after either branch, including right after a certify request is sent
        // and before its reply; failed replies clear it again. An invalid phone shows a toast and
        // leaves both flags unchanged.
        if (v == btnSendVerifyCode) {
            if (!certifySent) {
                String phone = edtPhoneNumber.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    SmartToast.showResource(this, R.string.termlyPlan_enterCorrectPhoneNumber);
                    return;
                }
                certifySent = true;
                sendCertify(phone);
            } else {
                requestPreAddFund();
            }
            certified = true;
        } else if (v == btnSubmit) {
            if (isFormValid()) {
                submitAddFund(edtCaptcha.getText().toString());
            }
        } else if (v == imgCancel) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        btnSendVerifyCode.stopCountdown();
        // Removing pending poller posts means no status query or result screen starts after
        // destruction.
        handler.removeCallbacks(payStatusPoller);
        super.onDestroy();
    }

    /**
     * Wraps the layout in the helper's custom-bar keyboard layout before passing it to the parent;
     * keyboardHelper is created here.
     */
    @Override
    public void setContentView(View view) {
        keyboardHelper = new KeyboardHelper(this);
        View layout = keyboardHelper.createKeyboardLayout(view, KeyboardHelper.BarType.CUSTOM_BAR);
        super.setContentView(layout);
    }

}
