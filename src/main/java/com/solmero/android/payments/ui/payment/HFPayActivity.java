/*
 * Runs a recharge confirmed by an SMS code. It loads the account's bank details to show a masked
 * phone number. It then asks the server to pre-create the fund transfer, which returns a
 * transaction id and starts the resend countdown. Finally it submits that id with the typed code.
 * Each request is tagged, and its reply is forwarded by a static dispatch method to a private
 * handler. After submission it may poll the payment status through a delayed Runnable on a shared
 * Handler, then either returns a success result or opens RechargeResultActivity and passes that
 * screen's result back to its caller.
 */
package com.solmero.android.payments.ui.payment;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.common.widget.VerifyCodeButton;
import com.solmero.android.payments.net.api_v2.content.BankAccountDetails;
import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.net.api_v2.content.PreAddFund;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.HFPayBankDetailsAction;
import unnamed.HFPayEmptyAction;
import unnamed.HFPayPreAddFundAction;
import unnamed.HFPayStatusAction;
import unnamed.IdGenerator;
import unnamed.MoneyFormat;
import unnamed.UrlLinkMovementMethod;
import unnamed.UrlUtils;
import unnamed.WebLinkSpan;

public class HFPayActivity extends DRPayBaseActivity implements View.OnClickListener {

	/**
	 * Request code that identifies the RechargeResultActivity result in onActivityResult.
	 */
	private static final int REQUEST_CODE_RESULT = IdGenerator.next();

	@Res
	private TextView tvAmount;
	@Res
	private TextView tvDescription;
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
	 * Read from the "amount" extra; it is -1 when the extra is missing.
	 */
	private double amount;
	private String accountId;
	/**
	 * Transaction id from the pre-add-fund reply. Add-fund, status polling and the result screen
	 * all read it, and submit stays disabled while it is empty.
	 */
	private String transId;
	private String captcha;
	/**
	 * Read from the "extra_type" extra and may be null. When it is non-empty, a submission is
	 * followed by status polling instead of going straight to the result screen.
	 */
	private String extraType = "";
	
	/**
	 * The single poller keeps its run count for the activity's lifetime, so the poll limit holds
	 * across every post. onDestroy removes its pending posts from this handler.
	 */
	private Handler handler = new Handler();
    private PayStatusPoller payStatusPoller = new PayStatusPoller();
	@Override
	protected void init(Bundle bundle) {
		setTitle(R.string.recharege);
		Intent intent = getIntent();
		amount = intent.getDoubleExtra("amount", -1d);
		accountId = intent.getStringExtra("accountId");
		extraType = getIntent().getStringExtra("extra_type");
		tvAmount.setText(MoneyFormat.format(amount));
		// Account details and pre-add-fund are both requested on open, because the performClick at
		// the end triggers the first pre-add-fund request without a tap.
		requestAccountDetails();
		TextWatcher twa = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Re-checks the submit button after every edit of the code field.
				updateSubmitEnabled();
			}
		};
		edtCaptcha.addTextChangedListener(twa);
		edtCaptcha.requestFocus();
		btnSendVerifyCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
		setupLicenseText();
		btnSendVerifyCode.performClick();
	}
	
	/**
	 * Keeps the first three and last four characters and puts one star for each character between
	 * them. For example, "12345678901" (11 chars) gets 11-7=4 stars and becomes "123****8901".
	 * Null or empty input gives "", input shorter than 7 is returned unmasked, and exactly 7 gets
	 * no stars.
	 */
	private String maskMobilePhone(String phone){
		if(TextUtils.isEmpty(phone)){
			return "";
		}else if(phone.length()<7){
			return phone;
		}else{
			StringBuilder maskedPhone=new StringBuilder(phone.substring(0,3));
			int stars=phone.length()-7;		
			for(int i=0;i<stars;i++){
				maskedPhone.append("*");
			}			
			maskedPhone.append(phone.substring(phone.length()-4,phone.length()));			
			return maskedPhone.toString();
		}
	}
	
	/**
	 * The tag is the first argument passed to request(). A failed status query still opens the
	 * result screen. Errors with a null tag only hide the loading dialog.
	 */
	@Override
	public <T extends Entity> void onApiError(Object tag, String methodName, ContentWrapper<T> t) {
		hideLoadingDialog(true);
		if(tag!=null){
			if("payStatus".equals(tag.toString())){
				openRechargeResult();
			}else{
				super.onApiError(tag, methodName, t);
			}
		}
	}

	/**
	 * EXECUTED returns STATE_SUCCESS and closes the screen. PENDING re-posts the poller after 1 s
	 * while it has run fewer than 2 times. Any other status, a missing body or the poll limit
	 * opens the result screen. Trace: the first run sets runCount to 1, a PENDING reply posts
	 * again, the second run sets it to 2, and a second PENDING opens the result screen.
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
				if(payStatusPoller.getRunCount()<2){
					showLoading();			
					handler.postDelayed(payStatusPoller, 1000);
				}else{
					openRechargeResult();
				}
			}else{
				openRechargeResult();
			}
		}
	}
	
	/**
	 * Handles the add-fund reply. With extraType set, the first status query is posted 2 s later
	 * and the loading dialog stays up; otherwise the result screen opens at once.
	 */
	private void handleEmptyEntity(EmptyEntity t){
		if(!TextUtils.isEmpty(extraType)){
			handler.postDelayed(payStatusPoller, 2000);
		}else{
			hideLoadingDialog(true);
			openRechargeResult();
		}
	}
	
	/**
	 * Fills the description with the masked mobile number; an empty reply closes the screen.
	 */
	private void showAccountDetails(BankAccountDetails bank){
		hideLoadingDialog(true);
		if(bank != null && bank.getData() != null){
			BankAccountDetails.Data data = bank.getData();
			tvDescription.setText(getString(R.string.hfPay_descNote, maskMobilePhone(data.getMobilePhone())));
		}else{
			onBackPressed();
		}
	}
	
	/**
	 * transId is stored even when the channel fails. Only a SUCCESS result with a non-empty id
	 * re-checks submit and starts the countdown. A failure shows the channel message when there is
	 * one, and a null reply only hides the dialog.
	 */
	private void handlePreAddFund(PreAddFund net){
		hideLoadingDialog(true);
		if(net != null && net.getData() != null){
			PreAddFund.Data data = net.getData();
			transId = data.getTransId();
			if(TextUtils.isEmpty(transId) || !"SUCCESS".equals(data.getChannelResult())){
				if(!TextUtils.isEmpty(data.getChannelRespMsg())){
					showAlert(data.getChannelRespMsg());
				}
			}else{
				updateSubmitEnabled();
				btnSendVerifyCode.startCountdown();
			}
		}
	}
	
	// static entry points for the response callbacks
	public static void dispatchEmptyEntity(HFPayActivity t,EmptyEntity entity){
        t.handleEmptyEntity(entity);
	}
	
	public static void dispatchAccountDetails(HFPayActivity t,BankAccountDetails details){
        t.showAccountDetails(details);
	}
	
	public static void dispatchPayStatus(HFPayActivity t,PayStatus status){
        t.handlePayStatus(status);
	}
	
	public static void dispatchPreAddFund(HFPayActivity t,PreAddFund fund){
        t.handlePreAddFund(fund);
	}

	private void submitAddFund(String captcha){
		showLoadingDialog(false);
		request("addFund",paymentsRequest.HFAddFund(transId, captcha),HFPayEmptyAction.create(this));
	}

    /**
     * Text colour span that turns underline off on the paint after the parent applies its colour.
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
	 * Builds the license line from two strings. The first is drawn in the description colour. The
	 * second is a WebLinkSpan to the protocols/hengfeng page, coloured green without underline.
	 */
	private void setupLicenseText(){
		SpannableStringBuilder stage2Text=new SpannableStringBuilder();
		String tmp = getString(R.string.hfPay_license1);
		SpannableString license1 = new SpannableString(tmp);
		license1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.drDescription)), 0, tmp.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		stage2Text.append(license1);
		tmp = getString(R.string.hfPay_license2);
		SpannableString license2=new SpannableString(tmp);
		String url = UrlUtils.buildUrl("protocols/hengfeng");
		String title = getString(R.string.hfPay_licenseTitle);
		WebLinkSpan pp=new WebLinkSpan(url,title, this);
        license2.setSpan(pp, 0, tmp.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		license2.setSpan(new NoLineColorSpan(getResources().getColor(R.color.drGreen)), 0, tmp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		stage2Text.append(license2);
		tvLicense.setText(stage2Text);
		tvLicense.setMovementMethod(UrlLinkMovementMethod.getInstance());
	}
	
	private void requestAccountDetails(){
		showLoadingDialog(false);
		request("accountDetails", paymentsRequest.accountDetails(), HFPayBankDetailsAction.create(this));
	}
	
	private void requestPreAddFund(){
		showLoadingDialog(false);
		request("HFPreAddFund", paymentsRequest.HFPreAddFund(amount, accountId), HFPayPreAddFundAction.create(this));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_hfpay;
	}

	/**
	 * Each run counts itself and sends one status query; handlePayStatus compares that count
	 * against 2.
	 */
	class PayStatusPoller implements Runnable {

		private int runCount;

		private PayStatusPoller() {
		}

		public int getRunCount() {
			return runCount;
		}
		
		@Override
		public void run() {
			runCount++;
			requestPayStatus();
		}
	}

	/**
	 * Only the result from the RechargeResultActivity opened here is forwarded as this screen's
	 * result before it closes; other request codes go to the parent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_RESULT) {
			setResult(resultCode);
			onBackPressed();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Passes the mode and the current transId; the result comes back in onActivityResult under
	 * REQUEST_CODE_RESULT.
	 */
	private void openRechargeResult(){
		Intent intent = new Intent(this, RechargeResultActivity.class);
		intent.putExtra("rechargeMode", "HF_PAY");
		intent.putExtra("transId", transId);
		startActivityForResult(intent, REQUEST_CODE_RESULT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Enables submit only when the trimmed code text and transId are both non-empty.
	 */
	private void updateSubmitEnabled() {
		boolean hasCaptcha = TextUtils.isEmpty(edtCaptcha.getText().toString().trim());
		boolean hasTransId = TextUtils.isEmpty(transId);
		btnSubmit.setEnabled(!hasCaptcha && !hasTransId);
	}

	/**
	 * Uses the "payStatus" tag, which onApiError matches so that a failed query opens the result
	 * screen.
	 */
	private void requestPayStatus(){
		request("payStatus", paymentsRequest.HFPayStatus(transId), HFPayStatusAction.create(this));
	}

	@Override
	@Instrumented
	public void onClick(View v) {
        VdsAgent.onClick(this,v);
		// Every send-code tap requests pre-add-fund again, and the reply replaces transId.
		if (v == btnSendVerifyCode) {
			requestPreAddFund();
		} else if (v == btnSubmit) {
			// The code is trimmed, and an empty one is ignored.
			captcha = edtCaptcha.getText().toString().trim();
			if (!TextUtils.isEmpty(captcha)) {
                submitAddFund(captcha);
			}
		} else if (imgCancel ==v) {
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
	 * A requestCode of -1 starts the screen without expecting a result; any other value starts it
	 * for result. Both version branches launch it the same way.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void start(Activity ac, Bundle param, int requestCode) {
		Intent intent = new Intent(ac, HFPayActivity.class);
		if (param != null) {
			intent.putExtras(param);
		}
		if (16 <= Build.VERSION.SDK_INT) {
			if (-1 == requestCode) {
                ac.startActivity(intent);
            } else {
                ac.startActivityForResult(intent,requestCode);
            }
        }else if(-1 == requestCode){
            ac.startActivity(intent);
        }else{
            ac.startActivityForResult(intent,requestCode);
        }
	}
}
